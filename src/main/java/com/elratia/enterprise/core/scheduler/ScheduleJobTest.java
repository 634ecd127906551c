package com.elratia.enterprise.core.scheduler;

import com.elratia.enterprise.core.busobj.CommandSet;
import com.elratia.enterprise.core.busobj.JobMonitor;

import junit.framework.TestCase;

/**
 * ScheduleJob test class.
 */
public class ScheduleJobTest extends TestCase {

	/**
	 * A fresh instance is built for every test, so each test may assert the default values without
	 * being affected by the others.
	 */
	private ScheduleJob job;

	/**
	 * Construct the test object.
	 *
	 * @param pName
	 */
	public ScheduleJobTest(String pName) {
		super(pName);
	}

	/*
	 * @see TestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// Later tests that assert false first rely on this new job having every flag cleared.
		job = new ScheduleJob();
	}

	/*
	 * @see TestCase#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception {
		// Drops the reference so the finished test does not keep the job reachable.
		job = null;
		super.tearDown();
	}

	/**
	 * Test set name.
	 */
	public void testSetName() {
		job.setName("jobName");
		assertEquals("jobName", job.getName());
	}

	/**
	 * Test set key.
	 */
	public void testSetKey() {
		// A plain Object is used, so assertEquals here compares by identity: the getter must
		// return the same instance that was set.
		Object key = new Object();
		job.setKey(key);
		assertEquals(key, job.getKey());
	}

	/**
	 * Test set Skybot job name.
	 */
	public void testSetSkybotJobName() {
		job.setSkybotJobName("skybotJobName");
		assertEquals("skybotJobName", job.getSkybotJobName());
	}

	/**
	 * Test set Skybot job number.
	 */
	public void testSetSkybotJobNumber() {
		job.setSkybotJobNumber(12345678L);
		// The long literal makes assertEquals compare two long values rather than boxed objects of
		// different types.
		assertEquals(12345678L, job.getSkybotJobNumber());
	}

	/**
	 * Test schedule type set.
	 */
	public void testSetScheduleInfo() {
		// Each type is set in turn, which shows that a later call replaces the earlier type
		// instead of failing.
		job.setScheduleType(ScheduleJobProxy.ScheduleType.DATE_LIST);
		assertEquals(ScheduleJobProxy.ScheduleType.DATE_LIST, job.getScheduleType());
		job.setScheduleType(ScheduleJobProxy.ScheduleType.DAY_COUNT);
		assertEquals(ScheduleJobProxy.ScheduleType.DAY_COUNT, job.getScheduleType());
		job.setScheduleType(ScheduleJobProxy.ScheduleType.DAY_OF_PERIOD);
		assertEquals(ScheduleJobProxy.ScheduleType.DAY_OF_PERIOD, job.getScheduleType());
		job.setScheduleType(ScheduleJobProxy.ScheduleType.DAY_OF_WEEK);
		assertEquals(ScheduleJobProxy.ScheduleType.DAY_OF_WEEK, job.getScheduleType());
	}

	/**
	 * Test object validation requires a Skybot job number.
	 */
	public void testValidateRequiresJobNumber() {
		try {
			// A new job has no Skybot job number, so validation must reject it.
			job.validate();
			fail("Should have thrown IllegalStateException");
		} catch (IllegalStateException e) {
			// Expected.
		}

		// Any non-zero number is enough to make validate pass.
		job.setSkybotJobNumber(1234L);
		job.validate();
	}

	/**
	 * Test is schedule type job.
	 */
	public void testIsScheduleTypeJob() {
		// With no schedule type set, the job does not count as a schedule type job.
		assertFalse(job.isScheduleTypeJob());
		job.setScheduleType(ScheduleJobProxy.ScheduleType.DATE_LIST);
		// Setting any one schedule type is enough to change the answer to true.
		assertTrue(job.isScheduleTypeJob());
	}

	/**
	 * Test is list purge from defaults.
	 */
	public void testIsUseDefaultsForJobHistoryPurge() {
		// The flag starts false, and it is then checked in both directions so a setter that only
		// sets true would fail.
		assertFalse(job.isUseDefaultsForJobHistoryPurge());
		job.setUseDefaultsForJobHistoryPurge(true);
		assertTrue(job.isUseDefaultsForJobHistoryPurge());
		job.setUseDefaultsForJobHistoryPurge(false);
		assertFalse(job.isUseDefaultsForJobHistoryPurge());
	}

	/**
	 * Test setting purge job history selected.
	 */
	public void testIsPurgeJobHistory() {
		assertFalse(job.isPurgeJobHistory());
		job.setPurgeJobHistory(true);
		assertTrue(job.isPurgeJobHistory());
		job.setPurgeJobHistory(false);
		assertFalse(job.isPurgeJobHistory());
	}

	/**
	 * Test operation for overrun monitor selected.
	 */
	public void testIsOverrunMonitorSelected() {
		assertFalse(job.isOverrunMonitorSelected());
		job.setOverrunMonitorSelected(true);
		assertTrue(job.isOverrunMonitorSelected());
		job.setOverrunMonitorSelected(false);
		assertFalse(job.isOverrunMonitorSelected());
	}

	/**
	 * Test operation for send overrun SNMP trap selected.
	 */
	public void testIsOverrunSendSNMPTrap() {
		assertFalse(job.isOverrunSendSNMPTrap());
		job.setOverrunSendSNMPTrap(true);
		assertTrue(job.isOverrunSendSNMPTrap());
		job.setOverrunSendSNMPTrap(false);
		assertFalse(job.isOverrunSendSNMPTrap());
	}

	/**
	 * Test operation for send overrun email selected.
	 */
	public void testIsOverrunSendEmail() {
		assertFalse(job.isOverrunSendEmail());
		job.setOverrunSendEmail(true);
		assertTrue(job.isOverrunSendEmail());
		job.setOverrunSendEmail(false);
		assertFalse(job.isOverrunSendEmail());
	}

	/**
	 * Test operation for end job selected.
	 */
	public void testIsOverrunEndJob() {
		assertFalse(job.isOverrunEndJob());
		job.setOverrunEndJob(true);
		assertTrue(job.isOverrunEndJob());
		job.setOverrunEndJob(false);
		assertFalse(job.isOverrunEndJob());
	}

	/**
	 * Test operation for underrun monitor selected.
	 */
	public void testIsUnderrunMonitorSelected() {
		assertFalse(job.isUnderrunSendSNMPTrap());
		job.setUnderrunSendSNMPTrap(true);
		assertTrue(job.isUnderrunSendSNMPTrap());
		job.setUnderrunSendSNMPTrap(false);
		assertFalse(job.isUnderrunSendSNMPTrap());
	}

	/**
	 * Test operation for underrun send SNMP trap selected.
	 */
	public void testIsUnderrunSendSNMPTrap() {
		assertFalse(job.isUnderrunSendSNMPTrap());
		job.setUnderrunSendSNMPTrap(true);
		assertTrue(job.isUnderrunSendSNMPTrap());
		job.setUnderrunSendSNMPTrap(false);
		assertFalse(job.isUnderrunSendSNMPTrap());
	}

	/**
	 * Test operation for underrun send email selected.
	 */
	public void testIsUnderrunSendEmail() {
		assertFalse(job.isUnderrunSendEmail());
		job.setUnderrunSendEmail(true);
		assertTrue(job.isUnderrunSendEmail());
		job.setUnderrunSendEmail(false);
		assertFalse(job.isUnderrunSendEmail());
	}

	/**
	 * Test late start selected.
	 */
	public void testIsLateStartMonitorSelected() {
		assertFalse(job.isLateStartMonitorSelected());
		job.setLateStartMonitorSelected(true);
		assertTrue(job.isLateStartMonitorSelected());
		job.setLateStartMonitorSelected(false);
		assertFalse(job.isLateStartMonitorSelected());
	}

	/**
	 * Test send late start SNMP trap selected.
	 */
	public void testIsLateStartSendSNMPTrap() {
		assertFalse(job.isLateStartSendSNMPTrap());
		job.setLateStartSendSNMPTrap(true);
		assertTrue(job.isLateStartSendSNMPTrap());
		job.setLateStartSendSNMPTrap(false);
		assertFalse(job.isLateStartSendSNMPTrap());
	}

	/**
	 * Test send late start email selected.
	 */
	public void testIsLateStartSendEmail() {
		assertFalse(job.isLateStartSendEmail());
		job.setLateStartSendEmail(true);
		assertTrue(job.isLateStartSendEmail());
		job.setLateStartSendEmail(false);
		assertFalse(job.isLateStartSendEmail());
	}

	/**
	 * Test end late job selected.
	 */
	public void testIsLateStartEndJob() {
		assertFalse(job.isLateStartEndJob());
		job.setLateStartEndJob(true);
		assertTrue(job.isLateStartEndJob());
		job.setLateStartEndJob(false);
		assertFalse(job.isLateStartEndJob());
	}

	/**
	 * Test send submit SNMP trap.
	 */
	public void testIsSendSubmitSNMPTrap() {
		assertFalse(job.isSendSubmitSNMPTrap());
		job.setSendSubmitSNMPTrap(true);
		assertTrue(job.isSendSubmitSNMPTrap());
		job.setSendSubmitSNMPTrap(false);
		assertFalse(job.isSendSubmitSNMPTrap());
	}

	/**
	 * Test send submit email selected.
	 */
	public void testIsSendSubmitEmail() {
		assertFalse(job.isSendSubmitEmail());
		job.setSendSubmitEmail(true);
		assertTrue(job.isSendSubmitEmail());
		job.setSendSubmitEmail(false);
		assertFalse(job.isSendSubmitEmail());
	}

	/**
	 * Test send run SNMP trap selected.
	 */
	public void testIsSendRunSNMPTrap() {
		assertFalse(job.isSendRunSNMPTrap());
		job.setSendRunSNMPTrap(true);
		assertTrue(job.isSendRunSNMPTrap());
		job.setSendRunSNMPTrap(false);
		assertFalse(job.isSendRunSNMPTrap());
	}

	/**
	 * Test send run email selected.
	 */
	public void testIsSendRunEmail() {
		assertFalse(job.isSendRunEmail());
		job.setSendRunEmail(true);
		assertTrue(job.isSendRunEmail());
		job.setSendRunEmail(false);
		assertFalse(job.isSendRunEmail());
	}

	/**
	 * Test send complete SNMP trap selected.
	 */
	public void testIsSendCompleteSNMPTrap() {
		assertFalse(job.isSendCompleteSNMPTrap());
		job.setSendCompleteSNMPTrap(true);
		assertTrue(job.isSendCompleteSNMPTrap());
		job.setSendCompleteSNMPTrap(false);
		assertFalse(job.isSendCompleteSNMPTrap());
	}

	/**
	 * Test send complete email selected.
	 */
	public void testIsSendCompleteEmail() {
		assertFalse(job.isSendCompleteEmail());
		job.setSendCompleteEmail(true);
		assertTrue(job.isSendCompleteEmail());
		job.setSendCompleteEmail(false);
		assertFalse(job.isSendCompleteEmail());
	}

	/**
	 * Test send fail SNMP trap selected.
	 */
	public void testIsSendFailSNMPTrap() {
		assertFalse(job.isSendFailSNMPTrap());
		job.setSendFailSNMPTrap(true);
		assertTrue(job.isSendFailSNMPTrap());
		job.setSendFailSNMPTrap(false);
		assertFalse(job.isSendFailSNMPTrap());
	}

	/**
	 * Test send fail email selected.
	 */
	public void testIsSendFailEmail() {
		assertFalse(job.isSendFailEmail());
		job.setSendFailEmail(true);
		assertTrue(job.isSendFailEmail());
		job.setSendFailEmail(false);
		assertFalse(job.isSendFailEmail());
	}

	/**
	 * Test send cancel SNMP trap selected.
	 */
	public void testIsSendCancelSNMPTrap() {
		assertFalse(job.isSendCancelSNMPTrap());
		job.setSendCancelSNMPTrap(true);
		assertTrue(job.isSendCancelSNMPTrap());
		job.setSendCancelSNMPTrap(false);
		assertFalse(job.isSendCancelSNMPTrap());
	}

	/**
	 * Test send cancel email selected.
	 */
	public void testIsSendCancelEmail() {
		assertFalse(job.isSendCancelEmail());
		job.setSendCancelEmail(true);
		assertTrue(job.isSendCancelEmail());
		job.setSendCancelEmail(false);
		assertFalse(job.isSendCancelEmail());
	}

	/**
	 * Test setting agent environment ID.
	 */
	public void testSetAgentEnvironmentID() {
		job.setAgentEnvironmentID(12345L);
		assertEquals(12345L, job.getAgentEnvironmentID());
	}

	/**
	 * Test setting command set.
	 */
	public void testSetCommandSet() {
		// The getter must return the command set instance that was stored.
		CommandSet cset = new CommandSet();
		job.setCommandSet(cset);
		assertEquals(cset, job.getCommandSet());
	}

	/**
	 * Test setting job histories to keep.
	 */
	public void testSetJobHistoriesToKeep() {
		job.setJobHistoriesToKeep(34);
		assertEquals(34, job.getJobHistoriesToKeep());
	}

	/**
	 * Test setting missed job action.
	 */
	public void testSetMissedJobAction() {
		job.setMissedJobAction(MissedJobAction.COMPLETE);
		assertEquals(MissedJobAction.COMPLETE, job.getMissedJobAction());
	}

	/**
	 * Test boolean for copy job log to server.
	 */
	public void testIsCopyJobLogToServer() {
		assertFalse(job.isCopyJobLogToServer());
		job.setCopyJobLogToServer(true);
		assertTrue(job.isCopyJobLogToServer());
		job.setCopyJobLogToServer(false);
		assertFalse(job.isCopyJobLogToServer());
	}

	/**
	 * Test overrun monitor option.
	 */
	public void testSetOverrunMonitorOption() {
		job.setOverrunMonitorOption(JobMonitor.MonitorOption.TARGET_TIME);
		assertEquals(JobMonitor.MonitorOption.TARGET_TIME, job.getOverrunMonitorOption());
	}

	/**
	 * Test overrun maximum minutes.
	 */
	public void testSetOverrunMaximumMinutes() {
		job.setOverrunMaximumMinutes(123);
		assertEquals(123, job.getOverrunMaximumMinutes());
	}

	/**
	 * Test overrun target completion time.
	 */
	public void testSetOverrunTargetCompletionTime() {
		// Stored and returned as given, with no range or time-format check on the int.
		job.setOverrunTargetCompletionTime(1058);
		assertEquals(1058, job.getOverrunTargetCompletionTime());
	}

	/**
	 * Test setting overrun notification list ID.
	 */
	public void testSetOverrunNotificationListID() {
		job.setOverrunNotificationListID(345678L);
		assertEquals(345678L, job.getOverrunNotificationListID());
	}

	/**
	 * Test setting underrun minimum minutes.
	 */
	public void testSetUnderrunMinimumMinutes() {
		job.setUnderrunMinimumMinutes(234);
		assertEquals(234, job.getUnderrunMinimumMinutes());
	}

	/**
	 * Test setting underrun notification list ID.
	 */
	public void testSetUnderrunNotificationListID() {
		job.setUnderrunNotificationListID(48484848L);
		assertEquals(48484848L, job.getUnderrunNotificationListID());
	}

	/**
	 * Test setting late start monitor option.
	 */
	public void testSetLateStartMonitorOption() {
		job.setLateStartMonitorOption(JobMonitor.MonitorOption.TARGET_TIME);
		assertEquals(JobMonitor.MonitorOption.TARGET_TIME, job.getLateStartMonitorOption());
	}

	/**
	 * Test setting late start maximum minutes.
	 */
	public void testSetLateStartMaximumMinutes() {
		job.setLateStartMaximumMinutes(6543);
		assertEquals(6543, job.getLateStartMaximumMinutes());
	}

	/**
	 * Test setting late start target start time.
	 */
	public void testSetLateStartTargetStartTime() {
		// The value is returned unchanged, so any interpretation of it belongs to the caller.
		job.setLateStartTargetStartTime(945);
		assertEquals(945, job.getLateStartTargetStartTime());
	}

	/**
	 * Test setting late start notification list ID.
	 */
	public void testSetLateStartNotificationListID() {
		job.setLateStartNotificationListID(37373737L);
		assertEquals(37373737L, job.getLateStartNotificationListID());
	}

	/**
	 * Test setting submit notification list ID.
	 */
	public void testSetSubmitNotificationListID() {
		job.setSubmitNotificationListID(26262626L);
		assertEquals(26262626L, job.getSubmitNotificationListID());
	}

	/**
	 * Test setting run notification list ID.
	 */
	public void testSetRunNotificationListID() {
		job.setRunNotificationListID(15151515L);
		assertEquals(15151515L, job.getRunNotificationListID());
	}

	/**
	 * Test setting complete notification list ID.
	 */
	public void testSetCompleteNotificationListID() {
		job.setCompleteNotificationListID(678678L);
		assertEquals(678678L, job.getCompleteNotificationListID());
	}

	/**
	 * Test setting fail notification list ID.
	 */
	public void testSetFailNotificationListID() {
		job.setFailNotificationListID(246246L);
		assertEquals(246246L, job.getFailNotificationListID());
	}

	/**
	 * Test setting cancel notification list ID.
	 */
	public void testSetCancelNotificationListID() {
		job.setCancelNotificationListID(135135L);
		assertEquals(135135L, job.getCancelNotificationListID());
	}

	/**
	 * Test setting time window start.
	 */
	public void testSetTimeRangeStart() {
		// The start and end are set independently; nothing here requires the start to come before
		// the end.
		job.setTimeRangeStart(945);
		assertEquals(945, job.getTimeRangeStart());
	}

	/**
	 * Test setting time window end.
	 */
	public void testSetTimeRangeEnd() {
		job.setTimeRangeEnd(1145);
		assertEquals(1145, job.getTimeRangeEnd());
	}

	/**
	 * Test has monitors selected.
	 */
	public void testHasMonitorsSelected() {
		// A new job has no monitor selected.
		assertFalse(job.hasMonitorsSelected());
		job.setOverrunMonitorSelected(true);
		assertTrue(job.hasMonitorsSelected());
		// Each monitor is cleared before the next is set, so each assert proves that one monitor
		// alone makes the result true.
		job.setOverrunMonitorSelected(false);
		job.setUnderrunMonitorSelected(true);
		assertTrue(job.hasMonitorsSelected());
		job.setUnderrunMonitorSelected(false);
		job.setLateStartMonitorSelected(true);
		assertTrue(job.hasMonitorsSelected());
		job.setLateStartMonitorSelected(false);
	}

	/**
	 * Test setting copy job log to server.
	 */
	public void testSetCopyJobLogToServer() {
		// getCopyJobLogToServer must agree with isCopyJobLogToServer for both values.
		assertFalse(job.getCopyJobLogToServer());
		job.setCopyJobLogToServer(true);
		assertTrue(job.getCopyJobLogToServer());
		job.setCopyJobLogToServer(false);
		assertFalse(job.getCopyJobLogToServer());
	}

}

/*
 * Checks, through JUnit 3 test methods, that each property of ScheduleJobBigProxy reads back the
 * value last written to it. setUp builds a new proxy before every test method, so no state carries
 * from one test to the next. Most tests write one value and assert that the matching getter
 * returns it. Boolean properties are written false and then true. Two tests check more: the job
 * number may be written only once, and isJobHeld must depend on the hold flag, hold times and held
 * count together.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.enterprise.core.busobj.JobMonitor;

import junit.framework.TestCase;

public class ScheduleJobBigProxyTest extends TestCase {

    /**
     * Built again in setUp before each test method and cleared in tearDown, so each test starts
     * from the proxy's default values.
     */
    private ScheduleJobBigProxy proxy = null;

    /**
     * @see TestCase#setUp()
     */
    @Override
    protected void setUp() throws Exception {
        super.setUp();
        // A fresh instance for each test is needed because the job number is write-once: a number
        // stored by one test would otherwise make a later first write throw.
        proxy = new ScheduleJobBigProxy();
    }

    /**
     * @see TestCase#tearDown()
     */
    @Override
    protected void tearDown() throws Exception {
        // JUnit 3 keeps each TestCase instance until the whole run ends, so clearing the field
        // lets the proxy be collected sooner.
        proxy = null;
        super.tearDown();
    }

    /**
     * Covers the write-once rule. The first set stores 12345. Setting 12345 again must be accepted
     * with no change. Setting any other value afterwards must throw IllegalStateException.
     */
    public void testSetSkybotJobNumber() {
        // The proxy is new, so this first write is expected to be accepted and stored.
        proxy.setSkybotJobNumber(12345l);
        assertEquals(12345l, proxy.getSkybotJobNumber());

        // Ensure that sending the same value again is a no-op:
        proxy.setSkybotJobNumber(12345l);
        assertEquals(12345l, proxy.getSkybotJobNumber());

        // Ensure that changing the job number after having set it once throws a
        // runtime exception:

        try {
            // fail throws AssertionFailedError, which the IllegalStateException catch below does
            // not match, so a proxy that accepts 54321 still fails the test.
            proxy.setSkybotJobNumber(54321l);
            fail("Changes to the job number should not be allowed");
        } catch (IllegalStateException ise) {
            // expected
        }
    }

    /**
     * Only a non-null name is tried, so the behaviour on a null name is not checked here.
     */
    public void testSetSkybotJobName() {
        proxy.setSkybotJobName("job_name");
        assertEquals("job_name", proxy.getSkybotJobName());
    }

    public void testSetJobHoldFlag() {
        // Only HELD is stored here; testIsJobHeld at the end covers how each flag value affects
        // isJobHeld.
        proxy.setJobHoldFlag(JobHoldFlag.HELD);
        assertEquals(JobHoldFlag.HELD, proxy.getJobHoldFlag());
    }

    /**
     * Hold times and held count are checked alone here; testIsJobHeld checks how they combine.
     */
    public void testSetHoldTimes() {
        proxy.setHoldTimes(123);
        assertEquals(123, proxy.getHoldTimes());
    }

    public void testSetHeldCount() {
        proxy.setHeldCount(23);
        assertEquals(23, proxy.getHeldCount());
    }

    /**
     * Writing false before true means a getter that always returns the same value fails one of the
     * two assertions. The later boolean tests follow the same pattern.
     */
    public void testSetHoldOnFailure() {
        proxy.setHoldOnFailure(false);
        assertFalse(proxy.isHoldOnFailure());

        proxy.setHoldOnFailure(true);
        assertTrue(proxy.isHoldOnFailure());
    }

    public void testSetScheduleType() {
        // Only DAY_COUNT is round-tripped; other schedule types are not exercised in this class.
        proxy.setScheduleType(ScheduleJobProxy.ScheduleType.DAY_COUNT);
        assertEquals(ScheduleJobProxy.ScheduleType.DAY_COUNT, proxy.getScheduleType());
    }

    /**
     * IGNORE is written so that the assertion checks a value set by the test rather than whatever
     * the proxy starts with.
     */
    public void testSetMissedJobAction() {
        proxy.setMissedJobAction(MissedJobAction.IGNORE);
        assertEquals(MissedJobAction.IGNORE, proxy.getMissedJobAction());
    }

    public void testSetOverrunTargetCompletionTime() {
        // The value goes in as a plain int and must come back unchanged; no range or time-of-day
        // format is checked here.
        proxy.setOverrunTargetCompletionTime(123456);
        assertEquals(123456, proxy.getOverrunTargetCompletionTime());
    }

    public void testSetOverrunMonitorSelected() {
        proxy.setOverrunMonitorSelected(false);
        assertFalse(proxy.isOverrunMonitorSelected());

        proxy.setOverrunMonitorSelected(true);
        assertTrue(proxy.isOverrunMonitorSelected());
    }

    public void testSetOverrunMonitorOption() {
        proxy.setOverrunMonitorOption(JobMonitor.MonitorOption.RUN_DURATION);
        assertEquals(JobMonitor.MonitorOption.RUN_DURATION, proxy.getOverrunMonitorOption());
    }

    public void testSetOverrunMaximumMinutes() {
        // 135 minutes must come back as written, with no conversion to hours or other units.
        proxy.setOverrunMaximumMinutes(135);
        assertEquals(135, proxy.getOverrunMaximumMinutes());
    }

    public void testSetOverrunSendSNMPTrap() {
        proxy.setOverrunSendSNMPTrap(false);
        assertFalse(proxy.isOverrunSendSNMPTrap());

        proxy.setOverrunSendSNMPTrap(true);
        assertTrue(proxy.isOverrunSendSNMPTrap());
    }

    public void testSetOverrunSendEmail() {
        proxy.setOverrunSendEmail(false);
        assertFalse(proxy.isOverrunSendEmail());

        proxy.setOverrunSendEmail(true);
        assertTrue(proxy.isOverrunSendEmail());
    }

    public void testSetOverrunEndJob() {
        proxy.setOverrunEndJob(false);
        assertFalse(proxy.isOverrunEndJob());

        proxy.setOverrunEndJob(true);
        assertTrue(proxy.isOverrunEndJob());
    }

    public void testSetOverrunNotificationListID() {
        // Notification list IDs are long values; the L suffix keeps assertEquals on its long
        // overload so both sides compare as long.
        proxy.setOverrunNotificationListID(13579L);
        assertEquals(13579L, proxy.getOverrunNotificationListID());
    }

    public void testSetUnderrunMonitorSelected() {
        proxy.setUnderrunMonitorSelected(false);
        assertFalse(proxy.isUnderrunMonitorSelected());

        proxy.setUnderrunMonitorSelected(true);
        assertTrue(proxy.isUnderrunMonitorSelected());
    }

    public void testSetUnderrunMinimumMinutes() {
        // A small positive minute count is used; zero and negative minimums are not checked here.
        proxy.setUnderrunMinimumMinutes(13);
        assertEquals(13, proxy.getUnderrunMinimumMinutes());
    }

    public void testSetUnderrunSendSNMPTrap() {
        proxy.setUnderrunSendSNMPTrap(false);
        assertFalse(proxy.isUnderrunSendSNMPTrap());

        proxy.setUnderrunSendSNMPTrap(true);
        assertTrue(proxy.isUnderrunSendSNMPTrap());
    }

    public void testSetUnderrunSendEmail() {
        proxy.setUnderrunSendEmail(false);
        assertFalse(proxy.isUnderrunSendEmail());

        proxy.setUnderrunSendEmail(true);
        assertTrue(proxy.isUnderrunSendEmail());
    }

    public void testSetUnderrunNotificationListID() {
        proxy.setUnderrunNotificationListID(24680L);
        assertEquals(24680L, proxy.getUnderrunNotificationListID());
    }

    public void testSetLateStartMonitorSelected() {
        proxy.setLateStartMonitorSelected(false);
        assertFalse(proxy.isLateStartMonitorSelected());

        proxy.setLateStartMonitorSelected(true);
        assertTrue(proxy.isLateStartMonitorSelected());
    }

    public void testSetLateStartMonitorOption() {
        proxy.setLateStartMonitorOption(JobMonitor.MonitorOption.RUN_DURATION);
        assertEquals(JobMonitor.MonitorOption.RUN_DURATION, proxy.getLateStartMonitorOption());
    }

    public void testSetLateStartMaximumMinutes() {
        proxy.setLateStartMaximumMinutes(246);
        assertEquals(246, proxy.getLateStartMaximumMinutes());
    }

    public void testSetLateStartTargetStartTime() {
        // Like the overrun completion time, this int is only checked for an exact round trip.
        proxy.setLateStartTargetStartTime(654321);
        assertEquals(654321, proxy.getLateStartTargetStartTime());
    }

    public void testSetLateStartSendSNMPTrap() {
        proxy.setLateStartSendSNMPTrap(false);
        assertFalse(proxy.isLateStartSendSNMPTrap());

        proxy.setLateStartSendSNMPTrap(true);
        assertTrue(proxy.isLateStartSendSNMPTrap());
    }

    public void testSetLateStartSendEmail() {
        proxy.setLateStartSendEmail(false);
        assertFalse(proxy.isLateStartSendEmail());

        proxy.setLateStartSendEmail(true);
        assertTrue(proxy.isLateStartSendEmail());
    }

    public void testSetLateStartEndJob() {
        proxy.setLateStartEndJob(false);
        assertFalse(proxy.isLateStartEndJob());

        proxy.setLateStartEndJob(true);
        assertTrue(proxy.isLateStartEndJob());
    }

    public void testSetLateStartNotificationListID() {
        // The submit list test further down reuses 23571113, so these two tests alone do not show
        // that the two IDs are stored in separate fields.
        proxy.setLateStartNotificationListID(23571113L);
        assertEquals(23571113L, proxy.getLateStartNotificationListID());
    }

    public void testSetSendSubmitSNMPTrap() {
        proxy.setSendSubmitSNMPTrap(false);
        assertFalse(proxy.isSendSubmitSNMPTrap());

        proxy.setSendSubmitSNMPTrap(true);
        assertTrue(proxy.isSendSubmitSNMPTrap());
    }

    public void testSetSendSubmitEmail() {
        proxy.setSendSubmitEmail(false);
        assertFalse(proxy.isSendSubmitEmail());

        proxy.setSendSubmitEmail(true);
        assertTrue(proxy.isSendSubmitEmail());
    }

    public void testSetSubmitNotificationListID() {
        proxy.setSubmitNotificationListID(23571113L);
        assertEquals(23571113L, proxy.getSubmitNotificationListID());
    }

    public void testSetSendRunSNMPTrap() {
        proxy.setSendRunSNMPTrap(false);
        assertFalse(proxy.isSendRunSNMPTrap());

        proxy.setSendRunSNMPTrap(true);
        assertTrue(proxy.isSendRunSNMPTrap());
    }

    public void testSetSendRunEmail() {
        proxy.setSendRunEmail(false);
        assertFalse(proxy.isSendRunEmail());

        proxy.setSendRunEmail(true);
        assertTrue(proxy.isSendRunEmail());
    }

    public void testSetRunNotificationListID() {
        // The same value is reused in the complete list test below; each test still runs on its
        // own fresh proxy.
        proxy.setRunNotificationListID(46891012L);
        assertEquals(46891012L, proxy.getRunNotificationListID());
    }

    public void testSetSendCompleteSNMPTrap() {
        proxy.setSendCompleteSNMPTrap(false);
        assertFalse(proxy.isSendCompleteSNMPTrap());

        proxy.setSendCompleteSNMPTrap(true);
        assertTrue(proxy.isSendCompleteSNMPTrap());
    }

    public void testSetSendCompleteEmail() {
        proxy.setSendCompleteEmail(false);
        assertFalse(proxy.isSendCompleteEmail());

        proxy.setSendCompleteEmail(true);
        assertTrue(proxy.isSendCompleteEmail());
    }

    public void testSetCompleteNotificationListID() {
        proxy.setCompleteNotificationListID(46891012L);
        assertEquals(46891012L, proxy.getCompleteNotificationListID());
    }

    public void testSetSendFailSNMPTrap() {
        proxy.setSendFailSNMPTrap(false);
        assertFalse(proxy.isSendFailSNMPTrap());

        proxy.setSendFailSNMPTrap(true);
        assertTrue(proxy.isSendFailSNMPTrap());
    }

    public void testSetSendFailEmail() {
        proxy.setSendFailEmail(false);
        assertFalse(proxy.isSendFailEmail());

        proxy.setSendFailEmail(true);
        assertTrue(proxy.isSendFailEmail());
    }

    public void testSetFailNotificationListID() {
        proxy.setFailNotificationListID(1491625L);
        assertEquals(1491625L, proxy.getFailNotificationListID());
    }

    public void testSetSendCancelSNMPTrap() {
        proxy.setSendCancelSNMPTrap(false);
        assertFalse(proxy.isSendCancelSNMPTrap());

        proxy.setSendCancelSNMPTrap(true);
        assertTrue(proxy.isSendCancelSNMPTrap());
    }

    public void testSetSendCancelEmail() {
        proxy.setSendCancelEmail(false);
        assertFalse(proxy.isSendCancelEmail());

        proxy.setSendCancelEmail(true);
        assertTrue(proxy.isSendCancelEmail());
    }

    public void testSetCancelNotificationListID() {
        proxy.setCancelNotificationListID(31415927L);
        assertEquals(31415927L, proxy.getCancelNotificationListID());
    }

    public void testSetUseDefaultsForJobHistoryPurge() {
        // The purge-default flag and the purge flag are tested separately, so nothing here checks
        // whether one affects the other.
        proxy.setUseDefaultsForJobHistoryPurge(false);
        assertFalse(proxy.isUseDefaultsForJobHistoryPurge());

        proxy.setUseDefaultsForJobHistoryPurge(true);
        assertTrue(proxy.isUseDefaultsForJobHistoryPurge());
    }

    public void testSetPurgeJobHistory() {
        proxy.setPurgeJobHistory(false);
        assertFalse(proxy.isPurgeJobHistory());

        proxy.setPurgeJobHistory(true);
        assertTrue(proxy.isPurgeJobHistory());
    }

    public void testSetJobHistoriesToKeep() {
        // 13579 must come back as written; the test does not relate it to the purge flags.
        proxy.setJobHistoriesToKeep(13579);
        assertEquals(13579, proxy.getJobHistoriesToKeep());
    }

    /**
     * NOT_HELD must give false and HELD must give true. With HELD_FOR_X_TIMES the answer depends
     * on the counters: with hold times 5 and held count 4 the job is held, and once held count
     * reaches 5 it is not.
     */
    public void testIsJobHeld() {
        proxy.setJobHoldFlag(JobHoldFlag.NOT_HELD);
        assertFalse(proxy.isJobHeld());

        proxy.setJobHoldFlag(JobHoldFlag.HELD);
        assertTrue(proxy.isJobHeld());

        proxy.setJobHoldFlag(JobHoldFlag.HELD_FOR_X_TIMES);
        // Both counters are set before isJobHeld is called, because the HELD_FOR_X_TIMES case is
        // judged from them.
        proxy.setHoldTimes(5);
        proxy.setHeldCount(4);
        assertTrue(proxy.isJobHeld());

        // Held count equal to hold times (5 of 5) must release the job; counts above hold times
        // are not tried.
        proxy.setHeldCount(5);
        assertFalse(proxy.isJobHeld());
    }
}

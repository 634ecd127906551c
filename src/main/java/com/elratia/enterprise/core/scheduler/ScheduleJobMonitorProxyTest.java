/*
 * JUnit 3 tests that check ScheduleJobMonitorProxy stores and returns each monitor setting it
 * exposes: the job number and name, the missed-job action, and the overrun, underrun and
 * late-start monitor settings. setUp builds a fresh proxy before every test method and tearDown
 * drops it, so no test sees values left by another. That isolation matters for the job number,
 * which the tests expect to be settable only once. Each test is a setter/getter round trip.
 * Boolean settings are set true and then false, and enum settings are stepped through several
 * constants, so a getter that returns a fixed value or a default fails.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.enterprise.core.busobj.JobMonitor;

import junit.framework.TestCase;

/**
 * JUnit 3 finds the test methods by their test prefix and runs each one on its own instance of
 * this class.
 */
public class ScheduleJobMonitorProxyTest extends TestCase {
	/**
	 * Object under test, replaced by setUp before each test method runs.
	 */
	private ScheduleJobMonitorProxy prox;

	/**
	 * JUnit 3 uses name to choose which test method this instance runs.
	 */
	public ScheduleJobMonitorProxyTest(String name) {
		super(name);
	}

	/*
	 * @see TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		// Construct.
		prox = new ScheduleJobMonitorProxy();
	}

	/*
	 * @see TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		// Clean up our references.
		prox = null;

		// The superclass teardown runs last, after this class has released its own state, the
		// reverse of the order in setUp.
		super.tearDown();
	}

	public void testSetSkybotJobNumber() {
		// The proxy is new, so this is the first assignment of the job number and must be
		// accepted.
		prox.setSkybotJobNumber(1827364);

		assertEquals(1827364, prox.getSkybotJobNumber());
	}

	/*
	 * Specific method test(s).
	 */
	public void testCanSetSkybotJobNumberToSameValueAgain() {
		// Setting the identical value a second time is expected to be accepted as a no-op rather
		// than treated as a change.
		prox.setSkybotJobNumber(12345678);
		prox.setSkybotJobNumber(12345678);

		assertEquals(12345678, prox.getSkybotJobNumber());
	}

	/*
	 * Specific method test(s).
	 */
	public void testCannotChangeSkybotJobNumberOnceSet() {
		// This fixes the job number to a non-zero value, so that any later, different value counts
		// as a change.
		prox.setSkybotJobNumber(12345678);

		// fail sits inside the try after the call, so it is reached only when no exception is
		// thrown. The AssertionFailedError it raises is not an IllegalStateException, so the catch
		// below does not swallow it and the test fails.
		try {
			// We should get an IllegalStateException when we change the job number.
			prox.setSkybotJobNumber(55555555);
			fail("Allowed change to SkybotJobNumber");
		} catch (IllegalStateException e) {
			// No action required, this is the correct behavior.
		}
	}

	public void testSetSkybotJobName() {
		prox.setSkybotJobName("job_name");

		assertEquals("job_name", prox.getSkybotJobName());
	}

	public void testSetMissedJobAction() {
		// Each constant is set and then read back before the next one is set. A getter stuck on
		// one constant therefore fails at the first assertion that expects a different constant.
		prox.setMissedJobAction(MissedJobAction.MANAGE);

		assertEquals(MissedJobAction.MANAGE, prox.getMissedJobAction());

		prox.setMissedJobAction(MissedJobAction.RUN_ALL);

		assertEquals(MissedJobAction.RUN_ALL, prox.getMissedJobAction());

		prox.setMissedJobAction(MissedJobAction.IGNORE);

		assertEquals(MissedJobAction.IGNORE, prox.getMissedJobAction());

		prox.setMissedJobAction(MissedJobAction.FAIL);

		assertEquals(MissedJobAction.FAIL, prox.getMissedJobAction());

		prox.setMissedJobAction(MissedJobAction.COMPLETE);

		assertEquals(MissedJobAction.COMPLETE, prox.getMissedJobAction());

		prox.setMissedJobAction(MissedJobAction.RUN_ONCE_IGNORE_OTHERS);

		assertEquals(MissedJobAction.RUN_ONCE_IGNORE_OTHERS, prox.getMissedJobAction());

		prox.setMissedJobAction(MissedJobAction.RUN_ONCE_MANAGE_OTHERS);

		assertEquals(MissedJobAction.RUN_ONCE_MANAGE_OTHERS, prox.getMissedJobAction());

		prox.setMissedJobAction(MissedJobAction.RUN_ONCE_FAIL_OTHERS);

		assertEquals(MissedJobAction.RUN_ONCE_FAIL_OTHERS, prox.getMissedJobAction());

		prox.setMissedJobAction(MissedJobAction.RUN_ONCE_COMPLETE_OTHERS);

		assertEquals(MissedJobAction.RUN_ONCE_COMPLETE_OTHERS, prox.getMissedJobAction());
	}

	public void testSetOverrunTargetCompletionTime() {
		prox.setOverrunTargetCompletionTime(1234);

		assertEquals(1234, prox.getOverrunTargetCompletionTime());
	}

	public void testSetOverrunMonitorSelected() {
		// Checking both true and false catches a setter that ignores its argument or a getter
		// fixed at one value. The same pattern repeats for every boolean setting below.
		prox.setOverrunMonitorSelected(true);

		assertTrue(prox.isOverrunMonitorSelected());

		prox.setOverrunMonitorSelected(false);

		assertFalse(prox.isOverrunMonitorSelected());
	}

	public void testSetOverrunMonitorOption() {
		// This uses the same stepping pattern as the missed-job test, over three MonitorOption
		// constants from JobMonitor.
		prox.setOverrunMonitorOption(JobMonitor.MonitorOption.NONE);

		assertEquals(JobMonitor.MonitorOption.NONE, prox.getOverrunMonitorOption());

		prox.setOverrunMonitorOption(JobMonitor.MonitorOption.RUN_DURATION);

		assertEquals(JobMonitor.MonitorOption.RUN_DURATION, prox.getOverrunMonitorOption());

		prox.setOverrunMonitorOption(JobMonitor.MonitorOption.TARGET_TIME);

		assertEquals(JobMonitor.MonitorOption.TARGET_TIME, prox.getOverrunMonitorOption());
	}

	public void testSetOverrunMaximumMinutes() {
		prox.setOverrunMaximumMinutes(2345);

		assertEquals(2345, prox.getOverrunMaximumMinutes());
	}

	public void testSetOverrunSendSNMPTrap() {
		prox.setOverrunSendSNMPTrap(true);

		assertTrue(prox.isOverrunSendSNMPTrap());

		prox.setOverrunSendSNMPTrap(false);

		assertFalse(prox.isOverrunSendSNMPTrap());
	}

	public void testSetOverrunSendEmail() {
		prox.setOverrunSendEmail(true);

		assertTrue(prox.isOverrunSendEmail());

		prox.setOverrunSendEmail(false);

		assertFalse(prox.isOverrunSendEmail());
	}

	public void testSetOverrunEndJob() {
		prox.setOverrunEndJob(true);

		assertTrue(prox.isOverrunEndJob());

		prox.setOverrunEndJob(false);

		assertFalse(prox.isOverrunEndJob());
	}

	public void testSetOverrunNotificationListID() {
		// A notification list ID is round-tripped separately for each monitor kind (overrun,
		// underrun and late start), each with a different value.
		prox.setOverrunNotificationListID(1234567);

		assertEquals(1234567, prox.getOverrunNotificationListID());
	}

	public void testSetUnderrunMonitorSelected() {
		prox.setUnderrunMonitorSelected(true);

		assertTrue(prox.isUnderrunMonitorSelected());

		prox.setUnderrunMonitorSelected(false);

		assertFalse(prox.isUnderrunMonitorSelected());
	}

	public void testSetUnderrunMinimumMinutes() {
		// Underrun is configured by a minimum number of minutes, where overrun and late start use
		// a maximum.
		prox.setUnderrunMinimumMinutes(1234555);

		assertEquals(1234555, prox.getUnderrunMinimumMinutes());
	}

	public void testSetUnderrunSendSNMPTrap() {
		prox.setUnderrunSendSNMPTrap(true);

		assertTrue(prox.isUnderrunSendSNMPTrap());

		prox.setUnderrunSendSNMPTrap(false);

		assertFalse(prox.isUnderrunSendSNMPTrap());
	}

	public void testSetUnderrunSendEmail() {
		prox.setUnderrunSendEmail(true);

		assertTrue(prox.isUnderrunSendEmail());

		prox.setUnderrunSendEmail(false);

		assertFalse(prox.isUnderrunSendEmail());
	}

	public void testSetUnderrunNotificationListID() {
		prox.setUnderrunNotificationListID(5544332);

		assertEquals(5544332, prox.getUnderrunNotificationListID());
	}

	public void testSetLateStartMonitorSelected() {
		// The late-start settings mirror the overrun set, with a target start time in place of a
		// target completion time.
		prox.setLateStartMonitorSelected(true);

		assertTrue(prox.isLateStartMonitorSelected());

		prox.setLateStartMonitorSelected(false);

		assertFalse(prox.isLateStartMonitorSelected());
	}

	public void testSetLateStartMonitorOption() {
		prox.setLateStartMonitorOption(JobMonitor.MonitorOption.NONE);

		assertEquals(JobMonitor.MonitorOption.NONE, prox.getLateStartMonitorOption());

		prox.setLateStartMonitorOption(JobMonitor.MonitorOption.RUN_DURATION);

		assertEquals(JobMonitor.MonitorOption.RUN_DURATION, prox.getLateStartMonitorOption());

		prox.setLateStartMonitorOption(JobMonitor.MonitorOption.TARGET_TIME);

		assertEquals(JobMonitor.MonitorOption.TARGET_TIME, prox.getLateStartMonitorOption());
	}

	public void testSetLateStartMaximumMinutes() {
		prox.setLateStartMaximumMinutes(54321);

		assertEquals(54321, prox.getLateStartMaximumMinutes());
	}

	public void testSetLateStartTargetStartTime() {
		prox.setLateStartTargetStartTime(1234);

		assertEquals(1234, prox.getLateStartTargetStartTime());
	}

	public void testSetLateStartSendSNMPTrap() {
		prox.setLateStartSendSNMPTrap(true);

		assertTrue(prox.isLateStartSendSNMPTrap());

		prox.setLateStartSendSNMPTrap(false);

		assertFalse(prox.isLateStartSendSNMPTrap());
	}

	public void testSetLateStartSendEmail() {
		prox.setLateStartSendEmail(true);

		assertTrue(prox.isLateStartSendEmail());

		prox.setLateStartSendEmail(false);

		assertFalse(prox.isLateStartSendEmail());
	}

	public void testSetLateStartEndJob() {
		prox.setLateStartEndJob(true);

		assertTrue(prox.isLateStartEndJob());

		prox.setLateStartEndJob(false);

		assertFalse(prox.isLateStartEndJob());
	}

	/**
	 * This is the last late-start setting checked. Together with the earlier tests, it round-trips
	 * the notification list ID for each monitor kind.
	 */
	public void testSetLateStartNotificationListID() {
		prox.setLateStartNotificationListID(345345);

		assertEquals(345345, prox.getLateStartNotificationListID());
	}
}

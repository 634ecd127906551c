/*
 * JUnit 3 tests for JobMonitorEvent. Each setter is paired with its getter on a fresh event, and
 * setEventType is checked to reject codes outside the three MonitorType codes. The action bit
 * flags are tested in combinations, type descriptions are compared with the expected display
 * names, and the copy constructor is checked to carry fields over from a JobMonitor.
 */
package com.elratia.enterprise.core.busobj;

import junit.framework.TestCase;

public class JobMonitorEventTest extends TestCase {

	/**
	 * The object to use for each test.
	 */
	private JobMonitorEvent event;

	/**
	 * These repeat the private display names of JobMonitorEvent, so the description tests fail if
	 * those texts change.
	 */
	private static final String NAME_UNDERRUN = "Job Underrun";
	private static final String NAME_OVERRUN = "Job Overrun";
	private static final String NAME_LATE_START = "Job Late Start";

	/**
	 * Runs before every test, giving each one a new event with timeDetected already stamped and
	 * event type 0.
	 */
	protected void setUp() throws Exception {
		super.setUp();
		event = new JobMonitorEvent();
	}

	/*
	 * @see TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		// clean up
		event = null;
		super.tearDown();
	}

	public void testSetID() {
		long testValue = 123456;
		event.setID(testValue);
		assertEquals(testValue, event.getID());
	}

	public void testSetTimeDetected() {
		long testValue = System.currentTimeMillis();
		event.setTimeDetected(testValue);
		assertEquals(testValue, event.getTimeDetected());
	}

	public void testSetScheduledTime() {
		long testValue = System.currentTimeMillis();
		event.setScheduledTime(testValue);
		assertEquals(testValue, event.getScheduledTime());
	}

	public void testSetJobID() {
		long testValue = 234567;
		event.setJobID(testValue);
		assertEquals(testValue, event.getJobID());
	}

	public void testSetAgentID() {
		long testValue = 65432;
		event.setAgentID(testValue);
		assertEquals(testValue, event.getAgentID());
	}

	public void testSetAgentName() {
		String testValue = "agent_name";
		event.setAgentName(testValue);
		assertEquals(testValue, event.getAgentName());
	}

	public void testSetRuntimeJobName() {
		String testValue = "job_name";
		event.setRuntimeJobName(testValue);
		assertEquals(testValue, event.getRuntimeJobName());
	}

	public void testSetJobRunID() {
		long testValue = 58746;
		event.setJobRunID(testValue);
		assertEquals(testValue, event.getJobRunID());
	}

	public void testSetNotificationListID() {
		long testValue = 345789;
		event.setNotificationListID(testValue);
		assertEquals(testValue, event.getNotificationListID());
	}

	public void testSetEventType() {
		// UNDERRUN's code is 1, one of the three codes setEventType accepts.
		int testValue = JobMonitor.MonitorType.UNDERRUN.persistanceCode();
		event.setEventType(testValue);
		assertEquals(testValue, event.getEventType());

		// test bad values
		try {
			// No MonitorType code matches, so setEventType must throw IllegalArgumentException.
			// The AssertionFailedError from fail is not caught below, so the test fails if the
			// value is accepted.
			event.setEventType(923384);
			fail("setEventType() allowed bad event type value");
		}
		// this is what we want.
		catch (IllegalArgumentException e) {
		}
	}

	public void testSetActions() {
		// setActions stores any int without checking the flags, so an arbitrary number
		// round-trips.
		int testValue = 123456;
		event.setActions(testValue);
		assertEquals(testValue, event.getActions());
	}

	public void testSetActionData() {
		String testValue = "action_data";
		event.setActionData(testValue);
		assertEquals(testValue, event.getActionData());
	}

	public void testActionFlagsSetBySetActions() {
		// This local event shadows the field prepared in setUp.
		JobMonitorEvent event = new JobMonitorEvent();
		int testValue = JobMonitorEvent.ACTION_EMAIL;
		event.setActions(testValue);
		assertTrue(event.isActionEmail());
		assertFalse(event.isActionEnd());
		assertFalse(event.isActionTrap());

		// EMAIL|END is 0x110. Masking with 0x10 and with 0x100 returns each mask itself, while
		// 0x110 & 0x1 is 0, so only trap reads false.
		testValue = JobMonitorEvent.ACTION_EMAIL | JobMonitorEvent.ACTION_END;
		event.setActions(testValue);
		assertTrue(event.isActionEmail());
		assertTrue(event.isActionEnd());
		assertFalse(event.isActionTrap());

		testValue = JobMonitorEvent.ACTION_EMAIL | JobMonitorEvent.ACTION_END | JobMonitorEvent.ACTION_TRAP;
		event.setActions(testValue);
		assertTrue(event.isActionEmail());
		assertTrue(event.isActionEnd());
		assertTrue(event.isActionTrap());

		testValue = JobMonitorEvent.ACTION_END | JobMonitorEvent.ACTION_TRAP;
		event.setActions(testValue);
		assertFalse(event.isActionEmail());
		assertTrue(event.isActionEnd());
		assertTrue(event.isActionTrap());

		testValue = JobMonitorEvent.ACTION_END;
		event.setActions(testValue);
		assertFalse(event.isActionEmail());
		assertTrue(event.isActionEnd());
		assertFalse(event.isActionTrap());

		testValue = JobMonitorEvent.ACTION_TRAP;
		event.setActions(testValue);
		assertFalse(event.isActionEmail());
		assertFalse(event.isActionEnd());
		assertTrue(event.isActionTrap());

		// ACTION_NONE is 0, so every mask test yields 0 and all three flags read false.
		testValue = JobMonitorEvent.ACTION_NONE;
		event.setActions(testValue);
		assertFalse(event.isActionEmail());
		assertFalse(event.isActionEnd());
		assertFalse(event.isActionTrap());
	}

	public void testGetEventTypeDescription() {
		// The Integer code is unboxed to int; codes 1, 2 and 3 equal TYPE_UNDERRUN, TYPE_OVERRUN
		// and TYPE_LATESTART.
		event.setEventType(JobMonitor.MonitorType.UNDERRUN.persistanceCode());
		assertEquals(NAME_UNDERRUN, event.getEventTypeDescription());
		event.setEventType(JobMonitor.MonitorType.OVERRUN.persistanceCode());
		assertEquals(NAME_OVERRUN, event.getEventTypeDescription());
		event.setEventType(JobMonitor.MonitorType.LATESTART.persistanceCode());
		assertEquals(NAME_LATE_START, event.getEventTypeDescription());
	}

	public void testGetTypeDescription() {
		assertEquals(NAME_UNDERRUN, JobMonitorEvent.getTypeDescription(JobMonitorEvent.TYPE_UNDERRUN));
		assertEquals(NAME_OVERRUN, JobMonitorEvent.getTypeDescription(JobMonitorEvent.TYPE_OVERRUN));
		assertEquals(NAME_LATE_START, JobMonitorEvent.getTypeDescription(JobMonitorEvent.TYPE_LATESTART));
		// An unknown code is not rejected here, unlike in setEventType; it comes back as text such
		// as "Unsupported type: 234789".
		assertEquals("Unsupported type: " + 234789, JobMonitorEvent.getTypeDescription(234789));
	}

	public void testConstructorWithJobMonitor() {
		JobMonitor monitor = new JobMonitor();
		monitor.setMonitorType(JobMonitor.MonitorType.OVERRUN);
		monitor.setJobID(12345);
		monitor.setJobHistoryID(34567);
		monitor.setAgentID(56789);
		monitor.setScheduledTime(23456789);
		// The copy maps jobHistoryID to jobRunID and OVERRUN to code 2. timeDetected comes from
		// the clock and is not compared.
		event = new JobMonitorEvent(monitor);
		assertEquals(monitor.getMonitorType().persistanceCode().intValue(), event.getEventType());
		assertEquals(monitor.getJobID(), event.getJobID());
		assertEquals(monitor.getJobHistoryID(), event.getJobRunID());
		assertEquals(monitor.getAgentID(), event.getAgentID());
		assertEquals(monitor.getScheduledTime(), event.getScheduledTime());
	}
}

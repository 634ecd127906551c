/*
 * JUnit 3 tests for AgentEventMonitorRefreshEvent. They cover equality by GUID and action request,
 * the constructor's stored fields, the fixed action code, the id and target-id setters and the
 * action string. setUp gives each test a fresh no-argument instance.
 */
package com.elratia.enterprise.core.busobj.actions;

import com.elratia.enterprise.core.scheduler.ScheduleInfo;

import junit.framework.TestCase;

/**
 * Unit Test AgentEventMonitorRefreshEvent
 */
public class AgentEventMonitorRefreshEventTest extends TestCase {

	private AgentEventMonitorRefreshEvent re;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		re = new AgentEventMonitorRefreshEvent();
	}

	@Override
	protected void tearDown() throws Exception {
		re = null;
		super.tearDown();
	}

	public void testEqualsObject() {
		AgentEventMonitorRefreshEvent refreshEvent = new AgentEventMonitorRefreshEvent("user", "guid", 12345, 5432, ScheduleInfo.TargetType.AGENT);
		AgentEventMonitorRefreshEvent refreshEventSame = new AgentEventMonitorRefreshEvent("user", "guid", 12345, 5432, ScheduleInfo.TargetType.AGENT);
		AgentEventMonitorRefreshEvent refreshEventNotSame = new AgentEventMonitorRefreshEvent("user", "not_same_guid", 12345, 5432, ScheduleInfo.TargetType.AGENT);

		// Equal action requests on all three events leave the GUID as the only difference in the
		// third.
		refreshEvent.setActionRequest(34567);
		refreshEventSame.setActionRequest(34567);
		refreshEventNotSame.setActionRequest(34567);

		// null and a plain Object both fail the instanceof check, so equals returns false.
		assertFalse(refreshEvent.equals(null));
		assertFalse(refreshEvent.equals(new Object()));
		assertTrue(refreshEvent.equals(refreshEvent));

		assertTrue(refreshEvent.equals(refreshEventSame));
		assertTrue(refreshEventSame.equals(refreshEvent));

		assertFalse(refreshEvent.equals(refreshEventNotSame)); // not the same guid

		// 35791 against 34567 shows that a changed action request alone breaks equality.
		refreshEventSame.setActionRequest(35791);
		assertFalse(refreshEvent.equals(refreshEventSame)); // different Action Request
	}

	public void testConstructor() {
		re = new AgentEventMonitorRefreshEvent("user", "guid", 12345, 5432, ScheduleInfo.TargetType.AGENT);

		assertEquals("user", re.getUser());
		assertEquals("guid", re.getGUID());
		assertEquals(12345, re.getID());
		// The target type passed in is not checked here.
		assertEquals(5432, re.getTargetID());
	}

	public void testSetActionCode() {
		// The constructor already set this code, so calling setActionCode() again yields the same
		// 103.
		re.setActionCode();
		assertEquals(ActionControl.AGENT_EVENT_MONITORS_REFRESH, re.getActionCode());
	}

	public void testSetAgentOID() {
		re.setTargetID(12345);
		assertEquals(12345, re.getTargetID());
	}

	public void testSetID() {
		re.setID(12345);
		assertEquals(12345, re.getID());
	}

	public void testGetActionString() {
		assertEquals("AgentEventMonitorRefreshEvent", re.getActionString());
	}

}

/*
 * JUnit 3 tests for AgentStopEvent. They cover equality by GUID and action request, the fixed
 * action code, the single and array OID constructors and setters, the empty result when no OIDs
 * are set, and the action string.
 */
package com.elratia.enterprise.core.busobj.actions;

import junit.framework.TestCase;

public class AgentStopEventTest extends TestCase {

	private AgentStopEvent ase;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// The no-argument constructor leaves the OID list null, which testGetAgentOidNull relies
		// on.
		ase = new AgentStopEvent();
	}

	@Override
	protected void tearDown() throws Exception {
		ase = null;
		super.tearDown();
	}

	public void testEqualsObject() {
		AgentStopEvent aseEvent = new AgentStopEvent("user", "guid", 12345);
		AgentStopEvent aseEventSame = new AgentStopEvent("user", "guid", 12345);
		AgentStopEvent aseNotEventSame = new AgentStopEvent("user", "not_same_guid", 12345);

		// Matching action requests leave the GUID as the only difference for the third event.
		aseEvent.setActionRequest(2345);
		aseEventSame.setActionRequest(2345);
		aseNotEventSame.setActionRequest(2345);

		// null and a plain Object fail the instanceof check, so equals returns false.
		assertFalse(aseEvent.equals(null));
		assertFalse(aseEvent.equals(new Object()));
		assertTrue(aseEvent.equals(aseEvent));

		assertTrue(aseEvent.equals(aseEventSame));
		assertTrue(aseEventSame.equals(aseEvent));

		assertFalse(aseEvent.equals(aseNotEventSame)); // not the same guid

		// Request 3456 against 2345 with the same GUID, so equality fails.
		aseEventSame.setActionRequest(3456);
		assertFalse(aseEvent.equals(aseEventSame)); // different Action Request
	}

	public void testSetActionCode() {
		ase.setActionCode();
		assertEquals(ActionControl.AGENT_STOP_ACTION, ase.getActionCode());
	}

	public void testAgentStopEventSingleAgent() {
		ase = new AgentStopEvent("user", "guid", 12345);
		// The single-OID constructor wraps 12345 in a one-element array.
		assertEquals(1, ase.getAgentOid().length);
		assertEquals(12345, ase.getAgentOid()[0]);
	}

	public void testAgentStopEventStringStringLongArray() {
		long[] oids = { 12345, 23456, 34567 };

		ase = new AgentStopEvent("user", "guid", oids);
		assertEquals(3, ase.getAgentOid().length);
		assertEquals(12345, ase.getAgentOid()[0]);
		assertEquals(23456, ase.getAgentOid()[1]);
		assertEquals(34567, ase.getAgentOid()[2]);
	}

	public void testGetAgentOidNull() {
		assertEquals(0, ase.getAgentOid().length);
	}

	public void testSetAgentOidSingle() {
		ase.setAgentOid(12345);
		assertEquals(1, ase.getAgentOid().length);
		assertEquals(12345, ase.getAgentOid()[0]);
	}

	public void testSetAgentOidArray() {
		long[] oids = { 12345, 23456, 34567 };

		ase.setAgentOid(oids);
		// The array passed in is stored as is, so its length and order come back unchanged.
		assertEquals(3, ase.getAgentOid().length);
		assertEquals(12345, ase.getAgentOid()[0]);
		assertEquals(23456, ase.getAgentOid()[1]);
		assertEquals(34567, ase.getAgentOid()[2]);
	}

	public void testGetActionString() {
		assertEquals("AgentStopEvent", ase.getActionString());
	}

}

/*
 * JUnit 3 tests for AgentDeleteEvent. They cover equality by GUID and action request, the fixed
 * action code, the single and array OID constructors and setters, the empty-array result when no
 * OIDs are set, and the action string. setUp uses the no-argument constructor, which leaves the
 * OID list null.
 */
package com.elratia.enterprise.core.busobj.actions;

import junit.framework.TestCase;

/**
 * Unit Test AgentDeleteEvent class
 */
public class AgentDeleteEventTest extends TestCase {

	private AgentDeleteEvent ade;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		ade = new AgentDeleteEvent();
	}

	@Override
	protected void tearDown() throws Exception {
		ade = null;
		super.tearDown();
	}

	public void testEqualsObject() {
		AgentDeleteEvent adeEvent = new AgentDeleteEvent("user", "guid", 12345);
		AgentDeleteEvent adeEventSame = new AgentDeleteEvent("user", "guid", 12345);
		AgentDeleteEvent adeNotEventSame = new AgentDeleteEvent("user", "not_same_guid", 12345);

		// All three share action request 2345, so the GUID is the only difference for the third
		// event.
		adeEvent.setActionRequest(2345);
		adeEventSame.setActionRequest(2345);
		adeNotEventSame.setActionRequest(2345);

		// null and a plain Object both fail the instanceof check in equals.
		assertFalse(adeEvent.equals(null));
		assertFalse(adeEvent.equals(new Object()));
		assertTrue(adeEvent.equals(adeEvent));

		assertTrue(adeEvent.equals(adeEventSame));
		assertTrue(adeEventSame.equals(adeEvent));

		assertFalse(adeEvent.equals(adeNotEventSame)); // not the same guid

		// Same GUID but request 3456 against 2345, which shows the action request takes part in
		// equality.
		adeEventSame.setActionRequest(3456);
		assertFalse(adeEvent.equals(adeEventSame)); // different Action Request
	}

	public void testSetActionCode() {
		ade.setActionCode();
		assertEquals(ActionControl.AGENT_DELETE_ACTION, ade.getActionCode());
	}

	public void testAgentDeleteEventSingleAgent() {
		ade = new AgentDeleteEvent("user", "guid", 12345);
		assertEquals(1, ade.getAgentOid().length);
		assertEquals(12345, ade.getAgentOid()[0]);
	}

	public void testAgentDeleteEventStringStringLongArray() {
		long[] oids = { 12345, 23456, 34567 };

		ade = new AgentDeleteEvent("user", "guid", oids);
		assertEquals(3, ade.getAgentOid().length);
		assertEquals(12345, ade.getAgentOid()[0]);
		assertEquals(23456, ade.getAgentOid()[1]);
		assertEquals(34567, ade.getAgentOid()[2]);
	}

	public void testGetAgentOidNull() {
		// No setter has run on the setUp instance, so the null list comes back with length 0.
		assertEquals(0, ade.getAgentOid().length);
	}

	public void testSetAgentOidSingle() {
		ade.setAgentOid(12345);
		assertEquals(1, ade.getAgentOid().length);
		assertEquals(12345, ade.getAgentOid()[0]);
	}

	public void testSetAgentOidArray() {
		long[] oids = { 12345, 23456, 34567 };

		ade.setAgentOid(oids);
		assertEquals(3, ade.getAgentOid().length);
		assertEquals(12345, ade.getAgentOid()[0]);
		assertEquals(23456, ade.getAgentOid()[1]);
		assertEquals(34567, ade.getAgentOid()[2]);
	}

	public void testGetActionString() {
		assertEquals("AgentDeleteEvent", ade.getActionString());
	}

}

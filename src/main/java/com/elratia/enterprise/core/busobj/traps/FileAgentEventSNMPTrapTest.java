/*
 * JUnit tests for the file agent event trap: the constructor must turn agent event codes 101, 102,
 * 103 and 104 into trap types 12, 13, 14 and 15 and must reject a code outside the file category,
 * while the inherited event and agent fields must round-trip through their setters. setUp builds a
 * fresh trap from code 101 before each test, so values set in one test never reach another.
 */
package com.elratia.enterprise.core.busobj.traps;

import junit.framework.TestCase;

public class FileAgentEventSNMPTrapTest extends TestCase {

	FileAgentEventSNMPTrap trap;
	
	/*
	 * (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		this.trap = new FileAgentEventSNMPTrap(101);
	}
	
	/*
	 * (non-Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception {
		this.trap = null;
		super.tearDown();
	}

	/*
	 * Test method for 'com.elratia.enterprise.core.busobj.traps.FileAgentEventSNMPTrap.FileAgentEventSNMPTrap(int)'
	 */
	public void testConstructorRejectsNonFileType() {
		try {
			// Code 302 fails the category check at the top of the constructor, so the exception is
			// thrown before any trap type is set.
			new FileAgentEventSNMPTrap(302);
			fail("Constructor accepted non-file type");
		} catch (IllegalArgumentException e) {
			// Should throw this.
		}
	}

	/*
	 * Test method for 'com.elratia.enterprise.core.busobj.traps.FileAgentEventSNMPTrap.FileAgentEventSNMPTrap(int)'
	 */
	public void testConstructorAcceptsAllValidTypes() {
		Object dontComplain = null;
		// Codes 101 to 103 reach the explicit added, removed and changed branches, since only
		// those branches produce 12, 13 and 14; 104 lands in the final else branch, the only one
		// that yields 15.
		assertEquals(12, new FileAgentEventSNMPTrap(101).getType());
		assertEquals(13, new FileAgentEventSNMPTrap(102).getType());
		assertEquals(14, new FileAgentEventSNMPTrap(103).getType());
		assertEquals(15, new FileAgentEventSNMPTrap(104).getType());
	}

	/*
	 * Test method for 'com.elratia.enterprise.core.busobj.traps.FileAgentEventSNMPTrap.getEventName()'
	 */
	public void testGetEventName() {
		this.trap.setEventName("event_name");
		assertEquals("event_name", this.trap.getEventName());
	}

	/*
	 * Test method for 'com.elratia.enterprise.core.busobj.traps.AgentEventSNMPTrap.getEventType()'
	 */
	public void testGetEventType() {
		// This replaces the description that the constructor stored from the type description of
		// code 101.
		this.trap.setEventType("event_type");
		assertEquals("event_type", this.trap.getEventType());
	}

	/*
	 * Test method for 'com.elratia.enterprise.core.busobj.traps.FileAgentEventSNMPTrap.getEventID()'
	 */
	public void testGetEventID() {
		this.trap.setEventID(56789);
		assertEquals(56789, this.trap.getEventID());
	}

	/*
	 * Test method for 'com.elratia.enterprise.core.busobj.traps.FileAgentEventSNMPTrap.getAgentName()'
	 */
	public void testGetAgentName() {
		this.trap.setAgentName("agent_name");
		assertEquals("agent_name", this.trap.getAgentName());
	}

	/*
	 * Test method for 'com.elratia.enterprise.core.busobj.traps.FileAgentEventSNMPTrap.getAgentID()'
	 */
	public void testGetAgentID() {
		this.trap.setAgentID(456789);
		assertEquals(456789, this.trap.getAgentID());
	}

	/*
	 * Test method for 'com.elratia.enterprise.core.busobj.traps.FileAgentEventSNMPTrap.getEventData()'
	 */
	public void testGetEventData() {
		this.trap.setEventData("event_data");
		assertEquals("event_data", this.trap.getEventData());
	}

}

/*
 * JUnit 3 tests for StartSchedulerEvent. Each test gets a fresh event from the no-argument
 * constructor in setUp, and tearDown releases it. The tests check that equals depends on GUID and
 * action request rather than user, that setActionCode stores 2002, that the two-argument
 * constructor passes user and GUID up to ActionEvent, and that the action string is fixed.
 */
package com.elratia.enterprise.core.busobj.actions;

import junit.framework.TestCase;

public class StartSchedulerEventTest extends TestCase {

	private StartSchedulerEvent event;

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		this.event = new StartSchedulerEvent();
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		this.event = null;		
		super.tearDown();
	}
	
	/**
	 * Test method for {@link com.elratia.enterprise.core.busobj.actions.StartSchedulerEvent#equals(java.lang.Object)}.
	 */
	public void testEqualsObject() {
		// trueEvent and falseEvent differ only in user and are expected to be equal; falseEvent2
		// differs only in GUID and is expected not to be.
		StartSchedulerEvent trueEvent = new StartSchedulerEvent("user", "guid");
		StartSchedulerEvent falseEvent = new StartSchedulerEvent("other_user", "guid");
		StartSchedulerEvent falseEvent2 = new StartSchedulerEvent("user", "other_guid");
		
		trueEvent.setActionRequest(343434L);
		falseEvent.setActionRequest(343434L);
		falseEvent2.setActionRequest(343434L);
		

		// equals(null) must give false, which the instanceof check provides before any GUID is
		// read.
		assertFalse(trueEvent.equals(null));
		assertFalse(trueEvent.equals(new Object()));

		assertTrue(trueEvent.equals(trueEvent));
		
		assertTrue(trueEvent.equals(falseEvent));
		assertTrue(falseEvent.equals(trueEvent));
		
		assertFalse(trueEvent.equals(falseEvent2));
		// With the GUIDs equal, a different action request (565656 instead of 343434) alone breaks
		// equality.
		falseEvent.setActionRequest(565656L);
		assertFalse(trueEvent.equals(falseEvent));
		
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.busobj.actions.StartSchedulerEvent#setActionCode()}.
	 */
	public void testSetActionCode() {
		this.event.setActionCode();
		assertEquals(2002, this.event.getActionCode());
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.busobj.actions.StartSchedulerEvent#StartSchedulerEvent(java.lang.String, java.lang.String)}.
	 */
	public void testConstructor() {
		this.event = new StartSchedulerEvent("user", "guid");
		assertEquals("user", this.event.getUser());
		assertEquals("guid", this.event.getGUID());
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.busobj.actions.StartSchedulerEvent#getActionString()}.
	 */
	public void testGetActionString() {
		assertEquals("StartSchedulerEvent", this.event.getActionString());
	}

}

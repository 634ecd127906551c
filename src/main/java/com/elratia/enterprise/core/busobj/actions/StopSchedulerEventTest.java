/*
 * JUnit 3 tests for StopSchedulerEvent. setUp creates a fresh event with the no-argument
 * constructor before each test and tearDown clears it. The tests cover equality by GUID and action
 * request, the action code 2003, the user and GUID passed through the two-argument constructor,
 * and the fixed action string.
 */
package com.elratia.enterprise.core.busobj.actions;

import junit.framework.TestCase;

public class StopSchedulerEventTest extends TestCase {

	private StopSchedulerEvent event;

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		this.event = new StopSchedulerEvent();
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		this.event = null;		
		super.tearDown();
	}
	
	/**
	 * Test method for {@link com.elratia.enterprise.core.busobj.actions.StopSchedulerEvent#equals(java.lang.Object)}.
	 */
	public void testEqualsObject() {
		StopSchedulerEvent trueEvent = new StopSchedulerEvent("user", "guid");
		// falseEvent differs from trueEvent only in user and should still be equal; falseEvent2
		// differs only in GUID and should not.
		StopSchedulerEvent falseEvent = new StopSchedulerEvent("other_user", "guid");
		StopSchedulerEvent falseEvent2 = new StopSchedulerEvent("user", "other_guid");
		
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
		// The GUID is the same, but action request 565656 against 343434 makes the pair unequal.
		falseEvent.setActionRequest(565656L);
		assertFalse(trueEvent.equals(falseEvent));
		
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.busobj.actions.StopSchedulerEvent#setActionCode()}.
	 */
	public void testSetActionCode() {
		this.event.setActionCode();
		assertEquals(2003, this.event.getActionCode());
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.busobj.actions.StopSchedulerEvent#StopSchedulerEvent(java.lang.String, java.lang.String)}.
	 */
	public void testConstructor() {
		this.event = new StopSchedulerEvent("user", "guid");
		assertEquals("user", this.event.getUser());
		assertEquals("guid", this.event.getGUID());
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.busobj.actions.StopSchedulerEvent#getActionString()}.
	 */
	public void testGetActionString() {
		assertEquals("StopSchedulerEvent", this.event.getActionString());
	}

}

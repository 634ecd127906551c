/*
 * JUnit 3 tests for StartManagedJobEvent. setUp builds a fresh event with the no-argument
 * constructor before each test and tearDown drops it; tests that need specific values build their
 * own through the full constructor. The equals test shows that only GUID and action request decide
 * equality, and the other tests check that each setter's value comes back from its getter and that
 * the action code and action string are fixed.
 */
package com.elratia.enterprise.core.busobj.actions;

import junit.framework.TestCase;

public class StartManagedJobEventTest extends TestCase {

	private StartManagedJobEvent event;

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		
		this.event = new StartManagedJobEvent();
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		this.event = null;
		
		super.tearDown();
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.busobj.actions.StartManagedJobEvent#equals(java.lang.Object)}.
	 */
	public void testEqualsObject() {
		// trueEvent and falseEvent differ in user, job history, agent, sequence and flags but
		// share the GUID "guid", so they are expected to be equal. falseEvent2 has a different
		// GUID (and a different monitor flag), which is what makes it unequal.
		StartManagedJobEvent trueEvent = new StartManagedJobEvent("user", "guid", 123456L, 23456L, 345, true, true, false, 50, "");
		StartManagedJobEvent falseEvent = new StartManagedJobEvent("other_user", "guid", 654321L, 65432L, 543, false, false, false, 50, "");
		StartManagedJobEvent falseEvent2 = new StartManagedJobEvent("user", "other_guid", 123456L, 23456L, 345, true, false, false, 50, "");
		
		// All three get the same action request, so in the first comparisons only the GUID decides
		// the outcome.
		trueEvent.setActionRequest(383838L);
		falseEvent.setActionRequest(383838L);
		falseEvent2.setActionRequest(383838L);
		

		assertFalse(trueEvent.equals(null));
		assertFalse(trueEvent.equals(new Object()));

		assertTrue(trueEvent.equals(trueEvent));
		
		// Checked in both directions to show the comparison is symmetric for this pair.
		assertTrue(trueEvent.equals(falseEvent));
		assertTrue(falseEvent.equals(trueEvent));
		
		assertFalse(trueEvent.equals(falseEvent2));
		// Changing only the action request, from 383838 to 494949, is enough to make the
		// previously equal pair unequal.
		falseEvent.setActionRequest(494949L);
		assertFalse(trueEvent.equals(falseEvent));
		
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.busobj.actions.StartManagedJobEvent#setActionCode()}.
	 */
	public void testSetActionCode() {
		event.setActionCode();
		assertEquals(1003, event.getActionCode());
		
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.busobj.actions.StartManagedJobEvent#StartManagedJobEvent(java.lang.String, java.lang.String, long, long, int, boolean, boolean, boolean, int, java.lang.String)}.
	 */
	public void testConstructor() {
		// The ignoreConditions, priority and parameter arguments are passed but not asserted here.
		event = new StartManagedJobEvent("user", "guid", 123456L, 23456L, 345, true, false, false, 50, "");

		assertEquals("user", this.event.getUser());
		assertEquals("guid", this.event.getGUID());
		assertEquals(123456L, this.event.getJobHistoryOID());
		assertEquals(23456L, this.event.getAgentOID());
		assertEquals(345, this.event.getStartAtCommandSequence()); 
		assertTrue(this.event.isPerformReactivity());
		assertFalse(this.event.isIgnoreMonitor());

	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.busobj.actions.StartManagedJobEvent#setJobHistoryOID(long)}.
	 */
	public void testSetJobHistoryOID() {
		this.event.setJobHistoryOID(383838L);
		assertEquals(383838L, this.event.getJobHistoryOID());
		
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.busobj.actions.StartManagedJobEvent#setAgentOID(long)}.
	 */
	public void testSetAgentOID() {
		this.event.setAgentOID(22334L);
		assertEquals(22334L, this.event.getAgentOID());
		
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.busobj.actions.StartManagedJobEvent#setStartAtCommandSequence(int)}.
	 */
	public void testSetStartAtCommandSequence() {
		this.event.setStartAtCommandSequence(234);
		assertEquals(234, this.event.getStartAtCommandSequence());
		
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.busobj.actions.StartManagedJobEvent#setPerformReactivity(boolean)}.
	 */
	public void testSetPerformReactivity() {
		// Setting false first moves the flag away from its true default, so both accessors are
		// seen to change with the setter.
		this.event.setPerformReactivity(false);
		assertFalse(this.event.getPerformReactivity());
		assertFalse(this.event.isPerformReactivity());
		
		this.event.setPerformReactivity(true);
		assertTrue(this.event.getPerformReactivity());
		assertTrue(this.event.isPerformReactivity());
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.busobj.actions.StartManagedJobEvent#setIgnoreMonitor(boolean)}.
	 */
	public void testSetIgnoreMonitor() {
		// The flag already starts false, so the false case alone would pass without the setter;
		// the true case is the one that shows the setter works.
		this.event.setIgnoreMonitor(false);
		assertFalse(this.event.getIgnoreMonitor());
		assertFalse(this.event.isIgnoreMonitor());
		
		this.event.setIgnoreMonitor(true);
		assertTrue(this.event.getIgnoreMonitor());
		assertTrue(this.event.isIgnoreMonitor());
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.busobj.actions.StartManagedJobEvent#getActionString()}.
	 */
	public void testGetActionString() {
		assertEquals("StartManagedJobEvent", this.event.getActionString());
	}

}

package com.elratia.enterprise.core.busobj.actions;

import junit.framework.TestCase;

/**
 * Tests UpdateSystemSetupEvent. It has no OIDs, so only the constructor, the action code and
 * equality are covered.
 */
public class UpdateSystemSetupEventTest extends TestCase {

	private UpdateSystemSetupEvent event;
	
	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		event = new UpdateSystemSetupEvent();
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception {
		event = null;
		super.tearDown();
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.busobj.actions.UpdateSystemSetupEvent#equals(java.lang.Object)}.
	 */
	public void testEqualsObject() {
		
		// event1 and event2 differ only in user, so equals must ignore the user.
		UpdateSystemSetupEvent event1 = new UpdateSystemSetupEvent("user", "guid");
		UpdateSystemSetupEvent event2 = new UpdateSystemSetupEvent("other_user", "guid");
		UpdateSystemSetupEvent event3 = new UpdateSystemSetupEvent("user", "other_guid");

		// All three share an action request, so event3 differs only by its GUID.
		event1.setActionRequest(34543L);
		event2.setActionRequest(34543L);
		event3.setActionRequest(34543L);
		
		// Does not equal null
		assertFalse(event1.equals(null));  // Rather silly to pass null to an equals(), but ... 
		
		// Does not equal something other than an UpdateSystemSetupEvent
		assertFalse(event1.equals(new Object()));
		
		// Reflexive
		assertTrue(event1.equals(event1));
		
		// Symmetric
		assertTrue(event1.equals(event2));
		// Reverse direction, because each object runs its own equals.
		assertTrue(event2.equals(event1));
		
		// Does not equal events with another GUID
		assertFalse(event1.equals(event3));
		
		// ActionRequest must match
		event2.setActionRequest(55555L);
		// The GUID still matches, but the changed action request must break equality.
		assertFalse(event1.equals(event2));
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.busobj.actions.UpdateSystemSetupEvent#setActionCode()}.
	 */
	public void testSetActionCode() {
		event.setActionCode();
		// Checks that setActionCode() stores 2000.
		assertEquals(2000, event.getActionCode());
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.busobj.actions.UpdateSystemSetupEvent#UpdateSystemSetupEvent(java.lang.String, java.lang.String)}.
	 */
	public void testConstructor() {
		event = new UpdateSystemSetupEvent("user", "guid");
		
		assertEquals("user", event.getUser());
		// The two-argument constructor passes the user and GUID straight through to ActionEvent.
		assertEquals("guid", event.getGUID());
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.busobj.actions.UpdateSystemSetupEvent#getActionString()}.
	 */
	public void testGetActionString() {
		assertEquals("UpdateSystemSetupEvent", event.getActionString());
	}

}

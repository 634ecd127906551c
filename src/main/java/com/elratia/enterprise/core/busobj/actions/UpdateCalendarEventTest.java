package com.elratia.enterprise.core.busobj.actions;

import junit.framework.TestCase;

/**
 * Tests construction, OID access, the action code and the equality rule of UpdateCalendarEvent.
 */
public class UpdateCalendarEventTest extends TestCase {

	private UpdateCalendarEvent event;
	
	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		event = new UpdateCalendarEvent();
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
	 * Test method for {@link com.elratia.enterprise.core.busobj.actions.UpdateCalendarEvent#equals(java.lang.Object)}.
	 */
	public void testEqualsObject() {
		
		// event1 and event2 differ in user and in OIDs but share a GUID. That difference is
		// deliberate, to show that equals ignores both.
		UpdateCalendarEvent event1 = new UpdateCalendarEvent("user", "guid", new long[] { 23456L, 45678L });  // GUID of "guid" here
		UpdateCalendarEvent event2 = new UpdateCalendarEvent("other_user", "guid", 12345L);  // GUID of "guid" here
		UpdateCalendarEvent event3 = new UpdateCalendarEvent("user", "other_guid", new long[] { 23456L, 45678L });  // GUID of "other_guid" here
		
		// All three events share an action request. Only the GUID then separates event3, and the
		// final check changes only the action request.
		event1.setActionRequest(44335L);
		event2.setActionRequest(44335L);
		event3.setActionRequest(44335L);
	
		// Does not equal null
		assertFalse(event1.equals(null));  // Rather silly to pass null to an equals(), but ... 
		
		// Does not equal something other than an UpdateCalendarEvent
		assertFalse(event1.equals(new Object()));
		
		// Reflexive
		assertTrue(event1.equals(event1));
		
		// Symmetric
		assertTrue(event1.equals(event2));
		// Both directions are checked, because each side runs its own equals.
		assertTrue(event2.equals(event1));
		
		// Does not equal events with another GUID
		assertFalse(event1.equals(event3));

		// ActionRequest must match
		event2.setActionRequest(66666L);
		// event2 now has the same GUID as event1 but a different action request, so it must no
		// longer be equal.
		assertFalse(event1.equals(event2));
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.busobj.actions.UpdateCalendarEvent#setActionCode()}.
	 */
	public void testSetActionCode() {
		event.setActionCode();
		// The code 1001 is also used by UpdateJobEvent, UpdateJobSuiteEvent and
		// UpdateMemberJobEvent. getActionString tells them apart.
		assertEquals(1001, event.getActionCode());
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.busobj.actions.UpdateCalendarEvent#UpdateCalendarEvent(java.lang.String, java.lang.String, long)}.
	 */
	public void testConstructorSingle() {
		event = new UpdateCalendarEvent("user", "guid", 12345L);  // GUID of "guid" here
		
		assertEquals("user", event.getUser());
		assertEquals("guid", event.getGUID());
	
		long[] oid = event.getCalendarOID();
		// The single-OID constructor gives a one-element array, not a bare value.
		assertEquals(1, oid.length);
		assertEquals(12345L, oid[0]);
		
		// Test default constructor
		event = new UpdateCalendarEvent();
		// A default-built event has no OID array, yet the getter returns a zero-length array
		// rather than null.
		assertEquals(0, event.getCalendarOID().length);
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.busobj.actions.UpdateCalendarEvent#UpdateCalendarEvent(java.lang.String, java.lang.String, long[])}.
	 */
	public void testConstructorArray() {
		event = new UpdateCalendarEvent("user", "guid", new long[] { 23456L, 45678L });  // GUID of "guid" here
		
		assertEquals("user", event.getUser());
		assertEquals("guid", event.getGUID());
	
		long[] oid = event.getCalendarOID();
		// The array constructor keeps both elements in their given order.
		assertEquals(2, oid.length);
		assertEquals(23456L, oid[0]);
		assertEquals(45678L, oid[1]);
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.busobj.actions.UpdateCalendarEvent#setCalendarOID(long)}.
	 */
	public void testSetCalendarOIDLong() {
		event.setCalendarOID(12345L);
		long[] oid = event.getCalendarOID();
		// Same result as the single-OID constructor: a one-element array holding the value.
		assertEquals(1, oid.length);
		assertEquals(12345L, oid[0]);
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.busobj.actions.UpdateCalendarEvent#setCalendarOID(long[])}.
	 */
	public void testSetCalendarOIDLongArray() {
		event.setCalendarOID(new long[] { 23456L, 45678L });
		long[] oid = event.getCalendarOID();
		assertEquals(2, oid.length);
		assertEquals(23456L, oid[0]);
		assertEquals(45678L, oid[1]);
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.busobj.actions.UpdateCalendarEvent#getActionString()}.
	 */
	public void testGetActionString() {
		assertEquals("UpdateCalendarEvent", event.getActionString());
	}

}

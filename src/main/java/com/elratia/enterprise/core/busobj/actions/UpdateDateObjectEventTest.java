package com.elratia.enterprise.core.busobj.actions;

import junit.framework.TestCase;

/**
 * Tests UpdateDateObjectEvent with the same cases as the calendar event test.
 */
public class UpdateDateObjectEventTest extends TestCase
{
	private UpdateDateObjectEvent event;
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		event = new UpdateDateObjectEvent();
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/**
	 * Test method for {@link UpdateDateObjectEvent#equals(java.lang.Object)}.
	 */
	public void testEqualsObject()
	{
		// Same GUID as event2, but a different user and different OIDs, so equals must ignore
		// both.
		UpdateDateObjectEvent event1 = new UpdateDateObjectEvent("user", "guid", new long[] { 23456L, 45678L });
		UpdateDateObjectEvent event2 = new UpdateDateObjectEvent("other_user", "guid", 12345L);  // GUID of "guid" here
		UpdateDateObjectEvent event3 = new UpdateDateObjectEvent("user", "other_guid", new long[] { 23456L, 45678L });  // GUID of "other_guid" here

		// The action requests match, so only the GUID separates event3 until event2 is changed
		// below.
		event1.setActionRequest(44335L);
		event2.setActionRequest(44335L);
		event3.setActionRequest(44335L);

		// Does not equal null
		assertFalse(event1.equals(null));  // Rather silly to pass null to an equals(), but ...

		// Does not equal something other than an UpdateDateObjectEvent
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
		event2.setActionRequest(66666L);
		// Same GUID but a changed action request makes the events unequal.
		assertFalse(event1.equals(event2));
	}

	/**
	 * Test method for {@link UpdateDateObjectEvent#setActionCode()}.
	 */
	public void testSetActionCode()
	{
		event.setActionCode();
		// Checks that setActionCode() stores 2005 for this event type.
		assertEquals(2005, event.getActionCode());
	}

	/**
	 * Test method for {@link UpdateDateObjectEvent#UpdateDateObjectEvent(java.lang.String, java.lang.String, long)}.
	 */
	public void testConstructorSingle()
	{
		event = new UpdateDateObjectEvent("user", "guid", 12345L);  // GUID of "guid" here

		assertEquals("user", event.getUser());
		assertEquals("guid", event.getGUID());

		long[] oid = event.getDateObjectOID();
		// A single OID comes back as a one-element array.
		assertEquals(1, oid.length);
		assertEquals(12345L, oid[0]);

		// Test default constructor
		event = new UpdateDateObjectEvent();
		// No OIDs were set, yet the result is an empty array and not null.
		assertEquals(0, event.getDateObjectOID().length);
	}

	/**
	 * Test method for {@link UpdateDateObjectEvent#UpdateDateObjectEvent(java.lang.String, java.lang.String, long[])}.
	 */
	public void testConstructorArray()
	{
		event = new UpdateDateObjectEvent("user", "guid", new long[] { 23456L, 45678L });  // GUID of "guid" here

		assertEquals("user", event.getUser());
		assertEquals("guid", event.getGUID());

		long[] oid = event.getDateObjectOID();
		// Both OIDs survive, in the order given.
		assertEquals(2, oid.length);
		assertEquals(23456L, oid[0]);
		assertEquals(45678L, oid[1]);
	}

	/**
	 * Test method for {@link UpdateDateObjectEvent#setDateObjectOID(long)}.
	 */
	public void testSetDateObjectOIDLong()
	{
		event.setDateObjectOID(12345L);
		long[] oid = event.getDateObjectOID();
		assertEquals(1, oid.length);
		assertEquals(12345L, oid[0]);
	}

	/**
	 * Test method for {@link UpdateDateObjectEvent#setDateObjectOID(long[])}.
	 */
	public void testSetDateObjectOIDLongArray()
	{
		event.setDateObjectOID(new long[] { 23456L, 45678L });
		long[] oid = event.getDateObjectOID();
		assertEquals(2, oid.length);
		assertEquals(23456L, oid[0]);
		assertEquals(45678L, oid[1]);
	}

	/**
	 * Test method for {@link UpdateDateObjectEvent#getActionString()}.
	 */
	public void testGetActionString()
	{
		assertEquals("UpdateDateObjectEvent", event.getActionString());
	}

}

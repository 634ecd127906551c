package com.elratia.enterprise.core.busobj.actions;

import com.elratia.enterprise.core.scheduler.ScheduleInfo;

import junit.framework.TestCase;

/**
 * Tests UpdateJobEvent, including the old and new target accessors.
 */
public class UpdateJobEventTest extends TestCase {

	private UpdateJobEvent event;
	
	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		event = new UpdateJobEvent();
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
	 * Test method for {@link com.elratia.enterprise.core.busobj.actions.UpdateJobEvent#equals(java.lang.Object)}.
	 */
	public void testEqualsObject() {
		
		// event1 and event2 share a GUID but differ in user and OIDs, to show that equals ignores
		// those.
		UpdateJobEvent event1 = new UpdateJobEvent("user", "guid", new long[] { 23456L, 45678L });  // GUID of "guid" here
		UpdateJobEvent event2 = new UpdateJobEvent("other_user", "guid", 12345L);  // GUID of "guid" here
		UpdateJobEvent event3 = new UpdateJobEvent("user", "other_guid", new long[] { 23456L, 45678L });  // GUID of "other_guid" here

		// The action requests match, so event3 differs only by its GUID.
		event1.setActionRequest(44335L);
		event2.setActionRequest(44335L);
		event3.setActionRequest(44335L);
		
		// Does not equal null
		assertFalse(event1.equals(null));  // Rather silly to pass null to an equals(), but ... 
		
		// Does not equal something other than an UpdateJobEvent
		assertFalse(event1.equals(new Object()));
		
		// Reflexive
		assertTrue(event1.equals(event1));
		
		// Symmetric
		assertTrue(event1.equals(event2));
		// Reverse direction, because each object runs its own equals.
		assertTrue(event2.equals(event1));
		
		// Does not equal other events
		assertFalse(event1.equals(event3));
		
		// ActionRequest must match
		event2.setActionRequest(66666L);
		// A changed action request breaks equality even when the GUID matches.
		assertFalse(event1.equals(event2));
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.busobj.actions.UpdateJobEvent#setActionCode()}.
	 */
	public void testSetActionCode() {
		event.setActionCode();
		// Expects 1001, the same code the calendar event test expects.
		assertEquals(1001, event.getActionCode());
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.busobj.actions.UpdateJobEvent#UpdateJobEvent(java.lang.String, java.lang.String, long)}.
	 */
	public void testConstructorSingle() {
		event = new UpdateJobEvent("user", "guid", 12345L);  // GUID of "guid" here
		
		assertEquals("user", event.getUser());
		assertEquals("guid", event.getGUID());
	
		long[] oid = event.getJobOID();
		// The single-OID constructor yields a one-element array.
		assertEquals(1, oid.length);
		assertEquals(12345L, oid[0]);
		
		// Test default constructor
		event = new UpdateJobEvent();
		// A default event returns an empty array, not null.
		assertEquals(0, event.getJobOID().length);
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.busobj.actions.UpdateJobEvent#UpdateJobEvent(java.lang.String, java.lang.String, long[])}.
	 */
	public void testConstructorArray() {
		event = new UpdateJobEvent("user", "guid", new long[] { 23456L, 45678L });  // GUID of "guid" here
		
		assertEquals("user", event.getUser());
		assertEquals("guid", event.getGUID());
	
		long[] oid = event.getJobOID();
		// The array constructor keeps the count and the order of the OIDs.
		assertEquals(2, oid.length);
		assertEquals(23456L, oid[0]);
		assertEquals(45678L, oid[1]);
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.busobj.actions.UpdateJobEvent#setJobOID(long)}.
	 */
	public void testSetJobOIDSingle() {
		event.setJobOID(12345L);
		long[] oid = event.getJobOID();
		assertEquals(1, oid.length);
		assertEquals(12345L, oid[0]);
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.busobj.actions.UpdateJobEvent#setJobOID(long[])}.
	 */
	public void testSetJobOIDArray() {
		event.setJobOID(new long[] { 23456L, 45678L });
		long[] oid = event.getJobOID();
		assertEquals(2, oid.length);
		assertEquals(23456L, oid[0]);
		assertEquals(45678L, oid[1]);
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.busobj.actions.UpdateJobEvent#getActionString()}.
	 */
	public void testGetActionString() {
		assertEquals("UpdateJobEvent", event.getActionString());
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.busobj.actions.UpdateJobEvent#getNewTargetID()}.
	 */
	public void testGetNewTargetID() {
		event.setNewTargetID(1234567L);
		// The target setters just store their values, so each getter must return exactly what was
		// set.
		assertEquals(1234567L, event.getNewTargetID());
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.busobj.actions.UpdateJobEvent#getNewTargetType()}.
	 */
	public void testGetNewTargetType() {
		event.setNewTargetType(ScheduleInfo.TargetType.AGENT);
		// Any TargetType constant works for this round trip.
		assertEquals(ScheduleInfo.TargetType.AGENT, event.getNewTargetType());
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.busobj.actions.UpdateJobEvent#getOldTargetID()}.
	 */
	public void testGetOldTargetID() {
		event.setOldTargetID(7654321L);
		assertEquals(7654321L, event.getOldTargetID());
	}

	/**
	 * Test method for {@link com.elratia.enterprise.core.busobj.actions.UpdateJobEvent#getOldTargetType()}.
	 */
	public void testGetOldTargetType() {
		event.setOldTargetType(ScheduleInfo.TargetType.AGENT_GROUP);
		// A different constant from the new-target test, so a mix-up between the old and new
		// fields would fail.
		assertEquals(ScheduleInfo.TargetType.AGENT_GROUP, event.getOldTargetType());
	}

}

/*
 * JUnit 3 tests for PurgeJobHistoryEvent that cover equality on GUID plus action request, the
 * action code 1005, what the constructor stores and the run ID accessor pair; setUp supplies a
 * fresh default event for each test.
 */
package com.elratia.enterprise.core.busobj.actions;

import junit.framework.TestCase;

public class PurgeJobHistoryEventTest extends TestCase
{
	private PurgeJobHistoryEvent event;

	protected void setUp() throws Exception
	{
		super.setUp();
		this.event = new PurgeJobHistoryEvent();
	}

	protected void tearDown() throws Exception
	{
		this.event = null;
		super.tearDown();
	}

	public void testEqualsObject()
	{
		// one and two differ in user and run ID but share the GUID, so with action request 3456 on
		// both they must be equal, while three differs from one only in its GUID.
		PurgeJobHistoryEvent one = new PurgeJobHistoryEvent("user", "guid", 12345);
		PurgeJobHistoryEvent two = new PurgeJobHistoryEvent("some_other_user", "guid", 23456);
		PurgeJobHistoryEvent three = new PurgeJobHistoryEvent("user", "some_other_guid", 12345);

		one.setActionRequest(3456);
		two.setActionRequest(3456);
		three.setActionRequest(3456);

		assertFalse(one.equals(null));
		assertFalse(one.equals(new Object()));
		assertTrue(one.equals(one));
		assertTrue(one.equals(two));
		assertTrue(two.equals(one));
		assertFalse(one.equals(three));

		// Only the action request changes here, from 3456 to 5678, and that alone must make
		// equality fail.
		two.setActionRequest(5678);
		assertFalse(one.equals(two));
	}

	public void testSetActionCode()
	{
		this.event.setActionCode();
		assertEquals(1005, this.event.getActionCode());
	}

	public void testConstructor()
	{
		this.event = new PurgeJobHistoryEvent("user", "guid", 12345);
		assertEquals("user", this.event.getUser());
		assertEquals("guid", this.event.getGUID());
		assertEquals(12345, this.event.getJobHistoryRunId());
	}

	public void testSetJobHistoryRunId()
	{
		this.event.setJobHistoryRunId(54321);
		assertEquals(54321, this.event.getJobHistoryRunId());
	}

	public void testGetActionString()
	{
		assertEquals("PurgeJobHistoryEvent", this.event.getActionString());
	}
}

/*
 * JUnit 3 tests for RefreshAgentsEvent that check equality against null, a plain Object, the event
 * itself, and events differing in user, GUID or action request, along with the action code, the
 * constructor and the action string.
 */
package com.elratia.enterprise.core.busobj.actions;

import junit.framework.TestCase;

public class RefreshAgentsEventTest extends TestCase
{
	private RefreshAgentsEvent event;

	protected void setUp() throws Exception
	{
		super.setUp();
		this.event = new RefreshAgentsEvent();
	}

	protected void tearDown() throws Exception
	{
		this.event = null;
		super.tearDown();
	}

	public void testEqualsObject()
	{
		assertFalse(this.event.equals(null));
		assertFalse(this.event.equals(new Object()));
		// Comparing the default-constructed event with itself checks that equals works before any
		// GUID or action request has been set.
		assertTrue(this.event.equals(this.event));
		
		RefreshAgentsEvent one = new RefreshAgentsEvent("user", "guid");
		one.setActionRequest(12345);
		RefreshAgentsEvent two = new RefreshAgentsEvent("different_user", "guid");
		two.setActionRequest(12345);
		RefreshAgentsEvent three = new RefreshAgentsEvent("user", "other_guid");
		three.setActionRequest(12345);
		
		assertTrue(one.equals(two));
		assertTrue(two.equals(one));
		
		assertFalse(one.equals(three));
		// three is given one's GUID but a different action request, 54321 against 12345, so
		// equality must still fail on the action request alone.
		three.setGUID("guid");
		three.setActionRequest(54321);
		assertFalse(one.equals(three));
	}

	public void testSetActionCode()
	{
		this.event.setActionCode();
		assertEquals(107, this.event.getActionCode());
	}

	public void testRefreshAgentsEventStringString()
	{
		this.event = new RefreshAgentsEvent("user", "guid");
		assertEquals("user", this.event.getUser());
		assertEquals("guid", this.event.getGUID());
	}

	public void testGetActionString()
	{
		assertEquals("RefreshAgentsEvent", this.event.getActionString());
	}

}

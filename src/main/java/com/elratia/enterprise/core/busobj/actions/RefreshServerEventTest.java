/*
 * JUnit 3 tests for RefreshServerEvent. setUp builds a fresh no-argument event before each test,
 * and the tests check equality, the 2007 action code, the constructor's user and GUID, and the
 * action string.
 */
package com.elratia.enterprise.core.busobj.actions;

import junit.framework.TestCase;

public class RefreshServerEventTest extends TestCase
{
    private RefreshServerEvent event;

    @Override
    protected void setUp() throws Exception
    {
        super.setUp();
        // A new event for each test stops state set by one test from leaking into the next.
        event = new RefreshServerEvent();
    }

    @Override
    protected void tearDown() throws Exception
    {
        event = null;
        super.tearDown();
    }

    public void testEqualsObject()
    {
        assertFalse(event.equals(null));
        assertFalse(event.equals(new Object()));
        assertTrue(event.equals(event));

        // eq1 and eq2 differ only in user, which equals ignores, so they must compare equal both
        // ways.
        RefreshServerEvent eq1 = new RefreshServerEvent("user", "guid");
        eq1.setActionRequest(12345);

        RefreshServerEvent eq2 = new RefreshServerEvent("different_user", "guid");
        eq2.setActionRequest(12345);

        RefreshServerEvent notEq1 = new RefreshServerEvent("user", "other_guid");
        notEq1.setActionRequest(12345);

        assertTrue(eq1.equals(eq2));
        assertTrue(eq2.equals(eq1));
        assertFalse(eq1.equals(notEq1));

        // A matching GUID is not enough on its own: with action request 54321 against 12345 the
        // events still differ.
        notEq1.setGUID("guid");
        notEq1.setActionRequest(54321);
        assertFalse(eq1.equals(notEq1));
    }

    public void testSetActionCode()
    {
        event.setActionCode();
        assertEquals(2007, event.getActionCode());
    }

    public void testRefreshServerEventStringString()
    {
        event = new RefreshServerEvent("user", "guid");
        assertEquals("user", event.getUser());
        assertEquals("guid", event.getGUID());
    }

    public void testGetActionString()
    {
        assertEquals("RefreshServerEvent", event.getActionString());
    }
}

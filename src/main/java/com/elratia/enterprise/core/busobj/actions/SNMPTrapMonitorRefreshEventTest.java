/*
 * JUnit 3 tests for SNMPTrapMonitorRefreshEvent. Each test runs on a fresh no-argument event from
 * setUp. The tests cover equality, action code 2004, the constructor, the ID setter and the action
 * string.
 */
package com.elratia.enterprise.core.busobj.actions;

import junit.framework.TestCase;

public class SNMPTrapMonitorRefreshEventTest extends TestCase
{
    private SNMPTrapMonitorRefreshEvent event;

    @Override
    protected void setUp() throws Exception
    {
        super.setUp();
        event = new SNMPTrapMonitorRefreshEvent();
    }

    @Override
    protected void tearDown() throws Exception
    {
        event = null;
        super.tearDown();
    }

    public void testEqualsObject()
    {
        SNMPTrapMonitorRefreshEvent eq1 = new SNMPTrapMonitorRefreshEvent("user", "guid", 12345);
        // eq2 has another user and ID 33333 instead of 12345, yet it equals eq1 because only GUID
        // and action request are compared.
        SNMPTrapMonitorRefreshEvent eq2 = new SNMPTrapMonitorRefreshEvent("different_user", "guid", 33333);
        SNMPTrapMonitorRefreshEvent notEq1 = new SNMPTrapMonitorRefreshEvent("user", "different_guid", 12345);

        // One shared action request, 333333, leaves the GUID as the only difference between eq1
        // and notEq1.
        eq1.setActionRequest(333333);
        eq2.setActionRequest(333333);
        notEq1.setActionRequest(333333);

        assertFalse(eq1.equals(null));
        assertFalse(eq1.equals(new Object()));
        assertTrue(eq1.equals(eq1));
        assertTrue(eq1.equals(eq2));
        assertTrue(eq2.equals(eq1));
        assertFalse(eq1.equals(notEq1));

        // The GUIDs still match, so moving eq2's request to 22222 is what makes them unequal.
        eq2.setActionRequest(22222);
        assertFalse(eq1.equals(eq2));
    }

    public void testSetActionCode()
    {
        event.setActionCode();
        assertEquals(2004, event.getActionCode());
    }

    public void testConstructor()
    {
        event = new SNMPTrapMonitorRefreshEvent("user", "guid", 12345);
        assertEquals("user", event.getUser());
        assertEquals("guid", event.getGUID());
        assertEquals(12345, event.getID());
    }

    public void testSetID()
    {
        event.setID(123456);
        assertEquals(123456, event.getID());
    }

    public void testGetActionString()
    {
        assertEquals("SNMPTrapMonitorRefreshEvent", event.getActionString());
    }
}

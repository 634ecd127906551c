/*
 * JUnit 3 tests for SetAgentLoggingLevelEvent, each on a fresh no-argument event. They check
 * equality, action code 102, the constructor, the level filter in setLevel, the agent OID setter
 * and the action string.
 */
package com.elratia.enterprise.core.busobj.actions;

import junit.framework.TestCase;

public class SetAgentLoggingLevelEventTest extends TestCase
{
    private SetAgentLoggingLevelEvent event;

    @Override
    protected void setUp() throws Exception
    {
        super.setUp();
        event = new SetAgentLoggingLevelEvent();
    }

    @Override
    protected void tearDown() throws Exception
    {
        event = null;
        super.tearDown();
    }

    public void testEqualsObject()
    {
        SetAgentLoggingLevelEvent eq1 = new SetAgentLoggingLevelEvent("user", "guid", 12345, 20000);
        // eq2 differs in user, agent OID and level (5000, TRACE, against 20000, INFO), yet still
        // equals eq1, since only GUID and action request are compared.
        SetAgentLoggingLevelEvent eq2 = new SetAgentLoggingLevelEvent("other_user", "guid", 56789, 5000);
        SetAgentLoggingLevelEvent notEq1 = new SetAgentLoggingLevelEvent("user", "other_guid", 12345, 20000);

        eq1.setActionRequest(55555);
        eq2.setActionRequest(55555);
        notEq1.setActionRequest(55555);

        assertFalse(eq1.equals(null));
        assertFalse(eq1.equals(new Object()));
        assertTrue(eq1.equals(eq1));
        assertTrue(eq1.equals(eq2));
        assertTrue(eq2.equals(eq1));
        assertFalse(eq1.equals(notEq1));

        // Only the action request now differs, 55555 against 66666, and that alone makes the
        // events unequal.
        eq2.setActionRequest(66666);
        assertFalse(eq1.equals(eq2));
    }

    public void testSetActionCode()
    {
        event.setActionCode();
        assertEquals(102, event.getActionCode());
    }

    public void testConstructor()
    {
        event = new SetAgentLoggingLevelEvent("user", "guid", 12345, 20000);
        assertEquals("user", event.getUser());
        assertEquals("guid", event.getGUID());
        assertEquals(12345, event.getAgentOID());
        // 20000 is INFO, one of the accepted levels, so it reads back unchanged rather than
        // through the fallback.
        assertEquals(20000, event.getLevel());
    }

    public void testSetLevel()
    {
        // The three values are log4j's INFO, TRACE and DEBUG integers, the only ones setLevel
        // keeps as given.
        event.setLevel(20000);
        assertEquals(20000, event.getLevel());
        event.setLevel(5000);
        assertEquals(5000, event.getLevel());
        event.setLevel(10000);
        assertEquals(10000, event.getLevel());

        // Now set it to something not valid - should default to 20000
        event.setLevel(-1);
        assertEquals(20000, event.getLevel());
    }

    public void testSetAgentOID()
    {
        event.setAgentOID(34567);
        assertEquals(34567, event.getAgentOID());
    }

    public void testGetActionString()
    {
        assertEquals("SetAgentLoggingLevelEvent", event.getActionString());
    }
}

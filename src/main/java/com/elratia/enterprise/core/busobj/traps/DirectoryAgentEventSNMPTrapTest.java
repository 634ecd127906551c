/*
 * Checks that DirectoryAgentEventSNMPTrap accepts only directory event types and maps each of 201
 * to 204 onto trap types 16 to 19. The remaining tests set a field on the trap from setUp and read
 * it back through the getter inherited from AgentEventSNMPTrap.
 */
package com.elratia.enterprise.core.busobj.traps;

import junit.framework.TestCase;

public class DirectoryAgentEventSNMPTrapTest extends TestCase
{

    DirectoryAgentEventSNMPTrap trap;

    /*
     * @see TestCase#setUp()
     */
    @Override
    protected void setUp() throws Exception
    {
        super.setUp();
        // 201 is a valid directory type, mapped to trap type 16, so setUp itself does not throw.
        trap = new DirectoryAgentEventSNMPTrap(201);
    }

    /*
     * @see TestCase#tearDown()
     */
    @Override
    protected void tearDown() throws Exception
    {
        trap = null;
        super.tearDown();
    }

    public void testConstructorRejectsNonDirectoryType()
    {
        try
        {
            // The test treats 302 as a non-directory type, so the constructor's category check
            // must throw IllegalArgumentException before any type is set.
            new DirectoryAgentEventSNMPTrap(302);
            fail("Constructor accepted non-directory type");
        }
        catch (IllegalArgumentException iae)
        {
            // as expected
        }
    }

    public void testConstructorHandlesAllValidTypes()
    {
        DirectoryAgentEventSNMPTrap trap = null;

        trap = new DirectoryAgentEventSNMPTrap(201);
        assertEquals(16, trap.getType());

        trap = new DirectoryAgentEventSNMPTrap(202);
        assertEquals(17, trap.getType());

        trap = new DirectoryAgentEventSNMPTrap(203);
        assertEquals(18, trap.getType());

        // 204 reaches the final else branch, which sets 19 for any directory type other than the
        // first three.
        trap = new DirectoryAgentEventSNMPTrap(204);
        assertEquals(19, trap.getType());
    }

    public void testGetEventName()
    {
        trap.setEventName("event_name");

        assertEquals("event_name", trap.getEventName());
    }

    public void testGetEventType()
    {
        trap.setEventType("event_type");

        assertEquals("event_type", trap.getEventType());
    }

    public void testGetEventID()
    {
        trap.setEventID(56789);

        assertEquals(56789, trap.getEventID());
    }

    public void testGetAgentName()
    {
        trap.setAgentName("agent_name");

        assertEquals("agent_name", trap.getAgentName());
    }

    public void testGetAgentID()
    {
        trap.setAgentID(456789);

        assertEquals(456789, trap.getAgentID());
    }

    public void testGetEventData()
    {
        trap.setEventData("event_data");

        assertEquals("event_data", trap.getEventData());
    }

}

/*
 * JUnit 3 tests for the stop-restart event, where setUp builds a fresh event for user, guid and
 * agent 12345 before each test and tearDown drops it, so a test that changes the event cannot
 * affect another. They check the equality rules, the 101 action code, that a single agent id and
 * an array of ids both read back as arrays, and that the action string comes from the stop event.
 */
package com.elratia.enterprise.core.busobj.actions;

import junit.framework.TestCase;

public class AgentStopRestartEventTest extends TestCase {

    private AgentStopRestartEvent ase;
    
    protected void setUp() throws Exception {
        super.setUp();
        // The int literal 12345 widens to long, which selects the single-agent constructor.
        ase = new AgentStopRestartEvent("user", "guid", 12345);
    }

    protected void tearDown() throws Exception {
        ase = null;
        super.tearDown();
    }

    public void testEqualsObject() {
        
        AgentStopRestartEvent ase1 = new AgentStopRestartEvent("user", "guid", 12345);
        AgentStopRestartEvent ase2 = new AgentStopRestartEvent("user", "guid", 12345);
        AgentStopRestartEvent ase3 = new AgentStopRestartEvent("user", "not_same_guid", 12345);
        
        // All three events share request 2345, so only the GUID separates ase3 from ase1.
        ase1.setActionRequest(2345);
        ase2.setActionRequest(2345);
        ase3.setActionRequest(2345);
        
        // Null test
        assertFalse(ase1.equals(null));
        
        // Class test
        assertFalse(ase1.equals(new Object()));
        
        // Same object reference test
        assertTrue(ase1.equals(ase1));
        
        // Equal object test.
        assertTrue(ase1.equals(ase2));
        assertTrue(ase2.equals(ase1));
        
        // Test GUID not equal.
        assertFalse(ase1.equals(ase3));
        
        //Test action request not equal.
        ase2.setActionRequest(3456);
        // The GUID is the same but the request is 3456 against 2345, and the events are still
        // unequal, so both fields must match.
        assertFalse(ase1.equals(ase2));
    }

    public void testSetActionCode() {

        ase.setActionCode();
        assertEquals(101, ase.getActionCode());
    }

    public void testAgentStopRestartEventSingleAgent() {
        AgentStopRestartEvent sre = new AgentStopRestartEvent("user", "guid", 12345);
        
        long[] actual;
        
        actual = sre.getAgentOid();
        // Even the single-id constructor is expected to yield a one-element array.
        assertEquals(1, actual.length);
        assertEquals(12345, actual[0]);
    }

    public void testAgentStopRestartEventMultipleAgents() {
        long[] oids = {12345, 23456, 34567};
        AgentStopRestartEvent sre = new AgentStopRestartEvent("user", "guid", oids);
        
        long[] actual = sre.getAgentOid();
        assertEquals(3, actual.length);
        assertEquals(12345, actual[0]);
        assertEquals(23456, actual[1]);
        assertEquals(34567, actual[2]);
    }

    
    public void testSetAgentOidSingle() {

        ase.setAgentOid(12345);
        long[] actual = ase.getAgentOid();
        assertEquals(1, actual.length);
        assertEquals(12345, actual[0]);
    }

    public void testSetAgentOidArray() {

        long[] oids = {12345, 23456, 34567};
        
        ase.setAgentOid(oids);
        
        long[] actual = ase.getAgentOid();
        assertEquals(3, actual.length);
        assertEquals(12345, actual[0]);
        assertEquals(23456, actual[1]);
        assertEquals(34567, actual[2]);
    }
    
    public void testDeprecatedDefaultConstructorExists() {

        // Only checks that the no-argument constructor can still be called.
        ase = new AgentStopRestartEvent();
        assertNotNull(ase);
    }

    public void testGetActionString() {
        // The restart event defines no getActionString of its own, so the test expects the
        // parent's name rather than a restart-specific one.
        assertEquals("AgentStopEvent", ase.getActionString());
    }
}

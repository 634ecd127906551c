/*
 * JUnit 3 tests for the agent-updated event. setUp gives each test a fresh no-argument instance
 * for the action code, agent id and action string checks, while equality uses instances built
 * separately.
 */
package com.elratia.enterprise.core.busobj.actions;

import junit.framework.TestCase;

public class AgentUpdatedEventTest extends TestCase {

    private AgentUpdatedEvent event;
    
    protected void setUp() throws Exception {
        super.setUp();
        
        event = new AgentUpdatedEvent();
    }

    protected void tearDown() throws Exception {
        event = null;
        super.tearDown();
    }

    public void testEqualsObject() {
        
        AgentUpdatedEvent event1 = new AgentUpdatedEvent("user", "guid", 12345);
        AgentUpdatedEvent event2 = new AgentUpdatedEvent("user", "guid", 12345);
        // event3 differs from event1 only by GUID, so it isolates the GUID check.
        AgentUpdatedEvent event3 = new AgentUpdatedEvent("user", "some_other_guid", 12345);
        
        event1.setActionRequest(5432);
        event2.setActionRequest(5432);
        event3.setActionRequest(5432);
        
        // Null test
        assertFalse(event1.equals(null));
        
        // Class test
        assertFalse(event1.equals(new Object()));
        
        // Same object reference test
        assertTrue(event1.equals(event1));
        
        // Equal object test.
        assertTrue(event1.equals(event2));
        assertTrue(event2.equals(event1));
        
        // Test GUID not equal.
        assertFalse(event1.equals(event3));
        
        //Test action request not equal.
        event2.setActionRequest(7654);
        assertFalse(event1.equals(event2));
    }

    public void testSetActionCode() {
        event.setActionCode();
        assertEquals(104, event.getActionCode());
    }

    public void testSetAgentOID() {
        event.setAgentOID(12345);
        // The id makes a round trip through the setter and getter with no other processing.
        assertEquals(12345, event.getAgentOID());
    }
    
    public void testGetActionString() {
        assertEquals("AgentUpdatedEvent", event.getActionString());
    }
}

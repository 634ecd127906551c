/*
 * Checks that the process started and ended event types give trap types 20 and 21 with the
 * matching description, and that any other type is refused.
 */
package com.elratia.enterprise.core.busobj.traps;

import junit.framework.TestCase;

/**
 * Tests the process agent event trap's type mapping.
 */
public class ProcessAgentEventSNMPTrapTest extends TestCase {

    public void testProcessTypesGiveTrapTypes() {
        assertEquals(20, new ProcessAgentEventSNMPTrap(301).getType());
        assertEquals(21, new ProcessAgentEventSNMPTrap(302).getType());
        assertEquals("Process Ended", new ProcessAgentEventSNMPTrap(302).getEventType());
    }

    public void testConstructorRejectsNonProcessType() {
        try {
            // Only an IllegalArgumentException lets this test pass.
            new ProcessAgentEventSNMPTrap(101);
            fail("Constructor accepted a file event type");
        } catch (IllegalArgumentException expected) {
        }
    }
}

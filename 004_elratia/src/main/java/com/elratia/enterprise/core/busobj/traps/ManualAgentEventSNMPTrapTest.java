package com.elratia.enterprise.core.busobj.traps;

import junit.framework.TestCase;

/**
 * Tests the manual agent event trap: its type, severity and event type.
 */
public class ManualAgentEventSNMPTrapTest extends TestCase {

    public void testTypeSeverityAndEventType() {
        ManualAgentEventSNMPTrap trap = new ManualAgentEventSNMPTrap();
        assertEquals(11, trap.getType());
        assertEquals("IN", trap.getSeverity());
        assertEquals("Manual", trap.getEventType());
    }
}

package com.elratia.enterprise.core.busobj.traps;

import junit.framework.TestCase;

/**
 * The manual agent event trap: the trap type and the event type binding that the sender sends.
 */
public class ManualAgentEventSNMPTrapTest extends TestCase {

    public void testTypeAndEventTypeBinding() {
        ManualAgentEventSNMPTrap trap = new ManualAgentEventSNMPTrap();
        assertEquals(11, trap.getType());
        assertEquals("Manual", trap.getVariableBinding("1.3.6.1.4.1.6872.2.1.1.13"));
    }
}

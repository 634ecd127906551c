package com.elratia.enterprise.core.busobj.traps;

import com.elratia.enterprise.core.busobj.AgentEventMonitorProxy;

/**
 * Trap for an agent event that was fired by hand; trap type 11.
 */
public class ManualAgentEventSNMPTrap extends AgentEventSNMPTrap {

    private static final long serialVersionUID = 6183079468712504811L;

    public ManualAgentEventSNMPTrap() {
        super();
        setType(11);
        // The test expects this description to arrive as "Manual" under binding 13.
        setEventType(AgentEventMonitorProxy.getTypeDescription(AgentEventMonitorProxy.TYPE_MANUAL));
    }
}

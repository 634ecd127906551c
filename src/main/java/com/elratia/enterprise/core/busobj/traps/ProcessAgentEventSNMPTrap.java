package com.elratia.enterprise.core.busobj.traps;

import com.elratia.enterprise.core.busobj.AgentEventMonitorProxy;

/**
 * Agent event trap limited to process event types: started (301) gives trap type 20, ended (302)
 * trap type 21.
 */
public class ProcessAgentEventSNMPTrap extends AgentEventSNMPTrap {

    private static final long serialVersionUID = -4851703262911357220L;

    /**
     * @throws IllegalArgumentException when the agent event type is not a process event type
     */
    public ProcessAgentEventSNMPTrap(int agentEventType) {
        super();
        if (AgentEventMonitorProxy.getTypeCategory(agentEventType) != AgentEventMonitorProxy.TYPE_PROCESS) {
            throw new IllegalArgumentException("Type " + agentEventType + " is not valid for Process Type.");
        }
        if (agentEventType == AgentEventMonitorProxy.TYPE_PROCESS_STARTED) {
            setType(20);
        } else {
            // Every process type other than started gets 21. The category check above keeps types
            // of other categories out.
            setType(21);
        }
        // The description, not the number, goes into the event type binding.
        setEventType(AgentEventMonitorProxy.getTypeDescription(agentEventType));
    }
}

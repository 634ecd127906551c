package com.elratia.enterprise.core.busobj.traps;

import com.elratia.enterprise.core.busobj.AgentEventMonitorProxy;

/**
 * Agent event trap limited to directory event types, with trap types 16 to 19.
 */
public class DirectoryAgentEventSNMPTrap extends AgentEventSNMPTrap
{

    /**
     * Construct the object for a directory event type.
     *
     * @param agentEventType
     * @pre Type must be valid for Directory events
     * @post The object will be passed into a send trap call for delivery.
     * @excepts IllegalArgumentException will be thrown if the type is not valid for Directories
     */
    public DirectoryAgentEventSNMPTrap(int agentEventType)
    {
        // Rejects any type outside category 2 before a trap type or event type is set.
        if (AgentEventMonitorProxy.getTypeCategory(agentEventType) != AgentEventMonitorProxy.TYPE_DIR)
        {
            throw new IllegalArgumentException("Type " + agentEventType + " is not valid for Directory Type.");
        }

        // Directory event types 201-204 map to trap types 16-19.
        if (agentEventType == AgentEventMonitorProxy.TYPE_DIR_ADDED)
        {
            setType(16);
        }
        else if (agentEventType == AgentEventMonitorProxy.TYPE_DIR_REMOVED)
        {
            setType(17);
        }
        else if (agentEventType == AgentEventMonitorProxy.TYPE_DIR_CHANGED)
        {
            setType(18);
        }
        else
        {
            setType(19);
        }

        // The event type binding carries the proxy's description of the event type, not the
        // number.
        setEventType(AgentEventMonitorProxy.getTypeDescription(agentEventType));
    }

}

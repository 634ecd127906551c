package com.elratia.enterprise.core.busobj.traps;

import com.elratia.enterprise.core.busobj.AgentEventMonitorProxy;

/**
 * This is a class of SNMP trap that is caused by a file agent event.
 *
 */
public class FileAgentEventSNMPTrap extends AgentEventSNMPTrap {
    /**
     * @param type The type of agent event this SNMP trap is for
     *
     * @see AgentEventMonitorProxy#getTypeCategory(int)
     */
    public FileAgentEventSNMPTrap(int type) {
        super();

        // Only agent event types of category 1 (file events) are accepted.
        if (AgentEventMonitorProxy.getTypeCategory(type) != AgentEventMonitorProxy.TYPE_FILE) {
            throw new IllegalArgumentException("Type " + type + " is not valid for File Type.");
        }

        // Map the agent event type onto the trap type.
        if (type == AgentEventMonitorProxy.TYPE_FILE_ADDED) {
            setType(12);
        } else if (type == AgentEventMonitorProxy.TYPE_FILE_REMOVED) {
            setType(13);
        } else if (type == AgentEventMonitorProxy.TYPE_FILE_CHANGED) {
            setType(14);
        } else {
        	setType(15);
        }
        
        // The event type text comes from the agent type, not from the trap type it was mapped to.
        setEventType(AgentEventMonitorProxy.getTypeDescription(type));

	}

}

package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.util.RelMod;
import com.elratia.enterprise.core.busobj.AgentEventMonitor;

/**
 * The agent side of agent event monitors: holds the monitors the server sends and fires events.
 */
public interface AgentEventMonitorAM extends IAbstractManager {

    /** Agents above this level take monitors that carry the agent OID themselves. */
    public static final RelMod RELMOD0202 = new RelMod(2, 2);

    public AgentEventMonitor[] getMonitors();

    public boolean isTransferringData();

    public void setMonitors(AgentEventMonitor[] monitors);

    /**
     * Overload that also passes the agent OID; RELMOD0202 marks the agents that take monitors
     * carrying it.
     */
    public void setMonitors(AgentEventMonitor[] monitors, long agentOID);

    public void fireEvent(AgentEventMonitor monitor, char eventType, String eventInfo);
}

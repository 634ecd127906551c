/*
 * Declares lookups of monitor definitions by object id or by name on a caller-supplied connection,
 * as a full list, per agent and per agent group. It also declares a yes/no check on one agent
 * proxy.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.AgentEventMonitor;
import com.elratia.enterprise.core.busobj.AgentProxy;

import java.sql.Connection;

/**
 * Data manager for agent event monitor definitions.
 */
public interface AgentEventMonitorDM extends IAbstractManager {

    public AgentEventMonitor get(long oid, Connection conn) throws ResourceUnavailableException, DataException;

    public AgentEventMonitor get(String name, Connection conn) throws ResourceUnavailableException, DataException;

    public AgentEventMonitor[] getList() throws ResourceUnavailableException, DataException;

    public boolean isAgentUsed(AgentProxy agent) throws ResourceUnavailableException;

    /**
     * The refresh manager is handed in from outside together with a flag for whether this side is
     * connected to the server.
     */
    public void setAgentEventRefreshAM(boolean connectedToEntServer, AgentEventRefreshAM eventRefreshAM);

    /**
     * A failure to synchronize one agent is reported as RefreshNotificationException rather than
     * as a data error.
     */
    public void synchronizeEventsOnAgent(long agentOID) throws RefreshNotificationException;

    public AgentEventMonitor[] getEventsForAgent(long agentOID) throws ResourceUnavailableException;

    public AgentEventMonitor[] getAgentEventMonitorsByAgentGroupId(long agentGroupId) throws ResourceUnavailableException, DataException;
}

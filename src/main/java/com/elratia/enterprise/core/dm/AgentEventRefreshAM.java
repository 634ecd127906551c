package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.IAbstractManager;

/**
 * Sends an agent its current event monitors again.
 */
public interface AgentEventRefreshAM extends IAbstractManager {

    /**
     * agentOID names the agent to refresh; any failure comes back as ActionFailedException.
     */
    public void refreshEventsForAgent(long agentOID) throws ActionFailedException;
}

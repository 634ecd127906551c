package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.AgentEventHistory;

/**
 * Takes the agent events an agent sends to the server; returns the ids given to them.
 */
public interface AgentEventHistoryAM extends IAbstractManager {

    /**
     * Events go in as one array and their ids come back as one array.
     */
    public long[] sendEvents(AgentEventHistory[] agentEventHistoryList) throws ResourceUnavailableException;
}

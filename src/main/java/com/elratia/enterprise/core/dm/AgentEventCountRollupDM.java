/*
 * Declares a write of one agent event count and a manual purge of the counts.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;

import java.sql.Connection;

/**
 * Keeps the counts of agent events per type and period.
 */
public interface AgentEventCountRollupDM extends IAbstractManager {

    /**
     * The connection comes from the caller, while the purge below takes no connection parameter.
     */
    public void saveAgentEventCount(Connection connection, int eventType, long timestamp) throws ResourceUnavailableException, DataException;

    public void manualAgentEventPurge(long purgeTime) throws ResourceUnavailableException, DataException;
}

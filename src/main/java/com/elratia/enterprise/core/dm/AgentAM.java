package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.IAbstractManager;

/**
 * Actions on a running agent: stop it (optionally to restart) or shut it down for an update.
 */
public interface AgentAM extends IAbstractManager {

    /**
     * Returns a message string; autoRestart chooses whether the agent comes back after stopping.
     */
    public String stop(boolean autoRestart) throws ActionFailedException;

    public String shutdownAndUpdate() throws ActionFailedException;
}

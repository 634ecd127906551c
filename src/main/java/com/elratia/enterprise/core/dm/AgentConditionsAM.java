package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.tl.PeerID;

/**
 * Checks the preconditions of a job in the job-conditions process.
 */
public interface AgentConditionsAM extends IAbstractManager {

    /**
     * The agent whose job conditions this manager checks.
     */
    public void setConnectedAgentPeerID(PeerID thisAgent);

    public int getCurrentState();

    /**
     * Checks the conditions of one job for the given user number; the boolean gives the outcome.
     */
    public boolean processJobConditions(long jobNumber, long userNumber);
}

package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.tl.PeerID;
import com.elratia.enterprise.core.cmdlineobj.AgentCommand;
import com.elratia.enterprise.core.cmdlineobj.AgentCommandReply;

/**
 * Runs commands sent to the server by agents (command-line requests) and takes agent error
 * reports.
 */
public interface AgentCommandAM extends IAbstractManager {

    /**
     * agentIdentifier names the agent the command came from.
     */
    public AgentCommandReply executeCommand(AgentCommand command, PeerID agentIdentifier) throws ActionFailedException;

    /**
     * Takes only message text, with no agent identity and no declared exception.
     */
    public void notifyServerOfAgentError(String message);
}

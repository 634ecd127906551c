/*
 * Agent-side manager that turns stop and update requests into a shutdown through the manager
 * registered as ENTERPRISE.LocalAgentAM, passing the peer's shutdown command. The two methods
 * differ only in the exit code they pass.
 */
package com.elratia.enterprise.module;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.enterprise.core.dm.AgentAM;
import com.elratia.enterprise.peer.AgentPeer;
import com.elratia.enterprise.peer.LocalAgentAM;

import org.apache.log4j.Logger;

public class AgentAMImpl extends AbstractManager implements AgentAM {
	private static final Logger logger = Logger.getLogger(AgentAMImpl.class);

	private AgentPeer peer;

	AgentAMImpl(AgentPeer agent) {
		peer = agent;
		setName("ENTERPRISE.AgentAM");
	}

	@Override
	public String stop(boolean autoRestart) throws ActionFailedException {
		logger.warn("Shutdown requested, restart = " + autoRestart);
		LocalAgentAM localAgentAM = (LocalAgentAM) ManagerRegistry.getManager("ENTERPRISE.LocalAgentAM");
		// Exit code is 0 for a plain stop and 1 when a restart is asked for; shutdownAndUpdate
		// passes 2, so the three requests reach shutdown with distinct codes.
		int exitCode = 0;
		if (autoRestart) {
			exitCode = 1;
		}
		return localAgentAM.shutdown(true, exitCode, peer.getShutdownCommand());
	}

	@Override
	public String shutdownAndUpdate() throws ActionFailedException {
		logger.warn("Shutdown and auto-update requested.");
		LocalAgentAM localAgentAM = (LocalAgentAM) ManagerRegistry.getManager("ENTERPRISE.LocalAgentAM");
		return localAgentAM.shutdown(true, 2, peer.getShutdownCommand());
	}

}

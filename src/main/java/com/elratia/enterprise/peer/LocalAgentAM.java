/*
 * Contract for the local agent manager, with NAME as its manager name. It covers firing manual
 * events, shutting down with optional restart or update, saving diagnostics, running agent
 * commands and loading the agent's managers.
 */
package com.elratia.enterprise.peer;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.enterprise.core.cmdlineobj.AgentCommand;
import com.elratia.enterprise.core.cmdlineobj.AgentCommandReply;

public interface LocalAgentAM extends IAbstractManager {
	String NAME = "ENTERPRISE.LocalAgentAM";

	public static final int NO_RESTART = 0;
	public static final int RESTART = 1;
	public static final int UPDATE = 2;

	public String fireManualEvent(String name) throws ActionFailedException;

	/**
	 * There are two shutdown forms: one takes separate restart and update flags, the other takes a
	 * restart flag plus an int mode.
	 */
	public String shutdown(boolean restart, boolean update, String user) throws ActionFailedException;

	public String shutdown(boolean restart, int restartMode, String user) throws ActionFailedException;
	
	public String saveDiagnostics() throws ActionFailedException;

	public AgentCommandReply executeAgentCommand(AgentCommand command) throws ActionFailedException;
	
	/**
	 * Load the agent managers
	 * 
	 * @throws ActionFailedException
	 */
	public void loadManagers() throws ActionFailedException;	

}

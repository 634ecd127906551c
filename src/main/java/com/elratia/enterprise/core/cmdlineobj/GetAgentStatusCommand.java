package com.elratia.enterprise.core.cmdlineobj;

import com.elratia.common.core.access.ActionFailedException;

/**
 * Command line command that requests the agent's status. It takes no parameters.
 */
public class GetAgentStatusCommand
		extends AgentCommand {
	private static final long serialVersionUID = 5031584469952368530L;
	public static final String COMMAND_NAME = "GETSTATUS";

	/* (non-Javadoc)
	 * @see com.elratia.enterprise.core.cmdlineobj.AgentCommand#getCommandInfo()
	 */
	@Override
	protected String getCommandInfo() {
		// The empty info string shows up as "Info()" in the log description.
		return "";
	}

	/* (non-Javadoc)
	 * @see com.elratia.enterprise.core.cmdlineobj.AgentCommand#getCommandName()
	 */
	@Override
	public String getCommandName() {
		return COMMAND_NAME;
	}

	/* (non-Javadoc)
	 * @see com.elratia.enterprise.core.cmdlineobj.AgentCommand#parseParameters(java.lang.String[])
	 */
	@Override
	public void parseParameters(String[] parms)
			throws ActionFailedException {
	}

	/* (non-Javadoc)
	 * @see com.elratia.enterprise.core.cmdlineobj.AgentCommand#validate()
	 */
	@Override
	public void validate()
			throws ActionFailedException {
		return;
	}
}

/*
 * Agent-ending notification command that takes no parameters, performs no validation and reports
 * the fixed name "AGENT_ENDING" plus fixed info text for log descriptions.
 */
package com.elratia.enterprise.core.cmdlineobj;

import com.elratia.common.core.access.ActionFailedException;

public class AgentEndingCommand extends AgentCommand {

    private static final long serialVersionUID = 1572709089828163086L;

    public static final String COMMAND_NAME = "AGENT_ENDING";

    /**
     * Never reads parms, so null or any array is accepted.
     */
    public void parseParameters(String[] parms) throws ActionFailedException {
        // No parameters to be parsed
    }

    @Override
    protected String getCommandInfo() {
        return "Agent Ending Notification";
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    public void validate() throws ActionFailedException {
        // No validation to be done
    }
}

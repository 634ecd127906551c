/*
 * Pairs a command-set command with a command number and a follow-up action code. It can also carry
 * flags for hidden input and for flushing before the follow-up, plus an optional copy-file
 * definition. The constructor sets only the number, the command and the action; the other fields
 * stay false or null until their setters are called. ProcessUtil builds entries with command
 * number -10 and action NOTHING for the steps it inserts.
 */
package com.elratia.enterprise.module.exec;

import com.elratia.enterprise.core.busobj.AgentCopyFileDefinition;
import com.elratia.enterprise.core.busobj.CommandSetCommand;

/**
 * This class unites a commandset command with an action to be taken after the
 * successful completion of the command.
 */
class ProcessCommand
{
    public static final int NOTHING = 0;
    public static final int WAIT_FOR_LOG_FILE_GROWTH = 10;
    /**
     * Equals WAIT_FOR_LOG_FILE_GROWTH plus 4 (10 + 4 = 14).
     */
    public static final int WAIT_FOR_LOG_FILE_GROWTH_PLUS_4 = 14;
    public static final int ECHO_COMPLETION = 20;
    public static final int PARSE_PROCESS_ID = 40;
    public static final int PARSE_FILEREAD = 50;

    /**
     * These negative values form a group apart from the non-negative follow-up codes above.
     */
    public static final int JOB_INIT = -1;
    public static final int AGENT_OUTPUT = -2;
    public static final int AGENT_CONDITIONS = -3;

    /**
     * One shared instance made by the private constructor, so its number and action are 0 and its
     * command is null; callers such as convertBIFS check getCommand() for null.
     */
    static final ProcessCommand MARKER_INSTANCE = new ProcessCommand();
    private int commandNumber;
    private CommandSetCommand csc;
    private boolean isInputHidden;
    private int followupAction;
    private AgentCopyFileDefinition acfd;
    private boolean flushBeforeFollowup;

    private ProcessCommand()
    {

    }

    ProcessCommand(int commandNumber, CommandSetCommand csc, int followupAction)
    {
        this.commandNumber = commandNumber;
        this.csc = csc;
        this.followupAction = followupAction;
    }

    /**
     * @return Returns the commandNumber.
     */
    public int getCommandNumber()
    {
        return commandNumber;
    }

    /**
     * @return Returns the csc.
     */
    public CommandSetCommand getCommand()
    {
        // Returns the held object itself, so ProcessUtil's setCommandString calls change the
        // command this entry will run.
        return csc;
    }

    /**
     * @return Returns the followupAction.
     */
    public int getFollowupAction()
    {
        return followupAction;
    }

    /**
     * @return Returns the isInputHidden.
     */
    public boolean isInputHidden()
    {
        return isInputHidden;
    }

    /**
     * @param isInputHidden
     *            The isInputHidden to set.
     */
    public void setInputHidden(boolean isInputHidden)
    {
        this.isInputHidden = isInputHidden;
    }

    public AgentCopyFileDefinition getAgentCopyFileDefinition()
    {
        return acfd;
    }

    public void setAgentCopyFileDefinition(AgentCopyFileDefinition acfd)
    {
        this.acfd = acfd;
    }

    public boolean getFlushBeforeFollowup()
    {
        return flushBeforeFollowup;
    }

    public void setFlushBeforeFollowup(boolean flushBeforeFollowup)
    {
        this.flushBeforeFollowup = flushBeforeFollowup;
    }
}

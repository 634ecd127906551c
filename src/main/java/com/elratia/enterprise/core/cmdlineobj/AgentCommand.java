/*
 * Abstract base for commands sent to an agent. The static factory turns a command ID string into a
 * fresh concrete subclass. Each subclass supplies its name, info text, parameter parsing and
 * validation, while this base holds the request timestamp, agent and enterprise server names and
 * the initiating agent. getLogDescription joins the subclass's name and info with the formatted
 * timestamp, and toString returns that same text.
 */
package com.elratia.enterprise.core.cmdlineobj;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.util.DateTranslator;
import com.elratia.common.tl.PeerID;
import com.elratia.enterprise.core.busobj.EnterpriseVersionedObject;

import java.util.Date;

public abstract class AgentCommand extends EnterpriseVersionedObject {


    private static final long serialVersionUID = 4920171775872585423L;

    /**
     * Compares cmdID against fixed IDs one after another, case-sensitively, and returns a new
     * instance for the first match. For example "FTP" matches through
     * FileTransferCommand.COMMAND_NAME, while "sendmsg" or AgentEndingCommand's "AGENT_ENDING"
     * falls through to ActionFailedException. A null cmdID throws NullPointerException from the
     * first equals call.
     */
    public static AgentCommand loadAgentCommand(String cmdID) throws ActionFailedException {

    	if (cmdID.equals("SENDMSG"))
    	    return new SendMessageCommand();
    	else if (cmdID.equals("GETACTIVITY"))
    	    return new GetActivityCommand();
    	else if (cmdID.equals("GETSTATUS"))
    	    return new GetAgentStatusCommand();
    	else if (cmdID.equals("ROVAR"))
    		return new SkybotVariableCommand();
    	else if (cmdID.equals(FileTransferCommand.COMMAND_NAME))
    		return new FileTransferCommand();
    	else if (cmdID.equals("IMPORTCRON"))
    		return new ImportCronCommand();
    	else if (cmdID.equals("REPORT"))
    		return new ReportCommand();
    	else if (cmdID.equals(InformaticaCommand.COMMAND_NAME))
    		return new InformaticaCommand();
    	else
    	    throw new ActionFailedException("Undefined Command ID: " + cmdID);
        }

    /**
     * Field initializers run before this body, so the 0 default is always replaced by the current
     * epoch-millisecond time.
     */
    public AgentCommand() {
        requestTimestamp = System.currentTimeMillis();
    }

    /**
     * Takes the caller's epoch-millisecond value in place of the current time.
     */
    public AgentCommand(long timestamp) {
        this.requestTimestamp = timestamp;
    }


    /**
     * Text placed inside the Info(...) part of getLogDescription.
     */
    protected abstract String getCommandInfo();

    public abstract String getCommandName();

    public abstract void validate() throws ActionFailedException;

    /**
     * Subclasses decide what parms means: FileTransferCommand hands it to its details object, and
     * AgentEndingCommand ignores it, even when it is null.
     */
    public abstract void parseParameters(String[] parms) throws ActionFailedException;

    private long requestTimestamp = 0;                                  // Time request was created
    private String agentName = null;                                    // Name of agent
    private String enterpriseServerName = null;                         // Name of enterprise server
	private PeerID initiatingAgent = null;								// The agent that invoked the command

    public long getRequestTimestamp() {
        return requestTimestamp;
    }

    public void setRequestTimestamp(long requestTimestamp) {
        this.requestTimestamp = requestTimestamp;
    }

    /**
     * An unset or null name comes back as "", so callers can compare or concatenate without null
     * checks.
     */
    public String getAgentName() {
        if (agentName == null)
            return "";
        else
            return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getEnterpriseServerName() {
        if (enterpriseServerName == null)
            return "";
        else
            return enterpriseServerName;
    }

    public void setEnterpriseServerName(String enterpriseServerName) {
        this.enterpriseServerName = enterpriseServerName;
    }

    /**
     * For FileTransferCommand this produces "Agent Command(FTP) Info(<details text>) Agent
     * Timestamp(<date>)". A timestamp of 0 is formatted as the epoch start.
     */
    public String getLogDescription() {
        return "Agent Command(" + getCommandName() + ")" +
                " Info(" + getCommandInfo() + ")" +
                " Agent Timestamp(" + DateTranslator.formatDateTime(new Date(requestTimestamp)) + ")";
    }

	public String toString() {
		return getLogDescription();
	}

	/**
	 * May return null, unlike the name getters, which substitute "".
	 */
	public PeerID getInitiatingAgent() {
		return initiatingAgent;
	}

	public void setInitiatingAgent(PeerID initiatingAgent) {
		this.initiatingAgent = initiatingAgent;
	}

}

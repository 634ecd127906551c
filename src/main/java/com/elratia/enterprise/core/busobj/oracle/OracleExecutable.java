/*
 * Wraps one OracleCommand for execution, along with the id of the system definition it runs
 * against, the definition object itself, an event id and an agent name-and-port string. The
 * command constructor copies the system definition id from the command once. After that the id,
 * the command and the definition object are separate fields, and no method keeps them in step.
 * Zero in the id field counts as "not set", and the getter then throws instead of returning it.
 */
package com.elratia.enterprise.core.busobj.oracle;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.EnterpriseProxy;

public class OracleExecutable extends EnterpriseProxy {

    private static final long serialVersionUID = -1L;

    private OracleSystemDefinition oracleSystemDefinition;
    private long skybotEventID;
    private String agentNameAndPort;
    private long oracleSystemDefinitionID;
    private OracleCommand oracleCommand;

    /**
     * Constructor.
     * Creates a blank OracleExecutable.
     */
    public OracleExecutable() {

    }

    public OracleSystemDefinition getOracleSystemDefinition() {
        return oracleSystemDefinition;
    }

    public void setOracleSystemDefinition(OracleSystemDefinition oracleSystemDefinition) {
        this.oracleSystemDefinition = oracleSystemDefinition;
    }

    /**
     * Constructor.
     * Creates an OracleExecutable suitable for execution.
     *
     * @param oracleCommand
     *            - the command to be executed
     */
    public OracleExecutable(OracleCommand oracleCommand) {
        // The command is stored before its id is read. A null command is therefore stored, and the
        // next line then throws NullPointerException.
        setOracleCommand(oracleCommand);
        setOracleSystemDefinitionID(oracleCommand.getOracleSystemDefinitionID());

    }

    public void setOracleSystemDefinitionID(long oracleSystemDefinitionID) {
        this.oracleSystemDefinitionID = oracleSystemDefinitionID;
    }

    /**
     * A zero id counts as missing, because zero is also the default for an instance built with the
     * no-argument constructor. Such a value fails with ResourceUnavailableException rather than
     * being returned.
     */
    public long getOracleSystemDefinitionID() throws ResourceUnavailableException {
        if (oracleSystemDefinitionID != 0) {
            return oracleSystemDefinitionID;
        } else {
            throw new ResourceUnavailableException("No OracleSystemDefinitionID found in OracleExecutable.");
        }
    }

    public void setSkybotEventID(long skybotEventID) {
        this.skybotEventID = skybotEventID;
    }

    public long getSkybotEventID() {
        return skybotEventID;
    }

    /**
     * Requires setOracleSystemDefinition to have been called with a non-null definition, or this
     * throws NullPointerException. The definition is not looked up from oracleSystemDefinitionID.
     */
    public String getOracleSystemName() {
        return oracleSystemDefinition.getName();
    }

    /**
     * Sets the way our agent can be identified. This is typically the agent name and port number in the form
     * "agentName:port"
     *
     * @param agentNameAndPort
     */
    public void setAgentNameAndPort(String agentNameAndPort) {
        this.agentNameAndPort = agentNameAndPort;
    }

    public String getAgentNameAndPort() {
        return agentNameAndPort;
    }

    public OracleCommand getOracleCommand() {
        return oracleCommand;
    }

    public void setOracleCommand(OracleCommand oracleCommand) {
        this.oracleCommand = oracleCommand;
    }

}

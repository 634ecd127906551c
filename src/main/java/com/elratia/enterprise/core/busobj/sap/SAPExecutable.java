package com.elratia.enterprise.core.busobj.sap;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.EnterpriseProxy;

/**
 * Bundles what is needed to run one SAP command: the command, its system definition and
 * environment, the event ID and the agent address.
 */
public class SAPExecutable extends EnterpriseProxy {
    private static final long serialVersionUID = -1L;

    private SAPCommand sapCommand;
    private SAPSystemDefinition sapSystemDefinition;
    private SAPSystemEnvironment sapSystemEnvironment;
    private long skybotEventID;
    private String agentNameAndPort;
    private long sapSystemDefinitionID;
    private String commandString;

    public SAPExecutable() {
    }

    /**
     * The command must be non-null; its system definition ID is copied so getSapSystemDefinitionID
     * works without a separate set.
     */
    public SAPExecutable(SAPCommand sapCommand) {
        this.sapCommand = sapCommand;
        setSapSystemDefinitionID(sapCommand.getSAPSystemDefinitionID());
    }

    /**
     * @param sapCommand
     *            The sapCommand to set.
     */
    public void setSapCommand(SAPCommand sapCommand) {
        this.sapCommand = sapCommand;
    }

    /**
     * @return Returns the sapCommand.
     */
    public SAPCommand getSapCommand() {
        return sapCommand;
    }

    /**
     * @param sapSystemDefinition
     *            The systemDefinition to set.
     */
    public void setSapSystemDefinition(SAPSystemDefinition sapSystemDefinition) {
        this.sapSystemDefinition = sapSystemDefinition;
    }

    /**
     * @return Returns the systemDefinition.
     */
    public SAPSystemDefinition getSapSystemDefinition() {
        return sapSystemDefinition;
    }

    /**
     * @return Returns the sapSystemDefinitionID.
     * @throws ResourceUnavailableException
     */
    public long getSapSystemDefinitionID() throws ResourceUnavailableException {
        // Zero counts as unset, so a command or environment whose ID is 0 makes this throw.
        if (sapSystemDefinitionID != 0L) {
            return sapSystemDefinitionID;
        } else {
            throw new ResourceUnavailableException("No SAPSystemDefinitionID found in SAPExecutable.");
        }
    }

    /**
     * @param sapSystemEnvironment
     *            The systemEnvironment to set.
     */
    public void setSapSystemEnvironment(SAPSystemEnvironment sapSystemEnvironment) {
        this.sapSystemEnvironment = sapSystemEnvironment;
        // Replacing the environment also replaces the system definition ID with the environment's,
        // overriding one taken from the command; a null environment throws.
        setSapSystemDefinitionID(sapSystemEnvironment.getSapSystemDefinitionID());
    }

    /**
     * @return Returns the systemEnvironment.
     */
    public SAPSystemEnvironment getSapSystemEnvironment() {
        return sapSystemEnvironment;
    }

    /**
     * @param skybotEventID
     *            The skybotEventID to set.
     */
    public void setSkybotEventID(long skybotEventID) {
        this.skybotEventID = skybotEventID;
    }

    /**
     * @return Returns the skybotEventID.
     */
    public long getSkybotEventID() {
        return skybotEventID;
    }

    public String getSAPSystemName() {
        // Requires setSapSystemDefinition to have been called first, otherwise this throws
        // NullPointerException.
        return sapSystemDefinition.getName();
    }

    /**
     * @param agentNameAndPort
     *            The agentNameAndPort to set.
     */
    public void setAgentNameAndPort(String agentNameAndPort) {
        this.agentNameAndPort = agentNameAndPort;
    }

    /**
     * @return Returns the agentNameAndPort.
     */
    public String getAgentNameAndPort() {
        return agentNameAndPort;
    }

    /**
     * @param sapSystemDefinitionID
     *            The sapSystemDefinitionID to set.
     */
    public void setSapSystemDefinitionID(long sapSystemDefinitionID) {
        this.sapSystemDefinitionID = sapSystemDefinitionID;
    }

    /**
     * @return Returns the commandString.
     */
    public String getCommandString() {
        return commandString;
    }

    /**
     * @param commandString
     *            The commandString to set.
     */
    public void setCommandString(String commandString) {
        this.commandString = commandString;
    }
}

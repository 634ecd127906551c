package com.elratia.enterprise.core.busobj.sap;

/**
 * An SAP command identified by its environment, its system definition and its name; the two ids
 * are longs.
 */
public interface SAPCommand extends SAPObject {
    
    /**
     * Returns the environment id.
     */
    public long getSAPSystemEnvironmentID();
    
    /**
     * Returns the system definition id.
     */
    public long getSAPSystemDefinitionID();
    
    /**
     * Returns the name of the command.
     */
    public String getSAPCommandName();
}

package com.elratia.enterprise.core.busobj.oracle;

/**
 * Common view of an Oracle command, so an executable can hold any kind through one type and read
 * its system definition ID and status.
 */
public abstract interface OracleCommand {

    public enum OracleCommandType {
        CONCURRENT_REQUEST
    }

    public abstract long getOracleSystemDefinitionID();

    public abstract long getOID();

    /**
     * This method returns the type of EBS resource that this command refers to. Currently, there is only one
     * OracleCommandType (Concurrent Request).
     * @return the Oracle resource type being used by this command
     */
    public abstract OracleCommandType getOracleCommandType();

    public abstract void setStatusCode(OracleStatusCode oracleStatusCode);

    public abstract OracleStatusCode getOracleStatusCode();
}

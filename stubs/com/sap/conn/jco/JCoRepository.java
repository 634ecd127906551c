// Stand-in for SAP's JCo connector (not on Maven Central): the function metadata of an SAP system.
package com.sap.conn.jco;

/**
 * Hands out function modules by name.
 */
public interface JCoRepository {

    /** The function of that name, or null if the system has none. */
    JCoFunction getFunction(String name) throws JCoException;
}

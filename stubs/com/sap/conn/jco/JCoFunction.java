// Stand-in for SAP's JCo connector (not on Maven Central): a remote-enabled function module.
package com.sap.conn.jco;

/**
 * A function module with its parameter lists; execute calls it on the SAP system.
 */
public interface JCoFunction {

    String getName();

    void execute(JCoDestination destination) throws JCoException;

    JCoParameterList getImportParameterList();

    JCoParameterList getExportParameterList();

    JCoParameterList getTableParameterList();

    /** The ABAP exceptions the function declares, or null. */
    AbapException[] getExceptionList();

    boolean isAbapClassExceptionEnabled();
}

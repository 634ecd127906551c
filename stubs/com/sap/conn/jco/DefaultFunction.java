// Stand-in for SAP's JCo connector (not on Maven Central): the one implementation of a function.
package com.sap.conn.jco;

/**
 * A function whose parameter lists hold what the caller sets. There is no SAP system to run it
 * on, so execute always fails with a communication error.
 */
class DefaultFunction implements JCoFunction {

    private final String name;
    private final JCoParameterList importList = new DefaultRecord(false);
    private final JCoParameterList exportList = new DefaultRecord(false);
    private final JCoParameterList tableList = new DefaultRecord(false);

    DefaultFunction(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void execute(JCoDestination destination) throws JCoException {
        throw new JCoException(JCoException.JCO_ERROR_COMMUNICATION, "No SAP system: " + name
                + " cannot run on destination " + destination.getDestinationName() + ".");
    }

    public JCoParameterList getImportParameterList() {
        return importList;
    }

    public JCoParameterList getExportParameterList() {
        return exportList;
    }

    public JCoParameterList getTableParameterList() {
        return tableList;
    }

    /** No metadata without an SAP system, so no declared exceptions. */
    public AbapException[] getExceptionList() {
        return null;
    }

    public boolean isAbapClassExceptionEnabled() {
        return false;
    }
}

// Stand-in for SAP's JCo connector (not on Maven Central): a configured SAP system.
package com.sap.conn.jco;

/**
 * An SAP system as configured by the destination data provider.
 */
public interface JCoDestination {

    String getDestinationName();

    String getApplicationServerHost();

    JCoRepository getRepository() throws JCoException;

    /** Asks the system for its attributes, which needs a connection to it; the answer is not kept. */
    void getAttributes() throws JCoException;
}

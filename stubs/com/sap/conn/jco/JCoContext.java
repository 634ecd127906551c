// Stand-in for SAP's JCo connector (not on Maven Central): stateful call sequences.
package com.sap.conn.jco;

/**
 * Marks the start and end of a series of calls that share one SAP session. Without an SAP system
 * there is no session to hold, so both do nothing.
 */
public class JCoContext {

    private JCoContext() {
    }

    public static void begin(JCoDestination destination) throws JCoException {
    }

    public static void end(JCoDestination destination) throws JCoException {
    }
}

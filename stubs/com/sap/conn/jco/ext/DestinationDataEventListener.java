// Stand-in for SAP's JCo connector (not on Maven Central): told when a destination changes.
package com.sap.conn.jco.ext;

/**
 * Told by the provider when the properties of a destination change or are removed.
 */
public interface DestinationDataEventListener {

    void updated(String destinationName);

    void deleted(String destinationName);
}

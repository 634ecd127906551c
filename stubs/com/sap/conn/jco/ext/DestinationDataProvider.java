// Stand-in for SAP's JCo connector (not on Maven Central): supplies the properties of destinations.
package com.sap.conn.jco.ext;

import java.util.Properties;

/**
 * Supplies the connection properties of destinations by name and reports their changes.
 */
public interface DestinationDataProvider {

    String JCO_ASHOST = "jco.client.ashost";
    String JCO_SYSNR = "jco.client.sysnr";
    String JCO_MSHOST = "jco.client.mshost";
    String JCO_R3NAME = "jco.client.r3name";
    String JCO_GROUP = "jco.client.group";
    String JCO_SAPROUTER = "jco.client.saprouter";
    String JCO_CLIENT = "jco.client.client";
    String JCO_USER = "jco.client.user";
    String JCO_PASSWD = "jco.client.passwd";
    String JCO_LANG = "jco.client.lang";
    String JCO_CODPAGE = "jco.client.codepage";

    /** The properties of the destination, or null if it is unknown. */
    Properties getDestinationProperties(String destinationName);

    void setDestinationDataEventListener(DestinationDataEventListener eventListener);

    boolean supportsEvents();
}

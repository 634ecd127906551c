// Stand-in for SAP's JCo connector (not on Maven Central): the one implementation of a destination.
package com.sap.conn.jco;

import com.sap.conn.jco.ext.DestinationDataProvider;

import java.util.Properties;

/**
 * A destination made from the provider's properties. Its repository hands out functions that hold
 * what is set; anything that needs the SAP system itself fails with a communication error.
 */
class DefaultDestination implements JCoDestination {

    private final String name;
    private final Properties properties;

    DefaultDestination(String name, Properties properties) {
        this.name = name;
        this.properties = properties;
    }

    public String getDestinationName() {
        return name;
    }

    public String getApplicationServerHost() {
        return properties.getProperty(DestinationDataProvider.JCO_ASHOST);
    }

    public JCoRepository getRepository() {
        return functionName -> new DefaultFunction(functionName);
    }

    public void getAttributes() throws JCoException {
        throw new JCoException(JCoException.JCO_ERROR_COMMUNICATION, "No SAP system: destination " + name
                + " cannot be reached.");
    }
}

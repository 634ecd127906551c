// Stand-in for SAP's JCo connector (not on Maven Central): looks up destinations.
package com.sap.conn.jco;

import com.sap.conn.jco.ext.Environment;

import java.util.Properties;

/**
 * Gives destinations by name from the registered destination data provider.
 */
public class JCoDestinationManager {

    private JCoDestinationManager() {
    }

    public static JCoDestination getDestination(String name) throws JCoException {
        Properties properties = Environment.getDestinationProperties(name);
        if (properties == null) {
            throw new JCoException(JCoException.JCO_ERROR_CONFIGURATION, "Destination " + name + " does not exist.");
        }
        return new DefaultDestination(name, properties);
    }
}

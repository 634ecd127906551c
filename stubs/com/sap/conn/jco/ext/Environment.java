// Stand-in for SAP's JCo connector (not on Maven Central): the one destination data provider of the JVM.
package com.sap.conn.jco.ext;

import java.util.Properties;

/**
 * Holds the destination data provider; only one may be registered.
 */
public class Environment {

    private static DestinationDataProvider provider;

    private Environment() {
    }

    public static synchronized boolean isDestinationDataProviderRegistered() {
        return provider != null;
    }

    /**
     * Registers the provider. Destinations are read afresh on every lookup, so its change events
     * need no action.
     */
    public static synchronized void registerDestinationDataProvider(DestinationDataProvider newProvider) {
        if (provider != null) {
            throw new IllegalStateException("A DestinationDataProvider is already registered.");
        }
        if (newProvider.supportsEvents()) {
            newProvider.setDestinationDataEventListener(new DestinationDataEventListener() {
                public void updated(String destinationName) {
                }

                public void deleted(String destinationName) {
                }
            });
        }
        provider = newProvider;
    }

    /** The properties of the destination from the registered provider, or null. */
    public static synchronized Properties getDestinationProperties(String destinationName) {
        if (provider == null) {
            throw new IllegalStateException("No DestinationDataProvider is registered.");
        }
        return provider.getDestinationProperties(destinationName);
    }
}

package com.elratia.common.core.dm;

import com.elratia.common.core.access.ManagerRegistry;

/**
 * Looks up common managers in the ManagerRegistry.
 */
public class CommonMRHelper {
    /**
     * The registry name for the lookup; a manager registered under any other name is not found.
     */
    public static final String APPLICATION_CONFIG_MANAGER_NAME = "COMMON.ApplicationConfigManager";

    private CommonMRHelper() {
    }

    /** The configuration manager registered for the application, or null when there is none. */
    public static IApplicationConfigManager getApplicationConfigManager(String application) {
        // A manager of another type registered under this name fails here with ClassCastException.
        return (IApplicationConfigManager) ManagerRegistry.getManager(APPLICATION_CONFIG_MANAGER_NAME, application);
    }
}

/*
 * Starts an AS/400 connection pool under a fixed pool name and then loads the common PCML managers
 * against that pool. The descriptor is filled in first and the service starter brings the pool up.
 * The CommonPCMLLoader runs only after the pool has started, and it is given the same pool name,
 * so its managers draw from the pool just created.
 */
package com.elratia.common.as400;

import com.elratia.common.as400.access.CommonPCMLLoader;
import com.elratia.common.as400.service.AS400ServiceDescriptor;
import com.elratia.common.as400.service.AS400ServiceStarter;
import com.elratia.common.core.access.ManagerLoader;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.service.ServiceException;

public class AS400TestEnv {

    public static final String AS400_POOL_NAME = "AS400_POOL";
    public static final String APPLICATION_NAME = "COMMON";

    public static void start(String ipAddress, String username, String encryptedPassword) throws ResourceUnavailableException {
        // Defaults to a single pooled connection.
        start(ipAddress, username, encryptedPassword, 1);
    }

    public static void start(String ipAddress, String username, String encryptedPassword, int maxConnections) throws ResourceUnavailableException {

        AS400ServiceDescriptor descriptor = new AS400ServiceDescriptor();

        descriptor.setIPAddress(ipAddress);
        descriptor.setUsername(username);
        descriptor.setEncryptedPassword(encryptedPassword);
        descriptor.setName(AS400TestEnv.AS400_POOL_NAME);
        descriptor.setAutoStartup(false);
        // The caller's maxConnections caps the pool size; the one-argument-shorter overload passes
        // 1.
        descriptor.setMaxConnections(maxConnections);

        AS400ServiceStarter starter = new AS400ServiceStarter();

        try {
            starter.startService(descriptor);
        }
        catch (ServiceException serviceException) {
            // Service failures are rewrapped so callers handle only ResourceUnavailableException.
            throw new ResourceUnavailableException("Error starting up AS400 Object pool.", serviceException);
        }

        ManagerLoader pcmlLoader = new CommonPCMLLoader(AS400TestEnv.AS400_POOL_NAME, AS400TestEnv.APPLICATION_NAME);
        pcmlLoader.loadAll();
    }
}

package com.elratia.common.core.access;

/**
 * Finds a manager for a remote target (a peer, an agent, a user identity ...) on behalf of the ManagerRegistry.
 */
public interface ManagerRegistryPlugin {
    /**
     * May return null; the registry turns that into ManagerNotFoundException.
     */
    Object getManager(Object target, String namePrefix) throws ResourceUnavailableException;
}

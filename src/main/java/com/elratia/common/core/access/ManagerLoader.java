package com.elratia.common.core.access;

/**
 * Builds a group of managers and registers them in the ManagerRegistry.
 */
public interface ManagerLoader {
    /**
     * Declared though unchecked, so callers see that loading can fail.
     */
    void loadAll() throws ResourceUnavailableException;
}

package com.elratia.common.core.access;

/**
 * Loader whose managers work on one library (schema); managers are registered as they are, or
 * with the loader's suffix added to their names.
 */
public abstract class GenericManagerLoader implements ManagerLoader {
    private final String library;
    private final String suffix;

    /**
     * @param library the library (schema) the managers work on
     * @param suffix  the suffix registerManagerWithSuffix adds to the names; null for none
     */
    protected GenericManagerLoader(String library, String suffix) {
        this.library = library;
        this.suffix = suffix;
    }

    protected String getLibrary() {
        return library;
    }

    protected void registerManager(AbstractManager manager) {
        // Registered under the manager's own name; a suffix it already has stays.
        ManagerRegistry.registerManager(manager);
    }

    protected void registerManagerWithSuffix(AbstractManager manager) {
        // An empty suffix is like null and leaves the name alone; it is set before registering
        // because the registry keys by getName() at that moment.
        if (suffix != null && suffix.length() > 0) {
            manager.setSuffix(suffix);
        }
        ManagerRegistry.registerManager(manager);
    }
}

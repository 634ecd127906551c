package com.elratia.common.core.access;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The managers of this process, by name. A name may carry a suffix ("name.suffix"), so that one
 * kind of manager is registered once per system or pool; getManagerStartsWith finds it by the
 * name alone. With a plugin set, managers of other peers are found too.
 */
public class ManagerRegistry {
    private static final Logger logger = Logger.getLogger(ManagerRegistry.class);

    /**
     * LinkedHashMap keeps registration order, which decides the manager getManagerStartsWith finds
     * first among suffixed names. Every access locks on this map.
     */
    private static final Map<String, IAbstractManager> managers = new LinkedHashMap<String, IAbstractManager>();

    /**
     * Volatile so a plugin set on one thread is seen by lookups on others, which read it without
     * the map lock.
     */
    private static volatile ManagerRegistryPlugin plugin;

    private ManagerRegistry() {
    }

    /** The plugin that finds managers of other peers; null for local lookups only. */
    public static void setPlugin(ManagerRegistryPlugin newPlugin) {
        plugin = newPlugin;
    }

    /** Registers the manager under its name, replacing one registered under the same name. */
    public static void registerManager(IAbstractManager manager) {
        String name = manager.getName();
        // Checked before storing so that no manager goes in under a null key.
        if (name == null) {
            throw new NullPointerException("The manager " + manager.getClass().getName() + " has no name.");
        }
        synchronized (managers) {
            // A manager replaced here is not told: managerRemoved() is only called by
            // removeManager.
            managers.put(name, manager);
        }
        logger.trace("Registered manager " + name);
    }

    /** Removes the manager and tells it so; returns it, or null if none had that name. */
    public static Object removeManager(String name) {
        IAbstractManager manager;
        synchronized (managers) {
            manager = managers.remove(name);
        }
        if (manager != null) {
            // Called outside the lock, so managerRemoved() may call back into the registry without
            // blocking other threads on the map.
            manager.managerRemoved();
        }
        return manager;
    }

    /** A copy of the registered managers. */
    public static Collection<IAbstractManager> getManagers() {
        synchronized (managers) {
            // Copied under the lock so callers can walk the result while others register or remove
            // managers.
            return new ArrayList<IAbstractManager>(managers.values());
        }
    }

    /** The manager registered under the exact name, or null. */
    public static Object getManager(String name) {
        synchronized (managers) {
            return managers.get(name);
        }
    }

    /** The manager registered under name + "." + suffix (name alone when the suffix is empty), or null. */
    public static Object getManager(String name, String suffix) {
        return getManager(fullName(name, suffix));
    }

    public static Object getManagerOrFail(String name) {
        Object manager = getManager(name);
        if (manager == null) {
            throw new ManagerNotFoundException("No manager is registered under the name " + name + ".");
        }
        return manager;
    }

    public static Object getManagerOrFail(String name, String suffix) {
        return getManagerOrFail(fullName(name, suffix));
    }

    /**
     * The manager registered under the exact name, else the first registered whose name starts
     * with it and a dot (a name with a suffix); null when there is none.
     */
    public static Object getManagerStartsWith(String prefix) {
        synchronized (managers) {
            IAbstractManager manager = managers.get(prefix);
            if (manager != null) {
                return manager;
            }
            for (Map.Entry<String, IAbstractManager> entry : managers.entrySet()) {
                // The added dot keeps "order" from matching "orders.X"; it matches "order.SYS1".
                // The first in registration order wins.
                if (entry.getKey().startsWith(prefix + ".")) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    /**
     * The manager whose name starts with the prefix on the target (a peer, an agent, a system
     * ...): through the plugin when one is set, else (or for a null target) the local one; a
     * ManagerNotFoundException when there is none.
     */
    public static Object getManagerStartsWith(Object target, String prefix) {
        // Read once, so one call uses one plugin even if setPlugin runs meanwhile.
        ManagerRegistryPlugin p = plugin;
        if (p == null || target == null) {
            Object local = getManagerStartsWith(prefix);
            if (local == null) {
                throw new ManagerNotFoundException("No manager is registered under a name starting with " + prefix + ".");
            }
            return local;
        }
        Object manager;
        try {
            manager = p.getManager(target, prefix);
        } catch (ResourceUnavailableException e) {
            // Wrapped so callers get ManagerNotFoundException both for a missing manager and for
            // an unreachable one.
            throw new ManagerNotFoundException("Unable to reach the manager " + prefix + " of " + target + ".", e);
        }
        if (manager == null) {
            throw new ManagerNotFoundException("No manager " + prefix + " was found for " + target + ".");
        }
        return manager;
    }

    private static String fullName(String name, String suffix) {
        if (suffix == null || suffix.length() == 0) {
            return name;
        }
        return name + "." + suffix;
    }
}

package com.elratia.common.core.access;

import com.elratia.common.core.util.RelMod;

/**
 * Base of the managers: a name (plus an optional suffix, e.g. the system or pool it serves) under
 * which the ManagerRegistry keeps it, and its versions.
 */
public abstract class AbstractManager implements IAbstractManager {
    private String name;
    private String suffix;
    private RelMod managerVersion;
    private RelMod interfaceVersion;

    public AbstractManager() {
    }

    /** The base name and, when a suffix is set, "." and the suffix. */
    public String getName() {
        // An empty suffix counts as none, so the plain name is used.
        if (suffix == null || suffix.length() == 0) {
            return name;
        }
        return name + "." + suffix;
    }

    /** Sets the whole name; any suffix set before is dropped. */
    public void setName(String name) {
        this.name = name;
        // Clears the suffix so that a name set whole is not extended by a stale one.
        this.suffix = null;
    }

    public void setName(String name, String suffix) {
        this.name = name;
        this.suffix = suffix;
    }

    public void setSuffix(String suffix) {
        // Changes getName(), which the ManagerRegistry uses as the key when registering, so set it
        // before registering.
        this.suffix = suffix;
    }

    public RelMod getManagerVersion() {
        return managerVersion;
    }

    public void setManagerVersion(RelMod managerVersion) {
        this.managerVersion = managerVersion;
    }

    /** The version of the interface (tables, programs) on the system the manager works with. */
    public void setInterfaceVersion(RelMod interfaceVersion) {
        this.interfaceVersion = interfaceVersion;
    }

    /**
     * Does nothing by default; ManagerRegistry.removeManager calls it after taking the manager
     * out.
     */
    public void managerRemoved() {
    }

    public String toString() {
        return getName();
    }
}

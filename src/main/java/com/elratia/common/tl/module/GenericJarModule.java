package com.elratia.common.tl.module;

import com.elratia.enterprise.core.dm.EnterpriseServerAM;

/**
 * A module whose entry class is loaded from the class path. Its version is the program's version
 * (EnterpriseServerAM.DM_VERSION), however the program is run.
 */
public class GenericJarModule implements Module {
    private ModuleDescriptor descriptor;
    private ModuleLifecycle lifecycle;
    private ModuleInfo info;

    /**
     * The descriptor and lifecycle are kept as given, without null checks.
     */
    public GenericJarModule(ModuleDescriptor descriptor, ModuleLifecycle lifecycle) {
        this.descriptor = descriptor;
        this.lifecycle = lifecycle;
        // Fixed when the module is made. It is the program's version string, not one read from the
        // module's own code.
        info = new ModuleInfo(EnterpriseServerAM.DM_VERSION.toString());
    }

    public ModuleDescriptor getDescriptor() {
        return descriptor;
    }

    public ModuleLifecycle getLifecycle() {
        return lifecycle;
    }

    public ModuleInfo getInfo() {
        return info;
    }
}

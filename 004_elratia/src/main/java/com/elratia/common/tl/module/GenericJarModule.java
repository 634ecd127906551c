package com.elratia.common.tl.module;

/**
 * A module whose entry class is loaded from the class path. Its version is the implementation
 * version of the entry class's package (the jar manifest), or "0.0" when there is none.
 */
public class GenericJarModule implements Module {
    private ModuleDescriptor descriptor;
    private ModuleLifecycle lifecycle;
    private ModuleInfo info;

    public GenericJarModule(ModuleDescriptor descriptor, ModuleLifecycle lifecycle) {
        this.descriptor = descriptor;
        this.lifecycle = lifecycle;
        Package p = lifecycle.getClass().getPackage();
        String version = p == null ? null : p.getImplementationVersion();
        info = new ModuleInfo(version == null ? "0.0" : version);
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

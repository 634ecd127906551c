package com.elratia.common.tl.module;

/**
 * What is known of a loaded module's code: its version.
 */
public class ModuleInfo {
    /**
     * Set once in the constructor and never changed.
     */
    private String version;

    public ModuleInfo(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}

package com.elratia.common.tl.module;

/**
 * A module loaded into a heavyweight peer.
 */
public interface Module {

    /**
     * The name of the module as it was loaded.
     */
    ModuleDescriptor getDescriptor();
}

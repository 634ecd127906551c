package com.elratia.common.tl.module;

import com.elratia.common.tl.HeavyweightPeer;

/**
 * The entry class of a module: started by the peer that loads it, shut down with that peer.
 */
public interface ModuleLifecycle {

    /**
     * Called by the loading peer with the descriptor the module was loaded by.
     */
    void startup(HeavyweightPeer peer, ModuleDescriptor descriptor) throws ModuleException;

    void shutdown() throws ModuleException;
}

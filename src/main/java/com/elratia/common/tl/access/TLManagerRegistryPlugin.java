package com.elratia.common.tl.access;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ManagerRegistryPlugin;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.tl.PeerID;
import com.elratia.common.tl.SimplePeer;
import com.elratia.common.tl.ex.RemoteManagerNotFoundException;

import java.lang.reflect.Method;

/**
 * Finds managers of other peers for the ManagerRegistry. A target that is a PeerID, or that names a
 * peer by getHardwareHash() and getInstanceIdentifier() (e.g. an agent), gives a proxy of the manager
 * registered under the name on that peer; this peer itself, and any other target, the local manager.
 */
public class TLManagerRegistryPlugin implements ManagerRegistryPlugin {
    private final SimplePeer peer;

    public TLManagerRegistryPlugin(SimplePeer peer) {
        this.peer = peer;
    }

    /**
     * A null target, or one whose getters are missing, throw or return null, gets the local
     * manager. A PeerID is used as it is, without the routing table search.
     */
    public Object getManager(Object target, String namePrefix) throws ResourceUnavailableException {
        PeerID remote = null;
        if (target instanceof PeerID) {
            remote = (PeerID) target;
        } else if (target != null) {
            // Both getters are needed. If either gives null, the target is treated as local rather
            // than as unreachable.
            String hash = call(target, "getHardwareHash");
            String instance = call(target, "getInstanceIdentifier");
            if (hash != null && instance != null) {
                // A target on peer.getRemotePeerID() is answered locally before the routing table
                // is searched, so it can never raise PEER_NOT_CONNECTED.
                if (hash.equals(peer.getRemotePeerID().getHardwareHash())
                        && instance.equals(peer.getRemotePeerID().getInstanceIdentifier())) {
                    return ManagerRegistry.getManagerStartsWith(namePrefix);
                }
                // With several matches, only the first is used. No match throws instead of falling
                // back to the local manager.
                PeerID[] found = peer.searchRoutingTableFor(hash, instance);
                if (found.length == 0) {
                    throw new RemoteManagerNotFoundException("The peer of " + target + " is not connected.",
                            RemoteManagerNotFoundException.PEER_NOT_CONNECTED);
                }
                remote = found[0];
            }
        }
        if (remote == null || remote.equals(peer.getRemotePeerID())) {
            return ManagerRegistry.getManagerStartsWith(namePrefix);
        }
        return peer.lookupRemoteManager(remote, namePrefix);
    }

    /**
     * Reads a public no-argument getter by name. Any failure, including an exception thrown by the
     * getter, gives null. A non-String value is turned into its toString().
     */
    private static String call(Object target, String getter) {
        try {
            Method m = target.getClass().getMethod(getter);
            Object v = m.invoke(target);
            return v == null ? null : v.toString();
        } catch (Exception e) {
            return null;
        }
    }
}

package com.elratia.common.core.busobj;

/**
 * A BasicIdentifier of something reachable over the peer network: it names its peer instance.
 */
public interface RoutableBasicIdentifier extends BasicIdentifier {
    String getInstanceIdentifier();
}

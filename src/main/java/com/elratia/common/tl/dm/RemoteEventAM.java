package com.elratia.common.tl.dm;

import com.elratia.common.core.event.SimpleEventListener;
import com.elratia.common.tl.PeerID;

import java.io.IOException;

/**
 * PEER.RemoteEventAM: lets local listeners receive the events that a connected peer raises.
 */
public interface RemoteEventAM {

    /**
     * The listener gets the events raised by the peer peerID. The request can fail with
     * IOException.
     */
    void addListenerToPeer(PeerID peerID, SimpleEventListener listener) throws IOException;
}

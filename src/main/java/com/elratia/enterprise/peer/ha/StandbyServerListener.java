/*
 * Listens for peer connects and disconnects and sends both to handleEvent. When the peer's
 * descriptor type is 9, it asks the EnterpriseServerDriver to refresh its current statuses; every
 * other peer type is ignored.
 */
package com.elratia.enterprise.peer.ha;

import com.elratia.common.tl.PeerID;
import com.elratia.common.tl.event.PeerEventListener;
import com.elratia.enterprise.peer.EnterpriseServerDriver;

public class StandbyServerListener extends PeerEventListener {
    private EnterpriseServerDriver enterpriseServer;

    public StandbyServerListener(EnterpriseServerDriver server) {
        this.enterpriseServer = server;
    }

    protected void peerConnected(PeerID pid, PeerID brokerID) {
        this.handleEvent(pid);
    }

    protected void peerDisconnected(PeerID pid, PeerID brokerID) {
        this.handleEvent(pid);
    }

    private void handleEvent(PeerID pid) {
        if (pid.getPeerDescriptor().getType() == 9) {
            this.enterpriseServer.updateCurrentStatuses();
        }

    }
}

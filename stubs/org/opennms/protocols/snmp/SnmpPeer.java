// Stand-in for joesnmp (org.opennms.protocols.snmp, not on Maven Central): the agent a packet came from.
package org.opennms.protocols.snmp;

import java.net.InetAddress;

/**
 * An SNMP agent: its address and port.
 */
public class SnmpPeer {

    private final InetAddress peer;
    private final int port;

    public SnmpPeer(InetAddress peer, int port) {
        this.peer = peer;
        this.port = port;
    }

    public String toString() {
        return peer.getHostAddress() + ":" + port;
    }
}

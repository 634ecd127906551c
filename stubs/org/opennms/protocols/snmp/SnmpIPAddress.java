// Stand-in for joesnmp (org.opennms.protocols.snmp, not on Maven Central): an IP address value.
package org.opennms.protocols.snmp;

import java.net.InetAddress;

/**
 * An IP address; its text form is the address in dotted form.
 */
public class SnmpIPAddress implements SnmpSyntax {

    private final InetAddress address;

    public SnmpIPAddress(InetAddress address) {
        this.address = address;
    }

    public String toString() {
        return address.getHostAddress();
    }
}

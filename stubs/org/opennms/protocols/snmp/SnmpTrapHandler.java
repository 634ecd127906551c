// Stand-in for joesnmp (org.opennms.protocols.snmp, not on Maven Central): receives the traps of a trap session.
package org.opennms.protocols.snmp;

import java.net.InetAddress;

/**
 * Called by a trap session for each trap it receives and for its errors.
 */
public interface SnmpTrapHandler {

    /** An SNMPv1 trap from the address and port, with its community. */
    void snmpReceivedTrap(SnmpTrapSession session, InetAddress address, int port, SnmpOctetString community,
            SnmpPduTrap pdu);

    /** An SNMPv2 trap from the address and port, with its community. */
    void snmpReceivedTrap(SnmpTrapSession session, InetAddress address, int port, SnmpOctetString community,
            SnmpPduPacket pdu);

    /** An error, such as SnmpTrapSession.ERROR_INVALID_PDU (a packet that is no trap); pdu is what came, or null. */
    void snmpTrapSessionError(SnmpTrapSession session, int error, Object pdu);
}

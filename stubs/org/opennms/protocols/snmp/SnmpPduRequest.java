// Stand-in for joesnmp (org.opennms.protocols.snmp, not on Maven Central): a request PDU.
package org.opennms.protocols.snmp;

/**
 * A PDU of the request/response form, such as a received SNMPv2 trap.
 */
public class SnmpPduRequest extends SnmpPduPacket {

    public SnmpPduRequest() {
        super();
    }

    public SnmpPduRequest(int command, SnmpVarBind[] vars) {
        super(command, vars);
    }
}

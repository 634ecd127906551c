// Stand-in for joesnmp (org.opennms.protocols.snmp, not on Maven Central): an SNMPv2 protocol data unit.
package org.opennms.protocols.snmp;

import java.util.ArrayList;
import java.util.List;

/**
 * A PDU of the request/response form (SNMPv2 traps among them): command, request id, the peer it
 * came from and its variable bindings.
 */
public abstract class SnmpPduPacket {

    private int command;
    private int requestId;
    private SnmpPeer peer;
    private final List<SnmpVarBind> varBinds = new ArrayList<SnmpVarBind>();

    protected SnmpPduPacket() {
    }

    protected SnmpPduPacket(int command, SnmpVarBind[] vars) {
        this.command = command;
        for (SnmpVarBind vb : vars) {
            addVarBind(vb);
        }
    }

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public SnmpPeer getPeer() {
        return peer;
    }

    public void setPeer(SnmpPeer peer) {
        this.peer = peer;
    }

    public int getLength() {
        return varBinds.size();
    }

    public void addVarBind(SnmpVarBind vb) {
        varBinds.add(vb);
    }

    public SnmpVarBind getVarBindAt(int index) {
        return varBinds.get(index);
    }

    public SnmpVarBind[] toVarBindArray() {
        return varBinds.toArray(new SnmpVarBind[varBinds.size()]);
    }
}

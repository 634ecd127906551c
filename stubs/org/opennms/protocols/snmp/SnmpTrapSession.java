// Stand-in for joesnmp (org.opennms.protocols.snmp, not on Maven Central): receives SNMP traps on a UDP port.
package org.opennms.protocols.snmp;

import java.io.IOException;
import java.net.InetAddress;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TransportIpAddress;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Listens on a UDP port for SNMPv1 and SNMPv2c traps and hands each to the handler, from
 * SNMP4J's listening thread. SNMP4J decodes the packets; they are turned into the PDU classes of
 * this package. Any other PDU is reported to the handler as ERROR_INVALID_PDU.
 */
public class SnmpTrapSession {

    /** A packet that is no trap, or holds a value of an unknown type. */
    public static final int ERROR_INVALID_PDU = -2;

    private final SnmpTrapHandler handler;
    private final Snmp snmp;
    private volatile boolean closed;

    /** Opens the port (all local addresses) and starts receiving. */
    public SnmpTrapSession(SnmpTrapHandler handler, int port) throws IOException {
        this.handler = handler;
        MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
        dispatcher.addMessageProcessingModel(new MPv1());
        dispatcher.addMessageProcessingModel(new MPv2c());
        snmp = new Snmp(dispatcher, new DefaultUdpTransportMapping(new UdpAddress(IpAddress.ANY_IPADDRESS, port)));
        snmp.addCommandResponder(new CommandResponder() {
            public <A extends Address> void processPdu(CommandResponderEvent<A> event) {
                received(event);
            }
        });
        snmp.listen();
    }

    public boolean isClosed() {
        return closed;
    }

    /** Stops receiving and frees the port. */
    public void close() throws IOException {
        closed = true;
        snmp.close();
    }

    private void received(CommandResponderEvent<?> event) {
        event.setProcessed(true);
        PDU pdu = event.getPDU();
        TransportIpAddress from = (TransportIpAddress) event.getPeerAddress();
        InetAddress address = from.getInetAddress();
        int port = from.getPort();
        SnmpOctetString community = new SnmpOctetString(event.getSecurityName());

        SnmpPduTrap trap = null;
        SnmpPduPacket packet = null;
        try {
            if (pdu.getType() == PDU.V1TRAP) {
                trap = toTrap((PDUv1) pdu);
            } else if (pdu.getType() == PDU.TRAP) {
                packet = toPacket(pdu, address, port);
            }
        } catch (IllegalArgumentException e) {
            // a value of an unknown type: reported below
        }

        if (trap != null) {
            handler.snmpReceivedTrap(this, address, port, community, trap);
        } else if (packet != null) {
            handler.snmpReceivedTrap(this, address, port, community, packet);
        } else {
            handler.snmpTrapSessionError(this, ERROR_INVALID_PDU, pdu);
        }
    }

    private static SnmpPduTrap toTrap(PDUv1 pdu) {
        SnmpPduTrap trap = new SnmpPduTrap();
        trap.setAgentAddress(new SnmpIPAddress(pdu.getAgentAddress().getInetAddress()));
        trap.setEnterprise(new SnmpObjectId(pdu.getEnterprise().toDottedString()));
        trap.setGeneric(pdu.getGenericTrap());
        trap.setSpecific(pdu.getSpecificTrap());
        trap.setTimeStamp(pdu.getTimestamp());
        for (VariableBinding vb : pdu.getVariableBindings()) {
            trap.addVarBind(toVarBind(vb));
        }
        return trap;
    }

    private static SnmpPduPacket toPacket(PDU pdu, InetAddress address, int port) {
        SnmpPduPacket packet = new SnmpPduRequest();
        packet.setCommand(pdu.getType());
        packet.setRequestId(pdu.getRequestID().getValue());
        packet.setPeer(new SnmpPeer(address, port));
        for (VariableBinding vb : pdu.getVariableBindings()) {
            packet.addVarBind(toVarBind(vb));
        }
        return packet;
    }

    private static SnmpVarBind toVarBind(VariableBinding vb) {
        SnmpVarBind varBind = new SnmpVarBind(vb.getOid().toDottedString());
        varBind.setValue(toSyntax(vb.getVariable()));
        return varBind;
    }

    /** The value in the form of this package; IllegalArgumentException for an unknown type. */
    private static SnmpSyntax toSyntax(Variable v) {
        if (v instanceof Integer32) {
            return new SnmpInt32(((Integer32) v).getValue());
        }
        // SNMP4J's Counter32, Gauge32 and TimeTicks extend UnsignedInteger32, so all come out as
        // plain SnmpUInt32, where joesnmp has classes of their own for them.
        if (v instanceof UnsignedInteger32) {
            return new SnmpUInt32(((UnsignedInteger32) v).getValue());
        }
        if (v instanceof Counter64) {
            return new SnmpCounter64(((Counter64) v).getValue());
        }
        if (v instanceof OctetString) {
            return new SnmpOctetString(((OctetString) v).getValue());
        }
        if (v instanceof OID) {
            return new SnmpObjectId(((OID) v).toDottedString());
        }
        if (v instanceof IpAddress) {
            return new SnmpIPAddress(((IpAddress) v).getInetAddress());
        }
        if (v instanceof Null) {
            return new SnmpNull();
        }
        throw new IllegalArgumentException("Unknown SNMP value type " + v.getSyntaxString());
    }
}

package com.elratia.common.server.snmp;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.dm.SNMPTrapAM;
import com.elratia.enterprise.core.busobj.EnterpriseSNMPTrapManager;
import com.elratia.enterprise.core.busobj.traps.EnterpriseSNMPTrap;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Sends SNMP v1 traps (community "public") over UDP to trap managers ("COMMON.SNMPTrapAM"): a
 * cold start, then the enterprise-specific traps, whose type is the specific trap number and whose
 * time stamp counts from the cold start sent to that manager.
 */
public class SNMPTrapAMImpl extends AbstractManager implements SNMPTrapAM {
    private static final Logger logger = Logger.getLogger(SNMPTrapAMImpl.class);
    private static final String COMMUNITY = "public";

    /**
     * Resolved again for every trap, so a host name that changes its address is followed.
     */
    private final String agentAddress;
    /** The enterprise OID of the traps: the one of the last cold start. */
    private volatile String enterpriseOID = "1.3.6.1.4.1.6872.2.1.1";

    /** @param agentAddress the IPv4 address of this machine that the traps name as their agent */
    public SNMPTrapAMImpl(String agentAddress) {
        this.agentAddress = agentAddress;
        setName("COMMON.SNMPTrapAM");
    }

    public void sendColdStart(String enterpriseOID, EnterpriseSNMPTrapManager manager) throws ActionFailedException {
        // Shared by all managers. The last cold start, to any manager, sets the enterprise OID of
        // every later trap. Traps sent before any cold start use the default.
        this.enterpriseOID = enterpriseOID;
        // The cold start has specific trap 0 and time stamp 0; the manager's uptime counts from
        // here.
        PDUv1 pdu = createPDU(enterpriseOID, PDUv1.COLDSTART, 0, 0L);
        send(pdu, manager);
    }

    /** @param sendTime the time (ms) the cold start was sent to the manager */
    public void sendTrap(EnterpriseSNMPTrap trap, EnterpriseSNMPTrapManager manager, long sendTime)
            throws ActionFailedException {
        // SNMP time ticks are hundredths of a second. For example, 12,345 ms after the cold start
        // gives 1234 ticks. A sendTime in the future gives 0 rather than a negative stamp.
        long ticks = Math.max(0L, (System.currentTimeMillis() - sendTime) / 10L);
        PDUv1 pdu = createPDU(enterpriseOID, PDUv1.ENTERPRISE_SPECIFIC, trap.getType(), ticks);
        for (Map.Entry<String, String> vb : trap.getVariableBindings().entrySet()) {
            // Every value goes as text (an OctetString), whatever it holds.
            pdu.add(new VariableBinding(new OID(vb.getKey()), new OctetString(vb.getValue())));
        }
        send(pdu, manager);
    }

    private PDUv1 createPDU(String enterprise, int genericTrap, int specificTrap, long ticks) {
        PDUv1 pdu = new PDUv1();
        pdu.setType(PDU.V1TRAP);
        pdu.setEnterprise(new OID(enterprise));
        pdu.setGenericTrap(genericTrap);
        pdu.setSpecificTrap(specificTrap);
        pdu.setTimestamp(ticks);
        pdu.setAgentAddress(getAgentIpAddress());
        return pdu;
    }

    /** The agent address; 0.0.0.0 when it is unknown or not IPv4. */
    private IpAddress getAgentIpAddress() {
        try {
            InetAddress address = InetAddress.getByName(agentAddress);
            // getByName(null) gives the loopback address, so null is checked after the lookup. The
            // v1 agent-address field holds IPv4 only, so an IPv6 address also falls back to
            // 0.0.0.0.
            if (agentAddress != null && address instanceof Inet4Address) {
                return new IpAddress(address);
            }
        } catch (UnknownHostException e) {
            logger.debug("Unknown agent address " + agentAddress, e);
        }
        return new IpAddress("0.0.0.0");
    }

    /** @throws ActionFailedException with an UnknownHostException as cause for an unknown manager */
    private void send(PDUv1 pdu, EnterpriseSNMPTrapManager manager) throws ActionFailedException {
        // Used only in the error messages.
        String where = manager.getManagerAddress() + ":" + manager.getPortNumber();
        CommunityTarget<UdpAddress> target = new CommunityTarget<UdpAddress>();
        target.setCommunity(new OctetString(COMMUNITY));
        target.setVersion(SnmpConstants.version1);
        try {
            // The manager is looked up before a transport is opened, so an unknown host opens no
            // socket.
            target.setAddress(new UdpAddress(InetAddress.getByName(manager.getManagerAddress()), manager.getPortNumber()));
        } catch (UnknownHostException e) {
            throw new ActionFailedException("Unknown SNMP trap manager " + where, e);
        }
        Snmp snmp = null;
        try {
            // A new UDP transport for each trap. Traps get no reply, so it is closed as soon as
            // the trap is sent.
            snmp = new Snmp(new DefaultUdpTransportMapping());
            snmp.send(pdu, target);
        } catch (Exception e) {
            throw new ActionFailedException("Unable to send an SNMP trap to " + where, e);
        } finally {
            if (snmp != null) {
                try {
                    // A failed close is ignored so that it cannot hide the outcome of the send.
                    snmp.close();
                } catch (Exception e) {
                    // closed anyway
                }
            }
        }
    }
}

/*
 * Sends a real trap over UDP on the loopback interface to an SNMP4J listener started by the test,
 * then checks the received version 1 PDU for its specific trap number, its event type binding and
 * an uptime stamp derived from the cold start time.
 */
package com.elratia.enterprise.core.busobj.traps;

import com.elratia.common.server.snmp.SNMPTrapAMImpl;
import com.elratia.enterprise.core.busobj.EnterpriseSNMPTrapManager;

import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import junit.framework.TestCase;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * The manual agent event trap as the trap sender sends it: trap 11 with its event type, its time
 * counted from the cold start sent to the manager.
 */
public class ManualAgentEventSNMPTrapTest extends TestCase {

    public void testSentAsTrap11TimedFromColdStart() throws Exception {
        final BlockingQueue<PDU> pdus = new LinkedBlockingQueue<PDU>();
        String loopback = InetAddress.getLoopbackAddress().getHostAddress();
        // Port 0 lets the system pick a free port; the manager is then pointed at whatever port
        // the listener actually got.
        DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(new UdpAddress(loopback + "/0"));
        Snmp listener = new Snmp(transport);
        listener.addCommandResponder(new CommandResponder() {
            public <A extends Address> void processPdu(CommandResponderEvent<A> event) {
                pdus.add(event.getPDU());
            }
        });
        listener.listen();
        try {
            EnterpriseSNMPTrapManager manager = new EnterpriseSNMPTrapManager();
            manager.setManagerAddress(loopback);
            manager.setPortNumber(transport.getListenAddress().getPort());
            // The cold start is set one minute back: 60000 ms is 6000 hundredths of a second, the
            // unit of an SNMPv1 trap time stamp, hence the lower bound checked below.
            long coldStart = System.currentTimeMillis() - 60000;
            new SNMPTrapAMImpl(loopback).sendTrap(new ManualAgentEventSNMPTrap(), manager, coldStart);
            // If nothing arrives within ten seconds, poll gives null and the next line fails with
            // a NullPointerException.
            PDUv1 pdu = (PDUv1) pdus.poll(10, TimeUnit.SECONDS);
            assertEquals(11, pdu.getSpecificTrap());
            assertEquals("Manual", pdu.getVariable(new OID("1.3.6.1.4.1.6872.2.1.1.13")).toString());
            assertTrue(pdu.getTimestamp() >= 6000);
        } finally {
            listener.close();
        }
    }
}

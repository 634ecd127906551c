/*
 * Starts the ServerManagersFixture and opens an SNMP4J listener on a free loopback UDP port. That
 * port is stored as a trap manager row, so traps sent through EnterpriseSNMPTrapAMImpl reach this
 * test. Each PDU the listener receives is queued. The test drains the queue until it has seen a
 * cold start followed by an enterprise-specific trap carrying its text. tearDown deletes the row
 * by address and port and closes the listener.
 */
package com.elratia.enterprise.module;

import com.elratia.common.server.snmp.SNMPTrapAMImpl;
import com.elratia.enterprise.access.ServerManagersFixture;
import com.elratia.enterprise.core.busobj.traps.EnterpriseServerSNMPTrap;
import com.elratia.enterprise.core.dm.EnterpriseSNMPTrapManagerDM;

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
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * SNMP traps: a trap manager stored in snmp_trap_managers (loopback, the listener's port) gets a
 * cold start and then the server trap with its text, sent by EnterpriseSNMPTrapAMImpl through
 * SNMPTrapAMImpl.
 */
public class EnterpriseSNMPTrapAMImplTest extends TestCase {

    /**
     * Filled on SNMP4J's receiving thread and read by the test thread. A blocking queue lets poll
     * wait for the next PDU.
     */
    private final BlockingQueue<PDU> pdus = new LinkedBlockingQueue<PDU>();
    private Snmp listener;
    private int port;

    protected void setUp() throws Exception {
        ServerManagersFixture.start();
        // Port 0 picks a free UDP port, read back once the listener is bound.
        DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(new UdpAddress(InetAddress.getLoopbackAddress(), 0));
        listener = new Snmp(transport);
        listener.addCommandResponder(new CommandResponder() {
            public <A extends Address> void processPdu(CommandResponderEvent<A> event) {
                pdus.add(event.getPDU());
            }
        });
        listener.listen();
        port = transport.getListenAddress().getPort();
        // The row points the trap managers at this listener. tearDown removes exactly this row by
        // address and port.
        ServerManagersFixture.update("insert into snmp_trap_managers (manager_address, port_number) values ('127.0.0.1', ?)", port);
    }

    protected void tearDown() throws Exception {
        ServerManagersFixture.update("delete from snmp_trap_managers where manager_address = '127.0.0.1' and port_number = ?", port);
        listener.close();
    }

    public void testTrapReachesManager() throws Exception {
        EnterpriseSNMPTrapManagerDM dm = (EnterpriseSNMPTrapManagerDM) ServerManagersFixture.manager("ENTERPRISE.EnterpriseSNMPTrapManagerDM");
        EnterpriseSNMPTrapAMImpl trapAM = new EnterpriseSNMPTrapAMImpl(dm, new SNMPTrapAMImpl("127.0.0.1"));
        EnterpriseServerSNMPTrap trap = new EnterpriseServerSNMPTrap();
        // Adding the port makes the text distinct from traps of other runs that share the manager
        // table.
        trap.setText("Server notice " + port);
        trap.setSeverity("IN");

        trapAM.sendSNMPTrapNow(trap);

        boolean coldStart = false;
        PDUv1 sent = null;
        PDUv1 pdu;
        // Waits up to 10 seconds for each PDU. The loop stops when the trap is found or a poll
        // times out and returns null. Each PDU is cast to PDUv1, so v1 traps are expected.
        while (sent == null && (pdu = (PDUv1) pdus.poll(10, TimeUnit.SECONDS)) != null) {
            if (pdu.getGenericTrap() == PDUv1.COLDSTART) {
                coldStart = true;
            } else if (coldStart && pdu.getGenericTrap() == PDUv1.ENTERPRISE_SPECIFIC && hasText(pdu, trap.getText())) {
                sent = pdu;
            }
        }
        assertTrue("no cold start", coldStart);
        assertNotNull("no trap with the text", sent);
        // The trap's specific code must carry the type of the EnterpriseServerSNMPTrap.
        assertEquals(trap.getType(), sent.getSpecificTrap());
    }

    /**
     * Compares the string form of each binding's value exactly with the text. It returns false
     * when no binding matches or the PDU has none.
     */
    private static boolean hasText(PDUv1 pdu, String text) {
        for (VariableBinding vb : pdu.getVariableBindings()) {
            if (vb.getVariable().toString().equals(text)) {
                return true;
            }
        }
        return false;
    }
}

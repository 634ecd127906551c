package com.elratia.enterprise.module;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.FilterCriteria;
import com.elratia.enterprise.core.busobj.SNMPTrapEvent;
import com.elratia.enterprise.core.busobj.SNMPTrapMonitor;
import com.elratia.enterprise.core.busobj.SystemSetup;
import com.elratia.enterprise.core.dm.EnterpriseEmailAM;
import com.elratia.enterprise.core.dm.SNMPTrapEventDM;
import com.elratia.enterprise.core.dm.SNMPTrapMonitorDM;
import com.elratia.enterprise.core.dm.SystemSetupDM;
import com.elratia.enterprise.core.logger.ScheduleLogDM;
import com.elratia.enterprise.core.util.SNMPMibCriteria;

import java.lang.reflect.Proxy;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.sql.Connection;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import junit.framework.TestCase;

import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * An SNMPv1 trap sent to a local address is received by the monitor's trap session, matched
 * against a monitor's OID or field criteria and saved as an event that carries its enterprise,
 * codes and bindings. The data managers are in-memory stand-ins.
 */
public class SNMPTrapMonitorAMImplTest extends TestCase {

    private final String[] names = { SystemSetupDM.NAME, SNMPTrapMonitorDM.NAME, SNMPTrapEventDM.NAME,
            "ENTERPRISE.EnterpriseEmailAM", ScheduleLogDM.NAME };
    private final Object[] replaced = new Object[names.length];
    private SNMPTrapMonitorAMImpl monitorAM;
    private int port;
    private final BlockingQueue<SNMPTrapEvent> saved = new LinkedBlockingQueue<SNMPTrapEvent>();

    protected void setUp() throws Exception {
        // the real managers, if another test loaded them, come back after this test
        for (int i = 0; i < names.length; i++) {
            replaced[i] = ManagerRegistry.removeManager(names[i]);
        }
    }

    public void testV1TrapBecomesEvent() throws Exception {
        DataFilter filter = new DataFilter();
        // This criterion names the OID and value of the binding that sendUntilSaved puts in every
        // trap.
        filter.addCriteria(new SNMPMibCriteria(".1.3.6.1.4.1.9999.1", "link down", 0));
        startMonitor(filter);

        // sent to another of the machine's addresses than the loopback one: the session listens on all
        SNMPTrapEvent event = sendUntilSaved("public", InetAddress.getByName("127.0.0.2"), 50);

        assertNotNull("no event was saved for the trap", event);
        assertEquals("linkMonitor", event.getSNMPTrapMonitorName());
        assertEquals("127.0.0.1", event.getSourceIPAddress());
        String data = event.getEventData();
        // These are the community, enterprise, generic trap 6 (enterprise specific), specific trap
        // 42 and timestamp 1234, as set in sendUntilSaved.
        assertTrue(data, data.contains(" public .1.3.6.1.4.1.9999 6 42 1234 1 "));
        // Bindings come last, each as OID=value.
        assertTrue(data, data.endsWith(" .1.3.6.1.4.1.9999.1=link down"));
    }

    /** A filter on a field of the trap (not an OID): the trap with that community, not another. */
    public void testCommunityFilter() throws Exception {
        DataFilter filter = new DataFilter();
        filter.addCriteria(new FilterCriteria("community", "public", 0));
        startMonitor(filter);

        InetAddress to = InetAddress.getLoopbackAddress();
        assertNotNull("no event was saved for the trap", sendUntilSaved("public", to, 50));
        // One try means one send and a 200 ms wait, and a trap that does not match gives null.
        assertNull("a trap of another community matched", sendUntilSaved("private", to, 1));
        // events are saved in the order received: a late one for "private" would come first
        SNMPTrapEvent event = sendUntilSaved("public", to, 50);
        assertTrue(event.getEventData(), event.getEventData().contains(" public "));
    }

    /** Starts the monitor AM on a free port with one monitor of this filter. */
    private void startMonitor(DataFilter filter) throws Exception {
        // Binding and closing on port 0 finds a free UDP port for the monitor's setup.
        DatagramSocket probe = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        port = probe.getLocalPort();
        probe.close();

        final SystemSetup setup = new SystemSetup();
        setup.setSNMPTrapPort(port);
        setup.setMonitorSNMPTraps(true);
        SNMPTrapMonitor monitor = new SNMPTrapMonitor();
        monitor.setName("linkMonitor");
        monitor.setDataFilter(filter);
        final SNMPTrapMonitor[] monitors = { monitor };

        register(SystemSetupDM.class, SystemSetupDM.NAME, setup);
        register(SNMPTrapMonitorDM.class, SNMPTrapMonitorDM.NAME, monitors);
        register(SNMPTrapEventDM.class, SNMPTrapEventDM.NAME, saved);
        register(EnterpriseEmailAM.class, "ENTERPRISE.EnterpriseEmailAM", null);
        // Schedule log saves go to a queue that nothing reads.
        register(ScheduleLogDM.class, ScheduleLogDM.NAME, new LinkedBlockingQueue<Object>());
        monitorAM = new SNMPTrapMonitorAMImpl();
    }

    /**
     * Sends an SNMPv1 trap of this community to the monitor's port until an event is saved, at most
     * tries times (the monitor opens its session on its own thread); null when none is.
     */
    private SNMPTrapEvent sendUntilSaved(String community, InetAddress to, int tries) throws Exception {
        PDUv1 trap = new PDUv1();
        trap.setEnterprise(new OID("1.3.6.1.4.1.9999"));
        trap.setAgentAddress(new IpAddress("127.0.0.1"));
        trap.setGenericTrap(PDUv1.ENTERPRISE_SPECIFIC);
        trap.setSpecificTrap(42);
        trap.setTimestamp(1234);
        trap.add(new VariableBinding(new OID("1.3.6.1.4.1.9999.1"), new OctetString("link down")));
        CommunityTarget<UdpAddress> target = new CommunityTarget<UdpAddress>(new UdpAddress(to, port),
                new OctetString(community));
        target.setVersion(SnmpConstants.version1);
        MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
        dispatcher.addMessageProcessingModel(new MPv1());
        // The sender's dispatcher has only the SNMPv1 model, matching the version1 target.
        Snmp sender = new Snmp(dispatcher, new DefaultUdpTransportMapping());

        SNMPTrapEvent event = null;
        try {
            // The same trap is sent again on each try. At 50 tries and 200 ms each, that is about
            // 10 seconds.
            for (int i = 0; i < tries && event == null; i++) {
                sender.trap(trap, target);
                event = saved.poll(200, TimeUnit.MILLISECONDS);
            }
        } finally {
            sender.close();
        }
        return event;
    }

    protected void tearDown() throws Exception {
        if (monitorAM != null) {
            monitorAM.stopSNMPTrapMonitorProcesses();
            // Waits up to 50 × 100 ms = 5 s for the monitor to stop before the managers are
            // swapped back.
            for (int i = 0; i < 50 && !monitorAM.isMonitorStopped(); i++) {
                Thread.sleep(100);
            }
        }
        for (int i = 0; i < names.length; i++) {
            ManagerRegistry.removeManager(names[i]);
            if (replaced[i] != null) {
                ManagerRegistry.registerManager((IAbstractManager) replaced[i]);
            }
        }
        super.tearDown();
    }

    /**
     * Registers an in-memory manager: get() gives the setup, getList the monitors, save puts what
     * is saved in the queue; anything else does nothing.
     */
    @SuppressWarnings("unchecked")
    private static void register(Class<?> type, final String name, final Object data) {
        Object manager = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
                (proxy, method, args) -> {
                    String m = method.getName();
                    if (m.equals("getName")) {
                        return name;
                    }
                    // One data object serves both: the setup for get(), the monitor array for
                    // getList.
                    if (m.equals("get") || m.equals("getList")) {
                        return data;
                    }
                    if (m.equals("save")) {
                        // save is called with or without a leading Connection. The object saved is
                        // the argument after it.
                        Object saved = args[0] instanceof Connection ? args[1] : args[0];
                        ((BlockingQueue<Object>) data).offer(saved);
                        // A save that returns a value gets back the object it was given.
                        return method.getReturnType() == void.class ? null : saved;
                    }
                    // Every other method gives null, which a proxy cannot return for a primitive
                    // return type.
                    return null;
                });
        ManagerRegistry.registerManager((IAbstractManager) manager);
    }
}

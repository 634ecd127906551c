/*
 * Builds an AgentServiceAMImpl on a temporary config file holding a default AgentServiceConfig,
 * with shutdownAgent overridden to count calls. It also builds a monitor for launcher pid 4242
 * whose process list always contains that pid. After the monitor has run for 300 ms it is stopped.
 * 500 ms later the test expects no shutdown call and no live thread whose name ends in "Monitor
 * (4242)".
 */
package com.elratia.enterprise.service;

import java.io.File;

import junit.framework.TestCase;

import com.elratia.common.server.busobj.BasicProcessInfo;

/**
 * The process monitor of a cluster launcher: when the launcher registers again, the old monitor is
 * stopped; its watcher ends and leaves the agent running.
 */
public class AgentServiceAMImplTest extends TestCase {

    /**
     * volatile because the monitor's thread may increment the counter while the test thread reads
     * it.
     */
    private volatile int shutdowns;

    public void testStoppedMonitorEndsWithoutShuttingTheAgentDown() throws Exception {
        File file = File.createTempFile("agentService", ".config");
        file.deleteOnExit();
        AgentServiceConfig.saveAgentServiceConfig(new AgentServiceConfig(), file.getAbsolutePath(), true);
        AgentServiceAMImpl am = new AgentServiceAMImpl(file.getAbsolutePath()) {
            public void shutdownAgent(AgentServiceEntry entry, boolean restart, boolean immediate) {
                shutdowns++;
            }
        };
        AgentServiceAMImpl.ClusterAgentProcessListener monitor = am.new ClusterAgentProcessListener(4242, new AgentServiceEntry()) {
            protected BasicProcessInfo[] listProcesses() {
                BasicProcessInfo launcher = new BasicProcessInfo();
                launcher.setPid("4242");
                return new BasicProcessInfo[] { launcher };
            }
        };
        // Gives the watcher thread time to start and to see the launcher in its process list
        // before stop is called.
        Thread.sleep(300);
        monitor.stop();
        // Gives the stopped watcher time to finish, so the thread check below sees only threads
        // that are still alive.
        Thread.sleep(500);

        assertEquals(0, shutdowns);
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            assertFalse(t.getName(), t.getName().endsWith("Monitor (4242)"));
        }
    }
}

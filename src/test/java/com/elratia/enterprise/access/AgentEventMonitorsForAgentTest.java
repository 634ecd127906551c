/*
 * Runs against the database and managers that ServerManagersFixture starts. It inserts an agent
 * with a unique name and three monitors targeting it, with types 0, 101 and 301 and name suffixes
 * M, F and P, plus a file row and a process row in their second tables. The test loads them
 * through getEventsForAgent and checks each one's class and its settings from the second table.
 * tearDown deletes the child rows before the monitors and the monitors before the agent.
 */
package com.elratia.enterprise.access;

import com.elratia.enterprise.core.busobj.AgentEventMonitor;
import com.elratia.enterprise.core.busobj.FileEvent;
import com.elratia.enterprise.core.busobj.ManualEvent;
import com.elratia.enterprise.core.busobj.ProcessEvent;
import com.elratia.enterprise.core.dm.AgentEventMonitorDM;

import junit.framework.TestCase;

/**
 * The monitors that AgentPeer sends to a connecting agent (getEventsForAgent): a manual, a file and
 * a process monitor, each with the settings of its second table.
 */
public class AgentEventMonitorsForAgentTest extends TestCase {

    private String name;
    private long agentID;

    protected void setUp() throws Exception {
        ServerManagersFixture.start();
        // A unique name keeps these rows apart from other runs, and its last letter tells the
        // three monitors apart in the test.
        name = ServerManagersFixture.unique("AEM");
        agentID = ServerManagersFixture.insertAgent(name);
        monitor("M", 0);
        long file = monitor("F", 101);
        long process = monitor("P", 301);
        ServerManagersFixture.update("insert into agent_event_files (id, file_path, recheck_seconds) values (?, '/tmp/in.txt', 30)", file);
        ServerManagersFixture.update("insert into agent_event_processes (id, process_name, user_name) values (?, 'sleep', 'root')",
                process);
    }

    private long monitor(String suffix, int type) throws Exception {
        // Inserts one monitor row for the agent with fixed settings and returns the id produced by
        // the returning clause, read as a Number and widened to long.
        return ((Number) ServerManagersFixture.value("insert into agent_event_monitors (name, description, event_monitor_type,"
                + " target_type, target_id, timezone_type, disabled, cycle_time, from_time, to_time, days_to_retain,"
                + " system_defaults_for_event_log_purge) values (?, '', ?, 'Agent', ?, 'S', false, 60, 0, 0, 15, true) returning id",
                name + suffix, type, agentID)).longValue();
    }

    protected void tearDown() throws Exception {
        String monitors = "select id from agent_event_monitors where target_id = ?";
        // Child rows go first, found through the agent's monitors, so they are removed while the
        // monitor ids can still be looked up.
        ServerManagersFixture.update("delete from agent_event_files where id in (" + monitors + ")", agentID);
        ServerManagersFixture.update("delete from agent_event_processes where id in (" + monitors + ")", agentID);
        ServerManagersFixture.update("delete from agent_event_monitors where target_id = ?", agentID);
        ServerManagersFixture.update("delete from agents where id = ?", agentID);
    }

    public void testFileProcessAndManualMonitorsLoaded() throws Exception {
        AgentEventMonitorDM dm = (AgentEventMonitorDM) ServerManagersFixture.manager("ENTERPRISE.AgentEventMonitorDM");
        AgentEventMonitor[] monitors = dm.getEventsForAgent(agentID);
        assertEquals(3, monitors.length);
        for (AgentEventMonitor m : monitors) {
            if (m.getName().endsWith("M")) {
                assertTrue(m instanceof ManualEvent);
            } else if (m.getName().endsWith("F")) {
                assertEquals("/tmp/in.txt", ((FileEvent) m).getAgentEventFile().getFilePath());
                assertEquals(30, ((FileEvent) m).getFileRecheckTimeinSeconds());
            } else {
                assertEquals("sleep", ((ProcessEvent) m).getAgentEventProcess().getProcessName());
                assertEquals("root", ((ProcessEvent) m).getAgentEventProcess().getUserName());
            }
        }
    }
}

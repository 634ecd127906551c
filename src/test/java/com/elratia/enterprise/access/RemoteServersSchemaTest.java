/*
 * Checks that the remote servers manager reads each server type with its own connection details.
 * setUp inserts two base rows in remote_servers, one with server_type 1 and one with 0. Each gets
 * a detail row, in remote_automate_servers or remote_schedule_servers. The test loads both by id
 * and checks the details, and tearDown deletes the detail rows before the base rows.
 */
package com.elratia.enterprise.access;

import com.elratia.enterprise.core.remoteserver.RemoteScheduleServer;
import com.elratia.enterprise.core.remoteserver.RemoteServersDM;
import com.elratia.enterprise.core.remoteserver.RemoteSkybotServer;

import junit.framework.TestCase;

/**
 * RemoteServersDMJdbc against the schema: a remote server is read with the address and port (or
 * system and user) that the server connects to.
 */
public class RemoteServersSchemaTest extends TestCase {

    private long automateID;
    private long scheduleID;

    protected void setUp() throws Exception {
        ServerManagersFixture.start();
        // The base row with server_type 1 gets its address and port from the
        // remote_automate_servers row inserted next.
        automateID = ((Number) ServerManagersFixture.value("insert into remote_servers (name, description, server_type)"
                + " values (?, '', 1) returning id", ServerManagersFixture.unique("REMOTE_A"))).longValue();
        ServerManagersFixture.update("insert into remote_automate_servers (remote_server_id, created_by_remote_server,"
                + " ip_address, port_number, status) values (?, false, 'localhost', 7499, 0)", automateID);
        // The base row with server_type 0 gets its system and user names from
        // remote_schedule_servers.
        scheduleID = ((Number) ServerManagersFixture.value("insert into remote_servers (name, description, server_type)"
                + " values (?, '', 0) returning id", ServerManagersFixture.unique("REMOTE_S"))).longValue();
        ServerManagersFixture.update("insert into remote_schedule_servers (remote_server_id, system_name, user_name)"
                + " values (?, 'IBMI1', 'QSECOFR')", scheduleID);
    }

    protected void tearDown() throws Exception {
        // Detail rows are deleted before the remote_servers rows they are keyed to.
        ServerManagersFixture.update("delete from remote_automate_servers where remote_server_id = ?", automateID);
        ServerManagersFixture.update("delete from remote_schedule_servers where remote_server_id = ?", scheduleID);
        ServerManagersFixture.update("delete from remote_servers where id in (?, ?)", automateID, scheduleID);
    }

    public void testServersReadWithTheirConnection() throws Exception {
        RemoteServersDM dm = (RemoteServersDM) ServerManagersFixture.manager("ENTERPRISE.RemoteServersDM");
        // The cast also checks that server_type 1 is read as a RemoteSkybotServer; any other class
        // throws ClassCastException.
        RemoteSkybotServer automate = (RemoteSkybotServer) dm.getServer(automateID);
        assertEquals("localhost", automate.getIpAddress());
        assertEquals(7499, automate.getListenPort());
        // Only the system name is asserted for this server, not the user name.
        RemoteScheduleServer schedule = (RemoteScheduleServer) dm.getServer(scheduleID);
        assertEquals("IBMI1", schedule.getSystemName());
    }
}

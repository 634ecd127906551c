package com.elratia.enterprise.remoteserver;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.tl.PeerDescriptor;
import com.elratia.common.tl.SimplePeer;
import com.elratia.enterprise.access.ServerManagersFixture;
import com.elratia.enterprise.core.remoteserver.RemoteServersDM;
import com.elratia.enterprise.peer.AgentPeer;
import com.elratia.enterprise.peer.AgentPeerConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;

import junit.framework.TestCase;

/**
 * A server's connector to another server of this program on the same machine: the other server
 * lets it in, the connector records the other's hardware hash and instance, and registration makes
 * the other's entry for this server; a failed look-up of that entry does not count as the entry deleted.
 */
public class RemoteSkybotServerConnectorTest extends TestCase {

    public void testConnectsAndRegistersWithAnotherServer() throws Exception {
        ServerManagersFixture.start();
        ServerSocket ss = new ServerSocket(0);
        int port = ss.getLocalPort();
        ss.close();
        // B, the other server, listens on a free port; A listens on the next port up.
        AgentPeer b = new AgentPeer(new PeerDescriptor("localhost", port, 6, "test"), config(port));
        // B as its startup leaves it, without the managers that it loads: listening, ready.
        Method open = SimplePeer.class.getDeclaredMethod("openListener", int.class);
        open.setAccessible(true);
        // openListener and readyForConnections are private, so reflection brings B to that state.
        open.invoke(b, port);
        Field ready = AgentPeer.class.getDeclaredField("readyForConnections");
        ready.setAccessible(true);
        ready.set(b, true);
        AgentPeer a = new AgentPeer(new PeerDescriptor("localhost", port + 1, 6, "test"), config(port + 1));
        // Our entry for B: a remote server row, plus B's address and port on this machine.
        long id = ((Number) ServerManagersFixture.value("insert into remote_servers (name, description, server_type)"
                + " values (?, '', 1) returning id", ServerManagersFixture.unique("SECOND"))).longValue();
        ServerManagersFixture.update("insert into remote_automate_servers (remote_server_id, created_by_remote_server,"
                + " ip_address, port_number, status, registered_utc) values (?, false, 'localhost', ?, 0, 0)", id, port);
        RemoteSkybotServerConnector connector = new RemoteSkybotServerConnector(
                (RemoteServersDM) ServerManagersFixture.manager("ENTERPRISE.RemoteServersDM"), a);
        // Set before the try, so the deletes in the finally get a value even when registration is
        // never reached.
        Object theirs = 0;
        try {
            // The connection runs in the background. The loop waits up to 10 seconds (100 x 100
            // ms) for B's instance identifier, "s" plus its port, to be recorded.
            connector.remoteServerChangedOrAdded(id);
            for (int i = 0; i < 100 && !("s" + port).equals(ServerManagersFixture.value(
                    "select instance_identifier from remote_automate_servers where remote_server_id = ?", id)); i++) {
                Thread.sleep(100);
            }
            // Registration makes B's entry for A. assigned_remote_id is that row's id, and A's
            // identifier is "s" plus A's port.
            connector.register(id);
            theirs = ServerManagersFixture.value("select assigned_remote_id from remote_automate_servers"
                    + " where remote_server_id = ?", id);
            assertEquals("s" + (port + 1), ServerManagersFixture.value("select instance_identifier from"
                    + " remote_automate_servers where remote_server_id = ? and created_by_remote_server", theirs));
            // A failure other than a missing entry (here B has gone) does not count as our entry deleted there.
            b.shutdown();
            Field tasks = RemoteSkybotServerConnector.class.getDeclaredField("connectorTasks");
            tasks.setAccessible(true);
            // The task the connector keeps for this remote server id.
            Object task = ((java.util.Map<?, ?>) tasks.get(connector)).get(id);
            Method exists = task.getClass().getDeclaredMethod("ourRemoteServerEntryExistsOnTheirSide");
            exists.setAccessible(true);
            assertEquals(Boolean.TRUE, exists.invoke(task));
        } finally {
            // Stops the connector's background tasks before the peers and rows go.
            connector.connectionExecutor.shutdownNow();
            ManagerRegistry.setPlugin(null);
            a.shutdown();
            b.shutdown();
            // Removes the rows of both entries: ours and the one registration made.
            ServerManagersFixture.update("delete from remote_automate_servers where remote_server_id in (?, ?)", id, theirs);
            ServerManagersFixture.update("delete from remote_servers where id in (?, ?)", id, theirs);
        }
    }

    private static AgentPeerConfig config(int port) {
        AgentPeerConfig config = AgentPeerConfig.getDefaultServerPeer();
        config.setListenPort(port);
        return config;
    }
}

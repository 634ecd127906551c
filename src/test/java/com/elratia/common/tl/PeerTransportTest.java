/*
 * Runs two SimplePeer instances in one JVM over loopback. setUp starts a server peer on a free
 * port, registers an echo manager, and connects a client peer whose TLManagerRegistryPlugin turns
 * registry lookups with a PeerID target into a proxy that calls the server. The tests check the
 * proxy's reply and the thread it ran on, the remote exception coming back, route and event
 * handling when a peer stops or is dropped, and subscribing after a failed attempt. tearDown
 * undoes the static registry state and shuts both peers down.
 */
package com.elratia.common.tl;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.event.GenericEvent;
import com.elratia.common.core.event.SimpleEventListener;
import com.elratia.common.tl.access.TLManagerRegistryPlugin;
import com.elratia.common.tl.dm.RemoteEventAM;
import com.elratia.common.tl.event.PeerDisconnectEvent;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;

import junit.framework.TestCase;

/**
 * Two peers on loopback: calls through the registry's proxy run on the other peer.
 */
public class PeerTransportTest extends TestCase {

    public interface EchoAM {
        /**
         * The declared IllegalStateException is the type that the remote failure test catches from
         * the proxy.
         */
        String echo(String text) throws IllegalStateException;
    }

    public static class EchoAMImpl extends AbstractManager implements EchoAM {
        public String echo(String text) {
            if ("fail".equals(text)) {
                throw new IllegalStateException("failed on purpose");
            }
            // The thread name shows where the call ran; the remote test expects it to begin with
            // Peer call and the server's name.
            return text + " from " + Thread.currentThread().getName();
        }
    }

    private SimplePeer server;
    private SimplePeer client;
    private PeerID serverID;

    @Override
    protected void setUp() throws Exception {
        // Binding port 0 and closing finds a free port for the server peer, whose name is s
        // followed by the port.
        ServerSocket ss = new ServerSocket(0);
        int port = ss.getLocalPort();
        ss.close();
        SimpleConfig config = new SimpleConfig();
        config.setListenPort(port);
        server = new SimplePeer("s" + port, config);
        server.startup();
        EchoAMImpl echo = new EchoAMImpl();
        echo.setName("TEST.EchoAM");
        ManagerRegistry.registerManager(echo);
        client = SimplePeer.createAnInstance();
        // The plugin ties registry lookups with a target to the client peer, so a PeerID target
        // routes over its connection.
        ManagerRegistry.setPlugin(new TLManagerRegistryPlugin(client));
        serverID = client.connectToPeer(new PeerDescriptor("localhost", port, 3, "test"), "hi");
    }

    @Override
    protected void tearDown() throws Exception {
        ManagerRegistry.setPlugin(null);
        ManagerRegistry.removeManager("TEST.EchoAM");
        client.shutdown();
        server.shutdown();
    }

    public void testCallRunsOnTheOtherPeer() throws Exception {
        EchoAM am = (EchoAM) ManagerRegistry.getManagerStartsWith(serverID, "TEST.EchoAM");
        assertTrue(Proxy.isProxyClass(am.getClass()));
        String reply = am.echo("hello");
        assertTrue(reply, reply.startsWith("hello from Peer call s"));
    }

    public void testExceptionIsPassedBack() throws Exception {
        EchoAM am = (EchoAM) ManagerRegistry.getManagerStartsWith(serverID, "TEST.EchoAM");
        try {
            am.echo("fail");
            fail("no exception");
        } catch (IllegalStateException e) {
            assertEquals("failed on purpose", e.getMessage());
        }
    }

    public void testDisconnectEventWhenPeerStops() throws Exception {
        final PeerID[] gone = new PeerID[1];
        client.addListener(new SimpleEventListener() {
            public void serviceEvent(GenericEvent evt) {
                if (evt instanceof PeerDisconnectEvent) {
                    synchronized (gone) {
                        gone[0] = ((PeerDisconnectEvent) evt).getPeerID();
                        gone.notifyAll();
                    }
                }
            }
        });
        // The client must notice the stopped server by itself; the loop rechecks gone[0], so a
        // notify sent before the wait is not lost, and it gives up after 10 seconds.
        server.shutdown();
        synchronized (gone) {
            long end = System.currentTimeMillis() + 10000;
            while (gone[0] == null && System.currentTimeMillis() < end) {
                gone.wait(500);
            }
        }
        assertEquals(serverID, gone[0]);
        assertEquals(0, client.getPeersFromRoutingTable().length);
    }

    public void testListenerAddedAfterAFailedSubscribeGetsEvents() throws Exception {
        RemoteEventAM events = (RemoteEventAM) ManagerRegistry.getManager("PEER.RemoteEventAM");
        final GenericEvent[] got = new GenericEvent[1];
        SimpleEventListener listener = new SimpleEventListener() {
            public void serviceEvent(GenericEvent evt) {
                synchronized (got) {
                    got[0] = evt;
                    got.notifyAll();
                }
            }
        };
        // With the connection dropped, addListenerToPeer must fail with IOException; after the
        // client reconnects, the same call must succeed.
        client.disconnectFromPeer(serverID);
        try {
            events.addListenerToPeer(serverID, listener);
            fail("subscribed to a peer that is not connected");
        } catch (IOException expected) {
        }
        client.connectToPeer(new PeerDescriptor("localhost", server.getPeerDescriptor().getPort(), 3, "test"), "hi");
        events.addListenerToPeer(serverID, listener);
        synchronized (got) {
            long end = System.currentTimeMillis() + 10000;
            while (got[0] == null && System.currentTimeMillis() < end) {
                // Events keep being added because the subscription may reach the server after the
                // first event; the loop stops once one arrives or after 10 seconds.
                server.addEvent(new GenericEvent());
                got.wait(200);
            }
        }
        assertNotNull("no event arrived", got[0]);
    }

    public void testDisconnectFromPeerDropsTheRouteBeforeReturning() throws Exception {
        client.disconnectFromPeer(serverID);
        // The route must be gone as soon as disconnectFromPeer returns, without waiting for any
        // event.
        assertEquals(0, client.getPeersFromRoutingTable().length);
    }
}

/*
 * Keeps TCP links to other peers: incoming sockets are accepted by a listener thread, outgoing
 * ones opened by connectToPeer, and both end in linkUp, which stores the Link in the routing table
 * under the remote PeerID and starts one reader thread per link. The reader sorts frames by kind:
 * RESULT answers a waiting request, SUBSCRIBE marks the link as an event subscriber, EVENT goes to
 * the remote-event manager, PEER_EVENT to the local queue, and other kinds (LOOKUP, CALL) run on
 * the call executor through answer. When a reader ends or a disconnect is asked, linkDown removes
 * the link if it is still current, drops the peer's lingering objects and raises a disconnect
 * event. startup must run before other peers can call in; shutdown closes the listener and every
 * link.
 */
package com.elratia.common.tl;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.event.EventQueue;
import com.elratia.common.core.event.GenericEvent;
import com.elratia.common.core.event.SimpleEventListener;
import com.elratia.common.tl.event.PeerConnectEvent;
import com.elratia.common.tl.event.PeerDisconnectEvent;
import com.elratia.common.tl.event.ServerSocketClosedEvent;
import com.elratia.common.tl.ex.PeerConnectException;
import com.elratia.common.tl.ex.PeerInitialConnectException;
import com.elratia.common.tl.ex.PeerStartupException;
import com.elratia.common.tl.ex.RemoteManagerNotFoundException;
import com.elratia.common.tl.ex.SocketInUseException;
import com.elratia.common.tl.ex.SocketStartupException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.log4j.Logger;

/**
 * A peer: listens on its port (when the config gives one above 0), connects to other peers, keeps
 * the connected ones in its routing table, raises connect/disconnect events to its listeners and
 * answers the calls other peers make on the managers of this process's ManagerRegistry.
 */
public class SimplePeer implements Peer {
    private static final Logger logger = Logger.getLogger(SimplePeer.class);
    /**
     * Milliseconds per connect attempt; the handshake reply may take six times as long, 60
     * seconds.
     */
    private static final int CONNECT_TIMEOUT = 10000;

    private final PeerDescriptor descriptor;
    private final PeerID peerID;
    private final SimpleConfig simpleConfig;
    /**
     * One Link per remote PeerID, guarded by the map itself; since PeerID equality is machine hash
     * plus instance, a reconnect of the same peer replaces its old link, and the insertion order
     * gives the order of getPeersFromRoutingTable.
     */
    private final Map<PeerID, Link> routingTable = new LinkedHashMap<PeerID, Link>();
    /**
     * Links whose peer sent SUBSCRIBE; addEvent sends EVENT frames to these. Guarded by the set
     * itself.
     */
    private final Set<Link> eventSubscribers = new LinkedHashSet<Link>();
    private final LingeringObjectRegistry remoteObjectRegistry = new LingeringObjectRegistry();
    /**
     * Runs incoming handshakes and the LOOKUP and CALL answers, so neither the accept loop nor any
     * reader thread waits on them.
     */
    private final ExecutorService callExecutor;
    private EventQueue eventQueue;
    private RemoteEventAMImpl remoteEventAM;
    private ServerSocket serverSocket;
    /**
     * Volatile because the listener thread reads it to tell an ordered close from a failure.
     */
    private volatile boolean shutdownStarted;

    protected SimplePeer(String instanceIdentifier, SimpleConfig config) throws PeerStartupException {
        this(instanceIdentifier, config, 0);
    }

    /** @param maxThreads the most calls answered at once (0: no limit) */
    protected SimplePeer(String instanceIdentifier, SimpleConfig config, int maxThreads) throws PeerStartupException {
        this(PeerDescriptor.createLocalPeerDescriptor(config.getListenPort(), 3), instanceIdentifier, config, maxThreads);
    }

    /**
     * Builds everything but opens no socket and registers nothing; that is left to startup.
     */
    SimplePeer(PeerDescriptor descriptor, String instanceIdentifier, SimpleConfig config, int maxThreads) {
        this.descriptor = descriptor;
        this.simpleConfig = config;
        this.peerID = PeerID.createLocalPeerID(instanceIdentifier, descriptor);
        ThreadFactory tf = new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "Peer call " + peerID.getInstanceIdentifier());
                // Daemon threads, so pending calls do not keep the process alive.
                t.setDaemon(true);
                return t;
            }
        };
        // A fixed pool answers at most maxThreads requests at once and queues the rest; with 0 the
        // cached pool grows as needed. Handshakes of accepted sockets share the same pool.
        callExecutor = maxThreads > 0 ? Executors.newFixedThreadPool(maxThreads, tf) : Executors.newCachedThreadPool(tf);
        eventQueue = new EventQueue();
        eventQueue.setThreadName(instanceIdentifier);
        remoteEventAM = new RemoteEventAMImpl(this);
    }

    /** A started peer that does not listen, for programs that only connect to others. */
    public static SimplePeer createAnInstance() throws PeerStartupException {
        // A new SimpleConfig has listen port 0, so startup opens no listener; the instance
        // identifier is "c" plus the current time in milliseconds.
        SimplePeer peer = new SimplePeer("c" + System.currentTimeMillis(), new SimpleConfig());
        peer.startup();
        return peer;
    }

    /** Opens the listening socket (if the config names a port) and registers PEER.RemoteEventAM. */
    public void startup() throws PeerStartupException {
        // Reset so that a peer started again after shutdown reports listener failures once more.
        shutdownStarted = false;
        openListener(simpleConfig.getListenPort());
        // Runs only when openListener did not throw, so a failed start leaves the manager
        // unregistered.
        ManagerRegistry.registerManager(remoteEventAM);
    }

    void openListener(int port) throws SocketStartupException {
        // Zero or less opens nothing and leaves any existing listener as it is.
        if (port <= 0) {
            return;
        }
        ServerSocket ss;
        try {
            ss = new ServerSocket();
            // Must precede bind to take effect, letting the port be bound again soon after an
            // earlier socket on it closed.
            ss.setReuseAddress(true);
            ss.bind(new InetSocketAddress(port));
        } catch (BindException e) {
            throw new SocketInUseException("The port " + port + " is in use.", e);
        } catch (IOException e) {
            throw new SocketStartupException("Unable to listen on port " + port + ".", e);
        }
        // The new socket is installed before the old one closes, so the old accept loop sees it is
        // no longer current and ends without raising ServerSocketClosedEvent.
        final ServerSocket old = serverSocket;
        serverSocket = ss;
        descriptor.setPort(port);
        simpleConfig.setListenPort(port);
        if (old != null) {
            try {
                old.close();
            } catch (IOException e) {
                // closed anyway
            }
        }
        Thread t = new Thread(new Runnable() {
            public void run() {
                acceptLoop(serverSocket);
            }
        }, "Peer listener on port " + port);
        t.setDaemon(true);
        t.start();
    }

    private void acceptLoop(ServerSocket ss) {
        // Ends only when accept throws; each socket goes to the executor so a slow handshake does
        // not hold up the next accept.
        while (true) {
            final Socket s;
            try {
                s = ss.accept();
            } catch (IOException e) {
                // An event only for an unexpected close of the current listener, not during
                // shutdown or after a replacement.
                if (!shutdownStarted && ss == serverSocket) {
                    logger.error("The listening socket closed: " + e.getMessage());
                    eventQueue.addEvent(new ServerSocketClosedEvent(peerID), false);
                }
                return;
            }
            callExecutor.execute(new Runnable() {
                public void run() {
                    accepted(s);
                }
            });
        }
    }

    private void accepted(Socket s) {
        try {
            InputStream in = new BufferedInputStream(s.getInputStream());
            // Marking and resetting pushes the first byte back, so Link or serveHttp reads the
            // stream from its start; the buffered stream is handed on because it may already hold
            // bytes taken from the socket.
            in.mark(1);
            int first = in.read();
            in.reset();
            // Any other first byte, including -1 for a socket closed at once, goes to serveHttp.
            if (first != Link.CONNECT) {
                serveHttp(s, in);
                return;
            }
            Link link = new Link(s, in);
            Object[] frame = link.readFrame();
            ConnectRequest request = (ConnectRequest) Link.deserialize((byte[]) frame[2]);
            // Frame slot 2 holds the serialized payload; the socket's address is set so
            // checkCredentials can judge by it.
            request.setOriginInetAddress(s.getInetAddress());
            try {
                checkCredentials(request);
            } catch (Exception e) {
                logger.debug("Refused " + request + ": " + e.getMessage());
                // The refusal reply is the exception itself, which connectToPeer rethrows or wraps
                // on the other side.
                link.send(Link.CONNECT_REPLY, 0, e);
                link.close();
                return;
            }
            // The reply goes out before linkUp, so the other peer has this ID before any frame
            // from the reader thread can follow.
            link.send(Link.CONNECT_REPLY, 0, peerID);
            linkUp(link, request.getPeerID());
        } catch (Exception e) {
            // Any failure closes the socket; the peer never reaches the routing table.
            logger.debug("Connection attempt from " + s.getInetAddress() + " failed.", e);
            try {
                s.close();
            } catch (IOException e1) {
                // closed anyway
            }
        }
    }

    /** Answers a request that is not a peer connection (e.g. HTTP); here: closes it. */
    void serveHttp(Socket s, InputStream in) throws IOException {
        s.close();
    }

    /** Decides whether a connecting peer is let in: throw to refuse. Here every peer is. */
    protected void checkCredentials(ConnectRequest request) throws PeerConnectException {
    }

    public PeerID connectToPeer(PeerDescriptor pd, Serializable credentials) throws PeerConnectException {
        Socket s = null;
        IOException lastError = null;
        // Addresses are tried in order and the first that connects wins; lastError keeps the
        // latest failure as the cause, and with no addresses at all the exception has no cause.
        for (String address : pd.getAddresses()) {
            try {
                s = new Socket();
                s.connect(new InetSocketAddress(address, pd.getPort()), CONNECT_TIMEOUT);
                break;
            } catch (IOException e) {
                lastError = e;
                s = null;
            }
        }
        if (s == null) {
            throw new PeerInitialConnectException("Unable to connect to " + pd, lastError);
        }
        Object reply;
        Link link;
        try {
            link = new Link(s);
            link.send(Link.CONNECT, 0, new ConnectRequest(peerID, credentials));
            // The reply wait is bounded, then the timeout is cleared so the reader thread can
            // block on the link for as long as it lives.
            s.setSoTimeout(CONNECT_TIMEOUT * 6);
            reply = Link.deserialize((byte[]) link.readFrame()[2]);
            s.setSoTimeout(0);
        } catch (Exception e) {
            try {
                s.close();
            } catch (IOException e1) {
                // closed anyway
            }
            throw new PeerConnectException("The connection to " + pd + " failed.", e);
        }
        // A PeerConnectException from the other side's checkCredentials reaches the caller
        // unchanged; any other non-PeerID reply is wrapped.
        if (reply instanceof PeerConnectException) {
            link.close();
            throw (PeerConnectException) reply;
        }
        if (!(reply instanceof PeerID)) {
            link.close();
            throw new PeerConnectException("The connection to " + pd + " was refused: " + reply, reply instanceof Throwable ? (Throwable) reply : null);
        }
        linkUp(link, (PeerID) reply);
        return (PeerID) reply;
    }

    private void linkUp(final Link link, PeerID remote) {
        // Set before the link is shared, so linkDown and the log lines see the remote ID.
        link.remotePeerID = remote;
        Link old;
        synchronized (routingTable) {
            old = routingTable.put(remote, link);
        }
        if (old != null) {
            // The replaced link is closed outside the lock; when its reader ends, linkDown finds
            // it is no longer current and raises no disconnect event.
            old.close();
        }
        Thread reader = new Thread(new Runnable() {
            public void run() {
                readLoop(link);
            }
        }, "Peer link to " + remote.getPeerDescriptor());
        reader.setDaemon(true);
        reader.start();
        logger.debug(peerID.getInstanceIdentifier() + " connected to " + remote);
        // Raised after the reader thread started, so listeners may already call the peer.
        eventQueue.addEvent(new PeerConnectEvent(remote, peerID), false);
    }

    private void readLoop(final Link link) {
        try {
            while (true) {
                Object[] frame = link.readFrame();
                // Each frame is kind, request id and payload bytes.
                final int kind = (Integer) frame[0];
                final long id = (Long) frame[1];
                final byte[] data = (byte[]) frame[2];
                if (kind == Link.RESULT) {
                    link.resultArrived(id, data);
                } else if (kind == Link.SUBSCRIBE) {
                    synchronized (eventSubscribers) {
                        eventSubscribers.add(link);
                    }
                } else if (kind == Link.EVENT) {
                    remoteEventAM.remoteEvent(link.remotePeerID, (GenericEvent) Link.deserialize(data));
                } else if (kind == Link.PEER_EVENT) {
                    eventQueue.addEvent((GenericEvent) Link.deserialize(data), false);
                } else {
                    // Calls run off this thread so the reader stays free to deliver RESULT frames,
                    // which a call that calls back over the same link waits on.
                    callExecutor.execute(new Runnable() {
                        public void run() {
                            answer(link, kind, id, data);
                        }
                    });
                }
            }
        } catch (Exception e) {
            // An error on a closed link is the expected end and is not logged.
            if (!link.isClosed()) {
                logger.debug("The link to " + link.remotePeerID + " ended: " + e);
            }
        }
        // Runs however the loop ended, so every link ends in linkDown.
        linkDown(link);
    }

    /**
     * May run twice for one link (disconnectFromPeer, then its reader ending); the current check
     * makes the second run leave the table, the registry and the events alone.
     */
    private void linkDown(Link link) {
        link.close();
        synchronized (eventSubscribers) {
            eventSubscribers.remove(link);
        }
        boolean current;
        synchronized (routingTable) {
            current = routingTable.get(link.remotePeerID) == link;
            if (current) {
                routingTable.remove(link.remotePeerID);
            }
        }
        if (current) {
            // Objects kept for that peer go with it, since no proxy of theirs can call any more.
            remoteObjectRegistry.removeAllFor(link.remotePeerID);
            logger.debug(peerID.getInstanceIdentifier() + " disconnected from " + link.remotePeerID);
            eventQueue.addEvent(new PeerDisconnectEvent(link.remotePeerID, peerID), false);
        }
    }

    /** Runs a LOOKUP or CALL from the other peer and sends the RESULT back. */
    private void answer(Link link, int kind, long id, byte[] data) {
        Object[] result;
        try {
            Object[] call = (Object[]) Link.deserialize(data);
            String prefix = (String) call[0];
            long objectId = (Long) call[1];
            // A nonzero objectId addresses a lingering object; 0 addresses a manager by name
            // prefix.
            Object target = objectId != 0 ? remoteObjectRegistry.get(objectId) : findLocalManager(prefix);
            if (target == null) {
                throw new RemoteManagerNotFoundException("No manager " + (objectId != 0 ? "object " + objectId : prefix)
                        + " on " + peerID.getPeerDescriptor(), RemoteManagerNotFoundException.MANAGER_NOT_FOUND);
            }
            if (kind == Link.LOOKUP) {
                result = new Object[] { Boolean.TRUE, null, 0L, interfaceNames(target.getClass()) };
            } else {
                result = invokeLocal(link, target, objectId, (String) call[2], (String[]) call[3], (Object[]) call[4]);
            }
        } catch (Throwable t) {
            result = new Object[] { Boolean.FALSE, t, 0L, null };
        }
        try {
            try {
                link.send(Link.RESULT, id, result);
            } catch (java.io.NotSerializableException e) {
                Throwable t = new IllegalStateException("The result could not be sent: " + e.getMessage());
                link.send(Link.RESULT, id, new Object[] { Boolean.FALSE, t, 0L, null });
            }
        } catch (IOException e) {
            logger.debug("Unable to send a result to " + link.remotePeerID, e);
        }
    }

    private Object[] invokeLocal(Link link, Object target, long objectId, String name, String[] types, Object[] args) throws Throwable {
        Method method = null;
        // Matches among public methods, inherited ones included, by name and exact type names,
        // taking the first match: types ["long"] find get(long) but not get(Long), whose name is
        // "java.lang.Long".
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == types.length) {
                boolean same = true;
                for (int i = 0; i < types.length; i++) {
                    same &= m.getParameterTypes()[i].getName().equals(types[i]);
                }
                if (same) {
                    method = m;
                    break;
                }
            }
        }
        if (method == null) {
            throw new NoSuchMethodException(target.getClass().getName() + "." + name);
        }
        // Needed for public methods of a non-public class such as the package-private managers,
        // which reflection would otherwise refuse.
        method.setAccessible(true);
        Object value;
        try {
            value = method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Unwrapped so the remote caller gets the method's own exception.
            throw e.getCause();
        }
        // A lingering object leaves the registry after its no-argument close succeeds; a close
        // that throws leaves it registered.
        if (objectId != 0 && "close".equals(name) && types.length == 0) {
            remoteObjectRegistry.remove(objectId);
        }
        // A non-null, non-Serializable value returned through an interface type stays here and the
        // caller gets a proxy; other non-Serializable values go out as they are and end in the
        // replacement failure of answer.
        if (value != null && !(value instanceof Serializable) && method.getReturnType().isInterface()) {
            long lingering = remoteObjectRegistry.register(link.remotePeerID, value);
            return new Object[] { Boolean.TRUE, null, lingering, interfaceNames(value.getClass()) };
        }
        return new Object[] { Boolean.TRUE, value, 0L, null };
    }

    private static Object findLocalManager(String prefix) {
        try {
            // A RuntimeException from the registry counts as not found, which answer turns into
            // RemoteManagerNotFoundException.
            return ManagerRegistry.getManagerStartsWith(prefix);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String[] interfaceNames(Class<?> c) {
        Set<String> names = new LinkedHashSet<String>();
        // Walks the class and each superclass; for each interface its super-interfaces follow, and
        // add returning false stops the walk at names already seen.
        for (; c != null; c = c.getSuperclass()) {
            addInterfaces(c, names);
        }
        return names.toArray(new String[names.size()]);
    }

    private static void addInterfaces(Class<?> c, Set<String> names) {
        for (Class<?> i : c.getInterfaces()) {
            if (names.add(i.getName())) {
                addInterfaces(i, names);
            }
        }
    }

    /** Asks the other peer for a manager and returns a proxy of it (the manager's interfaces). */
    public Object lookupRemoteManager(PeerID remote, String prefix) throws RemoteManagerNotFoundException {
        Link link;
        synchronized (routingTable) {
            link = routingTable.get(remote);
        }
        if (link == null) {
            throw new RemoteManagerNotFoundException("The peer " + remote + " is not connected.", RemoteManagerNotFoundException.PEER_NOT_CONNECTED);
        }
        Object[] result;
        try {
            // A LOOKUP carries only the prefix and object id 0.
            result = (Object[]) link.request(Link.LOOKUP, new Object[] { prefix, 0L });
        } catch (Exception e) {
            throw new RemoteManagerNotFoundException("The peer " + remote + " disconnected: " + e.getMessage(), RemoteManagerNotFoundException.PEER_DISCONNECTED);
        }
        if (!Boolean.TRUE.equals(result[0])) {
            Throwable t = (Throwable) result[1];
            if (t instanceof RemoteManagerNotFoundException) {
                throw (RemoteManagerNotFoundException) t;
            }
            // Any other remote failure is reported as a missing manager, its text kept as the
            // message.
            throw new RemoteManagerNotFoundException(String.valueOf(t), RemoteManagerNotFoundException.MANAGER_NOT_FOUND);
        }
        // createProxy gives null when none of the remote interfaces is known here, so this can
        // return null.
        return RemoteInvocationHandler.createProxy(link, prefix, 0L, (String[]) result[3]);
    }

    /** Adds a listener of this peer's events (connects, disconnects and addEvent's). */
    public void addListener(SimpleEventListener listener) {
        eventQueue.addListener(listener);
    }

    /** Raises an event to the listeners here and to the peers that asked for this peer's events. */
    public void addEvent(GenericEvent event) {
        // Local listeners first, then each subscribed peer; a failed send is logged and does not
        // stop the others.
        eventQueue.addEvent(event, false);
        Link[] links;
        synchronized (eventSubscribers) {
            links = eventSubscribers.toArray(new Link[0]);
        }
        for (Link link : links) {
            try {
                link.send(Link.EVENT, 0, event);
            } catch (IOException e) {
                logger.debug("Unable to send " + event + " to " + link.remotePeerID, e);
            }
        }
    }

    /** Raises an event to the listeners of every connected peer. */
    void broadcastEvent(GenericEvent event) {
        Link[] links;
        synchronized (routingTable) {
            links = routingTable.values().toArray(new Link[0]);
        }
        for (Link link : links) {
            try {
                // PEER_EVENT lands in the other peer's own event queue, unlike the EVENT of
                // addEvent, which goes to its remote-event listeners.
                link.send(Link.PEER_EVENT, 0, event);
            } catch (IOException e) {
                logger.debug("Unable to send " + event + " to " + link.remotePeerID, e);
            }
        }
    }

    /** Asks the other peer to send its events here. */
    void subscribe(PeerID remote) throws IOException {
        Link link;
        synchronized (routingTable) {
            link = routingTable.get(remote);
        }
        if (link == null) {
            throw new IOException("The peer " + remote + " is not connected.");
        }
        // The other peer keeps this link as subscriber for as long as the link lives; there is no
        // frame to undo it.
        link.send(Link.SUBSCRIBE, 0, null);
    }

    public PeerID getRemotePeerID() {
        return peerID;
    }

    public PeerDescriptor getPeerDescriptor() {
        return descriptor;
    }

    /** The routing table's entry of a connected peer; null if it is not connected. */
    public RoutingTableEntry getPeerFromRoutingTable(PeerID id) {
        synchronized (routingTable) {
            // Searched with equals rather than get to return the table's own key, whose descriptor
            // is the one the peer sent when it connected.
            for (PeerID known : routingTable.keySet()) {
                if (known.equals(id)) {
                    return new RoutingTableEntry(known);
                }
            }
            return null;
        }
    }

    public PeerID[] getPeersFromRoutingTable() {
        synchronized (routingTable) {
            return routingTable.keySet().toArray(new PeerID[routingTable.size()]);
        }
    }

    public PeerID[] searchRoutingTableFor(PeerDescriptor pattern) {
        List<PeerID> found = new ArrayList<PeerID>();
        // Matching works on a copy of the keys, so no lock is held meanwhile.
        for (PeerID id : getPeersFromRoutingTable()) {
            if (pattern.matches(id.getPeerDescriptor())) {
                found.add(id);
            }
        }
        return found.toArray(new PeerID[found.size()]);
    }

    public PeerID[] searchRoutingTableFor(String hardwareHash, String instanceIdentifier) {
        List<PeerID> found = new ArrayList<PeerID>();
        for (PeerID id : getPeersFromRoutingTable()) {
            // Both parts must match exactly; a null hardware hash matches nothing.
            if (id.getHardwareHash().equals(hardwareHash) && String.valueOf(instanceIdentifier).equals(id.getInstanceIdentifier())) {
                found.add(id);
            }
        }
        return found.toArray(new PeerID[found.size()]);
    }

    public LingeringObjectRegistry getRemoteObjectRegistry() {
        return remoteObjectRegistry;
    }

    /** Closes the link and drops the peer from the routing table before returning. */
    public void disconnectFromPeer(PeerID id) {
        Link link;
        synchronized (routingTable) {
            link = routingTable.get(id);
        }
        // An ID that is not connected does nothing.
        if (link != null) {
            linkDown(link);
        }
    }

    public void disconnectAll() {
        // Works on a copy, so each disconnect can change the table during the loop.
        for (PeerID id : getPeersFromRoutingTable()) {
            disconnectFromPeer(id);
        }
    }

    public boolean isShutdownStarted() {
        return shutdownStarted;
    }

    /** Stops listening and disconnects from every peer. */
    public void shutdown() {
        // Set before closing, so the accept loop treats the close as expected and raises no event.
        shutdownStarted = true;
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                // closed anyway
            }
        }
        disconnectAll();
    }

    SimpleConfig getSimpleConfig() {
        return simpleConfig;
    }
}

/*
 * Carries request and reply traffic to one peer over a socket. send writes one frame under the
 * output stream's lock; request registers a one-element slot under a fresh id in pending, sends,
 * and waits on that slot until resultArrived fills it with the decoded RESULT payload or close
 * fills it with a disconnect exception. The pending map's monitor guards pending, nextId and
 * closed; each slot is guarded by its own monitor. Frames are read with readFrame, and deserialize
 * limits which classes a payload may contain.
 */
package com.elratia.common.tl;

import com.elratia.common.tl.ex.RuntimePeerDisconnectedException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * One TCP connection between two peers. Each frame is: kind (byte), id (long), length (int) and
 * the Java serialization of one object. Calls wait for the frame of kind RESULT with their id.
 */
class Link {
    /**
     * Frame kinds, written as a single byte at the head of each frame.
     */
    static final int CONNECT = 1;
    static final int CONNECT_REPLY = 2;
    static final int LOOKUP = 3;
    static final int CALL = 4;
    static final int RESULT = 5;
    static final int SUBSCRIBE = 6;
    static final int EVENT = 7;
    static final int PEER_EVENT = 8;

    private static final Logger logger = Logger.getLogger(Link.class);

    /**
     * The classes that peers send in frames: the project's and the JDK's, log4j's Level (an argument
     * of EnterpriseServerAM) and PostgreSQL's error details; deserialize also takes any exception
     * (a call's error and its causes). Any other class is refused before it is read.
     */
    private static final ObjectInputFilter SENT_CLASSES = ObjectInputFilter.Config.createFilter(
            "com.elratia.**;java.**;org.apache.log4j.Level;org.postgresql.util.*;!*");

    final Socket socket;
    final DataInputStream in;
    private final DataOutputStream out;
    /**
     * Request id to a one-element slot; the slot is both the reply holder and the monitor its
     * waiter sleeps on.
     */
    private final Map<Long, Object[]> pending = new HashMap<Long, Object[]>();
    private long nextId = 1;
    private boolean closed;
    PeerID remotePeerID;

    /**
     * Reads from the given stream rather than opening the socket's own, which the one-argument
     * constructor does.
     */
    Link(Socket socket, InputStream in) throws IOException {
        this.socket = socket;
        this.in = new DataInputStream(in);
        this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
    }

    Link(Socket socket) throws IOException {
        this(socket, new BufferedInputStream(socket.getInputStream()));
    }

    static byte[] serialize(Object o) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bytes);
        oos.writeObject(o);
        oos.close();
        return bytes.toByteArray();
    }

    static Object deserialize(byte[] data) throws IOException, ClassNotFoundException {
        // Classes resolve through the context loader without initialization, then through the
        // default lookup when that fails.
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data)) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                ClassLoader cl = Thread.currentThread().getContextClassLoader();
                try {
                    return Class.forName(desc.getName(), false, cl == null ? Link.class.getClassLoader() : cl);
                } catch (ClassNotFoundException e) {
                    return super.resolveClass(desc);
                }
            }
        };
        // Any Throwable subclass passes regardless of package; every other check, including those
        // with no class, goes to SENT_CLASSES.
        ois.setObjectInputFilter(new ObjectInputFilter() {
            public Status checkInput(FilterInfo info) {
                Class<?> c = info.serialClass();
                return c != null && Throwable.class.isAssignableFrom(c) ? Status.ALLOWED : SENT_CLASSES.checkInput(info);
            }
        });
        try {
            return ois.readObject();
        } finally {
            ois.close();
        }
    }

    void send(int kind, long id, Object payload) throws IOException {
        byte[] data = serialize(payload);
        // Serialization happens outside the lock; the lock keeps frames from concurrent senders
        // from interleaving on the stream.
        synchronized (out) {
            out.writeByte(kind);
            out.writeLong(id);
            out.writeInt(data.length);
            out.write(data);
            out.flush();
        }
    }

    /** Reads one frame: {kind, id, payload bytes}. */
    Object[] readFrame() throws IOException {
        // readByte is signed, which kinds 1 to 8 fit; readFully blocks until the whole payload is
        // in or throws EOFException when the stream ends mid-frame.
        int kind = in.readByte();
        long id = in.readLong();
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        return new Object[] { kind, id, data };
    }

    /** Sends a request and waits for its RESULT payload. */
    Object request(int kind, Object payload) throws IOException {
        Object[] slot = new Object[1];
        long id;
        // The slot is registered before sending, so a reply that arrives at once finds its waiter;
        // checking closed under the same lock stops registration after close took its snapshot.
        synchronized (pending) {
            if (closed) {
                throw new RuntimePeerDisconnectedException("The peer " + remotePeerID + " is disconnected.");
            }
            id = nextId++;
            pending.put(id, slot);
        }
        try {
            send(kind, id, payload);
            synchronized (slot) {
                // Loops because wait can return spuriously; a null slot means nothing has arrived
                // yet.
                while (slot[0] == null) {
                    try {
                        slot.wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        throw new RuntimePeerDisconnectedException("Interrupted while waiting for " + remotePeerID);
                    }
                }
            }
        } finally {
            // Removed on every exit, reply, interrupt or send failure, so pending does not keep
            // stale ids.
            synchronized (pending) {
                pending.remove(id);
            }
        }
        // Put there by close; any other value, including the error array from resultArrived, is
        // returned to the caller.
        if (slot[0] instanceof RuntimePeerDisconnectedException) {
            throw (RuntimePeerDisconnectedException) slot[0];
        }
        return slot[0];
    }

    /** Hands a RESULT payload (its bytes, decoded here) to the waiting request. */
    void resultArrived(long id, byte[] data) {
        Object[] slot;
        synchronized (pending) {
            slot = pending.get(id);
        }
        // The request already left, for example after an interrupt; the late reply is dropped.
        if (slot == null) {
            logger.debug("No request waits for result " + id + " from " + remotePeerID);
            return;
        }
        Object value;
        try {
            // A payload that cannot be decoded still wakes the waiter, with an array holding
            // Boolean.FALSE and an IllegalStateException instead of the result.
            value = deserialize(data);
        } catch (Exception e) {
            value = new Object[] { Boolean.FALSE, new IllegalStateException("Unable to read the reply of " + remotePeerID + ": " + e, e), 0L, null };
        }
        synchronized (slot) {
            slot[0] = value;
            slot.notifyAll();
        }
    }

    /** Closes the socket and fails every waiting request. */
    void close() {
        Object[][] slots;
        synchronized (pending) {
            // Set together with the snapshot, so every request registered until now is failed
            // below and later ones are refused.
            closed = true;
            slots = pending.values().toArray(new Object[0][]);
        }
        try {
            socket.close();
        } catch (IOException e) {
            // closed anyway
        }
        // Only slots still empty are filled, so a reply that already arrived is kept.
        for (Object[] slot : slots) {
            synchronized (slot) {
                if (slot[0] == null) {
                    slot[0] = new RuntimePeerDisconnectedException("The peer " + remotePeerID + " disconnected.");
                    slot.notifyAll();
                }
            }
        }
    }

    boolean isClosed() {
        synchronized (pending) {
            return closed;
        }
    }
}

package com.elratia.common.core.util;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;

/**
 * A first-in first-out queue of serializable objects kept in a file, so that it outlives the process and can be
 * shared by processes: every operation locks the file, reads the queue and writes it back when it changed.
 */
public class DurableQueue {

    private final File file;
    private RandomAccessFile raf;

    public DurableQueue(String fileName) throws IOException {
        this.file = new File(fileName);
        this.raf = new RandomAccessFile(file, "rw");
    }

    public void push(Serializable object) throws IOException {
        // The file lock spans the whole read-change-write cycle, so another process cannot
        // interleave between the read and the write.
        FileLock lock = lock();
        try {
            ArrayList<Serializable> list = read();
            list.add(object);
            write(list);
        } finally {
            lock.release();
        }
    }

    /**
     * Removes and returns the oldest object, or returns null when the queue is empty.
     */
    public Serializable pop() throws IOException {
        FileLock lock = lock();
        try {
            ArrayList<Serializable> list = read();
            if (list.isEmpty()) {
                return null;
            }
            // Removes from the front, so the order is first in, first out.
            Serializable first = list.remove(0);
            write(list);
            return first;
        } finally {
            lock.release();
        }
    }

    /**
     * The queued objects, oldest first, left in the queue.
     */
    @SuppressWarnings("rawtypes")
    public ArrayList listQueue() throws IOException {
        FileLock lock = lock();
        try {
            // The list is read from the file, so later changes to it do not change the queue.
            return read();
        } finally {
            lock.release();
        }
    }

    public int size() throws IOException {
        // Reads and deserializes the whole queue just to count it.
        return listQueue().size();
    }

    /**
     * True when nothing is queued (or the queue cannot be read).
     */
    public boolean isEmpty() {
        try {
            return size() == 0;
        } catch (IOException e) {
            // A read failure counts as empty, so callers cannot tell the two apart.
            return true;
        }
    }

    public void clear() throws IOException {
        FileLock lock = lock();
        try {
            write(new ArrayList<Serializable>());
        } finally {
            lock.release();
        }
    }

    public void close() throws IOException {
        if (raf != null) {
            raf.close();
            // Cleared so that any later operation fails in lock with an IOException.
            raf = null;
        }
    }

    private FileLock lock() throws IOException {
        if (raf == null) {
            throw new IOException("The queue " + file + " is closed.");
        }
        // Blocks until no other process holds the lock on the file.
        return raf.getChannel().lock();
    }

    @SuppressWarnings("unchecked")
    private ArrayList<Serializable> read() throws IOException {
        FileChannel channel = raf.getChannel();
        if (channel.size() == 0) {
            return new ArrayList<Serializable>();
        }
        // Position is set back to the start, since the last write left it at the end of the data.
        channel.position(0);
        // The stream is not closed, because closing a stream from Channels.newInputStream closes
        // the channel too.
        ObjectInputStream in = new ObjectInputStream(Channels.newInputStream(channel));
        try {
            return (ArrayList<Serializable>) in.readObject();
        } catch (EOFException e) {
            return new ArrayList<Serializable>();
        } catch (ClassNotFoundException e) {
            throw new IOException("The queue " + file + " holds an unknown class.", e);
        }
    }

    private void write(ArrayList<Serializable> list) throws IOException {
        FileChannel channel = raf.getChannel();
        // Truncated first so that a shorter list leaves no old bytes behind.
        channel.truncate(0);
        channel.position(0);
        ObjectOutputStream out = new ObjectOutputStream(Channels.newOutputStream(channel));
        out.writeObject(list);
        out.flush();
        // Forced to disk before the caller releases the lock, so the next reader sees the new
        // contents. The stream is only flushed, since closing it would close the channel.
        channel.force(true);
    }
}

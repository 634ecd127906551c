/*
 * Keeps a string-keyed map of serializable values in memory and mirrors it to one file. The
 * constructor loads that file whole when it is non-empty. Each put, each clear, and each remove
 * that finds its key rewrites the whole file: it writes a temporary file first, then renames it
 * over the real one. All public methods synchronize on the instance, so a file write never
 * interleaves with another change.
 */
package com.elratia.common.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * A map of serializable values by string key that is written to the file directory/name.map on every change
 * and read back when made, so that it outlives the process.
 */
public class DurableMap {

    private final File file;
    private final HashMap<String, Serializable> map;

    @SuppressWarnings("unchecked")
    public DurableMap(String directory, String name) throws IOException {
        File dir = new File(directory);
        // Uses an existing directory or creates it together with its parents. A path that exists
        // as a plain file fails mkdirs and throws.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Unable to create the directory " + dir.getAbsolutePath());
        }
        this.file = new File(dir, name + ".map");
        HashMap<String, Serializable> loaded = new HashMap<String, Serializable>();
        // A missing file reports length 0, so a first run starts with an empty map instead of
        // failing to open the file.
        if (file.length() > 0) {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                loaded = (HashMap<String, Serializable>) in.readObject();
            } catch (ClassNotFoundException e) {
                throw new IOException("The file " + file + " holds an unknown class.", e);
            } finally {
                in.close();
            }
        }
        this.map = loaded;
    }

    public synchronized Serializable get(String key) {
        return map.get(key);
    }

    public synchronized void put(String key, Serializable value) throws IOException {
        map.put(key, value);
        save();
    }

    public synchronized void remove(String key) throws IOException {
        // Skips the file write when the key was absent.
        if (map.remove(key) != null) {
            save();
        }
    }

    public synchronized void clear() throws IOException {
        map.clear();
        save();
    }

    public synchronized int size() {
        return map.size();
    }

    /**
     * A copy of the keys.
     */
    @SuppressWarnings("rawtypes")
    public synchronized Set keySet() {
        return new HashSet<String>(map.keySet());
    }

    private void save() throws IOException {
        File tmp = new File(file.getPath() + ".tmp");
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp));
        try {
            out.writeObject(map);
        } finally {
            out.close();
        }
        // If the rename cannot overwrite the existing file, deletes that file and tries the rename
        // once more.
        if (!tmp.renameTo(file)) {
            file.delete();
            if (!tmp.renameTo(file)) {
                throw new IOException("Unable to replace " + file);
            }
        }
    }
}

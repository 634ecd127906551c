package com.elratia.common.server.file;

import java.io.File;
import java.io.Serializable;

/**
 * A snapshot of a file or directory of a (possibly remote) machine: its path and attributes as
 * they were when it was made. The type holds 128 for a directory, 64 for a plain file.
 */
public class RemoteFile implements Serializable {
    private static final long serialVersionUID = 1L;

    private static final int TYPE_FILE = 64;
    private static final int TYPE_DIRECTORY = 128;

    private final String name;
    private final RemoteFile parent;
    private final String absolutePath;
    private final int type;
    private final boolean exists;
    private final long lastModified;
    private final long length;
    private final boolean hidden;
    private final boolean drive;

    /** The file as it is now; a root (e.g. C:\ or /) is a drive. */
    public RemoteFile(File file) {
        File abs = file.getAbsoluteFile();
        this.name = abs.getName();
        // The path is stored instead, so getAbsolutePath needs no parent.
        this.parent = null;
        this.absolutePath = abs.getPath();
        // 0 when the path is neither a directory nor a plain file, e.g. when it does not exist.
        this.type = abs.isDirectory() ? TYPE_DIRECTORY : (abs.isFile() ? TYPE_FILE : 0);
        this.exists = abs.exists();
        // The File methods give 0 for both lastModified and length when the file is missing.
        this.lastModified = abs.lastModified();
        this.length = abs.length();
        this.hidden = abs.isHidden();
        // abs is absolute, so it has no parent only when it is a root.
        this.drive = abs.getParentFile() == null;
    }

    /** A file named name in the directory parent (null for a root); its length is unknown (0). */
    public RemoteFile(String name, RemoteFile parent, int type, boolean exists, long lastModified, boolean hidden) {
        this(name, parent, type, exists, lastModified, 0L, hidden);
    }

    public RemoteFile(String name, RemoteFile parent, int type, boolean exists, long lastModified, long length,
            boolean hidden) {
        this.name = name;
        this.parent = parent;
        // No stored path; getAbsolutePath builds it from the parent and the name on every call.
        this.absolutePath = null;
        this.type = type;
        this.exists = exists;
        this.lastModified = lastModified;
        this.length = length;
        this.hidden = hidden;
        // Files made this way are never drives.
        this.drive = false;
    }

    /** The path of the parent joined with the name by "/"; a root without a name is "/". */
    public String getAbsolutePath() {
        if (absolutePath != null) {
            return absolutePath;
        }
        if (parent == null) {
            // A root named "" gives "/"; a root named "C:" gives "C:".
            return name.length() == 0 ? "/" : name;
        }
        String parentPath = parent.getAbsolutePath();
        // Avoids a doubled separator: "/" + "etc" gives "/etc", "C:\" + "tmp" gives "C:\tmp", and
        // "/home" + "bob" gives "/home/bob".
        if (parentPath.endsWith("/") || parentPath.endsWith("\\")) {
            return parentPath + name;
        }
        return parentPath + "/" + name;
    }

    public boolean isDirectory() {
        // Bit tests, so a type with both bits set reports both directory and file.
        return (type & TYPE_DIRECTORY) != 0;
    }

    public boolean isFile() {
        return (type & TYPE_FILE) != 0;
    }

    public boolean isDrive() {
        return drive;
    }

    public boolean exists() {
        return exists;
    }

    public long lastModified() {
        return lastModified;
    }

    public long length() {
        return length;
    }

    public boolean isHidden() {
        return hidden;
    }
}

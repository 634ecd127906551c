package com.elratia.common.server.file;

import java.io.Serializable;

/**
 * A block of bytes read from or written to a FileHandle; EOF (length -1) marks the end of a file.
 */
public class FileBlock implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * One shared instance; its empty array means getBytes() is not null even for EOF.
     */
    public static final FileBlock EOF = new FileBlock(new byte[0], -1);

    private final byte[] bytes;
    private final int length;

    /** The first length bytes of bytes are the data. */
    public FileBlock(byte[] bytes, int length) {
        // The array is kept as given, not copied; it may be longer than length.
        this.bytes = bytes;
        this.length = length;
    }

    public byte[] getBytes() {
        return bytes;
    }

    /** The number of bytes of data; -1 for EOF. */
    public int getLength() {
        return length;
    }
}

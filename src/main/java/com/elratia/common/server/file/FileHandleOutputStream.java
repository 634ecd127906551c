package com.elratia.common.server.file;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Writes to a FileHandle (local or on another peer), one FileBlock for each write call.
 */
public class FileHandleOutputStream extends OutputStream {
    private final FileHandle handle;

    public FileHandleOutputStream(FileHandle handle) {
        this.handle = handle;
    }

    public void write(int b) throws IOException {
        // Every single-byte write becomes its own block and its own handle call.
        write(new byte[] { (byte) b }, 0, 1);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        if (len > 0) {
            // Copied because the caller may reuse b once write returns. A zero-length write sends
            // nothing.
            handle.write(new FileBlock(Arrays.copyOfRange(b, off, off + len), len));
        }
    }

    /** Closes the handle. */
    public void close() throws IOException {
        handle.close();
    }
}

package com.elratia.common.server.file;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * A FileHandle on a file of this machine, through a RandomAccessFile. Not serializable on purpose:
 * a peer that asks for it gets a proxy and the handle stays here until it is closed.
 */
class BasicFileHandle implements FileHandle {
    private final File file;
    private final RandomAccessFile raf;

    /** A mode with "w" opens for reading and writing (creating the file), any other for reading. */
    BasicFileHandle(File file, String mode) throws IOException {
        this.file = file;
        // "w", "rw" and "write" all open read-write and create a missing file; "r" throws when the
        // file is missing.
        this.raf = new RandomAccessFile(file, mode != null && mode.indexOf('w') > -1 ? "rw" : "r");
    }

    public void close() throws IOException {
        raf.close();
    }

    public String getAbsolutePath() {
        return file.getAbsolutePath();
    }

    public long getFilePointer() throws IOException {
        return raf.getFilePointer();
    }

    public long getLength() throws IOException {
        return raf.length();
    }

    public FileBlock read(int numOfBytes) throws IOException {
        byte[] data = new byte[numOfBytes];
        // May read fewer bytes than asked before the end of the file; -1 comes only at the end.
        int size = raf.read(data);
        if (size == -1) {
            return FileBlock.EOF;
        }
        // A short read is trimmed so the array holds only the data. Asking for 0 bytes gives an
        // empty block, not EOF.
        return new FileBlock(size == numOfBytes ? data : Arrays.copyOf(data, size), size);
    }

    public void write(FileBlock block) throws IOException {
        raf.write(block.getBytes(), 0, block.getLength());
    }
}

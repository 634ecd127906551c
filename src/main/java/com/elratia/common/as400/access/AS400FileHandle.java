/*
 * Adapts an IFS random-access file on the host to FileHandle, reading and writing in FileBlock
 * units. The handle owns both the file and its connection: close shuts the file first and then
 * closes the WrappedAS400 the file was opened on.
 */
package com.elratia.common.as400.access;

import com.elratia.common.server.file.FileBlock;
import com.elratia.common.server.file.FileHandle;
import com.ibm.as400.access.IFSRandomAccessFile;

import java.io.IOException;

public class AS400FileHandle implements FileHandle {

    private IFSRandomAccessFile raf = null;

    AS400FileHandle(IFSRandomAccessFile raf) {
        this.raf = raf;
    }

    public void close() throws IOException {
        raf.close();

        try {
            // The connection is taken from the file itself, so the cast requires the file to have
            // been opened on a WrappedAS400.
            WrappedAS400 system = (WrappedAS400) raf.getSystem();
            system.close();
        }
        catch (Exception e) {
            IOException ioe = new IOException("Error closing the AS400 connection.");
            ioe.initCause(e);
            throw ioe;
        }
    }

    public long getFilePointer() throws IOException {
        return raf.getFilePointer();
    }

    public long getLength() throws IOException {
        return raf.length();
    }

    public void seek(long pos) throws IOException {
        raf.seek(pos);
    }

    public FileBlock read(int numOfBytes) throws IOException {
        // The full requested size is allocated. A short read keeps the actual count; for example,
        // asking for 4096 bytes with 100 left yields a block of size 100 over a 4096-byte array.
        byte[] data = new byte[numOfBytes];
        int size = raf.read(data);
        // A result of -1 means end of file and maps to the shared EOF block.
        if (size == -1) {
            return FileBlock.EOF;
        }
        return new FileBlock(data, size);
    }

    public void write(FileBlock block) throws IOException {
        raf.write(block.getBytes());
    }

    public String getAbsolutePath() {
        return raf.getPath();
    }
}

package com.elratia.common.server.file;

import java.io.IOException;

/**
 * An open file, read and written in blocks. A handle is not copied to another peer: the peer that
 * asked for it gets a proxy, and close() frees it.
 */
public interface FileHandle {

    /**
     * Each handle must be closed when the caller is done with it; until then it stays open where
     * it was made.
     */
    void close() throws IOException;

    String getAbsolutePath();

    /** The position of the next read or write. */
    long getFilePointer() throws IOException;

    long getLength() throws IOException;

    /** Up to numOfBytes bytes from the file pointer on; FileBlock.EOF at the end of the file. */
    FileBlock read(int numOfBytes) throws IOException;

    /** Writes the bytes of the block at the file pointer. */
    void write(FileBlock block) throws IOException;
}

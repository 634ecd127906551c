/*
 * Collects bytes written to the stream into a line buffer and sends each complete line to the
 * logger at debug level as "name: text". A newline ends a line, carriage returns are dropped, and
 * flush or close sends whatever partial line is still buffered.
 */
package com.elratia.common.core.util;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;

/**
 * An output stream that writes each line it gets to a logger at DEBUG level, prefixed with a name.
 */
public class OutputStreamLogger extends OutputStream {

    private final String name;
    private final Logger logger;
    private final ByteArrayOutputStream line = new ByteArrayOutputStream();

    public OutputStreamLogger(String name, Logger logger) {
        this.name = name;
        this.logger = logger;
    }

    @Override
    public synchronized void write(int b) {
        if (b == '\n') {
            flushLine();
        } else if (b != '\r') {
            line.write(b);
        }
    }

    @Override
    public synchronized void flush() {
        flushLine();
    }

    @Override
    public void close() {
        flush();
    }

    private void flushLine() {
        // An empty buffer logs nothing, so blank lines and a flush right after a newline produce
        // no entry.
        if (line.size() > 0) {
            logger.debug(name + ": " + line.toString());
            line.reset();
        }
    }
}

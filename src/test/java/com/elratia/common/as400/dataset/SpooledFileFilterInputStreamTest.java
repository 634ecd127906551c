package com.elratia.common.as400.dataset;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.SequenceInputStream;

import junit.framework.TestCase;

public class SpooledFileFilterInputStreamTest extends TestCase {

    /** The page data arrives in the given chunks, one chunk a read, as a page stream gives it. */
    private static BufferedReader reader(String... chunks) throws Exception {
        // Chaining every chunk onto an empty stream means each read returns at most one chunk,
        // which splits lines where the chunks split.
        InputStream in = new ByteArrayInputStream(new byte[0]);
        for (String chunk : chunks) {
            in = new SequenceInputStream(in, new ByteArrayInputStream(chunk.getBytes("CP850")));
        }
        return new BufferedReader(new InputStreamReader(new SpooledFileFilterInputStream(in), "CP850"));
    }

    public void testLinesSplitAcrossChunksAreReadAsTheyAre() throws Exception {
        // a chunk of padding only, and a carriage return whose line feed begins the next chunk
        BufferedReader reader = reader("\0\0\0", "LINE 1\r", "\nLINE 2\r\n");
        assertEquals("LINE 1", reader.readLine());
        assertEquals("LINE 2", reader.readLine());
        assertNull(reader.readLine());
    }

    public void testOverprintedLinesStayWithinTheBuffer() throws Exception {
        SpooledFileFilterInputStream in = new SpooledFileFilterInputStream(
                new ByteArrayInputStream("A\rB\rC\rD\r\n".getBytes("CP850")));
        // Four bytes is less than the filtered output. The expected text shows that the added bell
        // bytes carry across reads and never overflow b.
        byte[] b = new byte[4];
        StringBuilder read = new StringBuilder();
        for (int n; (n = in.read(b, 0, b.length)) != -1;) {
            read.append(new String(b, 0, n, "CP850"));
        }
        // the filter drops line feeds, as it drops every control byte but the carriage return
        assertEquals("A\7\rB\7\rC\7\rD\r", read.toString());
    }
}

/*
 * Converts a short string into a caller-sized CCSID 37 byte array, checks each byte against that
 * code page, and converts the bytes back to the same string.
 */
package com.elratia.common.as400.util;

import junit.framework.TestCase;

public class EBCDICConverterTest extends TestCase {

    public void testCcsid37RoundTrip() {
        EBCDICConverter converter = new EBCDICConverter(37);
        byte[] bytes = new byte[3];
        converter.stringToByteArray("A1*", bytes);
        // CCSID 37: 'A' = C1, '1' = F1, '*' = 5C
        assertEquals((byte) 0xC1, bytes[0]);
        assertEquals((byte) 0xF1, bytes[1]);
        assertEquals((byte) 0x5C, bytes[2]);
        assertEquals("A1*", converter.bytesToString(bytes));
    }
}

package com.elratia.common.core.util;

import junit.framework.TestCase;

public class ConvertTest extends TestCase {

    /** Hex text turns into bytes and back; an odd number of digits is refused. */
    public void testHexToBytesRoundTripAndRejectsOddLength() {
        byte[] bytes = Convert.hexToBytes("00FF7fA0");
        // Digits of either case are read, and toHexString writes lower case.
        assertEquals("00ff7fa0", Convert.toHexString(bytes));
        try {
            // Three digits cannot make whole bytes.
            Convert.hexToBytes("123");
            fail("an odd number of hex digits was accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    /** trimR removes trailing white space only. */
    public void testTrimRKeepsLeadingSpaces() {
        assertEquals("  value", Convert.trimR("  value \t "));
    }
}

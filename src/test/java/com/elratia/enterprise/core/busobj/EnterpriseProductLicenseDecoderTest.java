package com.elratia.enterprise.core.busobj;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import junit.framework.TestCase;

/**
 * EnterpriseProductLicenseDecoder: a text that is no licence code decodes to nothing (no points,
 * no expiry), and the hardware ID's hash is printed all the same.
 */
public class EnterpriseProductLicenseDecoderTest extends TestCase {

    public void testNoCodeGivesNoPointsAndTheHardwareHash() {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // System.out is captured because main prints its report there. It is restored in finally.
        System.setOut(new PrintStream(bytes, true));
        try {
            EnterpriseProductLicenseDecoder.main(new String[] { "NOTACODE", "W-11:22:33:44:55:66" });
        } finally {
            System.setOut(out);
        }
        String printed = bytes.toString();
        assertTrue(printed, printed.contains("Points . . . . . . . . : 0"));
        assertTrue(printed, printed.contains("Expiration Date  . . . : null"));
        // The hardware hash is printed even though the code decoded to nothing. The expected value
        // belongs to this hardware ID.
        assertTrue(printed, printed.contains("Hardware Hash . . . .  : CC56AFE57A7D07C3C83664BFCE3C14FD"));
    }
}

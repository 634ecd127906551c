/*
 * Runs EncodeDBPwd's main with standard output and error captured. The test checks that a guard
 * equal to the current date and hour prints an encoding that the data managers' decoder turns back
 * into the password, and that another guard prints nothing and reports an error.
 */
package com.elratia.enterprise.core.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Calendar;

import junit.framework.TestCase;

/**
 * EncodeDBPwd prints a password encoded for the data managers' configuration, given the current
 * date and hour as a guard.
 */
public class EncodeDBPwdTest extends TestCase {

    /**
     * Swaps System.out and System.err, restores them in finally even if main throws, and returns
     * both captured texts.
     */
    private String[] output(String... args) {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
        ByteArrayOutputStream bytesErr = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytesOut, true));
        System.setErr(new PrintStream(bytesErr, true));
        try {
            EncodeDBPwd.main(args);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return new String[] { bytesOut.toString(), bytesErr.toString() };
    }

    public void testPrintsAnEncodingThatDecodesToThePassword() throws Exception {
        // Ten digits of the current local time: year, month, day and 24-hour hour.
        String hour = String.format("%1$tY%1$tm%1$td%1$tH", Calendar.getInstance());
        String printed = output(hour, "s3cret")[0];
        int at = printed.indexOf("Encoded Password: ");
        assertTrue(printed, at >= 0);
        // 18 is the length of "Encoded Password: "; the value runs to the end of that line.
        String encoded = printed.substring(at + 18, printed.indexOf('\n', at)).trim();
        assertFalse(encoded.contains("s3cret"));
        assertEquals("s3cret", UnacodeMash.getForDataManagers().decode(encoded));
    }

    public void testWrongDateIsRefused() {
        // A guard that is not the current hour gives empty standard output and the error on
        // standard error.
        String[] printed = output("1999010100", "s3cret");
        assertEquals("", printed[0]);
        assertTrue(printed[1], printed[1].contains("Invalid parameters provided."));
    }
}

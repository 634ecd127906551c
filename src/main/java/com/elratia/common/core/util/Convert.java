package com.elratia.common.core.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Small conversions between strings, numbers, bytes and dates.
 */
public class Convert {

    /**
     * Lower case, so toHexString never gives 'A' to 'F'.
     */
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private Convert() {
    }

    /**
     * Removes trailing white space; null stays null.
     */
    public static String trimR(String s) {
        if (s == null) {
            return null;
        }
        int end = s.length();
        // Uses Character.isWhitespace rather than the rule of String.trim, so the set of stripped
        // characters differs from trim.
        while (end > 0 && Character.isWhitespace(s.charAt(end - 1))) {
            end--;
        }
        return s.substring(0, end);
    }

    /**
     * Removes leading white space; null stays null.
     */
    public static String trimL(String s) {
        if (s == null) {
            return null;
        }
        int start = 0;
        // A string of white space only becomes "", not null.
        while (start < s.length() && Character.isWhitespace(s.charAt(start))) {
            start++;
        }
        return s.substring(start);
    }

    public static String booleanToYesNo(boolean b) {
        return b ? "Yes" : "No";
    }

    /**
     * "Y" or "YES" (any case) is true, anything else false.
     */
    public static boolean ynToBoolean(String yn) {
        if (yn == null) {
            return false;
        }
        // Surrounding white space is ignored, so " y " counts as true.
        String s = yn.trim();
        return s.equalsIgnoreCase("Y") || s.equalsIgnoreCase("YES");
    }

    /**
     * Lower-case hex digits, two per byte.
     */
    public static String toHexString(byte[] bytes) {
        // A null array throws NullPointerException; an empty array gives "".
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The masks undo sign extension on negative bytes: byte 0xAB gives "ab", not a
            // negative index.
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * Parses pairs of hex digits; an odd count or a non-hex digit throws IllegalArgumentException.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("A hex string needs an even number of digits: " + hex);
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Character.digit also accepts upper case, so "AB" and "ab" both give 0xAB.
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("Invalid hex digit in " + hex);
            }
            // Values above 127 wrap when cast to the signed byte: "ff" gives -1.
            bytes[i] = (byte) ((hi << 4) | lo);
        }
        return bytes;
    }

    public static String dumpStackToString(Throwable t) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // The stack trace goes into the string instead of to standard error.
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * Size in the largest fitting unit (1024 steps), e.g. 1536 gives "1.5 KB".
     */
    public static String formatSizeInBytes(long size) {
        String[] units = { "bytes", "KB", "MB", "GB", "TB", "PB", "EB" };
        double value = size;
        int unit = 0;
        // Uses the absolute value so negative sizes scale too; it stops at EB, the largest unit
        // here.
        while (Math.abs(value) >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        if (unit == 0) {
            // Below 1024 the exact count is kept, with no decimals.
            return size + " " + units[0];
        }
        // Up to two decimals, with trailing zeros dropped: 1048576 gives "1 MB".
        return new DecimalFormat("0.##").format(value) + " " + units[unit];
    }

    /**
     * A date in IBM i CYYMMDD form (C 0 = 19xx, 1 = 20xx) at midnight local time.
     */
    public static Date getDate(int cyymmdd) {
        return getDate(cyymmdd, 0);
    }

    /**
     * A date in CYYMMDD form with a time of day in HHMMSS form, local time.
     */
    public static Date getDate(int cyymmdd, int hhmmss) {
        // C adds whole centuries and YY the year within it: C=1, YY=05 gives 1900 + 100 + 5.
        int year = 1900 + (cyymmdd / 1000000) * 100 + (cyymmdd / 10000) % 100;
        int month = (cyymmdd / 100) % 100;
        int day = cyymmdd % 100;
        // GregorianCalendar is lenient by default, so an out-of-range month, day or time rolls
        // into the next unit instead of throwing.
        Calendar cal = new GregorianCalendar(year, month - 1, day, hhmmss / 10000, (hhmmss / 100) % 100,
                hhmmss % 100);
        return cal.getTime();
    }

    /**
     * An IBM i timestamp in CYYMMDDHHMMSS form (13 digits), local time.
     */
    public static Date getDateFromTimestamp(long cyymmddhhmmss) {
        // The low six digits are the time: ...093000 gives 09:30:00.
        return getDate((int) (cyymmddhhmmss / 1000000L), (int) (cyymmddhhmmss % 1000000L));
    }
}

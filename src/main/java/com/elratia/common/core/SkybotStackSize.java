package com.elratia.common.core;

/**
 * The stack size for the threads the scheduler starts, from the system property com.elratia.stacksize (bytes,
 * with an optional k or m); 0 (the JVM default) when unset or unreadable.
 */
public class SkybotStackSize {

    public static final String PROPERTY = "com.elratia.stacksize";

    private SkybotStackSize() {
    }

    public static long getStackSize() {
        String value = System.getProperty(PROPERTY);
        if (value == null || value.trim().length() == 0) {
            return 0L;
        }
        // Lowercased so "K" and "M" count too; e.g. "512k" gives 524288 and "2M" 2097152.
        String s = value.trim().toLowerCase();
        long factor = 1;
        if (s.endsWith("k")) {
            factor = 1024;
        } else if (s.endsWith("m")) {
            factor = 1024 * 1024;
        }
        if (factor > 1) {
            s = s.substring(0, s.length() - 1);
        }
        try {
            return Long.parseLong(s) * factor;
        } catch (NumberFormatException e) {
            // Covers text such as "abc" or a lone "k", which then mean the JVM default.
            return 0L;
        }
    }
}

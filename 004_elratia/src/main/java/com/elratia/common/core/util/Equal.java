package com.elratia.common.core.util;

/**
 * Null-safe equality.
 */
public class Equal {

    private Equal() {
    }

    /**
     * True when both are null or both are equal strings.
     */
    public static boolean isEqual(String a, String b) {
        if (a == null) {
            return b == null;
        }
        return a.equals(b);
    }
}

package com.elratia.common.core.util;

/**
 * Null-safe equality.
 */
public class Equal {

    private Equal() {
    }

    /**
     * True when both are null or a.equals(b); primitives are compared by value.
     */
    public static boolean isEqual(Object a, Object b) {
        // A null a matches only a null b; otherwise a's own equals decides.
        if (a == null) {
            return b == null;
        }
        return a.equals(b);
    }
}

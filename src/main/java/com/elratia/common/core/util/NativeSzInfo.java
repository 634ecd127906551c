/*
 * Collects the errors met while loading the NativeSz library, for later reporting.
 */
package com.elratia.common.core.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The failures met while loading the NativeSz library.
 */
public class NativeSzInfo {

    private static final List<UnsatisfiedLinkError> failures = new ArrayList<UnsatisfiedLinkError>();

    private NativeSzInfo() {
    }

    /**
     * Package-private, so only this package can record failures.
     */
    static synchronized void addFailure(UnsatisfiedLinkError e) {
        failures.add(e);
    }

    public static synchronized UnsatisfiedLinkError[] listFailures() {
        // Returns a new array on each call, leaving the list untouched.
        return failures.toArray(new UnsatisfiedLinkError[failures.size()]);
    }
}

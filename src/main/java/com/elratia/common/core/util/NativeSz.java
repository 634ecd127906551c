package com.elratia.common.core.util;

import java.lang.reflect.Field;

/**
 * Calls into the native library NativeSz (loaded from java.library.path); a failed load is recorded in
 * NativeSzInfo and the calls then throw UnsatisfiedLinkError.
 */
public class NativeSz {

    static {
        // Runs once, when the class is first used. A failure is recorded instead of thrown, so the
        // class still loads.
        try {
            System.loadLibrary("NativeSz");
        } catch (UnsatisfiedLinkError e) {
            NativeSzInfo.addFailure(e);
        }
    }

    private NativeSz() {
    }

    public static native int getStreamVersion();

    public static native long getLongField(Field field, Object object);

    public static native void setLongField(Field field, Object object, long value);
}

package com.elratia.enterprise.module.windows;

import com.sun.jna.Native;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.WinBase;
import com.sun.jna.win32.W32APIOptions;

/**
 * The platform Kernel32 mapping plus the named-mutex call. The library is loaded when INSTANCE is first
 * read, which callers do only on Windows.
 */
public interface Kernel32Ext extends Kernel32 {

    public static final Kernel32Ext INSTANCE = Native.load("kernel32", Kernel32Ext.class, W32APIOptions.UNICODE_OPTIONS);

    /**
     * Returns a handle even when the named mutex already exists; GetLastError after the call tells
     * the two cases apart.
     */
    HANDLE CreateMutexW(WinBase.SECURITY_ATTRIBUTES lpMutexAttributes, boolean bInitialOwner, String lpName);
}

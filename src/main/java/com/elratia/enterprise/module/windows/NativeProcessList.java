package com.elratia.enterprise.module.windows;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.Kernel32Util;
import com.sun.jna.platform.win32.Win32Exception;
import com.sun.jna.platform.win32.WinNT;

/**
 * Name and owner of a process, read through an open process handle.
 */
public class NativeProcessList {

    /** The full path of the process image. */
    public static String getProcessName(WinNT.HANDLE hProcess) throws WindowsException {
        try {
            // Flag 0 asks for the Win32 path form, not the native device path.
            return Kernel32Util.QueryFullProcessImageName(hProcess, 0);
        } catch (Win32Exception e) {
            throw new WindowsException("Unable to get the process image name", e.getErrorCode());
        }
    }

    /**
     * The account ("DOMAIN\\user") that owns the process. Fails when the process token cannot be opened;
     * gives defaultUser when the token's account cannot be looked up.
     */
    public static String getProcessUser(WinNT.HANDLE hProcess, String defaultUser, int pid) throws WindowsException {
        WinNT.HANDLEByReference token = new WinNT.HANDLEByReference();
        if (!Advapi32.INSTANCE.OpenProcessToken(hProcess, WinNT.TOKEN_QUERY, token)) {
            // The error code is read right after the failed call, before any other native call can
            // overwrite it.
            throw new WindowsException("Unable to open the token of process " + pid, Kernel32.INSTANCE.GetLastError());
        }
        try {
            return Advapi32Util.getTokenAccount(token.getValue()).fqn;
        } catch (Win32Exception e) {
            return defaultUser;
        } finally {
            // Once the token is open it is closed on every path, including the fallback to
            // defaultUser.
            Kernel32.INSTANCE.CloseHandle(token.getValue());
        }
    }
}

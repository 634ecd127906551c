package com.elratia.enterprise.module.windows;

import com.sun.jna.platform.win32.Kernel32Util;
import com.sun.jna.platform.win32.Win32Exception;

/**
 * Helpers around kernel32 error codes.
 */
public class Kernel32Tools {

    /** The system text for a Windows error code, or a plain "Windows error N" when there is none. */
    public static String getErrorMessage(int errorCode) {
        try {
            // trim drops the line break that system messages end with, so the text fits inside a
            // single log line.
            return Kernel32Util.formatMessage(errorCode).trim();
        } catch (Win32Exception e) {
            return "Windows error " + errorCode;
        }
    }
}

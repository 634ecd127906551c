/*
 * Declares the advapi32 functions the Windows module calls through JNA, plus two structures that
 * decode the raw buffers some of them fill. Callers get HANDLEs back, pass them to later calls and
 * close them with RegCloseKey or CloseServiceHandle. A service status buffer is decoded by
 * wrapping its pointer in SERVICE_STATUS. Token details come from GetTokenInformation into
 * TOKEN_STATISTICS memory.
 */
package com.elratia.enterprise.module.windows;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.WString;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.win32.StdCallLibrary;
import com.sun.jna.win32.W32APIOptions;

import java.util.Arrays;
import java.util.List;

/**
 * JNA binding to advapi32 for the registry, service control and token calls, taking plain HANDLEs and
 * raw buffers. The library is loaded when INSTANCE is first read, which callers do only on Windows.
 */
public interface Advapi32 extends StdCallLibrary {

    /**
     * UNICODE_OPTIONS maps each call to its wide-character variant and passes Java Strings as
     * UTF-16.
     */
    public static final Advapi32 INSTANCE = Native.load("advapi32", Advapi32.class, W32APIOptions.UNICODE_OPTIONS);

    /**
     * hKey is a plain int, so a predefined root key is passed as its numeric value; the result is
     * a Win32 error code, zero on success.
     */
    int RegOpenKeyEx(int hKey, WString lpSubKey, int ulOptions, int samDesired, WinNT.HANDLEByReference phkResult);

    int RegCloseKey(WinNT.HANDLE hKey);

    /**
     * lpcchValueName counts characters while lpcbData counts bytes; both go in as buffer sizes and
     * come back as lengths used.
     */
    int RegEnumValue(WinNT.HANDLE hKey, int dwIndex, Pointer lpValueName, IntByReference lpcchValueName,
            IntByReference lpReserved, IntByReference lpType, Pointer lpData, IntByReference lpcbData);

    WinNT.HANDLE OpenSCManager(String lpMachineName, String lpDatabaseName, int dwDesiredAccess);

    WinNT.HANDLE OpenService(WinNT.HANDLE hSCManager, String lpServiceName, int dwDesiredAccess);

    boolean StartService(WinNT.HANDLE hService, int dwNumServiceArgs, String[] lpServiceArgVectors);

    /**
     * lpServiceStatus must point to at least 28 bytes, the size of SERVICE_STATUS.
     */
    boolean ControlService(WinNT.HANDLE hService, int dwControl, Pointer lpServiceStatus);

    boolean QueryServiceStatus(WinNT.HANDLE hService, Pointer lpServiceStatus);

    boolean CloseServiceHandle(WinNT.HANDLE hSCObject);

    boolean OpenProcessToken(WinNT.HANDLE processHandle, int desiredAccess, WinNT.HANDLEByReference tokenHandle);

    boolean GetTokenInformation(WinNT.HANDLE tokenHandle, int tokenInformationClass, Pointer tokenInformation,
            int tokenInformationLength, IntByReference returnLength);

    /** SERVICE_STATUS, read from the buffer that QueryServiceStatus or ControlService filled. */
    public static class SERVICE_STATUS extends Structure {
        public int dwServiceType;
        public int dwCurrentState;
        public int dwControlsAccepted;
        public int dwWin32ExitCode;
        public int dwServiceSpecificExitCode;
        public int dwCheckPoint;
        public int dwWaitHint;

        /**
         * Structure is laid over existing memory and read() copies it at once, so the buffer must
         * already hold the status.
         */
        public SERVICE_STATUS(Pointer p) {
            super(p);
            read();
        }

        @Override
        protected List<String> getFieldOrder() {
            // Seven 4-byte ints in native order, 28 bytes in all; reordering these names shifts
            // every field.
            return Arrays.asList("dwServiceType", "dwCurrentState", "dwControlsAccepted", "dwWin32ExitCode",
                    "dwServiceSpecificExitCode", "dwCheckPoint", "dwWaitHint");
        }
    }

    /** TOKEN_STATISTICS (token information class 10); the LUIDs are read as 64-bit values. */
    public static class TOKEN_STATISTICS extends Structure {
        public long TokenId;
        public long AuthenticationId;
        public long ExpirationTime;
        public int TokenType;
        public int ImpersonationLevel;
        public int DynamicCharged;
        public int DynamicAvailable;
        public int GroupCount;
        public int PrivilegeCount;
        public long ModifiedId;

        @Override
        protected List<String> getFieldOrder() {
            // Order sets the offsets: three longs (24 bytes), six ints (24) and ModifiedId at
            // offset 48, 56 bytes total.
            return Arrays.asList("TokenId", "AuthenticationId", "ExpirationTime", "TokenType", "ImpersonationLevel",
                    "DynamicCharged", "DynamicAvailable", "GroupCount", "PrivilegeCount", "ModifiedId");
        }
    }
}

/*
 * Queries the Windows service control manager on the local machine for the state of one hard-coded
 * service and prints whether it is stopped or running. It opens the manager handle, opens the
 * service handle through it, reads the status into a native buffer, and closes the handles in
 * reverse order. Each failure prints the Win32 last-error code, and the process always exits with
 * status 0.
 */
package com.elratia.enterprise.module.exec;

import com.elratia.enterprise.module.windows.Advapi32;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.platform.win32.Winsvc;

import org.apache.log4j.Logger;

/**
 * status of windows service.
 */
public class StatusWindowsService {

    private static final Logger logger = Logger.getLogger(StatusWindowsService.class);

    /**
     * This method is the entry point.
     */
    public static void main(String[] args) {

        // Turns on JNA crash protection so a native memory fault can surface as a Java error
        // instead of killing the VM; the next line logs whether the platform actually supports it.
        Native.setProtected(true);
        logger.debug("VM crash protected " + Native.isProtected());

        String lpMachineName = null; // no lpMachineName -> local machine
        String lpDatabaseName = null; // keep on SERVICES_ACTIVE_DATABASE
        String serviceName = "Robot SCHEDULE MP Enterprise Server";
        WinNT.HANDLE hSCManager = null;
        WinNT.HANDLE hService = null;
        final Memory buffer = new Memory(40);

        try {

            // 0xF003F: SC_MANAGER_ALL_ACCESS
            hSCManager = Advapi32.INSTANCE.OpenSCManager(lpMachineName, lpDatabaseName,
                    0xF003F);

            if (hSCManager != null) {
                // 0xF01FF: SERVICE_ALL_ACCESS
                hService = Advapi32.INSTANCE.OpenService(hSCManager, serviceName, 0xF01FF);

                if (hService != null) {

                    // On success the buffer holds the status record; on failure its contents are
                    // never read.
                    if (Advapi32.INSTANCE.QueryServiceStatus(hService, buffer)) {
                        System.out.println("Query Service Status completed");

                        Advapi32.SERVICE_STATUS ss = new Advapi32.SERVICE_STATUS(buffer);
                        // Only the stopped and running states print anything; pending or paused
                        // states fall through silently.
                        if (ss.dwCurrentState == Winsvc.SERVICE_STOPPED) {
                            System.out.println("Service stopped");
                        } else if (ss.dwCurrentState == Winsvc.SERVICE_RUNNING) {
                            System.out.println("Service running");
                        }
                    } else {
                        System.out.println("Query Service Status error " + Kernel32.INSTANCE.GetLastError());
                    }
                    Advapi32.INSTANCE.CloseServiceHandle(hService);
                } else {
                    System.out.println("hService is null " + Kernel32.INSTANCE.GetLastError());
                }
                Advapi32.INSTANCE.CloseServiceHandle(hSCManager);
            } else {
                System.out.println("hScm is null " + Kernel32.INSTANCE.GetLastError());
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        System.exit(0);
    }
}

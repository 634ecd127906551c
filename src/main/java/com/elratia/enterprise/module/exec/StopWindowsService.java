/*
 * Sends a stop control to one hard-coded service on the local machine through the service control
 * manager. It opens the manager, opens the service through that handle, issues the stop request,
 * then closes the service handle before the manager handle. Failures print the Win32 last-error
 * code, and the process exits with status 0 in every case.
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
 * stop windows service.
 */
public class StopWindowsService {

    private static final Logger logger = Logger.getLogger(StopWindowsService.class);

    /**
     * This method is the entry point.
     */
    public static void main(String[] args) {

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
                    // Success means the stop request was accepted; the service may still be
                    // stopping, and the buffer receives its latest status, which is not read here.
                    if (Advapi32.INSTANCE.ControlService(hService, Winsvc.SERVICE_CONTROL_STOP, buffer)) {
                        System.out.println("Stop Service completed");
                    } else {
                        // GetLastError is read straight after the failed call, before any other
                        // native call can overwrite it.
                        System.out.println("Stop Service error " + Kernel32.INSTANCE.GetLastError());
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
            // Exception details are dropped, so only this marker shows that something went wrong.
            System.out.println("Exception!");
        }

        System.exit(0);
    }
}

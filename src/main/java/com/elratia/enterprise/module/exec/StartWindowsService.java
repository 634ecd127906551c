/*
 * Starts one fixed, named Windows service through JNA calls to the service control manager, then
 * exits the JVM. It opens the manager on the local machine, opens the service, asks it to start
 * with no arguments, closes both handles and prints the outcome to standard output.
 */
package com.elratia.enterprise.module.exec;

import com.elratia.enterprise.module.windows.Advapi32;
import com.sun.jna.Native;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.WinNT;

import org.apache.log4j.Logger;

public class StartWindowsService {
	private static final Logger logger = Logger.getLogger(StartWindowsService.class);
	public static void main(String[] args) {
		
		// Protect the VM against crashes in native calls
		Native.setProtected(true);
		logger.debug("VM crash protected " + Native.isProtected());
		
		String lpMachineName = null;
	      String lpDatabaseName = null;//ServicesActive
	      String lpServiceName = "Robot SCHEDULE MP Enterprise Server";
	      WinNT.HANDLE hScm = null;
	      WinNT.HANDLE hService = null;
	      		
		try {
			
			 // A null machine name targets the local computer.
			 hScm = Advapi32.INSTANCE.OpenSCManager(lpMachineName, lpDatabaseName, 983103); // SC_MANAGER_ALL_ACCESS
		      if (hScm != null) {
		         hService = Advapi32.INSTANCE.OpenService(hScm, lpServiceName, 983551); // SERVICE_ALL_ACCESS
		         if (hService != null) {
		        	 // The return value of StartService is not read, so the completion message is
		        	 // printed once the call returns.
		        	 Advapi32.INSTANCE.StartService(hService, 0, null);		        	 
		        	 Advapi32.INSTANCE.CloseServiceHandle(hService);
		        	 System.out.println("StartService completed");		        						     					    	 
		         }
		         else {
		        	 // GetLastError gives the Win32 error code of the open that failed.
		        	 System.out.println("hService is null " + Kernel32.INSTANCE.GetLastError());
		         }
		         Advapi32.INSTANCE.CloseServiceHandle(hScm);
		      } else {
		    	  System.out.println("hScm is null " + Kernel32.INSTANCE.GetLastError());
		      }
		}
		catch (Exception e) {
			System.out.println("Exception!");
			
		}	
		// Exits with status 0 on every path, including after an exception.
		System.exit(0);
		
	}
}

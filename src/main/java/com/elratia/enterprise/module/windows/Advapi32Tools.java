/*
 * Calls Windows Advapi32 through JNA to check whether a registry key exists and to query, start or
 * stop a service. The nested interfaces copy Windows constant values for the calls made here.
 * doesKeyExist opens the predefined root key, tries to open the subkey for reading, maps the
 * return code to a boolean, and closes both handles in a finally block. The three service methods
 * share the instance fields for the manager handle, the service handle and the status buffer, so
 * each call overwrites what the previous call left there.
 */
package com.elratia.enterprise.module.windows;

import com.sun.jna.Memory;
import com.sun.jna.Pointer;
import com.sun.jna.WString;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.ptr.IntByReference;

import java.util.HashMap;

import org.apache.log4j.Logger;

public class Advapi32Tools {

	private static final Logger logger = Logger.getLogger(Advapi32Tools.class);
	
	/**
	 * These are the predefined root key handle values; rootKeyMap maps the enum onto them.
	 */
	public interface WINREG {
		public static final int HKEY_CLASSES_ROOT = 0x80000000;
		public static final int HKEY_CURRENT_USER = 0x80000001;
		public static final int HKEY_LOCAL_MACHINE = 0x80000002;
		public static final int HKEY_USERS = 0x80000003;
	}

	public interface WINNT {
		public static final int DELETE = 0x00010000;
		public static final int READ_CONTROL = 0x00020000;
		public static final int WRITE_DAC = 0x00040000;
		public static final int WRITE_OWNER = 0x00080000;
		public static final int SYNCHRONIZE = 0x00100000;

		public static final int STANDARD_RIGHTS_REQUIRED = 0x000F0000;

		/**
		 * All three aliases equal READ_CONTROL, so they add 0x20000 to the key masks below.
		 */
		public static final int STANDARD_RIGHTS_READ = (READ_CONTROL);
		public static final int STANDARD_RIGHTS_WRITE = (READ_CONTROL);
		public static final int STANDARD_RIGHTS_EXECUTE = (READ_CONTROL);

		public static final int STANDARD_RIGHTS_ALL = 0x001F0000;

		public static final int SPECIFIC_RIGHTS_ALL = 0x0000FFFF;
		
		public static final int GENERIC_EXECUTE = 0x20000000;

		public static final int SERVICE_WIN32_OWN_PROCESS = 0x10;
		
		
		public static final int KEY_QUERY_VALUE = 0x0001;
		public static final int KEY_SET_VALUE = 0x0002;
		public static final int KEY_CREATE_SUB_KEY = 0x0004;
		public static final int KEY_ENUMERATE_SUB_KEYS = 0x0008;
		public static final int KEY_NOTIFY = 0x0010;
		public static final int KEY_CREATE_LINK = 0x0020;
		
		/**
		 * 0x20000 | 0x1 | 0x8 | 0x10 = 0x20019. Masking off SYNCHRONIZE (0x100000) leaves 0x20019,
		 * because that bit was never set.
		 */
		public static final int KEY_READ = ((STANDARD_RIGHTS_READ | 
							 KEY_QUERY_VALUE | 
							 KEY_ENUMERATE_SUB_KEYS |
	                         KEY_NOTIFY) 
                            & 
                           (~SYNCHRONIZE));
		/**
		 * 0x20000 | 0x2 | 0x4 = 0x20006, which the SYNCHRONIZE mask also leaves unchanged.
		 */
		public static final int KEY_WRITE = ((STANDARD_RIGHTS_WRITE | 
		                          KEY_SET_VALUE | 
		                          KEY_CREATE_SUB_KEY) 
		                          & 
		                          (~SYNCHRONIZE));

		
		public static final int REG_NONE = ( 0 );  /* No value type */
		public static final int REG_SZ = ( 1 );  /* Unicode nul terminated string */
		public static final int REG_EXPAND_SZ = ( 2 );  /* Unicode nul terminated string
		              (with environment variable references) */
		public static final int REG_BINARY = ( 3 );  /* Free form binary */
		public static final int REG_DWORD = ( 4 );  /* 32-bit number */
		public static final int REG_DWORD_LITTLE_ENDIAN = ( 4 );  /* 32-bit number (same as REG_DWORD) */
		public static final int REG_DWORD_BIG_ENDIAN = ( 5 );  /* 32-bit number */
		public static final int REG_LINK = ( 6 );  /* Symbolic Link (unicode) */
		public static final int REG_MULTI_SZ = ( 7 );  /* Multiple Unicode strings */
		public static final int REG_RESOURCE_LIST = ( 8 );  /* Resource list in the resource map */
		public static final int REG_FULL_RESOURCE_DESCRIPTOR = ( 9 );  /* Resource list in the hardware description */
		public static final int REG_RESOURCE_REQUIREMENTS_LIST = ( 10 );
		
		public static final int REG_OPTION_RESERVED = ( 0x00000000);   // Parameter is reserved
		public static final int REG_OPTION_NON_VOLATILE = ( 0x00000000);    // Key is preserved
		                                                  // when system is rebooted
		public static final int REG_OPTION_VOLATILE = ( 0x00000001);   // Key is not preserved
		                                                  // when system is rebooted
		public static final int REG_OPTION_CREATE_LINK = ( 0x00000002);  // Created key is a
		                                                  // symbolic link
		public static final int REG_OPTION_BACKUP_RESTORE = ( 0x00000004); // open for backup or restore
		                                                  // special access rules
		                                                  // privilege required
		public static final int REG_OPTION_OPEN_LINK = ( 0x00000008);  // Open symbolic link
		
	}
	
	/**
	 * doesKeyExist switches on ERROR_SUCCESS and ERROR_FILE_NOT_FOUND; every other code is logged
	 * as an error.
	 */
	public interface WINERROR {
		  public static final int ERROR_SUCCESS           = 0;
		  public static final int NO_ERROR                = 0;
		  public static final int ERROR_FILE_NOT_FOUND    = 2;
		  public static final int ERROR_MORE_DATA         = 234;
		}
	
	public enum REGISTRY_ROOT_KEY {
		CLASSES_ROOT, CURRENT_USER, LOCAL_MACHINE, USERS
	}
	
	public static final String REGPATH_SOFTWARE = "SOFTWARE";
	
	/**
	 * The static block maps all four enum values, so a lookup with a non-null key never returns
	 * null.
	 */
	private static final HashMap<REGISTRY_ROOT_KEY, Integer> rootKeyMap = new HashMap<REGISTRY_ROOT_KEY, Integer>();
	static {
		rootKeyMap.put(REGISTRY_ROOT_KEY.CLASSES_ROOT, Integer.valueOf(WINREG.HKEY_CLASSES_ROOT));
		rootKeyMap.put(REGISTRY_ROOT_KEY.CURRENT_USER, Integer.valueOf(WINREG.HKEY_CURRENT_USER));
		rootKeyMap.put(REGISTRY_ROOT_KEY.LOCAL_MACHINE, Integer.valueOf(WINREG.HKEY_LOCAL_MACHINE));
		rootKeyMap.put(REGISTRY_ROOT_KEY.USERS, Integer.valueOf(WINREG.HKEY_USERS));
	}
	
	/**
	 * For example, this prints true when HKEY_LOCAL_MACHINE\SOFTWARE can be opened for reading.
	 */
	public static void main(String[] args) {
		System.out.println("Software registry path exists: " + doesKeyExist(REGISTRY_ROOT_KEY.LOCAL_MACHINE, REGPATH_SOFTWARE));
		System.exit(0);
	}
	
	public static boolean doesKeyExist(REGISTRY_ROOT_KEY rootKey, String subKey) {
		int hKey = 0;

		boolean exists = false;

		WinNT.HANDLEByReference phkKey = new WinNT.HANDLEByReference();
		boolean keyHandleOpened = false;

		try {
			// The root handle is 0 if opening it failed; the subkey open below is still attempted
			// with it.
			hKey = getRegistryRootKey(rootKey);

			// phkKey is pointed at fresh native memory that receives the handle RegOpenKeyEx
			// returns.
			phkKey.setPointer(new IntByReference().getPointer());

			WString keyPath = new WString(subKey);

			// The key is opened with KEY_READ (0x20019).
			int ret = Advapi32.INSTANCE.RegOpenKeyEx(
					hKey, keyPath,
					0,
					WINNT.KEY_READ, phkKey);

			// Code 0 means the key exists and the handle must be closed. Code 2 means it does not
			// exist. Any other code is turned into text by Kernel32Tools.getErrorMessage, logged
			// at debug level, and reported as not existing.
			switch(ret) {
				case WINERROR.ERROR_SUCCESS: {
					exists = true;
					keyHandleOpened = true;
					break;
				}

				case WINERROR.ERROR_FILE_NOT_FOUND: {
					exists = false;
					break;
				}
				
				default: {
					String errorMessage = Kernel32Tools.getErrorMessage(ret);
					logger.debug(errorMessage);
					exists = false;
					break;
				}
			}

		} catch (Throwable t) {
			// Any Throwable, including native errors, is logged and reported as not existing
			// instead of escaping.
			logger.debug("Error checking for registry key: " + subKey, t);
			exists = false;
		} finally {
			// make sure to close any registry keys that were opened before continuing
			try {
				// RegCloseKey runs even when nothing was opened; a failure is logged only if the
				// key had been opened.
				Advapi32.INSTANCE.RegCloseKey(phkKey.getValue());
			} catch (Throwable t) {
				if (keyHandleOpened) {
					logger.debug("Error closing open registry handle.", t);
				}
			}

			// The root handle from getRegistryRootKey is closed after the subkey, even when it is
			// 0.
			closeRegistryRootKey(hKey);
		}

		return exists;
	}
	
	/**
	 * Opens the predefined root from rootKeyMap with a null subkey and no access rights; for
	 * example, LOCAL_MACHINE passes 0x80000002. The int handle is read back only on ERROR_SUCCESS;
	 * otherwise 0 is returned.
	 */
	private static int getRegistryRootKey(REGISTRY_ROOT_KEY rootKey) {
		int hKey = 0;
		IntByReference phkResult = new IntByReference();
		WinNT.HANDLEByReference pPhk = new WinNT.HANDLEByReference();
		pPhk.setPointer(phkResult.getPointer());
		if (Advapi32.INSTANCE.RegOpenKeyEx(rootKeyMap.get(rootKey).intValue(),
				null, 0, 0, pPhk) == WINERROR.ERROR_SUCCESS) {
			hKey = phkResult.getValue();
		}
		return hKey;
	}
	
	/**
	 * Copies the int handle into native memory so it can be passed as a handle to RegCloseKey.
	 * Anything thrown is ignored.
	 */
	private static void closeRegistryRootKey(int hKey) {
		try {
			IntByReference phkResult = new IntByReference(hKey);
			WinNT.HANDLEByReference handle = new WinNT.HANDLEByReference();
			handle.setPointer(phkResult.getPointer());
			
			Advapi32.INSTANCE.RegCloseKey(handle.getValue());
		} catch (Throwable t) {
			// errors while closing the root key are ignored
		}
	}
	

	   /**
	    * With null machine and database names, OpenSCManager targets the local machine's default
	    * service database.
	    */
	   String lpMachineName = null;
	   String lpDatabaseName = null;
	    WinNT.HANDLE hScm = null;
	    WinNT.HANDLE hService = null;;
	    /**
	     * This 40-byte native buffer receives the service status for both QueryServiceStatus and
	     * ControlService.
	     */
	    Pointer  service_status = new Memory(40);

	/**
	 * Returns true only when the queried dwCurrentState equals 4. Each failed step prints
	 * GetLastError to stdout and leaves the result false. The service handle is closed before the
	 * manager handle.
	 */
	boolean  isServiceRunning(String serviceName) {
		boolean retVal = false;
		try {
		    hScm =  Advapi32.INSTANCE.OpenSCManager(lpMachineName, lpDatabaseName, 0xF003F /* SC_MANAGER_ALL_ACCESS */);
	        if (hScm != null) {
			    hService = Advapi32.INSTANCE.OpenService(hScm, serviceName, 0xF01FF /* SERVICE_ALL_ACCESS */);
			    if (hService != null) {
			    	if (Advapi32.INSTANCE.QueryServiceStatus(hService, service_status)){
			    		System.out.println("Query Service Status completed"); 
			    		Advapi32.SERVICE_STATUS serviceStat = new Advapi32.SERVICE_STATUS(service_status);
			    		if (serviceStat.dwCurrentState == 4 /* SERVICE_RUNNING */) {
			    			retVal = true;
			    		}
			    	}
			    	else {
					    System.out.println("Query Service Status error " + Kernel32.INSTANCE.GetLastError());
			    	}
					Advapi32.INSTANCE.CloseServiceHandle(hService);
			    }
			    else {
			    	System.out.println("hService is null " + Kernel32.INSTANCE.GetLastError());
			    }
			    Advapi32.INSTANCE.CloseServiceHandle(hScm);
	        }
	        else {
	        	System.out.println("hScm is null " + Kernel32.INSTANCE.GetLastError());
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retVal;
	}
	    
	/**
	 * Returns true once StartService accepts the request, sent with no arguments. Failures print
	 * GetLastError and return false, and exceptions print only "Exception!".
	 */
	boolean startService(String serviceName) {
		boolean retVal = false;
		   
		try {
		    hScm =  Advapi32.INSTANCE.OpenSCManager(lpMachineName, lpDatabaseName, 0xF003F /* SC_MANAGER_ALL_ACCESS */);
	        if (hScm != null) {
			    hService = Advapi32.INSTANCE.OpenService(hScm, serviceName, 0xF01FF /* SERVICE_ALL_ACCESS */);
			    if (hService != null) {
	    		    if (Advapi32.INSTANCE.StartService(hService, 0, null)) {
	    		    	retVal = true;
	    		    }
	    		    else {
	    		    	System.out.println("Start Service error " + Kernel32.INSTANCE.GetLastError());
	    		    }
	    		    Advapi32.INSTANCE.CloseServiceHandle(hService);
			    }
			    else System.out.println("hService is null " + Kernel32.INSTANCE.GetLastError());
			    Advapi32.INSTANCE.CloseServiceHandle(hScm);
	        }
	        else System.out.println("hScm is null " + Kernel32.INSTANCE.GetLastError());
		} catch (Exception e) {
					System.out.println("Exception!");
		}
		return retVal;
	}
	
	/**
	 * Sends control code 1 through ControlService, which writes the latest status into
	 * service_status. Returns true only if that call succeeds; the handles close in the same order
	 * as in isServiceRunning.
	 */
	boolean stopService(String serviceName) {
		boolean retVal = false;
		
		try {
		    hScm =  Advapi32.INSTANCE.OpenSCManager(lpMachineName, lpDatabaseName, 0xF003F /* SC_MANAGER_ALL_ACCESS */);
	        if (hScm != null) {
			    hService = Advapi32.INSTANCE.OpenService(hScm, serviceName, 0xF01FF /* SERVICE_ALL_ACCESS */);
			    if (hService != null) {
			    	if (Advapi32.INSTANCE.ControlService(hService, 1 /* SERVICE_CONTROL_STOP */, service_status)) {
			    		retVal = true;
			    	}
			    	else {
					    System.out.println("Stop Service error " + Kernel32.INSTANCE.GetLastError());
			    	}
					Advapi32.INSTANCE.CloseServiceHandle(hService);
			    }
			    else {
			    	System.out.println("hService is null " + Kernel32.INSTANCE.GetLastError());
			    }
			    Advapi32.INSTANCE.CloseServiceHandle(hScm);
	        }
	        else {
	        	System.out.println("hScm is null " + Kernel32.INSTANCE.GetLastError());
	        }
		} catch (Exception e) {
					System.out.println("Exception!");
		}
		return retVal;
	}

}

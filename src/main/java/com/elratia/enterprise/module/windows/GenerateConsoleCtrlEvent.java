package com.elratia.enterprise.module.windows;

import com.sun.jna.Callback;
import com.sun.jna.platform.win32.WinNT;

import org.apache.log4j.Logger;

public class GenerateConsoleCtrlEvent {

	private static final Logger logger = Logger.getLogger(GenerateConsoleCtrlEvent.class);

	// Held so the native side keeps a live callback
	private static handlerRoutine registeredHandler;

	/**
	 * Sends CTRL_BREAK to the given process group. Pid 0 means every process attached to this
	 * console, and a JVM answers CTRL_BREAK with a thread dump.
	 */
	public void generateThreadDump(int pid) {
		// If there is no console here ... abort
		WinNT.HANDLE stdout = Process32.INSTANCE.GetStdHandle(-11 /* STD_OUTPUT_HANDLE */);
		WinNT.HANDLE stderr = Process32.INSTANCE.GetStdHandle(-12 /* STD_ERROR_HANDLE */);
		// Without console handles no control event can be delivered, so nothing is sent.
		if (stdout == null || stderr == null)
		{
			logger.debug("No Console output is currently available.");
			return;
		}
		
		// Used only in the log line. The event itself goes to pid as given.
		int pidToGenerateEventFor = Process32.INSTANCE.GetCurrentProcessId();
		
		if (pid == 0) {
			logger.debug("Generating ThreadDump for the current process.  PID = " + pidToGenerateEventFor);
		}else {
			logger.debug("Generating ThreadDump for the process id " + pid);
		}
		
		// CTRL_BREAK_EVENT sent to all processes sharing this console
		if (!Process32.INSTANCE.GenerateConsoleCtrlEvent(1, pid)) {
			logger.debug("Could not generate the thread dump.  Windows Error = " + Process32.INSTANCE.GetLastError());
		} else {
			logger.debug("ThreadDump has finsihed normally.");
		}
	}
	
    public class handlerRoutine implements Callback {

        /**
         * Returning true marks the event handled, so the next handler, ultimately the default one
         * that ends the process, is not called. Logoff and unknown events are passed on.
         */
        public boolean handleRoutine(int ctrlType) {
        	switch (ctrlType) {
        	case 0: // CTRL_C_EVENT
        	case 2: // CTRL_CLOSE_EVENT
        	case 6: // CTRL_SHUTDOWN_EVENT
        		return true;
        	case 5: // CTRL_LOGOFF_EVENT
        		return false;
        	default:
        		return false;
        		
        	}
        }
    }
    
    public void registerHandlerRoutine() {
    	// Install a handler that marks some console control events as handled
		registeredHandler = new handlerRoutine();
		// Keeping the handler in a static field keeps it reachable, so its native stub is not
		// freed while registered.
		Process32.INSTANCE.SetConsoleCtrlHandler(registeredHandler, true); 
    }
	
	public static void main(String[] args) {
		int pid = 0;
		
		GenerateConsoleCtrlEvent genDump = new GenerateConsoleCtrlEvent();
		genDump.generateThreadDump(pid);
		System.exit(0);
	}
}

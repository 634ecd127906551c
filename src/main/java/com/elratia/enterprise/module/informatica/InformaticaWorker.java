/*
 * Command-line entry point for one data integration request. It can install an Axis HTTP sender
 * override, then parses the arguments. For an HTTPS repository it configures the agent keystore.
 * It then runs the controller. A status other than SUCCEEDED, a non-zero error code, or any
 * exception ends the process with exit code 1 after printing to stderr. Otherwise main simply
 * returns.
 */
package com.elratia.enterprise.module.informatica;

import com.elratia.enterprise.core.busobj.informatica.ConsoleLogger;
import com.elratia.enterprise.core.cmdlineobj.InformaticaCommand;
import com.elratia.enterprise.core.dm.informatica.axis_override.SkybotHttpSender;
import com.elratia.enterprise.module.exec.InformaticaController;

public class InformaticaWorker {

	private static final String SUCCESS_STATUS = "SUCCEEDED";
	
	public static void main(String[] args) {

		// Install the Axis HTTP sender override when INFO_AXIS_OVERRIDE contains "true"
		String infoAxisOverride = System.getenv("INFO_AXIS_OVERRIDE");
		// The match ignores case and looks for a substring, so any value containing "true" in any
		// case turns the override on.
		if (infoAxisOverride != null && infoAxisOverride.toLowerCase().indexOf("true") > -1){
		  SkybotHttpSender.install();
		}
		
		final InformaticaController controller = new InformaticaController();
		final InformaticaCommand command = new InformaticaCommand();
		try {
			command.parseParameters(args);
		// The keystore is configured before execute, so the trust store properties are already set
		// when the controller connects.
		if(command.getInformaticaDetails().getRepo().isUseHTTPS()){
			InformaticaKeystoreInfo.configureKeystore( InformaticaKeystoreInfo.KeystoreType.AGENT);
		}
			final RunningResult runningResult = controller.execute(command);

			int errCode = runningResult.getErrCode();
			String runStatus = runningResult.getRunStatus();
			
			// Either condition alone counts as failure. For example, a status of "succeeded" with
			// error code 2 still exits with 1, because the status comparison ignores case.
			if (!runStatus.equalsIgnoreCase(SUCCESS_STATUS) || errCode != 0) {
				ConsoleLogger.println();
				// System.exit ends the process here, so control never returns into the try block.
				exit(1, "Command failed with status '"+ runStatus + "' and error code: " + errCode);
			}
		} catch (Exception e) {
			ConsoleLogger.println("-------------------------------------------------------------");
			ConsoleLogger.println("Informatica Request Failed. Cause: " + e.getMessage());
		    if (e.getCause() != null){
		    	ConsoleLogger.println(e.getCause().getMessage());
		    }
			ConsoleLogger.println("-------------------------------------------------------------");
			exit(1, "Command failed: " + e.getLocalizedMessage(), e);
		}
	}

	private static void exit(int exitCode, String message) {
		exit(exitCode, message, null);
	}

	/**
	 * The message and stack trace go to stderr, and each is flushed before System.exit so the
	 * output is written before the process ends.
	 */
	private static void exit(int exitCode, String message, Throwable t) {
		if (message != null) {
			System.err.println(message);
			System.err.flush();
		}

		if (t != null) {
			t.printStackTrace(System.err);
			System.err.flush();
		}

		System.exit(exitCode);
	}

}

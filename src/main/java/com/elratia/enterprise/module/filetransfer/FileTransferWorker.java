/*
 * Command-line entry point that trims each argument, parses the arguments into a
 * FileTransferCommand and runs it through FileTransferController, then ends the JVM with an exit
 * status. Success exits with the code of FileTransferReturnCode.successful. A
 * FileTransferException exits with 1 and a DeleteFileException exits with 2, after each prints its
 * own return code and message to stdout. Any other exception exits with 1 and also writes its
 * stack trace to stderr.
 */
package com.elratia.enterprise.module.filetransfer;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.enterprise.core.busobj.DeleteFileException;
import com.elratia.enterprise.core.busobj.FileTransferException;
import com.elratia.enterprise.core.busobj.FileTransferReturnCode;
import com.elratia.enterprise.core.cmdlineobj.FileTransferCommand;
import com.elratia.enterprise.module.exec.FileTransferController;

public class FileTransferWorker {

	/**
	 * Execute the command and exit with the resulting return code
	 */
	public static void main(String[] args) throws ActionFailedException {
		for (int i = 0, len = args.length; i < len; i++) {
			// The array is trimmed in place, so parseParameters receives values with the
			// surrounding whitespace stripped.
			args[i] = args[i].trim();
		}

		FileTransferCommand command = new FileTransferCommand();
		FileTransferController controller = new FileTransferController();

		try {
			command.parseParameters(args);
			controller.execute(command);
			// Only this path takes its status from FileTransferReturnCode; the failure paths below
			// use the fixed statuses 1 and 2.
			exit(FileTransferReturnCode.successful.code(), "FTP Command completed successfully.");
		} catch (FileTransferException fte) {
			System.out.println("Failed. Cause: (" + fte.getReturnCode().code() + ") " + fte.getMessage());
			if(fte.getCause() != null) {
				System.out.println(fte.getCause().getMessage());
			}
			// The exception's own return code appears only in the printed line; the process status
			// is 1 whatever that code is.
			exit(1, "FTP Command completed with errors.");
		} catch (DeleteFileException dfe) {
			System.out.println("Failed. Cause: (" + dfe.getReturnCode().code() + ") " + dfe.getMessage());
			if(dfe.getCause() != null) {
				System.out.println(dfe.getCause().getMessage());
			}
			exit(2, "FTP Command completed with errors.");
		} catch (Exception e) {
			System.out.println("Failed. Cause: " + e.getMessage());
			if(e.getCause() != null) {
				System.out.println(e.getCause().getMessage());
			}
			// Only this path passes the throwable on, so only unexpected exceptions get a stack
			// trace on stderr.
			exit(1, "Command failed: " + e.getLocalizedMessage(), e);
		}
	}

	private static void exit(int exitCode, String message) {
		exit(exitCode, message, null);
	}

	/**
	 * The message is written before the stack trace and each is flushed, so both are out before
	 * System.exit stops the JVM; a null message or throwable is skipped.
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

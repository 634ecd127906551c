/*
 * Checked exception that pairs a message, and optionally a cause, with a FileTransferReturnCode,
 * so callers can branch on getReturnCode rather than on message text.
 */
package com.elratia.enterprise.core.busobj;

public class FileTransferException extends Exception {
	private FileTransferReturnCode returnCode;

	public FileTransferException(String message, FileTransferReturnCode returnCode) {
		super(message);
		this.returnCode = returnCode;
	}

	public FileTransferException(String message, Throwable cause, FileTransferReturnCode returnCode) {
		super(message, cause);
		this.returnCode = returnCode;
	}

	public FileTransferReturnCode getReturnCode() {
		return returnCode;
	}
}

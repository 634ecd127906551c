/*
 * Checked exception for a failed file delete that carries a FileTransferReturnCode along with the
 * message and an optional cause; getReturnCode reads the code back.
 */
package com.elratia.enterprise.core.busobj;

@SuppressWarnings("serial")
public class DeleteFileException extends Exception
{
	private FileTransferReturnCode returnCode;

	public DeleteFileException(String message, FileTransferReturnCode returnCode)
	{
		super(message);
		this.returnCode = returnCode;
	}

	public DeleteFileException(String message, Throwable throwableCause, FileTransferReturnCode returnCode)
	{
		super(message, throwableCause);
		this.returnCode = returnCode;
	}

	public FileTransferReturnCode getReturnCode()
	{
		return returnCode;
	}
}

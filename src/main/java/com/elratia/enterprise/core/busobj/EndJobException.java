/*
 * Signals that ending a job failed, tagging it with a Reason for callers to branch on and
 * optionally the exception that caused it; reason is OTHER unless a constructor sets it.
 */
package com.elratia.enterprise.core.busobj;

public class EndJobException
		extends Exception {

	public enum Reason
	{
		MISSED_PROCESS_HISTORY,
		MANAGED_STATUS,
		JOB_DOES_NOT_EXIST,
		JOB_NOT_ACTIVE,
		OTHER
	}

	/**
	 * Held apart from the Throwable cause, which none of the constructors set.
	 */
	private Exception rootException;
	private Reason reason = Reason.OTHER;

	public EndJobException(String message) {
		super(message);
	}

	public EndJobException(String message, Reason reason) {
		super(message);
		this.reason = reason;
	}

	public EndJobException(String message,
						   Exception rootException) {
		super(message);
		this.rootException = rootException;
	}

	public EndJobException(String message,
		Exception rootException, Reason reason) {
		super(message);
		this.rootException = rootException;
		this.reason = reason;
	}

	public Exception getRootException()	{
		return rootException;
	}

	public Reason getReason() {
		return this.reason;
	}


}

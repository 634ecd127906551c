/*
 * Carries a failed job deletion to callers with a Reason they can branch on and, optionally, the
 * exception that caused it; reason stays OTHER unless a constructor supplies one.
 */
package com.elratia.enterprise.core.busobj;

public class DeleteJobException extends Exception {

	public enum Reason { JOB_IS_ACTIVE, JOB_DOES_NOT_EXIST, OTHER }

	/**
	 * Kept in its own field and never handed to super, so getCause() does not return it.
	 */
	private Exception rootException;
	private Reason reason = Reason.OTHER;

	public DeleteJobException(String message) {
		super(message);
	}

	public DeleteJobException(String message, Reason reason) {
		super(message);
		this.reason = reason;
	}

	public DeleteJobException(String message, Exception rootException) {
		super(message);
		this.rootException = rootException;
	}

	public DeleteJobException(String message, Exception rootException, Reason reason) {
		super(message);
		this.rootException = rootException;
		this.reason = reason;
	}

	public Exception getRootException() {
		return rootException;
	}

	public Reason getReason() {
		return this.reason;
	}


}

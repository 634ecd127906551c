/*
 * Checked job-failure exception with an optional root exception and a JobEndedReasonCode that
 * defaults to NO_REASON_CODE.
 */
package com.elratia.enterprise.core.busobj;

public class JobFailedException extends Exception {

	private Exception rootException;
	private JobEndedReasonCode reason = JobEndedReasonCode.NO_REASON_CODE;

	public JobFailedException(String msg) {
		super(msg);
	}

	public JobFailedException(String msg, JobEndedReasonCode reason) {
		super(msg);
		this.reason = reason;
	}

	public JobFailedException(String msg, Exception e) {
		// Stored only in rootException and not passed to super, so getCause() returns null unless
		// initCause is called.
		super(msg);
		rootException = e;
	}

	public JobFailedException(String msg, Exception e, JobEndedReasonCode reason) {
		super(msg);
		rootException = e;
		this.reason = reason;
	}

	public Exception getRootException() {
		return rootException;
	}

	public JobEndedReasonCode getReason() {
		return reason;
	}
}

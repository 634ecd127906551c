package com.elratia.enterprise.core.busobj;

/**
 * A job failure signalling that the job was canceled.
 *
 */
public class JobCanceledException extends JobFailedException {

	/**
	 * Construct an exception with the specified message.
	 *
	 * @param msg
	 */
	public JobCanceledException(String msg) {
		// Reason stays NO_REASON_CODE when none is given.
		super(msg);
	}

	/**
	 * Construct an exception with the specified message and reason.
	 * @param msg
	 * @param reason - Code identifying reason for failure
	 */
	public JobCanceledException(String msg, JobEndedReasonCode reason) {
		super(msg, reason);
	}

	/**
	 * Construct an exception with the specified message and root exception.
	 *
	 * @param msg
	 * @param e
	 */
	public JobCanceledException(String msg, Exception e) {
		super(msg, e);
	}

	/**
	 * Construct an exception with the specified message, root exception and reason
	 * @param msg
	 * @param e
	 * @param reason
	 */
	public JobCanceledException(String msg, Exception e, JobEndedReasonCode reason) {
		super(msg, e, reason);
	}
}

/*
 * Carries the details of a failed job requeue: an optional underlying exception and a
 * SubmitFailedException reason, both fixed at construction, plus three flags that default to false
 * and that a catcher can set and read to record what was already done. The root exception is kept
 * in its own field and is not handed to super as the cause, so it is reached only through
 * getRootException.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.enterprise.core.dm.SubmitFailedException;

public class RequeueJobException extends Exception {

	private Exception rootException;
	private SubmitFailedException.Reason reason;
	private boolean noActiveJobsFromQueue;
	private boolean retryTimerStarted;
	private boolean jobRequeued;

	/**
	 * With this constructor both the reason and the root exception stay null.
	 */
	public RequeueJobException(String message) {
		super(message);
	}

	public RequeueJobException(String message, SubmitFailedException.Reason reason)
	{
		super(message);
		this.reason = reason;
	}
			
	/**
	 * Leaves the reason null, so callers must check getReason before using it.
	 */
	public RequeueJobException(String message, Exception rootException) {
		super(message);
		this.rootException = rootException;
	}

	public RequeueJobException(String message, Exception rootException, SubmitFailedException.Reason reason)
	{
		super(message);
		this.rootException = rootException;
		this.reason = reason;
	}
	
	
	
	public Exception getRootException()
	{
		return rootException;
	}

	public SubmitFailedException.Reason getReason()
	{
		return reason;
	}

	public boolean isJobRequeued()
	{
		return jobRequeued;
	}

	public void setJobRequeued(boolean jobRequeued)
	{
		this.jobRequeued = jobRequeued;
	}

	public void setNoActiveJobsFromQueue(boolean noActiveJobsFromQueue) {
		this.noActiveJobsFromQueue = noActiveJobsFromQueue;
	}

	public boolean hasNoActiveJobsFromQueue() {
		return noActiveJobsFromQueue;
	}

	public void setRetryTimerStarted(boolean retryTimerStarted) {
		this.retryTimerStarted = retryTimerStarted;
	}

	public boolean isRetryTimerStarted() {
		return retryTimerStarted;
	}
}

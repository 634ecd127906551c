/*
 * Reports a failed running-job-log fetch with an optional Reason code and an optional root
 * Throwable, and getErrorString renders them as one line of text.
 */
package com.elratia.enterprise.core.busobj;

/**
 * Exception thrown when a failure occurs while trying to retrieve a running job log.
 */
public class RunningJobLogException extends Exception
{
	/**
	 * Not handed to super, so it reaches callers only through getRootException and getErrorString.
	 */
	private Throwable rootException;

	/**
	 * Defines the enumerated type for the different reasons this exception can be thrown.
	 */
	public enum Reason
	{
		AGENT_UNAVAILABLE("01"), FILE_NOT_FOUND("02"), SERVER_DIRECTORY_NOT_AVAILABLE("03");

		/**
		 * Two-digit code that getErrorString prints in place of the message.
		 */
		public String	reasonID;

		Reason(String reasonID)
		{
			this.reasonID = reasonID;
		}
	};

	private Reason	reason	= null;

	public RunningJobLogException(String message)
	{
		super(message);
	}

	public RunningJobLogException(String message, Throwable rootException)
	{
		super(message);
		this.rootException = rootException;
	}

	public RunningJobLogException(String message, Reason reason)
	{
		super(message);
		this.reason = reason;
	}

	public RunningJobLogException(String message, Reason reason, Throwable rootException)
	{
		super(message);
		this.reason = reason;
		this.rootException = rootException;
	}

	public Throwable getRootException()
	{
		return rootException;
	}

	public Reason getReason()
	{
		return reason;
	}

	/**
	 * Uses the reason's code when a reason is set, otherwise the message, then appends the root's
	 * message if there is a root. For example, FILE_NOT_FOUND with no root gives "Error: 02", and
	 * message "x" with a root whose message is "y" gives "Error: x Cause: y"; a root with a null
	 * message appends "Cause: null".
	 */
	public String getErrorString()
	{
		String error = "Error: ";
		String result;

		if (this.hasReason())
		{
			result = error + this.getReason().reasonID;
		}
		else
		{
			result = error + this.getMessage();
		}
		if (this.hasRootException())
			result += " Cause: " + rootException.getMessage();
		return result;
	}

	public boolean hasReason()
	{
		return reason != null;
	}

	public boolean hasRootException()
	{
		return rootException != null;
	}
}

package com.elratia.enterprise.core.dm;

import com.elratia.enterprise.core.busobj.CommandSetCommand;
import com.elratia.enterprise.core.busobj.JobCondition;

/**
 * A submit failed exception is thrown when a command is not able to be submitted for whatever
 * reason. The application may include an explanation of the failure in the constructor.
 * 
 */

public class SubmitFailedException extends Exception {

	private static final long serialVersionUID = -6932781727483970499L;

	/**
	 * Callers branch on these constants, so a new failure cause belongs here rather than only in
	 * the message text. OTHER is the default when no reason is given.
	 */
	public enum Reason {
		SHUTDOWN_IN_PROGRESS, AGENT_BUSY, CREATE_PROCESS_FAILED, AGENT_OFFLINE, INVALID_LICENSE, INVALID_SAP_LICENSE, INVALID_INFORMATICA_LICENSE, INVALID_ORACLE_LICENSE, INVALID_UNIVERSAL_CONNECTOR_LICENSE, OUTSIDE_TIMERANGE, CONDITION_NOT_MET, PLATFORM_COMMAND_INCOMPATIBILITY, UNSUPPORTED_COMMAND_TYPE, NEED_TO_UPDATE_AGENT, EXEC_AS_AGENT_USER_DISABLED, JOB_ALREADY_STARTED, SEQUEL_PROHIBITED_COMMAND, AGENT_LOCKED, JOB_PARAMETER_ERROR, OTHER
	}

	/**
	 * Starts as OTHER so constructors that take no reason still return a non-null value from
	 * getReason().
	 */
	private Reason reason = Reason.OTHER;

	/**
	 * Set only by the constructor that takes a JobCondition; null for every other constructor.
	 */
	private JobCondition jobCondition = null;
	
	/**
	 * Set only by the constructor that takes a CommandSetCommand; null otherwise.
	 */
	private CommandSetCommand command;

	/**
	 * Leaves command null and stores reason exactly as passed, so a null reason replaces the OTHER
	 * default.
	 */
	public SubmitFailedException(String message, JobCondition jobCondition, Reason reason) {
		super(message);
		this.reason = reason;
		this.jobCondition = jobCondition;
	}

	/**
	 * Constructs a new <code>SubmitFailedException</code>.
	 * 
	 * @param message An explanation of the failure.
	 */
	public SubmitFailedException(String message) {
		super(message);
	}

	/**
	 * Constructs a new <code>SubmitFailedException</code>.
	 * 
	 * @param message An explanation of the failure.
	 */
	public SubmitFailedException(String message, Throwable cause) {
		// The message-only super constructor leaves the cause unset, so initCause can still attach
		// it here. A second initCause call would throw IllegalStateException.
		super(message);
		initCause(cause);
	}

	/**
	 * Constructs a new <code>SubmitFailedException</code>.
	 * 
	 * @param message An explanation of the failure.
	 */
	public SubmitFailedException(String message, Reason reason) {
		super(message);
		this.reason = reason;
	}

	public SubmitFailedException(String message, Reason reason, CommandSetCommand command) {
		super(message);
		this.reason = reason;
		this.command = command;
	}

	/**
	 * Constructs a new <code>SubmitFailedException</code>.
	 * 
	 * @param message An explanation of the failure.
	 * @param cause The nested <code>Throwable</code> that caused this
	 *            exception.
	 */
	public SubmitFailedException(String message, Throwable cause, Reason reason) {
		// Chaining keeps initCause in one place; the reason is overwritten only after the cause is
		// set.
		this(message, cause);
		this.reason = reason;
	}

	/**
	 * @return The reason that this exception occurred.
	 */
	public Reason getReason() {
		return reason;
	}

	/**
	 * @return the jobCondition that cased this exception
	 */
	public JobCondition getJobCondition() {
		return jobCondition;
	}


	/**
	 * Get CommandSetCommand associated with this exception
	 * @return the CommandSetCommand associated with this exception
	 */
	public CommandSetCommand getCommand() {
		return command;
	}
}

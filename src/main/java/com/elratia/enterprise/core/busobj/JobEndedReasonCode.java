package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

/**
 * Reason codes that should be passed back to the server
 * as part of the JobEnded message to describe why a job
 * terminated.
 *
 */
public enum JobEndedReasonCode implements PersistableEnum<String> {

	/**
	 * The agent is missing on the platform.
	 */
	AGENT_MISSING("A"),

	/**
	 * The run as agent user profile was disabled on the platform.
	 */
	EXEC_AS_AGENT_USER_DISABLED("B"),

	/**
	 * The command of the job terminated unexpectedly.
	 */
	COMMAND_FAILURE("C"),

	/**
	 * A condition was not met.
	 */
	CONDITION_NOT_MET("D"),

	/**
	 * A user of the client (console) terminated the job manually.
	 */
	ENDED_MANUALLY("E"),

	/**
	 * The agent stopped running on the platform.
	 */
	AGENT_ENDED("G"),

	/**
	 * The job's sql statement was prohibited on the platform.
	 */
	SEQUEL_PROHIBITED_COMMAND("H"),

	/**
	 * An initialization failure was detected by the platform-specific exec.
	 */
	INITIALIZATION_FAILURE("I"),

	/**
	 * A job monitor prevented the normal completion of the job.
	 */
	JOB_MONITOR_ACTION("J"),

	/**
	 * The license is invalid.
	 */
	INVALID_LICENSE("L"),

	/**
	 * An action on a missed job terminated the job.
	 */
	MISSED_JOB_ACTION("M"),

	/**
	 * A server component controlling the agent requested the job be terminated.
	 */
	MANAGED_JOB_ACTION("N"),

	/**
	 * Output failed to be distributed and the job was ended.
	 */
	OUTPUT_DISTRIBUTION("O"),

	/**
	 * The platform command was not of the correct type.
	 */
	PLATFORM_COMMAND_MISMATCH("P"),

	/**
	 * A prerequisite was not met.
	 */
	PREREQUISITE_NOT_MET("Q"),

	/**
	 * A user of the client (console) removed the job manually.
	 */
	REMOVED_MANUALLY("R"),
	
	/**
	 * The suite itself was ended, and the job must be terminated as a result.
	 */
	PARENT_SUITE_ENDED("S"),

	/**
	 * The job started or ended outside of the configured time range.
	 */
	TIME_RANGE_VIOLATION("T"),

	/**
	 * The agent needs to be updated to support a requested feature
	 */
	AGENT_UPDATE_REQUIRED("U"),
	
	/**
	 * Job was rejected due to active job with same name on that agent.
	 */
	ALREADY_ACTIVE("V"),

	/**
	 * An incomplete path was specified for the condition on the platform
	 */
	AGENT_INCOMPLETE_PATH_SPECIFIED_FOR_THE_CONDITION("X"),

	/**
	 * The command could not be found on the platform.
	 */
	COMMAND_NOT_FOUND("Y"),

	/**
	 * The command on the platform was not executable.
	 */
	COMMAND_NOT_EXECUTABLE("Z"),

	/**
	 * Value that should be used only for null values
	 */
	NO_REASON_CODE(""),
	;

	// This is the value that will end up in the db.
	private String persistanceCode;

	JobEndedReasonCode(String code) {
		persistanceCode = code;
	}

	public String persistanceCode() {
		return persistanceCode;
	}

	private static PersistanceCodeToEnumMap<String, JobEndedReasonCode> map =
			new PersistanceCodeToEnumMap<String, JobEndedReasonCode>(values());

	/**
	 * Throws IllegalStateException for a code with no constant, including null unless the map
	 * holds one.
	 */
	public static JobEndedReasonCode persistanceCodeToEnum(String code) {
		JobEndedReasonCode value = map.get(code);

		if (value == null) {
			String errorString = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.",
					new Object[]{map.getEnumName(), code});
			throw new IllegalStateException(errorString);
		}

		return value;
	}
}

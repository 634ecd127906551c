/*
 * Lists the states a job suite can be in and ties each to the stored string code of the same-named
 * JobStatusCode constant, so suite and job statuses share codes. Two fixed lists mark finished
 * states and states that can still be ended, and a static map turns stored codes back into
 * constants.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.JobStatusCode;

import java.util.Arrays;
import java.util.Collection;

public enum JobSuiteStatus implements PersistableEnum<String>{

	INITIATED(JobStatusCode.INITIATED.persistanceCode()), RUNNING(JobStatusCode.RUNNING.persistanceCode()), COMPLETED(
			JobStatusCode.COMPLETED.persistanceCode()), MEMBER_FAILED(JobStatusCode.MEMBER_FAILED.persistanceCode()), FAILED(
			JobStatusCode.FAILED.persistanceCode()), MEMBER_CANCELED(JobStatusCode.MEMBER_CANCELED.persistanceCode()), CANCELED(
			JobStatusCode.CANCELED.persistanceCode()), SKIPPED(JobStatusCode.SKIPPED.persistanceCode()), MANAGED(JobStatusCode.MANAGED.persistanceCode());

	public static final Collection<JobSuiteStatus> TERMINAL_STATES = Arrays.asList(JobSuiteStatus.COMPLETED, JobSuiteStatus.FAILED,
			JobSuiteStatus.CANCELED);

	/**
	 * Disjoint from TERMINAL_STATES, and SKIPPED and MANAGED belong to neither, so both checks
	 * return false for them.
	 */
	public static final Collection<JobSuiteStatus> TERMINATABLE_STATES = Arrays.asList(JobSuiteStatus.INITIATED, JobSuiteStatus.RUNNING,
			JobSuiteStatus.MEMBER_FAILED, JobSuiteStatus.MEMBER_CANCELED);

	private static PersistanceCodeToEnumMap<String, JobSuiteStatus> map = new PersistanceCodeToEnumMap<String, JobSuiteStatus>(values());

	private String persistanceCode;

	private JobSuiteStatus(String persistanceCode) {
		this.persistanceCode = persistanceCode;
	}

	@Override
	public String persistanceCode() {
		return persistanceCode;
	}

	/**
	 * Throws IllegalStateException with the enum name and the code when a stored code matches no
	 * constant, rather than returning null.
	 */
	public static JobSuiteStatus persistanceCodeToEnum(String persistanceCode) {
		JobSuiteStatus res = map.get(persistanceCode);
		if (res == null) {
			String message = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.",
					new Object[] { map.getEnumName(), persistanceCode });
			throw new IllegalStateException(message);
		}

		return res;
	}

	public boolean isTerminalState() {
		return TERMINAL_STATES.contains(this);
	}

	public boolean isTerminatableState() {
		return TERMINATABLE_STATES.contains(this);
	}
}

package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.dm.TranslationDM;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

import java.util.Arrays;
import java.util.List;

/**
 * Possible JobStatusCode values. The following constants are the possible values for the JOB_STATUS_CODE column in the JOB_HISTORY table schema. These values
 * are set on each job row to reflect the status of that job. The status changes as the job progresses.
 */
// DO NOT MODIFY the isReactable values below, OR THINGS GET WEIRD FOR JOB REACTIVITY!
public enum JobStatusCode implements PersistableEnum<String> {

	/**
	 * Each one-letter code is the value stored in JOB_STATUS_CODE, so the letters must stay unique
	 * and unchanged. The boolean is the isReactable flag.
	 */
	INITIATED("N", false), // 'N'ot submitted
	SUBMITTED("S", true), // 'S'elected and submitted
	ERROR("E", false), // 'E'rror in starting the job
	RUNNING("R", true), // 'R'unning now
	COMPLETED("C", true), // 'C'ompleted normally
	FAILED("F", true), // 'F'ailed for any reason
	MANAGED("M", false), // 'M'anaged completion status (failed or completed)
	CANCELED("A", true), // 'A'ctively canceled when found
	CONDITION_CHECK("H", false), // status while running conditions
	CONDITION_RETRY_WAIT("W", true), // status while waiting to retry conditions
	SKIPPED("K", true), // Job was submitted but should not be submitted again
	MEMBER_FAILED("V", false), // a down line member of a suite has failed or has been skipped
	MEMBER_CANCELED("X", false); // a down line member of a suite was canceled

	private String							persistanceCode;
	private boolean							isReactable;
	private static PersistanceCodeToEnumMap<String, JobStatusCode>	map;
	
	static {
		map = new PersistanceCodeToEnumMap<String, JobStatusCode>(JobStatusCode.values());
	}
	
	private JobStatusCode(String persistanceCode, boolean reactability) {
		this.persistanceCode = persistanceCode;
		this.isReactable = reactability;
	}
	
	public String persistanceCode() {
		return this.persistanceCode;
	}
	
	/**
	 * Job reactivity depends on these flags, as the warning on the enum says.
	 */
	public boolean isReactable() {
		return this.isReactable;
	}
	
	/**
	 * A status may belong to several of these lists; for example CONDITION_RETRY_WAIT is
	 * dequeueable, running and pre-running all at once.
	 */
	public static final List<JobStatusCode> DEQUEUEABLE_STATES = Arrays.asList(INITIATED, SUBMITTED, CONDITION_RETRY_WAIT);

	public static final List<JobStatusCode> ENDABLE_JOB_STATES = Arrays.asList(CANCELED, COMPLETED, FAILED);

	public static final List<JobStatusCode> RUNNING_STATES = Arrays.asList(RUNNING, CONDITION_CHECK, CONDITION_RETRY_WAIT);

	public static final List<JobStatusCode> PRE_RUNNING_STATES = Arrays.asList(SUBMITTED, CONDITION_CHECK, CONDITION_RETRY_WAIT);

	public static final List<JobStatusCode> TERMINATABLE_STATES = Arrays.asList(INITIATED, SUBMITTED, RUNNING, CONDITION_CHECK, CONDITION_RETRY_WAIT);

	/**
	 * The same as TERMINATABLE_STATES plus FAILED.
	 */
	public static final List<JobStatusCode> MEMBER_TERMINATABLE_STATES = Arrays.asList(INITIATED, SUBMITTED, RUNNING, CONDITION_CHECK, CONDITION_RETRY_WAIT,
			FAILED);

	/**
	 * ERROR is terminal here but is not in ENDABLE_JOB_STATES. MANAGED and SKIPPED are terminal
	 * only in the manual purge list.
	 */
	public static final List<JobStatusCode> TERMINAL_STATES = Arrays.asList(CANCELED, COMPLETED, ERROR, FAILED);

	public static final List<JobStatusCode> MANUAL_PURGE_TERMINAL_STATES = Arrays.asList(CANCELED, COMPLETED, ERROR, FAILED, MANAGED, SKIPPED);

	/**
	 * return true if this is a terminal state
	 */
	public boolean isTerminalState() {
		return TERMINAL_STATES.contains(this);
	}

	/**
	 * Any unknown code throws IllegalStateException.
	 */
	public static JobStatusCode persistanceCodeToEnum(String code) {
		JobStatusCode newEnum = map.get(code);
		
		if (newEnum == null) {
			String errorMessage = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.",
					new Object[] { map.getEnumName(), code });
			throw new IllegalStateException(errorMessage);
		}
		
		return newEnum;
	}

	/**
	 * Throws if the TranslationDM manager is not registered. A null statusCode throws
	 * NullPointerException at the switch. Every constant has its own case, so the default is
	 * reached only if a new constant is added without adding a case for it.
	 */
	public static String getJobStatusCodeDesc(JobStatusCode statusCode) {
		String statusCodeTranslated = null;
		TranslationDM trDM = (TranslationDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.TranslationDM");

		switch (statusCode) {
		case COMPLETED:
			statusCodeTranslated = trDM.getTranslation("job_history.job_status.completed");
			break;
		case SUBMITTED:
			statusCodeTranslated = trDM.getTranslation("job_history.job_status.submitted");
			break;
		case CANCELED:
			statusCodeTranslated = trDM.getTranslation("job_history.job_status.canceled");
			break;
		case CONDITION_RETRY_WAIT:
			statusCodeTranslated = trDM.getTranslation("job_history.job_status.retry_wait");
			break;
		case MANAGED:
			statusCodeTranslated = trDM.getTranslation("job_history.job_status.managed");
			break;
		case CONDITION_CHECK:
			statusCodeTranslated = trDM.getTranslation("job_history.job_status.condition_check");
			break;
		case ERROR:
			statusCodeTranslated = trDM.getTranslation("job_history.job_status.error");
			break;
		case FAILED:
			statusCodeTranslated = trDM.getTranslation("job_history.job_status.failed");
			break;
		case INITIATED:
			statusCodeTranslated = trDM.getTranslation("job_history.job_status.initiated");
			break;
		case RUNNING:
			statusCodeTranslated = trDM.getTranslation("job_history.job_status.running");
			break;
		case SKIPPED:
			statusCodeTranslated = trDM.getTranslation("job_history.job_status.skipped");
			break;
		case MEMBER_FAILED:
			statusCodeTranslated = trDM.getTranslation("job_history.job_status.member_failed");
			break;
		case MEMBER_CANCELED:
			statusCodeTranslated = trDM.getTranslation("job_history.job_status.member_canceled");
			break;
		default:
			return "Unknown Job Status Code: " + statusCode.name();
		}

		return statusCodeTranslated;
	}
}

/*
 * Enumerates prereq statuses, each with the string code it is persisted under. Most reuse
 * JobStatusCode's codes, and the rest use their own literals. A static map built from values()
 * turns stored codes back into constants through persistanceCodeToEnum. That method returns BLANK
 * for null or blank input and throws IllegalStateException for an unknown code.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.JobStatusCode;

/**
 * @see com.elratia.enterprise.core.scheduler.PrereqStatus
 * @see com.elratia.enterprise.core.busobj.JobStatusCode
 */
public enum PrereqStatusType implements PersistableEnum<String> {
	BLANK(""),
    SUBMITTED(JobStatusCode.SUBMITTED.persistanceCode()),
    CONDITION_CHECK(JobStatusCode.CONDITION_CHECK.persistanceCode()),
    CONDITION_RETRY_WAIT(JobStatusCode.CONDITION_RETRY_WAIT.persistanceCode()),
    RUNNING(JobStatusCode.RUNNING.persistanceCode()),
    FAILED(JobStatusCode.FAILED.persistanceCode()),
    COMPLETED(JobStatusCode.COMPLETED.persistanceCode()),
    CANCELED(JobStatusCode.CANCELED.persistanceCode()),
	SKIPPED(JobStatusCode.SKIPPED.persistanceCode()),
    /**
     * These statuses have no JobStatusCode counterpart, so their codes are literals. The map can
     * resolve them only if they differ from every other constant's code.
     */
    ENDED("D"),
    UNDER_RUN("U"),
    OVER_RUN("O"),
    LATE_START("L"),
    OCCURRED("*");


    // The code used to persist at the DB level
    private String persistanceCode;
    /**
     * Static fields initialize after the enum constants, so values() already holds every constant
     * when this map is built.
     */
    private static PersistanceCodeToEnumMap<String,PrereqStatusType> map = new PersistanceCodeToEnumMap<String,PrereqStatusType>(PrereqStatusType.values());

    private PrereqStatusType(String persistanceCode) {
        this.persistanceCode = persistanceCode;
    }

    public String persistanceCode() {
        return persistanceCode;
    }

    public static PrereqStatusType persistanceCodeToEnum(String persistanceCode) {

    	// trim only decides whether the input is blank. The untrimmed input is what gets passed to
    	// the map.
    	if (persistanceCode == null || persistanceCode.trim().length() == 0) {
    		return PrereqStatusType.BLANK;
    	} else {
            PrereqStatusType et = map.get(persistanceCode);

            if (et == null) {
                // All persistance codes are expected to be known,
                // so a null value probably indicates a coding error
                String errMsg = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.",
                        new Object[] { map.getEnumName(), persistanceCode });
                // The message names the enum through the map and quotes the offending code, for
                // example QYV in the test.
                throw new IllegalStateException(errMsg);
            }

            return et;
    	}
    }
}

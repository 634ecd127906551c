package com.elratia.enterprise.core.busobj.traps;

import com.elratia.enterprise.core.busobj.JobStatusCode;
import com.elratia.enterprise.core.scheduler.JobSuiteStatus;

/**
 * Trap for a change of a job suite's status, carrying the suite and, when a member caused it, the
 * member job's bindings as a job status trap does. Trap types 30 (initiated) to 38 (managed), in
 * the order of JobSuiteStatus; severity AT for failures, WR for cancels, IN otherwise.
 */
public class JobSuitesStatusSNMPTrap extends JobStatusSNMPTrap {

    private static final long serialVersionUID = 5091187633104823967L;

    /** Trap type of the first suite status (INITIATED). */
    public static final int FIRST_SUITE_STATUS_TYPE = 30;

    public JobSuitesStatusSNMPTrap(JobSuiteStatus status) {
        super(JobStatusCode.persistanceCodeToEnum(status.persistanceCode()));
        // The type follows declaration order: ordinal 0 gives 30 and ordinal 8 gives 38.
        // Reordering the constants changes the types, and a tenth constant would exceed MAX_TYPE
        // and throw.
        setType(FIRST_SUITE_STATUS_TYPE + status.ordinal());
        // This runs after super, so the severity set here replaces whatever the job status
        // constructor set.
        switch (status) {
        case FAILED:
        case MEMBER_FAILED:
            setSeverity("AT");
            break;
        case CANCELED:
        case MEMBER_CANCELED:
            setSeverity("WR");
            break;
        default:
            setSeverity("IN");
        }
    }

    /** The run of the suite; the same binding as the job suite run ID of a job status trap. */
    public void setSuiteRunID(long suiteRunID) {
        setJobSuiteRunID(suiteRunID);
    }
}

package com.elratia.enterprise.peer.preconditions;

import com.elratia.enterprise.core.busobj.JobCondition;
import com.elratia.enterprise.core.util.JobConditionMessageGenerator;

/**
 * Helpers for job preconditions that failed.
 */
public final class JobConditionHelper {

    /**
     * Static helpers only; never instantiated.
     */
    private JobConditionHelper() {
    }

    /** The termination data a job's history records when the condition is not met. */
    public static String getTerminationData(JobCondition condition) {
        // The text comes wholly from JobConditionMessageGenerator; nothing is added here.
        return JobConditionMessageGenerator.getConditionFailedMessage(condition);
    }
}

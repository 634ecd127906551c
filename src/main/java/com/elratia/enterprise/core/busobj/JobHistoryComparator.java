package com.elratia.enterprise.core.busobj;

import com.elratia.enterprise.core.util.AgentJQHistoryComparator;

/**
 * Order of the jobs waiting on a job queue: by job priority value, then by the time the server
 * submitted them (the same order as an agent's job queue).
 */
public class JobHistoryComparator extends AgentJQHistoryComparator {

    /**
     * Adds nothing to the superclass; the ordering is entirely AgentJQHistoryComparator's.
     */
    public JobHistoryComparator() {
        super();
    }
}

package com.elratia.enterprise.peer.preconditions;

import com.elratia.enterprise.core.busobj.JobCondition;

import java.util.Comparator;

/**
 * Orders a job's preconditions by their sequence number, the order they are checked in.
 */
public class JobConditionsComparator implements Comparator<JobCondition> {

    public int compare(JobCondition first, JobCondition second) {
        // Long.compare cannot overflow the way subtracting two sequence numbers could. Equal
        // numbers compare as 0.
        return Long.compare(first.getSequenceNumber(), second.getSequenceNumber());
    }
}

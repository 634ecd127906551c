package com.elratia.enterprise.core.exec;

import java.io.Serializable;

/**
 * When a running job started and whether it is being ended; timers are equal and ordered by start
 * time, earliest first.
 */
public class JobTimer implements Comparable<Object>, Serializable {

    private static final long serialVersionUID = -8047735961590356452L;

    private long whenStarted;
    private boolean terminating;

    public long getWhenStarted() {
        return whenStarted;
    }

    public void setWhenStarted(long whenStarted) {
        this.whenStarted = whenStarted;
    }

    public boolean isTerminating() {
        return terminating;
    }

    public void setTerminating(boolean terminating) {
        this.terminating = terminating;
    }

    /** Orders by start time; anything that is not a JobTimer gives -1. */
    public int compareTo(Object other) {
        // A null argument also fails instanceof, so it returns -1 instead of throwing.
        if (!(other instanceof JobTimer)) {
            return -1;
        }
        return Long.compare(whenStarted, ((JobTimer) other).whenStarted);
    }

    @Override
    public boolean equals(Object other) {
        // Timers with the same start time are equal even when terminating differs, so a set keeps
        // only one of them.
        return other instanceof JobTimer && ((JobTimer) other).whenStarted == whenStarted;
    }

    @Override
    public int hashCode() {
        // Hashes only whenStarted, matching equals.
        return Long.hashCode(whenStarted);
    }
}

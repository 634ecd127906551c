package com.elratia.enterprise.core.busobj;

/**
 * A job missed on one agent (or agent group) and how often; equality and hash code are on the
 * agent and job IDs only, so a set holds one entry a pair.
 */
public class MissedAgentJob {

    private final long agentID;
    private final long jobID;
    /**
     * count is outside equals and hashCode, so changing it leaves an entry findable in a hash set.
     */
    private int count;

    public MissedAgentJob(long agentID, long jobID) {
        this.agentID = agentID;
        this.jobID = jobID;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void incrementCount() {
        count++;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // instanceof also rejects null, and lets a subclass instance equal this one.
        if (!(other instanceof MissedAgentJob)) {
            return false;
        }
        MissedAgentJob that = (MissedAgentJob) other;
        return agentID == that.agentID && jobID == that.jobID;
    }

    @Override
    public int hashCode() {
        // Agent 2 and job 3 hash to 31 * 2 + 3 = 65.
        return 31 * Long.hashCode(agentID) + Long.hashCode(jobID);
    }

    @Override
    public String toString() {
        return "agentID=" + agentID + ", jobID=" + jobID + ", count=" + count;
    }
}

package com.elratia.enterprise.core.busobj;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class AgentJobQueue extends JobQueue {
    // We have to keep a Set here as we want to allow duplicate jobqueue entries (same job#),
    // but we cannot run the same job# at the same time.  This helps control that.
    private Set<Long> runningJobsSet = new HashSet<Long>();

    // The agent is available by default.
    private boolean agentAvailable = true;
    private boolean agentLocked = false;

    public AgentJobQueue() {
        super();
    }

    // We never allow multiple instances of the same job# to be running at the same time
    public synchronized int getActiveJobsCount() {
        // The count is the number of distinct job ids, so a second copy of an entry with the same
        // id is not counted.
        return runningJobsSet.size();
    }

    public JobHistory poll() {
        // While the agent is locked, polling returns null even if jobs are waiting.
        if (agentLocked) {
            return null;
        }

        return super.poll();
   }

    public String toString() {
        String jobQueue = null;

        String jobId;

        // The hashCode identifies which underlying queue instance is being listed.
        jobQueue = "The raw AgentJobQueue(" + actualJobQueue.hashCode() + ") (size = " + actualJobQueue.size() + "):";

        Iterator<JobHistory> jobHistoryIter = actualJobQueue.iterator();
        while (jobHistoryIter.hasNext()) {
            JobHistory jh = jobHistoryIter.next();
            jobId = Long.toString(jh.getId());
            jobQueue = jobQueue + "\n" + jobId;
        }

        return jobQueue;
    }

    // This setter/getter is a convenient way to store this state of this AgentJobQueue
    public boolean setAgentAvailable(long agentId) {
        // The agentId is ignored, and the method always returns true.
        agentAvailable = true;

        return(true);
    }

    public void setAgentUnavailable(long agentId) {
        agentAvailable = false;
    }

    // Only reports locked for the agent this queue belongs to
    public boolean isAgentLocked(long agentID) {

        // Asking about another agent's id always gives false, whatever the lock state.
        if((getTargetID() == agentID) && agentLocked){
            return true;
        }
        else{
            return false;
        }
    }

    public void setAgentLocked(long agentID){
    	// Lock requests for another agent's id are ignored silently.
    	if(getTargetID() == agentID){
    		agentLocked=true;
    	}
    }

    /**
     * Returns false when the id is not this queue's target, leaving the lock unchanged.
     */
    public boolean setAgentUnlocked(long agentID){
    	if(getTargetID() == agentID){
    		agentLocked=false;
    		return(true);
    	}

    	return(false);
    }

    // This setter/getter is a convenient way to store this state of this AgentJobQueue
    public boolean isAgentAvailable(long agentId) {
        // The agentId is ignored; this reports the single flag held for this queue.
        return agentAvailable;
    }

    public boolean incrementActiveJobs(JobHistory jobHistory) {
        boolean result = false;

     	// Check to see if this job's history is for the Agent that this object represents
    	if (getTargetID() == jobHistory.getAgentID()) {
	        synchronized (this) {
	            // add returns false when the id is already running, so a duplicate start is
	            // reported as false.
	            result = runningJobsSet.add(jobHistory.getId());
	        }

			// If the limiter is enabled and the job's priority reaches the limiter minimum,
	        // count it against the priority limit.
			if (isLimiterEnabled() && jobHistory.getJobPriority() >= this.getLimiterMinimumPriority()) {
				// This runs even when add returned false, so a duplicate id still raises the
				// priority count.
				incrementPriorityLimitActiveJobs();
			}
    	}

        return(result);
    }

    public boolean decrementActiveJobs(JobHistory jobHistory) {
        int aCount = 0;
        boolean result = false;

        // Check to see if this job's history is for the Agent that this object represents
    	if (getTargetID() == jobHistory.getAgentID()) {
	        synchronized (this) {
	            // The priority slot below is released even when the id was not in the set.
	            result = runningJobsSet.remove(jobHistory.getId());
	        }

        	// If the limiter is enabled and the job's priority reaches the limiter minimum,
	        // release its slot in the priority limit.
	        if (isLimiterEnabled() && jobHistory.getJobPriority() >= this.getLimiterMinimumPriority()) {
	            decrementPriorityLimitActiveJobs();
	        }
    	}

        return(result);
    }

    public synchronized Long[] getAllActiveJobHistoryIDs() {
        // Returns a snapshot array, so later changes to the set do not affect it.
        return(runningJobsSet.toArray(new Long[runningJobsSet.size()]));
    }
}

/*
 * Carries one job run's identifiers, timestamps, log file path and flags. Identity is the pair
 * jobHistoryID and serverInitiatedTime: compareTo, equals and hashCode use only these two, so
 * sorted and hashed collections agree. Neither value should change while an instance sits in such
 * a collection. validate requires only that the two IDs are non-zero.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.ibmi.IBMiJobIdentifier;

/**
 * Data the server needs to know about jobs so they can be monitored.
 *
 */
public class JobData implements Comparable<JobData> {

	private long agentStartedTime;
	private long jobHistoryID;
	private long jobID;
	private IBMiJobIdentifier jobIdentifier;
	private String jobName;
	private boolean copyJobLogToServer;
	private boolean terminatedByServer;
	private String logFilePathAndName;
	/**
	 * Second sort key, used only when two runs share a jobHistoryID.
	 */
	private long serverInitiatedTime;
	private long queueEndedTime;

	public long getAgentStartedTime() {
		return agentStartedTime;
	}

	public long getJobHistoryID() {
		return jobHistoryID;
	}

	public long getJobID() {
		return jobID;
	}

	public IBMiJobIdentifier getJobIdentifier() {
		return jobIdentifier;
	}

	public String getJobName() {
		return jobName;
	}

	public String getLogFilePathAndName() {
		return logFilePathAndName;
	}

	public long getQueueEndedTime() {
		return queueEndedTime;
	}

	public long getServerInitiatedTime() {
		return serverInitiatedTime;
	}

	public boolean isCopyJobLogToServer() {
		return copyJobLogToServer;
	}

	public boolean wasTerminatedByServer() {
		return terminatedByServer;
	}

	public void setAgentStartedTime(long agentStartedTime) {
		this.agentStartedTime = agentStartedTime;
	}

	public void setCopyJobLogToServer(boolean copyJobLogToServer) {
		this.copyJobLogToServer = copyJobLogToServer;
	}


	public void setJobHistoryID(long jobHistoryID) {
		this.jobHistoryID = jobHistoryID;
	}

	public void setJobID(long jobID) {
		this.jobID = jobID;
	}

	public void setJobIdentifier(IBMiJobIdentifier jobIdentifier) {
		this.jobIdentifier = jobIdentifier;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public void setLogFilePathAndName(String logFilePathAndName) {
		this.logFilePathAndName = logFilePathAndName;
	}

	public void setQueueEndedTime(long queueEndedTime) {
		this.queueEndedTime = queueEndedTime;
	}

	public void setServerInitiatedTime(long serverInitiatedTime) {
		this.serverInitiatedTime = serverInitiatedTime;
	}

	public void setTerminatedByServer(boolean terminatedByServer) {
		this.terminatedByServer = terminatedByServer;
	}

	public void validate() {
		// The history ID is checked before the job ID; what a failed check does is decided by
		// ValidationHelper.
		ValidationHelper.validateReqFieldNotZero("Job history ID", this.jobHistoryID);
		ValidationHelper.validateReqFieldNotZero("Job ID", this.jobID);
	}

	/**
	 * Orders by job history ID, then by server initiated time.
	 *
	 * @param rhs the instance to compare to; must not be null
	 */
	public int compareTo(JobData rhs) {
		// The explicit check gives the NullPointerException a message rather than letting it fail
		// on a field access.
		if (rhs != null) {
			// Uses comparisons, not subtraction, so long values never overflow the int result;
			// e.g. this 5 against 9 returns -1 without looking at times.
			if (jobHistoryID < rhs.jobHistoryID) {
				return -1;
			} else if (jobHistoryID > rhs.jobHistoryID) {
				return 1;
			} else if (serverInitiatedTime < rhs.serverInitiatedTime) {
				return -1;
			} else if (serverInitiatedTime > rhs.serverInitiatedTime) {
				return 1;
			} else {
				// Zero exactly when equals would be true for two objects of the same class.
				return 0;
			}
		} else {
			throw new NullPointerException("Trying to compare to null.");
		}
	}

	/**
	 * Requires the exact same class, so a subclass is never equal to a JobData. hashCode uses the
	 * same fields, so equal objects hash the same in hash collections.
	 */
	@Override
	public boolean equals(Object object) {
		if (object != null && object.getClass() == this.getClass()) {
			JobData item = (JobData) object;
			return item.jobHistoryID == this.jobHistoryID && item.serverInitiatedTime == this.serverInitiatedTime;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit ID to 32 bits by XOR of its high and low halves, as Long.hashCode does.
		int result = (int) (jobHistoryID ^ (jobHistoryID >>> 32));
		// Multiply-by-31 mix with the folded time; e.g. ID 5 and time 100 give 31*5+100 = 255.
		return 31 * result + (int) (serverInitiatedTime ^ (serverInitiatedTime >>> 32));
	}

	@Override
	public String toString() {
		// Labels jobHistoryID as runID and leaves out the times, name and flags.
		return MessageUtil.formatMsg("runID={0} jobID={1} {2}", new Object[]{jobHistoryID, jobID, jobIdentifier});
	}
}

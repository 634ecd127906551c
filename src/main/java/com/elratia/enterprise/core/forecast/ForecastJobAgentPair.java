/*
 * Immutable pairing of a job ID with an agent ID, both fixed at construction.
 */
package com.elratia.enterprise.core.forecast;

public class ForecastJobAgentPair {
	private long jobID, agentID;

	public ForecastJobAgentPair(long jobID, long agentID) {
		this.jobID = jobID;
		this.agentID = agentID;
	}

	public long getJobID() {
		return jobID;
	}

	public long getAgentID() {
		return agentID;
	}
}

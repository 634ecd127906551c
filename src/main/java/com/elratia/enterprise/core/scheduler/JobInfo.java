/*
 * Holds the IDs and names of a job, its agent, agent group and job queue, and renders them as
 * display text. Each constructor chains to the shorter one and adds fields; setters change single
 * fields or ID/name pairs. ID 0 counts as absent for the agent and agent group, yet a job with ID
 * 0 still shows as "name (0)".
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.MessageUtil;

public class JobInfo {

	private int jobID, agentID, agentGroupID;

	private long jobQueueID;

	private String jobName, agentName, agentGroupName, jobQueueName;

	public JobInfo() {

	}

	public JobInfo(int jobID, String jobName) {
		this.jobID = jobID;
		this.jobName = jobName;
	}

	public JobInfo(int jobID, String jobName, int agentID, String agentName) {
		this(jobID, jobName);
		this.agentID = agentID;
		this.agentName = agentName;
	}

	/**
	 * Only this constructor sets the job queue fields; no setter exists for them.
	 */
	public JobInfo(int jobID, String jobName, int agentID, String agentName, int agentGroupID, String agentGroupName, long jobQueueID, String jobQueueName) {
		this(jobID, jobName, agentID, agentName);
		this.agentGroupID = agentGroupID;
		this.agentGroupName = agentGroupName;
		this.jobQueueID = jobQueueID;
		this.jobQueueName = jobQueueName;
	}

	public int getAgentID() {
		return agentID;
	}

	public String getAgentName() {
		return agentName;
	}

	public int getJobID() {
		return jobID;
	}

	public String getJobName() {
		return jobName;
	}

	public int getAgentGroupID() {
		return agentGroupID;
	}

	public String getAgentGroupName() {
		return agentGroupName;
	}

	public long getJobQueueID() {
		return jobQueueID;
	}

	public String getJobQueueName() {
		return jobQueueName;
	}

	public void setAgentID(int agentID) {
		this.agentID = agentID;
	}

	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}

	public void setAgentInfo(int agentID, String agentName) {
		this.agentID = agentID;
		this.agentName = agentName;
	}

	public void setJobID(int jobID) {
		this.jobID = jobID;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public void setAgentGroupID(int agentGroupID) {
		this.agentGroupID = agentGroupID;
	}

	public void setAgentGroupName(String agentGroupName) {
		this.agentGroupName = agentGroupName;
	}

	public void setAgentGroupInfo(int agentGroupID, String agentGroupName) {
		this.agentGroupID = agentGroupID;
		this.agentGroupName = agentGroupName;
	}

	public String getAgentIDAsString() {
		return Integer.toString(agentID);
	}

	/**
	 * Falls back to the ID text when the name is null or empty, even for ID 0, which gives "0".
	 */
	public String getAgentNameOrID() {
		if (agentName != null && agentName.length() > 0) {
			return agentName;
		} else {
			return getAgentIDAsString();
		}
	}

	/**
	 * With ID 0 the stored name comes back as is, possibly null; name "agent_name" with ID 12345
	 * gives "agent_name (12345)".
	 */
	public String getAgentNameWithID() {
		if (agentID != 0) {
			return formatNameWithID(agentName, agentID);
		} else {
			return agentName;
		}
	}

	public String getJobIDAsString() {
		return Integer.toString(jobID);
	}

	public String getJobNameOrID() {
		if (jobName != null && jobName.length() > 0) {
			return jobName;
		} else {
			return getJobIDAsString();
		}
	}

	public String getJobNameWithID() {
		return formatNameWithID(jobName, jobID);
	}

	public String getAgentGroupIDAsString() {
		return Integer.toString(agentGroupID);
	}

	/**
	 * A null or empty name with ID 0 gives an empty string, not "0" as the agent and job variants
	 * would.
	 */
	public String getAgentGroupNameOrID() {
		if (agentGroupName != null && agentGroupName.length() > 0) {
			return agentGroupName;
		}
		if (agentGroupID != 0) {
			return getAgentGroupIDAsString();
		}
		return ""; // there is neither a name nor a valid ID
	}

	public String getAgentGroupNameWithID() {
		if (agentGroupID != 0) {
			return formatNameWithID(agentGroupName, agentGroupID);
		} else {
			return agentGroupName;
		}
	}

	/**
	 * A null or empty name gives just the ID text, so no empty brackets appear; name "job_name"
	 * and ID 45678 give "job_name (45678)", as the tests expect.
	 */
	private String formatNameWithID(String name, int id) {
		String idString = Integer.toString(id);
		if (name == null || name.length() == 0) {
			return idString;
		}
		return MessageUtil.formatMsg("{0} ({1})", new Object[] { name, idString });
	}
}

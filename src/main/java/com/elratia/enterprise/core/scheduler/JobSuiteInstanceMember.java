package com.elratia.enterprise.core.scheduler;

/**
 * A suite member together with the IDs of its suite instance and member instance.
 */
public class JobSuiteInstanceMember extends JobSuiteMember {

	private long suiteInstanceID;
	private long memberInstanceID;
	private String agentEnvironmentType;

	/**
	 * Returns the memberInstanceID.
	 */
	public long getMemberInstanceID() {

		return memberInstanceID;
	}

	/**
	 * Returns the suiteInstanceID.
	 */
	public long getSuiteInstanceID() {

		return suiteInstanceID;
	}

	/**
	 * Sets the memberInstanceID.
	 *
	 * @param memberInstanceID
	 */
	public void setMemberInstanceID(long memberInstanceID) {

		this.memberInstanceID = memberInstanceID;
	}

	/**
	 * Sets the suiteInstanceID.
	 *
	 * @param suiteInstanceID
	 */
	public void setSuiteInstanceID(long suiteInstanceID) {

		this.suiteInstanceID = suiteInstanceID;
	}

	/**
	 * @return Returns the agent environment type.
	 */
	public String getAgentEnvironmentType() {
		return agentEnvironmentType;
	}

	/**
	 * @param agentEnvironmentType The agentEnvironmentType to set.
	 */
	public void setAgentEnvironmentType(String agentEnvironmentType) {
		this.agentEnvironmentType = agentEnvironmentType;
	}

}

/*
 * Prerequisite status that records the agent group it refers to by a long ID, set at construction
 * and changeable later.
 */
package com.elratia.enterprise.core.scheduler;

public class AgentGroupPrereqStatus extends PrereqStatus
{
	private long prereqAgentGroupID;

	public AgentGroupPrereqStatus(long prereqAgentGroupID)
	{
		super();

		this.prereqAgentGroupID = prereqAgentGroupID;
	}

	public void setPrereqAgentGroupID(long prereqAgentGroupID)
	{
		this.prereqAgentGroupID = prereqAgentGroupID;
	}

	public long getPrereqAgentGroupID()
	{
		return prereqAgentGroupID;
	}
}

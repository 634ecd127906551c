/*
 * Adds member records to a group and lists their agent IDs as a sorted array, or an empty array
 * when no members are set.
 */
package com.elratia.enterprise.core.busobj;

import java.util.Arrays;

public class AgentGroup extends AgentGroupProxy {

	private AgentGroupAgent[] agents;

	public AgentGroupAgent[] getAgents() {
		return agents;
	}

	public void setAgents(AgentGroupAgent[] agents) {
		this.agents = agents;
	}

	public long[] getAgentIDs() {
		if (agents == null) {
			return new long[0];
		}
		long[] agentIDs = new long[agents.length];
		int i = 0;
		for (AgentGroupAgent agent : agents) {
			agentIDs[i++] = agent.getAgentID();
		}
		// Sorts in ascending order, so members 7 then 3 give {3, 7}; duplicates are kept.
		Arrays.sort(agentIDs);
		return agentIDs;
	}

}

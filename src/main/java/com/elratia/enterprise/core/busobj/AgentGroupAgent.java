package com.elratia.enterprise.core.busobj;

public class AgentGroupAgent {
	public static final int IGNORE_OFF = 0;
	public static final int IGNORE_ON = 1;
	/**
	 * Values for ignoreInGroup. IGNORE_UNTIL uses ignoreUntilTimestamp as its end time.
	 */
	public static final int IGNORE_UNTIL = 2;

	private long oid;
	private long agentGroupID;
	private long agentID;
	private int ignoreInGroup = IGNORE_OFF;
	private long ignoreUntilTimestamp;
	private int sequence;

	public long getOid() {
		return oid;
	}

	public void setOid(long oid) {
		this.oid = oid;
	}

	public long getAgentID() {
		return agentID;
	}

	public void setAgentID(long agentID) {
		this.agentID = agentID;
	}

	public long getAgentGroupID() {
		return agentGroupID;
	}

	public void setAgentGroupID(long agentGroupID) {
		this.agentGroupID = agentGroupID;
	}

	public int getIgnoreInGroup() {
		return ignoreInGroup;
	}

	public void setIgnoreInGroup(int ignoreInGroup) {
		this.ignoreInGroup = ignoreInGroup;
	}

	public long getIgnoreUntilTimestamp() {
		return ignoreUntilTimestamp;
	}

	public void setIgnoreUntilTimestamp(long ignoreUntilTimestamp) {
		this.ignoreUntilTimestamp = ignoreUntilTimestamp;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
	
	/**
	 * IGNORE_ON always ignores the agent. IGNORE_UNTIL ignores it only while a non-zero timestamp
	 * is still later than now. At equality, or with a timestamp of 0, the agent is no longer
	 * ignored. Any other value means not ignored.
	 */
	public boolean currentlyIgnored(long now) {
		if (this.getIgnoreInGroup() == AgentGroupAgent.IGNORE_ON) {
			return true;
		}
		// If the agent is being ignored until some time, compare that time with the given one.
		if (this.getIgnoreInGroup() == AgentGroupAgent.IGNORE_UNTIL) {
			// If there is no ignore until time set, don't keep ignoring it. Otherwise, if the agent ignore until time has elapsed
			// don't ignore this agent.
			if (this.ignoreUntilTimestamp != 0 && this.ignoreUntilTimestamp > now) {
				return true;
			}
		}
		return false;
	}

}

/*
 * Subclass of AgentStopEvent that reports action code AGENT_RESTART_ACTION (101). It can also
 * record an old agent OID next to the new one, which is kept as the parent's OID list.
 */
package com.elratia.enterprise.core.busobj.actions;

public class AgentReplaceEvent extends AgentStopEvent {
	private static final long serialVersionUID = 3073233045440756626L;

	private int oldAgentOid;

	public AgentReplaceEvent() {

	}

	public AgentReplaceEvent(String user, String guid, int oldAgentOid, int newAgentOid) {
		// The int new OID widens to long and becomes a one-element OID list.
		super(user, guid, newAgentOid);

		this.oldAgentOid = oldAgentOid;
	}

	public AgentReplaceEvent(String user, String guid, long[] newAgentOids) {
		// oldAgentOid keeps its default 0 on this path.
		super(user, guid, newAgentOids);
	}

	@Override
	public boolean equals(Object obj) {
		boolean equal = false;

		if (obj instanceof AgentReplaceEvent) {
			AgentReplaceEvent agentReplaceEvent = (AgentReplaceEvent) obj;

			if (agentReplaceEvent.getGUID().equals(getGUID()) && (agentReplaceEvent.getActionRequest() == getActionRequest()))
				equal = true;
		}

		return equal;
	}

	@Override
	public void setActionCode() {
		// The ActionEvent constructor dispatches here, so 101 replaces the parent's stop code.
		setActionCode(ActionControl.AGENT_RESTART_ACTION);
	}

	public int getOldAgentOid() {
		return oldAgentOid;
	}
}

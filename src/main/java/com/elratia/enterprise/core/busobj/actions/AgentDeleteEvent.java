/*
 * Action event that carries a list of agent OIDs under code AGENT_DELETE_ACTION (109). Equality
 * depends only on GUID and action request, so the OID list plays no part in it.
 */
package com.elratia.enterprise.core.busobj.actions;

public class AgentDeleteEvent extends ActionEvent {
	private static final long serialVersionUID = -2959456516649881845L;

	private long[] agentOID;

	/**
	 * The implicit super() still runs setActionCode(), so the code is set, while the OID list
	 * stays null until a setter runs.
	 */
	public AgentDeleteEvent() {

	}

	public AgentDeleteEvent(String user, String guid, long agentOid) {
		super(user, guid);
		setAgentOid(agentOid);
	}

	public AgentDeleteEvent(String user, String guid, long[] agentOids) {
		super(user, guid);
		setAgentOid(agentOids);
	}

	@Override
	public void setActionCode() {
		setActionCode(ActionControl.AGENT_DELETE_ACTION);
	}

	@Override
	public String getActionString() {
		return "AgentDeleteEvent";
	}

	@Override
	public boolean equals(Object obj) {
		boolean equal = false;

		if (obj instanceof AgentDeleteEvent) {
			AgentDeleteEvent agentDeleteEvent = (AgentDeleteEvent) obj;

			if (agentDeleteEvent.getGUID().equals(getGUID()) && (agentDeleteEvent.getActionRequest() == getActionRequest()))
				equal = true;
		}

		return equal;
	}

	public long[] getAgentOid() {
		// Callers get an empty array rather than null when no OIDs were set.
		if (agentOID == null) {
			return new long[0];
		}

		return agentOID;
	}

	public void setAgentOid(long agentOid) {
		agentOID = new long[1];
		agentOID[0] = agentOid;
	}

	/**
	 * Keeps the caller's array itself, so later changes to it show through getAgentOid().
	 */
	public void setAgentOid(long[] agentOID) {
		this.agentOID = agentOID;
	}

}

/*
 * Action event under code AGENT_STOP_ACTION (100) that carries a list of agent OIDs. The list is
 * set either as one value wrapped in a one-element array or as a whole array, and it reads back as
 * an empty array when none was set. equals compares GUID and action request only, and its
 * instanceof check also accepts subclasses such as AgentReplaceEvent.
 */
package com.elratia.enterprise.core.busobj.actions;

public class AgentStopEvent extends ActionEvent {
	private static final long serialVersionUID = -2959456510349881848L;

	private long[] agentOID;

	public AgentStopEvent() {

	}

	public AgentStopEvent(String user, String guid, long agentOid) {
		super(user, guid);
		setAgentOid(agentOid);
	}

	public AgentStopEvent(String user, String guid, long[] agentOids) {
		super(user, guid);
		setAgentOid(agentOids);
	}

	public long[] getAgentOid() {
		if (agentOID == null) {
			return new long[0];
		}

		return agentOID;
	}

	public void setAgentOid(long agentOid) {
		agentOID = new long[1];
		agentOID[0] = agentOid;
	}

	public void setAgentOid(long[] agentOID) {
		this.agentOID = agentOID;
	}

	@Override
	public boolean equals(Object obj) {
		boolean equal = false;

		if (obj instanceof AgentStopEvent) {
			AgentStopEvent agentStopEvent = (AgentStopEvent) obj;

			if (agentStopEvent.getGUID().equals(getGUID()) && (agentStopEvent.getActionRequest() == getActionRequest()))
				equal = true;
		}

		return equal;
	}

	@Override
	public void setActionCode() {
		setActionCode(ActionControl.AGENT_STOP_ACTION);
	}

	@Override
	public String getActionString() {
		return "AgentStopEvent";
	}
}

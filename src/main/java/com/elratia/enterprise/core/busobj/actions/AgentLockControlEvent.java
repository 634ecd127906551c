/*
 * Action event under code AGENT_LOCK_ACTION (111) that carries agent OIDs and a hold flag; the
 * flag can be read from a colon-separated parameter string at construction.
 */
package com.elratia.enterprise.core.busobj.actions;

public class AgentLockControlEvent extends ActionEvent {
	private static final long serialVersionUID = 8282766983259475869L;

	public final static String CMD_NAME = "AGENT_LOCK_CONTROL";

	private long[] agentOIDs;
	/**
	 * Stays false unless parseParms or setHold changes it.
	 */
	private boolean hold = false;

	public AgentLockControlEvent() {
	}

	/**
	 * When parms is null the agent OIDs are still stored and hold stays false.
	 */
	public AgentLockControlEvent(String user, String guid, long[] agentOIDs, String parms) {
		super(user, guid);

		this.agentOIDs = agentOIDs;
		if (parms != null) {
			parseParms(parms);
		}
	}

	@Override
	public boolean equals(Object obj) {
		boolean equal = false;

		if (obj instanceof AgentLockControlEvent) {
			AgentLockControlEvent agentLockControlEvent = (AgentLockControlEvent) obj;

			if (agentLockControlEvent.getGUID().equals(getGUID()) && (agentLockControlEvent.getActionRequest() == getActionRequest()))
				equal = true;
		}

		return equal;
	}

	@Override
	public void setActionCode() {
		setActionCode(ActionControl.AGENT_LOCK_ACTION);
	}

	public void setAgentOid(long agentOid) {
		agentOIDs = new long[1];
		agentOIDs[0] = agentOid;
	}

	public void setAgentOIDs(long[] agentOIDs) {
		this.agentOIDs = agentOIDs;
	}

	public long[] getAgentOIDs() {
		return agentOIDs;
	}

	public void setHold(boolean hold) {
		this.hold = hold;
	}

	public boolean isHold() {
		return hold;
	}

	private void parseParms(String parms) {
		// String.split drops trailing empty fields, so "a:b:" yields length 2 and leaves hold
		// false.
		String parmArray[] = parms.split(":");

		if (parmArray.length == 3) {
			// Only exactly three fields count, and the match is case-sensitive: "a:b:TRUE" and
			// "a:b:TRUEX" set hold, while "a:b:true" and "a:b:c:TRUE" do not.
			setHold(parmArray[2].startsWith("TRUE"));
		} else {
			setHold(false);
		}
	}

	@Override
	public String getActionString() {
		return "AgentLockControlEvent";
	}
}

/*
 * Action event under code AGENT_GROUP_ACTION (300) describing a change to one agent group. It
 * holds the group id, whether the change is an add, update or delete, and the agent ids added and
 * removed. The only constructor validates the group action, so a built event always holds 1, 2 or
 * 3. equals and hashCode both derive from GUID and action request, so equal events get equal hash
 * codes.
 */
package com.elratia.enterprise.core.busobj.actions;

public class AgentGroupEvent extends ActionEvent {

	/**
	 * This is only the initial value; setAgentGroupAction rejects it, so it never survives
	 * construction.
	 */
	private static final int AG_UNDEFINED = 0;

	public static final int AG_ADD = 1;
	public static final int AG_UPDATE = 2;
	public static final int AG_DELETE = 3;

	private long agentGroupID;
	private int agentGroupAction = AG_UNDEFINED;

	private long[] addedAgentIds;
	private long[] removedAgentIds;

	public AgentGroupEvent(String user, String guid, long agentGroupID, long[] addedAgentIds, long removedAgentIds[], int agentGroupAction) {
		super(user, guid);
		setAgentGroupID(agentGroupID);
		setAgentGroupAction(agentGroupAction);
		setAddedAgentIds(addedAgentIds);
		setRemovedAgentIds(removedAgentIds);
	}

	public long getAgentGroupID() {
		return agentGroupID;
	}

	public void setAgentGroupID(long agentGroupID) {
		this.agentGroupID = agentGroupID;
	}

	public int getAgentGroupAction() {
		return agentGroupAction;
	}

	public void setAgentGroupAction(int agentGroupAction) {
		// Any value other than 1, 2 or 3, such as 0 or 4, throws IllegalArgumentException before
		// the field changes.
		if (agentGroupAction != AG_ADD && agentGroupAction != AG_UPDATE && agentGroupAction != AG_DELETE) {
			throw new IllegalArgumentException("Invalid Agent Group Action: " + agentGroupAction);
		}
		this.agentGroupAction = agentGroupAction;
	}

	@Override
	public boolean equals(Object obj) {
		boolean equal = false;

		if (obj instanceof AgentGroupEvent) {
			AgentGroupEvent agentGroupEvent = (AgentGroupEvent) obj;

			if (agentGroupEvent.getGUID().equals(getGUID()) && (agentGroupEvent.getActionRequest() == getActionRequest()))
				equal = true;
		}

		return equal;
	}

	@Override
	public int hashCode() {
		// Concatenates the GUID and the request number into one string and hashes that; for
		// example, "guid" and 2345 give "guid2345".
		return (getGUID() + getActionRequest()).hashCode();
	}

	@Override
	public void setActionCode() {
		setActionCode(ActionControl.AGENT_GROUP_ACTION);
	}

	@Override
	public String getActionString() {
		return "AgentGroupEvent";
	}

    @Override
    public String toString()
    {
    	// The single group id is shown in parentheses, for example (42); the added and removed
    	// agent ids are left out.
    	StringBuffer temp = new StringBuffer();
    	temp.append("(");  //$NON-NLS-1$
    	temp.append(agentGroupID);
    	temp.append(")");  //$NON-NLS-1$

    	StringBuffer sb = new StringBuffer();

    	sb.append("AgentGroupEvent: ");  //$NON-NLS-1$
    	sb.append(" GUID:");  //$NON-NLS-1$
    	sb.append(super.getGUID());
    	sb.append(" User:");  //$NON-NLS-1$
    	sb.append(super.getUser());
    	sb.append(" Groups:");  //$NON-NLS-1$
    	sb.append(temp);
    	sb.append(" AgentGroupAction:");  //$NON-NLS-1$
    	sb.append(agentGroupAction);

        return sb.toString();
    }

	public void setAddedAgentIds(long[] addedAgentIds) {
		this.addedAgentIds = addedAgentIds;
	}

	public long[] getAddedAgentIds() {
		return addedAgentIds;
	}

	public void setRemovedAgentIds(long[] removedAgentIds) {
		this.removedAgentIds = removedAgentIds;
	}

	public long[] getRemovedAgentIds() {
		return removedAgentIds;
	}
}

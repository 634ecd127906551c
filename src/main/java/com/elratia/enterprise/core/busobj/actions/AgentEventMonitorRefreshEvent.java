/*
 * Action event under code AGENT_EVENT_MONITORS_REFRESH (103) that carries an id, a target id and a
 * ScheduleInfo target type. The full constructor fills all three. The no-argument one leaves the
 * ids at 0 and the type null. As with the other action events here, equals looks only at GUID and
 * action request.
 */
package com.elratia.enterprise.core.busobj.actions;

import com.elratia.enterprise.core.scheduler.ScheduleInfo;

public class AgentEventMonitorRefreshEvent extends ActionEvent {
	private static final long serialVersionUID = 5274964666098266490L;

	private long targetID;
	private long id;
	private ScheduleInfo.TargetType targetType;

	public AgentEventMonitorRefreshEvent() {
		super();
	}

	public AgentEventMonitorRefreshEvent(String user, String guid, long id, long targetID, ScheduleInfo.TargetType targetType) {
		super(user, guid);
		setID(id);
		setTargetID(targetID);
		setTargetType(targetType);
	}

	@Override
	public boolean equals(Object obj) {
		boolean equal = false;

		if (obj instanceof AgentEventMonitorRefreshEvent) {
			AgentEventMonitorRefreshEvent refreshEvent = (AgentEventMonitorRefreshEvent) obj;

			// id, targetID and targetType are ignored, so events for different targets with the
			// same GUID and request compare equal.
			if (refreshEvent.getGUID().equals(getGUID()) && (refreshEvent.getActionRequest() == getActionRequest()))
				equal = true;
		}

		return equal;
	}

	@Override
	public void setActionCode() {
		setActionCode(ActionControl.AGENT_EVENT_MONITORS_REFRESH);
	}

	public void setTargetID(long targetID) {
		this.targetID = targetID;
	}

	public long getTargetID() {
		return targetID;
	}

	public void setID(long id) {
		this.id = id;
	}

	public long getID() {
		return id;
	}

	@Override
	public String getActionString() {
		return "AgentEventMonitorRefreshEvent";
	}

	public void setTargetType(ScheduleInfo.TargetType targetType) {
		this.targetType = targetType;
	}

	public ScheduleInfo.TargetType getTargetType() {
		return targetType;
	}
}

package com.elratia.enterprise.core.busobj.actions;

/**
 * Event for stopping the Scheduler.
 *
 *
 */
public class StopSchedulerEvent extends ActionEvent {

	private static final long serialVersionUID = -7093430694713539495L;
	
	/**
	 * A separate identifier from getActionString's value and from code 2003.
	 */
	public static final String CMD_NAME = "STOP_SCHEDULER_EVENT";

	/**
	 * No-argument constructor.
	 */
	public StopSchedulerEvent() {
	}

	public StopSchedulerEvent(String user, String guid) {
		super(user, guid);
	}

	/**
	 * Indicates whether some other Object is "equal to" this one.
	 */
	public boolean equals(Object o) {
		// Equality ignores the user and compares GUID and action request only. A null receiver
		// GUID throws.
		if (o instanceof StopSchedulerEvent) {
			StopSchedulerEvent ssde = (StopSchedulerEvent) o;
			return (ssde.getGUID().equals(this.getGUID()) && (ssde.getActionRequest() == this.getActionRequest()));
		} else {
			return false;
		}
	}

	/**
	 * Set the action code for an <code>StopSchedulerEvent</code>.
	 */
	public void setActionCode() {
		// 2003 stops the scheduler, one above the start code 2002.
		setActionCode(2003);
	}

	public String getActionString() {
		return "StopSchedulerEvent";
	}
}

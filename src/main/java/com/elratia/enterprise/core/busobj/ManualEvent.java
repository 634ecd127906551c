/*
 * Defines the manual trigger kind of agent event, which counts as different from another event
 * only when that one is not a ManualEvent or the inherited comparison finds a difference.
 */
package com.elratia.enterprise.core.busobj;

public class ManualEvent extends AgentEventMonitor {

	private static final long serialVersionUID = 8942499259976257464L;

	public ManualEvent() {
		setType(TYPE_MANUAL); // manual trigger type
	}

	@Override
	public String getTypeDescription() {
		return "Manual Event";
	}

	@Override
	public boolean isDifferentThan(AgentEventMonitor another) {
		if (!(another instanceof ManualEvent))
			return true;

		if (super.isDifferentThan(another))
			return true;

		return false;
	}
}

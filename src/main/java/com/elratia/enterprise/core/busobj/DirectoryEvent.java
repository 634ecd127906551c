/*
 * Specialises FileEvent for directory-added events, starting each instance with an empty
 * AgentEventFile and copying or comparing through the superclass first.
 */
package com.elratia.enterprise.core.busobj;

public class DirectoryEvent extends FileEvent {
	private static final long serialVersionUID = -1388579732257920215L;

	public DirectoryEvent() {
		super();
		setType(TYPE_DIR_ADDED);
		this.eventFile = new AgentEventFile();
	}

	public void clone(AgentEventMonitor aem) {
		super.clone(aem);
		if(aem instanceof DirectoryEvent) {
			this.setAgentEventFile(((DirectoryEvent)aem).getAgentEventFile());
		}
	}

	public boolean isDifferentThan(AgentEventMonitor aem) {
		// Any monitor that is not a DirectoryEvent, null included, counts as different; otherwise
		// the superclass comparison decides.
		if(!(aem instanceof DirectoryEvent)) {
			return true;
		}
		if(super.isDifferentThan((DirectoryEvent)aem)) {
			return true;
		}
		
		return false;		
	}

}

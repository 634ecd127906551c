package com.elratia.enterprise.tray;

import com.elratia.enterprise.service.AgentServiceEntry;

/**
 * 
 * Returns the entry as passed upon creation
 *  
 */
class AgentServiceEntryWrapper implements AgentServiceEntrySource {

	/**
	 * Fixed at creation; getEntry never returns any other entry, including null if null was
	 * passed.
	 */
	private AgentServiceEntry entry;

	AgentServiceEntryWrapper(AgentServiceEntry entry) {
		this.entry = entry;
	}

	/**
	 * Returns the entry passed at creation.
	 * 
	 * @see AgentServiceEntrySource#getEntry()
	 */
	@Override
	public AgentServiceEntry getEntry() {
		return entry;
	}
}

/*
 * Supplies an agent service entry to code that needs one.
 */
package com.elratia.enterprise.tray;

import com.elratia.enterprise.service.AgentServiceEntry;

interface AgentServiceEntrySource {

	public AgentServiceEntry getEntry();
}

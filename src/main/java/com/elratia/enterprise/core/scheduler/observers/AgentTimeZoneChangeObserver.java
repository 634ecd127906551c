package com.elratia.enterprise.core.scheduler.observers;

/**
 * Observer interface for agent time zone changes.
 * 
 */
public interface AgentTimeZoneChangeObserver
{
	/**
	 * Called by an <CODE>AgentTimeZoneChangeNotifier</CODE> when an agent time zone has changed.
	 * 
	 * @param agentID The agent ID that changed.
	 */
	void agentTimeZoneChanged(long agentID, String agentTimeZone, String agentTZDescription);
}

package com.elratia.enterprise.core.scheduler.observers;

/**
 * Describes the methods necessary to allow things that implement this interface to notify 
 * observers that an agent times zone has changed.
 * 
 */
public interface AgentTimeZoneChangeNotifier
{
	/**
	 * Add an observer that will be notified when an agent time zone changes.
	 * 
	 * @param observer The observer to be notified.
	 */
	void addAgentTimeZoneChangeObserver(AgentTimeZoneChangeObserver observer);

	/**
	 * Removes an observer so that it will no longer be notified when an agent time zone changes.
	 * 
	 * @param observer The observer to remove.
	 */
	void removeAgentTimeZoneChangeObserver(AgentTimeZoneChangeObserver observer);
}

package com.elratia.enterprise.core.scheduler.observers;

/**
 * Describes the methods necessary to allow things that implement this interface to notify 
 * observers that an agent group has changed.
 * 
 */
public interface AgentGroupChangeNotifier
{
	/**
	 * Add an observer that will be notified when a agent group changes.
	 * 
	 * @param observer The observer to be notified.
	 */
	void addAgentGroupChangeObserver(AgentGroupChangeObserver observer);

	/**
	 * Removes an observer so that it will no longer be notified when a agent group changes.
	 * 
	 * @param observer The observer to remove.
	 */
	void removeAgentGroupChangeObserver(AgentGroupChangeObserver observer);
}

package com.elratia.enterprise.core.scheduler.observers;

/**
 * Observer interface for agent group changes.
 * 
 */
public interface AgentGroupChangeObserver
{
	/**
	 * Called by an <CODE>AgentGroupChangeNotifier</CODE> when an agent group has changed.
	 * 
	 * @param agentGroupID The agent group ID that changed.
	 */
	void agentGroupChanged(long agentGroupID);
}

package com.elratia.enterprise.core.scheduler.observers;

/**
 * Observer interface for suite changes.
 */
public interface SuiteChangeObserver
{
	/**
	 * Called by an <code>SuiteChangeNotifier</code> when a suite has changed.
	 * 
	 * @param suiteID The ID of the suite that changed.
	 */
	void suiteChanged(long suiteID);
}

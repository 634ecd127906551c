package com.elratia.enterprise.core.scheduler.observers;

/**
 * Describes the methods necessary to allow things that implement this interface to notify
 * observers that a suite has changed.
 */
public interface SuiteChangeNotifier
{
	/**
	 * Add an observer that will be notified when a suite changes.
	 * 
	 * @param observer The observer to be notified.
	 */
	void addSuiteChangeObserver(SuiteChangeObserver observer);

	/**
	 * Removes an observer so that it will no longer be notified when a suite changes.
	 * 
	 * @param observer The observer to remove.
	 */
	void removeSuiteChangeObserver(SuiteChangeObserver observer);
}

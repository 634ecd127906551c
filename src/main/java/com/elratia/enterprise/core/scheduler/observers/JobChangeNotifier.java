package com.elratia.enterprise.core.scheduler.observers;

/**
 * Describes the methods necessary to allow things that implement this interface to notify
 * observers that a job has changed.
 */
public interface JobChangeNotifier
{
	/**
	 * Add an observer that will be notified when a job changes.
	 * 
	 * @param observer The observer to be notified.
	 */
	void addJobChangeObserver(JobChangeObserver observer);

	/**
	 * Removes an observer so that it will no longer be notified when a job changes.
	 * 
	 * @param observer The observer to remove.
	 */
	void removeJobChangeObserver(JobChangeObserver observer);
}

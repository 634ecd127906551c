package com.elratia.enterprise.core.scheduler.observers;

/**
 * Describes the methods necessary to allow things that implement this interface to notify 
 * observers that a date list has changed.
 * 
 */
public interface DateListChangeNotifier
{
	/**
	 * Add an observer that will be notified when a date list changes.
	 * 
	 * @param observer The observer to be notified.
	 */
	void addDateListChangeObserver(DateListChangeObserver observer);

	/**
	 * Removes an observer so that it will no longer be notified when a date list changes.
	 * 
	 * @param observer The observer to remove.
	 */
	void removeDateListChangeObserver(DateListChangeObserver observer);
}

package com.elratia.enterprise.core.scheduler.observers;

/**
 * Observer interface for date list changes.
 * 
 *
 */
public interface DateListChangeObserver
{
	/**
	 * Called by an <CODE>DateListChangeNotifier</CODE> when a date list has changed.
	 * 
	 * @param dateListID The date list ID that changed.
	 */
	void dateListChanged(long dateListID);
}

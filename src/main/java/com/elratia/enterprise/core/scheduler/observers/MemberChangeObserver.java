package com.elratia.enterprise.core.scheduler.observers;

/**
 * Observer interface for member changes.
 * 
 */
public interface MemberChangeObserver
{
	/**
	 * Called by an <CODE>MemberChangeNotifier</CODE> when a member has changed.
	 * 
	 * @param memberID The member ID that changed.
	 */
	void memberChanged(long memberID);
}

package com.elratia.enterprise.core.scheduler.observers;

/**
 * Describes the methods necessary to allow things that implement this interface to notify 
 * observers that a member has changed.
 * 
 */
public interface MemberChangeNotifier
{
	/**
	 * Add an observer that will be notified when a member changes.
	 * 
	 * @param observer The observer to be notified.
	 */
	void addMemberChangeObserver(MemberChangeObserver observer);

	/**
	 * Removes an observer so that it will no longer be notified when a member changes.
	 * 
	 * @param observer The observer to remove.
	 */
	void removeMemberChangeObserver(MemberChangeObserver observer);
}

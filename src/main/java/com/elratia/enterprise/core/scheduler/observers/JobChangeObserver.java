package com.elratia.enterprise.core.scheduler.observers;

/**
 * Observer interface for job changes.
 */
public interface JobChangeObserver
{
	/**
	 * Called by an <code>JobChangeNotifier</code> when a job has changed.
	 * 
	 * @param jobID The job ID that changed.
	 */
	void jobChanged(long jobID);
}

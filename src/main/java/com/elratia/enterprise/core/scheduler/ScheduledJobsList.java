/*
 * Declares a cursor over scheduled jobs: next steps through the entries, the three getters read
 * the current entry's job number, system and next scheduled time, reload refreshes the list and
 * close ends its use.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.access.ResourceUnavailableException;

import java.util.Calendar;

/**
 * ScheduledJobsList.
 */
public interface ScheduledJobsList {
	boolean next() throws ResourceUnavailableException;

	int getJobNumber() throws ResourceUnavailableException;

	int getSystem() throws ResourceUnavailableException;

	Calendar getNextScheduledTime() throws ResourceUnavailableException;

	/**
	 * Reload the scheduled jobs list.
	 */
	void reload() throws ResourceUnavailableException;

	/**
	 * Closes the list.
	 */
	void close();
}

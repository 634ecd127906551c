package com.elratia.enterprise.core.scheduler;

import java.util.Calendar;

/**
 * <code>Runtimes</code> represents a set of rules that defines the date/time
 * a <code>Job</code> is executed.
 *
 * @see Runtimes_DayOfWeek
 *
 */
public interface Runtimes {

	/**
	 * Returns <code>true</code> if there are no parameters defined.
	 * 
	 * @return <code>true</code> or <code>false</code>
	 */
	public boolean isEmpty();
	
	/**
	 * Finds the next date/time on the same day as the specified date/time that
	 * satisfies the definition of the Runtimes instance.
	 * 
	 * @param time Starting time
	 * @param jobInfo data required to calculate the time
	 * @return The next date/time on the same day
	 */
	public Calendar nextRuntimeSameDay(Calendar time, JobInfo jobInfo);
	
	
	/**
	 * Returns the FIRST runtime of the day after midnight
	 * 
	 * @param time
	 * @param jobInfo data required to calculate the time
	 * @return The minimum time for the date specified
	 */
	public Calendar firstRuntimeOfDay(Calendar time, JobInfo jobInfo);
	
	
}

package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.busobj.CommonVersionedObject;

/**
 * A member of a JobQueueSchedule, which lists the JobQueues to activate during a schedule.
 * 
 */
public class JobQueueScheduleEntry extends CommonVersionedObject {

	private static final long serialVersionUID = 6763626652406868906L;

	private long id = 0; // ID of the schedule entry
	private String name = null; // Schedule entry name;
	private String description = null; // Schedule entry description;
	private long jobQueueID = 0; // ID of the JobQueue being activated by this schedule.
	private boolean enabled = true; // Flag indicating if this schedule entry is enabled.

	/**
	 * Encoded as hour * 100 + minute, as buildCRONString reads it; for example 1430 is 14:30 and
	 * 905 is 09:05.
	 */
	private int startTime = 0; // Time to start the schedule entry.

	private boolean validMonday = false; // Valid to start on Monday?
	private boolean validTuesday = false; // Valid to start on Tuesday?
	private boolean validWednesday = false; // Valid to start on Wednesday?
	private boolean validThursday = false; // Valid to start on Thursday?
	private boolean validFriday = false; // Valid to start on Friday?
	private boolean validSaturday = false; // Valid to start on Saturday?
	private boolean validSunday = false; // Valid to start on Sunday?

	/**
	 * Whether maxActiveJobs applies is set by this flag, not by the count being zero.
	 */
	private boolean limitActiveJobs = false; // Should we limit the number of active jobs?
	private int maxActiveJobs = 0; // How many jobs should be active at once?
	private boolean limiterEnabled = false; // Should the Limiter be enabled for this queue?

	private int limiterMinimumPriority = 0; // The minimum priority the limiter should watch for.
	private int limiterMaximumActive = 0; // The maximum number of active jobs with priority limiterMinimumPriority or better.
	/**
	 * Whether maxActivePerAgent applies is set by this flag, not by the count being zero.
	 */
	private boolean limitActivePerAgent = false; // Should we limit the number of active jobs per agent?
	private int maxActivePerAgent = 0; // How many jobs should be active on each agent at once?

	private boolean holdOnFailure = false;

	/**
	 * Creates a new JobQueueScheduleEntry object.
	 */
	public JobQueueScheduleEntry() {
		init();
	}

	private void init() {
	}

	/**
	 * Returns <code>id</code>.
	 * 
	 * @return long
	 */
	public long getId() {
		return id;
	}

	/**
	 * Sets <code>id</code>.
	 * 
	 * @param id
	 *            <code>id</code> to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Returns <code>name</code>.
	 * 
	 * @return String
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets <code>name</code>.
	 * 
	 * @param name
	 *            <code>name</code> to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns <code>description</code>.
	 * 
	 * @return String
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets <code>description</code>.
	 * 
	 * @param description
	 *            <code>description</code> to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Gets the ID of the JobQueue being activated by this JobQueueScheduleEntry.
	 * 
	 * @return ID of the JobQueue being activated by this JobQueueScheduleEntry..
	 */
	public long getJobQueueID() {
		return jobQueueID;
	}

	/**
	 * Sets the ID of the JobQueue being activated by this JobQueueScheduleEntry.
	 * 
	 * @param jobQueueID
	 *            The ID of the JobQueue being activated by this JobQueueScheduleEntry.
	 */
	public void setJobQueueID(long jobQueueID) {
		this.jobQueueID = jobQueueID;
	}

	/**
	 * Returns <code>enabled</code>.
	 * 
	 * @return boolean
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Sets <code>enabled</code>.
	 * 
	 * @param enabled
	 *            <code>enabled</code> to set
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Gets the start time for this schedule entry.
	 * 
	 * @return Start time for this schedule entry.
	 */
	public int getStartTime() {
		return startTime;
	}

	/**
	 * Sets the start time for this schedule entry.
	 * 
	 * @param startTime
	 *            Start time for this schedule entry.
	 */
	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	/**
	 * Returns <code>validMonday</code>.
	 * 
	 * @return boolean
	 */
	public boolean isValidMonday() {
		return validMonday;
	}

	/**
	 * Sets <code>validMonday</code>.
	 * 
	 * @param validMonday
	 *            <code>validMonday</code> to set
	 */
	public void setValidMonday(boolean validMonday) {
		this.validMonday = validMonday;
	}

	/**
	 * Returns <code>validTuesday</code>.
	 * 
	 * @return boolean
	 */
	public boolean isValidTuesday() {
		return validTuesday;
	}

	/**
	 * Sets <code>validTuesday</code>.
	 * 
	 * @param validTuesday
	 *            <code>validTuesday</code> to set
	 */
	public void setValidTuesday(boolean validTuesday) {
		this.validTuesday = validTuesday;
	}

	/**
	 * Returns <code>validWednesday</code>.
	 * 
	 * @return boolean
	 */
	public boolean isValidWednesday() {
		return validWednesday;
	}

	/**
	 * Sets <code>validWednesday</code>.
	 * 
	 * @param validWednesday
	 *            <code>validWednesday</code> to set
	 */
	public void setValidWednesday(boolean validWednesday) {
		this.validWednesday = validWednesday;
	}

	/**
	 * Returns <code>validThursday</code>.
	 * 
	 * @return boolean
	 */
	public boolean isValidThursday() {
		return validThursday;
	}

	/**
	 * Sets <code>validThursday</code>.
	 * 
	 * @param validThursday
	 *            <code>validThursday</code> to set
	 */
	public void setValidThursday(boolean validThursday) {
		this.validThursday = validThursday;
	}

	/**
	 * Returns <code>validFriday</code>.
	 * 
	 * @return boolean
	 */
	public boolean isValidFriday() {
		return validFriday;
	}

	/**
	 * Sets <code>validFriday</code>.
	 * 
	 * @param validFriday
	 *            <code>validFriday</code> to set
	 */
	public void setValidFriday(boolean validFriday) {
		this.validFriday = validFriday;
	}

	/**
	 * Returns <code>validSaturday</code>.
	 * 
	 * @return boolean
	 */
	public boolean isValidSaturday() {
		return validSaturday;
	}

	/**
	 * Sets <code>validSaturday</code>.
	 * 
	 * @param validSaturday
	 *            <code>validSaturday</code> to set
	 */
	public void setValidSaturday(boolean validSaturday) {
		this.validSaturday = validSaturday;
	}

	/**
	 * Returns <code>validSunday</code>.
	 * 
	 * @return boolean
	 */
	public boolean isValidSunday() {
		return validSunday;
	}

	/**
	 * Sets <code>validSunday</code>.
	 * 
	 * @param validSunday
	 *            <code>validSunday</code> to set
	 */
	public void setValidSunday(boolean validSunday) {
		this.validSunday = validSunday;
	}

	/**
	 * Gets a flag that indicates if we should limit the number of active jobs.
	 * 
	 * @return <code>true</code> if we should limit the number of active jobs; <code>false</code> otherwise.
	 */
	public boolean isLimitActiveJobs() {
		return limitActiveJobs;
	}

	/**
	 * Sets a flag that indicates if we should limit the number of active jobs.
	 * 
	 * @param limitActiveJobs
	 *            Flag that indicates if we should limit the number of active jobs.
	 */
	public void setLimitActiveJobs(boolean limitActiveJobs) {
		this.limitActiveJobs = limitActiveJobs;
	}

	/**
	 * Gets the maximum number of active jobs.
	 * 
	 * @return Maximum number of active jobs.
	 */
	public int getMaxActiveJobs() {
		return maxActiveJobs;
	}

	/**
	 * Sets the maximum number of active jobs.
	 * 
	 * @param maxActiveJobs
	 *            Maximum number of active jobs.
	 */
	public void setMaxActiveJobs(int maxActiveJobs) {
		this.maxActiveJobs = maxActiveJobs;
	}

	/**
	 * Should the Limiter be enabled for this JobQueueScheduleEntry?
	 * 
	 * @return <code>true</code> if the Limiter should be enabled for this JobQueueScheduleEntry; <code>false</code>
	 *         otherwise.
	 */
	public boolean isLimiterEnabled() {
		return limiterEnabled;
	}

	/**
	 * Sets whether the Limiter should be enabled for this JobQueueScheduleEntry.
	 * 
	 * @param limiterEnabled
	 *            Whether the Limiter should be enabled for this JobQueueScheduleEntry.
	 */
	public void setLimiterEnabled(boolean limiterEnabled) {
		this.limiterEnabled = limiterEnabled;
	}

	/**
	 * Gets the minimum priority for tracking high priority jobs.
	 * 
	 * @return Minimum priority.
	 */
	public int getLimiterMinimumPriority() {
		return limiterMinimumPriority;
	}

	/**
	 * Sets the minimum priority for tracking high priority jobs.
	 * 
	 * @param limiterMinimumPriority
	 *            Minimum priority.
	 */
	public void setLimiterMinimumPriority(int limiterMinimumPriority) {
		this.limiterMinimumPriority = limiterMinimumPriority;
	}

	/**
	 * Gets the maximum number of active jobs with priority limiterMinimumPriority or better.
	 * 
	 * @return maximum number of active jobs with priority limiterMinimumPriority or better.
	 */
	public int getLimiterMaximumActive() {
		return limiterMaximumActive;
	}

	/**
	 * Sets the maximum number of active jobs with priority limiterMinimumPriority or better.
	 * 
	 * @param limiterMaximumActive
	 *            the maximum number of active jobs with priority limiterMinimumPriority or better.
	 */
	public void setLimiterMaximumActive(int limiterMaximumActive) {
		this.limiterMaximumActive = limiterMaximumActive;
	}

	public boolean isLimitActivePerAgent() {
		return limitActivePerAgent;
	}

	public void setLimitActivePerAgent(boolean limitActivePerAgent) {
		this.limitActivePerAgent = limitActivePerAgent;
	}

	public int getMaxActivePerAgent() {
		return maxActivePerAgent;
	}

	public void setMaxActivePerAgent(int maxActivePerAgent) {
		this.maxActivePerAgent = maxActivePerAgent;
	}

	public boolean isHoldOnFailure() {
		return holdOnFailure;
	}

	public void setHoldOnFailure(boolean holdOnFailure) {
		this.holdOnFailure = holdOnFailure;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "JobQueueScheduleEntry ID: " + id + ": " + name + " - " + description;
	}

	/**
	 * Builds a six-field cron string: minute, hour, day of month, month, day of week, year. A
	 * startTime of 1430 with Monday and Friday valid gives "30 14 * * MON,FRI *". The arithmetic
	 * does no range check, so a value like 2575 yields minute 75 and hour 25.
	 */
	public String buildCRONString() {
		StringBuffer buf = new StringBuffer();
		buf.append(String.valueOf(startTime % 100)); // minute
		buf.append(" ");
		buf.append(String.valueOf(startTime / 100)); // hour
		buf.append(" ");
		buf.append("*"); // day of month
		buf.append(" ");
		buf.append("*"); // month
		buf.append(" ");
		// If no weekday flag is set this field is empty and the string ends up with two spaces in
		// a row where the day-of-week field belongs.
		buf.append(getCronWeekdayList()); // day of week
		buf.append(" ");
		buf.append("*"); // year

		return buf.toString();
	}

	/**
	 * Returns a comma-separated list of the valid days, Sunday first, for example "SUN,WED,SAT".
	 * Returns the empty string when no day is valid.
	 */
	private String getCronWeekdayList() {
		StringBuffer buf = new StringBuffer();
		String separator = ",";

		if (validSunday) {
			// A separator is added only once something has been appended, so the list never starts
			// or ends with a comma.
			if (buf.length() > 0) buf.append(separator);
			buf.append("SUN");
		}
		if (validMonday) {
			if (buf.length() > 0) buf.append(separator);
			buf.append("MON");
		}
		if (validTuesday) {
			if (buf.length() > 0) buf.append(separator);
			buf.append("TUE");
		}
		if (validWednesday) {
			if (buf.length() > 0) buf.append(separator);
			buf.append("WED");
		}
		if (validThursday) {
			if (buf.length() > 0) buf.append(separator);
			buf.append("THU");
		}
		if (validFriday) {
			if (buf.length() > 0) buf.append(separator);
			buf.append("FRI");
		}
		if (validSaturday) {
			if (buf.length() > 0) buf.append(separator);
			buf.append("SAT");
		}

		return buf.toString();
	}

}

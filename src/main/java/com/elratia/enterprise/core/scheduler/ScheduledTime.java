/*
 * Mutable record of a job's scheduled times on one system, holding the job number, system, three
 * calendars, an update counter and a persistent flag. The job number is write-once, with zero
 * meaning unset. validate checks only that number. toString prints three of the calendars, each in
 * its own time zone.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.ValidationHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * ScheduledTime.
 */
public class ScheduledTime {

	private int jobNumber;
	private int system;
	private Calendar nextScheduledTime;
	private Calendar consideredScheduledTime;
	private Calendar consideredAtDateTime;
	private Calendar maintainedAtDateTime;
	private int updateCounter;
	private boolean persistent = false;

	public Calendar getConsideredAtDateTime() {
		return consideredAtDateTime;
	}

	public Calendar getConsideredScheduledTime() {
		return consideredScheduledTime;
	}

	public int getJobNumber() {
		return jobNumber;
	}

	public Calendar getMaintainedAtDateTime() {
		return maintainedAtDateTime;
	}

	public Calendar getNextScheduledTime() {
		return nextScheduledTime;
	}

	public int getSystem() {
		return system;
	}

	public int getUpdateCounter() {
		return updateCounter;
	}

	public boolean isPersistent() {
		return persistent;
	}

	public void setConsideredAtDateTime(Calendar consideredAtDateTime) {
		this.consideredAtDateTime = consideredAtDateTime;
	}

	public void setConsideredScheduledTime(Calendar consideredScheduledTime) {
		this.consideredScheduledTime = consideredScheduledTime;
	}

	public void setJobNumber(int jobNumber) {
		// Setting the current value again returns early, so setJobNumber(0) on a new object is
		// allowed. Once the number is non-zero, any other value throws: 5 then 5 passes, but 5
		// then 7, or 5 then 0, throws IllegalStateException.
		if (jobNumber == this.jobNumber) {
			return;
		}
		if (this.jobNumber != 0) { // already set.
			throw new IllegalStateException("Changes to the job number are not allowed.");
		}
		this.jobNumber = jobNumber;
	}

	public void setMaintainedAtDateTime(Calendar maintainedAtDateTime) {
		this.maintainedAtDateTime = maintainedAtDateTime;
	}

	public void setNextScheduledTime(Calendar nextScheduledTime) {
		this.nextScheduledTime = nextScheduledTime;
	}

	public void setSystem(int system) {
		this.system = system;
	}

	public void setUpdateCounter(int updateCounter) {
		this.updateCounter = updateCounter;
	}

	public void setPersistent(boolean persistent) {
		this.persistent = persistent;
	}

	/**
	 * Validates the contents of the object. If not valid an exception will be
	 * thrown.
	 */
	public void validate() {
		// Only the job number is checked, so the calendars, system and counter may all still be
		// unset.
		ValidationHelper.validateReqFieldNotZero("Job number", jobNumber);
	}

	/*
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// The format is created on each call, so no formatter is shared between calls or threads.
		// Its zone is reset before each calendar is formatted.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm z");

		// Output has the shape "at: X|cst: Y|nst: Z", with "null" for any unset calendar. The
		// maintained time, job number, system and counter are left out.
		String rslt = "at: ";
		if (consideredAtDateTime != null) {
			df.setTimeZone(consideredAtDateTime.getTimeZone());
			rslt += df.format(consideredAtDateTime.getTime());
		} else {
			rslt += "null";
		}
		rslt += "|cst: ";
		if (consideredScheduledTime != null) {
			df.setTimeZone(consideredScheduledTime.getTimeZone());
			rslt += df.format(consideredScheduledTime.getTime());
		} else {
			rslt += "null";
		}
		rslt += "|nst: ";
		if (nextScheduledTime != null) {
			df.setTimeZone(nextScheduledTime.getTimeZone());
			rslt += df.format(nextScheduledTime.getTime());
		} else {
			rslt += "null";
		}
		return rslt;
	}
}

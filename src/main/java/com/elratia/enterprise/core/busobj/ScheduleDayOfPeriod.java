/*
 * Stores one schedule entry that ties a job to a day number within a calendar period type and a
 * runtime value; it only holds these fields and does no checks or calculations.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.enterprise.core.scheduler.CalendarObject;

import org.apache.log4j.Logger;

public class ScheduleDayOfPeriod
{

	private static final Logger logger = Logger.getLogger(ScheduleDayOfPeriod.class);

	private long						id;
	private long						jobID;
	/**
	 * Stored as given, because this class applies no sign or range rule.
	 */
	private int							dayNumber;
	private CalendarObject.PeriodType	periodType;

	private int							runtime;

	public void setId(long newID)
	{
		this.id = newID;
	}

	public long getId()
	{
		return id;
	}

	public void setJobID(long newID)
	{
		this.jobID = newID;
	}

	public long getJobID()
	{
		return jobID;
	}

	public void setDayNumber(int newNumber)
	{
		this.dayNumber = newNumber;
	}

	public int getDayNumber()
	{
		return dayNumber;
	}

	public void setPeriodType(CalendarObject.PeriodType newType)
	{
		this.periodType = newType;
	}

	public CalendarObject.PeriodType getPeriodType()
	{
		return periodType;
	}

	public void setRuntime(int time)
	{
		this.runtime = time;
	}

	public int getRuntime()
	{
		return (this.runtime);
	}
}

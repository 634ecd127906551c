package com.elratia.enterprise.core.busobj;

import com.elratia.enterprise.core.scheduler.CalendarObject;
import com.elratia.enterprise.core.scheduler.CalendarObjectRangeException;
import com.elratia.enterprise.core.scheduler.ScheduleJobProxy;

import java.util.Calendar;

import org.apache.log4j.Logger;

/**
 * One reactivity window tied to the nth working day of a period. A positive dayNumber counts from
 * the start of the period, a negative one from its end, and zero never matches.
 */
public class ReactivityDayOfPeriod
{

	private static final Logger logger = Logger.getLogger(ReactivityDayOfPeriod.class);

	private long					id;
	private long					jobID;
	private int						dayNumber;
	private CalendarObject.PeriodType	periodType;
	private int						endTime;
	private int						startTime;

	/**
	 * Both options default to DO_NOTHING, so a record that is built but never configured triggers
	 * no window start or end action.
	 */
	private WindowStartOption		startOption			= WindowStartOption.DO_NOTHING;
	private WindowEndOption			endOption			= WindowEndOption.DO_NOTHING;

	public long getId()
	{
		return this.id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	/**
	 * @return the jobID
	 */
	public long getJobID()
	{
		return jobID;
	}

	/**
	 * @param jobID
	 *            the jobID to set
	 */
	public void setJobID(long jobID)
	{
		this.jobID = jobID;
	}

	/**
	 * @return the dayNumber
	 */
	public int getDayNumber()
	{
		return dayNumber;
	}

	/**
	 * @param dayNumber
	 *            the dayNumber to set
	 */
	public void setDayNumber(int dayNumber)
	{
		this.dayNumber = dayNumber;
	}

	/**
	 * @return the periodType
	 */
	public CalendarObject.PeriodType getPeriodType()
	{
		return periodType;
	}

	/**
	 * @param periodType
	 *            the periodType to set
	 */
	public void setPeriodType(CalendarObject.PeriodType periodType)
	{
		this.periodType = periodType;
	}

	/**
	 * @return the endTime
	 */
	public int getEndTime()
	{
		return endTime;
	}

	/**
	 * @param endTime
	 *            the endTime to set
	 */
	public void setEndTime(int endTime)
	{
		this.endTime = endTime;
	}

	/**
	 * @return the startTime
	 */
	public int getStartTime()
	{
		return startTime;
	}

	/**
	 * @param startTime
	 *            the startTime to set
	 */
	public void setStartTime(int startTime)
	{
		this.startTime = startTime;
	}

	/**
	 * @return the startOption
	 */
	public WindowStartOption getStartOption()
	{
		return startOption;
	}

	/**
	 * @param startOption
	 *            the startOption to set
	 */
	public void setStartOption(WindowStartOption startOption)
	{
		this.startOption = startOption;
	}

	/**
	 * @return the endOption
	 */
	public WindowEndOption getEndOption()
	{
		return endOption;
	}

	/**
	 * @param endOption
	 *            the endOption to set
	 */
	public void setEndOption(WindowEndOption endOption)
	{
		this.endOption = endOption;
	}

	/**
	 * @return true if the given time falls within this record's window.
	 **/
	public boolean isTimeAccepted(Calendar date, CalendarObject calendarObj, ScheduleJobProxy schedProxy)
	{
		/**
		 * If there is no schedule, then assume workdays.
		 */
		if (schedProxy == null)
		{
			return isTimeAccepted(date, calendarObj, CalendarObject.DayType.WORKDAYS);
		}
		else
		{
			return isTimeAccepted(date, calendarObj, schedProxy.getDayType());
		}
	}

	/**
	 * Returns true with no calendar, false when dayNumber is 0 or the calendar throws a range
	 * error. Otherwise the time is checked against today's window and then against yesterday's
	 * window, so a window that runs past midnight is still matched.
	 */
	public boolean isTimeAccepted(Calendar date, CalendarObject calendarObj, CalendarObject.DayType dayType)
	{
		/**
		 * If we have no calendar, then the time is always acceptable.
		 */
		if (calendarObj == null)
		{
			ReactivityDayOfPeriod.logger.debug("WARNING: Calendar object is null!");
			return true;
		}

		/**
		 * If the day has been set to 0 then we will not accept the time.
		 */
		if (dayNumber == 0)
			return false;

		int boc;
		try
		{
			// The sign of dayNumber picks which end of the period to count from. For example, -1
			// asks for the last day of the period.
			if (dayNumber > 0)
			{
				boc = calendarObj.relativeDayFromBeginOfPeriod(date, periodType, dayType);
			}
			else
			{
				boc = calendarObj.relativeDayFromEndOfPeriod(date, periodType, dayType);
			}
		}
		catch (CalendarObjectRangeException e1)
		{
			ReactivityDayOfPeriod.logger.warn("Reactivity day of period calendar object error: " + e1.getMessage());
			return false;
		}

		/**
		 * Reactivity Rollover Handling
		 * 
		 * Assumes no window will exceed 24 hours.
		 * 
		 * If a particular nth day of the period overlaps two days, the window that
		 * started on the previous day is also checked against the current time.
		 */

		/**
		 * Assume not accepted.
		 */
		boolean recordAccepted = false;
		int yyyymmdd = calendarObj.yyyymmdd_AdjustedForVirtualDay(date);

		/**
		 * If BOC found AND it is this record's BOC.. Evaluate times.
		 */
		if (boc != 0 && boc == Math.abs(dayNumber))
		{
			if (TimeHelper.isWithinRange(date, yyyymmdd, getStartTime(), getEndTime()))
			{
				recordAccepted = true;
			}
		}

		if (recordAccepted)
		{
			return true;
		}

		// The copy keeps the caller's time zone, so stepping back one day happens in the same zone
		// the caller used.
		Calendar dateLastDay = Calendar.getInstance(date.getTimeZone());
		dateLastDay.clear();
		dateLastDay.setTimeInMillis(date.getTimeInMillis());

		// Calendar.add handles month and year rollover. For example, 1 March steps back to the
		// last day of February.
		dateLastDay.add(Calendar.DATE, -1);

		/*
		 * Now, Check if the field cut over to today (previous day acceptable). Adjust
		 * day and month to previous midnight
		 */
		int bocLastDay = 0;
		try
		{
			if (dayNumber > 0)
			{
				bocLastDay = calendarObj.relativeDayFromBeginOfPeriod(dateLastDay, periodType, dayType);
			}
			else
			{
				bocLastDay = calendarObj.relativeDayFromEndOfPeriod(dateLastDay, periodType, dayType);
			}
		}
		catch (CalendarObjectRangeException e)
		{
			ReactivityDayOfPeriod.logger.warn("Reactivity day of period calendar object error on midnight rollover: " + e.getMessage());
			return false;
		}

		recordAccepted = false;

		int lastDayYYYYMMDD = calendarObj.yyyymmdd_AdjustedForVirtualDay(dateLastDay);

		/**
		 * If BOC found AND it is this record's BOC.. Evaluate times.
		 */
		if (bocLastDay != 0 && bocLastDay == Math.abs(dayNumber))
		{
			// The current instant is tested against yesterday's date, so a window that starts
			// yesterday evening and ends this morning still accepts a time just after midnight.
			// This relies on no window lasting longer than 24 hours.
			if (TimeHelper.isWithinRange(date, lastDayYYYYMMDD, getStartTime(), getEndTime()))
			{
				recordAccepted = true;
			}
		}
		if (recordAccepted)
		{
			return true;
		}

		return false;
	}
}

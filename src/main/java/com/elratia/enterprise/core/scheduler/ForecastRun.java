package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.forecast.ForecastStatus;
import com.elratia.enterprise.core.logger.ScheduleLogger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A forecast run fixes its window once, at construction, from the definition and the current
 * clock; later changes to the definition do not move the window.
 */
public class ForecastRun
{
	private long id;
	private ForecastStatus forecastStatus = ForecastStatus.RUNNING;

	private ForecastDefinition forecastDefinition;

	private Calendar forecastWindowBegin;
	private Calendar forecastWindowEnd;
	private Calendar generationBegin;
	private Calendar generationEnd;

	public ForecastRun(ForecastDefinition forecastDefinition)
	{
		ValidationHelper.checkForNull("Forecast Definition", forecastDefinition);
		this.forecastDefinition = forecastDefinition;

		constructForecastWindow(forecastDefinition);
	}

	public long getForecastRunID()
	{
		return id;
	}

	public long getForecastDefinitionID()
	{
		return forecastDefinition.getID();
	}

	public Calendar getForecastWindowBegin()
	{
		return forecastWindowBegin;
	}

	public Calendar getForecastWindowEnd()
	{
		return forecastWindowEnd;
	}

	public Calendar getGenerationBegin()
	{
		return generationBegin;
	}

	public Calendar getGenerationEnd()
	{
		return generationEnd;
	}

	public boolean isExcludeTimedIntervalJobs()
	{
		return forecastDefinition.isExcludeTimedIntervalJobs();
	}

	public boolean isExcludeDailyIntervalJobs()
	{
		return forecastDefinition.isExcludeDailyIntervalJobs();
	}

	public ForecastStatus getForecastStatus()
	{
		return forecastStatus;
	}

	public void setForecastRunID(long id)
	{
		this.id = id;
	}

	public void setGenerationBegin(Calendar generationBegin)
	{
		this.generationBegin = generationBegin;
	}

	public void setGenerationEnd(Calendar generationEnd)
	{
		this.generationEnd = generationEnd;
	}

	public void setForecastStatus(ForecastStatus forecastStatus)
	{
		this.forecastStatus = forecastStatus;
	}

	public String getForecastName()
	{
		return forecastDefinition.getName();
	}

	/**
	 *
	 * The Forecast Window begins at a specific date/time (this.forecastWindowBegin) and ends at a specific date/time (this.forecastWindowEnd).
	 * Determining those two date/times is discussed below.
	 *
	 * The Forecast Definition that defines this Forecast Run has three fields that define the date/time at which the Forecast Window begins.
	 * The first is the "Start Date Option": SPECIFIC or TODAY or TOMORROW.
	 * The second is the "Start Time Option": SPECIFIC or NOW.
	 * The third is the Forecast Definition's "Start Date" field which is the Calendar object in the forecastDefinition member of this object
	 * which is only in use when the Start Date Option is SPECIFIC.
	 * Otherwise, this field is ignored.
	 *
	 * The purpose of this method is to initialize the this.forecastWindowBegin and this.forecastWindowEnd members of this object
	 *
	 * This method uses the above three Forecast Definition fields mentioned above to set this.forecastWindowBegin,
	 * following the logic below.
	 *
	 * IF the Forecast Definition's Start Date Option is TODAY
	 * 		IF the Forecast Definition's Start Time Option is NOW
	 * 			THEN this.forecastWindowBegin is TODAY at NOW
	 *      ELSE (the Start Time Option is TODAY at SPECIFIC time)
	 *			THEN this.forecastWindowBegin is TODAY at the specific time
	 * ELSE IF the Forecast Definition's Start Date is TOMORROW (queried today)
	 * 		IF the Forecast Definition's Start Time Option is NOW
	 * 			THEN this.forecastWindowBegin is TOMORROW at NOW
	 * 		ELSE (the Start Time Option is SPECIFIC so the Specific Start Time is TOMORROW at that time (queried today))
	 * 			THEN this.forecastWindowBegin is TOMORROW at that Specific Start Time
	 * 			(or TOMORROW at the current time if the Specific Start Time cannot be set today)
	 * ELSE (IF the Forecast Definitions "Start Date Option" is SPECIFIC)
	 * 		IF the Forecast Definition's Start Time Option is NOW
	 * 			THEN this.forecastWindowBegin is the Forecast Definitions's Start Date (a Date object) at NOW
	 * 		ELSE (the Start Time Option is SPECIFIC so the Specific Start Time is on the Forecast Definitions's Start Date (a Date object))
	 * 			THEN this.forecastWindowBegin is that Specific Start Time on the Forecast Definition's Start Date (a Date object)
	 *
	 * this.forecastWindowEnd is this.forecastWindowBegin plus the Forecast Definition's duration, in hours or days.
	 */
	private void constructForecastWindow(ForecastDefinition forecastDefinition)
	{
		forecastWindowBegin = constructForecastWindowBegin(forecastDefinition);

		// The end is computed on a copy so that adding the duration never shifts the begin
		// instance.
		forecastWindowEnd = (Calendar)forecastWindowBegin.clone();
		int duration = forecastDefinition.getDuration();

		switch (forecastDefinition.getDurationOption())
		{
			case HOURS:
				// Adding hours moves by elapsed time across DST changes, so a 24-hour window that
				// spans a change does not end at the same wall-clock time it began.
				forecastWindowEnd.add(Calendar.HOUR_OF_DAY, duration);
				break;
			case DAYS:
				try
				{
					// Days are added through DSTHelper so the end keeps the begin's wall-clock
					// time; if that time does not exist on the end date, the moved time is used
					// and logged.
					DSTHelper.addDays(forecastWindowEnd, duration);
				}
				catch(InvalidDateTimeException e)
				{
					MovedInvalidDateTime movedInvalidDateTime = e.getMovedInvalidDateTime();
					String originalTime = movedInvalidDateTime.getOriginalTimeHHMM().toString();

					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm z");
					df.setTimeZone(movedInvalidDateTime.getTimeZone());

					String[] args = { forecastDefinition.getName(), df.format(movedInvalidDateTime.getTime()), originalTime };
					ScheduleLogger.write(RosettaMsg.FORECAST_WINDOW_END_TIME_WAS_MOVED.newLogEntry(args));

					// The moved calendar replaces the end outright, so the window may be shorter
					// or longer than the nominal duration by the DST shift.
					forecastWindowEnd = movedInvalidDateTime;
				}
				break;
			default:
				throw new IllegalArgumentException("Unrecognized forecast definition duration option: " + forecastDefinition.getDurationOption());
		}
	}

	private Calendar constructForecastWindowBegin(ForecastDefinition forecastDefinition)
	{
		Calendar tempForecastWindowBegin;

		switch (forecastDefinition.getStartDateOption())
		{
			case SPECIFIC:
				// Only the year, month and day of the definition's start date are kept; its time
				// of day is discarded and rebuilt below.
				tempForecastWindowBegin = createCalendarFromYMD(forecastDefinition.getStartDate());

		    	switch (forecastDefinition.getStartTimeOption())
				{
					case SPECIFIC:
						LocalHHMM startTime = forecastDefinition.getStartTime();

						try
						{
							// If the start time falls in a DST gap on that date, the helper
							// reports a moved time instead, which becomes the window begin.
							tempForecastWindowBegin = DSTHelper.replaceTime(tempForecastWindowBegin, startTime);
						}
						catch(InvalidDateTimeException e)
						{
							MovedInvalidDateTime movedInvalidDateTime = e.getMovedInvalidDateTime();
							issueWindowStartTimeMovedMsg(movedInvalidDateTime);

							tempForecastWindowBegin = movedInvalidDateTime;
						}
						break;
					case NOW:
						//	Get rid of the seconds.
						Calendar now = getNow();

						tempForecastWindowBegin.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
						tempForecastWindowBegin.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
						break;
					default:
						throw new IllegalArgumentException(MessageUtil.formatMsg("Program error: Forecast Definition " +
									"Start Time Option {0} is not supported by this method.", new Object[] { forecastDefinition.getStartTimeOption() }));
				}
				break;
			case TODAY:
				switch (forecastDefinition.getStartTimeOption())
				{
					case SPECIFIC:
						LocalHHMM startTime = forecastDefinition.getStartTime();
						Calendar today = Calendar.getInstance();
						tempForecastWindowBegin = createCalendarFromYMD(today);

						try
						{
							tempForecastWindowBegin = DSTHelper.replaceTime(tempForecastWindowBegin, startTime);
						}
						catch(InvalidDateTimeException e)
						{
							MovedInvalidDateTime movedInvalidDateTime = e.getMovedInvalidDateTime();
							issueWindowStartTimeMovedMsg(movedInvalidDateTime);

							tempForecastWindowBegin = movedInvalidDateTime;
						}
						break;
					case NOW:
						Calendar now = getNow();
						tempForecastWindowBegin = createCalendarFromYMD(now);
						tempForecastWindowBegin.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
						tempForecastWindowBegin.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
						break;
					default:
						throw new IllegalArgumentException(MessageUtil.formatMsg("Program error: Forecast Definition " +
									"Start Time Option {0} is not supported by this method.", new Object[] { forecastDefinition.getStartTimeOption() }));
				}
				break;
			case TOMORROW:
				switch (forecastDefinition.getStartTimeOption())
				{
					case SPECIFIC:
						LocalHHMM startTime = forecastDefinition.getStartTime();
						Calendar today = Calendar.getInstance();
						// The start time is first applied to today's date, then moved forward a
						// day, so a gap today is detected before a gap tomorrow.
						tempForecastWindowBegin = createCalendarFromYMD(today);

						boolean setTimeHasFailed = false;

						try
						{
							tempForecastWindowBegin = DSTHelper.replaceTime(tempForecastWindowBegin, startTime);
						}
						catch(InvalidDateTimeException e1)
						{
							setTimeHasFailed = true;
						}

						if (setTimeHasFailed)
						{
							// If the specific time cannot be set today, the fallback is tomorrow
							// at the current clock time, not at the specific time; no moved-time
							// message is logged for this case.
							tempForecastWindowBegin = createCalendarFromYMD(today);
							tempForecastWindowBegin.add(Calendar.DAY_OF_MONTH, 1);
							// This uses the raw current time, not getNow, so it is not rounded to
							// the next minute.
							tempForecastWindowBegin.set(Calendar.HOUR_OF_DAY, today.get(Calendar.HOUR_OF_DAY));
							tempForecastWindowBegin.set(Calendar.MINUTE, today.get(Calendar.MINUTE));
						}
						else
						{
							try
							{
								// A gap on tomorrow's date is handled separately: the moved time
								// is used and logged.
								DSTHelper.addDays(tempForecastWindowBegin, 1);
							}
							catch(InvalidDateTimeException e)
							{
		    					MovedInvalidDateTime movedInvalidDateTime = e.getMovedInvalidDateTime();
								issueWindowStartTimeMovedMsg(movedInvalidDateTime);

								tempForecastWindowBegin = movedInvalidDateTime;
							}
						}
						break;
					case NOW:
						Calendar now = getNow();
						tempForecastWindowBegin = createCalendarFromYMD(now);
						tempForecastWindowBegin.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
						tempForecastWindowBegin.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
						try
						{
							DSTHelper.addDays(tempForecastWindowBegin, 1);
						}
						catch(InvalidDateTimeException e)
						{
							MovedInvalidDateTime movedInvalidDateTime = e.getMovedInvalidDateTime();
							issueWindowStartTimeMovedMsg(movedInvalidDateTime);

							tempForecastWindowBegin = movedInvalidDateTime;
						}
						break;
					default:
						throw new IllegalArgumentException(MessageUtil.formatMsg("Program error: Forecast Definition " +
									"Start Time Option {0} is not supported by this method.", new Object[] { forecastDefinition.getStartTimeOption() }));
				}
	    		break;
			default:
				throw new IllegalArgumentException(MessageUtil.formatMsg("Program error: Forecast Definition " +
							"Start Date Option {0} is not supported by this method.", new Object[] { forecastDefinition.getStartDateOption() }));
		}

		return tempForecastWindowBegin;
	}

	/**
	 * Builds a calendar at midnight in the default time zone holding only the date; seconds and
	 * milliseconds are zero.
	 */
	private Calendar createCalendarFromYMD(Calendar old)
	{
		int year = old.get(Calendar.YEAR);
		int month = old.get(Calendar.MONTH);
		int day = old.get(Calendar.DAY_OF_MONTH);

		return new GregorianCalendar(year, month, day);
	}

	private Calendar getNow()
	{
		Calendar now = Calendar.getInstance();
		// Always adds between 1 and 60 seconds, so the result lands on the next minute boundary
		// even when seconds are already 0 (10:15:00 becomes 10:16:00). Milliseconds are not
		// cleared, but callers copy only hour and minute.
		now.add(Calendar.SECOND, 60 - now.get(Calendar.SECOND));		// Get rid of the seconds

		return now;
	}

	private void issueWindowStartTimeMovedMsg(MovedInvalidDateTime movedInvalidDateTime)
	{
		String originalTime = movedInvalidDateTime.getOriginalTimeHHMM().toString();

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm z");
		df.setTimeZone(movedInvalidDateTime.getTimeZone());

		String[] args = { forecastDefinition.getName(), df.format(movedInvalidDateTime.getTime()), originalTime };
		ScheduleLogger.write(RosettaMsg.FORECAST_WINDOW_START_TIME_WAS_MOVED.newLogEntry(args));
	}
}

/*
 * Computes the next start time for a job that repeats every fixed number of minutes from a base
 * date/time. Each candidate must also match the day type and the runtime ranges and must not fall
 * on an omit date. calcNST steps forward from the current start time when the base is not after
 * it. Otherwise it finds the first interval point after the system clock and scans from there.
 * Both paths throw an IllegalStateException once they pass the maximum time horizon.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.RosettaMsg;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class ScheduleInfo_TimedInterval extends ScheduleInfo {

    /**
     * Interval length; calcNST rejects zero or negative values only on the path that steps from
     * the current start time.
     */
    private int minutes;
    private DisplayPref displayPref;

    private Calendar baseDateTime;
    private CalendarObject.DayType dayType;
    private RuntimeRanges runtimeRanges;

    /**
     * Day of the last omit-date log entry, in the calendar's yyyymmdd form; it starts at 0, and
     * only a different day triggers a new entry.
     */
    private int lastOmitDateLogged;

    public ScheduleInfo_TimedInterval() {
	super(ScheduleJobProxy.ScheduleType.TIMED_INTERVAL);
    }

    public Calendar getBaseDateTime() {
	return this.baseDateTime;
    }

    public CalendarObject.DayType getDayType() {
	return this.dayType;
    }

    public DisplayPref getDisplayPref() {
	return this.displayPref;
    }

    public int getMinutes() {
	return this.minutes;
    }

    public RuntimeRanges getRuntimeRanges() {
	return this.runtimeRanges;
    }

    public void setBaseDateTime(Calendar baseDateTime) {
	ValidationHelper.checkForNull("Base Date/Time", baseDateTime);
	this.baseDateTime = baseDateTime;
    }

    public void setDayType(CalendarObject.DayType dayType) {
	ValidationHelper.checkForNull("Day Type", dayType);
	this.dayType = dayType;
    }

    public void setDisplayPref(DisplayPref displayPref) {
	this.displayPref = displayPref;
    }

    public void setMinutes(int minutes) {
	this.minutes = minutes;
    }

    public void setRuntimeRanges(RuntimeRanges runtimeRanges) {
	ValidationHelper.checkForNull("Runtime Ranges", runtimeRanges);
	this.runtimeRanges = runtimeRanges;
    }

    @Override
    public void validate() {
	super.validate();
	ValidationHelper.validateReqFieldNotNull("Base Date/Time", baseDateTime);
	ValidationHelper.validateReqFieldNotNull("Day Type", dayType);
	ValidationHelper.validateReqFieldNotNull("Runtime Ranges", runtimeRanges);
    }

    @Override
    public Calendar calcNST(Calendar cst, JobInfo jobInfo, TimeZone timeZone) {
	Calendar nst;

	Calendar baseDateTimeInTimeZone = constructBaseDateTime(timeZone);
	// Taken when a current start time exists and the base is not after it, which includes a base
	// equal to cst; otherwise the else branch starts from the base.
	if (cst != null && !baseDateTimeInTimeZone.after(cst)) {
	    if (minutes <= 0) {
		throw new IllegalStateException(MessageUtil.formatMsg("Invalid interval value: {0}.",
			new Object[] { minutes }));
	    }

	    // Check for the next valid run date/time from the CST. Start from
	    // the CST and look forward where the date time is a match for the
	    // runtime ranges.
	    nst = (Calendar) cst.clone();
	    Calendar maxTimeHorizon = calculateMaximumTimeHorizon(cst);

	    do {
		// The interval is added before any check, so cst itself is never returned; stepping
		// continues while any of the four checks fails and the horizon is not passed.
		nst.add(Calendar.MINUTE, minutes);
	    } while ((!isRunDay(nst, jobInfo) || !isDayTypeMatch(nst) || !isInTimeRange(nst) || isOmitDate(nst, jobInfo))
		    && !maxTimeHorizonExceeded(nst, maxTimeHorizon));

	    if (maxTimeHorizonExceeded(nst, maxTimeHorizon)) {
		String errMsg = maximumTimeHorizonExceededErrorText(maxTimeHorizon);
		throw new IllegalStateException(errMsg);
	    }
	} else {
	    // Starting from base date/time, find the next match for the
	    // specified interval that is also in the future.
	    Calendar sourceCalendar = (Calendar) baseDateTimeInTimeZone.clone();
	    Calendar interval = getTimeZoneAdjustedRuntime(sourceCalendar, System.currentTimeMillis());

	    nst = findFirstValidRuntime(interval, jobInfo);
	}

	return nst;
    }

    private Calendar getTimeZoneAdjustedRuntime(Calendar baseDateTime, long currentTime) {
	// Calculate the first runtime on the interval from baseDateTime that
	// falls after currentTime, returned in the base date/time time zone.

	if (baseDateTime.getTimeInMillis() > currentTime) {
	    // A base that is still in the future is itself the first runtime and is returned as the
	    // same object.
	    return baseDateTime;
	}

	long interval = minutes * 60000;
	// Example with minutes = 10: base 10:00 and current time 10:25 give 25 min / 10 min = 2, plus
	// 1 = 3 intervals, so 10:30 is returned; a current time of exactly 10:20 also gives 3 and
	// 10:30, so with a positive interval the result lies strictly after currentTime.
	long runtimeDiffInMillis = (currentTime - baseDateTime.getTimeInMillis()) / interval + 1;
	Calendar timeAdjustedRuntime = Calendar.getInstance(baseDateTime.getTimeZone());
	timeAdjustedRuntime.setTimeInMillis(baseDateTime.getTimeInMillis() + (runtimeDiffInMillis * interval));

	return timeAdjustedRuntime;
    }

    private Calendar findFirstValidRuntime(Calendar baseDateTime, JobInfo jobInfo) {
	// Unlike the step path in calcNST, the starting point is tested before any step, so the base
	// or the resumed interval point can be returned as it is.
	Calendar sourceCalendar = (Calendar) baseDateTime.clone();
	Calendar maxTimeHorizon = calculateMaximumTimeHorizon(baseDateTime);

	do {
	    if (isRunDay(sourceCalendar, jobInfo) && isDayTypeMatch(sourceCalendar) && isInTimeRange(sourceCalendar)
		    && !isOmitDate(sourceCalendar, jobInfo)) {
		return sourceCalendar;
	    }
	    sourceCalendar.add(Calendar.MINUTE, minutes);
	} while (!sourceCalendar.after(maxTimeHorizon));

	// Formats the last candidate tried, which is now past the horizon, and the horizon itself,
	// each in its own time zone.
	DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm z");
	df.setTimeZone(sourceCalendar.getTimeZone());
	String startDateTime = df.format(sourceCalendar.getTime());

	df.setTimeZone(maxTimeHorizon.getTimeZone());
	String endDateTime = df.format(maxTimeHorizon.getTime());

	String msg = MessageUtil
		.formatMsg(
			"A valid run date/time could not be calculated before {1} from the base date/time {0} for job {3} on agent {2}.",
			new Object[] { startDateTime, endDateTime, jobInfo.getAgentNameOrID(), jobInfo.getJobNameOrID() });
	throw new IllegalStateException(msg);
    }

    @Override
    public String toString() {
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm z");
	if (displayPref == DisplayPref.HOURS && minutes % 60 != 0) {
	    // If the displayPref is HOURS, but the minutes are not an even
	    // number of hours, just treat it like MINUTES.
	    displayPref = DisplayPref.MINUTES;
	}

	String delayStr;
	switch (displayPref) {
	case MINUTES:
	    delayStr = Integer.toString(minutes) + " min";
	    break;
	case HOURS:
	    delayStr = Integer.toString(minutes / 60) + " hr";
	    break;
	default:
	    delayStr = Integer.toString(minutes) + " ?";
	    break;
	}
	// Adds a plural s unless the text starts with "1 ": "1 hr" stays as it is, while "10 min"
	// becomes "10 mins".
	if (!delayStr.startsWith("1 ")) {
	    delayStr = delayStr + "s";
	}

	dateFormat.setTimeZone(baseDateTime.getTimeZone());
	String baseDateTimeString = dateFormat.format(baseDateTime.getTime());

	return super.toString() + "|Interval: " + delayStr + "|Base:" + baseDateTimeString + "|Day type: " + dayType
		+ "|Runtime ranges: " + runtimeRanges;
    }

    /**
     * Each display unit maps to a one-letter persistence code, and persistanceCodeToEnum maps
     * codes back through a lookup built from values(); an unknown code throws instead of returning
     * null.
     */
    public enum DisplayPref implements PersistableEnum<String> {
	MINUTES("M"), HOURS("H");

	private String persistanceCode;

	DisplayPref(String persistanceCode) {
	    this.persistanceCode = persistanceCode;
	}

	@Override
	public String persistanceCode() {
	    return this.persistanceCode;
	}

	private static PersistanceCodeToEnumMap<String, DisplayPref> map = new PersistanceCodeToEnumMap<String, DisplayPref>(
		DisplayPref.values());

	public static DisplayPref persistanceCodeToEnum(String persistanceCode) {
	    DisplayPref e = map.get(persistanceCode);
	    if (e == null) {
		throw new IllegalStateException(MessageUtil.formatMsg(
			"There is no {0} enum constant associated with code: {1}.", new Object[] { map.getEnumName(),
				persistanceCode }));
	    }

	    return e;
	}
    }

    /**
     * Takes the wall-clock reading of the base date/time in the server's default zone and rebuilds
     * the same year, month, day, hour and minute in the given zone. So 09:00 on the server clock
     * becomes 09:00 in the target zone, not the same instant.
     */
    private Calendar constructBaseDateTime(TimeZone timeZone) {
	Calendar serverTime = Calendar.getInstance();

	// Convert the base date to server local time...
	Calendar baseDateTimeAccordingToServerLocalTime = (Calendar) baseDateTime.clone();
	baseDateTimeAccordingToServerLocalTime.setTimeZone(serverTime.getTimeZone());

	// transpose those values into the timezone being used...
	Calendar baseDateTimeInDesiredTimeZone = Calendar.getInstance(timeZone);
	// Resetting to the epoch means the fields not copied below, such as seconds and milliseconds,
	// keep their epoch values instead of the current time's.
	baseDateTimeInDesiredTimeZone.setTimeInMillis(0);
	baseDateTimeInDesiredTimeZone.set(Calendar.YEAR, baseDateTimeAccordingToServerLocalTime.get(Calendar.YEAR));
	baseDateTimeInDesiredTimeZone.set(Calendar.MONTH, baseDateTimeAccordingToServerLocalTime.get(Calendar.MONTH));
	baseDateTimeInDesiredTimeZone.set(Calendar.DAY_OF_MONTH,
		baseDateTimeAccordingToServerLocalTime.get(Calendar.DAY_OF_MONTH));
	baseDateTimeInDesiredTimeZone.set(Calendar.HOUR_OF_DAY,
		baseDateTimeAccordingToServerLocalTime.get(Calendar.HOUR_OF_DAY));
	baseDateTimeInDesiredTimeZone.set(Calendar.MINUTE, baseDateTimeAccordingToServerLocalTime.get(Calendar.MINUTE));

	return baseDateTimeInDesiredTimeZone;
    }

    private boolean isDayTypeMatch(Calendar cst) {
	switch (dayType) {
	case ALL_DAYS:
	    return true;
	case WORKDAYS:
	    return getCalendarObject().isWorkday(cst);
	case NON_WORKDAYS:
	    return getCalendarObject().isNonWorkday(cst);
	default:
	    throw new IllegalArgumentException("Unrecognized day type: " + dayType);
	}
    }

    private boolean isInTimeRange(Calendar cst) {
	return runtimeRanges.contains(cst);
    }

    private boolean isOmitDate(Calendar cst, JobInfo jobInfo) {
	// Returns true on every step that lands on an omitted day but logs only when the day changes,
	// so scanning an omitted day in small intervals writes one entry instead of one per step.
	if (isOmitDate(cst)) {
	    int yyyymmdd = getCalendarObject().yyyymmdd_AdjustedForVirtualDay(cst);
	    if (yyyymmdd != lastOmitDateLogged) {
		logThatIntervalJobWasOmitted(yyyymmdd, jobInfo);
		lastOmitDateLogged = yyyymmdd;
	    }
	    return true;
	} else {
	    return false;
	}
    }

    @Override
    protected boolean isRunDay(Calendar cst, JobInfo jobInfo) {
	// Only the date matters here; the time of day is checked separately through isInTimeRange.
	return !runtimeRanges.hasNoRuntimeRangesDefinedForDate(cst);
    }

    private void logThatIntervalJobWasOmitted(int yyyymmdd, JobInfo jobInfo) {
	// Splits year*10000 + month*100 + day back into its parts; month and day are not zero-padded,
	// so month 3 and day 7 print as "-3-7".
	int year = yyyymmdd / 10000;
	int month = (yyyymmdd / 100) % 100;
	int day = yyyymmdd % 100;

	String date = year + "-" + month + "-" + day;

	String[] msgParms = new String[] { jobInfo.getJobNameWithID(), jobInfo.getAgentNameWithID(), date,
		getOmitDates().getName() };
	writeScheduleLogEntry(RosettaMsg.SCHEDULED_INTERVAL_JOB_RUN_OMITTED_FOR_DAY.newLogEntry(msgParms,
		jobInfo.getAgentID(), jobInfo.getJobID()));
    }

    private boolean maxTimeHorizonExceeded(Calendar dateInScanPeriod, Calendar stopScanAtCalendar) {
	return dateInScanPeriod.after(stopScanAtCalendar);
    }
}

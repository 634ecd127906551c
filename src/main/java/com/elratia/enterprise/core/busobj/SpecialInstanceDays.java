package com.elratia.enterprise.core.busobj;

import com.elratia.enterprise.core.scheduler.CalendarObject;
import com.elratia.enterprise.core.scheduler.CalendarObjectRangeException;

import java.util.Calendar;

import org.apache.log4j.Logger;

/**
 * One day entry of a SpecialInstance, used either as a day-of-week filter or as a day-of-period
 * filter given by dayNumber and periodType.
 */
public class SpecialInstanceDays extends DayOfWeekTimestampFilter {

	private long id;
	private long specialInstanceID;

	// Day of Period fields.
	private int dayNumber;
	private CalendarObject.PeriodType periodType;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getSpecialInstanceID() {
		return specialInstanceID;
	}

	public void setSpecialInstanceID(long specialInstanceID) {
		this.specialInstanceID = specialInstanceID;
	}

	public int getDayNumber() {
		return dayNumber;
	}

	public void setDayNumber(int dayNumber) {
		this.dayNumber = dayNumber;
	}

	public CalendarObject.PeriodType getPeriodType() {
		return periodType;
	}

	public void setPeriodType(CalendarObject.PeriodType periodType) {
		this.periodType = periodType;
	}

	private static final Logger logger = Logger.getLogger(SpecialInstanceDays.class);

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("ID[" + id + "]");
		sb.append(".SPC_INST_ID[" + specialInstanceID + "]");
		sb.append(super.toString());
		return sb.toString();
	}

	/**
	 * A positive dayNumber counts from the start of the period and a negative one from the end,
	 * e.g. -1 is the last day of the period.
	 */
	public boolean isDayOfPeriodTimeAccepted(Calendar cal, CalendarObject calendarObject, long parentId,
			ParentType parentType, CalendarObject.DayType dayOfPeriodType) {
		int dayFromPeriodBoundary = 0;
		boolean flag = false;
		boolean rv = false;

		// Without a calendar the day of period cannot be worked out, so the entry places no limit.
		if (calendarObject == null) {
			if (logger.isDebugEnabled())
				logger.debug("WARNING: Calendar object is null!");
			// If there is no calendar object to work with, the day of period special instance must be ignored.
			return true;
		}

		if (dayNumber == 0) {
			// The only valid value for a day number is either positive or negative, a 0 means the special
			// instance will never run.
			return false;
		}

		try {
			if (dayNumber > 0) {
				dayFromPeriodBoundary = calendarObject.relativeDayFromBeginOfPeriod(cal, periodType, dayOfPeriodType);
			} else {
				dayFromPeriodBoundary = calendarObject.relativeDayFromEndOfPeriod(cal, periodType, dayOfPeriodType);
			}
		} catch (CalendarObjectRangeException e) {
			// The day of period may fall outside of the calendar object, in this case the special instance is
			// ignored. No need to throw an exception.
			logger.warn("Special instance calendar object error: " + e.getMessage());
			return false;
		}

		// Today is compared by its virtual-day-adjusted date, so ranges follow the calendar's own
		// idea of which day it is.
		int cur = calendarObject.yyyymmdd_AdjustedForVirtualDay(cal);

		// Only check the time range when the day from the period boundary matches the day number.
		if (dayFromPeriodBoundary != 0 && dayFromPeriodBoundary == Math.abs(dayNumber)) {
			// Determine if the time is within the range.
			flag = TimeHelper.isWithinRange(cal, cur, getStartTime(), getEndTime());
		}

		if (flag) {
			return true;
		}

		// Check the previous day as well to allow ranges to wrap at midnight.
		Calendar prevCal = Calendar.getInstance(cal.getTimeZone());
		// The yesterday check is repeated in full so a range started on the matching day can run
		// past midnight into the next one.
		prevCal.clear();
		prevCal.setTimeInMillis(cal.getTimeInMillis());
		prevCal.add(Calendar.DATE, -1);
		dayFromPeriodBoundary = 0;
		try {
			if (dayNumber > 0) {
				dayFromPeriodBoundary = calendarObject.relativeDayFromBeginOfPeriod(prevCal, periodType,
						dayOfPeriodType);
			} else {
				dayFromPeriodBoundary = calendarObject.relativeDayFromEndOfPeriod(prevCal, periodType, dayOfPeriodType);
			}
		} catch (CalendarObjectRangeException e) {
			// The day of period may fall outside of the calendar object, in this case the special instance is
			// ignored. No need to throw an exception.
			logger.warn("Special instance calendar object error on midnight rollover check: " + e.getMessage());
			return false;
		}

		flag = false;
		// prevCal is rebuilt from cal before taking the adjusted date, so it is the same previous
		// day that was tested above.
		prevCal.clear();
		prevCal.setTimeInMillis(cal.getTimeInMillis());
		prevCal.add(Calendar.DATE, -1);
		cur = calendarObject.yyyymmdd_AdjustedForVirtualDay(prevCal);

		if (dayFromPeriodBoundary != 0 && dayFromPeriodBoundary == Math.abs(dayNumber)) {
			// cal, not prevCal, is the time checked, here against the previous day's date.
			flag = TimeHelper.isWithinRange(cal, cur, getStartTime(), getEndTime());
		}

		if (flag) {
			return true;
		}

		return rv;
	}
}

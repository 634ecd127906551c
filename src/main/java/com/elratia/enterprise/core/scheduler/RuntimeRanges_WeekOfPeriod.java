package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.ValidationHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds time ranges per week of the month, 1 to 5, plus one separate set that applies to whichever
 * week is the month's last.
 */
public class RuntimeRanges_WeekOfPeriod implements RuntimeRanges {

	private CalendarObject calendarObject;
	private Map<Integer, RuntimeRanges_Basic> map = new HashMap<Integer, RuntimeRanges_Basic>();
	private RuntimeRanges_Basic lastWeekOfPeriodRuntimeRanges;
	/**
	 * Five is the most partial weeks any month can touch, and it bounds both validation and the
	 * loops that fill each week.
	 */
	private int maximumWeeksInPeriod = 5;


	/**
	 * Constructs a new instance of RuntimeRanges_WeekOfPeriod.
	 *
	 * @param calendarObject the calendar
	 */
	public RuntimeRanges_WeekOfPeriod(CalendarObject calendarObject) {
		ValidationHelper.checkForNull("Calendar Object", calendarObject);
		this.calendarObject = calendarObject;
	}


	/**
	 * Adds a TimeRange for execution for the specified week of month.
	 *
	 * @param weekOfMonth a value from 1 thru 5
	 * @param timeRange the time range
	 */
	public void addRuntimeRange(int weekOfMonth, TimeRange timeRange) {
		ValidationHelper.validateBounds("Week of period", 1L, maximumWeeksInPeriod, weekOfMonth);
		ValidationHelper.checkForNull("Runtime Range", timeRange);
		// A week's set is created on first use, so a key in the map means that week has at least
		// one range.
		RuntimeRanges_Basic runtimeRanges = map.get(weekOfMonth);
		if (runtimeRanges == null) {
			runtimeRanges = new RuntimeRanges_Basic();
			map.put(weekOfMonth, runtimeRanges);
		}

		runtimeRanges.addRuntimeRange(timeRange);
	}


	/**
	 * Adds a TimeRange for execution during the last week of the period (month).
	 *
	 * @param timeRange the time range
	 */
	public void addLastWeekOfPeriodRuntimeRange(TimeRange timeRange) {
		ValidationHelper.checkForNull("Runtime Range", timeRange);
		// Stays null until a last-week range is added; isEmpty and
		// hasNoRuntimeRangesDefinedForDate rely on that null.
		if (lastWeekOfPeriodRuntimeRanges == null) {
			lastWeekOfPeriodRuntimeRanges = new RuntimeRanges_Basic();
		}

		lastWeekOfPeriodRuntimeRanges.addRuntimeRange(timeRange);
	}


	/**
	 * Adds a TimeRange to each week of the period (month).
	 *
	 * @param timeRange the time range
	 */
	public void addRuntimeRangeToEachWeek(TimeRange timeRange) {
		ValidationHelper.checkForNull("Runtime Range", timeRange);
		for (int w = 1; w <= maximumWeeksInPeriod; ++w) {
			addRuntimeRange(w, timeRange);
		}
	}


	/**
	 * Adds the contents of the specified RuntimeRanges_Basic to each week of the period (month).
	 *
	 * @param runtimeRanges the runtime ranges to add
	 */
	public void addRuntimeRangesToEachWeek(RuntimeRanges_Basic runtimeRanges) {
		ValidationHelper.checkForNull("Runtime Ranges", runtimeRanges);
		for (int w = 1; w <= maximumWeeksInPeriod; ++w) {
			addRuntimeRanges(w, runtimeRanges);
		}
	}


	/**
	 * Returns <code>true</code> if the specified date/time falls withing one of
	 * the defined TimeRanges; <code>false</code> otherwise.
	 *
	 * @param calendar Date/time
	 * @return <code>true</code> or <code>false</code>
	 */
	public boolean contains(Calendar calendar) {
		ValidationHelper.checkForNull("Date/Time", calendar);
		int weekOfMonth = calendarObject.weekOfMonth(calendar);
		RuntimeRanges_Basic runtimeRanges = map.get(weekOfMonth);

		// The last week can also be a numbered week, for example week 4, so both its numbered set
		// and the last-week set are checked.
		if (isLastWeekOfPeriod(calendar)) {
			runtimeRanges = combineRuntimeRanges(runtimeRanges, lastWeekOfPeriodRuntimeRanges);
		}

		// A week with no set never contains any time.
		return ((runtimeRanges != null) ? runtimeRanges.contains(calendar) : false);
	}


	/**
	 * Returns <code>true</code> if no runtime ranges are defined for the given
	 * date in the periodic week; <code>false</code> otherwise.
	 *
	 * @param calendar Date/time
	 * @return <code>true</code> or <code>false</code>
	 */
	public boolean hasNoRuntimeRangesDefinedForDate(Calendar calendar) {
		ValidationHelper.checkForNull("Date/Time", calendar);
		int weekOfMonth = calendarObject.weekOfMonth(calendar);

		if (isLastWeekOfPeriod(calendar)) {
			// In the last week, a date only has no ranges if neither its numbered set nor the
			// last-week set exists.
			return ((map.get(weekOfMonth) == null) && (lastWeekOfPeriodRuntimeRanges == null));
		} else {
			return (map.get(weekOfMonth) == null);
		}
	}


	/**
	 * Returns <code>true</code> if no RuntimeRanges are defined for any week of the period (month).
	 *
	 * @return <code>true</code> or <code>false</code>
	 */
	public boolean isEmpty() {
		return (map.isEmpty() && (lastWeekOfPeriodRuntimeRanges == null));
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		if (lastWeekOfPeriodRuntimeRanges == null)
			return map.toString();

		// The last-week set is printed after the numbered weeks under the key L, for example "{},
		// L=[09:00 - 10:00]".
		return (map.toString() + ", L=" + lastWeekOfPeriodRuntimeRanges);
	}


	/**
	 * Does the work of adding the TimeRanges from the specified RuntimeRanges_Basic
	 * to the appropriate RuntimeRanges_Basic set.
	 *
	 * @param week Week of period (1 thru 5)
	 * @param runtimeRanges Runtime ranges
	 */
	private void addRuntimeRanges(int week, RuntimeRanges_Basic runtimeRanges) {
		TimeRange[] entireSet = runtimeRanges.getRuntimeRanges();
		for (TimeRange tr : entireSet) {
			addRuntimeRange(week, tr);
		}
	}


	/**
	 * Combines the contents of the two RuntimeRanges_Basic instances.
	 *
	 * @param one the first set, may be <code>null</code>
	 * @param two the second set, may be <code>null</code>
	 * @return the other set if one is <code>null</code>, otherwise a new set holding both
	 */
	private RuntimeRanges_Basic combineRuntimeRanges(RuntimeRanges_Basic one, RuntimeRanges_Basic two) {
		// When either set is null the other is returned as is, so nothing new is built and neither
		// input is changed.
		if (one == null) return two;
		if (two == null) return one;

		// A new set receives the ranges so that neither the week's set nor the last-week set picks
		// up the other's entries.
		RuntimeRanges_Basic result = new RuntimeRanges_Basic();

		TimeRange[] runtimeRanges = one.getRuntimeRanges();
		for (TimeRange r : runtimeRanges) {
			result.addRuntimeRange(r);
		}

		runtimeRanges = two.getRuntimeRanges();
		for (TimeRange r : runtimeRanges) {
			result.addRuntimeRange(r);
		}

		return result;
	}


	/**
	 * Determines if the given date/time falls within the last week of the period (month).
	 *
	 * @param calendar Date/time
	 * @return <code>true</code> or <code>false</code>
	 */
	private boolean isLastWeekOfPeriod(Calendar calendar) {
		return calendarObject.isLastWeekOfMonth(calendar);
	}

}

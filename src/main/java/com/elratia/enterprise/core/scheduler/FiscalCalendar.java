/*
 * Calendar whose years and sub-periods come from an explicit array of FiscalYear ranges rather
 * than Gregorian rules. Period lookup finds the fiscal year that holds a date and, for any other
 * period type, delegates to that year. Week-of-month and last-week answers are derived from the
 * relative day within the containing month, computed by inherited CalendarObject helpers. Dates
 * outside every defined year raise CalendarObjectRangeException, and setYears must be called first
 * because the default array is empty.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

public class FiscalCalendar extends CalendarObject {

	/**
	 * With the default empty array, no date is in range and maximumDateDefined returns 0.
	 */
	FiscalYear[] years = new FiscalYear[0];

	public void setYears(FiscalYear[] years) {
		ValidationHelper.checkForNull("Fiscal Years", years);
		// The array is kept by reference as passed, so later changes the caller makes to it change
		// this calendar.
		this.years = years;
	}

	public void validate() {
		super.validate();

	}

	@Override
	public boolean isLastWeekOfMonth(Calendar calendar) {
		ValidationHelper.checkForNull("Calendar", calendar);

		int relativeDay = 0;
		RuntimeException failure = null;

		try {
			// Any RuntimeException is caught here and rethrown below as IllegalStateException
			// carrying the date, so callers see one failure type.
			relativeDay = relativeDayFromEndOfPeriod(calendar, PeriodType.MONTH, DayType.ALL_DAYS);
		} catch (RuntimeException ex) {
			failure = ex;
		}

		// A result of 0 also counts as failure; in that case the thrown exception has no cause.
		if (relativeDay == 0 || failure != null) {
			String message = MessageUtil.formatMsg(
					"Unable to determine if the date occurs in the last week of the month,"
					+ " because unable to determine the relative day from the end of the month,"
					+ " for the date: {0}.",
			    new Object[] { formatAsYyyymmdd(calendar) });
			throw new IllegalStateException(message, failure);
		}

		// Relative days 1 through 7 from the end of the fiscal month make up its last week.
		return (relativeDay <= 7);
	}

	@Override
	public boolean isNonWorkday(Calendar calendar) {
		ValidationHelper.checkForNull("Date field", calendar);
		int date = yyyymmdd_AdjustedForVirtualDay(calendar);
		// The range check runs before delegation, so an uncovered date raises
		// CalendarObjectRangeException instead of reaching the superclass check.
		if (isDateOutsideRangeOfCalendar(date)) {
			String message = MessageUtil.formatMsg(
			  "Unable to determine if {0} is a non-workday,"
				+ " because it is outside of the range of dates defined in fiscal calendar {1}."
				+ " The fiscal years defined are {2}.",
			  new Object[] { date, this.getName(), Arrays.toString(years) });
			throw new CalendarObjectRangeException(message);
		}

		return super.isNonWorkday(date);
	}

	public int maximumDateDefined() {
		// Starting from 0 means an empty years array yields 0.
		int maximum = 0;
		for (FiscalYear year : years) {
			if (year.getEnd() > maximum) {
				maximum = year.getEnd();
			}
		}

		return maximum;
	}

	@Override
	public int weekOfMonth(Calendar calendar) {
		ValidationHelper.checkForNull("Calendar", calendar);

		int relativeDay = 0;
		RuntimeException failure = null;

		try {
			relativeDay = relativeDayFromBeginOfPeriod(calendar, PeriodType.MONTH, DayType.ALL_DAYS);
		} catch (RuntimeException ex) {
			failure = ex;
		}

		// A thrown exception and a 0 result both mean there is no usable day; otherwise, e.g.,
		// relative day 15 maps to week (15 - 1) / 7 + 1 = 3.
		if (relativeDay == 0 || failure != null) {
			String message = MessageUtil.formatMsg(
					"Unable to calculate the week of the month,"
					+ " because unable to determine the relative day from the beginning of the month,"
					+ " for the date: {0}.",
			    new Object[] { formatAsYyyymmdd(calendar) });
			throw new IllegalStateException(message, failure);
		}

		// Week within the fiscal month, e.g. days 1-7 = 1, 8-14 = 2, etc.
		return (relativeDay - 1) / 7 + 1;
	}

	protected DateRange periodContaining(int yyyymmdd, PeriodType type) {
		ValidationHelper.checkForNull("Period type", type);

		switch (type) {
		case YEAR: {
			// Years are scanned in array order and the first containing one is returned, so where
			// years overlap the earlier entry wins.
			for (FiscalYear year : years) {
				if (year.contains(yyyymmdd)) {
					return year;
				}
			}

			// Date must be outside of the range of the defined fiscal calendar.
			String message = MessageUtil.formatMsg(
					"Unable to determine the period, of type {0}, defined in fiscal calendar {1} that contains {2}."
					+ " This is because {2} is outside of the range of dates defined. The fiscal years defined are {3}.",
					new Object[] { type, this.getName(), yyyymmdd, Arrays.toString(years) });
			// The exception also carries maximumDateDefined, the latest end date among all years.
			throw new CalendarObjectRangeException(message, maximumDateDefined());
		}
		default: {
			// The YEAR lookup runs outside the try, so an out-of-range date surfaces as
			// CalendarObjectRangeException for every period type. The cast relies on years holding
			// FiscalYear objects.
			FiscalYear period = (FiscalYear)periodContaining(yyyymmdd, PeriodType.YEAR);
			try {
				// Failures inside the year's own lookup are wrapped together with the period type,
				// this calendar and the date.
				return period.periodContaining(yyyymmdd, type);
			} catch (Exception e) {
				String message = MessageUtil.formatMsg(
						"Unable to determine the period, of type {0}, defined in fiscal calendar {1} that contains {2}.",
						new Object[] { type, this, yyyymmdd });
				throw new IllegalStateException(message, e);
			}
		}
		}
	}

	private boolean isDateOutsideRangeOfCalendar(int date) {
		for (DateRange fiscalYear : years) {
			// FiscalYear is a DateRange, so inclusive contains applies; any single containing year
			// puts the date in range.
			if (fiscalYear.contains(date)) {
				return false;
			}
		}

		return true;
	}

	private String formatAsYyyymmdd(Calendar calendar) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Formatting in the calendar's own time zone keeps the printed day equal to the calendar's
		// fields, e.g. 2010-01-15.
		format.setTimeZone(calendar.getTimeZone());
		return format.format(calendar.getTime());
	}
}

package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Schedule that runs on days chosen by day-of-period runtimes; the runtimes decide which days run
 * and at what times.
 */
public class ScheduleInfo_DayOfPeriod extends ScheduleInfo {

	private CalendarObject.DayType dayType;
	private Runtimes runtimes;

	/**
	 * Create a new ScheduleInfo_DayOfPeriod object.
	 * 
	 * This object is used to describe the details of a job that is scheduled to run based on the day of a period.
	 * 
	 */
	public ScheduleInfo_DayOfPeriod() {
		super(ScheduleJobProxy.ScheduleType.DAY_OF_PERIOD);
	}

	/**
	 * @return DayType
	 */
	public CalendarObject.DayType getDayType() {
		return dayType;
	}

	/**
	 * @return Runtimes
	 */
	public Runtimes getRuntimes() {
		return runtimes;
	}

	/**
	 * @param DayType dayType - the dayType to set
	 */
	public void setDayType(CalendarObject.DayType dayType) {
		// Null is refused at set time, and validate() also reports the field as missing while it
		// is still unset.
		ValidationHelper.checkForNull("Day type", dayType);
		this.dayType = dayType;
	}

	/**
	 * @param Runtimes runtimes - the runtimes to set
	 */
	public void setRuntimes(Runtimes runtimes) {
		ValidationHelper.checkForNull("Run Times", runtimes);
		this.runtimes = runtimes;
	}
	
	/**
	 * @see com.elratia.enterprise.core.scheduler.ScheduleInfo#validate()
	 */
	@Override
	public void validate() {
		// Superclass checks run first, so a missing common field is reported before the day type
		// or runtimes.
		super.validate();
		
		ValidationHelper.validateReqFieldNotNull("Day Type", this.dayType);
		ValidationHelper.validateReqFieldNotNull("Runtimes", this.runtimes);
	}

	/**
	 * @see com.elratia.enterprise.core.scheduler.ScheduleInfo#calcNST(java.util.Calendar,
	 *      com.elratia.enterprise.core.scheduler.JobInfo, java.util.TimeZone)
	 */
	@Override
	public Calendar calcNST(Calendar cst, JobInfo jobToRun, TimeZone compareZone) {
		ValidationHelper.checkForNull("CST", cst);

		// Without runtimes no day could ever qualify, so this fails at once rather than searching
		// up to the horizon.
		if (this.runtimes.isEmpty()) {
			throw new IllegalStateException("There are no runtimes defined.");
		}
		
		Calendar nextRuntime = null;

		// Is there a possibility of a next runtime on the same day?
		if (isRunDay(cst, jobToRun)) {
			// Yes! Find next run time on the same day
			nextRuntime = nextRuntimeSameDay(cst, jobToRun, compareZone);
		}

		// Do we need to look for next run time on different day?
		if (nextRuntime == null) {
			// Yes, clone it so we don't modify the passed in "cst"
			Calendar cal = (Calendar) cst.clone();
			// The horizon is taken from the original cst so the day-by-day search has a fixed end
			// date.
			Calendar horizon = calculateMaximumTimeHorizon(cst);
			do {
				// The clone is advanced before the first test, so the day of cst is never checked
				// twice.
				advanceOneDay(cal);
				if (this.isRunDay(cal, jobToRun)) {
					try {
						nextRuntime = firstRuntimeOfDay(cal, jobToRun, compareZone);
					} catch (CalendarObjectRangeException e) {
						// The calendar object has no dates beyond its range, so the search cannot
						// go on and the range maximum is reported.
						String msg = MessageUtil.formatMsg("There are no more rundays that occur before the maximum date defined by calendar {0}, which is {1}.",
								new Object[] { this.getCalendarObject().getName(), e.getMaximumDateInRange()});
						throw new IllegalStateException(msg, e);
					}
				} else {
					// Reset so the loop condition moves on to the next day.
					nextRuntime = null;
				}
			} while ((nextRuntime == null) && (!maxTimeHorizonExceeded(cal, horizon)));

			// Verify that the calculated time hasn't gone past the maximum time horizon
			if (this.maxTimeHorizonExceeded(cal, horizon)) {
				String msg = maximumTimeHorizonExceededErrorText(horizon);
				throw new IllegalStateException(msg);
			}
		}

		return nextRuntime;
	}

	/**
	 * @see com.elratia.enterprise.core.scheduler.ScheduleInfo#toString()
	 */
	@Override
	public String toString() {
		return super.toString() + "|Day type: " + this.dayType + "|Runtimes: " + this.runtimes;
	}

	/**
	 * Given the date passed in, will the job run on that day?
	 * 
	 * True if the runtimes define a runtime on that day.
	 * 
	 */
	@Override
	protected boolean isRunDay(Calendar nst, JobInfo jobToRun) { 

		// A day is a run day when the runtimes give any first runtime on it.
		Calendar rd = this.runtimes.firstRuntimeOfDay(nst, jobToRun);

		return rd != null;
	}

	/**
	 * 
	 * Compute the first runtime on the date passed in.
	 * 
	 * Assumes that the date passed in is a valid run date.
	 * 
	 */
	private Calendar firstRuntimeOfDay(Calendar nst, JobInfo jobToRun, TimeZone compareZone) {
		// An omitted or non-workday first runtime falls through to search the later runtimes of
		// the same day.
		Calendar tmpCal = this.runtimes.firstRuntimeOfDay(nst, jobToRun);

		if (isOmitDate(tmpCal)) {
			logThatJobWasOmitted(tmpCal, jobToRun);
		} else {
			// Make sure it is a workday
			Calendar adjustedCal = adjustForNonWorkdayIfNecessary(tmpCal, jobToRun, compareZone);
			if (adjustedCal != null) {
				return adjustedCal;
			}
		}

		// finish it off with this call
		return nextRuntimeSameDay(tmpCal, jobToRun, compareZone);
	}

	/**
	 * Compute the next runtime on the same day.
	 */
	private Calendar nextRuntimeSameDay(Calendar cal, JobInfo jobToRun, TimeZone compareZone) {
		Calendar tmpCal = null;
		// Each step starts from the last time tried, so omitted or rejected times are skipped in
		// order until the day's runtimes run out.
		while ((tmpCal = this.runtimes.nextRuntimeSameDay(cal, jobToRun)) != null) {
			// See if the run date is to be omitted
			if (isOmitDate(tmpCal)) {
				logThatJobWasOmitted(tmpCal, jobToRun);
				cal = tmpCal;
				continue;
			}

			// Make sure it is a workday
			Calendar adjustedCal = adjustForNonWorkdayIfNecessary(tmpCal, jobToRun, compareZone);
			// The non-workday adjustment can move the time to another day, and that result is
			// returned as is.
			if (adjustedCal != null) {
				// In case the good runtime ends up on a different day
				return adjustedCal;
			}

			// Try again to get the next time on this day
			cal = tmpCal;
		}

		// There are no more runtimes for this day
		return null;
	}

	/**
	 * Check whether the date passed in is after the maximum horizon date.
	 */
	private boolean maxTimeHorizonExceeded(Calendar testCal, Calendar maxDate) {
		// Equal to the horizon is not exceeded; only strictly later dates stop the search.
		if (testCal.after(maxDate)) {
			return true;
		}

		return false;
	}
}

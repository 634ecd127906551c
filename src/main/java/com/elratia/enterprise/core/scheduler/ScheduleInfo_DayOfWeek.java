/*
 * Computes the next start time for a job whose runs are tied to days of the week, drawing
 * candidate times from the Runtimes set held here. calcNST first asks for a later runtime on the
 * current day when that day is a run day. Otherwise it steps forward one day at a time until some
 * day yields a usable runtime or the maximum time horizon from the base class is passed. Runtimes
 * on omit dates are logged and skipped, as are runtimes for which the non-workday adjustment
 * returns null.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;

import java.util.Calendar;
import java.util.TimeZone;

public class ScheduleInfo_DayOfWeek extends ScheduleInfo {

    private Runtimes runtimes;

    public ScheduleInfo_DayOfWeek() {
	super(ScheduleJobProxy.ScheduleType.DAY_OF_WEEK);
    }

    public Runtimes getRuntimes() {
	return runtimes;
    }

    // Required.
    public void setRuntimes(Runtimes runtimes) {
	ValidationHelper.checkForNull("Run Times", runtimes);
	this.runtimes = runtimes;
    }

    @Override
    public void validate() {
	super.validate();
	ValidationHelper.validateReqFieldNotNull("Runtimes", this.runtimes);
    }

    @Override
    public Calendar calcNST(Calendar cst, JobInfo jobInfo, TimeZone timeZone) {
	Calendar nst;

	ValidationHelper.checkForNull("CST", cst);

	if (runtimes.isEmpty()) {
	    throw new IllegalStateException("There are no runtimes defined.");
	}

	// Check for a run time later today.
	nst = null;
	if (isRunDay(cst, jobInfo)) {
	    nst = nextRuntimeSameDay(cst, jobInfo, timeZone);
	}

	if (nst == null) {
	    // Look for the first runtime on the next run day.
	    Calendar cursor = (Calendar) cst.clone();
	    Calendar maxTimeHorizon = calculateMaximumTimeHorizon(cst);

	    do {
		advanceOneDay(cursor);
		if (isRunDay(cursor, jobInfo)) {
		    // Traps the case where firstRuntimeOfDay() runs past the
		    // range covered by the calendar and can't find a runtime.
		    try {
			// If this day's first runtime is omitted or cannot be adjusted, later runtimes on the
			// same day are tried; null comes back only when none remain, which keeps the loop
			// going.
			nst = firstRuntimeOfDay(cursor, jobInfo, timeZone);
		    } catch (CalendarObjectRangeException e) {
			String errMsgTemplate = "There are no more rundays that occur before the maximum date defined by"
				+ " calendar {0}, which is {1}.";
			String errMsg = MessageUtil.formatMsg(errMsgTemplate, new Object[] { getCalendarObject().getName(),
				e.getMaximumDateInRange() });
			throw new IllegalStateException(errMsg, e);
		    }
		} else {
		    nst = null;
		}
	    } while (nst == null && !maxTimeHorizonExceeded(cursor, maxTimeHorizon));

	    // Checked after the loop instead of trusting nst, so a runtime found on a day already past
	    // the horizon is still rejected.
	    if (maxTimeHorizonExceeded(cursor, maxTimeHorizon)) {
		String errMsg = maximumTimeHorizonExceededErrorText(maxTimeHorizon);
		throw new IllegalStateException(errMsg);
	    }
	}

	return nst;
    }

    @Override
    public String toString() {
	return super.toString() + "|Runtimes: " + this.runtimes;
    }

    @Override
    protected boolean isRunDay(Calendar cursor, JobInfo jobInfo) {
	return (runtimes.firstRuntimeOfDay(cursor, jobInfo) != null);
    }

    private Calendar firstRuntimeOfDay(Calendar dateCursor, JobInfo jobInfo, TimeZone timeZone) {
	Calendar runtime = runtimes.firstRuntimeOfDay(dateCursor, jobInfo);
	if (isOmitDate(runtime)) {
	    logThatJobWasOmitted(runtime, jobInfo);
	} else {
	    Calendar adjusted = adjustForNonWorkdayIfNecessary(runtime, jobInfo, timeZone);
	    if (null != adjusted) {
		return adjusted;
	    }
	}
	return nextRuntimeSameDay(runtime, jobInfo, timeZone);
    }

    /**
     * Each rejected candidate becomes the new starting point, so the next runtimes call looks past
     * it; the loop ends with null once the day has no more runtimes.
     */
    private Calendar nextRuntimeSameDay(Calendar cst, JobInfo jobInfo, TimeZone timeZone) {
	Calendar nst;
	while ((nst = runtimes.nextRuntimeSameDay(cst, jobInfo)) != null) {
	    if (isOmitDate(nst)) {
		logThatJobWasOmitted(nst, jobInfo);
	    } else {
		Calendar adjusted = adjustForNonWorkdayIfNecessary(nst, jobInfo, timeZone);
		if (null != adjusted) {
		    return adjusted;
		}
	    }
	    cst = nst;
	}
	return null;
    }

    private boolean maxTimeHorizonExceeded(Calendar dateInScanPeriod, Calendar stopScanAtCalendar) {
	return dateInScanPeriod.after(stopScanAtCalendar);
    }
}

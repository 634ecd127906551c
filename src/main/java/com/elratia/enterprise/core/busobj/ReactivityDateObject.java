package com.elratia.enterprise.core.busobj;

import com.elratia.enterprise.core.scheduler.CalendarObject;
import com.elratia.enterprise.core.scheduler.DateObject;

import java.util.Calendar;

import org.apache.log4j.Logger;

/**
 * Reactive time window of a job on the dates selected in dateObject. Times are plain ints, e.g.
 * 900 to 1800 in the tests.
 */
public class ReactivityDateObject {

    private static final Logger LOGGER = Logger.getLogger(ReactivityDateObject.class);
    
    private long id;
    private long jobID;
    private DateObject dateObject;
    private int endTime;
    private int startTime;
    private WindowStartOption startOption = WindowStartOption.DO_NOTHING;
    private WindowEndOption endOption = WindowEndOption.DO_NOTHING;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getJobID() {
        return jobID;
    }

    public void setJobID(long jobID) {
        this.jobID = jobID;
    }

    public DateObject getDateObject() {
        return dateObject;
    }

    public void setDateObject(DateObject dateObject) {
        this.dateObject = dateObject;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }
    
    public WindowStartOption getStartOption() {
        return startOption;
    }
    
    public void setStartOption(WindowStartOption startOption) {
        this.startOption = startOption;
    }
    
    public WindowEndOption getEndOption() {
        return endOption;
    }
    
    public void setEndOption(WindowEndOption endOption) {
        this.endOption = endOption;
    }

    /**
     * Check if the target time is within the time range, taking into account
     * idiosyncracies of dates and times specific to this instance.
     * @param targetCal the date/time to check for inclusion in the reactive range
     * @param calendar the calendar used to determine the (virtual) date
     * @return true if the provided time falls within the reactive range for
     * this instance.
     */
    public boolean isTimeAccepted(Calendar targetCal, CalendarObject calendar) {
        int targetDate;
        boolean isAccepted = false;

        // The date is adjusted by the calendar's virtual day before any date membership check.
        targetDate = calendar.yyyymmdd_AdjustedForVirtualDay(targetCal);
        
        // Without a date object, no time is ever accepted.
        if (dateObject == null) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("DateObject is null in ReactivtyDateObject (" + getId() + ").");
            }
            isAccepted = false;
        } else if (instanceIsSelected(targetCal, targetDate)) {
            isAccepted = true;
        } else if (timeRangeSpansMidnight()) {
            targetDate = dateBefore(targetCal, calendar);
            isAccepted = dateObject.contains(targetDate)
                    && TimeHelper.isWithinRange(targetCal, targetDate,
                    startTime, endTime);
        } else {
            isAccepted = false;
        }

        return isAccepted;
    }

    /**
     * Checks if the calendar object (date/time) has its date selected as one of
     * the reactive instances, and if so, checks that the time of day is within
     * the range for this instance.
     */
    private boolean instanceIsSelected(Calendar targetCal, int targetDate) {
        if (!dateObject.contains(targetDate)) {
            return false;
        }
        return TimeHelper.isWithinRange(targetCal, targetDate, startTime,
                endTime);
    }

    /**
     * Returns the date (yyyymmdd) that is one day before the one provided.
     */
    private int dateBefore(Calendar targetCal, CalendarObject calendar) {

        // Copy and move back one day.
        Calendar adjusted = Calendar.getInstance(targetCal.getTimeZone());
        // clear() then setTimeInMillis() copies the instant into a fresh calendar in the same
        // zone, so the caller's targetCal is not moved.
        adjusted.clear();
        adjusted.setTimeInMillis(targetCal.getTimeInMillis());
        // add() rolls months and years, e.g. 20100701 becomes 20100630.
        adjusted.add(Calendar.DATE, -1);

        // Calculate the date based on that day.
        return calendar.yyyymmdd_AdjustedForVirtualDay(adjusted);
    }

    /**
     * Returns true if the time range for this instance spans midnight, for
     * example, a range from 10pm to 2am.
     */
    private boolean timeRangeSpansMidnight() {
        // Equal start and end times do not count as spanning midnight.
        return (startTime > endTime);
    }
}

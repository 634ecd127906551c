package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.ValidationHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps individual runtimes to their correct week in the month.
 */
public class Runtimes_WeekOfPeriod implements Runtimes {

    // Map contains a mapping between the week of the month and the runtimes of the week.
    // Key 1 means the first week of a month, key 2 the second week of a month, and so on.
    private Map<Integer, Runtimes_Basic> map = new HashMap<Integer, Runtimes_Basic>();

    // Runtimes that only apply in the last week of the month are stored in one field.
    private Runtimes_Basic lastWeekOfPeriodRuntimes;

    /**
     * Week keys are limited to the range 1 to this value. The each-week helpers fill every week in
     * that range, which is five buckets.
     */
    private int maximumWeeksInPeriod = 5;

    // Back reference
    private CalendarObject calendarObject;

    /**
     * Constructs a <code>Runtimes_WeekOfPeriod</code>.
     * 
     * @param calendarObject The owner calendar object of this Runtimes_WeekOfPeriod.
     */
    public Runtimes_WeekOfPeriod(CalendarObject calendarObject) {
        ValidationHelper.checkForNull("Calendar Object", calendarObject);
        this.calendarObject = calendarObject;
    }

    /**
     * Adds a runtime to the specified week. Creates a new set of runtimes for the week if necessary.
     * 
     * @param weekOfPeriod 1 to the maximum weeks in the period.
     * @param runtime The runtime to be added.
     */
    public void addRuntime(int weekOfPeriod, LocalHHMM runtime) {
        // A week outside the range 1 to 5 is rejected before any bucket is created.
        ValidationHelper.validateBounds("Week of period", 1L, this.maximumWeeksInPeriod, weekOfPeriod);
        ValidationHelper.checkForNull("Runtime", runtime);

        // Get the runtimes at the specified week of period value.
        Runtimes_Basic runtimes = map.get(weekOfPeriod);

        // If there are no runtimes for the week, create a new set of runtimes, and then put it in to the map at the
        // appropriate place.
        if (runtimes == null) {

            runtimes = new Runtimes_Basic(this.calendarObject.getDayStart());
            this.map.put(weekOfPeriod, runtimes);
        }

        // Add the new runtime to the list of runtimes at the specified week of period.
        runtimes.addRuntime(runtime);
    }

    /**
     * Adds run time to the week of month that will run ONLY IF THIS IS THE LAST WEEK OF THE MONTH. Creates a new runset
     * if necessary.
     * 
     * @param runtime The runtime to be added.
     */
    public void addLastWeekOfPeriodRuntime(LocalHHMM runtime) {
        ValidationHelper.checkForNull("Runtime", runtime);

        // If the runtimes object is null, instantiate a new Runtimes_Basic.
        if (lastWeekOfPeriodRuntimes == null) {

            // Last-week runtimes are kept apart from the numbered weeks because the last week can
            // be week 4 or week 5, depending on the month.
            this.lastWeekOfPeriodRuntimes = new Runtimes_Basic(calendarObject.getDayStart());
        }

        // Add the runtime to the last week runtimes.
        this.lastWeekOfPeriodRuntimes.addRuntime(runtime);
    }

    /**
     * Adds the specified runtime to all weeks.
     * 
     * @param runtime The runtime to add to each week.
     */
    public void addRuntimeToEachWeek(LocalHHMM runtime) {
        ValidationHelper.checkForNull("Runtime", runtime);

        for (int i = 1; i <= maximumWeeksInPeriod; i++) {

            // This goes through addRuntime, so each week gets its own entry in its own bucket.
            addRuntime(i, runtime);
        }
    }

    /**
     * Add a set of runtimes to all weeks.
     * 
     * @param runtimes The runtimes to add to each week.
     */
    public void addRuntimesToEachWeek(Runtimes_Basic runtimes) {
        ValidationHelper.checkForNull("Runtimes", runtimes);

        for (int i = 1; i <= maximumWeeksInPeriod; i++) {

            addRuntimes(i, runtimes);
        }
    }

    /**
     * Return the first runtime of the day. This also adds the last week of the month runtimes if the
     * consideredScheduledTime is in the last week of the month.
     * 
     * @param consideredScheduledTime The calendar to start from.
     * @param jobInfo The job info which contains information about the job.
     * @return The first runtime of the day, or null if there are no runtimes this day.
     */
    public Calendar firstRuntimeOfDay(Calendar consideredScheduledTime, JobInfo jobInfo) {
        ValidationHelper.checkForNull("Considered Scheduled Time", consideredScheduledTime);

        // Find the week of the month for the considered scheduled time, and put the runtimes for that week into the
        // runtimes object.
        int weekOfMonth = this.calendarObject.weekOfMonth(consideredScheduledTime);
        // A week with no bucket yields null here, and may still be filled in by the last-week
        // runtimes below.
        Runtimes_Basic runtimes = this.map.get(weekOfMonth);

        // Add in the last week run if this is the last week of the month.
        if (isLastWeekOfPeriod(consideredScheduledTime)) {

            // On a last-week date, the numbered-week runtimes and the last-week runtimes both
            // apply. If either side is null, the other is used on its own.
            runtimes = combineRuntimes(runtimes, this.lastWeekOfPeriodRuntimes);
        }

        // If runtimes are null, no runtime today.
        if (runtimes == null) {

            return null;
        }

        // Return the first runtime of the day.
        return runtimes.firstRuntimeOfDay(consideredScheduledTime, jobInfo);
    }

    /**
     * Return the next runtime on the same day. This also adds the last week of the month runtimes if the
     * consideredScheduledTime is in the last week of the month.
     * 
     * @param consideredScheduledTime The calendar to start from.
     * @param jobInfo The job info which contains information about the job.
     * @return The next runtime of the day, or null if there are no runtimes left this day.
     */
    public Calendar nextRuntimeSameDay(Calendar consideredScheduledTime, JobInfo jobInfo) {
        ValidationHelper.checkForNull("Considered Scheduled Time", consideredScheduledTime);

        // Find the week of the month for the considered scheduled time, and put the runtimes for that week into the
        // runtimes object.
        int weekOfMonth = this.calendarObject.weekOfMonth(consideredScheduledTime);
        Runtimes_Basic runtimes = this.map.get(weekOfMonth);

        // Add in the last week run if this is the last week of the month.
        if (isLastWeekOfPeriod(consideredScheduledTime)) {

            // The same merge as in firstRuntimeOfDay keeps the two methods consistent for a
            // last-week date.
            runtimes = combineRuntimes(runtimes, this.lastWeekOfPeriodRuntimes);
        }

        // If runtimes are null, no next runtime today.
        if (runtimes == null) {

            return null;
        }

        // Return the next runtime of the day.
        return runtimes.nextRuntimeSameDay(consideredScheduledTime, jobInfo);
    }

    public boolean isEmpty() {
        // The object is empty only when there are no numbered weeks and no last-week runtimes.
        return (this.map.isEmpty() && this.lastWeekOfPeriodRuntimes == null);
    }

    public String toString() {
        if (this.lastWeekOfPeriodRuntimes == null) {

            return this.map.toString();
        } else {

            // Last-week runtimes are appended with the label "L" after the per-week map.
            return this.map.toString() + ", L=" + this.lastWeekOfPeriodRuntimes;
        }
    }

    /**
     * Helper method to add a set of runtimes to a week.
     * 
     * @param weekOfPeriod Which week to add the runtimes to.
     * @param runtimes The runtimes to add.
     */
    private void addRuntimes(int weekOfPeriod, Runtimes_Basic runtimes) {

        // Runtimes are copied one at a time into the target week's bucket, so the source object is
        // not shared between weeks.
        LocalHHMM[] existingRuntimes = runtimes.getRuntimes();
        for (LocalHHMM runtime : existingRuntimes) {

            addRuntime(weekOfPeriod, runtime);
        }
    }

    /**
     * Checks whether a Calendar is the last week of the month or not.
     * 
     * @param consideredScheduledTime The calendar to be tested.
     * @return True if the calendar is the last week of the month, false otherwise.
     */
    private boolean isLastWeekOfPeriod(Calendar consideredScheduledTime) {

        return (this.calendarObject.isLastWeekOfMonth(consideredScheduledTime));
    }

    /**
     * Returns a runtimes object containing all runtimes from both given runtimes objects.
     * 
     * @param runtimes1 The first Runtimes object to be combined.
     * @param runtimes2 The second Runtimes object to be combined.
     * @return The combined Runtimes_Basic object w/ all of the runtimes from both objects.
     */
    private Runtimes_Basic combineRuntimes(Runtimes_Basic runtimes1, Runtimes_Basic runtimes2) {

        // If any one of the runtimes_Basics is null, return the other.
        if (runtimes1 == null) {
            // Returning the non-null argument as it is avoids allocating a new object when only
            // one source applies.
            return runtimes2;
        } else if (runtimes2 == null) {
            return runtimes1;
        }

        // Instantiate a new set of run times and add the runs from the first and second runtimes into it.
        Runtimes_Basic combinedRuntimes = new Runtimes_Basic(this.calendarObject.getDayStart());

        // Go through and add the first set of run times to the combinedRuntimes object.
        LocalHHMM[] existingRuntimes = runtimes1.getRuntimes();
        for (LocalHHMM runtime : existingRuntimes) {

            combinedRuntimes.addRuntime(runtime);
        }

        // Do the same for the second set of runtimes.
        existingRuntimes = runtimes2.getRuntimes();
        for (LocalHHMM runtime : existingRuntimes) {

            combinedRuntimes.addRuntime(runtime);
        }

        // Return the combinedruntimes_Basic.
        return combinedRuntimes;
    }
}

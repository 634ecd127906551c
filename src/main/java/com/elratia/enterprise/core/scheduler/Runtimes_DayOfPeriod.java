package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.ValidationHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps individual runtimes to their corresponding days within a period. Similar to {@link Runtimes_DayOfWeek}, the
 * runtimes can be assigned to specific days counted from the beginning of the period or from the end of the period.
 * Days counted from the end of the period are stored under the negated relative day. If a particular day of the period
 * doesn't map to a day in the considered period, no runtimes will be associated with that day.
 */
public class Runtimes_DayOfPeriod implements Runtimes {

    // Contains a map of PeriodType to a map of Day Number to Runtimes_Basic.
    // Several period types may each have runtimes for the considered day, and all of them might get used in
    // a particular instance. A Runtimes_Basic object is needed to combine all possibly used runtimes from all
    // period types into a single object to find the correct next runtime.
    //
    // Map<PeriodType, Map<Integer day, Runtimes_Basic>>
    private Map<CalendarObject.PeriodType, Map<Integer, Runtimes_Basic>> periodTypeMap =
        new HashMap<CalendarObject.PeriodType, Map<Integer, Runtimes_Basic>>();

    // Back reference
    private CalendarObject calendarObject;

    // Specify whether DayOfPeriod is a calendar day or a working day.
    private CalendarObject.DayType dayType;

    /**
     * Constructs an empty <code>Runtimes_DayOfPeriod</code>.
     * 
     * @param calendarObject The owner calendar object of this runtimes_dayOfPeriod.
     * @param dayType Specifies whether this runtime is for a calendar day or a business day.
     */
    public Runtimes_DayOfPeriod(CalendarObject calendarObject, CalendarObject.DayType dayType) {
        // Both references are checked up front so a null fails here instead of later, during
        // lookups or when a Runtimes_Basic is created.
        ValidationHelper.checkForNull("Calendar Object", calendarObject);
        ValidationHelper.checkForNull("Day Type", dayType);
        this.calendarObject = calendarObject;
        this.dayType = dayType;
    }

    /**
     * Adds a runtime to the period type map under the given period type and relative day. Days counted from the end
     * of a period are expected as negative relative days.
     * 
     * @param periodType The period type the relative day belongs to.
     * @param relativeDay The relative day within the period.
     * @param runtime The runtime of the day.
     */
    public void addRuntime(CalendarObject.PeriodType periodType, int relativeDay, LocalHHMM runtime) {
        ValidationHelper.checkForNull("Period Type", periodType);
        ValidationHelper.checkForNull("Runtime", runtime);

        // Per-period-type maps are created lazily, so a period type only has an entry once a
        // runtime has been added for it.
        Map<Integer, Runtimes_Basic> runtimesByDayMap = this.periodTypeMap.get(periodType);

        if (runtimesByDayMap == null) {
            runtimesByDayMap = new HashMap<Integer, Runtimes_Basic>();
            periodTypeMap.put(periodType, runtimesByDayMap);
        }

        // Several runtimes for the same period type and relative day accumulate in one
        // Runtimes_Basic instead of replacing each other.
        Runtimes_Basic runtimesForDay = runtimesByDayMap.get(relativeDay);

        if (runtimesForDay == null) {
            // Each new day bucket uses the owner's day start, so its runtimes are ordered against
            // the same day boundary as every other bucket.
            runtimesForDay = new Runtimes_Basic(calendarObject.getDayStart());
            runtimesByDayMap.put(relativeDay, runtimesForDay);
        }

        runtimesForDay.addRuntime(runtime);
    }

    /**
     * Returns the first runtime of the day, or null if there are no runtimes associated with this day.
     * 
     * @param consideredScheduledTime The calendar to start from.
     * @param jobInfo The job info which contains important information about the job.
     * @return The calendar with the first run time.
     */
    public Calendar firstRuntimeOfDay(Calendar consideredScheduledTime, JobInfo jobInfo) {
        ValidationHelper.checkForNull("Considered Scheduled Time", consideredScheduledTime);

        Runtimes_Basic runtimesForDay = null;

        // Grab the runtimes_Basic object for each relative day (day from begin, day from end) for each period type
        // and add them together. This results in a single runtimes_basic object that can be searched for the first
        // runtime of the day.
        for (CalendarObject.PeriodType periodType : CalendarObject.PeriodType.values()) {

            // Runtimes stored for the day counted from the beginning of the period are merged in
            // for every period type, because any of them may apply to the same date.
            runtimesForDay = combineRuntimes(
                runtimesForDay,
                runtimesForRelativeDay(calendarObject.relativeDayFromBeginOfPeriod(consideredScheduledTime, periodType,
                    dayType), periodType));

            // Days counted from the end are stored as negative keys, so the distance from the end
            // is negated before the lookup; for example, a distance of 1 is looked up under key
            // -1.
            runtimesForDay = combineRuntimes(
                runtimesForDay,
                runtimesForRelativeDay(-(calendarObject.relativeDayFromEndOfPeriod(consideredScheduledTime, periodType,
                    dayType)), periodType));
        }
        // Null means no period type had runtimes for either the begin-relative or the end-relative
        // day, so this date has no runtime.
        if (runtimesForDay == null) {

            return null;
        }

        // Ask the combined Runtimes_Basic object for the first runtime of the considered day.
        return runtimesForDay.firstRuntimeOfDay(consideredScheduledTime, jobInfo);
    }

    /**
     * Like firstRuntimeOfDay, but takes a calendar and returns the next runtime for that same day.
     * 
     * @param consideredScheduledTime The calendar for which the next runtime needs to be found.
     * @param jobInfo The Job Information, this holds important information about the job.
     * @return The next runtime for that day.
     */
    public Calendar nextRuntimeSameDay(Calendar consideredScheduledTime, JobInfo jobInfo) {
        ValidationHelper.checkForNull("Considered Scheduled Time", consideredScheduledTime);

        Runtimes_Basic runtimesForDay_Basic = null;

        // Grab the runtimes_Basic object for each relative day (day from begin, day from end) for each period type
        // and add them together. This results in a single runtimes_basic object that can be searched for the next
        // runtime for the same day.
        for (CalendarObject.PeriodType periodType : CalendarObject.PeriodType.values()) {

            // The lookups here mirror firstRuntimeOfDay, so the same set of runtimes is searched
            // when looking for the next runtime.
            runtimesForDay_Basic = combineRuntimes(
                runtimesForDay_Basic,
                runtimesForRelativeDay(calendarObject.relativeDayFromBeginOfPeriod(consideredScheduledTime, periodType,
                    dayType), periodType));

            // The end-relative lookup is negated here too, to match how addRuntime expects
            // end-of-period days to be stored.
            runtimesForDay_Basic = combineRuntimes(
                runtimesForDay_Basic,
                runtimesForRelativeDay(-(calendarObject.relativeDayFromEndOfPeriod(consideredScheduledTime, periodType,
                    dayType)), periodType));
        }

        // If the combined runtime object for the relative day in this period is null, then there are no runtimes.
        if (runtimesForDay_Basic == null) {

            return null;
        }

        // Ask the combined runtime object for the next runtime of the considered day.
        return runtimesForDay_Basic.nextRuntimeSameDay(consideredScheduledTime, jobInfo);
    }

    /**
     * The map only gains entries through addRuntime, which always adds a runtime, so a non-empty
     * map means at least one runtime exists.
     */
    public boolean isEmpty() {
        return this.periodTypeMap.isEmpty();
    }

    public String toString() {
        return this.periodTypeMap.toString();
    }

    /**
     * Returns a Runtimes_Basic that contains the union of 2 runtimes_Basic's. If either runtimes_Basic is null, return
     * the other.
     * 
     * @param runtimesForDay1 The first Runtimes_Basic object to combine.
     * @param runtimesForDay2 The second Runtimes_Basic object to combine.
     * @return The combined runtimes.
     */
    private Runtimes_Basic combineRuntimes(Runtimes_Basic runtimesForDay1, Runtimes_Basic runtimesForDay2) {

        // If either of the 2 runtimes_Basic is null, return the other one.
        if (runtimesForDay1 == null) {
            // Returning the other argument unchanged means that, when only one bucket matches, the
            // stored object itself is returned instead of a copy.
            return runtimesForDay2;
        }

        if (runtimesForDay2 == null) {
            return runtimesForDay1;
        }

        // Both non-null inputs are copied into a new object, so the stored buckets are never
        // modified while the runtimes are being combined.
        Runtimes_Basic combinedRuntimes = new Runtimes_Basic(calendarObject.getDayStart());

        // First add the first runtimes_Basic's runtimes
        LocalHHMM[] existingRuntimes = runtimesForDay1.getRuntimes();
        for (LocalHHMM runtime : existingRuntimes) {
            combinedRuntimes.addRuntime(runtime);
        }

        // Now add the second runtimes_Basic's runtimes
        existingRuntimes = runtimesForDay2.getRuntimes();
        for (LocalHHMM runtime : existingRuntimes) {
            combinedRuntimes.addRuntime(runtime);
        }

        return combinedRuntimes;
    }

    /**
     * Gets the Runtimes_Basic object that corresponds to a relative day in a periodType Map.
     * 
     * @param relativeDay The relative day which acts as the specific day to be looking for.
     * @param periodType The period type.
     * @return The runtimes for the relative day and period type, null if there are no runtimes found.
     */
    private Runtimes_Basic runtimesForRelativeDay(int relativeDay, CalendarObject.PeriodType periodType) {

        // Only look up the day if there are runtimes for this period type
        Map<Integer, Runtimes_Basic> runtimesByDayMap = this.periodTypeMap.get(periodType);
        // A period type with no entry is treated the same as a day with no runtimes.
        if (runtimesByDayMap != null) {

            return runtimesByDayMap.get(relativeDay);
        }
        return null;
    }
}

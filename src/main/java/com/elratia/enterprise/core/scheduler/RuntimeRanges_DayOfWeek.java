/*
 * Keeps runtime ranges per weekday, keyed by the DayOfWeek that the shared CalendarObject assigns
 * to a date. A weekday starts absent and becomes a RuntimeRanges_Basic when only every-week ranges
 * are added. It is replaced by a RuntimeRanges_WeekOfPeriod when a numbered-week or last-week
 * range arrives, with the earlier every-week ranges carried over. contains and
 * hasNoRuntimeRangesDefinedForDate first resolve the date's weekday, then consult only that day's
 * entry.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.scheduler.CalendarObject.DayOfWeek;
import com.elratia.enterprise.core.scheduler.Runtimes_DayOfWeek.RunCode;

import java.util.Calendar;
import java.util.EnumMap;
import java.util.Map;

public class RuntimeRanges_DayOfWeek implements RuntimeRanges {

    private CalendarObject calendarObject;
    /**
     * EnumMap iterates in DayOfWeek declaration order, which fixes toString's order. An absent key
     * means the weekday has no ranges.
     */
    private Map<DayOfWeek, RuntimeRanges> map = new EnumMap<DayOfWeek, RuntimeRanges>(DayOfWeek.class);

    public RuntimeRanges_DayOfWeek(CalendarObject calendarObject) {
        ValidationHelper.checkForNull("Calendar Object", calendarObject);

        this.calendarObject = calendarObject;
    }

    public void addRuntimeRange(DayOfWeek dayOfWeek, RunCode runCode, TimeRange timeRange) {
        ValidationHelper.checkForNull("Day of week", dayOfWeek);
        ValidationHelper.checkForNull("Run code", runCode);
        ValidationHelper.checkForNull("Runtime Range", timeRange);

        RuntimeRanges ranges = map.get(dayOfWeek);

        switch (runCode) {
            // NEVER adds nothing and leaves an absent day absent, so that day still reports no
            // ranges defined. The time range must still be non-null because the checks above run
            // first.
            case NEVER:
                break;
            case EVERY_WEEK:
                if (ranges == null) {
                    ranges = new RuntimeRanges_Basic();
                    map.put(dayOfWeek, ranges);
                }
                // Once a day has been upgraded to week-of-period ranges, an every-week range goes
                // into each week there instead of a basic list.
                if (ranges instanceof RuntimeRanges_Basic) {
                    ((RuntimeRanges_Basic) ranges).addRuntimeRange(timeRange);
                } else {
                    ((RuntimeRanges_WeekOfPeriod) ranges).addRuntimeRangeToEachWeek(timeRange);
                }
                break;
            case LAST_WEEK:
                if (ranges == null) {
                    ranges = new RuntimeRanges_WeekOfPeriod(calendarObject);
                    map.put(dayOfWeek, ranges);
                }
                if (ranges instanceof RuntimeRanges_WeekOfPeriod) {
                    ((RuntimeRanges_WeekOfPeriod) ranges).addLastWeekOfPeriodRuntimeRange(timeRange);
                } else {
                    // Upgrade: copies the day's existing basic ranges into every week of a new
                    // holder, adds the last-week range, and replaces the map entry.
                    RuntimeRanges_Basic basicRanges = (RuntimeRanges_Basic) ranges;
                    RuntimeRanges_WeekOfPeriod weekOfPeriod = new RuntimeRanges_WeekOfPeriod(calendarObject);
                    weekOfPeriod.addRuntimeRangesToEachWeek(basicRanges);
                    weekOfPeriod.addLastWeekOfPeriodRuntimeRange(timeRange);
                    map.put(dayOfWeek, weekOfPeriod);
                }
                break;
            default:
                if (ranges == null) {
                    ranges = new RuntimeRanges_WeekOfPeriod(calendarObject);
                    map.put(dayOfWeek, ranges);
                }
                // Runs before the type check, so a code outside WEEK1 to WEEK5 throws
                // IllegalArgumentException after a fresh empty holder may already have been put in
                // the map.
                int week = extractWeekFromRunCode(runCode);
                if (ranges instanceof RuntimeRanges_WeekOfPeriod) {
                    ((RuntimeRanges_WeekOfPeriod) ranges).addRuntimeRange(week, timeRange);
                } else {
                    // E.g. for MONDAY, EVERY_WEEK 09:00-12:00 followed by WEEK2 14:00-15:00 leaves
                    // a week-of-period holder with the morning range in each week and the
                    // afternoon range in week 2.
                    RuntimeRanges_Basic basicRanges = (RuntimeRanges_Basic) ranges;
                    RuntimeRanges_WeekOfPeriod weekOfPeriod = new RuntimeRanges_WeekOfPeriod(calendarObject);
                    weekOfPeriod.addRuntimeRangesToEachWeek(basicRanges);
                    weekOfPeriod.addRuntimeRange(week, timeRange);
                    map.put(dayOfWeek, weekOfPeriod);
                }
                break;
        }
    }

    public boolean contains(Calendar date) {
        ValidationHelper.checkForNull("Date/Time", date);

        DayOfWeek dayOfWeek = calendarObject.dayOfWeek(date);

        RuntimeRanges ranges = map.get(dayOfWeek);

        // A weekday with no entry never contains a time. Otherwise the whole date, not just its
        // weekday, is handed to that day's holder.
        return (ranges != null) && ranges.contains(date);
    }

    public boolean hasNoRuntimeRangesDefinedForDate(Calendar date) {
        ValidationHelper.checkForNull("Date/Time", date);

        DayOfWeek dayOfWeek = calendarObject.dayOfWeek(date);

        // True for a weekday never given a non-NEVER range, even when other weekdays have ranges.
        return (map.get(dayOfWeek) == null);
    }

    public boolean isEmpty() {
        // Stays empty while only NEVER rows have been added.
        return map.isEmpty();
    }

    @Override
    public String toString() {
        return map.toString();
    }

    /**
     * Maps WEEK1 to WEEK5 onto 1 to 5; any other code, such as LAST_WEEK, is rejected.
     */
    private int extractWeekFromRunCode(RunCode code) {
        switch (code) {
            case WEEK1:
                return 1;
            case WEEK2:
                return 2;
            case WEEK3:
                return 3;
            case WEEK4:
                return 4;
            case WEEK5:
                return 5;
            default:
                throw new IllegalArgumentException(MessageUtil.formatMsg("Unable to extract a week number from RunCode {0}.", new Object[] {code}));
        }
    }
}

/*
 * Keeps a growable array of time ranges that apply on every day and tests a Calendar's hour and
 * minute against each one. Ranges are appended in insertion order. getRuntimeRanges and toString
 * sort the filled part in place before copying it out. The date-specific query ignores the date.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.ValidationHelper;

import java.util.Arrays;
import java.util.Calendar;

public class RuntimeRanges_Basic implements RuntimeRanges {

    private TimeRange[] ranges;
    /**
     * Count of filled slots; array positions at or beyond size are unused.
     */
    private int size;

    public RuntimeRanges_Basic() {
        ranges = new TimeRange[1];
    }

    public RuntimeRanges_Basic(TimeRange range) {
        ValidationHelper.checkForNull("Runtime Range", range);

        ranges = new TimeRange[1];
        addRuntimeRange(range);
    }

    public TimeRange[] getRuntimeRanges() {
        // Sorts the backing array in place by TimeRange's natural order, so later calls to
        // contains also see the sorted order.
        Arrays.sort(ranges, 0, size);
        TimeRange[] rangesCopy = new TimeRange[size];

        for (int i = 0; i < size; i++) {
            rangesCopy[i] = ranges[i];
        }

        return rangesCopy;
    }

    public void addRuntimeRange(TimeRange range) {
        ValidationHelper.checkForNull("Runtime Range", range);

        ensureCapacityForAdd();
        ranges[size++] = range;
    }

    private void ensureCapacityForAdd() {
        if (size == ranges.length) {
            TimeRange[] oldranges = ranges;
            // Grows by half plus one, so capacity goes 1, 2, 4, 7 as ranges are added.
            ranges = new TimeRange[size * 3 / 2 + 1];
            System.arraycopy(oldranges, 0, ranges, 0, size);
        }
    }

    public boolean contains(Calendar date) {
        ValidationHelper.checkForNull("Date/Time", date);

        // Converted once, then each range is tried until the first match.
        int hhmm = toHHMM(date);

        for (int i = 0; i < size; i++) {
            if (ranges[i].contains(hhmm)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Encodes hour and minute as one number, e.g. 14:05 becomes 1405. Seconds are dropped, so
     * 12:00:59 counts as 12:00.
     */
    private int toHHMM(Calendar date) {
        int hh = date.get(Calendar.HOUR_OF_DAY);
        int mm = date.get(Calendar.MINUTE);
        return (hh * 100) + mm;
    }

    public boolean isEmpty() {
        return (size == 0);
    }

    /**
     * The same ranges apply to every day, so this is true only when no range has been added.
     */
    public boolean hasNoRuntimeRangesDefinedForDate(Calendar date) {
        return isEmpty();
    }

    @Override
    public String toString() {
        return Arrays.toString(getRuntimeRanges());
    }

}

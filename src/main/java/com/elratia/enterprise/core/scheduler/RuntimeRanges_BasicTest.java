/*
 * JUnit 3 tests for RuntimeRanges_Basic covering construction, adding, containment at range
 * boundaries, emptiness and sorted string output. setUp gives each test a new empty instance.
 */
package com.elratia.enterprise.core.scheduler;

import java.util.Calendar;
import java.util.GregorianCalendar;

import junit.framework.TestCase;

public class RuntimeRanges_BasicTest extends TestCase {

    private RuntimeRanges_Basic ranges;

    public RuntimeRanges_BasicTest(String title) {
        super(title);
    }

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        ranges = new RuntimeRanges_Basic();
    }

    @Override
    protected void tearDown() throws Exception {
        ranges = null;
        super.tearDown();
    }

    public void testConstructor() {
        TimeRange range = new TimeRange(new LocalHHMM(9, 0), new LocalHHMM(12, 0));

        ranges = new RuntimeRanges_Basic(range);

        // getRuntimeRanges copies exactly size elements, so the length is 1 rather than the
        // backing array's capacity.
        TimeRange[] realRanges = ranges.getRuntimeRanges();
        assertEquals(1, realRanges.length);
        assertEquals(range, realRanges[0]);
    }

    public void testAddRuntimeRange() {
        TimeRange range = new TimeRange(new LocalHHMM(9, 0), new LocalHHMM(12, 0));

        ranges.addRuntimeRange(range);

        TimeRange[] realRanges = ranges.getRuntimeRanges();
        assertEquals(1, realRanges.length);
        assertEquals(range, realRanges[0]);
    }

    public void testContains() {
        TimeRange range = new TimeRange(new LocalHHMM(9, 0), new LocalHHMM(12, 0));
        ranges.addRuntimeRange(range);

        // Keeps today's date and current seconds. Only hour and minute are changed below, which is
        // all toHHMM reads.
        Calendar date = new GregorianCalendar();

        date.set(Calendar.HOUR_OF_DAY, 6);
        date.set(Calendar.MINUTE, 30);
        assertFalse(ranges.contains(date));

        date.set(Calendar.HOUR_OF_DAY, 9);
        date.set(Calendar.MINUTE, 0);
        // 09:00 encodes to 900, the range start, so the start bound is inclusive.
        assertTrue(ranges.contains(date));

        date.set(Calendar.HOUR_OF_DAY, 10);
        date.set(Calendar.MINUTE, 30);
        assertTrue(ranges.contains(date));

        date.set(Calendar.HOUR_OF_DAY, 12);
        date.set(Calendar.MINUTE, 0);
        assertTrue(ranges.contains(date));

        // 12:01 encodes to 1201, one past the 1200 end that passed just above, so the end is
        // inclusive only to the minute.
        date.set(Calendar.HOUR_OF_DAY, 12);
        date.set(Calendar.MINUTE, 1);
        assertFalse(ranges.contains(date));
    }

    public void testIsEmpty() {
        assertTrue(ranges.isEmpty());

        ranges.addRuntimeRange(new TimeRange(new LocalHHMM(9, 0), new LocalHHMM(12, 0)));

        assertFalse(ranges.isEmpty());
    }

    public void testHasNoRuntimeRangesDefinedForDate() {
        GregorianCalendar date = new GregorianCalendar();

        // The current date is irrelevant here; the basic implementation reports emptiness whatever
        // date is passed.
        assertTrue(ranges.hasNoRuntimeRangesDefinedForDate(date));

        ranges.addRuntimeRange(new TimeRange(new LocalHHMM(9, 0), new LocalHHMM(12, 0)));

        assertFalse(ranges.hasNoRuntimeRangesDefinedForDate(date));
    }

    public void testToString() {
        ranges.addRuntimeRange(new TimeRange(new LocalHHMM(9, 0), new LocalHHMM(12, 0)));

        // Each range prints as zero-padded HH:MM - HH:MM, and Arrays.toString wraps the list in
        // brackets.
        assertEquals("[09:00 - 12:00]", ranges.toString());

        ranges.addRuntimeRange(new TimeRange(new LocalHHMM(14, 15), new LocalHHMM(15, 45)));

        // The two ranges are joined by a comma and space in start-time order.
        assertEquals("[09:00 - 12:00, 14:15 - 15:45]", ranges.toString());
    }
}

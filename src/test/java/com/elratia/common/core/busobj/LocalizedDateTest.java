package com.elratia.common.core.busobj;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import junit.framework.TestCase;

/**
 * correctTime turns a date made from a system's wall clock as if it were this JVM's into the
 * instant that the same wall clock shows in the system's time zone.
 */
public class LocalizedDateTest extends TestCase {

    protected void tearDown() {
        // The local time zone is static state, so it is cleared after the test.
        LocalizedDate.setLocalTimeZone(null);
    }

    public void testCorrectTimeKeepsTheWallClockOfTheLocalTimeZone() {
        TimeZone here = TimeZone.getDefault();
        // Picks a zone whose raw offset differs from this JVM's, so the correction has to move the
        // time: GMT+0500, or GMT-0300 when the JVM is already at 5 hours (5 * 3600000 ms).
        TimeZone there = TimeZone.getTimeZone(here.getRawOffset() == 5 * 3600000 ? "GMT-0300" : "GMT+0500");
        LocalizedDate.setLocalTimeZone(there);

        LocalizedDate date = new LocalizedDate(1300000000000L);
        SimpleDateFormat hereFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String wallClock = hereFormat.format(date);
        LocalizedDate.correctTime(date);

        SimpleDateFormat thereFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        thereFormat.setTimeZone(there);
        assertEquals(wallClock, thereFormat.format(date));
        assertFalse(date.getTime() == 1300000000000L);
    }
}

package com.elratia.enterprise.core.util;

import java.util.Calendar;

/**
 * Reduces timestamps (milliseconds) to the keys of the rollup tables: the start of the day, in the
 * server's time zone, or the start of the quarter hour.
 */
public final class DateConverter {

    /** Length of the time chunks of the start and end rollup. */
    public static final long CHUNK_MILLIS = 15 * 60 * 1000L;

    private DateConverter() {
    }

    /** The first millisecond of the server-local day that holds the timestamp. */
    public static long calculateDay(long timestamp) {
        // Calendar.getInstance uses the JVM default zone, so the day boundary follows that zone.
        // On a daylight-saving change the day is 23 or 25 hours long.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /** The day a purge cutoff is compared with: rows of earlier days are older than the cutoff. */
    public static long getCompDay(long timestamp) {
        return calculateDay(timestamp);
    }

    /** The start of the quarter hour that holds the timestamp. */
    public static long calculateTime(long timestamp) {
        // floorMod also rounds negative timestamps down: 1000000 gives 900000, and -1 gives
        // -900000.
        return timestamp - Math.floorMod(timestamp, CHUNK_MILLIS);
    }

    /** The timestamp with its milliseconds dropped. */
    public static long getDateWithoutMillis(long timestamp) {
        // 1500 gives 1000, and -1 gives -1000.
        return timestamp - Math.floorMod(timestamp, 1000L);
    }
}

package com.elratia.enterprise.core.busobj;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time windows of reactivity and special instances: dates are packed as yyyymmdd and times of day
 * as HHmm; the end minute counts in full.
 */
public final class TimeHelper {

    /** The last minute of a day, as HHmm. */
    public static final int END_OF_DAY_TIME = 2359;

    private static final String PATTERN = "M/d/yy h:mm:ss a z";

    private TimeHelper() {
    }

    /**
     * True when the calendar's instant lies in the window that opens on currentDate (yyyymmdd) at
     * startTime (HHmm) and closes at the end of the minute endTime. An end before the start means
     * the window closes on the next day. A null calendar is never in range.
     */
    public static boolean isWithinRange(Calendar cal, int currentDate, int startTime, int endTime) {
        if (cal == null) {
            return false;
        }
        Calendar start = Calendar.getInstance(cal.getTimeZone());
        start.clear();
        start.set(currentDate / 10000, (currentDate / 100) % 100 - 1, currentDate % 100, startTime / 100, startTime % 100, 0);

        Calendar end = Calendar.getInstance(cal.getTimeZone());
        end.clear();
        end.set(currentDate / 10000, (currentDate / 100) % 100 - 1, currentDate % 100, endTime / 100, endTime % 100, 0);
        if (endTime < startTime) {
            end.add(Calendar.DAY_OF_MONTH, 1);
        }
        end.add(Calendar.MINUTE, 1);

        long when = cal.getTimeInMillis();
        return when >= start.getTimeInMillis() && when < end.getTimeInMillis();
    }

    /**
     * As isWithinRange(Calendar, int, int, int); besides, an instant before movedFromDateTime (when
     * it is not 0) is out of range.
     */
    public static boolean isWithinRange(Calendar cal, long movedFromDateTime, int currentDate, int startTime, int endTime) {
        if (cal == null) {
            return false;
        }
        if (movedFromDateTime != 0 && cal.getTimeInMillis() < movedFromDateTime) {
            return false;
        }
        return isWithinRange(cal, currentDate, startTime, endTime);
    }

    public static String formatDate(Calendar cal) {
        return formatDate(cal.getTimeInMillis(), cal.getTimeZone());
    }

    public static String formatDate(Calendar cal, TimeZone timeZone) {
        return formatDate(cal.getTimeInMillis(), timeZone);
    }

    public static String formatDate(Date date) {
        return formatDate(date.getTime(), TimeZone.getDefault());
    }

    public static String formatDate(Date date, TimeZone timeZone) {
        return formatDate(date.getTime(), timeZone);
    }

    public static String formatDate(long millis) {
        return formatDate(millis, TimeZone.getDefault());
    }

    /** Formats as "7/26/10 12:00:00 PM CDT"; 0 gives "** Zero Time **". */
    public static String formatDate(long millis, TimeZone timeZone) {
        if (millis == 0) {
            return "** Zero Time **";
        }
        SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.US);
        format.setTimeZone(timeZone);
        return format.format(new Date(millis));
    }
}

package com.elratia.enterprise.core.busobj;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time windows of reactivity and special instances: dates are packed as yyyymmdd and times of day
 * as HHmm, compared as wall-clock values.
 */
public final class TimeHelper {

    /** The last minute of a day, as HHmm. */
    public static final int END_OF_DAY_TIME = 2359;

    private static final String PATTERN = "M/d/yy h:mm:ss a z";

    private TimeHelper() {
    }

    /**
     * True when the calendar's wall-clock date and time (in its own zone) lie in the window that
     * opens on currentDate (yyyymmdd) at startTime (HHmm) and closes at endTime, both ends
     * included; an end of HH59 takes in that whole minute. An end before the start means the
     * window closes on the next day. A null calendar is never in range.
     */
    public static boolean isWithinRange(Calendar cal, int currentDate, int startTime, int endTime) {
        return isWithinRange(cal, 0, currentDate, startTime, endTime);
    }

    /**
     * As isWithinRange(Calendar, int, int, int), but when movedFromDateTime (yyyymmddHHmm) is not
     * 0 that date and time is tested instead of the calendar's: a run moved from it is judged by
     * the time it was moved from.
     */
    public static boolean isWithinRange(Calendar cal, long movedFromDateTime, int currentDate, int startTime, int endTime) {
        if (cal == null) {
            return false;
        }
        // Date and time packed as yyyymmddHHmmssSSS, so wall-clock values compare as numbers.
        long when;
        if (movedFromDateTime != 0) {
            // A moved-from value such as 201007261600 becomes 20100726160000000, with seconds and
            // milliseconds taken as zero.
            when = movedFromDateTime * 100000L;
        } else {
            // For example, 26 July 2010 at 12:00:00.000 packs to 20100726120000000. The largest
            // values stay near 2e16, well inside a long.
            when = ((cal.get(Calendar.YEAR) * 10000L + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DAY_OF_MONTH)) * 10000L
                    + cal.get(Calendar.HOUR_OF_DAY) * 100 + cal.get(Calendar.MINUTE)) * 100000L
                    + cal.get(Calendar.SECOND) * 1000 + cal.get(Calendar.MILLISECOND);
        }
        int endDate = currentDate;
        if (endTime < startTime) {
            // The next day is found through a calendar so that month and year ends roll over:
            // 20101231 gives 20110101. The month is zero-based, hence the -1.
            Calendar next = new GregorianCalendar(currentDate / 10000, (currentDate / 100) % 100 - 1, currentDate % 100);
            next.add(Calendar.DAY_OF_MONTH, 1);
            endDate = next.get(Calendar.YEAR) * 10000 + (next.get(Calendar.MONTH) + 1) * 100 + next.get(Calendar.DAY_OF_MONTH);
        }
        long start = (currentDate * 10000L + startTime) * 100000L;
        // An end of HH59 gets 59999 ms added, so 2359 admits up to 23:59:59.999. Any other end
        // admits only its first instant: 1500 includes 15:00:00.000 but not 15:00:00.001.
        long end = (endDate * 10000L + endTime) * 100000L + (endTime % 100 == 59 ? 59999 : 0);
        return when >= start && when <= end;
    }

    public static String formatDate(Calendar cal) {
        // The Calendar overload formats in the calendar's own zone; the Date and long overloads
        // without a zone use the JVM default.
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
        // A new formatter per call, since SimpleDateFormat is not thread-safe. Locale.US keeps
        // AM/PM and zone names in English.
        SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.US);
        format.setTimeZone(timeZone);
        return format.format(new Date(millis));
    }
}

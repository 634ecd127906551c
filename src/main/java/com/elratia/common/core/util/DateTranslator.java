package com.elratia.common.core.util;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Date and time formatting and the packed numeric forms used by the IBM i and by monitor time windows.
 */
public class DateTranslator {

    /**
     * A long, so days * MILLIS_PER_DAY is computed in long arithmetic and does not overflow int.
     */
    private static final long MILLIS_PER_DAY = 24L * 60L * 60L * 1000L;

    private DateTranslator() {
    }

    /**
     * The time (epoch milliseconds) that lies the given number of days before now.
     */
    public static long getDaysOldAsMilliseconds(int days) {
        return System.currentTimeMillis() - days * MILLIS_PER_DAY;
    }

    public static String formatDateTime(Date date) {
        // A new formatter on each call, since SimpleDateFormat must not be shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    public static String formatDateTimeWithTZ(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z").format(date);
    }

    public static String formatShortDate(Date date) {
        return DateFormat.getDateInstance(DateFormat.SHORT).format(date);
    }

    public static String formatTime(Date date) {
        return DateFormat.getTimeInstance(DateFormat.MEDIUM).format(date);
    }

    /**
     * Elapsed milliseconds as [d days ]HH:mm:ss.
     */
    public static String formatElapsedTime(long millis) {
        long seconds = millis / 1000;
        long days = seconds / 86400;
        seconds %= 86400;
        // After the modulo, hours are always below 24: 90061000 ms gives "1 days 01:01:01".
        String hms = String.format("%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
        return days > 0 ? days + " days " + hms : hms;
    }

    /**
     * The time of day as the number HHMM (e.g. "930" for 09:30, "1700" for 17:00), local time zone.
     */
    public static String packTime(Date date) {
        return packTime(date, TimeZone.getDefault());
    }

    /**
     * The time of day in the given time zone as the number HHMM.
     */
    public static String packTime(Date date, TimeZone timeZone) {
        Calendar cal = new GregorianCalendar(timeZone);
        cal.setTime(date);
        // No leading zero, so the result has one to four digits: 00:05 gives "5", 09:30 gives
        // "930".
        return String.valueOf(cal.get(Calendar.HOUR_OF_DAY) * 100 + cal.get(Calendar.MINUTE));
    }

    /**
     * The date in IBM i CYYMMDD form (C 0 = 19xx, 1 = 20xx).
     */
    public static String packDate(Date date) {
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        int year = cal.get(Calendar.YEAR);
        // For example, year 2024 gives C=1 and YY=24.
        return String.format("%d%02d%02d%02d", (year - 1900) / 100, year % 100, cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Reads CYYMMDD followed by an optional HHMM or HHMMSS time; null when blank or not readable.
     */
    public static Date unpackDate(String packed) {
        // Seven digits are needed for the CYYMMDD part; shorter text gives null.
        if (packed == null || packed.trim().length() < 7) {
            return null;
        }
        String s = packed.trim();
        try {
            int date = Integer.parseInt(s.substring(0, 7));
            // Padding is on the right, so an HHMM time needs four digits: "0930" reads as
            // 09:30:00. Digits beyond six are dropped.
            String time = (s.substring(7) + "000000").substring(0, 6);
            return Convert.getDate(date, Integer.parseInt(time));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static Date unpackDate(String date, String time) {
        // The two parts are joined as text, so the date must be the full seven digits or the time
        // digits shift into it.
        return unpackDate((date == null ? "" : date.trim()) + (time == null ? "" : time.trim()));
    }

    /**
     * Epoch milliseconds as the UTC number yyyyMMddHHmmss.
     */
    public static BigDecimal getBigDecimalFromDate(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
        // Formatted in UTC so the number does not depend on the local time zone.
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return new BigDecimal(f.format(new Date(millis)));
    }

    /**
     * The UTC number yyyyMMddHHmmss as a Date.
     */
    public static Date getDateFromBigDecimal(BigDecimal value) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Strict parsing, so an impossible field such as month 13 throws instead of rolling over.
        f.setLenient(false);
        try {
            // Zero-padded to 14 digits; any fractional part of the value is dropped by longValue.
            return f.parse(String.format("%014d", value.longValue()));
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a yyyyMMddHHmmss timestamp: " + value, e);
        }
    }
}

package com.elratia.common.core.busobj;

import java.util.TimeZone;

/**
 * A date read from a system whose clock runs in another time zone than this JVM's: correctTime
 * moves such a value to the instant it means there.
 */
public class LocalizedDate extends java.sql.Date {
    private static final long serialVersionUID = 1L;

    /** The time zone of the system the dates come from; null when it is this JVM's. */
    private static volatile TimeZone localTimeZone;

    public LocalizedDate(long time) {
        super(time);
    }

    public LocalizedDate(java.util.Date date) {
        super(date.getTime());
    }

    public static void setLocalTimeZone(TimeZone timeZone) {
        // The zone applies to every date corrected in the process. The field is volatile, so
        // correctTime sees it in all threads.
        localTimeZone = timeZone;
    }

    /**
     * The date was made from the system's wall-clock reading as if it were this JVM's: shifts it
     * by the difference of the two zones' offsets. No change when no local time zone is set.
     */
    public static void correctTime(java.util.Date date) {
        // Read once, so a concurrent setLocalTimeZone cannot change the zone between the null
        // check and its use.
        TimeZone tz = localTimeZone;
        // A null date is ignored rather than failing.
        if (tz == null || date == null) {
            return;
        }
        long time = date.getTime();
        // The date is changed in place, and calling this twice shifts it twice. Both offsets are
        // read at the uncorrected instant. Example: the JVM runs at UTC+1 and the system at UTC-5,
        // so the shift is 3,600,000 - (-18,000,000) = +21,600,000 ms, six hours. A system reading
        // of 10:00, taken as 10:00 UTC+1 (09:00 UTC), becomes 15:00 UTC, the instant that 10:00
        // means at UTC-5.
        date.setTime(time + TimeZone.getDefault().getOffset(time) - tz.getOffset(time));
    }
}

package com.elratia.common.core.busobj;

import java.sql.Time;

/**
 * A time of day read from a system whose clock may run in another time zone (see
 * LocalizedDate.correctTime).
 */
public class LocalizedTime extends Time {
    private static final long serialVersionUID = 1L;

    public LocalizedTime(Time time) {
        // Copies only the millisecond value, so correcting this object leaves the Time it was made
        // from unchanged.
        super(time.getTime());
    }
}

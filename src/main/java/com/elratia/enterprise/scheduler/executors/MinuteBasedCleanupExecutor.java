/*
 * Cleanup executor that wakes every fixed number of minutes and reports server logging as
 * disabled. The minute count is 15 unless the constructor gets a positive value.
 */
package com.elratia.enterprise.scheduler.executors;

import com.elratia.enterprise.core.RosettaMsg;

import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

public class MinuteBasedCleanupExecutor extends CleanupExecutor {
    static {
        // Assigns the inherited static logger field, which is shared by every class that inherits
        // it.
        logger = Logger.getLogger(MinuteBasedCleanupExecutor.class);
    }

    private int minutes = 15;

    public MinuteBasedCleanupExecutor(int minutes) {
        super();

        // A zero or negative count keeps the default of 15.
        if (minutes > 0) {
            this.minutes = minutes;
        }
        setThreadName("Minutes Based Cleanup Thread");
        setLogMessages(RosettaMsg.MINUTES_BASED_CLEANUP_NEXT_WAKEUP, RosettaMsg.NO_MINUTES_BASED_CLEANUP_RUNNERS,
                RosettaMsg.MINUTES_BASED_CLEANUP_RUNNERS_ERROR_ENCOUNTERED);

        // Scheduling starts last, after the minute count, thread name and messages are set.
        scheduleService();
    }

    @Override
    protected boolean isServerLogEnabled() {
        return false;
    }

    @Override
    protected long getWaitTime() {
        // The minute count times 60, for example 900 for the default of 15.
        return this.minutes * 60;
    }

    @Override
    protected long getNextWakeupTime() {
        Date now = new Date();
        GregorianCalendar actTime = new GregorianCalendar();
        actTime.setTime(now);

        // The next wakeup is the current time plus the minute count, in epoch milliseconds.
        actTime.add(GregorianCalendar.MINUTE, this.minutes);

        return actTime.getTimeInMillis();
    }

}

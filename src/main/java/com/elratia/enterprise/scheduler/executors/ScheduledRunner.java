package com.elratia.enterprise.scheduler.executors;

import com.elratia.common.core.util.InterruptibleProcess;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

/**
 * Runs an action on its own thread after an initial delay and then repeatedly
 * at a fixed period (or only once when the period is 0). Instead of sleeping
 * for the whole remaining time, the thread sleeps in slices of the remaining
 * time divided by a delta-time factor, and adjusts that factor between runs.
 * A period of exactly one day is re-aligned to the hour and minute of the
 * first run.
 */
public class ScheduledRunner implements InterruptibleProcess {

    /**
     * The logger is bound to DailyCleanupExecutor, so trace output from this class appears under
     * that category.
     */
    private static Logger logger = Logger.getLogger(DailyCleanupExecutor.class);

    public static final long SECONDS_IN_A_DAY = 24 * 60 * 60;
    public static final long ONE_TIME_RUN = 0;
    private static final long MIN_DELTA_TIME = 3;

    private Runnable action = null;
    private String actionName = null;
    /**
     * Until scheduleAtFixedRate is called this holds the construction time, which is overwritten
     * there.
     */
    private long run_time = new Date().getTime();
    private long wait_time = 0;
    private boolean is_terminated = false;
    private Thread thread_runner = null;
    private static final long NOT_SET = -1;
    private static final int NOT_SET_INT = -1;
    /**
     * The sleep slice from the previous pass; the first pass only records it, and later passes
     * compare against it to tune the factor.
     */
    private long base_time = NOT_SET;
    // default delta time factor
    private long delta_time_factor = 24;
    private int mins = NOT_SET_INT;
    private int hour = NOT_SET_INT;

    public void scheduleAtFixedRate(final Runnable action, long initialDelaySeconds, long periodSeconds, String actionName) {
        this.action = action;
        this.actionName = actionName;

        // Convert initial delay seconds to milliseconds
        run_time = System.currentTimeMillis() + initialDelaySeconds * 1000L;

        // Remember the hour and minute of the first run
        setHHMM(run_time);

        // Convert period seconds to milliseconds
        wait_time = periodSeconds * 1000L;

        // Must run before the thread starts, since the loop divides by the factor on its first
        // pass.
        calculateDeltaTimeFactor(periodSeconds);

        Runnable runner = new Runnable() {
            @Override
            public void run() {
                // While not terminated, procedure to wait or execute as needed
                while (!isTerminated()) {
                    long now = System.currentTimeMillis();
                    // if run time now surpassed/exceeded due time, execute
                    if ((now + 0) >= getRunTime()) {
                        getAction().run();
                        // A period of 0 or less means one run only, after which the thread ends.
                        if (getWaitTime() <= 0) {
                            // only run once on 0 wait time
                            setIsTerminated(true);
                            break;
                        }
                        setNextRuntime();
                    }

                    // Measured after the action ran, so time spent in the action shortens the
                    // coming wait.
                    long diff = getRunTime() - System.currentTimeMillis();

                    try {
                        if (diff > 0) {
                            // Sleeping in slices keeps the loop checking the terminate flag; with
                            // a factor of 60 and 120000 ms left, the first slice is 2000 ms.
                            long sleep_time = diff / delta_time_factor;

                            // The factor only grows when the slice grows and only shrinks when it
                            // shrinks, and it never drops below MIN_DELTA_TIME, so the divisor is
                            // never zero.
                            if (base_time == NOT_SET) {
                                base_time = sleep_time;
                            } else if (sleep_time > base_time) {
                                // we are behind, move closer
                                delta_time_factor++;
                                sleep_time = diff / delta_time_factor;
                                base_time = sleep_time;
                            } else if (sleep_time < base_time) {
                                // we are too close, move away
                                if (delta_time_factor > MIN_DELTA_TIME) {
                                    delta_time_factor--;
                                    sleep_time = diff / delta_time_factor;
                                    base_time = sleep_time;
                                }
                            }
                            // A slice can be 0 when diff is smaller than the factor, so the loop
                            // spins until the due time.
                            Thread.sleep(sleep_time);
                        }
                    } catch (InterruptedException ie) {
                        // Always nice to provide the exit mechanism
                        setIsTerminated(true);
                    }
                }
            }
        };

        // Start our mojo
        thread_runner = new Thread(runner);
        // The thread is named after the action so it can be told apart in thread dumps.
        thread_runner.setName(getActionName());
        thread_runner.start();
    }

    /**
     * Uses the default time zone; these values drive the daily realignment in getNextWakeupTime.
     */
    private void setHHMM(long time) {
        Date slated = new Date(time);
        GregorianCalendar cal_slated = new GregorianCalendar();
        cal_slated.setTime(slated);
        hour = cal_slated.get(Calendar.HOUR_OF_DAY);
        mins = cal_slated.get(Calendar.MINUTE);
    }

    /**
     * Returns today's stored hour and minute if that time is still ahead, otherwise the same time
     * tomorrow, so a one-day period keeps its wall-clock slot across DST changes.
     */
    private long getNextWakeupTime() {
        Date now = new Date();
        GregorianCalendar cal_now = new GregorianCalendar();
        cal_now.setTime(now);

        cal_now.set(Calendar.HOUR_OF_DAY, hour);
        cal_now.set(Calendar.MINUTE, mins);
        cal_now.set(Calendar.SECOND, 0);
        cal_now.set(Calendar.MILLISECOND, 0);

        // past the time today, then set for same time tomorrow
        if (now.getTime() >= cal_now.getTimeInMillis()) {
            cal_now.add(Calendar.DAY_OF_YEAR, 1);
        }

        return cal_now.getTimeInMillis();
    }

    /**
     * After this, a daily reschedule would pass -1 to Calendar.set, which in lenient mode rolls
     * back into the previous hour and day.
     */
    public void clearRuntime() {
        mins = NOT_SET_INT;
        hour = NOT_SET_INT;
    }

    public void setMinute(int mins) {
        this.mins = mins;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    /**
     * A period of 1 hour or less uses 60 slices, under a day uses 24, and a day or more uses one
     * slice per hour, so a 2-day period gives 48.
     */
    private void calculateDeltaTimeFactor(long periodSeconds) {
        long hours = periodSeconds / (60 * 60);
        if (hours <= 1) {
            // every minute, 60s
            delta_time_factor = 60;
        } else if (hours < 24) {
            // every hour, 24 calls
            delta_time_factor = 24;
        } else {
            delta_time_factor = hours;
        }
        if (logger.isTraceEnabled()) {
            logger.trace("Setting delta time factor to " + delta_time_factor);
        }
    }

    // Provides beginning of an exit, may require the interrupt version
    // below
    protected void setIsTerminated(boolean value) {
        is_terminated = value;
    }

    public boolean isTerminated() {
        return is_terminated;
    }

    /**
     * Only a period of exactly one day is realigned to the clock; any other period counts from the
     * current second.
     */
    private void setNextRuntime() {
        if (getWaitTime() == (SECONDS_IN_A_DAY * 1000)) {
            setNextRuntime(getNextWakeupTime());
        } else {
            long init = System.currentTimeMillis();
            // Truncates now to the whole second and adds the period; e.g. at 10:00:05.700 with
            // 60000 ms the next run is 10:01:05.000, less any time spent computing.
            setNextRuntime((init / 1000 * 1000) + getWaitTime() - (System.currentTimeMillis() - init));
        }
    }

    private void setNextRuntime(long milliseconds) {
        run_time = milliseconds;
    }

    private long getWaitTime() {
        return wait_time;
    }

    private long getRunTime() {
        return run_time;
    }

    private String getActionName() {
        return actionName;
    }

    private Runnable getAction() {
        return action;
    }

    /**
     * Interrupts the runner first, then waits the full given seconds whether or not the thread has
     * already ended.
     */
    public void awaitTermination(long wait_time_seconds) throws InterruptedException {
        if (thread_runner != null) {
            thread_runner.interrupt();
        }
        Thread.sleep(wait_time_seconds * 1000);
    }

    /**
     * The flag is set before the interrupt so that the loop exits when it wakes.
     */
    public void shutdown() {
        setIsTerminated(true);
        try {
            this.awaitTermination(MIN_DELTA_TIME);
        } catch (InterruptedException ie) {
            // well.. mostly interrupted
        }
    }

    public boolean isShutdown() {
        return isTerminated();
    }

    // InterruptibleProcess methods

    @Override
    public void interrupt() {
        // NPE does not throw for us
        if (thread_runner == null) {
            return;
        }
        try {
            thread_runner.interrupt();
        } catch (Exception e) {
            // check interrupted anyway
        }
    }

    @Override
    public boolean isInterruptible() {
        return true;
    }

    @Override
    public boolean wasInterrupted() {
        // NPE does not throw for us
        if (thread_runner == null) {
            return false;
        }
        return thread_runner.isInterrupted();
    }

    /**
     * Manual demo: a daily job starts at the next whole minute and a one-time cancel job shuts it
     * down after the same delay plus 30000 seconds.
     */
    public static final void main(String[] args) {
        final ScheduledRunner scheduler = new ScheduledRunner();
        long now = new Date().getSeconds();
        long init_seconds = 0;
        if (now > 0) {
            init_seconds = 60 - now;
        }
        long cancel_seconds = 30000 + init_seconds;
        System.out.println("About to start the cancel thread to run in " + cancel_seconds + " seconds.");
        new ScheduledRunner().scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                System.out.println("Cancel thread starting at - " + (new Date()));
                scheduler.shutdown();
            }
        }, cancel_seconds, ONE_TIME_RUN, "Cancel Thread");

        long run_seconds = SECONDS_IN_A_DAY;
        System.out.println("About to start Bazinga thread in " + init_seconds + " and run each " + run_seconds + " seconds.");
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                System.out.println("Bazinga! - " + (new Date(now)) + " - Next Runtime: " + (new Date(scheduler.getRunTime())));
            }
        }, init_seconds, run_seconds, "Test Runner");
    }

}

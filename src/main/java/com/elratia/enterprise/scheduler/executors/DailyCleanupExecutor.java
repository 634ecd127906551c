package com.elratia.enterprise.scheduler.executors;

import com.elratia.enterprise.core.RosettaMsg;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

/**
 * Cleanup executor that wakes once a day at a set hour and minute.
 */
public class DailyCleanupExecutor extends CleanupExecutor {

	/**
	 * This Class provides functionality for a Daily Clean-up Thread that
	 * is separate from the Scheduler.
	 *
	 * The constructor schedules the executor for the given hour and minute;
	 * setNewWakeTime(hr, min, interrupt) reschedules it. All added runners
	 * are then called once a day at the set time.
	 *
	 * Note that all runnable classes added in this way should handle only
	 * a limited list of tasks. This is a single thread that all runners
	 * get their turn to run in.
	 */
	static {
		logger = Logger.getLogger(DailyCleanupExecutor.class);
	}

	int hour = 0;
	int mins = 5;

	public DailyCleanupExecutor(int hr, int min) {
		super();

		setThreadName("Daily Cleanup Thread");

		setLogMessages (RosettaMsg.DAILY_CLEANUP_NEXT_WAKEUP, RosettaMsg.NO_DAILY_CLEANUP_RUNNERS, RosettaMsg.DAILY_CLEANUP_RUNNERS_ERROR_ENCOUNTERED);

		// Midnight is moved to 5 minutes past midnight
		if ((hr == 0) && (min == 0)){
			// 00:00 becomes 00:05 so that a run never lands exactly on midnight.
			mins = 5;
		} else {
			mins = min;
		}
		hour = hr;

		scheduleService ();
	}

	/*
	 * Stop the current service, reschedule at the new time and
	 * optionally run immediately
	 */
	public void setNewWakeTime(int hr, int min, boolean interrupt){
		// Store the new wake-up time
		if ((hr == 0) && (min == 0)){
			mins = 5;
		} else {
			mins = min;
		}
		hour = hr;

		ScheduledRunner service = getService();
		if (!service.isShutdown()){
			// Stops the old runner before scheduling again so that two daily schedules never run
			// at once; waits up to 3 for it to end.
			service.shutdown();
			try {
				service.awaitTermination(3l);
			} catch (InterruptedException e) {
				logger.debug("Interrupted waiting for cleanup process to end.", e);
			}

			// A new runner is needed because a shut down one is not used again.
			setService (new ScheduledRunner());
		}

		// Now let it run again, this time at the new  time
		scheduleService ();

		// Should we Run Now???
		if (interrupt)
			run();
	}

	protected long getNextWakeupTime() {
		//Calculate next wake up point and return it.

		Date currentDate = new Date ();
		GregorianCalendar nextWakeUp = new GregorianCalendar ();
		nextWakeUp.setTime(currentDate);
		nextWakeUp.set(Calendar.HOUR_OF_DAY, hour);
		nextWakeUp.set(Calendar.MINUTE, mins);
		nextWakeUp.set(Calendar.SECOND, 0);
		nextWakeUp.set(Calendar.MILLISECOND, 0);

		// Check if next Wake point is tomorrow
		if (currentDate.getTime() >= nextWakeUp.getTimeInMillis()){
			nextWakeUp.add(Calendar.DAY_OF_YEAR, 1);
		}



		return nextWakeUp.getTimeInMillis();
	}

	/**
	 * Returns true when either the hour or the minute differs. The stored minute is 5 after a
	 * 00:00 setting.
	 */
	public boolean haveValuesChanged (int hour2, int mins2){
		// Check if the times are the same as we have set for our next wakeup time
		// If only one of the value is the same, we return true.

		if ((hour == hour2) && (mins == mins2)){
			return false;
		} else {
			return true;
		}

	}

	protected long getWaitTime() {
		// 86400000 ms divided by 1000 is 86400 seconds.
		return 86400000l/1000; // One Day in seconds
	}

	public static final void main (String args[]){
		DailyCleanupExecutor executor = new DailyCleanupExecutor (0, 5);

		AuditPurgeRunner runner = new AuditPurgeRunner();
		executor.addRunner(runner);

		executor.run();
		executor.setNewWakeTime(0, 6, true);

		executor.setupCancel();
		executor.bazinga();
	}

	/**
	 * Exits the JVM after 300 seconds.
	 */
	private void setupCancel(){
		ScheduledRunner sr = new ScheduledRunner();
		sr.scheduleAtFixedRate( new Runnable(){

			@Override
			public void run() {
				System.out.println("Cancel thread starting at - " + new Date());
				System.exit(0);
			}
		}, 300l, 0l, "Cancel Thread");

	}

	private void bazinga(){
		ScheduledRunner sr = new ScheduledRunner();
		sr.scheduleAtFixedRate( new Runnable(){

			@Override
			public void run() {
				System.out.println("Bazinga! - " + new Date());

			}
		}, 5l, 5l, "Test Runner");

	}

	@Override
	protected boolean isServerLogEnabled() {
		return true;
	}
}

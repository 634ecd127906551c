package com.elratia.enterprise.scheduler.executors;

import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.logger.Log4jID;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;

/**
 * Base for a single thread that runs all its registered runners in turn. Subclasses give the first
 * wake time, the period and whether to log to the server log.
 */
public abstract class CleanupExecutor implements Runnable{

	/**
	 * This Class provides functionality for a Clean-up Thread that
	 * is separate from the Scheduler.
	 *
	 * scheduleService() schedules this executor on its ScheduledRunner,
	 * with the first run at getNextWakeupTime() and then every getWaitTime()
	 * seconds.
	 *
	 * When the time comes to call the CleanupExecutor's run() method,
	 * The run method will then call through all of the runners
	 * that have been added to this CleanupExecutor
	 *
	 * Note that all runnable classes added in this way should handle only
	 * a limited list of tasks. This is a single thread that all runners
	 * get their turn to run in.
	 */
	protected static Logger logger = Logger.getLogger(CleanupExecutor.class);

	private ScheduledRunner service = new ScheduledRunner ();
	private String threadName = "Cleanup Thread";
	private boolean inDebug = false;

	private List<Runnable> list = Collections.synchronizedList(new ArrayList<Runnable>());

	private RosettaMsg nextWakeupLog;
	private RosettaMsg noCleanupRunnersLog;
	private RosettaMsg cleanupRunnerErrorLog;

	public CleanupExecutor() {
		// Tags log output from the constructing thread with the server log id.
		MDC.put("MDC_LOG_ID", Log4jID.SERVER.getMDCKeyValue());
	}

	protected abstract long getNextWakeupTime();
	protected abstract long getWaitTime();
	protected abstract boolean isServerLogEnabled();


	/*
	 * This will make sure that the thread is using the
	 * threadName and then call through to each of the
	 * runners added to this Class.
	 */

	public void run() {

		Thread thread = Thread.currentThread ();
        thread.setName(threadName);
        // Lowered priority so cleanup yields to scheduler threads.
        thread.setPriority (3);

        printLogMessage("The " + threadName + " process is starting...");

        String[] msgData = new String[1];
        msgData[0] = ScheduleLogger.formatTimeStamp(getNextWakeupTime());
        // setLogMessages must be called before run(), or this line throws a NullPointerException.
        ScheduleLogEntry scheduleLogEntry = nextWakeupLog.newLogEntry(msgData);

        if (isServerLogEnabled())
           ScheduleLogger.write(scheduleLogEntry);

        logger.debug(scheduleLogEntry.getMessageText());

        if (inDebug){
        	printDebug ();
        }

        // Holding the list lock for the whole pass blocks addRunner and removeRunner until every
        // runner has finished.
        synchronized(list){
        	int size = list.size();
        	if (size < 1){
        		// Nothing to clean-up, do nothing..
        		scheduleLogEntry = noCleanupRunnersLog.newLogEntry();

        		logger.info(scheduleLogEntry.getMessageText());
        		ScheduleLogger.write(scheduleLogEntry);
        	} else {
        		// Run Through the runners
        		Runnable runner;

        		for (int i = 0; i < list.size(); i++){
        			runner = list.get(i);
        			try {
        				String logMsg = "Processing " + threadName + " Runner:  " + runner.toString();
        				logger.debug(logMsg);
        				// Runners run one after another on this thread, so a slow runner delays
        				// all the others.
        				runner.run();

        			} catch (Exception e) {
        				// Error Running Runner, continue to Next Runner
						logger.debug(threadName + " Runner encounted an error.", e);

						// A failure is logged and the loop goes on, so one broken runner does not
						// stop the rest.
						msgData = new String[2];
						msgData[0] = runner.toString();
						msgData[1] = e.getLocalizedMessage();

		        		scheduleLogEntry = cleanupRunnerErrorLog.newLogEntry(msgData);

		        		logger.info(scheduleLogEntry.getMessageText());
		        		ScheduleLogger.write(scheduleLogEntry);
					}
        		}
        	}
        }

        printLogMessage("The " + threadName + " process has completed.");
	}

	/**
	 * Add the passed-in Runnable to the List of Runnables to be run
	 */
	public void addRunner(Runnable item){

		// Null is ignored. Duplicates are allowed, and such a runner runs once per copy.
		if (item != null){
			synchronized(list){
				list.add(item);
			}
		}
	}

	/**
	 * Remove the passed-in Runnable from the List of Runnables to be run
	 */
	public boolean removeRunner(Runnable item){

		if (item != null){
			synchronized(list){
				return list.remove(item);
			}
		} else {
			return false;
		}
	}

	public void scheduleService() {
		// Milliseconds until the first wake, turned into seconds. Example: 90500 ms becomes 90 by
		// integer division, then 91 after the +1, so the first run is never early.
		long initialDelay = getNextWakeupTime() - System.currentTimeMillis();
		initialDelay = Math.round(initialDelay / 1000) + 1;

		// The delay and period are in seconds, which is why getWaitTime returns seconds.
		service.scheduleAtFixedRate(this, initialDelay, getWaitTime(), threadName + " Clean Executor");
	}

	public void interrupt (){
		// No-op.
	}

	public void setThreadName(String threadName) {
		this.threadName = threadName;
	}

	public String getThreadName() {
		return threadName;
	}

	public void setService(ScheduledRunner service) {
		this.service = service;
	}

	public ScheduledRunner getService() {
		return service;
	}

	private void printLogMessage(String logMessage){

		if (logMessage != null){
        	if (isServerLogEnabled())
        		logger.info(logMessage);
        	else {
        		if (logger.isDebugEnabled())
        			logger.debug(logMessage);
        	}
        }
	}

	private void printDebug (){
		Date date = new Date();
		System.out.println("Running task: " + date.toString());

		date = new Date(getNextWakeupTime ());
		System.out.println("Next task: " + date.toString());
	}

	public void setLogMessages(RosettaMsg nextWakeupLog, RosettaMsg noCleanupRunnersLog, RosettaMsg cleanUpRunnerError){
		this.nextWakeupLog = nextWakeupLog;
		this.noCleanupRunnersLog = noCleanupRunnersLog;
		this.cleanupRunnerErrorLog = cleanUpRunnerError;
	}
}

package com.elratia.enterprise.module;

import com.elratia.enterprise.core.logger.Log4jID;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.scheduler.Drivable;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;

/**
 * The JobQueueScheduleMonitor class checks the database periodically to see if
 * any Job Queues has been set up with schedule.  If so, it applies the schedule
 * to the queue.
 */
public class JobQueueScheduleMonitor implements Drivable {
	private static Logger logger = Logger.getLogger(JobQueueScheduleMonitor.class);

	private static final String NAME_WITH_SPACES = "Job Queue Schedule Monitor";

	private boolean shutdown = false;
	private JobQueueScheduleWorker jqsWorker;
	
	public JobQueueScheduleMonitor() {
		jqsWorker = new JobQueueScheduleWorker();
	}
	
	public void start() {
		MDC.put("MDC_LOG_ID", Log4jID.SCHEDULER.getMDCKeyValue());
		logger.info("Starting the Job Queue Schedule Monitor.");
	}
	
	public void prepareForRestart() {
		logger.info("Preparing to restart the Job Queue Schedule Monitor.");
	}
	
	/**
	 * Wakes on each whole minute of wall-clock time. Example: curTime 10:00:42.300 gives
	 * nextWakeupTime 10:01:00.000 and a sleep of 17 700 ms.
	 */
	public void run() {
		try {
			long nextWakeupTime = 0L;
			long threadSleepTime = 60 * 1000L;
			
			while(true) {
				if (logger.isTraceEnabled()) {
					logger.trace("Processing Job Queue Schedule Wakeup Time: " + ScheduleLogger.formatTimeStampSecs(nextWakeupTime));
				}
				
				//true current system time
				long curTime = System.currentTimeMillis();
				
				//Process all job queues that have scheduling set...
				jqsWorker.processAllJobQueues(curTime);
				
				nextWakeupTime = ((curTime / threadSleepTime) * threadSleepTime) + threadSleepTime;

				long sleepTime = nextWakeupTime - curTime;
				
				if (logger.isTraceEnabled()) {
					logger.trace("Next Job Queue Schedule Wakeup Time: " + ScheduleLogger.formatTimeStampSecs(nextWakeupTime) + " (" + sleepTime + " ms)");
				}
				
				try {
					// Near a minute boundary, the sleep is raised to 15 s so processing doesn't
					// run twice in quick succession. Example: finishing at 10:00:55 means waking
					// at 10:01:10, not 10:01:00.
					long minSleepTime = 15000;
					if (sleepTime < minSleepTime) {
						sleepTime = minSleepTime;
					}
					Thread.sleep(sleepTime);
				} catch (InterruptedException ie) {
					//We were interrupted and may be shutting down.
					logger.debug("Job Queue Schedule Monitor thread was interrupted...");
				} 	
				
				// Shutdown is only checked after a sleep, so it can take up to about a minute to
				// take effect unless the thread is interrupted.
				if (shutdown) {
					break;
				}
			}
		} catch (Throwable t) {
			logger.error("Job Queue Schedule Monitor ended in error.", t);
		}
	}
	
	public String getName() {
		return NAME_WITH_SPACES;
	}
	
	public void shutdown() {
		shutdown = true;
		logger.info("Shutting Down " + getName() + ".");
	}
	
	public boolean isShuttingDown() {
		return shutdown;
	}
}

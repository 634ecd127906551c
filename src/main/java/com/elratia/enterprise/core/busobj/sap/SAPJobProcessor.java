package com.elratia.enterprise.core.busobj.sap;

import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;

import org.apache.log4j.Logger;

/**
 * Base for pollers that keep per-system poll times in a queue and wait until the next one is due.
 */
public abstract class SAPJobProcessor implements Runnable {
	private static Logger logger = Logger.getLogger(SAPJobProcessor.class);
	public static final int ONE_DAY_IN_MS = 24 * 60 * 60 * 1000; // 24Hr * 60Min
	/**
	 * Shared and not thread-safe; concurrent formatting from several processors can garble output.
	 */
	private static NumberFormat numberFormatter = NumberFormat.getNumberInstance();		// Only works with single threaded apps
	/**
	 * Returned when the queue is empty so callers get a non-null info with poll time 0, which is
	 * always in the past.
	 */
	private SAPPollJobsInfo emptyPollInfo = new SAPPollJobsInfo(SAPPollJobsInfo.SAPPollJobType.EITHER, 0, "", 0);

	static {
		numberFormatter.setMinimumIntegerDigits(2);
	}

	/**
	 * Returns the next poll info from the queue, or an empty poll info if the queue is empty.
	 * 
	 * @param queue
	 * @return
	 * @throws InterruptedException
	 */
	protected SAPPollJobsInfo getNextPollInfo(BlockingQueue<SAPPollJobsInfo> queue) throws InterruptedException {

		// Checked first so take() does not block; another thread can still drain the queue between
		// the check and the take.
		if (queue.isEmpty()) {
			return emptyPollInfo;
		}
		return queue.take();
	}

	protected long getNewWaitTime(SAPPollJobsInfo info) throws NowOrPastException {
		return getNewWaitTime(info, false);
	}

	/**
	 * Get the wait time for the Scheduler.
	 * 
	 * Add 500ms to get rounded to the nearest second
	 * 
	 * @param info
	 * @return wait time in ms
	 * @throws NowOrPastException
	 */
	protected long getNewWaitTime(SAPPollJobsInfo info, boolean writeLog) throws NowOrPastException {

		long timeoutMS;
		long currentTime = System.currentTimeMillis();

		// A due or overdue poll has no wait; callers must handle the exception and poll at once.
		if (info.getPollTimeMS() <= currentTime) {
			throw new NowOrPastException();
		}

		timeoutMS = (info.getPollTimeMS() - currentTime);
		// Short waits get an extra 500 ms before rounding so they do not round down to zero: 400
		// ms becomes 900, then 1000.
		if (timeoutMS < 1000) {
			timeoutMS += 500;
		}
		// Rounds half up to whole seconds, e.g. 2499 ms gives 2000 and 2500 ms gives 3000.
		timeoutMS = roundToNearestSecond(timeoutMS);

		if (logger.isDebugEnabled()) {
			postPollWaitMessage(info, writeLog);
		}

		return timeoutMS;
	}

	private void postPollWaitMessage(SAPPollJobsInfo info, boolean writeLog) {

		logger.debug("Automate Schedule will now wait until " + getDateTimeString(info.getPollTimeMS()) + " to poll SAP System " + info.getSapSystemName() + "(" + info.getSapSystemDefinitionID() + ") for "
				+ info.getPollJobType().getTypeString());

		if (writeLog) {
			ScheduleLogEntry entry = null;
			String[] entryArgs = new String[] {
			info.getSapSystemName(),
					ScheduleLogger.formatTimeStamp(info.getPollTimeMS())
			};
			// Only terminal-job polls write a schedule log entry; other poll types are just
			// debug-logged.
			switch (info.getPollJobType()) {
			case SAP_TERMINAL_JOBS:
				entry = RosettaMsg.SAP_NEXT_REMOVE_POLL_TIME.newLogEntry(entryArgs);
				logger.debug(entry.getMessageText());
				break;
			}
			if (entry != null) {
				ScheduleLogger.write(entry);
			}
		}
	}

	/**
	 * Converts ms to a string with format "yyyy.m.d at h:mm:ss".
	 * 
	 * @param ms
	 * @return
	 */
	private String getDateTimeString(long ms) {

		String dateTime = "";

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(ms);
		String hour = "";
		// Minutes and seconds are padded to two digits by the formatter; year, month, day and hour
		// are not.
		String minute = numberFormatter.format(cal.get(Calendar.MINUTE));
		String second = numberFormatter.format(cal.get(Calendar.SECOND));

		// Calendar months are zero-based, hence the plus one.
		dateTime = cal.get(Calendar.YEAR) + "." + (cal.get(Calendar.MONTH) + 1) + "." + cal.get(Calendar.DAY_OF_MONTH) + " at " + cal.get(Calendar.HOUR_OF_DAY) + ":" + minute + ":" + second;

		return dateTime;
	}

	// Add 500ms to get rounded to the nearest second
	private long roundToNearestSecond(long ms) {
		ms += 500;
		return (ms / 1000) * 1000;
	}

	public abstract void loadInitialPollInfoObjects();

	public abstract void stopPollingForSystem(long systemId);

	/**
	 * Process a poll for this SAP System
	 * 
	 * @param sapSystemDefinitionID
	 */
	protected abstract void processNextPollForThisSystem(final long sapSystemDefinitionID);

	/**
	 * Add this system again to the polling queues
	 * 
	 * @param sapSystemDefinitionID
	 * @param sapSystemName
	 * @param pollJobInterval
	 */
	public abstract void resetPollingForSystem(long sapSystemDefinitionID, String sapSystemName, int pollJobInterval);

	/**
	 * Remove all jobs for this system from the queue
	 * 
	 * @param sapSystemDefinitionID
	 * @param queue
	 */
	protected void removeSystemFromPollQueue(long sapSystemDefinitionID, BlockingQueue<SAPPollJobsInfo> queue) {
		reconfigurePollQueue(sapSystemDefinitionID, queue, null, null);
	}

	/**
	 * Remove all jobs for this system from the queue, and add another one
	 * 
	 * @param sapSystemDefinitionID
	 * @param queue
	 * @param infoToAdd
	 */
	protected void removeSystemFromPollQueue(long sapSystemDefinitionID, BlockingQueue<SAPPollJobsInfo> queue, SAPPollJobsInfo infoToAdd) {
		reconfigurePollQueue(sapSystemDefinitionID, queue, infoToAdd, null);
	}

	/**
	 * Remove all jobs for this system from the queue, and add others
	 * 
	 * @param sapSystemDefinitionID
	 * @param queue
	 * @param infoToAdd1
	 * @param infoToAdd2
	 */
	protected void reconfigurePollQueue(long sapSystemDefinitionID, BlockingQueue<SAPPollJobsInfo> queue, SAPPollJobsInfo infoToAdd1, SAPPollJobsInfo infoToAdd2) {

		// Entries to add go in first, so they come before the kept entries when the queue is
		// refilled.
		ArrayList<SAPPollJobsInfo> tempQueue = new ArrayList<SAPPollJobsInfo>();
		ArrayList<SAPPollJobsInfo> tempQueueWithoutThisSystem = new ArrayList<SAPPollJobsInfo>();

		if (infoToAdd1 != null) {
			tempQueueWithoutThisSystem.add(infoToAdd1);
		}
		if (infoToAdd2 != null) {
			tempQueueWithoutThisSystem.add(infoToAdd2);
		}

		// Drain queue
		synchronized (queue) {
			queue.drainTo(tempQueue);

			// Check if there is anything in the queue
			if (!tempQueue.isEmpty()) {

				// Remove Poll info for this system
				for (SAPPollJobsInfo info : tempQueue) {
					// Every entry for the system is dropped, whatever its poll type.
					if (info.getSapSystemDefinitionID() == sapSystemDefinitionID) {
						continue;
					}
					tempQueueWithoutThisSystem.add(info);
				}
			}

			// Add to queue
			queue.addAll(tempQueueWithoutThisSystem);
		}
	}

	/**
	 * Post an info object to the specified queue.
	 * 
	 * @param jobInfo
	 * @param queue
	 */
	protected void postPollInfo(SAPPollJobsInfo jobInfo, BlockingQueue<SAPPollJobsInfo> queue) {

		// offer() can fail on a bounded full queue; the result is ignored and the debug message is
		// still written.
		queue.offer(jobInfo);
		logger.debug("SAP System " + jobInfo.getSapSystemName() + "(" + jobInfo.getSapSystemDefinitionID() + ") is scheduled to poll " + jobInfo.getPollJobType().getTypeString() + " on "
				+ getDateTimeString(jobInfo.getPollTimeMS()));
	}

	public abstract void processSAPSystemJobs(long sapSystemDefinitionID);

	/**
	 * Returns whether the queue holds a poll info for the given system.
	 * 
	 * @param sapSystemDefinitionID
	 * @param queue
	 * @return
	 */
	public boolean isSystemInPollQueue(long sapSystemDefinitionID, BlockingQueue<SAPPollJobsInfo> queue) {

		// Locks the queue so the scan sees no drain and refill by reconfigurePollQueue in
		// progress.
		synchronized (queue) {

			if (queue.isEmpty()) {
				return false;
			}

			Iterator<SAPPollJobsInfo> iterator = queue.iterator();
			while (iterator.hasNext()) {
				SAPPollJobsInfo jobInfo = iterator.next();
				if (jobInfo.getSapSystemDefinitionID() == sapSystemDefinitionID) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Signals that the requested poll time is at or before now.
	 */
	public class NowOrPastException extends Exception {
	}
}

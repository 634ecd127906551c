package com.elratia.enterprise.scheduler;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.MissedAgentJob;
import com.elratia.enterprise.core.dm.JobMonitorManagerAM;
import com.elratia.enterprise.core.dm.MRHelper;
import com.elratia.enterprise.core.dm.ReactivityAM;
import com.elratia.enterprise.core.dm.sap.SAPInterceptedJobMonitorAM;
import com.elratia.enterprise.core.logger.Log4jID;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.messages.SystemMessageQueue;
import com.elratia.enterprise.core.scheduler.ScheduledJobsList;
import com.elratia.enterprise.core.scheduler.ScheduledTimeDM;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;

/**
 * Drives time-based job submission: sleeps until the earliest next scheduled time (NST), then
 * hands every due occurrence to the PrereqEvaluator. Fields guarded by waitLock are shared with
 * the NST calculator thread through notifyOfPossibleEarliestNST.
 */
public class Scheduler implements Drivable {
	private static final Logger logger = Logger.getLogger(Scheduler.class);

	private PrereqEvaluator prereqEvaluator;

	private ScheduledTimeDM scheduledTimeDM;

	private Object waitLock = new Object();
	private boolean sleeping;
	private Calendar earliestNST;
	/**
	 * True only between setEarliestNST and the end of the next wait loop; while it is true, a
	 * non-sleeping scheduler still accepts an earlier NST from another thread.
	 */
	private boolean isSet_earliestNST;

	private long waitTime;

	// Minimum time the scheduler will sleep must be GE this value:
	private long minWaitTime = 1000;

	// Maximum time the scheduler will sleep must be LE this value:
	private long maxWaitTime = 120000;

	/**
	 * Paired with previousTimePerClock so wall-clock jumps can be told apart from real elapsed
	 * time measured by System.nanoTime.
	 */
	private long previousNanoTimerReading;
	private long previousTimePerClock;
	/**
	 * Jumps larger than this (7200 seconds) stop the Scheduler; see detectClockAdjustment.
	 */
	private long maxClockAdjustmentAllowedBeforeErrorIssued_InSeconds = TimeUnit.HOURS.toSeconds(2);

	private boolean shutdown;
	private ScheduledJobsList list;

	Set<MissedAgentJob> missedAgentJobs = null;

	/**
	 * Occurrences handed to the evaluator during the current wakeup, keyed by encodeKey; cleared
	 * at the start of each process call.
	 */
	Map<Long, Calendar> alreadyProcessed = new HashMap<Long, Calendar>();
	/**
	 * Do-not-run list: an occurrence whose NST was still unchanged after being processed. An entry
	 * stays until that job reports a later NST.
	 */
	Map<Long, Calendar> blackballed = new HashMap<Long, Calendar>();

	private boolean ignoreMissedJobs = false;
	private Date ignoreMissedJobsBeforeDate = null;

	/**
	 * Default constructor for the Scheduler class. This is typically invoked only by the
	 * getSchedulerDriver() method of SchedulerDriver.
	 * 
	 * @see com.elratia.enterprise.scheduler.SchedulerDriver
	 * 
	 * @param scheduledTimeDM needed for the Scheduler to do its job
	 * @param prereqEvaluator needed to evaluate whether a job should be submitted immediately
	 *        once its penultimate prereq has been satisfied
	 * @param missedAgentJobs possibly empty set of missed jobs for this instance of the driver
	 * @param ignoreMissedJobs simple flag to signify whether missed jobs should be ignored or not
	 * @param ignoreMissedJobsBeforeDate date before which to ignore missed jobs
	 */
	public Scheduler(ScheduledTimeDM scheduledTimeDM, PrereqEvaluator prereqEvaluator,
			Set<MissedAgentJob> missedAgentJobs, boolean ignoreMissedJobs, Date ignoreMissedJobsBeforeDate) {
		ValidationHelper.checkForNull("ScheduledTimeDM", scheduledTimeDM);
		ValidationHelper.checkForNull("PrereqEvaluator", prereqEvaluator);

		this.scheduledTimeDM = scheduledTimeDM;
		this.prereqEvaluator = prereqEvaluator;
		this.missedAgentJobs = missedAgentJobs;
		this.ignoreMissedJobs = ignoreMissedJobs;
		this.ignoreMissedJobsBeforeDate = ignoreMissedJobsBeforeDate;
	}

	@Override
	public void start() {
		MDC.put("MDC_LOG_ID", Log4jID.SCHEDULER.getMDCKeyValue());

		// Missed jobs are processed before the monitors are told the pass is complete, so this
		// order must be kept.
		processMissedJobs();
		notifyJobMonitorManager();

		// The SAP intercepted job monitor is notified after the job monitor manager.
		notifySAPInterceptedJobMonitor();
	}

	@Override
	public void prepareForRestart() {
		logger.info("Preparing to restart the Scheduler."); //$NON-NLS-1$

		if (list != null) {
			list.close();
			list = null;
		}
	}

	@Override
	public void run() {
		mainLoop();
	}

	/**
	 * Tell the JobMonitorManagerAM that missed jobs processing is complete. This method is called
	 * from {@link #start()} just after the missed jobs have been processed.
	 * 
	 * @see com.elratia.enterprise.core.dm.JobMonitorManagerAM
	 */
	private void notifyJobMonitorManager() {
		JobMonitorManagerAM jobMonitorManagerAM = MRHelper.getJobMonitorManagerAM();
		if (jobMonitorManagerAM != null) {
			jobMonitorManagerAM.setMissedJobsProcessComplete(true);
		}
	}

	/**
	 * Tell the SAPInterceptedJobMonitorAM, if one is registered, that missed jobs processing is
	 * complete. This method is called from {@link #start()} just after the missed jobs have been
	 * processed.
	 * 
	 * @see #start()
	 */
	private void notifySAPInterceptedJobMonitor() {
		SAPInterceptedJobMonitorAM sapMonitor = (SAPInterceptedJobMonitorAM) ManagerRegistry
				.getManagerStartsWith("ENTERPRISE.SAPInterceptedJobMonitorAM");
		if (sapMonitor != null) {
			sapMonitor.setMissedJobsProcessComplete(true);
		}
	}

	@Override
	public String getName() {
		return "Scheduler"; //$NON-NLS-1$
	}

	@Override
	public boolean isShuttingDown() {
		return shutdown;
	}

	/**
	 * Shut down the Scheduler.
	 */
	@Override
	public void shutdown() {
		if (shutdown == false) {
			shutdown = true;

			logger.info("Scheduler shutdown requested."); //$NON-NLS-1$

			try {
				// If the calculate NST thread comes in here, keep it from invoking the Scheduler.
				SchedulerAMImpl schedMgr = (SchedulerAMImpl) ManagerRegistry.getManagerOrFail("ENTERPRISE.SchedulerAM");
				// Stops the NST calculator from calling notifyOfPossibleEarliestNST on a Scheduler
				// that is ending.
				schedMgr.getNSTCalculator().setScheduler(null);
			}
			catch (Exception e) {
				try {
					logger.warn("Error clearing the NSTCalculator scheduler reference."); //$NON-NLS-1$
				}
				catch (Exception e2) {
					// eat it
				}
			}

			// Wakes the main loop at once instead of waiting up to maxWaitTime (120 s) to see the
			// shutdown flag.
			synchronized (waitLock) {
				if (sleeping == true) {
					waitLock.notify();
				}
			}
		}
	}

	/** process missed jobs */
	private void processMissedJobs() {
		Calendar startTime = RunMissedJobs.getStartTime();

		// Run the missed jobs processor:
		new RunMissedJobs().processMissedJobs(startTime, this.missedAgentJobs, this, ignoreMissedJobs,
				ignoreMissedJobsBeforeDate);

		// Drops the set so it is used only once and can be collected.
		this.missedAgentJobs = null;
	}

	private void mainLoop() {
		try {
			while (!shutdown) {
				synchronized (waitLock) {
					// Waits in slices of at most waitTime, checking the NST again on each wake, so
					// a notify, a timeout or a spurious wake-up all lead to a fresh check.
					while (arrivedAtNST() == false && shutdown == false) {
						setWaitTime();

						sleeping = true;
						try {
							waitLock.wait(waitTime);
						}
						catch (InterruptedException ie) {
						} // don't care why
						sleeping = false;
					}

					// If we get out of the loop without going through setEarliestNST, the
					// wake-up was probably for another thread, not for the Scheduler.
					isSet_earliestNST = false;
				}

				if (shutdown == false) {
					process();
				}
			} // end while

			// Reached only on a normal shutdown; a ClockAdjustmentException or another exception
			// skips cleanup.
			cleanup();
		}
		catch (ClockAdjustmentException e) {
			// Don't need to do anything. This has already been logged.
		}
		catch (Exception e) {
			logger.error("Scheduler error ...", e); //$NON-NLS-1$
		}
	}

	/**
	 * Finds the earliest non-blackballed NST when none is known yet. It returns false when the
	 * list is empty or cannot be read, so the loop then sleeps for maxWaitTime.
	 */
	private boolean arrivedAtNST() {
		if (earliestNST == null) {
			try {
				if (list == null)
					list = scheduledTimeDM.getScheduledJobsList();
				else
					list.reload();

				while (list.next() && earliestNST == null) {
					Calendar nextScheduledTime = list.getNextScheduledTime();

					if (isBlackballed(list.getJobNumber(), list.getSystem(), nextScheduledTime) == false) {
						earliestNST = nextScheduledTime;
					}
				}
			}
			catch (ResourceUnavailableException e) {
				logger.error("Error checking NST: " + e.getMessage(), e); //$NON-NLS-1$
			}
		}

		if (earliestNST == null) {
			return false;
		}

		long thisNST = earliestNST.getTimeInMillis();

		// Can throw ClockAdjustmentException through currentTime.
		return currentTime() >= thisNST;
	}

	private void process() throws ResourceUnavailableException {
		long now = currentTime();

		alreadyProcessed.clear();

		if (list == null)
			list = scheduledTimeDM.getScheduledJobsList();
		else
			list.reload();

		// The list is read in NST order. Processing stops at the first future occurrence, after
		// rechecking the clock once so that jobs that became due during the pass are still run.
		outerWhile: while (list.next() && shutdown == false) {
			Calendar nextScheduledTime = list.getNextScheduledTime();
			long nextScheduledTimeInMs = nextScheduledTime.getTimeInMillis();

			if (nextScheduledTimeInMs <= now) {
				processJob(list.getJobNumber(), list.getSystem(), nextScheduledTime);
			}
			else {
				now = currentTime();
				if (nextScheduledTimeInMs <= now) {
					processJob(list.getJobNumber(), list.getSystem(), nextScheduledTime);
				}
				else {
					break outerWhile;
				}
			}
		}

		// Runs after the pass so occurrences whose NST did not move can be detected and
		// blackballed.
		setEarliestNST();
	}

	private void cleanup() {
		closeList();
		prereqEvaluator.shutDown();
	}

	private void closeList() {
		if (list != null) {
			list.close();
		}
	}

	/**
	 * Every clock read also checks for a clock jump, so any caller may get a
	 * ClockAdjustmentException.
	 */
	private long currentTime() {
		long timeInMillis = System.currentTimeMillis();
		detectClockAdjustment(timeInMillis);
		return timeInMillis;
	}

	private void detectClockAdjustment(long timeInMillis) {
		// The first call only records the baseline; zero means no reading has been taken yet.
		if (previousTimePerClock == 0) {
			previousTimePerClock = timeInMillis;
			previousNanoTimerReading = System.nanoTime();
			return;
		}

		long currentNanoTimerReading = System.nanoTime();
		long elapsedNanoTime = currentNanoTimerReading - previousNanoTimerReading;
		long elapsedTimePerNanoTimer = roundToNearestMilliSecond(elapsedNanoTime);
		long elapsedTimePerClock = timeInMillis - previousTimePerClock;

		// Example: nanoTime shows 60,000 ms elapsed but the clock moved 7,300,000 ms; the
		// difference exceeds 7,200,000 ms, so the Scheduler stops.
		if (Math.abs(elapsedTimePerNanoTimer - elapsedTimePerClock) > maxClockAdjustmentAllowedBeforeErrorIssued_InSeconds * 1000) {
			String[] args = new String[1];
			args[0] = formatMaxClockAdjustmentAllowed();

			ScheduleLogger.write(new ScheduleLogEntry(RosettaMsg.CLOCK_ADJUSTMENT_EXCEEDED_MAX_ALLOWED, args));
			SystemMessageQueue.write(RosettaMsg.CLOCK_ADJUSTMENT_EXCEEDED_MAX_ALLOWED.newSystemMessage(args));

			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z"); //$NON-NLS-1$
			String msg = MessageUtil
					.formatMsg(
							"A clock adjustment was detected that exceeded {0}. As a safety precaution, the Scheduler was automatically stopped. The Scheduler read the clock at {1}. {2} later, when the clock was read again, the expected date/time was {3}. However, the date/time that the clock reported was {4}.", //$NON-NLS-1$
							new Object[] { formatMaxClockAdjustmentAllowed(),
									dateFormat.format(new Date(previousTimePerClock)),
									formatElapsedTimePerNanoTimer(elapsedTimePerNanoTimer),
									dateFormat.format(new Date(previousTimePerClock + elapsedTimePerNanoTimer)),
									dateFormat.format(new Date(timeInMillis)) });
			logger.error(msg);

			// Shuts down first so the main loop will not resume, then stops the reactivity
			// monitor, then unwinds through mainLoop, which catches this exception.
			shutdown();
			stopReactivityMonitor();
			throw new ClockAdjustmentException();
		}

		// Baselines move only when no jump was found, so each check compares consecutive readings.
		previousTimePerClock = timeInMillis;
		previousNanoTimerReading = currentNanoTimerReading;
	}

	/**
	 * Called from another thread. It only lowers earliestNST, and wakes the loop only when the
	 * loop is sleeping. When earliestNST was not just set, the value is ignored and the next list
	 * reload finds it.
	 */
	void notifyOfPossibleEarliestNST(Calendar possibleEarliestNST) {
		if (possibleEarliestNST == null) {
			return;
		}

		synchronized (waitLock) {
			if (sleeping == true) {
				if ((earliestNST == null) || (possibleEarliestNST.before(earliestNST))) {
					earliestNST = possibleEarliestNST;
					waitLock.notify();
				}
			}
			else if (isSet_earliestNST == true) {
				if ((earliestNST == null) || (possibleEarliestNST.before(earliestNST)))
					earliestNST = possibleEarliestNST;
			}
		}
	}

	/**
	 * A blackballed occurrence is neither recorded nor submitted.
	 */
	private void processJob(int jobNumber, int system, Calendar nextScheduledTime) {
		if (isBlackballed(jobNumber, system, nextScheduledTime) == false) {
			alreadyProcessed.put(encodeKey(jobNumber, system), nextScheduledTime);

			prereqEvaluator.timerEvent(jobNumber, system, nextScheduledTime);
		}
	}

	private void setEarliestNST() throws ResourceUnavailableException {
		synchronized (waitLock) {
			list.reload();
			earliestNST = null;

			while (list.next() && earliestNST == null) {
				int nextJobNumber = list.getJobNumber();
				int nextSystem = list.getSystem();
				Calendar nextScheduledTime = list.getNextScheduledTime();

				if (isBlackballed(nextJobNumber, nextSystem, nextScheduledTime) == false) {
					// If an occurrence processed in this wakeup still has the same NST, its next
					// time was not advanced; without blackballing it, it would run again and
					// again.
					if (alreadyProcessedDuringThisWakeup(nextJobNumber, nextSystem, nextScheduledTime)) {
						blackballed.put(encodeKey(nextJobNumber, nextSystem), nextScheduledTime);
						logBlackballed(nextJobNumber, nextSystem, nextScheduledTime);
					}
					else {
						earliestNST = nextScheduledTime;
					}
				}
			}

			isSet_earliestNST = true;
		}
	}

	private void setWaitTime() {
		long now = currentTime();

		if (earliestNST == null) {
			waitTime = maxWaitTime;
		}
		else {
			// Example: 2,499 ms to go gives 2,000 ms, then clamped to the range 1,000 to 120,000
			// ms. The cap makes the loop wake at least every two minutes.
			waitTime = roundToNearestSecond(earliestNST.getTimeInMillis() - now);

			if (waitTime > maxWaitTime) {
				waitTime = maxWaitTime;
			}
			else if (waitTime < minWaitTime) {
				waitTime = minWaitTime;
			}
		}
	}

	private void stopReactivityMonitor() {
		try {
			ReactivityAM reactivityMgr = (ReactivityAM) ManagerRegistry.getManager("ENTERPRISE.ReactivityAM");

			if (reactivityMgr != null) {
				Object monitor = reactivityMgr.getReactivityMonitor();

				if (monitor instanceof ReactivityMonitor) {
					((ReactivityMonitor) monitor).shutdown();
				}
			}
		}
		catch (Exception e) {
			// Eat it, and carry on.
		}
	}

	private String formatElapsedTimePerNanoTimer(long elapsedTimePerNanoTimer) {
		// The cast is exact only for elapsed times below about 24 days.
		int ms = (int) elapsedTimePerNanoTimer;

		// Add 500ms, so that the value is rounded to the nearest second.
		ms += 500;
		int s = ms / 1000;

		// Zero seconds also satisfies this check and is reported as "0 minutes".
		if (s % 60 == 0) {
			return MessageUtil.formatMsg("{0} minutes", new Object[] { Integer.valueOf(s / 60) }); //$NON-NLS-1$
		}
		else {
			return MessageUtil.formatMsg("{0} seconds", new Object[] { Integer.valueOf(s) }); //$NON-NLS-1$
		}
	}

	private String formatMaxClockAdjustmentAllowed() {
		String msgStr;

		int s = (int) maxClockAdjustmentAllowedBeforeErrorIssued_InSeconds;

		if (s == 3600) {
			msgStr = "1 hour"; //$NON-NLS-1$
		}
		else if (s % 3600 == 0) {
			msgStr = MessageUtil.formatMsg("{0} hours", new Object[] { Integer.valueOf(s / 3600) }); //$NON-NLS-1$
		}
		else if (s % 60 == 0) {
			msgStr = MessageUtil.formatMsg("{0} minutes", new Object[] { Integer.valueOf(s / 60) }); //$NON-NLS-1$
		}
		else {
			msgStr = MessageUtil.formatMsg("{0} seconds", new Object[] { Integer.valueOf(s) }); //$NON-NLS-1$
		}

		return msgStr;
	}

	private long roundToNearestSecond(long num) {
		// Example: 1,500 gives 2,000 and 1,499 gives 1,000. Negative inputs round toward zero.
		return (num + 500) / 1000 * 1000;
	}

	private long roundToNearestMilliSecond(long nanoTime) {
		// Example: 1,499,999 ns gives 1 ms and 1,500,000 ns gives 2 ms.
		return (nanoTime + 500000) / 1000000;
	}

	private boolean alreadyProcessedDuringThisWakeup(int jobNumber, int system, Calendar nextScheduledTime) {
		long coord = encodeKey(jobNumber, system);

		return (alreadyProcessed.containsKey(coord)
				&& alreadyProcessed.get(coord).getTimeInMillis() == nextScheduledTime.getTimeInMillis());
	}

	/*
	 * Get a long value that is unique for the given integers.
	 * 
	 * The key is used by the rerun prevention feature to track the occurrences already processed
	 * during the current wakeup and the occurrences on the do-not-run list.
	 * 
	 * @param jobNumber the job number to use to create a unique long
	 * @param system the system number to use to create a unique long
	 * @return the unique long value that corresponds to the jobNumber/system values, or 0 if the
	 *         key could not be encoded
	 */
	private long encodeKey(int jobNumber, int system) {
		long retval = 0;

		try {
			// Keeps the sign bit out of the shifted value, so both halves can be decoded again.
			if (jobNumber < 0 || system < 0) {
				throw new IllegalArgumentException(MessageUtil.formatMsg(
						"The arguments must both be positive numbers. Values received: {0} and {1}.", //$NON-NLS-1$
						new Object[] { Integer.valueOf(jobNumber), Integer.valueOf(system) }));
			}

			long l = jobNumber;
			// Job number in the high 32 bits, system in the low 32 bits. Example: job 5 on system
			// 3 gives 0x0000000500000003.
			retval = l << 32;
			long r = system;
			retval = retval + r;

			long l2 = retval >> 32;
			int left = (int) l2;
			int right = (int) retval;

			// Round-trip check: decode both halves and compare them with the inputs.
			if (left != jobNumber) {
				throw new IllegalStateException(MessageUtil.formatMsg("Expected left integer = {0}. Actual = {1}.", //$NON-NLS-1$
						new Object[] { Integer.valueOf(jobNumber), Integer.valueOf(left) }));
			}

			if (right != system) {
				throw new IllegalStateException(MessageUtil.formatMsg("Expected right integer = {0}. Actual = {1}.", //$NON-NLS-1$
						new Object[] { Integer.valueOf(system), Integer.valueOf(right) }));
			}
		}
		catch (Exception e) {
			// On failure every such occurrence shares key 0, so unrelated jobs may collide in the
			// rerun prevention maps.
			retval = 0;
			logger.error("Program error while encoding the key used for rerun prevention.", e); //$NON-NLS-1$
		}

		return retval;
	}

	/**
	 * 
	 * @param jobNumber the job number of the occurrence
	 * @param system the system of the occurrence
	 * @param nextScheduledTime the next scheduled time of the occurrence
	 * @return <code>true</code> if this occurrence is on the do-not-run list with the same next
	 *         scheduled time;<br/>
	 *         <code>false</code> if the coordinate is not in the do-not-run list or for some reason
	 *         this coordinate has changed its next scheduled time
	 */
	private boolean isBlackballed(int jobNumber, int system, Calendar nextScheduledTime) {
		long coord = encodeKey(jobNumber, system);

		if (blackballed.containsKey(coord)) {
			// See if this is the same old, same old.
			Calendar previousNST = blackballed.get(coord);

			// Compares instants in milliseconds rather than using Calendar.equals, which also
			// compares time zone and other settings.
			if (previousNST.getTimeInMillis() == nextScheduledTime.getTimeInMillis()) {
				// It's a look alike. Fail this occurrence.
				return true;
			}
			else if (nextScheduledTime.after(previousNST)) {
				// We have a new NST. Take this one off the do-not-run list.
				blackballed.remove(coord);

				DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm z"); //$NON-NLS-1$
				formatter.setTimeZone(previousNST.getTimeZone());

				String oldNST = formatter.format(previousNST.getTime());

				String msg = MessageUtil
						.formatMsg(
								"The rerun prevention feature of the scheduler has removed the {0} occurrence of job {1} on agent {2} from the do-not-run list. New list size = {3}.", //$NON-NLS-1$
								new Object[] { oldNST, Integer.valueOf(jobNumber), Integer.valueOf(system),
										Integer.valueOf(blackballed.size()) });

				logger.debug(msg);

				return false;
			}
			else {
				// This should never happen. The do-not-run list should never have an NST that is
				// later than the current one.
				DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm z"); //$NON-NLS-1$
				formatter.setTimeZone(nextScheduledTime.getTimeZone());

				String candidateNST = formatter.format(nextScheduledTime.getTime());
				String previousNST2 = formatter.format(previousNST.getTime());

				String msg = MessageUtil
						.formatMsg(
								"Unexpected program state while trying to determine if the {0} occurrence of job {1} on agent {2} has already been processed. The date/time of the candidate occurrence ({0}) is less than that of the do-not-run occurrence ({3}).", //$NON-NLS-1$
								new Object[] { candidateNST, Integer.valueOf(jobNumber), Integer.valueOf(system),
										previousNST2 });

				logger.error(msg);
			}
		}

		return false;
	}

	private void logBlackballed(int jobNumber, int system, Calendar nextScheduledTime) {
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm z"); //$NON-NLS-1$
		formatter.setTimeZone(nextScheduledTime.getTimeZone());

		String NST = formatter.format(nextScheduledTime.getTime());

		String[] args = new String[3];
		args[0] = Integer.toString(jobNumber);
		args[1] = Integer.toString(system);
		args[2] = NST;

		ScheduleLogger.write(RosettaMsg.SCHEDULER_BYPASSED_JOB.newLogEntry(args, system, jobNumber));

		String msg = MessageUtil
				.formatMsg(
						"The rerun prevention feature of the scheduler has moved the {0} occurrence of job {1} on agent {2} to a do-not-run list. It is suspected that the job was processed but that the next date/time that the job should run was not successfully calculated and saved to the database.", //$NON-NLS-1$
						new Object[] { NST, Integer.valueOf(jobNumber), Integer.valueOf(system) });

		logger.error(msg);
	}

	class ClockAdjustmentException extends RuntimeException {
		private static final long serialVersionUID = 4739885327593798524L;
	}
}

/*
 * Finds SAP jobs that were held back by interception, confirms them on the SAP side, matches them
 * against intercept criteria and later submits the mapped local scheduled job at each computed
 * release time. Two background threads share the work. The getter thread takes entries from the
 * static pollQueue, polls one SAP system per wake-up through pollInterceptedJobs, and re-queues
 * that system's next poll. The scheduler thread first waits until setMissedJobsProcessComplete
 * releases it, then repeatedly reads the earliest stored intercepted job, sleeps until its release
 * time and submits it. Each runner waits on its own mainWaitObject, and the notify methods set a
 * flag and call notify so the thread drops its current target and picks again. Release times come
 * from getSkybotScheduledRelease, which moves forward past omitted dates, restricted days and the
 * criterion's allowed HHMM window in the criterion's time zone.
 */
package com.elratia.enterprise.module.sap;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.Agent;
import com.elratia.enterprise.core.busobj.JobInitCode;
import com.elratia.enterprise.core.busobj.sap.SAPFunctionException;
import com.elratia.enterprise.core.busobj.sap.SAPInterceptCriteria;
import com.elratia.enterprise.core.busobj.sap.SAPInterceptCriterion;
import com.elratia.enterprise.core.busobj.sap.SAPInterceptedJob;
import com.elratia.enterprise.core.busobj.sap.SAPJobProcessor;
import com.elratia.enterprise.core.busobj.sap.SAPJobSelection;
import com.elratia.enterprise.core.busobj.sap.SAPJobTimeType;
import com.elratia.enterprise.core.busobj.sap.SAPPollJobsInfo;
import com.elratia.enterprise.core.busobj.sap.SAPReturnMessage;
import com.elratia.enterprise.core.busobj.sap.SAPSpecialConfirmJobSelection;
import com.elratia.enterprise.core.busobj.sap.SAPSystemDefinition;
import com.elratia.enterprise.core.busobj.sap.actions.SAPPollInterceptEvent;
import com.elratia.enterprise.core.dm.AgentDM;
import com.elratia.enterprise.core.dm.ScheduleJobDM;
import com.elratia.enterprise.core.dm.sap.SAPInterceptCriterionsDM;
import com.elratia.enterprise.core.dm.sap.SAPInterceptedJobMonitorAM;
import com.elratia.enterprise.core.dm.sap.SAPInterceptedJobsDM;
import com.elratia.enterprise.core.dm.sap.SAPSystemDefinitionsDM;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.scheduler.DateObject;
import com.elratia.enterprise.core.scheduler.JobDateObjectsDM;
import com.elratia.enterprise.core.scheduler.JobDateObjectsType;
import com.elratia.enterprise.core.scheduler.JobInfo;
import com.elratia.enterprise.core.scheduler.ScheduleInfo;
import com.elratia.enterprise.core.scheduler.ScheduleJobProxy;
import com.elratia.enterprise.core.util.LongConverter;
import com.elratia.enterprise.scheduler.JobSubmitter;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoTable;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;

import sun.util.calendar.ZoneInfo;

/**
 * Connection helpers used unqualified here, such as getSAPConnection, getSAPSystemDefinition and
 * the XMI session start and end calls, are taken from the SAPConnectionProvider base. The public
 * methods are entry points for other components: notify and update calls from outside steer the
 * two runner threads started by init.
 */
public class SAPInterceptedJobMonitorAMImpl extends SAPConnectionProvider
implements SAPInterceptedJobMonitorAM {

    private static Logger logger = Logger.getLogger(SAPInterceptedJobMonitorAMImpl.class);

    /**
     * pollInterceptedJobs sends confirmations to SAP in batches of at most this many jobs. For
     * example, 12,000 unconfirmed jobs go out as two full batches of 5000 and a final batch of
     * 2000.
     */
    public static final int CONFIRM_GROUP_SIZE = 5000;

    private SAPSystemDefinitionsDM sapSystemDefinitionsDM;
    private SAPInterceptedJobsDM sapInterceptedJobsDM;
    private SAPInterceptCriterionsDM sapInterceptCriterionsDM;
    private ScheduleJobDM scheduleJobDM;
    private JobSubmitter jobSubmitter;
    private AgentDM agentDM;
    /**
     * This field is not filled by the constructor. getJobDateObjectsDM looks it up from the
     * registry the first time it is needed.
     */
    private JobDateObjectsDM jobDateObjectsDM;


    // This is the SAPInterceptedJobGetter runner thread and it's runnable object:
    private static BlockingQueue<SAPPollJobsInfo> pollQueue = new LinkedBlockingQueue<SAPPollJobsInfo>();
    /**
     * The thread fields are static, so they are shared by every instance. The start methods only
     * create a thread when none is alive. An instance whose start call finds a live thread
     * therefore leaves its own runner field unset, because the runner fields below are per
     * instance.
     */
    private static Thread interceptedJobGetterThread;

    // This is the thread for the mechanism to schedule jobs for release after being intercepted:
    private static Thread interceptedJobSchedulerThread;

    /**
     * The notify, delete and poll-update methods use this reference to reach the running scheduler
     * loop. It is only set by the instance that actually started the thread.
     */
    private SAPInterceptedJobSchedulerRunner interceptedJobSchedulerRunner;
    private SAPInterceptedJobGetterRunner interceptedJobGetterRunner;
    /**
     * Stays false until setMissedJobsProcessComplete is called. Until then the scheduler thread
     * spins in its start-up wait loop and submits nothing.
     */
    private boolean missedJobsProcessComplete = false;
    /**
     * Monitor used only for the start-up handshake between setMissedJobsProcessComplete and the
     * scheduler thread's five-second timed wait.
     */
    private Object waitOnMissedJobsProcess = new Object();

    /**
     * Set to true when a thread is started and set back to false only at the very end of the
     * runner's run method. isMonitorStopped therefore reports actual loop exit, not just a stop
     * request.
     */
    private boolean interceptedJobSchedulerIsActive = false;
    private boolean interceptedJobGetterIsActive = false;


    /**
     * The data managers are looked up before init is called. init may start both threads at once,
     * and those threads immediately read system definitions and intercepted jobs through these
     * fields. The JobSubmitter is built over the same ScheduleJobDM that the scheduler runner uses
     * to load job proxies.
     */
    public SAPInterceptedJobMonitorAMImpl(boolean sapLicensed) {
        setName("ENTERPRISE.SAPInterceptedJobMonitorAM");
        sapSystemDefinitionsDM = (SAPSystemDefinitionsDM)
                ManagerRegistry.getManagerOrFail("ENTERPRISE.SAPSystemDefinitionsDM");
        sapInterceptedJobsDM = (SAPInterceptedJobsDM)
                ManagerRegistry.getManagerOrFail("ENTERPRISE.SAPInterceptedJobsDM");
        sapInterceptCriterionsDM = (SAPInterceptCriterionsDM)
                ManagerRegistry.getManagerOrFail("ENTERPRISE.SAPInterceptCriterionsDM");
        scheduleJobDM = (ScheduleJobDM)
                ManagerRegistry.getManagerOrFail("ENTERPRISE.ScheduleJobDM");
        jobSubmitter = new JobSubmitter(scheduleJobDM);
        agentDM = (AgentDM)
                ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentDM");
        // Threads are started only when the caller passes true. Without a license the instance
        // stays passive until notifyOfLicenseChange(true) arrives.
        init(sapLicensed);
    }


    private void init(boolean sapLicensed) {
        if (sapLicensed) {
            // The scheduler thread is started before the getter. This means a runner exists to be
            // woken once the first poll saves matched jobs and calls restartForNewMonitorTime.
            startInterceptedJobScheduler();
            startSAPInterceptedJobGetter();
        } else {
            logger.debug("License is not valid for SAP.");
        }
    }

    private void startSAPInterceptedJobGetter() {
        // A new runner and thread are created only if no thread exists yet or the previous one has
        // finished. Calling this while a getter is alive does nothing.
        if ((interceptedJobGetterThread == null) || (!interceptedJobGetterThread.isAlive())) {
            interceptedJobGetterRunner = new SAPInterceptedJobGetterRunner();
            interceptedJobGetterThread = new Thread(interceptedJobGetterRunner);
            interceptedJobGetterThread.setName("SAPInterceptedJobGetter");
            interceptedJobGetterThread.start();
            interceptedJobGetterIsActive = true;
        }
    }

    private void startInterceptedJobScheduler() {
        // Same guard as for the getter. A finished scheduler thread, for example after
        // stopMonitorProcesses, is replaced by a fresh runner with its own wait object and a
        // cleared shutdown flag.
        if ((interceptedJobSchedulerThread == null) || (!interceptedJobSchedulerThread.isAlive())) {
            interceptedJobSchedulerRunner = new SAPInterceptedJobSchedulerRunner();
            interceptedJobSchedulerThread = new Thread(interceptedJobSchedulerRunner);
            interceptedJobSchedulerThread.setName("SAPInterceptedJobScheduler");
            interceptedJobSchedulerThread.start();
            interceptedJobSchedulerIsActive = true;
        }
    }

    @Override
    public boolean isMonitorStopped() {
        // Returns true only after both run loops have exited and cleared their flags. Right after
        // stopMonitorProcesses it can still be false while a thread finishes its current pass.
        return ((!interceptedJobGetterIsActive) && (!interceptedJobSchedulerIsActive));
    }

    @Override
    public void stopMonitorProcesses() {
        // Only asks the runners to stop: each gets its shutdown flag set and its thread
        // interrupted. Neither thread is joined, so callers that need to know when they have
        // stopped must poll isMonitorStopped.
        logger.debug("About to stop Monitor Processes...");
        stopInterceptedJobGetterRunner();
        stopInterceptedJobSchedulerRunner();
    }

    @Override
    public void deleteInterceptedJob(long sapSystemDefinitionID, String jobName, String jobCount) throws Exception {

        logger.debug("Received request to delete SAP Intercepted job " + jobName +
                "(" + jobCount + ") for SAP System Definition ID " + sapSystemDefinitionID);

        try {
            // The row is deleted before the scheduler is woken. When the scheduler re-reads the
            // earliest job, the deleted one is no longer returned and a wait on its release time
            // is dropped.
            sapInterceptedJobsDM.delete(sapSystemDefinitionID, jobName, jobCount);
            // Notify the Intercept Job Scheduler in case it is waiting on the deleted job:
            interceptedJobSchedulerRunner.restartForNewMonitorTime();
        } catch (ResourceUnavailableException e) {
            // Only ResourceUnavailableException is wrapped here. Any other exception from the
            // delete or the notify call propagates unchanged.
            throw new Exception("Error deleting intercepted job history.", e);
        }
    }

    @Override
    public void notifyOfScheduleChange() {
        // Guarded because the scheduler runner is never created when the instance was built
        // without a license.
        if (interceptedJobSchedulerRunner != null) {
            interceptedJobSchedulerRunner.restartForNewMonitorTime();
        }
    }

    @Override
    public void notifyOfLicenseChange(boolean isLicensed) {
        // If we're getting called, there was some kind of license change...
        if (isLicensed && !isSAPOn()) {
            logger.debug("Received notification that Automate Schedule is now licensed for SAP.");
            startSAPInterceptedJobGetter();
            startInterceptedJobScheduler();
        } else if (!isLicensed && isSAPOn()) {
            logger.debug("Received notification that Automate Schedule is no longer licensed for SAP.");
            stopMonitorProcesses();
        }

    }

    private boolean isSAPOn() {
        // Checks the shared static threads, not this instance's runners. The answer therefore
        // covers whichever instance started them.
        return ((interceptedJobGetterThread != null)
                && interceptedJobGetterThread.isAlive()
                && (interceptedJobSchedulerThread != null)
                && interceptedJobSchedulerThread.isAlive() );
    }

    private void stopInterceptedJobGetterRunner() {
        if (interceptedJobGetterRunner != null) {
            // The flag is set before the interrupt. When the interrupted wait returns, the loop
            // sees shutdown and exits instead of polling.
            interceptedJobGetterRunner.shutdown = true;
            if (interceptedJobGetterThread != null && interceptedJobGetterThread.isAlive()) {
                // The interrupt breaks the runner out of Object.wait immediately. Without it, a
                // runner waiting with a timeout of 0 would only wake on a notify.
                interceptedJobGetterThread.interrupt();
            }
        }
    }

    private void stopInterceptedJobSchedulerRunner() {
        if (interceptedJobSchedulerRunner != null) {
            interceptedJobSchedulerRunner.shutdown = true;
            if (interceptedJobSchedulerThread != null && interceptedJobSchedulerThread.isAlive()) {
                interceptedJobSchedulerThread.interrupt();
            }
        }
    }

    @Override
    public void stopPollingForSystem(long sapSystemDefinitionID) {
        // Delegates to the getter runner. That runner only changes the queue while it is in a
        // timed wait for a poll.
        interceptedJobGetterRunner.stopPollingForSystem(sapSystemDefinitionID);
    }


    /**
     * Notifies the monitor that the poll settings have been modified for the indicated SAP system.
     * If the SAP polling Manager is in a wait state, do whatever is necessary to update the priority queue
     * and notify it to restart.  If it is not in a wait state, there is nothing more to do.
     */
    @Override
    public void pollInfoUpdate(SAPPollInterceptEvent event) {
        logger.debug("Received notification that the Poll Settings were modified for SAP System Definition ID " +
                event.getSAPSystemDefinitionID());
        String sapSystemName;
        try {
            // Any failure here, including a missing definition, is downgraded to a warning. The
            // label falls back to a string like ID(42) so the log entry and the queue entry can
            // still be built.
            sapSystemName = sapSystemDefinitionsDM.get(event.getSAPSystemDefinitionID()).getName();
        } catch (Exception e) {
            logger.warn("Unable to obtain SAP System Definition for ID " + event.getSAPSystemDefinitionID() + ".  Using ID for now.");
            sapSystemName = "ID(" + event.getSAPSystemDefinitionID() + ")";
        }
        // The interval is logged in whole minutes using integer division. For example, 90 seconds
        // is reported as 1 and 30 seconds as 0.
        String[] args = new String[] { sapSystemName, String.valueOf(event.getIntervalSeconds() / 60) } ;
        // When polling is disabled, the system is removed before the log entry is written. When it
        // is enabled, the log entry is written first and then the queue entry is reset to the new
        // interval.
        if (!event.isPollingActive()) {
            interceptedJobGetterRunner.stopPollingForSystem(event.getSAPSystemDefinitionID());
            postScheduleLogEntry(args, RosettaMsg.SAP_INTERCEPT_POLLING_DISABLED);
        } else {
            postScheduleLogEntry(args, RosettaMsg.SAP_INTERCEPT_POLLING_ENABLED);
            interceptedJobGetterRunner.resetPollingForSystem(event.getSAPSystemDefinitionID(),
                    sapSystemName, event.getIntervalSeconds());
        }
    }

    private void postScheduleLogEntry(String[] args, RosettaMsg msgID) {
        // The same message text goes both to the schedule log and to the debug log.
        ScheduleLogEntry logEntry = msgID.newLogEntry(args);
        ScheduleLogger.write(logEntry);
        logger.debug(logEntry.getMessageText());
    }


    /**
     * When this setter is called, set the flag that indicates that the "missed jobs"
     * process has been completed and is then released to wait for the existence of jobs on
     * the intercepted job queue.
     * Also, notify any thread that might be waiting on this.
     */
    @Override
    public void setMissedJobsProcessComplete(boolean missedJobsProcessComplete) {
        // The field is assigned before the notify, so a scheduler thread woken by the notify
        // re-checks the loop condition and finds the new value. Even without the notify, it would
        // see the value on its next five-second wake-up.
        this.missedJobsProcessComplete = missedJobsProcessComplete;
        synchronized (waitOnMissedJobsProcess) {
            waitOnMissedJobsProcess.notify();
        }
    }



    /**
     * Runs the poll schedule. The SAPJobProcessor base supplies the queue operations used here
     * (getNextPollInfo, postPollInfo, getNewWaitTime and the remove and reconfigure helpers).
     * earliestPI, waitingForPollTime and resetForPolling are changed under mainWaitObject, so
     * callers from other threads can only act while the loop is inside wait.
     */
    class SAPInterceptedJobGetterRunner extends SAPJobProcessor {
        private Object mainWaitObject = new Object();
        private SAPPollJobsInfo earliestPI;
        /**
         * True only while the loop sleeps toward a real poll time. stopPollingForSystem and
         * resetPollingForSystem use it to tell whether earliestPI is a pending target they may
         * replace.
         */
        private boolean waitingForPollTime = false;
        /**
         * A one-shot flag. After the next wake-up the loop clears it and goes back to pick a new
         * earliest entry instead of polling the one it was waiting for.
         */
        private boolean resetForPolling = false;
        /**
         * A value of 0 is passed straight to Object.wait, which then waits until notified rather
         * than timing out.
         */
        private long waitTimeMS;
        private boolean shutdown = false;

        @Override
        public void run() {
            logger.debug("SAP Intercepted Job Getter Runner is about to start.");
            // Queues every enabled system with the same poll time before the loop starts, so the
            // first pass polls them straight away.
            loadInitialPollInfoObjects();

            while (!shutdown) {
                synchronized(mainWaitObject) {
                    try {
                        // The entry's poll time decides the wait. A poll time of 0 means there is
                        // no system to poll, and the thread then waits until notified.
                        earliestPI = getNextPollInfo(pollQueue);
                        waitTimeMS = earliestPI.getPollTimeMS();
                        if (waitTimeMS == 0) {
                            waitingForPollTime = false;
                            logger.debug("The Runner currently has no SAP systems to poll and will wait to be notified.");
                        } else {
                            waitingForPollTime = true;
                            // getNewWaitTime throws NowOrPastException when the entry is already
                            // due. That skips the wait entirely and goes straight on to polling.
                            waitTimeMS = getNewWaitTime(earliestPI);
                        }
                        // wait releases mainWaitObject. This is the only window in which
                        // stopPollingForSystem, resetPollingForSystem and restartForNewPollTime
                        // can take the lock and notify this thread.
                        mainWaitObject.wait(waitTimeMS);
                        logger.debug("SAP Intercepted Job Getter is waking up...");
                    } catch (InterruptedException iex) {
                        logger.debug("The SAP Intercepted Job Getter was interrupted.");
                    } catch (SAPJobProcessor.NowOrPastException nopex) {
                        logger.debug("The SAP Intercept Poll time is in the past or now...");
                    }
                    // Cleared after every wake-up, whether it came from a timeout, a notify, an
                    // interrupt or a due entry. Polling that follows is therefore not treated as
                    // waiting.
                    waitingForPollTime = false;

                    if (shutdown ) {
                        // The continue leads back to the while test, which ends the loop because
                        // shutdown is now true.
                        continue;
                    }

                    if (resetForPolling) {
                        resetForPolling = false;
                        // Skips the poll for earliestPI because a caller has just changed the
                        // queue. The next pass picks whatever entry is now earliest.
                        continue;
                    }

                    // Now actually do the work the thread was started to do:
                    logger.debug("About to poll SAP intercepted jobs from system " + earliestPI.getSapSystemName());
                    // Polling runs inside the synchronized block. While a system is being polled,
                    // callers that need mainWaitObject block until the poll and the re-queue
                    // finish.
                    processSAPSystemJobs(earliestPI.getSapSystemDefinitionID());
                    logger.debug("Completed polling SAP intercepted jobs from system " + earliestPI.getSapSystemName());

                    // Now queue the next polling job for this SAP system for later:

                    processNextPollForThisSystem(earliestPI.getSapSystemDefinitionID());
                }
            }
            logger.debug("SAP Intercepted Job Getter Runner has ended.");
            // Cleared only when the loop really exits, which is what isMonitorStopped relies on.
            interceptedJobGetterIsActive = false;
        }

        /**
         * Calculate then next poll time for the Polling job just executed and post it to the poll queue
         * @param sapSystemDefinitionID the SAP system that was just polled
         */
        @Override
        protected void processNextPollForThisSystem(long sapSystemDefinitionID) {
            // The definition is re-read on every cycle. Disabling polling in the definition stops
            // the re-queuing here, even if no stop notification reached the runner.
            long currentTimeMS = Calendar.getInstance().getTimeInMillis();
            try {
                SAPSystemDefinition sysDef = sapSystemDefinitionsDM.get(sapSystemDefinitionID);
                if (!sysDef.isPollInterceptedJobs()) {
                    logger.debug("Polling Intercepted Jobs for SAP System Definition " + sysDef.getName() + " is disabled.");
                    return;
                }
                // The interval is in seconds. For example, an interval of 300 and a current time
                // of T ms gives a next poll at T + 300,000 ms.
                long nextPollTime = currentTimeMS + (sysDef.getPollInterceptIntervalSeconds() * 1000);
                SAPPollJobsInfo nextPoll = new SAPPollJobsInfo(
                        SAPPollJobsInfo.SAPPollJobType.SAP_INTERCEPTED_JOBS,
                        sapSystemDefinitionID,
                        sysDef.getName(),
                        nextPollTime );
                postPollInfo(nextPoll, pollQueue);
            } catch (Exception e) {
                // After this error the system has no queue entry. It is polled again only after a
                // reset through pollInfoUpdate or a restart of the runner.
                logger.error("Error obtaining SAP System Definition of ID " + sapSystemDefinitionID +
                        ". No further polling for this system will be scheduled.", e);
            }
        }

        @Override
        public void stopPollingForSystem(long sapSystemDefinitionID) {
            // Acts only while the loop is in a timed wait. If the loop is polling at this moment,
            // nothing is removed here, and processNextPollForThisSystem decides from the stored
            // definition whether the system is queued again.
            if (waitingForPollTime) {
                logger.debug("About to stop polling SAP System ID " + sapSystemDefinitionID + " for intercepted jobs.");
                synchronized(mainWaitObject) {
                    // Whichever overload of the queue removal runs, the loop is then made to
                    // discard earliestPI and pick again. A removed system is therefore never
                    // polled from a stale earliestPI.
                    if (earliestPI.getSapSystemDefinitionID() == sapSystemDefinitionID) {
                        removeSystemFromPollQueue(sapSystemDefinitionID, pollQueue);
                        // Don't need to do anything else here.  Just take action based on the new next poll system.
                    } else {
                        // Not the system currently being waited for.  Remove it from the queue.
                        removeSystemFromPollQueue(sapSystemDefinitionID, pollQueue, earliestPI);
                    }
                    resetForPolling = true;  // Tell the runner not to poll the current earliest if it wakes up
                    mainWaitObject.notify();   // Tell the runner to get a new one and go wait for it
                }
            } else {
                logger.debug("No SAP Systems are waiting to poll for jobs.");
            }
        }

        /**
         * @param sapSystemDefinitionID
         * @param systemName
         * @param toWaitSeconds
         *
         * This method will sent a notification to this thread to cause it to reset parameters and wait for the next earliest
         * poll time as it might have changed.  If the SAP system indicated was not currently first and is now, it will be signalled
         * to poll immediately.
         */
        @Override
        public void resetPollingForSystem(long sapSystemDefinitionID, String systemName, int toWaitSeconds) {
            // Builds a new entry due toWaitSeconds from now and then handles three cases. If the
            // loop is waiting on this same system, the queue is reconfigured and the loop
            // restarted. If the loop is waiting on another system, this system's queue state is
            // adjusted. If the loop is not waiting, an entry due now is posted and the loop
            // restarted.
            synchronized(mainWaitObject) {
                long currentTimeMS = Calendar.getInstance().getTimeInMillis();
                // For example, toWaitSeconds of 600 and a current time of T ms gives a poll time
                // of T + 600,000 ms.
                long pollTimeMS = currentTimeMS + (toWaitSeconds * 1000);
                SAPPollJobsInfo newPI = new SAPPollJobsInfo(
                        SAPPollJobsInfo.SAPPollJobType.SAP_INTERCEPTED_JOBS,
                        sapSystemDefinitionID,
                        systemName,
                        pollTimeMS);
                if (waitingForPollTime) {
                    if (earliestPI.getSapSystemDefinitionID() == sapSystemDefinitionID) {
                        // The waiting entry belongs to this system, so its queue entry is replaced
                        // by newPI. The loop is then woken so that it waits for the new time
                        // instead of the old one.
                        reconfigurePollQueue(sapSystemDefinitionID, pollQueue, newPI, null);
                        resetForPolling = true;
                        mainWaitObject.notify();
                    } else {
                        // This system is not the current target. If it already has a queue entry,
                        // that entry is handled through the overload that takes newPI. Otherwise
                        // an entry due immediately is added.
                        if (isSystemInPollQueue(sapSystemDefinitionID, pollQueue)) {
                            removeSystemFromPollQueue(sapSystemDefinitionID, pollQueue, newPI);
                        } else {
                            currentTimeMS = Calendar.getInstance().getTimeInMillis();
                            SAPPollJobsInfo nextPoll = new SAPPollJobsInfo(
                                    SAPPollJobsInfo.SAPPollJobType.SAP_INTERCEPTED_JOBS,
                                    sapSystemDefinitionID,
                                    systemName,
                                    currentTimeMS);
                            postPollInfo(nextPoll, pollQueue);
                        }
                    }
                } else {
                    // Post a poll info for the SAP system indicated, but set the poll time RIGHT NOW
                    currentTimeMS = Calendar.getInstance().getTimeInMillis();
                    SAPPollJobsInfo nextPoll = new SAPPollJobsInfo(
                            SAPPollJobsInfo.SAPPollJobType.SAP_INTERCEPTED_JOBS,
                            sapSystemDefinitionID,
                            systemName,
                            currentTimeMS);
                    postPollInfo(nextPoll, pollQueue);
                    resetForPolling = true;  // Tell the runner not to poll the current earliest if it wakes up before our poll fires.
                    mainWaitObject.notify();   // Tell the runner to get a new one and go wait for it
                }
            }
        }


        /**
         * Forces the loop to re-pick its earliest entry without changing the queue.
         */
        public void restartForNewPollTime() {
            synchronized (mainWaitObject ) {
                resetForPolling = true;
                mainWaitObject.notify();
            }
        }

        public SAPPollJobsInfo getEarliestPollInfo() {
            synchronized (mainWaitObject) {
                // Read under the same lock the loop uses, so the caller never sees earliestPI
                // halfway through being replaced. Callers may still see null before the first
                // pass.
                return earliestPI;
            }
        }

        @Override
        public void loadInitialPollInfoObjects() {
            try {
                // An exception here, or while posting an entry, stops the loading of the remaining
                // systems. Those systems are then never queued until a reset.
                Iterator itSAPSystems = sapSystemDefinitionsDM.getAll().iterator();
                // Obtain the current time to use to post the first round of polling
                // as close to equal as possible:
                long timeMS = Calendar.getInstance().getTimeInMillis();
                while (itSAPSystems.hasNext()) {
                    SAPSystemDefinition sysDef = (SAPSystemDefinition) itSAPSystems.next();
                    if (sysDef.isPollInterceptedJobs()) {
                        postPollInfo(new SAPPollJobsInfo(
                                SAPPollJobsInfo.SAPPollJobType.SAP_INTERCEPTED_JOBS,
                                sysDef.getOID(),
                                sysDef.getName(),
                                timeMS),
                                pollQueue
                        );

                        String[] args = new String[] { sysDef.getName(),
                                String.valueOf( sysDef.getPollInterceptIntervalInMinutes() ) } ;
                        postScheduleLogEntry(args, RosettaMsg.SAP_INTERCEPT_POLLING_ENABLED);
                    }
                }
            } catch (Exception e) {
                logger.error("Error while retrieving SAP System Definitions for initial poll load.", e);
            }
        }

        @Override
        public void processSAPSystemJobs(long sapSystemDefinitionID) {
            // The base class's processing hook is routed to the outer instance's
            // pollInterceptedJobs for the given system.
            pollInterceptedJobs(sapSystemDefinitionID);
        }

    }

    /**
     * Releases stored intercepted jobs at their scheduled time. On each pass it reads the earliest
     * job, sleeps until that job's release time, then re-reads the earliest job before acting, so
     * that deletes or reschedules made during the sleep are honoured.
     */
    class SAPInterceptedJobSchedulerRunner implements Runnable {
        private Object mainWaitObject = new Object();
        private boolean shutdown = false;
        /**
         * When there is nothing to release, this holds an empty SAPInterceptedJob from
         * getNextInterceptedJob, and a release time of 0 or less is treated as no job.
         */
        private SAPInterceptedJob earliestInterceptedJob;
        /**
         * A one-shot flag set by restartForNewMonitorTime. It makes the loop drop its current
         * target and read the earliest job again.
         */
        private boolean scheduledReleaseJobChange = false;

        @Override
        public void run() {
            logger.debug("SAP Intercepted Job Scheduler Runner is about to start.");

            // The loop checks the flag every five seconds or on a notify. Interrupts are
            // swallowed, so the runner keeps waiting here until the missed-jobs process is
            // reported complete.
            while (!isMissedJobsProcessComplete()) {
                logger.debug("Waiting for missed jobs to be processed before starting.");
                synchronized (waitOnMissedJobsProcess) {
                    try {
                        waitOnMissedJobsProcess.wait(5 * 1000);  // Wake up every five seconds to check for status change...
                    } catch (InterruptedException e) {

                    }
                }
            }
            logger.debug("After waiting for missed jobs to be processed.");
            while (!shutdown) {

                synchronized(mainWaitObject) {
                    earliestInterceptedJob = getNextInterceptedJob();
                    try {
                        // getNewWaitTime returns 0 when there is no job, which waits until a
                        // notify. It throws NowOrPastException when the job is already due, which
                        // skips the wait.
                        mainWaitObject.wait(getNewWaitTime());
                        logger.debug("SAP Intercepted Job Scheduler is waking up...");
                    } catch (InterruptedException iex) {
                        logger.debug("SAP Intercepted Job Scheduler was interrupted.");
                    } catch (NowOrPastException nopex) {
                        logger.debug("The SAP Intercepted Job Scheduled release time is in the past or now...");
                    }

                    if (shutdown ) {
                        continue;
                    }

                    if (scheduledReleaseJobChange) {
                        scheduledReleaseJobChange = false;
                        // Returns to the top without submitting. The next pass reads the new
                        // earliest job and computes a new wait.
                        continue;
                    }

                    // Right now, instead of relying on the job that we picked up,
                    // we'll re-acquire the earliest one so we don't submit the wrong job.
                    // If the new ScheduledReleaseMS happens to be in the future, skip the
                    // actual submission.  Otherwise, submit the job.
                    earliestInterceptedJob = getNextInterceptedJob();

                    // If there are no jobs at all, continue on and wait forever:
                    if (earliestInterceptedJob.getSkybotScheduledReleaseMS() <= 0) {
                        continue;
                    }
                    // Only due jobs are handled here. A job whose time is still in the future
                    // drops to the else branch, and the loop waits again.
                    if (earliestInterceptedJob.getSkybotScheduledReleaseMS() <= System.currentTimeMillis()) {
                        // Keeps the job's original release time. It is passed to the submitter as
                        // the scheduled time, while currentDate records when the submission really
                        // happens.
                        Calendar scheduledCal = Calendar.getInstance();
                        scheduledCal.setTimeInMillis(earliestInterceptedJob.getSkybotScheduledReleaseMS());
                        String errorMessage = "Error submitting Automate Schedule job to run SAP intercepted job " +
                                earliestInterceptedJob.getNameAndCount();
                        long skybotJobID = earliestInterceptedJob.getSkybotJobID();
                        try {
                            ScheduleJobProxy skybotJob = scheduleJobDM.getScheduleJobProxy(skybotJobID);
                            String sapSystemName = getSAPSystemDefinition(earliestInterceptedJob.getSapSystemDefinitionID()).getName();
                            SAPInterceptCriterion criterion = sapInterceptCriterionsDM.getForSkybotJobID(skybotJobID, sapSystemName);
                            // The release time is computed again from the current time under the
                            // criterion now on file. A job that woke late, for example after
                            // downtime, may now fall outside its allowed window.
                            Calendar newReleaseCal = getSkybotScheduledRelease(criterion, earliestInterceptedJob.getNameAndCount());
                            String nrdts = SAPFunctionUtility.getDateTimeString(newReleaseCal.getTimeInMillis());
                            // For example, with an allowed window of 0800 to 1700, a job due at
                            // 16:59 that is only handled at 17:02 gives calendarHHMM 1702, which
                            // is after 1700. It therefore moves to 08:00 the next day and is
                            // stored as SCHEDULED instead of being submitted.
                            if ( newReleaseCal.getTimeInMillis() > System.currentTimeMillis() ) {
                                logger.debug("The intercepted job " +
                                        earliestInterceptedJob.getNameAndCount() +
                                        " has been rescheduled to " + nrdts +
                                        " due to the system being down or delayed.");
                                earliestInterceptedJob.setSkybotScheduledReleaseMS(newReleaseCal.getTimeInMillis());
                                earliestInterceptedJob.setStatus(SAPInterceptedJob.InterceptedJobStatus.SCHEDULED);
                                // Once the new future time is stored, the next pass waits for it,
                                // because getNextInterceptedJob returns this job with its new
                                // time.
                                sapInterceptedJobsDM.update(earliestInterceptedJob);
                            } else {
                                // Submit the job...
                                int skybotJobIID = LongConverter.intValue(skybotJobID);
                                long skybotAgentID = earliestInterceptedJob.getSkybotAgentID();
                                String skybotAgentName = earliestInterceptedJob.getSkybotAgentName();
                                int skybotAgentIID = LongConverter.intValue(skybotAgentID);
                                JobInfo jobInfo = new JobInfo(skybotJobIID, skybotJob.getName(), skybotAgentIID, skybotAgentName);
                                Calendar currentDate = Calendar.getInstance();
                                String description = "SAP Intercepted Job " + earliestInterceptedJob.getNameAndCount() +
                                        " on " + sapSystemName;
                                // Submitted with REACTIVE as the init code and the job's original
                                // release time as the scheduled time. The current time is passed
                                // as the submission date.
                                jobSubmitter.submitSAPIntercept(earliestInterceptedJob, skybotJobIID,
                                        skybotAgentIID, jobInfo, currentDate.getTime(), scheduledCal,
                                        JobInitCode.REACTIVE, description,
                                        false);
                            }
                        } catch (Exception e) {
                            // On failure the job is marked SKIPPED, as the submitter marks a job it
                            // cannot read, so the next pass moves on to the next job instead of
                            // trying this one, already due, again at once.
                            logger.error(errorMessage, e);
                            earliestInterceptedJob.setStatus(SAPInterceptedJob.InterceptedJobStatus.SKIPPED);
                            try {
                                sapInterceptedJobsDM.update(earliestInterceptedJob);
                            } catch (Exception ue) {
                                logger.error(errorMessage, ue);
                            }
                        }
                    } else {
                        // The job found has a scheduled release time in the future but it didn't wake up on time.
                        // Just loop back around again and it will wake up at the right time...
                    }
                }
            }
            logger.debug("SAP Intercepted Job Scheduler Runner ended.");
            interceptedJobSchedulerIsActive = false;
        }

        private long getNewWaitTime() throws NowOrPastException {
            // A release time of 0 marks the empty placeholder job. Returning 0 makes the caller's
            // wait last until a notify.
            if (earliestInterceptedJob.getSkybotScheduledReleaseMS() == 0) {
                // Means there are no intercepted jobs to monitor...
                logger.debug("The Monitor currently has no intercepted SAP jobs to monitor.");
                return 0;
            }

            if (logger.isDebugEnabled()) {
                postMonitorWaitMessage();
            }
            long currentTimeMS = System.currentTimeMillis();
            if (earliestInterceptedJob.getSkybotScheduledReleaseMS() <= currentTimeMS) {
                // The job is due or overdue. The exception tells run to skip the wait and act at
                // once.
                throw new NowOrPastException();
            }
            long waitMS = earliestInterceptedJob.getSkybotScheduledReleaseMS() - currentTimeMS;
            // Short waits are raised by 500 ms before rounding so that they never round down to 0,
            // which would mean waiting until notified. For example, 400 becomes 900 and rounds to
            // 1000, while 2300 rounds to 2000.
            if (waitMS < 1000)
                waitMS += 500;
            // Rounding to the nearest second can wake the thread up to half a second early. run
            // then finds the job still in the future and waits again for the remainder, which is
            // at least 1000 ms because of the raise above.
            return roundToNearestSecond(waitMS);

        }

        private void postMonitorWaitMessage() {
            // Only built when debug logging is enabled, because getNewWaitTime checks the log
            // level before calling this method.
            logger.debug(
                    new StringBuilder("Monitor will now wait until ")
                    .append(SAPFunctionUtility.getDateTimeString(earliestInterceptedJob.getSkybotScheduledReleaseMS()))
                    .append(" to ")
                    .append("release the SAP intercepted job ")
                    .append(earliestInterceptedJob.getNameAndCount())
                    .append(" on agent ")
                    .append(earliestInterceptedJob.getSkybotAgentName())
                    .toString()
                    );
        }

        private long roundToNearestSecond(long ms) {
            // Adds half a second and then truncates. For example, 1499 gives 1000 and 1500 gives
            // 2000.
            return ((ms + 500) / 1000) * 1000;
        }

        /**
         * Private to the inner class, but still callable from the outer class.
         * deleteInterceptedJob, notifyOfScheduleChange and pollInterceptedJobs use it to force a
         * re-read after the stored jobs change.
         */
        private void restartForNewMonitorTime() {
            synchronized(mainWaitObject) {
                scheduledReleaseJobChange = true;
                mainWaitObject.notify();
            }
        }

        /**
         * Separate from SAPJobProcessor.NowOrPastException, which the getter runner catches. Each
         * runner catches its own type.
         */
        class NowOrPastException extends Exception { }
    }

    /**
     * Never returns null. Both the no-data case and a resource failure return an empty job, so the
     * scheduler treats a failed read as nothing to release and waits to be notified.
     */
    public SAPInterceptedJob getNextInterceptedJob() {
        try {
            return sapInterceptedJobsDM.getNextScheduledJob();
        } catch (NoDataException nde) {
            logger.debug("No scheduled SAP Intercepted jobs found.");
            return new SAPInterceptedJob();
        } catch (ResourceUnavailableException e) {
            logger.error("Error getting next scheduled SAP Intercepted Job for the  Intercepted SAP Job Scheduler.  Returning empty job.", e);
            return new SAPInterceptedJob();
        }
    }

    /**
     * Polls one SAP system. It opens a connection and an XMI session, fetches unconfirmed
     * intercepted jobs keyed by name and count, confirms them in batches, drops any that SAP did
     * not confirm, attaches release data from the matching criteria, saves the result and wakes
     * the scheduler when any job was matched.
     */
    public void pollInterceptedJobs(long sapSystemDefinitionID) {
        SAPConnection sapConnection = null;
        try {
            sapConnection = getSAPConnection(sapSystemDefinitionID);
        } catch (ResourceUnavailableException e) {
            logger.error ("Error establishing connection to SAP System Definition ID " + sapSystemDefinitionID, e);
            // Returns before the try block, so no XMI session is started or ended when the
            // connection itself fails.
            return;
        }
        try {
            SAPSystemDefinition sapSystem = getSAPSystemDefinition(sapSystemDefinitionID);
            startSAPXMISession(sapConnection);
            // Only jobs that are not yet confirmed are selected. A job left unconfirmed here is
            // therefore offered again on the next poll.
            HashMap<String, SAPInterceptedJob> interceptedJobs = getSAPInterceptedJobs(sapConnection);
            HashMap<String, SAPInterceptedJob> toConfirm = new HashMap<String, SAPInterceptedJob>();
            Iterator<SAPInterceptedJob> itIterceptedJobs = interceptedJobs.values().iterator();
            int count = 0;
            ArrayList<SAPInterceptedJob> notConfirmed = new ArrayList<SAPInterceptedJob>();
            ArrayList<SAPInterceptedJob> allNotConfirmed = new ArrayList<SAPInterceptedJob>();
            while (itIterceptedJobs.hasNext() ) {
                notConfirmed.clear();
                SAPInterceptedJob job = itIterceptedJobs.next();
                // The map key is the job's name and count, so adding a job twice simply overwrites
                // the earlier entry.
                toConfirm.put(job.getNameAndCount(), job);

                // A batch is sent as soon as the map reaches CONFIRM_GROUP_SIZE. The map is then
                // cleared so that the next batch starts empty.
                if (toConfirm.size() >= CONFIRM_GROUP_SIZE) {
                    // Confirm this group and keep track of how many got confirmed:
                    notConfirmed = processConfirmJobGroup(sapConnection, toConfirm);
                    // For example, 5000 sent with 3 returned as unconfirmed adds 4997 to the
                    // running total.
                    count += (toConfirm.size() - notConfirmed.size());
                    logger.debug("Total confirmed = " + count);
                    allNotConfirmed.addAll(notConfirmed);
                    toConfirm.clear();  // Clear out for the next group
                }
            }
            // Confirm any jobs that are still left over:
            if (toConfirm.size() > 0) {
                // Confirms the final partial batch. With fewer than 5000 jobs in total, this is
                // the only confirmation call.
                notConfirmed = processConfirmJobGroup(sapConnection, toConfirm);
                count += (toConfirm.size() - notConfirmed.size());
                logger.debug("Total confirmed = " + count);
                allNotConfirmed.addAll(notConfirmed);
            }
            if (!allNotConfirmed.isEmpty()) {
                for (SAPInterceptedJob job : allNotConfirmed) {
                    logger.debug("Intercepted Job Not confirmed: " + job.getNameAndCount() );
                    // The unconfirmed jobs are new objects built from JOBNAME and JOBCOUNT.
                    // Removal depends on their getNameAndCount producing the same key used when
                    // the map was filled.
                    interceptedJobs.remove(job.getNameAndCount());
                }
            }
            if (!interceptedJobs.isEmpty()) {
                // Check to see if any of these jobs will release immediately.
                // If so, set the Skybot scheduled release date/time:
                boolean newRestartSchedulerNeeded = false;
                // A failure while reading or matching the criteria is only logged. The jobs are
                // still saved, but without release data.
                try {
                    SAPInterceptCriteria criteria = sapInterceptCriterionsDM.getForSAPSystemDefinitionID(sapSystemDefinitionID,
                            sapSystem.getName()
                            );
                    if (!criteria.isEmpty()) {
                        newRestartSchedulerNeeded = processInterceptedJobsForCriteriaMatch(interceptedJobs, criteria);
                    } else {
                        logger.debug("No Intercept Criterions exist for SAP System Definition ID " + sapSystemDefinitionID);
                    }
                } catch (Exception e) {
                    logger.error("Error checking intercepted job criteria for matches.", e);
                }
                logger.debug("Saving " + interceptedJobs.size() + " intercepted job(s) from SAP System " + sapSystem.getName());
                try {
                    // All confirmed jobs are saved, matched or not. Only matched ones were given a
                    // release time and SCHEDULED status by processInterceptedJobsForCriteriaMatch.
                    sapInterceptedJobsDM.save(interceptedJobs);
                } catch (DataException de) {
                    logger.error("Error saving SAP Intercepted jobs.", de);
                }
                if (newRestartSchedulerNeeded) {
                    // Wakes the scheduler only when at least one job got a release time, because
                    // only those jobs can change which job is earliest.
                    interceptedJobSchedulerRunner.restartForNewMonitorTime();
                }
            } else {
                logger.debug("No intercepted jobs to save.");
            }
        } catch (Exception mspe) {
            // sapConnection is set at this point, because a failed connection already returned
            // earlier.
            logger.error("Error polling intercepted jobs on SAP System Definition " + sapConnection.getSapSystemDefinitionName(), mspe);
        } finally {
            // Ends the XMI session on every path after the connection succeeded, including when
            // polling throws.
            endSAPXMISession(sapConnection);
        }
    }

    /**
     * Tries the whole batch in one call first. A SAPFunctionException, meaning SAP reported an
     * error, leads to one call per job through a single-entry map. A ResourceUnavailableException
     * from the batch call is not caught here and ends the caller's poll.
     */
    private ArrayList<SAPInterceptedJob> processConfirmJobGroup(
            SAPConnection sapConnection,
            HashMap<String, SAPInterceptedJob> toConfirm) throws ResourceUnavailableException {
        ArrayList<SAPInterceptedJob> notConfirmed = new ArrayList<SAPInterceptedJob>();
        logger.debug("About to confirm " + toConfirm.size() + " intercepted jobs.");
        try {
            // The following will confirm and return jobs that were NOT confirmed:
            notConfirmed = getSpecialConfirmJobs(sapConnection, toConfirm);
        } catch (SAPFunctionException sfx) {
            // Log the fact that we could not confirm the whole group and now do them one at a time:
            logger.error("Group confirmation failed.  Attempting one job at a time...");
            HashMap<String, SAPInterceptedJob> toConfirmIndividually = new HashMap<String, SAPInterceptedJob>();
            for (SAPInterceptedJob interceptedJob : toConfirm.values()) {
                SAPInterceptedJob notConfirmedJob = null;
                // The same map is reused for each single-job call and is cleared at the end of the
                // loop body, so each call confirms exactly one job.
                toConfirmIndividually.put(interceptedJob.getNameAndCount(), interceptedJob);
                try {
                    // The following will confirm and return the job if NOT confirmed:
                    ArrayList<SAPInterceptedJob> notConfirmedJobs = getSpecialConfirmJobs(sapConnection, toConfirmIndividually);
                    // A non-empty result means SAP returned this one job as not confirmed.
                    if (notConfirmedJobs.size() > 0) {
                        notConfirmedJob = notConfirmedJobs.get(0);
                    }
                    if (notConfirmedJob == null) {
                        logger.debug("Confirmed SAP Job " + interceptedJob.getNameAndCount());
                    } else {
                        notConfirmed.add(notConfirmedJob);
                    }
                } catch (SAPFunctionException sfxi) {
                    logger.error("Error confirming SAP job " + interceptedJob.getNameAndCount(), sfxi);
                    // A job whose own call failed is counted as not confirmed, so the caller
                    // removes it and it is not saved in this poll.
                    notConfirmed.add(interceptedJob);
                } catch (ResourceUnavailableException ruex) {
                    logger.error("Error confirming SAP job " + interceptedJob.getNameAndCount(), ruex);
                    notConfirmed.add(interceptedJob);
                }
                toConfirmIndividually.clear();
            }
        }
        return notConfirmed;
    }

    /**
     *
     * Confirms the jobs passed in and returns a list of
     * intercepted jobs that were NOT confirmed.
     *
     * @throws ResourceUnavailableException
     * @throws SAPFunctionException
     */
    private ArrayList<SAPInterceptedJob> getSpecialConfirmJobs(SAPConnection sapConnection,
            HashMap<String, SAPInterceptedJob> toConfirm) throws ResourceUnavailableException, SAPFunctionException {
        // Calls the SAP special-confirm function on the given map. An error in SAP's return
        // message becomes a SAPFunctionException, and a JCoException becomes a
        // ResourceUnavailableException.
        ArrayList<SAPInterceptedJob> notConfirmed = new ArrayList<SAPInterceptedJob>();
        try {
            JCoFunction jCoFunction = SAPFunctionUtility.getFunctionSpecialConfirmJob
                    (sapConnection, SAPSpecialConfirmJobSelection.INTERCEPTED_JOBS, toConfirm);
            sapConnection.executeMiddleFunction(jCoFunction);
            SAPReturnMessage returnMessage = SAPFunctionUtility.getSAPReturnMessage(jCoFunction);
            if (returnMessage.isError()) {
                String error = "Error confirming " + toConfirm.size() + " intercepted SAP jobs on SAP system " + sapConnection.getSapSystemDefinitionName() +
                        ". " + returnMessage.getFullReturnMessage();
                logger.error(error);
                throw new SAPFunctionException(error);
            }
            // The JOBS table lists only the jobs that were not confirmed. Zero rows means every
            // job in the map was confirmed.
            JCoTable tableJobs = jCoFunction.getTableParameterList().getTable("JOBS");
            int size = tableJobs.getNumRows();
            String allOrPart = "";
            if (size == 0) {
                allOrPart = "All " + toConfirm.size() + " intercepted jobs were confirmed";
            } else {
                allOrPart = size + " intercepted jobs were not confirmed";
            }
            String message = allOrPart + " on the SAP System " + sapConnection.getSapSystemDefinitionName();
            logger.debug(message);
            String jobName, jobCount;
            for (int ndx = 0; ndx < size; ndx++) {
                tableJobs.setRow(ndx);
                jobName = tableJobs.getString("JOBNAME");
                jobCount = tableJobs.getString("JOBCOUNT");
                // The returned job objects carry only name and count. Callers use them just as
                // keys to remove jobs from the polled map.
                SAPInterceptedJob job = new SAPInterceptedJob(jobName, jobCount);
                notConfirmed.add(job);
            }
            return notConfirmed;
        } catch (JCoException jcoex) {
            throw new ResourceUnavailableException("Error confirming Intercepted Jobs from SAP System Definition " +
                    sapConnection.getSapSystemDefinitionName(), jcoex);
        }
    }



    private HashMap<String, SAPInterceptedJob> getSAPInterceptedJobs(SAPConnection sapConnection) throws ResourceUnavailableException {
        // Returns a map keyed by name and count. An error in SAP's return message is logged and an
        // empty map is returned, so the poll then logs that there are no intercepted jobs to save.
        HashMap<String, SAPInterceptedJob> interceptedJobs = new HashMap<String, SAPInterceptedJob>();
        try {
            JCoFunction jCoFunction = SAPFunctionUtility.getFunctionGetInterceptedJobs(sapConnection, SAPJobSelection.NOT_CONFIRMED_INTERCEPTED, true);
            sapConnection.execute(jCoFunction);
            SAPReturnMessage returnMessage = SAPFunctionUtility.getSAPReturnMessage(jCoFunction);
            if (returnMessage.isError()) {
                String error = "Error polling intercepted SAP jobs on SAP system " + sapConnection.getSapSystemDefinitionName() +
                        ". " + returnMessage.getFullReturnMessage();
                logger.warn(error);
                return interceptedJobs;
            }
            // Each JOBINFO2 row describes one intercepted job. AUTHCKMAN gives the intercepted
            // user and SDLUNAME the user who planned it.
            JCoTable tableJobs = jCoFunction.getTableParameterList().getTable("JOBINFO2");
            int size = tableJobs.getNumRows();
            logger.debug("Found " + size + " unconfirmed intercepted jobs on SAP System " + sapConnection.getSapSystemDefinitionName());
            String jobName;
            String jobCount;
            String interceptedUser;
            String plannedByUser;
            TimeZone sapSystemTimeZone;
            Date plannedDate;
            Date plannedTimeInSAPSystemTimeZone;
            for (int ndx = 0; ndx < size; ndx++) {
                tableJobs.setRow(ndx);
                jobName = tableJobs.getString("JOBNAME");
                jobCount = tableJobs.getString("JOBCOUNT");
                interceptedUser = tableJobs.getString("AUTHCKMAN");
                plannedByUser = tableJobs.getString("SDLUNAME");
                // The time zone comes from the connection and is the same for every row. ICPDATE
                // and ICPTIME are interpreted in that zone when setSAPJobTime sets the planned
                // start.
                sapSystemTimeZone = sapConnection.getTimeZone();
                plannedDate = tableJobs.getDate("ICPDATE");
                plannedTimeInSAPSystemTimeZone = tableJobs.getTime("ICPTIME");
                SAPInterceptedJob sapJob = new SAPInterceptedJob(sapConnection.getSapSystemDefinitionID(),
                        sapConnection.getSapSystemDefinitionName(),
                        jobName,
                        jobCount,
                        interceptedUser,
                        plannedByUser);
                SAPFunctionUtility.setSAPJobTime(SAPJobTimeType.PLANNED_START,
                        sapJob,
                        plannedDate,
                        plannedTimeInSAPSystemTimeZone,
                        sapSystemTimeZone
                        );
                interceptedJobs.put(sapJob.getNameAndCount(), sapJob);
            }
            return interceptedJobs;
        } catch (JCoException jcoex) {
            throw new ResourceUnavailableException("Error obtaining Intercepted Jobs from SAP System Definition " +
                    sapConnection.getSapSystemDefinitionName(), jcoex);
        }
    }

    private boolean processInterceptedJobsForCriteriaMatch(HashMap<String, SAPInterceptedJob> interceptedJobs,
            SAPInterceptCriteria criteria) {
        SAPInterceptCriterion criterion;
        boolean newRestartSchedulerNeeded = false;
        // Sets release data on the job objects in place. The caller saves the same map afterwards.
        Iterator<SAPInterceptedJob> itInterceptedJobs = interceptedJobs.values().iterator();
        while (itInterceptedJobs.hasNext()) {
            SAPInterceptedJob interceptedJob = itInterceptedJobs.next();
            // Returns true as soon as at least one job has a matching criterion. A null criterion
            // means no match, and that job keeps its polled state.
            criterion = criteria.getBestMatchingCriterion(interceptedJob);
            if (criterion != null) {
                newRestartSchedulerNeeded = true;
                // Found a match - add the Skybot info to the InterceptedJob object:
                interceptedJob.setSkybotJobID(criterion.getSkybotJobID());
                // The criterion's target ID is stored as the agent ID. Submission later uses it as
                // the agent the job runs on.
                interceptedJob.setSkybotAgentID(criterion.getSkybotTargetID());
                interceptedJob.setSkybotJobName(criterion.getSkybotJobName());
                interceptedJob.setSkybotAgentName(criterion.getSkybotAgentName());
                // Each matched job gets its own release time, computed from the current time at
                // the moment it is processed.
                Calendar scheduledReleaseCalendar = getSkybotScheduledRelease(criterion, interceptedJob.getNameAndCount());
                logger.debug(interceptedJob.getNameAndCount() + " scheduled for release on " +
                        SAPFunctionUtility.getDateTimeString(scheduledReleaseCalendar.getTimeInMillis()) +
                        " on SAP System " + interceptedJob.getSapSystemName());
                // The Timestamp wrapper returns the same millisecond value. The stored release
                // time equals the calendar's time.
                interceptedJob.setSkybotScheduledReleaseMS(new Timestamp(scheduledReleaseCalendar.getTimeInMillis()).getTime());
                interceptedJob.setStatus(SAPInterceptedJob.InterceptedJobStatus.SCHEDULED);
            } else {
                logger.debug("No Criterions match the Intercepted SAP Job " + interceptedJob);
            }
        }
        return newRestartSchedulerNeeded;
    }

    /**
     * Starts from the current time in the criterion's time zone and moves forward. It skips
     * omitted dates, returns at once for a full-day window or a day the restriction check lets
     * through, and otherwise clamps the time into the allowed HHMM window. It repeats until the
     * chosen date is not omitted.
     */
    private Calendar getSkybotScheduledRelease(SAPInterceptCriterion criterion, String interceptedJobName) {
        Calendar scheduledReleaseCalendar = null;
        TimeZone timezone;
        try {
            timezone = timezone(criterion);
        } catch (Exception e) {
            logger.warn("Error setting scheduled release time for Automate Schedule job ID " +
                    criterion.getSkybotJobID() + ".  Setting release time to immediate.", e);
            // If the time zone cannot be resolved, the current time in the default zone is
            // returned, which means release at once.
            return Calendar.getInstance();
        }
        scheduledReleaseCalendar = Calendar.getInstance(timezone);
        long jobId = criterion.getSkybotJobID();
        try {
            boolean releaseTimeFound = false;
            // The omit list belongs to the mapped local job. If it is null, isOmittedToday always
            // returns false and no date is skipped.
            DateObject dateObject = getJobDateObjectsDM().get(JobDateObjectsType.OMIT_DATE_OBJECTS, jobId);
            while ( ! releaseTimeFound ) {

                // Each omitted date moves the calendar to midnight of the following day. This
                // repeats until it reaches a date that is not omitted.
                while (isOmittedToday(criterion ,scheduledReleaseCalendar, interceptedJobName, dateObject)) {
                    // Add one day and set the time to the first moment of that day
                    scheduledReleaseCalendar.add(Calendar.DATE, 1);
                    scheduledReleaseCalendar.set(Calendar.HOUR_OF_DAY, 0);
                    scheduledReleaseCalendar.set(Calendar.MINUTE, 0);
                    scheduledReleaseCalendar.set(Calendar.SECOND, 0);
                }

                // Converts Calendar's DAY_OF_WEEK value for the candidate date into the
                // criterion's day enum, for the restriction checks below.
                SAPInterceptCriterion.DayOfWeek currentScheduledReleaseDay = SAPInterceptCriterion.DayOfWeek.persistanceCodeToEnum(scheduledReleaseCalendar.get(Calendar.DAY_OF_WEEK));
                int fromHHMM = criterion.getAllowedFromHHMM();
                int toHHMM = criterion.getAllowedToHHMM();
                logger.debug("Allowed from " + fromHHMM + " to " + toHHMM);

                // Make sure that the day and time are allowed:
                if ((fromHHMM == 0) && (toHHMM == 2359)) {
                    // All 24 hours are allowed.
                    // Drop out and return the scheduledReleaseCalendar as is
                    return scheduledReleaseCalendar;
                }

                // Check if this calendar allows the current day
                if (criterion.isRestricted()) {
                    // When the criterion is restricted and isRestrictedDay is false for this day,
                    // the current candidate is returned without checking the time window. The
                    // window is only applied on days for which this check is true, or when the
                    // criterion is not restricted.
                    boolean restrictedDay = criterion.isRestrictedDay(currentScheduledReleaseDay);
                    logger.debug("Scheduled release day is a " + currentScheduledReleaseDay + " and restricted = " + restrictedDay);
                    if (!restrictedDay) {
                        return scheduledReleaseCalendar;
                    }
                }

                logger.debug("Checking time range...");

                // Adjust the time zone of the calendar day/time to the Agent's time zone
                ScheduleInfo.TimeZoneType timezoneType = criterion.getTimeZoneType();
                // For agent time zones, the calendar is switched to the agent's zone. setTimeZone
                // keeps the same instant, so only the hour and minute fields read below change.
                if (timezoneType == ScheduleInfo.TimeZoneType.AGENT) {
                    // Set the calendar day/time to the agent's time zone:
                    try {
                        Agent agent = agentDM.get(criterion.getSkybotTargetID());
                        TimeZone newZone = TimeZone.getTimeZone(agent.getTimeZone());
                        logger.trace("Exception Agent Time Zone: " + agent.getTimeZone());
                        scheduledReleaseCalendar.setTimeZone(newZone);
                        logger.debug("scheduledReleaseCalendar adjusted for Agent timezone of " + newZone.getDisplayName());
                    } catch (Exception e) {
                        logger.warn("Error setting scheduled release time for Automate Schedule job ID " +
                                criterion.getSkybotJobID() + ".  Setting release time to immediate.", e);
                        // On an agent lookup error the candidate is returned unchanged, without a
                        // window check.
                        return scheduledReleaseCalendar;
                    }
                }

                // Now that we've set the time zone that we're checking against,
                // let's get the time that the calendar day/time represents:
                int calendarHour = scheduledReleaseCalendar.get(Calendar.HOUR_OF_DAY);
                int calendarMinute = scheduledReleaseCalendar.get(Calendar.MINUTE);
                // Packs the time as HHMM, so 14:05 becomes 1405, in the same form as the allowed
                // bounds.
                int calendarHHMM = (calendarHour * 100) + calendarMinute;
                logger.debug("Scheduled Release time set to " + calendarHHMM);

                // Split the time values into hours and minutes:
                int fromHour = fromHHMM / 100;
                // Splits the from-bound, so 830 becomes hour 8 and minute 30.
                int fromMinute = fromHHMM - (fromHour * 100);


                // See if the allowed time can be split over midnight:
                if (toHHMM < fromHHMM) {
                    // Check the special case where you check before midnight vs. after midnight:
                    logger.debug("Allowed time spans midnight");
                    // Handles a window that spans midnight, such as 2200 to 0600. At 1430 the time
                    // lies between the two bounds and is moved to 22:00 the same day. At 0300 it
                    // is allowed as is.
                    if ((calendarHHMM > toHHMM) && (calendarHHMM < fromHHMM)) {
                        // The time falls outside the allowed range.
                        logger.debug("After " + toHHMM + " and before " + fromHHMM + " allowed time. Scheduling for FROM time.");
                        scheduledReleaseCalendar.set(Calendar.HOUR_OF_DAY, fromHour);
                        scheduledReleaseCalendar.set(Calendar.MINUTE, fromMinute);
                        scheduledReleaseCalendar.set(Calendar.SECOND, 0);
                        return scheduledReleaseCalendar;
                    } else {
                        // Since the FROM and TO times are reversed, if the current day/time doesn't
                        // fall outside of the two, then it must be allowed:

                        return scheduledReleaseCalendar;
                    }
                } else {
                    // Handles a window within one day, such as 0800 to 1700. 0630 is moved to
                    // 08:00 today, 1215 is kept, and 1815 goes to the next day.
                    if ((calendarHHMM >= fromHHMM) && (calendarHHMM <= toHHMM)) {
                        // This time is allowed:
                        return scheduledReleaseCalendar;
                    } else {
                        logger.debug("Outside allowed time range.");
                        if (calendarHHMM < fromHHMM) {
                            // Our day is allowed but need to be scheduled between midnight and the FROM time:
                            logger.debug("Before FROM allowed time " + fromHHMM + ". Scheduling for FROM time.");
                            scheduledReleaseCalendar.set(Calendar.HOUR_OF_DAY, fromHour);
                            scheduledReleaseCalendar.set(Calendar.MINUTE, fromMinute);
                        } else {
                            // Our day is allowed but our time is after the TO time.
                            // We need to schedule for the NEXT allowed time:
                            logger.debug("After TO allowed time " + toHHMM + ". Scheduling for FROM time next day.");
                            // For a time after the to-bound, the next weekday decides the target
                            // time. If it passes the restriction check, or the criterion is
                            // unrestricted, the time becomes the from-time tomorrow. Otherwise it
                            // becomes midnight tomorrow, and the next loop pass evaluates that
                            // day.
                            SAPInterceptCriterion.DayOfWeek nextDay = SAPInterceptCriterion.DayOfWeek.getTomorrow(currentScheduledReleaseDay);
                            if (criterion.isRestricted()) {
                                // Check if the next day is allowed:
                                if (criterion.isRestrictedDay(nextDay)) {
                                    // Since the next day is allowed, we can just add the time to the current release:
                                    scheduledReleaseCalendar.set(Calendar.HOUR_OF_DAY, fromHour);
                                    scheduledReleaseCalendar.set(Calendar.MINUTE, fromMinute);
                                } else {
                                    // Next day is restricted so set the time for the start of the day:
                                    scheduledReleaseCalendar.set(Calendar.HOUR_OF_DAY, 0);
                                    scheduledReleaseCalendar.set(Calendar.MINUTE, 0);
                                }
                            } else {
                                // Any day is fine so we can just add the from time to the current day:
                                scheduledReleaseCalendar.set(Calendar.HOUR_OF_DAY, fromHour);
                                scheduledReleaseCalendar.set(Calendar.MINUTE, fromMinute);
                            }
                            // We've set the time to the correct time now but the date needs to be tomorrow:
                            scheduledReleaseCalendar.add(Calendar.DATE, 1);
                        }
                        scheduledReleaseCalendar.set(Calendar.SECOND, 0); // Just in case
                    }
                }

                // Make sure that the day including the FROM time is not omitted...
                // If it is then take the loop around again:
                if (!isOmittedToday(criterion, scheduledReleaseCalendar, interceptedJobName, dateObject)) {
                    releaseTimeFound = true;
                } else {
                    releaseTimeFound = false;
                }
            }
        } catch (Exception e) {
            // Any exception inside the loop, including a failed omit-list lookup, is logged. The
            // candidate as computed so far is then returned.
            logger.error("Error checking omit dates for Automate Schedule Job ID: " + jobId, e);
        }
        return scheduledReleaseCalendar;
    }


    private boolean isOmittedToday(SAPInterceptCriterion criterion, Calendar scheduledReleaseCalendar, String interceptedJobName, DateObject dateObject) {
        // Builds a yyyymmdd integer from the calendar's own zone fields, adding 1 because
        // Calendar.MONTH is zero-based. This integer is checked against the omit list.
        int key = ( scheduledReleaseCalendar.get(Calendar.YEAR) * 10000) +
                ((scheduledReleaseCalendar.get(Calendar.MONTH) + 1) * 100) +
                scheduledReleaseCalendar.get(Calendar.DAY_OF_MONTH);
        // Without an omit list no date is omitted. The method only returns true when the key is in
        // the list.
        if (dateObject != null) {
            boolean omitted = dateObject.contains(key);
            String jobName = criterion.getJobName();
            String scheduledReleaseDate = scheduledReleaseCalendar.get(Calendar.YEAR) + "-" +
                    (scheduledReleaseCalendar.get(Calendar.MONTH) + 1) + "-" +
                    scheduledReleaseCalendar.get(Calendar.DAY_OF_MONTH);
            if (omitted) {
                return true;
            }
            else {
                if (logger.isDebugEnabled())
                    logger.debug("Automate Schedule Job " + jobName + " is defined with an omit date list that does not omit " +
                            scheduledReleaseDate + ".  Intercepted SAP job " + interceptedJobName +
                            " can be released on " + scheduledReleaseDate + ".");
            }
        }
        return false;
    }


    private JobDateObjectsDM getJobDateObjectsDM()
    {
        // The manager is looked up only on first use and then kept in the field.
        if (this.jobDateObjectsDM == null)
            this.jobDateObjectsDM = ((JobDateObjectsDM)ManagerRegistry.getManagerOrFail("ENTERPRISE.JobDateObjectsDM"));
        return this.jobDateObjectsDM;
    }

    private boolean isMissedJobsProcessComplete () {
        // Read by the scheduler thread's start-up loop.
        return missedJobsProcessComplete;
    }

    // Retrieve the time zone value, according to the time zone type
    private TimeZone timezone(SAPInterceptCriterion criterion) throws DataException, ResourceUnavailableException
    {
        String jobName = criterion.getSkybotJobName();
        long  agentId  = criterion.getSkybotTargetID();
        ScheduleInfo.TimeZoneType timezoneType = criterion.getTimeZoneType();
        TimeZone timezone;

        switch (timezoneType)
        {
            case SERVER:
                timezone = serverTimeZone();
                break;
            case AGENT:
                String agentTimezone = agentDM.get(agentId).getTimeZone();
                timezone = timezone(agentTimezone, jobName);
                break;
            case JOB:
                String jobTimezone = criterion.getJobTimezone();
                if ( jobTimezone != null && !jobTimezone.isEmpty() )
                    timezone = timezone(jobTimezone, jobName);
                else
                    throw new IllegalStateException(MessageUtil.formatMsg("The job-specific time zone ID for job {0} is missing.",
                            new Object[] { jobName }));
                break;
            default:
                throw new IllegalStateException(MessageUtil.formatMsg("Program error: Timezone Type {0} is not supported by this method.",
                        new Object[] { timezoneType }));
        }

        return timezone;
    }


    // Builds a TimeZone object reflecting the Server's loaded time zone data
    private TimeZone serverTimeZone ()
    {
        // The JVM's default zone is used as the server's zone.
        return TimeZone.getDefault();
    }


    // Builds a TimeZone object given a time zone ID.
    // Uses ZoneInfo directly, which yields null for an unrecognized ID instead of falling back to GMT.
    private TimeZone timezone (String zoneID, String ownerDescription)
    {
        TimeZone result = null;
        try {
            // ZoneInfo.getTimeZone returns null for an unknown ID. The IllegalStateException
            // thrown for that case is caught by the catch below and thrown again as the general
            // conversion error, with the first one as its cause.
            result = ZoneInfo.getTimeZone(zoneID);
            if ( result == null )
                throw new IllegalStateException(MessageUtil.formatMsg("The time zone ID {0}, for job {1} is unrecognized.",
                                new Object[] { zoneID, ownerDescription }));
        }
        catch (Exception e) {
            throw new IllegalStateException(MessageUtil.formatMsg("An error occurred while trying to convert the time zone ID {0} for job {1} to a TimeZone object.",
                    new Object[] { zoneID, ownerDescription }), e);
        }
        return result;
    }
}

package com.elratia.enterprise.module.sap;

import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.sap.SAPJobProcessor;
import com.elratia.enterprise.core.busobj.sap.SAPJobProxy;
import com.elratia.enterprise.core.busobj.sap.SAPPollJobsInfo;
import com.elratia.enterprise.core.busobj.sap.SAPSystemDefinition;
import com.elratia.enterprise.core.dm.sap.SAPServerHelperAM;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

import org.apache.log4j.Logger;

public class SAPServerHelperAMImpl extends SAPConnectionProvider implements SAPServerHelperAM
{

    private static final Logger logger = Logger.getLogger(SAPServerHelperAMImpl.class);

    /**
     * These queues are static, so they are shared by every instance of this class and its runners.
     */
    private static PriorityBlockingQueue<SAPPollJobsInfo> collectorPollQueue;
    private static BlockingQueue<SAPPollJobsInfo> removerPollQueue;

    class SAPJobCollectorRunner extends SAPJobProcessor
    {
        private long stopPollingForSystemID = 0L;
        private Object mainWaitObject = new Object();
        private SAPPollJobsInfo earliestPI;
        private boolean waitingForPollTime = false;
        private boolean resetForPolling = false;
        private long waitTimeMS;

        @Override
        public void stopPollingForSystem(long stopPollingForSystemID)
        {
            logger.debug("About to stop polling SAP System ID " + stopPollingForSystemID + " for jobs.");

            synchronized (this.mainWaitObject)
            {
                // Calls are serialised with the runner loop through mainWaitObject, so earliestPI
                // and waitingForPollTime cannot change during the decision.
                if (earliestPI.getSapSystemDefinitionID() == stopPollingForSystemID)
                {
                    if (waitingForPollTime)
                    {
                        // The runner is waiting on this system: wake it up so the system is skipped
                        resetForPolling = true;
                        mainWaitObject.notify();
                    }
                    else
                    {
                        // The collector is not waiting here, so it is busy with this system.
                        // Recording the ID lets the running work see that polling was stopped, and
                        // queued entries for the system are also removed.
                        this.stopPollingForSystemID = stopPollingForSystemID;
                        removeSystemFromPollQueue(stopPollingForSystemID, collectorPollQueue);
                    }
                }
                else if (waitingForPollTime)
                {
                    // earliestPI was taken off the queue for the wait, so it is handed to the
                    // removal along with the stopped ID rather than being lost when the runner
                    // resets.
                    removeSystemFromPollQueue(stopPollingForSystemID, collectorPollQueue, earliestPI);
                    resetForPolling = true;
                    mainWaitObject.notify();
                }
                else
                {
                    removeSystemFromPollQueue(stopPollingForSystemID, collectorPollQueue);
                }
            }
        }

        @Override
        public void resetPollingForSystem(long sapSystemDefinitionID, String sapSystemDefinitionName, int secondsToNextPoll)
        {
            synchronized (this.mainWaitObject)
            {
                long pollTimeMS = Calendar.getInstance().getTimeInMillis() + secondsToNextPoll * 1000;
                SAPPollJobsInfo newPI = new SAPPollJobsInfo(SAPPollJobsInfo.SAPPollJobType.SAP_JOBS,
                        sapSystemDefinitionID,
                        sapSystemDefinitionName,
                        pollTimeMS);

                if (waitingForPollTime)
                {
                    // The entry being waited on is not in the queue, so it is replaced through
                    // reconfigurePollQueue instead of a plain removal.
                    if (earliestPI.getSapSystemDefinitionID() == sapSystemDefinitionID)
                    {
                        // We are currently waiting on this system
                        reconfigurePollQueue(sapSystemDefinitionID, collectorPollQueue, newPI, null);
                        resetForPolling = true;
                        mainWaitObject.notify();
                    }
                    else
                    {
                        if (isSystemInPollQueue(sapSystemDefinitionID, collectorPollQueue))
                        {
                            // Remove the System ID from the queue and post the new PollInfoObject
                            removeSystemFromPollQueue(sapSystemDefinitionID, collectorPollQueue, newPI);
                        }
                        else
                        {
                            // Post a PollInfoObject for this system that is due now
                            long nowMS = Calendar.getInstance().getTimeInMillis();
                            postPollInfo(new SAPPollJobsInfo(SAPPollJobsInfo.SAPPollJobType.SAP_JOBS,
                                    sapSystemDefinitionID,
                                    sapSystemDefinitionName,
                                    nowMS),
                                    collectorPollQueue);
                        }
                        // The earliest PollInfoObject was already taken from the queue, so put it back
                        if (!earliestPI.isEmpty())
                        {
                            // The earliest entry was already taken off the queue by the waiting
                            // runner. Without this repost, that system would never be polled again
                            // after the reset.
                            postPollInfo(earliestPI, collectorPollQueue);
                        }
                        resetForPolling = true;
                        mainWaitObject.notify();
                    }
                }
                else if (earliestPI.getSapSystemDefinitionID() != sapSystemDefinitionID)
                {
                    long nowMS = Calendar.getInstance().getTimeInMillis();
                    postPollInfo(new SAPPollJobsInfo(SAPPollJobsInfo.SAPPollJobType.SAP_JOBS,
                            sapSystemDefinitionID,
                            sapSystemDefinitionName,
                            nowMS),
                            collectorPollQueue);
                    // The collector is blocked with no timeout because it had no systems, so it
                    // must be notified or the new entry would never be picked up. If it is waiting
                    // on a timed entry, it will see the new entry when it wakes.
                    if (waitTimeMS == 0L)
                    {
                        resetForPolling = true;
                        mainWaitObject.notify();
                    }
                }
            }
        }
    }

    class SAPJobRemoverRunner extends SAPJobProcessor
    {
        /**
         * This is the maximum number of job proxies sent to SAP in one status request.
         */
        private final static int TEN_THOUSAND = 10000;

        private boolean shutdown = false;
        private Object mainWaitObject = new Object();
        private long waitTimeMS;
        private SAPPollJobsInfo earliestPI;
        private boolean waitingForPollTime = false;
        private boolean resetForPolling = false;

        @Override
        public void run()
        {
            logger.debug("SAPJobRemoverRunner is about to start.");
            // The queue is filled once before the loop. Entries are then added only by
            // processNextPollForThisSystem and the reset calls.
            loadInitialPollInfoObjects();
            while (!shutdown) {

                synchronized (this.mainWaitObject)
                {
                    try {
                        earliestPI = getNextPollInfo(removerPollQueue);
                        waitTimeMS = earliestPI.getPollTimeMS();

                        // A poll time of 0 marks an empty entry, meaning no system is queued for
                        // terminal-job removal.
                        if (waitTimeMS == 0)
                        {
                            waitingForPollTime = false;
                            logger.debug("The Runner currently has no SAP systems to process and will wait to be notified.");
                        }
                        else
                        {
                            waitingForPollTime = true;
                            // getNewWaitTime throws NowOrPastException when the poll time is now
                            // or already past. That exception skips the wait, and the system is
                            // processed right away.
                            waitTimeMS = getNewWaitTime(earliestPI);
                        }
                        // A wait time of 0 makes Object.wait block until notify() is called, so an
                        // empty runner sleeps until a reset or stop request wakes it. Otherwise it
                        // sleeps until the earliest poll time.
                        mainWaitObject.wait(waitTimeMS);
                        logger.debug("SAP Job Remover is waking up...");
                    } catch (InterruptedException e) {
                        logger.debug("The SAP Job Remover was interrupted.");
                    } catch (NowOrPastException e) {
                        logger.debug("The SAP Job Remover Poll time is in the past or now...");
                    }
                    // This is cleared on every path (notify, timeout, interrupt, past time), so
                    // callers only see true while the thread is actually inside wait().
                    waitingForPollTime = false;

                    if (shutdown)
                    {
                        continue;
                    }
                    else if (resetForPolling)
                    {
                        resetForPolling = false;
                        continue;
                    }

                    logger.debug("About to process terminal SAP jobs for SAP System Definition ID " + earliestPI.getSapSystemDefinitionID());
                    long startTimeMS = System.currentTimeMillis();
                    processSAPSystemJobs(earliestPI.getSapSystemDefinitionID());
                    long endTimeMS = System.currentTimeMillis();
                    logger.debug("Processing terminal SAP Jobs for SAP System Definition ID " + earliestPI.getSapSystemDefinitionID()
                            + " took "
                            + ((endTimeMS - startTimeMS) / 1000L)
                            + " seconds.");
                    processNextPollForThisSystem(earliestPI.getSapSystemDefinitionID());
                }
            }

            logger.debug("SAPJobRemoverRunner has ended.");
        }

        @Override
        public void stopPollingForSystem(long sapSystemDefinitionID)
        {
            // When the runner is not waiting, nothing is changed and only a debug message is
            // logged.
            if (waitingForPollTime)
            {
                logger.debug("About to stop polling SAP System ID " + sapSystemDefinitionID + " for terminal jobs.");

                synchronized (this.mainWaitObject)
                {
                    // The entry being waited on is not in the queue. Setting the reset flag makes
                    // the runner drop it instead of processing it.
                    if (earliestPI.getSapSystemDefinitionID() == sapSystemDefinitionID)
                    {
                        removeSystemFromPollQueue(sapSystemDefinitionID, collectorPollQueue);
                    }
                    else
                    {
                        removeSystemFromPollQueue(sapSystemDefinitionID, removerPollQueue, earliestPI);
                    }
                    resetForPolling = true;
                    mainWaitObject.notify();
                }
            }
            else
            {
                logger.debug("No SAP Systems are waiting to poll for terminal jobs.");
            }
        }

        /**
         * Schedules the next poll for terminal jobs of the received system ID, at the next 1 a.m.,
         * if polling is still enabled for that system.
         */
        @Override
        protected void processNextPollForThisSystem(long sapSystemDefinitionID)
        {
            // The next removal poll is always the next 1 a.m., whatever the outcome of the run
            // just finished.
            long pollTimeMS = getNextTerminalJobPollTime(); // Next 1 a.m.
            try
            {
                SAPSystemDefinition sapSD = getSAPSystemDefinitionsDM().get(sapSystemDefinitionID);

                // Check the polling status against the DB.
                if (sapSD.isPollJobs())
                {
                    postPollInfo(new SAPPollJobsInfo(SAPPollJobsInfo.SAPPollJobType.SAP_TERMINAL_JOBS,
                                    sapSystemDefinitionID,
                                    sapSD.getName(),
                                    pollTimeMS),
                            removerPollQueue);

                }
                else
                {
                    logger.debug("Polling jobs for SAP System Definition "
                            + sapSD.getName()
                            + " is disabled.");
                }
            }
            catch (Exception e)
            {
                // Any failure here, including a missing definition, leaves the system without a
                // queued entry, so it is not polled again until a reset posts one.
                logger.error("Error obtaining SAP System Definition for ID " + sapSystemDefinitionID + ". No further polling for this system will be scheduled.",
                        e);
            }
        }

        @Override
        public void resetPollingForSystem(long sapSystemDefinitionID, String sapSystemDefinitionName, int secondsToNextPoll)
        {
            synchronized (this.mainWaitObject)
            {
                long pollTimeMS = getNextTerminalJobPollTime(); // Next 1 a.m.
                SAPPollJobsInfo newPI = new SAPPollJobsInfo(SAPPollJobsInfo.SAPPollJobType.SAP_TERMINAL_JOBS,
                        sapSystemDefinitionID,
                        sapSystemDefinitionName,
                        pollTimeMS);

                // When the runner is not waiting, the entry is posted and the runner is still
                // notified so it re-reads the queue.
                if (waitingForPollTime)
                {
                    if (earliestPI.getSapSystemDefinitionID() == sapSystemDefinitionID)
                    {
                        // We are currently waiting on this system
                        reconfigurePollQueue(sapSystemDefinitionID, removerPollQueue, newPI, null);
                        resetForPolling = true;
                        mainWaitObject.notify();
                    }
                    else
                    {
                        // Any queued entry for this system is replaced, so the queue holds at most
                        // one removal entry per system.
                        if (isSystemInPollQueue(sapSystemDefinitionID, removerPollQueue))
                        {
                            // Remove the System ID from the queue and post the new PollInfoObject
                            removeSystemFromPollQueue(sapSystemDefinitionID, removerPollQueue, newPI);
                        }
                        else
                        {
                            // Just post the new PollInfoObject to the Queue
                            postPollInfo(new SAPPollJobsInfo(SAPPollJobsInfo.SAPPollJobType.SAP_TERMINAL_JOBS,
                                    sapSystemDefinitionID,
                                    sapSystemDefinitionName,
                                    pollTimeMS),
                                    removerPollQueue);
                        }
                    }
                }
                else
                {
                    postPollInfo(new SAPPollJobsInfo(SAPPollJobsInfo.SAPPollJobType.SAP_TERMINAL_JOBS,
                            sapSystemDefinitionID,
                            sapSystemDefinitionName,
                            pollTimeMS),
                            removerPollQueue);
                    resetForPolling = true;
                    mainWaitObject.notify();
                }
            }
        }

        /*This method is used by the SAPJobRemoverRunner.
         * It will return the next time in millis for a system to poll for terminal jobs.
         * This time is the next 1 a.m. (today if it is still ahead, otherwise tomorrow).
         */
        private long getNextTerminalJobPollTime()
        {
            long nowMS = Calendar.getInstance().getTimeInMillis();
            Calendar pollTime = Calendar.getInstance();

            // The Calendar uses the default time zone, so "1 a.m." is local wall-clock time.
            // Calendar.add handles month and year rollover.
            pollTime.set(Calendar.HOUR_OF_DAY, 1); // 1 a.m. today
            pollTime.set(Calendar.MINUTE, 0);
            pollTime.set(Calendar.SECOND, 0);
            pollTime.set(Calendar.MILLISECOND, 0);

            // Strictly greater means that at exactly 01:00:00.000 the result is the current
            // instant. For example, at 14:30 the result is 01:00 tomorrow, and at 00:30 it is
            // 01:00 today.
            if (nowMS > pollTime.getTimeInMillis())
            {
                pollTime.add(Calendar.DATE, 1);
            }

            return pollTime.getTimeInMillis();
        }

        /**
         * On start up, this method will retrieve all SAP System Definitions and create new PollInfo objects for each System.
         */
        @Override
        public void loadInitialPollInfoObjects()
        {
            try
            {
                Iterator<SAPSystemDefinition> sapIT = getSAPSystemDefinitionsDM().getAllForPollingJobs().iterator();
                // This is computed once, so every system loaded at start-up gets the same 1 a.m.
                // poll time.
                long pollTimeMS = getNextTerminalJobPollTime();
                while (sapIT.hasNext())
                {
                    SAPSystemDefinition nextSAPSD = sapIT.next();
                    SAPPollJobsInfo newPI = new SAPPollJobsInfo(SAPPollJobsInfo.SAPPollJobType.SAP_TERMINAL_JOBS,
                            nextSAPSD.getOID(),
                            nextSAPSD.getName(),
                            pollTimeMS);
                    postPollInfo(newPI, removerPollQueue);
                    String[] params = {nextSAPSD.getName()};
                    ScheduleLogEntry logEntry = RosettaMsg.SAP_REMOVER_ENABLED.newLogEntry(params);
                    logger.debug(logEntry.getMessageText());
                }
            }
            catch (Exception e)
            {
                logger.error("Error while retrieving SAP System Definitions.", e);
            }
        }

        /**
         * The method will obtain the terminal SAP jobs for the system and process them in smaller Maps of up to 10000 jobs.
         * For each entry in such a Map, the BAPI will check the SAP system to see if the job still exists.
         * Jobs that no longer exist on the SAP system are deleted.
         */
        @Override
        public void processSAPSystemJobs(long SAPSystemDefinitionID)
        {
            HashMap<String, SAPJobProxy> sapPartialTerminalJobProxysMap = new HashMap<>();
            Stack<Long> tempTerminalSAPJobsForThisSystemStack;
            SAPConnection mySAPConnection = null;

            try
            {
                tempTerminalSAPJobsForThisSystemStack = getSAPJobsDM().getTerminalSAPJobIDsForSystemDefinitionID(SAPSystemDefinitionID);
                logger.debug("allTerminalSAPJobsForThisSystemStack.size() = " + tempTerminalSAPJobsForThisSystemStack.size());
                // When there are no terminal jobs, the method returns before any SAP connection or
                // XMI session is opened.
                if (tempTerminalSAPJobsForThisSystemStack.size() == 0)
                {
                    return;
                }
            }
            catch (Exception e1)
            {
                logger.error("Error obtaining terminal SAP Jobs for SAP System Definition ID " + SAPSystemDefinitionID, e1);
                // A failure while reading the job IDs ends this run. The next poll is still
                // scheduled by the runner loop afterwards.
                return;
            }

            logger.debug("About to get updated statuses for " + tempTerminalSAPJobsForThisSystemStack.size() + " terminal SAP jobs on SAP System Definition ID " + SAPSystemDefinitionID + " ...");
            try
            {
                mySAPConnection = getSAPConnection(SAPSystemDefinitionID);
                startSAPXMISession(mySAPConnection);
                Stack<Long> allDeletedSAPJobsStack = new Stack<>(); // After we process all SAP jobs that are terminal
                while (tempTerminalSAPJobsForThisSystemStack.size() > 0)
                {
                    // We are about to call the SAP system and return updated data for the terminal SAP jobs in this system.

                    // Build a subset of SAPJobProxy objects to pass to the SAP system, in groups of 10,000
                    long psjStartTime = System.currentTimeMillis();
                    // Jobs are sent to SAP in batches of at most TEN_THOUSAND map entries. For
                    // example, 25,000 IDs give batches of 10,000, 10,000 and 5,000. The map is
                    // keyed by name and count, so two proxies with the same key keep only the last
                    // one, and such a batch holds fewer entries.
                    while (!tempTerminalSAPJobsForThisSystemStack.isEmpty() && sapPartialTerminalJobProxysMap.size() < TEN_THOUSAND)
                    {
                        Long tempSAPJobID = tempTerminalSAPJobsForThisSystemStack.pop();
                        SAPJobProxy tempJobProxy = getSAPJobsDM().getSAPJobForCopy(tempSAPJobID);
                        sapPartialTerminalJobProxysMap.put(tempJobProxy.getNameAndCount(), tempJobProxy);
                    }

                    long psjEndTime = System.currentTimeMillis();
                    logger.debug("Getting SAPJobProxy for " + sapPartialTerminalJobProxysMap.size() + " SAP jobs took " + ((psjEndTime - psjStartTime) / 1000L) + " seconds.");

                    // Update the proxy objects with current statuses from the SAP system
                    long startTime = System.currentTimeMillis();
                    HashMap<String, SAPJobProxy> tempUpdatedJobProxysFromSAPSystemMap = getUpdatedStatusFromList(mySAPConnection, sapPartialTerminalJobProxysMap);
                    long endTime = System.currentTimeMillis();
                    logger.debug("BAPI_XBP_JOBLIST_STATUS_GET took " + ((endTime - startTime) / 1000L) + " seconds and returned " + tempUpdatedJobProxysFromSAPSystemMap.size() + " updated status jobs from " + sapPartialTerminalJobProxysMap.size() + " terminal SAP jobs.");

                    // Clear Map for reuse
                    sapPartialTerminalJobProxysMap.clear();

                    String debugMessageBegin = "Of the " + tempUpdatedJobProxysFromSAPSystemMap.size() + " updated SAP jobs ";
                    // Get the jobs that are no longer on the SAP system and put them in a stack to delete
                    HashMap<String, SAPJobProxy> tempDeletedSAPJobsFromSAPSystemMap = getDeletedSAPJobsFromList(tempUpdatedJobProxysFromSAPSystemMap);
                    logger.debug(debugMessageBegin + tempDeletedSAPJobsFromSAPSystemMap.size() + " are no longer on the SAP system " + mySAPConnection.getSapSystemDefinitionName() + ".");
                    // Deletions are collected across all batches and applied in one delete call
                    // after every batch has been checked.
                    allDeletedSAPJobsStack.addAll(getDeletedSAPJobIDs(tempDeletedSAPJobsFromSAPSystemMap));
                    logger.debug("allDeletedSAPJobsStack.size() = " + allDeletedSAPJobsStack.size());
                }

                // When nothing was found missing on the SAP system, no delete runs and no schedule
                // log entry is written.
                Stack<Long> finalDeletedSAPJobsStack = allDeletedSAPJobsStack;
                if (!finalDeletedSAPJobsStack.isEmpty())
                {
                    if (logger.isDebugEnabled())
                    {
                        String suffix = "jobs";
                        String endOfSentence = "exist";
                        // Only the singular or plural wording of the debug message depends on the
                        // count.
                        if (finalDeletedSAPJobsStack.size() == 1)
                        {
                            suffix = "job";
                            endOfSentence = "exists";
                        }
                        logger.debug("About to delete " + finalDeletedSAPJobsStack.size() + " SAP " + suffix + " that no longer " + endOfSentence + ".");
                    }
                    // Delete the jobs that no longer exist on the SAP system
                    int deleted = getSAPJobsDM().delete(finalDeletedSAPJobsStack);
                    // The logged count is the number the delete call reports, which can differ
                    // from the stack size.
                    String[] params = {String.valueOf(deleted), mySAPConnection.getSapSystemDefinitionName()};
                    ScheduleLogEntry logEntry = RosettaMsg.SAP_OBSOLETE_JOBS_DELETED.newLogEntry(params);
                    ScheduleLogger.write(logEntry);
                    logger.info(logEntry.getMessageText());
                }
            }
            catch (Exception e)
            {
                logger.error("Error getting updated status for jobs from SAP System Definition ID " + SAPSystemDefinitionID, e);
            }
            finally
            {
                // The XMI session is ended on every path, including failures in any batch. Jobs
                // already collected for deletion in this run are not deleted after such a failure.
                endSAPXMISession(mySAPConnection);
            }
        }
    }

    /**
     * This maps proxies to their OIDs, in the map's iteration order. An empty map gives an empty
     * list.
     */
    private List<Long> getDeletedSAPJobIDs(HashMap<String, SAPJobProxy> deletedSAPJobsFromSAPSystemMapX)
    {
        List<Long> deletedSAPJobIDsFromSAPSystemList = new ArrayList<>();

        for (SAPJobProxy proxy : deletedSAPJobsFromSAPSystemMapX.values())
        {
            deletedSAPJobIDsFromSAPSystemList.add(proxy.getOID());
        }

        return deletedSAPJobIDsFromSAPSystemList;
    }
}

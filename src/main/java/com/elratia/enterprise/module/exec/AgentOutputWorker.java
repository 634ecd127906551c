package com.elratia.enterprise.module.exec;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.server.file.RemoteFileAM;
import com.elratia.common.tl.PeerID;
import com.elratia.enterprise.core.busobj.JobLogCopiedEvent;
import com.elratia.enterprise.core.busobj.JobStatusCode;
import com.elratia.enterprise.core.busobj.OutputDistribution;
import com.elratia.enterprise.core.dm.FilePeerGatewayAM;
import com.elratia.enterprise.core.dm.JobExecDM;
import com.elratia.enterprise.core.dm.JobHistoryDM;
import com.elratia.enterprise.core.dm.JobTrackerAM;
import com.elratia.enterprise.core.dm.OutputDistributionAM;
import com.elratia.enterprise.core.dm.OutputDistributionDM;
import com.elratia.enterprise.core.dm.StandbyBackupFileQueueAM;
import com.elratia.enterprise.core.exec.ExecutableJob;
import com.elratia.enterprise.core.exec.JobCompletionInfo;
import com.elratia.enterprise.core.scheduler.ScheduleJob;
import com.elratia.enterprise.core.user.file.StandbyBackupFile;
import com.elratia.enterprise.peer.AgentPeer;
import com.elratia.enterprise.peer.DefaultConfigPath;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * AgentOutputWorker: handles the Agent's output after a job ends. The run method performs
 * output distribution, copies the Agent's job log to a file on the server, and cleans up
 * on the Agent.
 */
public class AgentOutputWorker {

    private static final Logger logger = Logger.getLogger(AgentOutputWorker.class);

    private JobCompletionInfo info = null;
    private ExecutableJob ej;

    private long evid; // used when sending output logs to the user

    // If the Agent's joblog is available, we may need to add extra
    // messages to it.
    private List<String> extraJobLogStuff;

    private RemoteFileAM rfAM = null;
    private AgentPeer agentServer;
    private OutputDistribution[] outputDistributionList;
    private OutputDistributionAM outputDistributionAM;
    private StandbyBackupFileQueueAM standbyBackupFileQueueAM;
    /**
     * Static and shared by all workers, guarded by its own lock; events stay queued across jobs
     * until JobTrackerAM services them.
     */
    private static List<JobLogCopiedEvent> jobLogCopiedEventList = new ArrayList<JobLogCopiedEvent>();
    private JobHistoryDM jobHistoryDM;

    /**
     * Construct a new worker.
     *
     * @param info
     *            Completion info for the job log we want to copy
     */
    public AgentOutputWorker(JobCompletionInfo info, AgentPeer agentServer) {
        this.info = info;
        this.agentServer = agentServer;
        // getManagerOrFail makes construction fail outright if the standby queue manager is not
        // registered.
        standbyBackupFileQueueAM = (StandbyBackupFileQueueAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.StandbyBackupFileQueueAM");
        // Retrieving the output distribution of the job
        if (info.isSupportingOutputDistribution()) {
            long jobNumber = info.getExecutableJob().getScheduleJob().getSkybotJobNumber();
            try {
                OutputDistributionDM outputDistributiontDM = (OutputDistributionDM) ManagerRegistry.getManagerStartsWith(
                        agentServer.getConnectedAgentServer(), "ENTERPRISE.OutputDistributiontDM");
                outputDistributionList = outputDistributiontDM.getByJobId(jobNumber);
            } catch (Exception e) {
                String msg = "Error while retrieving the output distribution for jobId = " + jobNumber;
                // On failure outputDistributionList stays null, which run() treats as no
                // distribution configured.
                logger.debug(msg, e);
            }
        } else {
            logger.debug("Output Distribution is not supported on this Agent.");
        }

        ej = info.getExecutableJob();

        extraJobLogStuff = new ArrayList<String>();

        outputDistributionAM = (OutputDistributionAM) ManagerRegistry.getManagerStartsWith("ENTERPRISE.OutputDistributionAM");
        jobHistoryDM = (JobHistoryDM) ManagerRegistry.getManagerStartsWith("ENTERPRISE.JobHistoryDM");
    }

    public void terminate() {
        // OD manages the distribution of the output based on the ID of the job history.
        int evid = Integer.parseInt(info.getExecutableJob().getEventID());
        synchronized (this) {
            outputDistributionAM.terminateDistribution(evid);
        }
        try {
            JobStatusCode controlCode = jobHistoryDM.get(evid).getStatusCode();
            switch (controlCode) {
                case CANCELED:
                    info.setCompletionCode('A');
                    break;
                case FAILED:
                    info.setCompletionCode('F');
                    break;
                case COMPLETED:
                    info.setCompletionCode('C');
                    break;
                default:
                    // Any other status lands in the catch below, so the completion code and the
                    // termination reason are left unchanged.
                    throw new IllegalStateException("The job cannot be ended with status code: " + controlCode);
            }
            info.setTerminationReason("Job termination was requested by the server.");
        } catch (Exception e) {
            if (logger.isDebugEnabled()) {
                logger.debug("Error retrieving job history for Event ID: " + evid, e);
            }
        }
    }

    /**
     * Run the job output handling: output distribution, then copy or delete the job log.
     */
    public void run() {

        if (logger.isTraceEnabled()) {
            logger.trace("*** Inside AgentOutputWorker.run()");
        }

        String eventID = ej.getEventID();
        // get evid, used to name the server job log.
        evid = -1;

        try {
            evid = Long.parseLong(eventID);
        } catch (NumberFormatException nfe) {
            info.setCompletionCode('F');
            String desc = "Unable to parse event-ID " + eventID + ", output cannot be saved.";
            info.setTerminationReason(desc);
            logger.debug(desc, nfe);
            // Nothing else runs, so the agent's job log is neither copied nor deleted.
            return; // we can't recover from this failure
        }

        // Get the remotefile access manager from the Agent. This
        // allows access to the joblog, if it exists.
        try {
            rfAM = (RemoteFileAM) ManagerRegistry.getManagerStartsWith(info.getPeerID(), "COMMON.RemoteFileAM");
        } catch (Exception e) {
            String desc = "Unable to access Remote Files on Agent " + info.getPeerID();
            logger.debug(desc, e);
            // A null rfAM is allowed: the delete branch below gives up, while copying goes through
            // RemoteFileCopier instead.
            rfAM = null;
        }

        // check if Output Distribution is enabled
        if (outputDistributionList != null) {
            if (logger.isTraceEnabled()) {
                logger.trace("*** Found outputDistribution for " + evid + " job history id");
            }
            processAgentPeerCommands();
        }

        // If there was a File Peer connected, let the Agent know
        // that it is free to remove the connection.
        PeerID myFP = info.getFilePeerID();
        if (isAgentPresent() && myFP != null) {
            PeerID agentID = info.getPeerID();
            try {
                FilePeerGatewayAM fpgAM = (FilePeerGatewayAM) ManagerRegistry.getManagerStartsWith(agentID,
                        "ENTERPRISE.FilePeerGatewayAM");
                fpgAM.finished(myFP);
            } catch (Exception e) {
                String desc = "Unable to tell agent " + agentID + " that we're finished with " + myFP;
                logger.debug(desc, e);
            }

            // tell the Agent's JobExecDM that we're finished with the job
            endFilePeer();
        }

        // Cleared first, so the flag is true only when copyJobLog actually transfers the log.
        info.setJobExecLogTransferred(false);

        ScheduleJob scheduleJob = ej.getScheduleJob();

        boolean jobLogProcessIsFinished = info.isJobLogProcessFinished();

        // The log is only deleted on the agent without copying when its processing is already
        // finished, or when nothing asks for it and the job completed normally ('C').
        if (jobLogProcessIsFinished || (!ej.isCopyJobLogToServer() && !scheduleJob.isSendFailJobLog()
                && !scheduleJob.isSendCancelJobLog() && !scheduleJob.isSendCompleteJobLog() && !scheduleJob.isEmailJobLog()
                && info.getCompletionCode() == 'C')) {
            // When jobLogProcessIsFinished we make sure that agent job log got delete by Agent, there may be a chance that
            // JobLog may block delete due to internal process. We do delete again.
            String desc = "Unable to delete agent-job-log from agent " + info.getPeerID();
            boolean deleted = false;
            int attempts = 0;
            Exception throwMe = null;
            // We make many delete attempt below.
            while (!deleted && attempts < 120) {
                try {
                    if (rfAM != null) {
                        rfAM.delete(UserIdentity.NO_USER_SPECIFIED, info.getJobLogFilename());
                    } else {
                        logger.debug(desc);
                        return;
                    }

                    throwMe = null;
                    deleted = true;
                    // Returns straight away on success, so the throwMe logging below only runs
                    // after every attempt has failed.
                    return;
                } catch (Exception e) {
                    throwMe = e;

                    try {
                        Thread.sleep(250);
                    } catch (InterruptedException e1) {
                    }
                }

                attempts++;

            }

            if (throwMe != null) {
                logger.debug(desc, throwMe);
            }
        } else {
            // Copy the joblog to the server.
            copyJobLog();
        }
    }

    /**
     * Check for Output Distribution
     *
     */
    private void processAgentPeerCommands() {
        logger.trace("*** Inside AgentOutputWorker.processAgentPeerCommands");
        char completionCode = info.getCompletionCode();
        HashMap distResults;
        // Output is distributed only for completed jobs; failed and canceled jobs get none.
        if (completionCode == 'C') {
            if (isAgentPresent()) {
                logger.trace("*** Inside AgentOutputWorker.processAgentPeerCommands() Agent is present");
                logger.debug("Starting output distribution for EventID " + info.getExecutableJob().getEventID());
                distResults = outputDistributionAM.copyToServer(info);

                try {
                    outputDistributionAM.sendEmail(Long.parseLong(ej.getEventID()), distResults);
                    logger.debug("Output Distribution for EventID " + ej.getEventID() + " has completed.");
                } catch (Exception e) {
                    logger.error("Mail is not sent for jobHistoryID:" + ej.getEventID(), e);
                }
            } else {
                // Agent went down.
                // Add the job to a queue in the AM to be processed later.
                outputDistributionAM.addToQueue(info);
            }
        }
    }

    /**
     * Check if the Agent is still present.
     */
    private boolean isAgentPresent() {
        // A null PeerID is rejected here instead of being passed to the routing table lookup.
        ValidationHelper.checkForNull("PeerID on JobCompletionInfo", info.getPeerID());
        return null != agentServer.getPeerFromRoutingTable(info.getPeerID());
    }

    /**
     * Append information about this job to the Agent's job-log before we send it anywhere.
     */
    private void appendJobLog(String entry) {
        synchronized (extraJobLogStuff) {
            extraJobLogStuff.add(entry);
        }
    }

    /**
     * Copy the Agent's job log to the server.
     */
    private void copyJobLog() {

        ScheduleJob scheduleJob = ej.getScheduleJob();

        // This starting value is overridden by the switch below for every completion code, so the
        // final value depends only on the code and isSendCompleteJobLog.
        boolean sendAlert = ej.isCopyJobLogToServer() || scheduleJob.isEmailJobLog();

        String from = info.getJobLogFilename();

        // If we don't know the name of the joblog on the Agent, there
        // is nothing we can do.
        if (from == null) {
            logger.warn("Unable to copy the Agent job log to the server.  The file name was not set in the completion information sent from the Agent.");
            return;
        }

        // Decide from the completion code whether the joblog is kept
        // on the server.
        switch (info.getCompletionCode()) {
            // Failed ('F') and 'E' always keep the log on the server.
            case 'F':
            case 'E':
                sendAlert = true;
                break;
            // Canceled
            case 'A':
                sendAlert = true;
                break;
            // For complete, its conditional
            case 'C':
                if (scheduleJob.isSendCompleteJobLog()) {
                    sendAlert = true;
                }
                break;
            default:
                // Unknown codes keep no server copy; the copier is still run with sendAlert false.
                sendAlert = false;
                break;
        }

        // Set up the copy of the file from the Agent.
        RemoteFileCopier rfc = new RemoteFileCopier(info.getPeerID(), from);
        // The agent's copy is removed once the copier has finished with it.
        rfc.setDeleteWhenFinished(true);

        if (!isAgentPresent()) {
            // Without the agent only the extra messages can be written, so a note explaining the
            // missing log is added to them.
            rfc.setSkipRemoteStuff(true);
            appendJobLog("The command execution log is not available because the remote Agent is no longer connected.");
        }

        String termReason = info.getTerminationReason();
        if (termReason != null && termReason.length() > 0) {
            synchronized (extraJobLogStuff) {
                extraJobLogStuff.add(termReason);
            }
        }

        // serverFilename will store the name of the server JobLog only
        // if sendAlert is set
        String serverFilename = null, serverDirectoryName = null;

        if (sendAlert) {
            // Stays 0 if getWhenEnded throws, which makes the directory lookup fall back to the
            // undated directory.
            long whenEnded = 0L;
            try {
                // Since JOBENDED is a long, and the joblog name is
                // derived from it, it should never be null.
                whenEnded = info.getWhenEnded();
            } catch (Exception e) {
                // If we get here, JOBENDED was not set, probably
                // because the job request never made it to the agent.
                // Alerts still need to be sent, a wrong dir/joblog
                // name isn't a problem since the joblog
                // was never created.
            }

            // May return null when neither directory exists; the check below then skips its
            // warning.
            serverDirectoryName = getServerDirectoryName(whenEnded, true);
            serverFilename = DefaultConfigPath.getLogFile(serverDirectoryName, evid, ej.getAgent().getName(), ej.getJobHistory().getJobName(),
                    whenEnded, true);

            if (serverDirectoryName != null && serverDirectoryName.length() > 0) {
                File f = new File(serverDirectoryName);
                if (!f.exists() || !f.isDirectory()) {
                    String warningMsg = "Unable to copy the Agent JobLog to the Server, the directory " + serverDirectoryName
                            + " does not exist.";
                    appendJobLog(warningMsg);
                    logger.debug(warningMsg);
                }
            }
            rfc.setServerFilename(serverFilename);
            rfc.setExtraStuff(extraJobLogStuff);
        }

        // Copy the file from the agent to the server.
        boolean jobLogCopied = rfc.run(sendAlert);
        // Keep track of whether or not we copied it.
        info.setJobExecLogTransferred(jobLogCopied);
        // Service the pending job log copied events.
        JobTrackerAM jobTrackerAM = (JobTrackerAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobTrackerAM");
        // Events that were serviced are removed from the list.
        Collection<JobLogCopiedEvent> removeEventCollection = new ArrayList<JobLogCopiedEvent>();
        String fileName = serverFilename;
        // Events are serviced even if the copy failed; fileName is null when sendAlert was false.
        synchronized (jobLogCopiedEventList) {
            for (int i = 0; i < jobLogCopiedEventList.size(); i++) {
                JobLogCopiedEvent event = jobLogCopiedEventList.get(i);
                event.setCopiedFileName(fileName);
                if (jobTrackerAM.serviceEvent(event, evid, info.wasTerminatedByServer())) {
                    removeEventCollection.add(event);
                }
            }
            // Only serviced events are removed; the rest wait for a later job's copy.
            jobLogCopiedEventList.removeAll(removeEventCollection);
        }

        // Log any trouble writing the job log to the server's file.
        Throwable throwMe = rfc.getServerWriteError();
        if (throwMe != null) {
            logger.debug("Unable to copy Agent Job Output to file " + serverFilename, throwMe);
        }

        // If we received a file, and didn't have trouble writing it to
        // a file on the server, add it to the standby queue.
        if (jobLogCopied && throwMe == null) {
            StandbyBackupFile sbFile = new StandbyBackupFile();
            sbFile.setActionType(0);
            sbFile.setFileType(0);
            sbFile.setServerDirName(serverDirectoryName);
            sbFile.setServerFileName(serverFilename);
            String fullFileName = new File(serverFilename).getAbsolutePath();
            sbFile.setFullFileName(fullFileName);

            try {
                standbyBackupFileQueueAM.putStandbyBackupFile(sbFile);
            } catch (ActionFailedException e) {
                logger.debug("Unable to put user transfer file to queue ", e);
            }
        }
    }

    /**
     * Determine where to put the agent's JobLog based on the time the job finished.
     *
     * @param jobEnded
     *            the time at which the job completed
     */
    public static String getServerDirectoryName(long jobEnded, boolean remote) {

        String serverLogDirectoryName = null;

        // A jobEnded of 0 or less skips the dated directory, e.g. when the job never reached the
        // agent.
        if (jobEnded > 0) {
            // Try the dated directory structure.
            serverLogDirectoryName = DefaultConfigPath.getJobLogDirectoryDated(jobEnded, remote);

            if (directoryExists(serverLogDirectoryName, false)) {
                return serverLogDirectoryName;
            }
        }

        serverLogDirectoryName = DefaultConfigPath.getJobLogDirectory();

        // Only a missing undated directory is logged, because a missing dated directory is an
        // expected fallback case.
        if (directoryExists(serverLogDirectoryName, true)) {
            return serverLogDirectoryName;
        }

        // Null means no usable job log directory exists at all.
        return null;
    }

    private static boolean directoryExists(String serverLogDirectoryName, boolean errorIfMissing) {
        File logDir = new File(serverLogDirectoryName);

        if (!logDir.exists() || !logDir.isDirectory()) {
            if (errorIfMissing) {
                logger.debug("Agent JobLog directory on from the Server named " + serverLogDirectoryName + " does not exist.");
            }
            return false;
        }

        return true;
    }

    private void endFilePeer() {
        PeerID agentID = info.getPeerID();
        String evid = info.getExecutableJob().getEventID();

        try {
            JobExecDM jedm = (JobExecDM) ManagerRegistry.getManagerStartsWith(agentID, "ENTERPRISE.JobExecDM");
            jedm.finishJob(evid);
        } catch (Exception e) {
            /* There is no recovery for this failure */
            logger.debug("Unable to notify " + agentID + " that we're finished with job " + evid);
        }
    }

    public OutputDistribution[] getOutputDistributions() {
        return outputDistributionList;
    }

    public static void addJobLogCopiedEventToList(JobLogCopiedEvent event) {
        // Duplicates by equals() are ignored; the check and the add are atomic across threads.
        synchronized (jobLogCopiedEventList) {
            if (!jobLogCopiedEventList.contains(event))
                jobLogCopiedEventList.add(event);
        }
    }
}

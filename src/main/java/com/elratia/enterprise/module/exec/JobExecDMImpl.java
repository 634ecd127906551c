/*
 * Tracks the jobs running on this agent and reports how each one ends to the enterprise server,
 * keeping a durable on-disk map so that unsent results survive a lost connection or an agent
 * restart. run stamps a job with a unique start number, wraps it in a JobProcess, and registers it
 * both in the in-memory processSet and in the durable map under its event ID. The package-level
 * hooks sendCompletionForProcess and processEnded take a finished JobProcess back. A completion
 * that the server does not confirm is saved in the map, and its key goes into oldEventSet. These
 * saved entries are replayed by sendOfflineCompletion when a type 6 server peer connects, and then
 * every 180 seconds by a single-thread backlog task. processSet is always locked on itself, and
 * most durableMap work locks on the map.
 */
package com.elratia.enterprise.module.exec;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.util.DurableMap;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.server.file.RemoteFile;
import com.elratia.common.tl.PeerID;
import com.elratia.common.tl.RoutingTableEntry;
import com.elratia.common.tl.event.PeerEventListener;
import com.elratia.enterprise.core.busobj.JobEndedReasonCode;
import com.elratia.enterprise.core.busobj.sap.SAPXMIAuditLevel;
import com.elratia.enterprise.core.dm.JobCompletionDM;
import com.elratia.enterprise.core.dm.JobExecDM;
import com.elratia.enterprise.core.dm.SubmitFailedException;
import com.elratia.enterprise.core.exec.ExecutableJob;
import com.elratia.enterprise.core.exec.JobCompletionInfo;
import com.elratia.enterprise.core.exec.JobTimer;
import com.elratia.enterprise.module.windows.WindowsProcessLauncher;
import com.elratia.enterprise.peer.AgentControl;
import com.elratia.enterprise.peer.AgentPeer;
import com.elratia.enterprise.peer.DefaultConfigPath;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class JobExecDMImpl extends AbstractManager implements JobExecDM {
    private static final Logger logger = Logger.getLogger(JobExecDMImpl.class);
    private static final String SERVER_PEER_ID_KEY = "SERVER_PEER_ID_KEY";
    /**
     * Shared by every instance and read or written only inside the static synchronized
     * getUniqueNumber, so concurrent runs cannot receive the same number.
     */
    private static long lastTimestamp = 0L;

    /**
     * Holds the live JobProcess objects; every access in this class synchronizes on the set
     * itself.
     */
    private Set<JobProcess> processSet;
    private PeerID myPeerID;
    /**
     * Keyed by event ID string. A value is either the JobProcess stored at registration or a
     * JobCompletionInfo saved after a failed or unconfirmed send; a SERVER_PEER_ID_KEY entry is
     * skipped when it is loaded.
     */
    private DurableMap durableMap;
    /**
     * Holds the event IDs whose results still need replaying. It is seeded from the map keys at
     * construction, grows on each unconfirmed send, and shrinks when the server confirms one.
     */
    private Set<String> oldEventSet;
    private AgentPeer myPeer;
    /**
     * Created lazily on the first server connection and then reused; its executor has a single
     * thread, so backlog passes never overlap.
     */
    private AgentBacklogProcessor backlogProcessor = null;
    private ScheduledThreadPoolExecutor backlogExecutor;
    private ScheduledFuture scheduleTask;
    private WindowsProcessLauncher wpl;

    class MyPeerListener extends PeerEventListener {
        protected void peerConnected(PeerID myPeerID, PeerID theirPeerID) {
            // Type 6: enterprise server peer
            if (myPeerID.getPeerDescriptor().getType() == 6) {
                try {
                    // The backlog is pushed at once on connect, and a failure is only logged so
                    // the periodic task below is still scheduled.
                    sendOfflineCompletion(myPeerID);
                } catch (Exception e) {
                    logger.warn("Unable to send offline job completion events", e);
                }

                // Used as both the initial delay and the period in seconds, so the first scheduled
                // pass runs three minutes after the connection and then every three minutes after
                // each pass ends.
                int delay = 180;

                if (backlogProcessor == null) {
                    backlogProcessor = new AgentBacklogProcessor();
                    backlogProcessor.setEnterpriseServer(myPeerID);
                    backlogExecutor = new ScheduledThreadPoolExecutor(1);
                    scheduleTask = backlogExecutor.scheduleWithFixedDelay(backlogProcessor, delay, delay, TimeUnit.SECONDS);
                } else {
                    if (scheduleTask != null) {
                        // A reconnect cancels the previous periodic task before scheduling a new
                        // one, so only one schedule is active; passing false lets a pass already
                        // running finish instead of interrupting it.
                        scheduleTask.cancel(false);
                    }

                    backlogProcessor.setEnterpriseServer(myPeerID);
                    scheduleTask = backlogExecutor.scheduleWithFixedDelay(backlogProcessor, delay, delay, TimeUnit.SECONDS);
                }
            // Type 3: file or job conditions peer
            } else if (myPeerID.getPeerDescriptor().getType() == 3) {
                // A type 3 peer's instance identifier is expected to be a job start number,
                // optionally prefixed to mark a job conditions peer. For example,
                // "ENTERPRISE.AgentConditionsAM42" becomes 42 with isFilePeer false, while "42"
                // alone gives 42 with isFilePeer true.
                String peerInstanceID = myPeerID.getInstanceIdentifier().toString();
                boolean isFilePeer = true;

                if (peerInstanceID.startsWith("ENTERPRISE.AgentConditionsAM")) {
                    peerInstanceID = peerInstanceID.replace("ENTERPRISE.AgentConditionsAM", "");
                    isFilePeer = false;
                }

                long peerStartedWhen = 0L;

                try {
                    // A non-numeric identifier fails here and the method returns without touching
                    // any process.
                    peerStartedWhen = Long.parseLong(peerInstanceID);
                } catch (Exception e) {
                    logger.debug("The connected peer " + myPeerID + " is not a file peer.");

                    return;
                }

                logger.debug("Found process ID: " + peerStartedWhen);
                synchronized (processSet) {
                    for (JobProcess process : processSet) {
                        if (process.getWhenStarted() == peerStartedWhen) {
                            // Only a process whose completion code is still a blank gets the peer;
                            // for any other code the agent drops the connection. The loop stops at
                            // the first process with a matching start number.
                            if (process.getCompletionCode() == ' ') {
                                if (isFilePeer) {
                                    process.filePeerConnected(myPeerID);
                                } else {
                                    process.jobConditionsPeerConnected(myPeerID);
                                }
                            } else {
                                myPeer.disconnectFromPeer(myPeerID);
                            }

                            break;
                        }
                    }
                }
            }
        }

        /**
         * No prefix is stripped here, so a job conditions peer's identifier fails to parse and is
         * ignored; only a plain numeric identifier makes the matching process finish.
         */
        protected void peerDisconnected(PeerID myPeerID, PeerID theirPeerID) {
            if (myPeerID.getPeerDescriptor().getType() == 3) {
                long peerStartedWhen = 0L;

                try {
                    peerStartedWhen = Long.parseLong(myPeerID.getInstanceIdentifier().toString());
                } catch (Exception e) {
                    return;
                }

                synchronized (processSet) {
                    for (JobProcess process : processSet) {
                        if (process.getWhenStarted() == peerStartedWhen) {
                            process.finishJob();

                            break;
                        }
                    }
                }
            }

            // Disconnect the file peers of running jobs
            // when the enterprise server disconnects.
            if (myPeerID.getPeerDescriptor().getType() == 6) {
                synchronized (processSet) {
                    for (Iterator iter = processSet.iterator(); iter.hasNext();) {
                        JobProcess process = (JobProcess)iter.next();
                        PeerID filePeerID = process.getFilePeerID();

                        if (filePeerID != null) {
                            myPeer.disconnectFromPeer(filePeerID);
                        }
                    }
                }

                // Clearing the server turns later backlog passes into no-ops while disconnected;
                // the scheduled task keeps firing until the next connect reschedules it.
                if (backlogProcessor != null) {
                    backlogProcessor.setEnterpriseServer(null);
                }
            }
        }
    }

    class AgentBacklogProcessor implements Runnable {
        PeerID enterpriseServer = null;
        /**
         * Serializes changes to enterpriseServer with a running send, so the server cannot be
         * swapped in the middle of a pass.
         */
        Object lock = "";

        public void setEnterpriseServer(PeerID enterpriseServer) {
            synchronized (lock) {
                this.enterpriseServer = enterpriseServer;
            }
        }

        public void run() {
            Thread.currentThread().setName("Agent Backlog Processor");

            // Exceptions are caught here because, with scheduleWithFixedDelay, an exception
            // escaping run would stop all later executions.
            try {
                if (enterpriseServer != null) {
                    synchronized (lock) {
                        sendOfflineCompletion(enterpriseServer);
                    }
                }
            } catch (Exception e) {
                logger.warn("Agent backlog processor encountered an error.", e);
            }
        }
    }

    /**
     * The order matters. myPeerID must be set before the durable map is named after it. The map
     * must exist before purgeLogDir checks its size. oldEventSet is filled before the listener is
     * added, so an early server connect already sees the backlog.
     */
    public JobExecDMImpl(AgentPeer myPeer) throws IOException {
        this.myPeer = myPeer;

        this.myPeerID = this.myPeer.getRemotePeerID();
        this.processSet = new HashSet<JobProcess>();
        setName("ENTERPRISE.JobExecDM");

        initLogDir();

        String dirName = "joblogtmp";

        if (AgentControl.isWindows()) {
            dirName = DefaultConfigPath.getDefaultPath() + File.separator + dirName;
        }

        // The map lives in joblogtmp, which is placed under the default config path on Windows,
        // and is named by this peer's instance identifier. purgeLogDir and cleanupOfflineInfo
        // match files by that identifier followed by "_".
        durableMap = new DurableMap(dirName, myPeerID.getInstanceIdentifier().toString());

        oldEventSet = new HashSet<String>();

        // Every key left from a previous run, except the server peer ID entry, is treated as an
        // unreported job event.
        for (String aKey : (Set<String>) durableMap.keySet()) {
            if (aKey.equals(JobExecDMImpl.SERVER_PEER_ID_KEY)) {
                // The server peer ID entry is not a job event.
            } else {
                oldEventSet.add(aKey);
            }
        }

        this.myPeer.addListener(new MyPeerListener());

        purgeLogDir();

        Platform platform = PlatformFactory.getPlatform();

        // The Windows launcher is created only on a Windows platform; elsewhere
        // getWindowsProcessLauncher returns null.
        if (platform instanceof WindowsPlatform) {
            wpl = new WindowsProcessLauncher(myPeer.getAgentConfig().getWindowsProcessPort());
        }
    }

    WindowsProcessLauncher getWindowsProcessLauncher() {
        return wpl;
    }

    /**
     * Finds the process by start number. It returns null when no process matches, when the process
     * has no log file, or when the file is not on disk.
     */
    public String getJobLogFilename(long startTime) {
        JobProcess theProcess = null;

        synchronized (processSet) {
            for (Iterator iter = processSet.iterator(); iter.hasNext();) {
                JobProcess aProcess = (JobProcess)iter.next();

                if (aProcess.getWhenStarted() == startTime) {
                    theProcess = aProcess;

                    break;
                }
            }
        }

        if (theProcess == null) {
            return null;
        }

        File log = theProcess.getOutputLogFile();

        if (log == null) {
            return null;
        }

        if (!log.exists()) {
            return null;
        }

        return log.getAbsolutePath();
    }

    /**
     * Finds the process by event ID and returns null if none matches. Otherwise it wraps whatever
     * getOutputLogFile returns, without the existence checks made in getJobLogFilename.
     */
    public RemoteFile getJobLog(String eventID) {
        JobProcess theProcess = null;

        synchronized (processSet) {
            for (Iterator iter = processSet.iterator(); iter.hasNext();) {
                JobProcess aProcess = (JobProcess)iter.next();

                if (eventID.equals(aProcess.getExecutableJob().getEventID())) {
                    theProcess = aProcess;

                    break;
                }
            }
        }

        if (theProcess == null) {
            return null;
        }

        File log = theProcess.getOutputLogFile();

        return new RemoteFile(log);
    }

    /**
     * Builds a snapshot under the set lock, with a new JobTimer per process as the key (start
     * number plus whether the server asked for termination) and that process's job as the value.
     */
    public Map<JobTimer, ExecutableJob> listJobs() {
        Map<JobTimer, ExecutableJob> map = new HashMap<JobTimer, ExecutableJob>();
        JobTimer timer;

        synchronized (processSet) {
            for (Iterator iter = processSet.iterator(); iter.hasNext();) {
                JobProcess aProcess = (JobProcess)iter.next();
                long whenStarted = aProcess.getWhenStarted();

                timer = new JobTimer();

                timer.setWhenStarted(whenStarted);
                timer.setTerminating(aProcess.wasTerminatedByServer());
                map.put(timer, aProcess.getExecutableJob());
            }
        }

        return map;
    }

    public int activeJobCount() {
        int count = -1;

        synchronized (processSet) {
            count = processSet.size();
        }

        return count;
    }

    public void endJob(String eventID) {
        endJob(eventID, null);
    }

    /**
     * Only the first process with the event ID is terminated; an unknown ID does nothing. The
     * reason may be null when called through the one-argument overload.
     */
    public void endJob(String eventID, String reason) {
        ValidationHelper.checkForNull("Event ID", eventID);
        synchronized (processSet) {
            for (Iterator iter = processSet.iterator(); iter.hasNext();) {
                JobProcess aProcess = (JobProcess)iter.next();

                if (eventID.equals(aProcess.getExecutableJob().getEventID())) {
                    aProcess.terminate(reason);

                    break;
                }
            }
        }
    }

    /**
     * Unlike its neighbours this method has no null check, so a null eventID fails with
     * NullPointerException at equals. An unknown ID does nothing.
     */
    public void bypassConditions(String eventID, String reason) {
        synchronized (processSet) {
            for (Iterator iter = processSet.iterator(); iter.hasNext();) {
                JobProcess aProcess = (JobProcess)iter.next();

                if (eventID.equals(aProcess.getExecutableJob().getEventID())) {
                    aProcess.bypassConditions();

                    break;
                }
            }
        }
    }

    public void finishJob(String eventID) {
        ValidationHelper.checkForNull("Event ID", eventID);
        synchronized (processSet) {
            for (Iterator iter = processSet.iterator(); iter.hasNext();) {
                JobProcess aProcess = (JobProcess)iter.next();

                if (eventID.equals(aProcess.getExecutableJob().getEventID())) {
                    aProcess.finishJob();

                    break;
                }
            }
        }
    }

    /**
     * Reports true when the job is running or when the durable map still holds its record or
     * unsent result. An error reading the map is reported as false.
     */
    public boolean hasJob(String eventID) {
        ValidationHelper.checkForNull("Event ID", eventID);
        synchronized (processSet) {
            for (Iterator iter = processSet.iterator(); iter.hasNext();) {
                JobProcess aProcess = (JobProcess)iter.next();

                if (eventID.equals(aProcess.getExecutableJob().getEventID())) {
                    return true;
                }
            }
        }

        // We didn't find it on our list.  Look in the durable map.
        synchronized (durableMap) {
            try {
                Object obj = durableMap.get(eventID);

                return (obj != null);
            } catch (Exception e) {
                logger.debug("Unable to verify if info for job-event " + eventID + " is present.", e);

                return false;
            }
        }
    }

    /**
     * Gives strictly increasing numbers even within one millisecond or when the clock goes back.
     * For example, two calls at 1000 ms return 1000 and 1001, and a following call when the clock
     * reads 999 returns 1002.
     */
    static synchronized long getUniqueNumber() {
        long timestamp = System.currentTimeMillis();

        if (timestamp <= lastTimestamp) {
            timestamp = lastTimestamp + 1;
        }

        lastTimestamp = timestamp;

        return timestamp;
    }

    /**
     * Rejects the job during shutdown or on an unsupported platform. The returned number is also
     * the job's agent start time, and the process is registered before the method returns.
     */
    public long run(ExecutableJob job) throws SubmitFailedException {
        ValidationHelper.checkForNull("Executable Job", job);

        if (myPeer.isShutdownRequested()) {
            throw new SubmitFailedException("The agent is shutting down.", SubmitFailedException.Reason.SHUTDOWN_IN_PROGRESS);
        }

        Platform platform = PlatformFactory.getPlatform();

        if (platform == null) {
            throw new SubmitFailedException("The platform " + System.getProperty("os.name") + " is not supported for running jobs.");
        }

        long uniqueNumber = getUniqueNumber();

        job.setAgentStartedTime(uniqueNumber);
        registerProcess(new JobProcess(job, platform, this));

        return uniqueNumber;
    }

    AgentPeer getPeer() {
        return myPeer;
    }

    /**
     * Persisting the JobProcess itself lets a restarted agent find a job that was running and
     * report it as failed in sendOfflineCompletion. A persist failure is only logged and the job
     * still runs.
     */
    private void registerProcess(JobProcess process) {
        synchronized (processSet) {
            processSet.add(process);
        }

        synchronized (durableMap) {
            try {
                durableMap.put(String.valueOf(process.getExecutableJob().getEventID()), process);
            } catch (Exception e) {
                logger.debug("Unable to persist info about a job that was started.", e);
            }
        }
    }

    /**
     * Always drops the process from the live set, but removes its map entry only when its
     * completion has been delivered; otherwise the entry stays for the backlog.
     */
    private void forgetProcess(JobProcess process) {
        synchronized (processSet) {
            processSet.remove(process);
        }

        synchronized (durableMap) {
            // We only want to forget about the process if the completion
            // information has been delivered.  Otherwise leave it there
            // and spool it later.
            if (!process.isJobCompletionSent()) {
                logger.debug("Leaving job completion info for the backlog processor: " + process.getExecutableJob().getEventID());

                return;
            }

            try {
                durableMap.remove(String.valueOf(process.getExecutableJob().getEventID()));
            } catch (Exception e) {
                logger.debug("Unable to remove a job's saved info.", e);
            }
        }
    }

    /**
     * whenEnded is taken at the moment of the call, so a record rebuilt during an offline replay
     * carries the replay time.
     */
    private JobCompletionInfo makeInfo(JobProcess process) {
        JobCompletionInfo info = new JobCompletionInfo(process.getExecutableJob());

        info.setCompletionCode(process.getCompletionCode());
        info.setJobEndedReasonCode(process.getJobEndedReasonCode());

        File logFile = process.getOutputLogFile();

        if ((logFile != null) && logFile.exists()) {
            info.setJobLogFilename(logFile.getAbsolutePath());
        }

        info.setAgentOutputFile(process.getAgentOutputFileMap());
        info.setTerminationReason(process.getTerminationReason());
        info.setWhenStarted(process.getWhenStarted());
        info.setWhenEnded(System.currentTimeMillis());
        info.setTerminationData(process.getTerminationData());
        info.setFailedAtCommandSequence(process.getFailedAtCommandSequence());
        info.setStartedSAPInterceptedJobIDs(process.getStartedSAPInterceptedJobIDs());
        info.setFilePeerID(process.getFilePeerID());
        info.setTerminatedByServer(process.wasTerminatedByServer());

        return info;
    }

    private void sendCompletion(JobProcess process) {
        sendCompletion(makeInfo(process), process.getExecutableJob().getServerPeerID(), true);
    }

    /**
     * The local entry is deleted only when the server, after jobCompleted, confirms it holds the
     * event. Any other outcome, including an exception, stores info under the event ID (replacing
     * a saved JobProcess) and adds the ID to oldEventSet. The finally block runs even when the
     * failure is rethrown.
     */
    private void sendCompletion(JobCompletionInfo info, PeerID myServerPeerID, boolean throwExceptionOnFailure) {
        info.setPeerID(myPeerID);

        boolean hasJob = false;

        try {
            RoutingTableEntry serverConnection = myPeer.getPeerFromRoutingTable(myServerPeerID);

            if (serverConnection == null) {
                // A server missing from the routing table is treated like any other failure, so
                // the result is saved for later.
                throw new RuntimeException("Unable to resolve the enterprise server: " + myServerPeerID);
            }

            // The server's completion manager is looked up by name prefix on the server peer.
            JobCompletionDM jcdm = (JobCompletionDM)ManagerRegistry.getManagerStartsWith(myServerPeerID, "ENTERPRISE.JobCompletionDM");

            jcdm.jobCompleted(info);

            hasJob = jcdm.hasJob(info.getExecutableJob().getEventID());

        } catch (Exception e) {
            String message = "Unable to notify server of job completion." + "Job information will be saved for later transmission.";

            // With throwExceptionOnFailure false the failure is only logged, and the caller
            // continues after the finally block has saved the result.
            if (throwExceptionOnFailure) {
                throw new RuntimeException(message, e);
            }

            logger.debug(message, e);
        } finally {
            synchronized (durableMap) {
                String opName = null;

                try {
                    if (hasJob) {
                        logger.debug("Removing old entry from durable map " + "eventID: " + info.getExecutableJob().getEventID());

                        opName = "delete";
                        durableMap.remove(String.valueOf(info.getExecutableJob().getEventID()));
                        oldEventSet.remove(info.getExecutableJob().getEventID());
                    } else {
                        logger.debug("Saving old entry from durable map " + "eventID: " + info.getExecutableJob().getEventID());

                        opName = "save";
                        durableMap.put(String.valueOf(info.getExecutableJob().getEventID()), info);
                        oldEventSet.add(String.valueOf(info.getExecutableJob().getEventID()));
                    }
                } catch (IOException io) {
                    logger.warn("Unable to " + opName + " off-line job completion info", io);
                }
            }
        }
    }

    void processEnded(JobProcess process) {
        forgetProcess(process);
    }

    void sendCompletionForProcess(JobProcess process) {
        sendCompletion(process);
    }

    /**
     * mkdir creates only the last directory level, so the default config path must already exist
     * on Windows.
     */
    void initLogDir() {
        String dirName = "joblogtmp";

        if (AgentControl.isWindows()) {
            dirName = DefaultConfigPath.getDefaultPath() + File.separator + dirName;
        }

        File dir = new File(dirName);

        if (!dir.exists()) {
            dir.mkdir();
        }

        if (!dir.isDirectory()) {
            return;
        }
    }

    /**
     * Deletes this peer's leftover .log files only when the durable map is empty or cannot be
     * read; any saved entry may still need its log, so nothing is deleted then.
     */
    void purgeLogDir() {
        String ourPeerID = myPeerID.getInstanceIdentifier().toString();
        String dirName = "joblogtmp";

        if (AgentControl.isWindows()) {
            dirName = DefaultConfigPath.getDefaultPath() + File.separator + dirName;
        }

        File dir = new File(dirName);

        synchronized (durableMap) {
            try {
                // Any entry means there are unhandled jobs
                // whose log files might still be needed.
                if (durableMap.size() > 0) {
                    return;
                }
            } catch (Exception e) {
                return;
            }
        }

        String preName = ourPeerID + "_";
        File[] files = dir.listFiles();

        for (int i = 0; i < files.length; i++) {
            File logFile = files[i];
            String logFileName = logFile.getName();

            if (logFileName.startsWith(preName) && logFileName.endsWith(".log")) {
                logFile.delete();
            }
        }
    }

    /**
     * The early return checks the set without a lock. The loop walks an array copy because
     * sendCompletion adds to and removes from oldEventSet during the pass.
     */
    private void sendOfflineCompletion(PeerID peerID) {
        if (oldEventSet.size() == 0) {
            return;
        }

        boolean complete = true;

        synchronized (durableMap) {
            String[] empty = new String[0];
            String[] eventArray = oldEventSet.toArray(empty);

            if (logger.isDebugEnabled()) {
                logger.debug("Sending offline completion for " + eventArray.length + " events.");
            }

            for (int i = 0; i < eventArray.length; i++) {
                String eventID = eventArray[i];

                if (logger.isDebugEnabled()) {
                    logger.debug("Sending offline completion for event ID: " + eventID);
                }

                try {
                    // Once the server connection is gone, the rest of the pass is skipped and
                    // complete is false, so nothing is cleared.
                    if (myPeer.getConnectedAgentServer() == null) {
                        // If connection is down, stop right away.
                        complete = false;

                        break;
                    }

                    JobCompletionInfo info = null;
                    Serializable obj = durableMap.get(eventID);

                    // An ID with no map entry is skipped without sending and without affecting
                    // complete.
                    if (obj != null) {
                        if (obj instanceof JobCompletionInfo) {
                            info = (JobCompletionInfo)obj;
                        } else if (obj instanceof JobProcess) {
                            JobProcess process = (JobProcess)obj;

                            // A stored JobProcess means the result was never replaced by a send
                            // attempt, so the record is rebuilt and reported as failed with
                            // AGENT_ENDED.
                            info = makeInfo(process);

                            // The process was interrupted without a clean
                            // completion, so mark it as failed.
                            info.setCompletionCode('F');
                            info.setFailedAtCommandSequence(process.getFailedAtCommandSequence());
                            info.setTerminationReason("The agent ended while running the job.");
                            info.setJobEndedReasonCode(JobEndedReasonCode.AGENT_ENDED);
                            info.setTerminatedByServer(process.wasTerminatedByServer());
                        } else {
                            String className = "null";

                            if (obj != null) {
                                className = obj.getClass().getName();
                            }

                            logger.debug("Ignoring unexpected object in off-line job info map: " + className);

                            continue;
                        }

                        logger.trace("Processing offline completion info for job event ID " + info.getExecutableJob().getEventID());
                        // With throwExceptionOnFailure true, a failure reaches the catch below and
                        // sets complete false, after sendCompletion's finally block has already
                        // saved the result under the same key.
                        sendCompletion(info, peerID, true);
                    }
                } catch (Exception e) {
                    complete = false;
                    logger.warn("Unable to restore off-line job completion information " + "for Job-Event " + eventID, e);
                }
            }

            // The map and its files are cleared only when no send threw, the connection stayed
            // up and no entry remains in the map. A single failure keeps every entry for the next pass.
            if (complete) {
                try {
                    // A confirmed send removes its key, so the map is empty only when every
                    // replayed event was confirmed; an unreadable size counts as incomplete.
                    complete = durableMap.size() == 0;
                } catch (Exception e) {
                    complete = false;
                }
            }

            if (complete) {
                cleanupOfflineInfo();
            }
        }
    }

    /**
     * Runs while the caller holds the durableMap lock and also locks this instance. It deletes
     * only files that start with this peer's identifier and "_" and end in ".sz".
     */
    private synchronized void cleanupOfflineInfo() {
        // Clear the durable map and delete the saved offline info
        // files from the temporary location.
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("Performing cleanup of offline completion info...");
            }

            durableMap.clear();
            oldEventSet.clear();

            String dirName = "joblogtmp";

            if (AgentControl.isWindows()) {
                dirName = DefaultConfigPath.getDefaultPath() + File.separator + dirName;
            }

            File dir = new File(dirName);
            File[] logFiles = dir.listFiles();
            String peerID = myPeerID.getInstanceIdentifier() + "_";
            String postFix = ".sz";

            for (int i = 0; i < logFiles.length; i++) {
                File file = logFiles[i];
                String fileName = file.getName();

                if (fileName.startsWith(peerID)) {
                    if (fileName.endsWith(postFix)) {
                        logger.trace("Deleting offline info file: " + file.getAbsolutePath());

                        if (!file.delete()) {
                            logger.debug("Unable to delete log file: " + file.getAbsolutePath());
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.warn("Unable to clear the off-line job info ", e);
        }
    }

    /**
     * Passes the change to every live process, including ones with a different start number; this
     * class does no filtering.
     */
    public void sapXMIAuditLevelChange(long whenStarted, SAPXMIAuditLevel newAuditLevel) {
        synchronized (processSet) {
            for (JobProcess proc : processSet) {
                proc.notifySAPXMIAuditLevelChange(whenStarted, newAuditLevel);
            }
        }
    }

    public PeerID getPeerID() {
        return myPeerID;
    }
}

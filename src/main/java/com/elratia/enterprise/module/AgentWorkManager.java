/*
 * Starts job runs on one agent and stops them on request, keeping the shared bookkeeping that
 * stops the two from racing. processJob hands each run to a JobRunner thread. That thread checks
 * the agent's OS against the job, loads the executable job and its conditions, and submits it
 * through ExecutableJobHelper. It then turns each submit failure into a requeue, cancel or failure
 * reported to AgentWorkManagerAM. terminateJob flags a run ID in terminateJobSet and queues a
 * request for a JobTerminator thread, started on demand, which either dequeues a pending run or
 * asks the remote agent to end it. startingJobSet lets the terminator wait while a runner is
 * mid-start, and agentAvailable, guarded by agentAvailableObject, records whether the agent can
 * take more work.
 */
package com.elratia.enterprise.module;

import com.elratia.common.core.SkybotStackSize;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.RelMod;
import com.elratia.common.tl.PeerDescriptor;
import com.elratia.common.tl.PeerID;
import com.elratia.common.tl.event.PeerDisconnectEvent;
import com.elratia.common.tl.ex.RemoteManagerNotFoundException;
import com.elratia.common.tl.ex.RuntimePeerDisconnectedException;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.Agent;
import com.elratia.enterprise.core.busobj.EndJobException;
import com.elratia.enterprise.core.busobj.JobCanceledException;
import com.elratia.enterprise.core.busobj.JobCondition;
import com.elratia.enterprise.core.busobj.JobConditionR02M03;
import com.elratia.enterprise.core.busobj.JobConditionType;
import com.elratia.enterprise.core.busobj.JobEndedReasonCode;
import com.elratia.enterprise.core.busobj.JobFailedException;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.JobStatusCode;
import com.elratia.enterprise.core.busobj.NotOnQueueException;
import com.elratia.enterprise.core.busobj.RequeueJobException;
import com.elratia.enterprise.core.busobj.RunningJobLogException;
import com.elratia.enterprise.core.busobj.sap.SAPXMIAuditLevel;
import com.elratia.enterprise.core.dm.AgentWorkManagerAM;
import com.elratia.enterprise.core.dm.JobConditionDM;
import com.elratia.enterprise.core.dm.JobExecDM;
import com.elratia.enterprise.core.dm.JobHistoryDM;
import com.elratia.enterprise.core.dm.JobTrackerAM;
import com.elratia.enterprise.core.dm.ScheduleJobDM;
import com.elratia.enterprise.core.dm.SubmitFailedException;
import com.elratia.enterprise.core.enums.CommandSetType;
import com.elratia.enterprise.core.exec.ExecutableJob;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.scheduler.AgentEnvironmentType;
import com.elratia.enterprise.module.exec.JobConditionController;
import com.elratia.enterprise.peer.AgentPeer;

import java.io.InvalidClassException;
import java.io.InvalidObjectException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;

/**
 * Per-agent work state, built from the agent, its peer and the work manager access manager; the
 * Agent object may later be replaced by updateAgentInfo or agentConnected.
 */
public class AgentWorkManager {

    private static Logger logger = Logger.getLogger(AgentWorkManager.class);
    private static final String JOB_RUNNER = "JobRunner";
    private static final String OS400_OS_CHECK_STRING = "OS/400";
    /**
     * Every submit, log load, audit-level change and active job count goes through whatever helper
     * this field holds when the call is made, and updateAgentInfo replaces it.
     */
    private ExecutableJobHelper jobHelper;
    private ScheduleJobDM jobDM;
    private JobConditionDM jobConditionDM;
    /**
     * Not loaded in init; getJobHistoryDM fetches it on first use.
     */
    private JobHistoryDM jobHistoryDM;
    JobTrackerAM jobTrackerAM;
    private Agent agent;
    private AgentPeer agentServer;
    /**
     * Built once in init from the agent given to the constructor; updateAgentInfo does not rebuild
     * it.
     */
    private PeerID agentPeerID;
    private boolean onHold;
    /**
     * Returned by toString, so toString gives null until setName is called.
     */
    private String objectName;

    /**
     * agentAvailable is only read and written while holding this monitor; it starts true, is
     * cleared on offline or shutdown requeues and is set again through notifyOfAgentAvailable.
     */
    private Object agentAvailableObject = new Object();
    private boolean agentAvailable = true;

    /**
     * Run IDs flagged for termination, guarded by the set's own monitor. JobRunner also adds an ID
     * here so that its requeue step drops the run, and jobCompleted, isToBeTerminated and the
     * terminator remove IDs.
     */
    private Set<Long> terminateJobSet = new HashSet<Long>();
    /**
     * IDs of runs whose JobRunner is between its first step and its finally block; while an ID is
     * here the terminator puts that pending run's request back instead of acting on it.
     */
    private Set<Long> startingJobSet = new HashSet<Long>();
    /**
     * Work list for the terminator thread; one request may be taken and put back several times
     * while its run is still starting.
     */
    private LinkedBlockingQueue<TerminateJobInfo> terminateJobQueue = new LinkedBlockingQueue<TerminateJobInfo>();

    private AgentWorkManagerAM agentWorkManagerAM;
    /**
     * The Runnable is created once and reused, while a fresh thread is made whenever the previous
     * one has ended.
     */
    private Thread jobTerminatorThread;
    private JobTerminator jobTerminator;
    /**
     * Set when a submit reports the agent is shutting down; while true, notifyOfAgentAvailable
     * without reset leaves the agent unavailable. Cleared by agentDisconnected or a reset.
     */
    private boolean agentShutDownInProgress;

    /**
     * init is called last because it reads agent and agentServer, which must already be assigned.
     */
    public AgentWorkManager(Agent agent, AgentPeer agentServer, AgentWorkManagerAM agentWorkManagerAM) {
        this.agent = agent;
        this.agentServer = agentServer;
        this.agentWorkManagerAM = agentWorkManagerAM;

        init();
    }

    private void init() {
        // jobDM is fetched before the helper is built because ExecutableJobHelper takes it as an
        // argument.
        jobDM = (ScheduleJobDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.ScheduleJobDM");
        jobConditionDM = (JobConditionDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobConditionDM");
        jobHelper = new ExecutableJobHelper(agentServer, agent, jobDM);
        jobTrackerAM = (JobTrackerAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobTrackerAM");

        // Set up the peer id
        PeerDescriptor descr = new PeerDescriptor();
        descr.setPort(agent.getPort());
        descr.setType(4);
        descr.addAddress(agent.getIPAddress());
        this.agentPeerID = PeerID.createPeerID(agent.getHardwareKey(), agent.getInstanceIdentifier(), descr);
    }

    /**
     * Replaces the agent and builds a new helper from it; the peer ID and the termination
     * bookkeeping keep their values.
     */
    public void updateAgentInfo(Agent agent) {
        this.agent = agent;
        logger.debug("Assigning new ExecutableJobHelper using agent " + this.agent.getName());
        this.jobHelper = new ExecutableJobHelper(agentServer, this.agent, jobDM);
    }

    /**
     * Lets the current helper drop the license information it holds so it is read again.
     */
    public void notifyJobHelperOfLicenseChange() {
        jobHelper.clearLicenseInfo();
    }

    /**
     * Counted by the current helper, so the answer comes from the helper installed by the latest
     * updateAgentInfo.
     */
    public int getAgentActiveJobCount() {
        return jobHelper.activeJobCount();
    }

    public PeerID getAgentPeerID() {
        return agentPeerID;
    }

    public ArrayList<JobHistory> getActiveJobsFromAgent() {
        return jobHelper.getActiveJobsAL();
    }

    /**
     * Starts the run on its own thread. With waitForJob the caller blocks until the runner ends
     * and gets its exception field, which is set only on the requeue path: the RequeueJobException
     * itself, or an EndJobException if requeueing failed. Cancels, failures and other errors go to
     * the access manager instead and yield null here, as do an interrupted join and an unwaited
     * run.
     */
    protected Exception processJob(JobHistory jobHistory, boolean waitForJob) {
        JobRunner jobRunner = new JobRunner(jobHistory);
        String threadName = JOB_RUNNER + " for " + jobHistory.getJobName() + "(" + jobHistory.getId() + ") on "
                + agent.getName() + "(" + agent.getOid() + ")";

        Thread t;
        // Zero means no stack size is configured, so the thread gets the JVM default; any other
        // value is passed as the requested stack size.
        long stackSize = SkybotStackSize.getStackSize();
        if (stackSize != 0) {
            t = new Thread(null, jobRunner, threadName, stackSize);
        } else {
            t = new Thread(jobRunner, threadName);
        }
        t.start();
        if (waitForJob) {
            try {
                // An interrupt ends only the wait: null is returned while the runner thread
                // carries on.
                t.join();
                return jobRunner.exception;
            } catch (InterruptedException e) {
                return null;
            }
        }

        return null;
    }

    /**
     * Decides from the reason of a failed submit whether the job run is requeued, canceled or failed.
     * 
     * @throws DataException
     * @throws ResourceUnavailableException
     * @throws JobFailedException
     * @throws SubmitFailedException
     * @throws RequeueJobException
     */
    private void processSubmitFailedException(SubmitFailedException sfe, JobHistory jobHistory, ExecutableJob executableJob)
            throws DataException, ResourceUnavailableException, RequeueJobException, SubmitFailedException,
            JobFailedException {
        // msg stays null until a case below fills it; the license and agent cases further down
        // rely on that when they fall through.
        String msg = null;
        long jobHistoryID = jobHistory.getId();
        JobHistory submittedJobHistory = jobHistory;
        // reload the latest job history record
        jobHistory = getJobHistoryDM().get(jobHistoryID);

        String logText = null;

        switch (sfe.getReason()) {
        // Requeue reasons leave the record untouched; the runner's RequeueJobException branch
        // decides whether the run actually goes back on the queue.
        case AGENT_BUSY:
            throw new RequeueJobException("Waiting on Agent to finish a job.", sfe.getReason());
        // The runner copies CANCELED and this reason code onto its own record when it catches the
        // JobCanceledException.
        case OUTSIDE_TIMERANGE:
            msg = "JobHistoryID " + jobHistory.getId() + " on Agent " + jobHistory.getAgentName()
                    + " will be canceled." + "  It is outside the allowed time range.";
            logger.debug(msg);
            jobHistory.setStatusCode(JobStatusCode.CANCELED);
            jobHistory.setJobEndedReasonCode(JobEndedReasonCode.TIME_RANGE_VIOLATION);
            postScheduleLogEntry(jobHistory, sfe.getReason());
            throw new JobCanceledException(msg, jobHistory.getJobEndedReasonCode());
        case PLATFORM_COMMAND_INCOMPATIBILITY:
            msg = "Job contains command not compatible with Agent platform.";
            logger.debug(msg);
            jobHistory.setStatusCode(JobStatusCode.ERROR);
            jobHistory.setJobEndedReasonCode(JobEndedReasonCode.PLATFORM_COMMAND_MISMATCH);
            postScheduleLogEntry(jobHistory, sfe.getReason());
            throw new JobFailedException(msg, jobHistory.getJobEndedReasonCode());
        // This case and the SEQUEL one pass their own log parameters instead of the default job,
        // agent, status and run ID set.
        case UNSUPPORTED_COMMAND_TYPE:
            msg = "Command type " + sfe.getCommand().getCommandTypeString() + " found in job "
                    + jobHistory.getJobName() + " which is unsupported on the Agent.";
            logger.error(msg);
            jobHistory.setStatusCode(JobStatusCode.ERROR);
            jobHistory.setJobEndedReasonCode(JobEndedReasonCode.AGENT_UPDATE_REQUIRED);
            String[] unsupportedCommandLogTextParms = new String[] { jobHistory.getJobName(), jobHistory.getAgentName(),
                    sfe.getCommand().getCommandTypeString() };
            postScheduleLogEntry(jobHistory, sfe.getReason(), unsupportedCommandLogTextParms);
            throw new JobFailedException(msg, jobHistory.getJobEndedReasonCode());
        case SEQUEL_PROHIBITED_COMMAND:
            msg = "Job " + jobHistory.getJobName() + " with run number " + jobHistory.getId()
                    + " contains a prohibited IBM i Command that is not allowed with a SEQUEL Bundled license.";
            logger.error(msg);
            jobHistory.setStatusCode(JobStatusCode.ERROR);
            jobHistory.setJobEndedReasonCode(JobEndedReasonCode.SEQUEL_PROHIBITED_COMMAND);
            String[] sequelProhibitedCommandLogTextParms = new String[] { jobHistory.getJobName(), jobHistory.getAgentName(),
                    String.valueOf(jobHistory.getId()) };
            postScheduleLogEntry(jobHistory, sfe.getReason(), sequelProhibitedCommandLogTextParms);
            throw new JobFailedException(msg, jobHistory.getJobEndedReasonCode());
        case CONDITION_NOT_MET:
            msg = "Agent needs to be updated to support Conditional Job Execution. "
                    + "Please update Agent " + jobHistory.getAgentName();
            logger.warn(msg, sfe);
            // Only a job marked for condition retry logs the back-level-agent message and ends
            // with ERROR. RUN_ANYWAY requeues the run with conditions bypassed, and any other
            // setting fails the run as CONDITION_NOT_MET. The first and last branches then throw
            // JobFailedException, so the caller's runner fails the run.
            if (executableJob != null && executableJob.isCondRetry()) {
                logText = null;
                String[] logTextParms = new String[] { jobHistory.getAgentName(), jobHistory.getJobName() };
                ScheduleLogEntry logEntry = RosettaMsg.CONDITIONAL_JOB_BACKLEVEL_AGENT_RETRY.newLogEntry(logTextParms);
                logEntry.setAgentID(jobHistory.getAgentID());
                logEntry.setJobID(jobHistory.getJobID());
                logEntry.setJobHistoryID(jobHistory.getId());
                ScheduleLogger.write(logEntry);

                jobHistory.setStatusCode(JobStatusCode.ERROR);
                jobHistory.setJobEndedReasonCode(JobEndedReasonCode.AGENT_UPDATE_REQUIRED);
            } else if (executableJob != null
                    && executableJob.getConditionFailStatus() == JobConditionController.RUN_ANYWAY) {
                // The flag is set on the caller's object because that is the record the runner
                // requeues; loadJobConditions later turns it into ignore-conditions on the job.
                submittedJobHistory.setBypassConditions(true);
                throw new RequeueJobException("Requeueing jobHistoryID: " + jobHistory.getId()
                        + " because job condition not met but run anyway is selected.", sfe.getReason());
            } else {
                jobHistory.setStatusCode(JobStatusCode.FAILED);
                jobHistory.setJobEndedReasonCode(JobEndedReasonCode.CONDITION_NOT_MET);
            }
            throw new JobFailedException(msg, jobHistory.getJobEndedReasonCode());
        case AGENT_OFFLINE:
            throw new RequeueJobException("Agent Offline", sfe.getReason());
        case SHUTDOWN_IN_PROGRESS:
            // A disconnect event for this peer is posted only while the shutdown flag is still
            // clear; once the runner has called agentShutdownInProgress, later reports just
            // requeue until agentDisconnected clears the flag.
            if (!agentShutDownInProgress) {
                agentServer.addEvent(new PeerDisconnectEvent(agentPeerID, agentServer.getRemotePeerID()));
            }
            throw new RequeueJobException("Agent shutdown is in progress.  JobHistoryID: " + jobHistoryID
                    + " will be requeued.", sfe.getReason());
        case CREATE_PROCESS_FAILED:
            throw new RequeueJobException("Failed to create process on Agent.", sfe.getReason());
        // The one reason that returns normally: the runner then skips jobStartedOnAgent and its
        // failure branches and goes straight to its finally block.
        case JOB_ALREADY_STARTED:
            logger.warn(MessageUtil.formatMsg("Agent {0} responded to the server request to run "
                    + "job {1} (run ID {2}) that the job run had already started, based on a previous request. "
                    + "The entry will be removed from the agent queue.",
                    new Object[] { jobHistory.getAgentName(), jobHistory.getJobName(), jobHistory.getId() }),
                    sfe.getCause());
            break;
        // The cases from here to NEED_TO_UPDATE_AGENT fall through. msg is still null on entry, so
        // the matched case sets the message and reason code, and every later block sees msg set
        // and is skipped. Example: INVALID_ORACLE_LICENSE sets the Oracle text and
        // INVALID_LICENSE, skips the four blocks after it, then logs, marks FAILED, posts the
        // Oracle schedule entry and throws JobFailedException.
        case INVALID_INFORMATICA_LICENSE:
            if (msg == null) {
                msg = "Failed to run JobHistoryID " + jobHistory.getId() + " on Agent "
                        + jobHistory.getAgentName() + ".  Agent is not licensed to run Informatica commands.";
                jobHistory.setJobEndedReasonCode(JobEndedReasonCode.INVALID_LICENSE);
            }
        case INVALID_LICENSE:
            if (msg == null) {
                msg = "Failed to run JobHistoryID " + jobHistory.getId() + " on Agent "
                        + jobHistory.getAgentName() + ".  Agent is not licensed to run jobs.";
                jobHistory.setJobEndedReasonCode(JobEndedReasonCode.INVALID_LICENSE);
            }
        case INVALID_ORACLE_LICENSE:
            if (msg == null) {
                msg = "Failed to run JobHistoryID " + jobHistory.getId() + " on Agent "
                        + jobHistory.getAgentName() + ".  Agent is not licensed to run Oracle commands.";
                jobHistory.setJobEndedReasonCode(JobEndedReasonCode.INVALID_LICENSE);
            }
        case INVALID_UNIVERSAL_CONNECTOR_LICENSE:
            if (msg == null) {
                msg = "Failed to run JobHistoryID " + jobHistory.getId() + " on Agent "
                        + jobHistory.getAgentName() + ".  Agent is not licensed to run Universal Connector commands.";
                jobHistory.setJobEndedReasonCode(JobEndedReasonCode.INVALID_LICENSE);
            }
        case INVALID_SAP_LICENSE:
            if (msg == null) {
                msg = "Failed to run JobHistoryID " + jobHistory.getId() + " on Agent "
                        + jobHistory.getAgentName() + ".  Agent is not licensed to run SAP commands.";
                jobHistory.setJobEndedReasonCode(JobEndedReasonCode.INVALID_LICENSE);
            }
        case EXEC_AS_AGENT_USER_DISABLED:
            if (msg == null) {
                // Here the agent's own message text is used instead of a built one.
                msg = sfe.getMessage();
                jobHistory.setJobEndedReasonCode(JobEndedReasonCode.EXEC_AS_AGENT_USER_DISABLED);
            }
        case NEED_TO_UPDATE_AGENT:
            if (msg == null) {
                msg = sfe.getMessage();
                jobHistory.setJobEndedReasonCode(JobEndedReasonCode.AGENT_UPDATE_REQUIRED);
            }
            // Shared tail: the schedule entry is picked from the original reason, so each license
            // type still gets its own message.
            logger.debug(msg);
            jobHistory.setStatusCode(JobStatusCode.FAILED);
            postScheduleLogEntry(jobHistory, sfe.getReason());
            throw new JobFailedException(msg, jobHistory.getJobEndedReasonCode());
        // Any other reason, including JOB_PARAMETER_ERROR, which postScheduleLogEntry knows, is
        // rethrown and reaches the runner's general catch, which marks the run ERROR.
        default:
            throw sfe;
        }
    }

    /**
     * Default log parameters are job name, agent name, status text and run ID; every caller sets
     * the new status before calling, so the entry shows it.
     */
    private void postScheduleLogEntry(JobHistory jobHistory, SubmitFailedException.Reason reason) {
        String jobHistoryIDStr = String.valueOf(jobHistory.getId());
        String[] jobHistoryScheduleLogTextParms = new String[] { jobHistory.getJobName(), jobHistory.getAgentName(),
                jobHistory.getStatusCode_asStr(), jobHistoryIDStr };
        postScheduleLogEntry(jobHistory, reason, jobHistoryScheduleLogTextParms);
    }

    private void postScheduleLogEntry(JobHistory jobHistory, SubmitFailedException.Reason reason,
            String[] jobHistoryScheduleLogTextParms) {

        // Maps the reason to its message; a reason without one is logged as an error and no entry
        // is written.
        ScheduleLogEntry logEntry = null;

        switch (reason) {
        case OUTSIDE_TIMERANGE:
            logEntry = RosettaMsg.JOB_CANCELED_DUE_TO_TIMERANGE.newLogEntry(jobHistoryScheduleLogTextParms);
            break;
        case PLATFORM_COMMAND_INCOMPATIBILITY:
            logEntry = RosettaMsg.JOB_ERRORED_DUE_TO_COMMAND_PLATFORM_MISMATCH
                    .newLogEntry(jobHistoryScheduleLogTextParms);
            break;
        case UNSUPPORTED_COMMAND_TYPE:
            logEntry = RosettaMsg.UNSUPPORTED_COMMAND_TYPE.newLogEntry(jobHistoryScheduleLogTextParms);
            break;
        case SEQUEL_PROHIBITED_COMMAND:
            logEntry = RosettaMsg.JOB_ERRORED_DUE_TO_PROHIBITED_SEQUEL_COMMAND
                    .newLogEntry(jobHistoryScheduleLogTextParms);
            break;
        case JOB_PARAMETER_ERROR:
            logEntry = RosettaMsg.JOB_PARAMETER_ERROR.newLogEntry(jobHistoryScheduleLogTextParms);
            break;
        case INVALID_INFORMATICA_LICENSE:
            logEntry = RosettaMsg.JOB_FAILED_DUE_TO_INFORMATICA_LICENSE.newLogEntry(jobHistoryScheduleLogTextParms);
            break;
        case INVALID_LICENSE:
            logEntry = RosettaMsg.JOB_FAILED_DUE_TO_LICENSE.newLogEntry(jobHistoryScheduleLogTextParms);
            break;
        case INVALID_ORACLE_LICENSE:
            logEntry = RosettaMsg.JOB_FAILED_DUE_TO_ORACLE_LICENSE.newLogEntry(jobHistoryScheduleLogTextParms);
            break;
        case INVALID_UNIVERSAL_CONNECTOR_LICENSE:
            logEntry = RosettaMsg.JOB_FAILED_DUE_TO_UNIVERSAL_CONNECTOR_LICENSE.newLogEntry(jobHistoryScheduleLogTextParms);
            break;
        case INVALID_SAP_LICENSE:
            logEntry = RosettaMsg.JOB_FAILED_DUE_TO_SAP_LICENSE.newLogEntry(jobHistoryScheduleLogTextParms);
            break;
        case EXEC_AS_AGENT_USER_DISABLED:
            logEntry = RosettaMsg.DEFAULT_AGENT_USER_NOT_ALLOWED.newLogEntry(jobHistoryScheduleLogTextParms);
            break;
        case NEED_TO_UPDATE_AGENT:
            logEntry = RosettaMsg.AGENT_UPDATE_REQUIRED.newLogEntry(jobHistoryScheduleLogTextParms);
            break;
        default:
            logger.error("Unhandled SubmitFailedException. Reason " + reason.name());
            return;
        }

        // The entry is tied to agent, job and run before it is written, then its text is also sent
        // to the log4j log.
        logEntry.setAgentID(jobHistory.getAgentID());
        logEntry.setJobID(jobHistory.getJobID());
        logEntry.setJobHistoryID(jobHistory.getId());
        ScheduleLogger.write(logEntry);
        logger.warn(logEntry.getMessageText());
    }

    /**
     * Fetched on first use and reused by later calls.
     */
    private JobHistoryDM getJobHistoryDM() {
        if (jobHistoryDM == null) {
            jobHistoryDM = (JobHistoryDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobHistoryDM");
        }
        return jobHistoryDM;
    }

    /**
     * Called when a run finishes: clears any pending termination flag for it and marks the agent
     * available unless a shutdown is in progress.
     */
    protected void jobCompleted(long jobHistoryID) {
        removeFromTerminateJobSet(jobHistoryID);
        notifyOfAgentAvailable("Job with History ID " + jobHistoryID + " completed.");
    }

    /**
     * Agents whose version parses below JobConditionR02M03.MINIMUM_RELMOD get the plain
     * JobCondition list; others get the R02M03 list with file transfer conditions filled.
     */
    private void loadJobConditions(ExecutableJob job, JobHistory jobHistory) throws ResourceUnavailableException, DataException {
        logger.trace("Retrieving job conditions for job: '" + jobHistory.getJobName() + "' jobHistoryID: "
                + jobHistory.getId() + " agent: " + jobHistory.getAgentID() + ". ");
        if (RelMod.parse(job.getAgent().getVersion()).toInt() < JobConditionR02M03.MINIMUM_RELMOD.toInt()) {
            job.setJobConditions(getPreR02M03JobConditions(jobHistory.getJobID()));
        } else {
            job.setJobConditions(getR02M03JobConditions(jobHistory.getJobID()));
        }
        // Copies the run's bypass flag, which a RUN_ANYWAY requeue sets, into the job.
        job.setIgnoreConditions(jobHistory.isBypassConditions());
    }

    private JobCondition[] getPreR02M03JobConditions(long jobID) throws ResourceUnavailableException, DataException {
        JobCondition[] preRelModR02M03JobCondition = null;
        // The empty JobCondition passed in selects the record type of the list.
        preRelModR02M03JobCondition = jobConditionDM.getList(jobID, new JobCondition());

        return preRelModR02M03JobCondition;
    }

    /**
     * Loads the job conditions and fills those of the file transfer system type from their file transfer system
     * object.
     */
    private JobCondition[] getR02M03JobConditions(long jobID) {
        JobConditionR02M03[] r02m03JobCondition = null;

        try {
            // The empty JobConditionR02M03 selects the record type, and the result is cast to that
            // array type; a load error is logged, not rethrown.
            r02m03JobCondition = (JobConditionR02M03[]) jobConditionDM.getList(jobID, new JobConditionR02M03());
        } catch (Exception e) {
            logger.error("Error loading Job Conditions for jobID " + jobID, e);
        }

        // Only FILE_TRANSFER_SYSTEM conditions are filled; a fill error is logged for that
        // condition and the loop goes on with the rest.
        for (JobConditionR02M03 jobCondition : r02m03JobCondition) {
            if (jobCondition.getConditionType() == JobConditionType.FILE_TRANSFER_SYSTEM) {
                try {
                    jobConditionDM.fillJobConditionFromFTS(jobCondition);
                } catch (Exception e) {
                    logger.error("Error filling jobCondition from FileTransferSystem object for jobCondition ID = "
                            + jobCondition.getOid(), e);
                }
            }
        }
        return r02m03JobCondition;
    }

    /**
     * Validate Agent Environment Type is compatible with the OS
     * 
     * @param agentEnvType
     *            Persistence code for Agent Environment Type
     * @throws IllegalStateException
     *             if there is a conflict between the Agent Environment Type and OS
     */
    private void validateAgentEnvironmentForOS(String agentEnvType) throws IllegalStateException {
        // Uses a substring test for OS/400 on the agent's OS string: IBM_I needs it present,
        // STANDARD needs it absent and any other type passes. Example: a STANDARD job on an agent
        // whose OS string contains OS/400 throws, and the runner's general catch marks the run
        // ERROR.
        AgentEnvironmentType jobAgentEnv = AgentEnvironmentType.persistanceCodeToEnum(agentEnvType);
        String agentOperatingSystem = getAgent().getOperatingSystem();

        switch (jobAgentEnv) {
        case IBM_I:
            if (!agentOperatingSystem.contains(AgentWorkManager.OS400_OS_CHECK_STRING)) {
                throw new IllegalStateException("Agent Environment Type " + agentEnvType
                        + " is incompatible with the OS " + agentOperatingSystem);
            }
            break;
        case STANDARD:
            if (agentOperatingSystem.contains(AgentWorkManager.OS400_OS_CHECK_STRING)) {
                throw new IllegalStateException("Agent Environment Type " + agentEnvType
                        + " is incompatible with the OS " + agentOperatingSystem);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Validate Command Set Type is compatible with the OS
     * 
     * @param agentOS
     *            the operating system of the Agent
     * @param jobID
     *            the job ID of the job whose History will be run
     * @throws IllegalStateException
     *             if there is a conflict between the Command Set Type and OS
     */
    private void validateCommandSetForOS(String agentOS, long jobID) {
        // If the job or its command set cannot be read, the check is skipped instead of failing
        // the run.
        int commandSetypePersistentCode = 0;
        try {
            commandSetypePersistentCode = jobDM.get(jobID).getCommandSet().getType();
        } catch (Exception e) {
            logger.error("Error validating Command Set Type for Job ID " + jobID + ".", e);
            return;
        }

        CommandSetType jobCommandSetType = CommandSetType.persistanceCodeToEnum(commandSetypePersistentCode);
        // Same OS/400 substring rule as the environment check: the IBM i command set types need
        // it, PRIVATE and SHARED need it absent, and any other type only logs a warning.
        switch (jobCommandSetType) {
        case PRIVATE_IBMI:
        case SHARED_IBMI:
            if (!agentOS.contains(AgentWorkManager.OS400_OS_CHECK_STRING)) {
                throw new IllegalStateException("Command Set Type '" + jobCommandSetType
                        + "' is incompatible with the OS '" + agentOS + "'.");
            }
            break;
        case PRIVATE:
        case SHARED:
            if (agentOS.contains(AgentWorkManager.OS400_OS_CHECK_STRING)) {
                throw new IllegalStateException("Command Set Type '" + jobCommandSetType
                        + "' is incompatible with the OS '" + agentOS + "'.");
            }
            break;
        default:
            logger.warn("Unhandled CommandSetType " + jobCommandSetType
                    + " while validating Command Set Type for OS.");
            break;
        }
    }

    /**
     * Acts only when the run has not been bypassed yet and is in CONDITION_RETRY_WAIT or
     * CONDITION_CHECK; otherwise it does nothing. It records the user's action in the schedule log
     * before asking the agent to run the job without its conditions.
     */
    public void bypassConditionsOnJob(JobHistory history, String user)
            throws ResourceUnavailableException, ActionFailedException, DataException {

        long jobHistoryID = history.getId();
        String jobName = history.getJobName();
        String agentName = history.getAgentName();
        if (!history.isBypassConditions() && (history.getStatusCode().equals(JobStatusCode.CONDITION_RETRY_WAIT)
                || history.getStatusCode().equals(JobStatusCode.CONDITION_CHECK))) {

            logger.debug("Notifying Agent " + agentName + " to run the conditional job '" + jobName + "' with run number "
                    + jobHistoryID + " without conditions.");

            String[] textParms = new String[] { jobName, Long.toString(jobHistoryID), agentName, user };
            ScheduleLogEntry logEntry = RosettaMsg.CONDITIONAL_JOB_RUN_BY_USER.newLogEntry(textParms);
            logEntry.setAgentID(history.getAgentID());
            logEntry.setJobHistoryID(jobHistoryID);
            logEntry.setJobID(history.getJobID());
            ScheduleLogger.write(logEntry);

            // JobExecDM is looked up for this manager's agent, so the request goes to the agent
            // holding the run.
            JobExecDM exec = (JobExecDM) ManagerRegistry.getManagerStartsWith(this.agent, "ENTERPRISE.JobExecDM");
            exec.bypassConditions(Long.toString(jobHistoryID), user);
        }
    }

    @Override
    public String toString() {
        return this.objectName;
    }

    public void setName(String name) {
        this.objectName = name;
    }

    /**
     * Carries one start attempt. exception is written only by the runner thread, and processJob
     * reads it only after join, so it is visible to the waiting caller.
     */
    class JobRunner implements Runnable {

        public Exception exception;
        private JobHistory jobHistory;

        public JobRunner(JobHistory jobHistory) {
            this.jobHistory = jobHistory;
        }

        @Override
        public void run() {
            synchronized (startingJobSet) {
                startingJobSet.add(jobHistory.getId()); // While we are in the process of starting the job, don't allow
                                                        // the job to be terminated.
            }
            logger.debug("Start of run()");

            // Marks the run as off the queue before anything can fail; the cancel, fail and error
            // branches stamp it again when they finish.
            jobHistory.setQueueEndedTime(System.currentTimeMillis());

            try {
                // Both checks throw IllegalStateException on a mismatch, before anything is sent
                // to the agent.
                validateAgentEnvironmentForOS(jobHistory.getAgentEnvironmentType());
                validateCommandSetForOS(agent.getOperatingSystem(), jobHistory.getJobID());

                ExecutableJob executableJob = null;
                try {
                    // executableJob stays null if loadJob throws; the condition case of
                    // processSubmitFailedException checks for that null.
                    executableJob = AgentWorkManager.this.jobHelper.loadJob(jobHistory);
                    // for conditional jobs, include the job condition parameters in the job
                    if (executableJob.isConditional()) {
                        loadJobConditions(executableJob, jobHistory);
                    }

                    // A SubmitFailedException from this block goes to
                    // processSubmitFailedException, which returns normally only for
                    // JOB_ALREADY_STARTED and otherwise throws into the outer catches.
                    AgentWorkManager.this.jobHelper.runJob(jobHistory, executableJob);
                    logger.debug("Job " + jobHistory.getJobName() + "(" + jobHistory.getId() + ") was sent to the Agent "
                            + agent.getName() + ".");

                    // tell the work manager that the job was started on the Agent
                    agentWorkManagerAM.jobStartedOnAgent(jobHistory);
                } catch (SubmitFailedException sfe) {
                    processSubmitFailedException(sfe, jobHistory, executableJob);
                } catch (RuntimePeerDisconnectedException pde) {
                    // The Agent disconnected while the job was being sent to it, so whether the run started is unknown.
                    String msgTxt = MessageUtil.formatMsg(
                            "The agent disconnected while trying to run job {0} run ID {1}. "
                                    + "The state of the job run on the agent is unknown.",
                            new Object[] { jobHistory.getJobName(), jobHistory.getId() });
                    logger.warn(msgTxt);
                    // The run is flagged so its start state is checked later and is requeued
                    // directly; unlike a RequeueJobException with AGENT_OFFLINE, this path does
                    // not mark the agent unavailable.
                    jobHistory.setNeedToCheckIfJobRunHasStarted(true);
                    agentWorkManagerAM.requeueJob(jobHistory, SubmitFailedException.Reason.AGENT_OFFLINE);
                }
            } catch (RequeueJobException requeueJobException) {
                exception = requeueJobException;
                // Reason-specific side effects come first; the requeue decision after the switch
                // depends on the termination flag they may set.
                switch (requeueJobException.getReason()) {
                case AGENT_OFFLINE:
                    setAgentUnavailable(requeueJobException.getReason().toString());
                    break;
                case CREATE_PROCESS_FAILED:
                    try {
                        // A terminal status, or a failed reread, puts the ID in terminateJobSet so
                        // that the check below drops the run instead of requeueing it.
                        JobHistory latestJobHistory = getJobHistoryDM().get(jobHistory.getId());
                        if (latestJobHistory.getStatusCode().isTerminalState()) {
                            // Job finished. No need to requeue it.
                            addToTerminateJobSet(jobHistory.getId());
                        } else {
                            logger.warn("Run " + latestJobHistory.getId() + " of Job " + jobHistory.getJobName()
                                    + " is being requeued due to: " + requeueJobException.getMessage());
                        }
                    } catch (Exception e) {
                        logger.error("Error getting latest job history record for ID " + jobHistory.getId(), e);
                        addToTerminateJobSet(jobHistory.getId());
                    }
                    break;
                case SHUTDOWN_IN_PROGRESS:
                    // Marks the shutdown and makes the agent unavailable while the run is
                    // requeued.
                    agentShutdownInProgress();

                }
                // A flagged ID, whether from a user request or the CREATE_PROCESS_FAILED check, is
                // unflagged and removed from the active list instead of going back on the queue.
                if (terminateJobSetContains(jobHistory.getId())) {
                    removeFromTerminateJobSet(jobHistory.getId());
                    agentWorkManagerAM.removeFromActiveList(jobHistory);
                    logger.debug("JobHistoryID: " + jobHistory.getId()
                            + " will not be requeued.  It is flagged to be terminated.");
                } else {
                    try {
                        agentWorkManagerAM.requeueJob(jobHistory, requeueJobException.getReason());
                        // Tells the caller of processJob, through the exception field, that the
                        // run went back on the queue.
                        requeueJobException.setJobRequeued(true);
                    } catch (Exception e) {
                        logger.error(
                                "Error placing run number " + jobHistory.getId() + " of Job '"
                                        + jobHistory.getJobName() + "' back on the queue: "
                                        + jobHistory.getJobQueueName(),
                                e);

                        // A failed requeue is reported as a failed start, and the caller gets an
                        // EndJobException wrapping the cause instead of the requeue exception.
                        AgentWorkManager.this.agentWorkManagerAM.jobFailedToStart(jobHistory);
                        exception = new EndJobException(e.getMessage(), e);
                    }
                }
            } catch (JobCanceledException jce) {
                // The reason code comes from the exception thrown by processSubmitFailedException,
                // since that method changed only its reloaded copy of the record.
                jobHistory.setStatusCode(JobStatusCode.CANCELED);
                jobHistory.setJobEndedReasonCode(jce.getReason());
                jobHistory.setQueueEndedTime(System.currentTimeMillis());
                AgentWorkManager.this.agentWorkManagerAM.jobFailedToStart(jobHistory);
            } catch (JobFailedException jfe) {
                jobHistory.setStatusCode(JobStatusCode.FAILED);
                jobHistory.setJobEndedReasonCode(jfe.getReason());
                jobHistory.setQueueEndedTime(System.currentTimeMillis());
                AgentWorkManager.this.agentWorkManagerAM.jobFailedToStart(jobHistory);
            } catch (Exception e) {
                // When isAgentUpdateRequired returns true it has already set AGENT_UPDATE_REQUIRED
                // and written the back-level agent entry; the ERROR status below applies either
                // way.
                if (!isAgentUpdateRequired(e, jobHistory)) {
                    String msgTxt = "Error Running JobHistoryID " + jobHistory.getId() + " on Agent "
                            + jobHistory.getAgentName();
                    logger.debug(msgTxt, e);
                }
                logger.error("Error while starting job.", e);
                jobHistory.setStatusCode(JobStatusCode.ERROR);
                jobHistory.setQueueEndedTime(System.currentTimeMillis());
                AgentWorkManager.this.agentWorkManagerAM.jobFailedToStart(jobHistory);
            } finally {
                // Runs on every exit from the try, so each start attempt releases the semaphore
                // and clears its starting flag, including JOB_ALREADY_STARTED and unexpected
                // exceptions.
                AgentWorkManager.this.agentWorkManagerAM.releaseSemaphore();
                synchronized (startingJobSet) {
                    startingJobSet.remove(jobHistory.getId());
                }
            }
            logger.debug("End of run()");
        }
    }

    /**
     * Replaces the agent and helper only when isTheSameAs reports that the connected agent differs
     * from the current one.
     */
    protected void agentConnected(Agent connectedAgent) {

        if (!this.agent.isTheSameAs(connectedAgent)) {
            updateAgentInfo(connectedAgent);
        }
    }

    public boolean terminateJobSetContains(long jobHistoryID) {
        synchronized (terminateJobSet) {
            return terminateJobSet.contains(jobHistoryID);
        }
    }

    /**
     * Once set, only agentDisconnected or a reset notifyOfAgentAvailable clears the flag, so
     * ordinary job completions cannot make the agent available during the shutdown.
     */
    private void agentShutdownInProgress() {
        agentShutDownInProgress = true;
        setAgentUnavailable(SubmitFailedException.Reason.SHUTDOWN_IN_PROGRESS.toString());
    }

    protected void agentDisconnected() {
        agentShutDownInProgress = false;
    }

    protected boolean isAgentAvailable() {
        synchronized (agentAvailableObject) {
            return agentAvailable;
        }
    }

    /**
     * Only changes an available agent, so an agent already unavailable gets no second change or
     * log line.
     */
    private void setAgentUnavailable(String reason) {
        if (isAgentAvailable()) {
            setAgentAvailable(false, reason);
        }
    }

    protected void notifyOfAgentAvailable(String reason) {
        notifyOfAgentAvailable(reason, false);
    }

    /**
     * With reset the shutdown flag is cleared and the agent made available. Without it the agent
     * becomes available only if no shutdown is in progress and it is currently unavailable.
     * Example: after SHUTDOWN_IN_PROGRESS, jobCompleted calls this without reset and nothing
     * changes.
     */
    protected void notifyOfAgentAvailable(String reason, boolean reset) {
        if (reset) {
            agentShutDownInProgress = false;
            setAgentAvailable(true, reason);
        } else if (!agentShutDownInProgress && !isAgentAvailable()) {
            setAgentAvailable(true, reason);
        }
    }

    /**
     * The debug text is only built when debug logging is on.
     */
    private void setAgentAvailable(boolean available, String reason) {
        synchronized (agentAvailableObject) {
            if (logger.isDebugEnabled()) {
                String availableText = "available";
                if (!available) {
                    availableText = "unavailable";
                }
                String msgTxt = "Setting Agent " + agent.getName() + " " + availableText + " due to " + reason;
                logger.debug(msgTxt);
            }

            agentAvailable = available;
        }
    }

    /**
     * Returns true when the failure points to a back-level agent: a SAP, SQL Server or job
     * condition class missing anywhere in the cause chain, or a direct cause of
     * ClassNotFoundException, InvalidObjectException or InvalidClassException. It then logs, sets
     * AGENT_UPDATE_REQUIRED on the run and writes a matching schedule entry; otherwise it changes
     * nothing.
     */
    private boolean isAgentUpdateRequired(Exception e, JobHistory jobHistory) {
        // Check if it's an unsupported feature exception
        boolean unsupportedFeatureException = false;
        boolean sapException = false;
        boolean mssqlException = false;
        boolean jobConditionException = false;

        Throwable cause = e.getCause();

        sapException = isCommandAttempt(e, CommandType.SAP);
        mssqlException = isCommandAttempt(e, CommandType.MS_SQL);
        jobConditionException = isCommandAttempt(e, CommandType.JOB_CONDITION);

        unsupportedFeatureException = sapException || mssqlException || jobConditionException;

        if ((!unsupportedFeatureException) && (!(cause instanceof ClassNotFoundException))
                && (!(cause instanceof InvalidObjectException)) && (!(cause instanceof InvalidClassException))) {
            return false;
        }

        String msgTxt = "Feature unsupported; Error Running Job " + jobHistory.getJobName() + " with JobHistoryID "
                + jobHistory.getId() + ".  Please update Agent " + jobHistory.getAgentName();
        logger.warn(msgTxt, e);

        jobHistory.setJobEndedReasonCode(JobEndedReasonCode.AGENT_UPDATE_REQUIRED);

        String logText;

        String[] logTextParms = new String[] { jobHistory.getJobName(), jobHistory.getAgentName() };
        ScheduleLogEntry logEntry;
        // The first match in the order SAP, SQL Server, job condition picks the message; a class
        // error found only in the direct cause gets the generic update message.
        if (sapException) {
            logEntry = RosettaMsg.SAP_COMMAND_BACKLEVEL_AGENT.newLogEntry(logTextParms);
        } else if (mssqlException) {
            logEntry = RosettaMsg.SQL_SERVER_JOB_BACKLEVEL_AGENT.newLogEntry(logTextParms);
        } else if (jobConditionException) {
            logEntry = RosettaMsg.CONDITIONAL_JOB_BACKLEVEL_AGENT.newLogEntry(logTextParms);
        } else {
            logEntry = RosettaMsg.AGENT_UPDATE_REQUIRED.newLogEntry(logTextParms);
        }
        logger.warn(logEntry.getMessageText());

        logEntry.setAgentID(jobHistory.getAgentID());
        logEntry.setJobID(jobHistory.getJobID());
        logEntry.setJobHistoryID(jobHistory.getId());
        ScheduleLogger.write(logEntry);

        return true;
    }

    /**
     * Walks e and each of its causes. A ClassNotFoundException whose message contains the type's
     * package fragment matches, and for SAP so does an InvalidObjectException about the missing
     * SAP_RUN_INTERCEPT enum constant. Example: a ClassNotFoundException naming a class under
     * busobj.sap, checked with SAP, returns true.
     */
    public boolean isCommandAttempt(Exception e, CommandType commandAttemptType) {
        Throwable cause = e;
        String commandAttemptCheck = "";

        switch (commandAttemptType) {
        case SAP:
            commandAttemptCheck = "busobj.sap.";
            break;
        case MS_SQL:
            commandAttemptCheck = "busobj.SqlServer";
            break;
        case JOB_CONDITION:
            commandAttemptCheck = "busobj.JobCondition";
            break;

        case INFORMATICA:
            commandAttemptCheck = "busobj.informatica.";
            break;
        }

        while (cause != null) {
            if (cause instanceof ClassNotFoundException) {
                if (cause.getMessage().contains(commandAttemptCheck)) {
                    return true;
                }
            }

            if (commandAttemptType.equals(CommandType.SAP) && (cause instanceof InvalidObjectException)
                    && (cause.getMessage().contains("enum constant SAP_RUN_INTERCEPT does not exist"))) {
                return true;
            }

            cause = cause.getCause();
        }

        return false;
    }

    /**
     * Selects the class-name fragment isCommandAttempt searches for; isAgentUpdateRequired checks
     * every value except INFORMATICA.
     */
    private enum CommandType {
        SAP, MS_SQL, JOB_CONDITION, INFORMATICA
    }

    /**
     * Passes the new audit level for the run to the current helper.
     */
    public void notifyOfSAPXMIAuditLevelChange(long jobHistoryID, SAPXMIAuditLevel level) {
        jobHelper.sapXMIAuditLevelChange(jobHistoryID, level);
    }

    public Agent getAgent() {
        return agent;
    }

    public boolean isJobQueueHeld() {
        return onHold;
    }

    /**
     * Clears the flag while testing it, so each flag answers true at most once.
     */
    protected boolean isToBeTerminated(long jobHistoryID) {
        return removeFromTerminateJobSet(jobHistoryID);
    }

    /**
     * Flags the job run to be terminated and hands it over to the job terminator thread of this Agent.
     * 
     * @param jobHistory
     */
    public void terminateJob(JobHistory jobHistory, String userName, boolean isRunning) {
        String runningText = "is not";
        if (isRunning) {
            runningText = "is";
        }
        logger.debug("Received notice from " + userName + " to terminate job history " + jobHistory.getId()
                + " which " + runningText + " running for Agent " + agent.getName());

        addToTerminateJobSet(jobHistory.getId());

        // The set is locked again here only to log its size and contents.
        synchronized (terminateJobSet) {
            if (logger.isDebugEnabled()) {
                logger.debug("Added " + jobHistory.getId() + " to terminateJobSet for Agent " + agent.getName()
                        + ".  Size:" + terminateJobSet.size());
            }

            if (logger.isTraceEnabled()) {
                String msgTxt = "\nAgent " + agent.getName() + " - Jobs on terminateJobSet:";

                Iterator<Long> iter = terminateJobSet.iterator();
                while (iter.hasNext()) {
                    msgTxt += "\n" + iter.next();
                }

                logger.trace(msgTxt);
            }
        }
        try {
            terminateJobQueue.put(new TerminateJobInfo(jobHistory, userName, isRunning));
            startJobTerminator();
        } catch (InterruptedException e) {
            logger.error("BlockingQueue.put operation was unexpectedly interrupted.", e);
        }
    }

    /**
     * A new thread is started, after acquiring the access manager's semaphore, only when none
     * exists or the last one has ended. Otherwise the running thread is woken from any wait on
     * interruptableObject so it reaches the new request sooner.
     */
    private void startJobTerminator() {
        if (jobTerminator == null) {
            jobTerminator = new JobTerminator();
        }
        // Start the job terminator thread if it is not running.
        if ((jobTerminatorThread == null) || !jobTerminatorThread.isAlive()) {
            agentWorkManagerAM.acquireSemaphore();
            jobTerminatorThread = new Thread(jobTerminator, "Job Terminator for " + agent.getName());
            jobTerminatorThread.start();
        } else {
            jobTerminator.notifyJobTerminator();
        }
    }

    private void addToTerminateJobSet(long jobHistoryID) {
        synchronized (terminateJobSet) {
            terminateJobSet.add(jobHistoryID);
        }
    }

    /**
     * Returns whether the ID was present; the log text is built only when debug or trace logging
     * is on.
     */
    private boolean removeFromTerminateJobSet(long jobHistoryID) {
        boolean jobRemovedFromTerminateSet = false;

        synchronized (terminateJobSet) {
            jobRemovedFromTerminateSet = terminateJobSet.remove(jobHistoryID);

            if (logger.isDebugEnabled()) {
                String jobRemovedText = " was removed";
                if (!jobRemovedFromTerminateSet) {
                    jobRemovedText = " was not removed";
                }

                logger.debug("Agent " + agent.getName() + " - Jobs on terminateJobSet(after " + jobHistoryID
                        + jobRemovedText + "):" + terminateJobSet.size());
            }

            if (logger.isTraceEnabled()) {
                String msgTxt = "\nAgent " + agent.getName() + " - Jobs on terminateJobSet:";

                if (terminateJobSet.isEmpty()) {
                    msgTxt += " none.";
                }

                else {
                    Iterator<Long> iter = terminateJobSet.iterator();
                    while (iter.hasNext()) {
                        msgTxt += "\n" + iter.next();
                    }
                }

                logger.trace(msgTxt);
            }
        }

        return jobRemovedFromTerminateSet;
    }

    public void shutdown() {
        // jobTerminator is only created by startJobTerminator, so it is null if terminateJob was
        // never called. The interrupt wakes the thread if it is waiting on interruptableObject.
        if (jobTerminator != null) {
            jobTerminator.shutdown = true;
        }
        if ((jobTerminatorThread != null) && (jobTerminatorThread.isAlive())) {
            jobTerminatorThread.interrupt();
        }
    }

    /**
     * Works through terminateJobQueue one request at a time and exits when the queue is empty or
     * shutdown is set; the per-request fields are overwritten on each pass.
     */
    class JobTerminator implements Runnable {

        /**
         * Set by the outer shutdown method and checked once per loop pass.
         */
        private boolean shutdown = false;
        private TerminateJobInfo terminateJobInfo;
        private long jobHistoryID;
        private String jobName;
        private JobHistory latestJobHistoryRecord;

        /**
         * Used only for timed waits, which notifyJobTerminator and the interrupt from shutdown can
         * cut short.
         */
        private Object interruptableObject = new Object();

        @Override
        public void run() {
            logger.debug("The Job Terminator for agent " + agent.getName() + " has started.");

            while (!shutdown) {
                try {
                    // poll does not block, so an empty queue ends the thread, and a later
                    // terminateJob starts a new one.
                    terminateJobInfo = terminateJobQueue.poll();
                    if (terminateJobInfo != null) {
                        jobHistoryID = terminateJobInfo.jobHistory.getId();
                        jobName = terminateJobInfo.jobHistory.getJobName();
                        logger.debug("Next job to terminate: " + jobName + "(" + jobHistoryID + ").  Remaining = "
                                + terminateJobQueue.size());
                    } else {
                        break; // The queue is no longer populated, so exit.
                    }

                    // Requests whose flag is already cleared are dropped, for example after
                    // jobCompleted or when an earlier request for the same ID has been handled.
                    if (!terminateJobSetContains(jobHistoryID)) {
                        logger.debug("Job History ID " + jobHistoryID + " no longer needs terminating.");
                        continue;
                    }

                    // These next 2 steps attempt to figure out if the job is pending or running.
                    // It needs to be pending in order to try to remove it from the queue.
                    if (!terminateJobInfo.isRunning) { // First try removing the job from the queue
                        try {
                            // A pending run taken off the job queue needs nothing more;
                            // NotOnQueueException means it has already left the queue.
                            agentWorkManagerAM.dequeueJob(terminateJobInfo.jobHistory);
                            removeFromTerminateJobSet(jobHistoryID);
                            continue;
                        } catch (NotOnQueueException qe) {
                            synchronized (startingJobSet) {
                                if (startingJobSet.contains(jobHistoryID)) { // next, check if the job is getting started
                                                                             // by its job runner object
                                    logger.debug("Throwing job " + jobName + "(" + jobHistoryID
                                            + ") back on the terminate queue.  Job is in the process of being started.");
                                    // The request goes to the back of the queue and the thread
                                    // waits up to one second so the runner can finish starting.
                                    terminateJobQueue.add(terminateJobInfo);
                                    synchronized (interruptableObject) {
                                        try {
                                            interruptableObject.wait(1000);
                                        } catch (InterruptedException interuptedException) {
                                            logger.debug("*** interruptableObject was interrupted ***");
                                        }
                                    }
                                    continue;
                                }
                            }

                            try { // At this point, we don't know if the job has started, so check the Job History
                                  // record to see if the IBM i job was submitted or the queue ended time was set.

                                latestJobHistoryRecord = getJobHistoryDM().get(jobHistoryID);
                                // Neither marker set means the stored record shows the run still
                                // queued; the request is retried, pausing up to half a second only
                                // when no other request is waiting.
                                if ((!latestJobHistoryRecord.isIBMiJobSubmitted()) // job might not be populated until
                                                                                   // later in the job startup process
                                        && (latestJobHistoryRecord.getQueueEndedTime() == 0)) { // the job has not
                                                                                                // left the queue
                                    logger.debug("Job " + jobName + "(" + jobHistoryID + ") not yet started.");
                                    synchronized (interruptableObject) {
                                        if (terminateJobQueue.size() == 0) {
                                            try {
                                                interruptableObject.wait(500);
                                            } catch (InterruptedException interuptedException) {
                                                logger.debug("*** interruptableObject was interrupted ***");
                                            }
                                        }
                                    }

                                    logger.debug(
                                            "Throwing job " + jobName + "(" + jobHistoryID + ") back on the terminate queue.");
                                    terminateJobQueue.add(terminateJobInfo);
                                    continue;
                                }

                            } catch (Exception e) {
                                // A record that cannot be read ends this request and clears its
                                // flag.
                                logger.error("Error obtaining latest Job History record for ID " + jobHistoryID, e);
                                removeFromTerminateJobSet(jobHistoryID);
                                continue;
                            }
                        } catch (Exception e) {
                            logger.error("Error attempting to remove job from the queue.", e);
                            removeFromTerminateJobSet(jobHistoryID);
                            continue;
                        }
                    }

                    // we get here because the job is according to the JobHistory record either running or finished.

                    JobExecDM jobExecDM = (JobExecDM) ManagerRegistry.getManagerStartsWith(agent,
                            "ENTERPRISE.JobExecDM");

                    // Ask the remote Agent to end the job.
                    try {
                        // If the call with the user name throws NullPointerException, the end
                        // request is sent again without the user name.
                        jobExecDM.endJob(String.valueOf(jobHistoryID), terminateJobInfo.userName);
                    } catch (NullPointerException npe) {
                        logger.debug("Ending an older Agent.  Not able to track who ended the job in the joblog.");
                        jobExecDM.endJob(String.valueOf(jobHistoryID));
                    }

                    logger.debug("Remote Agent " + agent.getName() + " will end the job " + jobName + "(" + jobHistoryID
                            + ")");
                    // The flag is cleared once the end request is sent, without waiting for the
                    // run to stop.
                    removeFromTerminateJobSet(jobHistoryID);

                } catch (RemoteManagerNotFoundException e) {
                    // A missing remote manager or any runtime error ends this request and clears
                    // its flag so the loop moves on.
                    logger.error("Error ending job history ID " + jobHistoryID + ".", e);
                    removeFromTerminateJobSet(jobHistoryID);
                } catch (RuntimeException e) {
                    logger.error("Unexpected error attempting to end job history ID " + jobHistoryID + ".", e);
                    removeFromTerminateJobSet(jobHistoryID);
                }
            }
            logger.debug("The Job Terminator for agent " + agent.getName() + " has ended.");

            // Pairs with the acquire in startJobTerminator and is reached once the loop exits.
            agentWorkManagerAM.releaseSemaphore();
        }

        /**
         * Wakes the thread if it is in one of its timed waits; a notify with no waiter has no
         * effect.
         */
        public void notifyJobTerminator() {
            synchronized (interruptableObject) {
                interruptableObject.notify();
            }
        }

    }

    /**
     * One termination request: isRunning chooses between first trying to dequeue the run and
     * ending it on the agent directly, and userName is sent with the end request.
     */
    private class TerminateJobInfo {

        private JobHistory jobHistory;
        private String userName;
        private boolean isRunning;

        public TerminateJobInfo(JobHistory jobHistory, String userName, boolean isRunning) {
            this.jobHistory = jobHistory;
            this.userName = userName;
            this.isRunning = isRunning;
        }
    }

    /**
     * Reads the run's job log from startingLine on through the current helper.
     */
    public String loadRunningJobLog(JobHistory jobHistory, String startingLine) throws RunningJobLogException {
        return jobHelper.loadJobLog(jobHistory, startingLine);
    }

}

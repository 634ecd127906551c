/*
 * Serves as the server-side entry point for running, queuing, holding, releasing and ending jobs,
 * passing most requests to an agent work manager that is looked up from ManagerRegistry on first
 * use and cached in a field. A run aimed at a balanced agent group arrives at runJob with agent ID
 * 0. The inner helper then loads and caches that group, scores each non-ignored member from its
 * license, hold, online and queue load, and lets the group choose. An observer registered through
 * setAgentGroupChangeNotifier refreshes or evicts cached groups under the helper's lock. The class
 * also edits and saves the peer configuration, validates license keys, vets and records a standby
 * server, pushes standby addresses to agents and feeds status rollups.
 */
package com.elratia.enterprise.module;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.RoutableBasicIdentifier;
import com.elratia.common.core.license.InvalidLicenseVersionException;
import com.elratia.common.core.service.ServiceDescriptor;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.RelMod;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.tl.PeerDescriptor;
import com.elratia.common.tl.PeerID;
import com.elratia.common.tl.ex.SocketStartupException;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.Agent;
import com.elratia.enterprise.core.busobj.AgentEventMonitor;
import com.elratia.enterprise.core.busobj.AgentGroup;
import com.elratia.enterprise.core.busobj.AgentGroupAgent;
import com.elratia.enterprise.core.busobj.AgentGroupProxy;
import com.elratia.enterprise.core.busobj.AgentGroupType;
import com.elratia.enterprise.core.busobj.AgentJobQueue;
import com.elratia.enterprise.core.busobj.BalancedAgentGroup;
import com.elratia.enterprise.core.busobj.EndJobException;
import com.elratia.enterprise.core.busobj.EnterpriseProductLicense;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.JobQueue;
import com.elratia.enterprise.core.busobj.NotOnQueueException;
import com.elratia.enterprise.core.busobj.PriorityBasedAgentGroup;
import com.elratia.enterprise.core.busobj.RunningJobLogException;
import com.elratia.enterprise.core.busobj.SystemSetup;
import com.elratia.enterprise.core.busobj.User;
import com.elratia.enterprise.core.busobj.UtilizationBalancedAgentGroup;
import com.elratia.enterprise.core.busobj.actions.ChangeJobPriorityEvent;
import com.elratia.enterprise.core.busobj.actions.ClearJobQueueEvent;
import com.elratia.enterprise.core.busobj.sap.SAPXMIAuditLevel;
import com.elratia.enterprise.core.db.JDBC_Descriptor_ID;
import com.elratia.enterprise.core.dm.AgentConfigAM;
import com.elratia.enterprise.core.dm.AgentDM;
import com.elratia.enterprise.core.dm.AgentEventMonitorAM;
import com.elratia.enterprise.core.dm.AgentEventMonitorDM;
import com.elratia.enterprise.core.dm.AgentGroupDM;
import com.elratia.enterprise.core.dm.AgentWorkManagerAM;
import com.elratia.enterprise.core.dm.CurrentStatusRollupDM;
import com.elratia.enterprise.core.dm.EnterpriseServerAM;
import com.elratia.enterprise.core.dm.JobCompletionDM;
import com.elratia.enterprise.core.dm.JobExecDM;
import com.elratia.enterprise.core.dm.JobQueuesDM;
import com.elratia.enterprise.core.dm.MRHelper;
import com.elratia.enterprise.core.dm.ReplicationDM;
import com.elratia.enterprise.core.dm.StandbyBackupFileQueueAM;
import com.elratia.enterprise.core.dm.SystemSetupDM;
import com.elratia.enterprise.core.dm.UserDM;
import com.elratia.enterprise.core.exec.ExecutableJob;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.messages.SystemMessageQueue;
import com.elratia.enterprise.core.scheduler.observers.AgentGroupChangeNotifier;
import com.elratia.enterprise.core.scheduler.observers.AgentGroupChangeObserver;
import com.elratia.enterprise.core.util.AgentJQHistoryComparator;
import com.elratia.enterprise.peer.AgentPeer;
import com.elratia.enterprise.peer.AgentPeerConfig;
import com.elratia.enterprise.peer.WindowsAgentAM;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class manages all of the agents that are connected to the Enterprise
 * Server.
 */
public class EnterpriseServerAMImpl extends AbstractManager implements EnterpriseServerAM {

    private static Logger logger = Logger
            .getLogger(EnterpriseServerAMImpl.class);

    /**
     * Peer endpoint given to the constructor. Online checks, configuration reads and saves, the
     * hardware key, connected agents and standby lookups all go through it, so it has to be set
     * before any method is called.
     */
    private AgentPeer agentServer;
    /**
     * Consulted by getAgentJobQueueCount before it queries the database. A hit maps the peer
     * straight to its agent OID and skips the hardware-hash lookup.
     */
    private HashMap<PeerID, Long> peerIDAgentIDHM = new HashMap<PeerID, Long>();
    /**
     * Cache of balanced agent groups keyed by group OID. The helper's getBalancedAgentGroup fills
     * it on first use, and agentGroupChanged replaces or evicts entries. Each read and write sits
     * inside the helper's changeLock. A cached group keeps its choosing state between runs, which
     * is why a reload copies the last agent chosen into the new object.
     */
    private Map<Long, BalancedAgentGroup> balancedAgentGroupMap = new HashMap<Long, BalancedAgentGroup>();
    /**
     * One helper per manager. It uses the enclosing instance's cache map and its manager getters.
     */
    private BalancedAgentGroupHelper balancedAgentGroupHelper = new BalancedAgentGroupHelper();

    /**
     * Managers fetched from ManagerRegistry by their getters on first call and kept afterward. The
     * fields start null, so read them only through the getters.
     */
    private AgentDM agentDM;
    private AgentGroupDM agentGroupDM;
    private AgentWorkManagerAM agentWorkManagerAM;
    private JobQueuesDM jobQueuesDM;
    /**
     * Thread returned by the standby backup queue reload in finishStandbySetup. It stays null
     * until a setup reaches that step, and isFinishStandbySetupThreadActive reports whether it is
     * still alive.
     */
    private Thread theFinishStandbySetupThread;

    /**
     * Sets the manager name and version for the AbstractManager base, then keeps the peer that
     * backs every later peer and configuration call.
     */
    public EnterpriseServerAMImpl(AgentPeer agentServer) {
        setName("ENTERPRISE.EnterpriseServerAM");
        setManagerVersion(EnterpriseServerAM.DM_VERSION);
        this.agentServer = agentServer;
    }

    /**
     * The work manager owns the queues, so a NotOnQueueException from it reaches the caller
     * unchanged.
     */
    public void changeJobPriority(ChangeJobPriorityEvent argument0) throws DataException, ResourceUnavailableException, NotOnQueueException {
        getAgentWorkManagerAM().changeJobPriority(argument0);
    }

    /**
     * Acts only when the saved configuration holds agents. It then reports the locked state three
     * ways: a system message, a schedule log entry, and a warning that reuses the entry's text so
     * all three match. With no hold it does nothing.
     */
    public void checkStartupSystemMessages() throws ResourceUnavailableException, ActionFailedException {
        if(isGlobalHoldInEffect()) {
            // Write the System Message
            SystemMessageQueue.write(RosettaMsg.ALL_JOB_QUEUES_LOCKED.newSystemMessage());

            // Write the Schedule Log Entry
            ScheduleLogEntry entry = RosettaMsg.ALL_JOB_QUEUES_LOCKED.newLogEntry();
            ScheduleLogger.write(entry);

            // Write it to the log also.
            logger.warn(entry.getMessageText());
        }
    }

    /**
     * Clears a queue and records who did it in the schedule log and the server log. Any exception,
     * from the name lookup through logging, is caught and logged with the queue ID, so the caller
     * gets no exception when the clear fails.
     */
    public void clearJobQueue(ClearJobQueueEvent argument0) {
        try {
            String jobQueueNameForLogging = "with ID " + argument0.getJobQueueOID();
            // getJobQueueNameForLogging falls back to "with ID n" text on its own, so the label is
            // usable in the messages below even when the lookup fails.
            jobQueueNameForLogging = getJobQueueNameForLogging(argument0.getJobQueueOID());

            // clear the job queue through the agent work manager
            int res = getAgentWorkManagerAM().clearJobQueue(argument0.getJobQueueOID(), jobQueueNameForLogging);

            // Chooses the word for the message: a count of 1 gives "1 job", while 0 or 3 give "0
            // jobs" and "3 jobs".
            String plural = "jobs";
            if (res == 1) {
                plural = "job";
            }
            String jobCount = Integer.toString(res);

            // Write the Schedule Log Entry
            String[] i18nArgs = {jobQueueNameForLogging, argument0.getUser(), jobCount, plural};
            // The four arguments fill the cleared-by-user message in this order: queue label,
            // user, count, then "job" or "jobs".
            ScheduleLogEntry entry = RosettaMsg.JOB_QUEUE_CLEARED_BY_USER.newLogEntry(i18nArgs);
            ScheduleLogger.write(entry);

            // Write it to the log also.
            logger.info(entry.getMessageText());
        } catch (Exception e) {
            logger.error("Error clearing Job Queue with ID: " + argument0.getJobQueueOID(), e);
        }
    }

    /**
     * Builds a readable queue label for messages. It starts as "with ID 42", so a failed lookup
     * still returns text. An agent job queue named Default on agent AGENT1 becomes "Default for
     * Agent AGENT1". If the queue loads but the agent lookup fails, the bare queue name is
     * returned, because the name was assigned before the agent call. Failures are logged, never
     * thrown.
     */
    private String getJobQueueNameForLogging(long jobQueueOID) {
        String jobQueueNameForLogging = "with ID " + jobQueueOID;
        try {
            // attempt to get the job queue
            JobQueue jq = getJobQueuesDM().getJobQueue(jobQueueOID);
            jobQueueNameForLogging = jq.getName();

            // if it is an agent job queue, get the agent name
            // and append that agent name to the job queue name
            if (jq instanceof AgentJobQueue) {
                Agent a = getAgentDM().get(jq.getTargetID());
                jobQueueNameForLogging += " for Agent " + a.getName();
            }
        } catch (Exception e) {
            logger.error("Error obtaining JobQueue record for ID " + jobQueueOID, e);
        }
        return jobQueueNameForLogging;
    }

    /**
     * Sends the agent's current event-monitor list to the running agent. The agent must be defined
     * and online. Those two checks throw inside the try, so their ActionFailedException is caught
     * and wrapped again in the general "unable to notify" one, as is any other failure along the
     * way.
     */
    public void refreshAgentEventMonitors(long argument0) throws ResourceUnavailableException, ActionFailedException {

        try {

            Agent agent = ExecutableJobHelper.loadAgentOID(argument0);
            if (agent == null) {
                throw new ActionFailedException("Agent " + argument0 + " is undefined.");
            }

            logger.debug("Refreshing agent event monitors for agent: " + agent.getName());

            // A null peer ID from the routing search means the agent is not connected. Nothing
            // could be delivered to it, so the refresh stops here.
            PeerID agentPeerID = agentServer.searchForAgent(agent);
            if (agentPeerID == null) {
                throw new ActionFailedException("Agent " + agent.getName() + " is not on-line.");
            }

            // get monitors for agent
            AgentEventMonitor[] monitors = ((AgentEventMonitorDM) ManagerRegistry.getManager("ENTERPRISE.AgentEventMonitorDM")).getEventsForAgent(argument0);
            // The monitor manager is looked up with the agent as routing target, so setMonitors
            // goes to that agent's own manager, not a local one.
            AgentEventMonitorAM aemam = (AgentEventMonitorAM) ManagerRegistry.getManagerStartsWith(agent, "ENTERPRISE.AgentEventMonitorAM");

            // An agent that is connected but not licensed still receives the full list, with every
            // monitor switched off. The new list therefore replaces whatever the agent held
            // before.
            if (!agentServer.isLicensedAndOnline(agent)) {
                for (AgentEventMonitor monitor : monitors) {
                    monitor.setDisabled(true);
                }
            }

            RelMod agentRelMod = RelMod.parse(agent.getVersion());

            // An agent newer than RELMOD0202 receives monitors that carry the agent OID inside
            // each object. An agent at exactly that release/modification, or older, receives the
            // OID as a separate argument. compareTo below zero means the agent's version is the
            // greater one.
            if (AgentEventMonitorAM.RELMOD0202.compareTo(agentRelMod) < 0) {
                for (int i = 0; i < monitors.length; i++) {
                    monitors[i].setAgentOID(agent.getOid());
                }
                aemam.setMonitors(monitors);
            } else {
                aemam.setMonitors(monitors, agent.getOid());
            }

            logger.debug("Agent Event Monitors updated for Agent " + agent.getName() + ".");
        } catch (Exception e) {
            String errorMsg = "Unable to notify agent " + argument0 + " about new event monitors.";
            logger.debug(errorMsg, e);
            throw new ActionFailedException(errorMsg, e);
        }
    }

    /**
     * Changes the root logger, so the level applies to every log4j logger that inherits from root,
     * not just this class. Only INFO, DEBUG and TRACE are accepted; WARN, ERROR and the rest raise
     * ActionFailedException. A null level reaches toString in the else branch and fails with
     * NullPointerException.
     */
    public void setLoggingLevel(Level logLevel) throws ResourceUnavailableException, ActionFailedException {

        if (logLevel == Level.INFO || logLevel == Level.DEBUG || logLevel == Level.TRACE) {
            Logger.getRootLogger().setLevel(logLevel);
            String msg = "Agent logging set to " + logLevel.toString() + ".";
            logger.debug(msg);
        } else {
            String errorMsg = "Logging Level" + logLevel.toString() + " is not supported.";
            logger.debug(errorMsg);
            throw new ActionFailedException(errorMsg);
        }

    }

    /**
     * Switches the peer's listen port and saves the configuration only when the port actually
     * changed. A zero or negative port is ignored and nothing is saved, and asking for the current
     * port only logs. A failed switch and a failed save both surface as ActionFailedException. The
     * switch failure is wrapped twice, because the outer catch re-wraps it.
     */
    public void setServerPort(int port) throws ResourceUnavailableException, ActionFailedException {
        boolean setListenPort = false;
        try {
            AgentPeerConfig config = agentServer.getAgentConfig();
            // Check to see if a listen port needs to be set
            if (port > 0) {
                int listenPort = port;
                int currentListenPort = config.getListenPort();
                if (listenPort == currentListenPort) {
                    // Already listening on the requested port, nothing to change
                    String msg = "Listen port is already " + currentListenPort + ".";
                    logger.debug(msg);
                } else {
                    // Change the port
                    logger.debug("Setting listen port to " + listenPort + ".");
                    try {
                        agentServer.switchListenPort(listenPort);
                        logger.debug("Listen port changed to " + listenPort);
                        setListenPort = true;
                    } catch (SocketStartupException sse) {
                        String errorMsg = "Unable to switch the peer listen port to " + listenPort;
                        logger.debug(errorMsg, sse);
                        throw new ActionFailedException(errorMsg, sse);
                    }
                }
            }

            // The save runs only after switchListenPort returned without error, so a failed switch
            // leaves the saved configuration untouched.
            if (setListenPort) {
                logger.debug("Saving Server Configuration");
                agentServer.saveConfig();
            }
        } catch (Exception e) {
            String errorMsg = "An error occurred updating the Server Configuration.";
            logger.debug(errorMsg, e);
            throw new ActionFailedException(errorMsg, e);
        }
    }

    /**
     * Starts a run. It refuses during shutdown, assigns an agent through the balanced-group helper
     * when the run has none, resolves the queue ID from the queue name, and hands the run to the
     * work manager. An EndJobException from the work manager is swallowed, so the caller sees a
     * normal return.
     */
    public void runJob(JobHistory jobHistory) throws Exception {
        if (agentServer.isShutdownRequested()) {
            throw new ResourceUnavailableException("Enterprise Server shutdown in progress, no new jobs will be started.");
        }

        // Agent ID 0 marks a run bound for a balanced agent group. assignAgent throws
        // IllegalStateException if the run names no group or the group cannot be loaded. The agent
        // name is fetched only for messages and is empty text when that lookup fails.
        if(jobHistory.getAgentID() == 0) {
            // Try to assign an agent.

            long agentID = balancedAgentGroupHelper.assignAgent(jobHistory);

            jobHistory.setAgentID(agentID);
            jobHistory.setAgentName(getAgentName(agentID));
        }
        // Queue resolution needs the agent ID, which is why it comes after assignment. A name with
        // no match on that agent falls back to the agent's "Default" queue, and the run's queue
        // name is rewritten to match.
        if (jobHistory.getJobQueueID() == 0 && jobHistory.getJobQueueName() != null) {
            // Set the JobQueueID
            try {
                JobQueueInfo jobQueueInfo = getJobQueueInfo(jobHistory.getAgentID(), jobHistory.getJobQueueName());
                jobHistory.setJobQueueID(jobQueueInfo.jobQueueID);
                jobHistory.setJobQueueName(jobQueueInfo.jobQueueName);
            } catch (Exception e) {
                throw new ActionFailedException("Error running Job History ID " + jobHistory.getId(), e);
            }
        }
        logger.debug("Passing Job: " + jobHistory.getJobID() + " with JobHistory ID: " + jobHistory.getId() + " AgentID: " + jobHistory.getAgentID() + " jobQueueID:" + jobHistory.getJobQueueID() + " jobQueueName:" + jobHistory.getJobQueueName() + " to the AgentWorkManagerAM");
        try {
            getAgentWorkManagerAM().processJob(jobHistory);
        } catch (IllegalStateException ise) {
            logger.error("Error passing Job History with ID " + jobHistory.getId() + " to the AgentWorkManager for Agent " + jobHistory.getAgentName(), ise);
            throw new ActionFailedException("Error running Job History ID " + jobHistory.getId(), ise);
        } catch (EndJobException eje) {
            // Do nothing - It failed somewhere, and that should have be logged there.
        }
    }

    /**
     * Looks up the named queue on the agent and falls back to "Default". Example: "Nightly" is
     * missing on agent 7, so the NoDataException leads to agent 7's Default queue, returned as
     * (its ID, "Default"). If "Default" is missing too, that second NoDataException leaves this
     * method, and runJob wraps it.
     */
    private JobQueueInfo getJobQueueInfo(long agentID, String jobQueueName) throws Exception {
        long jobQueueID = 0;

        // Now set the job queue ID if necessary...
        JobQueueInfo jobQueueInfo = null;
        try {
            logger.debug("Attempting to find ID for Agent Job Queue: '" + jobQueueName + "' and agentID: " + agentID + " ...");
            jobQueueID = getJobQueuesDM().getJobQueueID(agentID, jobQueueName);
            logger.debug("Found jobQueueID: " + jobQueueID + " for Agent ID: " + agentID + " and Job Queue: " + jobQueueName);
            jobQueueInfo = new JobQueueInfo(jobQueueID, jobQueueName);
        } catch (NoDataException nde) {
            logger.debug("ID not found for Agent Job Queue: " + jobQueueName + " and agentID: " + agentID);
            jobQueueID = getJobQueuesDM().getJobQueueID(agentID, "Default");

            logger.debug("Using Default jobQueueID: " + jobQueueID + " for Agent ID: " + agentID);
            jobQueueInfo = new JobQueueInfo(jobQueueID, "Default");
        }

        return jobQueueInfo;
    }

    /**
     * Fetches the work manager once and caches it. shutDownAgentWorkManagerAM clears the field, so
     * any later call here looks the manager up again, and isAgentWorkManagerAMShutdown then
     * reports false.
     */
    private AgentWorkManagerAM getAgentWorkManagerAM() {
        if (agentWorkManagerAM == null) {
            agentWorkManagerAM = (AgentWorkManagerAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentWorkManagerAM");
        }
        return agentWorkManagerAM;
    }

    /**
     * Refuses during shutdown with ResourceUnavailableException. An IllegalStateException from the
     * work manager becomes ActionFailedException, while its data exceptions pass through as
     * declared.
     */
    public void bypassConditionsOnJob(final JobHistory jobHistory, final String userName) throws ResourceUnavailableException, ActionFailedException, DataException {
        if (agentServer.isShutdownRequested()) {
            throw new ResourceUnavailableException("Enterprise Server shutdown in progress.  The job conditions for Job History ID " + jobHistory.getId() + " will not be bypassed.");
        }
        try {
            // Bypass conditions of given job history
            getAgentWorkManagerAM().bypassJobConditions(jobHistory, userName);
        } catch (IllegalStateException ise) {
            throw new ActionFailedException("Error bypassing conditionals for Job History ID " + jobHistory.getId(), ise);
        }
    }

    /**
     * Unlike runJob, this reports shutdown as ActionFailedException. Any exception from the work
     * manager, not only IllegalStateException, is wrapped in ActionFailedException with the run
     * ID.
     */
    public void reloadPersistedJob(final JobHistory jobHistory) throws ResourceUnavailableException, ActionFailedException, EndJobException {
        if (agentServer.isShutdownRequested()) {
            throw new ActionFailedException("Enterprise Server shutdown in progress, no persisted jobs will be loaded.");
        }

        logger.debug("Passing Job: '" + jobHistory.getJobName() + "(" + jobHistory.getJobID() + ") with run number " + jobHistory.getId() + " to the AgentWorkManager for Agent " + jobHistory.getAgentName() + " jobQueueID:" + jobHistory.getJobQueueID() + " jobQueueName:" + jobHistory.getJobQueueName());
        try {
            // Reload the persisted job
            getAgentWorkManagerAM().reloadPersistedJob(jobHistory);
        } catch (IllegalStateException ise) {
            logger.error("Error passing Job History with ID " + jobHistory.getId() + " to the AgentWorkManager for Agent " + jobHistory.getAgentName(), ise);
            throw new ActionFailedException("Error running Job History ID " + jobHistory.getId(), ise);
        } catch (Exception e) {
            throw new ActionFailedException("Error running Job History ID " + jobHistory.getId(), e);
        }
    }

    /**
     * Same fetch-once-and-cache pattern as the work manager getter.
     */
    private AgentDM getAgentDM() {
        if (agentDM == null) {
            agentDM = (AgentDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentDM");
        }
        return agentDM;
    }

    private AgentGroupDM getAgentGroupDM() {
        if (agentGroupDM == null) {
            agentGroupDM = (AgentGroupDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentGroupDM");
        }
        return agentGroupDM;
    }

    /**
     * Returns empty text instead of throwing, so a missing agent record does not stop a run that
     * was just assigned to that agent. The failure is logged with the ID.
     */
    private String getAgentName(long agentID) {
        try {
            return getAgentDM().get(agentID).getName();
        } catch (Exception e) {
            logger.error("Error retrieving agent name for ID: " + agentID, e);
            return "";
        }
    }

    public ArrayList<JobHistory> getJobQueueEntries(final long jobQueueID) throws ResourceUnavailableException {
        return getAgentWorkManagerAM().getJobQueueEntries(jobQueueID);
    }

    public int getJobQueueRunningCount(final long jobQueueID) throws ResourceUnavailableException {
        return getAgentWorkManagerAM().getJobQueueRunningCount(jobQueueID);
    }

    private JobQueuesDM getJobQueuesDM() {
        if (jobQueuesDM == null) {
            jobQueuesDM = (JobQueuesDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobQueuesDM");
        }
        return jobQueuesDM;
    }

    /**
     * Reads the hold flag from the peer configuration, which setGlobalHold and releaseGlobalHold
     * set and save. The work manager's own hold state is not consulted, so the soft hold methods
     * do not change this answer.
     */
    public boolean isGlobalHoldInEffect() {
        return agentServer.getAgentConfig().getHoldAgents();
    }

    public void dequeueJob(JobHistory jobHistory) throws ResourceUnavailableException, ActionFailedException, NotOnQueueException {
        getAgentWorkManagerAM().dequeueJob(jobHistory);
    }

    /**
     * Passes the run straight to processJob with none of runJob's steps: no shutdown test, no
     * agent assignment and no queue resolution. Any agent or queue ID the run needs has to be set
     * beforehand.
     */
    public void enqueueJob(JobHistory jobHistory) throws Exception {
        getAgentWorkManagerAM().processJob(jobHistory);
    }

    public void terminateJob(final JobHistory jobHistory, final String userName, final boolean skip) throws Exception {
        getAgentWorkManagerAM().terminateJob(jobHistory, userName, skip);
    }

    /**
     * Ends a running run in two steps. First the server's completion manager marks it ended and
     * returns the executing job. Then the JobExecDM routed to that job's agent is told to end it,
     * giving the user name. Because the server step comes first, an unreachable agent still leaves
     * the run ended here, and ActionFailedException reports the agent problem.
     */
    public void terminateRunningMemberJob(JobHistory jobHistory, String user) throws NoDataException, ActionFailedException, ResourceUnavailableException {
        JobCompletionDM jobCompletionDM = (JobCompletionDM) ManagerRegistry.getManager("ENTERPRISE.JobCompletionDM");
        long id = jobHistory.getId();

        // Mark the job ended in the Enterprise Server.
        ExecutableJob job = jobCompletionDM.endJob(String.valueOf(id));
        // A null job means no run with this ID is running. That is reported as NoDataException
        // carrying the run number.
        if (job == null) {
            throw new NoDataException(MessageUtil.formatMsg("The job with run number {0} is not currently running.", new Object[] { id }));
        }

        // Figure out what agent it is running on.
        Agent agent = job.getAgent();
        if (agent == null) {
            throw new ActionFailedException(MessageUtil.formatMsg("Agent information not found for run number {0}.", new Object[] { id }));
        }

        // Get the Agent's Job Execution Data Manager...
        JobExecDM jobExecDM;
        try {
            jobExecDM = (JobExecDM) ManagerRegistry.getManagerStartsWith(agent, "ENTERPRISE.JobExecDM");
        } catch (Exception e) {
            throw new ActionFailedException(MessageUtil.formatMsg("Unable to contact agent {0}.", new Object[] { agent }), e);
        }

        // Now we can end the job
        try {
            jobExecDM.endJob(String.valueOf(id), user);
        } catch (Exception e) {
            throw new ActionFailedException(MessageUtil.formatMsg("Error while trying to terminate the job with run number {0}.", new Object[] { id }), e);
        }
    }

    /**
     * Holds every queue in the work manager only. The saved hold flag is not touched, unlike
     * setGlobalHold, so isGlobalHoldInEffect stays unchanged.
     */
    public void softHoldAllJobQueues() {
        getAgentWorkManagerAM().holdAllJobQueues();
    }

    public void softReleaseAllJobQueues() {
        getAgentWorkManagerAM().releaseAllJobQueues();
    }

    /**
     * Returns a label for the caller's messages. If the lookup fails, the label is still "with ID
     * n".
     */
    public String holdJobQueue(final long jobQueueID) throws ResourceUnavailableException, ActionFailedException {
        logger.debug("Holding Job Queue with jobQueueID: " + jobQueueID);
        getAgentWorkManagerAM().holdJobQueue(jobQueueID);
        return getJobQueueNameForLogging(jobQueueID);
    }

    public String releaseJobQueue(long jobQueueID) throws ResourceUnavailableException, ActionFailedException {
        logger.debug("Releasing Job Queue with ID: " + jobQueueID);
        getAgentWorkManagerAM().releaseJobQueue(jobQueueID);
        return getJobQueueNameForLogging(jobQueueID);
    }

    /**
     * The work manager returns three lists in a fixed order: started runs, failed runs and
     * rejected runs. Each started run gets a schedule log entry stamped with the given request
     * time and user, written in AgentJQHistoryComparator order. Failed runs are only logged as
     * warnings, and rejected runs only affect the result code.
     */
    public long runJobsImmediately(List<JobHistory> jobHistories, long runImmediateTime, String userName) {
        Object[] results = getAgentWorkManagerAM().runJobsImmediately(jobHistories);
        @SuppressWarnings("unchecked")
        ArrayList<JobHistory> immediateJobs = (ArrayList<JobHistory>) results[0];
        @SuppressWarnings("unchecked")
        ArrayList<JobHistory> failedRuns = (ArrayList<JobHistory>) results[1];
        @SuppressWarnings("unchecked")
        ArrayList<JobHistory> rejectedRuns = (ArrayList<JobHistory>) results[2];

        // Now we need to write entries to the schedule log for the jobs.
        Collections.sort(immediateJobs, new AgentJQHistoryComparator());
        for (JobHistory jobHistory : immediateJobs) {
            final String[] args = { jobHistory.getJobName(), Long.toString(jobHistory.getId()), jobHistory.getAgentName(), ScheduleLogger.formatTimeStamp(runImmediateTime), userName };
            ScheduleLogEntry schedLogEntry = RosettaMsg.JOB_RUN_IMMEDIATELY_BY_USER.newLogEntry(args);
            schedLogEntry.setAgentID(jobHistory.getAgentID());
            schedLogEntry.setJobID(jobHistory.getJobID());
            schedLogEntry.setJobHistoryID(jobHistory.getId());
            ScheduleLogger.write(schedLogEntry);
        }
        Collections.sort(failedRuns, new AgentJQHistoryComparator());
        for (JobHistory jobHistory : failedRuns) {
            // There is no schedule log entry.
            logger.warn("Failed to run job " + jobHistory.getJobName() + " with run ID " + jobHistory.getId() + " on Agent " + jobHistory.getAgentName());
        }

        // Return -2 if any runs failed, -1 if any runs were rejected
        // and 0 if there were no errors.
        if (failedRuns.size() > 0) {
            // Failure outranks rejection: one failed and two rejected runs still return -2.
            return -2;
        } else if (rejectedRuns.size() > 0) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Sets and saves the hold flag first, then holds in the work manager. An IOException on save
     * is only logged. The in-memory configuration flag stays set and the work manager is still
     * held, while the saved copy may lack the flag.
     */
    public void setGlobalHold() throws ActionFailedException {
        try {
            AgentPeerConfig config = agentServer.getAgentConfig();
            if (!config.getHoldAgents()) {
                logger.debug("Setting Hold Agents to true in Server Configuration.");
                config.setHoldAgents(true);
                logger.debug("Saving Server Configuration");
                agentServer.saveConfig();
            } else {
                logger.debug("Hold Agents is already set to true in Server Configuration.");
            }
        } catch (IOException ioe) {
            logger.debug("Error saving Hold Agents to true in Server Configuration.", ioe);
        }

        getAgentWorkManagerAM().setGlobalHold();
    }

    /**
     * Mirror of setGlobalHold. The configuration flag is cleared and saved before the work manager
     * releases, and a failed save is only logged.
     */
    public void releaseGlobalHold() {
        try {
            AgentPeerConfig config = agentServer.getAgentConfig();
            if (config.getHoldAgents()) {
                logger.debug("Setting Hold Agents to false in Server Configuration.");
                config.setHoldAgents(false);
                logger.debug("Saving Server Configuration");
                agentServer.saveConfig();
            } else {
                logger.debug("Hold Agents is already set to false in Server Configuration.");
            }
        } catch (IOException ioe) {
            logger.debug("Error saving Hold Agents to false in Server Configuration.", ioe);
        }

        getAgentWorkManagerAM().releaseGlobalHold();
    }

    /**
     * Also true before the first lookup, since the field starts null, so "shut down" here covers
     * "not yet used" too.
     */
    public boolean isAgentWorkManagerAMShutdown() {
        return (agentWorkManagerAM == null);
    }

    /**
     * Shuts down and then drops the cached reference. Any later call through getAgentWorkManagerAM
     * fetches a manager from the registry again.
     */
    public void shutDownAgentWorkManagerAM() {
        getAgentWorkManagerAM().shutDown();
        agentWorkManagerAM = null; // Null this out so it is reported as shut down.
    }

    public void shutDownAgentWorkManager(long agentID) throws ResourceUnavailableException {
        getAgentWorkManagerAM().shutDownForAgent(agentID);
    }

    /**
     * Collects display properties for this server. Throws IllegalStateException unless the peer
     * runs in server mode. A master descriptor of type 1 is listed under the Robot/NETWORK keys,
     * type 6 under the Enterprise Server keys, and any other type as "Master Attributes" set to
     * "Unavailable". With no master, no master keys appear.
     */
    public Properties getServerProperties() throws ActionFailedException {
        Properties serverProperties = new Properties();
        AgentPeerConfig agentConfig = agentServer.getAgentConfig();

        if (!agentServer.isServer()) {
            throw new IllegalStateException("Mode must be " + AgentPeerConfig.AgentMode.SERVER + ".");
        }

        serverProperties.put("Configuration Path", agentServer.getConfigPath());
        serverProperties.put("Module Release/Modification", agentServer.getRelMod().toString());
        serverProperties.put("Hardware Hash", agentServer.getRemotePeerID().getHardwareHash());
        serverProperties.put("Hardware Identifier", agentServer.getRemotePeerID().getHardwareKey());
        serverProperties.put("Listen Port", String.valueOf(agentConfig.getListenPort()));

        // Set the master properties.
        PeerDescriptor masterPeerDescriptor = agentConfig.getMaster();
        if (masterPeerDescriptor != null) {
            String port = String.valueOf(masterPeerDescriptor.getPort());
            String address = prepareAddresses(masterPeerDescriptor.getAddresses());
            if (masterPeerDescriptor.getType() == 1) {
                serverProperties.put("Robot/NETWORK Host Address", address);
                serverProperties.put("Robot/NETWORK Host Port", port);
            } else if (masterPeerDescriptor.getType() == 6) {
                serverProperties.put("Enterprise Server Address", address);
                serverProperties.put("Enterprise Server Port", port);
            } else {
                serverProperties.put("Master Attributes", "Unavailable");
            }
        }

        return serverProperties;
    }

    public int getJobQueueCount(final long agentID) throws ResourceUnavailableException {
        return getAgentWorkManagerAM().getJobQueueCount(agentID);
    }

    private int getJobQueueCount(long agentID, long jobQueueID) throws ResourceUnavailableException {
        // The private overload takes (agent, queue), but the work manager takes (queue, agent), so
        // the arguments are swapped on the way through.
        return getAgentWorkManagerAM().getJobQueueCount(jobQueueID, agentID);
    }

    public int getJobQueueCountForAgent(long agentID) throws ResourceUnavailableException {
        return getAgentWorkManagerAM().getJobQueueCountForAgent(agentID);
    }

    public int getTotalJobsQueued() {
        return getAgentWorkManagerAM().getTotalJobsQueued();
    }

    /**
     * The identifier must be a PeerID, or the cast throws ClassCastException. The map is tried
     * first. On a miss, the agent is found by hardware hash and instance identifier, and an agent
     * no longer in the database counts as 0 queued jobs. A database error becomes
     * ActionFailedException.
     */
    public int getAgentJobQueueCount(RoutableBasicIdentifier i) throws ResourceUnavailableException, ActionFailedException {
        PeerID peerID = (PeerID) i;
        if (!(peerIDAgentIDHM.containsKey(peerID))) {
            try {
                Agent agent = getAgentDM().getByHardwareHashAndInstanceIdentifier(((PeerID) i).getHardwareHash(), ((PeerID) i).getInstanceIdentifier());
                if (agent == null) {
                    // This means the agent is no longer in the database.
                    return 0;
                } else {
                    return getJobQueueCountForAgent(agent.getOid());
                }
            } catch (DataException de) {
                throw new ActionFailedException("Error occurred attempting to find Agent using PeerID information.", de);
            }
        } else {
            return getJobQueueCountForAgent(peerIDAgentIDHM.get(peerID).longValue());
        }
    }

    public int getAgentJobRunningCount(final long agentID) throws ResourceUnavailableException {
        return getAgentWorkManagerAM().getAgentJobRunningCount(agentID);
    }

    /**
     * Each step logs and continues on failure, so the work manager still receives updateAgentInfo,
     * even with a null agent. notifyConnectedAgent reads the loaded SystemSetup. If that load
     * failed, the notify step fails inside the try and is only logged.
     */
    public void agentInfoUpdated(long agentID) {
        // Snag the Agent from the DB, find the PeerID, and snag manager.
        Agent agent = null;
        try {
            agent = getAgentDM().get(agentID);
        } catch (Exception e) {
            logger.debug("Failed to obtain agent information for AgentID " + agentID, e);
        }

        SystemSetup systemSetup = null;
        try {
            SystemSetupDM systemSetupDM = (SystemSetupDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.SystemSetupDM");
            systemSetup = systemSetupDM.get();
        } catch (Exception e) {
            logger.debug("Failed to load system settings data manager", e);
        }

        PeerID peerID;
        try {
            peerID = agentServer.searchForAgent(agent);
            if (peerID != null) {
                notifyConnectedAgent(systemSetup, peerID, agent);
            }
        } catch (Exception e) {
            logger.debug("Failed to notify agent of change.", e);
        }

        getAgentWorkManagerAM().updateAgentInfo(agent);
    }

    /**
     * Overloads fill in defaults: no system check and not for the UI. Everything funnels into the
     * four-argument form.
     */
    public boolean validateLicense(int licenseProduct, String licenseKey) throws InvalidLicenseVersionException {
        return validateLicense(licenseProduct, licenseKey, false);
    }

    public boolean validateLicenseForUI(int licenseProduct, String licenseKey, boolean system) throws ActionFailedException, ResourceUnavailableException, InvalidLicenseVersionException {
        return validateLicense(licenseProduct, licenseKey, system, true);
    }

    public boolean validateLicense(int licenseProduct, String licenseKey, boolean system) throws InvalidLicenseVersionException {
        return validateLicense(licenseProduct, licenseKey, system, false);
    }

    /**
     * Products other than 1 and 2, and license types -1 and 0, return false at once. Product 1
     * accepts license type 1, or type 2 flagged as a system-specific temporary code. Product 2
     * accepts only type 2 codes without that flag. With system false, product 1 skips the hardware
     * check, while product 2 requires the key to be valid on this server's hardware key. forUI is
     * passed only to the license parser.
     */
    public boolean validateLicense(int licenseProduct, String licenseKey, boolean system, boolean forUI) throws InvalidLicenseVersionException {
        // If the License Product does not equal a valid product ID, then do not
        // bother
        // with the rest of the validation. Just return false.
        if (licenseProduct != 1 && licenseProduct != 2) {
            return false;
        }

        EnterpriseProductLicense epl = new EnterpriseProductLicense(licenseKey, forUI);

        if (epl.getLicenseType() == -1 || epl.getLicenseType() == 0) {
            return false;
        }

        if (licenseProduct == 1) {
            if (epl.getLicenseType() == 1 || (epl.getLicenseType() == 2 && epl.isSystemSpecificTempCode())) {

                if (system) {
                    // Check the key against this server's hardware key.
                    return !(epl.isValidOn(agentServer.getRemotePeerID().getHardwareKey()));
                } else {
                    return true;
                }
            } else {
                return false;
            }
        } else if (licenseProduct == 2) {
            if ((epl.getLicenseType() != 2) || epl.isSystemSpecificTempCode()) {
                return false;
            } else {
                // Check the key against this server's hardware key.
                if (system) {
                    return !(epl.isValidOn(agentServer.getRemotePeerID().getHardwareKey()));
                } else {
                    return (epl.isValidOn(agentServer.getRemotePeerID().getHardwareKey()));
                }
            }
        }
        return true;
    }

    /**
     * Joins trimmed addresses with a comma and space: {" alpha", "beta "} gives "alpha, beta". A
     * null or empty array gives empty text, and a null element would throw at trim.
     */
    private String prepareAddresses(String[] addresses) {
        String address = "";
        if (addresses != null) {
            for (int i = 0; i < addresses.length; i++) {
                if (i == 0) {
                    address = addresses[i].trim();
                } else {
                    address = address + ", " + addresses[i].trim();
                }
            }
        }
        return address;
    }

    public String getServerHostName() {
        return PeerDescriptor.getLocalHostname();
    }

    public String getHardwareKey() {
        return agentServer.getRemotePeerID().getHardwareKey();
    }

    /**
     * Accepts a standby only if these checks pass, in this order: the admin password, the
     * release/modification text equal to this server's, the architecture string, the operating
     * system, and no standby already configured. Each failure is an IllegalArgumentException with
     * a reason. Passing returns normally and changes nothing.
     */
    public void verifyStandbyConnection(String adminPassword, String relMod, String arch,
            String os) throws IllegalArgumentException, DataException, ResourceUnavailableException, SQLException {
        // Check the admin password.
        if (!checkPassword(adminPassword)) {
            throw new IllegalArgumentException("The password provided does not match the admin password on this server.");
        }

        // Check the rel mod.
        if (!relMod.equals(agentServer.getRelMod().toString())) {
            throw new IllegalArgumentException("The standby and master versions of Automate Schedule are not the same.");
        }

        // Check the architecture.
        if (!getArchForPostgresqlReplication().equals(arch)) {
            throw new IllegalArgumentException("The standby and master processor architecture are not the same.");
        }

        // Check the operating system.
        // first check for Windows, since the version of Windows can be
        // different but still be Windows.
        String masterOS = System.getProperty("os.name");
        // Any two names containing "Windows" count as the same system, so different Windows
        // releases pass. On other systems os.name must match exactly.
        if (masterOS.indexOf("Windows") >= 0) {
            if (os.indexOf("Windows") < 0) {
                throw new IllegalArgumentException("The standby and master operating systems are not the same.");
            }
        } else if (!masterOS.equals(os)) {
            throw new IllegalArgumentException("The standby and master operating systems are not the same.");
        }


        SystemSetup systemSettings = ((SystemSetupDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.SystemSetupDM")).get();

        // A null or blank standby server means this master is free. Any other value rejects a
        // second standby.
        if (systemSettings.getStandbyServer() == null || systemSettings.getStandbyServer().trim().length() <= 0) {
            return;
        } else {
            // Sorry, This is already setup to work with a standby.
            throw new IllegalArgumentException("A standby server is already configured for this master.");
        }
    }

    /**
     * Runs once a standby has contacted this master. It records the standby's address and port in
     * system setup, saves it, sends the new standby to connected agents, starts the backup queue
     * reload and refreshes the status rollups. Any failure is only logged and skips the later
     * steps. A failure after the save leaves the standby recorded without agents being told.
     */
    public void finishStandbySetup(PeerID standbyPeerID, int standbyPort) {
        /*
         * At this point, the standby contacted the master to start the replication process.
         */

        try {
            // The standby's address comes from the routing table entry for its peer ID, so the
            // standby must be known to the routing table when this runs.
            PeerDescriptor standbyPD = agentServer.getPeerFromRoutingTable(standbyPeerID).getPeerID().getPeerDescriptor();

            final SystemSetupDM systemSetupDM = (SystemSetupDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.SystemSetupDM");
            final SystemSetup systemSetup = systemSetupDM.get();

            // Set the Standby Server Address and Port
            systemSetup.setStandbyServer(standbyPD.getPreferredInetAddress().getHostAddress());
            systemSetup.setStandbyPort(standbyPort);

            systemSetupDM.save(systemSetup);

            // Notify all connected agents.
            notifyConnectedAgents();

            StandbyBackupFileQueueAM standbyBackupFileQueueAM = (StandbyBackupFileQueueAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.StandbyBackupFileQueueAM");
            // Kept so isFinishStandbySetupThreadActive can report whether the reload is still
            // running.
            theFinishStandbySetupThread = standbyBackupFileQueueAM.clearAndReloadQueue();

            updateCurrentStatuses();
        } catch (Exception e) {
            logger.error("Failed to finalize standby setup.", e);
        }
    }

    public boolean isFinishStandbySetupThreadActive() {
        return (theFinishStandbySetupThread != null && theFinishStandbySetupThread.isAlive());
    }

    /**
     * Matches each connected agent to its database record by hardware hash and instance
     * identifier, then sends it its standby. A failure for one agent is logged and the loop moves
     * on. If system setup fails to load it stays null, and each notify then fails and is logged.
     */
    public void notifyConnectedAgents() {
        SystemSetup systemSetup = null;
        try {
            SystemSetupDM systemSetupDM = (SystemSetupDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.SystemSetupDM");
            systemSetup = systemSetupDM.get();
        } catch (Exception e) {
            logger.debug("Failed to load system settings data manager", e);
        }
        AgentDM agentDM = getAgentDM();
        PeerID[] agentPeerIDs = agentServer.getConnectedAgents();
        for (int i = 0; i < agentPeerIDs.length; i++) {
            try {
                Agent agent = agentDM.getByHardwareHashAndInstanceIdentifier(agentPeerIDs[i].getHardwareHash(), agentPeerIDs[i].getInstanceIdentifier().toString());
                notifyConnectedAgent(systemSetup, agentPeerIDs[i], agent);
            } catch (Exception e) {
                logger.debug("Failed to notify agent at " + agentPeerIDs[i].getPeerDescriptor().getComputerName(), e);
            }
        }
    }

    /**
     * An agent override wins only when its port is positive and its server text is non-empty;
     * otherwise the system setup standby is used. Example: system standby "sb1" port 5000 with
     * agent override "sb2" port 0 gives sb1:5000. With neither configured, setStandby receives
     * null.
     */
    private void notifyConnectedAgent(SystemSetup systemSetup, PeerID agentPeerID, Agent agent) throws ActionFailedException {
        PeerDescriptor standby = null;
        String standbyServer = null;
        int standbyPort = 0;

        if (systemSetup.getStandbyServer() != null && systemSetup.getStandbyServer().trim().length() > 0) {
            standbyServer = systemSetup.getStandbyServer();
            standbyPort = systemSetup.getStandbyPort();
        }

        if (agent != null) {
            if (agent.getStandbyPortOverride() > 0 && agent.getStandbyServerOverride() != null && agent.getStandbyServerOverride().length() > 0) {
                standbyServer = agent.getStandbyServerOverride();
                standbyPort = agent.getStandbyPortOverride();
            }
        }

        if (standbyPort > 0 && standbyServer != null) {
            standby = new PeerDescriptor(standbyServer, standbyPort, 9, null);
        }

        // Looked up with the agent's peer ID as routing target, so setStandby reaches that agent's
        // own configuration manager.
        AgentConfigAM configmgr = (AgentConfigAM) ManagerRegistry.getManagerStartsWith(agentPeerID, "ENTERPRISE.AgentConfigAM");

        configmgr.setStandby(standby);
    }

    /**
     * Rebuilds the stored form of the password. The clear password plus the admin's salt is hashed
     * with encryptSHA512 twenty times, and the result is compared with the stored value by
     * MessageDigest.isEqual. An admin with a login count of 0 raises IllegalArgumentException
     * before any hashing. A missing SHA-512 algorithm is logged and yields false.
     */
    private boolean checkPassword(String clearPassword) throws DataException, ResourceUnavailableException, SQLException {
        UserDM userDM = (UserDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.UserDM");
        try {
            int iterations = 20;

            User adminUser = userDM.getUserByName("admin");
            if (adminUser.getLoginCount() == 0) {
                throw new IllegalArgumentException("The admin password on the master server has not been set.  You must log into the master before connecting the standby.");
            }

            String passwordToCheck = clearPassword + adminUser.getPasswordSalt();
            for (int i = 0; i < iterations; i++) {
                // Each round hashes the previous round's 128-character hex text, not raw digest
                // bytes, so the stored value must have been made the same way.
                passwordToCheck = encryptSHA512(passwordToCheck);
            }
            String storedPassword = adminUser.getCryptedPassword();
            // A null stored password yields false instead of throwing.
            if (storedPassword != null && MessageDigest.isEqual(passwordToCheck.getBytes(), storedPassword.getBytes())) {
                // Yay! We have a match!
                return true;
            } else {
                // aw, try again...
                return false;
            }

        } catch (NoSuchAlgorithmException e) {
            logger.error(e.getMessage());
            return false;
        }
    }

    /**
     * Any os.name containing "win", in any case, is treated as Windows. There the bitness comes
     * from the Windows agent manager as WIN64 or WIN32, because os.arch reports the JVM's
     * architecture, which can differ from the system's. Elsewhere os.arch is returned as is, and a
     * standby must send the same string.
     */
    public static String getArchForPostgresqlReplication() {
        if (System.getProperty("os.name").toLowerCase().indexOf("win") >= 0) {
            WindowsAgentAM windowsAgentAM = (WindowsAgentAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.WindowsAgentAM");
            if (windowsAgentAM.is64BitWindowsOS()) {
                return "WIN64";
            } else {
                return "WIN32";
            }
        } else {
            return System.getProperty("os.arch");
        }
    }

    /**
     * Chooses the descriptor by the RAILS_ENV environment value in upper case, so "production"
     * becomes "PRODUCTION". With the variable unset, the DEVELOPMENT descriptor ID's name is used.
     */
    public ServiceDescriptor retrieveDBConnInfo() {
        String railsCompatibleEnv = getRailsEnvironment();

        return agentServer.getConfig().getServiceDescriptor(railsCompatibleEnv);
    }

    private static String getRailsEnvironment() {
        String env = System.getenv("RAILS_ENV");

        if (env != null) {
            return env.toUpperCase();
        }
        // Return the default value
        return JDBC_Descriptor_ID.DEVELOPMENT.toString();
    }

    /**
     * Returns the SHA-512 digest of the string's bytes in the platform default charset as 128
     * lowercase hex characters. Integer.toHexString sign-extends a negative byte, so -1 gives
     * "ffffffff" and only the last two characters "ff" are kept. A small byte such as 10 gives
     * "a", padded to "0a".
     */
    public static String encryptSHA512(String thePassword) throws NoSuchAlgorithmException {

        MessageDigest md = MessageDigest.getInstance("SHA-512");

        md.reset();
        md.update(thePassword.getBytes());
        byte[] raw = md.digest();

        String encryptedPassword = "";
        String next = "";
        for (int i = 0; i < raw.length; i++) {
            byte next1 = raw[i];
            Byte b = new Byte(next1);
            next = Integer.toHexString(b.byteValue());
            while (next.length() < 2) {
                next = "0" + next;
            }
            next = next.substring(next.length() - 2);
            encryptedPassword += next;
        }

        return encryptedPassword;
    }

    public void notifyAgentsOfSAPXMIAuditLevelChange(final long agentID, final SAPXMIAuditLevel newLevel) {
        getAgentWorkManagerAM().notifyAgentsOfSAPXMIAuditLevelChange(agentID, newLevel);
    }

    /**
     * Defaults to not retaining history.
     */
    public void jobCompleted(final JobHistory jobHistory) {
        jobCompleted(jobHistory, false);
    }

    public void jobCompleted(final JobHistory jobHistory, final boolean retainHistory) {
        getAgentWorkManagerAM().jobCompleted(jobHistory, retainHistory);
    }

    public void jobQueueChanged(long jobQueueID) {
        getAgentWorkManagerAM().jobQueueChanged(jobQueueID);

    }

    public String loadRunningJobLog(JobHistory jobHist, String agentName) throws ResourceUnavailableException, RunningJobLogException {
        return getAgentWorkManagerAM().loadRunningJobLog(jobHist, agentName);
    }

    public String lockAgent(long agentID) throws Exception {
        return getAgentWorkManagerAM().lockAgent(agentID);
    }

    public String unlockAgent(long agentID) throws Exception {
        return getAgentWorkManagerAM().unlockAgent(agentID);
    }

    public void notifyActiveAgentsOfLicenseChange() {
        getAgentWorkManagerAM().notifyAgentsOfLicenseChange();
    }

    /**
     * Registers an observer that passes each group change to the balanced-group helper. A failed
     * refresh is logged without its exception and leaves the cached group as it was. A null
     * notifier is rejected by ValidationHelper before anything is registered.
     */
    public void setAgentGroupChangeNotifier(AgentGroupChangeNotifier agentGroupChangeNotifier) {
        ValidationHelper.checkForNull("Agent Group Change Notifier", agentGroupChangeNotifier);

        agentGroupChangeNotifier.addAgentGroupChangeObserver(new AgentGroupChangeObserver() {
            public void agentGroupChanged(long agentGroupID) {
                try {
                    balancedAgentGroupHelper.agentGroupChanged(agentGroupID);
                } catch (Exception e) {
                    logger.error(MessageUtil.formatMsg("Unable to record the fact that the Agent Group with ID {0} changed.", new Object[] { agentGroupID }));
                }
            }
        });
    }

    /**
     * Picks an agent for runs that target a balanced agent group, and keeps the cache of such
     * groups current. changeLock guards every read and write of balancedAgentGroupMap, both in
     * loading and in change handling.
     */
    private class BalancedAgentGroupHelper {

        private Object changeLock = new Object();

        /**
         * Preconditions: the run has no agent yet and names a group. Breaking either, a missing
         * group, or corrupt group data ends in IllegalStateException with run and job details.
         * Next, scores are computed per member agent and stored on the group, and the group's
         * chooseAgent decides from them.
         */
        private long assignAgent(JobHistory jobHistory) throws ResourceUnavailableException {
            if(jobHistory.getAgentID() != 0) {
                throw new IllegalStateException(MessageUtil.formatMsg("Program error: Run {0} of job {1} is already assigned to run on agent {2} (id={3}).", new Object[]{jobHistory.getId(), jobHistory.getJobName(), jobHistory.getAgentName(), jobHistory.getAgentID()}));
            }

            long agentGroupID = jobHistory.getAgentGroupID();
            if(agentGroupID == 0) {
                throw new IllegalStateException(MessageUtil.formatMsg("A request was made to assign run {0} of job {1} to an agent. However, this job is not set up to run on a balanced type agent group.", new Object[]{jobHistory.getId(), jobHistory.getJobName()}));
            }

            BalancedAgentGroup balancedAgentGroup;
            try {
                balancedAgentGroup = getBalancedAgentGroup(agentGroupID);
            } catch(NoDataException nde) {
                throw new IllegalStateException(MessageUtil.formatMsg("Unable to assign run {0} of job {1} to an agent because the agent group with ID {2} was not found.", new Object[]{jobHistory.getId(), jobHistory.getJobName(), agentGroupID}));
            } catch (BadDataException bde) {
                throw new IllegalStateException(MessageUtil.formatMsg("Unable to assign run {0} of job {1} to an agent because the agent group with ID {2} contains corrupt data.", new Object[]{jobHistory.getId(), jobHistory.getJobName(), agentGroupID}));
            }

            // Only UTILIZATION_BALANCED and PREFERRED_AGENT groups are handled.
            AgentGroupType agentGroupType = balancedAgentGroup.getAgentGroupType();
            switch(agentGroupType){
                case UTILIZATION_BALANCED:
                    // Both supported types share calculateScores, which itself switches on the
                    // type to choose the scoring formula. Only the setter's cast differs here.
                    Map<Long, Integer> agentScores = calculateScores(jobHistory, balancedAgentGroup);
                    ((UtilizationBalancedAgentGroup)balancedAgentGroup).setScores(agentScores);
                    break;
                case PREFERRED_AGENT:
                    agentScores = calculateScores(jobHistory, balancedAgentGroup);
                    ((PriorityBasedAgentGroup)balancedAgentGroup).setScores(agentScores);
                    break;
                default:
                    // Any type other than these two never reaches scoring, because
                    // getBalancedAgentGroup only caches BalancedAgentGroup objects and this guards
                    // the remaining subtypes.
                    throw new IllegalStateException(MessageUtil.formatMsg("Program error: Agent Group type {0} is not supported by this method.", new Object[]{agentGroupType}));
            }

            // After the choice, group members whose ignore-until time has passed have their flag
            // released in the database.
            long bestAgentID = balancedAgentGroup.chooseAgent();

            // Having chosen an agent, we can now release any ignore until flags that are
            // no longer in effect.
            releaseIgnoreUntilFlags(balancedAgentGroup.getAgents());

            return bestAgentID;
        }

        /**
         * On a cache miss, loads the group fully through AgentGroupDM and caches it only if it is
         * a BalancedAgentGroup. NoDataException and BadDataException pass to assignAgent, which
         * turns them into messages. Other data errors become IllegalStateException. The check,
         * load and put all run under changeLock, so two threads cannot both load and store the
         * same group.
         */
        private BalancedAgentGroup getBalancedAgentGroup(long agentGroupID) throws NoDataException, BadDataException, ResourceUnavailableException {
            synchronized(changeLock) {
                BalancedAgentGroup balancedAgentGroup = balancedAgentGroupMap.get(agentGroupID);
                if(balancedAgentGroup == null) {
                    // Having a null value here means we don't have this Agent Group cached yet.
                    // We will need to go do a deep load on the agent group to get the actual agents
                    // that are members of the Agent Group.
                    AgentGroup agentGroup;

                    try {
                        agentGroup = getAgentGroupDM().get(agentGroupID);
                    } catch(DataException e) {
                        if(e instanceof NoDataException) {
                            throw (NoDataException)e;
                        } else if(e instanceof BadDataException) {
                            throw (BadDataException)e;
                        } else {
                            throw new IllegalStateException(e);
                        }
                    }

                    if(agentGroup instanceof BalancedAgentGroup) {
                        balancedAgentGroup = (BalancedAgentGroup)agentGroup;
                        balancedAgentGroupMap.put(agentGroupID, balancedAgentGroup);
                    } else {
                        throw new IllegalStateException(MessageUtil.formatMsg("Program error: Agent Group {0} is not a BalancedAgentGroup.", new Object[]{ agentGroup.getName()}));
                    }
                }

                return balancedAgentGroup;
            }
        }

        /**
         * An offline agent counts as 0 running, since its count cannot be read. Note that the work
         * manager takes (queue, agent).
         */
        private int getActiveJobs(long agentID, long jobQueueID) throws ResourceUnavailableException {
            // If the agent is offline, the active job count is unknown.
            if(isAgentOffline(agentID)) {
                logger.debug("Active Jobs is unknown.  Agent is offline: " + agentID);
                return 0;
            } else {
                return getAgentWorkManagerAM().getJobQueueRunningCount(jobQueueID, agentID);
            }
        }

        private int getMaxActiveJobsForUtilization(long jobQueueID) throws ResourceUnavailableException {
            return getAgentWorkManagerAM().getMaxActiveJobsForUtilization(jobQueueID);
        }

        /**
         * Produces one score per non-ignored agent. A queue ID already on the run is used for
         * every agent. Otherwise each agent's own queue is resolved from the run's queue name.
         * Example: a run with queue ID 0 named "Batch" in a group of agents 3 and 4 looks up
         * "Batch" on agent 3 and on agent 4 separately, each falling back to its own default.
         */
        private Map<Long, Integer> calculateScores(JobHistory jobHistory, BalancedAgentGroup balancedAgentGroup) {
            Map<Long, Integer> scoreMap = new HashMap<Long, Integer>();
            AgentGroupType agentGroupType = balancedAgentGroup.getAgentGroupType();
            long jobHistJQID = 0;
            if (jobHistory.getJobQueueID() != 0) {
                jobHistJQID = jobHistory.getJobQueueID();
            }
            
            for(long agentID : balancedAgentGroup.getNonIgnoredAgentIDs()) {
                // If jobHistory has a Job Queue ID, use that.
                // Otherwise, use the default job queue ID if the one for the specified queue does not exist.
                long jobQueueID = jobHistJQID;
            	if (jobQueueID == 0L) {
                    jobQueueID = getJobQueueIDForAgentJobQueueName(agentID, jobHistory.getJobQueueName());
            	}
                switch(agentGroupType) {
                    case UTILIZATION_BALANCED:
                        scoreMap.put(agentID, calculateScore(jobHistory, agentID, jobQueueID));
                        break;
                    case PREFERRED_AGENT:
                        scoreMap.put(agentID, calculateScore(agentID, jobQueueID, (PriorityBasedAgentGroup)balancedAgentGroup));
                        break;
                    default:
                        throw new IllegalStateException(MessageUtil.formatMsg("Program error: Agent Group type {0} is not supported by this method.", new Object[]{ agentGroupType }));
                }
            }

            return scoreMap;
        }

        /**
         * A null or blank name goes straight to the agent's default queue. An unknown name reaches
         * it after a NoDataException. Any failure, including a missing agent, is rethrown as an
         * unchecked RuntimeException. Neither calculateScores nor assignAgent catches it, so it
         * ends the assignment.
         */
        private long getJobQueueIDForAgentJobQueueName(long agentID, String jobQueueName) {
            try {
                long jobQueueID = 0;
                if(jobQueueName != null && jobQueueName.trim().length() > 0) {
                    try {
                        jobQueueID = getJobQueuesDM().getJobQueueID(agentID, jobQueueName);
                    } catch(NoDataException nde) {
                        // Job Queue is not found, so we will fall back to using the default job queue for this agent.
                        logger.debug("Load Balanced Job Queue named '" + jobQueueName + "\' was not found for Agent ID \'" + agentID + "\'.");
                        jobQueueID = getAgentDM().get(agentID).getDefaultJobQueueID();
                        logger.debug("Using Default(" + jobQueueID + ") Job Queue for Agent ID " + agentID + ".");
                    }
                } else {
                	// Use default if not passed
                    jobQueueID = getAgentDM().get(agentID).getDefaultJobQueueID();
                    logger.debug("Using Default(" + jobQueueID + ") Job Queue for Agent ID " + agentID + ".");
                }
                return jobQueueID;
            } catch(Throwable t) {
                // Catches Throwable, so errors as well as exceptions are wrapped with the queue
                // name and agent ID.
                throw new RuntimeException("Error loading Job Queue \'" + jobQueueName + "\' for agent ID \'" + agentID + "\'.", t);
            }
        }

        /**
         * Adds fixed penalties for an unlicensed, held, offline or ending agent and for a held
         * queue, then adds the utilization score. Any exception yields ERROR_SCORE_VALUE instead
         * of failing the whole assignment. Example: a held, online, licensed agent at half its
         * queue capacity scores HELD_AGENT_SCORE_VALUE plus 500.
         */
        private int calculateScore(JobHistory jobHistory, long agentID, long jobQueueID) {
            logger.debug("Calculating Utilization Balanced score for Run/Agent/JobQueue: " + jobHistory.getId() + "/" + agentID + "/" + jobQueueID);
            int score = 0;

            try {
                // Check to see whether it is unlicensed...
                if(isAgentUnlicensed(agentID)) {
                    // It is unlicensed, so add the value
                    // for UNLICENSED to the score.
                    score += UtilizationBalancedAgentGroup.UNLICENSED_SCORE_VALUE;
                }

                if(isAgentHeld(agentID)) {
                    // It is held, so add the value
                    // for HELD_AGENT to the score.
                    score += UtilizationBalancedAgentGroup.HELD_AGENT_SCORE_VALUE;
                }

                if(isAgentOffline(agentID) || isAgentEnding(agentID)) {
                    // It is offline or ending, so add the value
                    // for OFFLINE to the score.
                    score += UtilizationBalancedAgentGroup.OFFLINE_SCORE_VALUE;
                }

                if(isJobQueueHeldForBalancing(jobQueueID)) {
                    // It is held, so add the value
                    // for HELD_JOB_QUEUE to the score.
                    score += UtilizationBalancedAgentGroup.HELD_JOB_QUEUE_SCORE_VALUE;
                }

                // Now add in the calculated Utilization score.
                score += calculateUtilizationScore(agentID, jobQueueID);

                return score;
            } catch (Exception e) {
                logger.error("Unable to calculate a score.", e);
                return UtilizationBalancedAgentGroup.ERROR_SCORE_VALUE;
            }
        }

        /**
         * Same shape as the utilization score, but each penalty is the group's own value and
         * applies only when that value is positive. The agent's per-group base value is added in
         * place of utilization. Any exception yields 999999999.
         */
        private int calculateScore(long agentID, long jobQueueID, PriorityBasedAgentGroup priorityBasedAgentGroup) {
            int score = 0;

            try {
                // Check to see whether it is unlicensed...
                if(priorityBasedAgentGroup.getUnlicensedScoreValue() > 0 && isAgentUnlicensed(agentID)) {
                    // It is unlicensed, so add the group's value
                    // for UNLICENSED to the score.
                    score += priorityBasedAgentGroup.getUnlicensedScoreValue();
                }

                if(priorityBasedAgentGroup.getHeldAgentScoreValue() > 0 && isAgentHeld(agentID)) {
                    // It is held, so add the group's value
                    // for HELD_AGENT to the score.
                    score += priorityBasedAgentGroup.getHeldAgentScoreValue();
                }

                if(priorityBasedAgentGroup.getOfflineScoreValue() > 0 && (isAgentOffline(agentID) || isAgentEnding(agentID))) {
                    // It is offline or ending, so add the group's value
                    // for OFFLINE to the score.
                    score += priorityBasedAgentGroup.getOfflineScoreValue();
                }

                if(priorityBasedAgentGroup.getHeldAgentScoreValue() > 0 && isJobQueueHeldForBalancing(jobQueueID)) {
                    // The job queue is held, so add the group's held value to the score.
                    score += priorityBasedAgentGroup.getHeldAgentScoreValue();
                }

                // Now add in the base value
                // (score) for the agent
                score += priorityBasedAgentGroup.getBaseValueForAgent(agentID);

                return score;
            }  catch (Exception e) {
                logger.error("Unable to calculate a score.", e);
                return 999999999;
            }
        }

        /**
         * Load in thousandths: (running + queued) × 1000 / max active, using integer division.
         * Example: 2 running, 1 queued and a max of 4 give 3000 / 4 = 750. A max of 0 is treated
         * as 1, so 1 running and 0 queued give 1000. An offline agent contributes 0 running but
         * still counts its queued jobs.
         */
        private int calculateUtilizationScore(long agentID, long jobQueueID) throws ResourceUnavailableException {
            int maxActiveJobs = getMaxActiveJobsForUtilization(jobQueueID);
            if(maxActiveJobs == 0) {
                maxActiveJobs = 1;
            }
            
            logger.debug("Max Active Jobs: " + maxActiveJobs);

            int activeJobs = getActiveJobs(agentID, jobQueueID);
            logger.debug("Active Jobs: " + activeJobs);

            int queuedJobs = getJobQueueCount(agentID, jobQueueID);
            logger.debug("Queued Jobs: " + queuedJobs);

            int percentageUtilized = ((activeJobs + queuedJobs) * 1000) / maxActiveJobs;
            logger.debug("Calculated Untilization Score: " + percentageUtilized);

            return percentageUtilized;
        }

        /**
         * The peer ID comes from the work manager, and the peer decides whether that connection is
         * ending.
         */
        private boolean isAgentEnding(long agentID) throws ResourceUnavailableException {
            PeerID peerID = getAgentWorkManagerAM().getAgentPeerID(agentID);

            return agentServer.isAgentEnding(peerID);
        }

        private boolean isAgentHeld(long agentID) throws ResourceUnavailableException {
            return getAgentWorkManagerAM().isAgentLocked(agentID);
        }

        private boolean isJobQueueHeldForBalancing(long jobQueueID) throws ResourceUnavailableException {
            try {
                return getAgentWorkManagerAM().isJobQueueHeldForBalancing(jobQueueID);
            } catch(Throwable t) {
                // Any Throwable from the status check becomes a ResourceUnavailableException.
                // calculateScore catches that and turns it into the error score.
                throw new ResourceUnavailableException("Error retieving job queue status.", t);
            }
        }

        /**
         * Offline means the routing search finds no peer for the agent.
         */
        private boolean isAgentOffline(long agentID) throws ResourceUnavailableException {
            Agent agent = getAgentWorkManagerAM().getAgent(agentID);
            PeerID peerID = agentServer.searchForAgent(agent);
            return (peerID == null);
        }

        /**
         * An offline agent counts as licensed, so it gets the offline penalty without also getting
         * the unlicensed one.
         */
        private boolean isAgentUnlicensed(long agentID) throws ResourceUnavailableException {
            // First, we need to load up the Agent object for this agent.
            Agent agent = getAgentWorkManagerAM().getAgent(agentID);

            PeerID peerID = agentServer.searchForAgent(agent);
            if(peerID == null) {
                // If it is offline right now, consider it to be licensed.
                return false;
            }

            return !agentServer.isLicensedAndOnline(peerID);
        }

        private boolean isBalancedTypeAgentGroup(AgentGroupType agentGroupType) {
            return (agentGroupType == AgentGroupType.UTILIZATION_BALANCED || agentGroupType == AgentGroupType.PREFERRED_AGENT);
        }
        
        /**
         * Releases only members whose ignore mode is 2 and whose currentlyIgnored check is false
         * at this moment. One timestamp is taken so all members are judged against the same
         * instant. A release failure for one member is logged and the rest continue.
         */
        private void releaseIgnoreUntilFlags(AgentGroupAgent[] agents) {
            if(agents == null) {
                return;
            }
            
            long currentTimeMills = System.currentTimeMillis();
            for(AgentGroupAgent agGrAgent : agents) {
                // 2 marks an ignore-until flag
                if(agGrAgent.getIgnoreInGroup() == 2 && agGrAgent.currentlyIgnored(currentTimeMills) == false) {
                    try {
                        // Need to release the ignore-until flag.
                        getAgentGroupDM().release(agGrAgent.getOid());
                    } catch(ResourceUnavailableException rue) {
                        logger.error("Error while releasing the ignore until flag.", rue);
                    }
                }
            }
            
        }
        
        /**
         * A deleted group is evicted from the cache, and non-balanced types are ignored. A
         * balanced group is reloaded only if already cached, since an uncached one is loaded fresh
         * on first use. The proxy read happens outside the lock, and only the cache check and
         * replacement are locked. Reload errors become IllegalStateException and leave the old
         * entry in place.
         */
        private void agentGroupChanged(long agentGroupID) throws ResourceUnavailableException {
            AgentGroupProxy agentGroupProxy;
            try {
                agentGroupProxy = getAgentGroupDM().getProxy(agentGroupID);
            } catch(DataException de) {
                if(de instanceof NoDataException) {
                    // If the Agent Group no longer exists, we'll just remove it from the cache.
                    synchronized(changeLock) {
                        balancedAgentGroupMap.remove(agentGroupID);
                    }
                    return;
                } else {
                    throw new IllegalStateException(de);
                }
            }

            if(isBalancedTypeAgentGroup(agentGroupProxy.getAgentGroupType()) == false) {
                // If this agent group is something other than one of the balanced agent group types,
                // we don't concern ourselves with it.
                return;
            }

            // This is a load balanced agent group.  We'll need to find out whether it is in the
            // cache yet.  If it is, then we need to reload it. If it is not in the cache, we
            // can safely ignore it.
            synchronized(changeLock) {
                BalancedAgentGroup balancedAgentGroup = balancedAgentGroupMap.get(agentGroupID);
                if(balancedAgentGroup == null) {
                    return;
                }

                // Since this agent group is already loaded into the memory cache, we will
                // reload it.  However, we'll take a couple of extra measures to ensure that
                // we don't start at the very beginning every single time.
                BalancedAgentGroup newBalancedAgentGroup;
                try {
                    newBalancedAgentGroup = (BalancedAgentGroup)getAgentGroupDM().get(agentGroupID);
                } catch(DataException de) {
                    throw new IllegalStateException(de);
                }

                // Copies the old group's last chosen agent into the new object's choice pointer,
                // so the next chooseAgent picks up from the agent picked last.
                newBalancedAgentGroup.setLastChoicePointer(balancedAgentGroup.getLastAgentChosen());

                balancedAgentGroupMap.put(agentGroupID, newBalancedAgentGroup);
            }
        }
    }

    /**
     * Pairs the resolved queue ID with the name actually used, which is "Default" after a
     * fallback, so runJob can update both on the run together.
     */
    private class JobQueueInfo {
        private long jobQueueID;
        private String jobQueueName;

        JobQueueInfo(long jobQueueID, String jobQueueName) {
            this.jobQueueID = jobQueueID;
            this.jobQueueName = jobQueueName;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.elratia.enterprise.core.dm.EnterpriseServerAM#updateCurrentStatuses
     * ()
     */
    public void updateCurrentStatuses() {
        // Gathers status values and pushes them in one setAll call. These are: scheduler state (1
        // when not held, 0 when held), the agent hold flag, SNMP trap monitoring, audit records, a
        // count of enabled auto purges, and the standby status. If system setup cannot be read,
        // the defaults stay: traps monitored, audit off, 0 purges and standby 0.
        CurrentStatusRollupDM currentStatusRollupDM = (CurrentStatusRollupDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.CurrentStatusRollupDM");

        boolean monitorSNMPTraps = true;
        boolean auditRecords = false;
        int autoPurgeStatus = 0;
        int standbyStatus = 0;

        final SystemSetupDM systemSetupDM = MRHelper.getSystemSetupDM();
        try {
            final SystemSetup systemSetup = systemSetupDM.get();
            monitorSNMPTraps = systemSetup.getMonitorSNMPTraps();
            auditRecords = systemSetup.getAuditRecords();

            // count the auto purge options that are turned on
            autoPurgeStatus += systemSetup.getAgentEventAutoPurge() ? 1 : 0;
            autoPurgeStatus += systemSetup.getAuditAutoPurge() ? 1 : 0;
            // Nine flags are counted in all, so the purge status ranges from 0 to 9; three enabled
            // purges give 3.
            autoPurgeStatus += systemSetup.getJobHistoryAutomaticPurge() ? 1 : 0;
            autoPurgeStatus += systemSetup.getJobMonitorAutoPurge() ? 1 : 0;
            autoPurgeStatus += systemSetup.getScheduleLogAutoPurge() ? 1 : 0;
            autoPurgeStatus += systemSetup.getSnmpTrapAutoPurge() ? 1 : 0;
            autoPurgeStatus += systemSetup.getSystemMessageAutoPurge() ? 1 : 0;
            autoPurgeStatus += systemSetup.getSapInterceptedJobHistoryAutoPurge() ? 1 : 0;
            autoPurgeStatus += systemSetup.isRemoteHistoryAutoPurge() ? 1 : 0;

            // Initialize standby status.
            standbyStatus = calculateStandbyStatus(standbyStatus, systemSetup);
        } catch (Exception e) {
            logger.debug("Could not retrieve the System Settings for current status rollups.", e);
        }

        try {
            // A failure here is logged at info level and leaves the previous rollups as they were.
            currentStatusRollupDM.setAll((agentServer.getAgentConfig().getHoldScheduler() ? 0 : 1), agentServer.getAgentConfig().getHoldAgents(), monitorSNMPTraps, auditRecords, autoPurgeStatus, standbyStatus);
        } catch (ResourceUnavailableException e) {
            logger.info("Failed setting initial status rollups.", e);
        }
    }

    /**
     * No standby (blank server, or a port below 1) gives 0. A configured standby that is not
     * connected gives 1. A connected standby gives 3 when replication statistics load, and 2 when
     * they raise NoDataException. If the statistics raise ResourceUnavailableException, the value
     * passed in is returned, which is 0 when called from updateCurrentStatuses.
     */
    private int calculateStandbyStatus(int standbyStatus, SystemSetup systemSetup) {
        if(systemSetup.getStandbyServer() == null || systemSetup.getStandbyServer().trim().length() == 0 || systemSetup.getStandbyPort() < 1) {
            // No Standby configured...
            standbyStatus = 0;
        } else {
            // 1 - CONNECTION PROBLEM
            // 2 - SETUP IN PROGRESS
            // 3 - ACTIVE

            if(isStandbyConnected()) {
                // First check for replication...
                final ReplicationDM replicationDM = (ReplicationDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.ReplicationDM");
                try {
                    // Only whether statistics exist matters here; the returned data is discarded.
                    replicationDM.getReplicationStatistics();
                    standbyStatus = 3;
                    // The standby is fully functional.
                } catch(NoDataException nde) {
                    standbyStatus = 2;
                    // We're waiting for the replication to come online.
                } catch (ResourceUnavailableException e) {
                    e.printStackTrace();
                }
            } else {
                standbyStatus = 1;
                // It is not connected
            }
        }
        return standbyStatus;
    }
    
    /**
     * A null or empty array from the peer both mean no standby is connected.
     */
    private boolean isStandbyConnected() {
        PeerID standbyIDs[] = agentServer.getConnectedStandbyServer();
        if(standbyIDs == null) {
            return false;
        }
        
        return standbyIDs.length > 0;
    }
}

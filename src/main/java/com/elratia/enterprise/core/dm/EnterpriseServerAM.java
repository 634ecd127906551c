package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.RoutableBasicIdentifier;
import com.elratia.common.core.license.InvalidLicenseVersionException;
import com.elratia.common.core.service.ServiceDescriptor;
import com.elratia.common.core.util.RelMod;
import com.elratia.common.tl.PeerID;
import com.elratia.enterprise.core.busobj.EndJobException;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.NotOnQueueException;
import com.elratia.enterprise.core.busobj.RunningJobLogException;
import com.elratia.enterprise.core.busobj.actions.ChangeJobPriorityEvent;
import com.elratia.enterprise.core.busobj.actions.ClearJobQueueEvent;
import com.elratia.enterprise.core.busobj.sap.SAPXMIAuditLevel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Level;

/**
 * Manager contract for the Enterprise server: job queues, running jobs, global hold, licensing and
 * standby setup. Most calls report a failure through ResourceUnavailableException or
 * ActionFailedException rather than a return value.
 */
public interface EnterpriseServerAM extends IAbstractManager {

   /**
    * Lookup key for this manager. Changing it breaks every caller that resolves the manager by
    * this name.
    */
   public static final String NAME = "ENTERPRISE.EnterpriseServerAM";

   /**
    * Version 3.0 of this manager's contract, kept as a RelMod.
    */
   public static final RelMod DM_VERSION = new RelMod(3, 0);
   /**
    * These three strings are property names, so they must match the keys used by whoever fills and
    * reads the server properties.
    */
   public static final String SERVER_RELMOD = "Module Release/Modification";
   public static final String HARDWARE_HASH = "Hardware Hash";
   public static final String HARDWARE_IDENTIFIER = "Hardware Identifier";

   /**
    * Declared to throw, so a failure here reaches the caller instead of being swallowed.
    */
   public void checkStartupSystemMessages() throws ResourceUnavailableException, ActionFailedException;

   public void setLoggingLevel(Level level) throws ResourceUnavailableException, ActionFailedException;

   public void setServerPort(int portNbr) throws ResourceUnavailableException, ActionFailedException;

   public void refreshAgentEventMonitors(long agentId) throws ResourceUnavailableException, ActionFailedException;

   /**
    * Declared with a bare Exception, so a caller must handle any checked exception.
    */
   public void runJob(JobHistory job) throws Exception;

   public void bypassConditionsOnJob(JobHistory job, String user) throws ResourceUnavailableException, ActionFailedException,
         DataException;

   /**
    * Reloads a job from the job queue. A job is sent for reload
    * when it needs to be reloaded because of a change made to the job.
    * 
    * @param job Job to be reloaded in order to be executed next.
    * @throws ResourceUnavailableException
    * @throws ActionFailedException
    * @throws EndJobException
    */
   public void reloadPersistedJob(JobHistory job) throws ResourceUnavailableException, ActionFailedException, EndJobException;

   /*
    * End a running job close down any open files on the agent cancel any PENDING conditions post a status update for the job
    * (if needed)
    */
   public void terminateJob(JobHistory job, String user, boolean capturePendingNewLogs) throws ResourceUnavailableException,
         ActionFailedException, NoDataException, Exception;

   /**
    * Unlike terminateJob, this takes no capturePendingNewLogs flag.
    */
   public void terminateRunningMemberJob(JobHistory job, String user) throws NoDataException, ActionFailedException,
         ResourceUnavailableException;

   /**
    * NotOnQueueException tells the caller the job was not queued; it is kept apart from a general
    * failure.
    */
   public void dequeueJob(JobHistory job) throws ResourceUnavailableException, ActionFailedException, NotOnQueueException;

   /**
    * Identifies the agent by a RoutableBasicIdentifier, while the other count methods take a
    * numeric agent id.
    */
   public int getAgentJobQueueCount(RoutableBasicIdentifier agent) throws ResourceUnavailableException, ActionFailedException;

   public int getAgentJobRunningCount(long agentId) throws ResourceUnavailableException;

   public Properties getServerProperties() throws ActionFailedException;

   /**
    * Returns a String rather than void; releaseJobQueue, lockAgent and unlockAgent follow the same
    * pattern.
    */
   public String holdJobQueue(long agentId) throws ResourceUnavailableException, ActionFailedException;

   public void enqueueJob(JobHistory job) throws ResourceUnavailableException, ActionFailedException, Exception;

   /**
    * setGlobalHold and releaseGlobalHold are meant to be used as a pair; isGlobalHoldInEffect
    * reports the current state.
    */
   public void setGlobalHold() throws ActionFailedException;

   public void releaseGlobalHold() throws ActionFailedException;

   public String releaseJobQueue(long agentId) throws ResourceUnavailableException, ActionFailedException;

   public boolean isGlobalHoldInEffect() throws Exception;

   public void shutDownAgentWorkManager(long agentId) throws ResourceUnavailableException, ActionFailedException;

   public void agentInfoUpdated(long agentId);

   /**
    * The shorter validateLicense overloads leave raiseError and incrementLoginCount to the
    * implementation.
    */
   public boolean validateLicense(int entityId, String userName) throws ActionFailedException, ResourceUnavailableException,
         InvalidLicenseVersionException;

   public boolean validateLicense(int entityId, String userName, boolean raiseError)
         throws ActionFailedException, ResourceUnavailableException, InvalidLicenseVersionException;

   public boolean validateLicense(int entityId, String userName, boolean raiseError, boolean incrementLoginCount)
         throws ActionFailedException, ResourceUnavailableException, InvalidLicenseVersionException;

   public boolean validateLicenseForUI(int entityId, String userName, boolean incrementLoginCount)
         throws ActionFailedException, ResourceUnavailableException, InvalidLicenseVersionException;

   public String getServerHostName();

   /**
    * Starts a set of jobs immediately. This method takes a list (presumably of jobs that are waiting) and basically creates
    * persisted and non-persisted ExecutableJobs for them (filling in any values absolutely needed for execution) and then
    * tells JobExecAM to run them immediately. It also bypasses all conditions for the jobs constructed.
    * 
    * @param jobs {@link List} of {@link JobHistory} instances to be run immediately.
    * @param agentId Agent to run the job on. If -1 [SCAgentGroup.SYSTEM_ASSIGNED], then agent assignment is ignored.
    * @param user Name of the user who is running these jobs.
    * @return The number of jobs called to be run. The number of jobs actually started might be less than this for various
    *         reasons. Please see the application logs for further info.
    */
   public long runJobsImmediately(List<JobHistory> jobs, long agentId, String user);

   /**
    * Tied by name to the HARDWARE_HASH and HARDWARE_IDENTIFIER property keys.
    */
   public String getHardwareKey();

   /**
    * Takes the port as a String, unlike setServerPort, which takes an int.
    */
   public void verifyStandbyConnection(String hostname, String portNbr, String standbyUser, String standbyPass)
         throws IllegalArgumentException, DataException, ResourceUnavailableException, SQLException;

   /**
    * Sets up replication and failover to this system.
    * 
    * @param peerId ID of the peer connection to use for communication.
    * @param failoverDelay delay in minutes to wait before assuming the primary is dead
    */
   public void finishStandbySetup(PeerID peerId, int failoverDelay);

   /**
    * Notifies all currently connected (IBM i, Windows, etc.) Enterprise Agents of a database change and re- fetches the local
    * database connection data from the database so that the next time a new connection with this server is established, the
    * data retrieved will be correct. Note that ONLY the agent at the other end of the current "system commands" peer
    * connection is notified via this method. For any other connected agent, that notification will have to come via some other
    * peer connection (e.g., events, file transfer, etc.).
    */
   public void notifyConnectedAgents();

   /**
    * Returns the database connection data that notifyConnectedAgents passes on to agents.
    */
   public ServiceDescriptor retrieveDBConnInfo();

   public void notifyAgentsOfSAPXMIAuditLevelChange(long jobId, SAPXMIAuditLevel level);

   public void notifyActiveAgentsOfLicenseChange();

   public void clearJobQueue(ClearJobQueueEvent event) throws ResourceUnavailableException;

   public void shutDownAgentWorkManagerAM();

   /**
    * The soft hold and soft release calls take no agent id, so they act on every job queue at
    * once.
    */
   public void softHoldAllJobQueues();

   public void softReleaseAllJobQueues();

   public void changeJobPriority(ChangeJobPriorityEvent event) throws DataException, ResourceUnavailableException,
         NotOnQueueException;

   public void jobCompleted(JobHistory job);

   /**
    * The single-argument overload leaves the agentConnected value to the implementation.
    */
   public void jobCompleted(JobHistory job, boolean agentConnected);

   public String lockAgent(long agentId) throws Exception;

   public String unlockAgent(long agentId) throws Exception;

   /**
    * Returns a concrete ArrayList, so callers may rely on indexed access.
    */
   public ArrayList<JobHistory> getJobQueueEntries(long agentId) throws ResourceUnavailableException;

   public int getJobQueueCount(long agentId) throws ResourceUnavailableException;

   public int getJobQueueCountForAgent(long agentId) throws ResourceUnavailableException;

   public int getJobQueueRunningCount(long agentId) throws ResourceUnavailableException;

   public int getTotalJobsQueued();

   /**
    * Takes only the agent id, so the change is signalled for that agent's queue as a whole.
    */
   public void jobQueueChanged(long agentId);

   /**
    * Lets a caller check whether the thread started by finishStandbySetup is still running.
    */
   public boolean isFinishStandbySetupThreadActive();

   public boolean isAgentWorkManagerAMShutdown();

   public String loadRunningJobLog(JobHistory job, String fileName) throws ResourceUnavailableException, RunningJobLogException;

   public void updateCurrentStatuses();
}

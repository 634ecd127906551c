/*
 * Declares the manager that runs jobs on agents. It takes JobHistory entries to process, reload,
 * dequeue, requeue, reprioritise, bypass conditions on or terminate. It keeps per-agent job queues
 * that can be held, released or cleared for one agent or for all agents, and it reports queue and
 * running counts. Callers report each job's progress through jobStartedOnAgent, jobFailedToStart
 * and jobCompleted. They signal agent connects and disconnects, and license or SAP XMI audit level
 * changes, through dedicated methods.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.tl.PeerID;
import com.elratia.enterprise.core.busobj.Agent;
import com.elratia.enterprise.core.busobj.EndJobException;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.NotOnQueueException;
import com.elratia.enterprise.core.busobj.RunningJobLogException;
import com.elratia.enterprise.core.busobj.actions.ChangeJobPriorityEvent;
import com.elratia.enterprise.core.busobj.sap.SAPXMIAuditLevel;

import java.util.ArrayList;
import java.util.List;

public interface AgentWorkManagerAM extends IAbstractManager
{
    public static final String NAME = "ENTERPRISE.AgentWorkManagerAM";

    /**
     * Declares throws Exception, as do reloadPersistedJob, clearJobQueue, lockAgent, unlockAgent
     * and terminateJob, so callers of these must handle any checked exception rather than a named
     * set.
     */
    public abstract void processJob(JobHistory jobHistory) throws Exception;
    public abstract void releaseJobQueue(long lAgentID);
    public abstract void holdJobQueue(long lAgentID);
    public abstract void shutDown();
    public abstract void releaseGlobalHold();
    public abstract void setGlobalHold() throws ActionFailedException;
    public abstract void holdAllJobQueues();
    public abstract void releaseAllJobQueues();
    public abstract void reloadPersistedJob(JobHistory jobHistory) throws Exception;
    public abstract void dequeueJob(JobHistory jobHistory) throws NotOnQueueException, ActionFailedException, ResourceUnavailableException;
    public abstract void changeJobPriority(ChangeJobPriorityEvent event) throws DataException, ResourceUnavailableException, NotOnQueueException;
    public abstract int clearJobQueue(long lAgentID, String agentName) throws Exception;
    public abstract void jobCompleted(JobHistory jobHistory, boolean requeue);
    public abstract void jobStartedOnAgent(JobHistory jobHistory);
    /**
     * Acquire and release are separate calls with no token passed between them, so nothing here
     * ties a release to its acquire; a caller must pair them itself, for example in a finally
     * block.
     */
    public abstract void acquireSemaphore();
    public abstract void releaseSemaphore();
    public abstract void jobFailedToStart(JobHistory jobHistory);
    /**
     * Each queue and running count comes in two forms: per agent, and per agent narrowed to one
     * job queue ID.
     */
    public abstract int getJobQueueCount(long lAgentID) throws ResourceUnavailableException;
    public abstract int getJobQueueCount(long lAgentID, long jobQueueId) throws ResourceUnavailableException;
    public abstract ArrayList<JobHistory> getJobQueueEntries(long lAgentID) throws ResourceUnavailableException;
    public abstract int getJobQueueRunningCount(long lAgentID) throws ResourceUnavailableException;
    public abstract int getJobQueueRunningCount(long lAgentID, long jobQueueId) throws ResourceUnavailableException;
    public abstract boolean isJobOnQueue(JobHistory jobHistory) throws ResourceUnavailableException;
    /**
     * Takes the failure cause as a SubmitFailedException.Reason and may throw EndJobException as
     * well as ResourceUnavailableException.
     */
    public abstract void requeueJob(JobHistory jobH, SubmitFailedException.Reason reason) throws EndJobException, ResourceUnavailableException;
    /**
     * Lock and unlock report their outcome as a String and may throw any Exception, while
     * isAgentLocked reads the state without declaring any exception.
     */
    public abstract String lockAgent(long agentId) throws Exception;
    public abstract String unlockAgent(long agentId) throws Exception;
    public abstract void jobQueueChanged(long agentId);
    public abstract int getJobQueueCountForAgent(long lAgentID) throws ResourceUnavailableException;
    public abstract int getTotalJobsQueued();
    public abstract int getAgentJobRunningCount(long lAgentID) throws ResourceUnavailableException;
    public abstract void updateAgentInfo(Agent agentInfo);
    public abstract void bypassJobConditions(JobHistory jobHistory, String usernameDoingBypass) throws ResourceUnavailableException, ActionFailedException, DataException;
    public abstract void notifyAgentsOfLicenseChange();
    public abstract void notifyAgentsOfSAPXMIAuditLevelChange(long sapSystemId, SAPXMIAuditLevel xpraLevel);
    public abstract void shutDownForAgent(long agentId);
    /**
     * Returns a plain Object array, so the type of its elements is set by the implementation, not
     * by this signature.
     */
    public abstract Object[] runJobsImmediately(List<JobHistory> jobHistories);
    public abstract Agent getAgent(long agentId) throws ResourceUnavailableException;
    public abstract int getMaxActiveJobsForUtilization(long agentId) throws ResourceUnavailableException;
    public abstract PeerID getAgentPeerID(long agentId) throws ResourceUnavailableException;
    public abstract boolean isAgentLocked(long agentId);
    public abstract boolean isJobQueueHeldForBalancing(long jobId) throws ResourceUnavailableException;
    public abstract void terminateJob(JobHistory jobHistory, String username, boolean purgeLogsFlag) throws Exception;
    public abstract void removeFromActiveList(JobHistory jobH);
    public abstract void agentConnected(Agent agent);
    public abstract void agentDisconnected(Agent agent);
    public abstract String loadRunningJobLog(JobHistory jobHistory, String parentDirectory) throws ResourceUnavailableException, RunningJobLogException;

}

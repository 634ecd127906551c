package com.elratia.enterprise.module;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.Agent;
import com.elratia.enterprise.core.busobj.AgentGroup;
import com.elratia.enterprise.core.busobj.AgentGroupProxy;
import com.elratia.enterprise.core.busobj.AgentGroupType;
import com.elratia.enterprise.core.busobj.EndJobException;
import com.elratia.enterprise.core.busobj.EndJobException.Reason;
import com.elratia.enterprise.core.busobj.InvalidStateException;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.JobMissedCode;
import com.elratia.enterprise.core.busobj.JobMonitor;
import com.elratia.enterprise.core.busobj.JobMonitor.MonitorOption;
import com.elratia.enterprise.core.busobj.JobMonitor.MonitorType;
import com.elratia.enterprise.core.busobj.JobMonitorEvent;
import com.elratia.enterprise.core.busobj.JobStatusCode;
import com.elratia.enterprise.core.busobj.JobType;
import com.elratia.enterprise.core.busobj.traps.EnterpriseSNMPTrap;
import com.elratia.enterprise.core.busobj.traps.JobMonitorSNMPTrap;
import com.elratia.enterprise.core.busobj.traps.JobSuiteMonitorSNMPTrap;
import com.elratia.enterprise.core.dm.AgentDM;
import com.elratia.enterprise.core.dm.AgentGroupDM;
import com.elratia.enterprise.core.dm.EnterpriseEmailAM;
import com.elratia.enterprise.core.dm.EnterpriseSNMPTrapAM;
import com.elratia.enterprise.core.dm.JobHistoryDM;
import com.elratia.enterprise.core.dm.JobMonitorDM;
import com.elratia.enterprise.core.dm.JobMonitorEventsDM;
import com.elratia.enterprise.core.dm.JobMonitorManagerAM;
import com.elratia.enterprise.core.dm.JobSuiteAM;
import com.elratia.enterprise.core.dm.JobTrackerAM;
import com.elratia.enterprise.core.dm.NotificationListDM;
import com.elratia.enterprise.core.dm.ScheduleJobDM;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.scheduler.JobSuiteStatus;
import com.elratia.enterprise.core.scheduler.ScheduleInfo;
import com.elratia.enterprise.core.scheduler.ScheduleInfo.TargetType;
import com.elratia.enterprise.core.scheduler.ScheduleInfo.TimeZoneType;
import com.elratia.enterprise.core.scheduler.ScheduleInfoDM;
import com.elratia.enterprise.core.scheduler.ScheduleJobMonitorProxy;
import com.elratia.enterprise.core.scheduler.ScheduledTimeDM;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;

import sun.util.calendar.ZoneInfo;

/**
 * This class manages Job Monitoring (underrun, overrun and late start)
 * within the ENTERPRISE core.
 * Monitor times are watched by a runner thread, and Job Monitor Events
 * that occurred are saved to the database by a separate thread.
 */
public class JobMonitorManagerAMImpl extends AbstractManager implements
	JobMonitorManagerAM {

    private static Logger logger = Logger
	    .getLogger(JobMonitorManagerAMImpl.class);
    private static NumberFormat numberFormatter = NumberFormat
	    .getNumberInstance();

    /**
     * The Queue of JobMonitorEvent objects.
     */
    private static BlockingQueue<JobMonitorEvent> eventQueue = null;

    /**
     * The JobMonitorEventProcessor Thread.
     */
    private static Thread eventProcessorThread = null;

    /**
     * The JobMonitorRunner Thread.
     */
    private static Thread jobMonitorRunnerThread = null;

    /**
     * The ScheduleJobDM.
     */
    private static ScheduleJobDM scheduleJobDM;

    private JobMonitorDM jobMonitorDM;
    private JobMonitorEventsDM jobMonitorEventsDM;
    private EnterpriseSNMPTrapAM snmpTrapAM;
    private EnterpriseEmailAM enterpriseEmailAM;
    private ScheduleInfoDM scheduleInfoDM;
    private ScheduledTimeDM scheduledTimeDM;
    private AgentDM agentDM;
    private AgentGroupDM agentGroupDM;
    private JobTrackerAM jobTrackerAM;
    private JobSuiteAM jobSuiteAM;
    private JobHistoryDM jobHistoryDM;

    private JobMonitorRunner jobMonitorRunner;
    private boolean missedJobsProcessComplete = false;
    private Object waitOnMissedJobsProcess = new Object();

    private boolean runnerIsActive = false;
    private boolean processorIsActive = false;

    static {
	numberFormatter.setMinimumIntegerDigits(2);
    }

    public JobMonitorManagerAMImpl() {

	this.setName("ENTERPRISE.JobMonitorManagerAM");
	scheduleJobDM = (ScheduleJobDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.ScheduleJobDM");
	jobMonitorDM = (JobMonitorDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobMonitorDM");
	jobMonitorEventsDM = (JobMonitorEventsDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobMonitorEventsDM");
	snmpTrapAM = (EnterpriseSNMPTrapAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.EnterpriseSNMPTrapAM");
	enterpriseEmailAM = (EnterpriseEmailAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.EnterpriseEmailAM");
	scheduleInfoDM = (ScheduleInfoDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.ScheduleInfoDM");
	scheduledTimeDM = (ScheduledTimeDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.ScheduledTimeDM");
	agentDM = (AgentDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentDM");
	agentGroupDM = (AgentGroupDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentGroupDM");
	jobHistoryDM = (JobHistoryDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobHistoryDM");

	init();
    }

    private void init() {

	startJobMonitorEventProcessor();
	startJobMonitorRunner();
    }

    private void startJobMonitorEventProcessor() {
	// The thread references are static, so a second instance reuses a live thread. In that case,
	// though, this instance's active flags stay false and its runner field stays null.
	if (eventProcessorThread == null || !eventProcessorThread.isAlive()) {
	    eventProcessorThread = new Thread(new JobMonitorEventProcessor());
	    eventProcessorThread.setName("JobMonitorEventProcessor");

	    eventProcessorThread.start();
	    processorIsActive = true;
	}
    }

    private void startJobMonitorRunner() {
	if (jobMonitorRunnerThread == null || !jobMonitorRunnerThread.isAlive()) {
	    jobMonitorRunner = new JobMonitorRunner();

	    jobMonitorRunnerThread = new Thread(jobMonitorRunner);
	    jobMonitorRunnerThread.setName("JobMonitorRunner");

	    jobMonitorRunnerThread.start();
	    runnerIsActive = true;
	}
    }

    @Override
    public void loadLateStartJobMonitor(JobHistory job) throws EndJobException, DataException, ResourceUnavailableException {
    	ScheduleJobMonitorProxy jmProxy = scheduleJobDM.getScheduleJobMonitorProxy(job.getJobID());
    	if (jmProxy.isLateStartMonitorSelected()) {
            jobMonitorRunner.lateStartJobEnqueued(job);
    	}
    }

    @Override
    public boolean isMonitorStopped() {
	return (!runnerIsActive && !processorIsActive);
    }

    @Override
    public void stopJobMonitorProcesses() {
	stopJobMonitorEventProcessor();
	stopJobMonitorRunner();
    }

    private void stopJobMonitorRunner() {

	// The shutdown flag is set before the interrupt, so an interrupted wait falls straight out of
	// the runner loop.
	jobMonitorRunner.shutdown = true;
	if (jobMonitorRunnerThread != null && jobMonitorRunnerThread.isAlive()) {
	    jobMonitorRunnerThread.interrupt();
	}
    }

    private void stopJobMonitorEventProcessor() {
	if (eventProcessorThread != null && eventProcessorThread.isAlive()) {
	    eventProcessorThread.interrupt();
	}
    }

    /**
     * Called when a job is beginning.
     * This method will cause the appropriate types of Job Monitors
     * to be created (underrun, overrun) and saved, and removes
     * the Late Start Job Monitor of the started job.
     *
     * @param jobHistory
     *            The job that just started.
     */
    @Override
    public void jobHasStarted(JobHistory jobHistory) {
	ScheduleJobMonitorProxy jmProxy = null;
	JobMonitor jmToProcess = null;

	logger.debug("Job with Job History ID " + jobHistory.getId()
		+ " has started.");

	try {
	    jmProxy = scheduleJobDM.getScheduleJobMonitorProxy(jobHistory
		    .getJobID());

	    if (jmProxy.isUnderrunMonitorSelected()) {
		jmToProcess = createJobMonitor(MonitorType.UNDERRUN, jobHistory);
		try {
		    jobMonitorDM.save(jmToProcess);

		    notifyMonitorAsNeeded(jmToProcess);
		} catch (Exception e) {
		    logger.error("Error saving Underrun Job Monitor record for jobID:"
			    + jobHistory.getJobID()
			    + " agentID:"
			    + jobHistory.getAgentID()
			    + " startedTime:"
			    + jmToProcess.getJobStartTime(), e);
		}
	    }

	    // A manually started job gets no target-time overrun monitor, but it still gets a
	    // run-duration overrun monitor.
	    if (jmProxy.isOverrunMonitorSelected() && (
		    !jobHistory.isManuallyStarted() ||
		    jmProxy.getOverrunMonitorOption() != MonitorOption.TARGET_TIME)) {
		jmToProcess = createJobMonitor(MonitorType.OVERRUN, jobHistory);
		try {
		    jobMonitorDM.save(jmToProcess);

		    notifyMonitorAsNeeded(jmToProcess);
		} catch (Exception e) {
		    logger.error("Error saving Overrun Job Monitor record for jobID:"
			    + jobHistory.getJobID()
			    + " agentID:"
			    + jobHistory.getAgentID()
			    + " startedTime:"
			    + jmToProcess.getJobStartTime(), e);
		}
	    }

	    // If a Late Start job monitor was actually selected,
	    // Let's Delete them for this specific job.

	    if (jmProxy.isLateStartMonitorSelected()) {
		Calendar lateStartTime = Calendar.getInstance();
		lateStartTime.setTimeInMillis(jobHistory.getScheduledTime());

		try {
		    jmToProcess = createJobMonitor(MonitorType.LATESTART, jobHistory, true);

		    // A job suite's own late start monitor is searched without a suite history ID.
		    if (jobHistory.isJobSuite()) {
		    	// The suite history ID is cleared so the delete matches the suite's own late start
		    	// record, which was saved without one.
		    	jmToProcess.setJobSuiteHistoryID(0L);
		    }
		    int recordsDeleted = deleteJobMonitor(jmToProcess,
			    jmProxy.getSkybotJobName());

		    // If the record does not exist and it may have been
		    // stored under the Agent Group's placeholder agent,
		    // then try the placeholder Agent ID of 0 in the
		    // delete attempt.
		    if (recordsDeleted == 0 && jmToProcess.getAgentID() != 0
			    && jmProxy.getTargetType().equals(
				    TargetType.AGENT_GROUP.persistanceCode())) {

			AgentGroupProxy agp = agentGroupDM.getProxy(jmProxy
				.getTargetID());
			if (agp.getAgentGroupType() == AgentGroupType.PREFERRED_AGENT
				|| agp.getAgentGroupType() == AgentGroupType.UTILIZATION_BALANCED) {
			    jmToProcess.setAgentID(0);
			    deleteJobMonitor(jmToProcess,
				    jmProxy.getSkybotJobName());
			}
		    }
		} catch (Exception e) {
		    logger.error("Error deleting Late Start Job Monitor record for jobID:"
			    + jobHistory.getJobID()
			    + " agentID:"
			    + jobHistory.getAgentID()
			    + " scheduledTime:"
			    + jobHistory.getScheduledTime(), e);
		}
	    }

	    if (jobHistory.isJobSuite()) {
		suiteStarted(jobHistory);
	    }
	} catch (Exception e) {
	    logger.error("Error getting ScheduleJob for jobID:"
		    + jobHistory.getJobID() + ". No Job Monitors will be handled.",
		    e);
	}
    }

    private String getNewMonitorLogString(JobMonitor jobMonitor, String jobName) {

	String retString = "";

	switch (jobMonitor.getMonitorType()) {
	case LATESTART:
	    retString = jobMonitor.getMonitorType().name() + " job monitor created for job " + jobName + "(" + jobMonitor.getJobID() + ")";
	    if (jobMonitor.getJobHistoryID() > 0) {
		retString += " with job history ID "
			+ jobMonitor.getJobHistoryID();
	    }
	    retString += " on agent " + jobMonitor.getAgentID()
		    + ": Scheduled Time = "
		    + getDateTimeString(jobMonitor.getScheduledTime())
		    + "  Monitor Time = "
		    + getDateTimeString(jobMonitor.getMonitorTime());
	    break;
	case UNDERRUN:
	case OVERRUN:
	    retString = jobMonitor.getMonitorType().name()
		    + " job monitor created for job history ID "
		    + jobMonitor.getJobHistoryID() + " of job " + jobName + "(" + jobMonitor.getJobID() + ")"
		    + ": Started Time = "
		    + getDateTimeString(jobMonitor.getJobStartTime())
		    + "  Monitor Time = "
		    + getDateTimeString(jobMonitor.getMonitorTime());
	    break;
	default:
	}

	return retString;
    }

    private String getDateTimeString(long timeInMillis) {
	String timeString = "";

	Calendar timeCal = Calendar.getInstance();
	timeCal.setTimeInMillis(timeInMillis);

	String minutes = "";
	String seconds = "";

	// The formatter keeps at least two integer digits, so 5 minutes prints as "05". The hour is
	// not padded, so 9:05:07 prints as "9:05:07".
	minutes = numberFormatter.format(timeCal.get(Calendar.MINUTE));
	seconds = numberFormatter.format(timeCal.get(Calendar.SECOND));

	timeString = timeCal.get(Calendar.YEAR) + "."
		+ (timeCal.get(Calendar.MONTH) + 1) + "."
		+ timeCal.get(Calendar.DAY_OF_MONTH) + " at "
		+ timeCal.get(Calendar.HOUR_OF_DAY) + ":"
		+ minutes + ":" + seconds;

	return timeString;
    }

    /**
     * Called when a job has finished.
     * Underrun monitors of the job are processed, then the
     * job's monitors are deleted.
     *
     * @param job
     *            The job that just ended.
     * @param jobRan
     *            Whether the job actually ran.
     */
    @Override
    public void jobHasCompleted(JobHistory job, boolean jobRan) {

	long jobHistoryOID = job.getId();

	if (logger.isDebugEnabled()) {
	    String logString = "Job with JobHistoryOID " + jobHistoryOID
		    + " has ended.";
	    if (!jobRan) {
		logString += " It did not run.";
	    }
	    logger.debug(logString);
	}

	JobMonitor[] jobMonitors = null;
	try {
	    jobMonitors = jobMonitorDM.get(jobHistoryOID);
	    // Only underrun monitors produce an event when a job ends. Overrun and late start monitors
	    // are just deleted, and unknown types are skipped without being deleted.
	    for (int i = 0; i < jobMonitors.length; i++) {
		// If there is a Underrun monitor for this jobHistoryOID,
		// then let's handle the underrun first, then delete it.
		switch (jobMonitors[i].getMonitorType()) {
		case OVERRUN:
		case LATESTART:
		    break;
		case UNDERRUN:
		    processJobMonitorEventOccurred(jobMonitors[i]);
		    break;
		default:
		    continue;
		}
		logger.debug("About to delete "
			+ jobMonitors[i].getMonitorType().name()
			+ " job monitor for JobHistoryID " + jobHistoryOID);

		jobMonitorDM.delete(jobMonitors[i]);
	    }
	} catch (Exception e) {
	    logger.error("Error attempting to get Job Monitors for jobHistoryOID "
		    + jobHistoryOID + " which has ended.");
	}

	if (job.isJobSuite()) {
	    suiteEnded(job);
	}
    }

    @Override
    public void jobWasTerminated(long jobHistoryOID) {
	deleteAllJobMonitors(jobHistoryOID);
    }

    private void deleteAllJobMonitors(long jobHistoryID) {

	logger.debug("About to delete all loaded job monitors for jobHistoryID "
		+ jobHistoryID);

	try {
	    jobMonitorDM.deleteAllJobMonitorsForJobHistoryID(jobHistoryID);
	} catch (Exception e) {
	    logger.error("Error attempting to delete Job Monitors for jobHistoryID "
		    + jobHistoryID + ".");
	}
    }

    /**
     * This method posts a Job Monitor Event that has occurred. For example,
     * if the Underrun Monitor time was reached, this event is "posted"
     * by injecting it into the processing queue, from which it is
     * saved to the database.
     *
     * @param jobMonitorEvent The JobMonitorEvent to post to the database table.
     */
    @Override
    public void postJobMonitorEvent(JobMonitorEvent jobMonitorEvent) {

	getQueue().offer(jobMonitorEvent);
    }

    /**
     * Returns the JobMonitorEvent queue, initializing it if necessary.
     */
    private BlockingQueue<JobMonitorEvent> getQueue() {
	// The queue is created lazily and is static, so every instance shares it. The check is not
	// synchronized.
	if (eventQueue == null) {
	    eventQueue = new LinkedBlockingQueue<JobMonitorEvent>();
	}

	return eventQueue;
    }

    /**
     * Called whenever a new NST is added or replaced for a job.
     *
     * Creates a Late Start Job Monitor for the new scheduled time.
     * Unless its monitor time has already passed, the monitor is saved
     * and the runner is notified as needed.
     *
     * @param jobID
     * @param agentID
     * @param newScheduledTime
     */
    @Override
    public void lateStartNSTAddedOrReplaced(long jobID, long agentID,
	    Calendar newScheduledTime) {

	logger.debug("Received notification of NST added or replaced for jobID:"
		+ jobID
		+ " agentID:"
		+ agentID
		+ " scheduledTime:"
		+ getDateTimeString(newScheduledTime.getTimeInMillis()));

	JobMonitor jmToProcess = null;
	try {
	    // Create a Job Monitor from the information provided.
	    jmToProcess = createJobMonitor(MonitorType.LATESTART, jobID,
		    agentID, newScheduledTime);

	    long now = System.currentTimeMillis();

	    // If new entry is in the past, then just return...
	    if (jmToProcess.getMonitorTime() <= now) {
		logger.debug("Late Start time for jobID:" + jobID + " agentID:"
			+ agentID + " scheduledTime:"
			+ getDateTimeString(newScheduledTime.getTimeInMillis())
			+ " is in the past.  Disregarding this notice.");
		return;
	    }

	    jobMonitorDM.save(jmToProcess);
	    notifyMonitorAsNeeded(jmToProcess);
	} catch (Exception e) {
	    logger.error(
		    "Error attempting to save a new Late Start Job Monitor."
			    + "  No Late Start Monitor will be started for jobID "
			    + jobID, e);
	}
    }

    /**
     * Called whenever a scheduled time (jobID/agentID/scheduledTime)
     * is no longer valid.
     *
     * After receiving the notification, this method deletes
     * the corresponding Job Monitor.
     *
     * @param jobID
     * @param agentID
     * @param scheduledTime
     */
    @Override
    public void lateStartNSTUnknown(long jobID, long agentID,
	    Calendar scheduledTime) {

	logger.debug("Job Monitor for jobID:" + jobID + " agentID:" + agentID + " scheduledTime:" + getDateTimeString(scheduledTime.getTimeInMillis()) + " has been invalidated and will be removed.");
	JobMonitor jm = new JobMonitor(0, 0, jobID, agentID, null, null, scheduledTime.getTimeInMillis(), 0);
	
    	deleteJobMonitor(jm);
    }

    /**
     * Called whenever a jobID is no longer scheduled to run or its
     * Agent/Group setting has changed.
     *
     * After receiving the notification, this method will delete
     * all non-queued Late Start Job Monitors for the specified jobID.
     *
     * @param jobID
     */
    @Override
    public void lateStartNSTRemoved(long jobID) {

	logger.debug("Received notification that the jobID " + jobID
		+ " is either no longer scheduled to run or the Agent/Group setting"
		+ " has changed.");


	try {
		jobMonitorDM.deleteAllNonQueuedLateStartJMs(jobID);
	} catch (Exception e) {
	    logger.error("Error deleting a JobMonitor from the table. ", e);
	}
    }

    /**
     * Called whenever a jobID has a Late Start Monitor added on it or a late start monitor
     * changed.
     *
     * Existing non-queued Late Start Job Monitors of the job are updated.
     * If there are none, monitors are created from the job's next
     * scheduled time(s).
     *
     * @param jobID The job ID for which a new (or modified)
     * late start monitor has been selected.
     * @param targetID The ID of the job's Agent Group, used to
     * select the agents when the job runs on an Agent Group.
     */
    @Override
    public void lateStartMonitorsAddedOrChanged(long jobID, long targetID) {

    	logger.debug("Received notification that the Job Monitor was modified for jobID " + jobID + " and targetID " + targetID);

    	try {
    		JobMonitor jmToProcess = null;

    	    // First check for existing Late Start Job Monitors
    	    // of non-queued jobs for this jobID and update them.
    	    JobMonitor nonQueuedLSJMs[] = jobMonitorDM.getNonQueuedLSJMs(jobID);
    	    // When non-queued monitors exist, each one is re-timed through lateStartNSTUpdated
    	    // with its own scheduled time as both old and new, so only the monitor time is
    	    // recalculated.
    	    if (nonQueuedLSJMs.length > 0) {
    	    	for (int i=0;i < nonQueuedLSJMs.length;++i) {
    	    		jmToProcess = nonQueuedLSJMs[i];
    	    		// Update the current record for its scheduled time.
    	    		Calendar oldCal = Calendar.getInstance();
    	    		oldCal.setTimeInMillis(jmToProcess.getScheduledTime());
	
    	    		Calendar monTime = Calendar.getInstance();
    	    		monTime.setTimeInMillis(jmToProcess.getScheduledTime());
    	    		lateStartNSTUpdated(jobID, jmToProcess.getAgentID(), oldCal, monTime);
    	    	}
    	    	return;
    		}

    		// No non-queued monitors exist, so if the job is scheduled,
    		// add monitors for its next scheduled time(s).
    		ScheduleInfo sj = scheduleInfoDM.get((int) jobID);
    		if (sj != null) {

    			// Perform special processing for Job Suites:
    			if (sj.getTargetType() == null) {
    				logger.debug("Processing Late Start record for Job Suite: " + jobID);
    				Calendar schedTime;
    				schedTime = scheduledTimeDM.get((int) jobID, sj.getTargetID()).getNextScheduledTime();
    				schedTime.setTimeZone(TimeZone.getDefault());
    				lateStartNSTAddedOrReplaced(jobID, sj.getTargetID(), schedTime);
    				return;
    			}

    			// Perform special processing of Agent Groups:
    			if (sj.getTargetType().equals(ScheduleInfo.TargetType.AGENT_GROUP)) {
    				logger.debug("Processing Late Start records for all Agents in the Agent Group " + targetID + ".");
    				AgentGroupProxy agp = agentGroupDM.getProxy(targetID);

    				// The single ID 0 stands for the group's TBD agent. It is replaced by every
    				// member ID only for other group types.
    				long[] allAgentIDsInGroup = { 0 };

    				// If the group type is PREFERRED AGENT or UTILIZATION BALANCED, then
    				// we will not select all agents in the group, just the TBD agent.
    				if (agp.getAgentGroupType() == AgentGroupType.PREFERRED_AGENT
    					|| agp.getAgentGroupType() == AgentGroupType.UTILIZATION_BALANCED) {

    					logger.debug("Processing Late Start records for TBD agent in the Agent Group " + targetID + " with type " + agp.getAgentGroupType() + ".");

    				} else {

    					// Load up the total NST list for all agents within this group just for this job.
    					logger.debug("Processing Late Start records for ALL agents in the Agent Group " + targetID + ".");

    					allAgentIDsInGroup = agentGroupDM.getAgentsIDsInGroup(sj.getTargetID(), null);
    				}

    				for (int i=0;i<allAgentIDsInGroup.length;++i) {
    					Calendar schedTime;

    					schedTime = scheduledTimeDM.get((int) jobID, (int) allAgentIDsInGroup[i]).getNextScheduledTime();
    					schedTime.setTimeZone(TimeZone.getDefault());
    					lateStartNSTAddedOrReplaced(jobID, allAgentIDsInGroup[i], schedTime);
    				}
    			} else { 
	    			// Dealing with a single Agent:  Just add it as usual.
    				Calendar schedTime;
    				schedTime = scheduledTimeDM.get((int) jobID, sj.getTargetID()).getNextScheduledTime();
    				schedTime.setTimeZone(TimeZone.getDefault());
    				lateStartNSTAddedOrReplaced(jobID, sj.getTargetID(), schedTime);
    			}
    		} else {
    			logger.debug("Disregarding Late Start monitor for jobID " + jobID + " since job is not scheduled.");
    		}
    	} catch (Exception e) {
    	    logger.error(
    		    "Error updating existing records for a Late Start Job Monitor "
    			    + "or Late Start Monitor added.", e);
    	}
    }

    /**
     * Called whenever an Agent is modified on a non-queued job that has a Late Start
     * Monitor selected.  This non-queued Late Start Job Monitor
     * needs to be changed to reflect the new agent.
     *
     * The date and scheduled time will not change, only
     * the agent ID value.
     *
     * @param jobID
     * @param oldAgentID
     * @param newAgentID
     */
    @Override
    public void lateStartMonitorAgentChanged(long jobID, long oldAgentID,
	    long newAgentID) {
	logger.debug("Notified of Agent Change on Late Start Monitor.");

	try {

	    int recordsChanged = jobMonitorDM.updateAgentOnLateStart(jobID,
		oldAgentID, newAgentID);
	    logger.debug(recordsChanged
		    + " Late Start Monitor(s) updated with new Agent.");
	} catch (Exception e) {
	    logger.error(
		    "Error updating agent on non-queued Late Start Monitors. ", e);
	}
    }

    /**
     * Called whenever a job with a current scheduled Late Start Monitor
     * has a new NST that replaces the "old" time or the Scheduled Time itself changes.
     *
     * This method will update the monitor record with the new Date & Time,
     * or add it as a new record if no record was updated.
     *
     * @param jobID
     * @param agentID
     * @param oldScheduledTime
     * @param newScheduledTime
     */
    @Override
    public void lateStartNSTUpdated(long jobID, long agentID,
	    Calendar oldScheduledTime, Calendar newScheduledTime) {

	logger.debug("Received notification of NST and/or LST updated for jobID "
		+ jobID
		+ " agentID "
		+ agentID
		+ ".  Old Scheduled Time: "
		+ getDateTimeString(oldScheduledTime.getTimeInMillis())
		+ " New Scheduled Time: "
		+ getDateTimeString(newScheduledTime.getTimeInMillis()));

	int updateResult = 0;

	JobMonitor jmToProcess = null;
	try {
	    // Create a Job Monitor from the information provided.
	    jmToProcess = createJobMonitor(MonitorType.LATESTART, jobID,
		    agentID, newScheduledTime);
	    // Let's try to update it first.
	    updateResult = jobMonitorDM.updateTimes(jobID, agentID,
		    oldScheduledTime.getTimeInMillis(),
		    newScheduledTime.getTimeInMillis(),
		    jmToProcess.getMonitorTime());

	    // When no existing row matches the old scheduled time, a new monitor is inserted, so this
	    // call works as an upsert.
	    if (updateResult == 0) {
		logger.debug("Adding as new record.");
		jobMonitorDM.save(jmToProcess);
	    }

	    notifyMonitorAsNeeded(jmToProcess);
	} catch (Exception e) {
	    logger.error("Error updating existing record for a new scheduled time "
		    + "or Late Start Monitor added.", e);
	}

    }

    /**
     * Called whenever a jobID has the Late Start monitor removed on it.
     *
     * @param jobID
     */
    @Override
    public void lateStartMonitorNotSelected(long jobID) {
	logger.debug("Received notification of late start monitor not selected for jobID "
		+ jobID);
	try {
	    logger.debug("About to delete all Late Start Job Monitors for jobID "
		    + jobID + ".");

		jobMonitorDM.deleteAllLateStartJMs(jobID);

	} catch (Exception e) {
	    logger.error("Error attempting to remove Late Start Job Monitors. ", e);
	}
    }

    /**
     * This method is called whenever a job is held.
     *
     * This method will take a notification of which job and agent
     * that is placed in a hold.  It will then remove the matching
     * record from the Job Monitor.
     *
     * @param jobID
     * @param agentID
     * @param scheduledTime
     */
    @Override
    public void jobIsHeld(int jobID, int agentID, Calendar scheduledTime) {
	logger.debug("Received notification that jobID " + jobID
		+ " for Agent " + agentID + " scheduled to run on "
		+ getDateTimeString(scheduledTime.getTimeInMillis())
		+ " is on hold.");

	deleteJobMonitor(new JobMonitor(0, 0, jobID, agentID,
		MonitorType.LATESTART, null, scheduledTime.getTimeInMillis(), 0));
    }

    /**
     * This method is called whenever a job is ignored.
     *
     * This method will take a notification of which job and agent
     * run is ignored.  It will then remove the matching
     * record from the Job Monitor.
     *
     * @param jobID
     * @param agentID
     * @param scheduledTime
     */
    @Override
    public void jobIgnored(int jobID, int agentID, Calendar scheduledTime) {
	logger.debug("Received notification that jobID " + jobID
		+ " for Agent " + agentID + " scheduled to run on "
		+ getDateTimeString(scheduledTime.getTimeInMillis())
		+ " will be ignored.");

	deleteJobMonitor(new JobMonitor(0, 0, jobID, agentID,
		MonitorType.LATESTART, null, scheduledTime.getTimeInMillis(), 0));
    }

    /**
     * This method is called whenever a job is skipped.
     *
     * This method will take a notification of which job and agent
     * run is skipped.  It will then remove the matching
     * record from the Job Monitor.
     *
     * @param jobID
     * @param agentID
     * @param scheduledTime
     */
    @Override
    public void jobSkipped(int jobID, int agentID, Calendar scheduledTime) {
	logger.debug("Received notification that jobID " + jobID
		+ " for Agent " + agentID + " scheduled to run on "
		+ getDateTimeString(scheduledTime.getTimeInMillis())
		+ " will be skipped.");

	deleteJobMonitor(new JobMonitor(0, 0, jobID, agentID,
		MonitorType.LATESTART, null, scheduledTime.getTimeInMillis(), 0));
    }

    /**
     * This method is called whenever a job is deleted.
     *
     * This method will take a notification of a jobID being deleted
     * then will delete all Job Monitors on this job for all Agents.
     *
     * @param jobID
     */
    @Override
    public void jobDeleted(long jobID) {
	logger.debug("Received notification of jobID " + jobID
		+ " being deleted.");

	try {
		logger.debug("About to delete all loaded Job Monitor records for jobID "
			+ jobID + ".");

		jobMonitorDM.deleteAllJobMonitorsForJobID(jobID);

	} catch (Exception e) {
	    logger.error("Error attempting to remove Job Monitors. ", e);
	}
    }

    /**
     * This method is called whenever Agents are dropped from the
     * Agent Group assigned to a job.
     *
     * The non-queued Late Start Job Monitors of the job for each
     * dropped agent will be deleted.
     *
     * @param jobID
     * @param agentIDs
     */
    @Override
    public void lateStartNSTAgentsDroppedFromAgentGroup(long jobID,
	    ArrayList<Long> agentIDs) {
	logger.debug("Received notification of " + agentIDs.size()
		+ " agent(s) being removed from the Agent Group assigned to jobID "
		+ jobID + ".");

	try {
	    logger
		    .debug("About to delete all loaded Job Monitor records for "
			    + agentIDs.size()
			    + " agent(s) assigned to jobID " + jobID + ".");
	    for (Long a : agentIDs) {
		jobMonitorDM.deleteAllNonQueuedLateStartJMs(jobID, a);
	    }
	} catch (Exception e) {
	    logger.error("Error attempting to remove Job Monitors. ", e);
	}
    }

    /**
     * This method will wake the runner if a new or changed JobMonitor
     * may need to be monitored earlier.
     *
     * The runner is restarted if it is not waiting for a monitor time,
     * or if the given monitor is due before the earliest monitor.
     */
    private void notifyMonitorAsNeeded(JobMonitor jmWrapper) {

	// While the runner sleeps toward a monitor time, it is woken only for a monitor due earlier.
	// When it is not waiting, for example with an empty table, every new monitor wakes it.
	if (jobMonitorRunner.isWaitingForMonitorTime()) {
	    if (jmWrapper.getMonitorTime() < jobMonitorRunner.getEarliestJobMonitor()
			.getMonitorTime()) {
		jobMonitorRunner.restartForNewMonitorTime();
	    }
	} else {
	    jobMonitorRunner.restartForNewMonitorTime();
	}
    }

    private JobMonitor createJobMonitor(MonitorType monitorType,
	    JobHistory jobHistory)
	    throws DataException, ResourceUnavailableException
    {

	Calendar scheduledTime = Calendar.getInstance();
	scheduledTime.setTimeInMillis(jobHistory.getScheduledTime());
	return createJobMonitor(monitorType, jobHistory.getJobID(), jobHistory.getAgentID(),
				scheduledTime, jobHistory.getId(), jobHistory.getJobSuiteHistoryID(), false, null);
    }

    private JobMonitor createJobMonitor(MonitorType monitorType,
	    					JobHistory jobHistory,
	    					boolean disregardForEventIDs)
        throws DataException, ResourceUnavailableException
    {

    	Calendar scheduledTime = Calendar.getInstance();
    	scheduledTime.setTimeInMillis(jobHistory.getScheduledTime());
    	return createJobMonitor(monitorType, jobHistory.getJobID(), jobHistory.getAgentID(),
    				scheduledTime, jobHistory.getId(), jobHistory.getJobSuiteHistoryID(),
    				disregardForEventIDs, null);
    }

    private JobMonitor createJobMonitor(MonitorType monitorType, long jobID,
	    long agentID, Calendar scheduledTime)
	    throws DataException, ResourceUnavailableException
    {

    	return createJobMonitor(monitorType, jobID, agentID, scheduledTime, 0, 0, false, null);
    }

    /**
     * This method simply takes the parameter input and creates
     * a new JobMonitor object.
     *
     * @param monitorType
     *            The type of monitor (UNDERRUN, OVERRUN, LATESTART).
     * @param jobID
     *            The job OID associated with the job.
     * @param agentID
     *            The Agent OID associated with the job.
     * @param scheduledTime
     *            The scheduled time of the job.
     * @param jobHistoryID
     *            The Job History ID if Underruns or Overruns are being created.
     * @param jobSuiteHistoryID
     * 			  The Job Suite History ID.
     * @param disregardForEventIDs
     *            If true, the creation of the monitor is not logged.
     * @param optionalJobMonitorInfo
     *            The job's monitor settings, or null to load them.
     *
     * @return Object containing the newly created JobMonitor.
     */
    private JobMonitor createJobMonitor(MonitorType monitorType, long jobID,
	    long agentID, Calendar scheduledTime, long jobHistoryID, long jobSuiteHistoryID, boolean disregardForEventIDs, ScheduleJobMonitorProxy optionalJobMonitorInfo)
	    throws DataException,
	    ResourceUnavailableException
    {
	JobMonitor newJobMonitor = new JobMonitor(jobHistoryID, jobSuiteHistoryID, jobID, agentID, monitorType,
		scheduledTime.getTimeInMillis());

	// The monitor time starts as a copy of the scheduled time. Calendar fields are mutable, so the
	// caller's Calendar is never changed by the additions below.
	Calendar jobMonitorTime = (Calendar) scheduledTime.clone();
	ScheduleJobMonitorProxy jmProxy;

	if (optionalJobMonitorInfo != null) {
		jmProxy = optionalJobMonitorInfo; // use provided proxy
	} else {
		jmProxy = scheduleJobDM.getScheduleJobMonitorProxy(jobID); // get proxy from database
	}

	// RUN_DURATION is kept as the default, so a monitor type outside the switch still gets a
	// non-null option saved.
	MonitorOption monitorOption = MonitorOption.RUN_DURATION;
	switch (monitorType) {
	case UNDERRUN:
	    monitorOption = MonitorOption.RUN_DURATION;
	    newJobMonitor.setJobStarted(true);
	    // Underrun and overrun times are measured from the job start time set on the new monitor,
	    // not from the scheduled time.
	    jobMonitorTime.setTimeInMillis(newJobMonitor.getJobStartTime());
	    jobMonitorTime.add(Calendar.MINUTE,
		    jmProxy.getUnderrunMinimumMinutes());
	    break;
	case OVERRUN:
	    monitorOption = jmProxy.getOverrunMonitorOption();
	    newJobMonitor.setJobStarted(true);
	    jobMonitorTime.setTimeInMillis(newJobMonitor.getJobStartTime());
	    switch (monitorOption) {
	    // NONE is not valid for an overrun. It is logged and then treated as RUN_DURATION by
	    // falling through into the next case, so the maximum minutes still apply.
	    case NONE:
		monitorOption = MonitorOption.RUN_DURATION;
		logger
			.error("An invalid MonitorOption of "
				+ jmProxy.getOverrunMonitorOption().name()
				+ " was passed for an overrun job monitor."
				+ "  Setting to RUN_DURATION.");
		// "Deliberate Fall Through":
	    case RUN_DURATION:
		jobMonitorTime.add(Calendar.MINUTE, jmProxy
			.getOverrunMaximumMinutes());
		break;
	    case TARGET_TIME:
		int targetTime = jmProxy.getOverrunTargetCompletionTime();
		// Target times are stored as HHMM integers: 1730 gives hour 17 and minute 30, and 945
		// gives hour 9 and minute 45.
		int hour = targetTime / 100;
		int minute = targetTime - (hour * 100);
		// The time zone is set before the hour and minute fields, so the target clock time is read
		// in the job's configured zone rather than the server's.
		jobMonitorTime.setTimeZone(timezone(jmProxy, agentID));
		// Reading a field makes the calendar recompute its date fields in the new zone.
		jobMonitorTime.get(Calendar.DAY_OF_MONTH);
		jobMonitorTime.set(Calendar.HOUR_OF_DAY, hour);
		jobMonitorTime.set(Calendar.MINUTE, minute);
		jobMonitorTime.set(Calendar.SECOND, 0);
		// A target time earlier than the scheduled time is taken to mean the next day. A job
		// scheduled at 23:00 with a target of 0100 gets a monitor time of 01:00 on the following
		// day.
		if (jobMonitorTime.before(scheduledTime)) {
		    jobMonitorTime.add(Calendar.DAY_OF_MONTH, 1);
		}
		break;
	    // For any other option the monitor time stays at the job start time, so the monitor
	    // becomes due as soon as the runner sees it.
	    default:
		logger.error("An invalid MonitorOption of "
			+ jmProxy.getOverrunMonitorOption().name()
			+ " was passed for an overrun job monitor.");
	    }
	    break;
	case LATESTART:
	    monitorOption = jmProxy.getLateStartMonitorOption();
	    switch (monitorOption) {
	    // NONE is not valid for a late start. It falls through into RUN_DURATION, so the monitor
	    // time becomes the scheduled time plus the late start maximum minutes.
	    case NONE:
		monitorOption = MonitorOption.RUN_DURATION;
		logger
			.error("An invalid MonitorOption of "
				+ jmProxy.getLateStartMonitorOption().name()
				+ " was passed for a late start job monitor."
				+ "  Setting to RUN_DURATION.");
		// "Deliberate Fall Through":
	    case RUN_DURATION:
		jobMonitorTime.add(Calendar.MINUTE, jmProxy
			.getLateStartMaximumMinutes());
		break;
	    case TARGET_TIME:
		int targetTime = jmProxy.getLateStartTargetStartTime();
		int hour = targetTime / 100;
		int minute = targetTime - (hour * 100);
		jobMonitorTime.setTimeZone(timezone(jmProxy, agentID));
		jobMonitorTime.get(Calendar.DAY_OF_MONTH);
		jobMonitorTime.set(Calendar.HOUR_OF_DAY, hour);
		jobMonitorTime.set(Calendar.MINUTE, minute);
		jobMonitorTime.set(Calendar.SECOND, 0);
		// This has the same next-day rule as the overrun target time. A late start target of 0600
		// for a run scheduled at 22:00 fires at 06:00 the next morning.
		if (jobMonitorTime.before(scheduledTime)) {
		    jobMonitorTime.add(Calendar.DAY_OF_MONTH, 1);
		    int day = jobMonitorTime.get(Calendar.DAY_OF_MONTH);
		    int month = jobMonitorTime.get(Calendar.MONTH) + 1;
		    String message = "Adding 1 day to the target monitor time.";
		    message += "  Now it is " + month + "/" + day;
		    logger.trace(message);
		}
		break;
	    // For any other option the monitor time stays equal to the scheduled time. When the job
	    // has not started, processJobMonitorEventOccurred later cancels such a monitor.
	    default:
		logger.error("An invalid MonitorOption of "
			+ jmProxy.getLateStartMonitorOption().name()
			+ " was passed for a late start job monitor.");
	    }
	    break;
	default:
	    break;
	}
	newJobMonitor.setMonitorTime(jobMonitorTime.getTimeInMillis());
	newJobMonitor.setMonitorOption(monitorOption);

	// Passing true only silences the creation log message. The monitor itself is built the same
	// way.
	if (!disregardForEventIDs) {
	    logger.debug(getNewMonitorLogString(newJobMonitor, jmProxy.getSkybotJobName()));
	}

	return newJobMonitor;
    }

    /**
     * This method prepares the JobMonitorEvent object, performs its
     * actions and places it in the Queue.
     *
     * @param jobMonitor
     *            The JobMonitor to use for this Job Monitor Event.
     */
    private JobMonitorEvent processJobMonitorEventOccurred(JobMonitor jobMonitor) {
	// First create a default JobMonitor Event object.
	JobMonitorEvent jme = new JobMonitorEvent(jobMonitor);
	ScheduleJobMonitorProxy jmProxy = null;
	AgentGroup agentGroup = null;

	try {
	    jmProxy = scheduleJobDM.getScheduleJobMonitorProxy(jobMonitor
		    .getJobID());
	    
	    jme.setJobType(jmProxy.getJobType());
	    if(jme.getJobType() != JobType.SUITE){
		// Job or Job Suite Member
		String agentGroupName = null;
		if(jmProxy.getTargetType().equals(TargetType.AGENT_GROUP.persistanceCode())){
		    agentGroup = agentGroupDM.get(jmProxy.getTargetID());

		    jme.setAgentGroupOID(jmProxy.getTargetID());
		    jme.setAgentGroupName(agentGroup.getName());

		    // An agent ID of 0 on a group target means any agent in the group, so the group's TBD
		    // agent name is shown.
		    if(jobMonitor.getAgentID() == 0L){
			// This is a monitor on any agent within a group:
			agentGroupName = agentGroup.getName();
			jme.setAgentName(Agent.getTBDInGroupAgentName(agentGroupName));
		    }
		}

		// Update model if a specific Agent ID value was set within the JobMonitor.
		if(jobMonitor.getAgentID() != 0L){
		    jme.setAgentName(agentDM.get(jobMonitor.getAgentID()).getName());
		}        	        	
	    }

	    // If the monitor has neither a Job History ID nor a Job Suite History ID,
	    // the job has not started, so check that the monitor is still valid.
	    if (jobMonitor.getJobHistoryID() == 0L && jobMonitor.getJobSuiteHistoryID() == 0L) {
		if (!jmProxy.isScheduleTypeJob()) {
		    throw new InvalidStateException(
			    "The monitored job is no longer scheduled.");
		} else if (jmProxy.isJobHeld()) {
		    throw new InvalidStateException(
			    "The monitored job is on hold.");
		} else if (jobMonitor.getScheduledTime() == jobMonitor.getMonitorTime()) {
		    throw new InvalidStateException("Scheduled time and monitor time are equal.");
		}
	    }

	    long jobSuiteHistoryID = jobMonitor.getJobSuiteHistoryID();
	    jme.setJobSuiteHistoryID(jobSuiteHistoryID);

	    // Suite details are optional. A failure to load them is only logged, and the event is
	    // still processed.
	    if (jobSuiteHistoryID != 0L){

		JobHistory jobHistory;
		try {
		    jobHistory = jobHistoryDM.get(jobSuiteHistoryID);
		    jme.setJobSuiteMemberJobID(jobHistory.getJobSuiteMemberID());
		    jme.setJobSuiteID(jobHistory.getJobID());
		    if(jme.getJobType() != JobType.SUITE){ // of member job
		    	jme.setJobSuiteName(jobHistory.getJobName());
		    }
		} catch (Exception e) {
		     // Just log it:
		    logger.warn("Error loading job suite information.", e);
		}
	    }

	    // Finally, process the Actions, basically.
	    jme.setRuntimeJobName(jmProxy.getName());

	    setActionsAndActionData(jme, jobMonitor.getMonitorType(), jmProxy);
	    jme.setNotificationListID(getNotificationListID(jobMonitor
		    .getMonitorType(), jmProxy));
	} catch (InvalidStateException ise) {
	    logger.debug(jme.getEventTypeDescription() + " Monitor for JobID "
		    + jobMonitor.getJobID() + " with scheduled time "
		    + getDateTimeString(jobMonitor.getScheduledTime())
		    + " was canceled.  " + ise.getMessage());
	    // Errors occurred while processing the Monitor, so don't
	    // process the jme.
	    return jme;
	} catch (Exception e) {
	    // Errors occurred while processing the Monitor, so don't
	    // process the jme.
	    logger.error(jme.getEventTypeDescription()
		    + " Monitor for Job run number "
		    + jobMonitor.getJobHistoryID() + " was canceled due to errors.", e);
	    return jme;
	}

	// Now actually perform the actions.
	jme.setActions(processJobMonitorEventActions(jme, jobMonitor, jmProxy));
	
	// Post the event into the queue
	postJobMonitorEvent(jme);

	return jme;
    }

    private void setActionsAndActionData(JobMonitorEvent jme, MonitorType mType, ScheduleJobMonitorProxy jmProxy) {

	// Action flags: 256 = end job, 16 = send email, 1 = send SNMP trap.
	int actions = 0;
	String actionData = "";

	boolean actionEnd = false;
	boolean actionEmail = false;
	boolean actionTrap = false;

	switch (mType) {
	case LATESTART:
	    String logMessage = "";
	    // If late start is for a stopped job then there is no reason
	    // to deal with job ending options for a job which has not
	    // and will not ever run.
	    long jobRunID = jme.getJobRunID();
	    // When there is no job history ID the job never ran, so ending it is never requested. Only
	    // email and trap actions can apply.
	    if (jobRunID != 0)
		actionEnd = jmProxy.isLateStartEndJob();

	    logMessage = "Late Start occurred for job " + jmProxy.getSkybotJobName() + "(" + jme.getJobID() + ")"
		    + " scheduled to run on "
		    + getDateTimeString(jme.getScheduledTime());
	    if (jobRunID != 0) {
		logMessage += " with job history ID " + jobRunID;
	    } else {
		logMessage += ".  The job was never submitted.";
	    }
	    logger.debug(logMessage);

	    if (jmProxy.isLateStartSendEmail())
		actionEmail = true;

	    actionTrap = jmProxy.isLateStartSendSNMPTrap();

	    break;
	case UNDERRUN:
	    logMessage = "Underrun occurred for job history ID "
		    + jme.getJobRunID() + " of job " + jmProxy.getSkybotJobName() + "(" + jme.getJobID() + ")" + ".";
	    logger.debug(logMessage);

	    if (jmProxy.isUnderrunSendEmail())
		actionEmail = true;

	    actionTrap = jmProxy.isUnderrunSendSNMPTrap();
	    break;
	case OVERRUN:
	    logMessage = "Overrun occurred for job history ID "
		    + jme.getJobRunID() + " of job " + jmProxy.getSkybotJobName() + "(" + jme.getJobID() + ")" + ".";
	    logger.debug(logMessage);

	    actionEnd = jmProxy.isOverrunEndJob();

	    if (jmProxy.isOverrunSendEmail())
		actionEmail = true;

	    actionTrap = jmProxy.isOverrunSendSNMPTrap();
	    break;
	}

	boolean endAndEmail = false;
	if (actionEnd) {
	    actions = 256;
	    actionData += " Ending Job.";
	}

	if (actionEmail) {
	    if (actionEnd) {
		actions = 272;
		endAndEmail = true;
	    } else {
		actions = 16;
	    }
	    actionData += " Sending email.";
	}

	if (actionTrap) {
	    // Each branch below writes the full combined value rather than adding 1, so the order of
	    // the three flag checks above must be kept.
	    if (endAndEmail) {
		actions = 273;
	    } else if (actionEnd) {
		actions = 257;
	    } else if (actionEmail) {
		actions = 17;
	    } else {
		actions = 1;
	    }
	    actionData += " Sending SNMP Trap.";
	}

	jme.setActions(actions);
	jme.setActionData(actionData);
    }

    private long getNotificationListID(MonitorType mType, ScheduleJobMonitorProxy jmProxy) {

	long notListID = 0L;

	switch (mType) {
	case LATESTART:
	    notListID = jmProxy.getLateStartNotificationListID();
	    break;
	case UNDERRUN:
	    notListID = jmProxy.getUnderrunNotificationListID();
	    break;
	case OVERRUN:
	    notListID = jmProxy.getOverrunNotificationListID();
	    break;
	}

	return notListID;
    }

    /**
     * This method will take a JobMonitor, process it, and return the status
     * according to whether or not the actions were responded to or
     * if it failed to end the job.
     *
     * @param jme
     * @param jobMonitor
     * @param jmProxy
     */
    private int processJobMonitorEventActions(JobMonitorEvent jme, JobMonitor jobMonitor,
	    ScheduleJobMonitorProxy jmProxy) {

	int status = 0;
	boolean endedJob = false;
	boolean sentEmail = false;
	boolean endAndEmail = false;
	boolean sentTrap = false;
	NotificationListDM notificationDM = null;

	String scheduledTime = ScheduleLogger.formatTimeStamp(jme
		.getScheduledTime());
	String objectType = "";

	switch(jme.getJobType()){
	case JOB:
	    objectType = "Job";
	    break;
	case SUITE:
	    objectType = "Job Suite";
	    break;
	case SUITE_MEMBER:
	    objectType = "Job Suite Member";
	    break;
	default:
	    objectType =  "'Undefined Job Type'";	
	}

	String jobRunID = String.valueOf(jme.getJobRunID());
	String jobSuiteHistoryID = String.valueOf(jme.getJobSuiteHistoryID());
	ScheduleLogEntry sle = null;

	// When the log method is called, the parameters injected
	// into the log entry.
	if (jobMonitor.getMonitorType().equals(MonitorType.LATESTART)) {
	    // A run ID of "0" means the late start fired before any job history existed, so the
	    // messages without a runtime are used.
	    if (jobRunID.equals("0")) {
		switch(jme.getJobType()){
		case SUITE:
		    sle =  RosettaMsg.JOB_SUITE_MONITOR_EVENT_OCCURRED_LATE_START_NO_RUNTIME
		    	.newLogEntry(jme.getEventTypeDescription(),
				jme.getRuntimeJobName(),
				jme.getAgentName(),
				scheduledTime,
				jobSuiteHistoryID);
		    break;
		case SUITE_MEMBER:
		    sle =  RosettaMsg.JOB_SUITE_MEMBER_MONITOR_EVENT_OCCURRED_LATE_START_NO_RUNTIME
		    	.newLogEntry(
			    	jme.getEventTypeDescription(),
			    	jme.getRuntimeJobName(),
				jme.getAgentName(), scheduledTime,
				jobSuiteHistoryID);
		    break;
		default:
		    sle =  RosettaMsg.JOB_MONITOR_EVENT_OCCURRED_LATE_START_NO_RUNTIME
			    .newLogEntry(
				    jme.getEventTypeDescription(),
				    jme.getRuntimeJobName(),
				    jme.getAgentName(),
				    scheduledTime,
				    jobSuiteHistoryID);
		}
	    } else {
		switch(jme.getJobType()){
		case SUITE:
		    sle =  RosettaMsg.JOB_SUITE_MONITOR_EVENT_OCCURRED_LATE_START
		    	.newLogEntry(
				jme.getEventTypeDescription(),
				jme.getRuntimeJobName(),
				jobRunID,
				jme.getAgentName(),
				scheduledTime,
				jobSuiteHistoryID);
		    break;
		case SUITE_MEMBER:
		    sle =  RosettaMsg.JOB_SUITE_MEMBER_MONITOR_EVENT_OCCURRED_LATE_START
		    	.newLogEntry(
				jme.getEventTypeDescription(),
				jme.getRuntimeJobName(),
				jobRunID,
				jme.getAgentName(),
				scheduledTime,
				jobSuiteHistoryID);
		    break;
		default:
		    sle =  RosettaMsg.JOB_MONITOR_EVENT_OCCURRED_LATE_START
			    .newLogEntry(
				    jme.getEventTypeDescription(),
				    jme.getRuntimeJobName(),
				    jobRunID,
				    jme.getAgentName(),
				    scheduledTime,
				    jobSuiteHistoryID);
		}
	    }
	} else {
	    switch(jme.getJobType()){
	    case SUITE:
		sle =  RosettaMsg.JOB_SUITE_MONITOR_EVENT_OCCURRED
		    	.newLogEntry(
				jme.getEventTypeDescription(),
				jme.getRuntimeJobName(),
				jobRunID,
				jme.getAgentName(),
				jobSuiteHistoryID);
		break;
	    case SUITE_MEMBER:
		sle =  RosettaMsg.JOB_SUITE_MEMBER_MONITOR_EVENT_OCCURRED
			.newLogEntry(
				jme.getEventTypeDescription(),
				jme.getRuntimeJobName(),
				jobRunID,
				jme.getAgentName(),
				jobSuiteHistoryID);
		break;
	    default:
		sle =  RosettaMsg.JOB_MONITOR_EVENT_OCCURRED
			.newLogEntry(
				jme.getEventTypeDescription(),
				jme.getRuntimeJobName(),
				jobRunID,
				jme.getAgentName(),
				jobSuiteHistoryID);
	    }
	}

	sle.setAgentID(jme.getAgentID());
	sle.setJobID( jme.getJobID());
	sle.setJobHistoryID( jme.getJobRunID()); 

	ScheduleLogger.write(sle);

	// Now process a job end.
	String jobNotEndedMsg = "";
	if (jme.isActionEnd()) {

			logger.debug("About to end " + objectType + " with Job History ID " + jobMonitor.getJobHistoryID());
		try {
			StringBuffer sb = new StringBuffer(objectType + " Monitor");

			// Monitor type: 1 = underrun, 2 = overrun, 3 = late start.
			switch(jobMonitor.getMonitorTypeAsInt()){
			case 1:
				sb.append(" Underrun");
				break;
			case 3:
				sb.append(" Latestart");
				break;
			case 2:
				sb.append(" Overrun");
				break;
			default:
				sb.append(" Unknown type");
			}
			String reason  = sb.toString();

			switch(jme.getJobType()){
			case SUITE:
			    getJobSuiteAM().terminateSuite(jobMonitor.getJobHistoryID(),  JobSuiteStatus.CANCELED, reason, true);
			    break;
			default:
			    getJobTrackerAM().terminateJobViaJobMonitor(jobMonitor.getJobHistoryID(),
				    JobStatusCode.CANCELED,  // Status
				    reason);
			}
			endedJob = true;
		} catch (Exception mle) {
		    if (mle instanceof EndJobException){
		    	if(((EndJobException) mle).getReason().equals(Reason.MISSED_PROCESS_HISTORY)){
		    		logger.debug("Job History ID "
						+ jobRunID
						+ " was created by the missed job process and never actually ran.  " + mle.getMessage());
		    	}else if (((EndJobException) mle).getReason().equals(Reason.MANAGED_STATUS)){
		    		logger.debug("Job Monitor is unable to end the " + objectType + ".  " + mle.getMessage());
	        	}else if (((EndJobException) mle).getReason().equals(Reason.JOB_NOT_ACTIVE)){
			    	logger.debug("Job Monitor is unable to end the " + objectType + " because it is not active.", mle);
			    } else {
			    	logger.warn( "Failed to end job.", mle);
			    	endedJob = true;
			    }  
		    } else {
		    	logger.error("Error terminating " + objectType + " " + jobMonitor.getJobHistoryID() + " via Job Monitor. ", mle);
		    }
		    // if any Job Monitors are still loaded on the terminated  Job History OID,
		    // then remove them:
		    logger.warn("The Job Monitors for JobHistoryID " 
			    + jobMonitor.getJobHistoryID()
			    + " will be removed from the database as a result of an exception. "
			    + " See previous messages.");

		    // On any failure to end the job, every monitor of that job history is removed. A later
		    // enqueue of the same job then finds no record and creates a new one.
		    deleteAllJobMonitors(jobMonitor.getJobHistoryID());
		}
	}

	// Now process the email.
	// Need to create the message text with dynamic variables.
	if (jme.isActionEmail() && jme.getNotificationListID() > 0) {
	    notificationDM = (NotificationListDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.NotificationListDM");
	    String[] tos = null;
	    try {
		tos = notificationDM.get(jme.getNotificationListID()).getListOfUniqueEmails();
	    } catch (Exception e) {
		logger.error("Error retrieving Job Monitor Notification Options.", e);
	    }

	    if (tos != null && tos.length > 0) {
		String text = sle.getMessageText();
		EmailInformation ei = new EmailInformation(text, text);
		try {
		    // Event type: 1 = underrun, 2 = overrun, 3 = late start.
		    switch(jme.getEventType()) {
		    case 1:
			ei.setOverrideSubject(jmProxy.getEmailSubjectUnderrun());
			ei.setOverrideBody(jmProxy.getEmailBodyUnderrun());
			break;
		    case 2:
			ei.setOverrideSubject(jmProxy.getEmailSubjectOverrun());
			ei.setOverrideBody(jmProxy.getEmailBodyOverrun());
			break;
		    case 3:
			ei.setOverrideSubject(jmProxy.getEmailSubjectLatestart());
			ei.setOverrideBody(jmProxy.getEmailBodyLatestart());
			break;
		    default:
		    }
		    ei.replaceJobMonitorVariables(jobMonitor.getMonitorType().toString(),
		    		jme.getAgentName(), jme.getRuntimeJobName(), jobMonitor.getJobHistoryID(), jobMonitor.getScheduledTime());
		} catch (Exception ex) {
		    logger.error("Error preparing Job Monitor email subject/body.", ex);
		}
		sendEmail(tos, ei.getFinalSubject(), ei.getFinalBody());
		// The email is counted as sent once sendEmail is called, even if sending fails, because
		// sendEmail logs its own errors and does not report them.
		sentEmail = true;
	    }
	}

	// Now process the SNMP trap.
	if (jme.isActionTrap()) {
	    EnterpriseSNMPTrap enterpriseSNMPTrap = null;
	    switch(jme.getJobType()){
	    case SUITE:
		JobSuiteMonitorSNMPTrap jsmTrap = new JobSuiteMonitorSNMPTrap(jme.getEventType());
		jsmTrap.setJobSuiteID(jme.getJobID());
		jsmTrap.setJobSuiteName(jme.getRuntimeJobName());
		jsmTrap.setJobSuiteRunID(jme.getJobRunID());
		jsmTrap.setText(sle.getMessageText());
		enterpriseSNMPTrap = jsmTrap;
		break;
	    case SUITE_MEMBER:
	    case JOB:
		JobMonitorSNMPTrap jmTrap = new JobMonitorSNMPTrap(jme.getEventType());
		jmTrap.setJobID(jme.getJobID());
		jmTrap.setJobName(jme.getRuntimeJobName());
		jmTrap.setRunID(jme.getJobRunID());
		jmTrap.setAgentID(jme.getAgentID());
		jmTrap.setAgentName(jme.getAgentName());
		jmTrap.setText(sle.getMessageText());
		enterpriseSNMPTrap = jmTrap;
		break;
	    default:
		// Only jobs, suites and suite members can produce a trap. Any other job type throws here,
		// after the log entry and any email have already been handled.
		throw new IllegalArgumentException("Undefined job type: " + jme.getJobType());
	    }
	    sentTrap = sendSNMPTrap(enterpriseSNMPTrap);
	}

	// Now Determine the status based on the results
	// (256 = ended job, 16 = sent email, 1 = sent SNMP trap).
	if (endedJob) {
	    status = 256;
	}
	if (sentEmail) {
	    if (endedJob) {
		status = 272;
		endAndEmail = true;
	    } else
		status = 16;
	}

	if (sentTrap) {
	    if (endAndEmail) {
		status = 273;
	    } else if (endedJob) {
		status = 257;
	    } else if (sentEmail) {
		status = 17;
	    } else {
		status = 1;
	    }
	}

	return status;
    }

    private JobTrackerAM getJobTrackerAM() {
	if (jobTrackerAM == null) {
	    jobTrackerAM = (JobTrackerAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobTrackerAM");
	}
	return jobTrackerAM;
    }
    
    private JobSuiteAM getJobSuiteAM() {
	if (jobSuiteAM == null) {
		jobSuiteAM = (JobSuiteAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobSuiteAM");
	}
	return jobSuiteAM;
    }

    private boolean sendSNMPTrap(EnterpriseSNMPTrap enterpriseSNMPTrap) {
	logger.debug("Sending a Job Monitor SNMP Trap.");

	try {
	    snmpTrapAM.sendSNMPTrap(enterpriseSNMPTrap);
	    return true;
	} catch (Exception e) {
	    logger.error("Error sending a Job Monitor SNMP Trap.", e);
	    return false;
	}
    }

    private void sendEmail(String[] tos, String subject, String text) {
	logger.debug("Sending a Job Monitor email.");

	try {
	    enterpriseEmailAM.sendMessage(tos, subject, text);
	} catch (Exception e) {
	    logger.error("Error sending a Job Monitor email.", e);
	}
    }

    private JobMonitor getNextJobMonitor() {

	try {
	    return jobMonitorDM.getNext();
	} catch (Exception e) {
	    logger.error("Error getting next Late Start time for the Late Start Job Monitor.", e);
	}
	// On a lookup error an empty late start monitor with time 0 is returned, and the runner treats
	// it the same as having nothing to monitor.
	return new JobMonitor(null, MonitorType.LATESTART, MonitorOption.NONE, 0);
    }

    private int deleteJobMonitor(JobMonitor jm){
    	return deleteJobMonitor(jm, null);
    }

    /**
     * This method deletes a record from the Job Monitor table
     * using the parameter JobMonitor information.
     *
     * @param jm
     * @param skybotJobName the job name for logging, or null
     */
    private int deleteJobMonitor(JobMonitor jm, String skybotJobName) {

    	if (logger.isDebugEnabled()) {
    		String msg = "About to delete " + jm.getMonitorType().name() + " job monitor for job ";
    		if (skybotJobName != null) {
    			msg += skybotJobName + "(" + jm.getJobID() + ")";
    		} else {
    			msg += "ID " + jm.getJobID();
    		}
    		msg += " agentID:" + jm.getAgentID() + " scheduledTime:"
    			+ getDateTimeString(jm.getScheduledTime()) + " jobSuiteHistoryID: " + jm.getJobSuiteHistoryID();
    		logger.debug(msg);
    	}

    	try {
    		return jobMonitorDM.delete(jm);
    	} catch (Exception e) {
    		logger.error("Error deleting a JobMonitor from the table. ", e);
    	}
    	// Errors are reported as 0 rows deleted, which the caller in jobHasStarted takes as "no
    	// match" and may retry with the agent ID.
    	return 0;
    }

    /**
     * This class runs in a separate thread to dequeue
     * JobMonitorEvent objects and save them to the database.
     * When the thread is interrupted while the queue is empty,
     * it shuts down.
     */
    class JobMonitorEventProcessor implements Runnable {

        private boolean readyToShutDown = false;
        private boolean stopRequested = false;

        @Override
        public void run() {

            try {

                logger.debug("The JobMonitorEventProcessor has started.");

                while (!readyToShutDown) {
                    dequeue();
                }

            } catch (Throwable e) {
                logger.warn("The JobMonitorEventProcessor has encountered a severe error."
                                + " No more Job Monitor Events will be "
                                + "processed until the server is restarted.", e);
            } finally {
                logger.debug("The JobMonitorEventProcessor has ended.");
		   processorIsActive = false;
            }
        }

        private void dequeue() {

            JobMonitorEvent jobMonitorEvent = null;

            try {
                if (stopRequested) {
                    jobMonitorEvent = getQueue().poll();
                    readyToShutDown = (jobMonitorEvent == null);
                } else {
                    jobMonitorEvent = getQueue().take();
                }
            } catch (InterruptedException ie) {
                logger.debug("The JobMonitorEventProcessor was interrupted.");
                stopRequested = true;
                // An interrupt stops the processor only once the queue is drained. Events still
                // queued keep being saved first.
                if (getQueue().isEmpty()) {
                    readyToShutDown = true;
                }
            }

            // A null event means take was interrupted, so nothing is saved on this pass.
            if (jobMonitorEvent == null) {
                // shutdown probably called, or an interrupt occurred
                return;
            }

            try {
                jobMonitorEventsDM.save(jobMonitorEvent, null);
            } catch (Exception e) {
                logger.error("Failed to post JobMonitorEvent for JobHistoryID "
                        + jobMonitorEvent.getJobRunID() + " to the database.", e);
            }
        }
    }

    /**
     * This class is responsible for monitoring existing JobMonitor events,
     * and processing new and old entries.
     * It runs in its own thread, waiting for the earliest monitor time
     * and processing the monitor when that time is reached.
     */
    class JobMonitorRunner implements Runnable {

        private Object mainWaitObject = new Object();
        private boolean receivedNewMonitorTime = false;
        private JobMonitor earliestJM;
        private boolean waitingForMonitorTime = false;
        private boolean shutdown = false;


        /**
         * Waits for each monitor time and processes the monitor.
         */
        @Override
        public void run() {

            logger.debug("JobMonitorRunner is about to start.");

		  try {
			// Wait until the missed jobs process has completed,
			// checking again every 5 seconds.
			while (!isMissedJobsProcessComplete()) {
				logger.debug("Waiting for missed jobs to be processed before starting.");

			   synchronized (waitOnMissedJobsProcess) {
				   try{
				       waitOnMissedJobsProcess.wait(5000);

				   } catch (InterruptedException ie) { }
			   }
			}

			logger.debug("After waiting for missed jobs to be processed.");

			// Each pass re-reads the earliest monitor from the database while holding
			// mainWaitObject. Callers adding late start monitors use the same lock, so a monitor
			// is not picked up while it is being created.
			while (!shutdown) {
			    synchronized (mainWaitObject) {
					// Retrieve the next monitor and set the earliest monitor.
				earliestJM = getNextJobMonitor();
		
				try {
				    // A wait time of 0 means wait with no time limit, which is used when no
				    // monitors exist. A due or past monitor throws before the wait and is
				    // processed at once.
				    mainWaitObject.wait(getNewWaitTime());
				    logger.debug("Job Monitor is waking up...");
				} catch (InterruptedException ie) {
				    logger.debug("The job Monitor was interrupted.");
				} catch (NowOrPastException nope) {
				    logger.debug("The Job Monitor monitor time is in the past or now...");			
				}
				waitingForMonitorTime = false;
		
				if (shutdown) {
				    // Exit the main loop.
								
				} else if (receivedNewMonitorTime) {
				    // A new monitor time arrived; select the earliest monitor again.
				    receivedNewMonitorTime = false;					
				} else {
				    // Process the "now" event.
				    earliestJM = getNextJobMonitor();
								
				    // A monitor time of 0 marks the empty placeholder returned when there are no
				    // monitors or the lookup fails.
				    if (earliestJM.getMonitorTime() != 0) {
					// If it is in the future (may have been updated), then wait again.
					if (earliestJM.getMonitorTime() > System.currentTimeMillis()) {
					    continue;
	
					} else {
					    // The "current time" event has happened.
					    boolean endJob = false;
					    JobMonitorEvent jme;
					    switch (earliestJM.getMonitorType()) {
					    // An underrun that is still open at its monitor time means the job ran
					    // longer than the minimum, so the monitor is only deleted. Underrun events
					    // come from jobHasCompleted instead.
					    case UNDERRUN:
						logger.debug(earliestJM.getMonitorType().name()
							+ " job monitor for jobHistoryID:"
							+ earliestJM.getJobHistoryID()
							+ " will be removed since job is still running.");
	
						break;
					    case OVERRUN:
						logger.debug("About to process OVERRUN on "
							+ "jobHistoryID "
							+ earliestJM.getJobHistoryID());
						jme = processJobMonitorEventOccurred(earliestJM);
						endJob = jme.isActionEnd();
						break;
					    case LATESTART:
						logger.debug("About to process LATESTART on "
							+ "jobID "
							+ earliestJM.getJobID()
							+ " AgentID:"
							+ earliestJM.getAgentID()
							+ " ScheduledTime:"
							+ getDateTimeString(earliestJM
								.getScheduledTime()));
						jme = processJobMonitorEventOccurred(earliestJM);
						endJob = jme.isActionEnd();
						break;
					    default:
						logger.error("Invalid MonitorType of "
							+ earliestJM
								.getMonitorType()
								.name()
							+ " inside Job Monitor Runner.");
					    }
					    // When the event ends the job, the monitor is kept here and is cleared by
					    // the job completion or termination path.
					    if (!endJob) {
						deleteJobMonitor(earliestJM);
					    }
	
					} // end if time is now else
				    } // end if monitor time is valid
				} // end else normal processing
			    } // end synch block
			} // end while
	        } // end try
	        catch (Throwable t) {
	        	logger.warn("Job Monitor Runner ended in error.", t);
	        }
			logger.debug("JobMonitorRunner has ended.");
			runnerIsActive = false;
	        
        }

        private long getNewWaitTime() throws NowOrPastException {

		if (earliestJM.getMonitorTime() == 0) {
		    waitingForMonitorTime = false;
		    logger.debug("The Monitor currently has no jobs to monitor.");
		    return 0;
		}
	
		if (logger.isDebugEnabled()) {
		    postMonitorWaitMessage();
		}

	    long now = System.currentTimeMillis();
	    if (earliestJM.getMonitorTime() <= now) {

		throw new NowOrPastException();

	    } else {

		waitingForMonitorTime = true;
		long waitTime = earliestJM.getMonitorTime() - now;
				
		// Waits under one second are padded by 500 ms, so rounding cannot wake the runner early.
		// For example, 300 ms becomes 800 ms, which rounds to 1000 ms.
		if (waitTime < 1000) {
		    waitTime = waitTime + 500;
		}
		waitTime = roundToNearestSecond(waitTime);								
		return waitTime;
	    }
	}

        private void postMonitorWaitMessage() {
        	String logString = "Monitor will now wait until "
        		+ getDateTimeString(earliestJM.getMonitorTime())
        		+ " for ";

        	String aOrAn = "an";

        	if (earliestJM.getMonitorType().equals(MonitorType.LATESTART)) {
        		aOrAn = "a";
        	}
        	logString += aOrAn + " "
                + earliestJM.getMonitorType().name()
                + " on the jobID " + earliestJM.getJobID()
                + " scheduled to run on agentID "
                + earliestJM.getAgentID()
                + " on " + getDateTimeString(earliestJM.getScheduledTime())
                + " for Job History ID "
                + earliestJM.getJobHistoryID()
                + " for Job Suite History ID "
                + earliestJM.getJobSuiteHistoryID();
                logger.debug(logString);
        }

        /**
         * This function rounds a duration in milliseconds to the nearest
         * second.  It is used for Job Monitor time only.
         *
         * @param milliseconds
         *
         * @return the rounded milliseconds
         */
        private long roundToNearestSecond(long milliseconds) {

        	milliseconds += 500;

        	milliseconds /= 1000;

        	milliseconds *= 1000;

        	return milliseconds;

        }

        private void restartForNewMonitorTime() {

	    synchronized (mainWaitObject) {
		receivedNewMonitorTime = true;
		mainWaitObject.notify();
	    }

        }

        /**
         * If a JobHistory has been created for a job with a Late Start
         * Job Monitor, then this method will check to see
         * if a Late Start Monitor record already exists.
         * If there is one then whatever needs done will be done,
         * otherwise a new entry will be created and will be monitored
         * immediately if needed.
         *
         * NOTE This method uses the mainWaitObject to synchronize because otherwise
         * it is possible for a Late Start Monitor to be created while it is
         * currently already running.
         *
         * @param job
         */
        private void lateStartJobEnqueued(JobHistory job) throws EndJobException,
		DataException, ResourceUnavailableException {

	    synchronized (mainWaitObject) {
		JobMonitor jm = null;
		JobMonitorEvent jme = null;
		boolean madeEntry = false;

		// Attach the Job History ID to an existing
		// Late Start Job Monitor record, if there is one.
		jm = jobMonitorDM.addJobHistoryID(job);

		if (jm != null) {
		    logger.debug("The Job Monitor record for jobID: "
			    + job.getJobID() + ", agentID: "
			    + job.getAgentID() + ", and scheduledTime: "
			    + getDateTimeString(job.getScheduledTime())
			    + " was updated with Job History ID: "
			    + job.getId());			
		}

		// Suite member runs only attach their history ID to an existing record. Their monitors are
		// created when the suite starts.
		if (job.isJobSuiteMember()) {
		    logger.debug("Bypassing late start monitor definition "
			    + "for suite member run history id: "
			    + job.getId());
		    return;
		}

		// If a Job Monitor record does not exist then
		// a new one needs to be created.
		//
		// This may occur if the Job Monitor record was created and deleted as a result
		// of an exception thrown in the processJobMonitorEventActions method, processing
		// a Job Monitor.
		if (jm == null) {
		    if (!job.isManuallyStarted()) {
		    	logger.debug("No Late Start Job Monitor record found "
				+ "for jobHistoryID: " + job.getId()
				+ ".  Creating new record.");
		    }
		    madeEntry = true;
		    jm = createJobMonitor(MonitorType.LATESTART, job);
		}

		long monTime = jm.getMonitorTime();

		// If the monitor time has already been reached, handle it now.
		if (monTime <= System.currentTimeMillis()) {
		    if (job.isManuallyStarted()) {
			logger.debug("Disregarding Late Start Monitor for jobHistoryID "
				+ job.getId()
				+ " since job is now being started "
				+ "manually after the Late Start Time of "
				+ getDateTimeString(monTime));
			return;
		    } else if (job.getMissedCode() != JobMissedCode.NOT_MISSED) {
			logger.debug("Disregarding Late Start Monitor for jobHistoryID "
				+ job.getId()
				+ " since job was missed and is now being started "
				+ "after the Late Start Time of "
				+ getDateTimeString(monTime));
			return;
		    } else {
			// Let's process the monitor event now.

			jme = processJobMonitorEventOccurred(jm);

			// Throwing EndJobException tells the caller that the run should not proceed.
			if (jme.isActionEnd()) {
			    throw new EndJobException(
				    "Job to be ended by "
					    + "Late Start Job Monitor.");
			}
		    }
		} else if (madeEntry) {
		    	// Otherwise, just create it as would normally be done.
				jobMonitorDM.save(jm);
		    	notifyMonitorAsNeeded(jm);
		}
	    }

        }

        private JobMonitor getEarliestJobMonitor() {

            synchronized (mainWaitObject) {
                return earliestJM;
            }
        }

        private boolean isWaitingForMonitorTime() {

            synchronized (mainWaitObject) {
                return waitingForMonitorTime;
            }

        }

        class NowOrPastException extends Exception {

        }
    }
    
    @Override
    public void setMissedJobsProcessComplete(boolean b) {

    	// The flag is set before the notify, so the runner sees the flag on its next check after
    	// waking.
    	missedJobsProcessComplete  = b;
    	
    	synchronized (waitOnMissedJobsProcess) {
    		waitOnMissedJobsProcess.notify();
 
    	}
    }
    
    private boolean isMissedJobsProcessComplete() {
    	return missedJobsProcessComplete;
	}
    
    
    @Override
    public void suiteStarted(JobHistory job) {
    	logger.debug("Processing Job Monitor - Suite Started for Job Suite "
			+ job.getJobName() + " with history ID " + job.getId());
 			try {
 			ScheduleJobMonitorProxy[] suiteMemberProxies = scheduleJobDM.getSuiteMembersWithLateStartMonitors(job.getJobID());

 			logger.debug("Job Monitor - Suite Started processing "
				+ suiteMemberProxies.length
				+ " members with late start options for suite ID "
				+ job.getJobID() + "...");

 			// Suite member late start monitors are based on the suite's own scheduled time and
 			// carry the suite history ID.
 			Calendar monitorTime = Calendar.getInstance();
 			monitorTime.setTimeInMillis(job.getScheduledTime());

 	for (int i = 0; i < suiteMemberProxies.length; i++) {
 	    ScheduleJobMonitorProxy suiteMemberProxy = suiteMemberProxies[i];
 	    logger.debug("Defining late start monitor for suite member: " + suiteMemberProxy.getName());
 	    if (suiteMemberProxy.getTargetType().equalsIgnoreCase(ScheduleInfo.TargetType.AGENT_GROUP.persistanceCode())) {
 	    	AgentGroupProxy agp;
 	    	long groupID = suiteMemberProxy.getTargetID();
 			agp = agentGroupDM.getProxy(groupID);
 			// The single ID 0 stands for the group's TBD agent. It is used as is for
 			// preferred-agent and utilization-balanced groups.
 			long[] allAgentIDsInGroup = { 0 };
 			// If the group type is PREFERRED AGENT or UTILIZATION BALANCED, then
 			// we will not select all agents in the group, just the TBD agent.
 			if (agp.getAgentGroupType() == AgentGroupType.PREFERRED_AGENT
 				|| agp.getAgentGroupType() == AgentGroupType.UTILIZATION_BALANCED) {
 			    logger.debug("Processing Late Start records for TBD agent in the Agent Group "
 				    + groupID + " with type " + agp.getAgentGroupType() + ".");
 			} else {
			    // Load up the total NST list for all agents within this
			    // group just for this job.
			    logger.debug("Processing Late Start records for all Agents in the Agent Group "
				    + groupID + ".");
			    allAgentIDsInGroup = agentGroupDM.getAgentsIDsInGroup(groupID, null);
			}
 			for (int j = 0; j < allAgentIDsInGroup.length; j++) {
 			    saveLateStartJobMonitor(allAgentIDsInGroup[j], suiteMemberProxy, job, monitorTime);
 			}
 	    } else {
 	    	saveLateStartJobMonitor(suiteMemberProxy.getTargetID(), suiteMemberProxy, job, monitorTime);
 	    }	
 	}
 	logger.debug("Job Monitor - Suite Started processing has completed!");
 	
 	
		} catch (Exception e) {
				    logger.error("Error defining late start monitors for suite members of job suite "
					+ job.getJobName()
					+ " for run history ID "
					+ job.getId(), e);
 	 	 	}
 			
    }
    
    
    
    
    private void saveLateStartJobMonitor(long agentID, ScheduleJobMonitorProxy suiteMemberProxy, JobHistory job, Calendar monitorTime)
	    throws ResourceUnavailableException, DataException {
    	JobMonitor monitor = createJobMonitor(
    		MonitorType.LATESTART, // Monitor type 
    		suiteMemberProxy.getSkybotJobNumber(), // Job ID
    		agentID, // Agent ID
    		monitorTime, // Scheduled time of the suite
    		0, // Job History ID
    		job.getId(), // Job Suite History ID
    		false, // log the new monitor
    		suiteMemberProxy);
    	jobMonitorDM.save(monitor);
    	notifyMonitorAsNeeded(monitor);
    }
    
    
    private TimeZone timezone(ScheduleJobMonitorProxy jmProxy, long agentID) {
	// Determine time zone of the monitored job, suite or suite member.
	TimeZone monitorTimeZone = null;
	String jobOrSuiteName = jmProxy.getName();
	String errorMsg;
	TimeZoneType timeType = jmProxy.getTimezoneType();
	switch(timeType) {
	case SERVER:
	    monitorTimeZone = serverTimeZone();
	    break;
	    case AGENT:
		long agentId = agentID;
		monitorTimeZone = timezone(agentTimezoneID(agentId), jobOrSuiteName);
		break;
		    case JOB:
			String monitorTimezoneID = jmProxy.getJobTimezone();

			// A null or empty job time zone falls back to the server zone, and the fallback is
			// logged.
			if (monitorTimezoneID == null || monitorTimezoneID.isEmpty())
			{
			    monitorTimeZone = serverTimeZone();
			    errorMsg = MessageUtil.formatMsg("The job-specific time zone ID for job/suite {0}" +
				    				 " is missing. The server time zone ID {1} will be used instead.",
				    new Object[]{jobOrSuiteName, monitorTimeZone.getID()});
			    
			    logger.error(errorMsg);
			    
			}
			else
			{
			    monitorTimeZone = timezone(monitorTimezoneID, jobOrSuiteName);
			}

		        break;
		    default:
			throw new IllegalStateException(MessageUtil.formatMsg("Program error: Timezone Type {0} is not supported by this method.",
								     new Object[]{timeType}));
		}	        
		return monitorTimeZone;

	    }

	    private TimeZone timezone(String tzID, String name)
	    {
		TimeZone tz = null;
		try
		{
		    // An unrecognised ID returns null here, and then falls back to the server zone.
		    tz = ZoneInfo.getTimeZone(tzID);
		    if (tz == null)
		    {
			// The time zone ID is not recognized.
			// The server time zone ID will be used instead.

			tz = serverTimeZone();
			String systemTZID = tz.getID();
			String errorMsg = MessageUtil.formatMsg("The time zone ID {0}, for job/suite {1} is unrecognized. The server time zone {2} will be used instead.",
								new Object[]{tzID, name, systemTZID});
			logger.error(errorMsg);
		    }
		}	
		catch (Exception exception) 
		{
		    // An exception occurred. The server time zone ID will be used instead.

		    tz = serverTimeZone();
		    String systemTZID = tz.getID();

		    String errorMsg = MessageUtil.formatMsg("An error occurred while trying to convert the time zone ID {0}, for job/suite {1}, to a TimeZone object. The server time zone ({2}) will be used instead.",
			    				       new Object[]{tzID, name, systemTZID});

		    logger.error(errorMsg, exception);
		}
				
		return tz;
	    }

	    /**
	     * Returns the current server time zone.
	     * @return TimeZone object representing the server time zone
	     */
	    private TimeZone serverTimeZone()
	    {
	        return TimeZone.getDefault();
	    }

	    /**
	     * Obtains the time zone identifier that is associated with a specified agent.
	     * If an exception occurs while retrieving the time zone ID, the server's time
	     * zone ID will be returned instead.
	     * 
	     * @param agentID - the ID of the agent for which the time zone is desired
	     * @return a string representing the time zone ID
	     */
	    private String agentTimezoneID(long agentID)
	    {
		String agentTimeZoneID = null;

		try
		{
		    agentTimeZoneID = agentDM.get(agentID).getTimeZone();	    
		}
		catch (Exception ex)
		{
		    // If the agent cannot be loaded, the server zone ID is used instead. A null zone
		    // stored on the agent is passed on unchanged.
		    agentTimeZoneID = serverTimeZone().getID();
		    String errorMsg = MessageUtil.formatMsg("Unable to retrieve the time zone ID for the agent with ID {0}. The ID of the server time zone ({1}) will" +
			    				    " be used instead.", new Object[]{agentID, agentTimeZoneID});
		    
		    logger.error(errorMsg, ex);
		    
		}
				
		return agentTimeZoneID;
	    }
	    
	    @Override
	    public void suiteEnded(JobHistory job) {
		    	
	    	logger.debug("Processing Job Monitor - Suite Ended for Job Suite " + job.getJobName()
				+ " with history ID " + job.getId());
			try {
				// When a suite ends, every monitor tied to that suite run is removed.
				jobMonitorDM.deleteAllSuiteInstanceMonitors(job.getId());
			} catch (Exception e) {
			    logger.error("Error removing job monitors for job suite "
				    + job.getJobName() + " with history ID " + job.getId(), e);
			}
    }
}

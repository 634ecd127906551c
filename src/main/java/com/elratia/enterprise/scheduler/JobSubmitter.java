package com.elratia.enterprise.scheduler;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.NotSavedException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.AgentGroupAgent;
import com.elratia.enterprise.core.busobj.EndJobException;
import com.elratia.enterprise.core.busobj.JobEndedReasonCode;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.JobInitCode;
import com.elratia.enterprise.core.busobj.JobMissedCode;
import com.elratia.enterprise.core.busobj.JobStatusCode;
import com.elratia.enterprise.core.busobj.JobType;
import com.elratia.enterprise.core.busobj.MissedJobsAccountant;
import com.elratia.enterprise.core.busobj.sap.SAPInterceptedJob;
import com.elratia.enterprise.core.dm.AgentDM;
import com.elratia.enterprise.core.dm.AgentGroupDM;
import com.elratia.enterprise.core.dm.ForecastAM;
import com.elratia.enterprise.core.dm.JobHistoryDM;
import com.elratia.enterprise.core.dm.JobMonitorManagerAM;
import com.elratia.enterprise.core.dm.JobStartEndRollupDM;
import com.elratia.enterprise.core.dm.JobStatusCountRollupDM;
import com.elratia.enterprise.core.dm.JobSuiteAM;
import com.elratia.enterprise.core.dm.JobTrackerAM;
import com.elratia.enterprise.core.dm.ScheduleJobDM;
import com.elratia.enterprise.core.dm.sap.SAPInterceptedJobsDM;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.scheduler.ActivityMatcherAM;
import com.elratia.enterprise.core.scheduler.JobHoldFlag;
import com.elratia.enterprise.core.scheduler.JobInfo;
import com.elratia.enterprise.core.scheduler.JobSuiteDM;
import com.elratia.enterprise.core.scheduler.JobSuiteStatus;
import com.elratia.enterprise.core.scheduler.MissedJobAction;
import com.elratia.enterprise.core.scheduler.MovedNST;
import com.elratia.enterprise.core.scheduler.PrereqDM;
import com.elratia.enterprise.core.scheduler.ScheduleInfo;
import com.elratia.enterprise.core.scheduler.ScheduleJobProxy;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.log4j.Logger;

import sun.util.calendar.ZoneInfo;

public class JobSubmitter {

  private static final Logger logger = Logger.getLogger(JobSubmitter.class);
  private ScheduleJobDM scheduleJobDM;
  private JobMonitorManagerAM jobMonitorManagerAM;
  private ActivityMatcherAM activityMatcherAM;
  private JobStartEndRollupDM jobStartEndRollupDM;
  private AgentDM agentDM;
  private AgentGroupDM agentGroupDM;
  private PrereqDM prereqDM;
  private JobSuiteAM jobSuiteAM;
  private JobSuiteDM jobSuiteDM;
  private JobStatusCountRollupDM jobStatusCountRollupDM;
  private SAPInterceptedJobsDM sapInterceptedJobsDM;

  public JobSubmitter(ScheduleJobDM scheduleJobDM) {
    ValidationHelper.checkForNull("ScheduleJobDM", scheduleJobDM);
    this.scheduleJobDM = scheduleJobDM;
    init();
  }

  private void init() {
    // This one manager is fetched with getManager, while all the others use getManagerOrFail.
    jobMonitorManagerAM = (JobMonitorManagerAM) ManagerRegistry.getManager("ENTERPRISE.JobMonitorManagerAM");
    activityMatcherAM = (ActivityMatcherAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.ActivityMatcherAM");
    jobStartEndRollupDM = (JobStartEndRollupDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobStartEndRollupDM");
    jobStatusCountRollupDM = (JobStatusCountRollupDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobStatusCountRollupDM");
    agentDM = (AgentDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentDM");
    agentGroupDM = (AgentGroupDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentGroupDM");
    prereqDM = (PrereqDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.PrereqDM");
    jobSuiteAM = (JobSuiteAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobSuiteAM");
    jobSuiteDM = (JobSuiteDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobSuiteDM");
  }

  public boolean submit(int jobID, int agentID, JobInfo jobInfo, Date serverStartTime, JobInitCode initCode, String initiationData,
      boolean missed, ScheduleJobProxy scheduledJobProxy) {

    // The nominal start time is the server start time, so the run is recorded as scheduled at the
    // moment it was started.
    Calendar now = Calendar.getInstance();
    now.setTimeInMillis(serverStartTime.getTime());

    return submitJobOrSuite(jobID, agentID, jobInfo, serverStartTime, now, initCode, initiationData, missed, scheduledJobProxy);
  }

  public boolean submit(int jobID, int agentID, JobInfo jobInfo, Date serverStartTime, Calendar nominalStartTime, JobInitCode initCode,
      String initiationData, boolean missed, ScheduleJobProxy scheduledJobProxy) {

    return submitJobOrSuite(jobID, agentID, jobInfo, serverStartTime, nominalStartTime, initCode, initiationData, missed, scheduledJobProxy);
  }

  /**
   * Suites are started as a whole by the suite manager. Plain jobs get a history row and go to the
   * job tracker. In both paths the hold and skip checks run first, and true means the run was
   * started.
   */
  private boolean submitJobOrSuite(int jobID, int agentID, JobInfo jobInfo, Date serverStartTime, Calendar nominalStartTime, JobInitCode initCode,
      String initiationData, boolean missed, ScheduleJobProxy scheduledJobProxy) {

    // Suite hold and skip rules differ from job rules; for example, a user request or a restart
    // bypasses them, see isSuiteHeldOrSkipped.
    if (scheduledJobProxy.getJobType() == JobType.SUITE) {
      logger.debug(MessageUtil.formatMsg("Starting suite {0}.", new Object[] { jobInfo.getJobNameOrID() }));

      if (isSuiteHeldOrSkipped(jobID, agentID, jobInfo, serverStartTime, nominalStartTime, initCode, initiationData, missed, scheduledJobProxy))
        return false;

      return jobSuiteAM.startSuite(jobID, jobInfo.getJobName(), serverStartTime, nominalStartTime, initCode, initiationData, missed,
          scheduledJobProxy.getJobParameters());
    }

    logger.debug(
        MessageUtil.formatMsg("Submitting job {0} on agent {1}.", new Object[] { jobInfo.getJobNameOrID(), jobInfo.getAgentNameOrID() }));

    if (isJobHeldOrSkipped(jobID, agentID, jobInfo, serverStartTime, nominalStartTime, initCode, initiationData, missed, scheduledJobProxy))
      return false;

    return submitJob(jobID, agentID, jobInfo, serverStartTime, nominalStartTime, initCode, initiationData, missed, scheduledJobProxy);
  }

  /**
   * This writes a new history row for the run and hands it to the job tracker. It returns false
   * only when the tracker never appeared, the wait was interrupted, or the row could not be saved.
   */
  private boolean submitJob(int jobID, int agentID, JobInfo jobInfo, Date serverStartTime, Calendar nominalStartTime, JobInitCode initCode,
      String initiationData, boolean missed, ScheduleJobProxy scheduledJobProxy) {

    JobTrackerAM jobTracker = null;

    long startTimer = System.currentTimeMillis();
    // The job tracker is polled for up to 180000 ms (3 minutes), sleeping 5000 ms between tries,
    // so there are about 36 lookups before the job is given up.
    long time2Wait = 180000;
    long timerExpiry = startTimer + time2Wait;

    // The job tracker may not be registered yet while the server is starting. Its absence shows up
    // as a NullPointerException from the registry lookup, which is why that exception is caught
    // below.
    while (jobTracker == null && System.currentTimeMillis() < timerExpiry) {
      try {
        jobTracker = (JobTrackerAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobTrackerAM");
      } catch (NullPointerException e) {
        // Expected
        logger.debug("The Job Tracker is not available yet.");
      }

      if (jobTracker == null) {
        // Sleep for a few seconds
        try {
          Thread.sleep(5000);
        } catch (InterruptedException e) {
          // An interrupt ends the wait at once and the run is not submitted. No history row has
          // been written at this point.
          logger.debug("Interrupted: The Job Tracker is not available yet, job " + jobID + " will be skipped...");
          return false;
        }
      }
    }

    // The wait timed out. Nothing has been saved, so returning false leaves no trace of this run.
    if (jobTracker == null) {
      logger.debug("The Job Tracker is not available yet, job will be skipped...");
      return false;
    }

    JobHistory jobHistory = new JobHistory();
    jobHistory.setJobID(jobID);
    jobHistory.setJobName(jobInfo.getJobName());
    jobHistory.setAgentID(agentID);
    jobHistory.setAgentName(jobInfo.getAgentName());
    jobHistory.setAgentGroupID(jobInfo.getAgentGroupID());
    jobHistory.setAgentGroupName(jobInfo.getAgentGroupName());
    // The history fields are filled before save so the saved row carries them. Only the agent
    // environment type is set after save, and it goes only on the copy passed to the tracker.
    jobHistory.setServerInitiatedTime(serverStartTime.getTime());
    jobHistory.setJobQueueID(scheduledJobProxy.getJobQueueID());
    jobHistory.setJobQueueName(scheduledJobProxy.getJobQueueName());

    if (missed)
      jobHistory.setMissedCode(JobMissedCode.MISSED);

    JobHistoryDM jobHistoryDM = (JobHistoryDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobHistoryDM");
    try {
      // A time zone lookup failure is logged but does not stop the submit. The row is then saved
      // without those values.
      jobHistoryDM.setTimezoneValues(jobHistory, agentID, jobID, scheduledJobProxy, null);
    } catch (DataException e) {
      logger.error("Error setting timezone values.", e);
    } catch (ResourceUnavailableException e) {
      logger.error("Error setting timezone values.", e);
    }

    if (initiationData != null)
      jobHistory.setInitiationData(initiationData);

    // A null nominal start time means an unscheduled run, so the server start time becomes the
    // scheduled time.
    if (nominalStartTime != null) {
      jobHistory.setScheduledTime(nominalStartTime.getTimeInMillis());
      // A moved nominal start time keeps its original yyyyMMddHHmm value so the history can show
      // where the run was moved from.
      if (nominalStartTime instanceof MovedNST)
        jobHistory.setMovedFromScheduledDateTime(((MovedNST) nominalStartTime).getOriginalDateTimeYYYYMMDDHHMM());
    } else {
      jobHistory.setScheduledTime(serverStartTime.getTime());
    }

    jobHistory.setInitiationCode(initCode);
    jobHistory.setJobPriority(scheduledJobProxy.getDefaultPriority());

    jobHistory.setJobParameters(scheduledJobProxy.getJobParameters());

    // Calculate the estimated run duration and populate
    ForecastAM forecastAM = (ForecastAM) ManagerRegistry.getManagerStartsWith("ENTERPRISE.ForecastAM");
    jobHistory.setEstimatedRuntime(forecastAM.runDuration(jobHistory.getJobID(), jobHistory.getAgentID()));

    try {
      // The saved instance replaces the local one because the tracker, the activity matcher and
      // the log entry all need the id assigned on save.
      jobHistory = jobHistoryDM.save(jobHistory);
    } catch (Exception e) {
      logger.error("Job Submitter was unable to save new job history info", e);
      return false;
    }

    // Set after save, so this value reaches the job tracker but is not part of the row written by
    // the save above.
    jobHistory.setAgentEnvironmentType(scheduledJobProxy.getAgentEnvironmentType());

    // Notify the JTAM
    try {
      jobTracker.submitJob(jobHistory);
    } catch (Exception e) {
      logger.error("JTAM Submit failed.", e);
      // The job history is saved, so the job still counts as submitted.
      return true;
    }

    // Notify the Activity Matcher
    activityMatcherAM.jobSubmitted(jobID, JobType.JOB, agentID, jobHistory.getId(), initCode, jobHistory.getScheduledTime());

    // Log an info message
    ScheduleLogEntry entry = null;

    String jobHistoryIDStr = String.valueOf(jobHistory.getId());
    // Scheduled runs use the message that also shows the nominal time. Other runs use the shorter
    // SUBMITTED_JOB argument list.
    if (nominalStartTime != null) {
      String[] args = { jobHistory.getJobName(), initCode.toString(), ScheduleLogger.formatTimeStamp(nominalStartTime), jobHistory.getAgentName(), ScheduleLogger.formatTimeStamp(serverStartTime), jobHistoryIDStr };
      entry = RosettaMsg.SUBMITTED_SCHEDULED_JOB.newLogEntry(args, jobHistory.getAgentID(), jobHistory.getJobID(), jobHistory.getId());
    } else {
      String[] args = { jobHistory.getJobName(), initCode.toString(), jobHistory.getAgentName(), ScheduleLogger.formatTimeStamp(serverStartTime), jobHistoryIDStr };
      entry = RosettaMsg.SUBMITTED_JOB.newLogEntry(args, jobHistory.getAgentID(), jobHistory.getJobID(), jobHistory.getId());
    }

    logger.info(entry.getMessageText());
    ScheduleLogger.write(entry);

    return true;
  }

  /**
   * This runs an SAP intercepted job through the same hold, skip and submit steps as a normal job.
   * The outcome is recorded on the intercepted job record rather than returned.
   */
  public void submitSAPIntercept(SAPInterceptedJob interceptedJob, int jobID, int agentID, JobInfo jobInfo, Date serverStartTime,
      Calendar nominalStartTime, JobInitCode initCode, String initiationData, boolean missed) {

    if (logger.isDebugEnabled())
      logger.debug("Submitting job " + jobInfo.getJobNameOrID() + " on agent " + jobInfo.getAgentNameOrID() + " to run an SAP intercepted job.");

    /*
     * Check to see if we should still run this job or skip it.
     */

    ScheduleJobProxy scheduledJobProxy = null;

    try {
      scheduledJobProxy = getScheduleJobProxy(jobID);

      // Hold and skip checks apply only to scheduled, reactive and prerequisite-driven runs. Other
      // initiation codes go straight to submission.
      if (initCode == JobInitCode.SCHEDULE || initCode == JobInitCode.REACTIVE || initCode == JobInitCode.SCHEDULED_WITH_PREREQS) {

        if (isJobHeld(scheduledJobProxy, jobInfo, nominalStartTime, agentID)) {
          // If the job is being held, notify Job Monitor, to indicate as such; it's the "held" part that is distinct:
          if (scheduledJobProxy.isLateStartMonitorSelected())
            jobMonitorManagerAM.jobIsHeld(jobID, jobInfo.getAgentID(), nominalStartTime);

          // Notify the Activity Matcher:
          activityMatcherAM.jobSkipped_IsHeld(jobID, scheduledJobProxy.getJobType(), agentID, initCode, nominalStartTime.getTimeInMillis());
          // A held run is recorded as HELD with no history row, so the record update below gets
          // null.
          interceptedJob.setStatus(SAPInterceptedJob.InterceptedJobStatus.HELD);
          updateSAPInterceptedJobRecord(interceptedJob, null);
          return;
        }

        if (scheduledJobProxy.isSkipOnNotCompleted()) {

          try {
            JobHistoryDM jobHistoryDM = (JobHistoryDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobHistoryDM");
            boolean active = jobHistoryDM.hasActiveStatus(agentID, scheduledJobProxy.getSkybotJobNumber());

            if (active) {

              // skip the job
              String[] args = new String[] { jobInfo.getJobNameOrID(), jobInfo.getAgentNameOrID() };
              ScheduleLogEntry entry = RosettaMsg.JOB_ALREADY_ACTIVE.newLogEntry(args, agentID, jobID);

              long historyID = 0;
              JobHistory skipHistory = null;
              if (scheduledJobProxy.isGenerateSkippedHistory()) {
                int priority = scheduledJobProxy.getDefaultPriority();

                skipHistory = new JobHistory();
                JobMissedCode missedCode = missed ? JobMissedCode.SKIPPED_AFTER_MISS : JobMissedCode.SKIPPED;

                historyID = createSkippedHistory(skipHistory, jobID, agentID, jobInfo, serverStartTime, nominalStartTime, initCode,
                    JobEndedReasonCode.ALREADY_ACTIVE, priority, initiationData, missedCode, scheduledJobProxy.getJobType(), scheduledJobProxy);

                // Notify the JTAM
                JobTrackerAM jobTracker = (JobTrackerAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobTrackerAM");
                jobTracker.notifyOfJobStatus(skipHistory, null, entry.getMessageText());

                // And clear the prerequisite status of this job
                prereqDM.resetPrereqStatus(skipHistory.getAgentID(), skipHistory.getJobID(), PrereqDM.ResetOption.CLEAR_ALL_PREREQ_STATUS, skipHistory.getId());
              }
              if (historyID > 0)
                entry.setJobHistoryID(historyID);

              ScheduleLogger.write(entry);
              if (logger.isDebugEnabled())
                logger.debug(entry.getMessageText());

              // Notify the job monitor
              if (scheduledJobProxy.isLateStartMonitorSelected())
                jobMonitorManagerAM.jobSkipped(jobID, jobInfo.getAgentID(), nominalStartTime);

              if (historyID > 0) {
                entry.setJobHistoryID(historyID);
                activityMatcherAM.jobSkipped_IntervalJobAlreadyActive(jobID, scheduledJobProxy.getJobType(), agentID,
                    nominalStartTime.getTimeInMillis(), historyID);
              } else {
                activityMatcherAM.jobSkipped_IntervalJobAlreadyActive(jobID, scheduledJobProxy.getJobType(), agentID,
                    nominalStartTime.getTimeInMillis());
              }
              // When skipped history is generated, the record is linked to that skip row.
              // Otherwise it is updated with status SKIPPED only.
              interceptedJob.setStatus(SAPInterceptedJob.InterceptedJobStatus.SKIPPED);
              updateSAPInterceptedJobRecord(interceptedJob, skipHistory);
              return;

            } // end if skip on not completed is set and the job is active
          } catch (Exception e) {
            logger.debug("Error getting history status for previous job.", e);
          } // end try-catch to see if the job is already active or not.

        } // end if skip on not completed is set

      } // end if startup code is SCHEDULE, REACTIVE, or SCHEDULED_WITH_PREREQS

    } catch (NoDataException e) {
      logger.debug("Error getting job proxy for job number: " + jobID, e);
      // Continue; the job is skipped below.
    } catch (ResourceUnavailableException e) {
      logger.debug("Error getting job proxy for job number: " + jobID, e);
      // Continue; the job is skipped below.
    }

    if (scheduledJobProxy == null) {
      interceptedJob.setStatus(SAPInterceptedJob.InterceptedJobStatus.SKIPPED);
      updateSAPInterceptedJobRecord(interceptedJob, null);
      return;
    }

    JobTrackerAM jobTracker = null;

    long startTimer = System.currentTimeMillis();
    long time2Wait = 180000;
    long timerExpiry = startTimer + time2Wait;

    while (jobTracker == null && System.currentTimeMillis() < timerExpiry) {
      try {
        jobTracker = (JobTrackerAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobTrackerAM");
      } catch (NullPointerException e) {
        // Expected
        logger.debug("The Job Tracker is not available yet.");
      }

      if (jobTracker == null) {
        // Sleep for a few seconds
        try {
          Thread.sleep(5000);
        } catch (InterruptedException e) {
          logger.debug("Interrupted: The Job Tracker is not available yet, job " + jobID + " will be skipped...");
          // Each early exit marks the intercepted job SKIPPED so its record does not stay in an
          // earlier state.
          interceptedJob.setStatus(SAPInterceptedJob.InterceptedJobStatus.SKIPPED);
          updateSAPInterceptedJobRecord(interceptedJob, null);
          return;
        }
      }
    }

    if (jobTracker == null) {
      logger.debug("The Job Tracker is not available yet, job will be skipped...");
      interceptedJob.setStatus(SAPInterceptedJob.InterceptedJobStatus.SKIPPED);
      updateSAPInterceptedJobRecord(interceptedJob, null);
      return;
    }

    JobHistory jobHistory = new JobHistory();
    jobHistory.setJobID(jobID);
    jobHistory.setJobName(jobInfo.getJobName());
    jobHistory.setAgentID(agentID);
    jobHistory.setAgentName(jobInfo.getAgentName());
    jobHistory.setAgentGroupID(jobInfo.getAgentGroupID());
    jobHistory.setAgentGroupName(jobInfo.getAgentGroupName());
    jobHistory.setServerInitiatedTime(serverStartTime.getTime());
    // Unlike submitJob, this uses the proxy loaded above, which is never null at this point.
    jobHistory.setJobPriority(scheduledJobProxy.getDefaultPriority());
    jobHistory.setJobQueueID(scheduledJobProxy.getJobQueueID());
    jobHistory.setJobQueueName(scheduledJobProxy.getJobQueueName());

    if (missed)
      jobHistory.setMissedCode(JobMissedCode.MISSED);

    JobHistoryDM jobHistoryDM = (JobHistoryDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobHistoryDM");
    try {
      jobHistoryDM.setTimezoneValues(jobHistory, agentID, jobID, scheduledJobProxy, null);
    } catch (DataException e) {
      logger.error("Error setting timezone values.", e);
    } catch (ResourceUnavailableException e) {
      logger.error("Error setting timezone values.", e);
    }

    if (initiationData != null) {
      jobHistory.setInitiationData(initiationData);
      logger.debug("history initiation data set to " + jobHistory.getInitiationData());
    }

    if (nominalStartTime != null) {
      jobHistory.setScheduledTime(nominalStartTime.getTimeInMillis());
      if (nominalStartTime instanceof MovedNST)
        jobHistory.setMovedFromScheduledDateTime(((MovedNST) nominalStartTime).getOriginalDateTimeYYYYMMDDHHMM());
    } else {
      jobHistory.setScheduledTime(serverStartTime.getTime());
    }

    jobHistory.setInitiationCode(initCode);

    // Calculate the estimated run duration and populate
    ForecastAM forecastAM = (ForecastAM) ManagerRegistry.getManagerStartsWith("ENTERPRISE.ForecastAM");
    jobHistory.setEstimatedRuntime(forecastAM.runDuration(jobHistory.getJobID(), jobHistory.getAgentID()));

    try {
      jobHistory = jobHistoryDM.save(jobHistory);
    } catch (Exception e) {
      logger.error("Job Submitter was unable to save new job history info", e);
      interceptedJob.setStatus(SAPInterceptedJob.InterceptedJobStatus.SKIPPED);
      updateSAPInterceptedJobRecord(interceptedJob, null);
      return;
    }

    // The intercepted record is linked to the saved history before the tracker is told. A tracker
    // failure below therefore still leaves the record pointing at the history row.
    updateSAPInterceptedJobRecord(interceptedJob, jobHistory);
    jobHistory.setAgentEnvironmentType(scheduledJobProxy.getAgentEnvironmentType());

    // Notify the JTAM
    try {
      jobTracker.submitJob(jobHistory);
    } catch (Exception e) {
      logger.error("JTAM Submit failed.", e);
      return;
    }

    // Notify the Activity Matcher
    activityMatcherAM.jobSubmitted(jobID, scheduledJobProxy.getJobType(), agentID, jobHistory.getId(), initCode, jobHistory.getScheduledTime());

    // Log an info message
    ScheduleLogEntry entry = null;

    String jobHistoryIDStr = String.valueOf(jobHistory.getId());
    if (nominalStartTime != null) {
      String[] args = { jobHistory.getJobName(), initCode.toString(), ScheduleLogger.formatTimeStamp(nominalStartTime), jobHistory.getAgentName(), ScheduleLogger.formatTimeStamp(serverStartTime), jobHistoryIDStr };
      entry = RosettaMsg.SUBMITTED_SCHEDULED_JOB.newLogEntry(args, jobHistory.getAgentID(), jobHistory.getJobID(), jobHistory.getId());
    } else {
      String[] args = { jobHistory.getJobName(), initCode.toString(), jobHistory.getAgentName(), ScheduleLogger.formatTimeStamp(serverStartTime), jobHistoryIDStr };
      entry = RosettaMsg.SUBMITTED_JOB.newLogEntry(args, jobHistory.getAgentID(), jobHistory.getJobID(), jobHistory.getId());
    }

    logger.info(entry.getMessageText());
    ScheduleLogger.write(entry);

  }

  /**
   * The record takes its status from the history when there is one: a SKIPPED history gives
   * SKIPPED, and any other status gives SUBMITTED. With no history, only a NO_MATCH status is
   * changed, to SKIPPED; other statuses set by the caller are kept. Update failures are only
   * logged.
   */
  private void updateSAPInterceptedJobRecord(SAPInterceptedJob interceptedJob, JobHistory history) {
    String errMsg = "Error updating SAP Intercepted Job " + interceptedJob.getNameAndCount();
    if (history != null) {
      interceptedJob.setSkybotJobHistoryID(history.getId());
      switch (history.getStatusCode()) {
        case SKIPPED:
          interceptedJob.setStatus(SAPInterceptedJob.InterceptedJobStatus.SKIPPED);
          break;
        default:
          interceptedJob.setStatus(SAPInterceptedJob.InterceptedJobStatus.SUBMITTED);
          break;
      }
      try {
        getSAPInterceptedJobsDM().update(interceptedJob);
      } catch (Exception e) {
        logger.error(errMsg, e);
      }
    }
    else {
      // JobHistory wasn't created; a job without a matching schedule is marked as skipped.
      if (interceptedJob.getStatus().equals(SAPInterceptedJob.InterceptedJobStatus.NO_MATCH))
        interceptedJob.setStatus(SAPInterceptedJob.InterceptedJobStatus.SKIPPED);
      try {
        getSAPInterceptedJobsDM().update(interceptedJob);
      } catch (Exception e) {
        logger.error(errMsg, e);
      }
    }
  }

  /**
   * Looked up lazily on first use, not in init, so the registry is only asked for it when an SAP
   * intercepted job is handled.
   */
  private SAPInterceptedJobsDM getSAPInterceptedJobsDM() {
    if (sapInterceptedJobsDM == null)
      sapInterceptedJobsDM = (SAPInterceptedJobsDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.SAPInterceptedJobsDM");
    return sapInterceptedJobsDM;
  }

  /**
   * @return true if the job is held or its agent is ignored in the target agent group. Otherwise, this method returns false.
   * In the case when the job should be held, this method also updates the held count or releases the job when appropriate.
   */

  public boolean isJobHeld(ScheduleJobProxy scheduledJobProxy, JobInfo jobInfo, Calendar nominalStartTime, long agentID) {

    // A plain HELD flag holds every run until the flag is changed elsewhere, and the held count is
    // not touched.
    if (scheduledJobProxy.getJobHoldFlag() == JobHoldFlag.HELD) {
      // Log an info message
      ScheduleLogEntry entry = null;
      if (scheduledJobProxy.isSuite()) {
        String[] args = new String[] { scheduledJobProxy.getName(), ScheduleLogger.formatTimeStamp(nominalStartTime) };
        long suiteID = scheduledJobProxy.getSkybotJobNumber();
        entry = RosettaMsg.SUITE_WAS_HELD.newLogEntryForSuite(args, suiteID);
      } else {
        String[] args = new String[] { jobInfo.getJobName(), jobInfo.getAgentNameOrID(), ScheduleLogger.formatTimeStamp(nominalStartTime) };
        entry = RosettaMsg.JOB_WAS_HELD.newLogEntry(args, jobInfo.getAgentID(), jobInfo.getJobID());
      }

      ScheduleLogger.write(entry);
      logger.info(entry.getMessageText());
      return true;
    }

    // heldCount is the count including this run. For example, with holdTimes 3: a stored count of
    // 0 gives 1, the run is held and 1 is stored. A stored count of 2 gives 3, the run is held and
    // the job is released, so the next run goes ahead. A stored count already at 3 gives 4, so the
    // run is not held and the job is released.
    if (scheduledJobProxy.getJobHoldFlag() == JobHoldFlag.HELD_FOR_X_TIMES) {
      int heldCount = scheduledJobProxy.getHeldCount() + 1;
      int holdTimes = scheduledJobProxy.getHoldTimes();

      if (heldCount <= holdTimes) {
        // Log an info message
        ScheduleLogEntry entry = null;
        if (scheduledJobProxy.isSuite()) {
          String[] args = new String[] { scheduledJobProxy.getName(), ScheduleLogger.formatTimeStamp(nominalStartTime),
              String.valueOf(heldCount), String.valueOf(holdTimes) };
          long suiteID = scheduledJobProxy.getSkybotJobNumber();
          entry = RosettaMsg.SUITE_WAS_HELD_NTH_TIME.newLogEntryForSuite(args, suiteID);
        } else {
          String[] args = new String[] { jobInfo.getJobName(), jobInfo.getAgentNameOrID(), ScheduleLogger.formatTimeStamp(nominalStartTime),
              String.valueOf(heldCount), String.valueOf(holdTimes) };
          entry = RosettaMsg.JOB_WAS_HELD_NTH_TIME.newLogEntry(args, jobInfo.getAgentID(), jobInfo.getJobID());
        }

        ScheduleLogger.write(entry);
        logger.info(entry.getMessageText());

        // On the last counted hold the job is released instead of storing a count equal to
        // holdTimes.
        if (heldCount < holdTimes) {
          updateHeldCount(scheduledJobProxy, heldCount);
        } else {
          // Release the held job
          releaseHeldJob(scheduledJobProxy);
        }

        return true;
      } else {
        String message = MessageUtil.formatMsg("Releasing job that was held {0} times and specified to be held {1} times.",
            new Object[] { String.valueOf(scheduledJobProxy.getHeldCount()), String.valueOf(holdTimes) });
        logger.debug(message);
        releaseHeldJob(scheduledJobProxy);
      }

    }

    // The stored hold-until value is first read as server-local time. It is then reinterpreted in
    // the agent or job zone with the same wall-clock fields.
    if (scheduledJobProxy.getJobHoldFlag() == JobHoldFlag.HELD_UNTIL) {
      Calendar holdTime = Calendar.getInstance();
      holdTime.setTimeInMillis(scheduledJobProxy.getHoldUntil());

      // For the agent time zone, the hold until time is taken as a time in the time zone of the agent assigned to this job.

      if (scheduledJobProxy.getTimezoneType() == ScheduleInfo.TimeZoneType.AGENT) {
        holdTime = getHoldUntilAgent(jobInfo, holdTime);

        // For JOB timezone type, we need to setup the time zone to the job specified and then use that
        // for the hold until date.
      } else if (scheduledJobProxy.getTimezoneType() == ScheduleInfo.TimeZoneType.JOB) {
        // Keep the date and time fields, so they are taken as a time in the job time zone.
        holdTime.set(Calendar.YEAR, holdTime.get(Calendar.YEAR));
        holdTime.setTimeZone(jobSpecificTimeZone(scheduledJobProxy));
        holdTime.getTimeInMillis();
      }

      // Held only while the hold-until time is strictly after the nominal start. An equal time
      // releases the job.
      if (holdTime.after(nominalStartTime)) {
        // Log an info message
        ScheduleLogEntry entry = null;
        if (scheduledJobProxy.isSuite()) {
          String[] args = new String[] { scheduledJobProxy.getName(), ScheduleLogger.formatTimeStamp(nominalStartTime),
              ScheduleLogger.formatTimeStampTZ(holdTime) };
          long suiteID = scheduledJobProxy.getSkybotJobNumber();
          entry = RosettaMsg.SUITE_WAS_HELD_UNTIL.newLogEntryForSuite(args, suiteID);
        } else {
          String[] args = new String[] { jobInfo.getJobName(), jobInfo.getAgentNameOrID(), ScheduleLogger.formatTimeStamp(nominalStartTime),
              ScheduleLogger.formatTimeStampTZ(holdTime) };
          entry = RosettaMsg.JOB_WAS_HELD_UNTIL.newLogEntry(args, jobInfo.getAgentID(), jobInfo.getJobID());
        }

        ScheduleLogger.write(entry);
        logger.info(entry.getMessageText());
        return true;
      } else {
        /*
         * The hold until time is not after the nominal start time, so the job is released, unless the time zone is not the
         * Server time zone, the target is not a specific agent and the job is not a suite. In that case the job is only
         * released once the nominal start time is past the hold until time taken in GMT-12:00.
         */
        if (scheduledJobProxy.getTimezoneType() != ScheduleInfo.TimeZoneType.SERVER
            && scheduledJobProxy.getTargetType() != ScheduleInfo.TargetType.AGENT && scheduledJobProxy.getJobType() != JobType.SUITE) {

          // GMT-12:00 is the latest time zone, so the same wall-clock time there is the latest
          // instant it can mean anywhere. For example, a hold until 10:00 becomes 22:00 UTC the
          // same day. An agent group job is therefore released only after the hold has passed for
          // every agent's zone. If it is not yet released, the job stays held for later runs, but
          // this run is not held here.
          Calendar holdTimeGMT12 = Calendar.getInstance(TimeZone.getTimeZone("GMT-12:00"));
          holdTimeGMT12.clear();
          holdTimeGMT12.set(holdTime.get(Calendar.YEAR), holdTime.get(Calendar.MONTH), holdTime.get(Calendar.DATE),
              holdTime.get(Calendar.HOUR_OF_DAY), holdTime.get(Calendar.MINUTE));

          if (nominalStartTime.getTimeInMillis() > holdTimeGMT12.getTimeInMillis()) {
            logger.debug("Releasing 'held until' agent group job: " + scheduledJobProxy.getName() + " - "
                + ScheduleLogger.formatTimeStamp(nominalStartTime) + " > " + ScheduleLogger.formatTimeStamp(holdTimeGMT12));
            releaseHeldJob(scheduledJobProxy);
          } else {
            logger.debug("NOT releasing 'held until' agent group job: " + scheduledJobProxy.getName() + " - "
                + ScheduleLogger.formatTimeStamp(nominalStartTime) + " > " + ScheduleLogger.formatTimeStamp(holdTimeGMT12));
          }
        } else {
          logger.debug("Releasing 'held until' job: " + scheduledJobProxy.getName());
          releaseHeldJob(scheduledJobProxy);
        }

      }
    }

    // The agent group check runs even when no hold flag applies, so an ignored agent skips the run
    // for that agent alone.
    if (scheduledJobProxy.getTargetType() == ScheduleInfo.TargetType.AGENT_GROUP) {
      // If this job targets an agent group, make sure the agent in the group is not ignored.
      if (isAgentIgnoredInGroup(agentID, scheduledJobProxy.getTargetId(), nominalStartTime, scheduledJobProxy.getTimezoneType(), jobInfo)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Returns true when the run must not be submitted, either because it is held or because an
   * earlier run is still active with skip-on-not-completed set. The monitor and the activity
   * matcher have already been told in that case.
   */
  private boolean isJobHeldOrSkipped(int jobID, int agentID, JobInfo jobInfo, Date serverStartTime, Calendar nominalStartTime,
      JobInitCode initCode, String initiationData, boolean missed, ScheduleJobProxy scheduledJobProxy) {
    JobType jobType = scheduledJobProxy.getJobType();

    if (initCode == JobInitCode.SCHEDULE || initCode == JobInitCode.REACTIVE || initCode == JobInitCode.SCHEDULED_WITH_PREREQS) {
      if (isJobHeld(scheduledJobProxy, jobInfo, nominalStartTime, agentID)) {
        if (scheduledJobProxy.isLateStartMonitorSelected()) {
          sendJobIsHeld(jobID, jobInfo, nominalStartTime);
        }
        activityMatcherAM.jobSkipped_IsHeld(jobID, jobType, agentID, initCode, nominalStartTime.getTimeInMillis());
        return true;
      }

      // Skip-on-not-completed skips this run while an earlier run of the same job on this agent
      // still has an active status.
      if (scheduledJobProxy.isSkipOnNotCompleted()) {
        try {
          JobHistoryDM jobHistoryDM = (JobHistoryDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobHistoryDM");
          boolean active = jobHistoryDM.hasActiveStatus(agentID, scheduledJobProxy.getSkybotJobNumber());

          if (active) {

            // skip the job
            String[] args = new String[] { jobInfo.getJobNameOrID(), jobInfo.getAgentNameOrID() };
            ScheduleLogEntry entry = RosettaMsg.JOB_ALREADY_ACTIVE.newLogEntry(args, agentID, jobID);

            long historyID = 0;
            JobHistory skipHistory = null;
            // A skip history row is written only when the job asks for one. Without it, the log
            // entry and the activity matcher get no history id.
            if (scheduledJobProxy.isGenerateSkippedHistory()) {
              int priority = scheduledJobProxy.getDefaultPriority();

              skipHistory = new JobHistory();
              JobMissedCode missedCode = missed ? JobMissedCode.SKIPPED_AFTER_MISS : JobMissedCode.SKIPPED;

              historyID = createSkippedHistory(skipHistory, jobID, agentID, jobInfo, serverStartTime, nominalStartTime, initCode,
                  JobEndedReasonCode.ALREADY_ACTIVE, priority, initiationData, missedCode, jobType, scheduledJobProxy);

              // Notify the JTAM
              JobTrackerAM jobTracker = (JobTrackerAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobTrackerAM");
              jobTracker.notifyOfJobStatus(skipHistory, null, entry.getMessageText());

              // And clear the prerequisite status of this job
              prereqDM.resetPrereqStatus(skipHistory.getAgentID(), skipHistory.getJobID(), PrereqDM.ResetOption.CLEAR_ALL_PREREQ_STATUS,
                  skipHistory.getId());
            }
            if (historyID > 0)
              entry.setJobHistoryID(historyID);

            ScheduleLogger.write(entry);
            if (logger.isDebugEnabled())
              logger.debug(entry.getMessageText());

            // Notify the job monitor
            if (scheduledJobProxy.isLateStartMonitorSelected())
              jobMonitorManagerAM.jobSkipped(jobID, jobInfo.getAgentID(), nominalStartTime);

            if (historyID > 0) {
              entry.setJobHistoryID(historyID);
              activityMatcherAM.jobSkipped_IntervalJobAlreadyActive(jobID, jobType, agentID, nominalStartTime.getTimeInMillis(), historyID);
            } else {
              activityMatcherAM.jobSkipped_IntervalJobAlreadyActive(jobID, jobType, agentID, nominalStartTime.getTimeInMillis());
            }

            return true;
          } // end if skip on not completed is set and the job is active
        } catch (Exception e) {
          logger.debug("Error getting history status for previous job.", e);
        } // end try-catch to see if the job is already active or not.

      } // end if skip on not completed is set

    } // end if startup code is SCHEDULE, REACTIVE, or SCHEDULED_WITH_PREREQS

    return false;
  }

  /**
   * Same rules as for jobs, but keyed by suite. User requests and restarts are never held or
   * skipped.
   */
  private boolean isSuiteHeldOrSkipped(int jobID, int agentID, JobInfo jobInfo, Date serverStartTime, Calendar nominalStartTime,
      JobInitCode initCode, String initiationData, boolean missed, ScheduleJobProxy scheduledJobProxy) {

    if ((initCode == JobInitCode.USER_DO) || (initCode == JobInitCode.RESTART)) {
      return false;
    }

    JobType jobType = scheduledJobProxy.getJobType();

    if (isJobHeld(scheduledJobProxy, jobInfo, nominalStartTime, agentID)) {
      if (scheduledJobProxy.isLateStartMonitorSelected()) {
        sendJobIsHeld(jobID, jobInfo, nominalStartTime);
      }
      activityMatcherAM.suiteSkipped_IsHeld(jobID, initCode, nominalStartTime.getTimeInMillis());
      return true;
    }

    if (scheduledJobProxy.isSkipOnNotCompleted()) {

      boolean suiteIsActive = false;
      try {
        long suiteID = jobID;
        JobHistoryDM jobHistoryDM = (JobHistoryDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobHistoryDM");
        suiteIsActive = jobHistoryDM.hasActiveStatus(suiteID, jobInfo);
      } catch (ResourceUnavailableException e) {
        logger.error(MessageUtil.formatMsg("Error while trying to determine if suite {0} is active.", new Object[] { jobInfo.getJobName() }), e);
        return false;
      }

      if (suiteIsActive) {
        long suiteID = jobID;
        // skip the job
        String[] args = new String[] { jobInfo.getJobName() };
        ScheduleLogEntry entry = RosettaMsg.SUITE_ALREADY_ACTIVE.newLogEntryForSuite(args, suiteID);

        long historyID = 0;
        if (scheduledJobProxy.isGenerateSkippedHistory()) {
          try {
            int priority = scheduledJobProxy.getDefaultPriority();

            JobMissedCode missedCode = missed ? JobMissedCode.SKIPPED_AFTER_MISS : JobMissedCode.SKIPPED;

            JobHistory skippedHistory = new JobHistory();
            // The skip row's own id becomes its suite history id, so this row is the suite-level
            // history for the skipped run.
            historyID = createSkippedHistory(skippedHistory, jobID, agentID, jobInfo, serverStartTime, nominalStartTime, initCode,
                JobEndedReasonCode.ALREADY_ACTIVE, priority, initiationData, missedCode, jobType, scheduledJobProxy);
            skippedHistory.setJobSuiteHistoryID(historyID);

            try {
              jobSuiteDM.populateSuiteHistoryID(historyID);
            } catch (NotSavedException e) {
              logger.error("", e);
            }

            // 0 is passed in the second position of this cross-reference call for a suite-level
            // row.
            prereqDM.createJobHistoryToEventXref(suiteID, 0, historyID);

            entry.setJobSuiteHistoryID(historyID);

            // Notify the JTAM
            JobTrackerAM jobTracker = (JobTrackerAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobTrackerAM");
            jobTracker.notifyOfJobSuiteStatus(skippedHistory, JobSuiteStatus.SKIPPED, entry.getMessageText());
          } catch (Exception e) {
            logger.error(MessageUtil.formatMsg("Error while trying to generate a skipped history entry for suite {0}.",
                new Object[] { jobInfo.getJobName() }), e);
          }
        }

        ScheduleLogger.write(entry);

        // Notify the job monitor
        if (scheduledJobProxy.isLateStartMonitorSelected()) {
          jobMonitorManagerAM.jobSkipped(jobID, jobInfo.getAgentID(), nominalStartTime);
        }

        // Notify the activity matcher
        if (historyID > 0) {
          activityMatcherAM.jobSkipped_IntervalJobAlreadyActive(jobID, jobType, agentID, nominalStartTime.getTimeInMillis(), historyID);
        } else {
          activityMatcherAM.jobSkipped_IntervalJobAlreadyActive(jobID, jobType, agentID, nominalStartTime.getTimeInMillis());
        }

        return true;
      }
    }

    return false;
  }

  /**
   * Monitor failures are only logged so a hold is never turned into a submit by an error here.
   */
  public void sendJobIsHeld(int jobID, JobInfo jobInfo, Calendar nominalStartTime) {
    // If the job is being held, notify Job Monitor, to indicate as such; it's the "held" part that is distinct:
    try {
      jobMonitorManagerAM.jobIsHeld(jobID, jobInfo.getAgentID(), nominalStartTime);
    } catch (Exception e) {
      logger.error("Error notifying job monitor of held job.", e);
    }
  }

  /**
   * An agent id of 0 is never treated as ignored. Any lookup or release failure also counts as not
   * ignored.
   */
  private boolean isAgentIgnoredInGroup(long agentID, long agentGroupID, Calendar nominalStartTime, ScheduleInfo.TimeZoneType timezoneType, JobInfo jobInfo) {
    if (agentID != 0) {
      try {
        AgentGroupAgent agentGroupAgent = agentGroupDM.getAgentGroupAgent(agentGroupID, agentID, null);
        // 1: ignored in the group, 2: ignored until a timestamp
        if (agentGroupAgent.getIgnoreInGroup() == AgentGroupAgent.IGNORE_ON) {
          String[] args = new String[] { jobInfo.getJobName(), jobInfo.getAgentNameOrID(), ScheduleLogger.formatTimeStamp(nominalStartTime) };
          ScheduleLogEntry entry = RosettaMsg.JOB_WAS_IGNORED_IN_AGENT_GROUP.newLogEntry(args, jobInfo.getAgentID(), jobInfo.getJobID());
          logger.info(entry.getMessageText());
          ScheduleLogger.write(entry);
          return true;
        } else if (agentGroupAgent.getIgnoreInGroup() == AgentGroupAgent.IGNORE_UNTIL) {
          Calendar ignoreUntilTime = Calendar.getInstance();
          ignoreUntilTime.setTimeInMillis(agentGroupAgent.getIgnoreUntilTimestamp());

          // The ignore-until time is compared in server-local time unless the schedule uses the
          // agent time zone. The ignore is removed only once the nominal start is past both
          // readings, so it is never dropped early in either zone.
          Calendar compTime = ignoreUntilTime;

          Calendar agentTime = getHoldUntilAgent(jobInfo, ignoreUntilTime);

          if (timezoneType == ScheduleInfo.TimeZoneType.AGENT)
            compTime = agentTime;

          if (compTime.after(nominalStartTime)) {
            String[] args = new String[] { jobInfo.getJobName(), jobInfo.getAgentNameOrID(), ScheduleLogger.formatTimeStamp(nominalStartTime),
                ScheduleLogger.formatTimeStamp(compTime) };
            ScheduleLogEntry entry = RosettaMsg.JOB_WAS_IGNORED_UNTIL_IN_AGENT_GROUP.newLogEntry(args, jobInfo.getAgentID(), jobInfo.getJobID());
            logger.info(entry.getMessageText());
            ScheduleLogger.write(entry);
            return true;
          } else if (nominalStartTime.after(ignoreUntilTime) && nominalStartTime.after(agentTime)) {
            // Remove the ignore until
            releaseHeldAgentGroupAgent(agentGroupAgent.getOid());
          }
        }
      } catch (Exception e) {
        logger.error("Error agent status in agent group.", e);
      }
    }
    return false;
  }

  /**
   * The result keeps the year, month, day, hour and minute of the given time but reads them in the
   * agent's zone. It returns null if the agent cannot be loaded.
   */
  private Calendar getHoldUntilAgent(JobInfo jobInfo, Calendar ignoreUntilTime) {
    Calendar agentTime = null;
    try {
      // Calendar in the agent's time zone
      agentTime = Calendar.getInstance(TimeZone.getTimeZone(agentDM.get(jobInfo.getAgentID()).getTimeZone()));
      // Starting from the epoch leaves seconds and milliseconds at zero, so only the copied fields
      // carry a value.
      agentTime.setTimeInMillis(0);

      // Now set agentTime to what ignoreUntilTime is set to
      agentTime.set(Calendar.YEAR, ignoreUntilTime.get(Calendar.YEAR));
      agentTime.set(Calendar.MONTH, ignoreUntilTime.get(Calendar.MONTH));
      agentTime.set(Calendar.DAY_OF_MONTH, ignoreUntilTime.get(Calendar.DAY_OF_MONTH));
      agentTime.set(Calendar.HOUR_OF_DAY, ignoreUntilTime.get(Calendar.HOUR_OF_DAY));
      agentTime.set(Calendar.MINUTE, ignoreUntilTime.get(Calendar.MINUTE));

    } catch (DataException e) {
      logger.error("Error getting agent.", e);
    } catch (ResourceUnavailableException e) {
      logger.error("Error gettting agent.", e);
    }
    return agentTime;
  }

  /**
   * A missing or empty job time zone id falls back to the server time zone, and an error is
   * logged.
   */
  private TimeZone jobSpecificTimeZone(ScheduleJobProxy proxy) {
    TimeZone timeZone = null;
    String timeZoneID = proxy.getJobTimezone();
    if (timeZoneID == null || timeZoneID.isEmpty()) {
      // Fall back to the server time zone and log an error.
      timeZone = serverTimeZone();
      String timeZoneIDFromServer = timeZone.getID();
      String errMsg = MessageUtil.formatMsg(
          "The job-specific time zone ID for job/suite {0} is missing. The server time zone ID {1} will be used instead.", new Object[] {
              proxy.getName(), timeZoneIDFromServer });
      logger.error(errMsg);
    } else {
      timeZone = timezone(timeZoneID, proxy.getName());
    }
    return timeZone;
  }

  private TimeZone timezone(String timeZoneID, String jobName) {
    TimeZone timeZone = null;
    try {
      // This returns null for an unknown id rather than a GMT zone, which is why null is checked
      // and replaced with the server zone.
      timeZone = ZoneInfo.getTimeZone(timeZoneID);
      if (timeZone == null) {
        // missing or unrecognized time zone ID
        timeZone = serverTimeZone();
        String timeZoneIDFromServer = timeZone.getID();
        String errMsg = MessageUtil.formatMsg(
            "The time zone ID {0}, for job/suite {1} is unrecognized. The server time zone {2} will be used instead.", new Object[] { timeZoneID,
                jobName, timeZoneIDFromServer });
        logger.error(errMsg);
      }
    } catch (Exception e) {
      timeZone = serverTimeZone();
      String timeZoneIDFromServer = timeZone.getID();
      String errMsg = MessageUtil.formatMsg(
          "An error occurred while trying to convert the time zone ID {0}, for job/suite {1}, to a TimeZone object. The server time zone ({2}) will be used instead.",
          new Object[] { timeZoneID, jobName, timeZoneIDFromServer });
      logger.error(errMsg, e);
    }
    return timeZone;
  }

  private TimeZone serverTimeZone() {
    // The default time zone of the JVM running the scheduler.
    return TimeZone.getDefault();
  }

  /**
   * The 0 passed last goes to the data manager unchanged. The flag and hold count are rewritten as
   * they stand on the proxy.
   */
  private void updateHeldCount(ScheduleJobProxy proxy, int heldCount) {
    try {
      scheduleJobDM.updateHeldInfo(proxy.getSkybotJobNumber(), proxy.getJobHoldFlag(), proxy.getHoldTimes(), heldCount, 0);
    } catch (Throwable t) {
      String errMsg = MessageUtil.formatMsg("Error updating held count for Schedule Job {0}.", new Object[] { String.valueOf(proxy.getName()) });
      logger.error(errMsg, t);
    }
  }

  private void releaseHeldJob(ScheduleJobProxy proxy) {
    try {
      scheduleJobDM.release(proxy.getSkybotJobNumber());
    } catch (Throwable t) {
      String errMsg = MessageUtil.formatMsg("Error releasing held Schedule Job {0}.", new Object[] { String.valueOf(proxy.getName()) });
      logger.error(errMsg, t);
    }
  }

  private void releaseHeldAgentGroupAgent(long oid) {
    try {
      agentGroupDM.release(oid);
    } catch (Throwable t) {
      String errMsg = MessageUtil.formatMsg("Error releasing held Agent Group Agent {0}.", new Object[] { String.valueOf(oid) });
      logger.error(errMsg, t);
    }
  }

  /**
   * This fills and saves a SKIPPED history row and returns its id. Suites get no agent, priority
   * or queue fields, and their parameters go into the suite defaults. If the save fails, the error
   * is only logged and the id of the unsaved object is returned.
   */
  public long createSkippedHistory(JobHistory skipHistory, int jobID, int agentID, JobInfo jobInfo, Date serverStartTime, Calendar nominalStartTime,
      JobInitCode initCode, JobEndedReasonCode endedReasonCode, int priority, String initiationData, JobMissedCode missedCode, JobType jobType,
      ScheduleJobProxy scheduledJobProxy) {
    JobHistoryDM jobHistoryDM = (JobHistoryDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobHistoryDM");

    skipHistory.setJobID(jobID);
    skipHistory.setJobName(jobInfo.getJobName());

    if (jobType != JobType.SUITE) {
      skipHistory.setAgentID(agentID);
      skipHistory.setAgentName(jobInfo.getAgentName());
      skipHistory.setAgentGroupID(jobInfo.getAgentGroupID());
      skipHistory.setAgentGroupName(jobInfo.getAgentGroupName());
      skipHistory.setJobPriority(priority);
      skipHistory.setJobParameters(scheduledJobProxy.getJobParameters());
      skipHistory.setJobQueueID(jobInfo.getJobQueueID());
      skipHistory.setJobQueueName(jobInfo.getJobQueueName());
    } else {
      skipHistory.setDefaultSuiteParameters(scheduledJobProxy.getJobParameters());
      skipHistory.setJobSuiteID(jobID);
    }

    try {
      // A null proxy is passed here, unlike the other setTimezoneValues calls in this class.
      jobHistoryDM.setTimezoneValues(skipHistory, agentID, jobID, null, null);
    } catch (DataException e) {
      logger.error("Error while setting timezone values", e);
    } catch (ResourceUnavailableException e) {
      logger.error("Error while setting timezone values", e);
    }

    skipHistory.setServerInitiatedTime(serverStartTime.getTime());
    skipHistory.setInitiationCode(initCode);
    skipHistory.setStatusCode(JobStatusCode.SKIPPED);
    skipHistory.setJobEndedReasonCode(endedReasonCode);
    skipHistory.setMissedCode(missedCode);
    skipHistory.setInitiationData(initiationData);

    if (nominalStartTime != null) {
      skipHistory.setScheduledTime(nominalStartTime.getTimeInMillis());
      if (nominalStartTime instanceof MovedNST)
        skipHistory.setMovedFromScheduledDateTime(((MovedNST) nominalStartTime).getOriginalDateTimeYYYYMMDDHHMM());
    } else {
      skipHistory.setScheduledTime(serverStartTime.getTime());
    }

    // Now write the skip record
    try {
      skipHistory = jobHistoryDM.save(skipHistory, true);
    } catch (Exception e) {
      logger.error("Job Submitter was unable to save new job history info", e);
    }
    return skipHistory.getId();
  }

  /**
   * For one missed run, this either submits it or records it as completed, failed, managed or
   * ignored, as the job's missed-job action says. It returns true only when a run was actually
   * submitted. The proxy is reloaded to read the action, while submission uses the proxy that was
   * passed in.
   */
  public boolean submitMissedJob(int jobID, int agentID, JobInfo jobInfo, Date serverStartTime, Calendar nominalStartTime, boolean isFirstMissed,
      boolean isTestMode, JobInitCode initCode, String initiationData, MissedJobsAccountant missedJobsCount, boolean isSkipEnabled, Date skipEnabledUntil,
      ScheduleJobProxy scheduledJobProxy) throws ResourceUnavailableException {

    MissedJobAction missedJobAction = MissedJobAction.MANAGE;
    ScheduleJobProxy proxy = null;
    JobType jobType = null;
    boolean isSuiteMissedJob = false;

    long startofMissedJobsTimer = System.currentTimeMillis();

    try {
      proxy = getScheduleJobProxy(jobID);
      missedJobAction = proxy.getMissedJobAction();
      isSuiteMissedJob = proxy.isSuite();
   } catch (DataException e) {
      String errorMsg = "Data error loading missed job or suite: " + jobID;
      logger.error(errorMsg, e);
      throw new ResourceUnavailableException(errorMsg, e);
   } catch (ResourceUnavailableException e) {
      String errorMsg = "Error loading missed job or suit: " + jobID;
      logger.error(errorMsg, e);
      throw new ResourceUnavailableException(errorMsg, e);
   }

   jobType = proxy.getJobType();

   // A held job is neither counted nor recorded as missed. Only the activity matcher is told.
   if (isJobHeld(proxy, jobInfo, nominalStartTime, agentID)) {
      activityMatcherAM.jobSkipped_IsHeld(jobID, jobType, agentID, initCode, nominalStartTime.getTimeInMillis());
      return false;
    }

    // else if not held:
    String jobName = jobInfo.getJobNameOrID();
    String agentNameOrId = jobInfo.getAgentNameOrID();
    String agentGroupNameOrId = jobInfo.getAgentGroupNameOrID();
    int agentGroupId = jobInfo.getAgentGroupID();
    String nominalStartTimeStr = ScheduleLogger.formatTimeStamp(nominalStartTime);

    // The skip window has no end when skipEnabledUntil is null. Otherwise it covers runs nominally
    // before that time.
    if (isSkipEnabled && (skipEnabledUntil == null || skipEnabledUntil.after(nominalStartTime.getTime()))) {
      logMissedJob(RosettaMsg.MISSED_JOB_IGNORING, jobName, agentNameOrId, nominalStartTimeStr, agentID, jobID);
      jobMonitorManagerAM.jobIgnored(jobID, agentID, nominalStartTime);
      missedJobsCount.incrementIgnoredMissedJobsCount();
      activityMatcherAM.jobMissedIgnored(jobID, jobType, agentID, initCode, nominalStartTime.getTimeInMillis());
      return false;
    }

    JobHistory jobHistory = null;

    switch (missedJobAction) {
      case COMPLETE:

        jobHistory = createMissedHistory(isSuiteMissedJob, jobID, jobName, agentID, agentNameOrId, agentGroupId, agentGroupNameOrId,
              JobStatusCode.COMPLETED, initCode, serverStartTime, nominalStartTime, initiationData, proxy);

        if (isSuiteMissedJob) {
          logMissedSuite(RosettaMsg.MISSED_SUITE_COMPLETING, jobName, nominalStartTimeStr, jobHistory);
        } else {
          logMissedJob(RosettaMsg.MISSED_JOB_COMPLETING, jobName, agentNameOrId, nominalStartTimeStr, jobHistory);
        }

        missedJobsCount.incrementCompletedMissedJobsCount();

        // The rollups are stamped with the time this method began, not with the run's nominal
        // time.
        updateRollupTables(JobStatusCode.COMPLETED, startofMissedJobsTimer, jobInfo.getAgentID());
        break;
      case FAIL:

        jobHistory = createMissedHistory(isSuiteMissedJob, jobID, jobName, agentID, agentNameOrId, agentGroupId, agentGroupNameOrId,
              JobStatusCode.FAILED, initCode, serverStartTime, nominalStartTime, initiationData, proxy);

        if (isSuiteMissedJob) {
          logMissedSuite(RosettaMsg.MISSED_SUITE_FAILING, jobName, nominalStartTimeStr, jobHistory);
        } else {
          logMissedJob(RosettaMsg.MISSED_JOB_FAILING, jobName, agentNameOrId, nominalStartTimeStr, jobHistory);
        }

        missedJobsCount.incrementFailedMissedJobsCount();

        updateRollupTables(JobStatusCode.FAILED, startofMissedJobsTimer, jobInfo.getAgentID());
        break;
      case IGNORE:

        if (isSuiteMissedJob) {
          logMissedSuite(RosettaMsg.MISSED_SUITE_IGNORING, jobName, nominalStartTimeStr, jobID);
          activityMatcherAM.suiteMissed_Ignored(jobID, nominalStartTime.getTimeInMillis());
        } else {
          logMissedJob(RosettaMsg.MISSED_JOB_IGNORING, jobName, agentNameOrId, nominalStartTimeStr, agentID, jobID);
          activityMatcherAM.jobMissedIgnored(jobID, jobType, agentID, initCode, nominalStartTime.getTimeInMillis());
        }

        jobMonitorManagerAM.jobIgnored(jobID, agentID, nominalStartTime);
        missedJobsCount.incrementIgnoredMissedJobsCount();
        break;
      case MANAGE:

        jobHistory = createMissedHistory(isSuiteMissedJob, jobID, jobName, agentID, agentNameOrId, agentGroupId, agentGroupNameOrId,
              JobStatusCode.MANAGED, initCode, serverStartTime, nominalStartTime, initiationData, proxy);
        if (isSuiteMissedJob) {
          logMissedSuite(RosettaMsg.MISSED_SUITE_MANAGING, jobName, nominalStartTimeStr, jobHistory);
        } else {
          logMissedJob(RosettaMsg.MISSED_JOB_MANAGING, jobName, agentNameOrId, nominalStartTimeStr, jobHistory);
        }

        missedJobsCount.incrementManagedMissedJobsCount();
        break;
      case RUN_ALL:

        if (isFirstMissed) {
          if (isSuiteMissedJob) {
            logMissedSuite(RosettaMsg.MISSED_SUITE_SUBMITTING_FIRST, jobName, nominalStartTimeStr, jobID);
          } else {
            logMissedJob(RosettaMsg.MISSED_JOB_SUBMITTING_FIRST, jobName, agentNameOrId, nominalStartTimeStr, agentID, jobID);
          }
        } else if (isSuiteMissedJob) {
          logMissedSuite(RosettaMsg.MISSED_SUITE_SUBMITTING_AN_ADDITIONAL, jobName, nominalStartTimeStr, jobID);
        } else {
          logMissedJob(RosettaMsg.MISSED_JOB_SUBMITTING_AN_ADDITIONAL, jobName, agentNameOrId, nominalStartTimeStr, agentID, jobID);
        }

        if (!isTestMode) {
          boolean missedJob = true;
          // Every missed run is submitted under RUN_ALL and counted as ran, whatever the submit
          // returns.
          boolean submitted = submitJobOrSuite(jobID, agentID, jobInfo, serverStartTime, nominalStartTime, initCode, initiationData, missedJob, scheduledJobProxy);
          missedJobsCount.incrementRanMissedJobsCount();
          return submitted;
        }
        // In test mode nothing is submitted or counted, and false is returned after the switch.
        logger.info("TEST MODE: Skipping submission for: " + jobName);
        break;

      case RUN_ONCE_COMPLETE_OTHERS:
      case RUN_ONCE_IGNORE_OTHERS:
      case RUN_ONCE_FAIL_OTHERS:
      case RUN_ONCE_MANAGE_OTHERS:
        // Only the run flagged as the first missed one is submitted. Later runs fall to the inner
        // switch and get the "others" action.
        if (isFirstMissed) {
          if (isSuiteMissedJob) {
            logMissedSuite(RosettaMsg.MISSED_SUITE_SUBMITTING_FIRST, jobName, nominalStartTimeStr, jobID);
          } else {
            logMissedJob(RosettaMsg.MISSED_JOB_SUBMITTING_FIRST, jobName, agentNameOrId, nominalStartTimeStr, agentID, jobID);
          }

          if (!isTestMode) {
            boolean missedJob = true;
            boolean submitted = submitJobOrSuite(jobID, agentID, jobInfo, serverStartTime, nominalStartTime, initCode, initiationData, missedJob, scheduledJobProxy);
            missedJobsCount.incrementRanMissedJobsCount();
            return submitted;
          }
          logger.info("TEST MODE: Skipping submission for: " + jobName);
          break;
        }

        // Only the first missed run is submitted; the others are handled as configured.
        switch (missedJobAction) {
          case RUN_ONCE_COMPLETE_OTHERS:
            jobHistory = createMissedHistory(isSuiteMissedJob, jobID, jobName, agentID, agentNameOrId, agentGroupId, agentGroupNameOrId,
                  JobStatusCode.COMPLETED, initCode, serverStartTime, nominalStartTime, initiationData, proxy);
            if (isSuiteMissedJob) {
              logMissedSuite(RosettaMsg.MISSED_SUITE_COMPLETING_AN_ADDITIONAL, jobName, nominalStartTimeStr, jobHistory);
            } else {
              logMissedJob(RosettaMsg.MISSED_JOB_COMPLETING_AN_ADDITIONAL, jobName, agentNameOrId, nominalStartTimeStr, jobHistory);
            }
            missedJobsCount.incrementCompletedMissedJobsCount();
            updateRollupTables(JobStatusCode.COMPLETED, startofMissedJobsTimer, jobInfo.getAgentID());
            break;
          case RUN_ONCE_IGNORE_OTHERS:
            if (isSuiteMissedJob) {
              logMissedSuite(RosettaMsg.MISSED_SUITE_IGNORING_AN_ADDITIONAL, jobName, nominalStartTimeStr, jobID);
            } else {
              logMissedJob(RosettaMsg.MISSED_JOB_IGNORING_AN_ADDITIONAL, jobName, agentNameOrId, nominalStartTimeStr, agentID, jobID);
            }
            missedJobsCount.incrementIgnoredMissedJobsCount();
            jobMonitorManagerAM.jobIgnored(jobID, agentID, nominalStartTime);
            activityMatcherAM.jobMissedIgnored(jobID, jobType, agentID, initCode, nominalStartTime.getTimeInMillis());
            break;
          case RUN_ONCE_FAIL_OTHERS:
            jobHistory = createMissedHistory(isSuiteMissedJob, jobID, jobName, agentID, agentNameOrId, agentGroupId, agentGroupNameOrId,
                  JobStatusCode.FAILED, initCode, serverStartTime, nominalStartTime, initiationData, proxy);
            if (isSuiteMissedJob) {
              logMissedSuite(RosettaMsg.MISSED_SUITE_FAILING_AN_ADDITIONAL, jobName, nominalStartTimeStr, jobHistory);
            } else {
              logMissedJob(RosettaMsg.MISSED_JOB_FAILING_AN_ADDITIONAL, jobName, agentNameOrId, nominalStartTimeStr, jobHistory);
            }
            missedJobsCount.incrementFailedMissedJobsCount();
            updateRollupTables(JobStatusCode.FAILED, startofMissedJobsTimer, jobInfo.getAgentID());
            break;
          case RUN_ONCE_MANAGE_OTHERS:
            jobHistory = createMissedHistory(isSuiteMissedJob, jobID, jobName, agentID, agentNameOrId, agentGroupId, agentGroupNameOrId,
                  JobStatusCode.MANAGED, initCode, serverStartTime, nominalStartTime, initiationData, proxy);
            if (isSuiteMissedJob) {
              logMissedSuite(RosettaMsg.MISSED_SUITE_MANAGING_AN_ADDITIONAL, jobName, nominalStartTimeStr, jobHistory);
            } else {
              logMissedJob(RosettaMsg.MISSED_JOB_MANAGING_AN_ADDITIONAL, jobName, agentNameOrId, nominalStartTimeStr, jobHistory);
            }
            missedJobsCount.incrementManagedMissedJobsCount();
            break;
          default:
            break;
        }
        break;
      // An unknown action is handled as MANAGE.
      default:
        logger.error("Undefined missed job or suit action.");
        jobHistory = createMissedHistory(isSuiteMissedJob, jobID, jobName, agentID, agentNameOrId, agentGroupId, agentGroupNameOrId,
              JobStatusCode.MANAGED, initCode, serverStartTime, nominalStartTime, initiationData, proxy);
        if (isSuiteMissedJob) {
          logMissedSuite(RosettaMsg.MISSED_SUITE_MANAGING, jobName, nominalStartTimeStr, jobHistory);
        } else {
          logMissedJob(RosettaMsg.MISSED_JOB_MANAGING, jobName, agentNameOrId, nominalStartTimeStr, jobHistory);
        }

        missedJobsCount.incrementManagedMissedJobsCount();
        break;
    }

    return false;
  }

  /**
   * A missed run that is completed or failed starts and ends at the same moment, so both the
   * submit and end counts are written with one timestamp. Failures are logged at debug level only.
   */
  private void updateRollupTables(JobStatusCode statusCode, long rightNow, long agentID) {
    // Update JobStartEndRollup
    try {
      jobStartEndRollupDM.saveSubmitCount(rightNow);
      jobStartEndRollupDM.saveEndCount(rightNow);
    } catch (Exception e) {
      logger.debug("Error saving jobStartEndRollup for job termination", e);
    }

    // Update JOB_STATUS_COUNT_ROLLUP
    try {
      jobStatusCountRollupDM.saveStatusCount(statusCode, rightNow, agentID, 0);
    } catch (Exception e) {
      logger.debug("Error saving job_status_count_rollups for job ending", e);
    }
  }

  /**
   * Saves a history row for a missed run with the given status and tells the monitor and the
   * activity matcher. A failed run is held. A save failure, or a monitor failure other than
   * EndJobException, is thrown as ResourceUnavailableException.
   */
  private JobHistory createMissedHistory(boolean isMissedSuite, int jobID, String jobName, int agentID, String agentName, int agentGroupId,
        String agentGroupName, JobStatusCode statusCode, JobInitCode initCode, Date startedAt, Calendar scheduledAt, String initiationData,
        ScheduleJobProxy scheduledJobProxy) throws ResourceUnavailableException {

    JobHistory jobHistory = new JobHistory();
    jobHistory.setJobPriority(scheduledJobProxy.getDefaultPriority());

    jobHistory.setJobID(jobID);

    if (isMissedSuite) {
      jobHistory.setJobSuiteID(jobID);
    } else {
      jobHistory.setAgentID(agentID);
      jobHistory.setAgentName(agentName);
      jobHistory.setAgentGroupID(agentGroupId);
      jobHistory.setAgentGroupName(agentGroupName);
    }
    jobHistory.setJobName(jobName);
    jobHistory.setServerInitiatedTime(startedAt.getTime());
    jobHistory.setScheduledTime(scheduledAt.getTimeInMillis());
    // Reset to 0 first, so the moved-from time is set only when the nominal time is a MovedNST,
    // below.
    jobHistory.setMovedFromScheduledDateTime(0l);
    jobHistory.setJobQueueID(scheduledJobProxy.getJobQueueID());
    jobHistory.setJobQueueName(scheduledJobProxy.getJobQueueName());

    String msg = "Error setting timezone values.";

    JobHistoryDM jobHistoryDM = (JobHistoryDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobHistoryDM");

    try {
      jobHistoryDM.setTimezoneValues(jobHistory, agentID, jobID, scheduledJobProxy, null);
    } catch (DataException e) {
      logger.error(msg, e);
    } catch (ResourceUnavailableException e) {
      logger.error(msg, e);
    }

    if (scheduledAt instanceof MovedNST) {
      jobHistory.setMovedFromScheduledDateTime(((MovedNST) scheduledAt).getOriginalDateTimeYYYYMMDDHHMM());
    }

    jobHistory.setStatusCode(statusCode);

    // Only end states get an ended reason and an end time. A MANAGED row stays open.
    if (statusCode.equals(JobStatusCode.COMPLETED) || statusCode.equals(JobStatusCode.FAILED) || statusCode.equals(JobStatusCode.CANCELED))
      jobHistory.setJobEndedReasonCode(JobEndedReasonCode.MISSED_JOB_ACTION);

    jobHistory.setInitiationCode(initCode);
    jobHistory.setInitiationData(initiationData);
    jobHistory.setMissedCode(JobMissedCode.MISSED);

    if (scheduledJobProxy.isSuite())
      jobHistory.setDefaultSuiteParameters(scheduledJobProxy.getJobParameters());
    else
      jobHistory.setJobParameters(scheduledJobProxy.getJobParameters());

    switch (statusCode) {
      case COMPLETED:
      case FAILED:
      case CANCELED:
        // The end time equals the server start time, so a missed run that is completed or failed
        // has zero duration.
        jobHistory.setServerEndedTime(startedAt.getTime());
        break;
      default: // nothing
    }

    String jobSuiteText = "job";
    if (isMissedSuite) {
      jobSuiteText = "suite";
    }
    try {
      jobHistory = jobHistoryDM.save(jobHistory);
    } catch (Exception e) {
      String errMsg = "Error creating " + jobSuiteText + " history info.";
      throw new ResourceUnavailableException(errMsg, e);
    }

    if (isMissedSuite) {
      // For a suite, the row is its own suite history, as in the skipped-suite path.
      jobHistory.setJobSuiteHistoryID(jobHistory.getId());
      try {
        jobSuiteDM.populateSuiteHistoryID(jobHistory.getId());
      } catch (NotSavedException e) {
        logger.error("", e);
      }
    }

    try {
      jobMonitorManagerAM.loadLateStartJobMonitor(jobHistory);
    } catch (EndJobException e) {
      // don't care..
    } catch (Exception e) {
      String errMsg = "Error updating  " + jobSuiteText + "  monitor info.";
      throw new ResourceUnavailableException(errMsg, e);
    }

    // A suite that was ended at once is reported as ended. Everything else, including a managed
    // suite, is reported as submitted.
    if (isMissedSuite && (statusCode == JobStatusCode.COMPLETED || statusCode == JobStatusCode.FAILED)) {
      activityMatcherAM.suiteMissed_Ended(jobID, scheduledAt.getTimeInMillis(), jobHistory.getId());
    } else {
      JobType currJobType = scheduledJobProxy.getJobType();
      activityMatcherAM.jobSubmitted(jobID, currJobType, agentID, jobHistory.getId(), initCode, scheduledAt.getTimeInMillis());
    }

    if (statusCode == JobStatusCode.FAILED) {
      if (isMissedSuite) {
        jobSuiteAM.holdFailedSuite(jobHistory);
      } else {
        JobTrackerAM tracker = (JobTrackerAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobTrackerAM");
        tracker.holdFailedJob(jobHistory);
      }
    }
    return jobHistory;
  }

  /**
   * A history id of 0 means the entry has no history row.
   */
  private static void logMissedJob(RosettaMsg msg, String jobName, String agentNameOrId, String nominalStartTimeStr, long agentID, long jobID) {
    logMissedJob(msg, jobName, agentNameOrId, nominalStartTimeStr, agentID, jobID, 0);
  }

  private static void logMissedSuite(RosettaMsg msg, String jobName, String nominalStartTimeStr, long jobID) {
    logMissedSuite(msg, jobName, nominalStartTimeStr, jobID, 0);
  }

  private static void logMissedJob(RosettaMsg msg, String jobName, String agentNameOrId, String nominalStartTimeStr, JobHistory jobHistory) {
    logMissedJob(msg, jobName, agentNameOrId, nominalStartTimeStr, jobHistory.getAgentID(), jobHistory.getJobID(), jobHistory.getId());
  }

  private static void logMissedSuite(RosettaMsg msg, String jobName, String nominalStartTimeStr, JobHistory jobHistory) {
    logMissedSuite(msg, jobName, nominalStartTimeStr, jobHistory.getJobID(), jobHistory.getId());
  }

  private static void logMissedJob(RosettaMsg msg, String jobName, String agentNameOrId, String nominalStartTimeStr, long agentID, long jobID, long jobHistoryID) {
    ScheduleLogEntry entry = msg.newLogEntry(new String[] { jobName, agentNameOrId, nominalStartTimeStr }, agentID, jobID, jobHistoryID);
    logger.info(entry.getMessageText());
    ScheduleLogger.write(entry);
  }

  private static void logMissedSuite(RosettaMsg msg, String jobName, String nominalStartTimeStr, long jobID, long jobHistoryID) {
    ScheduleLogEntry entry = msg.newLogEntryForSuite(new String[] { jobName, nominalStartTimeStr }, jobID, jobHistoryID);
    logger.info(entry.getMessageText());
    ScheduleLogger.write(entry);
  }

  private ScheduleJobProxy getScheduleJobProxy(long skybotJobNumber) throws NoDataException, ResourceUnavailableException {
    return scheduleJobDM.getScheduleJobProxy(skybotJobNumber);
  }
}

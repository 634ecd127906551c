/*
 * Runs job suites from start to end. It creates the suite history record, then a status record for
 * each member and dependency records for the run, and submits the initial members. Each later
 * member status change recomputes the member and suite status, flags dependents that can no longer
 * run, and submits dependents whose prerequisites are now met. Suite status changes are saved
 * through the suite data manager, written to the schedule log, and passed to reactivity, the job
 * tracker and the job monitors. Sequences that read, calculate and write member or suite status
 * run under statusChangeLock. The reactivity and forecast managers arrive through setters and are
 * used during history creation and status updates, so set them before any suite starts.
 */
package com.elratia.enterprise.scheduler;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ErrorList;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.NotSavedException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.JobEndedReasonCode;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.JobInitCode;
import com.elratia.enterprise.core.busobj.JobMissedCode;
import com.elratia.enterprise.core.busobj.JobReactCode;
import com.elratia.enterprise.core.busobj.JobStatusCode;
import com.elratia.enterprise.core.busobj.JobType;
import com.elratia.enterprise.core.busobj.SpecialInstance;
import com.elratia.enterprise.core.dm.AgentDM;
import com.elratia.enterprise.core.dm.AgentGroupDM;
import com.elratia.enterprise.core.dm.CalendarObjectDM;
import com.elratia.enterprise.core.dm.ForecastAM;
import com.elratia.enterprise.core.dm.JobMonitorManagerAM;
import com.elratia.enterprise.core.dm.JobSuiteAM;
import com.elratia.enterprise.core.dm.JobTrackerAM;
import com.elratia.enterprise.core.dm.ReactivityAM;
import com.elratia.enterprise.core.dm.ScheduleJobDM;
import com.elratia.enterprise.core.dm.SpecialInstanceDM;
import com.elratia.enterprise.core.logger.CrossAppenderLogger;
import com.elratia.enterprise.core.logger.Log4jID;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.messages.SystemMessageQueue;
import com.elratia.enterprise.core.scheduler.ActivityMatcherAM;
import com.elratia.enterprise.core.scheduler.CalendarObject;
import com.elratia.enterprise.core.scheduler.DependentMember;
import com.elratia.enterprise.core.scheduler.DependentMemberIDAndType;
import com.elratia.enterprise.core.scheduler.JobSuiteDM;
import com.elratia.enterprise.core.scheduler.JobSuiteInstanceMember;
import com.elratia.enterprise.core.scheduler.JobSuiteMember;
import com.elratia.enterprise.core.scheduler.JobSuiteMemberJobSkipSpecialInstance;
import com.elratia.enterprise.core.scheduler.JobSuiteMemberSkipFlag;
import com.elratia.enterprise.core.scheduler.JobSuiteStatus;
import com.elratia.enterprise.core.scheduler.MemberDependencyType;
import com.elratia.enterprise.core.scheduler.MemberRequiredPrereqs;
import com.elratia.enterprise.core.scheduler.MemberStatus;
import com.elratia.enterprise.core.scheduler.MissingJobDataException;
import com.elratia.enterprise.core.scheduler.MovedNST;
import com.elratia.enterprise.core.scheduler.PrereqDM;
import com.elratia.enterprise.core.scheduler.PrereqMemberIDAndType;
import com.elratia.enterprise.core.scheduler.ScheduleInfo.TargetType;
import com.elratia.enterprise.core.scheduler.ScheduleInfo.TimeZoneType;
import com.elratia.enterprise.core.scheduler.ScheduleJobBigProxy;
import com.elratia.enterprise.core.scheduler.ScheduleJobProxy;
import com.elratia.enterprise.core.scheduler.SuiteInfo;
import com.elratia.enterprise.core.util.JobParameterUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import sun.util.calendar.ZoneInfo;

/**
 * Suite run manager. Its status writes go through JobSuiteDM, while JobTrackerAM submits, skips
 * and terminates the member jobs themselves. The status calculation methods further down are pure
 * decision tables over the sets of distinct statuses that the data manager returns.
 */
public class JobSuiteAMImpl extends AbstractManager implements JobSuiteAM {
   private static final Logger logger = Logger.getLogger(JobSuiteAMImpl.class);

   private JobSuiteDM jobSuiteDM;
   private JobTrackerAM jobTrackerAM;
   private PrereqDM prereqDM;
   private ReactivityAM reactivityAM;
   private JobMonitorManagerAM jobMonitorManagerAM;
   private ActivityMatcherAM activityMatcherAM;
   private ScheduleJobDM scheduleJobDM;
   private ForecastAM forecastAM;

   /**
    * Shared monitor. memberStatusChange, terminateSuite, terminateManagedSuite,
    * failTheMemberAsERROR and the internal status updates in submitMember all hold it, so a status
    * calculated from stored member statuses is written before another change can interleave. Java
    * monitors are reentrant, so memberReactivity and submitMember can run under it while it is
    * already held.
    */
   private Object statusChangeLock = new Object();


   /**
    * Takes the six collaborators that every suite operation needs. reactivityAM and forecastAM are
    * not part of this constructor and stay null until their setters are called.
    */
   public JobSuiteAMImpl(JobSuiteDM jobSuiteMgr,
                         JobTrackerAM jobTracker,
                         PrereqDM prereqManager,
                         JobMonitorManagerAM jobMonitorManager,
                         ActivityMatcherAM activityMatcher,
                         ScheduleJobDM scheduleJobDataManager) {

      // Each required collaborator goes through ValidationHelper.checkForNull before any field is
      // assigned.
      ValidationHelper.checkForNull("JobSuiteDM", jobSuiteMgr);
      ValidationHelper.checkForNull("JobTrackerAM", jobTracker);
      ValidationHelper.checkForNull("PrereqDM", prereqManager);
      ValidationHelper.checkForNull("JobMonitorManagerAM", jobMonitorManager);
      ValidationHelper.checkForNull("ActivityMatcherAM", activityMatcher);
      ValidationHelper.checkForNull("ScheduleJobDM", scheduleJobDataManager);

      setName("ENTERPRISE.JobSuiteAM");
      jobSuiteDM = jobSuiteMgr;
      jobTrackerAM = jobTracker;
      prereqDM = prereqManager;
      jobMonitorManagerAM = jobMonitorManager;
      activityMatcherAM = activityMatcher;
      scheduleJobDM = scheduleJobDataManager;
   }

   /**
    * Starts a scheduled or otherwise automatic suite run. It returns true once members have been
    * submitted, or once a memberless suite has been completed. It returns false when the run time
    * range cancels the submission, or when any exception occurs; the exception is logged and not
    * rethrown. The history record is saved first because its ID becomes the suite instance ID used
    * by every later step.
    */
   public boolean startSuite(long jobID, String jobName, Date initTime, Calendar scheduledTime, JobInitCode initCode, String initData,
                             boolean missedNST, String defaultSuiteParameters) {

      logger.debug(MessageUtil.formatMsg("Request received to start Job Suite {0}.", new Object[] { jobName }));

      try {
         // The proxy supplies the time zone settings for the history record and the HHMM time
         // range for checkTimeRange. A null proxy fails on first use and ends in the catch below
         // with a false result.
         ScheduleJobProxy proxy = jobTrackerAM.getJobProxy(jobID);

         // This will save a new job history record in the database.
         JobHistory history = createSuiteHistoryRecord(jobID, jobName, initTime, scheduledTime, initCode, initData, missedNST,
                  defaultSuiteParameters, proxy.getTimezoneType(), proxy.getJobTimezone());

         // Perform the time range check.
         if (!checkTimeRange(history, proxy)) {
            // Submission failed due to time range restriction
            return false;
         }

         // From here on, the suite history ID doubles as the suite instance ID. Member status
         // records, log entries and the prereq cross-reference all key on it.
         long suiteInstanceID = history.getId();

         // This will save blank status records for every member of this instance of the Suite.
         int memberCount = createInstanceTables(jobID, suiteInstanceID);

         // Default message for user and other non-scheduled starts. It is replaced just below for
         // the two scheduled init codes.
         RosettaMsg rosetteMessage = RosettaMsg.SUITE_STARTED;
         // The positions of these values must match the placeholders of both suite-started
         // messages: name, init time, init code, run number, member count, scheduled time.
         String[] values = { jobName,
                             ScheduleLogger.formatTimeStamp(initTime),
                             initCode.toString(),
                             Long.toString(suiteInstanceID),
                             Integer.toString(memberCount),
                             ScheduleLogger.formatTimeStamp(scheduledTime) };

         // Both plain scheduled starts and scheduled starts with prerequisites use the scheduled
         // variant of the message.
         if (initCode == JobInitCode.SCHEDULE || initCode == JobInitCode.SCHEDULED_WITH_PREREQS) {
            rosetteMessage = RosettaMsg.SUITE_STARTED_SCHEDULED;
         }

         // The entry is tied to both the suite job ID and the suite instance ID, so it appears
         // under that specific run.
         ScheduleLogger.write(rosetteMessage.newLogEntryForSuite(values, jobID, suiteInstanceID));

         // This will set the suite status to running.
         updateSuiteStatus(suiteInstanceID, null, null);

         // Let the Activity Matcher know about this submission.
         activityMatcherAM.jobSubmitted(jobID, JobType.SUITE, 0, suiteInstanceID, initCode, history.getScheduledTime());

         // To see if reactivity should be performed when the suite ends, we have to remember the react code.
         boolean performReactivity = (history.getReactCode() == JobReactCode.PERFORM_REACTIVITY);

         // Prereq reactivity - create an xref entry for this suite run.
         prereqDM.createJobHistoryToEventXref(jobID, 0, suiteInstanceID);

         // Clear all prereq status of the suite.
         prereqDM.resetPrereqStatus(PrereqDM.ResetOption.CLEAR_ALL_PREREQ_STATUS, jobID, 0);

         // The SuiteInfo is passed to every member submission. Through it, members inherit the
         // suite's reactivity flag, monitor bypass, scheduled time and time zone settings.
         SuiteInfo info = new SuiteInfo(jobID, jobName, performReactivity, history.getBypassJobMonitors(), history.getScheduledTime(), history.getTimezoneType(), history.getJobTimezone());
         // Monitors hear RUNNING here directly, because updateSuiteStatus never forwards RUNNING
         // to notifyJobSuiteMonitors.
         notifyJobSuiteMonitors(history, JobSuiteStatus.RUNNING);

         // In order to determine the suite status, we need to know how many members comprise this instance of the Suite.
         if (memberCount == 0) {
            // The suite has no members. Therefore, it must have ended in a COMPLETED status.
            updateSuiteStatus(suiteInstanceID, null, null);
         }
         else {
            // This will update member status, submit initial members, and start any member reactivity that needs to be performed.
            submitAllInitialMembers(suiteInstanceID, scheduledTime, info);
         }

         // Reaching here means the history, member records and initial submissions all completed
         // without an exception escaping.
         return true;
      }
      catch (Exception e) {
         // Failures after the history record was saved also land here. Callers therefore see false
         // even when a history row and member rows already exist.
         logger.error(MessageUtil.formatMsg("An error occurred while trying to start suite {0}.", new Object[] { jobName }), e);
      }

      // Reached only through the catch above.
      return false;
   }

   /**
    * Applies the job's allowed run time range, in the time zone chosen by the history record's
    * time zone type. When the current time is outside the range, the history is saved as CANCELED
    * with TIME_RANGE_VIOLATION and a cancel entry is logged. The return value tells startSuite
    * whether to continue.
    */
   private boolean checkTimeRange(JobHistory history, ScheduleJobProxy proxy) {
      TimeZone timezone = timezone(history);

      // The proxy's start and end are HHMM integers, for example 2200 for 22:00 and 600 for 06:00.
      boolean user_allow_submission = isAllowedTimeRange(proxy.getTimeRangeStart(), proxy.getTimeRangeEnd(), timezone);

      if (!user_allow_submission) {
         // Set the suite to canceled status and complete the history record right away.
         history.setStatusCode(JobStatusCode.CANCELED);
         // The reason code lets readers of history tell a range cancellation apart from a user or
         // monitor cancel.
         history.setJobEndedReasonCode(JobEndedReasonCode.TIME_RANGE_VIOLATION);
         String jhIStr = String.valueOf(history.getId());
         String[] values = {history.getJobName(), jhIStr};

         try {
            // A failed save is only logged. The cancel log entry is still written and false is
            // still returned, so the submission is denied either way.
            jobTrackerAM.getJobHistoryDM().save(history);
         }
         catch (Exception e) {
            logger.error("Error updating job history for suite submitted during excluded run time range.", e);
         }

         // Agent, job and history IDs are set on the entry one by one so it links to this specific
         // run.
         ScheduleLogEntry logEntry = RosettaMsg.SUITE_CANCELED_DUE_TO_TIMERANGE.newLogEntry(values);
         logEntry.setAgentID(history.getAgentID());
         logEntry.setJobID(history.getJobID());
         logEntry.setJobHistoryID(history.getId());
         logger.info(logEntry.getMessageText());
         ScheduleLogger.write(logEntry);
      }

      return user_allow_submission;
   }

   /**
    * Decides whether the current wall-clock time, in the given zone, falls inside an HHMM window
    * built on today's date. The end minute counts as inside, because the end calendar is set to
    * second 59 and millisecond 999. Example: with 0800 to 1700 in that zone, 16:59:59 and 17:00:30
    * are allowed, while 17:01:00 and 07:59:59 are not.
    */
   private boolean isAllowedTimeRange(int timeRangeStart, int timeRangeEnd, TimeZone timeZone) {
      // Returns true if the current time falls on or after the start and before the end of the range (HHMM values).
      // Equal start and end values mean there is no time range, so any time is allowed.
      // An invalid time range denies the submission.

      logger.debug(MessageUtil.formatMsg("Selected time range = {0} to {1} using {2}.", new Object[] {
               timeRangeStart, timeRangeEnd, timeZone.getID() }));

      if (timeRangeStart == timeRangeEnd) {
         return true; // No time range, so any time is allowed.
      }

      // Build start and end calendars for today from the current time, then compare only the time of day.
      Calendar cal = Calendar.getInstance();
      // The zone is set before the time so the hour and minute fields below are read and written
      // in that zone. The clones keep both the zone and today's date.
      cal.setTimeZone(timeZone);
      cal.setTimeInMillis(System.currentTimeMillis());

      //Build the start calendar
      int sv_hh = timeRangeStart / 100;
      int sv_mi = timeRangeStart - (sv_hh * 100);
      // Starts from a clone of now, so only the time-of-day fields change and the date stays
      // today's in the chosen zone.
      Calendar startCal = (Calendar)cal.clone();
      startCal.set(Calendar.HOUR_OF_DAY, sv_hh);
      startCal.set(Calendar.MINUTE, sv_mi);
      startCal.set(Calendar.SECOND, 0);
      startCal.set(Calendar.MILLISECOND, 0);

      //Build the end calendar
      int ev_hh = timeRangeEnd / 100;
      int ev_mi = timeRangeEnd - (ev_hh * 100);
      // The end calendar is a separate clone so that changing its fields does not move startCal.
      Calendar endCal = (Calendar)cal.clone();
      endCal.set(Calendar.HOUR_OF_DAY, ev_hh);
      endCal.set(Calendar.MINUTE, ev_mi);
      // Second 59 and millisecond 999 make the whole end minute part of the allowed range.
      endCal.set(Calendar.SECOND, 59);
      endCal.set(Calendar.MILLISECOND, 999);

      // Debug trace showing the current time and the window it is compared against, each with its
      // time zone.
      String whatif = "Exception Schedule: " + ScheduleLogger.formatTimeStampTZ(cal) + " between " + ScheduleLogger.formatTimeStampTZ(startCal) + " and " + ScheduleLogger.formatTimeStampTZ(endCal) + "?";
      logger.debug(whatif);

      // Validity is checked only after equal values have already passed as "no range". An
      // out-of-range hour or minute then returns false, which denies the submission.
      boolean valid_range = isValidTimeRange(sv_hh, sv_mi, ev_hh, ev_mi);
      if (!valid_range) {
         String err = "Invalid time range of " + timeRangeStart + " to " + timeRangeEnd + ".  Time range will be ignored.";
         logger.error(err);
         return false;
      }

      // An end earlier than the start means the window crosses midnight. Example: 2200 to 0600
      // allows 23:15 because it is after the start, and 05:30 because it is before today's end,
      // but not 12:00.
      if (timeRangeEnd < timeRangeStart) {
         // The range wraps past midnight: allowed on or after the start OR before the end.
         if (( (cal.getTimeInMillis() == startCal.getTimeInMillis()) || (cal.after(startCal)) ) || (cal.before(endCal)) ) {
            // Reached at or after the start, or before the end, in the overnight case.
            return true;
         }
      }
      else {
         // Allowed on or after the start AND before the end.
         if (( (cal.getTimeInMillis() == startCal.getTimeInMillis()) || (cal.after(startCal)) ) && (cal.before(endCal))) {
            // Same-day window: the time must be at or after the start and also before the
            // inclusive end minute.
            return true;
         }
      }

      // Any time that matched neither form of the window is denied.
      return false;
   }

   /**
    * Hours must be 0 to 23 and minutes 0 to 59. A negative HHMM such as -30 splits into hour 0 and
    * minute -30, and fails the first test.
    */
   private boolean isValidTimeRange(int hh1, int mi1, int hh2, int mi2) {
      if (hh1 < 0 || hh2 < 0 || mi1 < 0 || mi2 < 0) {
         return false;
      }
      if (hh1 > 23 || hh2 > 23 || mi1 > 59 || mi2 > 59) {
         return false;
      }
      return true;
   }

   /**
    * Builds one text from the exception's own message followed by each cause's message, separated
    * by spaces. Example: "save failed" caused by "timeout" gives "save failed timeout". A null
    * message in the chain appears as the word null.
    */
   private String nestedMsgText(Exception e) {
      String errMsg = e.getMessage();
      Throwable ex = e.getCause();
      while (ex != null) {
         errMsg += " " + ex.getMessage();
         ex = ex.getCause();
      }
      return errMsg;
   }

   /**
    * Starts a suite immediately at a user's request, with no time range check. It returns a list
    * holding the new suite history, or an empty list when no job with this ID exists. A
    * ResourceUnavailableException is rethrown as a RuntimeException, and other runtime failures
    * propagate to the caller.
    */
   public List<JobHistory> startSuiteNow(long jobID, boolean performReactivity, boolean clearPrereqStatus, boolean bypassJobMonitors, String initData,
            String jobParameters, String jobName) {

      List<JobHistory> historyList = new ArrayList<JobHistory>();

      ScheduleJobProxy proxy = jobTrackerAM.getJobProxy(jobID);
      // An unknown job ID produces no history and no log entry, only the empty list.
      if (proxy != null) {     // Don't bother dealing with jobs that don't exist.

         JobHistory history;
         // One timestamp serves as both the initiation time and, because no scheduled calendar is
         // passed, the scheduled time.
         Date initTime = new Date(System.currentTimeMillis());

         try {
            // The record's name is built from the proxy name together with the caller's jobName
            // through JobHistory.buildOverridenJobName.
            history = createJobHistory(jobID,
                                       JobHistory.buildOverridenJobName(proxy.getName(), jobName),
                                       initTime,
                                       null,
                                       proxy.getTimezoneType(), proxy.getJobTimezone());

            // USER_DO marks the run as user-started; this record is never given a missed code.
            history.setInitiationCode(JobInitCode.USER_DO);
            history.setInitiationData(initData);
            history.setManuallyStarted(true);
            history.setClearPrereqStatus(clearPrereqStatus);
            history.setBypassJobMonitors(bypassJobMonitors);
            history.setJobParameters(jobParameters);
            // The user's parameters go into jobParameters, while the job definition's own
            // parameters are kept as the default suite parameters.
            history.setDefaultSuiteParameters(proxy.getJobParameters());

            // The caller's reactivity choice is stored on the history, so later suite status
            // changes can decide whether to notify reactivity.
            if (performReactivity) {
               history.setReactCode(JobReactCode.PERFORM_REACTIVITY);
            }
            else {
               history.setReactCode(JobReactCode.SKIP_REACTIVITY);
            }

            // Put the new suite history record into the database:
            history = jobSuiteDM.createSuiteHistoryRecord(history);

            // The run number of the suite is also its suite history ID.
            history.setJobSuiteHistoryID(history.getId());

            // A failure to populate the suite history ID is only logged, and the run continues
            // with the in-memory ID that was set just above.
            try {
               jobSuiteDM.populateSuiteHistoryID(history.getId());
            }
            catch (NotSavedException e) {
               logger.error("", e);
            }

            // Placeholders for JOB_SUITE_SUBMITTED_BY_USER: name, init time, init data and run
            // number.
            String[] values = { history.getJobName(),
                                ScheduleLogger.formatTimeStamp(initTime),
                                initData,
                                Long.toString(history.getId()) };

            // The entry is written before any member record is created, so the submission is
            // logged even if member setup later fails.
            ScheduleLogEntry logEntry = RosettaMsg.JOB_SUITE_SUBMITTED_BY_USER.newLogEntry(values);
            logEntry.setJobSuiteID(history.getJobID());
            logEntry.setJobSuiteHistoryID(history.getId());
            ScheduleLogger.write(logEntry);

            // This will save blank status records for every member of this instance of the Suite.
            int memberCount = createInstanceTables(jobID, history.getId());

            // Same ID as the one just used for the member records.
            long suiteInstanceID = history.getId();
            // Recomputes status right after the member records exist. With no members, the status
            // set is empty; an INITIATED suite becomes RUNNING here, and the second call below
            // then finds a non-INITIATED suite and yields COMPLETED.
            updateSuiteStatus(suiteInstanceID, null, null);

            // Unlike startSuite, this SuiteInfo sets the member init code to SUITE_MEMBER and
            // carries the user's job parameters to the members.
            SuiteInfo info = new SuiteInfo(jobID, history.getJobName(), performReactivity, bypassJobMonitors, history.getScheduledTime(), history.getTimezoneType(), history.getJobTimezone());
            info.setMemberInitCode(JobInitCode.SUITE_MEMBER);
            info.setJobParameters(history.getJobParameters());

            // RUNNING is sent to the monitors here, because updateSuiteStatus never notifies them
            // of RUNNING.
            notifyJobSuiteMonitors(history, JobSuiteStatus.RUNNING);

            // In order to determine the suite status, we need to know how many members comprise this instance of the Suite.
            if (memberCount == 0) {
               // The suite has no members. Therefore it must have ended in a COMPLETED status.
               updateSuiteStatus(suiteInstanceID, null, null);
            }
            else {
               // This will update member status, submit initial members, and start any member reactivity that needs to be performed.
               submitAllInitialMembers(suiteInstanceID, info);
            }

            // Tell prereq..
            if (clearPrereqStatus) {
               // Looked up from the registry by name; this local variable shadows the prereqDM
               // field inside this block. The reset runs after the initial members have been
               // submitted.
               PrereqDM prereqDM = (PrereqDM) ManagerRegistry.getManager("ENTERPRISE.PrereqDM");
               prereqDM.resetPrereqStatus(history.getAgentID(), history.getJobID(), PrereqDM.ResetOption.CLEAR_ALL_PREREQ_STATUS, history.getId());
            }

            // Add the suite to the output list:
            historyList.add(history);
         }
         catch (ResourceUnavailableException e) {
            // Connection pool failures are turned into an unchecked exception, which ends the
            // request without returning a list.
            String errMsg = "Error starting JDBC connection pool.";
            logger.error(errMsg, e);
            throw new RuntimeException(errMsg, e);
         }

      }

      // Holds at most one history, because only one run is started per call.
      return historyList;

   }

   /**
    * Starts a suite run that is waiting in MANAGED status. It loads the managed history, applies
    * the user's reactivity, bypass, init data and parameter overrides, and saves it through
    * saveManaged. It then creates member records and submits the members the same way
    * startSuiteNow does. The submission log entry is written last, after the members have been
    * submitted.
    */
   public void doManagedSuiteNow(long suiteHistoryID, boolean performReactivity, String manageHistory, String initData, boolean bypassJobMonitors,
            String jobParameters) throws DataException, ActionFailedException {

      JobHistory history;

      try {
         // Any failure to read the history, including a missing record, is reported as an
         // ActionFailedException.
         history = jobSuiteDM.getSuiteHistory(suiteHistoryID);
      }
      catch (Exception e) {
         String errMsg = "Cannot Start managed Suite.  Suite History could not be found.";
         logger.debug(errMsg, e);
         throw new ActionFailedException(errMsg, e);
      }

      // Only a run still in MANAGED status can be started. One that has already been started or
      // ended is rejected before anything changes.
      if (!history.getStatusCode().equals(JobStatusCode.MANAGED)) {
         String errMsg = "Cannot Start managed Suite.  Suite is no longer managed.";
         logger.debug(errMsg);
         throw new ActionFailedException(errMsg);
      }

      history.setInitiationData(initData);
      history.setManuallyStarted(true);
      history.setBypassJobMonitors(bypassJobMonitors);

      if (performReactivity) {
         history.setReactCode(JobReactCode.PERFORM_REACTIVITY);
      }
      else {
         history.setReactCode(JobReactCode.SKIP_REACTIVITY);
      }

      try {
         // The user's parameters are applied over the parameters stored on the managed history. A
         // failure aborts the start before anything is saved.
         history.setJobParameters(JobParameterUtil.overrideJobParameters(history.getJobName(), history.getJobParameters(), null, jobParameters));
      }
      catch (Exception e) {
         String errMsg = "Error processing job suite parameters.";
         logger.error(errMsg, e);
         throw new ActionFailedException(errMsg, e);
      }

      // Next, we'll store an estimated run time in the database:
      long estRunTime = forecastAM.runDuration(history.getJobID(), 0);
      // The estimate comes from forecastAM, so it must be set through setForecastAM before this
      // method is used.
      history.setEstimatedRuntime(estRunTime);

      JobHistory newHistory;

      try {
         // The record returned by saveManaged is used from here on: its ID, not suiteHistoryID,
         // becomes the suite instance ID for member records and log entries.
         newHistory = jobTrackerAM.getJobHistoryDM().saveManaged(history, false);
      }
      catch(Exception e) {
         String errMsg = "Error starting job...unable to save new suite history info";
         logger.error(errMsg, e);
         throw new ActionFailedException(errMsg, e);
      }

      try {

         // The job ID is taken from the saved record, not from the history loaded earlier.
         long jobID = newHistory.getJobID();

         // This will save blank status records for every member of this instance of the Suite.
         int memberCount = createInstanceTables(jobID, newHistory.getId());

         long suiteInstanceID = newHistory.getId();
         // Same first recalculation as in startSuiteNow; see the zero-member trace there.
         updateSuiteStatus(suiteInstanceID, null, null);

         SuiteInfo info = new SuiteInfo(jobID, newHistory.getJobName(), performReactivity, bypassJobMonitors, newHistory.getScheduledTime(), newHistory.getTimezoneType(), newHistory.getJobTimezone());
         info.setMemberInitCode(JobInitCode.SUITE_MEMBER);
         // The user's overrides are applied once more, this time on top of the saved record's
         // parameters, and the result is what the members receive.
         info.setJobParameters(JobParameterUtil.overrideJobParameters(info.getSuiteName(), newHistory.getJobParameters(), null, jobParameters));

         notifyJobSuiteMonitors(newHistory, JobSuiteStatus.RUNNING);

         // In order to determine the suite status, we need to know how many members comprise this instance of the Suite.
         if (memberCount == 0) {
            // The suite has no members. Therefore it must have ended in a COMPLETED status.
            updateSuiteStatus(suiteInstanceID, null, null);
         }
         else {
            // This will update member status, submit initial members, and start any member reactivity that needs to be performed.
            submitAllInitialMembers(suiteInstanceID, info);
         }

      }
      catch (ResourceUnavailableException e) {
         // As in startSuiteNow, connection pool failures leave as an unchecked exception.
         String errMsg = "Error starting JDBC connection pool.";
         logger.error(errMsg, e);
         throw new RuntimeException(errMsg, e);
      }

      // The timestamp is taken now, after submission, rather than at the start of the method.
      String[] values = { newHistory.getJobName(),
                          ScheduleLogger.formatTimeStamp(new Date(System.currentTimeMillis())),
                          initData,
                          Long.toString(newHistory.getId()) };

      ScheduleLogEntry entry = RosettaMsg.MANAGED_SUITE_SUBMITTED_BY_USER.newLogEntry(values);
      entry.setJobSuiteID(newHistory.getJobID());
      entry.setJobSuiteHistoryID(newHistory.getId());
      ScheduleLogger.write(entry);

   }

   /**
    * Holds the suite associated with the history record if the suite is set to be held on failure
    * and is not already held.
    *
    * @param history the suite history record
    */
   public void holdFailedSuite(JobHistory history) {

      // History must be non-null and describe a suite. A member history passed in throws
      // IllegalArgumentException rather than holding a job.
      ValidationHelper.checkForNull("Suite history", history);

      if (! history.isJobSuite()) {
         throw new IllegalArgumentException(MessageUtil.formatMsg("Program error: A request was made to hold a suite but the history record (run number {0}) does not represent a suite.", new Object[] { history.getId() }));
      }

      long jobID = history.getJobID();
      String jobName = history.getJobName();

      ScheduleJobBigProxy proxy;

      try {
         // The hold settings are read from the big proxy. If it cannot be read, the error is
         // logged and the suite is left unheld.
         proxy = scheduleJobDM.getScheduleJobBigProxy(history.getJobID());
      }
      catch (Exception e) {
         logger.error(MessageUtil.formatMsg("Suite {0} with run number {1} is in a Failed status, but unable to retrieve the Hold-on-failure setting.", new Object[] { jobName, history.getId() }), e);
         return;
      }

      // Holding only when the job is configured for it and not already held avoids a second hold
      // and duplicate messages when several failure paths reach here for one run.
      if (proxy.isHoldOnFailure() && ! proxy.isJobHeld()) {
         try {
            // The hold is applied first. The schedule log, system message queue, diagnostic log
            // and cross-appender are written only if it succeeded, and any failure in this
            // sequence is only logged.
            scheduleJobDM.hold(jobID);
            RosettaMsg msg = RosettaMsg.JOB_SUITE_HELD_DUE_TO_FAILURE;
            String[] values = new String[] { jobName };
            ScheduleLogEntry logEntry = msg.newLogEntryForSuite(values, jobID, history.getId());
            ScheduleLogger.write(logEntry);
            SystemMessageQueue.write(RosettaMsg.JOB_SUITE_HELD_DUE_TO_FAILURE.newSystemMessage(values));
            logger.warn(logEntry.getMessageText());
            CrossAppenderLogger.logMessage(Log4jID.SCHEDULER, Level.WARN, logEntry.getMessageText());
         }
         catch (Exception e) {
            logger.error(MessageUtil.formatMsg("Error implementing Hold-on-failure for suite {0} with run number {1}.", new Object[] { jobName, history.getId() }), e);
         }
      }

   }

   /**
    * Entry point for status changes of a member job's history. A plain member maps its job status
    * straight to a member status. An agent group member derives its status from all of its agent
    * runs. The new member status is written and the suite status recomputed under
    * statusChangeLock. Dependents are then considered when the member reached COMPLETED or FAILED,
    * the suite is not in a terminal state, and the result is not a repeat for an agent group
    * member.
    */
   public void memberStatusChange(JobHistory history) {

      JobStatusCode sc = history.getStatusCode();

      // INITIATED is ignored, because submitMember already sets the member to INITIATED before
      // handing it to the job tracker.
      if (sc == JobStatusCode.INITIATED) {
         return;
      }

      // Skipped members are recorded by submitMember itself, which also runs their reactivity, so
      // this notification is ignored.
      if (sc == JobStatusCode.SKIPPED) {
         return;
      }

      // The suite run that this member history belongs to.
      long suiteHistoryID = history.getJobSuiteHistoryID();

      // Identifies this member's status record within the suite run.
      long suiteInstanceMemberID = history.getJobSuiteMemberInstanceID();

      // Stays null on the agent group path when the member status did not change; the reactivity
      // step then reads the suite status from storage.
      JobSuiteStatus newSuiteStatus = null; // Returned by updateSuiteStatus when the member status was updated.

      // For agent group members: if the member status did not change, member reactivity has already been performed.
      boolean alreadyCompleted = false;

      // Counterpart of alreadyCompleted for FAILED. Both stop memberReactivity from submitting
      // dependents twice when another agent's run ends after the group status is already final.
      boolean alreadyFailed = false;

      MemberStatus newMemberStatus;

      // Calculation, both writes and reactivity all run under one lock, so two members ending
      // together cannot both read the old suite status.
      synchronized(statusChangeLock) {
         // The member status is determined, updated, and member reactivity is performed under one lock.

         try {

            // Stays 0 for agent group members, and for statuses that have no matching timestamp
            // below, such as CONDITION_RETRY_WAIT.
            long statusChangeTime = 0;
            // Set only for plain members, which have exactly one job history. Agent group members
            // keep 0 because they have one history per agent.
            long jobHistoryID = 0; // Only set for members that do not target an agent group.

            // An agent group ID of 0 means the member targets a single agent and so has one job
            // history.
            if (history.getAgentGroupID() == 0) {

               jobHistoryID = history.getId();

               // Translate the job status into a member status.
               switch (sc) {
               // All active job states collapse to the member status RUNNING.
               case SUBMITTED:
               case RUNNING:
               case CONDITION_CHECK:
               case CONDITION_RETRY_WAIT:
                  newMemberStatus = MemberStatus.RUNNING;
                  break;
               case COMPLETED:
                  newMemberStatus = MemberStatus.COMPLETED;
                  break;
               case FAILED:
                  newMemberStatus = MemberStatus.FAILED;
                  break;
               case ERROR:
                  newMemberStatus = MemberStatus.ERROR;
                  break;
               case CANCELED:
                  newMemberStatus = MemberStatus.CANCELED;
                  break;
               // Unanticipated statuses are logged and treated as FAILED, so FAILED-dependency
               // rules and suite failure logic apply to them.
               default:

                  // Unanticipated status: log it and treat the member as FAILED.

                  newMemberStatus = MemberStatus.FAILED;

                  logger.error(MessageUtil.formatMsg("Program error: Job Suite processing has been notified of a change in the status of member job {0} on agent {1} with run number {2} to {3}. However, that status is unanticipated and has been changed to {4}.", new Object[] { history.getJobName(), history.getAgentName(), history.getJobSuiteHistoryID(), sc, newMemberStatus }));

               } // end switch 

               // Second switch that picks the timestamp matching the status. Example: RUNNING
               // takes the server running time, and any ended status takes the server ended time.
               switch (sc) {

               case SUBMITTED:
                  statusChangeTime = history.getServerSubmittedTime();
                  break;

               case RUNNING:
                  statusChangeTime = history.getServerRunningTime();
                  break;

               // A condition check is timed from the end of queueing.
               case CONDITION_CHECK:
                  statusChangeTime = history.getQueueEndedTime();
                  break;

               case COMPLETED:
               case FAILED:
               case ERROR:
               case CANCELED:
                  statusChangeTime = history.getServerEndedTime();
                  break;

                  // default is statusChangeTime not set - no time for this status change...

               } // End of switch (sc)

               // updateMemberStatus may refuse the write when the suite was ended manually or by a
               // job monitor (see isMemberStatusChangeAllowed). updateSuiteStatus is still called
               // and applies its own permission rule.
               updateMemberStatus(suiteInstanceMemberID, newMemberStatus, statusChangeTime, jobHistoryID, suiteHistoryID, history);
               
               // Passing the member history lets updateSuiteStatus decide whether this change may
               // affect an ended suite.
               newSuiteStatus = updateSuiteStatus(suiteHistoryID, history, null);

            }
            else {

               // Agent group member: the member status is calculated from the histories of all its agent runs.

               newMemberStatus = calculateMemberStatus(suiteInstanceMemberID);

               // The old status is read after the new one is calculated, so the comparison below
               // sees the stored state as of this locked section.
               MemberStatus oldMemberStatus = jobSuiteDM.getMemberStatus(suiteInstanceMemberID);

               // Example: agents A and B with A FAILED and B RUNNING give AGENT_FAILED. When B
               // then fails, the result is FAILED, which differs from the old value, so both the
               // member and the suite are updated.
               if (oldMemberStatus != newMemberStatus) {

                  updateMemberStatus(suiteInstanceMemberID, newMemberStatus, statusChangeTime, jobHistoryID, suiteHistoryID, history);

                  newSuiteStatus = updateSuiteStatus(suiteHistoryID, history, null);

               }

               // A repeated COMPLETED result means reactivity already ran when the group first
               // completed, so it is not run again.
               if ((newMemberStatus == MemberStatus.COMPLETED) && (oldMemberStatus == MemberStatus.COMPLETED)) {
                  alreadyCompleted = true;
               }
               
               if ((newMemberStatus == MemberStatus.FAILED) && (oldMemberStatus == MemberStatus.FAILED)) {
                  alreadyFailed = true;
               }

            } // end if (history.getAgentGroupID() == 0) {

         }
         catch (Exception e) {
            // Any failure leaves the member without reactivity. It is written to both the
            // diagnostic log and the schedule log, and the method returns normally.
            RosettaMsg msg = RosettaMsg.SUITE_MEMBER_STATUS_CHANGE_ERROR;
            String[] values = new String[] { history.getJobName(),
                                          history.getAgentName(),
                                          history.getStatusCode().toString(),
                                          getSuiteName(suiteHistoryID), Long.toString(suiteHistoryID) };
            writeToDiagnosticLog(msg, values, e);
            writeToScheduleLog(msg, values, history);
            
            return;
         }
         catch (Error e) {
            // Errors are logged as fatal and rethrown. The inner try makes sure a failure while
            // logging cannot replace the original Error.
            try {
               String errmsg = MessageUtil.formatMsg("Unable to process the member status change notification for job suite instance {0}, due to a severe system error.",
                        new Object[] { suiteHistoryID });
               logger.fatal(errmsg, e);
            }
            catch (Exception ex) {
               // do nothing.
            }
            throw e;
         }

         // Second phase, still under the lock: decide whether to submit dependents.
         try {

            // Perform reactivity for the member.

            if (newSuiteStatus == null) {
               // Only reached on the agent group path when no update happened, so the suite status
               // is read from storage.
               newSuiteStatus = jobSuiteDM.getSuiteStatus(suiteHistoryID); 
            }

            // Only COMPLETED and FAILED open dependency links. ERROR and CANCELED are handled by
            // WILL_NOT_RUN flagging inside updateMemberStatus, and nothing new is submitted once
            // the suite has reached a terminal state.
            if (((newMemberStatus == MemberStatus.COMPLETED) || (newMemberStatus == MemberStatus.FAILED)) && 
                !newSuiteStatus.isTerminalState() && 
                !alreadyCompleted &&
                !alreadyFailed) {
               memberReactivity(suiteInstanceMemberID, suiteHistoryID);
            }

         }
         catch (Exception e) {
            // Unlike the first phase, a failure here is not swallowed: it propagates to the
            // notifier as an IllegalStateException.
            throw new IllegalStateException("unhandled exception", e);
         }
         catch (Error e) {
            try {
               String errmsg = MessageUtil.formatMsg("Unable to perform internal member reactivity for job suite instance {0}, due to a severe system error.",
                        new Object[] { suiteHistoryID });
               logger.fatal(errmsg, e);
            }
            catch (Exception ex) {
               // do nothing.
            }
            throw e;
         }

      } // end synchronized(statusChangeLock){

   }

   /**
    * Ends a suite run at a user's or job monitor's request. Under the lock it validates the
    * transition, saves the new status with reason code and end time, logs it, triggers reactivity
    * if allowed, tells the job tracker, and then tells the monitors. After releasing the lock it
    * applies hold-on-failure and terminates the still-active members.
    */
   public void terminateSuite(long suiteHistoryID, JobSuiteStatus jobStatus, String jobMessage, boolean isJobMonitorAction) throws ActionFailedException {

      JobHistory history = null;

      synchronized(statusChangeLock){

         try {
            // A missing record and other read errors both become an ActionFailedException; only
            // the second is logged.
            history = jobSuiteDM.getSuiteHistory(suiteHistoryID);
         }
         catch (NoDataException ndsfe) {
            throw new ActionFailedException(MessageUtil.formatMsg("Can no longer find the history information for the suite with run number {0}.",
                     new Object[] { suiteHistoryID }));
         }
         catch (Exception e) {
            String err = MessageUtil.formatMsg("Error while trying to read the history information for the suite with run number {0}.",
                     new Object[] { suiteHistoryID });
            logger.error(err, e);
            // The message carries the whole cause chain, because the thrown exception has no cause
            // attached.
            throw new ActionFailedException(err + " " + nestedMsgText(e));
         }

         String jobName = history.getJobName();
         long jobID = history.getJobID();
         // One timestamp is used for both the stored end time and the log text.
         long suiteEndedTime = System.currentTimeMillis();

         // Converts the history's job status code into a suite status through the shared
         // persistence code.
         JobSuiteStatus currentStatus = getSuiteStatus(history);

         // Throws before any write when the suite is already in the requested status or cannot be
         // terminated from its current status.
         validateStatusTransition(currentStatus, jobStatus, jobName, suiteHistoryID);

         try {
            // Defaults for a user termination; a job monitor termination replaces them just below.
            JobEndedReasonCode jobEndedCode = JobEndedReasonCode.ENDED_MANUALLY;
            RosettaMsg rosettaMessage = RosettaMsg.SUITE_ENDED_BY_USER;

            String[] values = { jobName,
                                Long.toString(suiteHistoryID),
                                ScheduleLogger.formatTimeStamp(suiteEndedTime),
                                jobMessage,
                                jobStatus.toString() };

            // The job monitor message has only three placeholders: name, run number and end time.
            if (isJobMonitorAction) {
               jobEndedCode = JobEndedReasonCode.JOB_MONITOR_ACTION;
               rosettaMessage = RosettaMsg.SUITE_ENDED_BY_JOB_MONITOR;

               values = new String[] { jobName,
                                       Long.toString(suiteHistoryID),
                                       ScheduleLogger.formatTimeStamp(suiteEndedTime) };
            }

            // The reason code stored here is what isSuiteWasEndedManuallyOrByJobMonitor later
            // reads, and it restricts which member changes may still affect this suite.
            jobSuiteDM.updateSuiteStatus(suiteHistoryID, jobStatus, jobEndedCode, suiteEndedTime);

            ScheduleLogEntry logEntry = rosettaMessage.newLogEntryForSuite(values, jobID, suiteHistoryID);

            ScheduleLogger.write(logEntry);

            // Get a copy of the record as updated...
            JobHistory updatedHistory = jobSuiteDM.getSuiteHistory(suiteHistoryID);

            // isTriggerReactivity throws for target statuses it does not list. Inside this try,
            // that becomes an ActionFailedException after the status has already been saved.
            if (updatedHistory.getReactCode() == JobReactCode.PERFORM_REACTIVITY && isTriggerReactivity(currentStatus, jobStatus)) {
               if (logger.isDebugEnabled()) {
                  logger.debug("Triggering Suite reactivity (terminateSuite) - Suite Instance: " + suiteHistoryID + " Job History ID: " + updatedHistory.getId() + " Current Status: " + currentStatus + " Status To Use: " + jobStatus); 
               }
               reactivityAM.notifyJobStatusChange(updatedHistory);
            }
            else {
               if (logger.isDebugEnabled()) {
                  logger.debug("Not Triggering Suite reactivity (terminateSuite) - Suite Instance: " + suiteHistoryID + " Current Status: " + currentStatus + " Status To Use: " + jobStatus); 
               }
            }

            // Tell the job tracker that the job is done.
            jobTrackerAM.notifyOfJobSuiteStatus(updatedHistory, jobStatus, logEntry.getMessageText());

         }
         catch (Exception e) {
            // Reached when the status write, logging, reactivity or tracker notification fails.
            // The caller gets the message plus the cause chain.
            String err = MessageUtil.formatMsg("Suite {0} with run number {1} was not ended, due to an error.",
                     new Object[] { jobName, suiteHistoryID });
            logger.error(err, e);
            throw new ActionFailedException(err + " " + nestedMsgText(e));
         }

         // Monitor notification uses the history read before the update. Failures here are only
         // logged, because the suite has already ended.
         try {
            long jhID = history.getId();
            if (isJobMonitorAction) {
               // A monitor-driven termination is reported as terminated; a user termination is
               // reported as completed.
               jobMonitorManagerAM.jobWasTerminated(jhID);
            }
            else {
               jobMonitorManagerAM.jobHasCompleted(history, true);
            }
         }
         catch (Exception e) {
            logger.error("Error notifying job monitors of terminated job suite with run history ID " + history.getId(), e);
         }

      } // end synchronized(statusChangeLock){

      // Runs outside the lock with the pre-update history, which is enough because holdFailedSuite
      // only uses its job ID, name, ID and suite flag.
      if (jobStatus == JobSuiteStatus.FAILED) {
         holdFailedSuite(history);
      }

      try {
         // The suite status is mapped to a job status through the shared persistence code, so
         // members end with the matching status. Failures here are logged and do not undo the
         // suite's new status.
         terminateMembers(suiteHistoryID, JobStatusCode.persistanceCodeToEnum(jobStatus.persistanceCode()), jobMessage);
      }
      catch (Exception e) {
         String err = MessageUtil.formatMsg("A error occurred while trying to end the active members that are part of Suite {0} with run number {1}.",
                  new Object[] { getSuiteName(suiteHistoryID), suiteHistoryID });
         logger.error(err, e);
      }

   }

   /**
    *  Ends a suite that is in MANAGED status.
    *
    * @param suiteHistoryID
    * @param jobStatus
    * @param jobMessage
    * @throws ActionFailedException
    */
   public void terminateManagedSuite(long suiteHistoryID, JobSuiteStatus jobStatus, String jobMessage) throws ActionFailedException {

      // The whole managed termination, including hold-on-failure and the activity matcher notice,
      // stays inside the lock.
      synchronized (statusChangeLock) {

         JobHistory history = null;

         try {
            history = jobSuiteDM.getSuiteHistory(suiteHistoryID);
         }
         catch (NoDataException ndsfe) {
            // A missing history becomes an ActionFailedException without a cause; other read
            // errors are logged and include the cause chain.
            throw new ActionFailedException(MessageUtil.formatMsg("Can no longer find the history information for the suite with run number {0}.", new Object[] { suiteHistoryID }));
         }
         catch (Exception e) {
            String err = MessageUtil.formatMsg("Error while trying to read the history information for the suite with run number {0}.", new Object[] { suiteHistoryID });
            logger.error(err, e);
            throw new ActionFailedException(err + " " + nestedMsgText(e));
         }

         String jobName = history.getJobName();
         long jobID = history.getJobID();
         // One timestamp serves as both the stored end time and the logged time.
         long suiteEndedTime = System.currentTimeMillis();

         JobSuiteStatus currentStatus = getSuiteStatus(history);

         // Re-checked under the lock, because the suite may have been started between the user's
         // request and this point.
         if (currentStatus != JobSuiteStatus.MANAGED) {
            throw new ActionFailedException(MessageUtil.formatMsg("Suite {0} with run number {1} was not ended because the status is no longer MANAGED. It has changed to {2}.", new Object[] { jobName, suiteHistoryID, currentStatus }));
         }

         try {

            // MANAGED_JOB_ACTION distinguishes this end from the manual and job monitor reasons,
            // so it does not trigger the manual-end restrictions on member changes.
            JobEndedReasonCode jobEndedCode = JobEndedReasonCode.MANAGED_JOB_ACTION;
            RosettaMsg rosettaMessage = RosettaMsg.MANAGED_SUITE_ENDED_BY_USER;

            // Placeholders: name, run number, end time, the user's message and the target status.
            String[] values = { jobName, Long.toString(suiteHistoryID), ScheduleLogger.formatTimeStamp(suiteEndedTime), jobMessage, jobStatus.toString() };

            // Saves the target status, the managed reason code and the end time in one call.
            jobSuiteDM.updateSuiteStatus(suiteHistoryID, jobStatus, jobEndedCode, suiteEndedTime);

            ScheduleLogEntry logEntry = rosettaMessage.newLogEntryForSuite(values, jobID, suiteHistoryID);

            ScheduleLogger.write(logEntry);

            // Get a copy of the record as updated...
            JobHistory updatedHistory = jobSuiteDM.getSuiteHistory(suiteHistoryID);

            // Same reactivity gate as in terminateSuite: the history's react code and the
            // transition must both allow it.
            if (updatedHistory.getReactCode() == JobReactCode.PERFORM_REACTIVITY && isTriggerReactivity(currentStatus, jobStatus)) {
               if (logger.isDebugEnabled()) {
                  logger.debug("Triggering Suite reactivity (terminateManagedSuite) - Suite Instance: " + suiteHistoryID + " Job History ID: " + updatedHistory.getId() + " Current Status: " + currentStatus + " Status To Use: " + jobStatus); 
               }
               reactivityAM.notifyJobStatusChange(updatedHistory);
            }
            else {
               if (logger.isDebugEnabled()) {
                  logger.debug("Not Triggering Suite reactivity (terminateManagedSuite) - Suite Instance: " + suiteHistoryID + " Current Status: " + currentStatus + " Status To Use: " + jobStatus); 
               }
            }
         }
         catch (Exception e) {
            String err = MessageUtil.formatMsg("Suite {0} with run number {1} was not ended, due to an error.", new Object[] { jobName, suiteHistoryID });
            logger.error(err, e);
            throw new ActionFailedException(err + " " + nestedMsgText(e));
         }

         // Hold-on-failure applies to a managed suite ended as FAILED, as it does to a running
         // one.
         if (jobStatus == JobSuiteStatus.FAILED) {
            holdFailedSuite(history);
         }

         // Told last, after the status, log and reactivity steps have succeeded.
         activityMatcherAM.suiteManaged_Ended(suiteHistoryID);

      } // end synchronized(statusChangeLock){

   }

   /**
    * Combines the distinct job statuses of an agent group member's agent runs into one member
    * status. Priority is CANCELED, then ERROR, then FAILED. While any run is still active the
    * AGENT_ prefixed form is used. Examples: a set of CANCELED, FAILED and RUNNING gives
    * AGENT_CANCELED; ERROR and FAILED gives ERROR; RUNNING alone gives RUNNING.
    */
   private MemberStatus calculateMemberStatus(long memberInstanceID) throws ResourceUnavailableException {

      final String NOT_SUPPORTED_MSG = "Program error: Job Status {0} is not supported by this method.";

      // The distinct job statuses of the agent runs of this member.
      Set<JobStatusCode> jobStatusSet = jobSuiteDM.getMemberStatusesFromHistory(memberInstanceID);

      // No remaining statuses from history counts as COMPLETED.
      if (jobStatusSet.isEmpty()) {
         return MemberStatus.COMPLETED;
      }

      boolean hasCanceled = false;
      boolean hasError = false;
      boolean hasFailed = false;

      boolean hasRunning = false; // Some agent run is still active.

      MemberStatus memberStatus = null;

      for (JobStatusCode jobStatus : jobStatusSet) {

         switch (jobStatus) {

         case SUBMITTED:
         case RUNNING:
         case CONDITION_CHECK:
         case CONDITION_RETRY_WAIT:
         case INITIATED:
            hasRunning = true;
            break;

         case FAILED:
            hasFailed = true;
            break;

         case ERROR:
            hasError = true;
            break;

         case CANCELED:
            hasCanceled = true;
            break;

         default:
            // Any status outside the listed cases throws IllegalStateException. memberStatusChange
            // catches this and logs it.
            throw new IllegalStateException(MessageUtil.formatMsg(NOT_SUPPORTED_MSG, new Object[] { jobStatus }));

         }

      }

      // While other agent runs are still active, the AGENT_* statuses are used.
      if (hasCanceled) {
         memberStatus = hasRunning ? MemberStatus.AGENT_CANCELED : MemberStatus.CANCELED;
      }
      else if (hasError) {
         memberStatus = hasRunning ? MemberStatus.AGENT_ERROR : MemberStatus.ERROR;
      }
      else if (hasFailed) {
         memberStatus = hasRunning ? MemberStatus.AGENT_FAILED : MemberStatus.FAILED;
      }
      else {
         // Only active statuses were found, so the member is still RUNNING.
         memberStatus = MemberStatus.RUNNING; // The member should still be reported as running.
      }

      return memberStatus;

   }

   /**
    * Calculates the suite status from the distinct statuses of its members.
    *
    * @param suiteHistoryID
    * @return the calculated suite status
    * @throws ResourceUnavailableException
    */
   private JobSuiteStatus calculateSuiteStatus(long suiteHistoryID) throws ResourceUnavailableException {

      // Examples: COMPLETED and BLANK give RUNNING; FAILED and RUNNING give MEMBER_FAILED; FAILED
      // and COMPLETED give FAILED; CANCELED and FAILED give CANCELED; COMPLETED, SKIPPED and
      // WILL_NOT_RUN give COMPLETED. A BLANK member keeps the suite open, which is why unreachable
      // members are flagged as WILL_NOT_RUN.
      final String NOT_SUPPORTED_MSG = "Program error: Member Status {0} is not supported by this method.";

      Set<MemberStatus> distinctMemberStatuses = jobSuiteDM.getMemberStatuses(suiteHistoryID);

      // An empty set only occurs for a suite without member records.
      if (distinctMemberStatuses.isEmpty()) {

         // Without member statuses, a suite that has just been initiated is running; otherwise it is completed.
         JobSuiteStatus currentSuiteStatus = jobSuiteDM.getSuiteStatus(suiteHistoryID);

         // The first recalculation of a memberless suite moves it from INITIATED to RUNNING, and
         // the next one completes it.
         if (currentSuiteStatus == JobSuiteStatus.INITIATED) {
            return JobSuiteStatus.RUNNING;
         }
         else {
            return JobSuiteStatus.COMPLETED;
         }

      }

      boolean hasCanceled = false;
      // ERROR is grouped with FAILED at suite level, so a member error fails the suite.
      boolean hasFailed = false; // FAILED or ERROR
      boolean hasBlank = false;  // Members that have not been submitted yet.

      // Includes agent group members that are partly ended, whose AGENT_ statuses mean some agent
      // runs are still active.
      boolean hasRunning = false; // Members that are still active (including partially ended agent group members).

      for (MemberStatus memberStatusEnum : distinctMemberStatuses) {

         switch (memberStatusEnum) {

         case CANCELED:
            hasCanceled = true;
            break;

         case FAILED:
         case ERROR:
            hasFailed = true;
            break;

         case RUNNING:
         case AGENT_CANCELED:
         case AGENT_ERROR:
         case AGENT_FAILED:
         case INITIATED:
            hasRunning = true;
            break;

         case BLANK:
            hasBlank = true;
            break;

         case COMPLETED:
         case SKIPPED:
         case WILL_NOT_RUN:
            break;

         default:
            // An unlisted member status throws IllegalStateException, which updateSuiteStatus
            // rewraps with the suite's name.
            throw new IllegalStateException(MessageUtil.formatMsg(NOT_SUPPORTED_MSG, new Object[] { memberStatusEnum }));

         } // end switch

      } // end for

      JobSuiteStatus suiteStatus;

      // Cancellation outranks failure. The suite only takes the final CANCELED or FAILED status
      // once no member is running or waiting to be submitted.
      if (hasCanceled) {
         suiteStatus = (!hasRunning && !hasBlank) ? JobSuiteStatus.CANCELED : JobSuiteStatus.MEMBER_CANCELED;
      }
      else if (hasFailed) {
         suiteStatus = (!hasRunning && !hasBlank) ? JobSuiteStatus.FAILED : JobSuiteStatus.MEMBER_FAILED;
      }
      else if (!hasRunning && !hasBlank) {
         suiteStatus = JobSuiteStatus.COMPLETED;
      }
      else {
         suiteStatus = JobSuiteStatus.RUNNING;
      }

      return suiteStatus;

   }

   /**
    * Builds a SuiteInfo object from the suite history record.
    *
    * @param suiteHistoryID the ID of the suite instance in history
    * @return a SuiteInfo object, or an empty one if the history could not be read
    * @throws ResourceUnavailableException
    */
   private SuiteInfo createSuiteInfo(long suiteHistoryID) throws ResourceUnavailableException {

      // Dependents submitted by memberReactivity get their SuiteInfo from here, rebuilt from the
      // stored history and including its job parameters.
      try {
         JobHistory history = jobSuiteDM.getSuiteHistory(suiteHistoryID);
         boolean performReactivity = (history.getReactCode() == JobReactCode.PERFORM_REACTIVITY);
         return new SuiteInfo(history.getJobID(), history.getJobName(), performReactivity, history.getBypassJobMonitors(),
                  history.getScheduledTime(), history.getTimezoneType(), history.getJobTimezone(), history.getJobParameters());
      }
      catch (DataException e){
         // With unreadable history, members receive an empty SuiteInfo instead of an exception.
         logger.error("Error creating suite info.", e);
      }

      return new SuiteInfo();
   }

   /**
    * This method creates an instance of a suite in the job suite database tables and should be called
    * before any of the suite's members are submitted.
    *
    * @param suiteJobID Indicates which suite we're creating the instance for.
    * @param suiteHistoryID The ID for this instance of the suite.
    * @return The number of members included in this suite and copied to the instance tables.
    * @throws ResourceUnavailableException
    */
   private int createInstanceTables(long suiteJobID, long suiteHistoryID) throws ResourceUnavailableException {

      // Maps each definition member ID to its new instance member ID. The dependency records need
      // this map to link the new instance rows to each other.
      Map<Long, Long> memberIDToInstanceMemberID = jobSuiteDM.createMemberStatusRecordsForSuiteInstance(suiteJobID, suiteHistoryID);

      // Without member rows there is nothing to link.
      if (memberIDToInstanceMemberID.size() > 0) { // Dependency records are only created if at least one member was created.

         jobSuiteDM.createDependencyRecordsForSuiteInstance(suiteJobID, suiteHistoryID, memberIDToInstanceMemberID);

      }
      
      // The count decides in every start path whether members are submitted or the suite completes
      // at once.
      return memberIDToInstanceMemberID.size();
   }

   /**
    * Creates and saves the JobHistory record for a job suite.
    *
    * @param jobID
    * @param jobName
    * @param initTime
    * @param scheduledDateAndTime the original scheduled date/time of the job, not the submitted date/time
    * @param initCode
    * @param initData
    * @param missedNST
    * @param defaultSuiteParameters the default parameters for the suite
    * @param timezoneType
    * @param jobTimezone
    * @return a JobHistory object representing the start of execution of the suite
    * @throws ResourceUnavailableException
    */
   private JobHistory createSuiteHistoryRecord(long jobID, String jobName, Date initTime, Calendar scheduledDateAndTime, JobInitCode initCode, String initData,
                                                 boolean missedNST, String defaultSuiteParameters, TimeZoneType timezoneType, String jobTimezone) throws ResourceUnavailableException {

      // Builds the unsaved record with name, timing, time zone and runtime estimate, and adds the
      // start-specific fields below.
      JobHistory jobSuiteHistory = createJobHistory(jobID, jobName, initTime, scheduledDateAndTime, timezoneType, jobTimezone);

      jobSuiteHistory.setInitiationCode(initCode);
      // Null init data leaves the record's existing value in place.
      if (initData != null)
         jobSuiteHistory.setInitiationData(initData);

      // Only a missed run is marked; otherwise the missed code is not set.
      if (missedNST)
         jobSuiteHistory.setMissedCode(JobMissedCode.MISSED);

      // The default suite parameters are stored on the record before it is saved.
      jobSuiteHistory.setDefaultSuiteParameters(defaultSuiteParameters);

      // Now put the history record into the database:
      jobSuiteHistory = jobSuiteDM.createSuiteHistoryRecord(jobSuiteHistory);

      // The run number of the suite is also its suite history ID.
      jobSuiteHistory.setJobSuiteHistoryID(jobSuiteHistory.getId());

      // As in startSuiteNow, this failure is only logged and the in-memory ID already set is kept.
      try {
         jobSuiteDM.populateSuiteHistoryID(jobSuiteHistory.getId());
      }
      catch (NotSavedException e) {
         logger.error("", e);
      }

      return jobSuiteHistory;
   }

   /**
    * Builds an unsaved suite history. The job ID is also stored as the suite ID, so the suite's
    * own record points to itself. Without a scheduled calendar, the scheduled time is the
    * initiation time.
    */
   private JobHistory createJobHistory(long jobID, String jobName, Date initTime, Calendar scheduledDateAndTime, TimeZoneType timezoneType, String jobTimezone) {

      JobHistory jobSuiteHistory = new JobHistory();

      jobSuiteHistory.setJobID(jobID);
      jobSuiteHistory.setJobName(jobName);

      jobSuiteHistory.setJobSuiteID(jobID);

      // The init time is stored as epoch milliseconds.
      jobSuiteHistory.setServerInitiatedTime(initTime.getTime());

      // The time zone type is stored as its persistence code. A null timezoneType would fail here.
      jobSuiteHistory.setTimezoneType(timezoneType.persistanceCode());
      jobSuiteHistory.setJobTimezone(jobTimezone);
      // forecastAM must already be set, or this call fails; every history creation path passes
      // through here.
      long estRunTime = forecastAM.runDuration(jobSuiteHistory.getJobID(), 0);
      jobSuiteHistory.setEstimatedRuntime(estRunTime);

      // A moved run also keeps its original date and time, taken from the MovedNST calendar,
      // alongside the new scheduled time.
      if (scheduledDateAndTime != null) {
         jobSuiteHistory.setScheduledTime(scheduledDateAndTime.getTimeInMillis());
         if (scheduledDateAndTime instanceof MovedNST) {
            jobSuiteHistory.setMovedFromScheduledDateTime(((MovedNST)scheduledDateAndTime).getOriginalDateTimeYYYYMMDDHHMM());
         }
      }
      else {
         jobSuiteHistory.setScheduledTime(initTime.getTime());
      }
      
      return jobSuiteHistory;
   }

   /**
    * Relies on JobStatusCode and JobSuiteStatus sharing persistence codes, so the suite status is
    * read from the job status of the record.
    */
   private JobSuiteStatus getSuiteStatus(JobHistory job) {
      return JobSuiteStatus.persistanceCodeToEnum(job.getStatusCode().persistanceCode());
   }

   /**
    * Recomputes and saves the suite status. Pass the member history for a member job change, a
    * time for an internal member change, or neither when a suite starts. On a change it triggers
    * reactivity, logs, notifies monitors and the job tracker, and holds a failed suite. It returns
    * the suite's status after the call, and wraps any failure in IllegalStateException.
    */
   private JobSuiteStatus updateSuiteStatus(long suiteHistoryID, JobHistory updatedJob, Long jobTime) {

      SuiteInfo info = null;

      try {
         JobHistory suite = jobSuiteDM.getSuiteHistory(suiteHistoryID);

         JobSuiteStatus currentStatus = jobSuiteDM.getSuiteStatus(suiteHistoryID);

         JobSuiteStatus resultStatus = currentStatus;

         // When both arguments are null, as when a suite starts, the permission check is skipped,
         // because it throws when given neither.
         boolean doit = (updatedJob != null) || (jobTime != null);

         // After a manual or monitor end, only a member restarted after the end or manually
         // completed may move the suite.
         if (doit && !isMemberStatusChangeAllowedToAffectTheSuiteStatus(suite, updatedJob, jobTime)) {

            String err = MessageUtil.formatMsg("A member status change was disallowed from affecting the status of suite {0} (run number {1}).", new Object[] { suite.getJobName(), suiteHistoryID });

            if (updatedJob != null) {
               err = err + MessageUtil.formatMsg(" Member {0}, with run number {1}. Status = {2}).", new Object[] {
                        updatedJob.getJobName(), updatedJob.getId(), updatedJob.getStatusCode() });
            }

            logger.info(err);

            // The stored status is returned unchanged when the change is not allowed to affect the
            // suite.
            return currentStatus;

         }

         // Calculated from the member statuses that were just written.
         JobSuiteStatus newStatus = calculateSuiteStatus(suiteHistoryID);

         // Nothing is written when the status is unchanged, or when the suite is already
         // COMPLETED.
         if (currentStatus != newStatus && isUpdateSuiteStatusAllowed(currentStatus, newStatus, suiteHistoryID)) {

            // The returned time is used in the log text; a result of 0 is replaced by the current
            // time below.
            long reactivityTime = jobSuiteDM.updateSuiteStatus(suiteHistoryID, newStatus, isRestart(currentStatus, newStatus));

            // A restart clears the ended reason code, which also removes the manual-end
            // restrictions on later member changes.
            if (isRestart(currentStatus, newStatus)) {
               // Clear time and reason code so that when the suite ends the next time, they can be filled in again.
               jobSuiteDM.removeEndedReasonCodeAndServerEndedTime(suiteHistoryID);
            }

            // Get a copy of the record as updated...
            suite = jobSuiteDM.getSuiteHistory(suiteHistoryID);

            // Becomes the return value once the write has succeeded.
            resultStatus = newStatus;

            // The react code is read from the freshly reloaded record.
            final boolean performReactivityForJob = (suite.getReactCode() == JobReactCode.PERFORM_REACTIVITY);

            // Only entering RUNNING from INITIATED, or reaching COMPLETED, FAILED or CANCELED,
            // notifies reactivity.
            if (performReactivityForJob && isTriggerReactivity(currentStatus, newStatus)) {
               if (logger.isDebugEnabled()) {
                  logger.debug("Triggering Suite reactivity (updateSuiteStatus) - Suite Instance: " + suiteHistoryID + " Job History ID: " + suite.getId() + " Current Status: " + currentStatus + " Proposed Status: " + newStatus); 
               }
               reactivityAM.notifyJobStatusChange(suite);
            }
            else {
               if (logger.isDebugEnabled()) {
                  logger.debug("Not Triggering Suite reactivity (updateSuiteStatus) - Suite Instance: " + suiteHistoryID + " Current Status: " + currentStatus + " Proposed Status: " + newStatus); 
               }
            }

            // Used for the log values below and for the suite name in the error message.
            info = new SuiteInfo(suite.getJobID(), suite.getJobName(), performReactivityForJob,  suite.getBypassJobMonitors(), suite.getScheduledTime(), suite.getTimezoneType(), suite.getJobTimezone());

            // COMPLETED gets its own message; every other new status uses the generic one.
            RosettaMsg msg = (newStatus == JobSuiteStatus.COMPLETED) ? RosettaMsg.SUITE_STATUS_CHANGE_COMPLETED : RosettaMsg.SUITE_STATUS_CHANGE_OTHER;

            // Falls back to the current time when the data manager returned no time.
            if (reactivityTime == 0) {
               reactivityTime = System.currentTimeMillis();
            }

            // Placeholders: suite name, run number, status change time and new status.
            String[] values = { info.getSuiteName(),
                                Long.toString(suiteHistoryID),
                                ScheduleLogger.formatTimeStamp(reactivityTime),
                                newStatus.toString() };

            // Tied to both the suite ID and this run's history ID.
            ScheduleLogEntry logEntry = msg.newLogEntryForSuite(values, info.getSuiteID(), suiteHistoryID);

            ScheduleLogger.write(logEntry);

            // RUNNING is left out because the start paths notify the monitors themselves.
            if (newStatus != JobSuiteStatus.RUNNING) {
               notifyJobSuiteMonitors(suite, newStatus);
            }

            // The job tracker receives the same text that was written to the schedule log.
            jobTrackerAM.notifyOfJobSuiteStatus(suite, newStatus, logEntry.getMessageText());

            // A suite that reaches FAILED through member results is held here if configured;
            // terminations hold in their own methods.
            if (newStatus == JobSuiteStatus.FAILED) {
               holdFailedSuite(suite);
            }

         } // end outer if

         return resultStatus;

      }
      catch (Exception e) {

         // info is still null if the failure came before it was built, so the name is looked up,
         // with "?" when even that fails.
         String jobName = (info != null) ? info.getSuiteName() : getSuiteName(suiteHistoryID);

         String errMsg = MessageUtil.formatMsg("An error occurred while updating the status of job suite {0} with run number {1}.",
                  new Object[] { jobName, Long.toString(suiteHistoryID) });

         throw new IllegalStateException(errMsg, e);
      }
   }

   /**
    * Submits the dependent members of the given member that are now eligible to be submitted.
    * A dependent member whose definition cannot be loaded is placed in an ERROR state and processing stops.
    *
    * @param memberInstanceID the member whose dependents are checked
    * @param suiteHistoryID the suite instance
    */
   private void memberReactivity(long memberInstanceID, long suiteHistoryID) throws ResourceUnavailableException {

      // Submits each dependent that the finished member has made eligible. A dependent whose
      // instance data cannot be loaded is set to ERROR and the method returns, so later dependents
      // in the list are not processed in this call. Each dependent is scheduled at the current
      // time, not the suite's scheduled time.
      Long[] submittableDependents = identifyDependentMemberInstancesEligibleToSubmit(memberInstanceID);

      for (Long submittableDependent : submittableDependents) {
         long dependentInstanceID = submittableDependent.longValue();

         JobSuiteInstanceMember dependentInstance = null;

         Exception errorFound = null;
         String specificIssue = "";

         try {
            // The three catches turn missing job data, corrupt data and missing run data into one
            // descriptive text for the log.
            dependentInstance = jobSuiteDM.getInstanceMember(dependentInstanceID);
         }
         catch (MissingJobDataException e) {
            errorFound = e;
            specificIssue = MessageUtil.formatMsg("the job data for the member (jobID {0}) is missing.", new Object[] { e.getJobID() });
         }
         catch (BadDataException e) {
            errorFound = e;
            String details = constructBadDataDetails(e.getErrorList());
            specificIssue = MessageUtil.formatMsg("there is corrupt data associated with this member.{3}", new Object[] { details });
         }
         catch (NoDataException e) {
            errorFound = e;
            specificIssue = MessageUtil.formatMsg("the member run data is missing.", new Object[] {} );
         }

         if (errorFound != null) {
            logger.error(MessageUtil.formatMsg("Trying to submit member {0} as part of suite {1} with run number {2} but {3} The member will be placed in an ERROR state.", new Object[] {
                     dependentInstanceID, getSuiteName(suiteHistoryID), suiteHistoryID, specificIssue }), errorFound);
            // The dependent's ERROR status also recomputes the suite status under the lock.
            failTheMemberAsERROR(dependentInstanceID, suiteHistoryID, System.currentTimeMillis());
            return;
         }

         {
            // Status time and scheduled time are the same instant for dependents.
            long statusTime = System.currentTimeMillis(); // This is the current time
            long scheduledTime = statusTime;

            // Rebuilt from stored history for each dependent, so settings saved on the suite
            // history reach it.
            SuiteInfo suiteInfo = createSuiteInfo(suiteHistoryID);

            submitMember(dependentInstance, statusTime, scheduledTime, suiteInfo);

         }

      } // end for

   }

   /**
    * Terminates the suite's active members in two passes. The first pass uses the active member
    * job histories and counts results 0 and 1 as updated. If member statuses still show active
    * members, a second pass uses the members active according to those statuses. A
    * ResourceUnavailableException stops the loop and propagates; any other failure is logged and
    * the loop moves to the next member.
    */
   private int terminateMembers(long suiteHistoryID, JobStatusCode jobStatus, String jobMessage) throws ResourceUnavailableException {

      Long[] activeMembers = jobSuiteDM.getActiveMembers(suiteHistoryID);

      int updatedMemberCount = 0;

      for (Long member : activeMembers) {
         long jobHistoryID = member.longValue();

         try {
            int result =  jobTrackerAM.terminateMember(jobHistoryID, jobStatus, jobMessage);

            // An unknown result code throws IllegalStateException inside this try. The general
            // catch below only logs it, so the loop continues.
            switch (result) {
               case 0:
               case 1:
                  updatedMemberCount++;
                  break;
               case 2:
                  break;
               default:
                  throw new IllegalStateException(MessageUtil.formatMsg("Program error: Result code {0} is not supported by this method.", new Object[] { result }));
            }
         }
         catch (NoDataException e) {
            // A member history that no longer exists is only noted at info level.
            logger.info("", e);
         }
         catch (Exception e) {
            logger.error(MessageUtil.formatMsg("Unable to terminate the suite member with run number {0}.", new Object[] { jobHistoryID }), e);
            // Pool failures are rethrown, stopping termination of the remaining members.
            if (e instanceof ResourceUnavailableException) {
               throw (ResourceUnavailableException)e;
            }
         }
      }

      // Catches members whose status records are still active but whose histories were not found
      // by the first query.
      if (isSuiteStillThinksThatThereAreRunningMembers(suiteHistoryID)) {
         // Retry with the members that are active according to the member statuses.

         activeMembers = jobSuiteDM.getActiveMembersPerMemberStatuses(suiteHistoryID);

         for (Long member : activeMembers) {
            long jobHistoryID = member.longValue();

            try {
               int result =  jobTrackerAM.terminateMember(jobHistoryID, jobStatus, jobMessage);

               switch (result) {
                  case 0:
                  case 1:
                     // Here 0 and 1 are logged as unexpected, because the first pass should
                     // already have ended these members.
                     logger.info(MessageUtil.formatMsg("Unexpected result code from terminateMember.", new Object[] { result }));
                     break;
                  case 2:
                     break;
                  default:
                     throw new IllegalStateException(MessageUtil.formatMsg("Program error: Result code {0} is not supported by this method.", new Object[] { result }));
               }
            }
            catch (NoDataException e) {
               logger.info("", e);
            }
            catch (Exception e) {
               logger.error(MessageUtil.formatMsg("Unable to terminate the suite member with run number {0}.", new Object[] { jobHistoryID }), e);
               if (e instanceof ResourceUnavailableException) {
                  throw (ResourceUnavailableException)e;
               }
            }
         }

      }


      // Final check; remaining active members are only logged, not retried again.
      if (isSuiteStillThinksThatThereAreRunningMembers(suiteHistoryID)) {
         String err = MessageUtil.formatMsg("Program error. Unable to properly terminate all of the active members of the suite with run number {0}.", new Object[] { suiteHistoryID });
         logger.error(err);
      }

      // Counts only first-pass terminations.
      return updatedMemberCount;
   }

   /**
    * Active means running, initiated or partly ended agent group member. BLANK members are not
    * active, so unsubmitted members never cause the second termination pass.
    */
   private boolean isSuiteStillThinksThatThereAreRunningMembers(long suiteHistoryID) throws ResourceUnavailableException {

      Set<MemberStatus> memberStatuses = jobSuiteDM.getMemberStatuses(suiteHistoryID);

      return memberStatuses.contains(MemberStatus.RUNNING) || memberStatuses.contains(MemberStatus.INITIATED)
               || memberStatuses.contains(MemberStatus.AGENT_CANCELED)
               || memberStatuses.contains(MemberStatus.AGENT_ERROR)
               || memberStatuses.contains(MemberStatus.AGENT_FAILED);
   }

   /**
    * Rule used by updateMemberStatus. Member status writes are always allowed unless the suite was
    * ended manually or by a job monitor. In that case, internal changes with no history are
    * refused, member ends caused by the suite ending are accepted, and otherwise only restarts
    * after the end or manual completions are accepted.
    */
   private boolean isMemberStatusChangeAllowed(JobHistory history, long suiteHistoryID) {

      if (isSuiteWasEndedManuallyOrByJobMonitor(suiteHistoryID)) {

         if (history == null) {
            // Internal changes such as SKIPPED, ERROR or an empty agent group completion carry no
            // history, so they cannot change members of an ended suite.
            return false;
         }

         // Lets the member terminations started by terminateSuite record their final status.
         if (history.getJobEndedReasonCode() == JobEndedReasonCode.PARENT_SUITE_ENDED) {
            return true;
         }

         // After the suite was ended manually, only a restarted member or a member manually changed to completed may change status.

         long suiteEndedTime = getSuiteEndedTime(suiteHistoryID);

         // Example: suite ended at time 1000 and member restarted with initiation time 1500 is
         // accepted; a restart initiated at 900 is not.
         boolean allowStatusChange = isMemberWasRestartedAfterSuiteEnded(history, suiteEndedTime) || isMemberWasManuallyChangedToCompleted(history);

         return allowStatusChange;

      }

      return true;

   }

   /**
    * Read failures become an IllegalStateException without the cause.
    */
   private long getSuiteEndedTime(long suiteHistoryID) {
      try {
         JobHistory suiteHistory = jobSuiteDM.getSuiteHistory(suiteHistoryID);
         return suiteHistory.getServerEndedTime();
      }
      catch (Exception e) {
         throw new IllegalStateException(MessageUtil.formatMsg("Unable to retrieve the server ended time for the suite with run number {0}.", new Object[] { suiteHistoryID }));
      }
   }

   /**
    * Reads the reason code from storage. The JobHistory overload below reads it from a record
    * already in hand.
    */
   private boolean isSuiteWasEndedManuallyOrByJobMonitor(long suiteHistoryID) {
      try {
         JobEndedReasonCode jobEndedReason = jobSuiteDM.getSuiteEndedReasonCode(suiteHistoryID);

         if ((jobEndedReason != null) && ((jobEndedReason == JobEndedReasonCode.ENDED_MANUALLY) || (jobEndedReason == JobEndedReasonCode.JOB_MONITOR_ACTION))) {
            return true;
         }

         return false;
      }
      catch (Exception e) {
         throw new IllegalStateException(MessageUtil.formatMsg("Unable to determine if the suite with run number {0} was ended manaully.", new Object[] { suiteHistoryID }));
      }
   }

   private boolean isSuiteWasEndedManuallyOrByJobMonitor(JobHistory jobHistory) {

      JobEndedReasonCode jobEndedReason = jobHistory.getJobEndedReasonCode();

      if ((jobEndedReason != null) && ((jobEndedReason == JobEndedReasonCode.ENDED_MANUALLY) || (jobEndedReason == JobEndedReasonCode.JOB_MONITOR_ACTION))) {
         return true;
      }

      return false;

   }

   /**
    * A restart has a restart parent history ID above 0. It only counts when its history was
    * created strictly after the suite's end time.
    */
   private boolean isMemberWasRestartedAfterSuiteEnded(JobHistory history, long suiteEndedTime) {

      boolean restarted = (history.getRestartParentHistoryID() > 0);
      long memberRequestedServerTime = history.getServerInitiatedTime();    // Timestamp when member History record was created.

      return (restarted && (memberRequestedServerTime > suiteEndedTime));
   }

   /**
    * Both conditions are needed: an ENDED_MANUALLY reason and COMPLETED status.
    */
   private boolean isMemberWasManuallyChangedToCompleted(JobHistory history) {

      boolean isManuallyCompleted = (history.getJobEndedReasonCode() == JobEndedReasonCode.ENDED_MANUALLY && history.getStatusCode() == JobStatusCode.COMPLETED);

      if (isManuallyCompleted) {
         return true;
      }

      return false;
   }

   /**
    * Gate used by updateSuiteStatus; exactly one of member history or time must be given. Unlike
    * isMemberStatusChangeAllowed, PARENT_SUITE_ENDED is not accepted here. So member ends caused
    * by terminating the suite update the member rows but leave the suite status the termination
    * set.
    */
   private boolean isMemberStatusChangeAllowedToAffectTheSuiteStatus(JobHistory suiteJobHistory, JobHistory updatedMemberHistory, Long jobTime) {

      if ((updatedMemberHistory == null) && (jobTime == null)) {
         throw new IllegalStateException("Program error: This method has been called when no member status change has occurred.");
      }

      if ((updatedMemberHistory != null) && (jobTime != null)) {
         throw new IllegalStateException("Program error: It is invalid to pass in both a timestamp and a member job history.");
      }

      if (isSuiteWasEndedManuallyOrByJobMonitor(suiteJobHistory)) {

         if (jobTime != null) {
            // Time-driven internal changes never move a manually ended suite.
            return false;  // There was no member.  This timestamp invoked the method.
         }

         // The suite's end time comes from the record passed in, not from storage.
         boolean changeMemberStatus = isMemberWasRestartedAfterSuiteEnded(updatedMemberHistory, suiteJobHistory.getServerEndedTime()) ||
                  isMemberWasManuallyChangedToCompleted(updatedMemberHistory);

         return changeMemberStatus;

      }

      return true; // A member changed status.

   }

   /**
    * Name lookup for messages. Any failure gives "?" so error reporting itself cannot fail.
    */
   private String getSuiteName(long suiteHistoryID) {
      try {
         return jobSuiteDM.getSuiteNameFromHistory(suiteHistoryID);
      }
      catch (Exception e) {
         return "?";
      }
   }

   /**
    * Creates a list of the dependent member instances of the given member that can be submitted now,
    * based on the dependency path from the given member and the prerequisite requirements of each dependent.
    *
    * @param jobSuiteMemberInstanceID the member instance whose dependents are checked
    * @return the instance IDs of the dependents eligible for submission
    */
   private Long[] identifyDependentMemberInstancesEligibleToSubmit(final long jobSuiteMemberInstanceID) throws ResourceUnavailableException {

      // Only direct dependents of this member are checked; members further along are reached when
      // these finish. FIRST submits the dependent only while it is still BLANK, so the first
      // satisfied prerequisite wins. ANY adds it whatever its status. ALL needs every prerequisite
      // link satisfied and the dependent still BLANK.
      Collection<Long> dependentsEligibleToSubmit = new ArrayList<Long>();

      List<DependentMemberIDAndType> dependents = jobSuiteDM.getDependentMemberIDsAndTypes(jobSuiteMemberInstanceID);

      for (DependentMemberIDAndType dependent : dependents) {

         // The link from this member must be satisfied first. For example, a FAILED-type link from
         // a member that COMPLETED excludes the dependent before its rule is consulted.
         final boolean isMemberPathSatisfied = isDependencyPathSatisfied(jobSuiteMemberInstanceID, dependent.getDependencyType());

         if (isMemberPathSatisfied) {
            long dependentID = dependent.getId();

            // The required-prereqs rule is read from the dependent's own member record.
            MemberRequiredPrereqs requiredStatus = jobSuiteDM.getDependentMember(dependentID).getRequiredPrereqs();

            switch (requiredStatus) {

               case FIRST:

                  if (jobSuiteDM.getMemberStatus(dependentID) == MemberStatus.BLANK) {
                     dependentsEligibleToSubmit.add(Long.valueOf(dependent.getId()));
                  }

                  break;

               case ANY:

                  // ANY does not check BLANK, so each satisfied prerequisite of an ANY dependent
                  // adds it again.
                  dependentsEligibleToSubmit.add(Long.valueOf(dependentID));

                  break;

               case ALL:

                  // Example: dependent D needs A by a COMPLETED link and B by a FAILED link. With
                  // A COMPLETED and B RUNNING, D waits. When B then fails, D is added.
                  List<PrereqMemberIDAndType> allPrereqs = jobSuiteDM.getPrerequisiteMemberIDsAndTypes(dependentID);

                  boolean allPrereqsSatisfied = true;

                  for (PrereqMemberIDAndType theRequiredPrereq : allPrereqs) {

                     boolean satisfied = isDependencyPathSatisfied(theRequiredPrereq.getId(), theRequiredPrereq.getDependencyType());

                     if (!satisfied) {
                        allPrereqsSatisfied = false;
                        break;
                     }
                  }

                  if (allPrereqsSatisfied) {
                     if (jobSuiteDM.getMemberStatus(dependentID) == MemberStatus.BLANK) {
                        dependentsEligibleToSubmit.add(Long.valueOf(dependent.getId()));
                     }
                  }

                  break;

               default:
                  throw new IllegalStateException(MessageUtil.formatMsg("Program error: Member Required Prereqs {0} is not supported by this method.", new Object[] { requiredStatus }));
            }

         }

      }

      // The IDs come back in the order of the dependents list.
      return dependentsEligibleToSubmit.toArray(new Long[dependentsEligibleToSubmit.size()]);
   }

   /**
    * Writes a member status if isMemberStatusChangeAllowed permits it. Downstream WILL_NOT_RUN
    * marks are cleared for a restart before new marks are set from the new status. So a restarted
    * member that ends badly again marks its dependents afresh from the current state.
    */
   private void updateMemberStatus(long suiteInstanceMemberID, MemberStatus newMemberStatus, long statusChangeTime, long jobHistoryID, long suiteHistoryID, JobHistory updatedJob) {

      if (isMemberStatusChangeAllowed(updatedJob, suiteHistoryID)) {

         try {
            jobSuiteDM.updateMemberStatus(suiteInstanceMemberID, newMemberStatus, statusChangeTime, jobHistoryID);
         }
         catch(Exception e) {
            // Failures become an IllegalStateException, which memberStatusChange catches.
            throw new IllegalStateException("An error occurred while updating the member status.", e);
         }

         if (memberIsBeingRestarted(updatedJob)) {

            // Remove any WILL_NOT_RUN statuses that were set downstream from this member by a previous status change.

            clearAnyWillNotRunStatusesDownstreamFromThisMember(suiteInstanceMemberID);

         }

         // Runs for every allowed change; non-final statuses mark nothing.
         flagWillNotRunDependentMembers(suiteInstanceMemberID, newMemberStatus);

      }
      else {
         // Refusals are logged at info level only, so the suite recalculation that follows still
         // runs.
         String err = MessageUtil.formatMsg("A member status change was disallowed - memberInstanceID={0} | status={1} | jhID={2}.", new Object[] { suiteInstanceMemberID, newMemberStatus, jobHistoryID });
         logger.info(err);
      }

   }


   /**
    * Null means an internal change, never a restart. A manual completion is treated like a
    * restart, so it also clears downstream WILL_NOT_RUN marks.
    */
   private boolean memberIsBeingRestarted(JobHistory updatedJob) {

      if (updatedJob == null) {
         return false;
      }

      boolean memberWasQualifyingRestart = (updatedJob.getRestartParentHistoryID() > 0) || isMemberWasManuallyChangedToCompleted(updatedJob);

      return memberWasQualifyingRestart;

   }

   /**
    * Propagates WILL_NOT_RUN down the dependency graph. Example: A FAILED with a COMPLETED link to
    * an ALL dependent B marks B. B's own dependents are then marked too, because WILL_NOT_RUN
    * breaks every link type. Errors are logged only, which can leave the suite RUNNING on a BLANK
    * member.
    */
   private void flagWillNotRunDependentMembers(long memberInstanceID, MemberStatus newMemberStatus) {

      try {
         if (newMemberStatus.isFinal()) {
            List<DependentMemberIDAndType> dependents = jobSuiteDM.getDependentMemberIDsAndTypes(memberInstanceID);

            for (DependentMemberIDAndType dependent : dependents) {
               if (isLinkCannotBeSatisfied(dependent.getDependencyType(), newMemberStatus)) {

                  long dependentID = dependent.getId();

                  DependentMember dependentMember = jobSuiteDM.getDependentMember(dependentID);

                  MemberStatus status = dependentMember.getMemberStatus();

                  // Only members not yet submitted are marked; a running or finished dependent
                  // keeps its status.
                  if (status == MemberStatus.BLANK) {

                     // For ALL, one broken link is enough. For FIRST and ANY, every prerequisite
                     // link must be broken.
                     if (dependentMember.getRequiredPrereqs() == MemberRequiredPrereqs.ALL || isMemberWillNotRun(dependentID)) {

                        // Flag this member as WILL_NOT_RUN, and continue with its own dependents.

                        flagMemberAsWillNotRun(dependentID);

                        flagWillNotRunDependentMembers(dependentID, MemberStatus.WILL_NOT_RUN);

                     }

                  }

               }
            }

         }
      }
      catch(Exception e) {
         String err = MessageUtil.formatMsg("An error occurred while trying to find and flag any member that we know will not run, as a result of the status change of the " +
                  "member with instance ID {0} to {1}. It is possible that there is nothing that has to be flagged. However, if there was something to be flagged, this error could " +
                  "interfere with the determination of what the suite status should be, after the member status change.", new Object[] { memberInstanceID, newMemberStatus });
         logger.error(err, e);
      }
   }

   /**
    * Stamped with the current time.
    */
   private void flagMemberAsWillNotRun(final long memberInstanceID) throws NotSavedException, ResourceUnavailableException {

      long statusTime = System.currentTimeMillis();

      jobSuiteDM.updateMemberStatusToWillNotRun(memberInstanceID, statusTime);

   }

   /**
    * Returns false as soon as any prerequisite link could still be satisfied, including one whose
    * prerequisite is not yet final. A dependent with no prerequisites returns true.
    */
   private boolean isMemberWillNotRun(final long dependentInstanceID) throws ResourceUnavailableException {

      List<PrereqMemberIDAndType> antecedents = jobSuiteDM.getPrerequisiteMemberIDsAndTypes(dependentInstanceID);

      for (PrereqMemberIDAndType antecedent : antecedents) {

         MemberStatus status = jobSuiteDM.getMemberStatus(antecedent.getId());

         if (!isLinkCannotBeSatisfied(antecedent.getDependencyType(), status)) {
            return false;
         }

      }

      // No prerequisite link of this dependent can be satisfied any more.
      return true;

   }

   /**
    * Reverses flagging for a restarted or manually completed member. The walk follows only chains
    * of WILL_NOT_RUN dependents and stops at members in other statuses. Errors are logged only.
    */
   private void clearAnyWillNotRunStatusesDownstreamFromThisMember(final long restartedInstanceID) {

      try {
         List<DependentMemberIDAndType> dependentsOfRestartedMember = jobSuiteDM.getDependentMemberIDsAndTypes(restartedInstanceID);

         for (DependentMemberIDAndType dependentOfRestartedMember : dependentsOfRestartedMember) {

            long dependentInstanceID = dependentOfRestartedMember.getId();

            DependentMember dependentMemberEntry = jobSuiteDM.getDependentMember(dependentInstanceID);

            MemberStatus dependentMemberStatus = dependentMemberEntry.getMemberStatus();

            if (dependentMemberStatus == MemberStatus.WILL_NOT_RUN) {

               // Clear the status of this dependent, then of its own dependents.

               clearTheWillNotRunStatus(dependentInstanceID);

               clearAnyWillNotRunStatusesDownstreamFromThisMember(dependentInstanceID);

            }

         }

      }
      catch(Exception e) {
         String err = MessageUtil.formatMsg("The suite member with instance ID {0} has been restarted (or manually changed to Completed status). However,"
                  + " an error occurred while trying to clear any 'will not run' statuses on the members dependent on that member."
                  + " This may cause the restarted suite that contains that member to end prematurely.", new Object[] { restartedInstanceID });
         logger.error(err, e);
      }

   }

   /**
    * Clears the stored status so the member can again be considered for submission by dependency
    * checks.
    */
   private void clearTheWillNotRunStatus(final long dependentInstanceID) throws NotSavedException, ResourceUnavailableException {

      jobSuiteDM.updateMemberStatusToNull(dependentInstanceID);

   }

   /**
    * Example: FAILED breaks a COMPLETED link, COMPLETED or SKIPPED breaks a FAILED link, and
    * WILL_NOT_RUN, CANCELED and ERROR break every link. A COMPLETED_OR_FAILED link is broken only
    * by that last group. Non-final statuses never break a link.
    */
   private boolean isLinkCannotBeSatisfied(MemberDependencyType dependencyType, MemberStatus newMemberStatus) {

      boolean linkCannotBeSatisfied = false;

      if (newMemberStatus.isFinal()) {

         switch (newMemberStatus) {
            case FAILED:
               if (dependencyType == MemberDependencyType.COMPLETED) {
                  linkCannotBeSatisfied = true;
               }
               break;
            case WILL_NOT_RUN:
            case CANCELED:
            case ERROR:
               linkCannotBeSatisfied = true;
               break;
            case COMPLETED:
            case SKIPPED:
               if (dependencyType == MemberDependencyType.FAILED) {
                  linkCannotBeSatisfied = true;
               }
               break;
            default:
               // A final status outside these cases throws, which flagWillNotRunDependentMembers
               // catches and logs.
               throw new IllegalStateException(MessageUtil.formatMsg("Program error: Member Status {0} is not supported by this method.", new Object[] { newMemberStatus }));
         }

      }

      return linkCannotBeSatisfied;
   }

   /**
    * Checks one dependency link against the prerequisite's current stored status. SKIPPED counts
    * as completed, so skipping a member never blocks a COMPLETED-type dependent. Only plain FAILED
    * satisfies a failure link, not AGENT_FAILED.
    */
   private boolean isDependencyPathSatisfied(long prereqInstanceID, MemberDependencyType dependencyType) throws ResourceUnavailableException {

      MemberStatus.validateKnownValues( new MemberStatus[] { MemberStatus.BLANK, MemberStatus.INITIATED, MemberStatus.RUNNING, MemberStatus.COMPLETED,
               MemberStatus.AGENT_FAILED, MemberStatus.FAILED, MemberStatus.AGENT_CANCELED, MemberStatus.CANCELED, MemberStatus.AGENT_ERROR,
               MemberStatus.ERROR, MemberStatus.SKIPPED, MemberStatus.WILL_NOT_RUN } );

      // Read from storage on each call, so the status written earlier under the lock is what is
      // seen.
      MemberStatus currentMemberStatus = jobSuiteDM.getMemberStatus(prereqInstanceID);

      boolean dependencyPathSatisfied = false;

      switch(dependencyType) {
      case COMPLETED:
         if (currentMemberStatus == MemberStatus.COMPLETED || currentMemberStatus == MemberStatus.SKIPPED) {
            dependencyPathSatisfied = true;
         }
         break;
      case FAILED:
         if (currentMemberStatus == MemberStatus.FAILED) {
            dependencyPathSatisfied = true;
         }
         break;
      case COMPLETED_OR_FAILED:
         if (currentMemberStatus == MemberStatus.COMPLETED || currentMemberStatus == MemberStatus.SKIPPED || currentMemberStatus == MemberStatus.FAILED) {
            dependencyPathSatisfied = true;
         }
         break;
      default:
         throw new IllegalStateException(MessageUtil.formatMsg("Program error: Member Dependency Type {0} is not supported by this method.", new Object[] { dependencyType }));
      }

      return dependencyPathSatisfied;
   }

   /**
    * Sets a member to ERROR as an internal change, with no history and job history ID 0. After a
    * manual suite end, updateMemberStatus refuses it. The suite is then recomputed with the given
    * time.
    */
   private void failTheMemberAsERROR(long suiteInstanceMemberID, long jobSuiteInstanceID, long statusChangeTime) {

      long jobHistoryID = 0;

      synchronized(statusChangeLock){

         updateMemberStatus(suiteInstanceMemberID, MemberStatus.ERROR, statusChangeTime, jobHistoryID, jobSuiteInstanceID, null);

         updateSuiteStatus(jobSuiteInstanceID, null, statusChangeTime);

      }

   }

   /**
    * Without a scheduled calendar, members are scheduled at the moment of submission.
    */
   private void submitAllInitialMembers(long jobSuiteInstanceID, SuiteInfo suiteInfo) throws ResourceUnavailableException {
      submitAllInitialMembers(jobSuiteInstanceID, null, suiteInfo);
   }

   /**
    * Submits the members that have no prerequisites. The overloads differ only in the scheduled
    * time used for members. Nested suite members and unknown member types throw
    * IllegalStateException, and so does an empty initial list even though the suite has members.
    */
   private void submitAllInitialMembers(long jobSuiteInstanceID, Calendar scheduledTime, SuiteInfo suiteInfo) throws ResourceUnavailableException {

      List<JobSuiteInstanceMember> initialMembers;

      try {
         // Read failures become an IllegalStateException with the suite name.
         initialMembers = jobSuiteDM.getInitialMembers(jobSuiteInstanceID);
      }
      catch (Exception e) {
         throw new IllegalStateException(MessageUtil.formatMsg("An error occurred while trying to gather information on the initial members of suite {0}.",
                  new Object[] { suiteInfo.getSuiteName() }), e);
      }

      // Only called when the member count is above 0, so finding no initial members means the
      // dependency records admit no starting point.
      if (initialMembers.isEmpty()) {
         throw new IllegalStateException(MessageUtil.formatMsg("There are no initial members for suite {0}.",
                  new Object[] { suiteInfo.getSuiteName() }));
      }

      // One timestamp is used as the created time for every initial member.
      long statusChangeTime = System.currentTimeMillis();

      // Without a scheduled time, the members are scheduled at the current time.
      long defaultScheduledTimeForAllMembers;
      
      // Example: startSuite passes the schedule calendar, so members inherit the suite's slot;
      // startSuiteNow passes null, so members use statusChangeTime.
      if (scheduledTime != null) {
         defaultScheduledTimeForAllMembers = scheduledTime.getTimeInMillis();
      }
      else {
         defaultScheduledTimeForAllMembers = statusChangeTime;
      }
      
      for (JobSuiteInstanceMember initialMember : initialMembers) {

         JobSuiteMember.MemberType memberType = initialMember.getMemberType();

         switch (memberType) {
            case JOB:
               submitMember(initialMember, statusChangeTime, defaultScheduledTimeForAllMembers, suiteInfo);
               break;
            case SUITE:
               throw new IllegalStateException("Program error: Nested Suites are not supported.");
            default:
               throw new IllegalStateException(MessageUtil.formatMsg("Program error: Job Suite Member Type {0} is not supported by this method.", new Object[] { memberType }));
         }

      }

   }

   /**
    * Submits the given job suite instance member, or marks it as skipped.
    * If the submission fails, the member is placed in an ERROR state.
    *
    * @param jobSuiteMemberInstance the member instance
    * @param createdTime
    * @param scheduledTime
    * @param suiteInfo
    * @throws ResourceUnavailableException
    */
   private void submitMember(JobSuiteInstanceMember jobSuiteMemberInstance, long createdTime, long scheduledTime, SuiteInfo suiteInfo) throws ResourceUnavailableException {

      // Identifies the member's status record and its suite run.
      long jobSuiteInstanceMemberID = jobSuiteMemberInstance.getMemberInstanceID();
      long jobSuiteInstanceID = jobSuiteMemberInstance.getSuiteInstanceID();

      try {
         // If this member is skipped, it is not submitted and its dependents are processed instead.

         final SkippedMemberInfo skippedStatus = isSuiteMemberSkipped(jobSuiteMemberInstance, suiteInfo, scheduledTime);

         if (skippedStatus.skipped) {

            // The job tracker records the skip as a history. updateScheduleLogger then attaches
            // that history ID to the log entry before writing it.
            JobHistory skipHistory = jobTrackerAM.skipJobSuiteMember(jobSuiteMemberInstance, createdTime, scheduledTime, suiteInfo, skippedStatus.message);

            skippedStatus.updateScheduleLogger(skipHistory);

            long statusChangeTime = createdTime;
            long jobHistoryID = 0;

            synchronized(statusChangeLock){

               // The skip is recorded as an internal change with no history, which is refused
               // after a manual suite end.
               updateMemberStatus(jobSuiteInstanceMemberID, MemberStatus.SKIPPED, statusChangeTime, jobHistoryID, jobSuiteInstanceID, null);

               JobSuiteStatus newSuiteStatus = updateSuiteStatus(jobSuiteInstanceID, null, statusChangeTime);

               // Skipping counts like completion for dependents, but nothing more is submitted
               // once the suite has ended.
               if (!newSuiteStatus.isTerminalState()) {
                  memberReactivity(jobSuiteInstanceMemberID, jobSuiteInstanceID);
               }
            }

            return;
         }

         // Set before the tracker call, so status checks see the member as active while the job is
         // being submitted.
         jobSuiteDM.updateMemberStatusToInitiated(jobSuiteInstanceMemberID, createdTime);

         // Result 0 means the job was submitted, and its later status arrives through
         // memberStatusChange. 1 and 2 mean no agent received it.
         int memberSubmissionResult = jobTrackerAM.submitJobSuiteMember(jobSuiteMemberInstance, createdTime, scheduledTime, suiteInfo);

         switch (memberSubmissionResult) {
         // The Job Suite Member was submitted:
            case 0:
               break;

         // The member was not submitted; it is treated as completed.
            case 1: // The agent group of the member contains no agents.
            case 2: // All of the agents have been ignored.

               RosettaMsg msg;
               long statusChangeTime = createdTime;
               long jobHistoryID = 0; // Status change from internal suite processing.

               synchronized(statusChangeLock){

                  // With no agent to run on, the member is completed internally, so its dependents
                  // still proceed.
                  updateMemberStatus(jobSuiteInstanceMemberID, MemberStatus.COMPLETED, statusChangeTime, jobHistoryID, jobSuiteInstanceID, null);

                  JobSuiteStatus newSuiteStatus = updateSuiteStatus(jobSuiteInstanceID, null, statusChangeTime);

                  if (!newSuiteStatus.isTerminalState()) {
                     memberReactivity(jobSuiteInstanceMemberID, jobSuiteInstanceID);
                  }
               }

               // Write to the log:
               if (memberSubmissionResult == 1) {
                  // Result 1: the agent group has no agents.
                  msg = RosettaMsg.SUITE_MEMBER_AGENT_GROUP_EMPTY;
               }
               else {
                  // Result 2: every agent in the group is ignored.
                  msg = RosettaMsg.SUITE_MEMBER_ALL_AGENTS_IGNORED;
               }

               // The agent group name is looked up from the member's target ID; a failed lookup
               // gives an empty name.
               ScheduleLogger.write(msg.newLogEntry(new String[] {
                        jobSuiteMemberInstance.getName(),
                        suiteInfo.getSuiteName(),
                        Long.toString(jobSuiteInstanceID),
                        getAgentGroupName(jobSuiteMemberInstance.getTargetID()) },
                        0,
                        jobSuiteMemberInstance.getJobID(),
                        0,
                        suiteInfo.getSuiteID(),
                        jobSuiteInstanceID ));

               break;

            default:
               throw new IllegalStateException(MessageUtil.formatMsg("Program error: Result code {0} is not supported by this method.",
                        new Object[] { memberSubmissionResult }));
         }
      }
      catch (Exception e) {

         // Any failure in skipping or submitting logs SUITE_MEMBER_SUBMIT_ERROR and sets the
         // member to ERROR, which can move the suite to MEMBER_FAILED or FAILED.
         RosettaMsg msg = RosettaMsg.SUITE_MEMBER_SUBMIT_ERROR;

         String[] values = new String[] { jobSuiteMemberInstance.getName(), suiteInfo.getSuiteName(), Long.toString(jobSuiteInstanceID) };

         ScheduleLogEntry logEntry = msg.newLogEntry(values, 0, jobSuiteMemberInstance.getJobID(), 0, suiteInfo.getSuiteID(), jobSuiteInstanceID);

         ScheduleLogger.write(logEntry);

         logger.error(logEntry.getMessageText(), e);

         // Uses the created time as the status time of the ERROR change.
         failTheMemberAsERROR(jobSuiteInstanceMemberID, jobSuiteInstanceID, createdTime);

      }

   }

   /**
    * Decides whether a member is skipped this run. Checks run in order: plain SKIP, skip a set
    * number of times, skip until a date, then special instances. Returns at the first that
    * applies. The reference time is the suite's scheduled time, or the processing start time when
    * that is 0. Skip-count and release side effects are saved as the checks run.
    */
   private SkippedMemberInfo isSuiteMemberSkipped(JobSuiteInstanceMember jobSuiteMemberInstance, SuiteInfo suiteInfo, final long processingStartServerTimeMillis) {
      long jobSuiteMemberID = jobSuiteMemberInstance.getMemberID();
      String memberName = jobSuiteMemberInstance.getName();
      JobSuiteMemberJobSkipSpecialInstance[] skippedSpecialInstances = null;
      try {
         // A lookup failure leaves null, which is treated the same as having no special instances.
         skippedSpecialInstances = jobSuiteDM.getSuiteMemberSpecialInstancesToSkip(jobSuiteMemberID);
      }
      catch (Exception e) {
         logger.error("Error retrieving Special Instances to Skip for Suite Member ID " + jobSuiteMemberID, e);
      }
      JobSuiteMemberSkipFlag skipReason = jobSuiteMemberInstance.getSkipFlag();

      // Fast path: no skip flag and no special instances, so no names are looked up.
      if (skipReason == JobSuiteMemberSkipFlag.NOT_SKIPPED && (skippedSpecialInstances == null || skippedSpecialInstances.length == 0)) {
         return getNotSkippedMemberInfo();
      }

      final Calendar scheduledTime = Calendar.getInstance();
      
      // A scheduled time of 0 means the suite has none, so the member's own processing time is
      // used with a warning.
      if (suiteInfo.getScheduledTime() != 0) {
         scheduledTime.setTimeInMillis(suiteInfo.getScheduledTime());
      }
      else {
         scheduledTime.setTimeInMillis(processingStartServerTimeMillis);
         logger.warn("Suite scheduled time is not available for skipped member processing. Using Member Scheduled Time for member " + 
            jobSuiteMemberInstance.getName() + " in suite " + suiteInfo.getSuiteName());
      }

      ScheduleLogEntry logEntry;

      long jobID = jobSuiteMemberInstance.getJobID();

      long agentID = 0;
      long agentGroupID = 0;

      long jobSuiteID = suiteInfo.getSuiteID();
      long jobSuiteHistoryID = jobSuiteMemberInstance.getSuiteInstanceID();

      final String jobSuiteName = suiteInfo.getSuiteName();

      // If the target is an Agent (or Agent Group), get its name
      String targetTypeName = "";
      String agentName = "";

      TargetType targetType = jobSuiteMemberInstance.getTargetType();

      // Only agent and agent group targets are supported. Anything else throws, and submitMember
      // then sets the member to ERROR.
      switch (targetType) {
      case AGENT:
         agentID = jobSuiteMemberInstance.getTargetID();
         agentName = getAgentName(agentID);
         targetTypeName = "agent";
         break;

      case AGENT_GROUP:
         agentGroupID = jobSuiteMemberInstance.getTargetID();
         agentName = getAgentGroupName(agentGroupID);
         targetTypeName = "agent group";
         break;

      default:
         throw new IllegalStateException("Undefined Target Type: " + targetType);
      }

      // Plain SKIP is never released here, so the member is skipped on every run while the flag
      // stays set.
      if (skipReason == JobSuiteMemberSkipFlag.SKIP) {
         String[] values = new String[] { memberName, targetTypeName, agentName, Long.toString(jobSuiteHistoryID), jobSuiteName };
         logEntry = RosettaMsg.SUITE_MEMBER_WAS_SKIPPED_UNTIL_INCLUDED.newLogEntry(values, agentID,
                  jobID, 0, jobSuiteID, jobSuiteHistoryID);
         // skip until included
         return getSkippedMemberInfo(logEntry.getMessageText(), logEntry);
      }

      if (skipReason == JobSuiteMemberSkipFlag.SKIP_X_TIMES) {
         // Example with skip times 3: stored count 0 gives skip number 1, which is skipped and
         // saved as count 1. Count 2 gives 3, the last skip, which releases the flag. Count 3
         // gives 4, which releases the flag and lets the member run.
         int skipNumber = jobSuiteMemberInstance.getSkipCount() + 1;
         int skipTimesAllowed = jobSuiteMemberInstance.getSkipTimes();
         if (skipNumber <= skipTimesAllowed) {
            String[] values = new String[] { memberName, targetTypeName, agentName, Long.toString(jobSuiteHistoryID), jobSuiteName, String.valueOf(skipNumber), String.valueOf(skipTimesAllowed) };
            ScheduleLogEntry message = RosettaMsg.SUITE_MEMBER_WAS_SKIPPED_NTH_TIME.newLogEntry(values, agentID,
                     jobID, 0, jobSuiteID, jobSuiteHistoryID);
            // A skip below the limit stores the new count. Reaching the limit releases the flag
            // instead of storing the count.
            if (skipNumber < skipTimesAllowed) {
               // not last time - increment count
               updateSkipCount(jobSuiteMemberInstance, skipNumber);
            }
            else {
               // last time - release the suite member so it is unflagged for next time.
               releaseSkipSuiteMember(jobSuiteMemberInstance);
            }
            return getSkippedMemberInfo(message.getMessageText(), message);
         }
         // else Let it run.
         String message = MessageUtil.formatMsg("Releasing suite member {2} that was skipped {0} times and specified to be skipped {1} times.", new Object[] { String.valueOf(jobSuiteMemberInstance.getSkipCount()), String.valueOf(skipTimesAllowed), memberName });
         // The member is past its allowed skips; after release, the special instance checks below
         // still apply.
         logger.debug(message);
         // release the suite member so it is unflagged for next time.
         releaseSkipSuiteMember(jobSuiteMemberInstance);
      }

      if (skipReason == JobSuiteMemberSkipFlag.SKIP_UNTIL) {
         // Get the user-chosen date/time
         final Calendar skipUntil = Calendar.getInstance();
         // The stored skip-until value is epoch milliseconds.
         skipUntil.setTimeInMillis(jobSuiteMemberInstance.getSkipUntil());

         // Example: a value showing 10:00 in the server zone, with a job zone two hours ahead,
         // becomes 10:00 in the job zone. The instant then moves two hours earlier.
         if (timezoneType(suiteInfo) == TimeZoneType.JOB) {
            // Reinterpret the chosen date/time in the job time zone: marking a field as set makes the calendar
            // recompute its time from the fields after the time zone change.
            skipUntil.set(Calendar.YEAR, skipUntil.get(Calendar.YEAR));
            skipUntil.setTimeZone(jobSpecificTimeZone(suiteInfo));
            skipUntil.getTimeInMillis();
         }

         // Strictly after: when the skip-until instant equals the reference time, the member runs
         // and the flag is released.
         if (skipUntil.after(scheduledTime)) {
            String[] values = new String[] { memberName, targetTypeName, agentName, Long.toString(jobSuiteHistoryID), jobSuiteName, ScheduleLogger.formatTimeStampTZ(skipUntil), ScheduleLogger.formatTimeStamp(scheduledTime) };
            logEntry = RosettaMsg.SUITE_MEMBER_WAS_SKIPPED_UNTIL_DATE.newLogEntry(values, agentID, jobID, 0, jobSuiteID, jobSuiteHistoryID);
            return getSkippedMemberInfo(logEntry.getMessageText(), logEntry);
         }

         // The date has passed, so the flag is released and the member may run unless a special
         // instance skips it.
         logger.debug("Releasing skip until " + ScheduleLogger.formatTimeStamp(skipUntil) + " settings for suite member " + memberName);
         // release the suite member so it is unflagged for next time.
         releaseSkipSuiteMember(jobSuiteMemberInstance);
      }

      try {
         // Check whether the scheduled time matches any of the special instances that skip this member.
         if (skippedSpecialInstances != null && skippedSpecialInstances.length > 0) {
            // Looked up from the registry only when there are special instances to check.
            SpecialInstanceDM specialInstanceDM = (SpecialInstanceDM) ManagerRegistry.getManager("ENTERPRISE.SpecialInstanceDM");

            // The cutoff passed to every special instance check is 0.
            long cutoff = 0;

            // Special instances are evaluated against the calendar of the suite's job, not the
            // member's.
            long calendarObjectId = ((ScheduleJobDM)ManagerRegistry.getManager("ENTERPRISE.ScheduleJobDM")).getScheduleJobProxy(suiteInfo.getSuiteID()).getCalendarID();

            CalendarObject calendarObject = null;

            try{
               calendarObject = ((CalendarObjectDM) ManagerRegistry.getManager("ENTERPRISE.CalendarObjectDM")).get(calendarObjectId);
            }
            catch(Exception e){
               String errMessage = "Error loading Calendar Object with id " + calendarObjectId;
               // Wrapped so the outer catch logs it. The member then runs, because no skip was
               // decided.
               throw new ResourceUnavailableException(errMessage, e);
            }

            // Clone the scheduledTime calendar so that we don't overwrite its time zone.
            Calendar scheduledTimeForCompare = (Calendar) scheduledTime.clone();

            // Here the instant is kept and only the zone changes, so the fields read by the
            // special instance are the job zone's wall-clock time. The skip-until handling above
            // does the opposite.
            if (timezoneType(suiteInfo) == TimeZoneType.JOB) {
               // Adjust for JOB timezone
               scheduledTimeForCompare.setTimeZone(jobSpecificTimeZone(suiteInfo));
               scheduledTimeForCompare.setTimeInMillis(scheduledTime.getTimeInMillis());
            }

            // The first special instance that decides a skip ends the loop.
            for (int i = 0; i < skippedSpecialInstances.length; i++) {

               long specialInstanceID = skippedSpecialInstances[i].getSpecialInstanceID();

               try {
                  SpecialInstance specialInstance = specialInstanceDM.get(specialInstanceID);
                  String message = "Checking special instance against scheduled time (" + scheduledTime.getTimeInMillis() + "): " + ScheduleLogger.formatTimeStamp(scheduledTime);
                  logger.debug(message);
                  boolean timeStampIsAccepted = specialInstance.isAcceptedTimestamp(scheduledTimeForCompare, cutoff, calendarObject);

                  // The member is skipped when acceptance equals isSkipMatched. A matched-skip
                  // member is skipped on accepted times; a non-matched one is skipped on every
                  // other time.
                  if ( (timeStampIsAccepted && jobSuiteMemberInstance.isSkipMatched()) || (!timeStampIsAccepted && !jobSuiteMemberInstance.isSkipMatched()) ) {
                     String[] values = new String[] { memberName, targetTypeName, agentName, Long.toString(jobSuiteHistoryID), jobSuiteName, specialInstance.getName(), ScheduleLogger.formatTimeStamp(scheduledTimeForCompare) };
                     logEntry = RosettaMsg.SUITE_MEMBER_WAS_SKIPPED_BY_SPC_INST.newLogEntry(values, agentID, jobID, 0, jobSuiteID, jobSuiteHistoryID);
                     return getSkippedMemberInfo(logEntry.getMessageText(), logEntry);
                  }
               } catch (Exception e) {
                  // A failure on one special instance is logged and the next one is still checked.
                  logger.error("Error checking skipped special instance id " + specialInstanceID + " for suite member job id: " + jobSuiteMemberID, e);
               }
            }
         }
      } catch (Exception e) {
         logger.error("Error checking skipped special instances for job member id: " + jobSuiteMemberID, e);
      }

      // If we get here, no skip criteria matched so we return a no skip reason
      return getNotSkippedMemberInfo();
   }

   /**
    * Turns the error texts into " Details: X Y" for two errors X and Y. A null list gives an empty
    * string.
    */
   private String constructBadDataDetails(final ErrorList errorList) {
      
      String badDataExceptionErrorDetails = "";
      
      if (errorList != null) {
         badDataExceptionErrorDetails = badDataExceptionErrorDetails + " Details:";
         
         while (errorList.nextError()) {
            badDataExceptionErrorDetails = badDataExceptionErrorDetails + " " + errorList.getErrorText();
         }
         
      }
   
      return badDataExceptionErrorDetails;
   }


   /*
    * Saves the number of times the member has been skipped so far.
    */
   private void updateSkipCount(JobSuiteInstanceMember jobSuiteInstanceMember, int skipCount) {
      // The count is stored on the member definition, not the run instance, so it carries over to
      // the next suite run. Failures are only logged.
      String memberName = jobSuiteInstanceMember.getName();

      long jobSuiteMemberID = jobSuiteInstanceMember.getMemberID();

      try {
         jobSuiteDM.updateSuiteMemberSkipCount(jobSuiteMemberID, skipCount);
      }
      catch (ResourceUnavailableException e) {
         String msg = "Error updating skip count for suite member " + memberName;
         logger.error(msg, e);
      }
   }

   /*
    * Member no longer matches its skip criteria, so release its skip settings.
    */
   private void releaseSkipSuiteMember(JobSuiteInstanceMember jobSuiteInstanceMember) {
      // Release is stored on the member definition, so later runs see the member as not skipped.
      // Failures are only logged.
      String memberName = jobSuiteInstanceMember.getName();

      long jobSuiteMemberID = jobSuiteInstanceMember.getMemberID();

      try {
         jobSuiteDM.releaseSkippedSuiteMember(jobSuiteMemberID);
      }
      catch (ResourceUnavailableException e) {
         String msg = "Error releasing skip settings for suite member " + memberName;
         logger.error(msg, e);
      }
   }

   /**
    * Empty string on any failure, so skip messages can still be built.
    */
   private String getAgentName(long agentID) {
      try {
         return ((AgentDM)ManagerRegistry.getManager("ENTERPRISE.AgentDM")).get(agentID).getName();
      }
      catch (Exception e) {
         logger.error("Error retrieving agent name for ID: " + agentID, e);
         return "";
      }

   }

   /**
    * A DataException gives an empty name silently; other failures are logged first.
    */
   private String getAgentGroupName(long agentGroupID) {
      try {
         return ((AgentGroupDM)ManagerRegistry.getManager("ENTERPRISE.AgentGroupDM")).getProxy(agentGroupID).getName();
      }
      catch (DataException de) {
         return "";
      }
      catch (Exception e) {
         logger.error("Error retrieving agent group name for ID: " + agentGroupID, e);
         return "";
      }
   }

   /**
    * An ID that the lookup does not recognise yields null, and the server zone is used with an
    * error log. Conversion exceptions fall back the same way.
    */
   private TimeZone timezone(String timezoneID, String jobOrSuiteName) {

      TimeZone timeZone = null;

      try {
         timeZone = ZoneInfo.getTimeZone(timezoneID);
         if (timeZone == null) {
            timeZone = serverTimeZone();
            String tz = timeZone.getID();
            logger.error(MessageUtil.formatMsg("The time zone ID {0}, for job/suite {1} is unrecognized. The server time zone {2} will be used instead.", new Object[] { timezoneID, jobOrSuiteName, tz }));
         }
      }
      catch (Exception e) {
         timeZone = serverTimeZone();
         String tz = timeZone.getID();
         String error = MessageUtil.formatMsg("An error occurred while trying to convert the time zone ID {0}, for job/suite {1}, to a TimeZone object. The server time zone ({2}) will be used instead.", new Object[] { timezoneID, jobOrSuiteName, tz });
         logger.error(error, e);
      }

      return timeZone;
   }

   /**
    * Picks the zone from the history's time zone type. A missing or unknown type already falls
    * back to SERVER in timezoneType.
    */
   private TimeZone timezone(JobHistory job) {

      TimeZone timeZone;
      TimeZoneType timezoneType = timezoneType(job);

      switch (timezoneType) {
         case SERVER:
            timeZone = serverTimeZone();
            break;
         case JOB:
            timeZone = timezone(job.getJobTimezone(), job.getJobName());
            break;
         default:
            throw new IllegalStateException(MessageUtil.formatMsg("Program error: Timezone Type {0} is not supported by this method.", new Object[] { timezoneType }));
      }

      return timeZone;
   }

   /**
    * The JVM's default zone serves as the server time zone.
    */
   private TimeZone serverTimeZone() {
      return TimeZone.getDefault();
   }

   /**
    * A null or empty job zone falls back to the server zone and logs an error.
    */
   private TimeZone jobSpecificTimeZone(SuiteInfo suiteInfo) {

      final String jobTimezone = suiteInfo.getJobTimezone();
      TimeZone timeZone;

      if (jobTimezone != null && !jobTimezone.isEmpty()) {
         timeZone = timezone(jobTimezone, suiteInfo.getSuiteName());
      }
      else {
         timeZone = serverTimeZone();
         String tz = timeZone.getID();
         logger.error(MessageUtil.formatMsg("The job-specific time zone ID for suite {0} is missing. The server time zone ID {1} will be used instead.", new Object[] { suiteInfo.getSuiteName(), tz }));
      }

      return timeZone;

   }


   /**
    * Missing or unknown type codes fall back to SERVER with a warning, so time handling never
    * fails on a bad code.
    */
   private TimeZoneType timezoneType(JobHistory job) {

      String code = job.getTimezoneType();

      TimeZoneType type;

      final String msg;

      if (code != null && ! code.isEmpty()) {
         try {
            type = TimeZoneType.persistanceCodeToEnum(code);
            return type;
         }
         catch (Exception e) {
            msg = MessageUtil.formatMsg("The time zone type code {0} for job {1} is unrecognized. Code S (SERVER) will be used instead.", new Object[] { code, job.getJobName() });
         }
      }
      else {
         msg = MessageUtil.formatMsg("The time zone type code for job {0} is missing. Code S (SERVER) will be used instead.", new Object[] { job.getJobName() });
      }

      logger.warn(msg);

      return TimeZoneType.SERVER;

   }

   /**
    * Same fallback as the JobHistory overload, reading from SuiteInfo.
    */
   private TimeZoneType timezoneType(SuiteInfo suiteInfo) {

      String code = suiteInfo.getTimezoneType();

      TimeZoneType type;

      final String msg;

      if (code != null && ! code.isEmpty()) {
         try {
            type = TimeZoneType.persistanceCodeToEnum(code);
            return type;
         }
         catch (Exception e) {
            msg = MessageUtil.formatMsg("The time zone type code {0} for suite {1} is unrecognized. Code S (SERVER) will be used instead.", new Object[] { code, suiteInfo.getSuiteName() });
         }
      }
      else {
         msg = MessageUtil.formatMsg("The time zone type code for suite {0} is missing. Code S (SERVER) will be used instead.", new Object[] { suiteInfo.getSuiteName() });
      }

      logger.warn(msg);

      return TimeZoneType.SERVER;

   }

   /**
    * Formats the message with its values, logs it as an error with the exception, and returns the
    * text.
    */
   private String writeToDiagnosticLog(RosettaMsg rosetteMessage, String[] values, Exception e) {

      String text = RosettaMsg.getMsgText(rosetteMessage, values);

      logger.error(text, e);

      return text;

   }

   /**
    * Writes the entry with a suite ID the caller already knows.
    */
   private void writeToScheduleLog(RosettaMsg rosetteMessage, String[] values, JobHistory history, long jobSuiteID) {

      ScheduleLogEntry logEntry = rosetteMessage.newLogEntry
      (values,
         history.getAgentID(),
         history.getJobID(),
         history.getId(),
         jobSuiteID,
         history.getJobSuiteHistoryID() );

      ScheduleLogger.write(logEntry);

   }

   /**
    * The suite ID is looked up from the history. If the pool is unavailable it stays 0, and the
    * entry is still written.
    */
   private void writeToScheduleLog(RosettaMsg rosetteMessage, String[] values, JobHistory history) {

      long jobSuiteID = 0;

      long jobSuiteHistoryID = history.getJobSuiteHistoryID();

      try {
         jobSuiteID = jobSuiteDM.getSuiteIDFromHistory(jobSuiteHistoryID);
      }
      catch (ResourceUnavailableException e) {
         jobSuiteID = 0;
      }

      ScheduleLogEntry logEntry = rosetteMessage.newLogEntry(
         values,
         history.getAgentID(),
         history.getJobID(),
         history.getId(),
         jobSuiteID,
         jobSuiteHistoryID );

      ScheduleLogger.write(logEntry);

   }

   /**
    * A restart is a move from a terminal status to a non-terminal one. Reaching a non-terminal
    * status other than RUNNING, MEMBER_CANCELED or MEMBER_FAILED is only logged.
    */
   private boolean isRestart(JobSuiteStatus curStatus, JobSuiteStatus newStatus) {

      // A restart is a change from a terminal status to a non-terminal one.
      boolean restart = curStatus.isTerminalState() && !newStatus.isTerminalState();

      boolean expectedStart = ((newStatus == JobSuiteStatus.RUNNING) ||
                               (newStatus == JobSuiteStatus.MEMBER_CANCELED) ||
                               (newStatus == JobSuiteStatus.MEMBER_FAILED));

      if (restart && !expectedStart) {
         logger.info(MessageUtil.formatMsg("Unexpected suite restart status. Was {0}, now {1}.", new Object[] { curStatus, newStatus }));
      }

      return restart;

   }

   /**
    * Reactivity fires on entering RUNNING from INITIATED and on reaching COMPLETED, FAILED or
    * CANCELED. Any other target status throws IllegalStateException, which callers wrap in their
    * own failure.
    */
   private boolean isTriggerReactivity(JobSuiteStatus curStatus, JobSuiteStatus newStatus) {

      switch (newStatus) {
      case RUNNING:
         // Reactivity is triggered when the suite starts running.
         if (curStatus == JobSuiteStatus.INITIATED) {
            return true;
         }
         return false;

      case COMPLETED:
      case FAILED:
      case CANCELED:
         return true;

      // Intermediate statuses while members are still active.
      case MEMBER_FAILED:
      case MEMBER_CANCELED:
         return false;

      default:
         throw new IllegalStateException(MessageUtil.formatMsg("Program error: Job Suite Status {0} is not supported by this method.", new Object[] { newStatus }));
      }
   }

   /**
    * Only COMPLETED is locked. FAILED and CANCELED suites may still be recalculated, which is how
    * a restarted member reopens its suite.
    */
   private boolean isUpdateSuiteStatusAllowed(JobSuiteStatus currentStatus, JobSuiteStatus newStatus, long suiteHistoryID) {

      boolean allowed = true;

      if (currentStatus == JobSuiteStatus.COMPLETED) {
         allowed = false;
         String err = MessageUtil.formatMsg("An attempt was made to change the suite with run number {0} from status {1} to {2}.", new Object[] {
                  suiteHistoryID, currentStatus, newStatus });
         logger.error(err);
      }

      return allowed;

   }

   /**
    * Throws when the suite is already in the requested status, or when its current status is not
    * terminatable. Nothing has been written when this runs.
    */
   private void validateStatusTransition(JobSuiteStatus currentStatus, JobSuiteStatus newStatus, String suiteName, long suiteHistoryID) throws ActionFailedException {

      boolean actionFailed = false;
      String msg = "";

      if (currentStatus == newStatus) {
         actionFailed = true;
         msg = MessageUtil.formatMsg("Suite {0} with run number {1} was not ended using status {2} because it is already in that status.",
                  new Object[] { suiteName, suiteHistoryID, newStatus });
      }
      else {
         if (!currentStatus.isTerminatableState()) {
            actionFailed = true;
            msg = MessageUtil.formatMsg("Suite {0} with run number {1} was not ended because changing the status from {2} to {3} is not allowed.",
                     new Object[] { suiteName, suiteHistoryID, currentStatus, newStatus });
         }
      }

      if (actionFailed) {
         throw new ActionFailedException(msg);
      }

   }

   /**
    * Used when a suite status change triggers reactivity. Null is rejected.
    */
   public void setReactivityAM(ReactivityAM reactivityAM) {
      ValidationHelper.checkForNull("ReactivityAM", reactivityAM);
      this.reactivityAM = reactivityAM;
   }

   /**
    * Needed before any suite history is created, for the runtime estimate.
    */
   public void setForecastAM(ForecastAM forecastAM) {
      ValidationHelper.checkForNull("ForecastAM", forecastAM);
      this.forecastAM = forecastAM;
   }

   /**
    * Notifies the job monitors of a job suite status change.
    *
    * @param job the suite history record
    * @param status the new suite status
    */
   private void notifyJobSuiteMonitors(JobHistory job, JobSuiteStatus status) {

      // Debug trace of the status, history ID, name and scheduled time being sent.
      if (logger.isDebugEnabled()) {
         logger.debug("Notifying Job Monitor process of job suite status: " + status + " for " + job.getId() + ":" + job.getJobName()
                  + " Scheduled at: " + ScheduleLogger.formatTimeStamp(job.getScheduledTime()));
      }

      switch (status) {

         case RUNNING:
            // The bypass flag only suppresses the start notice. Completion notices are sent
            // regardless.
            if (job.isBypassJobMonitors() == false) {
               jobMonitorManagerAM.jobHasStarted(job);
            }
            break;
         case COMPLETED:
         case FAILED:
            jobMonitorManagerAM.jobHasCompleted(job, true);
            break;

         // A suite that recorded a running time is reported as completed; one that never ran is
         // reported as terminated.
         case CANCELED:

            // A suite that was running has completed; otherwise it was terminated before it started.
            if (job.getServerRunningTime() > 0) {
               jobMonitorManagerAM.jobHasCompleted(job, true);
            } else {
               jobMonitorManagerAM.jobWasTerminated(job.getId());
            }
            break;

         // Intermediate statuses are not sent, so monitors see only start and final outcomes.
         case MEMBER_FAILED:
         case MEMBER_CANCELED:
            // Intermediate statuses are not reported to the job monitors.
            if (logger.isDebugEnabled()) {
               logger.debug("Ignoring " + status + " status for job history ID: " + job.getId());
            }
            break;

         // Skipped suites are reported as completed with false as the second argument, where other
         // completions pass true.
         case SKIPPED:
            jobMonitorManagerAM.jobHasCompleted(job, false);
            break;

         default:
            logger.warn("Undefined Job Suite status for monitor notification from job suite " + job.getJobName() + " with run ID " + job.getId() + ": " + status);
            break;
      }

   }

   /**
    * Result holder for isSuiteMemberSkipped. When skipped is true, message and logEntry describe
    * why; the not-skipped result leaves both null.
    */
   class SkippedMemberInfo{
      boolean skipped = false;
      String message = null;
      ScheduleLogEntry logEntry = null;

      /**
       * Only called on skipped results, which carry a log entry. The skip history ID is attached
       * before writing, and the text also goes to the diagnostic log at error level.
       */
      public void updateScheduleLogger(JobHistory jobHistory){
         if(jobHistory != null){
            logEntry.setJobHistoryID(jobHistory.getId());
         }
         ScheduleLogger.write(logEntry);
         logger.error(logEntry.getMessageText());
      }

   }

   /**
    * Shared "run it" result, with skipped false and no message.
    */
   public SkippedMemberInfo getNotSkippedMemberInfo(){
      SkippedMemberInfo notSkipped = new SkippedMemberInfo();
      notSkipped.skipped = false;
      notSkipped.message = null;

      return notSkipped;
   }

   /**
    * Builds a skipped result carrying the message and the log entry that submitMember writes.
    */
   public SkippedMemberInfo getSkippedMemberInfo(String message, ScheduleLogEntry logEntry){
      SkippedMemberInfo notSkipped = new SkippedMemberInfo();
      notSkipped.skipped = true;
      notSkipped.message = message;
      notSkipped.logEntry = logEntry;

      return notSkipped;
   }
}

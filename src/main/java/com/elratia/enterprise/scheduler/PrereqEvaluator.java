package com.elratia.enterprise.scheduler;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.Agent;
import com.elratia.enterprise.core.busobj.AgentGroupProxy;
import com.elratia.enterprise.core.busobj.AgentGroupType;
import com.elratia.enterprise.core.busobj.JobEndedReasonCode;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.JobInitCode;
import com.elratia.enterprise.core.busobj.JobMissedCode;
import com.elratia.enterprise.core.busobj.JobType;
import com.elratia.enterprise.core.busobj.MissedJobsAccountant;
import com.elratia.enterprise.core.busobj.ReactivityDateObject;
import com.elratia.enterprise.core.busobj.ReactivityDayOfPeriod;
import com.elratia.enterprise.core.busobj.ReactivityDays;
import com.elratia.enterprise.core.dm.AgentDM;
import com.elratia.enterprise.core.dm.AgentGroupDM;
import com.elratia.enterprise.core.dm.CalendarObjectDM;
import com.elratia.enterprise.core.dm.JobTrackerAM;
import com.elratia.enterprise.core.dm.ReactivityDateObjectDM;
import com.elratia.enterprise.core.dm.ReactivityDayOfPeriodDM;
import com.elratia.enterprise.core.dm.ReactivityDaysDM;
import com.elratia.enterprise.core.dm.ScheduleJobDM;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.messages.SystemMessageQueue;
import com.elratia.enterprise.core.scheduler.ActivityMatcherAM;
import com.elratia.enterprise.core.scheduler.CalendarObject;
import com.elratia.enterprise.core.scheduler.DateObject;
import com.elratia.enterprise.core.scheduler.JobDateObjectsDM;
import com.elratia.enterprise.core.scheduler.JobDateObjectsType;
import com.elratia.enterprise.core.scheduler.JobInfo;
import com.elratia.enterprise.core.scheduler.PrereqDM;
import com.elratia.enterprise.core.scheduler.PrereqDM.ResetOption;
import com.elratia.enterprise.core.scheduler.PrereqGroup;
import com.elratia.enterprise.core.scheduler.PrereqList;
import com.elratia.enterprise.core.scheduler.PrereqSet;
import com.elratia.enterprise.core.scheduler.PrereqState;
import com.elratia.enterprise.core.scheduler.ScheduleInfo;
import com.elratia.enterprise.core.scheduler.ScheduleInfo.NonWorkdayOption;
import com.elratia.enterprise.core.scheduler.ScheduleInfo.TargetType;
import com.elratia.enterprise.core.scheduler.ScheduleInfo.TimeZoneType;
import com.elratia.enterprise.core.scheduler.ScheduleJobProxy;
import com.elratia.enterprise.core.scheduler.ScheduledTime;
import com.elratia.enterprise.core.scheduler.ScheduledTimeDM;
import com.elratia.enterprise.core.util.LongConverter;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.log4j.Logger;

import sun.util.calendar.ZoneInfo;

/**
 * Reacts to prerequisite and timer events for scheduled jobs. It decides whether a job is
 * submitted, skipped or held, resets the stored prerequisite statuses to match that outcome, and
 * has the next scheduled time calculated after every timer event.
 */
public class PrereqEvaluator
{

   private static final Logger logger = Logger.getLogger(PrereqEvaluator.class);

   private NSTCalculator nstCalculator;
   private ScheduleJobDM scheduleJobDM;
   private CalendarObjectDM calendarObjectDM;
   private JobSubmitter jobSubmitter;
   private ActivityMatcherAM activityMatcherAM;
   /**
    * Shared scratch calendar that currentDateTime() resets and clones on each call. Callers always
    * receive a copy, so a caller changing the time zone or fields of its result cannot disturb
    * later readings.
    */
   private Calendar currentDateTime = Calendar.getInstance();
   private PrereqDM prereqDM;
   private PrereqList prereqList;
   private ReactivityDaysDM reactivityDaysDM;
   private ReactivityDayOfPeriodDM reactivityDayOfPeriodDM;
   private ReactivityDateObjectDM reactivityDateObjectDM;
   private JobTrackerAM jobTrackerAM;
   private AgentGroupDM agentGroupDM;
   private ScheduledTimeDM scheduledTimeDM;
   private JobDateObjectsDM jobDateObjectsDM;

   private static final String SKIPPED_INITATION_DATA_MESSAGE = "Skipped";

   /**
    * The NST calculator and schedule job manager are checked for null. prereqDM is not checked,
    * yet it is dereferenced a few lines later to create the prerequisite list. Every other manager
    * is looked up by name and must be registered, or construction fails.
    */
   public PrereqEvaluator(NSTCalculator nstCalculator, ScheduleJobDM scheduleJobDM, PrereqDM prereqDM) throws ResourceUnavailableException
   {

      ValidationHelper.checkForNull("NSTCalculator", nstCalculator);
      ValidationHelper.checkForNull("ScheduleJobDM", scheduleJobDM);

      this.nstCalculator = nstCalculator;
      this.scheduleJobDM = scheduleJobDM;
      this.prereqDM = prereqDM;
      this.jobSubmitter = new JobSubmitter(this.scheduleJobDM);
      // The prerequisite list is created once and handed to every loadPrereqSet call. shutDown()
      // is what closes it.
      prereqList = prereqDM.createPrereqList();
      reactivityDaysDM = (ReactivityDaysDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.ReactivityDaysDM");
      reactivityDayOfPeriodDM = (ReactivityDayOfPeriodDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.ReactivityDayOfPeriodDM");
      reactivityDateObjectDM = (ReactivityDateObjectDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.ReactivityDateObjectDM");
      calendarObjectDM = (CalendarObjectDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.CalendarObjectDM");
      activityMatcherAM = (ActivityMatcherAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.ActivityMatcherAM");
      jobTrackerAM = (JobTrackerAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobTrackerAM");
      agentGroupDM = (AgentGroupDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentGroupDM");
      scheduledTimeDM = (ScheduledTimeDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.ScheduledTimeDM");
      jobDateObjectsDM = (JobDateObjectsDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobDateObjectsDM");
   }

   /**
    * Closes the shared prerequisite list. The null check covers the case where construction failed
    * before the list was assigned.
    */
   public void shutDown()
   {
      if (logger.isDebugEnabled())
      {
         logger.debug("Shutting Down PrereqEvaluator...");
      }
      if (prereqList != null)
      {
         prereqList.close();
      }
   }

   /**
    * Evaluates the prerequisites of a reactive job and submits it when they are met.
    */

   public void prereqEvent(ScheduleJobProxy parentJob, int agentId)
   {

      // The job number is narrowed from the proxy's long value to an int. All later manager and
      // logging calls in this path use that int.
      int jobNumber = LongConverter.intValue(parentJob.getSkybotJobNumber());
      JobInfo jobInfo = constructJobInfo(jobNumber, parentJob, agentId);
      PrereqSet prereqSet;

      // Jobs with a schedule type run on timer events only. A prerequisite event must not submit
      // them, so nothing is loaded or reset and the method returns at once. The messages below are
      // written only when debug logging is on.
      if (parentJob.isScheduleTypeJob())
      {
         if (logger.isDebugEnabled())
         {
            if (parentJob.getJobType() == JobType.SUITE)
            {
               logger.debug("Prereq status was not evaluated for job suite " + jobInfo.getJobNameWithID()
                     + " because the job suite is specifically scheduled.");
            }
            if (parentJob.getTargetType() == TargetType.AGENT)
            {
               logger.debug("Prereq status was not evaluated for job " + jobInfo.getJobNameWithID() + " on agent "
                     + jobInfo.getAgentNameWithID() + " because the job is specifically scheduled.");
            }
            else if (parentJob.getTargetType() == TargetType.AGENT_GROUP)
            {
               logger.debug("Prereq status was not evaluated for job " + jobInfo.getJobNameWithID() + " on agent group"
                     + jobInfo.getAgentNameWithID() + " because the job is specifically scheduled.");
            }
         }
         return;
      }

      try
      {
         prereqSet = prereqDM.loadPrereqSet(agentId, jobNumber, prereqList);

         // An empty prerequisite set means this event has nothing to react to, so the method
         // returns without submitting or clearing any status.
         if (prereqSet.getPrereqGroups().length == 0)
         {
            if (logger.isDebugEnabled())
            {
               logger.debug("There are no prerequisites for job " + jobInfo.getJobNameWithID()
                     + " on agent " + jobInfo.getAgentNameWithID());
            }
            return;
         }

         PrereqResults prereqResults = prereqsHaveBeenMet(jobNumber, agentId, prereqSet, parentJob);

         if (prereqResults.isSatisfied())
         {
            // Set-up date and time
            Calendar calendarDate = currentDateTime();
            // The reactivity, omit date and non-workday checks all read this calendar. It must
            // carry the job's configured time zone, so that day and time fields are taken in that
            // zone and not the server's.
            calendarDate.setTimeZone(timezone(parentJob, agentId));

            // Check to ensure we're inside the reactivity time range
            CalendarObject calObj = null;
            RosettaMsg message = null;
            String[] substitutions = null;

            // The checks run in a fixed order, and only the first one that fails sets the message:
            // reactive time range, then omit date, then non-workday. A date that is both omitted
            // and a non-workday is therefore reported as omitted.
            if (isOutsideReactiveRange(parentJob, calendarDate, calObj))
            {
               if (parentJob.isSuite())
               {
                  message = RosettaMsg.JOB_SUITE_NOT_SUBMITTED_REACTIVE_TIME_RANGE; // job suite
               }
               else
               {
                  message = RosettaMsg.JOB_NOT_SUBMITTED_REACTIVE_TIME_RANGE; // job
               }
               substitutions = new String[] { jobInfo.getJobNameOrID(),
                     jobInfo.getAgentNameOrID() };
            }
            else if (isOmitDate(parentJob, calendarDate, calObj))
            {
               if (parentJob.isSuite())
               {
                  message = RosettaMsg.REACTIVE_JOB_SUITE_NOT_SUBMITTED_OMITTED_PER_DATE_LIST; // job
                                                                                                // suite
               }
               else
               {
                  message = RosettaMsg.REACTIVE_JOB_NOT_SUBMITTED_OMITTED_PER_DATE_LIST; // job
               }
               // This can be null if the omit date list cannot be read at this point, and the null
               // is then passed on as a message substitution.
               String dateListName = nameOfOmitDateList(parentJob);
               substitutions = new String[] { jobInfo.getJobNameOrID(),
                     jobInfo.getAgentNameOrID(), dateListName };
            }
            else if (isBypassDueToNonWorkday(parentJob, calendarDate, calObj))
            {
               if (parentJob.isSuite())
               {
                  message = RosettaMsg.REACTIVE_JOB_SUITE_NOT_SUBMITTED_NON_WORKDAY_RULE; // job
                                                                                              // suite
               }
               else
               {
                  message = RosettaMsg.REACTIVE_JOB_NOT_SUBMITTED_NON_WORKDAY_RULE; // job
               }
               substitutions = new String[] { jobInfo.getJobNameOrID(),
                     jobInfo.getAgentNameOrID() };
            }

            // A null message means no check blocked the job, so it is submitted with the REACTIVE
            // init code. The current time is used as the submit time.
            if (message == null)
            {
               boolean submitted = jobSubmitter.submit(jobNumber, agentId, jobInfo, calendarDate.getTime(),
                     JobInitCode.REACTIVE, prereqResults.getHistoryCodes(), false, parentJob);

               // When submission fails, every prerequisite status is cleared. The job must then
               // wait for all of its prerequisites to be met again.
               if (!submitted)
               {
                  clearPrereqStatuses(agentId, jobNumber, ResetOption.CLEAR_ALL_PREREQ_STATUS);
               }
            }
            else
            {
               // log and return
               ScheduleLogEntry logEntry;
               long jobID = parentJob.getSkybotJobNumber();

               if (parentJob.isSuite())
               {
                  logEntry = message.newLogEntryForSuite(substitutions, jobID);
               }
               else
               {
                  logEntry = message.newLogEntry(substitutions, jobInfo.getAgentID(), jobID);
               }

               if (logger.isDebugEnabled())
               {
                  logger.debug(logEntry.getMessageText());
               }
               ScheduleLogger.write(logEntry);
               // When the job is blocked by its schedule rules, only statuses that are not marked
               // to be kept are reset. This differs from a failed submission, which clears all of
               // them.
               clearPrereqStatuses(agentId, jobNumber, ResetOption.CLEAR_UNKEPT_PREREQ_STATUS);
               return;
            }
         }
      }
      catch (Exception ex)
      {
         System.err.println("PrereqEvaluator error");
         if (ex != null)
         {
            ex.printStackTrace();
         }
      }
      return;
   }

   /**
    * Returns true when the job's non-workday option forbids running on calendarDate's day. A null
    * calendarDate never causes a bypass.
    */
   private boolean isBypassDueToNonWorkday(ScheduleJobProxy parentJob, Calendar calendarDate, CalendarObject calObj)
   {
      ScheduleInfo.NonWorkdayOption nwo = parentJob.getNonWorkdayOption();
      boolean bypassDueToNonWorkday = false;
      CalendarObject actualCal;

      switch (nwo)
      {
         case DO_NOT_RUN:
            actualCal = calendarObject(calObj, parentJob);
            bypassDueToNonWorkday = (calendarDate != null && actualCal.isNonWorkday(calendarDate));
            break;
         case RUN:
            /*
             * Non-workday status does not matter.
             */
            break;
         // The two "nearest workday" options are not valid for reactive submission. A warning is
         // logged and they are treated exactly like DO_NOT_RUN.
         case RUN_ON_NEAREST_SUBSEQUENT_WORKDAY:
         case RUN_ON_NEAREST_PRIOR_WORKDAY:
            logger.warn(MessageUtil.formatMsg(
                  "Invalid non-work day option ''{0}'' selected for {1} {2}. Will process as ''{3}''.",
                  new Object[]
                  { nwo, parentJob.getJobType(), parentJob.getName(),
                           NonWorkdayOption.DO_NOT_RUN }));
            // Handle the job as if it were a ''do not run'' job.
            actualCal = calendarObject(calObj, parentJob);
            bypassDueToNonWorkday = (calendarDate != null && actualCal.isNonWorkday(calendarDate));
            break;
         // Any option not listed here throws an IllegalStateException. A new NonWorkdayOption
         // constant must be given a case in this switch.
         default:
            throw new IllegalStateException(MessageUtil.formatMsg(
                  "Program error: Non-work day option {0} is not supported by this method.",
                  new Object[]
                  { nwo }));
      }
      return bypassDueToNonWorkday;
   }

   /**
    * Is the date whose date components are in Calendar object date on the omit date list for the
    * job that's represented by this proxy?
    * 
    * @param parentJob
    *           Job proxy
    * @param date
    *           Date to check
    * @return <code>true</code> if omitted; otherwise <code>false</code>.
    */
   private boolean isOmitDate(ScheduleJobProxy parentJob, Calendar date, CalendarObject calObj)
   {
      long jobID = parentJob.getSkybotJobNumber();
      DateObject omitDateObj;

      try
      {
         omitDateObj = this.jobDateObjectsDM.get(JobDateObjectsType.OMIT_DATE_OBJECTS, jobID);

         if (omitDateObj == null)
         {
            // There is no omit date list.
            return false;
         }

         // The date is turned into a yyyymmdd integer before the lookup. The calendar adjusts it
         // for its virtual day, so a time after midnight can still count toward the previous day
         // if the calendar's day boundary is set that way.
         int dateAsInt = calendarObject(calObj, parentJob).yyyymmdd_AdjustedForVirtualDay(date);
         return omitDateObj.contains(dateAsInt);
      }
      catch (Exception e)
      {
         String errMsg = MessageUtil
               .formatMsg(
                     "Unable to check for an omit date for {0} {1}. Will assume it is not an omit date. Details: {2}",
                     new Object[]
                     { parentJob.getJobType(), parentJob.getName(), nestedMsgText(e) });
         logger.error(errMsg);
         return false;
      }
   }

   /**
    * Is the current system time within the reactive range for this job?
    * 
    * @param parentJob
    *           ScheduleJobProxy representing job that would be run.
    * @param calendarDate
    *           Calendar object containing the current system date and time.
    * @param calObj
    *           Optional non-work day CalendarObject for the job.
    * @return <code>true</code> if it's outside the reactive range; otherwise <code>false
    *         </code>.
    */
   private boolean isOutsideReactiveRange(ScheduleJobProxy parentJob, Calendar calendarDate,
         CalendarObject calObj)
   {
      // Only the three reactivity schedule types have a time range. For every other schedule type
      // the job is never out of range.
      switch (parentJob.getScheduleType())
      {
         default:
            break;

         case REACTIVITY_DAY_OF_WEEK:
            if (!isReactiveTime_DOW(parentJob, calendarDate, calObj))
            {
               return true;
            }
            break;

         case REACTIVITY_DAY_OF_PERIOD:
            if (!isReactiveTime_DOP(parentJob, calendarDate, calObj))
            {
               return true;
            }
            break;

         case REACTIVITY_DATE_LIST:
            if (!isReactiveTime_DateList(parentJob, calendarDate, calObj))
            {
               return true;
            }
            break;
      }

      return false;
   }

   /**
    * Returns true if calendarDate falls within any of the job's day-of-week reactivity windows. A
    * missing or empty window list accepts every time.
    */
   private boolean isReactiveTime_DOW(ScheduleJobProxy scheduleJobProxy, Calendar calendarDate,
         CalendarObject calObj)
   {
      // Check reactivity timestamps ...
      long jobNumber = scheduleJobProxy.getSkybotJobNumber();
      ReactivityDays[] reactivityDaysList;

      try
      {
         reactivityDaysList = reactivityDaysDM.get(jobNumber);

         if (reactivityDaysList != null && reactivityDaysList.length > 0)
         {
            CalendarObject actualCal = calendarObject(calObj, scheduleJobProxy);
            for (int i = 0; i < reactivityDaysList.length; ++i)
            {
               // Every window is checked with a zero offset.
               long offset = 0;
               if (reactivityDaysList[i].isTimeAccepted(calendarDate, offset, actualCal))
               {
                  return true;
               }
            }
            /*
             * Time not acceptable
             */
            return false;
         }
         else
         {
            /*
             * No list, so all time is acceptable.
             */
            return true;
         }
      }
      catch (NoDataException e)
      {
         // There no day of week timestamps for this job.
         return true;
      }
      catch (Exception e)
      {
         logger.error("Error checking day of week reactivity schedule.", e);
         return true; // should never happen
      }
   }

   /**
    * Is this job in a reactivity day-of-period range?
    * 
    * @param scheduleJobProxy
    * @param currentDate
    * @param calObj
    * @return
    */
   private boolean isReactiveTime_DOP(ScheduleJobProxy scheduleJobProxy, Calendar currentDate,
         CalendarObject calObj)
   {
      // Check reactivity timestamps ...

      long jobNumber = scheduleJobProxy.getSkybotJobNumber();
      ReactivityDayOfPeriod[] reDOPlist;
      CalendarObject actualCal;

      try
      {
         reDOPlist = this.reactivityDayOfPeriodDM.get(jobNumber);

         if (reDOPlist != null && reDOPlist.length > 0)
         {
            // For a reactivity to be configured for DOP, a calendar must be
            // assigned to the job.
            actualCal = calendarObject(calObj, scheduleJobProxy);
            for (int i = 0; i < reDOPlist.length; ++i)
            {
               if (reDOPlist[i].isTimeAccepted(currentDate, actualCal, scheduleJobProxy))
               {
                  // Time is acceptable
                  return true;
               }
            }
            /*
             * Time not acceptable
             */
            return false;
         }
         else
         {
            /*
             * No list, so all time is acceptable.
             */
            return true;
         }
      }
      catch (NoDataException e)
      {
         // There no day of period timestamps for this job.
         return true;
      }
      catch (Exception e)
      {
         logger.error("Error checking day of period reactivity schedule.", e);
         return true; // should never happen
      }
   }

   /**
    * Is this job in a reactivity date list range?
    * 
    * @param scheduleJobProxy
    * @param currentDate
    * @param calObj
    * @return
    */
   private boolean isReactiveTime_DateList(ScheduleJobProxy scheduleJobProxy, Calendar currentDate,
         CalendarObject calObj)
   {
      // Check reactivity timestamps ...

      long jobNumber = scheduleJobProxy.getSkybotJobNumber();
      ReactivityDateObject[] reDateObjList;
      CalendarObject actualCal;

      try
      {
         reDateObjList = this.reactivityDateObjectDM.get(jobNumber);

         if (reDateObjList != null && reDateObjList.length > 0)
         {
            actualCal = calendarObject(calObj, scheduleJobProxy);
            for (ReactivityDateObject element : reDateObjList)
            {
               if (element.isTimeAccepted(currentDate, actualCal))
               {
                  // Time is acceptable
                  return true;
               }
            }
            /*
             * Time not acceptable
             */
            return false;
         }
         else
         {
            /*
             * No list, so all time is acceptable.
             */
            return true;
         }
      }
      catch (NoDataException e)
      {
         // There no date list for this job.
         return true;
      }
      catch (Exception e)
      {
         logger.error("Error checking date list reactivity schedule.", e);
         return true; // should never happen
      }
   }

   /**
    * Processes a timer event for a job: submits it when its prerequisites are met, otherwise
    * records it as skipped, then calculates the next scheduled time.
    * 
    * @param jobNumber
    *           int
    * @param agentId
    *           int
    * @param timerEventScheduledTime
    *           java.util.Calendar
    */

   public void timerEvent(int jobNumber, int agentId, Calendar timerEventScheduledTime)
   {
      ValidationHelper.checkForNull("Scheduled Time", timerEventScheduledTime);

      int totalPriorSubmittals = 0;
      // The proxy is null when the lookup fails. isValidNST then dereferences it and throws a
      // NullPointerException, which is not caught here.
      ScheduleJobProxy scheduleJobProxy = getScheduleJobProxy(jobNumber);

      // If the next scheduled time entry no longer fits the job's target agent or group, it is
      // deleted. The method then returns before prerequisites are checked or a new time is
      // calculated, so that entry does not come back.
      if (!isValidNST(jobNumber, agentId, scheduleJobProxy))
      {
         purgeInvalidNST(jobNumber, agentId);
         return;
      }

      JobInfo jobInfo = constructJobInfo(jobNumber, scheduleJobProxy, agentId);
      PrereqSet prereqSet = null;

      try
      {
         prereqSet = prereqDM.loadPrereqSet(agentId, jobNumber, prereqList);
      }
      catch (ResourceUnavailableException e)
      {
         // Null prereqset will be taken care of below.
         logger.error("Error loading Prereq Set.", e);
      }
      PrereqResults prereqResults = prereqsHaveBeenMet(jobNumber, agentId, prereqSet,
            scheduleJobProxy);

      if (prereqResults.isSatisfied())
      {
         JobInitCode initCode = JobInitCode.SCHEDULE;

         // The init code records whether the job had prerequisites. It stays SCHEDULE when the set
         // has no groups.
         if (prereqSet.getPrereqGroups().length > 0)
         {
            initCode = JobInitCode.SCHEDULED_WITH_PREREQS;
         }

         // Two times are passed: the actual submit time, taken from the current clock, and the
         // scheduled time that triggered this event.
         boolean submitted = jobSubmitter.submit(jobNumber, agentId, jobInfo, currentDateTime()
               .getTime(), timerEventScheduledTime, initCode, prereqResults.getHistoryCodes(),
               false, scheduleJobProxy);

         if (!submitted)
         {
            clearPrereqStatuses(agentId, jobNumber, ResetOption.CLEAR_ALL_PREREQ_STATUS);
         }
      }
      else
      {
         // Prerequisites were not met.
         JobType jobType = scheduleJobProxy.getJobType();
         long historyID = 0;

         // A held job is neither recorded as skipped nor logged as unmet. The only output is the
         // held notice, sent when late-start monitoring is selected.
         if (jobSubmitter.isJobHeld(scheduleJobProxy, jobInfo, timerEventScheduledTime, agentId))
         {
            if (scheduleJobProxy.isLateStartMonitorSelected())
            {
               jobSubmitter.sendJobIsHeld(jobNumber, jobInfo, timerEventScheduledTime);
            }
         }
         else
         {

            // A skipped history record is created only when the job asks for one. Otherwise the
            // unmet prerequisites are only written to the schedule log.
            if (scheduleJobProxy.isGenerateSkippedHistory())
            {
               JobHistory jobHistory = new JobHistory();

               historyID = jobSubmitter.createSkippedHistory(jobHistory, jobNumber, agentId, jobInfo,
                     currentDateTime().getTime(), timerEventScheduledTime,
                     JobInitCode.SCHEDULED_WITH_PREREQS,
                     JobEndedReasonCode.PREREQUISITE_NOT_MET, scheduleJobProxy
                           .getDefaultPriority(), SKIPPED_INITATION_DATA_MESSAGE,
                     JobMissedCode.SKIPPED, jobType, scheduleJobProxy);
               notifySkippedStatus(jobHistory, jobInfo, timerEventScheduledTime, jobType);

            }
            else
            {
               if (scheduleJobProxy.getJobType() == JobType.SUITE)
               {
                  String[] substitutions = { scheduleJobProxy.getName(),
                        ScheduleLogger.formatTimeStamp(timerEventScheduledTime) };

                  long jobid = scheduleJobProxy.getSkybotJobNumber();
                  ScheduleLogEntry logEntry = RosettaMsg.SUITE_PREREQS_NOT_MET
                        .newLogEntryForSuite(substitutions, jobid);
                  ScheduleLogger.write(logEntry);

                  if (logger.isDebugEnabled())
                  {
                     logger.debug(logEntry.getMessageText());
                  }
               }
               else
               {
                  logThatPrereqsWereNotMet(jobInfo, true, timerEventScheduledTime);
               }

            }
         }

         // log-skipped-job
         if (historyID > 0)
         {
            activityMatcherAM.jobSkipped_PrereqsNotMet(jobNumber, jobType, agentId,
                  timerEventScheduledTime.getTimeInMillis(), historyID);
         }
         else
         {
            activityMatcherAM.jobSkipped_PrereqsNotMet(jobNumber, jobType, agentId,
                  timerEventScheduledTime.getTimeInMillis());
         }

         // Statuses not marked as kept are reset after any skip. Statuses that are marked kept
         // carry over to the next scheduled time.
         clearPrereqStatuses(agentId, jobNumber, ResetOption.CLEAR_UNKEPT_PREREQ_STATUS);
      }

      // Even if the job was not ready, consider the next scheduled time.
      calculateNST(jobNumber, agentId, timerEventScheduledTime, jobInfo);
   }

   /**
    * This method is called when processing a missed timer event.
    * 
    * @return Calendar Next Scheduled Time. This time has not been written to the database, so it
    *         must be returned to the caller.
    */
   public Calendar timerEventMissed(int jobNumber, int agentId, Calendar timerEventScheduledTime,
         boolean waitingForSchedRes, boolean calendarFlag,
         MissedJobsAccountant missedJobsAccountant, boolean operationallyDisabled, Date seDate,
         ScheduleJobProxy scheduleJobProxy) throws ResourceUnavailableException
   {
      ValidationHelper.checkForNull("Scheduled Time", timerEventScheduledTime);

      // The proxy comes from the caller here. Unlike in timerEvent, no agent validity check is
      // made for the next scheduled time.
      JobInfo jobInfo = constructJobInfo(jobNumber, scheduleJobProxy, agentId);
      int totalPriorSubmittals = 0;
      PrereqSet prereqSet = null;

      try
      {
         prereqSet = prereqDM.loadPrereqSet(agentId, jobNumber, prereqList);
      }
      catch (ResourceUnavailableException e)
      {
         // Null prereqset will be taken care of below.
         logger.error("Error loading Prereq Set.", e);
      }

      PrereqResults prereqResults = prereqsHaveBeenMet(jobNumber, agentId, prereqSet,
            scheduleJobProxy);
      if (!prereqResults.isSatisfied())
      {
         // Prerequisites were not met.
         String[] substitutions = { jobInfo.getJobNameOrID(), jobInfo.getAgentNameOrID(),
               ScheduleLogger.formatTimeStamp(timerEventScheduledTime) };
         // The log entry is built before the held check, yet it is written only in the not-held
         // branch. When a skipped history is created, that history ID is attached to the entry
         // before it is written.
         ScheduleLogEntry logEntry = RosettaMsg.PREREQ_NOT_MET_FOR_MISSED.newLogEntry(
               substitutions, agentId, jobNumber, 0);

         if (logger.isDebugEnabled())
         {
            logger.debug(logEntry.getMessageText());
         }

         // log-skipped-job
         long historyID = 0;

         JobType jobType = scheduleJobProxy.getJobType();

         if (jobSubmitter.isJobHeld(scheduleJobProxy, jobInfo, timerEventScheduledTime, agentId))
         {
            if (scheduleJobProxy.isLateStartMonitorSelected())
            {
               jobSubmitter.sendJobIsHeld(jobNumber, jobInfo, timerEventScheduledTime);
            }
         }
         else
         {
            if (scheduleJobProxy.isGenerateSkippedHistory())
            {
               JobHistory jobHistory = new JobHistory();

               historyID = jobSubmitter.createSkippedHistory(jobHistory, jobNumber, agentId,
                     jobInfo, currentDateTime().getTime(), timerEventScheduledTime,
                     JobInitCode.SCHEDULED_WITH_PREREQS,
                     JobEndedReasonCode.PREREQUISITE_NOT_MET, scheduleJobProxy
                           .getDefaultPriority(), SKIPPED_INITATION_DATA_MESSAGE,
                     JobMissedCode.SKIPPED_AFTER_MISS, jobType, scheduleJobProxy);
               logEntry.setJobHistoryID(jobHistory.getId());
               try
               {
                  jobTrackerAM.notifyOfJobStatus(jobHistory, null, logEntry.getMessageText());
               }
               catch (Exception e)
               {
                  logger.error("Error sending notification for job status change.", e);
               }
            }
            ScheduleLogger.write(logEntry);
         }

         clearPrereqStatuses(agentId, jobNumber, ResetOption.CLEAR_UNKEPT_PREREQ_STATUS);
         if (historyID > 0)
         {
            activityMatcherAM.jobSkipped_PrereqsNotMet(jobNumber, jobType, agentId,
                  timerEventScheduledTime.getTimeInMillis(), historyID);
         }
         else
         {
            activityMatcherAM.jobSkipped_PrereqsNotMet(jobNumber, jobType, agentId,
                  timerEventScheduledTime.getTimeInMillis());
         }
      }
      else
      {
         // Prerequisites were met.
         JobInitCode initCode = JobInitCode.SCHEDULE;

         if (prereqSet.getPrereqGroups().length > 0)
         {
            initCode = JobInitCode.SCHEDULED_WITH_PREREQS;
         }
         // The missed-job submit also receives the missed-job accountant and flags, along with the
         // SE date.
         boolean submitted = jobSubmitter.submitMissedJob(jobNumber, agentId, jobInfo,
               currentDateTime().getTime(), timerEventScheduledTime, waitingForSchedRes,
               calendarFlag, initCode, prereqResults.getHistoryCodes(), missedJobsAccountant,
               operationallyDisabled, seDate, scheduleJobProxy);

         if (!submitted)
         {
            clearPrereqStatuses(agentId, jobNumber, ResetOption.CLEAR_ALL_PREREQ_STATUS);
         }
      }

      // Even if the job was not ready, consider the next time.
      return calculateNST(jobNumber, agentId, timerEventScheduledTime, jobInfo)
            .getNextScheduledTime();
   }

   /**
    * Clears one node or all nodes in the prereq statuses based upon the option used.
    * 
    * @param agentId
    * @param jobNumber
    * @param resetOption
    */
   private void clearPrereqStatuses(long agentId, long jobNumber, ResetOption resetOption)
   {
      try
      {
         prereqDM.resetPrereqStatus(agentId, jobNumber, resetOption);
      }
      catch (ResourceUnavailableException ex)
      {
         logger.error("Error resetting prereq status.", ex);
      }
   }

   /**
    * Calls NSTCalc.calcNST to determine the next scheduled time.
    * 
    * @param jobNumber
    * @param agentId
    * @param timerEventScheduledTime
    * @param jobInfo
    * @return The ScheduledTime object that was updated.
    */
   private ScheduledTime calculateNST(int jobNumber, int agentId, Calendar timerEventScheduledTime,
         JobInfo jobInfo)
   {
      ScheduledTime scheduledTime = new ScheduledTime();
      scheduledTime.setJobNumber(jobNumber);
      scheduledTime.setSystem(agentId);
      scheduledTime.setConsideredScheduledTime(timerEventScheduledTime);
      scheduledTime.setConsideredAtDateTime(currentDateTime());
      nstCalculator.calcNST(scheduledTime, jobInfo);
      return scheduledTime;
   }

   /**
    * If the 'calObj' input is null it loads the CalendarObject object from the database using the
    * Calendar ID associated with the input 'jobProxy' object.
    * 
    * @param calObj
    * @param jobProxy
    * @return
    */
   private CalendarObject calendarObject(CalendarObject calObj, ScheduleJobProxy jobProxy)
   {
      if (calObj == null)
      {
         try
         {
            return this.calendarObjectDM.get(jobProxy.getCalendarID());
         }
         catch (Exception e)
         {
            throw new IllegalStateException(MessageUtil.formatMsg(
                  "Unable to load a CalendarObject for {0} {1}.", new Object[]
                  { jobProxy.getJobType(), jobProxy.getName() }), e);
         }
      }
      return calObj;
   }

   /**
    * proxy may be null. Then the job name is the job number written as text, and the queue name
    * stays "Default".
    */
   private JobInfo constructJobInfo(int jobNumber, ScheduleJobProxy proxy, int agentId)
   {

      if (proxy != null && proxy.getJobType() == JobType.SUITE)
      {
         // A suite carries no agent data, so it gets the constructor that takes only the number
         // and the name.
         return new JobInfo(jobNumber, proxy.getName()); // jobSuite constructor
      }
      // else first determine agentId, agentName, groupId, groupName, job name
      String jobName = null;
      String agentName = null;
      String agentGroupName = null;
      int agentGroupId = 0;
      long jobQueueID = 0;
      agentName = "";
      agentGroupName = "";
      String jobQueueName = "Default";
      int myAgentId = agentId;

      if (proxy != null)
      {
         jobName = proxy.getName();

         // An agent ID of 0 means no agent was given, and the proxy's own system is used in its
         // place. The JobInfo built at the end still records the agentId that was passed in.
         if (myAgentId == 0 && proxy.getSystem() != 0)
         {
            myAgentId = proxy.getSystem();
         }
         agentGroupId = proxy.getModel();
      }
      else
      {
         jobName = String.valueOf(jobNumber);
      }

      if (myAgentId != 0)
      {
         Agent agent = getAgent(myAgentId);
         if (agent != null)
         {
            agentName = agent.getName();
         }
         else
         { // the agent could not be retrieved
            // When an agent or group cannot be loaded, its numeric ID is used as the name, so
            // messages still show something.
            agentName = String.valueOf(myAgentId);
         }
      }

      if (agentGroupId != 0)
      {
         AgentGroupProxy group = getAgentGroupProxy(agentGroupId);
         if (group != null)
         {
            agentGroupName = group.getName();

            // Utilization-balanced and preferred-agent groups have no agent chosen yet. With no
            // agent ID, a placeholder name is made from the group name.
            if (myAgentId == 0
                  && (group.getAgentGroupType() == AgentGroupType.UTILIZATION_BALANCED || group
                        .getAgentGroupType() == AgentGroupType.PREFERRED_AGENT))
            {
               agentName = Agent.getTBDInGroupAgentName(agentGroupName);
            }
         }
         else
         {
            agentGroupName = String.valueOf(agentGroupId);
         }
      }

      if (proxy != null)
      {
         jobQueueID = proxy.getJobQueueID();
         jobQueueName = proxy.getJobQueueName();
      }

      return new JobInfo(jobNumber, jobName, agentId, agentName, agentGroupId, agentGroupName,
            jobQueueID, jobQueueName);
   }

   /**
    * Returns a new calendar set to the current time. The clone means callers can change it freely.
    */
   private Calendar currentDateTime()
   {
      currentDateTime.setTimeInMillis(System.currentTimeMillis());
      return (Calendar) currentDateTime.clone();
   }

   private Agent getAgent(long agentId)
   {

      AgentDM dm = (AgentDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentDM");

      Agent agent = null;

      try
      {
         agent = dm.get(agentId);
      }
      catch (Exception e)
      {
         logger.error("Error retrieving Agent for Agent ID " + agentId, e);
      }

      return agent;
   }

   private AgentGroupProxy getAgentGroupProxy(long agentGroupId)
   {

      AgentGroupDM dm = (AgentGroupDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentGroupDM");

      AgentGroupProxy agentGroupProxy = null;

      try
      {
         agentGroupProxy = dm.getProxy(agentGroupId);
      }
      catch (Exception e)
      {
         logger.error("Error retrieving Agent Group Proxy for Agent Group ID " + agentGroupId, e);
      }

      return agentGroupProxy;
   }

   private ScheduleJobProxy getScheduleJobProxy(long jobId)
   {
      ScheduleJobProxy proxy = null;
      try
      {
         proxy = this.scheduleJobDM.getScheduleJobProxy(jobId);
      }
      catch (Exception e)
      {
         logger.error("Error retrieving Job Proxy for Job ID " + jobId + ".", e);
      }

      return proxy;
   }

   /**
    * Is the agent whose internal id is <code>agentId</code> a part of the agent group whose
    * internal id is <code>agentGroupId</code>?
    * 
    * @param agentId
    *           Agent int id
    * @param agentGroupId
    *           Agent group int id
    * @return <code>true</code> if the agent belongs to the group; otherwise <code>false</code>.
    *         Returns <code>true</code> if an error occurs while performing the check because a
    *         fail-safe position is to treat the agent as if it is in the group when we can't be
    *         sure whether it is or not.
    */
   private boolean isAgentInGroup(long agentId, long agentGroupId)
   {
      try
      {
         final long[] agentIds = agentGroupDM.getAgentsIDsInGroup(agentGroupId, null);
         for (final long element : agentIds)
         {
            if (element == agentId)
            {
               return true;
            }
         }

         return false;
      }
      catch (final ResourceUnavailableException e)
      {
         final String errMsg = MessageUtil
               .formatMsg(
                     "Unable to verify that agent ID {0} is part of agent group with ID {1}, due to an error.",
                     new Object[]
                     { Long.valueOf(agentId), Long.valueOf(agentGroupId) });
         logger.error(errMsg, e);
         return true;
      }
   }

   /**
    * Is the next scheduled time data valid? For a NST to be valid, the additional data must be
    * consistent with the definition of the job.
    * 
    * @param jobNumber
    *           Job int id
    * @param agentId
    *           Agent int id
    * @param scheduleJobProxy
    *           ScheduleJobProxy representing the job that is to be run.
    * @return <code>true</code> if the attributes are valid; otherwise <code>false</code>.
    */
   private boolean isValidNST(int jobNumber, int agentId, ScheduleJobProxy scheduleJobProxy)
   {
      // Agent validity is the only check made here. If this returns false, timerEvent deletes the
      // entry.
      return isValidAgentForJob(jobNumber, agentId, scheduleJobProxy);
   }

   /**
    * Is the agent whose internal id is <code>agentId</code> defined as a valid agent for the job
    * with int id <code>jobNumber</code>? If not, log an error describing the problem.
    * 
    * @param jobNumber
    *           Job int id
    * @param agentId
    *           Agent int id
    * @param scheduleJobProxy
    *           ScheduleJobProxy representing the job that is to be run.
    * @return <code>true</code> if the agent is valid; otherwise <code>false</code>.
    */
   private boolean isValidAgentForJob(int jobNumber, int agentId, ScheduleJobProxy scheduleJobProxy)
   {
      /*
       * If the job is targeting an agent, the agent must be the same as that passed in as a
       * parameter. If the job is targeting an agent group of type ALL_AGENTS, the agent must be
       * part of the group.
       */
      long aId = agentId;
      TargetType targetType = scheduleJobProxy.getTargetType();

      // A job with no target type is always treated as valid.
      if (targetType == null)
      {
         /*
          * No target type. Assume the NST is valid.
          */
         return true;
      }

      switch (targetType)
      {
         case AGENT:
            if (aId != scheduleJobProxy.getTargetId())
            {
               JobInfo jobInfo = constructJobInfo(jobNumber, scheduleJobProxy, agentId);
               String agentNameWithID = jobInfo.getAgentNameWithID();
               // getAgent returns null on error. If the target agent cannot be loaded, this line
               // throws a NullPointerException.
               String targetAgentNameWithID = getAgent(scheduleJobProxy.getTargetId()).getName();

               RosettaMsg msgText = RosettaMsg.INVALID_NST_WRONG_AGENT_FOR_JOB;
               String[] substitutions = new String[]
                  { jobInfo.getJobNameWithID(), agentNameWithID, jobInfo.getJobName(),
                           targetAgentNameWithID };
               ScheduleLogEntry logEntry = new ScheduleLogEntry(msgText, substitutions);
               logEntry.setJobID(jobNumber);
               ScheduleLogger.write(logEntry);

               String jobNameWithID = jobInfo.getJobName();
               SystemMessageQueue.write(RosettaMsg.INVALID_NST.newSystemMessage(jobNameWithID));

               String errMsg = MessageUtil
                     .formatMsg(
                           "An invalid next scheduled time entry was encountered: job = {0}, agent = {1}. Job {2} is currently defined to run on 1 agent and that agent is {3}.",
                           new Object[]
                           { jobInfo.getJobNameWithID(), agentNameWithID, jobInfo.getJobName(),
                                    targetAgentNameWithID });
               logger.error(errMsg);
               return false;
            }
            break;

         case AGENT_GROUP:
            // Utilization balanced and preferred agent groups have
            // no agent tied to them.
            long targetAgentGroupId = scheduleJobProxy.getTargetId();
            AgentGroupType agentGroupType;
            try
            {
               agentGroupType = retrieveAgentGroupType(targetAgentGroupId);
            }
            catch (ResourceUnavailableException e)
            {
               String errMsg = MessageUtil
                     .formatMsg(
                           "Unable to verify that the agent with ID {0} is valid for the job with ID {1}, due to an error. The assumption will be that it is valid and processing will continue.",
                           new Object[]
                           { Long.valueOf(aId), Integer.valueOf(jobNumber) });
               logger.error(errMsg, e);
               // If the group type cannot be read, the entry is kept. This avoids purging an entry
               // that may be valid.
               return true; // Fail safe against prematurely flagging the NST
               // invalid.
            }
            // A missing group makes retrieveAgentGroupType throw an IllegalStateException instead
            // of returning. That exception leaves this method and timerEvent.
            switch (agentGroupType)
            {
               case ALL_AGENTS:
                  if (!isAgentInGroup(aId, targetAgentGroupId))
                  {
                     JobInfo jobInfo = constructJobInfo(jobNumber, scheduleJobProxy, agentId);
                     RosettaMsg msgText = RosettaMsg.INVALID_NST_AGENT_NOT_PART_OF_GROUP;
                     String[] substitutions = new String[]
                        { jobInfo.getJobNameWithID(), jobInfo.getAgentNameWithID(),
                                 jobInfo.getJobName(), jobInfo.getAgentGroupName(),
                                 jobInfo.getAgentName() };
                     ScheduleLogEntry logEntry = new ScheduleLogEntry(msgText, substitutions);
                     logEntry.setJobID(jobNumber);
                     ScheduleLogger.write(logEntry);

                     String jobNameWithID = jobInfo.getJobName();
                     SystemMessageQueue.write(RosettaMsg.INVALID_NST.newSystemMessage(jobNameWithID));

                     String errMsg = MessageUtil
                           .formatMsg(
                                 "An invalid next scheduled time entry was encountered: job = {0}, agent = {1}. Job {2} is currently defined to run on agent group {3}. Agent {4} is not defined as part of {3}.",
                                 new Object[]
                                 { jobInfo.getJobNameWithID(), jobInfo.getAgentNameWithID(),
                                          jobInfo.getJobName(), jobInfo.getAgentGroupName(),
                                          jobInfo.getAgentName() });
                     logger.error(errMsg);
                     return false;
                  }
                  break;

               case UTILIZATION_BALANCED:
               case PREFERRED_AGENT:
                  // These groups pick an agent only at submission time, so their entries must have
                  // an agent ID of 0. Any other value makes the entry invalid.
                  if (aId != 0) // jobs that target these group types should
                                 // always have an agentId of 0.
                  {
                     JobInfo jobInfo = constructJobInfo(jobNumber, scheduleJobProxy, agentId);
                     RosettaMsg msgText = RosettaMsg.INVALID_NST_AGENT_SHOULD_BE_UNASSIGNED;
                     String[] substitutions = new String[]
                        { jobInfo.getJobNameWithID(), jobInfo.getAgentNameWithID(),
                                 jobInfo.getJobName(), jobInfo.getAgentGroupName(),
                                 jobInfo.getAgentName() };
                     ScheduleLogEntry logEntry = new ScheduleLogEntry(msgText, substitutions);
                     logEntry.setJobID(jobNumber);
                     ScheduleLogger.write(logEntry);

                     String jobNameWithID = jobInfo.getJobName();
                     SystemMessageQueue.write(RosettaMsg.INVALID_NST.newSystemMessage(jobNameWithID));
                     return false;
                  }
                  break;

               default:
                  throw new IllegalStateException(MessageUtil.formatMsg(
                        "Program error: Agent Group type {0} is not supported by this method.",
                        new Object[]
                        { agentGroupType }));
            }
            break;

         // Target types other than AGENT and AGENT_GROUP throw an exception. A new TargetType
         // constant must be given a case here.
         default:
            throw new IllegalStateException(MessageUtil.formatMsg(
                  "Program error: Target Type {0} is not supported by this method.", new Object[]
                  { scheduleJobProxy.getTargetType() }));
      }
      return true;
   }

   /**
    * writeToDB decides whether the entry goes to the schedule log. The debug line is written
    * either way.
    */
   private void logThatPrereqsWereNotMet(JobInfo jobInfo, boolean writeToDB, Calendar date)
   {
      String[] substitutions = new String[]
         { jobInfo.getJobNameOrID(), jobInfo.getAgentNameOrID(),
                  ScheduleLogger.formatTimeStamp(date) };
      ScheduleLogEntry logEntry = RosettaMsg.PREREQ_NOT_MET.newLogEntry(substitutions, jobInfo
            .getAgentID(), jobInfo.getJobID());

      if (logger.isDebugEnabled())
      {
         logger.debug(logEntry.getMessageText());
      }

      if (writeToDB)
      {
         ScheduleLogger.write(logEntry);
      }
   }

   /**
    * Have the Prerequisites been satisfied?
    * 
    * @param jobNumber
    *           Dependent job int id
    * @param agentId
    *           Agent int id
    * @param prereqSet
    *           PrereqSet to evaluate
    * @param parentJob
    *           ScheduleJobProxy representing the parent job.
    * @return PrereqResults telling whether the prereqs have been satisfied, with the history
    *         codes of the satisfying group.
    */
   private PrereqResults prereqsHaveBeenMet(int jobNumber, int agentId, PrereqSet prereqSet,
         ScheduleJobProxy parentJob)
   {
      if (logger.isDebugEnabled())
      {
         String message = MessageUtil.formatMsg(
               "Evaluating Prerequisite Status for dependent job {0} on agent {1}.", new Object[]
               { jobNumber, agentId });
         logger.debug(message);
      }

      // Callers pass null when the set failed to load. That failure is logged and treated as
      // "not met".
      if (prereqSet == null)
      {
         logger.error("Prerequisite Set is null for job number " + jobNumber);
         return new PrereqResults();
      }

      try
      {
         PrereqState prereqState = prereqDM.getPrereqState(agentId, prereqSet, parentJob);

         if (prereqState.isSatisfied())
         {
            PrereqGroup group = prereqState.getSatisfiedBy();
            String jobHistoryCodes = null;
            // A satisfied state with no group means the job has no prerequisites. It carries no
            // history codes.
            if (group == null) // no prereq groups means that prereqs are inherently satisfied.
            {
               return new PrereqResults(true, null);
            }
            else
            {
               jobHistoryCodes = group.getHistoryCodes();
               return new PrereqResults(true, jobHistoryCodes);
            }
         }
         else
         {
            return new PrereqResults();
         }
      }
      catch (ResourceUnavailableException ex)
      {
         logger.error("Error checking prerequisites.", ex);
         return new PrereqResults();
      }
   }

   /**
    * Returns the name of the omit date list that <code>jobNumber</code> is tied to.
    * 
    * @param scheduleJobProxy
    *           ScheduleJobProxy representing job to check.
    * @return Name of the omit date list; if the job is not tied to an omit date list, returns
    *         <code>null</code>.
    */
   private String nameOfOmitDateList(ScheduleJobProxy scheduleJobProxy)
   {
      long jobID = (scheduleJobProxy).getSkybotJobNumber();
      DateObject omitDateObj;

      try
      {
         omitDateObj = this.jobDateObjectsDM.get(JobDateObjectsType.OMIT_DATE_OBJECTS, jobID);

         if (omitDateObj == null)
         {
            // There is no omit date object.
            return null;
         }

         return omitDateObj.getName();
      }
      catch (Exception e)
      {
         String errMsg = MessageUtil.formatMsg(
               "Unable to check for an omit date list for {0} {1}. {2}", new Object[]
               { scheduleJobProxy.getJobType(), scheduleJobProxy.getName(), nestedMsgText(e) });
         logger.warn(errMsg);
         return null;
      }
   }

   /**
    * Returns the text of the main exception and any subordinate exceptions.
    * 
    * @param e
    * @return
    */
   private String nestedMsgText(Exception e)
   {

      String nestedMsgText = e.getMessage();
      Throwable exceptCause = e.getCause();

      while (exceptCause != null)
      {
         nestedMsgText = nestedMsgText + " " + exceptCause.getMessage();
         exceptCause = exceptCause.getCause();
      }

      return nestedMsgText;
   }

   /**
    * Writes the skipped entry linked to the new history record, then notifies the job tracker. A
    * notification failure is only logged, so the log entry stays written.
    */
   private void notifySkippedStatus(JobHistory jobHistory, JobInfo jobInfo, Calendar date,
         JobType jobType)
   {
      ScheduleLogEntry logEntry = null;
      if (jobType == JobType.SUITE)
      {
         String[] substitutions = new String[]
            { jobInfo.getJobName(), ScheduleLogger.formatTimeStamp(date) };
         long jobid = jobInfo.getJobID();
         long histID = jobHistory.getId();
         logEntry = RosettaMsg.SUITE_PREREQS_NOT_MET.newLogEntryForSuite(substitutions, jobid,
               histID);
      }
      else
      {
         String[] substitutions = new String[]
            { jobInfo.getJobNameOrID(), jobInfo.getAgentNameOrID(),
                     ScheduleLogger.formatTimeStamp(date) };
         logEntry = RosettaMsg.PREREQ_NOT_MET.newLogEntry(substitutions, jobInfo.getAgentID(),
               jobInfo.getJobID(), jobHistory.getId());
      }
      ScheduleLogger.write(logEntry);

      try
      {
         jobTrackerAM.notifyOfJobStatus(jobHistory, null, logEntry.getMessageText());
      }
      catch (Exception e)
      {
         logger.error("Error sending notification for job status change.", e);
      }
   }

   /**
    * Purges the next scheduled time entry whose job ID and agent ID match the <code>jobID</code>
    * and <code>agentID</code>. Logs results of purge operation.
    * 
    * @param jobID
    *           Job int id
    * @param agentID
    *           Agent int id
    */
   private void purgeInvalidNST(int jobID, int agentID)
   {
      try
      {
         int deletionCount = this.scheduledTimeDM.delete(jobID, agentID);

         if (deletionCount == 1)
         {
            RosettaMsg msgText = RosettaMsg.INVALID_NST_PURGED;
            String[] substitutions = new String[]
               { Integer.toString(jobID), Integer.toString(agentID) };
            ScheduleLogEntry logEntry = new ScheduleLogEntry(msgText, substitutions);
            logEntry.setJobID(jobID);
            ScheduleLogger.write(logEntry);
         }
         else
         {
            if (deletionCount > 1)
            {
               RosettaMsg msgText = RosettaMsg.INVALID_NST_PURGED_MULTIPLE;
               String[] substitutions = new String[]
                  { Integer.toString(deletionCount), Integer.toString(jobID),
                           Integer.toString(agentID) };
               ScheduleLogEntry logEntry = new ScheduleLogEntry(msgText, substitutions);
               logEntry.setJobID(jobID);
               ScheduleLogger.write(logEntry);
            }
         }
      }
      catch (ResourceUnavailableException e)
      {
         String errMsg = MessageUtil
               .formatMsg(
                     "Unable to delete the next scheduled time entry with job ID = {0} and agent ID = {1}, due to an error.",
                     new Object[]
                     { Integer.valueOf(jobID), Integer.valueOf(agentID) });
         logger.error(errMsg, e);
      }
   }

   /**
    * Retrieves the agent group type for the agent group whose ID is <code>agentGroupID</code>.
    * 
    * @param agentGroupID
    *           Agent group int id
    * @return Agent group type
    * @throws ResourceUnavailableException
    *            If the agent group type could not be retrieved, not because no agent group exists
    *            with the specified ID but because of some other error.
    */
   private AgentGroupType retrieveAgentGroupType(long agentGroupID)
         throws ResourceUnavailableException
   {
      try
      {
         final AgentGroupProxy proxy = agentGroupDM.getProxy(agentGroupID);
         return proxy.getAgentGroupType();
      }
      catch (final DataException e)
      {
         // No agent group exists with the specified <code>agentGroupID</code>. Fail hard.
         final String errMsg = MessageUtil.formatMsg(
               "Unable to retrieve the agent group type because no agent group was found whose id is {0}.",
               new Object[]
               { Long.valueOf(agentGroupID) });
         throw new IllegalStateException(errMsg);
      }
   }

   /**
    * Returns the <code>TimeZone</code> that matches the time zone identified by
    * <code>jobProxy.getTimezoneType()</code>, or the server's TimeZone if the required one cannot be
    * constructed as needed.
    * 
    * @param jobProxy
    *           ScheduleJobProxy identifies time zone requested
    * @param agentID
    *           Agent id to use if the agent's time zone is used
    * @return TimeZone to use. If any time zone to be used is unrecognized, returns the server's
    *         time zone.
    */
   private TimeZone timezone(ScheduleJobProxy jobProxy, long agentID)
   {
      final String jobName = jobProxy.getName();
      TimeZoneType timezoneType = jobProxy.getTimezoneType();
      TimeZone timezone;

      switch (timezoneType)
      {
         case SERVER:
            timezone = serverTimeZone();
            break;

         case AGENT:
            String agentTimezoneID = agentTimezoneID(agentID);
            timezone = timezone(agentTimezoneID, jobName);
            break;

         case JOB:
            final String jobTimeZoneID = jobProxy.getJobTimezone();
            // A null or empty ID for the job's own zone is logged as an error and the server zone
            // is used.
            if (jobTimeZoneID == null || jobTimeZoneID.isEmpty())
            {
               timezone = serverTimeZone();
               String serverTimezoneID = timezone.getID();
               final String msgText = MessageUtil
                     .formatMsg(
                           "The job-specific time zone ID for job/suite {0} is missing. The server time zone ID {1} will be used instead.",
                           new Object[]
                           { jobName, serverTimezoneID });
               logger.error(msgText);
            }
            else
            {
               timezone = timezone(jobTimeZoneID, jobName);
            }
            break;

         default:
            throw new IllegalStateException(MessageUtil.formatMsg(
                  "Program error: Timezone Type {0} is not supported by this method.", new Object[]
                  { timezoneType }));
      }

      return timezone;
   }

   /**
    * Creates a TimeZone object from the specified <code>timezoneID</code>. If that ID is invalid,
    * the server's time zone is returned instead.
    * 
    * @param timezoneID
    *           Time zone ID
    * @param jobName
    *           Name of job or job suite using this time zone
    * @return TimeZone for <code>timezoneID</code> or the server time zone.
    */
   private TimeZone timezone(String timezoneID, String jobName)
   {
      TimeZone timezone = null;

      try
      {
         // ZoneInfo.getTimeZone returns null for an unknown ID, where TimeZone.getTimeZone would
         // fall back to GMT without notice. The null case here therefore catches IDs that are
         // unknown.
         timezone = ZoneInfo.getTimeZone(timezoneID);
         if (timezone == null)
         {
            timezone = serverTimeZone();
            String serverTimezoneID = timezone.getID();
            String msgText = MessageUtil
                  .formatMsg(
                        "The time zone ID {0}, for job/suite {1} is unrecognized. The server time zone {2} will be used instead.",
                        new Object[]
                        { timezoneID, jobName, serverTimezoneID });
            logger.error(msgText);
         }
      }
      catch (Exception e)
      {
         timezone = serverTimeZone();
         String serverTimezoneID = timezone.getID();
         String msgText = MessageUtil
               .formatMsg(
                     "An error occurred while trying to convert the time zone ID {0}, for job/suite {1}, to a TimeZone object. The server time zone ({2}) will be used instead.",
                     new Object[]
                     { timezoneID, jobName, serverTimezoneID });
         logger.error(msgText, e);
      }

      return timezone;
   }

   private TimeZone serverTimeZone()
   {
      return TimeZone.getDefault();
   }

   private String agentTimezoneID(long agentID)
   {
      String timezoneID = null;

      try
      {
         AgentDM agentDM = (AgentDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentDM");
         final Agent agent = agentDM.get(agentID);
         // If the agent is missing or the lookup fails, the exception is caught and the server
         // zone ID is returned.
         timezoneID = agent.getTimeZone();
      }
      catch (final Exception e)
      {
         final TimeZone serverTimezone = serverTimeZone();
         timezoneID = serverTimezone.getID();

         final String msgText = MessageUtil.formatMsg(
               "Unable to retrieve the time zone ID for the agent with ID {0}. The ID of the server time zone ({1}) will be used instead.", new Object[]
               { agentID, timezoneID });
         logger.error(msgText, e);
      }
      return timezoneID;
   }

   /**
    * Holds the result of a prerequisite check. The no-argument constructor means "not satisfied".
    * When satisfied, the history codes come from the group that satisfied it, or are null when
    * there are no groups.
    */
   private class PrereqResults
   {
      boolean satisfied = false;
      String historyCodes = null;

      PrereqResults()
      {
      }

      PrereqResults(boolean satisfied, String historyCodes)
      {
         this.satisfied = satisfied;
         this.historyCodes = historyCodes;
      }

      protected boolean isSatisfied()
      {
         return satisfied;
      }

      protected String getHistoryCodes()
      {
         return historyCodes;
      }
   }
}

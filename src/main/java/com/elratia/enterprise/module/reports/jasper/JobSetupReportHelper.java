/*
 * Static helpers turn the scheduling, notification, prerequisite, condition and
 * environment-variable settings of a job into English text and name/value rows for Jasper setup
 * reports. They also write page numbers into a finished JasperPrint. The text builders share
 * private day-of-week helpers that read the seven DayOption values, take a week count word from
 * the first selected day, and list the selected days from Sunday to Saturday. The fill methods
 * append rows to the caller's ReportDataBuilder: each row starts with nextRow and then gets
 * NAMEFIELD, VALUEFIELD or ONELINEFIELD values, so the order of calls is the order of rows.
 * Lookups of lists, jobs, monitors, remote events and conditions go through data managers fetched
 * from ManagerRegistry by name.
 */
package com.elratia.enterprise.module.reports.jasper;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.AgentEnvironmentVariable;
import com.elratia.enterprise.core.busobj.AgentEventMonitor;
import com.elratia.enterprise.core.busobj.DayOfWeekTimestampFilter;
import com.elratia.enterprise.core.busobj.DayOfWeekTimestampFilter.DayOption;
import com.elratia.enterprise.core.busobj.JobCondition;
import com.elratia.enterprise.core.busobj.JobConditionR02M03;
import com.elratia.enterprise.core.busobj.JobStatusCode;
import com.elratia.enterprise.core.busobj.NotificationList;
import com.elratia.enterprise.core.busobj.ReactivityDayOfPeriod;
import com.elratia.enterprise.core.busobj.SNMPTrapMonitor;
import com.elratia.enterprise.core.busobj.ScheduleDayOfPeriod;
import com.elratia.enterprise.core.busobj.ScheduleDayOfWeekRanges;
import com.elratia.enterprise.core.busobj.SkybotVariable;
import com.elratia.enterprise.core.busobj.SpecialInstanceDays;
import com.elratia.enterprise.core.busobj.User;
import com.elratia.enterprise.core.busobj.rbtschedule.RemoteEvent;
import com.elratia.enterprise.core.busobj.sap.SAPInterceptCriterion;
import com.elratia.enterprise.core.dm.AgentEventMonitorDM;
import com.elratia.enterprise.core.dm.JobConditionDM;
import com.elratia.enterprise.core.dm.NotificationListDM;
import com.elratia.enterprise.core.dm.ReportDM;
import com.elratia.enterprise.core.dm.SNMPTrapMonitorDM;
import com.elratia.enterprise.core.dm.ScheduleJobDM;
import com.elratia.enterprise.core.dm.rbtschedule.RemoteEventDM;
import com.elratia.enterprise.core.remoteserver.RemoteEventType;
import com.elratia.enterprise.core.remoteserver.RemoteServer;
import com.elratia.enterprise.core.remoteserver.RemoteServerType;
import com.elratia.enterprise.core.remoteserver.RemoteServersDM;
import com.elratia.enterprise.core.reports.ReportHelper;
import com.elratia.enterprise.core.scheduler.CalendarObject;
import com.elratia.enterprise.core.scheduler.Prereq;
import com.elratia.enterprise.core.scheduler.PrereqStatusType;
import com.elratia.enterprise.core.scheduler.ScheduleInfo;
import com.elratia.enterprise.core.scheduler.ScheduleJob;
import com.elratia.enterprise.core.scheduler.ScheduleJobProxy;
import com.elratia.enterprise.module.reports.jasper.AbstractJasperReport.ReportDataBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

import org.apache.log4j.Logger;

/**
 * Holds only static methods and a static logger, so it keeps no per-report state and callers never
 * create an instance.
 */
public class JobSetupReportHelper {

   /**
    * Used only by getPrerqData, which logs data-access failures here and returns null in place of
    * a description.
    */
   private static final Logger logger = Logger
         .getLogger(JobSetupReportHelper.class);

   /**
    * Build a line of string that displays day of week section when at least
    * one option is selected. Please refer to <class>DayOfWeekTimestampFilter</class>
    * @param dayOfWeekTimestampFilter
    * @return
    */
   public static String getDaysOfWeekStr(DayOfWeekTimestampFilter dayOfWeekTimestampFilter)
   {
      // The result is built in one of two shapes: a "Daily ..." sentence when every weekday is
      // EVERY, or an "Every [count] Week ... on <days>" sentence otherwise.
      String outStr = "";
      // Both times go through ReportHelper.getFormattedTime, and equal start and end values are
      // treated as one run time rather than a window.
      int start_time = dayOfWeekTimestampFilter.getStartTime();
      int end_time = dayOfWeekTimestampFilter.getEndTime();
      String formatted_start_time = ReportHelper.getFormattedTime(start_time);
      String formatted_end_time = ReportHelper.getFormattedTime(end_time);
      boolean all_is_every = true;

      // The list holds the seven day options in Monday to Sunday order; all_is_every stays true
      // only if all seven are EVERY, and the loop stops at the first other value.
      ArrayList dayOfWeekValueList = getSpecInstanceWeekDaysValueList(dayOfWeekTimestampFilter);

      for (Iterator it = dayOfWeekValueList.iterator(); it.hasNext(); ) {
         DayOption dayOption = (DayOption) it.next();
         if (dayOption != DayOption.EVERY) {
            all_is_every = false;
            break;
         }
      }

      /* Time / Every Day majority part */
      if (all_is_every)
      {
         // For example, equal start and end gives "Daily at <time>", while different values give
         // "Daily between <start> and <end>".
         if (start_time == end_time)
            outStr += "Daily at " + formatted_start_time;
         else {
            outStr += "Daily between " + formatted_start_time + " and " + formatted_end_time;
         }
      } else {
         // The count word comes from the first non-NEVER day in Monday to Sunday order, and EVERY
         // yields an empty word. separateSpace then avoids a double space, so the phrase reads
         // "Every Week" or "Every Second Week".
         String common_every_week_opt = getSpecInstanceWeeksCountWord(dayOfWeekTimestampFilter);
         String separateSpace = common_every_week_opt.equals("") ? "" : " ";
         String every_week_opt = "Every " + common_every_week_opt + separateSpace + "Week";
         /* add Time section */
         if (start_time == end_time)
            outStr += every_week_opt + " at " + formatted_start_time;
         else {
            outStr += every_week_opt + " between " + formatted_start_time + " and " + formatted_end_time;
         }
         /* add part of Day of Week section */
         outStr += " on ";
         // The day list is written in Sunday to Saturday order, which differs from the
         // Monday-first order used to pick the count word.
         outStr += getSpecInstanceWeekDaysPart(dayOfWeekTimestampFilter);
      }

      return outStr;
   }

   /**
    * Build a string that displays the timing of a <class>SpecialInstanceDays</class> option
    * @param specInstanceDays
    * @return
    */
   public static String getDaysOfPeriodStr(SpecialInstanceDays specInstanceDays)
   {
      // Day 1 and day -1 get fixed wording, and any other number is described by its distance from
      // the month's start or end. For example, -3 gives "Day 3 from the end (backwards) of the
      // Month" and 0 gives "Day 0 from the start of the Month".
      String outStr = null;
      int dayNumber = specInstanceDays.getDayNumber();

      switch (dayNumber) {
      case 1:
         outStr = "First day of the Month";
         break;
      case -1:
         outStr = "Last day of the Month";
         break;
      default:
         if (dayNumber < 0)
            outStr = "Day " + Math.abs(dayNumber)
            + " from the end (backwards) of the Month";
         else
            outStr = "Day " + dayNumber
            + " from the start of the Month";

      }
      // As in getDaysOfWeekStr, equal start and end times produce " at <time>", while different
      // times produce a " between ... and ..." window.
      int start_time = specInstanceDays.getStartTime();
      int end_time = specInstanceDays.getEndTime();
      String formatted_start_time = ReportHelper.getFormattedTime(start_time);
      String formatted_end_time = ReportHelper.getFormattedTime(end_time);

      if (start_time == end_time)
         outStr += " at " + formatted_start_time;
      else
         outStr += " between " + formatted_start_time + " and " + formatted_end_time;

      return outStr;
   }

   /**
    * Builds a comma-separated list, in Sunday to Saturday order, of the days whose option is not
    * NEVER, whatever their week count.
    */
   private static String getSpecInstanceWeekDaysPart(DayOfWeekTimestampFilter dayOfWeekTimestampFilter) {
      String weekDaysPart = "";
      if (dayOfWeekTimestampFilter.getDayOption_Sun() != DayOption.NEVER)
         weekDaysPart += "Sun, ";
      if (dayOfWeekTimestampFilter.getDayOption_Mon() != DayOption.NEVER)
         weekDaysPart += "Mon, ";
      if (dayOfWeekTimestampFilter.getDayOption_Tue() != DayOption.NEVER)
         weekDaysPart += "Tue, ";
      if (dayOfWeekTimestampFilter.getDayOption_Wed() != DayOption.NEVER)
         weekDaysPart += "Wed, ";
      if (dayOfWeekTimestampFilter.getDayOption_Thu() != DayOption.NEVER)
         weekDaysPart += "Thu, ";
      if (dayOfWeekTimestampFilter.getDayOption_Fri() != DayOption.NEVER)
         weekDaysPart += "Fri, ";
      // When Saturday is selected the list already ends cleanly with "Sat". Otherwise trim removes
      // the trailing space and substring cuts the final comma, so Mon and Wed go "Mon, Wed, " to
      // "Mon, Wed," to "Mon, Wed". This cut assumes at least one day other than Saturday was
      // added.
      if (dayOfWeekTimestampFilter.getDayOption_Sat() != DayOption.NEVER)
         weekDaysPart += "Sat";
      else {
         weekDaysPart = weekDaysPart.trim();
         weekDaysPart = weekDaysPart.substring(0, weekDaysPart.length() - 1);
      }

      return weekDaysPart;
   }

   /**
    * Fixes the Monday to Sunday order that both the all-EVERY check and the count-word search
    * depend on.
    */
   private static ArrayList<DayOption> getSpecInstanceWeekDaysValueList(DayOfWeekTimestampFilter dayOfWeekTimestampFilter)
   {
      ArrayList<DayOption> dayOfWeekValueList = new ArrayList<DayOption>();
      dayOfWeekValueList.add(dayOfWeekTimestampFilter.getDayOption_Mon());
      dayOfWeekValueList.add(dayOfWeekTimestampFilter.getDayOption_Tue());
      dayOfWeekValueList.add(dayOfWeekTimestampFilter.getDayOption_Wed());
      dayOfWeekValueList.add(dayOfWeekTimestampFilter.getDayOption_Thu());
      dayOfWeekValueList.add(dayOfWeekTimestampFilter.getDayOption_Fri());
      dayOfWeekValueList.add(dayOfWeekTimestampFilter.getDayOption_Sat());
      dayOfWeekValueList.add(dayOfWeekTimestampFilter.getDayOption_Sun());

      return dayOfWeekValueList;
   }
   /**
    * returns the week count word of the first day of week option that is not "never"
    * @param dayOfWeekTimestampFilter
    * @return
    */
   private static String getSpecInstanceWeeksCountWord(DayOfWeekTimestampFilter dayOfWeekTimestampFilter)
   {
      // Only the first non-NEVER day decides the word; later days are ignored even if their counts
      // differ. For example, Mon NEVER, Tue SECOND and Thu FIRST give "Second". If all seven are
      // NEVER, the empty string is returned.
      String common_every_week_opt = "";

      ArrayList dayOfWeekValueList = getSpecInstanceWeekDaysValueList(dayOfWeekTimestampFilter);

      for (Iterator it = dayOfWeekValueList.iterator(); it.hasNext(); ) {
         DayOption dayOption = (DayOption) it.next();
         if (dayOption == DayOption.NEVER)
            continue;
         switch (dayOption) {
         case EVERY:
            common_every_week_opt = "";
            break;
         case FIRST:
            common_every_week_opt = "First";
            break;
         case SECOND:
            common_every_week_opt = "Second";
            break;
         case THIRD:
            common_every_week_opt = "Third";
            break;
         case FOURTH:
            common_every_week_opt = "Fourth";
            break;
         case FIFTH:
            common_every_week_opt = "Fifth";
            break;
         case LAST:
            common_every_week_opt = "Last";
            break;
         }
         // This break leaves the for loop, because the breaks inside the switch only leave the
         // switch, so the scan ends at the first selected day.
         break;
      }

      return common_every_week_opt;
   }

   /**
    * Maps the four non-workday options to report wording; any other constant falls through to
    * return null.
    */
   public static String getScheduleExceptionType(ScheduleInfo.NonWorkdayOption nonWorkDayOption)
   {
      switch (nonWorkDayOption) {
      case RUN :
         return "Run on all scheduled days";
      case DO_NOT_RUN :
         return "Run on scheduled Working Days only";
      case RUN_ON_NEAREST_PRIOR_WORKDAY :
         return "Run on the preceding Working Day";
      case RUN_ON_NEAREST_SUBSEQUENT_WORKDAY :
         return "Run on the following Working Day";
      }
      return null;
   }

   /**
    * Splits a minute count into whole hours and leftover minutes and omits a zero part. For
    * example, 125 gives hour 2 and minute 5, so "2 Hours 5 Minutes". An input of 60 gives "1 Hour
    * " with a trailing space, and 0 gives an empty string.
    */
   public static String getTimeFormatFromMinutes(int runMinutes)
   {
      String timeStr = "";

      int hourCount = runMinutes / 60;
      int minutesCount = runMinutes % 60;

      // The plural "s" is added for every count except exactly 1, so 0 and 2 both read as plural.
      String preHourStr = hourCount == 1 ? "" : "s";
      String preMinuteStr = minutesCount == 1 ? "" : "s";

      if (hourCount != 0)
         timeStr += hourCount + " Hour" + preHourStr + " ";
      if (minutesCount != 0)
         timeStr += minutesCount + " Minute" + preMinuteStr;

      return timeStr;
   }

   /**
    * 	Fill notification list Data
    * 	Get NotificationList data from notificationList and store them into ReportDataBuilder object
    * @param reportDataBuilder
    * @param notificationList
    * @param fieldName
    */
   public static void fillNotificationListData(ReportDataBuilder reportDataBuilder, NotificationList notificationList, String fieldName)
   {
      // A null list adds no rows. A public list adds one row naming the list. A private list adds
      // one row with its users' names joined by ", ", but only when it has at least one user; an
      // empty private list adds nothing. fieldName selects the column that receives the value.
      if (null!= notificationList) {
         if (notificationList.isPublicList()) {
            reportDataBuilder.nextRow();
            reportDataBuilder.setFieldValue("NAMEFIELD", "Notification List to use:");
            reportDataBuilder.setFieldValue(fieldName, notificationList.getName());
         }
         else {
            User[] notificationUsers = notificationList.getUsers();
            String emailTousers = "";
            if (notificationUsers.length > 0) {
               emailTousers = notificationUsers[0].getName();
               for (int i = 1; i < notificationUsers.length; i++) {
               		emailTousers += ", " + notificationUsers[i].getName();
               }
               reportDataBuilder.nextRow();
               reportDataBuilder.setFieldValue("NAMEFIELD", "Email to Users:");
               reportDataBuilder.setFieldValue(fieldName, emailTousers);
            }
         }
      }
   }

   /**
    * Fill notification list Data For Monitors
    * @param reportDataBuilder
    * @param notificationList
    * @param fieldName
    */
   public static void fillNotificationListDataForMonitors(ReportDataBuilder reportDataBuilder, NotificationList notificationList, String fieldName,
         		String monitorEmailSubject, String monitorEmailText)
   {
      // Follows the same rules as fillNotificationListData, but the Custom Subject and Custom Text
      // rows are added only for a private list with at least one user. Those two rows always write
      // VALUEFIELD, whatever fieldName is.
      if (null!= notificationList) {
         if (notificationList.isPublicList()) {
            reportDataBuilder.nextRow();
            reportDataBuilder.setFieldValue("NAMEFIELD", "Notification List to use:");
            reportDataBuilder.setFieldValue(fieldName, notificationList.getName());
         }
         else {
            User[] userList = notificationList.getUsers();
            String emailTousers = "";
            if (userList.length > 0) {
               emailTousers = userList[0].getName();
               for (int i = 1; i < userList.length; i++) {
                  emailTousers += ", " + userList[i].getName();
               }
               reportDataBuilder.nextRow();
               reportDataBuilder.setFieldValue("NAMEFIELD", "Email to Users:");
               reportDataBuilder.setFieldValue(fieldName, emailTousers);
               reportDataBuilder.nextRow();
               reportDataBuilder.setFieldValue("NAMEFIELD", "Custom Subject:");
               reportDataBuilder.setFieldValue("VALUEFIELD", monitorEmailSubject);
               reportDataBuilder.nextRow();
               reportDataBuilder.setFieldValue("NAMEFIELD", "Custom Text:");
               reportDataBuilder.setFieldValue("VALUEFIELD", monitorEmailText);

            }
         }
      }
   }

   /**
    * Writes the block for one status notification: either a single "<status> will not occur" row,
    * or a header row followed by the trap, list, subject, text and, for some statuses, job-log
    * rows.
    */
   public static void fillStatusNotificationData(ReportDataBuilder reportDataBuilder, long statusNotificationListOid, String statusCodeStr,
         boolean sendTrap, String statusEmailSubject, String statusEmailText, JobStatusCode jobStatusCode, boolean isSendJobLog)
         throws NoDataException, BadDataException, ResourceUnavailableException
   {
      NotificationList statusNotificationList = null;

      // An oid of 0 means no list is configured, so no manager lookup is made and the list stays
      // null.
      if (statusNotificationListOid != 0) {
         NotificationListDM statusNotificationManager = (NotificationListDM) ManagerRegistry
               .getManager("ENTERPRISE.NotificationListDM");
         // A NoDataException here is swallowed, so a deleted or unknown list is handled the same
         // way as an oid of 0 in the check below.
         try {
            statusNotificationList = statusNotificationManager.get(statusNotificationListOid);
         }
         catch (NoDataException e) {
            // a missing list is reported as no notification
         }

      }

      // The "will not occur" row is chosen only when no trap is sent and no usable list exists: an
      // oid of 0, a failed lookup, or a private list with zero users. For example, sendTrap false
      // with a private, empty list gives "<status> will not occur". With sendTrap true and no
      // list, the full block is still written, without list rows.
      if (sendTrap == false
            && (statusNotificationListOid == 0 || null == statusNotificationList || (!statusNotificationList
                  .isPublicList() && (statusNotificationList.getUsers().length == 0)))) {
         reportDataBuilder.nextRow();
         reportDataBuilder.setFieldValue("ONELINEFIELD", statusCodeStr + " will not occur");
      }
      else {
         reportDataBuilder.nextRow();
         reportDataBuilder.setFieldValue("ONELINEFIELD", statusCodeStr);
         fillSnmpTrapOption(reportDataBuilder, sendTrap);
         fillNotificationListData(reportDataBuilder, statusNotificationList, "VALUEFIELD");
         reportDataBuilder.nextRow();
         reportDataBuilder.setFieldValue("NAMEFIELD", "Custom Subject:");
         reportDataBuilder.setFieldValue("VALUEFIELD", statusEmailSubject);
         reportDataBuilder.nextRow();
         reportDataBuilder.setFieldValue("NAMEFIELD", "Custom Text:");
         reportDataBuilder.setFieldValue("VALUEFIELD", statusEmailText);

         // The Email Job Log row is added only for CANCELED, FAILED and COMPLETED; any other
         // status code adds no row after Custom Text.
         switch (jobStatusCode) {
         case CANCELED:
            fillSendJobLogOption(reportDataBuilder, isSendJobLog);
            break;

         case FAILED:
            fillSendJobLogOption(reportDataBuilder, isSendJobLog);
            break;
         case COMPLETED:
            fillSendJobLogOption(reportDataBuilder, isSendJobLog);
            break;
         }
      }
   }

   /**
    * Adds one row with the label "Email Job Log" and the value "Yes" or "No".
    */
   public static void fillSendJobLogOption(ReportDataBuilder reportDataBuilder, boolean isSendJobLog) {

      reportDataBuilder.nextRow();
      reportDataBuilder.setFieldValue("NAMEFIELD", "Email Job Log");
      reportDataBuilder.setFieldValue("VALUEFIELD", (isSendJobLog ? "Yes" : "No"));

   }

   /**
    * Adds one row with the label "Send SNMP Trap:" and the value "Yes" or "No".
    */
   public static void fillSnmpTrapOption(ReportDataBuilder reportDataBuilder, boolean sendSnmpTrap) {

      reportDataBuilder.nextRow();
      reportDataBuilder.setFieldValue("NAMEFIELD", "Send SNMP Trap:");
      reportDataBuilder.setFieldValue("VALUEFIELD", (sendSnmpTrap ? "Yes" : "No"));

   }

   /**
    * Maps the stored codes 0, 1 and 2 to the three duplicate-file behaviours; any other code
    * returns null.
    */
   public static String getOutputDublicateOption(int duplicateOption) {
      if (duplicateOption == 0) {
         return "Increment Naming";
      } else if (duplicateOption == 1) {
         return "Replace Existing File";
      } else if (duplicateOption == 2) {
         return "Fail when Duplicate";
      } else {
         return null;
      }
   }

   /**
    * Unlike the fill methods, this returns the text instead of adding rows. It gives "" for a null
    * list, the list name for a public list, the comma-joined user names for a private list with
    * users, and "" for a private list with no users.
    */
   public static String getNoteListForOutput(NotificationList notificationList) {
      String outPutNotiListText = "";
      if( notificationList == null){
         return outPutNotiListText;
      }

      if (notificationList.isPublicList()) {
         outPutNotiListText = notificationList.getName();
      } else {
         User[] notificationUsers = notificationList.getUsers();
         String emailTousers = "";
         if (notificationUsers.length > 0) {
            emailTousers = notificationUsers[0].getName();
            for (int i = 1; i < notificationUsers.length; i++) {
               emailTousers += ", " + notificationUsers[i].getName();
            }
            outPutNotiListText = emailTousers;
         }
      }
      return outPutNotiListText;
   }

   /**
    * Code 1 maps to "Remove with History" and 0 to "Remove Manually". Code 2 deliberately maps to
    * an empty string, and any other value produces an error text instead of null.
    */
   public static String getPurgeHandleName(final long overlapJobOption) {

      String overlapPurgeHandeJobOpt = "";
      if (overlapJobOption == 1) {
         overlapPurgeHandeJobOpt = "Remove with History";
      } else if (overlapJobOption == 0) {
         overlapPurgeHandeJobOpt = "Remove Manually";
      } else if (overlapJobOption == 2) {
         overlapPurgeHandeJobOpt = "";
      } else {
         overlapPurgeHandeJobOpt =  "Wrong type of Purge Handeling";
      }
      return overlapPurgeHandeJobOpt;
   }

   /**
    * Describes one prerequisite in a sentence chosen by its type. The names in the sentence are
    * looked up from prereqObjectID through registry managers. reactToStatusStr is appended word
    * for word after the status, followed by the latch and keep suffixes. The method returns null
    * for unhandled types and after a logged data failure.
    */
   public static String getPrerqData(ScheduleJob job, Prereq prereq, String reactToStatusStr) {
      long prereqObjectID = prereq.getPrereqObjectID();
      PrereqStatusType statusName = prereq.getReactToStatus();
      String reactToStatusName = getPrereqStatusName(statusName);
      // The agent event and SNMP trap sentences leave out the latch suffix; every other sentence
      // built below adds both suffixes.
      String latchObjectStr = ( prereq.isLatchStatus() ? " - Don't overwrite" : "");
      String keepStr = (prereq.isKeepStatus() ? " - Don't clear" : "");
      ScheduleJobDM sj = (ScheduleJobDM) ManagerRegistry.getManager("ENTERPRISE.ScheduleJobDM");
      try
      {
         switch (prereq.getType()) {
         case JOB_STATUS_CHANGE:
            statusName = prereq.getReactToStatus();
            reactToStatusName = getPrereqStatusName(statusName);

            // For the job and suite cases, prereqObjectID is itself the oid of the watched job or
            // suite, so its proxy's name is used directly.
            ScheduleJobProxy prereqJob = sj.getScheduleJobProxy(prereqObjectID);
            String monitorJobName = prereqJob.getName();

            return "Job " + monitorJobName + " status is " + reactToStatusName + reactToStatusStr + latchObjectStr + keepStr;
         case AGENT_EVENT:
            AgentEventMonitorDM agentEventMonitorManager = (AgentEventMonitorDM) ManagerRegistry.getManager("ENTERPRISE.AgentEventMonitorDM");
            AgentEventMonitor agentEventMonitor = agentEventMonitorManager.get(prereqObjectID, null);
            String agentEventMonitorName = agentEventMonitor.getName();

            return "Agent Event " + agentEventMonitorName + " occurs" + reactToStatusStr + keepStr;
         case SNMP_TRAP_EVENT:
            SNMPTrapMonitorDM snmpTrapMonitorManager = (SNMPTrapMonitorDM) ManagerRegistry.getManager("ENTERPRISE.SNMPTrapMonitorDM");
            SNMPTrapMonitor snmpTrapMonitor = snmpTrapMonitorManager.get(prereqObjectID, null);
            String snmpTrapMonitorName = snmpTrapMonitor.getName();

            return "SNMP Trap " + snmpTrapMonitorName + " received" + reactToStatusStr + keepStr;
         case JOB_MONITOR_EVENT:
            prereqJob = sj.getScheduleJobProxy(prereqObjectID);
            monitorJobName = prereqJob.getName();

            return "Job " + monitorJobName + " " + reactToStatusName + " event occurs" + reactToStatusStr + latchObjectStr + keepStr;
         case JOB_SUITE_STATUS_CHANGE:
            prereqJob = sj.getScheduleJobProxy(prereqObjectID);
            monitorJobName = prereqJob.getName();

            return "Job Suite " + monitorJobName + " status is " + reactToStatusName + reactToStatusStr + latchObjectStr + keepStr;
         case JOB_SUITE_MONITOR_EVENT:
            prereqJob = sj.getScheduleJobProxy(prereqObjectID);
            monitorJobName = prereqJob.getName();

            return "Job Suite " + monitorJobName + " " + reactToStatusName + " event occurs" + reactToStatusStr + latchObjectStr + keepStr;
         case JOB_SUITE_MEMBER_STATUS_CHANGE:
            // For a suite member status, prereqObjectID is not a job oid. ReportDM returns a map
            // whose "MemberJob" and "Suite" entries hold the member job oid and the suite oid as
            // Long values, and both names are then resolved.
            ReportDM reportDM = (ReportDM) ManagerRegistry.getManager("ENTERPRISE.ReportDM");
            HashMap map = reportDM.getJobIDsByPrereqObjectId(prereqObjectID);

            prereqJob = sj.getScheduleJobProxy((Long) map.get("MemberJob"));
            monitorJobName = prereqJob.getName();

            ScheduleJobProxy jobSuite = sj.getScheduleJobProxy((Long) map.get("Suite"));
            String jobSuiteName = jobSuite.getName();

            return "Member Job " + monitorJobName + " in " + jobSuiteName + " status is " + reactToStatusName + reactToStatusStr + latchObjectStr + keepStr;
         case JOB_SUITE_MEMBER_MONITOR_EVENT:
            prereqJob = sj.getScheduleJobProxy(prereqObjectID);
            monitorJobName = prereqJob.getName();

            return "Member Job " + monitorJobName + " " + reactToStatusName + " event occurs" + reactToStatusStr + latchObjectStr + keepStr;
         case REMOTE_EVENT:
            // The sentence is assembled as "<server type> <event label><remote object name>[ in
            // <suite>] from <server name> status is <status>..." and returns "" rather than null
            // when the remote event is not found.
            String prereqDesc = "";
            StringBuilder sb = new StringBuilder();
            RemoteEventDM rmEventDM = (RemoteEventDM) ManagerRegistry.getManager("ENTERPRISE.RemoteEventDM");
            RemoteServersDM rmServerDM = (RemoteServersDM) ManagerRegistry.getManager("ENTERPRISE.RemoteServersDM");
            RemoteEvent rmEvent = rmEventDM.get(prereq.getPrereqObjectID());

            if( null != rmEvent ){
               RemoteEventType rmEventType = rmEvent.getEventType();
               RemoteServer  rmServer = rmServerDM.getServer(rmEvent.getRemoteServerID());
               RemoteServerType rmType = rmServerDM.getServerType(rmEvent.getRemoteServerID());

               // Server types other than the two listed add no prefix, and event types outside the
               // list add no label, so parts of the sentence can be missing. For example, a SKYBOT
               // server, a JOB_STATUS_CHANGE event, object "Payroll", server "HostA" and status
               // Completed give "Automate Schedule Job Payroll from HostA status is Completed",
               // plus any suffixes.
               if( RemoteServerType.SCHEDULE == rmType)
                  sb.append("Robot SCHEDULE");
               else if( RemoteServerType.SKYBOT == rmType)
                  sb.append("Automate Schedule");

               if( RemoteEventType.JOB_STATUS_CHANGE == rmEventType )
                  sb.append(" Job ");
               else if( RemoteEventType.AGENT_EVENT == rmEventType)
                  sb.append(" Agent Event ");
               else if( RemoteEventType.JOB_MONITOR_EVENT == rmEventType)
                  sb.append(" Job Monitor ");
               else if( RemoteEventType.JOB_SUITE_MEMBER_STATUS_CHANGE == rmEventType)
                  sb.append(" Member Job ");
               else if( RemoteEventType.JOB_SUITE_MONITOR_EVENT == rmEventType)
                  sb.append(" Job Suite Monitor ");
               else if( RemoteEventType.JOB_SUITE_STATUS_CHANGE == rmEventType )
                  sb.append(" Job Suite ");
               else if( RemoteEventType.JOB_SUITE_MEMBER_MONITOR_EVENT == rmEventType)
                  sb.append(" Member Job Monitor ");
               else if( RemoteEventType.GROUP_JOB_STATUS_CHANGE == rmEventType)
                  sb.append(" Group Job ");

               sb.append( rmEvent.getRemoteObjectName() );

               // Only the suite member status event names the suite, because for that event the
               // remote object is a job inside a suite.
               if( RemoteEventType.JOB_SUITE_MEMBER_STATUS_CHANGE == rmEventType)
                  sb.append(" in " + rmEvent.getJobSuiteName());

               sb.append(" from ").append(rmServer.getName());
               sb.append(" status is ").append(reactToStatusName).append(reactToStatusStr).append(latchObjectStr).append(keepStr);

               prereqDesc = sb.toString();
            }
            return prereqDesc;
         // Unhandled prerequisite types leave the switch and reach the final return null.
         default :
            break;
         }
      } catch (DataException e) {
         // Both data and resource failures are logged with their stack trace and turned into a
         // null result rather than thrown, so callers must handle null.
         logger.error(e.getMessage(), e);
      } catch (ResourceUnavailableException e) {
         logger.error(e.getMessage(), e);
      }

      return null;
   }

   /**
    * BLANK maps deliberately to an empty string. Constants with no case fall to default, which
    * shows the enum's persistance code so an unknown status is still visible in the report.
    */
   public static String getPrereqStatusName(PrereqStatusType statusName) {
      String statusString = "";

      switch (statusName) {
      case SUBMITTED:
         statusString = "Submitted";
         break;
      case RUNNING:
         statusString = "Running";
         break;
      case FAILED:
         statusString = "Failed";
         break;
      case CANCELED:
         statusString = "Canceled";
         break;
      case COMPLETED:
         statusString = "Completed";
         break;
      case CONDITION_RETRY_WAIT:
         statusString = "Retry Wait";
         break;
      case UNDER_RUN:
         statusString = "Underrun";
         break;
      case OVER_RUN:
         statusString = "Overrun";
         break;
      case BLANK:
         statusString = "";
         break;
      case LATE_START:
         statusString = "Late Start";
         break;
      case ENDED:
         statusString = "Canceled, Completed, or Failed";
         break;
      case OCCURRED:
         statusString = "Occurred";
         break;
      case SKIPPED:
         statusString = "Skipped";
         break;
      default :
         statusString = "Unknown status - " + statusName.persistanceCode();
         break;
      }
      return statusString;
   }

   /**
    * Only the four listed period types have names; any other constant leaves the result null.
    */
   public static String getPeriodTypeName(CalendarObject.PeriodType periodType) {
      String periodTypeName = null;
      switch (periodType) {
      case MONTH:
         periodTypeName = "Month";
         break;
      case YEAR:
         periodTypeName = "Year";
         break;
      case QUARTER:
         periodTypeName = "Quarter";
         break;
      case HALF_YEAR:
         periodTypeName = "Half-Year";
         break;
      }
      return periodTypeName;
   }

   /**
    * Always prints a start-end window, even when both times are equal. For example, dayNumber -2
    * for a Month period gives "Run on day 2 Of the Month Counting days from the end (backwards)
    * Between <start> and <end>".
    */
   public static String getReacivityDayofPeriodLine(ReactivityDayOfPeriod reac) {

      int startTime = reac.getStartTime();
      int endTime   = reac.getEndTime();
      int dayNumber = reac.getDayNumber();

      String daysTime = "";
      daysTime += "Run on day " + Math.abs(dayNumber);
      daysTime += " Of the " + getPeriodTypeName(reac.getPeriodType());
      daysTime += " Counting days";
      daysTime += (dayNumber < 0 ? " from the end (backwards)":" from the start");
      daysTime += " Between " + ReportHelper.getFormattedTime( startTime );
      daysTime += " and " + ReportHelper.getFormattedTime( endTime );

      return daysTime;
   }

   /**
    * A day number of 1 or -1 is written as "First day" or "Last day", and any other number as a
    * distance from the start or end. For example, 5 for a Quarter gives "Day 5 from the start of
    * the Quarter at <time>". Only a single run time is shown.
    */
   public static String getScheduleDayofPeriodLine(ScheduleDayOfPeriod dayofPeriod) {

      String daysTime = "";
      int dayNumber = dayofPeriod.getDayNumber();
      int rangedDays = Math.abs(dayNumber);
      if( rangedDays == 1)
         daysTime +=  (dayNumber < 0 ? "Last day" : "First day");
      else {
         daysTime += "Day " + rangedDays;
         daysTime += (dayNumber < 0 ? " from the end (backwards)":" from the start");
      }

      daysTime += " of the " + getPeriodTypeName(dayofPeriod.getPeriodType());
      daysTime += " at " + ReportHelper.getFormattedTime(dayofPeriod.getRuntime());
      return daysTime;
   }

   /**
    * merge and build scheduling day of week of its ranges to string
    * @param dayOfWeekRanges
    * @return
    */
   public static String getScheduleDayOfWeekRanges(ArrayList<ScheduleDayOfWeekRanges> dayOfWeekRanges)
   {
      // A single range is an ordinary window and is described by getDaysOfWeekStr; a
      // ScheduleDayOfWeekRanges is passed where a DayOfWeekTimestampFilter is expected.
      if(dayOfWeekRanges.size() == 1 )
         return getDaysOfWeekStr(dayOfWeekRanges.get(0));

      boolean first_start_not_hour0 = false;

      // Exactly two ranges are read as one overnight window split at midnight. Any other count,
      // including an empty list, returns null.
      if (dayOfWeekRanges.size() == 2) {
         if (dayOfWeekRanges.get(0).getStartTime() != 0) {
            first_start_not_hour0 = true;
         }
      } else {
         return null;
      }

      // The range that does not start at 0 is the evening part and supplies the start time; the
      // other range supplies the end time. If the first range starts at 0, index 1 gives the start
      // and index 0 gives the end; otherwise the indexes are taken as given.
      ScheduleDayOfWeekRanges dayOfWeekFirstRange = first_start_not_hour0
            ? dayOfWeekRanges.get(0)
            : dayOfWeekRanges.get(1);
      ScheduleDayOfWeekRanges dayOfWeekTwoRange = first_start_not_hour0
            ? dayOfWeekRanges.get(1)
            : dayOfWeekRanges.get(0);

      int startTime = dayOfWeekFirstRange.getStartTime();
      int endTime = dayOfWeekTwoRange.getEndTime();
      String formatted_start_time = ReportHelper.getFormattedTime(startTime);
      String formatted_end_time = ReportHelper.getFormattedTime(endTime);
      boolean all_is_every = true;
      // Day options and the count word are read only from the range that supplies the end time;
      // the options of the other range are not consulted.
      ArrayList dayOfWeekValueList = getSpecInstanceWeekDaysValueList(dayOfWeekTwoRange);

      for (Iterator it = dayOfWeekValueList.iterator(); it.hasNext(); ) {
         DayOption dayOption = (DayOption) it.next();
         if (dayOption != DayOption.EVERY) {
            all_is_every = false;
            break;
         }
      }

      // When all seven days are EVERY, the week wording is dropped and the text reads "From
      // <start> each day until <end> the next day".
      if (all_is_every)
         return "From " + formatted_start_time + " each day until "
               + formatted_end_time + " the next day";

      String common_every_week_opt = getSpecInstanceWeeksCountWord(dayOfWeekTwoRange);

      String outStr = "From " + formatted_start_time + " until "
            + formatted_end_time + " the next day every "
            + common_every_week_opt + " Week starting on ";

      outStr += getSpecInstanceWeekDaysPart(dayOfWeekTwoRange);

      return outStr;
   }

   /**
    * The format of date string is mm/dd/yyyy
    * @param yyyyMMdd
    * @return
    */
   public static String getDateStrFromYyyymmdd(int yyyyMMdd)
   {
      // Splits a yyyyMMdd integer by division: the quotient by 10000 is the year, the next two
      // digits are the month, and the last two are the day. The result is month/day/year with no
      // zero padding, so months and days below 10 print as one digit.
      int y =  yyyyMMdd / 10000;
      int m = (yyyyMMdd - y * 10000) / 100;
      int d =  yyyyMMdd - y * 10000 - m * 100;
      return m + "/" + d + "/" + y;
   }

   /**
    * Each name is followed by ", ". For more than two characters, the comma at position length-2
    * is removed and the final space is kept. For example, {"A","B"} gives "A, B, " and then "A, B
    * ", while an empty array gives "".
    */
   public static String getOneLineString(String[] columnNames)
   {
      StringBuffer sb = new StringBuffer("");
      for (int i = 0; i < columnNames.length; i++) {
         sb.append( columnNames[i]);
         sb.append(", ");
      }
      int strLength = sb.length();
      if( strLength > 2){
         sb.deleteCharAt(strLength - 1 - 1);
      }
      return sb.toString();
   }

   /**
    * Each Long is turned into text with String.valueOf before it is joined; a null element becomes
    * the text "null".
    */
   public static String getOneLineString(Long[] oids)
   {
      String[] oidNames = new String[oids.length];
      for (int i = 0; i < oids.length; i++) {
         oidNames[i] = String.valueOf(oids[i]);
      }
      return getOneLineString(oidNames);
   }

   /**
    * When timeout second is the multiple of 60 and the value after divided with 60 is the multiple
    * of 60, timeout could be displayed as hours. When the timeout is merely the multiple of 60,
    * timeout could be displayed as minutes. Otherwise, timeout could only be displayed as seconds.
    * And plural should be considered.
    * @param timeoutSeconds
    * @return
    */
   public static String getTimeBySec(int timeoutSeconds)
   {
      // Whole hours are tried first, then whole minutes, and finally seconds. For example, 7200
      // gives "2 Hours", 120 gives "2 Minutes", and 90 gives "90 Seconds" because 90 is not a
      // multiple of 60. An input of 0 passes the hour test and gives "0 Hours".
      if ((timeoutSeconds % 3600) == 0) {
         int hourCount = timeoutSeconds / 3600;
         String preHourStr = hourCount == 1 ? "" : "s";
         return hourCount + " Hour" + preHourStr;
      }

      if ((timeoutSeconds % 60) == 0) {
         int minuteCount = timeoutSeconds / 60;
         String preMinuteStr = minuteCount == 1 ? "" : "s";
         return minuteCount + " Minute" + preMinuteStr;
      }

      String preMinuteStr = timeoutSeconds == 1 ? "" : "s";
      return timeoutSeconds + " Second" + preMinuteStr;
   }

   /**
    * JobCondition types:<br>
    * PROCESS Job Condition: "A process that begins/contains/ends with "XXXX" is active (not active)"<br>
    * DRIVE_SPACE Job Condition: "Minimum Drive Space of XXXX KB/MB/GB/TB is available (not available) in Directory XXXXX"<br>
    * SERVER_SERVICE_TCP Job Condition: "TCP Server Name/IP named X and Service/Port XX is available (not available)"<br>
    * FILE_TRANSFER_SYSTEM Job Condition: "TCP Server Name/IP named X and Service/Port XX is available (not available)"<br>
    * FILE Job Condition: "File named X is present (not present)"<br>
    * FOLDER Job Condition: "Directory named X is present (not present)"<br>
    * @param jobCondition
    * @return
    * @throws ResourceUnavailableException
    */
   public static String getCondStr(JobCondition jobCondition) throws ResourceUnavailableException, DataException
   {
      // The meaning of conditionData, var1 and var2 depends on the condition type. For example,
      // PROCESS with var1 2, data "java" and choice false gives "A process that contains "java" is
      // not active". DRIVE_SPACE with var2 500 and var1 2 gives "Minimum Drive Space of 500 MB
      // ..." followed by the directory.
      String outStr = "";
      switch (jobCondition.getConditionType()) {

      case PROCESS:
         outStr += "A process that " + getCondProcessVar(jobCondition.getConditionVar1()) + " \"" + jobCondition.getConditionData() + "\" is";
         outStr += ( jobCondition.isConditionChoice() ? " active" : " not active");
         break;
      case DRIVE_SPACE:
         outStr += "Minimum Drive Space of " + jobCondition.getConditionVar2() + " " + getCondSpaceVar(jobCondition.getConditionVar1());
         outStr += ( jobCondition.isConditionChoice() ? " is available" : " is not available");
         outStr += " in Directory " + jobCondition.getConditionData();
         break;
      case SERVER_SERVICE_TCP:
         outStr += "TCP Server Name/IP named " + jobCondition.getConditionData() + " and Service/Port "
               + jobCondition.getConditionVar1() + " is";
         outStr += ( jobCondition.isConditionChoice() ? " available" : " not available");
         break;
      case FILE_TRANSFER_SYSTEM:
         // This case casts the condition to JobConditionR02M03 and reads the port through a data
         // manager, so it is the only case that can throw the declared exceptions.
         outStr += "TCP Server Name/IP named " + jobCondition.getConditionData() + " and Service/Port "
               + getConditionFTPPort((JobConditionR02M03) jobCondition) + " is";
         outStr += ( jobCondition.isConditionChoice() ? " available" : " not available");
         break;
      case FILE:
         outStr += "File named " + jobCondition.getConditionData() + " is";
         outStr += ( jobCondition.isConditionChoice() ? " present" : " not present");
         break;
      case FOLDER:
         outStr += "Directory named " + jobCondition.getConditionData() + " is";
         outStr += ( jobCondition.isConditionChoice() ? " present" : " not present");
         break;
      default:
         return "Wrong condition type.";
      }
      return outStr;
   }


   /**
    * get the ftp port from FileTransferSystem Condition
    * @param jobCondition
    * @return
    * @throws ResourceUnavailableException
    */
   private static int getConditionFTPPort(JobConditionR02M03 jobCondition) throws ResourceUnavailableException, DataException
   {
      // The manager call receives the same condition object whose var1 is then returned as the
      // port, so the call has to come before the read.
      JobConditionDM jobConditionManager = (JobConditionDM) ManagerRegistry.getManager("ENTERPRISE.JobConditionDM");
      jobConditionManager.fillJobConditionFromFTS(jobCondition);
      return (jobCondition.getConditionVar1());
   }

   /**
    * Returns the union of both name sources with duplicates removed. Because the values pass
    * through a HashSet, the order of the returned array is not defined and need not match either
    * input.
    */
   public static String[] getMergedJobNames(ArrayList<String> jobNames, String[] voidJobNames)
   {
      HashSet<String> retRes = new HashSet<String>();
      for(Iterator it = jobNames.iterator(); it.hasNext(); ) {
         retRes.add((String)it.next());
      }
      for(int i=0; i< voidJobNames.length; ++i)
         retRes.add( voidJobNames[i]);

      String[] jobNameArr = new String[retRes.size()];
      int i = 0;
      for (Iterator it = retRes.iterator(); it.hasNext();) {
         jobNameArr[i] = (String)it.next();
         i++;
      }
      return jobNameArr;
   }

   /**
    * Maps the process match codes 1 to 3 to their wording; any other code returns an error text in
    * place of the match word.
    */
   private static String getCondProcessVar( int conditionVar)
   {
      String outStr = "";
      switch (conditionVar) {

      case 1:
         outStr += "begins with";
         break;
      case 2:
         outStr += "contains";
         break;
      case 3:
         outStr += "ends with";
         break;
      default:
         outStr = "Wrong Conditions Process Var";
      }
      return outStr;
   }

   /**
    * Maps the unit codes 1 to 4 to KB, MB, GB and TB; any other code returns an error text in
    * place of the unit.
    */
   private static String getCondSpaceVar( int unitVar)
   {
      String outStr = "";
      switch (unitVar) {
      case 1:
         outStr += "KB";
         break;
      case 2:
         outStr += "MB";
         break;
      case 3:
         outStr += "GB";
         break;
      case 4:
         outStr += "TB";
         break;
      default:
         outStr = "Wrong Conditions Unit Var";
      }
      return outStr;
   }

   /**
    * Unlike getDaysOfWeekStr, this never switches to "Daily" wording and always prints a window.
    * For example, with all days EVERY the count word is empty, giving "Between <start> and <end>
    * Every Week On Sun, Mon, ...".
    */
   public static String getReacivityDaysOfWeekLine(DayOfWeekTimestampFilter reac) {

      int startTime = reac.getStartTime();
      int endTime = reac.getEndTime();

      String daysTime = "";
      daysTime += "Between " + ReportHelper.getFormattedTime(startTime) + " and " + ReportHelper.getFormattedTime(endTime);
      String common_every_week_opt = getSpecInstanceWeeksCountWord(reac);
      String separateSpace = common_every_week_opt.equals("") ? "" : " ";
      String every_week_opt = " Every " + common_every_week_opt + separateSpace + "Week";
      daysTime += every_week_opt + " On ";
      daysTime += getSpecInstanceWeekDaysPart(reac);

      return daysTime;
   }

   /**
    * merge and build the environment variables
    * @param jobVariables
    * @param voidJobVariables
    * @return
    */
   public static AgentEnvironmentVariable[] getMergedAgtVariables(AgentEnvironmentVariable[] jobVariables, AgentEnvironmentVariable[] voidJobVariables) {

      // Compares a job's variables with those of a second job by name and returns new objects in
      // which differences are marked with "*". voidMap is keyed by name, so if a name repeats, the
      // last entry wins. flagSet records the names that both sides share.
      HashMap<String, AgentEnvironmentVariable> voidMap = new HashMap<String, AgentEnvironmentVariable>();
      HashSet<String> flagSet = new HashSet<String>();
      ArrayList<AgentEnvironmentVariable> variableList = new ArrayList<AgentEnvironmentVariable>();

      if (voidJobVariables != null && voidJobVariables.length > 0) {
         for (int i = 0; i < voidJobVariables.length; i++) {
            voidMap.put(voidJobVariables[i].getName(), voidJobVariables[i]);
         }
         // Each result object is new and keeps only the oid, name, value and a fresh
         // SkybotVariable holding just a name, so the inputs are not changed.
         for (int i = 0; i < jobVariables.length; i++) {
            AgentEnvironmentVariable variableData = new AgentEnvironmentVariable();
            SkybotVariable skybotVariable = new SkybotVariable();
            String JVarName = jobVariables[i].getName();
            String JskName = (jobVariables[i].getSkybotVariable() == null ) ? "" : jobVariables[i].getSkybotVariable().getName();
            String JVarVarible = jobVariables[i].getVariable();
            variableData.setOid(jobVariables[i].getOid());
            // For a shared name the name itself stays unmarked, and the value and the Skybot
            // variable name are marked separately when they differ. For example, job X=a against
            // X=b gives value "a*" under name "X".
            if (voidMap.containsKey(JVarName)) {
               flagSet.add(JVarName);
               variableData.setName(JVarName);
               if (!voidMap.get(JVarName).getVariable().equals(JVarVarible))
                  variableData.setVariable(JVarVarible + "*");
               else
                  variableData.setVariable(JVarVarible);

               String voidSkName = (voidMap.get(JVarName).getSkybotVariable() == null )
                    ? "" : voidMap.get(JVarName).getSkybotVariable().getName();
               if (!voidSkName.equals(JskName))
                  skybotVariable.setName((JskName + "*"));
               else
                  skybotVariable.setName((JskName));

               variableData.setSkybotVariable(skybotVariable);

            } else {// variable exists only in the current job, so all its values are marked
               JVarVarible = ( JVarVarible.equals("") ? "" : (JVarVarible + "*"));
               JskName = ( JskName.equals( "") ? "" : (JskName + "*"));
               variableData.setName(JVarName + "*");
               variableData.setVariable(JVarVarible);
               skybotVariable.setName(JskName);
               variableData.setSkybotVariable(skybotVariable);
            }

            variableList.add(variableData);
         }

         // Variables that exist only in the second array are added unmarked, after all of the
         // job's variables.
         for(int i = 0; i < voidJobVariables.length; ++i) {
            AgentEnvironmentVariable variableData = new AgentEnvironmentVariable();
            SkybotVariable skybotVariable = new SkybotVariable();
            String voidName = voidJobVariables[i].getName();
            String voidVar = voidJobVariables[i].getVariable();
            variableData.setOid(voidJobVariables[i].getOid());
            if(! flagSet.contains(voidJobVariables[i].getName()))  //job variables do not contain this void variable
            {
               String voidSkName = (voidJobVariables[i].getSkybotVariable() == null )
                     ? "" : voidJobVariables[i].getSkybotVariable().getName();
               variableData.setName(voidName);
               variableData.setVariable(voidVar);
               skybotVariable.setName(voidSkName);
               variableData.setSkybotVariable(skybotVariable);

               variableList.add(variableData);
            }
         }
      } else {// no Void Job Variables
         // With nothing to compare against, each job variable is copied without marks, and a
         // missing Skybot variable becomes an empty name.
         for (int i = 0; i < jobVariables.length; i++) {
            AgentEnvironmentVariable variableData = new AgentEnvironmentVariable();
            SkybotVariable skybotVariable = new SkybotVariable();
            String voidName = jobVariables[i].getName();
            String voidVar = (jobVariables[i].getVariable().equals("") ? "" : jobVariables[i].getVariable());
            variableData.setOid(jobVariables[i].getOid());
            String voidSkName = (jobVariables[i].getSkybotVariable() == null )
                  ? "" : jobVariables[i].getSkybotVariable().getName();
            variableData.setName(voidName);
            variableData.setVariable(voidVar);
            skybotVariable.setName(voidSkName);
            variableData.setSkybotVariable(skybotVariable);

            variableList.add(variableData);
         }
      }

      // The final order does not depend on the merge order. For example, oids 3, 7 and 5 come out
      // as 7, 5, 3.
      AgentEnvironmentVariable[] resultVariables = variableList.toArray(new AgentEnvironmentVariable[(variableList.size())]);// sorted by oid in descending order
      Arrays.sort(resultVariables, new Comparator<AgentEnvironmentVariable>() {

         @Override
         public int compare(AgentEnvironmentVariable o1, AgentEnvironmentVariable o2) {
            // The comparator compares o2 to o1, which reverses the natural Long order and so sorts
            // by descending oid.
            Long o1Oid = o1.getOid();
            return (Long.valueOf(o2.getOid()).compareTo(o1Oid));
         }
      });

      return resultVariables;
   }

   /**
    * Changes the JasperPrint in place. Every text element starting with the index prefix gets its
    * text replaced by the page number of the bookmark named by the rest of the text. For example,
    * "TOC_INDEX_INDEXIntro" becomes "3" when "BoOkMaRkIntro" first appears on the third page.
    */
   public static void completeIndexPageNumbers(JasperPrint jasperPrint)
   {
      if (null != jasperPrint) {
         int pagesCount = 0;
         List pageList = jasperPrint.getPages();
         if (null == pageList || (pagesCount = pageList.size()) == 0)
            return;

         String INDEX_PREFIX = "TOC_INDEX_INDEX";
         int count = 0;
         List pageElements = null;
         JRPrintPage jrPage = null;
         JRPrintText jrPrintText = null;
         boolean found = false;

         // Bookmarks must all be collected before any index is rewritten, because an index entry
         // may point to a page that comes later.
         HashMap<String, Integer> bookmarks = getPageNumbers(pageList);
         for (int i = 0; i < pagesCount && !found; i++) {
            jrPage = (JRPrintPage) pageList.get(i);
            pageElements = jrPage.getElements();
            int pageElementCount = pageElements.size();
            if (null == pageElements || pageElementCount <= 0)
               continue;
            for (int j = 0; j < pageElementCount; j++) {
               JRPrintElement jrPrintElement = (JRPrintElement) pageElements
                     .get(j);
               if (jrPrintElement instanceof JRPrintText) {
                  jrPrintText = (JRPrintText) jrPrintElement;
                  String indexBookmark = jrPrintText.getText();
                  if (indexBookmark.startsWith(INDEX_PREFIX)) {
                     indexBookmark = indexBookmark.substring(INDEX_PREFIX
                           .length());
                     // If no bookmark has this name, the Integer is null and the element's text
                     // becomes "null".
                     Integer page_number = bookmarks.get(indexBookmark);
                     jrPrintText.setText(String.valueOf(page_number));
                     count++;
                     // The scan stops once it has made as many replacements as there are distinct
                     // bookmarks; every index element counts toward this, including ones with no
                     // matching bookmark.
                     if (count == bookmarks.size()) {
                        found = true;
                        break;
                     }
                  }
               }
            }// end j

         }// end i
      }
   }

   /**
    * Maps each bookmark name, meaning the text after the prefix, to the 1-based number of the
    * first page on which it appears.
    */
   public static HashMap<String, Integer> getPageNumbers(List pages) {
      String BOOKMARK_PREFIX = "BoOkMaRk";
      List pageElements = null;
      JRPrintPage jrPage = null;
      JRPrintText jrPrintText = null;
      HashMap<String, Integer> bookmarks = new HashMap<String, Integer>() ;
      /*
       * Run through the pages in reverse order and add any bookmarks that we'll find in them to the map...
       * we want to use the first found anchor in the event that there is more than one.
       */
      for (int i = pages.size() - 1; i >= 0; i--) {
         jrPage = (JRPrintPage) pages.get(i);
         pageElements = jrPage.getElements();
         if (null == pageElements || pageElements.size() <= 0) {
            continue;
         }
         // the elements are not ordered, so all of them are checked for anchors
         for (int j = 0; j < pageElements.size(); j++) {
            JRPrintElement jrPrintElement = (JRPrintElement) pageElements.get(j);
            if (jrPrintElement instanceof JRPrintText) {
               jrPrintText = (JRPrintText) jrPrintElement;
               if (jrPrintText.getText().startsWith(BOOKMARK_PREFIX)) {
                  String indexBookmark = jrPrintText.getText();
                  indexBookmark = indexBookmark.substring(BOOKMARK_PREFIX.length());
                  // Because pages are visited from last to first, each later visit has a smaller
                  // page number and replaces the stored one. For example, a bookmark on pages 2
                  // and 5 is stored as 5 and then overwritten with 2.
                  if (!bookmarks.containsKey(indexBookmark) ||
                        bookmarks.get(indexBookmark) >= (new Integer(i + 1))) {
                     bookmarks.put(indexBookmark, (new Integer(i + 1)));
                  }
               }
            }
         }
      }
      return bookmarks;
   }

   /**
    * get the weekdays restricted
    * @param criterion
    * @return
    */
   public static String getSAPRestrictedDays(SAPInterceptCriterion criterion)
   {
      // Builds the restricted weekdays in Sunday to Saturday order, using the same trailing-comma
      // handling as getSpecInstanceWeekDaysPart. The length guard makes a criterion with no
      // restricted days return "". For example, Monday only gives "Mon, ", then "Mon,", then
      // "Mon".
      String weekDaysPart = "";
      if ( criterion.isRestrictedSunday() )
         weekDaysPart += "Sun, ";
      if (criterion.isRestrictedMonday())
         weekDaysPart += "Mon, ";
      if ( criterion.isRestrictedTuesday() )
         weekDaysPart += "Tue, ";
      if (criterion.isRestrictedWednesday() )
         weekDaysPart += "Wed, ";
      if ( criterion.isRestrictedThursday() )
         weekDaysPart += "Thu, ";
      if ( criterion.isRestrictedFriday())
         weekDaysPart += "Fri, ";
      if ( criterion.isRestrictedSaturday() )
         weekDaysPart += "Sat";
      else {
         weekDaysPart = weekDaysPart.trim();
         if (weekDaysPart.length() > 1) {
            weekDaysPart = weekDaysPart.substring(0, weekDaysPart.length() - 1);
         }
      }
      return weekDaysPart;
   }

}

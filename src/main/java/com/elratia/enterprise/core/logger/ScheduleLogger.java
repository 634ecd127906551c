/*
 * Formats timestamps for display and writes schedule log entries to the database. Every formatter
 * returns an empty string for null input. The write methods look up ScheduleLogDM in
 * ManagerRegistry by its NAME on each call and save the entry; any Throwable is logged together
 * with the entry's toString instead of being thrown, so callers never see a failed write.
 */
package com.elratia.enterprise.core.logger;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.enterprise.core.RosettaMsg;

import java.sql.Connection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;

public class ScheduleLogger {

   /**
    * Pattern with seconds and zone name, shared by formatterSecs and by the per-call formatter in
    * formatTimeStampTZ.
    */
   private static String formatterString = "yyyy-MM-dd HH:mm:ss z";
   /**
    * Pattern to the minute; these static formatters use the JVM's default time zone, not the zone
    * of any Calendar passed in.
    */
   private static DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm z");
   private static DateFormat formatterSecs = new SimpleDateFormat(formatterString);
   /**
    * Zero, the same value as ScheduleLogEntry.NO_FOREIGN_KEY, so an ID passed as NULL_ID is stored
    * as having no link.
    */
   public static final long NULL_ID = 0;
   private static final Logger logger = Logger.getLogger(ScheduleLogger.class);

   public static String formatTimeStamp(Calendar calendar) {
      if (calendar == null)
         return "";

      return formatTimeStamp(calendar.getTime());
   }

   public static String formatTimeStampTZ(Calendar calendar) {
      if (calendar == null)
         return "";

      // A new formatter is built here so that it can take the calendar's own time zone without
      // changing the shared formatters.
      DateFormat dateFormat = new SimpleDateFormat(formatterString);
      dateFormat.setTimeZone(calendar.getTimeZone());

      return dateFormat.format(calendar.getTime());
   }

   public static String formatTimeStampSecs(Calendar calendar) {
      if (calendar == null)
         return "";

      return formatTimeStampSecs(calendar.getTime());
   }

   public static String formatTimeStamp(long time) {
      return formatTimeStamp(new Date(time));
   }

   public static String formatTimeStamp(Date date) {
      if (date == null)
         return "";

      return formatter.format(date);
   }

   public static String formatTimeStampSecs(Date date) {
      if (date == null)
         return "";

      return formatterSecs.format(date);
   }

   public static String formatTimeStampSecs(long time) {
      return formatTimeStampSecs(new Date(time));
   }

   /**
    * Non-static write message.
    * 
    * @param msg
    *           the message
    */
   public void write(RosettaMsg msg) {
      // Instance form of the static write, with all three foreign keys set to NULL_ID.
      write(makeEntry(msg, NULL_ID, NULL_ID, NULL_ID));
   }

   /**
    * Write the entry to the database.
    * 
    * @param msg
    *           the message-id to write to the database.
    * @param agentID
    *           the agent ID (or 0 if n/a)
    * @param jobID
    *           the job ID (or 0 if n/a)
    * @param jobHistoryID
    *           the job history ID (or 0 if n/a)
    */
   public static void write(RosettaMsg msg, long agentID, long jobID, long jobHistoryID) {
      write(makeEntry(msg, agentID, jobID, jobHistoryID));
   }

   /**
    * Creates a schedule log entry for the given message and IDs.
    */
   public static ScheduleLogEntry makeEntry(RosettaMsg msg, long agentID, long jobID, long jobHistoryID) {
      return new ScheduleLogEntry(msg, agentID, jobID, jobHistoryID);
   }

   public static void write(ScheduleLogEntry entry) {
      ScheduleLogDM dataMgr = null;
      try {
         dataMgr = (ScheduleLogDM) ManagerRegistry.getManager(ScheduleLogDM.NAME);

         dataMgr.save(entry);
      } catch (Throwable ive) {
         // Catching Throwable also covers a failed registry lookup or cast, so write returns
         // normally in every case and the error log is the only sign of a failure.
         logger.error("Error writing schedule log entry: " + entry.toString(), ive);
      }
   }

   public static void write(Connection connection, ScheduleLogEntry entry) {
      ScheduleLogDM dataMgr = null;
      try {
         dataMgr = (ScheduleLogDM) ManagerRegistry.getManager(ScheduleLogDM.NAME);

         dataMgr.save(connection, entry);
      } catch (Throwable ive) {
         logger.error("Error writing schedule log entry: " + entry.toString(), ive);
      }
   }

}

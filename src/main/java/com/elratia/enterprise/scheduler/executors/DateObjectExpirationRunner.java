/*
 * Scans every date list from the DateObjectDM registered in ManagerRegistry and warns about lists
 * that are flagged to notify before expiration and whose last date is close. run computes whole
 * days from now to the end of that last date and passes lists inside the 28-day window to
 * sendExpiringNotification. That method keeps only 28, 21, 14 and 0 through 7 days left, then
 * writes a schedule log entry, a system message with its summary, and two WARN log lines. Any
 * exception ends the scan and goes to sendFailedMessage.
 */
package com.elratia.enterprise.scheduler.executors;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.logger.CrossAppenderLogger;
import com.elratia.enterprise.core.logger.Log4jID;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.messages.SystemMessage;
import com.elratia.enterprise.core.messages.SystemMessageQueue;
import com.elratia.enterprise.core.scheduler.DateObject;
import com.elratia.enterprise.core.scheduler.DateObjectDM;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class DateObjectExpirationRunner implements Runnable {

   static Logger logger = Logger.getLogger(DateObjectExpirationRunner.class);

   // These are the durations from actual expiration that we will send notifications on. i.e.:
   // If START_WARNING == FOUR_WEEK_WARNING, then message will start beginning the warning period
   // of 4 weeks before expiration.
   private static final int START_WARNING = 28;
   /**
    * START_WARNING and FOUR_WEEK_WARNING are both 28, so the first warning and the four-week
    * warning fall on the same day.
    */
   private static final int FOUR_WEEK_WARNING = 28;
   private static final int THREE_WEEK_WARNING = 21;
   private static final int TWO_WEEK_WARNING = 14;
   /**
    * Every day from 7 down to 0 gets a notice, not only the seventh.
    */
   private static final int LAST_WEEK_WARNING = 7;

   public void run() {

      // Counts lists inside the 28-day window, not notices sent: a list 20 days out is counted but
      // gets no message.
      int count = 0;
      logger.debug("Checking for expiring Date Lists...");

      Date currentDate = new Date(System.currentTimeMillis());

      try {
         DateObjectDM dateObjectDM = (DateObjectDM) ManagerRegistry.getManager("ENTERPRISE.DateObjectDM");

         DateObject dateObjects[] = dateObjectDM.getList();

         if ((dateObjects != null) && (dateObjects.length > 0)) {
            for (int i = 0; i < dateObjects.length; ++i) {
            	// Reset for each list, so a value from an earlier list never carries into this
            	// one.
            	int daysUntilExpires = -1;
            	DateObject dateObject = dateObjects[i];

                if (dateObject.isNotifyBeforeExpiration()) {
                   // Check if we are within the notification window before date list expiration.
                   int lastDateInList = 0;
                   boolean expiringSoon = false;

                      int[] datesDefined = dateObject.getDates();
                      if (datesDefined.length > 0) {
                         // The last array element is taken as the list's final date, read as a
                         // yyyyMMdd integer by the pattern it is joined to below.
                         lastDateInList = datesDefined[datesDefined.length - 1];

                         SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss");
                         // Make it early enough on the next day, that it always gives full days
                         // away, down to a zero delta.
                         Date listExpDate = sdf.parse(Integer.toString(lastDateInList, 0) + "235959");

                         long diff = listExpDate.getTime() - currentDate.getTime();
                         // Whole days come from truncating division: if the end of the last date
                         // is 3 days 5 hours away, diff / 86,400,000 gives 3; on the last day
                         // itself any positive diff under one day gives 0.
                         daysUntilExpires = (int)(double)(diff / (1000L * 60 * 60 * 24));

                         if (logger.isTraceEnabled()) {
                           if (diff >= 0) {
                              logger.trace("Date List " + dateObject.getName() + " expires in " + daysUntilExpires + " days (" + listExpDate + ").");
                           }
                           else {
                              logger.trace("Date List " + dateObject.getName() + " expired " + Math.abs(daysUntilExpires) + " days ago (" + listExpDate + ").");
                           }
                        }

                         // If its past the current day, its expired. Don't send message.
                         if ((diff >= 0) && (daysUntilExpires >= 0) && (daysUntilExpires <= START_WARNING)) {
                              // Both checks are needed because truncation turns a diff up to one
                              // day in the past into 0 days; diff >= 0 excludes lists already
                              // past.
                              expiringSoon = true;
                           }
                        }

                   if (expiringSoon) {
                      count++;
                      sendExpiringNotification(daysUntilExpires, dateObject);
                   }
                }
            }
         }
      }
      catch (Exception e) {
         // A failure on one list stops the loop, so later lists in the array are not checked on
         // this run; count still reports those found before it.
         sendFailedMessage(e);
      }

      if (logger.isDebugEnabled())
         logger.debug("Found " + count + " Date Lists expiring soon.");
   }

   private void sendExpiringNotification(int daysUntilExpires, DateObject dateObject) {
      // Days 28, 21 and 14 pass exactly, and every day from 7 to 0 passes; for example 20 or 10
      // days left sends nothing.
      if ( (daysUntilExpires == START_WARNING) || (daysUntilExpires == FOUR_WEEK_WARNING)
            || (daysUntilExpires == THREE_WEEK_WARNING) || (daysUntilExpires == TWO_WEEK_WARNING)
            || (daysUntilExpires <= LAST_WEEK_WARNING)) {

         // Only send notification this far out, and each week afterward.
         // Prevents flooding messages.

         ScheduleLogEntry scheduleLogEntry = null;
         SystemMessage systemMessage = null;
         SystemMessage summarySystemMessage = RosettaMsg.SKYBOT_SCHEDULER_SERVER_NOTICE.newSystemMessage();

         String[] msgData = {dateObject.getName(), Integer.toString(daysUntilExpires)};

         // Chooses the message variant: more than 1 day uses the days text with the count, exactly
         // 1 uses tomorrow, 0 uses today.
         if (daysUntilExpires > 0) {
            if (daysUntilExpires > 1) {
               scheduleLogEntry = RosettaMsg.DATE_OBJECT_EXPIRING_DAYS.newLogEntry(msgData);
               systemMessage = RosettaMsg.DATE_OBJECT_EXPIRING_DAYS.newSystemMessage(msgData);
               summarySystemMessage = RosettaMsg.SKYBOT_SCHEDULER_SERVER_NOTICE_DATE_OBJECT_EXPIRING_DAYS.newSystemMessage(msgData);
            }
            else {
               scheduleLogEntry = RosettaMsg.DATE_OBJECT_EXPIRING_TOMORROW.newLogEntry(msgData);
               systemMessage = RosettaMsg.DATE_OBJECT_EXPIRING_TOMORROW.newSystemMessage(msgData);
               summarySystemMessage = RosettaMsg.SKYBOT_SCHEDULER_SERVER_NOTICE_DATE_OBJECT_EXPIRING_TOMORROW.newSystemMessage(msgData);
            }
         }
         else {
            scheduleLogEntry = RosettaMsg.DATE_OBJECT_EXPIRING_TODAY.newLogEntry(msgData);
            systemMessage = RosettaMsg.DATE_OBJECT_EXPIRING_TODAY.newSystemMessage(msgData);
            summarySystemMessage = RosettaMsg.SKYBOT_SCHEDULER_SERVER_NOTICE_DATE_OBJECT_EXPIRING_TODAY.newSystemMessage(msgData);
         }

         ScheduleLogger.write(scheduleLogEntry);
         SystemMessageQueue.write(systemMessage, summarySystemMessage);

         logger.warn(scheduleLogEntry.getMessageText());
         // The same text also goes to the scheduler appender at WARN, besides the class logger
         // above.
         CrossAppenderLogger.logMessage(Log4jID.SCHEDULER, Level.WARN, scheduleLogEntry.getMessageText());
      }
   }

   /**
    * Formats and sends a message that this runner failed to run. The message goes to the
    * schedule log and the server log.
    */
   private void sendFailedMessage(Exception e) {
      ScheduleLogEntry scheduleLogEntry = RosettaMsg.FAILED_TO_RUN.newLogEntry(getNameForRosettaMsg());

      // The exception goes to debug only; the schedule log entry carries the runner name but not
      // the cause.
      logger.debug(scheduleLogEntry.getMessageText(), e);

      ScheduleLogger.write(scheduleLogEntry);
   }

   @Override
   public String toString() {
      // When this runner is run by CleanupExecutor, this text names it in that executor's
      // processing and error log lines.
      return RosettaMsg.RUNNER_NAME.newLogEntry(getNameForRosettaMsg()).getMessageText();
   }

   private String[] getNameForRosettaMsg() {
      return new String[] {getName()};
   }

   public String getName() {
      return RosettaMsg.EXPIRING_DATE_OBJECT_NAME.newLogEntry().getMessageText();
   }
}

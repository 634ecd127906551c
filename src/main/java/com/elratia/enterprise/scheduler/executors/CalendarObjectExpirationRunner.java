package com.elratia.enterprise.scheduler.executors;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.dm.CalendarObjectDM;
import com.elratia.enterprise.core.logger.CrossAppenderLogger;
import com.elratia.enterprise.core.logger.Log4jID;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.messages.SystemMessage;
import com.elratia.enterprise.core.messages.SystemMessageQueue;
import com.elratia.enterprise.core.scheduler.CalendarObject;
import com.elratia.enterprise.core.scheduler.FiscalCalendar;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Sends warnings for calendars flagged to notify before expiration, where a calendar expires at
 * the end of its last defined date.
 */
public class CalendarObjectExpirationRunner implements Runnable {

	static Logger logger = Logger.getLogger(CalendarObjectExpirationRunner.class);

	// These are the durations from actual expiration that we will send notifications on. i.e.:
	// If START_WARNING == FOUR_WEEK_WARNING, then message will start beginning the warning period
	// of 4 weeks before expiration.
	private static final int START_WARNING = 28;
	/**
	 * Only the 28, 21 and 14 day marks and every day from 7 down to 0 produce a message, so one
	 * daily pass gives no more than one warning each day.
	 */
	private static final int FOUR_WEEK_WARNING = 28;
	private static final int THREE_WEEK_WARNING = 21;
	private static final int TWO_WEEK_WARNING = 14;
	private static final int LAST_WEEK_WARNING = 7;

	public void run() {

		int count = 0;
		logger.debug("Checking for expiring Calendars...");

		Date currentDate = new Date(System.currentTimeMillis());

		try {
			CalendarObjectDM calendarObjectDM = (CalendarObjectDM) ManagerRegistry.getManager("ENTERPRISE.CalendarObjectDM");

			CalendarObject[] calendars = calendarObjectDM.getList();

			if ((calendars != null) && (calendars.length > 0)) {
				for (int i = 0; i < calendars.length; ++i) {
					CalendarObject calendar = calendars[i];

					if (calendar.isNotifyBeforeExpiration()) {
						// Check if we are within the notification window before calendar expiration.
						int lastDateInList = 0;
						boolean expiringSoon = false;
						int daysUntilExpires = -1;

						if (calendar instanceof FiscalCalendar) {
							// For a fiscal calendar the last defined date is the end; for other
							// calendars the last entry in the non-workdate list is used, so that
							// list is taken to be sorted ascending.
							lastDateInList = ((FiscalCalendar) calendar).maximumDateDefined();
						} else {
							int[] calendarDates = calendar.getOtherNonWorkdates();
							if (calendarDates.length > 0) {
								lastDateInList = calendarDates[calendarDates.length - 1];
							}
						}

						// Zero means no dates are defined, and the calendar is never reported.
						if (lastDateInList > 0) {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss");
							// Make it early enough on the next day, that it always gives full days
							// away, down to a zero delta.
							Date listExpDate = sdf.parse(Integer.toString(lastDateInList, 0) + "235959");

							// The parsed date is compared with the time captured once at the start
							// of run(), so every calendar is measured against the same moment.
							long diff = listExpDate.getTime() - currentDate.getTime();
							// Integer division truncates toward zero. Example: 1.9 days left gives
							// 1, and 0.5 days left gives 0, which means expiring today.
							daysUntilExpires = (int) (double) (diff / (1000L * 60 * 60 * 24));

							if (logger.isTraceEnabled()) {
								if (diff >= 0) {
									logger.trace("Calendar " + calendar.getName() + " expires in " + daysUntilExpires
											+ " days (" + listExpDate + ").");
								} else {
									logger.trace("Calendar " + calendar.getName() + " expired " + Math.abs(daysUntilExpires)
											+ " days ago (" + listExpDate + ").");
								}
							}

							// If its past the current day, its expired. Don't send message.
							if ((diff >= 0) && (daysUntilExpires >= 0) && (daysUntilExpires <= START_WARNING)) {
								// The diff check is needed because a value less than one day in
								// the past also truncates to 0.
								expiringSoon = true;
							}
						}

						if (expiringSoon) {
							count++;
							// Counted as expiring soon even when sendExpiringNotification sends
							// nothing for that day.
							sendExpiringNotification(calendar, daysUntilExpires);
						}
					}
				}
			}
		} catch (Exception e) {
			// One failure stops the loop, so calendars after the bad one are not checked on this
			// pass.
			sendFailedMessage(e);
		}

		if (logger.isDebugEnabled())
			logger.debug("Found " + count + " Calendars expiring soon.");
	}

	private void sendExpiringNotification(CalendarObject calendar, int daysLeft) {

		// START_WARNING equals FOUR_WEEK_WARNING, so the first test is redundant until they
		// differ. Example: 20 days sends nothing, 21 sends.
		if ((daysLeft == START_WARNING) || (daysLeft == FOUR_WEEK_WARNING) || (daysLeft == THREE_WEEK_WARNING)
				|| (daysLeft == TWO_WEEK_WARNING) || (daysLeft <= LAST_WEEK_WARNING)) {
			// Only send notification this far out, and each week afterward.
			// Prevents flooding messages.

			ScheduleLogEntry scheduleLogEntry;
			SystemMessage systemMessage;

			String[] msgData = { calendar.getName(), Integer.toString(daysLeft) };

			// 0 uses the today message and 1 uses the tomorrow message; 2 or more uses the days
			// message with the count.
			if (daysLeft > 0) {
				if (daysLeft > 1) {
					scheduleLogEntry = RosettaMsg.CALENDAR_OBJECT_EXPIRING_DAYS.newLogEntry(msgData);
					systemMessage = RosettaMsg.CALENDAR_OBJECT_EXPIRING_DAYS.newSystemMessage(msgData);
				} else {
					scheduleLogEntry = RosettaMsg.CALENDAR_OBJECT_EXPIRING_TOMORROW.newLogEntry(msgData);
					systemMessage = RosettaMsg.CALENDAR_OBJECT_EXPIRING_TOMORROW.newSystemMessage(msgData);
				}
			} else {
				scheduleLogEntry = RosettaMsg.CALENDAR_OBJECT_EXPIRING_TODAY.newLogEntry(msgData);
				systemMessage = RosettaMsg.CALENDAR_OBJECT_EXPIRING_TODAY.newSystemMessage(msgData);
			}

			ScheduleLogger.write(scheduleLogEntry);
			SystemMessageQueue.write(systemMessage);

			logger.warn(scheduleLogEntry.getMessageText());
			// Also copied to the scheduler log so the warning appears in both appenders.
			CrossAppenderLogger.logMessage(Log4jID.SCHEDULER, Level.WARN, scheduleLogEntry.getMessageText());
		}
	}

	/**
	 * Formats and sends a message that this runner failed to run. The message goes to the
	 * schedule log and the server log.
	 */
	private void sendFailedMessage(Exception e) {
		ScheduleLogEntry scheduleLogEntry = RosettaMsg.FAILED_TO_RUN.newLogEntry(getNameForRosettaMsg());

		// Unlike the purge runners, the stack trace is logged only at debug level.
		logger.debug(scheduleLogEntry.getMessageText(), e);

		ScheduleLogger.write(scheduleLogEntry);
	}

	public String toString() {
		return RosettaMsg.PURGE_RUNNER_NAME.newLogEntry(getNameForRosettaMsg()).getMessageText();
	}

	private String[] getNameForRosettaMsg() {
		return new String[] { getName() };
	}

	public String getName() {
		return RosettaMsg.EXPIRING_CALENDAR_OBJECT_NAME.newLogEntry().getMessageText();
	}
}

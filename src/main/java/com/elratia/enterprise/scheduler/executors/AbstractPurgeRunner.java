package com.elratia.enterprise.scheduler.executors;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.SystemSetup;
import com.elratia.enterprise.core.dm.MRHelper;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;

import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Template for a purge task. run() reads the system setup, asks the subclass whether its auto
 * purge is on, then purges or logs a skip message.
 */
abstract public class AbstractPurgeRunner implements Runnable {

	static Logger logger = Logger.getLogger(AbstractPurgeRunner.class);

	@Override
	public void run() {
		try {
			SystemSetup ss = MRHelper.getSystemSetupDM().get();
			if (isOkToRunPurge(ss)) {
				doPurge(ss);
			} else {
				showSkippedMessage();
			}
		} catch (Exception e) {
			sendFailedMessage(e);
		}
	}

	/**
	 * Gets the setup already read by run(), so the decision and the purge use the same settings.
	 */
	abstract public void doPurge(SystemSetup ss) throws ResourceUnavailableException, DataException, SQLException;

	/**
	 * Formats and sends a message that the purge was skipped. The message goes to the
	 * schedule log and the server log.
	 */
	private void showSkippedMessage() {

		ScheduleLogEntry scheduleLogEntry = getScheduleLogEntrySkippedMessage();

		ScheduleLogger.write(scheduleLogEntry);
		logger.info(scheduleLogEntry.getMessageText());
	}

	/**
	 * Formats and sends a message that this purge runner failed to run. The message goes to the
	 * schedule log and the server log.
	 */
	private void sendFailedMessage(Exception e) {
		// Logs at error level with the stack trace; the schedule log entry holds only the message
		// text.
		ScheduleLogEntry scheduleLogEntry = RosettaMsg.FAILED_TO_RUN.newLogEntry(getNameForRosettaMsg());

		logger.error(scheduleLogEntry.getMessageText(), e);

		ScheduleLogger.write(scheduleLogEntry);
	}

	public String toString() {
		return RosettaMsg.PURGE_RUNNER_NAME.newLogEntry(getNameForRosettaMsg()).getMessageText();
	}

	private String[] getNameForRosettaMsg() {
		return new String[] { getName() };
	}

	/**
	 * Decides from the setup whether this purge runs on this pass; false leads to the skip
	 * message.
	 */
	abstract public boolean isOkToRunPurge(SystemSetup ss);

	abstract public String getName();

	public ScheduleLogEntry getScheduleLogEntrySkippedMessage() {
		return RosettaMsg.PURGE_LOG_SKIPPED.newLogEntry(getNameForRosettaMsg());
	}
}

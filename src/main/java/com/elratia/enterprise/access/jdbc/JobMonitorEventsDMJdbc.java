/*
 * Loads and saves job monitor events through the base class's generic get and save, and passes
 * each saved event on to the reactivity component. It also purges events whose detection time is
 * older than a given number of days. get throws NoDataException when the base lookup returns null.
 * purgeHistory writes schedule-log entries for a cutoff error, for the start of the purge and,
 * when rows were deleted, for its completion, all on the same connection as the delete.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.DateTranslator;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.JobMonitorEvent;
import com.elratia.enterprise.core.dm.JobMonitorEventsDM;
import com.elratia.enterprise.core.dm.ReactivityAM;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import org.apache.log4j.Logger;

public class JobMonitorEventsDMJdbc extends AbstractHelpingDatabaseManager implements JobMonitorEventsDM {

	private static final Logger logger = Logger.getLogger(JobMonitorEventsDMJdbc.class);

	/**
	 * Set through setReactivityAM, which rejects null. save reads this field without a check, so
	 * it must be set before the first save.
	 */
	private ReactivityAM reactivityAM;

	private static final String TABLE = "job_monitor_events";
	private String table;

	public JobMonitorEventsDMJdbc(String poolName, String library, SQLManagerHelper sqlManagerHelper)
			throws ResourceUnavailableException {
		super(poolName, library, sqlManagerHelper);
		setName("ENTERPRISE.JobMonitorEventsDM");

		this.table = library + "." + TABLE;
	}

	public void setReactivityAM(ReactivityAM reactivityAM) {
		ValidationHelper.checkForNull("ReactivityAM", reactivityAM);
		this.reactivityAM = reactivityAM;
	}

	public JobMonitorEvent get(long oid) throws ResourceUnavailableException, DataException {
		return get(oid, null);
	}

	/**
	 * Only the id is filled in on the probe object, which is passed to super.get together with the
	 * given connection.
	 */
	public JobMonitorEvent get(long oid, Connection connection) throws DataException, ResourceUnavailableException {
		JobMonitorEvent newJobMonitorEvent = new JobMonitorEvent();
		newJobMonitorEvent.setID(oid);

		JobMonitorEvent returnJobMonitorEvent = (JobMonitorEvent) super.get(connection, newJobMonitorEvent);
		if (returnJobMonitorEvent == null) {
			String errorMsg = "The Job Monitor Event for oid " + oid + " was not found.";
			throw new NoDataException(errorMsg);
		}

		return returnJobMonitorEvent;
	}

	/**
	 * The event returned by the base save, not the argument, is passed to notifyJobMonitorEvent
	 * and returned. If the save throws, no notification is sent.
	 */
	public JobMonitorEvent save(JobMonitorEvent obj, Connection connection) throws ResourceUnavailableException, DataException {

		// save JobMonitorEvent to database
		JobMonitorEvent savedJobMonitorEvent = (JobMonitorEvent) super.save(connection, obj);

		// notify ReactivityAM
		reactivityAM.notifyJobMonitorEvent(savedJobMonitorEvent);

		return savedJobMonitorEvent;
	}

	/**
	 * days is turned into an epoch-millisecond cutoff, and a negative cutoff is treated as a
	 * calculation error, logged, and reported as 0 deleted rows. SQLException is not caught here
	 * and reaches the caller. The finally block still closes the connection and statement,
	 * including on the early return.
	 */
	public int purgeHistory(int days) throws DataException, ResourceUnavailableException, SQLException {
		Connection connection = null;
		PreparedStatement impactedLogRecordsPS = null;
		int impactedRecords = 0;

		try {
			connection = getConnection();

			long dateAsMilli = DateTranslator.getDaysOldAsMilliseconds(days);

			if (dateAsMilli < 0) {
				ScheduleLogEntry logEntry = RosettaMsg.ERROR_CALCULATING_PURGE_DATE.newLogEntry();
				logger.debug(logEntry.getMessageText());
				ScheduleLogger.write(connection, logEntry);
				return 0;
			}

			Date dateToDelete = new Date(dateAsMilli);

			//@formatter:off
			String sql = "DELETE FROM " + super.qualifyLibrary() + "JOB_MONITOR_EVENTS"
					     + " WHERE EVENT_DETECTION_TIME_UTC < ?";
			//@formatter:on

			String purgeTypeName = RosettaMsg.PURGE_JOB_MONITOR_EVENTS_NAME.newLogEntry().getMessageText();
			String[] objs = { purgeTypeName, String.valueOf(days) };
			ScheduleLogEntry logEntry = RosettaMsg.PURGE_OLDER_THAN.newLogEntry(objs);
			logger.debug(logEntry.getMessageText());
			ScheduleLogger.write(connection, logEntry);

			impactedLogRecordsPS = connection.prepareStatement(sql);

			// The Timestamp round trip gives the same milliseconds as dateToDelete, so the column
			// is compared against a plain epoch-millisecond long. Rows at exactly the cutoff are
			// kept because the test is strictly less than.
			impactedLogRecordsPS.setLong(1, new Timestamp(dateToDelete.getTime()).getTime());

			impactedRecords = impactedLogRecordsPS.executeUpdate();

			// A purge that deletes nothing writes only the start entry, not the completion entry.
			if (impactedRecords > 0) {
				objs = new String[] { String.valueOf(impactedRecords), purgeTypeName, ScheduleLogger.formatTimeStamp(dateToDelete) };

				logEntry = RosettaMsg.PURGE_COMPLETE.newLogEntry(objs);
				ScheduleLogger.write(connection, logEntry);
				logger.debug(logEntry.getMessageText());
			}

			return impactedRecords;
		} finally {
			closeEm(connection, impactedLogRecordsPS, null);
		}
	}

}

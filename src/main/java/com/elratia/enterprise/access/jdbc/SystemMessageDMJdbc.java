/*
 * Stores system messages and deletes old ones through the JDBC pool inherited from
 * AbstractHelpingDatabaseManager. save validates the message and hands it to the inherited insert
 * on a pooled connection. Every failure there is reported as a NotSavedException. purge logs its
 * start, deletes acknowledged rows older than a cutoff, and logs a completion entry only when rows
 * were removed.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.ExistsAlreadyException;
import com.elratia.common.core.access.NotSavedException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.DateTranslator;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.messages.SystemMessage;
import com.elratia.enterprise.core.messages.SystemMessageDM;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * JDBC implementation of a SystemMessageDM.
 */
public class SystemMessageDMJdbc extends AbstractHelpingDatabaseManager implements SystemMessageDM
{

	/**
	 * The table name is joined after qualifyLibrary() in purge, so it must hold the bare name
	 * without a library prefix.
	 */
	private static final String TABLE_NAME = "system_messages";
	private static final Logger logger = Logger.getLogger(SystemMessageDMJdbc.class);

	/**
	 * Constructor.
	 *
	 * @param poolUrl JDBC pool URL
	 * @param managerName Name of this manager
	 * @param sqlHelper queries object
	 * @param library Library for Tables
	 *
	 */
	public SystemMessageDMJdbc(String poolUrl, String managerName, SQLManagerHelper sqlHelper, String library)
	{
		// The library and SQL helper go to the superclass, and the name is checked and set
		// afterwards.
		super(poolUrl, library, sqlHelper);
		ValidationHelper.checkForNull("Manager Name", managerName);
		setName(managerName);
	}

	@Override
	public void save(SystemMessage sysMsg) throws NotSavedException, ExistsAlreadyException, ResourceUnavailableException
	{
		ValidationHelper.checkForNull("System Message", sysMsg);
		// Saving always inserts; nothing here updates an existing row.
		insert(sysMsg);
	}

	private void insert(SystemMessage sysMsg) throws NotSavedException, ExistsAlreadyException, ResourceUnavailableException
	{
		AbstractDatabaseManager.WrappedConnection wc = null;
		try
		{
			// The connection is taken inside the try so that a failure to obtain one is also
			// wrapped as NotSavedException.
			wc = getConnection();
			super.insert(wc, sysMsg);
		}
		catch (Throwable t)
		{
			// Catching Throwable means any failure, including the declared checked exceptions and
			// runtime errors, reaches the caller as NotSavedException with the original as its
			// cause.
			throw new NotSavedException("System Message was not saved.", t);
		}
		finally
		{
			// The finally block returns the connection whether or not the insert succeeded.
			closeEm(wc, null, null);
		}
	}

	@Override
	public int purge(int daysOld) throws ResourceUnavailableException
	{
		String messagePrefixText = RosettaMsg.PURGE_SYSTEM_MESSAGES_NAME.newLogEntry().getMessageText();
		// The start entry is built from the purge name text and daysOld, then goes to both the
		// debug log and the schedule log before any delete runs.
		ScheduleLogEntry infoEntry = RosettaMsg.PURGE_OLDER_THAN.newLogEntry(new String[]{messagePrefixText,String.valueOf(daysOld)});
		logger.debug(infoEntry.getMessageText());
		ScheduleLogger.write(infoEntry);

		// Only rows that are acknowledged and older than the cutoff are removed; unacknowledged
		// messages survive any daysOld.
		String sql = "delete from " + qualifyLibrary() + TABLE_NAME + " where timestamp_utc < ? and acknowledged = true";
		int purgeCount = 0;
		Connection conn = null;
		PreparedStatement ps = null;
		try
		{
			conn = super.getConnectionOrFail();
			ps = conn.prepareStatement(sql);
			// The same value is bound against timestamp_utc and later turned into a java.sql.Date,
			// so it serves as an epoch-millisecond cutoff.
			long daysOldAsMilliseconds = DateTranslator.getDaysOldAsMilliseconds(daysOld);
			ps.setLong(1, daysOldAsMilliseconds);

			purgeCount = ps.executeUpdate();

			// For example, if nothing matches, purgeCount stays 0, no completion entry is written
			// and 0 is returned.
			if (purgeCount > 0)
			{
				Date purgeToDate = new Date(daysOldAsMilliseconds);
				ScheduleLogEntry completeEntry = RosettaMsg.PURGE_COMPLETE.newLogEntry(new String[]{String.valueOf(purgeCount),messagePrefixText,ScheduleLogger.formatTimeStamp(purgeToDate)});
				logger.debug(completeEntry.getMessageText());
				// The completion entry is written on the same connection before the finally block
				// closes it.
				ScheduleLogger.write(conn, completeEntry);
			}
		}
		catch (SQLException sqle)
		{
			// Only SQLException is translated here; other exceptions from the helpers propagate
			// unchanged.
			throw new ResourceUnavailableException("Error purging System Messages.", sqle);
		}
		finally
		{
			closeEm(conn, ps, null);
		}

		return purgeCount;
	}
}

/*
 * Deletes rows from the library-qualified sessions table whose updated_at falls before a cutoff
 * date set a given number of days in the past. purge opens its own connection, binds the cutoff
 * from getOlderDate, and returns the deleted row count, closing the statement and connection in
 * finally.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.dm.SessionsDM;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Calendar;

import org.apache.log4j.Logger;

public class SessionsDMJdbc extends AbstractHelpingDatabaseManager implements SessionsDM {

	private static final String TABLE_NAME = "sessions";
	private static final Logger logger = Logger.getLogger(SessionsDMJdbc.class);

	public SessionsDMJdbc(String dsName, String managerName, SQLManagerHelper helper, String library) {
		super(dsName, library, helper);
		// A null manager name is rejected before it is used as this manager's name.
		ValidationHelper.checkForNull("Manager Name", managerName);
		super.setName(managerName);
	}

	/**
	 * Purge sessions from a given number of days back.
	 * 
	 * @param days
	 * @return the number of sessions purged
	 */
	@Override
	public int purge(int days) throws ResourceUnavailableException {
		String sql = "delete from " + super.library + "." + TABLE_NAME + " where updated_at < ?";

		Connection connection = null;
		PreparedStatement pstmt = null;


		try {
			connection = super.getConnectionOrFail();
			pstmt = connection.prepareStatement(sql);
			// The cutoff is bound as a java.sql.Date.
			pstmt.setDate(1, this.getOlderDate(days));

			return pstmt.executeUpdate();
		} catch (SQLException e) {
			// Connection, prepare and delete failures all surface as ResourceUnavailableException.
			throw new ResourceUnavailableException("Error purging Sessions.", e);
		} finally {
			super.closeEm(connection, pstmt, null);
		}
	}

	/**
	 * Computes the cutoff from the current time: days 30 moves it back 30 days, while days 0 or
	 * negative leave it at now rather than moving it into the future.
	 */
	private java.sql.Date getOlderDate(int days) {
		Calendar cal = Calendar.getInstance();
		int daysAgo = 0;

		// if days greater than 0 remove days
		if (days > 0) {
			daysAgo -= days;
		}
		cal.add(Calendar.DATE, daysAgo);

		return new java.sql.Date(cal.getTimeInMillis());
	}


}

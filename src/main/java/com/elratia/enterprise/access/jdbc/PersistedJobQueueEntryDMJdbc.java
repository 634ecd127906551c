/*
 * Reads and writes rows of the persisted_job_queue_entries table as PersistedJobQueueEntry
 * objects. getAllEntries runs one ordered query and has the inner generator turn each row into an
 * entry by reading four columns. Both save overloads end in the array form, which saves every
 * entry over one shared connection through the inherited save. Both delete overloads remove rows
 * by job history id and return how many rows went away. Statements and connections are closed in
 * finally blocks.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.PersistedJobQueueEntry;
import com.elratia.enterprise.core.dm.PersistedJobQueueEntryDM;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

public class PersistedJobQueueEntryDMJdbc extends AbstractHelpingDatabaseManager implements PersistedJobQueueEntryDM {

	private static final String objDesc = "PersistedJobQueueEntry";

	public PersistedJobQueueEntryDMJdbc(String dataSourceName, String defaultLibrary, SQLManagerHelper helper) {

		super(dataSourceName, defaultLibrary, helper);
		this.setName("ENTERPRISE.PersistedJobQueueEntryDM");
	}

	public PersistedJobQueueEntry[] getAllEntries() throws ResourceUnavailableException, DataException {

		PersistedJobQueueEntry[] jobQueueEntries = new PersistedJobQueueEntry[0];
		PersistedJobQueueEntryGenerator jobQueueEntryGenerator = new PersistedJobQueueEntryGenerator();
		// Rows come back oldest first, ordered by created_at.
		PreparedStatement stmt =
				getDefaultPreparedStmt("SELECT job_history_id, action, group_id, created_at"
						+ " FROM persisted_job_queue_entries ORDER BY created_at");

		try {
			ResultSet rs = stmt.executeQuery();

			ArrayList<PersistedJobQueueEntry> entryList = new ArrayList<PersistedJobQueueEntry>();

			while (rs.next()) {
				// The generator builds one entry from the current row.
				entryList.add((PersistedJobQueueEntry) jobQueueEntryGenerator.generateObject(rs));
			}

			// An empty table gives an empty array, not null.
			return entryList.toArray(new PersistedJobQueueEntry[entryList.size()]);

		} catch (SQLException e) {
			String message =
					MessageUtil.formatMsg(
							"SQL error while retrieving the {0} objects from the table {1}.",
							new Object[] { objDesc, "persisted_job_queue_entries", });
			// Any SQL failure is reported as ResourceUnavailableException, naming the object type
			// and the table.
			throw new ResourceUnavailableException(message, e);
		} finally {
			// Runs whether the query succeeded or threw, so the statement is always released.
			closeConnection(stmt);
		}
	}

	public void save(PersistedJobQueueEntry[] jobQueueEntry) throws ResourceUnavailableException, DataException {
		// Saves all entries over a single Connection
		AbstractDatabaseManager.WrappedConnection connection = null;

		try {
			// One connection serves the whole loop, so N entries cost one connection rather than
			// N.
			connection = getConnection();

			for (int i = 0; i < jobQueueEntry.length; i++) {
				super.save(connection, jobQueueEntry[i]);
			}
		} catch (SQLException e) {
			throw new ResourceUnavailableException("Error saving PersistedJobQueueEntry. ", e);
		} finally {
			// Only the connection is passed, because no statement or result set is held at this
			// level.
			closeEm(connection, null, null);
		}
	}

	/**
	 * Wraps the entry in a one-element array so single and batch saves share one code path.
	 */
	public void save(PersistedJobQueueEntry entry) throws ResourceUnavailableException, DataException {
		PersistedJobQueueEntry[] entries = new PersistedJobQueueEntry[1];
		entries[0] = entry;
		this.save(entries);
	}

	/**
	 * Returns the number of rows removed, which is 0 when no row has that job history id.
	 */
	public int delete(long historyID) throws ResourceUnavailableException, DataException {
		Connection connection = null;
		PreparedStatement stmt = null;

		try {
			connection = this.getConnectionOrFail();
			stmt = connection.prepareStatement("delete from persisted_job_queue_entries where job_history_id = ?");
			stmt.setLong(1, historyID);

			return stmt.executeUpdate();
		} catch (SQLException e) {
			throw new ResourceUnavailableException("Unable to purge records for event ID " + historyID, e);
		} finally {
			closeEm(connection, stmt, null);
		}
	}

	/**
	 * Prepares the delete once and rebinds it for each id; for example, ids [5, 9] where only 5
	 * exists give deleted = 1.
	 */
	public int delete(ArrayList<Long> queueEntries) throws ResourceUnavailableException, DataException {
		Connection connection = null;
		PreparedStatement stmt = null;
		Long historyID = 0L;
		int deleted = 0;

		try {
			connection = this.getConnectionOrFail();
			stmt = connection.prepareStatement("delete from persisted_job_queue_entries where job_history_id = ?");

			Iterator<Long> it = queueEntries.iterator();

			while (it.hasNext()) {
				historyID = it.next();
				stmt.setLong(1, historyID);
				deleted += stmt.executeUpdate();
			}
		} catch (SQLException e) {
			// historyID is the last id taken from the list, or 0 if the error came before the loop
			// started.
			throw new ResourceUnavailableException("Unable to purge records for event ID " + historyID, e);
		} finally {
			closeEm(connection, stmt, null);
		}

		return deleted;
	}

	private class PersistedJobQueueEntryGenerator extends AbstractBusObjGenerator {

		public PersistedJobQueueEntryGenerator() {
			// The 4 is the number of column positions that getDataFromRS handles.
			super(4, objDesc);
		}

		protected Object constructObject() {
			return new PersistedJobQueueEntry();
		}

		/**
		 * Positions 1 to 4 map to job_history_id, action, group_id and created_at; any other
		 * position throws IllegalArgumentException.
		 */
		protected void getDataFromRS(ResultSet rs, Object dmObj, int position) throws SQLException,
				ResourceUnavailableException {
			PersistedJobQueueEntry entry = (PersistedJobQueueEntry) dmObj;

			switch (position) {
			case 1:
				entry.setJobHistoryOID(rs.getLong("job_history_id"));
				break;

			case 2:
				entry.setAction_asInt(rs.getInt("action"));
				break;

			case 3:
				entry.setGroupID(rs.getInt("group_id"));
				break;

			case 4:
				entry.setCreatedAt(rs.getTimestamp("created_at"));
				break;

			default:
				throw new IllegalArgumentException("Pass number argument exceeds maximum.");
			}
		}
	}

}

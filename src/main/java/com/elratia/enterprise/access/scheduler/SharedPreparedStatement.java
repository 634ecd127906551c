/*
 * Wraps a PreparedStatement as a shared resource that can be set, read and closed. Closing tears
 * down the statement together with its connection and its current result set, then clears the
 * reference so a second close does nothing.
 */
package com.elratia.enterprise.access.scheduler;

import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.enterprise.core.scheduler.SharedResource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SharedPreparedStatement implements SharedResource {

	// default constructor
	public SharedPreparedStatement() {
	}

	private PreparedStatement stmt;

	public SharedPreparedStatement(PreparedStatement stmt) {
		this.stmt = stmt;
	}

	public PreparedStatement getResource() {
		return stmt;
	}

	public void setResource(PreparedStatement stmt) {
		this.stmt = stmt;
	}

	public void close() {
		if (stmt != null) {
			Connection con = null;
			// The connection and result set are looked up while the statement is still open; a
			// failed lookup leaves them null instead of stopping the close.
			try {
				con = stmt.getConnection();
			}
			catch (SQLException ignore) {
			}

			ResultSet rs = null;
			try {
				rs = stmt.getResultSet();
			}
			catch (SQLException ignore) {
			}

			AbstractDatabaseManager.closeEm(con, stmt, rs);
			stmt = null;
		}
	}

}

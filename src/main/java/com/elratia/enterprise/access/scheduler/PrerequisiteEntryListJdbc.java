/*
 * Provides a forward-only cursor over PrerequisiteEntry objects built from the rows of one
 * prepared statement. The constructor records the statement, the generator and the statement's
 * connection. Package code then calls runQuery, and next() and getEntry() walk the rows, with the
 * generator building one entry per row. closeRS() releases only the current result set, so the
 * statement can be run again. close() releases the result set, the statement and the connection
 * together.
 */
package com.elratia.enterprise.access.scheduler;

import com.elratia.common.access.BusinessObjectGenerator;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.scheduler.PrerequisiteEntry;
import com.elratia.enterprise.core.scheduler.PrerequisiteEntryList;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * The <code>PrerequisiteEntryListJdbc</code> provides a cursor
 * into a list of prerequisites. It is used to iterate over a set
 * of prerequisites.
 *
 */

public class PrerequisiteEntryListJdbc
	implements
		PrerequisiteEntryList
{
	private static final Logger logger= Logger.getLogger(PrerequisiteEntryListJdbc.class);

	private Connection con;
	private PreparedStatement prereqStmt;
	private ResultSet          rs;
	/**
	 * Used by getEntry() to build the entry for the row under the cursor.
	 */
	BusinessObjectGenerator busObjGenerator;

	PrerequisiteEntryListJdbc(PreparedStatement prereqStmt, BusinessObjectGenerator busObjGenerator)
			throws ResourceUnavailableException
	{
		super();

		ValidationHelper.checkForNull("Prerequisite Prepared Statement",  prereqStmt);
		ValidationHelper.checkForNull("Business Object Generator",  busObjGenerator);

		this.prereqStmt = prereqStmt;
		this.busObjGenerator = busObjGenerator;
		// If the connection cannot be obtained, the statement is closed before the exception
		// leaves the constructor, so a failed construction keeps no statement open.
		this.con = extractConnectionFromStmt();
	}

	public boolean next() throws ResourceUnavailableException
	{
		try
		{
			// rs is null until runQuery has been called.
			return rs.next();
		}
		catch (SQLException e)
		{
			String s = "SQL error while positioning to the next item in the list.";
			logger.debug(s, e);

			// A positioning failure closes the whole list before the exception is thrown.
			close();
			throw new ResourceUnavailableException(s, e);
		}
	}

	/**
	 * getEntry()
	 */

	public PrerequisiteEntry getEntry() throws ResourceUnavailableException
	{
		PrerequisiteEntry prereqEntry;
		try
		{
			prereqEntry = (PrerequisiteEntry)this.busObjGenerator.generateObject(rs);
		}
		catch(BadDataException e)
		{
			// A row with data problems still yields the entry carried by the exception instead of
			// ending the iteration.
			prereqEntry = (PrerequisiteEntry)e.getLoadedObject();
		}
		catch(java.sql.SQLException e)
		{
			throw new ResourceUnavailableException("SQL error while retrieving a Prerequisite Entry for a job or event.", e);
		}

		return prereqEntry;
	}

	/**
	 * close()
	 */

	public void close()
	{
		if(rs != null)
		{
			// Each resource is closed separately with its SQLException ignored, so one failure
			// does not stop the rest.
			try { rs.close(); }catch(SQLException e){}
		}
		if(prereqStmt != null)
		{
			try { prereqStmt.close(); }catch(SQLException e){}
		}
		if (con != null)
		{
			try { con.close(); } catch(SQLException e){}
		}
	}

	/**
	 * getPrereqStmt()
	 */

	PreparedStatement getPrereqStmt()
	{
		return this.prereqStmt;
	}

	/**
	 * getConnection()
	 */

	Connection getConnection()
	{
		return this.con;
	}

	/**
	 * runQuery()
	 */
	void runQuery(PreparedStatement statement) throws SQLException
	{
		// Does not close an earlier result set; callers that run several queries can call
		// closeRS() between them.
		this.rs = statement.executeQuery();
	}

	/**
	 * closeRS()
	 */
	void closeRS()
	{
		// Any Throwable from the close is ignored. rs keeps its reference, so a later close()
		// calls close on it again, which JDBC treats as a no-op for a closed result set.
		if (this.rs != null)
		{
			try
			{
				rs.close();
			}
			catch(Throwable any)
			{
			}
		}
	}

	// Private Methods

	/**
	 * extractConnectionFromStmt()
	 */

	private Connection extractConnectionFromStmt() throws ResourceUnavailableException
	{
		try
		{
			return this.prereqStmt.getConnection();
		}
		catch(SQLException e)
		{
			// If we fail at this point then we need to throw an exception and release any
			// resources we have been granted thus far.
			// Return the JDBC Statement then throw the ResourceUnavailableException

			logger.debug("Cannot retrieve Connection from Statement.", e);

			try
			{
				prereqStmt.close();
			}
			catch (SQLException e2)
			{
			    // When the close fails too, that error becomes the cause of the thrown exception
			    // in place of the original.
			    e = e2;
				logger.debug("SQL error while trying to close the Statement.", e2);
			}

			throw new ResourceUnavailableException("SQL error while trying to build the list.", e);
		}
	}
}

/*
 * Presents a result set of prerequisite condition rows as a cursor with typed column getters. It
 * holds a job statement and an event statement. Package code passes one of them to runQuery;
 * next() then advances, and the getters read the conjunction, react_to_status, last_status and
 * prqsts_oid columns from the current row. The connection is taken from the job statement only,
 * and close() releases the result set, both statements and that connection. An SQL failure in
 * next() or in any getter closes everything before it is rethrown as ResourceUnavailableException.
 */
package com.elratia.enterprise.access.scheduler;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.scheduler.PrerequisiteConditionsList;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * The <code>PrerequisiteConditionsListJdbc</code> provides a cursor
 * into a list of prerequisites. It is used to iterate over a set
 * of prerequisites.
 *
 *
 */

public class PrerequisiteConditionsListJdbc
	implements
		PrerequisiteConditionsList
{
	private static final Logger logger= Logger.getLogger(PrerequisiteConditionsListJdbc.class);

	private Connection con;
	private PreparedStatement jobStmt;
	private PreparedStatement eventStmt;
	private ResultSet          rs;

	PrerequisiteConditionsListJdbc(PreparedStatement jobStmt, PreparedStatement eventStmt)
			throws ResourceUnavailableException
	{
		super();

		ValidationHelper.checkForNull("Job Prepared Statement",  jobStmt);
		ValidationHelper.checkForNull("Event Prepared Statement",  eventStmt);

		this.jobStmt = jobStmt;
		this.eventStmt = eventStmt;
		// Only jobStmt is asked for its connection; if that fails, only jobStmt is closed before
		// the exception propagates, and eventStmt is left to the caller.
		this.con = extractConnectionFromStmt();
	}

	public boolean next() throws ResourceUnavailableException
	{
		try
		{
			// rs is null until runQuery has run, so runQuery must come first.
			return rs.next();
		}
		catch (SQLException e)
		{
			String s = "SQL error while positioning to the next item in the list.";
			logger.debug(s, e);

			close();
			throw new ResourceUnavailableException(s, e);
		}
	}


	public PrereqConjunction getConjunction() throws ResourceUnavailableException
	{
		try
		{
			// The column value goes through Convert.trimR before
			// PrereqConjunction.persistanceCodeToEnum maps it to an enum value.
			return PrereqConjunction.persistanceCodeToEnum(Convert.trimR(rs.getString("conjunction")));
		} catch (SQLException e)
		{
			// Every getter follows this pattern: it closes the list, then throws with an empty
			// message and keeps the SQLException as the cause.
			close();
			throw new ResourceUnavailableException("", e);
		}
	}


	public String getReactToStatus() throws ResourceUnavailableException
	{
		try
		{
			return rs.getString("react_to_status");
		} catch (SQLException e)
		{
			close();
			throw new ResourceUnavailableException("", e);
		}
	}


	public String getLastStatus() throws ResourceUnavailableException
	{
		try
		{
			return rs.getString("last_status");
		} catch (SQLException e)
		{
			close();
			throw new ResourceUnavailableException("", e);
		}
	}


	public int getOid() throws ResourceUnavailableException
	{
		try
		{
			// For an SQL NULL in prqsts_oid, JDBC getInt returns 0, so a result of 0 cannot be
			// told apart from a missing id.
			return rs.getInt("prqsts_oid");
		} catch (SQLException e)
		{
			close();
			throw new ResourceUnavailableException("", e);
		}
	}

	/**
	 * close()
	 */

	public void close()
	{
		// The result set is closed first, then both statements, then the connection; each
		// SQLException is swallowed so that the later closes still happen.
		if(rs != null)
		{
			try { rs.close(); }catch(SQLException e){}
		}
		if(jobStmt != null)
		{
			try { jobStmt.close(); }catch(SQLException e){}
		}
		if(eventStmt != null)
		{
			try { eventStmt.close(); }catch(SQLException e){}
		}
		if (con != null)
		{
			try { con.close(); } catch(SQLException e){}
		}
	}

	/**
	 * getEventStmt()
	 */

	PreparedStatement getEventStmt()
	{
		return this.eventStmt;
	}

	/**
	 * getJobStmt()
	 */
	PreparedStatement getJobStmt()
	{
		return this.jobStmt;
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
		// Replaces rs without closing any earlier result set. Under JDBC, executing the same
		// statement again closes its previous result set, and close() closes both statements in
		// any case.
		this.rs = statement.executeQuery();
	}

	// Private Methods

	/**
	 * extractConnectionFromStmt()
	 */

	private Connection extractConnectionFromStmt() throws ResourceUnavailableException
	{
		try
		{
			return this.jobStmt.getConnection();
		}
		catch(SQLException e)
		{
			// If we fail at this point then we need to throw an exception and release any
			// resources we have been granted thus far.
			// Return the JDBC Statement then throw the ResourceUnavailableException

			logger.debug("Cannot retrieve Connection from Statement.", e);

			try
			{
				jobStmt.close();
			}
			catch (SQLException e2)
			{
			    // If the close also fails, its error replaces the original and becomes the cause
			    // of the thrown exception.
			    e = e2;
				logger.debug("SQL error while trying to close the Statement.", e2);
			}

			throw new ResourceUnavailableException("SQL error while trying to build the list.", e);
		}
	}
}

/*
 * Gathers the input for one prerequisite marking step: the entries, system, prerequisite object
 * OID, event type and status. It also holds the four prepared statements that package code uses to
 * apply that step. Callers fill in the values through the setters, and package code reads both the
 * values and the statements back through the getters. The connection comes from the specific-agent
 * update statement. close() closes every statement first and that connection last.
 */
package com.elratia.enterprise.access.scheduler;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.busobj.PrereqEventType;
import com.elratia.enterprise.core.scheduler.PrerequisiteEntry;
import com.elratia.enterprise.core.scheduler.PrerequisiteMarkerList;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The <code>PrerequisiteMarkerListJdbc</code> holds the prerequisite entries to be marked
 * together with the JDBC statements used to update, insert and delete their status.
 *
 */

public class PrerequisiteMarkerListJdbc
		implements
		PrerequisiteMarkerList
{

	private static final Logger logger= Logger.getLogger(PrerequisiteMarkerListJdbc.class);

	/**
	 * Null until one of the setPrerequisiteEntries overloads has run.
	 */
	private PrerequisiteEntry[] prerequisiteEntries;
	/**
	 * These values are stored by the setters and returned unchanged; this class does no range or
	 * null checks on them.
	 */
	private int system;
	private int prereqObjectOID;
	private PrereqEventType prereqEventType;
	private String status;

	private Connection con;
	private PreparedStatement updateSpecificAgentPrereqStmt;
	private PreparedStatement updateAnyAgentPrereqStmt;
	private PreparedStatement insertStmt;
	private PreparedStatement deletePrereqStatusStmt;

	PrerequisiteMarkerListJdbc(PreparedStatement updateSpecificAgentPrereqStmt, PreparedStatement updateAnyAgentPrereqStmt,
							   PreparedStatement insertStmt, PreparedStatement deletePrereqStatusStmt) throws ResourceUnavailableException
	{
		super();

		// Only the two update statements are required. insertStmt and deletePrereqStatusStmt may
		// be null, and closeStatement skips null values.
		ValidationHelper.checkForNull("Update Specific Agent Prereq Statement",  updateSpecificAgentPrereqStmt);
		ValidationHelper.checkForNull("Update Any Agent Prereq Statement",  updateAnyAgentPrereqStmt);

		this.updateSpecificAgentPrereqStmt = updateSpecificAgentPrereqStmt;
		this.updateAnyAgentPrereqStmt = updateAnyAgentPrereqStmt;
		this.insertStmt = insertStmt;
		this.deletePrereqStatusStmt = deletePrereqStatusStmt;

		// If the connection cannot be obtained, only the specific-agent update statement is closed
		// before the exception leaves the constructor.
		this.con = extractConnectionFromStmt();
	}

	public PrerequisiteEntry[] getPrerequisiteEntries()
	{
		return prerequisiteEntries;
	}

	public String getStatus()
	{
		return status;
	}

	public int getSystem()
	{
		return system;
	}

	public int getPrereqObjectOID()
	{
		return prereqObjectOID;
	}

	public PrereqEventType getPrereqEventType()
	{
		return prereqEventType;
	}

	public void setPrerequisiteEntries(PrerequisiteEntry[] prerequisiteEntries)
	{
		// Keeps the caller's array as given, with no copy, so later changes to that array show
		// through getPrerequisiteEntries().
		this.prerequisiteEntries = prerequisiteEntries;
	}

	public void setPrerequisiteEntries(List<PrerequisiteEntry> prerequisiteEntryList)
	{
		ValidationHelper.checkForNull("Prereq List",  prerequisiteEntryList);

		// Copies the list into a new array in iteration order; for example, three entries fill
		// indexes 0, 1 and 2, and an empty list gives a zero-length array.
		this.prerequisiteEntries = new PrerequisiteEntry[prerequisiteEntryList.size()];
		int index = 0;
		for (PrerequisiteEntry nextPrereqEntry : prerequisiteEntryList)
		{
			prerequisiteEntries[index++] = nextPrereqEntry;
		}
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public void setSystem(int system)
	{
		this.system = system;
	}

	public void setPrereqObjectOID(int prereqObjectOID)
	{
		this.prereqObjectOID = prereqObjectOID;
	}

	public void setPrereqEventType(PrereqEventType prereqEventType)
	{
		this.prereqEventType = prereqEventType;
	}

	public void close()
	{
		// Each helper ignores null and swallows SQLException, so a failure on one statement still
		// lets the others and the connection be closed.
		closeStatement(updateSpecificAgentPrereqStmt);
		closeStatement(updateAnyAgentPrereqStmt);
		closeStatement(insertStmt);
		closeStatement(deletePrereqStatusStmt);
		closeConnection(con);
	}

	private void closeStatement(Statement stmt)
	{
		if (stmt != null)
		{
			try { stmt.close(); } catch (SQLException e) { /* don't care */  }
		}
	}

	private void closeConnection(Connection c)
	{
		if (c != null)
		{
			try { c.close(); } catch (SQLException e) { /* don't care */  }
		}
	}

	// Package-private methods.

	PreparedStatement getUpdateSpecificAgentPrereqStmt()
	{
		// The statements are handed out as held. close() still closes them, so callers must not
		// use them after close().
		return updateSpecificAgentPrereqStmt;
	}

	PreparedStatement getUpdateAnyAgentPrereqStmt()
	{
		return updateAnyAgentPrereqStmt;
	}

	PreparedStatement getInsertStmt()
	{
		return insertStmt;
	}

	PreparedStatement getDeletePrereqStatusStmt()
	{
		return deletePrereqStatusStmt;
	}

	// Private Methods

	/**
	 * extractConnectionFromStmt()
	 */
	private Connection extractConnectionFromStmt() throws ResourceUnavailableException
	{
		try
		{
			return this.updateSpecificAgentPrereqStmt.getConnection();
		}
		catch(SQLException e)
		{
			// If we fail at this point then we need to throw an exception and release any
			// resources we have been granted thus far.
			// Return the JDBC Statement then throw the ResourceUnavailableException

			logger.debug("Cannot retrieve Connection from Statement.", e);

			try
			{
				updateSpecificAgentPrereqStmt.close();
			}
			catch (SQLException e2)
			{
			    // A failed close replaces the original error as the cause of the thrown exception.
			    e = e2;
				logger.debug("SQL error while trying to close the Statement.", e2);
			}

			throw new ResourceUnavailableException("SQL error while trying to build the list.", e);
		}
	}

}

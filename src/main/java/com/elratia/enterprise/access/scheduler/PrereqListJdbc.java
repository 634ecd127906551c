/*
 * Wraps one prepared statement and its result set as a forward-only cursor over Prereq objects.
 * The constructor keeps the statement, the object generator and the statement's own connection.
 * Package code then calls runQuery to open a result set, and next() and getPrereq() step through
 * its rows. runQuery must run before next() or getPrereq(), because listRS starts out null. Once
 * built, the list owns the result set, the statement and the connection, and close() releases all
 * three.
 */
package com.elratia.enterprise.access.scheduler;

import com.elratia.common.access.BusinessObjectGenerator;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.scheduler.Prereq;
import com.elratia.enterprise.core.scheduler.PrereqList;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * The <code>PrereqListJdbc</code> class implements the PrereqList interface, and provides
 * access to Prereq objects for a Job over a JDBC DataBase.
 *
 */

public class PrereqListJdbc
	implements
		PrereqList
{
	private static final Logger logger= Logger.getLogger(PrereqListJdbc.class);

	private Connection con;
	private PreparedStatement listStmt;
	private ResultSet          listRS;
	/**
	 * Used by getPrereq() to turn the row under the cursor into a Prereq.
	 */
	BusinessObjectGenerator busObjGenerator;

	PrereqListJdbc(PreparedStatement listStmt, BusinessObjectGenerator busObjGenerator) throws ResourceUnavailableException
	{
		super();
		ValidationHelper.checkForNull("Prereq Prepared Statement",  listStmt);
		ValidationHelper.checkForNull("Business Object Generator",  busObjGenerator);

		this.listStmt = listStmt;
		this.busObjGenerator = busObjGenerator;
		// The connection is taken from the statement itself so that close() can release it as
		// well; if this fails, the statement is closed before the exception leaves the
		// constructor.
		this.con = extractConnectionFromStmt();
	}

	/**
	 * next()
	 */

	public boolean next() throws ResourceUnavailableException
	{
		try
		{
			return listRS.next();
		}
		catch(SQLException e)
		{
			String s = "SQL error while positioning to the next item in the list.";
			logger.debug(s, e);

			// A positioning failure closes the whole list, so the caller does not also need to
			// call close() after this exception.
			close();
			throw new ResourceUnavailableException(s, e);
		}
	}

	/**
	 * getPrereq()
	 */

	public Prereq getPrereq() throws ResourceUnavailableException
	{
		Prereq prereq;
		try
		{
			prereq = (Prereq)this.busObjGenerator.generateObject(listRS);
		}
		catch(BadDataException e)
		{
			// A row that loaded with data problems is still returned, using the object carried by
			// the exception, rather than stopping the iteration.
			prereq = (Prereq)e.getLoadedObject();
		}
		catch(java.sql.SQLException e)
		{
			throw new ResourceUnavailableException("SQL error while retrieving a Prerequisite for a job or event.", e);
		}

		return prereq;
	}

	/**
	 * close()
	 */

	public void close()
	{
		// Each close is tried on its own and its SQLException is ignored, so a failing result set
		// close still lets the statement and connection be closed.
		if(listRS != null)
		{
			try { listRS.close(); }catch(SQLException e){}
		}
		if(listStmt != null)
		{
			try { listStmt.close(); }catch(SQLException e){}
		}
		if(con != null)
		{
			try { con.close(); }catch(SQLException e){}
		}
	}

	/**
	 * getStmt()
	 */

	PreparedStatement getStmt()
	{
		return this.listStmt;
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
		// Closing the earlier result set first lets the same list be run again with another
		// statement without leaving the old cursor open; any Throwable from that close is ignored.
		if(listRS != null)
		{
			try
			{
				listRS.close();
			}
			catch(Throwable any)
			{
			}
		}

		this.listRS = statement.executeQuery();
	}

	// Private Methods

	/**
	 * extractConnectionFromStmt()
	 */

	private Connection extractConnectionFromStmt() throws ResourceUnavailableException
	{
		try
		{
			return this.listStmt.getConnection();
		}
		catch(SQLException e)
		{
			// If we fail at this point then we need to throw an exception and release any
			// resources we have been granted thus far.
			// Return the JDBC Statement then throw the ResourceUnavailableException

			logger.debug("Cannot retrieve Connection from Statement.", e);

			try
			{
				listStmt.close();
			}
			catch (SQLException e2)
			{
			    // If closing the statement also fails, that close error replaces the original one
			    // and becomes the cause of the thrown exception.
			    e = e2;
				logger.debug("SQL error while trying to close the Statement.", e2);
			}

			throw new ResourceUnavailableException("SQL error while trying to build the list.", e);
		}
	}
}

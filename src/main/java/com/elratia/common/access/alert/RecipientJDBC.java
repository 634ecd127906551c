/*
 * Reads alert recipients from two tables in a configurable library. One table holds devices, typed
 * '1', and the other holds distributions, typed '2'. A single lookup tries devices first and falls
 * back to distributions. The list query wraps a UNION ALL of both tables, applies the DataFilter
 * via SQLWhereClause to the outer select, runs a count and then the main query, and returns a data
 * set sized by the count. RecipientGenerator turns each row into a Recipient by reading the name,
 * description and type aliases shared by every query.
 */
package com.elratia.common.access.alert;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.access.ResultSetDataSet;
import com.elratia.common.access.SQLWhereClause;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.alert.Recipient;
import com.elratia.common.core.alert.RecipientDM;
import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class RecipientJDBC extends AbstractDatabaseManager implements RecipientDM
{
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(RecipientJDBC.class.getName());
	private static final Logger logger = Logger.getLogger(RecipientJDBC.class);

	/**
	 * Schema or library qualifier concatenated in front of every table name in the SQL below.
	 */
	protected String libraryName;

	// name, type, description
	private static final SortField[] SORT_FIELDS =
	{ new GenericSortField(Proxy.SORT_NAME, SortField.ASCENDING), new GenericSortField(52, SortField.ASCENDING), new GenericSortField(Proxy.SORT_DESCRIPTION, SortField.ASCENDING) };

	// Constructor(s)

	public RecipientJDBC(String grouping, String libraryName, String dbManagerName)
	{
		super(grouping);
		this.setName(dbManagerName);
		this.libraryName = libraryName;
	}

	public DataSet getDataSet(UserIdentity uIdentity, DataFilter dataFilter, SortField sortField) throws DataSetException, ResourceUnavailableException
	{
		return getRecipientList(dataFilter, sortField);
	}

	@Override
	public Recipient getRecipient(String name) throws NoDataException, ResourceUnavailableException
	{
		// Exactly one row is consumed: next() positions the cursor so the generator can read the
		// current row.
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet results = null;

		try
		{
			conn = getConnection();
			// assume the recipient is a 'device' first by running the fol query...
			stmt = conn.prepareStatement("select ditopg as name, didesc as description, '1' as type from " + libraryName + ".rbadi where ditopg=?");
			stmt.setString(1, name);
			results = stmt.executeQuery();
			// if there aren't any rows found, run the appropriate query for a distro
			if (!results.next())
			{
				// The first statement and result set are closed before being replaced, because
				// only the last pair reaches closeEm.
				results.close();
				stmt.close();
				// slightly different sql statement to retrieve the distro information
				stmt = conn.prepareStatement("select blbrnm as name, blbrds as description, '2' as type from " + libraryName + ".rbabl where blbrnm=?");
				stmt.setString(1, name);
				results = stmt.executeQuery();
				// if we didn't find any distros, then we bail and just act like we didn't find a recipient to retrieve
				if (!results.next())
				{
					throw new NoDataException(rbh.getMsg("invalid_alert_device", name));
				}
			}
			RecipientGenerator busObjGen = new RecipientGenerator();

			return (Recipient)busObjGen.generateObject(results);

		}
		catch (NoDataException e)
		{
			// Rethrown separately so a missing recipient is not turned into
			// ResourceUnavailableException by the general catch.
			throw e;
		}
		catch (Exception e)
		{
			throw new ResourceUnavailableException("Unable to load Recipient " + name, e);
		}
		finally
		{
			closeEm(conn, stmt, results);
		}
	}

	@Override
	public DataSet getRecipientList(DataFilter dFilter, SortField sField) throws ResourceUnavailableException
	{
		String propertiesSQL = "SELECT DITOPG AS NAME, DIDESC AS DESCRIPTION, '1' AS TYPE FROM " + libraryName + ".RBADI";
		String distributionSQL = "SELECT BLBRNM AS NAME, BLBRDS AS DESCRIPTION, '2' AS TYPE FROM " + libraryName + ".RBABL";
		// Filtering happens on the outer select over this union, so filter field names must use
		// the aliases name, description and type.
		String tableSQL = propertiesSQL + " UNION ALL " + distributionSQL;

		Connection conn = null;
		try
		{
			conn = getConnection();
			// Compose where clause
			String whereClause = "";
			if (dFilter != null && !dFilter.isEmpty())
				whereClause = " where " + SQLWhereClause.getSQL(dFilter, true) + " ";

			String countString = "select count (*) from (" + tableSQL + ") as joinqry " + whereClause;

			logger.trace("Count String: " + countString);

			PreparedStatement countStmt = conn.prepareStatement(countString);

			// The count and the query each hold their own placeholders, so the same filter is
			// bound to both, starting at index 1.
			if (whereClause.length() > 0)
				SQLWhereClause.prepareSQLWhereClause(countStmt, 1, dFilter);

			String orderSQL = getRecipientSortSQL(sField);
			String queryString = "select * from (" + tableSQL + ") as joinqry " + whereClause + orderSQL;

			logger.trace("Query String: " + queryString);

			PreparedStatement queryStmt = conn.prepareStatement(queryString, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			if (whereClause.length() > 0)
				SQLWhereClause.prepareSQLWhereClause(queryStmt, 1, dFilter);

			// Stays -1 if the count query returns no row.
			int dataSize = -1;

			ResultSet rs = countStmt.executeQuery();

			if (rs.next())
				dataSize = rs.getInt(1);

			return ResultSetDataSet.createDataSet(queryStmt.executeQuery(), new RecipientGenerator(), dataSize);
		}
		catch (Exception e)
		{
			// The connection is closed here only on failure; on success it remains open while the
			// returned data set reads from the query result set.
			closeEm(conn, null, null);
			throw new ResourceUnavailableException("Recipient list query failed.", e);

		}
	}

	@Override
	public Proxy[] getPage2WayDevicesAsProxies()
	{
		// Joins each device to vendor and protocol rows. The WHERE keeps rows with protocol 1 and
		// a non-empty vmihst, or protocol 0 with phtwwy equal to 2.
		String vmJoin = " left join " + libraryName + ".rbavm" + " on DIVEND = vmvend left join " + libraryName + ".rbaph on vmptnm = PHPTNM ";
		String where = "WHERE (phprot = 1 AND vmihst <> '') OR (phprot = 0 AND phtwwy = 2)";
		String propertiesSQL = "select distinct DITOPG AS NAME, DIDESC AS DESCRIPTION, '1' AS TYPE from " + libraryName + ".rbadi" + vmJoin + where;
		// Distributions qualify through their member devices, and distinct collapses a
		// distribution that has several matching members into one row.
		String distributionSQL = "SELECT distinct BLBRNM AS NAME, BLBRDS AS DESCRIPTION, '2' AS TYPE FROM " + libraryName + ".RBABL" +
				" left join " + libraryName + ".rbabj on blbrnm = bjbrnm" +
				" left join " + libraryName + ".rbadi on bjtopg = ditopg" +
				vmJoin + where;
		// The trailing ORDER BY applies to the whole union, not just the distribution part.
		String tableSQL = propertiesSQL + " UNION ALL " + distributionSQL + " ORDER BY NAME";

		PreparedStatement queryStmt = null;

		try
		{
			queryStmt = this.getDefaultPreparedStmt(tableSQL);

			return (Proxy[])new RecipientGenerator().generateObjectArray(queryStmt.executeQuery());
		}
		catch (Exception exc)
		{
			// Any failure is logged at debug level only, and the method then returns null instead
			// of throwing.
			logger.debug("Error loading list of 2-way devices.", exc);
		}
		finally
		{
			if (queryStmt != null)
				closeConnection(queryStmt);
		}

		return null;
	}

	@Override
	public SortField[] getSortFields()
	{
		return SORT_FIELDS;
	}

	/**
	 * A null sort gives "order by name". Description and type sorts add name as a tiebreaker:
	 * descending on 52 gives "order by type desc , name ". Unknown field codes throw
	 * IllegalArgumentException.
	 */
	private String getRecipientSortSQL(SortField sField)
	{
		String orderSQL = "order by name";

		if (sField == null)
			return orderSQL;

		String direction = "";

		if (sField.getDirection() == SortField.DESCENDING)
			direction = "desc ";

		switch (sField.getField())
		{
		case Proxy.SORT_NAME:
			orderSQL = "order by name " + direction;
			break;
		case Proxy.SORT_DESCRIPTION:
			orderSQL = "order by description " + direction + ", name ";
			break;
		case 52:
			orderSQL = "order by type " + direction + ", name ";
			break;
		default:
			throw new IllegalArgumentException("Invalid Sort Order: " + sField.getField());
		}

		return orderSQL;
	}

	/**
	 * Declares three passes; each pass number from 1 to 3 fills one Recipient property from the
	 * current row, and any other pass number throws IllegalArgumentException.
	 */
	class RecipientGenerator extends AbstractBusObjGenerator
	{
		RecipientGenerator()
		{
			super(3, Recipient.class.getName());
		}

		@Override
		protected Object constructObject()
		{
			return new Recipient();
		}

		@Override
		protected void getDataFromRS(ResultSet results, Object newObject, int passNumber) throws SQLException
		{
			Recipient r = (Recipient)newObject;

			switch (passNumber)
			{
			case 1:
				r.setName(results.getString("name"));
				break;

			case 2:
				r.setDescription(results.getString("description"));
				break;

			case 3:
				r.setType(results.getInt("type"));
				break;

			default:
				throw new IllegalArgumentException("Pass #" + passNumber + " exceeds maximum.");

			}
		}
	}
}

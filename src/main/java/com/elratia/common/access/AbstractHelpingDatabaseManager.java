/*
 * Gives database managers get, save, delete, search and data set operations that hand each
 * business object to a shared SQLManagerHelper along with the configured library name. Each
 * operation has an overload without a connection that passes null. When the connection is null the
 * method takes one from getConnection and closes it in finally, while a caller-supplied connection
 * is used as is and left open. save chooses insert or update by counting matching rows first.
 * SQLExceptions from the helper are wrapped in ResourceUnavailableException, except in the data
 * set methods, which rethrow them.
 */
package com.elratia.common.access;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.TooManyUpdatedException;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.SortField;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public abstract class AbstractHelpingDatabaseManager extends
		AbstractDatabaseManager {

	protected SQLManagerHelper sqlHelper;
	protected String library;

	public AbstractHelpingDatabaseManager(String name, String lib,
			SQLManagerHelper helper) {
		super(name);
		this.library = lib;

		sqlHelper = helper;
	}

	/**
	 * Returns the library followed by a dot, for example "LIB" gives "LIB.", and an empty string
	 * when no library is set so names stay unqualified.
	 */
	protected String qualifyLibrary() {
		if (library == null || library.length() == 0) {
			return "";
		} else {
			return library + ".";
		}
	}

	protected int delete(Object businessObject) throws ResourceUnavailableException,
			DataException {
		return delete(null, businessObject);
	}

	protected int delete(Connection con, Object businessObject)
			throws ResourceUnavailableException, DataException {
		if (businessObject == null) {
			throw new NullPointerException("The business object passed in is null.");
		}

		Connection conn = null;

		try {
			if (con == null) {
				conn = this.getConnection();
			} else {
				conn = con;
			}

			// A null from getConnection surfaces as NullPointerException, which is not wrapped
			// since only SQLException is caught; the finally block still runs.
			if (conn == null) {
				throw new NullPointerException("Unable to get a connection.");
			}

			return sqlHelper.deleteObject(conn, businessObject, library);
		}
		catch (SQLException e) {
			throw new ResourceUnavailableException("Unable to delete the record from the database.", e);
		}
		finally {
			// Only a connection this method opened is closed; a caller's connection stays open for
			// the caller to reuse or close.
			if (con == null) {
				closeEm(conn, null, null);
			}
		}
	}

	protected Object get(Object searchParams)
			throws ResourceUnavailableException, DataException {
		return get(null, searchParams);
	}

	protected Object get(Connection con, Object searchParams)
			throws ResourceUnavailableException, DataException {
		if (searchParams == null) {
			throw new NullPointerException(
					"The business object passed in is null.");
		}

		Connection conn = null;

		try {
			if (con == null) {
				conn = this.getConnection();
			} else {
				conn = con;
			}

			if (conn == null) {
				throw new NullPointerException("Unable to get a connection.");
			}

			return sqlHelper.fetchAndFill(conn, searchParams, library);
		} catch (SQLException e) {
			throw new ResourceUnavailableException(
					"Unable to retrieve the requested object.", e);
		} finally {
			if (con == null) {
				closeEm(conn, null, null);
			}
		}
	}

	protected void insert(Connection con, Object data) throws SQLException,
			DataException {
		sqlHelper.insertObject(data, library, con, false);
	}

	protected Object save(Object data) throws ResourceUnavailableException,
			DataException {
		return save(null, data);
	}

	protected Object save(Connection con, Object data)
			throws ResourceUnavailableException, DataException {
		Connection conn = null;
		// Tracks the step in progress so the wrapped error message names it, such as "Unable to
		// insert the record.".
		String saveMethod = "save";

		try {
			if (con == null) {
				conn = this.getConnection();
			} else {
				conn = con;
			}

			if (conn == null) {
				throw new NullPointerException("Unable to get a connection.");
			}

			// The number of matching rows decides the action: 0 inserts, 1 updates, and 2 or more
			// are refused with TooManyUpdatedException; a negative count does none of these and
			// returns data unchanged.
			int count = sqlHelper.countObject(conn, data, library);

			if (count == 0) {
				saveMethod = "insert";
				insert(conn, data);
			}

			if (count == 1) {
				saveMethod = "update";
				update(conn, data);
			}

			if (count >= 2) {
				throw new TooManyUpdatedException(
						"Cannot save the object because there are already "
								+ count + " matching records present.");
			}

			return data;
		} catch (SQLException e) {
			throw new ResourceUnavailableException("Unable to " + saveMethod
					+ " the record.", e);
		} finally {
			if (con == null) {
				closeEm(conn, null, null);
			}
		}
	}

	protected Object[] search(Object o, Map<String, ?> prps)
			throws ResourceUnavailableException, DataException {
		return search(null, o, prps);
	}

	protected Object[] search(Object o, Properties criteria)
			throws ResourceUnavailableException, DataException {
		return search(null, o, criteria);
	}

	protected Object[] search(Connection con, Object data, Properties criteria)
			throws ResourceUnavailableException, DataException {
		HashMap<String,Serializable> map = new HashMap<String,Serializable>();
		// Every key and value must be a String or the casts throw ClassCastException; Properties
		// holding only string entries pass through unchanged.
		for (Map.Entry entry : criteria.entrySet()) {
			map.put((String)entry.getKey(), (String)entry.getValue());
		}
		return search(con, data, map);
	}

	protected Object[] search(Connection con, Object o,
			Map<String, ?> prps) throws ResourceUnavailableException, DataException {
		Object[] objs = null;

		if (o == null) {
			throw new NullPointerException(
					"The business object passed in is null.");
		}

		Connection conn = null;

		try {
			if (con == null) {
				conn = this.getConnection();

				if ((conn == null)) {
					throw new NullPointerException(
							"Unable to get a connection.");
				}
			} else {
				conn = con;
			}

			HashMap<String,Serializable> searchMap = new HashMap<String,Serializable>();
			// Copying into a HashMap of Serializable values gives the helper the type it takes; a
			// value that is not Serializable fails here with ClassCastException, and a null prps
			// throws NullPointerException.
			for (Map.Entry<String, ?> entry : prps.entrySet()) {
				searchMap.put(entry.getKey(), (Serializable) entry.getValue());
			}
			objs = sqlHelper.search(conn, o, searchMap, library);
		}
		catch (SQLException e) {
			throw new ResourceUnavailableException(
					"Unable to retrieve the requested objects.", e);
		}
		finally {
			if (con == null) {
				closeEm(conn, null, null);
			}
		}

		return objs;
	}

	protected void update(Connection con, Object data) throws SQLException,
			DataException {
		sqlHelper.updateObject(con, data, library);
	}

	protected DataSet getDataSet(Object locateMe, DataFilter filter,
			SortField sortField) throws SQLException, DataSetException {
		// Non-reloadable with batch size -1 is passed through to the helper; the reloadable
		// variant differs only in the flag.
		return getDataSet(locateMe, filter, sortField, false, -1);
	}

	protected DataSet getReloadableDataSet(Object locateMe, DataFilter filter,
			SortField sortField) throws SQLException, DataSetException {
		return getDataSet(locateMe, filter, sortField, true, -1);
	}

	protected DataSet getDataSet(Object locateMe, DataFilter filter,
			SortField sortField, boolean reloadable, int batchSize)
			throws SQLException, DataSetException {
		return getDataSet(null, locateMe, filter, sortField, reloadable,
				batchSize);
	}

	protected DataSet getDataSet(Connection con, Object locateMe,
			DataFilter filter, SortField sortField, boolean reloadable,
			int batchSize) throws SQLException, DataSetException {
		DataSet ds = null;

		Connection conn = con;

		try {
			if (conn == null) {
				conn = this.getConnectionOrFail();
			}

			// The data set receives the connection; on success it is not closed here, even when
			// this method opened it.
			ds = sqlHelper.getDataSet(conn, locateMe, filter, sortField,
					library, reloadable, 200, batchSize, true,
					1004);

		} catch (SQLException e) {
			if (con == null) {
				closeEm(conn, null, null);
			}
			
			throw e;
		} catch (DataSetException e) {
			if (con == null) {
				closeEm(conn, null, null);
			}
			
			throw e;
		} catch (Exception e) {
			if (con == null) {
				closeEm(conn, null, null);
			}
			
			throw new DataSetException("Unable to create a DataSet.", e);
		}

		return ds;
	}
}

package com.elratia.common.access;

import com.elratia.common.core.access.BadDataArrayException;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ErrorTable;
import com.elratia.common.core.access.dataset.ArrayDataSet;
import com.elratia.common.core.access.dataset.DataSetWithAttributes;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * A class that implements the <code>DataSet</code> interface. Be patient when
 * using this class - refer to close()below for probable reasons why.
 * 
 */

public class ResultSetDataSet implements DataSetWithAttributes {

	private static final Logger logger = Logger.getLogger(ResultSetDataSet.class);

	public static final String SIZE_BEFORE_TRUNCATION = "SIZE_BEFORE_TRUNCATION";

	/**
	 * Result sets with fewer rows than this are loaded into memory by default; larger ones stay
	 * cursor-backed.
	 */
	public static final int DEFAULT_THRESHOLD = 200;

	protected ResultSet rs;

	protected BusinessObjectGenerator generator;

	private HashMap<String, Object> attributeMap;

	/**
	 * -1 means not known yet; 0 is set as soon as an empty result set is seen.
	 */
	protected int size;

	/**
	 * Constructor.
	 */
	protected ResultSetDataSet(ResultSet rs, BusinessObjectGenerator generator)
			throws DataSetException {
		attributeMap = new HashMap<String, Object>();
		this.rs = rs;
		this.size = -1;
		validateResultSet();

		if (generator == null) {
			throw new NullPointerException(
					"The BusinessObjectGenerator passed in is null.");
		}
		this.generator = generator;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.elratia.common.core.access.DataSet#close()
	 */
	/**
	 * This method should be called when the data set is no longer needed. This
	 * class sets aside a connection in the connection pool so that it can do
	 * its work. If this connection doesn't get released, then some day the
	 * connection pool will run out of connections and this class won't be able
	 * to do any more work. After doing the following, the class won't be able
	 * to do anything.
	 * 
	 * @throws DataSetException
	 *             If the ResultSet or its associated Statement/Connection
	 *             cannot be closed.
	 */
	@Override
	public void close() throws DataSetException {
		// Did someone close this already? If so, we don't have to go any
		// further.
		if (rs == null) {
			return;
		}

		try {
			Statement stmt = rs.getStatement();

			AbstractDatabaseManager.closeEm(stmt.getConnection(), stmt, rs);
		} catch (SQLException sqle) {
			throw new DataSetException("Error when closing the data set.", sqle);
		} finally {
			rs = null;
		}
	}

	/**
	 * Closes the result set and its statement but leaves the connection open for the caller.
	 */
	void partiallyClose() throws DataSetException {
		// Did someone close this already? If so, we don't have to go any
		// further.
		if (rs == null) {
			return;
		}

		try {
			AbstractDatabaseManager.closeEm(null, rs.getStatement(), rs);
		} catch (SQLException sqle) {
			throw new DataSetException("Error when closing the data set.", sqle);
		} finally {
			rs = null;
		}
	}

	/**
	 * This method builds a DataSet given a correctly positioned <code>ResultSet</code>.
	 */
	public static DataSet createDataSet(ResultSet rs,
			BusinessObjectGenerator generator) throws DataSetException {
		return createDataSet(rs, generator, -1, DEFAULT_THRESHOLD);
	}

	public static DataSet createDataSet(ResultSet rs,
			BusinessObjectGenerator generator, int size) throws DataSetException {
		return createDataSet(rs, generator, size, DEFAULT_THRESHOLD);
	}

	public static DataSet createDataSet(ResultSet rs,
			BusinessObjectGenerator generator, int size, int memoryThreshold)
			throws DataSetException {
		// Set to true to keep the cursor-backed data set, or false to copy all rows into memory.
		boolean ignoreThreshold;

		/*
		 * Confirm the size. If the size can be confirmed, it will be
		 * confirmed. The record pointer will be moved to the beginning of the
		 * data set.
		 */
		if (size > -1) {
			try {
				size = confirmOrAdjustSize(size, rs);

				/*
				 * Move the cursor to the "before first" position.
				 */
				rs.beforeFirst();
			} catch (SQLException sqle) {
				// Not a big deal if we get an error here. We can count them later!
				logger.debug("Unable to confirm the size of the result set.", sqle);
			}
		}

		// If no size is known, probe row number threshold: with a threshold of 200, success means
		// at least 200 rows.
		if (memoryThreshold > -1 && size < 0) {
			try {
				/*
				 * This has the result of moving the record pointer to the last
				 * record. It also has the result of determining if the number
				 * of records is at or above the threshold. This the number of
				 * records is less than the threshold, everything will be
				 * retrieved from the database and loaded into an
				 * <code>ArrayDataSet</code>.
				 */
				ignoreThreshold = rs.absolute(memoryThreshold);
				rs.beforeFirst();
			} catch (SQLException sqle) {
				String errorMessage = "Unable to determine the size of the result set.";
				logger.debug(errorMessage, sqle);
				/*
				 * We need to close up shop as much as we can because we can't
				 * let anyone else use it.
				 */
				try {
					Statement stmt = rs.getStatement();
					AbstractDatabaseManager.closeEm(stmt.getConnection(), stmt,
							rs);
				} catch (SQLException shouldntHappen) {
					;
				}
				throw new DataSetException(errorMessage, sqle);
			}
		} else {
			// With a known size the rule is strict: 200 rows against a threshold of 200 is loaded
			// into memory.
			ignoreThreshold = size > memoryThreshold;
		}

		if (memoryThreshold < 0) {
			// Never immediately load the data into memory
			ignoreThreshold = true;
		}

		ResultSetDataSet rsds = new ResultSetDataSet(rs, generator);

		if (size > -1) {
			rsds.setSize(size);
		}

		if (ignoreThreshold) {
			return rsds;
		}

		// The rows are copied into memory here, so the result set, statement and connection can be
		// released at once.
		DataSet arrayDS = ArrayDataSet.createDataSet(rsds);

		try {
			Statement stmt = rs.getStatement();
			AbstractDatabaseManager.closeEm(stmt.getConnection(), stmt, rs);
		} catch (SQLException shouldntHappen) {
			;
		}

		return arrayDS;
	}

	public static DataSet createDataSet(PreparedStatement dataPS,
			PreparedStatement countPS, ResultSet rs,
			BusinessObjectGenerator generator, int size)
			throws DataSetException {
		ReloadableResultSetDataSet rsrds = new ReloadableResultSetDataSet(
				dataPS, countPS, rs, generator);

		if (size > -1) {
			/*
			 * Confirm the size. If the size can be confirmed, it will be
			 * confirmed. The record pointer will be moved to the beginning of the
			 * data set.
			 */
			try {
				size = confirmOrAdjustSize(size, rs);

				/*
				 * Move the cursor to the "before first" position.
				 */
				rs.beforeFirst();
			} catch (SQLException sqle) {
				// Not a big deal if we get an error here. We can count them later!
				logger.debug("Unable to confirm the size of the result set.", sqle);
			}

			rsrds.setSize(size);
		}

		return rsrds;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.elratia.common.core.access.DataSet#get(int, int)
	 */
	/**
	 * Used to retrieve a range of items from the DataSet.
	 * 
	 * @param start
	 *            The position of the first item to be retrieved. The first item
	 *            is identified by number zero. See <code>size()</code>
	 * @param quantity
	 *            The number of items that should be retrieved, starting with the
	 *            item identified by <code>start</code>. See
	 *            <code>size()</code>
	 * @return The objects constructed by the <code>BusinessObjectGenerator</code>.
	 * @throws DataSetException
	 * @throws BadDataArrayException
	 *             Thrown if the objects contain bad data.
	 */
	@Override
	public synchronized Object[] get(int start, int quantity)
			throws DataSetException, BadDataArrayException {
		if (rs == null) {
			throw new DataSetException("This DataSet is closed.");
		}

		if (quantity == 0) {
			return new Object[0];
		}

		/*
		 * If the cursor is in the correct position, we don't have to do any
		 * scrolling. If it's in the position just prior to the beginning row,
		 * we still don't have to scroll, we just advance one row. If it's in
		 * the position just after the last row we need, we just scroll
		 * backwards once. Otherwise, we do an absolute() on the cursor.
		 */
		start++;

		int cursorPosition = -1;
		try {
			cursorPosition = rs.getRow();
		} catch (SQLException sqle) {
			throw new DataSetException(
					"Unable to determine the Result Set's cursor position.",
					sqle);
		}

		// Moving one row forward or back is tried before absolute, as it may be cheaper for some
		// drivers.
		if (start != cursorPosition) {
			if ((start - 1) == cursorPosition) {
				boolean success = false;
				SQLException sqle = null;
				try {
					success = rs.next();
				} catch (SQLException tempE) {
					sqle = tempE;
				}

				if (!success) {
					throw new DataSetException(
							"Unable to advance the Result Set cursor to row "
									+ start, sqle);
				}
			} else if ((start + 1) == cursorPosition) {
				boolean success = false;
				SQLException sqle = null;
				try {
					success = rs.previous();
				} catch (SQLException tempE) {
					sqle = tempE;
				}

				if (!success) {
					throw new DataSetException(
							"Unable to decrement the Result Set cursor to row "
									+ start, sqle);
				}
			} else {
				try {
					if (!rs.absolute(start)) {
						throw new DataSetException(
								"Unable to move the Result Set cursor to row "
										+ start);
					}
				} catch (SQLException sqle) {
					throw new DataSetException(
							"Unable to move the Result Set cursor to row "
									+ start, sqle);
				}
			}
		}

		Object[] objects = new Object[quantity];
		ErrorTable errorTable = new ErrorTable();

		for (int i = 0; i < quantity; i++) {
			try {
				// The first row is already at the cursor; each later item moves on one row, and
				// running out of rows is an error.
				if (i > 0 && !rs.next()) {
					throw new SQLException(
							"Attempt to read data beyond the end of the Result Set");
				}
				objects[i] = generator.generateObject(rs);
			} catch (BadDataException bde) {
				logger.trace("Bad data loading record # " + i + ".", bde);
				errorTable.addException(i, bde);
				// Bad rows are still kept as their partly loaded objects and reported together
				// after the loop.
				objects[i] = bde.getLoadedObject();
			} catch (Exception e) {
				throw new DataSetException(
						"There was a problem reading the data from the result set.",
						e);
			}
		}

		if (errorTable.getBadObjectCount() > 0) {
			throw new BadDataArrayException(
					"One or more of the objects contained bad data.", objects,
					errorTable);
		}

		return objects;
	}

	public void setSize(int size) {
		// The size may be set again only to the same value once it is known.
		if (this.size > -1 && size != this.size) {
			throw new IllegalArgumentException(
					"The size of this Data Set has already been set/calculated. You cannot change the size.");
		}

		this.size = size;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.elratia.common.core.access.DataSet#size()
	 */
	/**
	 * Returns the number of items in the data set. Keep in mind that the size
	 * of the DataSet could change with time, due to adds/deletes from the
	 * database, as well as other factors. This method should always be called
	 * before the DataSet is processed.
	 */
	@Override
	public int size() throws DataSetException {
		if (rs == null) {
			throw new DataSetException("This DataSet is closed.");
		}

		if (size > -1) {
			return size;
		}

		try {
			// Counting leaves the cursor on the last row; get repositions it.
			rs.last();
			size = rs.getRow();

			return size;
		} catch (SQLException sqle) {
			String errorMessage = "Unable to calculate the number of rows.";
			logger.debug(errorMessage, sqle);
			throw new DataSetException(errorMessage, sqle);
		}
	}

	/**
	 * A helper method to determine if the ResultSet exists, and to move the
	 * cursor back to the position before the first record.
	 * 
	 * @throws NullPointerException
	 *             If the ResultSet is null.
	 * @throws DataSetException
	 *             If there's a problem moving the cursor of the data set.
	 */
	protected void validateResultSet() throws DataSetException {
		if (rs == null) {
			throw new NullPointerException("The ResultSet passed in is null.");
		}

		try {
			// An empty result is detected here and its size fixed at 0 before the cursor is
			// rewound.
			if (!rs.next()) {
				size = 0;
			}

			rs.beforeFirst();
		} catch (SQLException sqle) {
			logger.debug(
					"Something's wrong with the result set "
							+ rs.getClass().getName(), sqle);
			rs = null;
			throw new DataSetException("There's a problem with the ResultSet",
					sqle);
		}
	}
	
	/**
	 * This method confirms the size passed in, or adjusts it to what it can
	 * calculate.
	 * 
	 * @param size
	 *            The size to start with.
	 * @param rs
	 *            The ResultSet to count.
	 * @return int The correct size.
	 */
	static int confirmOrAdjustSize(int size, ResultSet rs) throws SQLException {
		int loops = 0;

		if (rs == null) {
			throw new NullPointerException("The ResultSet passed in is null.");
		}

		/*
		 * Start at the beginning.
		 */
		if (!rs.first()) {
			/*
			 * If we can't get to the first row, we must be empty!
			 */
			return 0;
		}

		/*
		 * Jump right to the size that the caller suggested. If that row
		 * doesn't exist, decrement the size by 20 and try again.
		 */
		while (!rs.absolute(size)) {
			size -= 20;

			/*
			 * If the size drops below 20, count everything from the beginning.
			 */
			if (size < 20) {
				// With the guess below 20, rewind and count every row instead.
				rs.beforeFirst();
				size = 0;
				break;
			}

			/*
			 * Did we try 5 times? If we did, then something's wrong. We'll
			 * just move back to the first record.
			 */
			loops++;
			// After five misses, restart the count from row 1.
			if (loops == 5) {
				rs.absolute(1);
				size = 1;
				break;
			}
		}

		/*
		 * Okay, we're close. Let's start counting from here.
		 */
		while (rs.next()) {
			size++;
		}

		return size;
	}

	public Object getAttribute(String key) {
		return attributeMap.get(key);
	}

	@Override
	public void setAttribute(String key, Object value) {
		attributeMap.put(key, value);
	}

	public void clearAttributes() {
		attributeMap.clear();
	}
}

package com.elratia.common.access;

import com.elratia.common.core.access.BadDataArrayException;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.DataSetClosedException;
import com.elratia.common.core.access.dataset.ReloadException;
import com.elratia.common.core.access.dataset.ReloadableDataSet;
import com.elratia.common.core.util.ValidationHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * A class that implements the <code>DataSet</code> interface. Be patient
 * when using this class - refer to <code>close()</code> below for
 * probable reasons why.
 *
 */

public class ReloadableResultSetDataSet extends ResultSetDataSet implements
		ReloadableDataSet {
	
	private static final Logger logger = Logger
			.getLogger(ReloadableResultSetDataSet.class);

	/**
	 * The count statement may be null, in which case a reload falls back to counting rows from the
	 * data query.
	 */
	private PreparedStatement dataPS, countPS;

	private boolean doingReload;

	/**
	 * Lock and wait object shared by reload and by readers that have to wait for a reload to
	 * finish.
	 */
	private Object waitingRoom;

	ReloadableResultSetDataSet(PreparedStatement dataPS,
			PreparedStatement countPS, ResultSet rs,
			BusinessObjectGenerator generator) throws DataSetException {
		super(rs, generator);

		ValidationHelper.checkForNull("Data PreparedStatement", dataPS);
		this.dataPS = dataPS;
		this.countPS = countPS;

		waitingRoom = new Object();
	}

	@Override
	public void close() throws DataSetException {
		// A failed reload leaves no result set for super.close to reach the connection by, so the
		// connection is taken from the data statement and closed with it.
		Connection connection = null;
		if (rs == null && dataPS != null) {
			try {
				connection = dataPS.getConnection();
			} catch (SQLException sqle) {
				throw new DataSetException("Error when closing the data set.", sqle);
			}
		}

		super.close();

		if (dataPS != null) {
			AbstractDatabaseManager.closeEm(connection, dataPS, null);
			dataPS = null;
		}

		if (countPS != null) {
			AbstractDatabaseManager.closeEm(null, countPS, null);
			countPS = null;
		}
	}

	@Override
	public synchronized Object[] get(int first, int quantity) throws DataSetException,
			BadDataArrayException {
		waitIfReloading();

		return super.get(first, quantity);
	}

	/**
	 * Returns the number of items in the data set. Keep in mind that the size
	 * of the DataSet could change with time, due to adds/deletes from the
	 * database, as well as other factors. This method should always be called
	 * before the DataSet is processed.
	 * 
	 * @return int
	 */
	@Override
	public synchronized int size() throws DataSetException {
		waitIfReloading();

		return super.size();
	}

    public synchronized int reload() throws ResourceUnavailableException, DataSetException {
        // The data statement is set to null only by close, so this is how a closed data set is
        // recognised.
        if (dataPS == null) {
            throw new DataSetClosedException("");
        }

        synchronized (waitingRoom) {
            doingReload = true;
        }

        // Forget the old count so that a reload which fails to count never reports the previous
        // size.
        size = -1;

        try {
            if (rs != null) {
                rs.close();
            }

            rs = null;

            if (countPS != null) {
            	ResultSet sizeRS = countPS.executeQuery();
            	if (sizeRS.next()) {
            		size = sizeRS.getInt(1);
            	}
            	
            	sizeRS.close();
            }

        	rs = dataPS.executeQuery();
            
            validateResultSet();

        } catch (SQLException sqle) {
            throw new ReloadException("Unable to reload the data set.", sqle);
        } finally {
            // The flag is cleared and waiters woken even when the query fails, so readers are
            // never left waiting.
            doingReload = false;

            synchronized (waitingRoom) {
                waitingRoom.notifyAll();
            }
        }

        // A count from the count query is only a hint; it is checked against the rows, and the
        // cursor is reset before returning.
        if (size > -1) {
            try {
                size = confirmOrAdjustSize(size, rs);
                rs.beforeFirst();
                return size;
            } catch (SQLException sqle) {
                // Not a big deal if we get an error here.  We can count them later!
                logger.debug("Unable to confirm the size of the result set.", sqle);
            }
        }

        // Either there was no count query or its check failed, so count by scrolling to the last
        // row.
        return size();
    }

	private void waitIfReloading() throws DataSetException {
		synchronized (waitingRoom) {
			// Only one wait is made, with no loop, so a reader woken early may go on before the
			// reload has finished.
			if (doingReload) {
				try {
					waitingRoom.wait();
				} catch (InterruptedException ie) {
					throw new DataSetException(
							"Interrupted while waiting for a data set reload.");
				}
			}
		}
	}
}

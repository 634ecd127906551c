/*
 * Counts job start, submit and end events in rows of job_start_end_rollups, one row per value of
 * chunk_start_time. Each save method passes its timestamp and the name of its counter column to
 * updateInsertRow. That method derives the row key, then checks for an existing row and either
 * increments the column or inserts a new row with the column set to 1. The check and the write
 * happen under a per-instance lock. The SELECT, UPDATE and INSERT each open and close their own
 * connection, and their database errors are logged rather than rethrown. manualJobStartEndPurge
 * deletes rows whose key falls below a cutoff derived from its argument.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.RecordActionType;
import com.elratia.enterprise.core.dm.JobStartEndRollupDM;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.util.DateConverter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Data Manager that handles Job Start and End
 * rollup data
 */
public class JobStartEndRollupDMJdbc extends AbstractHelpingDatabaseManager implements JobStartEndRollupDM {

    /**
     * Used without the schema prefix in every statement below.
     */
    private static final String TABLE = "job_start_end_rollups";
    private static final Logger logger = Logger.getLogger(JobStartEndRollupDMJdbc.class);
    /**
     * Serializes the existence check and the following write within this instance, so two threads
     * with the same key cannot both see no row and both insert.
     */
    private Object lockObject = new Object();

    /**
     * Constructor
     *
     * @param jndiName
     *            the JNDI name
     * @param schemaName
     *            the schema name
     * @param helper
     *            the SQL manager helper
     * @throws ResourceUnavailableException
     *             the connection has failed
     */

    public JobStartEndRollupDMJdbc(String jndiName, String schemaName, SQLManagerHelper helper) throws ResourceUnavailableException {
        super(jndiName, schemaName, helper);

        setName("ENTERPRISE.JobStartEndRollupDM");

    }

    /**
     * Each save method differs only in the column it increments; the column name is concatenated
     * into the SQL, so it must be an existing column of the table.
     */
    @Override
    public void saveStartCount(long jobActivationLogTimeStamp) throws ResourceUnavailableException, DataException {

        updateInsertRow(jobActivationLogTimeStamp, "start_count");

    }

    @Override
    public void saveSubmitCount(long jobSubmitLogTimeStamp) throws ResourceUnavailableException, DataException {
        updateInsertRow(jobSubmitLogTimeStamp, "submit_count");
    }

    @Override
    public void saveEndCount(long jobDeActivationLogTimeStamp) throws ResourceUnavailableException, DataException {

        updateInsertRow(jobDeActivationLogTimeStamp, "end_count");

    }

    /**
     * Turns one event into a +1 on the given column of the row for the event's key, creating the
     * row on first use.
     */
    private void updateInsertRow(long timeStamp, String columnName) {
        // Every timestamp for which DateConverter.calculateTime returns the same value lands in
        // the same row. The conversion runs outside the lock because it touches no shared state.
        long chunkStartTime = DateConverter.calculateTime(timeStamp);

        synchronized (lockObject){

             // The lookup must stay inside the synchronized block; moving it out would let another
             // thread insert between the check and the write.
             RecordActionType recordAction = getCurrentRowAction(chunkStartTime);

            // No branch handles IGNORE, so a failed lookup writes nothing and the event is not
            // counted.
            switch (recordAction) {
                case UPDATE:
                    updateRow(chunkStartTime, columnName);
                    break;
                case INSERT:
                    insertRow(chunkStartTime, columnName);
                    break;
            }

        }
    }

    //======================================================================================
    // SEGMENT 1:   get data from rollup table if data already exists
    //=====================================================================================

    private RecordActionType getCurrentRowAction(long chunkStartTime) {
        // Stays IGNORE when the connection or the query fails, which tells updateInsertRow to skip
        // the write.
        RecordActionType recordAction = RecordActionType.IGNORE;
        // Only existence matters, so the query returns a constant rather than any column.
        final String sql = "SELECT 1 FROM " + TABLE + " WHERE chunk_start_time = ?";

        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            conn = getConnectionOrFail();
            ps = conn.prepareStatement(sql);
            ps.setLong(1, chunkStartTime);

            rs = ps.executeQuery();

            if (rs.next()) {
                recordAction = RecordActionType.UPDATE;
            } else {
                recordAction = RecordActionType.INSERT;
            }

        } catch (ResourceUnavailableException e) {
            logger.error("Error Getting Connection ", e);
        } catch (SQLException e) {
            logger.error("Error Selecting Job Start And End Data for specified time", e);
        } finally {
            if (conn != null)
                closeEm(conn, ps, rs);
        }

        return recordAction;
    }

    //======================================================================================
    // SEGMENT 2:   Update the job_start_end_rollups row if not empty
    //=====================================================================================


    private void updateRow(long chunkStartTime, String columnName) {
        Connection conn = null;
        PreparedStatement ps = null;

        try {
            conn = getConnectionOrFail();
            // The column name cannot be a bound parameter, so it is spliced into the text. For
            // example, "start_count" gives SET start_count = start_count + 1.
            ps = conn.prepareStatement("UPDATE " + TABLE + " SET " + columnName + " = " + columnName + " + 1 "
                    + "WHERE chunk_start_time = ?");
            ps.setLong(1, chunkStartTime);

            ps.executeUpdate();

        } catch (ResourceUnavailableException e) {
            logger.error("Error Getting Connection ", e);
        } catch (SQLException e) {
            logger.error("Error Updating Job Start And End Data for specified time", e);
        } finally {
            if (conn != null)
                closeEm(conn, ps, null);
        }

    }

    //======================================================================================
    // SEGMENT 3:   Insert a job_start_end_rollups row into table
    //=====================================================================================


    private void insertRow(long chunkStartTime, String columnName) {
        Connection conn = null;
        ResultSet rs = null;
        PreparedStatement ps = null;

        try {
            // The new row sets only the key and the chosen counter to 1; the other counter columns
            // get whatever the table supplies for missing values.
            String sql = "INSERT INTO " + TABLE + " (chunk_start_time," + columnName + ") values (?, 1)";

            conn = getConnectionOrFail();
            ps = conn.prepareStatement(sql);
            ps.setLong(1, chunkStartTime);

            ps.executeUpdate();

        } catch (ResourceUnavailableException e) {
            logger.error("Error Getting Connection ", e);
        } catch (SQLException e) {
            logger.error("Error Inserting to Job Start And End Data ", e);
        } finally {
            if (conn != null)
                closeEm(conn, ps, rs);
        }

    }

    //======================================================================================
    // SEGMENT 4: Purging old data on demand
    //=====================================================================================

    @Override
    public void manualJobStartEndPurge(long olderThan) throws ResourceUnavailableException, DataException {
        Connection conn = null;
        PreparedStatement ps = null;

        try {
            // The cutoff is whatever DateConverter.getCompDay returns for olderThan, whatever the
            // variable's name suggests.
            long defaultSevenDaysAgo = DateConverter.getCompDay(olderThan);
            logger.debug("Purging Job Start And End Rollup older than: " + ScheduleLogger.formatTimeStamp(defaultSevenDaysAgo));

            conn = getConnectionOrFail();
            // The comparison is strict, so a row whose key equals the cutoff is kept.
            ps = conn.prepareStatement("DELETE FROM " + TABLE + " WHERE chunk_start_time < ?");
            ps.setLong(1, defaultSevenDaysAgo);

            ps.executeUpdate();

        } catch (ResourceUnavailableException e) {
            logger.error("Error Getting Connection ", e);
        } catch (SQLException e) {
            logger.error("Error Deleting from Job Start And End table", e);
        } finally {
            if (conn != null)
                closeEm(conn, ps, null);
        }
    }
}

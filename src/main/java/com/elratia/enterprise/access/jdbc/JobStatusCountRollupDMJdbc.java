/*
 * Keeps per-day, per-agent counts of finished jobs in job_status_count_rollups, split by outcome,
 * together with a running total of job runtime. saveStatusCount maps the status to one of four
 * counter columns and drops any other status. updateInsertRow derives the day key and, under a
 * per-instance lock, checks whether the (day, agent_id) row exists. It then adds 1 to the counter
 * and the duration to total_job_runtime, or inserts a fresh row with those values. Database errors
 * in these steps are logged and not rethrown. manualJobStatusPurge deletes rows whose day is below
 * a cutoff.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.JobStatusCode;
import com.elratia.enterprise.core.busobj.RecordActionType;
import com.elratia.enterprise.core.dm.JobStatusCountRollupDM;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.util.DateConverter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class JobStatusCountRollupDMJdbc extends AbstractHelpingDatabaseManager implements JobStatusCountRollupDM {

    private static final String TABLE = "job_status_count_rollups";
    private static final Logger logger = Logger.getLogger(JobStatusCountRollupDMJdbc.class);
    /**
     * Guards the check-then-write sequence within this instance so concurrent calls for the same
     * day and agent cannot both insert.
     */
    private Object lockObject = new Object();

    /**
     * Constructor
     *
     * @param jndiName the JNDI name
     * @param schemaName the schema name
     * @param helper the SQL manager helper
     * @throws ResourceUnavailableException the connection has failed
     */

    public JobStatusCountRollupDMJdbc(String jndiName, String schemaName, SQLManagerHelper helper)
            throws ResourceUnavailableException {

        super(jndiName, schemaName, helper);

        setName("ENTERPRISE.JobStatusCountRollupDM");

    }

    @Override
    public void saveStatusCount(JobStatusCode jobStatusCode, long jobDeActivationLogTimeStamp, long poolAgentLongId, long duration)
            throws ResourceUnavailableException, DataException {

        // Stays null for any status other than the four handled below, and the event is then
        // ignored.
        String columnName = null;

        switch (jobStatusCode) {
            case COMPLETED:
                columnName = "completed_count";
                break;
            case FAILED:
                columnName = "failed_count";
                break;
            case ERROR:
                columnName = "error_count";
                break;
            case CANCELED:
                columnName = "canceled_count";
                break;
        }

        // For example, FAILED with a duration of 120 adds 1 to failed_count and 120 to
        // total_job_runtime of that day's row for the agent.
        if (columnName != null) {
            updateInsertRow(columnName, jobDeActivationLogTimeStamp, poolAgentLongId, duration);
        }

    }

    private void updateInsertRow(String columnName, long timeStamp, long agentId, long duration) {
        // Timestamps for which DateConverter.calculateDay returns the same value share a row for a
        // given agent.
        long day = DateConverter.calculateDay(timeStamp);

        synchronized(lockObject){

            // The lookup and the write below must both stay inside the lock for the check to
            // remain valid.
            RecordActionType recordAction = getCurrentRowAction(day, agentId);

            // IGNORE, returned when the lookup failed, matches no branch, so nothing is recorded.
            switch (recordAction) {
                case UPDATE:
                    updateRow(columnName, day, agentId, duration);
                    break;
                case INSERT:
                    insertRow(columnName, day, agentId, duration);
                    break;
            }

        }

    }

    //======================================================================================
    // SEGMENT 1:   get data from rollup table if data already exists
    //=====================================================================================

    private RecordActionType getCurrentRowAction(long day, long agentId) {

        RecordActionType recordAction = RecordActionType.IGNORE;
        // The pair (day, agent_id) identifies a row; the same day for two agents gives two rows.
        final String sql = "SELECT 1 FROM " + TABLE + " WHERE day = ? AND agent_id = ?";
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            conn = getConnectionOrFail();
            ps = conn.prepareStatement(sql);
            ps.setLong(1, day);
            ps.setLong(2, agentId);
            rs = ps.executeQuery();

            if (rs.next()) {
                recordAction = RecordActionType.UPDATE;
            } else {
                recordAction = RecordActionType.INSERT;
            }

        } catch (ResourceUnavailableException e) {
            logger.error("Error Getting Connection ", e);
        } catch (SQLException e) {
            logger.error("Error Selecting job_status_count_rollups for specified Day and Agent", e);
        } finally {
            if (conn != null)
                closeEm(conn, ps, rs);
        }

        return recordAction;
    }

    //======================================================================================
    // SEGMENT 2:   Update the job_status_count_rollups row if not empty
    //=====================================================================================

    private void updateRow(String columnName, long day, long agentId, long duration) {
        Connection conn = null;
        PreparedStatement ps = null;

        try {
            conn = getConnectionOrFail();
            // The counter and the runtime total change in one statement, so they cannot drift
            // apart if a second statement failed.
            ps = conn.prepareStatement("UPDATE " + TABLE + " SET " + columnName + " = " + columnName + " + 1, "
                    + "total_job_runtime = total_job_runtime + ? "
                    + "WHERE day = ? AND agent_id = ?");

            // Bind order must follow the placeholders: duration first, then day, then agent id.
            ps.setLong(1, duration);
            ps.setLong(2, day);
            ps.setLong(3, agentId);

            ps.executeUpdate();

        } catch (ResourceUnavailableException e) {
            logger.error("Error Getting Connection ", e);
        } catch (SQLException e) {
            logger.error("Error Updating to job_status_count_rollups table", e);
        } finally {
            if (conn != null)
                closeEm(conn, ps, null);
        }

    }

    //======================================================================================
    // SEGMENT 3:   Insert a job_status_count_rollups row into table
    //=====================================================================================

    private void insertRow(String columnName, long day, long agentId, long duration) {
        Connection conn = null;
        ResultSet rs = null;
        PreparedStatement ps = null;

        try {
            // The new row starts with the chosen counter at 1 and total_job_runtime equal to this
            // job's duration; the other counters get the table's values for missing columns.
            String sql = "INSERT INTO " + TABLE + " (day, agent_id, total_job_runtime, " + columnName + ") values (?, ?, ?, 1)";

            conn = getConnectionOrFail();
            ps = conn.prepareStatement(sql);
            ps.setLong(1, day);
            ps.setLong(2, agentId);
            ps.setLong(3, duration);

            ps.executeUpdate();

        } catch (ResourceUnavailableException e) {
            logger.error("Error Getting Connection ", e);
        } catch (SQLException e) {
            logger.error("Error Inserting to job_status_count_rollups table ", e);
        } finally {
            if (conn != null)
                closeEm(conn, ps, rs);
        }

    }

    //======================================================================================
    // SEGMENT 4: Purging old data on demand
    //=====================================================================================

    @Override
    public void manualJobStatusPurge(long olderThan) throws ResourceUnavailableException, DataException {
        Connection conn = null;
        PreparedStatement ps = null;

        try {
            // The cutoff is whatever DateConverter.getCompDay returns for olderThan.
            long defaultSevenDaysAgo = DateConverter.getCompDay(olderThan);
            logger.debug("Purging Job Status Count Rollup older than: " + ScheduleLogger.formatTimeStamp(defaultSevenDaysAgo));

            conn = getConnectionOrFail();
            // The comparison is strict, so rows on the cutoff day itself are kept.
            ps = conn.prepareStatement("DELETE FROM " + TABLE + " WHERE day < ?");
            ps.setLong(1, defaultSevenDaysAgo);

            ps.executeUpdate();

        } catch (ResourceUnavailableException e) {
            logger.error("Error Getting Connection ", e);
        } catch (SQLException e) {
            logger.error("Error Deleting from Job Status Count Rollup table", e);
        } finally {
            if (conn != null)
                closeEm(conn, ps, null);
        }
    }

}

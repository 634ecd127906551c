/*
 * Loads every schedule entry belonging to one job queue from the job_queue_schedule_entries table
 * and returns them as an array of JobQueueScheduleEntry objects. The inherited database manager
 * supplies the connection and closes the connection, statement and result set afterwards. Each row
 * is copied column by column into a new entry, so the row order is whatever the database returns.
 * An SQLException at any step is rethrown as a ResourceUnavailableException, and no partial result
 * is returned.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.JobQueueScheduleEntry;
import com.elratia.enterprise.core.dm.JobQueueScheduleEntryDM;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class JobQueueScheduleEntryDMJdbc extends AbstractHelpingDatabaseManager implements JobQueueScheduleEntryDM {
    private static final Logger logger = Logger.getLogger(JobQueueScheduleEntryDMJdbc.class);
    /**
     * Only this constant is concatenated into the SQL text; the queue id is bound as a parameter.
     */
    private static final String TABLE = "job_queue_schedule_entries";

    public JobQueueScheduleEntryDMJdbc(String url, String user, SQLManagerHelper helper) throws ResourceUnavailableException {
        super(url, user, helper);
        setName("ENTERPRISE.JobQueueScheduleEntryDM");
    }

    @Override
    public JobQueueScheduleEntry[] getEntriesForQueue(long jobQueueID) throws DataException, ResourceUnavailableException {
        ResultSet rs;
        Connection conn = null;
        PreparedStatement stmt = null;
        rs = null;
        List<JobQueueScheduleEntry> jobQueueScheduleEntries = new ArrayList<>();
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("Loading Job Queue Schedule Entries for Job Queue ID: " + jobQueueID);
            }
            String sql = "SELECT * FROM " + TABLE + " WHERE job_queue_id = ?";
            if (logger.isDebugEnabled()) {
                logger.debug("Running Query: " + sql);
            }
            // If this call throws, conn stays null, so the finally block skips closeEm.
            conn = getConnectionOrFail();
            stmt = conn.prepareStatement(sql);
            stmt.setLong(1, jobQueueID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                // The id and name are read first so the debug line can show them before the entry
                // is filled in.
                long id = rs.getLong("id");
                String name = rs.getString("name");
                if (logger.isDebugEnabled()) {
                    logger.debug("Loading Job Queue Schedule Entry: " + name + "(" + id + ")");
                }
                JobQueueScheduleEntry newEntry = new JobQueueScheduleEntry();
                newEntry.setId(id);
                newEntry.setName(name);
                newEntry.setDescription(rs.getString("description"));
                newEntry.setJobQueueID(rs.getLong("job_queue_id"));
                newEntry.setEnabled(rs.getBoolean("enabled"));
                // The remaining numeric and flag columns use getInt and getBoolean, which give 0
                // and false for SQL NULL, so a missing value cannot be told apart from an explicit
                // zero or false.
                newEntry.setStartTime(rs.getInt("start_time"));
                newEntry.setValidMonday(rs.getBoolean("valid_monday"));
                newEntry.setValidTuesday(rs.getBoolean("valid_tuesday"));
                newEntry.setValidWednesday(rs.getBoolean("valid_wednesday"));
                newEntry.setValidThursday(rs.getBoolean("valid_thursday"));
                newEntry.setValidFriday(rs.getBoolean("valid_friday"));
                newEntry.setValidSaturday(rs.getBoolean("valid_saturday"));
                newEntry.setValidSunday(rs.getBoolean("valid_sunday"));
                newEntry.setLimitActiveJobs(rs.getBoolean("limit_active_jobs"));
                newEntry.setMaxActiveJobs(rs.getInt("max_active_jobs"));
                newEntry.setLimiterEnabled(rs.getBoolean("limiter_enabled"));
                newEntry.setLimiterMinimumPriority(rs.getInt("limiter_minimum_priority"));
                newEntry.setLimiterMaximumActive(rs.getInt("limiter_max_active"));
                newEntry.setLimitActivePerAgent(rs.getBoolean("limit_active_per_agent"));
                newEntry.setMaxActivePerAgent(rs.getInt("max_active_per_agent"));
                newEntry.setHoldOnFailure(rs.getBoolean("hold_on_failure"));
                jobQueueScheduleEntries.add(newEntry);
            }
        } catch (ResourceUnavailableException e) {
            // This exception is passed through unchanged so that the SQLException handler below
            // does not wrap it a second time.
            throw e;
        } catch (SQLException e) {
            throw new ResourceUnavailableException("SQL Error loading Job Queue Schedule Entry.", e);
        } finally {
            if (conn != null) {
                // stmt and rs may still be null here if the failure came after the connection was
                // obtained but before the query ran.
                closeEm(conn, stmt, rs);
            }
        }
        // The array is sized exactly, so toArray fills it in place; a queue with no rows returns
        // an empty array rather than null.
        JobQueueScheduleEntry[] entries = new JobQueueScheduleEntry[jobQueueScheduleEntries.size()];
        return jobQueueScheduleEntries.toArray(entries);
    }
}

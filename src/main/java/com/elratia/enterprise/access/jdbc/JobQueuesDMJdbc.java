/*
 * Reads and writes rows of the job_queues table in the schema given at construction, and turns
 * those rows into job queue objects. Each method opens its own connection through the base class.
 * The exception is the two-argument getJobQueue when it is handed a connection; it then leaves
 * that connection for the caller to close. Reads map the same seventeen columns onto an object
 * through three inner generator classes, which differ only in the object they construct, and
 * getJobQueue picks one by the stored type code. Lookups throw NoDataException when no row
 * matches, while the three update methods log their failures rather than throw them.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.BusinessObjectGenerator;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.AgentJobQueue;
import com.elratia.enterprise.core.busobj.CrossAgentJobQueue;
import com.elratia.enterprise.core.busobj.JobQueue;
import com.elratia.enterprise.core.busobj.JobQueueProxy;
import com.elratia.enterprise.core.busobj.JobQueueScheduleEntry;
import com.elratia.enterprise.core.busobj.JobQueueType;
import com.elratia.enterprise.core.dm.JobQueuesDM;
import com.elratia.enterprise.core.logger.ScheduleLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Data manager for job queues; table and schema names come from the constructor, connections and
 * statement helpers from the base class.
 */
public class JobQueuesDMJdbc extends AbstractHelpingDatabaseManager implements JobQueuesDM {

    private static Logger logger = Logger.getLogger(JobQueuesDMJdbc.class);

    /**
     * Used in error messages and passed to every generator as the object description.
     */
    private static final String objDesc = "Job Queue";
    private static final String JOB_QUEUES_TABLE = "job_queues";
    /**
     * Column list shared by every single-queue select, built once when the class loads.
     */
    private static final String COMMON_SQL_SELECT;
    static {
        String tmp = "SELECT ";
        // Stays false until the first column is appended, so no comma goes before it; for columns
        // id and name the result is "SELECT id, name".
        boolean first = false;
        for (int ctr = 0; ctr < TABLE_COLUMNS.length; ctr++) {
            if (first) {
                tmp += ", ";
            }
            tmp += TABLE_COLUMNS[ctr];
            first = true;
        }
        COMMON_SQL_SELECT = tmp;
    }

    /**
     * Schema-qualified table name used in every statement, for example schema "ent" gives
     * "ent.job_queues".
     */
    private String jobQueuesTable;


    /**
     * Registers the manager under a fixed name and builds the qualified table name from the
     * schema.
     */
    public JobQueuesDMJdbc(String databaseName, String schemaName, SQLManagerHelper sqlHelper) {
        super(databaseName, schemaName, sqlHelper);
        setName("ENTERPRISE.JobQueuesDM");
        jobQueuesTable = schemaName + "." + JOB_QUEUES_TABLE;
    }

    /**
     * Creates a default Job Queue for a target.
     * @targetID is the id of the target.
     * @targetName is the name of the target.
     *
     * @return is the id of the created Job Queue.
     */
    @Override
    public long createDefault(long targetID, String targetName) throws Exception {
        String qDescription;
        long result = 0;
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        // For target name "Build01" the description becomes "The default queue for Build01"; the
        // queue name itself is always "Default".
        qDescription = "The default queue for " + targetName;

        String stmtText = "INSERT INTO " + jobQueuesTable + " (target_id, name, description, job_queue_type) values (?, ?, ?, ?)";
        try {
            connection = getConnectionOrFail();
            // RETURN_GENERATED_KEYS is required for getGeneratedKeys below to hand back the new
            // row's id.
            ps = connection.prepareStatement(stmtText, Statement.RETURN_GENERATED_KEYS);
            ps.setLong(1, targetID);
            ps.setString(2, "Default");
            ps.setString(3, qDescription);
            // A default queue is always created as an agent queue, stored by its persistence code.
            ps.setInt(4, JobQueueType.AGENT.persistanceCode());

            ps.executeUpdate();

            rs = ps.getGeneratedKeys();
            // If the driver returns no generated key, the method returns 0 instead of an id.
            if (rs.next()) {
                result = rs.getLong(1);
            }
        } catch (ResourceUnavailableException re) {
            // Connection failures and SQL failures are both rethrown as plain Exception with the
            // cause attached.
            throw new Exception("Error Getting Connection ", re);
        } catch (SQLException qe) {
            throw new Exception("Error Inserting to " + jobQueuesTable + " table ", qe);
        } finally {
            // The connection stays null when getConnectionOrFail throws, so there is nothing to
            // close in that case.
            if(connection != null) {
                closeEm(connection, ps, null);
            }
        }

        return result;
    }

    /**
     * Get the ID of a target's Job Queue by its name.
     *
     * @param targetID the id of the target.
     * @param name the name of the Job Queue.
     */
    @Override
    public long getJobQueueID(long targetID, String name) throws ResourceUnavailableException, BadDataException,
            NoDataException {
        // The connection and statement are obtained before the try, so a failure here reaches the
        // caller directly as ResourceUnavailableException without passing through the catch below.
        WrappedConnection connection = super.getConnectionOrFail();
        String SQLCommand = "SELECT id FROM " + jobQueuesTable + " WHERE target_id=? AND name=?";
        PreparedStatement pstmt = getDefaultPreparedStmt(SQLCommand, connection);
        ResultSet result = null;

        try {
            pstmt.setLong(1, targetID);
            pstmt.setString(2, name);
            result = pstmt.executeQuery();
            // Only the first matching row is read; if several rows share a target and name, which
            // one is returned depends on the database's row order.
            if (result.next()) {
                return result.getLong("id");
            } else {
                // NoDataException is not an SQLException, so it passes the catch below unchanged
                // while finally still closes the resources.
                throw new NoDataException("Job Queue not found for target_id " + targetID + " and name \'" + name + "\'.");
            }

        } catch (SQLException sqle) {
            // SQL errors are logged with the target and name, then rethrown as
            // ResourceUnavailableException carrying the same message.
            String msg = MessageUtil.formatMsg("SQL error while retrieving the {0} for target_id {1} and name {2}.", new Object[] {
                    objDesc, Long.toString(targetID), name });
            logger.error(msg, sqle);
            throw new ResourceUnavailableException(msg, sqle);
        } finally {
            closeEm(connection, pstmt, result);
        }
    }

    /**
     * Get the Job Queue name by its id.
     *
     * @param id the id of the Job Queue
     */
    @Override
    public String getJobQueueName(long id) throws ResourceUnavailableException, NoDataException {
        // Same pattern as getJobQueueID: fetch one column by primary key, throw NoDataException
        // when the row is missing.
        WrappedConnection connection = super.getConnectionOrFail();
        String SQLCommand = "SELECT name FROM " + jobQueuesTable + " WHERE id=?";
        PreparedStatement pstmt = getDefaultPreparedStmt(SQLCommand, connection);
        ResultSet result = null;

        try {
            pstmt.setLong(1, id);
            result = pstmt.executeQuery();
            if (result.next()) {
                return result.getString("name");
            } else {
                // An unknown id is reported as NoDataException; a row whose name is null returns
                // null instead.
                throw new NoDataException("Job Queue name not found for id " + id + ".");
            }

        } catch (SQLException sqle) {
            String msg = MessageUtil.formatMsg("SQL error while retrieving the {0} name for id {1}.", new Object[] { objDesc,
                    Long.toString(id) });
            logger.error(msg, sqle);
            throw new ResourceUnavailableException(msg, sqle);
        } finally {
            closeEm(connection, pstmt, result);
        }
    }

    /**
     * Get the type of a target's Job Queue.
     *
     * @param id is the ID of the Job Queue.
     */
    @Override
    public JobQueueType getJobQueueType(long id) throws ResourceUnavailableException, NoDataException {
        // Reads only the stored type code and converts it to the enum, without loading the rest of
        // the queue.
        WrappedConnection connection = super.getConnectionOrFail();
        String SQLCommand = "SELECT job_queue_type FROM " + jobQueuesTable + " WHERE id=?";
        PreparedStatement pstmt = getDefaultPreparedStmt(SQLCommand, connection);
        ResultSet result = null;

        try {
            pstmt.setLong(1, id);
            result = pstmt.executeQuery();
            if (result.next()) {
                // The integer code is mapped back through persistanceCodeToEnum, the reverse of
                // the persistanceCode used when inserting.
                return JobQueueType.persistanceCodeToEnum(result.getInt("job_queue_type"));
            } else {
                throw new NoDataException("Job Queue type not found for id " + id + ".");
            }

        } catch (SQLException sqle) {
            String msg = MessageUtil.formatMsg("SQL error while retrieving the {0} type for id {1}.", new Object[] { objDesc,
                    Long.toString(id) });
            logger.error(msg, sqle);
            throw new ResourceUnavailableException(msg, sqle);
        } finally {
            closeEm(connection, pstmt, result);
        }
    }

    /**
     * Gets a job queue using the job queue id.
     */
    @Override
    public JobQueue getJobQueue(long jobQueueID) throws NoDataException, ResourceUnavailableException, BadDataException {
        // Passing null makes the overload below open its own connection and close it when done.
        return getJobQueue(jobQueueID, null);
    }

    /**
     * Gets a job queue using the job queue id.
     */
    @Override
    public JobQueue getJobQueue(long jobQueueID, Connection connection) throws NoDataException, ResourceUnavailableException,
            BadDataException {
        // A caller-supplied connection lets this read run on a connection the caller already
        // holds; otherwise one is taken from the pool.
        Connection conToUse = connection;
        if(conToUse == null) {
            conToUse = super.getConnectionOrFail();
        }        
        // Selects every mapped column so the generator can fill all seventeen fields from one row.
        String SQLCommand = COMMON_SQL_SELECT + " FROM " + jobQueuesTable + " WHERE id=?";
        BusinessObjectGenerator jqGen = null;
        PreparedStatement pstmt = getDefaultPreparedStmt(SQLCommand, conToUse);
        ResultSet result = null;
        try {
            pstmt.setLong(1, jobQueueID);
            result = pstmt.executeQuery();
            if (result.next()) {
                // The stored type code decides which object is built: AGENT gives an agent queue
                // and CROSS_AGENT gives a cross-agent queue.
                JobQueueType qType = JobQueueType.persistanceCodeToEnum(result.getInt("job_queue_type"));
                switch (qType) {
                    case AGENT: {
                        jqGen = new JobQueueGenerator(JobQueuesDM.NUMBER_OF_FIELDS);
                        break;
                    }
                    case CROSS_AGENT: {
                        jqGen = new CrossAgentJobQueueGenerator(JobQueuesDM.NUMBER_OF_FIELDS);
                        break;
                    }
                }

                // The generator reads the row the cursor is on now, so it must run after
                // result.next() has returned true.
                return (JobQueue) jqGen.generateObject(result);
            } else {
                throw new NoDataException("Job Queue not found for ID " + jobQueueID + ".");
            }

        } catch (SQLException sqle) {
            String msg = MessageUtil.formatMsg("SQL error while retrieving the {0} for id {1}.", new Object[] { objDesc,
                    Long.toString(jobQueueID) });
            logger.error(msg, sqle);
            throw new ResourceUnavailableException(msg, sqle);
        } finally {
            // Resources are closed only when this method opened the connection; a supplied
            // connection stays open for its owner.
            if(connection == null) {
                closeEm(conToUse, pstmt, result);
            }
        }
    }

    /**
     * Updates the hold state of a Job Queue.
     * 
     * @param jobQueueID is the ID of the Job Queue to be updated.
     * @param onHold is the new hold state.
     */
    @Override
    public void updateHold(long jobQueueID, boolean onHold) {
        // Sets only the hold flag; all other columns are left unchanged.
        String stmt = "update " + jobQueuesTable + " set on_hold=? where id=?";
        Connection connection = null;
        PreparedStatement ps = null;

        try {
            // Any failure, including failing to get a connection, is logged and swallowed, so
            // callers get no signal that the hold state was not saved.
            connection = getConnection();
            ps = connection.prepareStatement(stmt);
            ps.setBoolean(1, onHold);
            ps.setLong(2, jobQueueID);
            ps.executeUpdate();
        } catch (Exception e) {
            logger.error("Error updating the job queue's hold state.", e);
        } finally {
            closeEm(connection, ps, null);
        }
    }

    /**
     * Gets a list of Job Queues that have enabled Job Queue Schedule Entries and either no next scheduled update time
     * or one earlier than the specified time.
     * @param timeStamp is the time now, in UTC.
     * @return the list of Job Queues found. If none found, return a zero-length array.
     */
    @Override
    public JobQueueProxy[] getJobQueuesWithSchedules(long timeStamp) throws ResourceUnavailableException {

        ArrayList<JobQueueProxy> jobQueueProxies = new ArrayList<JobQueueProxy>();

        // Selects queues that have at least one enabled schedule entry and either no next update
        // time or one strictly before the given time; with timeStamp 1000, a queue due at 999 is
        // picked and one due at 1000 is not.
        String stmt = "select * from " + jobQueuesTable + " where ((next_scheduled_update_utc is null) or (next_scheduled_update_utc < ?)) and id in (" +
            "select distinct job_queue_id from " + qualifyLibrary() + "job_queue_schedule_entries where enabled = true" + ")";

        Connection connection = null;
        PreparedStatement ps = null;

        try {
            connection = getConnection();
            ps = connection.prepareStatement(stmt);
            // The only bind parameter is the time compared against next_scheduled_update_utc.
            ps.setLong(1, timeStamp);
            ResultSet rs = ps.executeQuery();

            // List results use the plain proxy generator whatever the stored queue type is.
            BusinessObjectGenerator generator = new JobQueueProxyGenerator(JobQueuesDM.NUMBER_OF_FIELDS);

            // A row that fails to convert is logged and skipped, so one bad row does not lose the
            // rest of the list.
            while (rs.next()) {
                try {
                    JobQueueProxy jobQueueProxy = (JobQueueProxy) generator.generateObject(rs);
                    jobQueueProxies.add(jobQueueProxy);
                } catch(Exception e) {
                    logger.error("Error loading job queue.", e);
                } 
            }
        } catch (Exception e) {
            // Failures outside row conversion, such as the connection or query, abort the whole
            // call as ResourceUnavailableException.
            throw new ResourceUnavailableException("Error loading the job queue list.", e);
        } finally {
            closeEm(connection, ps, null);
        }

        // The list is copied into a typed array; with no matching rows this is a zero-length
        // array, never null.
        JobQueueProxy[] arr = new JobQueueProxy[jobQueueProxies.size()];
        return jobQueueProxies.toArray(arr);

    }

    /**
     * Gets Job Queues by the specified hold status.
     * 
     * @param onHold is the hold status desired.
     * @return is the list of Job Queues with the hold status. If none found, returns a zero-length list.
     */
    @Override
    public JobQueueProxy[] getByHoldStatus(boolean onHold) throws ResourceUnavailableException {

        // Collects proxies for every queue whose on_hold flag equals the argument.
        ArrayList<JobQueueProxy> jobQueueProxies = new ArrayList<JobQueueProxy>();

        String stmt = "select * from " + jobQueuesTable + " where on_hold = ?";

        Connection connection = null;
        PreparedStatement ps = null;

        try {
            connection = getConnection();
            ps = connection.prepareStatement(stmt);
            ps.setBoolean(1, onHold);
            ResultSet rs = ps.executeQuery();

            // Same per-row handling as getJobQueuesWithSchedules: conversion errors skip only that
            // row.
            BusinessObjectGenerator generator = new JobQueueProxyGenerator(JobQueuesDM.NUMBER_OF_FIELDS);

            while (rs.next()) {
                try {
                    JobQueueProxy jobQueueProxy = (JobQueueProxy) generator.generateObject(rs);
                    jobQueueProxies.add(jobQueueProxy);
                } catch(Exception e) {
                    logger.error("Error loading job queue.", e);
                } 
            }

        } catch (Exception e) {
            throw new ResourceUnavailableException("Error loading the job queue list.", e);
        } finally {
            closeEm(connection, ps, null);
        }

        // Returns a zero-length array when no queue matches.
        JobQueueProxy[] arr = new JobQueueProxy[jobQueueProxies.size()];
        return jobQueueProxies.toArray(arr);
    }

    /**
     * Copies the limits and hold-on-failure flag from a schedule entry onto its queue and records
     * when it was applied and when it is next due.
     */
    @Override
    public void updateJobQueueFromScheduleEntry(JobQueueScheduleEntry jobQueueScheduleEntry, long lastUpdatedUTC, long nextScheduledUpdateUTC) throws ResourceUnavailableException {
        // A null entry is rejected before the try, so this NullPointerException reaches the caller
        // instead of being logged.
        if (jobQueueScheduleEntry == null)
            throw new NullPointerException("JobQueueScheduleEntry is null in JobQueuesDMJdbc.updateJobQueueFromScheduleEntry.");

        logger.debug("Updating Job Queue with ID " + jobQueueScheduleEntry.getJobQueueID() + " using Job Queue Schedule Entry '" + jobQueueScheduleEntry.getName() + "'.");
        if (!jobQueueScheduleEntry.isEnabled())
            logger.debug("Job Queue update ignored. Job Queue Schedule Entry '" + jobQueueScheduleEntry.getName() + "' is disabled.");

        // Eleven columns are set from the entry and the two timestamps; last_updated_info stores
        // the entry's name so the queue shows which entry last changed it.
        String stmt = "update " + jobQueuesTable + " set limit_active_jobs=?, max_active_jobs=?, limiter_enabled=?, limiter_minimum_priority=?, limiter_max_active=?, " +
                "limit_active_per_agent=?, max_active_per_agent=?, hold_on_failure=?, last_updated_utc=?, last_updated_info=?, next_scheduled_update_utc=? " +
                "where id=?";
        Connection connection = null;
        PreparedStatement ps = null;

        try {
            connection = getConnection();
            ps = connection.prepareStatement(stmt);
            ps.setBoolean(1, jobQueueScheduleEntry.isLimitActiveJobs());
            ps.setInt(2, jobQueueScheduleEntry.getMaxActiveJobs());
            ps.setBoolean(3, jobQueueScheduleEntry.isLimiterEnabled());
            ps.setInt(4, jobQueueScheduleEntry.getLimiterMinimumPriority());
            ps.setInt(5, jobQueueScheduleEntry.getLimiterMaximumActive());
            ps.setBoolean(6, jobQueueScheduleEntry.isLimitActivePerAgent());
            ps.setInt(7, jobQueueScheduleEntry.getMaxActivePerAgent());
            ps.setBoolean(8, jobQueueScheduleEntry.isHoldOnFailure());
            ps.setLong(9, lastUpdatedUTC);
            ps.setString(10, jobQueueScheduleEntry.getName());
            ps.setLong(11, nextScheduledUpdateUTC);
            // The target row is chosen by the entry's own job queue id, not by a separate
            // argument.
            ps.setLong(12, jobQueueScheduleEntry.getJobQueueID());
            int ret = ps.executeUpdate();
            // Zero updated rows raises NoDataException, but the catch below logs it like any other
            // failure and the caller sees no exception.
            if (ret == 0)
                throw new NoDataException("No records we updated for a Job Queue with ID " + jobQueueScheduleEntry.getJobQueueID() + " for Job Queue Schedule Entry '" + jobQueueScheduleEntry.getName() + "'.");
        } catch(Exception e) {
            logger.error("Error updating the job queue based on the Job Queue Schedule Entry.", e);
        } finally {
            closeEm(connection, ps, null);
        }
    }

    /**
     * Moves only the next scheduled update time of one queue; all other columns are left
     * unchanged.
     */
    @Override
    public void updateJobQueueNextScheduleTime(long jobQueueID, long nextScheduledUpdateUTC) throws ResourceUnavailableException {
        // The timestamp is formatted only when debug logging is on, so the formatting costs
        // nothing otherwise.
        if (logger.isDebugEnabled()) {
            String formattedTimeUTC = ScheduleLogger.formatTimeStampSecs(nextScheduledUpdateUTC);
            logger.debug("Updating Job Queue with ID " + jobQueueID + " with next scheduled update time: " + formattedTimeUTC);
        }

        String stmt = "update " + jobQueuesTable + " set next_scheduled_update_utc=? where id=?";
        Connection connection = null;
        PreparedStatement ps = null;

        try {
            connection = getConnection();
            ps = connection.prepareStatement(stmt);
            ps.setLong(1, nextScheduledUpdateUTC);
            ps.setLong(2, jobQueueID);
            int ret = ps.executeUpdate();
            // As in updateJobQueueFromScheduleEntry, a missing row is turned into an exception
            // that the catch below only logs.
            if (ret == 0)
                throw new NoDataException("No records we updated for a Job Queue with ID " + jobQueueID + ".");
        } catch(Exception e) {
            logger.error("Error updating the Job Queue next scheduled update timestamp.", e);
        } finally {
            closeEm(connection, ps, null);
        }
    }

    /**
     * Builds agent queues for getJobQueue when the stored type is AGENT.
     */
    private class JobQueueGenerator extends AbstractBusObjGenerator {

        public JobQueueGenerator(int numFields) {
            super(numFields, objDesc);
        }

        @Override
        protected Object constructObject() {
            return new AgentJobQueue();
        }

        /**
         * Each pass number from 1 to 17 copies one column into one field; the field order is the
         * same in all three generators.
         */
        @Override
        protected void getDataFromRS(ResultSet rs, Object obj, int passNumber) throws SQLException, ResourceUnavailableException {

            // Fields are set through the JobQueueProxy setters whatever object constructObject
            // created.
            JobQueueProxy proxy = (JobQueueProxy) obj;
            switch (passNumber) {
                case 1: {
                    proxy.setOID(rs.getLong("id"));
                    break;
                }
                case 2: {
                    String qName = rs.getString("name");
                    // A null name or description is stored as an empty string, so readers of these
                    // two fields never receive null from this mapping.
                    if (qName == null)
                        qName = "";
                    proxy.setName(qName);
                    break;
                }
                case 3: {
                    String desc = rs.getString("description");
                    if (desc == null)
                        desc = "";
                    proxy.setDescription(desc);
                    break;
                }
                case 4: {
                    proxy.setJobQueueType(JobQueueType.persistanceCodeToEnum(rs.getInt("job_queue_type")));
                    break;
                }
                case 5: {
                    proxy.setTargetID(rs.getLong("target_id"));
                    break;
                }
                case 6: {
                    // Per JDBC, getBoolean returns false for SQL NULL, so a null flag column reads
                    // as false.
                    proxy.setLimitActiveJobs(rs.getBoolean("limit_active_jobs"));
                    break;
                }
                case 7: {
                    // Per JDBC, getInt returns 0 for SQL NULL, so unset limits read as 0.
                    proxy.setMaxActiveJobs(rs.getInt("max_active_jobs"));
                    break;
                }
                case 8: {
                    proxy.setOnHold(rs.getBoolean("on_hold"));
                    break;
                }
                case 9: {
                    proxy.setLimiterEnabled(rs.getBoolean("limiter_enabled"));
                    break;
                }
                case 10: {
                    proxy.setLimiterMinimumPriority(rs.getInt("limiter_minimum_priority"));
                    break;
                }
                case 11: {
                    proxy.setLimiterMaxActive(rs.getInt("limiter_max_active"));
                    break;
                }
                case 12: {
                    proxy.setLimitActivePerAgent(rs.getBoolean("limit_active_per_agent"));
                    break;
                }
                case 13: {
                    proxy.setMaxActivePerAgent(rs.getInt("max_active_per_agent"));
                    break;
                }
                case 14: {
                    proxy.setHoldOnFailure(rs.getBoolean("hold_on_failure"));
                    break;
                }
                case 15: {
                    // Per JDBC, getLong returns 0 for SQL NULL.
                    proxy.setLastUpdatedUTC(rs.getLong("last_updated_utc"));
                    break;
                }
                case 16: {
                    proxy.setLastUpdatedInfo(rs.getString("last_updated_info"));
                    break;
                }
                case 17: {
                    // A null next_scheduled_update_utc, which the schedule query treats as due, is
                    // stored here as 0.
                    proxy.setNextScheduledUpdateUTC(rs.getLong("next_scheduled_update_utc"));
                    break;
                }
                // Any pass number outside 1 to 17 is rejected with IllegalArgumentException.
                default: {
                    throw new IllegalArgumentException("Pass number argument exceeds maximum.");
                }
            }
        }
    }

    /**
     * Builds plain proxies for the list queries getJobQueuesWithSchedules and getByHoldStatus.
     */
    private class JobQueueProxyGenerator extends AbstractBusObjGenerator {

        public JobQueueProxyGenerator(int numFields) {
            super(numFields, objDesc);
        }

        @Override
        protected Object constructObject() {
            return new JobQueueProxy();
        }

        @Override
        protected void getDataFromRS(ResultSet rs, Object obj, int passNumber) throws SQLException, ResourceUnavailableException {

            JobQueueProxy proxy = (JobQueueProxy) obj;
            // Same column-to-field mapping as JobQueueGenerator; only the constructed object
            // differs.
            switch (passNumber) {
                case 1: {
                    proxy.setOID(rs.getLong("id"));
                    break;
                }
                case 2: {
                    String qName = rs.getString("name");
                    // Null name and description again become empty strings.
                    if (qName == null)
                        qName = "";
                    proxy.setName(qName);
                    break;
                }
                case 3: {
                    String desc = rs.getString("description");
                    if (desc == null)
                        desc = "";
                    proxy.setDescription(desc);
                    break;
                }
                case 4: {
                    proxy.setJobQueueType(JobQueueType.persistanceCodeToEnum(rs.getInt("job_queue_type")));
                    break;
                }
                case 5: {
                    proxy.setTargetID(rs.getLong("target_id"));
                    break;
                }
                case 6: {
                    proxy.setLimitActiveJobs(rs.getBoolean("limit_active_jobs"));
                    break;
                }
                case 7: {
                    proxy.setMaxActiveJobs(rs.getInt("max_active_jobs"));
                    break;
                }
                case 8: {
                    proxy.setOnHold(rs.getBoolean("on_hold"));
                    break;
                }
                case 9: {
                    proxy.setLimiterEnabled(rs.getBoolean("limiter_enabled"));
                    break;
                }
                case 10: {
                    proxy.setLimiterMinimumPriority(rs.getInt("limiter_minimum_priority"));
                    break;
                }
                case 11: {
                    proxy.setLimiterMaxActive(rs.getInt("limiter_max_active"));
                    break;
                }
                case 12: {
                    proxy.setLimitActivePerAgent(rs.getBoolean("limit_active_per_agent"));
                    break;
                }
                case 13: {
                    proxy.setMaxActivePerAgent(rs.getInt("max_active_per_agent"));
                    break;
                }
                case 14: {
                    proxy.setHoldOnFailure(rs.getBoolean("hold_on_failure"));
                    break;
                }
                case 15: {
                    proxy.setLastUpdatedUTC(rs.getLong("last_updated_utc"));
                    break;
                }
                case 16: {
                    proxy.setLastUpdatedInfo(rs.getString("last_updated_info"));
                    break;
                }
                case 17: {
                    // Null timestamps read as 0 here too, through getLong.
                    proxy.setNextScheduledUpdateUTC(rs.getLong("next_scheduled_update_utc"));
                    break;
                }
                default: {
                    throw new IllegalArgumentException("Pass number argument exceeds maximum.");
                }
            }
        }
    }    
    
    /**
     * Builds cross-agent queues for getJobQueue when the stored type is CROSS_AGENT.
     */
    private class CrossAgentJobQueueGenerator extends AbstractBusObjGenerator {

        public CrossAgentJobQueueGenerator(int numFields) {
            super(numFields, objDesc);
        }

        @Override
        protected Object constructObject() {
            return new CrossAgentJobQueue();
        }

        @Override
        protected void getDataFromRS(ResultSet rs, Object obj, int passNumber) throws SQLException, ResourceUnavailableException {

            JobQueueProxy proxy = (JobQueueProxy) obj;
            // Same seventeen-pass mapping as the other two generators, applied to a cross-agent
            // queue.
            switch (passNumber) {
                case 1: {
                    proxy.setOID(rs.getLong("id"));
                    break;
                }
                case 2: {
                    String qName = rs.getString("name");
                    if (qName == null)
                        qName = "";
                    proxy.setName(qName);
                    break;
                }
                case 3: {
                    String desc = rs.getString("description");
                    if (desc == null)
                        desc = "";
                    proxy.setDescription(desc);
                    break;
                }
                case 4: {
                    proxy.setJobQueueType(JobQueueType.persistanceCodeToEnum(rs.getInt("job_queue_type")));
                    break;
                }
                case 5: {
                    proxy.setTargetID(rs.getLong("target_id"));
                    break;
                }
                case 6: {
                    proxy.setLimitActiveJobs(rs.getBoolean("limit_active_jobs"));
                    break;
                }
                case 7: {
                    proxy.setMaxActiveJobs(rs.getInt("max_active_jobs"));
                    break;
                }
                case 8: {
                    proxy.setOnHold(rs.getBoolean("on_hold"));
                    break;
                }
                case 9: {
                    proxy.setLimiterEnabled(rs.getBoolean("limiter_enabled"));
                    break;
                }
                case 10: {
                    proxy.setLimiterMinimumPriority(rs.getInt("limiter_minimum_priority"));
                    break;
                }
                case 11: {
                    proxy.setLimiterMaxActive(rs.getInt("limiter_max_active"));
                    break;
                }
                case 12: {
                    proxy.setLimitActivePerAgent(rs.getBoolean("limit_active_per_agent"));
                    break;
                }
                case 13: {
                    proxy.setMaxActivePerAgent(rs.getInt("max_active_per_agent"));
                    break;
                }
                case 14: {
                    proxy.setHoldOnFailure(rs.getBoolean("hold_on_failure"));
                    break;
                }
                case 15: {
                    proxy.setLastUpdatedUTC(rs.getLong("last_updated_utc"));
                    break;
                }
                case 16: {
                    proxy.setLastUpdatedInfo(rs.getString("last_updated_info"));
                    break;
                }
                 case 17: {
                    proxy.setNextScheduledUpdateUTC(rs.getLong("next_scheduled_update_utc"));
                    break;
                }
                default: {
                    // Pass numbers beyond 17 fail here just as in the other generators.
                    throw new IllegalArgumentException("Pass number argument exceeds maximum.");
                }
            }
        }
    }
}

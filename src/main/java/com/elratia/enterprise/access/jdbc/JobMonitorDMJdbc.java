/*
 * Reads, writes, re-times and deletes rows of the job_monitors table and maps them to JobMonitor
 * objects. Rows are matched by job ID and agent ID, plus either a scheduled time or a job suite
 * history ID. A job_history_id of 0 marks a row that no history has claimed yet. addJobHistoryID
 * claims one such row for a JobHistory, falling back to a row with agent 0, and then reads it back
 * through getLateStartJM. Each public method gets its own connection or statement, closes it in a
 * finally block and rethrows any SQLException as ResourceUnavailableException. The inner
 * JobMonitorGenerator turns each selected row into a JobMonitor by column name.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.BusinessObjectGenerator;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.JobMonitor;
import com.elratia.enterprise.core.dm.JobMonitorDM;
import com.elratia.enterprise.core.logger.ScheduleLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Holds no per-call state beyond what the superclass keeps, so each method stands alone and can be
 * called in any order.
 */
public class JobMonitorDMJdbc extends AbstractHelpingDatabaseManager implements JobMonitorDM {
    private static Logger logger = Logger.getLogger(JobMonitorDMJdbc.class);
    /**
     * Used as the object description in error messages and passed to every JobMonitorGenerator, so
     * it names the same thing in both places.
     */
    private static final String objDesc = "JobMonitor";

    /**
     * Hands the connection string, the encrypted password and the helper to the superclass
     * unchanged, then sets the manager's name label.
     */
    public JobMonitorDMJdbc(String connectionString, String encryptedMaestroDBPW, SQLManagerHelper helper) {
        super(connectionString, encryptedMaestroDBPW, helper);
        super.setName("ENTERPRISE.JobMonitorDM");
    }

    /**
     * Deletes the monitors of one job and agent for a single monitor type, keyed by suite history
     * ID when the monitor has one and otherwise by scheduled time. Returns the number of rows
     * removed, which is 0 when nothing matched.
     */
    public int delete(JobMonitor jobMonitor) throws DataException, ResourceUnavailableException {
        Connection c = null;
        PreparedStatement pstmt = null;
        int deleteCount = 0;
        String sqlStmt = null;
        long principalID = 0;
        String principalIDName = null;
        try {
            c = getConnectionOrFail();
            // The same non-zero test on getJobSuiteHistoryID picks both the SQL column here and
            // the value bound below, so the third placeholder always matches its column. For
            // example, suite history ID 42 gives "job_suite_history_id = 42", while suite history
            // ID 0 with scheduled time 5000 gives "scheduled_time_utc = 5000".
            sqlStmt = "delete from job_monitors where job_id = ? and agent_id = ? "
                + (jobMonitor.getJobSuiteHistoryID() != 0 ? "and job_suite_history_id = ?" : "and scheduled_time_utc = ?")
                + " and monitor_type=?";
            logger.trace("JobMonitorDM.delete sql: " + sqlStmt);
            pstmt = c.prepareStatement(sqlStmt);
            pstmt.setLong(1, jobMonitor.getJobID());
            pstmt.setLong(2, jobMonitor.getAgentID());
            // Whichever key was chosen, it always goes into parameter 3, and the monitor type code
            // always goes into parameter 4.
            principalID = jobMonitor.getJobSuiteHistoryID() != 0 ? jobMonitor.getJobSuiteHistoryID() : jobMonitor
                    .getScheduledTime();
            pstmt.setLong(3, principalID);
            pstmt.setInt(4, jobMonitor.getMonitorTypeAsInt());
            deleteCount = pstmt.executeUpdate();
            logger.debug("Total " + jobMonitor.getMonitorType().name() + " Job Monitors deleted = " + deleteCount);
        } catch (SQLException e) {
            throw new ResourceUnavailableException("Unable to delete job monitor record", e);
        } finally {
            closeEm(c, pstmt, null);
        }
        return (deleteCount);
    }

    /**
     * Removes every row claimed by the given history and also every unclaimed row whose suite
     * history ID equals the same number. Passing a suite history ID therefore clears that suite's
     * claimed row and its unclaimed member rows in one statement.
     */
    public void deleteAllJobMonitorsForJobHistoryID(long jobHistoryID) throws DataException, ResourceUnavailableException {
        Connection c = null;
        PreparedStatement pstmt = null;
        int deleteCount = 0;
        String sqlStmt = null;

        try {
            c = getConnectionOrFail();
            sqlStmt = "delete from job_monitors where job_history_id = ? or (job_history_id = 0 and job_suite_history_id = ?)";
            pstmt = c.prepareStatement(sqlStmt);
            pstmt.setLong(1, jobHistoryID);
            // The one ID is bound twice on purpose. For example, with 7 the statement deletes rows
            // where job_history_id is 7, plus rows where job_history_id is 0 and
            // job_suite_history_id is 7.
            pstmt.setLong(2, jobHistoryID);
            deleteCount = pstmt.executeUpdate();
            logger.debug("Total Job Monitors deleted for jobHistoryID " + jobHistoryID + " = " + deleteCount);
        } catch (SQLException e) {
            throw new ResourceUnavailableException("Unable to delete job monitor records for jobHistoryID " + jobHistoryID, e);
        } finally {
            closeEm(c, pstmt, null);
        }
    }

    /**
     * Deletes all monitors of a job across every agent, type and claim state. Only the row count
     * is logged, and it is not returned.
     */
    public void deleteAllJobMonitorsForJobID(long jobID) throws DataException, ResourceUnavailableException {
        Connection c = null;
        PreparedStatement pstmt = null;
        int deleteCount = 0;
        String sqlStmt = null;

        try {
            c = getConnectionOrFail();
            sqlStmt = "delete from job_monitors where job_id = ? ";
            pstmt = c.prepareStatement(sqlStmt);
            pstmt.setLong(1, jobID);
            deleteCount = pstmt.executeUpdate();
            logger.debug("Total Job Monitors deleted for jobID " + jobID + " = " + deleteCount);
        } catch (SQLException e) {
            throw new ResourceUnavailableException("Unable to delete job monitor records for jobID " + jobID, e);
        } finally {
            closeEm(c, pstmt, null);
        }
    }

    /**
     * Unlike the single-argument overload, this one also restricts the delete to one agent. Both
     * remove only unclaimed rows with monitor type code 3. Rows whose job_history_id is NULL are
     * not matched by "= 0".
     */
    public void deleteAllNonQueuedLateStartJMs(long jobID, Long agentID) throws DataException, ResourceUnavailableException {
        Connection c = null;
        PreparedStatement pstmt = null;
        int deleteCount = 0;
        String sqlStmt = null;

        try {
            c = getConnectionOrFail();
            sqlStmt = "delete from job_monitors where job_id = ? and agent_id = ? and monitor_type = 3 AND job_history_id = 0";
            pstmt = c.prepareStatement(sqlStmt);
            pstmt.setLong(1, jobID);
            pstmt.setLong(2, agentID);
            deleteCount = pstmt.executeUpdate();
            logger.debug("Total non-queued Late Start job monitors deleted for jobID " + jobID + " and agentID " + agentID
                    + " = " + deleteCount);
        } catch (SQLException e) {
            throw new ResourceUnavailableException("Unable to delete non-queued late start job monitor records for jobID "
                    + jobID + " and agentID " + agentID, e);
        } finally {
            closeEm(c, pstmt, null);
        }
    }

    /**
     * Deletes every row of the job with monitor type code 3, whether or not a history has claimed
     * it.
     */
    @Override
    public void deleteAllLateStartJMs(long jobID) throws DataException, ResourceUnavailableException {
        Connection c = null;
        PreparedStatement pstmt = null;
        int deleteCount = 0;
        String sqlStmt = null;

        try {
            c = getConnectionOrFail();
            sqlStmt = "delete from job_monitors where job_id = ? and monitor_type = 3";
            pstmt = c.prepareStatement(sqlStmt);
            pstmt.setLong(1, jobID);
            deleteCount = pstmt.executeUpdate();
            logger.debug("Total Late Start Job Monitors deleted for jobID " + jobID + " = " + deleteCount);
        } catch (SQLException e) {
            throw new ResourceUnavailableException("Unable to delete late start job monitor records for jobID " + jobID, e);
        } finally {
            closeEm(c, pstmt, null);
        }
    }

    /**
     * Same filter as the agent-specific overload above but for all agents of the job, so claimed
     * rows of this type survive.
     */
    @Override
    public void deleteAllNonQueuedLateStartJMs(long jobID) throws DataException, ResourceUnavailableException {
        Connection c = null;
        PreparedStatement pstmt = null;
        int deleteCount = 0;
        String sqlStmt = null;

        try {
            c = getConnectionOrFail();
            sqlStmt = "delete from job_monitors where job_id = ? and monitor_type = 3 AND job_history_id = 0";
            pstmt = c.prepareStatement(sqlStmt);
            pstmt.setLong(1, jobID);
            deleteCount = pstmt.executeUpdate();
            logger.debug("Total non-queued Late Start job monitors deleted for jobID " + jobID + " = " + deleteCount);
        } catch (SQLException e) {
            throw new ResourceUnavailableException("Unable to delete non-queued late start job monitor records for jobID "
                    + jobID, e);
        } finally {
            closeEm(c, pstmt, null);
        }
    }

    /**
     * Moves every unclaimed row of a job, of any monitor type, from the old agent to the new one
     * and returns the number of rows changed. A count of 0 or more than 1 is only logged at debug
     * level and does not throw.
     */
    public int updateAgentOnLateStart(long jobID, long oldAgentID, long newAgentID) throws ResourceUnavailableException {
        PreparedStatement pstmt = null;
        // The statement comes from the inherited getDefaultPreparedStmt and is released in the
        // finally block through closeConnection, so no Connection variable is held here.
        pstmt = getDefaultPreparedStmt("UPDATE job_monitors SET agent_id=? WHERE job_history_id=0 AND job_id=? AND agent_id=?");

        int rows = 0;
        String infoMessage = null;
        String warningMessage = null;
        String errorMessage = null;
        try {
            pstmt.setLong(1, newAgentID);
            pstmt.setLong(2, jobID);
            pstmt.setLong(3, oldAgentID);
            rows = pstmt.executeUpdate();
            // The success message is built before the count is checked but is logged only when
            // exactly one row changed. The other two branches log their own message instead.
            infoMessage = MessageUtil.formatMsg("The Job Monitor record for jobID {0}, agentID {1}, was updated with new agentID {2}",
                    jobID, oldAgentID, newAgentID);
            if (rows < 1) {
                warningMessage = MessageUtil.formatMsg("The Job Monitor record for jobID {0}, agentID {1} was not found.",
                        jobID, oldAgentID);
                logger.debug(warningMessage);
            } else if (rows > 1) {
                errorMessage = MessageUtil.formatMsg(
                        "Program error: More than 1 Job Monitor record was updated (jobID= {0}, agentID= {1}", jobID, oldAgentID);
                logger.debug(errorMessage);
            } else {
                logger.debug(infoMessage);
            }

        } catch (SQLException e) {
            String message = MessageUtil
                    .formatMsg("SQL error while updating the {0} information for jobID {1}, agentID {2}.", objDesc, jobID,
                            oldAgentID);
            logger.error(message, e);
            throw new ResourceUnavailableException(message, e);
        } finally {
            closeConnection(pstmt);
        }
        return rows;
    }

    /**
     * Returns monitor_time_utc of the first row matching job, agent and scheduled time, or 0 when
     * no row matches. With several matches and no ORDER BY, the database decides which row comes
     * first.
     */
    public long getMonitorTime(long jobID, long agentID, long scheduledTime) throws DataException, ResourceUnavailableException {
        PreparedStatement pstmt = null;
        pstmt = getDefaultPreparedStmt("SELECT monitor_time_utc FROM job_monitors WHERE job_id=? AND agent_id=? AND scheduled_time_utc=?");
        long monitorTime = 0;
        try {
            pstmt.setLong(1, jobID);
            pstmt.setLong(2, agentID);
            pstmt.setLong(3, scheduledTime);
            ResultSet rs = pstmt.executeQuery();
            // A single if, not a loop, so any further matching rows are ignored.
            if (rs.next()) {
                monitorTime = rs.getLong("monitor_time_utc");
            }
        } catch (SQLException e) {
            String message = MessageUtil.formatMsg("SQL error while retrieving the {0} objects from the table {1}.", objDesc,
                    "job_monitors");
            throw new ResourceUnavailableException(message, e);
        } finally {
            closeConnection(pstmt);
        }

        return monitorTime;
    }

    /**
     * Returns every monitor claimed by the given history, in database order, as an array that is
     * empty rather than null when nothing matches.
     */
    public JobMonitor[] get(long jobHistoryID) throws DataException, ResourceUnavailableException {
        PreparedStatement pstmt = null;
        BusinessObjectGenerator generator = new JobMonitorGenerator();
        ArrayList<JobMonitor> jobMonitorList = new ArrayList<JobMonitor>();
        pstmt = getDefaultPreparedStmt("SELECT job_id, agent_id, scheduled_time_utc, monitor_time_utc, monitor_type, monitor_option, start_time_utc, job_history_id, job_suite_history_id FROM job_monitors WHERE job_history_id = ?");
        try {
            // Passing 0 returns the unclaimed rows instead, because the filter is a plain equality
            // on job_history_id. Rows whose job_history_id is NULL never match.
            pstmt.setLong(1, jobHistoryID);
            ResultSet rs = pstmt.executeQuery();
            while (rs.next()) {
                JobMonitor monitor = (JobMonitor) generator.generateObject(rs);
                jobMonitorList.add(monitor);
            }
        } catch (SQLException e) {
            String message = MessageUtil.formatMsg("SQL error while retrieving the {0} objects from the table {1}.", objDesc,
                    "job_monitors");
            throw new ResourceUnavailableException(message, e);
        } finally {
            closeConnection(pstmt);
        }
        return jobMonitorList.toArray(new JobMonitor[jobMonitorList.size()]);
    }

    /**
     * Lists the unclaimed rows of a job with monitor type code 3, the rows the non-queued delete
     * methods would remove.
     */
    @Override
    public JobMonitor[] getNonQueuedLSJMs(long jobID) throws DataException, ResourceUnavailableException {
        PreparedStatement pstmt = null;
        BusinessObjectGenerator generator = new JobMonitorGenerator();
        ArrayList<JobMonitor> jobMonitorList = new ArrayList<JobMonitor>();
        pstmt = getDefaultPreparedStmt("SELECT job_id, agent_id, scheduled_time_utc, monitor_time_utc, monitor_type, monitor_option, start_time_utc, job_history_id, job_suite_history_id FROM job_monitors WHERE job_id = ? and monitor_type = 3 and job_history_id = ?");
        try {
            pstmt.setLong(1, jobID);
            // The history ID is bound as a literal 0, so only rows not yet claimed by a history
            // are returned.
            pstmt.setLong(2, 0);
            ResultSet rs = pstmt.executeQuery();
            while (rs.next()) {
                JobMonitor monitor = (JobMonitor) generator.generateObject(rs);
                jobMonitorList.add(monitor);
            }
        } catch (SQLException e) {
            String message = MessageUtil.formatMsg(
                    "SQL error while retrieving the next job monitor from the table {0}.", "job_monitors");
            throw new ResourceUnavailableException(message, e);
        } finally {
            closeConnection(pstmt);
        }
        return jobMonitorList.toArray(new JobMonitor[jobMonitorList.size()]);
    }

    /**
     * Returns the monitor with the smallest monitor_time_utc over the whole table, regardless of
     * job, agent, type or claim state. Only the first row of the ordered result is read.
     */
    public JobMonitor getNext() throws DataException, ResourceUnavailableException {
        PreparedStatement pstmt = null;
        BusinessObjectGenerator generator = new JobMonitorGenerator();
        // Rows with equal monitor times come back in an order the database chooses, so ties are
        // not broken here.
        pstmt = getDefaultPreparedStmt("SELECT job_id, agent_id, scheduled_time_utc, monitor_time_utc, monitor_type, monitor_option, start_time_utc, job_history_id, job_suite_history_id FROM job_monitors ORDER BY monitor_time_utc");
        try {
            ResultSet rs = pstmt.executeQuery();
            if (rs.next()) {
                return (JobMonitor) generator.generateObject(rs);
            }
        } catch (SQLException e) {
            String message = MessageUtil.formatMsg(
                    "SQL error while retrieving the next job monitor from the table {0}.", "job_monitors");
            throw new ResourceUnavailableException(message, e);
        } finally {
            closeConnection(pstmt);
        }
        // Reached only when the table is empty. The result is then a freshly constructed
        // JobMonitor rather than null, so callers cannot use a null check to detect an empty
        // table.
        return new JobMonitor();
    }

    /**
     * An SQLException is logged and raised as a ResourceUnavailableException.
     */
    public void save(JobMonitor jobMon) throws DataException, ResourceUnavailableException {
        // Uses a WrappedConnection because the inherited save takes that type. The insert or
        // update itself is done by the superclass with this connection.
        AbstractDatabaseManager.WrappedConnection c = null;
        try {
            c = getConnection();
            super.save(c, jobMon);
            logger.trace("JobMonitor saved for jobID " + jobMon.getJobID() + "(" + jobMon.getJobHistoryID() + ")." );
        } catch (SQLException e) {
            logger.error("error on JobMonitorDM.save ", e);
            throw new ResourceUnavailableException("Unable to save job monitor record", e);
        } finally {
            closeEm(c, null, null);
        }
    }

    /**
     * Re-times the row found by job, agent and original scheduled time, setting both its new
     * scheduled time and its monitor time. Returns the number of rows changed, and an unmatched
     * row is logged, not thrown.
     */
    public int updateTimes(long jobID, long agentID, long originalScheduledTime, long newScheduledTime, long monitorTime)
            throws DataException, ResourceUnavailableException {
        PreparedStatement pstmt = getDefaultPreparedStmt("UPDATE job_monitors SET scheduled_time_utc=?, monitor_time_utc=? WHERE job_id=? AND agent_id=? AND scheduled_time_utc=?");
        String errorMessage = null;
        String infoMessage = null;
        String warningMessage = null;
        // Starts as the raw number so the catch message still shows the time if setLong or
        // executeUpdate fails before the formatted version is assigned. For example, original time
        // 1000 appears as "1000" in that message.
        String formattedScheduledTime = String.valueOf(originalScheduledTime);
        try {
            pstmt.setLong(1, newScheduledTime);
            pstmt.setLong(2, monitorTime);
            pstmt.setLong(3, jobID);
            pstmt.setLong(4, agentID);
            pstmt.setLong(5, originalScheduledTime);
            // The new scheduled time is also the one later calls must pass as
            // originalScheduledTime, because the row is found by its current scheduled_time_utc.
            int rows = pstmt.executeUpdate();
            formattedScheduledTime = ScheduleLogger.formatTimeStampSecs(originalScheduledTime);
            String formattedNewScheduledTime = ScheduleLogger.formatTimeStampSecs(newScheduledTime);
            String formattedMonitorTime = ScheduleLogger.formatTimeStampSecs(monitorTime);
            infoMessage = MessageUtil
                    .formatMsg(
                            "The Job Monitor record for jobID {0}, agentID {1}, scheduledTime {2} was updated with new scheduledTime {3} and monitorTime {4}.",
                            jobID, agentID, formattedScheduledTime, formattedNewScheduledTime, formattedMonitorTime);
            if (rows < 1) {
                warningMessage = MessageUtil
                        .formatMsg(
                                "The Job Monitor record for jobID {0}, agentID {1}, scheduledTime {2} was not found.",
                                jobID, agentID, formattedScheduledTime);
                logger.debug(warningMessage);
            } else if (rows > 1) {
                errorMessage = MessageUtil
                        .formatMsg(
                                "Program error: More than 1 Job Monitor record was updated (jobID= {0}, agentID= {1}, scheduledTime= {2}.",
                                jobID, agentID, formattedScheduledTime);
                logger.debug(errorMessage);
            } else {
                logger.debug(infoMessage);
            }
            return rows;
        } catch (SQLException e) {
            String message = MessageUtil
                    .formatMsg(
                            "SQL error while updating the {0} information for jobID {1}, agentID {2}, scheduledTime {3}.",
                            objDesc, jobID, agentID, formattedScheduledTime);
            logger.error(message, e);
            throw new ResourceUnavailableException(message, e);
        } finally {
            closeConnection(pstmt);
        }
    }

    /**
     * Fetches the single JobMonitor object for a Late Start case by using either the job suite
     * history ID (for a job suite member) or the scheduled time (for a normal job), together with
     * the job ID, agent ID and job history ID of the given history.
     *
     * @param jobHist
     *            - the JobHistory whose monitor is looked up
     * @return the matching JobMonitor, or null if none was found
     */
    private JobMonitor getLateStartJM(JobHistory jobHist) throws DataException, ResourceUnavailableException {
        // Stays null unless a row is found, so null is the not-found result.
        JobMonitor jobMonitor = null;
        BusinessObjectGenerator generator = new JobMonitorGenerator();

        long principalId = 0;
        // The job_history_id filter uses the history's own ID, so only a row already claimed by
        // this history can be returned. That is why the add methods call this only after a
        // successful claim.
        String query = "SELECT job_id, agent_id, scheduled_time_utc, monitor_time_utc, monitor_type, monitor_option, start_time_utc, job_history_id, job_suite_history_id FROM job_monitors WHERE job_id=? AND agent_id=? AND job_history_id=?";

        if (jobHist.isJobSuiteMember()) {
            // If we've got a job suite member, we'll be looking for the
            // JobMonitor pertaining to the suite instance
            query += " AND job_suite_history_id=?";
            principalId = jobHist.getJobSuiteHistoryID();
        } else {
            // if running normal job
            // Get the JobMonitor column - scheduledtime_utc column for which
            // the job was added a Late Start JobMonitor queue
            query += " AND scheduled_time_utc=?";
            principalId = jobHist.getScheduledTime();
        }
        PreparedStatement pstmt = getDefaultPreparedStmt(query);
        try {
            pstmt.setLong(1, jobHist.getJobID());
            pstmt.setLong(2, jobHist.getAgentID());
            // Parameter 4 holds the suite history ID or the scheduled time, matching whichever
            // clause was appended above.
            pstmt.setLong(3, jobHist.getId());
            pstmt.setLong(4, principalId);
            ResultSet rs = pstmt.executeQuery();
            // Only the first matching row is mapped, and any others are ignored.
            if (rs.next()) {
                jobMonitor = (JobMonitor) generator.generateObject(rs);
                return jobMonitor;
            }
        } catch (SQLException e) {
            String message = MessageUtil.formatMsg("SQL error while retrieving a job monitor from the table {0}.",
                    "job_monitors");
            throw new ResourceUnavailableException(message, e);
        } finally {
            closeConnection(pstmt);
        }
        return jobMonitor;
    }

    /**
     * Suite members are matched on job_suite_history_id and normal jobs on scheduled_time_utc.
     * Both paths return the claimed monitor, or null when no unclaimed row was found.
     */
    public JobMonitor addJobHistoryID(JobHistory jobHist) throws DataException, ResourceUnavailableException {
        if (jobHist.isJobSuiteMember()) {
            return addSuiteMemberHistoryID(jobHist);
        } else {
            return addNormalJobHistoryID(jobHist);
        }
    }

    /**
     * Claims one unclaimed monitor row of a suite member by stamping it with the history's ID,
     * then reads it back. A row for this exact agent is tried first, and only if none exists is a
     * row with agent 0 claimed and given the real agent ID.
     */
    private JobMonitor addSuiteMemberHistoryID(JobHistory jobHist) throws DataException, ResourceUnavailableException {
        int rows = 0;
        JobMonitor jobMonitor = null;
        // The inner SELECT picks at most one unclaimed id with LIMIT 1 and locks it with FOR
        // UPDATE. Two claims running in the same transaction scope therefore cannot both stamp the
        // same row. Unclaimed means a job_history_id of 0 or NULL.
        String sqlStr = "UPDATE job_monitors t1 SET job_history_id=? FROM (SELECT id FROM job_monitors WHERE job_id=? AND agent_id=? AND job_suite_history_id=? AND (job_history_id=0 OR job_history_id IS NULL) LIMIT 1 FOR UPDATE) sub WHERE t1.id = sub.id";
        PreparedStatement pstmt = getDefaultPreparedStmt(sqlStr);
        // The fallback sets both job_history_id and agent_id, so the claimed row afterwards
        // carries the history's agent and is found by the agent-filtered read in getLateStartJM.
        String sqlStrWcard = "UPDATE job_monitors t1 SET job_history_id=?, agent_id=? FROM (SELECT id FROM job_monitors WHERE job_id=? AND agent_id=0 AND job_suite_history_id=? AND (job_history_id=0 OR job_history_id IS NULL) LIMIT 1 FOR UPDATE) sub WHERE t1.id = sub.id";
        PreparedStatement pstmtJm = null;
        String infoMessage = null;
        String warningMessage = null;
        String errorMessage = null;

        long jobHistoryID = jobHist.getId();
        long jobID = jobHist.getJobID();
        long agentID = jobHist.getAgentID();
        long jobSuiteHistoryID = jobHist.getJobSuiteHistoryID();
        try {
            pstmt.setLong(1, jobHistoryID);
            pstmt.setLong(2, jobID);
            pstmt.setLong(3, agentID);
            pstmt.setLong(4, jobSuiteHistoryID);
            // rows is the count of the exact-agent claim, and the branches below decide whether
            // the fallback runs.
            rows = pstmt.executeUpdate();
            if (rows < 1) {
                warningMessage = MessageUtil.formatMsg(
                        "The Job Suite Member Monitor record with Job Suite Member ID: {0}, agentID: {1}, and Job Suite History ID: {2} was not found.",
                        jobID, agentID, jobSuiteHistoryID);
                logger.debug(warningMessage);
                // Try to find and update rows with agent id zero.
                pstmtJm = getDefaultPreparedStmt(sqlStrWcard);
                // Unlike the normal-job path, this fallback runs even when the history's agent ID
                // is 0. In that case it targets the same agent-0 rows the first statement already
                // found empty.
                pstmtJm.setLong(1, jobHistoryID);
                pstmtJm.setLong(2, agentID);
                pstmtJm.setLong(3, jobID);
                pstmtJm.setLong(4, jobSuiteHistoryID);
                // rows is overwritten here, so after this point it holds the fallback's count and
                // decides whether the claimed monitor is read back.
                rows = pstmtJm.executeUpdate();
                if (rows == 0) {
                    warningMessage = MessageUtil
                            .formatMsg(
                                    "The Job Suite Member Monitor record for Job Suite Member ID: {0}, agentID: zero, and Job Suite History ID: {1} was not found.",
                                    jobID, jobSuiteHistoryID);
                    logger.debug(warningMessage);
                } else if (rows > 1) {
                    errorMessage = MessageUtil
                            .formatMsg(
                                    "Program error: More than 1 Job Monitor record was updated (jobID= {0}, agentID=zero, jobSuiteHistoryID= {1}.",
                                    jobID, jobSuiteHistoryID);
                    logger.error(errorMessage);
                } else {
                    infoMessage = MessageUtil
                            .formatMsg(
                                    "The Job Suite Member Monitor record with Job Suite Member ID: {0}, agentID: zero, and Job Suite History ID: {1} was updated with Agent ID:{2} and Job History ID: {3}",
                                    jobID, jobSuiteHistoryID, agentID, jobHistoryID);
                    logger.debug(infoMessage);
                }
            } else if (rows > 1) {
                errorMessage = MessageUtil
                        .formatMsg(
                                "Program error: More than 1 Job Monitor record was updated (jobID= {0}, agentID= {1}, jobSuiteHistoryID= {2}.",
                                jobID, agentID, jobSuiteHistoryID);
                logger.debug(errorMessage);
            } else {
                infoMessage = MessageUtil
                        .formatMsg(
                                "The Job Suite Member Monitor record with Job Suite Member ID: {0}, agentID: {1}, and Job Suite History ID: {2} was updated with Job History ID: {3}",
                                jobID, agentID, jobSuiteHistoryID, jobHistoryID);
                logger.debug(infoMessage);
            }
        } catch (SQLException e) {
            String message = MessageUtil
                    .formatMsg(
                            "SQL error while updating the {0} information for jobID: {1}, agentID: {2}, jobSuiteHistoryID: {3}.",
                            objDesc, jobID, agentID, jobSuiteHistoryID);
            logger.error(message, e);
            throw new ResourceUnavailableException(message, e);
        } finally {
            // Each statement is released separately. The fallback statement exists only if the
            // first claim matched nothing.
            closeConnection(pstmt);
            if (pstmtJm != null)
                closeConnection(pstmtJm);
        }
        // Exactly one claimed row, by either statement, triggers the read-back. A count of 0 or
        // more than 1 leaves jobMonitor null.
        if (rows == 1) {
            // there was a late start job monitor.
            // you have the record(s) in your hand, so return it as the method return value.
            jobMonitor = getLateStartJM(jobHist);
        }
        return jobMonitor;
    }

    /**
     * Same claim-then-read sequence as addSuiteMemberHistoryID, but keyed on scheduled time and
     * with the agent-0 fallback skipped when the history's own agent ID is 0.
     */
    private JobMonitor addNormalJobHistoryID(JobHistory jobHist) throws DataException, ResourceUnavailableException {
        int rows = 0;
        JobMonitor jobMonitor = null;
        // Same single-row, locked claim as the suite version, with the scheduled time in place of
        // the suite history ID. For example, job 5, agent 9, time 1000 stamps one unclaimed row of
        // job 5, agent 9, time 1000 with the history ID.
        String sqlStr = "UPDATE job_monitors t1 SET job_history_id=? FROM (SELECT id FROM job_monitors WHERE job_id=? AND agent_id=? AND scheduled_time_utc=? AND (job_history_id=0 OR job_history_id IS NULL) LIMIT 1 FOR UPDATE) sub WHERE t1.id = sub.id";
        PreparedStatement pstmt = getDefaultPreparedStmt(sqlStr);
        String sqlStrWcard = "UPDATE job_monitors t1 SET job_history_id=?, agent_id=? FROM (SELECT id FROM job_monitors WHERE job_id=? AND agent_id=0 AND scheduled_time_utc=? AND (job_history_id=0 OR job_history_id IS NULL) LIMIT 1 FOR UPDATE) sub WHERE t1.id = sub.id";
        PreparedStatement pstmtJm = null;

        String infoMessage = null;
        String warningMessage = null;
        String errorMessage = null;

        long jobHistoryID = jobHist.getId();
        long jobID = jobHist.getJobID();
        long agentID = jobHist.getAgentID();
        long scheduledTime = jobHist.getScheduledTime();
        try {
            pstmt.setLong(1, jobHistoryID);
            pstmt.setLong(2, jobID);
            pstmt.setLong(3, agentID);
            pstmt.setLong(4, scheduledTime);
            rows = pstmt.executeUpdate();
            if (rows < 1) {
                warningMessage = MessageUtil.formatMsg(
                        "The Job Monitor record with jobID: {0}, agentID: {1}, and scheduledTime: {2} was not found.", jobID,
                        agentID, scheduledTime);
                logger.debug(warningMessage);
                // Try to find and update rows with agent id zero.
                if (agentID != 0) {
                    // Guarded by agentID != 0, because with agent 0 the first statement has
                    // already searched the agent-0 rows and found none.
                    pstmtJm = getDefaultPreparedStmt(sqlStrWcard);
                    pstmtJm.setLong(1, jobHistoryID);
                    pstmtJm.setLong(2, agentID);
                    pstmtJm.setLong(3, jobID);
                    pstmtJm.setLong(4, scheduledTime);
                    // Overwrites rows with the fallback count. When the fallback is skipped, rows
                    // stays 0 from the first statement and no read-back happens.
                    rows = pstmtJm.executeUpdate();
                    if (rows < 1) {
                        warningMessage = MessageUtil
                                .formatMsg(
                                        "The Job Monitor record with jobID: {0}, agentID: zero, and scheduledTime: {1} was not found.",
                                        jobID, scheduledTime);
                        logger.debug(warningMessage);
                    } else if (rows > 1) {
                        errorMessage = MessageUtil
                                .formatMsg(
                                        "Program error: More than 1 Job Monitor record was updated (jobID= {0}, agentID=zero, scheduledTime= {1}.",
                                        jobID, scheduledTime);
                        logger.error(errorMessage);
                    } else {
                        infoMessage = MessageUtil
                                .formatMsg(
                                        "The Job Monitor record with jobID: {0}, agentID: zero, and scheduledTime: {1} was updated with Agent ID: {2} and Job History ID: {3}",
                                        jobID, scheduledTime, agentID, jobHistoryID);
                        logger.debug(infoMessage);
                    }
                }
            } else if (rows > 1) {
                errorMessage = MessageUtil
                        .formatMsg(
                                "Program error: More than 1 Job Monitor record was updated (jobID= {0}, agentID= {1}, scheduledTime= {2}.",
                                jobID, agentID, scheduledTime);
                logger.error(errorMessage);
            } else {
                infoMessage = MessageUtil
                        .formatMsg(
                                "The Job Monitor record with jobID: {0}, agentID: {1}, and scheduledTime: {2} was updated with Job History ID: {3}",
                                jobID, agentID, scheduledTime, jobHistoryID);
                logger.debug(infoMessage);
            }
        } catch (SQLException e) {
            String message = MessageUtil
                    .formatMsg(
                            "SQL error while updating the {0} information for jobID: {1}, agentID: {2}, scheduledTime: {3}.",
                            objDesc, jobID, agentID, scheduledTime);
            logger.error(message, e);
            throw new ResourceUnavailableException(message, e);
        } finally {
            closeConnection(pstmt);
            if (pstmtJm != null)
                closeConnection(pstmtJm);
        }
        // Reaching here means exactly one row was claimed, either by the exact match or by the
        // zero-agent fallback. The row is then read back by job, agent, job history ID and scheduled time. A
        // zero-agent row now holds the real agent ID, so the lookup by the history's agent still
        // finds it.
        if (rows == 1) {
            // there was a late start job monitor.
            // you have the record(s) in your hand, so return it as the method return value.
            jobMonitor = getLateStartJM(jobHist);
        }
        // null when no row was claimed or when more than one was updated, and otherwise the row
        // read back by getLateStartJM.
        return jobMonitor;
    }

    /**
     * Removes a suite instance's monitors in two statements on one connection: first the rows
     * claimed by the suite history ID, then the unclaimed member rows carrying it as
     * job_suite_history_id. Member rows already claimed by their own histories are kept.
     */
    @Override
    public void deleteAllSuiteInstanceMonitors(long jobSuiteHistoryID) throws DataException, ResourceUnavailableException {

        // Rejects 0 because the first delete would then match every row whose job_history_id is 0,
        // that is, all unclaimed monitors of all jobs.
        if (jobSuiteHistoryID == 0) {
            throw (new IllegalArgumentException("Cannot remove job suite monitors for suiteHistoryID = 0!"));
        }
        String sqlStmtMembers = null;
        // Binds the suite history ID against job_history_id, which matches the row the suite's own
        // history has claimed.
        String sqlStmt = "delete from job_monitors where job_history_id = ?";
        sqlStmtMembers = "delete from job_monitors where job_suite_history_id = ? and job_history_id = 0";

        Connection c = null;
        PreparedStatement pstmt = null;
        try {
            c = getConnectionOrFail();
            pstmt = c.prepareStatement(sqlStmt);
            pstmt.setLong(1, jobSuiteHistoryID);
            int numRowsDeleted = pstmt.executeUpdate();
            logger.debug("Total Job Suite Monitors deleted for Job Suite History ID: " + jobSuiteHistoryID + " = "
                    + numRowsDeleted);
            // Close the first statement before preparing the second one on the same connection
            closeEm(null, pstmt, null);
            // The connection was passed to closeEm as null, so it stays open for this second
            // statement. The finally block then closes the connection together with this
            // statement.
            pstmt = c.prepareStatement(sqlStmtMembers);
            pstmt.setLong(1, jobSuiteHistoryID);
            numRowsDeleted = pstmt.executeUpdate();
            logger.debug("Total Job Suite Member Monitors deleted for Job Suite History ID: " + jobSuiteHistoryID + " = "
                    + numRowsDeleted);
        } catch (SQLException e) {
            throw new ResourceUnavailableException("Unable to delete job monitor records for Job Suite History ID: "
                    + jobSuiteHistoryID, e);
        } finally {
            closeEm(c, pstmt, null);
        }
    }

    /**
     * Maps one result-set row to a JobMonitor for every SELECT in this class. It reads by column
     * name, so the column order in those SELECTs does not affect the mapping.
     */
    private class JobMonitorGenerator extends AbstractBusObjGenerator {
        public JobMonitorGenerator() {
            // The count 9 matches the nine cases of getDataFromRS and the nine columns each SELECT
            // here lists. A different count would ask for a position with no case and throw.
            super(9, objDesc);
        }

        @Override
        protected Object constructObject() {
            return (new JobMonitor());
        }

        /**
         * Fills one field per call, chosen by pos from 1 to 9. Each position reads its own named
         * column and hands it to the matching JobMonitor setter.
         */
        @Override
        protected void getDataFromRS(ResultSet rs, Object obj, int pos) throws SQLException, ResourceUnavailableException {
            JobMonitor jobMonitor = (JobMonitor) obj;
            // monitor_type and monitor_option are read as int and go through the AsInt setters.
            // The other seven columns are read as long.
            switch (pos) {
            case 1: {
                jobMonitor.setJobID(rs.getLong("job_id"));
                break;
            }
            case 2: {
                jobMonitor.setAgentID(rs.getLong("agent_id"));
                break;
            }
            case 3: {
                jobMonitor.setScheduledTime(rs.getLong("scheduled_time_utc"));
                break;
            }
            case 4: {
                jobMonitor.setMonitorTime(rs.getLong("monitor_time_utc"));
                break;
            }
            case 5: {
                jobMonitor.setMonitorTypeAsInt(rs.getInt("monitor_type"));
                break;
            }
            case 6: {
                jobMonitor.setMonitorOptionAsInt(rs.getInt("monitor_option"));
                break;
            }
            case 7: {
                jobMonitor.setJobStartTime(rs.getLong("start_time_utc"));
                break;
            }
            case 8: {
                jobMonitor.setJobHistoryID(rs.getLong("job_history_id"));
                break;
            }
            case 9: {
                jobMonitor.setJobSuiteHistoryID(rs.getLong("job_suite_history_id"));
                break;
            }
            // Any pos outside 1 to 9 fails at once instead of silently leaving a field unset.
            default:
                throw new IllegalArgumentException("Pass number argument exceeds maximum.");
            }
        }
    }
}

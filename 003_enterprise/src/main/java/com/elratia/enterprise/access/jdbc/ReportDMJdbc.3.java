package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.DayOfWeekTimestampFilter;
import com.elratia.enterprise.core.busobj.JobType;
import com.elratia.enterprise.core.busobj.ScheduleDayOfWeek;
import com.elratia.enterprise.core.dm.ReportDM;
import com.elratia.enterprise.core.enums.AndOrSelection;
import com.elratia.enterprise.core.reports.ReportHelper;
import com.elratia.enterprise.core.reports.ReportRecordLimit;
import com.elratia.enterprise.core.reports.ReportRowsLimitException;
import com.elratia.enterprise.core.reports.Reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Report queries over the scheduler tables. Each public method opens its own connection and
 * returns rows as maps keyed by the report field names, or a single value. Most methods log
 * failures and return null or -1 instead of throwing.
 */
public class ReportDMJdbc extends AbstractHelpingDatabaseManager implements ReportDM {
    private static Logger logger;

    static {
        ReportDMJdbc.logger = Logger.getLogger((Class)ReportDMJdbc.class);
    }

    /**
     * Builds one job history report row from the current result set row. It reads the columns but
     * does not move the cursor.
     */
    private HashMap<String, Object> generateJobHistory(final ResultSet rs) throws SQLException {
        final HashMap<String, Object> row = new HashMap<String, Object>();
        final long jobRunId = rs.getLong("id");
        String jobRunNumberString = String.valueOf(jobRunId);
        final StringBuilder jobName = new StringBuilder(rs.getString("job_name"));
        if (rs.getInt("job_type") == JobType.SUITE_MEMBER.persistanceCode()) {
            // A suite member's run number carries the suite history id on a second line, so the
            // report cell shows both ids, like "17\n5". JOB_RUN_NUMBER_INT keeps the plain id for
            // sorting.
            jobRunNumberString = jobRunNumberString + "\n" + rs.getLong("job_suite_history_id");
            // Suite members show their suite name in parentheses under the job name.
            jobName.append("\n");
            jobName.append("(");
            jobName.append(rs.getString("job_suite_name"));
            jobName.append(")");
        }
        final long serverSubmittedTime = rs.getLong("server_submitted_time_utc");
        final long serverRunningTime = rs.getLong("server_running_time_utc");
        final long serverEndedTime = rs.getLong("server_ended_time_utc");
        row.put("JOB_RUN_NUMBER", jobRunNumberString);
        row.put("JOB_RUN_NUMBER_INT", new Long(jobRunId));
        row.put("JOB_NAME", jobName.toString());
        row.put("AGENT", rs.getString("agent_name"));
        row.put("JOB_STATUS", rs.getString("job_status"));
        row.put("INITIATED_DATE", new Long(rs.getLong("server_initiated_time_utc")));
        row.put("SCHEDULED_DATE", new Long(rs.getLong("scheduled_time_utc")));
        row.put("SERVER_END_TIME", new Long(serverEndedTime));
        row.put("INIT_CODE", new Integer(rs.getInt("initiation_code")));
        row.put("AGENT_GROUP", rs.getString("agent_group_name"));
        row.put("JOB_ENDED_REASON_CODE", rs.getString("ended_reason_code"));
        row.put("JOB_TYPE", rs.getInt("job_type"));
        // The duration starts at submission when that was recorded, and falls back to the running
        // time when the submitted time is 0. For example, submitted 0, running 1000 and ended 4000
        // measures from 1000 to 4000.
        row.put("TOTAL_DURATION", ReportHelper.formatTimeDuration((serverSubmittedTime == 0L) ? serverRunningTime : serverSubmittedTime, serverEndedTime));
        return row;
    }

    @Override
    public ArrayList<HashMap<String, Object>> getServerHistory(final Long from, final Long to, final long[] jobIds, final String[] jobNames, final String[] agents, final String[] agentGroups, final AndOrSelection andOr) {
        // Builds the server history query from optional filters. A null or empty array means no
        // filter on that field. The time bounds are ANDed with the group of id and name filters,
        // and the results are newest first.
        final String SELECT_CLAUSE = "SELECT sh.id, sh.message, sh.timestamp_utc ";
        String FROM_CLAUSE = "FROM schedule_logs sh ";
        String WHERE_CLAUSE = "";
        // name values bound to the ? placeholders, in the order they appear in the WHERE clause
        final ArrayList<String> nameParams = new ArrayList<String>();
        if (from != null || to != null || (jobIds != null && jobIds.length > 0) || (jobNames != null && jobNames.length > 0) || (agents != null && agents.length > 0) || (agentGroups != null && agentGroups.length > 0)) {
            WHERE_CLAUSE = "WHERE ";
            if (from != null || to != null) {
                WHERE_CLAUSE += " ( ";
                if (from != null) {
                    // The time bounds are concatenated into the SQL as numbers, not bound. Only
                    // the name values go through placeholders.
                    WHERE_CLAUSE += " timestamp_utc >= " + from;
                }
                if (to != null) {
                    if (from != null) {
                        WHERE_CLAUSE += " AND ";
                    }
                    WHERE_CLAUSE += " timestamp_utc <= " + to;
                }
                WHERE_CLAUSE += " ) ";
            }
            // Job ids, job names, agents and agent groups share one outer parenthesised group. The
            // time range is ANDed with the whole group.
            if ((jobIds != null && jobIds.length > 0) || (jobNames != null && jobNames.length > 0) || (agents != null && agents.length > 0) || (agentGroups != null && agentGroups.length > 0)) {
                if (from != null || to != null) {
                    WHERE_CLAUSE += " AND ";
                }
                WHERE_CLAUSE += " ( ";
                if (jobIds != null && jobIds.length > 0) {
                    WHERE_CLAUSE += " ( ";
                    for (int x = 0; x < jobIds.length; ++x) {
                        final long jobId = jobIds[x];
                        WHERE_CLAUSE = WHERE_CLAUSE + " job_id = " + jobId;
                        if (x < jobIds.length - 1) {
                            WHERE_CLAUSE += " OR ";
                        }
                    }
                    WHERE_CLAUSE += ") ";
                }
                if (jobNames != null && jobNames.length > 0) {
                    // This is an inner join, so when names are filtered, only log rows that have a
                    // matching job are returned.
                    FROM_CLAUSE += " JOIN jobs j ON sh.job_id = j.id";
                    if (jobIds != null && jobIds.length > 0) {
                        WHERE_CLAUSE += " OR ";
                    }
                    WHERE_CLAUSE += " ( ";
                    for (int x = 0; x < jobNames.length; ++x) {
                        final String jobName = jobNames[x];
                        WHERE_CLAUSE = WHERE_CLAUSE + " j.name=?";
                        nameParams.add(jobName);
                        if (x < jobNames.length - 1) {
                            WHERE_CLAUSE += " OR ";
                        }
                    }
                    WHERE_CLAUSE += " ) ";
                }
                if (agents != null && agents.length > 0) {
                    // Outer joins keep log rows with no agent. Such rows can only match through
                    // the other OR terms.
                    FROM_CLAUSE += " LEFT OUTER JOIN agents ag ON sh.agent_id = ag.id";
                    if ((jobIds != null && jobIds.length > 0) || (jobNames != null && jobNames.length > 0)) {
                        // Agents are combined with the earlier id and name terms using the
                        // caller's AND/OR choice. This is the only place andOr is read.
                        final String andOrS = andOr.getValue();
                        WHERE_CLAUSE = WHERE_CLAUSE + " " + andOrS + " ";
                    }
                    WHERE_CLAUSE += " ( ";
                    for (int x = 0; x < agents.length; ++x) {
                        final String agentName = agents[x];
                        WHERE_CLAUSE = WHERE_CLAUSE + " ag.name=?";
                        nameParams.add(agentName);
                        if (x < agents.length - 1) {
                            WHERE_CLAUSE += " OR ";
                        }
                    }
                    WHERE_CLAUSE += " ) ";
                }
                if (agentGroups != null && agentGroups.length > 0) {
                    FROM_CLAUSE += " LEFT OUTER JOIN agent_groups agg ON sh.agent_group_id = agg.id ";
                    // Agent groups are always ORed with the earlier terms, whatever andOr says.
                    if ((jobIds != null && jobIds.length > 0) || (jobNames != null && jobNames.length > 0) || (agents != null && agents.length > 0)) {
                        WHERE_CLAUSE += " OR ";
                    }
                    WHERE_CLAUSE += " ( ";
                    for (int x = 0; x < agentGroups.length; ++x) {
                        final String agentGroupName = agentGroups[x];
                        WHERE_CLAUSE = WHERE_CLAUSE + " agg.name=?";
                        nameParams.add(agentGroupName);
                        if (x < agentGroups.length - 1) {
                            WHERE_CLAUSE += " OR ";
                        }
                    }
                    WHERE_CLAUSE += " ) ";
                }
                WHERE_CLAUSE += " ) ";
            }
        }
        // With no filters, WHERE_CLAUSE stays empty and every log row is read, up to the row
        // limit.
        final String sql = SELECT_CLAUSE + " " + FROM_CLAUSE + " " + WHERE_CLAUSE + " " + " ORDER BY timestamp_utc DESC ";
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        final ArrayList<HashMap<String, Object>> serverHistory = new ArrayList<HashMap<String, Object>>();
        try {
            if (ReportDMJdbc.logger.isTraceEnabled()) {
                ReportDMJdbc.logger.trace((Object)("Running Query: " + sql));
            }
            con = this.getConnectionOrFail();
            stmt = con.prepareStatement(sql);
            // The values are bound in the order they were added: job names, then agents, then
            // agent groups. This is the same order as their placeholders in the WHERE clause. Any
            // new name filter must keep both in step.
            for (int p = 0; p < nameParams.size(); ++p) {
                stmt.setString(p + 1, nameParams.get(p));
            }
            rs = stmt.executeQuery();
            final int maxRows = ReportRecordLimit.getReportRowLimit(Reports.ReportType.SERVER_HISTORY_REPORT);
            while (rs.next()) {
                // getRow is 1-based, so the limit trips only when a row beyond maxRows exists.
                // With a limit of 500, the 501st row throws, and the message reports 501. Rows
                // already collected are discarded.
                if (rs.getRow() > maxRows) {
                    final String[] placeHolderVals = { "server history report", maxRows + 1 + "" };
                    final String errMsg = RosettaMsg.getMsgText(RosettaMsg.REPORT_ROWS_LIMIT, placeHolderVals);
                    throw new ReportRowsLimitException(errMsg);
                }
                final HashMap<String, Object> row = new HashMap<String, Object>();
                row.put("SERVER_HISTORY_DATE", new Long(rs.getLong("timestamp_utc")));
                row.put("SERVER_HISTORY_MESSAGE", rs.getString("message"));
                serverHistory.add(row);
            }
            return serverHistory;
        }
        catch (final ResourceUnavailableException e) {
            ReportDMJdbc.logger.error((Object)"Error Getting Connection ", (Throwable)e);
            return null;
        }
        catch (final ReportRowsLimitException rowsLimitEx) {
            // Rethrown here so the limit reaches the caller. The Throwable catch below would
            // otherwise turn it into a null result.
            throw rowsLimitEx;
        }
        catch (final Throwable e2) {
            ReportDMJdbc.logger.error((Object)"Error Selecting Server History by specified time period ", e2);
            return null;
        }
        finally {
            // closeEm runs only when a connection was obtained. A failed connection leaves nothing
            // open to close.
            if (con != null) {
                this.closeEm(con, stmt, rs);
            }
        }
    }

    @Override
    public int getCountJobMonitorEventsDataInPeriod(final int eventType, final long from, final long to) {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Both ends of the period are inclusive.
            final String sql = "SELECT COUNT(job_monitor_events.id) as count FROM job_monitor_events WHERE event_detection_time_utc >= ? AND event_detection_time_utc <= ? AND event_type = ?";
            if (ReportDMJdbc.logger.isTraceEnabled()) {
                ReportDMJdbc.logger.trace((Object)("Running Query: " + sql));
            }
            con = this.getConnectionOrFail();
            stmt = con.prepareStatement(sql);
            stmt.setLong(1, from);
            stmt.setLong(2, to);
            stmt.setLong(3, eventType);
            rs = stmt.executeQuery();
            if (rs.next()) {
                return rs.getInt("count");
            }
            // -1 means no row or a failure. A real count is 0 or more.
            return -1;
        }
        catch (final ResourceUnavailableException ru) {
            ReportDMJdbc.logger.error((Object)"Error Getting Connection ", (Throwable)ru);
            return -1;
        }
        catch (final SQLException e) {
            ReportDMJdbc.logger.error((Object)"Error Selecting count of Job Monitor Events data for report for specified time period", (Throwable)e);
            return -1;
        }
        finally {
            if (con != null) {
                this.closeEm(con, stmt, rs);
            }
        }
    }

    @Override
    public ArrayList<HashMap<String, Object>> getAgentsByStatusListSortedByName(final int... status) {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        final ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        try {
            String Clause = " WHERE ";
            for (int i = 0; i < status.length; ++i) {
                Clause = Clause + " runtime_state = " + status[i];
                if (i < status.length - 1) {
                    Clause += " or ";
                }
            }
            final String sql = "SELECT id, name, description, runtime_state FROM agents" + Clause + " order by name ASC";
            if (ReportDMJdbc.logger.isTraceEnabled()) {
                ReportDMJdbc.logger.trace((Object)("Running Query: " + sql));
            }
            con = this.getConnectionOrFail();
            stmt = con.prepareStatement(sql);
            rs = stmt.executeQuery();
            while (rs.next()) {
                final HashMap<String, Object> hm = new HashMap<String, Object>();
                // Keys match the report fields. AGENT_ID is read as a string, while AGENT_STATUS
                // is read as a long.
                hm.put("AGENT_STATUS", rs.getLong("runtime_state"));
                hm.put("AGENT_DESC", rs.getString("description"));
                hm.put("AGENT", rs.getString("name"));
                hm.put("AGENT_ID", rs.getString("id"));
                list.add(hm);
            }
            return list;
        }
        catch (final ResourceUnavailableException ru) {
            ReportDMJdbc.logger.error((Object)"Error Getting Connection ", (Throwable)ru);
            return null;
        }
        catch (final SQLException e) {
            ReportDMJdbc.logger.error((Object)"Error Selecting Agent Data ", (Throwable)e);
            return null;
        }
        finally {
            if (con != null) {
                this.closeEm(con, stmt, rs);
            }
        }
    }

    @Override
    public ArrayList<HashMap<String, Object>> getOfflineAgentsSortedByName() {
        // runtime state codes that count as offline
        return this.getAgentsByStatusListSortedByName(2, 0, 3);
    }

    @Override
    public Long getUserIDByName(final String userName) {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            final String sql = "SELECT id FROM users WHERE username = ?";
            if (ReportDMJdbc.logger.isTraceEnabled()) {
                ReportDMJdbc.logger.trace((Object)("Running Query: " + sql));
            }
            con = this.getConnectionOrFail();
            stmt = con.prepareStatement(sql);
            stmt.setString(1, userName);
            rs = stmt.executeQuery();
            if (rs.next()) {
                return rs.getLong("id");
            }
            // null means no user with that name exists, as well as a failure.
            return null;
        }
        catch (final ResourceUnavailableException ru) {
            ReportDMJdbc.logger.error((Object)"Error Getting Connection ", (Throwable)ru);
            return null;
        }
        catch (final SQLException e) {
            ReportDMJdbc.logger.error((Object)"Error Selecting User Data ", (Throwable)e);
            return null;
        }
        finally {
            if (con != null) {
                this.closeEm(con, stmt, rs);
            }
        }
    }

    @Override
    public int getAgentGroupTypeByJobID(final long jobID) {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // getTargetType returns the type name at index 0 and the id at index 1 as a Long. The
            // cast unboxes it.
            final long targetId = (long)this.getTargetType(jobID)[1];
            final String sql = "SELECT group_type FROM agent_groups WHERE id = ?";
            if (ReportDMJdbc.logger.isTraceEnabled()) {
                ReportDMJdbc.logger.trace((Object)("Running Query: " + sql));
            }
            con = this.getConnectionOrFail();
            stmt = con.prepareStatement(sql);
            stmt.setLong(1, targetId);
            rs = stmt.executeQuery();
            if (rs.next()) {
                return rs.getInt("group_type");
            }
            // -1 when the group row is absent or the query fails.
            return -1;
        }
        catch (final ResourceUnavailableException ru) {
            ReportDMJdbc.logger.error((Object)"Error Getting Connection ", (Throwable)ru);
            return -1;
        }
        catch (final SQLException e) {
            ReportDMJdbc.logger.error((Object)"Error Selecting Agent Data ", (Throwable)e);
            return -1;
        }
        finally {
            if (con != null) {
                this.closeEm(con, stmt, rs);
            }
        }
    }

    @Override
    public HashMap<String, String> getTargetNameByJobID(final long jobID) {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        final HashMap<String, String> hm = new HashMap<String, String>();
        // This stays "Unknown" if the job lookup fails before the type is read. The fallback below
        // then reports it.
        String targetType = "Unknown";
        try {
            final Object[] targetInfo = this.getTargetType(jobID);
            targetType = (String)targetInfo[0];
            final long targetId = (long)targetInfo[1];
            // Only the exact value "Agent" selects the agents table. Any other target type is
            // looked up in agent_groups.
            final String tableName = "Agent".equals(targetType) ? "agents" : "agent_groups";
            final String sql = "SELECT name FROM " + tableName + " WHERE id = ?";
            if (ReportDMJdbc.logger.isTraceEnabled()) {
                ReportDMJdbc.logger.trace((Object)("Running Query: " + sql));
            }
            con = this.getConnectionOrFail();
            stmt = con.prepareStatement(sql);
            stmt.setLong(1, targetId);
            rs = stmt.executeQuery();
            if (rs.next()) {
                hm.put("TARGET_TYPE", targetType);
                hm.put("TARGET_NAME", rs.getString("name"));
                return hm;
            }
        }
        catch (final ResourceUnavailableException ru) {
            ReportDMJdbc.logger.error((Object)"Error Getting Connection ", (Throwable)ru);
        }
        catch (final SQLException e) {
            ReportDMJdbc.logger.error((Object)"Error Selecting Agent Data ", (Throwable)e);
        }
        finally {
            if (con != null) {
                this.closeEm(con, stmt, rs);
            }
        }
        // Reached when no target row is found or a query failed. The caller always gets both keys.
        hm.put("TARGET_TYPE", targetType);
        hm.put("TARGET_NAME", "Unknown due to invalid target ID");
        return hm;
    }

    /**
     * Returns the job's target type and target id, or null when the job does not exist or the
     * query fails.
     */
    private Object[] getTargetType(final long jobID) {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        final Object[] ti = new Object[2];
        try {
            final String sql = "SELECT target_type, target_id FROM jobs WHERE id = ?";
            if (ReportDMJdbc.logger.isTraceEnabled()) {
                ReportDMJdbc.logger.trace((Object)("Running Query: " + sql));
            }
            con = this.getConnectionOrFail();
            stmt = con.prepareStatement(sql);
            stmt.setLong(1, jobID);
            rs = stmt.executeQuery();
            if (rs.next()) {
                ti[0] = rs.getString("target_type");
                ti[1] = rs.getLong("target_id");
                return ti;
            }
            return null;
        }
        catch (final ResourceUnavailableException ru) {
            ReportDMJdbc.logger.error((Object)"Error Getting Connection ", (Throwable)ru);
            return null;
        }
        catch (final SQLException e) {
            ReportDMJdbc.logger.error((Object)"Error Selecting Agent Data ", (Throwable)e);
            return null;
        }
        finally {
            if (con != null) {
                this.closeEm(con, stmt, rs);
            }
        }
    }

    @Override
    public String getAgentNameByJobQueueId(final int queueId) {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet resultset = null;
        try {
            // The WHERE on job_queues.id drops agents without a queue, so the outer join behaves
            // as an inner one. null means no queue matches or there was a failure.
            final String sql = "SELECT agents.name FROM agents left outer join job_queues ON agents.id = job_queues.target_id WHERE job_queues.id = ?";
            if (ReportDMJdbc.logger.isTraceEnabled()) {
                ReportDMJdbc.logger.trace((Object)("SQL: " + sql));
            }
            con = this.getConnectionOrFail();
            stmt = con.prepareStatement(sql);
            stmt.setLong(1, queueId);
            resultset = stmt.executeQuery();
            if (resultset.next()) {
                return resultset.getString("name");
            }
            return null;
        }
        catch (final ResourceUnavailableException ru) {
            // These failures are logged at debug level, unlike the other methods in this class.
            ReportDMJdbc.logger.debug((Object)"Error Getting Connection ", (Throwable)ru);
            return null;
        }
        catch (final SQLException e) {
            ReportDMJdbc.logger.debug((Object)"Error Selecting Agent Name By Specified QueueID", (Throwable)e);
            return null;
        }
        finally {
            if (con != null) {
                this.closeEm(con, stmt, resultset);
            }
        }
    }

    /**
     * Returns the tag names for one taggable object joined into a single string. An empty string
     * means no tags, and null means a failure. targetType must match the stored taggable_type text
     * exactly.
     */
    @Override
    public String getTags(final long targetId, final String targetType) {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            final String sql = "SELECT tags.name as name FROM tags JOIN taggings ON taggings.tag_id = tags.id WHERE taggings.taggable_id = ? AND taggings.taggable_type = ?";
            if (ReportDMJdbc.logger.isTraceEnabled()) {
                ReportDMJdbc.logger.trace((Object)("Running Query: " + sql));
            }
            con = this.getConnectionOrFail();
            stmt = con.prepareStatement(sql);
            stmt.setLong(1, targetId);
            stmt.setString(2, targetType);
            rs = stmt.executeQuery();
            final StringBuffer sb = new StringBuffer();
            while (rs.next()) {
                sb.append(rs.getString("name"));
                sb.append(", ");
            }
            // Removes only the last comma and keeps the trailing space. For example, "a, b, "
            // becomes "a, b ". No tags give "".
            if (sb.length() > 2) {
                sb.deleteCharAt(sb.length() - 2);
            }
            return sb.toString();
        }
        catch (final ResourceUnavailableException ru) {
            ReportDMJdbc.logger.error((Object)"Error Getting Connection ", (Throwable)ru);
            return null;
        }
        catch (final SQLException e) {
            ReportDMJdbc.logger.error((Object)"Error Selecting Tags Data ", (Throwable)e);
            return null;
        }
        finally {
            if (con != null) {
                this.closeEm(con, stmt, rs);
            }
        }
    }

    @Override
    public String getTagsByJobID(final long jobID, final String taggableType) {
        // taggableType is passed through unchanged, so the caller chooses the type name.
        return this.getTags(jobID, taggableType);
    }

    @Override
    public String getTagsBySapSystemDefinitionID(final long sapSystemDefID) {
        return this.getTags(sapSystemDefID, "SapSystemDefinition");
    }

    @Override
    public String getTagsBySapAbapStepSetID(final long sapABAPstepSetID) {
        return this.getTags(sapABAPstepSetID, "SapAbapStepSet");
    }

    @Override
    public String getTagsBySpecialID(final long specialID) {
        return this.getTags(specialID, "SpecialInstance");
    }

    @Override
    public String getTagsBySAPJobDefinitionID(final long sapJobDefinitionID) {
        return this.getTags(sapJobDefinitionID, "SapJobDefinition");
    }

    @Override
    public String getTagsBySAPSystemEnvironmentID(final long sapSystemEnvironmentID) {
        return this.getTags(sapSystemEnvironmentID, "SapSystemEnvironment");
    }

    @Override
    public String getDateListByJobID(final long jobID) {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Only date objects of type 1 are listed. Names are joined like tags.
            final String sql = "SELECT  date_objects.name as name FROM date_objects join job_date_objects on date_objects.id = job_date_objects.date_object_id WHERE job_date_objects.job_id = ? AND job_date_objects.date_object_type = 1";
            if (ReportDMJdbc.logger.isTraceEnabled()) {
                ReportDMJdbc.logger.trace((Object)("Running Query: " + sql));
            }
            con = this.getConnectionOrFail();
            stmt = con.prepareStatement(sql);
            stmt.setLong(1, jobID);
            rs = stmt.executeQuery();
            final StringBuffer sb = new StringBuffer();
            while (rs.next()) {
                sb.append(rs.getString("name"));
                sb.append(", ");
            }
            // Removes the final comma and leaves the trailing space, as in getTags.
            if (sb.length() > 2) {
                sb.deleteCharAt(sb.length() - 2);
            }
            return sb.toString();
        }
        catch (final ResourceUnavailableException ru) {
            ReportDMJdbc.logger.error((Object)"Error Getting Connection ", (Throwable)ru);
            return null;
        }
        catch (final SQLException e) {
            ReportDMJdbc.logger.error((Object)"Error Selecting Date List Data ", (Throwable)e);
            return null;
        }
        finally {
            if (con != null) {
                this.closeEm(con, stmt, rs);
            }
        }
    }

    /**
     * Returns every day-of-week runtime row for the job. No rows give an empty array, and a
     * failure gives null.
     */
    @Override
    public ScheduleDayOfWeek[] getDayOfWeekByJobId(final long jobID) {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        final ArrayList<ScheduleDayOfWeek> list = new ArrayList<ScheduleDayOfWeek>();
        try {
            final String sql = "SELECT  id, job_id, runtime, runcode_mon, runcode_tue, runcode_wed, runcode_thu, runcode_fri, runcode_sat, runcode_sun FROM day_of_week_runtimes WHERE job_id = ? ";
            if (ReportDMJdbc.logger.isTraceEnabled()) {
                ReportDMJdbc.logger.trace((Object)("Running Query: " + sql));
            }
            con = this.getConnectionOrFail();
            stmt = con.prepareStatement(sql);
            stmt.setLong(1, jobID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                final ScheduleDayOfWeek sdw = new ScheduleDayOfWeek();
                sdw.setId(rs.getLong("id"));
                sdw.setJobID(rs.getLong("job_id"));
                // Start and end are both taken from the single runtime column, so they are always
                // equal.
                sdw.setStartTime(rs.getInt("runtime"));
                sdw.setEndTime(rs.getInt("runtime"));
                // Each weekday's run code is mapped from its stored code to the DayOption enum.
                sdw.setDayOption_Mon(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(rs.getString("runcode_mon")));
                sdw.setDayOption_Tue(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(rs.getString("runcode_tue")));
                sdw.setDayOption_Wed(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(rs.getString("runcode_wed")));
                sdw.setDayOption_Thu(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(rs.getString("runcode_thu")));
                sdw.setDayOption_Fri(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(rs.getString("runcode_fri")));
                sdw.setDayOption_Sat(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(rs.getString("runcode_sat")));
                sdw.setDayOption_Sun(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(rs.getString("runcode_sun")));
                list.add(sdw);
            }
            return list.toArray(new ScheduleDayOfWeek[list.size()]);
        }
        catch (final ResourceUnavailableException ru) {
            ReportDMJdbc.logger.error((Object)"Error Getting Connection ", (Throwable)ru);
            return null;
        }
        catch (final SQLException e) {
            ReportDMJdbc.logger.error((Object)"Error Selecting Agent Data ", (Throwable)e);
            return null;
        }
        finally {
            if (con != null) {
                this.closeEm(con, stmt, rs);
            }
        }
    }
}

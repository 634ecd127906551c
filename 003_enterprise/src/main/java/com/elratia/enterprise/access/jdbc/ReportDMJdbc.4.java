package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.DayOfWeekTimestampFilter;
import com.elratia.enterprise.core.busobj.ScheduleDayOfPeriod;
import com.elratia.enterprise.core.busobj.ScheduleDayOfWeekRanges;
import com.elratia.enterprise.core.dm.HistoryReportRowHandler;
import com.elratia.enterprise.core.dm.ReportDM;
import com.elratia.enterprise.core.enums.AndOrSelection;
import com.elratia.enterprise.core.reports.ReportRecordLimit;
import com.elratia.enterprise.core.reports.ReportRowsLimitException;
import com.elratia.enterprise.core.reports.Reports;
import com.elratia.enterprise.core.scheduler.CalendarObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * This class handles the JDBC interaction for the
 * system reports.
 *
 */
public class ReportDMJdbc extends AbstractHelpingDatabaseManager implements ReportDM {
    private static Logger logger = Logger.getLogger(ReportDMJdbc.class);

    @Override
    public ScheduleDayOfPeriod[] getDayOfPeriodByJobId(long jobId) {
        Connection connection = null;
        PreparedStatement pps = null;
        ResultSet resultSet = null;
        ArrayList<ScheduleDayOfPeriod> dayOfPeriodList = new ArrayList<>();

        try {
            String selectSql = "SELECT  id, job_id, runtime, day_number, period_type"
                    + " FROM day_of_period_runtimes "
                    + "WHERE job_id = ? ";

            if (logger.isTraceEnabled()) {
                logger.trace("Running Query: " + selectSql);
            }
            connection = getConnectionOrFail();
            pps = connection.prepareStatement(selectSql);
            pps.setLong(1, jobId);
            resultSet = pps.executeQuery();


            while (resultSet.next()) {
                ScheduleDayOfPeriod scheduleDOP = new ScheduleDayOfPeriod();

                scheduleDOP.setId(resultSet.getLong("id"));
                scheduleDOP.setJobID(resultSet.getLong("job_id"));
                scheduleDOP.setRuntime(resultSet.getInt("runtime"));
                scheduleDOP.setDayNumber(resultSet.getInt("day_number"));
                // The stored period code is turned back into its enum here, so the column must
                // hold only codes that persistanceCodeToEnum accepts.
                scheduleDOP.setPeriodType(CalendarObject.PeriodType.persistanceCodeToEnum(resultSet.getString("period_type")));
                dayOfPeriodList.add(scheduleDOP);
            }
            // Returns an empty array when the job has no rows, and null only when the connection
            // or query fails, so callers can tell "nothing scheduled" apart from "could not read".
            return (ScheduleDayOfPeriod[]) dayOfPeriodList.toArray(new ScheduleDayOfPeriod[dayOfPeriodList.size()]);

        } catch (ResourceUnavailableException rue) {
            logger.error("Error Getting Connection ", rue);
            return null;
        } catch (SQLException sqle) {
            logger.error("Error Selecting Day of Period Data ", sqle);
            return null;
        } finally {
            // The statement and result set can only exist once a connection was obtained, so
            // closing is skipped when getConnectionOrFail never returned one.
            if (connection != null) {
                closeEm(connection, pps, resultSet);
            }
        }
    }

    @Override
    public Hashtable<Integer, ArrayList<ScheduleDayOfWeekRanges>> getDayOfWeekRangeByJobId(long jobId) {
        // Rows are bucketed by group_number, so each key holds every range of one group for the
        // job. An empty table means the job has no ranges, while null (returned from the catch
        // blocks) means the read failed.
        Hashtable<Integer, ArrayList<ScheduleDayOfWeekRanges>> weekTimeRangelist = new Hashtable<>();
        Connection connection = null;
        PreparedStatement pps = null;
        ResultSet resultSet = null;
        try {
            String selectSql = "SELECT id, job_id, runtime_range_begin, runtime_range_end, runcode_mon, runcode_tue, runcode_wed, runcode_thu, runcode_fri, runcode_sat, runcode_sun, group_number "
                    + "FROM day_of_week_runtime_ranges "
                    + "WHERE job_id = ? "
                    + "ORDER BY id DESC";

            if (logger.isTraceEnabled()) {
                logger.trace("Running Query: " + selectSql);
            }
            connection = getConnectionOrFail();
            pps = connection.prepareStatement(selectSql);
            pps.setLong(1, jobId);
            resultSet = pps.executeQuery();

            while (resultSet.next()) {
                ScheduleDayOfWeekRanges scheduleDow = new ScheduleDayOfWeekRanges();

                scheduleDow.setId(resultSet.getLong("id"));
                scheduleDow.setJobID(resultSet.getLong("job_id"));
                scheduleDow.setStartTime(resultSet.getInt("runtime_range_begin"));
                scheduleDow.setEndTime(resultSet.getInt("runtime_range_end"));
                scheduleDow.setDayOption_Mon(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(resultSet.getString("runcode_mon")));
                scheduleDow.setDayOption_Tue(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(resultSet.getString("runcode_tue")));
                scheduleDow.setDayOption_Wed(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(resultSet.getString("runcode_wed")));
                scheduleDow.setDayOption_Thu(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(resultSet.getString("runcode_thu")));
                scheduleDow.setDayOption_Fri(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(resultSet.getString("runcode_fri")));
                scheduleDow.setDayOption_Sat(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(resultSet.getString("runcode_sat")));
                scheduleDow.setDayOption_Sun(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(resultSet.getString("runcode_sun")));

                // getInt returns 0 for a SQL NULL, so ranges without a group number all land under
                // key 0.
                Integer groupNumber = resultSet.getInt("group_number");

                // The first row of a group creates its list and later rows append to it. For
                // example, group numbers 2, 1, 2 give {2=[r1, r3], 1=[r2]}.
                if (weekTimeRangelist.containsKey(groupNumber)) {
                    ArrayList<ScheduleDayOfWeekRanges> list = weekTimeRangelist.get(groupNumber);
                    list.add(scheduleDow);
                } else {
                    ArrayList<ScheduleDayOfWeekRanges> list = new ArrayList<>();
                    list.add(scheduleDow);
                    weekTimeRangelist.put(groupNumber, list);
                }
            }
        } catch (ResourceUnavailableException rue) {
            logger.error("Error Getting Connection ", rue);
            return null;
        } catch (SQLException sqle) {
            logger.error("Error Selecting Day of Week Range Data ", sqle);
            return null;
        } finally {
            if (connection != null) {
                closeEm(connection, pps, resultSet);
            }
        }
        return weekTimeRangelist;
    }

    /**
     * run the query and send the results to the handler
     * @param fromTimestamp - optional
     * @param toTimestamp - optional
     * @param eventMonitorIds (if null, doesn't filter by event monitors)
     * @param eventMonitorNames (if null, doesn't filter by event monitors)
     * @param agentNames (if null, doesn't filter by agents)
     * @param handler -must have otherwise a null pointer is thrown.

     */
    @Override
    public void getAgentEventData(Long fromTimestamp, Long toTimestamp,
            long[] eventMonitorIds, String[] eventMonitorNames, int[] eventMonitorTypes, String[] agentNames, String[] tagNames,
            String[] agentGroupNames, AndOrSelection andOrSelection, HistoryReportRowHandler handler) {

        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            // Collects the values for every "?" placeholder in the exact order they are written
            // into the where clause. The binding loop after prepareStatement uses position p + 1,
            // so a filter block that writes a "?" without adding its value here, or out of order,
            // would shift every later binding. The order is monitor names, then tag names, then
            // agent names, then agent group names.
            ArrayList<String> nameParams = new ArrayList<>();
            String selectStmtHeader = "SELECT aeh.id, aeh.event_monitor_id, aeh.agent_timestamp_utc, aeh.server_timestamp_utc, aeh.agent_name, aeh.agent_group_name, aeh.event_data, aeh.event_monitor_name, aeh.monitor_type, aeh.error_status, aeh.agent_timezone ";
            String selectStmtFromClause = " FROM agent_event_histories aeh ";
            String selectStmtWhereClause = "";

            /** optional filter either the agent event monitor, from or to dates
             * (with boolean and clause between them)
             */
            if ((fromTimestamp != null) || (toTimestamp != null)
                    || (eventMonitorIds != null && eventMonitorIds.length > 0)
                    || (eventMonitorNames != null && eventMonitorNames.length > 0)
                    || (eventMonitorTypes != null && eventMonitorTypes.length > 0)
                    || (agentNames != null && agentNames.length > 0)
                    || (tagNames != null && tagNames.length > 0)
                    || (agentGroupNames != null && agentGroupNames.length > 0)) {
                // The where clause is built only when at least one filter has a value. Null and
                // zero-length arrays both count as "no filter", so an all-empty call selects every
                // row in agent_event_histories.
                selectStmtWhereClause = "where ";
                if ((fromTimestamp != null) || (toTimestamp != null)) {
                    selectStmtWhereClause += " ( ";
                    if (fromTimestamp != null) {
                        // Timestamps and monitor ids and types are primitive numbers, so they are
                        // concatenated as digits rather than bound. Only the names become
                        // placeholders. Both bounds are inclusive.
                        selectStmtWhereClause += " aeh.server_timestamp_utc >= " + fromTimestamp;
                    }
                    if (toTimestamp != null) {
                        if (fromTimestamp != null) {
                            selectStmtWhereClause += " AND ";
                        }
                        selectStmtWhereClause += " aeh.server_timestamp_utc <= " + toTimestamp;
                    }
                    selectStmtWhereClause += " ) ";
                }
                if ((eventMonitorIds != null && eventMonitorIds.length > 0)
                        || (eventMonitorNames != null && eventMonitorNames.length > 0)
                        || (eventMonitorTypes != null && eventMonitorTypes.length > 0)
                        || (agentNames != null && agentNames.length > 0)
                        || (tagNames != null && tagNames.length > 0)
                        || (agentGroupNames != null && agentGroupNames.length > 0)) {
                    // Time bounds are always ANDed with the other filters, while the other filters
                    // are joined to each other as described below. Example: from=100, to=200, ids
                    // {5,7} and names {"x"} give "where ( ts >= 100 AND ts <= 200 ) AND ( ( id = 5
                    // or id = 7) or ( name = ? ) )".
                    if ((fromTimestamp != null) || (toTimestamp != null)) {
                        selectStmtWhereClause += " AND ";
                    }
                    selectStmtWhereClause += " ( ";

                    /* if more then one monitor id was passed in, appending the ids together*/
                    if ((eventMonitorIds != null) && (eventMonitorIds.length > 0)) {
                        selectStmtWhereClause += " ( ";
                        for (int k = 0; k < eventMonitorIds.length; k++) {
                            long id = eventMonitorIds[k];
                            selectStmtWhereClause += " aeh.event_monitor_id =  " + id;
                            if (k < (eventMonitorIds.length - 1)) {
                                selectStmtWhereClause += " or ";
                            }
                        }
                        selectStmtWhereClause += ") ";
                    }
                    if ((eventMonitorNames != null) && (eventMonitorNames.length > 0)) {
                        // Monitor ids and monitor names are always joined with "or", whatever
                        // andOrSelection says. The AND/OR choice applies only between this id/name
                        // pair and the later filter kinds.
                        if (eventMonitorIds != null && eventMonitorIds.length > 0) {
                            selectStmtWhereClause += " or ";
                        }
                        selectStmtWhereClause += " ( ";
                        for (int k = 0; k < eventMonitorNames.length; k++) {
                            String nm = eventMonitorNames[k];
                            // the name is bound as a statement parameter
                            selectStmtWhereClause += " aeh.event_monitor_name = ?";
                            nameParams.add(String.valueOf(nm));
                            if (k < (eventMonitorNames.length - 1)) {
                                selectStmtWhereClause += " or ";
                            }
                        }
                        selectStmtWhereClause += " ) ";
                    }
                    if ((eventMonitorTypes != null) && (eventMonitorTypes.length > 0)) {
                        // The aem alias is introduced here. The agent group block below relies on
                        // it and adds the same join only when no types were given, so the table is
                        // never joined twice under one alias.
                        selectStmtFromClause += " join agent_event_monitors aem on aem.id = aeh.event_monitor_id";
                        if ((eventMonitorIds != null && eventMonitorIds.length > 0)
                                || (eventMonitorNames != null && eventMonitorNames.length > 0)) {
                            // andOrSelection is read only when an earlier filter block already
                            // wrote something. A call that supplies just one filter kind never
                            // touches it.
                            String boolString = andOrSelection.getValue();
                            selectStmtWhereClause += " " + boolString + " ";
                        }
                        selectStmtWhereClause += " ( ";
                        for (int k = 0; k < eventMonitorTypes.length; k++) {
                            int type = eventMonitorTypes[k];
                            selectStmtWhereClause += " aem.event_monitor_type = " + type;
                            if (k < (eventMonitorTypes.length - 1)) {
                                selectStmtWhereClause += " or ";
                            }
                        }
                        selectStmtWhereClause += " ) ";
                    }
                    if ((tagNames != null) && (tagNames.length > 0)) {
                        // Outer joins keep monitors that have no tags as rows, but then t.name is
                        // NULL for them, so they pass only through another branch of an OR. A
                        // monitor with several tags can produce one history row per matching
                        // tagging.
                        selectStmtFromClause += " left outer join taggings ting on ting.taggable_id=aeh.event_monitor_id and ting.taggable_type='AgentEventMonitor' "
                                + "left outer join tags t on t.id=ting.tag_id ";
                        if ((eventMonitorIds != null && eventMonitorIds.length > 0)
                                || (eventMonitorNames != null && eventMonitorNames.length > 0)
                                || (eventMonitorTypes != null && eventMonitorTypes.length > 0)) {
                            String boolString = andOrSelection.getValue();
                            selectStmtWhereClause += " " + boolString + " ";
                        }
                        selectStmtWhereClause += " ( ";
                        for (int k = 0; k < tagNames.length; k++) {
                            String nm = tagNames[k];
                            selectStmtWhereClause += " t.name = ?";
                            nameParams.add(String.valueOf(nm));
                            if (k < (tagNames.length - 1)) {
                                selectStmtWhereClause += " or ";
                            }
                        }
                        selectStmtWhereClause += " ) ";
                    }
                    if ((agentNames != null) && (agentNames.length > 0)) {
                        // Agent names match through the agent_id of the history row, not through
                        // the monitor's target.
                        selectStmtFromClause += " join agents ag on ag.id = aeh.agent_id ";
                        if ((eventMonitorIds != null && eventMonitorIds.length > 0) || (eventMonitorNames != null && eventMonitorNames.length > 0)
                                || (eventMonitorTypes != null && eventMonitorTypes.length > 0)
                                || (tagNames != null && tagNames.length > 0)) {
                            String boolString = andOrSelection.getValue();
                            selectStmtWhereClause += " " + boolString + " ";
                        }
                        selectStmtWhereClause += " ( ";
                        for (int k = 0; k < agentNames.length; k++) {
                            String nm = agentNames[k];
                            selectStmtWhereClause += " ag.name = ?";
                            nameParams.add(String.valueOf(nm));
                            if (k < (agentNames.length - 1)) {
                                selectStmtWhereClause += " or ";
                            }
                        }
                        selectStmtWhereClause += " ) ";
                    }
                    if ((agentGroupNames != null) && (agentGroupNames.length > 0)) {
                        if (eventMonitorTypes == null || eventMonitorTypes.length == 0) {
                            selectStmtFromClause += " join agent_event_monitors aem on aem.id = aeh.event_monitor_id";
                        }
                        // Agent groups resolve only for monitors whose target_type is
                        // 'AgentGroup'. For other monitors agg.name is NULL, so they match this
                        // filter only through another OR branch.
                        selectStmtFromClause += " left outer join agent_groups agg on aem.target_type = 'AgentGroup' and aem.target_id = agg.id ";

                        if ((eventMonitorIds != null && eventMonitorIds.length > 0) || (eventMonitorNames != null && eventMonitorNames.length > 0)
                                || (eventMonitorTypes != null && eventMonitorTypes.length > 0)
                                || (tagNames != null && tagNames.length > 0)
                                || (agentNames != null && agentNames.length > 0)) {
                            String boolString = andOrSelection.getValue();
                            selectStmtWhereClause += " " + boolString + " ";
                        }
                        selectStmtWhereClause += " ( ";
                        for (int k = 0; k < agentGroupNames.length; k++) {
                            String nm = agentGroupNames[k];
                            selectStmtWhereClause += " agg.name = ?";
                            nameParams.add(String.valueOf(nm));
                            if (k < (agentGroupNames.length - 1)) {
                                selectStmtWhereClause += " or ";
                            }
                        }
                        selectStmtWhereClause += " ) ";
                    }
                    // Closes the parenthesis opened before the first non-time filter, so the
                    // AND/OR mix inside it cannot bleed into the time condition.
                    selectStmtWhereClause += " ) ";
                }
            }
            // Sorted newest first, so if the row limit is reached the handler has already received
            // the most recent events.
            String selectSQL = selectStmtHeader + " " + selectStmtFromClause + " " + selectStmtWhereClause + " " + " ORDER BY server_timestamp_utc DESC ";

            if (logger.isTraceEnabled()) {
                logger.trace("Running Query: " + selectSQL);
            }

            connection = getConnectionOrFail();
            statement = connection.prepareStatement(selectSQL);
            for (int p = 0; p < nameParams.size(); p++) {
                statement.setString(p + 1, nameParams.get(p));
            }
            resultSet = statement.executeQuery();
            // Rows are streamed to the handler one at a time. Once getRow passes the limit, a
            // ReportRowsLimitException is thrown after the handler has seen exactly maxReportRows
            // rows. For example, with a limit of 1000, rows 1 to 1000 are handled and row 1001
            // throws with "1001" in the message.
            int maxReportRows = ReportRecordLimit.getReportRowLimit(Reports.ReportType.AGENT_EVENT_HISTORY_REPORT);
            while (resultSet.next()) {
                if (resultSet.getRow() > maxReportRows) {
                    String[] msgTokens = new String[]{"agent event history report", "" + (maxReportRows + 1)};
                    String rosettMessage = RosettaMsg.getMsgText(RosettaMsg.REPORT_ROWS_LIMIT, msgTokens);
                    throw new ReportRowsLimitException(rosettMessage);
                }
                handler.handleRow(resultSet);
            }

        } catch (ResourceUnavailableException rue) {
            logger.error("Error Getting Connection ", rue);
        } catch (ReportRowsLimitException e) {
            throw e;
        } catch (Exception e) {
            // Any other failure, including one thrown by the handler, is only logged. The method
            // then returns normally, and the handler may hold a partial result.
            logger.error("Error Selecting Agent Events data for report for specified time period", e);
        } finally {
            if (connection != null) {
                closeEm(connection, statement, resultSet);
            }
        }


    }

    /**
     * Gets the report information for Output Distribution History report
     * @param (fromTime & toTime - mandatory )
     * @param handler -must have otherwise a null pointer is thrown.
     */
    @Override
    public void getOutputDistributionHistoryInPeriod(long fromTime, long toTime, HistoryReportRowHandler handler) {

        Connection connection = null;
        PreparedStatement pps = null;
        ResultSet resultSet = null;

        try {
            String selectSql = "SELECT output_distribution_histories.copied_server_time_utc, "
                    + "output_distribution_histories.file_name, output_distribution_histories.distribution_type, "
                    + "output_distribution_histories.status, output_distribution_histories.job_history_id, "
                    + "job_histories.job_name, job_histories.agent_name, job_histories.id "
                    + "FROM output_distribution_histories "
                    + "LEFT OUTER JOIN job_histories ON "
                    + "output_distribution_histories.job_history_id = job_histories.id "
                    + "WHERE output_distribution_histories.copied_server_time_utc >= ? "
                    + "AND output_distribution_histories.copied_server_time_utc <= ? "
                    + "ORDER BY copied_server_time_utc DESC";

            if (logger.isTraceEnabled()) {
                logger.trace("SQL: " + selectSql);
            }

            connection = getConnectionOrFail();
            pps = connection.prepareStatement(selectSql);
            pps.setLong(1, fromTime);
            pps.setLong(2, toTime);

            resultSet = pps.executeQuery();
            int maxReportRows = ReportRecordLimit.getReportRowLimit(Reports.ReportType.OUTPUT_DISTRIBUTION_HISTORY_REPORT);
            while (resultSet.next()) {
                // Same limit rule as the agent event report: the handler receives at most
                // maxReportRows rows before the exception is thrown.
                if (resultSet.getRow() > maxReportRows) {
                    String[] msgTokens = new String[]{"output distribution history report", "" + (maxReportRows + 1)};
                    String rosettaMessage = RosettaMsg.getMsgText(RosettaMsg.REPORT_ROWS_LIMIT, msgTokens);
                    throw new ReportRowsLimitException(rosettaMessage);
                }
                handler.handleRow(resultSet);
            }
        } catch (ResourceUnavailableException rue) {
            logger.error("Error Getting Connection ", rue);

        } catch (SQLException sqle) {
            logger.error("Error Selecting SNMP Trap Monitor history for report for specified time period", sqle);

        } catch (ReportRowsLimitException e) {
            throw e;
        } finally {
            if (connection != null) {
                closeEm(connection, pps, resultSet);
            }
        }
    }

    // private methods
    private Long[] getAllUntaggedJobIds() {
        // Anti-join: the derived table lists each tagged job once (GROUP BY collapses jobs with
        // several taggings), and the IS NULL filter keeps only jobs with no match. Taggings of
        // type 'Job' and 'JobSuite' both count as tagged.
        StringBuilder query = new StringBuilder();
        query.append("SELECT jobs.id, jobs.name, tagged_jobs.tagged_job_id FROM jobs ");
        query.append("LEFT JOIN ");
        query.append("(SELECT jobs.id AS tagged_job_id FROM jobs,taggings ");
        query.append("WHERE jobs.id = taggings.taggable_id AND (taggings.taggable_type = 'Job' OR taggings.taggable_type = 'JobSuite')");
        query.append("GROUP BY jobs.id) AS tagged_jobs ");
        query.append("ON jobs.id = tagged_jobs.tagged_job_id ");
        query.append("WHERE tagged_jobs.tagged_job_id IS NULL ");

        ArrayList<Long> list = new ArrayList<>();

        Connection connection = null;
        java.sql.Statement stmt = null;
        ResultSet rs = null;
        try {
            String selectSql = query.toString();

            logger.trace("Running Query: " + selectSql);

            connection = getConnectionOrFail();
            stmt = connection.createStatement();
            rs = stmt.executeQuery(selectSql);

            // Only the first column, the id, is read. The name and the tagged id are selected but
            // not used.
            while (rs.next()) {
                list.add(rs.getLong(1));
            }
        } catch (ResourceUnavailableException rue) {
            logger.error("Error selecting untagged job Id list", rue);
        } catch (SQLException sqle) {
            logger.error("Error selecting untagged job Id list", sqle);
        } finally {
            if (connection != null) {
                closeEm(connection, stmt, rs);
            }
        }
        // On failure the error is logged and whatever ids were read so far are returned. The
        // result is never null, so callers cannot tell an empty result from a failed one.
        return ((Long[]) list.toArray(new Long[list.size()]));
    }

    private Long[] getAllUntaggedSAPSystemDefinitionIds() {
        // Same anti-join pattern, counting only taggings of type 'SapSystemDefinition'.
        StringBuilder query = new StringBuilder();
        query.append("SELECT sap_system_definitions.id, sap_system_definitions.name, tagged_ssds.tagged_ssd_id FROM sap_system_definitions ");
        query.append("LEFT JOIN ");
        query.append("(SELECT ssd.id AS tagged_ssd_id FROM sap_system_definitions as ssd,taggings ");
        query.append("WHERE ssd.id = taggings.taggable_id AND taggings.taggable_type = 'SapSystemDefinition' ");
        query.append("GROUP BY ssd.id) AS tagged_ssds ");
        query.append("ON sap_system_definitions.id = tagged_ssds.tagged_ssd_id ");
        query.append("WHERE tagged_ssds.tagged_ssd_id IS NULL ");

        ArrayList<Long> list = new ArrayList<>();

        Connection connection = null;
        java.sql.Statement stmt = null;
        ResultSet rs = null;
        try {
            String selectSql = query.toString();

            logger.trace("Running Query: " + selectSql);

            connection = getConnectionOrFail();
            stmt = connection.createStatement();
            rs = stmt.executeQuery(selectSql);

            while (rs.next()) {
                list.add(rs.getLong(1));
            }
        } catch (ResourceUnavailableException rue) {
            logger.error("Error selecting untagged SAPSystemDefinition Id list", rue);
        } catch (SQLException sqle) {
            logger.error("Error selecting untagged SAPSystemDefinition Id list", sqle);
        } finally {
            if (connection != null) {
                closeEm(connection, stmt, rs);
            }
        }
        // Returns a possibly empty or partial array on failure, never null.
        return ((Long[]) list.toArray(new Long[list.size()]));
    }

    private Long[] getAllUntaggedSAPAbapStepSetIds() {
        // Same anti-join pattern, counting only taggings of type 'SapAbapStepSet'.
        StringBuilder query = new StringBuilder();
        query.append("SELECT sap_abap_step_sets.id, sap_abap_step_sets.name, tagged_sasss.tagged_sass_id FROM sap_abap_step_sets ");
        query.append("LEFT JOIN ");
        query.append("(SELECT sass.id AS tagged_sass_id FROM sap_abap_step_sets as sass,taggings ");
        query.append("WHERE sass.id = taggings.taggable_id AND taggings.taggable_type = 'SapAbapStepSet' ");
        query.append("GROUP BY sass.id) AS tagged_sasss ");
        query.append("ON sap_abap_step_sets.id = tagged_sasss.tagged_sass_id ");
        query.append("WHERE tagged_sasss.tagged_sass_id IS NULL");

        ArrayList<Long> list = new ArrayList<>();

        Connection connection = null;
        java.sql.Statement stmt = null;
        ResultSet rs = null;
        try {
            String selectSql = query.toString();

            logger.trace("Running Query: " + selectSql);

            connection = getConnectionOrFail();
            stmt = connection.createStatement();
            rs = stmt.executeQuery(selectSql);

            while (rs.next()) {
                list.add(rs.getLong(1));
            }
        } catch (ResourceUnavailableException rue) {
            logger.error("Error selecting untagged SAPAbapStepSet Id list", rue);
        } catch (SQLException sqle) {
            logger.error("Error selecting untagged SAPAbapStepSet Id list", sqle);
        } finally {
            if (connection != null) {
                closeEm(connection, stmt, rs);
            }
        }
        // Returns a possibly empty or partial array on failure, never null.
        return ((Long[]) list.toArray(new Long[list.size()]));
    }

    private Long[] getAllUntaggedSAPJobDefinitionIds() {
        // Same anti-join pattern, counting only taggings of type 'SapJobDefinition'.
        StringBuilder query = new StringBuilder();
        query.append("SELECT sap_job_definitions.id, sap_job_definitions.name, tagged_sjd.tagged_sjd_id FROM sap_job_definitions ");
        query.append("LEFT JOIN ");
        query.append("(SELECT sjd.id AS tagged_sjd_id FROM sap_job_definitions as sjd,taggings ");
        query.append("WHERE sjd.id = taggings.taggable_id AND taggings.taggable_type = 'SapJobDefinition' ");
        query.append("GROUP BY sjd.id) AS tagged_sjd ");
        query.append("ON sap_job_definitions.id = tagged_sjd.tagged_sjd_id ");
        query.append("WHERE tagged_sjd.tagged_sjd_id IS NULL");

        ArrayList<Long> list = new ArrayList<>();

        Connection connection = null;
        java.sql.Statement stmt = null;
        ResultSet rs = null;
        try {
            String selectSql = query.toString();

            logger.trace("Running Query: " + selectSql);

            connection = getConnectionOrFail();
            stmt = connection.createStatement();
            rs = stmt.executeQuery(selectSql);

            while (rs.next()) {
                list.add(rs.getLong(1));
            }
        } catch (ResourceUnavailableException rue) {
            logger.error("Error selecting untagged SAPAbapStepSet Id list", rue);
        } catch (SQLException sqle) {
            logger.error("Error selecting untagged SAPAbapStepSet Id list", sqle);
        } finally {
            if (connection != null) {
                closeEm(connection, stmt, rs);
            }
        }
        // Returns a possibly empty or partial array on failure, never null.
        return ((Long[]) list.toArray(new Long[list.size()]));
    }
}

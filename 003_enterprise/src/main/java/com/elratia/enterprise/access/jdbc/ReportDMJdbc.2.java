package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.JobStatusCode;
import com.elratia.enterprise.core.busobj.JobType;
import com.elratia.enterprise.core.dm.ReportDM;
import com.elratia.enterprise.core.enums.AndOrSelection;
import com.elratia.enterprise.core.reports.ReportRecordLimit;
import com.elratia.enterprise.core.reports.ReportRowsLimitException;
import com.elratia.enterprise.core.reports.Reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Report queries over job history and job monitor events. Each row is a HashMap keyed by report
 * column names such as JOB_NAME and AGENT.
 */
public class ReportDMJdbc extends AbstractHelpingDatabaseManager implements ReportDM {

    private static Logger logger = Logger.getLogger(ReportDMJdbc.class);

    @Override
    public ArrayList<HashMap<String, Object>> getAbnormalJobsByStatusInPeriod(long startTime, long endTime) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ArrayList<HashMap<String, Object>> lst = new ArrayList<HashMap<String, Object>>();
        try {
            String sql = "SELECT job_histories.id, job_histories.job_name, job_histories.job_status, "
                    + "job_histories.server_initiated_time_utc, job_histories.agent_name, "
                    + "job_histories.scheduled_time_utc, job_histories.server_running_time_utc, "
                    + "job_histories.server_ended_time_utc, job_histories.was_missed, "
                    + "job_histories.ended_reason_code, job_histories.initiation_code "
                    + "FROM job_histories "
                    + "WHERE (server_ended_time_utc >= ? AND server_ended_time_utc <= ?) "
                    + "AND (job_status = ? OR job_status = ? OR job_status = ?) "
                    + "ORDER BY server_ended_time_utc DESC";
            if (logger.isTraceEnabled()) {
                logger.trace("Running Query: " + sql);
            }
            conn = getConnectionOrFail();
            pstmt = conn.prepareStatement(sql);

            pstmt.setLong(1, startTime);
            pstmt.setLong(2, endTime);
            // Only FAILED, ERROR and CANCELED runs count as abnormal. Both time bounds are
            // inclusive, and the newest end time comes first.
            pstmt.setString(3, JobStatusCode.FAILED.persistanceCode());
            pstmt.setString(4, JobStatusCode.ERROR.persistanceCode());
            pstmt.setString(5, JobStatusCode.CANCELED.persistanceCode());

            rs = pstmt.executeQuery();
            while (rs.next()) {
                HashMap<String, Object> row = new HashMap<String, Object>();
                row.put("JOB_RUN_NUMBER", rs.getLong("id"));
                row.put("JOB_NAME", rs.getString("job_name"));
                row.put("AGENT", rs.getString("agent_name"));
                row.put("JOB_STATUS", rs.getString("job_status"));
                row.put("INITIATED_DATE", rs.getLong("server_initiated_time_utc"));
                row.put("SCHEDULED_DATE", rs.getLong("scheduled_time_utc"));
                row.put("SERVER_END_TIME", rs.getLong("server_ended_time_utc"));
                // Boxed so the map holds an Integer. Callers read INIT_CODE as that type.
                row.put("INIT_CODE", new Integer(rs.getInt("initiation_code")));
                row.put("JOB_ENDED_REASON_CODE", rs.getString("ended_reason_code"));
                lst.add(row);
            }

            // No match gives an empty list, while an error gives null.
            if (lst.isEmpty()) {
                logger.debug("Could not find any Abnormal Jobs in the time range specified.");
            }
        } catch (ResourceUnavailableException rue) {
            logger.error("Error Getting Connection ", rue);
            lst = null;
        } catch (Exception e) {
            logger.error("Error Selecting abnormal job End Data for specified time period ", e);
            lst = null;
        } finally {
            // closeEm runs only when a connection was obtained. If getting the connection failed,
            // there is nothing to close.
            if (conn != null) {
                closeEm(conn, pstmt, rs);
            }
        }
        return lst;
    }

    private ArrayList<HashMap<String, Object>> getJobHistory(
            Long startTime,
            Long endTime,
            long[] jobIds,
            String[] jobNames,
            JobStatusCode[] jobStatusCodes,
            String[] agentList,
            String[] agentGroupList,
            String[] tagList,
            AndOrSelection selectionType) {
        String statement = getJobHistorySelect();
        String from = " FROM job_histories jh";
        // This clause always refers to j. Every branch below must add the jobs table to FROM
        // exactly once: as a comma join when no filter is given, or through the first filter block
        // that runs.
        String where = "WHERE jh.job_id = j.id ";
        // values bound to the '?' placeholders of the where clause, in order
        ArrayList<String> params = new ArrayList<String>();

        // With no filter at all, only the join condition stays in WHERE and every history row is
        // returned.
        if (startTime == null
                && endTime == null
                && (jobIds == null || jobIds.length <= 0)
                && (jobNames == null || jobNames.length <= 0)
                && (tagList == null || tagList.length <= 0)
                && (agentList == null || agentList.length <= 0)
                && (jobStatusCodes == null || jobStatusCodes.length <= 0)
                && (agentGroupList == null || agentGroupList.length <= 0)) {
            from = from + " , jobs j ";
        } else {
            where = where + " AND ";
            // check start / stop time parameters
            if (startTime != null || endTime != null) {
                where = where + " ( ";
                if (startTime != null) {
                    where = where + " server_ended_time_utc>= " + startTime;
                }
                if (endTime != null) {
                    if (startTime != null) {
                        where = where + " AND ";
                    }
                    where = where + " server_ended_time_utc <= " + endTime;
                }
                // Always true here, because the enclosing if already checked it.
                if (startTime != null || endTime != null) {
                    where = where + " OR ";

                    if (startTime != null) {
                        where = where + " server_initiated_time_utc >= " + startTime;
                        if (endTime != null) {
                            where = where + " AND ";
                        }
                    }
                    if (endTime != null) {
                        where = where + " server_initiated_time_utc <= " + endTime;
                    }
                }
                where = where + " ) ";
            }

            // Each filter below is an OR list in its own parentheses. Groups are joined by
            // selectionType, so selectionType must be non-null once two or more groups are given.
            if ((jobIds != null && jobIds.length > 0)
                    || (jobNames != null && jobNames.length > 0)
                    || (tagList != null && tagList.length > 0)
                    || (agentList != null && agentList.length > 0)
                    || (jobStatusCodes != null && jobStatusCodes.length > 0)
                    || (agentGroupList != null && agentGroupList.length > 0)) {
                // Time bounds are always ANDed with the other filters, whatever selectionType
                // says.
                if (startTime != null || endTime != null) {
                    where += " AND ";
                }
                where += " ( ";
                /**
                 * ***********job id
                 */
                if (jobIds != null && jobIds.length > 0) {
                    // The job name block adds the jobs join itself, so this block adds it only
                    // when no names are given. Otherwise j would appear twice.
                    if (jobNames == null || jobNames.length <= 0) {
                        from += " join jobs j on jh.job_id = j.id";
                    }
                    where += " ( ";
                    for (int i = 0; i < jobIds.length; i++) {
                        long jId = jobIds[i];
                        where += " job_id = " + jId;
                        if (i < jobIds.length - 1) {
                            where += " or ";
                        }
                    }
                    where += ") ";
                }

                /**
                 * ***********job Name
                 */
                if (jobNames != null && jobNames.length > 0) {
                    // When names are given, this block is the one that joins jobs. Every later
                    // block checks for it before adding its own join.
                    from += " join jobs j on jh.job_id = j.id";
                    if (jobIds != null && jobIds.length > 0) {
                        String sel = selectionType.getValue();
                        where += " " + sel + " ";
                    }
                    where += " ( ";
                    for (int i = 0; i < jobNames.length; i++) {
                        String s = jobNames[i];
                        where += " j.name=?";
                        // params must be filled in the same order the '?' marks appear in WHERE:
                        // job names, then tags, then agents, then agent groups.
                        params.add(s);
                        if (i < jobNames.length - 1) {
                            where += " or ";
                        }
                    }
                    where += " ) ";
                }

                /**
                 * **********tag Name
                 */
                if (tagList != null && tagList.length > 0) {
                    if ((jobIds == null || jobIds.length <= 0) && (jobNames == null || jobNames.length <= 0)) {
                        from += " join jobs j on jh.job_id = j.id";
                    }
                    from += " left outer join taggings ting on ting.taggable_id=jh.job_id and (ting.taggable_type='Job' or ting.taggable_type='JobSuite') left outer join tags t on t.id=ting.tag_id ";
                    if ((jobIds != null && jobIds.length > 0) || (jobNames != null && jobNames.length > 0)) {
                        String sel = selectionType.getValue();
                        where += " " + sel + " ";
                    }
                    where += " ( ";
                    for (int i = 0; i < tagList.length; i++) {
                        String tag = tagList[i];
                        where += " t.name=?";
                        params.add(tag);
                        if (i < tagList.length - 1) {
                            where += " or ";
                        }
                    }
                    where += " ) ";
                }

                /**
                 * ***********agent Name list
                 */
                if (agentList != null && agentList.length > 0) {
                    if ((jobNames == null || jobNames.length <= 0)
                            && (jobIds == null || jobIds.length <= 0)
                            && (tagList == null || tagList.length <= 0)) {
                        from += " join jobs j on jh.job_id = j.id ";
                    }

                    from += " left outer join agents ag on jh.agent_id = ag.id";
                    if ((jobIds != null && jobIds.length > 0)
                            || (jobNames != null && jobNames.length > 0)
                            || (tagList != null && tagList.length > 0)) {
                        String sel = selectionType.getValue();
                        where += " " + sel + " ";
                    }
                    where += " ( ";

                    for (int i = 0; i < agentList.length; i++) {
                        String agentName = agentList[i];
                        where += " ag.name=?";
                        params.add(agentName);
                        if (i < agentList.length - 1) {
                            where += " or ";
                        }
                    }
                    where += " ) ";
                }

                /**
                 * ***********job status list
                 */
                if (jobStatusCodes != null && jobStatusCodes.length > 0) {
                    if ((agentList == null || agentList.length <= 0)
                            && (jobNames == null || jobNames.length <= 0)
                            && (jobIds == null || jobIds.length <= 0)
                            && (tagList == null || tagList.length <= 0)) {
                        from += " join jobs j on jh.job_id = j.id ";
                    }
                    if ((jobIds != null && jobIds.length > 0)
                            || (jobNames != null && jobNames.length > 0)
                            || (tagList != null && tagList.length > 0)
                            || (agentList != null && agentList.length > 0)) {
                        String sel = selectionType.getValue();
                        where += " " + sel + " ";
                    }
                    where += " ( ";

                    for (int i = 0; i < jobStatusCodes.length; i++) {
                        String agentName = jobStatusCodes[i].persistanceCode();
                        where += " jh.job_status='" + agentName + "'";
                        if (i < jobStatusCodes.length - 1) {
                            where += " or ";
                        }
                    }
                    where += " ) ";
                }

                /**
                 * ***********agent group Name list
                 */
                if (agentGroupList != null && agentGroupList.length > 0) {
                    if ((jobNames == null || jobNames.length <= 0)
                            && (agentList == null || agentList.length <= 0)
                            && (jobIds == null || jobIds.length <= 0)
                            && (jobStatusCodes == null || jobStatusCodes.length <= 0)
                            && (tagList == null || tagList.length <= 0)) {
                        from += " join jobs j on jh.job_id = j.id ";
                    }
                    from += " left outer join agent_groups agg on "
                            + "j.target_type = 'AgentGroup' and j.target_id = agg.id ";
                    if ((jobIds != null && jobIds.length > 0)
                            || (jobNames != null && jobNames.length > 0)
                            || (tagList != null && tagList.length > 0)
                            || (agentList != null && agentList.length > 0)
                            || (jobStatusCodes != null && jobStatusCodes.length > 0)) {
                        String sel = selectionType.getValue();
                        where += " " + sel + " ";
                    }
                    where += " ( ";

                    for (int i = 0; i < agentGroupList.length; i++) {
                        String agentName = agentGroupList[i];
                        where += " agg.name=?";
                        params.add(agentName);
                        if (i < agentGroupList.length - 1) {
                            where += " or ";
                        }
                    }
                    where += " ) ";
                }

                // close main where clause
                where += " ) and jh.job_status<>'M'";
            } else {
                // Only time bounds were given, so jobs still has to be joined for the j
                // references.
                from = from + " , jobs j ";
            }

        }

        // Closes the "( SELECT" subquery opened by getJobHistorySelect and names it k. The ORDER
        // BY sits inside that subquery.
        String bracket = " ORDER BY jh.id DESC ) as k ";
        // Joins each row to its parent suite run, so the outer select can fill job_suite_name. The
        // join is LEFT, so rows with no suite keep a null name.
        String leftLoin = " LEFT JOIN job_histories as m on  k.job_suite_history_id = m.id ";

        // The row cap is read for this report type on every call.
        int limit = ReportRecordLimit.getReportRowLimit(Reports.ReportType.JOB_HISTORY_REPORT);
        String singleStatement = statement + " " + from + " " + where + " " + bracket + " " + leftLoin;
        String query = singleStatement;

        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ArrayList<HashMap<String, Object>> lst = null;
        try {
            lst = new ArrayList<HashMap<String, Object>>();

            String sql = query;
            if (logger.isTraceEnabled()) {
                logger.trace("Running Query: " + sql);
            }

            conn = getConnectionOrFail();
            pstmt = conn.prepareStatement(sql);
            // Binds the collected params in order. Ids and statuses are already inline in the SQL.
            for (int i = 0; i < params.size(); i++) {
                pstmt.setString(i + 1, params.get(i));
            }
            rs = pstmt.executeQuery();

            while (rs.next()) {
                // getRow() is 1-based, so this throws while reading row limit+1. A report is
                // therefore never returned cut short. The message quotes limit+1; for example, a
                // limit of 500 reports 501.
                if (rs.getRow() > limit) { // the first row is row 1
                    String[] args = {"job history report", "" + (limit + 1)};
                    String exceptionMessage = RosettaMsg.getMsgText(RosettaMsg.REPORT_ROWS_LIMIT, args);
                    ReportRowsLimitException re = new ReportRowsLimitException(exceptionMessage);
                    throw re;
                }
                HashMap<String, Object> row = generateJobHistory(rs);
                lst.add(row);
            }

            // add the members of each job suite to lst
            lst = fillJobSuiteHistoryMembers(conn, lst);
        } catch (ResourceUnavailableException rue) {
            // Any failure yields null rather than an empty list. Callers must tell the two apart.
            logger.error("Error Getting Connection ", rue);
            lst = null;
        } catch (ReportRowsLimitException re) {
            // Rethrown on purpose so callers see the row limit exception. Without this catch, the
            // Throwable handler below would swallow it and return null.
            throw re;
        } catch (Throwable e) {
            logger.error("Error Selecting Job History by specified time period ", e);
            lst = null;
        } finally {
            if (conn != null) {
                closeEm(conn, pstmt, rs);
            }
        }

        return lst;
    }

    /**
     * Opens both the outer select and the inner "( SELECT". Every caller must append FROM/WHERE
     * and then close with ") as k" and the join to m. The select ends without a trailing comma, so
     * columns cannot simply be appended after it.
     */
    private String getJobHistorySelect() {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT" + " " + "k.*, m.job_name as job_suite_name FROM ");
        sb.append("(" + " " + "SELECT ");
        sb.append("jh.id, ");
        sb.append("jh.job_name, ");
        sb.append("jh.job_status, ");
        sb.append("jh.server_initiated_time_utc, ");
        sb.append("jh.agent_name, ");
        sb.append("jh.agent_group_name, ");
        sb.append("jh.scheduled_time_utc, ");
        sb.append("jh.server_running_time_utc, ");
        sb.append("jh.server_ended_time_utc, ");
        sb.append("jh.server_submitted_time_utc, ");
        sb.append("jh.was_missed, ");
        sb.append("jh.ended_reason_code, ");
        sb.append("jh.initiation_code, ");
        sb.append("j.job_type, ");
        sb.append("jh.job_suite_history_id ");
        return sb.toString();
    }

    /**
     * Same shape as getJobHistorySelect, but for job_monitor_events. The caller must close the
     * subquery as k.
     */
    private String getJobMonitorEventSelect() {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT" + " " + "k.*, m.job_name as job_suite_name FROM ");
        sb.append("(" + " " + "SELECT ");
        sb.append("jme.job_run_id, ");
        sb.append("jme.job_suite_history_id, ");
        sb.append("jme.job_type, ");
        sb.append("jme.job_name, ");
        sb.append("jme.event_type, ");
        sb.append("jme.agent_name, ");
        sb.append("jme.event_detection_time_utc, ");
        sb.append("jme.event_action_data, ");
        sb.append("jme.scheduled_time_utc, ");
        sb.append("jme.agent_group_name, ");
        sb.append("jme.job_suite_name, ");
        sb.append("j.job_type ");
        return sb.toString();
    }

    /**
     * get all suite member
     *
     * @param conn
     * @param lst
     * @return
     * @throws ResourceUnavailableException
     */
    private ArrayList<HashMap<String, Object>> fillJobSuiteHistoryMembers(Connection conn,
            ArrayList<HashMap<String, Object>> lst)
            throws ResourceUnavailableException {
        // Builds a new list in which each suite's members come just before the suite's own row.
        // Rows that are not suites keep their relative order.
        ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
        Iterator<HashMap<String, Object>> iterator = lst.iterator();
        while (iterator.hasNext()) {
            HashMap<String, Object> map = iterator.next();
            // Every row must carry JOB_TYPE as an Integer and JOB_RUN_NUMBER_INT as a Long, or the
            // unboxing here fails.
            int jobType = (Integer) map.get("JOB_TYPE");
            if (jobType == 1) { //only suite job type, we need to get suite members of this suite
                long runNUmber = (Long) map.get("JOB_RUN_NUMBER_INT");
                ArrayList<HashMap<String, Object>> suiteMembers = getJobSuiteHistoryMembers(conn, runNUmber);
                for (HashMap<String, Object> hashMap : suiteMembers) {
                    // A member is skipped if its run number is already in result. The check only
                    // looks at rows added so far, and suite rows are added without this check.
                    if (!isExist(result, hashMap)) {
                        result.add(hashMap);
                    }
                }
            }
            result.add(map);
        }
        return result;
    }

    /*
	 * get all suite monitor member
     */
    private ArrayList<HashMap<String, Object>> fillJobSuiteMonitorMembers(Connection conn,
            ArrayList<HashMap<String, Object>> lst)
            throws ResourceUnavailableException {
        ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
        Iterator<HashMap<String, Object>> iterator = lst.iterator();
        while (iterator.hasNext()) {
            HashMap<String, Object> map = iterator.next();
            int jobType = (Integer) map.get("JOB_TYPE");
            if (jobType == 1) { //only suite job type, we need to get suite members of this suite
                long runNUmber = (Long) map.get("JOB_RUN_NUMBER_INT");
                ArrayList<HashMap<String, Object>> suiteMembers = getJobSuiteMonitorMembers(conn, runNUmber);
                for (HashMap<String, Object> hashMap : suiteMembers) {
                    if (!isExist(result, hashMap)) {
                        result.add(hashMap);
                    }
                }
            }
            result.add(map);
        }
        return result;
    }

    /**
     * Compares by JOB_RUN_NUMBER_INT only. An empty or null list always returns false.
     */
    private boolean isExist(ArrayList<HashMap<String, Object>> lst, HashMap<String, Object> map) {
        if (lst != null && lst.size() > 0) {
            long jobRunNumber = (Long) map.get("JOB_RUN_NUMBER_INT");
            Iterator<HashMap<String, Object>> iterator = lst.iterator();
            while (iterator.hasNext()) {
                HashMap<String, Object> itemMap = iterator.next();
                long itemJobRunNumber = (Long) itemMap.get("JOB_RUN_NUMBER_INT");
                if (itemJobRunNumber == jobRunNumber) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * get all suite member histories by suite history id
     *
     * @param conn
     * @param suiteHistoryId
     * @return
     */
    private ArrayList<HashMap<String, Object>> getJobSuiteHistoryMembers(Connection conn, long suiteHistoryId)
            throws ResourceUnavailableException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ArrayList<HashMap<String, Object>> suiteMembers = new ArrayList<HashMap<String, Object>>();
        StringBuilder s = new StringBuilder();
        s.append(getJobHistorySelect());
        s.append(" FROM ");
        s.append("job_histories");
        s.append(" jh , ");
        s.append("jobs");
        s.append(" j ");
        // The '?' is bound to the suite run id. The outer WHERE then keeps only members whose
        // job_type is SUITE_MEMBER.
        s.append("where jh.job_id = j.id  AND jh.job_suite_history_id=? ");
        s.append("ORDER BY jh.id DESC ) as k ");
        s.append("LEFT JOIN job_histories as m on  k.job_suite_history_id = m.id");
        s.append(" WHERE job_type=");
        s.append(JobType.SUITE_MEMBER.persistanceCode());
        String sql = s.toString();
        try {
            pstmt = getDefaultPreparedStmt(sql, conn);

            pstmt.setLong(1, suiteHistoryId);

            rs = pstmt.executeQuery();
            while (rs.next()) {
                suiteMembers.add(generateJobHistory(rs));
            }
        } catch (java.sql.SQLException ex) {
            String errorMess = "Error Selecting Job History by job suite history id is  " + suiteHistoryId;
            logger.debug(errorMess, ex);
            // Any failure is rethrown as ResourceUnavailableException. The top-level query catches
            // it and returns null for the whole report.
            throw new ResourceUnavailableException(errorMess, ex);
        } catch (Throwable ex) {
            String errorMess = "Error Selecting Job History by job suite history id is  " + suiteHistoryId;
            logger.debug(errorMess, ex);
            throw new ResourceUnavailableException(errorMess, ex);
        } finally {
            // The connection belongs to the caller, so only the statement and result set are
            // closed here.
            closeEm(null, pstmt, rs);
        }
        return suiteMembers;
    }

    private ArrayList<HashMap<String, Object>> getJobSuiteMonitorMembers(Connection conn, long suiteHistoryId) throws ResourceUnavailableException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ArrayList<HashMap<String, Object>> lst = new ArrayList<HashMap<String, Object>>();
        StringBuilder sb = new StringBuilder();
        sb.append(getJobMonitorEventSelect());
        sb.append(" FROM ");
        sb.append("job_monitor_events");
        sb.append(" jme, ");
        sb.append("jobs");
        sb.append(" j ");
        sb.append("WHERE jme.job_id = j.id  AND jme.job_suite_history_id=? ");
        sb.append(" AND jme.job_type = ");
        sb.append(JobType.SUITE_MEMBER.persistanceCode());
        // The ORDER BY is inside the subquery, before it is closed as k. The parent suite name
        // comes from matching the suite run id against m.job_run_id.
        sb.append(" ORDER BY event_detection_time_utc DESC ) as k ");
        sb.append("LEFT JOIN ");
        sb.append("job_monitor_events");
        sb.append(" as m on  k.job_suite_history_id = m.job_run_id");

        String sql = sb.toString();
        try {
            pstmt = getDefaultPreparedStmt(sql, conn);

            pstmt.setLong(1, suiteHistoryId);

            rs = pstmt.executeQuery();
            while (rs.next()) {
                lst.add(generateJobMonitorEvent(rs));
            }
        } catch (java.sql.SQLException ex) {
            String errorMess = "Error Selecting Job Monitor Event by job suite history id " + suiteHistoryId;
            logger.debug(errorMess, ex);
            throw new ResourceUnavailableException(errorMess, ex);
        } catch (Throwable ex) {
            String errorMess = "Error Selecting Job Monitor Event by job suite history id " + suiteHistoryId;
            logger.debug(errorMess, ex);
            throw new ResourceUnavailableException(errorMess, ex);
        } finally {
            // The caller keeps using the connection, so it is left open.
            closeEm(null, pstmt, rs);
        }
        return lst;
    }

    private HashMap<String, Object> generateJobMonitorEvent(ResultSet rs) throws SQLException {
        HashMap<String, Object> hsmap = new HashMap<String, Object>();
        long runNumber = rs.getLong("job_run_id");
        String id = String.valueOf(runNumber);
        // For a suite member, the displayed run number gets its suite run id appended. For
        // example, run 123 in suite run 45 shows as "123 (45)". JOB_RUN_NUMBER_INT stays 123 for
        // comparisons.
        if (rs.getInt("job_type") == JobType.SUITE_MEMBER.persistanceCode().intValue()) { //get suite history id behind run number of suite monitor member
            id += " (" + rs.getLong("job_suite_history_id") + ")";
            hsmap.put("JOB_SUITE_NAME", rs.getString("job_suite_name"));
        }

        hsmap.put("JOB_RUN_NUMBER", id); //job run number
        // The numeric key is used by isExist and the suite expansion. JOB_RUN_NUMBER may hold the
        // display text instead.
        hsmap.put("JOB_RUN_NUMBER_INT", runNumber); //job run number int
        hsmap.put("JOB_NAME", rs.getString("job_name")); //job_name
        hsmap.put("JOB_MONITOR_TYPE", rs.getInt("event_type")); //event_type
        hsmap.put("AGENT", rs.getString("agent_name")); //agent name
        hsmap.put("EVENT_DATA", rs.getString("event_action_data")); //event_action_data
        hsmap.put("SCHEDULED_DATE", rs.getLong("scheduled_time_utc")); //scheduled_time_utc
        hsmap.put("TIME_DETECTED", rs.getLong("event_detection_time_utc")); //event_detection_time_utc
        hsmap.put("AGENT_GROUP", rs.getString("agent_group_name")); // agent_group_name
        hsmap.put("JOB_TYPE", rs.getInt("job_type")); // job_type

        return hsmap;
    }

}

package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.dm.ReportDM;
import com.elratia.enterprise.core.dm.ScheduleJobDM;
import com.elratia.enterprise.core.dm.TranslationDM;
import com.elratia.enterprise.core.reports.ReportException;
import com.elratia.enterprise.core.reports.ReportHelper;
import com.elratia.enterprise.core.scheduler.ScheduleJob;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class ReportDMJdbc extends AbstractHelpingDatabaseManager implements ReportDM {

    private static Logger logger = Logger.getLogger(ReportDMJdbc.class);
    public static boolean TESTING = false;
    ScheduleJobDM jobdm = null;

    /**
     * Resolves a record-level security row to the name of the object it secures. If the row is
     * missing, the connection fails or a query errors, the deleted tag for the id is returned
     * instead.
     */
    private String getRecordLevelSecName(long id) {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rsData = null;
        HashMap<Long, String> postNames = new HashMap<Long, String>();
        try {
            String sql = "SELECT securable_id, securable_type FROM record_level_securities WHERE id = ?";

            if (logger.isTraceEnabled()) {
                logger.trace("SQL: " + sql);
            }
            conn = getConnectionOrFail();
            ps = conn.prepareStatement(sql);
            ps.setLong(1, id);
            rsData = ps.executeQuery();
            if (rsData.next()) {

                String type = rsData.getString("securable_type");
                // The securable type becomes a table name by underlining it and appending "s". The
                // lookup therefore only finds a row when the tables follow that plural naming.
                type = ReportHelper.getUnderlinedValue(type) + "s";
                // This is a second query on a separate connection, made while this method's own
                // connection and result set are still open. They are closed in the finally block
                // after the nested call returns.
                return (getNameFromTable(rsData.getLong("securable_id"), type));
            }

        } catch (ResourceUnavailableException e) {
            logger.debug("Error Getting Connection ", e);

        } catch (SQLException e) {
            logger.error("Error Selecting translation for audit data", e);
        } finally {
            // The conn null check also guards ps and rsData, because neither can be set unless the
            // connection was obtained.
            if (conn != null) {
                closeEm(conn, ps, rsData);
            }
        }

        // Reached when no row matched or an exception was caught and logged.
        return (getDeletedTag(id));
    }

    @Override
    public String getSapSystemDefinitionName(long ID) {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rsData = null;
        String result = "";
        try {
            String sql = "SELECT ssd.name FROM sap_abap_step_sets as sass, sap_system_definitions as ssd WHERE sass.sap_system_definition_id = ssd.id and sass.id = ?";

            if (logger.isTraceEnabled()) {
                logger.trace("SQL: " + sql);
            }
            conn = getConnectionOrFail();
            ps = conn.prepareStatement(sql);
            ps.setLong(1, ID);
            rsData = ps.executeQuery();
            if (rsData.next()) {
                result = rsData.getString("name");
            }

        } catch (ResourceUnavailableException e) {
            logger.debug("Error Getting Connection ", e);

        } catch (SQLException e) {
            logger.error("Error Selecting Sap System Definition Name", e);
        } finally {
            if (conn != null) {
                closeEm(conn, ps, rsData);
            }
        }

        return (result);
    }

    /**
     * Returns the "name" column of the row with this id in the given table. On any failure or a
     * missing row it returns the id as text, for example "1042", so callers always get something
     * printable.
     */
    private String getNameFromTable(long id, String table) {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rsData = null;
        try {
            // The table name is concatenated into the SQL because a bind parameter cannot stand
            // for a table. Only the id is bound.
            String sql = "SELECT name FROM " + table + " WHERE id = ? ";

            if (logger.isTraceEnabled()) {
                logger.trace("SQL: " + sql);
            }
            conn = getConnectionOrFail();
            ps = conn.prepareStatement(sql);
            ps.setLong(1, id);
            rsData = ps.executeQuery();
            if (rsData.next()) {

                return (rsData.getString("name"));
            }

        } catch (ResourceUnavailableException e) {
            logger.debug("Error Getting Connection ", e);

        } catch (SQLException e) {
            logger.debug("Error Selecting translation for audit Security name data", e);
        } finally {
            if (conn != null) {
                closeEm(conn, ps, rsData);
            }
        }

        return (String.valueOf(id));
    }

    /**
     * Returns a two-element array for a forecast schedule. Element 0 is the translated parent type
     * label and element 1 is the parent's name.
     */
    private String[] getForecastScxheduleAuditData(long id) {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rsData = null;
        String result[] = new String[2];
        try {
            String sql = "SELECT parent_id, parent_type FROM forecast_schedules WHERE id = ? ";

            if (logger.isTraceEnabled()) {
                logger.trace("SQL: " + sql);
            }
            conn = getConnectionOrFail();
            ps = conn.prepareStatement(sql);
            ps.setLong(1, id);
            rsData = ps.executeQuery();
            // getManagerOrFail sits outside the caught exception types, so a missing TranslationDM
            // propagates to the caller instead of falling back to the deleted tag.
            TranslationDM tDM = (TranslationDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.TranslationDM");
            if (rsData.next()) {
                long parentId = rsData.getLong("parent_id");
                String parentType = rsData.getString("parent_type");
                // parentType is dereferenced without a null check, so a row with a null
                // parent_type throws out of this method.
                result[0] = tDM.getTranslation("field_names." + parentType.toLowerCase());
                String type = ReportHelper.getUnderlinedValue(parentType) + "s";
                // Suites and member jobs are stored in the jobs table, so both pluralised types
                // are redirected there. For example, a type that becomes "job_suites" is looked up
                // in "jobs".
                if (type.equals("job_suites") || type.equals("member_jobs")) {
                    type = "jobs";
                }
                // If the parent row is gone, getNameFromTable yields the parent id as text, not a
                // deleted tag.
                result[1] = getNameFromTable(parentId, type);
                return (result);
            }

        } catch (ResourceUnavailableException e) {
            logger.debug("Error Getting Connection ", e);

        } catch (SQLException e) {
            logger.debug("Error Selecting translation for audit Security name data", e);
        } finally {
            if (conn != null) {
                closeEm(conn, ps, rsData);
            }
        }
        // Fallback when the schedule row is missing or lookup fails: a literal label plus the
        // deleted tag for the schedule's own id.
        result[0] = "forecast schedule";
        result[1] = getDeletedTag(id);
        return (result);
    }

    @Override
    public ArrayList<HashMap<String, Object>> getServerHistoryData(long startDate, long endDate) {
        String sql;
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rsData = null;
        ArrayList<HashMap<String, Object>> results = new ArrayList<HashMap<String, Object>>();
        try {
            sql = "SELECT timestamp_utc, message FROM schedule_logs WHERE timestamp_utc >= ? AND timestamp_utc <= ? ORDER BY timestamp_utc DESC";
            // Unlike the other queries, this trace call builds its string even when trace logging
            // is off.
            logger.trace("Running Query: " + sql);
            conn = getConnectionOrFail();
            ps = conn.prepareStatement(sql);

            ps.setLong(1, startDate);
            ps.setLong(2, endDate);
            rsData = ps.executeQuery();
            while (rsData.next()) {
                HashMap<String, Object> rc = new HashMap<String, Object>();
                rc.put("SERVER_HISTORY_DATE", rsData.getLong("timestamp_utc"));
                rc.put("SERVER_HISTORY_MESSAGE", rsData.getString("message"));
                results.add(rc);

            }
        } catch (ResourceUnavailableException e) {
            logger.error("Error Getting Connection ", e);
        } catch (SQLException e) {
            logger.error("Error Selecting Server Historys Data ", e);
        } finally {
            if (conn != null) {
                closeEm(conn, ps, rsData);
            }
        }
        // On a connection or SQL failure the list holds whatever rows were read before the error,
        // possibly none.
        return results;
    }

    /**
     * Manual harness: prints sample YAML-style audit change texts, then the result of parsing each
     * one. It sets TESTING first, before any parsing runs.
     */
    public static final void main(String args[]) {
        TESTING = true;
        String newline = "\n";
        String rawTst1 = "---" + newline +
                "notify_contact_id: 1001 " + newline +
                "notify_contact_type: EmailContact " + newline +
                "test_notification_list_id: " + newline +
                " - " + newline +
                " - 1069" + newline +
                "cancel_notification_list_id: " + newline + newline;

        String rawTst0 = "---" + newline +
                "target_id: 1004 " + newline +
                "target_type: Agent " + newline +
                "" + newline;

        String rawTst2 = "---" + newline +
                "target_id: " + newline +
                " - 1004 " + newline +
                " - 1001 " + newline +
                "target_type: Agent " + newline
                + "" + newline;

        String rawTst3 = "--- " + newline +
                "command_set_id: 1011 " + newline +
                "command_string: fireevent -f ADFT.xml  \"SAMPLE\" \"Today Junior!\"  " + newline +
                "command_type: 0 " + newline +
                "error_handling: true " + newline +
                "line_number: 3 " + newline +
                "return_code_id: 1 " + newline +
                "" + newline;

        String rawTst4 = "--- " + newline +
                "description: Pat Q XP3 " + newline +
                "encrypted_password: PLACEHOLDER_PASSWORD_HASH " + newline +
                "password_salt: PLACEHOLDER_PASSWORD_SALT " + newline +
                "environment_type: 2 " + newline +
                "name: PQUINNXP " + newline +
                "user_id: 1002" + newline +
                "user_id: demo" + newline +
                "referenced_shared_id:  " + newline +
                "user_profile: pquinn " + newline +
                "working_path: c:\\testing " + newline +
                "tags:  " + newline +
                "  - \"\" " + newline
                + "" + newline;

        String rawTst5 = "---  " + newline +
                "tags:  " + newline +
                "  - \"\"  " + newline +
                "  - tag1, tag2, tag3, tag4, tag6, tag5, testing " + newline
                + "" + newline;

        String rawTst6 = "--- " + newline +
                "permissions: " + newline +
                "  - exclude_AgentEventHistories exclude_Audits exclude_Dashboards exclude_Log_Manager exclude_ImportFile exclude_JobHistories exclude_JobMonitorEvents exclude_SchedulerControl exclude_ManagedJobHistory exclude_Notification_List exclude_OutputDistributionHistories exclude_AutomateScheduleVariables exclude_SnmpTrapEvents exclude_SystemMessage exclude_SystemSettings exclude_Tag_Manager exclude_UsersRoles exclude_AgentEventHistoryReports exclude_AuditHistoryReports exclude_CreateAgentEnvironments exclude_CreateAgentEventMonitors exclude_CreateCalendars exclude_CreateCommandSets exclude_CreateDateObjects exclude_CreateFileTransferSystems exclude_CreateForecastDefinitions exclude_CreateJobFlowGraphs exclude_CreateJobs exclude_CreateReturnCodes exclude_CreateSnmpTrapMonitors exclude_CreateSqlServerDefinitions exclude_GoodMorningReports exclude_JobHistoryReports exclude_JobListingReports exclude_JobMonitorHistoryReports exclude_OutputDistributionHistoryReports exclude_SNMPTrapMonitorHistoryReports exclude_SystemJobQueue exclude_AgentEnvironments exclude_AgentEventMonitors exclude_Agents exclude_Calendars exclude_CommandSets exclude_DateObjects exclude_FileTransferSystems exclude_ForecastDefinitions exclude_JobFlowGraphs exclude_Jobs exclude_ReturnCodes exclude_SnmpTrapMonitors exclude_SqlServerDefinitions " + newline +
                "  - view_AgentEventHistories exclude_Audits exclude_Dashboards exclude_Log_Manager view_ImportFile exclude_JobHistories exclude_JobMonitorEvents exclude_SchedulerControl exclude_ManagedJobHistory exclude_Notification_List exclude_OutputDistributionHistories view_AutomateScheduleVariables exclude_SnmpTrapEvents exclude_SystemMessage exclude_SystemSettings exclude_Tag_Manager view_UsersRoles exclude_AgentEventHistoryReports exclude_AuditHistoryReports exclude_CreateAgentEnvironments use_CreateAgentEventMonitors exclude_CreateCalendars exclude_CreateCommandSets exclude_CreateDateObjects exclude_CreateFileTransferSystems exclude_CreateForecastDefinitions exclude_CreateJobFlowGraphs exclude_CreateJobs exclude_CreateReturnCodes use_CreateSnmpTrapMonitors exclude_CreateSqlServerDefinitions exclude_GoodMorningReports exclude_JobHistoryReports exclude_JobListingReports exclude_JobMonitorHistoryReports use_OutputDistributionHistoryReports exclude_SNMPTrapMonitorHistoryReports exclude_SystemJobQueue exclude_AgentEnvironments execute_AgentEventMonitors execute_Agents exclude_Calendars exclude_CommandSets exclude_DateObjects exclude_FileTransferSystems exclude_ForecastDefinitions exclude_JobFlowGraphs execute_Jobs view_ReturnCodes change_SnmpTrapMonitors exclude_SqlServerDefinitions "
                + newline + "" + newline;

        String rawTst7 = "--- " + newline +
                "description: bogus role " + newline +
                "name: Boggey " + newline +
                "permissions: exclude_AgentEventHistories exclude_Audits exclude_Dashboards exclude_Log_Manager exclude_ImportFile exclude_JobHistories exclude_JobMonitorEvents exclude_SchedulerControl exclude_ManagedJobHistory exclude_Notification_List exclude_OutputDistributionHistories exclude_AutomateScheduleVariables exclude_SnmpTrapEvents exclude_SystemMessage exclude_SystemSettings exclude_Tag_Manager exclude_UsersRoles exclude_AgentEventHistoryReports exclude_AuditHistoryReports exclude_CreateAgentEnvironments exclude_CreateAgentEventMonitors exclude_CreateCalendars exclude_CreateCommandSets exclude_CreateDateObjects exclude_CreateFileTransferSystems exclude_CreateForecastDefinitions exclude_CreateJobFlowGraphs exclude_CreateJobs exclude_CreateReturnCodes exclude_CreateSnmpTrapMonitors exclude_CreateSqlServerDefinitions exclude_GoodMorningReports exclude_JobHistoryReports exclude_JobListingReports exclude_JobMonitorHistoryReports exclude_OutputDistributionHistoryReports exclude_SNMPTrapMonitorHistoryReports exclude_SystemJobQueue exclude_AgentEnvironments exclude_AgentEventMonitors exclude_Agents exclude_Calendars exclude_CommandSets exclude_DateObjects exclude_FileTransferSystems exclude_ForecastDefinitions exclude_JobFlowGraphs exclude_Jobs exclude_ReturnCodes exclude_SnmpTrapMonitors exclude_SqlServerDefinitions " + newline +
                "" + newline;

        String rawTst8 = "---  " + newline +
                "overrun_monitor_selected:  " + newline +
                "  - false " + newline +
                "  - true " + newline +
                "overrun_monitor_option: " + newline +
                "  - 0 " + newline +
                "  - 1 " + newline +
                "overrun_time:  " + newline +
                "  -  " + newline +
                "  - 180 " + newline +
                "underrun_monitor_selected: " + newline +
                "  - false " + newline +
                "  - true " + newline +
                "underrun_time:  " + newline +
                "  -  " + newline +
                "  - 1 " + newline +
                "late_start_monitor_selected: " + newline +
                "  - false " + newline +
                "  - true " + newline +
                "late_start_monitor_option: " + newline +
                "  - 0 " + newline +
                "  - 1 " + newline +
                "late_start_time: " + newline +
                "  -  " + newline +
                "  - 60 " + newline +
                "late_start_end_job: " + newline +
                "  - false " + newline +
                "  - true " + newline +
                "overrun_completion_time: " + newline +
                "  -  " + newline +
                "  - 0 " + newline +
                "late_start_start_time: " + newline +
                "  -  " + newline +
                "  - 0 " + newline +
                "late_start_send_email: " + newline +
                "  - false " + newline +
                "  - true " + newline +
                "overrun_send_email: " + newline +
                "  - false " + newline +
                "  - true " + newline +
                "underrun_send_email: " + newline +
                "  - false " + newline +
                "  - true " + newline +
                "late_start_notification_list_id: " + newline +
                "  -  " + newline +
                "  - 1000 " + newline +
                "overrun_notification_list_id: " + newline +
                "  -  " + newline +
                "  - 1000 " + newline +
                "underrun_notification_list_id: " + newline +
                "  -  " + newline +
                " - 1000 " + newline
                + "" + newline;

        // The printed headings do not match the variable names. For example, "Raw tst4" precedes
        // rawTst5, so match headings by order, not by label.
        System.out.println("Raw tst4");
        System.out.println(rawTst5);
        System.out.println("Raw tst");
        System.out.println(rawTst1);
        System.out.println("Raw tst0");
        System.out.println(rawTst0);
        System.out.println("Raw tst1");
        System.out.println(rawTst2);
        System.out.println("Raw tst2");
        System.out.println(rawTst3);
        System.out.println("Raw tst3");
        System.out.println(rawTst4);
        System.out.println("Raw tst5");
        System.out.println(rawTst6);
        System.out.println("Raw tst6");
        System.out.println(rawTst7);
        System.out.println("Raw tst7");
        System.out.println(rawTst8);

        // Built with all-null arguments, so only code paths that need no database can run from
        // here.
        ReportDMJdbc test = new ReportDMJdbc(null, null, null);
        System.out.println(test.parseAuditChanges(rawTst5, "TEST"));
        System.out.println(test.parseAuditChanges(rawTst1, "TEST"));
        System.out.println(test.parseAuditChanges(rawTst0, "TEST"));
        System.out.println(test.parseAuditChanges(rawTst2, "TEST"));
        System.out.println(test.parseAuditChanges(rawTst3, "TEST"));
        System.out.println(test.parseAuditChanges(rawTst4, "TEST"));
        System.out.println(test.parseAuditChanges(rawTst6, "TEST"));
        System.out.println(test.parseAuditChanges(rawTst7, "TEST"));
        System.out.println(test.parseAuditChanges(rawTst8, "TEST"));
    }

    /**
     * Looks up the stored key_value for an auditable id and type. It returns null when no row
     * matches or any exception occurs.
     */
    private String getNameFromAuditLookups(long key, String type) {
        String sql;
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rsData = null;

        try {

            sql = "SELECT audit_lookups.key_value FROM audit_lookups WHERE audit_lookups.auditable_id = ? AND audit_lookups.auditable_type = ?";

            if (logger.isDebugEnabled()) {
                logger.debug("SQL is: " + sql);
            }
            conn = getConnectionOrFail();
            ps = conn.prepareStatement(sql);

            // Prepare the PreparedStatement with the collected parameters.
            ps.setLong(1, key);
            ps.setString(2, type);

            rsData = ps.executeQuery();
            if (rsData.next()) {
                return (rsData.getString("key_value"));
            } else {
                return (null);
            }

        } catch (ResourceUnavailableException e) {
            logger.error("Error Getting Connection ", e);
        } catch (Exception e) {
            logger.error("Error Selecting Agent Events data for report for specified time period", e);
        } finally {
            if (conn != null) {
                closeEm(conn, ps, rsData);
            }
        }
        return (null);
    }

    @Override
    public String getNoteByJobID(long jobID) {
        String sql;
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rsData = null;
        try {
            sql = "SELECT context FROM notes WHERE noteable_id = ?";
            if (logger.isTraceEnabled()) {
                logger.trace("Running Query: " + sql);
            }
            conn = getConnectionOrFail();
            ps = conn.prepareStatement(sql);
            ps.setLong(1, jobID);
            rsData = ps.executeQuery();
            if (rsData.next()) {

                return (rsData.getString("context"));
            }
        } catch (ResourceUnavailableException e) {
            logger.error("Error Getting Connection ", e);
        } catch (SQLException e) {
            logger.error("Error Selecting User Data ", e);
        } finally {
            if (conn != null) {
                closeEm(conn, ps, rsData);
            }
        }

        return (null);
    }

    @Override
    public ArrayList<ScheduleJob> getSuiteMembersBySuiteID(long suiteID) {
        String sql;
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rsData = null;
        ArrayList<ScheduleJob> result = new ArrayList<ScheduleJob>();
        // getManager is used here, not getManagerOrFail. If the manager is not registered, jobdm
        // is null and the first member row throws a NullPointerException, which is not caught.
        jobdm = (ScheduleJobDM) ManagerRegistry.getManager("ENTERPRISE.ScheduleJobDM");
        try {
            sql = "SELECT DISTINCT jobs.name, jobs.job_type, jobs.description, member_job_id FROM job_suite_member_jobs "
                    + "job_suite_member_jobs JOIN jobs ON member_job_id = jobs.id WHERE job_suite_id = ?";
            if (logger.isTraceEnabled()) {
                logger.trace("Running Query: " + sql);
            }
            conn = getConnectionOrFail();
            ps = conn.prepareStatement(sql);
            ps.setLong(1, suiteID);
            rsData = ps.executeQuery();
            ScheduleJob job = null;
            while (rsData.next()) {

                result.add(jobdm.get(rsData.getLong("member_job_id")));
            }
        } catch (ResourceUnavailableException e) {
            logger.error("Error Getting Connection ", e);
        } catch (SQLException e) {
            logger.error("Error Selecting Member Jobs for SuiteId " + suiteID, e);
        } catch (DataException e) {
            logger.error("Error Getting Member Jobs for SuiteId " + suiteID, e);
        } finally {
            if (conn != null) {
                closeEm(conn, ps, rsData);
            }
        }
        return (result);
    }

    @Override
    public HashMap<String, Long> getJobIDsByPrereqObjectId(long id) {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rsData = null;
        HashMap<String, Long> jobIDs = new HashMap<String, Long>();

        try {
            String sql = "SELECT DISTINCT job_suite_id, member_job_id FROM job_suite_member_jobs WHERE id = ?";

            if (logger.isTraceEnabled()) {
                logger.trace("Running Query: " + sql);
            }
            conn = getConnectionOrFail();
            ps = conn.prepareStatement(sql);
            ps.setLong(1, id);
            rsData = ps.executeQuery();
            while (rsData.next()) {

                jobIDs.put("Suite", rsData.getLong("job_suite_id"));
                jobIDs.put("MemberJob", rsData.getLong("member_job_id"));
            }
        } catch (ResourceUnavailableException e) {
            logger.error("Error Getting Connection ", e);
        } catch (SQLException e) {
            logger.error("Error Selecting Job Suite Member Job record for ObjectID " + id, e);
        } finally {
            if (conn != null) {
                closeEm(conn, ps, rsData);
            }
        }

        return (jobIDs);
    }

    /**
     * Appends the translated condition label, then the translated choice for value 1, and for
     * value 2 when present. incomingField must hold at least two entries. A translation failure
     * adds "" so the positions stay aligned with the value slots.
     */
    private void setConditionChoiceField(ArrayList<ArrayList<String>> changes, ArrayList<String> destField, ArrayList<String> incomingField) {

        TranslationDM tDM = (TranslationDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.TranslationDM");
        destField.add(tDM.getTranslation("condition.check_label"));
        String value = incomingField.get(1);
        try {
            destField.add(getConditionChoiceTranslationValue(getConditionType(changes, 1), value));
        } catch (ReportException e) {
            destField.add("");
            logger.warn(e.getMessage());
        }
        if (incomingField.size() > 2) {
            String value2 = incomingField.get(2);
            try {
                destField.add(getConditionChoiceTranslationValue(getConditionType(changes, 2), value2));
            } catch (ReportException e) {
                destField.add("");
                logger.warn(e.getMessage());
            }
        }
    }

    /**
     * Appends the translated data field name followed by the raw value or values. The condition
     * type is always read from slot 2 of changes. When the translation lookup returns null,
     * nothing is appended at all.
     */
    private void setConditionDataField(ArrayList<ArrayList<String>> changes, ArrayList<String> destField, ArrayList<String> incomingField) {
        String dataTrans = "";
        try {
            dataTrans = getConditionDataTranslationFieldName(getConditionType(changes, 2));
        } catch (ReportException e) {
            // On a ReportException the name becomes "" rather than null, so the raw values are
            // still appended under an empty label.
            dataTrans = "";
            logger.warn(e.getMessage());
        }
        if (dataTrans != null) {
            destField.add(dataTrans);
            destField.add(incomingField.get(1));

            if (incomingField.size() > 2) {
                destField.add(incomingField.get(2));
            }
        }
    }
}

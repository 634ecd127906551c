package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.sap.SAPAllPrintParameters;
import com.elratia.enterprise.core.busobj.sap.SAPJobClass;
import com.elratia.enterprise.core.busobj.sap.SAPRecipientStatusSetting;
import com.elratia.enterprise.core.busobj.sap.SAPSpoolListRecipientType;
import com.elratia.enterprise.core.dm.ReportDM;
import com.elratia.enterprise.core.dm.sap.SAPPrintParametersDM;
import com.elratia.enterprise.core.enums.AndOrSelection;
import com.elratia.enterprise.core.util.SQLUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class ReportDMJdbc extends AbstractHelpingDatabaseManager implements ReportDM {

    private static Logger logger = Logger.getLogger(ReportDMJdbc.class);

    /**
     * Builds one map per SAP job definition, keyed by report column names, filtered by any
     * non-empty name lists. Null lists count as empty. Errors are logged, not thrown, so the
     * caller gets an empty or partial list rather than an exception.
     */
    @Override
    public ArrayList<HashMap<String, Object>> getSapJobDefinitionList(String[] abapStepSetList, String[] abapProgramNameList,
            String[] systemDefinitionList, String[] systemEnvironmentList, String[] reportTagsList, String[] jobDefList,
            boolean includeUntagged, AndOrSelection andOr) {

        ArrayList<HashMap<String, Object>> searchList = new ArrayList<HashMap<String, Object>>();

        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        String systemDefinitionStatment = SQLUtil.createWhereClauseWithINStatment(systemDefinitionList, "sys_def.name");

        String systemEnvironmentStatment = SQLUtil.createWhereClauseWithINStatment(systemEnvironmentList, "sys_env.name");

        String abapStepSetStatment = SQLUtil.createWhereClauseWithINStatment(abapStepSetList, "abap_step_set.name");

        String abapProgramNameStatment = SQLUtil.createWhereClauseWithINStatment(abapProgramNameList, "abap_step.sap_abap_program_name");

        String reportTagSatment = SQLUtil.createWhereClauseWithINStatment(reportTagsList, "t.name");

        String jobDefSatment = SQLUtil.createWhereClauseWithINStatment(jobDefList, "job_def.name");

        int abapStepSetLen = abapStepSetList == null ? 0 : abapStepSetList.length;
        int abapProgramNameLen = abapProgramNameList == null ? 0 : abapProgramNameList.length;
        int systemDefinitionLen = systemDefinitionList == null ? 0 : systemDefinitionList.length;
        int systemEnvironmentLen = systemEnvironmentList == null ? 0 : systemEnvironmentList.length;
        int reportTagsLen = reportTagsList == null ? 0 : reportTagsList.length;
        int jobDefLen = jobDefList == null ? 0 : jobDefList.length;
        int untaggedLen = 0;
        Long[] untaggedList = null;

        try {
            // Untagged ids come from a separate lookup and are OR/AND-ed in as an IN list on
            // job_def.id. A large number of untagged definitions makes the statement grow by one
            // placeholder per id.
            if (includeUntagged) {
                untaggedList = getAllUntaggedSAPJobDefinitionIds();
                untaggedLen = untaggedList == null ? 0 : untaggedList.length;
                // With includeUntagged set, an empty untagged-id list and no other filters return
                // an empty result without running the query. Without includeUntagged, the same
                // empty filters run an unfiltered query that returns every job definition.
                if (untaggedLen == 0 && abapStepSetLen == 0 && abapProgramNameLen == 0 && systemDefinitionLen == 0 && systemEnvironmentLen == 0
                        && jobDefLen == 0 && reportTagsLen == 0) {
                    return searchList;
                }
            }

            StringBuilder query = new StringBuilder(
                    "SELECT distinct job_def.id, job_def.name  AS job_def_name,"
                            + "job_def.description, job_def.id AS sap_job_def_id,job_def.sap_recipient_attributes, job_def.sap_job_class,job_def.start_immediately,"
                            + "sys_def.name AS sys_def_name,abap_step_set.name AS abap_name, abap_step_set.sap_abap_set_type,abap_step_set.id AS abap_step_set_id, "
                            + "job_def.wait_for_child_jobs,job_def.sap_spool_list_recipient, job_def.sap_exec_target,job_def.sap_recipient_type,job_def.sap_deliver, sys_env.name AS env_name "
                            + "FROM sap_job_definitions AS job_def  LEFT JOIN sap_system_environments AS sys_env ON job_def.sap_system_environment_id = sys_env.id "
                            + "LEFT JOIN sap_system_definitions AS sys_def ON sys_env.sap_system_definition_id = sys_def.id  "
                            + "LEFT JOIN sap_abap_step_sets AS abap_step_set ON job_def.sap_abap_step_set_id = abap_step_set.id "
                            + "LEFT JOIN sap_abap_steps AS abap_step ON abap_step.sap_abap_step_set_id = abap_step_set.id");

            // The tag joins are added only when tag names are given, because the t.name filter
            // refers to them. A definition with several tags produces several joined rows, and the
            // DISTINCT in the select collapses them.
            if (reportTagsLen > 0) {
                query.append(" LEFT JOIN taggings AS ting ON ting.taggable_id=job_def.id AND ting.taggable_type='SapJobDefinition' "
                        + "LEFT OUTER JOIN tags t ON t.id=ting.tag_id ");
            }

            if (systemDefinitionLen > 0 || abapProgramNameLen > 0 || abapStepSetLen > 0 || systemEnvironmentLen > 0 || reportTagsLen > 0
                    || jobDefLen > 0 || untaggedLen > 0) {
                query.append(" WHERE ");
                boolean selectedAny = false;
                if (systemDefinitionLen > 0) {
                    query.append(systemDefinitionStatment);
                    selectedAny = true;
                    // The environment filter is added only when a system definition filter is
                    // present, and it is always joined with AND, whatever andOr says. The binding
                    // loop below still binds every environment value whenever the list is
                    // non-empty. An environment-only selection therefore leaves its values with no
                    // placeholders in the query.
                    if (systemEnvironmentLen > 0) {
                        query.append(" AND ");
                        query.append(systemEnvironmentStatment);
                    }
                }

                // The first filter added is written without a connector, and each later filter is
                // prefixed with andOr. selectedAny tracks whether anything has been written yet,
                // so that the clause never starts with AND or OR.
                if (abapStepSetLen > 0) {
                    if (selectedAny) {
                        query.append(" " + andOr.getValue() + " ");
                    }
                    query.append(abapStepSetStatment);
                    selectedAny = true;
                }

                if (abapProgramNameLen > 0) {
                    if (selectedAny) {
                        query.append(" " + andOr.getValue() + " ");
                    }
                    query.append(abapProgramNameStatment);
                    selectedAny = true;
                }

                if (reportTagsLen > 0) {
                    if (selectedAny) {
                        query.append(" " + andOr.getValue() + " ");
                    }
                    query.append(reportTagSatment);
                    selectedAny = true;
                }
                if (jobDefLen > 0) {
                    if (selectedAny) {
                        query.append(" " + andOr.getValue() + " ");
                    }
                    query.append(jobDefSatment);
                    selectedAny = true;
                }
                // selectedAny is not set here because this is the last filter appended.
                if (untaggedLen > 0) {
                    if (selectedAny) {
                        query.append(" " + andOr.getValue() + " ");
                    }
                    query.append(SQLUtil.createWhereClauseWithINStatment(untaggedList, "job_def.id"));
                }
            }

            query.append(" ORDER BY job_def.name ASC");

            String temp = query.toString();

            connection = getConnectionOrFail();
            preparedStatement = connection.prepareStatement(temp);

            int pos = 1;

            // Placeholders are bound in the same order the WHERE clause is assembled above. System
            // environment values come right after system definition values. Then come step set,
            // program name, tag, job definition and untagged id values. Any change to the clause
            // order must be made here as well, or values land on the wrong columns.
            for (int i = 0; i < systemDefinitionLen; i++) {
                preparedStatement.setString(pos, systemDefinitionList[i]);
                pos++;
            }

            for (int i = 0; i < systemEnvironmentLen; i++) {
                preparedStatement.setString(pos, systemEnvironmentList[i]);
                pos++;
            }

            for (int i = 0; i < abapStepSetLen; i++) {
                preparedStatement.setString(pos, abapStepSetList[i]);
                pos++;
            }

            for (int i = 0; i < abapProgramNameLen; i++) {
                preparedStatement.setString(pos, abapProgramNameList[i]);
                pos++;
            }

            for (int i = 0; i < reportTagsLen; i++) {
                preparedStatement.setString(pos, reportTagsList[i]);
                pos++;
            }

            for (int i = 0; i < jobDefLen; i++) {
                preparedStatement.setString(pos, jobDefList[i]);
                pos++;
            }

            for (int i = 0; i < untaggedLen; i++) {
                preparedStatement.setLong(pos, untaggedList[i]);
                pos++;
            }

            resultSet = preparedStatement.executeQuery();

            while (resultSet.next()) {

                HashMap<String, Object> temphash = new HashMap<String, Object>();

                String jobClass = resultSet.getString("sap_job_class");

                temphash.put("JOB_DEFINITION_NAME", resultSet.getString("job_def_name"));
                temphash.put("JOB_DEFINITION_DESC", resultSet.getString("description"));
                temphash.put("SYSTEM_DEFINITION_NAME", resultSet.getString("sys_def_name"));
                // The job class is shown as its stored code followed by its full name. For
                // example, a stored code "A" is shown as "A " plus the name that SAPJobClass maps
                // it to.
                temphash.put("SAP_JOB_CLASS",
                        jobClass + " " + SAPJobClass.getJobClassFullName(SAPJobClass.persistanceCodeToEnum(jobClass)));
                temphash.put("START_IMMEDIATELY", (resultSet.getBoolean("start_immediately") ? "Yes" : "No"));
                temphash.put("SAP_ABAP_STEP_SET", resultSet.getString("abap_name"));
                temphash.put("ENVIRONMENT_NAME", resultSet.getString("env_name"));
                temphash.put("SAP_EXEC_TARGET", resultSet.getString("sap_exec_target"));
                // This getString(...).equals(...) call, and confirm.equals(...) below, throw if
                // the column is null. The catch below then logs the failure and returns whatever
                // rows were collected before it.
                if (resultSet.getString("sap_recipient_type").equals(SAPSpoolListRecipientType.EXTERNAL_ADDRESS.persistanceCode())) {
                    temphash.put("RECIPIENT_TYPE", "Email Address");

                    String confirm = resultSet.getString("sap_deliver");
                    if (confirm.equals(SAPRecipientStatusSetting.ALWAYS_REPORT_SEND_STATUS.persistanceCode())) {
                        temphash.put("SEND_CONFIRMATION", "Always report send status");
                    } else if (confirm.equals(SAPRecipientStatusSetting.REPORT_SEND_STATUS_IF_ERROR.persistanceCode())) {
                        temphash.put("SEND_CONFIRMATION", "Report send status if error");
                    } else if (confirm.equals(SAPRecipientStatusSetting.NEVER_REPORT_SEND_STATUS.persistanceCode())) {
                        temphash.put("SEND_CONFIRMATION", "Never report send status");
                    } else {
                        temphash.put("SEND_CONFIRMATION", "Default");
                    }
                } else {
                    temphash.put("RECIPIENT_TYPE", "SAP User");
                    temphash.put("SEND_CONFIRMATION", "");
                }
                temphash.put("SAP_SPOOL_LIST_RECP", resultSet.getString("sap_spool_list_recipient"));
                temphash.put("ENABLE", resultSet.getInt("sap_abap_set_type"));

                temphash.put("JOB_DEFINITION_ID", resultSet.getLong("sap_job_def_id"));
                temphash.put("ABAP_STEP_SET_ID", resultSet.getLong("abap_step_set_id"));
                temphash.put("WAIT_FOR_CHILD", (resultSet.getBoolean("wait_for_child_jobs") ? "Yes" : "No"));
                temphash.put("RECIPIENT_ATTRIBUTES", resultSet.getString("sap_recipient_attributes"));

                searchList.add(temphash);
            }

        } catch (ResourceUnavailableException e) {
            logger.error("Error getting connection.", e);
        } catch (Exception e) {
            logger.error("Error selecting SAP Job Definitions for report.", e);
        } finally {
            // closeEm is reached only when a connection was obtained. The statement and result set
            // are never opened without one.
            if (connection != null) {
                closeEm(connection, preparedStatement, resultSet);
            }
        }

        return searchList;
    }

    /**
     * Lists ABAP step sets with one row per step, because of the join to sap_abap_steps. Unlike
     * the job definition report, the arrays must be non-null: their lengths are read directly.
     */
    @Override
    public ArrayList<HashMap<String, Object>> getSAPAbapStepSetList(String[] abapStepSetList, String[] abapProgramNameList,
            String[] systemDefinitionList, AndOrSelection andOr) {

        ArrayList<HashMap<String, Object>> searchList = new ArrayList<HashMap<String, Object>>();

        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        String abapStepSetStatment = SQLUtil.createWhereClauseWithINStatment(abapStepSetList, "abap_step_set.name");

        String abapProgramNameStatment = SQLUtil.createWhereClauseWithINStatment(abapProgramNameList, "abap_step.sap_abap_program_name");

        String systemDefinitionStatment = SQLUtil.createWhereClauseWithINStatment(systemDefinitionList, "sys_def.name");

        int abapStepSetListLen = abapStepSetList.length;
        int abapProgramNameListLen = abapProgramNameList.length;
        int systemDefinitionListLen = systemDefinitionList.length;

        try {
            StringBuilder query = new StringBuilder(
                    "SELECT abap_step_set.name AS abap_step_set_name,abap_step_set.description,sys_def.name AS sys_name,abap_step.sap_abap_program_name AS program_name,"
                            + "abap_step.line_number,abap_step.sap_user_name, abap_step.sap_program_variant_name AS variant_name,abap_step.language_code_id,"
                            + "abap_step_set.id AS abap_step_set_id FROM sap_abap_step_sets AS abap_step_set "
                            + "LEFT JOIN sap_system_definitions AS sys_def ON abap_step_set.sap_system_definition_id = sys_def.id "
                            + "LEFT JOIN sap_abap_steps AS abap_step ON abap_step_set.id = abap_step.sap_abap_step_set_id");

            boolean nameListLen = abapProgramNameListLen > 0;
            boolean setListLen = abapStepSetListLen > 0;
            boolean sysDefListLen = systemDefinitionListLen > 0;
            // The filters here are always OR-ed together; the andOr argument is not consulted. A
            // row matching any one given list is returned.
            if (nameListLen || setListLen || sysDefListLen) {
                // always-false start so each filter below can be OR-ed in
                query.append(" WHERE 1!=1");
                if (setListLen) {
                    query.append(" OR ");
                    query.append(abapStepSetStatment);
                }

                if (nameListLen) {
                    query.append(" OR ");
                    query.append(abapProgramNameStatment);
                }

                if (sysDefListLen) {
                    query.append(" OR ");
                    query.append(systemDefinitionStatment);
                }
            }

            query.append(" ORDER BY abap_step_set.name ASC");

            String temp = query.toString();

            if (logger.isDebugEnabled()) {
                logger.debug("SAPAbapStepSetList SQL is: " + temp);
            }

            connection = getConnectionOrFail();
            preparedStatement = connection.prepareStatement(temp);

            int pos = 1;

            // Binding order must match the OR order above: step set, then program name, then
            // system definition.
            for (int i = 0; i < abapStepSetListLen; i++) {
                preparedStatement.setString(pos, abapStepSetList[i]);
                pos++;
            }

            for (int i = 0; i < abapProgramNameListLen; i++) {
                preparedStatement.setString(pos, abapProgramNameList[i]);
                pos++;
            }

            for (int i = 0; i < systemDefinitionListLen; i++) {
                preparedStatement.setString(pos, systemDefinitionList[i]);
                pos++;
            }

            resultSet = preparedStatement.executeQuery();

            while (resultSet.next()) {

                HashMap<String, Object> temphash = new HashMap<String, Object>();

                temphash.put("ABAP_STEP_SET_NAME", resultSet.getString("abap_step_set_name"));
                temphash.put("ABAP_STEP_SET_DESC", resultSet.getString("description"));
                temphash.put("SYSTEM_DEFINITION_NAME", resultSet.getString("sys_name"));
                temphash.put("ABAP_STEP_LINE_NUM", resultSet.getInt("line_number"));
                temphash.put("ABAP_STEP_PROGRAM_NAME", resultSet.getString("program_name"));
                temphash.put("ABAP_STEP_LANG_CODE_ID", resultSet.getLong("language_code_id"));
                temphash.put("ABAP_STEP_VARIANT_NAME", resultSet.getString("variant_name"));
                temphash.put("ABAP_STEP_USER_NAME", resultSet.getString("sap_user_name"));

                temphash.put("ABAP_STEP_SET_ID", resultSet.getLong("abap_step_set_id"));

                searchList.add(temphash);
            }

        } catch (ResourceUnavailableException e) {
            logger.error("Error getting connection.", e);
        } catch (Exception e) {
            logger.error("Error selecting SAP ABAP Step Sets for report.", e);
        } finally {
            if (connection != null) {
                closeEm(connection, preparedStatement, resultSet);
            }
        }

        return searchList;
    }

    /**
     * Loads each print parameter row for the step through SAPPrintParametersDM. The same
     * connection is passed in, so all the loads share it, and it is closed once in the finally
     * block.
     */
    @Override
    public ArrayList<SAPAllPrintParameters> getPrintParamsBySapAbapStepId(long abapStepID) {

        ArrayList<SAPAllPrintParameters> printParamList = new ArrayList<SAPAllPrintParameters>();

        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        try {

            // The manager lookup throws if "ENTERPRISE.SAPPrintParametersDM" is not registered.
            // That exception is caught by the generic handler below, giving an empty list.
            SAPPrintParametersDM printParamsDM = (SAPPrintParametersDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.SAPPrintParametersDM");

            String temp = "SELECT id FROM sap_print_parameters WHERE sap_abap_step_id=?";

            if (logger.isDebugEnabled()) {
                logger.debug("SQL is: " + temp);
            }

            connection = getConnectionOrFail();
            preparedStatement = connection.prepareStatement(temp);

            preparedStatement.setLong(1, abapStepID);

            resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {

                printParamList.add(printParamsDM.get(resultSet.getLong("id"), connection));

            }

        } catch (ResourceUnavailableException e) {
            logger.error("Error Getting Connection ", e);
        } catch (Exception e) {
            logger.error("Error selecting system definition environments for report for specified time period", e);
        } finally {

            if (connection != null) {
                closeEm(connection, preparedStatement, resultSet);
            }
        }

        return printParamList;
    }

    /**
     * Lists intercepted SAP jobs matching all the non-empty filters. The filters are always AND-ed
     * together. All five arrays must be non-null, since their lengths are read directly.
     */
    @Override
    public ArrayList<HashMap<String, Object>> getSapRunInterceptedJobList(String[] abapStepSetList, String[] abapProgramNameList,
            String[] sapJobNameList, String[] sapSystemDefinitionList, String[] sapSystemEnvNameList) {

        ArrayList<HashMap<String, Object>> searchList = new ArrayList<HashMap<String, Object>>();

        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        int abapStepSetListLen = abapStepSetList.length;
        // Builds a comma-separated run of "?" with one mark per value. For example, three names
        // give "?,?,?". An empty list gives an empty string, and the IN clause for it is skipped
        // below.
        StringBuilder abapStepSetStatment = new StringBuilder();
        for (int i = 0; i < abapStepSetListLen; i++) {
            if (i != 0) {
                abapStepSetStatment.append(",");
            }
            abapStepSetStatment.append("?");
        }

        int abapProgramNameListLen = abapProgramNameList.length;
        StringBuilder abapProgramNameStatment = new StringBuilder();
        for (int i = 0; i < abapProgramNameListLen; i++) {
            if (i != 0) {
                abapProgramNameStatment.append(",");
            }
            abapProgramNameStatment.append("?");
        }

        int sapJobNameListLen = sapJobNameList.length;
        StringBuilder sapJobNameStatment = new StringBuilder();
        for (int i = 0; i < sapJobNameListLen; i++) {
            if (i != 0) {
                sapJobNameStatment.append(",");
            }
            sapJobNameStatment.append("?");
        }

        int sapSystemDefinitionListLen = sapSystemDefinitionList.length;
        StringBuilder sapSystemDefinitionStatment = new StringBuilder();
        for (int i = 0; i < sapSystemDefinitionListLen; i++) {
            if (i != 0) {
                sapSystemDefinitionStatment.append(",");
            }
            sapSystemDefinitionStatment.append("?");
        }

        int sapSystemEnvNameListLen = sapSystemEnvNameList.length;
        StringBuilder sapSystemEnvNameStatment = new StringBuilder();
        for (int i = 0; i < sapSystemEnvNameListLen; i++) {
            if (i != 0) {
                sapSystemEnvNameStatment.append(",");
            }
            sapSystemEnvNameStatment.append("?");
        }

        try {
            StringBuilder query = new StringBuilder();
            query.append(
                    " SELECT jobs.name AS job_name, jobs.held_count, jobs.hold_times, jobs.hold_until, sap_intercept_criterions.restricted_mon, sap_intercept_criterions.restricted_tue, sap_intercept_criterions.restricted_wed, sap_intercept_criterions.restricted_thu, sap_intercept_criterions.restricted_fri, sap_intercept_criterions.restricted_sat, sap_intercept_criterions.restricted_sun, sys_def.name AS sys_def_name, sap_intercept_criterions.sap_job_name, ");
            query.append(" sap_intercept_criterions.sap_owner,sap_intercept_criterions.sap_client,sap_intercept_criterions.allowed_from, ");
            query.append(" sap_intercept_criterions.allowed_to, jobs.hold, abap_step_set.name AS abap_step_set_name, ");
            query.append(" abap_step.sap_abap_program_name AS abap_program_name, ");
            query.append(" sap_jobs.name as sap_job_name, sys_def.name AS sap_system_definition_name, sap_system_environments.name AS sap_system_environments_name ");
            query.append(" FROM ");
            query.append("sap_intercept_criterions");
            query.append(" INNER JOIN ");
            query.append("jobs");
            query.append(" on sap_intercept_criterions.job_id = jobs.id ");
            query.append(" LEFT JOIN ");
            query.append("sap_system_definitions");
            query.append(" AS sys_def ON sys_def.id = sap_intercept_criterions.sap_system_definition_id ");
            query.append(" LEFT JOIN ");
            query.append("sap_abap_step_sets");
            // Step sets, steps, SAP jobs and environments are all joined through the system
            // definition, not through one another. A definition with several of each yields every
            // combination, and there is no DISTINCT, so result rows can repeat.
            query.append(" AS abap_step_set ON sys_def.id = abap_step_set.sap_system_definition_id ");
            query.append(" LEFT JOIN ");
            query.append("sap_abap_steps");
            query.append(" AS abap_step ON abap_step.sap_abap_step_set_id = abap_step_set.id ");
            query.append(" LEFT JOIN ");
            query.append("sap_jobs");
            query.append(" ON sap_jobs.sap_system_definition_id = sys_def.id ");
            query.append(" LEFT JOIN ");
            query.append(" sap_system_environments ");
            query.append(" ON sap_system_environments.sap_system_definition_id = sys_def.id ");

            // The filters are appended to a copy, so the base query text stays unchanged.
            StringBuilder tmpQuery = new StringBuilder(query);

            if (abapStepSetListLen > 0 || abapProgramNameListLen > 0 || sapJobNameListLen > 0 || sapSystemDefinitionListLen > 0
                    || sapSystemEnvNameListLen > 0) {
                tmpQuery.append(" WHERE ");
            }
            if (abapStepSetListLen > 0) {
                tmpQuery.append("abap_step_set.name IN (");
                tmpQuery.append(abapStepSetStatment);
                tmpQuery.append(") ");
            }

            if (abapProgramNameListLen > 0) {
                // Each connector checks every earlier list. That way AND appears only when some
                // earlier filter was actually written.
                if (abapStepSetListLen > 0) {
                    tmpQuery.append(" AND ");
                }

                tmpQuery.append("abap_step.sap_abap_program_name IN (");
                tmpQuery.append(abapProgramNameStatment);
                tmpQuery.append(")");
            }

            if (sapJobNameListLen > 0) {
                if (abapStepSetListLen > 0 || abapProgramNameListLen > 0) {
                    tmpQuery.append(" AND ");
                }
                tmpQuery.append("sap_jobs.name IN (");
                tmpQuery.append(sapJobNameStatment);
                tmpQuery.append(")");
            }

            if (sapSystemDefinitionListLen > 0) {
                if (abapStepSetListLen > 0 || abapProgramNameListLen > 0 || sapJobNameListLen > 0) {
                    tmpQuery.append(" AND ");
                }
                tmpQuery.append("sys_def.name IN (");
                tmpQuery.append(sapSystemDefinitionStatment);
                tmpQuery.append(")");
            }

            if (sapSystemEnvNameListLen > 0) {
                if (abapStepSetListLen > 0 || abapProgramNameListLen > 0 || sapJobNameListLen > 0 || sapSystemDefinitionListLen > 0) {
                    tmpQuery.append(" AND ");
                }
                tmpQuery.append("sap_system_environments.name IN (");
                tmpQuery.append(sapSystemEnvNameStatment);
                tmpQuery.append(")");
            }

            final String sql = tmpQuery.toString();

            if (logger.isDebugEnabled()) {
                logger.debug("SQL is: " + sql);
            }

            connection = getConnectionOrFail();

            preparedStatement = connection.prepareStatement(sql);

            // curPos is incremented before each set call because JDBC parameter indexes start at
            // 1. The binding order matches the order in which the IN clauses were appended.
            int curPos = 0;
            for (int i = 0; i < abapStepSetListLen; ++i) {
                ++curPos;
                preparedStatement.setString(curPos, abapStepSetList[i]);
            }

            for (int i = 0; i < abapProgramNameListLen; ++i) {
                ++curPos;
                preparedStatement.setString(curPos, abapProgramNameList[i]);
            }

            for (int i = 0; i < sapJobNameListLen; ++i) {
                ++curPos;
                preparedStatement.setString(curPos, sapJobNameList[i]);
            }

            for (int i = 0; i < sapSystemDefinitionListLen; ++i) {
                ++curPos;
                preparedStatement.setString(curPos, sapSystemDefinitionList[i]);
            }

            for (int i = 0; i < sapSystemEnvNameListLen; ++i) {
                ++curPos;
                preparedStatement.setString(curPos, sapSystemEnvNameList[i]);
            }

            resultSet = preparedStatement.executeQuery();

            while (resultSet.next()) {

                HashMap<String, Object> temphash = new HashMap<String, Object>();

                temphash.put("JOB_NAME", resultSet.getString("job_name"));
                temphash.put("SAP_SYSTEM_DEFINITION", resultSet.getString("sys_def_name"));
                temphash.put("SAP_JOB_NAME", resultSet.getString("sap_job_name"));
                temphash.put("SAP_JOB_OWNER", resultSet.getString("sap_owner"));
                temphash.put("SAP_CLIENT", resultSet.getString("sap_client"));

                // The allowed times, restricted days and hold status are formatted by helper
                // methods. Those helpers read the current row, so they must be called before
                // resultSet.next() moves on.
                temphash.put("ALLOWED_FROM", getAllowedTime(resultSet.getString("allowed_from")));
                temphash.put("ALLOWED_TO", getAllowedTime(resultSet.getString("allowed_to")));
                temphash.put("RESTRICTED_DAYS", getRestrictedDays(resultSet));
                temphash.put("HOLD_STATUS", getHoldStatus(resultSet));

                searchList.add(temphash);
            }

        } catch (ResourceUnavailableException e) {
            logger.error("Error Getting Connection ", e);
        } catch (Exception e) {
            // The failure is written both to standard error and to the log.
            e.printStackTrace();
            logger.error("Error select SAP job definition for report", e);
        } finally {

            if (connection != null) {
                closeEm(connection, preparedStatement, resultSet);
            }
        }

        return searchList;
    }

}

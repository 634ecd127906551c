/*
 * Builds the audit history report for the filter's date range. parseParameters rewrites the raw
 * arguments and fills the filter. buildReportData writes the header parameters and asks ReportDM
 * for the audit rows of the period, passing this object as its HistoryReportRowHandler. Each row
 * given to handleRow becomes a DETAIL record in a lazily created data builder, followed by one row
 * per parsed change and a blank separator row. After the query, that builder is attached to the
 * parent report as a grouped subreport, and whether it exists decides DATA_EXISTS.
 */
package com.elratia.enterprise.module.reports.jasper;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.enterprise.core.dm.HistoryReportRowHandler;
import com.elratia.enterprise.core.dm.ReportDM;
import com.elratia.enterprise.core.dm.TranslationDM;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.reports.ReportHelper;
import com.elratia.enterprise.core.reports.ReportOutput;
import com.elratia.enterprise.core.reports.Reports;
import com.elratia.enterprise.core.reports.filter.AuditHistoryReportFilter;
import com.elratia.enterprise.core.reports.filter.parser.AuditHistoryReportFilterParser;
import com.elratia.enterprise.module.reports.ReportBuilder;
import com.elratia.enterprise.module.reports.ReportTitleHelper;
import com.elratia.enterprise.scheduler.SchedulerStatusAMImpl;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class AuditHistoryReport extends AbstractJasperReport implements Serializable, HistoryReportRowHandler
{
    private static final long serialVersionUID = -871313742802236807L;
    private static final String ALL_JOBS = "All Jobs";
    public static final String REPORT_NAME = "AuditHistoryReport";
    private static final Logger logger = Logger.getLogger(AuditHistoryReport.class);
    /**
     * Filled in place by parseParameters; buildReportData and buildParameterReport read its dates
     * and options.
     */
    private AuditHistoryReportFilter filter = new AuditHistoryReportFilter();
    /**
     * The three title lists are fields that are not cleared, so each call of buildReportData
     * appends one more "All Jobs" entry before they go out as TITLE_JOB_LIST, TITLE_AGENT_LIST and
     * TITLE_TAG_LIST.
     */
    private List<String> jobList = new ArrayList<String>();
    private List<String> agentList = new ArrayList<String>();
    private List<String> tagList = new ArrayList<String>();
    /**
     * Parameters of the parent report, filled across the whole build and handed to
     * JasperReportData at the end.
     */
    final Map<String, Object> parentParams = new HashMap<String, Object>();
    /**
     * Stays null until handleRow receives its first row, so null after the query means the period
     * produced no audit records.
     */
    private ReportBuilder dataReportBuilder = null;
    /**
     * Option names recognised by isEqualToKey; replaceIfNotAKey treats the token after any of them
     * as a value.
     */
    private static final String USER_NAME = "-userName";
    private static final String DATE_RANGE = "-dateRange";
    private static final String END_DATE_DURATION = "-endDateDuration";
    private static final String START_DATE_DURATION = "-startDateDuration";
    private static final String JOB_IDS = "-jobIds";

    public String getReportName() {
        return REPORT_NAME;
    }

    public AuditHistoryReport(Locale inLocale, ReportOutput.OutputType outputType, String personName, Object... params) {
        super(inLocale, outputType, personName, params);
        reportDM = (ReportDM)ManagerRegistry.getManagerOrFail("ENTERPRISE.ReportDM");
    }

    JasperReportData buildReportData() {

        ReportDataBuilder reportDataBuilder = createReportDataBuilder();

        // The same raw filter dates are formatted by ReportHelper for the header and passed
        // unchanged as the bounds of the audit query.
        Long endDate = filter.getToDate();
        Long startDate = filter.getFromDate();

        parentParams.put("HEADER_REPORT_NAME", REPORT_NAME);
        parentParams.put("HEADER_FROM_DATE", ReportHelper.getStartDate(startDate));
        parentParams.put("HEADER_TO_DATE", ReportHelper.getEndDate(endDate));
        parentParams.put("SKYBOT_VERSION", SchedulerStatusAMImpl.serverRelMod);
        parentParams.put("SERVER_HOST_NAME", ReportHelper.getServerHostName());

        jobList.add(ALL_JOBS);
        agentList.add(ALL_JOBS);
        tagList.add(ALL_JOBS);
        parentParams.put("TITLE_JOB_LIST", jobList);
        parentParams.put("TITLE_AGENT_LIST", agentList);
        parentParams.put("TITLE_TAG_LIST", tagList);

        // Rows come back through handleRow, which fills dataReportBuilder; the null check below
        // depends on that having happened by the time this call returns.
        reportDM.getAuditHistoryInPeriod(startDate, endDate, this);

        // Builds the parameter section from parentParams and the filter in its own data builder,
        // then nextRow opens the row that carries the HISTORY_LIST group.
        buildParameterReport(parentParams);
        reportDataBuilder.nextRow();


        // add the records from the subreport using a group
        reportDataBuilder.setFieldValue("GROUPING", "HISTORY_LIST");

        // Without rows the GROUPING row is still in the data source, but its subreport fields stay
        // unset and DATA_EXISTS is false.
        if (dataReportBuilder != null) {
            parentParams.put("DATA_EXISTS", new Boolean(true));
            reportDataBuilder.setFieldValue("GROUP_SUBREPORT_PARAMS", dataReportBuilder.getParams());
            reportDataBuilder.setFieldValue("GROUP_SUBREPORT_DATA", dataReportBuilder.getJRDataSource());
            log("The Audit History Data List has been built.");
            reportDataBuilder.nextRow();
        } else {
            parentParams.put("DATA_EXISTS", new Boolean(false));
        }

        JasperReportData jrReportData = new JasperReportData();
        jrReportData.setParameters(parentParams);
        jrReportData.setData(reportDataBuilder.toJRDataSource());

        log("Audit History Report data has been built.");
        return jrReportData;
    }

    /**
     * Each change is a list whose first entry is the field name; exactly three entries mark it
     * UPDATE_CHANGE, any other size CHANGE. For ["Name", "a", "b"] the row gets AUDIT_CHANGE_FIELD
     * "name", AUDIT_CHANGE_VALUE "a" and AUDIT_CHANGE_NEW_VALUE "b", the values passed through
     * ReportHelper.getPureString. The EMPTY_LINE row is added even when the list is empty.
     */
    private void buildChanges(ArrayList<ArrayList<String>> changes, ReportBuilder builder)
    {
        // Build one report row per change: field name, then its value(s)
        for (int i = 0; i < changes.size(); i++) {
            ArrayList<String> change = changes.get(i);

            String recordLevel = "CHANGE";
            if (change.size() == 3) {
                recordLevel = "UPDATE_CHANGE";
            }
            builder.nextRow();
            builder.getReportDataBuilder().setFieldValue("RECORD_LEVEL", recordLevel);

            for (int j = 0; j < change.size(); j++) {
                String newData = change.get(j);
                if (j > 0) {
                    newData = ReportHelper.getPureString(change.get(j));
                }
                if (j == 0) {
                    newData = newData.toLowerCase();
                }
                builder.getReportDataBuilder().setFieldValue(getLineKey(j), newData);
            }
        }
        // Add blank line
        builder.nextRow();
        builder.getReportDataBuilder().setFieldValue("RECORD_LEVEL", "EMPTY_LINE");
    }

    /**
     * Position 0 is the field name and 2 the new value; position 1 and every position past 2 map
     * to AUDIT_CHANGE_VALUE.
     */
    private String getLineKey(int i)
    {
        switch (i) {
            case 0 :
                return "AUDIT_CHANGE_FIELD";
            case 2 :
                return "AUDIT_CHANGE_NEW_VALUE";
            default :
                return "AUDIT_CHANGE_VALUE";
        }
    }

    private String buildParameterReport(Map<String, Object> params)
    {
        ReportDataBuilder paramBuilder = createReportDataBuilder();
        return ReportTitleHelper.getInstance().buildReportParameter(params, paramBuilder, this.filter);
    }

    /**
     * The array is rewritten before the parser sees it, because the parser reads the same array;
     * the filter's e-mail and save-location settings are then copied onto the report.
     */
    protected void parseParameters(Object... params)
    {
        AuditHistoryReportFilterParser parser = new AuditHistoryReportFilterParser();
        // Replace -options that should be values (we need them to see and treated as values and not options)
        replaceIfNotAKey(params);

        parser.parseParameters(filter, params);

        this.setEmailToAddress(filter.getEmailToAddress());
        this.setEmailToNotificationList(filter.getEmailToNotificationList());
        this.setEmailToCurrentUser(filter.isEmailToCurrentUser());
        this.setSavedReportFileName(filter.getReportFileName());
        this.setSavedReportFilePath(filter.getReportPath());
    }

    /**
     * Rewrites, in place, a value that follows a recognised option and starts with "-" (but is not
     * "-" alone), replacing every hyphen with "val_": "-dateRange", "-7" becomes "-dateRange",
     * "val_7". The key check runs only while optionCount is 0, so the token right after a key is
     * always taken as its value, even if it is a key itself: "-f", "-userName" becomes "-f",
     * "val_userName". Every element must be a non-null String, or the cast or equals call throws.
     */
    protected void replaceIfNotAKey(Object... params)
    {
        int optionCount = 0;
        String param;
        for (int i = 0; i < params.length; i++) {
            param = (String) params[i];
            if (optionCount == 0 && isEqualToKey(param)) {
                optionCount++;

                if (optionCount == 1) {
                    continue;
                }
            }

            // Looks like if we got down here we're dealing with a value.  Therefore, reset optionCount.
            // Also, this could be a number so we want to indicate that it is a value
            if (!param.equals("-") && param.startsWith("-") && optionCount == 1) {
                param = param.replaceAll("-", "val_");
                params[i] = param;
            }
            // Any value, rewritten or not, ends the option, so only the first token after a key is
            // examined.
            optionCount = 0;
        }
    }

    /**
     * Recognises exactly six option names: the five constants above and "-f".
     */
    protected boolean isEqualToKey(String param)
    {
        boolean rvalue = false;

        if (param.equals(DATE_RANGE)) {
            rvalue = true;
        } else if (param.equals(END_DATE_DURATION)) {
            rvalue = true;
        } else if (param.equals(START_DATE_DURATION)) {
            rvalue = true;
        } else if (param.equals(USER_NAME)) {
            rvalue = true;
        } else if (param.equals(JOB_IDS)) {
            rvalue = true;
        } else if (param.equals("-f")) {
            rvalue = true;
        }
        return rvalue;
    }

    public int getReportID()
    {
        return Reports.ReportType.AUDIT_HISTORY_REPORT.getReportID();
    }

    /**
     * Each call adds one DETAIL row with date, area, action, type, user and the change list, then
     * the change rows and a blank line from buildChanges.
     */
    public void handleRow(ResultSet rs) throws SQLException
    {
        if (dataReportBuilder == null) {
            dataReportBuilder = new ReportBuilder();
        }
        dataReportBuilder.nextRow();

        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

        dataReportBuilder.getReportDataBuilder().setFieldValue("RECORD_LEVEL", "DETAIL");
        // The action passes through two ReportHelper steps: getActionString here and
        // getActionStringAction after the area has been built.
        String action = rs.getString("action");

        action = ReportHelper.getActionString(action);

        String type = rs.getString("audit_type");
        String changes = rs.getString("changes");

        // ReportDM turns the raw changes text, given the audit type, into a list of per-field
        // string lists.
        ArrayList<ArrayList<String>> changesList = reportDM.parseAuditChanges(changes, type);

        // build the translation key for the area
        TranslationDM translationDM = (TranslationDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.TranslationDM");
        StringBuffer areaBuffer = new StringBuffer();
        StringBuffer keyVal = new StringBuffer();
        // The area becomes a translation key: "Job Suite" gives "audit_lookup.job_suite". A null
        // area leaves the key as "audit_lookup." and only logs a warning.
        String area = rs.getString("area");
        keyVal.append("audit_lookup.");
        if (area != null) {
            keyVal.append(area.replace(' ', '_').toLowerCase());
        } else {
            int logId = rs.getInt("audit_lookup_id");
            logger.warn("The field 'area' in 'audit_lookup' is null where audit_lookup_id is " + logId);
        }
        String transArea = translationDM.getTranslation(keyVal.toString());
        // Turns the HTML entity &reg; into the real character (code 174), because the translated
        // text is not rendered as HTML.
        int index = transArea.indexOf("&reg;");
        if (index != -1) {
            transArea = ReportHelper.replace(transArea, "&reg;", (new Character((char) 174)).toString());
        }
        // The shown area reads "<translated area> (<key value>)", with empty parentheses when
        // key_value is null.
        areaBuffer.append(transArea);
        areaBuffer.append(" (");
        String keyValue = rs.getString("key_value");
        if (keyValue == null) {
            int logId = rs.getInt("audit_lookup_id");
            logger.warn("The field 'key_value' in 'audit_lookup' is null where audit_lookup_id is " + logId);
            keyValue = "";
        }
        areaBuffer.append(keyValue);
        areaBuffer.append(")");

        // read the creation timestamp in GMT
        Timestamp timestamp = rs.getTimestamp("CREATED_AT", c);

        // translated action
        action = ReportHelper.getActionStringAction(action);

        String userName = rs.getString("username");

        // Handle when type is note and area is any of the manager note areas
        // to translate the area, not the type
        String transType = "";

        // For notes the type label is the translated area followed by the translated type; both
        // branches put the same six columns and differ only in transType.
        if ("Note".equals(type)) {
            transType = translationDM.getAuditFileTranslation(area) + " " + translationDM.getAuditFileTranslation(type);
            dataReportBuilder.put("AUDIT_DATE", "Date", timestamp);
            dataReportBuilder.put("AUDIT_AREA", "Area", areaBuffer.toString());
            dataReportBuilder.put("AUDIT_ACTION", "Action", action);
            dataReportBuilder.put("AUDIT_TYPE", "Type", transType);
            dataReportBuilder.put("AUDIT_USER", "User", userName);
            dataReportBuilder.put("AUDIT_CHANGE", "Changes", changesList);
        } else {
            transType = translationDM.getAuditFileTranslation(type);
            dataReportBuilder.put("AUDIT_DATE", "Date", timestamp);
            dataReportBuilder.put("AUDIT_AREA", "Area", areaBuffer.toString());
            dataReportBuilder.put("AUDIT_ACTION", "Action", action);
            dataReportBuilder.put("AUDIT_TYPE", "Type", transType);
            dataReportBuilder.put("AUDIT_USER", "User", userName);
            dataReportBuilder.put("AUDIT_CHANGE", "Changes", changesList);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Processing audit record: " + "Timestamp: " + ScheduleLogger.formatTimeStampSecs(timestamp) + " Username: " + userName + " Area: " + areaBuffer.toString() + " Action: " + action + " Type: " + transType + "");
        }
        // A failure while sorting or building the change rows, for instance a null change list, is
        // logged at debug level and swallowed, so the DETAIL row written above stays in the
        // report.
        try {
            // Sort the changes before building their rows
            Collections.sort(changesList, new AuditChangeComparator());
            buildChanges(changesList, dataReportBuilder);
        } catch (Throwable t) {
            logger.debug("Unable to get changes.", t);
        }

    }

}

/*
 * Builds the data for a Jasper report of SAP intercepted job history. Parameter parsing prefixes
 * hyphen-leading values that follow known keys, then fills the filter that the history query
 * reads. buildReportData creates a single HISTORY_LIST row and asks ReportDM for the history that
 * matches the filter. When rows are found, a ReportBuilder turns them into a nested subreport; in
 * every case, the report's parameters record whether data was found.
 */
package com.elratia.enterprise.module.reports.jasper;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.enterprise.core.dm.ReportDM;
import com.elratia.enterprise.core.dm.ScheduleJobDM;
import com.elratia.enterprise.core.reports.ReportHelper;
import com.elratia.enterprise.core.reports.ReportOutput;
import com.elratia.enterprise.core.reports.Reports;
import com.elratia.enterprise.core.reports.filter.SAPInterceptedJobHistoryReportFilter;
import com.elratia.enterprise.core.reports.filter.parser.SAPInterceptedJobHistoryReportFilterParser;
import com.elratia.enterprise.module.reports.ReportBuilder;
import com.elratia.enterprise.module.reports.ReportTitleHelper;
import com.elratia.enterprise.scheduler.SchedulerStatusAMImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

public class SAPInterceptedJobHistoryReport extends AbstractJasperReport implements Serializable
{
    /**
     * Filled by parseParameters and read by both buildReportData and buildParameterReport.
     */
    SAPInterceptedJobHistoryReportFilter filter = new SAPInterceptedJobHistoryReportFilter();

    private static final long serialVersionUID = -871313742802236807L;

    public static final String REPORT_NAME = "SAPInterceptedJobHistoryReport";
    public static final String PARAM_DELIMITER = " ";

    private static final Logger logger = Logger.getLogger(SAPInterceptedJobHistoryReport.class);

    private ScheduleJobDM job ;

    final Map<String, Object> parentParams = new HashMap<>();

    @Override
    public String getReportName() {
        return REPORT_NAME;
    }

    public SAPInterceptedJobHistoryReport(Locale locale, ReportOutput.OutputType outputType, String version, Object... args) {
        super(locale, outputType, version, args);
        job = (ScheduleJobDM) ManagerRegistry.getManager("ENTERPRISE.ScheduleJobDM");
        reportDM = (ReportDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.ReportDM");
    }
    @Override
    JasperReportData buildReportData() {
        // The outer data source always has exactly one row, grouped as HISTORY_LIST, whether or
        // not any history is found.
        ReportDataBuilder builder = this.createReportDataBuilder();
        parentParams.put("HEADER_REPORT_NAME", REPORT_NAME);
        parentParams.put("SKYBOT_VERSION", SchedulerStatusAMImpl.serverRelMod);
        parentParams.put("SERVER_HOST_NAME", ReportHelper.getServerHostName());

        buildParameterReport(parentParams);

        builder.nextRow();
        builder.setFieldValue("GROUPING", "HISTORY_LIST");

        // The filter drives the query. A null result is treated the same as an empty list.
        ArrayList historyDatalist = reportDM.getSAPInterceptedJobHistory(filter);
        if (historyDatalist != null && !historyDatalist.isEmpty()) {
            // DATA_EXISTS tells the template whether a subreport is present. When it is false, the
            // row carries no subreport fields.
            parentParams.put("DATA_EXISTS", new Boolean(true));
            ReportBuilder historyBuilder = new ReportBuilder();
            historyBuilder.buildSapInterceptedJobHistoryTable(historyDatalist, false);
            builder.setFieldValue("GROUP_SUBREPORT_PARAMS", historyBuilder.getParams());
            builder.setFieldValue("GROUP_SUBREPORT_DATA", historyBuilder.getJRDataSource());
            log("The Job History Data List has been built.");
        } else {
            parentParams.put("DATA_EXISTS", new Boolean(false));
        }

        JasperReportData reportData = new JasperReportData();
        reportData.setParameters(parentParams);
        reportData.setData(builder.toJRDataSource());
        log("SAP Intercepted Job History Report data has been built.");
        return reportData;
    }

    private String buildParameterReport(Map<String, Object> parentParams) {
        ReportDataBuilder builder = this.createReportDataBuilder();
        return ReportTitleHelper.getInstance().buildReportParameter(parentParams, builder, filter);
    }

    @Override
    protected void parseParameters(Object... baseParams) {
        SAPInterceptedJobHistoryReportFilterParser parser = new SAPInterceptedJobHistoryReportFilterParser();
        // The prefixing has to run before the parser, so that a value such as "-1d" following a
        // key reaches the parser as "val_1d" and is not read as a key.
        replaceIfNotAKey(baseParams);
        parser.parseParameters(filter, baseParams);
        final String[] toAddress = filter.getEmailToAddress();
        this.setEmailToAddress(toAddress);

        final String[] notificationData = filter.getEmailToNotificationList();
        this.setEmailToNotificationList(notificationData);

        final boolean emailToCurrentUser = filter.isEmailToCurrentUser();
        this.setEmailToCurrentUser(emailToCurrentUser);

        final String fileName = filter.getReportFileName();
        this.setSavedReportFileName(fileName);

        final String path = filter.getReportPath();
        this.setSavedReportFilePath(path);
    }

    // Prefixes a value that directly follows a known key and starts with "-", so it is not parsed as a key.
    @Override
    protected void replaceIfNotAKey(Object... baseParams) {
        int counter = 0;
        for(int i=0; i<baseParams.length; i++) {
            String params = (String) baseParams[i];
            // A known key sets counter to 1 and skips the body. The next argument enters the body,
            // is prefixed if it begins with "-" and is not "-", and counter then resets to 0. For
            // example, ["-userName", "-bob"] becomes ["-userName", "val_bob"], while ["-x",
            // "-bob"] is left unchanged.
            if(counter != 0 || !isEqualToKey(params) || ++counter != 1) {
                if(!params.equals("-") && params.startsWith("-") && counter == 1) {
                    baseParams[i] = params.replaceAll("-","val_");
                }
                counter = 0;
            }
        }

    }

    @Override
    protected boolean isEqualToKey(String params){
        // Only these exact strings count as keys, and the match is case-sensitive.
        return params.equals("-sapClients") ||
               params.equals("-sapJobNames") ||
               params.equals("-sapJobOwners") ||
               params.equals("-sapSystemDefinitions") ||
               params.equals("-agents") ||
               params.equals("-jobNames") ||
               params.equals("-userName") ||
               params.equals("-f") ||
               params.equals("-scheduledReleaseStartDateRange") ||
               params.equals("-scheduledReleaseEndDateDuration") ||
               params.equals("-scheduledReleaseStartDateDuration") ||
               params.equals("-sapPlannedStartDateRange") ||
               params.equals("-sapPlannedEndDateDuration") ||
               params.equals("-sapPlannedStartDateDuration") ;

    }

    @Override
    public int getReportID() {
        return Reports.ReportType.SAP_INTERCEPTED_JOB_HISTORY_REPORT.getReportID();
    }
}

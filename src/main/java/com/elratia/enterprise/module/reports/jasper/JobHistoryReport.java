/*
 * Builds the job history report from a JobHistoryReportFilter. parseParameters turns the raw
 * option tokens into filter settings and copies the email and save settings to the base report.
 * buildReportData then queries reportDM.getJobHistory with that filter and fills header
 * parameters. It produces a one-row data source whose subreport fields carry the history table
 * built by ReportBuilder. The filter is shared between the two steps, so parsing must come before
 * building.
 */
package com.elratia.enterprise.module.reports.jasper;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.enterprise.core.dm.ReportDM;
import com.elratia.enterprise.core.reports.ReportHelper;
import com.elratia.enterprise.core.reports.ReportOutput;
import com.elratia.enterprise.core.reports.Reports;
import com.elratia.enterprise.core.reports.filter.JobHistoryReportFilter;
import com.elratia.enterprise.core.reports.filter.parser.JobHistoryReportFilterParser;
import com.elratia.enterprise.module.reports.ReportBuilder;
import com.elratia.enterprise.module.reports.ReportTitleHelper;
import com.elratia.enterprise.scheduler.SchedulerStatusAMImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class JobHistoryReport extends AbstractJasperReport implements
	Serializable {
    /**
     * Filled by parseParameters and read by buildReportData and buildParameterReport.
     */
    JobHistoryReportFilter filter = new JobHistoryReportFilter();
    private static final long serialVersionUID = -871313742802236807L;
    private static final String ALL_JOBS = "All Jobs";

    public static final String REPORT_NAME = "JobHistoryReport";

    public static final String PARAM_DELIMITER = " ";// space

    /**
     * These title lists go into the header parameters. buildReportData appends ALL_JOBS to each
     * one, and nothing here clears them.
     */
    private List<String> jobList = new ArrayList<String>();
    private List<String> agentList = new ArrayList<String>();
    private List<String> tagList = new ArrayList<String>();

    /**
     * Shared header parameter map. buildParameterReport hands it to ReportTitleHelper together
     * with the filter.
     */
    final Map<String, Object> parentParams = new HashMap<String, Object>();

    /**
     * Options &/or keys Starts*****
     */

    private static final String AGENTS = "-agents";
    private static final String AGENT_GROUPS = "-agentGroups";
    private static final String TAGS = "-tags";
    /**
     * Key to user name option.
     */
    private static final String USER_NAME = "-userName";
    /**
     * Key to date range option.
     */
    private static final String DATE_RANGE = "-dateRange";
    /**
     * Key to date range's end-date option.
     */
    private static final String END_DATE_DURATION = "-endDateDuration";
    /**
     * Key to date range's start-date option.
     */
    private static final String START_DATE_DURATION = "-startDateDuration";

    private static final String JOB_STATUSES = "-jobStatuses";
    private static final String JOB_NAMES = "-jobNames";
    private static final String JOB_IDS = "-jobIds";

    private static final String JOB_STATUSES_IDS = "-jobStatusIds";

    /**
     * Options &/or keys Ends*****
     */

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.elratia.enterprise.module.reports.jasper.AbstractJasperReport
     * #getReportName()
     */
    @Override
    public String getReportName() {
	return REPORT_NAME;
    }

    public JobHistoryReport(Locale locale, ReportOutput.OutputType type, String name,
	    Object... params) {
	super(locale, type, name, params);
	reportDM = (ReportDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.ReportDM");
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.elratia.enterprise.module.reports.jasper.AbstractJasperReport
     * #buildReportData()
     */
    @Override
    JasperReportData buildReportData() {
	/*
	 * Get report data from database
	 */
	ArrayList<HashMap<String, Object>> list = reportDM
		.getJobHistory(filter);

	ReportDataBuilder reportDataBuilder = createReportDataBuilder();

	// A null filter date is passed on as is, and ReportHelper decides what the header shows for
	// it.
	Long fromDate = filter.getFromDate();
	Long toDate = filter.getToDate();
	parentParams.put("HEADER_REPORT_NAME", REPORT_NAME);
	parentParams.put("HEADER_FROM_DATE", ReportHelper.getStartDate(fromDate));
	parentParams.put("HEADER_TO_DATE", ReportHelper.getEndDate(toDate));
	parentParams
		.put("SKYBOT_VERSION", SchedulerStatusAMImpl.serverRelMod);
	parentParams.put("SERVER_HOST_NAME", ReportHelper.getServerHostName());
	// The agent and tag lists get the same ALL_JOBS text as the job list.
	jobList.add(ALL_JOBS);
	agentList.add(ALL_JOBS);
	tagList.add(ALL_JOBS);
	parentParams.put("TITLE_JOB_LIST", jobList);
	parentParams.put("TITLE_AGENT_LIST", agentList);
	parentParams.put("TITLE_TAG_LIST", tagList);
	// Called for what it does with parentParams and the filter. The String it returns is dropped.
	buildParameterReport();

	// There is always exactly one outer row with GROUPING set to HISTORY_LIST. The subreport
	// fields are set only when history rows exist.
	reportDataBuilder.nextRow();

	reportDataBuilder.setFieldValue("GROUPING", "HISTORY_LIST");

	ReportBuilder reportBuilder = null;
	if (list == null || list.isEmpty()) {
	    parentParams.put("DATA_EXISTS", new Boolean(false));

	} else {
	    /* Data exists */
	    parentParams.put("DATA_EXISTS", new Boolean(true));

	    /* Prepare data in groupings */
	    reportBuilder = new ReportBuilder();
	    reportBuilder.buildJobHistoryTable(list, false);
	    reportDataBuilder.setFieldValue("GROUP_SUBREPORT_PARAMS",
		    reportBuilder.getParams());
	    reportDataBuilder.setFieldValue("GROUP_SUBREPORT_DATA",
		    reportBuilder.getJRDataSource());
	    log("The Job History Data List has been built.");
	}// end if/else

	JasperReportData reportData = new JasperReportData();
	reportData.setParameters(parentParams);
	reportData.setData(reportDataBuilder.toJRDataSource());
	log("Job History Report data has been built.");

	return reportData;
    }

    /**
     * Builds report parameters on the First page of report.
     * 
     * @return
     */
    private String buildParameterReport() {
	// A fresh builder just for the title helper, separate from the data builder in
	// buildReportData.
	ReportDataBuilder reportDataBuilder = createReportDataBuilder();
	return ReportTitleHelper.getInstance().buildReportParameter(
		parentParams, reportDataBuilder, filter);

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.elratia.enterprise.module.reports.jasper.AbstractJasperReport
     * #parseParameters(java.lang.Object[])
     */
    @Override
    protected void parseParameters(Object... parameters) {
	JobHistoryReportFilterParser filterParser = new JobHistoryReportFilterParser();
	// Must run before the filter parser, so a value that starts with '-' is not read as an option.
	replaceIfNotAKey(parameters);
	filterParser.parseParameters(filter, parameters);
	setEmailToAddress(filter.getEmailToAddress());
	setEmailToNotificationList(filter.getEmailToNotificationList());
	setEmailToCurrentUser(filter.isEmailToCurrentUser());
	setSavedReportFileName(filter.getReportFileName());
	setSavedReportFilePath(filter.getReportPath());
    }

    /**
     * Finds option value in format '-variablename' and replaces value with
     * 'val_variablename'. This method handles options with negative values.
     * 
     * @param parameters
     */
    @Override
    protected void replaceIfNotAKey(Object... parameters) {
	// keyValCounter is 1 only for the token right after a recognised key. For example,
	// ["-dateRange","-7"] becomes ["-dateRange","val_7"]. replaceAll changes every '-', so "-7-1"
	// becomes "val_7val_1". A lone "-" and values that do not start with '-' are left alone.
	int keyValCounter = 0;
	for (int i = 0; i < parameters.length; i++) {
	    String str = (String) parameters[i];
	    if (keyValCounter == 0 && isEqualToKey(str)) {
		keyValCounter = 1;
		continue;
	    }
	    if (!str.equals("-") && str.startsWith("-") && keyValCounter == 1) {
		parameters[i] = str.replaceAll("-", "val_");
	    }
	    keyValCounter = 0;
	}
    }

    /**
     * Finds option keys, which are supported for this report. Each option key
     * headed by the '-' sign
     * 
     * @param str
     *            - the string which will be compared to keys
     * @return
     */
    @Override
    protected boolean isEqualToKey(String str) {
	// Exact, case-sensitive match against the supported option keys plus "-f".
	if (str.equals(DATE_RANGE) || str.equals(AGENTS)
		|| str.equals(AGENT_GROUPS) || str.equals(TAGS)
		|| str.equals(END_DATE_DURATION)
		|| str.equals(START_DATE_DURATION) || str.equals(JOB_STATUSES)
		|| str.equals(USER_NAME) || str.equals(JOB_NAMES)
		|| str.equals(JOB_IDS) || str.equals(JOB_STATUSES_IDS)
		|| str.equals("-f")) {
	    return true;
	}
	return false;
    }

    @Override
    public int getReportID() {
	// Taken from the report-type enum each call, not cached in a constant.
	return Reports.ReportType.JOB_HISTORY_REPORT.getReportID();
    }

}

/*
 * Builds the data for a Jasper job-monitor history report. parseParameters rewrites dash-prefixed
 * values and fills the shared filter; buildReportData then turns that filter into header
 * parameters, a title page and one subreport row of monitor events. Header values, title lists and
 * the DATA_EXISTS flag all go into parentParams, which buildParameterReport also hands to
 * ReportTitleHelper. replaceIfNotAKey and isEqualToKey together form a small state machine that
 * tells option keys apart from their values. Event rows come from the inherited reportDM and are
 * laid out by ReportBuilder.
 */
package com.elratia.enterprise.module.reports.jasper;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.dm.ReportDM;
import com.elratia.enterprise.core.reports.ReportHelper;
import com.elratia.enterprise.core.reports.ReportOutput;
import com.elratia.enterprise.core.reports.Reports;
import com.elratia.enterprise.core.reports.filter.JobMonitorHistoryReportFilter;
import com.elratia.enterprise.core.reports.filter.parser.JobMonitorHistoryReportFilterParser;
import com.elratia.enterprise.module.reports.ReportBuilder;
import com.elratia.enterprise.module.reports.ReportTitleHelper;
import com.elratia.enterprise.scheduler.SchedulerStatusAMImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;

import org.apache.log4j.Logger;

public class JobMonitorHistoryReport extends AbstractJasperReport implements Serializable {

	/**
	 * Filled by parseParameters and read by buildReportData and buildParameterReport; until
	 * parsing runs it keeps the filter's default values.
	 */
	private JobMonitorHistoryReportFilter filter = new JobMonitorHistoryReportFilter();
	private static final long serialVersionUID = -871313742802236807L;
	private static final String ALL_JOBS = "All Jobs";
	
	public static final String REPORT_NAME = "JobMonitorHistoryReport";

	private static final Logger logger = Logger.getLogger(JobMonitorHistoryReport.class);

	
	private List<String> jobList = new ArrayList<String>();
	private List<String> agentList = new ArrayList<String>();
	private List<String> tagList = new ArrayList<String>();

	/**
	 * Shared parameter map: buildReportData and the title helper write into it, and it becomes the
	 * Jasper parameters of the main report.
	 */
	final Map<String,Object> parentParams = new HashMap<String, Object>();
	
	/**
	 * Option keys matched exactly and case-sensitively by isEqualToKey; the value that follows any
	 * of them is kept from being read as a key.
	 */
	private static final String AGENTS = "-agents";
	private static final String AGENT_GROUPS = "-agentGroups";
	private static final String TAGS = "-tags";
	private static final String USER_NAME = "-userName";
	private static final String DATE_RANGE = "-dateRange";
	private static final String END_DATE_DURATION = "-endDateDuration";
	private static final String START_DATE_DURATION = "-startDateDuration";
	private static final String MONITOR_TYPES = "-monitorTypes";
	private static final String JOB_NAMES = "-jobNames";
	private static final String JOB_IDS = "-jobIds";
	private static final String MONITOR_TYPES_IDS = "-monitorTypeIds";

	@Override
	public String getReportName() {
		return REPORT_NAME;
	}

	public JobMonitorHistoryReport(Locale locale,
			com.elratia.enterprise.core.reports.ReportOutput.OutputType outputType, String reportType,
			Object... reportParameters) {
		super(locale, outputType, reportType, reportParameters);
		// Looks up the report data manager by its registry name and stores it in the inherited
		// reportDM field that buildReportData queries.
		this.reportDM = (ReportDM)ManagerRegistry.getManagerOrFail("ENTERPRISE.ReportDM");
	}

	/**
	 * Layout: one main row grouped as HISTORY_LIST. When events exist, that row carries the
	 * subreport parameters and data source, and a second nextRow closes it. With no events, the
	 * row holds only GROUPING and DATA_EXISTS is false.
	 */
	JasperReportData buildReportData() {
		Long fromDate = filter.getFromDate();
		Long toDate = filter.getToDate();

		AbstractJasperReport.ReportDataBuilder parentDataBuilder = createReportDataBuilder();
		String headerReportName = "JobMonitorHistoryReport";
		
		
		parentParams.put("HEADER_REPORT_NAME", headerReportName);
		// The filter's Long dates are passed through ReportHelper to give the header start and end
		// values.
		parentParams.put("HEADER_FROM_DATE", ReportHelper.getStartDate(fromDate));
		parentParams.put("HEADER_TO_DATE", ReportHelper.getEndDate(toDate));
		parentParams.put("SKYBOT_VERSION", SchedulerStatusAMImpl.serverRelMod);
		parentParams.put("SERVER_HOST_NAME",  ReportHelper.getServerHostName());
	
		// Lets populate this with what we have... 
		jobList.add(ALL_JOBS);
		// The three lists are instance fields, so each call of buildReportData appends another All
		// Jobs entry to them.
		agentList.add(ALL_JOBS);
		tagList.add(ALL_JOBS);
		
		
		parentParams.put("TITLE_JOB_LIST", jobList);
		parentParams.put("TITLE_AGENT_LIST", agentList);
		parentParams.put("TITLE_TAG_LIST", tagList);
		
		// The header and title entries are already in parentParams before the title helper runs.
		// If the helper throws either checked exception, the error is logged and the report data
		// is still built.
		try{
			buildParameterReport();
		} catch (ResourceUnavailableException rue){
			logger.error("Could not build report parameters in title page",rue);
		} catch (DataException de) {
			logger.error("Could not build report parameters in title page",de);
		}

	
		parentDataBuilder.nextRow();
		parentDataBuilder.setFieldValue("GROUPING", "HISTORY_LIST");
		
		ArrayList dataList = null;
		// Queries with the whole filter; a null list and an empty list are treated the same way
		// and give DATA_EXISTS false.
		dataList = reportDM.getJobMonitorEventsData(filter);
		
		if (dataList != null && !dataList.isEmpty()) {
			parentParams.put("DATA_EXISTS", new Boolean(true));
			ReportBuilder reportBuilder = new ReportBuilder();

			reportBuilder.buildJobMonitorHistoryTable(dataList, false);
			// Supply the subreport parameters and report data.
			parentDataBuilder.setFieldValue("GROUP_SUBREPORT_PARAMS", reportBuilder.getParams());
			parentDataBuilder.setFieldValue("GROUP_SUBREPORT_DATA", reportBuilder.getJRDataSource());
			log("The Job Monitor History Data List has been built.");
			parentDataBuilder.nextRow();
		} else {
			parentParams.put("DATA_EXISTS", new Boolean(false));
		}

		JasperReportData jasperData = new JasperReportData();
		jasperData.setParameters(parentParams);
		JRDataSource data = parentDataBuilder.toJRDataSource();
		jasperData.setData(data);
		log("Job Monitor History Report data has been built.");
		return jasperData;

	}
	
	/**
	 * Uses a separate data builder for the title page and lets ReportTitleHelper fill it from
	 * parentParams and the filter; buildReportData ignores the returned file name.
	 */
	private String buildParameterReport() throws DataException, ResourceUnavailableException {
		String jxmlFileName = null;
		AbstractJasperReport.ReportDataBuilder titleDataBuilder = createReportDataBuilder();
		jxmlFileName = ReportTitleHelper.getInstance().buildReportParameter(parentParams, titleDataBuilder, filter);
		
		return jxmlFileName;
	}
	
	/**
	 * Order matters: dash-prefixed values must be rewritten before the parser sees the array, or
	 * they could be read as option keys. After parsing, the e-mail and saved-file settings that
	 * the parser put in the filter are copied to the base report.
	 */
	protected void parseParameters(Object... parameterArray) {
		JobMonitorHistoryReportFilterParser parser = new JobMonitorHistoryReportFilterParser();
		// Prefix values that start with a dash so they are not taken as keys.
		this.replaceIfNotAKey(parameterArray);
	
		parser.parseParameters(filter, parameterArray);
		setEmailToAddress(filter.getEmailToAddress());
		setEmailToNotificationList(filter.getEmailToNotificationList());
		setEmailToCurrentUser(filter.isEmailToCurrentUser());
		setSavedReportFileName(filter.getReportFileName());
		setSavedReportFilePath(filter.getReportPath());
		

		
	}
	
	/**
	 * Walks the array once with a flag that is 1 right after a key. Example: for {"-dateRange",
	 * "-7"}, the key sets the flag; then "-7" starts with a dash while the flag is 1, so it
	 * becomes "val_7". A lone "-" only clears the flag. Every element must be a non-null String,
	 * or the cast or comparison throws.
	 */
	protected void replaceIfNotAKey(Object... parameterArray){
		int justParsedAParameterKey = 0; // I.e. I just parsed it.
		for (int i = 0; i < parameterArray.length; i++) {
			String stringParam = (String) parameterArray[i];

			if (justParsedAParameterKey == 0 && isEqualToKey(stringParam)) {
				
				justParsedAParameterKey += 1;
				if (justParsedAParameterKey == 1) {
					// Ok - really... it was a key.
					continue;
				} else {
					// Just reset it.
					justParsedAParameterKey = 0;
				}
			
			} else if (stringParam.equals("-")){
				// OK just Let's move on.
				justParsedAParameterKey = 0;
			
			} else {
						
				// The key check is skipped while the flag is 1, so a key right after another key
				// is treated as its value and rewritten too; for example "-tags" becomes
				// "val_tags".
				if (stringParam.startsWith("-") && justParsedAParameterKey == 1) {
					// replaceAll replaces every dash, not just the leading one, so "-a-b" becomes
					// "val_aval_b".
					stringParam = stringParam.replaceAll("-", "val_");
					parameterArray[i] = stringParam;
				}
				justParsedAParameterKey = 0;
			}
		}
	}
	
	/**
	 * True only for the eleven key constants above or "-f", matched exactly and case-sensitively.
	 */
	protected boolean isEqualToKey(String parameterName) {
	
		if (parameterName.equals(DATE_RANGE) || parameterName.equals(AGENTS)
				|| parameterName.equals(AGENT_GROUPS)
				|| parameterName.equals(TAGS)
				|| parameterName.equals(END_DATE_DURATION)
				|| parameterName.equals(START_DATE_DURATION)
				|| parameterName.equals(MONITOR_TYPES)
				|| parameterName.equals(USER_NAME) || parameterName.equals(JOB_NAMES)
				|| parameterName.equals(JOB_IDS) || parameterName.equals(MONITOR_TYPES_IDS) || parameterName.equals("-f")) {
			return true;
		} else { 
			return false;
		}
	}
	
	/**
	 * The numeric ID comes from the JOB_MONITOR_HISTORY_REPORT entry of Reports.ReportType.
	 */
	public int getReportID() {
		return Reports.ReportType.JOB_MONITOR_HISTORY_REPORT.getReportID();
	}
	
	

}

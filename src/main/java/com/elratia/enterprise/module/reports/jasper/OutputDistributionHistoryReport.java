/*
 * Builds the data for a Jasper output distribution history report. parseParameters rewrites
 * dash-prefixed values and fills the filter. buildReportData then puts header and title values in
 * parentParams, asks reportDM for history rows between the filter's dates, and receives each row
 * through handleRow. handleRow builds the subreport table lazily, so dataReportBuilder stays null
 * when no rows arrive, and that decides DATA_EXISTS.
 */
package com.elratia.enterprise.module.reports.jasper;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.enterprise.core.dm.HistoryReportRowHandler;
import com.elratia.enterprise.core.dm.ReportDM;
import com.elratia.enterprise.core.reports.ReportHelper;
import com.elratia.enterprise.core.reports.ReportOutput;
import com.elratia.enterprise.core.reports.Reports;
import com.elratia.enterprise.core.reports.filter.OutputDistributionHistoryReportFilter;
import com.elratia.enterprise.core.reports.filter.parser.OutputDistributionHistoryReportFilterParser;
import com.elratia.enterprise.module.reports.ReportBuilder;
import com.elratia.enterprise.module.reports.ReportTitleHelper;
import com.elratia.enterprise.scheduler.SchedulerStatusAMImpl;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;

import org.apache.log4j.Logger;

// Lists the output distribution history for the report period, one row per handled result row.
public class OutputDistributionHistoryReport extends AbstractJasperReport implements Serializable, HistoryReportRowHandler {

	private static final long serialVersionUID = -871313742802236807L;
	private static final String ALL_JOBS = "All Jobs";
	public static final String REPORT_NAME = "OutputDistributionHistoryReport";
	private static final Logger logger = Logger.getLogger(OutputDistributionHistoryReport.class);
	/**
	 * Filled by parseParameters. buildReportData passes only its from and to dates to the query,
	 * while the title helper receives the whole filter.
	 */
	private OutputDistributionHistoryReportFilter filter = new OutputDistributionHistoryReportFilter();
	private List<String> jobList = new ArrayList<String>();
	private List<String> agentList = new ArrayList<String>();
	private List<String> tagList = new ArrayList<String>();
	
	final Map<String,Object> parentParams = new HashMap<String, Object>();
	/**
	 * Created by the first handleRow call and filled by later calls; if it is still null after the
	 * query, no rows were delivered.
	 */
	private ReportBuilder dataReportBuilder = null;
	/**
	 * Keys matched by isEqualToKey. Options such as -agents or -tags are not among them here, so
	 * their dash-prefixed values are left as they are.
	 */
	private static final String USER_NAME = "-userName";
	private static final String DATE_RANGE = "-dateRange";
	private static final String END_DATE_DURATION = "-endDateDuration";
	private static final String START_DATE_DURATION = "-startDateDuration";
	private static final String JOB_IDS = "-jobIds";

	@Override
	public String getReportName() {
		return REPORT_NAME;
	}

	public OutputDistributionHistoryReport(Locale locale, com.elratia.enterprise.core.reports.ReportOutput.OutputType outputType,
			String reportType, Object... distFilter) {
		super(locale, outputType, reportType, distFilter);
		// Looks up the report data manager by registry name into the inherited reportDM field,
		// which buildReportData queries with this object as row handler.
		this.reportDM = (ReportDM)ManagerRegistry.getManagerOrFail("ENTERPRISE.ReportDM");
	}

	@Override
	JasperReportData buildReportData() {
		AbstractJasperReport.ReportDataBuilder parentDataBuilder = createReportDataBuilder();
		Long toDate = filter.getToDate();
		Long fromDate = filter.getFromDate();

		String headerReportName = "OutputDistributionHistoryReport";
		
		parentParams.put("HEADER_REPORT_NAME", headerReportName);
		parentParams.put("HEADER_FROM_DATE", ReportHelper.getStartDate(fromDate));
		parentParams.put("HEADER_TO_DATE", ReportHelper.getEndDate(toDate));
		parentParams.put("SKYBOT_VERSION", SchedulerStatusAMImpl.serverRelMod);
		parentParams.put("SERVER_HOST_NAME",  ReportHelper.getServerHostName());

		// These lists are instance fields, so each call of buildReportData appends another All
		// Jobs entry to them.
		jobList.add(ALL_JOBS);
		agentList.add(ALL_JOBS);
		tagList.add(ALL_JOBS);
				
		parentParams.put("TITLE_JOB_LIST", jobList);
		parentParams.put("TITLE_AGENT_LIST", agentList);
		parentParams.put("TITLE_TAG_LIST", tagList);

		// populate the parameter report
		buildParameterReport(parentParams);

		// The HISTORY_LIST row is opened before the query, so the subreport fields set after
		// handleRow has filled dataReportBuilder land on this row.
		parentDataBuilder.nextRow();
		parentDataBuilder.setFieldValue("GROUPING", "HISTORY_LIST");

		// Rows are delivered to handleRow, which fills dataReportBuilder.
		reportDM.getOutputDistributionHistoryInPeriod(fromDate, toDate, this);
		// Only a non-null builder counts as data; a single handled row is enough for DATA_EXISTS
		// to be true.
		if (dataReportBuilder != null) {
			parentParams.put("DATA_EXISTS", new Boolean(true));
			parentDataBuilder.setFieldValue("GROUP_SUBREPORT_PARAMS", dataReportBuilder.getParams());
			parentDataBuilder.setFieldValue("GROUP_SUBREPORT_DATA", dataReportBuilder.getJRDataSource());
			logger.trace("The Output Distribution  History Data List has been built.");
			parentDataBuilder.nextRow();
		} else {
			parentParams.put("DATA_EXISTS", new Boolean(false));
		}
		
		JasperReportData jasperData = new JasperReportData();
		jasperData.setParameters(parentParams);
		JRDataSource data = parentDataBuilder.toJRDataSource();
		jasperData.setData(data);
		logger.trace("Output Distribution History Report data has been built.");
		return jasperData;
	}
	
	/**
	 * Gives the title page its own data builder and lets ReportTitleHelper fill it from the given
	 * map and the filter; buildReportData ignores the returned file name.
	 */
	private String buildParameterReport(Map<String, Object> reportParameters) {
		String jxmlFileName = null;
		AbstractJasperReport.ReportDataBuilder titleDataBuilder = createReportDataBuilder();
		
		jxmlFileName = ReportTitleHelper.getInstance().buildReportParameter(reportParameters, titleDataBuilder, filter);
		return jxmlFileName;
	}	
	
	/**
	 * Dash-prefixed values are rewritten before the parser sees them, so they are not taken as
	 * keys. The e-mail and saved-file settings the parser stored in the filter are then copied to
	 * the base report.
	 */
	protected void parseParameters(Object... parameterArray) {
		OutputDistributionHistoryReportFilterParser parser = new OutputDistributionHistoryReportFilterParser();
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
	 * Same flag walk as in the job monitor report, but against this class's shorter key set.
	 * Example: {"-userName", "-x"} becomes {"-userName", "val_x"}, while {"-agents", "-x"} is
	 * unchanged because -agents is not a key here. Elements must be non-null Strings.
	 */
	protected void replaceIfNotAKey(Object... parameterDistArray){
		int justParsedAParameterKey = 0; // I.e. I just parsed it.
		for (int i = 0; i < parameterDistArray.length; i++) {
			String stringParam = (String) parameterDistArray[i];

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
						
				if (stringParam.startsWith("-") && justParsedAParameterKey == 1) {
					// replaceAll replaces every dash in the value, so "-a-b" becomes "val_aval_b".
					stringParam = stringParam.replaceAll("-", "val_");
					parameterDistArray[i] = stringParam;
				}
				justParsedAParameterKey = 0;
			}
		}
	}
	
	/**
	 * True only for the five key constants above or "-f", matched exactly and case-sensitively.
	 */
	protected boolean isEqualToKey(String parameterName) {
	
		if (parameterName.equals(DATE_RANGE) || parameterName.equals(END_DATE_DURATION)
				|| parameterName.equals(START_DATE_DURATION) || parameterName.equals(USER_NAME)
				|| parameterName.equals(JOB_IDS) || parameterName.equals("-f")) {
			return true;
		} else { 
			return false;
		}
	}
	public int getReportID() {
		return Reports.ReportType.OUTPUT_DISTRIBUTION_HISTORY_REPORT.getReportID();
	}

	/**
	 * Called once per result row. It opens a new subreport row and fills seven columns; each put
	 * gives a field key, a label and the value.
	 */
	public void handleRow(ResultSet resultSet) throws SQLException {
		if (dataReportBuilder == null) {
			dataReportBuilder = new ReportBuilder();
		}
		dataReportBuilder.nextRow();
		
		// The column holds epoch milliseconds in UTC. getLong returns 0 for SQL NULL, which gives
		// the epoch itself.
		dataReportBuilder.put("COPIED_TO_SERVER_DATE", "Server Copied Time", 
				new Date(Long.valueOf(resultSet.getLong("copied_server_time_utc"))));
		
		dataReportBuilder.put("FILE_NAME", "File Name", 
				resultSet.getString("file_name"));	
		
		// The numeric type and status codes are turned into display values by ReportHelper; getInt
		// returns 0 for a SQL NULL code.
		dataReportBuilder.put("DISTRIBTION_TYPE", "Distribution Type", 
				ReportHelper.getDistributionType(Integer.valueOf(resultSet.getInt("distribution_type"))));
		
		dataReportBuilder.put("STATUS", "Status", 
				ReportHelper.getOutputDistributionStatus(Integer.valueOf(resultSet.getInt("status"))));
		
		// The job history id is shown as the job run number.
		dataReportBuilder.put("JOB_RUN_NUMBER", "Job Run Number", 
				Long.valueOf(resultSet.getLong("job_history_id")));	
		
		dataReportBuilder.put("JOB_NAME", "Job Name", 
				resultSet.getString("job_name"));
		
		dataReportBuilder.put("AGENT", "Agent", 
				resultSet.getString("agent_name"));
	}
}

/*
 * Assembles the data and parameters for the good morning Jasper report. parseParameters fills the
 * filter from dash-style arguments, after replaceIfNotAKey has rewritten values that begin with a
 * dash. buildReportData then looks up the data managers, writes header values into the shared
 * parentParams map and adds one main row per section. Each row is tagged with a GROUPING name and
 * receives its sub-report parameters and data source from a section builder. Section builders also
 * record *_DATA_EXISTS flags in parentParams, which becomes the report's parameter map once all
 * sections are built.
 */
package com.elratia.enterprise.module.reports.jasper;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.AgentProxy;
import com.elratia.enterprise.core.busobj.JobStatusCode;
import com.elratia.enterprise.core.dm.AgentDM;
import com.elratia.enterprise.core.dm.AgentStatusAM;
import com.elratia.enterprise.core.dm.EnterpriseServerAM;
import com.elratia.enterprise.core.dm.JobHistoryDM;
import com.elratia.enterprise.core.dm.JobQueuesDM;
import com.elratia.enterprise.core.dm.ReportDM;
import com.elratia.enterprise.core.dm.SchedulerStatusAM;
import com.elratia.enterprise.core.reports.ReportHelper;
import com.elratia.enterprise.core.reports.ReportOutput;
import com.elratia.enterprise.core.reports.ReportRecordLimit;
import com.elratia.enterprise.core.reports.Reports;
import com.elratia.enterprise.core.reports.filter.GoodMorningReportFilter;
import com.elratia.enterprise.core.reports.filter.parser.GoodMorningReportFilterParser;
import com.elratia.enterprise.module.reports.ReportBuilder;
import com.elratia.enterprise.module.reports.ReportTitleHelper;
import com.elratia.enterprise.scheduler.SchedulerStatusAMImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

public class GoodMorningReport extends AbstractJasperReport implements Serializable {

	private static final long serialVersionUID = -434559359345989112L;

	public static final String REPORT_NAME = "GoodMorningReport";

	private static final Logger logger = Logger.getLogger(GoodMorningReport.class);

	/**
	 * buildReportData reads the period and the limited-history flag from this object, so it holds
	 * only what a new filter holds until parseParameters has filled it.
	 */
	private GoodMorningReportFilter filter = new GoodMorningReportFilter();

	// parameter categories:

	private enum Groupings {
		/**
		 * The name() of each constant is written verbatim into the GROUPING field, so renaming a
		 * constant changes the value the report template sees.
		 */
		SUMMARY_DATA, ABNORMAL_JOB_LIST, JOB_MONITOR_EVENTS, MANUALLY_MANAGED_JOBS, OFFLINE_AGENT_LIST;
	}

	// Managers
	private AgentDM agent;
	/**
	 * These fields are assigned on every buildReportData call and read by the private section
	 * builders, so those builders depend on buildReportData having run first; reportDM is assigned
	 * in the same place.
	 */
	private JobHistoryDM jobHistory;
	private JobQueuesDM jobQueues;
	private AgentStatusAM agentStatusAM;
	private EnterpriseServerAM enterpriseServerAM;
	private SchedulerStatusAM schedulerStatusAM;

	// Counted Job
	private static final String TITLE_SCHEDULER_STATUS = "TITLE_SCHEDULER_STATUS";
	/**
	 * Each string is used as a parameter key in the summary sub-report map built by
	 * buildSummaryDataReport, so a key must match the name the template reads.
	 */
	private static final String TITLE_COUNT_AGENT_QUEUES_LOCKED = "TITLE_COUNT_AGENT_QUEUES_LOCKED";
	private static final String TITLE_COUNT_OFFLINE_AGENTS = "TITLE_COUNT_OFFLINE_AGENTS";
	private static final String TITLE_COUNT_UNLICENSED_AGENTS = "TITLE_COUNT_UNLICENSED_AGENTS";
	private static final String TITLE_COUNT_HELD_JOB_QUEUES = "TITLE_COUNT_HELD_JOB_QUEUES";
	private static final String TITLE_COUNT_JOBS_ENDED_NORMALLY = "TITLE_COUNT_JOBS_ENDED_NORMALLY";
	private static final String TITLE_COUNT_JOBS_ENDED_ABNORMALLY = "TITLE_COUNT_JOBS_ENDED_ABNORMALLY";
	private static final String TITLE_COUNT_JOBS_MANAGED = "TITLE_COUNT_JOBS_MANAGED";
	private static final String TITLE_COUNT_JOBS_QUEUED = "TITLE_COUNT_JOBS_QUEUED";
	private static final String TITLE_COUNT_JOBS_SKIPPED = "TITLE_COUNT_JOBS_SKIPPED";
	private static final String TITLE_TOTAL_JOBS = "TITLE_TOTAL_JOBS";

	private static final String TITLE_COUNT_JOBS_LATE_START_EVENTS = "TITLE_COUNT_JOBS_LATE_START_EVENTS";
	private static final String TITLE_COUNT_JOBS_OVERRUN_EVENTS = "TITLE_COUNT_JOBS_OVERRUN_EVENTS";
	private static final String TITLE_COUNT_JOBS_UNDERRUN_EVENTS = "TITLE_COUNT_JOBS_UNDERRUN_EVENTS";
	private static final String TITLE_TOTAL_JOBS_EVENTS = "TITLE_TOTAL_JOBS_EVENTS";

	/**
	 * Shared by all section builders and handed unchanged to the built report data; it is never
	 * cleared, so a second build overwrites keys but keeps any it does not rewrite.
	 */
	final Map<String, Object> parentParams = new HashMap<String, Object>();

	// Parameter keys
	private static final String USER_NAME = "-userName";
	/**
	 * Together with "-f", these are the only tokens isEqualToKey accepts as keys.
	 */
	private static final String DATE_RANGE = "-dateRange";
	private static final String END_DATE_DURATION = "-endDateDuration";
	private static final String START_DATE_DURATION = "-startDateDuration";
	private static final String JOB_IDS = "-jobIds";

	@Override
	public String getReportName() {
		return REPORT_NAME;
	}

	public GoodMorningReport() {
		super();
	}

	public GoodMorningReport(Locale locale, ReportOutput.OutputType outputType, String reportOutputPathAndFileName,
			Object... parameters) {
		super(locale, outputType, reportOutputPathAndFileName, parameters);
	}

	/**
	 * Section order here is the row order of the main data source, and each row must be opened
	 * with nextRow before its GROUPING and sub-report fields are set on it.
	 */
	@Override
	JasperReportData buildReportData() {

		// These Long values are unboxed when passed to the section builders, so a null date fails
		// inside the try, and the method then returns null.
		Long abnormalJobFrom = filter.getFromDate();
		Long abnormalJobTo = filter.getToDate();

		// The lookups run outside the try, so an exception they raise reaches the caller instead
		// of producing a null result.
		agent = (AgentDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentDM");
		jobHistory = (JobHistoryDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobHistoryDM");
		jobQueues = (JobQueuesDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobQueuesDM");

		enterpriseServerAM = (EnterpriseServerAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.EnterpriseServerAM");
		reportDM = (ReportDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.ReportDM");
		agentStatusAM = (AgentStatusAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentStatusAM");
		schedulerStatusAM = (SchedulerStatusAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.SchedulerStatusAM");

		String logMsg = "Building report data for " + getReportName();
		logger.debug(logMsg);
		log(logMsg);

		ReportDataBuilder builder = createReportDataBuilder();

		try {

			// Set the common parameters for all subreports
			parentParams.put("HEADER_FROM_DATE", ReportHelper.getStartDate(abnormalJobFrom));
			parentParams.put("HEADER_TO_DATE", ReportHelper.getEndDate(abnormalJobTo));
			parentParams.put("SKYBOT_VERSION", SchedulerStatusAMImpl.serverRelMod);
			parentParams.put("SERVER_HOST_NAME", ReportHelper.getServerHostName());

			Object resultMsg = null;
			if (resultMsg instanceof ReportDataBuilder) {
				resultMsg.toString();
			}

			// report parameter section
			buildParameterReport(parentParams);

			// build summary data table
			builder.nextRow();
			builder.setFieldValue("GROUPING", Groupings.SUMMARY_DATA.name());
			buildSummaryDataReport(builder);

			// build abnormal job list
			builder.nextRow();
			builder.setFieldValue("GROUPING", Groupings.ABNORMAL_JOB_LIST.name());
			// The limited-history flag decides how ReportBuilder builds the abnormal job table.
			boolean reBuild = filter.isLimitedHistory();
			buildAbnormalJobListReportData(builder, abnormalJobFrom, abnormalJobTo, reBuild);

			// build job monitor events for the time period
			builder.nextRow();
			builder.setFieldValue("GROUPING", Groupings.JOB_MONITOR_EVENTS.name());
			buildJobMonitorEventsReportData(builder, abnormalJobFrom, abnormalJobTo);

			// build manually managed list
			builder.nextRow();
			builder.setFieldValue("GROUPING", Groupings.MANUALLY_MANAGED_JOBS.name());
			String completeMsg = buildManuallyManagedJobsReportData(builder, abnormalJobFrom, abnormalJobTo);
			logger.trace(completeMsg);

			// build offline agent list
			builder.nextRow();
			builder.setFieldValue("GROUPING", Groupings.OFFLINE_AGENT_LIST.name());
			String completeAgentMsg = buildOfflineAgentsReportData(builder);
			logger.trace(completeAgentMsg);

			// finish and return
			JasperReportData builtData = new JasperReportData();
			builtData.setParameters(parentParams);
			builtData.setData(builder.toJRDataSource());
			logger.trace("Good Morning Report data has been built.");
			return builtData;
		} catch (Exception e) {
			logger.error("An error occured creating the Good Morning Report.", e);
		}

		return null;
	}

	/**
	 * Asks the agent status manager for the live status of every agent in the list and counts
	 * those with no allocated licence whose licence state is not 2.
	 */
	private int getUnlicensedAgentsCount() throws DataException, ResourceUnavailableException {

		int unlicensedAgentsCount = 0;

		// get current status of all agents from server
		for (AgentProxy currAgentStatus : agentStatusAM.getStatus(agent.getList())) {

			if (!currAgentStatus.getLicenseAllocated()
					&& currAgentStatus.getLicenseStatus().getLicenseState() != 2) {
				unlicensedAgentsCount++;
			}
		}

		return unlicensedAgentsCount;
	}

	private void buildJobMonitorEventsReportData(final ReportDataBuilder builder, final long abnormalJobFrom,
			final long abnormalJobTo) {

		// When no events exist, only the false flag is recorded, and this row gets no
		// GROUP_SUBREPORT fields at all.
		ArrayList<HashMap<String, Object>> jobEvents = reportDM.getJobMonitorEventsDataInPeriod(abnormalJobFrom,
				abnormalJobTo);

		if (jobEvents.isEmpty()) {
			parentParams.put("JOB_MONITOR_EVENTS_DATA_EXISTS", new Boolean(false));
			log("No Job Monitor Events were found to build a list for in the time period specified.");
		} else {
			parentParams.put("JOB_MONITOR_EVENTS_DATA_EXISTS", new Boolean(true));

			ReportBuilder jobEventsReportBuilder = new ReportBuilder();
			jobEventsReportBuilder.buildJobMonitorHistoryTable(jobEvents, true);
			builder.setFieldValue("GROUP_SUBREPORT_PARAMS", jobEventsReportBuilder.getParams());
			builder.setFieldValue("GROUP_SUBREPORT_DATA", jobEventsReportBuilder.getJRDataSource());
			logger.trace("The report data of job event monitor list has been built.");
		}
	}

	/**
	 * Unlike the abnormal and monitor sections, this one always sets both sub-report fields, with
	 * an empty data source and an empty label map when no jobs are found.
	 */
	private String buildManuallyManagedJobsReportData(final ReportDataBuilder builder, final long abnormalJobFrom,
			final long abnormalJobTo) {

		// Works as a first-element flag: it turns the exists flag true on the first record only,
		// then stays 0.
		int limit = 1;
		Map<String, Object> mappedSubParams = new HashMap<String, Object>();
		ReportDataBuilder mmjReportDataBuilder = createReportDataBuilder();

		parentParams.put("MANUALLY_MANAGED_JOBS_DATA_EXISTS", new Boolean(false));

		ArrayList<HashMap<String, Object>> mmj = reportDM.getByManuallyManagedJobsInPeriod(abnormalJobFrom,
				abnormalJobTo);
		int size = mmj.size();

		for (int i = 0; i < size; i++) {
			HashMap<String, Object> element = mmj.get(i);

			if (limit == 1) {
				parentParams.put("MANUALLY_MANAGED_JOBS_DATA_EXISTS", new Boolean(true));
				limit = 0;
			}

			mmjReportDataBuilder.nextRow();

			// Worked example with a limit of 100 and 150 records: rows for indexes 0 to 99 are
			// filled, and index 100 opens one more row holding only the limit message before the
			// loop stops. With 100 records or fewer, no message row appears.
			int maxRowsReturned = ReportRecordLimit.getReportRowLimit(Reports.ReportType.GOOD_MORNING_REPORT);
			if (i == maxRowsReturned) {
				mmjReportDataBuilder.setFieldValue("ONELINEFIELD",
						ReportHelper.getRowLimitMessage(maxRowsReturned, size, "Manage Missed Jobs"));
				break;
			}

			// Maps each column key to its header label, so the sub-report gets labels only when at
			// least one record is shown.
			mappedSubParams.put("JOB_RUN_NUMBER", "Job Run Number");
			mmjReportDataBuilder.setFieldValue("JOB_RUN_NUMBER", (element.get("JOB_RUN_NUMBER")));
			mappedSubParams.put("JOB_NAME", "Job Name");
			mmjReportDataBuilder.setFieldValue("JOB_NAME", element.get("JOB_NAME"));
			mappedSubParams.put("JOB_DESC", "Description");
			mmjReportDataBuilder.setFieldValue("JOB_DESC", element.get("JOB_DESC"));
			mappedSubParams.put("AGENT", "Agent");
			mmjReportDataBuilder.setFieldValue("AGENT", element.get("AGENT"));
			mappedSubParams.put("SERVER_START_TIME", "Server Start Time");
			// The stored times are epoch milliseconds held as Long; a missing value throws here,
			// and the exception reaches the catch in buildReportData.
			mmjReportDataBuilder.setFieldValue("SERVER_START_TIME",
					new Date(((Long) element.get("SERVER_START_TIME")).longValue()));
			mappedSubParams.put("SERVER_SCHEDULED_TIME", "Server Scheduled Time");
			mmjReportDataBuilder.setFieldValue("SERVER_SCHEDULED_TIME",
					new Date(((Long) element.get("SERVER_SCHEDULED_TIME")).longValue()));
		}

		builder.setFieldValue("GROUP_SUBREPORT_PARAMS", mappedSubParams);
		builder.setFieldValue("GROUP_SUBREPORT_DATA", mmjReportDataBuilder.toJRDataSource());

		return "The report data of manually managed job list has been built.";
	}

	private void buildAbnormalJobListReportData(final ReportDataBuilder builder, final long abnormalJobFrom,
			final long abnormalJobTo, boolean reBuild) {

		ArrayList<HashMap<String, Object>> abnormalJobList = reportDM.getAbnormalJobsByStatusInPeriod(abnormalJobFrom,
				abnormalJobTo);

		// Only a non-empty list sets sub-report fields on the row; an empty one leaves just the
		// false flag.
		if (!abnormalJobList.isEmpty()) {
			parentParams.put("ABNORMAL_JOB_LIST_DATA_EXISTS", new Boolean(true));

			ReportBuilder ajReportBuilder = new ReportBuilder();
			ajReportBuilder.buildJobHistoryTable(abnormalJobList, reBuild);
			builder.setFieldValue("GROUP_SUBREPORT_PARAMS", ajReportBuilder.getParams());
			builder.setFieldValue("GROUP_SUBREPORT_DATA", ajReportBuilder.getJRDataSource());
			logger.trace("The report data of abnormal job list has been built.");
		} else {
			parentParams.put("ABNORMAL_JOB_LIST_DATA_EXISTS", new Boolean(false));
			logger.trace("No abnormal jobs have been found to build a list for.");
		}

	}

	/**
	 * Lists every offline agent returned, sorted by name in the query, with no row limit, unlike
	 * the manually managed section.
	 */
	private String buildOfflineAgentsReportData(final ReportDataBuilder builder) {

		int limit = 1;
		Map<String, Object> mappedSubParams = new HashMap<String, Object>();
		ReportDataBuilder agentReportDataBuilder = createReportDataBuilder();

		parentParams.put("OFF_LINE_AGENTS_DATA_EXISTS", new Boolean(false));

		ArrayList<HashMap<String, Object>> off_line_agents = reportDM.getOfflineAgentsSortedByName();
		int size = off_line_agents.size();

		for (int i = 0; i < size; i++) {
			HashMap<String, Object> element = off_line_agents.get(i);

			if (limit == 1) {
				parentParams.put("OFF_LINE_AGENTS_DATA_EXISTS", new Boolean(true));
				limit = 0;
			}

			agentReportDataBuilder.nextRow();

			mappedSubParams.put("AGENT", "Agent");
			agentReportDataBuilder.setFieldValue("AGENT", (element.get("AGENT")));
			mappedSubParams.put("AGENT_DESC", "Agent Description");
			agentReportDataBuilder.setFieldValue("AGENT_DESC", element.get("AGENT_DESC"));
			mappedSubParams.put("AGENT_STATUS", "Agent Status");

			String agentStatus = "";
			// The stored status is a Long; values 0 to 3 get a label, and any other value is shown
			// as "Unknown status" rather than failing.
			switch (((Long) element.get("AGENT_STATUS")).intValue()) {
			case 1:
				agentStatus = "Active";
				break;
			case 2:
				agentStatus = "Inactive";
				break;
			case 3:
				agentStatus = "Failed";
				break;
			case 0:
				agentStatus = "Unknown";
				break;
			default:
				agentStatus = "Unknown status";
				break;
			}

			agentReportDataBuilder.setFieldValue("AGENT_STATUS", agentStatus);
		}

		builder.setFieldValue("GROUP_SUBREPORT_PARAMS", mappedSubParams);
		builder.setFieldValue("GROUP_SUBREPORT_DATA", agentReportDataBuilder.toJRDataSource());

		return "The report data of offline agents list has been built.";
	}

	/**
	 * The fresh builder is never attached to the main data. Only what the helper adds to the
	 * passed parentParams map can reach the report, since the returned string is dropped by the
	 * caller.
	 */
	private String buildParameterReport(final Map<String, Object> parentParams) {

		ReportDataBuilder builder = createReportDataBuilder();
		return ReportTitleHelper.getInstance().buildReportParameter(parentParams, builder, filter);
	}

	/**
	 * This local parentParams shadows the field, so these counts become the summary sub-report's
	 * parameters, not top-level report parameters.
	 */
	private String buildSummaryDataReport(final ReportDataBuilder builder) {

		Long fromDate = filter.getFromDate();
		Long toDate = filter.getToDate();
		Map<String, Object> parentParams = new HashMap<String, Object>();
		ReportDataBuilder summaryDataReportBuilder = createReportDataBuilder();

		try {

			// One empty row is added so the sub-report has a single record to render; the counts
			// themselves travel in the parameter map.
			summaryDataReportBuilder.nextRow();
			parentParams.put(TITLE_SCHEDULER_STATUS, schedulerStatusAM.getSchedulerStatus());
			parentParams.put(TITLE_COUNT_OFFLINE_AGENTS, reportDM.getOfflineAgentsSortedByName().size());
			parentParams.put(TITLE_COUNT_UNLICENSED_AGENTS, agent.getByLicenseAllocation(false).length);
			parentParams.put(TITLE_COUNT_AGENT_QUEUES_LOCKED, agent.getLockedAgentIDs().size());
			parentParams.put(TITLE_COUNT_HELD_JOB_QUEUES, jobQueues.getByHoldStatus(true).length);

			int countJobs_EndedNormally = jobHistory.getCountByStatusCodeInPeriod(
					JobStatusCode.COMPLETED.persistanceCode(), fromDate, toDate);
			parentParams.put(TITLE_COUNT_JOBS_ENDED_NORMALLY, countJobs_EndedNormally);

			int countJobs_ERROR = jobHistory.getCountByStatusCodeInPeriod(JobStatusCode.ERROR.persistanceCode(),
					fromDate, toDate);
			// Abnormal endings are the sum of failed, canceled and error counts for the period.
			final int countJobs_EndedAbnormally = jobHistory.getCountByStatusCodeInPeriod(JobStatusCode.FAILED
					.persistanceCode(), fromDate, toDate)
					+ jobHistory.getCountByStatusCodeInPeriod(JobStatusCode.CANCELED.persistanceCode(), fromDate,
							toDate) + countJobs_ERROR;

			parentParams.put(TITLE_COUNT_JOBS_ENDED_ABNORMALLY, countJobs_EndedAbnormally);

			final int countJobs_Managed = jobHistory.getCountByManagedinPeriod(fromDate, toDate);
			parentParams.put(TITLE_COUNT_JOBS_MANAGED, countJobs_Managed);

			// This is the current queue size from the server, not a count limited to the report
			// period.
			final int countJobs_Queued = enterpriseServerAM.getTotalJobsQueued();
			parentParams.put(TITLE_COUNT_JOBS_QUEUED, countJobs_Queued);
			final int countJobs_Skipped = jobHistory.getCountByStatusCodeInPeriod(JobStatusCode.SKIPPED
					.persistanceCode(), fromDate, toDate);
			parentParams.put(TITLE_COUNT_JOBS_SKIPPED, countJobs_Skipped);
			// Worked example: 4 queued, 1 managed, 2 abnormal, 0 skipped and 10 normal give a
			// total of 17.
			parentParams.put(TITLE_TOTAL_JOBS, countJobs_Queued + countJobs_Managed + countJobs_EndedAbnormally
					+ countJobs_Skipped + countJobs_EndedNormally);

			logger.trace("Counted job report data is complete.");

			// event type codes: 3 = late start, 2 = overrun, 1 = underrun
			int countJobs_LateStarts = reportDM.getCountJobMonitorEventsDataInPeriod(3, fromDate, toDate);
			int countJobs_OverrunEvents = reportDM.getCountJobMonitorEventsDataInPeriod(2, fromDate, toDate);
			int countJobs_UnderrunEvents = reportDM.getCountJobMonitorEventsDataInPeriod(1, fromDate, toDate);

			parentParams.put(TITLE_COUNT_JOBS_LATE_START_EVENTS, countJobs_LateStarts);
			parentParams.put(TITLE_COUNT_JOBS_OVERRUN_EVENTS, countJobs_OverrunEvents);
			parentParams.put(TITLE_COUNT_JOBS_UNDERRUN_EVENTS, countJobs_UnderrunEvents);
			parentParams.put(TITLE_TOTAL_JOBS_EVENTS, countJobs_LateStarts + countJobs_UnderrunEvents
					+ countJobs_OverrunEvents);

			builder.setFieldValue("GROUP_SUBREPORT_PARAMS", parentParams);
			builder.setFieldValue("GROUP_SUBREPORT_DATA", summaryDataReportBuilder.toJRDataSource());
			return "The report summary data of GMR has been built.";

		} catch (Exception e) {
			logger.error("An error occured creating the Good Morning Report.", e);
		}
		return null;
	}

	@Override
	protected void parseParameters(final Object... parameters) {

		GoodMorningReportFilterParser parser = new GoodMorningReportFilterParser();
		replaceIfNotAKey(parameters);
		parser.parseParameters(filter, parameters);

		setEmailToAddress(filter.getEmailToAddress());
		setEmailToNotificationList(filter.getEmailToNotificationList());
		setEmailToCurrentUser(filter.isEmailToCurrentUser());
		setSavedReportFileName(filter.getReportFileName());
		setSavedReportFilePath(filter.getReportPath());
	}

	/**
	 * Protecting a number value starting with '-'.
	 */
	@Override
	protected void replaceIfNotAKey(final Object... parameters) {
		// It is 1 only when the token before this one was a key. A key that follows another key
		// is kept as a key and sets it to 1 again, so the second key is not treated as a value.
		int shouldBeValue = 0;
		// Each parameter is cast to String, so a non-String argument throws ClassCastException.
		// Worked example: "-dateRange", "-5" becomes "-dateRange", "val_5", because "-5" follows a
		// key. replaceAll changes every dash, so "-1-2" becomes "val_1val_2". A lone "-" is left
		// as it is.
		for (int index = 0; index < parameters.length; index++) {
			String param = (String) parameters[index];
			if (!isEqualToKey(param)) {
				if (!param.equals("-")) {
					if (param.startsWith("-")) {
						if (shouldBeValue == 1) {
							parameters[index] = param.replaceAll("-", "val_");
						}
					}
				}
				shouldBeValue = 0;
			} else {
				shouldBeValue = 1;
			}
		}
		return;
	}

	@Override
	protected boolean isEqualToKey(final String param) {
		if (param.equals(DATE_RANGE) || param.equals(END_DATE_DURATION) || param.equals(START_DATE_DURATION)
				|| param.equals(USER_NAME) || param.equals(JOB_IDS) || param.equals("-f")) {
			return true;
		}
		return false;
	}

	/*
	 * @see com.elratia.enterprise.module.reports.jasper.AbstractJasperReport#getReportID()
	 * 
	 * This method overrides the abstract method of the parent to return the report ID for Good morning report.
	 */
	@Override
	public int getReportID() {
		return (Reports.ReportType.GOOD_MORNING_REPORT.getReportID());
	}
}

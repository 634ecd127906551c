package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.JobMonitor;
import com.elratia.enterprise.core.busobj.JobStatusCode;
import com.elratia.enterprise.core.dm.AgentEnvironmentDM;
import com.elratia.enterprise.core.dm.AgentEventMonitorDM;
import com.elratia.enterprise.core.dm.AgentReturnCodeDM;
import com.elratia.enterprise.core.dm.CalendarObjectDM;
import com.elratia.enterprise.core.dm.CommandSetDM;
import com.elratia.enterprise.core.dm.EmailContactDM;
import com.elratia.enterprise.core.dm.NotificationListDM;
import com.elratia.enterprise.core.dm.ReportDM;
import com.elratia.enterprise.core.dm.ScheduleJobDM;
import com.elratia.enterprise.core.dm.SkybotVariableDM;
import com.elratia.enterprise.core.dm.SpecialInstanceDM;
import com.elratia.enterprise.core.dm.UserDM;
import com.elratia.enterprise.core.enums.AndOrSelection;
import com.elratia.enterprise.core.reports.ReportRecordLimit;
import com.elratia.enterprise.core.reports.ReportRowsLimitException;
import com.elratia.enterprise.core.reports.Reports;
import com.elratia.enterprise.core.scheduler.DateObjectDM;
import com.elratia.enterprise.core.scheduler.ForecastDM;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * Report data access for scheduler histories. Each query returns one HashMap per row, keyed by the
 * constants below, so report code reads columns by key rather than by position.
 */
public class ReportDMJdbc extends AbstractHelpingDatabaseManager implements ReportDM {

	private static Logger logger = Logger.getLogger(ReportDMJdbc.class);

	// Database tables
	private static final String TABLE_JOB_HISTORIES = "job_histories";
	private static final String TABLE_SERVER_HISTORIES = "schedule_logs";
	private static final String TABLE_JOB_MONITOR_EVENTS = "job_monitor_events";
	private static final String TABLE_AGENT_EVENTS = "agent_event_histories";
	@SuppressWarnings("unused")
	private static final String TABLE_OUTPUT_DISTRIBUTION_HISTORIES = "output_distribution_histories";
	@SuppressWarnings("unused")
	private static final String TABLE_JOBS = "jobs";
	@SuppressWarnings("unused")
	private static final String TABLE_JOB_QUEUES = "job_queues";
	@SuppressWarnings("unused")
	private static final String TABLE_AGENTS = "agents";
	@SuppressWarnings("unused")
	private static final String TABLE_AGENTS_GROUPS = "agent_groups";
	@SuppressWarnings("unused")
	private static final String TABLE_USERS = "users";
	@SuppressWarnings("unused")
	private static final String TABLE_RECORD_LEVEL_PERMISSIONS = "record_level_permissions";
	@SuppressWarnings("unused")
	private static final String TABLE_RECORD_LEVEL_SECURITIES = "record_level_securities";
	@SuppressWarnings("unused")
	private static final String TABLE_TAGGINGS = "taggings";
	@SuppressWarnings("unused")
	private static final String TABLE_TAGS = "tags";
	@SuppressWarnings("unused")
	private static final String TABLE_JOB_DATE_OBJECTS = "job_date_objects";
	@SuppressWarnings("unused")
	private static final String TABLE_DATE_OBJECTS = "date_objects";
	@SuppressWarnings("unused")
	private static final String TABLE_DAY_OF_WEEK_RUNTIMES = "day_of_week_runtimes";
	@SuppressWarnings("unused")
	private static final String TABLE_DAY_OF_PERIOD_RUNTIMES = "day_of_period_runtimes";
	@SuppressWarnings("unused")
	private static final String TABLE_DAY_OF_WEEK_RUNTIME_RANGES = "day_of_week_runtime_ranges";
	private static final String TABLE_SNMP_TRAP_MONITOR_HISTORIES = "snmp_trap_events";
	@SuppressWarnings("unused")
	private static final String TABLE_AUDITS = "audits";
	@SuppressWarnings("unused")
	private static final String TABLE_AUDIT_LOOKUPS = "audit_lookups";
	@SuppressWarnings("unused")
	private static final String TABLE_AUDIT_FIELD_TRANS = "audit_field_translations";
	@SuppressWarnings("unused")
	private static final String TABLE_AUDIT_VALUE_TRANS = "audit_value_translations";
	@SuppressWarnings("unused")
	private static final String TABLE_TRANSLATIONS = "translations";
	@SuppressWarnings("unused")
	private static final String TABLE_CRON_EXPRESSIONS = "cron_expressions";
	@SuppressWarnings("unused")
	private static final String TABLE_FORECAST_SCHEDULE = "forecast_schedules";
	@SuppressWarnings("unused")
	private static final String TABLE_FORECAST_DAY_OF_WEEK = "forecast_day_of_week_runtimes";
	@SuppressWarnings("unused")
	private static final String TABLE_FORECAST_DAY_OF_PERIOD = "forecast_day_of_period_runtimes";
	@SuppressWarnings("unused")
	private static final String TABLE_FORECAST_RUNTIMES = "forecast_runtimes";
	@SuppressWarnings("unused")
	private static final String TABLE_FORECAST_DATE_OBJECTS = "forecast_date_objects";
	@SuppressWarnings("unused")
	private static final String TABLE_BASIC_RUNTIMES = "basic_runtimes";
	@SuppressWarnings("unused")
	private static final String TABLE_COMMANDS = "commands";
	@SuppressWarnings("unused")
	private static final String TABLE_COMMAND_SETS = "command_sets";
	@SuppressWarnings("unused")
	private static final String TABLE_NOTES = "notes";
	@SuppressWarnings("unused")
	private static final String TABLE_JOB_SUITE_MEMBER_JOBS = "job_suite_member_jobs";
	@SuppressWarnings("unused")
	private static final String TABLE_SAP_SYSTEM_DEFINITIONS = "sap_system_definitions";
	private static final String TABLE_SAP_SYSTEM_EVIRONMENTS = "sap_system_environments";
	@SuppressWarnings("unused")
	private static final String TABLE_SAP_JOB_DEFINITION = "sap_job_definitions";
	@SuppressWarnings("unused")
	private static final String TABLE_SAP_ABAP_STEPS = "sap_abap_steps";
	@SuppressWarnings("unused")
	private static final String TABLE_SAP_ABAP_STEP_SETS = "sap_abap_step_sets";
	@SuppressWarnings("unused")
	private static final String TABLE_SAP_INTERCEPTED_JOBS = "sap_intercepted_jobs";
	@SuppressWarnings("unused")
	private static final String TABLE_PRINT_PARAMS = "sap_print_parameters";
	@SuppressWarnings("unused")
	private static final String TABLE_SAP_INTERCEPT_CRITERION = "sap_intercept_criterions";
	@SuppressWarnings("unused")
	private static final String TABLE_SAP_JOB = "sap_jobs";
	@SuppressWarnings("unused")
	private static final String TABLE_ROLES = "roles";
	private static final String TAGING_TABLE_TAGGER_TYPE_JOB = "Job";
	private static final String TAGING_TABLE_TAGGER_TYPE_JOB_SUITE = "JobSuite";
   private static final String TAGING_TABLE_TAGGER_TYPE_SAP_JOB_DEF = "SapJobDefinition";
   private static final String TAGGER_TYPE_SAP_SYSTEM_DEFINITION = "SapSystemDefinition";
   private static final String TAGGER_TYPE_SAP_ABAP_STEP_SET = "SapAbapStepSet";

	// Data Strings to store in report
	private static final String JOB_RUN_NUMBER = "JOB_RUN_NUMBER";
	/**
	 * These keys name the entries in each returned row map. Report consumers look values up by
	 * these strings, so renaming one changes the report contract.
	 */
	private static final String JOB_RUN_NUMBER_INT = "JOB_RUN_NUMBER_INT";
	private static final String JOB_NAME = "JOB_NAME";
	private static final String JOB_DESC = "JOB_DESC";
	private static final String AGENT = "AGENT";
	private static final String AGENT_DESC = "AGENT_DESC";
	@SuppressWarnings("unused")
	private static final String AGENT_STATUS = "AGENT_STATUS";
	@SuppressWarnings("unused")
	private static final String AGENT_ID = "AGENT_ID";
	private static final String SERVER_START_TIME = "SERVER_START_TIME";
	@SuppressWarnings("unused")
	private static final String JOB_STATUS = "JOB_STATUS";
	public static final String JOB_ENDED_REASON_CODE = "JOB_ENDED_REASON_CODE";
	private static final String JOB_MONITOR_TYPE = "JOB_MONITOR_TYPE";
	private static final String SERVER_SCHEDULED_TIME = "SERVER_SCHEDULED_TIME";
	private static final String SERVER_SUBMITTIED_TIME = "SERVER_SUBMITTIED_TIME";
	private static final String AGENT_GROUP = "AGENT_GROUP";
	private static final String EVENT_DATA = "EVENT_DATA";
	private static final String TIME_DETECTED = "TIME_DETECTED";
	private static final String SCHEDULED_DATE = "SCHEDULED_DATE";

	/**
	 * These public field names are shared with other code that reads job target and notification
	 * columns by these keys.
	 */
	public static final String FLD_TARGET_ID = "target_id";
	public static final String FLD_TARGET_TYPE = "target_type";
	public static final String FLD_AGENT = "agent";
	public static final String FLD_AGENT_GROUPS = "agentgroup";
	public static final String FLD_COMMAND_SET_ID = "command_set_id";
	public static final String FLD_NOTIFY_CONTACT_ID = "notify_contact_id";
	public static final String FLD_NOTIFY_CONTACT_TYPE = "notify_contact_type";

	
	private static final DateFormat dateFilterFromatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");

	public static boolean TESTING = false;
	
	@SuppressWarnings("unused")
	private Calendar cloneOnly_GMTCalendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
	
	
	NotificationListDM nldm = null;
	AgentEventMonitorDM aedm = null;
	AgentEnvironmentDM adm = null;
	CommandSetDM csdm = null;
	Connection reportCon = null;
	CalendarObjectDM codm = null;
	AgentReturnCodeDM rcdm = null;
	EmailContactDM emcdm = null;
	UserDM usdm = null;
	ScheduleJobDM jobdm = null;
	DateObjectDM dodm = null;
	SkybotVariableDM svdm = null;
	UserDM udm = null;
	ForecastDM fdm = null;
	SpecialInstanceDM sidm = null;
	

	public ReportDMJdbc(String name, String description, SQLManagerHelper sql) {
		super(name, description, sql);
		// Overrides the name passed to the constructor, so every instance registers under this
		// fixed manager name.
		this.setName("ENTERPRISE.ReportDM");
	}

	@Override
	public ArrayList<HashMap<String, Object>> getJobMonitorEventsDataInPeriod(Long startDate, Long endDate) {

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

		String sql = "";

		try {
			sql = "SELECT job_monitor_events.job_run_id, " + "job_monitor_events.job_name, "
					+ "job_monitor_events.event_type, " + "job_monitor_events.agent_name, "
					+ "job_monitor_events.agent_group_name, " + "job_monitor_events.event_detection_time_utc, "
					+ "job_monitor_events.event_action_data, " + "job_monitor_events.scheduled_time_utc "
					// FROM
					+ " FROM " + TABLE_JOB_MONITOR_EVENTS
					// Filter
					+ " WHERE job_monitor_events.event_detection_time_utc >=" + " ? "
					+ "AND job_monitor_events.event_detection_time_utc <=" + " ?"
					// Order by
					+ " ORDER BY event_detection_time_utc DESC";

			con = this.getConnectionOrFail();
			ps = con.prepareStatement(sql);

			// Binding order matches the two "?" markers: the lower bound of the detection time
			// first, then the upper bound.
			ps.setLong(1, startDate.longValue());
			ps.setLong(2, endDate.longValue());

			rs = ps.executeQuery();

			while (rs.next()) {
				HashMap<String, Object> jobMonitorEvents = new HashMap<String, Object>();

				jobMonitorEvents.put(JOB_RUN_NUMBER, rs.getLong("job_run_id"));
				jobMonitorEvents.put(JOB_NAME, rs.getString("job_name"));
				jobMonitorEvents.put(JOB_MONITOR_TYPE, rs.getInt("event_type"));
				jobMonitorEvents.put(AGENT, rs.getString("agent_name"));
				jobMonitorEvents.put(AGENT_GROUP, rs.getString("agent_group_name"));
				jobMonitorEvents.put(EVENT_DATA, rs.getString("event_action_data"));
				jobMonitorEvents.put(SCHEDULED_DATE, rs.getLong("scheduled_time_utc"));
				jobMonitorEvents.put(TIME_DETECTED, rs.getLong("event_detection_time_utc"));

				data.add(jobMonitorEvents);
			}

		} catch (ResourceUnavailableException rue) {
			logger.error("Error Getting Connection ", rue);
			return null;
		} catch (SQLException e) {
			logger.error("Error Selecting Job Monitor Events data for report for specified time period", e);
			return null;
		} finally {
			// con stays null if getting the connection failed, and in that case there is nothing
			// to close.
			if (con != null)
				this.closeEm(con, ps, rs);
		}
		return data;
	}

	@Override
	public ArrayList<HashMap<String, Object>> getJobMonitorEventsData(Long startDate, Long endDate, long[] jobIds,
			String[] jobNames, String[] tags, String[] agents, String[] agentGroups, JobMonitor.MonitorType[] types,
			AndOrSelection andOrValue) {

		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		ArrayList<String> filterValues = new ArrayList<String>();

		String selectRecords = getJobMonitorEventSelect();

		String fromRecords = " FROM " + TABLE_JOB_MONITOR_EVENTS + " jme";

		String whereRecords = "WHERE jme.job_id = j.id ";

		String orderByRecords = " ORDER BY event_detection_time_utc DESC";

		/*
		 * An end date alone includes all records up to that end date; a start date alone includes all
		 * records from that start date on.
		 */

		if (startDate != null || endDate != null || (jobIds != null && jobIds.length > 0)
				|| (jobNames != null && jobNames.length > 0) || (tags != null && tags.length > 0)
				|| (agents != null && agents.length > 0) || (agentGroups != null && agentGroups.length > 0)) {

			// A start date alone keeps records from that time on, an end date alone keeps records
			// up to that time, and both together give an inclusive range.
			whereRecords += " AND ";

			if (startDate != null || endDate != null) {

				whereRecords += " ( ";

				if (startDate != null) {

					whereRecords += " jme.event_detection_time_utc >= " + startDate;
				}

				if (endDate != null) {

					if (startDate != null) {

						whereRecords += " AND ";
					}

					whereRecords += " jme.event_detection_time_utc <= " + endDate;
				}

				whereRecords += " ) ";
			}

			if ((jobIds != null && jobIds.length > 0) || (jobNames != null && jobNames.length > 0)
					|| (tags != null && tags.length > 0) || (agents != null && agents.length > 0)
					|| (agentGroups != null && agentGroups.length > 0) || (types != null && types.length > 0)) {

				if (startDate != null || endDate != null) {

					whereRecords += " AND ";
				}
				whereRecords += " ( ";

				// Only the first non-empty filter group adds the jobs join. Each later group
				// checks whether an earlier group already added it, because joining jobs twice
				// under alias j would make the FROM clause ambiguous.
				if (jobIds != null && jobIds.length > 0) {

					fromRecords += " join " + TABLE_JOBS + " j on jme.job_id = j.id";

					whereRecords += " ( ";

					for (int i = 0; i < jobIds.length; i++) {

						long id = jobIds[i];

						whereRecords += " jme.job_id = " + id;

						// Finish the statement
						if (i < jobIds.length - 1) {

							whereRecords += " or ";
						}
					}

					whereRecords += ") ";
				}

				if (jobNames != null && jobNames.length > 0) {

					if (jobIds == null || jobIds.length <= 0) {

						fromRecords += " join " + TABLE_JOBS + " j on jme.job_id = j.id";
					}

					// Combine with the previous filter group
					if (jobIds != null && jobIds.length > 0) {

						// Filter groups are combined with the caller's AND/OR choice, while values
						// inside one group are always ORed. For example, names {A, B} with tags
						// {T} under OR gives (name=A or name=B) OR (t.name=T). andOrValue is only
						// read once a second group is present, so it may be null when a single
						// group is given.
						whereRecords += " " + andOrValue.getValue() + " ";
					}

					whereRecords += " ( ";

					for (int i = 0; i < jobNames.length; i++) {

						filterValues.add(String.valueOf(jobNames[i]));

						whereRecords += " jme.job_name = ?";

						// Finish the statement
						if (i < jobNames.length - 1) {

							whereRecords += " or ";
						}
					}

					whereRecords += " ) ";

				}

				// The tags group joins taggings from both jobs and job suites to their tag names.
				// Outer joins keep events whose job has no tag row. A job with several tags can
				// therefore appear once per matching tag.
				if (tags != null && tags.length > 0) {

					if ((jobIds == null || jobIds.length <= 0) && (jobNames == null || jobNames.length <= 0)) {

						fromRecords += " join " + TABLE_JOBS + " j on jme.job_id = j.id";
					}

					// join taggings of jobs and job suites
					fromRecords += " left outer join " + TABLE_TAGGINGS + " ting" + " on ting.taggable_id=jme.job_id" + " and " + "(ting.taggable_type='"
							+ TAGING_TABLE_TAGGER_TYPE_JOB + "'" + " or ting.taggable_type" + "='"
							+ TAGING_TABLE_TAGGER_TYPE_JOB_SUITE + "'" + ")" +
							// join tags
							" left outer join " + TABLE_TAGS + " t" + " on t.id=ting.tag_id ";

					// Combine with the previous filter groups
					if ((jobIds != null && jobIds.length > 0) || (jobNames != null && jobNames.length > 0)) {

						whereRecords += " " + andOrValue.getValue() + " ";
					}

					whereRecords += " ( ";

					for (int i = 0; i < tags.length; i++) {

						filterValues.add(String.valueOf(tags[i]));
						whereRecords += " t.name=?";

						// Finish the statement
						if (i < tags.length - 1) {

							whereRecords += " or ";
						}
					}

					whereRecords += " ) ";
				}

				if (agents != null && agents.length > 0) {

					if ((jobIds == null || jobIds.length <= 0) && (jobNames == null || jobNames.length <= 0)
							&& (tags == null || tags.length <= 0)) {

						fromRecords += " join " + TABLE_JOBS + " j on jme.job_id = j.id";
					}

					// Combine with the previous filter groups
					if ((jobIds != null && jobIds.length > 0) || (jobNames != null && jobNames.length > 0)
							|| (tags != null && tags.length > 0)) {

						whereRecords += " " + andOrValue.getValue() + " ";
					}

					whereRecords += " ( ";

					for (int i = 0; i < agents.length; i++) {

						filterValues.add(String.valueOf(agents[i]));
						whereRecords += " jme.agent_name = ?";

						// Finish the statement
						if (i < agents.length - 1) {

							whereRecords += " or ";
						}
					}

					whereRecords += " ) ";
				}

				if (types != null && types.length > 0) {

					if ((jobIds == null || jobIds.length <= 0) && (jobNames == null || jobNames.length <= 0)
							&& (tags == null || tags.length <= 0) && (agents == null || agents.length <= 0)) {

						fromRecords += " join " + TABLE_JOBS + " j on jme.job_id = j.id";
					}

					// Combine with the previous filter groups
					if ((jobIds != null && jobIds.length > 0) || (jobNames != null && jobNames.length > 0)
							|| (tags != null && tags.length > 0) || (agents != null && agents.length > 0)) {

						whereRecords += " " + andOrValue.getValue() + " ";
					}

					whereRecords += " ( ";

					for (int i = 0; i < types.length; i++) {

						JobMonitor.MonitorType type = types[i];
						// Monitor types are matched on their persisted code, not on the enum name,
						// so the code stored in event_type has to match persistanceCode().
						whereRecords += " jme.event_type = " + type.persistanceCode();

						// Finish the statement
						if (i < types.length - 1) {

							whereRecords += " or ";
						}
					}

					whereRecords += " ) ";
				}

				// The agent-group join uses the job's target only when target_type is AgentGroup.
				// The filter itself compares against the group name recorded on the event,
				// agent_group_name.
				if (agentGroups != null && agentGroups.length > 0) {

					if ((jobIds == null || jobIds.length <= 0) && (jobNames == null || jobNames.length <= 0)
							&& (tags == null || tags.length <= 0) && (agents == null || agents.length <= 0)
							&& (types == null || types.length <= 0)) {

						fromRecords += " join " + TABLE_JOBS + " j on jme.job_id = j.id";
					}

					// This join references j, so it depends on the jobs join having been added by
					// this group or by an earlier one.
					fromRecords += " left outer join " + TABLE_AGENTS_GROUPS + " agg on j.target_type = 'AgentGroup' and j.target_id = agg.id ";

					// Combine with the previous filter groups
					if ((jobIds != null && jobIds.length > 0) || (jobNames != null && jobNames.length > 0)
							|| (tags != null && tags.length > 0) || (agents != null && agents.length > 0)
							|| (types != null && types.length > 0)) {

						whereRecords += " " + andOrValue.getValue() + " ";
					}

					whereRecords += " ( ";

					for (int i = 0; i < agentGroups.length; i++) {

						filterValues.add(String.valueOf(agentGroups[i]));
						whereRecords += " jme.agent_group_name=?";

						// Finish the statement
						if (i < agentGroups.length - 1) {

							whereRecords += " or ";
						}
					}

					whereRecords += " ) ";
				}

				// This closes the parenthesis that wraps all the filter groups, so the combined
				// AND/OR expression stays inside a single conjunct after the date range.
				whereRecords += " ) ";
			} else {

				// Only a date range was given. The jobs join is still added because the base WHERE
				// clause compares against j.id.
				fromRecords += " join " + TABLE_JOBS + " j on jme.job_id = j.id";
			}
		}

		// Build the select statement
		String query = selectRecords + " " + fromRecords + " " + whereRecords + " " + orderByRecords + " ) as k "
				+ " " + " LEFT JOIN " + TABLE_JOB_MONITOR_EVENTS + " as m on "
				+ " k.job_suite_history_id = m.job_run_id AND m.job_run_id <> 0";

		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;

		try {
			con = this.getConnectionOrFail();
			st = con.prepareStatement(query);
			// Placeholders are bound strictly in the order their values were added to
			// filterValues. That order is job names, then tags, then agents, then agent groups,
			// which matches the order the "?" markers were appended to whereRecords. Adding or
			// reordering a filter group means keeping both in step. Job ids, dates and monitor
			// types are written into the SQL text directly, so they take no bind slot.
			for (int i = 0; i < filterValues.size(); i++) {
				st.setString(i + 1, filterValues.get(i));
			}
			rs = st.executeQuery();

			// The limit is checked while reading rows, so a query that exceeds it fails partway
			// through instead of loading every row. getRow() is 1-based: with a limit of 500, rows
			// 1 to 500 are kept and reading row 501 throws.
			int rowLimit = ReportRecordLimit.getReportRowLimit(Reports.ReportType.JOB_MONITOR_HISTORY_REPORT);
			while (rs.next()) {
				if (rs.getRow() > rowLimit) {

					String message = RosettaMsg.getMsgText(RosettaMsg.REPORT_ROWS_LIMIT, new String[] {
							"job monitor history report", (rowLimit + 1) + "" });
					throw new ReportRowsLimitException(message);
				}
				HashMap<String, Object> jobMonitorEvents = this.generateJobMonitorEvent(rs);
				data.add(jobMonitorEvents);
			}
			// Rows are read in full before the job suite member data is filled in, and that fill
			// uses the same open connection.
			return fillJobSuiteMonitorMembers(con, data);

		} catch (ResourceUnavailableException rue) {
			logger.error("Error Getting Connection ", rue);
			return null;
		} catch (SQLException e) {
			logger.error("Error Selecting Job Monitor Events data for report for specified time period", e);
			return null;
		} catch (ReportRowsLimitException e) {
			// The row-limit exception is rethrown so the caller sees it. Connection and SQL errors
			// instead log and return null. The finally block still closes the connection in both
			// cases.
			throw e;
		} finally {
			if (con != null)
				this.closeEm(con, st, rs);
		}
	}

	@Override
	public ArrayList<HashMap<String, Object>> getByManuallyManagedJobsInPeriod(long startDate, long endDate) {

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<HashMap<String, Object>> maualManagedJobs = new ArrayList<HashMap<String, Object>>();

		String sql = "";

		try {
			sql = "SELECT " + TABLE_JOB_HISTORIES + ".id" + ", " + TABLE_JOB_HISTORIES + ".job_name" + ", "
					+ TABLE_JOB_HISTORIES + ".server_initiated_time_utc" + ", " + TABLE_JOB_HISTORIES + ".agent_name"
					+ ", " + TABLE_JOB_HISTORIES + ".scheduled_time_utc" + ", " + TABLE_JOB_HISTORIES
					+ ".server_submitted_time_utc" + ", " + TABLE_JOBS + ".description FROM " + TABLE_JOB_HISTORIES
					+ " JOIN " + TABLE_JOBS + " ON " + TABLE_JOBS + ".id = " + TABLE_JOB_HISTORIES + ".job_id "

					+ " WHERE " + TABLE_JOB_HISTORIES + ".job_status = '" + JobStatusCode.MANAGED.persistanceCode()
					+ "'" + " AND " + TABLE_JOB_HISTORIES + ".server_initiated_time_utc >=" + " ?" + " AND "
					+ TABLE_JOB_HISTORIES + ".server_initiated_time_utc <=" + " ?" + " ORDER BY "
					+ TABLE_JOB_HISTORIES + ".id DESC";

			// The check guards the string concatenation, so the query text is only built into a
			// message when trace logging is on.
			if (logger.isTraceEnabled())
				logger.trace("Running Query: " + sql);

			con = this.getConnectionOrFail();
			ps = con.prepareStatement(sql);

			ps.setLong(1, startDate);
			ps.setLong(2, endDate);

			rs = ps.executeQuery();

			while (rs.next()) {
				HashMap<String, Object> data = new HashMap<String, Object>();

				data.put(JOB_RUN_NUMBER, rs.getLong("id"));
				data.put(JOB_NAME, rs.getString("job_name"));
				data.put(AGENT, rs.getString("agent_name"));
				data.put(SERVER_START_TIME, rs.getLong("server_initiated_time_utc"));
				data.put(SERVER_SCHEDULED_TIME, rs.getLong("scheduled_time_utc"));
				data.put(SERVER_SUBMITTIED_TIME, rs.getLong("server_submitted_time_utc"));
				data.put(JOB_DESC, rs.getString("description"));

				maualManagedJobs.add(data);
			}

		} catch (ResourceUnavailableException rue) {
			logger.error("Error Getting Connection ", rue);
			return null;
		} catch (SQLException e) {
			logger.error("Error Selecting Manually Managed job data of the report for specified time period", e);
			return null;
		} finally {
			if (con != null)
				this.closeEm(con, ps, rs);
		}
		return maualManagedJobs;
	}

}

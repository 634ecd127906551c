/*
 * Reads report and audit data from the scheduler's tables over JDBC and returns it as lists of
 * HashMaps keyed by upper-case names, as domain objects, or row by row to a
 * HistoryReportRowHandler. Most report methods build SQL text from optional filter arrays, open a
 * connection with getConnectionOrFail and release it through closeEm in finally. Many of them also
 * throw ReportRowsLimitException once a per-report cap from ReportRecordLimit is passed. Other
 * failures are mostly logged and turned into null, -1 or an empty result. The audit half parses
 * YAML change sets in parseAuditChanges and rewrites each field row into readable labels and names
 * through translateIfNeeded and its lookup helpers, which share lazily fetched managers and one
 * cached connection.
 */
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
import com.elratia.enterprise.core.busobj.JobType;
import java.util.Iterator;
import com.elratia.enterprise.core.busobj.DayOfWeekTimestampFilter;
import com.elratia.enterprise.core.busobj.ScheduleDayOfWeek;
import com.elratia.enterprise.core.reports.ReportHelper;
import com.elratia.enterprise.core.busobj.ScheduleDayOfPeriod;
import com.elratia.enterprise.core.busobj.ScheduleDayOfWeekRanges;
import com.elratia.enterprise.core.dm.HistoryReportRowHandler;
import com.elratia.enterprise.core.scheduler.CalendarObject;
import java.util.Hashtable;
import com.elratia.common.core.util.Convert;
import com.elratia.enterprise.core.busobj.sap.SAPInterceptCriterion;
import com.elratia.enterprise.core.scheduler.ScheduleInfo;
import com.elratia.enterprise.core.scheduler.ScheduleJobProxy;
import java.sql.Timestamp;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.AgentEnvironment;
import com.elratia.enterprise.core.busobj.AgentReturnCode;
import com.elratia.enterprise.core.dm.TranslationDM;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import com.elratia.enterprise.core.busobj.CommandSet;
import com.elratia.enterprise.core.busobj.NotificationList;
import com.elratia.enterprise.core.busobj.SpecialInstance;
import com.elratia.enterprise.core.enums.CommandSetType;
import com.elratia.enterprise.core.util.DateConverter;
import java.text.ParseException;
import com.elratia.enterprise.core.reports.ReportException;
import com.elratia.enterprise.core.scheduler.ScheduleJob;
import com.elratia.enterprise.core.busobj.JobConditionType;
import com.elratia.enterprise.core.reports.filter.AgentEventHistoryReportFilter;
import com.elratia.enterprise.core.reports.filter.JobHistoryReportFilter;
import com.elratia.enterprise.core.reports.filter.JobMonitorHistoryReportFilter;
import com.elratia.enterprise.core.reports.filter.SNMPTrapMonitorHistoryReportFilter;
import com.elratia.enterprise.core.reports.filter.ServerHistoryReportFilter;
import com.elratia.enterprise.core.util.SQLUtil;
import com.elratia.enterprise.core.busobj.sap.SAPAllPrintParameters;
import com.elratia.enterprise.core.busobj.sap.SAPJobClass;
import com.elratia.enterprise.core.busobj.sap.SAPRecipientStatusSetting;
import com.elratia.enterprise.core.busobj.sap.SAPSpoolListRecipientType;
import com.elratia.enterprise.core.dm.sap.SAPPrintParametersDM;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.dm.JobHistoryDM;
import com.elratia.enterprise.core.reports.filter.SAPInterceptedJobHistoryReportFilter;

/**
 * getConnectionOrFail, closeEm, getDefaultPreparedStmt and setName are not declared in this class;
 * they come from AbstractHelpingDatabaseManager. closeEm is called with a null connection where a
 * helper works on a connection that its caller opened and will close.
 */
public class ReportDMJdbc extends AbstractHelpingDatabaseManager implements ReportDM {

	private static Logger logger = Logger.getLogger(ReportDMJdbc.class);

	// Database tables
	private static final String TABLE_JOB_HISTORIES = "job_histories";
	/**
	 * Several queries below write table names as string literals instead of using these constants,
	 * so renaming a table means changing both the constant and every literal that spells it.
	 */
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
	/**
	 * These values are stored in taggings.taggable_type. The tag join of the job monitor query
	 * accepts either the Job or the JobSuite value, so tags on a suite match its events too.
	 */
	private static final String TAGING_TABLE_TAGGER_TYPE_JOB = "Job";
	private static final String TAGING_TABLE_TAGGER_TYPE_JOB_SUITE = "JobSuite";
   /**
    * The same taggable type strings also appear as literals in the getTags wrappers and in the
    * untagged-id queries, so a change here alone does not reach them.
    */
   private static final String TAGING_TABLE_TAGGER_TYPE_SAP_JOB_DEF = "SapJobDefinition";
   private static final String TAGGER_TYPE_SAP_SYSTEM_DEFINITION = "SapSystemDefinition";
   private static final String TAGGER_TYPE_SAP_ABAP_STEP_SET = "SapAbapStepSet";

	// Data Strings to store in report
	private static final String JOB_RUN_NUMBER = "JOB_RUN_NUMBER";
	/**
	 * These are keys of the row maps handed to report code. generateJobHistory,
	 * generateJobMonitorEvent, fillJobSuiteHistoryMembers and isExist write or read the same keys
	 * as literal strings, so any spelling change has to be made in both places.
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
	 * Audit field names published as public constants; the queries in this class write these
	 * column names directly instead of using them.
	 */
	public static final String FLD_TARGET_ID = "target_id";
	public static final String FLD_TARGET_TYPE = "target_type";
	public static final String FLD_AGENT = "agent";
	public static final String FLD_AGENT_GROUPS = "agentgroup";
	public static final String FLD_COMMAND_SET_ID = "command_set_id";
	public static final String FLD_NOTIFY_CONTACT_ID = "notify_contact_id";
	public static final String FLD_NOTIFY_CONTACT_TYPE = "notify_contact_type";

	
	/**
	 * Used only by showHoldJobStatusForForecast to print hold-until times, in the JVM default time
	 * zone. SimpleDateFormat is not synchronized, and this single static instance is shared by
	 * every caller.
	 */
	private static final DateFormat dateFilterFromatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");

	/**
	 * Set to true by main before it runs the sample audit documents through parseAuditChanges.
	 */
	public static boolean TESTING = false;
	
	// Template only; cloned before each use.
	@SuppressWarnings("unused")
	private Calendar cloneOnly_GMTCalendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
	
	
	// Managers are looked up once and kept
	NotificationListDM nldm = null;
	/**
	 * nldm, adm, csdm, rcdm and sidm are fetched from ManagerRegistry on first use by the audit
	 * helpers. getNotificationList, getSpecInstance and getParentSpecInstance use nldm or sidm
	 * directly, so they depend on setNotificationList, setSpecInstance or setParentSpecInstance
	 * having filled the field first.
	 */
	AgentEventMonitorDM aedm = null;
	AgentEnvironmentDM adm = null;
	CommandSetDM csdm = null;
	/**
	 * Opened once by getCon and then reused for every AgentReturnCodeDM and CommandSetDM lookup
	 * made while translating audits. No method in this class passes it to closeEm.
	 */
	Connection reportCon = null;
	CalendarObjectDM codm = null;
	AgentReturnCodeDM rcdm = null;
	EmailContactDM emcdm = null;
	UserDM usdm = null;
	/**
	 * jobdm is fetched again from ManagerRegistry on every call to getSuiteMembersBySuiteID
	 * instead of only on first use.
	 */
	ScheduleJobDM jobdm = null;
	DateObjectDM dodm = null;
	SkybotVariableDM svdm = null;
	UserDM udm = null;
	ForecastDM fdm = null;
	SpecialInstanceDM sidm = null;
	

	/**
	 * Whatever name the caller supplies is replaced by the fixed name ENTERPRISE.ReportDM. main
	 * builds an instance with null for all three arguments.
	 */
	public ReportDMJdbc(String name, String description, SQLManagerHelper sql) {
		super(name, description, sql);
		this.setName("ENTERPRISE.ReportDM");
	}

	/**
	 * Returns every job monitor event detected inside the inclusive window, newest first, as one
	 * map per row. No row limit applies here. JOB_RUN_NUMBER is stored as a Long, whereas
	 * generateJobMonitorEvent stores a display string under the same key. A connection failure or
	 * an SQL failure returns null, and an empty list means no events.
	 */
	@Override
	public ArrayList<HashMap<String, Object>> getJobMonitorEventsDataInPeriod(Long startDate, Long endDate) {

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

		String sql = "";

		try {
			// The bounds are placeholders compared with event_detection_time_utc, which this
			// method treats as a numeric column because it binds the bounds with setLong.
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

			// longValue unboxes both bounds, so a null startDate or endDate throws
			// NullPointerException before the query runs. That exception is not among those caught
			// below.
			ps.setLong(1, startDate.longValue());
			ps.setLong(2, endDate.longValue());

			rs = ps.executeQuery();

			// A fresh map is filled for each row. getLong and getInt return 0 for SQL NULL, so a
			// missing run id or a missing time shows up as 0 rather than null.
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
			// Both catch blocks return null. Callers can therefore tell a failure (null) from a
			// window without events (empty list), but they cannot tell which kind of failure
			// occurred.
			logger.error("Error Getting Connection ", rue);
			return null;
		} catch (SQLException e) {
			logger.error("Error Selecting Job Monitor Events data for report for specified time period", e);
			return null;
		} finally {
			// con stays null when getConnectionOrFail fails, and then nothing is closed. ps and rs
			// can only be non-null after a connection exists, so checking con alone is enough
			// here.
			if (con != null)
				this.closeEm(con, ps, rs);
		}
		return data;
	}

	/**
	 * Builds a filtered job monitor history query and caps it at the JOB_MONITOR_HISTORY_REPORT
	 * row limit. The member runs of each suite run are placed ahead of that suite's row. The dates
	 * form one AND-ed window. Each non-empty array becomes an OR group of equalities, and the
	 * groups are joined with andOrValue. Job ids and monitor types are written into the SQL as
	 * numbers; names, tags, agents and agent groups are bound as parameters in the order their
	 * clauses are appended.
	 */
	@Override
	public ArrayList<HashMap<String, Object>> getJobMonitorEventsData(Long startDate, Long endDate, long[] jobIds,
			String[] jobNames, String[] tags, String[] agents, String[] agentGroups, JobMonitor.MonitorType[] types,
			AndOrSelection andOrValue) {

		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		// Holds the values for the ? placeholders in the same order as the clauses that add them.
		// The binding loop after the query is built walks this list from position 1.
		ArrayList<String> filterValues = new ArrayList<String>();

		// Opens the outer select and the select of the derived table. The closing ") as k" and the
		// join for the suite name are appended after ORDER BY further down.
		String selectRecords = getJobMonitorEventSelect();

		String fromRecords = " FROM " + TABLE_JOB_MONITOR_EVENTS + " jme";

		// The jobs table is joined as j by exactly one of the branches below, whichever filter
		// group comes first, so this condition always has a j to refer to.
		String whereRecords = "WHERE jme.job_id = j.id ";

		String orderByRecords = " ORDER BY event_detection_time_utc DESC";

		/*
		 * An end date alone includes all records up to that end date; a start date alone includes all
		 * records from that start date on.
		 */

		if (startDate != null || endDate != null || (jobIds != null && jobIds.length > 0)
				|| (jobNames != null && jobNames.length > 0) || (tags != null && tags.length > 0)
				|| (agents != null && agents.length > 0) || (agentGroups != null && agentGroups.length > 0)) {

			// Worked example with startDate 100, jobIds {5, 7}, tags {x} and andOrValue OR. The
			// where text becomes WHERE jme.job_id = j.id AND ( jme.event_detection_time_utc >= 100
			// ) AND ( ( jme.job_id = 5 or jme.job_id = 7) OR ( t.name=? ) ), and x is the only
			// bound value.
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

			// A second parenthesised group is opened only when some object filter is present, and
			// that group is joined to the date window with AND.
			if ((jobIds != null && jobIds.length > 0) || (jobNames != null && jobNames.length > 0)
					|| (tags != null && tags.length > 0) || (agents != null && agents.length > 0)
					|| (agentGroups != null && agentGroups.length > 0) || (types != null && types.length > 0)) {

				if (startDate != null || endDate != null) {

					whereRecords += " AND ";
				}
				whereRecords += " ( ";

				if (jobIds != null && jobIds.length > 0) {

					// Each later branch repeats the emptiness checks of the earlier branches, so
					// the jobs join is added by the first group present and never a second time.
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

						// andOrValue is read only when at least two filter groups are present. A
						// call that filters on a single group can therefore pass null for it.
						whereRecords += " " + andOrValue.getValue() + " ";
					}

					whereRecords += " ( ";

					for (int i = 0; i < jobNames.length; i++) {

						// Job names are bound as parameters. String.valueOf turns a null entry
						// into the text "null", which is then matched literally.
						filterValues.add(String.valueOf(jobNames[i]));

						whereRecords += " jme.job_name = ?";

						// Finish the statement
						if (i < jobNames.length - 1) {

							whereRecords += " or ";
						}
					}

					whereRecords += " ) ";

				}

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

				// Agents are matched on the agent name copied into the event row, so this branch
				// needs no join to the agents table.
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
						// Monitor types are written into the SQL text as their persistance codes
						// and take no parameter positions.
						whereRecords += " jme.event_type = " + type.persistanceCode();

						// Finish the statement
						if (i < types.length - 1) {

							whereRecords += " or ";
						}
					}

					whereRecords += " ) ";
				}

				if (agentGroups != null && agentGroups.length > 0) {

					if ((jobIds == null || jobIds.length <= 0) && (jobNames == null || jobNames.length <= 0)
							&& (tags == null || tags.length <= 0) && (agents == null || agents.length <= 0)
							&& (types == null || types.length <= 0)) {

						fromRecords += " join " + TABLE_JOBS + " j on jme.job_id = j.id";
					}

					// The agent group filter compares jme.agent_group_name, which is the group
					// name stored on the event itself.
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

				// Closes the object-filter group that was opened after the date window.
				whereRecords += " ) ";
			} else {

				// Reached when only dates were given. The jobs table still has to be joined
				// because the WHERE clause starts with the j.id condition.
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
			// The finished statement is SELECT k.*, m.job_name as job_suite_name FROM ( inner
			// select ... ORDER BY ... ) as k LEFT JOIN job_monitor_events as m, so each row also
			// carries the name of its parent suite run when there is one. The m.job_run_id <> 0
			// condition keeps a zero suite history id from matching an event whose run id is 0.
			con = this.getConnectionOrFail();
			st = con.prepareStatement(query);
			// filterValues is bound in insertion order. Job ids and monitor types were written
			// into the text, so they take no positions.
			for (int i = 0; i < filterValues.size(); i++) {
				st.setString(i + 1, filterValues.get(i));
			}
			rs = st.executeQuery();

			// getRow is 1-based. With a limit of 500, the 501st row trips the check and the
			// message quotes 501. The rows gathered so far are discarded because the exception
			// leaves the method.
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
			// The member runs of each suite run are fetched on this same open connection before
			// finally closes it.
			return fillJobSuiteMonitorMembers(con, data);

		} catch (ResourceUnavailableException rue) {
			logger.error("Error Getting Connection ", rue);
			return null;
		} catch (SQLException e) {
			logger.error("Error Selecting Job Monitor Events data for report for specified time period", e);
			return null;
		} catch (ReportRowsLimitException e) {
			// Row-limit overflows are rethrown so the caller can show the limit message. Every
			// other failure is logged and reported as null.
			throw e;
		} finally {
			if (con != null)
				this.closeEm(con, st, rs);
		}
	}

	/**
	 * Lists runs whose status is the MANAGED persistance code and whose server start time lies in
	 * the inclusive window, highest run id first. Each row also carries the job description joined
	 * from the jobs table. No row limit applies here. A connection failure or an SQL failure
	 * returns null.
	 */
	@Override
	public ArrayList<HashMap<String, Object>> getByManuallyManagedJobsInPeriod(long startDate, long endDate) {

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<HashMap<String, Object>> maualManagedJobs = new ArrayList<HashMap<String, Object>>();

		String sql = "";

		try {
			// The MANAGED code is spliced into the SQL inside quotes; only the two start-time
			// bounds are bound as parameters.
			sql = "SELECT " + TABLE_JOB_HISTORIES + ".id" + ", " + TABLE_JOB_HISTORIES + ".job_name" + ", "
					+ TABLE_JOB_HISTORIES + ".server_initiated_time_utc" + ", " + TABLE_JOB_HISTORIES + ".agent_name"
					+ ", " + TABLE_JOB_HISTORIES + ".scheduled_time_utc" + ", " + TABLE_JOB_HISTORIES
					+ ".server_submitted_time_utc" + ", " + TABLE_JOBS + ".description FROM " + TABLE_JOB_HISTORIES
					+ " JOIN " + TABLE_JOBS + " ON " + TABLE_JOBS + ".id = " + TABLE_JOB_HISTORIES + ".job_id "

					+ " WHERE " + TABLE_JOB_HISTORIES + ".job_status = '" + JobStatusCode.MANAGED.persistanceCode()
					+ "'" + " AND " + TABLE_JOB_HISTORIES + ".server_initiated_time_utc >=" + " ?" + " AND "
					+ TABLE_JOB_HISTORIES + ".server_initiated_time_utc <=" + " ?" + " ORDER BY "
					+ TABLE_JOB_HISTORIES + ".id DESC";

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


    /**
     * Returns runs whose end time lies in the inclusive window and whose status is FAILED, ERROR
     * or CANCELED, newest end time first. The keys are literals that match the constants above.
     * Any exception, not only SQLException, makes the method return null. An empty result is only
     * logged at debug level.
     */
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

            // Placeholders 1 and 2 take the window; placeholders 3 to 5 take the three statuses,
            // whose order does not matter because they are OR-ed.
            pstmt.setLong(1, startTime);
            pstmt.setLong(2, endTime);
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
                // INIT_CODE is boxed as an Integer, as generateJobHistory also does, so report
                // code can read both kinds of rows the same way.
                row.put("INIT_CODE", new Integer(rs.getInt("initiation_code")));
                row.put("JOB_ENDED_REASON_CODE", rs.getString("ended_reason_code"));
                lst.add(row);
            }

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
            if (conn != null) {
                closeEm(conn, pstmt, rs);
            }
        }
        return lst;
    }

    /**
     * Builds and runs the job history report query. A run passes the date filter if either its end
     * time or its start time lies in the window. Each non-empty array becomes an OR group, and the
     * groups are joined with selectionType. Job ids and status codes are written into the SQL
     * text; names, tags, agents and agent groups go into params. Rows past the JOB_HISTORY_REPORT
     * limit raise ReportRowsLimitException. The members of suite runs are merged in afterwards,
     * and any other failure returns null.
     */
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
        String where = "WHERE jh.job_id = j.id ";
        // values bound to the '?' placeholders of the where clause, in order
        ArrayList<String> params = new ArrayList<String>();

        // With no filter at all, jobs is added as a comma join so the WHERE jh.job_id = j.id
        // condition still has a j table to refer to.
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
                // Worked example with startTime 100 and endTime 200: ( server_ended_time_utc>= 100
                // AND server_ended_time_utc <= 200 OR server_initiated_time_utc >= 100 AND
                // server_initiated_time_utc <= 200 ). AND binds tighter than OR, so a run matches
                // if either its end or its start falls inside the window.
                if (startTime != null) {
                    where = where + " server_ended_time_utc>= " + startTime;
                }
                if (endTime != null) {
                    if (startTime != null) {
                        where = where + " AND ";
                    }
                    where = where + " server_ended_time_utc <= " + endTime;
                }
                // Reached whenever a bound exists, so the start-time alternative is always written
                // next to the end-time alternative.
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

            if ((jobIds != null && jobIds.length > 0)
                    || (jobNames != null && jobNames.length > 0)
                    || (tagList != null && tagList.length > 0)
                    || (agentList != null && agentList.length > 0)
                    || (jobStatusCodes != null && jobStatusCodes.length > 0)
                    || (agentGroupList != null && agentGroupList.length > 0)) {
                if (startTime != null || endTime != null) {
                    where += " AND ";
                }
                where += " ( ";
                /**
                 * ***********job id
                 */
                if (jobIds != null && jobIds.length > 0) {
                    // The job id branch adds the jobs join only when no job names follow, because
                    // the job-name branch adds that join unconditionally.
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
                    from += " join jobs j on jh.job_id = j.id";
                    if (jobIds != null && jobIds.length > 0) {
                        String sel = selectionType.getValue();
                        where += " " + sel + " ";
                    }
                    where += " ( ";
                    for (int i = 0; i < jobNames.length; i++) {
                        String s = jobNames[i];
                        where += " j.name=?";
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
                    // Agents are matched through jh.agent_id against the agents table. A run is
                    // therefore found under its agent's current name, not under the agent_name
                    // stored on the history row.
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
                        // Status codes are embedded as quoted persistance codes, for example
                        // jh.job_status='X' for a status whose code is X, so they take no
                        // parameter positions.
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
                    // Agent groups are matched through the job's current target, and only when
                    // that target type is AgentGroup. Runs of jobs that target a single agent
                    // never match this group.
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
                // Reached when only dates were given; jobs is comma-joined for the j.id condition.
                // The status <> 'M' exclusion added just above is written only on the path where
                // object filters exist.
                from = from + " , jobs j ";
            }

        }

        // Closes the derived table k. The LEFT JOIN then takes job_name from the parent suite
        // run's job_histories row as job_suite_name whenever job_suite_history_id points at one.
        String bracket = " ORDER BY jh.id DESC ) as k ";
        String leftJoin = " LEFT JOIN job_histories as m on  k.job_suite_history_id = m.id ";

        // Read before the query runs; the 1-based getRow check works as described in
        // getJobMonitorEventsData.
        int limit = ReportRecordLimit.getReportRowLimit(Reports.ReportType.JOB_HISTORY_REPORT);
        String singleStatement = statement + " " + from + " " + where + " " + bracket + " " + leftJoin;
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
            // params holds the name-type values in the exact order their ? marks were appended, so
            // entry i binds to position i + 1.
            for (int i = 0; i < params.size(); i++) {
                pstmt.setString(i + 1, params.get(i));
            }
            rs = pstmt.executeQuery();

            while (rs.next()) {
                if (rs.getRow() > limit) { // the first row is row 1
                    String[] args = {"job history report", "" + (limit + 1)};
                    String exceptionMessage = RosettaMsg.getMsgText(RosettaMsg.REPORT_ROWS_LIMIT, args);
                    ReportRowsLimitException re = new ReportRowsLimitException(exceptionMessage);
                    throw re;
                }
                // generateJobHistory builds the map for each row, including the combined run
                // number and job name shown for suite members.
                HashMap<String, Object> row = generateJobHistory(rs);
                lst.add(row);
            }

            // add the members of each job suite to lst
            lst = fillJobSuiteHistoryMembers(conn, lst);
        } catch (ResourceUnavailableException rue) {
            logger.error("Error Getting Connection ", rue);
            lst = null;
        } catch (ReportRowsLimitException re) {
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
     * Returns only the opening of the nested query: an outer SELECT over a derived table k,
     * followed by the inner select list, with the parenthesis left open. Callers must append a
     * FROM that names job_histories as jh and jobs as j, their WHERE and ORDER BY, then ") as k"
     * and a LEFT JOIN aliased m that supplies job_name.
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
     * Job monitor counterpart of getJobHistorySelect, with the same open-parenthesis contract.
     * Callers alias job_monitor_events as jme and jobs as j, and the outer LEFT JOIN aliases the
     * suite's event as m.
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
        // Rebuilds the list so the member runs of every suite row (JOB_TYPE 1) come directly
        // before that suite's own row. A fetched member that is already in result is skipped, but
        // rows from lst itself are appended without that check. Example: lst [suite 10] with
        // members 11 and 12 becomes [12, 11, 10], because members are fetched by descending id.
        // One query runs per suite row, on the caller's open connection.
        ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
        Iterator<HashMap<String, Object>> iterator = lst.iterator();
        while (iterator.hasNext()) {
            HashMap<String, Object> map = iterator.next();
            // JOB_TYPE and JOB_RUN_NUMBER_INT are unboxed here, so every map in lst must come from
            // generateJobHistory or generateJobMonitorEvent, which always set both keys.
            int jobType = (Integer) map.get("JOB_TYPE");
            if (jobType == 1) { //only suite job type, we need to get suite members of this suite
                long runNUmber = (Long) map.get("JOB_RUN_NUMBER_INT");
                ArrayList<HashMap<String, Object>> suiteMembers = getJobSuiteHistoryMembers(conn, runNUmber);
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

    /*
	 * get all suite monitor member
     */
    private ArrayList<HashMap<String, Object>> fillJobSuiteMonitorMembers(Connection conn,
            ArrayList<HashMap<String, Object>> lst)
            throws ResourceUnavailableException {
        // The same merge as fillJobSuiteHistoryMembers, applied to job monitor rows. Members come
        // from getJobSuiteMonitorMembers, newest detection time first, and are placed before their
        // suite's row.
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
     * A linear scan by JOB_RUN_NUMBER_INT that returns false for a null or empty list. Each call
     * walks the whole result built so far, so merging n rows takes on the order of n squared
     * comparisons.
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
        // Runs on the caller's connection and closes only its own statement and result set, so
        // conn stays usable for the next suite. Any failure, SQL or not, is rethrown as
        // ResourceUnavailableException. That exception passes up through
        // fillJobSuiteHistoryMembers to getJobHistory, which then returns null.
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
        s.append("where jh.job_id = j.id  AND jh.job_suite_history_id=? ");
        s.append("ORDER BY jh.id DESC ) as k ");
        s.append("LEFT JOIN job_histories as m on  k.job_suite_history_id = m.id");
        // The outer WHERE filters the derived table k on job_type and keeps only suite-member
        // rows. No row limit is applied to the members.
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
            throw new ResourceUnavailableException(errorMess, ex);
        } catch (Throwable ex) {
            String errorMess = "Error Selecting Job History by job suite history id is  " + suiteHistoryId;
            logger.debug(errorMess, ex);
            throw new ResourceUnavailableException(errorMess, ex);
        } finally {
            closeEm(null, pstmt, rs);
        }
        return suiteMembers;
    }

    /**
     * Monitor counterpart of getJobSuiteHistoryMembers. Here the member filter sits inside the
     * derived table, and the parent name comes from the event whose job_run_id equals the suite
     * history id.
     */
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
            closeEm(null, pstmt, rs);
        }
        return lst;
    }

    /**
     * Builds the report map for one monitor event. For a suite member the displayed run number is
     * the run id followed by the suite history id in parentheses; run 42 of suite run 40 shows "42
     * (40)". JOB_RUN_NUMBER_INT keeps the bare 42 for merging and duplicate checks.
     */
    private HashMap<String, Object> generateJobMonitorEvent(ResultSet rs) throws SQLException {
        HashMap<String, Object> hsmap = new HashMap<String, Object>();
        long runNumber = rs.getLong("job_run_id");
        String id = String.valueOf(runNumber);
        if (rs.getInt("job_type") == JobType.SUITE_MEMBER.persistanceCode().intValue()) { //get suite history id behind run number of suite monitor member
            id += " (" + rs.getLong("job_suite_history_id") + ")";
            // JOB_SUITE_NAME is set only for suite members, so code reading the map must allow the
            // key to be absent.
            hsmap.put("JOB_SUITE_NAME", rs.getString("job_suite_name"));
        }

        hsmap.put("JOB_RUN_NUMBER", id); //job run number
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

    /**
     * Builds the report map for one job history row. For a suite member, the suite history id is
     * added on a new line under the run number, and the suite name in parentheses on a new line
     * under the job name. TOTAL_DURATION runs from submission to end, or from the running start to
     * end when the submitted time is 0.
     */
    private HashMap<String, Object> generateJobHistory(final ResultSet rs) throws SQLException {
        final HashMap<String, Object> row = new HashMap<String, Object>();
        final long jobRunId = rs.getLong("id");
        String jobRunNumberString = String.valueOf(jobRunId);
        final StringBuilder jobName = new StringBuilder(rs.getString("job_name"));
        if (rs.getInt("job_type") == JobType.SUITE_MEMBER.persistanceCode()) {
            jobRunNumberString = jobRunNumberString + "\n" + rs.getLong("job_suite_history_id");
            jobName.append("\n");
            jobName.append("(");
            jobName.append(rs.getString("job_suite_name"));
            jobName.append(")");
        }
        final long serverSubmittedTime = rs.getLong("server_submitted_time_utc");
        final long serverRunningTime = rs.getLong("server_running_time_utc");
        final long serverEndedTime = rs.getLong("server_ended_time_utc");
        row.put("JOB_RUN_NUMBER", jobRunNumberString);
        row.put("JOB_RUN_NUMBER_INT", new Long(jobRunId));
        row.put("JOB_NAME", jobName.toString());
        row.put("AGENT", rs.getString("agent_name"));
        row.put("JOB_STATUS", rs.getString("job_status"));
        row.put("INITIATED_DATE", new Long(rs.getLong("server_initiated_time_utc")));
        row.put("SCHEDULED_DATE", new Long(rs.getLong("scheduled_time_utc")));
        row.put("SERVER_END_TIME", new Long(serverEndedTime));
        row.put("INIT_CODE", new Integer(rs.getInt("initiation_code")));
        row.put("AGENT_GROUP", rs.getString("agent_group_name"));
        row.put("JOB_ENDED_REASON_CODE", rs.getString("ended_reason_code"));
        row.put("JOB_TYPE", rs.getInt("job_type"));
        // Worked example: submitted 0, running 1000 and ended 61000 pass 1000 and 61000 to
        // ReportHelper.formatTimeDuration. A non-zero submitted time is used instead of the
        // running time.
        row.put("TOTAL_DURATION", ReportHelper.formatTimeDuration((serverSubmittedTime == 0L) ? serverRunningTime : serverSubmittedTime, serverEndedTime));
        return row;
    }

    /**
     * Queries schedule_logs with optional inclusive time bounds and object filters, newest first,
     * and caps the result at SERVER_HISTORY_REPORT rows. The job id, job name and agent group
     * clauses are attached to earlier clauses with a literal OR; only the agent clause uses andOr.
     * Names are bound from nameParams in the order they appear. Failures other than the row limit
     * return null.
     */
    @Override
    public ArrayList<HashMap<String, Object>> getServerHistory(final Long from, final Long to, final long[] jobIds, final String[] jobNames, final String[] agents, final String[] agentGroups, final AndOrSelection andOr) {
        final String SELECT_CLAUSE = "SELECT sh.id, sh.message, sh.timestamp_utc ";
        String FROM_CLAUSE = "FROM schedule_logs sh ";
        String WHERE_CLAUSE = "";
        // name values bound to the ? placeholders, in the order they appear in the WHERE clause
        final ArrayList<String> nameParams = new ArrayList<String>();
        // WHERE is written only when some filter exists, so an unfiltered call returns every log
        // line up to the row limit.
        if (from != null || to != null || (jobIds != null && jobIds.length > 0) || (jobNames != null && jobNames.length > 0) || (agents != null && agents.length > 0) || (agentGroups != null && agentGroups.length > 0)) {
            WHERE_CLAUSE = "WHERE ";
            if (from != null || to != null) {
                WHERE_CLAUSE += " ( ";
                if (from != null) {
                    // The time bounds are numbers spliced into the text, and both are inclusive.
                    WHERE_CLAUSE += " timestamp_utc >= " + from;
                }
                if (to != null) {
                    if (from != null) {
                        WHERE_CLAUSE += " AND ";
                    }
                    WHERE_CLAUSE += " timestamp_utc <= " + to;
                }
                WHERE_CLAUSE += " ) ";
            }
            if ((jobIds != null && jobIds.length > 0) || (jobNames != null && jobNames.length > 0) || (agents != null && agents.length > 0) || (agentGroups != null && agentGroups.length > 0)) {
                if (from != null || to != null) {
                    WHERE_CLAUSE += " AND ";
                }
                WHERE_CLAUSE += " ( ";
                if (jobIds != null && jobIds.length > 0) {
                    WHERE_CLAUSE += " ( ";
                    for (int x = 0; x < jobIds.length; ++x) {
                        final long jobId = jobIds[x];
                        WHERE_CLAUSE = WHERE_CLAUSE + " job_id = " + jobId;
                        if (x < jobIds.length - 1) {
                            WHERE_CLAUSE += " OR ";
                        }
                    }
                    WHERE_CLAUSE += ") ";
                }
                if (jobNames != null && jobNames.length > 0) {
                    // Job names need the jobs table. Job ids are compared with
                    // schedule_logs.job_id directly and need no join.
                    FROM_CLAUSE += " JOIN jobs j ON sh.job_id = j.id";
                    if (jobIds != null && jobIds.length > 0) {
                        // Job ids and job names are joined with a literal OR rather than with
                        // andOr.
                        WHERE_CLAUSE += " OR ";
                    }
                    WHERE_CLAUSE += " ( ";
                    for (int x = 0; x < jobNames.length; ++x) {
                        final String jobName = jobNames[x];
                        WHERE_CLAUSE = WHERE_CLAUSE + " j.name=?";
                        nameParams.add(jobName);
                        if (x < jobNames.length - 1) {
                            WHERE_CLAUSE += " OR ";
                        }
                    }
                    WHERE_CLAUSE += " ) ";
                }
                if (agents != null && agents.length > 0) {
                    FROM_CLAUSE += " LEFT OUTER JOIN agents ag ON sh.agent_id = ag.id";
                    if ((jobIds != null && jobIds.length > 0) || (jobNames != null && jobNames.length > 0)) {
                        // andOr is read only when an agent clause follows a job id or job name
                        // clause.
                        final String andOrS = andOr.getValue();
                        WHERE_CLAUSE = WHERE_CLAUSE + " " + andOrS + " ";
                    }
                    WHERE_CLAUSE += " ( ";
                    for (int x = 0; x < agents.length; ++x) {
                        final String agentName = agents[x];
                        WHERE_CLAUSE = WHERE_CLAUSE + " ag.name=?";
                        nameParams.add(agentName);
                        if (x < agents.length - 1) {
                            WHERE_CLAUSE += " OR ";
                        }
                    }
                    WHERE_CLAUSE += " ) ";
                }
                if (agentGroups != null && agentGroups.length > 0) {
                    // Agent groups are matched through sh.agent_group_id, the group recorded on
                    // the log line.
                    FROM_CLAUSE += " LEFT OUTER JOIN agent_groups agg ON sh.agent_group_id = agg.id ";
                    if ((jobIds != null && jobIds.length > 0) || (jobNames != null && jobNames.length > 0) || (agents != null && agents.length > 0)) {
                        // The agent group clause is attached with a literal OR after any earlier
                        // clause.
                        WHERE_CLAUSE += " OR ";
                    }
                    WHERE_CLAUSE += " ( ";
                    for (int x = 0; x < agentGroups.length; ++x) {
                        final String agentGroupName = agentGroups[x];
                        WHERE_CLAUSE = WHERE_CLAUSE + " agg.name=?";
                        nameParams.add(agentGroupName);
                        if (x < agentGroups.length - 1) {
                            WHERE_CLAUSE += " OR ";
                        }
                    }
                    WHERE_CLAUSE += " ) ";
                }
                WHERE_CLAUSE += " ) ";
            }
        }
        final String sql = SELECT_CLAUSE + " " + FROM_CLAUSE + " " + WHERE_CLAUSE + " " + " ORDER BY timestamp_utc DESC ";
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        final ArrayList<HashMap<String, Object>> serverHistory = new ArrayList<HashMap<String, Object>>();
        try {
            if (ReportDMJdbc.logger.isTraceEnabled()) {
                ReportDMJdbc.logger.trace((Object)("Running Query: " + sql));
            }
            con = this.getConnectionOrFail();
            stmt = con.prepareStatement(sql);
            for (int p = 0; p < nameParams.size(); ++p) {
                stmt.setString(p + 1, nameParams.get(p));
            }
            rs = stmt.executeQuery();
            final int maxRows = ReportRecordLimit.getReportRowLimit(Reports.ReportType.SERVER_HISTORY_REPORT);
            while (rs.next()) {
                if (rs.getRow() > maxRows) {
                    final String[] placeHolderVals = { "server history report", maxRows + 1 + "" };
                    final String errMsg = RosettaMsg.getMsgText(RosettaMsg.REPORT_ROWS_LIMIT, placeHolderVals);
                    throw new ReportRowsLimitException(errMsg);
                }
                final HashMap<String, Object> row = new HashMap<String, Object>();
                row.put("SERVER_HISTORY_DATE", new Long(rs.getLong("timestamp_utc")));
                row.put("SERVER_HISTORY_MESSAGE", rs.getString("message"));
                serverHistory.add(row);
            }
            return serverHistory;
        }
        catch (final ResourceUnavailableException e) {
            ReportDMJdbc.logger.error((Object)"Error Getting Connection ", (Throwable)e);
            return null;
        }
        catch (final ReportRowsLimitException rowsLimitEx) {
            throw rowsLimitEx;
        }
        catch (final Throwable e2) {
            ReportDMJdbc.logger.error((Object)"Error Selecting Server History by specified time period ", e2);
            return null;
        }
        finally {
            if (con != null) {
                this.closeEm(con, stmt, rs);
            }
        }
    }

    /**
     * Counts the monitor events of one type in the inclusive window. A COUNT query without GROUP
     * BY always returns exactly one row, so in practice -1 means a connection or SQL failure.
     */
    @Override
    public int getCountJobMonitorEventsDataInPeriod(final int eventType, final long from, final long to) {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            final String sql = "SELECT COUNT(job_monitor_events.id) as count FROM job_monitor_events WHERE event_detection_time_utc >= ? AND event_detection_time_utc <= ? AND event_type = ?";
            if (ReportDMJdbc.logger.isTraceEnabled()) {
                ReportDMJdbc.logger.trace((Object)("Running Query: " + sql));
            }
            con = this.getConnectionOrFail();
            stmt = con.prepareStatement(sql);
            stmt.setLong(1, from);
            stmt.setLong(2, to);
            // eventType is widened to long for setLong and compared with event_type as a
            // persistance code.
            stmt.setLong(3, eventType);
            rs = stmt.executeQuery();
            if (rs.next()) {
                return rs.getInt("count");
            }
            return -1;
        }
        catch (final ResourceUnavailableException ru) {
            ReportDMJdbc.logger.error((Object)"Error Getting Connection ", (Throwable)ru);
            return -1;
        }
        catch (final SQLException e) {
            ReportDMJdbc.logger.error((Object)"Error Selecting count of Job Monitor Events data for report for specified time period", (Throwable)e);
            return -1;
        }
        finally {
            if (con != null) {
                this.closeEm(con, stmt, rs);
            }
        }
    }

    /**
     * Lists agents whose runtime_state equals any of the given codes, sorted by name. The codes
     * are written into the text and joined with or. With no codes the WHERE keyword has nothing
     * after it, the statement fails, and the SQLException path returns null. AGENT_STATUS is
     * stored as a Long and AGENT_ID is read as a String.
     */
    @Override
    public ArrayList<HashMap<String, Object>> getAgentsByStatusListSortedByName(final int... status) {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        final ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        try {
            String Clause = " WHERE ";
            for (int i = 0; i < status.length; ++i) {
                // Example: the codes 2, 0, 3 produce WHERE runtime_state = 2 or runtime_state = 0
                // or runtime_state = 3.
                Clause = Clause + " runtime_state = " + status[i];
                if (i < status.length - 1) {
                    Clause += " or ";
                }
            }
            final String sql = "SELECT id, name, description, runtime_state FROM agents" + Clause + " order by name ASC";
            if (ReportDMJdbc.logger.isTraceEnabled()) {
                ReportDMJdbc.logger.trace((Object)("Running Query: " + sql));
            }
            con = this.getConnectionOrFail();
            stmt = con.prepareStatement(sql);
            rs = stmt.executeQuery();
            while (rs.next()) {
                final HashMap<String, Object> hm = new HashMap<String, Object>();
                hm.put("AGENT_STATUS", rs.getLong("runtime_state"));
                hm.put("AGENT_DESC", rs.getString("description"));
                hm.put("AGENT", rs.getString("name"));
                hm.put("AGENT_ID", rs.getString("id"));
                list.add(hm);
            }
            return list;
        }
        catch (final ResourceUnavailableException ru) {
            ReportDMJdbc.logger.error((Object)"Error Getting Connection ", (Throwable)ru);
            return null;
        }
        catch (final SQLException e) {
            ReportDMJdbc.logger.error((Object)"Error Selecting Agent Data ", (Throwable)e);
            return null;
        }
        finally {
            if (con != null) {
                this.closeEm(con, stmt, rs);
            }
        }
    }

    @Override
    public ArrayList<HashMap<String, Object>> getOfflineAgentsSortedByName() {
        // runtime state codes that count as offline
        return this.getAgentsByStatusListSortedByName(2, 0, 3);
    }

    /**
     * Returns users.id for an exact username match. Null means either that no user matched or that
     * the query failed; callers cannot tell the two apart.
     */
    @Override
    public Long getUserIDByName(final String userName) {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            final String sql = "SELECT id FROM users WHERE username = ?";
            if (ReportDMJdbc.logger.isTraceEnabled()) {
                ReportDMJdbc.logger.trace((Object)("Running Query: " + sql));
            }
            con = this.getConnectionOrFail();
            stmt = con.prepareStatement(sql);
            stmt.setString(1, userName);
            rs = stmt.executeQuery();
            if (rs.next()) {
                return rs.getLong("id");
            }
            return null;
        }
        catch (final ResourceUnavailableException ru) {
            ReportDMJdbc.logger.error((Object)"Error Getting Connection ", (Throwable)ru);
            return null;
        }
        catch (final SQLException e) {
            ReportDMJdbc.logger.error((Object)"Error Selecting User Data ", (Throwable)e);
            return null;
        }
        finally {
            if (con != null) {
                this.closeEm(con, stmt, rs);
            }
        }
    }

    /**
     * Reads the job's target through getTargetType, which opens and closes its own connection
     * first. It then returns agent_groups.group_type for that target id, or -1 when no group row
     * matches or a connection or SQL failure is caught.
     */
    @Override
    public int getAgentGroupTypeByJobID(final long jobID) {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // getTargetType returns {target_type, target_id}; index 1 holds the boxed id.
            final long targetId = (long)this.getTargetType(jobID)[1];
            final String sql = "SELECT group_type FROM agent_groups WHERE id = ?";
            if (ReportDMJdbc.logger.isTraceEnabled()) {
                ReportDMJdbc.logger.trace((Object)("Running Query: " + sql));
            }
            con = this.getConnectionOrFail();
            stmt = con.prepareStatement(sql);
            stmt.setLong(1, targetId);
            rs = stmt.executeQuery();
            if (rs.next()) {
                return rs.getInt("group_type");
            }
            return -1;
        }
        catch (final ResourceUnavailableException ru) {
            ReportDMJdbc.logger.error((Object)"Error Getting Connection ", (Throwable)ru);
            return -1;
        }
        catch (final SQLException e) {
            ReportDMJdbc.logger.error((Object)"Error Selecting Agent Data ", (Throwable)e);
            return -1;
        }
        finally {
            if (con != null) {
                this.closeEm(con, stmt, rs);
            }
        }
    }

    /**
     * Returns TARGET_TYPE and TARGET_NAME for a job's target. A type of Agent reads the agents
     * table; any other type reads agent_groups.
     */
    @Override
    public HashMap<String, String> getTargetNameByJobID(final long jobID) {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        final HashMap<String, String> hm = new HashMap<String, String>();
        String targetType = "Unknown";
        try {
            final Object[] targetInfo = this.getTargetType(jobID);
            targetType = (String)targetInfo[0];
            final long targetId = (long)targetInfo[1];
            final String tableName = "Agent".equals(targetType) ? "agents" : "agent_groups";
            final String sql = "SELECT name FROM " + tableName + " WHERE id = ?";
            if (ReportDMJdbc.logger.isTraceEnabled()) {
                ReportDMJdbc.logger.trace((Object)("Running Query: " + sql));
            }
            con = this.getConnectionOrFail();
            stmt = con.prepareStatement(sql);
            stmt.setLong(1, targetId);
            rs = stmt.executeQuery();
            if (rs.next()) {
                hm.put("TARGET_TYPE", targetType);
                hm.put("TARGET_NAME", rs.getString("name"));
                return hm;
            }
        }
        catch (final ResourceUnavailableException ru) {
            ReportDMJdbc.logger.error((Object)"Error Getting Connection ", (Throwable)ru);
        }
        catch (final SQLException e) {
            ReportDMJdbc.logger.error((Object)"Error Selecting Agent Data ", (Throwable)e);
        }
        finally {
            if (con != null) {
                this.closeEm(con, stmt, rs);
            }
        }
        // Reached when no name row matched or a failure was caught, because a successful lookup
        // returns from inside try. The type is whatever was read before that point, or Unknown.
        hm.put("TARGET_TYPE", targetType);
        hm.put("TARGET_NAME", "Unknown due to invalid target ID");
        return hm;
    }

    /**
     * Returns a two-element array {String target_type, Long target_id} for the job, or null when
     * the job does not exist or the query fails.
     */
    private Object[] getTargetType(final long jobID) {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        final Object[] ti = new Object[2];
        try {
            final String sql = "SELECT target_type, target_id FROM jobs WHERE id = ?";
            if (ReportDMJdbc.logger.isTraceEnabled()) {
                ReportDMJdbc.logger.trace((Object)("Running Query: " + sql));
            }
            con = this.getConnectionOrFail();
            stmt = con.prepareStatement(sql);
            stmt.setLong(1, jobID);
            rs = stmt.executeQuery();
            if (rs.next()) {
                ti[0] = rs.getString("target_type");
                ti[1] = rs.getLong("target_id");
                return ti;
            }
            return null;
        }
        catch (final ResourceUnavailableException ru) {
            ReportDMJdbc.logger.error((Object)"Error Getting Connection ", (Throwable)ru);
            return null;
        }
        catch (final SQLException e) {
            ReportDMJdbc.logger.error((Object)"Error Selecting Agent Data ", (Throwable)e);
            return null;
        }
        finally {
            if (con != null) {
                this.closeEm(con, stmt, rs);
            }
        }
    }

    /**
     * Returns the name of the agent whose id is the queue's target_id, or null. The WHERE on
     * job_queues.id discards the unmatched rows that the outer join would otherwise keep. Failures
     * are logged only at debug level.
     */
    @Override
    public String getAgentNameByJobQueueId(final int queueId) {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet resultset = null;
        try {
            final String sql = "SELECT agents.name FROM agents left outer join job_queues ON agents.id = job_queues.target_id WHERE job_queues.id = ?";
            if (ReportDMJdbc.logger.isTraceEnabled()) {
                ReportDMJdbc.logger.trace((Object)("SQL: " + sql));
            }
            con = this.getConnectionOrFail();
            stmt = con.prepareStatement(sql);
            stmt.setLong(1, queueId);
            resultset = stmt.executeQuery();
            if (resultset.next()) {
                return resultset.getString("name");
            }
            return null;
        }
        catch (final ResourceUnavailableException ru) {
            ReportDMJdbc.logger.debug((Object)"Error Getting Connection ", (Throwable)ru);
            return null;
        }
        catch (final SQLException e) {
            ReportDMJdbc.logger.debug((Object)"Error Selecting Agent Name By Specified QueueID", (Throwable)e);
            return null;
        }
        finally {
            if (con != null) {
                this.closeEm(con, stmt, resultset);
            }
        }
    }

    /**
     * Joins the names of all tags on one taggable record with commas. The loop leaves a trailing
     * comma and space, and deleteCharAt removes only the comma; tags a and b give "a, b " with one
     * trailing space. No tags give an empty string, and failures give null.
     */
    @Override
    public String getTags(final long targetId, final String targetType) {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            final String sql = "SELECT tags.name as name FROM tags JOIN taggings ON taggings.tag_id = tags.id WHERE taggings.taggable_id = ? AND taggings.taggable_type = ?";
            if (ReportDMJdbc.logger.isTraceEnabled()) {
                ReportDMJdbc.logger.trace((Object)("Running Query: " + sql));
            }
            con = this.getConnectionOrFail();
            stmt = con.prepareStatement(sql);
            stmt.setLong(1, targetId);
            stmt.setString(2, targetType);
            rs = stmt.executeQuery();
            final StringBuffer sb = new StringBuffer();
            while (rs.next()) {
                sb.append(rs.getString("name"));
                sb.append(", ");
            }
            // The length guard keeps an empty buffer from being indexed. Any non-empty result
            // holds at least the two separator characters.
            if (sb.length() > 2) {
                sb.deleteCharAt(sb.length() - 2);
            }
            return sb.toString();
        }
        catch (final ResourceUnavailableException ru) {
            ReportDMJdbc.logger.error((Object)"Error Getting Connection ", (Throwable)ru);
            return null;
        }
        catch (final SQLException e) {
            ReportDMJdbc.logger.error((Object)"Error Selecting Tags Data ", (Throwable)e);
            return null;
        }
        finally {
            if (con != null) {
                this.closeEm(con, stmt, rs);
            }
        }
    }

    @Override
    public String getTagsByJobID(final long jobID, final String taggableType) {
        // taggableType is passed through unchanged, so the caller decides which taggable type, for
        // example Job or JobSuite, is matched.
        return this.getTags(jobID, taggableType);
    }

    /**
     * The wrappers below differ only in the taggable_type literal they pass to getTags.
     */
    @Override
    public String getTagsBySapSystemDefinitionID(final long sapSystemDefID) {
        return this.getTags(sapSystemDefID, "SapSystemDefinition");
    }

    @Override
    public String getTagsBySapAbapStepSetID(final long sapABAPstepSetID) {
        return this.getTags(sapABAPstepSetID, "SapAbapStepSet");
    }

    @Override
    public String getTagsBySpecialID(final long specialID) {
        return this.getTags(specialID, "SpecialInstance");
    }

    @Override
    public String getTagsBySAPJobDefinitionID(final long sapJobDefinitionID) {
        return this.getTags(sapJobDefinitionID, "SapJobDefinition");
    }

    @Override
    public String getTagsBySAPSystemEnvironmentID(final long sapSystemEnvironmentID) {
        return this.getTags(sapSystemEnvironmentID, "SapSystemEnvironment");
    }

    /**
     * Joins the names of date objects linked to the job with date_object_type 1, using the same
     * comma trimming as getTags.
     */
    @Override
    public String getDateListByJobID(final long jobID) {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            final String sql = "SELECT  date_objects.name as name FROM date_objects join job_date_objects on date_objects.id = job_date_objects.date_object_id WHERE job_date_objects.job_id = ? AND job_date_objects.date_object_type = 1";
            if (ReportDMJdbc.logger.isTraceEnabled()) {
                ReportDMJdbc.logger.trace((Object)("Running Query: " + sql));
            }
            con = this.getConnectionOrFail();
            stmt = con.prepareStatement(sql);
            stmt.setLong(1, jobID);
            rs = stmt.executeQuery();
            final StringBuffer sb = new StringBuffer();
            while (rs.next()) {
                sb.append(rs.getString("name"));
                sb.append(", ");
            }
            if (sb.length() > 2) {
                sb.deleteCharAt(sb.length() - 2);
            }
            return sb.toString();
        }
        catch (final ResourceUnavailableException ru) {
            ReportDMJdbc.logger.error((Object)"Error Getting Connection ", (Throwable)ru);
            return null;
        }
        catch (final SQLException e) {
            ReportDMJdbc.logger.error((Object)"Error Selecting Date List Data ", (Throwable)e);
            return null;
        }
        finally {
            if (con != null) {
                this.closeEm(con, stmt, rs);
            }
        }
    }

    /**
     * Loads the job's day-of-week runtimes. Each row carries a single runtime, so start time and
     * end time are both set from it. Returns an empty array when the job has none and null on
     * failure.
     */
    @Override
    public ScheduleDayOfWeek[] getDayOfWeekByJobId(final long jobID) {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        final ArrayList<ScheduleDayOfWeek> list = new ArrayList<ScheduleDayOfWeek>();
        try {
            final String sql = "SELECT  id, job_id, runtime, runcode_mon, runcode_tue, runcode_wed, runcode_thu, runcode_fri, runcode_sat, runcode_sun FROM day_of_week_runtimes WHERE job_id = ? ";
            if (ReportDMJdbc.logger.isTraceEnabled()) {
                ReportDMJdbc.logger.trace((Object)("Running Query: " + sql));
            }
            con = this.getConnectionOrFail();
            stmt = con.prepareStatement(sql);
            stmt.setLong(1, jobID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                final ScheduleDayOfWeek sdw = new ScheduleDayOfWeek();
                sdw.setId(rs.getLong("id"));
                sdw.setJobID(rs.getLong("job_id"));
                sdw.setStartTime(rs.getInt("runtime"));
                sdw.setEndTime(rs.getInt("runtime"));
                // Each runcode column is turned into a DayOption by looking up its persistance
                // code.
                sdw.setDayOption_Mon(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(rs.getString("runcode_mon")));
                sdw.setDayOption_Tue(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(rs.getString("runcode_tue")));
                sdw.setDayOption_Wed(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(rs.getString("runcode_wed")));
                sdw.setDayOption_Thu(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(rs.getString("runcode_thu")));
                sdw.setDayOption_Fri(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(rs.getString("runcode_fri")));
                sdw.setDayOption_Sat(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(rs.getString("runcode_sat")));
                sdw.setDayOption_Sun(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(rs.getString("runcode_sun")));
                list.add(sdw);
            }
            return list.toArray(new ScheduleDayOfWeek[list.size()]);
        }
        catch (final ResourceUnavailableException ru) {
            ReportDMJdbc.logger.error((Object)"Error Getting Connection ", (Throwable)ru);
            return null;
        }
        catch (final SQLException e) {
            ReportDMJdbc.logger.error((Object)"Error Selecting Agent Data ", (Throwable)e);
            return null;
        }
        finally {
            if (con != null) {
                this.closeEm(con, stmt, rs);
            }
        }
    }

    /*
     * This class handles the JDBC interaction for the
     * system reports.
     *
     */
    @Override
    public ScheduleDayOfPeriod[] getDayOfPeriodByJobId(long jobId) {
        // Loads the job's day-of-period runtimes with their day number and period type. Returns an
        // empty array when there are none and null on failure.
        Connection connection = null;
        PreparedStatement pps = null;
        ResultSet resultSet = null;
        ArrayList<ScheduleDayOfPeriod> dayOfPeriodList = new ArrayList<>();

        try {
            String selectSql = "SELECT  id, job_id, runtime, day_number, period_type"
                    + " FROM day_of_period_runtimes "
                    + "WHERE job_id = ? ";

            if (logger.isTraceEnabled()) {
                logger.trace("Running Query: " + selectSql);
            }
            connection = getConnectionOrFail();
            pps = connection.prepareStatement(selectSql);
            pps.setLong(1, jobId);
            resultSet = pps.executeQuery();


            while (resultSet.next()) {
                ScheduleDayOfPeriod scheduleDOP = new ScheduleDayOfPeriod();

                scheduleDOP.setId(resultSet.getLong("id"));
                scheduleDOP.setJobID(resultSet.getLong("job_id"));
                scheduleDOP.setRuntime(resultSet.getInt("runtime"));
                scheduleDOP.setDayNumber(resultSet.getInt("day_number"));
                scheduleDOP.setPeriodType(CalendarObject.PeriodType.persistanceCodeToEnum(resultSet.getString("period_type")));
                dayOfPeriodList.add(scheduleDOP);
            }
            return dayOfPeriodList.toArray(new ScheduleDayOfPeriod[dayOfPeriodList.size()]);

        } catch (ResourceUnavailableException rue) {
            logger.error("Error Getting Connection ", rue);
            return null;
        } catch (SQLException sqle) {
            logger.error("Error Selecting Day of Period Data ", sqle);
            return null;
        } finally {
            if (connection != null) {
                closeEm(connection, pps, resultSet);
            }
        }
    }

    @Override
    public Hashtable<Integer, ArrayList<ScheduleDayOfWeekRanges>> getDayOfWeekRangeByJobId(long jobId) {
        // Groups the job's day-of-week runtime ranges by group_number. Rows arrive by descending
        // id, so each group's list is in descending id order, while the Hashtable keeps no key
        // order. Returns null on failure.
        Hashtable<Integer, ArrayList<ScheduleDayOfWeekRanges>> weekTimeRangelist = new Hashtable<>();
        Connection connection = null;
        PreparedStatement pps = null;
        ResultSet resultSet = null;
        try {
            String selectSql = "SELECT id, job_id, runtime_range_begin, runtime_range_end, runcode_mon, runcode_tue, runcode_wed, runcode_thu, runcode_fri, runcode_sat, runcode_sun, group_number "
                    + "FROM day_of_week_runtime_ranges "
                    + "WHERE job_id = ? "
                    + "ORDER BY id DESC";

            if (logger.isTraceEnabled()) {
                logger.trace("Running Query: " + selectSql);
            }
            connection = getConnectionOrFail();
            pps = connection.prepareStatement(selectSql);
            pps.setLong(1, jobId);
            resultSet = pps.executeQuery();

            while (resultSet.next()) {
                ScheduleDayOfWeekRanges scheduleDow = new ScheduleDayOfWeekRanges();

                scheduleDow.setId(resultSet.getLong("id"));
                scheduleDow.setJobID(resultSet.getLong("job_id"));
                scheduleDow.setStartTime(resultSet.getInt("runtime_range_begin"));
                scheduleDow.setEndTime(resultSet.getInt("runtime_range_end"));
                scheduleDow.setDayOption_Mon(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(resultSet.getString("runcode_mon")));
                scheduleDow.setDayOption_Tue(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(resultSet.getString("runcode_tue")));
                scheduleDow.setDayOption_Wed(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(resultSet.getString("runcode_wed")));
                scheduleDow.setDayOption_Thu(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(resultSet.getString("runcode_thu")));
                scheduleDow.setDayOption_Fri(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(resultSet.getString("runcode_fri")));
                scheduleDow.setDayOption_Sat(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(resultSet.getString("runcode_sat")));
                scheduleDow.setDayOption_Sun(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(resultSet.getString("runcode_sun")));

                // getInt returns 0 for a NULL group_number, so such rows are collected under group
                // 0.
                Integer groupNumber = resultSet.getInt("group_number");

                if (weekTimeRangelist.containsKey(groupNumber)) {
                    ArrayList<ScheduleDayOfWeekRanges> list = weekTimeRangelist.get(groupNumber);
                    list.add(scheduleDow);
                } else {
                    ArrayList<ScheduleDayOfWeekRanges> list = new ArrayList<>();
                    list.add(scheduleDow);
                    weekTimeRangelist.put(groupNumber, list);
                }
            }
        } catch (ResourceUnavailableException rue) {
            logger.error("Error Getting Connection ", rue);
            return null;
        } catch (SQLException sqle) {
            logger.error("Error Selecting Day of Week Range Data ", sqle);
            return null;
        } finally {
            if (connection != null) {
                closeEm(connection, pps, resultSet);
            }
        }
        return weekTimeRangelist;
    }

    /**
     * run the query and send the results to the handler
     * @param fromTimestamp - optional
     * @param toTimestamp - optional
     * @param eventMonitorIds (if null, doesn't filter by event monitors)
     * @param eventMonitorNames (if null, doesn't filter by event monitors)
     * @param agentNames (if null, doesn't filter by agents)
     * @param handler -must have otherwise a null pointer is thrown.

     */
    @Override
    public void getAgentEventData(Long fromTimestamp, Long toTimestamp,
            long[] eventMonitorIds, String[] eventMonitorNames, int[] eventMonitorTypes, String[] agentNames, String[] tagNames,
            String[] agentGroupNames, AndOrSelection andOrSelection, HistoryReportRowHandler handler) {

        // Streams matching agent event history rows to handler, newest server time first, and
        // throws ReportRowsLimitException past the AGENT_EVENT_HISTORY_REPORT limit. Other
        // failures are only logged, so the handler simply receives fewer rows or none. Monitor ids
        // and monitor names are joined with a literal or; types, tags, agents and agent groups are
        // joined to earlier groups with andOrSelection.
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            // Holds the bound values in placeholder order: monitor names, then tags, agents and
            // agent groups.
            ArrayList<String> nameParams = new ArrayList<>();
            String selectStmtHeader = "SELECT aeh.id, aeh.event_monitor_id, aeh.agent_timestamp_utc, aeh.server_timestamp_utc, aeh.agent_name, aeh.agent_group_name, aeh.event_data, aeh.event_monitor_name, aeh.monitor_type, aeh.error_status, aeh.agent_timezone ";
            String selectStmtFromClause = " FROM agent_event_histories aeh ";
            String selectStmtWhereClause = "";

            /** optional filter either the agent event monitor, from or to dates
             * (with boolean and clause between them)
             */
            if ((fromTimestamp != null) || (toTimestamp != null)
                    || (eventMonitorIds != null && eventMonitorIds.length > 0)
                    || (eventMonitorNames != null && eventMonitorNames.length > 0)
                    || (eventMonitorTypes != null && eventMonitorTypes.length > 0)
                    || (agentNames != null && agentNames.length > 0)
                    || (tagNames != null && tagNames.length > 0)
                    || (agentGroupNames != null && agentGroupNames.length > 0)) {
                // The where keyword is written only when some filter exists, so an unfiltered call
                // streams all history up to the row limit.
                selectStmtWhereClause = "where ";
                if ((fromTimestamp != null) || (toTimestamp != null)) {
                    selectStmtWhereClause += " ( ";
                    if (fromTimestamp != null) {
                        selectStmtWhereClause += " aeh.server_timestamp_utc >= " + fromTimestamp;
                    }
                    if (toTimestamp != null) {
                        if (fromTimestamp != null) {
                            selectStmtWhereClause += " AND ";
                        }
                        selectStmtWhereClause += " aeh.server_timestamp_utc <= " + toTimestamp;
                    }
                    selectStmtWhereClause += " ) ";
                }
                if ((eventMonitorIds != null && eventMonitorIds.length > 0)
                        || (eventMonitorNames != null && eventMonitorNames.length > 0)
                        || (eventMonitorTypes != null && eventMonitorTypes.length > 0)
                        || (agentNames != null && agentNames.length > 0)
                        || (tagNames != null && tagNames.length > 0)
                        || (agentGroupNames != null && agentGroupNames.length > 0)) {
                    // Time bounds and object filters are always AND-ed; andOrSelection joins only
                    // the object groups to each other.
                    if ((fromTimestamp != null) || (toTimestamp != null)) {
                        selectStmtWhereClause += " AND ";
                    }
                    selectStmtWhereClause += " ( ";

                    /* if more then one monitor id was passed in, appending the ids together*/
                    if ((eventMonitorIds != null) && (eventMonitorIds.length > 0)) {
                        selectStmtWhereClause += " ( ";
                        for (int k = 0; k < eventMonitorIds.length; k++) {
                            long id = eventMonitorIds[k];
                            selectStmtWhereClause += " aeh.event_monitor_id =  " + id;
                            if (k < (eventMonitorIds.length - 1)) {
                                selectStmtWhereClause += " or ";
                            }
                        }
                        selectStmtWhereClause += ") ";
                    }
                    if ((eventMonitorNames != null) && (eventMonitorNames.length > 0)) {
                        if (eventMonitorIds != null && eventMonitorIds.length > 0) {
                            // Monitor names are attached to monitor ids with a literal or.
                            selectStmtWhereClause += " or ";
                        }
                        selectStmtWhereClause += " ( ";
                        for (int k = 0; k < eventMonitorNames.length; k++) {
                            String nm = eventMonitorNames[k];
                            // the name is bound as a statement parameter
                            selectStmtWhereClause += " aeh.event_monitor_name = ?";
                            nameParams.add(String.valueOf(nm));
                            if (k < (eventMonitorNames.length - 1)) {
                                selectStmtWhereClause += " or ";
                            }
                        }
                        selectStmtWhereClause += " ) ";
                    }
                    if ((eventMonitorTypes != null) && (eventMonitorTypes.length > 0)) {
                        // The agent_event_monitors join is added here, or by the agent group
                        // branch when no types are given, so aem exists exactly when a later
                        // clause needs it.
                        selectStmtFromClause += " join agent_event_monitors aem on aem.id = aeh.event_monitor_id";
                        if ((eventMonitorIds != null && eventMonitorIds.length > 0)
                                || (eventMonitorNames != null && eventMonitorNames.length > 0)) {
                            String boolString = andOrSelection.getValue();
                            selectStmtWhereClause += " " + boolString + " ";
                        }
                        selectStmtWhereClause += " ( ";
                        for (int k = 0; k < eventMonitorTypes.length; k++) {
                            int type = eventMonitorTypes[k];
                            selectStmtWhereClause += " aem.event_monitor_type = " + type;
                            if (k < (eventMonitorTypes.length - 1)) {
                                selectStmtWhereClause += " or ";
                            }
                        }
                        selectStmtWhereClause += " ) ";
                    }
                    if ((tagNames != null) && (tagNames.length > 0)) {
                        // The tags matched here are those of the event monitor, not those of the
                        // agent.
                        selectStmtFromClause += " left outer join taggings ting on ting.taggable_id=aeh.event_monitor_id and ting.taggable_type='AgentEventMonitor' "
                                + "left outer join tags t on t.id=ting.tag_id ";
                        if ((eventMonitorIds != null && eventMonitorIds.length > 0)
                                || (eventMonitorNames != null && eventMonitorNames.length > 0)
                                || (eventMonitorTypes != null && eventMonitorTypes.length > 0)) {
                            String boolString = andOrSelection.getValue();
                            selectStmtWhereClause += " " + boolString + " ";
                        }
                        selectStmtWhereClause += " ( ";
                        for (int k = 0; k < tagNames.length; k++) {
                            String nm = tagNames[k];
                            selectStmtWhereClause += " t.name = ?";
                            nameParams.add(String.valueOf(nm));
                            if (k < (tagNames.length - 1)) {
                                selectStmtWhereClause += " or ";
                            }
                        }
                        selectStmtWhereClause += " ) ";
                    }
                    if ((agentNames != null) && (agentNames.length > 0)) {
                        // This is an inner join on aeh.agent_id, so events without a matching
                        // agent row never pass the agent filter.
                        selectStmtFromClause += " join agents ag on ag.id = aeh.agent_id ";
                        if ((eventMonitorIds != null && eventMonitorIds.length > 0) || (eventMonitorNames != null && eventMonitorNames.length > 0)
                                || (eventMonitorTypes != null && eventMonitorTypes.length > 0)
                                || (tagNames != null && tagNames.length > 0)) {
                            String boolString = andOrSelection.getValue();
                            selectStmtWhereClause += " " + boolString + " ";
                        }
                        selectStmtWhereClause += " ( ";
                        for (int k = 0; k < agentNames.length; k++) {
                            String nm = agentNames[k];
                            selectStmtWhereClause += " ag.name = ?";
                            nameParams.add(String.valueOf(nm));
                            if (k < (agentNames.length - 1)) {
                                selectStmtWhereClause += " or ";
                            }
                        }
                        selectStmtWhereClause += " ) ";
                    }
                    if ((agentGroupNames != null) && (agentGroupNames.length > 0)) {
                        if (eventMonitorTypes == null || eventMonitorTypes.length == 0) {
                            selectStmtFromClause += " join agent_event_monitors aem on aem.id = aeh.event_monitor_id";
                        }
                        // Agent groups are matched through the monitor's current target when its
                        // type is AgentGroup, not through aeh.agent_group_name.
                        selectStmtFromClause += " left outer join agent_groups agg on aem.target_type = 'AgentGroup' and aem.target_id = agg.id ";

                        if ((eventMonitorIds != null && eventMonitorIds.length > 0) || (eventMonitorNames != null && eventMonitorNames.length > 0)
                                || (eventMonitorTypes != null && eventMonitorTypes.length > 0)
                                || (tagNames != null && tagNames.length > 0)
                                || (agentNames != null && agentNames.length > 0)) {
                            String boolString = andOrSelection.getValue();
                            selectStmtWhereClause += " " + boolString + " ";
                        }
                        selectStmtWhereClause += " ( ";
                        for (int k = 0; k < agentGroupNames.length; k++) {
                            String nm = agentGroupNames[k];
                            selectStmtWhereClause += " agg.name = ?";
                            nameParams.add(String.valueOf(nm));
                            if (k < (agentGroupNames.length - 1)) {
                                selectStmtWhereClause += " or ";
                            }
                        }
                        selectStmtWhereClause += " ) ";
                    }
                    selectStmtWhereClause += " ) ";
                }
            }
            String selectSQL = selectStmtHeader + " " + selectStmtFromClause + " " + selectStmtWhereClause + " " + " ORDER BY server_timestamp_utc DESC ";

            if (logger.isTraceEnabled()) {
                logger.trace("Running Query: " + selectSQL);
            }

            connection = getConnectionOrFail();
            statement = connection.prepareStatement(selectSQL);
            for (int p = 0; p < nameParams.size(); p++) {
                statement.setString(p + 1, nameParams.get(p));
            }
            resultSet = statement.executeQuery();
            int maxReportRows = ReportRecordLimit.getReportRowLimit(Reports.ReportType.AGENT_EVENT_HISTORY_REPORT);
            while (resultSet.next()) {
                // The limit is checked before each row is handed over, so the handler has already
                // received the full limit of rows when the extra row raises the exception.
                if (resultSet.getRow() > maxReportRows) {
                    String[] msgTokens = new String[]{"agent event history report", "" + (maxReportRows + 1)};
                    String rosettMessage = RosettaMsg.getMsgText(RosettaMsg.REPORT_ROWS_LIMIT, msgTokens);
                    throw new ReportRowsLimitException(rosettMessage);
                }
                // handleRow receives the live ResultSet on the current row. It must read what it
                // needs before returning, because next() then moves on.
                handler.handleRow(resultSet);
            }

        } catch (ResourceUnavailableException rue) {
            logger.error("Error Getting Connection ", rue);
        } catch (ReportRowsLimitException e) {
            // Rethrown. Every other exception, runtime ones included, is logged and swallowed
            // because the next catch takes Exception.
            throw e;
        } catch (Exception e) {
            logger.error("Error Selecting Agent Events data for report for specified time period", e);
        } finally {
            if (connection != null) {
                closeEm(connection, statement, resultSet);
            }
        }


    }

    /**
     * Gets the report information for Output Distribution History report
     * @param (fromTime & toTime - mandatory )
     * @param handler -must have otherwise a null pointer is thrown.
     */
    @Override
    public void getOutputDistributionHistoryInPeriod(long fromTime, long toTime, HistoryReportRowHandler handler) {

        // Streams output distribution rows whose copy time lies in the inclusive window to
        // handler, newest first. The LEFT OUTER JOIN keeps a distribution row even when its job
        // history row is gone; job_name and agent_name are then null. Failures other than the row
        // limit are only logged.
        Connection connection = null;
        PreparedStatement pps = null;
        ResultSet resultSet = null;

        try {
            String selectSql = "SELECT output_distribution_histories.copied_server_time_utc, "
                    + "output_distribution_histories.file_name, output_distribution_histories.distribution_type, "
                    + "output_distribution_histories.status, output_distribution_histories.job_history_id, "
                    + "job_histories.job_name, job_histories.agent_name, job_histories.id "
                    + "FROM output_distribution_histories "
                    + "LEFT OUTER JOIN job_histories ON "
                    + "output_distribution_histories.job_history_id = job_histories.id "
                    + "WHERE output_distribution_histories.copied_server_time_utc >= ? "
                    + "AND output_distribution_histories.copied_server_time_utc <= ? "
                    + "ORDER BY copied_server_time_utc DESC";

            if (logger.isTraceEnabled()) {
                logger.trace("SQL: " + selectSql);
            }

            connection = getConnectionOrFail();
            pps = connection.prepareStatement(selectSql);
            // Both bounds are bound as longs and compared inclusively with copied_server_time_utc.
            pps.setLong(1, fromTime);
            pps.setLong(2, toTime);

            resultSet = pps.executeQuery();
            int maxReportRows = ReportRecordLimit.getReportRowLimit(Reports.ReportType.OUTPUT_DISTRIBUTION_HISTORY_REPORT);
            while (resultSet.next()) {
                if (resultSet.getRow() > maxReportRows) {
                    String[] msgTokens = new String[]{"output distribution history report", "" + (maxReportRows + 1)};
                    String rosettaMessage = RosettaMsg.getMsgText(RosettaMsg.REPORT_ROWS_LIMIT, msgTokens);
                    throw new ReportRowsLimitException(rosettaMessage);
                }
                handler.handleRow(resultSet);
            }
        } catch (ResourceUnavailableException rue) {
            logger.error("Error Getting Connection ", rue);

        } catch (SQLException sqle) {
            logger.error("Error Selecting SNMP Trap Monitor history for report for specified time period", sqle);

        } catch (ReportRowsLimitException e) {
            throw e;
        } finally {
            if (connection != null) {
                closeEm(connection, pps, resultSet);
            }
        }
    }

    // private methods
    private Long[] getAllUntaggedJobIds() {
        // Finds jobs that have no tagging. The derived table lists every tagged job id, and the
        // LEFT JOIN keeps only the jobs whose match is NULL. A failure returns an empty array
        // rather than null, so callers treat it as no untagged jobs.
        StringBuilder query = new StringBuilder();
        query.append("SELECT jobs.id, jobs.name, tagged_jobs.tagged_job_id FROM jobs ");
        query.append("LEFT JOIN ");
        query.append("(SELECT jobs.id AS tagged_job_id FROM jobs,taggings ");
        // Taggings of both the Job and the JobSuite type count as tagged.
        query.append("WHERE jobs.id = taggings.taggable_id AND (taggings.taggable_type = 'Job' OR taggings.taggable_type = 'JobSuite')");
        query.append("GROUP BY jobs.id) AS tagged_jobs ");
        query.append("ON jobs.id = tagged_jobs.tagged_job_id ");
        query.append("WHERE tagged_jobs.tagged_job_id IS NULL ");

        ArrayList<Long> list = new ArrayList<>();

        Connection connection = null;
        java.sql.Statement stmt = null;
        ResultSet rs = null;
        try {
            String selectSql = query.toString();

            logger.trace("Running Query: " + selectSql);

            connection = getConnectionOrFail();
            stmt = connection.createStatement();
            rs = stmt.executeQuery(selectSql);

            while (rs.next()) {
                list.add(rs.getLong(1));
            }
        } catch (ResourceUnavailableException rue) {
            logger.error("Error selecting untagged job Id list", rue);
        } catch (SQLException sqle) {
            logger.error("Error selecting untagged job Id list", sqle);
        } finally {
            if (connection != null) {
                closeEm(connection, stmt, rs);
            }
        }
        return list.toArray(new Long[list.size()]);
    }

    /**
     * Applies the same anti-join as getAllUntaggedJobIds to SAP system definitions tagged under
     * SapSystemDefinition, and likewise returns an empty array on failure.
     */
    private Long[] getAllUntaggedSAPSystemDefinitionIds() {
        StringBuilder query = new StringBuilder();
        query.append("SELECT sap_system_definitions.id, sap_system_definitions.name, tagged_ssds.tagged_ssd_id FROM sap_system_definitions ");
        query.append("LEFT JOIN ");
        query.append("(SELECT ssd.id AS tagged_ssd_id FROM sap_system_definitions as ssd,taggings ");
        query.append("WHERE ssd.id = taggings.taggable_id AND taggings.taggable_type = 'SapSystemDefinition' ");
        query.append("GROUP BY ssd.id) AS tagged_ssds ");
        query.append("ON sap_system_definitions.id = tagged_ssds.tagged_ssd_id ");
        query.append("WHERE tagged_ssds.tagged_ssd_id IS NULL ");

        ArrayList<Long> list = new ArrayList<>();

        Connection connection = null;
        java.sql.Statement stmt = null;
        ResultSet rs = null;
        try {
            String selectSql = query.toString();

            logger.trace("Running Query: " + selectSql);

            connection = getConnectionOrFail();
            stmt = connection.createStatement();
            rs = stmt.executeQuery(selectSql);

            while (rs.next()) {
                list.add(rs.getLong(1));
            }
        } catch (ResourceUnavailableException rue) {
            logger.error("Error selecting untagged SAPSystemDefinition Id list", rue);
        } catch (SQLException sqle) {
            logger.error("Error selecting untagged SAPSystemDefinition Id list", sqle);
        } finally {
            if (connection != null) {
                closeEm(connection, stmt, rs);
            }
        }
        return list.toArray(new Long[list.size()]);
    }

    /**
     * Applies the same anti-join to ABAP step sets tagged under SapAbapStepSet.
     */
    private Long[] getAllUntaggedSAPAbapStepSetIds() {
        StringBuilder query = new StringBuilder();
        query.append("SELECT sap_abap_step_sets.id, sap_abap_step_sets.name, tagged_sasss.tagged_sass_id FROM sap_abap_step_sets ");
        query.append("LEFT JOIN ");
        query.append("(SELECT sass.id AS tagged_sass_id FROM sap_abap_step_sets as sass,taggings ");
        query.append("WHERE sass.id = taggings.taggable_id AND taggings.taggable_type = 'SapAbapStepSet' ");
        query.append("GROUP BY sass.id) AS tagged_sasss ");
        query.append("ON sap_abap_step_sets.id = tagged_sasss.tagged_sass_id ");
        query.append("WHERE tagged_sasss.tagged_sass_id IS NULL");

        ArrayList<Long> list = new ArrayList<>();

        Connection connection = null;
        java.sql.Statement stmt = null;
        ResultSet rs = null;
        try {
            String selectSql = query.toString();

            logger.trace("Running Query: " + selectSql);

            connection = getConnectionOrFail();
            stmt = connection.createStatement();
            rs = stmt.executeQuery(selectSql);

            while (rs.next()) {
                list.add(rs.getLong(1));
            }
        } catch (ResourceUnavailableException rue) {
            logger.error("Error selecting untagged SAPAbapStepSet Id list", rue);
        } catch (SQLException sqle) {
            logger.error("Error selecting untagged SAPAbapStepSet Id list", sqle);
        } finally {
            if (connection != null) {
                closeEm(connection, stmt, rs);
            }
        }
        return list.toArray(new Long[list.size()]);
    }

    /**
     * Applies the same anti-join to SAP job definitions tagged under SapJobDefinition.
     */
    private Long[] getAllUntaggedSAPJobDefinitionIds() {
        StringBuilder query = new StringBuilder();
        query.append("SELECT sap_job_definitions.id, sap_job_definitions.name, tagged_sjd.tagged_sjd_id FROM sap_job_definitions ");
        query.append("LEFT JOIN ");
        query.append("(SELECT sjd.id AS tagged_sjd_id FROM sap_job_definitions as sjd,taggings ");
        query.append("WHERE sjd.id = taggings.taggable_id AND taggings.taggable_type = 'SapJobDefinition' ");
        query.append("GROUP BY sjd.id) AS tagged_sjd ");
        query.append("ON sap_job_definitions.id = tagged_sjd.tagged_sjd_id ");
        query.append("WHERE tagged_sjd.tagged_sjd_id IS NULL");

        ArrayList<Long> list = new ArrayList<>();

        Connection connection = null;
        java.sql.Statement stmt = null;
        ResultSet rs = null;
        try {
            String selectSql = query.toString();

            logger.trace("Running Query: " + selectSql);

            connection = getConnectionOrFail();
            stmt = connection.createStatement();
            rs = stmt.executeQuery(selectSql);

            while (rs.next()) {
                list.add(rs.getLong(1));
            }
        } catch (ResourceUnavailableException rue) {
            logger.error("Error selecting untagged SAPAbapStepSet Id list", rue);
        } catch (SQLException sqle) {
            logger.error("Error selecting untagged SAPAbapStepSet Id list", sqle);
        } finally {
            if (connection != null) {
                closeEm(connection, stmt, rs);
            }
        }
        return list.toArray(new Long[list.size()]);
    }

	/*
	 * Implementation of the report data manager which uses JDBC to store and retrieve data.
	 *
	 */
	/**
	 * Returns filter Job IDs selected by user upon criteria. describes the
	 * ReportDM interface.
	 *
	 * @param jobIDs
	 * @param jobNames
	 * @param tagNames
	 * @param agentNames
	 * @param agentGroupNames
	 * @param anyAllTags
	 * @param andOrSelection
	 *
	 * @return Long[]
	 */
	@Override
	public Long[] getJobIdList(long[] jobIDs, String[] jobNames, String[] tagNames, String[] agentNames,
			String[] agentGroupNames, boolean anyAllTags, AndOrSelection andOrSelection) {

		// When anyAllTags is set, every untagged job id is appended to jobIDs, so untagged jobs
		// are selected next to the explicit ones. jobIDs must then be non-null because its length
		// is read.
		if (anyAllTags) {

			Long[] allUntaggedJobs = getAllUntaggedJobIds();
			// Example: jobIDs {5} and untagged ids {8, 9} give {5, 8, 9}.
			long[] mergeJobIDs = new long[jobIDs.length + allUntaggedJobs.length];

			for (int i = 0; i < jobIDs.length; i++) {
				mergeJobIDs[i] = jobIDs[i];
			}

			for (int j = 0; j < allUntaggedJobs.length; j++) {
				mergeJobIDs[jobIDs.length + j] = allUntaggedJobs[j];
			}

			jobIDs = mergeJobIDs;

			// Returns no ids when there is nothing left to filter by; agent groups are not part of
			// this check.
			if ((jobIDs == null || jobIDs.length == 0)
					&& ((jobNames == null) || (jobNames.length == 0))
					&& ((tagNames == null) || (tagNames != null && tagNames.length == 0))
					&& ((agentNames == null) || (agentNames != null && agentNames.length == 0)))
				return new Long[0];
		}

		// The id query is select distinct j.id from jobs j with the joins and filters. It is later
		// wrapped in select id from jobs where id in (...) order by name, so the distinct ids come
		// back sorted by job name.
		StringBuilder selectPortion = new StringBuilder();
		selectPortion.append("select distinct j.id ");
		StringBuilder fromPortion = new StringBuilder();
		fromPortion.append("from jobs j ");
		StringBuilder whereClausePortion = new StringBuilder();
		// hasArgs records whether a clause has already been written, so the next group knows to
		// prepend a connector.
		boolean hasArgs = false;

		// part for job IDs
		if ((jobIDs != null && jobIDs.length > 0) || (jobNames != null && jobNames.length > 0)
				|| (tagNames != null && tagNames.length > 0)
				|| (agentNames != null && agentNames.length > 0)
				|| (agentGroupNames != null && agentGroupNames.length > 0)) {
			whereClausePortion.append("where ");

			if (jobIDs != null && jobIDs.length > 0) {
				hasArgs = true;
				whereClausePortion.append(" ( ");
				for (int i = 0; i < jobIDs.length; i++) {
					whereClausePortion.append(" j.id = ").append(jobIDs[i]);
					if (i < (jobIDs.length - 1))
						whereClausePortion.append(" or ");
				}
				whereClausePortion.append(") ");
			}

			// part for job names
			if (jobNames != null && jobNames.length > 0) {
				if (hasArgs) {
					// Job names are attached to job ids with a literal or, not with
					// andOrSelection.
					whereClausePortion.append(" or ");
				}
				hasArgs = true;

				whereClausePortion.append(" ( ");
				for (int i = 0; i < jobNames.length; i++) {
					// Values are embedded in quotes with every single quote doubled; the name it's
					// becomes j.name='it''s'.
					whereClausePortion.append(" j.name='").append(String.valueOf(jobNames[i]).replace("'", "''")).append("'");
					if (i < (jobNames.length - 1))
						whereClausePortion.append(" or ");
				}
				whereClausePortion.append(" ) ");
			}

			// part for tag names
			if (tagNames != null && tagNames.length > 0) {
				fromPortion.append(
						" left outer join taggings ting on ting.taggable_id=j.id and (ting.taggable_type='Job' or ting.taggable_type='JobSuite') left outer join tags t on t.id=ting.tag_id ");

				if (hasArgs) {
					// Tags, agents and agent groups are attached to earlier clauses with
					// andOrSelection, so it must be non-null whenever one of them follows another
					// filter.
					whereClausePortion.append(" " + andOrSelection.getValue() + " ");
				}
				hasArgs = true;

				whereClausePortion.append(" ( ");
				for (int i = 0; i < tagNames.length; i++) {
					whereClausePortion.append(" t.name='").append(String.valueOf(tagNames[i]).replace("'", "''")).append("'");
					if (i < (tagNames.length - 1))
						whereClausePortion.append(" or ");
				}
				whereClausePortion.append(" ) ");
			}

			// part for agents
			if (agentNames != null && agentNames.length > 0) {
				// Only jobs whose target type is Agent can match an agent name; jobs that target
				// an agent group are covered by the agent group join below.
				fromPortion.append(
						" left outer join agents a on j.target_type = 'Agent' and a.id=j.target_id ");

				if (hasArgs) {
					whereClausePortion.append(" " + andOrSelection.getValue() + " ");
				}
				hasArgs = true;

				whereClausePortion.append(" ( ");
				for (int i = 0; i < agentNames.length; i++) {
					whereClausePortion.append(" a.name='").append(String.valueOf(agentNames[i]).replace("'", "''")).append("'");
					if (i < (agentNames.length - 1))
						whereClausePortion.append(" or ");
				}
				whereClausePortion.append(" ) ");
			}

			// part for agent groups
			if (agentGroupNames != null && agentGroupNames.length > 0) {
			    fromPortion.append(" left outer join agent_groups agg on j.target_type = 'AgentGroup' and j.target_id = agg.id ");

			    if (hasArgs) {
			        whereClausePortion.append(" " + andOrSelection.getValue() + " ");
			    }

			    whereClausePortion.append(" ( ");
			    for (int i = 0; i < agentGroupNames.length; i++) {
			        whereClausePortion.append(" agg.name='").append(String.valueOf(agentGroupNames[i]).replace("'", "''")).append("'");
			        if (i < (agentGroupNames.length - 1))
			            whereClausePortion.append(" or ");
			    }
			    whereClausePortion.append(" ) ");
			}
		}

		String selectSQL = selectPortion.toString() + " " + fromPortion.toString() + " "
				+ whereClausePortion.toString();

		ArrayList<Long> filterJobIds = new ArrayList<>();
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;
		try {
			// retrieve the list of job ids using the filter
			String sql = "select id from jobs where id in (" + selectSQL + ") order by name";

			if (logger.isTraceEnabled())
				logger.trace("Running Query: " + sql);

			con = getConnectionOrFail();
			// A plain Statement is used because every value has already been written into the SQL
			// text.
			stmt = con.createStatement();
			rs = stmt.executeQuery(sql);

			// The JOB_SETUP_REPORT cap counts job ids, one per job in the setup report.
			int maxRows = ReportRecordLimit.getReportRowLimit(Reports.ReportType.JOB_SETUP_REPORT);

			while (rs.next()) {
				if (rs.getRow() > maxRows) {
					String[] args = new String[2];
					args[0] = "job setup report";
					args[1] = "" + (maxRows+1);
					String message = RosettaMsg.getMsgText(RosettaMsg.REPORT_ROWS_LIMIT, args);
					throw new ReportRowsLimitException(message);
				}
				filterJobIds.add(rs.getLong(1));
			}
		} catch (ResourceUnavailableException re) {
			logger.error("Error selecting job Id list", re);
		} catch (SQLException e) {
			logger.error("Error selecting job Id list", e);
		} catch (ReportRowsLimitException rle) {
			throw rle;
		} finally {
			if (con != null) {
				closeEm(con, stmt, rs);
			}
		}

		// After a logged connection or SQL failure this returns the ids collected up to that
		// point, which may be none.
		return filterJobIds.toArray(new Long[(filterJobIds.size())]);
	}

	/**
	 * Streams SNMP trap events that match optional time bounds, tags, monitor ids and monitor
	 * names to reportHandler, newest first. The time bounds are always AND-ed with the object
	 * filters. The object groups are joined with andOrSelection written through its string form,
	 * not getValue. Names and tags are embedded with quotes doubled, so no parameters are bound.
	 */
	@Override
	public void getSNMPTrapMonitorHistory(Long start, Long end, String[] tagsArray, long[] snmpMonitorIdsArray,
			String[] snmpMonitorArray, AndOrSelection andOrSelection, HistoryReportRowHandler reportHandler) {

		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;

		try {
			StringBuilder selectClause = new StringBuilder();
			StringBuilder fromClause = new StringBuilder();
			StringBuilder whereClause = new StringBuilder();

			selectClause.append(" SELECT ste.server_event_timestamp_utc, ste.trap_monitor_name, "
					+ "ste.ip_address, ste.id, ste.error_code, ste.event_data ");

			fromClause.append("from snmp_trap_events ste ");

			// where clause
			if (start != null || end != null || (tagsArray != null && tagsArray.length > 0)
					|| (snmpMonitorIdsArray != null && snmpMonitorIdsArray.length > 0) || (snmpMonitorArray != null && snmpMonitorArray.length > 0)) {
				whereClause.append("where ");
			}

			if (start != null || end != null) {
				whereClause.append(" ( ");

				if (start != null) {
					whereClause.append(" server_event_timestamp_utc>= " + start);
				}
				if (end != null) {
					if (start != null) {
						whereClause.append(" AND ");
					}
					whereClause.append(" server_event_timestamp_utc <= " + end);
				}
				whereClause.append(" ) ");
			}

			// The AND is written only when both a time bound and some object filter exist.
			if ((start != null || end != null) && (tagsArray != null && tagsArray.length > 0
					|| (snmpMonitorIdsArray != null && snmpMonitorIdsArray.length > 0)
					|| (snmpMonitorArray != null && snmpMonitorArray.length > 0))) {
				whereClause.append(" AND ");
			}

			// part for tag names
			if (tagsArray != null && tagsArray.length > 0) {
				// Tags are looked up on the trap monitor under the SnmpTrapMonitor taggable type.
				fromClause.append(
						" left outer join taggings ting on ting.taggable_id=ste.trap_monitor_id" + " and ting.taggable_type='SnmpTrapMonitor'" +
								" left outer join tags t on t.id=ting.tag_id ");
				whereClause.append(" ( ");
				for (int i = 0; i < tagsArray.length; i++) {
					whereClause.append(" t.name='").append(String.valueOf(tagsArray[i]).replace("'", "''")).append("'");
					if (i < (tagsArray.length - 1))
						whereClause.append(" or ");
				}
				whereClause.append(" ) ");
			}

			if (snmpMonitorIdsArray != null && snmpMonitorIdsArray.length > 0) {
				if (tagsArray != null && tagsArray.length > 0) {
					whereClause.append(" " + andOrSelection + " ");
				}
				
				whereClause.append(" ( ");
				for (int i = 0; i < snmpMonitorIdsArray.length; i++) {
					whereClause.append(" ste.trap_monitor_id=").append(snmpMonitorIdsArray[i]);
					if (i < (snmpMonitorIdsArray.length - 1))
						whereClause.append(" or ");
				}
				whereClause.append(" ) ");
			}
			
			if (snmpMonitorArray != null && snmpMonitorArray.length > 0) {
				if ((tagsArray != null && tagsArray.length > 0) || (snmpMonitorIdsArray != null && snmpMonitorIdsArray.length > 0)) {
					whereClause.append(" " + andOrSelection + " ");
				}

				whereClause.append(" ( ");
				for (int i = 0; i < snmpMonitorArray.length; i++) {
					whereClause.append(" ste.trap_monitor_name='").append(String.valueOf(snmpMonitorArray[i]).replace("'", "''")).append("'");
					if (i < (snmpMonitorArray.length - 1))
						whereClause.append(" or ");
				}
				whereClause.append(" ) ");
			}

			StringBuilder sb = new StringBuilder();
			sb.append(selectClause.toString()).append(" ").append(fromClause.toString()).append(" ")
					.append(whereClause.toString()).append(" ")
					.append("ORDER BY server_event_timestamp_utc DESC ");
			String sql = sb.toString();

			if (logger.isTraceEnabled())
				logger.trace("SQL: " + sql);

			con = getConnectionOrFail();
			stmt = con.createStatement();
			rs = stmt.executeQuery(sql);

			// As in the other streaming methods, the handler has already received maxRows rows
			// when the extra row raises the limit exception.
			int maxRows = ReportRecordLimit.getReportRowLimit(Reports.ReportType.SNMP_TRAP_MONITOR_HISTORY_REPORT);

			while (rs.next()) {
				if (rs.getRow() > maxRows) {
					String[] args = new String[2];
					args[0] = "snmp trap monitor history report";
					args[1] = "" + (maxRows + 1);
					String message = RosettaMsg.getMsgText(RosettaMsg.REPORT_ROWS_LIMIT, args);
					throw new ReportRowsLimitException(message);
				}

				reportHandler.handleRow(rs);
			}

		} catch (ResourceUnavailableException e) {
			logger.error("Error Getting Connection ", e);
		} catch (SQLException sqle) {
			logger.error("Error Selecting SNMP Trap Monitor history for report for specified time period", sqle);
		} catch (ReportRowsLimitException rle) {
			throw rle;
		} finally {
			if (con != null) {
				closeEm(con, stmt, rs);
			}
		}
	}
	
	/**
	 * Streams audit rows created in the inclusive window to reportHandler, newest first. The inner
	 * join returns only audits that have a matching audit_lookups row. Failures other than the row
	 * limit are only logged.
	 */
	@Override
	public void getAuditHistoryInPeriod(long start, long end, HistoryReportRowHandler reportHandler) {

		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		new ArrayList<>();

		try {
			String sql = "SELECT audits.id, " +
					"audits.CREATED_AT, " +
					"audits.action, " +
					"audits.auditable_type as audit_type, " +
					"audits.username, " +
					"audits.auditable_id, " +
					"audit_lookups.id audit_lookup_id, " +
					"audit_lookups.auditable_id, " +
					"audit_lookups.area, " +
					"audit_lookups.key_value, " +
					"audit_lookups.auditable_type, " +
					"audits.changes " +
					"FROM audits " +
					"INNER JOIN audit_lookups ON audits.auditable_type = audit_lookups.auditable_type " +
					" AND audits.auditable_id = audit_lookups.auditable_id " +
					" WHERE audits.CREATED_AT >= ? " +
					"AND audits.CREATED_AT <= ? " +
					"ORDER BY CREATED_AT DESC";
			
			if (logger.isDebugEnabled())
				logger.debug("SQL is: " + sql);

			con = getConnectionOrFail();
			pstmt = con.prepareStatement(sql);
			// The Timestamps are built from millisecond values, and the GMT calendar tells the
			// driver to interpret them in GMT when comparing them with CREATED_AT.
			pstmt.setTimestamp(1, new java.sql.Timestamp(start), cal);
			pstmt.setTimestamp(2, new java.sql.Timestamp(end), cal);
			rs = pstmt.executeQuery();

			int maxRows = ReportRecordLimit.getReportRowLimit(Reports.ReportType.AUDIT_HISTORY_REPORT);

			while (rs.next()) {
				if (rs.getRow() > maxRows) {
					String[] args = new String[2];
					args[0] = "audit history report";
					args[1] = "" + (maxRows + 1);
					String message = RosettaMsg.getMsgText(RosettaMsg.REPORT_ROWS_LIMIT,args);
					throw new ReportRowsLimitException(message);
				}
								
				reportHandler.handleRow(rs);
			}

		} catch (ResourceUnavailableException re) {
			logger.error("Error Getting Connection ", re);
		} catch (ReportRowsLimitException rle) {
			throw rle;
		} catch (Exception e) {
			logger.error("Error Selecting Agent Events data for report for specified time period", e);
		} finally {
			if (con != null) {
				closeEm(con, pstmt, rs);
			}
		}
	}

	/**
	 * Returns the cron expression associated with Job ID. describes the
	 * ReportDM interface.
	 *
	 * @param jobId
	 *
	 * @return HashMap<String, String>
	 */
	@Override
	public HashMap<String, String> getCronExpressionByJobID(long jobId) {
		// Returns the job's cron fields as strings keyed minute, hour, day, month, weekday and
		// year. With several rows the last one read wins. No row gives an empty map, and a failure
		// gives null.
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		HashMap<String, String> hm = new HashMap<>();

		try {
			String sql = "SELECT minute, hour, day, month, weekday, year FROM cron_expressions WHERE job_id = ?";

			if (logger.isTraceEnabled())
				logger.trace("SQL: " + sql);

			con = getConnectionOrFail();
			pstmt = con.prepareStatement(sql);

			int i = 1;
			pstmt.setLong(i++, jobId);

			rs = pstmt.executeQuery();

			while (rs.next()) {
				hm.put("minute", rs.getString("minute"));
				hm.put("hour", rs.getString("hour"));
				hm.put("day", rs.getString("day"));
				hm.put("month", rs.getString("month"));
				hm.put("weekday", rs.getString("weekday"));
				hm.put("year", rs.getString("year"));
			}

		} catch (ResourceUnavailableException re) {
			logger.error("Error Getting Connection ", re);
			return null;
		} catch (SQLException e) {
			logger.error("Error Selecting Cron Expression data.", e);
			return null;
		} finally {
			if (con != null) {
				closeEm(con, pstmt, rs);
			}
		}

		return hm;
	}

	/**
	 * Returns the SAP intercept criterion associated with Job ID. describes the
	 * ReportDM interface.
	 *
	 * @param jobId
	 *
	 * @return
	 */
	@Override
	public SAPInterceptCriterion getSAPInterceptCriterionByJobID(long jobId) {
		// Fills one SAPInterceptCriterion from the job's criterion row joined to its system
		// definition. With no row, the freshly constructed object is returned with its default
		// values rather than null. With several rows the last wins. Failures return null.
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		SAPInterceptCriterion sapInterceptCriterion = new SAPInterceptCriterion();

		try {
			String sql = "SELECT sic.*, ssd.name AS sap_system_definition_name " +
					"FROM sap_intercept_criterions AS sic " +
					"JOIN sap_system_definitions AS ssd ON sic.sap_system_definition_id = ssd.id " +
					"WHERE sic.job_id = ?";

			if (logger.isTraceEnabled())
				logger.trace("SQL: " + sql);

			con = getConnectionOrFail();
			pstmt = con.prepareStatement(sql);

			int i = 1;
			pstmt.setLong(i++, jobId);

			rs = pstmt.executeQuery();

			while (rs.next()) {
				sapInterceptCriterion.setAllowedFromHHMM(rs.getInt("allowed_from"));
				sapInterceptCriterion.setAllowedToHHMM(rs.getInt("allowed_to"));
				sapInterceptCriterion.setRestrictedMonday(rs.getBoolean("restricted_mon"));
				sapInterceptCriterion.setRestrictedTuesday(rs.getBoolean("restricted_tue"));
				sapInterceptCriterion.setRestrictedWednesday(rs.getBoolean("restricted_wed"));
				sapInterceptCriterion.setRestrictedThursday(rs.getBoolean("restricted_thu"));
				sapInterceptCriterion.setRestrictedFriday(rs.getBoolean("restricted_fri"));
				sapInterceptCriterion.setRestrictedSaturday(rs.getBoolean("restricted_sat"));
				sapInterceptCriterion.setRestrictedSunday(rs.getBoolean("restricted_sun"));
				sapInterceptCriterion.setSapSystemDefinitionID(rs.getLong("sap_system_definition_id"));
				sapInterceptCriterion.setSapSystemDefinitionName(rs.getString("sap_system_definition_name"));
				sapInterceptCriterion.setJobName(rs.getString("sap_job_name"));
				sapInterceptCriterion.setJobCreator(rs.getString("sap_owner"));
				sapInterceptCriterion.setClient(rs.getString("sap_client"));
			}

		} catch (ResourceUnavailableException re) {
			logger.error("Error Getting Connection ", re);
			return null;
		} catch (SQLException e) {
			logger.error("Error Selecting Cron Expression data.", e);
			return null;
		} finally {
			if (con != null) {
				closeEm(con, pstmt, rs);
			}
		}

		return sapInterceptCriterion;
	}

	/**
	 * Returns the non workday option associated with Job ID. describes the
	 * ReportDM interface.
	 *
	 * @param jobId
	 *
	 * @return
	 */
	@Override
	public String getNonWorkDayOption(long jobId) {
		// Returns non_workday_option after passing it through Convert.trimR, or null when the job
		// does not exist or a failure is caught.
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String nonWorkDayOption = null;

		try {
			String sql = "SELECT non_workday_option FROM jobs WHERE id = ?";

			if (logger.isTraceEnabled())
				logger.trace("SQL: " + sql);

			con = getConnectionOrFail();
			pstmt = con.prepareStatement(sql);

			int i = 1;
			pstmt.setLong(i++, jobId);

			rs = pstmt.executeQuery();

			if (rs.next()) {
				nonWorkDayOption = Convert.trimR(rs.getString("non_workday_option"));
			}

		} catch (ResourceUnavailableException re) {
			logger.error("Error Getting Connection ", re);
			return null;
		} catch (SQLException e) {
			logger.error("Error Selecting non working day option from jobs table", e);
			return null;
		} finally {
			if (con != null) {
				closeEm(con, pstmt, rs);
			}
		}

		return nonWorkDayOption;
	}

	/**
	 * Returns the forecast schedule data associated with Job ID. describes the
	 * ReportDM interface.
	 *
	 * @param jobId
	 *
	 * @return
	 */
	@Override
	public HashMap<String, Object> getForecastScheduleDataByJobID(long jobId) {
		// Reads the forecast schedule owned by a job or job suite with this id. Only the first row
		// is used. No row or a failure returns null. The schedule type and non-workday option are
		// turned into enums through their persistance codes.
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		HashMap<String, Object> fsData = new HashMap<>();

		try {
			String sql = "SELECT  id, schedule_type, calendar_id, day_type, non_workday_option "
					+ "FROM forecast_schedules WHERE parent_id = ? AND (parent_type = 'Job' OR parent_type = 'JobSuite')";

			if (logger.isTraceEnabled())
				logger.trace("SQL: " + sql);

			con = getConnectionOrFail();
			pstmt = con.prepareStatement(sql);

			int i = 1;
			pstmt.setLong(i++, jobId);

			rs = pstmt.executeQuery();

			if (!rs.next()) {
				return null;
			}
			fsData.put("FORECAST_SCHEDULE_ID", rs.getLong("id"));
			fsData.put("SCHEDULE_TYPE",
					ScheduleJobProxy.ScheduleType.persistanceCodeToEnum(rs.getString("schedule_type")));
			fsData.put("CALENDAR_ID", rs.getLong("calendar_id"));
			fsData.put("DAY_TYPE", rs.getString("day_type"));
			fsData.put("NON_WORKDAY_OPTION",
					ScheduleInfo.NonWorkdayOption.persistanceCodeToEnum(rs.getString("non_workday_option")));

		} catch (ResourceUnavailableException re) {
			logger.error("Error Getting Connection ", re);
			return null;
		} catch (SQLException e) {
			logger.error("Error Selecting forecast schedule data", e);
			return null;
		} finally {
			if (con != null) {
				closeEm(con, pstmt, rs);
			}
		}

		return fsData;
	}

	/*
	 *    This class is  a Data Manager for reading data needed for
	 *    reports.
	 *
	 */
	/**
	 * Fetches forecast schedule day of week run times from the forecast_day_of_week_runtimes table
	 */
	@Override
	public ScheduleDayOfWeek[] getForecastScheduleDayOfWeek( long forecastID ) {
		// Forecast counterpart of getDayOfWeekByJobId. JobID is set to the forecast schedule id,
		// and a failure returns the rows collected so far, usually an empty array, instead of
		// null.
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ScheduleDayOfWeek> dayColl = new ArrayList<ScheduleDayOfWeek>();
		try {
			String queryForecastDayOfWeek = "SELECT  id, forecast_schedule_id, runtime, runcode_mon"
					+ ", runcode_tue"
					+ ", runcode_wed"
					+ ", runcode_thu"
					+ ", runcode_fri"
					+ ", runcode_sat"
					+ ", runcode_sun FROM forecast_day_of_week_runtimes WHERE forecast_schedule_id = ? ";

			if ( logger.isTraceEnabled() ) {
				logger.trace("Running Query: " + queryForecastDayOfWeek);
			}

			con = getConnectionOrFail();
			pstmt = con.prepareStatement(queryForecastDayOfWeek);
			pstmt.setLong(1, forecastID);
			rs = pstmt.executeQuery();
			while ( rs.next() ) {
				ScheduleDayOfWeek dayPeriod = new ScheduleDayOfWeek();
				dayPeriod.setId(rs.getLong("id"));
				dayPeriod.setJobID(rs.getLong("forecast_schedule_id"));
				// Start and end time are both set from the runtime column
				dayPeriod.setStartTime(rs.getInt("runtime"));
				dayPeriod.setEndTime(rs.getInt("runtime"));
				dayPeriod.setDayOption_Mon(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(rs.getString("runcode_mon")));
				dayPeriod.setDayOption_Tue(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(rs.getString("runcode_tue")));
				dayPeriod.setDayOption_Wed(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(rs.getString("runcode_wed")));
				dayPeriod.setDayOption_Thu(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(rs.getString("runcode_thu")));
				dayPeriod.setDayOption_Fri(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(rs.getString("runcode_fri")));
				dayPeriod.setDayOption_Sat(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(rs.getString("runcode_sat")));
				dayPeriod.setDayOption_Sun(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(rs.getString("runcode_sun")));
				dayColl.add(dayPeriod);

			}
		}
		catch ( ResourceUnavailableException e ) {
			logger.error("Error Getting Connection ", e);
		}
		catch ( SQLException e ) {
			logger.error("Error Selecting Forecast Day of Week Data ", e);
		}
		finally {
			if ( con != null ) {
				closeEm(con, pstmt, rs);
			}
		}
		return dayColl.toArray(new ScheduleDayOfWeek[dayColl.size()]);
	}

	/**
	 * Fetches forecast Schedule day of period (week/ month) from the forecast_day_of_period_runtimes table
	 */
	@Override
	public ScheduleDayOfPeriod[] getForecastScheduleDayOfPeriod( long forecastID ) {

		// Same shape as getDayOfPeriodByJobId, but keyed by forecast schedule id. A failure yields
		// the rows read so far instead of null.
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ScheduleDayOfPeriod> dayColl = new ArrayList<ScheduleDayOfPeriod>();
		try {
			String queryForecastDayOfPeriod = "SELECT  id, forecast_schedule_id, runtime, day_number, period_type FROM forecast_day_of_period_runtimes WHERE forecast_schedule_id = ? ";

			if ( logger.isTraceEnabled() ) {
				logger.trace("Running Query: " + queryForecastDayOfPeriod);
			}

			con = getConnectionOrFail();
			pstmt = con.prepareStatement(queryForecastDayOfPeriod);
			pstmt.setLong(1, forecastID);
			rs = pstmt.executeQuery();
			while ( rs.next() ) {
				ScheduleDayOfPeriod dayPeriod = new ScheduleDayOfPeriod();
				dayPeriod.setId(rs.getLong("id"));
				dayPeriod.setJobID(rs.getLong("forecast_schedule_id"));
				dayPeriod.setRuntime(rs.getInt("runtime"));
				dayPeriod.setDayNumber(rs.getInt("day_number"));
				dayPeriod.setPeriodType(CalendarObject.PeriodType.persistanceCodeToEnum(rs.getString("period_type")));
				dayColl.add(dayPeriod);

			}
		}
		catch ( ResourceUnavailableException e ) {
			logger.error("Error Getting Connection ", e);
		}
		catch ( SQLException e ) {
			logger.error("Error Selecting Forecast Day of  Period Data ", e);
		}
		finally {
			if ( con != null ) {
				closeEm(con, pstmt, rs);
			}
		}
		return dayColl.toArray(new ScheduleDayOfPeriod[dayColl.size()]);

	}

	/**
	 * Fetches forecast date object from the forecast_date_objects table
	 */
	@Override
	public List<Map<String, Object>> getForecastDateObject( long forecastID ) {
		// Returns the type and id of each date object attached to the forecast schedule; a failure
		// returns the list as built so far.
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<Map<String, Object>> dateObjects = new ArrayList<>();

		try {
			String queryForecastDateObjects = "SELECT  date_object_type, date_object_id FROM forecast_date_objects WHERE forecast_schedule_id = ? ";

			if ( logger.isTraceEnabled() ) {
				logger.trace("Running Query: " + queryForecastDateObjects);
			}

			con = getConnectionOrFail();
			pstmt = con.prepareStatement(queryForecastDateObjects);
			pstmt.setLong(1, forecastID);
			rs = pstmt.executeQuery();
			while ( rs.next() ) {
				Map<String, Object> map = new HashMap<>();
				map.put("DATE_OBJECT_TYPE", rs.getInt("date_object_type"));
				map.put("DATE_OBJECT_ID", rs.getLong("date_object_id"));
				dateObjects.add(map);
			}
		}
		catch ( ResourceUnavailableException e ) {
			logger.error("Error Getting Connection ", e);
		}
		catch ( SQLException e ) {
			logger.error("Error Selecting Forecast Day of  Period Data ", e);
		}
		finally {
			if ( con != null ) {
				closeEm(con, pstmt, rs);
			}
		}
		return dateObjects;
	}

	/**
	 * Fetches either basic or forecast runtimes
	 * from the respective table based on the 
	 * job id / forecast id passed
	 */
	@Override
	public Integer[] getRuntimes( long id, TypeOfRuntime typeOfRuntime ) {
		// Reads the runtimes of a job (BASIC) or of a forecast schedule (FORECAST).
		// IllegalArgumentException is not among the catches, so an unsupported type reaches the
		// caller, and a null type makes the switch throw NullPointerException. SQL failures return
		// the runtimes read so far.
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<Integer> runtimes = new ArrayList<Integer>();
		String query = null;

		try {

			switch ( typeOfRuntime ) {
				case BASIC:
					query = "SELECT  runtime FROM basic_runtimes WHERE job_id = ? ";
					break;
				case FORECAST:
					query = "SELECT  runtime FROM forecast_runtimes WHERE forecast_schedule_id = ? ";
					break;
				default:
					throw new IllegalArgumentException(MessageUtil.formatMsg("Program error: Type of Runtime {0} is not supported by this method.",
							new Object[] { typeOfRuntime }));
			}

			if ( logger.isTraceEnabled() ) {
				logger.trace("Running Query: " + query);
			}

			con = getConnectionOrFail();
			pstmt = con.prepareStatement(query);
			pstmt.setLong(1, id);
			rs = pstmt.executeQuery();

			while ( rs.next() ) {
				runtimes.add(rs.getInt("runtime"));
			}
		}
		catch ( ResourceUnavailableException e ) {
			logger.error("Error Getting Connection ", e);
		}
		catch ( SQLException e ) {
			logger.error("Error Selecting Forecast Day of  Period Data ", e);
		}
		finally {
			if ( con != null ) {
				closeEm(con, pstmt, rs);
			}
		}
		return (runtimes.toArray(new Integer[runtimes.size()]));

	}

	/**
	 * Parses an audit change YAML mapping into rows. Each row starts with the trimmed field name,
	 * followed by that field's values, and the rows are then translated. Example: target_id with
	 * the list 1004, 1001 becomes [target_id, 1004, 1001]. Blank keys and values become a single
	 * space, null list items are dropped, and a key with a null value gives a one-element row.
	 */
	@Override
	public ArrayList<ArrayList<String>> parseAuditChanges( String yamlValues, String changedObjectName ) {

		ArrayList<ArrayList<String>> parsed = new ArrayList<ArrayList<String>>();
		ArrayList<String> newsub = null;

		// Tabs not allowed by the parser, convert to spaces if found
		if ( yamlValues.indexOf("\t") > -1 ) {
			// Each tab becomes six spaces, so a document indented with tabs can still be parsed.
			yamlValues = yamlValues.replaceAll("\t", "      ");
		}

		// SafeConstructor limits the parser to standard YAML types. The cast to a map means a
		// document whose root is not a mapping fails with ClassCastException, while an empty
		// document loads as null and is skipped.
		Yaml yaml = new Yaml(new SafeConstructor());
		Map<String, Object> yamlMap = (LinkedHashMap<String, Object>) yaml.load(yamlValues);

		if ( yamlMap != null ) {

			//Iterate thru entries to load in order
			for ( Iterator<String> it = yamlMap.keySet().iterator() ; it.hasNext() ; ) {
				String rawKey = it.next();
				newsub = new ArrayList<String>();
				// The trimmed key goes into the row, but rawKey is kept because it is the key the
				// value is stored under in the map.
				String key = rawKey.trim();
				// Use a single space for an empty key
				if ( key.length() < 1 ) {
					key = " ";
				}
				newsub.add(key);

				Object obj = yamlMap.get(rawKey);
				if ( obj != null ) {
					// Only an exact ArrayList is treated as a list of values, which is the type
					// SnakeYAML builds for sequences. Any other object is formatted as a single
					// value.
					if ( obj.getClass() == ArrayList.class ) {
						Object objs[] = ((ArrayList<Object>) obj).toArray();
						for ( int i = 0 ; i < objs.length ; i++ ) {
							if ( objs[i] != null ) {
								String value = String.valueOf(objs[i]).trim();
								// Use a single space for an empty value
								if ( value.length() < 1 ) {
									value = " ";
								}
								newsub.add(value);
							}
						}
					}
					else {
						String value = null;
						// Dates parsed from timestamp scalars are printed in GMT as yyyy-MM-dd
						// HH:mm:ss, so the output does not depend on the server's time zone.
						if(obj instanceof Date ) {
							DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							format.setTimeZone(TimeZone.getTimeZone("GMT"));
					    value = format.format(obj);
						}
						else {
							value = String.valueOf(obj).trim();
						}
						// Use a single space for an empty value
						if ( value.length() < 1 ) {
							value = " ";
						}
						newsub.add(value);
					}
				}
				parsed.add(newsub);
			}
		}
		// A mapping without keys produces an empty list, for which translateIfNeeded returns null.
		return translateIfNeeded(parsed, changedObjectName);
	}

	/**
	 * Routes each parsed row to its translator and collects the report rows. The checks run in
	 * order. The named Automate fields are shown as plain lines. Other _id fields are looked up by
	 * id, unless isNotUserIDName rejects a user_id row. user_id on SqlServerDefinition shows raw
	 * values. permissions and permission rows appear only for Role and RecordLevelPermission.
	 * Everything else goes to translateSimpleLine. Null or empty input returns null.
	 */
	private ArrayList<ArrayList<String>> translateIfNeeded( ArrayList<ArrayList<String>> old, String objectName ) {
		ArrayList<ArrayList<String>> neww = new ArrayList<ArrayList<String>>();
		ArrayList<String> subitems = null;

		if ( old == null || old.size() < 1 ) {
			return null;
		}
		String fieldName = null;
		// fieldName is lower-cased for the checks below, while sub still holds the original
		// spelling that is passed on to the helpers.
		for ( int h = 0 ; h < old.size() ; h++ ) {
			ArrayList<String> sub = old.get(h);
			fieldName = sub.get(0);
			fieldName = fieldName.toLowerCase();

			// Automate id fields are translated as simple lines.
			if ( fieldName.trim().equalsIgnoreCase("automate_target_id") && objectName.equalsIgnoreCase("AutomateBpaCommand") ) {
				translateSimpleLine(neww, sub, objectName, old);
			}
			else if ( fieldName.trim().equalsIgnoreCase("automate_command_id") && objectName.equalsIgnoreCase("AutomateBpaCommand") ) {
				translateSimpleLine(neww, sub, objectName, old);
			}
			else if ( fieldName.trim().equalsIgnoreCase("task_id") && objectName.equalsIgnoreCase("AutomateCommand") ) {
				translateSimpleLine(neww, sub, objectName, old);
			}
			else if ( fieldName.trim().equalsIgnoreCase("run_by_id") && objectName.equalsIgnoreCase("AutomateCommand") ) {
				translateSimpleLine(neww, sub, objectName, old);
			}
			else if ( fieldName.trim().equalsIgnoreCase("run_by_id") && objectName.equalsIgnoreCase("AutomateBpaCommand") ) {
				translateSimpleLine(neww, sub, objectName, old);
			}
			else if ( fieldName.trim().equalsIgnoreCase("run_agent_by_id") && objectName.equalsIgnoreCase("AutomateBpaCommand") ) {
				translateSimpleLine(neww, sub, objectName, old);
			}
			else if ( isNotUserIDName(sub) && fieldName.trim().endsWith("_id") ) {
				// Ids are parsed as int, and a blank or non-numeric value stays -1, the marker the
				// translators read as no id. Example: [calendar_id, " ", 12] gives {-1, 12}.
				long[] nums = new long[sub.size() - 1];
				for ( int i = 1 ; i < sub.size() ; i++ ) {
					String sid = sub.get(i);
					int id = -1;
					try {
						id = Integer.parseInt(sid);
					}
					catch ( Throwable t ) {
						// Ignore, will continue to use default value if there is problem converting.
					}
					nums[i - 1] = id;
				}
				// Use a -1 place-holder if there are no IDs.
				if ( nums == null || nums.length < 1 ) {
					nums = new long[1];
					nums[0] = -1;
				}
				// When a sibling <name>_type row exists, translateIdTypeFld resolves the ids
				// against the table named by that type; otherwise translateFields picks the table
				// from the field name.
				if ( !translateIdTypeFld(neww, getIdTypeFields(old, fieldName), nums) ) {
					translateFields(neww, fieldName, nums, objectName);
				}
			}
			else if ( fieldName.equals("user_id") && objectName.equals("SqlServerDefinition") ) {
				// The values of user_id on SqlServerDefinition are copied unchanged after the
				// translated label.
				subitems = new ArrayList<String>();
				subitems.add(getAuditFieldTranslation(fieldName, objectName));
				setUserID(subitems, sub);
				if ( !subitems.isEmpty() ) {
					neww.add(subitems);
				}
			}
			else if ( fieldName.equals("permissions") ) {
				// A permissions row on any object type other than Role, and a permission row on
				// any type other than RecordLevelPermission, produces no report row.
				if ( objectName.equals("Role") ) {
					getPermissions(neww, sub, objectName);
				}
			}
			else if ( fieldName.equals("permission") ) {
				if ( objectName.equals("RecordLevelPermission") ) {
					getPermision(neww, sub, objectName);
				}
			}
			else {
				translateSimpleLine(neww, sub, objectName, old);
			}

		}
		return neww;
	}

	/**
	 * Returns true for any field other than user_id. For user_id it returns true as soon as one
	 * value parses to a positive number, and false at the first value that does not parse. Ids
	 * that are all zero or negative also end in false, through the same catch once the index
	 * passes the end of the row. [user_id, demo] gives false; [user_id, 1002] gives true.
	 */
	private boolean isNotUserIDName( ArrayList<String> sub ) {
		if ( !sub.get(0).equals("user_id") ) {
			return true;
		}
		else {
			long idInt = 0;
			for ( int i = 1 ; i <= sub.size() ; i++ ) {
				try {
					idInt = Long.parseLong(sub.get(i));
				}
				catch ( Exception e ) {
					return false;
				}
				if ( idInt <= 0 ) {
					continue;
				}
				else {
					return true;
				}
			}
		}
		return true;
	}

	/**
	 * Builds one report row for an _id field: the translated label, then a name for the first id
	 * and, when present, for the second. tableStr is the field name without _id, so calendar_id
	 * gives calendar, which is pluralised to calendars later. Fields with their own helper are
	 * handled first. The rest try a value translation, then the name column of the derived table.
	 */
	private void translateFields( ArrayList<ArrayList<String>> neww, String fieldName, long[] nums, String objectName ) {

		ArrayList<String> newsub = new ArrayList<String>();
		ArrayList<String> newsub2 = new ArrayList<String>();
		// Get name of object from id name to use in searching when needed. 
		// e.g,. group_id = group
		String tableStr = fieldName.substring(0, fieldName.length() - 3);

		// These fields contain lists of ids and the name must be looked up for each value
		// e.g., id=1,10 can be 'Webmaster','Programmers'

		if ( fieldName.equals("notification_list_id") || fieldName.endsWith("notification_list_id") ) {

			// Any field ending in notification_list_id, such as late_start_notification_list_id,
			// is resolved as a notification list. The object type decides whether a private list
			// shows its name.
			newsub.add(getAuditFieldTranslation(fieldName, objectName));
			setNotificationList(newsub, fieldName, nums, objectName);

		}
		else if ( fieldName.equals("command_set_id") && objectName.equals("Job") ) {

			newsub.add(getAuditFieldTranslation(fieldName, objectName));
			setCommandSet(newsub, fieldName, nums);

		}
		else if ( fieldName.equals("agent_environment_id") && objectName.equals("Job") ) {

			newsub.add(getAuditFieldTranslation(fieldName, objectName));
			setAgentEnvironment(newsub, fieldName, nums);

		}
		else if ( fieldName.equals("return_code_id") && objectName.equals("Command") ) {

			newsub.add(getAuditFieldTranslation(fieldName, objectName));
			setReturnCode(newsub, fieldName, nums);

		}
		else if ( fieldName.equals("record_level_security_id") ) {

			// Record level security ids are resolved the same way for every object type.
			newsub.add(getAuditFieldTranslation(fieldName, objectName));
			setRecorLevelSec(newsub, nums);

		}
		else if ( fieldName.equals("special_instance_id") && "SpecialInstanceDay".equals(objectName) ) {

			// Special instance days get two rows. The parent object's row, in newsub2, is added
			// before the instance's own row, and the instance row uses setSpecInstance's own label
			// rather than getAuditFieldTranslation.
			setSpecInstance(newsub, nums);
			if ( nums != null && nums.length > 0 ) {
				setParentSpecInstance(newsub2, nums);
			}

		}
		else if ( (fieldName.equals("dependent_member_id") || fieldName.equals("prereq_member_id")) && objectName.equals("JobSuiteDependency") ) {
			newsub.add(getAuditFieldTranslation(fieldName, objectName));
			setJobSuiteDependency(newsub, nums);

		}
		else if ((fieldName.equals("job_suite_id") || fieldName.equals("member_job_id")) && objectName.equals("JobSuiteMemberJob")){
			newsub.add(getAuditFieldTranslation(fieldName, objectName));
			setJobSuiteMemberJob(newsub, nums,fieldName);
		}

		else if ( fieldName.equals("forecast_schedule_id") ) {

			// setForecastSchedule adds its own parent label, so no field label is added here.
			setForecastSchedule(newsub, fieldName, nums);

		}
		else if ( fieldName.equals("default_environment_id") && objectName.equals("SapSystemDefinition") ) {
			newsub.add(getAuditFieldTranslation(fieldName, objectName));

			setSapSystemDefinition(newsub, nums);

		}
		else {
			String name = null;

			// A single command or command set id picks its label from whether its set is shared;
			// with two ids the generic field label is used.
			if ( fieldName.equals("command_set_id") && nums.length == 1 ) {

				name = getCommandSetFieldTranslation(nums[0], fieldName, objectName);

			}
			else if ( fieldName.equals("command_id") && nums.length == 1 ) {

				name = getCommandFieldTranslation(nums[0], fieldName, objectName);

			}
			else {

				// Get field translation
				name = getAuditFieldTranslation(fieldName, objectName);

			}
			if ( fieldName.equals("sql_server_definition_id") ) {
				// Turns the "&reg;" entity in the label into the literal character 174.
				name = ReportHelper.replace(name, "&reg;", (new Character((char) 174)).toString());
			}
			newsub.add(name);

			// The column read from the referenced table is name, except for the two parameter
			// types whose lookups read program or program_name.
			String obColName = "name";
			if ( fieldName.equals("sap_variant_action_id") && objectName.equals("SapVariantActionParameter") ) {
				obColName = "program";
			}
			else if ( fieldName.equals("oracle_concurrent_request_id") && objectName.equals("OracleCrParameter") ) {
				obColName = "program_name";
			}
			else if ( fieldName.equals("web_service_command_id") || fieldName.equals("informatica_workflow_command_id")) {
				// Special cases that don't look up names.
				return; 
			}
			// Manually make plural to match table names. Adding apostophe s will not be correct for all tables.
			tableStr = tableStr + "s";
			// The early return for the web service and Informatica command ids also skips the adds
			// at the end, so those fields produce no report row. The plural is formed by adding s,
			// and informatica_repository is the one irregular plural handled.
			if ( tableStr.equalsIgnoreCase("informatica_repositorys") ) {
				tableStr = "informatica_repositories";
			}

			// -1  is place-holder to say there is no id
			String val = "";
			// Example: field calendar_id on Job with nums {12, -1} gives [label, value translation
			// or calendars.name of 12, empty string].
			if ( nums[0] != -1 ) {
				// Check if any value for substitution
				name = getAuditValueTranslation(fieldName, objectName, String.valueOf(nums[0]));
				if ( name == null ) {
					name = getAuditRefValue(tableStr, obColName, "id", nums[0]);
				}
				val = name;
			}
			newsub.add(val);

			// The second id is resolved the same way, and -1 again gives an empty string.
			if ( nums.length > 1 ) {
				val = "";
				if ( nums[1] != -1 ) {
					// Check if any value for substitution
					name = getAuditValueTranslation(fieldName, objectName, String.valueOf(nums[1]));
					if ( name == null ) {
						name = getAuditRefValue(tableStr, obColName, "id", nums[1]);
					}
					val = name;
				}
				newsub.add(val);
			}

		}

		// The parent row is added first, so the report lists the owning object before the special
		// instance.
		if ( !newsub2.isEmpty() ) {
			neww.add(newsub2);
		}

		if ( !newsub.isEmpty() ) {
			neww.add(newsub);
		}

	}
	
	/**
	 * Get the values of the matching _type field for an audit id
	 * field and return them as an array
	 * @param old
	 * @param fieldName
	 */
	private String[] getIdTypeFields(ArrayList<ArrayList<String>> old, String fieldName){
		// Returns the values of the sibling <base>_type row for an _id field, for example
		// target_type for target_id, or null when there is no such row. date_object_id is always
		// excluded, so it goes to translateFields.
		if(fieldName.equals("date_object_id")){
			return null;
		}
		
		ArrayList<String> typeList = new ArrayList<String>();
		String typeFieldName = fieldName.substring(0, fieldName.length() - 3) + "_type";
		for ( int i = 0 ; i < old.size() ; i++ ) {
			ArrayList<String> sub = old.get(i);
			String name = sub.get(0).toLowerCase();

			if ( name.equals(typeFieldName) ) {
				for ( int j = 1 ; j < sub.size() ; j++ ) {
					
					 typeList.add(sub.get(j));
				}
			}
		}
		if ( typeList.isEmpty() ) {
			return null;
		}
		else {
			return typeList.toArray(new String[typeList.size()]);
		}
	}

	/**
	 * Set user ID array in repeatable groups
	 * @param newsub
	 * @param sub
	 */
	private void setUserID( ArrayList<String> newsub, ArrayList<String> sub ) {

		// Set name value in first group
		String userName = "";
		// Copies the first value, or an empty string when the row has none, and adds the second
		// value only when the row has exactly three entries.
		if ( sub.size() >= 2 ) {
			userName = sub.get(1);
		}
		newsub.add(userName);

		if ( sub.size() == 3 ) {
			// add old name value in next group
			newsub.add(sub.get(2));
		}

	}

	/**
	 *  Set record value level security
	 */
	private void setRecorLevelSec( ArrayList<String> newsub, long[] nums ) {

		// A -1 first id shows as a single space and suppresses the second value entirely.
		long num = nums[0];
		if ( num == -1 ) {
			newsub.add(" ");
		}
		else {
			newsub.add(getRecordLevelSecName(num));
			if ( nums.length > 1 ) {
				newsub.add(getRecordLevelSecName(nums[1]));
			}
		}
	}

	/**
	 * Get name of return code from database 
	 * @param id
	 */
	private String getReturnCode( long id ) {
		// Resolves a return code id to its name when the code is shared, or otherwise to the
		// translated private label plus its action list. A deleted code falls back to the audit
		// lookups name or the deleted tag. A connection failure returns the id as text, and -1
		// gives a single space.
		String name = null;
		TranslationDM tdm = (TranslationDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.TranslationDM");

		if ( id == -1 ) {
			return " ";
		}

		if ( rcdm == null ) {
			rcdm = (AgentReturnCodeDM) ManagerRegistry.getManager("ENTERPRISE.AgentReturnCodeDM");
		}

		AgentReturnCode arc = null;
		try {

			// Uses the cached report connection from getCon rather than opening a new one.
			arc = rcdm.get(id, getCon());

			// Only TYPE_SHARED return codes are shown by name; every other type is treated as
			// private.
			if ( arc.getType() == AgentReturnCode.TYPE_SHARED ) {
				name = arc.getName();
			}
			else {
				name = tdm.getTranslation("common.private_name") + " - " + arc.getActionList();

			}

		}
		catch ( DataException e ) {
			name = getDeletedTrans(id, AgentReturnCode.class);
		}
		catch ( ResourceUnavailableException e ) {
			logger.error("Unable to find the Agent Return Code for the OID " + id, e);
			// this gives some value however calling program should have thrown an exception
			name = Long.toString(id);
		}

		return name;
	}

	/**
	 * Set agent return code
	 * @param newsub
	 * @param fieldName
	 * @param longs
	 */
	private void setReturnCode( ArrayList<String> newsub, String fieldName, long[] longs ) {

		String name = getReturnCode(longs[0]);
		newsub.add(name);

		if ( longs.length > 1 ) {
			name = getReturnCode(longs[1]);
			newsub.add(name);
		}
	}

	/**
	 * Get agent environment name from database
	 * @param id
	 */
	private String getAgentEnvironment( long id ) {
		// Resolves an agent environment id. For type 1 the environment is shown under its shared
		// original's name when refSharedOID is positive, and otherwise as the private label. Other
		// types show their own name. Deleted records and connection failures fall back as in
		// getReturnCode.
		String name = null;

		if ( id == -1 ) {
			return " ";
		}

		if ( adm == null ) {
			adm = (AgentEnvironmentDM) ManagerRegistry.getManager("ENTERPRISE.AgentEnvironmentDM");
		}

		AgentEnvironment ae = null;
		try {

			ae = adm.get(id);

			if ( ae.getType() == 1 ) {

				if ( ae.getRefSharedOID() <= 0 ) {
					name = getPrivateTrans();
				}
				else {
					// Look up shared name here
					AgentEnvironment sae = adm.get(ae.getRefSharedOID());
					name = sae.getName();
				}
			}
			else {
				name = ae.getName();
			}

		}
		catch ( DataException e ) {
			name = getDeletedTrans(id, AgentEnvironment.class);
		}
		catch ( ResourceUnavailableException e ) {
			logger.error("Unable to find the Agent Environment for the OID " + id, e);
			// this gives some value however calling program should have thrown an exception
			name = Long.toString(id);
		}

		return name;
	}

	/**
	 * Set agent environment name
	 * @param newsub
	 * @param fieldName
	 * @param longs
	 */
	private void setAgentEnvironment( ArrayList<String> newsub, String fieldName, long[] longs ) {
		String name = getAgentEnvironment(longs[0]);
		newsub.add(name);

		if ( longs.length > 1 ) {
			name = getAgentEnvironment(longs[1]);
			newsub.add(name);
		}
	}

	/**
	 * Get Connection
	 * @return Connection
	 * @throws ResourceUnavailableException
	 */
	private Connection getCon() throws ResourceUnavailableException {
		// Opens the connection on first use and keeps it in reportCon, so later audit lookups
		// through AgentReturnCodeDM and CommandSetDM reuse it.
		if ( reportCon == null ) {
			reportCon = getConnectionOrFail();
		}
		return reportCon;
	}

    /**
     * Resolves a command set id. Shared sets show their name, private ones the private label,
     * deleted ones the audit lookups name or the deleted tag, and -1 a single space.
     */
    private String getCommandSet(long oid) {
      
        if (oid == -1) {
            // No command set, no work to do.
            return " ";
        }
        if (csdm == null) {
            csdm = (CommandSetDM) ManagerRegistry.getManager("ENTERPRISE.CommandSetDM");
        }
        try {
            CommandSet cs = csdm.get(oid, getCon());
            if (CommandSetType.persistanceCodeToEnum(cs.getType()).isShared()) {
                // Shared command set, we can reveal the name
                return cs.getName();
            } else {
                // Private command set, its name is not shown.
                return getPrivateTrans();
            }
        } catch (DataException e) {
            return getDeletedTrans(oid, CommandSet.class);
        } catch (ResourceUnavailableException e) {
            logger.error("Unable to find the Command Set for the OID " + oid, e);
            return String.valueOf(oid);
        }
    }

    /**
     * Resolves the first id and, when present, the second, appending each name in order.
     */
    private void setCommandSet(ArrayList<String> vals, String tableName, long[] pkValues) {
        vals.add(getCommandSet(pkValues[0]));
        if (pkValues.length > 1) {
            vals.add(getCommandSet(pkValues[1]));
        }
    }
    
    /**
     * Get a name for a member job by it's ID.
     * @param vals the list of name values for the audit report.
     * @param pkValues the primary key values of the member jobs being audited.
     * @param tableName the audit column the id came from (job_suite_id or member_job_id).
     * 
     */
    private void setJobSuiteMemberJob(ArrayList<String> vals, long[] pkValues, String tableName) {
        // tableName carries the audit field name (job_suite_id or member_job_id) and picks the
        // audit lookups type used when the job is gone.
        long oid = pkValues[0];
        String field = "name";
        vals.add(getJobSuiteMemberJob(field, oid, tableName));
        if (pkValues.length > 1) {
            vals.add(getJobSuiteMemberJob(field, pkValues[1], tableName));
        }
    }
    
    /**
     * Set SAP system definition trigger job 
     * @param vals the list of name values for the audit report.
     * @param pkValues the primary key values. 
     */
    private void setSapSystemDefinition(ArrayList<String> vals, long[] pkValues) {
    	 // default_environment_id values are resolved by id against sap_system_environments.
    	 long oid = pkValues[0];
         String field = "name";
         vals.add(getNameFromTable("sap_system_environments", field, oid));
         if (pkValues.length > 1) {
             vals.add(getNameFromTable("sap_system_environments", field, pkValues[1]));
         }
    }
    
    /**
     * Read a name column of a record by its id.
     * @param tableName the name of the table in the database that collected the audit data.
     * @param fieldName the name of the column in tableName for the name column desired
     * @param oid the Id of the record.
     * 
     */
    private String getNameFromTable(String tableName, String fieldName, long oid) {
        // Returns the given column of the row with this id. -1 gives a single space, and a missing
        // row or a caught failure gives an empty string. tableName and fieldName are spliced into
        // the SQL text. The getNameFromTable overload that takes the id first returns the id as
        // text instead.
        if (oid == -1L) {
            return " ";
        }    	
        Connection con = null;
        PreparedStatement pst = null;
        ResultSet rs = null;

        try {
            StringBuffer sql = new StringBuffer();
            sql.append("Select " + fieldName + " from ");
            sql.append(tableName);
            sql.append(" where ");
            sql.append(tableName);
            sql.append(".id =?");
            
            if (logger.isTraceEnabled()) {
                logger.trace("SQL: " + sql.toString());
            }
            
            con = getConnectionOrFail();

            pst = con.prepareStatement(sql.toString());
            pst.setLong(1, oid);
            rs = pst.executeQuery();
            if (!rs.next()) {
                // Can't translate it
                return "";
            }
            return rs.getString(fieldName);

        } catch (ResourceUnavailableException e) {
            logger.debug("Error Getting Connection ",e);
            return "";
        } catch (SQLException e) {
            logger.debug("Error Selecting translation for audit value data",e);
            return "";
        } finally {
            if (con != null) {
                closeEm(con, pst, rs);
            }
        }
    }
    
    /**
     * Get a name for a member job by it's ID.
     * 
     * @param field the name of the field in the translation records to use to get the name.
     * @param oid the Id of the record.
     * @param tableName the audit column the id came from (job_suite_id or member_job_id).
     * @return the name of the job, or the name from the audit lookups if the job is no longer there.
     */
    private String getJobSuiteMemberJob(String field, long oid, String tableName) {
        // Looks the job up in jobs first. When it is missing, the name comes from audit_lookups
        // under JobSuite for job_suite_id or MemberJob for member_job_id, and that lookup may
        // return null. Any other tableName searches with an empty type.
        if (oid == -1) {
            // Not set, no work to do.
            return " ";
        }

        // Try the jobs table first
        Connection con = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("Select " + field + " from ");
            sql.append("jobs");
            sql.append(" where ");
            sql.append("jobs");
            sql.append(".id =?");
            
            if (logger.isTraceEnabled()) {
                logger.trace("SQL: " + sql.toString());
            }
            
            con = getConnectionOrFail();

            pst = con.prepareStatement(sql.toString());
            pst.setLong(1, oid);
            rs = pst.executeQuery();
            if (rs.next()) {
                return rs.getString(field); 
            }
            
            // Else we couldn't find it or it's been deleted so try and look it up in the audit database.
            String parentType = "";
            if (tableName.equals("job_suite_id")) {
                parentType = "JobSuite";
            } else if (tableName.equals("member_job_id")) {
                parentType = "MemberJob";
            }
            
            return getNameFromAuditLookups(oid, parentType);

        } catch (ResourceUnavailableException e) {
            logger.debug("Error Getting Connection ",e);
            return "";
        } catch (SQLException e) {
            logger.debug("Error Selecting translation for audit value data",e);
            return "";
        } finally {

            if (con != null) {
                closeEm(con, pst, rs);
            }
        }
    }
    
    /**
     * Add the names of the job suite dependencies to the values.
     * @param vals the list of name values for the audit report.
     * @param pkValues the primary key values of the member jobs being audited.
     */
    private void setJobSuiteDependency(ArrayList<String> vals, long[] pkValues) {
        long oid = pkValues[0];
        String field = "name";
        vals.add(getJobSuiteDependency(field, oid));
        if (pkValues.length > 1) {
            vals.add(getJobSuiteDependency(field, pkValues[1]));
        }
    }
    
    /**
     * Get a name for a member job by it's ID.
     * If the member job is no longer there, the name is taken from the audit lookups.
     * @param field the name of the field in the translation records to use to get the name.
     * @param oid the job suite dependency's id.
     * 
     */
    private String getJobSuiteDependency(String field, long oid) {
        // Resolves a job_suite_member_jobs id to the member job's name through the join to jobs. A
        // missing row falls back to the JobSuiteMemberJob audit lookups entry, which may be null.
        if (oid == -1) {
            // Not set, no work to do.
            return " ";
        }

        // Try the job_suite_member_jobs table first
        Connection con = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("Select " + field + " from ");
            sql.append("job_suite_member_jobs");
            sql.append(" JOIN ");
            sql.append("jobs");
            sql.append(" on ");
            sql.append("jobs");
            sql.append(".id = ");
            sql.append("job_suite_member_jobs");
            sql.append(".member_job_id");
            sql.append(" where ");
            sql.append("job_suite_member_jobs");
            sql.append(".id =?");
            
            if (logger.isTraceEnabled()) {
                logger.trace("SQL: " + sql.toString());
            }
            
            con = getConnectionOrFail();

            pst = con.prepareStatement(sql.toString());
            pst.setLong(1, oid);
            rs = pst.executeQuery();
            if (rs.next()) {
                return rs.getString(field);
            }
                        
            return getNameFromAuditLookups(oid, "JobSuiteMemberJob");

        } catch (ResourceUnavailableException e) {
            logger.debug("Error Getting Connection ",e);
            return "";
        } catch (SQLException e) {
            logger.debug("Error Selecting translation for audit value data",e);
            return "";
        } finally {

            if (con != null) {
                closeEm(con, pst, rs);
            }
        }
    }

    /**
     * Get a name for a notification list by it's oid.  If it is public, or the parent type is NotificationListUser,
     * the name is returned; otherwise a private tag is returned. If it has been deleted, a deleted tag is returned.
     * @param oid the primary key of the notification list
     * 
     */

    private String getNotificationList(long oid, String parentType) {
        // Needs nldm, which setNotificationList sets before calling. Public lists, and any list
        // when parentType is NotificationListUser, show their name; others show the private label.
        // A DataException means the list is gone. Any other exception yields the id as text.
        if (oid == -1L) {
            return " "; // Don't translate, there wasn't one.
        }
        String rval = "";
        try {
            NotificationList nl = nldm.get(oid);
            if (nl.isPublicList() || "NotificationListUser".equals(parentType)) {
                rval = nl.getName();
            } else {
                rval = getPrivateTrans();
            }
        } catch (DataException e) {
            rval = getDeletedTrans(oid, NotificationList.class);
        } catch (Exception e) {
            logger.error("Unable to find the Notification List for the OID " + oid, e);
            rval = Long.toString(oid);
        }
        return rval;
    }
    
    /**
     * parentType is the audited object's type name, passed through so getNotificationList can
     * decide whether a private list shows its name.
     */
    private void setNotificationList(ArrayList<String> vals, String tableName, long[] pkValues, String parentType) {


        if (nldm == null) {
            nldm = (NotificationListDM) ManagerRegistry.getManager("ENTERPRISE.NotificationListDM");
        }

        vals.add(getNotificationList(pkValues[0], parentType));
        if (pkValues.length > 1) {
            vals.add(getNotificationList(pkValues[1], parentType));
        }
    }
    
    /**
     * Resolves a special instance to the name of the object it belongs to. The parent type's
     * persistance code goes through getUnderlinedValue and gets an s to form a table name. This
     * relies on sidm having been set by setParentSpecInstance.
     */
    private String getParentSpecInstance(long oid) {
 
        String rval = "";
        try {
            SpecialInstance si = sidm.get(oid);
            long parentId = si.getParentId();
            String parentCode = si.getParentType().persistanceCode();
            StringBuffer sb = new StringBuffer();
            sb.append(ReportHelper.getUnderlinedValue(parentCode));
            sb.append("s");
            rval = getAuditRefValue(sb.toString(), "name" , "id", parentId);
            
            
        } catch (DataException e) {
            rval = getDeletedTag(oid);
        } catch (Exception e) {
            if (logger.isDebugEnabled()) {
                logger.debug("Unable to find the Notification List for the OID " + oid, e);
            }
            rval = Long.toString(oid);
        }
        return rval;
    }

    /**
     * Needs sidm, which setSpecInstance sets; -1 gives a single space.
     */
    private String getSpecInstance(long oid) {
        if (oid == -1L) {
            return " "; // Don't translate, there wasn't one.
        }
        String rval = "";
        try {
            rval = sidm.get(oid).getName();
        } catch (DataException e) {
            rval = getDeletedTrans(oid, SpecialInstance.class);
        } catch (Exception e) {
            if (logger.isDebugEnabled()) {
                logger.debug("Unable to find the Notification List for the OID " + oid, e);
            }
            rval = Long.toString(oid);
        }
        return rval;
    }
    
    /**
     * Picks the label for the parent row from field_names. plus the lower-cased persistance code
     * of the parent type. A -1 id or any lookup failure falls back to the generic special instance
     * label.
     */
    private String getParentFieldNameSpecInstance(long oid) {
        TranslationDM tdm = (TranslationDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.TranslationDM");

        if (oid == -1L) {
            // if we can't find the parent tyep, it's a job or global spec instance
            return tdm.getTranslation("field_names.specialinstance");
        }
        String rval = "";
        try {
            SpecialInstance si = sidm.get(oid);
             String parentCode = si.getParentType().persistanceCode();
             rval = tdm.getTranslation("field_names."+parentCode.toLowerCase());
        } catch (DataException e) {
            // if we can't find the parent type, it's a job or global spec instance
           return tdm.getTranslation("field_names.specialinstance");
        } catch (Exception e) {
            logger.debug("Unable to find the Notification List for the OID " + oid, e);
            return tdm.getTranslation("field_names.specialinstance");
        }
        return rval;
    }
    
    private String getFieldNameSpecInstance() {
        TranslationDM tdm = (TranslationDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.TranslationDM");
        
            
            return tdm.getTranslation("field_names.specialinstance");
    
    }

    /**
     * The row is [special instance label, first name, second name when present].
     */
    private void setSpecInstance(ArrayList<String> vals, long[] pkValues) {

        if (sidm == null) {
            sidm = (SpecialInstanceDM) ManagerRegistry.getManager("ENTERPRISE.SpecialInstanceDM");
        }
        
            vals.add(getFieldNameSpecInstance());
            vals.add(getSpecInstance(pkValues[0]));
        if (pkValues.length > 1) {
            vals.add(getSpecInstance(pkValues[1]));
        }

    }
    
    /**
     * Adds a parent row only when the first instance still exists, and adds the second parent name
     * only when that instance also exists. If sidm.get throws DataException or
     * ResourceUnavailableException instead, nothing more is added and the message is logged at
     * info.
     */
    private void setParentSpecInstance(ArrayList<String> vals, long[] pkValues) {
        
        if (sidm == null) {
            sidm = (SpecialInstanceDM) ManagerRegistry.getManager("ENTERPRISE.SpecialInstanceDM");
        }
        try {
            // Only add values when the special instance can be found.
            if (sidm.get(pkValues[0]) != null) {
        vals.add(getParentFieldNameSpecInstance(pkValues[0]));
        vals.add(getParentSpecInstance(pkValues[0]));
        if (pkValues.length > 1) {
                    if (sidm.get(pkValues[1]) != null) {
            vals.add(getParentSpecInstance(pkValues[1]));
        }
                }
            }
        } catch (DataException e1) {
            logger.info("Special instance " + pkValues[0] + " is deleted");
        } catch (ResourceUnavailableException e1) {
            logger.info("Special instance " + pkValues[0] + " is deleted");
        }
    }
    
    /**
     * Produce the audit value of the forecast schedule
     * 
     * @param vals the list of values
     * @param tableName the affected table
     * @param pkValues the oid for the schedule
     */
    private void setForecastSchedule(ArrayList<String> vals,String tableName, long[] pkValues) {
        
        
        // The first schedule contributes both the parent type label and the parent name; a second
        // schedule contributes only its name, matching a row layout with one label.
        String[] rvals = getForecastScxheduleAuditData(pkValues[0]);
        vals.add(rvals[0]);
        vals.add(rvals[1]);

        if (pkValues.length > 1) {
            rvals = getForecastScxheduleAuditData(pkValues[1]);
            vals.add(rvals[1]);  
            // the level descriptor is only added for the first record.
        }
    }
    
    /**
     * Put any translated values (or classname) in a List and add each line (a List) to the returnList.
     * 
     * @param returnList the list to return
     * @param valRow the row to translate
     * @param className the class name to lookup for any translations
     * @param vals the audit rows, used by the job condition fields.
     * 
     */
    private void translateSimpleLine(ArrayList<ArrayList<String>> returnList, ArrayList<String> valRow, String className, ArrayList<ArrayList<String>> vals) {
        // Builds a report row for a plain field. The first element becomes the translated field
        // label, and the others pass through translateField; a null from translateField drops the
        // whole row. The JobCondition choice, var1, var2 and data fields go to their own helpers
        // instead.
        ArrayList<String> newList = new ArrayList<String>();
        String tempVal = null;
        String fldName = null;
        int rowSize = valRow.size();

        if (valRow == null) {
            return;
        }
        

        fldName = valRow.get(0);

        // A type field with no values is not shown.
        if (fldName.endsWith("_type") && rowSize == 1) {
            return;
        } 
        
        // The JobCondition helpers need the condition_type row from vals, which is why the whole
        // change list is passed in.
        if (fldName.equals("condition_choice") && "JobCondition".equals(className)) {
           setConditionChoiceField(vals, newList, valRow);
        } else if (fldName.equals("condition_var1") &&  "JobCondition".equals(className)) {
            setConditionVar1(vals, newList, valRow);
        } else if (fldName.equals("condition_var2") && "JobCondition".equals(className)) {
            setConditionVar2(vals, newList, valRow);
        } else if (fldName.equals("condition_data") && "JobCondition".equals(className)) {
            setConditionDataField(vals, newList, valRow);
        } else {
            
            for (int i = 0; i < rowSize; i++) {
                tempVal = valRow.get(i);
                
                // Blank values are shown as a single space.
                if (tempVal != null) {
                    if (tempVal.trim().length() == 0) {
                        tempVal = " ";
                    }
                }
                
                // An unchanged job condition type is left out.
                if (rowSize > 2 && fldName.equals("condition_type") && "JobCondition".equals(className)) {
                    // For an unchanged condition_type this fires on the first pass, before the
                    // label is added, so no row is emitted.
                    if (valRow.get(1) != null && valRow.get(1).equals(valRow.get(2))) {
                        break;  
                    }
                }

                if (i == 0) {
                    // The first element is always the field name and is replaced by its translated
                    // label.
                    tempVal = getAuditFieldTranslation(fldName, className);
                } else {
                    tempVal = translateField(fldName, tempVal, className);
                    // A null translation means the line is not shown.
                    if (tempVal == null) {
                        return;
                    }
                }
                newList.add(tempVal);
                // A row with only the field name gets the value translation of the field.
                if (rowSize == 1) {
                    // With only a field name there is no value to translate, so the value
                    // translation of an empty string is tried; a null result leaves the row with
                    // just the label.
                    String transVal = getAuditValueTranslation(fldName, className, "");
                    if (transVal != null ) {
                        newList.add(transVal);
                    }
                }
            }
        }
        if (newList.size() > 0) {
            returnList.add(newList);
        }
    }

    /**
     * Translate a field value.
     * 
     * 
     * @param fieldName the field to translate
     * @param value the value to translate
     * @param objectType the object type of the audited record
     */
    private String translateField(String fieldName, String value, String objectType) {
        // Returns the display form of one value. Password, salt and API key fields, and the system
        // e-mail login password, are replaced by a fixed label. For ReactivityDayOfPeriod,
        // day_number shows as days after or before; -3 fills %{days} in audit.days_before with 3,
        // and 0 also takes days_before. Otherwise the value translation is used, or the raw value
        // when none exists, except that an untranslated _type field returns null so its row is
        // dropped.
        String tempVal;
        TranslationDM tdm = (TranslationDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.TranslationDM");
        if (!(fieldName.contains("crypted_password") || fieldName.contains("password_salt") || fieldName.contains("api_key") || 
                (objectType.equals("SystemSetting") && fieldName.equals("email_server_login_password")))) {
            
            if (fieldName.equals("day_number") && objectType.equals("ReactivityDayOfPeriod")) {
                int reactDays = Integer.parseInt(value);
                String transKey;
                if (reactDays > 0 ) {
                    transKey = "audit.days_after";
                } else {
                    transKey = "audit.days_before";    
                }

                return ReportHelper.replace(tdm.getTranslation(transKey), "%{days}", String.valueOf(Math.abs(reactDays)));
            } 
            
        } else {
            // Secret values are never shown.
            return  getPasswordTrans();
        }
        
        tempVal = getAuditValueTranslation(fieldName, objectType, value);
        if (tempVal == null) {
            if (fieldName.endsWith("_type")) {
                return null;
            }
            tempVal = value;
        }
   
       
        return tempVal;
    }

    /**
     * If there are 1 or 2 refNames passed in, this means there is are tables associated with the record let's make sure to
     * pick out the name properly and return it.
     * 
     * Return false if the field type names (refNames) are null.
     * @param fields the fields to add the values too if they're found.
     * @param refNames the type of field to translate
     * @param id the ids of the referenced records
     * @return whether or not the field was added to fields
     * 
     */
    private boolean translateIdTypeFld(ArrayList<ArrayList<String>> fields, String[] refNames, long[] id) {

        // Builds one row for an id whose sibling _type row names the referenced class. The label
        // comes from field_names. plus the type, and each name from the table given by
        // getUnderlinedValue of the type plus s. A second name is added only when both a second id
        // and a second type exist. Returns false only when refNames is null, since the row always
        // holds at least its label.
        TranslationDM tdm = (TranslationDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.TranslationDM");
        
        // Without the reference names there is nothing to translate.
        if (refNames == null) {
            return false;
        }
        
        ArrayList<String> row = new ArrayList<String>();
        // Deal with the field Name   
        String fieldName = tdm.getTranslation("field_names." + refNames[0].toLowerCase());
        row.add(fieldName);

        String tmpVal =  getAuditRefValue(ReportHelper.getUnderlinedValue(refNames[0]) + "s", "name", "id", id[0]);
        row.add(tmpVal);
        if (id.length > 1 && refNames.length > 1) {
            tmpVal =  getAuditRefValue(ReportHelper.getUnderlinedValue(refNames[1]) + "s", "name", "id", id[1]);
            row.add(tmpVal);
        }
        if (!row.isEmpty()) {
            fields.add(row);
            return true;
        }

        return false;
        
    }

    /**
     * Lists the runs of one forecast, ordered by scheduled time, job name and agent name, and
     * capped at FORECAST_JOB_RUNS_REPORT rows. HOLD_STATUS comes from the job's hold settings, or
     * from the suite member's skip settings for suite members. The LEFT OUTER JOIN leaves the
     * member columns NULL for other jobs, which is why they are read only in the member branch.
     * Other failures return the rows gathered so far.
     */
    @Override
    public List<Map<String,Object>> getForecastJobRunsData(long forecastId) {
        Connection con = null;
        PreparedStatement pst = null;
        ResultSet rs = null;

        List<Map<String,Object>> forecastRuns = new ArrayList<Map<String,Object>>();

        Map<String,Object> row;

        try {
            StringBuilder sb = new StringBuilder();
            // The job alias supplies the job's own hold settings; member_jobs supplies the skip
            // settings of a suite membership.
            sb.append("SELECT job.hold as hold, job.job_type job_type, job.held_count as held_count, job.hold_times as hold_times, job.hold_until as hold_until, ");
            sb.append("fj.job_name as job_name, fj.agent_name as agent_name, ");
            sb.append("member_jobs.skip as skip, member_jobs.skip_times as skip_times, member_jobs.skipped_count as skipped_count,member_jobs.skip_until as skip_until,  ");            
            sb.append("fjr.scheduled_timestamp_utc as start_time, fjr.completed_timestamp_utc as end_time, fjr.scheduled_code as init_code, ");
            sb.append("fjr.queued_duration as queued_duration, fjr.running_duration as running_duration, fjr.member_skipped_per_special_instance as member_skipped ");
            sb.append("FROM forecast_job_runs as fjr ");
            sb.append("JOIN forecast_jobs as fj ON fj.id = fjr.forecast_job_id AND fj.forecast_id = fjr.forecast_id ");
            sb.append("JOIN jobs as job ON job.id =  fj.job_id  ");
            sb.append("LEFT OUTER JOIN job_suite_member_jobs as member_jobs ON member_jobs.id = fj.suite_member_id ");
            sb.append("WHERE fj.forecast_id =? ");
            sb.append(" ORDER BY fjr.scheduled_timestamp_utc, fj.job_name, fj.agent_name");

            String sql = sb.toString();

            if (logger.isTraceEnabled()) {
                logger.trace("Running Query: " + sql);
            }

            con = getConnectionOrFail();
            pst = con.prepareStatement(sql);
            pst.setLong(1, forecastId);

            rs = pst.executeQuery();

            int limit = ReportRecordLimit.getReportRowLimit(Reports.ReportType.FORECAST_JOB_RUNS_REPORT);

            while (rs.next()) {
                if (rs.getRow() > limit) {
                    String[] errorParameters = { "forecast report", String.valueOf(limit + 1) };
                    String errorMessage = RosettaMsg.getMsgText(RosettaMsg.REPORT_ROWS_LIMIT, errorParameters);
                    throw new ReportRowsLimitException(errorMessage);
                }

                row = new HashMap<String,Object>();
                row.put("JOB_NAME", rs.getString("job_name"));
                row.put("AGENT", rs.getString("agent_name"));
                row.put("START_TIME", rs.getLong("start_time"));
                row.put("END_TIME", rs.getLong("end_time"));
                // Example: queued 30 and running 90 give 120, in whatever unit the two durations
                // are stored.
                row.put("TOTAL_DURATION", rs.getLong("queued_duration") + rs.getLong("running_duration"));
                row.put("INIT_CODE", rs.getInt("init_code"));
                row.put("MEMBER_SKIPPED_PER_SPECIAL_INSTANCE", rs.getBoolean("member_skipped"));

                Calendar calendar = (Calendar) cloneOnly_GMTCalendar.clone();
                                        
                // Show Job/Suite status
                
                if (rs.getInt("job_type") != JobType.SUITE_MEMBER.persistanceCode()) {
                    Timestamp holdUntil = rs.getTimestamp("hold_until", calendar);                
                    row.put("HOLD_STATUS", showHoldJobStatusForForecast(rs.getInt("hold"), rs.getInt("held_count"), rs.getInt("hold_times"), holdUntil));
                } else {
                    Timestamp skipUntil = rs.getTimestamp("skip_until", calendar);                
                    row.put("HOLD_STATUS", showHoldJobStatusForForecast(rs.getInt("skip"), rs.getInt("skipped_count"), rs.getInt("skip_times"), skipUntil));                    
                }
                
                forecastRuns.add(row);
            }

        } catch (ResourceUnavailableException e) {
            logger.error("Error Getting Connection ", e);
        } catch (SQLException e) {
            logger.error("Error Selecting Forecast Job Runs Data ", e);
        } catch (ReportRowsLimitException rrle) {
            throw rrle;
        } finally {
            if (con != null) {
                closeEm(con, pst, rs);
            }
        }

        return forecastRuns;
    }

    /**
     * Flag 1 shows count of times, so 2 and 5 give "2 of 5". Flag 2 shows Yes. Flag 3 shows the
     * until time as yyyy/MM/dd HH:mm. When that time is null, flag 3 falls through to the default
     * and shows an empty string, as does any other flag.
     */
    private String showHoldJobStatusForForecast(int holdFlag, int holdCount, int holdTimes, Timestamp holdUntil) {
        switch (holdFlag) {
        case 1: {
            return holdCount + " of " + holdTimes;
        }
        case 2: {
            return "Yes";
        }
        case 3: {
            if (holdUntil != null) {
                return dateFilterFromatter.format(new Date(holdUntil.getTime()));
            }
        }
        default:
            return "";
        }
    }

	/**
	 * Gets the id of the most recent forecast run of the given model. Unless the
	 * generation date is ignored, only runs created within the second of the
	 * specified generation date are considered.
	 * 
	 * @param modelName
	 *            - name of forecast model
	 * @param genDate
	 *            - if not ignoreGenDate, then creation_start_timestamp_utc
	 *            must lie within the same second
	 */
	public long getForecastRunIdByModelName(String modelName, boolean ignoreGenDate, long genDate) {

		// Returns the id of the newest forecast of the named definition, or 0 when none matches or
		// a failure is caught. ORDER BY ... DESC with LIMIT 1 OFFSET 0 keeps only the newest.
		// Unless ignoreGenDate is set, placeholders 2 and 3 restrict the creation time to the
		// second of genDate.
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		long id = 0;

		String query = "SELECT forecasts.id FROM forecasts join forecast_definitions ON forecasts.forecast_definition_id = forecast_definitions.id " +
		                 "WHERE forecast_definitions.name = ? " +
		                 (ignoreGenDate ? "":"AND creation_start_timestamp_utc >= ? AND creation_start_timestamp_utc < ? ") +
		                 "ORDER BY creation_start_timestamp_utc DESC " +
		                 "LIMIT 1 OFFSET 0";

		try {

			if (logger.isDebugEnabled()) {

				logger.debug("Running Query: " + query);
			}

			conn = getConnectionOrFail();
			ps = conn.prepareStatement(query);
			ps.setString(1, modelName);

			if (!ignoreGenDate) {

				genDate = DateConverter
				  .getDateWithoutMillis(genDate);//strip out the millis for a range where the top is + 1 sec

				// Example: genDate 12345 becomes 12000 once the millis are dropped, and the window
				// runs from 12000 inclusive to 13000 exclusive, so any creation time within that
				// second matches.
				long exclusiveHigherDate = genDate + 1000L;

				ps.setLong(2, genDate);
				ps.setLong(3, exclusiveHigherDate);

				if (logger.isDebugEnabled()) {
					logger.debug("getForecastRunIdByModelName generation date selection: " + String.valueOf(genDate) + "-" +
					               String.valueOf(exclusiveHigherDate));
				}
			}

			rs = ps.executeQuery();

			if (rs.next()) {
				id = rs.getLong("id");
			} else {
				logger.warn("A matching forecast ID was not found.");
			}

		} catch (ResourceUnavailableException e) {
			logger.error("Error Getting Connection ", e);

		} catch (SQLException e) {
			logger.error("Error Selecting Forecast Job Runs Data ", e);

		} finally {
			if (conn != null) {
				closeEm(conn, ps, rs);
			}
		}

		return id;
	}

	/**
	 * Returns FORECAST_DEF and GEN_TIME for one forecast id. With several rows the last one read
	 * wins. A missing row or a failure leaves the map empty and is only logged. The unchecked
	 * suppression covers the raw HashMap construction.
	 */
	@SuppressWarnings("unchecked")
	public HashMap<String, Object> getForecastModelData(long forecastRunId) {

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		HashMap<String, Object> forecastModelData = new HashMap();

		String sql = "SELECT  f.creation_start_timestamp_utc as gen_time, fd.name as name " +
                          "FROM forecasts as f JOIN forecast_definitions as fd ON f.forecast_definition_id = fd.id " +
                          "WHERE f.id =? ORDER BY creation_start_timestamp_utc DESC"; 

		try {
			if (logger.isDebugEnabled()) {
				logger.debug("Loading forecast model data for forecast ID: " + forecastRunId);
				logger.debug("Running Query: " + sql);
			}

			conn = getConnectionOrFail();
			ps = conn.prepareStatement(sql);
			ps.setLong(1, forecastRunId);

			rs = ps.executeQuery();

			boolean entryFound = false;
			while (rs.next()) {
				entryFound = true;
				forecastModelData.put("FORECAST_DEF", rs.getString("name"));
				forecastModelData.put("GEN_TIME", rs.getLong("gen_time"));
			}

			if (!entryFound) {
				logger.warn("Forecast model data was not loaded for forecast ID: " + forecastRunId);
			}

		} catch (ResourceUnavailableException e) {
			logger.error("Error Getting Connection ", e);
		} catch (SQLException e) {
			logger.error("Error Selecting Forecast Job Runs Data ", e);
		} finally {
			if (conn != null) {
				closeEm(conn, ps, rs);
			}
		}

		return forecastModelData;
	}
	
	/**
	 * Builds one row per permission of a Role change. Each entry is value_field split at its first
	 * underscore: view_Jobs gives value view and field Jobs, and exclude_Log_Manager gives field
	 * Log_Manager. With a second list, a row [label, first value, second value] is made only for
	 * fields present in both lists whose values differ. Without a second list, every entry gives
	 * [label, value]. Labels come from lower-cased field_names. and permission_value. keys.
	 */
	private void getPermissions(ArrayList<ArrayList<String>> outputData, ArrayList<String> values, String type) {
		TranslationDM translator = (TranslationDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.TranslationDM");
		ArrayList<String> rowData = null;
		int i =0;
		int valuesSize = values.size();

		if(values != null) {
			
			if (values.get(0).equals("permissions") == false)
				return;
		
			String[] oldPerms = null;
			// Entries are separated by single spaces.
			String[] newPerms = values.get(1).split(" ");
			if(valuesSize == 3)
				oldPerms = values.get(2).split(" ");

			//build one report row per permission; entries look like value_field
			for( i = 0; i < newPerms.length; i++) {
				int nameIndex = newPerms[i].indexOf('_');
				String snewField = newPerms[i].substring(nameIndex + 1);
				String snewValue = newPerms[i].substring(0, nameIndex);
				rowData = new ArrayList<String>();
				if (oldPerms != null) {
					for (int j = 0; j < oldPerms.length; j++) {
						int oNameIndex = oldPerms[j].indexOf('_');
						String soldField = oldPerms[j].substring(oNameIndex + 1);
						String soldValue = oldPerms[j].substring(0, oNameIndex);
						if (snewField.equals(soldField)) {
							if(!snewValue.equals(soldValue)){
								rowData.add(translator.getTranslation("field_names."+ snewField.toLowerCase()));
								rowData.add(translator.getTranslation("permission_value."+ snewValue.toLowerCase()));
								rowData.add(translator.getTranslation("permission_value."+ soldValue.toLowerCase()));
							}
							// Stops at the first entry in the second list with the same field; an
							// unchanged value leaves rowData empty, so no row is added.
							break;
						}
						
					}
				}
				else{
					rowData.add(translator.getTranslation("field_names."+ snewField.toLowerCase()));
					rowData.add(translator.getTranslation("permission_value."+ snewValue.toLowerCase()));
				}
				if(rowData.isEmpty() == false)
					outputData.add(rowData);
				
			}

			
		}
	}

	/**
	 * Builds [label, first value, second value when present] for a RecordLevelPermission change,
	 * with the values adjusted by getPermissionValuetrans.
	 */
	private void getPermision(ArrayList<ArrayList<String>> outputData, ArrayList<String> values, String type) {
		int valuesSize = values.size();
		if(values != null) {
			String old = values.get(0);
			if (old.equals("permission") == false)
				return;
			ArrayList<String> rowData = new ArrayList<String>();
			rowData.add(getAuditFieldTranslation(old, type));

			rowData.add(getPermissionValuetrans(values.get(1)));
			if(valuesSize == 3)
				rowData.add(getPermissionValuetrans(values.get(2)));
			if(rowData.isEmpty() == false)
				outputData.add(rowData);
		}
	}
	/**
	 * Renames a trailing JobFlowGraphs to JobFlowDiagrams and a trailing DateObjects to DateLists,
	 * so view_DateObjects becomes view_DateLists. Any other value is returned unchanged.
	 */
	private String getPermissionValuetrans(String value){

		if(value.endsWith("JobFlowGraphs"))
			return value.replaceAll("JobFlowGraphs",  "JobFlowDiagrams");
		if(value.endsWith("DateObjects"))
			return value.replaceAll("DateObjects", "DateLists");
		return value;
	}

	/**
	 * Labels a command_set_id change by the set's type. A shared set uses the field's own label; a
	 * private set, which belongs to a job, uses the label of job_id on BasicRuntime. A missing set
	 * or a failure falls back to the field's own label.
	 */
	private String getCommandSetFieldTranslation(long commandSetId, String field, String type){
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			String sql = "SELECT  command_set_type FROM command_sets WHERE id = ?";

			if (logger.isTraceEnabled()) {
				logger.trace("SQL: " + sql);
			}

			conn = this.getConnectionOrFail();
			ps = conn.prepareStatement(sql);
			ps.setLong(1, commandSetId);
			rs = ps.executeQuery();
			if (rs.next()) {
				int cmdSetType = rs.getInt("command_set_type");
				CommandSetType csType = CommandSetType.persistanceCodeToEnum(cmdSetType);
				if(csType.isShared()){
					return getAuditFieldTranslation(field, type);
				}
				else{
					//not shared: the command set belongs to a job
					return getAuditFieldTranslation("job_id", "BasicRuntime");
				}


			}

		} catch (ResourceUnavailableException e) {
			logger.debug("Error Getting Connection ", e);

		} catch (SQLException e) {
			logger.debug("Error Selecting translation for audit value data", e);

		} finally {
			if (conn != null) {
				closeEm(conn, ps, rs);
			}
		}
		return getAuditFieldTranslation(field, type);
	}

	/**
	 * Makes the same choice as getCommandSetFieldTranslation for a command id, reaching the set
	 * through the command's command_set_id. A shared set takes the command_set_id label of
	 * Command.
	 */
	private String getCommandFieldTranslation(long cmdId, String field, String type){
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			String sql = "SELECT command_sets.command_set_type FROM commands" +
							" JOIN command_sets ON command_sets.id = commands.command_set_id " +
							" WHERE commands.id = ?";

			if (logger.isTraceEnabled()) {
				logger.trace("SQL: " + sql);
			}

			conn = this.getConnectionOrFail();
			ps = conn.prepareStatement(sql);
			ps.setLong(1, cmdId);
			rs = ps.executeQuery();
			if (rs.next()) {
				int cmdSetType = rs.getInt("command_set_type");
				CommandSetType csType = CommandSetType.persistanceCodeToEnum(cmdSetType);
				if(csType.isShared()){
					return getAuditFieldTranslation("command_set_id", "Command");
				}
				else{
					//not shared: the command set belongs to a job
					return getAuditFieldTranslation("job_id", "BasicRuntime");
				}


			}

		} catch (ResourceUnavailableException e) {
			logger.debug("Error Getting Connection ", e);

		} catch (SQLException e) {
			logger.debug("Error Selecting translation for audit value data", e);

		} finally {
			if (conn != null) {
				closeEm(conn, ps, rs);
			}
		}
		return getAuditFieldTranslation(field, type);
	}

	/**
	 * Returns the display label for a field of an auditable type, or the field name itself when no
	 * translation exists or the lookup fails. tags is answered from field_names.tags without a
	 * query. The join does not filter on language, so when several translations share the key, the
	 * first row returned is used.
	 */
	public String getAuditFieldTranslation(String field_name, String type){

		if(field_name.equals("tags")){
			TranslationDM translater = (TranslationDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.TranslationDM");
			return translater.getTranslation("field_names.tags");
		}

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {

			String sql = "SELECT translations.translation FROM translations " +
					 "JOIN audit_field_translations ON translations.translation_key = audit_field_translations.translation_key " +
					 "WHERE audit_field_translations.field_name = ?  AND audit_field_translations.auditable_type = ?";
			if (logger.isTraceEnabled()) {
				logger.trace("SQL: " + sql);
			}

			conn = getConnectionOrFail();
			ps = conn.prepareStatement(sql);
			ps.setString(1, field_name);
			ps.setString(2, type);

			rs = ps.executeQuery();

			if (rs.next()) {
				 return rs.getString("translation");
			}
			
		} catch (ResourceUnavailableException e) {
			logger.error("Error Getting Connection ", e);

		} catch (SQLException e) {
			logger.error("Error Selecting translation for audit field data", e);

		} finally {
			if (conn != null) {
				closeEm(conn, ps, rs);
			}
		}
		if(logger.isDebugEnabled())
			logger.debug("*** Field name: " + field_name + "  with audit type: "+ type + " do NOT have translation ***");
		return field_name;
	}

	/**
	 * Scans every value translation configured for the field and type. A row matches when its
	 * stored value equals ReportHelper.getPureString of the value, or unconditionally when its
	 * special_field is above 1, and the first match is formatted by getTranslatedSpecialValue.
	 * Returns null when nothing matches or a failure is caught; callers then show the raw value.
	 */
	public String getAuditValueTranslation(String field_name, String type, String value){
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			String sql = "SELECT audit_value_translations.special_field, audit_value_translations.translation_key, audit_value_translations.value" +
			" FROM audit_field_translations JOIN audit_value_translations ON audit_value_translations.audit_field_translation_id = audit_field_translations.id" +
			" WHERE audit_field_translations.field_name = ?  AND audit_field_translations.auditable_type = ?";


			if (logger.isTraceEnabled()) {
				logger.trace("SQL: " + sql);
			}

			conn = getConnectionOrFail();
			ps = conn.prepareStatement(sql);
			ps.setString(1, field_name);
			ps.setString(2, type);

			rs = ps.executeQuery();
			while (rs.next()) {
				String traslationValue = rs.getString("value");
				int specialField = rs.getInt("special_field");
				//try to find translated vale by matching value
				if(traslationValue.equals(ReportHelper.getPureString(value)) || specialField > 1){
					return getTranslatedSpecialValue(specialField, value, traslationValue, rs.getString("translation_key"));
				}

			}

		} catch (ResourceUnavailableException e) {
			logger.debug("Error Getting Connection ", e);

		} catch (SQLException e) {
			logger.debug("Error Selecting translation for audit change translated value", e);

		} finally {
			if (conn != null) {
				closeEm(conn, ps, rs);
			}
		}
		return null;
	}

	/**
	 * returns translated value or numeric, date values that need formatting
	 */
	private String getTranslatedSpecialValue(int type, String value, String refSpec, String translation_key){
		// An empty value gives an empty string for every type except 0 and 3, and type 3 then
		// formats 0 seconds.
		if(value.equals("") && (type != 3 && type != 0))
			return "";
		// Worked examples: type 11 with 57 gives 5, because tenths are divided by 10 with integer
		// division. Type 10 with refSpec agents:id and translation_key name runs SELECT name FROM
		// agents WHERE id = ? with the value. Type 1 returns the translation key text as it is.
		// Types without a case, such as 2, give Unknown Special Field.
		switch(type){

		case 0: // translation key of an enum value
			return getDisplayValue(translation_key);
		case 1: // translation value as is
			return translation_key;

		// Seconds are formatted by ReportHelper.getFormattedTime, and a blank value counts as 0.
		case 3: // seconds
			int time = 0;
			if(!(value.trim()).equals(""))
				time = Integer.parseInt(value);
			return ReportHelper.getFormattedTime(time);

		case 4: // duration
			// A duration that is not an integer is logged and returned unchanged.
			try {
				int durValue = Integer.parseInt(value);
				return ReportHelper.getDurationTime(durValue);
			} catch (NumberFormatException e) {
				logger.error(e.getMessage());
				return value;
			}

		case 5: // date and time in GMT

			// A value that does not parse with this GMT pattern is returned unchanged.
			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			formatter.setTimeZone(TimeZone.getTimeZone("GMT"));

			try {
				return ReportHelper.getFormatedDate((formatter.parse(value)));
			} catch (ParseException e) {
				logger.debug(e.getMessage());
				return value;
			}

		case 11: // tenths of seconds
			try {
				int tentSec = Integer.parseInt(value);
				int intValue = tentSec/10;
				return intValue + "";
			} catch (NumberFormatException e) {
				logger.error(e.getMessage());
				return value;
			}
		case 10: // reference to another table
			/* refSpec is table:column
			 * 0- is the table name
			 * 1- is the column matched against the value
			*/
			String[] values = refSpec.split(":");
			return getAuditRefValue(values[0], translation_key, values[1], value);

		default:
			return "Unknown Special Field";

		}

	}

	/**
	 * Geting translation of enum type value.
	 */
	private String getDisplayValue(String key){

		// Reads only the English text of a translation key, and returns null when the key has no
		// English row or a failure is caught.
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {

			String sql = "SELECT translation FROM translations"+
					" WHERE translation_key = ? AND language = 'en'";

			if (logger.isTraceEnabled()) {
				logger.trace("SQL: " + sql);
			}

			conn = getConnectionOrFail();
			ps = conn.prepareStatement(sql);
			ps.setString(1, key);
			rs = ps.executeQuery();

			if (rs.next()) {
				return rs.getString("translation");
			}
		} catch (ResourceUnavailableException e) {
			logger.debug("Error Getting Connection ", e);

		} catch (SQLException e) {
			logger.debug("Error Selecting translation for audit value data: " + key, e);

		} finally {
			if (conn != null) {
				closeEm(conn, ps, rs);
			}
		}
		return null;
	}

	/**
	 * Reads one column of the row in tablename whose query column equals key. commands and
	 * command_sets are delegated so that private sets show their job's name, and job_suites and
	 * member_jobs are read from jobs. When query is id, a String key is parsed to long and any
	 * other key must be a Long; other columns bind the key as an object. A missing row or a
	 * failure gives the deleted tag with the key.
	 */
	private String getAuditRefValue(String tablename, String value, String query, Object key){
		if("commands".equals(tablename))
			return getAuditCommandsRefValue(value, query, key);
		if ("command_sets".equals(tablename))
			return getAuditCommandSetsRefValue(value, query, key);

		if(tablename.equals("job_suites")|| tablename.equals("member_jobs"))
			tablename="jobs";

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			String sql = "SELECT " + value  +" FROM " + tablename + " WHERE " + query +" = ?";
			if (logger.isTraceEnabled()) {
				logger.trace("SQL: " + sql);
			}

			conn = this.getConnectionOrFail();
			ps = conn.prepareStatement(sql);
			if(query.equals("id")){//convert key to long
				long id;
				if(key instanceof String)
					id = Long.parseLong((String)key);
				else id = (Long) key;
				ps.setLong(1, id);
			}
			else ps.setObject(1, key);
			rs = ps.executeQuery();
			if (rs.next()) {
				return rs.getString(value);

			}

		} catch (ResourceUnavailableException e) {
			logger.debug("Error Getting Connection ", e);

		} catch (SQLException e) {
			logger.debug("Error Selecting translation for audit value data: " + tablename + "/" + value+ "/" + query, e);

		} finally {
			if (conn != null) {
				closeEm(conn, ps, rs);
			}
		}

		return getDeletedTag(key);
	}

	/**
	 * Shared command sets show the requested column. Private ones show the name of a job whose
	 * command_set_id is the set's id, which is null when no job uses the set.
	 */
	private String getAuditCommandSetsRefValue(String field_name, String ref_column, Object key){
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			String sql = "SELECT id, " + field_name  +", command_set_type FROM " + "command_sets" + " WHERE " + ref_column +" = ?";
			if (logger.isTraceEnabled()) {
				logger.trace("SQL: " + sql);
			}

			conn = this.getConnectionOrFail();
			ps = conn.prepareStatement(sql);
			if(ref_column.equals("id")){//convert key to long
				long id;
				if(key instanceof String)
					id = Long.parseLong((String)key);
				else id = (Long) key;
				ps.setLong(1, id);
			}
			else ps.setObject(1, key);
			rs = ps.executeQuery();
			if (rs.next()) {
				int cmdSetType = rs.getInt("command_set_type");
				CommandSetType csType = CommandSetType.persistanceCodeToEnum(cmdSetType);
				if(csType.isShared()){
					return rs.getString(field_name);
				}
				else{
					int id = rs.getInt("id");
					return getJobNameByComandSetId(id);
				}


			}

		} catch (ResourceUnavailableException e) {
			logger.debug("Error Getting Connection ", e);

		} catch (SQLException e) {
			logger.debug("Error Selecting translation for audit value data: " + field_name + "/" + ref_column, e);

		} finally {
			if (conn != null) {
				closeEm(conn, ps, rs);
			}
		}

		return getDeletedTag(key);
	}
	/**
	 * Returns the name of the first job whose command_set_id matches, or null.
	 */
	private String getJobNameByComandSetId(int id){
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			String sql = "SELECT jobs.name FROM jobs WHERE jobs.command_set_id = ?";

			if (logger.isTraceEnabled()) {
				logger.trace("SQL: " + sql);
			}

			conn = this.getConnectionOrFail();
			ps = conn.prepareStatement(sql);
			ps.setLong(1, id);
			rs = ps.executeQuery();
			if (rs.next()) {
				return rs.getString("name");
			}

		} catch (ResourceUnavailableException e) {
			logger.debug("Error Getting Connection ", e);

		} catch (SQLException e) {
			logger.debug("Error Selecting translation for audit value data", e);

		} finally {
			if (conn != null) {
				closeEm(conn, ps, rs);
			}
		}

		return null;
	}
	/**
	 * Works like getAuditCommandSetsRefValue, but the key is matched on the commands table and the
	 * set is reached through commands.command_set_id.
	 */
	private String getAuditCommandsRefValue(String field_name, String ref_column, Object key){		
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			String sql = "SELECT " + "command_sets" + ".id, " + "command_sets" + "." +field_name  +", "+ "command_sets" + ".command_set_type" +
			" FROM " + "commands" + " JOIN " + "command_sets" + " ON " + "command_sets" + ".id = " 
			+ "commands" + ".command_set_id " + " WHERE " + "commands" + "." + ref_column +" = ?";

			if (logger.isTraceEnabled()) {
				logger.trace("SQL: " + sql);
			}

			conn = this.getConnectionOrFail();
			ps = conn.prepareStatement(sql);
			if(ref_column.equals("id")){//convert key to long
				long id;
				if(key instanceof String)
					id = Long.parseLong((String)key);
				else id = (Long) key;
				ps.setLong(1, id);
			}
			else ps.setObject(1, key);
			rs = ps.executeQuery();
			if (rs.next()) {
				int cmdSetType = rs.getInt("command_set_type");
				CommandSetType csType = CommandSetType.persistanceCodeToEnum(cmdSetType);
				if(csType.isShared()){
					return rs.getString(field_name);
				}
				else{
					int id = rs.getInt("id");
					return getJobNameByComandSetId(id);
				}

			}

		} catch (ResourceUnavailableException e) {
			logger.debug("Error Getting Connection ", e);

		} catch (SQLException e) {
			logger.debug("Error Selecting translation for audit value data: " + field_name + "/" + ref_column, e);

		} finally {
			if (conn != null) {
				closeEm(conn, ps, rs);
			}
		}

		return getDeletedTag(key);
	}

	/**
	 * Returns the label shown in place of any secret value.
	 */
	private String getPasswordTrans(){
		TranslationDM translater = (TranslationDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.TranslationDM");
		return translater.getTranslation("field_names.encrypted_password_value");
	}
	/**
	 * Returns the label shown for private notification lists, command sets and environments.
	 */
	private String getPrivateTrans(){
		TranslationDM translater = (TranslationDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.TranslationDM");
		return  translater.getTranslation("common.private_list");
	}

	/**
	 * Prefers the name recorded in audit_lookups under the class's simple name, such as
	 * AgentReturnCode, and otherwise formats the deleted tag with the key.
	 */
	private String getDeletedTrans(long key, Class type){
		if(type != null){
			String value = getNameFromAuditLookups(key, type.getSimpleName());
			if(value != null)
				return value;
		}
		return getDeletedTag(key);
	}
	
	/**
	 * Fills the %{oid} placeholder of the deleted tag with the key's text. Only a String key equal
	 * to "0" is compared, so a Long 0 still gets the tag.
	 */
	private String getDeletedTag(Object key){
		TranslationDM translater = (TranslationDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.TranslationDM");
		String translation = translater.getTranslation("field_names.deleted_tag");
		// A key of "0" yields an empty string instead of the deleted tag.
		return ("0".equals(key)) ? "" : ReportHelper.replace(translation, "%{oid}", String.valueOf(key));
	}

    /**
     * Resolves a record_level_securities id to the name of the secured record. The securable type
     * becomes a table name through getUnderlinedValue plus s, and getNameFromTable returns the
     * name or the id as text. A missing security row or a failure gives the deleted tag.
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
                type = ReportHelper.getUnderlinedValue(type) + "s";
                return (getNameFromTable(rsData.getLong("securable_id"), type));
            }

        } catch (ResourceUnavailableException e) {
            logger.debug("Error Getting Connection ", e);

        } catch (SQLException e) {
            logger.error("Error Selecting translation for audit data", e);
        } finally {
            if (conn != null) {
                closeEm(conn, ps, rsData);
            }
        }

        return (getDeletedTag(id));
    }

    /**
     * The id is an ABAP step set id. Returns the name of the system definition that this step set
     * belongs to, or an empty string.
     */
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
     * Unlike the other getNameFromTable, a missing row or a failure returns the id as text rather
     * than an empty string. table is spliced into the SQL.
     */
    private String getNameFromTable(long id, String table) {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rsData = null;
        try {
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
     * Returns {parent type label, parent name} for a forecast schedule, reading job_suites and
     * member_jobs from jobs. When the schedule is missing or a failure is caught, the fallback is
     * the text "forecast schedule" and the deleted tag for the id.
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
            TranslationDM tDM = (TranslationDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.TranslationDM");
            if (rsData.next()) {
                long parentId = rsData.getLong("parent_id");
                String parentType = rsData.getString("parent_type");
                result[0] = tDM.getTranslation("field_names." + parentType.toLowerCase());
                String type = ReportHelper.getUnderlinedValue(parentType) + "s";
                // Suites and member jobs are stored in jobs, so their derived table names are
                // redirected there.
                if (type.equals("job_suites") || type.equals("member_jobs")) {
                    type = "jobs";
                }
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
        result[0] = "forecast schedule";
        result[1] = getDeletedTag(id);
        return (result);
    }

    /**
     * Lists schedule log messages in the inclusive window, newest first, with no filters and no
     * row limit. A failure returns the rows read so far.
     */
    @Override
    public ArrayList<HashMap<String, Object>> getServerHistoryData(long startDate, long endDate) {
        String sql;
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rsData = null;
        ArrayList<HashMap<String, Object>> results = new ArrayList<HashMap<String, Object>>();
        try {
            sql = "SELECT timestamp_utc, message FROM schedule_logs WHERE timestamp_utc >= ? AND timestamp_utc <= ? ORDER BY timestamp_utc DESC";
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
        return results;
    }

    /**
     * Prints several sample audit change documents and then what parseAuditChanges makes of each
     * of them. The manager is built with a null name, description and SQL helper.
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
     * Returns the key_value recorded in audit_lookups for this auditable id and type, which serves
     * as the fallback name for records no longer found. Returns null when there is none or a
     * failure is caught.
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

    /**
     * Returns the context of the first note whose noteable_id equals the job id, or null when
     * there is none or a failure is caught.
     */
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

    /**
     * Loads every member job of a suite through ScheduleJobDM, with one get per member id. A
     * DataException on one member ends the loop and returns the members loaded before it.
     */
    @Override
    public ArrayList<ScheduleJob> getSuiteMembersBySuiteID(long suiteID) {
        String sql;
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rsData = null;
        ArrayList<ScheduleJob> result = new ArrayList<ScheduleJob>();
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

    /**
     * Returns the suite id under Suite and the member job id under MemberJob for one
     * job_suite_member_jobs row, or an empty map when the row does not exist.
     */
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
     * Builds [check label, first choice, second choice when present]. Each choice is translated
     * with the condition type at the same position in the condition_type row. An unknown type adds
     * an empty string and logs a warning.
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
     * Labels condition_data with the data label of the second condition type and copies the values
     * unchanged. A type with no data label returns null and leaves the row empty, so
     * translateSimpleLine adds nothing. A missing condition_type gives an empty label but keeps
     * the values.
     */
    private void setConditionDataField(ArrayList<ArrayList<String>> changes, ArrayList<String> destField, ArrayList<String> incomingField) {
        String dataTrans = "";
        try {
            dataTrans = getConditionDataTranslationFieldName(getConditionType(changes, 2));
        } catch (ReportException e) {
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

   /**
    * Adds [var2 label, values] only for types that have a var2 label, namely file transfer system,
    * TCP service and drive space. For other types, or without a condition_type, nothing is added.
    */
   private void setConditionVar2(ArrayList<ArrayList<String>> changes, ArrayList<String> reportOutputFromOverrides, ArrayList<String> filterValues) {
      final String conditionVar2FieldName;
      JobConditionType jobConditionType = null;

      try {
         jobConditionType = getConditionType(changes, 2);

         conditionVar2FieldName = getConditionVar2FieldName(jobConditionType);
      } catch (ReportException re) {
         logger.warn(re.getMessage());
         return;
      }

      if (conditionVar2FieldName != null) {
         reportOutputFromOverrides.add(conditionVar2FieldName);
         reportOutputFromOverrides.add(filterValues.get(1));
         if (filterValues.size() > 2) reportOutputFromOverrides.add(filterValues.get(2));
      }
   }


   /**
    * var1 is stored as a number. The first value is translated with the first condition type, and
    * the second with the second type. For a TCP service, var1 443 shows the https port label, and
    * a number without a label shows as digits. Without a second condition type nothing is added.
    */
   private void setConditionVar1(ArrayList<ArrayList<String>> changes, ArrayList<String> reportOutputFromOverrides, ArrayList<String> filterValues) {
      JobConditionType jobConditionType = null;
      JobConditionType jobConditionType2 = null;
      String conditionVar1FieldName = "";
      int var1a;
      int var1b;

      // The first value is parsed before any type lookup, so it must be an integer string.
      var1a = Integer.valueOf(filterValues.get(1));
      try {
         jobConditionType = getConditionType(changes, 1);
      } catch (ReportException re) {
         logger.warn(re.getMessage());
      }

      try {
         jobConditionType2 = getConditionType(changes, 2);
         conditionVar1FieldName = getConditionVar1FieldName(jobConditionType2);

      } catch (ReportException re) {
         logger.warn(re.getMessage());
         return;
      }
      if (conditionVar1FieldName != null) {
         reportOutputFromOverrides.add(conditionVar1FieldName);

         String var1aTrnValue = "";

         if (jobConditionType != null) {

            var1aTrnValue = getConditionVar1Value(jobConditionType, var1a);
         }
         reportOutputFromOverrides.add(var1aTrnValue);

         if (filterValues.size() > 2) {
            String var1bTrnValue = "";
            var1b = Integer.valueOf(filterValues.get(2));

            if (jobConditionType2 != null) {
               var1bTrnValue = getConditionVar1Value(jobConditionType2, var1b);
            }
            reportOutputFromOverrides.add(var1bTrnValue);
         }
      }
   }

   /**
    * Finds the condition_type row and returns the type at the given position. The position is
    * clamped to the row's last element, so asking for 2 on [condition_type, 3] reads 3. If several
    * rows qualify, the last one wins; if none does, ReportException is thrown.
    */
   private JobConditionType getConditionType(ArrayList<ArrayList<String>> changes, int conditionNumber) throws ReportException {
      JobConditionType jobConditionType = null;
      for (ArrayList<String> row : changes) {
         if ("condition_type".equals(row.get(0))) {
            int varNumber = conditionNumber;
            if (varNumber > row.size() - 1) {
               varNumber = row.size() - 1;
            }
            jobConditionType = JobConditionType.persistanceCodeToEnum(Integer.valueOf(row.get(varNumber)));
         }
      }
      if (jobConditionType == null) {
         String msg = "The field 'changes' from table 'audits' doesn't contain 'condition_type' \n The changes is: \n" + changes;
         throw new ReportException(msg);
      }

      return jobConditionType;
   }


   /**
    * Only process, TCP service and drive space conditions have a var1 label; every other type
    * returns null.
    */
   private String getConditionVar1FieldName(JobConditionType jobConditionType) {
      String trnValue = null;
      TranslationDM tdm = (TranslationDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.TranslationDM");

      switch (jobConditionType) {
         case FILE_TRANSFER_SYSTEM :
            break;

         case PROCESS :
            trnValue = tdm.getTranslation("condition.process_feedback.that");
            break;

         case SERVER_SERVICE_TCP :
            trnValue = tdm.getTranslation("condition.server_feedback.port");
            break;
         case DRIVE_SPACE :
            trnValue = tdm.getTranslation("condition.min_drive_space_feedback.size_unit");
            break;
      }
      return trnValue;
   }


   /**
    * Maps var1 to a translated label. For process conditions, values 1 and 2 pick begins_with and
    * contains, and any other value picks ends_with. TCP ports with a known key, such as 443, use
    * that key, and other ports show as digits. Drive space 1 to 4 pick the kb to tb unit keys. The
    * == checks compare against the same "" literal assigned in the default cases, which Java
    * interns. File transfer systems give null; unlisted types give an empty string.
    */
   private String getConditionVar1Value(JobConditionType jobConditionType, int value) {
      String trnValue = "";
      String trnValueKey = null;
      TranslationDM tdm = (TranslationDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.TranslationDM");
      switch (jobConditionType) {
         case PROCESS :
            trnValueKey = (value == 1) ? "condition.process_feedback.begins_with" : (value == 2) ? "condition.process_feedback.contains" : 
               "condition.process_feedback.ends_with";
            trnValue = (trnValueKey == "") ? (value + "") : tdm.getTranslation(trnValueKey);
            break;

         case SERVER_SERVICE_TCP :
            switch (value) {
               case 162:
                  trnValueKey = "condition.common_ports.snmptrap";
                  break;
               case 161:
                  trnValueKey = "condition.common_ports.snmp";
                  break;
               case 443:
                  trnValueKey = "condition.common_ports.https";
                  break;
               case 80:
                  trnValueKey = "condition.common_ports.http";
                  break;
               case 69:
                  trnValueKey = "condition.common_ports.tftp";
                  break;
               case 22:
                  trnValueKey = "condition.common_ports.ssh_sftp";
                  break;
               case 21:
                  trnValueKey = "condition.common_ports.ftp_ftps";
                  break;

               case 25:
                  trnValueKey = "condition.common_ports.smtp";
                  break;
               case 88:
                  trnValueKey = "condition.common_ports.kerberos";
                  break;
               case 53:
                  trnValueKey = "condition.common_ports.dns";
                  break;
               case 1521:
                  trnValueKey = "condition.common_ports.Oracle_1";
                  break;
               case 23:
                  trnValueKey = "condition.common_ports.telnet";
                  break;
               case 143:
                  trnValueKey = "condition.common_ports.imap";
                  break;
               case 110:
                  trnValueKey = "condition.common_ports.pop3";
                  break;
               case 990:
                  trnValueKey = "condition.common_ports.ftps_implicit";
                  break;
               case 5432:
                  trnValueKey = "condition.common_ports.postgre";
                  break;
               case 50000:
                  trnValueKey = "condition.common_ports.db2_1";
                  break;
               case 60000:
                  trnValueKey = "condition.common_ports.db2_2";
                  break;
               case 1080:
                  trnValueKey = "condition.common_ports.socks";
                  break;
               case 3306:
                  trnValueKey = "condition.common_ports.mysql";
                  break;
               case 1433:
                  trnValueKey = "condition.common_ports.sql_server";
                  break;
               case 547:
                  trnValueKey = "condition.common_ports.dhcp";
                  break;
               case 2483:
                  trnValueKey = "condition.common_ports.Oracle_2";
                  break;
               case 2484:
                  trnValueKey = "condition.common_ports.Oracle_3";
                  break;
               default:
                  trnValueKey = "";
            }
            trnValue = (trnValueKey == "") ? (value + "") : tdm.getTranslation(trnValueKey);
            break;

         case DRIVE_SPACE :
            switch (value) {
               case 1:
                  trnValueKey = "condition.min_drive_space_feedback.kb";
                  break;
               case 2:
                  trnValueKey = "condition.min_drive_space_feedback.mb";
                  break;
               case 3:
                  trnValueKey = "condition.min_drive_space_feedback.gb";
                  break;
               case 4:
                  trnValueKey = "condition.min_drive_space_feedback.tb";
                  break;
               default:
                  trnValueKey = "";
            }
            trnValue = (trnValueKey == "") ? (value + "") : tdm.getTranslation(trnValueKey);
            break;

         case FILE_TRANSFER_SYSTEM :
            trnValue = null;
            break;
      }


      return trnValue;
   }

   /**
    * Returns the timeout label for file transfer system and TCP service conditions, the size label
    * for drive space, and null for every other type.
    */
   private String getConditionVar2FieldName(JobConditionType jobConditionType) {
      String trnValue = null;
      TranslationDM tdm = (TranslationDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.TranslationDM");
      switch (jobConditionType) {
         case FILE_TRANSFER_SYSTEM :
            trnValue =  tdm.getTranslation("condition.timeout_label");
            break;
         case SERVER_SERVICE_TCP :
            trnValue =  tdm.getTranslation("condition.timeout_label");
            break;
         case DRIVE_SPACE:
            trnValue =  tdm.getTranslation("condition.size_label");
            break;
      }

      return trnValue;
   }

   /**
    * Returns the data label for each condition type. Types not listed return null, which drops the
    * data row.
    */
   private String getConditionDataTranslationFieldName(JobConditionType jobConditionType) {
      String trnValue = null;
      TranslationDM tdm = (TranslationDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.TranslationDM");
      switch (jobConditionType) {
         case PROCESS :
            trnValue = tdm.getTranslation("condition.string");
            break;
         case FILE_TRANSFER_SYSTEM :
            trnValue = tdm.getTranslation("condition.object_name_label");
            break;
         case SERVER_SERVICE_TCP :
            trnValue = tdm.getTranslation("condition.object_name_label");
            break;
         case SERVER_SERVICE_UDP :
            trnValue = tdm.getTranslation("condition.object_name_label");
            break;
         case FILE :
            trnValue = tdm.getTranslation("condition.object_name_label");
            break;
         case FOLDER :
            trnValue = tdm.getTranslation("condition.object_name_label");
            break;
         case DRIVE_SPACE :
            trnValue = tdm.getTranslation("condition.dirve_name");
            break;
      }

      return trnValue;
   }

   /**
    * Builds a key from a per-type prefix and the raw choice; a FILE condition with choice 2 gives
    * condition.file_feedback.choice_2. An unlisted type translates the empty key.
    */
   private String getConditionChoiceTranslationValue(JobConditionType jobConditionType, String conditionChoice) {
      String trnValue = "";
      TranslationDM tdm = (TranslationDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.TranslationDM");
      switch (jobConditionType) {
         case PROCESS :
            trnValue = "condition.process_feedback.choice_" + conditionChoice;
            break;
         case FILE_TRANSFER_SYSTEM :
            trnValue = "condition.process_feedback.choice_" + conditionChoice;
            break;
         case SERVER_SERVICE_TCP :
            trnValue = "condition.server_feedback.choice_" + conditionChoice;
            break;
         case SERVER_SERVICE_UDP :
            trnValue = "condition.server_feedback.choice_" + conditionChoice;
            break;
         case FILE :
            trnValue = "condition.file_feedback.choice_" + conditionChoice;
            break;
         case FOLDER :
            trnValue = "condition.folder_feedback.choice_" + conditionChoice;
            break;
         case DRIVE_SPACE :
            trnValue = "condition.min_drive_space_feedback.choice_" + conditionChoice;
            break;
      }
      trnValue = tdm.getTranslation(trnValue);

      return trnValue;
   }

   /**
    * Unpacks the filter and delegates to the private getJobHistory, which may throw
    * ReportRowsLimitException and returns null on other failures.
    */
   @Override
   public ArrayList<HashMap<String, Object>> getJobHistory(JobHistoryReportFilter filter) {
      Long fromDate = filter.getFromDate();
      Long toDate = filter.getToDate();
      long[] jobIds = filter.getJobIds();
      String[] jobNames = filter.getJobNames();
      String[] tags = filter.getTags();
      String[] agentNames = filter.getAgentNames();
      String[] agentGroupNames = filter.getAgentGroupNames();
      AndOrSelection andOrSelection = filter.getObjectsAndOrSelection();

      return getJobHistory(fromDate, toDate, jobIds, jobNames, filter.getJobStatusList(), agentNames, agentGroupNames, tags, andOrSelection);
   }

   /**
    * Filter-object form of getAgentEventData; rows go to handler as they are read.
    */
   @Override
   public void getAgentEventData(AgentEventHistoryReportFilter filter, HistoryReportRowHandler handler) {
      getAgentEventData(filter.getFromDate(), filter.getToDate(), filter.getAgentEventMonitorIds(), filter.getAgentEventMonitorNames(),
                        filter.getEventTypes(), filter.getAgentNames(), filter.getTags(), filter.getAgentGroupNames(),
                        filter.getObjectsAndOrSelection(), handler);
   }

   @Override
   public ArrayList<HashMap<String, Object>> getJobMonitorEventsData(JobMonitorHistoryReportFilter filter) {
      return getJobMonitorEventsData(filter.getFromDate(), filter.getToDate(), filter.getJobIds(), filter.getJobNames(), filter.getTags(),
                                     filter.getAgentNames(), filter.getAgentGroupNames(), filter.getMonitors(), filter.getObjectsAndOrSelection());
   }

   /**
    * getSnmpTrapMonitors supplies the id array and getSnmpTrapMonitorNames the name array,
    * matching the order of the positional parameters.
    */
   @Override
   public void getSNMPTrapMonitorHistory(SNMPTrapMonitorHistoryReportFilter filter, HistoryReportRowHandler handler) {
      getSNMPTrapMonitorHistory(filter.getFromDate(), filter.getToDate(), filter.getTags(), filter.getSnmpTrapMonitors(),
                                filter.getSnmpTrapMonitorNames(), filter.getObjectsAndOrSelection(), handler);
   }

   @Override
   public ArrayList<HashMap<String, Object>> getServerHistory(ServerHistoryReportFilter filter) {
      return getServerHistory(filter.getFromDate(), filter.getToDate(), filter.getJobIds(), filter.getJobNames(), 
                              filter.getAgentNames(), filter.getAgentGroupNames(), filter.getObjectsAndOrSelection());
   }

   /**
    * Returns one map per SAP system definition, or every definition when names is empty. names
    * must not be null, because its length is read. The binding loop assumes the clause built by
    * SQLUtil holds one placeholder per name, in array order. Failures return null.
    */
   @Override
   public ArrayList<HashMap<String, Object>> getSAPSystemDefinitions(String[] names) {
      Connection conn = null;
      PreparedStatement stmt = null;
      ResultSet rs = null;
      ArrayList<HashMap<String, Object>> ret = new ArrayList<HashMap<String, Object>>();
      String SQL = null;
      int nameLength = names.length;

      String listCause = SQLUtil.createWhereClauseWithINStatment(names, "name");

      try {
         StringBuilder sql = new StringBuilder("SELECT id,name,description,sap_system_id,sap_system_number,"); 
         sql.append("sap_application_server,registered_with_sld_utc,sap_router_string,poll_interval_seconds,poll_intercepted_jobs,xmi_audit_level ");
         sql.append("FROM sap_system_definitions");
         if (nameLength > 0) {
            sql.append(" WHERE ");
            sql.append(listCause);
         }
         SQL = sql.toString();
         conn = getConnectionOrFail();

         stmt = conn.prepareStatement(SQL);

         for (int i = 0; i < nameLength; i++) stmt.setString(i + 1, names[i]);

         rs = stmt.executeQuery();
         HashMap<String, Object> sapSystemData = null;
         while (rs.next()) {
            sapSystemData = new HashMap<String, Object>();
            sapSystemData.put("id", rs.getLong("id"));
            sapSystemData.put("NAME", rs.getString("name"));
            sapSystemData.put("DESC", rs.getString("description"));
            sapSystemData.put("SYSTEM_NUMBER", rs.getInt("sap_system_number"));
            sapSystemData.put("SYSTEM_ID", rs.getString("sap_system_id"));
            sapSystemData.put("ROUTERS", rs.getString("sap_router_string"));
            sapSystemData.put("SLD_REGISTERED", rs.getLong("registered_with_sld_utc"));
            // Booleans are shown as the text Yes or No.
            sapSystemData.put("POLLING", (rs.getBoolean("poll_intercepted_jobs") ? "Yes" : "No"));
            sapSystemData.put("POLLING_INTERVAL", rs.getInt("poll_interval_seconds"));
            sapSystemData.put("APP_SERVER", rs.getString("sap_application_server"));
            sapSystemData.put("AUDIT_LEVEL", rs.getInt("xmi_audit_level"));
            ret.add(sapSystemData);

         }
      } catch (ResourceUnavailableException e) {
         logger.error("Error Getting Connection ", e);
         ret = null;
      } catch (SQLException e) {
         logger.error("Error selecting SAP System Definition data for report.", e);
         ret = null;
      } finally {
         if (conn != null) closeEm(conn, stmt, rs);
      }
      return ret;
   }

   /**
    * Selects SAP system definition ids by tags and names and, with isIncludeNoTag, every untagged
    * definition, ordered by name. The tag, name and untagged groups are appended in that order,
    * joined with andOrSelection's string form, and params is filled in the same order. With
    * isIncludeNoTag and nothing to filter on, an empty array is returned.
    */
   @Override
   public Long[] getSAPSystemDefinitionIdList(String[] names, String[] tags, boolean isIncludeNoTag, AndOrSelection andOrSelection) {
      ArrayList<Long> idList = new ArrayList<Long>();
      Connection conn = null;
      PreparedStatement stmt = null;
      ResultSet rs = null;
      int nameCount = (names == null) ? 0 : names.length;
      int tagCount = (tags == null) ? 0 : tags.length;
      Long[] ids = null;
      int idCount = 0;
      // values bound to the '?' placeholders, in the order they appear in the where clause
      ArrayList<String> params = new ArrayList<String>();
      try {
         if (isIncludeNoTag) {
            ids = getAllUntaggedSAPSystemDefinitionIds();
            idCount = (ids == null) ? 0 : ids.length;
            if (idCount == 0 && nameCount == 0 && tagCount == 0) {
               return new Long[0];
            }
         }
         StringBuilder selectClause = new StringBuilder(" SELECT distinct ssd.id, ssd.name ");
         StringBuilder fromClause = new StringBuilder(" FROM sap_system_definitions as ssd  ");
         StringBuilder whereClause = new StringBuilder();

         if (nameCount > 0 || tagCount > 0 || idCount > 0) {
            whereClause.append(" where ");

            if (tagCount > 0) {
               fromClause.append(" left join ").append("taggings").append(" ting on ting.taggable_id=ssd.id and ting.taggable_type='").append("SapSystemDefinition")
                  .append("' left outer join ").append("tags").append(" t on t.id=ting.tag_id ");
               whereClause.append(" ( ");
               for (int i = 0; i < tagCount; i++) {
                  String tag = tags[i];
                  whereClause.append(" t.name=?");
                  params.add(tag);
                  if (i < tagCount - 1) {
                     whereClause.append(" or ");
                  }
               }
               whereClause.append(" ) ");
            }
            if (nameCount > 0) {
               if (tagCount > 0) {
                  whereClause.append(" " + andOrSelection + " ");
               }

               whereClause.append(" ( ");
               for (int i = 0; i < nameCount; i++) {
                  String name = names[i];
                  whereClause.append(" ssd.name=?");
                  params.add(name);
                  if (i < nameCount - 1) {
                     whereClause.append(" or ");
                  }
               }
               whereClause.append(" ) ");
            }

            if (idCount > 0) {
               if (tagCount > 0 || nameCount > 0) {
                  whereClause.append(" " + andOrSelection + " ");
               }

               whereClause.append(" ( ");
               for (int i = 0; i < idCount; i++) {
                  Long id = ids[i];
                  whereClause.append(" ssd.id=").append(id);
                  if (i < idCount - 1) {
                     whereClause.append(" or ");
                  }
               }
               whereClause.append(" ) ");
            }
         }

         StringBuilder orderBy = new StringBuilder(" order by ssd.name ASC");


         String SQL = selectClause.toString() + fromClause.toString() + whereClause.toString() + orderBy.toString();

         conn = getConnectionOrFail();

         stmt = conn.prepareStatement(SQL);
         for (int i = 0; i < params.size(); i++) stmt.setString(i + 1, params.get(i));
         rs = stmt.executeQuery();

         while (rs.next()) {
            idList.add(rs.getLong("id"));
         }
      } catch (ResourceUnavailableException e) {
         logger.error("Error getting connection.", e);

      } catch (SQLException e) {
         logger.error("Error selecting SAP System Definition data for report.", e);

      } finally {
         if (conn != null) closeEm(conn, stmt, rs);
      }
      return idList.toArray(new Long[idList.size()]);
   }

   /**
    * Returns the environments of one system definition and, when names are given, also every
    * environment whose name is in the list, because the IN clause is added with OR. The definition
    * id takes placeholder 1, so names start at position 2. names must not be null.
    */
   @Override
   public ArrayList<HashMap<String, Object>> getSapSystemEnvironmentByDefId(long sapSystemDefId, String[] names) {
      ArrayList<HashMap<String, Object>> ret = new ArrayList<HashMap<String, Object>>();

      Connection conn = null;
      PreparedStatement stmt = null;
      ResultSet rs = null;
      String SQL = null;
      int namesLength = names.length;

      String listCause = SQLUtil.createWhereClauseWithINStatment(names, "name");

      try {
         //@formatter:off
         StringBuilder sql = 
            new StringBuilder("SELECT name,description,language_code_id,sap_client_code,sap_username,license_points,allocate_license ") 
                  .append("FROM sap_system_environments WHERE sap_system_definition_id = ?");
         //@formatter:on
         if (namesLength > 0) {
            sql.append(" OR ");
            sql.append(listCause);
         }


         SQL = sql.toString();
         if (logger.isDebugEnabled()) logger.debug("SapSystemEnvironmentByDefId SQL is: " + SQL);
         conn = getConnectionOrFail();

         stmt = conn.prepareStatement(SQL);

         stmt.setLong(1, sapSystemDefId);

         for (int i = 0; i < namesLength; i++) stmt.setString(i + 2, names[i]);

         rs = stmt.executeQuery();

         HashMap<String, Object> sapEnvironmentData = null;
         while (rs.next()) {
            sapEnvironmentData = new HashMap<String, Object>();
            sapEnvironmentData.put("ENVIRONMENT_NAME", rs.getString("name"));
            sapEnvironmentData.put("ENVIRONMENT_DESC", rs.getString("description"));
            sapEnvironmentData.put("LANG_CODE_ID", rs.getLong("language_code_id"));
            sapEnvironmentData.put("SAP_CLIENT_CODE", rs.getInt("sap_client_code"));
            sapEnvironmentData.put("SAP_USERNAME", rs.getString("sap_username"));
            sapEnvironmentData.put("LICENSE_POINTS", rs.getLong("license_points"));
            sapEnvironmentData.put("ALLOCATE_LICENSE", (rs.getBoolean("allocate_license") ? "Yes" : "No"));

            ret.add(sapEnvironmentData);
         }

      } catch (ResourceUnavailableException e) {
         logger.error("Error Getting Connection ", e);
      } catch (Exception e) {
         logger.error("Error selecting SAP System Enviornments for report.", e);
      } finally {
         if (conn != null) closeEm(conn, stmt, rs);
      }
      return ret;
   }

    /**
     * Returns one map per SAP job definition that matches the filters, ordered by name. System
     * definition and environment clauses are AND-ed with each other, and every other clause is
     * joined to the previous one with andOr. Values are bound in the order the clauses are
     * appended: system definitions, environments, step sets, programs, tags, job definitions,
     * untagged ids.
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
            // With includeUntagged set and no untagged definitions or other filters, the empty
            // list is returned before any query runs.
            if (includeUntagged) {
                untaggedList = getAllUntaggedSAPJobDefinitionIds();
                untaggedLen = untaggedList == null ? 0 : untaggedList.length;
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

            // The tag join is added only when tags are filtered, because the t alias is used only
            // by that clause.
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
                    // The environment clause is appended only together with a system definition
                    // clause.
                    if (systemEnvironmentLen > 0) {
                        query.append(" AND ");
                        query.append(systemEnvironmentStatment);
                    }
                }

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
                if (untaggedLen > 0) {
                    if (selectedAny) {
                        query.append(" " + andOr.getValue() + " ");
                    }
                    // Untagged ids come last and are bound with setLong.
                    query.append(SQLUtil.createWhereClauseWithINStatment(untaggedList, "job_def.id"));
                }
            }

            query.append(" ORDER BY job_def.name ASC");

            String temp = query.toString();

            connection = getConnectionOrFail();
            preparedStatement = connection.prepareStatement(temp);

            int pos = 1;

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
                // The job class shows its code followed by a space and its full name.
                temphash.put("SAP_JOB_CLASS",
                        jobClass + " " + SAPJobClass.getJobClassFullName(SAPJobClass.persistanceCodeToEnum(jobClass)));
                temphash.put("START_IMMEDIATELY", (resultSet.getBoolean("start_immediately") ? "Yes" : "No"));
                temphash.put("SAP_ABAP_STEP_SET", resultSet.getString("abap_name"));
                temphash.put("ENVIRONMENT_NAME", resultSet.getString("env_name"));
                temphash.put("SAP_EXEC_TARGET", resultSet.getString("sap_exec_target"));
                // E-mail recipients get a send-confirmation text derived from sap_deliver, and an
                // unknown code shows Default; SAP user recipients get an empty text.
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
            if (connection != null) {
                closeEm(connection, preparedStatement, resultSet);
            }
        }

        return searchList;
    }

    @Override
    public ArrayList<HashMap<String, Object>> getSAPAbapStepSetList(String[] abapStepSetList, String[] abapProgramNameList,
            String[] systemDefinitionList, AndOrSelection andOr) {

        // Lists ABAP step sets with their steps, one row per step, that match any of the given
        // step set names, program names or system definition names; the filters are always OR-ed.
        // All three arrays must be non-null because their lengths are read. Values are bound set
        // names first, then programs, then system definitions.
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
     * Loads the print parameters of one ABAP step through SAPPrintParametersDM, reusing this
     * method's connection for each get. Failures return the list built so far.
     */
    @Override
    public ArrayList<SAPAllPrintParameters> getPrintParamsBySapAbapStepId(long abapStepID) {

        ArrayList<SAPAllPrintParameters> printParamList = new ArrayList<SAPAllPrintParameters>();

        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        try {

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

    @Override
    public ArrayList<HashMap<String, Object>> getSapRunInterceptedJobList(String[] abapStepSetList, String[] abapProgramNameList,
            String[] sapJobNameList, String[] sapSystemDefinitionList, String[] sapSystemEnvNameList) {

        // Lists intercept criteria with their job, system, step set, step and environment data.
        // Each non-empty filter array becomes an IN clause of ? marks, the clauses are AND-ed, and
        // the values are bound in the same array order. All five arrays must be non-null because
        // their lengths are read.
        ArrayList<HashMap<String, Object>> searchList = new ArrayList<HashMap<String, Object>>();

        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        int abapStepSetListLen = abapStepSetList.length;
        StringBuilder abapStepSetStatment = new StringBuilder();
        // Builds ?,?,? with one mark per step set name; the other four lists follow the same
        // pattern.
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

            // query holds the shared SELECT and joins, and the WHERE is built on this copy.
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

            // curPos runs across all five lists in clause order, so each position lines up with
            // its IN list.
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

                // allowed_from and allowed_to are read as text and formatted by getAllowedTime, so
                // 930 becomes 09:30.
                temphash.put("ALLOWED_FROM", getAllowedTime(resultSet.getString("allowed_from")));
                temphash.put("ALLOWED_TO", getAllowedTime(resultSet.getString("allowed_to")));
                temphash.put("RESTRICTED_DAYS", getRestrictedDays(resultSet));
                temphash.put("HOLD_STATUS", getHoldStatus(resultSet));

                searchList.add(temphash);
            }

        } catch (ResourceUnavailableException e) {
            logger.error("Error Getting Connection ", e);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("Error select SAP job definition for report", e);
        } finally {

            if (connection != null) {
                closeEm(connection, preparedStatement, resultSet);
            }
        }

        return searchList;
    }

	/**
	 * Selects ABAP step set ids, excluding sets named _private, ordered by name. stepSetIds holds
	 * step set names, which are compared with sass.name. Groups are added in the order names,
	 * untagged ids, programs, system definitions, tags; each after the first is joined with
	 * andorSelection's string form, and params follows the same order.
	 */
	@Override
	public Long[] getSAPAbapStepSetIdList(String[] stepSetIds, String[] program, String[] systemDefinition, String[] tags, boolean filterUntagged, AndOrSelection andorSelection) {
		ArrayList<Long> stepSetIdList = new ArrayList<>();
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		int stepsIds = (stepSetIds == null) ? 0 : stepSetIds.length;
		int stepProgram = (program == null) ? 0 : program.length;
		int stepSysDef = (systemDefinition == null) ? 0 : systemDefinition.length;
		int tagsLen = (tags == null) ? 0 : tags.length;
		int untaggedLen = 0;
		Long[] untaggedStepSetIds = null;
		// values bound to the placeholders of the where clause, in order
		ArrayList<String> params = new ArrayList<>();
		try {
			if (filterUntagged) {
				untaggedStepSetIds = getAllUntaggedSAPAbapStepSetIds();
				untaggedLen = (untaggedStepSetIds == null) ? 0 : untaggedStepSetIds.length;
				if (untaggedLen == 0 && stepsIds == 0 && stepProgram == 0 && stepSysDef == 0 && tagsLen == 0) {
					return new Long[0];
				}
			}
			StringBuilder select = new StringBuilder(" SELECT distinct sass.id,sass.name ");
			StringBuilder from = new StringBuilder(" FROM sap_abap_step_sets sass ");
			StringBuilder where = new StringBuilder(" where sass.name != '_private' ");
			if (stepsIds > 0 || stepProgram > 0 || stepSysDef > 0 || tagsLen > 0 || untaggedLen > 0) {
				where.append(" and ( ");
				if (stepsIds > 0) {
					where.append(" ( ");
					for (int i = 0; i < stepsIds; i++) {
						String stepSetId = stepSetIds[i];
						where.append(" sass.name=?");
						params.add(stepSetId);
						if (i < (stepsIds - 1)) {
							where.append(" or ");
						}
					}
					where.append(" ) ");
				}
				// Untagged ids are written into the text as numbers, so they add no parameters.
				if (untaggedLen > 0) {
					if (stepsIds > 0) {
						where.append(" " + andorSelection+ " ");
					}
					where.append(" ( ");
					for (int i = 0; i < untaggedLen; i++) {
						Long stepSetId = untaggedStepSetIds[i];
						where.append(" sass.id=");
						where.append(stepSetId);
						if (i < (untaggedLen - 1)) {
							where.append(" or ");
						}
					}
					where.append(" ) ");
				}
				if (stepProgram > 0) {
					from.append(" left join ");
					from.append("sap_abap_steps");
					from.append(" sas on (sass.id=sas.sap_abap_step_set_id) ");
					if (stepsIds > 0 || untaggedLen > 0) {
						where.append(" " + andorSelection + " ");
					}
					where.append(" ( ");
					for (int i = 0; i < stepProgram; i++) {
						String item = program[i];
						where.append(" sas.sap_abap_program_name=?");
						params.add(item);
						if (i < (stepProgram - 1)) {
							where.append(" or ");
						}
					}
					where.append(" ) ");
				}
				if (stepSysDef > 0) {
					from.append(" left join ");
					from.append("sap_system_definitions");
					from.append(" ssd on (sass.sap_system_definition_id = ssd.id) ");
					if (stepsIds > 0 || stepProgram > 0 || untaggedLen > 0) {
						where.append(" " + andorSelection + " ");
					}
					where.append(" ( ");
					for (int i = 0; i < stepSysDef; i++) {
						String item = systemDefinition[i];
						where.append(" ssd.name=?");
						params.add(item);
						if (i < (stepSysDef - 1)) {
							where.append(" or ");
						}
					}
					where.append(" ) ");
				}
				if (tagsLen > 0) {
					if (stepsIds > 0 || stepProgram > 0 || stepSysDef > 0 || untaggedLen > 0) {
						where.append(" " + andorSelection + " ");
					}
					from.append(" left outer join ");
					from.append("taggings");
					from.append(" ting on ting.taggable_id=sass.id and ting.taggable_type='");
					from.append("SapAbapStepSet' left outer join ");
					from.append("tags");
					from.append(" t on t.id=ting.tag_id ");
					where.append(" ( ");
					for (int i = 0; i < tagsLen; i++) {
						String tag = tags[i];
						where.append(" t.name=?");
						params.add(tag);
						if (i < (tagsLen - 1)) {
							where.append(" or ");
						}
					}
					where.append(" ) ");
				}
				where.append(" ) ");
			}
			StringBuilder order = new StringBuilder(" order by sass.name ASC");
			String query = select.toString() + from.toString() + where.toString() + order.toString();
			connection = getConnectionOrFail();
			preparedStatement = connection.prepareStatement(query);
			for (int i = 0; i < params.size(); i++) {
				preparedStatement.setString(i + 1, params.get(i));
			}
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				stepSetIdList.add(resultSet.getLong("id"));
			}

		} catch (ResourceUnavailableException ae) {
			logger.error("Error getting connection.", ae);
		} catch (SQLException se) {
			logger.error("Error selecting SAP ABAP Step Sets data for report.", se);
		} finally {
			if (null != connection) {
				closeEm(connection, preparedStatement, resultSet);
			}
		}
		return stepSetIdList.toArray(new Long[stepSetIdList.size()]);
	}

	/**
	 * Lists the restricted weekdays Sunday first, separated by commas; Sunday and Wednesday give
	 * "Sun, Wed", and no restricted day gives an empty string.
	 */
	private String getRestrictedDays(ResultSet resultSet) throws SQLException {
		StringBuilder restrictedDays = new StringBuilder();
		boolean isSunOn = resultSet.getBoolean("restricted_sun");
		boolean isMonOn = resultSet.getBoolean("restricted_mon");
		boolean isTueOn = resultSet.getBoolean("restricted_tue");
		boolean isWedOn = resultSet.getBoolean("restricted_wed");
		boolean isThuOn = resultSet.getBoolean("restricted_thu");
		boolean isFriOn = resultSet.getBoolean("restricted_fri");
		boolean isSatOn = resultSet.getBoolean("restricted_sat");
		if (isSunOn) {
			restrictedDays.append("Sun");
			if (isMonOn || isTueOn || isWedOn || isThuOn || isFriOn || isSatOn) {
				restrictedDays.append(", ");
			}
		}
		if (isMonOn) {
			restrictedDays.append("Mon");
			if (isTueOn || isWedOn || isThuOn || isFriOn || isSatOn) {
				restrictedDays.append(", ");
			}
		}
		if (isTueOn) {
			restrictedDays.append("Tue");
			if (isWedOn || isThuOn || isFriOn || isSatOn) {
				restrictedDays.append(", ");
			}
		}
		if (isWedOn) {
			restrictedDays.append("Wed");
			if (isThuOn || isFriOn || isSatOn) {
				restrictedDays.append(", ");
			}
		}
		if (isThuOn) {
			restrictedDays.append("Thu");
			if (isFriOn || isSatOn) {
				restrictedDays.append(", ");
			}
		}
		if (isFriOn) {
			restrictedDays.append("Fri");
			if (isSatOn) {
				restrictedDays.append(", ");
			}
		}
		if (isSatOn) {
			restrictedDays.append("Sat");
		}
		return restrictedDays.toString();
	}

	/**
	 * Hold flag 1 gives Held for count of times, so 2 and 5 give "Held for 2 of 5". Flag 2 gives
	 * Held, and flag 3 gives "Held until" without a date. Any other value gives Released.
	 */
	private String getHoldStatus(ResultSet resultSet) throws SQLException {
		int hold = resultSet.getInt("hold");
		String holdStatus = "";
		switch (hold) {
		case 1: {
			int heldCount = resultSet.getInt("held_count");
			int holdTimes = resultSet.getInt("hold_times");
			holdStatus = "Held for " + heldCount + " of " + holdTimes;
			break;
		}

		case 2:
			holdStatus = "Held";
			break;

		case 3:
			holdStatus = "Held until";
			break;

		default:
			holdStatus = "Released";
			break;
		}
		return holdStatus;
	}

	/**
	 * Left-pads the value with zeros to four digits and puts a colon before the last two: 930
	 * gives 09:30, and 1415 gives 14:15. Null or empty gives an empty string.
	 */
	private String getAllowedTime(String timeOfDayVal) {
		String allowedTime = "";
		if (null != timeOfDayVal && timeOfDayVal.length() > 0) {
			while (timeOfDayVal.length() < 4) {
				timeOfDayVal = "0" + timeOfDayVal;
			}
			allowedTime = timeOfDayVal.substring(0, (timeOfDayVal.length() - 2)) + ":" + timeOfDayVal.substring((timeOfDayVal.length() - 2), timeOfDayVal.length());
		}
		return allowedTime;
	}

	/**
	 * Lists intercepted SAP jobs, newest planned start first. They are filtered by two optional
	 * time windows, release time and SAP planned start, and by the object filters. The windows are
	 * AND-ed with each other and with the object groups, which are joined with the filter's and/or
	 * choice. For each row with a job history id, status and ended reason are loaded through
	 * JobHistoryDM; a missing history leaves them blank.
	 */
	@Override
	public ArrayList<HashMap<String, Object>> getSAPInterceptedJobHistory(SAPInterceptedJobHistoryReportFilter sapInterceptedJobHistoryFilter) {
		ArrayList<HashMap<String, Object>> interceptedJobs = new ArrayList<>();
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		String[] sapClients = sapInterceptedJobHistoryFilter.getSapClients();
		String[] sapJobNames = sapInterceptedJobHistoryFilter.getSapJobNames();
		String[] sapJobOwners = sapInterceptedJobHistoryFilter.getSapJobOwners();
		String[] sapSystemDefinitions = sapInterceptedJobHistoryFilter.getSapSystemDefinitions();
		String[] skybotAgents = sapInterceptedJobHistoryFilter.getSkybotAgents();
		String[] skybotJobs = sapInterceptedJobHistoryFilter.getSkybotJobs();
		Long fromSkybotDate = sapInterceptedJobHistoryFilter.getScheduledReleaseDateFilter().getFromDate();
		Long toSkybotDate = sapInterceptedJobHistoryFilter.getScheduledReleaseDateFilter().getToDate();
		Long fromSAPDate = sapInterceptedJobHistoryFilter.getSapPlannedDateFilter().getFromDate();
		Long toSAPDate = sapInterceptedJobHistoryFilter.getSapPlannedDateFilter().getToDate();
		AndOrSelection andOrOptions = sapInterceptedJobHistoryFilter.getObjectsAndOrSelection();

		int sapClientsCount = (sapClients == null) ? 0 : sapClients.length;
		int sapJobNamesCount = (sapJobNames == null) ? 0 : sapJobNames.length;
		int sapJobOwnersCount = (sapJobOwners == null) ? 0 : sapJobOwners.length;
		int sapSystemDefinitionsCount = (sapSystemDefinitions == null) ? 0 : sapSystemDefinitions.length;
		int skybotAgentsCount = (skybotAgents == null) ? 0 : skybotAgents.length;
		int skybotJobsCount = (skybotJobs == null) ? 0 : skybotJobs.length;
		// values bound to the placeholders of the where clause, in order
		ArrayList<String> params = new ArrayList<>();

		try {
			StringBuilder select = new StringBuilder(" SELECT distinct sij.id, ssd.name as ssd_name, sij.job_name_from_sap,sij.job_owner_from_sap, ");
			select.append(" sij.job_count_from_sap,sij.planned_start_utc,job.name,agents.name as agent_name,sij.job_client_from_sap, ");
			select.append(" sij.scheduled_release_utc, sij.job_history_id");
			StringBuilder from = new StringBuilder(" FROM ");
			from.append("sap_intercepted_jobs");
			from.append(" sij ");
			from.append(" left join ");
			from.append("sap_system_definitions");
			from.append(" ssd on (ssd.id=sij.sap_system_definition_id) ");
			from.append(" LEFT JOIN ");
			from.append("jobs");
			from.append(" job ON (job.id=sij.job_id) ");
			from.append(" left join ");
			from.append("agents");
			from.append(" on (sij.agent_id=agents.id) ");
			StringBuilder where = new StringBuilder();
			// WHERE is written only when a window bound or an object filter exists.
			if (sapClientsCount > 0 || sapJobNamesCount > 0 || sapJobOwnersCount > 0 || sapSystemDefinitionsCount > 0 || skybotAgentsCount > 0 || skybotJobsCount > 0 || null != fromSkybotDate || null != toSkybotDate || null != fromSAPDate || null != toSAPDate ) {
				where.append(" where ");
			}
			if (null != fromSkybotDate || null != toSkybotDate ) {
				where.append(" ( ");
				// Window bounds are numbers embedded in the text, inclusive at both ends.
				if (null != fromSkybotDate) {
					where.append(" sij.scheduled_release_utc >= " + fromSkybotDate );
				}
				if (null != toSkybotDate) {
					if (null != fromSkybotDate) {
						where.append(" AND ");
					}
					where.append(" sij.scheduled_release_utc <= " + toSkybotDate);
				}
				where.append(" ) ");
			}
			if ( null != fromSAPDate || null != toSAPDate ) {
				if (null != fromSkybotDate || null != toSkybotDate ) {
					where.append(" AND ");
				}
				where.append(" ( ");
				if (null != fromSAPDate) {
					where.append(" sij.planned_start_utc >= " + fromSAPDate);
				}
				if (null != toSAPDate) {
					if (null != fromSAPDate) {
						where.append(" AND ");
					}
					where.append(" sij.planned_start_utc <= " + toSAPDate);
				}
				where.append(" ) ");
			}
			if (sapClientsCount > 0 || sapJobNamesCount > 0 || sapJobOwnersCount > 0 || sapSystemDefinitionsCount > 0 || skybotAgentsCount > 0 || skybotJobsCount > 0) {
				if (null != fromSkybotDate || null != toSkybotDate || null != fromSAPDate || null != toSAPDate ) {
					where.append(" AND ");
				}
				where.append(" ( ");
				if (sapClientsCount > 0) {
					where.append(" ( ");
					for (int i = 0; i < sapClientsCount; i++) {
						String sapClient = sapClients[i];
						where.append(" sij.job_client_from_sap=?");
						params.add(sapClient);
						if (i < (sapClientsCount - 1)) {
							where.append(" or ");
						}
					}
					where.append(" ) ");
				}
				if (sapJobNamesCount > 0) {
					if (sapClientsCount > 0) {
						where.append(" " + andOrOptions.getValue() + " ");
					}
					where.append(" ( ");
					for (int i = 0; i < sapJobNamesCount; i++) {
						String sapName = sapJobNames[i];
						where.append(" sij.job_name_from_sap=?");
						params.add(sapName);
						if (i < (sapJobNamesCount - 1)) {
							where.append(" or ");
						}
					}
					where.append(" ) ");
				}
				if (sapJobOwnersCount > 0) {
					if (sapClientsCount > 0 || sapJobNamesCount > 0) {
						where.append(" " + andOrOptions.getValue() + " ");
					}
					where.append(" ( ");
					for (int i = 0; i < sapJobOwnersCount; i++) {
						String sapOwner = sapJobOwners[i];
						where.append(" sij.job_owner_from_sap=?");
						params.add(sapOwner);
						if (i < (sapJobOwnersCount - 1)) {
							where.append(" or ");
						}
					}
					where.append(" ) ");
				}
				if (sapSystemDefinitionsCount > 0) {
					if (sapClientsCount > 0 || sapJobNamesCount > 0 || sapJobOwnersCount > 0) {
						where.append(" " + andOrOptions.getValue() + " ");
					}
					where.append(" ( ");
					for (int i = 0; i < sapSystemDefinitionsCount; i++) {
						String sysDefs = sapSystemDefinitions[i];
						where.append(" ssd.name=?");
						params.add(sysDefs);
						if (i < (sapSystemDefinitionsCount - 1)) {
							where.append(" or ");
						}
					}
					where.append(" ) ");
				}
				if (skybotAgentsCount > 0) {
					if (sapClientsCount > 0 || sapJobNamesCount > 0 || sapJobOwnersCount > 0 || sapSystemDefinitionsCount > 0) {
						where.append(" " + andOrOptions.getValue() + " ");
					}
					where.append(" ( ");
					for (int i = 0; i < skybotAgentsCount; i++) {
						String agents = skybotAgents[i];
						where.append(" agents.name=?");
						params.add(agents);
						if (i < (skybotAgentsCount - 1)) {
							where.append(" or ");
						}
					}
					where.append(" ) ");
				}
				if (skybotJobsCount > 0) {
					if (sapClientsCount > 0 || sapJobNamesCount > 0 || sapJobOwnersCount > 0 || sapSystemDefinitionsCount > 0 || skybotAgentsCount > 0) {
						where.append(" " + andOrOptions.getValue() + " ");
					}
					where.append(" ( ");
					for (int i = 0; i < skybotJobsCount; i++) {
						String jobs = skybotJobs[i];
						where.append(" job.name=?");
						params.add(jobs);
						if (i < (skybotJobsCount - 1)) {
							where.append(" or ");
						}
					}
					where.append(" ) ");
				}
				where.append(" ) ");
			}
			StringBuilder order = new StringBuilder(" order by sij.planned_start_utc DESC");
			String query = select.toString() + from.toString() + where.toString() + order.toString();
			connection = getConnectionOrFail();
			preparedStatement = connection.prepareStatement(query);
			for (int i = 0; i < params.size(); i++) {
				preparedStatement.setString(i + 1, params.get(i));
			}
			resultSet = preparedStatement.executeQuery();
			// used to fetch the job history details of each intercepted job
			JobHistoryDM jbDm = (JobHistoryDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobHistoryDM");
			while (resultSet.next()) {
				HashMap<String, Object> intrJobMap = new HashMap<>();
				intrJobMap.put("SAP_SYSTEM_DEFINITION", resultSet.getString("ssd_name"));
				intrJobMap.put("SAP_JOB_NAME", resultSet.getString("job_name_from_sap"));
				intrJobMap.put("SAP_JOB_OWNER", resultSet.getString("job_owner_from_sap"));
				intrJobMap.put("SAP_CLIENT", resultSet.getString("job_client_from_sap"));
				intrJobMap.put("SAP_JOB_COUNT", resultSet.getString("job_count_from_sap"));
				intrJobMap.put("SAP_PLANNED_START", resultSet.getLong("planned_start_utc"));
				intrJobMap.put("SKYBOT_JOB_NAME", resultSet.getString("name"));
				intrJobMap.put("SKYBOT_AGENT", resultSet.getString("agent_name"));
				intrJobMap.put("SKYBOT_SCHEDULED_RELEASE", resultSet.getLong("scheduled_release_utc"));
				long jobHistoryId = resultSet.getLong("job_history_id");
				String jobStatus = "";
				String jobEndedCode = "";
				// A history id of 0 means no history and is shown as an empty string.
				intrJobMap.put("JOB_HISTORY_ID", (jobHistoryId == 0 ? "" : jobHistoryId));
				if (jobHistoryId != 0) {
					try {
						JobHistory jbHist = jbDm.get(jobHistoryId);
						jobStatus = jbHist.getStatusCode_asStr();
						jobEndedCode = jbHist.getJobEndedReasonCode_asString();
					} catch (DataException de) {
						if (logger.isDebugEnabled()) {
							logger.debug("Could not retrieve job history for Job History ID: " + jobHistoryId, de);
						}
					}
				}
				intrJobMap.put("JOB_STATUS", jobStatus);
				intrJobMap.put("JOB_ENDED_REASON_CODE", jobEndedCode);
				interceptedJobs.add(intrJobMap);
			}

		} catch (ResourceUnavailableException ae) {
			logger.error("Error getting connection.", ae);
		} catch (SQLException se) {
			logger.error("Error selecting SAP Intercepted Job History data for report.", se);
		} finally {
			if (null != connection) {
				closeEm(connection, preparedStatement, resultSet);
			}
		}
		return interceptedJobs;
	}

	/**
	 * Returns each role's id and its members as one text, built with array and array_to_string
	 * over name(username) pairs. Roles are ordered by name, and the role named Unknown is
	 * excluded. Each requested name adds a role.name=? joined with or after an and, and the names
	 * are bound in order. rolesArray must not be null.
	 */
	@Override
	public ArrayList<HashMap<String, Object>> getRolesList(String[] rolesArray) {
		ArrayList<HashMap<String, Object>> rolesList = new ArrayList<>();
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try {
			String query = "SELECT role.name, role.id, role.permissions,role.admin_role, (SELECT array_to_string(array(SELECT us.name || '(' || us.username || ')' FROM users as us WHERE us.role_id=role.id ), ', ')) AS member from roles AS role";
			if (logger.isDebugEnabled()) {
				logger.debug("SQL is: " + query);
			}
			String where = " where (role.name != 'Unknown')";

			if (rolesArray.length > 0) {
				where += " and ";
				for (int i = 0; i < rolesArray.length; i++) {
					where += " role.name=? ";
					if (i < (rolesArray.length - 1)) {
						where += " or ";
					}
				}
			}
			query = query + where + "Order By role.name;";
			connection = getConnectionOrFail();
			preparedStatement = connection.prepareStatement(query);
			for (int i = 0; i < rolesArray.length; i++) {
				preparedStatement.setString(i + 1, rolesArray[i]);
			}
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				HashMap<String, Object> rolesMap = new HashMap<>();
				rolesMap.put("ROLE", resultSet.getLong("id"));
				rolesMap.put("ROLE_MEMBER", resultSet.getString("member"));
				rolesList.add(rolesMap);
			}

		} catch (ResourceUnavailableException ae) {
			logger.error("Error getting connection.", ae);
		} catch (SQLException se) {
			logger.error("Error selecting Role data for report.", se);
		} finally {
			// The statement and result set are closed first through closeEm with a null
			// connection, and then the connection on its own.
			closeEm(null, preparedStatement, resultSet);
			if (null != connection) {
				closeEm(connection, null, null);
			}
		}
		return rolesList;
	}

	/**
	 * Lists the records of one securable type that a role has permissions on. recordTableName is
	 * spliced in as the table joined as securable, and id is embedded as a number. type is
	 * compared with LOWER(securable_type), so only a lower-case type can match. ROLE_PERMISSION
	 * keeps the text before the first underscore, so view_Jobs gives view. ROLE_SECURABLE_TYPE
	 * holds the record's name.
	 */
	@Override
	public ArrayList<HashMap<String, Object>> getSecuredObjectRecordsList(long id, String type, String recordTableName) {
		ArrayList<HashMap<String, Object>> secObj = new ArrayList<>();
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try {
			String query = "Select securable.name, rlp.permission, rls.securable_id, rls.securable_type from record_level_permissions AS rlp INNER JOIN record_level_securities AS rls ON rlp.record_level_security_id= rls.id INNER JOIN " + recordTableName + " AS securable ON securable.id =  rls.securable_id";
			if (logger.isDebugEnabled()) {
				logger.debug("SQL is: " + query);
			}
			String where = " where rlp.role_id=" + id + " and LOWER(rls.securable_type) = ?";
			query = query + where + " Order By securable.name;";
			connection = getConnectionOrFail();
			preparedStatement = connection.prepareStatement(query);
			preparedStatement.setString(1, type);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				HashMap<String, Object> secMap = new LinkedHashMap<>();
				secMap.put("ROLE_PERMISSION", resultSet.getString("permission").split("_")[0]);
				secMap.put("ROLE_SECURABLE_TYPE", resultSet.getString("name"));
				secMap.put("ROLE_SECURABLE_ID", resultSet.getInt("securable_id"));
				secObj.add(secMap);
			}

		} catch (ResourceUnavailableException ae) {
			logger.error("Error getting connection.", ae);
		} catch (SQLException se) {
			logger.error("Error selecting Secured Object Records data for report.", se);
		} finally {
			closeEm(null, preparedStatement, resultSet);
			if (null != connection) {
				closeEm(connection, null, null);
			}
		}
		return secObj;
	}
}

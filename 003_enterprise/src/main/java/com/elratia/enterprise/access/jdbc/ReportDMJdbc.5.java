package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.Convert;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.sap.SAPInterceptCriterion;
import com.elratia.enterprise.core.dm.HistoryReportRowHandler;
import com.elratia.enterprise.core.dm.ReportDM;
import com.elratia.enterprise.core.enums.AndOrSelection;
import com.elratia.enterprise.core.reports.ReportRecordLimit;
import com.elratia.enterprise.core.reports.ReportRowsLimitException;
import com.elratia.enterprise.core.reports.Reports;
import com.elratia.enterprise.core.scheduler.ScheduleInfo;
import com.elratia.enterprise.core.scheduler.ScheduleJobProxy;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * Implementation of the report data manager which uses JDBC to store and retrieve data.
 *
 */
public class ReportDMJdbc extends AbstractHelpingDatabaseManager implements ReportDM {

	private static Logger logger = Logger.getLogger(ReportDMJdbc.class);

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

		// When anyAllTags is set, the IDs of all untagged jobs are added to the caller's job IDs,
		// so they are matched by the job ID part of the filter below. jobIDs must not be null here
		// because its length is read before any null check.
		if (anyAllTags) {

			Long[] allUntaggedJobs = getAllUntaggedJobIds();
			// Caller IDs come first, then untagged IDs. For example {4, 9} plus untagged {12}
			// gives {4, 9, 12}. Duplicates are kept and are harmless because the select below uses
			// distinct.
			long[] mergeJobIDs = new long[jobIDs.length + allUntaggedJobs.length];

			for (int i = 0; i < jobIDs.length; i++) {
				mergeJobIDs[i] = jobIDs[i];
			}

			for (int j = 0; j < allUntaggedJobs.length; j++) {
				mergeJobIDs[jobIDs.length + j] = allUntaggedJobs[j];
			}

			jobIDs = mergeJobIDs;

			// After the merge jobIDs is never null. This returns an empty result only when there
			// are no IDs, names, tags or agents, rather than running a query with no where clause.
			if ((jobIDs == null || jobIDs.length == 0)
					&& ((jobNames == null) || (jobNames.length == 0))
					&& ((tagNames == null) || (tagNames != null && tagNames.length == 0))
					&& ((agentNames == null) || (agentNames != null && agentNames.length == 0)))
				return new Long[0];
		}

		StringBuilder selectPortion = new StringBuilder();
		// distinct is needed because the outer joins added below can give one row per tagging for
		// the same job.
		selectPortion.append("select distinct j.id ");
		StringBuilder fromPortion = new StringBuilder();
		fromPortion.append("from jobs j ");
		StringBuilder whereClausePortion = new StringBuilder();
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
					// IDs are longs and are appended as literals. Each comparison is joined with
					// or, so {4, 9} becomes "( j.id = 4 or j.id = 9)".
					whereClausePortion.append(" j.id = ").append(jobIDs[i]);
					if (i < (jobIDs.length - 1))
						whereClausePortion.append(" or ");
				}
				whereClausePortion.append(") ");
			}

			// part for job names
			if (jobNames != null && jobNames.length > 0) {
				// Job names are always joined to the job ID part with or, whatever andOrSelection
				// says. The tag and agent parts below use andOrSelection instead.
				if (hasArgs) {
					whereClausePortion.append(" or ");
				}
				hasArgs = true;

				whereClausePortion.append(" ( ");
				for (int i = 0; i < jobNames.length; i++) {
					// Single quotes are doubled so the value stays inside the SQL literal: O'Neil
					// becomes 'O''Neil'. String.valueOf turns a null element into the text null.
					whereClausePortion.append(" j.name='").append(String.valueOf(jobNames[i]).replace("'", "''")).append("'");
					if (i < (jobNames.length - 1))
						whereClausePortion.append(" or ");
				}
				whereClausePortion.append(" ) ");
			}

			// part for tag names
			if (tagNames != null && tagNames.length > 0) {
				// Left outer joins keep jobs that have no tagging in the joined rows. Only
				// taggings on a Job or JobSuite count.
				fromPortion.append(
						" left outer join taggings ting on ting.taggable_id=j.id and (ting.taggable_type='Job' or ting.taggable_type='JobSuite') left outer join tags t on t.id=ting.tag_id ");

				if (hasArgs) {
					// getValue() supplies the SQL keyword placed between this group and the
					// previous one.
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
				// Only jobs whose target is an agent can match an agent name.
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

		// With no filters the where portion is empty and every job ID is selected.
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
			stmt = con.createStatement();
			rs = stmt.executeQuery(sql);

			// This limit is per report type. Here the job setup report limit is used.
			int maxRows = ReportRecordLimit.getReportRowLimit(Reports.ReportType.JOB_SETUP_REPORT);

			while (rs.next()) {
				// getRow is 1-based, so the limit is exceeded only when row maxRows+1 is reached.
				// For example, with a limit of 500, 500 rows are accepted and the 501st throws.
				// The message quotes maxRows+1, and rows already collected are discarded.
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
			// The row limit error is passed through to the caller, unlike the database errors
			// above.
			throw rle;
		} finally {
			// con is null only when no connection was obtained, so there is nothing to close.
			if (con != null) {
				closeEm(con, stmt, rs);
			}
		}

		return filterJobIds.toArray(new Long[(filterJobIds.size())]);
	}

	/**
	 * Streams SNMP trap events, newest first, to reportHandler one row at a time. A null start or
	 * end leaves that side of the time range open. The values are compared as raw numbers against
	 * server_event_timestamp_utc.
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
				// "where" is written only if at least one condition follows, so an unfiltered call
				// selects every event.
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

			// The time range is always joined with AND to the tag and monitor groups that follow
			// it.
			if ((start != null || end != null) && (tagsArray != null && tagsArray.length > 0
					|| (snmpMonitorIdsArray != null && snmpMonitorIdsArray.length > 0)
					|| (snmpMonitorArray != null && snmpMonitorArray.length > 0))) {
				whereClause.append(" AND ");
			}

			// part for tag names
			if (tagsArray != null && tagsArray.length > 0) {
				// Tags are matched through the trap monitor that raised the event, using only
				// taggings of type SnmpTrapMonitor.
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
				// A separator is needed only when a tag group or monitor ID group was written
				// before this group.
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

			int maxRows = ReportRecordLimit.getReportRowLimit(Reports.ReportType.SNMP_TRAP_MONITOR_HISTORY_REPORT);

			// This uses the same 1-based row limit check as the job setup report, but with the
			// SNMP trap history limit. Rows already handed to reportHandler stay handled when the
			// limit is thrown.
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
	 * Streams audit entries whose CREATED_AT lies within start to end inclusive to reportHandler,
	 * newest first. start and end are epoch milliseconds.
	 */
	@Override
	public void getAuditHistoryInPeriod(long start, long end, HistoryReportRowHandler reportHandler) {

		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// The GMT calendar makes the driver bind the timestamps as UTC instead of in the JVM's
		// default time zone.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		new ArrayList<>();

		try {
			// The inner join drops audits that have no matching audit_lookups row, and it yields
			// one row per matching lookup.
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
			pstmt.setTimestamp(1, new java.sql.Timestamp(start), cal);
			pstmt.setTimestamp(2, new java.sql.Timestamp(end), cal);
			rs = pstmt.executeQuery();

			int maxRows = ReportRecordLimit.getReportRowLimit(Reports.ReportType.AUDIT_HISTORY_REPORT);

			while (rs.next()) {
				// Same 1-based limit check: row maxRows+1 throws.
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
		// Returns null on a database error and an empty map when the job has no cron expression.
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

			// Parameter index is 1-based as JDBC requires.
			int i = 1;
			pstmt.setLong(i++, jobId);

			rs = pstmt.executeQuery();

			// If several rows match, the values from the last row overwrite the earlier ones.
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
		// Returns null on a database error. If no criterion matches, it returns a
		// default-constructed SAPInterceptCriterion rather than null.
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		SAPInterceptCriterion sapInterceptCriterion = new SAPInterceptCriterion();

		try {
			// The inner join drops any criterion whose SAP system definition row is missing.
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

			// With several matching rows, the last row's values win.
			while (rs.next()) {
				// allowed_from and allowed_to are read as integers in HHMM form, for example 930
				// for 09:30.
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
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Stays null when no job has this ID.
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
				// Only trailing blanks are trimmed, since a fixed-width column may pad the stored
				// code.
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
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		HashMap<String, Object> fsData = new HashMap<>();

		try {
			// Matches schedules whose parent is either a Job or a JobSuite with this ID.
			String sql = "SELECT  id, schedule_type, calendar_id, day_type, non_workday_option "
					+ "FROM forecast_schedules WHERE parent_id = ? AND (parent_type = 'Job' OR parent_type = 'JobSuite')";

			if (logger.isTraceEnabled())
				logger.trace("SQL: " + sql);

			con = getConnectionOrFail();
			pstmt = con.prepareStatement(sql);

			int i = 1;
			pstmt.setLong(i++, jobId);

			rs = pstmt.executeQuery();

			// Returns null when the job has no forecast schedule. Only the first matching row is
			// read.
			if (!rs.next()) {
				return null;
			}
			// The keys here are what callers look up, so renaming one breaks the readers of this
			// map.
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
}

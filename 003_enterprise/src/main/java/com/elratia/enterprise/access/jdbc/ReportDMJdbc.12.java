package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.dm.JobHistoryDM;
import com.elratia.enterprise.core.dm.ReportDM;
import com.elratia.enterprise.core.enums.AndOrSelection;
import com.elratia.enterprise.core.reports.filter.SAPInterceptedJobHistoryReportFilter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.log4j.Logger;

public class ReportDMJdbc extends AbstractHelpingDatabaseManager implements ReportDM {
	private static Logger logger = Logger.getLogger(ReportDMJdbc.class);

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
				// When only untagged sets are requested and none exist, return an empty result.
				// Otherwise the query would have no filter groups and would return every step set.
				if (untaggedLen == 0 && stepsIds == 0 && stepProgram == 0 && stepSysDef == 0 && tagsLen == 0) {
					return new Long[0];
				}
			}
			StringBuilder select = new StringBuilder(" SELECT distinct sass.id,sass.name ");
			StringBuilder from = new StringBuilder(" FROM sap_abap_step_sets sass ");
			StringBuilder where = new StringBuilder(" where sass.name != '_private' ");
			// All filter groups sit inside a single " and ( ... ) " block. The andorSelection
			// joins the groups to each other, but the '_private' exclusion always applies with
			// AND. Inside a group, the values are joined with OR.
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
				// The untagged ids are added to the SQL as number literals, not as placeholders.
				// So they add nothing to params, and the later bind positions stay in step with
				// the ? markers.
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
				// The step join is added only when a program filter is given. One set can match
				// many steps, so the "distinct" in the select folds the duplicate set rows back
				// into one.
				if (stepProgram > 0) {
					from.append(" left join ");
					from.append("sap_abap_steps");
					from.append(" sas on (sass.id=sas.sap_abap_step_set_id) ");
					// A connector goes in only if an earlier group was written. This keeps the
					// block from opening with a bare AND or OR. The same rule holds for each later
					// group.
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
					// Outer joins keep sets with no taggings in the join. The taggable_type
					// condition sits in the ON clause so that taggings of other object types are
					// never joined.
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
			// JDBC parameter indexes start at 1. params holds values in the order their ? markers
			// were added to the where clause.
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
		// If a connection or SQL error occurs, the error is logged and the ids collected so far
		// are returned. That list may be empty. No exception reaches the caller.
		return ((Long[]) stepSetIdList.toArray(new Long[stepSetIdList.size()]));
	}

	/**
	 * Builds a comma-separated list of the restricted weekdays, always in order Sun to Sat. For
	 * example, Sun, Tue and Sat set gives "Sun, Tue, Sat". If no day is set, the result is an
	 * empty string.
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
			// A separator is added only if a later day is also set, so the list never ends with ",
			// ".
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
	 * Maps the hold code to a label. For example, 1 with held_count 2 and hold_times 5 gives "Held
	 * for 2 of 5". Any code other than 1, 2 or 3, including 0, gives "Released".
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
	 * Formats a time-of-day value as hours and minutes. For example, "930" is padded to "0930" and
	 * gives "09:30", and "5" gives "00:05". Input longer than four characters keeps all leading
	 * digits as hours, so "12345" gives "123:45". Null or empty input gives "".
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
		// The filter and both of its date filters must be non-null, because they are dereferenced
		// here. Any of the four dates may be null, which means that end of the range is open.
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
			// The WHERE keyword is written only if at least one filter is present. With no
			// filters, the query returns every intercepted job.
			if (sapClientsCount > 0 || sapJobNamesCount > 0 || sapJobOwnersCount > 0 || sapSystemDefinitionsCount > 0 || skybotAgentsCount > 0 || skybotJobsCount > 0 || null != fromSkybotDate || null != toSkybotDate || null != fromSAPDate || null != toSAPDate ) {
				where.append(" where ");
			}
			// Each date range becomes its own parenthesised group. When both ends are given, they
			// are joined with AND. For example, from 100 and to 200 give "scheduled_release_utc >=
			// 100 AND scheduled_release_utc <= 200".
			if (null != fromSkybotDate || null != toSkybotDate ) {
				where.append(" ( ");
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
				// The two date groups are always combined with AND, whatever andOrOptions says.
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
			// The name-based groups are wrapped together, so the andOrOptions value applies only
			// among them. The whole wrapped block is combined with the date groups using AND.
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
					// A connector goes in only if an earlier name-based group was written. The
					// same pattern repeats for each following group.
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
				// Each row becomes one map keyed by fixed report field names. Callers look up
				// values by these keys.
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
				// getLong returns 0 for a SQL NULL, so 0 is treated as "no job history". In that
				// case the map holds an empty string instead of a number.
				intrJobMap.put("JOB_HISTORY_ID", (jobHistoryId == 0 ? "" : jobHistoryId));
				if (jobHistoryId != 0) {
					// If the history cannot be loaded, the failure is logged only at debug level.
					// The status and ended-reason code stay empty strings, and the row is still
					// added to the report.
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
				// Each requested role name adds one placeholder. They are joined with OR, and the
				// value of each one is bound below in the same order.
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
			// This loop binds the role names in array order to the placeholders built above.
			for (int i = 0; i < rolesArray.length; i++) {
				preparedStatement.setString(i + 1, rolesArray[i]);
			}
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				// Only the role id and its member list go into the map. The member list comes from
				// the subquery as "name(username)" entries joined with ", ", and it is empty when
				// the role has no users.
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
			// The statement and result set are closed even when no connection was obtained. The
			// connection is closed separately, and only if it was opened.
			closeEm(null, preparedStatement, resultSet);
			if (null != connection) {
				closeEm(connection, null, null);
			}
		}
		return rolesList;
	}

	@Override
	public ArrayList<HashMap<String, Object>> getSecuredObjectRecordsList(long id, String type, String recordTableName) {
		ArrayList<HashMap<String, Object>> secObj = new ArrayList<>();
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try {
			// recordTableName is placed directly into the FROM clause as the table whose rows are
			// the securable records. It must name a table that has id and name columns.
			String query = "Select securable.name, rlp.permission, rls.securable_id, rls.securable_type from record_level_permissions AS rlp INNER JOIN record_level_securities AS rls ON rlp.record_level_security_id= rls.id INNER JOIN " + recordTableName + " AS securable ON securable.id =  rls.securable_id";
			if (logger.isDebugEnabled()) {
				logger.debug("SQL is: " + query);
			}
			// securable_type is lowercased before the comparison, so type matches only if it is
			// given in lower case.
			String where = " where rlp.role_id=" + id + " and LOWER(rls.securable_type) = ?";
			query = query + where + " Order By securable.name;";
			connection = getConnectionOrFail();
			preparedStatement = connection.prepareStatement(query);
			preparedStatement.setString(1, type);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				// A LinkedHashMap keeps the keys in insertion order, so each record's fields come
				// out in the order they are put.
				HashMap<String, Object> secMap = new LinkedHashMap<>();
				// Only the part of the permission before the first underscore is kept. For
				// example, "abc_def" becomes "abc", and a value with no underscore is kept whole.
				secMap.put("ROLE_PERMISSION", resultSet.getString("permission").split("_")[0]);
				// Despite the key name, this holds the securable record's name, not its type.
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

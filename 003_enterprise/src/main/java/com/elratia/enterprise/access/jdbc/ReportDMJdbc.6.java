package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.AgentEnvironment;
import com.elratia.enterprise.core.busobj.AgentReturnCode;
import com.elratia.enterprise.core.busobj.DayOfWeekTimestampFilter;
import com.elratia.enterprise.core.busobj.ScheduleDayOfPeriod;
import com.elratia.enterprise.core.busobj.ScheduleDayOfWeek;
import com.elratia.enterprise.core.dm.AgentEnvironmentDM;
import com.elratia.enterprise.core.dm.AgentReturnCodeDM;
import com.elratia.enterprise.core.dm.ReportDM;
import com.elratia.enterprise.core.dm.TranslationDM;
import com.elratia.enterprise.core.reports.ReportHelper;
import com.elratia.enterprise.core.scheduler.CalendarObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.log4j.Logger;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/**
 *    This class is  a Data Manager for reading data needed for
 *    reports.
 *
 */
public class ReportDMJdbc extends AbstractHelpingDatabaseManager implements ReportDM {

	private static Logger logger = Logger.getLogger(ReportDMJdbc.class);

	AgentEnvironmentDM adm = null;
	Connection reportCon = null;
	AgentReturnCodeDM rcdm = null;

	/**
	 * Fetches forecast schedule day of week run times from the forecast_day_of_week_runtimes table
	 */
	@Override
	public ScheduleDayOfWeek[] getForecastScheduleDayOfWeek( long forecastID ) {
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

	@Override
	public ArrayList<ArrayList<String>> parseAuditChanges( String yamlValues, String changedObjectName ) {

		ArrayList<ArrayList<String>> parsed = new ArrayList<ArrayList<String>>();
		ArrayList<String> newsub = null;

		// Tabs not allowed by the parser, convert to spaces if found
		if ( yamlValues.indexOf("\t") > -1 ) {
			// Only tabs are replaced; each tab becomes six spaces, so the indentation depth of
			// lines that already mix tabs and spaces changes.
			yamlValues = yamlValues.replaceAll("\t", "      ");
		}

		Yaml yaml = new Yaml(new SafeConstructor());
		// The cast assumes the document root is a mapping. A null or empty document loads as null
		// and yields an empty list, which translateIfNeeded turns into null.
		Map<String, Object> yamlMap = (LinkedHashMap<String, Object>) yaml.load(yamlValues);

		if ( yamlMap != null ) {

			//Iterate thru entries to load in order
			for ( Iterator<String> it = yamlMap.keySet().iterator() ; it.hasNext() ; ) {
				String rawKey = it.next();
				newsub = new ArrayList<String>();
				// The key is trimmed for the output, but rawKey is kept untrimmed because the map
				// lookup below needs the exact original key.
				String key = rawKey.trim();
				// Use a single space for an empty key
				if ( key.length() < 1 ) {
					key = " ";
				}
				newsub.add(key);

				Object obj = yamlMap.get(rawKey);
				if ( obj != null ) {
					// Only an exact ArrayList is expanded into several values. Any other
					// collection type falls through to String.valueOf and becomes a single value.
					if ( obj.getClass() == ArrayList.class ) {
						Object objs[] = ((ArrayList<Object>) obj).toArray();
						for ( int i = 0 ; i < objs.length ; i++ ) {
							// Null list elements are dropped rather than padded, so a row can have
							// fewer values than the list had entries.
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
						// Dates are printed in GMT with a fixed pattern, so the text does not
						// depend on the server's default time zone.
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
				// A key whose value is null still produces a row, holding only the field name.
				parsed.add(newsub);
			}
		}
		// Returns null rather than an empty list when the document had no entries.
		return translateIfNeeded(parsed, changedObjectName);
	}

	/**
	 * Builds translated rows from parsed rows. Each input row is the field name followed by zero
	 * or more values, usually new and old. Returns null for null or empty input. The order of the
	 * branches matters, because the first match wins.
	 */
	private ArrayList<ArrayList<String>> translateIfNeeded( ArrayList<ArrayList<String>> old, String objectName ) {
		ArrayList<ArrayList<String>> neww = new ArrayList<ArrayList<String>>();
		ArrayList<String> subitems = null;

		if ( old == null || old.size() < 1 ) {
			return null;
		}
		String fieldName = null;
		for ( int h = 0 ; h < old.size() ; h++ ) {
			ArrayList<String> sub = old.get(h);
			// Every row is expected to have at least its field name at index 0, which
			// parseAuditChanges always adds.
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
				long[] nums = new long[sub.size() - 1];
				for ( int i = 1 ; i < sub.size() ; i++ ) {
					String sid = sub.get(i);
					// A value that does not parse as an int becomes -1, the same as "no id". A
					// long id beyond int range also becomes -1.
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
				// A matching "<prefix>_type" row lets translateIdTypeFld handle the ids. The
				// generic lookup runs only when that returns false.
				if ( !translateIdTypeFld(neww, getIdTypeFields(old, fieldName), nums) ) {
					translateFields(neww, fieldName, nums, objectName);
				}
			}
			else if ( fieldName.equals("user_id") && objectName.equals("SqlServerDefinition") ) {
				subitems = new ArrayList<String>();
				subitems.add(getAuditFieldTranslation(fieldName, objectName));
				setUserID(subitems, sub);
				if ( !subitems.isEmpty() ) {
					neww.add(subitems);
				}
			}
			else if ( fieldName.equals("permissions") ) {
				// "permissions" on any other object produces no output row at all.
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
	 * Returns true when the row is not named "user_id". For a user_id row it returns true as soon
	 * as one value parses to a positive long, and false as soon as a value fails to parse.
	 */
	private boolean isNotUserIDName( ArrayList<String> sub ) {
		if ( !sub.get(0).equals("user_id") ) {
			return true;
		}
		else {
			long idInt = 0;
			// The bound uses <=, so after the last value sub.get(i) is read one past the end. That
			// throws IndexOutOfBoundsException, which the Exception catch turns into false. So a
			// user_id row whose parsed values are all 0 or less returns false.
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
	 * nums always has at least one element, because the caller pads an empty list with -1. Only
	 * nums[0] and nums[1] are ever looked up, as new and old.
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

			newsub.add(getAuditFieldTranslation(fieldName, objectName));
			setRecorLevelSec(newsub, nums);

		}
		else if ( fieldName.equals("special_instance_id") && "SpecialInstanceDay".equals(objectName) ) {

			// No label is added here, unlike the other branches. The parent row goes into newsub2,
			// which is added before newsub so that it appears first.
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

			// No label is added here either; setForecastSchedule fills the whole row itself.
			setForecastSchedule(newsub, fieldName, nums);

		}
		else if ( fieldName.equals("default_environment_id") && objectName.equals("SapSystemDefinition") ) {
			newsub.add(getAuditFieldTranslation(fieldName, objectName));

			setSapSystemDefinition(newsub, nums);

		}
		else {
			String name = null;

			// A command_set_id or command_id field reaches here only when objectName is not "Job",
			// and it is named from its own id only when there is exactly one id.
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
			if ( tableStr.equalsIgnoreCase("informatica_repositorys") ) {
				tableStr = "informatica_repositories";
			}

			// -1  is place-holder to say there is no id
			String val = "";
			// A configured value substitution takes priority over the database lookup. The value
			// is an empty string when there is no id.
			if ( nums[0] != -1 ) {
				// Check if any value for substitution
				name = getAuditValueTranslation(fieldName, objectName, String.valueOf(nums[0]));
				if ( name == null ) {
					name = getAuditRefValue(tableStr, obColName, "id", nums[0]);
				}
				val = name;
			}
			newsub.add(val);

			// Only the second value, the old one, is translated. Any further ids are ignored.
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

		// Rows are only added when something was put in them, so a branch that added nothing
		// leaves no empty row behind.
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
		// date_object_id never pairs with a type row and always falls through to translateFields.
		if(fieldName.equals("date_object_id")){
			return null;
		}
		
		ArrayList<String> typeList = new ArrayList<String>();
		// For example, "target_id" gives "target_type". All values from every row with that name
		// are collected, in order.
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
		// Missing values become an empty string, so the row is never left with only its label. A
		// third element, the old name, is added only when the row has exactly three entries.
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

		long num = nums[0];
		// -1 means there is no id. In that case only a single space is added, and any second id is
		// ignored.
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
		String name = null;
		TranslationDM tdm = (TranslationDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.TranslationDM");

		// The translation manager is fetched before this check, so getManagerOrFail can throw even
		// for a -1 id.
		if ( id == -1 ) {
			return " ";
		}

		if ( rcdm == null ) {
			rcdm = (AgentReturnCodeDM) ManagerRegistry.getManager("ENTERPRISE.AgentReturnCodeDM");
		}

		AgentReturnCode arc = null;
		try {

			// The shared report connection from getCon is reused across calls and is not closed
			// here.
			arc = (AgentReturnCode) rcdm.get(id, getCon());

			// Type 2 return codes show their own name. Other types show the private label followed
			// by the action list.
			if ( arc.getType() == 2 ) {
				name = arc.getName();
			}
			else {
				name = tdm.getTranslation("common.private_name") + " - " + arc.getActionList();

			}

		}
		catch ( DataException e ) {
			// A DataException from the lookup is shown with the "deleted" translation for this id.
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
		String name = null;

		if ( id == -1 ) {
			return " ";
		}

		if ( adm == null ) {
			adm = (AgentEnvironmentDM) ManagerRegistry.getManager("ENTERPRISE.AgentEnvironmentDM");
		}

		AgentEnvironment ae = null;
		try {

			ae = (AgentEnvironment) adm.get(id);

			// A type 1 environment shows the shared environment it refers to, or the private label
			// when it has no positive reference.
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
		// The connection is opened lazily once and cached in this field for later lookups. This
		// method never closes or checks it.
		if ( reportCon == null ) {
			reportCon = getConnectionOrFail();
		}
		return reportCon;
	}

}

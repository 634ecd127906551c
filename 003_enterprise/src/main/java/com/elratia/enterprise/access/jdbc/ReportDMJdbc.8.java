package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.dm.ReportDM;
import com.elratia.enterprise.core.dm.TranslationDM;
import com.elratia.enterprise.core.enums.CommandSetType;
import com.elratia.enterprise.core.reports.ReportHelper;
import com.elratia.enterprise.core.util.DateConverter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * Data manager for report queries: forecast run lookups and the translation of audit field names
 * and values into display text. Every query method opens its own connection and releases it in
 * finally.
 */
public class ReportDMJdbc extends AbstractHelpingDatabaseManager implements ReportDM {

	private static Logger logger = Logger.getLogger(ReportDMJdbc.class);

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

		// Failures are logged and not thrown, so a caller cannot tell an error from a missing run;
		// both return 0.
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		long id = 0;

		// The two range placeholders exist only when the generation date is checked, so parameters
		// 2 and 3 must be bound under the same condition.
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

				// Millis are dropped so the range covers one whole second: a genDate of
				// 1700000000123 becomes 1700000000000, and runs from that instant up to but not
				// including 1700000001000 match.
				genDate = DateConverter
				  .getDateWithoutMillis(genDate);//strip out the millis for a range where the top is + 1 sec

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

	@SuppressWarnings("unchecked")
	public HashMap<String, Object> getForecastModelData(long forecastRunId) {

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		// Returned empty, not null, when no row is found or the query fails.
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
			// If several rows came back, the last one read would overwrite the map entries; with
			// the id filter at most one row is expected.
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
	 * Adds one report row per permission whose value changed between the new list (values[1]) and
	 * the old list (values[2]). Entries are space separated and read as value_field, split at the
	 * first underscore.
	 */
	private void getPermissions(ArrayList<ArrayList<String>> outputData, ArrayList<String> values, String type) {
		TranslationDM translator = (TranslationDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.TranslationDM");
		ArrayList<String> rowData = null;
		int i =0;
		int valuesSize = values.size();

		if(values != null) {
			
			// Only entries tagged "permissions" are handled; any other tag leaves outputData
			// untouched.
			if (values.get(0).equals("permissions") == false)
				return;
		
			String[] oldPerms = null;
			String[] newPerms = values.get(1).split(" ");
			if(valuesSize == 3)
				oldPerms = values.get(2).split(" ");

			//build one report row per permission; entries look like value_field
			for( i = 0; i < newPerms.length; i++) {
				int nameIndex = newPerms[i].indexOf('_');
				String snewField = newPerms[i].substring(nameIndex + 1);
				String snewValue = newPerms[i].substring(0, nameIndex);
				rowData = new ArrayList<String>();
				// With an old list, a row is made only when the same field exists in both lists
				// with different values; a new field that has no old match gives an empty row,
				// which is skipped below.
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
							// Stops at the first old entry with the same field, so later
							// duplicates of that field in the old list are ignored.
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
	 * Builds a single row for an entry tagged "permission": the field translation, the new value
	 * and, when present, the old value.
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
	 * Maps stored permission names onto their display names. Only a trailing match triggers the
	 * change, but replaceAll then rewrites every occurrence in the string.
	 */
	private String getPermissionValuetrans(String value){

		if(value.endsWith("JobFlowGraphs"))
			return value.replaceAll("JobFlowGraphs",  "JobFlowDiagrams");
		if(value.endsWith("DateObjects"))
			return value.replaceAll("DateObjects", "DateLists");
		return value;
	}

	/**
	 * Chooses the field label for a command set reference. A shared set keeps the given field's
	 * label; a set that is not shared is shown under the job label. On no row or any error the
	 * given field's label is used.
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
	 * Same rule as for command sets, but the set is reached through the command, and a shared set
	 * is labelled with the command set field.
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
	 * Returns the translated label for an audited field of the given type, or the raw field name
	 * when there is none or the lookup fails.
	 */
	public String getAuditFieldTranslation(String field_name, String type){

		// "tags" is looked up through TranslationDM directly and never goes through the audit
		// field table.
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
	 * Returns null when no row matches or an error occurs, so callers have to fall back to the raw
	 * value themselves.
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
		// An empty value yields an empty string except for type 0, which ignores the value, and
		// type 3, which treats empty as zero seconds.
		if(value.equals("") && (type != 3 && type != 0))
			return "";
		switch(type){

		case 0: // translation key of an enum value
			return getDisplayValue(translation_key);
		case 1: // translation value as is
			return translation_key;

		case 3: // seconds
			int time = 0;
			if(!(value.trim()).equals(""))
				time = Integer.parseInt(value);
			return ReportHelper.getFormattedTime(time);

		case 4: // duration
			try {
				int durValue = Integer.parseInt(value);
				return ReportHelper.getDurationTime(durValue);
			} catch (NumberFormatException e) {
				logger.error(e.getMessage());
				return value;
			}

		case 5: // date and time in GMT

			// A new formatter is made on each call because SimpleDateFormat is not thread safe.
			// The stored text is read as GMT, for example "2020-01-02 03:04:05".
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
				// Integer division drops the remainder, so 25 tenths gives "2".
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
			// translation_key is passed as the column to select, and values[1] as the column
			// compared with the value.
			return getAuditRefValue(values[0], translation_key, values[1], value);

		default:
			return "Unknown Special Field";

		}

	}

	/**
	 * Geting translation of enum type value.
	 */
	private String getDisplayValue(String key){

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
	 * Looks up a display value from the referenced table, or the deleted tag when no row is found.
	 * Commands and command sets are sent to their own lookups so that sets which are not shared
	 * show their job's name.
	 */
	private String getAuditRefValue(String tablename, String value, String query, Object key){
		if("commands".equals(tablename))
			return getAuditCommandsRefValue(value, query, key);
		if ("command_sets".equals(tablename))
			return getAuditCommandSetsRefValue(value, query, key);

		// Suites and member jobs are kept in the jobs table.
		if(tablename.equals("job_suites")|| tablename.equals("member_jobs"))
			tablename="jobs";

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// The table and column names are joined into the SQL text, because JDBC placeholders
			// can bind only values, not identifiers.
			String sql = "SELECT " + value  +" FROM " + tablename + " WHERE " + query +" = ?";
			if (logger.isTraceEnabled()) {
				logger.trace("SQL: " + sql);
			}

			conn = this.getConnectionOrFail();
			ps = conn.prepareStatement(sql);
			// An id column is bound as a long. The key may be a numeric string, and parsing one
			// that is not numeric throws NumberFormatException.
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
					// A set that is not shared is shown by its owning job's name and not by its
					// own column.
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
	 * Returns the first job using the command set, or null when there is none.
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

	private String getPasswordTrans(){
		TranslationDM translater = (TranslationDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.TranslationDM");
		return translater.getTranslation("field_names.encrypted_password_value");
	}
	private String getPrivateTrans(){
		TranslationDM translater = (TranslationDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.TranslationDM");
		return  translater.getTranslation("common.private_list");
	}

	/**
	 * Looks the name up in the audit lookups first and falls back to the deleted tag only when it
	 * is not found there.
	 */
	private String getDeletedTrans(long key, Class type){
		if(type != null){
			String value = getNameFromAuditLookups(key, type.getSimpleName());
			if(value != null)
				return value;
		}
		return getDeletedTag(key);
	}
	
	private String getDeletedTag(Object key){
		TranslationDM translater = (TranslationDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.TranslationDM");
		String translation = translater.getTranslation("field_names.deleted_tag");
		// A key of "0" yields an empty string instead of the deleted tag.
		return ("0".equals(key)) ? "" : ReportHelper.replace(translation, "%{oid}", String.valueOf(key));
	}

}

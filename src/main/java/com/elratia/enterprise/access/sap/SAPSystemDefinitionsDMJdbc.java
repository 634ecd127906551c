/*
 * Reads SAP system definition rows from a schema-qualified table and turns each row into an
 * SAPSystemDefinition, and stamps a definition as registered with SLD. Each read method appends a
 * FROM clause and an optional filter to COMMON_SQL_SELECT, takes a connection from the base class,
 * runs the prepared statement and hands each row to the inner generator, which fills the object
 * one numbered pass per column. Resources are released through closeEm in a finally block. SQL
 * errors become ResourceUnavailableException, except in getAllForSLDRegistration, which logs them
 * and returns what it has gathered.
 */
package com.elratia.enterprise.access.sap;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.BusinessObjectGenerator;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.sap.SAPConnectionType;
import com.elratia.enterprise.core.busobj.sap.SAPSecuritySetting;
import com.elratia.enterprise.core.busobj.sap.SAPSystemDefinition;
import com.elratia.enterprise.core.busobj.sap.SAPXBPVersion;
import com.elratia.enterprise.core.busobj.sap.SAPXMIAuditLevel;
import com.elratia.enterprise.core.dm.sap.SAPSystemDefinitionsDM;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.log4j.Logger;

public class SAPSystemDefinitionsDMJdbc extends AbstractHelpingDatabaseManager implements SAPSystemDefinitionsDM {

	private static Logger logger = Logger.getLogger(SAPSystemDefinitionsDMJdbc.class);

	/**
	 * Names the record type in error messages, and is passed to each generator as its description.
	 */
	private static final String objDesc = "SAP System Definition";
	private static final String SAP_SYSTEM_DEFINITIONS_TABLE = "sap_system_definitions";

	/**
	 * Column list shared by every read query; callers append " FROM ..." directly after the last
	 * column. Every column the generator reads by name must appear here, since JDBC rejects an
	 * unknown column label with an SQLException.
	 */
	private static final String COMMON_SQL_SELECT = "SELECT id, "
			+ "name, "
			+ "description, "
			+ "sap_system_id, "
			+ "sap_system_number, "
			+ "sap_application_server,"
			+ "sap_use_snc, "
			+ "sap_snc_name, "
			+ "registered_with_sld_utc, "
			+ "poll_intercepted_jobs, "
			+ "poll_interval_seconds, "
			+ "sap_router_string, "
			+ "sap_security_setting, "
			+ "default_environment_id, "
			+ "xmi_audit_level, "
			+ "poll_jobs, "
			+ "poll_job_interval_seconds, "
			+ "xbp_version, "
			+ "sld_local_system_name, "
			+ "sld_computer_name, " 
			+ "sld_host, "
			+ "sld_port, " 
			+ "sld_user, " 
			+ "sld_encrypted_password, " 
			+ "sld_password_salt, "
			+ "sld_register, " 
			+ "time_zone, "
			+ "connection_type, "
			+ "message_server, "
			+ "group_or_server";

	/**
	 * Built once in the constructor from the schema, e.g. schema "ent" gives
	 * "ent.sap_system_definitions".
	 */
	private String sapSystemDefinitionsTable;

	public SAPSystemDefinitionsDMJdbc(String dataSourceName, String schema, SQLManagerHelper sqlManagerHelper) {
		super(dataSourceName, schema, sqlManagerHelper);
		setName("ENTERPRISE.SAPSystemDefinitionsDM");
		sapSystemDefinitionsTable = schema + "." + SAP_SYSTEM_DEFINITIONS_TABLE;

	}

	@Override
	public ArrayList<SAPSystemDefinition> getAll() throws NoDataException, BadDataException, ResourceUnavailableException {
		ArrayList<SAPSystemDefinition> hosts = new ArrayList<SAPSystemDefinition>();

		String sql = COMMON_SQL_SELECT + " FROM " + sapSystemDefinitionsTable;

		// The generator is created with 19 total passes here, while get and
		// getAllForSLDRegistration create it with 30.
		BusinessObjectGenerator gen = new SAPSystemDefinitionGenerator(19);
		// The connection is taken before the try, so a failure here throws before there is
		// anything to close.
		WrappedConnection wconn = super.getConnectionOrFail();
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			ps = super.getDefaultPreparedStmt(sql, wconn);
			rs = ps.executeQuery();

			// A table with no rows yields an empty list rather than NoDataException.
			while (rs.next()) {
				SAPSystemDefinition host = (SAPSystemDefinition) gen.generateObject(rs);
				hosts.add(host);
			}

		} catch (SQLException e) {
			throw new ResourceUnavailableException(MessageUtil.formatMsg("SQL error while retrieving the {0}s.", new Object[]{objDesc}), e);
		} finally {
			super.closeEm(wconn, ps, rs);
		}

		return hosts;
	}

	@Override
    public ArrayList<SAPSystemDefinition> getAllForPollingJobs() throws NoDataException, BadDataException, ResourceUnavailableException {
		ArrayList<SAPSystemDefinition> hosts = new ArrayList<SAPSystemDefinition>();

		// Only rows whose poll_jobs column is true are returned.
		String sql = COMMON_SQL_SELECT + " FROM " + sapSystemDefinitionsTable + " WHERE poll_jobs = true";

		BusinessObjectGenerator gen = new SAPSystemDefinitionGenerator(19);
		WrappedConnection wconn = super.getConnectionOrFail();
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			ps = super.getDefaultPreparedStmt(sql, wconn);
			rs = ps.executeQuery();

			while (rs.next()) {
				SAPSystemDefinition host = (SAPSystemDefinition) gen.generateObject(rs);
				hosts.add(host);
			}

		} catch (SQLException e) {
			throw new ResourceUnavailableException(MessageUtil.formatMsg("SQL error while retrieving the {0}s.", new Object[]{objDesc}), e);
		} finally {
			super.closeEm(wconn, ps, rs);
		}

		return hosts;
	}

	@Override
	public ArrayList<SAPSystemDefinition> getAllForSLDRegistration() {
		ArrayList<SAPSystemDefinition> hosts = new ArrayList<SAPSystemDefinition>();
		WrappedConnection wconn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			// The connection is taken inside the try, so a failure to get one is logged like any
			// other error, and closeEm is then handed a null connection.
			wconn = super.getConnectionOrFail();

			String sql = COMMON_SQL_SELECT + " FROM " + sapSystemDefinitionsTable + " WHERE sld_register = TRUE";
			BusinessObjectGenerator gen = new SAPSystemDefinitionGenerator(30);
			ps = super.getDefaultPreparedStmt(sql, wconn);
			rs = ps.executeQuery();

			while (rs.next()) {
				SAPSystemDefinition host = (SAPSystemDefinition) gen.generateObject(rs);
				hosts.add(host);
			}
		} catch (SQLException e) {
			logger.error(MessageUtil.formatMsg("SQL error while retrieving the {0}s.", new Object[]{objDesc}), e);
		} catch (Exception e) {
			logger.error(MessageUtil.formatMsg("Error while retrieving the {0}s.", new Object[]{objDesc}), e);
		} finally {
			super.closeEm(wconn, ps, rs);
		}

		return hosts;
	}

	@Override
	public SAPSystemDefinition get(long id) throws NoDataException, BadDataException, ResourceUnavailableException {
		String sql = COMMON_SQL_SELECT + " FROM " + sapSystemDefinitionsTable + " WHERE id=?";

		BusinessObjectGenerator gen = new SAPSystemDefinitionGenerator(30);
		WrappedConnection wconn = super.getConnectionOrFail();
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			ps = super.getDefaultPreparedStmt(sql, wconn);

			ps.setLong(1, id);
			rs = ps.executeQuery();

			// NoDataException is not an SQLException, so it passes through the catch unchanged
			// while finally still closes the resources; only the first matching row is used.
			if (!rs.next()) {
				throw new NoDataException(objDesc + " not found.");
			}

			SAPSystemDefinition sysdef = (SAPSystemDefinition) gen.generateObject(rs);

			return sysdef;

		} catch (SQLException e) {
			throw new ResourceUnavailableException(MessageUtil.formatMsg("SQL error while retrieving the {0} for id {1}.", new Object[]{objDesc, Long.toString(id)}), e);
		} finally {
			super.closeEm(wconn, ps, rs);
		}
	}

	@Override
	public void updateToSLDRegistered(long sapSystemDefinitionId) throws NoDataException, BadDataException, ResourceUnavailableException {
		// Build the update statement.
	    String sql = "UPDATE " + sapSystemDefinitionsTable + " SET registered_with_sld_utc=?, updated_at=? WHERE id=?";

	    // Get the current time.
	    Timestamp currentTime = new Timestamp(Calendar.getInstance().getTimeInMillis());
	    WrappedConnection wconn = super.getConnectionOrFail();
		PreparedStatement ps = null;

		try {
			ps = getDefaultPreparedStmt(sql, wconn);
		
			// The same instant is written twice: registered_with_sld_utc as epoch milliseconds,
			// which pass 9 reads back with getLong, and updated_at as a timestamp.
			ps.setLong(1, currentTime.getTime());
			ps.setTimestamp(2, currentTime);
			ps.setLong(3, sapSystemDefinitionId);

			// The update count is not checked, so an id that matches no row changes nothing and
			// raises no error.
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new ResourceUnavailableException("SQL Error updating SAP System Definition ID " + sapSystemDefinitionId, e);
		} finally {
			closeEm(wconn, ps, null);
		}
	}

	
	///////////////////////////////////////////////////////////////
	// Internal classes for Business Object handling.
	///////////////////////////////////////////////////////////////
	private class SAPSystemDefinitionGenerator extends AbstractBusObjGenerator {

		/**
		 * The pass count and objDesc go straight to the base generator.
		 */
		public SAPSystemDefinitionGenerator(int totalPasses) {
			super(totalPasses, objDesc);
		}

		/**
		 * Maps one pass number to one column; pass numbers outside 1 to 30 throw
		 * IllegalArgumentException.
		 */
		@Override
		protected void getDataFromRS(ResultSet rs, Object genericObject, int pass) throws SQLException, ResourceUnavailableException {

			SAPSystemDefinition sysDef = (SAPSystemDefinition) genericObject;

			switch(pass) {
			case 1:
				sysDef.setOID(rs.getLong("id"));
				break;
			case 2:
				String name = rs.getString("name");
				// Name, description, SNC name, router string and SLD password salt turn SQL NULL
				// into an empty string; the other string columns are stored as returned, null
				// included.
				if (name == null) { name = ""; }
				sysDef.setName(name);
				break;
			case 3:
				String description = rs.getString("description");
				if (description == null) { description = ""; }
				sysDef.setDescription(description);
				break;
			case 4:
				sysDef.setR3name(rs.getString("sap_system_id"));
				break;
			case 5:
				// The number is read with getInt and converted with String.valueOf, so leading
				// zeros are not kept: a stored 0, or NULL, which getInt reads as 0, becomes "0".
				sysDef.setSystemNumber(String.valueOf(rs.getInt("sap_system_number")));
				break;
			case 6:
				sysDef.setAshost(rs.getString("sap_application_server"));
				break;
			case 7:
				sysDef.setUseSNC(rs.getBoolean("sap_use_snc"));
				break;
			case 8:
				String snc = rs.getString("sap_snc_name");
				if (snc == null) { snc = ""; }
				sysDef.setSncName(snc);
				break;
			case 9:
				// Holds the milliseconds written by updateToSLDRegistered; NULL reads as 0.
				sysDef.setRegisteredWithSLDMS(rs.getLong("registered_with_sld_utc"));
				break;
			case 10:
				sysDef.setPollInterceptedJobs(rs.getBoolean("poll_intercepted_jobs"));
				break;
			case 11:
				sysDef.setPollInterceptIntervalSeconds(rs.getInt("poll_interval_seconds"));
				break;
			case 12:
				String router = rs.getString("sap_router_string");
				if (router == null) { router = ""; }
				sysDef.setRouter(router);
				break;
			case 13:
				int secSet = rs.getInt("sap_security_setting");
				// getInt returns 0 for NULL, so NULL and any non-positive code fall back to code 4
				// before the enum lookup: 0 becomes 4, while 2 stays 2.
				if (secSet <= 0) {
					secSet = 4;
				}
				sysDef.setSecuritySetting(SAPSecuritySetting.persistanceCodeToEnum(secSet));
				break;
			case 14:
				sysDef.setDefaultEnvironmentID(rs.getLong("default_environment_id"));
				break;
			case 15:
				sysDef.setXMIAuditLevel(SAPXMIAuditLevel.persistanceCodeToEnum(rs.getInt("xmi_audit_level")));
				break;
			case 16:
				sysDef.setPollJobs(rs.getBoolean("poll_jobs"));
				break;
			case 17:
				sysDef.setPollJobIntervalSeconds(rs.getInt("poll_job_interval_seconds"));
				break;
			case 18:
				sysDef.setXbpVersion(SAPXBPVersion.persistanceCodeToEnum(rs.getString("xbp_version")));
				break;
			case 19:
				sysDef.setTimeZoneString(rs.getString("time_zone"));
				break;
			case 20:
				sysDef.setSLDLocalSystemName(rs.getString("sld_local_system_name"));
				break;
			case 21:
				sysDef.setSLDComputerName(rs.getString("sld_computer_name"));
				break;
			case 22:
				sysDef.setSLDHost(rs.getString("sld_host"));
				break;
			case 23:
				sysDef.setSLDPort(rs.getInt("sld_port"));
				break;
			case 24:
				sysDef.setSLDUser(rs.getString("sld_user"));
				break;
			case 25:
				sysDef.setSLDEncryptedPassword(rs.getString("sld_encrypted_password"));
				break;
			case 26:
				String password = rs.getString("sld_password_salt");
				if (password == null) { password = ""; }
				sysDef.setSLDPasswordSalt(password);
				break;
			case 27:
				sysDef.setSLDEnabled(rs.getBoolean("sld_register"));
				break;
			case 28:
				// The stored code is mapped to the enum and back to its code, so the value set on
				// the object is the one produced by the enum mapping, not the raw column.
				sysDef.setConnectionType(SAPConnectionType.persistanceCodeToEnum(rs.getInt("connection_type")).persistanceCode());
				break;
			case 29:
				sysDef.setMessageServer(rs.getString("message_server"));
				break;
			case 30:
				sysDef.setGroupOrServer(rs.getString("group_or_server"));
				break;
			default:
				throw new IllegalArgumentException("Pass number argument exceeds maximum.");
			}

		}

		@Override
		protected Object constructObject() {
			// One fresh object per row, which the passes then fill.
			return new SAPSystemDefinition();
		}

	}
	
}

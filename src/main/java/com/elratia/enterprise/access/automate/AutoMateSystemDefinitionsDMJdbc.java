/*
 * Reads an AutoMate system definition by its ID from the schema-qualified
 * automate_system_definitions table, including endpoint, username, encrypted password and salt.
 * The one-argument lookup passes a null connection to the two-argument one, so it always opens and
 * closes its own connection, and then sets the version of V11 system types to 11000. The
 * two-argument lookup can run on a caller's connection, in which case it closes nothing itself.
 * SQL failures are logged before being rewrapped as ResourceUnavailableException.
 */
package com.elratia.enterprise.access.automate;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.BusinessObjectGenerator;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.automate.AutoMateSystemDefinition;
import com.elratia.enterprise.core.busobj.automate.AutoMateSystemType;
import com.elratia.enterprise.core.dm.automate.AutoMateSystemDefinitionsDM;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class AutoMateSystemDefinitionsDMJdbc extends AbstractHelpingDatabaseManager implements AutoMateSystemDefinitionsDM {

	private static Logger	logger						= Logger.getLogger(AutoMateSystemDefinitionsDMJdbc.class);

	private static final String			objDesc											= "AutoMate System Definition";

	private static final String			AUTOMATE_SYSTEM_DEFINITIONS_TABLE	= "automate_system_definitions";

	private String automateSystemDefinitionsTable;

	public AutoMateSystemDefinitionsDMJdbc(String providerID, String schemaName, SQLManagerHelper sqlHelper) {
		super(providerID, schemaName, sqlHelper);
		this.setName("ENTERPRISE.AutoMateSystemDefinitionsDM");
		automateSystemDefinitionsTable = schemaName + "." + AUTOMATE_SYSTEM_DEFINITIONS_TABLE;
	}

	@Override
	public AutoMateSystemDefinition getAutoMateSystemDefinition(long autoMateSystemDefintionID) throws NoDataException, ResourceUnavailableException, BadDataException {
		AutoMateSystemDefinition autoMateSystemDefinition = getAutoMateSystemDefinition(autoMateSystemDefintionID, null);
		
		// V11 system types get a fixed version number.
		if(autoMateSystemDefinition.getAutoMateSystemType().isV11Type()) {
			// Only this overload sets the version. A caller of the Connection overload gets
			// whatever version the generator left, since no version column is selected.
			autoMateSystemDefinition.setVersion(11000);
		}
		
		return autoMateSystemDefinition;
	}

	@Override
	public AutoMateSystemDefinition getAutoMateSystemDefinition(long autoMateSystemDefintionID, Connection conn) throws NoDataException, ResourceUnavailableException, BadDataException {
		// True only when the connection is opened here; the finally block uses it to decide
		// whether anything is closed.
		boolean closeConnection = false;
		if(conn == null) {
			closeConnection = true;
			conn = super.getConnectionOrFail();
		}
		
		//@formatter:off

		String sql = "SELECT "
						+ "id, "
						+ "name, "
						+ "description, "
						+ "system_type, "
						+ "endpoint_url, "
						+ "username, "
						+ "encrypted_password, "
						+ "password_salt, "
						+ "status_polling_interval"
						+ " FROM " + automateSystemDefinitionsTable
						+ " WHERE id=?";

		// @formatter:on

		BusinessObjectGenerator bog = new AutoMateSystemDefinitionGenerator(9);

		PreparedStatement ps = getDefaultPreparedStmt(sql, conn);
		ResultSet rs = null;

		AutoMateSystemDefinition autoMateSystemDefinition = null;

		try {

			ps.setLong(1, autoMateSystemDefintionID);
			rs = ps.executeQuery();

			// Only the first row for the ID is used. No row at all raises NoDataException, which
			// bypasses the SQLException catch.
			if (rs.next()) {
				autoMateSystemDefinition = (AutoMateSystemDefinition) bog.generateObject(rs);
			}
			else {
				throw new NoDataException("AutoMate System Definition not found for ID " + autoMateSystemDefintionID + ".");
			}

		} catch (SQLException e) {
			String msg = MessageUtil.formatMsg("SQL error while retrieving the {0} for id {1}.",
												new Object[] { objDesc, Long.toString(autoMateSystemDefintionID) });
			// Logged at error level as well as rethrown, so the failure shows in the log even if
			// the caller swallows the exception.
			logger.error(msg, e);
			throw new ResourceUnavailableException(msg, e);
		} finally {
			if(closeConnection)
				super.closeEm(conn, ps, rs);
		}

		return autoMateSystemDefinition;
	}	

	private class AutoMateSystemDefinitionGenerator extends AbstractBusObjGenerator {

		public AutoMateSystemDefinitionGenerator(int numberOfFields) {
			super(numberOfFields, AutoMateSystemDefinitionsDMJdbc.objDesc);
		}

		@Override
		protected Object constructObject() {
			return new AutoMateSystemDefinition();
		}

		@Override
		protected void getDataFromRS(ResultSet rs, Object object, int passNum) throws SQLException, ResourceUnavailableException {

			// The text columns name, description, encrypted_password and password_salt map SQL
			// NULL to an empty string. endpoint_url and username are passed through as read, so
			// they can be null.
			AutoMateSystemDefinition amsd = (AutoMateSystemDefinition) object;

			switch (passNum) {
				case 1:
					amsd.setOID(rs.getLong("id"));
					break;
				case 2:
					String name = rs.getString("name");
					// Example: a row whose name is NULL yields a definition whose name is "", not
					// null.
					if (name == null) {
						name = "";
					}
					amsd.setName(name);
					break;
				case 3:
					String description = rs.getString("description");
					if (description == null) {
						description = "";
					}
					amsd.setDescription(description);
					break;
				case 4:
					// The integer system_type code is turned into its enum here, and the
					// one-argument lookup later calls isV11Type on that result.
					amsd.setAutoMateSystemType(AutoMateSystemType.persistanceCodeToEnum(rs.getInt("system_type")));
					break;
				case 5:
					amsd.setEndPointURL(rs.getString("endpoint_url"));
					break;
				case 6:
					amsd.setUsername(rs.getString("username"));
					break;
				case 7:
					String encryptedPassword = rs.getString("encrypted_password");
					if (encryptedPassword == null) {
						encryptedPassword = "";
					}
					amsd.setEncryptedPassword(encryptedPassword);
					break;
				case 8:
					String passwordSalt = rs.getString("password_salt");
					if (passwordSalt == null) {
						passwordSalt = "";
					}
					amsd.setPasswordSalt(passwordSalt);
					break;
				case 9:
					// getInt returns 0 for SQL NULL, so a missing polling interval arrives as 0.
					amsd.setStatusPollingInterval(rs.getInt("status_polling_interval"));
					break;
				default:
					throw new IllegalArgumentException("Pass number argument exceeds maximum.");
			}
		}
	}
}

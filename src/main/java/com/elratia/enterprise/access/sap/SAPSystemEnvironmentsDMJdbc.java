/*
 * Loads SAP system environment rows, either one by id or all of those belonging to a system
 * definition, ordered by name. Each row is turned into an SAPSystemEnvironment by a nine-pass
 * inner generator. The stored language code id is resolved to a code through the injected
 * LanguageCodesDM, on the same connection as the running query. Connections, statements and result
 * sets are closed in finally, and SQL errors become ResourceUnavailableException.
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
import com.elratia.enterprise.core.busobj.sap.SAPSystemEnvironment;
import com.elratia.enterprise.core.dm.LanguageCodesDM;
import com.elratia.enterprise.core.dm.sap.SAPSystemEnvironmentsDM;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SAPSystemEnvironmentsDMJdbc extends AbstractHelpingDatabaseManager implements SAPSystemEnvironmentsDM {

	private static Logger logger = Logger.getLogger(SAPSystemDefinitionsDMJdbc.class);

	private static final String objDesc = "SAP System Environment";
	private static final String SAP_SYSTEM_ENVIRONMENTS_TABLE = "sap_system_environments";

	private String sapSystemEnvironmentsTable;
	/**
	 * Used only by pass 4 of the generator to turn a language code id into its code.
	 */
	private LanguageCodesDM languageCodesDM;

	public SAPSystemEnvironmentsDMJdbc(String dataSourceName, String schema, SQLManagerHelper sqlManagerHelper, LanguageCodesDM lcDM) {
		super(dataSourceName, schema, sqlManagerHelper);
		this.languageCodesDM = lcDM;
		setName("ENTERPRISE.SAPSystemEnvironmentsDM");
		sapSystemEnvironmentsTable = schema + "." + SAP_SYSTEM_ENVIRONMENTS_TABLE;
	}

	@Override
	public SAPSystemEnvironment get(long id) throws NoDataException, BadDataException, ResourceUnavailableException {
		// The same column list is repeated in getBySystemDefinition; both lists must hold every
		// column the generator reads.
		String sql = "SELECT id, "
				+ "name, "
				+ "description, "
				+ "language_code_id, "
				+ "sap_client_code, "
				+ "sap_username, "
				+ "sap_encrypted_password, "
				+ "sap_password_salt, "
				+ "sap_system_definition_id"
				+ " FROM " + sapSystemEnvironmentsTable + " WHERE id=?";

		BusinessObjectGenerator gen = new SAPSystemEnvironmentGenerator(9);
		WrappedConnection wconn = super.getConnectionOrFail();
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			ps = super.getDefaultPreparedStmt(sql, wconn);

			ps.setLong(1, id);
			rs = ps.executeQuery();

			// NoDataException passes through the SQLException catch unchanged; only the first
			// matching row is used.
			if (!rs.next()) {
				throw new NoDataException(objDesc + " not found.");
			}

			SAPSystemEnvironment sysEnv = (SAPSystemEnvironment) gen.generateObject(rs);

			return sysEnv;

		} catch (SQLException e) {
			throw new ResourceUnavailableException(MessageUtil.formatMsg("SQL error while retrieving the {0} for id {1}.", new Object[]{objDesc, Long.toString(id)}), e);
		} finally {
			super.closeEm(wconn, ps, rs);
		}
	}

	/**
	 * Maps pass numbers 1 to 9 to the environment columns; any other pass number throws
	 * IllegalArgumentException.
	 */
	private class SAPSystemEnvironmentGenerator extends AbstractBusObjGenerator {

		public SAPSystemEnvironmentGenerator(int totalPasses) {
			super(totalPasses, objDesc);
		}

		@Override
		protected void getDataFromRS(ResultSet rs, Object genericObject, int pass) throws SQLException, ResourceUnavailableException {

			SAPSystemEnvironment sysEnv = (SAPSystemEnvironment) genericObject;

			switch(pass) {
			case 1:
				sysEnv.setOID(rs.getLong("id"));
				break;
			case 2:
				String name = rs.getString("name");
				if (name == null) { name = ""; }
				sysEnv.setName(name);
				break;
			case 3:
				String description = rs.getString("description");
				if (description == null) { description = ""; }
				sysEnv.setDescription(description);
				break;
			case 4:
				long languageCodeId = rs.getLong("language_code_id");
				// Takes the connection behind the open result set, so the language lookup runs on
				// the same connection before closeEm releases it.
				Connection conn = rs.getStatement().getConnection();
				try {
					sysEnv.setLanguageCode(languageCodesDM.get(languageCodeId, conn).getCode());
				} catch (Exception e) {
					String errorMessage = "Error while retrieving the " + "Language Code.";
					logger.error(errorMessage, e);
					// Any lookup failure is rethrown unchecked, so it escapes the callers'
					// SQLException handlers and reaches them as a RuntimeException rather than
					// ResourceUnavailableException.
					throw new RuntimeException(errorMessage, e);
				}
				break;
			case 5:
				// The inner format builds "%03d", so 5 becomes "005" and 100 stays "100", while
				// 1234 keeps all four digits and -5 becomes "-05"; NULL reads as 0 and becomes
				// "000".
				int clientCode = rs.getInt("sap_client_code");
				// Zero-pad the client code to three digits.
				String clientCodeStr = String.format(
						String.format("%%0%dd", 3), clientCode);
				sysEnv.setClientCode(clientCodeStr);
				break;
			case 6:
				sysEnv.setSapUserName(rs.getString("sap_username"));
				break;
			case 7:
				sysEnv.setEncryptedPassword(rs.getString("sap_encrypted_password"));
				break;
			case 8:
				String salt = rs.getString("sap_password_salt");
				// Only the salt turns SQL NULL into an empty string; the user name and encrypted
				// password are stored as returned.
				if (salt == null) { salt = ""; }
				sysEnv.setPasswordSalt(salt);
				break;
			case 9:
				sysEnv.setSapSystemDefinitionID(rs.getLong("sap_system_definition_id"));
				break;
			default:
				throw new IllegalArgumentException("Pass number argument exceeds maximum.");
			}
		}

		@Override
		protected Object constructObject() {
			return new SAPSystemEnvironment();
		}

	}

	/**
	 * Returns an empty list when no environment references the id; the definition itself is not
	 * checked for existence.
	 */
	@Override
	public List<SAPSystemEnvironment> getBySystemDefinition(long sapSystemDefinitionId)	throws ResourceUnavailableException, NoDataException, BadDataException {
		List<SAPSystemEnvironment> envs = new ArrayList<SAPSystemEnvironment>();

		String sql = "SELECT id, "
				+ "name, "
				+ "description, "
				+ "language_code_id, "
				+ "sap_client_code, "
				+ "sap_username, "
				+ "sap_encrypted_password, "
				+ "sap_password_salt, "
				+ "sap_system_definition_id"
				+ " FROM " + sapSystemEnvironmentsTable + " WHERE sap_system_definition_id=? ORDER BY name ASC";

		BusinessObjectGenerator gen = new SAPSystemEnvironmentGenerator(9);
		WrappedConnection wconn = super.getConnectionOrFail();
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			ps = super.getDefaultPreparedStmt(sql, wconn);

			ps.setLong(1, sapSystemDefinitionId);
			rs = ps.executeQuery();

			while (rs.next()) {
				SAPSystemEnvironment sysEnv = (SAPSystemEnvironment) gen.generateObject(rs);
				envs.add(sysEnv);
			}

		} catch (SQLException e) {
			// The id in the message is the system definition id, not an environment id.
			throw new ResourceUnavailableException(MessageUtil.formatMsg("SQL error while retrieving the {0} for id {1}.", new Object[]{objDesc, Long.toString(sapSystemDefinitionId)}), e);
		} finally {
			super.closeEm(wconn, ps, rs);
		}

		return envs;

	}
}

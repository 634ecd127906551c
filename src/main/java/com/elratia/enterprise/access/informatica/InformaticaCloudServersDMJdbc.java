/*
 * Loads one Informatica cloud server record by id over JDBC from the servers table, qualified by
 * the schema. get binds the id and builds the object from the first matching row through the inner
 * generator, which sets one property per pass number. When no row matches it throws
 * NoDataException, and SQL errors become ResourceUnavailableException. Connection, statement and
 * result set go to closeEm in a finally block, on success and on failure inside the try.
 */
package com.elratia.enterprise.access.informatica;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.BusinessObjectGenerator;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.informatica.InformaticaCloudServer;
import com.elratia.enterprise.core.dm.informatica.InformaticaCloudServersDM;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class InformaticaCloudServersDMJdbc extends
		AbstractHelpingDatabaseManager implements InformaticaCloudServersDM {

    private static Logger LOGGER = Logger.getLogger(InformaticaCloudServersDMJdbc.class);
    
	private static final String OBJ_DESC = "Informatica Cloud Server";

	private static final String INFORMATICA_CLOUD_SERVICES_TABLE = "informatica_cloud_servers";

	private String informaticaCloudServicesTable;

	public InformaticaCloudServersDMJdbc(String databaseName,
			String schemaName, SQLManagerHelper sqlManagerHelper) {
		super(databaseName, schemaName, sqlManagerHelper);
		this.setName("ENTERPRISE.InformaticaCloudServersDM");

		// The schema name is prefixed to the table, so schema "ent" gives
		// "ent.informatica_cloud_servers".
		this.informaticaCloudServicesTable = schemaName + "."
				+ INFORMATICA_CLOUD_SERVICES_TABLE;
	}

	@Override
	public InformaticaCloudServer get(long oid)
			throws ResourceUnavailableException, BadDataException,
			NoDataException {

		AbstractDatabaseManager.WrappedConnection connection = super.getConnectionOrFail();
		// Eleven columns are selected, and this list must change together with filedsCount and
		// cases 1 to 11 in getDataFromRS.
		String statement = "SELECT id, name,description,base_url, user_email,encrypted_password,password_salt, "
				+ "verbose_logging, initial_polling_interval,initial_polling_attempts,status_polling_interval"
				+ " FROM " + informaticaCloudServicesTable + " WHERE id=?";

		// Matches the eleven selected columns and the highest case handled by getDataFromRS.
		final int filedsCount = 11;

		BusinessObjectGenerator bg = new InformaticaCloudServerGenerator(
				filedsCount);
		PreparedStatement ps = getDefaultPreparedStmt(statement, connection);
		ResultSet rs = null;

		try {
			ps.setLong(1, oid);
			rs = ps.executeQuery();
			// Only the first row is read, and a missing id throws NoDataException rather than
			// returning null.
			if (rs.next()) {
				InformaticaCloudServer o = (InformaticaCloudServer) bg
						.generateObject(rs);
				return o;
			} else {
				throw new NoDataException(OBJ_DESC + " not found.");
			}

		} catch (SQLException e) {
			// Wraps the SQL failure with the description and id; id 7 gives "SQL error while
			// retrieving the Informatica Cloud Server for id 7."
			String errMsg = MessageUtil.formatMsg("SQL error while retrieving the {0} for id {1}.",
					new Object[] { OBJ_DESC, Long.toString(oid) });
			throw new ResourceUnavailableException(errMsg, e);
		} finally {
			closeEm(connection, ps, rs);
		}
	}

	/**
	 * Each pass copies one column into the new server object. Name, description and password_salt
	 * turn SQL NULL into an empty string, while base_url, user_email and encrypted_password pass
	 * null through unchanged.
	 */
	private class InformaticaCloudServerGenerator extends
			AbstractBusObjGenerator {

		public InformaticaCloudServerGenerator(int filedsCount) {
			super(filedsCount, OBJ_DESC);
		}

		@Override
		protected Object constructObject() {
			return new InformaticaCloudServer();
		}

		@Override
		protected void getDataFromRS(ResultSet rs, Object obj, int p)
				throws SQLException, ResourceUnavailableException {
			InformaticaCloudServer e = (InformaticaCloudServer) obj;
			String value;

			switch (p) {
			case 1:
				e.setOID(rs.getLong("id"));
				break;
			case 2:
				value = rs.getString("name");
				if (value == null)
					value = "";
				e.setName(value);
				break;
			case 3:
				value = rs.getString("description");
				if (value == null)
					value = "";
				e.setDescription(value);
				break;
			case 4:
				e.setBaseURL(rs.getString("base_url"));
				break;
			case 5:
				e.setUserEmail(rs.getString("user_email"));
				break;
			case 6:
				e.setEncryptedPassword(rs.getString("encrypted_password"));
				break;
			case 7:
				value = rs.getString("password_salt");
				if (value == null)
					value = "";
				e.setPasswordSalt(value);
				break;
			case 8:
				// For SQL NULL, JDBC getBoolean and getInt return false and 0, so a null polling
				// setting reaches the server object as 0.
				e.setVerboseLogging(rs.getBoolean("verbose_logging"));
				break;
			case 9:
				e.setInitialPollingInterval(rs.getInt("initial_polling_interval"));
				break;
			case 10:
				e.setInitialPollingAttempts(rs.getInt("initial_polling_attempts"));
				break;
			case 11:
				e.setStatusPollingInterval(rs.getInt("status_polling_interval"));
				break;
			// A pass number outside 1 to 11 throws, so raising filedsCount without adding a case
			// fails here.
			default:
				throw new IllegalArgumentException(
						"Pass number argument exceeds maximum.");
			}
		}
	}
}

/*
 * Reads Informatica cloud command rows over JDBC from the commands table, qualified by the schema:
 * either one row by its id, or all rows sharing a command id. Each lookup gets a connection from
 * the inherited helper, prepares a statement and binds the single parameter. It then hands each
 * result row to the inner generator, which fills a new command object one column per pass.
 * Connection, statement and result set go to closeEm in a finally block, both on success and when
 * an exception leaves the try.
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
import com.elratia.enterprise.core.busobj.informatica.InformaticaCloudCommand;
import com.elratia.enterprise.core.dm.informatica.InformaticaCloudCommandsDM;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class InformaticaCloudCommandsDMJdbc extends AbstractHelpingDatabaseManager implements InformaticaCloudCommandsDM {

	private static final String OBJ_DESC = "Informatica Cloud Command";

	private static final String INFORMATICA_CLOUD_COMMANDS_TABLE = "informatica_cloud_commands";

	private String informaticaCloudCommandsTable;

	/**
	 * Both SELECTs share this column list, and it must stay in step with cases 1 to 7 in
	 * getDataFromRS and with filedsCount. A new column needs a new case and a larger count.
	 */
	private final String fields = "id, command_id, informatica_cloud_server_id,"
			+ "task_type,task_name,task_id, continue_immediately";

	/**
	 * Pass count handed to the generator; getDataFromRS handles passes 1 to 7 only and throws for
	 * any other.
	 */
	private final int filedsCount = 7;

	public InformaticaCloudCommandsDMJdbc(String databaseName,
			String schemaName, SQLManagerHelper sqlManagerHelper) {
		super(databaseName, schemaName, sqlManagerHelper);
		this.setName("ENTERPRISE.InformaticaCloudCommandsDM");

		// The schema name is prefixed to the table, so schema "ent" gives
		// "ent.informatica_cloud_commands". The table name is concatenated into the SQL, while id
		// values are bound as parameters.
		this.informaticaCloudCommandsTable = schemaName + "."
				+ INFORMATICA_CLOUD_COMMANDS_TABLE;
	}

	@Override
	public InformaticaCloudCommand get(long oid) throws ResourceUnavailableException,
			BadDataException, NoDataException {
		// Getting the connection and preparing the statement happen before the try, so if either
		// throws, the finally below does not run.
		AbstractDatabaseManager.WrappedConnection connection = super.getConnectionOrFail();
		String statement = "SELECT " + fields + " FROM "
				+ informaticaCloudCommandsTable + " WHERE id=?";
		BusinessObjectGenerator bg = new InformaticaCloudCommandGenerator(
				filedsCount);
		PreparedStatement ps = getDefaultPreparedStmt(statement, connection);
		ResultSet rs = null;

		try {
			ps.setLong(1, oid);
			rs = ps.executeQuery();
			// Only the first row is used, and a missing id throws NoDataException instead of
			// returning null.
			if (rs.next()) {
				InformaticaCloudCommand o = (InformaticaCloudCommand) bg
						.generateObject(rs);
				return o;
			} else {
				throw new NoDataException(OBJ_DESC + " not found.");
			}
		} catch (SQLException e) {
			// Wraps the SQL failure with the object description and id; id 42 gives "SQL error
			// while retrieving the Informatica Cloud Command for id 42."
			String errMsg = MessageUtil.formatMsg("SQL error while retrieving the {0} for id {1}.",
					new Object[] { OBJ_DESC, Long.toString(oid) });
			throw new ResourceUnavailableException(errMsg, e);
		} finally {
			closeEm(connection, ps, rs);
		}
	}

	@Override
	public List<InformaticaCloudCommand> getByCmdID(long cmdID)
			throws NoDataException, BadDataException,
			ResourceUnavailableException {
		// When no rows match the command id, an empty list is returned, unlike get, which throws
		// NoDataException.
		List<InformaticaCloudCommand> es = new ArrayList<InformaticaCloudCommand>();
		InformaticaCloudCommand o;

		AbstractDatabaseManager.WrappedConnection connection = super.getConnectionOrFail();

		String statement = "SELECT " + fields + " FROM "
				+ informaticaCloudCommandsTable + " WHERE command_id=?";
		BusinessObjectGenerator bg = new InformaticaCloudCommandGenerator(
				filedsCount);
		PreparedStatement ps = getDefaultPreparedStmt(statement, connection);
		ResultSet rs = null;
		try {
			ps.setLong(1, cmdID);
			rs = ps.executeQuery();
			while (rs.next()) {
				o = (InformaticaCloudCommand) bg.generateObject(rs);
				es.add(o);
			}

		} catch (SQLException e) {
			String errMsg = MessageUtil.formatMsg("SQL error while retrieving the {0} for command id {1}.",
					new Object[] { OBJ_DESC, Long.toString(cmdID) });
			throw new ResourceUnavailableException(errMsg, e);
		} finally {
			closeEm(connection, ps, rs);
		}

		return es;
	}

	/**
	 * constructObject supplies an empty command and getDataFromRS sets one property per pass
	 * number. Columns are read by name, so their order in the SELECT does not matter.
	 */
	private class InformaticaCloudCommandGenerator extends
			AbstractBusObjGenerator {

		public InformaticaCloudCommandGenerator(int filedsCount) {
			super(filedsCount, OBJ_DESC);
		}

		@Override
		protected Object constructObject() {
			return new InformaticaCloudCommand();
		}

		@Override
		protected void getDataFromRS(ResultSet rs, Object obj, int p)
				throws SQLException, ResourceUnavailableException {
			InformaticaCloudCommand command = (InformaticaCloudCommand) obj;

			switch (p) {
			case 1:
				command.setOID(rs.getLong("id"));
				break;
			case 2:
				command.setCommandID(rs.getLong("command_id"));
				break;
			case 3:
				command.setCloudServerID(rs.getLong("informatica_cloud_server_id"));
				break;
			case 4:
				command.setTaskType(rs.getString("task_type"));
				break;
			case 5:
				command.setTaskName(rs.getString("task_name"));
				break;
			case 6:
				command.setTaskID(rs.getString("task_id"));
				break;
			// For SQL NULL, JDBC getBoolean returns false, just as getLong above returns 0 for
			// null ids.
			case 7:
				command.setContinueImmediately(rs.getBoolean("continue_immediately"));
				break;
			// A pass number outside 1 to 7 throws here, so raising filedsCount without adding a
			// case fails at the first extra pass.
			default:
				throw new IllegalArgumentException(
						"Pass number argument exceeds maximum.");
			}

		}

	}

}

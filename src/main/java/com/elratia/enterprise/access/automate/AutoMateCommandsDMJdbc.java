/*
 * Loads one AutoMate task command by its command ID from the schema-qualified automate_commands
 * table. The method selects seven named columns and reads the first matching row through an inner
 * generator that sets one field per pass number, 1 to 7. It closes the connection, statement and
 * result set however it exits. SQL errors are rewrapped as ResourceUnavailableException, and an
 * absent row raises NoDataException.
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
import com.elratia.enterprise.core.busobj.automate.AutoMateTaskCommand;
import com.elratia.enterprise.core.dm.automate.AutoMateCommandsDM;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class AutoMateCommandsDMJdbc extends AbstractHelpingDatabaseManager implements AutoMateCommandsDM {

	private static final String objDesc						= "AutoMate Task Command";

	private static final String AUTOMATE_COMMANDS_TABLE	= "automate_commands";

	private String autoMateCommandsTable;

	public AutoMateCommandsDMJdbc(String providerID, String schemaName, SQLManagerHelper sqlHelper) {
		super(providerID, schemaName, sqlHelper);
		this.setName("ENTERPRISE.AutoMateCommandsDM");
		// For schema name S the table name becomes S.automate_commands.
		autoMateCommandsTable = schemaName + "." + AUTOMATE_COMMANDS_TABLE;
	}

	@Override
	public AutoMateTaskCommand getAutoMateTaskCommandViaCommandID(long commandID) throws NoDataException, ResourceUnavailableException, BadDataException {

		PreparedStatement ps = null;
		ResultSet rs = null;
		WrappedConnection conn = super.getConnectionOrFail();

		//@formatter:off

		String sql = "SELECT "
						+ "id, "
						+ "command_id, "
						+ "automate_system_definition_id, "
						+ "task_path, "
						+ "task_id, "
						+ "must_be_enabled, "
						+ "run_by_id"
						+ " FROM " + autoMateCommandsTable
						+ " WHERE command_id=?";

		// @formatter:on

		BusinessObjectGenerator bog = new AutoMateTaskCommandGenerator(7);

		// The field count of 7 given to the generator above matches the seven selected columns and
		// cases 1 to 7 of getDataFromRS, so adding a column means changing all three.
		ps = getDefaultPreparedStmt(sql, conn);
		AutoMateTaskCommand amc = null;

		try {

			ps.setLong(1, commandID);
			rs = ps.executeQuery();

			// If several rows share the command_id, only the first becomes an object.
			if (rs.next()) {
				amc = (AutoMateTaskCommand) bog.generateObject(rs);
			}
			else {
				// Thrown inside the try but not an SQLException, so the catch leaves it alone
				// while the finally block still closes the resources.
				throw new NoDataException("AutoMate Task Command not found.");
			}

		} catch (SQLException e) {
			String msg = MessageUtil.formatMsg("SQL error while retrieving the {0} for command id {1}.",
												new Object[] { objDesc, Long.toString(commandID) });
			throw new ResourceUnavailableException(msg, e);
		} finally {
			super.closeEm(conn, ps, rs);
		}

		return amc;
	}

	/**
	 * Fills an AutoMateTaskCommand by column name, one setter per pass; a pass number outside 1 to
	 * 7 raises IllegalArgumentException.
	 */
	private class AutoMateTaskCommandGenerator extends AbstractBusObjGenerator {

		public AutoMateTaskCommandGenerator(int numberOfFields) {
			super(numberOfFields, AutoMateCommandsDMJdbc.objDesc);
		}

		@Override
		protected Object constructObject() {
			return new AutoMateTaskCommand();
		}

		@Override
		protected void getDataFromRS(ResultSet rs, Object object, int passNum) throws SQLException, ResourceUnavailableException {

			AutoMateTaskCommand amc = (AutoMateTaskCommand) object;

			switch (passNum) {
				case 1:
					amc.setOID(rs.getLong("id"));
					break;
				case 2:
					amc.setCommandID(rs.getLong("command_id"));
					break;
				case 3:
					amc.setAutoMateSystemDefinitionID(rs.getLong("automate_system_definition_id"));
					break;
				case 4:
					amc.setTaskPath(rs.getString("task_path"));
					break;
				case 5:
					amc.setTaskID(rs.getString("task_id"));
					break;
				case 6:
					// getBoolean yields false for SQL NULL, so a null must_be_enabled reads as not
					// required.
					amc.setTaskMustBeEnabled(rs.getBoolean("must_be_enabled"));
					break;
				case 7:
					amc.setRunByID(rs.getBoolean("run_by_id"));
					break;
				default:
					throw new IllegalArgumentException("Pass number argument exceeds maximum.");
			}
		}
	}

}

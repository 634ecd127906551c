/*
 * Loads one AutoMate BPA command by its command ID from the schema-qualified automate_bpa_commands
 * table and turns it into an AutoMateBPACommand. The select list is built once, at class load,
 * from TABLE_COLUMNS. The lookup method opens a connection, runs the query and hands the row to an
 * inner generator that fills one field per pass number, 1 through 13. SQL errors become
 * ResourceUnavailableException, and a missing row becomes NoDataException.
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
import com.elratia.enterprise.core.busobj.automate.AutoMateBPACommand;
import com.elratia.enterprise.core.busobj.automate.AutoMateBPACommandType;
import com.elratia.enterprise.core.busobj.automate.AutoMateTargetType;
import com.elratia.enterprise.core.dm.automate.AutoMateBPACommandsDM;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class AutoMateBPACommandsDMJdbc extends AbstractHelpingDatabaseManager implements AutoMateBPACommandsDM {

	private static final String			objDesc							= "AutoMate BPA Command";

	private static final String			AUTOMATE_BPA_COMMANDS_TABLE	= "automate_bpa_commands";
	
	private static final String COMMON_SQL_SELECT;

	private String autoMateBPACommandsTable;

	static {
		// @formatter:off
		
		String commonSelectStr = "SELECT ";
		
		// The flag puts a comma before every column except the first, so columns id and command_id
		// give "SELECT id, command_id".
		boolean first = true;
		
		for (int x = 0; x < TABLE_COLUMNS.length; x++) {
			
			if (!first)
			{
				commonSelectStr += ", ";
			}
			
			commonSelectStr += TABLE_COLUMNS[x];
			
			first = false;
		}
		
		COMMON_SQL_SELECT = commonSelectStr;
	}
	
	public AutoMateBPACommandsDMJdbc(String providerID, String schemaName, SQLManagerHelper sqlHelper) {
		super(providerID, schemaName, sqlHelper);
		this.setName("ENTERPRISE.AutoMateBPACommandsDM");
		// For schema name S the table name becomes S.automate_bpa_commands.
		autoMateBPACommandsTable = schemaName + "." + AUTOMATE_BPA_COMMANDS_TABLE;
	}

	@Override
	public AutoMateBPACommand getAutoMateBPACommandViaCommandID(long commandID) throws NoDataException, ResourceUnavailableException, BadDataException {

		PreparedStatement ps = null;
		ResultSet rs = null;
		WrappedConnection conn = super.getConnectionOrFail();
		AutoMateBPACommand autoMateBPACommand = null;
		String sql = COMMON_SQL_SELECT
						+ " FROM " + autoMateBPACommandsTable
						+ " WHERE command_id=?";
		
		// getDataFromRS handles pass numbers 1 to 13 and throws IllegalArgumentException for any
		// other, so NUMBER_OF_FIELDS and that switch must stay in step.
		BusinessObjectGenerator bog = new AutoMateBPATaskCommandGenerator(NUMBER_OF_FIELDS);

		ps = getDefaultPreparedStmt(sql, conn);
		
		try {
			
			ps.setLong(1, commandID);
			rs = ps.executeQuery();
			
			// Only the first matching row is used. NoDataException is not an SQLException, so it
			// passes the catch unchanged.
			if (rs.next()) {
				autoMateBPACommand = (AutoMateBPACommand) bog.generateObject(rs);
			}
			else {
				throw new NoDataException("AutoMate BPA Command not found.");
			}
			
		} catch (SQLException e) {
			String msg = MessageUtil.formatMsg("SQL error while retrieving the {0} for command id {1}.", 
												new Object[] { objDesc, Long.toString(commandID) });
			throw new ResourceUnavailableException(msg, e);
		} finally {
			// Runs on success and on both exceptions, so the connection, statement and result set
			// are closed whichever way the method leaves.
			super.closeEm(conn, ps, rs);
		}
		
		return autoMateBPACommand;
	}

	private class AutoMateBPATaskCommandGenerator extends AbstractBusObjGenerator {

		public AutoMateBPATaskCommandGenerator(int numberOfFields) {
			super(numberOfFields, AutoMateBPACommandsDMJdbc.objDesc);
		}

		@Override
		protected Object constructObject() {
			return new AutoMateBPACommand();
		}

		@Override
		protected void getDataFromRS(ResultSet rs, Object object, int passNum) throws SQLException, ResourceUnavailableException {

			AutoMateBPACommand amac = (AutoMateBPACommand) object;

			// Columns are read by name, so the pass number fixes only the order of the setters,
			// not any position in the select list.
			switch (passNum) {
				case 1:
					amac.setOID(rs.getLong("id"));
					break;
				case 2:
					amac.setCommandID(rs.getLong("command_id"));
					break;
				case 3:
					amac.setAutoMateSystemDefinitionID(rs.getLong("automate_system_definition_id"));
					break;
				case 4:
					amac.setCommandType(AutoMateBPACommandType.persistanceCodeToEnum(rs.getInt("automate_command_type")));
					break;
				case 5:
					amac.setBpaCommandID(rs.getString("automate_command_id"));
					break;
				case 6:
					amac.setBpaCommandName(rs.getString("automate_command_name"));
					break;
				case 7:
					amac.setBpaCommandPath(rs.getString("automate_command_path"));
					break;
				case 8:
					// Passes 8 to 10 read the command type set in pass 4, so they depend on pass 4
					// having run first. For a WORKFLOW command the target type, ID and path
					// columns are never read and stay as the new object holds them.
					if (!amac.getCommandType().equals(AutoMateBPACommandType.WORKFLOW)) {
						amac.setTargetType(AutoMateTargetType.persistanceCodeToEnum(rs.getInt("automate_target_type")));
					}
					break;
				case 9:
					if (!amac.getCommandType().equals(AutoMateBPACommandType.WORKFLOW)) {
						amac.setTargetID(rs.getString("automate_target_id"));
					}
					break;
				case 10:
					if (!amac.getCommandType().equals(AutoMateBPACommandType.WORKFLOW)) {
						amac.setTargetPath(rs.getString("automate_target_path"));
					}
					break;
				case 11:
					amac.setWaitForCompletion(rs.getBoolean("wait_for_completion"));
					break;
				case 12:
					amac.setRunByID(rs.getBoolean("run_by_id"));
					break;
				case 13:
					amac.setRunAgentByID(rs.getBoolean("run_agent_by_id"));
					break;
				default:
					throw new IllegalArgumentException("Pass number argument exceeds maximum.");
			}
		}
	}
	
}

/*
 * Reads an SAP variant action list for a command from the variant actions table, then fills it
 * with its parameter rows from the parameters table. getViaCommandID runs the header query and
 * hands the first matching row to an inner generator, whose fourth pass calls
 * loadParametersForAction on the same connection the header query used. Table names are built once
 * in the constructor by prefixing the library schema, so every query targets that schema. Each
 * method closes only the connection it obtained itself: the outer method closes its own, and the
 * parameter loader leaves a passed-in connection open.
 */
package com.elratia.enterprise.access.sap;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.BusinessObjectGenerator;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.sap.SAPParameterSign;
import com.elratia.enterprise.core.busobj.sap.SAPVariantAction;
import com.elratia.enterprise.core.busobj.sap.SAPVariantActionList;
import com.elratia.enterprise.core.dm.sap.SAPVariantActionsDM;

import java.security.InvalidParameterException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SAPVariantActionsDMJdbc extends AbstractHelpingDatabaseManager implements SAPVariantActionsDM {

	/**
	 * Used both as the generator's description and in the SQL error message, so the two report the
	 * same object name.
	 */
	private static final String			objDesc							= "SAP Variant Action List";

	//table names
	private final static String			SAP_VARIANT_ACTIONS_TABLE		= "sap_variant_actions";
	private final static String			SAP_VARIANT_ACTION_PARAMETERS_TABLE	= "sap_variant_action_parameters";

	//fully qualified
	private String						sapVariantActionsTable;
	private String						sapVariantActionParametersTable;
	
	public SAPVariantActionsDMJdbc(String connectionName, String librarySchema, SQLManagerHelper sqlManagerHelper) {
		super(connectionName, librarySchema, sqlManagerHelper);
		setName("ENTERPRISE.SAPVariantActionsDM");
		// Schema-qualified names, e.g. schema LIB gives LIB.sap_variant_actions; the queries
		// concatenate these fields rather than the bare constants.
		sapVariantActionsTable = librarySchema + "." + SAP_VARIANT_ACTIONS_TABLE;
		sapVariantActionParametersTable = librarySchema + "." + SAP_VARIANT_ACTION_PARAMETERS_TABLE;
	}

	@Override
	public SAPVariantActionList getViaCommandID(long commandID) throws NoDataException, BadDataException, ResourceUnavailableException {
		
		String sql = "SELECT id, sap_system_environment_id, program, variant" +
					" FROM " + sapVariantActionsTable +
					" WHERE command_id=?";
		
		//use the generator helper class here
		BusinessObjectGenerator sapVariantActionGenerator = new SAPVariantActionListGenerator(4);
		
		AbstractDatabaseManager.WrappedConnection connectionUsed = super.getConnectionOrFail();
		PreparedStatement getListStmt = null;
        ResultSet rs = null;
        
		try
		{
			getListStmt = getDefaultPreparedStmt(sql, connectionUsed);
			
			getListStmt.setLong(1, commandID);

			rs = getListStmt.executeQuery();

			// Only the first row found for the command is turned into a list; no row means
			// NoDataException, which is not caught below and reaches the caller unwrapped.
			if(rs.next()) {
				//Use the parameterized occurance of generateObject
				return (SAPVariantActionList) sapVariantActionGenerator.generateObject(rs);
			} else {
                throw new NoDataException("SAP Variant Action List not found.");
            } 
		} catch(SQLException e) {
			String error = MessageUtil.formatMsg("SQL error while retrieving the {0} for command_id {1}.",
					new Object[] { objDesc, Long.toString(commandID) });
			throw new ResourceUnavailableException(error, e);
		} catch (InvalidParameterException e) {
			throw new ResourceUnavailableException("Error creating SAP Variant Action List for command_id " + commandID, e);
		}
		finally
		{
            // Runs after the return inside the try as well, so the connection is released only
            // once the generator, including the nested parameter query on that connection, has
            // finished.
            closeEm(connectionUsed, getListStmt, rs);
		} 
	}

	/**
	 * Fills a new SAPVariantActionList one field per pass number, with pass 4 pulling in the
	 * parameter rows.
	 */
	private class SAPVariantActionListGenerator extends AbstractBusObjGenerator {
		public SAPVariantActionListGenerator(int columnCount) {
			super(columnCount, objDesc);
		}

		@Override
		protected Object constructObject() {
			return new SAPVariantActionList();
		}

		@Override
		protected void getDataFromRS(ResultSet rs, Object obj, int pass) throws SQLException, ResourceUnavailableException {
			SAPVariantActionList sapVariantActionList = (SAPVariantActionList) obj;
			switch(pass) {
				case 1:
					sapVariantActionList.setSAPSystemEnvironmentID(rs.getInt("sap_system_environment_id"));
					break;
				case 2:
					sapVariantActionList.setSapProgramName(rs.getString("program"));
					break;
				case 3:
					sapVariantActionList.setSapVariant(rs.getString("variant"));
					break;
				case 4:
					long variantActionID = rs.getLong("id");
					// Reusing the header query's connection keeps both reads on one connection;
					// because it is not null, loadParametersForAction leaves it open for
					// getViaCommandID to close.
					Connection connection = rs.getStatement().getConnection();
					loadParametersForAction(variantActionID, sapVariantActionList, connection);
					break;
				default:
					// Any pass outside 1 to 4 is rejected, so the column count given to the
					// constructor must not exceed 4.
					throw new IllegalArgumentException("Pass number argument exceeds maximum.");
			}
		}

	}

	//With one query
	private void loadParametersForAction(long variantActionID, SAPVariantActionList sapVariantActionList, Connection connection) throws SQLException,
			ResourceUnavailableException {
		
		// ORDER BY line_number makes the parameters append to the list in their stored line order;
		// each row becomes one SAPVariantAction linked back to the list.
		String sql = "SELECT parameter_name, parameter_type, parameter_sign, parameter_option, parameter_low_value, parameter_high_value" +
				" FROM " + sapVariantActionParametersTable +
				" WHERE sap_variant_action_id=?" +
				" ORDER BY line_number";

		Connection connectionToUse = connection;
		PreparedStatement getVariantActionParametersStmt = null;
		ResultSet rs = null;
		
		// A null connection means the caller has none to share, so one is obtained here and is
		// closed here too.
		if (connectionToUse == null) {
			connectionToUse = super.getConnectionOrFail();
		}
		
		try {
			getVariantActionParametersStmt = getDefaultPreparedStmt(sql, connectionToUse);
			
			getVariantActionParametersStmt.setLong(1, variantActionID);
			
			rs = getVariantActionParametersStmt.executeQuery();
			
			while (rs.next()) {
				final SAPVariantAction sapVariantAction = new SAPVariantAction(sapVariantActionList);
				
				sapVariantAction.setParameterName(rs.getString("parameter_name"));
				sapVariantAction.setParameterType(SAPVariantAction.SAPVariantParameterType.persistanceCodeToEnum(rs.getString("parameter_type")));
				sapVariantAction.setParameterSign(SAPParameterSign.persistanceCodeToEnum(rs.getString("parameter_sign")));
				sapVariantAction.setParameterOption(SAPVariantAction.SAPVariantParameterOption.persistanceCodeToEnum(rs.getString("parameter_option")));
				sapVariantAction.setParameterLowValue(rs.getString("parameter_low_value"));
				sapVariantAction.setParameterHighValue(rs.getString("parameter_high_value"));
				
				sapVariantActionList.addSAPVariantAction(sapVariantAction);
			}
		} catch (Exception e) {
			// Every failure, including SQL errors and code-to-enum conversion problems, leaves
			// this method as an unchecked RuntimeException with the cause attached.
			throw new RuntimeException("Error while retrieving the SAP Variant Action Parameters.", e);
		} finally {
			// Only a connection obtained in this method is closed; for a caller's connection null
			// is passed so it stays open.
			if (connection == null) {
                closeEm(connectionToUse, getVariantActionParametersStmt, rs);
            } else {
                closeEm(null, getVariantActionParametersStmt, rs);
            }
		}
	}
	
	
}

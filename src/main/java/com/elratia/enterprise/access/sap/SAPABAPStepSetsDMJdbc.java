/*
 * Loads one SAP ABAP step set by id together with all of its steps. get runs the header query and
 * hands the row to SAPABAPStepSetGenerator, whose passes copy the id, name, description and type
 * and, on the last pass, call loadSAPABAPSteps. That nested query joins each step with its print
 * parameter row and its language code row, and it adds the steps in line-number order. A
 * connection passed in by the caller stays open, while one opened here is closed before returning.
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
import com.elratia.enterprise.core.busobj.sap.SAPABAPStep;
import com.elratia.enterprise.core.busobj.sap.SAPABAPStepSet;
import com.elratia.enterprise.core.busobj.sap.SAPLanguageKeys;
import com.elratia.enterprise.core.dm.sap.SAPABAPStepSetsDM;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class SAPABAPStepSetsDMJdbc extends AbstractHelpingDatabaseManager implements SAPABAPStepSetsDM {

	private static Logger logger = Logger.getLogger(SAPABAPStepSetsDMJdbc.class);

	private final static String objDesc = "SAP ABAP Step Set";
	
	private final static String SAP_ABAP_STEP_SETS_TABLE = "sap_abap_step_sets";
	private String sapABAPStepSetsTable;

	private final static String SAP_ABAP_STEPS_TABLE = "sap_abap_steps";
	private String sapABAPStepsTable;

	private final static String SAP_PRINT_PARAMETERS_TABLE = "sap_print_parameters";
	private String languageCodesTable;

	private final static String LANGUAGE_CODES_TABLE = "language_codes";
	private String sapPrintParametersTable;

	
	
	
	/**
	 * The schema argument prefixes every table name, so a schema of "prod" gives
	 * "prod.sap_abap_step_sets". The manager's own name is then replaced with a fixed value.
	 */
	public SAPABAPStepSetsDMJdbc(String name, String schema, SQLManagerHelper namingHelper) {
		super(name, schema, namingHelper);
		setName("ENTERPRISE.SAPABAPStepSetsDM");
		sapABAPStepSetsTable = schema + "." + SAP_ABAP_STEP_SETS_TABLE;
		sapABAPStepsTable = schema + "." + SAP_ABAP_STEPS_TABLE;
		sapPrintParametersTable = schema + "." + SAP_PRINT_PARAMETERS_TABLE;
		languageCodesTable = schema + "." + LANGUAGE_CODES_TABLE;
	}


	/**
	 * Reads exactly one step set row. An id with no row raises NoDataException, and JDBC errors
	 * are rewrapped as ResourceUnavailableException with the id in the message.
	 */
	@Override
	public SAPABAPStepSet get(long oid, Connection connection) throws NoDataException, BadDataException, ResourceUnavailableException {
		Connection connectionToUse = connection;
		SAPABAPStepSet result = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			// A null connection means this call owns the connection it obtains here.
			if (connectionToUse == null)
				connectionToUse = getConnectionOrFail();
			BusinessObjectGenerator busObjGen = new SAPABAPStepSetGenerator();
			String sql = "SELECT id, name, description, sap_abap_set_type FROM " + sapABAPStepSetsTable + " WHERE id=?";
			pstmt = getDefaultPreparedStmt(sql, connectionToUse);
			try {
				pstmt.setLong(1, oid);
				rs = pstmt.executeQuery();
				if (rs.next()) {
					result = (SAPABAPStepSet)busObjGen.generateObject(rs);
				} else {
					throw new NoDataException(objDesc + " not found.");
				}
			} catch (SQLException e) {
				String msg = MessageUtil.formatMsg("SQL error while retrieving the {0} for id {1}.", 
						new Object[] {objDesc, Long.toString(oid)}); 				
				throw new ResourceUnavailableException(msg, e);
			}
		} finally {
			// Tests the caller's argument rather than connectionToUse, so only a connection
			// acquired above is closed and a caller's connection stays open for its own later
			// work.
			if (connection == null)
				closeEm(connectionToUse, pstmt, rs);
			else
				closeEm(null, pstmt, rs);
		}
		return result;
	}



	/**
	 * Fills a SAPABAPStepSet one column per pass. The count of 5 given to the superclass matches
	 * the five cases below, so adding a column means raising both.
	 */
	private class SAPABAPStepSetGenerator extends AbstractBusObjGenerator {

		SAPABAPStepSetGenerator() {
			super(5, objDesc);
		}
		
		@Override
		protected Object constructObject() {
			return new SAPABAPStepSet();
		}

		@Override
		protected void getDataFromRS(ResultSet rs, Object obj, int pass) throws SQLException, ResourceUnavailableException {
			SAPABAPStepSet s = (SAPABAPStepSet)obj;
			
			switch (pass) {
			case 1:
				s.setOID(rs.getLong("id"));
				break;
			case 2:
				String name = rs.getString("name");
				// A null name or description is stored as an empty string, so readers of the
				// object never see null for these two fields.
				if (name == null)
					name = "";
				s.setName(name);
				break;
			case 3:
				String desc = rs.getString("description");
				if (desc == null)
					desc = "";
				s.setDescription(desc);
				break;
			case 4:
				s.setStepSetType(SAPABAPStepSet.SAPABAPStepSetType.persistanceCodeToEnum(rs.getInt("sap_abap_set_type")));
				break;
			case 5:
				// The steps are fetched through the connection that produced this row. They are
				// therefore read on the same connection, and in any transaction it holds, while
				// the header result set is still open.
				Connection connection = rs.getStatement().getConnection();
				loadSAPABAPSteps(s, connection);
				break;
			default:
				throw new IllegalArgumentException("Pass number argument exceeds maximum.");
			}
		}
		
	}
	
	
	
	/**
	 * Appends one SAPABAPStep to the given set for each matching step row. Any failure,
	 * SQLException included, is logged at debug level and leaves as an unchecked RuntimeException.
	 * The statement and result set are closed, but the connection is left to the caller.
	 */
	private void loadSAPABAPSteps(SAPABAPStepSet stepSet, Connection connection) throws SQLException, ResourceUnavailableException {
		// Note here that this left join construct gets us not only the step but also the associated print parameter ID (NULL if none).
		String sql = "SELECT t1.id, t1.line_number, t1.sap_abap_program_name, t1.language_code_id, t1.sap_program_variant_name, t1.sap_user_name, t2.id AS sap_print_parameter_id, t3.code FROM "
				+ sapABAPStepsTable + " t1 LEFT OUTER JOIN " + sapPrintParametersTable + " t2 ON t1.id = t2.sap_abap_step_id " + 
				"LEFT OUTER JOIN " + languageCodesTable + " t3 ON t1.language_code_id = t3.id " + 
				"WHERE t1.sap_abap_step_set_id=? ORDER BY t1.line_number";
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		try {
			pstmt = getDefaultPreparedStmt(sql, connection);
			pstmt.setLong(1, stepSet.getOID());
			rs = pstmt.executeQuery();
			// Rows arrive sorted by line_number, so addStep is called in line order.
			while (rs.next()) {
				SAPABAPStep step = new SAPABAPStep();
				step.setOID(rs.getLong("id"));
				step.setLineNumber(rs.getInt("line_number"));
				step.setAbapProgramName(rs.getString("sap_abap_program_name"));
				// JDBC getLong yields 0 for SQL NULL, so a step with no language reference gets id
				// 0 and, through the outer join, a null code.
				step.setLanguageCodeID(rs.getLong("language_code_id"));
				
				// The code here is the ISO-standard language code of the joined language row.
				String languageCode = rs.getString("code");
				logger.debug("Found language code: " + languageCode);
				// Translate the two character code to the one character code we actually support in SAP.
				String oneCharKey = SAPLanguageKeys.getKeyForISOCode(languageCode);
				logger.debug("Converted to one char key: " + oneCharKey);
				
				step.setLanguageCode(oneCharKey);
				step.setAbapProgramVariantName(rs.getString("sap_program_variant_name"));
				step.setSapUserName(rs.getString("sap_user_name"));
				
				// Association of a print parameter to a step, due to the left outer join on the select statement.
				step.setPrintParametersID(rs.getLong("sap_print_parameter_id"));
				
				stepSet.addStep(step);
			}
		} catch (Exception e) {
			String msg = "Error while retrieving the SAP ABAP Steps.";
			logger.debug(msg, e);
			throw new RuntimeException(msg, e);
		} finally {
			closeEm(null, pstmt, rs);
		}
	}

}

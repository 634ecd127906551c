/*
 * Loads agent return codes from the library's return_codes table, looking them up by ID or by
 * name, where getStandard is the lookup of the name STANDARD. Both lookups run one query and hand
 * the first matching row to the inner generator. The generator fills the object column by column
 * in eight numbered passes; the last pass reads the code's match texts from return_code_texts on
 * the same connection. The caller may pass a connection and keep ownership of it, or pass null so
 * the manager gets and releases its own statement. A missing row raises NoDataException and an SQL
 * failure raises ResourceUnavailableException.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.access.BusinessObjectGenerator;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.busobj.AgentReturnCode;
import com.elratia.enterprise.core.busobj.AgentReturnCodeText;
import com.elratia.enterprise.core.dm.AgentReturnCodeDM;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class AgentReturnCodeDMJdbc extends AbstractDatabaseManager implements AgentReturnCodeDM {
	
	private static final String OBJDESC = "Agent Return Code";
	private static final Logger logger = Logger.getLogger(AgentReturnCodeDMJdbc.class);
	private static final String TABLE = "return_codes";
	private static final String RETURN_CODE_TEXT_TABLE = "return_code_texts";
	/**
	 * Holds the table names prefixed with the library, so library "lib" gives "lib.return_codes"
	 * and "lib.return_code_texts".
	 */
	private String table;
	private String returnCodeTextTable;
	
	public AgentReturnCodeDMJdbc(String jdbcPoolName, String libraryName){
		super(jdbcPoolName);
		table = libraryName + "." + TABLE;
		returnCodeTextTable = libraryName + "." + RETURN_CODE_TEXT_TABLE;
		setName ("ENTERPRISE.AgentReturnCodeDM");
	}

	public AgentReturnCode get(long ID, Connection conn) throws ResourceUnavailableException, DataException {
		AgentReturnCode object = null;
		BusinessObjectGenerator generator = new AgentReturnCodeGenerator();
		String getStmt = "select ID, name, description, return_code_type, success_type_list, action_list, text_matching_type " +
				"from " + table + " where ID = ?";
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// True when the caller supplied the connection; the finally block then closes only the
		// statement and result set and leaves the connection open for the caller.
		boolean keepConnection;

		if (conn != null) {
			pstmt = getDefaultPreparedStmt(getStmt, conn);
			keepConnection = true;
		}else{
			pstmt = getDefaultPreparedStmt(getStmt);
			keepConnection = false;
		}

		try {
			pstmt.setLong(1, ID);
			rs = pstmt.executeQuery();
			// Only the first matching row is used. NoDataException is not an SQLException, so it
			// passes the catch below unchanged, and the finally block still runs.
			if (rs.next()) {
				object = (AgentReturnCode)generator.generateObject(rs);
			}else{
				String msg = "Return Code " + ID + " was not found.";
				logger.debug(msg);
				throw new NoDataException(msg);
			}
		} catch (SQLException e) {
			String msg = MessageUtil.formatMsg("SQL error while retrieving {0}.", new Object[] { OBJDESC });
			logger.debug(msg, e);
			throw new ResourceUnavailableException(msg, e);
		} finally {
			if (!keepConnection){
				closeConnection(pstmt);
			}else{
				closeEm(null, pstmt, rs);
			}
		}
		return object;
	}

	public AgentReturnCode getStandard(Connection conn) throws NoDataException, DataException, ResourceUnavailableException {
		return getByName("STANDARD", conn);
	}

	/**
	 * The name is compared exactly. A null name binds SQL NULL, which "name = ?" never matches, so
	 * it ends in NoDataException.
	 */
	public AgentReturnCode getByName(String name, Connection conn) throws NoDataException, DataException, ResourceUnavailableException {
		AgentReturnCode object = null;
		BusinessObjectGenerator generator = new AgentReturnCodeGenerator();
		String getStmt = "select id, name, description, return_code_type, success_type_list, action_list, text_matching_type " +
				"from " + table + " where name = ?";
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		boolean keepConnection;
		if (conn != null) {
			pstmt = getDefaultPreparedStmt(getStmt, conn);
			keepConnection = true;
		}else{
			pstmt = getDefaultPreparedStmt(getStmt);
			keepConnection = false;

		}

		try {
			pstmt.setString(1, name);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				object = (AgentReturnCode)generator.generateObject(rs);
			}else{
				String msg = "Return Code named " + name + " was not found.";
				logger.debug(msg);
				throw new NoDataException(msg);
			}
		} catch (SQLException e) {
			String msg = MessageUtil.formatMsg("SQL error while retrieving {0}.", new Object[] { OBJDESC });
			logger.debug(msg, e);
			throw new ResourceUnavailableException(msg, e);
		} finally {
			if (!keepConnection){
				closeConnection(pstmt);
			}else{
				closeEm(null, pstmt, rs);
			}
		}
		return object;
	}

    /**
     * Reads every text row for the code's oid in text_to_match order and adds each to the code. It
     * works on the connection it is given and never closes it.
     */
    private void loadReturnCodeTexts(AgentReturnCode code, Connection conn) throws SQLException, ResourceUnavailableException {

        String sql = "SELECT id, contains, text_to_match, use_regexp FROM " + returnCodeTextTable
                + " WHERE return_code_id=? order by text_to_match";
        
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        pstmt=getDefaultPreparedStmt(sql, conn);

        try {
            pstmt.setLong(1, code.getOid());
            rs = pstmt.executeQuery();

            while (rs.next()) {
                AgentReturnCodeText text = new AgentReturnCodeText();
                // A failure while copying one column is only logged, and the partly filled text is
                // still added to the code.
                try {
                    text.setOid(rs.getLong("id"));
                    text.setContains(rs.getInt("contains"));
                    text.setTextToMatch(rs.getString("text_to_match"));
                    text.setUseRegExp(rs.getBoolean("use_regexp"));
                }catch (Exception e) {
                    logger.debug("Error while retrieving the return code text.", e);
                }
                code.addReturnCodeText(text);
            }
        } catch (Exception e) {
            String msg = "Error while retrieving the return code text.";
            logger.debug(msg, e);
            throw new RuntimeException(msg, e);
        } finally {
            // The null connection argument keeps the shared connection open, because the outer
            // lookup still owns it.
            closeEm(null,pstmt,rs);
        }
    }

	private class AgentReturnCodeGenerator extends AbstractBusObjGenerator {

		public AgentReturnCodeGenerator(){
			// Eight is the number of passes, matching cases 1 to 8 below. Any other pass number
			// reaches the default case and throws IllegalArgumentException.
			super(8, OBJDESC);
		}

		protected Object constructObject(){
			return new AgentReturnCode();
		}

		protected void getDataFromRS(ResultSet rs, Object object, int passNo)
		throws SQLException, ResourceUnavailableException {
			AgentReturnCode object2 = (AgentReturnCode)object;
			switch (passNo){
			case 1:
				int oid = rs.getInt("ID");
				object2.setOid(oid);
				break;
			case 2:
				String tempString = rs.getString("name");
				// A null name or description becomes an empty string, and surrounding blanks are
				// trimmed.
				if (tempString == null) tempString = "";
				tempString = tempString.trim();
				object2.setName(tempString);
				break;
			case 3:
				tempString = rs.getString("description");
				if (tempString == null) tempString = "";
				tempString = tempString.trim();
				object2.setDescription(tempString);
				break;
			case 4:
				int type = rs.getInt("return_code_type");
				object2.setType(type);
				break;
			case 5:
				boolean successOnListedTypes = rs.getBoolean("success_type_list");
				object2.setSuccessTypeList(successOnListedTypes);
				break;
			case 6:
				String actionList = rs.getString("action_list");
				// A null action list becomes an empty string, but unlike the name it is not
				// trimmed.
				if (actionList == null){
					actionList = "";
				}
				object2.setActionList(actionList);
				break;
			case 7:
				int textMatchType = rs.getInt("text_matching_type");
				object2.setTextMatchType(textMatchType);
				break;
			case 8:
			    // Borrows the connection of the statement that produced this row, so the texts are
			    // read on the same connection as the main query. loadReturnCodeTexts keys on
			    // getOid, so pass 1 must already have run.
			    Connection conn = rs.getStatement().getConnection();
			    loadReturnCodeTexts(object2, conn);
			    break;
			default:
				throw new IllegalArgumentException("Pass number argument exceeds maximum.");
			}
		}

		protected void validate(Object object) {
			ValidationHelper.checkForNull("Object", object);
		}

	}

}

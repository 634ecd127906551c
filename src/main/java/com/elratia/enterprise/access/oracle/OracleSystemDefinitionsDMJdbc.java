/*
 * Reads one Oracle system definition by id from the oracle_system_definitions table of the given
 * system schema. getOracleSystemDefinition runs a fixed ten-column select and passes the first row
 * to an inner generator, which sets one definition field per column index from 1 to 10. The
 * password and salt columns are copied as stored text. NULL in name, description and salt becomes
 * an empty string, while the other text columns may stay null.
 */
package com.elratia.enterprise.access.oracle;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.BusinessObjectGenerator;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.oracle.OracleSystemDefinition;
import com.elratia.enterprise.core.dm.oracle.OracleSystemDefinitionsDM;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The OracleSystemDefinitionsDMJdbc is the access manager used for retrieving
 * OracleSystemDefinitions from the database.
 */
public class OracleSystemDefinitionsDMJdbc extends AbstractHelpingDatabaseManager implements OracleSystemDefinitionsDM {

    private static final String objDesc = "Oracle System Definition";
    private static final String ORACLE_SYSTEM_DEFINITIONS_TABLE = "oracle_system_definitions";
    /**
     * Lists ten columns, which matches the count of 10 given to the generator and its cases 1 to
     * 10, so adding a column means changing all three.
     */
    private static final String COMMON_SQL_SELECT = "SELECT id, name, description, oracle_user_name, encrypted_password, password_salt,env_file_path, appl_short_name, responsibility, aol_user";

    private String oracleSystemDefinitionsTable;

    /**
     * Creates a new OracleSystemDefinitionsDMJdbc object.
     */
    public OracleSystemDefinitionsDMJdbc(String logicalName, String systemName, SQLManagerHelper helper) {
        super(logicalName, systemName, helper);

        setName("ENTERPRISE.OracleSystemDefinitionsDM");

        // The table is qualified once here; for example, systemName PROD gives
        // PROD.oracle_system_definitions.
        oracleSystemDefinitionsTable = systemName + "." + ORACLE_SYSTEM_DEFINITIONS_TABLE;
    }


    @Override
    public OracleSystemDefinition getOracleSystemDefinition(long OID) throws NoDataException, BadDataException, ResourceUnavailableException {
        // The connection is obtained before the try, and the finally closes it together with the
        // statement and result set.
        AbstractDatabaseManager.WrappedConnection conn = super.getConnectionOrFail();

        String statement = COMMON_SQL_SELECT + " FROM " + oracleSystemDefinitionsTable + " WHERE id=?";
        // 10 is the number of fields the generator is told to map, one for each column in
        // COMMON_SQL_SELECT.
        BusinessObjectGenerator busObjGen = new OracleSystemDefinitionGenerator(10);

        PreparedStatement pStmt = super.getDefaultPreparedStmt(statement, conn);
        ResultSet rs = null;

        try {
            pStmt.setLong(1, OID);
            rs = pStmt.executeQuery();

            // Only the first row for the id is mapped; no row raises NoDataException.
            if (rs.next()) {
                return (OracleSystemDefinition) busObjGen.generateObject(rs);
            } else {
                throw new NoDataException("Oracle System Definition not found.");
            }
        } catch (SQLException s) {
            // SQL failures carry the id in the message and are rethrown as
            // ResourceUnavailableException.
            String excMsg = MessageUtil.formatMsg("SQL error while retrieving the {0} for id {1}.", new Object[]{objDesc, Long.toString(OID)});
            throw new ResourceUnavailableException(excMsg, s);
        } finally {
            super.closeEm(conn, pStmt, rs);
        }
    }


    /**
     * The AbstractBusObjGenerator takes a ResultSet and returns a valid object.
     */

    private class OracleSystemDefinitionGenerator extends AbstractBusObjGenerator {

        /**
         * Constructs the Oracle System Definition generator.
         */
        public OracleSystemDefinitionGenerator(int numOfFields) {
            super(numOfFields, objDesc);
        }

        /**
         * Supplies the empty definition that getDataFromRS then fills.
         */
        protected Object constructObject() {
            return new OracleSystemDefinition();
        }

        /**
         * Each call sets the single field for colCount and reads the column by name; for example,
         * colCount 6 reads password_salt. Any index above 10 throws IllegalArgumentException.
         */
        protected void getDataFromRS(ResultSet rs, Object newObj, int colCount) throws SQLException, ResourceUnavailableException {

            OracleSystemDefinition newDefinition = (OracleSystemDefinition) newObj;
            switch (colCount) {
            case 1:
                newDefinition.setOID(rs.getLong("id"));
                break;
            case 2:
                String nameColumn = rs.getString("name");
                // A NULL name becomes an empty string, so the definition never gets a null name
                // from this path.
                if (nameColumn == null)
                    nameColumn = "";
                newDefinition.setName(nameColumn);
                break;
            case 3:
                String descriptionColumn = rs.getString("description");
                if (descriptionColumn == null)
                    descriptionColumn = "";
                newDefinition.setDescription(descriptionColumn);
                break;
            case 4:
                // No substitution is made here, so a NULL oracle_user_name stays null.
                newDefinition.setOracleUserName(rs.getString("oracle_user_name"));
                break;
            case 5:
                newDefinition.setEncryptedPassword(rs.getString("encrypted_password"));
                break;
            case 6:
                String saltColumn = rs.getString("password_salt");
                if (saltColumn == null)
                    saltColumn = "";
                newDefinition.setPasswordSalt(saltColumn);
                break;
            case 7:
                newDefinition.setEnvironmentFilePath(rs.getString("env_file_path"));
                break;
            case 8:
                // The column names differ from the setters: appl_short_name and responsibility
                // fill the responsibility's application short name and name.
                newDefinition.setResponsibilityAppShortname(rs.getString("appl_short_name"));
                break;
            case 9:
                newDefinition.setResponsibilityName(rs.getString("responsibility"));
                break;
            case 10:
                // aol_user fills the application username and is left null when the column is
                // NULL.
                newDefinition.setApplicationUsername(rs.getString("aol_user"));
                break;
            default:
                throw new IllegalArgumentException("Pass number argument exceeds maximum.");
            }
        }
    }

}

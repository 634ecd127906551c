/*
 * Loads the parameter rows of one Oracle concurrent request from the oracle_cr_parameters table of
 * the given system schema and appends them to that request's parameter list. It runs on a
 * connection supplied by the caller; OracleConcurrentRequestsDMJdbc passes the connection of its
 * own request query. The method closes its statement and result set but leaves the connection
 * open, so the caller stays responsible for it.
 */
package com.elratia.enterprise.access.oracle;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.oracle.OracleConcurrentRequest;
import com.elratia.enterprise.core.busobj.oracle.OracleParameter;
import com.elratia.enterprise.core.dm.oracle.OracleCRParametersDM;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The OracleCRParametersDMJdbc is the access manager used for retrieving
 * Oracle Parameters for Concurrent Requests.
 */
public class OracleCRParametersDMJdbc extends AbstractHelpingDatabaseManager implements OracleCRParametersDM {

    private static final String objDesc = "Oracle Concurrent Request Parameter";
    private static final String ORACLE_CR_PARAMETERS_TABLE = "oracle_cr_parameters";
    private static final String COMMON_SQL_SELECT = "SELECT line_number, name, value";

    private String oracleCRParametersTable;

    /**
     * Creates a new OracleCRParametersDMJdbc object.
     */
    public OracleCRParametersDMJdbc(String logicalName, String systemName, SQLManagerHelper helper) {
        super(logicalName, systemName, helper);

        setName("ENTERPRISE.OracleCRParametersDM");

        // The table name is qualified once here; for example, systemName PROD gives
        // PROD.oracle_cr_parameters.
        oracleCRParametersTable = systemName + "." + ORACLE_CR_PARAMETERS_TABLE;
    }


    @Override
    public void loadOracleParametersForRequest(OracleConcurrentRequest request, Connection connection)
            throws NoDataException, ResourceUnavailableException, BadDataException {

        // Ordering by line_number makes the parameters get appended in line order.
        String statement = COMMON_SQL_SELECT + " FROM " + oracleCRParametersTable + " WHERE oracle_concurrent_request_id=? ORDER BY line_number";

        PreparedStatement pStmt = super.getDefaultPreparedStmt(statement, connection);
        ResultSet parameterResultSet = null;

        try {
            // The request's OID must already be set, because it is the only key used to select
            // rows.
            pStmt.setLong(1, request.getOID());

            parameterResultSet = pStmt.executeQuery();

            // We loop here because there can be multiple parameters for each oracle request.
            while (parameterResultSet.next()) {
                // Each row becomes a new OracleParameter holding its line number, name and value.
                OracleParameter currentParameter = new OracleParameter();

                currentParameter.setLineNumber(parameterResultSet.getInt("line_number"));
                currentParameter.setName(parameterResultSet.getString("name"));
                currentParameter.setValue(parameterResultSet.getString("value"));

                // Rows are appended, never replacing existing entries. With no matching rows the
                // list is left unchanged and no NoDataException is raised.
                request.addToParameterList(currentParameter);
            }

        } catch (SQLException sqle) {
            // SQL failures carry the request id in the message and are rethrown as
            // ResourceUnavailableException.
            String excMsg = MessageUtil.formatMsg("SQL error while retrieving the {0} for oracle concurrent request id {1}.", new Object[]{objDesc, Long.toString(request.getOID())});
            throw new ResourceUnavailableException(excMsg, sqle);
        } finally {
            // Passing null for the connection keeps the caller's connection open.
            super.closeEm(null, pStmt, parameterResultSet);
        }

    }


}

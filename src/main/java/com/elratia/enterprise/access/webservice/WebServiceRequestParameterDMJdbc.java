/*
 * Loads the name, value and line-number rows stored for one web service request from the
 * schema-qualified web_service_parameters table, and adds each row to that request as a parameter
 * object. The caller supplies the connection. The method prepares and runs one query keyed by the
 * request's OID, wraps any SQL failure in ResourceUnavailableException with the request id in the
 * message, and closes the statement and result set it opened.
 */
package com.elratia.enterprise.access.webservice;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.dm.webservices.WebServiceRequestParametersDM;
import com.elratia.enterprise.core.webservices.WebServiceRequest;
import com.elratia.enterprise.core.webservices.WebServiceRequestParameter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class WebServiceRequestParameterDMJdbc extends AbstractHelpingDatabaseManager
		implements WebServiceRequestParametersDM {

	private static final String objDesc = "Web Service Request Parameters";
	private static final String WEB_SERVICE__REQUEST_PARAMETER_TABLE = "web_service_parameters";

	private static final String COMMON_SQL_SELECT = "SELECT name, value, line_number";

	private String webServiceRequestParameterTable;

	public WebServiceRequestParameterDMJdbc(String dbName, String schemaName, SQLManagerHelper helper) {
		super(dbName, schemaName, helper);

		this.setName("ENTERPRISE.WebServiceRequestParameterDM");
		// The table name is fixed at construction; for example, schema "ent" gives
		// "ent.web_service_parameters".
		webServiceRequestParameterTable = schemaName + "." + WEB_SERVICE__REQUEST_PARAMETER_TABLE;
	}

	@Override
	public void loadWebServiceRequestParameters(WebServiceRequest request, Connection con)
			throws NoDataException, ResourceUnavailableException, BadDataException {
		PreparedStatement stmt = this.getDefaultPreparedStmt(
				"SELECT name, value, line_number FROM " + webServiceRequestParameterTable + " WHERE web_service_command_id=? ", con);
		ResultSet rs = null;

		try {
			stmt.setLong(1, request.getOID());

			rs = stmt.executeQuery();

			// Rows are added in the order the query returns them, since the query has no ORDER BY;
			// if no rows match, the request is left unchanged and no exception is thrown.
			while (rs.next()) {
				WebServiceRequestParameter wsrp = new WebServiceRequestParameter();

				wsrp.setName(rs.getString("name"));
				wsrp.setValue(rs.getString("value"));
				wsrp.setLineNumber(rs.getInt("line_number"));

				request.addParameter(wsrp);
			}

		}
		catch (SQLException se) {
			String errorMsg = MessageUtil.formatMsg("SQL error while retrieving the {0} for Web Service request id {1}.",
					new Object[]{objDesc, Long.toString(request.getOID())});
			throw new ResourceUnavailableException(errorMsg, se);
		}
		finally {
			// Null is passed in place of the connection, which belongs to the caller; only the
			// statement and result set opened here are handed over for closing.
			closeEm(null, stmt, rs);
		}
	}
}

/*
 * Reads language codes (id, code, name) from the schema-qualified language_codes table, by id or
 * by code, and turns the first matching row into a LanguageCode through the inner generator.
 * get(id) passes a null connection to get(id, conn), which then opens its own connection and
 * closes it afterwards. A connection supplied by the caller is used and left open. A missing row
 * raises NoDataException, and SQL errors are wrapped in ResourceUnavailableException with the id
 * or code in the message.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.LanguageCode;
import com.elratia.enterprise.core.dm.LanguageCodesDM;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class LanguageCodesDMJdbc extends AbstractHelpingDatabaseManager implements LanguageCodesDM {

    private static final String objDesc = "Language Code";

    private static final String LANGUAGE_CODES_TABLE = "language_codes";
    private String languageCodesTable;

    /**
     * Lists the three columns the generator reads, so a new column needs both a new name here and
     * a new case there.
     */
    private static final String COMMON_SELECT =
            "SELECT id, code, name";

    public LanguageCodesDMJdbc(String jndiName, String schemaName, SQLManagerHelper helper) {
        super(jndiName, schemaName, helper);

        setName("ENTERPRISE.LanguageCodesDM");

        // Qualifies the table with the schema so every query goes to that schema.
        languageCodesTable = schemaName + "." + LANGUAGE_CODES_TABLE;
    }

    @Override
    public LanguageCode get(long languageCodeId) throws NoDataException, BadDataException, ResourceUnavailableException {
        return get(languageCodeId, null);
    }

    @Override
    public LanguageCode get(long languageCodeId, Connection conn) throws NoDataException, BadDataException, ResourceUnavailableException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        // A value of 1 means the caller owns the connection; it then decides below whether this
        // method closes it.
        int connectionAlreadyExists = (conn == null) ? 0 : 1;

        try {
            if (!(connectionAlreadyExists == 1))
                conn = getConnectionOrFail();

            String sql = COMMON_SELECT + " FROM " + languageCodesTable + " WHERE id=?";

            // The count of 3 matches the cases 1 to 3 handled by getDataFromRS.
            LanguageCodeGenerator generator = new LanguageCodeGenerator(3);

            ps = getDefaultPreparedStmt(sql, conn);

            try {
                ps.setLong(1, languageCodeId);
                rs = ps.executeQuery();
                // Only the first matching row is read.
                if (!rs.next()) {
                    throw new NoDataException("Language Code not found.");
                }

                return (LanguageCode) generator.generateObject(rs);
            } catch (SQLException sqle) {
                String msg = MessageUtil.formatMsg("SQL error while retrieving the {0} for id {1}.", new Object[] { objDesc, Long.toString(languageCodeId) });
                throw new ResourceUnavailableException(msg, sqle);
            }
        } finally {
            // A caller's connection is left open and only the statement and result set are closed.
            if (connectionAlreadyExists == 1)
                closeEm(null, ps, rs);
            else
                closeEm(conn, ps, rs);
        }
    }

    @Override
    public LanguageCode getForCode(String code) throws NoDataException, BadDataException, ResourceUnavailableException {
        // The connection is taken before the try, so if it cannot be obtained the exception
        // propagates without reaching closeEm.
        WrappedConnection conn = getConnectionOrFail();
        String sql = COMMON_SELECT + " FROM " + languageCodesTable + " WHERE code=?";
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            LanguageCodeGenerator generator = new LanguageCodeGenerator(3);

            ps = getDefaultPreparedStmt(sql, conn);

            ps.setString(1, code);
            rs = ps.executeQuery();
            if (!rs.next()) {
                throw new NoDataException("Language Code not found.");
            }

            return (LanguageCode) generator.generateObject(rs);
        } catch (SQLException sqle) {
            String msg = MessageUtil.formatMsg("SQL error while retrieving the {0} for code {1}.", new Object[] { objDesc, code });
            throw new ResourceUnavailableException(msg, sqle);
        } finally {
            closeEm(conn, ps, rs);
        }
    }

    /**
     * constructObject supplies an empty LanguageCode, and getDataFromRS fills one field per
     * element number from 1 to 3.
     */
    private class LanguageCodeGenerator extends AbstractBusObjGenerator {

        public LanguageCodeGenerator(int numDataItems) {
            super(numDataItems, objDesc);
        }

        @Override
        protected Object constructObject() {
            return new LanguageCode();
        }

        @Override
        protected void getDataFromRS(ResultSet rs, Object object, int whichElement) throws SQLException, ResourceUnavailableException {
            LanguageCode languageCode = (LanguageCode) object;
            String valueFromRS;
            switch (whichElement) {
                case 1:
                    languageCode.setOID(rs.getLong("id"));
                    break;
                case 2:
                    valueFromRS = rs.getString("code");
                    // A null column becomes an empty string, so callers never receive null for the
                    // code.
                    valueFromRS = valueFromRS == null ? "" : valueFromRS;
                    languageCode.setCode(valueFromRS);
                    break;
                case 3:
                    valueFromRS = rs.getString("name");
                    valueFromRS = valueFromRS == null ? "" : valueFromRS;
                    languageCode.setLocalName(valueFromRS);
                    break;
                default:
                    // Any element number outside 1 to 3 is rejected.
                    throw new IllegalArgumentException("Pass number argument exceeds maximum.");
            }
        }
    }

}

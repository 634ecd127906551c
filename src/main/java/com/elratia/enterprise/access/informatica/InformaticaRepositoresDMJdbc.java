/*
 * Reads one Informatica repository record by id from a schema-qualified table over JDBC and maps
 * its columns onto an InformaticaRepository through an inner generator. get takes a connection
 * from the base class, binds the id into a prepared query and hands the first matching row to the
 * generator. An SQL, resource or bad-data error is logged and turned into a null return, and so is
 * an id with no row, so callers cannot tell the cases apart without the log. The table name is
 * fixed in the constructor, which binds each instance to one schema.
 */
package com.elratia.enterprise.access.informatica;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.BusinessObjectGenerator;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.informatica.InformaticaRepository;
import com.elratia.enterprise.core.dm.informatica.InformaticaRepositoriesDM;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class InformaticaRepositoresDMJdbc extends AbstractHelpingDatabaseManager implements InformaticaRepositoriesDM {


    //Fields
    private static Logger LOGGER = Logger
            .getLogger(InformaticaRepositoresDMJdbc.class);
    /**
     * Used in the log messages and passed to the generator as its object description.
     */
    private static final String OBJ_DESC = "Informatica Repository";
    private static final String INFORMATICA_REPOSITORIES_TABLE = "informatica_repositories";
    private String informaticaRepositoriesTable = null;

    //Constructor
    public InformaticaRepositoresDMJdbc(String dataSourceJndiName, String schema, SQLManagerHelper helper) {

        super(dataSourceJndiName, schema, helper);
        setName("ENTERPRISE.InformaticaRepositoriesDM");

        // Built once here so every query uses the same qualified name: schema "ent" gives
        // "ent.informatica_repositories", while a null schema would give
        // "null.informatica_repositories".
        informaticaRepositoriesTable = schema + "." + INFORMATICA_REPOSITORIES_TABLE;

    }

    @Override
    public InformaticaRepository get(long oid) {
        ResultSet rs = null;

        String sql = "SELECT id, name, description, system_name, port,repository_domain , repository_name, informatica_user, encrypted_password,password_salt,security_domain,use_https"
                + " FROM " + informaticaRepositoriesTable
                + " WHERE id=?";

        // The 12 matches the twelve columns in the SELECT list and the twelve cases handled by
        // getDataFromRS.
        BusinessObjectGenerator generator = new InformaticaRepositoryGenerator(12);

        PreparedStatement updateStmt = null;

        AbstractDatabaseManager.WrappedConnection wcon = null;
        try {
            // Getting the connection inside the try lets its failure reach the
            // ResourceUnavailableException branch and the finally block.
            wcon = super.getConnectionOrFail();
            updateStmt = super.getDefaultPreparedStmt(sql, wcon);
            updateStmt.setLong(1, oid);
            rs = updateStmt.executeQuery();
            // Only the first row is mapped, and any further rows with the same id are ignored.
            if (rs.next()) {
                //we found a row.
                return (InformaticaRepository) generator.generateObject(rs);
            }
        } catch (SQLException e) {
            String msg = MessageUtil.formatMsg(
                    "SQL error while retrieving the {0} for id {1}.",
                    new Object[]{OBJ_DESC, Long.toString(oid)});
            LOGGER.error(msg, e);
            return null;
        } catch (ResourceUnavailableException e) {
            LOGGER.error("Informatica Repository not found.", e);
            return null;
        } catch (BadDataException bde) {
            String msg = MessageUtil.formatMsg(
                    "An error occured while retrieving the {0} for id {1}.",
                    new Object[]{OBJ_DESC, Long.toString(oid)});
            LOGGER.error(msg, bde);
            return null;
        } finally {
            // Runs on every exit, including the return inside the try, so anything opened up to
            // that point is closed; wcon, updateStmt or rs may still be null if an earlier step
            // failed.
            closeEm(wcon, updateStmt, rs);
        }
        // Reached only when the query returned no row.
        return null;
    }

    private class InformaticaRepositoryGenerator extends AbstractBusObjGenerator {

        public InformaticaRepositoryGenerator(int fieldCount) {
            super(fieldCount, OBJ_DESC);

        }

        @Override
        protected Object constructObject() {
            // This method is used to create the object.
            return new InformaticaRepository();
        }

        @Override
        protected void getDataFromRS(ResultSet rs, Object obj, int columnNumber)
                throws SQLException, ResourceUnavailableException {
            // The cast relies on obj being the InformaticaRepository created by constructObject.
            InformaticaRepository informaticaRepo = (InformaticaRepository) obj;


            // This method is used to put each column's value
            // in the ResultSet (rs) into each property in the Business Object (obj).
            // The columnNumber parameter indicates the data to be retrieved;
            // the data retrieved with this call is expected to be placed into the appropriate
            // property on the busObj.
            switch (columnNumber) {
                // Columns are read by name, so the number only selects a case; the case order
                // follows the SELECT list.
                case 1:
                    informaticaRepo.setOID(rs.getLong("id"));
                    break;
                case 2:
                    String name = rs.getString("name");
                    // A NULL name becomes an empty string; description and password_salt get the
                    // same treatment, while the other string columns are stored as returned and
                    // may be null.
                    if (name == null)
                        name = "";
                    informaticaRepo.setName(name);
                    break;
                case 3:
                    String description = rs.getString("description");
                    if (description == null)
                        description = "";
                    informaticaRepo.setDescription(description);
                    break;
                case 4:

                    informaticaRepo.setSystemName(rs.getString("system_name"));
                    break;
                case 5:
                    // getInt returns 0 for an SQL NULL port.
                    informaticaRepo.setPort(rs.getInt("port"));
                    break;
                case 6:
                    informaticaRepo.setDomain(rs.getString("repository_domain"));
                    break;
                case 7:
                    informaticaRepo.setRepoName(rs.getString("repository_name"));
                    break;
                case 8:
                    informaticaRepo.setInfaUserName(rs.getString("informatica_user"));
                    break;
                case 9:
                    informaticaRepo.setEncryptedPassword(rs.getString("encrypted_password"));
                    break;
                case 10:
                    String password_salt = rs.getString("password_salt");
                    if (password_salt == null)
                        password_salt = "";
                    informaticaRepo.setPasswordSalt(password_salt);
                    break;
                case 11:
                    informaticaRepo.setSecurityDomain(rs.getString("security_domain"));
                    break;
                case 12:
                    // getBoolean returns false for an SQL NULL, so a missing flag reads as not
                    // using HTTPS.
                    informaticaRepo.setUseHTTPS(rs.getBoolean("use_https"));
                    break;
                default:
                    // Any column number outside 1 to 12 ends up here.
                    throw new IllegalArgumentException(
                            "Pass number argument exceeds maximum.");
            }

        }

    }

}

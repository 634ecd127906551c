/*
 * Reads client records over JDBC from two tables in one library: a short table with id,
 * description, status and type, and a detail table with memory, operating-system and CPU columns.
 * getClientProxy and getClientList build ClientProxy objects from the short table through the
 * inner ClientProxyGenerator. getClient joins such a proxy with one detail row, and
 * getLegacyClientCount counts short-table rows per type value. The constructor fixes the table
 * names and the message-file path from the library name, and every query uses them. Query methods
 * take a connection from getConnection, and most release it through closeEm in a finally block.
 */
package com.elratia.common.access.client;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.access.ResultSetDataSet;
import com.elratia.common.access.SQLWhereClause;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.client.Client;
import com.elratia.common.core.client.ClientDM;
import com.elratia.common.core.client.ClientProxy;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ClientJDBC extends AbstractDatabaseManager implements ClientDM {

    /**
     * Supplies localized messages looked up under this class's name, such as the invalid-client
     * text used in getClientProxy.
     */
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ClientJDBC.class.getName());
    private static final Logger logger = Logger.getLogger(ClientJDBC.class);

    // sort fields: description, type, status
    private static final SortField[] SORT_FIELDS = {
            new GenericSortField(Proxy.SORT_NAME, SortField.ASCENDING),
            new GenericSortField(333, SortField.ASCENDING),
            new GenericSortField(444, SortField.ASCENDING) };

    protected String msgFileLib = null;
    protected String libraryName;
    protected String libFile;
    protected String fullLibFile;
    /**
     * Table names inside the library; the constructor joins them as library.table into libFile and
     * fullLibFile, so changing these fields after construction does not change the queries.
     */
    protected String fileName = "rclru";
    protected String fullFileName = "rclci";

    protected static final String msgFileName = "rclmsg.msgf";

    /**
     * For library MYLIB the queries read MYLIB.rclru and MYLIB.rclci, and the message file path is
     * /QSYS.lib/MYLIB.lib/rclmsg.msgf. Only that path trims the library name, and a null library
     * fails there with NullPointerException.
     */
    public ClientJDBC(String databaseName, String library, String name) {
        super(databaseName);
        setName(name);
        libraryName = library;
        libFile = libraryName + "." + fileName;
        this.fullLibFile = libraryName + "." + fullFileName;
        msgFileLib = "/QSYS.lib/" + libraryName.trim() + ".lib/" + msgFileName;
    }

    /**
     * Looks up one short-table row by exact id and maps it to a ClientProxy. A missing row gives
     * NoDataException, and any other failure, including a mapping error, becomes
     * ResourceUnavailableException.
     */
    @Override
    public ClientProxy getClientProxy(String clientOid) throws NoDataException, ResourceUnavailableException {

        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            conn = getConnection();
            stmt = conn.prepareStatement("select RUCLTID," + " rucltdesc," + " rucltstus," + " ruclttype" + " from "
                    + libFile + " where RUCLTID=? ");
            stmt.setString(1, clientOid);
            rs = stmt.executeQuery();

            // Only the first matching row is used; any later rows with the same id are ignored.
            if (!rs.next()) { throw new NoDataException(rbh.getMsg("invalid_robot_client", clientOid)); }

            // we need to copy their data to our object, field by field.
            return (ClientProxy) new ClientProxyGenerator().generateObject(rs);

        } catch (NoDataException e) {
            // Rethrown unchanged so the general catch below does not wrap it as a resource
            // failure.
            throw e;
        } catch (Exception e) {
            String errMsg = "SQL error loading Client " + clientOid + ".";
            throw new ResourceUnavailableException(errMsg, e);
        } finally {
            // Runs on every exit path, after the return value has been computed.
            closeEm(conn, stmt, rs);
        }
    }

    /**
     * Normalizes a text column so callers never receive null: SQL NULL becomes an empty string,
     * and other values lose leading and trailing whitespace.
     */
    private String getString(ResultSet rs, String fld) throws SQLException {

        if ((rs == null) || (fld == null)) { throw new IllegalArgumentException("Result set and fld are required."); }

        String val = rs.getString(fld);

        if (val == null) { return ""; }

        return val.trim();
    }

    /**
     * The user identity is not used, so every caller sees the same list for the same filter and
     * sort.
     */
    @Override
    public DataSet getDataSet(UserIdentity userIdentity, DataFilter filter, SortField sort) throws DataSetException,
            ResourceUnavailableException {
        return getClientList(filter, sort);
    }

    /**
     * Runs a count query and a row query with the same where clause, then wraps the scrollable row
     * result in a data set that also carries the count. A null or empty filter adds no where
     * clause and lists every row.
     */
    public DataSet getClientList(DataFilter filter, SortField sort) throws ResourceUnavailableException {

        Connection con = null;

        String selectStatement = "select RUCLTID, rucltdesc, rucltstus, ruclttype from " + libFile + " ";

        try {
            con = this.getConnection();

            String where = "";
            if ((filter != null) && !filter.isEmpty()) {
                where = " where " + SQLWhereClause.getSQL(filter, true) + " ";
            }

            // Built from the same where text as the select, so both statements match the same rows
            // and bind the same parameters starting at index 1.
            String countString = "select count (*) from " + libFile + where;

            logger.trace("Count String: " + countString);

            PreparedStatement stmt = con.prepareStatement(countString);

            // Prep the SQL, if needed.
            if (where.length() > 0) {
                SQLWhereClause.prepareSQLWhereClause(stmt, 1, filter);
            }

            String orderby = getClientSortSQL(sort);
            selectStatement = selectStatement + where + orderby;

            // Stays -1 if the count query returns no row.
            int totalRecords = -1;
            logger.trace("Query String: " + selectStatement);

            // Scroll-insensitive and read-only so the data set can move back and forth over the
            // rows; changes made after the query are not seen.
            PreparedStatement selectStmt = con.prepareStatement(selectStatement, ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);

            // Prep the SQL, if needed.
            if (where.length() > 0) {
                SQLWhereClause.prepareSQLWhereClause(selectStmt, 1, filter);
            }

            ResultSet tempRS = stmt.executeQuery();
            if (tempRS.next()) {
                totalRecords = tempRS.getInt(1);
            }
            tempRS.close();
            stmt.close();

            // The select result set is handed over still open, and the connection is not closed
            // here on success.
            return ResultSetDataSet.createDataSet(selectStmt.executeQuery(), new ClientProxyGenerator(), totalRecords);

        } catch (Exception e) {
            closeEm(con, null, null);
            // Any failure is reported as ResourceUnavailableException, including an unknown sort
            // code rejected by getClientSortSQL.
            throw new ResourceUnavailableException("Client list query failed.", e);
        }
    }

    /**
     * The null case and Proxy.SORT_NAME order by rucltdesc, while codes 444 and 333 order by
     * rucltstus and ruclttype with rucltdesc as tie-breaker. For code 444 descending the result is
     * "order by rucltstus desc , rucltdesc"; the tie-breaker always stays ascending.
     */
    private String getClientSortSQL(SortField sortField) {

        String orderBy = "order by rucltdesc";

        if (sortField == null) { return orderBy; }

        String direction = "";
        if (sortField.getDirection() == SortField.DESCENDING) {
            direction = "desc ";
        }

        switch (sortField.getField()) {
        case Proxy.SORT_NAME:
            orderBy = "order by rucltdesc " + direction;
            break;
        case 444:
            orderBy = "order by rucltstus " + direction + ", rucltdesc ";
            break;
        case 333:
            orderBy = "order by ruclttype " + direction + ", rucltdesc ";
            break;
        // Unknown codes throw, and getClientList turns that into ResourceUnavailableException.
        default:
            throw new IllegalArgumentException("Invalid Sort Order: " + sortField.getField());
        }

        return orderBy;
    }

    /**
     * Returns the shared static array itself, so a change to an element affects every instance.
     */
    @Override
    public SortField[] getSortFields() {
        return SORT_FIELDS;
    }

    @Override
    public String getMsgFileLibrary() {
        return msgFileLib;
    }

    // get a full client using a clientOid. The difference between this and
    // getClientProxy() is that this class gets full system info ... while
    // the proxy does not.
    @Override
    public Client getClient(String clientOid) throws NoDataException, ResourceUnavailableException {

        Client clientResult = new Client();
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ClientProxy proxy = null;

        // The proxy query runs first on its own connection. Any failure there, including a
        // database error, is reported as NoDataException with a fixed message.
        try {
            proxy = getClientProxy(clientOid);
        } catch (Exception e) {
            throw new NoDataException(clientOid + " is not a valid Robot/CLIENT ID.");
        }

        try {
            conn = getConnection();
            stmt = conn
                    .prepareStatement("select "
                            + "CICLTID, CIMEMSIZE, CIOSNAME, CIOSVER, CIOSBUILD, CIOSINFO, CICPUTYPE, CINBRCPU, CICPUSPEED "
                            + "from " + fullLibFile + " where CICLTID=? ");
            stmt.setString(1, clientOid);
            rs = stmt.executeQuery();

            // A client present in the short table but missing from the detail table also gives
            // NoDataException.
            if (!rs.next()) { throw new NoDataException(clientOid + " is not a valid Robot/CLIENT ID."); }

            // we need to copy their data to our object, field by field.
            clientResult.setClientOid(proxy.getClientOid());
            clientResult.setName(proxy.getName());
            clientResult.setStatus(proxy.getStatus());
            clientResult.setType(proxy.getType());

            // getShort returns 0 when the column is SQL NULL.
            clientResult.setCpuNumber(rs.getShort("CINBRCPU"));
            // The speed is checked as text first, so getInt is only called on a non-blank value;
            // null or blank gives a speed of 0.
            String cpuSpeed = rs.getString("CICPUSPEED");
            if ((cpuSpeed == null) || (cpuSpeed.trim().length() < 1)) {
                clientResult.setCpuSpeed(0);
            } else {

                clientResult.setCpuSpeed(rs.getInt("CICPUSPEED"));
            }
            clientResult.setCpuType(getString(rs, "CICPUTYPE"));
            clientResult.setOsBuild(getString(rs, "CIOSBUILD"));
            clientResult.setOsInfo(getString(rs, "CIOSINFO"));
            clientResult.setOsLevel(getString(rs, "CIOSVER"));
            clientResult.setOsName(getString(rs, "CIOSNAME"));

            return clientResult;

        } catch (SQLException e) {
            // Only SQLException is wrapped; NoDataException and runtime errors pass through, and
            // the finally block still closes resources.
            String errMsg = "SQL error loading Client " + clientOid + ".";
            throw new ResourceUnavailableException(errMsg, e);
        } finally {
            closeEm(conn, stmt, rs);
        }
    }

    /**
     * Builds ClientProxy objects from short-table rows. The 4 given to the superclass matches the
     * four cases of getDataFromRS, which fill id and description through the trimming getString
     * and read status and type as integers.
     */
    private class ClientProxyGenerator extends AbstractBusObjGenerator {

        ClientProxyGenerator() {
            super(4, ClientProxy.class.getName());
        }

        @Override
        protected Object constructObject() {
            return new ClientProxy();
        }

        @Override
        protected void getDataFromRS(ResultSet rs, Object object, int index) throws SQLException {
            ClientProxy bo = (ClientProxy) object;

            switch (index) {
            case 1:
                bo.setClientOid(ClientJDBC.this.getString(rs, "rucltid"));
                break;
            case 2:
                bo.setName(ClientJDBC.this.getString(rs, "rucltdesc"));
                break;
            case 3:
                bo.setStatus(rs.getInt("rucltstus"));
                break;
            case 4:
                bo.setType(rs.getInt("ruclttype"));
                break;
            default:
                // Any index outside 1 to 4 throws IllegalArgumentException.
                throw new IllegalArgumentException("Pass #" + index + " exceeds maximum.");
            }
        }
    }

    /**
     * Counts short-table rows whose RUCLTTYPE is '0', '1' or '2' and returns the result as text.
     * Type 0, 1 or 2 gives that count, 3 gives the sum of the '1' and '2' counts, and any other
     * value gives that sum, a semicolon, then the '0' count. For example, with counts 4, 6 and 2
     * for '1', '2' and '0', type 7 gives "10;2". Failures are logged at debug level and return a
     * fixed message instead of throwing.
     */
    @Override
    public String getLegacyClientCount(int clientType) {
        String cSQL1 = null;
        String cSQL2 = null;
        String cSQL3 = null;
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet tempRS = null;

        cSQL1 = "select count (*) from " + libFile + " where RUCLTTYPE='0'";
        cSQL2 = "select count (*) from " + libFile + " where RUCLTTYPE='1'";
        cSQL3 = "select count (*) from " + libFile + " where RUCLTTYPE='2'";

        // determine what type of queries need to be run
        boolean get0 = true;
        if ((clientType >= 1) && (clientType <= -1)) {
            get0 = false;
        }
        // Types 0 and 2 skip the '1' query; legCnt then stays -1, but for those types it is not
        // part of the result.
        boolean get1 = true;
        if ((clientType == 0) || (clientType == 2)) {
            get1 = false;
        }
        // Types 0 and 1 skip the '2' query; uaCnt then stays -1, and those types do not return it.
        boolean get2 = true;
        if ((clientType == 0) || (clientType == 1)) {
            get2 = false;
        }

        int legCnt = -1;
        int uaCnt = -1;
        int thCnt = -1;

        try {
            con = this.getConnection();
            if (get1) {
                logger.trace("Count String: " + cSQL2);
                stmt = con.prepareStatement(cSQL2);
                tempRS = stmt.executeQuery();
                if (tempRS.next()) {
                    legCnt = tempRS.getInt(1);
                }
                // A query that returns no row yields 0 rather than -1.
                if (legCnt == -1) {
                    legCnt = 0;
                }
            }

            if (get2) {
                logger.trace("Count String: " + cSQL3);
                stmt = con.prepareStatement(cSQL3);
                tempRS = stmt.executeQuery();
                if (tempRS.next()) {
                    uaCnt = tempRS.getInt(1);
                }
                if (uaCnt == -1) {
                    uaCnt = 0;
                }
            }

            if (get0) {
                logger.trace("Count String: " + cSQL1);
                stmt = con.prepareStatement(cSQL1);
                tempRS = stmt.executeQuery();
                if (tempRS.next()) {
                    thCnt = tempRS.getInt(1);
                }
                if (thCnt == -1) {
                    thCnt = 0;
                }
            }

            StringBuffer retval = new StringBuffer();
            // This is a true sum only when both the '1' and '2' queries ran, which holds for type
            // 3 and for every value outside 0 to 2, the only cases that return it.
            int uaLeg = legCnt + uaCnt;

            switch (clientType) {
            case 0:
                retval.append(thCnt);
                break;
            case 1:
                retval.append(legCnt);
                break;
            case 2:
                retval.append(uaCnt);
                break;
            case 3:
                retval.append(uaLeg);
                break;
            default:
                retval.append(uaLeg);
                retval.append(";");
                retval.append(thCnt);
                break;
            }
            return retval.toString();

        } catch (Exception e) {
            closeEm(con, stmt, tempRS);

            logger.debug("Unable to retrieve legacy count.", e);
            return "Unable to retrieve legacy count";
        } finally {
            closeEm(con, stmt, tempRS);
        }

    }

}

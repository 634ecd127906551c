/*
 * Gives list and existence access to the reserved command variable table of one library over JDBC,
 * using statements from the base class. Its flow matches the calendar manager: the table is
 * qualified once in the constructor, getProxyList selects name, description and product instance
 * ordered by rcv_name and wraps the result set as proxies, and getDataSet returns that same list.
 * isInDatabase counts rows for a name under product instance 0 through getCount, which always
 * closes the statement's connection.
 */
package com.elratia.common.access.schedule;

import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.access.DefaultProxyGenerator;
import com.elratia.common.access.ResultSetDataSet;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.network.ProductIID;
import com.elratia.common.core.schedule.ReservedCommandVariableDM;
import com.elratia.common.core.util.MessageUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class CommonReservedCommandVariableDMJdbc extends AbstractDatabaseManager implements ReservedCommandVariableDM {

    /**
     * Bare table name, joined to the library in the constructor; later changes here do not reach
     * the queries.
     */
    private String table = "RBTRV";
    private String qualifiedTable;

    private static final String objDesc = "Reserved Command Variable";
    private static Logger logger = Logger.getLogger(CommonReservedCommandVariableDMJdbc.class);
    /**
     * Fixed product instance for isInDatabase, so only rows with prd_instance_id 0 are counted.
     */
    private static ProductIID PIID_ZERO = new ProductIID(0);

    /**
     * Constructor
     *
     * @param databaseName
     * @param libraryName
     * @param managerName
     */
    public CommonReservedCommandVariableDMJdbc(String databaseName, String libraryName, String managerName) {
        super(databaseName);

        // Null arguments raise a NullPointerException whose message names the missing argument,
        // for example "Library cannot be null."
        checkForNull("Library", libraryName);
        checkForNull("ManagerName", managerName);

        // With library LIB the queries read from LIB.RBTRV.
        this.qualifiedTable = libraryName + "." + table;

        super.setName(managerName);
    }

    /**
     * Identity, filter and sort are ignored; the full list in ascending rcv_name order is
     * returned.
     */
    public DataSet getDataSet(UserIdentity userIdentity, DataFilter filter, SortField sortOrder) throws ResourceUnavailableException {
        return this.getProxyList();
    }

    public DataSet getProxyList() throws ResourceUnavailableException {

        String sql = "select rcv_name, description, prd_instance_id from "
                + getTable() + " "
                + "order by rcv_name asc";

        PreparedStatement ps = this.getPreparedStmtForScrollableList(sql);

        ResultSet rs = null;

        try {
            rs = ps.executeQuery();
        } catch (SQLException ex) {
            String msg = MessageUtil.formatMsg("SQL error while retrieving the {0} Proxy list.", new Object[]{objDesc});
            logger.debug(msg, ex);
            // Closes the connection on a failed query before wrapping the SQLException.
            closeConnection(ps);
            throw new ResourceUnavailableException(msg, ex);
        }

        // These column names must stay in step with the select above.
        DefaultProxyGenerator factory = new DefaultProxyGenerator("Reserved Command Variable Proxy", "rcv_name", "description", "prd_instance_id");

        try {
            return ResultSetDataSet.createDataSet(rs, factory, -1, 100);
        } catch (DataSetException ex) {
            String msg = "Data set error while retrieving the Reserved Command Variable Object Proxy list.";
            logger.debug(msg, ex);
            closeConnection(ps);
            throw new ResourceUnavailableException(msg, ex);
        }
    }

    /**
     * @see com.elratia.common.core.schedule.ReservedCommandVariableDM#isInDatabase(String)
     */
    public boolean isInDatabase(String name) throws ResourceUnavailableException {

        ProductIID prdInstId = PIID_ZERO;

        checkForNull("Name", name);

        // Both placeholders are bound in getCount: first the product instance id, then the name.
        String calNameIsSql = "SELECT COUNT(*) FROM " + this.getTable() + " WHERE prd_instance_id=? AND rcv_name=?";
        PreparedStatement ps = this.getDefaultPreparedStmt(calNameIsSql);

        int num = this.getCount(ps, prdInstId, name);

        return (num > 0);
    }

    /**
     * Helper method to access a count
     *
     * @param ps
     * @param prodInstId
     * @param name
     * @return count
     * @throws ResourceUnavailableException
     */
    private int getCount(PreparedStatement ps, ProductIID prodInstId, Object name) throws ResourceUnavailableException {

        int result = 0;
        ResultSet rs = null;

        try {
            ps.setInt(1, prodInstId.getID());
            ps.setObject(2, name);
            rs = ps.executeQuery();
            // A COUNT(*) query yields one row, so the total equals that row's value.
            while (rs.next()) {
                result = result + rs.getInt(1);
            }
            return result;
        } catch (SQLException ex) {
            String msg = "Error while executing the SQL statement in the getCount method.";
            logger.debug(msg, ex);
            throw new ResourceUnavailableException(msg, ex);
        } finally {
            // The finally block closes the connection on both the return path and the exception
            // path.
            this.closeConnection(ps);
        }
    }

    private String getTable() {
        return qualifiedTable;
    }

    /**
     * Simple common sense check to ensure that the given object is not null.
     *
     * @param msg
     * @param obj
     */
    private void checkForNull(String msg, Object obj) {

        // The message prefix identifies the argument, so callers can tell which input was null.
        if (obj == null) {
            throw new NullPointerException(msg + " cannot be null.");
        }
    }
}

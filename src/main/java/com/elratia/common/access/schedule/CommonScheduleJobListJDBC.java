/*
 * Builds a sorted, optionally filtered data set of schedule job proxies from the RBTROB table in
 * the configured library, leaving out jobs whose type is F or S. getJobList composes one where
 * clause and uses it twice: first in a count query whose result becomes the item count, then in a
 * scroll-insensitive, read-only select ordered by getSortSQL. Both statements share one connection
 * from the base class, and the filter's bind values are applied to each starting at parameter 1.
 * The inner generator then fills one CommonScheduleJobProxy per row, one column per pass.
 */
package com.elratia.common.access.schedule;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.access.ResultSetDataSet;
import com.elratia.common.access.SQLWhereClause;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.schedule.CommonScheduleJobListDM;
import com.elratia.common.core.schedule.CommonScheduleJobProxy;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class CommonScheduleJobListJDBC extends AbstractDatabaseManager implements CommonScheduleJobListDM {

    private static final Logger logger = Logger.getLogger(CommonScheduleJobListJDBC.class);

    /**
     * Schema prefix for RBTROB, concatenated directly into the SQL text of both queries.
     */
    protected String libraryName;

    // Standard fields for our proxies extract.
    private static final String PROXY_FIELDS = " KYTIME, JOBNAM, PROGDS, JOBTYP, SCHOVR, RTADOID ";

    /**
     * Sort keys offered to callers, matching getSortSQL's cases for name, 333 and description; a
     * key added here also needs a case there, or getSortSQL throws IllegalArgumentException.
     */
    private static final SortField[] SORT_FIELDS = new SortField[]{new GenericSortField(Proxy.SORT_NAME, SortField.ASCENDING), new GenericSortField(333, SortField.ASCENDING), new GenericSortField(Proxy.SORT_DESCRIPTION, SortField.ASCENDING)};

    /**
     * Constructor
     *
     * @param connectionName
     * @param libraryName
     * @param name
     */
    public CommonScheduleJobListJDBC(String connectionName, String libraryName, String name) {

        super(connectionName);

        super.setName(name);
        this.libraryName = libraryName;
    }

    /**
     * The user identity is not used; filter and sort pass straight through.
     */
    public DataSet getDataSet(UserIdentity userIdentity, DataFilter filter, SortField sortOrder) throws DataSetException, ResourceUnavailableException {
        return getJobList(filter, sortOrder);
    }

    /**
     * Get a list of jobs from the RBTROB table, excluding jobs of type F and S.
     *
     * @param filter Filter to be applied to the data set.
     * @param sortOrder SortField to apply to the query
     * @return the data set of job proxies
     * @throws ResourceUnavailableException
     */
    public DataSet getJobList(DataFilter filter, SortField sortOrder) throws ResourceUnavailableException {

        String sqlSelect = "select " + PROXY_FIELDS + " from " + libraryName + ".RBTROB ";

        String sqlCount = "select count (*) from " + libraryName + ".RBTROB ";

        // The fixed exclusion comes after any filter SQL and has no placeholders, so the filter's
        // parameters keep their positions from 1.
        String sqlClause = " JOBTYP != 'F' and JOBTYP != 'S' ";

        Connection conn = null;

        try {
            conn = getConnection();

            String where = "";
            boolean whereClause = false;

            // A null or empty filter gives just " where  JOBTYP != 'F' and JOBTYP != 'S' " and no
            // parameters are bound.
            if (filter != null && !filter.isEmpty()) {
                whereClause = true;
                where = " where " + SQLWhereClause.getSQL(filter, true) + " and " + sqlClause;
            } else {
                where = " where " + sqlClause;
            }

            //Get the count of the entire set given the where clause.
            // It would be better to use a server side scrollable cursor.
            String countStatement = sqlCount + where;
            logger.trace("Count String: " + countStatement);
            PreparedStatement statement = conn.prepareStatement(countStatement);

            // Binding is repeated for each statement because the count and the query are separate
            // PreparedStatements with the same placeholders.
            if (whereClause) {
                SQLWhereClause.prepareSQLWhereClause(statement, 1, filter);
            }

            String queryStatement = sqlSelect + where + this.getSortSQL(sortOrder);
            logger.trace("Query String: " + queryStatement);
            PreparedStatement queryPs = conn.prepareStatement(queryStatement, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

            if (whereClause) {
                SQLWhereClause.prepareSQLWhereClause(queryPs, 1, filter);
            }

            // Stays -1 if the count query returns no row; otherwise it is the number of matching
            // jobs, passed to createDataSet as the total.
            int itemCount = -1;
            ResultSet rs = statement.executeQuery();
            if (rs.next()) {
                itemCount = rs.getInt(1);
            }

            rs = queryPs.executeQuery();
            return ResultSetDataSet.createDataSet(rs, new ScheduleJobProxyGenerator(), itemCount);
        } catch (Exception exc) {
            // Any failure, including SQL errors, data set errors and an invalid sort key, closes
            // the connection and surfaces as an unchecked RuntimeException instead of
            // ResourceUnavailableException.
            closeEm(conn, null, null);
            throw new RuntimeException("Schedule Job list query failed.", exc);
        }
    }

    public SortField[] getSortFields() {
        return SORT_FIELDS;
    }

    /**
     * Builds a sql for the sort field directions and fields given.
     *
     * @param sort SortField to generate SQL for
     * @return String containing part of a SQL query
     */
    private String getSortSQL(SortField sort) {

        // A null sort falls back to ascending job name. Keys other than name, description and 333
        // throw IllegalArgumentException. Example: description descending gives "order by PROGDS
        // desc , JOBNAM ", so ties stay in ascending job name order.
        String defaultSort = "order by JOBNAM";

        if (sort == null) {
            return defaultSort;
        }

        String direction = "";

        if (sort.getDirection() == SortField.DESCENDING) {
            direction = "desc ";
        }

        String sortSQL;

        switch (sort.getField()) {
            case Proxy.SORT_DESCRIPTION:
                sortSQL = "order by PROGDS " + direction + ", JOBNAM ";
                break;
            case 333:
                sortSQL = "order by JOBTYP " + direction + ", JOBNAM ";
                break;
            case Proxy.SORT_NAME:
                sortSQL = "order by JOBNAM " + direction;
                break;
            default:
                throw new IllegalArgumentException("Invalid Sort Order: " + sort.getField());
        }

        return sortSQL;
    }

    /**
     * Builds a CommonScheduleJobProxy bus object.
     */
    private class ScheduleJobProxyGenerator extends AbstractBusObjGenerator {

        /**
         * The count given here must stay equal to the number of cases in getDataFromRS, which
         * throws for any higher ordinal.
         */
        ScheduleJobProxyGenerator() {
            // 5 is the number of fields read into each proxy.
            super(5, CommonScheduleJobProxy.class.getName());
        }

        protected Object constructObject() {
            return new CommonScheduleJobProxy();
        }

        protected void getDataFromRS(ResultSet rs, Object object, int ordinalNo) throws SQLException {

            CommonScheduleJobProxy proxy = (CommonScheduleJobProxy) object;

            // Columns are read by name, so their order in PROXY_FIELDS does not matter; each
            // ordinal sets exactly one proxy property.
            switch (ordinalNo) {
                case 1:
                    proxy.setJobType(rs.getString("JOBTYP"));
                    break;
                case 2:
                    proxy.setName(rs.getString("JOBNAM"));
                    break;
                case 3:
                    proxy.setDescription(rs.getString("PROGDS"));
                    break;
                case 4:
                    proxy.setScheduleCode(rs.getString("SCHOVR"));
                    break;
                case 5:
                    // The KYTIME column is stored as the proxy's job number, read as a string.
                    proxy.setJobNumber((rs.getString("KYTIME"))); 
                    break;
                default:
                    throw new IllegalArgumentException("Pass #" + ordinalNo + " exceeds maximum.");
            }
        }
    }
}

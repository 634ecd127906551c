/*
 * Persists and reads remote event rows in the remote_events table of the configured schema. Lookup
 * by id, save and delete hand either an id-only RemoteEvent or the full object to the inherited
 * AbstractHelpingDatabaseManager operations. The lookup by server, object and event type, the list
 * by server and the two single-column updates run their own SQL on prepared statements. Rows from
 * those queries become RemoteEvent objects through the inner RemoteEventGenerator, which fills one
 * property per field number from the seven columns named in remoteEventFields. SQL failures are
 * wrapped in ResourceUnavailableException, and resources a method opens are released in its
 * finally block.
 */
package com.elratia.enterprise.access.rbtschedule;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.BusinessObjectGenerator;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.rbtschedule.RemoteEvent;
import com.elratia.enterprise.core.dm.rbtschedule.RemoteEventDM;
import com.elratia.enterprise.core.remoteserver.RemoteEventType;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Implements RemoteEventDM on the shared JDBC base class, which provides the connections, prepared
 * statements, closeEm and the generic get, save and delete used below.
 */
public class RemoteEventDMJdbc extends AbstractHelpingDatabaseManager implements RemoteEventDM
{
    /** The logger for this class */
    private static Logger LOGGER = Logger.getLogger(RemoteEventDMJdbc.class);

    /** Description of the Remote Event object */
    private static final String OBJ_DESC = "Remote Event";

    /**
     * Bare table name; the constructor prefixes it with the schema, and every query in this class
     * uses that qualified remoteEventTable instead.
     */
    private static final String REMOTE_EVENT_TABLE = "remote_events";

    /**
     * Set once in the constructor; for example, schema "sched" gives "sched.remote_events".
     */
    private String remoteEventTable;

    /**
     * Both SELECT statements share this list, so it must hold every column that getDataFromRS
     * reads by name; a missing one would make that rs.getXxx call fail with an SQLException.
     */
    String remoteEventFields = "id, remote_event_type, remote_server_id, remote_object_id, " +
        "remote_object_name, job_suite_id, job_suite_name";

    /**
     * <p>Constructor for RemoteEventDMJdbc.java.</p>
     *
     * @param appId a {@link java.lang.String} object.
     * @param schema a {@link java.lang.String} object.
     * @param sQLHelper a {@link com.elratia.common.access.SQLManagerHelper} object.
     */
    public RemoteEventDMJdbc(String appId, String schema, SQLManagerHelper sQLHelper)
    {
        // The base class receives the application id, schema and helper before the table name is
        // built.
        super(appId, schema, sQLHelper);
        this.setName("ENTERPRISE.RemoteEventDM");
        remoteEventTable = schema + "." + REMOTE_EVENT_TABLE;
    }

    /** {@inheritDoc} */
    public RemoteEvent get(long id) throws DataException, ResourceUnavailableException
    {
        // Instantiate a copy of the RemoteEvent,
        RemoteEvent eventIn = new RemoteEvent();

        // and set the value on the copy.
        eventIn.setId(id);

        // Now retrieve the RemoteEvent,
        RemoteEvent eventOut = (RemoteEvent) super.get(null, eventIn);

        // check the data for validity,
        if (eventOut == null)
        {
            // A null result from the base lookup is turned into NoDataException, so callers never
            // receive null; get(42) with no row reports "for id 42".
            throw new NoDataException("The Remote Event for id " + id + " was not found.");
        }
        return eventOut;
    }

    /**
     * <p>Save the Remote Event Object.</p>
     *
     * @param eventIn a {@link com.elratia.enterprise.core.busobj.rbtschedule.RemoteEvent} object.
     * @return a {@link com.elratia.enterprise.core.busobj.rbtschedule.RemoteEvent} object.
     * @throws com.elratia.common.core.access.ResourceUnavailableException if any.
     * @throws com.elratia.common.core.access.DataException if any.
     */
    public RemoteEvent save(RemoteEvent eventIn) throws ResourceUnavailableException, DataException
    {
        // Declared outside the try so the finally block can pass it to closeEm; it is still null
        // there if getConnection throws.
        WrappedConnection conn = null;

        RemoteEvent eventOut = null;

        try
        {
            conn = getConnection();

            // An SQLException here is logged at debug level and rethrown as a
            // ResourceUnavailableException.
            eventOut = (RemoteEvent) super.save(conn, eventIn);
        }

        catch (SQLException e)
        {
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Error saving remote event with ID: " + eventIn.getId(), e);
            }
            throw new ResourceUnavailableException("Error saving remote event with ID: " + eventIn.getId(), e);
        }

        finally
        {
            closeEm(conn, null, null);
        }

        // The SQLException path throws, so it never reaches this return.
        return eventOut;
    }

    /** {@inheritDoc} */
    public int delete(long id) throws ResourceUnavailableException, DataException
    {
        // Instantiate a copy of the RemoteEvent,
        RemoteEvent event = new RemoteEvent();

        // and set the value on the copy.
        event.setId(id);

        // The id-only RemoteEvent is enough for the inherited delete, whose int result is returned
        // unchanged.
        return super.delete(event);
    }

    /** {@inheritDoc} */
    public RemoteEvent get(long remoteServerID, long remoteObjectID, RemoteEventType remoteObjectType)
            throws DataException, ResourceUnavailableException
    {
        // Placeholders are bound in this order: server id, object id, then the event type's
        // persistence code.
        String sql =
            "SELECT " + remoteEventFields + " FROM " + remoteEventTable +
                " WHERE remote_server_id=?" + " AND remote_object_id=? AND remote_event_type=?";

        // Seven is the number of columns in remoteEventFields and the number of cases in
        // getDataFromRS.
        BusinessObjectGenerator generator = new RemoteEventGenerator(7);

        RemoteEvent eventOut = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        WrappedConnection conn = null;

        try
        {
            conn = this.getConnectionOrFail();

            ps = this.getDefaultPreparedStmt(sql, conn);
            ps.setLong(1, remoteServerID);
            ps.setLong(2, remoteObjectID);
            // The enum is stored as its integer persistence code; a null remoteObjectType fails
            // here with a NullPointerException, which the SQLException handler does not catch.
            ps.setInt(3, remoteObjectType.persistanceCode());

            rs = ps.executeQuery();

            // Only the first matching row is mapped; any further rows with the same three keys are
            // ignored.
            if (rs.next())
            {
                eventOut = (RemoteEvent) generator.generateObject(rs);
            }
            else
            {
                // A missing match is reported with all three keys instead of returning null.
                throw new NoDataException("Remote Event was not found for Remote Server ID "
                    + remoteServerID + " Remote Object ID " + remoteObjectID + " Remote Object Type "
                    + remoteObjectType + ".");
            }
        }

        catch (SQLException e)
        {
            // The formatted text reads "SQL error while retrieving the Remote Event"; it is logged
            // at error level and also carried by the thrown exception.
            String msg = MessageUtil.formatMsg("SQL error while retrieving the {0}", new Object[] { OBJ_DESC });
            LOGGER.error(msg, e);
            throw new ResourceUnavailableException(msg, e);
        }

        finally
        {
            // Runs on success and on every exception, releasing whichever of conn, ps and rs were
            // created.
            closeEm(conn, ps, rs);
        }

        return eventOut;
    }

    /** {@inheritDoc} */
    public List<RemoteEvent> getAll(long remoteServerID) throws DataException,
            ResourceUnavailableException
    {
        // Unlike the three-key lookup, finding no matching rows is not an error here: the empty
        // list is returned.
        String sql = "SELECT " + remoteEventFields + " FROM " + remoteEventTable + " where remote_server_id=?";

        BusinessObjectGenerator generator = new RemoteEventGenerator(7);

        RemoteEvent eventOut = null;
        List<RemoteEvent> eventListOut = new ArrayList<RemoteEvent>();
        PreparedStatement ps = null;
        ResultSet rs = null;
        WrappedConnection conn = null;

        try
        {
            conn = this.getConnectionOrFail();

            ps = this.getDefaultPreparedStmt(sql, conn);
            ps.setLong(1, remoteServerID);

            rs = ps.executeQuery();

            // Every matching row is appended in the order the database returns it, since the query
            // has no ORDER BY.
            while (rs.next())
            {
                eventOut = (RemoteEvent) generator.generateObject(rs);
                eventListOut.add(eventOut);
            }
        }

        catch (SQLException e)
        {
            // The error is logged and rethrown, so callers never get a partial list.
            String msg = MessageUtil.formatMsg("SQL error while retrieving the {0}", new Object[] { OBJ_DESC });
            LOGGER.error(msg, e);
            throw new ResourceUnavailableException(msg, e);
        }
        catch (ResourceUnavailableException e)
        {
            // A connection failure is logged and rethrown.
            LOGGER.error("No connection available while retrieving Remote Events.", e);
            throw e;
        }
        catch (BadDataException e)
        {
            // Unlike the other handlers, this one only logs, so the method goes on to return the
            // events mapped before the failing row.
            String msg = MessageUtil.formatMsg("An error occured while retrieving the {0} ", new Object[] { OBJ_DESC });
            LOGGER.error(msg, e);
        }

        finally
        {
            closeEm(conn, ps, rs);
        }

        return eventListOut;
    }

    /**
     * Overwrites remote_object_name of one row chosen by id. A missing row raises
     * IllegalStateException, and SQL failures raise ResourceUnavailableException.
     */
    public void updateObjectName(long eventID, String objectName) throws ResourceUnavailableException
    {
        // Construct the SQL
        String sql = "UPDATE " + remoteEventTable + " SET remote_object_name=? WHERE id=?";

        // Obtain a prepared statement.
        PreparedStatement ps = this.getDefaultPreparedStmt(sql);

        // The statement comes from the single-argument getDefaultPreparedStmt, so no connection is
        // handled here, and it is released through closeConnection(ps) in the finally block.
        try
        {
            // Set the value in the prepared statement,
            ps.setString(1, objectName);
            ps.setLong(2, eventID);

            // and save the object to the database.
            int result = ps.executeUpdate();

            // executeUpdate returns the number of rows changed, so 0 means no row has that id (for
            // example, eventID 99 is absent). This IllegalStateException is unchecked, so the
            // SQLException handler does not rewrap it.
            if (result < 1)
            {
                throw new IllegalStateException(
                    MessageUtil.formatMsg("Trying to update the remote object name for the remote event " +
                        "with ID {0} in the database, but no records were updated.", new Object[] { eventID }));
            }
        }

        catch (SQLException ex)
        {
            String msg =
                MessageUtil.formatMsg("SQL error while trying to update the remote object name for the " +
                    "remote event with ID {0}.", new Object[] { eventID });
            throw new ResourceUnavailableException(msg, ex);
        }

        finally
        {
            // Free up the resources.
            closeConnection(ps);
        }
    }

    /**
     * Same flow as updateObjectName, applied to the job_suite_name column.
     */
    public void updateSuiteName(long eventID, String jobSuiteName) throws ResourceUnavailableException
    {
        // Construct the SQL
        String sql = "UPDATE " + remoteEventTable + " SET job_suite_name=? WHERE id=?";

        // Obtain a prepared statement.
        PreparedStatement ps = this.getDefaultPreparedStmt(sql);

        try
        {
            // Set the value in the prepared statement,
            ps.setString(1, jobSuiteName);
            ps.setLong(2, eventID);

            // and save the object to the database.
            int result = ps.executeUpdate();

            if (result < 1)
            {
                throw new IllegalStateException(
                    MessageUtil.formatMsg("Trying to update the job suite name for the remote event " +
                        "with ID {0} in the database, but no records were updated.", new Object[] { eventID }));
            }
        }

        catch (SQLException ex)
        {
            String msg =
                MessageUtil.formatMsg("SQL error while trying to update the job suite name for the " +
                    "remote event with ID {0}.", new Object[] { eventID });
            throw new ResourceUnavailableException(msg, ex);
        }

        finally
        {
            // Free up the resources.
            closeConnection(ps);
        }
    }

    /**
     * <p>Inner class RemoteEventGenerator.</p>
     *
     */
    private class RemoteEventGenerator extends AbstractBusObjGenerator
    {

        /**
         * <p>Constructor for RemoteEventGenerator.</p>
         *
         * @param fieldCount a int.
         */
        public RemoteEventGenerator(int fieldCount)
        {
            // The field count and OBJ_DESC are handed to AbstractBusObjGenerator.
            super(fieldCount, OBJ_DESC);
        }

        /** {@inheritDoc} */
        protected Object constructObject()
        {
            // Supplies the empty RemoteEvent that getDataFromRS fills in.
            return new RemoteEvent();
        }

        /** {@inheritDoc} */
        protected void getDataFromRS(ResultSet rs, Object busObj, int fieldNum) throws SQLException,
                ResourceUnavailableException
        {
            // busObj is expected to be the object built by constructObject, hence the cast.
            RemoteEvent event = (RemoteEvent) busObj;
            // Each field number reads one column by name and sets one property, so the column
            // order in remoteEventFields does not affect the mapping.
            switch (fieldNum)
            {
            case 1:
                event.setId(rs.getLong("id"));
                break;

            case 2:
                // Reverses the persistence code written by the three-key lookup, turning the
                // stored int back into a RemoteEventType.
                event.setEventType(RemoteEventType.persistanceCodeToEnum(rs
                    .getInt("remote_event_type")));
                break;

            case 3:
                event.setRemoteServerID(rs.getLong("remote_server_id"));
                break;

            case 4:
                event.setRemoteObjectID(rs.getLong("remote_object_id"));
                break;

            case 5:
                event.setRemoteObjectName(rs.getString("remote_object_name"));
                break;

            case 6:
                event.setJobSuiteID(rs.getLong("job_suite_id"));
                break;

            case 7:
                // Only this column passes through Convert.trimR; remote_object_name in case 5 is
                // set exactly as read.
                event.setJobSuiteName(Convert.trimR(rs.getString("job_suite_name")));
                break;

            default:
                // A field number outside 1 to 7 is rejected, so the generator's field count cannot
                // exceed seven.
                throw new IllegalArgumentException("Pass number argument exceeds maximum.");
            }
        }

    }
}

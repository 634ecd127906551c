/*
 * Reads, saves, counts and purges rows of the remote_event_histories table. get and the
 * one-argument save open their own connection, run the inherited base-class operation on it and
 * close it again. getID, both isInDatabase overloads and the two-argument save instead run on a
 * Connection the caller passes in. getID and the isInDatabase overloads close only their
 * statements, leaving that connection open for the caller, and both overloads count matching rows
 * through the private getCount. purgeHistory deletes rows whose server_time_utc falls before a
 * cutoff derived from a number of days, writing schedule log entries before the delete and, when
 * rows were removed, after it.
 */
package com.elratia.enterprise.access.rbtschedule;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.DateTranslator;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.rbtschedule.RemoteEventHistory;
import com.elratia.enterprise.core.dm.rbtschedule.RemoteEventHistoryDM;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Implements RemoteEventHistoryDM on the shared JDBC base class.
 */
public class RemoteEventHistoryDMJdbc extends AbstractHelpingDatabaseManager implements
        RemoteEventHistoryDM
{
    /** The logger for this class */
    private static Logger LOGGER = Logger.getLogger(RemoteEventHistoryDMJdbc.class);

    /** Description of the Remote Event History object */
    private static final String OBJ_DESC = "Remote Event History";

    private static final String EVENT_HISTORY_TABLE = "remote_event_histories";

    /**
     * Schema-qualified name built in the constructor and used by the getID and isInDatabase
     * queries.
     */
    private String eventHistoryTable;

    /**
     * <p>Constructor for RemoteEventHistoryDMJdbc.java.</p>
     *
     * @param appId a {@link java.lang.String} object.
     * @param schema a {@link java.lang.String} object.
     * @param sQLHelper a {@link com.elratia.common.access.SQLManagerHelper} object.
     */
    public RemoteEventHistoryDMJdbc(String appId, String schema, SQLManagerHelper sQLHelper)
    {
        super(appId, schema, sQLHelper);
        this.setName("ENTERPRISE.RemoteEventHistoryDM");
        eventHistoryTable = schema + "." + EVENT_HISTORY_TABLE;
    }

    /**
     * <p>Get the Remote Event History Object.</p>
     *
     * @param id a long.
     * @return a {@link com.elratia.enterprise.core.busobj.rbtschedule.RemoteEventHistory} object.
     * @throws com.elratia.common.core.access.DataException if any.
     * @throws com.elratia.common.core.access.ResourceUnavailableException if any.
     */
    public RemoteEventHistory get(long id) throws DataException, ResourceUnavailableException
    {
        // Instantiate a copy of the RemoteEventHistory,
        RemoteEventHistory eventIn = new RemoteEventHistory();

        // and set the value on the copy.
        eventIn.setId(id);

        // Now retrieve the RemoteEventHistory,
        RemoteEventHistory eventOut = null;

        // Kept outside the try so the finally block can hand it to closeEm even after a failure.
        WrappedConnection conn = null;

        try
        {
            conn = this.getConnection();

            // Passes the id-only RemoteEventHistory to the inherited lookup; the result is
            // returned without a null check.
            eventOut = (RemoteEventHistory) super.get(conn, eventIn);
        }

        catch (SQLException e)
        {
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Error obtaining remote event history.", e);
            }
            // On SQL failure the error is passed to the caller as a ResourceUnavailableException.
            throw new ResourceUnavailableException("Error obtaining remote event history.", e);
        }

        finally
        {
            closeEm(conn, null, null);
        }
        return eventOut;
    }

    /**
     * The caller owns conn; the statement is closed here but the connection is not.
     */
    public long getID(long remoteServerID, long remoteNotificationHistID, long remoteSystemTime, Connection conn)
            throws NoDataException, ResourceUnavailableException
    {
        // Boxed, but every path that reaches the return has assigned it, so the unboxing at the
        // end never sees null.
        Long id = null;

        // The connection is checked before the statement is built on it.
        ValidationHelper.checkForNull("Connection", conn);

        String sql =
            "SELECT id FROM " + eventHistoryTable
                + " WHERE remote_notification_history_id=? AND remote_server_id=? AND remote_system_time=?";

        PreparedStatement ps = this.getDefaultPreparedStmt(sql, conn);

        try
        {
            // The binding order follows the WHERE clause rather than the argument list:
            // notification history id first, then server id, then system time.
            ps.setLong(1, remoteNotificationHistID);
            ps.setLong(2, remoteServerID);
            ps.setLong(3, remoteSystemTime);

            ResultSet rs = ps.executeQuery();

            if (rs.next())
            {
                id = rs.getLong("id");

                // The three values are expected to identify one row, so a second match raises
                // IllegalStateException instead of picking one.
                if (rs.next())
                {
                    throw new IllegalStateException(MessageUtil.formatMsg("More than one remote event history row with remote server ID {0} and "
                        + "remote notification history ID {1} and remote system time {2} "
                        + "exists in database table {3}.",
                        new Object[] {
                        remoteServerID,
                        remoteNotificationHistID,
                        remoteSystemTime,
                        eventHistoryTable }));
                }
            }
            else
            {
                // No match raises NoDataException naming the three values and the table.
                throw new NoDataException(MessageUtil.formatMsg("There is no remote event history row with "
                    + "remote server ID {0} and remote notification history ID {1} and remote system time {2} "
                    + "in database table {3}.",
                    new Object[] {
                    remoteServerID,
                    remoteNotificationHistID,
                    remoteSystemTime,
                    eventHistoryTable }));
            }
        }

        catch (SQLException sqle)
        {
            throw new ResourceUnavailableException(MessageUtil.formatMsg("SQL error while retrieving the " +
                "remote event history row with remote server ID {0} and remote notification history " +
                "ID {1} and remote system time {2} from database table {3}.",
                new Object[] {
                remoteServerID,
                remoteNotificationHistID,
                remoteSystemTime,
                eventHistoryTable }),
                sqle);
        }
        finally
        {
            // Passing null for the connection leaves the caller's connection open; under JDBC,
            // closing the statement also closes its result set.
            closeEm(null, ps, null);
        }

        return id;
    }

    /**
     * Reports whether any row matches the notification history id and server id on the caller's
     * connection, whatever its system time.
     */
    public boolean isInDatabase(long remoteServerID, long remoteNotificationHistID, Connection conn)
        throws ResourceUnavailableException
    {
        boolean result = false;

        String sql =
            "SELECT COUNT(*) FROM " + eventHistoryTable +
                " WHERE remote_notification_history_id=? AND remote_server_id=?";

        // Values are in placeholder order (notification history id, then server id), and getCount
        // binds them as parameters 1 and 2.
        Object[] values =
            new Object[]
            { new Long(remoteNotificationHistID), new Long(remoteServerID) };

        try
        {
            int count = getCount(sql, values, conn);

            // Any positive count gives true (for example, 3 matching rows); a count of 0 leaves
            // the result false.
            if (count > 0)
            {
                result = true;
            }
        }
        catch (Exception e)
        {
            // catch Exception also wraps unchecked failures from getCount, so every error reaches
            // callers as ResourceUnavailableException.
            throw new ResourceUnavailableException(MessageUtil.formatMsg("Error while checking if an event " +
                "with remote server ID {0} and remote notification history ID {1} " +
                "exists in database table {2}.",
                new Object[] { remoteServerID, remoteNotificationHistID, eventHistoryTable }), e);
        }

        return result;
    }

    /**
     * Same check as the two-key overload, narrowed by remote_system_time to the same three keys
     * that getID looks up.
     */
    public boolean isInDatabase(long remoteServerID, long remoteNotificationHistID,
            long remoteSystemTime, Connection conn) throws ResourceUnavailableException
    {
        boolean result = false;

        String sql =
            "SELECT COUNT(*) FROM " + eventHistoryTable
                + " WHERE remote_notification_history_id=? AND remote_server_id=? AND remote_system_time=?";

        Object[] values =
            new Object[]
                { new Long(remoteNotificationHistID), new Long(remoteServerID), new Long(remoteSystemTime) };

        try
        {
            int count = getCount(sql, values, conn);

            if (count > 0)
            {
                result = true;
            }
        }
        catch (Exception e)
        {
            throw new ResourceUnavailableException(MessageUtil.formatMsg("Error while checking if an event " +
                "with remote server ID {0} and remote notification history ID {1} " +
                "exists in database table {2}.",
                new Object[] { remoteServerID, remoteNotificationHistID, eventHistoryTable }), e);
        }

        return result;
    }

    /**
     * <p>Save the Remote Event History Object.</p>
     *
     * @param eventIn a {@link com.elratia.enterprise.core.busobj.rbtschedule.RemoteEventHistory} object.
     * @return a {@link com.elratia.enterprise.core.busobj.rbtschedule.RemoteEventHistory} object.
     * @throws com.elratia.common.core.access.ResourceUnavailableException if any.
     * @throws com.elratia.common.core.access.DataException if any.
     */
    public RemoteEventHistory save(RemoteEventHistory eventIn) throws ResourceUnavailableException,
            DataException
    {
        RemoteEventHistory eventOut = null;

        WrappedConnection conn = null;

        try
        {
            // An SQLException while getting the connection is passed to the caller as a
            // ResourceUnavailableException.
            conn = getConnection();

            // The connection is opened here and closed in finally, so the row is written on a
            // connection no caller shares.
            eventOut = (RemoteEventHistory) super.save(conn, eventIn);
        }

        catch (SQLException e)
        {
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Error saving remote event history.", e);
            }
            throw new ResourceUnavailableException("Error saving remote event history.", e);
        }

        finally
        {
            closeEm(conn, null, null);
        }

        return eventOut;
    }

    /**
     * <p>Save the Remote Event History Object.</p>
     *
     * @param eventIn a {@link com.elratia.enterprise.core.busobj.rbtschedule.RemoteEventHistory} object.
     * @param conn a {@link java.sql.Connection} object.
     * @return a {@link com.elratia.enterprise.core.busobj.rbtschedule.RemoteEventHistory} object.
     * @throws com.elratia.common.core.access.ResourceUnavailableException if any.
     * @throws com.elratia.common.core.access.DataException if any.
     */
    public RemoteEventHistory save(RemoteEventHistory eventIn, Connection conn)
            throws ResourceUnavailableException, DataException
    {
        // Both arguments are validated before the save is delegated on the caller's connection.
        ValidationHelper.checkForNull("Remote Event History", eventIn);
        ValidationHelper.checkForNull("Connection", conn);

        RemoteEventHistory eventOut = null;

        eventOut = (RemoteEventHistory) super.save(conn, eventIn);

        return eventOut;
    }

    /** {@inheritDoc} */
    public void purgeHistory(int daysOld) throws ResourceUnavailableException, SQLException
    {
        Connection conn = null;
        String SQL = null;
        int numRowsDeleted = 0;
        ScheduleLogEntry log;
        // Display name of this history type, reused in every log message and in the error text.
        String forWhat = RosettaMsg.PURGE_REMOTE_EVENT_HISTORY_NAME.newLogEntry().getMessageText();

        try
        {
            conn = getConnection();

            // The opening entry takes forWhat and the day count as its two parameters.
            log = RosettaMsg.PURGE_OLDER_THAN.newLogEntry(new String[]
                { forWhat, String.valueOf(daysOld) });
            LOGGER.debug(log.getMessageText());
            // The start entry is written on the same connection that then performs the delete.
            ScheduleLogger.write(conn, log);

            // Cutoff instant in milliseconds, computed from daysOld.
            long daysOldAsMilliseconds = DateTranslator.getDaysOldAsMilliseconds(daysOld);
            Date daysBack = new Date(daysOldAsMilliseconds);
            Date daysBackFormatted = daysBack;

            SQL = "DELETE FROM " + EVENT_HISTORY_TABLE + " WHERE server_time_utc < ?";
            PreparedStatement ps = this.getDefaultPreparedStmt(SQL, conn);

            // Rows whose server_time_utc is below the cutoff are removed, so the column is
            // compared as a millisecond value.
            ps.setLong(1, daysBackFormatted.getTime());

            // executeUpdate returns the number of deleted rows, which feeds both the debug message
            // and the completion entry.
            numRowsDeleted = ps.executeUpdate();

            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Purged " + numRowsDeleted + " " + forWhat + " entries.");
            }
        }
        catch (SQLException e)
        {
            String errMsg = "Error while purging the " + forWhat + " data.";
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug(errMsg, e);
                LOGGER.debug("SQL query: " + SQL);
            }

            // The query text is logged only at debug level; callers receive the wrapped
            // SQLException.
            throw new ResourceUnavailableException(errMsg, e);
        }
        finally
        {
            if (conn != null)
            {
                // close can itself throw SQLException, which purgeHistory declares in its throws
                // clause.
                conn.close();
            }
        }

        // Log the completion of this task,
        if (numRowsDeleted > 0)
        {
            // The completion entry is written only when at least one row was deleted, and through
            // ScheduleLogger.write without the now-closed connection.
            log = RosettaMsg.HISTORY_PURGE_COMPLETE.newLogEntry(new String[]
                { String.valueOf(numRowsDeleted), forWhat });
            ScheduleLogger.write(log);
            LOGGER.debug(log.getMessageText());
        }
    }

    /**
     * <p>getCount.</p>
     *
     * @param SQL a {@link java.lang.String} object.
     * @param values an array of {@link java.lang.Object} objects.
     * @param conn a {@link java.sql.Connection} object.
     * @return a int.
     * @throws com.elratia.common.core.access.ResourceUnavailableException if any.
     */
    private int getCount(final String SQL, final Object[] values, Connection conn)
        throws ResourceUnavailableException
    {
        // SQL and conn are both validated, while values may be null.
        ValidationHelper.checkForNull("SQL", SQL);
        ValidationHelper.checkForNull("Connection", conn);

        int r = 0;

        // The caller owns conn; only the statement is created and closed here.
        PreparedStatement ps = this.getDefaultPreparedStmt(SQL, conn);

        try
        {
            // Parameters are 1-based, so values[0] binds to parameter 1; a null values array binds
            // nothing.
            for (int i = 0; values != null && i < values.length; i += 1)
            {
                final int parm = i + 1;

                ps.setObject(parm, values[i]);
            }

            ResultSet rs = ps.executeQuery();

            // COUNT(*) returns a single row; if none comes back, r stays 0.
            if (rs.next())
            {
                r = rs.getInt(1);
            }
        }
        catch (SQLException sqle)
        {
            // isInDatabase catches this and wraps it again with a message naming the keys.
            throw new ResourceUnavailableException("Unable to execute a row-count.", sqle);
        }
        finally
        {
            // Only the statement is closed; the caller's connection stays open.
            closeEm(null, ps, null);
        }

        return r;
    }
}

/*
 * Stores and reads schedule log entries in the schedule_logs table of the configured library,
 * using the inherited database helper for connections, generic inserts, lookups and data sets.
 * Both save methods go through the private insert, which either borrows the caller's connection or
 * opens and closes its own. purge deletes rows older than a number of days and writes schedule log
 * entries itself: one before the delete, and one after it only when rows were removed.
 */
package com.elratia.enterprise.access.logger;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ExistsAlreadyException;
import com.elratia.common.core.access.NotSavedException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.DateTranslator;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.logger.ScheduleLogDM;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ScheduleLogDMImpl extends AbstractHelpingDatabaseManager implements ScheduleLogDM {

    /**
     * Holds only the bare table name; purge prefixes it with the inherited library value to form
     * library.schedule_logs.
     */
    private static final String TABLE_NAME = "schedule_logs";
    private static final Logger logger = Logger.getLogger(ScheduleLogDMImpl.class);

    /**
     * The library argument goes to the superclass as its second argument, and a null name is
     * rejected before setName runs.
     */
    public ScheduleLogDMImpl(String accessGroup, String name, SQLManagerHelper sqlManagerHelper, String library) {
        super(accessGroup, library, sqlManagerHelper);
        ValidationHelper.checkForNull("Manager Name", name);
        setName(name);
    }

    @Override
    public DataSet<ScheduleLogEntry> getDataSet() throws DataSetException, ResourceUnavailableException {
        try {
            // Hands the superclass a blank entry as the template and null for the two remaining
            // arguments; any SQLException is rethrown as ResourceUnavailableException.
            return super.getDataSet(new ScheduleLogEntry(), null, null);
        } catch (SQLException e) {
            throw new ResourceUnavailableException("Error loading Schedule Log Entry data set.", e);
        }
    }

    @Override
    public void save(ScheduleLogEntry entry) throws NotSavedException, ExistsAlreadyException, ResourceUnavailableException {
        ValidationHelper.checkForNull("Schedule Log Entry", entry);
        // A null connection tells insert to open its own connection and close it afterwards.
        insert(null, entry);
    }

    @Override
    public void save(Connection connection, ScheduleLogEntry entry) throws NotSavedException, ExistsAlreadyException, ResourceUnavailableException {
        ValidationHelper.checkForNull("Schedule Log Entry", entry);
        // The caller keeps ownership of this connection: insert uses it but never closes it, so
        // closing is left to the caller.
        insert(connection, entry);
    }

    @Override
    public ScheduleLogEntry get(long oid) throws DataException, ResourceUnavailableException {
        // The probe entry carries only the id and is passed to the inherited get, whose result is
        // cast back to ScheduleLogEntry.
        ScheduleLogEntry entry = new ScheduleLogEntry();
        entry.setId(oid);

        return (ScheduleLogEntry) super.get(entry);
    }

    private void insert(Connection connection, ScheduleLogEntry entry) throws NotSavedException, ExistsAlreadyException, ResourceUnavailableException {
        Connection conn = null;

        try {
            if (connection == null) {
                conn = super.getConnection();
            } else {
                conn = connection;
            }

            // Any Throwable, whether from obtaining the connection or from the insert, is wrapped
            // as NotSavedException, so ExistsAlreadyException never leaves this method even though
            // the signature allows it.
            super.insert(conn, entry);

        } catch (Throwable t) {
            throw new NotSavedException("Schedule Log Entry was not saved.", t);
        } finally {
            // Only a connection that this method opened is closed; a borrowed one stays open.
            if (connection == null) {
                super.closeEm(conn, null, null);
            }
        }
    }

    @Override
    public int purge(final int daysOld) throws ResourceUnavailableException {

        // The purge request is logged before any SQL runs. For daysOld 30 the tokens are the purge
        // log name text and "30", and the entry is written even if the delete then fails.
        String logEntryType = RosettaMsg.PURGE_SCHEDULE_LOG_NAME.newLogEntry().getMessageText();
        String msgText = String.valueOf(daysOld);

        String[] tokens = {logEntryType, msgText};

        ScheduleLogEntry requestedEntry = RosettaMsg.PURGE_OLDER_THAN.newLogEntry(tokens);
        logger.debug(requestedEntry.getMessageText());
        ScheduleLogger.write(requestedEntry);

        // The library prefix is concatenated into the text, while the cutoff is bound as a long
        // and compared with timestamp_utc.
        String purgeSql = "delete from " + library + "." + TABLE_NAME + " where timestamp_utc < ?";

        Connection conn = null;
        PreparedStatement purgePS = null;

        try {
            conn = super.getConnectionOrFail();
            purgePS = conn.prepareStatement(purgeSql);

            // The cutoff comes from DateTranslator for daysOld, and only rows with timestamp_utc
            // strictly below it are deleted.
            long purgeMilliseconds = DateTranslator.getDaysOldAsMilliseconds(daysOld);
            purgePS.setLong(1, purgeMilliseconds);

            int result = purgePS.executeUpdate();

            // A completion entry is written only when at least one row went. For example, 12
            // deleted rows give the tokens "12", the log name text and the cutoff formatted as a
            // timestamp.
            if (result > 0) {

                Date purgeDate = new Date(purgeMilliseconds);

                msgText = String.valueOf(result);
                String date = ScheduleLogger.formatTimeStamp(purgeDate);
                String[] purgeLogTokens = {msgText, logEntryType, date};

                ScheduleLogEntry completedEntry = RosettaMsg.PURGE_COMPLETE.newLogEntry(purgeLogTokens);
                logger.debug(completedEntry.getMessageText());
                ScheduleLogger.write(completedEntry);

            }

            return result;
        } catch (SQLException sqle) {
            throw new ResourceUnavailableException("Error purging Schedule Log Entries.", sqle);
        } finally {
            // Connection and statement are closed whether the delete succeeds or throws.
            super.closeEm(conn, purgePS, null);
        }
    }

}

/*
 * Deletes audit rows whose CREATED_AT is before a cutoff of minDayOld days ago. It writes a
 * schedule log entry naming the purge before the delete, and a second entry with the count only
 * when rows were removed. It returns the number of rows deleted.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.DateTranslator;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.dm.AuditDM;
import com.elratia.enterprise.core.dm.SystemSetupDM;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import org.apache.log4j.Logger;

public class AuditDMJdbc extends AbstractHelpingDatabaseManager implements AuditDM {

    private final static String TABLE_NAME = "AUDITS";
    private static Logger logger = Logger.getLogger(SystemSetupDM.class);

    public AuditDMJdbc(String poolName, String libraryName, SQLManagerHelper sqlHelper) {
        super(poolName, libraryName, sqlHelper);
        setName("ENTERPRISE.AuditDM");
    }

    @Override
    public int purgeHistory(int minDayOld) throws DataException, ResourceUnavailableException, SQLException {
        Connection conn = null;
        PreparedStatement pstmt = null;
        int purgedAudits = 0;
        try {
            long millisecondsAgo = DateTranslator.getDaysOldAsMilliseconds(minDayOld);
            if (millisecondsAgo < 0l) {
                logger.debug("A fatal error occured calculating purge date.");
            } else {
                // Audits created before this date are purged
                Date purgeDate = new Date(millisecondsAgo);

                conn = getConnection();
                String qualifiedTableName = super.qualifyLibrary() + TABLE_NAME;
                // The comparison is strict, so a row created exactly at the cutoff is kept.
                String sql = "DELETE FROM " + qualifiedTableName + " WHERE CREATED_AT < ?";
                String temp = RosettaMsg.PURGE_AUDIT_LOG_NAME.newLogEntry().getMessageText();
                String[] substitution = new String[] { temp, String.valueOf(minDayOld) };
                ScheduleLogEntry entry = RosettaMsg.PURGE_OLDER_THAN.newLogEntry(substitution);
                logger.debug(entry.getMessageText());
                // The start entry goes through the same connection before the delete runs, so it
                // is written even when nothing is purged.
                ScheduleLogger.write(conn, entry);
                pstmt = conn.prepareStatement(sql);
                pstmt.setTimestamp(1, new Timestamp(purgeDate.getTime()));
                int numPurged = pstmt.executeUpdate();
                // When no rows are deleted, no completion entry is written and 0 is returned.
                if (numPurged > 0) {
                    purgedAudits += numPurged;
                    String[] purgeArgs = new String[] { String.valueOf(numPurged), temp,
                            ScheduleLogger.formatTimeStamp(purgeDate) };
                    entry = RosettaMsg.PURGE_COMPLETE.newLogEntry(purgeArgs);
                    ScheduleLogger.write(conn, entry);
                    logger.debug(entry.getMessageText());
                }
            }
        } finally {
            closeEm(conn, pstmt, null);
        }
        return purgedAudits;
    }
}

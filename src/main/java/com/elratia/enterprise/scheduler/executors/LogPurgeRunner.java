/*
 * Deletes old log files from three directories under the working directory, and no setting can
 * switch it off. Under logs it removes .log files and localhost*.txt files older than 30 days, and
 * under tmp/JobLogs it removes .log files older than 10 minutes. Under pgsql/data/pg_log it
 * removes all but the 30 most recently modified files. Each step writes a schedule log entry
 * naming the directory and its cutoff, then deletes through a file filter or a sorted listing and
 * logs a count. The steps run in sequence and share only the path constants.
 */
package com.elratia.enterprise.scheduler.executors;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.SystemSetup;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;

import java.io.File;
import java.io.FileFilter;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;

/*
 * LogPurgeRunner - this class will purge old log files in the user.dir/logs, temporary job log and PostgreSQL log
 * directories.
 */
public class LogPurgeRunner extends AbstractPurgeRunner {
    private static final int PURGE_DAYS = 30; // number of days to keep log.
    private static final int PURGE_MINUTS = 10; // number of minutes to keep job log
    private static final int PURGE_LIMIT = 30; // number of PostgreSQL log files to keep

    /**
     * Every path is built once, at class load, from the user.dir system property, so changing the
     * working directory later does not move the purge targets.
     */
    private static final String userDir = System.getProperty("user.dir");
    private static final String logDirName = LogPurgeRunner.userDir + File.separator + "logs";
    private static final String PglogDirName = LogPurgeRunner.userDir + File.separator + "pgsql" + File.separator
            + "data" + File.separator + "pg_log";
    private static final String logTempDirName = LogPurgeRunner.userDir + File.separator + "tmp" + File.separator
            + "JobLogs";

    public String getName() {
        return RosettaMsg.LOG_PURGE_RUNNER_NAME.newLogEntry().getMessageText();
    }

    public boolean isOkToRunPurge(SystemSetup setup) {
        return true; // This needs to run.
    }

    /**
     * The three cleanups run in a fixed order, and a missing or non-directory path is only logged,
     * so it does not stop the later steps.
     */
    public void doPurge(SystemSetup setup) throws ResourceUnavailableException, DataException, SQLException {

        cleanupLogsDayOld();
        cleanupLogsMinuteOld();
        cleanupPgLogsOld();

    }

    private void cleanupLogsDayOld() {
        // The cutoff keeps the current hour but clears minutes, seconds and milliseconds, then
        // steps back PURGE_DAYS; at 14:37:12 on the 31st this gives 14:00:00 on the 1st.
        Calendar logPurgeTime = Calendar.getInstance();
        logPurgeTime.setTimeInMillis(System.currentTimeMillis());
        logPurgeTime.set(Calendar.MILLISECOND, 0);
        logPurgeTime.set(Calendar.SECOND, 0);
        logPurgeTime.set(Calendar.MINUTE, 0);
        logPurgeTime.add(Calendar.DAY_OF_MONTH, -1 * LogPurgeRunner.PURGE_DAYS);

        // The quoted directory name and the formatted cutoff fill the PURGE_LOGS message, which
        // goes both to the class logger and to the schedule log.
        String[] args = { "'" + LogPurgeRunner.logDirName + "'", ScheduleLogger.formatTimeStamp(logPurgeTime) };
        ScheduleLogEntry rle = RosettaMsg.PURGE_LOGS.newLogEntry(args);
        logger.info(rle.getMessageText());
        ScheduleLogger.write(rle);

        PurgeLogFilterDayOld purgeLogFilter = new PurgeLogFilterDayOld(logPurgeTime.getTimeInMillis());
        File logDir = new File(LogPurgeRunner.logDirName);
        if (logDir.exists() && logDir.isDirectory()) {
            File[] filesToDelete = logDir.listFiles(purgeLogFilter);

            int fileCount = 0;
            for (File fileToDelete : filesToDelete) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Purging: " + fileToDelete.getAbsolutePath());
                }
                // The result of delete is not checked, so the logged count is the number of files
                // matched rather than the number actually removed.
                fileToDelete.delete();
                fileCount++;
            }
            logger.info(fileCount + " files were purged from " + LogPurgeRunner.logDirName);
        } else {
            logger.error("Logs directory path '" + logDir.getAbsolutePath() + "' " + "is not found or it is not a directory.");
        }
    }

    private void cleanupLogsMinuteOld() {
        Calendar logPurgeTime = Calendar.getInstance();
        logPurgeTime.setTimeInMillis(System.currentTimeMillis());
        // Only seconds and milliseconds are cleared before going back PURGE_MINUTS, so at 09:05:40
        // the cutoff is 08:55:00.
        logPurgeTime.set(Calendar.MILLISECOND, 0);
        logPurgeTime.set(Calendar.SECOND, 0);
        logPurgeTime.add(Calendar.MINUTE, -1 * LogPurgeRunner.PURGE_MINUTS);

        String[] args = { "'" + LogPurgeRunner.logTempDirName + "'", ScheduleLogger.formatTimeStamp(logPurgeTime) };
        ScheduleLogEntry rle = RosettaMsg.PURGE_LOGS.newLogEntry(args);
        logger.info(rle.getMessageText());
        ScheduleLogger.write(rle);

        PurgeLogFilter purgeLogFilter = new PurgeLogFilter(logPurgeTime.getTimeInMillis());

        File logDir = new File(LogPurgeRunner.logTempDirName);
        if (logDir.exists() && logDir.isDirectory()) {
            File[] filesToDelete = logDir.listFiles(purgeLogFilter);

            int fileCount = 0;
            for (File fileToDelete : filesToDelete) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Purging: " + fileToDelete.getAbsolutePath());
                }
                fileToDelete.delete();
                fileCount++;
            }
            logger.info(fileCount + " files were purged from " + LogPurgeRunner.logTempDirName);
        } else {
            // A missing temp job-log directory is logged as a warning, while the other two steps
            // log an error.
            logger.warn("Temp logs directory path '" + logDir.getAbsolutePath() + "' " + "is not found or it is not a directory.");
        }
    }

    private void cleanupPgLogsOld() {
        // In place of a timestamp the message gets the text "last 30", since this step keeps a
        // file count and has no time cutoff.
        String[] args = { "'" + LogPurgeRunner.PglogDirName + "'", "last " + LogPurgeRunner.PURGE_LIMIT };
        ScheduleLogEntry rle = RosettaMsg.PURGE_LOGS.newLogEntry(args);
        logger.info(rle.getMessageText());
        ScheduleLogger.write(rle);

        File logDir = new File(LogPurgeRunner.PglogDirName);
        if (logDir.exists() && logDir.isDirectory()) {
            File[] fileList = logDir.listFiles();
            int fileCount = 0;
            // Sort first
            Arrays.sort(fileList, new Comparator<File>() {

                @Override
                public int compare(File o1, File o2) {
                    Long lm1 = o1.lastModified();
                    Long lm2 = o2.lastModified();
                    return lm1.compareTo(lm2);
                }
            });

            // Check how many to delete
            if (fileList.length > LogPurgeRunner.PURGE_LIMIT) {
                // Deletes indices 0 through length-1-PURGE_LIMIT; with 42 files that is 0 to 11,
                // twelve files, leaving the 30 newest.
                for (int i = 0; i <= fileList.length - 1 - LogPurgeRunner.PURGE_LIMIT; i++) {
                    File fileToDelete = fileList[i];
                    if (logger.isTraceEnabled()) {
                        logger.trace("Purging: " + fileToDelete.getAbsolutePath());
                    }
                    fileToDelete.delete();
                    fileCount++;
                }
            }

            logger.info(fileCount + " files were purged from " + LogPurgeRunner.PglogDirName);
        } else {
            logger.error("Logs directory path '" + logDir.getAbsolutePath() + "' " + "is not found or it is not a directory.");
        }
    }

    /**
     * Accepts only plain files modified before the cutoff whose lower-cased name either ends in
     * .log or starts with localhost and ends in .txt.
     */
    private class PurgeLogFilterDayOld implements FileFilter {
        private long purgeTimeStamp;

        public PurgeLogFilterDayOld(long defaultPurgeTimeStamp) {
            purgeTimeStamp = defaultPurgeTimeStamp;
        }

        @Override
        public boolean accept(File file) {
            boolean found = false;
            if (file.isFile()) {
                if (file.getName().toLowerCase().endsWith(".log") && file.lastModified() < purgeTimeStamp) {
                    found = true;
                } else if (file.getName().toLowerCase().startsWith("localhost") && file.getName().toLowerCase().endsWith(".txt")
                        && file.lastModified() < purgeTimeStamp) {
                    found = true;
                }
            }

            return found;
        }

    }

    /**
     * The filter for the temp job-log directory accepts only plain files ending in .log, compared
     * case-insensitively, that were modified before the cutoff.
     */
    private class PurgeLogFilter implements FileFilter {

        private long purgeTimeStamp;

        public PurgeLogFilter(long defaultPurgeTimeStamp) {
            purgeTimeStamp = defaultPurgeTimeStamp;
        }

        @Override
        public boolean accept(File file) {
            boolean found = false;
            if (file.isFile() && file.getName().toLowerCase().endsWith(".log") && (file.lastModified() < purgeTimeStamp)) {
                found = true;
            }
            return found;
        }
    }

}

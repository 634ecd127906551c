/*
 * Deletes a finished job's log file from the server and queues a matching delete for the standby
 * backup, reporting the directory that held the log. The log path is built from the server
 * directory for the job's end time, the run ID, the agent host and the job name. The standby queue
 * manager is looked up on first use and then reused. Two other methods return today's log
 * directory and the base log directory.
 */
package com.elratia.enterprise.module.exec;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.dm.AgentLogAM;
import com.elratia.enterprise.core.dm.StandbyBackupFileQueueAM;
import com.elratia.enterprise.core.user.file.StandbyBackupFile;
import com.elratia.enterprise.peer.DefaultConfigPath;

import java.io.File;
import java.util.Calendar;

import org.apache.log4j.Logger;

public class AgentLogAMImpl extends AbstractManager implements AgentLogAM {

    private static final Logger logger = Logger.getLogger(AgentLogAMImpl.class);

    private StandbyBackupFileQueueAM standbyBackupFileQueueAM = null;

    public AgentLogAMImpl() {
        super();
        setName("ENTERPRISE.AgentLogAM");
    }

    /**
     * @see com.elratia.enterprise.core.dm.AgentLogAM#purge(long,String,String)
     */
    @Override
    public void purge(long evid, String agentHostname, String jobName) throws ResourceUnavailableException {
        // Passes 0 as the end time and discards the returned directory.
        purgeAndGetParentDirectory(evid, agentHostname, jobName, 0L);
        return;
    }

    @Override
    public String purgeAndGetParentDirectory(long jobHistoryID, String agentHostname, String jobName, long jobEnded)
            throws ResourceUnavailableException {

        // msg is overwritten along each path and logged at trace level in the finally block, so
        // the trace shows the last outcome, including after early returns.
        String msg = "Purge JobLogs for Run ID: " + jobHistoryID + " failed to start.";

        String serverDirectory = DefaultConfigPath.getServerDirectoryName(jobEnded, false);

        String jobLog = DefaultConfigPath.getLogFile(serverDirectory, jobHistoryID, agentHostname, jobName, jobEnded, false);

        logger.trace("Server Directory: " + serverDirectory + " JOBENDED was " + jobEnded);

        try {
            // A null path means no log file could be named, so null is returned and nothing is
            // queued for the standby backup.
            if (jobLog == null) {
                msg = "Purge JobLogs for Run ID: " + jobHistoryID + " failed to find the " + jobLog + ".";
                return null;
            }
            if (logger.isTraceEnabled()) {
                logger.trace("About to purge JobLog file: " + jobLog);
            }
            File logFile = new File(jobLog);
            if (logFile.exists()) {
                if (logFile.delete()) {
                    if (logger.isTraceEnabled()) {
                        msg = "Joblog was deleted: " + logFile.getAbsolutePath();
                    }
                } else {
                    msg = "Joblog was NOT deleted: " + logFile.getAbsolutePath();
                    if (logger.isDebugEnabled()) {
                        logger.debug(msg);
                    }
                }

                // Runs whether or not the local delete succeeded, so the standby copy is queued
                // for deletion either way; a failure to queue is only logged.
                putStandbyBackupFileForDelete(jobLog);
                // Return the parent directory
                return serverDirectory;
            } else {
                // A missing file returns null and queues nothing, so a directory comes back only
                // when a log existed.
                msg = jobLog + " was not found to remove.";
                logger.debug("Joblog was NOT found for purge: " + logFile.getAbsolutePath());
            }
            return null;
        } catch (Exception e) {
            msg = "Unable to delete the JobLog file " + jobLog;
            throw new ResourceUnavailableException(msg, e);
        } finally {
            if (logger.isTraceEnabled()) {
                logger.trace(msg);
            }
        }
    }

    @Override
    public String getTodaysParentDirectory() {
        // The current time is positive, so today's dated directory is returned if it exists,
        // otherwise the base job log directory if that exists, otherwise null.
        return AgentOutputWorker.getServerDirectoryName(Calendar.getInstance().getTimeInMillis(), false);
    }

    @Override
    public String getVersionOneDirectory() {
        return DefaultConfigPath.getJobLogDirectory();
    }

    private void putStandbyBackupFileForDelete(String fileName) {
        StandbyBackupFile sbFile = new StandbyBackupFile();
        // action 1: delete
        sbFile.setActionType(1);
        sbFile.setFileType(0);

        sbFile.setServerFileName(fileName);

        try {
            getStandbyBackupFileQueueAM().putStandbyBackupFile(sbFile);
        } catch (ActionFailedException ae) {
            logger.error("Can't put standby backup file in queue", ae);
        }
    }

    private StandbyBackupFileQueueAM getStandbyBackupFileQueueAM() {
        // While the registry has no such manager, the field stays null and the lookup is retried
        // on the next call.
        if (standbyBackupFileQueueAM == null) {
            standbyBackupFileQueueAM = (StandbyBackupFileQueueAM) ManagerRegistry.getManagerStartsWith("ENTERPRISE.StandbyBackupFileQueueAM");
        }
        return standbyBackupFileQueueAM;
    }

}

/*
 * Records that a scheduled job run has started. It stores the server running and agent started
 * times on the job history record, tells job monitors, and adds to the start rollup counts. Unless
 * the run has already reached a terminal status, it also sends the RUNNING SNMP trap and email
 * that the schedule job asks for. The three markJobAsRunning overloads form a chain: a history ID
 * is loaded into a history and schedule job pair, that pair is wrapped in an ExecutableJob, and
 * the ExecutableJob variant does the work. Each stage catches and logs its own failures so later
 * stages still run.
 */
package com.elratia.enterprise.module.exec;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.JobStatusCode;
import com.elratia.enterprise.core.busobj.traps.JobStatusSNMPTrap;
import com.elratia.enterprise.core.dm.EnterpriseEmailAM;
import com.elratia.enterprise.core.dm.EnterpriseSNMPTrapAM;
import com.elratia.enterprise.core.dm.JobHistoryDM;
import com.elratia.enterprise.core.dm.JobMarkRunningAM;
import com.elratia.enterprise.core.dm.JobMonitorManagerAM;
import com.elratia.enterprise.core.dm.JobStartEndRollupDM;
import com.elratia.enterprise.core.dm.NotificationListDM;
import com.elratia.enterprise.core.dm.ScheduleJobDM;
import com.elratia.enterprise.core.exec.ExecutableJob;
import com.elratia.enterprise.core.scheduler.ScheduleJob;
import com.elratia.enterprise.module.EmailInformation;

import org.apache.log4j.Logger;

public class JobMarkRunningAMImpl extends AbstractManager implements JobMarkRunningAM {

    private static Logger logger = Logger.getLogger(JobMarkRunningAMImpl.class);
    /**
     * These manager references stay null until their getter first looks them up in ManagerRegistry
     * and caches the result.
     */
    private JobHistoryDM jobHistoryDM;
    private JobStartEndRollupDM jobStartEndRollupDM;
    private EnterpriseSNMPTrapAM snmpTrapAM;
    private NotificationListDM notificationListDM;
    private EnterpriseEmailAM emailAM;
    private JobMonitorManagerAM jobMonitorManagerAM;
    private ScheduleJobDM scheduleJobDM;

    public JobMarkRunningAMImpl() {
        super();
        setName("ENTERPRISE.JobMarkRunningAM");
        // Unlike the other managers, the job monitor manager is looked up once, at construction,
        // rather than on first use.
        jobMonitorManagerAM = (JobMonitorManagerAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobMonitorManagerAM");
    }

    @Override
    public JobHistory getJobHistory(long historyID) throws DataException, ResourceUnavailableException {
        return getJobHistoryDM().get(historyID);
    }

    @Override
    public void markJobAsRunning(ExecutableJob job) {
        // A caller may pass a job without its history attached. In that case the event ID, which
        // holds the history ID as text, is used to load it.
        JobHistory jobH = job.getJobHistory();

        // Job History should not be null.
        if (jobH == null) {

            try {
                jobH = getJobHistoryDM().get(Integer.parseInt(job.getEventID()));
            }
            catch (Exception e) {
                logger.error("Error while getting jobHistory with ID " + job.getEventID(), e);
            }
        }

        // Captured before the history update so that the same server running time is handed to the
        // start rollup below.
        final Long runningCount = job.getServerRunningTime();

        jobH.setServerRunningTime(job.getServerRunningTime());
        jobH.setAgentStartedTime(job.getAgentStartedTime());
        // Now update Job History Data Model to save these new times

        try {
            // Persists the new times. The monitor notification shares this try, so if the update
            // fails the monitors are not told.
            getJobHistoryDM().updateToRunning(jobH);

            // Let Job Monitors know that this Job has started (if it has
            // started)
            // If the job has bypassed running we should not need to inform the
            // Job monitors.
            if (!jobH.isBypassJobMonitors() && job.getScheduleJob().hasMonitorsSelected()) {
                jobMonitorManagerAM.jobHasStarted(jobH);
            }

        }
        catch (Exception e) {
            logger.error("Error updating job history info with Server Running and Agent Started Times.", e);
        }

        // Update rollup information when a job is starting: Start & Run
        try {
            // Kept in its own try so that a failed history update still lets the start count be
            // recorded.
            getJobStartEndRollupDM().saveStartCount(runningCount);
        }
        catch (Exception e) {
            logger.error("Error saving jobStartEndRolup for job starting", e);
        }

        String messageText;

        // Check if the job has already been terminated
        if (jobH.getStatusCode().isTerminalState()) {
            logger.debug("Bypassing notifications since Job History ID " + jobH.getId() + " is already in the terminal state "
                    + jobH.getStatusCode());
            return;
        }

        // The notice is filled with the job name, run ID, agent name and the literal RUNNING. It
        // is reused as the trap text and as the default email body.
        messageText = RosettaMsg.getMsgText(RosettaMsg.SKYBOT_SCHEDULER_JOB_STATUS_NOTICE, new String[] { jobH.getJobName(),
                String.valueOf(jobH.getId()), jobH.getAgentName(), JobStatusCode.RUNNING.name() });
        logger.debug(messageText);

        try {

            // The trap and the email share one try, so an exception while sending the trap also
            // skips the email. The outer catch keeps either failure from reaching the caller.
            if (job.getScheduleJob().isSendRunSNMPTrap()) {
                JobStatusSNMPTrap trap = new JobStatusSNMPTrap(JobStatusCode.RUNNING);
                trap.setJobID(jobH.getJobID());
                trap.setJobName(jobH.getJobName());
                trap.setRunID(jobH.getId());
                trap.setAgentID(jobH.getAgentID());
                trap.setAgentName(jobH.getAgentName());
                trap.setText(messageText);
                trap.setJobSuiteID(jobH.getJobSuiteID());
                trap.setJobSuiteName(jobH.getJobSuiteName());
                trap.setJobSuiteRunID(jobH.getJobSuiteHistoryID());

                getSNMPTrapAM().sendSNMPTrap(trap);
            }

            // Email goes out only when the schedule enables it and names a notification list with
            // a positive ID.
            if (job.getScheduleJob().isSendRunEmail() && job.getScheduleJob().getRunNotificationListID() > 0) {
                String[] emails = null;

                try {
                    emails = getNotificationListDM().get(job.getScheduleJob().getRunNotificationListID())
                            .getListOfUniqueEmails();
                }
                catch (Exception e) {
                    logger.error("Error retrieving Job Notification Options.", e);
                }

                // The emails array stays null when the list lookup failed, so nothing is sent in
                // that case.
                if (emails != null && emails.length > 0) {

                    // Built from the same message key and arguments as the body, so without an
                    // override the subject and body read the same.
                    String emailSubject = RosettaMsg.getMsgText(RosettaMsg.SKYBOT_SCHEDULER_JOB_STATUS_NOTICE, new String[] {
                            jobH.getJobName(), String.valueOf(jobH.getId()), jobH.getAgentName(), JobStatusCode.RUNNING.name() });

                    EmailInformation emailInformation = new EmailInformation(emailSubject, messageText);

                    // Now that you have email subject/body, determine if need
                    // to replace with
                    // override or replace tokens (resolve variables)
                    try {
                        // The schedule's running subject and body overrides are applied first.
                        // Then variables are resolved with the history's name, agent, run ID,
                        // status and scheduled time. If this step fails, the message is still sent
                        // with whatever EmailInformation holds.
                        emailInformation.setOverrideSubject(job.getScheduleJob().getEmailSubjectRunning());

                        emailInformation.setOverrideBody(job.getScheduleJob().getEmailBodyRunning());

                        emailInformation.replaceJobVariables(jobH.getJobName(), jobH.getAgentName(), jobH.getId(), jobH
                                .getStatusCode().toString(), jobH.getScheduledTime());
                    }
                    catch (Exception e) {
                        logger.error("Error preparing email subject/body.", e);
                    }

                    getEmailAM().sendMessage(emails, emailInformation.getFinalSubject(), emailInformation.getFinalBody());
                }
            }
        }
        catch (Exception e) {
            logger.error("An error occurred that did not hinder the job from running. ", e);
        }
    }

    @Override
    public void markJobAsRunning(long historyID, long agentStartedTime) {
        JobHistory jobH;
        ScheduleJob scheduleJob;

        // ===============
        // Get Runtime Job History & ScheduledJob Information
        // ===============
        try {
            // The history and schedule job are loaded together. If either lookup fails, the
            // failure is logged and the run is left unmarked.
            jobH = getJobHistoryDM().get(historyID);

            // Use the Job History Object to get actual Schedued Job record
            scheduleJob = getScheduleJobDM().get(jobH.getJobID());
        }
        catch (Exception e) {
            logger.error(MessageUtil.formatMsg("Unable to mark the job history with run ID {0} as Running status.",
                    new Object[] { Long.valueOf(historyID) }), e);
            return;
        }

        markJobAsRunning(jobH, scheduleJob, agentStartedTime);

    }

    @Override
    public void markJobAsRunning(JobHistory jobHistory, ScheduleJob scheduleJob, long agentStartedTime) {

        // Make sure job records are not null
        ValidationHelper.checkForNull("Job History", jobHistory);
        ValidationHelper.checkForNull("Schedule Job", scheduleJob);

        // One timestamp taken here becomes the server running time.
        final long processTime = System.currentTimeMillis();

        // The ExecutableJob carries both records, so the core overload does not need to load them.
        final ExecutableJob job = new ExecutableJob();
        job.setJobHistory(jobHistory);
        job.setScheduleJob(scheduleJob);

        // If the job is transitioning to RUNNING status and not one of its
        // terminal states,
        // the running time has to be set.
        if (!jobHistory.getStatusCode().isTerminalState()) {

            // Set only while the history is not yet terminal. For a run that has already ended, no
            // running time is set here.
            job.setServerRunningTime(processTime);
        }

        job.setAgentStartedTime(agentStartedTime);
        // The event ID mirrors the history ID, which matches the fallback lookup in the core
        // overload.
        job.setEventID(String.valueOf(jobHistory.getId()));

        markJobAsRunning(job);
    }

    @Override
    public void addIBMiJobToJobHistory(long runID, String jobName, String userIdentity, String jobNumber) {

        // The IBM i job is logged in number/user/name order.
        logger.debug("Agent is reporting Automate Schedule job history ID " + runID + " submitted IBM i job " + jobNumber + "/"
                + userIdentity + "/" + jobName);

        try {
            // Stores the IBM i job name, user and number on the history row. A failure is logged,
            // not thrown.
            getJobHistoryDM().updateToIBMiSubmitted(runID, jobName, userIdentity, jobNumber);
        }
        catch (Exception e) {
            logger.error("Error updating Job History record with ID " + runID + " with IBM i Job information.", e);
        }
    }

    @Override
    public void updateJobStatus(long runID, JobStatusCode jobStatusCode) {

        try {
            // Skipped when hasJobEnded returns true. Otherwise the record is read, given the new
            // status and saved whole.
            if (!getJobHistoryDM().hasJobEnded(runID)) {

                JobHistory jh = getJobHistoryDM().get(runID);

                jh.setStatusCode(jobStatusCode);

                getJobHistoryDM().save(jh);
            }
        }
        catch (Exception e) {
            // Any failure in the check, load or save is logged with the run ID and the intended
            // status, and is not rethrown.
            logger.error(MessageUtil.formatMsg("Unable to mark the job history with run ID {0} as {1} status.",
                    new Object[] { Long.valueOf(runID), jobStatusCode }), e);
            return;
        }

    }

    /**
     * A lazy lookup reused by every later call. The getters below follow the same pattern for
     * their managers.
     */
    private JobHistoryDM getJobHistoryDM() {
        if (jobHistoryDM == null) {
            jobHistoryDM = (JobHistoryDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobHistoryDM");
        }
        return jobHistoryDM;
    }

    private JobStartEndRollupDM getJobStartEndRollupDM() {
        if (jobStartEndRollupDM == null) {
            jobStartEndRollupDM = (JobStartEndRollupDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobStartEndRollupDM");
        }
        return jobStartEndRollupDM;
    }

    private EnterpriseSNMPTrapAM getSNMPTrapAM() {
        if (snmpTrapAM == null) {
            snmpTrapAM = (EnterpriseSNMPTrapAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.EnterpriseSNMPTrapAM");
        }
        return snmpTrapAM;
    }

    private NotificationListDM getNotificationListDM() {
        if (notificationListDM == null) {
            notificationListDM = (NotificationListDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.NotificationListDM");
        }
        return notificationListDM;
    }

    private EnterpriseEmailAM getEmailAM() {
        if (emailAM == null) {
            emailAM = (EnterpriseEmailAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.EnterpriseEmailAM");
        }
        return emailAM;
    }

    private ScheduleJobDM getScheduleJobDM() {
        if (scheduleJobDM == null) {
            scheduleJobDM = (ScheduleJobDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.ScheduleJobDM");
        }
        return scheduleJobDM;
    }
}

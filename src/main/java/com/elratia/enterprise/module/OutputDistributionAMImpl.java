/*
 * Distributes a finished job's output files. Each agent file listed for an output distribution is
 * copied into a per-run server directory, recorded in history rows and queued for standby backup.
 * Copied files meant for email are grouped into size-limited messages to notification lists, and
 * sendJobLog mails a job's log file separately. addToQueue feeds a single runner thread whose
 * dequeue calls copyToServer and then sendEmail for the head of the queue, while
 * activeDistributionsHM and currentRFCs let terminateDistribution stop a running copy. Messages
 * are added to mailList before sending so that serviceEvent, called back by the email manager,
 * handles only its own mails; fully failed attachment mails go to mailQueue, which a timer task
 * resends.
 */
package com.elratia.enterprise.module;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.event.GenericEvent;
import com.elratia.common.core.event.SimpleEventListener;
import com.elratia.enterprise.core.busobj.CopyToServerResults;
import com.elratia.enterprise.core.busobj.CustomMailMessage;
import com.elratia.enterprise.core.busobj.EmailTargetAttachment;
import com.elratia.enterprise.core.busobj.JobEndedReasonCode;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.JobStatusCode;
import com.elratia.enterprise.core.busobj.MailSentEvent;
import com.elratia.enterprise.core.busobj.NotificationList;
import com.elratia.enterprise.core.busobj.OutputDistribution;
import com.elratia.enterprise.core.busobj.OutputDistributionException;
import com.elratia.enterprise.core.busobj.OutputDistributionHistory;
import com.elratia.enterprise.core.busobj.SystemSetup;
import com.elratia.enterprise.core.dm.EmailTargetAttachmentDM;
import com.elratia.enterprise.core.dm.EnterpriseEmailAM;
import com.elratia.enterprise.core.dm.JobCompletionDM;
import com.elratia.enterprise.core.dm.JobHistoryDM;
import com.elratia.enterprise.core.dm.MRHelper;
import com.elratia.enterprise.core.dm.NotificationListDM;
import com.elratia.enterprise.core.dm.OutputDistributionAM;
import com.elratia.enterprise.core.dm.OutputDistributionHistoryDM;
import com.elratia.enterprise.core.dm.ScheduleJobDM;
import com.elratia.enterprise.core.dm.StandbyBackupFileQueueAM;
import com.elratia.enterprise.core.dm.SystemSetupDM;
import com.elratia.enterprise.core.exec.JobCompletionInfo;
import com.elratia.enterprise.core.scheduler.ScheduleJobBigProxy;
import com.elratia.enterprise.core.user.file.StandbyBackupFile;
import com.elratia.enterprise.core.util.ArrayTokenizer;
import com.elratia.enterprise.core.util.FileHandler;
import com.elratia.enterprise.core.util.OutputDistributionSetup;
import com.elratia.enterprise.module.exec.RemoteFileCopier;
import com.elratia.enterprise.peer.AgentPeer;
import com.elratia.enterprise.peer.DefaultConfigPath;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;

/**
 * Listens for events from the EnterpriseEmailAM passed to the constructor; it acts only on
 * MailSentEvent objects whose messages are in mailList.
 */
public class OutputDistributionAMImpl extends AbstractManager implements OutputDistributionAM, SimpleEventListener {

    private static final Logger LOGGER = Logger.getLogger(OutputDistributionAMImpl.class);

    private EmailTargetAttachmentDM emailTargetAttachmentDM = null;

    private OutputDistributionHistoryDM outputDistributionHistoryDM = null;

    private final ScheduleJobDM scheduleJobDM;

    private final JobHistoryDM jobHistoryDM;

    private final SystemSetupDM systemSetupDM;

    private NotificationListDM notificationListDM;

    private StandbyBackupFileQueueAM standbyBackupFileQueueAM;

    private JobCompletionDM jobCompletionDM;

    /**
     * Jobs waiting for distribution. dequeue reads the head with element and removes it only after
     * processing, so the runner's isEmpty check stays false while a job is being worked on.
     */
    private final BlockingQueue<JobCompletionInfo> queue;

    private final EnterpriseEmailAM enterpriseEmailAM;

    private final AgentPeer peer;

    /**
     * The thread built in the constructor is not started there. Since an unstarted thread is not
     * alive, the first addToQueue replaces it and starts a new one.
     */
    private Thread outputDistThread;

    /**
     * Attachment messages whose send failed entirely; serviceEvent adds them and ResendMailTask
     * drains them on each timer tick.
     */
    private BlockingQueue<CustomMailMessage> mailQueue;
    
    /**
     * Byte limit both for a single attachment and for the combined attachments of one message. It
     * stays 0 if the system setup cannot be read, and then any file larger than 0 bytes is treated
     * as too big.
     */
    private int maxEmailAttachmentSizeInBytes = 0;

    /**
     * Messages handed to the email manager whose MailSentEvent has not yet been handled.
     * serviceEvent ignores mail objects that are not in this list and removes each one it
     * finishes. It is a synchronized list because the runner thread, the resend timer and
     * serviceEvent all touch it.
     */
    private List<CustomMailMessage> mailList;

    // Keyed by event ID
    private HashMap<Long,RemoteFileCopier> currentRFCs = new HashMap<Long,RemoteFileCopier>();

    // Keyed by event ID
    HashMap<Long, Boolean> activeDistributionsHM = new HashMap<Long, Boolean>();

    /**
     * Needs the schedule job, job history, system setup and job completion managers to be
     * registered already, since those lookups use getManagerOrFail. The attachment and history
     * managers are found by name prefix, and the notification list and standby backup managers are
     * looked up lazily by their getters.
     */
    public OutputDistributionAMImpl(AgentPeer p, EnterpriseEmailAM enterpriseEmailAM) {
        super();
        this.setName("ENTERPRISE.OutputDistributionAM");
        emailTargetAttachmentDM = (EmailTargetAttachmentDM) ManagerRegistry.getManagerStartsWith("ENTERPRISE.EmailTargetAttachmentDM");
        outputDistributionHistoryDM = (OutputDistributionHistoryDM) ManagerRegistry.getManagerStartsWith("ENTERPRISE.OutputDistributionHistoryDM");
        scheduleJobDM = (ScheduleJobDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.ScheduleJobDM");
        jobHistoryDM = (JobHistoryDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobHistoryDM");
        systemSetupDM = (SystemSetupDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.SystemSetupDM");
        jobCompletionDM = (JobCompletionDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobCompletionDM");
        queue = new LinkedBlockingQueue<JobCompletionInfo>();
        this.enterpriseEmailAM = enterpriseEmailAM;
        // From here on, every MailSentEvent the email manager fires reaches serviceEvent,
        // including events for mails this class did not send, which is why serviceEvent checks
        // mailList.
        this.enterpriseEmailAM.addEventListener(this);
        this.mailQueue = new LinkedBlockingQueue<CustomMailMessage>();
        this.mailList = Collections.synchronizedList(new ArrayList<CustomMailMessage>());
        peer = p;
        outputDistThread = new Thread(new OutputDistributionQueueRunner());
        outputDistThread.setName("OutputDistributionQueueRunner");

        try {
            SystemSetup setup = systemSetupDM.get();
            // Setup stores the limit in megabytes; for example 10 becomes 10 * 1024 * 1024 =
            // 10485760 bytes. The product is computed in int arithmetic.
            this.maxEmailAttachmentSizeInBytes = setup.getMaxEmailAttachmentSize() * 1024 * 1024; // Megabytes
            int retryTime = setup.getEmailAttachmentRetryTime();
            // A zero or negative retry time falls back to 15 minutes.
            if (retryTime <= 0) {
                retryTime = 15;
            }
            Timer timer = new Timer();
            // The task runs once at once and then every retryTime minutes, converted to
            // milliseconds; 15 minutes gives a period of 900000.
            timer.schedule(new ResendMailTask(), 0, retryTime * 60 * 1000);
        } catch (DataException e) {
            LOGGER.info("Resend Mail process isn't start as there is problem with fetching EmailAttachmentRetryTime", e);
        } catch (ResourceUnavailableException e) {
            LOGGER.info("Resend Mail process isn't start as there is problem with fetching EmailAttachmentRetryTime", e);
        }
    }

    /**
     * Returns copy counts keyed by the event ID string followed by the notification list ID, or an
     * empty map when checkJobCompletionInfo rejects the job. The event is marked active only
     * around the actual copying, and that is the window in which terminateDistribution has an
     * effect.
     */
    public HashMap<String, CopyToServerResults> copyToServer(JobCompletionInfo jobInfo) {
        Long eventId = Long.valueOf(jobInfo.getExecutableJob().getEventID());
        HashMap<String, CopyToServerResults> copyToServerDataMap = new HashMap<String, CopyToServerResults>();
        if (!checkJobCompletionInfo(jobInfo)) {
            return copyToServerDataMap;
        }

        long jobId = jobInfo.getExecutableJob().getScheduleJob().getSkybotJobNumber();

        OutputDistribution[] odArray = null;
        try {
            // Any failure loading the distributions escapes as a RuntimeException before the event
            // is marked active.
            odArray = MRHelper.getOutputDistributionDM().getByJobId(jobId);
        } catch (Exception e) {
            throw new RuntimeException("Error while retrieving the output distribution for jobId = " + jobId, e);
        }

        // processOutputDistribution unboxes this entry before each copy attempt, so the entry has
        // to exist for the whole copy.
        synchronized(activeDistributionsHM) {
            activeDistributionsHM.put(eventId, Boolean.TRUE);
            LOGGER.trace("activeDistributionsHM.size() = " + activeDistributionsHM.size());
        }

        copyToServerDataMap = copyToServer(jobInfo, odArray);

        // Once the entry is removed, a later terminateDistribution for this event finds nothing
        // and does nothing.
        synchronized(activeDistributionsHM) {
            activeDistributionsHM.remove(eventId);
            LOGGER.trace("activeDistributionsHM.size() = " + activeDistributionsHM.size());
        }

        return copyToServerDataMap;
    }

    /**
     * Walks the job's distributions in order. Only distributions that copy files (copyFile 1) or
     * send email attachments copy anything; the others report zero found and zero copied and stay
     * successful. For each copying distribution it works out the purge date, creates the run
     * directory and copies each agent file through processOutputDistribution, counting found and
     * copied files. A termination stops the loop once that distribution's results are recorded.
     */
    private HashMap<String, CopyToServerResults> copyToServer(JobCompletionInfo jobInfo, OutputDistribution[] odArray) {
        HashMap<String, CopyToServerResults> copyToServerDataMap = new HashMap<String, CopyToServerResults>();
        boolean jobCanceled = false;
        for (OutputDistribution od : odArray) {
            LOGGER.debug("Current distribution = " + od.getFileFilter());
            int totalFound = 0;
            int totalCopied = 0;
            boolean successful = true;
            if (od != null && (od.getCopyFile() == 1 || od.isEmailAttachment())) {
                long jobHistoryId = Long.parseLong(jobInfo.getExecutableJob().getEventID());
                // Agent files are looked up by the distribution's OID in the map carried by the
                // job completion info.
                List<String> agentOutputFiles = jobInfo.getAgentOutputFile().get(od.getOid());
                long agedInDaysToKeep = od.getDaysToKeep();
                // keepUntil is 0 for purge flag 1 (never). For flag 2 (aged) it is now plus the
                // days to keep, e.g. 30 days ahead in epoch milliseconds. Any other flag leaves it
                // at -1.
                long keepUntil = -1;
                long purgeFlag = od.getPurgeHandling();

                if (purgeFlag == 1) {// never
                    keepUntil = 0L;
                } else if (purgeFlag == 2) {// aged
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DATE, (int)agedInDaysToKeep);
                    keepUntil = cal.getTimeInMillis();
                }
                // Finding no matching files counts as a failed distribution with zero found.
                if (agentOutputFiles == null || agentOutputFiles.isEmpty()) {

                    if (od.getFileFilter() != null && od.getFileFilter().length() > 0) {
                        LOGGER.error("Unable to copy.  No files were found matching the filter: " + od.getFileFilter());
                    } else {
                        LOGGER.error("Unable to copy.  No files were found because the filter is blank.");
                    }
                    successful = false;
                } else {
                    String dirLocation = null;

                    try {
                        // The directory is per job history ID and distribution OID. Both failure
                        // kinds leave dirLocation null, which the check below handles.
                        dirLocation = OutputDistributionSetup.createDirForJobRun(jobHistoryId, od.getOid());
                    } catch (DataException e) {
                        LOGGER.error("Unable to create directory on server for coping files job history id is " + jobHistoryId, e);
                    } catch (ResourceUnavailableException e) {
                        LOGGER.error("Unable to create directory on server for coping files job history id is " + jobHistoryId, e);
                    }

                    if (dirLocation == null || dirLocation.length() == 0) { // Can't go on, if we don't have the server directory,
                        // we don't know where to write the files.
                        LOGGER.error("Unable to create directory on server for coping files job history id is " + jobHistoryId);
                        successful = false;
                    } else {
                        totalFound = agentOutputFiles.size();
                        LOGGER.debug("About to copy " + agentOutputFiles.size() + " files to the server for distribution " + od.getFileFilter());
                        // A failed file is counted as not copied and the next file is tried. A
                        // TERMINATED failure also sets jobCanceled and skips the remaining files.
                        for (String jobFileName : agentOutputFiles) {
                            try {
                                processOutputDistribution(od, jobFileName, jobHistoryId, dirLocation, keepUntil, jobInfo);
                                totalCopied++;
                            } catch (OutputDistributionException ode) {
                                if (ode.getReason().equals(OutputDistributionException.Reason.TERMINATED)) {
                                    LOGGER.info(ode);
                                    successful = false;
                                    jobCanceled = true;
                                    break;
                                } else {
                                    LOGGER.error(ode);
                                    successful = false;
                                }
                            }
                        }
                    }

                    // If nothing ended up in the run directory, for instance because every copy
                    // failed, the empty folders are removed up to the attachments folder.
                    if (dirLocation != null) {
                        File f = new File(dirLocation);
                        if (f != null && f.list().length == 0){
                            FileHandler.deleteEmptyParentFoldersUntilGivenFolder(dirLocation, "attachments");
                        }
                    }
                }
            }

            if (LOGGER.isDebugEnabled()) {
                String state = "successful";
                if (successful == false) {
                    state = "unsuccessful";
                }
                LOGGER.debug("Copy to Server for Output Distribution " + od.getFileFilter() + " was " + state + ".");
            }

            // Only a distribution flagged to fail on missing files turns the job into a failure
            // ('F' with reason OUTPUT_DISTRIBUTION); otherwise the shortfall shows only in the
            // counts.
            if (successful == false && od.isFailOnMissingFiles()) {
                jobInfo.setCompletionCode('F');
                jobInfo.setJobEndedReasonCode(JobEndedReasonCode.OUTPUT_DISTRIBUTION);
            }
            
            // The key is built by string concatenation, e.g. event "1234" and list 56 give
            // "123456", matching the key sendEmail builds from the job history ID. A later
            // distribution with the same list ID replaces an earlier entry.
            copyToServerDataMap.put(String.valueOf(jobInfo.getExecutableJob().getEventID() + od.getNotificationListId()),
                    new CopyToServerResults(totalFound, totalCopied, od.getFileFilter()));

            // The canceled distribution's result is stored before the loop is left, so sendEmail
            // can still find it.
            if (jobCanceled) {
                break;
            }
        }
        return copyToServerDataMap;
    }

    /**
     * Copies one agent file into dirLocation. When the distribution copies files, a copy history
     * row (type 0, status 0) is created first. After a successful copy, processSuccessfulRFC
     * completes the records; on failure the row gets status 6 and an exception is thrown.
     */
    private void processOutputDistribution(OutputDistribution od, String jobFileName, long jobHistoryId, String dirLocation, long keepUntil,
            JobCompletionInfo jobInfo) throws OutputDistributionException {

        String distributedFileName = null;
        OutputDistributionHistory odHistory = null;

        // First, insert copy history
        if (od.getCopyFile() == 1) {
            OutputDistributionHistory newHistory = new OutputDistributionHistory();
            newHistory.setDistributionType(0);
            newHistory.setFileName(FileHandler.getFileExactName(jobFileName));
            newHistory.setJobHistoryId(jobHistoryId);
            newHistory.setStatus(0);
            newHistory.setLocation(dirLocation);
            newHistory.setKeepUntil(keepUntil);
            try {
                // If saving fails, odHistory stays null and the later status and file name updates
                // for this file are skipped.
                odHistory = outputDistributionHistoryDM.save(newHistory);
            } catch (Exception e) {
                LOGGER.error("Can't add outputDistributionHistory for job historyId:" + jobHistoryId, e);
            }
        }

        RemoteFileCopier rfc = new RemoteFileCopier(jobInfo.getPeerID(), jobFileName);
        rfc.setFilePeerID(jobInfo.getFilePeerID());

        String name = FileHandler.getFileExactName(jobFileName);
        distributedFileName = (new StringBuilder(dirLocation).append(File.separator).append(name)).toString();

        File f = new File(distributedFileName);
        // For a copying distribution with a nonzero duplicate setting, value 2 rejects the file
        // with a plain failure and any other nonzero value keeps the existing path. Email-only
        // distributions and a duplicate setting of 0 get an incremented file name instead.
        if (f.exists()) {
            if (od.getCopyFile() != 0 && od.getCopyDuplicate() != 0) {
                if (od.getCopyDuplicate() == 2) {
                    throw new OutputDistributionException(name + " file is not copied, file with this name already exists");
                }
            } else {
                String genName = FileHandler.generateIncrementFileName(f);
                distributedFileName = (new StringBuilder(dirLocation).append(File.separator).append(genName)).toString();
                System.out.println("serverFileName is:" + distributedFileName);
            }
        }             
        rfc.setServerFilename(distributedFileName);

        Throwable serverWriterror; //The error from previous attempt to write distributed file.
        boolean fileNotWrittenOnServer = false;
        // Runs the copier at most twice. When a pass starts and the copier already holds a write
        // error from the previous run, it waits 30 seconds and sets fileNotWrittenOnServer, which
        // ends the loop after that retry. The loop also ends when the copy succeeded or the copier
        // was terminated.
        do {
            serverWriterror = rfc.getServerWriteError();
            if (serverWriterror != null) {
                //Wait for 30 seconds before next attempt to write the distributed file.
                try {
                    Thread.sleep(30 * 1000); //Wait for 30 seconds
                } catch (InterruptedException e) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug(serverWriterror);
                    }
                }
                fileNotWrittenOnServer = true;
            }
            // A FALSE flag means terminateDistribution was called for this event, so the copier is
            // terminated instead of run. While it runs, the copier sits in currentRFCs so
            // terminateDistribution can reach it.
            if (activeDistributionsHM.get(Long.valueOf(jobHistoryId))) {
                currentRFCs.put(jobHistoryId, rfc);
                LOGGER.debug("About to copy " + jobFileName);
                rfc.run(true);
                currentRFCs.remove(jobHistoryId);
            } else {
                rfc.terminate();
            }
        } while (rfc.getServerWriteError() != null && !rfc.isTerminate() && !fileNotWrittenOnServer);
        
        // Logged only when the second attempt failed as well.
        if ((serverWriterror = rfc.getServerWriteError()) != null && fileNotWrittenOnServer) {
            LOGGER.error("Unable to copy file after 2 tries " + distributedFileName, serverWriterror);
        }
        if (rfc.wasServerSuccessful()) {
            processSuccessfulRFC(od, odHistory, distributedFileName, jobHistoryId, dirLocation, keepUntil);
        } else {
            // Status 6 marks the copy as failed
            if (null != odHistory) {
                outputDistributionHistoryDM.updateStatus(odHistory.getOid(), 6);
            }
            
            // Only termination is rethrown as TERMINATED, so the caller stops all remaining files
            // and distributions; a plain copy failure leaves the history at status 6 and is thrown
            // without that reason, so the caller counts it as not copied and goes on.
            if (rfc.isTerminate()) {
                throw new OutputDistributionException("The RemoteFileCopier for " + jobFileName
                        + " was terminated.", OutputDistributionException.Reason.TERMINATED);
            }
            throw new OutputDistributionException("The RemoteFileCopier for " + jobFileName
                    + " could not copy the file to the server.");
        }
    }

    /**
     * Completes the records for a copied file. The copy history row gets the final file name and
     * status 1; the name can differ from the agent's name when an incremented name was chosen.
     * Email distributions get their own history row (type 1, status 0) and a pending
     * EmailTargetAttachment that sendEmail later picks up. Every file that reaches this method is
     * queued for standby backup.
     */
    private void processSuccessfulRFC(OutputDistribution od, OutputDistributionHistory odHistory, String distributedFileName,
            long jobHistoryId, String dirLocation, long keepUntil) {
        if (od.getCopyFile() == 1 & odHistory != null) {
            odHistory.setFileName(FileHandler.getFileExactName(distributedFileName));
            outputDistributionHistoryDM.updateFileName(odHistory.getOid(), odHistory.getFileName());
            outputDistributionHistoryDM.updateStatus(odHistory.getOid(), 1);
        }

        if (od.isEmailAttachment()) {
            OutputDistributionHistory odh = new OutputDistributionHistory();
            odh.setDistributionType(1);
            odh.setFileName(FileHandler.getFileExactName(distributedFileName));
            odh.setJobHistoryId(jobHistoryId);
            odh.setStatus(0);
            odh.setLocation(dirLocation);
            odh.setKeepUntil(keepUntil);
            odh.setNotificationListId(od.getNotificationListId());
            try {
                outputDistributionHistoryDM.save(odh);
            } catch (Exception e) {
                LOGGER.error("Can't add outputDistributionHistory for job historyId:" + jobHistoryId, e);
            }

            EmailTargetAttachment eta = new EmailTargetAttachment();
            // Setting resend to true lets sendEmail(CustomMailMessage) still attach the file after
            // its status has become error.
            eta.setResend(true);
            eta.setFileName(distributedFileName);
            eta.setEmailStatus(EmailTargetAttachment.STATUS_PENDING);
            eta.setJobHistoryId(jobHistoryId);
            eta.setNotificationListId(od.getNotificationListId());
            // Email-only files are marked for deletion once mailed; processSuccessfulAttachments
            // deletes them after a successful send.
            eta.setDeleteOnSent(od.getCopyFile() == 0);
            try {
                emailTargetAttachmentDM.save(eta);
            } catch (Exception e) {
                LOGGER.error("Can not insert EmailTargetAttachment " + eta, e);
            }
        }

        // Uses action type 0, as opposed to the 1 that putStandbyBackupFileForDelete uses for
        // deletes; file type 2 is the same attachment type used there.
        StandbyBackupFile standbyBackupFile = new StandbyBackupFile();
        standbyBackupFile.setActionType(0);
        standbyBackupFile.setFileType(2);
        standbyBackupFile.setServerDirName(dirLocation);
        String name = FileHandler.getFileExactName(distributedFileName);
        standbyBackupFile.setServerFileName((new StringBuilder(dirLocation).append(File.separator).append(name)).toString());
        standbyBackupFile.setFullFileName(distributedFileName);
        try {
            getStandbyBackupFileQueueAM().putStandbyBackupFile(standbyBackupFile);
        } catch (ActionFailedException e) {
            LOGGER.debug("Unable to put user transfer file to queue ", e);
        }
    }

    /**
     * The runner thread exits once the queue drains, and a finished Thread cannot be started
     * again, so a new runner thread is created whenever the previous one is not alive.
     */
    public synchronized void addToQueue(JobCompletionInfo jobInfo) {
        // The item is added before the liveness check so that a newly started runner finds it. The
        // method is synchronized so two callers cannot both start a runner.
        queue.add(jobInfo);
        if (!outputDistThread.isAlive()) {
            outputDistThread = new Thread(new OutputDistributionQueueRunner());
            outputDistThread.setName("OutputDistributionQueueRunner");
            outputDistThread.start();
        }
    }

    /**
     * Returns false for a null info, a missing executable job or schedule job, or a missing output
     * file map, and logs each problem. The output map is checked even when the job part has
     * already failed.
     */
    private boolean checkJobCompletionInfo(JobCompletionInfo jobInfo) {
        boolean res = true;
        if (jobInfo != null) {
            if (jobInfo.getExecutableJob() == null) {
                res = false;
                LOGGER.error("ExecutableJob is null in JobCompletionInfo object");
            } else if (jobInfo.getExecutableJob().getScheduleJob() == null) {
                res = false;
                LOGGER.error("ScheduleJob is null in JobCompletionInfo.ExecutableJob");
            }
            if (jobInfo.getAgentOutputFile() == null) {
                res = false;
                LOGGER.error("Output files info is null in JobCompletionInfo");
            }
        } else {
            res = false;
            LOGGER.error("JobCompletionInfo is null");
        }
        return res;
    }

    /**
     * Resolves the notification list to its unique addresses and sends through the email manager.
     * Nothing is sent when the list cannot be loaded or has no addresses. The message is put in
     * mailList before sending so serviceEvent recognizes the MailSentEvent; the contains check
     * avoids a second entry when the caller has already added it.
     */
    public void doSend(long notificationListId, String subject, String body, String[] fileList, Object mailObject) {
        String[] emailList = null;
        NotificationList nl;
        try {
            nl = getNotificationListDM().get(notificationListId);
            LOGGER.debug("Sending joblog to notification list " + nl.getName() + "(" + notificationListId + ")");
            emailList = nl.getListOfUniqueEmails();
        } catch (NoDataException e) {
            LOGGER.debug("Error loading notification list", e);
        } catch (BadDataException e) {
            LOGGER.debug("Error loading notification list", e);
        } catch (ResourceUnavailableException e) {
            LOGGER.debug("Error loading notification list", e);
        }

        if (emailList != null) {
            if (emailList.length > 0) {
                try {
                    // mailObject must be a CustomMailMessage; any other type throws
                    // ClassCastException, which is not caught here.
                    CustomMailMessage msg = (CustomMailMessage)mailObject;
                    if (!mailList.contains(msg)) {
                        mailList.add(msg);
                    }
                    enterpriseEmailAM.sendMessage(emailList, subject, body, fileList, msg);
                } catch (ResourceUnavailableException e) {
                    LOGGER.debug("Error sending email", e);
                } catch (ActionFailedException e) {
                    LOGGER.debug("Error sending email", e);
                }

            }
        } else {
            LOGGER.debug("Recipient list is empty");
        }
    }

    /**
     * Works like the list-based doSend but with explicit addresses; a null or empty array sends
     * nothing.
     */
    public void doSend(String[] recipientList, String subject, String body, String[] fileList, Object mailObject) {
        if (recipientList != null) {
            if (recipientList.length > 0) {
                try {
                    CustomMailMessage msg = (CustomMailMessage)mailObject;
                    if (!mailList.contains(msg)) {
                        mailList.add(msg);
                    }
                    enterpriseEmailAM.sendMessage(recipientList, subject, body, fileList, msg);
                } catch (ResourceUnavailableException e) {
                    LOGGER.debug("Error sending email", e);
                } catch (ActionFailedException e) {
                    LOGGER.debug("Error sending email", e);
                }
            }
        } else {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Recipient list is empty");
            }
        }
    }

    /**
     * Sets the attachment row to SENT or ERROR and passes the inverse of isSent as the third
     * argument. processSuccessfulAttachments and processFailedAttachments call it for every
     * attachment of a message.
     */
    public void changeStatusWhentSent(boolean isSent, EmailTargetAttachment eta) {
        EmailTargetAttachmentDM emailTargetAttachmentDM = (EmailTargetAttachmentDM) ManagerRegistry
                .getManagerStartsWith("ENTERPRISE.EmailTargetAttachmentDM");
        int status = 0;
        if (isSent) {
            status = EmailTargetAttachment.STATUS_SENT;
        } else {
            status = EmailTargetAttachment.STATUS_ERROR;
        }
        emailTargetAttachmentDM.updateEmailStatus(eta.getOid(), status, !isSent);
    }

    /**
     * Drains the queue on its own thread and ends when the queue is empty; addToQueue starts a
     * fresh runner after that. An exception from dequeue is logged, and the loop continues while
     * the queue holds items.
     */
    class OutputDistributionQueueRunner implements Runnable {

        public void run() {
            // Sets the context class loader to the one that loaded this class.
            Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
            while (!queue.isEmpty()) {
                try {
                    dequeue();
                } catch (Exception e) {
                    LOGGER.warn("The OutputDistributionQueueRunner has encountered a severe error.  No more output " +
                                "distribution will be processed until the server is restarted.", e);
                }
            }
        }

        /**
         * Processes the head job only when its agent peer is in the routing table; otherwise the
         * job stays at the head and run calls dequeue again. The job is removed only after copying
         * and emailing finish. The sendEmail exceptions caught here are logged, and the job is
         * still removed.
         */
        private void dequeue() {
            synchronized (queue) {
                JobCompletionInfo info = queue.element();
                if (peer.getPeerFromRoutingTable(info.getPeerID()) != null) {
                    LOGGER.debug("Starting output distribution for EventID " + info.getExecutableJob().getEventID());
                    HashMap<String, CopyToServerResults> copyToServerDataMap = copyToServer(info);
                    try {
                        // The event ID doubles as the job history ID. Emailing runs after copying,
                        // so the attachment rows written during the copy are in place.
                        sendEmail(Long.parseLong(info.getExecutableJob().getEventID()), copyToServerDataMap);
                        LOGGER.debug("Output Distribution for EventID " + info.getExecutableJob().getEventID() + " has completed.");
                    } catch (NumberFormatException e) {
                        LOGGER.debug(e);
                    } catch (DataException e) {
                        LOGGER.error(e);
                    } catch (ResourceUnavailableException e) {
                        LOGGER.error(e);
                    }
                    queue.remove();
                }
            }
        }
    }

    /**
     * Sends the attachment mails for one job history, with the job name and ID as the subject. For
     * each notification list that has attachment rows for this history, the rows are split into
     * size-limited messages; each message is marked ATTACHMENT_TYPE, added to mailList and sent.
     * Copy results must be present for every such list: a missing entry throws, and the remaining
     * lists are not mailed.
     */
    public void sendEmail(long jobHistoryId, HashMap<String, CopyToServerResults> copyToServerDataMap) throws DataException, ResourceUnavailableException {
        LOGGER.trace("Inside sendEmail for jobHistoryId " + jobHistoryId);
        JobHistory jobHistory = jobHistoryDM.get(jobHistoryId);
        StringBuilder sb = new StringBuilder(jobHistory.getJobName()).append(' ').append(jobHistory.getId());
        List<Long> listIds = emailTargetAttachmentDM.getNotificationListByJobHistoryId(jobHistoryId);
        for (long notificationListId : listIds) {
            EmailTargetAttachment[] eta = emailTargetAttachmentDM.getByJobHistoryAndNotificationListId(jobHistoryId, notificationListId);

            CopyToServerResults countData = copyToServerDataMap.get(String.valueOf(jobHistoryId) + String.valueOf(notificationListId));

            if (countData == null) {
                throw new ResourceUnavailableException("Error finding copy results for job history ID " + jobHistoryId + " and notification list ID " + notificationListId);
            }

            LOGGER.debug("CopyResults for job history ID " + jobHistoryId + " and notification list ID " + notificationListId + " show " + countData.getTotalFound() + " found and " + countData.getTotalCopied() + " copied.");

            if (eta != null && eta.length > 0) {
                LOGGER.debug("Found " + eta.length + " email attachments for EventID " + jobHistoryId + " and NotificationListID " + notificationListId + ".");

                String messageToLog = "";
                // A shortfall adds a warning to the mail body. For example, 3 found and 1 copied
                // gives "3 files were found but only 1 was copied", followed by the job's status
                // and, if set, its ended reason.
                if (countData.getTotalCopied() < countData.getTotalFound()) {

                    String verb = "were";
                    if (countData.getTotalCopied() == 1) {
                        verb = "was";
                    }
                    String logMessage = "Attention: " + countData.getTotalFound() + " files were found but only " + countData.getTotalCopied()
                            + " " + verb + " copied to the server for file distribution " + countData.getFileFilter() + ".";
                    logMessage += "  The job ended with status: " + jobHistory.getStatusCode().name();

                    if (jobHistory.getJobEndedReasonCode() != null) {
                        logMessage += " and reason: " + jobHistory.getJobEndedReasonCode().name();
                    }

                    logMessage += ".";

                    messageToLog = logMessage;

                    LOGGER.warn(logMessage);
                }

                for (CustomMailMessage customMailMessage : getCustomMailMessage(notificationListId, sb.toString(), messageToLog, eta)) {
                    customMailMessage.setType(CustomMailMessage.ATTACHMENT_TYPE); // attachment mail
                    mailList.add(customMailMessage);
                    sendEmail(customMailMessage);
                }

            } else {
                LOGGER.info("There is no file to attach, so mail isn't sent for jobHistoryId:" + jobHistoryId);
            }
        }
    }

    /**
     * Splits the attachments into messages whose combined size stays within
     * maxEmailAttachmentSizeInBytes. A file over the limit on its own is left out, noted in the
     * body of the part being built, and its history is marked failed (6). When the next file would
     * push the running total over the limit, the current part is closed and a new one starts with
     * that file. With a 10 MB limit and files of 4, 5 and 3 MB, the first message holds the 4 and
     * 5 MB files and the second, titled " Part2", holds the 3 MB file. A last message is always
     * added, even with no attachments.
     */
    private List<CustomMailMessage> getCustomMailMessage(long notificationListId, String subject, String messageBody,
            EmailTargetAttachment[] etaList) {
        // A local list that shadows the mailList field.
        List<CustomMailMessage> mailList = new ArrayList<CustomMailMessage>(1);
        int partIndex = 1;
        long combinedFileLength = 0;
        ArrayList<EmailTargetAttachment> etaListPart = new ArrayList<EmailTargetAttachment>();
        StringBuilder body = new StringBuilder(messageBody);
        for(EmailTargetAttachment eta : etaList) {
            long attachmentSize = FileHandler.getFileSizeInBytes(eta.getFileName());
            if(attachmentSize > maxEmailAttachmentSizeInBytes) {
                String message = bigAttachmentLogInfo(eta.getFileName(), attachmentSize);
                LOGGER.info(message);
                body.append("<br/>");
                body.append(message);
                updateOutputDistributionHistory(eta, 6); // failed sending
            }//big file error
            else {//ok
                if((combinedFileLength + attachmentSize) > maxEmailAttachmentSizeInBytes) {
                    // The closed part uses the current index, so the first part has no suffix and
                    // later parts get " PartN".
                    mailList.add(new CustomMailMessage(notificationListId, subject + (partIndex > 1 ? " Part" + partIndex : ""), body.toString(), etaListPart.toArray(new EmailTargetAttachment[etaListPart.size()])));
                    combinedFileLength = attachmentSize;
                    etaListPart.clear();
                    etaListPart.add(eta);
                    // The body is reset, so notes about oversized files stay with the part that
                    // was being built when they were found.
                    body = new StringBuilder(messageBody);
                    partIndex++;
                } else {
                    combinedFileLength += attachmentSize;
                    etaListPart.add(eta);
                }
            }
        }
        mailList.add(new CustomMailMessage(notificationListId, subject + (partIndex > 1 ? " Part" + partIndex : ""), body.toString(), etaListPart.toArray(new EmailTargetAttachment[etaListPart.size()])));
        return mailList;
    }

    /**
     * Finds the history rows for the attachment's job history, parent directory and file name.
     * Each row is set to the given status and distribution type 1 (email attachment) and saved; a
     * failed lookup leaves nothing updated.
     */
    private void updateOutputDistributionHistory(EmailTargetAttachment eta, int status) {
        OutputDistributionHistory[] odhList = null;
        long jobHistoryId = eta.getJobHistoryId();
        String location = FileHandler.getFileParentPath(eta.getFileName());
        String name = FileHandler.getFileExactName(eta.getFileName());
        try {
            odhList = outputDistributionHistoryDM.getByHistoryIdAndFileName(jobHistoryId, location, name);
        } catch (DataException e) {
            StringBuilder sb = new StringBuilder("Problem with retrieving ODHs for historyId:");
            sb.append(jobHistoryId);
            sb.append(" and file:");
            sb.append(eta.getFileName());
            LOGGER.warn(sb.toString(), e);
        } catch (ResourceUnavailableException e) {
            StringBuilder sb = new StringBuilder("Problem with retrieving ODHs for historyId:");
            sb.append(jobHistoryId);
            sb.append(" and file:");
            sb.append(eta.getFileName());
            LOGGER.warn(sb.toString(), e);
        }

        if (odhList != null) {
            for (OutputDistributionHistory odh : odhList) {
                odh.setStatus(status);
                odh.setDistributionType(1); // email attachment
                try {
                    outputDistributionHistoryDM.save(odh);
                } catch (ResourceUnavailableException e) {
                    LOGGER.warn("Problem with updating ODH with ODH id:" + odh.getOid(), e);
                } catch (DataException e) {
                    LOGGER.warn("Problem with updating ODH with ODH id:" + odh.getOid(), e);
                }
            }
        }
    }

    /**
     * Builds the attachment list from the current state of each attachment row, rereading it
     * through the manager, and sends to the message's notification list. Used both for the first
     * send and for resends from ResendMailTask.
     */
    private void sendEmail(CustomMailMessage customMailMessage) throws DataException,
            ResourceUnavailableException {
        int etaListLength = customMailMessage.getEtaList().length;
        ArrayList<String> fileNameList = new ArrayList<String>();
        for(int i = 0; i < etaListLength; i++) {
            long etaOid = customMailMessage.getEtaList()[i].getOid();
            EmailTargetAttachment eta = emailTargetAttachmentDM.get(etaOid);
            String fileNameWithPath = eta.getFileName();
            // A row in error is attached again only when its resend flag is set. Oversized files
            // are logged and left out, without a note in the body.
            if(eta.getEmailStatus() != EmailTargetAttachment.STATUS_ERROR || eta.getResend()) {
                long fileSizeInBytes = FileHandler.getFileSizeInBytes(eta.getFileName());
                if(fileSizeInBytes > maxEmailAttachmentSizeInBytes) {
                    String message = bigAttachmentLogInfo(eta.getFileName(), fileSizeInBytes);
                    LOGGER.info(message);
                } else {//ok
                    fileNameList.add(fileNameWithPath);
                }
            }
        }
        String[] fileNameArray = fileNameList.toArray(new String[fileNameList.size()]);
        long notificationListId = customMailMessage.getNotificationListId();
        String subject = customMailMessage.getSubject();
        String body = customMailMessage.getBody();
        doSend(notificationListId, subject, body, fileNameArray, customMailMessage);
    }

    /**
     * Resends the messages queued after a failed send. It takes only as many messages as were
     * queued when the run began, so anything re-added meanwhile waits for the next tick. take does
     * not block here because this task is the only one removing from mailQueue. Each resend goes
     * through doSend, which puts the message back into mailList so its next MailSentEvent is
     * handled.
     */
    class ResendMailTask extends TimerTask {
        public void run() {
            try {
                int size = mailQueue.size();
                for(int i =0; i < size; i++) {
                    CustomMailMessage msg = mailQueue.take();
                    try {
                        sendEmail(msg);
                    } catch (DataException e) {
                        LOGGER.warn(msg.toString() + " mail can not be sent", e);
                    } catch (ResourceUnavailableException e) {
                        LOGGER.warn(msg.toString() + " mail can not be sent", e);
                    }
                }
            } catch (InterruptedException e) {
                LOGGER.warn("CustomMailMessage can not be taken from queue", e);
            }
        }
    }

    /**
     * Mails a job's log file to the schedule job's notification list when that list ID is above 0;
     * the log path comes from the job's end time, agent name and job name. The log is deleted
     * after a successful send only when it is not copied to the server and the job did not end
     * manually, was not canceled and did not fail. A log over the size limit is sent as a note in
     * the body with no attachment, and the file is kept.
     */
    public void sendJobLog(long historyId) {

        JobCompletionInfo jobInfo = jobCompletionDM.getJobCompletionInfo(String.valueOf(historyId));
        if (jobInfo != null) {
            JobHistory jobHistory;
            try {
                jobHistory = jobHistoryDM.get(historyId);

                long endTime = jobInfo.getWhenEnded();

                String dirName = DefaultConfigPath.getServerDirectoryName(endTime, false);
                String logFile = DefaultConfigPath.getLogFile(dirName, historyId, jobHistory.getAgentName(),
                        jobHistory.getJobName(), endTime, false);

                StringBuilder sb = new StringBuilder(jobHistory.getJobName());
                sb.append(' ').append(jobHistory.getId()).append(" joblog");

                ScheduleJobBigProxy sj = scheduleJobDM.getScheduleJobBigProxy(jobHistory.getJobID());
                long notificationListId = sj.getEmailNotificationListId();
                if (notificationListId > 0) {
                    String[] logFileNames = { logFile };

                    CustomMailMessage msg = new CustomMailMessage(notificationListId, sb.toString(), "", null);
                    msg.setType(CustomMailMessage.JOB_LOG_TYPE); // job log mail
                    msg.setAttachmentNameList(logFileNames);

                    JobStatusCode statusCode = jobHistory.getStatusCode();
                    boolean deleteWhenFinished = !sj.isCopyJobLogToServer();
                    JobEndedReasonCode jobEndedReasonCode = jobHistory.getJobEndedReasonCode();
                    if (jobEndedReasonCode != null && jobEndedReasonCode.equals(JobEndedReasonCode.ENDED_MANUALLY)) {
                        deleteWhenFinished = false;
                    }
                    if (statusCode == JobStatusCode.CANCELED || statusCode == JobStatusCode.FAILED) {
                        deleteWhenFinished = false;
                    }
                    msg.setDeleteWhenFinished(deleteWhenFinished);
                    // Added before doSend so serviceEvent can find it; doSend's contains check
                    // keeps it from being added twice.
                    mailList.add(msg);

                    long jobLogSize = FileHandler.getFileSizeInBytes(logFile);
                    if (jobLogSize <= maxEmailAttachmentSizeInBytes) {//ok
                        doSend(notificationListId, sb.toString(), "", logFileNames, msg);
                    } else {
                        String messageToLog = bigAttachmentLogInfo(logFile, jobLogSize);
                        LOGGER.info(messageToLog);
                        msg.setDeleteWhenFinished(false);
                        doSend(notificationListId, sb.toString(), messageToLog, null, msg);
                    }
                }
            } catch (DataException e) {
                LOGGER.error(e);
            } catch (ResourceUnavailableException e) {
                LOGGER.error(e);
            }
        } else {
            LOGGER.debug("No jobInfo available.  Job Log will not be sent.");
        }
    }

    /**
     * Deletes a history row's file. On success it queues a standby delete and removes empty parent
     * folders up to the attachments folder. A missing file still triggers the folder cleanup,
     * while a failed delete leaves everything as it is.
     */
    public void purgeOutputDistributionHistoryFiles(OutputDistributionHistory history) {
        String filePath = history.getLocation();
        String fileName = history.getFileName();
        File odhFile = new File(filePath, fileName);

        if (odhFile != null && odhFile.exists()) {
            if (odhFile.delete()) {
                putStandbyBackupFileForDelete(history.getLocation() + File.separator + fileName);
                FileHandler.deleteEmptyParentFoldersUntilGivenFolder(filePath, "attachments");
            }
        } else {
            if (LOGGER.isTraceEnabled()) {
                StringBuilder sb = new StringBuilder(filePath);
                sb.append(File.separatorChar).append(history.getFileName()).append(" file does not exist. Unable to delete.");
                LOGGER.trace(sb.toString());
            }
            FileHandler.deleteEmptyParentFoldersUntilGivenFolder(filePath, "attachments");
        }
    }

    /**
     * Handles mail-sent callbacks for messages in mailList. Job log mails delete their attachment
     * files after a full success when flagged to. For attachment mails, success marks the
     * attachments sent, and failure marks them failed and queues the message for ResendMailTask. A
     * mixed result runs both, with failed processing second, so its statuses are written last. The
     * message is then removed from mailList.
     */
    public void serviceEvent(GenericEvent event) {
        if (event != null && event instanceof MailSentEvent) {
            MailSentEvent mailEvent = (MailSentEvent) event;
            Object mailObject = mailEvent.getMailObject();
            if (mailList.contains(mailObject) && mailObject instanceof CustomMailMessage) {
                boolean jobLog = false;
                CustomMailMessage customMailMessage = (CustomMailMessage) mailObject;
                if (customMailMessage.getType() == CustomMailMessage.JOB_LOG_TYPE) {
                    jobLog = true;
                }
                if (jobLog) {//email for sending joblog
                    if (mailEvent.getSentStatus().equals(MailSentEvent.MailSentStatus.SUCCESS_SENT_STATUS)
                            && customMailMessage.isDeleteWhenFinished()) {
                        String[] fileNames = customMailMessage.getAttachmentNameList();
                        for (String fileName : fileNames) {
                            File logFile = new File(fileName);
                            logFile.delete();
                            LOGGER.debug("Deleted file: " + fileName);
                        }
                    }
                } else if (customMailMessage.getType() == CustomMailMessage.ATTACHMENT_TYPE) {

                    switch (mailEvent.getSentStatus()) {
                        case SUCCESS_SENT_STATUS:
                            processSuccessfulAttachments(customMailMessage, mailEvent.getSuccessList());
                            break;
                        case FAILED_SENT_STATUS:
                            processFailedAttachments(customMailMessage, null);
                            // Only a complete failure is queued for resend; a mixed result is not
                            // retried.
                            mailQueue.add(customMailMessage);
                            break;
                        case MIXED_SENT_STATUS:
                            ArrayList<String> successList = mailEvent.getSuccessList();
                            ArrayList<String> failedList = mailEvent.getFailedList();
                            processSuccessfulAttachments(customMailMessage, successList);
                            processFailedAttachments(customMailMessage, failedList);
                            break;
                    }
                    
                }

                // Removal happens for every handled type, so a queued resend is recognized again
                // only after doSend re-adds it.
                try {
                    LOGGER.debug("Finishing output distribution email: " + customMailMessage.getMailId());
                    if (!mailList.remove(customMailMessage)) {
                        LOGGER.debug("Email message was not found: " + customMailMessage.getMailId());
                    }
                } catch (Exception e) {
                    // This isn't really needed.  We just need to make sure that we don't
                    // blow up the mail thread.
                    LOGGER.debug("Error finishing email message.", e);
                }
            }
        }
    }

    /**
     * Marks every attachment of the message as ERROR with history status 6. failedList is used
     * only to log the addresses at debug level, and it is null for a complete failure.
     */
    private void processFailedAttachments(CustomMailMessage mail, ArrayList<String> failedList) {
        for (EmailTargetAttachment eta : mail.getEtaList()) {
            changeStatusWhentSent(false, eta);
            // If it was unable to send, its distribution history
            // should also be updated to the same status.
            updateOutputDistributionHistory(eta, 6);
        }
        if (LOGGER.isDebugEnabled()) {
            if (failedList != null) {
                StringBuilder sb = new StringBuilder();
                sb.append("Failed to send attachments to: ");
                boolean first = false;
                for (String successAddress : failedList) {
                    if (first) {
                        sb.append("; ");
                    }
                    sb.append(successAddress);
                    first = true;
                }
                LOGGER.debug(sb);
            }
        }
    }

    /**
     * Logs the file names and recipient addresses, then marks each attachment's history 3 and the
     * row SENT. Files marked deleteOnSent (email-only distributions) are deleted, with empty
     * folders pruned up to attachments and a standby delete queued; a failed delete is only
     * logged.
     */
    private void processSuccessfulAttachments(CustomMailMessage mail, ArrayList<String> successList) {
        StringBuilder sb = new StringBuilder();
        EmailTargetAttachment[] etaList = mail.getEtaList();
        int etaListLength = etaList.length;
        String[] fileNameList = new String[etaListLength];
        for (int i = 0; i < etaListLength; i++) {
            fileNameList[i] = etaList[i].getFileName();
        }
        String fileNames = ArrayTokenizer.tokenateArray(fileNameList);
        sb.append("Files: ").append(fileNames);
        sb.append(" Sent to:");
        boolean first = false;
        for (String successAddress : successList) {
            if (first) {
                sb.append("; ");
            }
            sb.append(successAddress);
            first = true;
        }
        LOGGER.info(sb);
        for (int i = 0; i < etaListLength; i++) {
            updateOutputDistributionHistory(etaList[i], 3); // sent
            changeStatusWhentSent(true, etaList[i]);
            
            if (etaList[i].isDeleteOnSent()) {
                String filePath = etaList[i].getFileName();
                File etaFile = new File(filePath);
                String fileLocation = etaFile.getParent();
                if (etaFile.delete()) {
                    FileHandler.deleteEmptyParentFoldersUntilGivenFolder(fileLocation, "attachments");
                    putStandbyBackupFileForDelete(filePath);
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug(filePath + " file is deleted");
                    }
                } else {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug(filePath + " file can not be deleted");
                    }
                }
            }
        }
    }

    /**
     * Refreshes only the size limit; the resend timer keeps the period set in the constructor.
     */
    public void reloadSystemSetup() {
        try {
            maxEmailAttachmentSizeInBytes = systemSetupDM.get().getMaxEmailAttachmentSize() * 1024 * 1024;
        } catch (DataException e) {
            LOGGER.warn("Error updating maxEmailAttachmentSizeInBytes", e);
        } catch (ResourceUnavailableException e) {
            LOGGER.warn("Error updating maxEmailAttachmentSizeInBytes", e);
        }
    }

    /**
     * Acts only while copyToServer is running for the event. Setting the flag to false makes the
     * next copy attempt terminate its copier instead of running it, and a copier that is already
     * running is terminated directly. processOutputDistribution then throws TERMINATED, which
     * stops the remaining files and distributions.
     */
    public void terminateDistribution(long eventId) {
        LOGGER.debug("OutputDistributionAM received request to terminate output distribution for eventID " + eventId);
        synchronized(activeDistributionsHM) {
            if (activeDistributionsHM.containsKey(eventId)) {
                LOGGER.debug("Found active distribution for eventID " + eventId + ".  About to terminate.");
                activeDistributionsHM.put(eventId, false);
                if (currentRFCs.containsKey(eventId)) {
                    LOGGER.debug("Found active RFC for eventID " + eventId + ".  About to terminate.");
                    currentRFCs.get(eventId).terminate();
                }
            }            
        }
    }

    /**
     * Builds a message with both sizes in bytes; it is used as a log line and as mail body text.
     */
    public String bigAttachmentLogInfo(String filenName, long fileSizeInBytes) {
        StringBuilder sb = new StringBuilder(filenName);
        sb.append(" file is not attached to mail as it's size is "); 
        sb.append(fileSizeInBytes);
        sb.append(" which is greater than max email size:");
        sb.append(maxEmailAttachmentSizeInBytes);
        return sb.toString();
    }

    /**
     * Queues a delete (action 1) of an attachment file (type 2) for standby backup; a failed put
     * is logged.
     */
    private void putStandbyBackupFileForDelete(String filePath) {
        StandbyBackupFile standbyBackupFile = new StandbyBackupFile();
        standbyBackupFile.setActionType(1); // delete
        standbyBackupFile.setFileType(2); // attachment
        standbyBackupFile.setServerFileName(filePath);
        try {
            getStandbyBackupFileQueueAM().putStandbyBackupFile(standbyBackupFile);
        } catch (ActionFailedException e) {
            LOGGER.error("Can't put standby backup file in queue", e);
        }
    }

    /**
     * Looked up by name prefix on first use and cached; while the lookup yields null, it is
     * repeated on the next call.
     */
    private StandbyBackupFileQueueAM getStandbyBackupFileQueueAM() {
        if (standbyBackupFileQueueAM == null) {
            standbyBackupFileQueueAM = (StandbyBackupFileQueueAM) ManagerRegistry
                    .getManagerStartsWith("ENTERPRISE.StandbyBackupFileQueueAM");
        }
        return standbyBackupFileQueueAM;
    }

    /**
     * Looked up and cached the same way; doSend uses it to resolve notification lists to
     * addresses.
     */
    public NotificationListDM getNotificationListDM() {
        if (notificationListDM == null) {
            notificationListDM = (NotificationListDM) ManagerRegistry.getManagerStartsWith("ENTERPRISE.NotificationListDM");
        }
        return notificationListDM;
    }
}

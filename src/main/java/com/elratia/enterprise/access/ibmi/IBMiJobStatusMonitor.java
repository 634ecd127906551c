package com.elratia.enterprise.access.ibmi;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.dm.IBMiJobExecDM;
import com.elratia.enterprise.core.ibmi.IBMiAgent;
import com.elratia.enterprise.core.ibmi.IBMiJobIdentifier;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Text;
import com.ibm.as400.access.BinaryConverter;
import com.ibm.as400.access.MessageQueue;
import com.ibm.as400.access.QSYSObjectPathName;
import com.ibm.as400.access.QueuedMessage;

import java.beans.PropertyVetoException;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * This class handles the processing of job statuses for the agent.
 * <p>
 * Whenever an agent-launched job finishes, either normally or abnormally, the job status exit program
 * will send a message to the job status message queue. This class is responsible for receiving those
 * messages and notifying the server of the status change.
 */
public class IBMiJobStatusMonitor implements Runnable {
    /**
     * Shared by the monitor and the shutdown hook's anonymous thread; both only log through it.
     */
    private static final Logger logger = Logger.getLogger(IBMiJobStatusMonitor.class);

    /**
     * Volatile because endMonitor() and the shutdown hook set it from other threads while run()
     * polls it in its loops.
     */
    private volatile boolean endMonitor;
    private IBMiJobExecDM jobExecDM;

    /**
     * Queue object name only; the library comes from libraryName(), so the full path is built on
     * each connect.
     */
    private static String messageQueueName = "SKYJOBSTS";

    /**
     * This class encapsulates the information from a job status message that was sent by the job status exit program.
     * The message has the following fields:
     * <ul>
     * <li> The job history ID </li>
     * <li> The fully qualified name of the job that changed the job status </li>
     * <li> The completion status code </li>
     * <li> The sequence number of the command at which the job failed </li>
     * </ul>
     */
    private class JobStatusMessage {
        /**
         * Substitution data in the layout the exit program writes: offset 0 history ID, 16 job
         * name (10), 26 user (10), 36 job number (6), 42 status (1), 43 command sequence (6). The
         * array must be at least 49 bytes or the later getters fail.
         */
        private byte[] messageData;

        private JobStatusMessage(byte[] messageData) {
            this.messageData = messageData;
        }

        private long getJobHistoryID() {
            // Reads 8 bytes from offset 0 as a big-endian long; bytes 8 to 15 are skipped by every
            // getter here.
            return BinaryConverter.byteArrayToLong(messageData, 0);
        }

        private IBMiJobIdentifier getJobIdentifier() {
            // The name fields are blank-padded EBCDIC text, so they are trimmed after conversion.
            AS400Text as400Text = new AS400Text(10);
            String jobName = (String) as400Text.toObject(messageData, 16);
            jobName = jobName.trim();

            String userProfile_ID = (String) as400Text.toObject(messageData, 26);
            userProfile_ID = userProfile_ID.trim();

            AS400Text as400Text2 = new AS400Text(6);
            String jobNumber = (String) as400Text2.toObject(messageData, 36);
            jobNumber = jobNumber.trim();

            return new IBMiJobIdentifier(jobName, userProfile_ID, jobNumber);
        }

        private char getStatusCode() {
            AS400Text as400Text = new AS400Text(1);
            String statusCode = (String) as400Text.toObject(messageData, 42);
            // A one-byte field always yields a one-character string, so charAt(0) does not go out
            // of range.
            return statusCode.charAt(0);
        }

        private int getFailedAtCommandSequence() {
            AS400Text as400Text = new AS400Text(6);
            // Text digits, not binary. Leading or trailing blanks make parseInt fail, and the
            // value then falls back to 0.
            String txtSequence = (String) as400Text.toObject(messageData, 43);
            int sequence;
            try {
                sequence = Integer.parseInt(txtSequence);
            }
            catch (NumberFormatException nfe) {
                // 0 is passed on as the failed-at sequence whenever the field does not parse; the
                // error is only logged.
                sequence = 0;
                logger.error(MessageUtil.formatMsg("Unable to convert the command sequence {0} for run ID {1} to a number",
                                                   new Object[] { txtSequence, Long.valueOf(getJobHistoryID()) }),
                             nfe);
            }
            return sequence;
        }
    }

    public IBMiJobStatusMonitor(IBMiJobExecDM jobExecDM) {
        this.jobExecDM = jobExecDM;
        // The hook is registered per instance, so each monitor created adds another shutdown
        // thread.
        setupShutdownHook();
    }

    /**
     * Do not call this method directly. It should only be called by the internal thread that started it.
     * If a thread other than the one that this method runs internally need to interact with this method (specifically to ask
     * it to end) please use the {@link #endMonitor()} method.
     */
    public void run() {
        // Check the throwable in the finally block to know how the queue monitor ended
        Throwable error = null;
        try {
            logger.info("The Job Status Monitor has been started.");
            processNotifications();
        }
        catch (Throwable t) {
            // Save the Throwable so it can be logged; only a ThreadDeath is rethrown
            error = t;
            // ThreadDeath is rethrown so Thread.stop still ends the thread; the finally block
            // still logs first.
            if (t instanceof ThreadDeath) {
                throw (ThreadDeath) t;
            }
        }
        finally {
            try {
                String message = "The Job Status Monitor is ending";
                // endMonitor is checked first, so an exception thrown after an end request is
                // logged as a requested shutdown.
                if (endMonitor) {
                    logger.info(message + ", due to a requested shutdown.");
                }
                else if (error != null) {
                    logger.fatal(message + ", due to an error.", error);
                }
                else {
                    // Reached when processNotifications returns without an end request and without
                    // throwing.
                    logger.fatal(message + ", due to an error. See previous message(s).");
                }
            }
            catch (Throwable t2) {
                // We don't want any exceptions leaving the finally block, but we shouldn't do anything with them
            }
        }
    }

    /**
     * Ends this Job Status Monitor.
     * <p>
     * This IBMiJobStatusMonitor is blocked (for up to some time out period) on a QMHRCVPM operation which cannot be interrupted.
     * Therefore the technique used to "interrupt" the monitor is to send a message to the Job Status Message Queue. When the
     * query times out or the message just received is removed this IBMiJobStatusMonitor will see that its end has been requested
     * and it will end.
     *
     * @throws ActionFailedException if a message cannot be sent to the Job Status Message Queue.
     */
    public void endMonitor() throws ActionFailedException {
        // Only the first call sends the wake-up message; later calls are no-ops even if that send
        // failed.
        if (!endMonitor) {
            endMonitor = true;
            logger.info("A request was received to end the Job Status Monitor.");
            try {
                // The flag is already set before sending, so if the send fails the monitor still
                // ends once its current two-minute wait expires.
                sendDummyMessage();
            }
            catch (Exception e) {
                throw new ActionFailedException("Unable to end the Job Status Monitor, via the technique of " +
                                                    "sending a message to the Job Status Message Queue.", e);
            }
        }
    }

    private MessageQueue getLinkToJobStatusMessageQueue() {
        String as400SystemName = IBMiAgent.getAS400SystemName();
        String as400UserName = IBMiAgent.getAS400UserName();
        String as400Password = IBMiAgent.getAS400Password();

        // A new AS400 connection is created on every call, including each dummy-message send.
        AS400 as400 = new AS400(as400SystemName, as400UserName, as400Password);
        // If the AS/400 should force up a GUI, block it.
        try {
            as400.setGuiAvailable(false);
        }
        catch (PropertyVetoException exc) {
            logger.debug("Warning: The AS400 object rejected the property setGuiAvailable(false).");
        }
        // Turn off the signon warning
        AS400.setPasswordExpirationWarningDays(-1);

        return getMessageQueue(as400);

    }

    private MessageQueue getMessageQueue(AS400 as400) {
        // For example, library PRODLIB gives /QSYS.LIB/PRODLIB.LIB/SKYJOBSTS.MSGQ.
        String queuePath = QSYSObjectPathName.toPath(libraryName(), messageQueueName, "MSGQ");
        return new MessageQueue(as400, queuePath);
    }

    private String libraryName() {
        return IBMiAgent.getProdlib();
    }

    private String messageTypeText(int messageType) {
        switch (messageType) {
        case QueuedMessage.INFORMATIONAL:
            return "INFORMATIONAL";
        case QueuedMessage.INQUIRY:
            return "INQUIRY";
        case QueuedMessage.DIAGNOSTIC:
            return "DIAGNOSTIC";
        case QueuedMessage.COMPLETION:
            return "COMPLETION";
        case QueuedMessage.ESCAPE:
            return "ESCAPE";

        default:
            break;
        }
        // Reached for any type not listed, so the log shows the numeric type with "Unknown".
        return "Unknown";
    }

    private void processMessage(QueuedMessage message, MessageQueue queue) {
        // A null message is what receive returns after the wait times out with nothing on the
        // queue; it is ignored.
        if (message != null) {
            if (message.getID().equals("SK10001")) {
                // After an end request a status message is left on the queue rather than removed,
                // so it is still there for the next monitor to process.
                if (!endMonitor) {
                    JobStatusMessage jobStatusMessage = new JobStatusMessage(message.getSubstitutionData());
                    long millis = message.getDate().getTimeInMillis();
                    jobExecDM.notifyOfJobStatusChange(jobStatusMessage.getJobHistoryID(), jobStatusMessage.getStatusCode(),
                                                      jobStatusMessage.getJobIdentifier(), millis,
                                                      jobStatusMessage.getFailedAtCommandSequence());
                    // The message is removed only after the server is notified. If removal keeps
                    // failing, the same message is read again at *FIRST, blocking later statuses.
                    removeMessageFromQueue(message.getKey(), queue);
                }
            }
            else if (message.getText().startsWith("Dummy message")) {
                // This is the message used to end the queue monitor
                removeMessageFromQueue(message.getKey(), queue);
            }
            else {
                // This is an invalid message. Log a warning message and then remove it from the queue
                String text = MessageUtil
                                .formatMsg("Invalid message received on message queue {0}. The message will be removed "
                                            + "from the queue and ignored. Message details - "
                                            + "Text: {1} From: {2}/{3}/{4} Type: {5}-{6}", new Object[] { queue.getPath(),
                                                                                                          message.getText(),
                                                                                                          message.getFromJobNumber(),
                                                                                                          message.getUser(),
                                                                                                          message.getFromJobName(),
                                                                                                          Integer.valueOf(
                                                                                                                  message.getType()),
                                                                                                          messageTypeText(
                                                                                                                  message
                                                                                                                          .getType()) });
                logger.warn(text);
                // Every unrecognised message is removed, so it cannot block the *FIRST read on
                // later passes.
                removeMessageFromQueue(message.getKey(), queue);
            }
        }
    }

    private void processNotifications() {
        QueuedMessage message;

        MessageQueue queue = getLinkToJobStatusMessageQueue();
        try {
            // Each pass handles at most one message; a receive timeout returns null and the flag
            // is checked again.
            while (!endMonitor) {
                message = receiveMessage(queue);

                processMessage(message, queue);
            }
        }
        finally {
            // Make sure to disconnect this connection to the iSeries whether or not there was an exception and do not
            // allow an exception when disconnecting to exit this method.
            try {
                // Runs even when an error escapes, so the host connection is released on every
                // exit path.
                queue.getSystem().disconnectAllServices();
            }
            catch (Exception e) {
                try {
                    logger.error("", e);
                }
                catch (Exception e2) {
                    // At this point, not much more we can do
                }
            }
        }
    }

    private QueuedMessage receiveMessage(MessageQueue queue) {
        int failureCount = 0;
        // Wait up to two minutes for a message so that an end request is noticed periodically
        int secondsToWaitForMessage = (int) TimeUnit.MINUTES.toSeconds(2);
        QueuedMessage message = null;
        while (!endMonitor) {
            try {
                // Waits for the first message, with *SAME leaving it on the queue so it is only
                // removed after processing.
                message = queue.receive(null, secondsToWaitForMessage, "*SAME", "*FIRST");
                if (failureCount > 0) {
                    logger.info(MessageUtil.formatMsg("The Job Status Monitor is now receiving job status "
                                                        + "messages from {0} normally.", new Object[] { queue.getPath() }));
                }
                break;
            }
            catch (InterruptedException ie) {
                // An interrupt does not count as a failure; the loop retries at once unless an end
                // was requested.
                logger.info("The Job Status Monitor was interrupted while waiting to receive a message from the queue. "
                                + "This is typically associated with a shutdown request.", ie);
            }
            catch (Exception ex) {
                failureCount++;
                // Only the first failure in a run of failures is logged and reported, so an outage
                // does not flood the log or the server.
                if (failureCount == 1) {
                    String errorMsg = MessageUtil.formatMsg("The Job Status Monitor was unable to receive a message from {0} "
                                                                + "and is therefore unable to notify the server of job status changes. "
                                                                + "The Job Status Monitor will retry every minute and will issue a "
                                                                + "message and resume normal processing when (if) it is successful.",
                                                            new Object[] { queue.getPath() });
                    logger.error(errorMsg, ex);
                    jobExecDM.notifyServerOfError();
                }

                try {
                    // The sleep swallows interrupts, so an end request is seen up to one minute
                    // late.
                    Thread.sleep(TimeUnit.MINUTES.toMillis(1));
                }
                catch (InterruptedException ignored) {
                }
            }
        }
        // Null when the monitor ends before a message arrives.
        return message;
    }

    private void removeMessageFromQueue(byte[] messageKey, MessageQueue queue) {
        int failureCount = 0;

        // This loop has no limit while running; it ends only on success, an interrupt, or an end
        // request after a failed attempt.
        while (true) {
            try {
                queue.remove(messageKey);
                if (failureCount > 0) {
                    logger.info(MessageUtil.formatMsg("The Job Status Monitor is now able to remove job status "
                                                        + "messages from {0} normally.", new Object[] { queue.getPath() }));
                }
                return;
            }
            catch (InterruptedException ie) {
                logger.warn("The Job Status Monitor was interrupted while trying to remove a message from the queue, "
                            + "after it was processed.", ie);
                // An interrupt gives up on removal, so the message stays on the queue and is read
                // again.
                return;
            }
            catch (Exception ex) {
                failureCount++;
                if (failureCount == 1) {
                    String errorMsg = MessageUtil.formatMsg("The Job Status Monitor was unable to remove a message from {0}. "
                                                                + "No statuses will be sent to the server until this status message can be "
                                                                + "removed from the message queue. "
                                                                + "The Job Status Monitor will retry every minute and will issue a "
                                                                + "message and resume normal processing when (if) it is successful.",
                                                            new Object[] { queue.getPath() });
                    logger.error(errorMsg, ex);
                    jobExecDM.notifyServerOfError();
                }

                try {
                    Thread.sleep(TimeUnit.MINUTES.toMillis(1));
                }
                catch (InterruptedException ignored) {
                }
                if (endMonitor)
                    break;
            }
        }
    }

    private void sendDummyMessage() throws ActionFailedException {
        try {
            MessageQueue queue = getLinkToJobStatusMessageQueue();

            // The text must start with "Dummy message" for processMessage to treat it as the end
            // signal and remove it.
            queue.sendInformational("Dummy message used to release the QMHRCVM lock.");
        }
        catch (Exception e) {
            throw new ActionFailedException("Unable to send a message to the Job Status Message Queue.", e);
        }
    }

    private void setupShutdownHook() {
        // The purpose of this shutdown hook is to provide an immediate notification to the agent than the JVM is shutting down.
        Thread handler = new Thread(new Runnable() {
            public void run() {
                // Skipped if an end was already requested, so the hook sends no second message.
                if (!endMonitor) {
                    try {
                        logger.warn("The agent has been notified that the JVM is shutting down.");
                        logger.info("The Job Status Monitor will be requested to end.");
                    }
                    catch (Exception e) {
                        // Not much we can do but we should not allow an exception to leave the JVM shutdown sequence.
                    }
                    try {
                        // Sends the dummy message so the blocked receive returns now rather than
                        // at the two-minute timeout.
                        endMonitor();
                    }
                    catch (ActionFailedException afe) {
                        // Nothing more can be done during the JVM shutdown sequence.
                    }
                }
            }
        });
        try {
            Runtime.getRuntime().addShutdownHook(handler);
        }
        catch (Exception e) {
            logger.warn("Unable to add a JVM shutdown hook."
                            + " This will prevent the immediate release of the lock on the job status message queue"
                            + " in the event of a JVM shutdown.", e);
        }
    }
}

/*
 * Runs scheduled SAP commands through the SAP JCo library: a new background job, the release of
 * intercepted jobs, an event, a variant change or a process chain. runSAPCommand opens a
 * connection and an XMI session, and executeSAPCommand dispatches on the command's runtime type.
 * The start and monitor helpers issue XBP and process-chain function calls, write progress lines
 * to a shared PrintWriter and record the outcome in one SAPCommandResults object. The monitor
 * loops poll SAP every few seconds and stop early once terminateCommand has queued the command's
 * event ID. xmiAuditLevelChange stores new audit levels in a static map, and job polling pushes
 * them to the connection.
 */
package com.elratia.enterprise.module.sap;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.ErrorList;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.EndJobException;
import com.elratia.enterprise.core.busobj.sap.SAPABAPStep;
import com.elratia.enterprise.core.busobj.sap.SAPABAPStepSet;
import com.elratia.enterprise.core.busobj.sap.SAPAllPrintParameters;
import com.elratia.enterprise.core.busobj.sap.SAPChildJob;
import com.elratia.enterprise.core.busobj.sap.SAPCommand;
import com.elratia.enterprise.core.busobj.sap.SAPCommandResults;
import com.elratia.enterprise.core.busobj.sap.SAPEvent;
import com.elratia.enterprise.core.busobj.sap.SAPExecutable;
import com.elratia.enterprise.core.busobj.sap.SAPExecutableJob;
import com.elratia.enterprise.core.busobj.sap.SAPExecutableProcessChain;
import com.elratia.enterprise.core.busobj.sap.SAPField;
import com.elratia.enterprise.core.busobj.sap.SAPInterceptedJob;
import com.elratia.enterprise.core.busobj.sap.SAPJob;
import com.elratia.enterprise.core.busobj.sap.SAPJobProxy;
import com.elratia.enterprise.core.busobj.sap.SAPJobStatus;
import com.elratia.enterprise.core.busobj.sap.SAPProcess;
import com.elratia.enterprise.core.busobj.sap.SAPProcessChain;
import com.elratia.enterprise.core.busobj.sap.SAPProcessStatus;
import com.elratia.enterprise.core.busobj.sap.SAPReturnMessage;
import com.elratia.enterprise.core.busobj.sap.SAPSystem;
import com.elratia.enterprise.core.busobj.sap.SAPSystemDefinition;
import com.elratia.enterprise.core.busobj.sap.SAPSystemEnvironment;
import com.elratia.enterprise.core.busobj.sap.SAPVariantAction;
import com.elratia.enterprise.core.busobj.sap.SAPVariantActionList;
import com.elratia.enterprise.core.busobj.sap.SAPXMIAuditLevel;
import com.elratia.enterprise.core.dm.sap.SAPCommandHelperAM;
import com.elratia.enterprise.core.dm.sap.SAPPrintParametersDM;
import com.elratia.enterprise.peer.AgentPeer;
import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoRuntimeException;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;

import java.io.PrintWriter;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;

import org.apache.log4j.Logger;

/**
 * Each instance keeps its own queue of termination requests and its own cached print-parameters
 * manager. The audit-level map is static, so every instance in the process shares it.
 */
public class SAPCommandHelperAMImpl extends SAPConnectionProvider implements SAPCommandHelperAM {

    private static final Logger logger = Logger.getLogger(SAPCommandHelperAMImpl.class);

    /**
     * Holds the latest XMI audit level per SAP system definition ID. Because the map is static,
     * one notification through xmiAuditLevelChange reaches every instance. Puts happen while
     * holding this map's lock, and checkForAuditLevelChange reads the map on each job poll so that
     * a changed level can be sent to SAP.
     */
    private static HashMap<Long, SAPXMIAuditLevel> xmiAuditLevelHM = new HashMap<Long, SAPXMIAuditLevel>();

    /**
     * Holds the event IDs whose commands should stop. terminateCommand appends to it, and both
     * monitor loops test it with contains on every poll. runSAPCommand removes one occurrence of
     * its own ID when the command ends, whether the command succeeded or failed.
     */
    private ArrayList<Long> requestsToTerminateAL = new ArrayList<Long>();

    /**
     * Filled lazily by getPrintParametersDM on the first ABAP step that has print parameters; it
     * stays null until then.
     */
    private SAPPrintParametersDM printParametersDM;
    /**
     * Agent peer given at construction. The print-parameters manager is looked up on the agent
     * server this peer is connected to.
     */
    private AgentPeer peer;

    /**
     * Stores the peer for the later print-parameters lookup; no SAP connection is made here.
     */
    public SAPCommandHelperAMImpl(AgentPeer peer) {
        setName("ENTERPRISE.SAPCommandHelperAM");
        this.peer = peer;
    }

    public AgentPeer getPeer() {
        return peer;
    }

    /**
     * Entry point for one command, and it hands back the results object it fills. A connection
     * failure returns FAILURE before any session is opened. Any Exception from the session start
     * or from the command itself is caught and logged. That Exception is then turned into FAILURE,
     * with the exception message as the termination reason.
     */
    @Override
    public SAPCommandResults runSAPCommand(SAPExecutable sapExecutable, PrintWriter logWriter) {
        // Renames the current thread after the event ID and the agent name and port. The name is
        // left in place when the method returns.
        Thread.currentThread().setName(
                "Automate Schedule Event " + sapExecutable.getSkybotEventID() + " for Agent " + sapExecutable.getAgentNameAndPort());

        SAPCommandResults sapCommandResults = new SAPCommandResults();

        String message = "Starting process to run SAP Command: " + sapExecutable.getSapCommand().getSAPCommandName();
        logger.debug(message);
        writeToProcessMonitorLog(logWriter, message);

        SAPConnection connection = null;
        try {
            // If this throws ResourceUnavailableException there is no connection, so the catch
            // returns at once. In that case neither the XMI session nor the finally block below is
            // reached.
            connection = getSAPConnection(sapExecutable);
        } catch (ResourceUnavailableException remote) {
            sapCommandResults.addLogEntry(remote.getMessage());
            sapCommandResults.setTerminationReason(remote.getMessage());
            sapCommandResults.setSuccessful(false, false, SAPCommandResults.SAPCommandExitCode.FAILURE);
            return sapCommandResults;
        }

        try {
            // The XMI session is opened on this connection before any command function runs.
            // endSAPXMISession in the finally block ends it again on both the success path and the
            // failure path.
            startSAPXMISession(connection);
            executeSAPCommand(connection, sapExecutable, sapCommandResults, logWriter);

        } catch (Exception e) {
            // Reached for any Exception. That includes exceptions the start helpers rethrow after
            // deleting a half-built job, and the one listProcessChainLogDetails throws when the
            // chain failed. The FAILURE set here replaces whatever the results held, and the
            // finally block still runs before the return.
            message = "Error executing SAP Command.";
            logger.error(message, e);
            sapCommandResults.addLogEntry(message + "  " + e.getMessage());
            sapCommandResults.setTerminationReason(e.getMessage());
            sapCommandResults.setSuccessful(false, false, SAPCommandResults.SAPCommandExitCode.FAILURE);
            return sapCommandResults;

        } finally {
            // Drops one queued termination request for this event ID, so a request for this run
            // does not linger into the next run with the same ID. Boxing with Long.valueOf selects
            // remove(Object) rather than remove(int), which would treat the ID as a list index.
            requestsToTerminateAL.remove(Long.valueOf(sapExecutable.getSkybotEventID()));
            endSAPXMISession(connection);
        }

        logger.trace("*** After completing runSAPCommand " + sapExecutable.getSapCommand().getSAPCommandName() + " for Automate Schedule event "
                + sapExecutable.getSkybotEventID() + " requestsToTerminateAL.size() = " + requestsToTerminateAL.size());

        return sapCommandResults;
    }

    /**
     * Writes one line to the shared process-monitor writer. println, flush and notifyAll all run
     * under the writer's own lock, which notifyAll requires. Any thread waiting on that writer is
     * therefore woken only after the line has been flushed.
     */
    private void writeToProcessMonitorLog(final PrintWriter logWriter, final String message) {
        synchronized (logWriter) {
            logWriter.println(message);
            logWriter.flush();
            logWriter.notifyAll();
        }
    }

    /**
     * Dispatches on the command's runtime type with a series of independent instanceof tests,
     * after validateSAPCommand has rejected unknown types. Errors end the command in one of two
     * ways. Either they propagate as exceptions, which runSAPCommand turns into FAILURE, or they
     * are recorded through setSuccessful(false, ...) followed by an early return.
     */
    private void executeSAPCommand(SAPConnection connection, SAPExecutable sapExecutable, SAPCommandResults sapCommandResults,
            final PrintWriter logWriter) throws Exception {
        String message;
        message = "About to Run SAP Command: " + sapExecutable.getSapCommand().getSAPCommandName();

        // The environment's SAP user name is passed as the external user name to every job and
        // event call made below.
        String externalUserName = sapExecutable.getSapSystemEnvironment().getSapUserName();

        SAPCommand sapCommand = sapExecutable.getSapCommand();
        validateSAPCommand(sapCommand);

        // Process the SAPJob
        if (sapCommand instanceof SAPExecutableJob) {
            SAPExecutableJob sapJob = (SAPExecutableJob) sapCommand;

            // NORMAL creates and starts a new job, while both intercepted kinds release jobs that
            // already exist on the SAP side. Any other value ends the command with an
            // InvalidParameterException.
            switch (sapJob.getExecutableSAPJobType()) {
                case NORMAL: {
                    // Exceptions from the start are not caught here. runStartSAPJobProcess deletes
                    // the job first, and then the exception reaches runSAPCommand.
                    runStartSAPJobProcess(connection, sapExecutable, sapJob, externalUserName, sapCommandResults, logWriter);
                    break;
                }

                case SINGLE_INTERCEPTED:
                case MULTIPLE_INTERCEPTED: {
                    // Only a count of exactly one gets the singular wording. Any other count,
                    // including zero, uses the plural and marks the results as multiple
                    // intercepted jobs. For example, 3 jobs gives 'Found 3 intercepted jobs' and
                    // sets the multiple flag.
                    int releasedCount = sapJob.getInterceptedJobsToRelease().size();
                    message = "Found " + releasedCount + " intercepted ";
                    if (releasedCount == 1) {
                        message += "job";
                    } else {
                        message += "jobs";
                        sapCommandResults.setMultipleInterceptedJobs(true);
                    }
                    message += " in theSAPExecutableJob.";
                    logger.debug(message);

                    // Marks the results as a release of intercepted jobs before any release is
                    // attempted, so the flag is set even if every release fails.
                    sapCommandResults.setReleasingInterceptedJobs(true);

                    // The same results object is passed down and updated in place with each job's
                    // outcome. The isSuccessful test below then reads that combined outcome.
                    runStartInterceptedJobsProcess(connection, sapJob, externalUserName, sapCommandResults, logWriter);
                    break;
                }
                default:
                    throw new InvalidParameterException("Invalid Executable SAP Job Type of " + sapJob.getExecutableSAPJobType());
            }

            if (!sapCommandResults.isSuccessful()) {
                // return immediately if there was an error starting the job or releasing intercepted jobs
                return;
            }

            // Without wait on completion, the command ends right after the start, and the else
            // branch only logs why nothing is monitored.
            if (sapJob.isWaitOnCompletion()) {
                // Blocks until the job reaches a terminal status, SAP reports an error reading the
                // status, or a termination request has been handled.
                monitorSAPJob(sapJob, externalUserName, sapExecutable.getSkybotEventID(), connection, sapCommandResults, logWriter);

                if (sapJob.isWithChildJobs()) {
                    // Children are read from SAP only after the parent's monitoring has returned.
                    // loadChildJobs appends them to the job's child list, which the lines below
                    // read.
                    loadChildJobs(sapJob, externalUserName, connection);
                    ArrayList<? extends SAPJobProxy> al = sapJob.getChildJobs();
                    message = sapJob.getNameAndCount() + " produced " + al.size() + " child jobs.";
                    logger.debug(message);
                    writeToProcessMonitorLog(logWriter, message);

                    // One list-status call fetches the status of every child at once, so the
                    // listing below can show each child's status without one call per child.
                    loadStatusOfChildJobs(sapJob, externalUserName, connection);

                    // Numbers the children from 1 for display. loopTo is the last index, so an
                    // empty child list skips the loop.
                    for (int childIdx = 0, loopTo = al.size() - 1; childIdx <= loopTo; childIdx++) {
                        SAPJobProxy childJob = al.get(childIdx);
                        writeToProcessMonitorLog(logWriter, "Child " + (childIdx + 1) + ": " + childJob.getNameAndCount() + " Status: "
                                + childJob.getJobStatus());
                    }

                    // Children are monitored one after another in list order, all writing to the
                    // same results object. monitorSAPJob only ever sets FAILURE, never success. So
                    // a child that ends CANCELLED or INTERCEPTED, or is terminated on request,
                    // leaves FAILURE in place even when later children finish normally.
                    if (sapJob.isWaitForChildJobs()) {
                        message = "*** About to monitor " + al.size() + " child job(s) from SAP job " + sapJob.getNameAndCount();
                        logger.debug(message);
                        writeToProcessMonitorLog(logWriter, message);
                        for (SAPJobProxy sapChildJob : al) {
                            monitorSAPJob(sapChildJob, externalUserName, sapExecutable.getSkybotEventID(), connection, sapCommandResults, logWriter);
                        }
                    }
                }
            } else {
                // The multiple-jobs flag chooses between a summary line for the released
                // intercepted jobs and a line naming the single job.
                if (sapCommandResults.isMultipleInterceptedJobs()) {
                    message = "The released Intercepted Jobs will not be monitored on SAP System " + sapExecutable.getSAPSystemName();

                } else {
                    message = "The SAP Job " + sapJob.getNameAndCount() + " is not set to wait on completion and ";
                    message += "will not be monitored on SAP System " + sapExecutable.getSAPSystemName();
                }

                logger.debug(message);
                writeToProcessMonitorLog(logWriter, message);
            }
        }

        // Raises an event with one function call. On error, the SAP error text becomes the
        // termination reason and a separate 'Error raising ...' line goes to the results log. The
        // method then returns without looking at the other command kinds.
        if (sapCommand instanceof SAPEvent) {
            SAPEvent sapEvent = (SAPEvent) sapCommand;

            message = "SAP Event: " + sapEvent.getName();
            if (sapEvent.hasParameters()) {
                message += " with parameters '" + sapEvent.getEventParameters() + "'";
            }
            String raisingEventMessage = message; // Used for error handling below.
            message = "About to Raise " + raisingEventMessage;
            logger.debug(message);
            writeToProcessMonitorLog(logWriter, message);

            // The function is built from the event, its parameters and the external user name. It
            // runs through executeMiddleFunction like the other XBP calls here, unlike the chain
            // start and chain log calls, which use execute.
            JCoFunction bapiFunction = SAPFunctionUtility.getFunctionEventRaise(connection, sapEvent, externalUserName);
            connection.executeMiddleFunction(bapiFunction);

            // SAP event raising does not throw an exception. Instead, we must check the bapiReturn.
            SAPReturnMessage sapReturnMessage = SAPFunctionUtility.getSAPReturnMessage(bapiFunction);

            if (sapReturnMessage.isError()) {
                message = "SAP Error " + sapReturnMessage.getReturnMessageIDAndNumber() + " " + sapReturnMessage.getMessageText();
                logger.error(message);
                writeToProcessMonitorLog(logWriter, message);

                String errorMsg = "Error raising " + raisingEventMessage + " on SAP System " + connection.getSapSystemDefinitionName() + ".";
                sapCommandResults.addLogEntry(errorMsg);
                writeToProcessMonitorLog(logWriter, errorMsg);

                sapCommandResults.setSuccessful(false, message, SAPCommandResults.SAPCommandExitCode.FAILURE);
                return;

            } else {
                message = "Successfully Raised " + raisingEventMessage + " on SAP System " + connection.getSapSystemDefinitionName() + ".";
                logger.debug(message);
                writeToProcessMonitorLog(logWriter, message);
            }
        }

        // Each variant action is only logged in the loop below. The whole list goes to SAP in one
        // change-variant call built from varActionList, so there is a single return message for
        // all of its actions.
        if (sapCommand instanceof SAPVariantActionList) {
            SAPVariantActionList varActionList = (SAPVariantActionList) sapCommand;
            message = "About to process SAP Variant Action: " + varActionList.getName();
            logger.debug(message);
            writeToProcessMonitorLog(logWriter, message);

            for (SAPVariantAction variantAction : varActionList.getSAPVariantActions()) {
                // Sign and option are logged through their persistance codes, not their enum
                // names.
                message = "Adding variant change for: TYPE(" + variantAction.getParameterType() + ") NAME(" + variantAction.getParameterName()
                        + ") SIGN(" + variantAction.getParameterSign().persistanceCode() + ") OPTION("
                        + variantAction.getParameterOption().persistanceCode() + ") LOW(" + variantAction.getParameterLowValue() + ") HIGH("
                        + variantAction.getParameterHighValue() + ")";
                logger.debug(message);
                writeToProcessMonitorLog(logWriter, message);
            }

            JCoFunction jcf = SAPFunctionUtility.getFunctionChangeCreatedVariant(connection, varActionList);
            connection.executeMiddleFunction(jcf);
            // SAP variant change does not throw an exception. Instead, we must check the bapiReturn.
            SAPReturnMessage sapReturnMessage = SAPFunctionUtility.getSAPReturnMessage(jcf);

            // The variant name and SAP return ID go into the logged error and the termination
            // reason. The process-monitor log only gets the line naming the variant and the
            // program. The first text is built again after being overwritten so that the reason
            // carries the SAP details.
            if (sapReturnMessage.isError()) {
                message = "SAP Error " + sapReturnMessage.getReturnMessageIDAndNumber() + " " + varActionList.getSapVariant()
                        + " was not changed. " + sapReturnMessage.getMessageText();
                logger.error(message);
                message = "Error changing SAP Variant " + varActionList.getSapVariant() + " for ABAP Program " + varActionList.getSapProgramName();
                writeToProcessMonitorLog(logWriter, message);

                message = "SAP Error " + sapReturnMessage.getReturnMessageIDAndNumber() + " " + varActionList.getSapVariant()
                        + " was not changed. " + sapReturnMessage.getMessageText();
                sapCommandResults.setSuccessful(false, message, SAPCommandResults.SAPCommandExitCode.FAILURE);
                return;

            } else {
                message = "Successfully processed SAP Variant Action " + varActionList.getName() + " on SAP System "
                        + connection.getSapSystemDefinitionName() + ".";
                logger.debug(message);
                writeToProcessMonitorLog(logWriter, message);
            }

        }

        // The start records the chain's log ID on sapProcessChain, and the monitor queries status
        // by that ID, so the two calls must run in this order. If the chain ends unsuccessfully,
        // listProcessChainLogDetails throws from inside the monitor. The success line below is
        // therefore written only when the results still report success.
        if (sapCommand instanceof SAPExecutableProcessChain) {
            SAPExecutableProcessChain sapProcessChain = (SAPExecutableProcessChain) sapCommand;
            message = "About to process SAP Process Chain: " + sapProcessChain.getName();
            logger.debug(message);
            writeToProcessMonitorLog(logWriter, message);

            startProcessChainProcess(connection, sapProcessChain, logWriter);
            monitorProcessChainProcess(connection, sapProcessChain, sapExecutable.getSkybotEventID(), sapCommandResults, logWriter);
            message = "Successfully processed SAP Process Chain: '" + sapProcessChain.getNameAndLogID() + "' on SAP System "
                    + connection.getSapSystemDefinitionName() + ".";
            logger.debug(message);
            writeToProcessMonitorLog(logWriter, message);
        }
    }

    /**
     * Creates and starts a new background job in five XBP calls: open, add steps, close, read
     * status and start. The job count returned by the open call is stored on sapJob and identifies
     * the job in every later call. Once the job is open, any JCoException or JCoRuntimeException
     * leads to an attempt to delete the job, and then the exception is rethrown. A failing open
     * call propagates without a delete, because no job count exists yet.
     */
    private void runStartSAPJobProcess(SAPConnection connection, SAPExecutable sapExecutable, SAPExecutableJob sapJob, String externalUserName,
            SAPCommandResults sapCommandResults, final PrintWriter logWriter) throws JCoException {
        String message;
        JCoFunction jcf;
        // Open the job
        jcf = SAPFunctionUtility.getFunctionJobOpen(connection, sapJob, externalUserName);
        connection.executeMiddleFunction(jcf);

        String sapSystemName = sapExecutable.getSAPSystemName();
        // JOBCOUNT from the open call, together with the job name, identifies the job in the step,
        // close, status, start and delete calls that follow.
        String jobCount = jcf.getExportParameterList().getString("JOBCOUNT");
        sapJob.setJobCount(jobCount);

        message = "SAP Job " + sapJob.getNameAndCount() + " opened on SAP System " + sapSystemName;
        logger.debug(message);
        writeToProcessMonitorLog(logWriter, message);

        try {
            // Add job's step(s)
            SAPABAPStepSet stepSet = sapJob.getAbapStepSet();
            // An empty step list is turned into a JCoException inside the try. The catch below
            // therefore deletes the job that was just opened.
            if (stepSet.getStepList().isEmpty()) {
                throw new JCoException(126, "The job definition has no steps defined.");
            }
            addABAPSteps(connection, sapJob, stepSet, logWriter, externalUserName);

            // Close the job
            jcf = SAPFunctionUtility.getFunctionJobClose(connection, sapJob, externalUserName);
            connection.executeMiddleFunction(jcf);

            message = "Closed SAP Job " + sapJob.getNameAndCount() + " on SAP System " + sapSystemName;
            if (sapJob.hasSAPExecTarget()) {
                message += " with target server " + sapJob.getSapExecTarget();
            }
            logger.debug(message);
            writeToProcessMonitorLog(logWriter, message);

            // For informational purposes, get the status of the job.
            jcf = SAPFunctionUtility.getFunctionJobStatusGet(connection, sapJob);
            connection.executeMiddleFunction(jcf);
            // The status is only logged and never acted on, so the start proceeds whatever status
            // it reports.
            SAPJobStatus jobStatus = SAPJobStatus.persistanceCodeToEnum(jcf.getExportParameterList().getString("STATUS"));
            message = "SAP Job " + sapJob.getNameAndCount() + " status = " + jobStatus;
            logger.debug(message);
            writeToProcessMonitorLog(logWriter, message);

            // Start the job
            jcf = SAPFunctionUtility.getFunctionJobStart(sapJob, externalUserName, connection);
            connection.executeMiddleFunction(jcf);

            // Job starting does not throw an exception. Instead, we must check the bapiReturn.
            SAPReturnMessage sapReturnMessage = SAPFunctionUtility.getSAPReturnMessage(jcf);
            // An error in the return structure is converted to a JCoException inside the try. It
            // then takes the same delete-and-rethrow path as an error that SAP throws.
            if (sapReturnMessage.isError()) {
                message = "Error starting SAP Job " + sapJob.getNameAndCount() + ".  " + sapReturnMessage.getReturnMessageIDAndNumber() + " "
                        + sapReturnMessage.getMessageText();
                logger.error(message);
                writeToProcessMonitorLog(logWriter, message);
                throw new JCoException(105, message);

            } else {
                message = "Successfully started SAP Job " + sapJob.getNameAndCount() + " "
                        + SAPFunctionUtility.getStartString(sapJob.isStartImmediately());
                message += " on SAP System " + sapSystemName;
                if (sapJob.getSapExecTarget().length() > 0) {
                    message += " with target server " + sapJob.getSapExecTarget();
                }
                logger.debug(message);
                writeToProcessMonitorLog(logWriter, message);
            }

        } catch (JCoException wfe) {
            // Logs the failure, deletes the job, and then rethrows the original exception so that
            // runSAPCommand sets FAILURE with its message. The outcome of the delete is only added
            // to the results log.
            message = "SAP Job " + sapJob.getNameAndCount() + " failed to start.  " + wfe.getMessage();
            logger.error(message);
            writeToProcessMonitorLog(logWriter, message);

            message = "SAP Job " + sapJob.getNameAndCount() + " will be deleted.";
            logger.debug(message);
            writeToProcessMonitorLog(logWriter, message);

            deleteSAPJob(connection, sapJob, sapCommandResults);

            throw wfe;

        } catch (JCoRuntimeException wfre) {
            message = "SAP Job " + sapJob.getNameAndCount() + " failed to start.  " + wfre.getMessage();
            logger.error(message);
            writeToProcessMonitorLog(logWriter, message);

            // A runtime error in group 127 whose message mentions Field RECIPIENT gets an extra
            // hint that spool list recipients are not supported. The job is still deleted and the
            // error rethrown.
            if (wfre.getGroup() == 127 && wfre.getMessage().contains("Field RECIPIENT")) {
                message = "SAP System " + sapExecutable.getSAPSystemName() + " does not support Spool List Recipient.";
                message += "  See SAP Notes 0000723902 and 0000967787.";
                logger.error(message);
                writeToProcessMonitorLog(logWriter, message);
            }

            message = "SAP Job " + sapJob.getNameAndCount() + " will be deleted.";
            writeToProcessMonitorLog(logWriter, message);

            deleteSAPJob(connection, sapJob, sapCommandResults);
            throw wfre;
        }
    }

    /**
     * Releases each intercepted job in turn and records which ones started. The results are reset
     * to SUCCESS before each job so that the isSuccessful test sees only that job's outcome. For
     * example, with three jobs where only the second fails, the first and third IDs are recorded
     * and the final reset leaves SUCCESS. If all three fail, FAILURE and the last job's message
     * remain. A thrown error from any job skips the remaining jobs.
     */
    private void runStartInterceptedJobsProcess(SAPConnection sapConnection, SAPExecutableJob sapJob, String sapUserName,
            SAPCommandResults sapCommandResults, final PrintWriter logWriter) throws Exception {
        boolean jobsReleased = false;

        for (SAPInterceptedJob intJob : sapJob.getInterceptedJobsToRelease()) {

            sapCommandResults.setSuccessful(true, true, SAPCommandResults.SAPCommandExitCode.SUCCESS);
            // Each intercepted job is wrapped in a new SAPExecutableJob, and the start call is
            // built from that wrapper.
            runStartInterceptedJobProcess(sapConnection, new SAPExecutableJob(intJob), sapUserName, sapCommandResults, logWriter);

            // If any of the jobs were released successfully, the exit code will be SUCCESS.
            // If all jobs fail to be released, the exit code will be FAILURE.
            if (sapCommandResults.isSuccessful()) {
                jobsReleased = true;
                // The OIDs of released jobs are added to the results one by one, in release order.
                sapCommandResults.addStartedInterceptedJobID(intJob.getOID());
            }
        }

        // This reset is needed because a failing last job would otherwise leave FAILURE, even
        // though an earlier job was released.
        if (jobsReleased) {
            sapCommandResults.setSuccessful(true, true, SAPCommandResults.SAPCommandExitCode.SUCCESS);
        }
    }

    /**
     * Starts one job that already exists, so there is no open, step or close call. An error in the
     * return structure does not throw; it sets FAILURE on the results, which the caller inspects.
     * A thrown JCoException is wrapped in a plain Exception, which aborts the whole release loop
     * and ends the command as FAILURE.
     */
    private void runStartInterceptedJobProcess(SAPConnection sapConnection, SAPExecutableJob sapJob, String sapUserName,
            SAPCommandResults sapCommandResults, final PrintWriter logWriter) throws Exception {
        String message;
        JCoFunction jcf;
        try {
            // Start the job
            jcf = SAPFunctionUtility.getFunctionJobStart(sapJob, sapUserName, sapConnection);
            sapConnection.executeMiddleFunction(jcf);

            // Job starting does not throw an exception. Instead, we must check the bapiReturn.
            SAPReturnMessage sapReturnMessage = SAPFunctionUtility.getSAPReturnMessage(jcf);
            if (sapReturnMessage.isError()) {
                message = "SAP Error " + sapReturnMessage.getReturnMessageIDAndNumber() + " " + sapJob.getNameAndCount() + " was not started. ";

                // Add a little clarity to the error message: if the job already has a terminal status,
                // it was released or canceled before this request.
                jcf = SAPFunctionUtility.getFunctionJobStatusGet(sapConnection, sapJob);
                // This second status call happens only after an error. It tells a job that already
                // has a terminal status apart from other start failures, and in that case an
                // explanation replaces the SAP text.
                sapConnection.executeMiddleFunction(jcf);
                SAPJobStatus sapJobStatus = SAPJobStatus.persistanceCodeToEnum(jcf.getExportParameterList().getString("STATUS"));
                if (sapJobStatus.isTerminal()) {
                    message += " The job was previously released or canceled.";
                } else {
                    message += sapReturnMessage.getMessageText();
                }

                logger.error(message);
                writeToProcessMonitorLog(logWriter, "Error starting SAP Intercepted Job " + sapJob.getNameAndCount());
                writeToProcessMonitorLog(logWriter, message);

                sapCommandResults.setSuccessful(false, message, SAPCommandResults.SAPCommandExitCode.FAILURE);

            } else {
                message = "Successfully started SAP Job " + sapJob.getNameAndCount() + " "
                        + SAPFunctionUtility.getStartString(sapJob.isStartImmediately());
                message += " on SAP System " + sapConnection.getSapSystemDefinitionName();
                logger.debug(message);
                writeToProcessMonitorLog(logWriter, message);
            }

        } catch (JCoException wfe) {
            message = "Error starting intercepted SAP Job " + sapJob.getNameAndCount() + ".  " + wfe.getMessage();
            logger.error(message);
            throw new Exception(message, wfe);
        }
    }

    /**
     * Starts the chain by name with connection.execute, which signals failure by throwing. Three
     * message numbers add a hint to the error, and any JCoException becomes a plain Exception. On
     * success, the log ID from E_LOGID is stored on the chain. Every later status, process, cancel
     * and log call for this run is keyed by that ID.
     */
    private void startProcessChainProcess(SAPConnection connection, SAPExecutableProcessChain sapProcessChain, final PrintWriter logWriter)
            throws Exception {
        String message;
        JCoFunction jcf = null;

        jcf = SAPFunctionUtility.getFunctionChainStart(connection);

        String sapPcName = sapProcessChain.getName();

        jcf.getImportParameterList().setValue("I_CHAIN", sapPcName);
        logger.debug("Import Parm I_CHAIN set to '" + sapPcName + "'");

        // If this fails, a JCoException will be thrown...
        try {
            connection.execute(jcf);

        } catch (JCoException wfe) {
            message = "Error starting SAP Process Chain " + sapPcName;
            if (wfe.getMessageNumber().equals("031")) {
                message += ".  Process Chain may not exist.";
            } else if (wfe.getMessageNumber().equals("022")) {
                message += ".  Process Chain may be in error.";
            } else if (wfe.getMessageNumber().equals("090")) {
                message += ".  Process Chain may already be active.";
            }

            logger.error(message, wfe);
            throw new Exception(message, wfe);
        }

        // E_LOGID identifies this run of the chain, and getNameAndLogID in the messages that
        // follow includes it.
        sapProcessChain.setLogID(jcf.getExportParameterList().getString("E_LOGID"));

        message = "Successfully started Process Chain: " + sapProcessChain.getNameAndLogID();
        logger.debug(message);
        writeToProcessMonitorLog(logWriter, message);
    }

    /**
     * Polls the chain's status every five seconds until the status is terminal or a termination
     * request has been handled. It then derives the outcome and appends the chain log. The status
     * function is built once and executed on each pass, and E_STATUS is read after every call.
     */
    private void monitorProcessChainProcess(SAPConnection connection, SAPExecutableProcessChain sapProcessChain, long skybotEventID,
            SAPCommandResults sapCommandResults, final PrintWriter logWriter) throws Exception {
        String message;
        JCoFunction jcf = null;
        String pcNameAndLogID = sapProcessChain.getNameAndLogID();
        message = "Monitoring SAP Process Chain " + pcNameAndLogID;
        logger.debug(message);
        writeToProcessMonitorLog(logWriter, message);

        // Loads the chain's processes before polling. They are loaded again through addProcess in
        // listProcessChainLogDetails and in terminateSAPProcessChain.
        loadSAPProcessChainProcesses(connection, sapProcessChain);

        jcf = null;

        boolean jobFinished = false;

        jcf = SAPFunctionUtility.getFunctionChainGetStatus(connection, sapProcessChain.getName(), sapProcessChain.getLogID());
        String displayStatus;
        SAPProcessStatus currentPcStatus;
        SAPProcessStatus prevPcStatus; // used to determine if the status of the Process Chain changed
        currentPcStatus = null;
        displayStatus = "Unknown";
        boolean terminateRequested = false; // Flag to indicate if another thread has requested termination of this thread
        while (!jobFinished) {

            // Check the status of the process chain
            prevPcStatus = currentPcStatus;
            connection.executeMiddleFunction(jcf);
            // The code is turned into a SAPProcessStatus and stored on the chain, where the
            // CANCELLED test after the loop reads it.
            currentPcStatus = SAPProcessStatus.persistanceCodeToEnum(jcf.getExportParameterList().getString("E_STATUS"));

            sapProcessChain.setStatus(currentPcStatus);

            // On the first pass prevPcStatus is null, so any non-null status is logged. After
            // that, a line is written only when the status changes.
            if (prevPcStatus != currentPcStatus) {
                message = "SAP Process Chain: '" + pcNameAndLogID + "' Status = " + currentPcStatus;
                logger.debug(message);
                writeToProcessMonitorLog(logWriter, message);
            }

            if (currentPcStatus.isTerminal()) {
                jobFinished = true;

            } else {
                if (!jobFinished) {
                    // If there have been requests to terminate threads associated with Automate Schedule event IDs,
                    // check if we are supposed to terminate this thread based on the Automate Schedule event ID associated with this thread.
                    if (requestsToTerminateAL.contains(skybotEventID) && !terminateRequested) {
                        // terminateRequested is set before the cancel attempt, so a cancel is
                        // tried at most once from this loop. An EndJobException from
                        // terminateSAPProcessChain leaves this method and ends the command as
                        // FAILURE.
                        message = "SAP Process Chain: '" + sapProcessChain.getNameAndLogID() + "' will be terminated.";
                        logger.debug(message);
                        writeToProcessMonitorLog(logWriter, message);
                        terminateRequested = true;
                        terminateSAPProcessChain(sapProcessChain, connection);
                        // The status of the process chain is initially not updated. Sleep and then refresh the status to see if the process chain
                        // was terminated.
                        Thread.sleep(2000L);
                        connection.executeMiddleFunction(jcf);
                        currentPcStatus = SAPProcessStatus.persistanceCodeToEnum(jcf.getExportParameterList().getString("E_STATUS"));
                        sapProcessChain.setStatus(currentPcStatus);
                        // The loop ends after this pass whatever status the refresh returned. The
                        // five-second sleep below still runs once more before the loop test.
                        jobFinished = true;
                    }

                    // Waits five seconds between polls. An interrupt only shortens the wait and
                    // does not stop monitoring.
                    try {
                        Thread.sleep(5000L);
                    } catch (InterruptedException iex) {
                        // We don't care ...
                    }
                }
            }
        }

        message = "SAP Process Chain: '" + sapProcessChain.getNameAndLogID() + "' completed with status " + currentPcStatus;
        logger.debug(message);
        writeToProcessMonitorLog(logWriter, message);

        // A handled termination request always means FAILURE. Otherwise, a CANCELLED or UNKNOWN
        // status sets FAILURE with its own message. Any other terminal status leaves the results
        // as they were.
        if (terminateRequested) {
            message = "The SAP Process Chain: '" + sapProcessChain.getNameAndLogID() + "' was canceled upon request from Automate Schedule.";
            sapCommandResults.setSuccessful(false, message, SAPCommandResults.SAPCommandExitCode.FAILURE);

        } else {
            if (sapProcessChain.getStatus().equals(SAPProcessStatus.CANCELLED)) {
                message = "The SAP Process Chain: '" + sapProcessChain.getNameAndLogID() + "' was canceled on the SAP system.";
                sapCommandResults.setSuccessful(false, message, SAPCommandResults.SAPCommandExitCode.FAILURE);
            }
            if (currentPcStatus.equals(SAPProcessStatus.UNKNOWN)) {
                message = "The status of SAP Process Chain: '" + sapProcessChain.getNameAndLogID() + "' is unknown.";
                sapCommandResults.setSuccessful(false, message, SAPCommandResults.SAPCommandExitCode.FAILURE);
            }
        }

        // Runs on every path that reaches this point, including after a requested termination. The
        // chain log is therefore appended to the results, and a failure is turned into an
        // exception there.
        listProcessChainLogDetails(connection, sapProcessChain, sapCommandResults);
    }

    /**
     * Reloads the chain's processes and refreshes their job names, counts and statuses for the
     * debug log. It then reads the chain log table E_T_LOG into the results, between two separator
     * lines. Only rows of message type S or E are kept, each as MSGV1, MSGV2 and MSGV4 joined by
     * spaces. An E row sets FAILURE with that text, so the last E row becomes the termination
     * reason. If the results report failure at the end, an Exception carrying the termination
     * reason is thrown.
     */
    private void listProcessChainLogDetails(SAPConnection connection, SAPExecutableProcessChain sapProcessChain, SAPCommandResults sapCommandResults)
            throws Exception {
        JCoFunction jcf = null;
        String message;

        String sapPcName = sapProcessChain.getName();
        String sapPcLogID = sapProcessChain.getLogID();

        loadSAPProcessChainProcesses(connection, sapProcessChain);
        if (sapProcessChain.hasSAPProcesses()) {

            message = sapProcessChain.getNameAndLogID() + " contains " + sapProcessChain.getSapProcessHM().size() + " processes.";
            logger.debug(message);

            // Obtain and log the job name and count of all SAPJobs within the process chain
            loadSAPJobNamesAndCounts(connection, sapProcessChain);
            // Debug output only: each process's job name, count, variant and statuses as refreshed
            // by the call above.
            for (Iterator<String> processIt = sapProcessChain.getSapProcessHM().keySet().iterator(); processIt.hasNext();) {
                String processName = processIt.next();

                SAPProcess sapProcess = sapProcessChain.getSapProcessHM().get(processName);
                message = " SAP Job:" + sapProcess.getJobName() + "(" + sapProcess.getJobCount() + ") Job Status: " + sapProcess.getSapJobStatus()
                        + " Process Variant: " + sapProcess.getVariant() + " Status: " + sapProcess.getSapProcessStatus();
                logger.debug(message);
            }
        }

        jcf = SAPFunctionUtility.getFunctionChainGetLog(connection, sapPcName, sapPcLogID);
        // Uses execute, as the chain start does, so a failure to read the log throws a
        // JCoException and ends the command as FAILURE.
        connection.execute(jcf);

        JCoTable outputTable = jcf.getTableParameterList().getTable("E_T_LOG");
        int jcoRecordCount = outputTable.getNumRows();
        message = "Process Chain log details:";
        logger.debug(message);
        sapCommandResults.addLogEntry(message);
        sapCommandResults.addLogEntry("--------------------------");
        for (int rowNum = 0; rowNum < jcoRecordCount; rowNum++) {
            outputTable.setRow(rowNum);
            String sapMessageType = outputTable.getString("MSGTY");
            String logEntry;
            // Rows of any other message type are skipped. For example, a W row is ignored, an S
            // row is logged, and an E row is logged and also fails the command.
            if (sapMessageType.equals("S") || sapMessageType.equals("E")) {
                String msgVar1 = outputTable.getString("MSGV1");
                String msgVar2 = outputTable.getString("MSGV2");
                String msgVar4 = outputTable.getString("MSGV4");
                logEntry = msgVar1 + " " + msgVar2 + " " + msgVar4;
                logger.debug(logEntry);
                sapCommandResults.addLogEntry(logEntry);

                if (sapMessageType.equals("E")) {
                    sapCommandResults.setSuccessful(false, logEntry, SAPCommandResults.SAPCommandExitCode.FAILURE);
                }
            }
        }

        sapCommandResults.addLogEntry("--------------------------");

        // The status tested here may come from the E rows above or from the outcome the monitor
        // set earlier. Throwing makes runSAPCommand record FAILURE again with the same reason.
        if (!sapCommandResults.isSuccessful()) {
            Exception exceptionToThrow = new Exception(sapCommandResults.getTerminationReason());
            throw exceptionToThrow;
        }
    }

    /**
     * Brings each process's job name, count and job status up to date, with at most two calls per
     * process. The process log is read when the job is unknown or its status is not yet terminal.
     * The job status is then read directly when a job is known and still not terminal. A known job
     * with a terminal status costs no call, so repeated refreshes get cheaper as the chain
     * finishes.
     */
    private void loadSAPJobNamesAndCounts(SAPConnection connection, SAPExecutableProcessChain sapProcessChain) throws JCoException {
        String processName;
        // Generate the details of SAP Jobs within the Process Chain
        for (Iterator<String> processIt = sapProcessChain.getSapProcessHM().keySet().iterator(); processIt.hasNext();) {
            processName = processIt.next();
            SAPProcess sapProcess = sapProcessChain.getSapProcessHM().get(processName);
            if (!sapProcess.hasJobNameAndCount() || !sapProcess.getSapJobStatus().isTerminal()) {
                loadSAPProcessLog(connection, sapProcessChain.getLogID(), sapProcess);
            }

            // Refresh the status of known jobs that have not yet reached a terminal status
            if (sapProcess.hasJobNameAndCount()) {
                if (!sapProcess.getSapJobStatus().isTerminal()) {
                    loadSAPProcessJobStatus(connection, sapProcess);
                }
            }
        }
    }

    /**
     * Reads one job's status by name and count through a temporary SAPJobProxy. An error in the
     * return structure is only logged, and the process keeps its previous job status. XM 49 also
     * logs that the job was deleted before it started.
     */
    private void loadSAPProcessJobStatus(SAPConnection connection, SAPProcess sapProcess) throws JCoException {
        String message;
        JCoFunction jcf;
        SAPJobProxy jobProxy = new SAPJobProxy(sapProcess.getJobName(), sapProcess.getJobCount());
        jcf = SAPFunctionUtility.getFunctionJobStatusGet(connection, jobProxy);
        connection.executeMiddleFunction(jcf);

        SAPReturnMessage sapReturnMessage = SAPFunctionUtility.getSAPReturnMessage(jcf);
        if (sapReturnMessage.isError()) {
            message = "Unable to obtain status of SAP job " + jobProxy.getNameAndCount() + ".  " + sapReturnMessage.getReturnMessageIDAndNumber()
                    + " " + sapReturnMessage.getMessageText();
            // Don't throw an exception here, just log the message.
            logger.warn(message);

            if (sapReturnMessage.getReturnID().equals("XM") && sapReturnMessage.getReturnNumber() == 49) {
                message = "SAP job " + jobProxy.getNameAndCount() + " was deleted on the SAP system before it could start.";
                logger.warn(message);
            }

        } else {
            SAPJobStatus sapJobStatus = SAPJobStatus.persistanceCodeToEnum(jcf.getExportParameterList().getString("STATUS"));
            sapProcess.setSapJobStatus(sapJobStatus);
        }
    }

    /**
     * Accepts the four command kinds tested below and rejects any other with an Exception that
     * names the command. runSAPCommand reports that Exception as FAILURE.
     */
    private void validateSAPCommand(SAPCommand sapCommand) throws Exception {
        boolean sapCommandValid = false;

        if (sapCommand instanceof SAPExecutableJob) {
            sapCommandValid = true;
        }
        if (sapCommand instanceof SAPEvent) {
            sapCommandValid = true;
        }
        if (sapCommand instanceof SAPVariantActionList) {
            sapCommandValid = true;
        }
        if (sapCommand instanceof SAPProcessChain) {
            sapCommandValid = true;
        }

        if (!sapCommandValid) {
            throw new Exception("Unknown SAPCommand " + sapCommand.getSAPCommandName());
        }
    }

    /**
     * Updates every known child's status with one list-status call. The children are copied into a
     * list typed as SAPJobProxy, because a list typed with the wildcard ? extends SAPJobProxy
     * cannot be assigned to one directly. An error in the return structure is logged, but the
     * JOBLIST table is still read. Rows are matched to children by name and count, and rows with
     * no matching child are skipped.
     */
    private void loadStatusOfChildJobs(SAPExecutableJob sapJob, String externalUserName, SAPConnection connection) throws JCoException {

        // Build a list of SAPJobProxy objects
        ArrayList<SAPJobProxy> al = new ArrayList<SAPJobProxy>();
        ListIterator<? extends SAPJobProxy> li = sapJob.getChildJobs().listIterator();
        while (li.hasNext()) {
            al.add(li.next());
        }

        // Generate the job list status call
        JCoFunction jcf = SAPFunctionUtility.getFunctionJobListStatusGet(connection, al);

        connection.executeMiddleFunction(jcf);

        // bapiFunction does not throw an exception. Instead, we must check the bapiReturn.
        SAPReturnMessage sapReturnMessage = SAPFunctionUtility.getSAPReturnMessage(jcf);

        if (sapReturnMessage.isError()) {
            logger.error("Error executing " + jcf.getName() + ". SAP error: " + sapReturnMessage.getReturnMessageIDAndNumber() + " "
                    + sapReturnMessage.getMessageText());
        }

        // Process the returned table of jobs with status.
        JCoTable outputTable = jcf.getTableParameterList().getTable("JOBLIST");
        int jcoRecordCount = outputTable.getNumRows();
        logger.debug(jcf.getName() + " returned " + jcoRecordCount + " jobs");

        for (int rowNum = 0; rowNum < jcoRecordCount; rowNum++) {

            outputTable.setRow(rowNum);

            String jobName = outputTable.getString("JOBNAME");
            String jobCount = outputTable.getString("JOBCOUNT");
            String statusCode = outputTable.getString("STATUS");
            String hasChild = outputTable.getString("HAS_CHILD");
            logger.debug("Job[" + rowNum + "]: " + jobName + "(" + jobCount + ") Status: " + statusCode + " Has_Child: " + hasChild);
            SAPJobProxy jobProxy = sapJob.getChild(jobName, jobCount);
            if (jobProxy != null) {
                jobProxy.setJobStatus(SAPJobStatus.persistanceCodeToEnum(statusCode));
            }
        }
    }

    /**
     * Deletes one job and records the outcome only in the results log. An error in the return
     * structure is not thrown, so each caller goes on with its own error handling.
     */
    private void deleteSAPJob(SAPConnection connection, SAPJobProxy sapJobProxy, SAPCommandResults sapCommandResults) throws JCoException {
        String message;
        JCoFunction jcf = SAPFunctionUtility.getFunctionJobDelete(connection, sapJobProxy);
        connection.executeMiddleFunction(jcf);

        SAPReturnMessage sapReturnMessage = SAPFunctionUtility.getSAPReturnMessage(jcf);

        if (sapReturnMessage.isError()) {
            message = "SAP Error " + sapReturnMessage.getReturnMessageIDAndNumber() + " " + sapJobProxy.getNameAndCount() + " was not deleted. "
                    + sapReturnMessage.getMessageText();
            logger.error(message);
            sapCommandResults.addLogEntry("Error deleting SAP job " + sapJobProxy.getNameAndCount());
            sapCommandResults.addLogEntry(message);
        } else {
            message = "SAP Job " + sapJobProxy.getNameAndCount() + " was deleted.";
            logger.debug(message);
            sapCommandResults.addLogEntry(message);
        }
    }

    /**
     * Polls one job's status every two seconds until it is terminal. A status-read error ends
     * monitoring at once, and it sets FAILURE only for XM 49. A termination request aborts the job
     * once, and then polling continues until the cancel shows up as a terminal status. After the
     * loop, a handled termination, CANCELLED or INTERCEPTED sets FAILURE.
     */
    private void monitorSAPJob(SAPJobProxy sapJobProxy, String externalUserName, long skybotEventID, SAPConnection connection,
            SAPCommandResults sapCommandResults, final PrintWriter logWriter) throws JCoException {
        String message = "Monitoring SAP Job " + sapJobProxy.getNameAndCount();
        logger.debug(message);
        writeToProcessMonitorLog(logWriter, message);
        boolean jobFinished = false;
        // Built once and executed again on every pass; the export parameters are read after each
        // call.
        JCoFunction jcf = SAPFunctionUtility.getFunctionJobStatusGet(connection, sapJobProxy);
        SAPJobStatus prevJobStatus;
        SAPJobStatus currentJobStatus;
        currentJobStatus = null;
        String displayStatus = "Unknown";

        // HAS_CHILD from the last successful poll is stored on the job only when the loop ends
        // without an early return.
        String parentChildStatus = "";
        SAPReturnMessage sapReturnMessage;

        boolean terminateRequested = false; // Flag to indicate if another thread has requested termination of this thread

        while (!jobFinished) {

            // Check the status of the job
            prevJobStatus = currentJobStatus;

            connection.executeMiddleFunction(jcf);
            sapReturnMessage = SAPFunctionUtility.getSAPReturnMessage(jcf);

            // On a status-read error the method returns at once. The parent-child status is not
            // stored, the audit-level check does not run, and other errors than XM 49 leave the
            // results unchanged.
            if (sapReturnMessage.isError()) {
                message = "Unable to obtain status of SAP job " + sapJobProxy.getNameAndCount() + ".  " + sapReturnMessage.getReturnMessageIDAndNumber()
                        + " " + sapReturnMessage.getMessageText();
                // Don't throw an exception here, just log the message.
                logger.warn(message);
                writeToProcessMonitorLog(logWriter, message);

                if (sapReturnMessage.getReturnID().equals("XM") && sapReturnMessage.getReturnNumber() == 49) {
                    message = "SAP job " + sapJobProxy.getNameAndCount() + " was deleted on the SAP system before it could start.";
                    writeToProcessMonitorLog(logWriter, message);

                    sapCommandResults.setSuccessful(false, message, SAPCommandResults.SAPCommandExitCode.FAILURE);
                }
                // Stop monitoring the job
                jobFinished = true;
                return;
            }

            // The status is stored on the proxy on each pass, so the child listing and the outcome
            // tests after the loop read the last polled value.
            currentJobStatus = SAPJobStatus.persistanceCodeToEnum(jcf.getExportParameterList().getString("STATUS"));
            sapJobProxy.setJobStatus(currentJobStatus);
            parentChildStatus = jcf.getExportParameterList().getString("HAS_CHILD");

            // A terminal status skips the change message; the completion line after the loop
            // reports the final status instead.
            if (sapJobProxy.getJobStatus().isTerminal()) {
                jobFinished = true;

            } else if (prevJobStatus != sapJobProxy.getJobStatus()) {
                message = "SAP Job " + sapJobProxy.getNameAndCount() + " status = " + currentJobStatus;
                logger.debug(message);
                writeToProcessMonitorLog(logWriter, message);
                logger.debug("parentChildStatus = " + parentChildStatus);
            }

            if (!jobFinished) {
                // If there have been requests to terminate threads associated with Automate Schedule event IDs,
                // check if we are supposed to terminate this thread based on the Automate Schedule event ID associated with this thread.
                if (requestsToTerminateAL.contains(skybotEventID) && !terminateRequested) {
                    // terminateRequested is set before the abort call, so the abort is tried only
                    // once. Later passes fall through to the sleep and wait for SAP to show a
                    // terminal status.
                    message = "SAP Job " + sapJobProxy.getNameAndCount() + " will be terminated.";
                    logger.debug(message);
                    writeToProcessMonitorLog(logWriter, message);
                    terminateRequested = true;

                    try {
                        terminateSAPJob(sapJobProxy, connection);

                    } catch (EndJobException ejx1) {
                        // JOB_NOT_ACTIVE means the abort cannot act on the job, so the job is
                        // deleted instead. Every EndJobException, whatever its reason, ends
                        // monitoring with FAILURE without waiting for a terminal status.
                        if (ejx1.getReason().equals(EndJobException.Reason.JOB_NOT_ACTIVE)) {
                            sapCommandResults.addLogEntry("SAP Job " + sapJobProxy.getNameAndCount() + " cannot be terminated in its current status.");
                            sapCommandResults.addLogEntry("SAP Job " + sapJobProxy.getNameAndCount() + " will be deleted before it starts.");
                            deleteSAPJob(connection, sapJobProxy, sapCommandResults);
                        }
                        message = "The SAP job " + sapJobProxy.getNameAndCount() + " was deleted upon request from Automate Schedule.";
                        sapCommandResults.setSuccessful(false, message, SAPCommandResults.SAPCommandExitCode.FAILURE);
                        return;
                    }

                } else {
                    // No sleep follows the pass that sends the abort, so the next status poll
                    // comes straight after it.
                    if (!jobFinished) {
                        try {
                            // An interrupt only shortens the wait; monitoring goes on.
                            Thread.sleep(2000L);
                        } catch (InterruptedException iex) {
                            // We don't care ...
                        }
                    }
                }

            }

            // Runs once per pass, including the pass that ends the loop. An audit-level change
            // notified while a job is being monitored therefore reaches SAP within about one poll.
            checkForAuditLevelChange(connection);
        }

        sapJobProxy.setParentChildStatus(parentChildStatus);

        message = "SAP Job " + sapJobProxy.getNameAndCount() + " completed with status " + currentJobStatus;
        logger.debug(message);
        writeToProcessMonitorLog(logWriter, message);

        if (terminateRequested) {
            message = "The SAP job " + sapJobProxy.getNameAndCount() + " was canceled upon request from Automate Schedule.";
            sapCommandResults.setSuccessful(false, message, SAPCommandResults.SAPCommandExitCode.FAILURE);

        } else if (sapJobProxy.getJobStatus().equals(SAPJobStatus.CANCELLED)) {
            message = "The SAP job " + sapJobProxy.getNameAndCount() + " was canceled on the SAP system.";
            sapCommandResults.setSuccessful(false, message, SAPCommandResults.SAPCommandExitCode.FAILURE);

        } else if (sapJobProxy.getJobStatus().equals(SAPJobStatus.INTERCEPTED)) {
            message = "The SAP job " + sapJobProxy.getNameAndCount() + " was intercepted on the SAP system.";
            sapCommandResults.setSuccessful(false, message, SAPCommandResults.SAPCommandExitCode.FAILURE);
        }
    }

    /**
     * Compares the level last notified for this connection's system definition with the level the
     * connection holds. It sends the new level to SAP only when the two differ, and systems with
     * no notification are skipped. The connection is updated before the call, so after an SAP
     * error the same level is not sent again on later polls; the error is only logged.
     */
    private void checkForAuditLevelChange(final SAPConnection connection) throws JCoException {
        SAPXMIAuditLevel newAuditLevel;
        if (xmiAuditLevelHM.containsKey(connection.getSapSystemDefinitionID())) {
            newAuditLevel = xmiAuditLevelHM.get(connection.getSapSystemDefinitionID());
            if (!newAuditLevel.equals(connection.getXMIAuditLevel())) {
                connection.setXMIAuditLevel(newAuditLevel);
                JCoFunction jcf = SAPFunctionUtility.getFunctionXMISetAuditLevel(connection);
                connection.executeMiddleFunction(jcf);
                SAPReturnMessage sapReturnMessage = SAPFunctionUtility.getSAPReturnMessage(jcf);
                if (sapReturnMessage.isError()) {
                    logger.warn("Error setting XMI Audit Level to " + connection.getXMIAuditLevel() + ".  "
                            + sapReturnMessage.getReturnMessageIDAndNumber() + " " + sapReturnMessage.getMessageText());
                } else {
                    logger.debug("XMI Audit Level Set to " + connection.getXMIAuditLevel());
                }
            }
        }

    }

    /**
     * Looks the children function up by name and throws a RuntimeException when the connection
     * does not return it. Each row of JOB_CHILDREN is appended to the job through addChildJob as a
     * SAPChildJob.
     */
    private void loadChildJobs(SAPExecutableJob sapJob, String externalUserName, SAPConnection connection) throws JCoException {

        JCoFunction jcf = connection.getFunction("BAPI_XBP_JOB_CHILDREN_GET");
        if (jcf == null) {
            throw new RuntimeException("BAPI_XBP_JOB_CHILDREN_GET not found in SAP.");
        }

        // Set any import parameters
        jcf.getImportParameterList().setValue("JOBCOUNT", sapJob.getJobCount());
        jcf.getImportParameterList().setValue("JOBNAME", sapJob.getJobName());
        jcf.getImportParameterList().setValue("SELECTION", "AL");
        jcf.getImportParameterList().setValue("EXTERNAL_USER_NAME", externalUserName);

        connection.executeMiddleFunction(jcf);

        // Process the returned table of jobs.
        JCoTable outputTable = jcf.getTableParameterList().getTable("JOB_CHILDREN");
        int jcoRecordCount = outputTable.getNumRows();
        logger.debug(
                "Found " + jcoRecordCount + " child jobs " + " for parent job " + sapJob.getNameAndCount() + " on SAP System " + connection.getSapSystemDefinitionName());

        // Loop-through in case the JCO.Table returned multiple records.
        for (int rowNum = 0; rowNum < jcoRecordCount; rowNum++) {

            outputTable.setRow(rowNum);
            String jobName = outputTable.getString("JOBNAME");
            String jobCount = outputTable.getString("JOBCOUNT");
            logger.debug("ChildJob[" + rowNum + "]: " + jobName + "(" + jobCount + ")");
            // Each child records the parent's job name alongside its own name and count.
            sapJob.addChildJob(new SAPChildJob(sapJob.getJobName(), jobName, jobCount));
        }

    }

    /**
     * Aborts one job. Failure is reported only as an EndJobException whose reason classifies the
     * SAP return: XM 55 gives JOB_NOT_ACTIVE, XM 49 gives JOB_DOES_NOT_EXIST and anything else
     * gives OTHER. The method returns true every time it returns, so a true result tells callers
     * that the abort was accepted.
     */
    private boolean terminateSAPJob(SAPJobProxy sapJobProxy, SAPConnection connection) throws JCoException, EndJobException {
        // Abort the job
        JCoFunction jcf = SAPFunctionUtility.getFunctionJobAbort(connection, sapJobProxy);

        String message;
        connection.executeMiddleFunction(jcf);
        // bapiFunction does not throw an exception. Instead, we must check the bapiReturn.
        SAPReturnMessage sapReturnMessage = SAPFunctionUtility.getSAPReturnMessage(jcf);
        if (sapReturnMessage.isError()) {
            // If the job cannot be terminated, it is likely that we can rectify the problem by trying to delete the job
            // before it has a chance to be started.
            message = "Unable to terminate SAP job " + sapJobProxy.getNameAndCount() + ". " + sapReturnMessage.getFullReturnMessage();
            logger.debug(message);
            EndJobException.Reason reason = EndJobException.Reason.OTHER;
            if (sapReturnMessage.getReturnID().equals("XM") && sapReturnMessage.getReturnNumber() == 55) {
                // XM 55: the job cannot be canceled
                reason = EndJobException.Reason.JOB_NOT_ACTIVE;

            } else {
                if (sapReturnMessage.getReturnID().equals("XM") && sapReturnMessage.getReturnNumber() == 49) {
                    // XM 49: the job does not exist
                    reason = EndJobException.Reason.JOB_DOES_NOT_EXIST;
                }
            }

            throw new EndJobException(message, reason);
        }

        logger.info("Successfully canceled SAP Job " + sapJobProxy.getNameAndCount());
        return true;
    }

    /**
     * Cancels a running chain by aborting one of its jobs. It tries up to five rounds, with a
     * two-second pause after every round, including the successful one. Each round reloads the
     * processes and job details and walks through them. For a nested chain process it first tries
     * the nested chain's own jobs, and the first abort that succeeds ends all the loops. If no
     * abort succeeds in five rounds, an EndJobException with reason OTHER is thrown; otherwise the
     * chain is marked terminated.
     */
    private void terminateSAPProcessChain(SAPExecutableProcessChain sapProcessChain, SAPConnection connection) throws JCoException, EndJobException {
        logger.info("About to terminate Process Chain " + sapProcessChain.getNameAndLogID());
        String sapPcLogID = sapProcessChain.getLogID();
        int maxTries = 5;
        int tries = 0;
        boolean completed = false;

        while (!completed && tries < maxTries) {
            tries++;
            // Processes and their jobs are reloaded every round, so a job that started after the
            // previous round can be picked up.
            loadSAPProcessChainProcesses(connection, sapProcessChain);
            loadSAPJobNamesAndCounts(connection, sapProcessChain);
            Collection<SAPProcess> sapProcesses = null;
            Iterator<SAPProcess> processIter = null;

            sapProcesses = sapProcessChain.getSapProcessHM().values();
            processIter = sapProcesses.iterator();
            while (!completed && processIter.hasNext()) {
                SAPProcess sapProcess = processIter.next();
                // don't attempt to terminate a job in finished status
                if (sapProcess.getSapProcessStatus().equals("JOB_FINISHED")) {
                    continue;
                }
                // A process of type CHAIN is a nested process chain; try to cancel its jobs first
                boolean isChainType = sapProcess.getProcessType().equals("CHAIN");
                if (isChainType) {
                    String procVariant;
                    String procInstance;
                    procVariant = sapProcess.getVariant();
                    procInstance = sapProcess.getInstance();
                    // The nested chain is addressed by the process's variant as its name and by
                    // the process's instance as its log ID. An empty instance skips the nested
                    // chain.
                    SAPExecutableProcessChain sapExecProcessChain = new SAPExecutableProcessChain();
                    sapExecProcessChain.setName(procVariant);
                    sapExecProcessChain.setLogID(procInstance);
                    if (sapExecProcessChain.getLogID().length() > 0) {
                        loadSAPProcessChainProcesses(connection, sapExecProcessChain);
                        loadSAPJobNamesAndCounts(connection, sapExecProcessChain);
                        logger.info("Attempting to cancel local Process Chain " + sapExecProcessChain.getNameAndLogID());
                        Collection<SAPProcess> nestedProcesses = null;
                        Iterator<SAPProcess> nestedIter = null;

                        nestedProcesses = sapExecProcessChain.getSapProcessHM().values();
                        nestedIter = nestedProcesses.iterator();
                        while (!completed && nestedIter.hasNext()) {
                            SAPProcess nestedProcess = nestedIter.next();
                            if (nestedProcess.getSapProcessStatus().equals("JOB_FINISHED")) {
                                continue;
                            }
                            completed = terminateSAPJobInProcessChain(connection, sapExecProcessChain.getLogID(), nestedProcess);
                        }
                    }
                }

                // Has the job been terminated?
                if (completed) {
                    continue;
                }
                // The process itself is tried only when no nested job was aborted, and it uses the
                // outer chain's log ID.
                completed = terminateSAPJobInProcessChain(connection, sapPcLogID, sapProcess);
            }

            try {
                Thread.sleep(2000L);
            } catch (InterruptedException iex) {
                // We don't care ...
            }
        }

        if (!completed) {
            logger.warn("Failed to cancel Process Chain " + sapProcessChain.getNameAndLogID() + " after 5 attempts.  See previous log messages.");
            // The message says 5 attempts to match maxTries; only a round with an accepted abort
            // avoids this exception.
            throw new EndJobException("Failed to cancel Process Chain.", EndJobException.Reason.OTHER);
        } else {
            sapProcessChain.setTerminated(true);
        }

    }

    /**
     * Refreshes the process's job from the process log and aborts it. Without calling SAP to
     * abort, it returns false when the job name or count is missing or the count parses to zero,
     * for example a count of "000". JOB_NOT_ACTIVE and JOB_DOES_NOT_EXIST also return false, so
     * the caller moves on to the next process. Other abort failures and any JCoException surface
     * as EndJobException.
     */
    private boolean terminateSAPJobInProcessChain(SAPConnection connection, String sapPcLogID, SAPProcess sapProcess) throws EndJobException {
        SAPJobProxy sapJobProxy;
        boolean terminated = false;
        try {
            loadSAPProcessLog(connection, sapPcLogID, sapProcess);
            sapJobProxy = new SAPJobProxy(sapProcess.getJobName(), sapProcess.getJobCount());
            if (sapJobProxy.getJobName() == null) {
                // If the SAP job name doesn't have a value we can't monitor the job!
                return terminated;
            }
            if (sapJobProxy.getJobCount() == null) {
                // If the SAP job count doesn't have a value we can't monitor the job!
                return terminated;
            }
            if (Integer.parseInt(sapJobProxy.getJobCount()) == 0) {
                // If the SAP job count doesn't have a real value we can't monitor the job!
                return terminated;
            }

            logger.debug("About to cancel SAP Job " + sapJobProxy.getNameAndCount());
            try {
                terminated = terminateSAPJob(sapJobProxy, connection);
            } catch (EndJobException ejx2) {
                // A job that is no longer active or no longer exists must not stop the
                // remaining jobs of the process chain from being canceled.
                if (!ejx2.getReason().equals(EndJobException.Reason.JOB_NOT_ACTIVE)
                        && !ejx2.getReason().equals(EndJobException.Reason.JOB_DOES_NOT_EXIST)) {
                    throw ejx2;
                }
            }
        } catch (JCoException wfe) {
            throw new EndJobException("Error canceling SAP Job.", wfe);
        }

        return terminated;
    }

    /**
     * Reads the job behind one process-chain process and overwrites the process's job name, count
     * and job status with the exported values. The I_VARIANT import is filled from getEventPStart,
     * not getVariant, and the process's current job count is passed in as well.
     */
    private void loadSAPProcessLog(final SAPConnection connection, final String logID, final SAPProcess sapProcess) throws JCoException {
        JCoFunction jcf;
        // Retrieve the details for a SAPProcess in a process chain
        jcf = SAPFunctionUtility.getFunctionRSPCAPIProcessGetLog(connection);
        jcf.getImportParameterList().setValue("I_LOGID", logID);
        jcf.getImportParameterList().setValue("I_TYPE", sapProcess.getProcessType());
        jcf.getImportParameterList().setValue("I_VARIANT", sapProcess.getEventPStart());
        jcf.getImportParameterList().setValue("I_INSTANCE", sapProcess.getInstance());
        jcf.getImportParameterList().setValue("I_JOBCOUNT", sapProcess.getJobCount());
        connection.executeMiddleFunction(jcf);
        String sapPJobName = jcf.getExportParameterList().getString("E_JOBNAME"); // Job name
        String sapPJobCount = jcf.getExportParameterList().getString("E_JOBCOUNT"); // Job count
        String sapJobStatus = jcf.getExportParameterList().getString("E_STATUS"); // Status

        sapProcess.setJobName(sapPJobName);
        sapProcess.setJobCount(sapPJobCount);
        sapProcess.setSapJobStatus(SAPJobStatus.persistanceCodeToEnum(sapJobStatus));
    }

    /**
     * Adds one SAPProcess per row of E_T_PROCESSLIST for the chain's name and log ID. A
     * JCoException is logged and swallowed, so callers carry on with whatever processes the chain
     * already held. Rows go through addProcess without clearing earlier entries.
     */
    private void loadSAPProcessChainProcesses(final SAPConnection connection, final SAPExecutableProcessChain sapProcessChain) {
        JCoFunction jcf;
        String message;
        String sapPcName = sapProcessChain.getName();
        String sapPcLogID = sapProcessChain.getLogID();
        try {
            // Retrieve the SAPProcesses in a process chain
            jcf = SAPFunctionUtility.getFunctionChainGetProcesses(connection);

            jcf.getImportParameterList().setValue("I_CHAIN", sapPcName);
            jcf.getImportParameterList().setValue("I_LOGID", sapPcLogID);
            connection.executeMiddleFunction(jcf);

            // Process the returned table of SAPJobs in the SAPProcess Chain.
            JCoTable outputTable = jcf.getTableParameterList().getTable("E_T_PROCESSLIST");
            int jcoRecordCount = outputTable.getNumRows();
            for (int rowNum = 0; rowNum < jcoRecordCount; rowNum++) {
                outputTable.setRow(rowNum);
                SAPProcess sapProcess;
                String rspcVariant = outputTable.getString("EVENTP_START");
                // Status of the SAPProcess
                String processStatus = outputTable.getString("STATE");

                // Type of the SAPProcess
                String processType = outputTable.getString("TYPE");
                // Variant name of the SAPProcess
                String variant = outputTable.getString("VARIANTE");
                // Instance number of the SAPProcess
                String instance = outputTable.getString("INSTANCE");
                // Job count of the SAPProcess
                String jobCount = outputTable.getString("JOB_COUNT");

                SAPProcessStatus pcStatus = SAPProcessStatus.persistanceCodeToEnum(processStatus);
                // Columns map to the constructor as EVENTP_START, STATE (as a SAPProcessStatus),
                // TYPE, VARIANTE, INSTANCE and JOB_COUNT, preceded by the chain name.
                sapProcess = new SAPProcess(sapPcName, rspcVariant, pcStatus, processType, variant, instance, jobCount);
                sapProcessChain.addProcess(sapProcess);
                message = sapProcessChain.getName() + ": Added SAPProcess: " + sapProcess;
                logger.debug(message);
            }
        } catch (JCoException wfe) {
            message = "Error loading processes into Process Chain " + sapProcessChain.getNameAndLogID();
            logger.error(message, wfe);
        }
    }

    /**
     * Adds the steps to the open job in list order, with one add-step call each. The first failing
     * step stops the rest and throws a JCoException, which makes runStartSAPJobProcess delete the
     * job. When a step has print and archive parameters, they are filled into the same function
     * before it runs.
     */
    private void addABAPSteps(SAPConnection connection, SAPJob sapExecJob, SAPABAPStepSet sapAbapSteps, final PrintWriter logWriter,
            String externalUserName) throws JCoException {
        String message;
        JCoFunction jcf;

        for (Iterator<SAPABAPStep> it = sapAbapSteps.getStepList().iterator(); it.hasNext();) {
            SAPABAPStep sapAbapStep = it.next();

            // Generate the call to BAPI_XBP_JOB_ADD_ABAP_STEP
            message = "Adding Step: " + sapAbapStep.getLineNumber() + "  ABAP Program: " + sapAbapStep.getAbapProgramName();
            if (sapAbapStep.getAbapProgramVariantName() != null && sapAbapStep.getAbapProgramVariantName().length() > 0) {
                message += " Program Variant: " + sapAbapStep.getAbapProgramVariantName();
            }
            logger.debug(message);

            writeToProcessMonitorLog(logWriter, message);

            jcf = connection.getFunction("BAPI_XBP_JOB_ADD_ABAP_STEP");

            // Set the required import parameters
            jcf.getImportParameterList().setValue("JOBNAME", sapExecJob.getJobName());
            jcf.getImportParameterList().setValue("JOBCOUNT", sapExecJob.getJobCount());
            jcf.getImportParameterList().setValue("EXTERNAL_USER_NAME", externalUserName);

            jcf.getImportParameterList().setValue("ABAP_PROGRAM_NAME", sapAbapStep.getAbapProgramName());
            jcf.getImportParameterList().setValue("ABAP_VARIANT_NAME", sapAbapStep.getAbapProgramVariantName());

            jcf.getImportParameterList().setValue("SAP_USER_NAME", sapAbapStep.getSapUserName());

            jcf.getImportParameterList().setValue("LANGUAGE", sapAbapStep.getLanguageCode());
            message = "Language key on step set to " + sapAbapStep.getLanguageCode();
            logger.debug(message);
            writeToProcessMonitorLog(logWriter, message);

            if (sapAbapStep.hasPrintParameters()) {
                logger.debug("*** The current step " + sapAbapStep.getAbapProgramName() + " has print parameters.");
                // Any exception from fetching or filling the print parameters is wrapped in a
                // JCoException, so the job is deleted. That includes the IllegalStateException for
                // corrupt stored data and a NumberFormatException from a non-numeric line count.
                try {
                    SAPAllPrintParameters printParameters = getSAPPrintParameters(sapAbapStep.getPrintParametersID());
                    addPrintParametersToABAPStep(jcf, printParameters);

                    if (printParameters.isArchiving()) {
                        addArchiveParametersToABAPStep(jcf, printParameters);
                    }

                } catch (Exception e) {
                    message = "Error adding print parameters to ABAP Step " + sapAbapStep.getAbapProgramName();
                    logger.error(message + " for SAP job " + sapExecJob.getNameAndCount(), e);
                    throw new JCoException(126, message, e);
                }
            }

            connection.executeMiddleFunction(jcf);
            // STEP_NUMBER is read before the return check and is only logged.
            String abapStepNumber = jcf.getExportParameterList().getString("STEP_NUMBER");
            logger.debug("abapStepNumber = " + abapStepNumber);

            SAPReturnMessage sapReturnMessage = SAPFunctionUtility.getSAPReturnMessage(jcf);
            // The step call reports failure only through its return structure. The checks below
            // log the message, add a hint for XM 34 and log the function's exception details
            // before throwing.
            if (sapReturnMessage.isError()) {
                message = "Error adding ABAP Step " + sapAbapStep.getAbapProgramName() + " with variant " + sapAbapStep.getAbapProgramVariantName();
                logger.error(message);
                writeToProcessMonitorLog(logWriter, message);

                message = "SAP Error: " + sapReturnMessage.getFullReturnMessage();
                logger.error(message);
                writeToProcessMonitorLog(logWriter, message);

                if (sapReturnMessage.getReturnID().equals("XM") && sapReturnMessage.getReturnNumber() == 34) {
                    message = "A parameter of the job has an illegal value. Open the system log on ";
                    message += connection.getSapSystemDefinitionName() + " via transaction SM21 for around the time the error occurred and locate ";
                    message += "BP_STEPLIST_EDITOR.";
                    logger.error(message);
                    writeToProcessMonitorLog(logWriter, message);
                }

                logger.debug("bapiFunction.isAbapClassExceptionEnabled() = " + jcf.isAbapClassExceptionEnabled());
                // Log the details of the exception
                SAPFunctionUtility.logExceptionDetails(jcf, true);

                throw new JCoException(126, "Error adding ABAP Step " + sapAbapStep.getAbapProgramName() + " to SAP job.");
            }
        }
    }

    /**
     * Copies print parameters into the ALLPRIPAR structure one field at a time, setting each by
     * its enum constant name and logging the value read back from the structure. Boolean fields go
     * through getBooleanFieldAsString. PLIST is set only for non-immediate printing, and LINCT
     * only when it holds a non-zero number; otherwise the structure's existing value is left as it
     * was.
     */
    private void addPrintParametersToABAPStep(JCoFunction jcf, SAPAllPrintParameters printParameters) {
        SAPAllPrintParameters.PrintParameterField field;

        String listName = "ALLPRIPAR";
        JCoStructure jcs = jcf.getImportParameterList().getStructure(listName);

        field = SAPAllPrintParameters.PrintParameterField.PDEST;
        jcs.setValue(field.name(), printParameters.getField(field));
        logStructureValueSetting(jcs, listName, field);

        field = SAPAllPrintParameters.PrintParameterField.PRCOP;
        jcs.setValue(field.name(), printParameters.getField(field));
        logStructureValueSetting(jcs, listName, field);

        if (!printParameters.getBooleanField(SAPAllPrintParameters.PrintParameterField.PRIMM)) {
            // Only add PLIST when the print parameters are not for immediate printing
            field = SAPAllPrintParameters.PrintParameterField.PLIST;
            jcs.setValue(field.name(), printParameters.getField(field));
            logStructureValueSetting(jcs, listName, field);
        }

        field = SAPAllPrintParameters.PrintParameterField.PRTXT;
        jcs.setValue(field.name(), printParameters.getField(field));
        logStructureValueSetting(jcs, listName, field);

        field = SAPAllPrintParameters.PrintParameterField.PRIMM;
        jcs.setValue(field.name(), printParameters.getBooleanFieldAsString(field));
        logStructureValueSetting(jcs, listName, field);

        field = SAPAllPrintParameters.PrintParameterField.PRREL;
        jcs.setValue(field.name(), printParameters.getBooleanFieldAsString(field));
        logStructureValueSetting(jcs, listName, field);

        field = SAPAllPrintParameters.PrintParameterField.PRNEW;
        jcs.setValue(field.name(), printParameters.getBooleanFieldAsString(field));
        logStructureValueSetting(jcs, listName, field);

        field = SAPAllPrintParameters.PrintParameterField.PEXPI;
        jcs.setValue(field.name(), printParameters.getField(field));
        logStructureValueSetting(jcs, listName, field);

        field = SAPAllPrintParameters.PrintParameterField.LINCT;
        String lineCount = (String) printParameters.getField(field);
        // The length test comes first so an empty value never reaches parseInt. For example, ""
        // and "0" leave LINCT unset and "65" sets it. A non-numeric value throws
        // NumberFormatException, which addABAPSteps wraps.
        if (lineCount.length() > 0 && Integer.parseInt(lineCount) != 0) {
            jcs.setValue(field.name(), printParameters.getField(field));
            logStructureValueSetting(jcs, listName, field);
        }

        field = SAPAllPrintParameters.PrintParameterField.LINSZ;
        jcs.setValue(field.name(), printParameters.getField(field));
        logStructureValueSetting(jcs, listName, field);

        field = SAPAllPrintParameters.PrintParameterField.PAART;
        jcs.setValue(field.name(), printParameters.getField(field));
        logStructureValueSetting(jcs, listName, field);

        field = SAPAllPrintParameters.PrintParameterField.PRBIG;
        jcs.setValue(field.name(), printParameters.getBooleanFieldAsString(field));
        logStructureValueSetting(jcs, listName, field);

        field = SAPAllPrintParameters.PrintParameterField.PRSAP;
        jcs.setValue(field.name(), printParameters.getField(field));
        logStructureValueSetting(jcs, listName, field);

        field = SAPAllPrintParameters.PrintParameterField.PRREC;
        jcs.setValue(field.name(), printParameters.getField(field));
        logStructureValueSetting(jcs, listName, field);

        field = SAPAllPrintParameters.PrintParameterField.PRABT;
        jcs.setValue(field.name(), printParameters.getField(field));
        logStructureValueSetting(jcs, listName, field);

        field = SAPAllPrintParameters.PrintParameterField.PRBER;
        jcs.setValue(field.name(), printParameters.getField(field));
        logStructureValueSetting(jcs, listName, field);

        field = SAPAllPrintParameters.PrintParameterField.PRDSN;
        jcs.setValue(field.name(), printParameters.getField(field));
        logStructureValueSetting(jcs, listName, field);

        field = SAPAllPrintParameters.PrintParameterField.PTYPE;
        jcs.setValue(field.name(), printParameters.getField(field));
        logStructureValueSetting(jcs, listName, field);

        field = SAPAllPrintParameters.PrintParameterField.ARMOD;
        jcs.setValue(field.name(), printParameters.getField(field));
        logStructureValueSetting(jcs, listName, field);

        field = SAPAllPrintParameters.PrintParameterField.PRIOT;
        jcs.setValue(field.name(), printParameters.getField(field));
        logStructureValueSetting(jcs, listName, field);

        field = SAPAllPrintParameters.PrintParameterField.PRUNX;
        jcs.setValue(field.name(), printParameters.getBooleanFieldAsString(field));
        logStructureValueSetting(jcs, listName, field);
    }

    /**
     * Fills the four archive fields into ALLARCPAR. addABAPSteps calls this only when the print
     * parameters have archiving turned on.
     */
    private void addArchiveParametersToABAPStep(JCoFunction jcf, SAPAllPrintParameters printParameters) {
        SAPAllPrintParameters.PrintParameterField field;

        String listName = "ALLARCPAR";
        JCoStructure jcs = jcf.getImportParameterList().getStructure(listName);

        field = SAPAllPrintParameters.PrintParameterField.SAP_OBJECT;
        jcs.setValue(field.name(), printParameters.getField(field));
        logStructureValueSetting(jcs, listName, field);

        field = SAPAllPrintParameters.PrintParameterField.AR_OBJECT;
        jcs.setValue(field.name(), printParameters.getField(field));
        logStructureValueSetting(jcs, listName, field);

        field = SAPAllPrintParameters.PrintParameterField.INFO;
        jcs.setValue(field.name(), printParameters.getField(field));
        logStructureValueSetting(jcs, listName, field);

        field = SAPAllPrintParameters.PrintParameterField.ARCTEXT;
        jcs.setValue(field.name(), printParameters.getField(field));
        logStructureValueSetting(jcs, listName, field);

    }

    /**
     * Reads the value back from the structure through field.getName(), so the log shows what the
     * structure holds after conversion rather than the raw input.
     */
    private void logStructureValueSetting(JCoStructure jcs, String listName, SAPField field) {
        logger.debug(listName + " field " + field + " set to " + jcs.getValue(field.getName()));
    }

    /**
     * Only queues the request. The running command notices it on its next monitor poll, and only
     * while a job or process chain is being monitored. The entry stays queued until a
     * runSAPCommand for that ID finishes.
     */
    @Override
    public void terminateCommand(final long skybotEventID) {
        logger.debug("Received notification to terminate the process for Automate Schedule event " + skybotEventID);
        requestsToTerminateAL.add(Long.valueOf(skybotEventID));
    }

    /**
     * Loads stored print parameters by ID. Corrupt data surfaces as an unchecked
     * IllegalStateException whose message lists the error texts. Any other failure becomes a
     * ResourceUnavailableException.
     */
    private SAPAllPrintParameters getSAPPrintParameters(final long printParametersID) throws ResourceUnavailableException {
        SAPAllPrintParameters printParameters;

        try {
            printParameters = getPrintParametersDM().get(printParametersID);
        } catch (BadDataException bde) {
            String details = constructBadDataDetails(bde.getErrorList());
            String errorMessage = "Unable to construct SAPPrintParameters for ID {0} due to corrupt data.{1}";
            // Fills {0} with the ID and {1} with the details text, which is empty when the
            // exception carries no error list.
            errorMessage = MessageUtil.formatMsg(errorMessage, new Object[] { printParametersID, details });

            // The data we retrieved is corrupt, but our connection is fine.
            RuntimeException rex = new IllegalStateException(errorMessage, bde);
            throw rex;

        } catch (Exception e) {
            throw new ResourceUnavailableException("Error obtaining SAPPrintParameters for ID " + printParametersID, e);
        }

        return printParameters;
    }

    /**
     * Obtain the SAPPrintParametersDM for the server the peer is connected to, caching it once found.
     */
    private SAPPrintParametersDM getPrintParametersDM() {
        // The lookup matches on the name prefix shown. A null result is not cached, so the next
        // call looks it up again.
        if (printParametersDM == null) {
            printParametersDM = ((SAPPrintParametersDM) ManagerRegistry.getManagerStartsWith(peer.getConnectedAgentServer(),
                    "ENTERPRISE.SAPPrintParametersDM"));
        }
        return printParametersDM;
    }

    /**
     * Returns "" for a null list. Otherwise it returns " Details:" followed by each error text
     * with a leading space, so two errors A and B give " Details: A B". The loop advances the
     * list's own cursor through nextError.
     */
    private String constructBadDataDetails(ErrorList errList) {
        String details = "";

        if (errList != null) {
            details += " Details:";
            while (errList.nextError()) {
                details += " " + errList.getErrorText();
            }
        }

        return details;
    }

    /**
     * Records the newest level per system definition, and a later notification for the same ID
     * replaces the earlier one. Job monitors apply it on their next poll through
     * checkForAuditLevelChange.
     */
    @Override
    public void xmiAuditLevelChange(final long sapSystemDefinitionID, final SAPXMIAuditLevel sapXMIAuditLevel) {
        logger.debug("Received notification XMI Audit Level is now " + sapXMIAuditLevel + " for SAP System Definition ID " + sapSystemDefinitionID);
        synchronized (xmiAuditLevelHM) {
            xmiAuditLevelHM.put(sapSystemDefinitionID, sapXMIAuditLevel);
        }
    }

    /**
     * Builds a connection from the executable's system definition and environment. Failures
     * reading either of them, and a JCoException while creating the SAPConnection, are reported as
     * ResourceUnavailableException. runSAPCommand turns that into FAILURE without opening a
     * session.
     */
    private SAPConnection getSAPConnection(final SAPExecutable sapExecutable) throws ResourceUnavailableException {
        SAPSystemEnvironment sapSystemEnvironment;
        SAPSystemDefinition sapSystemDefinition;

        // Obtain the objects that define the SAP connection: SAPSystemDefinition and SAPSystemEnvironment.
        try {
            sapSystemDefinition = sapExecutable.getSapSystemDefinition();
            sapSystemEnvironment = sapExecutable.getSapSystemEnvironment();
            logger.debug("SAP System Definition(" + sapSystemDefinition.getName() + ") Environment(" + sapSystemEnvironment.getName()
                    + ")  XBP Version(" + sapSystemDefinition.getXbpVersion().persistanceCode() + ")");
        } catch (Exception e) {
            throw new ResourceUnavailableException("Error obtaining connection from SAP System Definition ID " + sapExecutable.getSapSystemDefinitionID(),
                    e);
        }

        // Create a SAPSystem object that combines the SAPSystemDefinition and SAPSystemEnvironment to be used with JCO.
        SAPSystem sapSystem = new SAPSystem(sapSystemDefinition, sapSystemEnvironment);

        JCoDestination destination = getDestination(sapSystem);

        try {
            SAPConnection sapConnection = new SAPConnection(destination, sapSystem);

            return sapConnection;

        } catch (JCoException wfe) {
            String errorMessage = "Error connecting to SAP System " + sapExecutable.getSAPSystemName();
            logger.error(errorMessage, wfe);
            throw new ResourceUnavailableException(errorMessage, wfe);
        }
    }

}

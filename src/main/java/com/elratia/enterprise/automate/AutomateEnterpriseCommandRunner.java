/*
 * Command-line runner that loads a request definition from a file named by an -xml argument, opens
 * a session with a remote BPA management server, starts a workflow, task or process there and
 * optionally waits for it to finish, exiting with status 0 or 1. Control flows from main through
 * getAutoMateBPARequestComposite and runCommand into runAutomateEnterpriseCommand, which opens the
 * session, dispatches by command type to runWorkflow, runTasks or runProcesses, and passes the
 * returned instance IDs to the two polling monitors and then to the final status check, closing
 * the session in a finally block. The connection, message and session IDs from the open-session
 * reply are passed as parameters to every later request rather than stored in fields. Shared state
 * is limited to the static log level, set once from an environment variable, and a lazily created
 * helper that resolves targets, builds the service proxy and formats timestamps.
 */
package com.elratia.enterprise.automate;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.bpa_11.automate.constructs.ClientType;
import com.elratia.enterprise.bpa_11.automate.constructs.ConstructType;
import com.elratia.enterprise.bpa_11.automate.constructs.ExecutionEventConstruct;
import com.elratia.enterprise.bpa_11.automate.constructs.GeneralEventConstruct;
import com.elratia.enterprise.bpa_11.automate.constructs.RunningWorkflowItemInstanceInfo;
import com.elratia.enterprise.bpa_11.automate.constructs.WorkFlowItemExecutionStatus;
import com.elratia.enterprise.bpa_11.automate.messages.CloseSessionRequestMessage;
import com.elratia.enterprise.bpa_11.automate.messages.GetAllRunningWorkflowsRequestMessage;
import com.elratia.enterprise.bpa_11.automate.messages.GetAllRunningWorkflowsResponseMessage;
import com.elratia.enterprise.bpa_11.automate.messages.GetExecutedConstructsEventsRequestMessage;
import com.elratia.enterprise.bpa_11.automate.messages.GetExecutedConstructsEventsResponseMessage;
import com.elratia.enterprise.bpa_11.automate.messages.OpenSessionRequestMessage;
import com.elratia.enterprise.bpa_11.automate.messages.OpenSessionResponseMessage;
import com.elratia.enterprise.bpa_11.automate.messages.RunProcessesRequestMessage;
import com.elratia.enterprise.bpa_11.automate.messages.RunProcessesResponseMessage;
import com.elratia.enterprise.bpa_11.automate.messages.RunTasksRequestMessage;
import com.elratia.enterprise.bpa_11.automate.messages.RunTasksResponseMessage;
import com.elratia.enterprise.bpa_11.automate.messages.RunWorkflowRequestMessage;
import com.elratia.enterprise.bpa_11.automate.messages.RunWorkflowResponseMessage;
import com.elratia.enterprise.bpa_11.org.tempuri.CloseSessionRequest;
import com.elratia.enterprise.bpa_11.org.tempuri.GetAllRunningWorkflowsRequest;
import com.elratia.enterprise.bpa_11.org.tempuri.GetAllRunningWorkflowsRequestResponse;
import com.elratia.enterprise.bpa_11.org.tempuri.GetExecutedConstructsEventsRequest;
import com.elratia.enterprise.bpa_11.org.tempuri.GetExecutedConstructsEventsRequestResponse;
import com.elratia.enterprise.bpa_11.org.tempuri.IBPAManagementServerHTTPServiceContract;
import com.elratia.enterprise.bpa_11.org.tempuri.OpenSessionRequest;
import com.elratia.enterprise.bpa_11.org.tempuri.RunProcessesRequest;
import com.elratia.enterprise.bpa_11.org.tempuri.RunProcessesRequestResponse;
import com.elratia.enterprise.bpa_11.org.tempuri.RunTasksRequest;
import com.elratia.enterprise.bpa_11.org.tempuri.RunTasksRequestResponse;
import com.elratia.enterprise.bpa_11.org.tempuri.RunWorkflowRequest;
import com.elratia.enterprise.bpa_11.org.tempuri.RunWorkflowRequestResponse;
import com.elratia.enterprise.core.busobj.automate.AutoMateBPACommand;
import com.elratia.enterprise.core.busobj.automate.AutoMateBPACommandType;
import com.elratia.enterprise.core.busobj.automate.AutoMateBPARequestComposite;
import com.elratia.enterprise.core.busobj.automate.AutoMateSystemDefinition;
import com.elratia.enterprise.core.busobj.automate.AutoMateTargetType;

import java.io.File;
import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Map;

/**
 * Instances carry no fields; main creates one, and all per-run state lives in local variables and
 * method parameters.
 */
public class AutomateEnterpriseCommandRunner {

    /**
     * Threshold checked by logmsg: INFO prints only INFO messages and DEBUG prints both. It also
     * switches several methods between one-line error summaries and full cause chains, stack
     * traces or detailed dumps. Only the static initializer assigns it, so it is fixed for the
     * whole run.
     */
    private static LogLevel currentLogLevel = LogLevel.INFO;
    /**
     * Sleep returned by getPollingInterval when startMillis is below 1; the adaptive schedule
     * there also begins at the same 2000 ms.
     */
    private static final long DEFAULT_POLLING_INTERVAL_MILLIS = 2000;

    /**
     * runAutomateEnterpriseCommand cuts the built connection ID to this many characters, so a
     * 45-character value keeps only its first 38.
     */
    private static final int MAX_CONNECTION_ID_LENGTH = 38; // max length of the connectionID used to open the session

    /**
     * Created on first use by getAutomateV11Helper and reused afterwards; always reach it through
     * that method so it is non-null when used.
     */
    private static com.elratia.enterprise.automate.AutomateV11Helper automateV11Helper = null;

    /**
     * logmsg compares levels by identity rather than by ordinal, so the declaration order carries
     * no meaning.
     */
    private enum LogLevel {
        DEBUG, INFO;
    }

    static {
        // Read once when the class loads, before main runs, so the level cannot change during a
        // run.
        final String logLevelEnv = "SKYBOT_AUTOMATE_LOGLEVEL";
        String value = System.getenv(logLevelEnv);

        // Surrounding whitespace and case are ignored, so a value of " Debug " selects DEBUG; an
        // unset or blank variable leaves the INFO default untouched.
        if (value != null && value.trim().length() > 0) {
            if (value.trim().equalsIgnoreCase("debug")) {
                currentLogLevel = LogLevel.DEBUG;
            }
            else if (value.trim().equalsIgnoreCase("info")) {
                currentLogLevel = LogLevel.INFO;
            }
            else {
                // Any other nonblank value only prints this warning and keeps INFO; it does not
                // stop the program.
                System.out.println("Undefined value for " + logLevelEnv + ": " + value);
                System.out.println(logLevelEnv + " must be INFO or DEBUG when specified.");
            }
        }
    }

    /**
     * Main driver of the application
     */
    public static void main(String[] args) {

        // Argument parsing sits outside the try: a missing or unreadable definition file makes
        // getAutoMateBPARequestComposite call System.exit(1) itself, so the catch below never sees
        // those failures.
        logmsg(LogLevel.INFO, "Starting Automate Enterprise Command Runner...");

        AutoMateBPARequestComposite autoMateBPARequestComposite = getAutoMateBPARequestComposite(args);

        try {
            AutomateEnterpriseCommandRunner runner = new AutomateEnterpriseCommandRunner();
            runner.runCommand(autoMateBPARequestComposite);

            // Exit code 0 is reached only when runCommand returns normally, which includes the
            // case where wait-for-completion is off and only the start was checked.
            System.exit(0);
        }
        catch (Exception e) {
            // Any exception, including the wrapper thrown by runAutomateEnterpriseCommand, prints
            // its message chain (plus the stack trace at DEBUG) and maps to exit code 1.
            logException(e);
            logmsg(LogLevel.INFO, "");
            System.exit(1);
        }

    }

    /**
     * Unpacks the command, its type and the server definition from the composite and hands all
     * four to runAutomateEnterpriseCommand; exceptions propagate unchanged to main.
     */
    private void runCommand(AutoMateBPARequestComposite autoMateBPARequestComposite) throws Exception {

        AutoMateBPACommand autoMateBPACommand = autoMateBPARequestComposite.getAutoMateBPACommand();
        AutoMateBPACommandType autoMateBPACommandType = autoMateBPACommand.getCommandType();
        AutoMateSystemDefinition automateSystemDefinition = autoMateBPARequestComposite.getAutoMateSystemDefinition();

        runAutomateEnterpriseCommand(autoMateBPARequestComposite, autoMateBPACommand, autoMateBPACommandType, automateSystemDefinition );

    }

    /**
     * Polls until none of the given instances reports Queued. Each pass sleeps first, then asks
     * getWorkFlowItemExecutionStatus in queue mode for every instance and counts the Queued
     * results. The loop ends after the first pass whose count is zero, or after the first pass
     * that throws, since any exception is logged and ends monitoring instead of retrying.
     */
    private void monitorQueuedBPACommandStatuses(
            IBPAManagementServerHTTPServiceContract service,
            String connectionID,
            String messageID,
            String sessionID,
            Calendar timestamp,
            String[] instanceIDs,
            AutoMateBPACommandType autoMateBPACommandType,
            int statusPollingIntervalMillis) {

        logmsg(LogLevel.INFO, "");

        // Chooses singular or plural wording for the log line only.
        String instancesVerbiage = (instanceIDs.length == 1) ? "instance" : "instances";

        logmsg(LogLevel.INFO, "Start of Monitor queued Enterprise " + autoMateBPACommandType + " for " + instanceIDs.length + " " + instancesVerbiage + ".");

        int queuedBPAWorkflowCount = 0;
        boolean queuedBPAWorkflowExists = true;
        // Start time for getPollingInterval's adaptive schedule, used when the configured polling
        // interval is zero or negative.
        long startMillis = System.currentTimeMillis();

        while (queuedBPAWorkflowExists) {

            try {
                // The sleep comes before the first check, so even an instance that was never
                // queued costs at least one interval, 2 s under the default schedule.
                long pollingInterval = getPollingInterval(startMillis, statusPollingIntervalMillis);

                logmsg(LogLevel.DEBUG, "");
                logmsg(LogLevel.DEBUG, "Waiting " + pollingInterval + " ms...");
                Thread.sleep(pollingInterval);
            }
            catch (InterruptedException e) {
                // An interrupt only prints a trace; the poll then runs immediately and the loop
                // carries on as usual.
                e.printStackTrace();
            }

            WorkFlowItemExecutionStatus workFlowItemExecutionStatus = null;

            try {
                // Reset at the start of each pass so the count reflects only this round of
                // replies, not a running total.
                queuedBPAWorkflowCount = 0;

                for (int i = 0; i < instanceIDs.length; i++) {
                    String instanceID  = instanceIDs[i];

                    logmsg(LogLevel.DEBUG, "");
                    logmsgWithTimestamp(LogLevel.DEBUG, "Checking status for Instance ID (" + (i+1) + " of " + instanceIDs.length + "): " + instanceID);

                    // The true flag selects queue mode, where the first returned event alone
                    // decides between Queued and Unknown.
                    workFlowItemExecutionStatus = getWorkFlowItemExecutionStatus(service, connectionID, messageID, sessionID, timestamp, instanceID, true);

                    if (workFlowItemExecutionStatus == null) {
                        logmsg(LogLevel.INFO, "Workflow status is not available for instance ID: " + instanceID);
                    }
                    else {
                        logmsg(LogLevel.DEBUG, "Workflow status for instance ID " + instanceID + ": " + workFlowItemExecutionStatus);
                        logmsg(LogLevel.DEBUG, "");

                        if (workFlowItemExecutionStatus == WorkFlowItemExecutionStatus.Queued) {
                            queuedBPAWorkflowCount++;
                        }
                    }

                }

                logmsgWithTimestamp(LogLevel.INFO, "Queued Workflow instance count: " + queuedBPAWorkflowCount);

                // Keep polling while at least one instance is still queued; three instances
                // answering Queued, Unknown and Unknown give a count of 1 and another pass.
                if (queuedBPAWorkflowCount > 0) {
                    queuedBPAWorkflowExists = true;
                }
                else {
                    queuedBPAWorkflowExists = false;
                }

            }
            catch (Exception e) {

                // At INFO only the top-level message is shown; at DEBUG the whole cause chain and
                // stack trace. Either way monitoring stops, so a failed poll hands control to
                // monitorActiveBPACommand rather than failing the run.
                if (currentLogLevel==LogLevel.INFO) {
                    logmsg(currentLogLevel, "Monitor error: " + e.getMessage());
                }
                else {
                    logException(e);
                }
                queuedBPAWorkflowExists = false;
            }
        }

        logmsg(LogLevel.INFO, "End of Monitor for queued Enterprise " + autoMateBPACommandType);

    }

    /**
     * Lazy accessor for the shared helper; every use of the helper in this class goes through
     * here.
     */
    private static AutomateV11Helper getAutomateV11Helper() {
        if (automateV11Helper==null) {
            automateV11Helper = new AutomateV11Helper();
        }
        return automateV11Helper;
    }

    /**
     * Final verdict after monitoring: returns true only if every instance ends with status
     * Success. For each instance it queries the event results in normal mode and, while the answer
     * is TimedOut, waits 30 s and asks again, up to 10 queries in total. Error, Unknown, or a
     * TimedOut that survives every retry makes the result false, but the loop still checks the
     * remaining instances so each one is logged. Thread.sleep's InterruptedException and any query
     * exception propagate to the caller.
     */
    private boolean checkBPAWorkflowStatuses(
            IBPAManagementServerHTTPServiceContract service,
            String connectionID,
            String messageID,
            String sessionID,
            Calendar timestamp,
            String[] instanceIDs) throws Exception {

        boolean success = true;

        WorkFlowItemExecutionStatus workFlowItemExecutionStatus = null;

        for (int i = 0; i < instanceIDs.length; i++) {
            String instanceID  = instanceIDs[i];

            logmsg(LogLevel.INFO, "");
            logmsgWithTimestamp(LogLevel.INFO, "Checking status for Instance ID (" + (i+1) + " of " + instanceIDs.length + "): " + instanceID);

            // Retry budget per instance: 10 queries with 30 s between them, so an instance that
            // keeps timing out adds 9 × 30 s = 270 s of waiting.
            int maxRetryCount=10;
            // Counts down from the maximum; starting equal to it is what skips the sleep before
            // the first query.
            int retryAttempt=maxRetryCount;
            int retryIntervalMillis=30000;

            do {
                if (retryAttempt < maxRetryCount) {
                    logmsg(LogLevel.INFO, "");
                    logmsg(LogLevel.INFO, "Attempt failed.  Waiting " + retryIntervalMillis + " ms...");
                    Thread.sleep(retryIntervalMillis);
                }
                logmsg(LogLevel.INFO, "");
                // Attempt number is max minus remaining plus one: 10 − 10 + 1 = 1 on the first
                // pass, 10 − 9 + 1 = 2 on the second.
                logmsg(LogLevel.INFO, "Attempt number " + (maxRetryCount-retryAttempt+1) + " to obtain the WorkFlow status...");
                workFlowItemExecutionStatus = getWorkFlowItemExecutionStatus(service, connectionID, messageID, sessionID, timestamp, instanceID);
                // Decremented after the query, so after the 10th query it reaches 0 and the loop
                // ends whatever the status.
                retryAttempt--;
            }
            while (workFlowItemExecutionStatus==WorkFlowItemExecutionStatus.TimedOut && retryAttempt > 0);

            if (workFlowItemExecutionStatus==null) {
                logmsg(LogLevel.INFO, "Workflow status is not available for instance ID: " + instanceID);
                success=false;
            }
            else {
                logmsg(LogLevel.INFO, "Workflow status for instance ID " + instanceID + ": " + workFlowItemExecutionStatus);
                logmsg(LogLevel.INFO, "");
                // Only Success passes; with two instances ending Success and Error the method
                // returns false even though one succeeded.
                if (workFlowItemExecutionStatus!=WorkFlowItemExecutionStatus.Success) {
                    success=false;
                }
            }
        }

        return success;
    }

    /**
     * Normal-mode overload used by the final check; it delegates with queueStatus false.
     */
    private WorkFlowItemExecutionStatus getWorkFlowItemExecutionStatus(
            IBPAManagementServerHTTPServiceContract service,
            String connectionID,
            String messageID,
            String sessionID,
            Calendar timestamp,
            String instanceID) throws Exception {

        return getWorkFlowItemExecutionStatus(
                service,   
                connectionID,
                messageID,
                sessionID,
                timestamp,
                instanceID,
                false);
    }

    /**
     * Derives a status for one instance from the server's execution events, filtered by instance
     * ID. In queue mode the first event decides: result code 11 gives Queued and anything else
     * Unknown. Otherwise events are scanned in order; the first with code -1 returns TimedOut, the
     * first with code 1 returns Success, and any other code sets Error and scanning goes on, so
     * codes 5 then 1 yield Success. A null event array returns Unknown and an empty one TimedOut.
     */
    private WorkFlowItemExecutionStatus getWorkFlowItemExecutionStatus(
            IBPAManagementServerHTTPServiceContract service,
            String connectionID,
            String messageID,
            String sessionID,
            Calendar timestamp,
            String instanceID,
            boolean queueStatus) throws Exception {

        // Returned as is when the server sends a null event array.
        WorkFlowItemExecutionStatus status = WorkFlowItemExecutionStatus.Unknown;

        GetExecutedConstructsEventsRequestMessage getExecutedConstructsEventsRequestMessage = new GetExecutedConstructsEventsRequestMessage();
        getExecutedConstructsEventsRequestMessage.setConnectionID(connectionID);
        getExecutedConstructsEventsRequestMessage.setMessageID(messageID);
        getExecutedConstructsEventsRequestMessage.setTimestamp(timestamp);

        getExecutedConstructsEventsRequestMessage.setMinimumIndex(10L);          // Row offset in the event table to begin at
        getExecutedConstructsEventsRequestMessage.setPageSize(1000L);            // Number of rows to send back

        // Column name in double quotes and the ID in single quotes; an ID of abc gives
        // "InstanceID"='abc'.
        String whereClause = "\"InstanceID\"='" + instanceID + "'";
        logmsg(LogLevel.DEBUG, "whereClause: " + whereClause);
        getExecutedConstructsEventsRequestMessage.setWhereClause(whereClause);

        // The session ID travels outside the message as the request's second argument, while the
        // connection and message IDs ride inside it.
        GetExecutedConstructsEventsRequestResponse getExecutedConstructsEventsRequestResponse = service.getExecutedConstructsEventsRequest(new GetExecutedConstructsEventsRequest(getExecutedConstructsEventsRequestMessage, sessionID));

        if (getExecutedConstructsEventsRequestResponse == null) {
            // A null envelope raises an unchecked exception and a null inner message a checked
            // one; both reach the caller, whose catch decides whether polling stops or the run
            // fails.
            throw new RuntimeException("getExecutedConstructsEventsRequestResponse is null!  Session problem?");
        }

        GetExecutedConstructsEventsResponseMessage getExecutedConstructsEventsResponseMessage = getExecutedConstructsEventsRequestResponse.getGetExecutedConstructsEventsRequestResult();

        if (getExecutedConstructsEventsResponseMessage==null) {
            throw new Exception("No response message from GetExecutedConstructsEventsRequestResponse.");
        }

        ExecutionEventConstruct[] executionEventConstructs = getExecutedConstructsEventsResponseMessage.getExecutionEvents();

        if (executionEventConstructs != null && executionEventConstructs.length > 0) {

            ExecutionEventConstruct executionEventConstruct = null;

            for (int i = 0; i < executionEventConstructs.length; i++) {
                executionEventConstruct = executionEventConstructs[i];
                // At DEBUG every event is dumped in full; at INFO the one-line code and text
                // summary prints only in normal mode, which keeps queue polling quiet.
                if (currentLogLevel==LogLevel.DEBUG) {
                    logExecutionEventConstruct(executionEventConstruct, i);
                }
                else if (!queueStatus) {
                    logmsg(LogLevel.INFO, "Result Code: " + executionEventConstruct.getResultCode() + " Result Text: " + executionEventConstruct.getResultText());
                }

                // Queue mode returns on the first event, so later events never influence the queue
                // decision.
                if (queueStatus) {
                    if (executionEventConstruct.getResultCode().intValue() == 11) {
                        status = WorkFlowItemExecutionStatus.Queued;
                    }
                    else {
                        status = WorkFlowItemExecutionStatus.Unknown;
                    }
                    return status;
                }

                // The -1 test comes before the 1 test, and the first event matching either ends
                // the scan.
                if (executionEventConstruct.getResultCode().intValue() == -1) {
                    status = WorkFlowItemExecutionStatus.TimedOut;
                    return status;
                }
                else if (executionEventConstruct.getResultCode().intValue() == 1) {
                    status = WorkFlowItemExecutionStatus.Success;
                    return status;
                }
                else {
                    // Provisional: a later event with code -1 or 1 still overrides it.
                    status = WorkFlowItemExecutionStatus.Error;
                }

            }

        }
        else if (executionEventConstructs==null) {
            // A null array leaves the status at Unknown; the final check counts that as a failure
            // and does not retry it.
            logmsg(LogLevel.INFO, "ExecutionEventConstructs array is null.  Results are not available for: " + instanceID);
        }
        else {
            logmsg(LogLevel.INFO, "No ExecutionEventConstructs were returned from the GetExecutedConstructsEventsResponseMessage for instance ID '" + instanceID + "'.");
            // An empty array counts as TimedOut, so checkBPAWorkflowStatuses waits and asks again
            // instead of failing at once; queue mode falls through to here too, and the queue
            // monitor counts TimedOut as not queued.
            status = WorkFlowItemExecutionStatus.TimedOut;
        }

        return status;

    }

    /**
     * Log command start
     *
     * @param autoMateBPACommandType
     * @param commandIdentifier
     * @param instanceIDs
     */
    private void logStartedBPACommand(AutoMateBPACommandType autoMateBPACommandType, String commandIdentifier, String[] instanceIDs) {

        // Banner printed after a start that returned instance IDs. The dot runs in the case labels
        // pad each type to 13 characters after "Started ", so the colons line up: WORKFLOW (8)
        // plus " . . " (5), TASK (4) plus " . . . . " (9), PROCESS (7) plus "  . . " (6).
        logmsg(LogLevel.INFO, "*******************************"); 
        String startedVerbiage;

        switch (autoMateBPACommandType) {
            case WORKFLOW: startedVerbiage = "Started " + autoMateBPACommandType + " . . "; break;
            case TASK: startedVerbiage = "Started " + autoMateBPACommandType + " . . . . "; break;
            case PROCESS: startedVerbiage = "Started " + autoMateBPACommandType + "  . . "; break;
            default: startedVerbiage = "Started " + autoMateBPACommandType; break;
        }

        String padding = startedVerbiage + ": ";

        logmsg(LogLevel.INFO, padding + commandIdentifier);
        // runAutomateEnterpriseCommand calls this only after rejecting a null or empty instance
        // array, so the length is always available here.
        logmsg(LogLevel.INFO, "Instance Count . . . : " + instanceIDs.length);

        if (instanceIDs!=null && instanceIDs.length > 0) {
            for (int i = 0; i < instanceIDs.length; i++) {
                logmsg(LogLevel.INFO, "InstanceID . . . . . : " + instanceIDs[i]);
            }
        }

        logmsg(LogLevel.INFO, "*******************************");
        logmsg(LogLevel.INFO, "");

    }

    /**
     * Monitor the status of active BPA workflows
     *
     * @param service
     * @param connectionID
     * @param messageID
     * @param sessionID
     * @param timestamp
     * @param instanceIDs
     * @param autoMateBPACommandType
     * @param statusPollingIntervalMillis
     * @throws RemoteException
     */
    private void monitorActiveBPACommand(
            IBPAManagementServerHTTPServiceContract service,
            String connectionID,
            String messageID,
            String sessionID,
            Calendar timestamp,
            String[] instanceIDs,
            AutoMateBPACommandType autoMateBPACommandType,
            int statusPollingIntervalMillis) throws RemoteException {

        // Polls the server's list of running workflow items until none of the given instances
        // appears in it. Each pass sleeps first, fetches the list, and lets checkWorkflowStatus
        // count how many of the instances are still present; a zero count or any exception ends
        // the loop. Exceptions raised while polling are logged, not rethrown, so the caller always
        // goes on to the final status check.
        logmsg(LogLevel.INFO, "");

        String instancesVerbiage = (instanceIDs.length == 1) ? "instance" : "instances";

        logmsg(LogLevel.INFO, "Start of Monitor active BPA " + autoMateBPACommandType + " for " + instanceIDs.length + " " + instancesVerbiage + ".");

        GetAllRunningWorkflowsRequestResponse getAllRunningWorkflowsResponse = null;
        RunningWorkflowItemInstanceInfo[] runningWorkflows = null;

        GetAllRunningWorkflowsRequestMessage getAllRunningWorkflowsRequestMessage = new GetAllRunningWorkflowsRequestMessage();
        getAllRunningWorkflowsRequestMessage.setConnectionID(connectionID);
        getAllRunningWorkflowsRequestMessage.setTimestamp(timestamp);
        getAllRunningWorkflowsRequestMessage.setMessageID(messageID);

        // Built once outside the loop; every poll reuses it with the same connection, message and
        // session IDs and the original timestamp.
        GetAllRunningWorkflowsRequest getAllRunningWorkflowsRequest = new GetAllRunningWorkflowsRequest(getAllRunningWorkflowsRequestMessage, sessionID);

        int activeBPAWorkflowCount = 0;
        boolean activeBPAWorkflowExists = true;
        // Own start time, so the adaptive schedule restarts at the 2 s step after queue monitoring
        // has finished.
        long startMillis = System.currentTimeMillis();

        while (activeBPAWorkflowExists) {

            try {
                long pollingInterval = getPollingInterval(startMillis, statusPollingIntervalMillis);
                logmsg(LogLevel.DEBUG, "");
                logmsg(LogLevel.DEBUG, "Waiting " + pollingInterval + " ms...");
                Thread.sleep(pollingInterval);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }

            try {

                getAllRunningWorkflowsResponse = service.getAllRunningWorkflowsRequest(getAllRunningWorkflowsRequest);

                if (getAllRunningWorkflowsResponse == null) {
                    throw new RuntimeException("getAllRunningWorkflowsRequestResponse is null!  Session problem?");
                }

                GetAllRunningWorkflowsResponseMessage getAllRunningWorkflowsResponseMessage = getAllRunningWorkflowsResponse.getGetAllRunningWorkflowsRequestResult();

                if (getAllRunningWorkflowsResponseMessage==null) {
                    throw new Exception("No response message from GetAllRunningWorkflowsRequestResponse.");
                }

                runningWorkflows = getAllRunningWorkflowsResponseMessage.getRunningWorkflows();

                // Matches by the ID kind that fits the command type: workflow instance IDs for
                // WORKFLOW, workflow item instance IDs for TASK and PROCESS.
                activeBPAWorkflowCount = checkWorkflowStatus(runningWorkflows, instanceIDs, autoMateBPACommandType);

                logmsgWithTimestamp(LogLevel.INFO, "Active Workflow instance count: " + activeBPAWorkflowCount);

                if (activeBPAWorkflowCount > 0) {
                    activeBPAWorkflowExists = true;
                }
                else {
                    activeBPAWorkflowExists = false;
                }

            }
            catch (Exception e) {

                // As in the queue monitor, a failed poll ends monitoring rather than the run;
                // checkBPAWorkflowStatuses then decides the outcome.
                if (currentLogLevel==LogLevel.INFO) {
                    logmsg(currentLogLevel, "Monitor error: " + e.getMessage());
                }
                else {
                    logException(e);
                }
                activeBPAWorkflowExists = false;
            }
        }

        logmsg(LogLevel.INFO, "End of Monitor active BPA " + autoMateBPACommandType);

    }

    /**
     * Run tasks
     *
     * @param service
     * @param connectionID
     * @param messageID
     * @param sessionID
     * @param timestamp
     * @param autoMateBPARequestComposite
     * @return array of instance IDs
     * @throws Exception
     */
    private String[] runTasks(IBPAManagementServerHTTPServiceContract service, String connectionID, String messageID, String sessionID, Calendar timestamp,  AutoMateBPARequestComposite autoMateBPARequestComposite) throws Exception {

        // Starts one task on one agent or agent group and returns the instance IDs the server
        // assigned, or null if the reply carried none. The target ID comes straight from the
        // command when running by agent ID; otherwise the helper looks it up from the target path,
        // and a null ID fails before any task request is sent. The task is named either by its ID
        // or by name plus path, and the arrays for the unused mode are sent empty. Any error text
        // in the reply becomes an exception.
        AutoMateBPACommand autoMateBPACommand = autoMateBPARequestComposite.getAutoMateBPACommand();

        String[] instanceIDs = null;

        logmsg(LogLevel.INFO, "");
        logmsg(LogLevel.INFO, "Preparing to Run Automate Enterprise Task...");

        logmsg(LogLevel.DEBUG, "autoMateBPACommand.isRunAgentByID() = " + autoMateBPACommand.isRunAgentByID());
        String taskID[]=null;
        String taskPath[]=null;
        String taskName[]=null;
        String bpaCommandID = autoMateBPACommand.getBpaCommandID();
        String agentIDs[] = null;
        String agentGroupIDs[] = null;

        AutoMateTargetType automateTargetType = autoMateBPACommand.getTargetType();
        String targetFriendlyName = "Agent";

        // Affects only the wording of log and error messages; the switch below decides which ID
        // array gets filled.
        if (automateTargetType==AutoMateTargetType.AGENT_GROUP) {
            targetFriendlyName = "Agent Group";
        }

        String targetId=null;

        if (autoMateBPACommand.isRunAgentByID()) {
            targetId = autoMateBPACommand.getTargetID();
        }
        else {
            logmsg(LogLevel.INFO, "");
            // Collapses each doubled backslash to one, so a path typed as a\\b becomes a\b; the
            // result is written back into the command object, so every later read sees the
            // collapsed path.
            autoMateBPACommand.setTargetPath(autoMateBPACommand.getTargetPath().replace("\\\\","\\"));
            logmsg(LogLevel.INFO, "Looking for " + targetFriendlyName + ": " + autoMateBPACommand.getTargetPath());
            // The lookup by name needs the open session, so the helper receives the connection,
            // message and session IDs along with the whole composite.
            targetId = getAutomateV11Helper().getTargetIDFromTargetName(service, connectionID, messageID, sessionID, autoMateBPARequestComposite);
        }

        // A null target stops the run here, before any task request reaches the server.
        if (targetId==null) {
            String errorMessage = "Error: ID not found for " + targetFriendlyName + " path: " + autoMateBPACommand.getTargetPath();
            logmsg(LogLevel.INFO, errorMessage);
            throw new Exception("Error during start of Task: " + errorMessage);
        }
        else {
            logmsg(LogLevel.INFO, "Found ID: " + targetId + " for " + targetFriendlyName + ": " + autoMateBPACommand.getTargetPath());
        }


        // One-element ID array, sent only in by-ID mode; the name and path arrays prepared next
        // are empty and also used only there.
        taskID = new String[1];
        taskID[0] = bpaCommandID;

        taskPath = new String[0];
        taskName = new String[0];

        // Set the agent or agent group ID depending upon where the task needs to be run
        switch (automateTargetType) {
        case AGENT:
            // Set the agent
            agentIDs = new String[1];
            agentIDs[0] = targetId;
            agentGroupIDs = new String[0];
            break;
        case AGENT_GROUP:
            // Set agent group
            agentGroupIDs = new String[1];
            agentGroupIDs[0] = targetId;
            agentIDs = new String[0];
            break;
        // Any other target type leaves both agent arrays null, and they are sent as null.
        default:
            break;
        }


        RunTasksRequestMessage runTasksRequestMessage = new RunTasksRequestMessage();
        runTasksRequestMessage.setConnectionID(connectionID);
        runTasksRequestMessage.setMessageID(messageID);
        runTasksRequestMessage.setTimestamp(timestamp);
        logmsg(LogLevel.INFO, "");

        // By ID sends one task ID with empty name and path arrays; by name sends an empty ID array
        // with one name and its matching path.
        if (autoMateBPACommand.isRunByID()) {
            logmsg(LogLevel.INFO, "Running by ID  . . . : " + autoMateBPACommand.getBpaCommandID());
            runTasksRequestMessage.setTaskIDs(taskID);
            runTasksRequestMessage.setTaskNames(taskName);
            runTasksRequestMessage.setTaskPaths(taskPath);
        }
        else {
            logmsg(LogLevel.INFO, "Running by Name . . . : " + autoMateBPACommand.getBpaCommandName());
            autoMateBPACommand.setBpaCommandPath(autoMateBPACommand.getBpaCommandPath().replace("\\\\", "\\"));   // Show users a properly escaped path...
            logmsg(LogLevel.INFO, "Running by Path . . . : " + autoMateBPACommand.getBpaCommandPath());
            runTasksRequestMessage.setTaskIDs(new String[0]);

            String taskNames[] = new String[1];
            taskNames[0] = autoMateBPACommand.getBpaCommandName();
            runTasksRequestMessage.setTaskNames(taskNames);

            String[] taskPaths = new String[1];
            taskPaths[0] = autoMateBPACommand.getBpaCommandPath();
            runTasksRequestMessage.setTaskPaths(taskPaths);
        }

        logmsg(LogLevel.INFO, "Approximate start time: " + formatTimestamp(timestamp));                            // Approximate based upon local client clock

        logmsg(LogLevel.INFO, "");

        // Set after the mode branch so both modes send the same agent arrays chosen by the switch
        // above.
        runTasksRequestMessage.setAgentIDs(agentIDs);
        runTasksRequestMessage.setAgentGroupIDs(agentGroupIDs);

        RunTasksRequest runTasksRequest = new RunTasksRequest(runTasksRequestMessage, sessionID);

        // Debug dump of what will be sent, read back from the message itself rather than from the
        // local arrays.
        if (currentLogLevel==LogLevel.DEBUG) {
            logArray(runTasksRequestMessage.getAgentGroupIDs(), "AgentGroupIDs . . . :");
            logArray(runTasksRequestMessage.getAgentIDs(),      "AgentIDs  . . . . . :");
            logArray(runTasksRequestMessage.getTaskIDs(),       "TaskIDs . . . . . . :");
            logArray(runTasksRequestMessage.getTaskNames(),     "TaskNames . . . . . :");
            logArray(runTasksRequestMessage.getTaskPaths(),     "TaskPaths . . . . . :");
            logmsg(LogLevel.INFO, "");
        }

        logmsg(LogLevel.INFO, "Running Task...");
        RunTasksRequestResponse runTasksRequestResponse = service.runTasksRequest(runTasksRequest);

        // A null envelope throws, but a null inner message only logs and returns null, which
        // runAutomateEnterpriseCommand then rejects as a start with no instance IDs.
        if (runTasksRequestResponse == null) {
            throw new RuntimeException("runTasksRequestResponse is null!  Session problem?");
        }

        RunTasksResponseMessage runTasksResponseMessage = runTasksRequestResponse.getRunTasksRequestResult();

        if (runTasksResponseMessage==null) {
            logmsg(LogLevel.INFO, "");
            logmsg(LogLevel.INFO, "runTasksResponseMessage is null!  Session error?");
            logmsg(LogLevel.INFO, "");
        }
        else {

            logmsg(LogLevel.INFO, "Response MessageID . . . : " + runTasksResponseMessage.getMessageID());

            logmsg(LogLevel.INFO, "Response ErrorText . . . : " + runTasksResponseMessage.getResponseErrorText());

            logmsg(LogLevel.INFO, "Response Result  . . . . : " + runTasksResponseMessage.getResponseResult());

            logmsg(LogLevel.INFO, "Result Value . . . . . . : " + runTasksResponseMessage.getResult());

            String[] instanceIDsResponse = runTasksResponseMessage.getInstanceIDs();

            // Only a non-empty array replaces the null default, so an empty reply array still
            // returns null.
            if (instanceIDsResponse != null && instanceIDsResponse.length > 0) {
                logmsg(LogLevel.INFO, "Run Task Response InstanceID count: " + instanceIDsResponse.length);
                instanceIDs = instanceIDsResponse;
            }

            // Any non-empty error text fails the start, even when instance IDs came back with it.
            if (runTasksResponseMessage.getResponseErrorText() != null && runTasksResponseMessage.getResponseErrorText().length() > 0) {

                // The dedicated not-found message applies only in by-ID mode and only when the
                // server text matches exactly, case included.
                if (autoMateBPACommand.isRunByID() && runTasksResponseMessage.getResponseErrorText().equals("No tasks found")) {
                    String jobErrorMessage = "Error starting Task: No Task found for given Unique ID " + autoMateBPACommand.getBpaCommandID();
                    throw new Exception(jobErrorMessage);
                }
                else {
                    String jobErrorMessage = "Error during start of Task: " + runTasksResponseMessage.getResponseErrorText();
                    throw new Exception(jobErrorMessage);
                }

            }
            logmsg(LogLevel.INFO, "");
        }

        return instanceIDs;

    }

    /**
     * Run processes
     *
     * @param service
     * @param connectionID
     * @param messageID
     * @param sessionID
     * @param timestamp
     * @param autoMateBPARequestComposite
     * @return array of instance IDs
     * @throws Exception
     */
    private String[] runProcesses(IBPAManagementServerHTTPServiceContract service, String connectionID, String messageID, String sessionID, Calendar timestamp,  AutoMateBPARequestComposite autoMateBPARequestComposite) throws Exception {

        // Mirrors runTasks for processes: the same target resolution, backslash collapsing and
        // agent-array choice, then a process request by ID or by name plus path. The agent arrays
        // are set inside each mode branch, the reply's list of non-unique process paths is logged,
        // and the by-ID not-found text checked is "No processes found". It returns the server's
        // instance IDs or null.
        AutoMateBPACommand autoMateBPACommand = autoMateBPARequestComposite.getAutoMateBPACommand();

        String[] instanceIDs = null;

        logmsg(LogLevel.INFO, "");
        logmsg(LogLevel.INFO, "Preparing to Run Automate Enterprise Process...");
        logmsg(LogLevel.DEBUG, "autoMateBPACommand.isRunAgentByID() = " + autoMateBPACommand.isRunAgentByID());

        String processID[]=null;
        String processPath[]=null;
        String processName[]=null;

        String bpaCommandID = autoMateBPACommand.getBpaCommandID();

        String agentIDs[] = null;
        String agentGroupIDs[] = null;


        AutoMateTargetType automateTargetType = autoMateBPACommand.getTargetType();
        String targetFriendlyName = "Agent";

        if (automateTargetType==AutoMateTargetType.AGENT_GROUP) {
            targetFriendlyName = "Agent Group";
        }

        String targetId=null;

        // By agent ID the command supplies the target directly; otherwise the helper resolves it
        // by path, as in runTasks.
        if (autoMateBPACommand.isRunAgentByID()) {
            targetId = autoMateBPACommand.getTargetID();
        }
        else {
            logmsg(LogLevel.INFO, "");
            // Same in-place collapse of doubled backslashes as in runTasks, written back into the
            // command.
            autoMateBPACommand.setTargetPath(autoMateBPACommand.getTargetPath().replace("\\\\","\\"));
            logmsg(LogLevel.INFO, "Looking for " + targetFriendlyName + ": " + autoMateBPACommand.getTargetPath());
            targetId = getAutomateV11Helper().getTargetIDFromTargetName(service, connectionID, messageID, sessionID, autoMateBPARequestComposite);
        }

        // A null target stops the run before the process request is built or sent.
        if (targetId==null) {
            String errorMessage = "Error: ID not found for " + targetFriendlyName + " path: " + autoMateBPACommand.getTargetPath();
            logmsg(LogLevel.INFO, errorMessage);
            throw new Exception("Error during start of Task: " + errorMessage);
        }
        else {
            logmsg(LogLevel.INFO, "Found ID: " + targetId + " for " + targetFriendlyName + ": " + autoMateBPACommand.getTargetPath());
        }


        processID = new String[1];
        processID[0] = bpaCommandID;

        processPath = new String[0];
        processName = new String[0];

        // Set the agent or agent group ID depending upon where the process needs to be run
        switch (automateTargetType) {
        case AGENT:
            // Set the agent
            agentIDs = new String[1];
            agentIDs[0] = targetId;
            agentGroupIDs = new String[0];
            break;
        case AGENT_GROUP:
            // Set agent group
            agentGroupIDs = new String[1];
            agentGroupIDs[0] = targetId;
            agentIDs = new String[0];
            break;
        default:
            break;
        }


        RunProcessesRequestMessage runProcessesRequestMessage = new RunProcessesRequestMessage();
        runProcessesRequestMessage.setConnectionID(connectionID);
        runProcessesRequestMessage.setMessageID(messageID);
        runProcessesRequestMessage.setTimestamp(timestamp);
        logmsg(LogLevel.INFO, "");

        // By ID sends one process ID and empty names and paths; by name sends an empty ID array
        // with one name and its path. Both branches send the same agent arrays.
        if (autoMateBPACommand.isRunByID()) {
            logmsg(LogLevel.INFO, "Running by ID . . . . : " + autoMateBPACommand.getBpaCommandID());
            runProcessesRequestMessage.setProcessIDs(processID);
            runProcessesRequestMessage.setAgentIDs(agentIDs);
            runProcessesRequestMessage.setAgentGroupIDs(agentGroupIDs);
            runProcessesRequestMessage.setProcessNames(new String[0]);
            runProcessesRequestMessage.setProcessPaths(new String[0]);
        }
        else {
            logmsg(LogLevel.INFO, "Running by Name . . . : " + autoMateBPACommand.getBpaCommandName());
            autoMateBPACommand.setBpaCommandPath(autoMateBPACommand.getBpaCommandPath().replace("\\\\", "\\"));   // Show users a properly escaped path...
            logmsg(LogLevel.INFO, "Running by Path . . . : " + autoMateBPACommand.getBpaCommandPath());

            runProcessesRequestMessage.setProcessIDs(new String[0]);

            runProcessesRequestMessage.setAgentIDs(agentIDs);
            runProcessesRequestMessage.setAgentGroupIDs(agentGroupIDs);

            String[] processNames = new String[1];
            processNames[0] = autoMateBPACommand.getBpaCommandName();
            runProcessesRequestMessage.setProcessNames(processNames);

            String[] processPaths = new String[1];
            processPaths[0] = autoMateBPACommand.getBpaCommandPath();
            runProcessesRequestMessage.setProcessPaths(processPaths);
        }

        logmsg(LogLevel.INFO, "");
        logmsg(LogLevel.INFO, "Approximate start time: " + formatTimestamp(timestamp));                            // Approximate based upon local client clock

        RunProcessesRequest runProcessesRequest = new RunProcessesRequest(runProcessesRequestMessage, sessionID);

        if (currentLogLevel==LogLevel.DEBUG) {
            logArray(runProcessesRequestMessage.getAgentGroupIDs(), "AgentGroupIDs . . :");
            logArray(runProcessesRequestMessage.getAgentIDs(),      "AgentIDs  . . . . :");
            logArray(runProcessesRequestMessage.getProcessIDs(),    "ProcessIDs  . . . :");
            logArray(runProcessesRequestMessage.getProcessNames(),  "ProcessNames  . . :");
            logArray(runProcessesRequestMessage.getProcessPaths(),  "ProcessPaths  . . :");
            logmsg(LogLevel.INFO, "");
        }

        logmsg(LogLevel.INFO, "");
        logmsg(LogLevel.INFO, "Running Process...");

        RunProcessesRequestResponse runProcessesRequestResponse = service.runProcessesRequest(runProcessesRequest);

        // A null envelope throws, while a null inner message only logs and leads to a null return.
        if (runProcessesRequestResponse == null) {
            throw new RuntimeException("runProcessesRequestResponse is null!  Session problem?");
        }

        RunProcessesResponseMessage runProcessesResponseMessage = runProcessesRequestResponse.getRunProcessesRequestResult();

        if (runProcessesResponseMessage==null) {
            logmsg(LogLevel.INFO, "");
            logmsg(LogLevel.INFO, "runProcessesResponseMessage is null!  Session problem?");
            logmsg(LogLevel.INFO, "");
        }
        else {

            logmsg(LogLevel.INFO, "Response MessageID  : " + runProcessesResponseMessage.getMessageID());

            logmsg(LogLevel.INFO, "Response ErrorText  : " + runProcessesResponseMessage.getResponseErrorText());

            logmsg(LogLevel.INFO, "Response Result . . : " + runProcessesResponseMessage.getResponseResult());

            logmsg(LogLevel.INFO, "Result Value  . . . : " + runProcessesResponseMessage.getResult());

            String[] instanceIDsResponse = runProcessesResponseMessage.getInstanceIDs();

            // Only a non-empty array replaces the null default.
            if (instanceIDsResponse != null && instanceIDsResponse.length > 0) {
                logmsg(LogLevel.INFO, "Run Process Response InstanceID count: " + instanceIDsResponse.length);
                instanceIDs = instanceIDsResponse;
            }

            // Any non-empty error text fails the start, with the dedicated message only for an
            // exact by-ID not-found reply.
            if (runProcessesResponseMessage.getResponseErrorText() != null && runProcessesResponseMessage.getResponseErrorText().length() > 0) {

                if (autoMateBPACommand.isRunByID() && runProcessesResponseMessage.getResponseErrorText().equals("No processes found")) {
                    String jobErrorMessage = "Error starting Process: No Process found for given Unique ID " + autoMateBPACommand.getBpaCommandID();
                    throw new Exception(jobErrorMessage);
                }
                else {
                    String jobErrorMessage = "Error during start of Task: " + runProcessesResponseMessage.getResponseErrorText();
                    throw new Exception(jobErrorMessage);
                }

            }

            // These paths are only logged; a non-null list does not fail the start.
            String[] nonUniqueProcessPaths = runProcessesResponseMessage.getPathsOfNonuniqueProcesses();
            if (nonUniqueProcessPaths!=null) {
                for (int i = 0; i < nonUniqueProcessPaths.length; i++) {
                    logmsg(LogLevel.INFO, "  nonUniqueProcessPaths[" + i + "]: " + nonUniqueProcessPaths[i]);
                }
            }

            logmsg(LogLevel.INFO, "");

        }

        return instanceIDs;

    }

    /**
     * Check the Workflow status
     *
     * @param runningWorkflowItemInstanceInfo instances of running workflow/task/process info
     * @param instanceIDs IDs of the Workflow/Task/Process instances
     * @param autoMateBPACommandType
     * @return count
     * @throws Exception
     */
    private int checkWorkflowStatus(RunningWorkflowItemInstanceInfo[] runningWorkflowItemInstanceInfo, String[] instanceIDs, AutoMateBPACommandType autoMateBPACommandType) throws Exception {

        // Counts how many of the given instance IDs are present in the running-items list. For
        // each ID it scans the list and stops at the first item whose construct type matches the
        // command type and whose relevant instance ID equals the ID. Each ID counts at most once,
        // so duplicate list entries cannot inflate the total; IDs A and B with only A listed give
        // 1, and an empty list gives 0, which ends monitoring.
        int countRunningWorkflows = 0;

        for (int i = 0; i < instanceIDs.length; i++) {

            boolean foundRunningWorkflow = false;

            String instanceID = instanceIDs[i];

            logmsg(LogLevel.DEBUG, "Looking for " + autoMateBPACommandType + " instance ID: " + instanceID); 

            for (int j = 0; j < runningWorkflowItemInstanceInfo.length; j++) {

                RunningWorkflowItemInstanceInfo runningWorkflow = runningWorkflowItemInstanceInfo[j];

                String instanceIDToCheck = null;
                ConstructType constructTypeMatched = null;

                switch (autoMateBPACommandType) {
                case WORKFLOW:
                    instanceIDToCheck = runningWorkflow.getWorkflowInstanceID();
                    constructTypeMatched = ConstructType.WorkFlow;
                    break;
                case TASK:
                    // Check for the workflow item instance ID when testing the value of a task
                    instanceIDToCheck = runningWorkflow.getWorkflowItemInstanceID();
                    constructTypeMatched = ConstructType.Task;
                    break;
                case PROCESS:
                    constructTypeMatched = ConstructType.Process;
                    // Check for the workflow item instance ID when testing the value of a process
                    instanceIDToCheck = runningWorkflow.getWorkflowItemInstanceID();
                    break;
                default:
                    break;
                }

                // Java's && evaluates the type test first, so an item of another construct type is
                // skipped before its instance ID is compared.
                if (runningWorkflow.getConstructType().equals(constructTypeMatched) && instanceIDToCheck.equals(instanceID)) {
                    if (currentLogLevel==LogLevel.DEBUG) {
                        logmsg(LogLevel.DEBUG, "Found running workflow info for " + autoMateBPACommandType + " Instance ID: " + instanceID);
                        logRunningWorkflowItemInstanceInfo(runningWorkflow, j);
                    }
                    foundRunningWorkflow = true;
                    break;
                }

            }

            if (foundRunningWorkflow) {
                countRunningWorkflows++;
            }
            else {
                logmsg(LogLevel.DEBUG, "Running workflow info was not found for " + autoMateBPACommandType + " Instance ID: " + instanceID);
            }

        }

        return countRunningWorkflows;

    }

    /**
     * Log the contents of a generic Array
     *
     * @param objects
     * @param message
     */
    private void logArray(Object objects[], String message) {

        // The label is printed with System.out.print, outside the level check, and the element
        // count or null notice completes the same line through logmsg.
        System.out.print(message + ": ");
        if (objects==null) {
            logmsg(LogLevel.INFO, "Item list is null.");
            return;
        }
        logmsg(LogLevel.INFO, String.valueOf(objects.length));

        for (int i = 0; i < objects.length; i++) {
            // Known event and running-item types get their detailed multi-line dump; anything else
            // prints as a one-line entry.
            if (objects[i] instanceof RunningWorkflowItemInstanceInfo) {
                RunningWorkflowItemInstanceInfo runningWorkflowItemInstanceInfo = (RunningWorkflowItemInstanceInfo)objects[i];
                logRunningWorkflowItemInstanceInfo(runningWorkflowItemInstanceInfo, i);
            }
            else if (objects[i] instanceof GeneralEventConstruct) {
                GeneralEventConstruct generalEventConstruct = (GeneralEventConstruct)objects[i];
                logGeneralEventConstruct(generalEventConstruct, i);
            }
            else if (objects[i] instanceof ExecutionEventConstruct) {
                ExecutionEventConstruct executionEventConstruct = (ExecutionEventConstruct)objects[i];
                logExecutionEventConstruct(executionEventConstruct, i);
            }
            else {
                // The index is shown 1-based, so element 0 prints as "  1=value".
                logmsg(LogLevel.INFO, "  " + (i+1) + "=" + objects[i]);
            }
        }

    }

    /**
     * Run a workflow
     *
     * @param service
     * @param connectionID
     * @param messageID
     * @param sessionID
     * @param timestamp
     * @param autoMateBPACommand
     * @return array of instance IDs
     * @throws Exception
     */
    private String[] runWorkflow(IBPAManagementServerHTTPServiceContract service, String connectionID, String messageID, String sessionID, Calendar timestamp,  AutoMateBPACommand autoMateBPACommand) throws Exception {

        // Starts a single workflow by ID or by name plus path and returns the server's instance
        // IDs, or null when none came back. Fields for the unused mode are sent as empty strings,
        // and the path is sent as given, without the backslash collapsing done in runTasks and
        // runProcesses. As in those methods, a null envelope throws, a null inner message only
        // logs, and any non-empty error text throws, with a dedicated message for an exact by-ID
        // "No workflows found" reply.
        String[] instanceIDs = null;

        RunWorkflowRequestMessage runWorkflowRequestMessage = new RunWorkflowRequestMessage();
        runWorkflowRequestMessage.setConnectionID(connectionID);
        runWorkflowRequestMessage.setMessageID(messageID);
        runWorkflowRequestMessage.setTimestamp(timestamp);
        logmsg(LogLevel.INFO, "");

        if (autoMateBPACommand.isRunByID()) {
            logmsg(LogLevel.INFO, "Running by ID . . . . : " + autoMateBPACommand.getBpaCommandID());
            runWorkflowRequestMessage.setWorkFlowID(autoMateBPACommand.getBpaCommandID());
            runWorkflowRequestMessage.setWorkFlowName("");
            runWorkflowRequestMessage.setWorkFlowPath("");
        }
        else {
            logmsg(LogLevel.INFO, "Running by Name . . . : " + autoMateBPACommand.getBpaCommandName());
            logmsg(LogLevel.INFO, "Running by Path . . . : " + autoMateBPACommand.getBpaCommandPath());
            runWorkflowRequestMessage.setWorkFlowID("");
            runWorkflowRequestMessage.setWorkFlowName(autoMateBPACommand.getBpaCommandName());
            runWorkflowRequestMessage.setWorkFlowPath(autoMateBPACommand.getBpaCommandPath());
        }

        logmsg(LogLevel.INFO, "");
        logmsg(LogLevel.INFO, "Approximate start time: " + formatTimestamp(timestamp));                            // Approximate based upon local client clock (which could be out of sync)

        // Fixed options: no local workflow, no resume from an earlier failure, and an empty
        // starting-item list.
        runWorkflowRequestMessage.setUseLocalWorkflow(Boolean.FALSE);
        runWorkflowRequestMessage.setResumeFromFailure(Boolean.FALSE);
        runWorkflowRequestMessage.setStartingItemIDs(new String[0]);

        logmsg(LogLevel.INFO, "Request WorkFlow ID . : " + runWorkflowRequestMessage.getWorkFlowID());
        logmsg(LogLevel.INFO, "Request WorkFlow Name : " + runWorkflowRequestMessage.getWorkFlowName());
        logmsg(LogLevel.INFO, "Request WorkFlow Path : " + runWorkflowRequestMessage.getWorkFlowPath());

        if (currentLogLevel==LogLevel.DEBUG) {
            logmsg(LogLevel.DEBUG, "runWorkflowRequestMessage.getMessageID() . . . . : " + runWorkflowRequestMessage.getMessageID());
            logmsg(LogLevel.DEBUG, "runWorkflowRequestMessage.getConnectionID()  . . : " + runWorkflowRequestMessage.getConnectionID());
            logmsg(LogLevel.DEBUG, "runWorkflowRequestMessage.getTimestamp() . . . . : " + formatTimestamp(runWorkflowRequestMessage.getTimestamp()));
            logmsg(LogLevel.DEBUG, "runWorkflowRequestMessage.getResumeFromFailure() : " + runWorkflowRequestMessage.getResumeFromFailure());
            logmsg(LogLevel.DEBUG, "runWorkflowRequestMessage.getUseLocalWorkflow()  : " + runWorkflowRequestMessage.getUseLocalWorkflow());
            logmsg(LogLevel.DEBUG, "runWorkflowRequestMessage.getLocalWorkflow() . . : " + runWorkflowRequestMessage.getLocalWorkflow());
        }


        RunWorkflowRequest runWorkflowRequest = new RunWorkflowRequest(runWorkflowRequestMessage, sessionID);

        logmsg(LogLevel.INFO, "");
        logmsg(LogLevel.INFO, "Running Workflow...");
        RunWorkflowRequestResponse runWorkflowRequestResponse = service.runWorkflowRequest(runWorkflowRequest);

        if (runWorkflowRequestResponse == null) {
            throw new RuntimeException("runWorkflowRequestResponse is null!  Session problem?");
        }

        RunWorkflowResponseMessage runWorkflowResponseMessage = runWorkflowRequestResponse.getRunWorkflowRequestResult();

        if (runWorkflowResponseMessage==null) {
            logmsg(LogLevel.INFO, "");
            logmsg(LogLevel.INFO, "runWorkflowResponseMessage is null!");
            logmsg(LogLevel.INFO, "");
        }
        else {

            logmsg(LogLevel.INFO, "Response MessageID  . : " + runWorkflowResponseMessage.getMessageID());

            logmsg(LogLevel.INFO, "Response ErrorText  . : " + runWorkflowResponseMessage.getResponseErrorText());

            logmsg(LogLevel.INFO, "Response Result . . . : " + runWorkflowResponseMessage.getResponseResult());

            logmsg(LogLevel.INFO, "Result Value  . . . . : " + runWorkflowResponseMessage.getResult());

            String[] instanceIDsResponse = runWorkflowResponseMessage.getInstanceIDs();

            // Only a non-empty array replaces the null default; otherwise the absence is logged
            // and null is returned.
            if (instanceIDsResponse != null && instanceIDsResponse.length > 0) {
                logmsg(LogLevel.INFO, "Run Workflow Response InstanceID count: " + instanceIDsResponse.length);
                instanceIDs = instanceIDsResponse;
            }
            else {
                logmsg(LogLevel.INFO, "No instance IDs were returned upon start.");
                if (instanceIDsResponse!=null) {
                    logmsg(LogLevel.DEBUG, "instanceIDs.length: " + instanceIDsResponse.length);
                }
            }

            if (runWorkflowResponseMessage.getResponseErrorText() != null && runWorkflowResponseMessage.getResponseErrorText().length() > 0) {

                if (autoMateBPACommand.isRunByID() && runWorkflowResponseMessage.getResponseErrorText().equals("No workflows found")) {
                    String jobErrorMessage = "Error starting Workflow: No Workflow found for given Unique ID " + autoMateBPACommand.getBpaCommandID();
                    throw new Exception(jobErrorMessage);
                }
                else {
                    String jobErrorMessage = "Error during start of Workflow: " + runWorkflowResponseMessage.getResponseErrorText();
                    throw new Exception(jobErrorMessage);
                }

            }

            // Paths shared by more than one workflow are only logged and do not fail the start.
            String[] nonUniqueWorkFlowPaths = runWorkflowResponseMessage.getPathsOfNonuniqueWorkflows();
            if (nonUniqueWorkFlowPaths!=null) {
                for (int i = 0; i < nonUniqueWorkFlowPaths.length; i++) {
                    logmsg(LogLevel.INFO, "  workflowPaths[" + i + "]: " + nonUniqueWorkFlowPaths[i]);
                }
            }

            logmsg(LogLevel.INFO, "");

        }

        return instanceIDs;

    }

    /**
     * Close the session
     *
     * @param service
     * @param connectionID
     * @param messageID
     * @param sessionID
     * @throws RemoteException
     */
    private void closeSession(IBPAManagementServerHTTPServiceContract service, String connectionID, String messageID, String sessionID) throws RemoteException {

        // Called from the finally block of runAutomateEnterpriseCommand, so it must cope with a
        // session that was never opened: any null argument, such as a service that failed to
        // connect, skips the request.
        logmsg(LogLevel.INFO, "Closing the session...");

        if (service!=null && connectionID!=null && messageID!=null && sessionID!=null) {

            CloseSessionRequestMessage closeSessionRequestMessage = new CloseSessionRequestMessage(connectionID, messageID, null, sessionID);

            CloseSessionRequest closeSessionRequest = new CloseSessionRequest(closeSessionRequestMessage);

            // The result flag is only logged; a false reply does not throw.
            if (service.closeSessionRequest(closeSessionRequest).getCloseSessionRequestResult().getResponseResult()) {
                logmsg(LogLevel.INFO, "Successfully closed the session with ID " + sessionID);
            }
            else {
                logmsg(LogLevel.INFO, "Unsuccessfully closed the session with ID " + sessionID);
            }

        }
        else {
            logmsg(LogLevel.INFO, "No session to close.");
        }

    }

    private OpenSessionResponseMessage openSessionGetResponse(IBPAManagementServerHTTPServiceContract service, AutoMateSystemDefinition autoMateSystemDefinition, String connectionID) throws RemoteException, ResourceUnavailableException {

        // Builds the open-session request with the connection ID reused as client ID and client
        // name, a fixed client type, and the configured username and decrypted password.
        OpenSessionRequestMessage openSessionRequestMessage = new OpenSessionRequestMessage();

        openSessionRequestMessage.setConnectionID(connectionID);
        openSessionRequestMessage.setClientID(connectionID);
        openSessionRequestMessage.setClientName(connectionID);
        openSessionRequestMessage.setClientType(ClientType.Skybot);
        openSessionRequestMessage.setUsername(autoMateSystemDefinition.getUsername());
        openSessionRequestMessage.setPassword(autoMateSystemDefinition.getDecryptedPassword());

        OpenSessionRequest openSessionRequest = new OpenSessionRequest(openSessionRequestMessage);
        // The reply's message ID and connection ID become the message and session IDs used by
        // every later request.
        OpenSessionResponseMessage openSessionResponseMessage = service.openSessionRequest(openSessionRequest).getOpenSessionRequestResult();

        return openSessionResponseMessage;
    }

    private static AutoMateBPARequestComposite getAutoMateBPARequestComposite(String[] args) {

        // Parses keyword:value arguments and loads the request definition from the file named by
        // -xml. Each argument is split at its first colon; the keyword is trimmed and lowercased
        // and the value keeps everything after that colon. Any parse or load failure ends the
        // program through exit with code 1.
        AutoMateBPARequestComposite autoMateBPARequestComposite = null;

        String requestDefinitionFile = null;

        // No arguments at all exits with code 1 before any parsing.
        if (args.length < 1) {
            exit(1, "Command failed: File name containing an Automate Enterprise request definition is required.");
        }

        int nbrArgs = args.length;

        for (int i = 0; i < nbrArgs; i++) {
            // Trims each argument in place, so keywords and values lose surrounding blanks before
            // splitting.
            args[i] = args[i].trim();
        }

        nbrArgs = args.length;

        String keyWord = null;
        String parmValue = null;

        for (int i = 0; i < nbrArgs; i++) {

            String argToParse = args[i];
            // For -XML:C:\req.xml the split gives three parts, -XML, C and \req.xml, so the value
            // must be rebuilt below.
            String aParms[] = argToParse.split(":");

            int parmCount = aParms.length;

            if (parmCount > 0)
            {
                keyWord = aParms[0].trim().toLowerCase();
            }

            // Reset for every argument, so a keyword with nothing after its colon, such as -xml:,
            // gets a null value.
            parmValue = null;

            if (parmCount==2) {
                parmValue = aParms[1];
            }
            else if (parmCount > 2) {
                // Rebuilds the value from the first colon onward, so -XML:C:\req.xml yields
                // C:\req.xml intact.
                parmValue = args[i].substring(aParms[0].length() + 1);
            }

            try
            {
                if (keyWord.equals("-xml")) {
                    requestDefinitionFile = parmValue;
                }
                else if (keyWord.equals("-is_unix")) {
                    Boolean.parseBoolean(parmValue);
                }
                else {
                    // Any other keyword ends the program with code 1, naming both the keyword and
                    // the full argument.
                    exit(1, "Command failed: Invalid option parameter: " + keyWord + " full parm: " + args[i]);
                }

            }
            catch (IllegalArgumentException e) {
                exit(1, "Command failed:" + e.getMessage());
            }

        }

        File requestDefinition = new File(requestDefinitionFile);

        logmsg(LogLevel.INFO, "Loading Automate Enterprise Request Definition from: " + requestDefinition.getAbsolutePath());

        try {
            // A failed load prints its stack trace and exits with code 1, so callers never see the
            // load exception.
            autoMateBPARequestComposite = AutoMateBPARequestComposite.restoreFromDisk(requestDefinition.getAbsolutePath());
        }
        catch (Exception e) {
            logmsg(LogLevel.INFO, "");
            e.printStackTrace();
            logmsg(LogLevel.INFO, "");
            exit(1, "Command failed: Error loading Automate Enterprise request definition.");
        }

        return autoMateBPARequestComposite;

    }

    /**
     * Exit with a status code and error message
     * 
     * @param exitCode
     * @param exitMessage (optional)
     */
    private static void exit(int exitCode, String exitMessage) {
        // Convenience overload with no throwable.
        exit(exitCode, exitMessage, null);
    }

    /**
     * Exit with a status code, error message, and stack trace
     * 
     * @param exitCode
     * @param exitMessage (optional)
     * @param e (optional)
     */
    private static void exit(int exitCode, String exitMessage, Throwable e) {
        // Message, then optional stack trace, go to standard error, each flushed before
        // System.exit so nothing is lost when the JVM stops.
        if (exitMessage != null) {
            System.err.println(exitMessage);
            System.err.flush();
        }
        if (e != null) {
            e.printStackTrace(System.err);
            System.err.flush();
        }
        System.exit(exitCode);
    }

    private long getPollingInterval(long startMillis, long statusPollingIntervalMillis) {

        // Chooses the sleep before each poll. A positive configured interval wins, capped at 15 s:
        // 8000 stays 8000 and 60000 becomes 15000. With zero or negative configuration the
        // interval grows with time since startMillis: 2 s during the first 30 s, 5 s until 5
        // minutes, then 15 s, so 90 s in gives 5000. A startMillis below 1 forces the 2 s default.
        long pollingIntervalInMilliseconds = DEFAULT_POLLING_INTERVAL_MILLIS;

        if (startMillis < 1) {
            pollingIntervalInMilliseconds = DEFAULT_POLLING_INTERVAL_MILLIS;
        }
        else if (statusPollingIntervalMillis > 0) {
            pollingIntervalInMilliseconds = statusPollingIntervalMillis;
            if (pollingIntervalInMilliseconds>15000) {
                pollingIntervalInMilliseconds = 15000; // cap @ 15 secs.
            }
        }
        else {
            long elapsedTime = System.currentTimeMillis() - startMillis;
            if (elapsedTime < 30000) {          // under 30 seconds
                pollingIntervalInMilliseconds = 2000;
            }
            else if (elapsedTime < 5*60*1000) { // under 5 minutes
                pollingIntervalInMilliseconds = 5000;
            }
            else {                              // 5 minutes or more
                pollingIntervalInMilliseconds = 15000;
            }
        }

        return pollingIntervalInMilliseconds;

    }

    private void logRunningWorkflowItemInstanceInfo(RunningWorkflowItemInstanceInfo runningWorkflowItemInstanceInfo, int i) {
        // Multi-line dump with a 1-based header index; it prints at INFO, so it shows at either
        // level and callers decide when to call it.
        logmsg(LogLevel.INFO, "");
        logmsg(LogLevel.INFO, "  RunningWorkflowItemInstanceInfo #" + (i+1) + ":");
        logmsg(LogLevel.INFO, "    Workflow Name  . . . . . : " + runningWorkflowItemInstanceInfo.getWorkflowName());
        logmsg(LogLevel.INFO, "    Workflow Instance ID . . : " + runningWorkflowItemInstanceInfo.getWorkflowInstanceID());
        logmsg(LogLevel.INFO, "    Workflow Instance Name . : " + runningWorkflowItemInstanceInfo.getWorkflowInstanceName());
        logmsg(LogLevel.INFO, "    Workflow Item ID . . . . : " + runningWorkflowItemInstanceInfo.getWorkflowItemID());
        logmsg(LogLevel.INFO, "    Workflow Item Instance ID: " + runningWorkflowItemInstanceInfo.getWorkflowItemInstanceID());
        logmsg(LogLevel.INFO, "    Agent Name . . . . . . . : " + runningWorkflowItemInstanceInfo.getAgentName());
        logmsg(LogLevel.INFO, "    Started At . . . . . . . : " + formatTimestamp(runningWorkflowItemInstanceInfo.getStartedAt()));
        logmsg(LogLevel.INFO, "    Ended At . . . . . . . . : " + formatTimestamp(runningWorkflowItemInstanceInfo.getEndedAt()));
        logmsg(LogLevel.INFO, "    Status . . . . . . . . . : " + runningWorkflowItemInstanceInfo.getStatus());
        logmsg(LogLevel.INFO, "    Construct Name . . . . . : " + runningWorkflowItemInstanceInfo.getConstructName());
        logmsg(LogLevel.INFO, "    Construct ID . . . . . . : " + runningWorkflowItemInstanceInfo.getConstructID());
        logmsg(LogLevel.INFO, "    Construct Type . . . . . : " + runningWorkflowItemInstanceInfo.getConstructType());
    }

    private void logGeneralEventConstruct(GeneralEventConstruct generalEventConstruct, int i) {
        // Reached only through logArray for GeneralEventConstruct elements; the index is printed
        // 1-based.
        logmsg(LogLevel.INFO, "");
        logmsg(LogLevel.INFO, "  GeneralEventConstruct #" + (i+1) + ":");
        logmsg(LogLevel.INFO, "    getName . . . . . . . . : " + generalEventConstruct.getName());
        logmsg(LogLevel.INFO, "    getEventType  . . . . . : " + generalEventConstruct.getEventType());
        logmsg(LogLevel.INFO, "    getStatusType . . . . . : " + generalEventConstruct.getStatusType());
        logmsg(LogLevel.INFO, "    getType . . . . . . . . : " + generalEventConstruct.getType());
        logmsg(LogLevel.INFO, "    getUserID . . . . . . . : " + generalEventConstruct.getUserID());
        logmsg(LogLevel.INFO, "    getEventText  . . . . . : " + generalEventConstruct.getEventText());
        logmsg(LogLevel.INFO, "    getData . . . . . . . . : " + generalEventConstruct.getData());
        logmsg(LogLevel.INFO, "    getEventDateTime  . . . : " + formatTimestamp(generalEventConstruct.getEventDateTime()));
        logmsg(LogLevel.INFO, "    getID . . . . . . . . . : " + generalEventConstruct.getID());
        logmsg(LogLevel.INFO, "    getParentID . . . . . . : " + generalEventConstruct.getParentID());
        logmsg(LogLevel.INFO, "    getPrimaryConstructID . : " + generalEventConstruct.getPrimaryConstructID());
        logmsg(LogLevel.INFO, "    getRowIndex . . . . . . : " + generalEventConstruct.getRowIndex());
    }

    private void logExecutionEventConstruct(ExecutionEventConstruct executionEventConstruct, int i) {
        // Called for every event at DEBUG from getWorkFlowItemExecutionStatus and from logArray;
        // the index is printed 1-based.
        logmsg(LogLevel.INFO, "");
        logmsg(LogLevel.INFO, "  ExecutionEventConstruct #" + (i+1) + ":");
        logmsg(LogLevel.INFO, "    Name . . . . . . . . : " + executionEventConstruct.getName());
        logmsg(LogLevel.INFO, "    ID . . . . . . . . . : " + executionEventConstruct.getID());
        logmsg(LogLevel.INFO, "    Instance ID  . . . . : " + executionEventConstruct.getInstanceID());
        logmsg(LogLevel.INFO, "    Agent ID . . . . . . : " + executionEventConstruct.getAgentID());
        logmsg(LogLevel.INFO, "    Construct ID . . . . : " + executionEventConstruct.getConstructID());
        logmsg(LogLevel.INFO, "    Parent ID  . . . . . : " + executionEventConstruct.getParentID());
        logmsg(LogLevel.INFO, "    Result Text  . . . . : " + executionEventConstruct.getResultText());
        logmsg(LogLevel.INFO, "    Result Code  . . . . : " + executionEventConstruct.getResultCode());
        logmsg(LogLevel.INFO, "    Row Index  . . . . . : " + executionEventConstruct.getRowIndex());
        logmsg(LogLevel.INFO, "    Start Date/Time  . . : " + formatTimestamp(executionEventConstruct.getStartDateTime()));
        logmsg(LogLevel.INFO, "    End Date/Time  . . . : " + formatTimestamp(executionEventConstruct.getEndDateTime()));
        logmsg(LogLevel.INFO, "    Type . . . . . . . . : " + executionEventConstruct.getType());
    }

    private String formatTimestamp(Calendar calendar) {
        // Every logged date goes through the helper, so its format governs all timestamp text in
        // the output.
        return getAutomateV11Helper().getFormattedTimestamp(calendar);
    }

    private static void logException(Throwable throwable) {
        // Prints the message of the throwable and each of its causes, one per line, then at DEBUG
        // the full stack trace to standard out.
        logException(throwable, 1);
        if (currentLogLevel == LogLevel.DEBUG) {
            logmsg(LogLevel.DEBUG, "");
            throwable.printStackTrace(System.out);
        }
    }

    private static void logException(Throwable throwable, int level) {

        if (throwable == null) {
            return;
        }

        // Recursion depth is capped: levels 1 to 20 print their message and level 21 prints the
        // notice and stops, so a very deep or cyclic cause chain cannot recurse without end.
        if (level > 20) {
            logmsg(LogLevel.INFO, "Maximum nested exception level logging reached...");
            return;
        }

        // A throwable with no message prints the text "null"; an exception with two nested causes
        // prints three lines.
        logmsg(LogLevel.INFO, throwable.getMessage());

        if (throwable.getCause() != null) {
            logException(throwable.getCause(), level + 1);
        }
    }

    private static void logmsgWithTimestamp(LogLevel loglevel, String message) {
        // Prefixes the helper's current-time string and " - "; the level check still happens in
        // logmsg, so the timestamp is built even for DEBUG lines that end up suppressed.
        logmsg(loglevel, getAutomateV11Helper().getCurrentTimestampString() + " - " + message);
    }

    private static void logmsg(LogLevel msgLevel, String message) {
        // DEBUG lines print only at DEBUG level; INFO lines print at either level, since INFO is
        // the lower threshold.
        switch (msgLevel) {
        case DEBUG:
            if (currentLogLevel==LogLevel.DEBUG) {
                System.out.println(message);
            }
            break;
        case INFO:
            if (currentLogLevel==LogLevel.DEBUG || currentLogLevel==LogLevel.INFO) {
                System.out.println(message);
            }
            break;
        default:
            System.out.println(message);
            break;
        }
    }

    /**
     * Run an Automate Enterprise Command
     *
     * @param autoMateBPARequestComposite the request
     * @throws Exception
     */
    public void runAutomateEnterpriseCommand(
            AutoMateBPARequestComposite autoMateBPARequestComposite,
            AutoMateBPACommand autoMateBPACommand,
            AutoMateBPACommandType autoMateBPACommandType,
            AutoMateSystemDefinition autoMateSystemDefinition) throws Exception {

        // Runs one command end to end: log the request, build a connection ID, connect and open a
        // session, start the command and reject a start with no instance IDs. With
        // wait-for-completion set it then runs the queue monitor, the running-items monitor and
        // the final status check, in that order. Any exception goes through the helper's
        // user-error check and is rethrown wrapped with the endpoint URL, and the finally block
        // closes the session with whatever IDs were set before the failure.
        logmsg(LogLevel.INFO, "");
        logmsgWithTimestamp(LogLevel.INFO, "Start of running Enterprise " + autoMateBPACommandType + " command.");
        logmsg(LogLevel.INFO, "Enterprise System . . . . . : " + autoMateSystemDefinition.getName());
        logmsg(LogLevel.INFO, "Enterprise Command Type . . : " + autoMateBPACommand.getCommandType());
        if (autoMateBPACommand.isRunByID()) {
            logmsg(LogLevel.INFO, "Enterprise Command ID . . . : " + autoMateBPACommand.getBpaCommandID());
        }
        else {
            logmsg(LogLevel.INFO, "Enterprise Command Name . . : " + autoMateBPACommand.getBpaCommandName());
            logmsg(LogLevel.INFO, "Enterprise Command Path . . : " + autoMateBPACommand.getBpaCommandPath());
        }
        logmsg(LogLevel.INFO, "");

        IBPAManagementServerHTTPServiceContract service = null;
        // Captured before connecting and used as the timestamp on every request, so the logged
        // start time is a client-side approximation.
        long pst = System.currentTimeMillis();

        // An attempt to make sure that the connectionID is unique and can be tied to a specific job in Automate 
        Map<String, String> envMap = System.getenv();
        // If COMPUTERNAME is unset, string concatenation puts the text "null" into the ID.
        String computerName = envMap.get("COMPUTERNAME");
        String skybotJobName  = autoMateBPARequestComposite.getSkybotJobName();
        long historyId = autoMateBPARequestComposite.getSkybotJobHistoryID();

        // History ID, job name and computer name joined by dots; 1234.NIGHTLY_LOAD.HOST01 is 24
        // characters and kept whole, while anything beyond 38 characters is cut.
        String unfilteredConnectionID = historyId + "." + skybotJobName + "." + computerName;

        int connectionIdLen = unfilteredConnectionID.length();

        if (connectionIdLen > MAX_CONNECTION_ID_LENGTH) {
            connectionIdLen = MAX_CONNECTION_ID_LENGTH;
        }

        // Truncation keeps the front, so the history ID survives and the computer name is the
        // first part to be lost.
        String connectionID = unfilteredConnectionID.substring(0, connectionIdLen);     // truncated to the maximum connection ID length

        // Both stay null until the session opens, which lets closeSession in the finally block
        // skip the close when connecting failed.
        String messageID = null;
        String sessionID = null;

        try {

            logmsg(LogLevel.INFO, "Connecting to Enterprise Server...");
            service = getAutomateV11Helper().getServiceContract(autoMateSystemDefinition.getEndPointURL());

            OpenSessionResponseMessage openSessionResponseMessage = openSessionGetResponse(service, autoMateSystemDefinition, connectionID);

            // The reply goes to the helper's processResponseMessage before any of its IDs are
            // read.
            getAutomateV11Helper().processResponseMessage(openSessionResponseMessage);

            messageID = openSessionResponseMessage.getMessageID();
            // The reply's connection ID serves as the session ID passed alongside every later
            // request.
            sessionID = openSessionResponseMessage.getConnectionID();

            logmsg(LogLevel.INFO, "");
            logmsg(LogLevel.INFO, "Connection Successful!");
            logmsg(LogLevel.INFO, "Connection Session ID : " + sessionID);
            logmsg(LogLevel.INFO, "Connection Message ID : " + messageID);

            Calendar timestamp = Calendar.getInstance();
            // Same instant as pst, the moment this method began, not the moment the session
            // opened.
            timestamp.setTimeInMillis(pst);

            String[] instanceIDs = null;

            switch (autoMateBPACommandType) {
            case WORKFLOW:
                instanceIDs = runWorkflow(service, connectionID, messageID, sessionID, timestamp, autoMateBPACommand);
                break;
            case TASK:
                instanceIDs = runTasks(service, connectionID, messageID, sessionID, timestamp, autoMateBPARequestComposite);
                break;
            case PROCESS:
                instanceIDs = runProcesses(service, connectionID, messageID, sessionID, timestamp, autoMateBPARequestComposite);
                break;
            // Other command types leave instanceIDs null and fail at the check just below.
            default:
                break;
            }

            // Also catches the null returned by the run methods when the server's reply message
            // was null.
            if (instanceIDs == null || instanceIDs.length == 0) {
                String errorMessage = "Error starting " + autoMateBPACommandType + ": No instance IDs were returned upon start.";
                throw new Exception(errorMessage);
            }
            else {
                String commandIdentifier = "";

                if (autoMateBPACommand.isRunByID()) {
                    commandIdentifier += autoMateBPACommand.getBpaCommandID();
                }
                else {
                    commandIdentifier += autoMateBPACommand.getBpaCommandName();
                }

                logStartedBPACommand(autoMateBPACommandType, commandIdentifier, instanceIDs);
            }

            boolean waitForCompletion = autoMateBPACommand.isWaitForCompletion();

            if (waitForCompletion) {
                logmsg(LogLevel.INFO, "About to monitor Queued and Running " + autoMateBPACommandType + " instances...");
                // Queue monitoring runs first, then the running-items monitor; both use the system
                // definition's polling interval, and neither lets a polling exception escape, so
                // the final check always follows them.
                monitorQueuedBPACommandStatuses(service,        connectionID, messageID, sessionID, timestamp, instanceIDs, autoMateBPACommandType, autoMateSystemDefinition.getStatusPollingInterval());
                monitorActiveBPACommand(service, connectionID, messageID, sessionID, timestamp, instanceIDs, autoMateBPACommandType, autoMateSystemDefinition.getStatusPollingInterval());

                logmsg(LogLevel.INFO, "");
                logmsgWithTimestamp(LogLevel.INFO, "About to check final status for " + autoMateBPACommandType + " instances...");
                // A false final result becomes a generic failure, which the catch below wraps like
                // any other exception.
                if (!checkBPAWorkflowStatuses(service, connectionID, messageID, sessionID, timestamp, instanceIDs)) {
                    throw new Exception("Automate Enterprise Command failed.");
                }
            }
            else {
                logmsg(LogLevel.INFO, "Wait for completion was not selected.");
            }

        }
        catch (Exception e) {

            // The helper inspects the message together with the configured username; the original
            // exception is then kept as the cause of the wrapper.
            getAutomateV11Helper().checkForUserRelatedErrors(e.getMessage(), autoMateSystemDefinition.getUsername());

            throw new Exception("Error running BPA " + autoMateBPACommandType + " on URL '" + autoMateSystemDefinition.getEndPointURL() + "'", e);
        }
        finally {

            // Runs on success and failure alike; if the close itself throws a RemoteException,
            // that exception replaces any one already propagating.
            closeSession(service, connectionID, messageID, sessionID);

            logmsg(LogLevel.INFO, "");
            logmsgWithTimestamp(LogLevel.INFO, "End of running BPA " + autoMateBPACommandType + " command.");
        }
    }

}

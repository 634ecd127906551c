/*
 * Command-line runner that loads a request composite from the file named by the -xml argument and
 * either runs it against a version 10 server itself or hands it to AutomateEnterpriseCommandRunner
 * for version 11. For version 10 it opens a session, starts a workflow, task or process, and
 * collects the instance IDs the server returns. When wait-for-completion is set, it polls until no
 * instance reports queued, then until none appears among the running workflows, and then reads
 * each instance's final result code. Every request reuses the connection ID, message ID, session
 * ID and start timestamp fixed when the session opens, and the finally block closes the session.
 * Output goes to standard output through logmsg, filtered by a log level read once from an
 * environment variable, and main exits with 0 on success or 1 on any failure.
 */
package com.elratia.enterprise.automate;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.bpa_10.automate.constructs.ClientType;
import com.elratia.enterprise.bpa_10.automate.constructs.ConstructType;
import com.elratia.enterprise.bpa_10.automate.constructs.ExecutionEventConstruct;
import com.elratia.enterprise.bpa_10.automate.constructs.GeneralEventConstruct;
import com.elratia.enterprise.bpa_10.automate.constructs.RunningWorkflowItemInstanceInfo;
import com.elratia.enterprise.bpa_10.automate.constructs.WorkFlowItemExecutionStatus;
import com.elratia.enterprise.bpa_10.automate.messages.CloseSessionRequestMessage;
import com.elratia.enterprise.bpa_10.automate.messages.GetAllRunningWorkflowsRequestMessage;
import com.elratia.enterprise.bpa_10.automate.messages.GetAllRunningWorkflowsResponseMessage;
import com.elratia.enterprise.bpa_10.automate.messages.GetExecutedConstructsEventsRequestMessage;
import com.elratia.enterprise.bpa_10.automate.messages.GetExecutedConstructsEventsResponseMessage;
import com.elratia.enterprise.bpa_10.automate.messages.OpenSessionRequestMessage;
import com.elratia.enterprise.bpa_10.automate.messages.OpenSessionResponseMessage;
import com.elratia.enterprise.bpa_10.automate.messages.RunProcessesRequestMessage;
import com.elratia.enterprise.bpa_10.automate.messages.RunProcessesResponseMessage;
import com.elratia.enterprise.bpa_10.automate.messages.RunTasksRequestMessage;
import com.elratia.enterprise.bpa_10.automate.messages.RunTasksResponseMessage;
import com.elratia.enterprise.bpa_10.automate.messages.RunWorkflowRequestMessage;
import com.elratia.enterprise.bpa_10.automate.messages.RunWorkflowResponseMessage;
import com.elratia.enterprise.bpa_10.org.tempuri.CloseSessionRequest;
import com.elratia.enterprise.bpa_10.org.tempuri.GetAllRunningWorkflowsRequest;
import com.elratia.enterprise.bpa_10.org.tempuri.GetAllRunningWorkflowsRequestResponse;
import com.elratia.enterprise.bpa_10.org.tempuri.GetExecutedConstructsEventsRequest;
import com.elratia.enterprise.bpa_10.org.tempuri.GetExecutedConstructsEventsRequestResponse;
import com.elratia.enterprise.bpa_10.org.tempuri.IBPAManagementServerHTTPServiceContract;
import com.elratia.enterprise.bpa_10.org.tempuri.OpenSessionRequest;
import com.elratia.enterprise.bpa_10.org.tempuri.RunProcessesRequest;
import com.elratia.enterprise.bpa_10.org.tempuri.RunProcessesRequestResponse;
import com.elratia.enterprise.bpa_10.org.tempuri.RunTasksRequest;
import com.elratia.enterprise.bpa_10.org.tempuri.RunTasksRequestResponse;
import com.elratia.enterprise.bpa_10.org.tempuri.RunWorkflowRequest;
import com.elratia.enterprise.bpa_10.org.tempuri.RunWorkflowRequestResponse;
import com.elratia.enterprise.core.busobj.automate.AutoMateBPACommand;
import com.elratia.enterprise.core.busobj.automate.AutoMateBPACommandType;
import com.elratia.enterprise.core.busobj.automate.AutoMateBPARequestComposite;
import com.elratia.enterprise.core.busobj.automate.AutoMateSystemDefinition;
import com.elratia.enterprise.core.busobj.automate.AutoMateTargetType;

import java.io.File;
import java.rmi.RemoteException;
import java.util.Calendar;

/**
 * Summary of remoting logic:
 * First call openSessionRequest.
 * If successful, start the command with:
 *	 BPA workflow:
 *		runWorkflowRequest
 *	 BPA task:
 *		runTasksRequest
 *	 BPA Process:
 *		runProcessesRequest
 * When waiting for completion, the instances are monitored with
 * getExecutedConstructsEventsRequest and getAllRunningWorkflowsRequest.
 *
 * closeSessionRequest (always remember to close your session).
 */
public class AutoMateBPACommandRunner {

  /**
   * Only two levels exist, and DEBUG is the more verbose one: logmsg prints INFO messages at
   * either setting but DEBUG messages only when the current level is DEBUG.
   */
  private static enum LogLevel {
    DEBUG, INFO
  }

  /**
   * Process-wide level checked by logmsg and by the branches that choose between short messages
   * and full dumps or stack traces; only the static initializer changes it.
   */
  private static LogLevel currentLogLevel = LogLevel.INFO;

  /**
   * Used as the first-30-seconds interval in getPollingInterval and as its fallback when the start
   * time is not positive.
   */
  private static final long			DEFAULT_POLLING_INTERVAL_MILLIS		= 2000;
  /**
   * Upper bound on the connection ID built from history ID, job name and host name; longer values
   * are cut to their first 38 characters.
   */
  private static final int			MAX_CONNECTION_ID_LENGTH				= 38;

  /**
   * Created lazily by getAutoMateHelper on first use and then shared by every static and instance
   * method, including the logging helpers that format timestamps.
   */
  private static AutoMateHelper					autoMateHelper					= null;

  static {
    // Runs once at class load, before main, so the level is settled before the first message is
    // printed; the value is trimmed and compared case-insensitively, so " Debug " selects DEBUG.
    String logLevelEnvVar = "SKYBOT_AUTOMATE_LOGLEVEL";
    String logLevel = System.getenv(logLevelEnvVar);
    if (logLevel != null && logLevel.trim().length() > 0) {
      if (logLevel.trim().equalsIgnoreCase("debug")) {
        currentLogLevel = LogLevel.DEBUG;
      }
      else if (logLevel.trim().equalsIgnoreCase("info")) {
        currentLogLevel = LogLevel.INFO;
      }
      else {
        // An unrecognised value only prints a warning here and leaves the level at INFO; an unset
        // or blank variable skips this block silently.
        System.out.println("Undefined value for " + logLevelEnvVar + ": "
            + logLevel);
        System.out.println(logLevelEnvVar
            + " must be INFO or DEBUG when specified.");
      }
    }
  }

  /**
   * Instances are created only by main; all per-run data travels in method parameters rather than
   * fields.
   */
  private AutoMateBPACommandRunner() {
  }

  /**
   * Entry point for the Java class.
   *
   * @param args
   */
  public static void main(String[] args) {
    // Argument parsing happens before the try block, so a bad argument or unreadable file ends the
    // process through exit with code 1 and a message on standard error instead of going through
    // logException.
    logmsg(LogLevel.INFO, "Starting Automate BPA Command Runner...");

    // The -xml argument names an XML file that contains a dump
    // of the AutoMateBPARequestComposite.
    AutoMateBPARequestComposite autoMateBPARequestComposite = getAutoMateBPARequestComposite(args);
    // Any exception from the run, including the wrapped one thrown by runAutoMateBPACommand, is
    // caught here, its cause chain is logged, and the process exits with 1; a normal return exits
    // with 0.
    try {
      AutoMateBPACommandRunner self = new AutoMateBPACommandRunner();
      self.runCommand(autoMateBPARequestComposite);
      System.exit(0);
    } catch (Exception e) {
      logException(e);
      logmsg(LogLevel.INFO, "");
      System.exit(1);
    }
  }

  /**
   * Picks the code path from the system type in the request's system definition; the command and
   * its type are read once here and passed down unchanged.
   */
  private void runCommand(AutoMateBPARequestComposite autoMateBPARequestComposite)
  throws Exception {
    AutoMateBPACommand autoMateBPACommand = autoMateBPARequestComposite.getAutoMateBPACommand();
    AutoMateBPACommandType bpaCommandType = autoMateBPACommand.getCommandType();
    AutoMateSystemDefinition autoMateSystemDefinition = autoMateBPARequestComposite.getAutoMateSystemDefinition();
    
    // A version 10 system is driven by the session-based logic in this class, while a version 11
    // system goes to a separate runner that receives the same four arguments.
    switch(autoMateSystemDefinition.getAutoMateSystemType()) {
      case AUTOMATE_BPA_SERVER_V10:
        runAutoMateBPACommand(autoMateBPARequestComposite, autoMateBPACommand, bpaCommandType, autoMateSystemDefinition);
        break;
        
      case AUTOMATE_ENTERPRISE_V11:
        AutomateEnterpriseCommandRunner enterpriseCommandRunner = new AutomateEnterpriseCommandRunner();
        enterpriseCommandRunner.runAutomateEnterpriseCommand(autoMateBPARequestComposite, autoMateBPACommand, bpaCommandType, autoMateSystemDefinition);
        break;
        
      // Any other system type fails before any connection is made, and the message includes the
      // definition's OID so the bad record can be found.
      default:
        throw new Exception("Invalid System Type of " + autoMateSystemDefinition.getAutoMateSystemType() + " for System Definition with ID " + autoMateBPARequestComposite.getAutoMateSystemDefinition().getOID());
    
    }
  }
  
  /**
   * This method is the main logic.
   *
   * @param autoMateBPARequestComposite
   * @throws Exception
   */
  private void runAutoMateBPACommand(AutoMateBPARequestComposite autoMateBPARequestComposite, AutoMateBPACommand autoMateBPACommand,
                                     AutoMateBPACommandType bpaCommandType, AutoMateSystemDefinition autoMateSystemDefinition) throws Exception {

    // Drives one version 10 run in a fixed order: build a connection ID, open a session, start the
    // command, optionally monitor it to completion and check results, and finally close the
    // session whatever happened.
    logmsg(LogLevel.INFO, "");
    logmsgWithTimestamp(LogLevel.INFO, "Start of running BPA " + bpaCommandType + " command.");
    logmsg(LogLevel.INFO, "BPA System . . . . . : " + autoMateSystemDefinition.getName());
    logmsg(LogLevel.INFO, "BPA Command Type . . : " + autoMateBPACommand.getCommandType());
    if (autoMateBPACommand.isRunByID()) {
      logmsg(LogLevel.INFO, "BPA Command ID . . . : " + autoMateBPACommand.getBpaCommandID());
    } else {
      logmsg(LogLevel.INFO, "BPA Command Name . . : " + autoMateBPACommand.getBpaCommandName());
      logmsg(LogLevel.INFO, "BPA Command Path . . : " + autoMateBPACommand.getBpaCommandPath());
    }

    logmsg(LogLevel.INFO, "");

    // Stays null if getting the contract fails, which lets closeSession in the finally block
    // detect that no session exists.
    IBPAManagementServerHTTPServiceContract bpaManagementServerHTTPServiceContract = null;
    long startMillis = System.currentTimeMillis();

    // Reads the host name from the environment; if the variable is unset, the string concatenation
    // below inserts the text "null" instead.
    String connectionIdRoot = System.getenv().get("COMPUTERNAME");
    String skybotJobName = autoMateBPARequestComposite.getSkybotJobName();
    long historyID = autoMateBPARequestComposite.getSkybotJobHistoryID();
    // History ID, job name and host name are joined with dots; for example history 12345, job
    // "Nightly" and host "HOST01" give "12345.Nightly.HOST01", which at 20 characters is kept
    // whole.
    String connectionIdSuffix = historyID + "." + skybotJobName + "." + connectionIdRoot;
    int length = connectionIdSuffix.length();
    // Caps the length at 38 so that substring below keeps only the first 38 characters of a longer
    // suffix, dropping part or all of the host name first.
    if (length > MAX_CONNECTION_ID_LENGTH) {
      length = MAX_CONNECTION_ID_LENGTH;
    }
    String connectionID = connectionIdSuffix.substring(0, length);
    // messageID and sessionID stay null until the session opens successfully; closeSession uses
    // their nullness to decide whether there is anything to close.
    String messageID = null;
    String sessionID = null;

    try {
      logmsg(LogLevel.INFO, "Connecting to BPA Server...");
      // The endpoint URL comes from the system definition; any failure here lands in the catch
      // block and is wrapped with that URL.
      bpaManagementServerHTTPServiceContract = getAutoMateHelper().getServiceContract(autoMateSystemDefinition.getEndPointURL());


      // The session is opened with the truncated connection ID, which is also sent as client ID
      // and client name in openSessionGetResponse.
      OpenSessionResponseMessage openSessionResponseMessage
      = openSessionGetResponse(bpaManagementServerHTTPServiceContract,
          autoMateSystemDefinition, connectionID);
      // The helper examines the response before its IDs are read, so a rejected login can surface
      // as an exception here, before messageID and sessionID are assigned.
      getAutoMateHelper().processResponseMessage(openSessionResponseMessage);
      messageID = openSessionResponseMessage.getMessageID();
      sessionID = openSessionResponseMessage.getConnectionID();

      logmsg(LogLevel.INFO, "");
      logmsg(LogLevel.INFO, "Connection Successful!");
      logmsg(LogLevel.INFO, "Connection Session ID : " + sessionID);
      logmsg(LogLevel.INFO, "Connection Message ID : " + messageID);

      // One timestamp, set to the moment this method started, is stamped on every later request
      // message, including every poll during monitoring.
      Calendar currentTimestamp = Calendar.getInstance();
      currentTimestamp.setTimeInMillis(startMillis);

      // Start the BPA command.
      String[] instanceIDs = null;
      // A command type not listed here leaves instanceIDs null, which the check below turns into
      // an error.
      switch (bpaCommandType) {
      case WORKFLOW:
        instanceIDs = runWorkflow(bpaManagementServerHTTPServiceContract,
            connectionID, messageID, sessionID, currentTimestamp, autoMateBPACommand);
        break;
      case TASK:
        instanceIDs = runTasks(bpaManagementServerHTTPServiceContract,
            connectionID, messageID, sessionID, currentTimestamp, autoMateBPARequestComposite);
        break;
      case PROCESS:
        instanceIDs = runProcesses(bpaManagementServerHTTPServiceContract,
            connectionID, messageID, sessionID, currentTimestamp, autoMateBPARequestComposite);
        break;
      }

      // Each starter may return null, for example when the response message inside the reply is
      // null, so a missing or empty ID list is reported as a start failure.
      if (instanceIDs == null || instanceIDs.length == 0) {
        throw new Exception("Error starting " + bpaCommandType
            + ": No instance IDs were returned upon start.");
      }

      // The label logged for the started command is the ID or the name, matching how the command
      // was addressed.
      String commandName = "";

      if (autoMateBPACommand.isRunByID()) {
        commandName += autoMateBPACommand.getBpaCommandID();
      }
      else {
        commandName += autoMateBPACommand.getBpaCommandName();
      }


      logStartedBPACommand(bpaCommandType, commandName, instanceIDs);

      // Without wait-for-completion, the run succeeds as soon as the server returns at least one
      // instance ID.
      if (autoMateBPACommand.isWaitForCompletion()) {
        logmsg(LogLevel.INFO, "About to monitor Queued and Running "
            + bpaCommandType + " instances...");
        // The queued monitor runs first so that instances still waiting in the queue are not
        // mistaken for finished ones by the running-workflow check that follows.
        monitorQueuedBPACommandStatuses(bpaManagementServerHTTPServiceContract,
            connectionID, messageID, sessionID, currentTimestamp, instanceIDs,
            bpaCommandType, autoMateSystemDefinition.getStatusPollingInterval());
        // Both monitors take the definition's polling interval; zero or a negative value selects
        // the time-based backoff in getPollingInterval.
        monitorActiveBPACommand(bpaManagementServerHTTPServiceContract,
            connectionID, messageID, sessionID, currentTimestamp, instanceIDs,
            bpaCommandType, autoMateSystemDefinition.getStatusPollingInterval());

        logmsg(LogLevel.INFO, "");
        logmsgWithTimestamp(LogLevel.INFO, "About to check final status for "
            + bpaCommandType + " instances...");
        // The final check covers every instance, and one non-Success result makes the whole run
        // fail.
        boolean success = checkBPAWorkflowStatuses(bpaManagementServerHTTPServiceContract, connectionID, messageID, sessionID, currentTimestamp, instanceIDs);
        if (!success) {
          throw new Exception("Automate BPA Command failed.");
        }
      }
      else {
        // No monitoring or final check happens in this branch; the session is still closed by the
        // finally block.
        logmsg(LogLevel.INFO, "Wait for completion was not selected.");
      }
    }
    catch (Exception e) {
      // The helper sees the raw message and the configured username before the exception is
      // wrapped with the command type and endpoint URL, and the original is kept as its cause.
      getAutoMateHelper().checkForUserRelatedErrors(e.getMessage(), autoMateSystemDefinition.getUsername());
      throw new Exception("Error running BPA " + bpaCommandType
          + " on URL '" + autoMateSystemDefinition.getEndPointURL() + "'", e);
    }
    finally {
      // The session is closed on success and on failure alike; closeSession skips the call when
      // the session never opened.
      closeSession(bpaManagementServerHTTPServiceContract, connectionID, messageID, sessionID);
      logmsg(LogLevel.INFO, "");
      logmsgWithTimestamp(LogLevel.INFO, "End of running BPA " + bpaCommandType
          + " command.");
    }
  }

  // This method loops while any of the instanceIDs passed are still queued.
  private void monitorQueuedBPACommandStatuses(
      IBPAManagementServerHTTPServiceContract bpaManagementServerHTTPServiceContract, 
      String connectionID, 
      String messageID, 
      String sessionID, 
      Calendar currentTimestamp, 
      String[] instanceIDs, 
      AutoMateBPACommandType bpaCommandType, 
      int newStatusPollingInterval) {
    // Each pass sleeps first and then queries every instance in queued-only mode; an interrupted
    // sleep only prints its trace and the pass continues.
    logmsg(LogLevel.INFO, "");
    String instanceNoun = "instances";
    if (instanceIDs.length == 1) {
      instanceNoun = "instance";
    }
    logmsg(LogLevel.INFO, "Start of Monitor queued BPA " + bpaCommandType
        + " for " + instanceIDs.length + " " + instanceNoun + ".");

    // The backoff in getPollingInterval measures elapsed time from this moment, not from the start
    // of the command.
    long millisStart = System.currentTimeMillis();
    boolean keepMonitoring = true;
    while(keepMonitoring) {
      // Wait to check status
      long pollingInterval = 0;
      try {
    	// With a configured interval of 3000 this waits 3000 ms on every pass; with none it waits
    	// 2000 ms for the first 30 seconds, then 5000 ms, then 15000 ms after five minutes.
    	pollingInterval = getPollingInterval(millisStart, newStatusPollingInterval);
        logmsg(LogLevel.DEBUG, "");
        logmsg(LogLevel.DEBUG, "Waiting " + pollingInterval + " ms...");
        Thread.sleep(pollingInterval);
      }
      catch (InterruptedException e) {
        // Just keep checking...
        e.printStackTrace();
      }

      // Reset on every pass, so it counts only instances still queued at this poll.
      int queuedActiveCount = 0;
      try {
        for (int i = 0; i < instanceIDs.length; i++) {
          String instanceID = instanceIDs[i];
          logmsg(LogLevel.DEBUG, "");
          logmsgWithTimestamp(LogLevel.DEBUG, "Checking status for Instance ID ("
              + (i + 1) + " of " + instanceIDs.length + "): " + instanceID);
          // The true flag makes the status call decide from the first returned event only, giving
          // Queued or Unknown.
          WorkFlowItemExecutionStatus status = getWorkFlowItemExecutionStatus(
              bpaManagementServerHTTPServiceContract, connectionID, messageID,
              sessionID, currentTimestamp, instanceID, true);
          if (status == null) {
            logmsg(LogLevel.INFO, "Workflow status is not available for instance ID: "
                + instanceID);
          }
          else {
            logmsg(LogLevel.DEBUG, "Workflow status for instance ID " + instanceID
                + ": " + status);
            logmsg(LogLevel.DEBUG, "");
            // Only Queued counts, so an instance whose status is Unknown no longer holds the loop.
            if (status == WorkFlowItemExecutionStatus.Queued) {
              queuedActiveCount++;
            }
          } // else
        } // for
        
        logmsgWithTimestamp(LogLevel.INFO, "Queued Workflow instance count: " 
        		+ queuedActiveCount);

        // Continue to monitor while any instance is still queued.
        if(queuedActiveCount <= 0) {
          // None are queued any more.
          keepMonitoring = false;
        }
      }
      catch (Exception e) {
        // We need to end this monitoring, but let's log a description of
        // the error if it's at the INFO level.  Otherwise at the DEBUG level
        // or higher, we'll provide the detailed stack trace.
        if (currentLogLevel == LogLevel.INFO) {
          // Any failure, whether a null response or a remote error, ends monitoring here instead
          // of propagating; the run then continues to the active monitor and the final status
          // check.
          logmsg(currentLogLevel, "Monitor error: " + e.getMessage());
        }
        else {
          logException(e);
        }
        keepMonitoring = false;
      }
    }

    logmsg(LogLevel.INFO, "End of Monitor for queued BPA " + bpaCommandType);
  }

  /**
   * Lazily creates the single shared helper; every caller goes through this method rather than
   * reading the field directly.
   */
  private static AutoMateHelper getAutoMateHelper() {
    if (autoMateHelper == null) {
      autoMateHelper = new AutoMateHelper();
    }
    return autoMateHelper;
  }
  
  /**
   * Returns true only when every instance ends with Success; a status of TimedOut is retried, and
   * the loop keeps going after a failure so each instance's status is logged.
   */
  private boolean checkBPAWorkflowStatuses(
      IBPAManagementServerHTTPServiceContract bpaManagementServerHTTPServiceContract,
      String connectionID, String messageID, String sessionID,
      Calendar currentTimestamp, String[] instanceIDs) throws Exception {
    WorkFlowItemExecutionStatus status;
    boolean successful = true;
    for (int i = 0; i < instanceIDs.length; i++) {
      String instanceID = instanceIDs[i];
      logmsg(LogLevel.INFO, "");
      logmsgWithTimestamp(LogLevel.INFO, "Checking status for Instance ID ("
          + (i + 1) + " of " + instanceIDs.length + "): " + instanceID);
      // With attempts starting at 10, the first pass only decrements it, and each later pass waits
      // 30 seconds first, so one instance gets at most 10 queries and 9 waits, about four and a
      // half minutes.
      int attempts = 10;
      do {
        // The post-decrement means the first test compares 10 < 10 and does not sleep, leaving
        // attempts at 9, so the attempt number printed below is 10 - 9 = 1.
        if (attempts-- < 10) {
          logmsg(LogLevel.INFO, "");
          logmsg(LogLevel.INFO, "Attempt failed.  Waiting 30000 ms...");
          Thread.sleep(30000);
        }
        logmsg(LogLevel.INFO, "");
        logmsg(LogLevel.INFO, "Attempt number " + (10 - attempts)
            + " to obtain the WorkFlow status...");
        // The two-argument-shorter overload requests the full status, so TimedOut, Success, Error
        // or Unknown can come back.
        status = getWorkFlowItemExecutionStatus(bpaManagementServerHTTPServiceContract,
            connectionID, messageID, sessionID, currentTimestamp, instanceID);
      } while (status == WorkFlowItemExecutionStatus.TimedOut && attempts > 0);

      // A missing status counts as failure, so the method returns false even when the other
      // instances succeeded.
      if (status == null) {
        logmsg(LogLevel.INFO, "Workflow status is not available for instance ID: "
            + instanceID);
        successful = false;
      }
      else {
        logmsg(LogLevel.INFO, "Workflow status for instance ID " + instanceID
            + ": " + status);
        logmsg(LogLevel.INFO, "");
        // Error, Unknown and a TimedOut that outlasted the retries all mark the run unsuccessful.
        if (status != WorkFlowItemExecutionStatus.Success) {
          successful = false;
        }
      }
    }
    return successful;
  }

  private WorkFlowItemExecutionStatus getWorkFlowItemExecutionStatus(
      IBPAManagementServerHTTPServiceContract bpaManagementServerHTTPServiceContract,
      String connectionID, String messageID, String sessionID,
      Calendar currentTimestamp, String instanceID) throws Exception {
	  // Full-status form of the lookup, used by the final check; it passes false for the
	  // queued-only flag.
	  return getWorkFlowItemExecutionStatus(bpaManagementServerHTTPServiceContract, connectionID, messageID, sessionID, currentTimestamp, instanceID, false);
  }
  
  /**
   * Queries the executed-construct events for one instance ID and maps their result codes to a
   * status; the queued-only flag switches between the queued test and the full result mapping.
   */
  private WorkFlowItemExecutionStatus getWorkFlowItemExecutionStatus(
	      IBPAManagementServerHTTPServiceContract bpaManagementServerHTTPServiceContract,
	      String connectionID, String messageID, String sessionID,
	      Calendar currentTimestamp, String instanceID, boolean queuedStatusOnly) throws Exception {
	  // Returned unchanged when the server sends a null event array.
	  WorkFlowItemExecutionStatus status = WorkFlowItemExecutionStatus.Unknown;
    GetExecutedConstructsEventsRequestMessage getExecutedConstructsEventsRequestMessage
    = new GetExecutedConstructsEventsRequestMessage();
    getExecutedConstructsEventsRequestMessage.setConnectionID(connectionID);
    getExecutedConstructsEventsRequestMessage.setMessageID(messageID);
    getExecutedConstructsEventsRequestMessage.setTimestamp(currentTimestamp);
    getExecutedConstructsEventsRequestMessage.setMinimumIndex(10);
    getExecutedConstructsEventsRequestMessage.setPageSize(1000);
    // Filters events to this instance by quoting its ID into the clause; instance ID abc123 gives
    // "InstanceID"='abc123'.
    String whereClause = "\"InstanceID\"='"
        + instanceID + "'";
    logmsg(LogLevel.DEBUG, "whereClause: " + whereClause);
    getExecutedConstructsEventsRequestMessage.setWhereClause(whereClause);
    GetExecutedConstructsEventsRequest getExecutedConstructsEventsRequest = new GetExecutedConstructsEventsRequest(
        getExecutedConstructsEventsRequestMessage, sessionID);

    // A null reply is treated as a broken session and a null result message as a plain error; both
    // propagate to the caller, and the monitor's catch turns them into the end of monitoring.
    GetExecutedConstructsEventsRequestResponse getExecutedConstructsEventsRequestResponse
    = bpaManagementServerHTTPServiceContract.getExecutedConstructsEventsRequest(getExecutedConstructsEventsRequest);
    if (getExecutedConstructsEventsRequestResponse == null) {
      throw new RuntimeException(
          "getExecutedConstructsEventsRequestResponse is null!  Session problem?");
    }

    GetExecutedConstructsEventsResponseMessage getExecutedConstructsEventsResponseMessage
    = getExecutedConstructsEventsRequestResponse.getGetExecutedConstructsEventsRequestResult();
    if (getExecutedConstructsEventsResponseMessage == null) {
      throw new Exception(
          "No response message from GetExecutedConstructsEventsRequestResponse.");
    }

    // Events are read in array order, and the first one with a deciding code ends the search.
    ExecutionEventConstruct[] executionEventConstructs = getExecutedConstructsEventsResponseMessage.getExecutionEvents();
    ExecutionEventConstruct executionEventConstruct = null;
    if (executionEventConstructs != null && executionEventConstructs.length > 0) {
      for (int i = 0; i < executionEventConstructs.length; i++) {
        executionEventConstruct = executionEventConstructs[i];

        // At DEBUG every event is dumped in full; otherwise only its result code and text are
        // printed, and in queued-only mode nothing is printed.
        if (currentLogLevel == LogLevel.DEBUG) {
          logExecutionEventConstruct(executionEventConstruct, i);
        }
        else {
          if(!queuedStatusOnly)
        	  logmsg(LogLevel.INFO, "Result Code: " + executionEventConstruct.getResultCode() + " Result Text: " + executionEventConstruct.getResultText());
        }
        
        // In queued-only mode the first event alone decides, so events [11, 1] give Queued while
        // [1, 11] give Unknown.
        if (queuedStatusOnly) {
          // Result code 11 means the instance is queued.
          if (executionEventConstruct.getResultCode().intValue() == 11) {
            return WorkFlowItemExecutionStatus.Queued;
          }
          else {
            return WorkFlowItemExecutionStatus.Unknown;
          }
        }

        // Result code -1 maps to TimedOut and 1 to Success, and either returns at once; for codes
        // [5, 1] the first event sets Error and the second returns Success.
        if (executionEventConstruct.getResultCode().intValue() == -1) {
          return WorkFlowItemExecutionStatus.TimedOut;
        }
        else if (executionEventConstruct.getResultCode().intValue() == 1) {
          return WorkFlowItemExecutionStatus.Success;
        }
        else {
        	// Other codes only record Error and the loop goes on, so Error is returned only when
        	// no later event carries -1 or 1, as with codes [5, 7].
        	status = WorkFlowItemExecutionStatus.Error;
        }
      }
    } 
    else if (executionEventConstructs == null) {
      // A null array just logs and falls through, so the Unknown set at the start is returned.
      logmsg(LogLevel.INFO, "ExecutionEventConstructs array is null.  Results are not available for: "
          + instanceID);
    }
    else {
      logmsg(LogLevel.INFO, "No ExecutionEventConstructs were returned from the GetExecutedConstructsEventsResponseMessage for instance ID '"
          + instanceID + "'.");
      // An empty array reports TimedOut, which makes checkBPAWorkflowStatuses wait and ask again.
      status = WorkFlowItemExecutionStatus.TimedOut;
    }

    // Reached only when no event returned early, so the value is Unknown, Error or TimedOut.
    return status;
  }

  /**
   * Prints a banner with the started command and each returned instance ID between two rows of
   * asterisks.
   */
  private void logStartedBPACommand(AutoMateBPACommandType bpaCommandType, String nameOrID, String[] instanceIDs) {
    logmsg(LogLevel.INFO, "*******************************");
    String bpaCommand = "Started " + bpaCommandType;
    // The padding makes each label 21 characters wide, matching "Instance Count . . . " below:
    // "Started " plus "WORKFLOW" plus " . . " is 8 + 8 + 5, and TASK with " . . . . " and PROCESS
    // with "  . . " also add up to 21.
    switch(bpaCommandType) {
      case WORKFLOW:
        bpaCommand += " . . ";
        break;
      case TASK:
        bpaCommand += " . . . . ";
        break;
      case PROCESS:
        bpaCommand += "  . . ";
        break;
    }
    String bpaCommandEntry = bpaCommand + ": ";
    logmsg(LogLevel.INFO, bpaCommandEntry + nameOrID);
    // Reads the length before the null check below, so callers pass a non-empty array, as
    // runAutoMateBPACommand guarantees.
    logmsg(LogLevel.INFO, "Instance Count . . . : " + instanceIDs.length);
    if(instanceIDs != null && instanceIDs.length > 0) {
      for(int index = 0; index < instanceIDs.length; index++) {
        logmsg(LogLevel.INFO, "InstanceID . . . . . : " + instanceIDs[index]);
      }
    }

    logmsg(LogLevel.INFO, "*******************************");
    logmsg(LogLevel.INFO, "");

  }

  /**
   * Polls the list of all running workflows on the server until none of the given instance IDs
   * appears in it, or until a failure ends monitoring.
   */
  private void monitorActiveBPACommand(
      IBPAManagementServerHTTPServiceContract bpaManagementServerHTTPServiceContract, 
      String connectionID, String messageID,String sessionID, 
      Calendar currentTimestamp, String[] instanceIDs, 
      AutoMateBPACommandType bpaCommandType, int newStatusPollingInterval) throws RemoteException {
    logmsg(LogLevel.INFO, "");
    String instanceNoun = "instances";
    if (instanceIDs.length == 1) {
      instanceNoun = "instance";
    }
    logmsg(LogLevel.INFO, "Start of Monitor active BPA " + bpaCommandType
        + " for " + instanceIDs.length + " " + instanceNoun + ".");

    // The request is built once and reused for every poll, carrying the session's connection ID,
    // message ID and start timestamp.
    GetAllRunningWorkflowsRequestMessage runningWorkflowRequest = new GetAllRunningWorkflowsRequestMessage();

    runningWorkflowRequest.setConnectionID(connectionID);
    runningWorkflowRequest.setTimestamp(currentTimestamp);
    runningWorkflowRequest.setMessageID(messageID);

    GetAllRunningWorkflowsRequest getAllRunningWorkflowsRequest = new GetAllRunningWorkflowsRequest(
        runningWorkflowRequest, sessionID);

    // Backoff is timed from the start of this monitor, so after the queued phase the interval
    // begins again at 2000 ms when no interval is configured.
    long millisStart = System.currentTimeMillis();
    boolean keepMonitoring = true;
    while(keepMonitoring) {
      // Wait to check status
      long pollingInterval = 0;
      try {
    	pollingInterval = getPollingInterval(millisStart, newStatusPollingInterval);
        logmsg(LogLevel.DEBUG, "");
        logmsg(LogLevel.DEBUG, "Waiting " + pollingInterval + " ms...");
        Thread.sleep(pollingInterval);
      }
      catch (InterruptedException e) {
        // Just keep checking...
        e.printStackTrace();
      }

      int activeCount = 0;
      try {
        // Null replies are handled as in the status lookup: thrown, then caught below, ending the
        // loop without failing the run.
        GetAllRunningWorkflowsRequestResponse getAllRunningWorkflowsRequestResponse
        = bpaManagementServerHTTPServiceContract.getAllRunningWorkflowsRequest(getAllRunningWorkflowsRequest);
        if (getAllRunningWorkflowsRequestResponse == null) {
          throw new RuntimeException(
          "getAllRunningWorkflowsRequestResponse is null!  Session problem?");
        }

        GetAllRunningWorkflowsResponseMessage getAllRunningWorkflowsResponseMessage = getAllRunningWorkflowsRequestResponse.getGetAllRunningWorkflowsRequestResult();
        if (getAllRunningWorkflowsResponseMessage == null) {
          throw new Exception(
          "No response message from GetAllRunningWorkflowsRequestResponse.");
        }

        RunningWorkflowItemInstanceInfo[] runningWorkflowItemInstanceInfos = getAllRunningWorkflowsResponseMessage.getRunningWorkflows();
        // Counts only the given instances found in the running list; for instance IDs [A, B] with
        // only A listed as a matching construct, the count is 1.
        activeCount = checkWorkflowStatus(runningWorkflowItemInstanceInfos, instanceIDs, bpaCommandType);
        logmsgWithTimestamp(LogLevel.INFO, "Active Workflow instance count: " 
        		+ activeCount);

        // A count of zero means none of the instances is still listed as running, so the loop
        // stops and the final status check follows.
        if(activeCount <= 0) {
          // Ended
          keepMonitoring = false;
        }
      }
      catch (Exception e) {
        // We need to end this monitoring, but let's log a description of
        // the error if it's at the INFO level.  Otherwise at the DEBUG level
        // or higher, we'll provide the detailed stack trace.
        if (currentLogLevel == LogLevel.INFO) {
          logmsg(currentLogLevel, "Monitor error: " + e.getMessage());
        }
        else {
          logException(e);
        }
        // Monitoring errors never propagate from this method; the final status check still runs
        // and decides success.
        keepMonitoring = false;
      }
    }

    logmsg(LogLevel.INFO, "End of Monitor active BPA " + bpaCommandType);
  }

  /**
   * Starts one task on one agent or agent group, addressed by ID or by name and path, and returns
   * the instance IDs from the server or null when the reply carries no result message.
   */
  private String[] runTasks(
      IBPAManagementServerHTTPServiceContract bpaManagementServerHTTPServiceContract,
      String connectionID, String messageID, String sessionID,
      Calendar currentTimestamp, AutoMateBPARequestComposite autoMateBPARequestComposite)
  throws Exception {

    RunTasksResponseMessage runTasksResponse = null;
    AutoMateBPACommand autoMateBPACommand = autoMateBPARequestComposite.getAutoMateBPACommand();
    String instanceIDs[] = null;
    String agentIDs[] = null;
    String agentGroupIDs[] = null;
    // Names and paths start as empty arrays because the by-ID request sends empty arrays for the
    // fields it does not use.
    String taskNames[] = new String[0];
    String taskPaths[] = new String[0];
    String taskIDs[] = null;

    logmsg(LogLevel.INFO, "");
    logmsg(LogLevel.INFO, "Preparing to Run Automate BPA Task...");

    logmsg(LogLevel.DEBUG, "autoMateBPACommand.isRunAgentByID() = "
        + autoMateBPACommand.isRunAgentByID());

    // The command ID is taken here even for a run by name; it is only sent when the run is by ID.
    String taskID = autoMateBPACommand.getBpaCommandID();
    AutoMateTargetType agentType = autoMateBPACommand.getTargetType();
    String targetName = "Agent";

    // The target label is used only in log and error messages; agentType chooses the request
    // fields below.
    if (autoMateBPACommand.getTargetType() == AutoMateTargetType.AGENT_GROUP) {
      targetName = "Agent Group";
    }

    String targetID = null;
    // A target given by ID is used as is; otherwise the helper resolves the target path on the
    // server through the open session.
    if (autoMateBPACommand.isRunAgentByID()) {
      targetID = autoMateBPACommand.getTargetID();
    }
    else {
      logmsg(LogLevel.INFO, "");
      // Collapses each doubled backslash in the stored target path to one, so a path stored as
      // Root\\Agents becomes Root\Agents; the command object itself is changed, so later messages
      // show the collapsed path.
      autoMateBPACommand.setTargetPath(autoMateBPACommand.getTargetPath().replace(
      "\\\\", "\\"));
      logmsg(LogLevel.INFO, "Looking for " + targetName + ": "
          + autoMateBPACommand.getTargetPath());
      // The helper receives the whole composite and reads the target details from it, so the path
      // must be normalised before this call.
      targetID = getAutoMateHelper().getTargetIDFromTargetName(bpaManagementServerHTTPServiceContract, connectionID, messageID,
          sessionID, autoMateBPARequestComposite);
    }

    // An unresolved target aborts the start before any run request is sent.
    if (targetID == null) {
      String errorMsg = "Error: ID not found for " + targetName + " path: "
          + autoMateBPACommand.getTargetPath();
      logmsg(LogLevel.INFO, errorMsg);
      throw new Exception("Error during start of Task: " + errorMsg);
    }
    logmsg(LogLevel.INFO, "Found ID: " + targetID + " for " + targetName
        + ": " + autoMateBPACommand.getTargetPath());

    // A single-element array because the request takes arrays even though only one task is run.
    taskIDs = new String[1];
    taskIDs[0] = taskID;

    // Exactly one of the two arrays holds the target ID and the other is empty; a target type
    // other than these two leaves both null.
    switch (agentType) {
    case AGENT:
      agentIDs = new String[1];
      agentIDs[0] = targetID;
      agentGroupIDs = new String[0];
      break;
    case AGENT_GROUP:
      agentIDs = new String[0];
      agentGroupIDs = new String[1];
      agentGroupIDs[0] = targetID;
      break;
    default:
      // Nothing to do.
      break;
    }

    // The request reuses the connection ID, message ID and start timestamp of the session.
    RunTasksRequestMessage runTasksRequestMessage = new RunTasksRequestMessage();
    runTasksRequestMessage.setConnectionID(connectionID);
    runTasksRequestMessage.setMessageID(messageID);
    runTasksRequestMessage.setTimestamp(currentTimestamp);

    logmsg(LogLevel.INFO, "");
    // A run by ID sends the ID with empty name and path arrays; a run by name sends an empty ID
    // array with one name and one path.
    if (autoMateBPACommand.isRunByID()) {
      logmsg(LogLevel.INFO, "Running by ID  . . . : " + autoMateBPACommand.getBpaCommandID());
      runTasksRequestMessage.setTaskIDs(taskIDs);
      runTasksRequestMessage.setTaskNames(taskNames);
      runTasksRequestMessage.setTaskPaths(taskPaths);
    }
    else {
      logmsg(LogLevel.INFO, "Running by Name . . . : " + autoMateBPACommand.getBpaCommandName());
      // The command path gets the same doubled-backslash collapse as the target path, and the
      // command object is updated too.
      autoMateBPACommand.setBpaCommandPath(autoMateBPACommand.getBpaCommandPath().replace("\\\\", "\\"));
      logmsg(LogLevel.INFO, "Running by Path . . . : " + autoMateBPACommand.getBpaCommandPath());
      String[] newTaskNames = new String[1];
      newTaskNames[0] = autoMateBPACommand.getBpaCommandName();
      String[] newTaskPaths = new String[1];
      newTaskPaths[0] = autoMateBPACommand.getBpaCommandPath();
      runTasksRequestMessage.setTaskIDs(new String[0]);
      runTasksRequestMessage.setTaskNames(newTaskNames);
      runTasksRequestMessage.setTaskPaths(newTaskPaths);
    }

    logmsg(LogLevel.INFO, "Approximate start time: " + formatTimestamp(currentTimestamp));
    logmsg(LogLevel.INFO, "");

    // Agent arrays are set after the branches because both forms of request use the same target
    // fields.
    runTasksRequestMessage.setAgentIDs(agentIDs);
    runTasksRequestMessage.setAgentGroupIDs(agentGroupIDs);
    RunTasksRequest runTasksRequest = new RunTasksRequest(
    runTasksRequestMessage, sessionID);
    // At DEBUG the arrays are logged as set on the request message, so the dump shows exactly what
    // will be sent.
    if (currentLogLevel == LogLevel.DEBUG) {
      logArray(runTasksRequestMessage.getAgentGroupIDs(), "AgentGroupIDs . . . :");
      logArray(runTasksRequestMessage.getAgentIDs(), "AgentIDs  . . . . . :");
      logArray(runTasksRequestMessage.getTaskIDs(), "TaskIDs . . . . . . :");
      logArray(runTasksRequestMessage.getTaskNames(), "TaskNames . . . . . :");
      logArray(runTasksRequestMessage.getTaskPaths(), "TaskPaths . . . . . :");
      logmsg(LogLevel.INFO, "");
    }
    logmsg(LogLevel.INFO, "Running Task...");
    // A null reply is thrown as a session problem, while a null result message inside it is only
    // logged and leads to a null return.
    RunTasksRequestResponse runTasksRequestResponse = bpaManagementServerHTTPServiceContract.runTasksRequest(runTasksRequest);
    if (runTasksRequestResponse == null) {
      throw new RuntimeException(
          "runTasksRequestResponse is null!  Session problem?");
    }

    runTasksResponse = runTasksRequestResponse.getRunTasksRequestResult();

    if (runTasksResponse == null) {
      logmsg(LogLevel.INFO, "");
      logmsg(LogLevel.INFO, "runTasksResponseMessage is null!  Session error?");
      logmsg(LogLevel.INFO, "");
    }
    else {
      logmsg(LogLevel.INFO, "Response MessageID . . . : " + runTasksResponse.getMessageID());
      logmsg(LogLevel.INFO, "Response ErrorText . . . : " + runTasksResponse.getResponseErrorText());
      logmsg(LogLevel.INFO, "Response Result  . . . . : " + runTasksResponse.getResponseResult());
      logmsg(LogLevel.INFO, "Result Value . . . . . . : " + runTasksResponse.getResult());
      // IDs are kept only when the list is non-empty, otherwise instanceIDs stays null and the
      // caller reports the start as failed.
      String[] newInstanceIDs = runTasksResponse.getInstanceIDs();
      if (newInstanceIDs != null && newInstanceIDs.length > 0) {
        logmsg(LogLevel.INFO, "Run Task Response InstanceID count: "
            + newInstanceIDs.length);
        instanceIDs = newInstanceIDs;
      }
      // Non-empty error text fails the start even when instance IDs came back, because it is
      // checked after they are read.
      if (runTasksResponse.getResponseErrorText() != null
          && runTasksResponse.getResponseErrorText().length() > 0) {
        // The server's exact text "No tasks found" for a run by ID becomes a message naming the
        // ID; any other error text is passed through as is.
        if (autoMateBPACommand.isRunByID()
            && runTasksResponse.getResponseErrorText().equals(
        "No tasks found")) {
          throw new Exception(
              "Error starting Task: No Task found for given Unique ID "
              + autoMateBPACommand.getBpaCommandID());
        }
        throw new Exception("Error during start of Task: "
            + runTasksResponse.getResponseErrorText());
      }
      logmsg(LogLevel.INFO, "");

    }

    // Null when the result message was null or held no IDs, which runAutoMateBPACommand treats as
    // a failed start.
    return instanceIDs;
  }

  /**
   * Starts one process the same way runTasks starts a task, resolving the agent or group target
   * and sending IDs or a name and path, and in addition logs any non-unique process paths the
   * server reports.
   */
  private String[] runProcesses(
      IBPAManagementServerHTTPServiceContract bpaManagementServerHTTPServiceContract,
      String connectionID, String messageID, String sessionID,
      Calendar currentTimestamp, AutoMateBPARequestComposite autoMateBPARequestComposite)
  throws Exception {

    RunProcessesResponseMessage runProcessesResponse = null;
    AutoMateBPACommand autoMateBPACommand = autoMateBPARequestComposite.getAutoMateBPACommand();
    String instanceIDs[] = null;
    String agentIDs[] = null;
    String agentGroupIDs[] = null;
    String processIDs[] = null;

    logmsg(LogLevel.INFO, "");
    logmsg(LogLevel.INFO, "Preparing to Run Automate BPA Process...");

    logmsg(LogLevel.DEBUG, "autoMateBPACommand.isRunAgentByID() = "
        + autoMateBPACommand.isRunAgentByID());

    // The target type is read before resolution and picks which agent array holds the resolved ID
    // in the switch below.
    AutoMateTargetType agentType = autoMateBPACommand.getTargetType();

    String targetName = "Agent";

    if (autoMateBPACommand.getTargetType() == AutoMateTargetType.AGENT_GROUP) {
      targetName = "Agent Group";
    }

    String targetID = null;
    if (autoMateBPACommand.isRunAgentByID()) {
      targetID = autoMateBPACommand.getTargetID();
    }
    else {
      logmsg(LogLevel.INFO, "");
      autoMateBPACommand.setTargetPath(autoMateBPACommand.getTargetPath().replace(
      "\\\\", "\\"));
      logmsg(LogLevel.INFO, "Looking for " + targetName + ": "
          + autoMateBPACommand.getTargetPath());
      targetID = getAutoMateHelper().getTargetIDFromTargetName(bpaManagementServerHTTPServiceContract, connectionID, messageID,
          sessionID, autoMateBPARequestComposite);
    }

    if (targetID == null) {
      String errorMsg = "Error: ID not found for " + targetName + " path: "
          + autoMateBPACommand.getTargetPath();
      logmsg(LogLevel.INFO, errorMsg);
      throw new Exception("Error during start of Task: " + errorMsg);
    }
    logmsg(LogLevel.INFO, "Found ID: " + targetID + " for " + targetName
        + ": " + autoMateBPACommand.getTargetPath());

    // The process ID array is built from the command ID in every case but is sent only for a run
    // by ID.
    processIDs = new String[1];
    processIDs[0] = autoMateBPACommand.getBpaCommandID();

    // Same target split as for tasks: one array gets the ID, the other is empty, and an unlisted
    // type leaves both null.
    switch (agentType) {
    case AGENT:
      agentIDs = new String[1];
      agentIDs[0] = targetID;
      agentGroupIDs = new String[0];
      break;
    case AGENT_GROUP:
      agentIDs = new String[0];
      agentGroupIDs = new String[1];
      agentGroupIDs[0] = targetID;
      break;
    default:
      // Nothing to do.
      break;
    }

    RunProcessesRequestMessage runProcessesRequestMessage = new RunProcessesRequestMessage();
    runProcessesRequestMessage.setConnectionID(connectionID);
    runProcessesRequestMessage.setMessageID(messageID);
    runProcessesRequestMessage.setTimestamp(currentTimestamp);

    logmsg(LogLevel.INFO, "");
    // Here the agent arrays are set inside each branch, and the unused ID or name and path arrays
    // are sent as empty arrays.
    if (autoMateBPACommand.isRunByID()) {
      logmsg(LogLevel.INFO, "Running by ID . . . . : " + autoMateBPACommand.getBpaCommandID());
      runProcessesRequestMessage.setProcessIDs(processIDs);
      runProcessesRequestMessage.setAgentIDs(agentIDs);
      runProcessesRequestMessage.setAgentGroupIDs(agentGroupIDs);
      runProcessesRequestMessage.setProcessNames(new String[0]);
      runProcessesRequestMessage.setProcessPaths(new String[0]);
    }
    else {
      logmsg(LogLevel.INFO, "Running by Name . . . : " + autoMateBPACommand.getBpaCommandName());
      // The command path is normalised in place, as in runTasks, before it goes into the
      // single-element path array.
      autoMateBPACommand.setBpaCommandPath(autoMateBPACommand.getBpaCommandPath().replace("\\\\", "\\"));
      logmsg(LogLevel.INFO, "Running by Path . . . : " + autoMateBPACommand.getBpaCommandPath());
      String[] newProcessNames = new String[1];
      newProcessNames[0] = autoMateBPACommand.getBpaCommandName();
      String[] newProcessPaths = new String[1];
      newProcessPaths[0] = autoMateBPACommand.getBpaCommandPath();
      runProcessesRequestMessage.setProcessIDs(new String[0]);
      runProcessesRequestMessage.setAgentIDs(agentIDs);
      runProcessesRequestMessage.setAgentGroupIDs(agentGroupIDs);
      runProcessesRequestMessage.setProcessNames(newProcessNames);
      runProcessesRequestMessage.setProcessPaths(newProcessPaths);
    }

    logmsg(LogLevel.INFO, "");
    logmsg(LogLevel.INFO, "Approximate start time: " + formatTimestamp(currentTimestamp));

    RunProcessesRequest runProcessesRequest = new RunProcessesRequest(runProcessesRequestMessage, sessionID);
    if (currentLogLevel == LogLevel.DEBUG) {
      logArray(runProcessesRequestMessage.getAgentGroupIDs(), "AgentGroupIDs . . :");
      logArray(runProcessesRequestMessage.getAgentIDs(), "AgentIDs  . . . . :");
      logArray(runProcessesRequestMessage.getProcessIDs(), "ProcessIDs  . . . :");
      logArray(runProcessesRequestMessage.getProcessNames(), "ProcessNames  . . :");
      logArray(runProcessesRequestMessage.getProcessPaths(), "ProcessPaths  . . :");
      logmsg(LogLevel.INFO, "");
    }

    logmsg(LogLevel.INFO, "");
    logmsg(LogLevel.INFO, "Running Process...");
    // As for tasks, a null reply is thrown while a null result message only logs and yields a null
    // return.
    RunProcessesRequestResponse runProcessesRequestResponse = bpaManagementServerHTTPServiceContract.runProcessesRequest(runProcessesRequest);
    if(runProcessesRequestResponse == null) {
      throw new RuntimeException("runProcessesRequestResponse is null!  Session problem?");
    }
    runProcessesResponse = runProcessesRequestResponse.getRunProcessesRequestResult();
    // In this case instanceIDs stays null and the caller raises the no-instance-IDs error.
    if (runProcessesResponse == null) {
      logmsg(LogLevel.INFO, "");
      logmsg(LogLevel.INFO, "runProcessesResponseMessage is null!  Session problem?");
      logmsg(LogLevel.INFO, "");
    }
    else {
      logmsg(LogLevel.INFO, "Response MessageID  : " + runProcessesResponse.getMessageID());
      logmsg(LogLevel.INFO, "Response ErrorText  : " + runProcessesResponse.getResponseErrorText());
      logmsg(LogLevel.INFO, "Response Result . . : " + runProcessesResponse.getResponseResult());
      logmsg(LogLevel.INFO, "Result Value  . . . : " + runProcessesResponse.getResult());
      String[] newInstanceIDs = runProcessesResponse.getInstanceIDs();
      if (newInstanceIDs != null && newInstanceIDs.length > 0) {
        logmsg(LogLevel.INFO, "Run Process Response InstanceID count: " + newInstanceIDs.length);
        instanceIDs = newInstanceIDs;
      }
      // Error text is checked after the IDs are read, so it fails the start regardless of them;
      // "No processes found" on a run by ID gets a message naming the ID.
      if (runProcessesResponse.getResponseErrorText() != null
          && runProcessesResponse.getResponseErrorText().length() > 0) {
        if (autoMateBPACommand.isRunByID()
            && runProcessesResponse.getResponseErrorText().equals("No processes found")) {
          throw new Exception("Error starting Process: No Process found for given Unique ID " + autoMateBPACommand.getBpaCommandID());
        }
        throw new Exception("Error during start of Task: " + runProcessesResponse.getResponseErrorText());
      }
      // These paths are only logged; they do not affect the IDs returned or the outcome.
      String[] nonUniqueProcessPaths = runProcessesResponse.getPathsOfNonuniqueProcesses();
      if(nonUniqueProcessPaths != null) {
        for (int i = 0; i < nonUniqueProcessPaths.length; i++) {
          logmsg(LogLevel.INFO, "  nonUniqueProcessPaths[" + i + "]: " + nonUniqueProcessPaths[i]);
        }
      }
      logmsg(LogLevel.INFO, "");
    }
    // Null when no IDs were returned, otherwise the server's array as received.
    return instanceIDs;

  }

  /**
   * For each given instance ID, scans the running list for an entry of the matching construct type
   * with an equal ID and returns how many instance IDs were found.
   */
  private int checkWorkflowStatus(
      RunningWorkflowItemInstanceInfo[] runningWorkflowItemInstanceInfos,
      String[] instanceIDs, AutoMateBPACommandType bpaCommandType) throws Exception {
	int activeCount = 0;
    for (int i = 0; i < instanceIDs.length; i++) {
      boolean found = false;
      String instanceID = instanceIDs[i];
      logmsg(LogLevel.DEBUG, "Looking for " + bpaCommandType + " instance ID: "
          + instanceID);
      // The inner scan stops at the first match, so each instance ID adds at most one to the count
      // even when several entries match.
      int j = 0;
      while (j < runningWorkflowItemInstanceInfos.length) {
        RunningWorkflowItemInstanceInfo runningWorkflowItemInstanceInfo = runningWorkflowItemInstanceInfos[j];
        String workflowInstanceID = null;
        ConstructType constructTypeToCheck = null;

        // A workflow is matched on the workflow instance ID, while a task or process is matched on
        // the workflow item instance ID, since the instance IDs returned by runTasks and
        // runProcesses are compared against that field.
        switch (bpaCommandType) {
        case WORKFLOW:
          constructTypeToCheck = ConstructType.WorkFlow;
          workflowInstanceID = runningWorkflowItemInstanceInfo.getWorkflowInstanceID();
          break;
        case TASK:
          workflowInstanceID = runningWorkflowItemInstanceInfo.getWorkflowItemInstanceID();
          constructTypeToCheck = ConstructType.Task;
          break;
        case PROCESS:
          constructTypeToCheck = ConstructType.Process;
          workflowInstanceID = runningWorkflowItemInstanceInfo.getWorkflowItemInstanceID();
          break;
        }

        // The construct type must match too, so a task instance ID that happens to equal a
        // workflow entry's item ID is not counted when running a task of another type.
        if (runningWorkflowItemInstanceInfo.getConstructType().equals(constructTypeToCheck)) {
          if (workflowInstanceID.equals(instanceID)) {
            if (currentLogLevel == LogLevel.DEBUG) {
              logmsg(LogLevel.DEBUG, "Found running workflow info for " + bpaCommandType + " Instance ID: " + instanceID);
              logRunningWorkflowItemInstanceInfo(runningWorkflowItemInstanceInfo, j);
            }
            found = true;
            break;
          }
        }
        j++;
      }
      // Instances not found count as no longer active; nothing here distinguishes finished from
      // never listed.
      if (found) {
        activeCount++;
      }
      else {
        logmsg(LogLevel.DEBUG, "Running workflow info was not found for " + bpaCommandType + " Instance ID: " + instanceID);
      }
    }
    return activeCount;
  }

  /**
   * Prints the heading without a newline, then the item count on the same line, then one entry per
   * item dumped according to its type; it is called only when the level is DEBUG.
   */
  private void logArray(Object[] array, String heading) {
    // Printed directly rather than through logmsg, so the heading appears whatever the level; the
    // count printed next completes the line.
    System.out.print(heading + ": ");
    if (array == null) {
      logmsg(LogLevel.INFO, "Item list is null.");
    }
    else {
      // Item lines follow the count: known event and running-info types are dumped field by field
      // and anything else, such as the string IDs, prints as index=value starting at 1.
      logmsg(LogLevel.INFO, String.valueOf(array.length));
      RunningWorkflowItemInstanceInfo runningWorkflowItemInstanceInfo = null;
      GeneralEventConstruct generalEventConstruct = null;
      ExecutionEventConstruct executionEventConstruct = null;
      for (int i = 0; i < array.length; i++) {
        if (array[i] instanceof RunningWorkflowItemInstanceInfo) {
          runningWorkflowItemInstanceInfo = (RunningWorkflowItemInstanceInfo) array[i];
          logRunningWorkflowItemInstanceInfo(runningWorkflowItemInstanceInfo, i);
        }
        else if (array[i] instanceof GeneralEventConstruct) {
          generalEventConstruct = (GeneralEventConstruct) array[i];
          logGeneralEventConstruct(generalEventConstruct, i);
        }
        else if (array[i] instanceof ExecutionEventConstruct) {
          executionEventConstruct = (ExecutionEventConstruct) array[i];
          logExecutionEventConstruct(executionEventConstruct, i);
        }
        else {
          logmsg(LogLevel.INFO, "  " + (i + 1) + "=" + array[i]);
        }
      }
    }
  }

  /**
   * Starts one workflow by ID or by name and path and returns the instance IDs from the server, or
   * null when none come back or the result message is null.
   */
  private String[] runWorkflow(
      IBPAManagementServerHTTPServiceContract bpaManagementServerHTTPServiceContract,
      String connectionID, String messageID, String sessionID,
      Calendar currentTimestamp, AutoMateBPACommand autoMateBPACommand)
  throws Exception {

    String[] instanceIDs = null;

    RunWorkflowRequestMessage runWorkflowRequestMessage
    = new RunWorkflowRequestMessage();
    runWorkflowRequestMessage.setConnectionID(connectionID);
    runWorkflowRequestMessage.setMessageID(messageID);
    runWorkflowRequestMessage.setTimestamp(currentTimestamp);

    logmsg(LogLevel.INFO, "");
    // The unused fields are sent as empty strings rather than left unset, so only one way of
    // addressing the workflow is filled in.
    if (autoMateBPACommand.isRunByID()) {
      logmsg(LogLevel.INFO, "Running by ID . . . . : " + autoMateBPACommand.getBpaCommandID());
      runWorkflowRequestMessage.setWorkFlowID(autoMateBPACommand.getBpaCommandID());
      runWorkflowRequestMessage.setWorkFlowName("");
      runWorkflowRequestMessage.setWorkFlowPath("");    }
    else {
      logmsg(LogLevel.INFO, "Running by Name . . . : " + autoMateBPACommand.getBpaCommandName());
      logmsg(LogLevel.INFO, "Running by Path . . . : " + autoMateBPACommand.getBpaCommandPath());
      runWorkflowRequestMessage.setWorkFlowID("");
      runWorkflowRequestMessage.setWorkFlowName(autoMateBPACommand.getBpaCommandName());
      runWorkflowRequestMessage.setWorkFlowPath(autoMateBPACommand.getBpaCommandPath());
    }


    logmsg(LogLevel.INFO, "");
    logmsg(LogLevel.INFO, "Approximate start time: " + formatTimestamp(currentTimestamp));
    // Each run starts fresh: no local workflow, no resume from an earlier failure, and an empty
    // list of starting items.
    runWorkflowRequestMessage.setUseLocalWorkflow(Boolean.FALSE);
    runWorkflowRequestMessage.setResumeFromFailure(Boolean.FALSE);
    runWorkflowRequestMessage.setStartingItemIDs(new String[0]);
    logmsg(LogLevel.INFO, "Request WorkFlow ID . : " + runWorkflowRequestMessage.getWorkFlowID());
    logmsg(LogLevel.INFO, "Request WorkFlow Name : " + runWorkflowRequestMessage.getWorkFlowName());
    logmsg(LogLevel.INFO, "Request WorkFlow Path : " + runWorkflowRequestMessage.getWorkFlowPath());
    // The DEBUG dump includes the local workflow field, which is never set here.
    if (currentLogLevel == LogLevel.DEBUG) {
      logmsg(LogLevel.DEBUG,
          "runWorkflowRequestMessage.getMessageID() . . . . : "
          + runWorkflowRequestMessage.getMessageID());
      logmsg(LogLevel.DEBUG,
          "runWorkflowRequestMessage.getConnectionID()  . . : "
          + runWorkflowRequestMessage.getConnectionID());
      logmsg(LogLevel.DEBUG,
          "runWorkflowRequestMessage.getTimestamp() . . . . : "
          + formatTimestamp(runWorkflowRequestMessage.getTimestamp()));
      logmsg(LogLevel.DEBUG,
          "runWorkflowRequestMessage.getResumeFromFailure() : "
          + runWorkflowRequestMessage.getResumeFromFailure());
      logmsg(LogLevel.DEBUG,
          "runWorkflowRequestMessage.getUseLocalWorkflow()  : "
          + runWorkflowRequestMessage.getUseLocalWorkflow());
      logmsg(LogLevel.DEBUG,
          "runWorkflowRequestMessage.getLocalWorkflow() . . : "
          + runWorkflowRequestMessage.getLocalWorkflow());
    }
    RunWorkflowRequest runWorkflowRequest = new RunWorkflowRequest(
    runWorkflowRequestMessage, sessionID);

    logmsg(LogLevel.INFO, "");
    logmsg(LogLevel.INFO, "Running Workflow...");
    // A null reply is thrown as a session problem; a null result message below is only logged and
    // leads to a null return.
    RunWorkflowRequestResponse runWorkflowRequestResponse = bpaManagementServerHTTPServiceContract.runWorkflowRequest(runWorkflowRequest);
    if (runWorkflowRequestResponse == null) {
      throw new RuntimeException(
          "runWorkflowRequestResponse is null!  Session problem?");
    }
    RunWorkflowResponseMessage runWorkflowResponse = runWorkflowRequestResponse.getRunWorkflowRequestResult();
    if (runWorkflowResponse == null) {
      logmsg(LogLevel.INFO, "");
      logmsg(LogLevel.INFO, "runWorkflowResponseMessage is null!");
      logmsg(LogLevel.INFO, "");
    }
    else {
      logmsg(LogLevel.INFO, "Response MessageID  . : " + runWorkflowResponse.getMessageID());
      logmsg(LogLevel.INFO, "Response ErrorText  . : " + runWorkflowResponse.getResponseErrorText());
      logmsg(LogLevel.INFO, "Response Result . . . : " + runWorkflowResponse.getResponseResult());
      logmsg(LogLevel.INFO, "Result Value  . . . . : " + runWorkflowResponse.getResult());
      // Unlike the task and process starters, an empty or missing ID list is logged here, and at
      // DEBUG the length of an empty array is also printed.
      String[] newInstanceIDs = runWorkflowResponse.getInstanceIDs();
      if (newInstanceIDs != null && newInstanceIDs.length > 0) {
        logmsg(LogLevel.INFO, "Run Workflow Response InstanceID count: " + newInstanceIDs.length);
        instanceIDs = newInstanceIDs;
      }
      else {
        logmsg(LogLevel.INFO, "No instance IDs were returned upon start.");
        if(newInstanceIDs != null)
          logmsg(LogLevel.DEBUG, "instanceIDs.length: " + newInstanceIDs.length);
      }
      // Non-empty error text fails the start after the IDs are read; "No workflows found" on a run
      // by ID gets a message naming the ID.
      if (runWorkflowResponse.getResponseErrorText() != null
          && runWorkflowResponse.getResponseErrorText().length() > 0) {
        if (autoMateBPACommand.isRunByID() && runWorkflowResponse.getResponseErrorText().equals("No workflows found")) {
          throw new Exception("Error starting Workflow: No Workflow found for given Unique ID " + autoMateBPACommand.getBpaCommandID());
        }
        throw new Exception("Error during start of Workflow: " + runWorkflowResponse.getResponseErrorText());
      }
      // Non-unique workflow paths are only logged and do not change the outcome.
      String[] nonUniqueWorkflowPaths = runWorkflowResponse.getPathsOfNonuniqueWorkflows();
      if (nonUniqueWorkflowPaths != null) {
        for (int i = 0; i < nonUniqueWorkflowPaths.length; i++) {
          logmsg(LogLevel.INFO, "  workflowPaths[" + i + "]: " + nonUniqueWorkflowPaths[i]);
        }
      }
      logmsg(LogLevel.INFO, "");
    }

    // Null unless the server returned at least one instance ID.
    return instanceIDs;

  }

  /**
   * This is a fine method to call from the finally block of this class.  If no
   * session information is passed to it, it will not attempt to close that
   * non-existent session.
   *
   * @param bpaManagementServerHTTPServiceContract
   * @param connectionID
   * @param messageID
   * @param sessionID
   * @throws RemoteException
   */
  private void closeSession(
      IBPAManagementServerHTTPServiceContract bpaManagementServerHTTPServiceContract,
      String connectionID, String messageID, String sessionID)
  throws RemoteException {
    // The close is attempted only when the contract exists and all three IDs are set, which after
    // runAutoMateBPACommand happens only once the session opened; otherwise it logs that there is
    // no session.
    logmsg(LogLevel.INFO, "Closing the session...");
    if(bpaManagementServerHTTPServiceContract != null && connectionID != null && messageID != null && sessionID != null) {
      CloseSessionRequestMessage closeSessionRequestMessage = new CloseSessionRequestMessage(
      connectionID, messageID, null, sessionID);
      CloseSessionRequest closeSessionRequest = new CloseSessionRequest(closeSessionRequestMessage);
      // The response's result flag only selects which message is logged; a false result does not
      // raise an error.
      if(bpaManagementServerHTTPServiceContract.closeSessionRequest(closeSessionRequest)
          .getCloseSessionRequestResult().getResponseResult()) {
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

  /**
   * Builds and sends the open-session request and returns the result message inside the reply,
   * leaving its checking to the caller.
   */
  private OpenSessionResponseMessage openSessionGetResponse(
      IBPAManagementServerHTTPServiceContract bpaManagementServerHTTPServiceContract,
      AutoMateSystemDefinition autoMateSystemDefinition, String connectionID)
  throws RemoteException, ResourceUnavailableException {
    OpenSessionRequestMessage openSessionRequestMessage = new OpenSessionRequestMessage();
    // The same connection ID is sent as connection ID, client ID and client name, so all three
    // share the 38-character limit.
    openSessionRequestMessage.setConnectionID(connectionID);
    openSessionRequestMessage.setClientID(connectionID);
    openSessionRequestMessage.setClientName(connectionID);
    openSessionRequestMessage.setClientType(ClientType.Skybot);
    openSessionRequestMessage.setUsername(autoMateSystemDefinition.getUsername());
    // Credentials come from the system definition, with the password taken in its decrypted form
    // for this request.
    openSessionRequestMessage.setPassword(autoMateSystemDefinition.getDecryptedPassword());
    OpenSessionRequest openSessionRequest = new OpenSessionRequest(openSessionRequestMessage);
    // The result message is read from the reply without a null check, so a null reply fails here
    // as an exception that the caller's catch wraps.
    return bpaManagementServerHTTPServiceContract.openSessionRequest(openSessionRequest).getOpenSessionRequestResult();
  }

  /**
   * Command line parameters this program accepts.
   *   - -xml:file name containing the XML data with the Automate BPA request definition.
   *   - -is_unix:value (ignored).
   *
   * Returns the AutoMateBPARequestComposite object that was saved to the disk.
   *
   * @param args
   */
  private static AutoMateBPARequestComposite getAutoMateBPARequestComposite(String[] args) {
    // Parses the options and loads the composite from the named file; any bad input ends the
    // process through exit with code 1 before a null could be returned.
    AutoMateBPARequestComposite autoMateBPARequestComposite = null;
  
    // With no arguments at all the process exits with code 1 before any parsing.
    if (args.length < 1) {
      exit(1, "Command failed: File name containing an Automate BPA request definition is required.");
    }
  
    // Trim beginning and ending white space off each argument.
    for (int i = 0, length = args.length; i < length; i++) {
      // Each argument is trimmed in place, so the option name and the value are compared without
      // surrounding spaces.
      args[i] = args[i].trim();
    }
    
    String param = null;
    String[] parmValuePair = null;
    String value = null;
    String fileName = null;
    
    for (int i = 0, length = args.length; i < length; i++) {
      // Splits on every colon; split drops trailing empty strings, so "-xml:" yields one element
      // and a null value.
      parmValuePair = args[i].split(":");
      int pairLength = parmValuePair.length;
      if (pairLength > 0) {
        param = parmValuePair[0].trim().toLowerCase();
      }
      value = null;
      // For "-xml:req.xml" the value is "req.xml"; for "-xml:C:\jobs\req.xml" the split gives
      // three parts and the value becomes everything after the first colon, "C:\jobs\req.xml".
      if (pairLength == 2) {
        value = parmValuePair[1];
      } 
      else if(pairLength > 2) {
        // Probably a windows path, so include all after the first colon
        value = args[i].substring(parmValuePair[0].length() + 1);
      } 

      try {
        // Option names are lower-cased, so "-XML" also matches; when -xml appears more than once,
        // the last value wins.
        if (param.equals("-xml")) {
          fileName = value;
        }
        else if (param.equals("-is_unix")) {
          // Ignored.
        }
        else {
          // Any unknown option ends the process with code 1, naming both the option and the full
          // argument.
          exit(1, "Command failed: Invalid option parameter: " + param + " full parm: " + args[i]);
        }
      }
      catch(IllegalArgumentException e) {
        exit(1, "Command failed:" + e.getMessage());
      }
    }

    // The file name is taken as given, and a relative name resolves against the working directory,
    // as the logged absolute path shows.
    File autoMateBPARequestCompositeFile = new File(fileName);
    
    logmsg(LogLevel.INFO, "Loading Automate BPA Request Definition from: " + autoMateBPARequestCompositeFile.getAbsolutePath());
    
    try {
      // Reads the composite back from the absolute path; any failure prints its stack trace and
      // exits with code 1.
      autoMateBPARequestComposite = AutoMateBPARequestComposite.restoreFromDisk(autoMateBPARequestCompositeFile.getAbsolutePath());
    }
    catch (Exception e) {
      logmsg(LogLevel.INFO, "");
      e.printStackTrace();
      logmsg(LogLevel.INFO, "");
      exit(1, "Command failed: Error loading Automate BPA request definition.");
    }
    return autoMateBPARequestComposite;
  }
  
  /**
   * Shorthand for exit with no throwable, so only the message is written.
   */
  private static void exit(int exitCode, String errorMessage) {
    exit(exitCode, errorMessage, null);
  }

  /**
   * Writes the message and optional stack trace to standard error and flushes before System.exit,
   * which does not return, so callers never continue past it.
   */
  private static void exit(int exitCode, String errorMessage, Throwable t) {
    if (errorMessage != null) {
      System.err.println(errorMessage);
      System.err.flush();
    }
    if (t != null) {
      t.printStackTrace(System.err);
      System.err.flush();
    }
    System.exit(exitCode);
  }

  /**
   *  This method gives us the length of time to wait before checking status again.  If there has
   *  been a passed value that current value is used.  We will never return a value more than
   *  15 seconds.  If there is no predefined polling interval, then here is the backoff
   *  algorithm:
   *  This method looks at the time since the command started, and then returns the
   *  amount of time to wait before checking the status again.  For the first 30
   *  seconds the frequency is every 2 seconds.  Then up to 5 minutes it is every
   *  5 seconds, and after that it is every 15 seconds.
   *
   * @param startTimeMillis
   * @param passedPollingInterval
   * @return
   */
  private long getPollingInterval(long startTimeMillis, long passedPollingInterval) {
    // Worked cases: a configured 20000 gives 15000 and a configured 3000 gives 3000; with none
    // configured, 10 seconds elapsed gives 2000, 45 seconds gives 5000 and 6 minutes gives 15000.
    long pollingInterval = DEFAULT_POLLING_INTERVAL_MILLIS;
    int thirtySeconds  = 30 * 1000;
    int fiveMinutes = 5 * 60 * 1000;
    
    // A start time below 1 means no valid start was recorded, so the default of 2000 ms is
    // returned before any other rule applies.
    if(startTimeMillis < 1) {
      return pollingInterval;      
    }
    
    // A configured positive interval overrides the backoff entirely and is capped at 15000 ms;
    // zero or negative falls through to the time-based schedule.
    if(passedPollingInterval > 0) {
      if(passedPollingInterval > 15 * 1000) {
    	pollingInterval = 15 * 1000;
      }
      else {
    	pollingInterval = passedPollingInterval;
      }
      
      return pollingInterval;
    }
    
    // Elapsed time is measured on every call, so the interval grows as the caller's loop keeps
    // running.
    long elapsedTime = System.currentTimeMillis() - startTimeMillis;
    
    // The bounds are exclusive: exactly 30 seconds elapsed already gives 5000, and exactly five
    // minutes gives 15000.
    if (elapsedTime < thirtySeconds) {
      pollingInterval = DEFAULT_POLLING_INTERVAL_MILLIS;
    }
    else if(elapsedTime < fiveMinutes) {
      pollingInterval = 5 * 1000;
    }
    else {
      pollingInterval = 15 * 1000;
    }
    
    return pollingInterval;
  }

  /**
   * Dumps one running-workflow entry at INFO level, numbering it from 1; callers reach it only
   * when the level is DEBUG.
   */
  private void logRunningWorkflowItemInstanceInfo(
      RunningWorkflowItemInstanceInfo runningWorkflowItemInstanceInfo, int i) {
    logmsg(LogLevel.INFO, "");
    logmsg(LogLevel.INFO, "  RunningWorkflowItemInstanceInfo #" + (i + 1) + ":");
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

  /**
   * Dumps one general event construct field by field, numbering it from 1; it is reached only
   * through logArray.
   */
  private void logGeneralEventConstruct(
      GeneralEventConstruct generalEventConstruct, int i) {
    logmsg(LogLevel.INFO, "");
    logmsg(LogLevel.INFO, "  GeneralEventConstruct #" + (i + 1) + ":");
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

  /**
   * Dumps one execution event, numbering it from 1; the status lookup uses it at DEBUG in place of
   * the short result line.
   */
  private void logExecutionEventConstruct(
      ExecutionEventConstruct executionEventConstruct, int i) {
    logmsg(LogLevel.INFO, "");
    logmsg(LogLevel.INFO, "  ExecutionEventConstruct #" + (i + 1) + ":");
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

  /**
   * Formatting is delegated to the shared helper so that every logged timestamp uses the same
   * format.
   */
  private String formatTimestamp(Calendar calendar) {
    return getAutoMateHelper().getFormattedTimestamp(calendar);
  }

  /**
   * Prints the message of the exception and each of its causes, and at DEBUG also the full stack
   * trace chain to standard output.
   */
  private static void logException(Throwable t) {
    logException(t, 1);
    if (currentLogLevel == LogLevel.DEBUG) {
      logmsg(LogLevel.DEBUG, "");
      // Print the entire stack trace chain of exceptions.
      t.printStackTrace(System.out);
    }
  }

  /**
   * Recursive walk over the cause chain starting at level 1; a chain of three exceptions prints
   * three messages.
   */
  private static void logException(Throwable t, int nestedLevel) {
    if (t == null) {
      return;
    }
    // Stops after 20 messages so that a very long or circular cause chain cannot recurse without
    // end.
    if (nestedLevel > 20) {
      logmsg(LogLevel.INFO, "Maximum nested exception level logging reached...");
      return;
    }
    
    // Only the message is printed at this stage; an exception without a message prints the text
    // null.
    logmsg(LogLevel.INFO, t.getMessage());
    if (t.getCause() != null) {
      logException(t.getCause(), nestedLevel + 1);
    }
  }

  /**
   * Prefixes the helper's current time and a dash, so a line reads as the timestamp, " - ", then
   * the message.
   */
  private static void logmsgWithTimestamp(LogLevel level, String message) {
    String timestamp =  getAutoMateHelper().getCurrentTimestampString();
    logmsg(level, timestamp + " - " + message);
  }

  /**
   * Every message goes to standard output, never to standard error; whether it prints depends only
   * on the message level and the current level.
   */
  private static void logmsg(LogLevel msgLogLevel, String message) {
    switch(msgLogLevel) {
      case DEBUG:
        if(currentLogLevel == LogLevel.DEBUG) {
          System.out.println(message);
        }
        break;
      case INFO:
        // The current level is always DEBUG or INFO, so INFO messages print in every case.
        if(currentLogLevel == LogLevel.DEBUG || currentLogLevel == LogLevel.INFO) {
          System.out.println(message);
        }
        break;
      // With only the two declared levels this branch is not reached, and it prints the message
      // anyway.
      default:
        // Not an expected level, so let's go ahead and log the message anyway.
        System.out.println(message);
        break;
    }
  }

}

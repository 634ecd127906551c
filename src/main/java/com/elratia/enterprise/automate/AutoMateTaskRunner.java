/*
 * Runs a task on a remote task server from the command line and reports the outcome through the
 * process exit status. main turns the arguments into an AutoMateTaskRequestComposite loaded from
 * an XML file, and runTask dispatches on the system type. AUTOMATE_V11 work goes to
 * AutomateV11TaskRunner. The AUTOMATE_V10 path is handled here: connect and authenticate, resolve
 * the task ID from its path when needed, start the task, poll the running-task list until the
 * instance disappears, then read its history event to decide success. The log level, the lazily
 * created AutoMateHelper and the date formatter are static state that every method shares.
 */
package com.elratia.enterprise.automate;

import com.elratia.common.core.util.DateTranslator;
import com.elratia.enterprise.amts_10.automate.constructs.RunResult;
import com.elratia.enterprise.amts_10.automate.constructs.RunningTaskConstruct;
import com.elratia.enterprise.amts_10.automate.constructs.TaskServiceObjectInformationBriefConstruct;
import com.elratia.enterprise.amts_10.automate.constructs.TaskServiceTaskHistoryEventConstruct;
import com.elratia.enterprise.amts_10.automate.messages.GetTaskAndFolderNamesRequestMessage;
import com.elratia.enterprise.amts_10.automate.messages.GetTaskHistoryEventsRequestMessage;
import com.elratia.enterprise.amts_10.automate.messages.GetTaskProcessingStatisticsRequestMessage;
import com.elratia.enterprise.amts_10.automate.messages.RunTaskRequestMessage;
import com.elratia.enterprise.amts_10.automate.messages.RunTaskResponseMessage;
import com.elratia.enterprise.amts_10.automate.messages.TaskRunRequestResult_t;
import com.elratia.enterprise.amts_10.org.tempuri.GetTaskAndFolderNames;
import com.elratia.enterprise.amts_10.org.tempuri.GetTaskAndFolderNamesResponse;
import com.elratia.enterprise.amts_10.org.tempuri.GetTaskHistoryEvents;
import com.elratia.enterprise.amts_10.org.tempuri.GetTaskHistoryEventsResponse;
import com.elratia.enterprise.amts_10.org.tempuri.GetTaskProcessingStatistics;
import com.elratia.enterprise.amts_10.org.tempuri.GetTaskProcessingStatisticsResponse;
import com.elratia.enterprise.amts_10.org.tempuri.IAMTSHTTPServiceContract;
import com.elratia.enterprise.amts_10.org.tempuri.RunTask;
import com.elratia.enterprise.amts_10.org.tempuri.RunTaskResponse;
import com.elratia.enterprise.core.busobj.automate.AutoMateSystemDefinition;
import com.elratia.enterprise.core.busobj.automate.AutoMateTaskCommand;
import com.elratia.enterprise.core.busobj.automate.AutoMateTaskRequestComposite;
import com.elratia.enterprise.core.busobj.automate.RunTaskResponseInfo;

import java.io.File;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.axis.AxisFault;

/**
 * main creates the only instance and calls runTask on it. The instance methods keep no fields of
 * their own; they pass the token, service and start time to each other as arguments.
 */
public class AutoMateTaskRunner {
	/**
	 * logmsg compares a message's level with currentLogLevel. At DEBUG every message prints, while
	 * at INFO only INFO messages print.
	 */
	@SuppressWarnings("unused")
	private enum LogLevel {DEBUG, INFO}

	/**
	 * Prefix used to indent the parameter lines that are logged under a heading.
	 */
	private final static String TAB = "\t";

	/**
	 * Created on first use by getAutoMateHelper and then reused. main's error handling and
	 * logmsgWithTimestamp both go through it.
	 */
	private static AutoMateHelper autoMateHelper = null;

    /**
     * 2000 ms is used as the first polling interval and as the fallback when no other interval
     * applies.
     */
    private static final long DEFAULT_POLLING_INTERVAL_MILLIS = 2000;

    /**
     * Defaults to INFO; the static initializer below can switch it to DEBUG before main runs.
     */
    private static LogLevel currentLogLevel = LogLevel.INFO;
    /**
     * Renders epoch milliseconds with milliseconds and a zone name; only formatTimestamp uses it.
     */
    private static DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS z");

	static {
	    // Set the log level to DEBUG or INFO.
	    final String systemPropertyName = "SKYBOT_AUTOMATE_LOGLEVEL";
	    // Despite the local variable's name, this reads an environment variable through getenv,
	    // not a Java system property.
	    final String systemPropertyValue = System.getenv(systemPropertyName);
	    // An unset or blank value leaves the INFO default. The value is trimmed and compared
	    // ignoring case, so " Debug " selects DEBUG.
	    if (systemPropertyValue != null && systemPropertyValue.trim().length() > 0) {
	        if (systemPropertyValue.trim().equalsIgnoreCase("debug")) {
	            currentLogLevel = LogLevel.DEBUG;
	        }else if (systemPropertyValue.trim().equalsIgnoreCase("info")) {
                currentLogLevel = LogLevel.INFO;
            } else {
	            // Any other value only prints this notice and keeps the current level; startup
	            // carries on.
	            System.out.println("Undefined value for " + systemPropertyName + ": " + systemPropertyValue);
	            System.out.println(systemPropertyName + " must be INFO or DEBUG when specified.");
	        }
	    }
	}

	/**
     * This method should not be called.
     */
    private AutoMateTaskRunner() {
    }
	
	public static void main(String[] args) {
	    logmsg(LogLevel.INFO, "Starting command...");
		
	    // Every argument or loading failure in getAutoMateTaskRequestComposite calls
	    // System.exit(1), so execution reaches the try block only with a loaded request.
	    AutoMateTaskRequestComposite taskRequest = getAutoMateTaskRequestComposite(args);
		
		try {
	    	AutoMateTaskRunner automateRunner = new AutoMateTaskRunner();
	    	
	    	automateRunner.runTask(taskRequest);

			// Status 0 is reached only when runTask returns normally. The V10 path can end the
			// process with status 1 itself before control returns here.
			System.exit(0);
		} catch (Exception e) {
		    // Attempt to translate an Axis Fault to a known message before exiting.
		    String errorText = getAutoMateHelper().translateAxisFault(e);
		    logmsg(LogLevel.INFO, "AutoMateTaskRunner ended in error: " + errorText);
            logmsg(LogLevel.INFO, "");

		    // The stack trace is printed only at DEBUG, so INFO output keeps just the one-line
		    // error.
		    if (currentLogLevel == LogLevel.DEBUG) {
	            e.printStackTrace();
		    }

			System.exit(1);
		}
	}
	
	/**
	 * Parses the "-option:value" arguments, then loads the request definition from the named XML
	 * file. It either returns a loaded composite or exits the process.
	 */
	private static AutoMateTaskRequestComposite getAutoMateTaskRequestComposite(String[] args) {
		String xmlFileName = null;
		AutoMateTaskRequestComposite atrc = null;
		
		// With no arguments at all, the process exits with status 1 and the message is written to
		// stderr.
		if (args.length < 1) {
			exit(1, "Command failed: File name containing an Automate Task request definition is required.");
		}
		
		for (int i=0; i < args.length; i++) {
			// Trims each argument in place, which changes the caller's array. The trimmed forms
			// are what later appear in error messages.
			args[i] = args[i].trim();
		}

		Boolean bIsUnix = null;
		
		String option = null;
		// Each argument is split on ":". The option part is trimmed and lower-cased, so
		// "-XML:a.xml" is treated like "-xml:a.xml". When an option repeats, the last value wins.
		for (int i=0; i < args.length; i++) {
			String[] s = args[i].split(":");
			
			int len = s.length;
			
			if (len > 0) {
				option = s[0].trim().toLowerCase();
			}
			
			String value  = null;

			// With no colon the value stays null. With several colons the value is everything
			// after the first one. For example, "-xml:C:\dir\req.xml" splits into three parts and
			// the value becomes "C:\dir\req.xml".
			if (len == 2) {
				value = s[1];
			} else if (len > 2) {
			// If value contains a ":", then we need to combine the parm back together.
				value = args[i].substring(s[0].length() + 1);
			}
			
			//
			// Process name/value.
			//
			try {
				if (option.equals("-xml")) {
					xmlFileName = value;
				} else if (option.equals("-is_unix")) {
					// Boolean.parseBoolean yields true only for "true" in any case. A null value
					// or any other text yields false without throwing.
					bIsUnix = Boolean.parseBoolean(value);
				} else {
					// Any option other than -xml and -is_unix ends the process with status 1,
					// showing both the option and the full argument.
					exit(1, "Command failed: Invalid option parameter: " + option + " full parm: " + args[i]);
				}
			} catch (IllegalArgumentException e) {
				// Only IllegalArgumentException is caught here; its message is shown before
				// exiting with status 1.
				exit(1, "Command failed:" + e.getMessage());
			}
		}

		// A relative name resolves against the working directory, and the absolute path is what
		// gets logged and loaded.
		File xmlFile = new File(xmlFileName);
		logmsg(LogLevel.INFO, "Loading Automate Task Request Definition from: " + xmlFile.getAbsolutePath());
		try {
			// If restoring fails, the stack trace is printed between blank lines and the process
			// exits with status 1.
			atrc = AutoMateTaskRequestComposite.restoreFromDisk(xmlFile.getAbsolutePath());
		} catch (Exception e) {
			logmsg(LogLevel.INFO, "");
			
			e.printStackTrace();
			
			logmsg(LogLevel.INFO, "");

			exit(1, "Command failed: Error loading Automate Task request definition.");
		}
		
		// Reached only after a successful load, because every failure above calls System.exit.
		return atrc;
	}

	/**
	 * Shorthand for the three-argument exit with no throwable.
	 */
	private static void exit(int exitStatus, String errMsg) {
		exit(exitStatus, errMsg, null);
	}
	
	/**
	 * Writes the message and then any stack trace to stderr, flushing after each so the output is
	 * written before System.exit ends the JVM. Null arguments are simply skipped.
	 */
	private static void exit(int exitStatus, String errMsg, Throwable t) {
		if (errMsg != null) {
			System.err.println(errMsg);
			System.err.flush();
		}
		
		if (t != null) {
			t.printStackTrace(System.err);
			System.err.flush();
		}
		
		System.exit(exitStatus);
	}

	private void runTask(AutoMateTaskRequestComposite autoMateTaskRequestComposite) throws Exception {
        AutoMateSystemDefinition sysDef = autoMateTaskRequestComposite.getAutoMateSystemDefinition();
        logmsg(LogLevel.INFO, "System Type: " + sysDef.getAutoMateSystemType());
        
        // Dispatches on the system type read from the definition.
        switch(sysDef.getAutoMateSystemType()) {
	        case AUTOMATE_V10:{
	            runTaskV10(autoMateTaskRequestComposite, sysDef);
	            break;
	        } case AUTOMATE_V11:{
	            // V11 systems are handed over whole, with the same composite and definition; none
	            // of the V10 methods below run for them.
	            new AutomateV11TaskRunner().runAutomateTask(autoMateTaskRequestComposite, sysDef);
	            break;
	        } default:{
	            // An unrecognised type throws, and main turns that into exit status 1.
	            throw new Exception("Invalid System Type of " + sysDef.getAutoMateSystemType() + " for System Definition " + sysDef.getName());
	        }
        }
	}

	/**
	 * Drives a V10 run from start to finish. It connects, authenticates, resolves the task ID,
	 * starts the task, waits for it to leave the running list and checks its history result. On
	 * failure it either throws or calls System.exit(1).
	 */
	private void runTaskV10(AutoMateTaskRequestComposite autoMateTaskRequestComposite, AutoMateSystemDefinition sysDef) throws Exception {
		AutoMateTaskCommand taskCommand = autoMateTaskRequestComposite.getAutoMateTaskCommand();
		
		long startTime = 0L;
		IAMTSHTTPServiceContract service = null;
		String token = null;

		// Captured once and reused as the message-ID suffix, as the anchor for the history search
		// window and as the base for the schedule duration.
		startTime = System.currentTimeMillis();
		
		logmsg(LogLevel.INFO, "Endpoint: " + sysDef.getEndPointURL());
		
		try {
			// Connection or authentication errors are logged with the endpoint URL and rethrown
			// unchanged to main.
			service = getAutoMateHelper().getIAMTSHTTPServiceContract(sysDef.getEndPointURL());
			token = getAutoMateHelper().authenticateConnection(startTime, sysDef, service);
		} catch (Exception e) {
			logmsg(LogLevel.INFO, "Error running Automate Task on URL '" + sysDef.getEndPointURL() + "'");
			throw e;
		}
		
		logmsg(LogLevel.INFO, "");
		
		// Check for Run By ID or Run by Path.
		String taskID = taskCommand.getTaskID();
		
		if (taskCommand.isRunByID()) {
			logmsg(LogLevel.INFO, "Running Task by ID     : " + taskID);
		} else {
			logmsg(LogLevel.INFO, "Running Task by Path   : " + taskCommand.getTaskPath());
		}

		logmsg(LogLevel.INFO, "Approximate start time : " + formatTimestamp(startTime));

		// A lookup runs when the task is run by path, and also when it is run by ID but the ID is
		// null or empty. The result is stored back into the command so that startTask and
		// wasTaskSuccessful read the resolved ID.
		if (! taskCommand.isRunByID() || taskID == null || taskID.length() == 0) {
			// Find the Task ID, given the path.
			taskID = lookupTaskID(startTime, token, autoMateTaskRequestComposite, service);
			
			taskCommand.setTaskID(taskID);
		}

		// Start the Automate Task with RunTask().
		RunTaskResponseInfo runTaskResponseInfo = startTask(startTime, token, autoMateTaskRequestComposite, service);

		// A full queue ends the process with status 1 at once, without polling or reading history.
		if (runTaskResponseInfo.getResponseResultValue().equals("TaskRunRequestResult_QueueMaxTasksExceeded")) {
			logmsg(LogLevel.INFO, "Task with instance ID " + runTaskResponseInfo.getInstanceID() + " exceeded the maximum queued tasks.");
			System.exit(1);
		} 
			
		// A queued task is only reported here; it then goes through the same polling as a task
		// that started straight away.
		if (runTaskResponseInfo.getResponseResultValue().equals("TaskRunRequestResult_Queued")) {
			logmsg(LogLevel.INFO, "Task with instance ID " + runTaskResponseInfo.getInstanceID() + " is queued.");
		}

		// Poll Automate server for Running Task processing statistics until the instance ID is not found in the list.
		waitForRunningTask(token, sysDef, runTaskResponseInfo.getInstanceID(), service);
		
		// Get the Task History using the Instance ID.  If RunResult is 'Okay' or 'Stop' then the task completed successfully.
		if (! wasTaskSuccessful(startTime, token, runTaskResponseInfo.getInstanceID(), taskCommand.getTaskID(), service)) {
			// A result other than Okay or Stop exits with status 1. A normal return lets main exit
			// with status 0.
			System.exit(1);
		}
	}

	/**
	 * Non-negative values are shown both raw and formatted. For example, 1500 becomes "1500 ("
	 * followed by the formatted instant ending ".500" and a zone name, then ")". Negative values
	 * give "N/A".
	 */
	private String formatTimestamp(long timestamp) {
		String s = "N/A";
		
		if (timestamp >= 0) {
		    s = timestamp + " (" + formatter.format(timestamp) + ")";
		} 

		return s;
	}

    /**
     * Sends one request for the task and folder names and compares each task name with the
     * command's task path, ignoring case. It returns the first matching ID or throws.
     */
    private String lookupTaskID(long startTime, String token, AutoMateTaskRequestComposite autoMateTaskRequestComposite, IAMTSHTTPServiceContract service) 
		throws RemoteException {
		logmsg(LogLevel.INFO,"======================================================================");
		logmsg(LogLevel.INFO, "Lookup Task with Get Task And Folder Names:");
		
		AutoMateTaskCommand taskCommand = autoMateTaskRequestComposite.getAutoMateTaskCommand();

		// The message ID is made unique per run by appending the start time; for example,
		// startTime 12345 gives "gettaskandfoldernames.12345".
		final String messageID = "gettaskandfoldernames." + startTime;
		final GetTaskAndFolderNamesRequestMessage reqMsg = new GetTaskAndFolderNamesRequestMessage(messageID, null, token, false, true, "");
		
		GetTaskAndFolderNames requestParms = new GetTaskAndFolderNames(reqMsg);

		logmsg(LogLevel.INFO, "");
		logmsg(LogLevel.INFO, "Parameters:");
		logmsg(LogLevel.INFO, TAB + "Message ID: " + reqMsg.getMessageID());
		// The session token is printed only at DEBUG level.
		logmsg(LogLevel.DEBUG, TAB + "Token: " + reqMsg.getToken());
		logmsg(LogLevel.INFO, TAB + "Include Empty Folders: " + reqMsg.getIncludeEmptyFolders());
		logmsg(LogLevel.INFO, TAB + "Names As Paths: " + reqMsg.getNamesAsPaths());
		logmsg(LogLevel.INFO, TAB + "Root Folder ID: " + reqMsg.getRootFolderID());
		logmsg(LogLevel.INFO, "");
		
		GetTaskAndFolderNamesResponse resp = service.getTaskAndFolderNames(requestParms);
		
		// A negative response result becomes a RuntimeException that carries the server's error
		// text, and main turns it into exit status 1.
		boolean bResult = resp.getGetTaskAndFolderNamesResult().getResponseResult();
		
		// Check for positive response result.
		if (! bResult) {
			String exceptionMsg = "GetTaskAndFolderNames did not get a positive response result: " + 
									resp.getGetTaskAndFolderNamesResult().getResponseErrorText();
			
			throw new RuntimeException(exceptionMsg);
		}
		
		Object[] obj = resp.getGetTaskAndFolderNamesResult().getNames();
		
		// Only entries of the brief-information type are compared, and other entry types are
		// skipped. Matching ignores case, so a path "/Jobs/Nightly" matches a returned name
		// "/jobs/nightly".
		for (int i=0; i < obj.length; i++) {
			if (obj[i] instanceof TaskServiceObjectInformationBriefConstruct) {
			    final TaskServiceObjectInformationBriefConstruct task = (TaskServiceObjectInformationBriefConstruct)obj[i];
				
			    final String taskPath = taskCommand.getTaskPath();
			    
				if (task.getName().equalsIgnoreCase(taskPath)) {
					logmsg(LogLevel.INFO, "Found matching Task ID: " + task.getID() + " for task path '" + taskPath +"'");
					return task.getID();
				}
			}
		}
		
		// When nothing matches, an IllegalStateException naming the path ends the run through
		// main.
		String exceptionMsg = "A matching task was not found for the task path '" + taskCommand.getTaskPath() + "'.";
		
		throw new IllegalStateException(exceptionMsg);
	}

	/**
	 * Looks up the history event for the finished instance, logs its details and both durations,
	 * and returns true only for an Okay or Stop run result.
	 */
	private boolean wasTaskSuccessful(long timestamp, String token, String instanceID, String taskID, IAMTSHTTPServiceContract service) 
		throws RemoteException {
		
		logmsg(LogLevel.INFO, "======================================================================");
		logmsg(LogLevel.INFO, "Polling for completed Task...");
		logmsg(LogLevel.INFO, "");
		logmsg(LogLevel.INFO, "Get Task History Event for instance: " + instanceID);

		final String messageID = "gettaskhistoryevents." + timestamp;
		final Calendar creationTime = null;

		// Set the begin date/time to 24 hours before the Automate task started.
		Calendar beginDateTime = null;

		// 24 * 60 * 60 * 1000 = 86,400,000 ms, one day.
		long oneDayMilliseconds = (24 * 60 * 60) * 1000;
		
		beginDateTime = Calendar.getInstance();
		// The search window runs from one day before the start time to one day after the current
		// time. A run that started at T and finished ten minutes later is searched from T minus 24
		// h to T plus 24 h 10 min.
		beginDateTime.setTimeInMillis(timestamp - oneDayMilliseconds);

		// Set the end date/time to 24 hours from now.
		Calendar endDateTime = null;
		
		endDateTime = Calendar.getInstance();
		endDateTime.setTimeInMillis(System.currentTimeMillis() + oneDayMilliseconds);

		// The request narrows the search to this instance and task within the window; its settings
		// are echoed at DEBUG level below.
		final GetTaskHistoryEventsRequestMessage reqMsg = new GetTaskHistoryEventsRequestMessage(messageID, creationTime, token, 
																								beginDateTime, endDateTime, 
																								instanceID, (long)200, false, 
																								taskID);
		GetTaskHistoryEvents requestParms = new GetTaskHistoryEvents(reqMsg);

		logmsg(LogLevel.DEBUG, "");
		logmsg(LogLevel.DEBUG, "Parameters for request:");
		logmsg(LogLevel.DEBUG, TAB + "Message ID . . . . : " + reqMsg.getMessageID());
		logmsg(LogLevel.DEBUG, TAB + "Token  . . . . . . : " + reqMsg.getToken());
		logmsg(LogLevel.DEBUG, TAB + "Max Records  . . . : " + reqMsg.getMaxRecords());
		logmsg(LogLevel.DEBUG, TAB + "Sort Date Ascending: " + reqMsg.getSortDateAscending().booleanValue());
		logmsg(LogLevel.DEBUG, TAB + "Task ID  . . . . . : " + reqMsg.getTaskID());
		logmsg(LogLevel.DEBUG, TAB + "Task Instance ID   : " + reqMsg.getInstanceID());

		// The begin and end dates are logged only when they are set.
		if (reqMsg.getBeginDate() != null) {
			String instantString = DateTranslator.formatDateTimeWithTZ(new Date(reqMsg.getBeginDate().getTimeInMillis()));
			logmsg(LogLevel.DEBUG, TAB + "Begin Date/Time  . : " + instantString);
		}
		
		if (reqMsg.getEndDate() != null) {
			String instantString = DateTranslator.formatDateTimeWithTZ(new Date(reqMsg.getEndDate().getTimeInMillis()));
			logmsg(LogLevel.DEBUG, TAB + "End Date/Time  . . : " + instantString);
		}

		logmsg(LogLevel.DEBUG, "");

		GetTaskHistoryEventsResponse resp = service.getTaskHistoryEvents(requestParms);

		// A missing response or result is raised as a NullPointerException with a hint about the
		// session, so the run ends with status 1.
		if (resp == null) {
		    throw new NullPointerException("getTaskHistoryEventsResponse is null.  Session error?");
		}
		
		if (resp.getGetTaskHistoryEventsResult() == null) {
		    throw new NullPointerException("getTaskHistoryEventsResponse.getGetTaskHistoryEventsResult is null.  Session error?");
		}

		boolean bResult = resp.getGetTaskHistoryEventsResult().getResponseResult();
		
		// Check for positive response result.
		if (! bResult) {
			String exceptionMsg = "GetTaskHistoryEvents did not get a positive response result: " + 
									resp.getGetTaskHistoryEventsResult().getResponseErrorText();
			
			throw new RuntimeException(exceptionMsg);
		}
		
		Object[] obj = resp.getGetTaskHistoryEventsResult().getEvents();
		
		TaskServiceTaskHistoryEventConstruct taskEventHistory = null;
		
		// The first event whose instance ID equals the one returned by RunTask is used.
		taskEventHistory = getTaskEventHistory(instanceID, obj);
		
		// When the history has no event for the instance, the run fails rather than treating the
		// outcome as unknown.
		if (taskEventHistory == null) {
			String exceptionMsg = "Task History Event was not found for Task Instance ID: " + instanceID;
			
			throw new RuntimeException(exceptionMsg);
		}

		String startDateTimeString = DateTranslator.formatDateTimeWithTZ(new Date(taskEventHistory.getStartDateTime().getTimeInMillis()));
		String endDateTimeString = DateTranslator.formatDateTimeWithTZ(new Date(taskEventHistory.getEndDateTime().getTimeInMillis()));

		logmsg(LogLevel.INFO, "");
		logmsg(LogLevel.INFO, "Found Task History Event:");
		logmsg(LogLevel.INFO, "\tInstanceID . . : " + taskEventHistory.getInstanceID());
		logmsg(LogLevel.INFO, "\tMachineName    : " + taskEventHistory.getMachineName());
		logmsg(LogLevel.INFO, "\tTaskID . . . . : " + taskEventHistory.getTaskID());
		logmsg(LogLevel.INFO, "\tTaskName . . . : " + taskEventHistory.getTaskName());
		logmsg(LogLevel.INFO, "\tDescription    : " + taskEventHistory.getDescription());
		logmsg(LogLevel.INFO, "\tExecutionResult: " + taskEventHistory.getExecutionResult().getValue());
		logmsg(LogLevel.INFO, "\tStartDateTime  : " + startDateTimeString);
		logmsg(LogLevel.INFO, "\tEndDateTime  . : " + endDateTimeString);
		logmsg(LogLevel.INFO, "");

		// This is the server-side run time of the task. The schedule duration below is local time
		// since startTime, so it also covers connecting, the lookup, queueing and polling. For
		// example, a 1,000 ms run can show an 8,000 ms schedule duration.
		long taskDurationMillis = taskEventHistory.getEndDateTime().getTimeInMillis() - 
								  taskEventHistory.getStartDateTime().getTimeInMillis();

		logmsg(LogLevel.INFO, "Automate Duration: " + taskDurationMillis + " ms"); 
		logmsg(LogLevel.INFO, "");
		
		long scheduleDurationMillis = System.currentTimeMillis() - timestamp;

		logmsg(LogLevel.INFO, "Automate Schedule Duration: " + scheduleDurationMillis + " ms"); 
		logmsg(LogLevel.INFO, "");

		boolean bSuccess = false;

		String executionResult = taskEventHistory.getExecutionResult().getValue();

		// Both values are compared ignoring case, and either one counts as success. Any other
		// result, such as an error or a cancellation, returns false.
		if (RunResult.Okay.getValue().equalsIgnoreCase(executionResult) ||
				RunResult.Stop.getValue().equalsIgnoreCase(executionResult)) {
			bSuccess = true;
			logmsg(LogLevel.INFO, "Task completed successfully with Run Result: " + executionResult);
		} else {
			logmsg(LogLevel.INFO, "Task failed with Run Result: " + executionResult);
		}

		return bSuccess;
	}

	/**
	 * Returns the first history event whose instance ID equals instanceID. It returns null when
	 * the array holds no such event or is empty. Entries of other types are ignored.
	 */
	private TaskServiceTaskHistoryEventConstruct getTaskEventHistory(String instanceID, Object[] obj) {
		TaskServiceTaskHistoryEventConstruct taskEventHistory = null;
		
		for (int i=0; i < obj.length; i++) {
			if (obj[i] instanceof TaskServiceTaskHistoryEventConstruct) {
			    final TaskServiceTaskHistoryEventConstruct taskHistoryEvent = (TaskServiceTaskHistoryEventConstruct)obj[i];

			    if (taskHistoryEvent.getInstanceID().equals(instanceID)) {				
					taskEventHistory = taskHistoryEvent;
					break;
				}
			}
		}
		
		return taskEventHistory;
	}

	/**
	 * Blocks until the instance is absent from the server's running-task list. There is no time
	 * limit: the loop ends only when the instance disappears or a call throws.
	 */
	private void waitForRunningTask(String token, AutoMateSystemDefinition sysDef, String instanceID, IAMTSHTTPServiceContract service) 
		throws RemoteException {

		long targetDelayMillis = DEFAULT_POLLING_INTERVAL_MILLIS;
		
		logmsg(LogLevel.INFO, "======================================================================");
		logmsg(LogLevel.INFO, "Polling for running Task...");
		logmsg(LogLevel.INFO, "");

		final String messageID = "gettaskprocessingstatistics." + System.currentTimeMillis();
		final Calendar creationTime = null;

		// A single request object is built once and reused for every poll, so each call sends the
		// same message ID.
		final GetTaskProcessingStatisticsRequestMessage reqMsg = new GetTaskProcessingStatisticsRequestMessage(messageID, creationTime, token);
		
		GetTaskProcessingStatistics requestParms = new GetTaskProcessingStatistics(reqMsg);

		String initialPollTimeStamp = DateTranslator.formatDateTimeWithTZ(new Date(System.currentTimeMillis()));

		// The first check happens before any sleep, so a task that has already finished ends the
		// wait with no delay.
		RunningTaskConstruct taskConstruct = getRunningTask(service, requestParms, instanceID);

		// Elapsed time for the interval tiers is measured from here, after the first check, not
		// from when the task itself started.
		long startTime = System.currentTimeMillis();

		while (taskConstruct != null) {
			try {
				// Vary the polling interval based on how long the task has been running.
				long pollIntervalMillis = getPollingInterval(startTime, sysDef.getStatusPollingInterval());
				
				logmsg(LogLevel.DEBUG, "Waiting " + pollIntervalMillis + " ms...");
				
				Thread.sleep(pollIntervalMillis);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			taskConstruct = getRunningTask(service, requestParms, instanceID);
		}
		
		logmsg(LogLevel.INFO, "");
		
		String instantString = DateTranslator.formatDateTimeWithTZ(new Date(System.currentTimeMillis()));

		logmsg(LogLevel.INFO, instantString + " Running Task was not found for Task Instance ID " + instanceID);
		logmsg(LogLevel.INFO, "The Task must have ended.");
	}

	/**
	 * Fetches the server's running-task statistics and returns the entry whose instance ID
	 * matches, or null when none does. A negative or missing response throws instead.
	 */
	private RunningTaskConstruct getRunningTask(IAMTSHTTPServiceContract service, GetTaskProcessingStatistics requestParms,
			String instanceID) throws RemoteException {
		// Get list of running automate tasks and see if this task is in the list.
		RunningTaskConstruct taskConstruct = null;
		GetTaskProcessingStatisticsResponse resp = null;
		
		resp = service.getTaskProcessingStatistics(requestParms);

		if (resp == null) {
		    throw new NullPointerException("getTaskProcessingStatisticsResponse is null.  Session error?");
		}
		
		if (resp.getGetTaskProcessingStatisticsResult() == null) {
		    throw new NullPointerException("getTaskProcessingStatisticsResponse..getGetTaskProcessingStatisticsResult is null.  Session error?");
		}

		boolean bResult = resp.getGetTaskProcessingStatisticsResult().getResponseResult();
		
		// Check for positive response result.
		if (!bResult) {
			String exceptionMsg = "GetTaskProcessingStatistics did not get a positive response result: " + 
									resp.getGetTaskProcessingStatisticsResult().getResponseErrorText();
			
			throw new RuntimeException(exceptionMsg);
		}
		
		// Entries of other types are skipped; the loop stops at the first match.
		Object[] obj = resp.getGetTaskProcessingStatisticsResult().getRunningTasks();
		
		for (int i=0; i < obj.length; i++) {
			if (obj[i] instanceof RunningTaskConstruct) {
			    final RunningTaskConstruct task = (RunningTaskConstruct)obj[i];
			    
				if (task.getInstanceID().equals(instanceID)) {
					taskConstruct = task;
					
					String instantString = DateTranslator.formatDateTimeWithTZ(new Date(task.getStartTime().getTimeInMillis()));
					String logMsg = "Found Running Task: ";
					       
					// At INFO level the instance ID is appended to the one-line message. At DEBUG
					// level the line is left bare, and the detailed fields below are printed
					// instead.
					if (currentLogLevel == LogLevel.INFO) {
					    logMsg += task.getInstanceID();
					}

					logmsgWithTimestamp(LogLevel.INFO, logMsg);

					logmsg(LogLevel.DEBUG, "\tInstanceID . . : " + task.getInstanceID());
					logmsg(LogLevel.DEBUG, "\tTaskID . . . . : " + task.getTaskID());
					logmsg(LogLevel.DEBUG, "\tTaskName . . . : " + task.getTaskName());
					logmsg(LogLevel.DEBUG, "\tProcessID  . . : " + task.getProcessID());
					logmsg(LogLevel.DEBUG, "\tStepNumber . . : " + task.getStepNumber());
					logmsg(LogLevel.DEBUG, "\tIsQueued   . . : " + task.getIsQueued());
					logmsg(LogLevel.DEBUG, "\tStartDateTime  : " + instantString);
					logmsg(LogLevel.DEBUG, "");

					break;
				}
			}
		}
		return taskConstruct;
	}

	/**
	 * Prefixes the message with the helper's current timestamp string and a " - " separator.
	 */
	private void logmsgWithTimestamp(LogLevel logLevel, String msg) {
	    String current = getAutoMateHelper().getCurrentTimestampString();

        logmsg(logLevel, current + " - " + msg);
    }

    /**
     * Chooses the next sleep. A configured interval above zero is used, capped at 15000 ms, so
     * 20000 gives 15000 and 3000 gives 3000. Otherwise the interval grows with elapsed time: 10 s
     * gives 2000 ms, 60 s gives 5000 ms, and 6 min gives 15000 ms.
     */
    private long getPollingInterval(long startTime, long configuredPollingIntervalMillis) {
		long pollIntervalMillis = DEFAULT_POLLING_INTERVAL_MILLIS;
		
		// A start time below 1 always gives the default interval, whatever is configured.
		if (startTime < 1) {
	        pollIntervalMillis = DEFAULT_POLLING_INTERVAL_MILLIS;
	        
	        return pollIntervalMillis;
	    } 

	    // The task has been running, see if a new polling interval has been specified on System Definition.
	    if (configuredPollingIntervalMillis > 0) {
	        // Limit the maximum polling interval for the task.
	        final long maxPollingIntervalMillis = 15000;

	        if (configuredPollingIntervalMillis > maxPollingIntervalMillis) {
	            pollIntervalMillis = maxPollingIntervalMillis;
	        } else {
	            pollIntervalMillis = configuredPollingIntervalMillis;
	        }
	    } else {
	        // Vary the polling interval based on how long the task has been running:
	        // Less than 30 seconds, poll every 2 seconds.
	        // From 30 seconds to 5 minutes, poll every 5 seconds.
	        // Greater than  5 minutes, poll every 15 seconds.

	        long threshold1 = 30000;         // 30 seconds.
	        long threshold2 = 5 * 60 * 1000; // 5 minutes.
	        long timeNowMillis = System.currentTimeMillis();
	        // The tiers compare time elapsed since the first poll, in milliseconds, against 30 s
	        // and 5 min.
	        long deltaMillis = (timeNowMillis - startTime);

	        long pollBaseMillis = DEFAULT_POLLING_INTERVAL_MILLIS;
	        
	        if (deltaMillis < threshold1) {
	            pollIntervalMillis = pollBaseMillis;
	        } else if (deltaMillis < threshold2) {
	            pollIntervalMillis = 5000;
	        } else {
	            pollIntervalMillis = 15000;
	        }
	    }
		
		return pollIntervalMillis;
	}

	/**
	 * Sends RunTask for the resolved task ID and converts the reply into a RunTaskResponseInfo.
	 * Only OK, Queued and Unknown results that come with an instance ID are accepted; every other
	 * outcome throws.
	 */
	private RunTaskResponseInfo startTask(long timestamp, String token, AutoMateTaskRequestComposite autoMateTaskRequestComposite, 
											IAMTSHTTPServiceContract service) 
		throws Exception {
		RunTaskResponseInfo runTaskResponseInfo = null;
		
		logmsg(LogLevel.INFO, "======================================================================");
		logmsg(LogLevel.INFO, "Starting Task...");
		logmsg(LogLevel.INFO, "Task ID        : " + autoMateTaskRequestComposite.getAutoMateTaskCommand().getTaskID());
		logmsg(LogLevel.INFO, "Task Path      : " + autoMateTaskRequestComposite.getAutoMateTaskCommand().getTaskPath());
		logmsg(LogLevel.INFO, "Must Be Enabled: " + autoMateTaskRequestComposite.getAutoMateTaskCommand().getTaskMustBeEnabled());
		logmsg(LogLevel.INFO, "");

		AutoMateTaskCommand taskCommand = autoMateTaskRequestComposite.getAutoMateTaskCommand();

		// The message ID ends with the run's start time, so each run's request can be told apart
		// from earlier ones.
		final String messageID = "SkybotRunAutoMateTask." + timestamp;
		final Calendar creationTime = null;

		AutoMateSystemDefinition sysDef = autoMateTaskRequestComposite.getAutoMateSystemDefinition();
		
		// The definition's decrypted password travels with the token; the DEBUG log below masks it
		// with asterisks.
		final RunTaskRequestMessage reqMsg = new RunTaskRequestMessage(messageID, creationTime, token, 
				sysDef.getDecryptedPassword(), taskCommand.getTaskID(), 
				taskCommand.isTaskMustBeEnabled());
		
		RunTask requestParms = new RunTask(reqMsg);
		
		logmsg(LogLevel.DEBUG, "Parameters for request:");
		logmsg(LogLevel.DEBUG, "\tMessage ID . . : " + reqMsg.getMessageID());
		logmsg(LogLevel.DEBUG, "\tToken  . . . . : " + reqMsg.getToken());
		logmsg(LogLevel.DEBUG, "\tPassword . . . : " + "******");
		logmsg(LogLevel.DEBUG, "\tTask ID  . . . : " + reqMsg.getTaskID());
		logmsg(LogLevel.DEBUG, "\tMust Be Enabled: " + reqMsg.getTaskMustBeEnabled());
		logmsg(LogLevel.DEBUG, "");

		RunTaskResponse response = null;
		
		// Try to make the call and check for WS request errors (like a bad Task ID).
		try {
			// Every failure is rethrown. An Axis fault whose fault string contains the listed code
			// first adds a warning that the task ID may be invalid.
			response = service.runTask(requestParms);
		} catch (Exception e) {
            if (e instanceof org.apache.axis.AxisFault) {
                AxisFault af = (AxisFault) e;
                String msg = af.getFaultString();

                if ((msg != null) && (msg.contains("0x80010105"))) {
                    logmsg(LogLevel.INFO, "");
                    logmsg(LogLevel.INFO, "WARNING: The error returned may be an indication of an invalid Task ID.");
                    logmsg(LogLevel.INFO, "");
                }
            }
            
            // Fire the exception.
            throw e;
		}

		// If the response is null, do not continue.
		if (response == null) {
		    // A null response, or a null result inside it, is raised as a NullPointerException so
		    // that main reports it.
		    throw new NullPointerException("runTaskResponse is null.  Session error?");
		}

		RunTaskResponseMessage respMsg = response.getRunTaskResult();
		
		if (respMsg == null) {
		    throw new NullPointerException("runTaskResponseMessage is null.  Session error?");
		}
		
		boolean bResult = response.getRunTaskResult().getResponseResult();
		
		// Check for positive response result.
		if (! bResult) {
			String exceptionMsg = "RunTask did not get a positive response result: " + 
									response.getRunTaskResult().getResponseErrorText();
			
			throw new RuntimeException(exceptionMsg);
		}

		// For Getting the RunTask response message instance ID and response result value...
		String responseResultValue = respMsg.getResult().getValue();
		String instanceID = respMsg.getInstanceID();
		// The server-side timestamp of the reply becomes the run time stored in the returned info.
		long timestamp2 = respMsg.getTimestamp().getTimeInMillis();

		logmsg(LogLevel.INFO, "");
		
		// A disabled task is rejected here, before its result value is logged.
		if (responseResultValue.equals("TaskRunRequestResult_TaskIsNotEnabled")) {
			throw new Exception("Task is not enabled.");
		}

		logmsg(LogLevel.INFO, "RunTask Response Result Value: " + responseResultValue);
		
		if (respMsg.getResponseErrorText() != null) {
			logmsg(LogLevel.INFO, "RunTask Error Text . . . . . : " + respMsg.getResponseErrorText());
		}
		
		// An instance ID is needed for polling and history. Without one the run fails even when
		// the result itself would be accepted.
		if (instanceID != null) {
			logmsg(LogLevel.INFO, "RunTask Task Instance ID . . : " + instanceID);
			logmsg(LogLevel.INFO, "");

			// Results are compared by enum identity here, while runTaskV10 compares the returned
			// result strings; the two checks are separate.
			if (respMsg.getResult() == TaskRunRequestResult_t.TaskRunRequestResult_OK ||
					respMsg.getResult() == TaskRunRequestResult_t.TaskRunRequestResult_Queued ||	
					respMsg.getResult() == TaskRunRequestResult_t.TaskRunRequestResult_Unknown) {
			    runTaskResponseInfo = new RunTaskResponseInfo();
			    runTaskResponseInfo.setInstanceID(instanceID);
			    runTaskResponseInfo.setRunTime(timestamp2);
			    runTaskResponseInfo.setResponseResultValue(responseResultValue);
			} else {
				String exceptionMsg = "Run task failed with result code: " + respMsg.getResult().getValue();

				logmsg(LogLevel.INFO, exceptionMsg);

				throw new Exception(exceptionMsg);
			}
		} else {
			String exceptionMsg = "A Task Instance ID was not returned.  RunTask Failed.";

			throw new Exception(exceptionMsg);
		}
		
		return runTaskResponseInfo;
	}

	/**
	 * Creates the helper on first use and returns the same instance afterwards.
	 */
	private static AutoMateHelper getAutoMateHelper() {
	    if (autoMateHelper == null) {
	        autoMateHelper = new AutoMateHelper();
	    }
	    
	    return autoMateHelper;
	}

	/**
	 * DEBUG messages print only at DEBUG level, while INFO messages print at both levels. The
	 * default branch prints unconditionally and covers any level not listed.
	 */
	private static void logmsg(LogLevel m, String s) {
	    switch(m) {
	        case DEBUG:{
	            if (currentLogLevel == LogLevel.DEBUG) {
	                System.out.println(s);
	            }
	            break;
	        } case INFO:{
	            if (currentLogLevel == LogLevel.DEBUG || currentLogLevel == LogLevel.INFO) {
	                System.out.println(s);
	            }
	            break;
	        }  default:{
	            System.out.println(s);
	        }
	    }
	}
}

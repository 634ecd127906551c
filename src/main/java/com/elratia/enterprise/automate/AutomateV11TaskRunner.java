/*
 * Runs one task on a remote task service from the command line and turns the outcome into a
 * process exit code. main reads option:value arguments, loads a request definition from the XML
 * file they name and passes it to runAutomateTask. That method gets a service stub and session
 * token from a shared helper and looks the task ID up by path when needed. It then calls
 * startTask, waitForRunningTask and wasTaskSuccessful in that order, threading the same token and
 * stub through each one. Progress goes to standard out, filtered by a static log level fixed once
 * in the static initializer, and several paths end the JVM with System.exit instead of returning.
 */
package com.elratia.enterprise.automate;

import com.elratia.common.core.util.DateTranslator;
import com.elratia.enterprise.amts_11.automate.constructs.RunResult;
import com.elratia.enterprise.amts_11.automate.constructs.RunningTaskConstruct;
import com.elratia.enterprise.amts_11.automate.constructs.TaskServiceObjectInformationBriefConstruct;
import com.elratia.enterprise.amts_11.automate.constructs.TaskServiceTaskHistoryEventConstruct;
import com.elratia.enterprise.amts_11.automate.messages.GetTaskAndFolderNamesRequestMessage;
import com.elratia.enterprise.amts_11.automate.messages.GetTaskHistoryEventsRequestMessage;
import com.elratia.enterprise.amts_11.automate.messages.GetTaskProcessingStatisticsRequestMessage;
import com.elratia.enterprise.amts_11.automate.messages.RunTaskRequestMessage;
import com.elratia.enterprise.amts_11.automate.messages.RunTaskResponseMessage;
import com.elratia.enterprise.amts_11.automate.messages.TaskRunRequestResult_t;
import com.elratia.enterprise.amts_11.org.tempuri.GetTaskAndFolderNames;
import com.elratia.enterprise.amts_11.org.tempuri.GetTaskAndFolderNamesResponse;
import com.elratia.enterprise.amts_11.org.tempuri.GetTaskHistoryEvents;
import com.elratia.enterprise.amts_11.org.tempuri.GetTaskHistoryEventsResponse;
import com.elratia.enterprise.amts_11.org.tempuri.GetTaskProcessingStatistics;
import com.elratia.enterprise.amts_11.org.tempuri.GetTaskProcessingStatisticsResponse;
import com.elratia.enterprise.amts_11.org.tempuri.IAMTSHTTPServiceContract;
import com.elratia.enterprise.amts_11.org.tempuri.RunTask;
import com.elratia.enterprise.amts_11.org.tempuri.RunTaskResponse;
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

public class AutomateV11TaskRunner
{
    // Private enum for log level specification
    private static enum LogLevel
    {
        /**
         * Under DEBUG, logmsg prints messages of both levels; under INFO it prints only INFO
         * messages.
         */
        DEBUG, INFO;
    }

    // Set the current log level according to the provided environment variable.
    private static LogLevel currentLogLevel = LogLevel.INFO;

    /**
     * Runs once at class load, before main. The value is trimmed and compared ignoring case, so "
     * Debug " selects DEBUG. A missing or blank value keeps INFO silently; any other value also
     * keeps INFO but prints a note to standard out.
     */
    static
    {
        final String envName = "SKYBOT_AUTOMATE_LOGLEVEL";

        final String envValue = System.getenv(envName);
        if (envValue == null || envValue.trim().length() <= 0)
        {
            // Value not specified.  Nothing to do here.
        }
        else if (envValue.trim().equalsIgnoreCase("debug"))
        {
            currentLogLevel = LogLevel.DEBUG;
        }
        else if (envValue.trim().equalsIgnoreCase("info"))
        {
            currentLogLevel = LogLevel.INFO;
        }
        else
        {
            // Unexpected value specified.  Leave default log level in place.
            System.out.println("Undefined value for " + envName + ": " + envValue);
            System.out.println(envName + " must be INFO or DEBUG when specified.");
        }
    }

    private static final String TAB = "\t";

    /**
     * Used as the interval when the polling start time is below 1, and as the adaptive interval
     * for the first 30 seconds of polling.
     */
    private static final long DEFAULT_POLLING_INTERVAL_MILLIS = 2000;

    /**
     * Read only by formatTimestamp. SimpleDateFormat keeps internal state, so this shared instance
     * is only suitable while all formatting stays on one thread.
     */
    private static DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS z");

    // Keep a single instance of the AutomateV11Helper class.
    private static AutomateV11Helper autoMateHelper;

    /**
     * Constructor
     */
    AutomateV11TaskRunner() {
    }

    /**
     * Main method.
     *
     * @param args command line arguments
     */
    public static void main(String[] args) {
    	logmsg(LogLevel.INFO, "Starting command...");

        AutoMateTaskRequestComposite autoMateTaskRequestComposite = getAutoMateTaskRequestComposite(args);

        // A successful run returns here and exits with 0. runAutomateTask may already have ended
        // the process with code 1 on a queue overflow or a failed run result, and any thrown
        // exception is handled below.
        try {
        	new AutomateV11TaskRunner().runTask(autoMateTaskRequestComposite);
        	System.exit(0);
        }
        catch(Exception e) {
        	// The helper turns the exception, including Axis faults, into a readable message. The
        	// full stack trace is printed only at DEBUG level, and the exit code is 1 in every
        	// case.
        	String errorMessage = getAutomateV11Helper().translateAxisFault(e);
        	logmsg(LogLevel.INFO, "AutomateV11TaskRunner ended in error: " + errorMessage);
        	logmsg(LogLevel.INFO, "");

        	if(currentLogLevel == LogLevel.DEBUG) {
        		e.printStackTrace();
        	}
        	System.exit(1);
        }
    }  // End main

    /**
     * get AutoMateTaskRequestComposite object from xml parameter.
     * @param args
     * @return
     */
    private static AutoMateTaskRequestComposite getAutoMateTaskRequestComposite(String[] args)
    {
    	// This stays null only if restoreFromDisk fails, and in that case exit has already
    	// terminated the process before the return.
    	AutoMateTaskRequestComposite autoMateTaskRequestComposite = null;

        // exit never returns, so the parsing below can rely on at least one argument being
        // present.
        if (args.length < 1)
        {
            exit(1, "Command failed: File name containing an " +
                    "Automate Task request definition is required.");
        }

        // Trims the caller's array in place so that later option and value splitting ignores
        // surrounding spaces.
        for (int i = 0, c = args.length; i < c; i++)
            args[i] = args[i].trim();

        // parse task parameters.
        String option = null;
        Boolean isUNIX = null;
        String xml = null;

        for (int i = 0, c = args.length; i < c; i++)
        {
            // Each argument has the form option:value. For "-xml:C:\req.xml" the split gives three
            // pieces, so the value is everything after the first colon, "C:\req.xml". Exactly two
            // pieces take parms[1] directly, and a single piece leaves the value null.
            String[] parms = args[i].split(":");
            String value = null;
            int parmsLen = parms.length;

            if (parmsLen > 0)
                option = parms[0].trim().toLowerCase();

            // necessary because values for parms may have their own colons in them
            if (parmsLen == 2)
                value = parms[1];

            else if (parmsLen > 2)
                value = args[i].substring(parms[0].length() + 1);

            try
            {
                // The option was lowercased above, so "-XML" and "-xml" are both accepted. Any
                // other option prints the full argument to standard error and ends the process
                // with code 1.
                if (option.equals("-xml"))
                {
                    xml = value;
                }

                else if (option.equals("-is_unix"))
                {
                    // Boolean.parseBoolean yields true only for "true" in any case; null and every
                    // other value give false.
                    isUNIX = Boolean.parseBoolean(value);
                }

                else
                {
                    exit(1, "Command failed: Invalid option parameter: " + option
                    		+ " full parm: " + args[i]);
                }
            }
            catch(IllegalArgumentException nfe)
            {
                exit(1, "Command failed:" + nfe.getMessage());
            }
        }

        // A relative path is resolved against the working directory by getAbsolutePath, both for
        // the log line and for loading.
        File file = new File(xml);

        logmsg(LogLevel.INFO, "Loading Automate Task Request Definition from: " + file.getAbsolutePath());

        try
        {
        	// Any failure while restoring the definition prints its stack trace between blank
        	// lines and exits with code 1.
        	autoMateTaskRequestComposite = AutoMateTaskRequestComposite.restoreFromDisk(file.getAbsolutePath());
        }
        catch(Exception e)
        {
        	logmsg(LogLevel.INFO, "");
            e.printStackTrace();
            logmsg(LogLevel.INFO, "");
            exit(1, "Command failed: Error loading Automate Task request definition.");
        }

        return autoMateTaskRequestComposite;
    }

    private static void exit(int rc, String reason)
    {
        exit(rc, reason, null);
    }

    /**
     * Writes the reason and then the optional stack trace to standard error, flushing after each
     * so nothing is lost when System.exit stops the JVM. This method never returns normally.
     */
    private static void exit(int rc, String reason, Throwable t)
    {
        if(reason != null)
        {
            System.err.println(reason);
            System.err.flush();
        }

        if(t != null)
        {
            t.printStackTrace(System.err);
            System.err.flush();
        }

        System.exit(rc);
    }

	/**
	 * Run the task described by the request composite on the Automate system
	 * it defines.
	 *
	 */
	private void runTask(AutoMateTaskRequestComposite autoMateTaskRequestComposite) throws Exception
	{
		// Passes on the system definition held by the same composite, so the endpoint, credentials
		// and polling interval all come from the one XML file.
		AutoMateSystemDefinition autoMateSystemDefObj = autoMateTaskRequestComposite.getAutoMateSystemDefinition();

		// Run the task on Automate.
		runAutomateTask(autoMateTaskRequestComposite, autoMateSystemDefObj);
	}

	/**
	 * This method runs a task on Automate over HTTP using Task Service Version 11.
	 * The process exits with code 1 if the task could not be queued or did not succeed.
	 * @param autoMateTaskRequestComposite
	 * @param autoMateSystemDefObj
	 * @throws Exception
	 */
	public void runAutomateTask(AutoMateTaskRequestComposite autoMateTaskRequestComposite, AutoMateSystemDefinition autoMateSystemDefObj) throws Exception
	{
		AutoMateTaskCommand autoMateTaskCommandObj = autoMateTaskRequestComposite.getAutoMateTaskCommand();
		// This start time serves as the suffix of the lookup, run and history message IDs. It is
		// also the anchor of the history search window and of the reported schedule duration.
		long startTimeMillis = System.currentTimeMillis();

		logmsg(LogLevel.INFO, "Endpoint: " + autoMateSystemDefObj.getEndPointURL());

		// Authenticate and get a token for this session.
		String token;
		IAMTSHTTPServiceContract service;
		// A failure while creating the stub or authenticating is logged together with the endpoint
		// and rethrown unchanged, so main reports it and exits with code 1.
		try
		{
			// Get a skeleton IAMTSHTTPServiceContract implementation which is used to
			// contact the server.
			service = getAutomateV11Helper().getIAMTSHTTPServiceContract(autoMateSystemDefObj.getEndPointURL());
			// Every later call is authorised by this token, and the same token and service stub
			// are passed into each following step.
			token = getAutomateV11Helper().authenticateConnection(startTimeMillis, autoMateSystemDefObj, service);
		}
		catch(Exception e)
		{
			logmsg(LogLevel.INFO, "Error running Automate Task on URL '" + autoMateSystemDefObj.getEndPointURL() + "'");
			throw e;
		}

		System.out.println();

		// When the command runs by path, or its ID is null or empty, the next steps replace this
		// ID with lookupTaskID's result. The new ID is written back into the command object, so
		// startTask and wasTaskSuccessful both use it.
		String taskID = autoMateTaskCommandObj.getTaskID();

		if(autoMateTaskCommandObj.isRunByID())
			logmsg(LogLevel.INFO, "Running Task by ID     : " + taskID);
		else
			logmsg(LogLevel.INFO, "Running Task by Path   : " + autoMateTaskCommandObj.getTaskPath());

		// The time is approximate because it was captured before the stub was created and
		// authentication ran.
		logmsg(LogLevel.INFO, "Approximate start time : " + formatTimestamp(startTimeMillis));

		// lookup the task if needed
		if( !autoMateTaskCommandObj.isRunByID() || taskID == null || taskID.length() == 0)
			autoMateTaskCommandObj.setTaskID(lookupTaskID(startTimeMillis, token, autoMateTaskRequestComposite, service));

		// run the task
		RunTaskResponseInfo runTaskResponseInfo = startTask(startTimeMillis, token, autoMateTaskRequestComposite, service);

		// Fail if the task was not run due to exceeding maximum queued tasks.
		if(runTaskResponseInfo.getResponseResultValue().equals("TaskRunRequestResult_QueueMaxTasksExceeded"))
		{
			// A run refused because the queue is full ends the process with code 1 right away,
			// without polling or a history lookup.
			logmsg(LogLevel.INFO, "Task with instance ID " + runTaskResponseInfo.getInstanceID() + " exceeded the maximum queued tasks.");
			System.exit(1);
		}

		// Report a warning if the task was queued.
		if(runTaskResponseInfo.getResponseResultValue().equals("TaskRunRequestResult_Queued"))
		{
			// A queued task still goes through polling. getRunningTask matches on instance ID
			// alone, so a queued entry in the running list keeps the wait loop going.
			logmsg(LogLevel.INFO, "Task with instance ID " + runTaskResponseInfo.getInstanceID() + " is queued.");
		}

		// poll Automate until the task is done
		waitForRunningTask(token, autoMateSystemDefObj, runTaskResponseInfo.getInstanceID(), service);

		// The run result found in the task history decides the exit code: false exits with 1,
		// while true returns to main, which exits with 0.
		if( !wasTaskSuccessful(startTimeMillis, token, runTaskResponseInfo.getInstanceID(), autoMateTaskCommandObj.getTaskID(), service))
			System.exit(1);
	}


	/**
	 * This method looks up a task ID from the Automate server if only a task path is
	 * specified and not a task ID.
	 *
	 * @param scheduleStartMillis
	 * @param token
	 * @param autoMateTaskRequestComposite
	 * @param service
	 * @return
	 * @throws RemoteException
	 */
	private String lookupTaskID(long scheduleStartMillis, String token,
			 AutoMateTaskRequestComposite autoMateTaskRequestComposite, IAMTSHTTPServiceContract service) throws RemoteException
	{
		logmsg(LogLevel.INFO, "======================================================================");
		logmsg(LogLevel.INFO, "Lookup Task with Get Task And Folder Names:");
		AutoMateTaskCommand autoMateTaskCommandObj = autoMateTaskRequestComposite.getAutoMateTaskCommand();
		// For example, a start time of 1000 gives the message ID "gettaskandfoldernames.1000".
		String messageID = "gettaskandfoldernames." + scheduleStartMillis;
		// With namesAsPaths set, the returned names are full paths and can be compared directly
		// with the command's task path. An empty root folder ID is sent, and empty folders are
		// excluded.
		Boolean namesAsPaths = true;
		Boolean includeEmptyFolders = false;
		String rootFolderID = "";
		GetTaskAndFolderNamesRequestMessage getTaskAndFolderNamesRequestMessageObj = new GetTaskAndFolderNamesRequestMessage(messageID, null/*ClientContext*/, token, includeEmptyFolders , namesAsPaths, rootFolderID);
		GetTaskAndFolderNames getTaskAndFolderNamesObj = new GetTaskAndFolderNames(getTaskAndFolderNamesRequestMessageObj);

		// log parameters
		logmsg(LogLevel.INFO, "");
		logmsg(LogLevel.INFO, "Parameters:");
		logmsg(LogLevel.INFO, TAB + "Message ID: " + getTaskAndFolderNamesRequestMessageObj.getMessageID());
		logmsg(LogLevel.INFO, TAB + "Token: ******");
		logmsg(LogLevel.INFO, TAB + "Include Empty Folders: " + getTaskAndFolderNamesRequestMessageObj.getIncludeEmptyFolders());
		logmsg(LogLevel.INFO, TAB + "Names As Paths: " + getTaskAndFolderNamesRequestMessageObj.getNamesAsPaths());
		logmsg(LogLevel.INFO, TAB + "Root Folder ID: " + getTaskAndFolderNamesRequestMessageObj.getRootFolderID());

		logmsg(LogLevel.INFO, "");

		GetTaskAndFolderNamesResponse getTaskAndFolderNamesResponseObj = service.getTaskAndFolderNames(getTaskAndFolderNamesObj);

		// A negative response result is turned into a RuntimeException that carries the server's
		// error text.
		if(!getTaskAndFolderNamesResponseObj.getGetTaskAndFolderNamesResult().getResponseResult())
			throw new RuntimeException("GetTaskAndFolderNames did not get a positive response result: " +
					getTaskAndFolderNamesResponseObj.getGetTaskAndFolderNamesResult().getResponseErrorText());

		Object[] items = getTaskAndFolderNamesResponseObj.getGetTaskAndFolderNamesResult().getNames();

		TaskServiceObjectInformationBriefConstruct objInfo;
		// Elements of other types are skipped. Paths are compared ignoring case, and the first
		// match wins, so for "\Jobs\Nightly" an entry named "\jobs\nightly" returns its ID.
		for(int i = 0; i < items.length; i++)
		{
			if(!(items[i] instanceof TaskServiceObjectInformationBriefConstruct))
				continue;
			objInfo = (TaskServiceObjectInformationBriefConstruct)items[i];
			if(objInfo.getName().equalsIgnoreCase(autoMateTaskCommandObj.getTaskPath()))
			{
				logmsg(LogLevel.INFO, "Found matching Task ID: " + objInfo.getID() + " for task path '" + autoMateTaskCommandObj.getTaskPath() + "'");
				return objInfo.getID();
			}
		}

		// Reached when no name matches. The exception travels through runAutomateTask to main,
		// which exits with code 1.
		throw new IllegalStateException("A matching task was not found for the task path '" + autoMateTaskCommandObj.getTaskPath() + "'.");
	}


	/**
	 * Uses the GetTaskHistoryEvents method to look up the completed Task Event.
	 *
	 * @param scheduleStartMillis
	 * @param token
	 * @param instanceId
	 * @param taskId
	 * @param service
	 * @return true if the task ended with an Okay or Stop run result
	 * @throws RemoteException
	 */
	private boolean wasTaskSuccessful(long scheduleStartMillis, String token, String instanceId, String taskId, IAMTSHTTPServiceContract service) throws RemoteException
	{
		logmsg(LogLevel.INFO, "======================================================================");
		logmsg(LogLevel.INFO, "Polling for completed Task...");
		logmsg(LogLevel.INFO, "");

		logmsg(LogLevel.INFO, "Get Task History Event for instance: " + instanceId);
		String messageID = "gettaskhistoryevents." + scheduleStartMillis;
		Calendar clientContext = null;
		// The buffer is one day, 86,400,000 ms. For a start time T the search window runs from T
		// minus one day to the current time plus one day, widening the range on both sides.
		long bufferMillis = 86400000;
		Calendar beginDate = Calendar.getInstance();
		beginDate.setTimeInMillis(scheduleStartMillis - bufferMillis);
		Calendar endDate = Calendar.getInstance();
		endDate.setTimeInMillis(System.currentTimeMillis() + bufferMillis);
		// At most 200 events are returned, newest first, filtered on the server by both instance
		// ID and task ID.
		Long maxRecords = 200L;
		Boolean sortDateAscending = false;

		GetTaskHistoryEventsRequestMessage gettaskhistoryeventsrequestmessage =
			new GetTaskHistoryEventsRequestMessage(
					messageID,	// message ID
					clientContext,
					token,
					beginDate,
					endDate,
					instanceId,
					maxRecords,
					sortDateAscending,
					taskId);			// Specify the task ID here.

		GetTaskHistoryEvents gettaskhistoryevents =
			new GetTaskHistoryEvents(gettaskhistoryeventsrequestmessage);

		// optionally log parameters
		logmsg(LogLevel.DEBUG, "");
		logmsg(LogLevel.DEBUG, "Parameters for request:");
		logmsg(LogLevel.DEBUG, TAB + "Message ID . . . . : " + gettaskhistoryeventsrequestmessage.getMessageID());
		logmsg(LogLevel.DEBUG, TAB + "Token  . . . . . . : ******");
		logmsg(LogLevel.DEBUG, TAB + "Max Records  . . . : " + gettaskhistoryeventsrequestmessage.getMaxRecords());
		logmsg(LogLevel.DEBUG, TAB + "Sort Date Ascending: " + gettaskhistoryeventsrequestmessage.getSortDateAscending().booleanValue());
		logmsg(LogLevel.DEBUG, TAB + "Task ID  . . . . . : " + gettaskhistoryeventsrequestmessage.getTaskID());
		logmsg(LogLevel.DEBUG, TAB + "Task Instance ID   : " + gettaskhistoryeventsrequestmessage.getInstanceID());
		if(gettaskhistoryeventsrequestmessage.getBeginDate() != null)
		{
			String beginDateString = DateTranslator.formatDateTimeWithTZ(new Date(gettaskhistoryeventsrequestmessage.getBeginDate().getTimeInMillis()));
			logmsg(LogLevel.DEBUG, TAB + "Begin Date/Time  . : " + beginDateString);
		}
		if(gettaskhistoryeventsrequestmessage.getEndDate() != null)
		{
			String endDateString = DateTranslator.formatDateTimeWithTZ(new Date(gettaskhistoryeventsrequestmessage.getEndDate().getTimeInMillis()));
			logmsg(LogLevel.DEBUG, TAB + "End Date/Time  . . : " + endDateString);
		}

		logmsg(LogLevel.DEBUG, "");

		// A null response or result becomes a NullPointerException with a descriptive message, and
		// a negative response result becomes a RuntimeException.
		GetTaskHistoryEventsResponse getTaskHistoryEventsResponse = service.getTaskHistoryEvents(gettaskhistoryevents);

		if(getTaskHistoryEventsResponse == null) {
			String errorMessage = "getTaskHistoryEventsResponse is null.  Session error?";
			throw new NullPointerException(errorMessage);
		}

		if(getTaskHistoryEventsResponse.getGetTaskHistoryEventsResult() == null) {
			String errorMessage = "getTaskHistoryEventsResponse.getGetTaskHistoryEventsResult is null.  Session error?";
			throw new NullPointerException(errorMessage);
		}

		if(!getTaskHistoryEventsResponse.getGetTaskHistoryEventsResult().getResponseResult())
			throw new RuntimeException("GetTaskHistoryEvents did not get a positive response result: " +
					getTaskHistoryEventsResponse.getGetTaskHistoryEventsResult().getResponseErrorText());

		Object[] events = getTaskHistoryEventsResponse.getGetTaskHistoryEventsResult().getEvents();
		TaskServiceTaskHistoryEventConstruct taskHistoryEvent = null;
		// The event is picked again on the client by instance ID. If none of the returned events
		// match, a RuntimeException is thrown.
		taskHistoryEvent = getTaskEventHistory(instanceId, events);

		if(taskHistoryEvent == null)
		{
			String errorMessage = "Task History Event was not found for Task Instance ID: " + instanceId;
			throw new RuntimeException(errorMessage);
		}

		String startDateTime = DateTranslator.formatDateTimeWithTZ(new Date(taskHistoryEvent.getStartDateTime().getTimeInMillis()));
		String endDateTime = DateTranslator.formatDateTimeWithTZ(new Date(taskHistoryEvent.getEndDateTime().getTimeInMillis()));
		logmsg(LogLevel.INFO, "");
		logmsg(LogLevel.INFO, "Found Task History Event:");
		logmsg(LogLevel.INFO, TAB + "InstanceID . . : " + taskHistoryEvent.getInstanceID());
		logmsg(LogLevel.INFO, TAB + "MachineName    : " + taskHistoryEvent.getMachineName());
		logmsg(LogLevel.INFO, TAB + "TaskID . . . . : " + taskHistoryEvent.getTaskID());
		logmsg(LogLevel.INFO, TAB + "TaskName . . . : " + taskHistoryEvent.getTaskName());
		logmsg(LogLevel.INFO, TAB + "Description    : " + taskHistoryEvent.getDescription());
		logmsg(LogLevel.INFO, TAB + "ExecutionResult: " + taskHistoryEvent.getExecutionResult().getValue());
		logmsg(LogLevel.INFO, TAB + "StartDateTime  : " + startDateTime);
		logmsg(LogLevel.INFO, TAB + "EndDateTime  . : " + endDateTime);
		logmsg(LogLevel.INFO, "");
		// The first duration is the server-side run time taken from the event, for example a run
		// from 10:00:00.000 to 10:00:05.500 gives 5500 ms. The second is wall time since
		// scheduleStartMillis, so it also covers authentication, queueing and polling.
		long durationMillis = taskHistoryEvent.getEndDateTime().getTimeInMillis() - taskHistoryEvent.getStartDateTime().getTimeInMillis();
		logmsg(LogLevel.INFO, "Automate Duration: " + durationMillis + " ms");
		logmsg(LogLevel.INFO, "");
		durationMillis = System.currentTimeMillis() - scheduleStartMillis;
		logmsg(LogLevel.INFO, "Automate Schedule Duration: " + durationMillis + " ms");
		logmsg(LogLevel.INFO, "");

		// Determine if the result indicates successful completion.
		String runResult = taskHistoryEvent.getExecutionResult().getValue();

		// Okay and Stop both count as success, compared ignoring case. Any other run result
		// returns false, which leads runAutomateTask to exit with code 1.
		if(RunResult.Okay.getValue().equalsIgnoreCase(runResult) || RunResult.Stop.getValue().equalsIgnoreCase(runResult)) {
			logmsg(LogLevel.INFO, "Task completed successfully with Run Result: " + runResult);
			return true;
		} else {
			logmsg(LogLevel.INFO, "Task failed with Run Result: " + runResult);
			return false;
		}
	}


	/**
	 * This method compares the instance ID to the instance ID for each task history
	 * event in the collection provided and returns the task history event whose ID
	 * matches the instance ID looked for if found.
	 *
	 * @param instanceId
	 * @param events
	 * @return
	 */
	private TaskServiceTaskHistoryEventConstruct getTaskEventHistory(String instanceId, Object[] events)
	{
		// Returns the first history event whose instance ID equals the given one exactly, with
		// case counting. Elements of other types are skipped, and null is returned when nothing
		// matches.
		TaskServiceTaskHistoryEventConstruct eventHistory = null;
		for(int i = 0; i < events.length; i++)
		{
			if(!(events[i] instanceof TaskServiceTaskHistoryEventConstruct))
				continue;

			TaskServiceTaskHistoryEventConstruct currentEventHistory = (TaskServiceTaskHistoryEventConstruct)events[i];

			if(currentEventHistory.getInstanceID().equals(instanceId))
			{
				eventHistory = currentEventHistory;
				break;
			}
		}

		return eventHistory;
	}


	/**
	 * Use GetTaskProcessingStatistics to poll the server for currently running tasks
	 * until the one submitted is no longer running.
	 *
	 * @param token
	 * @param autoMateSystemDefObjj
	 * @param instanceId
	 * @param service
	 * @throws RemoteException
	 */
	private void waitForRunningTask(String token, AutoMateSystemDefinition autoMateSystemDefObjj, String instanceId, IAMTSHTTPServiceContract service) throws RemoteException
	{
		long pollingIntervalMillis = DEFAULT_POLLING_INTERVAL_MILLIS;

		logmsg(LogLevel.INFO, "======================================================================");
		logmsg(LogLevel.INFO, "Polling for running Task...");
		logmsg(LogLevel.INFO, "");

		// The request message and its wrapper are built once and resent on every poll, so every
		// poll carries the same message ID and token.
		String messageID = "gettaskprocessingstatistics." + System.currentTimeMillis();
		Calendar clientContext = null;

		GetTaskProcessingStatisticsRequestMessage gettaskprocessingstatisticsrequestmessage =
			new GetTaskProcessingStatisticsRequestMessage(messageID, clientContext, token);

		GetTaskProcessingStatistics gettaskprocessingstatistics =
			new GetTaskProcessingStatistics(gettaskprocessingstatisticsrequestmessage);
		String runningTaskStartTime = DateTranslator.formatDateTimeWithTZ(new Date(System.currentTimeMillis()));

		// The first check happens at once. If the task already finished, the loop body never runs
		// and no sleep occurs.
		RunningTaskConstruct runningTaskObj = getRunningTask(service, gettaskprocessingstatistics, instanceId);

		// The adaptive interval is measured from this moment, not from the task's start time on
		// the server.
		long pollingMillisStart = System.currentTimeMillis();

		while(runningTaskObj != null)
		{
			// Keep polling the server, using the configured polling interval if one
			// is set, otherwise an interval that grows with the time spent polling.
			try {
				// The interval is worked out again on each pass. For example, a configured
				// interval of 20000 is capped to 15000, while a configured 0 grows with elapsed
				// polling time.
				long pollingInterval = getPollingInterval(pollingMillisStart, autoMateSystemDefObjj.getStatusPollingInterval());
				logmsg(LogLevel.DEBUG, "Waiting " + pollingInterval + " ms...");
				// If the sleep is interrupted, the stack trace is printed and polling carries on
				// with the next check.
				Thread.sleep(pollingInterval);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// The loop ends only when the instance no longer appears in the running list. A failed
			// or negative call throws out of the loop instead.
			runningTaskObj = getRunningTask(service, gettaskprocessingstatistics, instanceId);
		}

		logmsg(LogLevel.INFO, "");
		String runningTaskNotFoundTime = DateTranslator.formatDateTimeWithTZ(new Date(System.currentTimeMillis()));
		// Leaving the running list is treated as completion. Whether the run succeeded is decided
		// afterwards from the task history.
		logmsg(LogLevel.INFO, runningTaskNotFoundTime + " Running Task was not found for Task Instance ID " + instanceId);
		logmsg(LogLevel.INFO, "The Task must have ended.");
	}


	/**
	 * This method calls Automate's Task Service GetTaskProcessingStatistics method
	 * to look for a running Task whose instance ID equals the instance ID argument.
	 * The running task object is returned.  A null is returned if a matching
	 * running task is not returned.
	 *
	 * @param service
	 * @param gettaskprocessingstatistics
	 * @param instanceId
	 * @return
	 * @throws RemoteException
	 */
	private RunningTaskConstruct getRunningTask(IAMTSHTTPServiceContract service,
			GetTaskProcessingStatistics gettaskprocessingstatistics,
			String instanceId) throws RemoteException
	{
		RunningTaskConstruct returnRunningTask = null;
		// Each call makes one remote request. A null response or result becomes a
		// NullPointerException, and a negative response result becomes a RuntimeException.
		GetTaskProcessingStatisticsResponse getTaskProcessingStatisticsResponse = service.getTaskProcessingStatistics(gettaskprocessingstatistics);

		if	(getTaskProcessingStatisticsResponse == null) {
			String errorMessage = "getTaskProcessingStatisticsResponse is null.  Session error?";
			throw new NullPointerException(errorMessage);
		}

		if	(getTaskProcessingStatisticsResponse.getGetTaskProcessingStatisticsResult() == null) {
			String errorMessage = "getTaskProcessingStatisticsResponse..getGetTaskProcessingStatisticsResult is null.  Session error?";
			throw new NullPointerException(errorMessage);
		}

		if(!getTaskProcessingStatisticsResponse.getGetTaskProcessingStatisticsResult().getResponseResult())
			throw new RuntimeException("GetTaskProcessingStatistics did not get a positive response result: "
					+ getTaskProcessingStatisticsResponse.getGetTaskProcessingStatisticsResult().getResponseErrorText());

		Object[] runningTasks = getTaskProcessingStatisticsResponse.getGetTaskProcessingStatisticsResult().getRunningTasks();
		RunningTaskConstruct currentRunningTask = null;
	    // Elements of other types are skipped. The first entry with an exactly equal instance ID
	    // is returned, and its details are logged.
	    for(int i = 0; i < runningTasks.length; i++)
	    {
		    if(!(runningTasks[i] instanceof RunningTaskConstruct))
		    	continue;

		    currentRunningTask = (RunningTaskConstruct)runningTasks[i];
		    if(currentRunningTask.getInstanceID().equals(instanceId))
		    {
		    	returnRunningTask = currentRunningTask;

			    String startDateTime = DateTranslator.formatDateTimeWithTZ(new Date(currentRunningTask.getStartTime().getTimeInMillis()));
			    // At INFO level the instance ID goes in the single timestamped line. At DEBUG the
			    // line carries no ID because the detail lines below print it along with the other
			    // fields.
			    if(currentLogLevel == LogLevel.INFO) {
				    logmsgWithTimestamp(LogLevel.INFO, "Found Running Task: " + currentRunningTask.getInstanceID());
			    } else {
				    logmsgWithTimestamp(LogLevel.INFO, "Found Running Task: ");
			    }
			    logmsg(LogLevel.DEBUG, TAB + "InstanceID . . : " + currentRunningTask.getInstanceID());
			    logmsg(LogLevel.DEBUG, TAB + "TaskID . . . . : " + currentRunningTask.getTaskID());
			    logmsg(LogLevel.DEBUG, TAB + "TaskName . . . : " + currentRunningTask.getTaskName());
			    logmsg(LogLevel.DEBUG, TAB + "ProcessID  . . : " + currentRunningTask.getProcessID());
			    logmsg(LogLevel.DEBUG, TAB + "StepNumber . . : " + currentRunningTask.getStepNumber());
			    logmsg(LogLevel.DEBUG, TAB + "IsQueued   . . : " + currentRunningTask.getIsQueued());
			    logmsg(LogLevel.DEBUG, TAB + "StartDateTime  : " + startDateTime);
			    logmsg(LogLevel.DEBUG, "");
			    break;
		    }
	    }

	    return returnRunningTask;
	}


	/** Log a message with a timestamp.
	 *
	 * @param level
	 * @param msg Message for the log.
	 */
	private void logmsgWithTimestamp(LogLevel level, String msg)
	{
		// The timestamp text comes from the helper and is joined with " - ", giving lines like
		// "<timestamp> - Found Running Task: 42".
		String timestamp = getAutomateV11Helper().getCurrentTimestampString();
		msg = timestamp + " - " + msg;
		logmsg(level, msg);
	}

	/**
	 * Checks are applied in order. A start time below 1 gives 2000, and a positive configured
	 * interval is used but capped at 15000. Otherwise elapsed polling time picks 2000 under 30 s,
	 * 5000 under 5 minutes and 15000 after that, so 45000 ms elapsed yields 5000.
	 */
	private long getPollingInterval(long pollingMillisStart, long userSpecifiedPollingInterval)
	{
		long pollingInterval;

		if(pollingMillisStart < 1)
		{
			pollingInterval = DEFAULT_POLLING_INTERVAL_MILLIS;
		}
		else if(userSpecifiedPollingInterval > 0)
		{
			if(userSpecifiedPollingInterval > 15000)
				pollingInterval = 15000;
			else
				pollingInterval = userSpecifiedPollingInterval;
		}
		else
		{
			// Determine the polling interval by how long the task has been running.
			// Start with 2 seconds and end at 15 seconds.

			long taskDurationMillis = System.currentTimeMillis() - pollingMillisStart;

			if(taskDurationMillis < 30000) // 30 seconds.
			{
				pollingInterval = DEFAULT_POLLING_INTERVAL_MILLIS;
			}
			else
			{
				if(taskDurationMillis < 300000) // 5 minutes.
				{
					pollingInterval = 5000;
				}
				else
				{
					pollingInterval = 15000;
				}
			}
		}

		return pollingInterval;
	}


	/** Send the task to Automate to run.
	 * @param fileNameDate
	 * @param token
	 * @param autoMateTaskRequestComposite
	 * @param service
	 * @return
	 * @throws Exception
	 */
	private RunTaskResponseInfo startTask(long fileNameDate, String token,  AutoMateTaskRequestComposite autoMateTaskRequestComposite, IAMTSHTTPServiceContract service) throws Exception
	{
		logmsg(LogLevel.INFO, "======================================================================");
		logmsg(LogLevel.INFO, "Starting Task...");
		logmsg(LogLevel.INFO, "Task ID        : " + autoMateTaskRequestComposite.getAutoMateTaskCommand().getTaskID());
		logmsg(LogLevel.INFO, "Task Path      : " + autoMateTaskRequestComposite.getAutoMateTaskCommand().getTaskPath());
		logmsg(LogLevel.INFO, "Must Be Enabled: " + autoMateTaskRequestComposite.getAutoMateTaskCommand().getTaskMustBeEnabled());
		logmsg(LogLevel.INFO, "");
		AutoMateTaskCommand autoMateTaskCommandObj = autoMateTaskRequestComposite.getAutoMateTaskCommand();
		// fileNameDate is the run's start time, so the lookup, run and history requests of one run
		// share the same numeric suffix.
		String messageID = "SkybotRunAutoMateTask." + fileNameDate;
		Calendar clientContext = null;
		AutoMateSystemDefinition autoMateSystemDefObj = autoMateTaskRequestComposite.getAutoMateSystemDefinition();

		// The request carries the decrypted system password along with the session token and the
		// must-be-enabled flag. Both secret values are masked in the debug log below.
		RunTaskRequestMessage runTaskRequestMessage =
			new RunTaskRequestMessage(
					messageID,
					clientContext,
					token,
					autoMateSystemDefObj.getDecryptedPassword(), // Pass the password.
					autoMateTaskCommandObj.getTaskID(),
					autoMateTaskCommandObj.isTaskMustBeEnabled());

		RunTask runTask = new RunTask(runTaskRequestMessage);

		// optionally log parameters
		logmsg(LogLevel.DEBUG, "Parameters for request:");
		logmsg(LogLevel.DEBUG, TAB + "Message ID . . : " + runTaskRequestMessage.getMessageID());
		logmsg(LogLevel.DEBUG, TAB + "Token  . . . . : ******");
		logmsg(LogLevel.DEBUG, TAB + "Password . . . : ******");
		logmsg(LogLevel.DEBUG, TAB + "Task ID  . . . : " + runTaskRequestMessage.getTaskID());
		logmsg(LogLevel.DEBUG, TAB + "Must Be Enabled: " + runTaskRequestMessage.getTaskMustBeEnabled());
		logmsg(LogLevel.DEBUG, "");

		RunTaskResponseInfo returnRunTaskResponseInfo = null;

		RunTaskResponse runTaskResponse;

		try
		{
			// A failed call is rethrown unchanged. An Axis fault whose fault string contains the
			// code named in the comment below only adds a warning about a possibly invalid task ID
			// first.
			runTaskResponse = service.runTask(runTask);
		}
		catch(Exception e)
		{
			// An HRESULT 0x80010105 fault may mean that the task ID is invalid.
			if(e instanceof AxisFault)
			{
				AxisFault af = (AxisFault)e;
				String faultString = af.getFaultString();
				if(faultString != null)
				{
					if(faultString.contains("0x80010105"))
					{
						logmsg(LogLevel.INFO, "");
						logmsg(LogLevel.INFO, "WARNING: The error returned may be an indication of an invalid Task ID.");
						logmsg(LogLevel.INFO, "");
					}
				}
			}

			throw e;
		}

		// A null response or message is reported as a NullPointerException, and a negative
		// response result as a RuntimeException with the server's error text.
		if(runTaskResponse == null) {
			String errorMessage = "runTaskResponse is null.  Session error?";
			throw new NullPointerException(errorMessage);
		}

		RunTaskResponseMessage runTaskResponseMessage = runTaskResponse.getRunTaskResult();

		if(runTaskResponseMessage == null) {
			String errorMessage = "runTaskResponseMessage is null.  Session error?";
			throw new NullPointerException(errorMessage);
		}

		if(!runTaskResponseMessage.getResponseResult())
			throw new RuntimeException("RunTask did not get a positive response result: "
					+ runTaskResponse.getRunTaskResult().getResponseErrorText());

		// These are read before the checks below. The result string and instance ID feed the
		// returned info, and the timestamp is the server's run time.
		String responseResultValue = runTaskResponseMessage.getResult().getValue();
		String instanceId = runTaskResponseMessage.getInstanceID();
		long runTimeMillis = runTaskResponseMessage.getTimestamp().getTimeInMillis();

		logmsg(LogLevel.INFO, "");

		// The task fails if it is not enabled.
		if(responseResultValue.equals("TaskRunRequestResult_TaskIsNotEnabled")) {
			throw new Exception("Task is not enabled.");
		}

		logmsg(LogLevel.INFO, "RunTask Response Result Value: " + responseResultValue);
		if(runTaskResponseMessage.getResponseErrorText() != null)
			logmsg(LogLevel.INFO, "RunTask Error Text . . . . . : " + runTaskResponseMessage.getResponseErrorText());

		// Polling and the history lookup both key on the instance ID, so a run without one cannot
		// be followed.
		if(instanceId == null)
			throw new Exception("A Task Instance ID was not returned.  RunTask Failed.");

		logmsg(LogLevel.INFO, "RunTask Task Instance ID . . : " + instanceId);
		logmsg(LogLevel.INFO, "");

		// Check the result of the run.
		if(runTaskResponseMessage.getResult() != TaskRunRequestResult_t.TaskRunRequestResult_OK
				&& runTaskResponseMessage.getResult() != TaskRunRequestResult_t.TaskRunRequestResult_Queued
				&& runTaskResponseMessage.getResult() != TaskRunRequestResult_t.TaskRunRequestResult_Unknown) {
			// Reached for any result other than OK, Queued or Unknown. The code is logged and
			// thrown, so main exits with code 1.
			String resultStr = "Run task failed with result code: " + runTaskResponseMessage.getResult().getValue();
			logmsg(LogLevel.INFO, resultStr);
			throw new Exception(resultStr);
		}

		// Carries the instance ID, server run time and result string back to runAutomateTask,
		// which checks the result string for queue states.
		returnRunTaskResponseInfo = new RunTaskResponseInfo();
		returnRunTaskResponseInfo.setInstanceID(instanceId);
		returnRunTaskResponseInfo.setRunTime(runTimeMillis);
		returnRunTaskResponseInfo.setResponseResultValue(responseResultValue);

		return returnRunTaskResponseInfo;
	}


	/**
	 * A negative time gives "N/A". Otherwise the raw milliseconds are followed by the formatted
	 * date, as in "1000 (<formatted date>)".
	 */
	private String formatTimestamp(long timestamp) {
		String returnString = "N/A";

		if(timestamp < 0) {
			returnString = "N/A";
		} else {
			returnString = timestamp + " (" + formatter.format(timestamp) + ")";
		}

		return returnString;
	}


	/**
	 * Get the singleton instance of the AutomateV11Helper class and create
	 * one if necessary.
	 *
	 * @return helper - The newly instantiated helper or the existing instance.
	 */
	private static AutomateV11Helper getAutomateV11Helper() {
		// Created lazily on first use without synchronization, so the single shared instance
		// relies on all callers being on one thread.
		if(autoMateHelper == null) {
			autoMateHelper = new AutomateV11Helper();
		}
		return autoMateHelper;
	}

	/**
	 * Print the message to standard out based on the current log level.
	 *
	 * @param level
	 * @param message
	 */
	private static void logmsg(LogLevel level, String message) {
		// INFO messages print at both levels, while DEBUG messages print only when the current
		// level is DEBUG.
		switch (level) {
		case INFO:
			if(currentLogLevel == LogLevel.DEBUG || currentLogLevel == LogLevel.INFO) {
				System.out.println(message);
			}
			break;
		case DEBUG:
			if(currentLogLevel == LogLevel.DEBUG) {
				System.out.println(message);
			}
			break;
		default:
			System.out.println(message);
		}
	}
}

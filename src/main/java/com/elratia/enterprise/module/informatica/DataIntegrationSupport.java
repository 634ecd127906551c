/*
 * Starts, waits on and reports workflow runs and single tasks through a data integration service
 * interface reached over an Axis SOAP stub. A caller logs in first with logIn, which stores the
 * session-bearing interface and the session ID in a ConnectionTracker. startWorkflow or startTask
 * then builds a request from the command and returns it. That same request object is handed to the
 * wait, poll, details and log methods, which may write a run ID, or clear the run instance name,
 * into it along the way. logout ends the session and resets the tracker; everything shared travels
 * in the request and the tracker, not in instance fields.
 */
package com.elratia.enterprise.module.informatica;

import com.elratia.enterprise.core.busobj.informatica.ConsoleLogger;
import com.elratia.enterprise.core.busobj.informatica.InformaticaRepository;
import com.elratia.enterprise.core.busobj.informatica.InformaticaWorkflowCommand;
import com.elratia.enterprise.core.busobj.informatica.SkybotParam;
import com.elratia.enterprise.core.busobj.informatica.dataintegration.Attribute;
import com.elratia.enterprise.core.busobj.informatica.dataintegration.DIServiceInfo;
import com.elratia.enterprise.core.busobj.informatica.dataintegration.DataIntegrationInterface;
import com.elratia.enterprise.core.busobj.informatica.dataintegration.FaultDetails;
import com.elratia.enterprise.core.busobj.informatica.dataintegration.GetWorkflowLogRequest;
import com.elratia.enterprise.core.busobj.informatica.dataintegration.Parameter;
import com.elratia.enterprise.core.busobj.informatica.dataintegration.TaskDetails;
import com.elratia.enterprise.core.busobj.informatica.dataintegration.TaskRequest;
import com.elratia.enterprise.core.busobj.informatica.dataintegration.TypeGetWorkflowDetailsExRequest;
import com.elratia.enterprise.core.busobj.informatica.dataintegration.TypeStartWorkflowExRequest;
import com.elratia.enterprise.core.busobj.informatica.dataintegration.TypeStartWorkflowExResponse;
import com.elratia.enterprise.core.busobj.informatica.dataintegration.VoidRequest;
import com.elratia.enterprise.core.busobj.informatica.dataintegration.VoidResponse;
import com.elratia.enterprise.core.busobj.informatica.dataintegration.WorkflowDetails;
import com.elratia.enterprise.core.busobj.informatica.dataintegration.WorkflowRequest;
import com.elratia.enterprise.core.logger.ScheduleLogger;

import java.rmi.RemoteException;
import java.util.Date;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Stub;

/**
 * Most methods are protected and final, so subclasses use them as fixed steps; getWorkflowDetails,
 * logIn and logout are protected but not final and may be overridden.
 */
public class DataIntegrationSupport {

	/**
	 * Minimum gap in milliseconds between status lines written while polling: 900000 ms is 15
	 * minutes. Because each poll loop starts its last-logged time at 0, the first pass of every
	 * loop always logs.
	 */
	private static long POLLING_LOGGING_INTERVAL = 900000;

	/**
	 * Copies every command field into a fresh WorkflowRequest. The run ID starts at 0, which
	 * getWorkflowDetails reads as "not known yet" and resolves by matching the run instance name.
	 */
	private WorkflowRequest loadWorkflowRequest(DIServiceInfo diServiceInfo, InformaticaWorkflowCommand infaCommand, SkybotParam skybotParam) {

		WorkflowRequest request = new WorkflowRequest();
		request.setDIServiceInfo(diServiceInfo);
		request.setWorkflowRunId(0);
		request.setFolderName(infaCommand.getFolderName());
		request.setWorkflowName(infaCommand.getWorkflowName());
		request.setWorkflowRunInstanceName(infaCommand.getRunInstanceName());

		StringBuilder reason = new StringBuilder();
		reason.append("Automate Schedule Job:");
		// For job name NIGHTLY and job number 42 the reason becomes "Automate Schedule Job:
		// NIGHTLY 42".
		reason.append(" " + skybotParam.getSkybotJobName());
		reason.append(" " + String.valueOf(skybotParam.getSkybotJobNumber()));
		request.setReason(reason.toString());

		request.setParameters(infaCommand.getParameterArray());
		request.setAttribute(infaCommand.getAttributeArray());
		request.setKey(infaCommand.getKeyArray());
		request.setRequestMode(infaCommand.getRequestMode());
		request.setIsAbort(infaCommand.isAbort());
		request.setParameterFileName(infaCommand.getParameterFile());
		request.setOSUser(infaCommand.getOsUser());
		request.setTaskInstancePath(infaCommand.getTaskInstancePath());

		return request;
	}

	/**
	 * Builds and debug-logs the request, then starts the workflow either from a task or from the
	 * beginning. The returned request carries a run ID only when the from-beginning call returned
	 * a response. Otherwise the ID stays 0 and later detail lookups resolve it by instance name.
	 * RemoteException from either service call propagates to the caller.
	 */
	protected final WorkflowRequest startWorkflow(DataIntegrationInterface diInterface, DIServiceInfo diServiceInfo,
			InformaticaWorkflowCommand infaCommand, SkybotParam skybotParam) throws RemoteException {

		ConsoleLogger.println("Preparing Start Workflow request at " + ScheduleLogger.formatTimeStampSecs(System.currentTimeMillis()) + "...");
		WorkflowRequest request = loadWorkflowRequest(diServiceInfo, infaCommand, skybotParam);

		logWorkflowRequest(request);

		TypeStartWorkflowExResponse response;

		// A null path and an empty path both count as no task path, so both take the
		// from-the-beginning branch.
		if (infaCommand.getTaskInstancePath() != null && infaCommand.getTaskInstancePath().length() != 0) {
			// when taskInstPath is not empty, we should call startWorkflowFromTask
			request.setTaskInstancePath(infaCommand.getTaskInstancePath());

			ConsoleLogger.println("Starting Workflow " + request.getWorkflowName() + " from task: " + request.getTaskInstancePath());
			// This call returns no run ID, so the request's run ID remains 0 on this path.
			VoidResponse voidResponse = diInterface.startWorkflowFromTask(request);

			if (voidResponse == null) {
				ConsoleLogger.printlnDebug("No response from startWorkflowFromTask...");
			}
		} else {
			// when taskInstPath is empty we should call startWorkflowEx

			// copy request
			ConsoleLogger.println("Starting Workflow " + request.getWorkflowName() + " from the beginning.");
			// startWorkflowEx takes its own request type, so the fields are copied over rather
			// than passing the WorkflowRequest itself.
			response = diInterface.startWorkflowEx(loadTypeStartWorkflowExRequest(request));
			if (response != null) {
				ConsoleLogger.println("Started workkflow " + request.getWorkflowName() + " with Run ID: " + response.getRunId());
				// Storing the run ID lets later details, wait and log calls target this exact run
				// instead of searching by instance name.
				request.setWorkflowRunId(response.getRunId());
			}
		}
		return request;
	}

	/**
	 * Copies fields one by one from the WorkflowRequest, so any new request field meant to reach
	 * startWorkflowEx must also be added here.
	 */
	private TypeStartWorkflowExRequest loadTypeStartWorkflowExRequest(WorkflowRequest request) {

		TypeStartWorkflowExRequest exRequest = new TypeStartWorkflowExRequest();
		exRequest.setDIServiceInfo(request.getDIServiceInfo());
		exRequest.setFolderName(request.getFolderName());
		exRequest.setWorkflowName(request.getWorkflowName());
		exRequest.setWorkflowRunInstanceName(request.getWorkflowRunInstanceName());
		exRequest.setReason(request.getReason());
		exRequest.setParameters(request.getParameters());
		exRequest.setAttribute(request.getAttribute());
		exRequest.setKey(request.getKey());
		exRequest.setRequestMode(request.getRequestMode());

		exRequest.setParameterFileName(request.getParameterFileName());
		exRequest.setOSUser(request.getOSUser());
		exRequest.setTaskInstancePath(request.getTaskInstancePath());

		return exRequest;
	}

	/**
	 * Blocks in waitTillWorkflowComplete and loops only when the call ends in an AxisFault whose
	 * message mentions SocketTimeoutException, so a client socket timeout on a long run re-issues
	 * the wait. The two listed fault codes end the wait quietly. Any other fault or exception is
	 * printed and the method returns normally, so a caller cannot tell completion from failure
	 * here and must read the status, for example through getWorkflowDetails.
	 */
	protected final void waitForWorkflow(DataIntegrationInterface diInterface, WorkflowRequest request) {

		boolean tryAgain;
		do {
			// Reset on each pass so that only the timeout branch below causes another wait.
			tryAgain = false;
			try {
				ConsoleLogger.println();
				ConsoleLogger.println("Waiting for Workflow at " + ScheduleLogger.formatTimeStampSecs(System.currentTimeMillis()) + "... ("
						+ buildQualifiedInstanceName(request) + ")");
				VoidResponse result = diInterface.waitTillWorkflowComplete(request);
				ConsoleLogger.printlnDebug("waitTillWorkflowComplete.result=" + result);
			} catch (FaultDetails e) {
				// Calling equalsIgnoreCase on the literal keeps a null error code from throwing;
				// it simply matches neither code.
				if ("LMWSH_95219".equalsIgnoreCase(e.getErrorCode())) {
					ConsoleLogger.println(e.getErrorCode() + ": The workflow is no longer active...");
					return;
				} else if ("LMWSH_95250".equalsIgnoreCase(e.getErrorCode())) {
					ConsoleLogger.println(e.getErrorCode() + ": The workflow execution failed...");
					return;
				} else {
					System.err.println("Fault error waiting for workflow.");
					ConsoleLogger.println("-------------------------------------------------------------");
					e.printStackTrace();
					ConsoleLogger.println("-------------------------------------------------------------");
				}
			} catch (Exception e) {
				// Both sides are lowercased, so the match is a case-insensitive substring test: a
				// message such as "java.net.SocketTimeoutException: Read timed out" matches.
				// FaultDetails exceptions never reach this branch because the earlier catch takes
				// them.
				if (e instanceof AxisFault && e.getMessage() != null
						&& e.getMessage().toLowerCase().indexOf("SocketTimeoutException".toLowerCase()) > -1) {
					ConsoleLogger.println("Waiting for workflow timed out...");
					tryAgain = true;
				} else {
					System.err.println("Error waiting for workflow.");
					ConsoleLogger.println("-------------------------------------------------------------");
					e.printStackTrace();
					ConsoleLogger.println("-------------------------------------------------------------");
				}
			}
		} while (tryAgain);
	}

	/**
	 * Calls getWorkflowDetails quietly in a loop until the run status is one of six terminal
	 * values, then returns that details object. A null details object ends polling with a
	 * RuntimeException, and exceptions from getWorkflowDetails propagate. The interface is read
	 * from the tracker on each pass, so an interface replaced on the tracker is used from the next
	 * pass on.
	 */
	protected final WorkflowDetails pollStatusForWorkflowCompletion(WorkflowRequest request, DIServiceInfo diServiceInfo, ConnectionTracker tracker)
			throws Exception {

		WorkflowDetails response = null;
		long polling_start_time = System.currentTimeMillis();
		long previousLoggingTime = 0;

		ConsoleLogger.println(
				"Starting polling for completion of workflow " + request.getWorkflowName() + " with Run ID " + request.getWorkflowRunId() + " at "
						+ ScheduleLogger.formatTimeStampSecs(polling_start_time));

		while (response == null) {

			WorkflowDetails details = getWorkflowDetails(tracker.getDiInterface(), request, diServiceInfo, true);
			if (details == null) {
				throw new RuntimeException("A Workflow Details object was not returned while polling.");
			}

			// Status is compared as text, ignoring case; any value outside the six listed keeps
			// the loop polling.
			String detailsStatus = details.getWorkflowRunStatus().getValue().toString();

			if ("SUCCEEDED".equalsIgnoreCase(detailsStatus) || "FAILED".equalsIgnoreCase(detailsStatus) || "STOPPED".equalsIgnoreCase(detailsStatus)
					|| "ABORTED".equalsIgnoreCase(detailsStatus) || "UNKNOWN".equalsIgnoreCase(detailsStatus)
					|| "TERMINATED".equalsIgnoreCase(detailsStatus)) {
				return details;
			}

			try {
				long currentTime = System.currentTimeMillis();
				// The tracker picks the sleep length from milliseconds elapsed since polling
				// began, so the interval can change as a run gets longer.
				long sleepInterval = tracker.getStatusPollingInterval(currentTime - polling_start_time);

				if ((currentTime - previousLoggingTime) > POLLING_LOGGING_INTERVAL) {
					// Throttle logging down to conserve system resources...
					previousLoggingTime = currentTime;
					ConsoleLogger.println(ScheduleLogger.formatTimeStampSecs(currentTime) + " - Current workflow status: " + detailsStatus
							+ " - Current polling interval: " + sleepInterval + " milliseconds.");
				}

				// An interrupt is caught and the loop goes on to the next poll; catching
				// InterruptedException leaves the thread's interrupt flag cleared.
				Thread.sleep(sleepInterval);
			} catch (InterruptedException e) {
				// Sleep interrupted...
			}
		}

		return response;
	}

	/**
	 * Joins workflow name, run instance name and run ID with dots for log lines; a null instance
	 * name prints as "null", e.g. "wf_load.null.0" before a run ID is known.
	 */
	private String buildQualifiedTaskName(TaskRequest request) {

		StringBuilder sb = new StringBuilder();
		sb.append(request.getWorkflowName());
		sb.append(".");
		sb.append(request.getWorkflowRunInstanceName());
		sb.append(".");
		sb.append(request.getWorkflowRunId());

		return sb.toString();
	}

	/**
	 * Looks up details by folder, workflow, run instance name and run ID, then scans the returned
	 * entries. With run ID 0 it takes the first entry whose instance name matches and writes that
	 * entry's run ID back into the request, so later calls match by ID. With a known run ID it
	 * returns the entry with the same ID. It returns null when nothing matches, and on any
	 * exception it may retry once without the instance name.
	 */
	protected WorkflowDetails getWorkflowDetails(DataIntegrationInterface diInterface, WorkflowRequest request, DIServiceInfo diServiceInfo,
			boolean silentlyPolling) {

		try {
			if (!silentlyPolling) {
				ConsoleLogger.println();
				ConsoleLogger.println(
						"Getting Workflow details at " + ScheduleLogger.formatTimeStampSecs(System.currentTimeMillis()) + "... ("
								+ buildQualifiedInstanceName(request) + ")");
			}

			TypeGetWorkflowDetailsExRequest exRequest = new TypeGetWorkflowDetailsExRequest();
			exRequest.setFolderName(request.getFolderName());
			exRequest.setWorkflowName(request.getWorkflowName());
			exRequest.setWorkflowRunInstanceName(request.getWorkflowRunInstanceName());
			exRequest.setDIServiceInfo(diServiceInfo);
			// Run ID comes from the request and is 0 when not yet known.
			exRequest.setWorkflowRunId(request.getWorkflowRunId());

			ConsoleLogger.printlnDebug("Getting Workflow Details: FolderName=" + exRequest.getFolderName() + " WorkflowName=" + exRequest.getWorkflowName()
					+ " WorkflowRunInstanceName=" + exRequest.getWorkflowRunInstanceName() + " WorkflowRunID=" + exRequest.getWorkflowRunId().toString()
					+ " DIServiceInfo.service=" + exRequest.getDIServiceInfo().getServiceName() + " DIServiceInfo.domain="
					+ exRequest.getDIServiceInfo().getDomainName());

			WorkflowDetails[] details = diInterface.getWorkflowDetailsEx(exRequest).getWorkflowDetails();

			int size = details.length;

			for (int i = 0; i < size; i++) {

				ConsoleLogger.printlnDebug("Work flow index: " + i);

				if (request.getWorkflowRunId().intValue() == 0) {

					// Run ID not known yet: return the first details entry with a matching run instance name...
					String requestRunInstanceName = request.getWorkflowRunInstanceName();
					String detailsRunInstanceName = details[i].getWorkflowRunInstanceName();
					// Nulls become empty strings so a request without an instance name matches an
					// entry without one: null against null matches, null against "inst1" does not.
					if (requestRunInstanceName == null) {
						requestRunInstanceName = "";
					}
					if (detailsRunInstanceName == null) {
						detailsRunInstanceName = "";
					}
					if (requestRunInstanceName.equals(detailsRunInstanceName)) {
						// This write changes the caller's request; after it, later calls take the
						// matching-by-ID branch below.
						request.setWorkflowRunId(details[i].getWorkflowRunId());
						ConsoleLogger.println(
								"Run ID search found matching WorkflowRunInstanceName '" + requestRunInstanceName + "' with Run ID: " + request
										.getWorkflowRunId());
						return details[i];
					} else {
						ConsoleLogger.printlnDebug(
								"The Workflow Run Instance Name in details returned (" + detailsRunInstanceName + ") did not match the expected Run Instance Name: "
										+ requestRunInstanceName);
					}
				} else {

					// Return the workflow details object when a matching Run ID is provided...
					if (request.getWorkflowRunId().intValue() == details[i].getWorkflowRunId()) {
						return details[i];
					} else {
						ConsoleLogger.println("The Workflow Run ID in details returned (" + details[i].getWorkflowRunId() + ") did not match the expected Run ID: "
								+ request.getWorkflowRunId());
					}
				}
			}

			// A null here becomes a RuntimeException in pollStatusForWorkflowCompletion.
			return null;
		} catch (Exception e) {
			// Retries only when the run ID is known and an instance name is set. The retry clears
			// the name, so a second failure cannot meet this condition again and is wrapped and
			// thrown; recursion is at most one level deep.
			if (request.getWorkflowRunId().intValue() != 0 && request.getWorkflowRunInstanceName() != null && request.getWorkflowRunInstanceName().length() > 0) {
				ConsoleLogger.println("Checking for concurrent workflow details without run instance name.");
				// Clearing the name changes the caller's request for good, so later details and
				// log calls also go without an instance name.
				request.setWorkflowRunInstanceName(null);
				return getWorkflowDetails(diInterface, request, diServiceInfo, silentlyPolling);
			} else {
				throw new RuntimeException("Error getting workflow details.", e);
			}
		}
	}

	/**
	 * Same dotted form as buildQualifiedTaskName, e.g. "wf_load.inst1.1234".
	 */
	private String buildQualifiedInstanceName(WorkflowRequest request) {
		return request.getWorkflowName() + "." + request.getWorkflowRunInstanceName() + "." + request.getWorkflowRunId();
	}

	/**
	 * Prints one block per details object. The details object and its start and end time objects
	 * must be non-null, or a NullPointerException is thrown.
	 */
	protected final void logWorkflowDetails(WorkflowDetails details) {

		ConsoleLogger.println("-------------------------------------------------------------");
		ConsoleLogger.println("Status. . . . : " + details.getWorkflowRunStatus());
		ConsoleLogger.println("Start Time. . : " + formatTimestamp(details.getStartTime().getUTCTime()));
		ConsoleLogger.println("End Time. . . : " + formatTimestamp(details.getEndTime().getUTCTime()));
		ConsoleLogger.println("Run Id. . . . : " + details.getWorkflowRunId());
		ConsoleLogger.println("Run Error Code: " + details.getRunErrorCode());
		ConsoleLogger.println("Run Error Msg : " + details.getRunErrorMessage());
		ConsoleLogger.println("Log File Name : " + details.getLogFileName());
		ConsoleLogger.println("OS User . . . : " + details.getOSUser());
		ConsoleLogger.println("User Name . . : " + details.getUserName());
		ConsoleLogger.println("Workflow Name : " + details.getWorkflowName());
		ConsoleLogger.println("Run Inst Name : " + details.getWorkflowRunInstanceName());
		ConsoleLogger.println("Folder Name . : " + details.getFolderName());
		ConsoleLogger.println("Log Code Page : " + details.getLogFileCodePage());
		ConsoleLogger.println("Run Type  . . : " + details.getWorkflowRunType());
		// Attributes follow on one line as name=value pairs separated by commas; with none, the
		// label line ends empty.
		ConsoleLogger.print("Attributes. . : ");

		Attribute[] attributes = details.getAttribute();

		if (attributes != null && attributes.length > 0) {
			for (int i = 0; i < attributes.length; i++) {
				if (i > 0) {
					ConsoleLogger.print(", ");
				}
				ConsoleLogger.print(attributes[i].getName() + "=" + attributes[i].getValue());
			}
		}

		ConsoleLogger.println();
		ConsoleLogger.println("-------------------------------------------------------------");
		ConsoleLogger.println();
	}

	/**
	 * Takes seconds since the epoch as an int and widens it to long before multiplying by 1000, so
	 * 1,700,000,000 s gives 1,700,000,000,000 ms instead of overflowing int. Date.toString renders
	 * in the JVM's default time zone.
	 */
	protected final String formatTimestamp(int timeIntUTC) {
		return new Date(((long) timeIntUTC) * 1000).toString();
	}

	/**
	 * Builds a log request from the workflow request's identity fields and prints the returned log
	 * buffer. Any error is printed and swallowed, so a failing log fetch never propagates to the
	 * caller.
	 */
	protected final void getWorkflowLog(DataIntegrationInterface diInterface, WorkflowRequest workflowRequest) {
		try {
			ConsoleLogger.println("Getting Workflow log at " + ScheduleLogger.formatTimeStampSecs(System.currentTimeMillis()) + "... ("
					+ buildQualifiedInstanceName(workflowRequest) + ")");

			GetWorkflowLogRequest request = new GetWorkflowLogRequest();
			request.setDIServiceInfo(workflowRequest.getDIServiceInfo());
			request.setFolderName(workflowRequest.getFolderName());
			request.setWorkflowName(workflowRequest.getWorkflowName());
			request.setWorkflowRunInstanceName(workflowRequest.getWorkflowRunInstanceName());
			request.setWorkflowRunId(workflowRequest.getWorkflowRunId());
			request.setTimeout(20);

			ConsoleLogger.println(diInterface.getWorkflowLog(request).getBuffer());

		} catch (Exception e) {
			System.err.println("Error getting workflow log.");
			e.printStackTrace();
		}
	}

	/**
	 * Same retry loop as waitForWorkflow, but the two known fault codes are reported only at debug
	 * level, and any other fault or exception is printed and the method returns normally.
	 */
	protected final void waitForTask(DataIntegrationInterface diInterface, TaskRequest taskRequest) {

		boolean tryAgain;
		do {
			tryAgain = false;

			try {
				ConsoleLogger.println();
				ConsoleLogger.println("Waiting for Task at " + ScheduleLogger.formatTimeStampSecs(System.currentTimeMillis()) + "...");
				diInterface.waitTillTaskComplete(taskRequest);
			} catch (FaultDetails e) {
				if ("LMWSH_95219".equalsIgnoreCase(e.getErrorCode())) {
					ConsoleLogger.printlnDebug(e.getErrorCode() + ": The Task is no longer active...");
					return;
				} else if ("LMWSH_95250".equalsIgnoreCase(e.getErrorCode())) {
					ConsoleLogger.printlnDebug(e.getErrorCode() + ": The Task execution failed...");
					return;
				} else {
					System.err.println("Fault error waiting for task.");
					ConsoleLogger.println("-------------------------------------------------------------");
					e.printStackTrace();
					ConsoleLogger.println("-------------------------------------------------------------");
				}
			} catch (Exception e) {
				if (e instanceof AxisFault && e.getMessage() != null
						&& e.getMessage().toLowerCase().indexOf("SocketTimeoutException".toLowerCase()) > -1) {
					ConsoleLogger.println("Waiting for task timed out...");
					tryAgain = true;
				} else {
					System.err.println("Error waiting for task.");
					ConsoleLogger.println("-------------------------------------------------------------");
					e.printStackTrace();
					ConsoleLogger.println("-------------------------------------------------------------");
				}
			}
		} while (tryAgain);
	}

	/**
	 * Works like pollStatusForWorkflowCompletion but for a single task, with DISABLED also counted
	 * as terminal, seven values in all.
	 */
	protected final TaskDetails pollStatusForTaskCompletion(TaskRequest request, DIServiceInfo diServiceInfo, ConnectionTracker tracker) throws Exception {

		TaskDetails response = null;

		long polling_start_time = System.currentTimeMillis();
		long previousLoggingTime = 0;

		ConsoleLogger.println(
				"Starting polling for completion of task " + request.getWorkflowName() + "." + request.getTaskInstancePath() + " at " + ScheduleLogger
						.formatTimeStampSecs(polling_start_time));

		while (response == null) {

			// getTaskDetails throws rather than returning null on a failed call, and each pass
			// copies the run ID into the request.
			TaskDetails details = getTaskDetails(tracker.getDiInterface(), request, true);
			if (details == null) {
				throw new RuntimeException("A Task Details object was not returned while polling.");
			}

			String detailsStatus = details.getTaskRunStatus().getValue().toString();

			if ("SUCCEEDED".equalsIgnoreCase(detailsStatus) || "FAILED".equalsIgnoreCase(detailsStatus) || "DISABLED".equalsIgnoreCase(detailsStatus)
					|| "STOPPED".equalsIgnoreCase(detailsStatus) || "ABORTED".equalsIgnoreCase(detailsStatus) || "UNKNOWN".equalsIgnoreCase(detailsStatus)
					|| "TERMINATED".equalsIgnoreCase(detailsStatus)) {
				return details;
			}

			try {
				long currentTime = System.currentTimeMillis();
				long sleepInterval = tracker.getStatusPollingInterval(currentTime - polling_start_time);

				// Same throttle as the workflow poll: the first pass logs, then at most once per
				// POLLING_LOGGING_INTERVAL.
				if ((currentTime - previousLoggingTime) > POLLING_LOGGING_INTERVAL) {
					/*
					 * Throttle logging down to conserve system resources... Log
					 * every fifteen minutes.
					 */
					previousLoggingTime = currentTime;
					ConsoleLogger.println(
							ScheduleLogger.formatTimeStampSecs(currentTime) + " - Current task status: " + detailsStatus + " - Current polling interval: "
									+ sleepInterval + " milliseconds.");
				}

				Thread.sleep(sleepInterval);
			} catch (InterruptedException e) {
				// Sleep interrupted...
			}
		}

		return response;
	}

	/**
	 * Builds a TaskRequest from the command with run ID 0 and calls startTask. Any exception,
	 * including a RemoteException, is wrapped in a RuntimeException. The returned request keeps
	 * run ID 0 until getTaskDetails fills it in.
	 */
	protected final TaskRequest startTask(DataIntegrationInterface diInterface, DIServiceInfo diServiceInfo, InformaticaWorkflowCommand infaCommand,
			SkybotParam skybotParam) {

		TaskRequest request;

		try {
			ConsoleLogger.println("Preparing Start Task request...");

			request = new TaskRequest();
			request.setDIServiceInfo(diServiceInfo);
			request.setWorkflowRunId(0);
			request.setFolderName(infaCommand.getFolderName());
			request.setWorkflowName(infaCommand.getWorkflowName());
			request.setWorkflowRunInstanceName(infaCommand.getRunInstanceName());
			request.setTaskInstancePath(infaCommand.getTaskInstancePath());
			request.setRequestMode(infaCommand.getRequestMode());
			request.setIsAbort(infaCommand.isAbort());
			request.setParameters(infaCommand.getParameterArray());
			request.setParameterFileName(infaCommand.getParameterFile());

			// begin starting the task

			VoidResponse startTaskResponse = null;

			ConsoleLogger.println(
					"Starting Task " + request.getWorkflowName() + "." + request.getTaskInstancePath() + " at " + ScheduleLogger
							.formatTimeStampSecs(System.currentTimeMillis()));
			// A null response is accepted; only a non-null one is debug-logged.
			startTaskResponse = diInterface.startTask(request);
			if (startTaskResponse != null) {
				ConsoleLogger.printlnDebug("startTask.VoidResponse: " + startTaskResponse);
			}

		} catch (Exception e) {
			throw new RuntimeException("Error starting task.", e);
		}

		return request;
	}

	/**
	 * Fetches the task's details and copies its workflow run ID into the request, so getTaskLog
	 * afterwards targets the run the task belongs to. All errors are wrapped in a
	 * RuntimeException, including the NullPointerException raised when the service returns null.
	 */
	protected final TaskDetails getTaskDetails(DataIntegrationInterface diInterface, TaskRequest taskRequest, boolean silentlyPolling) {
		try {
			if (!silentlyPolling) {
				ConsoleLogger.println();
				ConsoleLogger.println(
						"Getting Task details at " + ScheduleLogger.formatTimeStampSecs(System.currentTimeMillis()) + "... ("
								+ buildQualifiedTaskName(taskRequest) + ")");
			}

			TaskDetails taskDetails = diInterface.getTaskDetails(taskRequest);
			taskRequest.setWorkflowRunId(taskDetails.getWorkflowRunId());

			return taskDetails;

		} catch (Exception e) {
			throw new RuntimeException("Error getting task details.", e);
		}
	}

	/**
	 * Same layout as logWorkflowDetails, with task fields and attributes printed as "name =
	 * value"; the start and end time objects must be non-null.
	 */
	protected final void logTaskDetails(TaskDetails taskDetails) {

		ConsoleLogger.println("-------------------------------------------------------------");
		ConsoleLogger.println("Child Run ID. : " + taskDetails.getChildRunId());
		ConsoleLogger.println("Start Time. . : " + formatTimestamp(taskDetails.getStartTime().getUTCTime()));
		ConsoleLogger.println("End Time. . . : " + formatTimestamp(taskDetails.getEndTime().getUTCTime()));
		ConsoleLogger.println("WorkFlow RunId: " + taskDetails.getWorkflowRunId());
		ConsoleLogger.println("Run Error Code: " + taskDetails.getRunErrorCode());
		ConsoleLogger.println("Run Error Msg : " + taskDetails.getRunErrorMessage());
		ConsoleLogger.println("Workflow Name : " + taskDetails.getWorkflowName());
		ConsoleLogger.println("Run Inst Name : " + taskDetails.getWorkflowRunInstanceName());
		ConsoleLogger.println("Folder Name . : " + taskDetails.getFolderName());
		ConsoleLogger.println("Inst Name . . : " + taskDetails.getInstanceName());
		ConsoleLogger.println("Worklet Run ID: " + taskDetails.getWorkletRunId());
		ConsoleLogger.println("Task Run Sts. : " + taskDetails.getTaskRunStatus());
		ConsoleLogger.println("Worklet Ins Nm: " + taskDetails.getWorkletInstanceName());
		ConsoleLogger.print("Attributes. . : ");

		Attribute[] attributes = taskDetails.getAttribute();

		if (attributes != null && attributes.length > 0) {
			for (int i = 0; i < attributes.length; i++) {
				if (i > 0) {
					ConsoleLogger.print(", ");
				}
				ConsoleLogger.print(attributes[i].getName() + " = " + attributes[i].getValue());
			}
		}

		ConsoleLogger.println();
		ConsoleLogger.println("-------------------------------------------------------------");
		ConsoleLogger.println();
	}

	/**
	 * Task logs are read through getWorkflowLog using the run ID stored in the task request.
	 * startTask leaves it at 0 and only getTaskDetails changes it, so details should be fetched
	 * before the log. Errors are printed and swallowed.
	 */
	protected final void getTaskLog(DataIntegrationInterface diInterface, TaskRequest taskRequest) {
		try {
			ConsoleLogger.println("Getting Task log at " + ScheduleLogger.formatTimeStampSecs(System.currentTimeMillis()) + "... ("
					+ buildQualifiedTaskName(taskRequest) + ")");

			GetWorkflowLogRequest logRequest = new GetWorkflowLogRequest();
			logRequest.setDIServiceInfo(taskRequest.getDIServiceInfo());
			logRequest.setFolderName(taskRequest.getFolderName());
			logRequest.setWorkflowName(taskRequest.getWorkflowName());
			logRequest.setWorkflowRunInstanceName(taskRequest.getWorkflowRunInstanceName());
			logRequest.setWorkflowRunId(taskRequest.getWorkflowRunId());
			logRequest.setTimeout(20);

			ConsoleLogger.println(diInterface.getWorkflowLog(logRequest).getBuffer());

		} catch (Exception e) {
			System.err.println("Error getting Task log.");
			e.printStackTrace();
		}
	}

	/**
	 * Builds the summary only in debug mode. Any exception while building it, such as a null
	 * request mode at toString, is printed and swallowed, so logging cannot stop startWorkflow.
	 */
	private void logWorkflowRequest(WorkflowRequest request) {
		try {
			if (!ConsoleLogger.isDebug()) {
				return;
			}

			StringBuffer sb = new StringBuffer();
			sb.append("Workflow Request:");
			sb.append(" WorkflowName=" + request.getWorkflowName());
			sb.append(" FolderName=" + request.getFolderName());

			sb.append(" OSUser=" + request.getOSUser());
			sb.append(" ParamFile=" + request.getParameterFileName());

			sb.append(" Reason=" + request.getReason());
			sb.append(" TaskInstPath=" + request.getTaskInstancePath());
			sb.append(" WorkflowRunInstName=" + request.getWorkflowRunInstanceName());
			sb.append(" WorkflowRunID=" + request.getWorkflowRunId());
			sb.append(" RequestMode=" + request.getRequestMode().toString());

			Parameter[] p = request.getParameters();
			if (p != null && p.length > 0) {
				sb.append(" Parameters=");
				for (int j = 0; j < p.length; j++) {
					if (j > 0) {
						sb.append("; ");
					}
					// Each parameter appears as name:value:scope, joined with "; ".
					sb.append(p[j].getName() + ":" + p[j].getValue() + ":" + p[j].getScope());
				}
			}

			ConsoleLogger.printlnDebug(sb.toString());
			ConsoleLogger.printlnDebug();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gets an interface from the service locator, logs in through the provider, attaches the
	 * session header to the stub and stores interface and session ID in the tracker. Only a
	 * refused connection is retried, sleeping login_attempt_interval seconds between tries, up to
	 * login_attempts_max attempts. With max 3 and interval 10, attempts 1 and 2 each sleep 10 s
	 * and a third refusal is rethrown. Other errors are rethrown at once, including the
	 * missing-Session-ID error, whose message lacks the refused-connection text.
	 */
	protected void logIn(ConnectionTracker tracker) throws Exception {

		final InformaticaConnectionProvider vcProvider = tracker.getConnectionProvider();
		final InformaticaRepository infaRepo = tracker.getInfaRepo();
		final long login_attempts_max = tracker.getLogin_attempts_max();
		final long login_attempt_interval = tracker.getLogin_attempt_interval();

		String sessionID = null;
		long login_attempts = 0L;
		// Fetched once and reused across every attempt.
		DataIntegrationInterface diInterface = tracker.getDiServiceLocator().getDataIntegration();

		while (sessionID == null || sessionID.length() == 0) {

			try {

				login_attempts++;
				sessionID = vcProvider.login(infaRepo, diInterface);

				if (sessionID == null || sessionID.length() == 0) {
					throw new RuntimeException("Unable to connect.  A Session ID was not returned.");
				}

				((Stub) diInterface).setHeader(GenericSupport.createSessionHeader(sessionID));

				tracker.setDiInterface(diInterface);
				tracker.setSessionID(sessionID);

				return;

			} catch (Exception e) {

				String infMsg = e.getMessage();
				// Both substrings must appear, matched case-sensitively, for the failure to count
				// as retryable.
				if (infMsg != null && infMsg.indexOf("java.net.ConnectException") > -1 && infMsg.indexOf("Connection refused") > -1) {

					System.out.println("Login attempt failed. (" + login_attempts + " of " + login_attempts_max + ")");
					if (login_attempts >= login_attempts_max) {
						throw e;
					} else {
						// Only the first failure prints its full stack trace; later ones print
						// just the attempt counter.
						if (login_attempts == 1) {
							System.err.println(e.getMessage());
							System.err.flush();
							e.printStackTrace(System.err);
							System.err.flush();

						}
						try {
							// The interval is in seconds, hence the multiplication by 1000; an
							// interrupt only cuts the sleep short.
							Thread.sleep(login_attempt_interval * 1000);
						} catch (InterruptedException ie) {
							// No longer need to sleep...
						}
					}

				} else {
					throw e;
				}

			}
		}
		throw new RuntimeException("The login routine was not able to login.");
	}

	/**
	 * Always prints the logging-out line, then returns early, without resetting the tracker, when
	 * the tracker, its session ID or its interface is missing.
	 */
	protected void logout(ConnectionTracker tracker) {

		ConsoleLogger.println("Logging out at " + ScheduleLogger.formatTimeStampSecs(System.currentTimeMillis()) + "...");

		if (tracker == null) {
			return;
		}
		if (tracker.getSessionID() == null) {
			return;
		}
		if (tracker.getDiInterface() == null) {
			return;
		}

		try {
			VoidRequest request = new VoidRequest();
			// A failed logout is printed and swallowed so that the tracker reset below still runs.
			tracker.getDiInterface().logout(request);
		} catch (Exception e) {
			ConsoleLogger.println("Error logging out.");
			e.printStackTrace();
		}
		// Runs after both a successful and a failed logout call, but not after the early returns
		// above.
		tracker.resetAfterLogout();
	}
}

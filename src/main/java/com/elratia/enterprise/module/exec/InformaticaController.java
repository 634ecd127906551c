/*
 * Runs one Informatica workflow or task through the Data Integration web service and reports how
 * it ended. execute validates the command details and points a service locator at the repository's
 * endpoint. It reads login retry and status polling settings from environment variables into a
 * ConnectionTracker, and then logs in. It starts a workflow or a task, waits for it to finish,
 * copies its error code and run status into a RunningResult, and can also fetch its log. Once
 * validation has passed, logout is called from a finally block.
 */
package com.elratia.enterprise.module.exec;

import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.busobj.informatica.ConsoleLogger;
import com.elratia.enterprise.core.busobj.informatica.InformaticaRepository;
import com.elratia.enterprise.core.busobj.informatica.InformaticaWorkflowCommand;
import com.elratia.enterprise.core.busobj.informatica.SkybotParam;
import com.elratia.enterprise.core.busobj.informatica.dataintegration.DIServiceInfo;
import com.elratia.enterprise.core.busobj.informatica.dataintegration.DataIntegrationServiceLocator;
import com.elratia.enterprise.core.busobj.informatica.dataintegration.TaskDetails;
import com.elratia.enterprise.core.busobj.informatica.dataintegration.TaskRequest;
import com.elratia.enterprise.core.busobj.informatica.dataintegration.WorkflowDetails;
import com.elratia.enterprise.core.busobj.informatica.dataintegration.WorkflowRequest;
import com.elratia.enterprise.core.cmdlineobj.InformaticaCommand;
import com.elratia.enterprise.core.cmdlineobj.InformaticaDetails;
import com.elratia.enterprise.module.informatica.ConnectionTracker;
import com.elratia.enterprise.module.informatica.DataIntegrationSupport;
import com.elratia.enterprise.module.informatica.InformaticaConnectionProvider;
import com.elratia.enterprise.module.informatica.RunningResult;

public class InformaticaController extends DataIntegrationSupport {


	/**
	 * These are the names of the environment variables that execute reads. If a variable is unset,
	 * blank or not a number, the built-in default stays in place.
	 */
	public static final String ENVVAR_INFO_LOGIN_ATTEMPTS = "INFO_LOGIN_ATTEMPTS";
	public static final String ENVVAR_INFO_LOGIN_INTERVAL = "INFO_LOGIN_INTERVAL";
	public static final String ENVVAR_INFO_STATUS_POLLING = "INFO_STATUS_POLL";
	public static final String ENVVAR_INFO_STATUS_POLLING_INTERVAL = "INFO_STATUS_POLL_INTERVAL";

	/**
	 * Runs the Informatica workflow or task described by the command and returns its run status.
	 *
	 * @throws Exception
	 */
	public RunningResult execute(InformaticaCommand informaticaCommand) throws Exception {

		InformaticaDetails details = informaticaCommand.getInformaticaDetails();
		InformaticaConnectionProvider connectionProvider = new InformaticaConnectionProvider();

		InformaticaRepository repo = details.getRepo();
		InformaticaWorkflowCommand wfCmd = details.getWfCmd();
		SkybotParam skybotParam = details.getSkybotParam();

		RunningResult runningResult = new RunningResult();

		// Validation runs outside the try block, so a missing field throws before any connection
		// is attempted and before logout can be reached.
		validate(details);

		ConnectionTracker tracker = null;

		try {

			DataIntegrationServiceLocator diLocator = new DataIntegrationServiceLocator();
			diLocator.setDataIntegrationEndpointAddress(repo.getDIWSHUrl());

			// Defaults used when the environment variables are not set.
			long loginAttemptsLimit = 30;
			long loginAttemptsInterval = 10;

			// Each setting is parsed in its own try block. A malformed value such as
			// INFO_LOGIN_ATTEMPTS=abc only prints a message and keeps the default of 30, so the
			// run is not aborted.
			try {
				String maxLoginAttemptsEnvValue = System.getenv(ENVVAR_INFO_LOGIN_ATTEMPTS);
				if (maxLoginAttemptsEnvValue != null && maxLoginAttemptsEnvValue.trim().length() > 0) {
					loginAttemptsLimit = Long.valueOf(maxLoginAttemptsEnvValue.trim());
				}
			} catch (Exception ex) {
				System.out.println("Error loading environment variable: " + ENVVAR_INFO_LOGIN_ATTEMPTS);

				// Do nothing - just fall back to the defaults.
			}

			try {
				String loginIntervalEnvValue = System.getenv(ENVVAR_INFO_LOGIN_INTERVAL);
				if (loginIntervalEnvValue != null && loginIntervalEnvValue.trim().length() > 0) {
					loginAttemptsInterval = Long.valueOf(loginIntervalEnvValue.trim());
				}
			} catch (Exception ex) {
				System.out.println("Error loading environment variable: " + ENVVAR_INFO_LOGIN_INTERVAL);

				// Do nothing - just fall back to the defaults.
			}

			// The tracker receives the login limits here. It must exist before the polling
			// settings are read, because those settings are stored on it.
			tracker = new ConnectionTracker(diLocator, connectionProvider, repo, loginAttemptsLimit, loginAttemptsInterval);

			try {
				String statusPollingEnvValue = System.getenv(ENVVAR_INFO_STATUS_POLLING);
				// Only the text true turns polling on, in any letter case and after trimming. Any
				// other value leaves the tracker's own setting unchanged.
				if (statusPollingEnvValue != null && statusPollingEnvValue.trim().equalsIgnoreCase("true")) {
					tracker.setUseStatusPolling(true);
					System.out.println("Status polling will be used for monitoring workflow/task completion.");
				}

				String pollingIntervalEnvValue = System.getenv(ENVVAR_INFO_STATUS_POLLING_INTERVAL);
				if (pollingIntervalEnvValue != null && pollingIntervalEnvValue.trim().length() > 0) {
					// If parsing fails, interval stays 0 and the check below skips it. Values of 1
					// or less are also ignored, so 500 is applied but 1 is not.
					long interval = 0;
					try {
						interval = Long.valueOf(pollingIntervalEnvValue.trim());
					} catch (NumberFormatException numEx) {
						System.out.println("Error parsing polling interval parameter: " + pollingIntervalEnvValue);
					}

					if (interval > 1) {
						tracker.setUseStatusPollingInterval(interval);
						System.out.println("Workflow/task polling interval has been specified (milliseconds): " + interval);
					}
				}
			} catch (Exception ex) {
				System.out.println("Error loading polling parameters: " + ex.getMessage());

				// Do nothing - just fall back to the defaults.
			}


			// Login happens only after every tracker setting has been applied. The DIServiceInfo
			// built next names the domain and the integration service that the later calls use.
			logIn(tracker);

			DIServiceInfo info = new DIServiceInfo();
			info.setDomainName(repo.getDomain());
			info.setServiceName(wfCmd.getIntegrationSvcName());


			// isRunTask chooses between the workflow branch and the task branch. Both follow the
			// same sequence: start, wait, read details, fill the result and handle the log.
			if (wfCmd.isRunTask() == false) {

				WorkflowRequest initWorkflow = startWorkflow(tracker.getDiInterface(), info, wfCmd, skybotParam);

				// The key and attribute are cleared on the returned request before it is reused
				// for the wait, details and log calls.
				initWorkflow.setKey(null);
				initWorkflow.setAttribute(null);

				WorkflowDetails wfDetails = null;

				// With polling on, the tracker itself is passed to the polling helper. With
				// polling off, the code waits on the service and then fetches the details with a
				// separate call.
				if (tracker.isUseStatusPolling()) {
					wfDetails = pollStatusForWorkflowCompletion(initWorkflow, info, tracker);
				} else {
					waitForWorkflow(tracker.getDiInterface(), initWorkflow);

					wfDetails = getWorkflowDetails(tracker.getDiInterface(), initWorkflow, info, false);
				}

				// If no details come back, the RunningResult keeps its initial values and no error
				// code or status is set.
				if (wfDetails != null) {
					logWorkflowDetails(wfDetails);

					runningResult.setErrCode(wfDetails.getRunErrorCode());
					runningResult.setRunStatus(wfDetails.getWorkflowRunStatus().toString());
				}

				if (wfCmd.isRetrieveLog()) {

					getWorkflowLog(tracker.getDiInterface(), initWorkflow);
				} else {

					ConsoleLogger.println("Workflow log will not be retrieved.");
				}
			} else {

				TaskRequest initTask = startTask(tracker.getDiInterface(), info, wfCmd, skybotParam);

				TaskDetails taskDetails = null;
				if (tracker.isUseStatusPolling()) {
					taskDetails = pollStatusForTaskCompletion(initTask, info, tracker);
				} else {
					waitForTask(tracker.getDiInterface(), initTask);

					taskDetails = getTaskDetails(tracker.getDiInterface(), initTask, false);
				}

				if (taskDetails != null) {
					logTaskDetails(taskDetails);

					runningResult.setErrCode(taskDetails.getRunErrorCode());
					runningResult.setRunStatus(taskDetails.getTaskRunStatus().toString());
				}

				if (wfCmd.isRetrieveLog()) {

					getTaskLog(tracker.getDiInterface(), initTask);
				} else {
					ConsoleLogger.println("Task log will not be retrieved.");
				}
			}


		} finally {

			// logout is given the tracker even when it is still null. This happens if the locator
			// setup throws before the tracker is built.
			logout(tracker);

		}

		return runningResult;
	}

	/**
	 * Checks that the required repository, workflow and scheduler job fields are present. Each
	 * string is checked for null and blank, and the job number only for null. A port of zero or
	 * below throws IllegalArgumentException.
	 */
	private static void validate(InformaticaDetails details) {

		InformaticaRepository repo = details.getRepo();
		InformaticaWorkflowCommand wfCmd = details.getWfCmd();
		SkybotParam skybotParam = details.getSkybotParam();

		ValidationHelper.validateReqFieldForNullAndBlank("User name", repo.getInfaUserName());
		ValidationHelper.validateReqFieldForNullAndBlank("Password", repo.getEncryptedPassword());
		ValidationHelper.validateReqFieldForNullAndBlank("Domain", repo.getDomain());
		ValidationHelper.validateReqFieldForNullAndBlank("System Name", repo.getSystemName());
		ValidationHelper.validateReqFieldForNullAndBlank("Repository Name", repo.getRepoName());
		ValidationHelper.validateReqFieldForNullAndBlank("Folder Name", wfCmd.getFolderName());
		ValidationHelper.validateReqFieldForNullAndBlank("Workflow Name", wfCmd.getWorkflowName());
		ValidationHelper.validateReqFieldForNullAndBlank("Integration Service Name", wfCmd.getIntegrationSvcName());
		ValidationHelper.validateReqFieldForNullAndBlank("Automate Schedule Job Name", skybotParam.getSkybotJobName());
		ValidationHelper.checkForNull("Automate Schedule Job Number", skybotParam.getSkybotJobNumber());
		if (repo.getPort() <= 0) {
			throw new IllegalArgumentException("Port argument is not valid");
		}
	}
}

/*
 * Command-line entry point that runs one cloud task. It silences log4j, turns "NAME:value"
 * arguments into server, task and job settings, and hands them to ICJobExecutor.runJob. The
 * process exits with 0 when runJob returns and 1 when parsing or the run throws, after printing
 * the message and stack trace.
 */
package com.elratia.enterprise.module.infocloud;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.util.Log4jInit;
import com.elratia.enterprise.core.busobj.informatica.InformaticaCloudCommand;
import com.elratia.enterprise.core.busobj.informatica.InformaticaCloudServer;
import com.elratia.enterprise.core.cmdlineobj.InfaCloudParamMarker;
import com.elratia.enterprise.core.infocloud.ICJobRunnerCommand;
import com.elratia.enterprise.core.infocloud.ICJobRunnerParms;
import com.elratia.enterprise.core.infocloud.ICServerInfo;

import java.util.HashSet;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ICJobRunner {

	private ICJobRunner() {
		// prevent instantiation of this class
	}

	public static void main(String[] args) {

		// Called before anything else, so log4j output is already switched off for parsing and the
		// whole run.
		configureLogging();
		

		try {
			String[] params = args;

			ICJobRunnerParms jobRequest = new ICJobRunnerParms();

			try {
				parseParameters(params, jobRequest);
			} catch (ActionFailedException e) {
				System.out.println("Error parsing parameters: " + e.getMessage());
				e.printStackTrace();
				// System.exit ends the JVM here, so a half-parsed request never reaches the
				// executor.
				System.exit(1);
			}

			// Both wrappers are built from the objects parseParameters stored in jobRequest, so
			// settings not given on the command line keep those objects' defaults.
			ICJobRunnerCommand taskInfo = new ICJobRunnerCommand(jobRequest.getInfaCloudCmd());
			ICServerInfo serverInfo = new ICServerInfo(jobRequest.getInfaCloudServer());
			
			ICJobExecutor simulation = new ICJobExecutor();
			simulation.runJob(serverInfo, taskInfo, jobRequest);
			
			System.exit(0);
		} catch (Exception e) {
			System.out.println("ICJobRunner ended in error: " + e.getMessage());
			System.out.println();
			e.printStackTrace();
			System.exit(1);
		}
	}

	private static void configureLogging() {

		Logger.getRootLogger().removeAllAppenders(); // really quiet
		Logger.getRootLogger().setLevel(Level.OFF);
		

		// Runs after the root logger is stripped, so the quiet setup is what later code finds.
		Log4jInit.setInitialized(true); // prevent something else from messing with
										// the logging config
	}

	private static void parseParameters(String[] params, ICJobRunnerParms jobRequest) throws ActionFailedException {
		// jobRequest is pre-populated in case some parameters aren't
		// passed.
		InformaticaCloudCommand taskInfo = new InformaticaCloudCommand();
		InformaticaCloudServer serverInfo = new InformaticaCloudServer();

		jobRequest.setInfaCloudCmd(taskInfo);
		jobRequest.setInfaCloudServer(serverInfo);

		String paramIdString = null;
		InfaCloudParamMarker paramID  = null;
		HashSet<String> validParams = InfaCloudParamMarker.getEnumValueSet();

		for (String param : params) {
			String value = null;
			// Example: "TASK_NAME:a:b" gives three tokens, divLoc 9 and value "a:b", so colons
			// inside values survive. "VERBOSE" alone gives one token and a null value.
			String[] paramTokens = param.split(":");
			int tokenCount = paramTokens.length;

			if (tokenCount > 0) paramIdString = paramTokens[0].trim();

			if (tokenCount == 2) {
				value = paramTokens[1];
			} else if (tokenCount > 2) {
				int divLoc = paramTokens[0].length();
				value = param.substring(divLoc+1);
			}

			try {
				if (validParams.contains(paramIdString)) {

					paramID = InfaCloudParamMarker.persistanceCodeToEnum(paramIdString);
					switch(paramID) {
						case USER_EMAIL         : serverInfo.setUserEmail(value); break;
						case PASSWORD           : serverInfo.setEncryptedPassword(value); break;
						case PASSWORD_SALT      : serverInfo.setPasswordSalt(value); break;

						case BASE_URL           : serverInfo.setBaseURL(value); break;
						
						// Only "yes", in any case, sets the flag; other values leave the setting
						// as it was.
						case VERBOSE             : if (value.equalsIgnoreCase("yes")) serverInfo.setVerboseLogging(true); break;
						
						// A non-numeric value throws NumberFormatException, which is an
						// IllegalArgumentException, and is rethrown below as
						// ActionFailedException.
						case FIND_JOB_INTERVAL  : serverInfo.setInitialPollingInterval(Integer.valueOf(value)); break;
						case FIND_JOB_MAX_TRIES : serverInfo.setInitialPollingAttempts(Integer.valueOf(value)); break; 
						case STATUS_INTERVAL    : serverInfo.setStatusPollingInterval(Integer.valueOf(value)); break;

						case TASK_NAME         : taskInfo.setTaskName(value); break;
						case TASK_TYPE         : taskInfo.setTaskType(value); break;
						case CONTINUE_IMMIDEATELY : if (value.equalsIgnoreCase("yes")) taskInfo.setContinueImmediately(true); break; 
						
						case SERVER_NAME       : serverInfo.setName(value); break;
						// Turns a bad number into an IllegalArgumentException with a readable
						// message, which the catch below wraps.
						case SERVER_OID        : try { serverInfo.setOID(Long.parseLong(value)); break; }
												 catch (NumberFormatException e) {
													 throw new IllegalArgumentException(value + " is not a valid server OID.");
												 }

						case SKYBOT_JOB_NAME   : jobRequest.setSkybotJobName(value); break;
						case RUN_NUMBER        : jobRequest.setJobEventID(value); break;
						case AGENT_PORT_NUMBER : jobRequest.setLocalAgentport(value); break;
						
						// Reached for a name in the value set that has no case here.
						// ActionFailedException is not an IllegalArgumentException, so it passes
						// the catch below unchanged.
						default :
							throw new ActionFailedException("Invalid option parameter: " + paramIdString + " full parm: " + param);
					}
				}
			} catch(IllegalArgumentException e) {
				// If an illegal parameter name or value is supplied, the parameter parsing yields an illegal argument exception
				throw new ActionFailedException(e.getMessage(), e);
			}
		}
	}
}

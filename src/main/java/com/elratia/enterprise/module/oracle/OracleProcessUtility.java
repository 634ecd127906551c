/*
 * Builds the masked form of Oracle concurrent-submit command lines and reads the output of running
 * concurrent requests to track their status on a job. The user name and decrypted password come
 * from the Oracle system definition attached to the command, and the strings built from them are
 * cached after first use. Output lines are passed in one at a time. A submitted-request line
 * records the request ID, which later completion, cancel and terminate lines then update. Lines
 * for failures also raise OracleCommandException.
 */
package com.elratia.enterprise.module.oracle;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.CommandSetCommand;
import com.elratia.enterprise.core.busobj.oracle.OracleCommandException;
import com.elratia.enterprise.core.busobj.oracle.OracleStatusCode;
import com.elratia.enterprise.core.busobj.oracle.OracleSystemDefinition;
import com.elratia.enterprise.core.exec.ExecutableJob;

import org.apache.log4j.Logger;

public class OracleProcessUtility {

	private static final Logger logger = Logger.getLogger(OracleProcessUtility.class);
	/**
	 * Marker looked for in each output line; the word after the first token equal to "request", in
	 * any case, is taken as the new request ID.
	 */
	private static final String SUBMITTED_REQUEST = "Submitted request";

	private CommandSetCommand commandSetCommand = null;
	private OracleSystemDefinition oracleSystemDefinition = null;
	private String regexPrefix = null;
	private String regexString = null;
	/**
	 * ID from the most recent submitted-request line; completion, cancel and terminate lines
	 * update this request, so a submit line must be processed before them or ID 0 is used.
	 */
	private int currentOracleRequestID = 0;
	
	public OracleProcessUtility(CommandSetCommand commandSetCommand) {
		super();
		this.commandSetCommand = commandSetCommand;
		// Requires the command to already carry an Oracle executable; the system definition is
		// read once here and reused for the user name and password.
		this.oracleSystemDefinition = commandSetCommand.getOracleExecutable().getOracleSystemDefinition();
	}
	
	public String getRegexPrefix() throws ResourceUnavailableException{
		// Built once and cached, e.g. user name u gives "CONCSUB u/".
		if (regexPrefix == null) {
			StringBuilder sb = new StringBuilder();
			sb.append("CONCSUB ").append(
					oracleSystemDefinition.getOracleUserName()).append("/");
			regexPrefix = sb.toString();
		}
		return regexPrefix;
	}

	public String getRegexString() throws ResourceUnavailableException {
		// Cached after the first call and holds the decrypted password, e.g. "CONCSUB u/p".
		if (regexString == null) {
			StringBuilder sb = new StringBuilder();
			sb.append(getRegexPrefix()).append(
					oracleSystemDefinition.getDecryptedPassword());
			regexString = sb.toString();
		}
		return regexString;
	}
	
	public String getStringWithOraclePasswordHidden(String command) throws ResourceUnavailableException{
		String safeCommand = command;
		if(command.contains(getRegexString())){
			StringBuilder sb = new StringBuilder();
			sb.append(getRegexPrefix()).append(
					"*****");
			safeCommand = safeCommand.replace(getRegexString(), sb.toString());
		}
		return safeCommand;
	}
	
	public void processStringForOracleOutputChecks(String line, ExecutableJob job) throws OracleCommandException{
		// Only the first matching branch acts, and lines matching none are ignored. Normal
		// completion only records status, while cancel, terminate, manager error and ORACLE error
		// end in an OracleCommandException carrying the line.
		if(line.contains(SUBMITTED_REQUEST)){
			logger.debug("Oracle Concurrent Request Submitted output: "+line);
			int oracleRequestID = 0;
			String oracleRequestIDStr = "";
			// For "Submitted request 12345 ..." the line is split on single spaces, "request" is
			// found at index 1, and "12345" is parsed and registered with the job under this
			// command's Oracle command.
			String[] arr = line.split(" ");
			for(int i = 0; i < arr.length; i++){
				String s = arr[i];
				if(s.equalsIgnoreCase("request")){
					oracleRequestIDStr = arr[i+1];
					logger.debug("Oracle Concurrent Request ID: "+oracleRequestIDStr);
					oracleRequestID = Integer.parseInt(oracleRequestIDStr);
					job.addOracleRequest(oracleRequestID, commandSetCommand.getOracleExecutable().getOracleCommand());
					currentOracleRequestID = oracleRequestID;
					break;
				}
			}
		}else if(line.contains("Normal completion")){
			logger.debug("Oracle Concurrent Request output: "+line);
			// A failure to update the status is logged and swallowed so output processing
			// continues.
			try {
				job.updateOracleRequest(currentOracleRequestID, OracleStatusCode.C);
			} catch (Exception e) {
				logger.error("Error updating status code for Request ID "+currentOracleRequestID, e);
			}
		}else if(line.contains("Request was cancelled")){
			logger.error("Oracle Concurrent Request cancelled: "+line);
			try {
				// The update failure is only logged, so the exception below is still thrown.
				job.updateOracleRequest(currentOracleRequestID, OracleStatusCode.D);
			} catch (Exception e) {
				logger.error("Error updating status code for Request ID "+currentOracleRequestID, e);
			}
			throw new OracleCommandException(line);
		}else if(line.contains("Terminated by user")){
			logger.error("Oracle Concurrent Request terminated: "+line);
			try {
				job.updateOracleRequest(currentOracleRequestID, OracleStatusCode.X);
			} catch (Exception e) {
				logger.error("Error updating status code for Request ID "+currentOracleRequestID, e);
			}
			throw new OracleCommandException(line);
		}else if(line.contains("Concurrent Manager encountered an error while running")){
			logger.error("Oracle Concurrent Request error: "+line);
			if(line.contains("concurrent request")){
				int index = line.indexOf("concurrent request");
				// Parsing starts at "concurrent request" so the ID comes from that phrase; for
				// "... concurrent request 678." the token "678." is cut at its first period to
				// give 678, and this ID is updated instead of currentOracleRequestID.
				String crStr = line.substring(index);
				String oracleRequestIDStr = "";
				String[] arr = crStr.split(" ");
				for(int i = 0; i < arr.length; i++){
					String s = arr[i];
					if(s.equalsIgnoreCase("request")){
						oracleRequestIDStr = arr[i+1];
						index = oracleRequestIDStr.indexOf(".");
						oracleRequestIDStr = oracleRequestIDStr.substring(0, index);
						logger.debug("Oracle Concurrent Request ID: "+oracleRequestIDStr);
						int oracleRequestID = Integer.parseInt(oracleRequestIDStr);
						try {
							job.updateOracleRequest(oracleRequestID, OracleStatusCode.E);
						} catch (Exception e) {
							logger.error("Error updating status code for Request ID "+oracleRequestID, e);
						}
						break;
					}
				}
			}
			throw new OracleCommandException(line);
		}else if(line.contains("ORACLE error")){
			logger.error("Oracle Concurrent Request error: "+line);
			throw new OracleCommandException(line);
		}
	}
}

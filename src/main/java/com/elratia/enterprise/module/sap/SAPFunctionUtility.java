/*
 * Builds JCo function objects for SAP background jobs, the XMI session, process chains, report
 * variants and criteria-manager profiles, and reads results back from executed functions. Each
 * getFunction method looks up the remote function through SAPConnection.getFunction and fills its
 * import parameters and table rows from the given business objects. It then returns the function
 * without executing it, so the caller must execute it and inspect the result afterwards. Most
 * builders throw a RuntimeException that names the function when the lookup yields null. After
 * execution, getSAPReturnMessage turns the RETURN structure into a SAPReturnMessage, and
 * logExceptionDetails writes the function's ABAP exceptions to the log. The only state shared
 * between calls is the logger and one static NumberFormat.
 */
package com.elratia.enterprise.module.sap;

import com.elratia.common.core.util.DateTranslator;
import com.elratia.enterprise.core.busobj.sap.SAPEvent;
import com.elratia.enterprise.core.busobj.sap.SAPExecutableJob;
import com.elratia.enterprise.core.busobj.sap.SAPInterceptedJob;
import com.elratia.enterprise.core.busobj.sap.SAPJobProxy;
import com.elratia.enterprise.core.busobj.sap.SAPJobSelectParameters;
import com.elratia.enterprise.core.busobj.sap.SAPJobSelection;
import com.elratia.enterprise.core.busobj.sap.SAPJobSimple;
import com.elratia.enterprise.core.busobj.sap.SAPJobTimeType;
import com.elratia.enterprise.core.busobj.sap.SAPProfileTypeSelection;
import com.elratia.enterprise.core.busobj.sap.SAPRecipientStatusSetting;
import com.elratia.enterprise.core.busobj.sap.SAPReturnMessage;
import com.elratia.enterprise.core.busobj.sap.SAPSpecialConfirmJobSelection;
import com.elratia.enterprise.core.busobj.sap.SAPSpoolListRecipientType;
import com.elratia.enterprise.core.busobj.sap.SAPVariantAction;
import com.elratia.enterprise.core.busobj.sap.SAPVariantActionList;
import com.elratia.enterprise.core.busobj.sap.SAPXBPVersion;
import com.sap.conn.jco.AbapException;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoRecord;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * Holds only static members and is used without instances. Every public method builds a function,
 * converts a result or formats a value for display.
 */
public class SAPFunctionUtility {

	private final static Logger logger = Logger.getLogger(SAPFunctionUtility.class);

	/**
	 * Positions of the four flags in the colon-separated recipient attribute string that
	 * getFunctionJobClose splits. For example, "1:0:0:1" gives copy 1, express 0, blind copy 0 and
	 * no forwarding 1.
	 */
	private static final int RECIPIENT_COPY = 0;
	private static final int RECIPIENT_EXPRESS = 1;
	private static final int RECIPIENT_BLIND_COPY = 2;
	private static final int RECIPIENT_NO_FORWARDING = 3;
	/**
	 * Shared formatter used only by getDateTimeString. It pads minutes and seconds to at least two
	 * digits, so 5 becomes "05" while 12 stays "12".
	 */
	private static NumberFormat numberFormatter = NumberFormat.getNumberInstance();

	static {
		// Runs once at class load, so the two-digit minimum is in place before any method can
		// format with it.
		numberFormatter.setMinimumIntegerDigits(2);
	}

	/**
	 * Searches for output devices by their short or long name
	 * 
	 * @param connection
	 * @param outputDeviceNameShort
	 * @param outputDeviceNameLong
	 * @param externalUserName
	 * @return {@link JCoFunction}
	 * @throws JCoException
	 */
	public static JCoFunction getFunctionOutputDeviceSearch(SAPConnection connection, String outputDeviceNameShort,
			String outputDeviceNameLong, String externalUserName) throws JCoException {
		JCoFunction function = connection.getFunction("BAPI_XBP_OUTPUT_DEVICE_SEARCH");
		if (function == null) {
			throw new RuntimeException("BAPI_XBP_OUTPUT_DEVICE_SEARCH not found in SAP.");
		}

		// The search values are passed through unchanged. The external user name comes from the
		// argument rather than from the connection.
		function.getImportParameterList().setValue("EXTERNAL_USER_NAME", externalUserName);
		function.getImportParameterList().setValue("OUTPUT_DEVICE_SHORT", outputDeviceNameShort);
		function.getImportParameterList().setValue("OUTPUT_DEVICE_LONG", outputDeviceNameLong);
		// Long device names are requested only when the connection is configured for XBP 3.0. On
		// any other XBP version, RETURN_LONG_NAMES is left at its default.
		if (connection.getXBPVersion().equals(SAPXBPVersion.XBP_30)) {
			function.getImportParameterList().setValue("RETURN_LONG_NAMES", "X");
		}
		return function;
	}

	/**
	 * Used to set the confirmation for the specified jobs.
	 * 
	 * @param sapConnection
	 * @param jobConfirmation
	 * @param completedJobs
	 * @return {@link JCoFunction}
	 * @throws JCoException
	 */
	public static JCoFunction getFunctionSpecialConfirmJob(SAPConnection sapConnection,
			SAPSpecialConfirmJobSelection jobConfirmation, HashMap<String, SAPInterceptedJob> completedJobs) throws JCoException {
		JCoFunction function = sapConnection.getFunction("BAPI_XBP_SPECIAL_CONFIRM_JOB");
		if (function == null) {
			throw new RuntimeException("BAPI_XBP_SPECIAL_CONFIRM_JOB not found in SAP.");
		}

		// The confirmation kind is the selection enum's parameter() value, and the user is the
		// connection's external user name.
		function.getImportParameterList().setValue("EXTERNAL_USER_NAME", sapConnection.getExternalUserName());
		function.getImportParameterList().setValue("CONFIRMATION", jobConfirmation.parameter());

		JCoTable jobListTable = function.getTableParameterList().getTable("JOBS");
		// Only the map's values are read and the keys are ignored. Each intercepted job adds one
		// JOBS row with its name and count, and an empty map leaves the table empty.
		Iterator<SAPInterceptedJob> jobIter = completedJobs.values().iterator();
		SAPInterceptedJob simpleJob = null;
		while (jobIter.hasNext()) {
			simpleJob = jobIter.next();
			jobListTable.appendRow();
			jobListTable.setValue("JOBNAME", simpleJob.getJobName());
			jobListTable.setValue("JOBCOUNT", simpleJob.getJobCount());
		}
		return function;
	}

	public static JCoFunction getFunctionSXMIVersionsGet(SAPConnection connection) throws JCoException {
		JCoFunction function = connection.getFunction("SXMI_VERSIONS_GET");
		if (function == null) {
			throw new RuntimeException("SXMI_VERSIONS_GET not found in SAP.");
		}
		// Restricts the version query to the XBP interface, the same interface name the logon and
		// logoff builders send.
		function.getImportParameterList().setValue("INTERFACE", "XBP");

		return function;
	}

	public static JCoFunction getFunctionXMILogon(SAPConnection sapConnection) throws JCoException {
		JCoFunction function = sapConnection.getFunction("BAPI_XMI_LOGON");
		if (function == null) {
			throw new RuntimeException("BAPI_XMI_LOGON not found in SAP.");
		}

		// The first two values identify the external client to the XMI session. VERSION carries
		// the XBP version configured on the connection, the same setting that decides optional
		// parameters elsewhere in this class.
		function.getImportParameterList().setValue("EXTCOMPANY", "Example Software, LLC.");
		function.getImportParameterList().setValue("EXTPRODUCT", "Automate Schedule");
		function.getImportParameterList().setValue("INTERFACE", "XBP");
		function.getImportParameterList().setValue("VERSION", sapConnection.getXBPVersion().persistanceCode());

		return function;
	}

	/**
	 * Ends the XBP session within SAP
	 * 
	 * @param connection
	 * @return {@link JCoFunction}
	 * @throws JCoException
	 */
	public static JCoFunction getFunctionXMILogoff(SAPConnection connection) throws JCoException {
		JCoFunction function = connection.getFunction("BAPI_XMI_LOGOFF");
		if (function == null) {
			throw new RuntimeException("BAPI_XMI_LOGOFF not found in SAP.");
		}

		// Pairs with getFunctionXMILogon, because both name the XBP interface. Logon must have
		// been executed on the connection for this to end a session.
		function.getImportParameterList().setValue("INTERFACE", "XBP");

		return function;
	}

	/**
	 * Sets the XMI audit level to the audit level of the given connection
	 * 
	 * @param connection
	 * @return {@link JCoFunction}
	 * @throws JCoException
	 */
	public static JCoFunction getFunctionXMISetAuditLevel(SAPConnection connection) throws JCoException {
		JCoFunction function = connection.getFunction("BAPI_XMI_SET_AUDITLEVEL");
		if (function == null) {
			throw new RuntimeException("BAPI_XMI_SET_AUDITLEVEL not found in SAP.");
		}

		// The level is read from the connection, not passed in, so the connection's audit level
		// must be set before this builder is called.
		function.getImportParameterList().setValue("AUDITLEVEL", connection.getXMIAuditLevel().persistanceCode());

		return function;
	}

	/**
	 * Prepares the function that opens a new job in SAP.
	 * 
	 * @param connection
	 * @param job
	 * @param externalUserName
	 * @return {@link JCoFunction}
	 * @throws JCoException
	 */
	public static JCoFunction getFunctionJobOpen(SAPConnection connection, SAPExecutableJob job, String externalUserName) throws JCoException {
		JCoFunction function = connection.getFunction("BAPI_XBP_JOB_OPEN");
		if (function == null) {
			throw new RuntimeException("BAPI_XBP_JOB_OPEN not found in SAP.");
		}

		// Only name, external user and job class are sent here. The close and start builders read
		// JOBCOUNT from job.getJobCount(), so the caller must store the count for this job before
		// building those functions.
		function.getImportParameterList().setValue("JOBNAME", job.getJobName());
		function.getImportParameterList().setValue("EXTERNAL_USER_NAME", externalUserName);
		function.getImportParameterList().setValue("JOBCLASS", job.getSapJobClass().persistanceCode());

		return function;
	}

	public static JCoFunction getFunctionJobClose(SAPConnection connection, SAPExecutableJob job, String externalUserName) throws JCoException {
		JCoFunction function = connection.getFunction("BAPI_XBP_JOB_CLOSE");
		if (function == null) {
			throw new RuntimeException("BAPI_XBP_JOB_CLOSE not found in SAP.");
		}

		// JOBNAME and JOBCOUNT together identify the opened job. TARGET_SERVER comes from the
		// job's execution target and is sent even when no recipient is configured.
		function.getImportParameterList().setValue("JOBNAME", job.getJobName());
		function.getImportParameterList().setValue("JOBCOUNT", job.getJobCount());
		function.getImportParameterList().setValue("EXTERNAL_USER_NAME", externalUserName);
		function.getImportParameterList().setValue("TARGET_SERVER", job.getSapExecTarget());

		// Set the spool list recipient
		if (job.hasSapSpoolListRecipient()) {
			// RECIPIENT is a structure inside the import list, so its fields are written on that
			// structure rather than on the import list itself.
			JCoStructure jobSpoolRecipientStructure = function.getImportParameterList().getStructure("RECIPIENT");
			jobSpoolRecipientStructure.setValue("RECIPIENT", job.getSapSpoolListRecipient());
			logger.debug("BAPI_XBP_JOB_CLOSE RECIPIENT parm RECIPIENT set to " + job.getSapSpoolListRecipient());
			jobSpoolRecipientStructure.setValue("REC_TYPE", job.getSapSpoolListRecipientType());
			logger.debug("BAPI_XBP_JOB_CLOSE RECIPIENT parm REC_TYPE set to " + job.getSapSpoolListRecipientType());
			// DELIVER is written only for an external-address recipient whose status setting is
			// not DEFAULT. For any other recipient type, or the default setting, the field keeps
			// its initial value.
			if (job.getSapSpoolListRecipientType().equals(SAPSpoolListRecipientType.EXTERNAL_ADDRESS) &&
					!job.getDeliverStatusSetting().equals(SAPRecipientStatusSetting.DEFAULT)) {
				jobSpoolRecipientStructure.setValue("DELIVER", job.getDeliverStatusSetting());
				logger.debug("BAPI_XBP_JOB_CLOSE RECIPIENT parm DELIVER set to " + job.getDeliverStatusSetting());
			}

			// The attributes string must hold at least four colon-separated integer tokens, in
			// copy, express, blind copy and no-forwarding order. Fewer tokens throw
			// ArrayIndexOutOfBoundsException, and a non-numeric token throws
			// NumberFormatException. For "1:0:0:1", COPY and NO_FORWARDING become "X" and the
			// other two become empty.
			String recipientSettings = job.getSapRecipientAttributes();
			String[] tokens = recipientSettings.split(":");
			String copySetting = SAPFunctionUtility.getSAPRecipientSetting(tokens[RECIPIENT_COPY]);
			String expressSetting = SAPFunctionUtility.getSAPRecipientSetting(tokens[RECIPIENT_EXPRESS]);
			String blindCopySetting = SAPFunctionUtility.getSAPRecipientSetting(tokens[RECIPIENT_BLIND_COPY]);
			String noForwardingSetting = SAPFunctionUtility.getSAPRecipientSetting(tokens[RECIPIENT_NO_FORWARDING]);

			jobSpoolRecipientStructure.setValue("COPY", copySetting);
			logger.debug("BAPI_XBP_JOB_CLOSE RECIPIENT parm COPY set to " + copySetting);
			jobSpoolRecipientStructure.setValue("EXPRESS", expressSetting);
			logger.debug("BAPI_XBP_JOB_CLOSE RECIPIENT parm EXPRESS set to " + expressSetting);
			jobSpoolRecipientStructure.setValue("BLIND_COPY", blindCopySetting);
			logger.debug("BAPI_XBP_JOB_CLOSE RECIPIENT parm BLIND_COPY set to " + blindCopySetting);
			jobSpoolRecipientStructure.setValue("NO_FORWARDING", noForwardingSetting);
			logger.debug("BAPI_XBP_JOB_CLOSE RECIPIENT parm NO_FORWARDING set to " + noForwardingSetting);
		}

		return function;
	}

	/**
	 * Maps a numeric flag to SAP's "X" or blank convention. Exactly 1 gives "X"; any other
	 * integer, such as 0 or 2, gives the empty string. A string that is not an integer throws
	 * NumberFormatException.
	 */
	private static String getSAPRecipientSetting(String stringOneZero) {
		String response = "";
		if (Integer.parseInt(stringOneZero) == 1) {
			response = "X";
		}
		return response;
	}

	public static JCoFunction getFunctionJobCount(SAPConnection connection, String jobName) throws JCoException {
		JCoFunction function = connection.getFunction("BAPI_XBP_JOB_COUNT");
		if (function == null) {
			throw new RuntimeException("BAPI_XBP_JOB_COUNT not found in SAP.");
		}

		// Only the job name is sent. The external user comes from the connection, unlike the open
		// and close builders, which take it as an argument.
		function.getImportParameterList().setValue("JOBNAME", jobName);
		function.getImportParameterList().setValue("EXTERNAL_USER_NAME", connection.getExternalUserName());

		return function;
	}

	public static JCoFunction getFunctionJobSelect(SAPConnection connection, SAPJobSelection selection, SAPJobSelectParameters selectParms) throws JCoException {
		JCoFunction function = connection.getFunction("BAPI_XBP_JOB_SELECT");
		if (function == null) {
			throw new RuntimeException("BAPI_XBP_JOB_SELECT not found in SAP.");
		}

		function.getImportParameterList().setValue("EXTERNAL_USER_NAME", connection.getExternalUserName());
		logger.trace("EXTERNAL_USER_NAME set to " + connection.getExternalUserName());
		// Fills the JOB_SELECT_PARAM structure before SELECTION is set. String and date fields
		// that are null stay unset, and boolean fields are always written.
		addJobSelectParameters(function, selectParms);
		function.getImportParameterList().setValue("SELECTION", selection.getStringValue());
		logger.trace("SELECTION set to " + selection.getStringValue());

		return function;
	}

	public static JCoFunction getFunctionJobStart(SAPExecutableJob job, String externalUserName, SAPConnection connection) throws JCoException {
		// The job's startImmediately flag chooses between two different remote functions.
		// getStartString maps the same flag to the matching word for display.
		String functionName = "BAPI_XBP_JOB_START_ASAP";
		if (job.isStartImmediately()) {
			functionName = "BAPI_XBP_JOB_START_IMMEDIATELY";
		}

		JCoFunction function = connection.getFunction(functionName);
		if (function == null) {
			throw new RuntimeException(functionName + " not found in SAP.");
		}

		// Both start variants take the same four parameters, so only the function name differs
		// between the two branches.
		function.getImportParameterList().setValue("JOBNAME", job.getJobName());
		function.getImportParameterList().setValue("JOBCOUNT", job.getJobCount());
		function.getImportParameterList().setValue("EXTERNAL_USER_NAME", externalUserName);
		function.getImportParameterList().setValue("TARGET_SERVER", job.getSapExecTarget());
		return function;
	}

	public static JCoFunction getFunctionEventRaise(SAPConnection connection, SAPEvent sapEvent, String externalUserName) throws JCoException {
		JCoFunction function = connection.getFunction("BAPI_XBP_EVENT_RAISE");
		if (function == null) {
			throw new RuntimeException("BAPI_XBP_EVENT_RAISE not found in SAP.");
		}

		// The event name goes to EVENTID and its parameter string to EVENTPARM. The external user
		// is the argument, not the connection's value.
		function.getImportParameterList().setValue("EVENTID", sapEvent.getName());
		function.getImportParameterList().setValue("EVENTPARM", sapEvent.getEventParameters());
		function.getImportParameterList().setValue("EXTERNAL_USER_NAME", externalUserName);

		return function;

	}

	public static JCoFunction getFunctionGetInterceptedJobs(SAPConnection connection, SAPJobSelection selection, boolean moreInfo) throws JCoException {
		JCoFunction function = connection.getFunction("BAPI_XBP_GET_INTERCEPTED_JOBS");
		if (function == null) {
			throw new RuntimeException("BAPI_XBP_GET_INTERCEPTED_JOBS not found in SAP.");
		}

		function.getImportParameterList().setValue("EXTERNAL_USER_NAME", connection.getExternalUserName());
		function.getImportParameterList().setValue("SELECTION", selection.getStringValue());
		// MORE_INFO is set to "X" only when requested; otherwise the parameter keeps its default.
		if (moreInfo) {
			function.getImportParameterList().setValue("MORE_INFO", "X");
		}

		return function;

	}

	/**
	 * Interrupts a currently running chain in SAP process chain
	 * 
	 * @param chainName
	 * @param connection
	 * 
	 * @throws JCoException
	 */
	public static JCoFunction getFunctionChainInterrupt(String chainName, SAPConnection connection) throws JCoException {
		JCoFunction function = connection.getFunction("RSPC_API_CHAIN_INTERRUPT");
		if (function == null) {
			throw new RuntimeException("RSPC_API_CHAIN_INTERRUPT not found in SAP.");
		}

		// Only the chain name is sent; no log ID is given to this call.
		function.getImportParameterList().setValue("I_CHAIN", chainName);

		return function;

	}

	/**
	 * Start the given process chain
	 * 
	 * @param connection
	 * @throws JCoException
	 */
	public static JCoFunction getFunctionChainStart(SAPConnection connection) throws JCoException {
		JCoFunction function = connection.getFunction("RSPC_API_CHAIN_START");
		if (function == null) {
			throw new RuntimeException("RSPC_API_CHAIN_START not found in SAP.");
		}

		// No import parameters are filled, so the caller must set the chain and any other inputs
		// on the returned function before executing it.
		return function;

	}

	/**
	 * Returns a list of process chain objects along with their status
	 * 
	 * @param connection
	 * @param chainName
	 * @param logId
	 * @throws JCoException
	 */
	public static JCoFunction getFunctionChainGetStatus(SAPConnection connection, String chainName, String logId) throws JCoException {
		JCoFunction function = connection.getFunction("RSPC_API_CHAIN_GET_STATUS");
		if (function == null) {
			throw new RuntimeException("RSPC_API_CHAIN_GET_STATUS not found in SAP.");
		}

		// Chain name and log ID are sent together. getFunctionChainGetLog fills the same two
		// parameters.
		function.getImportParameterList().setValue("I_CHAIN", chainName);
		function.getImportParameterList().setValue("I_LOGID", logId);

		return function;

	}

	/**
	 * Returns the log receipt of a given process chain
	 * 
	 * @param connection
	 * @param chainName
	 * @param logId
	 * @throws JCoException
	 */
	public static JCoFunction getFunctionChainGetLog(SAPConnection connection, String chainName, String logId) throws JCoException {
		JCoFunction function = connection.getFunction("RSPC_API_CHAIN_GET_LOG");
		if (function == null) {
			throw new RuntimeException("RSPC_API_CHAIN_GET_LOG not found in SAP.");
		}

		// Same inputs as getFunctionChainGetStatus, but sent to the log function.
		function.getImportParameterList().setValue("I_CHAIN", chainName);
		function.getImportParameterList().setValue("I_LOGID", logId);

		return function;

	}

	/**
	 * Returns all the process chains in SAP Process Chain based on the given
	 * criteria
	 * 
	 * @param connection
	 * @param value
	 * @param longText
	 * @throws JCoException
	 */
	public static JCoFunction getFunctionGetChains(SAPConnection connection, String value, boolean longText) throws JCoException {
		JCoFunction function = connection.getFunction("RSPC_API_GET_CHAINS");
		if (function == null) {
			throw new RuntimeException("RSPC_API_GET_CHAINS not found in SAP.");
		}

		// Select by the long text when requested, otherwise by the chain name
		if (longText) {
			// Only one of I_SEL_TXTLG and I_SEL_CHAIN is filled per call, so a single call cannot
			// combine a text search with a name search.
			function.getImportParameterList().setValue("I_SEL_TXTLG", value);
		} else {
			function.getImportParameterList().setValue("I_SEL_CHAIN", value);
		}

		return function;

	}

	/**
	 * Returns the start condition of the given process chain
	 * 
	 * @param connection
	 * @throws JCoException
	 */
	public static JCoFunction getFunctionChainGetStartCond(SAPConnection connection) throws JCoException {
		JCoFunction function = connection.getFunction("RSPC_API_CHAIN_GET_STARTCOND");
		if (function == null) {
			throw new RuntimeException("RSPC_API_CHAIN_GET_STARTCOND not found in SAP.");
		}

		// Returned with nothing filled; the chain to query must be set by the caller.
		return function;

	}

	/**
	 * Returns the process objects for a given process chain .
	 * 
	 * @param connection
	 * @throws JCoException
	 */
	public static JCoFunction getFunctionChainGetProcesses(SAPConnection connection) throws JCoException {
		JCoFunction function = connection.getFunction("RSPC_API_CHAIN_GET_PROCESSES");
		if (function == null) {
			throw new RuntimeException("RSPC_API_CHAIN_GET_PROCESSES not found in SAP.");
		}

		// Returned with nothing filled, like the other chain builders that take only a connection.
		return function;

	}

	/**
	 * Returns the process log messages object for a given process chain .
	 * 
	 * @param connection
	 * @throws JCoException
	 */
	public static JCoFunction getFunctionRSPCAPIProcessGetLog(SAPConnection connection) throws JCoException {
		JCoFunction function = connection.getFunction("RSPC_API_PROCESS_GET_LOG");
		if (function == null) {
			throw new RuntimeException("RSPC_API_PROCESS_GET_LOG not found in SAP.");
		}

		// Returned empty; all inputs for the process log lookup are left to the caller.
		return function;

	}

	public static JCoFunction getFunctionJobAbort(SAPConnection connection, SAPJobProxy job) throws JCoException {
		JCoFunction function = connection.getFunction("BAPI_XBP_JOB_ABORT");
		if (function == null) {
			throw new RuntimeException("BAPI_XBP_JOB_ABORT not found in SAP.");
		}

		// Name plus count identify one job instance. The definition, read, delete and status
		// builders send the same pair with the connection's external user.
		function.getImportParameterList().setValue("JOBNAME", job.getJobName());
		function.getImportParameterList().setValue("JOBCOUNT", job.getJobCount());
		function.getImportParameterList().setValue("EXTERNAL_USER_NAME", connection.getExternalUserName());

		return function;

	}

	public static JCoFunction getFunctionJobDefinitionGet(SAPConnection connection, SAPJobProxy job) throws JCoException {
		JCoFunction function = connection.getFunction("BAPI_XBP_JOB_DEFINITION_GET");
		if (function == null) {
			throw new RuntimeException("BAPI_XBP_JOB_DEFINITION_GET not found in SAP.");
		}

		function.getImportParameterList().setValue("JOBNAME", job.getJobName());
		function.getImportParameterList().setValue("JOBCOUNT", job.getJobCount());
		function.getImportParameterList().setValue("EXTERNAL_USER_NAME", connection.getExternalUserName());

		return function;

	}

	public static JCoFunction getFunctionJobRead(SAPConnection connection, SAPJobProxy job, boolean headerOnly) throws JCoException {
		JCoFunction function = connection.getFunction("BAPI_XBP_JOB_READ");
		if (function == null) {
			throw new RuntimeException("BAPI_XBP_JOB_READ not found in SAP.");
		}

		function.getImportParameterList().setValue("JOBNAME", job.getJobName());
		function.getImportParameterList().setValue("JOBCOUNT", job.getJobCount());
		function.getImportParameterList().setValue("EXTERNAL_USER_NAME", connection.getExternalUserName());
		// JOB_HEADER_ONLY is set to "X" only when headerOnly is true; otherwise the parameter
		// keeps its default.
		if (headerOnly) {
			function.getImportParameterList().setValue("JOB_HEADER_ONLY", "X");
		}

		return function;

	}

	/*
	 * Uses the spoolRequestId to find the singleSpool
	 */
	public static JCoFunction getFunctionJobReadSingleSpool(SAPConnection connection, int spoolRequestId, boolean isPostscript, int requestedPageNumber, int lastPage)
			throws JCoException {
		JCoFunction function = connection.getFunction("BAPI_XBP_JOB_READ_SINGLE_SPOOL");
		if (function == null) {
			throw new RuntimeException("BAPI_XBP_JOB_READ_SINGLE_SPOOL not found in SAP.");
		}
		function.getImportParameterList().setValue("SPOOL_REQUEST", spoolRequestId);
		function.getImportParameterList().setValue("EXTERNAL_USER_NAME", connection.getExternalUserName());
		// RAW is set to "X" only for PostScript output.
		if (isPostscript) {
			function.getImportParameterList().setValue("RAW", "X");
		}
		// Page bounds are sent only when positive, so 0 or a negative value leaves that bound
		// unset. For example, requestedPageNumber 3 with lastPage 0 sends FIRST_PAGE 3 and no
		// LAST_PAGE.
		if (requestedPageNumber > 0) {
			function.getImportParameterList().setValue("FIRST_PAGE", requestedPageNumber);
		}

		if (lastPage > 0) {
			function.getImportParameterList().setValue("LAST_PAGE", lastPage);
		}

		return function;
	}

	public static JCoFunction getFunctionJobDelete(SAPConnection connection, SAPJobProxy job) throws JCoException {
		JCoFunction function = connection.getFunction("BAPI_XBP_JOB_DELETE");
		if (function == null) {
			throw new RuntimeException("BAPI_XBP_JOB_DELETE not found in SAP.");
		}

		// Same name, count and connection-user triple as the abort builder.
		function.getImportParameterList().setValue("JOBNAME", job.getJobName());
		function.getImportParameterList().setValue("JOBCOUNT", job.getJobCount());
		function.getImportParameterList().setValue("EXTERNAL_USER_NAME", connection.getExternalUserName());

		return function;

	}

	public static JCoFunction getFunctionChangeCreatedVariant(SAPConnection connection, SAPVariantActionList changeVariant) throws Exception {
		JCoFunction function = connection.getFunction("RS_CHANGE_CREATED_VARIANT_RFC");
		if (function == null) {
			throw new RuntimeException("RS_CHANGE_CREATED_VARIANT_RFC not found in SAP.");
		}

		function.getImportParameterList().setValue("CURR_REPORT", changeVariant.getSapProgramName());
		function.getImportParameterList().setValue("CURR_VARIANT", changeVariant.getSapVariant());

		// The empty check runs after the report and variant are set but before any row is written.
		// An empty action list therefore throws a checked Exception and returns no function.
		ArrayList<SAPVariantAction> changeVariantActions = changeVariant.getSAPVariantActions();
		if (changeVariantActions.isEmpty()) {
			throw new Exception("No Variant Actions found.");
		}

		// Each action becomes one VARI_CONTENTS row in list order. KIND, SIGN and OPTION use the
		// enums' persistence codes, and LOW and HIGH carry the raw values.
		JCoTable varianceChanges = function.getTableParameterList().getTable("VARI_CONTENTS");
		Iterator<SAPVariantAction> iter = changeVariantActions.iterator();
		while (iter.hasNext()) {
			SAPVariantAction varianceAction = iter.next();
			varianceChanges.appendRow();
			varianceChanges.setValue("SELNAME", varianceAction.getParameterName());
			varianceChanges.setValue("KIND", varianceAction.getParameterType().persistanceCode());
			varianceChanges.setValue("SIGN", varianceAction.getParameterSign().persistanceCode());
			varianceChanges.setValue("OPTION", varianceAction.getParameterOption().persistanceCode());
			varianceChanges.setValue("LOW", varianceAction.getParameterLowValue());
			varianceChanges.setValue("HIGH", varianceAction.getParameterHighValue());
		}

		return function;

	}

	public static JCoFunction getFunctionCMProfileCreate(SAPConnection connection, String externalUserName, String profileXML) throws JCoException {
		JCoFunction function = connection.getFunction("BAPI_CM_PROFILE_CREATE");

		function.getImportParameterList().setValue("I_EXTERNAL_USER_NAME", externalUserName);
		// I_PROFILE_XML takes the whole profile document as one string. getCreateCMProfileXML
		// builds a document of that shape with an empty root.
		function.getImportParameterList().setValue("I_PROFILE_XML", profileXML);

		return function;

	}

	public static JCoFunction getFunctionCMProfilesGet(SAPConnection connection, String externalUserName, SAPProfileTypeSelection profileTypeSelection) throws JCoException {
		JCoFunction function = connection.getFunction("BAPI_CM_PROFILES_GET");

		function.getImportParameterList().setValue("I_EXTERNAL_USER_NAME", externalUserName);
		// The profile type is sent as the selection enum's string value. The same conversion is
		// used by the criteria get and set builders.
		function.getImportParameterList().setValue("I_PROFILETYPE", profileTypeSelection.getStringValue());

		return function;

	}

	public static JCoFunction getFunctionCMCriteriaGet(SAPConnection connection, String externalUserName, int profileId, SAPProfileTypeSelection profileTypeSelection)
			throws JCoException {
		JCoFunction function = connection.getFunction("BAPI_CM_CRITERIA_GET");

		function.getImportParameterList().setValue("I_EXTERNAL_USER_NAME", externalUserName);
		// The numeric profile ID and the type together select one profile whose criteria are read.
		function.getImportParameterList().setValue("I_PROFILEID", profileId);
		function.getImportParameterList().setValue("I_PROFILETYPE", profileTypeSelection.getStringValue());

		return function;

	}

	public static JCoFunction getFunctionCMCriteriaSet(SAPConnection connection, String externalUserName, int profileId, SAPProfileTypeSelection profileTypeSelection,
			String criteriaXml) throws JCoException {
		JCoFunction function = connection.getFunction("BAPI_CM_CRITERIA_SET");

		function.getImportParameterList().setValue("I_EXTERNAL_USER_NAME", externalUserName);
		function.getImportParameterList().setValue("I_PROFILEID", profileId);
		function.getImportParameterList().setValue("I_PROFILETYPE", profileTypeSelection.getStringValue());
		// Replaces the criteria of the profile chosen by ID and type with the given XML document.
		function.getImportParameterList().setValue("I_CRITERIA_XML", criteriaXml);

		return function;
	}

	public static JCoFunction getFunctionConfirmJob(SAPConnection connection, SAPJobSimple job) throws JCoException {
		JCoFunction function = connection.getFunction("BAPI_XBP_CONFIRM_JOB");
		if (function == null) {
			throw new RuntimeException("BAPI_XBP_CONFIRM_JOB not found in SAP.");
		}

		function.getImportParameterList().setValue("EXTERNAL_USER_NAME", connection.getExternalUserName());

		// Sends exactly one JOBS row. The Collection overload below builds the same call with one
		// row per job.
		JCoTable jobsTable = function.getTableParameterList().getTable("JOBS");
		jobsTable.appendRow();
		jobsTable.setValue("JOBNAME", job.getJobName());
		jobsTable.setValue("JOBCOUNT", job.getJobCount());

		return function;
	}

	public static JCoFunction getFunctionConfirmJob(SAPConnection connection, Collection<SAPJobSimple> simpleJobs) throws JCoException {
		JCoFunction function = connection.getFunction("BAPI_XBP_CONFIRM_JOB");
		if (function == null) {
			throw new RuntimeException("BAPI_XBP_CONFIRM_JOB not found in SAP.");
		}

		function.getImportParameterList().setValue("EXTERNAL_USER_NAME", connection.getExternalUserName());

		JCoTable jobsTable = function.getTableParameterList().getTable("JOBS");
		// Each job adds one row in iteration order, and an empty collection yields a call with an
		// empty JOBS table.
		for (SAPJobSimple job : simpleJobs) {
			jobsTable.appendRow();
			jobsTable.setValue("JOBNAME", job.getJobName());
			jobsTable.setValue("JOBCOUNT", job.getJobCount());
		}

		return function;
	}

	public static JCoFunction getFunctionJobStatusGet(SAPConnection connection, SAPJobProxy job) throws JCoException {
		JCoFunction function = connection.getFunction("BAPI_XBP_JOB_STATUS_GET");
		if (function == null) {
			throw new RuntimeException("BAPI_XBP_JOB_STATUS_GET not found in SAP.");
		}

		function.getImportParameterList().setValue("JOBNAME", job.getJobName());
		function.getImportParameterList().setValue("JOBCOUNT", job.getJobCount());
		function.getImportParameterList().setValue("EXTERNAL_USER_NAME", connection.getExternalUserName());

		return function;
	}

	public static JCoFunction getFunctionJobListStatusGet(SAPConnection connection, Collection<SAPJobProxy> jobProxys) throws JCoException {
		JCoFunction function = connection.getFunction("BAPI_XBP_JOBLIST_STATUS_GET");
		if (function == null) {
			throw new RuntimeException("BAPI_XBP_JOBLIST_STATUS_GET not found in SAP.");
		}

		function.getImportParameterList().setValue("EXTERNAL_USER_NAME", connection.getExternalUserName());
		
		// READ_ONLY_STATUS is optional. Where the remote function does not accept it, setValue
		// throws, the failure is logged at debug level, and the call is built without it.
		try {
			function.getImportParameterList().setValue("READ_ONLY_STATUS", "X");
			
		} catch (Exception e) {
			logger.debug("Unable to set a Value for the function BAPI_XBP_JOBLIST_STATUS_GET on SAP System " + connection.getSapSystemDefinitionName(), e);
			logger.debug("The optional READ_ONLY_STATUS setting for the function BAPI_XBP_JOBLIST_STATUS_GET will not be used on SAP System " + connection.getSapSystemDefinitionName() + ".  See SAP Note 1736859 for details.");
		}
		
		JCoTable jobsTable = function.getTableParameterList().getTable("JOBLIST");
		// One JOBLIST row per proxy, holding name and count, so a single call asks for the status
		// of every job in the collection.
		for (SAPJobProxy job : jobProxys) {
			jobsTable.appendRow();
			jobsTable.setValue("JOBNAME", job.getJobName());
			jobsTable.setValue("JOBCOUNT", job.getJobCount());
		}

		return function;
	}

	public static JCoFunction getFunctionJobJoblogRead(SAPConnection sapConnection, SAPJobProxy job, String externalUserName) throws JCoException {
		JCoFunction function = sapConnection.getFunction("BAPI_XBP_JOB_JOBLOG_READ");

		function.getImportParameterList().setValue("JOBNAME", job.getJobName());
		function.getImportParameterList().setValue("JOBCOUNT", job.getJobCount());
		// The external user is passed in by the caller rather than read from the connection.
		function.getImportParameterList().setValue("EXTERNAL_USER_NAME", externalUserName);
		function.getImportParameterList().setValue("PROT_NEW", "X");

		return function;
	}

	public static void setSAPJobTime(SAPJobTimeType time, SAPJobProxy job, Date theDate, Date theTime, TimeZone timeZone) {
		Timestamp timestamp = getConvertedToTimestamp(theDate, theTime, timeZone);

		// A null date or time yields no timestamp, and in that case the job is left unchanged.
		if (timestamp == null) {
			return;
		}

		// The time type decides which one of the job's three millisecond fields receives the
		// combined value.
		switch (time) {
			case PLANNED_START:
				job.setPlannedStartMS(timestamp.getTime());
				break;
			case JOB_START:
				job.setJobStartTimeMS(timestamp.getTime());
				break;
			case JOB_END:
				job.setJobEndTimeMS(timestamp.getTime());
				break;
		}
	}

	private static Timestamp getConvertedToTimestamp(Date theDate, Date theTime, TimeZone timeZone) {
		if (theDate == null || theTime == null) {
			return null;
		}

		// Both inputs are read into calendars in the default zone. The result keeps the calendar
		// day and the millisecond field of theDate, and takes hour, minute and second from
		// theTime.
		Calendar theDateCal = Calendar.getInstance();
		theDateCal.setTimeInMillis(theDate.getTime());

		Calendar theTimeCal = Calendar.getInstance();
		theTimeCal.setTimeInMillis(theTime.getTime());

		// Copy the time from the theTime calendar to theDate calendar
		theDateCal.set(Calendar.HOUR_OF_DAY, theTimeCal.get(Calendar.HOUR_OF_DAY));
		theDateCal.set(Calendar.MINUTE, theTimeCal.get(Calendar.MINUTE));
		theDateCal.set(Calendar.SECOND, theTimeCal.get(Calendar.SECOND));

		// The zone is applied after the hour, minute and second fields have been set and before
		// the millisecond value is read back.
		theDateCal.setTimeZone(timeZone);

		return new Timestamp(theDateCal.getTimeInMillis());
	}

	private static void addJobSelectParameters(JCoFunction function, SAPJobSelectParameters selectParms) {
		// Eleven fields are copied in this fixed order through setFieldValue, which uses the enum
		// constant's name as the structure field name. A new selection field therefore needs an
		// enum constant whose name matches the structure field, plus a line here.
		JCoStructure parmsStructure = function.getImportParameterList().getStructure("JOB_SELECT_PARAM");
		setFieldValue(parmsStructure, selectParms, SAPJobSelectParameters.JobSelectField.JOBNAME);
		setFieldValue(parmsStructure, selectParms, SAPJobSelectParameters.JobSelectField.JOBCOUNT);
		setFieldValue(parmsStructure, selectParms, SAPJobSelectParameters.JobSelectField.USERNAME);
		setFieldValue(parmsStructure, selectParms, SAPJobSelectParameters.JobSelectField.PRELIM);
		setFieldValue(parmsStructure, selectParms, SAPJobSelectParameters.JobSelectField.SCHEDUL);
		setFieldValue(parmsStructure, selectParms, SAPJobSelectParameters.JobSelectField.READY);
		setFieldValue(parmsStructure, selectParms, SAPJobSelectParameters.JobSelectField.RUNNING);
		setFieldValue(parmsStructure, selectParms, SAPJobSelectParameters.JobSelectField.FINISHED);
		setFieldValue(parmsStructure, selectParms, SAPJobSelectParameters.JobSelectField.ABORTED);
		setFieldValue(parmsStructure, selectParms, SAPJobSelectParameters.JobSelectField.FROM_DATE);
		setFieldValue(parmsStructure, selectParms, SAPJobSelectParameters.JobSelectField.EVENTID);
	}

	private static void setFieldValue(JCoStructure parmsStructure, SAPJobSelectParameters selectParms, SAPJobSelectParameters.JobSelectField field) {
		String stringValue = null;
		boolean booleanValue = false;

		// STRING and DATS values are written only when non-null. A BOOLEAN value is always written
		// and is unboxed first, so the parameters object must return a non-null Boolean for those
		// fields.
		switch (field.getParameterType()) {
			case STRING:
				stringValue = (String) selectParms.getField(field);
				if (stringValue != null) {
					parmsStructure.setValue(field.name(), stringValue);
					logger.trace("JOB_SELECT_PARAM " + field + " set to " + stringValue);
				}
				break;
			case BOOLEAN:
				booleanValue = (Boolean) selectParms.getField(field);
				parmsStructure.setValue(field.name(), Boolean.valueOf(booleanValue));
				logger.trace("JOB_SELECT_PARAM " + field + " set to " + booleanValue);
				break;
			case DATS:
				stringValue = (String) selectParms.getField(field);
				if (stringValue != null) {
					parmsStructure.setValue(field.name(), stringValue);
					logger.trace("JOB_SELECT_PARAM " + field + " set to " + stringValue);
				}
				break;
		}
	}

	public static String getCreateCMProfileXML(SAPProfileTypeSelection profileType, int profileId, String profileDescription) {
		// Produces a single-line document after the XML and DOCTYPE headers, for example `<profile
		// type="T" id="7" description="Daily"><root/></profile>` for type T, id 7 and description
		// Daily. The type, id and description are appended as given, with no escaping.
		StringBuilder buf = new StringBuilder();
		buf.append("<?xml version=\"1.0\"?>");
		buf.append("<!DOCTYPE profile SYSTEM\"criteria_profile.dtd\">");
		buf.append("<profile type=\"");
		buf.append(profileType.getStringValue());
		buf.append("\" ");
		buf.append("id=\"");
		buf.append(profileId);
		buf.append("\" ");
		buf.append("description=\"");
		buf.append(profileDescription);
		buf.append("\">");
		buf.append("<root/>");
		buf.append("</profile>");

		return buf.toString();
	}

	public static JCoFunction getFunctionEventHistoryRecords(SAPConnection sapConnection, long fromDate) throws JCoException {
		JCoFunction function = sapConnection.getFunction("BAPI_XBP_BTC_EVTHISTORY_GET");
		if (function == null) {
			throw new RuntimeException("BAPI_XBP_BTC_EVTHISTORY_GET not found in SAP version.  Your SAP Version must be version 3.0 or higher.");
		}

		function.getImportParameterList().setValue("EXTERNAL_USER_NAME", sapConnection.getExternalUserName());

		// DateTranslator converts the epoch milliseconds to the BigDecimal passed as
		// FROM_TIMESTAMP_UTC. The debug line logs the input as a Date, the converted value and the
		// raw millis, so the conversion can be checked.
		BigDecimal bigDate = DateTranslator.getBigDecimalFromDate(fromDate);
		logger.debug("From Date: " + new Date(fromDate) + " Raw: " + bigDate + " Passed: " + fromDate);
		function.getImportParameterList().setValue("FROM_TIMESTAMP_UTC", bigDate);
		function.getImportParameterList().setValue("SELECT_STATE", "N");
		function.getImportParameterList().setValue("ACTION", "C");

		return function;
	}

	public static String getStartString(boolean startImmediately) {
		// Gives the word that matches the function getFunctionJobStart picks for the same flag:
		// "IMMEDIATELY" when true, "ASAP" when false.
		String startString = "ASAP";
		if (startImmediately) {
			startString = "IMMEDIATELY";
		}
		return startString;
	}

	public static SAPReturnMessage getSAPReturnMessage(JCoFunction function) {
		// Reads the RETURN export structure of an executed function. The not-OK flag comes from
		// TYPE via isBapiReturnCodeOK, and TYPE, ID, NUMBER and MESSAGE are copied into the
		// result.
		JCoStructure returnStructure = function.getExportParameterList().getStructure("RETURN");

		boolean isBAPIReturnNotOK = !isBapiReturnCodeOK(returnStructure);
		String type = returnStructure.getString("TYPE");
		String id = returnStructure.getString("ID");
		int number = returnStructure.getInt("NUMBER");
		String message = returnStructure.getString("MESSAGE");

		return new SAPReturnMessage(type, id, number, message, isBAPIReturnNotOK);
	}

	public static SAPReturnMessage getSAPException(JCoFunction function) {
		// Builds the same SAPReturnMessage from the same RETURN fields as getSAPReturnMessage,
		// including the not-OK flag.
		JCoStructure returnStructure = function.getExportParameterList().getStructure("RETURN");

		boolean isBAPIReturnNotOK = !isBapiReturnCodeOK(returnStructure);
		String type = returnStructure.getString("TYPE");
		String id = returnStructure.getString("ID");
		int number = returnStructure.getInt("NUMBER");
		String message = returnStructure.getString("MESSAGE");

		return new SAPReturnMessage(type, id, number, message, isBAPIReturnNotOK);
	}

	private static boolean isBapiReturnCodeOK(JCoRecord structureReturn) {
		// A TYPE that is blank or "S" counts as success; any other value, such as "E" or "W",
		// makes the result false.
		boolean allOk = false;

		try {
			if (structureReturn instanceof JCoStructure) {
				allOk = (structureReturn.getString("TYPE").equals("") || structureReturn.getString("TYPE").equals("S"));
				return allOk;
			} else if (structureReturn instanceof JCoTable) {
				// For a table, every row must pass, and the first failing row ends the check with
				// false.
				JCoTable tableReturn = (JCoTable) structureReturn;
				int numRows = tableReturn.getNumRows();
				// There were 0 rows in the table return.
				if (numRows == 0) {
					return true;
				}

				// Check all rows in the table for successful bapi return.
				for (int i = 0; i < numRows; i++) {
					// setRow moves the table's current-row cursor, so after the loop the table is
					// left positioned on the last row checked.
					tableReturn.setRow(i);
					allOk = (tableReturn.getString("TYPE").equals("") || tableReturn.getString("TYPE").equals("S"));
					if (!allOk) {
						return false;
					}
				}
				return allOk;
			}
		} catch (Exception e) {
			// Any exception while reading TYPE, such as a missing field, makes the record count as
			// failed.
			return false;
		}
		// A record that is neither a structure nor a table falls through with false.
		return allOk;
	}

	/**
	 * returns yyyy.M.d at H:mm:ss according to the current Time Zone.
	 * 
	 * @param millis
	 */
	public static String getDateTimeString(long millis) {
		String dateString = "";

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);

		String formatString = "";

		String hours = "";
		// Minutes and seconds are zero-padded to two digits through the shared formatter, while
		// month, day and hour are not. For example, 7 minutes and 5 seconds past hour 9 renders as
		// "9:07:05".
		String minutes = numberFormatter.format(cal.get(Calendar.MINUTE));
		String seconds = numberFormatter.format(cal.get(Calendar.SECOND));

		// Calendar months are zero-based, hence the +1. All fields are read in the default time
		// zone of the calendar from Calendar.getInstance.
		dateString = cal.get(Calendar.YEAR) + "." + (cal.get(Calendar.MONTH) + 1) + "." + cal.get(Calendar.DAY_OF_MONTH) + " at " + cal.get(Calendar.HOUR_OF_DAY) + ":"
				+ minutes + ":" + seconds;

		return dateString;
	}

	public static void logExceptionDetails(JCoFunction bapiFunction, boolean isLogError) {
		// isLogError picks the level for every line: error when true, debug when false. A null
		// function logs a single line and returns.
		if (bapiFunction == null) {
			if (isLogError) {
				logger.error("bapiFunction is null.  No information available.");
			} else {
				logger.debug("bapiFunction is null.  No information available.");
			}
			return;
		}
		// Walks the function's ABAP exception list. For each entry, it logs the exception itself,
		// then its key, message number and message, then each message parameter with its index.
		AbapException[] exceptions = bapiFunction.getExceptionList();

		if (exceptions != null) {
			for (int i = 0; i < exceptions.length; i++) {
				if (isLogError) {
					logger.error("AbapException[" + i + "] = " + exceptions[i]);
				} else {
					logger.debug("AbapException[" + i + "] = " + exceptions[i]);
				}
				AbapException exception = exceptions[i];

				String key = exception.getKey();
				String message = exception.getMessage();
				String messageNumber = exception.getMessageNumber();

				if (isLogError) {
					logger.error("AbapException: Key(" + key + ") MessageNumber(" + messageNumber + ") Message(" + message + ")");
				} else {
					logger.debug("AbapException: Key(" + key + ") MessageNumber(" + messageNumber + ") Message(" + message + ")");
				}

				String[] messageParms = exception.getMessageParameters();
				// A null parameter array is skipped, so an exception without parameters logs only
				// its two summary lines.
				if (messageParms != null) {
					for (int j = 0; j < messageParms.length; j++) {
						if (isLogError) {
							logger.error("messageParameter[" + j + "] = " + messageParms[j]);
						} else {
							logger.debug("messageParameter[" + j + "] = " + messageParms[j]);
						}
					}
				}
			}
		}
	}
}

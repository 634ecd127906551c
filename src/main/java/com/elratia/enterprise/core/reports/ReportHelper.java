/*
 * Static helpers that turn stored codes into display text for reports and hold the string keys and
 * labels that report data is filed under. Single-letter job status and ended-reason codes, integer
 * option codes and scheduler enums each map to text through a switch or an if chain, and most fall
 * back to an "Unknown" string that carries the raw code. Date helpers parse filter dates into
 * epoch milliseconds and format timestamps through two shared static formatters, which are always
 * used inside a lock on the formatter. The rest are small string and array utilities;
 * getJobFullSatusString builds on the two code mappers, the action helpers build on capFirst, and
 * formatTimeDuration builds on rightJustify.
 */
package com.elratia.enterprise.core.reports;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.enterprise.core.busobj.AgentEventMonitor;
import com.elratia.enterprise.core.busobj.FileTransfer;
import com.elratia.enterprise.core.busobj.FileTransferSystem;
import com.elratia.enterprise.core.busobj.OutputDistributionHistory;
import com.elratia.enterprise.core.busobj.SNMPTrapEvent;
import com.elratia.enterprise.core.dm.EnterpriseServerAM;
import com.elratia.enterprise.core.scheduler.CalendarObject;
import com.elratia.enterprise.core.scheduler.LocalHHMM;
import com.elratia.enterprise.core.scheduler.MissedJobAction;
import com.elratia.enterprise.core.scheduler.ScheduleJobProxy;

import java.lang.reflect.Array;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Every member is static, so callers use the class name and no instance state exists.
 */
public class ReportHelper {

	/**
	 * Full timestamp with zone text taken from the default time zone, used by getFormatedDate;
	 * SimpleDateFormat keeps mutable parse state, so every use here holds a lock on this object.
	 */
	private static final DateFormat dateFormatter = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss z");

	/**
	 * Minute-precision format such as "2011-06-02 14:05", shared by getStartDate and getEndDate
	 * under a lock on this object.
	 */
	private static final DateFormat dateFilterFromatter = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	private static final Logger logger = Logger.getLogger(ReportHelper.class);

	// ---------------------------------------
	public static final String ALL_JOBS = "All Jobs";
	public static final String SUITE = "Suite";
	public static final String MEMBER_JOB = "MemberJob";

	// ---------------------------------------
	// General Header Parameters
	public static final String HEADER_REPORT_NAME = "HEADER_REPORT_NAME";
	public static final String HEADER_FROM_DATE = "HEADER_FROM_DATE";
	public static final String HEADER_TO_DATE = "HEADER_TO_DATE";
	public static final String SKYBOT_VERSION = "SKYBOT_VERSION";

	public static final String REPORT_OUTPUT_TYPE = "REPORT_OUTPUT_TYPE";

	// ---------------------------------------
	// System Definition report parameters
	public static final String SAP_SYSTEM_DEFINITION_NAME = "SAP_SYSTEM_DEFINITION_NAME";

	// ---------------------------------------
	// Core fields
	public static final String JOB_RUN_NUMBER = "JOB_RUN_NUMBER";
	public static final String JOB_NAME = "JOB_NAME";
	public static final String JOB_DESC = "JOB_DESC";
	public static final String AGENT = "AGENT";
	public static final String AGENT_GROUP = "AGENT_GROUP";
	public static final String JOB_TYPE = "JOB_TYPE";
	public static final String JOB_SUITE_NAME = "JOB_SUITE_NAME";
	public static final String SERVER_START_TIME = "SERVER_START_TIME";
	public static final String SERVER_END_TIME = "SERVER_END_TIME";
	public static final String SERVER_RUN_TIME = "SERVER_RUN_TIME";
	public static final String JOB_STATUS = "JOB_STATUS";
	public static final String JOB_ENDED_REASON_CODE = "JOB_ENDED_REASON_CODE";

	public static final String EVENT_ID = "EVENT_ID";
	public static final String EVENT_NAME = "EVENT_NAME";
	public static final String AGENT_TIME = "AGENT_TIME";
	public static final String SERVER_TIME = "SERVER_TIME";
	public static final String EVENT_TYPE = "EVENT_TYPE";

	public static final String EVENT_NOTE = "EVENT_NOTE";
	public static final String EVENT_DATA = "EVENT_DATA";
	public static final String AGENT_DESC = "AGENT_DESC";
	public static final String AGENT_STATUS = "AGENT_STATUS";

	public static final String SERVER_SCHEDULED_TIME = "SERVER_SCHEDULED_TIME";
	public static final String SERVER_SUBMITTIED_TIME = "SERVER_SUBMITTIED_TIME";
	public static final String INACTIVE = "Inactive";

	public static final String ONELINEFIELD = "ONELINEFIELD";
	public static final String NAMEFIELD = "NAMEFIELD";
	public static final String VALUEFIELD = "VALUEFIELD";

	// ---------------------------------------
	// Job Monitor Detail Field
	public static final String JOB_MONITOR_TYPE = "JOB_MONITOR_TYPE";
	public static final String LABEL_JOB_MONITOR_TYPE = "Monitor Type";

	// ---------------------------------------
	// Server History Details 
	public static final String SERVER_HISTORY_DATE = "SERVER_HISTORY_DATE";
	public static final String SERVER_HISTORY_MESSAGE = "SERVER_HISTORY_MESSAGE";

	// ---------------------------------------
	// Import File Details 
	public static final String IMPORT_FILE_NAME = "IMPORT_FILE_NAME";
	public static final String VALIDATION_OBJECT_TYPE = "VALIDATION_OBJECT_TYPE";
	public static final String VALIDATION_OBJECT_MESSAGE = "VALIDATION_OBJECT_MESSAGE";

	// ---------------------------------------
	// Label part of fields
	// If the field type is core and shared with another report then it will not have a Label values. Below are the common ones mostly use for labels
	public static final String LABEL_JOB_RUN_NUMBER = "Job Run Number";
	public static final String LABEL_JOB_NAME = "Job Name";
	public static final String LABEL_JOB_DESC = "Description";
	public static final String LABEL_AGENT = "Agent";
	public static final String LABEL_AGENT_GROUP = "Agent Group";
	public static final String LABEL_SERVER_START_TIME = "Server Start Time";
	public static final String LABEL_SERVER_END_TIME = "Server End Time";
	public static final String LABEL_SERVER_RUN_TIME = "Actual Run-time";
	public static final String LABEL_JOB_STATUS = "Job Status";

	public static final String LABEL_EVENT_ID = "Event ID";
	public static final String LABEL_EVENT_NAME = "Event Name";
	public static final String LABEL_AGENT_TIME = "Agent Time";
	public static final String LABEL_SERVER_TIME = "Server Time";
	public static final String LABEL_EVENT_TYPE = "Event Type";
	public static final String LABEL_EVENT_NOTE = "Note";
	public static final String LABEL_AGENT_DESC = "Agent Description";
	public static final String LABEL_AGENT_STATUS = "Agent Status";

	public static final String LABEL_SERVER_SCHEDULED_TIME = "Server Scheduled Time";
	public static final String LABEL_SERVER_SUBMITTIED_TIME = "Server Submittied Time";
	public static final String LABEL_JOB_SUITE_NAME = "Suite Name";

	// ---------------------------------------
	// Job Status Constants and methods
	// Job Statuses
	public static final String INITIATED = "Initiated";
	public static final String SUBMITTED = "Submitted";
	public static final String ERROR = "Error";
	public static final String RUNNING = "Running";
	public static final String COMPLETED = "Completed";
	public static final String FAILED = "Failed";
	public static final String MANAGED = "Managed";
	public static final String CANCELED = "Canceled";
	public static final String CONDITION_RETRY_WAIT = "Condition Retry-Wait";
	public static final String CONDITION_CHECK = "Condition Check";
	public static final String SKIPPED = "Skipped";
	public static final String MEMBER_FAILED = "Member Failed";
	public static final String MEMBER_CANCELED = "Member Canceled";

	// Job Ended Reason Cdes
	public static final String INITIALIZATION_FAILURE = "Initiated";
	public static final String COMMAND_FAILURE = "Command Failure";
	public static final String TIME_RANGE_VIOLATION = "Allowable Time Range";
	public static final String MISSED_JOB_ACTION = "Missed Action";
	public static final String INVALID_LICENSE = "Invalid License";
	public static final String ENDED_MANUALLY = "Ended Manually";
	public static final String REMOVED_MANUALLY = "Removed Manually";
	public static final String MANAGED_JOB_ACTION = "Managed Job Action";
	public static final String JOB_MONITOR_ACTION = "Job Monitor Action";
	public static final String AGENT_MISSING = "Agent Missing";
	public static final String AGENT_ENDED = "Agent Ended";
	public static final String CONDITION_NOT_MET = "Condition Not Met";
	public static final String AGENT_UPDATE_REQUIRED = "Agent Update Required";
	public static final String OUTPUT_DISTRIBUTION = "Output Distribution";
	public static final String PLATFORM_COMMAND_MISMATCH = "Command/Platform Mismatch";
	public static final String AGENT_INCOMPLETE_PATH_SPECIFIED_FOR_THE_CONDITION = "Condition Failure";
	public static final String COMMAND_NOT_FOUND = "Command not Found";
	public static final String COMMAND_NOT_EXECUTABLE = "Access Denied";
	public static final String PREREQUISITE_NOT_MET = "Prerequisite Not Met";
	public static final String ALREADY_ACTIVE = "Already Active";
	public static final String PARENT_SUITE_ENDED = "Suite Ended";
	public static final String EXEC_AS_AGENT_USER_DISABLED = "Agent User Disabled";
	public static final String PROHIBITED_COMMAND = "Prohibited Command";

	/**
	 * Compares the code against each known letter in turn and returns the first match; the match
	 * is case-sensitive, so "f" gives "Unknown - f", and any code not listed gives "Unknown - "
	 * plus the code. A null status throws NullPointerException at the first equals call, which is
	 * why getJobFullSatusString checks for null first.
	 */
	public static String getJobStatus(String status) {
		if (status.equals("F")) {
			return FAILED;
		}
		if (status.equals("N")) {
			return INITIATED;
		}
		if (status.equals("S")) {
			return SUBMITTED;
		}
		if (status.equals("E")) {
			return ERROR;
		}
		if (status.equals("R")) {
			return RUNNING;
		}
		if (status.equals("C")) {
			return COMPLETED;
		}
		if (status.equals("M")) {
			return MANAGED;
		}
		if (status.equals("A")) {
			return CANCELED;
		}
		if (status.equals("W")) {
			return CONDITION_RETRY_WAIT;
		}
		if (status.equals("H")) {
			return CONDITION_CHECK;
		}
		if (status.equals("K")) {
			return SKIPPED;
		}
		if (status.equals("V")) {
			return MEMBER_FAILED;
		}
		if (status.equals("X")) {
			return MEMBER_CANCELED;
		}
		return "Unknown - " + status;
	}

	/**
	 * Same pattern as getJobStatus, but the letters mean different things here: "C" is Command
	 * Failure in this table and Completed in the status table, so callers must pass the
	 * ended-reason field and not the status field. An unlisted code returns "Unknown - " plus the
	 * code, and null throws.
	 */
	public static String getJobEndedReasonCode(String jobEndedReasonCode) {
		if (jobEndedReasonCode.equals("I")) {
			return INITIALIZATION_FAILURE;
		}
		if (jobEndedReasonCode.equals("C")) {
			return COMMAND_FAILURE;
		}
		if (jobEndedReasonCode.equals("T")) {
			return TIME_RANGE_VIOLATION;
		}
		if (jobEndedReasonCode.equals("M")) {
			return MISSED_JOB_ACTION;
		}
		if (jobEndedReasonCode.equals("L")) {
			return INVALID_LICENSE;
		}
		if (jobEndedReasonCode.equals("E")) {
			return ENDED_MANUALLY;
		}
		if (jobEndedReasonCode.equals("R")) {
			return REMOVED_MANUALLY;
		}
		if (jobEndedReasonCode.equals("N")) {
			return MANAGED_JOB_ACTION;
		}
		if (jobEndedReasonCode.equals("J")) {
			return JOB_MONITOR_ACTION;
		}
		if (jobEndedReasonCode.equals("A")) {
			return AGENT_MISSING;
		}
		if (jobEndedReasonCode.equals("G")) {
			return AGENT_ENDED;
		}
		if (jobEndedReasonCode.equals("D")) {
			return CONDITION_NOT_MET;
		}
		if (jobEndedReasonCode.equals("U")) {
			return AGENT_UPDATE_REQUIRED;
		}
		if (jobEndedReasonCode.equals("O")) {
			return OUTPUT_DISTRIBUTION;
		}
		if (jobEndedReasonCode.equals("P")) {
			return PLATFORM_COMMAND_MISMATCH;
		}
		if (jobEndedReasonCode.equals("X")) {
			return AGENT_INCOMPLETE_PATH_SPECIFIED_FOR_THE_CONDITION;
		}
		if (jobEndedReasonCode.equals("Y")) {
			return COMMAND_NOT_FOUND;
		}
		if (jobEndedReasonCode.equals("Z")) {
			return COMMAND_NOT_EXECUTABLE;
		}
		if (jobEndedReasonCode.equals("Q")) {
			return PREREQUISITE_NOT_MET;
		}
		if (jobEndedReasonCode.equals("V")) {
			return ALREADY_ACTIVE;
		}
		if (jobEndedReasonCode.equals("S")) {
			return PARENT_SUITE_ENDED;
		}
		if (jobEndedReasonCode.equals("B")) {
			return EXEC_AS_AGENT_USER_DISABLED;
		}	
		if (jobEndedReasonCode.equals("H")) {
			return PROHIBITED_COMMAND;
		}
		return "Unknown - " + jobEndedReasonCode;
	} 

	/**
	 * Builds "status - reason", for example status "F" with reason "C" gives "Failed - Command
	 * Failure". A null or empty status returns an empty string even when a reason is present, and
	 * a null or empty reason leaves the status text alone.
	 */
	public static String getJobFullSatusString(String status,
			String jobEndedReasonCode) {
		String fullJobStatus = "";
		if (status != null && !status.equals("")) {
			fullJobStatus += getJobStatus(status);
			// The null check comes before the equals call, so a missing reason never reaches
			// getJobEndedReasonCode, which would throw on null.
			if (jobEndedReasonCode != null && !jobEndedReasonCode.equals("")) {
				fullJobStatus += " - "
						+ getJobEndedReasonCode(jobEndedReasonCode);
			}
		}

		return fullJobStatus;
	}

	// ---------------------------------------
	// Report Mapping fields
	public static final String LABEL_EVENT_DATA_ACTIONS = "Actions Performed";
	public static final String LABEL_EVENT_DATA = "Event Data(first 250 characters)";

	// ---------------------------------------
	// Group Sub-report names
	public static final String GROUP_SUBREPORT_PARAMS = "GROUP_SUBREPORT_PARAMS";
	public static final String GROUP_SUBREPORT_DATA = "GROUP_SUBREPORT_DATA";

	// Group Sub-report parameter names
	public static final String HISTORY_LIST = "HISTORY_LIST";
	public static final String GROUPING = "GROUPING";
	
	public static final String TITLE_JOB_LIST = "TITLE_JOB_LIST";
	public static final String TITLE_AGENT_LIST = "TITLE_AGENT_LIST";
	public static final String TITLE_TAG_LIST = "TITLE_TAG_LIST";
	

	// ---------------------------------------
	// Job Output Distribution Details
	// ---------------------------------------
	public static final String COPIED_TO_SERVER_DATE = "COPIED_TO_SERVER_DATE";
	public static final String FILE_NAME = "FILE_NAME";
	public static final String DISTRIBTION_TYPE = "DISTRIBTION_TYPE";
	public static final String STATUS = "STATUS";

	// Label part of Output Distribution Details
	public static final String LABEL_COPIED_TO_SERVER_DATE = "Server Copied Time";
	public static final String LABEL_FILE_NAME = "File Name";
	public static final String LABEL_DISTRIBTION_TYPE = "Distribution Type";
	public static final String LABEL_STATUS = "Status";

	// ---------------------------------------
	// Monitor List
	// ---------------------------------------
	public static final String MONITOR_NAME = "MONITOR_NAME";
	public static final String IP_ADDRESS = "IP_ADDRESS";

	// Label part of Monitor List
	public static final String LABEL_MONITOR_NAME = "Monitor Name";
	public static final String LABEL_IP_ADDRESS = "IP Address";

	// ---------------------------------------
	// Audit Details
	// ---------------------------------------
	public static final String AUDIT_DATE = "AUDIT_DATE";
	public static final String AUDIT_AREA = "AUDIT_AREA";
	public static final String AUDIT_ACTION = "AUDIT_ACTION";
	public static final String AUDIT_TYPE = "AUDIT_TYPE";
	public static final String AUDIT_USER = "AUDIT_USER";
	public static final String AUDIT_CHANGE = "AUDIT_CHANGE";
	public static final String AUDIT_CHANGE_TYPE = "AUDIT_CHANGE_TYPE";
	public static final String AUDIT_CHANGE_FIELD = "AUDIT_CHANGE_FIELD";
	public static final String AUDIT_CHANGE_VALUE = "AUDIT_CHANGE_VALUE";
	public static final String AUDIT_CHANGE_NEW_VALUE = "AUDIT_CHANGE_NEW_VALUE";

	// Label part of Audit Details
	public static final String LABEL_AUDIT_DATE = "Date";
	public static final String LABEL_AUDIT_AREA = "Area";
	public static final String LABEL_AUDIT_ACTION = "Action";
	public static final String LABEL_AUDIT_TYPE = "Type";
	public static final String LABEL_AUDIT_USER = "User";
	public static final String LABEL_AUDIT_CHANGE = "Changes";

	// ---------------------------------------
	// Job Schedule Forecast Details
	// ---------------------------------------
	public static final String FORECAST_DEF = "FORECAST_DEF";
	public static final String GEN_TIME = "GEN_TIME";
	public static final String FORECAST_JOB_RUNS = "FORECAST_JOB_RUNS";
	public static final String COLUMN_NAMES = "REPORT_COLUMN_NAMES";
	public static final String ROW_DATA = "ROW_DATA";

	//----------------------------------------
	//SAP Jobs Run Report Details
	//----------------------------------------
	public static final String MEMBER_SKIPPED_PER_SPECIAL_INSTANCE = "MEMBER_SKIPPED_PER_SPECIAL_INSTANCE";

	//----------------------------------------
	//Page Names
	public static final String PAGE_MANAGED_MISSED_JOBS = "Manage Missed Jobs";
	public static final String PAGE_JOB_HISTORY = "Job History";
	public static final String PAGE_JOB_MONITOR_HISTORY = "Job Monitor History";
	public static final String PAGE_SAP_INTERCEPTED_JOB_HISTORY = "SAP Intercepted Job History";
	
	

	/**
	 * Lowercase action code that getActionString and getActionStringAction rename, matched without
	 * regard to case.
	 */
	private static final String STATUS_DESTROY = "destroy";
	private static final String STATUS_DELETE = "Delete";
	private static final String STATUS_DELETED = "Deleted";
	
	//----------------------------------------
	//Scheduled Date
	public static final String SCHEDULED_DATE = "SCHEDULED_DATE"; 
	public static final String LABEL_SCHEDULED_DATE = "Scheduled Time";
	

	
	//----------------------------------------
	//SAP Intercepted Job report
	public static final String TIME_DETECTED = "TIME_DETECTED"; 
	public static final String LABEL_TIME_DETECTED = "Time Detected";
	public static final String INIT_CODE = "INIT_CODE"; 
	public static final String LABEL_INIT_CODE = "Initiation Code";
	public static final String INITIATED_DATE =  "INITIATED_DATE"; 
	public static final String LABEL_INITIATED_DATE = "Server Initiated Time";

	//----------------------------------------
	//Schedule Changes
	public static final String GROUP_SIMPLE_CHANGES = "SIMPLE_CHANGES";
	public static final String GROUP_UPDATE_CHANGES = "UPDATE_CHANGES";
	
	public static final String RECORD_LEVEL = "RECORD_LEVEL";
	
	public static final String DETAIL_H = "DETAIL_H";
	public static final String DETAIL = "DETAIL";
	
	public static final String CHANGE_H = "CHANGE_H";
	public static final String CHANGE = "CHANGE";
	
	public static final String UPDATE_CHANGE_H = "UPDATE_CHANGE_H";
	public static final String UPDATE_CHANGE = "UPDATE_CHANGE";
	public static final String EMPTY_LINE = "EMPTY_LINE";
	
	public static final String START_TIME = "START_TIME";
	public static final String LABEL_START_TIME = "Start Time";

	public static final String END_TIME = "END_TIME";
	public static final String LABEL_END_TIME = "End Time";
	
	public static final String TOTAL_DURATION = "TOTAL_DURATION";
	public static final String LABEL_TOTAL_DURATION = "Total Duration";
	
	public static final String SERVER_HOST_NAME = "SERVER_HOST_NAME";


	// ---------------------------------------
	// Table Of Contents
	public static final String LABEL_REPORT_NAME = "REPORT_NAME";
	public static final String BOOKMARK = "BoOkMaRk";
	public static final String TOC_INDEX = "TOC_INDEX_INDEX";

	// ---------------------------------------
	// TARGET
	public final static String TARGET_AGENT_NAME = "Agent";
	public final static String TARGET_AGENT_GROUP_NAME = "AgentGroup";

	// ---------------------------------------
	// SNMP Trap Set Destination
	public final static String TARGET_TYPE = "TARGET_TYPE";
	public final static String TARGET_NAME = "TARGET_NAME";

	// ---------------------------------------
	// System Definition
	public final static String SYSTEM_DEFINITION = "SYSTEM_DEFINITION";
	public final static String ENVIORNMENT = "ENVIORNMENT";
	public final static String DEFINITION_NAME = "NAME";
	public final static String DEFINITION_DECSRIPTION = "DESC";
	public final static String SYSTEM_ID = "SYSTEM_ID";
	public final static String SYSTEM_NUMBER = "SYSTEM_NUMBER";
	public final static String ROUTERS  = "ROUTERS";
	public final static String SLD_REGISTERED  = "SLD_REGISTERED";
	public final static String POLLING  = "POLLING";
	public final static String POLLING_INTERVAL  = "POLLING_INTERVAL";
	public final static String APPLICATION_SERVER  = "APP_SERVER";
	public final static String XML_AUDIT_LEVEL  = "AUDIT_LEVEL";
	public final static String ENVIRONMENT_NAME  = "ENVIRONMENT_NAME";
	public final static String ENVIRONMENT_DESC  = "ENVIRONMENT_DESC";
	public final static String LANG_CODE_ID  = "LANG_CODE_ID";
	public final static String SAP_CLIENT_CODE  = "SAP_CLIENT_CODE";
	public final static String SAP_USERNAME  = "SAP_USERNAME";
	public final static String LICENSE_POINTS  = "LICENSE_POINTS";
	public final static String ALLOCATE_LICENSE  = "ALLOCATE_LICENSE";


	//--------------------------------------------
	// SAP Job
	public final static String JOB_DEFINITION_NAME = "JOB_DEFINITION_NAME";
	public final static String JOB_DEFINITION_DESC = "JOB_DEFINITION_DESC";
	public final static String JOB_DEFINITION_ID = "JOB_DEFINITION_ID";
	public final static String SYSTEM_DEFINITION_NAME = "SYSTEM_DEFINITION_NAME";
	public final static String DEFINED_IN_SKYBOT = "DEFINED_IN_SKYBOT";
	public final static String SCHEDULED_IN_SKYBOT = "SCHEDULED_IN_SKYBOT";
	public final static String SAP_JOB_CLASS = "SAP_JOB_CLASS";
	public final static String START_IMMEDIATELY = "START_IMMEDIATELY";
	public final static String SAP_ABAP_STEP_SET = "SAP_ABAP_STEP_SET";
	public final static String TAGS = "TAGS";
	public final static String SAP_EXEC_TARGET = "SAP_EXEC_TARGET";

	//--------------------------------------------
	// Recipient List
	public final static String RECIPIENT_TYPE = "RECIPIENT_TYPE";
	public final static String EMAIL_ADDRESS = "Email Address";
	public final static String SEND_CONFIRMATION = "SEND_CONFIRMATION";
	public final static String SAP_SPOOL_LIST_RECP = "SAP_SPOOL_LIST_RECP";
	public final static String WAIT_FOR_CHILD = "WAIT_FOR_CHILD";
	
	//--------------------------------------------
	// Recipient Attributes
	public final static String RECIPIENT_ATTRIBUTES = "RECIPIENT_ATTRIBUTES";
	public final static String ENABLE = "ENABLE";
	
	//--------------------------------------------
	// ABAP Step Sets
	public final static String ABAP_STEP_SET_ID = "ABAP_STEP_SET_ID";
	public final static String ABAP_STEP_SET_NAME = "ABAP_STEP_SET_NAME";
	public final static String ABAP_STEP_SET_DESC = "ABAP_STEP_SET_DESC";
	public final static String ABAP_STEP_LINE_NUM = "ABAP_STEP_LINE_NUM";
	public final static String ABAP_STEP_LANG_CODE_ID = "ABAP_STEP_LANG_CODE_ID";
	public final static String ABAP_STEP_VARIANT_NAME = "ABAP_STEP_VARIANT_NAME";
	public final static String ABAP_STEP_USER_NAME = "ABAP_STEP_USER_NAME";
	public final static String ABAP_STEP_PRINT_PARAM_ID = "ABAP_STEP_PRINT_PARAM_ID";
	public final static String ABAP_STEP_PROGRAM_NAME = "ABAP_STEP_PROGRAM_NAME";

	//--------------------------------------------
	// Print Parameters
	public final static String PRINT_PARAM_OUTPUT_DEVICE  = "PRINT_PARAM_OUTPUT_DEVICE";
	public final static String PRINT_PARAM_NUMBER_OF_COPIES  = "PRINT_PARAM_NUMBER_OF_COPIES";
	public final static String PRINT_PARAM_SPOOL_REQUEST_NAME  = "PRINT_PARAM_SPOOL_REQUEST_NAME";
	public final static String PRINT_PARAM_COVER_PAGE_TEXT  = "PRINT_PARAM_COVER_PAGE_TEXT";
	public final static String PRINT_PARAM_PRINT_IMMEDIATELY  = "PRINT_PARAM_PRINT_IMMEDIATELY";
	public final static String PRINT_PARAM_DELETE_AFTER_PRINTING  = "PRINT_PARAM_DELETE_AFTER_PRINTING";
	public final static String PRINT_PARAM_NEW_SPOOL_REQUEST  = "PRINT_PARAM_NEW_SPOOL_REQUEST";
	public final static String PRINT_PARAM_SPOOL_RETENTION_PERIOD  = "PRINT_PARAM_SPOOL_RETENTION_PERIOD";
	public final static String PRINT_PARAM_PAGE_LENGTH_OF_LIST  = "PRINT_PARAM_PAGE_LENGTH_OF_LIST";
	public final static String PRINT_PARAM_LINE_WIDTH_OF_LIST  = "PRINT_PARAM_LINE_WIDTH_OF_LIST";
	public final static String PRINT_PARAM_PRINT_FORMAT  = "PRINT_PARAM_PRINT_FORMAT";
	public final static String PRINT_PARAM_COVER_PAGE_SELECTION  = "PRINT_PARAM_COVER_PAGE_SELECTION";
	public final static String PRINT_PARAM_PRINT_SAP_COVER_PAGE  = "PRINT_PARAM_PRINT_SAP_COVER_PAGE";
	public final static String PRINT_PARAM_RECIPIENT  = "PRINT_PARAM_RECIPIENT";
	public final static String PRINT_PARAM_COVER_PAGE_DEPARTMENT  = "PRINT_PARAM_COVER_PAGE_DEPARTMENT";
	public final static String PRINT_PARAM_SAP_AUTHORIZATION  = "PRINT_PARAM_SAP_AUTHORIZATION";
	public final static String PRINT_PARAM_NAME_OF_SPOOL_FILE  = "PRINT_PARAM_NAME_OF_SPOOL_FILE";
	public final static String PRINT_PARAM_TYPE_OF_SPOOL_REQUEST  = "PRINT_PARAM_TYPE_OF_SPOOL_REQUEST";
	public final static String PRINT_PARAM_ARCHIVING_MODE  = "PRINT_PARAM_ARCHIVING_MODE";
	public final static String PRINT_PARAM_SPOOL_REQUEST_PRIORITY  = "PRINT_PARAM_SPOOL_REQUEST_PRIORITY";
	public final static String PRINT_PARAM_PRINT_HOST_COVER_PAGE  = "PRINT_PARAM_PRINT_HOST_COVER_PAGE";
	public final static String PRINT_PARAM_ARCHIVE_OBJECT  = "PRINT_PARAM_ARCHIVE_OBJECT";
	public final static String PRINT_PARAM_ARCHIVE_DOCUMENT  = "PRINT_PARAM_ARCHIVE_DOCUMENT";
	public final static String PRINT_PARAM_ARCHIVE_INFORMATION  = "PRINT_PARAM_ARCHIVE_INFORMATION";
	public final static String PRINT_PARAM_ARCHIVE_TEXT  = "PRINT_PARAM_ARCHIVE_TEXT";
	public final static String PRINT_PARAM  = "PRINT_PARAM";
	public final static String PRINT_PARAM_NAME  = "PRINT_PARAM_NAME";
	public final static String AGENT_NAME  = "AGENT_NAME";
	public final static String SAP_SYSTEM_DEFINITION  = "SAP_SYSTEM_DEFINITION";
	public final static String SAP_JOB_NAME  = "SAP_JOB_NAME";
	public final static String SAP_JOB_OWNER  = "SAP_JOB_OWNER";
	public final static String SAP_CLIENT  = "SAP_CLIENT";
	
	
	//--------------------------------------------
	// Time Restrictions
	public final static String ALLOWED_FROM  = "ALLOWED_FROM";
	public final static String ALLOWED_TO  = "ALLOWED_TO";
	public final static String RESTRICTED_DAYS  = "RESTRICTED_DAYS";
	
	//--------------------------------------------
	// Hold Status
	public final static String HOLD_STATUS = "HOLD_STATUS";
	public static final String LABEL_HOLD_STATUS = "Held/Skipped";

	//--------------------------------------------
	// SAP Job Counts
	public final static String SAP_JOB_COUNT  = "SAP_JOB_COUNT";
	public final static String SAP_PLANNED_START  = "SAP_PLANNED_START";

	public final static String SKYBOT_JOB_NAME  = "SKYBOT_JOB_NAME";
	public final static String SKYBOT_AGENT  = "SKYBOT_AGENT";
	public final static String SKYBOT_SCHEDULED_RELEASE  = "SKYBOT_SCHEDULED_RELEASE";
	
	//--------------------------------
	// Job History
	//--------------------------------
	public final static String JOB_HISTORY_ID = "JOB_HISTORY_ID";
	
	//-------------------------------
	// HTML Errors
	public final static String START_DATE_PARAM = "START_DATE_PARAM"; 
	public final static String END_DATE_PARAM = "END_DATE_PARAM";
	public final static String HEADER_PARAM_NAME = "HEADER_PARAM_NAME";

	private static HashMap<String, String> PERMISSIONS = null;
	private static HashMap<String, String> FLD_MAPPING = null;
	
	public final static String ROLE_NAME = "ROLE_NAME";
	public final static String ROLE = "ROLE";
	public final static String ROLE_MEMBER = "ROLE_MEMBER";
	public final static String ROLE_PERMISSION = "ROLE_PERMISSION";
	
	public final static String ROLE_SECURABLE_NAME = "ROLE_SECURABLE_TYPE";
	public final static String ROLE_SECURABLE_ID = "ROLE_SECURABLE_ID";


	/**
	 * Parses "dd/MM/yyyy HH_mm" in the default time zone into epoch milliseconds; for example
	 * "06/02/2011 00_00" becomes day 6, month 2, so 6 February 2011 at midnight. Seconds and
	 * milliseconds are zero. Any malformed input returns 0, so a caller cannot tell a bad date
	 * from the epoch itself. The name argument only labels log messages.
	 */
	public static long getDateAsLong(String inputDate, String name) {
		long timeInMillis = 0;
		GregorianCalendar gc = null;
		// The split runs before the try block, so a null inputDate throws NullPointerException to
		// the caller instead of returning 0.
		String[] dateParts = inputDate.split(" ");
		try {
			// Input without exactly one space, such as a bare date or a date with a trailing
			// space-separated part, skips parsing and returns 0 without logging.
			if(dateParts.length == 2){
				// Have a date and a time, so 2 parts.
				String dateOnly = dateParts[0];
				// The parts come out day first, then month, then year, despite the array's name.
				String[] ymd = dateOnly.split("/");
				String day = ymd[0];
				String month = ymd[1];
				String year = ymd[2];
	
				int dayTmp = Integer.parseInt(day);
				int monthTmp = Integer.parseInt(month);
				int yearTmp = Integer.parseInt(year);
	
				String timeOnly = dateParts[1];
				// Hours and minutes are joined by an underscore because the full parameter string
				// that main demonstrates uses colons to separate the from and to dates, so a colon
				// inside the time would break that split.
				String[] hhmm = timeOnly.split("_");
				
				int hrsTmp = Integer.parseInt(hhmm[0]);
				int minTmp = Integer.parseInt(hhmm[1]);
				
				// Calendar months count from zero, hence the minus one. GregorianCalendar is
				// lenient by default, so out-of-range parts roll over instead of failing; day 32
				// of January 2011 becomes 1 February 2011.
				gc = new GregorianCalendar(yearTmp, monthTmp - 1, dayTmp, hrsTmp, minTmp);
				Date newDate = new Date(gc.getTimeInMillis());
				if (logger.isTraceEnabled()) {
					logger.trace("Using " + name + ": " + newDate.toString());
				}
				timeInMillis = newDate.getTime();
			}
		} catch (Exception e) {
			logger.debug("Unable to get the passed in date " + name
					+ " value of " + inputDate + ".", e);
			timeInMillis = 0;
		}
		return timeInMillis;
	}

	/**
	 * Manual check that prints parsed dates and the output of capFirst and arrayToString;
	 * splitting on ":" yields "PARMS", the from date and the to date, and the first part is
	 * ignored.
	 */
	public static final void main(String[] args) {
		String dateStr = "PARMS:06/02/2011 00_00:06/04/2011 00_01";
		String[] split = dateStr.split(":");
		for (int i = 0; i < split.length; i++) {
			System.out.println("Parm [" + i + "] = " + split[i]);
		}
		String fromDateStr = split[1];
		String toDateStr = split[2];

		Date from = new Date(getDateAsLong(fromDateStr, "Test From Date"));
		System.out.println(fromDateStr + " is " + from.toString());

		Date to = new Date(getDateAsLong(toDateStr, "Test To Date"));
		System.out.println(toDateStr + " is " + to.toString());

		String test = "changed";
		System.out.println(test);
		System.out.println(capFirst(test));

		String[] s1 = new String[] { "Element 1", "Element 2" };
		System.out.println("strings: " + arrayToString(s1));

		// test the array to string method with an array of string arrays
		String[][] s2 = new String[][] { { "Some Field Changed:" },
				{ "from", "to" } };
		System.out.println("Multiple Arrays: " + arrayToString(s2));
	}

	public static Object getEventType(int type) {
		return AgentEventMonitor.getTypeDescription(type);
	}

	/**
	 * Code 0 yields an empty string so that an event with no error shows a blank note; codes 1 to
	 * 4 have fixed text, and any other code shows "Unknown status " plus the number.
	 */
	public static String getEventStatusError(int errorCode) {

		String status = "";
		switch (errorCode) {
		case 0:
			break;
		case 1:
			status = "Missing Event ID";
			break;
		case 2:
			status = "Invalid Agent Name";
			break;
		case 3:
			status = "Outside Time Range";
			break;
		case 4:
			status = "Event is held";
			break;

		default:
			status = "Unknown status " + errorCode;
			break;
		}
		return status;
	}

	
	/**
	 * The Integer is unboxed for the switch, so a null argument throws NullPointerException; the
	 * case labels are compile-time constants from OutputDistributionHistory.
	 */
	public static Object getDistributionType(Integer typeNum) {
		switch (typeNum) {
		case OutputDistributionHistory.TYPE_COPY:
			return "Copy To Server";
		case OutputDistributionHistory.TYPE_EMAIL:
			return "Email";
		case OutputDistributionHistory.TYPE_REPORT:
			return "Report";
		default:
			return "Unknown Type";
		}

	}
	
	/**
	 * Same unboxing rule as getDistributionType: null throws, and an unlisted value returns
	 * "Unknown" without the number.
	 */
	public static Object getOutputDistributionStatus(Integer statusNum) {
		switch (statusNum) {
		case OutputDistributionHistory.PENDING:
			return "Pending";
		case OutputDistributionHistory.COPIED:
			return "Copied";
		case OutputDistributionHistory.COMPLETED:
			return "Completed";
		case OutputDistributionHistory.SENT:
			return "Sent";
		case OutputDistributionHistory.RUNNING:
			return "Running";
		case OutputDistributionHistory.FINISHED:
			return "Finished";
		case OutputDistributionHistory.FAILED:
			return "Failed";
		default:
			return "Unknown";
		}
	}


	/**
	 * Unlike getEventStatusError, an unlisted code returns an empty string, the same result as
	 * ERROR_NONE.
	 */
	public static String getSNMPTrapNotes(int code) {
		String status = "";
		switch (code) {
		case SNMPTrapEvent.ERROR_NONE:
			break;
		case SNMPTrapEvent.ERROR_TIME_RANGE:
			status = "Outside Time Range";
			break;
		case SNMPTrapEvent.ERROR_EVENT_HELD:
			status = "Event Held";
			break;

		default:
			break;
		}
		return status;

	}

	/**
	 * Upper-cases only the first character and keeps the rest as given, so "changed" becomes
	 * "Changed". Null gives an empty string. When the trimmed text is one character the whole
	 * string is upper-cased, so " a " becomes " A ". An empty string reaches substring(0, 1) and
	 * throws StringIndexOutOfBoundsException, so callers must pass at least one character.
	 */
	public static String capFirst(String input) {

		if (input == null) {
			return "";
		} else if (input.trim().length() == 1) {
			return input.toUpperCase();
		} else {
			String firstLetter = input.substring(0, 1);
			StringBuffer sb = new StringBuffer(firstLetter.toUpperCase());
			sb.append(input.substring(1));
			return sb.toString();
		}

	}

	/**
	 * Null or 0 means no lower bound was chosen, so the header shows "Earliest available data"
	 * instead of a 1970 date.
	 */
	public static String getStartDate(Long startDate) {
		String start = "Earliest available data";
		if(startDate != null && startDate.longValue() != 0){
			synchronized (dateFilterFromatter) {
				start = dateFilterFromatter.format(new Date(startDate));
			}
		}
		return start;
	}
	
	/**
	 * Defaults to the current time when the bound is null or 0; the current time is formatted
	 * first and then replaced, all inside one lock on the shared formatter.
	 */
	public static String getEndDate(Long endDate) {
		synchronized (dateFilterFromatter) {
			String end = dateFilterFromatter.format(new Date());
			if(endDate != null && endDate.longValue() != 0){
				end = dateFilterFromatter.format(new Date(endDate));
			}
			return end;
		}
	}
	
	/**
	 * The "###,###" pattern groups the total with the default locale's separator, so 12345 prints
	 * as "12,345" in an English locale; listSize is concatenated as a plain number without
	 * grouping.
	 */
	public static String getRowLimitMessage(int listSize, int listTotalCount, String pageName){
		// NumberFormat.getInstance returns a DecimalFormat for the standard JDK locales, which is
		// what allows applyPattern on the cast result.
		DecimalFormat myFormatter = (DecimalFormat) NumberFormat.getInstance();
		myFormatter.applyPattern("###,###");
		String totalFormated = myFormatter.format(listTotalCount);
		
		return "Showing " + listSize + " of " + totalFormated + " records.  To display the full list see the Automate Schedule browser " + pageName + " page."	;

	}
	
	/**
	 * Locks the shared full-timestamp formatter for the whole format call.
	 */
	public static String getFormatedDate(Date date){
		synchronized (dateFormatter) {
			return dateFormatter.format(date);
		}
	}

	
	/**
	 * Returns a string representation of objects. If the object is an array,
	 * will recursively expand each element.
	 * 
	 * @param o
	 *            - Object that may be array.
	 * @return string representation, empty string if o is null.
	 */
	public static String arrayToString(Object o) {
		if (o == null) {
			return "";
		}
		if (!o.getClass().isArray()) {
			return o.toString();
		}

		StringBuilder sb = new StringBuilder();
		sb.append("[");
		int length = Array.getLength(o);
		for (int idx = 0; idx < length; idx++) {
			Object elm = Array.get(o, idx);
			// Nested arrays recurse, so the two-row example in main prints "[[Some Field
			// Changed:],[from,to]]". Null elements print as "null", and primitive arrays work
			// because Array.get boxes each element.
			if (elm != null && elm.getClass().isArray()) {
				sb.append(arrayToString(elm));
			} else {
				sb.append(elm);
			}
			if (idx < length - 1) {
				sb.append(",");
			}
		}
		sb.append("]");

		return sb.toString();
	}

	/** Utility method to make the text for an action properly formatted for template display. */
	public static String getActionString(String actionCode) {
		// Null input, or input with fewer than two characters once trimmed, gives "Missing".
		// "destroy" in any case becomes "Delete", and anything else goes through capFirst
		// untrimmed, so "update" becomes "Update".
		String retVal = actionCode;
		if (retVal != null && retVal.trim().length() >= 2) {
			if (actionCode.equalsIgnoreCase(ReportHelper.STATUS_DESTROY)) {
				retVal = ReportHelper.STATUS_DELETE;
			} else {
				retVal = ReportHelper.capFirst(actionCode);
			}
		} else {
			retVal = "Missing";
		}
		return retVal;
	}
	
	/** Utility method to make the text for an action properly formatted for template display. */
	public static String getActionStringAction(String actionCode) {
		// Past-tense variant of getActionString: "d" is appended before capitalizing, so "update"
		// becomes "Updated" and "create" becomes "Created", while "destroy" maps straight to
		// "Deleted".
		String retVal = actionCode;
		if (retVal != null && retVal.trim().length() >= 2) {
			if (actionCode.equalsIgnoreCase(ReportHelper.STATUS_DESTROY)) {
				retVal = ReportHelper.STATUS_DELETED;
			} else {
				retVal = ReportHelper.capFirst(actionCode + "d");
			}
		} else {
			retVal = "Missing";
		}
		return retVal;
	}
	
	//---------------------------------
	// Misc Report methods
	
	public static String getInitiationCode(int initCode) {
		// Unlisted codes, including 5, give a plain "Unknown" without the number;
		// getForecastInitCode below adds code 5 and puts the number into its fallback.
		String initiationCode = "Unknown";
		switch (initCode) {
		case 0:
			initiationCode = "Schedule";
			break;
		case 1:
			initiationCode = "Reactive";
			break;
		case 2:
			initiationCode = "User";
			break;
		case 3:
			initiationCode = "Restart";
			break;
		case 4:
			initiationCode = "Sched/Prereq";
			break;
		case 6:
			initiationCode = "Suite Member";
			break;
		default:
			break;
		}
		return initiationCode;
	}

	public static String getForecastInitCode(int forecastInitCode) {
		// The fallback text is built before the switch and stays in place for any unlisted code,
		// for example 9 gives "Unknown - 9".
		String initiationCode = "Unknown - " + forecastInitCode;
		switch (forecastInitCode) {
		case 0:
			initiationCode = "Schedule";
			break;
		case 1:
			initiationCode = "Reactive";
			break;
		case 2:
			initiationCode = "User";
			break;
		case 3:
			initiationCode = "Restart";
			break;
		case 4:
			initiationCode = "Sched/Prereq";
			break;
		case 5:
			initiationCode = "Forecast Schedule";
			break;
		case 6:
			initiationCode = "Suite Member";
			break;
		default:
			break;
		}
		return initiationCode;
	}

	public static String getFTPDirection(int code) {
		// Codes 0 and 1 map to lowercase direction words; anything else keeps the "Unknown - "
		// text with the number.
		String status = "Unknown - " + code;
		switch (code) {
		case 0:
			status = "pull";
			break;
		case 1:
			status = "push";
			break;

		default:
			break;
		}
		return status;
		
	}

	public static String getPrivateOrShared(int code) {
		// Numbering starts at 1 here, so 0 falls into the unknown case.
		String status = "Unknown - " + code;
		switch (code) {
		case 1:
			status = "private";
			break;
		case 2:
			status = "shared";
			break;

		default:
			break;
		}
		return status;
	}

	/**
	 * Case labels come from FileTransfer constants, so the mapping follows whatever values those
	 * constants hold.
	 */
	public static String getCommandTransferType(int code) {
		String status = "Unknown - " + code;
		switch (code) {
		case FileTransfer.TRANSFER_TYPE_TEXT:
			status = "text";
			break;
		case FileTransfer.TRANSFER_TYPE_BINARY:
			status = "binary";
			break;

		default:
			break;
		}
		return status;
	}

	/**
	 * Maps the FileTransferSystem protocol constants to their protocol names; other codes keep the
	 * unknown text.
	 */
	public static String getTransferType(int code) {
		String status = "Unknown - " + code;
		switch (code) {
		case FileTransferSystem.TRANSFER_TYPE_FTP:
			status = "FTP";
			break;
		case FileTransferSystem.TRANSFER_TYPE_SFTP:
			status = "SFTP";
			break;
		case FileTransferSystem.TRANSFER_TYPE_FTPS:
			status = "FTPS";
			break;
		default:
			break;
		}
		return status;
	}
	
	/**
	 * Returns null for any ScheduleType constant not listed, and a null argument throws
	 * NullPointerException because switching on a null enum dereferences it.
	 */
	public static String getScheduleTypeName(ScheduleJobProxy.ScheduleType scheduleType) {
		String name = null;
		switch (scheduleType) {
		case DAY_OF_WEEK:
			name = "Day of Week";
			break;
		case DAY_OF_PERIOD:
			name = "Day of Period";
			break;
		case DATE_LIST:
			name = "Date List";
			break;
		case TIMED_INTERVAL:
			name = "Timed Interval";
			break;
		case DAY_COUNT:
			name = "Daily Interval";
			break;
		case UNSCHEDULED:
			name = "Unscheduled Job";
			break;
		case REACTIVITY_DATE_LIST:
			name = "React only during Date List range";
			break;
		case REACTIVITY_DAY_OF_WEEK:
			name = "React only during Day of Week range";
			break;
		case REACTIVITY_DAY_OF_PERIOD:
			name = "React only during Day of Period range";
			break;
		case CRON_EXPRESSION:
			name = "Cron Exrpession";
			break;
		case SAP_RUN_INTERCEPT:
			name = "SAP Run Intercepted Job";
			break;

		default:
			break;
		}
		return name;
	}

	public static String getYesNo(boolean code) {
		String yesno = "no";
		if (code) {
			yesno = "yes";
		}
		return yesno;
	}

	/**
	 * Matching is case-sensitive and null-tolerant because the literal's equals is called, so null
	 * gives "unknown - null".
	 */
	public static String getTimeZoneType(String code) {
		String status = "unknown - " + code;
		if ("A".equals(code)) {
			status = "agent timezone";
		} else if ("S".equals(code)) {
			status = "server timezone";
		}
		return status;
	}

	/**
	 * 0 fails, 1 cancels, 2 runs regardless; other values keep the "Unknown type - " text.
	 */
	public static String getCondFailAction(int action) {
		String condAction = "Unknown type - " + action;
		switch (action) {
		case 0:
			condAction = "Fail";
			break;
		case 1:
			condAction = "Cancel";
			break;
		case 2:
			condAction = "Run anyway";
			break;

		default:
			break;
		}
		return condAction;
	}
	
	/**
	 * Returns null for any DayType constant not listed, and a null argument throws
	 * NullPointerException at the switch.
	 */
	public static String getWorkDaysName(CalendarObject.DayType workDays) {
		String name = null;
		
		switch (workDays) {
		case NON_WORKDAYS:
			name = "Non-Working Days";
			break;
		case ALL_DAYS:
			name = "All Days";
			break;
		case WORKDAYS:
			name = "Working Days";
			break;
		default:
			break;
		}
		return name;
	}
	
	/**
	 * Converts the stored integer to the enum and reuses the enum overload; any exception during
	 * conversion, or a null enum hitting that overload's switch, is caught and turned into
	 * "Unknown - " plus the code.
	 */
	public static String getMissedActionType(int type) {
		String name = null;
		try {
			name = getMissedActionType(MissedJobAction.persistanceCodeToEnum(Integer.valueOf(type)));
		} catch (Exception e) {
			name = "Unknown - " + type;
		}
		return name;
	}
	/**
	 * Chosen over the int overload by the argument's static type; a null argument throws at the
	 * switch, and constants not listed return null.
	 */
	public static String getMissedActionType(MissedJobAction missedActionType) {
		String name = null;
		switch (missedActionType) {
		case MANAGE:
			name = "Manually manage all missed run times.";
			break;
		case RUN_ALL:
			name = "Run all missed run times.";
			break;
		case RUN_ONCE_MANAGE_OTHERS:
			name = "Run the first missed run time, manually manage others.";
			break;
		case RUN_ONCE_IGNORE_OTHERS:
			name = "Run the first missed run time, Ignore others.";
			break;
		case RUN_ONCE_FAIL_OTHERS:
			name = "Run the first missed run time, mark others Failed.";
			break;
		case RUN_ONCE_COMPLETE_OTHERS:
			name = "Run the first missed run time, mark others Completed.";
			break;
		case IGNORE:
			name = "Ignore all missed run times.";
			break;
		case FAIL:
			name = "Mark all missed run times as Failed.";
			break;
		case COMPLETE:
			name = "Mark all missed run times as Completed.";
			break;

		default:
			break;
		}
		return name;
	}
	
	/**
	 * The int packs a clock time as hours times 100 plus minutes, so 1430 splits into 14 hours and
	 * 30 minutes; -1 is treated as 0, giving hours 0 and minutes 0 before LocalHHMM formats them.
	 */
	public static String getFormattedTime(int time) {
		String timeString = null;
		int deTime = (time == -1 ? 0 : time);
		
		int hours = deTime / 100;
		// Equivalent to deTime % 100 because hours was produced by integer division by 100.
		int min = deTime - (100 * hours);
		timeString = LocalHHMM.formatHHMM(hours, min);
		
		return timeString;
	}
	
	/**
	 * Only an exact "M" gives minutes; every other value, null included, gives hours.
	 */
	public static String getTimedIntervalDisplay(String displayType) {
		String display = "hours";
		if ("M".equals(displayType)) {
			display = "minutes";
		}
		return display;
	}
	
	
	/**
	 * Converts the stored code to a DayType and reuses the enum overload; a conversion failure or
	 * a null result reaching that overload's switch yields "Unknown - " plus the code.
	 */
	public static String getWorkDaysName(String workDaysCode) {
		String workDays = null;
		CalendarObject.DayType dayType = null;
		try {
			dayType = CalendarObject.DayType.persistanceCodeToEnum(workDaysCode);
			workDays = getWorkDaysName(dayType);
		} catch (Exception e) {
			workDays = "Unknown - " + workDaysCode;
		}
		return workDays;
	}
	
	/**
	 * 0 and 1 choose the unit, and any other value returns "unknown type - " with the number.
	 */
	public static String getDurationOption(int optionCode) {
		String option = null;
		
		switch (optionCode) {
		case 0:
			option = "hours";
			break;
		case 1:
			option = "days";
			break;
		default:
			option = "unknown type - " + optionCode;
			break;
		}
		
		return option;
	}
	
	/**
	 * 0 starts at generation time and 1 at a chosen time; other values return the unknown text.
	 */
	public static String getStartingTimeOption(int optionCode) {
		String option = null;
		
		switch (optionCode) {
		case 0:
			option = "generation time";
			break;
		case 1:
			option = "specific time";
			break;
		default:
			option = "unknown type - " + optionCode;
			break;
		}
		
		return option;
	}
	
	/**
	 * 0, 1 and 2 choose today, tomorrow or a given date; other values return the unknown text.
	 */
	public static String getStartingDateOption(int optionCode) {
		String option = null;
		switch (optionCode) {
		case 0:
			option = "today";
			break;
		case 1:
			option = "tomorrow";
			break;
		case 2:
			option = "specific date";
			break;
		default:
			option = "unknown type - " + optionCode;
			break;
		}
		return option;
	}
	
	/**
	 * An option of 0 means "Do not monitor" whatever the type. Type 1 ignores the option value,
	 * while types 2 and 3 treat option 1 as one wording and any other non-zero option as the
	 * other, so (2, 2) gives "Must Complete by" and (3, 1) gives "Later than scheduled by".
	 */
	public static String getMonitorOption(int monitorType, int monitorOption) {
		String option = null;
		if(monitorOption == 0 ){
			option = "Do not monitor";
		}else{
			switch (monitorType) {
			case 1:
				option = "Minimum Duration";
				break;
			case 2:
				if(monitorOption == 1){
					option = "Maximum Duration";
				}else{
					option = "Must Complete by";
				}
				break;
			case 3:
				if(monitorOption == 1){
					option = "Later than scheduled by";
				}else{
					option = "Must start by";
				}
				break;
			default:
				option = "Unknown type - " + Integer.toString(monitorOption);
				break;
			}
		}
		
		return option;
	}
	
	/**
	 * Anything under one minute, including negatives, returns a single space so a report cell is
	 * not left null. From 60 minutes on, only whole hours are shown and leftover minutes are
	 * dropped, so 90 gives "1 Hour" and 150 gives "2 Hours".
	 */
	public static String getDurationTime(int minutes){
		if(minutes < 1){
			return " ";
		}else if(minutes == 1){
			return "1 Minute";
		}else if(minutes < 60){
			return minutes + " Minutes";
		}else{
			int hours = minutes / 60;
			if(hours == 1){
				return "1 Hour";
			}else{
				return hours + " Hours";
			}
		}
	}
	
	/**
	 * Concatenates the chunks in argument order. The result's runtime element type comes from the
	 * first element of the first non-empty chunk, so every element of every chunk must be an
	 * instance of that class or System.arraycopy throws ArrayStoreException. A null first element
	 * or a null chunk throws NullPointerException, and when every chunk is empty the method
	 * returns null instead of an empty array.
	 */
	public static <T> T[] arrayMerge(T[]... chunks)
	{
	    int len = 0;
	    Class<?> cls = null;
	    for (T[] chunk : chunks)
	    {
	        len += chunk.length;
	        if (cls == null && chunk.length > 0)
	        {
	          cls = chunk[0].getClass();
	        }
	    }

	    // With a total length of zero, cls is still null and Array.newInstance could not build an
	    // array, so the method returns null here first.
	    if (len == 0)
	    {
	      return null;
	    }

	    T[] ret = (T[]) Array.newInstance(cls, len);

	    int pos = 0;
	    for (T[] chunk : chunks)
	    {
	        System.arraycopy(chunk, 0, ret, pos, chunk.length);
	        pos += chunk.length;
	    }

	    return ret;
   }

	/**
	 * Looks up the server manager by its registry key and casts it to EnterpriseServerAM before
	 * asking for the host name.
	 */
	public static String getServerHostName() {
		return ((EnterpriseServerAM)ManagerRegistry.getManager("ENTERPRISE.EnterpriseServerAM")).getServerHostName();
	}

	/**
	 * Turns a capitalised camel-case name into lower snake case: "JobName" becomes "_job_name" and
	 * the leading underscore is cut, giving "job_name". The input must start with an upper-case
	 * letter, because the first character is always removed, and an empty string throws at
	 * substring(1). Each upper-case letter is replaced everywhere it occurs, so a repeated letter
	 * is handled on its first visit.
	 */
	public static String getUnderlinedValue(String str) {
		for(char ch : str.toCharArray()){
			if(Character.isUpperCase(ch)){
				str = str.replaceAll(ch+"", "_"+Character.toLowerCase(ch));
			}
		}
		return str.substring(1);
	}

	/**
	 * Strips one pair of surrounding double quotes, so "\"abc\"" gives "abc". A lone quote or an
	 * empty pair is shorter than three characters and gives an empty string, while null passes
	 * straight through as null.
	 */
	public static String getPureString(String text) {
		if(text == null){
			return null;
		}
		
		String returnStr = text;
		
		if(text.startsWith("\"") && text.endsWith("\"")){
			if(text.length() < 3){
				return "";
			}
			returnStr = text.substring(1,text.length() - 1);
		}
		
		return returnStr;
	}

	/**
	 * Literal, non-regex replacement of every occurrence, scanning left to right without overlap,
	 * so replacing "aa" in "aaa" with "b" gives "ba". The pattern must be non-empty, because an
	 * empty pattern matches at s again and s never advances.
	 */
	public static String replace(String str, String pattern, String replace) {
		int s = 0;
		int e = 0;
		StringBuffer result = new StringBuffer();
		while ((e = str.indexOf(pattern, s)) >= 0) {
			result.append(str.substring(s, e));
			result.append(replace);
			s = e + pattern.length();
		}
		result.append(str.substring(s));
		return result.toString();
	}
	
	public static <T> T[] concatArrays(T[] array1, T[] array2){
		// Arrays.copyOf keeps array1's runtime type, so array2's elements must fit that type or
		// arraycopy throws ArrayStoreException; unlike arrayMerge, two empty arrays give an empty
		// array, not null.
		T[] array = Arrays.copyOf(array1, array1.length + array2.length);
		System.arraycopy(array2, 0, array, array1.length, array2.length);
		return array;
	}
	
	/**
	 * Formats the gap between two epoch-millisecond times as "[N day(s) ]HH:MM:SS". A difference
	 * of 93784000 ms is 93784 seconds, which gives 1 day, 2 hours, 3 minutes and 4 seconds and
	 * prints "1 day 02:03:04". If either time is 0, the result is an empty string.
	 */
	public static String formatTimeDuration(long time1, long time2){
		StringBuilder sb = new StringBuilder();
		long days = 0;
		long hours = 0;
		long minutes = 0;
		long seconds = 0;

		if((time1 != 0) && (time2 != 0)){
			// Integer division drops leftover milliseconds, so 1999 ms counts as 1 second.
			long longSeconds = (time2 - time1)/1000;

			days = longSeconds/86400;
			// Hours come from what is left after whole days; minutes can use % 3600 directly
			// because a day is a whole number of hours.
			hours = ((longSeconds%86400)/3600);
			minutes = ((longSeconds%3600)/60);
			seconds = (longSeconds)%60;
			
			// Pad each time part to two digits
			String minuteStr = rightJustify(2, Long.toString(minutes), "0");
			String secondsStr = rightJustify(2, Long.toString(seconds), "0");
			String hoursStr = rightJustify(2, Long.toString(hours), "0");
			String dayStr = "";
			// The day prefix appears only for at least one day, with the plural from two on; under
			// a day the output starts at the hours.
			if(days == 1){
				dayStr = days + " day ";
			}else if(days >= 2){
				dayStr = days + " days ";
			}
			
			sb.append(dayStr).append(hoursStr).append(":").append(minuteStr).append(":").append(secondsStr);						
		}
		
		return sb.toString();
	}
	
	/**
	 * Prepends padString until the input reaches outputLength characters, so rightJustify(2, "7",
	 * "0") gives "07". Input already that long or longer is returned unchanged, as with "123" for
	 * length 2. A multi-character padString is added whole each time, so the result can be longer
	 * than outputLength.
	 */
	public static String rightJustify(int outputLength, String inputStr, String padString) {
		StringBuilder outputStr = new StringBuilder();
		int diff = 0;
	
		int l1 = inputStr.length();
	
		if (l1 < outputLength) {
			diff = outputLength - l1;
			
			
			for (int i = 0; i < diff; i++) {
				outputStr.append(padString);
			}
		}

		outputStr.append(inputStr);
		
	
		return outputStr.toString();
	}

}

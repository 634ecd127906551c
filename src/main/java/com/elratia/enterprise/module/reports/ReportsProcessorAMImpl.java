/*
 * Generates reports on request. generateReport works out the account a report runs as and builds
 * the report object through getReport. It then records the output in a user-file history record,
 * checks the submitter's role permission and renders the report. On success the output is queued
 * for the standby server, a schedule log entry is written, and the file is copied and e-mailed to
 * the merged set of listed addresses, the current user and notification-list members. On any
 * failure the collected report log is written to its log file, and the history record is switched
 * to that log with failed status. The log is queued for standby and a ReportException is thrown.
 * The data managers are fetched from ManagerRegistry on first use and kept in fields.
 */
package com.elratia.enterprise.module.reports;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.NotificationList;
import com.elratia.enterprise.core.busobj.User;
import com.elratia.enterprise.core.busobj.UserFile;
import com.elratia.enterprise.core.dm.EnterpriseEmailAM;
import com.elratia.enterprise.core.dm.NotificationListDM;
import com.elratia.enterprise.core.dm.ReportsProcessorAM;
import com.elratia.enterprise.core.dm.RoleDM;
import com.elratia.enterprise.core.dm.StandbyBackupFileQueueAM;
import com.elratia.enterprise.core.dm.UserDM;
import com.elratia.enterprise.core.dm.UserFileDM;
import com.elratia.enterprise.core.enums.FileTypeEnum;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.reports.Report;
import com.elratia.enterprise.core.reports.ReportException;
import com.elratia.enterprise.core.reports.ReportOutput;
import com.elratia.enterprise.core.reports.Reports;
import com.elratia.enterprise.core.user.file.StandbyBackupFile;
import com.elratia.enterprise.core.util.OutputDistributionSetup;
import com.elratia.enterprise.module.reports.jasper.AgentEventHistoryReport;
import com.elratia.enterprise.module.reports.jasper.AuditHistoryReport;
import com.elratia.enterprise.module.reports.jasper.ForecastJobRunsReport;
import com.elratia.enterprise.module.reports.jasper.GoodMorningReport;
import com.elratia.enterprise.module.reports.jasper.ImportValidationReport;
import com.elratia.enterprise.module.reports.jasper.JobHistoryReport;
import com.elratia.enterprise.module.reports.jasper.JobMonitorHistoryReport;
import com.elratia.enterprise.module.reports.jasper.JobSetupReport;
import com.elratia.enterprise.module.reports.jasper.OutputDistributionHistoryReport;
import com.elratia.enterprise.module.reports.jasper.SAPAbapStepSetReport;
import com.elratia.enterprise.module.reports.jasper.SAPInterceptedJobHistoryReport;
import com.elratia.enterprise.module.reports.jasper.SAPJobDefinitionReport;
import com.elratia.enterprise.module.reports.jasper.SAPRunInterceptedJobsReport;
import com.elratia.enterprise.module.reports.jasper.SAPSystemDefinitionReport;
import com.elratia.enterprise.module.reports.jasper.SNMPTrapMonitorHistoryReport;
import com.elratia.enterprise.module.reports.jasper.SecurityReport;
import com.elratia.enterprise.module.reports.jasper.ServerHistoryReport;
import com.elratia.enterprise.peer.AgentPeer;
import com.elratia.enterprise.peer.ServicePeer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.apache.log4j.Logger;

public class ReportsProcessorAMImpl extends AbstractManager implements ReportsProcessorAM {

	private final static Logger logger = Logger.getLogger(ReportsProcessorAMImpl.class);
	/**
	 * Set by getStandbyBackupFileQueueAM on its first lookup that returns non-null, and stays null
	 * until then.
	 */
	private StandbyBackupFileQueueAM standbyBackupFileQueueAM = null;
	/**
	 * Set on first use by getDM and reused afterwards.
	 */
	private UserFileDM userFileDM = null;
	/**
	 * Set on first use by getRoleDM and reused afterwards.
	 */
	private RoleDM roleDM = null;
	/**
	 * Decides whether the standby queue manager is looked up locally or under the server peer's
	 * ID.
	 */
	private final AgentPeer agentPeer;

	/**
	 * Permission tokens: checkPermission passes when the role's permission string contains the
	 * report's token anywhere as a substring.
	 */
	private static final String USE_GOOD_MORNING_REPORTS = "use_GoodMorningReports";
	private static final String USE_JOB_HISTORY_REPORTS = "use_JobHistoryReports";
	private static final String USE_AGENT_EVENT_HISTORY_REPORTS = "use_AgentEventHistoryReports";
	private static final String USE_JOB_MONITOR_HISTORY_REPORTS = "use_JobMonitorHistoryReports";
	private static final String USE_OUTPUT_DISTRIBUTION_HISTORY_REPORTS = "use_OutputDistributionHistoryReports";
	private static final String USE_SNMP_TRAP_MONITOR_HISTORY_REPORTS = "use_SNMPTrapMonitorHistoryReports";
	private static final String USE_JOB_SETUP_REPORTS = "use_JobSetupReports";
	private static final String USE_AUDIT_HISTORY_REPORTS = "use_AuditHistoryReports";
	private static final String USE_FORECAST_REPORTS = "use_ForecastReports";
	private static final String USE_SERVER_HISTORY_REPORTS = "use_ServerHistoryReports";
	private static final String USE_SECURITY_REPORTS = "use_SecurityReports";
	private static final String USE_SAP_SYSTEM_DEFINITION_REPORTS = "use_SapSystemDefinitionReports";
	private static final String USE_SAP_JOB_DEFINITION_REPORTS = "use_SapJobDefinitionReports";
	private static final String USE_SAP_ABAP_STEP_SET_REPORTS = "use_SapAbapStepSetReports";
	private static final String USE_SAP_INTERCEPTED_JOB_HISTORY_REPORTS = "use_SapInterceptedJobHistoryReports";
		
	/**
	 * Handed to Report.sendReport when a rendered report has at least one recipient.
	 */
	private EnterpriseEmailAM entEmail;
	
	/**
	 * Creates new ReportsProcessorAMImpl
	 */
	public ReportsProcessorAMImpl(AgentPeer agentPeer, EnterpriseEmailAM entEmail) {

		super();
		// Uses the same ENTERPRISE.* naming scheme as the registry lookups made by the getters
		// below.
		setName("ENTERPRISE.ReportsProcessorAM");
		this.agentPeer = agentPeer;
		this.entEmail = entEmail;

	}

	private UserFileDM getDM() {

		// Looked up only while the field is null, so the registry is consulted once per instance
		// after a successful lookup.
		if (userFileDM == null) {
			userFileDM = (UserFileDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.UserFileDM");
		}

		return userFileDM;

	}

	private RoleDM getRoleDM() {

		// Same lazy lookup as getDM, kept in its own field.
		if (roleDM == null) {
			roleDM = (RoleDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.RoleDM");
		}

		return roleDM;

	}

	/**
	 * gets the StandbyBackupFileQueue Applications Manager for use in queueing up user generated log and/or output files
	 * to transfer to standby.
	 */
	private StandbyBackupFileQueueAM getStandbyBackupFileQueueAM() {

		// Only a non-null result is cached, so a lookup that finds nothing is tried again on the
		// next call.
		if (standbyBackupFileQueueAM == null) {
			if(agentPeer.isServer()){
				standbyBackupFileQueueAM = (StandbyBackupFileQueueAM) ManagerRegistry.getManagerStartsWith("ENTERPRISE.StandbyBackupFileQueueAM");
			}else{
				// A peer that is not a server is cast to ServicePeer, and the queue manager is
				// found under its server's peer ID, so files from a service are queued through its
				// server.
				standbyBackupFileQueueAM = (StandbyBackupFileQueueAM) ManagerRegistry.getManagerStartsWith(((ServicePeer) agentPeer).getServerPeerID(), "ENTERPRISE.StandbyBackupFileQueueAM");
			}
		}

		return standbyBackupFileQueueAM;

	}
	
	/**
	 * Throws ReportException unless the role's permission string contains the token for reportID.
	 * Report 1008 needs no token, and reports 1012 and 1013 share one token. An ID with no case
	 * passes unchecked, but getReport has already rejected unknown IDs before generateReport
	 * reaches this. Errors loading the role are wrapped in ReportException.
	 */
	private void checkPermission(int reportID, String reportName, String user, long roleID) throws ReportException{
	
		RoleDM roleDM = getRoleDM();
		
		try {
			// Example: a role whose string is "use_JobHistoryReports,use_SecurityReports" passes
			// IDs 1000 and 1014 and fails ID 0 with the message built below.
			String permissions = roleDM.get(roleID).getPermissions();
			String message = "The user " + user + " does not have permission to generate " + reportName;
			switch(reportID) {
				case 0 /* GoodMorningReport */							: if (!permissions.contains(USE_GOOD_MORNING_REPORTS))						throw new ReportException(message);
					break;
				case 1000 /* JobHistoryReport */						: if (!permissions.contains(USE_JOB_HISTORY_REPORTS))						throw new ReportException(message);
					break;
				case 1001 /* AgentEventHistoryReport */					: if (!permissions.contains(USE_AGENT_EVENT_HISTORY_REPORTS))				throw new ReportException(message);
					break;
				case 1002 /* JobMonitorHistoryReport */					: if (!permissions.contains(USE_JOB_MONITOR_HISTORY_REPORTS))				throw new ReportException(message);
					break;
				case 1003 /* OutputDistributionHistoryReport */			: if (!permissions.contains(USE_OUTPUT_DISTRIBUTION_HISTORY_REPORTS))		throw new ReportException(message);
					break;
				case 1004 /* SNMPTrapMonitorHistoryReport */			: if (!permissions.contains(USE_SNMP_TRAP_MONITOR_HISTORY_REPORTS))			throw new ReportException(message);
					break;
				case 100 /* JobSetupReport */							: if (!permissions.contains(USE_JOB_SETUP_REPORTS))							throw new ReportException(message); 
					break;
				case 1005 /* AuditHistoryReport */						: if (!permissions.contains(USE_AUDIT_HISTORY_REPORTS))						throw new ReportException(message);	
					break;
				case 1006 /* ForecastJobRunsReport */					: if (!permissions.contains(USE_FORECAST_REPORTS))							throw new ReportException(message);
					break;
				case 1007 /* ServerHistoryReport */						: if (!permissions.contains(USE_SERVER_HISTORY_REPORTS))					throw new ReportException(message);
					break;
				case 1014 /* SecurityReport */							: if (!permissions.contains(USE_SECURITY_REPORTS))							throw new ReportException(message);
					break;
				case 1008 /* ImportValidationReport */					: break;
				case 1009 /* SAPSystemDefinitionReport */				: if (!permissions.contains(USE_SAP_SYSTEM_DEFINITION_REPORTS))				throw new ReportException(message);
					break;
				case 1010 /* SAPJobDefinitionReport */					: if (!permissions.contains(USE_SAP_JOB_DEFINITION_REPORTS))				throw new ReportException(message);
					break;
				case 1011 /* SAPAbapStepSetReport */					: if (!permissions.contains(USE_SAP_ABAP_STEP_SET_REPORTS))					throw new ReportException(message);
					break;
				case 1012 /* SAPInterceptedJobHistoryReport */			: if (!permissions.contains(USE_SAP_INTERCEPTED_JOB_HISTORY_REPORTS))		throw new ReportException(message);
					break;
				case 1013 /* SAPRunInterceptedJobsReport */				: if (!permissions.contains(USE_SAP_INTERCEPTED_JOB_HISTORY_REPORTS))		throw new ReportException(message);
					break;
			}
		} catch (DataException e) {
		
			throw new ReportException("Unable check permission", e);
			
		} catch (ResourceUnavailableException e) {

			throw new ReportException("Unable check permission", e);
		
		}
	
	}

	/**
	 * Returns the report only after it has been rendered, copied and e-mailed. Every failure
	 * before the copy ends in the catch below, including an unknown ID, a missing user or a denied
	 * permission, and is rethrown as ReportException.
	 */
	@Override
	public Report generateReport(int reportID, ReportOutput.OutputType outputType, String submittingUser, long userFileOID, Object... reportParameters) throws ReportException {

		Report aReport = null;
		UserFile usrFile = null;
		File destinationFile = null;
		File logFile = null;
		User userAccount = null;

		try {
			UserDM userDM = (UserDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.UserDM");

			User user = null;
			// A user name carried in the parameters becomes the run-as name and must exist.
			// Without one, submittingUser is the run-as name, resolved through
			// getUserByNameOrAdmin.
			String testUserName = Reports.getUserName(reportParameters);
			String userName = null;
			if (testUserName == null) {
				userName = submittingUser;
			} else {
				userName = testUserName;
				user = userDM.getUserByName(userName);
			}
			// When no name came from the parameters, user is still null here, so the account
			// always comes from getUserByNameOrAdmin.
			if (user != null) {
				userAccount = user;
			} else {
				userAccount = userDM.getUserByNameOrAdmin(userName);
			}

			// The report gets the run-as name, not the possibly admin account resolved above.
			aReport = this.getReport(reportID, outputType, userName, reportParameters);
			String reportName = aReport.getReportName();

			destinationFile = aReport.getDestinationFile();
			// import validation output gets the first parameter appended to its file name
			if (aReport.getReportID() == 1008) {
				// Keeps the path up to the first occurrence of the extension, then adds an
				// underscore, the first parameter and the extension. For example, dir/report.ext
				// with parameter 5 becomes dir/report_5.ext, and the report is pointed at the new
				// file so rendering writes there.
				String destFilePath = destinationFile.getAbsolutePath();
				int position = destFilePath.indexOf(aReport.getOutputType().getReportTypeExtension());
				destFilePath = destFilePath.substring(0, position);
				destFilePath += "_";
				destFilePath += reportParameters[0];
				destFilePath += aReport.getOutputType().getReportTypeExtension();
				destinationFile = new File(destFilePath);
				aReport.setDestinationFile(destinationFile);
			}
			// The history record is saved with building status before any check, so even a refused
			// request leaves a record that the catch block later marks failed. It is null if the
			// save threw.
			usrFile = addUserFileRecord(destinationFile, aReport.getRunAsUserID(), userFileOID);

			logFile = aReport.getLogFile();

			// Checked only after the record and log file are known, so this error lands in the
			// report log and in the failed record.
			if (testUserName != null && user == null) {
				String errorMsg = "User \"" + testUserName + "\" does not exist. ";
				logger.info(errorMsg);
				logger.debug(errorMsg);
				aReport.log("");
				aReport.log(errorMsg);
				throw new ReportException(errorMsg);
			}

			// This is the resolved account's name, which is admin when the fallback was used.
			String userSubmitted = userAccount.getName();

			String submittedMsg = "User " + userSubmitted + " submitted to generate " + reportName + " report with " + outputType.name() + " type.";
			logger.info(submittedMsg);

			String renderAboutToBeginMsg = "About to render report " + aReport.getReportName();
			logger.debug(renderAboutToBeginMsg);
			aReport.log("");
			aReport.log(renderAboutToBeginMsg);

			// An agent's REPORT command names no submitting user: it runs as -userName or admin.
			User submitter = (submittingUser == null) ? userAccount : userDM.getUserByName(submittingUser);
			// A named submitter who does not exist is refused with the same wording as a
			// permission denial.
			if (submitter == null) {
				throw new ReportException("The user " + submittingUser + " does not have permission to generate " + reportName);
			}
			// Permission comes from the submitter's role, not from the run-as account. For
			// example, submitter ops running a report with user alice in its parameters is checked
			// against ops's role.
			checkPermission(reportID, reportName, submitter.getName(), submitter.getRoleId());
			
			String renderingMsg = "Rendering report " + aReport.getReportName() + " to " + destinationFile.getAbsolutePath();
			logger.debug(renderingMsg);
			aReport.log(renderingMsg);
			
			aReport.renderReport();

			// Errors updating the record are only logged, including a null record left by
			// addUserFileRecord, so a rendered report is not treated as failed.
			try {
				if (logger.isTraceEnabled()) logger.debug("Updating Output Distribution history record: " + destinationFile);
				// This class uses status 1 while building, 2 once generated and 3 on failure.
				usrFile.setStatus(2);	// generated
				usrFile.setFileSize(destinationFile.length());
				usrFile.setFileType(FileTypeEnum.PDF.getValue());
				getDM().save(usrFile);
			} catch (Exception ex) {
				logger.debug("Unable to update Ouput Distribution History.", ex);
			}

			String renderedMsg = "Report " + aReport.getReportName() + " finished rendering.  Output file is located at: " + destinationFile.getAbsolutePath();
			logger.debug(renderedMsg);
			aReport.log(renderedMsg);
			// need to transfer the user file
			StandbyBackupFile reportFileToTxfr = new StandbyBackupFile();

			// queue the user file for transfer to standby
			reportFileToTxfr.setActionType(0);	// put
			reportFileToTxfr.setFileType(1);	// user file

			reportFileToTxfr.setFullFileName(destinationFile.getAbsolutePath());
			String baseUserFileName = OutputDistributionSetup.getUserFileRelativeName();

			// The standby location is the user-file base plus the run-as user ID. For example,
			// base, user 42 and file r.ext give base/42/r.ext, using the platform separator.
			String newServerDirName = baseUserFileName + File.separator + aReport.getRunAsUserID();
			reportFileToTxfr.setServerDirName(newServerDirName);
			reportFileToTxfr.setServerFileName(newServerDirName + File.separator + destinationFile.getName());

			try {
				// A queueing failure is logged and does not fail the report.
				getStandbyBackupFileQueueAM().putStandbyBackupFile(reportFileToTxfr);
			} catch (ActionFailedException e) {
				logger.error("Can't put user transfer file in queue", e);			
			}

			String[] replacements = { userSubmitted, reportName };
			// Reached only on success, because the catch block always throws.
			ScheduleLogger.write(RosettaMsg.MANUALLY_GENERATE_REPORT.newLogEntry(replacements));

		} catch (Throwable e) {
			if (aReport == null) {
				logger.error("Report failed.", e);
			} else {
				String errorMsg = "Report " + aReport.getReportName() + " failed.";
				logger.error(errorMsg, e);
				aReport.log(errorMsg, e);
				// The stack trace goes into the report's own log, so the log file written next
				// contains it.
				e.printStackTrace(aReport.getReportLogWriter());
				// When the report was never built or has no log file, no log is written and the
				// record and queue steps below are skipped.
				if (logFile != null) {
					createLogReportFile(logFile.getAbsolutePath(), aReport.getReportLogWriters());
				}
			}
			// update the User file record to reflect failed status and place log file in queue dir to be transfered to
			// standby.
			if (usrFile != null && logFile != null) {
				// The history record now names the log file instead of the report output, with
				// failed status and the log's size.
				usrFile.setFileName(logFile.getName());
				usrFile.setStatus(3);	// failed
				usrFile.setFileSize(logFile.length());
				usrFile.setFileType(FileTypeEnum.LOG.getValue());
				try {
					// A save failure here is logged so that the original error is still rethrown
					// below.
					getDM().save(usrFile);
				} catch (Exception ex) {
					logger.error("Problem updating Output Distribution History record.", ex);
					ex.printStackTrace();
				}

				StandbyBackupFile values = new StandbyBackupFile();
				values.setFileType(1);	// user file
				values.setFullFileName(logFile.getAbsolutePath());

				String baseUserFileName = OutputDistributionSetup.getUserFileRelativeName();

				String newServerDirName = baseUserFileName + File.separator + aReport.getRunAsUserID();
				values.setServerDirName(newServerDirName);
				// The standby name comes from the report's log file name rather than from logFile.
				values.setServerFileName(newServerDirName + File.separator + aReport.getReportLogFileName());

				try {
					getStandbyBackupFileQueueAM().putStandbyBackupFile(values);
				} catch (ActionFailedException ex) {
					logger.error("Can't put user transfer file in queue", ex);
				}

			}

			// When a log exists, the exception message is its absolute path, so the caller can
			// find the log.
			if (logFile == null) {
				throw new ReportException("Report failed.", e);
			}
			throw new ReportException(logFile.getAbsolutePath());

		}

		// Runs only after success. It copies the rendered output using the report's saved path and
		// name.
		aReport.copyfile(aReport.getSavedReportFilePath(), aReport.getSavedReportFileName());		

		// The set drops duplicates, so an address listed directly and also in a notification list
		// gets one mail.
		Set<String> listOfUniqueEmailAddresses = new HashSet<String>();
		
		if (aReport.getEmailToAddress() != null) {
			for (int i = 0; i < aReport.getEmailToAddress().length; ++i) {
				listOfUniqueEmailAddresses.add(aReport.getEmailToAddress()[i]);
			}
		}

		if (aReport.isEmailToCurrentUser()) {	// add current user to email list.
			// The current user's address is added only when an account was resolved.
			if (userAccount != null) {
				listOfUniqueEmailAddresses.add(userAccount.getEmailAddress());
			}
		}

		// Each entry is a notification list name. A list that fails to load is logged and skipped,
		// while the other lists still add their addresses.
		if (aReport.getEmailToNotificationList() != null && aReport.getEmailToNotificationList().length > 0) {
			NotificationListDM notifListDM = (NotificationListDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.NotificationListDM");
			for (int i = 0; i < aReport.getEmailToNotificationList().length; ++i) {
				String email = aReport.getEmailToNotificationList()[i];
				try {
					NotificationList notifList = notifListDM.getNotificationListByName(email);
					for (int j = 0; j < notifList.getListOfUniqueEmails().length; ++j) {
						listOfUniqueEmailAddresses.add(notifList.getListOfUniqueEmails()[j]);
					}
				} catch (NoDataException e) {
					logger.debug("Error loading notification list", e);
				} catch (BadDataException e) {
					logger.debug("Error loading notification list", e);
				} catch (ResourceUnavailableException e) {
					logger.debug("Error loading notification list", e);
				}
			}
		}

		String[] emails = listOfUniqueEmailAddresses.toArray(new String[listOfUniqueEmailAddresses.size()]);
		// With recipients the report is sent and setSystemExit is given false. With none, nothing
		// is sent and it is given true.
		if (emails.length > 0) {
			aReport.setSystemExit(false);
			aReport.sendReport(emails, entEmail);
		}else {
			aReport.setSystemExit(true);
		}

		return aReport;

	}

	/**
	 * Maps a report ID to its implementation, always with Locale.US, the run-as name and the raw
	 * parameters. Anything thrown by a constructor becomes IllegalStateException. An ID with no
	 * case leaves the switch and hits the unsupported-ID exception. generateReport catches both.
	 */
	private Report getReport(int reportID, ReportOutput.OutputType outputType, String submittingUser, Object... reportParameters) {

		logger.debug("Initalizing report: " + reportID);

		try {
			switch (reportID) {
				case 0								: return new GoodMorningReport(Locale.US, outputType, submittingUser, reportParameters);
				case 100							: return new JobSetupReport(Locale.US, outputType, submittingUser, reportParameters);
				case 1000							: return new JobHistoryReport(Locale.US, outputType, submittingUser, reportParameters);
				case 1001							: return new AgentEventHistoryReport(Locale.US, outputType, submittingUser, reportParameters);
				case 1002							: return new JobMonitorHistoryReport(Locale.US, outputType, submittingUser, reportParameters);
				case 1003							: return new OutputDistributionHistoryReport(Locale.US, outputType, submittingUser, reportParameters);
				case 1004							: return new SNMPTrapMonitorHistoryReport(Locale.US, outputType, submittingUser, reportParameters);
				case 1005							: return new AuditHistoryReport(Locale.US, outputType, submittingUser, reportParameters);
				case 1006							: return new ForecastJobRunsReport(Locale.US, outputType, submittingUser, reportParameters);
				case 1007							: return new ServerHistoryReport(Locale.US, outputType, submittingUser, reportParameters);
				case 1008							: return new ImportValidationReport(Locale.US, outputType, submittingUser, reportParameters);
				case 1009							: return new SAPSystemDefinitionReport(Locale.US, outputType, submittingUser, reportParameters);
				case 1010							: return new SAPJobDefinitionReport(Locale.US, outputType, submittingUser, reportParameters);
				case 1011							: return new SAPAbapStepSetReport(Locale.US, outputType, submittingUser, reportParameters);
				case 1012							: return new SAPInterceptedJobHistoryReport(Locale.US, outputType, submittingUser, reportParameters);
				case 1013							: return new SAPRunInterceptedJobsReport(Locale.US, outputType, submittingUser, reportParameters);
				case 1014							: return new SecurityReport(Locale.US, outputType, submittingUser, reportParameters);
			}

		} catch (Throwable e) {
			String msg = "Unable to initialize the report.";
			logger.debug(msg, e);
			throw new IllegalStateException(msg, e);
		}

		throw new IllegalStateException("Report ID: " + reportID + " is not supported.");

	}

	/**
	 * Builds and saves a history record with building status, holding the caller's OID, the file
	 * name, its parent directory and the owner's ID. Returns the saved record, or null when the
	 * save threw.
	 */
	private UserFile addUserFileRecord(File reportFile, long userID, long userFileOID) {

		UserFile usrFile = new UserFile();

		usrFile.setOid(userFileOID);
		usrFile.setFileName(reportFile.getName());
		usrFile.setStatus(1);	// building
		usrFile.setStoredLocation(reportFile.getParent());
		usrFile.setUserId(userID);
		UserFile savedFile = null;

		if (logger.isTraceEnabled()) logger.debug("Creating User File record: " + reportFile.getName());
		try {
			savedFile = getDM().save(usrFile);
		} catch (Exception ex) {
			logger.debug("Unable to create User File for report " + reportFile.getName());
			ex.printStackTrace();
		}

		return savedFile;
	}

	/**
	 * Writes the content of a report's log writer to the given file.
	 */
	@Override
	public void createLogReportFile(String reportPath, StringWriter reportLogWriter) {

		// Replaces any existing file at reportPath with the writer's text. An IOException is
		// logged at debug level and not passed on, so a failure path that calls this still reaches
		// its own exception.
		try {
			FileWriter out = new FileWriter(reportPath);
			// write to report log file.
			out.write(reportLogWriter.toString());
			out.close();
		} catch (IOException e) {
			logger.debug("Unable to create the log report file " + reportPath, e);
		}

	}

}

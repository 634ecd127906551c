/*
 * Runs and tracks IBM i jobs for an agent. It keeps one row per run in the SKYJOB table and one
 * row per command in the SKYCMD table, both in the product library, and talks to the IBM i host
 * through the IBM Toolbox for Java. Each database method opens its own JDBC connection through
 * getDefaultPreparedStmt or getJDBCConnection and closes it, with its statement and result set,
 * before returning. Each host method signs on with establishAS400Connection and then does one of
 * three things: calls SKY163 through a PCML document to submit a job, calls SKY702 to write a job
 * log to a stream file, or runs ENDJOB. It turns host messages into exception texts and
 * disconnects in a finally block. Rows are keyed by the run ID (jobhid/cmdhid) that writeJobInfo
 * and writeCommands store and that the query and delete methods look up.
 */
package com.elratia.enterprise.access.ibmi;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.ErrorList;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.busobj.CommandSetCommand;
import com.elratia.enterprise.core.busobj.IBMiAgentEnvironment;
import com.elratia.enterprise.core.busobj.IBMiCallException;
import com.elratia.enterprise.core.busobj.JobData;
import com.elratia.enterprise.core.busobj.JobStatusCode;
import com.elratia.enterprise.core.exec.ExecutableJob;
import com.elratia.enterprise.core.ibmi.IBMiAgent;
import com.elratia.enterprise.core.ibmi.IBMiJobIdentifier;
import com.elratia.enterprise.core.ibmi.IBMiJobNotFoundException;
import com.elratia.enterprise.core.ibmi.IBMiJobStatus;
import com.elratia.enterprise.core.scheduler.ScheduleJob;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.QSYSObjectPathName;
import com.ibm.as400.data.PcmlException;
import com.ibm.as400.data.ProgramCallDocument;

import java.beans.PropertyVetoException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class IBMiJobExecDMHelper {
	private static final Logger logger = Logger.getLogger(IBMiJobExecDMHelper.class);
	/**
	 * Name of the PCML document, in dotted form, that ProgramCallDocument loads from the
	 * classpath; it must define the SKY163 and SKY702 parameter paths used below.
	 */
	private static final String PCML_FILE = "com.elratia.enterprise.access.ibmi.IBMiJobExecDMHelper";

	/**
	 * Unqualified table names; the log messages use them bare, while the SQL uses the
	 * library-qualified forms built below.
	 */
	private static final String JOB_TABLE = "SKYJOB";
	private static final String COMMAND_TABLE = "SKYCMD";
	/**
	 * Read once when the class loads and shared by every instance; it qualifies the table names,
	 * the program paths given to setPath, and the skybotLib parameter.
	 */
	private static String library = IBMiAgent.getProdlib();
	/**
	 * A library named PRODLIB gives PRODLIB.SKYJOB here and PRODLIB.SKYCMD on the next line.
	 */
	private String jobTable = library + "." + JOB_TABLE;;
	private String commandTable = library + "." + COMMAND_TABLE;;

	// Program names should be no longer than 10 chars.
	private static final String PROGRAM_NAME = "SKY163";
	/**
	 * Used only to build the SKY702 parameter paths in setSKY702PcmlParameterValues.
	 */
	private static final String PROGRAM_SKY702 = "SKY702";

	// Get the count of all jobs that are not ended or out of queue and have a 'Submitted' or 'Running' internal status.
	public int activeJobCount() throws ResourceUnavailableException {
		// Same filter as getActiveJobs: the internal status is SUBMITTED or RUNNING, and the IBM i
		// status is neither ENDED nor OUT_QUEUE.
		String stmt = "SELECT COUNT(*) FROM " + jobTable
						+ " WHERE (jobsts=? OR jobsts=?) AND jobibmsts<>? AND jobibmsts<>?";
		// Opens a new connection; the finally block releases it through closeConnection on both
		// the success and the error paths.
		PreparedStatement pstmt = getDefaultPreparedStmt(stmt);
		ResultSet rs = null;

		try {
			// Set parameters on the prepared statement
			pstmt.setString(1, JobStatusCode.SUBMITTED.persistanceCode());
			pstmt.setString(2, JobStatusCode.RUNNING.persistanceCode());
			pstmt.setString(3, IBMiJobStatus.ENDED.persistanceCode());
			pstmt.setString(4, IBMiJobStatus.OUT_QUEUE.persistanceCode());

			rs = pstmt.executeQuery();
			// COUNT(*) yields one row. The throw below sits inside the try, so if it is ever
			// reached it is caught and rewrapped as ResourceUnavailableException, like any other
			// failure.
			if (rs.next()) {
				return rs.getInt(1);
			}
			throw new IllegalStateException("Unable to obtain the active job count.");
		} catch (Exception e) {
			throw new ResourceUnavailableException("Error retrieving the active job count.", e);
		} finally {
			closeConnection(pstmt);
		}
	}

	/**
	 * Calls SKY702 to write the job log to the stream file filePathName, with LF line endings. If
	 * the call fails, the host message IDs pick the outcome. A spool file that is open or not
	 * found is only logged, and the method returns normally. A missing job becomes
	 * IBMiJobNotFoundException. Any other failure becomes IBMiCallException. PCML or name errors
	 * become ActionFailedException.
	 */
	public void appendIBMiJobLog(final IBMiJobIdentifier jobIdentifier,  
            String filePathName)
    throws ActionFailedException, IBMiCallException, IBMiJobNotFoundException
    {
		String progName;
        AS400 as400 = null;
        ProgramCallDocument pcml = null;
        int intReturnCode = 0;

        progName = "SKY702";
        // Sign-on happens before the try, so a failure here throws ActionFailedException without
        // reaching the disconnect in the finally block.
        as400 = establishAS400Connection();
        logger.debug("Established AS400Connection to: " + as400.getSystemName());

        try {
			pcml = new ProgramCallDocument(as400, PCML_FILE);
			// Points the PCML program at library/SKY702.PGM in the product library.
			pcml.setPath(progName, QSYSObjectPathName.toPath(library, progName, "PGM"));

			// Set pcml parameter values
			setSKY702PcmlParameterValues(pcml, jobIdentifier.getPaddedJobIdentifier(), filePathName);
	
			// callProgram returns false when the host program reports an error; its messages are
			// then read from the PCML document.
			if (pcml.callProgram(progName) != true) { // program call did not succeed
				try {
					AS400Message[] msgs = getAS400Messages(pcml, progName);
					// Throws for the recognised message IDs first. Only when none matches does the
					// generic IBMiCallException below carry every message text.
					scanAS400MessagesForErrors(msgs);
					throw new IBMiCallException("Error in call to program: " + progName, getAS400MessageTexts(msgs));
	            }	
				catch (ResourceUnavailableException rue) {
	            	// Don't throw ResourceUnavailableException
	            	logger.error("IBM i job log not available.", rue);
	            }
	            catch (IBMiJobNotFoundException se) {
	            	// Replaces the bare exception from the scan with one that names the job.
	            	throw new IBMiJobNotFoundException("Job " + jobIdentifier + " not found.");
	            }
			}
		}
		catch (PcmlException pe) {
			String exMsg = MessageUtil.formatMsg("Unable to get the job log for job {0}.", new Object[] { jobIdentifier });
			logger.error(exMsg, pe);
			throw new ActionFailedException(exMsg, pe);
		}
		catch (QualifiedObjectNameException e) {
			String exMsg = MessageUtil.formatMsg("Unable to get the job log for job {0}.", new Object[] { jobIdentifier });
			logger.error(exMsg, e);
			throw new ActionFailedException(exMsg, e);
		}
		finally {
			// Disconnect to force immediate disconnect of this user so it's socket resources can be reused immediately.
			as400.disconnectAllServices();
			logger.debug("Disconnected AS400Connection to: " + as400.getSystemName());
		}
    }

	/**
	 * Returns every run passing the active filter, built by JobDataGenerator. A row that fails
	 * validation with BadDataException is logged with its error details and skipped, so one
	 * corrupt row does not block the rest. Returns an empty array when nothing matches.
	 */
	public JobData[] getActiveJobs() throws ResourceUnavailableException {
		JobDataGenerator generator = new JobDataGenerator();
		String stmt = "SELECT jobid, jobhid, jobsname, jobname, jobuser, jobnum, jobsvrtrm, jobagstts, jobcpyjl, jobsrints, joblogfil FROM "
						+ jobTable
						+ " WHERE (jobsts=? OR jobsts=?) AND jobibmsts<>? AND jobibmsts<>?";
		PreparedStatement pstmt = getDefaultPreparedStmt(stmt);
		ResultSet rs = null;
		List<JobData> activeJobs = new ArrayList<JobData>();

		try {
			// Set parameters on the prepared statement
			pstmt.setString(1, JobStatusCode.SUBMITTED.persistanceCode());
			pstmt.setString(2, JobStatusCode.RUNNING.persistanceCode());
			pstmt.setString(3, IBMiJobStatus.ENDED.persistanceCode());
			pstmt.setString(4, IBMiJobStatus.OUT_QUEUE.persistanceCode());

			rs = pstmt.executeQuery();
			while (rs.next()) {
				try {
					// The cast holds because JobDataGenerator.constructObject creates a JobData.
					activeJobs.add((JobData) generator.generateObject(rs));
				} catch (BadDataException e) {
					String errorDetails = constructBadDataDetails(e.getErrorList());
					logger.error(MessageUtil.formatMsg("Unable to construct job data for an active job, due to corrupt data.{0}", new Object[] { errorDetails }));
				}
			}
		} catch (SQLException sqle) {
			throw new ResourceUnavailableException("SQL error while retrieving the list of active jobs.", sqle);
		} finally {
			closeConnection(pstmt);
		}
		return activeJobs.toArray(new JobData[activeJobs.size()]);
	}

	/**
	 * Looks up one run by its run ID. Only the first matching row is used. No row gives
	 * NoDataException, and BadDataException from the generator propagates to the caller unchanged.
	 */
	public JobData getJobData(long jobHistoryID) throws NoDataException, BadDataException,
			ResourceUnavailableException {
		JobDataGenerator generator = new JobDataGenerator();
		String stmt = "SELECT jobid, jobhid, jobsname, jobname, jobuser, jobnum, jobsvrtrm, jobagstts, jobcpyjl, jobsrints, joblogfil FROM "
						+ jobTable + " WHERE jobhid = ?";
		PreparedStatement pstmt = getDefaultPreparedStmt(stmt);
		ResultSet rs = null;

		try {
			pstmt.setLong(1, jobHistoryID);

			rs = pstmt.executeQuery();
			if (rs.next()) {
				return (JobData) generator.generateObject(rs);
			} else {
				throw new NoDataException(MessageUtil.formatMsg(
														"Data for the job with run ID {0} was not found.",
														new Object[] { jobHistoryID }));
			}

		} catch (SQLException sqle) {
			throw new ResourceUnavailableException(MessageUtil.formatMsg(
													"SQL error while retrieving data for the job with run ID {0}.",
													new Object[] { jobHistoryID }), sqle);
		} finally {
			closeConnection(pstmt);
		}
	}

	/**
	 * Returns the stored jobsts value as a raw string; writeJobInfo stores a single space there at
	 * insert.
	 */
	public String getJobStatusCode(long jobHistoryID)
			throws NoDataException, ResourceUnavailableException {
		String stmt = "SELECT jobsts FROM " + jobTable + " WHERE jobhid = ?";
		PreparedStatement pstmt = getDefaultPreparedStmt(stmt);
		ResultSet rs = null;

		try {
			pstmt.setLong(1, jobHistoryID);

			rs = pstmt.executeQuery();
			if (rs.next()) {
				return rs.getString("jobsts");
			} else {
				throw new NoDataException(MessageUtil.formatMsg(
														"Data for the job with run ID {0} was not found.",
														new Object[] { jobHistoryID }));
			}
		} catch (SQLException sqle) {
			throw new ResourceUnavailableException(MessageUtil.formatMsg(
													"SQL error while retrieving data for the job with run ID {0}.",
													new Object[] { jobHistoryID }), sqle);
		} finally {
			closeConnection(pstmt);
		}
	}

	/**
	 * Submits the job on the host by calling SKY163 with parameters from the job's schedule and
	 * shared environment. It returns the host job's name, user and number as read from the PCML
	 * output fields. If those fields cannot be read, the error is logged and null is returned.
	 * Sign-on, parameter and call exceptions become ActionFailedException. A false call result
	 * becomes IBMiCallException with the host message texts.
	 */
	public IBMiJobIdentifier submitJob(ExecutableJob job) throws ActionFailedException, IBMiCallException {
		String progName;
		AS400 as400 = null;
		ProgramCallDocument pcml = null;
		boolean rc = false;
		IBMiJobIdentifier retIdentifier = null;

		progName = "SKY163";

		try {
			// Done in its own try so that a sign-on failure throws before the finally block that
			// disconnects.
			as400 = establishAS400Connection();
		} catch (Exception se) {
			String exMsg = MessageUtil.formatMsg("Unable to submit the job.", new Object[] {});
			throw new ActionFailedException(exMsg, se);
		}
		try {
			try {
				// Any exception here, including QualifiedObjectNameException from a malformed
				// queue or description name, is wrapped as ActionFailedException.
				pcml = new ProgramCallDocument(as400, PCML_FILE);
				pcml.setPath(progName, QSYSObjectPathName.toPath(library, progName, "PGM"));

				// Set pcml parameter values
				setPcmlParameterValues(pcml, job);
	
				rc = pcml.callProgram(progName);
			} catch (Exception se) {
				String exMsg = MessageUtil.formatMsg("Unable to submit the job.", new Object[] {});
				throw new ActionFailedException(exMsg, se);
			}
			if (!rc) {
				AS400Message[] msgs = getAS400Messages(pcml, progName);

				throw new IBMiCallException("Error in call to program: " + progName, getAS400MessageTexts(msgs));
			} else {
				try {
					// Output fields that SKY163 fills in; the paths must match the PCML document.
					String jobName = (String)pcml.getValue(progName + ".submittedJobName");
					String jobUser = (String)pcml.getValue(progName + ".submittedJobUser");
					String jobNumber = (String)pcml.getValue(progName + ".submittedJobNumber");

					retIdentifier = new IBMiJobIdentifier(jobName, jobUser, jobNumber);
				} catch (Exception e){
					logger.error("Unable to construct the IBM i job identifier. Error while reading the fields", e);
				}
				return retIdentifier;
			}
		}
		finally {
			// as400 is always set by this point, because a sign-on failure has already left the
			// method.
			as400.disconnectAllServices();
		}
	}

	/**
	 * Deletes the run's SKYCMD rows first, then its SKYJOB row, both on one shared connection.
	 * Each statement is closed right after use, and the connection is closed last. A failure in
	 * the first delete throws before the job row is touched.
	 */
	public void removeJobInfoAndCommands(long jobHistoryID) throws ResourceUnavailableException {
		Connection c = getJDBCConnection();
		try {
			PreparedStatement pstmt = null;
			{ // remove commands;
				try {
					pstmt = c.prepareStatement("DELETE FROM " + commandTable + " WHERE cmdhid=?");
				} catch (SQLException e) {
					throw new ResourceUnavailableException("Error retrieving the Prepared Statement from the Connection.", e);
				}
				try {
					pstmt.setLong(1, jobHistoryID);
					pstmt.executeUpdate();
				} catch (SQLException se) {
					String exMsg = MessageUtil.formatMsg("SQL error while deleting the command entries for the job with run ID {0}.", new Object[] { jobHistoryID });
					throw new ResourceUnavailableException(exMsg, se);
				} finally {
					// Closes only the statement; the connection stays open for the second delete.
					AbstractDatabaseManager.closeEm(null, pstmt, null);
				}
			}

			pstmt = null;
			{ // remove job info;
				try {
					pstmt = c.prepareStatement("DELETE FROM " + jobTable + " WHERE jobhid=?");
				} catch (SQLException e) {
					throw new ResourceUnavailableException("Error retrieving the Prepared Statement from the Connection.", e);
				}
				try {
					pstmt.setLong(1, jobHistoryID);
					pstmt.executeUpdate();
				} catch (SQLException se) {
					String exMsg = MessageUtil.formatMsg("SQL error while deleting the job information for the job with run ID {0}.", new Object[] { jobHistoryID });
					throw new ResourceUnavailableException(exMsg, se);
				} finally {
					AbstractDatabaseManager.closeEm(null, pstmt, null);
				}
			}
		} finally {
			// Closes the shared connection whether or not either delete succeeded.
			AbstractDatabaseManager.closeEm(c, null, null);
		}
	}

	/**
	 * Ends the host job at once with ENDJOB OPTION(*IMMED). On success it returns the first host
	 * message text, or "<command> completed." if there are no messages. A false run result becomes
	 * IBMiCallException with all message texts. Sign-on and call exceptions become
	 * ActionFailedException.
	 */
	public String terminateJob(IBMiJobIdentifier jobIdentifier) throws ActionFailedException, IBMiCallException {
		AS400 as400;
		
		try {
			as400 = establishAS400Connection();
		} catch (Exception e) {
			String exMsg = "Error establishing a connection.";
			throw new ActionFailedException(exMsg, e);
		}

		// The qualified job is number/user/name; for example, number 123456, user QUSER and job
		// MYJOB give ENDJOB JOB(123456/QUSER/MYJOB) OPTION(*IMMED).
		String endJobCmd = "ENDJOB JOB(" + jobIdentifier.getJobNumber() + "/" + jobIdentifier.getJobUser() + "/"
				+ jobIdentifier.getJobName() + ") OPTION(*IMMED)";
		CommandCall cmdCall;
		try {
			boolean rc = false;
			try {
				cmdCall = new CommandCall(as400, endJobCmd);
				rc = cmdCall.run();
			} catch (Exception e) {
				String exMsg = MessageUtil.formatMsg("Error on call to command {0}.", new Object[] { endJobCmd });
				throw new ActionFailedException(exMsg, e);
			}
			
			// Read after run() so the texts describe this command; they are used by both the
			// success path and the failure path.
			String[] msgs = getAS400MessageTexts(cmdCall.getMessageList());
			
			if (!rc) {
				throw new IBMiCallException("Error while running command: " + endJobCmd, msgs);
			} else {
				if (msgs.length > 0) {
					return msgs[0]; // pass the first message text
				}
			}
		}
		finally {
			// Runs after every return or throw that follows sign-on, including the early return of
			// the first message.
			as400.disconnectAllServices(); // Force an immediate disconnect.
		}

		return endJobCmd + " completed.";
	}

	/**
	 * Inserts the run's SKYJOB row. It copies the schedule job's identifiers, the shared IBM i
	 * environment and the start times, and records serverName in the final column. Text values go
	 * through max() to fit their column widths. An insert that affects no rows is only logged.
	 */
	public void writeJobInfo(ExecutableJob job, String serverName) throws ResourceUnavailableException {

		boolean sendJobLog = false;

		ScheduleJob sJob = job.getScheduleJob();

		String sql = "INSERT INTO " + jobTable
						+ " (JOBID, JOBSNAME, JOBHID, JOBSTS, JOBNAME, JOBJOBD, JOBJOBQ, "
						+ "JOBPRIOR, JOBOUTQ, JOBMSGQ, JOBMSGRP, JOBACTCD, JOBCURLB, "
						+ "JOBASPGR, JOBLIBL, JOBSTRCMD, JOBAGSTTS, JOBCPYJL, JOBSRINTS, JOBLOGFIL) "
						+ "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		PreparedStatement pstmt = getDefaultPreparedStmt(sql);

		try {
			// If the job is set to send the complete email, and it is also set to always upload the job log, treat
			// it as if it should always upload the job log
			sendJobLog = (sJob.isSendCompleteEmail() && sJob.isSendCompleteJobLog());

			try {
				pstmt.setLong(1, sJob.getSkybotJobNumber());
				pstmt.setString(2, sJob.getName());
				pstmt.setLong(3, job.getJobHistory().getId());
				// JOBSTS starts as a single space; getJobStatusCode returns this value until
				// something else changes it.
				pstmt.setString(4, " ");
				pstmt.setString(5, sJob.getIBMiJobName());

				IBMiAgentEnvironment env = (IBMiAgentEnvironment)job.getSharedAgentEnvironment();

				// 21 fits a qualified LIB/OBJECT name: 10 + 1 + 10 characters.
				pstmt.setString(6, max(env.getJobDescription(), 21));
				pstmt.setString(7, max(env.getJobQueue(), 21));
				pstmt.setInt(8, env.getJobQueuePriority());
				pstmt.setString(9, max(env.getOutputQueue(), 21));
				pstmt.setString(10, max(env.getMessageQueue(), 21));
				pstmt.setString(11, max(env.getMessageReply(), 10));
				pstmt.setString(12, max(env.getAccountingCode(), 15));
				pstmt.setString(13, max(env.getCurrentLibrary(), 10));
				pstmt.setString(14, max(env.getInitialASPGroup(), 10));
				pstmt.setString(15, env.getLibraryList());
				pstmt.setInt(16, job.getJobHistory().getStartAtCommandSequence());

				pstmt.setLong(17, job.getAgentStartedTime());
				// Copy the job log if the schedule asks for it directly, or if sendJobLog was set
				// above.
				pstmt.setBoolean(18, sJob.isCopyJobLogToServer() || sendJobLog);
				pstmt.setLong(19, job.getJobHistory().getServerInitiatedTime());
				pstmt.setString(20, serverName);

				int rowsAffected = pstmt.executeUpdate();

				if (rowsAffected < 1) {
					logger.info(MessageUtil.formatMsg("Insert did not generate any rows in {0}.",
															new Object[] { JOB_TABLE }));
				}
			} catch (SQLException se) {
				throw new ResourceUnavailableException("SQL error while inserting the rows into SKYJOB.", se);
			}
		} finally {
			closeConnection(pstmt);
		}
	}

	/**
	 * Inserts one SKYCMD row per command in the job's command set, reusing a single prepared
	 * statement. Parameters 1 and 2 are bound once here, and writeCommand binds 3 to 8 for each
	 * row. An SQL error stops the loop, and rows already executed stay as they are.
	 */
	public void writeCommands(ExecutableJob job) throws ResourceUnavailableException {
		String sql = "INSERT INTO " + commandTable + " (" +
						"CMDJID, CMDHID, CMDNBR, CMDCMD, CMDCANCEL, CMDRETRY, CMDRTWAIT, "
						+ "CMDRTMAX) VALUES(?,?,?,?,?,?,?,?)";
		PreparedStatement pstmt = getDefaultPreparedStmt(sql);
		
		try {
			try {
				// The ID columns are the same for every command of the job.
				pstmt.setLong(1, job.getScheduleJob().getSkybotJobNumber());
				pstmt.setLong(2, job.getJobHistory().getId());
			} catch (SQLException e) {
				throw new ResourceUnavailableException("SQL error while inserting the rows into SKYCMD.", e);
			}
			CommandSetCommand[] commands = job.getScheduleJob().getCommandSet().getCommands();
			for (CommandSetCommand command : commands) {
				writeCommand(command, pstmt);
			}
		} finally {
			closeConnection(pstmt);
		}
	}

	/**
	 * Closes the statement together with its connection and any current result set. The statement
	 * must not be null. The calls that fetch the connection and result set swallow SQLException,
	 * so cleanup still closes whatever can be reached.
	 */
	private void closeConnection(Statement stmt) {
		if (stmt == null) {
			throw new NullPointerException("Statement cannot be null.");
		}
		// Attempt to get the Connection and ResultSet without throwing an exception. This method can get
		// called even when a Connection or ResultSet doesn't exist.
		Connection conn = null;
		try {
			conn = stmt.getConnection();
		} catch (SQLException sqle) {
		}
		ResultSet rs = null;
		try {
			rs = stmt.getResultSet();
		} catch (SQLException sqle) {
		}
		AbstractDatabaseManager.closeEm(conn, stmt, rs);
	}

	/**
	 * Joins every error text after " Details:"; for example, errors A and B give " Details: A B".
	 * A null list gives an empty string.
	 */
	private String constructBadDataDetails(ErrorList el) {
		String errorDetails = "";
		if (el != null) {
			errorDetails += " Details:";
			while (el.nextError()) {
				errorDetails += " " + el.getErrorText();
			}
		}
		return errorDetails;
	}

	/**
	 * Creates a new host connection each time from the agent's configured system, user and
	 * password. It checks the credentials right away, so a bad sign-on fails here as
	 * ActionFailedException naming the user and system instead of failing on the first call.
	 */
	private AS400 establishAS400Connection() throws ActionFailedException {
		AS400 as400 = null;

		String systemName = IBMiAgent.getAS400SystemName();
		String userName = IBMiAgent.getAS400UserName();
		String password = IBMiAgent.getAS400Password();

		as400 = new AS400(systemName, userName, password);
		try {
			as400.setGuiAvailable(false); // Never prompt for sign-on information.
		} catch (PropertyVetoException pve) {
			// Ignore: this should not ever be thrown;
		}
		// Ignore password expiration warnings.
		AS400.setPasswordExpirationWarningDays(-1);

		try {
			// Forces sign-on now; an AS400 object otherwise connects lazily on its first use.
			as400.validateSignon();
		} catch (Exception e) {
			String exMsg = MessageUtil.formatMsg(
														"Error trying to create a connection for user {0} on server {1}. Unable to validate the user.",
														new Object[] { userName, systemName });
			throw new ActionFailedException(exMsg, e);
		}
		return as400;
	}

	// Don't throw an Exception when AS400Messages can't be retrieved.
	// That would just mask the real problem.
	private AS400Message[] getAS400Messages(ProgramCallDocument pcml, String progName) {
		// Never returns null: a null list or a PcmlException both give an empty array, so callers
		// can loop over it and build message texts without checks.
		AS400Message[] msgs = new AS400Message[0];

		try {
			msgs = pcml.getMessageList(progName);
			if (msgs == null) {
				msgs = new AS400Message[0];
			}
		} catch (PcmlException pe) {
			// don't throw an exception
			logger.debug("Failed to retrieve AS400Messages.", pe);
		}
		return msgs;
	}

	/**
	 * Formats each message as ID, a space, the text, and then the help text in parentheses when
	 * help is present; for example, ID X, text T and help H give "X T(H)". A null array gives an
	 * empty array.
	 */
	private String[] getAS400MessageTexts(AS400Message[] msgs) {

		if (msgs == null) {
			return new String[0];
		}
		String[] msgTexts = new String[msgs.length];

		for (int i = 0; i < msgs.length; i++) {
			String id = msgs[i].getID();
			String txt = msgs[i].getText();
			msgTexts[i] = id + " " + txt;
			if (msgs[i].getHelp() != null)
				msgTexts[i] += "(" + msgs[i].getHelp() + ")";
		}
		return msgTexts;
	}

	/**
	 * Returns a statement on a new connection; the caller owns both and releases them through
	 * closeConnection. On failure the connection is closed here, so nothing leaks before the
	 * exception.
	 */
	private PreparedStatement getDefaultPreparedStmt(String stmt) throws ResourceUnavailableException {
		PreparedStatement pstmt = null;
		Connection c = getJDBCConnection();
		try {
			pstmt = c.prepareStatement(stmt);
		} 
		catch (SQLException e) {
			// Make sure the connection is closed and throw the exception.
			AbstractDatabaseManager.closeEm(c, pstmt, null);
			c = null;
			pstmt = null;
			throw new ResourceUnavailableException("Error retrieving the Prepared Statement from the Connection.", e);
		}
		return pstmt;
	}

	/**
	 * Loads the configured driver class by name and then opens a new connection from the agent's
	 * JDBC settings. The caller must close the connection. A missing driver, a failed connect or a
	 * null result each give ResourceUnavailableException.
	 */
	private Connection getJDBCConnection() throws ResourceUnavailableException {
		// Load the configured JDBC driver class by name.
		String jdbcDriver = IBMiAgent.getJDBCDriver();
		try {
			Class.forName(jdbcDriver);
		} catch (ClassNotFoundException e) {
			throw new ResourceUnavailableException(MessageUtil.formatMsg("JDBC driver {0} not found.",
					new Object[] { jdbcDriver }));
		}

		String systemName = IBMiAgent.getJDBCSystemName();
		String connUrl = IBMiAgent.getJDBCConnectionURL(systemName);
		String user = IBMiAgent.getJDBCUserName();
		String password = IBMiAgent.getJDBCPassword();

		Connection c = null;
		try {
			c = DriverManager.getConnection(connUrl, user, password);
		} catch (SQLException e) {
			throw new ResourceUnavailableException(MessageUtil.formatMsg("Error while trying to establish a JDBC connection to {0}.",
													new Object[] { systemName }), e);
		}

		if (c == null) {
			throw new ResourceUnavailableException("Unable to get a JDBC Connection.");
		}

		return c;
	}

	/**
	 * Truncates s to at most max characters; for example, max("ABCDEFGHIJKL", 10) gives
	 * "ABCDEFGHIJ", and shorter strings come back unchanged.
	 */
	private String max(String s, int max) {
		if (s.length() <= max) {
			return s;
		}
		return s.substring(0, max);
	}

	// scan IBMi messages for errors
	private void scanAS400MessagesForErrors(AS400Message[] msgs) throws ResourceUnavailableException, IBMiJobNotFoundException
	{
		if (msgs == null)
			return;

		// Checks messages in order and throws for the first recognised ID, so a message earlier in
		// the list wins over a later one.
		for (int i = 0; i < msgs.length; i++) {
			String txt = msgs[i].getID();
			if (txt.contains("CPF3482")){ // IBMi message for spool file is being accessed by another user.
				throw new ResourceUnavailableException("Spool file is open.");
			}
			else if (txt.contains("CPF3303")){ // IBMi message for spool file not found
				throw new ResourceUnavailableException("Spool file not found.");
			}
			else if (txt.contains("CPF3342")) {
				throw new IBMiJobNotFoundException();
			}
		}
	}

	/**
	 * Fills the SKY163 input parameters. Qualified names such as job description, job queue,
	 * output queue and message queue are split into library and name. Each getLibrary/getName call
	 * parses its string again, and an invalid name throws QualifiedObjectNameException before the
	 * program is called.
	 */
	private void setPcmlParameterValues(ProgramCallDocument pcml, ExecutableJob job) throws PcmlException, QualifiedObjectNameException {

		pcml.setValue(PROGRAM_NAME + ".skybotLib", library);
		pcml.setValue(PROGRAM_NAME + ".skybotHistoryID", job.getJobHistory().getId());
		pcml.setValue(PROGRAM_NAME + ".skybotJobID", job.getScheduleJob().getSkybotJobNumber());
		pcml.setValue(PROGRAM_NAME + ".skybotJobName", job.getScheduleJob().getName());
		pcml.setValue(PROGRAM_NAME + ".jobName", job.getScheduleJob().getIBMiJobName());

		IBMiAgentEnvironment env = (IBMiAgentEnvironment)job.getSharedAgentEnvironment();
		QualifiedObjectNameHelper objectNameHelper = new QualifiedObjectNameHelper();
		// An unqualified name such as MYJOBD sets the library parameter to an empty string and the
		// name parameter to MYJOBD.
		pcml.setValue(PROGRAM_NAME + ".jobDescLib", objectNameHelper.getLibrary(env.getJobDescription()));
		pcml.setValue(PROGRAM_NAME + ".jobDesc", objectNameHelper.getName(env.getJobDescription()));
		pcml.setValue(PROGRAM_NAME + ".jobQueueLib", objectNameHelper.getLibrary(env.getJobQueue()));
		pcml.setValue(PROGRAM_NAME + ".jobQueue", objectNameHelper.getName(env.getJobQueue()));
		pcml.setValue(PROGRAM_NAME + ".jobPriority", env.getJobQueuePriority());
		pcml.setValue(PROGRAM_NAME + ".outQueueLib", objectNameHelper.getLibrary(env.getOutputQueue()));
		pcml.setValue(PROGRAM_NAME + ".outQueue", objectNameHelper.getName(env.getOutputQueue()));
		// These values go through as they are, with no splitting or length check.
		pcml.setValue(PROGRAM_NAME + ".jobUser", env.getUserProfile());
		pcml.setValue(PROGRAM_NAME + ".acctCode", env.getAccountingCode());
		pcml.setValue(PROGRAM_NAME + ".currentLib", env.getCurrentLibrary());
		pcml.setValue(PROGRAM_NAME + ".aspGroup", env.getInitialASPGroup());
		pcml.setValue(PROGRAM_NAME + ".libraryList", env.getLibraryList());

		pcml.setValue(PROGRAM_NAME + ".msgReply", env.getMessageReply());
		pcml.setValue(PROGRAM_NAME + ".msgQueueLib", objectNameHelper.getLibrary(env.getMessageQueue()));
		pcml.setValue(PROGRAM_NAME + ".msgQueue", objectNameHelper.getName(env.getMessageQueue()));
	}

	/**
	 * Sets the SKY702 target stream file and *LF line endings. Each value is read back from the
	 * document and logged at debug level.
	 */
	private void setSKY702PcmlParameterValues(ProgramCallDocument pcml, String jobIdentifier, String filePathName) throws PcmlException, QualifiedObjectNameException {

		pcml.setValue(PROGRAM_SKY702 + ".stmf", filePathName);
		logger.debug(PROGRAM_SKY702 + ".stmf set to: " + pcml.getValue(PROGRAM_SKY702 + ".stmf"));

		pcml.setValue(PROGRAM_SKY702 + ".endlinfmt", "*LF");
		logger.debug(PROGRAM_SKY702 + ".endlinfmt set to: " + pcml.getValue(PROGRAM_SKY702 + ".endlinfmt"));
	}

	/**
	 * Binds parameters 3 to 8 for one command and executes the statement. The caller owns the
	 * statement and must already have bound parameters 1 and 2.
	 */
	private void writeCommand(CommandSetCommand command, PreparedStatement pstmt) throws ResourceUnavailableException {
		int rowsAffected;

		try {
			// The ID columns (1 and 2) are set by the caller.
			pstmt.setInt(3, command.getLineNumber());
			pstmt.setString(4, command.getCommandString());
			pstmt.setBoolean(5, command.isCancelOnError());
			pstmt.setBoolean(6, command.isErrorHandlingRetry());
			pstmt.setInt(7, command.getWaitCount());
			pstmt.setInt(8, command.getRetriesCount());

			rowsAffected = pstmt.executeUpdate();
			if (rowsAffected < 1) {
				logger.info(MessageUtil.formatMsg("Insert did not generate any rows in {0}.",
														new Object[] { COMMAND_TABLE + "." }));
			}
		} catch (SQLException e) {
			throw new ResourceUnavailableException("SQL error while inserting a row into SKYCMD.", e);
		}
	}
	
	/**
	 * Holds the upper-cased, trimmed parts produced by parseAndValidate; library is an empty
	 * string when the input had no separator.
	 */
	private class QualifiedObjectName {
		private String name;
		private String library;
		
		private QualifiedObjectName(String name, String library) {
			this.name = name;
			this.library = library;
		}
		
		private String getName() {
			return name;
		}
		
		private String getLibrary() {
			return library;
		}
	}
	
	/**
	 * Thrown by QualifiedObjectNameHelper for names it rejects; appendIBMiJobLog turns it into
	 * ActionFailedException.
	 */
	private class QualifiedObjectNameException extends Exception {
		private QualifiedObjectNameException(String message)
		{
			super(message);
		}
	}

	/**
	 * Splits LIB/NAME strings on '/' and enforces a 10-character limit on each part.
	 */
	private class QualifiedObjectNameHelper {
		private char separatorChar = '/';
		private int maxLength = 10;
		
		private String getName(String qualifiedObjectName) throws QualifiedObjectNameException {
			QualifiedObjectName qualifiedObjectNameData = parseAndValidate(qualifiedObjectName);
			return qualifiedObjectNameData.getName();
		}
		
		private String getLibrary(String qualifiedObjectName) throws QualifiedObjectNameException {
			QualifiedObjectName qualifiedObjectNameData = parseAndValidate(qualifiedObjectName);
			return qualifiedObjectNameData.getLibrary();
		}
		
		/**
		 * Splits the input, then trims and upper-cases each part; for example, " qgpl / myjobd"
		 * gives library QGPL and name MYJOBD. The string must not be empty, may hold at most one
		 * '/', must have a non-empty name, and each part may be at most 10 characters. A null
		 * input throws NullPointerException from isEmpty().
		 */
		private QualifiedObjectName parseAndValidate(String qualifiedObjectName) throws QualifiedObjectNameException {
			if (qualifiedObjectName.isEmpty()) {
				throw new QualifiedObjectNameException("The qualified object name is empty.");
			}
			
			String library;
			String name;
			String errorMessage = null;

			int firstSeparatorLocation = qualifiedObjectName.indexOf(separatorChar);
			
			if (firstSeparatorLocation  == -1)  {
				// No separator was found.
				// So, no library will be specified. The name portion is present.
				library = "";
				name = qualifiedObjectName.trim().toUpperCase();
			} else {
				int lastSeparatorLocation = qualifiedObjectName.lastIndexOf(separatorChar);
				// "A/B/C" has different first and last separator positions and is rejected.
				if (firstSeparatorLocation != lastSeparatorLocation) {
					throw new QualifiedObjectNameException(MessageUtil.formatMsg("The qualified object name ''{0}'' is invalid. It contains multiple separator (''{1}'') characters.",
							new Object[] {qualifiedObjectName, separatorChar} ));
				} else {
					// "QGPL/" passes this split but leaves an empty name, which is rejected below.
					library = qualifiedObjectName.substring(0, firstSeparatorLocation).trim().toUpperCase();
					name = qualifiedObjectName.substring(firstSeparatorLocation + 1).trim().toUpperCase();
				}
			}
			
			if (name.isEmpty()) {
				errorMessage = "The name portion of the qualified object name is empty.";
			}
			
			// The checks run in order and each overwrites errorMessage, so when several fail, the
			// library-length message is the one thrown.
			if (name.length() > maxLength) {
				errorMessage =  MessageUtil.formatMsg("The name portion ''{0}'' of the qualified object name ''{1}'' exceeds the maximum length of {2}.",
						new Object[] {name, qualifiedObjectName, maxLength});
			}

			if (library.length() > maxLength) {
				errorMessage =  MessageUtil.formatMsg("The library portion ''{0}'' of the qualified object name ''{1}'' exceeds the maximum length of {2}.",
						new Object[] {library, qualifiedObjectName, maxLength});
			}

			if (errorMessage != null) {
				throw new QualifiedObjectNameException(errorMessage);
			}

			return new QualifiedObjectName(name, library);
		}
	}

	/**
	 * Builds a JobData from the current result-set row. It reads nine groups of values, numbered 1
	 * to 9, by column name, so the SELECT lists in getActiveJobs and getJobData must include all
	 * eleven columns named in getDataFromRS.
	 */
	private class JobDataGenerator extends AbstractBusObjGenerator {
		private JobDataGenerator() {
			// The 9 matches cases 1 to 9 of getDataFromRS.
			super(9, "JobData");
		}

		protected Object constructObject() {
			return new JobData();
		}

		protected void getDataFromRS(final ResultSet rs, final Object obj, final int parmNbr) throws SQLException,
				ResourceUnavailableException {
			ValidationHelper.checkForNull("ResultSet", rs);
			ValidationHelper.checkForNull("Object", obj);

			JobData data = (JobData) obj;
			switch (parmNbr) {
				case 1:
					data.setJobHistoryID(rs.getLong("jobhid"));
					break;
				case 2:
					data.setJobID(rs.getLong("jobid"));
					break;
				case 3:
					data.setJobName(Convert.trimR(rs.getString("jobsname")));
					break;
				case 4:
					String ibmiJobName = Convert.trimR(rs.getString("jobname"));
					String ibmiJobUser = Convert.trimR(rs.getString("jobuser"));
					String ibmiJobNbr = Convert.trimR(rs.getString("jobnum"));
					// Group 4 reads three columns at once to build one host job identifier.
					data.setJobIdentifier(new IBMiJobIdentifier(ibmiJobName, ibmiJobUser, ibmiJobNbr));
					break;
				case 5:
					data.setTerminatedByServer(rs.getBoolean("jobsvrtrm"));
					break;
				case 6:
					data.setAgentStartedTime(rs.getLong("jobagstts"));
					break;
				case 7:
					data.setCopyJobLogToServer(rs.getBoolean("jobcpyjl"));
					break;
				case 8:
					data.setServerInitiatedTime(rs.getLong("jobsrints"));
					break;
				case 9:
					data.setLogFilePathAndName(Convert.trimR(rs.getString("joblogfil")));
					break;
				default:
					// Any group number outside 1 to 9 is rejected.
					throw new IllegalArgumentException("Pass number argument exceeds maximum.");
			}
		}

		/**
		 * Checks the built object is not null and then delegates to JobData.validate.
		 */
		@Override
		protected void validate(final Object obj) {
			ValidationHelper.checkForNull("Object", obj);

			((JobData) obj).validate();
		}
	}
}

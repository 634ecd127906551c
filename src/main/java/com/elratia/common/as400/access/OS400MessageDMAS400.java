/*
 * Reads IBM i messages from job logs, message queues and the QHST history, and sends messages by
 * calling QMHSNDM. Each public method borrows a connection for the given user identity. The
 * program calls share the inherited pcml object, so setting the system and path, filling in
 * parameters, calling and reading results all happen under one lock on it. Overloads that take an
 * OS400Job or a library and queue name delegate to the string or path versions. Read failures
 * close the connection and are wrapped in ResourceUnavailableException, while sending always
 * releases the connection in finally.
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.busobj.OS400Job;
import com.elratia.common.as400.busobj.OS400MessageSendInfo;
import com.elratia.common.as400.dataset.JobLogSource;
import com.elratia.common.as400.dataset.MessageDataSet;
import com.elratia.common.as400.dataset.MessageQueueSource;
import com.elratia.common.as400.dataset.QHSTDataSet;
import com.elratia.common.as400.dm.OS400MessageDM;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.util.DateTranslator;
import com.elratia.common.core.util.ValidationHelper;
import com.ibm.as400.access.JobLog;
import com.ibm.as400.access.MessageQueue;
import com.ibm.as400.data.PcmlException;

import java.util.Date;

import org.apache.log4j.Logger;

public class OS400MessageDMAS400 extends AbstractProgramCallManager implements
		OS400MessageDM {
	/**
	 * Passed as the first argument to the superclass constructor; the pcml entries below are
	 * addressed by the QHST_PROGRAM_NAME and QMHSNDM prefixes.
	 */
	private final static String PCML_FILE = "com.elratia.common.as400.access.OS400MessageDMAS400";

	private final static String QHST_PROGRAM_NAME = "RSL3041";
	private final static String QSYS_LIBRARY_NAME = "QSYS";
	private final static String QMHSNDM = "QMHSNDM";
	private final static String LIBL = "*LIBL";

	private String library = LIBL;

	private final static Logger logger = Logger
			.getLogger(OS400MessageDMAS400.class);

	/**
	 * The fourth superclass argument is null; the manager name is handed to
	 * ValidationHelper.checkForNull before it is stored with setName.
	 */
	public OS400MessageDMAS400(String as400Name, String userName, String name)
			throws PcmlException {
		super(PCML_FILE, as400Name, userName, null);

		ValidationHelper.checkForNull("Manager Name", name);
		setName(name);
	}

	/**
	 * Each of the three job identifiers must be non-null or a NullPointerException is thrown
	 * before any connection is borrowed; they are trimmed before the JobLog is built.
	 */
	@Override
	public DataSet getFromJobLog(UserIdentity userID, String jobName,
			String jobUser, String jobNumber) throws ResourceUnavailableException,
			DataException {

		if (jobName == null)
			throw new NullPointerException("The job name passed in is null.");

		jobName = jobName.trim();

		if (jobUser == null)
			throw new NullPointerException("The job user passed in is null.");

		jobUser = jobUser.trim();

		if (jobNumber == null)
			throw new NullPointerException("The job number passed in is null.");

		jobNumber = jobNumber.trim();

		WrappedAS400 as400 = null;
		JobLog jobLog = null;

		try {
			as400 = borrowConnection(userID);
			jobLog = new JobLog(as400, jobName, jobUser, jobNumber);

			String query = "Retrieving messages from joblog for job " + jobNumber + "/" + jobUser + "/" + jobName;
			logger.trace(query);

			return MessageDataSet.createDataSet(new JobLogSource(jobLog));
		} catch (Exception e) {
			try {
				// If borrowConnection itself failed, as400 is still null, and the exception from
				// close is swallowed by the inner catch.
				as400.close();
			} catch (Exception e1) {
				// ignore for now
			}

			// The cause's message is read first; e's own message is used when there is no cause or
			// the cause carries no message.
			String msg = e.getCause() != null ? e.getCause().getMessage() : null;
			if (msg == null)
				msg = e.getMessage();

			// Only messages containing CPF2443 or CPF3C53 become NoDataException; every other
			// failure becomes ResourceUnavailableException, keeping e as its cause.
			if (msg != null && (msg.indexOf("CPF2443") > -1 || msg.indexOf("CPF3C53") > -1))
				throw new NoDataException(msg);

			throw new ResourceUnavailableException(msg, e);
		}
	}

	/**
	 * The job's current user is passed as the job user.
	 */
	@Override
	public DataSet getFromJobLog(UserIdentity userIdentity, OS400Job job)
			throws ResourceUnavailableException, DataException {
		return getFromJobLog(userIdentity, job.getJobName(),
				job.getCurrentUser(), job.getJobNumber());
	}

	@Override
	public DataSet getQHST(UserIdentity userID, OS400Job job)
			throws ResourceUnavailableException {

		return getQHST(userID, job.getJobName(), job.getCurrentUser(),
				job.getJobNumber());
	}

	/**
	 * All four date and time inputs are set to 0, so the program gets job identifiers but no
	 * range; curUser is a single space.
	 */
	@Override
	public DataSet getQHST(UserIdentity userID, String jobName, String jobUser,
			String jobNumber) throws ResourceUnavailableException {
		WrappedAS400 as400 = null;

		try {
			as400 = borrowConnection(userID);

			String query = "Building QHST index for job " + jobNumber + "/"
					+ jobUser + "/" + jobName + ".";
			logger.trace(query);

			int indexedEntries = -1;
			DataSet dataSet;
			// Each step from setSystem to createDataSet reads or writes the shared pcml, so
			// another thread's call in between could overwrite this call's system, path or
			// parameters.
			synchronized (this.pcml) {
				pcml.setSystem(as400);

				String pgmPath = "/" + QSYS_LIBRARY_NAME + ".LIB/"
						+ library.trim() + ".LIB/" + QHST_PROGRAM_NAME + ".PGM";
				pcml.setPath(QHST_PROGRAM_NAME, pgmPath);

				pcml.setIntValue(QHST_PROGRAM_NAME + ".beginDate", 0);
				pcml.setIntValue(QHST_PROGRAM_NAME + ".beginTime", 0);
				pcml.setIntValue(QHST_PROGRAM_NAME + ".endDate", 0);
				pcml.setIntValue(QHST_PROGRAM_NAME + ".endTime", 0);
				pcml.setValue(QHST_PROGRAM_NAME + ".jobNumber", jobNumber);
				pcml.setValue(QHST_PROGRAM_NAME + ".jobUser", jobUser);
				pcml.setValue(QHST_PROGRAM_NAME + ".jobName", jobName);
				pcml.setValue(QHST_PROGRAM_NAME + ".curUser", " ");

				doCall(QHST_PROGRAM_NAME);

				// Starts at -1 and is overwritten by the count RSL3041 returns, which QHSTDataSet
				// receives together with the same pcml and connection.
				indexedEntries = pcml.getIntValue(QHST_PROGRAM_NAME
						+ ".numIndexed");

				query = "Number of records indexed: " + indexedEntries;
				logger.trace(query);

				dataSet = QHSTDataSet.createDataSet(as400, pcml,
						indexedEntries, library);
			}

			return dataSet;
		} catch (Exception e) {
			try {
				as400.close();
			} catch (Exception e1) {
				// ignore for now
			}

			throw new ResourceUnavailableException(
					"Error retrieving QHST entries.", e);
		}
	}

	@Override
	public DataSet getQHST(UserIdentity userID, Date begin, Date end)
			throws ResourceUnavailableException {
		// A single space is sent for each job identifier, so only the date range is given.
		return getQHST(userID, begin, end, " ", " ", " ");
	}

	@Override
	public DataSet getQHST(UserIdentity userID, Date begin, Date end,
			String jobName, String jobUser, String jobNumber)
			throws ResourceUnavailableException {
		WrappedAS400 as400 = null;

		try {
			as400 = borrowConnection(userID);

			String query = "Building QHST index from " + begin + " to " + end;
			logger.trace(query);

			// Times shorter than four characters get one leading zero and then "00"; for example,
			// a packed time of "930" becomes "0930", then "093000", which parseInt turns into
			// 93000.
			String startDate = DateTranslator.packDate(begin);
			String startTime = DateTranslator.packTime(begin);
			if (startTime.length() < 4)
				startTime = "0" + startTime.trim();

			// add 00 to the end of the startTime and endTime values
			startTime += "00";

			String endDate = DateTranslator.packDate(end);
			String endTime = DateTranslator.packTime(end);
			if (endTime.length() < 4)
				endTime = "0" + endTime.trim();

			// add 00 to the end of the startTime and endTime values
			endTime += "00";

			int indexedEntries = -1;
			DataSet dataSet;
			synchronized (this.pcml) {
				pcml.setSystem(as400);

				String pgmPath = "/" + QSYS_LIBRARY_NAME + ".LIB/"
						+ library.trim() + ".LIB/" + QHST_PROGRAM_NAME + ".PGM";
				pcml.setPath(QHST_PROGRAM_NAME, pgmPath);

				// A non-numeric packed value makes parseInt throw NumberFormatException, which the
				// catch below wraps like a failed call.
				pcml.setIntValue(QHST_PROGRAM_NAME + ".beginDate", Integer
						.parseInt(startDate));
				pcml.setIntValue(QHST_PROGRAM_NAME + ".beginTime", Integer
						.parseInt(startTime));
				pcml.setIntValue(QHST_PROGRAM_NAME + ".endDate", Integer
						.parseInt(endDate));
				pcml.setIntValue(QHST_PROGRAM_NAME + ".endTime", Integer
						.parseInt(endTime));
				pcml.setValue(QHST_PROGRAM_NAME + ".jobNumber", jobNumber);
				pcml.setValue(QHST_PROGRAM_NAME + ".jobUser", jobUser);
				pcml.setValue(QHST_PROGRAM_NAME + ".jobName", jobName);
				pcml.setValue(QHST_PROGRAM_NAME + ".curUser", " ");

				doCall(QHST_PROGRAM_NAME);

				indexedEntries = pcml.getIntValue(QHST_PROGRAM_NAME
						+ ".numIndexed");

				dataSet = QHSTDataSet.createDataSet(as400, pcml,
						indexedEntries, library);
			}

			return dataSet;
		} catch (Exception e) {
			try {
				as400.close();
			} catch (Exception e1) {
				// ignore for now
			}

			throw new ResourceUnavailableException(
					"Error retrieving QHST entries.", e);
		}
	}

	@Override
	public DataSet getFromMessageQueue(UserIdentity uid, String msgQ,
			String lib) throws ResourceUnavailableException {
		// For example, lib "mylib" and queue "qsysmsg" give "/QSYS.LIB/MYLIB.LIB/QSYSMSG.MSGQ".
		String messageQueuePath = buildPath(lib, msgQ);

		return getFromMessageQueue(uid, messageQueuePath);
	}

	@Override
	public DataSet getFromMessageQueue(UserIdentity uid, String msgQPath)
			throws ResourceUnavailableException {
		// The connection is borrowed and the MessageQueue built outside the try, so failures in
		// these steps do not reach the catch and the connection is not closed by it.
		WrappedAS400 as400 = borrowConnection(uid);

		MessageQueue messageQueue = null;

		messageQueue = new MessageQueue(as400, msgQPath);

		String query = "Retrieving messages from message queue: " + msgQPath;
		logger.trace(query);

		try {
			return MessageDataSet.createDataSet(new MessageQueueSource(messageQueue));
		} catch (Exception e) {
			as400.close();

			throw new ResourceUnavailableException(
					"Error retrieving messages from message queue.", e);
		}
	}

	@Override
	public void sendOS400Message(OS400MessageSendInfo info, UserIdentity uid)
			throws ResourceUnavailableException {

		WrappedAS400 as400 = null;

		try {
			as400 = borrowConnection(uid);
			synchronized (pcml) {
				pcml.setSystem(as400);
				// The QMHSNDM path always uses *LIBL, not the library field.
				pcml.setPath(QMHSNDM, "/" + QSYS_LIBRARY_NAME + ".LIB/" + LIBL
						+ ".LIB/" + QMHSNDM + ".PGM");

				String msgID = info.getMsgID();
				// With a message ID, the message file and its library identify the message.
				// Without one, those three are blank and msgData must be non-empty; a null msgData
				// throws here and is wrapped by the outer catch.
				if (msgID != null && msgID.length() > 0) {
					pcml.setValue(QMHSNDM + ".msgID", msgID);
					pcml.setValue(QMHSNDM + ".msgFile.object", info
							.getMsgFile());
					pcml.setValue(QMHSNDM + ".msgFile.library", info
							.getMsgFileLib());
				} else {
					pcml.setValue(QMHSNDM + ".msgID", "");
					pcml.setValue(QMHSNDM + ".msgFile.object", "");
					pcml.setValue(QMHSNDM + ".msgFile.library", "");
					if (info.getMsgData().length() == 0)
						throw new RuntimeException(
								"Impromptu message text is required.");
				}
				String msgData = info.getMsgData();
				pcml.setValue(QMHSNDM + ".msgData", msgData);
				// The length is the Java string length in characters.
				pcml.setIntValue(QMHSNDM + ".msgDataLen", msgData.length());

				String msgType = null;
				String replytoObject = "";
				String replytoLibrary = "";
				// Only *INQ names a reply queue (*PGMQ with a blank library); every other type
				// sends blank reply-queue fields. Any unlisted type falls back to *INFO.
				switch (info.getMsgType()) {
				case OS400MessageSendInfo.TYPE_DIAGNOSTIC:
					msgType = "*DIAG";
					break;

				case OS400MessageSendInfo.TYPE_COMPLETION:
					msgType = "*COMP";
					break;

				case OS400MessageSendInfo.TYPE_INQUIRY:
					msgType = "*INQ";
					replytoObject = "*PGMQ";

					break;

				default:
					msgType = "*INFO";
					break;
				}
				pcml.setValue(QMHSNDM + ".msgType", msgType);

				// This array element keeps track of the current message
				// destination being set up.
				int[] arrayIndex = { 0 };

				// At most one of the special message destinations (QSYSOPR
				// or the history log) is set up first.
				if (info.isSendToQSYSOPR()) {
					// QSYSOPR takes precedence: if both it and the history log are requested, only
					// *SYSOPR is added.
					pcml.setValue(QMHSNDM + ".msgQueues.object", arrayIndex,
							"*SYSOPR");
					pcml.setValue(QMHSNDM + ".msgQueues.library", arrayIndex, "");
					arrayIndex[0]++;
				} else if (info.isSendToHistoryLog()) {
					pcml.setValue(QMHSNDM + ".msgQueues.object", arrayIndex,
							"*HSTLOG");
					pcml.setValue(QMHSNDM + ".msgQueues.library", arrayIndex, "");
					arrayIndex[0]++;
				}

				String sendToUser = info.getSendToUser();
				// A user destination is sent as the user name with "*USER" in the library field.
				if (sendToUser != null && sendToUser.length() > 0) {
					pcml.setValue(QMHSNDM + ".msgQueues.object", arrayIndex,
							sendToUser);
					pcml.setValue(QMHSNDM + ".msgQueues.library", arrayIndex,
							"*USER");
					arrayIndex[0]++;
				}

				String sendToQueue = info.getSendToMsgQueue();
				if (sendToQueue != null && sendToQueue.length() > 0) {
					pcml.setValue(QMHSNDM + ".msgQueues.object", arrayIndex,
							sendToQueue);
					pcml.setValue(QMHSNDM + ".msgQueues.library", arrayIndex,
							info.getSendToMsgQueueLib());
					arrayIndex[0]++;
				}

				if (arrayIndex[0] == 0) {
					// There must be at least 1 message destination
					throw new RuntimeException(
							"No specified message destinations: history log, qsysopr, user, or message queue");
				}
				// Entries fill slots 0 upward; for example, QSYSOPR plus a user sets slots 0 and 1
				// and a count of 2, and the most is 3.
				pcml.setIntValue(QMHSNDM + ".msgQCount", arrayIndex[0]);

				pcml.setValue(QMHSNDM + ".replyQueue.object", replytoObject);
				pcml.setValue(QMHSNDM + ".replyQueue.library", replytoLibrary);

				doCall(QMHSNDM);
			}
		} catch (Exception e) {
			// The validation RuntimeExceptions thrown above are wrapped here too, so callers see
			// ResourceUnavailableException for bad input as well as failed calls.
			throw new ResourceUnavailableException(
					"Error sending OS400 Message.", e);
		} finally {
			// Runs on success and on failure, and gets null if borrowConnection failed.
			super.releaseConnection(as400);
		}
	}

	private String buildPath(String lib, String queue) {
		String path = "";

		// The equals test is case-sensitive, so only the exact library "QSYS" takes the short
		// form, where the queue name is not upper-cased or trimmed, as in
		// "/QSYS.LIB/QSYSOPR.MSGQ". Every other library is nested under QSYS.LIB, with both names
		// upper-cased and trimmed.
		if (lib.equals(QSYS_LIBRARY_NAME))
			path = "/" + lib.toUpperCase().trim() + ".LIB/" + queue
					+ ".MSGQ";
		else
			path = "/" + QSYS_LIBRARY_NAME + ".LIB/" + lib.toUpperCase().trim()
					+ ".LIB/" + queue.toUpperCase().trim() + ".MSGQ";

		return path;
	}
}

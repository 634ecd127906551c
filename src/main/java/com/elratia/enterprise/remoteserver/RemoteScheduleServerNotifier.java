package com.elratia.enterprise.remoteserver;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.remoteserver.RemoteDependencyNotification;
import com.elratia.enterprise.core.remoteserver.RemoteScheduleServer;
import com.elratia.enterprise.core.remoteserver.RemoteServerException;
import com.elratia.enterprise.core.remoteserver.RemoteServerUnreachableException;
import com.elratia.enterprise.core.scheduler.PrereqStatusType;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Bin8;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.AS400Text;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.ibm.as400.access.ProgramCall;
import com.ibm.as400.access.ProgramParameter;
import com.ibm.as400.access.QSYSObjectPathName;

import java.beans.PropertyVetoException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * This object notifies Robot SCHEDULE on a remote server of event status changes.
 * 
 */
public class RemoteScheduleServerNotifier {
	private static final Logger logger = Logger.getLogger(RemoteScheduleServerNotifier.class);
		
	/**
	 * Program RBT669 is called from the remote server's schedule library.
	 */
	private static String programName = "RBT669";
	
	private static String formatterString = "yyyyMMddHHmmss";
	
	/**
	 * SimpleDateFormat is not thread-safe, so this shared static instance is used only under its
	 * own lock.
	 */
	private static SimpleDateFormat formatter = new SimpleDateFormat(formatterString);
	
	public RemoteScheduleServerNotifier() {
	}

	/**
	 * This method notifies R/Schedule of a Skybot event
	 *
	 * @param notification
	 *            the remote dependency notification.
	 * @param remoteServer
	 *            the remote schedule server.
	 * @return the receipt ID returned by Robot SCHEDULE, or 0 if the status was not processed.
	 * @throws RemoteServerException
	 *             if the connection to the remote server could not be established.
	 * @throws RemoteServerUnreachableException
	 *             if the remote server could not be reached.
	 */
	public static long notifyOfEvent(RemoteDependencyNotification notification, RemoteScheduleServer remoteServer) throws RemoteServerException, RemoteServerUnreachableException {
		
		// Stays 0 unless RBT669 reports success with a blank return code.
		long rc = 0;

		ValidationHelper.checkForNull("Remote Dependency Notification", notification);
		ValidationHelper.checkForNull("Remote Schedule Server", remoteServer);
		
		String skybotName = notification.getObjectName();
		String userJobName = notification.getUserJobName();
		// A missing or blank user job name is derived from the object name.
		if ((userJobName == null) || (userJobName.trim().length() == 0)) {
			userJobName = RemoteDependencyNotification.convertSkybotNameToUserJobName(skybotName);
		}
		
		String library = remoteServer.getLibrary();
		
		// Name of program to call
		QSYSObjectPathName qsysObjectPathName = new QSYSObjectPathName(library, programName, "PGM");
		String programPath = qsysObjectPathName.getPath();
		
		AS400Bin8 temp = new AS400Bin8();

		// Set up parameters for call
		ProgramParameter[] parms = new ProgramParameter[7];
		// The parameter order and widths must match RBT669. They are: name (50 characters), source
		// ID (8-byte binary), user job (10 characters), status (1 character), timestamp (8-byte
		// binary), return code output (1 character), and receipt ID output (8-byte binary).
		parms[0] = new ProgramParameter(new AS400Text(50).toBytes(skybotName)); 
		parms[1] = new ProgramParameter(new AS400Bin8().toBytes(notification.getEventSourceID()));
		parms[2] = new ProgramParameter(new AS400Text(10).toBytes(userJobName));
		
		// Map the status
		String status = mapPrereqStatusToScheduleStatus(notification.getEventStatus());
		parms[3] = new ProgramParameter(new AS400Text(1).toBytes(status));
		
		long converted = convertTimestamp(notification.getStatusTimestamp());
		parms[4] = new ProgramParameter(new AS400Bin8().toBytes(converted));
		parms[5] = new ProgramParameter(new AS400Text(1).toBytes(" "));
		parms[6] = new ProgramParameter(temp.toBytes(0L));

		try {
			// Parameters 5 and 6 are the only ones read back after the call.
			parms[5].setOutputDataLength(1);
			parms[6].setOutputDataLength(8);
		} catch(PropertyVetoException e) {
			logger.warn("Error setting parameter length.", e);
		}

		// Connects only after the parameters are built, so a bad status value throws before any
		// connection is made.
		AS400 as400 = establishAS400Connection(remoteServer);

		try {

			ProgramCall caller = new ProgramCall(as400, programPath, parms);

			try {
				if(!caller.run()) {
					logger.error("An error occurred while sending status to Robot SCHEDULE.");
					logMessageList(caller.getMessageList());
				} else {
					byte[] outputData = caller.getParameterList()[5].getOutputData();
					String returnMessage = new AS400Text(1).toObject(outputData).toString();
					// A blank return code means success, and the receipt ID is read from parameter
					// 6. The codes "1" and "2" only log a warning, and 0 is returned.
					if(returnMessage != null && returnMessage.trim().length() == 0) {
						
						// The return message was blank, so all is ok. The receipt id was returned and should have something in it.
						outputData = caller.getParameterList()[6].getOutputData();
						rc = temp.toLong(outputData);
						
						if (logger.isDebugEnabled()) {
							logger.debug("Status " + notification.getEventStatus() + " for object " + notification.getObjectName() + 
									" was sent to remote server " + remoteServer.getName() + " with timestamp " + converted + 
									" and processed with receipt ID " + rc + ".");
						}
					} else if("1".equals(returnMessage)) {
						// The Schedule Job name was not found as a pre-requisite
						String message = "Robot SCHEDULE User Job Name " + userJobName + " is not used as a prerequisite. Status was ignored.";
						logger.warn(message);
					} else if("2".equals(returnMessage)) {
						// Schedule has a bad status code
						String message = "Robot SCHEDULE rejected the status code: " + notification.getEventStatus();
						logger.warn(message);
					} else {
						// Unexpected return code
						String message = "Undefined return code (" + returnMessage + ") returned from RBT669.";
						logger.warn(message);
					}
				}
			} catch(Exception e) {
				// Call failures are logged but not thrown, so the caller sees a return value of 0.
				logger.warn("Error notifying Robot SCHEDULE of status.", e);
			}
		} finally {
			as400.disconnectAllServices();
		}

		return rc;
	}
	
	/**
	 * Puts the schedule library on the job's library list. CPF2103 means the library is already
	 * listed and is not treated as an error.
	 */
	private static void addLibraryListEntry(AS400 as400, String library) throws PropertyVetoException, InterruptedException, IOException, ErrorCompletingRequestException, AS400SecurityException {
				
		CommandCall command = new CommandCall(as400);
		boolean rc = command.run("ADDLIBLE " + library);
		if( !rc ) {

			boolean logWarning = true;
			
			// See if this library is already in the library list.
			if(messageListContains(command.getMessageList(), "CPF2103")) {
				logWarning = false;
			}
			
			if (logWarning) {
				logger.error("Error adding library to library list: " + library);
				logMessageList(command.getMessageList());
			}
		}
		
	}
	
	/**
	 * Turns epoch milliseconds into a yyyyMMddHHmmss number in the JVM's default time zone. For
	 * example, 14:30:05 on 2 March 2021 becomes 20210302143005. Zero or a negative value returns
	 * 0.
	 */
	private static long convertTimestamp(long timestamp) {
		if(timestamp > 0) {
			Date date = new Date(timestamp);
			synchronized (formatter) {
				return Long.parseLong(formatter.format(date));
			}
		}
		return 0;
	}
	
	private static AS400 establishAS400Connection(RemoteScheduleServer remoteServer) throws RemoteServerException, RemoteServerUnreachableException {
		String userID = remoteServer.getUser();

		AS400 as400 = new AS400(remoteServer.getSystemName(), userID, remoteServer.getPwd());
		try {
			as400.setGuiAvailable(false);
		} catch (PropertyVetoException pve) {
			logger.debug("Warning: The AS400 object rejected the property setGuiAvailable(false). Unwanted GUI prompting may occur.");
		}

		// Turn off profile password expiration warnings.
		AS400.setPasswordExpirationWarningDays(-1);

		try {
			// Validate signon.
			as400.validateSignon();
		} catch (Exception e) {
			String msg = MessageUtil.formatMsg("Error trying to create a connection for user {0} on server {1}. Unable to validate the user.",
					userID, remoteServer.getSystemName());
			throw new RemoteServerException(msg, e);
		}
		
		try {
			// A failure here is only logged, and the notification still goes ahead.
			addLibraryListEntry(as400, remoteServer.getLibrary());
		} catch (Exception e) {
			logger.warn("Error setting library list.",e);
		}

		return as400;		
	}

	private static void logMessageList(AS400Message[] messageList) {
			
		if(messageList == null) {
			return;
		}

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < messageList.length; i++) {
			sb.setLength(0);
			sb.append(messageList[i].getID() + ": ");
			sb.append(messageList[i].getText());
			logger.warn(sb.toString());				
		}
	}
	
	/**
	 * Takes an internal/usual status and maps it to the status used by Schedule.
	 *
	 * @param prereqStatus
	 *            The internal/usual status.
	 * @return The code value used by Schedule.
	 */
	private static String mapPrereqStatusToScheduleStatus(PrereqStatusType prereqStatus) {
		// A null status throws NullPointerException from the switch. CANCELED, and any status not
		// listed, throws IllegalStateException.
		switch(prereqStatus) {
		case SUBMITTED:
			return "S";
		case RUNNING:
			return "R";
		case COMPLETED:
			return "C";
		case FAILED:
			return "T";
		case SKIPPED:
			return "K";
		case BLANK:
			return " ";
		case CANCELED:
			throw new IllegalStateException("Program error: Canceled status not allowed to be sent to R/Schedule.");
		default:
			throw new IllegalStateException(MessageUtil.formatMsg("Program error: Prereq status type {0} is not supported by this method.", prereqStatus));
		}
	}
	
	/**
	 * Assumes the message list is not null.
	 */
	private static boolean messageListContains(AS400Message[] messageList, String search) {
		for (int j = 0; j < messageList.length; j++) {
			if (search.equals(messageList[j].getID())) {
				return true; 
			}
		}
		return false;
	}

}

/*
 * Runs IBM i host operations through the IBM Toolbox for Java: listing and describing objects,
 * checking that an object exists with CHKOBJ, gathering system and processor data from two PCML
 * program calls, reading message-file text, listing ASPs, reading character data areas and sending
 * SNDMSG. Most public operations borrow a connection from the inherited manager, do their work,
 * and release it in a finally block whose own failures are swallowed. Errors are usually rethrown
 * as RuntimeException, while sendMessage uses ResourceUnavailableException. The constructor fills
 * objectTypes from the Toolbox type table, which validateTypeAttr consults when
 * validOS400ObjectExists checks its input. The ASP group methods all filter the output of
 * getAspList.
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.busobj.ASP;
import com.elratia.common.as400.busobj.OS400Object;
import com.elratia.common.as400.busobj.OS400ObjectDescription;
import com.elratia.common.as400.busobj.OS400ObjectListFilter;
import com.elratia.common.as400.busobj.OS400System;
import com.elratia.common.as400.dm.OS400SupportDM;
import com.elratia.common.as400.ex.CommandExecutionMessage;
import com.elratia.common.as400.ex.CommandExecutionResponse;
import com.elratia.common.as400.util.ASPAPI;
import com.elratia.common.as400.util.OS400ObjectDescriptionAPI;
import com.elratia.common.as400.util.OS400ObjectListAPI;
import com.elratia.common.as400.util.OS400ObjectValidator;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.CharacterDataArea;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.MessageFile;
import com.ibm.as400.access.QSYSObjectPathName;
import com.ibm.as400.access.QSYSObjectTypeTable;
import com.ibm.as400.data.ProgramCallDocument;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class OS400SupportPCML extends AbstractAS400Manager implements OS400SupportDM {

	private static final Logger logger = Logger.getLogger(OS400SupportPCML.class);
	/**
	 * Works as a set of known object types: each key equals its value, an asterisk plus a Toolbox
	 * type name (for example "PGM" becomes "*PGM"), so that upper-cased user input can be matched
	 * directly.
	 */
	private HashMap<String, String> objectTypes;

	public static final String OBJ_LIST_ERR = "OS400 Object List Error.";
	public static final String ASP_LIST_ERR = "System ASP List API failed.";
	public static final String ASP_ERR = "System ASP API failed.";
	public static final String MSG_TEXT_ERR = "RTVMSG text API failed.";

	private static final String GET_SYSTEM_ERR = "Could not retrieve OS400 System Information.";
	private static final String OFFSET_TOO_LONG = "The offset is longer than the size of the data area.";
	private static final String LENGTH_TOO_LONG = "The length from the offset is longer than the size of the data area.";
	private static final String RTV_DTAARA_ERR = "Could not retrieve the data area: ";

	/**
	 * The name passed in goes to the superclass but is then replaced by the fixed name that
	 * validateTypeAttr later looks up in ManagerRegistry. The map must exist before init fills it.
	 */
	public OS400SupportPCML(String name) {
		super(name);
		setName("COMMON.OS400SupportDM");
		objectTypes = new HashMap<String, String>();
		init();
	}

	private void init() {
		String[] objectTypeTable = getObjectTypeTable();
		for (int i = 0; i < objectTypeTable.length; i++) {
			objectTypes.put("*" + objectTypeTable[i], "*" + objectTypeTable[i]);
		}
	}

	/**
	 * Passes only on an exact, case-sensitive, untrimmed match against a group name; otherwise it
	 * throws IllegalStateException. The null and length checks run before any host call.
	 */
	public void checkAspGroupExistence(String name, UserIdentity ui) throws ResourceUnavailableException {
		ValidationHelper.checkForNull("ASP Group Name", name);
		ValidationHelper.validateLength("ASP Group Name", 10, name);

		// getAspGroupList borrows and releases its own connection, so this method holds none.
		ASP[] aspGroups = getAspGroupList();

		for (int i = 0; i < aspGroups.length; i++) {
			if (name.equals(aspGroups[i].getAspGroup())) {
				return;
			}
		}

		throw new IllegalStateException(MessageUtil.formatMsg("ASP Group {0} does not exist.", new Object[] { name }));
	}

	/**
	 * Lists the OS400 objects based on the given filter.
	 */
	public OS400Object[] getOS400ObjectList(UserIdentity uid, OS400ObjectListFilter filter) {
		OS400Object[] objects = null;
		WrappedAS400 wAs400 = null;

		try {

			// Any failure, including a failed borrow, is rethrown with OBJ_LIST_ERR; a failure in
			// the release step is ignored so that it cannot hide the result or the first error.
			wAs400 = borrowConnection(uid);
			objects = new OS400ObjectListAPI(wAs400).runAPI(filter);

		} catch (Exception e) {
			throw new RuntimeException(OBJ_LIST_ERR, e);
		} finally {
			try {
				releaseConnection(wAs400);
			} catch (Exception e) {
			}
		}
		return objects;
	}

	/**
	 * Uses the default connection, not a user's. It fills version, release and modification from
	 * the AS400 object, then calls RSL807 for identity data and RSL8074 for processor counts, in
	 * that order. If either program fails, the whole call fails. If the borrow yields null, it
	 * returns null.
	 */
	public OS400System getOS400System() {
		AS400 iSys = null;

		// Both programs are loaded from this library, for example
		// /QSYS.LIB/RBTSYSLIB.LIB/RSL807.PGM.
		String robotLibrary = "RBTSYSLIB";

		OS400System os400System = null;
		try {
			iSys = borrowConnection();
			if (iSys != null) {
				os400System = new OS400System();
				os400System.setModification(iSys.getModification());
				os400System.setRelease(iSys.getRelease());
				os400System.setSystem(iSys.getSystemName());
				os400System.setVersion(iSys.getVersion());
				os400System.setVerRelMod(iSys.getVRM());

				// level names the program element in the PCML resource loaded below; parameters
				// are addressed as level plus a dotted field name, such as rsl807.serial.
				String level = "rsl807";
				ProgramCallDocument bizProgCall = new ProgramCallDocument(iSys,
						"com.elratia.common.as400.access.rsl807");

				// get system extended information
				bizProgCall.setPath(level, "/QSYS.LIB/" + robotLibrary + ".LIB/RSL807.PGM");

				// Host messages are logged only at debug level before the failure is raised.
				if (bizProgCall.callProgram(level) == false) {
					AS400Message[] messageList = bizProgCall.getMessageList(level);

					for (int i = 0; i < messageList.length; i++) {
						logger.debug(messageList[i].getID() + " - " + messageList[i].getText());
					}

					throw new RuntimeException("Call to RSL807 failed.");

				} else {
					// program completed successfully.
					String systemName = (String) bizProgCall.getValue(level + ".systemname");
					String serial = (String) bizProgCall.getValue(level + ".serial");
					String model = (String) bizProgCall.getValue(level + ".model");
					String prcFeat = (String) bizProgCall.getValue(level + ".prcfeat");
					int partition = bizProgCall.getIntValue(level + ".partition");
					String error = (String) bizProgCall.getValue(level + ".error");

					// The system name returned by RSL807 replaces the one taken from getSystemName
					// above.
					os400System.setSystem(systemName);
					os400System.setSerialNumber(serial);
					os400System.setModelNumber(model);
					os400System.setFeatureCode(prcFeat);
					os400System.setPartition(partition);

					// A non-blank error field from the program is only logged and does not fail
					// the call.
					if (error.trim().length() > 0) {
						logger.error(error);
					}
				}

				level = "rsl8074";
				// reset all the counters
				int sysProc = 0;
				int partProc = 0;
				int nbrRealPrc = 0;
				int nbrOnDemandPrc = 0;
				int nbrOSLicense = 0;

				bizProgCall = new ProgramCallDocument(iSys, "com.elratia.common.as400.access.rsl8074");

				// get processor usage information
				bizProgCall.setPath(level, "/QSYS.LIB/" + robotLibrary + ".LIB/RSL8074.PGM");
				// These three fields are set to zero before the call and read back afterwards, so
				// each one is sent to the program as well as returned by it.
				bizProgCall.setIntValue(level + ".nbrrealprc", new Integer(0));
				bizProgCall.setIntValue(level + ".nbrondemandprc", new Integer(0));
				bizProgCall.setIntValue(level + ".nbroslicenses", new Integer(0));

				if (bizProgCall.callProgram(level) == false) {
					AS400Message[] messageList = bizProgCall.getMessageList(level);

					for (int i = 0; i < messageList.length; i++) {
						// Unlike RSL807, failure messages here are logged at error level.
						logger.error(messageList[i].getID() + " - " + messageList[i].getText());
					}

					throw new RuntimeException("Call to RSL8074 failed.");

				} else {

					sysProc = bizProgCall.getIntValue(level + ".nbrsysprc");
					partProc = bizProgCall.getIntValue(level + ".nbrpartprc");
					String errorMsg = (String) bizProgCall.getValue(level + ".error");
					nbrRealPrc = bizProgCall.getIntValue(level + ".nbrrealprc");
					nbrOnDemandPrc = bizProgCall.getIntValue(level + ".nbrondemandprc");
					nbrOSLicense = bizProgCall.getIntValue(level + ".nbroslicenses");

					os400System.setSystemProcessors(sysProc);
					os400System.setPartitionProcessors(partProc);
					os400System.setRealPartitionProcessors(nbrRealPrc);
					os400System.setOnDemand(nbrOnDemandPrc);
					os400System.setOSLicenses(nbrOSLicense);

					if (errorMsg.trim().length() > 0) {
						logger.debug(errorMsg);
					}
				}
			}

		} catch (Exception e) {
			// This also wraps the "Call to RSL807/RSL8074 failed." exceptions, so callers see
			// GET_SYSTEM_ERR with that failure as the cause.
			logger.trace(GET_SYSTEM_ERR + e.getMessage());
			throw new RuntimeException(GET_SYSTEM_ERR, e);
		} finally {
			try {
				releaseConnection(iSys);
			} catch (Exception e) {
			}
		}

		return os400System;
	}

	/**
	 * The original exception message is kept as the message of the wrapper.
	 */
	@Override
	public OS400ObjectDescription getOS400ObjectInfo(UserIdentity uid, OS400Object obj) {
		OS400ObjectDescription osOD = null;
		WrappedAS400 wAs400 = null;

		try {

			wAs400 = borrowConnection(uid);
			osOD = (new OS400ObjectDescriptionAPI(wAs400)).runAPI(obj);

		} catch (Exception e) {
			String errorString = e.getMessage();
			logger.debug(errorString, e);
			throw new RuntimeException(errorString, e);
		} finally {
			try {
				releaseConnection(wAs400);
			} catch (Exception e) {
			}
		}
		return osOD;
	}

	/**
	 * Verify if this is a valid OS400 object
	 * 
	 * @param uid
	 *            User
	 * @param oObj
	 *            OS400 object.
	 * @return true if the object exists. Otherwise false.
	 */
	public boolean validOS400ObjectExists(UserIdentity uid, OS400Object oObj) {
		// Checks existence only, on a borrowed connection, with no authority check.
		return validOS400ObjectExists(uid, oObj, false);
	}

	/**
	 * Rejects null or empty fields and validates names and type before building the command. For
	 * example, QGPL, MYPGM and *PGM give "CHKOBJ OBJ(QGPL/MYPGM) OBJTYPE(*PGM)". When isU is true,
	 * " AUT(*USE)" is appended and the command runs on a connection made for the user, so the
	 * check applies to that user's authority.
	 */
	public boolean validOS400ObjectExists(UserIdentity uid, OS400Object oObj, boolean isU) {
		String strLib = null;
		String strObject = null;
		String strType = null;
		String strCmd = null;

		boolean exists = false;
		WrappedAS400 wAs400 = null;
		// perform pre-checks.
		if (oObj == null)
			throw new NullPointerException("Object to validate cannot be null.");

		// These values go into the command untrimmed; only the *LIBL test below trims.
		strLib = oObj.getLibrary();
		strObject = oObj.getObject();
		strType = oObj.getType();

		if (strLib == null || strLib.length() == 0) {
			throw new IllegalArgumentException("A library must be specified.");
		}

		if (strObject == null || strObject.length() == 0) {
			throw new IllegalArgumentException("An object name must be specified.");
		}

		if (strType == null || strType.length() == 0) {
			throw new IllegalArgumentException("An object type must be specified.");
		}

		try {
			// validate the library name
			if (strLib.trim().equalsIgnoreCase("*LIBL") == false) {
				OS400ObjectValidator.validateName(strLib, false);
			}
		} catch (Exception ex) {
			throw new RuntimeException("Invalid library name.", ex);
		}

		try {
			// validate the object name
			OS400ObjectValidator.validateName(strObject, false);
		} catch (Exception ex) {
			throw new RuntimeException("Invalid object name.", ex);
		}

		try {
			// validate the type name
			validateTypeAttr(strType, "*ALL");
		} catch (Exception ex) {
			throw new RuntimeException("Invalid object type.", ex);
		}

		strCmd = "CHKOBJ OBJ(" + strLib + "/" + strObject + ") OBJTYPE(" + strType + ")";

		if (isU) {
			strCmd += " AUT(*USE)";
		}

		if (logger.isTraceEnabled()) {
			logger.trace("Check-Object command: " + strCmd);
		}

		try {
			// Either kind of connection is ended with close() in finally instead of being returned
			// through releaseConnection.
			if (isU) {
				wAs400 = createConnectionForUser(uid);
			} else {
				wAs400 = borrowConnection(uid);
			}

			CommandCall cmd = new CommandCall(wAs400);

			// The boolean that runCommand reports for CHKOBJ becomes the result; the messages
			// collected afterwards are used only for trace logging.
			exists = runCommand(strCmd, cmd);

			CommandExecutionMessage[] msgs = extractMessages(cmd);

			if (logger.isTraceEnabled()) {
				for (int i = 0; i < msgs.length; i++) {
					logger.trace(msgs[i].getText());
				}
			}

		} catch (Exception e) {
			throw new RuntimeException("Error checking object.", e);
		} finally {
			try {
				wAs400.close();
			} catch (Exception e) {
			}
		}
		return exists;
	}

	/**
	 * Get a message text/help from OS400 message file. This is a replacement method for the RTVMSG command.
	 */
	public String getMsgText(UserIdentity uid, String messageFile, String msgID, byte[] substVars, int optionFlag) {
		// optionFlag 100 returns the message text, 200 returns the help text, and any other value
		// falls back to the text. A null substVars means the message is read without substitution
		// data.
		String retString = null;
		MessageFile msgF = null;
		WrappedAS400 wAs400 = null;

		try {
			wAs400 = borrowConnection(uid);
			msgF = new MessageFile(wAs400);
			// messageFile is the integrated file system path of the message file object.
			msgF.setPath(messageFile);
			// The same formatting is used in both getMsgText overloads.
			msgF.setHelpTextFormatting(MessageFile.SUBSTITUTE_FORMATTING_CHARACTERS);

			AS400Message message = null;

			if (substVars != null) {
				message = msgF.getMessage(msgID, substVars);
			} else {
				message = msgF.getMessage(msgID);
			}

			if (optionFlag == 100) {
				retString = message.getText();
			} else if (optionFlag == 200) {
				retString = message.getHelp();
			} else {
				retString = message.getText(); // default return text.
			}

		} catch (Exception ex) {
			throw new RuntimeException(MSG_TEXT_ERR, ex);
		} finally {
			try {
				releaseConnection(wAs400);
			} catch (Exception ex) {
			}
		}
		return retString;
	}

	/**
	 * An empty substVars string is treated the same as null. Unlike the byte[] overload, this one
	 * borrows a connection without the user identity.
	 */
	public String getMsgText(UserIdentity uid, String messageFile, String msgID, String substVars, int optionFlag) {
		String retString = null;
		MessageFile msgF = null;
		WrappedAS400 wAs400 = null;

		try {
			wAs400 = borrowConnection();
			msgF = new MessageFile(wAs400);
			msgF.setPath(messageFile);
			msgF.setHelpTextFormatting(MessageFile.SUBSTITUTE_FORMATTING_CHARACTERS);

			AS400Message message = null;

			if (substVars != null && substVars.length() > 0) {
				message = msgF.getMessage(msgID, substVars);
			} else {
				message = msgF.getMessage(msgID);
			}

			if (optionFlag == 100) {
				retString = message.getText();
			} else if (optionFlag == 200) {
				retString = message.getHelp();
			} else {
				retString = message.getText(); // default return text.
			}

		} catch (Exception ex) {
			throw new RuntimeException(MSG_TEXT_ERR, ex);
		} finally {
			try {
				releaseConnection(wAs400);
			} catch (Exception ex) {
			}
		}
		return retString;
	}

	/**
	 * Any ASPAPI or connection failure is rethrown with ASP_ERR.
	 */
	public ASP getAspInfo(int aspID) {
		ASP asp = null;
		WrappedAS400 wAs400 = null;

		try {
			wAs400 = borrowConnection();
			asp = (new ASPAPI(wAs400)).getAsp(aspID);

		} catch (Exception e) {
			throw new RuntimeException(ASP_ERR, e);
		} finally {
			try {
				releaseConnection(wAs400);
			} catch (Exception ex) {
			}
		}
		return asp;
	}

	/**
	 * aspStatus goes to ASPAPI unchanged; getAspGroupList passes -3. Failures throw with
	 * ASP_LIST_ERR rather than returning null.
	 */
	public ASP[] getAspList(int aspStatus) {
		ASP[] aspList = null;
		WrappedAS400 wAs400 = null;

		try {
			wAs400 = borrowConnection();
			ASPAPI aspAPI = new ASPAPI(wAs400);
			aspList = aspAPI.getAspList(aspStatus);

		} catch (Exception e) {
			throw new RuntimeException(ASP_LIST_ERR, e);
		} finally {
			try {
				releaseConnection(wAs400);
			} catch (Exception ex) {
			}
		}
		return aspList;
	}

	@Override
	public ASP[] getAspGroupList() {
		// -3 selects every ASP; usage 2 marks an ASP group
		ASP[] allAspList = getAspList(-3);
		List<ASP> aspGroupList = new ArrayList<ASP>();

		if (allAspList != null && allAspList.length > 0) {
			for (int i = 0; i < allAspList.length; i++) {
				ASP aspObj = allAspList[i];
				if (aspObj.getAspUsage() == 2) {
					aspGroupList.add(aspObj);
				}
			}
		}

		// Returns an empty array, never null, when no groups are found.
		return aspGroupList.toArray(new ASP[aspGroupList.size()]);
	}

	/**
	 * Builds one Proxy per ASP group, in list order, with only the name set.
	 */
	public Proxy[] getAspGroupNamesAsProxies() {
		ASP[] asps = getAspGroupList();
		Proxy[] result = new Proxy[asps.length];

		for (int i = 0; i < asps.length; i++) {
			Proxy p = new Proxy();
			p.setName(asps[i].getAspGroup());
			result[i] = p;
		}

		return result;
	}

	/**
	 * init relies on this static Toolbox table to build objectTypes.
	 */
	public String[] getObjectTypeTable() {
		return QSYSObjectTypeTable.getSupportedObjectTypes();
	}

	@Override
	public String[] getSupportedAttributes(String type) {
		return QSYSObjectTypeTable.getSupportedAttributes(type);
	}

	/**
	 * On any failure this returns null and only logs at trace level. Library and name are trimmed
	 * only for the log text.
	 */
	public String getCharacterDataArea(UserIdentity uid, String library, String dataAreaName) {
		WrappedAS400 wAs400 = null;
		String data = null;

		try {
			wAs400 = borrowConnection(uid);
			CharacterDataArea dataArea = new CharacterDataArea(wAs400, getDataAreaPath(library, dataAreaName));
			data = dataArea.read();
		} catch (Exception ex) {
			logger.trace(RTV_DTAARA_ERR + library.trim() + "/" + dataAreaName.trim());
		} finally {
			try {
				releaseConnection(wAs400);
			} catch (Exception ex) {
			}
		}

		return data;
	}

	/**
	 * Returns the slice [offset, offset + length) of the data area. For example, with 10
	 * characters, offset 4 and length 6 give substring(4, 10), while length 7 fails because 7 > 10
	 * - 4.
	 */
	@Override
	public String getCharacterDataArea(UserIdentity uid, String library, String dataAreaName, int offset, int length)
			throws IllegalArgumentException {
		WrappedAS400 wAs400 = null;
		String data = "";

		try {
			wAs400 = borrowConnection(uid);
			String dataAreaPath = getDataAreaPath(library, dataAreaName);

			CharacterDataArea dataArea = new CharacterDataArea(wAs400, dataAreaPath);

			StringBuffer buffer = new StringBuffer(dataArea.read());
			int dataLength = buffer.length();

			// An offset equal to the data length is allowed; with length 0 this yields an empty
			// string.
			if (offset > dataLength) {
				throw new IllegalArgumentException(OFFSET_TOO_LONG);
			}

			if (length > dataLength - offset) {
				throw new IllegalArgumentException(LENGTH_TOO_LONG);
			}

			data = buffer.substring(offset, offset + length);
		} catch (Exception ex) {
			// The IllegalArgumentException thrown above is caught here, so callers receive a
			// RuntimeException that has it as the cause.
			throw new RuntimeException(RTV_DTAARA_ERR + library.trim() + "/" + dataAreaName.trim(), ex);
		} finally {
			try {
				releaseConnection(wAs400);
			} catch (Exception ex) {
			}
		}

		return data;
	}

	/**
	 * The Toolbox builds the QSYS path, for example MYLIB and MYDTA give
	 * /QSYS.LIB/MYLIB.LIB/MYDTA.DTAARA.
	 */
	private String getDataAreaPath(String library, String dataAreaName) {
		return new QSYSObjectPathName(library, dataAreaName, "DTAARA").getPath();
	}

	/**
	 * Both values are trimmed and upper-cased, then checked in order: nulls, blanks, the *ALL type
	 * (which needs an *ALL attribute), membership in objectTypes, an *ALL attribute, and finally
	 * the type's supported attributes. Each failure throws; success returns quietly.
	 */
	public void validateTypeAttr(String typeP, String attrP) {
		if (typeP == null)
			throw new NullPointerException("Type type is null.");

		if (attrP == null)
			throw new NullPointerException("Type attribute is null.");

		String typeStr = typeP.trim().toUpperCase();
		String attrStr = attrP.trim().toUpperCase();

		if (typeStr.length() == 0)
			throw new IllegalArgumentException("An object type is required.");

		if (attrStr.length() == 0)
			throw new IllegalArgumentException("An object attribute is required.");

		// check if object type is *ALL
		if (typeStr.equals("*ALL")) {
			if (attrStr.equals("*ALL"))
				return;
			else
				throw new IllegalArgumentException("When object type is *ALL, the attribute must also be *ALL.");
		}

		// the object type must be a known type.
		if (!objectTypes.containsKey(typeStr)) {
			throw new IllegalArgumentException(typeStr + " is not a valid object type.");
		}

		// if object type has attr *ALL, then everything is ok.
		if (attrStr.equals("*ALL"))
			return;

		// Attributes are fetched from the manager registered under this class's fixed name rather
		// than from this instance; a missing registration throws NullPointerException.
		OS400SupportDM dm = (OS400SupportDM) ManagerRegistry.getManager("COMMON.OS400SupportDM");
		if (dm == null)
			throw new NullPointerException("OS400 Support data manager is null.");

		String[] tmpAttrArray = dm.getSupportedAttributes(typeStr);

		// Compares the upper-cased attribute exactly against the list for the type.
		for (int i = 0; i < tmpAttrArray.length; i++) {
			if (tmpAttrArray[i].equals(attrStr)) {
				return;
			}
		}

		throw new IllegalArgumentException(attrStr + " is not a valid object attribute for " + typeStr + " type.");
	}

	/**
	 * The command is built before any connection is borrowed, so input errors raise
	 * IllegalStateException unwrapped. A failed response raises ResourceUnavailableException
	 * inside the try, which the catch wraps again with the command text. On success, the command
	 * string is returned.
	 */
	@Override
	public String sendMessage(String userName, String messageText) throws ResourceUnavailableException {

		String command = buildSndMsgCommand(userName, messageText);

		WrappedAS400 endAS400 = borrowConnection();

		try {
			if (logger.isTraceEnabled()) {
				logger.trace("SNDRBTDTA Command: " + command);
			}

			CommandExecutionResponse retVal = runCommand(command, endAS400);
			if (!retVal.isSuccessful()) {
				String errorMsg = "An error occurred sending the Robot/SCHEDULE Data.\n"
						+ retVal.getMessageString(1);
				throw new ResourceUnavailableException(errorMsg);
			}
		} catch (Exception e) {
			String errorMsg = "An error occurred sending the IBM SNDMSG command: " + command;
			logger.debug(errorMsg, e);
			throw new ResourceUnavailableException(errorMsg, e);
		} finally {
			// The release here passes true and is not guarded, unlike the other methods.
			releaseConnection(endAS400, true);
		}

		return command;
	}

	/**
	 * Strips a leading asterisk only for name validation, so a special value such as *SYSOPR stays
	 * in the command as given. The 512-character limit is checked before quotes are doubled. For
	 * example, QSYSOPR and "It's done" give "SNDMSG MSG('It''s done') TOUSR(QSYSOPR)".
	 */
	private String buildSndMsgCommand(String user, String message) {
		if (user == null || user.trim().length() < 1) {
			throw new IllegalStateException("User name is a required field.");
		}
		if (message == null || message.trim().length() < 1) {
			throw new IllegalStateException("Message is a required field.");
		}
		String usr = user.trim();
		try {
			// special values such as *SYSOPR are names prefixed with an asterisk
			OS400ObjectValidator.validateName(usr.startsWith("*") ? usr.substring(1) : usr, false);
		} catch (Exception ex) {
			throw new IllegalStateException("Invalid user name.", ex);
		}
		String msg = message.trim();
		if (msg.length() > 512) {
			throw new IllegalStateException("The message text cannot be longer than 512 characters.");
		}
		// Escape single quotes with a second single quote.
		msg = msg.replaceAll("'", "''");

		StringBuffer command = new StringBuffer("SNDMSG");
		command.append(" MSG('" + msg + "')");
		command.append(" TOUSR(" + usr + ")");

		return command.toString();
	}
}

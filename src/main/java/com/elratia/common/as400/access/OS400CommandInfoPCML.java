/*
 * Serves a command prompter from an IBM i system. It fetches a command's definition as XML through
 * the QCDRCMDD program, looks up message texts, builds a byte-to-character map, syntax-checks
 * command strings with QCMDCHK and calls a prompt control program. Most methods borrow a pooled
 * connection, per user where one is given, and report failures as ResourceUnavailableException.
 * The PCML document inherited from the superclass is shared by all callers, so getCommandInfo sets
 * its system, path and inputs and reads its output inside one synchronized block. When an ASP
 * group is asked for, the job's current group is read first and switched back after the call, on
 * both the success and the failure path.
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.busobj.QUSRJOBI_Job;
import com.elratia.common.as400.dm.OS400CommandInfoDM;
import com.elratia.common.as400.ex.CommandCallException;
import com.elratia.common.as400.ex.CommandCallSecurityException;
import com.elratia.common.as400.ex.CommandExecutionMessage;
import com.elratia.common.as400.ex.CommandExecutionResponse;
import com.elratia.common.as400.util.QUSRJOBI_API;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;
import com.ibm.as400.access.AS400Exception;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.AS400Text;
import com.ibm.as400.access.CharConverter;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.MessageFile;
import com.ibm.as400.access.ObjectDoesNotExistException;
import com.ibm.as400.access.ProgramCall;
import com.ibm.as400.access.ProgramParameter;
import com.ibm.as400.access.SystemValue;
import com.ibm.as400.data.PcmlException;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Properties;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class OS400CommandInfoPCML extends AbstractProgramCallManager implements OS400CommandInfoDM {

	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(OS400CommandInfoPCML.class);
	private static final Logger logger = Logger.getLogger(OS400CommandInfoPCML.class);
	
	private static final String END_XML = "</QcdCLCmd>";
	/**
	 * Optional leading asterisk, then one or more letters, digits or @ # $ _ . characters; e.g.
	 * "*NONE" and "GRP_1" match, while "A B" and "X)" do not. Because aspGroup is pasted into
	 * SETASPGRP command text, this check keeps blanks, parentheses and quotes out of it.
	 */
	private static final Pattern ASP_GROUP_NAME = Pattern.compile("\\*?[A-Za-z0-9@#$_.]+");
	private static final byte[] LOWER_CODE_PAGE = new byte[256];

	static {
		// Holds every byte value 0..255 once, in order; values above 127 wrap to negative bytes
		// through the cast, but their bit patterns are what the conversion uses.
		for (int i = 0; i < LOWER_CODE_PAGE.length; i++)
			LOWER_CODE_PAGE[i] = (byte) i;
	}

	public OS400CommandInfoPCML(String systemName) throws PcmlException {
		super("com.elratia.common.as400.access.commandprompter", systemName);

		setName("COMMON.OS400CommandInfoDM");
	}

	/**
	 * Returns the QCDRCMDD XML for library/commandName, optionally run under ASP group aspGroup,
	 * with the system date format, date separator and time separator added as Extra elements. Both
	 * names are upper-cased; a null name fails inside the try and is reported as an
	 * unable-to-retrieve error.
	 */
	@Override
	public String getCommandInfo(UserIdentity user, String aspGroup,	String commandName, String library) throws ResourceUnavailableException {
		
		QUSRJOBI_Job jobData = null;
		// Checked before a connection is borrowed, so a bad name costs no connection.
		if (aspGroup != null && !ASP_GROUP_NAME.matcher(aspGroup).matches()) {
			throw new ResourceUnavailableException("Invalid ASP group name " + aspGroup);
		}
		WrappedAS400 as400 = borrowConnection(user);
		
		if (aspGroup != null) {
			// The job's current attributes are captured before switching so the original ASP group
			// can be restored later; jobData stays null when no group is asked for, and later
			// steps test it to decide whether to switch back.
			QUSRJOBI_API qusrjobiAPI = new QUSRJOBI_API(as400);
			jobData = qusrjobiAPI.runAPI();
			CommandCall cmdCall = new CommandCall(as400);
			String setAspgrpText = "SETASPGRP ASPGRP(" + aspGroup + ")";
			try {
				runCommand(setAspgrpText, cmdCall);
			}
			catch(Exception e) {
				// Released here because throwing skips the release at the end of the method.
				releaseConnection(as400);
				throw new ResourceUnavailableException("Unable to switch to ASP group " + aspGroup, e);
			}
		}
		
		String xml;
		try {
			// pcml is shared by every call on this instance, so setting the system and inputs,
			// calling and reading the receiver must not interleave with another thread's.
			synchronized (pcml) {
				pcml.setSystem(as400);
				pcml.setPath("QCDRCMDD", "/QSYS.lib/QCDRCMDD.pgm");
				pcml.setValue("QCDRCMDD.Command.Name", commandName.toUpperCase());
				pcml.setValue("QCDRCMDD.Command.Library", library.toUpperCase());

				doCall("QCDRCMDD");

				byte[] data = (byte[]) pcml.getValue("QCDRCMDD.Receiver.Data");
				// trim strips any trailing characters at or below U+0020, so a receiver padded
				// with NULs or blanks still ends with END_XML for the check below.
				xml = new String(data, "UTF-8").trim();
			}
		} catch (Exception e) {
			// The ASP group is restored before the connection goes back; if that fails too, all
			// services are disconnected so the connection does not keep the other group.
			if (jobData != null) {
				try {
					runCommand("SETASPGRP ASPGRP(" + jobData.getAspGroup() + ")", new CommandCall(as400));
				}
				catch(Exception e2) {
					logger.debug("Unable to switch back to ASP " + jobData.getAspGroup());
					as400.disconnectAllServices();
				}
			}
			releaseConnection(as400);
			String message = e.getMessage();
			// CPF9801 in the message text is reported as a command not found; a
			// ResourceUnavailableException raised inside the block passes through unchanged;
			// anything else is wrapped.
			if (message != null && message.indexOf("CPF9801") > -1) {
				throw new ResourceUnavailableException("The command " + library + "/" + commandName + " was not found.", e);
			}
			else if (e instanceof ResourceUnavailableException) {
				throw (ResourceUnavailableException)e;
			}
			else {
				throw new ResourceUnavailableException("Unable to retrieve command info: " + library + "/" + commandName, e);
			}
		}
		
		// Same restore as on the failure path; a failed restore is only logged at debug level and
		// the services disconnected, and the XML is still returned.
		if (jobData != null) {
			String switchBackText = "SETASPGRP ASPGRP(" + jobData.getAspGroup() + ")";
			CommandCall cmdCall = new CommandCall(as400);
			try {
				runCommand(switchBackText, cmdCall);
			}
			catch(Exception e) {
				logger.debug("Unable to switch back to ASP " + jobData.getAspGroup());
				as400.disconnectAllServices();
			}
		}

		// Only XML ending with the closing tag is extended, otherwise it is returned as read. E.g.
		// "...</QcdCLCmd>" becomes "...<Extra name="dateFormat" value="..."/><Extra
		// name="dateSeparator" .../><Extra name="timeSeparator" .../></QcdCLCmd>", with values
		// from system values QDATFMT, QDATSEP and QTIMSEP.
		if (xml.endsWith(END_XML)) {
			try {
				StringBuffer xmlSB = new StringBuffer(xml);
				xmlSB.delete(xmlSB.length() - END_XML.length(), xmlSB.length());
				xmlSB.append("<Extra name=\"dateFormat\" value=\"");
				String dateFormat = (String) new SystemValue(as400, "QDATFMT").getValue();
				xmlSB.append(dateFormat).append("\"/>");
				xmlSB.append("<Extra name=\"dateSeparator\" value=\"");
				String dateSeparator = (String) new SystemValue(as400, "QDATSEP").getValue();
				xmlSB.append(dateSeparator).append("\"/>");
				xmlSB.append("<Extra name=\"timeSeparator\" value=\"");
				String timeSeparator = (String) new SystemValue(as400, "QTIMSEP").getValue();
				xmlSB.append(timeSeparator).append("\"/>");
				xmlSB.append(END_XML);
	
				xml = xmlSB.toString();
			}
			catch (Exception e) {
				throw new ResourceUnavailableException("Unable to retrieve system data/time formatting info.", e);
			}
		}

		releaseConnection(as400);
		return xml;
	}

	/**
	 * Maps each key in textKeys to "ID: text", looking the ID up first in library/Message_File
	 * when a file is given, then in QCPFMSG; an ID found in neither gets a not-available sentence,
	 * so each key gets a value. An empty array yields empty Properties; a repeated key just sets
	 * the same entry again.
	 */
	@Override
	public Properties fetchMessages(UserIdentity user, String library, String Message_File, String[] textKeys) throws ResourceUnavailableException {

		ValidationHelper.checkForNull("Key array", textKeys);
		Properties textList = new Properties();
		WrappedAS400 as400 = borrowConnection(user);

		MessageFile defaultMessageFile = null;
		MessageFile userMessageFile = null;

		String qualifiedFilename = "/QSYS.LIB/QCPFMSG.MSGF";
		try {
			defaultMessageFile = new MessageFile(as400, qualifiedFilename);
			
			if (Message_File != null) {
				// E.g. library "mylib" and file "usrmsg" give /QSYS.LIB/MYLIB.LIB/USRMSG.MSGF; a
				// null or QSYS library puts the file directly under /QSYS.LIB/.
				StringBuffer sb = new StringBuffer("/QSYS.LIB/");
				if (library != null && ! "QSYS".equalsIgnoreCase(library)) {
					sb.append(library.toUpperCase());
					sb.append(".LIB/");
				}
				sb.append(Message_File.toUpperCase());
				sb.append(".MSGF");
				
				qualifiedFilename = sb.toString();
				userMessageFile = new MessageFile(as400, qualifiedFilename);
			}
		} catch (Exception e) {
			// qualifiedFilename names whichever file failed to open, because it changes only once
			// the user path is built.
			throw new ResourceUnavailableException("Unable to open Message File " + qualifiedFilename);
		}

		// Declared outside the loop so the catch below can name the message ID being processed.
		String key = null;
		try {
			for (int i = 0; i < textKeys.length; i++) {
				key = textKeys[i];
				String messageText = null;
				
				if (userMessageFile != null) {
					try {
						AS400Message aMessageText = userMessageFile.getMessage(textKeys[i]);
						if (aMessageText != null) 
							messageText = key + ": " + aMessageText.getText();
					} catch (ObjectDoesNotExistException e) {
						// this is not an error in this case
					} catch (AS400Exception e) {
						// this is an actual error.  just fail silently.
					}
				}
				
				// QCPFMSG is the fallback, tried when no user file was given, the ID was not in
				// it, or its lookup failed.
				if (messageText == null) {
					try {
						AS400Message aMessageText = defaultMessageFile.getMessage(textKeys[i]);
						if (aMessageText != null) 
							messageText = key + ": " + aMessageText.getText();
					} catch (ObjectDoesNotExistException e) {
						// this is not an error in this case
					} catch (AS400Exception e) {
						// this is an actual error.  just fail silently.
					}
				}
				

				// E.g. "Text not available for message ABC0001 in QCPFMSG or MYLIB/USRMSG"; the
				// "or" part is left out when no user file was given or it is QCPFMSG itself.
				if (messageText == null) {
					StringBuffer sb = new StringBuffer();
					sb.append("Text not available for message ");
					sb.append(textKeys[i]);
					sb.append(" in QCPFMSG");
					
					if (Message_File != null && ! Message_File.equalsIgnoreCase("QCPFMSG")) {
						sb.append(" or ");
						if (library != null) {
							sb.append(library.toUpperCase());
							sb.append("/");
						}
						sb.append(Message_File.toUpperCase());
					}
					messageText = sb.toString();
				}
				
				
				textList.setProperty(textKeys[i], messageText);
			}
		} catch (Exception e) {
			throw new ResourceUnavailableException("Unable to retrieve message ID " + key, e);
		} finally {
			releaseConnection(as400);
		}

		return textList;
	}

	/**
	 * Converts all 256 byte values with the connection's CCSID and returns the resulting
	 * characters; for a single-byte CCSID that gives one char per byte, indexed by the unsigned
	 * byte value. Uses the default connection and closes it rather than releasing it.
	 */
	@Override
	public char[] getCharMap() throws ResourceUnavailableException {
		WrappedAS400 as400 = borrowConnection();

		try {
			String encoded = CharConverter.byteArrayToString(as400, LOWER_CODE_PAGE);
			char[] chars = new char[encoded.length()];
			encoded.getChars(0, encoded.length(), chars, 0);
			return chars;
		} catch (Exception e) {
			throw new ResourceUnavailableException("Unable to get the character set from the server. ", e);
		} finally {
			try {
				as400.close();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public String getCommandHelp(UserIdentity user, String commandName) throws ResourceUnavailableException {
		throw new ResourceUnavailableException("Not yet implemented.", null);
	}

	/**
	 * Syntax-checks commandText by running QCMDCHK through a CL CALL and returns the
	 * CommandExecutionResponse on success; on failure, the text of the last returned message
	 * becomes the exception message. A null user uses the default connection.
	 */
	@Override
	public Object validateCommandString(UserIdentity user, String commandText)
	throws ResourceUnavailableException {
		CommandExecutionResponse ccr = null;
		WrappedAS400 as400 = null;

		if (user != null)
			as400 = borrowConnection(user);
		else
			as400 = borrowConnection();

		// Doubling single quotes keeps the command inside the quoted CL parameter, e.g. DSPLIB
		// LIB('A') becomes DSPLIB LIB(''A'').
		String escapedText = commandText.replaceAll("'", "''");

		NumberFormat nf = new DecimalFormat("##########");
		nf.setMinimumIntegerDigits(10);
		// length of the unescaped command as QCMDCHK sees it
		int cmdLength = commandText.length();

		// The length goes in as a hex literal: ten digits, five zero digits and sign F, e.g.
		// length 6 gives call qcmdchk parm('DSPLIB' x'000000000600000F').
		String cmdAppend = "' x'" + nf.format(cmdLength) + "00000F')";
		String checkCommand = "call qcmdchk parm('" + escapedText + cmdAppend;
		
		try {
			ccr = runCommand(checkCommand, as400);
			
			if (! ccr.isSuccessful()) {
				CommandExecutionMessage[] messages = ccr.getMessages();
				String message = messages[messages.length - 1].getText();
				throw new ResourceUnavailableException(message);
			}
		}
		catch(CommandCallSecurityException e) {
			// A security failure is reported with the localized user_not_authorized text naming
			// the command.
			throw new ResourceUnavailableException(rbh.getMsg("user_not_authorized", commandText), e);
		}		
		catch (CommandCallException e) {
			throw new ResourceUnavailableException("CommandCallException", e);
		}
		finally {
			releaseConnection(as400);
		}

		return ccr;
	}

	/**
	 * Calls a prompt control program for one command keyword and returns its 32-character answer.
	 * Program, command and keyword must be non-blank and are upper-cased; .PGM and .LIB are
	 * appended when missing, a null or empty library means QSYS, and a null currentValue is sent
	 * as an empty value.
	 */
	@Override
	public String callPromptControl(String library, String programName, String commandName, String keywordName, String currentValue) throws ResourceUnavailableException {
		
		ValidationHelper.checkForNullAndBlank("Program name", programName);
		programName = programName.toUpperCase();
		
		ValidationHelper.checkForNullAndBlank("Command name", commandName);
		commandName = commandName.toUpperCase();
		
		ValidationHelper.checkForNullAndBlank("Parameter name", keywordName);
		keywordName = keywordName.toUpperCase();

		if (! programName.endsWith(".PGM"))
			programName = programName + ".PGM";

		if ( (library == null) || (library.length() == 0) )
			library = "QSYS.LIB";
		else
			library = library.toUpperCase();

		// make sure we have the .LIB extension
		if ( ! library.endsWith(".LIB"))
			library = library + ".LIB";

		if (currentValue == null)
			currentValue = "";

		String fullyQualifiedProgramPath;
		// E.g. library "mylib" and program "chk" give /QSYS.LIB/MYLIB.LIB/CHK.PGM; no library
		// gives /QSYS.LIB/CHK.PGM, since QSYS.LIB is already the root.
		if(library.startsWith("QSYS.LIB")) {
			fullyQualifiedProgramPath = "/" + library + "/" + programName;
		}
		else {
			fullyQualifiedProgramPath = "/QSYS.LIB/" + library + "/" + programName;
		}

		AS400Text parmString;
		byte[] parmStringData;
		WrappedAS400 as400 = borrowConnection();
		try {
			ProgramCall promptProgram = new ProgramCall(as400); 
			ProgramParameter[] promptParms = new ProgramParameter[3];

			// First parameter is a 20-byte block: the command name in bytes 0-9 and the keyword in
			// bytes 10-19, each converted as 10-character text.
			parmStringData = new byte[20];
			parmString = new AS400Text(10);
			byte[] data = parmString.toBytes(commandName);
			System.arraycopy(data, 0, parmStringData, 0, data.length);
			data = parmString.toBytes(keywordName);
			System.arraycopy(data, 0, parmStringData, 10, data.length);

			promptParms[0] = new ProgramParameter(parmStringData);
			
			parmString = new AS400Text(20);
			promptParms[1] = new ProgramParameter(parmString.toBytes(currentValue));
			// Third parameter is a 32-byte output buffer, read back after the call as 32-character
			// text.
			promptParms[2] = new ProgramParameter(32);

			promptProgram.setProgram(fullyQualifiedProgramPath, promptParms);
			runProgram(promptProgram);
			
			parmString = new AS400Text(32);
			
			return (String) parmString.toObject(promptParms[2].getOutputData());
			
		} catch (Exception e) {
			// A ResourceUnavailableException from the call passes through; any other exception is
			// wrapped with the program path.
			if (e instanceof ResourceUnavailableException)
				throw (ResourceUnavailableException) e;
			else 
				throw new ResourceUnavailableException("Unable to call the prompt control program " + fullyQualifiedProgramPath, e);
		} finally {
			releaseConnection(as400);
		}
	}
}

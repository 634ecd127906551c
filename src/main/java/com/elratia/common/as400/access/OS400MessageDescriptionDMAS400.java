/*
 * Retrieves one message description from an IBM i message file by calling the QMHRTVM system
 * program through the IBM Toolbox for Java, and maps the returned buffer onto an
 * OS400MessageDescription. The fuller get validates its arguments, asks the utilities object given
 * to the constructor whether the message file exists, borrows a connection from the inherited
 * manager, builds ten program parameters and runs the program. It then reads fixed offsets and
 * offset/length pairs from the output buffer. The shorter get delegates with no default reply. The
 * borrowed connection is released in a finally block on every return or exception.
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.busobj.MessageSubstitutionVariable;
import com.elratia.common.as400.busobj.OS400MessageDescription;
import com.elratia.common.as400.dm.OS400MessageDescriptionDM;
import com.elratia.common.as400.dm.OS400UtilitiesAM;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.ValidationHelper;
import com.ibm.as400.access.BinaryConverter;
import com.ibm.as400.access.CharConverter;
import com.ibm.as400.access.MessageFile;
import com.ibm.as400.access.ProgramCall;
import com.ibm.as400.access.ProgramParameter;

import java.util.HashMap;

public class OS400MessageDescriptionDMAS400 extends AbstractAS400Manager implements OS400MessageDescriptionDM {

    /**
     * Set once by the constructor and used only for the message file existence check before a
     * connection is borrowed.
     */
    OS400UtilitiesAM os400UtilitiesAM = null;

    /**
     * The superclass constructor must run first, so connectionName reaches it before the other two
     * arguments are null-checked; managerName becomes this manager's name.
     */
    public OS400MessageDescriptionDMAS400(String connectionName, String managerName, OS400UtilitiesAM os400UtilitiesAM) {
	super(connectionName);
	ValidationHelper.checkForNull("Manager Name", managerName);
	ValidationHelper.checkForNull("OS400UtilitiesAM", os400UtilitiesAM);

	this.os400UtilitiesAM = os400UtilitiesAM;
	this.setName(managerName);
    }

    /**
     * Passes a null default reply, so parameter 5 stays empty and parameter 7 keeps the "*NO"
     * flag.
     */
    @Override
    public OS400MessageDescription get(UserIdentity userId, String messageLibrary, String messageFile, String messageId,
	    boolean expandReplacementVariables) throws ResourceUnavailableException {
	return get(userId, messageLibrary, messageFile, messageId, expandReplacementVariables, null);
    }

    @Override
    public OS400MessageDescription get(UserIdentity userId, String messageLibrary, String messageFile, String messageId,
	    boolean expandReplacementVariables, String defaultReplyDefined) throws ResourceUnavailableException {
	ValidationHelper.checkForNull("User Identity", userId);
	ValidationHelper.checkForNullAndBlank("Library Name", messageLibrary);
	ValidationHelper.checkForNullAndBlank("Message File Name", messageFile);
	ValidationHelper.checkForNullAndBlank("Message Identifier", messageId);

	// The existence check runs before any connection is borrowed, so a missing file fails without
	// touching the pool.
	if (!os400UtilitiesAM.objectExists(userId, messageFile, messageLibrary, "*MSGF"))
	    throw new ResourceUnavailableException("Message File " + messageFile + " in library " + messageLibrary
		    + " does not exist.");

	messageLibrary = messageLibrary.trim();
	if (messageFile == null)
	    throw new NullPointerException("The message file name passed in is null.");
	messageFile = messageFile.trim();

	if (messageId == null)
	    throw new NullPointerException("The message identifier passed in is null.");

	// Every path after borrowing either returns or throws inside the try whose finally releases
	// this connection.
	WrappedAS400 as400 = null;
	as400 = borrowConnection(userId);
	try {

	// Convert the messageFile and messageLibrary strings into EBCDIC
	// char converter to translate strings to ebcdic
	CharConverter converter;
	// msgfile portion of the message (which is a 20 character Java Strings)
	byte[] msgFileFull;
	// message id parameter
	byte[] operativeMessageId;
	try {
	    converter = new CharConverter(as400.getCcsid());
	    msgFileFull = new byte[] { 64, 64, 64, 64, 64, 64, 64, 64, 64, 64, 64, 64, 64, 64, 64, 64, 64, 64, 64,
		    64 };
	    // The 20-byte qualified name holds the file name in bytes 0-9 and the library in bytes
	    // 10-19, with unused bytes keeping their prefilled value.
	    converter.stringToByteArray(messageFile, msgFileFull, 0, 10);
	    converter.stringToByteArray(messageLibrary, msgFileFull, 10, 10);
	    operativeMessageId = new byte[] { 64, 64, 64, 64, 64, 64, 64 };
	    converter.stringToByteArray(messageId, operativeMessageId, 0, 7);
	} catch (Exception ep) {
	    throw new ResourceUnavailableException("Error retrieving message description", ep);
	}

	// "*NO" and "*YES" in EBCDIC, blank padded to 10 bytes
	byte[] normalCCSID = new byte[] { 92, -43, -42, 64, 64, 64, 64, 64, 64, 64 };
	byte[] otherCCSID = new byte[] { 92, -24, -59, -30, 64, 64, 64, 64, 64, 64 };

	// byte default reply
	byte[] byteDefaultReply = new byte[0];
	// Both flags default to the "*NO" bytes; parameter 7 switches to "*YES" only when a default
	// reply string is supplied.
	byte[] operativeDefaultReplyCCSID = normalCCSID;
	if (defaultReplyDefined != null) {
	    // The converted bytes become parameter 5, and their length, sent as a 4-byte integer,
	    // becomes parameter 6; with no default reply both stay empty or zero.
	    byteDefaultReply = converter.stringToByteArray(defaultReplyDefined);
	    operativeDefaultReplyCCSID = otherCCSID;
	}

	// operative CCSID
	byte[] ccsidInfo;
	if (expandReplacementVariables)
	    ccsidInfo = otherCCSID;
	else
	    ccsidInfo = normalCCSID;

	ProgramParameter[] allParms = new ProgramParameter[10];
	allParms[0] = new ProgramParameter(5120);
	// Read as a big-endian integer these four bytes give 20 * 256 = 5120, the same size as the
	// output parameter at index 0.
	allParms[1] = new ProgramParameter(new byte[] { 0, 0, 20, 0 });
	byte[] messageTemp = new byte[] { -39, -29, -27, -44, -16, -12, -16, -16 };
	allParms[2] = new ProgramParameter(messageTemp);
	allParms[3] = new ProgramParameter(operativeMessageId);
	allParms[4] = new ProgramParameter(msgFileFull);
	allParms[5] = new ProgramParameter(byteDefaultReply);
	allParms[6] = new ProgramParameter(BinaryConverter.intToByteArray(byteDefaultReply.length));
	allParms[7] = new ProgramParameter(operativeDefaultReplyCCSID);
	allParms[8] = new ProgramParameter(ccsidInfo);
	allParms[9] = new ProgramParameter(new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 });

	ProgramCall retrieveMsg = new ProgramCall(as400, "/QSYS.LIB/QMHRTVM.PGM", allParms);
	retrieveMsg.setThreadSafe(true);
	try {
	    // A false return throws inside this try, so the catch below wraps it again and callers see
	    // an exception whose cause is the first one.
	    boolean retStatus = retrieveMsg.run();
	    if (!retStatus)
		throw new ResourceUnavailableException("Error retrieving message description");
	} catch (Exception ep) {
	    throw new ResourceUnavailableException("Error retrieving message description", ep);
	}

	byte[] messageInfo = allParms[0].getOutputData();
	OS400MessageDescription msgInfoObj = new OS400MessageDescription();
	msgInfoObj.setMessageId(messageId);
	msgInfoObj.setMessageFileLibrary(messageLibrary);
	msgInfoObj.setMessageFileName(messageFile);
	// Breaking out of this labeled block skips only the remaining text handling; the substitution
	// variable, reply and dump parsing below it still runs.
	main: {
	    // Numeric fields are 4-byte big-endian integers read at fixed positions in the output
	    // buffer.
	    msgInfoObj.setSeverity(BinaryConverter.byteArrayToInt(messageInfo, 8));
	    msgInfoObj.setLogProblem(Convert.ynToBoolean(converter.byteArrayToString(messageInfo, 25, 1)));
	    msgInfoObj.setAlertOption(converter.byteArrayToString(messageInfo, 16, 9).trim());
	    msgInfoObj.setMessageCreationLevel(BinaryConverter.byteArrayToInt(messageInfo, 208));
	    msgInfoObj.setMessageModificationLevel(BinaryConverter.byteArrayToInt(messageInfo, 220));
	    // populate message created/modified
	    msgInfoObj.setMessageCreationDate(Convert.getDate(Integer.parseInt(converter.byteArrayToString(
		    messageInfo, 200, 7))));
	    msgInfoObj.setMessageModificationDate(Convert.getDate(Integer.parseInt(converter.byteArrayToString(
		    messageInfo, 212, 7))));
	    // populate reply object
	    msgInfoObj.setReplyType(converter.byteArrayToString(messageInfo, 104, 10).trim());
	    msgInfoObj.setReplyLength(BinaryConverter.byteArrayToInt(messageInfo, 116));
	    msgInfoObj.setReplyDecimalPositions(BinaryConverter.byteArrayToInt(messageInfo, 120));

	    msgInfoObj.setCCSID(BinaryConverter.byteArrayToInt(messageInfo, 48));

	    msgInfoObj.setDefaultProgramName(converter.byteArrayToString(messageInfo, 244, 10).trim());
	    msgInfoObj.setDefaultProgramLibraryName(converter.byteArrayToString(messageInfo, 254, 10).trim());

	    // Each variable-length field is located by an offset/length pair, and a field is read only
	    // when both are positive, otherwise its property is left unset.
	    int defaultReplyOffset = BinaryConverter.byteArrayToInt(messageInfo, 52);
	    int defaultReplyLength = BinaryConverter.byteArrayToInt(messageInfo, 56);
	    if (defaultReplyOffset > 0 && defaultReplyLength > 0)
		msgInfoObj.setDefaultReply(converter.byteArrayToString(messageInfo, defaultReplyOffset,
			defaultReplyLength));

	    String firstLevelText = null;
	    int firstLevelTextOffset = BinaryConverter.byteArrayToInt(messageInfo, 64);
	    int firstLevelTextLength = BinaryConverter.byteArrayToInt(messageInfo, 68);
	    if (firstLevelTextOffset > 0 && firstLevelTextLength > 0) {
		firstLevelText = converter.byteArrayToString(messageInfo, firstLevelTextOffset, firstLevelTextLength);
		msgInfoObj.setFirstLevelText(Convert.trimR(firstLevelText));
	    }

	    String secondLevelText = null;
	    int secondLevelTextOffset = BinaryConverter.byteArrayToInt(messageInfo, 76);
	    int secondLevelTextLength = BinaryConverter.byteArrayToInt(messageInfo, 80);
	    if (secondLevelTextOffset > 0 && secondLevelTextLength > 0) {
		secondLevelText = converter.byteArrayToString(messageInfo, secondLevelTextOffset,
			secondLevelTextLength);
	    }

	    // if you want formatted - substitute format chars if not null
	    if (secondLevelText != null && expandReplacementVariables) {
		secondLevelText = MessageFile.substituteFormattingCharacters(secondLevelText);
	    }

	    // Second-level text starts empty and is replaced only in the last two cases below.
	    msgInfoObj.setSecondLevelText("");

	    if (secondLevelText != null) {
		// When the second-level text repeats the first-level text at its start, the whole combined
		// text becomes the first-level text and second-level stays empty. For example, first "File
		// error" and second "File error in MYLIB" give first-level "File error in MYLIB".
		if (secondLevelText.startsWith(msgInfoObj.getFirstLevelText())) {
		    msgInfoObj.setFirstLevelText(Convert.trimR(secondLevelText));
		    break main;
		}
		// A second-level text that starts with a newline loses that single leading character
		// before right-trimming.
		if (secondLevelText.indexOf("\n", 0) == 0) {
		    msgInfoObj.setSecondLevelText(Convert.trimR(secondLevelText.substring(1)));
		    break main;
		}

		msgInfoObj.setSecondLevelText(Convert.trimR(secondLevelText));
	    }
	}

	// populate message properties, if any
	int numberOfSubVariables = BinaryConverter.byteArrayToInt(messageInfo, 36);
	int substVarsOffset = BinaryConverter.byteArrayToInt(messageInfo, 88);
	int substVarsLength = BinaryConverter.byteArrayToInt(messageInfo, 92);
	int substVarSize = BinaryConverter.byteArrayToInt(messageInfo, 100);
	// The three header values are read even when no variables exist; the array is built only when
	// the offset, length and count are all positive.
	if (substVarsOffset > 0 && substVarsLength > 0 && numberOfSubVariables > 0) {
	    MessageSubstitutionVariable[] allsubVars = new MessageSubstitutionVariable[numberOfSubVariables];
	    for (int i = 0; i < numberOfSubVariables; i++) {
		MessageSubstitutionVariable subvar = new MessageSubstitutionVariable();
		// first (->0) is &1
		subvar.setName("&" + (i + 1));
		// Entries are substVarSize bytes apart. With a size of 16, i = 2 starts at substVarsOffset
		// + 32 and is named "&3".
		subvar.setLength(BinaryConverter.byteArrayToInt(messageInfo, substVarsOffset + i * substVarSize));
		// A length of -1 marks a varying-length variable; the next 4 bytes are then stored as its
		// varying length, otherwise as its decimal positions.
		if (subvar.getLength() == -1)
		    // must be variable
		    subvar.setVaryLength(BinaryConverter.byteArrayToInt(messageInfo, substVarsOffset + i * substVarSize
			    + 4));
		else
		    subvar.setDecimalPositions(BinaryConverter.byteArrayToInt(messageInfo, substVarsOffset + i
			    * substVarSize + 4));
		subvar.setType(converter.byteArrayToString(messageInfo, substVarsOffset + i * substVarSize + 8, 8).trim());
		allsubVars[i] = subvar;
	    }
	    msgInfoObj.setMessageSubstitutionVariables(allsubVars);
	}

	// populate special replies
	int numberOfSpecialReplies = BinaryConverter.byteArrayToInt(messageInfo, 148);
	int specialReplyOffset = BinaryConverter.byteArrayToInt(messageInfo, 144);
	int specialReplyLength = BinaryConverter.byteArrayToInt(messageInfo, 152);
	int specialReplySize = BinaryConverter.byteArrayToInt(messageInfo, 160);
	if (specialReplyOffset > 0 && specialReplyLength > 0 && numberOfSpecialReplies > 0) {
	    // The whole list is converted once and then split by character index, each entry being
	    // specialReplySize characters long.
	    String specialReplies = converter.byteArrayToString(messageInfo, specialReplyOffset, specialReplyLength);
	    HashMap specialVals = new HashMap();
	    // Each entry's first half is the key and its second half the value. With a size of 64,
	    // entry 1 takes its key from characters 64-95 and its value from 96-127. A repeated key
	    // overwrites the earlier value in the map.
	    int halfPer = specialReplySize / 2;
	    for (int i = 0; i < numberOfSpecialReplies; i++) {
		specialVals.put(specialReplies.substring(i * specialReplySize, i * specialReplySize + halfPer).trim(),
			specialReplies.substring(i * specialReplySize + halfPer, i * specialReplySize + specialReplySize)
				.trim());
	    }
	    msgInfoObj.setSpecialReplies(specialVals);
	}

	// populate valid replies
	int numberOfValidReplies = BinaryConverter.byteArrayToInt(messageInfo, 128);
	int validReplyOffset = BinaryConverter.byteArrayToInt(messageInfo, 124);
	int validReplyLength = BinaryConverter.byteArrayToInt(messageInfo, 132);
	int validReplySize = BinaryConverter.byteArrayToInt(messageInfo, 140);
	if (validReplyOffset > 0 && validReplyLength > 0 && numberOfValidReplies > 0) {
	    String validReplies = converter.byteArrayToString(messageInfo, validReplyOffset, validReplyLength);
	    String[] validVals = new String[numberOfValidReplies];
	    for (int i = 0; i < numberOfValidReplies; i++) {
		// Each reply occupies validReplySize characters and keeps its position in the array after
		// trimming.
		validVals[i] = validReplies.substring(i * validReplySize, i * validReplySize + validReplySize).trim();
	    }
	    msgInfoObj.setValidReplies(validVals);
	}

	// populate lower and upper reply ranges
	int lowerReplyRangeOffset = BinaryConverter.byteArrayToInt(messageInfo, 164);
	int lowerReplyRangeLength = BinaryConverter.byteArrayToInt(messageInfo, 168);
	int upperReplyRangeOffset = BinaryConverter.byteArrayToInt(messageInfo, 176);
	int upperReplyRangeLength = BinaryConverter.byteArrayToInt(messageInfo, 180);
	// The lower and upper bounds are set independently and are stored without trimming.
	if (lowerReplyRangeOffset > 0
		&& lowerReplyRangeLength > 0)
	    msgInfoObj.setLowerReplyRange(converter.byteArrayToString(messageInfo, lowerReplyRangeOffset,
		    lowerReplyRangeLength));
	if (upperReplyRangeOffset > 0 && upperReplyRangeLength > 0)
	    msgInfoObj.setUpperReplyRange(converter.byteArrayToString(messageInfo, upperReplyRangeOffset,
		    upperReplyRangeLength));

	// populate dump specifications
	int numberDumpVals = BinaryConverter.byteArrayToInt(messageInfo, 232);
	int dumpListOffset = BinaryConverter.byteArrayToInt(messageInfo, 228);
	int dumpListLength = BinaryConverter.byteArrayToInt(messageInfo, 236);
	if (dumpListOffset > 0 && dumpListLength > 0 && numberDumpVals > 0) {
	    int operativeVal;
	    String[] allVals = new String[numberDumpVals];
	    for (int i = 0; i < numberDumpVals; i++) {
		// The dump list is an array of 4-byte integers starting at dumpListOffset.
		operativeVal = BinaryConverter.byteArrayToInt(messageInfo, dumpListOffset + i * 4);
		switch (operativeVal) {
		case -1:
		    allVals[i] = "*JOBDMP";
		    break;
		case -2:
		    allVals[i] = "*JOBINT";
		    break;
		case -4:
		    allVals[i] = "*JOB";
		    break;
		// Any value other than the three mapped codes is kept as its decimal text, so 5 becomes
		// "5" and -3 becomes "-3".
		default:
		    allVals[i] = Integer.toString(operativeVal);
		}
	    }
	    msgInfoObj.setDumpEntries(allVals);
	}

	return msgInfoObj;
	} finally {
	    // Releasing here covers the normal return and every exception thrown after the connection
	    // was borrowed, including parse failures.
	    releaseConnection(as400);
	}
    }

}

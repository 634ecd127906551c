/*
 * Retrieves an object's description by calling the QUSROBJD program and decoding its receiver
 * buffer. runAPI builds the parameters through OS400ObjectDescriptionParameters. callQUSROBJD runs
 * the program and reads parameter 0 back, and processDescription copies fixed offsets of that
 * buffer into an OS400ObjectDescription. Program failures reach the caller as RuntimeExceptions
 * whose message carries the system message ID and text.
 */
package com.elratia.common.as400.util;

import com.elratia.common.as400.busobj.OS400Object;
import com.elratia.common.as400.busobj.OS400ObjectDescription;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Exception;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.BinaryConverter;
import com.ibm.as400.access.CharConverter;
import com.ibm.as400.access.ProgramCall;
import com.ibm.as400.access.ProgramParameter;

import org.apache.log4j.Logger;

public class OS400ObjectDescriptionAPI {
	private static final Logger logger = Logger.getLogger(OS400ObjectDescriptionAPI.class);

	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(OS400ObjectDescriptionAPI.class);

	private AS400 as400;
	private final int ccsid;

	public OS400ObjectDescriptionAPI(com.ibm.as400.access.AS400 as400) {

		if (as400 == null) {
			throw new NullPointerException(rbh.getText("the_system_is_null"));
		}

		this.as400 = as400;
		// Read once here; processDescription decodes every text field with this value.
		ccsid = this.as400.getCcsid();
	}

	/**
	 * runAPI() calls the API and returns the description of the object
	 * 
	 * @param object
	 *            object to describe
	 * @return an OS400ObjectDescription object
	 */
	public OS400ObjectDescription runAPI(OS400Object object) {
		if (object == null)
			throw new NullPointerException(rbh.getText("object_list_filter_is_null"));

		// A new parameter list is built on each call, because parameter 0 receives that call's
		// output.
		OS400ObjectDescriptionParameters parms = new OS400ObjectDescriptionParameters(as400);
		ProgramParameter[] parmList = parms.getParms(object);
		try {
			return callQUSROBJD(parmList);
		} catch (AS400Exception e) {
			// The exception's message supplies the ID and text, so an ID of ABC1234 with text Not
			// found yields "(ABC1234) Not found". The original exception is kept as the cause.
			String errorMessage = "(" + e.getAS400Message().getID() + ") " + e.getAS400Message().getText();
			logger.debug(errorMessage, e);
			throw new RuntimeException(errorMessage, e);
		}
	}

	private OS400ObjectDescription callQUSROBJD(ProgramParameter[] parmList) throws AS400Exception {
		ProgramCall pgm = new ProgramCall(as400, "/QSYS.LIB/QUSROBJD.PGM", parmList);

		AS400Message[] msgs;
		int i;

		boolean rc = false;
		try {
			// Exceptions thrown by run() itself become a RuntimeException. A false return instead
			// means the program ran and reported messages, which are handled below.
			rc = pgm.run();
		} catch (Exception e) {
			String errorMessage = rbh.getText("error_retrieving_object_description");
			logger.debug(errorMessage, e);
			throw new RuntimeException(errorMessage, e);
		}

		if (rc == false) {
			logger.debug("QUSROBJD call failed.");
			// Every message is logged, then all are thrown together, so runAPI sees them through
			// one AS400Exception.
			msgs = pgm.getMessageList();
			for (i = 0; i < msgs.length; i++) {
				logger.debug(" ** " + msgs[i].getID() + " ** " + msgs[i].getText());
			}
			throw new AS400Exception(msgs);
		}

		// get the receiver parm and turn that byte data into an
		// ObjectDescription object
		// then return that
		byte[] buffer = parmList[0].getOutputData();
		// Parameter 0 is the receiver, 598 or 572 bytes depending on the release the parameter
		// builder saw. Its length decides below whether the trailing ASP fields are read.
		return processDescription(as400, buffer);
	}

	/**
	 * Fill the ObjectDescription object from the byte data
	 * 
	 * @param as400
	 *            system
	 * @param objectDescription
	 *            data returned from the API call with object description
	 *            information
	 */
	private OS400ObjectDescription processDescription(AS400 as400, byte[] objectDescription) {

		OS400ObjectDescription ld = new OS400ObjectDescription();

		// need to set each field in the OS400ObjectDescription
		CharConverter converter;

		try {
			converter = new CharConverter(ccsid, as400);
		} catch (Exception e) {
			String errorMessage = rbh.getText("character_converter_error");
			logger.debug(errorMessage, e);
			throw new RuntimeException(errorMessage, e);
		}

		// Fields come from fixed offsets in the receiver. Text is decoded with the cached CCSID
		// and trimmed, so a 10-byte field holding MYLIB and five blanks becomes "MYLIB".
		ld.setObject(converter.byteArrayToString(objectDescription, 8, 10).trim());
		ld.setLibrary(converter.byteArrayToString(objectDescription, 18, 10).trim());
		ld.setType(converter.byteArrayToString(objectDescription, 28, 10).trim());
		// Binary fields are 4-byte integers read with BinaryConverter.
		ld.setAsp(BinaryConverter.byteArrayToInt(objectDescription, 48));
		ld.setOwner(converter.byteArrayToString(objectDescription, 52, 10).trim());
		ld.setCreateDate(converter.byteArrayToString(objectDescription, 64, 13).trim());
		ld.setChangeDate(converter.byteArrayToString(objectDescription, 77, 13).trim());
		ld.setAttribute(converter.byteArrayToString(objectDescription, 90, 10).trim());
		ld.setText(converter.byteArrayToString(objectDescription, 100, 50).trim());

		ld.setSaveDate(converter.byteArrayToString(objectDescription, 193, 13).trim());
		ld.setRestoreDate(converter.byteArrayToString(objectDescription, 206, 13).trim());
		ld.setCreatedByUser(converter.byteArrayToString(objectDescription, 219, 10).trim());
		ld.setCreatedOnSystem(converter.byteArrayToString(objectDescription, 229, 8).trim());

		// Gives only date! Do not use time!
		ld.setLastUsedDate(converter.byteArrayToString(objectDescription, 460, 7).trim());

		ld.setDaysUsed(BinaryConverter.byteArrayToInt(objectDescription, 468));
		ld.setSizeUnits(BinaryConverter.byteArrayToInt(objectDescription, 472));
		ld.setSizeMultiplier(BinaryConverter.byteArrayToInt(objectDescription, 476));

		// True only when that one byte decodes to "1"; a blank or any other character gives false.
		ld.setAspOverflowed(converter.byteArrayToString(objectDescription, 493, 1).trim().equals("1") ? true : false);

		ld.setSaveSizeUnits(BinaryConverter.byteArrayToInt(objectDescription, 564));
		ld.setSaveSizeMultiplier(BinaryConverter.byteArrayToInt(objectDescription, 568));

		// A receiver of at most 572 bytes ends before offset 572, so the ASP fields get defaults
		// of 0 and empty strings. The 598-byte receiver holds a 4-byte library ASP number at 572
		// and two 10-byte device names at 576 and 586.
		if (objectDescription.length <= OS400ObjectDescriptionParameters.V5R1_RECEIVER_LENGTH) {
			ld.setLibraryASP(0);
			ld.setAspDevice("");
			ld.setLibraryASPDevice("");
		} else {
			ld.setLibraryASP(BinaryConverter.byteArrayToInt(objectDescription, 572));
			ld.setAspDevice(converter.byteArrayToString(objectDescription, 576, 10).trim());
			ld.setLibraryASPDevice(converter.byteArrayToString(objectDescription, 586, 10).trim());
		}
		return ld;
	}
}

package com.elratia.common.as400.util;

import com.elratia.common.as400.busobj.OS400Object;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Bin4;
import com.ibm.as400.access.AS400Text;
import com.ibm.as400.access.BinaryConverter;
import com.ibm.as400.access.ProgramParameter;

import org.apache.log4j.Logger;

/**
 * Builds the QUSROBJD parameters in format OBJD0400. The receiver size and the presence of the ASP
 * control entry depend on the system release.
 */
public class OS400ObjectDescriptionParameters {
	// At version 5.1, the length is 572.
	// At version 5.2, the length is 598
	public final static int V5R1_RECEIVER_LENGTH = 572;
	/**
	 * The 26 bytes beyond 572 hold the library ASP number and the two 10-byte ASP device names.
	 */
	public final static int V5R2_RECEIVER_LENGTH = 598;

	private final static Logger logger = Logger.getLogger(OS400ObjectDescriptionParameters.class);

	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(OS400ObjectDescriptionParameters.class);

	private final static AS400Bin4 bin4_ = new AS400Bin4();

	private AS400 as400;
	private final int ccsid;
	private int osVersion;
	private int osRelease;

	private final static String OBJD0400 = "OBJD0400";

	public OS400ObjectDescriptionParameters(com.ibm.as400.access.AS400 as400) {

		if (as400 == null)
			throw new NullPointerException(rbh.getText("the_system_is_null"));

		this.as400 = as400;
		ccsid = this.as400.getCcsid();

		try {
			osVersion = as400.getVersion();
			// If the release lookup fails, both values stay 0. getParms then treats the system as
			// below 5.2.
			osRelease = as400.getRelease();
		} catch (Exception e) {
			logger.debug("Error getting system Version/Release.", e);
		}
	}

	public ProgramParameter[] getParms(OS400Object object) {
		ProgramParameter[] parmList = null;
		// Version 5 and release 2 form "5.2", which is at least 5.2 and selects the 7-parameter
		// list. A two-digit release such as 10 would give "5.10", which compares as 5.1.
		Double d = new Double(osVersion + "." + osRelease);
		if (d.doubleValue() >= 5.2) {
			// Setup the array of parms
			parmList = new ProgramParameter[7];

			// Output buffer and buffer length (indexes 0 and 1)
			parmList[0] = new ProgramParameter(V5R2_RECEIVER_LENGTH);
			parmList[1] = new ProgramParameter(bin4_.toBytes(V5R2_RECEIVER_LENGTH));

			// Format, object and library, type, error structure and ASP control
			parmList[2] = this.getFormatParm();
			parmList[3] = this.getObjectLibraryParm(object);
			parmList[4] = this.getObjectTypeParm(object);
			parmList[5] = this.getErrorParm();
			parmList[6] = this.getASPParm(object);
		} else {
			// Setup the array of parms
			parmList = new ProgramParameter[6];

			// Output buffer and buffer length (indexes 0 and 1)
			parmList[0] = new ProgramParameter(V5R1_RECEIVER_LENGTH);
			parmList[1] = new ProgramParameter(bin4_.toBytes(V5R1_RECEIVER_LENGTH));

			// Format, object and library, type and error structure
			parmList[2] = this.getFormatParm();
			parmList[3] = this.getObjectLibraryParm(object);
			parmList[4] = this.getObjectTypeParm(object);
			parmList[5] = this.getErrorParm();
		}
		return parmList;
	}

	private ProgramParameter getFormatParm() {
		AS400Text aText = new AS400Text(8, ccsid, as400);
		byte[] buf = new byte[8];
		aText.toBytes(OBJD0400, buf, 0);

		return new ProgramParameter(buf);
	}

	private ProgramParameter getObjectLibraryParm(OS400Object object) {
		// create an AS400Text that represents a String of length 10 and ccsid
		AS400Text tBob = new AS400Text(10, ccsid, as400);
		// Qualified name is 20 bytes: the object name padded to 10, then the library padded to 10.
		byte[] buf = new byte[20];
		tBob.toBytes(object.getObject(), buf, 0);
		tBob.toBytes(object.getLibrary(), buf, 10);
		return new ProgramParameter(buf);
	}

	private ProgramParameter getObjectTypeParm(OS400Object object) {
		// create an AS400Text that represents a String of length 10 and ccsid
		AS400Text tBob = new AS400Text(10, ccsid, as400);
		byte[] buf = new byte[10];
		tBob.toBytes(object.getType(), buf, 0);
		return new ProgramParameter(buf);
	}

	private ProgramParameter getErrorParm() {
		// return an error structure showing no details are wanted
		int aNum = 0;
		byte[] buf = bin4_.toBytes(aNum);

		return new ProgramParameter(buf);
	}

	/**
	 * Builds the 24-byte ASP control structure: a length of 24 at offset 0, the device name at
	 * offset 4 and the group at offset 14, each 10 bytes.
	 */
	private ProgramParameter getASPParm(OS400Object object) {

		// total length of the ASP control structure
		final int lengthASPDevice = 0x00000018; // 24 bytes

		final int offsetASPDeviceDevice = 0x00000004; // 4 bytes

		// The group value follows the 10 byte device name.
		int offsetASPDeviceGroup = offsetASPDeviceDevice + 10;

		// Group value used for special device names.
		String reservedGroup = "";
		String s = "*ASP";

		String s2 = "*ASPGRP";

		String aspName = object.getAspDevice();
		// A null or blank device name throws, so the 5.2 path requires every object to carry an
		// ASP device.
		if (aspName == null || aspName.trim().length() == 0) {
			// No ASP name specified...
			throw new IllegalArgumentException(rbh.getText("asp_device_is_not_specified"));
		}
		logger.trace("Getting object from ASP Device: " + object.getAspDevice());

		AS400Text text = new AS400Text(10, ccsid, as400);
		byte[] buf = new byte[lengthASPDevice];
		BinaryConverter.intToByteArray(lengthASPDevice, buf, 0);
		// Any name beginning with "*", including *SYSBAS, takes this branch, so the *SYSBAS branch
		// below is never reached.
		if (aspName.startsWith("*")) {
			// Name is a special value
			text.toBytes(aspName, buf, offsetASPDeviceDevice);
			// The group field is filled from an empty string.
			text.toBytes(reservedGroup, buf, offsetASPDeviceGroup);
		} else if (aspName.equals("*SYSBAS")) {
			text.toBytes(aspName, buf, offsetASPDeviceDevice);
			text.toBytes(s2, buf, offsetASPDeviceGroup);
		} else {
			// Named ASP device
			// Fill in *ASP for the group
			text.toBytes(aspName, buf, offsetASPDeviceDevice);
			// A plain device name is paired with the group value *ASP.
			text.toBytes(s, buf, offsetASPDeviceGroup);
		}
		return new ProgramParameter(buf);
	}

}

package com.elratia.common.as400.util;

import com.elratia.common.as400.busobj.ASPListFilter;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Bin4;
import com.ibm.as400.access.AS400Text;
import com.ibm.as400.access.BinaryConverter;
import com.ibm.as400.access.ProgramParameter;

/**
 * Builds the eight-entry parameter list for an ASP list call. Each entry's index fixes its
 * position in the call, so the order in getParms must not change.
 */
public class ASPListParameters {

	private final static AS400Bin4 bin4_ = new AS400Bin4();

	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ASPListParameters.class);

	private AS400 as400;

	private final int ccsid;

	// *********************************************************************
	// ***************Constants for the format names
	// *********************************************************************
	public static final String NAME_GROUP = "YASP0100";
	public static final int NAME_GROUP_SIZE = 28;
	public static final String ASP_INFO = "YASP0200";
	public static final int ASP_INFO_SIZE = 124;

	// *********************************************************************
	// ***************Constants for the error messages
	// *********************************************************************

	public static final String NO_FORMAT = rbh.getText("the_format_name_is_missing_or_not_supported");
	public static final String SYSTEM_NULL = rbh.getText("the_system_is_null");

	public ASPListParameters(com.ibm.as400.access.AS400 as400) {
		if (as400 == null) {
			throw new NullPointerException(SYSTEM_NULL);
		}

		this.as400 = as400;
		ccsid = this.as400.getCcsid();
	}

	// *********************************************************************
	// ***************The following methods build the parms for the API call
	// *********************************************************************

	public ProgramParameter[] getParms(ASPListFilter aListFilter, String whichFormat) {
		int bufSize = 1;
		// Only the two format names above are accepted. A null or unknown name throws before any
		// parameter is built.
		if ((whichFormat == null) || !(whichFormat.equals(NAME_GROUP) || whichFormat.equals(ASP_INFO))) {
			throw new IllegalArgumentException(NO_FORMAT);
		} else {
			if (whichFormat.equals(NAME_GROUP)) {
				// bufSize starts at 1, so this yields one record's worth of bytes: 28 for YASP0100
				// or 124 for YASP0200.
				bufSize = bufSize * NAME_GROUP_SIZE;
			}
			if (whichFormat.equals(ASP_INFO)) {
				bufSize = bufSize * ASP_INFO_SIZE;
			}
		}

		// Setup the array of parms
		ProgramParameter[] parmList = new ProgramParameter[8];

		// Output buffer and buffer length (indexes 0 and 1)
		parmList[0] = new ProgramParameter(bufSize);
		// The length parameter must equal the receiver size at index 0, e.g. 124 encoded as a
		// 4-byte binary value.
		parmList[1] = new ProgramParameter(bin4_.toBytes(bufSize));

		// 80 byte output parm (index 2)
		parmList[2] = new ProgramParameter(80);

		// Stuff needed are record count, number filters, filter info
		parmList[3] = this.getRecordCountParm();
		// This count and the filter entry at index 5 come from the same filter. A null or invalid
		// filter gives a count of 0.
		parmList[4] = this.getNumFilters(aListFilter);
		// getFilterInfo leaves the ASP key and number as zero for a null filter, matching the count
		// of 0 from getNumFilters.
		parmList[5] = this.getFilterInfo(aListFilter);

		parmList[6] = this.getFormat(whichFormat);
		parmList[7] = this.getErrorParm();

		return parmList;
	}

	private ProgramParameter getRecordCountParm() {
		// buf contains how many rows to return
		byte[] buf = null;

		// -1 as we want them all
		int aNum = -1;
		// A record count of -1 is sent as four bytes of 0xFF through AS400Bin4.
		buf = bin4_.toBytes(aNum);

		return new ProgramParameter(buf);
	}

	private ProgramParameter getNumFilters(ASPListFilter aListFilter) {
		// buf contains 0, or 1 for the filter info
		byte[] buf = null;

		if (aListFilter != null && aListFilter.isValid()) {
			buf = bin4_.toBytes(1);
		} else {
			buf = bin4_.toBytes(0);
		}

		// Either 0, if no filters
		// Or 1, if there are filters
		return new ProgramParameter(buf);
	}

	/**
	 * Builds a 16-byte filter entry of four big-endian ints. They are the entry length (16), the
	 * ASP key, a data length of 4, and the ASP number at offset 12.
	 */
	private ProgramParameter getFilterInfo(ASPListFilter aListFilter) {
		AS400Text aNum = new AS400Text(4, ccsid, as400);
		int aLength = 16;
		int aKey = 4;
		byte[] buf = new byte[aLength];
		BinaryConverter.intToByteArray(aLength, buf, 0);
		BinaryConverter.intToByteArray(aKey, buf, 8);
		if (aListFilter != null) {
			BinaryConverter.intToByteArray(aListFilter.getAspKey(), buf, 4);
			BinaryConverter.intToByteArray(aListFilter.getAspNumber(), buf, 12);
		}

		return new ProgramParameter(buf);
	}

	public ProgramParameter getFormat(String aValue) {
		// create an AS400Text that represents a String of length 8 and ccsid
		AS400Text tBob = new AS400Text(8, ccsid, as400);
		// The buffer is 10 bytes but only the first 8 are written. The last two stay zero.
		byte[] buf = new byte[10];
		tBob.toBytes(aValue, buf, 0);

		return new ProgramParameter(buf);
	}

	public ProgramParameter getString(String aValue, int aSize) {
		// create an AS400Text that represents a String of size aSize and
		// ccsid
		AS400Text tBob = new AS400Text(aSize, ccsid, as400);
		// The converter width matches the buffer, so aValue is padded or cut to exactly aSize
		// bytes.
		byte[] buf = new byte[aSize];
		tBob.toBytes(aValue, buf, 0);

		return new ProgramParameter(buf);
	}

	public ProgramParameter getErrorParm() {
		// return an error structure showing no details are wanted
		int aNum = 0;
		// A 4-byte zero tells the API to return no error detail in this structure.
		byte[] buf = bin4_.toBytes(aNum);

		return new ProgramParameter(buf);
	}
}

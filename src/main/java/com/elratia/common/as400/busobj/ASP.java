/*
 * Holds one auxiliary storage pool: its number, group, device, usage and status codes, and six
 * size counts. The number drives the rest: getAspName renders it as a zero-padded three-digit
 * string, getName falls back on that string, numbers 1 to 32 pin the group to *SYSBAS, and equals
 * compares numbers only. Size getters turn the UNAVAILABLE marker, and for the two totals any
 * value below 1, into ResourceUnavailableException instead of returning it.
 */
package com.elratia.common.as400.busobj;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.Proxy;

public class ASP extends Proxy {

	private static final long serialVersionUID = -5462058563060001936L;
	public static final String SYSBASE = "*SYSBAS";
	/**
	 * Marker stored in a size field when the reported value was too large; getters report it with
	 * the TOOBIG suffix.
	 */
	public static final int UNAVAILABLE = -2;

	// ASP Usage Values
	public static final int USAGE_UNKNOWN = 0;
	public static final int USAGE_USERDEFINED = 1;
	public static final int USAGE_PRIMARY = 2;
	public static final int USAGE_SECONDARY = 3;

	// ASP Status values.
	public static final int STATUS_NOSTATUS = 0;
	public static final int STATUS_VARYOFF = 1;
	public static final int STATUS_VARYON = 2;
	public static final int STATUS_ACTIVE = 3;
	public static final int STATUS_AVAILABLE = 4;

	private int aspNumber;
	private String aspGroup;

	private String aspDevice;

	private int aspUsage = USAGE_UNKNOWN;
	private int aspStatus = STATUS_NOSTATUS;

	private int totalSize;

	private int totalFree;

	private int unprotectedTotal;

	private int unprotectedFree;

	private int protectedTotal;

	private int protectedFree;

	public static final String TOTAL_SIZE_MISSING = "The ASP Total Size was not available.  ";
	public static final String TOTAL_FREE_MISSING = "The ASP Total Free was not available.  ";
	public static final String UNPROT_SIZE_MISSING = "The Unprotected ASP Total Size was not available.  ";
	public static final String UNPROT_FREE_MISSING = "The Unprotected ASP Total Free was not available.  ";
	public static final String PROT_SIZE_MISSING = "The Protected ASP Total Size was not available.  ";
	public static final String PROT_FREE_MISSING = "The Protected ASP Total Free was not available.  ";
	public static final String TOOBIG = "The value returned was too large.";

	public String getAspName() {
		// Throws IllegalArgumentException when aspNumber is outside 1 to 255, including the unset
		// default 0.
		return ASP.getAspName(this.aspNumber);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.elratia.common.core.busobj.Proxy#getName()
	 */
	@Override
	public String getName() {

		// An explicitly set name wins; a null or empty one falls back on the padded ASP number, so
		// number 7 gives "007".
		String thisName = super.getName();

		if (thisName != null && thisName.length() != 0) {
			return thisName;
		}

		return this.getAspName();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.elratia.common.core.busobj.Proxy#getDescription()
	 */
	@Override
	public String getDescription() {
		return this.getAspGroup();
	}

	public int getAspNumber() {
		return aspNumber;
	}

	public void setAspNumber(int aspNumber) {
		// Numbers 1 to 32 force the group to *SYSBAS; this runs before aspNumber changes, so
		// setAspGroup sees the old number, but passing SYSBASE gives the same result either way. A
		// group set earlier is overwritten, while numbers above 32 leave the group as it was.
		if (aspNumber < 33 && aspNumber > 0) {
			this.setAspGroup(SYSBASE);
		}
		this.aspNumber = aspNumber;
	}

	public static String getAspName(int aspNumber) {
		String rc = null;

		// Pads to three digits: 5 becomes "005", 42 becomes "042", and 200 stays "200".
		if (aspNumber < 1 || aspNumber > 255) {
			throw new IllegalArgumentException("The ASP number " + aspNumber + " must be a number between 1 and 255.");
		}

		String aspNbr = (new Integer(aspNumber)).toString();

		if (aspNbr.length() > 2) {
			rc = aspNbr;
		}
		else {
			String pad = "00";

			if (aspNbr.length() == 2) {
				pad = "0";
			}

			rc = pad + aspNbr;
		}
		return rc;
	}

	public String getAspDevice() {
		return aspDevice;
	}

	public void setAspDevice(String device) {
		this.aspDevice = device;
	}

	public String getAspGroup() {
		return aspGroup;
	}

	public void setAspGroup(String group) {
		// Reads the current aspNumber, so for numbers 1 to 32 any group passed in is replaced by
		// *SYSBAS; otherwise a null or empty group is stored as "Unknown".
		if (this.getAspNumber() < 33 && this.getAspNumber() > 0) {
			this.aspGroup = SYSBASE;
		}
		else {
			if (group == null || group.length() == 0) {
				this.aspGroup = "Unknown";
			}
			else {
				this.aspGroup = group;
			}
		}
	}

	public int getTotalSize() throws ResourceUnavailableException {
		// The UNAVAILABLE check must come first: -2 is also below 1, and only this branch adds the
		// TOOBIG text. The default 0, meaning never set, fails the second check.
		if (totalSize == UNAVAILABLE) {
			throw new ResourceUnavailableException(TOTAL_SIZE_MISSING + TOOBIG, null);
		}

		if (totalSize < 1) {
			throw new ResourceUnavailableException(TOTAL_SIZE_MISSING, null);
		}

		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public int getTotalFree() throws ResourceUnavailableException {
		if (totalFree == UNAVAILABLE) {
			throw new ResourceUnavailableException(TOTAL_FREE_MISSING + TOOBIG, null);
		}

		if (totalFree < 1) {
			throw new ResourceUnavailableException(TOTAL_FREE_MISSING, null);
		}

		return totalFree;
	}

	public void setTotalFree(int totalFree) {
		this.totalFree = totalFree;
	}

	public int getTotalUsed() throws ResourceUnavailableException {
		// Both getters validate, so either missing value throws; with a size of 1000 and free of
		// 250 this returns 750.
		return this.getTotalSize() - this.getTotalFree();
	}

	public int getUnprotectedTotal() throws ResourceUnavailableException {
		// Unlike the totals, only UNAVAILABLE is rejected here and in the other protected and
		// unprotected getters; 0 or other negatives are returned as they are.
		if (unprotectedTotal == UNAVAILABLE) {
			throw new ResourceUnavailableException(UNPROT_SIZE_MISSING + TOOBIG, null);
		}

		return unprotectedTotal;
	}

	public void setUnprotectedTotal(int unprotectedTotal) {
		this.unprotectedTotal = unprotectedTotal;
	}

	public int getUnprotectedFree() throws ResourceUnavailableException {
		if (unprotectedFree == UNAVAILABLE) {
			throw new ResourceUnavailableException(UNPROT_FREE_MISSING + TOOBIG, null);
		}

		return unprotectedFree;
	}

	public void setUnprotectedFree(int unprotectedFree) {
		this.unprotectedFree = unprotectedFree;
	}

	public int getUnprotectedUsed() throws ResourceUnavailableException {
		return this.getUnprotectedTotal() - this.getUnprotectedFree();
	}

	public int getProtectedTotal() throws ResourceUnavailableException {
		if (protectedTotal == UNAVAILABLE) {
			throw new ResourceUnavailableException(PROT_SIZE_MISSING + TOOBIG, null);
		}

		return protectedTotal;
	}

	public void setProtectedTotal(int protectedTotal) {
		this.protectedTotal = protectedTotal;
	}

	public int getProtectedFree() throws ResourceUnavailableException {
		if (protectedFree == UNAVAILABLE) {
			throw new ResourceUnavailableException(PROT_FREE_MISSING + TOOBIG, null);
		}

		return protectedFree;
	}

	public void setProtectedFree(int protectedFree) {
		this.protectedFree = protectedFree;
	}

	public int getProtectedUsed() throws ResourceUnavailableException {
		return this.getProtectedTotal() - this.getProtectedFree();
	}

	public int getAspUsage() {
		return aspUsage;
	}

	public void setAspUsage(int aspUsage) {
		this.aspUsage = aspUsage;
	}

	public int getAspStatus() {
		return aspStatus;
	}

	public void setAspStatus(int aspStatus) {
		this.aspStatus = aspStatus;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// Equality rests on the ASP number alone; group, device and sizes are ignored.
		if (obj instanceof ASP) {
			return this.getAspNumber() == ((ASP) obj).getAspNumber();
		}
		else {
			return false;
		}
	}

	@Override
	public String toString() {

		// Builds text such as "005 *SYSBAS" from the padded number and the group, both trimmed.
		return this.getAspName().trim() + " " + this.getAspGroup().trim();
	}

}

/*
 * Carries the ASP selection for a list request: a single number from MIN to MAX or one of the
 * negative values ASP_ALL, ASP_ALL_USER and ASP_ALL_IASP. isValid is the check that accepts
 * exactly those values, and getName hands the number back as decimal text.
 */
package com.elratia.common.as400.busobj;

import com.elratia.common.core.busobj.Proxy;

public class ASPListFilter extends Proxy {

	private static final long serialVersionUID = 1821690444159155268L;

	public static final int ASP_ALL = -1;
	public static final int ASP_ALL_USER = -2;
	public static final int ASP_ALL_IASP = -3;
	public static final int MIN = 1;
	public static final int MAX = 255;

	private int aspNumber;

	public static final String ASP_INVALID = "The ASP number is not supported.  The valid range is " + MIN + " to " + MAX + ".";

	public int getAspNumber() {
		return aspNumber;
	}

	public int getAspKey() {
		return 1;
	}

	public void setAspNumber(int aspNumber) {
		if (aspNumber != ASP_ALL && aspNumber != ASP_ALL_USER && aspNumber != ASP_ALL_IASP && aspNumber < MIN && aspNumber > MAX) {
			throw new IllegalArgumentException(ASP_INVALID);
		}
		this.aspNumber = aspNumber;
	}

	public boolean isValid() {
		// Anything else, such as 0 or 256, returns false, the unset default 0 included.
		if (aspNumber == ASP_ALL || aspNumber == ASP_ALL_USER || aspNumber == ASP_ALL_IASP) {
			// These are good, go on.
		}
		else if (aspNumber >= MIN && aspNumber <= MAX) {
			// We have a valid ASP.
		}
		else {
			// We have a bad ASP
			return false;
		}
		return true;
	}

	public String getAspString() {
		return Integer.toString(this.getAspNumber());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.elratia.common.core.busobj.Proxy#getName()
	 */
	@Override
	public String getName() {
		// ASP_ALL gives "-1" and ASP 12 gives "12".
		return this.getAspString();
	}
}

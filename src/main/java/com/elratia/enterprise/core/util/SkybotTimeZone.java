/*
 * Copies a TimeZone's ID, display name, raw offset and DST savings at construction and formats
 * them as GMT offset labels; the setters change only this copy.
 */
package com.elratia.enterprise.core.util;

import java.util.TimeZone;

public class SkybotTimeZone {

	private static final int MINUTE_MILLIS = 60 * 1000;
	private String id;
	private String displayName;
	private int rawOffset;
	private int dstSavings;

	public SkybotTimeZone(TimeZone tz) {
		id = tz.getID();
		displayName = tz.getDisplayName();
		rawOffset = tz.getRawOffset();
		dstSavings = tz.getDSTSavings();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getRawOffset() {
		return rawOffset;
	}

	public void setRawOffset(int rawOffset) {
		this.rawOffset = rawOffset;
	}

	public int getDstSavings() {
		return dstSavings;
	}

	public void setDstSavings(int dstSavings) {
		this.dstSavings = dstSavings;
	}

	public String getGMTOffsetDesc() {
		// pull out the minute offset from the raw offset
		int minutes = rawOffset / MINUTE_MILLIS;
		String plusSign = "GMT+";

		if (minutes < 0) {
			plusSign = "GMT-";
			
		}
		int hours = minutes / 60;
		hours = Math.abs(hours);
		minutes = minutes % 60;
		minutes = Math.abs(minutes);
		String result = null;
		if (minutes == 0) {
			result = plusSign + hours;
		} else if (minutes < 10) {
			result = plusSign + hours + ":0" + minutes;
		} else {
			result = plusSign + hours + ":" + minutes;
		}
		return result;
	}

	public String getGmtDstInfo() {
		// Any nonzero DST savings adds " with DST"; the offset shown is the raw offset, which
		// excludes DST.
		if (dstSavings == 0) {
			return "(" + getGMTOffsetDesc() + ")";
		} else {
			return "(" + getGMTOffsetDesc() + " with DST)";
		}
	}

	public String getFullDescription() {
		return getGmtDstInfo() + " " + getDisplayName();
	}
}

package com.elratia.enterprise.core.infocloud.busobj;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * A utility POJO for dealing with server times from Informatica Cloud in the correct format (as a String).
 * 
 */
public class ICServerTime extends ICObject {

	@SerializedName("@type")
	private String entryType;
	private String time;

	/**
	 * SimpleDateFormat is not thread-safe. Concurrent calls to convertICTimeToTimestamp share this
	 * single instance, so access to it is synchronized. The 'Z' is a quoted literal, so the formatter
	 * is explicitly set to parse in UTC.
	 */
	private static final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

	static {
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	/**
	 * Converts a String value returned from the Informatica Cloud server's current time to a Date according to a date
	 * format of "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'".
	 * 
	 * @param icTime
	 *            the original String value returned from Informatica Cloud.
	 * @return a Date object containing the Date and timestamp. The Date is not rounded to the nearest second.
	 */
	public static Date convertICTimeToTimestamp(String icTime) {
		if (icTime == null) {
			throw new RuntimeException("icTime is null.");
		}
		// The length check runs on the trimmed text, but parse receives the untrimmed value.
		// Surrounding whitespace can therefore pass this check and still fail to parse.
		if (icTime.trim().length() != 24) {
			throw new RuntimeException(
			    "icTime must a 24-character UTC formatted String (yyyy-MM-ddTHH:mm:ss.SSSZ): " + icTime);
		}

		try {
			synchronized (formatter) {
				return formatter.parse(icTime);
			}
		} catch (ParseException e) {
			throw new RuntimeException("icTime format must be 'yyyy-MM-ddTHH:mm:ss.SSSZ': " + icTime, e);
		}
	}

	/**
	 * Adjusts an ICServerTime or ICLoginResponse nextTime value to avoid duplicate log entries. The timestamp values
	 * are 3 digits with time zone 'Z'. If we send the ICServerTime value back to the server, we may pick up duplicate
	 * values in the activity monitoring logs because we're more accurate than the server.
	 * 
	 * @param icTime
	 *            the original String value returned from Informatica Cloud.
	 * @return The same timestamp, but with a millisecond value of '000'.
	 */
	public static String getAdjustedTime(String icTime) {
		if (icTime == null) {
			throw new RuntimeException("icTime is null.");
		}
		if (icTime.trim().length() != 24) {
			throw new RuntimeException(
			    "icTime must a 24-character UTC formatted String (yyyy-MM-ddTHH:mm:ss.SSSZ): " + icTime);
		}

		// The first 20 characters run through the seconds and the dot. For example,
		// "2015-03-04T10:11:12.345Z" becomes "2015-03-04T10:11:12.000Z". This slices the untrimmed
		// string, so leading whitespace shifts the cut.
		return icTime.subSequence(0, 20) + "000Z";
	}

	/**
	 * Default empty constructor required for JSON serialization.
	 */
	public ICServerTime() {
	}

	/**
	 * @return the entry type name.
	 */
	public String getEntryType() {
		return this.entryType;
	}

	/**
	 * @param entryType
	 *            the entry type name.
	 */
	public void setEntryType(String entryType) {
		this.entryType = entryType;
	}

	/**
	 * @return the time String returned by the server.
	 */
	public String getTime() {
		return this.time;
	}

	/**
	 * @param time
	 *            the time to set.
	 */
	public void setTime(String time) {
		this.time = time;
	}

	@Override
	public String[] toStringArray() {
		List<String> properties = new ArrayList<String>();
		properties.add("entryType=" + getEntryType());
		properties.add("time=" + getTime());

		return ((String[]) properties.toArray(new String[0]));
	}

}

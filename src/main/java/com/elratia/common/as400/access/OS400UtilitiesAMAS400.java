/*
 * Formats IBM i date values as text in the server's own date layout, and checks whether an object
 * exists on the server. The constructor reads the date format, date separator and time separator
 * system values into static fields that every instance shares. formatDate relies on those fields,
 * so it works only after some instance has been constructed successfully. convertDateToString
 * parses 7- and 13-character numeric date text, and convertSystemDateToString converts raw *DTS
 * bytes through the server; both end in formatDate and return null when the input cannot be read.
 * objectExists builds a CHKOBJ command and runs it on a borrowed connection.
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.dm.OS400UtilitiesAM;
import com.elratia.common.as400.util.OS400Utilities;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.util.ValidationHelper;
import com.ibm.as400.access.AS400Exception;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.DateTimeConverter;
import com.ibm.as400.access.SystemValue;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * The <code>OS400UtilitiesAMAS400</code> class provides a few useful methods
 * for determining information about the iSeries / AS400 server.
 */
public class OS400UtilitiesAMAS400 extends AbstractAS400Manager implements OS400UtilitiesAM {

	/**
	 * These three statics are shared by all instances and set by loadDateTimeFormat; they stay
	 * null until the first successful load.
	 */
	private static String sysDateSeparator = null;

	private static String sysDateFormat = null;

	private static String sysTimeSeparator = null;

	/**
	 * The constructor for <code>OS400UtilitiesAMAS400</code>.
	 * @param connSuffix the suffix for the connection pool(s)
	 * @param mgrName the name of the manager
	 */
	public OS400UtilitiesAMAS400(String connSuffix, String mgrName) throws ResourceUnavailableException {
		super(connSuffix);
		ValidationHelper.checkForNull("Manager Name", mgrName);
		setName(mgrName);
		// Because the system values are read here, construction can fail with
		// ResourceUnavailableException; later instances skip the read once a format is loaded.
		loadDateTimeFormat();
	}

	/**
	 * Get the system's format for displaying dates and times.
	 * @throws ResourceUnavailableException for general errors
	 */
	private void loadDateTimeFormat() throws ResourceUnavailableException {
		// If somehow this get called more than once, get out immediately.
		if (sysDateFormat != null && sysDateFormat.length() > 0)
			return;
		WrappedAS400 as400 = borrowConnection();
		try {
			SystemValue sv = new SystemValue(as400, "QDATFMT");
			sysDateFormat = sv.getValue().toString();
			sv = new SystemValue(as400, "QDATSEP");
			sysDateSeparator = sv.getValue().toString();
			sv = new SystemValue(as400, "QTIMSEP");
			sysTimeSeparator = sv.getValue().toString();
		} catch (AS400Exception e) {
			// The server's messages are joined into one text, one "ID - text" line per message, so
			// the thrown exception carries every message the call returned.
			AS400Message[] as400Msgs = e.getAS400MessageList();
			StringBuffer buff = new StringBuffer();
			String newline = System.getProperty("line.separator");
			for (int i = 0; i < as400Msgs.length; i++) {
				String msgId = as400Msgs[i].getID();
				String msgTxt = as400Msgs[i].getText();
				buff.append(msgId + " - " + msgTxt + newline);
			}
			throw new ResourceUnavailableException(buff.toString(), e);
		} catch (Exception ex) {
			throw new ResourceUnavailableException("Unable to retrieve the system's date/time format info.", ex);
		} finally {
			if (as400 != null)
				releaseConnection(as400);
		}
	}

	@Override
   public String convertDateToString(Object dateObj) {
		int year = 0;
		int month = 0;
		int day = 0;
		@SuppressWarnings("unused")
      int hours = 0;
		@SuppressWarnings("unused")
      int minutes = 0;
		@SuppressWarnings("unused")
      int seconds = 0;
		Calendar calendar = null;
		boolean hms = false;
		if (dateObj == null)
			return null;
		// The trimmed length decides the layout: 7 characters mean date only, 13 mean date plus
		// hours, minutes and seconds, and any other length gives null.
		String value = dateObj.toString().trim();
		if (value.equals(""))
			return null;
		calendar = Calendar.getInstance();
		try {
			if (value.trim().length() == 7) { // Date only.
				// The first three digits are an offset from 1900: for 1240315, the year is 124 +
				// 1900 = 2024, month 03 becomes 2 because Calendar months start at zero, and the
				// day is 15.
				year = Integer.parseInt(value.substring(0, 3)) + 1900;
				month = Integer.parseInt(value.substring(3, 5));
				// Java months are 0-based.
				month--;
				day = Integer.parseInt(value.substring(5, 7));
				calendar.set(year, month, day);
			} else if (value.trim().length() == 13) { // Date with time?
				year = Integer.parseInt(value.substring(0, 3)) + 1900;
				month = Integer.parseInt(value.substring(3, 5));
				// Java months are 0-based.
				month--;
				day = Integer.parseInt(value.substring(5, 7));
				hours = Integer.parseInt(value.substring(7, 9));
				minutes = Integer.parseInt(value.substring(9, 11));
				seconds = Integer.parseInt(value.substring(11, 13));
				calendar.set(year, month, day, hours, minutes, seconds);
				hms = true;
			} else
				return null;
			return formatDate(calendar, hms);
		} catch (Exception ex) {
			return null;
		}
	}

	@Override
   public String convertSystemDateToString(Object systemDateBytes) throws ResourceUnavailableException {
		Calendar calendar = null;
		boolean hms = false;
		if (systemDateBytes == null)
			return null;
		byte[] zerobytes = { (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 };
		byte[] blankbytes = { (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40 };

		// The input must be a byte array, or the cast throws outside the try; a match with either
		// fixed eight-byte pattern returns null without borrowing a connection.
		if (Arrays.equals((byte[]) systemDateBytes, zerobytes) || Arrays.equals((byte[]) systemDateBytes, blankbytes)) {
			return null;
		}
		WrappedAS400 as400 = borrowConnection();
		DateTimeConverter dateTimeConverter = null;
		try {
			Date date = null;
			dateTimeConverter = new DateTimeConverter(as400);
			calendar = Calendar.getInstance();
			// The server-backed converter reads the bytes in the *DTS format, and the formatted
			// result always includes the time.
			date = dateTimeConverter.convert((byte[]) systemDateBytes, "*DTS");
			calendar.setTime(date);
			hms = true;
			return formatDate(calendar, hms);
		} catch (Exception ex) {
			// A conversion failure returns null, but the finally block still returns the
			// connection to the pool.
			return null;
		} finally {
			if (as400 != null)
				releaseConnection(as400);
		}
	}

	@Override
   public String formatDate(Calendar calendar, boolean includeTime) {

		String result = "";

		String year = Integer.toString(calendar.get(Calendar.YEAR));
		String month = OS400Utilities.convertIntToString(calendar.get(Calendar.MONTH) + 1);
		String day = OS400Utilities.convertIntToString(calendar.get(Calendar.DAY_OF_MONTH));
		String hours = OS400Utilities.convertIntToString(calendar.get(Calendar.HOUR_OF_DAY));
		String minutes = OS400Utilities.convertIntToString(calendar.get(Calendar.MINUTE));
		String seconds = OS400Utilities.convertIntToString(calendar.get(Calendar.SECOND));

		// The format code selects the field order: MDY and DMY put the year last, JUL gives the
		// year and day of year (March 15 2024 is day 75), and any other value, YMD included, falls
		// through to year, month, day.
		if (sysDateFormat.equals("MDY")) {
			result = month + sysDateSeparator + day + sysDateSeparator + year;
		} else if (sysDateFormat.equals("DMY")) {
			result = day + sysDateSeparator + month + sysDateSeparator + year;
		} else if (sysDateFormat.equals("JUL")) {
			int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
			result = year + sysDateSeparator + OS400Utilities.convertIntToString(dayOfYear);
		} else {
			result = year + sysDateSeparator + month + sysDateSeparator + day;
		}
		// The time is added after one space, using the system time separator and a 24-hour clock.
		if (includeTime) {
			result = result + " " + hours + sysTimeSeparator + minutes + sysTimeSeparator + seconds;
		}
		return result;
	}

	@Override
   public boolean objectExists(UserIdentity identity, String objName, String objLibrary, String objType) {

		WrappedAS400 connection = null;
		// A missing name, library or type answers false without contacting the server.
		if (objName == null || objLibrary == null || objType == null) {
			return false;
		}
		CommandCall command = null;
		String withAsterisk;
		// The type may be given with or without its leading asterisk; an empty type throws here,
		// before any connection is borrowed. For example, ABC, MYLIB and PGM produce CHKOBJ
		// OBJ(MYLIB/ABC) OBJTYPE(*PGM).
		if (objType.substring(0, 1).equals("*")) {
			withAsterisk = objType;
		} else {
			withAsterisk = "*" + objType;
		}
		String fullCommand = "CHKOBJ OBJ(" + objLibrary + "/" + objName + ") OBJTYPE(" + withAsterisk + ")";
		try {
			connection = borrowConnection(identity);
			command = new CommandCall(connection);
			return runCommand(fullCommand, command);
		} catch (AS400Exception ae) {
			String msg = OS400Utilities.convertAS400ExceptionToString(ae);
			throw new RuntimeException(msg, ae);
		} catch (Exception ex) {
			throw new RuntimeException("Error checking object.", ex);
		} finally {
			if (connection != null)
				releaseConnection(connection);
		}
	}

}

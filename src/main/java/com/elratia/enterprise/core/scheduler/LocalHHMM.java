/*
 * Holds a wall-clock time of day as an hour from 0 to 23 and a minute from 0 to 59. Both fields
 * are written only through bound-checking setters, including from the constructors. The time can
 * be read as an int of the form HHMM or as a zero-padded "HH:MM" string. Equality compares the
 * fields, and compareTo orders by hour, then by minute.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.core.xml.XMLSerializable;
import com.elratia.enterprise.core.busobj.EnterpriseVersionedObject;

public class LocalHHMM extends EnterpriseVersionedObject implements XMLSerializable {

	private static final long serialVersionUID = -3878725634661025614L;

	public static final int MIN_HOUR = 0;
	public static final int MAX_HOUR = 23;
	public static final int MIN_MINUTE = 0;
	public static final int MAX_MINUTE = 59;

	private int hourOfDay;
	private int minuteOfHour;

	public LocalHHMM() {
		// Midnight, 00:00, which isZero reports as true.
		this(0, 0);
	}

	public LocalHHMM(int hourOfDay, int minuteOfHour) {
		// use setters for validation
		setHourOfDay(hourOfDay);
		setMinuteOfHour(minuteOfHour);
	}

	public int getHourOfDay() {
		return hourOfDay;
	}

	public int getMinuteOfHour() {
		return minuteOfHour;
	}

	public void setHourOfDay(int hourOfDay) {
		ValidationHelper.validateBounds("Hour of day", MIN_HOUR, MAX_HOUR, hourOfDay);
		this.hourOfDay = hourOfDay;
	}

	public void setMinuteOfHour(int minuteOfHour) {
		ValidationHelper.validateBounds("Minute of hour", MIN_MINUTE, MAX_MINUTE, minuteOfHour);
		this.minuteOfHour = minuteOfHour;
	}

	public int toInt() {
		// Packs the time as decimal HHMM, so 9:05 gives 9*100+5 = 905; since minutes stay below
		// 100, these ints sort in the same order as compareTo.
		return (hourOfDay * 100) + minuteOfHour;
	}

	public String toString() {
		return formatHHMM(hourOfDay, minuteOfHour);
	}

	public boolean equals(Object obj) {
		// Requires the exact same class, so an instance of a subclass is never equal to a plain
		// LocalHHMM.
		if (obj == null || obj.getClass() != this.getClass())
			return false;
		LocalHHMM hoboTime = (LocalHHMM) obj;
		return hoboTime.hourOfDay == hourOfDay && hoboTime.minuteOfHour == minuteOfHour;
	}

	public int hashCode() {
		// Equal times have equal fields and therefore equal sums, which keeps hashCode consistent
		// with equals.
		return hourOfDay + minuteOfHour;
	}

	public int compareTo(Object o) {
		// Hour decides first and minute only breaks ties, so 11:58 sorts before 12:15.
		LocalHHMM hoboTime = (LocalHHMM) o;

		if (hourOfDay < hoboTime.hourOfDay)
			return -1;
		if (hourOfDay > hoboTime.hourOfDay)
			return 1;
		if (minuteOfHour < hoboTime.minuteOfHour)
			return -1;
		if (minuteOfHour > hoboTime.minuteOfHour)
			return 1;
		return 0;
	}

	public boolean isZero() {
		return (hourOfDay == 0 && minuteOfHour == 0);
	}

	public static String formatHHMM(int hour, int minute) {
		// A single digit gets a leading zero, so formatHHMM(9, 5) gives "09:05".
		String hh = Integer.toString(hour);
		if (hh.length() == 1) {
			hh = "0" + hh;
		}
		String mm = Integer.toString(minute);
		if (mm.length() == 1) {
			mm = "0" + mm;
		}
		return hh + ":" + mm;
	}
}

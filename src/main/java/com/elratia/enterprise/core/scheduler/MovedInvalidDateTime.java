/*
 * A GregorianCalendar copy of a given instant and time zone that also records how many minutes a
 * scheduled local time was shifted to reach it. Given the shift, the original hour and minute are
 * derived later by subtracting it. Given the original LocalHHMM, the shift is computed as moved
 * minus original.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.ValidationHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A date/time that was moved from an invalid local time to an adjacent valid one,
 * remembering how many minutes it was moved and the original local time.
 */
public class MovedInvalidDateTime extends GregorianCalendar {

	private static final long serialVersionUID = -5679469055375691334L;
	
	private int minutesMoved;
	private LocalHHMM originalTimeHHMM;
	
	
	public MovedInvalidDateTime(Calendar dateTime, int minutesMoved) {
		this(dateTime);
		this.minutesMoved = minutesMoved;
	}
	
	
	public MovedInvalidDateTime(Calendar dateTime, LocalHHMM originalTimeHHMM) {
		this(dateTime);
		ValidationHelper.checkForNull("Original Time (hhmm)", originalTimeHHMM);
		this.originalTimeHHMM = originalTimeHHMM;
		// Moved 03:00 and original 02:10 give (0+180)-(10+120) = 50; a positive result means the
		// time was moved later.
		this.minutesMoved = minutesBetween(new LocalHHMM(dateTime.get(Calendar.HOUR_OF_DAY), dateTime.get(Calendar.MINUTE)), originalTimeHHMM);
	}
	
	
	private MovedInvalidDateTime(Calendar dateTime) {
		super(dateTime.getTimeZone());
		// Drops the current-time fields the constructor set before copying the instant; the zone
		// comes from the argument.
		this.clear();
		this.setTimeInMillis(dateTime.getTimeInMillis());
	}
	
	
	public int getMinutesMoved() {
		return minutesMoved;
	}
	
	
	public LocalHHMM getOriginalTimeHHMM() {
		if( originalTimeHHMM == null) {
			this.originalTimeHHMM = originalHHMM();
		}
		return originalTimeHHMM; 
	}
	
	
	public long getOriginalDateTimeYYYYMMDDHHMM() {
		DateFormat df = new SimpleDateFormat("yyyyMMdd");
		df.setTimeZone(getTimeZone());
		String dateTimeStamp = df.format(getTime());
		LocalHHMM originalTime = getOriginalTimeHHMM();
		String originalTimeStamp = originalTime.toString().replace(":", "");
		// Joins the date of this moved instant with the original time: 2010-03-14 03:00, moved 50
		// minutes, gives 201003140210.
		return Long.valueOf(dateTimeStamp+originalTimeStamp).longValue(); 
	}
	
	
	public Calendar toCalendar() {
		Calendar cal = new GregorianCalendar(super.getTimeZone());
		cal.clear();
		cal.setTimeInMillis(this.getTimeInMillis());
		return cal;
	}
	
	/**
	 * Returns the minutes from the original time to the moved time.
	 */
	private int minutesBetween(LocalHHMM movedTime, LocalHHMM originalTime) {
		int origMinutes = originalTime.getMinuteOfHour();
		int origHours = originalTime.getHourOfDay();
		int movedMinutes = movedTime.getMinuteOfHour();
		int movedHours = movedTime.getHourOfDay();
		return ((movedMinutes + (movedHours*60)) - (origMinutes + (origHours*60)));
	}
	
	
	/**
	 * Derives the original time by taking the moved minutes off this time.
	 */
	private LocalHHMM originalHHMM() {	
		int hours = get(Calendar.HOUR_OF_DAY);
	    // With 03:00 and 50 minutes moved, minute starts at -50; the second loop turns it into 10
	    // and hours into 2, giving 02:10.
	    int minute = get(Calendar.MINUTE) - minutesMoved;
	    while(minute >= 60) {
	    	minute = minute - 60;
	    	hours++;
	    }
	    while(minute < 0) {
	    	minute = minute + 60;
	    	hours--;
	    }
	    return new LocalHHMM(hours, minute);
	}
	
}

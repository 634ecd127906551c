package com.elratia.enterprise.core.busobj.sap;

import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.enterprise.core.busobj.EnterpriseProxy;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Read-back settings and history retention for SAP jobs, with a static helper that works out the
 * earliest start time for read-back.
 */
public class SAPSystemSetup extends EnterpriseProxy implements BasicIdentifier {

	private static final long serialVersionUID = -1L;

	/**
	 * Read-back types: NONE starts at the current time, ALL starts from the epoch, and SPECIFIC
	 * goes back by readBackValue units.
	 */
	public static final int NONE = 0;
	public static final int ALL = 1;
	public static final int SPECIFIC = 2;

	/**
	 * Unit codes for readBackUnitOfMeasure; getStartDate treats any other value as minutes.
	 */
	public static final int DAYS = 0;
	public static final int HOURS = 1;
	public static final int MINUTES = 2;
	public static final int SECONDS = 3;

	public static final int DEFAULT_HISTORY_DAYS = 30;

	long sapssoid;
	int readBackType = NONE;
	int readBackValue = 0;
	int readBackUnitOfMeasure = DAYS;

	int daysToKeepHistory = DEFAULT_HISTORY_DAYS;

	public long getOID() {
		return sapssoid;
	}

	public void setOID(long sapssoid) {
		this.sapssoid = sapssoid;
	}

	/**
	 * Values outside NONE to SPECIFIC are ignored without an error and the old value stays.
	 */
	public void setReadBackType(int readBackType) {
		if (readBackType < NONE || readBackType > SPECIFIC)
			return;
		this.readBackType = readBackType;
	}

	public int getReadBacktype() {
		return this.readBackType;
	}

	/**
	 * Only 0 to 9999 is accepted; anything else is ignored and the old value stays.
	 */
	public void setReadBackValue(int readBackValue) {
		if (readBackValue < 0 || readBackValue > 9999)
			return;
		this.readBackValue = readBackValue;
	}

	public int getReadBackValue() {
		return this.readBackValue;
	}

	public int getReadBackUnitOfMeasure() {
		return this.readBackUnitOfMeasure;
	}

	/**
	 * Not range-checked; an unknown unit falls back to minutes in getStartDate.
	 */
	public void setReadBackUnitOfMeasure(int readBackUnitOfMeasure) {
		this.readBackUnitOfMeasure = readBackUnitOfMeasure;
	}

	public void setDaysToRetainHistory(int daysToKeepHistory) {
		this.daysToKeepHistory = daysToKeepHistory;
	}

	public int getDaysToRetainHistory() {
		return daysToKeepHistory;
	}

	/**
	 * This routine will calulate the earliest data/time to be used in the
	 * read-back process for SAP jobs
	 * 
	 * @param readBackType
	 *            - when to read-back to
	 * @param readBackValue
	 *            - amount of time
	 * @param readBackUnitOfMeasure
	 *            - what units the time is specified in
	 * @param currentTime
	 *            - current system time (saves us a call to System.current...)
	 * @return earliest date to be searched for in SAP job repository read-back
	 */
	public static final long getStartDate(int readBackType, int readBackValue, int readBackUnitOfMeasure, long currentTime) {

		long startDate = 0;

		// The calendar is built before the type checks, though only the SPECIFIC path uses it.
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTimeInMillis(currentTime);

		// Returns 0, the epoch, as the earliest possible start.
		if (readBackType == ALL) {
			// We are reading from the inception of the SAP job repository
			return startDate;
		}

		if (readBackType == NONE) {
			// A currentTime of zero or less is replaced by the real clock time.
			if (currentTime > 0)
				startDate = currentTime;
			else
				startDate = System.currentTimeMillis();

			return startDate;
		}

		// Any read-back type other than ALL or NONE reaches this point and is handled as SPECIFIC.
		int timeType = Calendar.MINUTE; // minutes when the unit is not recognised

		switch (readBackUnitOfMeasure) {
		case DAYS:
			timeType = Calendar.DAY_OF_MONTH;
			break;

		case HOURS:
			timeType = Calendar.HOUR_OF_DAY;
			break;

		case MINUTES:
			timeType = Calendar.MINUTE;
			break;

		case SECONDS:
			timeType = Calendar.SECOND;

		}

		// Subtracts through the calendar, so days follow local time-zone rules; for example 2 DAYS
		// from 10:00 on the 5th gives 10:00 on the 3rd.
		gc.add(timeType, 0 - readBackValue);
		startDate = gc.getTimeInMillis();

		return startDate;

	}

	// test driver
	public static final void main(String[] args) {
		System.out.println("Testing date routines...");

		Date today = new Date(System.currentTimeMillis());
		Date epoch = new Date(0);

		int daysBack = today.getDate();

		long startDate;

		System.out.println("Using time of:        " + today);

		// Type DAYS has value 0, the same as NONE, so this returns the given time.
		startDate = getStartDate(DAYS, -1, MINUTES, today.getTime());
		System.out.println("Same time:            " + new Date(startDate));

		/* test to ensure inception date returned */
		startDate = getStartDate(ALL, -1, MINUTES, today.getTime());
		System.out.println("Should be Inception:  " + new Date(startDate).toGMTString());

		startDate = getStartDate(SPECIFIC, 1, MINUTES, today.getTime());
		System.out.println("One minute ealier:    " + new Date(startDate));

		startDate = getStartDate(SPECIFIC, 2, DAYS, today.getTime());
		System.out.println("Two days earlier:     " + new Date(startDate));

		startDate = getStartDate(SPECIFIC, 3, HOURS, today.getTime());
		System.out.println("Three hours earlier:  " + new Date(startDate));

		startDate = getStartDate(SPECIFIC, 4, SECONDS, today.getTime());
		System.out.println("Four seconds earlier: " + new Date(startDate));

		// Going back by today's day-of-month should land in the previous month, which checks month
		// rollover.
		startDate = getStartDate(SPECIFIC, daysBack, DAYS, today.getTime());
		String leadingSpace = "";
		if (daysBack < 10)
			leadingSpace = " ";
		System.out.println(daysBack + " days earlier:      " + leadingSpace + new Date(startDate));

	}

}

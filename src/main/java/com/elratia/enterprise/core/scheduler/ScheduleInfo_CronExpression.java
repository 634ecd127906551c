/*
 * Computes the next scheduled run time of a job whose timing is held as a cron expression string,
 * delegating the cron arithmetic to SkybotCronExpression. calcNST asks the expression for the next
 * time after "now", then, when that time is not strictly later or falls on an omit date, keeps
 * stepping forward through getNextFutureNST and repeated expression lookups until it finds a
 * later, non-omitted time or passes a maximum time horizon. isRunDay answers the narrower question
 * of whether a given day has any scheduled time. The static getDateTimeString formats instants for
 * the trace logs, and main is a console harness that prints next times for a list of sample
 * expressions and time zones.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.ValidationHelper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class ScheduleInfo_CronExpression extends ScheduleInfo {

	private static final Logger logger = Logger.getLogger(ScheduleInfo_CronExpression.class);
	/**
	 * Stored and returned by its accessors only; no other method in this class reads it.
	 */
	private Calendar consideredScheduledTime;
	/**
	 * Set through setCronExpressionString and parsed afresh by calcNST and isRunDay on every call,
	 * so a change takes effect on the next call.
	 */
	private String cronExpressionString;

	/**
	 * Shared by all instances; two minimum integer digits make minutes and seconds print as "05"
	 * rather than "5".
	 */
	private static NumberFormat numberFormatter = NumberFormat.getNumberInstance();
	static {
		numberFormatter.setMinimumIntegerDigits(2);
	} // Used by getDateTimeString()

	public ScheduleInfo_CronExpression() {
		super(ScheduleJobProxy.ScheduleType.CRON_EXPRESSION);
	}

	/**
	 * Returns the first cron time strictly after now that is not an omit date, interpreting the
	 * expression in timeZoneToUse. A NullPointerException anywhere in the search, for example when
	 * a lookup yields no time and nst is then compared, is turned into an IllegalStateException.
	 */
	@Override
	public Calendar calcNST(Calendar now, JobInfo jobToCheck, TimeZone timeZoneToUse) {
		ValidationHelper.checkForNull("CST",now);
		Calendar nst = null;

		SkybotCronExpression skybotCE = null;

		logger.trace("Raw cron = "+cronExpressionString);

		try {
			skybotCE = new SkybotCronExpression(cronExpressionString, timeZoneToUse);
			logger.trace("passed-in cst = "+this.getDateTimeString(now.getTimeInMillis())+" "+now.getTimeZone().getDisplayName());
			logger.trace("passed-in timeZone = "+timeZoneToUse.getDisplayName());
			nst = skybotCE.getNextScheduledTime(now);

			/*
			 * if nst is an OD, go to the next cron expression NST
			 */

			if (!isOmitDate(nst) && isFutureDate(now,nst)) {
				logger.trace("nst = " + getDateTimeString(nst.getTimeInMillis()) + " " + nst.getTimeZone().getDisplayName());
				return nst;
			} else {
				// A lookup equal to or earlier than now is replaced by searching from the end of
				// now's day onward before the omit-date loop runs.
				if (!isFutureDate(now,nst)) {
					nst = getNextFutureNST(now, nst, skybotCE);
				}

				// cst is a copy, so the loop below can move its search start forward without
				// altering the caller's now.
				Calendar cst = (Calendar) now.clone();

				// Each omitted time becomes the new search start, so the next lookup is strictly
				// after it; for example, an nst of 16 March 09:00 on an omit date makes the next
				// lookup start from 16 March 09:00.
				while (isOmitDate(nst)) {
					logThatJobWasOmitted(nst,jobToCheck);
					cst = nst;
					nst = skybotCE.getNextScheduledTime(cst);
					if (!isFutureDate(cst,nst)) {
						nst = getNextFutureNST(cst, nst, skybotCE);
					}
				}
			}
		} catch (NullPointerException e) {
			logger.trace("Unable to determine NST for job.  ", e);

			throw new IllegalStateException(
			"The job may not have a future run date or is scheduled further than 100 years out.");
		}

		logger.trace("nst = " + getDateTimeString(nst.getTimeInMillis()));
		return nst;
	}

	/**
	 * Searches day by day for a cron time strictly after the searched moment, starting at 23:59:59
	 * of submittedTime's day, and gives up with IllegalStateException once the search start passes
	 * the maximum horizon computed from that first moment.
	 */
	private Calendar getNextFutureNST(Calendar submittedTime, Calendar nextTimeToRun, SkybotCronExpression skybotCE) {
		Calendar nst = (Calendar) nextTimeToRun.clone();
		Calendar advanced = (Calendar) submittedTime.clone();
		// Jumping to the last second of the day means, for example, that a submitted time of 15
		// March 10:00 is searched from 15 March 23:59:59, skipping the rest of that day's cron
		// times.
		advanced.set(Calendar.SECOND, 59);
		advanced.set(Calendar.MINUTE, 59);
		advanced.set(Calendar.HOUR_OF_DAY, 23);
		nst = skybotCE.getNextScheduledTime(advanced);
		// The horizon is fixed from the first search start, so the loop's bound does not move as
		// advanced moves forward.
		Calendar maxTimeHorizon = calculateMaximumTimeHorizon(advanced);

		// Stops at the first result strictly after the current search start or once that start has
		// passed the horizon, moving one day at a time.
		while (!isFutureDate(advanced,nst) && !maxTimeHorizonExceeded(advanced,maxTimeHorizon)) {
			advanceOneDay(advanced);
			nst = skybotCE.getNextScheduledTime(advanced);
		}

		// Checked after the loop, so passing the horizon throws even if the last lookup also
		// produced a later time.
		if (maxTimeHorizonExceeded(advanced,maxTimeHorizon)) {
			String s = maximumTimeHorizonExceededErrorText(maxTimeHorizon);
			throw new IllegalStateException(s);
		}

		return nst;
	}

	/**
	 * Strictly later only: an nst equal to cst is treated as not in the future.
	 */
	private boolean isFutureDate(Calendar cst, Calendar nst) {
		if (nst.after(cst)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True only once advanced is strictly after the horizon; reaching it exactly still allows
	 * another day's search.
	 */
	private boolean maxTimeHorizonExceeded(Calendar advanced, Calendar maxTimeHorizon) {
		if (advanced.after(maxTimeHorizon)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Formats an instant as year.month.day at H:mm:ss, with month converted from Calendar's
	 * zero-based value and only minutes and seconds padded, so 5 March 2010 09:05:07 prints as
	 * "2010.3.5 at 9:05:07".
	 */
	public static String getDateTimeString(long nst) {
		String s = "";

		// Uses the JVM default zone, so the printed fields are in that zone regardless of the zone
		// of the Calendar the millis came from.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(nst);

		String min = "";
		String sec = "";
		min = numberFormatter.format(c.get(Calendar.MINUTE));
		sec = numberFormatter.format(c.get(Calendar.SECOND));

		s += c.get(Calendar.YEAR) + "." + (c.get(Calendar.MONTH)+1) + "." + c.get(Calendar.DAY_OF_MONTH) + " at " + 
		c.get(Calendar.HOUR_OF_DAY) + ":" + min + ":" + sec;

		return s;        
	}

	@Override
	protected boolean isRunDay(Calendar day, JobInfo jobToRun) {
		boolean scheduledToday = false;

		try {
			SkybotCronExpression skybotCE = new SkybotCronExpression(cronExpressionString);
			scheduledToday = skybotCE.isScheduledToday(day);
		} catch (Exception e) {
			logger.error("Error determining if job '" + jobToRun.getJobName() + "(" + jobToRun.getJobID() + ") will run today.", e);
		}

		return scheduledToday;
	}

	public void setCronExpressionString(String cronExpressionString) {
		this.cronExpressionString = cronExpressionString;
	}

	/**
	 * Console harness that prints the current time and the expression's next scheduled time for
	 * each sample cron string, then repeats the lookup under several time zones.
	 */
	public static void main(String[] args) {
		System.out.println("Running tests...");

		ArrayList<String> crons = new ArrayList<String>();
		crons.add("* * * * * *");
		crons.add("0 * * * * *");
		crons.add("0 0 * * * *");
		crons.add("* 0 * * * *");
		crons.add("0 0 1 * * *");
		crons.add("* 0 1 * * *");
		crons.add("* * 1 * * *");
		crons.add("0 0 1 1 * *");
		crons.add("0 0 1 1 1 *");
		crons.add("0-15 * * * * *");
		crons.add("0-15 7-15 1-15 1-4 * *");
		crons.add("0-15/3 * * * *");
		crons.add("0-15/3 0-15/3 * * * *");
		crons.add("0-15/3 0-15/3 1-15/3 * * *");
		crons.add("0-15/3 0-15/3 1-15/3 1-10/2 * *");
		crons.add("*/15 * * * * *");
		crons.add("* * 1-15,17,20-25 * * *");
		crons.add("*/3 */2 */3 * * *");
		crons.add("5-41/3 * * * * *");
		crons.add("1,2,44,53 * * * * *");
		crons.add("2-50 * * * * *");
		crons.add("* */3 * * * *");
		crons.add("* 6-12/2 * * * *");
		crons.add("* 6-15 * * * *");
		crons.add("* * */3 * * *");
		crons.add("* * 10-20/2 * * *");
		crons.add("* * 5,7,15,25 * * *");
		crons.add("* * L * * *");
		crons.add("* * L * ? *");
		crons.add("* * L-2 * * *");
		crons.add("* * L-2 * ? *");
		crons.add("* * 15W * * *");
		crons.add("* * 15W * ? *");
		crons.add("* * 5 * TUE *");
		crons.add("* * * JAN * *");
		crons.add("* * * JAN ? *");
		crons.add("* * * JAN-APR * *");
		crons.add("* * * JAN-APR ? *");
		crons.add("* * * JUN-DEC/2 * *");
		crons.add("* * * JUN-DEC/2 ? *");
		crons.add("* * * MAR-DEC/2 * *");
		crons.add("* * * MAR-DEC/2 ? *");
		crons.add("* * * */2 * *");
		crons.add("* * * */2 ? *");
		crons.add("* * * */3 * *");
		crons.add("* * * */3 ? *");
		crons.add("* * * * */2 *");
		crons.add("* * ? * */2 *");
		crons.add("* * * * */3 *");
		crons.add("* * ? * */3 *");
		crons.add("* * * * 2-6/2 *");
		crons.add("* * ? * 2-6/2 *");
		crons.add("* * * * 3-5 *");
		crons.add("* * ? * 3-5 *");
		crons.add("* * * * 4-6 *");
		crons.add("* * ? * 4-6 *");

		crons.add("* * * * L *");
		crons.add("* * ? * L *");
		crons.add("* * * * 5L *");
		crons.add("* * ? * 5L *");
		crons.add("* * * * 4#3 *");
		crons.add("* * ? * 4#3 *");

		crons.add("* * * * mon *");
		crons.add("* * ? * mon *");
		crons.add("* * * * MON *");
		crons.add("* * ? * MON *");
		crons.add("* * * * TUE *");
		crons.add("* * ? * TUE *");
		crons.add("* * * * THU *");
		crons.add("* * ? * THU *");
		crons.add("* * * * MON,TUE *");
		crons.add("* * ? * MON,TUE *");
		crons.add("* * * * MON-WED,FRI *");
		crons.add("* * ? * MON-WED,FRI *");
		crons.add("* * * * MON,FRI *");
		crons.add("* * ? * MON,FRI *");

		crons.add("* * * * 0 *");
		crons.add("* * ? * 0 *");
		crons.add("* * * * 1 *");
		crons.add("* * ? * 1 *");
		crons.add("* * * * 2 *");
		crons.add("* * ? * 2 *");
		crons.add("* * * * 3 *");
		crons.add("* * ? * 3 *");
		crons.add("* * * * 4 *");
		crons.add("* * ? * 4 *");
		crons.add("* * * * 5 *");
		crons.add("* * ? * 5 *");
		crons.add("* * * * 6 *");
		crons.add("* * ? * 6 *");
		crons.add("* * * * 7 *");
		crons.add("* * ? * 7 *");
		crons.add("* * * * 0-6 *");
		crons.add("* * ? * 0-6 *");
		crons.add("* * * * 6-7 *");
		crons.add("* * ? * 6-7 *");

		crons.add("45-15 * * * * *");
		crons.add("* 22-5 * * * *");
		crons.add("* * 25-5 * * *");
		crons.add("* * * 10-3 * *");
		crons.add("* * * * 5-2 *");

		crons.add("45-15/5 * * * * *");
		crons.add("* 22-5/3 * * * *");
		crons.add("* * 25-5/5 * * *");
		crons.add("* * * 10-3/3 * *");
		crons.add("* * * * 5-3/2 *");

		crons.add("45-15/5,30 * * * * *");
		crons.add("* 22-5/3,11 * * * *");
		crons.add("* * 25-5/5,15 * * *");
		crons.add("* * * 10-3/3,5 * *");
		crons.add("* * * * 5-1/2,3 *");

		crons.add("* * * * * 2111");
		crons.add("59 23 31 12 * 2111");
		crons.add("* * * * * 2112");
		crons.add("* * * * * 2112");
		crons.add("* * * * * 2113");
		crons.add("* * L-12 * * *");
		crons.add("00 8 L-12 * * *");
		crons.add("52 7 L-12 * * *");
		crons.add("52 7 L-12,4 * * *");

		// A failure for one expression is printed with its message and the loop carries on with
		// the next one.
		for (String cron : crons) {
			System.out.println("cron = " + cron);
			Calendar now = Calendar.getInstance();
			System.out.println("now = " + getDateTimeString(now.getTimeInMillis()));

			try {
				Calendar nst = new SkybotCronExpression(cron).getNextScheduledTime(now);

				System.out.println("Quartz nst = " + getDateTimeString(nst.getTimeInMillis()));
			} catch (Exception e) {
				System.out.println("Quartz choked. " + e.getMessage());
			}

			System.out.println("-----------------------------------");
		}

		System.out.println("Start of TimeZone tests...");

		// Same expression evaluated with no explicit zone and then with America/New_York, to
		// compare the two results printed for the same now.
		String cron = "0 19 * 6 * *";
		System.out.println("cron = " + cron);
		Calendar now = Calendar.getInstance();
		System.out.println("now = " + getDateTimeString(now.getTimeInMillis()) + " " + now.getTimeZone().getDisplayName());

		try {
			Calendar nst = new SkybotCronExpression(cron).getNextScheduledTime(now);

			System.out.println("Quartz nst = " + getDateTimeString(nst.getTimeInMillis()) + " " + nst.getTimeZone().getDisplayName());
		} catch (Exception e) {
			System.out.println("Quartz choked. " + e.getMessage());
		}

		System.out.println("-----------------------------------");

		// Fixed-offset zones show the hour of day for the current instant at GMT-4 and GMT-5 for
		// comparison with the printed results.
		TimeZone easternTimeZone = TimeZone.getTimeZone("GMT-04:00");
		Calendar easternCal = new GregorianCalendar(easternTimeZone);
		easternCal.setTimeInMillis((new java.util.Date()).getTime());
		System.out.println("estCal " + easternCal.getTimeZone().getDisplayName() + " hour of day = " + easternCal.get(Calendar.HOUR_OF_DAY));

		TimeZone shortTimeZone = TimeZone.getTimeZone("GMT-05:00");
		Calendar shortCst = new GregorianCalendar(shortTimeZone);
		shortCst.setTimeInMillis((new java.util.Date()).getTime());
		System.out.println("localCst " + shortCst.getTimeZone().getDisplayName() + " hour of day = " + shortCst.get(Calendar.HOUR_OF_DAY));

		System.out.println("About to create skybotCE with timezone " + TimeZone.getTimeZone("America/New_York").getDisplayName());
		SkybotCronExpression skybotCE = new SkybotCronExpression(cron, TimeZone.getTimeZone("America/New_York"));
		Calendar nst = skybotCE.getNextScheduledTime(now);
		System.out.println("Quartz nst = " + getDateTimeString(nst.getTimeInMillis()) + " " + nst.getTimeZone().getDisplayName());
		System.out.println("-----------------------------------");
		String s = "0 8 * 6 * *";
		System.out.println("cron = " + s);
		System.out.println("About to create skybotCE with timezone " + TimeZone.getTimeZone("America/New_York").getDisplayName());
		skybotCE = new SkybotCronExpression(s, TimeZone.getTimeZone("America/New_York"));
		nst = skybotCE.getNextScheduledTime(now);
		System.out.println("Quartz nst = " + getDateTimeString(nst.getTimeInMillis()) + " " + nst.getTimeZone().getDisplayName());
		System.out.println("-----------------------------------");

		System.out.println("About to set skybotCE timezone to " + TimeZone.getTimeZone("Europe/Oslo").getDisplayName());
		// Changing the zone on an existing expression object and asking again for the same now
		// shows the effect of setTimeZone alone.
		skybotCE.setTimeZone(TimeZone.getTimeZone("Europe/Oslo"));
		nst = skybotCE.getNextScheduledTime(now);
		System.out.println("Quartz nst = " + getDateTimeString(nst.getTimeInMillis()) + " " + nst.getTimeZone().getDisplayName());
		System.out.println("-----------------------------------");

		try {
			// Prints which zone the expression object holds after being given the zone that
			// TimeZone.getTimeZone returns for an unrecognised ID.
			System.out.println("About to set skybotCE timezone to 'BillyBob'");
			skybotCE.setTimeZone(TimeZone.getTimeZone("BillyBob"));
			System.out.println("skybotCE timezone is now " + skybotCE.getTimeZone().getDisplayName());
		} catch (Exception e) {
			e.printStackTrace();
		}

		System.out.println("End of Running tests.");
	}

	/**
	 * Holds the calendar as given; the shown code neither copies nor reads it apart from the
	 * getter.
	 */
	public void setConsideredScheduledTime(Calendar consideredScheduledTime) {
		this.consideredScheduledTime = consideredScheduledTime;
	}

	public Calendar getConsideredScheduledTime() {
		return consideredScheduledTime;
	}
}

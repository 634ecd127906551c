/*
 * Detects wall-clock times that a time zone's switch into daylight saving time skips or repeats,
 * for whole-day arithmetic and time-of-day replacement on Calendar values. addDays and replaceTime
 * change a calendar, then compare its hour and minute with the expected ones. On a mismatch they
 * throw InvalidDateTimeException carrying a MovedInvalidDateTime anchored at the instant DST
 * begins, which dstBegins finds. dstBegins and isInDSTtoStdTimeTransitionPeriod each bracket a
 * transition between an instant in DST and one outside it, then bisect to the millisecond with
 * TimeZone.inDaylightTime. replaceTime also moves a repeated local time to its daylight-time
 * occurrence.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DSTHelper
{
	/**
	 * Changes the given calendar in place. When the resulting hour and minute differ from the
	 * starting ones, the calendar keeps the resolved time and an exception is thrown instead of a
	 * normal return.
	 */
	public static void addDays(Calendar calendar, int amount) throws InvalidDateTimeException
	{
		ValidationHelper.checkForNull("Calendar", calendar);

		// A snapshot from before the add, kept for the hour-and-minute comparison and for the
		// error text.
		Calendar originalCalendar = (Calendar) calendar.clone();

		calendar.add(Calendar.DAY_OF_MONTH, amount);

		// Adding whole days keeps the wall-clock time unless the result lands in a skipped hour.
		// For example, 02:41 plus one day onto a skipped hour resolves to another hour, so toHHMM
		// no longer returns 241.
		if (toHHMM(calendar) != toHHMM(originalCalendar))
		{
			DateFormat dateTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm z");
			dateTimeFormatter.setTimeZone(calendar.getTimeZone());

			final String errorMessage;
			final MovedInvalidDateTime movedInvalidDateTime;

			// @formatter:off
			if (isDueToDST())
			{
				/* 
				 * The invalid date/time returned by the exception copies the
				 * local time from the source.
				 */
				movedInvalidDateTime = new MovedInvalidDateTime(dstBegins(calendar), toLocalHHMM(originalCalendar));

				// The DST start that was found must lie within one DST offset of the resolved
				// time; otherwise a program error is thrown.
				validateDSTAdjustment(calendar, movedInvalidDateTime);

				errorMessage = MessageUtil.formatMsg(
						"An invalid date/time, caused by the switch to Daylight Saving Time, has been detected. Adding {0} day(s) to {1} results in an invalid date/time.",
						new Object[] {
								amount, // {0}
								dateTimeFormatter.format(originalCalendar.getTime()) // {1}
						});
			}
			else
			{
				movedInvalidDateTime = new MovedInvalidDateTime(calendar, toLocalHHMM(originalCalendar));

				errorMessage = MessageUtil.formatMsg(
						"An invalid date/time has been detected. Adding {0} day(s) to {1} results in an invalid date/time.",
						new Object[] {
								amount, // {0}
								dateTimeFormatter.format(originalCalendar.getTime()) // {1}
						});
			}

			throw new InvalidDateTimeException(errorMessage, movedInvalidDateTime, isDueToDST());
			// @formatter:on
		}
	}

	/**
	 * Returns a new calendar at the first millisecond of DST and leaves the input unchanged. If
	 * the input is in DST, that is the start of its own period; otherwise it is the start of the
	 * next period, searched up to two years ahead.
	 */
	public static Calendar dstBegins(Calendar calendar)
	{
		ValidationHelper.checkForNull("Calendar", calendar);

		Calendar localCalendar = (Calendar) calendar.clone();
		TimeZone timeZone = localCalendar.getTimeZone();

		long standardTimeToDSTtransitionTime;
		long dstToStandardTimeTransitionTime;

		// In this branch the upper bound, dstToStandardTimeTransitionTime, is the DST input. The
		// lower bound is a time outside DST, found by stepping back one day at a time.
		if (inDaylightTime(localCalendar))
		{
			dstToStandardTimeTransitionTime = localCalendar.getTimeInMillis();
			Calendar dstStart = dateTimeThatIsCloseToButBeforeTheDSTPeriodBegins(localCalendar);
			standardTimeToDSTtransitionTime = dstStart.getTimeInMillis();
		}
		else
		{
			// Outside DST the input is the lower bound, and the first day step into DST is the
			// upper bound.
			standardTimeToDSTtransitionTime = localCalendar.getTimeInMillis();
			dstToStandardTimeTransitionTime = dateTimeThatIsInTheNextDSTPeriod(localCalendar).getTimeInMillis();
		}

		Date testDate = new Date(0L);

		long midPointBetweenFallAndSpringTransition;

		// Let's do a binary search to find the millisecond the
		// jump happens.
		while ((dstToStandardTimeTransitionTime - standardTimeToDSTtransitionTime) > 1)
		{
			midPointBetweenFallAndSpringTransition = (standardTimeToDSTtransitionTime + dstToStandardTimeTransitionTime) / 2L;
			testDate.setTime(midPointBetweenFallAndSpringTransition);

			if (timeZone.inDaylightTime(testDate))
			{
				dstToStandardTimeTransitionTime = midPointBetweenFallAndSpringTransition;
			}
			else
			{
				standardTimeToDSTtransitionTime = midPointBetweenFallAndSpringTransition;
			}
		}

		// The clone keeps the input's time zone, so the returned value reads in local time.
		localCalendar.setTimeInMillis(dstToStandardTimeTransitionTime);

		return localCalendar;
	}

	/**
	 * True when the instant lies within one DST offset on either side of the end of DST, the
	 * stretch where local clock times repeat. It only looks 24 hours ahead or behind the instant.
	 */
	public static boolean isInDSTtoStdTimeTransitionPeriod(Calendar calendar)
	{
		ValidationHelper.checkForNull("Calendar", calendar);

		long standardTimeToDSTtransitionTime;
		long dstToStandardTimeTransitionTime;

		TimeZone timeZone = calendar.getTimeZone();

		long dstOffset;

		// In DST, the end must fall within the next 24 hours; outside DST, DST must have been in
		// force 24 hours earlier. Otherwise the method returns false without searching.
		if (inDaylightTime(calendar))
		{
			standardTimeToDSTtransitionTime = calendar.getTimeInMillis();
			// The offset is read while the calendar is still in DST, where it is non-zero; read
			// after the switch it would be 0.
			dstOffset = (long) calendar.get(Calendar.DST_OFFSET);

			Calendar dstEnd = (Calendar) calendar.clone();
			dstEnd.add(Calendar.HOUR_OF_DAY, 24);

			if (inDaylightTime(dstEnd))
			{
				// The input calendar value does not
				// appear to be in the ambiguous period.
				return false;
			}

			dstToStandardTimeTransitionTime = dstEnd.getTimeInMillis();
		}
		else
		{
			dstToStandardTimeTransitionTime = calendar.getTimeInMillis();

			Calendar dstStart = (Calendar) calendar.clone();
			dstStart.add(Calendar.HOUR_OF_DAY, -24);

			if (!inDaylightTime(dstStart))
			{
				// The input calendar value does not
				// appear to be in the ambiguous period.
				return false;
			}

			standardTimeToDSTtransitionTime = dstStart.getTimeInMillis();
			dstOffset = (long) dstStart.get(Calendar.DST_OFFSET);
		}

		Date testDate = new Date(0L);

		long midPointBetweenFallAndSpringTransition;

		// Let's do a binary search to find the millisecond the
		// jump happens.
		while ((dstToStandardTimeTransitionTime - standardTimeToDSTtransitionTime) > 1)
		{
			midPointBetweenFallAndSpringTransition = (standardTimeToDSTtransitionTime + dstToStandardTimeTransitionTime) / 2;
			testDate.setTime(midPointBetweenFallAndSpringTransition);

			if (timeZone.inDaylightTime(testDate))
			{
				standardTimeToDSTtransitionTime = midPointBetweenFallAndSpringTransition;
			}
			else
			{
				dstToStandardTimeTransitionTime = midPointBetweenFallAndSpringTransition;
			}
		}

		long fallTransition = dstToStandardTimeTransitionTime;

		// Example: with a 3,600,000 ms offset and first standard-time instant T, the result is
		// true from T-3,600,000 through T+3,599,999. That is the hour before the switch and the
		// hour after it.
		return calendar.getTimeInMillis() >= fallTransition - dstOffset && calendar.getTimeInMillis() <= fallTransition + dstOffset - 1;
	}

	/**
	 * Returns a clone set to newTime with zero seconds and milliseconds; the input is not changed.
	 * A skipped time throws, and a repeated time resolves to its DST occurrence.
	 */
	public static Calendar replaceTime(Calendar calendar, LocalHHMM newTime) throws InvalidDateTimeException
	{
		ValidationHelper.checkForNull("Calendar", calendar);
		ValidationHelper.checkForNull("New time", newTime);

		Calendar localCalendar = (Calendar) calendar.clone();

		localCalendar.set(Calendar.HOUR_OF_DAY, newTime.getHourOfDay());
		localCalendar.set(Calendar.MINUTE, newTime.getMinuteOfHour());
		localCalendar.set(Calendar.SECOND, 0);
		localCalendar.set(Calendar.MILLISECOND, 0);

		dstCheck(localCalendar, newTime);

		return localCalendar;
	}

	/**
	 * May throw for a skipped time, or shift the calendar in place for a repeated time;
	 * replaceTime returns whatever this leaves.
	 */
	private static void dstCheck(Calendar calendar, LocalHHMM newTime) throws InvalidDateTimeException
	{
		// The HHMM value differs from the newTime value when the newTime
		// does not exist in the calendar instance's time zone.
		if (toHHMM(calendar) != newTime.toInt())
		{
			DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
			dateFormatter.setTimeZone(calendar.getTimeZone());
			String localDate = dateFormatter.format(calendar.getTime());
			String localHHMM = newTime.toString();

			final String errorMessage;
			final MovedInvalidDateTime movedInvalidDateTime;

			// @formatter:off
			if (isDueToDST())
			{
				// Anchors at the start of the DST period that the resolved time falls in. For
				// example, 02:36 in a skipped 02:00 to 03:00 hour gives 03:00, 24 minutes later.
				movedInvalidDateTime = new MovedInvalidDateTime(dstBegins(calendar), newTime);
				
				validateDSTAdjustment(calendar, movedInvalidDateTime);

				errorMessage = MessageUtil.formatMsg(
						"An invalid date/time, caused by the switch to Daylight Saving Time, has been detected. {0} {1} does not exist.",
						new Object[] {
								localDate, // {0}
								localHHMM // {1}
						});
			}
			else
			{
				movedInvalidDateTime = new MovedInvalidDateTime(calendar, newTime);
				
				errorMessage = MessageUtil.formatMsg(
						"An invalid date/time has been detected. {0} {1} does not exist.",
						new Object[] {
								localDate, // {0}
								localHHMM // {1}
						});
			}

			throw new InvalidDateTimeException(errorMessage, movedInvalidDateTime, isDueToDST());
			// @formatter:on
		}

		if (isInDSTtoStdTimeTransitionPeriod(calendar) && !inDaylightTime(calendar))
		{
			// An ambiguous time that resolved to Standard Time is moved back by the
			// DST offset to its Daylight Saving Time occurrence.
			Calendar beforeTransition = (Calendar) calendar.clone();
			// isInDSTtoStdTimeTransitionPeriod has already confirmed that 24 hours earlier was in
			// DST, so that instant's DST_OFFSET is the amount to subtract. For example, 01:50
			// standard time minus 3,600,000 ms is 01:50 daylight time.
			beforeTransition.add(Calendar.HOUR_OF_DAY, -24);
			long offset = (long) beforeTransition.get(Calendar.DST_OFFSET);

			if (offset == 0)
			{
				throw new IllegalStateException("Program error. Expected a non-zero DST offset value.");
			}

			calendar.setTimeInMillis(calendar.getTimeInMillis() - offset);
		}
	}

	/**
	 * Steps back one calendar day at a time from a DST input until a day falls outside DST. The
	 * result is the lower bound for the bisection in dstBegins.
	 */
	private static Calendar dateTimeThatIsCloseToButBeforeTheDSTPeriodBegins(Calendar calendar)
	{
		if (!inDaylightTime(calendar))
		{
			throw new IllegalArgumentException("Usage error. The input date/time must be in Daylight Saving Time.");
		}

		Calendar twoYearsPrior = (Calendar) calendar.clone();
		twoYearsPrior.add(Calendar.YEAR, -2);

		Calendar localCalendar = (Calendar) calendar.clone();

		while (inDaylightTime(localCalendar) && localCalendar.after(twoYearsPrior))
		{
			localCalendar.add(Calendar.DAY_OF_MONTH, -1);
		}

		// The loop also stops at the two-year limit, so still being in DST here means no start of
		// DST was found.
		if (inDaylightTime(localCalendar))
		{
			DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm z");
			dateFormatter.setTimeZone(calendar.getTimeZone());
			throw new IllegalStateException(MessageUtil.formatMsg(
					"Could not detect a Standard Time to Daylight Saving Time transition within 2 years of {0}.",
					new Object[] { dateFormatter.format(calendar.getTime()) }));
		}

		return localCalendar;
	}

	/**
	 * Mirrors the method above: steps forward one day at a time from a non-DST input until a day
	 * is in DST, giving dstBegins its upper bound within two years.
	 */
	private static Calendar dateTimeThatIsInTheNextDSTPeriod(Calendar calendar)
	{
		if (inDaylightTime(calendar))
		{
			throw new IllegalArgumentException("Usage error. The input date/time must not be in Daylight Saving Time.");
		}

		Calendar twoYears = (Calendar) calendar.clone();
		twoYears.add(Calendar.YEAR, 2);

		Calendar localCalendar = (Calendar) calendar.clone();

		while (!inDaylightTime(localCalendar) && localCalendar.before(twoYears))
		{
			localCalendar.add(Calendar.DAY_OF_MONTH, 1);
		}

		if (!inDaylightTime(localCalendar))
		{
			DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm z");
			dateFormatter.setTimeZone(calendar.getTimeZone());
			throw new IllegalStateException(MessageUtil.formatMsg(
					"Could not detect a Daylight Saving Time to Standard Time transition within 2 years of {0}.",
					new Object[] { dateFormatter.format(calendar.getTime()) }));
		}

		return localCalendar;
	}

	private static boolean inDaylightTime(Calendar calendar)
	{
		return calendar.getTimeZone().inDaylightTime(calendar.getTime());
	}

	private static boolean isDueToDST()
	{
		// Invalid date/times are always reported as caused by the switch to
		// Daylight Saving Time.
		return true;
	}

	/**
	 * Packs hour and minute into one int for comparison; for example, 14:53 becomes 1453.
	 */
	private static int toHHMM(Calendar calendar)
	{
		return calendar.get(Calendar.HOUR_OF_DAY) * 100 + calendar.get(Calendar.MINUTE);
	}

	private static LocalHHMM toLocalHHMM(Calendar calendar)
	{
		return new LocalHHMM(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
	}

	/**
	 * Throws when the moved time is further from the resolved time than its own DST offset, for
	 * example more than 3,600,000 ms when the offset is one hour.
	 */
	private static void validateDSTAdjustment(Calendar actualDateTime, MovedInvalidDateTime movedInvalidDateTime)
	{
		long difference = Math.abs(actualDateTime.getTimeInMillis() - movedInvalidDateTime.getTimeInMillis());
		int dstOffset = movedInvalidDateTime.get(Calendar.DST_OFFSET);

		if (difference > dstOffset)
		{
			DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm z");
			dateFormatter.setTimeZone(actualDateTime.getTimeZone());

			// @formatter:off
			throw new IllegalStateException(MessageUtil.formatMsg(
					"Program error. The Daylight Saving Time adjustment to {0}, resulting in {1}, exceeds the DST offset of {2} milliseconds.",
					new Object[]
					{
							dateFormatter.format(actualDateTime.getTime()), // {0}
							dateFormatter.format(movedInvalidDateTime.getTime()), // {1}
							dstOffset // {2}
					}));
			// @formatter:on
		}
	}

	/**
	 * Private, so the class is used only through its static methods.
	 */
	private DSTHelper()
	{
	}
}

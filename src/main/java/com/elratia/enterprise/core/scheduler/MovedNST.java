package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.ValidationHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/*
 * The {@code MovedNST} class is a {@link GregorianCalendar} extension. It
 * keeps track of an NST that has been moved to another day and/or another
 * time of day. In particular, this class keeps track of the number of days
 * and minutes that a time entry has been moved, and can rebuild the original
 * NST from those values.
 * 
 * A timezone needs to be set. A task move crosses a day boundary, this boundary
 * could possibly cross a daylight savings time boundary as well. If so, this
 * results in a shifting in the minutes when the task is moved back to the NST.
 * The TimeZones are asserted to have the same rules to cause failure when
 * TimeZones with different daylight savings time would be crossed.
 * 
 * Note: This class should never be dealing with seconds or milliseconds during
 * the move calculation stage. This class verifies that they are not set.
 */
public class MovedNST extends GregorianCalendar {
	private static final long serialVersionUID = -7385933286782170956L;
	private int daysMoved;
	private int minutesMoved;
	private Calendar originalNST;
	private boolean isTimeZoneSet;

	/**
	 * This constructor is to be used when a NST is moved to another day and/or
	 * minutes of a day without having the other original NST Calendar
	 * available.
	 * 
	 * @param adjustedNST
	 *            The Calendar that is adjusted.
	 * @param daysMoved
	 *            The number of days that have been moved to an adjusted
	 *            Calendar.
	 * @param minutesMoved
	 *            The number of minutes that have been moved to an adjusted
	 *            Calendar.
	 */
	public MovedNST(Calendar adjustedNST, int daysMoved, int minutesMoved) {
		this(adjustedNST);
		this.daysMoved = daysMoved;
		this.minutesMoved = minutesMoved;
	}

	/**
	 * This constructor is to be used when the original NST Calendar and the
	 * adjusted Calendar is known.
	 * 
	 * @param adjustedNST
	 *            The Calendar that will be adjusted for NST days and minutes.
	 * @param originalNST
	 *            The NST Calendar that is used to compare the adjusted Calendar
	 *            against.
	 */
	public MovedNST(Calendar adjustedNST, Calendar originalNST) {
		this(adjustedNST);
		ValidationHelper.checkForNull("Original NST", originalNST);
		this.originalNST = originalNST;
		calcDaysAndMinutesMoved();
		isTimeZoneSet = true;
	}

	/**
	 * A private constructor that sets the TimeZone.
	 * 
	 * @param adjustedNST
	 *            The Calendar that will be adjusted for NST days and/or
	 *            minutes.
	 */
	private MovedNST(Calendar adjustedNST) {
		// The adjusted NST's zone becomes this calendar's zone, so the original NST is later
		// rebuilt in that same zone.
		super(adjustedNST.getTimeZone());
		// Clearing first drops any fields left over from the superclass constructor, so only the
		// instant copied next defines this calendar.
		clear();
		setTimeInMillis(adjustedNST.getTimeInMillis());
	}

	/**
	 * Get the number of days that have been moved for this adjusted NST.
	 * 
	 * @return The integer number of days that have been moved.
	 */
	public int getDaysMoved() {
		return daysMoved;
	}

	/**
	 * Get the number of minutes that have been moved for this adjusted NST.
	 * 
	 * @return The integer number of minutes that have been moved.
	 */
	public int getMinutesMoved() {
		return minutesMoved;
	}

	/**
	 * Get the original date and time moved in YYYYMMDDHHMM format.
	 * 
	 * @return The original date and time moved.
	 */
	public long getOriginalDateTimeYYYYMMDDHHMM() {
		// If the original NST ends up being invalid, this method needs to get
		// that implementation to properly format the invalid NST.
		Calendar cal = getOriginalNST();
		// An invalid original supplies its own formatting, because it does not map to a real local
		// time.
		if (cal instanceof MovedInvalidDateTime) {
			return ((MovedInvalidDateTime) cal).getOriginalDateTimeYYYYMMDDHHMM();
		}

		DateFormat df = new SimpleDateFormat("yyyyMMddHHmm");
		// The format uses this calendar's zone so the digits match local wall time. For example,
		// April 4 09:15 moved 3 days back gives 201004010915.
		df.setTimeZone(getTimeZone());

		return Long.valueOf(df.format(getOriginalNST().getTime()));
	}

	/**
	 * Get the original NST Calendar.
	 * 
	 * @return The original NST Calendar.
	 */
	public Calendar getOriginalNST() {
		// The original is built lazily and cached. It is only rebuilt from the days and minutes
		// when the first constructor was used.
		if (originalNST == null) {
			originalNST = originalNST();
		}
		return originalNST;
	}

	/**
	 * Set the TimeZone. This method will override the super method in order to
	 * aide in asserting the TimeZone is set before using some methods of this
	 * class.
	 * 
	 * @param timeZone
	 *            The TimeZone to be associated with the adjusted NST.
	 */
	@Override
	public void setTimeZone(TimeZone timeZone) {
		// A zone set through here marks the object as ready for getOriginalNST, which otherwise
		// throws.
		ValidationHelper.checkForNull("TimeZone", timeZone);
		super.setTimeZone(timeZone);
		isTimeZoneSet = true;
	}

	/**
	 * Adjust the adjust Calendar in milliseconds according to the DST offset.
	 * 
	 * @param timeInMillis
	 *            The original time in milliseconds that needs to be adjusted by
	 *            an offset.
	 * @return A new time in milliseconds that has been adjusted.
	 */
	private long adjustForDST(long timeInMillis) {
		// This runs before isTimeZoneSet is set in the two-calendar constructor, so originalNST is
		// already non-null here.
		Calendar adjustedNST = this;
		Calendar origNST = originalNST;

		if (dstBoundaryCrossed() == true) {
			// Positive when moving into daylight time: for CST to CDT the offsets are 3600000 and
			// 0, so one hour is added back to the raw difference.
			int adjustDST = adjustedNST.get(Calendar.DST_OFFSET) - origNST.get(Calendar.DST_OFFSET);
			timeInMillis += adjustDST;
		}

		return timeInMillis;
	}

	/**
	 * Calculate the number of days and minutes a task needs to be moved. If it
	 * gets to be greater than 12 hours of minutes, then a day gets subtracted
	 * or added. It will add a day or subtract a day depending on the direction
	 * the move is going. A move forward, it will subtract a day of minutes. A
	 * move backwards results in adding a day of minutes.
	 */
	private void calcDaysAndMinutesMoved() {

		long millisInDay = 1000 * 60 * 60 * 24;
		long millisInMinute = 1000 * 60;
		long minutesInHalfDay = 60 * 12;
		// This calculation needs to deduct any possible offset that has occurred between the 
		// original NST and the adjusted NST.  An example is when a date is moved from a 12:00
		// hour in the winter to 12:00 hour during the summer.  There is an hour difference 
		// between these two times, but no days or minutes difference between these two times.
		// An ideal test case to see this logic in use is in testForward_CST_to_CDT() with test
		// times set to 12:03 on March 14th to 12:03 on March 15th.
		long millisMoved = adjustForDST((getTimeInMillis() - originalNST.getTimeInMillis()));
		// Integer division truncates toward zero, so a backward move keeps a negative day count
		// and a negative remainder.
		daysMoved = (int) (millisMoved / millisInDay);

		// This will not work properly if seconds and or milliseconds are used,
		// so a remainder that is not a whole number of minutes is rejected.
		if (millisMoved % millisInDay == 0) {
			minutesMoved = 0;
		} else {
			long remainingMillis = millisMoved % millisInDay;
			if (remainingMillis % millisInMinute == 0) {
				minutesMoved = (int) (remainingMillis / millisInMinute);
				validateMinutesMoved();
				// Minutes are kept within plus or minus 720. For example, 1 day and 1390 minutes
				// becomes 2 days and -50 minutes, so the remainder takes the shorter way round.
				if (Math.abs(minutesMoved) > minutesInHalfDay) {
					int minutesInDay = (int) (millisInDay / millisInMinute);
					if (minutesMoved > 0) {
						minutesMoved = minutesMoved - minutesInDay;
						daysMoved = daysMoved + 1;
					} else {
						minutesMoved = minutesMoved + minutesInDay;
						daysMoved = daysMoved - 1;
					}
				}
			} else {
				// Seconds or milliseconds leave a remainder that is not a whole number of minutes,
				// so they are rejected here rather than truncated.
				throw new IllegalStateException(
						"Program usage error. The MovedNST class was not designed to "
								+ "handle Calendars with non-zero seconds or milliseconds. Non-zero "
								+ "values were detected.");
			}
		}
	}

	/**
	 * Determine if a DST boundary was crossed.
	 * 
	 * @return boolean whether a DST boundary was crossed.
	 */
	private boolean dstBoundaryCrossed() {
		Calendar adjustedNST = this;
		Calendar origNST = originalNST;

		// Verify the TimeZones have rules that are alike. Otherwise a move
		// between TimeZones with different DST rules could cross a DST
		// boundary without it being detected by comparing the DST offsets.
		if (adjustedNST.getTimeZone().hasSameRules(origNST.getTimeZone()) == false) {
			throw new IllegalStateException(
					"Program error. In order to determine if a DST boundary was crossed, "
							+ "the TimeZones must have the same rules.");
		}
		// This only compares DST offsets at the two instants, so a move that spans a full DST
		// period and ends in the same offset counts as not crossed.
		return (adjustedNST.get(Calendar.DST_OFFSET) != origNST.get(Calendar.DST_OFFSET));
	}

	/**
	 * Create the original Calendar based on the daysMoved and minutesMoved
	 * property values. That is, the original Calendar is constructed based on
	 * the number days the task is moved and the minutes that the day is moved
	 * from the hour.
	 * 
	 * @return The Calendar containing the original NST.
	 */
	private Calendar originalNST() {

		if (isTimeZoneSet == false) {
			throw new IllegalStateException("Program error: The TimeZone must be set before trying to access "
					+ "original NST data.");
		}

		// A move of zero days and zero minutes cannot be rebuilt, and the later branches would
		// treat it as an invalid date.
		if (daysMoved == 0 && minutesMoved == 0) {
			throw new IllegalStateException("Program error: The MovedNST class is not being used properly.");
		}

		Calendar origNST;
		if (daysMoved == 0) {
			// With no days moved, the whole move is a minute shift. Within the same day the result
			// is represented as a MovedInvalidDateTime; across midnight it is the original instant.
			origNST = new GregorianCalendar(getTimeZone());
			origNST.clear();
			origNST.setTimeInMillis(getTimeInMillis());
			origNST.add(Calendar.MINUTE, -minutesMoved);
			if (origNST.get(Calendar.DATE) == get(Calendar.DATE)) {
				origNST = new MovedInvalidDateTime(this, minutesMoved);
			}
		} else {
			origNST = new GregorianCalendar(getTimeZone());
			origNST.clear();
			origNST.setTimeInMillis(getTimeInMillis());
			// Special handling for invalid dates needs to occur. The only one
			// that occurs is when Days is a non-zero, and then minutesMoved
			// is a negative value. Thus, to put an adjusted to the original
			// NST, the value is: setTime(minutesMoved) and then
			// subtract daysMoved from that date. When this time of day does not
			// exist on the original date, the original was that invalid time,
			// moved forward by -minutesMoved to the instant; otherwise the
			// instant itself is the original.
			if (minutesMoved < 0) {
				origNST.add(Calendar.MINUTE, -minutesMoved);
				origNST.add(Calendar.DATE, -daysMoved);
				try {
					DSTHelper.addDays((Calendar) clone(), -daysMoved);
				} catch (InvalidDateTimeException e) {
					origNST = new MovedInvalidDateTime(origNST, -minutesMoved);
				}
			} else {
				// When minutesMoved is zero or positive, the days are removed first and then the
				// minutes, which reverses the order in which the move was built.
				origNST.add(Calendar.DATE, -daysMoved);
				origNST.add(Calendar.MINUTE, -minutesMoved);
			}
		}
		return origNST;
	}

	/**
	 * Validate the minutes moved value.
	 */
	private void validateMinutesMoved() {
		// For now the minutes moved value is not validated.
	}

}

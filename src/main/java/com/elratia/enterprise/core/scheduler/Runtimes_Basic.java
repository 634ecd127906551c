package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Implements the <code>Runtimes</code> interface based on an int[].
 */
public class Runtimes_Basic implements Runtimes {

	// Runtimes are stored as ints in HHMM form (hour * 100 + minute).
	// Only the first "size" entries of the array are in use.
	private int[] runtimes = new int[10];
	/**
	 * Count of live entries; slots at and beyond this index are spare capacity.
	 */
	private int size;
	/**
	 * Start of the scheduling day in HHMM. Runtimes below it belong to the tail of the scheduling
	 * day, which is the next calendar day.
	 */
	private int dayStart;

	/**
	 * Cleared on every add so sorting stays lazy and happens once before the next lookup.
	 */
	private boolean runtimesAreSorted;

	/**
	 * Per-thread, so one caller turning log entries off does not silence scheduling on other
	 * threads.
	 */
	private static ThreadLocal<Boolean> suppressScheduleLogEntry = new ThreadLocal<Boolean>();

	/**
	 * Sets whether the creation of a schedule log entry should be suppressed
	 * for the current thread.
	 * 
	 * @param shouldSuppress
	 *            <code>true</code> if the schedule log entry should be
	 *            suppressed, <code>false</code> otherwise.
	 */
	public static void setSuppressScheduleLogEntry(boolean shouldSuppress) {
		suppressScheduleLogEntry.set(shouldSuppress);
	}

	/**
	 * Constructor which does nothing more than set the start of the day.
	 * 
	 * @param dayStart
	 *            the start of the day
	 */
	public Runtimes_Basic(LocalHHMM dayStart) {
		ValidationHelper.checkForNull("Day Start", dayStart);
		this.dayStart = dayStart.toInt();
	}

	public void addRuntime(LocalHHMM runtime) {
		ValidationHelper.checkForNull("Runtime", runtime);

		ensureCapacityForAdd();

		runtimes[size++] = runtime.toInt();
		runtimesAreSorted = false;
	}

	@Override
	public Calendar firstRuntimeOfDay(Calendar consideredScheduledTime, JobInfo jobInfo) {
		ValidationHelper.checkForNull("Considered Scheduled Time", consideredScheduledTime);

		if (isEmpty()) {
			return null;
		}

		int timeInt;

		// A moved time carries the HHMM that was asked for; comparing against the shifted
		// wall-clock time would pick the wrong runtime after a DST gap.
		if (consideredScheduledTime instanceof MovedInvalidDateTime) {
			// If it's not a valid time, we have to use the *original* HHMM
			// which we were going to add, rather than the time into which it
			// was adjusted due to DST.
			timeInt = ((MovedInvalidDateTime) consideredScheduledTime).getOriginalTimeHHMM().toInt();
			consideredScheduledTime = ((MovedInvalidDateTime) consideredScheduledTime).toCalendar();
		} else {
			timeInt = toHHMM(consideredScheduledTime);
		}

		ensureRuntimesAreSorted();

		// The runtimes are sorted, so the first value at or after dayStart is the earliest runtime
		// of the scheduling day. If the considered time is before dayStart, that scheduling day
		// began on the previous calendar day.
		for (int i : runtimes) {
			if (i >= dayStart) {
				if (timeInt >= dayStart) {
					return replaceTime(consideredScheduledTime, i, jobInfo);
				}

				return replaceTimeAndSubtractADay(consideredScheduledTime, i, jobInfo);
			}
		}

		// If we get to the end, it means the first runtime is actually the next
		// day...

		if (timeInt < dayStart) {
			return replaceTime(consideredScheduledTime, runtimes[0], jobInfo);
		}

		return replaceTimeAndAddADay(consideredScheduledTime, runtimes[0], jobInfo);
	}

	@Override
	public Calendar nextRuntimeSameDay(Calendar consideredScheduledTime, JobInfo jobInfo) {
		ValidationHelper.checkForNull("Considered Scheduled Time", consideredScheduledTime);

		if (isEmpty()) {
			return null;
		}

		int timeInt;

		if (consideredScheduledTime instanceof MovedInvalidDateTime) {
			// If it's not a valid time, we have to use the *original* HHMM
			// which we were going to add, rather than the time into which it
			// was adjusted due to DST.
			timeInt = ((MovedInvalidDateTime) consideredScheduledTime).getOriginalTimeHHMM().toInt();
			consideredScheduledTime = ((MovedInvalidDateTime) consideredScheduledTime).toCalendar();
		} else {
			timeInt = toHHMM(consideredScheduledTime);
		}

		ensureRuntimesAreSorted();

		// Before dayStart, the considered time is in the tail of a scheduling day that began
		// yesterday, so only runtimes up to dayStart still count. For example, with start 0600 at
		// 0400, 0500 qualifies but 0700 does not.
		if (timeInt < dayStart) {
			for (int i : runtimes) {
				if (i > timeInt && i < dayStart) {
					return replaceTime(consideredScheduledTime, i, jobInfo);
				}
			}

			// There are no runtimes between now and the day start, so there's
			// nothing for us to return.
			return null;
		}

		for (int i : runtimes) {
			if (i > timeInt) {
				return replaceTime(consideredScheduledTime, i, jobInfo);
			}
		}

		// If there are any runtimes in the next day, return the first one of
		// the next day...

		for (int index = 0; index < size; index++) {
			int i = runtimes[index];
			if (i < dayStart) {
				return replaceTimeAndAddADay(consideredScheduledTime, i, jobInfo);
			}
		}

		// There are no runtimes in the next day, so there's
		// nothing for us to return.
		return null;
	}

	public LocalHHMM[] getRuntimes() {
		// Sorts in place without setting runtimesAreSorted; the flag only saves a later sort.
		sortRuntimes();
		LocalHHMM[] lhhmm = new LocalHHMM[size];
		for (int i = 0; i < size; i++) {
			lhhmm[i] = toLocalHHMM(runtimes[i]);
		}

		return lhhmm;
	}

	@Override
	public boolean isEmpty() {
		return (size == 0);
	}

	@Override
	public String toString() {
		String asString = Arrays.toString(getRuntimes());

		if (dayStart != 0) {
			asString = asString + " (Day start: " + toLocalHHMM(dayStart) + ")";
		}

		return asString;
	}

	private void ensureCapacityForAdd() {
		if (size == runtimes.length) {
			int[] oldArray = runtimes;
			// Grows by about 1.5 times plus one: 10 becomes 16, then 25.
			runtimes = new int[(size * 3 / 2) + 1];
			System.arraycopy(oldArray, 0, runtimes, 0, size);
		}
	}

	private void ensureRuntimesAreSorted() {
		if (!runtimesAreSorted) {
			sortRuntimes();
			runtimesAreSorted = true;
		}
	}

	private void sortRuntimes() {
		Arrays.sort(runtimes, 0, size);
	}

	private int toHHMM(Calendar time) {
		return time.get(Calendar.HOUR_OF_DAY) * 100 + time.get(Calendar.MINUTE);
	}

	private LocalHHMM toLocalHHMM(int hhmm) {
		// For example, 930 gives hour 9 and minute 30.
		int hour = hhmm / 100;

		return new LocalHHMM(hour, hhmm - (hour * 100));
	}

	private Calendar replaceTime(Calendar time, int hhmm, JobInfo jobInfo) {

		try {
			// Replacing the time can land in a DST gap. The moved time is then logged and returned
			// instead.
			return DSTHelper.replaceTime(time, toLocalHHMM(hhmm));
		} catch (InvalidDateTimeException e) {
			MovedInvalidDateTime idt = e.getMovedInvalidDateTime();
			String originalHHMM = idt.getOriginalTimeHHMM().toString();
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			dateFormat.setTimeZone(time.getTimeZone());
			DateFormat adjustedFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm z");
			adjustedFormatter.setTimeZone(idt.getTimeZone());
			String[] args = new String[] { jobInfo.getJobNameWithID(), jobInfo.getAgentNameWithID(),
					dateFormat.format(time.getTime()), originalHHMM, adjustedFormatter.format(idt.getTime()) };
			ScheduleLogEntry sle = RosettaMsg.NST_CALC_RUNTIME_ADJUSTED_DUE_TO_INVALID_DATETIME_DST.newLogEntry(args,
					jobInfo.getAgentID(), jobInfo.getJobID());
			if (!isSuppressScheduleLogEntry()) {
				ScheduleLogger.write(sle);
			}
			// Returns the moved time, which is a MovedInvalidDateTime, so a later lookup from it
			// can recover the requested HHMM.
			return idt;
		}

	}

	private Calendar replaceTimeAndAddADay(Calendar time, int hhmm, JobInfo jobInfo) {
		// Cloned so that shifting the day does not change the caller's calendar.
		time = (Calendar) time.clone();

		try {
			DSTHelper.addDays(time, 1);
		} catch (InvalidDateTimeException e) {
			// The day shift itself hit a DST gap, so the adjusted time is carried on.
			time = e.getMovedInvalidDateTime();
		}

		return replaceTime(time, hhmm, jobInfo);
	}

	private Calendar replaceTimeAndSubtractADay(Calendar time, int hhmm, JobInfo jobInfo) {
		time = (Calendar) time.clone();

		try {
			DSTHelper.addDays(time, -1);
		} catch (InvalidDateTimeException e) {
			time = e.getMovedInvalidDateTime();
		}

		return replaceTime(time, hhmm, jobInfo);
	}

	private boolean isSuppressScheduleLogEntry() {
		Boolean shouldBeSuppressed = suppressScheduleLogEntry.get();

		// If the flag was never set on this thread, the entry is not suppressed.
		return shouldBeSuppressed != null && shouldBeSuppressed == Boolean.TRUE;
	}

}

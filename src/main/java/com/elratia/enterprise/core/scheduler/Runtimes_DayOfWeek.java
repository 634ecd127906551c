package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;

import java.util.Calendar;
import java.util.EnumMap;
import java.util.Map;

/**
 * Map of individual runtimes within a week to the specific day of the week. The class maps a day of the week to a set
 * of runtimes, and gets the runtimes for a particular calendar day. Any runtime can be associated with a particular
 * day every week, the last week, or a specific week of the month.
 */
public class Runtimes_DayOfWeek implements Runtimes {

	// This map stores the days for the days of the week that are scheduled to run.
	// Each entry maps a day of the week to a runtime.
	private Map<CalendarObject.DayOfWeek, Runtimes> map = new EnumMap<CalendarObject.DayOfWeek, Runtimes>(CalendarObject.DayOfWeek.class);

	// Back reference
	private CalendarObject calendarObject;

	/**
	 * Each constant carries a persistence code, and persistanceCodeToEnum maps that code back to
	 * the constant.
	 */
	public enum RunCode implements PersistableEnum<String> {

		NEVER					(""),
		EVERY_WEEK				("Y"),
		LAST_WEEK				("L"),
		WEEK1					("1"),
		WEEK2					("2"),
		WEEK3					("3"),
		WEEK4					("4"),
		WEEK5					("5");

		private String persistanceCode;

		RunCode(String persistanceCode) {
			this.persistanceCode = persistanceCode;
		}

		public String persistanceCode() {
			return this.persistanceCode;
		}

		public static RunCode persistanceCodeToEnum(String persistanceCode) {

			// This lookup relies on the static map declared below. Static fields are initialised
			// before any call from outside, so it is populated by the time this method runs.
			RunCode runCode = map.get(persistanceCode);

			// Any code without a matching constant fails with IllegalStateException instead of
			// returning null.
			if (runCode == null) {
				String message = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.", new Object[] {map.getEnumName(), persistanceCode});
				throw new IllegalStateException(message);
			}

			return runCode;
		}

		private static PersistanceCodeToEnumMap<String, RunCode> map = new PersistanceCodeToEnumMap<String, RunCode>(RunCode.values());
	}

	public Runtimes_DayOfWeek(CalendarObject calendarObject) {
		ValidationHelper.checkForNull("Calendar Object", calendarObject);
		this.calendarObject = calendarObject;
	}

	/**
	 * Adds a runtime to a map of runtimes of the day of the week.
	 * @param dayOfWeek The day of the week to add the runtime to.
	 * @param runCode The run code of that day of the week.
	 * @param runtime The runtimes for that day.
	 */
	public void addRuntime(CalendarObject.DayOfWeek dayOfWeek, RunCode runCode, LocalHHMM runtime) {
		ValidationHelper.checkForNull("Day of week", dayOfWeek);
		ValidationHelper.checkForNull("Run code", runCode);
		ValidationHelper.checkForNull("Runtime", runtime);

		// Get the specified runtime and determine if there is anything associated with this day in the map.
		Runtimes runtimes = map.get(dayOfWeek);
		// A day starts as a Runtimes_Basic while only EVERY_WEEK runtimes exist. The first
		// week-specific or last-week runtime upgrades it to a Runtimes_WeekOfPeriod.
		switch(runCode) {
			case NEVER :
				// NEVER adds nothing and does not create an entry for the day.
				break;
			case EVERY_WEEK :

				// If there's no runtime associated with this day of the week, instantiate a new Runtimes_Basic.
				if (runtimes == null) {
					runtimes = new Runtimes_Basic(calendarObject.getDayStart());
					map.put(dayOfWeek, runtimes);
				}

				// Once a day has been upgraded, an every-week runtime has to be copied into each
				// numbered week bucket to keep applying.
				if (runtimes instanceof Runtimes_Basic) {
					((Runtimes_Basic)runtimes).addRuntime(runtime);
				} else {
					((Runtimes_WeekOfPeriod)runtimes).addRuntimeToEachWeek(runtime);
				}

				break;
			case LAST_WEEK :

				// If there's no runtime associated with this day of the week, instantiate a new Runtimes_WeekOfPeriod.
				if (runtimes == null) {
					runtimes = new Runtimes_WeekOfPeriod(calendarObject);
					map.put(dayOfWeek, runtimes);
				}

				if (runtimes instanceof Runtimes_WeekOfPeriod) {
					((Runtimes_WeekOfPeriod)runtimes).addLastWeekOfPeriodRuntime(runtime);
				} else {
					// When upgrading, the existing every-week runtimes are copied into all weeks
					// before the new runtime is added, so none of them are lost.
					Runtimes_Basic runtimes_basic = (Runtimes_Basic)runtimes;
					Runtimes_WeekOfPeriod runtimes_weekOfPeriod = new Runtimes_WeekOfPeriod(calendarObject);
					runtimes_weekOfPeriod.addRuntimesToEachWeek(runtimes_basic);
					runtimes_weekOfPeriod.addLastWeekOfPeriodRuntime(runtime);
					map.put(dayOfWeek, runtimes_weekOfPeriod);
				}

				break;
			default :
				// If there's no runtime associated with this day of the week, instantiate a new Runtimes_WeekOfPeriod.
				if (runtimes == null) {
					runtimes = new Runtimes_WeekOfPeriod(calendarObject);
					map.put(dayOfWeek, runtimes);
				}

				// Only WEEK1 to WEEK5 reach this branch; any other code would make
				// extractWeekFromRunCode throw.
				int weekOfPeriod = extractWeekFromRunCode(runCode);

				if (runtimes instanceof Runtimes_WeekOfPeriod) {
					((Runtimes_WeekOfPeriod)runtimes).addRuntime(weekOfPeriod, runtime);
				} else {
					// This upgrade follows the same steps as the LAST_WEEK branch: copy the
					// existing runtimes into every week, then add the new runtime, then replace
					// the map entry.
					Runtimes_Basic runtimes_basic = (Runtimes_Basic)runtimes;
					Runtimes_WeekOfPeriod runtimes_weekOfPeriod = new Runtimes_WeekOfPeriod(calendarObject);
					runtimes_weekOfPeriod.addRuntimesToEachWeek(runtimes_basic);
					runtimes_weekOfPeriod.addRuntime(weekOfPeriod, runtime);
					map.put(dayOfWeek, runtimes_weekOfPeriod);
				}

				break;
		}
	}

	/**
	 * Returns the first runtime of the day, or null if there are no runtimes associated with this day.
	 * @param consideredScheduledTime The calendar to start from.
	 * @param jobInfo The job info which contains important information about the job.
	 * @return The calendar with the first run time.
	 */
	public Calendar firstRuntimeOfDay(Calendar consideredScheduledTime, JobInfo jobInfo) {
		ValidationHelper.checkForNull("Considered Scheduled Time", consideredScheduledTime);

		// Get the day of the week from the considered scheduled time.
		CalendarObject.DayOfWeek dayOfWeek = this.calendarObject.dayOfWeek(consideredScheduledTime);

		// Look up the runtimes registered for that day of the week.
		Runtimes runtimesForDay = this.map.get(dayOfWeek);

		// A day of the week with no entry has no runtimes, so null is returned.
		if (runtimesForDay == null) {
			return null;
		}

		return runtimesForDay.firstRuntimeOfDay(consideredScheduledTime, jobInfo);
	}

	/**
	 * Like firstRuntimeOfDay, but returns the next runtime on the same day.
	 * @param consideredScheduledTime The calendar for which the next runtime needs to be found.
	 * @param jobInfo The Job Information, this holds important information about the job.
	 * @return The next runtime for that day.
	 */
	public Calendar nextRuntimeSameDay(Calendar consideredScheduledTime, JobInfo jobInfo) {
		ValidationHelper.checkForNull("Considered Scheduled Time", consideredScheduledTime);

		// Get the day of the week where the considered scheduled time is.
		CalendarObject.DayOfWeek dayOfWeek = this.calendarObject.dayOfWeek(consideredScheduledTime);

		// Look up the runtimes registered for that day of the week.
		Runtimes runtimesForDay = this.map.get(dayOfWeek);

		if (runtimesForDay == null) {
			return null;
		}

		return runtimesForDay.nextRuntimeSameDay(consideredScheduledTime, jobInfo);
	}

	public boolean isEmpty() {
		return this.map.isEmpty();
	}

	public String toString() {
		return this.map.toString();
	}

	/**
	 * Get the week of the month from the RunCode.
	 * @param runCode The enum to extract the week from.
	 * @return An Integer of the week number.
	 * @throws IllegalArgumentException If the run code does not name a specific week.
	 */
	private int extractWeekFromRunCode(RunCode runCode) {

		switch (runCode) {
			case WEEK1:
				return 1;
			case WEEK2:
				return 2;
			case WEEK3:
				return 3;
			case WEEK4:
				return 4;
			case WEEK5:
				return 5;
			default:
				// NEVER, EVERY_WEEK and LAST_WEEK have no week number, so they fail here.
				throw new IllegalArgumentException(MessageUtil.formatMsg("Unable to extract a week number from RunCode {0}.", new Object[] {runCode}));
		}
	}
}

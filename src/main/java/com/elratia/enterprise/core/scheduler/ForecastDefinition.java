package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.MessageUtil;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Settings for one forecast: where the range starts (date and time options), how long it lasts,
 * which interval jobs to exclude, and how history is purged. It is a plain mutable holder.
 */
public class ForecastDefinition {

	/**
	 * Persisted codes 0 to 2. Codes are stored, so they must stay stable. startDate is only
	 * meaningful with SPECIFIC.
	 */
	public enum StartDateOption implements PersistableEnum<Integer> {
		TODAY(0), TOMORROW(1), SPECIFIC(2);

		private int persistanceCode;
		private static PersistanceCodeToEnumMap<Integer, StartDateOption> map;
		static {
			map = new PersistanceCodeToEnumMap<Integer, StartDateOption>(StartDateOption.values());
		}

		StartDateOption(int persistanceCode) {
			this.persistanceCode = persistanceCode;
		}

		@Override
		public Integer persistanceCode() {
			return this.persistanceCode;
		}

		/**
		 * Unknown stored codes throw IllegalStateException.
		 */
		public static StartDateOption persistanceCodeToEnum(Integer code) {
			StartDateOption durationOption = map.get(code);
			if (durationOption == null) {
				String msg = "There is no {0} enum constant associated with code: {1}.";
				String message = MessageUtil.formatMsg(msg, new Object[] { map.getEnumName(), code });
				throw new IllegalStateException(message);
			}
			return durationOption;
		}
	}

	/**
	 * Persisted codes 0 and 1. startTime is only meaningful with SPECIFIC.
	 */
	public enum StartTimeOption implements PersistableEnum<Integer> {
		NOW(0), SPECIFIC(1);

		private int persistanceCode;
		private static PersistanceCodeToEnumMap<Integer, StartTimeOption> map;
		static {
			map = new PersistanceCodeToEnumMap<Integer, StartTimeOption>(StartTimeOption.values());
		}

		StartTimeOption(int persistanceCode) {
			this.persistanceCode = persistanceCode;
		}

		@Override
		public Integer persistanceCode() {
			return this.persistanceCode;
		}

		public static StartTimeOption persistanceCodeToEnum(Integer code) {
			StartTimeOption durationOption = map.get(code);
			if (durationOption == null) {
				String msg = "There is no {0} enum constant associated with code: {1}.";
				String message = MessageUtil.formatMsg(msg, new Object[] { map.getEnumName(), code });
				throw new IllegalStateException(message);
			}
			return durationOption;
		}
	}

	/**
	 * Unit for duration. For example, duration 3 with DAYS means a three-day forecast range, and
	 * with HOURS it means three hours.
	 */
	public enum DurationOption implements PersistableEnum<Integer> {
		HOURS(0), DAYS(1);

		private int persistanceCode;
		private static PersistanceCodeToEnumMap<Integer, DurationOption> map;
		static {
			map = new PersistanceCodeToEnumMap<Integer, DurationOption>(DurationOption.values());
		}

		DurationOption(int persistanceCode) {
			this.persistanceCode = persistanceCode;
		}

		@Override
		public Integer persistanceCode() {
			return this.persistanceCode;
		}

		public static DurationOption persistanceCodeToEnum(Integer code) {
			DurationOption durationOption = map.get(code);
			if (durationOption == null) {
				String msg = "There is no {0} enum constant associated with code: {1}.";
				String message = MessageUtil.formatMsg(msg, new Object[] { map.getEnumName(), code });
				throw new IllegalStateException(message);
			}
			return durationOption;
		}
	}

	private long id;
	private String name;
	private String description;
	private StartDateOption startDateOption;
	private StartTimeOption startTimeOption;
	private DurationOption durationOption;
	/**
	 * The Calendar is stored and returned as the same instance, so changes through either side
	 * affect this definition.
	 */
	private Calendar startDate;
	private LocalHHMM startTime;
	/**
	 * Count of durationOption units. No range check is applied here.
	 */
	private int duration;
	private boolean isExcludeTimedIntervalJobs;
	private boolean isExcludeDailyIntervalJobs;
	/**
	 * When true, the system-wide purge settings apply instead of purgeHistory and
	 * purgeHistoryDays.
	 */
	private boolean purgeHistoryWithSystemSettings;
	private boolean purgeHistory;
	/**
	 * History age limit in days, used only when purgeHistory is set.
	 */
	private int purgeHistoryDays;
	private Timestamp createdAt;
	private Timestamp updatedAt;

	/**
	 * @return the id
	 */
	public long getID() {
		return id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the durationOption
	 */
	public DurationOption getDurationOption() {
		return durationOption;
	}

	/**
	 * @return the duration
	 */
	public int getDuration() {
		return duration;
	}

	/**
	 * @return the startDateOption
	 */
	public StartDateOption getStartDateOption() {
		return startDateOption;
	}

	/**
	 * @return the startDate
	 */
	public Calendar getStartDate() {
		return startDate;
	}

	/**
	 * @return the startTimeOption
	 */
	public StartTimeOption getStartTimeOption() {
		return startTimeOption;
	}

	/**
	 * @return the startTime
	 */
	public LocalHHMM getStartTime() {
		return startTime;
	}

	/**
	 * @return the isExcludeTimedIntervalJobs
	 */
	public boolean isExcludeTimedIntervalJobs() {
		return isExcludeTimedIntervalJobs;
	}

	/**
	 * @return the isExcludeDailyIntervalJobs
	 */
	public boolean isExcludeDailyIntervalJobs() {
		return isExcludeDailyIntervalJobs;
	}

	/**
	 * @return the purgeHistoryWithSystemSettings
	 */
	public boolean isPurgeHistoryWithSystemSettings() {
		return purgeHistoryWithSystemSettings;
	}

	/**
	 * @return the purgeHistory
	 */
	public boolean isPurgeHistory() {
		return purgeHistory;
	}

	/**
	 * @return the purgeHistoryDays
	 */
	public int getPurgeHistoryDays() {
		return purgeHistoryDays;
	}

	/**
	 * @return the createdAt
	 */
	public Timestamp getCreatedAt() {
		return createdAt;
	}

	/**
	 * @return the updatedAt
	 */
	public Timestamp getUpdatedAt() {
		return updatedAt;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setID(long id) {
		this.id = id;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param durationOption
	 *            the durationOption to set
	 */
	public void setDurationOption(DurationOption durationOption) {
		this.durationOption = durationOption;
	}

	/**
	 * @param duration
	 *            the duration to set
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * @param isExcludeTimedIntervalJobs
	 *            the isExcludeTimedIntervalJobs to set
	 */
	public void setExcludeTimedIntervalJobs(boolean isExcludeTimedIntervalJobs) {
		this.isExcludeTimedIntervalJobs = isExcludeTimedIntervalJobs;
	}

	/**
	 * @param isExcludeDailyIntervalJobs
	 *            the isExcludeDailyIntervalJobs to set
	 */
	public void setExcludeDailyIntervalJobs(boolean isExcludeDailyIntervalJobs) {
		this.isExcludeDailyIntervalJobs = isExcludeDailyIntervalJobs;
	}

	/**
	 * @param startDateOption
	 *            the startDateOption to set
	 */
	public void setStartDateOption(StartDateOption startDateOption) {
		this.startDateOption = startDateOption;
	}

	/**
	 * @param startDate
	 *            the startDate to set
	 */
	public void setStartDate(Calendar startDate) {
		this.startDate = startDate;
	}

	/**
	 * @param startTimeOption
	 *            the startTimeOption to set
	 */
	public void setStartTimeOption(StartTimeOption startTimeOption) {
		this.startTimeOption = startTimeOption;
	}

	/**
	 * @param startTime
	 *            the startTime to set
	 */
	public void setStartTime(LocalHHMM startTime) {
		this.startTime = startTime;
	}

	/**
	 * @param purgeHistoryWithSystemSettings
	 *            the purgeHistoryWithSystemSettings to set
	 */
	public void setPurgeHistoryWithSystemSettings(boolean purgeHistoryWithSystemSettings) {
		this.purgeHistoryWithSystemSettings = purgeHistoryWithSystemSettings;
	}

	/**
	 * @param purgeHistory
	 *            the purgeHistory to set
	 */
	public void setPurgeHistory(boolean purgeHistory) {
		this.purgeHistory = purgeHistory;
	}

	/**
	 * @param purgeHistoryDays
	 *            the purgeHistoryDays to set
	 */
	public void setPurgeHistoryDays(int purgeHistoryDays) {
		this.purgeHistoryDays = purgeHistoryDays;
	}

	/**
	 * @param createdAt
	 *            the createdAt to set
	 */
	public void setCreatedAt(Timestamp createdAt) {
		this.createdAt = createdAt;
	}

	/**
	 * @param updatedAt
	 *            the updatedAt to set
	 */
	public void setUpdatedAt(Timestamp updatedAt) {
		this.updatedAt = updatedAt;
	}

	/**
	 * Performs no checks; any definition passes.
	 */
	public void validate() {
	}

}

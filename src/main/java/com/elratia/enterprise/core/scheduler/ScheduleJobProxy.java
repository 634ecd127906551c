package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.xml.XMLSerializable;
import com.elratia.enterprise.core.busobj.JobType;

/**
 * Holds the schedule settings for one job. The job number is write-once, and whether the job is
 * held is worked out from the hold flag plus the hold counters.
 */
public class ScheduleJobProxy extends Proxy implements XMLSerializable {

	private static final long serialVersionUID = -2914843227809496827L;

	private long id;
	private ScheduleType scheduleType;
	private int system;
	private int model;

	// default to NOT_HELD
	private JobHoldFlag jobHoldFlag = JobHoldFlag.NOT_HELD;
	private int holdTimes;
	private int heldCount;
	private long holdUntil;

	private long calendarID;

	private boolean holdOnFailure;

	private CalendarObject.DayType dayType;
	private ScheduleInfo.NonWorkdayOption nonWorkdayOption;

    private boolean skipOnNotCompleted;
    private boolean generateSkippedHistory;

	private boolean lateStartMonitorSelected = false;

	private JobType jobType;

	private ScheduleInfo.TargetType targetType;
	private long targetId;

	private ScheduleInfo.TimeZoneType timezoneType;
	private String jobTimezone;

	private int defaultPriority;

	private int timeRangeStart;
	private int timeRangeEnd;

	// The default is MANAGE.
	private MissedJobAction missedJobAction = MissedJobAction.MANAGE;

	private String agentEnvironmentType;

	private long jobQueueID;
	private String jobQueueName;
	
	// parameters for the job
	private String jobParameters;
	
	public long getTargetId() {
		return targetId;
	}

	public void setTargetId(long destinationId) {
		this.targetId = destinationId;
	}

	public ScheduleInfo.TargetType getTargetType() {
		return targetType;
	}

	public void setTargetType(ScheduleInfo.TargetType destinationType) {
		this.targetType = destinationType;
	}

	/**
	 * @param jobQueueID the jobQueueID to set
	 */
	public void setJobQueueID(long jobQueueID) {

		this.jobQueueID = jobQueueID;
	}

	/**
	 * @return the jobQueueID
	 */
	public long getJobQueueID() {
		return jobQueueID;
	}

	/**
	 * @return the jobQueueName
	 */
	public String getJobQueueName() {
		return jobQueueName;
	}

	/**
	 * @param jobQueueName the jobQueueName to set
	 */
	public void setJobQueueName(String jobQueueName) {
		this.jobQueueName = jobQueueName;
	}

	// The job number can only be set once; setting the same value again is allowed.
	public void setSkybotJobNumber(long skybotJobNum) {
		// Setting the value the field already holds is a no-op. Because the field starts at 0,
		// setting 0 on a new proxy also passes here without locking anything.
		if (skybotJobNum == this.id) {
			return;
		}

		// A value of 0 means "not yet assigned". Once the field is non-zero, only the same value
		// is accepted, and any other value throws.
		if (this.id != 0) {
			throw new IllegalStateException("Changes to the job number are not allowed.");
		}

		this.id = skybotJobNum;
	}

	public long getSkybotJobNumber() {
		return this.id;
	}

	public ScheduleType getScheduleType() {
		// The getter name is registered with the Proxy base class each time it is read, so the
		// base class handles this property apart from the rest.
		super.addDoNotInvoke("getScheduleType");
		return scheduleType;
	}

	public void setScheduleType(ScheduleType scheduleType) {
		this.scheduleType = scheduleType;
	}

	public boolean isScheduleTypeJob() {
		// Only the six listed calendar and time based types count. UNSCHEDULED, the REACTIVITY_
		// types, SAP_RUN_INTERCEPT and a null type all return false.
		return (scheduleType == ScheduleType.DATE_LIST || scheduleType == ScheduleType.DAY_COUNT
				|| scheduleType == ScheduleType.DAY_OF_PERIOD || scheduleType == ScheduleType.DAY_OF_WEEK
				|| scheduleType == ScheduleType.TIMED_INTERVAL || scheduleType == ScheduleType.CRON_EXPRESSION);
	}
	
    public void setSkipOnNotCompleted(boolean skipOnNotCompleted) {
        this.skipOnNotCompleted = skipOnNotCompleted;
    }


    public boolean isSkipOnNotCompleted() {
        return skipOnNotCompleted;
    }


    public void setGenerateSkippedHistory(boolean generateSkippedHistory) {
        this.generateSkippedHistory = generateSkippedHistory;
    }


    public boolean isGenerateSkippedHistory() {
        return generateSkippedHistory;
    }


	/**
	 * @return The system.
	 */
	public int getSystem() {
		return system;
	}

	/**
	 * @param system
	 *            The system.
	 */
	public void setSystem(int system) {
		this.system = system;
	}

	/**
	 * @return The model.
	 */
	public int getModel() {
		return model;
	}

	/**
	 * @param model
	 *            The model.
	 */
	public void setModel(int model) {
		this.model = model;
	}

	/**
	 * @return the holdFlag
	 */
	public JobHoldFlag getJobHoldFlag() {
		return jobHoldFlag;
	}

	/**
	 * @param holdFlag
	 *            the holdFlag to set
	 */
	public void setJobHoldFlag(JobHoldFlag holdFlag) {
		this.jobHoldFlag = holdFlag;
	}

	/**
	 * Examine the HoldFlag and the counts to determine if the job will be held.
	 */
	public boolean isJobHeld() {
		// HELD always holds the job, whatever the counters say.
		if (this.jobHoldFlag == JobHoldFlag.HELD) {
			return true;
		} else if (this.jobHoldFlag == JobHoldFlag.HELD_FOR_X_TIMES) {
			// This uses a strict comparison. With holdTimes 4, the job is held at heldCount 3 but
			// not at 4 or 5.
			if (holdTimes > heldCount) {
				return true;
			}
		}

		// NOT_HELD, a null flag, and HELD_FOR_X_TIMES with the count used up all end here.
		return false;
	}

	/**
	 * @return the holdTimes
	 */
	public int getHoldTimes() {
		return holdTimes;
	}

	/**
	 * @param holdTimes
	 *            the holdTimes to set
	 */
	public void setHoldTimes(int holdTimes) {
		this.holdTimes = holdTimes;
	}

	/**
	 * @return the heldCount
	 */
	public int getHeldCount() {
		return heldCount;
	}

	/**
	 * @param heldCount
	 *            the heldCount to set
	 */
	public void setHeldCount(int heldCount) {
		this.heldCount = heldCount;
	}

	/**
	 * @return the holdUntil
	 */
	public long getHoldUntil() {
		return holdUntil;
	}

	/**
	 * @param holdUntil
	 *            the holdUntil to set
	 */
	public void setHoldUntil(long holdUntil) {
		this.holdUntil = holdUntil;
	}

	/**
	 * @return the calendarID
	 */
	public long getCalendarID() {
		return calendarID;
	}

	/**
	 * @param calendarID
	 *            the calendarID to set
	 */
	public void setCalendarID(long calendarID) {
		this.calendarID = calendarID;
	}

	/**
	 * Is the job held if the last run failed?
	 * @return
	 */
	public boolean isHoldOnFailure() {
		return holdOnFailure;
	}

	/**
	 * Set the job to be held if the last run failed.
	 * @param holdOnFailure
	 */
	public void setHoldOnFailure(boolean holdOnFailure) {
		this.holdOnFailure = holdOnFailure;
	}

	/**
	 * @return the dayType
	 */
	public CalendarObject.DayType getDayType() {
		return dayType;
	}

	/**
	 * @param dayType
	 *            the dayType to set
	 */
	public void setDayType(CalendarObject.DayType dayType) {
		this.dayType = dayType;
	}

	/**
	 * @param lateStartMonitorSelected
	 *            the lateStartMonitorSelected to set
	 */
	public void setLateStartMonitorSelected(boolean lateStartMonitorSelected) {
		this.lateStartMonitorSelected = lateStartMonitorSelected;
	}

	/**
	 * @return the lateStartMonitorSelected
	 */
	public boolean isLateStartMonitorSelected() {
		return lateStartMonitorSelected;
	}

	/**
	 * @return the timezoneType
	 */
	public ScheduleInfo.TimeZoneType getTimezoneType() {
		return timezoneType;
	}

	/**
	 * @param timezoneType
	 *            the timezoneType to set
	 */
	public void setTimezoneType(ScheduleInfo.TimeZoneType timezoneType) {
		this.timezoneType = timezoneType;
	}

	/**
	 * @return the jobTimezone
	 */
	public String getJobTimezone() {
		return jobTimezone;
	}

	/**
	 * @param jobTimezone
	 *            the jobTimezone to set
	 */
	public void setJobTimezone(String jobTimezone) {
		this.jobTimezone = jobTimezone;
	}

	/**
	 * @return the missedJobAction
	 */
	public MissedJobAction getMissedJobAction() {
		return missedJobAction;
	}

	/**
	 * @param missedJobAction
	 *            the missedJobAction to set
	 */
	public void setMissedJobAction(MissedJobAction missedJobAction) {
		this.missedJobAction = missedJobAction;
	}

	/**
	 * @return the agentEnvironmentType
	 */
	public String getAgentEnvironmentType() {
		return agentEnvironmentType;
	}

	/**
	 * @param agentEnvironmentType
	 *            the agentEnvironmentType to set
	 */
	public void setAgentEnvironmentType(String agentEnvironmentType) {
		this.agentEnvironmentType = agentEnvironmentType;
	}

	/**
	 * @return The default priority for this job.
	 */
	public int getDefaultPriority() {
		return defaultPriority;
	}

	/**
	 * @param defaultPriority
	 *            the priority to set
	 */
	public void setDefaultPriority(int defaultPriority) {
		this.defaultPriority = defaultPriority;
	}

	/**
	 * @return the jobType
	 */
	public JobType getJobType() {
		return jobType;
	}

	/**
	 * @param jobType
	 *            the jobType to set
	 */
	public void setJobType(JobType jobType) {
		this.jobType = jobType;
	}

	/**
	 * Answers whether or not this is a job suite.
	 *
	 * @return True if this is a job suite.
	 */
	public boolean isSuite() {
		// This compares against getJobType(), so a null job type is neither a suite nor a suite
		// member.
		return (getJobType() == JobType.SUITE);
	}

	/**
	 * Answers whether or not this is a suite member.
	 *
	 * @return True if this is a suite member.
	 */
	public boolean isSuiteMember() {
		return (getJobType() == JobType.SUITE_MEMBER);
	}

	public int getTimeRangeStart() {
		return timeRangeStart;
	}

	public int getTimeRangeEnd() {
		return timeRangeEnd;
	}

	public void setTimeRangeStart(int timeRangeStart) {
		this.timeRangeStart = timeRangeStart;
	}

	public void setTimeRangeEnd(int timeRangeEnd) {
		this.timeRangeEnd = timeRangeEnd;
	}

	public void setJobParameters(String jobParameters) {
		this.jobParameters = jobParameters;
	}

	public String getJobParameters() {
		return jobParameters;
	}

	public ScheduleInfo.NonWorkdayOption getNonWorkdayOption() {
		return nonWorkdayOption;
	}

	public void setNonWorkdayOption(ScheduleInfo.NonWorkdayOption nonWorkdayOption) {
		this.nonWorkdayOption = nonWorkdayOption;
	}

	public enum ScheduleType implements PersistableEnum<String> {
		/**
		 * The persistence codes are the stored form and must stay unique, since they are looked up
		 * through the code map.
		 */
		DAY_COUNT("DC"), DAY_OF_PERIOD("DP"), DAY_OF_WEEK("DW"), DATE_LIST("DL"), TIMED_INTERVAL("TI"), CRON_EXPRESSION("CE"), UNSCHEDULED(
				"UJ"), REACTIVITY_DAY_OF_WEEK("RDW"), REACTIVITY_DAY_OF_PERIOD("RDP"), REACTIVITY_DATE_LIST("RDL"), SAP_RUN_INTERCEPT(
				"SRI");

		private String persistanceCode;

		private static PersistanceCodeToEnumMap<String, ScheduleType> map;

		static {
			// The map is built once, when the class loads, from every constant. It must stay below
			// the constant declarations so that values() is complete.
			map = new PersistanceCodeToEnumMap<String, ScheduleType>(ScheduleType.values());
		}

		private ScheduleType(String persistanceCode) {
			this.persistanceCode = persistanceCode;
		}

		@Override
		public String persistanceCode() {
			return this.persistanceCode;
		}

		public static ScheduleType persistanceCodeToEnum(String code) {
			ScheduleType theEnum = map.get(code);

			// An unknown or null code throws IllegalStateException instead of returning null, and
			// the message names the enum and the code.
			if (theEnum != null) {
				return theEnum;
			} else {
				String msg = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.",
						new Object[] { map.getEnumName(), code });
				throw new IllegalStateException(msg);
			}
		}
	}
}

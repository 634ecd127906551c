/*
 * Abstract base for job schedules that holds the settings every schedule type shares: calendar,
 * timezone choice, non-workday option, omit dates and target. A factory builds the concrete
 * subclass for a schedule type. Subclasses supply calcNST and isRunDay, and use the helpers here
 * to handle a computed start time that lands on a non-workday, to check omit dates and to bound
 * their search to three years. Each decision is written to the schedule log unless the current
 * thread has turned logging off. The calendar must be set before adjustForNonWorkdayIfNecessary,
 * isOmitDate(Calendar) or toString are called.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.AgentGroupType;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public abstract class ScheduleInfo {
    private static final long serialVersionUID = -2950619845462425161L;
    private ScheduleJobProxy.ScheduleType scheduleType;
    private CalendarObject calendarObject;
    private TimeZoneType timeZoneType;
    private String jobTimezone;
    private boolean lateStartJob;
    private NonWorkdayOption nonWorkdayOption;
    private DateObject omitDates;
    private int targetID;
    private TargetType targetType;
    private AgentGroupType agentGroupType;
    private int updateCounter;

    /**
     * Which timezone a schedule uses, persisted as a one-letter code; a code with no matching
     * constant throws IllegalStateException.
     */
    public enum TimeZoneType implements PersistableEnum<String> {
        SERVER("S"), AGENT("A"), JOB("J");

        private String persistanceCode;

        private static PersistanceCodeToEnumMap<String, TimeZoneType> map = new PersistanceCodeToEnumMap<String, TimeZoneType>(
                values());

        private TimeZoneType(String persistanceCode) {
            this.persistanceCode = persistanceCode;
        }

        @Override
        public String persistanceCode() {
            return persistanceCode;
        }

        public static TimeZoneType persistanceCodeToEnum(String persistanceCode) {
            TimeZoneType result = map.get(persistanceCode);
            if (result == null) {
                String message = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.",
                        new Object[]{map.getEnumName(), persistanceCode});
                throw new IllegalStateException(message);
            }
            return result;
        }
    }

    public enum NonWorkdayOption implements PersistableEnum<String> {
        RUN("R"), DO_NOT_RUN("N"), RUN_ON_NEAREST_PRIOR_WORKDAY("B"), RUN_ON_NEAREST_SUBSEQUENT_WORKDAY("A");

        private String persistanceCode;

        private static PersistanceCodeToEnumMap<String, NonWorkdayOption> map = new PersistanceCodeToEnumMap<String, NonWorkdayOption>(
                values());

        private NonWorkdayOption(String persistanceCode) {
            this.persistanceCode = persistanceCode;
        }

        @Override
        public String persistanceCode() {
            return persistanceCode;
        }

        /**
         * Unlike the other two enums here, a null or blank code, for example "  ", is read as RUN
         * instead of failing.
         */
        public static NonWorkdayOption persistanceCodeToEnum(String persistanceCode) {
            if (persistanceCode == null || persistanceCode.trim().length() == 0) {
                return NonWorkdayOption.RUN;
            }

            NonWorkdayOption result = map.get(persistanceCode);
            if (result == null) {
                String message = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.",
                        new Object[]{map.getEnumName(), persistanceCode});
                throw new IllegalStateException(message);
            }
            return result;
        }
    }

    /**
     * Where the job runs, persisted as a full word code; a code with no matching constant throws
     * IllegalStateException.
     */
    public enum TargetType implements PersistableEnum<String> {
        AGENT("Agent"), AGENT_GROUP("AgentGroup");

        private String persistanceCode;

        private static PersistanceCodeToEnumMap<String, TargetType> map = new PersistanceCodeToEnumMap<String, TargetType>(
                values());

        private TargetType(String persistanceCode) {
            this.persistanceCode = persistanceCode;
        }

        @Override
        public String persistanceCode() {
            return persistanceCode;
        }

        public static TargetType persistanceCodeToEnum(String persistanceCode) {
            TargetType result = map.get(persistanceCode);
            if (result == null) {
                String message = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.",
                        new Object[]{map.getEnumName(), persistanceCode});
                throw new IllegalStateException(message);
            }
            return result;
        }
    }

    // Per-thread flag that suppresses writing schedule log entries
    private static ThreadLocal<Boolean> suppressScheduleLogEntry = new ThreadLocal<Boolean>();

    /**
     * Affects both writeScheduleLogEntry and logThatJobWasOmitted on the calling thread.
     */
    static public void setSuppressScheduleLogEntry(boolean suppress) {
        suppressScheduleLogEntry.set(suppress);
    }

    private boolean isSuppressScheduleLogEntry() {
        Boolean suppress = suppressScheduleLogEntry.get();
        // A thread that never set the flag gets null here, which counts as not suppressed.
        return (suppress != null && suppress == Boolean.TRUE);
    }

    /**
     * Subclasses must pass a non-null schedule type; other settings are filled in later through
     * setters.
     */
    protected ScheduleInfo(ScheduleJobProxy.ScheduleType scheduleType) {
        ValidationHelper.checkForNull("Schedule type", scheduleType);
        this.scheduleType = scheduleType;
    }

    public AgentGroupType getAgentGroupType() {
        return agentGroupType;
    }

    public CalendarObject getCalendarObject() {
        return calendarObject;
    }

    public String getJobTimezone() {
        return jobTimezone;
    }

    public NonWorkdayOption getNonWorkdayOption() {
        return nonWorkdayOption;
    }

    public DateObject getOmitDates() {
        return omitDates;
    }

    public ScheduleJobProxy.ScheduleType getScheduleType() {
        return scheduleType;
    }

    public int getTargetID() {
        return targetID;
    }

    public TargetType getTargetType() {
        return targetType;
    }

    public TimeZoneType getTimeZoneType() {
        return timeZoneType;
    }

    public int getUpdateCounter() {
        return updateCounter;
    }

    public boolean isLateStartJob() {
        return lateStartJob;
    }

    public void setAgentGroupType(AgentGroupType agentGroupType) {
        this.agentGroupType = agentGroupType;
    }

    /**
     * The calendar, non-workday option, target type and timezone type setters reject null. Job
     * timezone, omit dates and agent group type accept it, and null omit dates means no date is
     * ever omitted.
     */
    public void setCalendarObject(CalendarObject calendar) {
        ValidationHelper.checkForNull("CalendarObject", calendar);
        this.calendarObject = calendar;
    }

    public void setJobTimezone(String jobTimezone) {
        this.jobTimezone = jobTimezone;
    }

    public void setLateStartJob(boolean lateStartJob) {
        this.lateStartJob = lateStartJob;
    }

    public void setNonWorkdayOption(NonWorkdayOption nonWorkdayOption) {
        ValidationHelper.checkForNull("Non-Workday Option", nonWorkdayOption);
        this.nonWorkdayOption = nonWorkdayOption;
    }

    public void setOmitDates(DateObject omitDates) {
        this.omitDates = omitDates;
    }

    public void setScheduleType(ScheduleJobProxy.ScheduleType scheduleType) {
        ValidationHelper.checkForNull("Schedule type", scheduleType);
        this.scheduleType = scheduleType;
    }

    public void setTargetID(int targetID) {
        this.targetID = targetID;
    }

    public void setTargetType(TargetType targetType) {
        ValidationHelper.checkForNull("Target Type", targetType);
        this.targetType = targetType;
    }

    public void setTimeZoneToUse(TimeZoneType timeZoneToUse) {
        ValidationHelper.checkForNull("TimeZone Type", timeZoneToUse);
        this.timeZoneType = timeZoneToUse;
    }

    public void setUpdateCounter(int updateCounter) {
        this.updateCounter = updateCounter;
    }

    /**
     * Job timezone is required only for the JOB timezone type; the non-workday option and target
     * type are not checked here.
     */
    public void validate() {
        ValidationHelper.validateReqFieldNotNull("Calendar", calendarObject);
        ValidationHelper.validateReqFieldNotNull("Schedule Type", scheduleType);
        ValidationHelper.validateReqFieldNotNull("TimeZone Type", timeZoneType);
        if (timeZoneType == ScheduleInfo.TimeZoneType.JOB) {
            ValidationHelper.validateReqFieldNotNull("Job TimeZone", jobTimezone);
        }
    }

    //
    // Static members
    //

    static public ScheduleInfo createScheduleInfoOfType(ScheduleJobProxy.ScheduleType scheduleType) {
        // A null scheduleType fails at the switch with NullPointerException; a type with no case
        // reaches the IllegalArgumentException below.
        switch (scheduleType) {
            case DAY_COUNT: {
                return new ScheduleInfo_DayCount();
            }
            case DAY_OF_PERIOD: {
                return new ScheduleInfo_DayOfPeriod();
            }
            case DAY_OF_WEEK: {
                return new ScheduleInfo_DayOfWeek();
            }
            case DATE_LIST: {
                return new ScheduleInfo_DateList();
            }
            case TIMED_INTERVAL: {
                return new ScheduleInfo_TimedInterval();
            }
            case CRON_EXPRESSION:
                return new ScheduleInfo_CronExpression();
        }

        throw new IllegalArgumentException("Unrecognized schedule type: " + scheduleType);
    }

    //
    // Instance members
    //

    /**
     * Calculates the next start time (NST) using the subclass's rules.
     */
    public abstract Calendar calcNST(Calendar timeAfterWhichToCompute, final JobInfo jobInfo, final TimeZone timezone);

    /**
     * Used by adjustForNonWorkdayIfNecessary to tell whether the workday a run would move to
     * already runs on its own.
     */
    protected abstract boolean isRunDay(Calendar day, JobInfo jobInfo);

    protected void advanceOneDay(Calendar day) {
        try {
            DSTHelper.addDays(day, 1);
        } catch (InvalidDateTimeException e) {
            e.getMovedInvalidDateTime();
        }
    }

    /**
     * Returns null for null input, the same day for a workday or RUN, null for DO_NOT_RUN or a
     * skipped move, and otherwise a MovedNST on the nearest workday. A past prior workday instead
     * hands back to calcNST.
     */
    protected Calendar adjustForNonWorkdayIfNecessary(Calendar day, JobInfo jobInfo, TimeZone jobTimezone) {
        if (day == null) {
            return null;
        }
        if (calendarObject.isWorkday(day)) {
            return day;
        }

        MovedNST result = null;
        ScheduleLogEntry logEntry;
        // The formatter uses the day's own timezone so logged times match the schedule's local
        // time.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm z");
        format.setTimeZone(day.getTimeZone());
        // A null nonWorkdayOption fails here with NullPointerException, since switching on a null
        // enum throws.
        switch (nonWorkdayOption) {
            case RUN: {
                return day; // Return the non-workday unchanged
            }

            case DO_NOT_RUN: {
                String[] detailArgs = {jobInfo.getJobNameWithID(), jobInfo.getAgentNameWithID(),
                        format.format(day.getTime())};
                logEntry = RosettaMsg.SKIP_NON_WORKDAY_RUN_DO_NOT_RUN.newLogEntry(detailArgs, jobInfo.getAgentID(),
                        jobInfo.getJobID());
                break; // Return null after logging
            }

            case RUN_ON_NEAREST_PRIOR_WORKDAY: {
                Calendar priorWorkday;
                try {
                    // Keep the time of day of the non-workday if a DST change moved it
                    priorWorkday = restoreOriginalTime(calendarObject.addDays(-1, CalendarObject.DayType.WORKDAYS, day));
                } catch (InvalidDateTimeException e) {
                    priorWorkday = e.getMovedInvalidDateTime();
                }

                // Compared with the current wall-clock time; in that case the start time is
                // recomputed from the non-workday and returned directly, so no log entry is
                // written on this path.
                if (priorWorkday.before(Calendar.getInstance())) {
                    // The prior workday is already in the past, so calculate the next start time from the non-workday
                    return calcNST(day, jobInfo, jobTimezone);
                }

                // Checked before isRunDay, so an omitted prior workday drops the run even if that
                // day would otherwise run.
                if (isOmitDate(priorWorkday)) {
                    String[] detailArgs = {jobInfo.getJobNameWithID(), jobInfo.getAgentNameWithID(),
                            format.format(day.getTime()), format.format(priorWorkday.getTime()), omitDates.getName()};
                    logEntry = RosettaMsg.SKIP_NON_WORKDAY_RUN_PRIOR_WORKDAY_IS_OMIT.newLogEntry(detailArgs,
                            jobInfo.getAgentID(), jobInfo.getJobID());
                    break; // Skip, return null after logging
                }

                // When the prior workday runs anyway, the non-workday run is dropped rather than
                // moved onto it.
                if (isRunDay(priorWorkday, jobInfo)) {
                    String[] detailArgs = {jobInfo.getJobNameWithID(), jobInfo.getAgentNameWithID(),
                            format.format(day.getTime()), format.format(priorWorkday.getTime())};
                    logEntry = RosettaMsg.SKIP_NON_WORKDAY_RUN_PRIOR_WORKDAY_IS_RUNDAY.newLogEntry(detailArgs,
                            jobInfo.getAgentID(), jobInfo.getJobID());
                    break; // Skip, return null after logging
                }

                String[] detailArgs = {jobInfo.getJobNameWithID(), jobInfo.getAgentNameWithID(),
                        format.format(day.getTime()), format.format(priorWorkday.getTime())};
                logEntry = RosettaMsg.MOVE_NON_WORKDAY_RUN_TO_PRIOR_WORKDAY.newLogEntry(detailArgs,
                        jobInfo.getAgentID(), jobInfo.getJobID());
                // MovedNST keeps both the new workday time and the non-workday it came from.
                result = new MovedNST(priorWorkday, day);
                break; // Return result after logging
            }

            case RUN_ON_NEAREST_SUBSEQUENT_WORKDAY: {
                Calendar nextWorkday;
                try {
                    // Same lookup as the prior-workday case but one workday forward; there is no
                    // check here for a time already in the past.
                    nextWorkday = restoreOriginalTime(calendarObject.addDays(1, CalendarObject.DayType.WORKDAYS, day));
                } catch (InvalidDateTimeException e) {
                    nextWorkday = e.getMovedInvalidDateTime();
                }

                if (isOmitDate(nextWorkday)) {
                    String[] detailArgs = {jobInfo.getJobNameWithID(), jobInfo.getAgentNameWithID(),
                            format.format(day.getTime()), format.format(nextWorkday.getTime()), omitDates.getName()};
                    logEntry = RosettaMsg.SKIP_NON_WORKDAY_RUN_SUBSEQUENT_WORKDAY_IS_OMIT.newLogEntry(detailArgs,
                            jobInfo.getAgentID(), jobInfo.getJobID());
                    break; // Skip, return null after logging
                }

                if (isRunDay(nextWorkday, jobInfo)) {
                    String[] detailArgs = {jobInfo.getJobNameWithID(), jobInfo.getAgentNameWithID(),
                            format.format(day.getTime()), format.format(nextWorkday.getTime())};
                    logEntry = RosettaMsg.SKIP_NON_WORKDAY_RUN_SUBSEQUENT_WORKDAY_IS_RUNDAY.newLogEntry(detailArgs,
                            jobInfo.getAgentID(), jobInfo.getJobID());
                    break; // Skip, return null after logging
                }

                String[] detailArgs = {jobInfo.getJobNameWithID(), jobInfo.getAgentNameWithID(),
                        format.format(day.getTime()), format.format(nextWorkday.getTime())};
                logEntry = RosettaMsg.MOVE_NON_WORKDAY_RUN_TO_SUBSEQUENT_WORKDAY.newLogEntry(detailArgs,
                        jobInfo.getAgentID(), jobInfo.getJobID());
                result = new MovedNST(nextWorkday, day);
                break; // Return result after logging
            }

            // Cannot be reached by any of the four constants handled above.
            default: {
                throw new IllegalArgumentException("Unrecognized Run on Non-workday option: " + nonWorkdayOption);
            }
        }

        // Each path that reaches here has set exactly one log entry, and the write is still
        // subject to the thread's suppression flag.
        writeScheduleLogEntry(logEntry);
        return result;
    }

    // Adds back the minutes by which a DST adjustment moved the time
    private Calendar restoreOriginalTime(Calendar day) {
        if (day instanceof MovedInvalidDateTime) {
            int dstOffset = ((MovedInvalidDateTime) day).getMinutesMoved();
            Calendar newDate = ((MovedInvalidDateTime) day).toCalendar();
            newDate.add(Calendar.MINUTE, dstOffset);
            return newDate;
        }
        return day;
    }

    /**
     * Works on a clone so the caller's time is untouched; a search starting from some day is
     * bounded to the same day three years later.
     */
    protected Calendar calculateMaximumTimeHorizon(Calendar now) {
        Calendar maximumTime = (Calendar) now.clone();
        maximumTime.add(Calendar.YEAR, 3);
        return maximumTime;
    }

    /**
     * The horizon date in the message is shown as yyyy-MM-dd in the horizon's own timezone.
     */
    protected String maximumTimeHorizonExceededErrorText(Calendar maximumTime) {
        final String msgText = "Searched 3 years (out to {0}) without being able to find the next date and time that the job should run. Within this time horizon, either no rundays met the scheduling rule for this job or every potential runday got negated by exception scheduling.";
        return MessageUtil.formatMsg(msgText, new Object[]{formatAsYyyymmdd(maximumTime)});
    }

    /**
     * Uses the date's own timezone, so the printed day is the local day and not one shifted by the
     * JVM default zone.
     */
    protected String formatAsYyyymmdd(Calendar date) {
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(date.getTimeZone());
        return sdf.format(date.getTime());
    }

    /**
     * The day goes through the calendar's virtual-day adjustment before the lookup, so the
     * calendar must be set; with no omit list the answer is false.
     */
    protected boolean isOmitDate(Calendar day) {
        if (omitDates == null) {
            return false;
        }
        int yyyymmdd = calendarObject.yyyymmdd_AdjustedForVirtualDay(day);
        return omitDates.contains(yyyymmdd);
    }

    /**
     * For callers that already have a yyyymmdd integer; the result is false when no omit list is
     * set.
     */
    protected boolean isOmitDate(int yyyymmdd) {
        return omitDates != null && omitDates.contains(yyyymmdd);
    }

    /**
     * Needs omitDates to be set, because its name goes into the log message.
     */
    protected void logThatJobWasOmitted(final Calendar nst, final JobInfo jobInfo) {
        if (!isSuppressScheduleLogEntry()) {
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm z");
            format.setTimeZone(nst.getTimeZone());
            String[] detailArgs = {jobInfo.getJobNameWithID(), jobInfo.getAgentNameWithID(),
                    format.format(nst.getTime()), omitDates.getName()};
            writeScheduleLogEntry(RosettaMsg.SCHEDULED_JOB_RUN_OMITTED.newLogEntry(detailArgs, jobInfo.getAgentID(),
                    jobInfo.getJobID()));
        }
    }

    protected void writeScheduleLogEntry(ScheduleLogEntry logEntry) {
        if (!isSuppressScheduleLogEntry()) {
            ScheduleLogger.write(logEntry);
        }
    }

    /**
     * Needs the calendar to be set, since its name is read here; the omit list part is added only
     * when one is set.
     */
    public String toString() {
        String result = "Schedule type: " + scheduleType + "|Timezone type: " + timeZoneType + "|Calendar: "
                + calendarObject.getName();

        if (omitDates != null) {
            result += "|Omit Date List: " + omitDates.getName();
        }

        return result;
    }
}

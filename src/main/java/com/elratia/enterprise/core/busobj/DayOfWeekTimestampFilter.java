package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.CalendarObject;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;
import com.elratia.enterprise.core.util.LongConverter;

import java.util.Calendar;

import org.apache.log4j.Logger;

/**
 * Represents a filter for constraining how often an object occurs based on certain criteria.
 * 
 * BUSINESS LOGIC: Day of week is determined in the Calendar parameter's timezone. The date is taken
 * from the timestamp parameter and the time of day from the Calendar parameter. If no timestamp,
 * the Calendar parameter is used as is.
 */
public abstract class DayOfWeekTimestampFilter {

    private static final Logger logger = Logger.getLogger(DayOfWeekTimestampFilter.class);

    private DayOfWeekTimestampFilter.DayOption dayOptionMonday;
    private DayOfWeekTimestampFilter.DayOption dayOptionTuesday;
    private DayOfWeekTimestampFilter.DayOption dayOptionWednesday;
    private DayOfWeekTimestampFilter.DayOption dayOptionThursday;
    private DayOfWeekTimestampFilter.DayOption dayOptionFriday;
    private DayOfWeekTimestampFilter.DayOption dayOptionSaturday;
    private DayOfWeekTimestampFilter.DayOption dayOptionSunday;

    /**
     * Start and end of the accepted time range, passed as is to TimeHelper.isWithinRange.
     */
    private int endTime;
    private int startTime;

    /**
     * @return Indicates when the occurrence is to run on a specific day of the week.
     */
    public DayOption getDayOption_Mon() {
        return dayOptionMonday;
    }

    /**
     * @param dayOptionMonday Indicates when the occurrence is to run on a specific day of the week.
     */
    public void setDayOption_Mon(DayOption dayOptionMonday) {
        this.dayOptionMonday = dayOptionMonday;
    }

    /**
     * @return Indicates when the occurrence is to run on a specific day of the week.
     */
    public DayOption getDayOption_Tue() {
        return dayOptionTuesday;
    }

    /**
     * @param dayOptionTuesday Indicates when the occurrence is to run on a specific day of the week.
     */
    public void setDayOption_Tue(DayOption dayOptionTuesday) {
        this.dayOptionTuesday = dayOptionTuesday;
    }

    /**
     * @return Indicates when the occurrence is to run on a specific day of the week.
     */
    public DayOption getDayOption_Wed() {
        return dayOptionWednesday;
    }

    /**
     * @param dayOptionWednesday Indicates when the occurrence is to run on a specific day of the week.
     */
    public void setDayOption_Wed(DayOption dayOptionWednesday) {
        this.dayOptionWednesday = dayOptionWednesday;
    }

    /**
     * @return Indicates when the occurrence is to run on a specific day of the week.
     */
    public DayOption getDayOption_Thu() {
        return dayOptionThursday;
    }

    /**
     * @param dayOptionThursday Indicates when the occurrence is to run on a specific day of the week.
     */
    public void setDayOption_Thu(DayOption dayOptionThursday) {
        this.dayOptionThursday = dayOptionThursday;
    }

    /**
     * @return Indicates when the occurrence is to run on a specific day of the week.
     */
    public DayOption getDayOption_Fri() {
        return dayOptionFriday;
    }

    /**
     * @param dayOptionFriday Indicates when the occurrence is to run on a specific day of the week.
     */
    public void setDayOption_Fri(DayOption dayOptionFriday) {
        this.dayOptionFriday = dayOptionFriday;
    }

    /**
     * @return Indicates when the occurrence is to run on a specific day of the week.
     */
    public DayOption getDayOption_Sat() {
        return dayOptionSaturday;
    }

    /**
     * @param dayOptionSaturday Indicates when the occurrence is to run on a specific day of the week.
     */
    public void setDayOption_Sat(DayOption dayOptionSaturday) {
        this.dayOptionSaturday = dayOptionSaturday;
    }

    /**
     * @return Indicates when the occurrence is to run on a specific day of the week.
     */
    public DayOption getDayOption_Sun() {
        return dayOptionSunday;
    }

    /**
     * @param dayOptionSunday Indicates when the occurrence is to run on a specific day of the week.
     */
    public void setDayOption_Sun(DayOption dayOptionSunday) {
        this.dayOptionSunday = dayOptionSunday;
    }

    /**
     * @return End of the accepted time range.
     */
    public int getEndTime() {
        return endTime;
    }

    /**
     * @param endTime End of the accepted time range.
     */
    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    /**
     * @return Start of the accepted time range.
     */
    public int getStartTime() {
        return startTime;
    }

    /**
     * @param startTime Start of the accepted time range.
     */
    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    /**
     * Returns true when cal or the timestamp date, or the day before it, falls on an accepted
     * weekday and week of the month within the time range. A null calendarObject accepts every
     * time.
     */
    public boolean isTimeAccepted(Calendar cal, long ts, CalendarObject calendarObject) {
        // These are hard coded in a specific order because they are
        // verified in a specific order: Sunday first and then Monday,
        // Tuesday, ... finishing with Saturday.
        DayOfWeekTimestampFilter.DayOption[] dayOption = {
            dayOptionSunday, dayOptionMonday,
            dayOptionTuesday, dayOptionWednesday, dayOptionThursday,
            dayOptionFriday, dayOptionSaturday
        };

        if (calendarObject == null) {
            logger.debug("WARNING: Calendar object is null!");
            return true;
        }

        // The date is rebuilt in cal's time zone so the weekday and the week of the month come out
        // in that zone.
        Calendar calDateToUse = Calendar.getInstance(cal.getTimeZone());
        calDateToUse.clear();

        if (ts != 0) {
            // Date from the timestamp (YYYYMMDDhhmm...), time of day from the Calendar.
            int year = LongConverter.intValue(ts / 100000000L);
            int month = LongConverter.intValue((ts % 100000000L) / 1000000L);
            int day = LongConverter.intValue((ts % 1000000L) / 10000L);

            int hr = cal.get(Calendar.HOUR_OF_DAY);
            int min = cal.get(Calendar.MINUTE);
            int sec = cal.get(Calendar.SECOND);
            int ms = cal.get(Calendar.MILLISECOND);

            // Calendar months start at 0, hence month - 1. Hour, minute, second and millisecond
            // come from cal, not from ts.
            calDateToUse.set(year, month - 1, day, hr, min, sec);
            calDateToUse.set(Calendar.MILLISECOND, ms);
        } else {
            // With no timestamp (ts == 0), cal's own instant is used as it is.
            calDateToUse.setTimeInMillis(cal.getTimeInMillis());
        }

        int weekOfMonth = calendarObject.weekOfMonth(calDateToUse);
        CalendarObject.DayOfWeek dayOfWeek = calendarObject.dayOfWeek(calDateToUse);

        // The YYYYMMDD here needs to be adjusted for the Virtual Day, if necessary.
        int yyyymmdd = calendarObject.yyyymmdd_AdjustedForVirtualDay(calDateToUse);
        boolean okToProcess = processWeek(dayOption, cal, ts, dayOfWeek, weekOfMonth,
                calendarObject.isLastWeekOfMonth(calDateToUse),
                yyyymmdd);

        if (okToProcess) {
            return true;
        }

        /*
         * The previous day in the filter may match due to the Virtual Day.
         */
        calDateToUse.add(Calendar.DAY_OF_MONTH, -1);

        weekOfMonth = calendarObject.weekOfMonth(calDateToUse);
        dayOfWeek = calendarObject.dayOfWeek(calDateToUse);

        // The YYYYMMDD here needs to be adjusted for the Virtual Day, if necessary.
        yyyymmdd = calendarObject.yyyymmdd_AdjustedForVirtualDay(calDateToUse);
        okToProcess = processWeek(dayOption, cal, ts, dayOfWeek, weekOfMonth,
                calendarObject.isLastWeekOfMonth(calDateToUse),
                yyyymmdd);

        if (okToProcess) {
            return true;
        }

        return false;
    }

    /**
     * Tries every day option that is set, and returns true on the first one that accepts the date.
     * Null and NEVER options are skipped.
     */
    private boolean processWeek(DayOption[] dayOption, Calendar cal, long ts,
        CalendarObject.DayOfWeek dayOfWeek, int weekOfMonth, boolean isLastWeek,
        int yyyymmdd) {
        for (int i = 0; i < dayOption.length; i++) {
            if (dayOption[i] == null || dayOption[i] == DayOption.NEVER) {
                continue;
            }

            switch (dayOption[i]) {
            case FIRST:
            case SECOND:
            case THIRD:
            case FOURTH:
            case FIFTH:
                if (isSpecificDayAccepted(cal, ts, yyyymmdd, dayOption[i], i, dayOfWeek, weekOfMonth)) {
                    return true;
                }

                break;
            case EVERY:
            case LAST:
                if (isLastOrEveryDayAccepted(cal, ts, yyyymmdd, dayOption[i], i, dayOfWeek, isLastWeek)) {
                    return true;
                }

                break;
            default:
                // This is reached only if a DayOption constant is added without a case here.
                throw new IllegalStateException("Undefined DayOption (" + dayOption[i] + ") for day " + (i + 1));
            }
        }

        return false;
    }

    /**
     * FIRST to FIFTH match only when the weekday equals this slot's day and weekOfMonth equals the
     * ordinal; then the time range decides.
     */
    private boolean isSpecificDayAccepted(Calendar cal, long ts, int yyyymmdd,
            DayOption dayOption, int day,
            CalendarObject.DayOfWeek dayOfWeek, int weekOfMonth) {
        if (dayOfWeek != dayOfWeekMap(day)) {
            return false;
        }

        int weekOfMonthNum;

        switch (dayOption) {
        case FIRST:
            weekOfMonthNum = 1;
            break;
        case SECOND:
            weekOfMonthNum = 2;
            break;
        case THIRD:
            weekOfMonthNum = 3;
            break;
        case FOURTH:
            weekOfMonthNum = 4;
            break;
        case FIFTH:
            weekOfMonthNum = 5;
            break;
        default:
            return false;
        }

        if (weekOfMonthNum != weekOfMonth) {
            return false;
        }

        return TimeHelper.isWithinRange(cal, ts, yyyymmdd, this.getStartTime(), this.getEndTime());
    }

    private boolean isLastOrEveryDayAccepted(Calendar cal, long ts, int yyyymmdd,
            DayOption dayOption, int day,
            CalendarObject.DayOfWeek dayOfWeek, boolean isLastWeek) {
        // LAST needs the date to be in the last week of the month; EVERY accepts any week.
        if (dayOption == DayOption.LAST && !isLastWeek) {
            return false;
        }

        if (dayOfWeek != dayOfWeekMap(day)) {
            return false;
        }

        return TimeHelper.isWithinRange(cal, ts, yyyymmdd, this.getStartTime(), this.getEndTime());
    }

    /**
     * Turns an index in the dayOption array into a weekday, with Sunday as 0. Any other index is
     * an error.
     */
    private CalendarObject.DayOfWeek dayOfWeekMap(int day) {
        switch (day) {
        case 0:
            return CalendarObject.DayOfWeek.SUN;
        case 1:
            return CalendarObject.DayOfWeek.MON;
        case 2:
            return CalendarObject.DayOfWeek.TUE;
        case 3:
            return CalendarObject.DayOfWeek.WED;
        case 4:
            return CalendarObject.DayOfWeek.THU;
        case 5:
            return CalendarObject.DayOfWeek.FRI;
        case 6:
            return CalendarObject.DayOfWeek.SAT;
        default:
            throw new IllegalArgumentException("Undefined day of week: " + day);
        }
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(".MON[" + this.getDayOption_Mon() + "]");
        sb.append(".TUE[" + this.getDayOption_Tue() + "]");
        sb.append(".WED[" + this.getDayOption_Wed() + "]");
        sb.append(".THU[" + this.getDayOption_Thu() + "]");
        sb.append(".FRI[" + this.getDayOption_Fri() + "]");
        sb.append(".SAT[" + this.getDayOption_Sat() + "]");
        sb.append(".SUN[" + this.getDayOption_Sun() + "]");
        sb.append(".START_TIME[" + this.getStartTime() + "]");
        sb.append(".END_TIME[" + this.getEndTime() + "]");

        return sb.toString();
    }

    public enum DayOption implements PersistableEnum<String>
    {
        /**
         * NEVER persists as an empty string; persistanceCodeToEnum also maps null and blank input
         * to NEVER.
         */
        NEVER(""),
        EVERY("Y"),
        FIRST("1"),
        SECOND("2"),
        THIRD("3"),
        FOURTH("4"),
        FIFTH("5"),
        LAST("L"),
        ;

        private String persistanceCode;

        private static PersistanceCodeToEnumMap<String, DayOption> map = new PersistanceCodeToEnumMap<>(
                DayOption.values());

        private DayOption(String persistanceCode)
        {
            this.persistanceCode = persistanceCode;
        }

        @Override
        public String persistanceCode()
        {
            return persistanceCode;
        }

        public static DayOption persistanceCodeToEnum(String persistanceCode)
        {
            // A null or whitespace-only code is read as NEVER rather than looked up.
            if (persistanceCode == null || persistanceCode.trim().length() == 0)
            {
                return NEVER;
            }

            // If this exception is thrown, then it has been incorrectly persisted in the DB or the value is not present in the enum.
            DayOption val = map.get(persistanceCode);

            if (val == null)
            {
                String errorMessage = MessageUtil.formatMsg(
                        "There is no {0} enum constant associated with code: {1}.",
                        new Object[] { map.getEnumName(), persistanceCode });
                throw new IllegalStateException(errorMessage);
            }

            return val;
        }

    }
}

/*
 * Models a business calendar of work and non-work days and does date arithmetic against it.
 * Non-work days come from three sources: a weekly day-of-week set, the holiday dates and the other
 * non-work dates. The two date lists are held as sorted yyyymmdd ints, and isNonWorkday checks all
 * three sources together. When dayStart is non-zero the calendar uses a virtual day: the
 * date-based queries shift each Calendar by virtualDayOffsetInMillis through adjustForVirtualDay
 * before reading its date. addDays steps a clone of the start date one day at a time, and the
 * period methods count days of a type from a boundary found by periodContaining.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.busobj.SimpleProxy;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Business object encapsulation of a calendar.
 */
public class CalendarObject extends SimpleProxy {

    private static final long serialVersionUID = -8681953473217642387L;

    /**
     * Day categories used by addDays and the period counting methods, each stored by a one-letter
     * persistence code.
     */
    public enum DayType implements PersistableEnum<String> {
        /** All days on the calendar less the NON_WORKDAYS. */
        WORKDAYS("W"),
        /** All day-of-week non-work days, holidays, and "other" non-work days. */
        NON_WORKDAYS("N"),
        /** All days on the calendar. */
        ALL_DAYS("A");

        private String persistanceCode;
        /**
         * Declared after the constants, so values() is complete when this static map is built;
         * persistanceCodeToEnum reads from it.
         */
        private static PersistanceCodeToEnumMap<String, DayType> map = new PersistanceCodeToEnumMap<String, DayType>(
                values());

        DayType(String persistanceCode) {
            this.persistanceCode = persistanceCode;
        }

        public String persistanceCode() {
            return persistanceCode;
        }

        public static DayType persistanceCodeToEnum(String code) {
            DayType result = map.get(code);
            // An unmapped code raises IllegalStateException instead of returning null.
            if (result == null) {
                String msg = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.", map
                        .getEnumName(), code);
                throw new IllegalStateException(msg);
            }
            return result;
        }
    }

    /**
     * Period lengths used by periodContaining; HALF_YEAR is stored as "S".
     */
    public enum PeriodType implements PersistableEnum<String> {
        MONTH("M"), QUARTER("Q"), HALF_YEAR("S"), YEAR("Y");

        private String persistanceCode;
        private static PersistanceCodeToEnumMap<String, PeriodType> map = new PersistanceCodeToEnumMap<String, PeriodType>(
                values());

        PeriodType(String persistanceCode) {
            this.persistanceCode = persistanceCode;
        }

        public String persistanceCode() {
            return persistanceCode;
        }

        public static PeriodType persistanceCodeToEnum(String code) {
            PeriodType result = map.get(code);
            if (result == null) {
                String msg = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.", map
                        .getEnumName(), code);
                throw new IllegalStateException(msg);
            }
            return result;
        }
    }

    /**
     * Weekday keys for the weekly non-workday set, in Calendar order starting with Sunday.
     */
    public enum DayOfWeek {
        SUN, MON, TUE, WED, THU, FRI, SAT;

        public static DayOfWeek fromCalendar(Calendar calendar) {
            ValidationHelper.checkForNull("Calendar", calendar);
            // Maps Calendar's DAY_OF_WEEK constants one to one; any other value raises
            // IllegalStateException.
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                return SUN;
            case Calendar.MONDAY:
                return MON;
            case Calendar.TUESDAY:
                return TUE;
            case Calendar.WEDNESDAY:
                return WED;
            case Calendar.THURSDAY:
                return THU;
            case Calendar.FRIDAY:
                return FRI;
            case Calendar.SATURDAY:
                return SAT;
            default:
                String msg = MessageUtil.formatMsg("Unrecognized Calendar.DAY_OF_WEEK code {0}.",
                        calendar.get(Calendar.DAY_OF_WEEK));
                throw new IllegalStateException(msg);
            }
        }

        public static DayOfWeek fromYyyymmdd(int yyyymmdd) {
            // A GMT calendar has no daylight saving shifts, so the weekday depends only on the
            // date and not on a local zone.
            Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
            setCalendarToYyyymmdd(calendar, yyyymmdd);
            return fromCalendar(calendar);
        }
    }

    /**
     * Dates as yyyymmdd ints, kept sorted by the setter because isInArray uses binary search; the
     * empty default lets lookups run before any setter is called.
     */
    private int[] holidays = new int[0];
    private int[] otherNonWorkdates = new int[0];
    private LocalHHMM dayStart = new LocalHHMM();
    /**
     * Weekdays that are non-work every week; if all seven are present, addDays refuses WORKDAYS
     * requests.
     */
    private EnumSet<DayOfWeek> nonWorkdayByDOW = EnumSet.noneOf(DayOfWeek.class);
    /**
     * Chooses the direction of the virtual day shift; see virtualDayOffsetInMillis.
     */
    private boolean isAssignDayStartToNextDay;
    private boolean notifyBeforeExpiration;

    public boolean isAssignDayStartToNextDay() {
        return isAssignDayStartToNextDay;
    }

    public boolean isNotifyBeforeExpiration() {
        return notifyBeforeExpiration;
    }

    public LocalHHMM getDayStart() {
        return dayStart;
    }

    /**
     * Returns the stored sorted array itself, not a copy.
     */
    public int[] getHolidays() {
        return holidays;
    }

    public EnumSet<DayOfWeek> getNonWorkdayByDOW() {
        return nonWorkdayByDOW;
    }

    public int[] getOtherNonWorkdates() {
        return otherNonWorkdates;
    }

    public void setAssignDayStartToNextDay(boolean isAssignDayStartToNextDay) {
        this.isAssignDayStartToNextDay = isAssignDayStartToNextDay;
    }

    public void setDayStart(LocalHHMM dayStart) {
        // Null is refused because isVirtualDay and the offset calculation read dayStart directly.
        ValidationHelper.checkForNull("Day Start", dayStart);
        this.dayStart = dayStart;
    }

    public void setHolidays(int[] holidays) {
        ValidationHelper.checkForNull("Holidays", holidays);
        // Arrays.sort reorders the caller's array in place, and that same array is kept, so the
        // caller and this calendar share it.
        Arrays.sort(holidays);
        this.holidays = holidays;
    }

    public void setNonWorkdayByDOW(EnumSet<DayOfWeek> nonWorkdayByDOW) {
        ValidationHelper.checkForNull("Non-Workdays By Day Of Week", nonWorkdayByDOW);
        this.nonWorkdayByDOW = nonWorkdayByDOW;
    }

    public void setNotifyBeforeExpiration(boolean notifyBeforeExpiration) {
        this.notifyBeforeExpiration = notifyBeforeExpiration;
    }

    public void setOtherNonWorkdates(int[] otherNonWorkdates) {
        ValidationHelper.checkForNull("Other Non-work Dates", otherNonWorkdates);
        Arrays.sort(otherNonWorkdates);
        this.otherNonWorkdates = otherNonWorkdates;
    }

    public void validate() {
        return;
    }

    /**
     * Adds <code>days</code> days to <code>startDate</code> according to the
     * rules of <code>type</code>. Number of days can be positive or negative.
     * Returns a copy of <code>startDate</code> moved by the requested days;
     * <code>startDate</code> itself is not changed.
     * <p>
     * For work and non-work days, each step moves at least one day before the
     * day type is checked, so the starting date itself is never counted. When
     * a step lands on an invalid time (switch to daylight saving time), the
     * original time is restored on the result if the result lies on another
     * date.
     *
     * @return a value equivalent in type to <code>startDate</code>.
     * @throws CalendarObjectRangeException
     *             if the calendar does not define enough days of the requested type
     * @throws InvalidDateTimeException
     *             if the result is an invalid date/time
     */
    public Calendar addDays(int days, DayType type, Calendar startDate) throws CalendarObjectRangeException,
            InvalidDateTimeException {
        ValidationHelper.checkForNull("Day type", type);
        ValidationHelper.checkForNull("Start date", startDate);
        // one is the signed single step used by the WORKDAYS and NON_WORKDAYS loops; dayCount is
        // how many matching days to pass.
        int one = 1;
        if (days < 0) {
            one = -1;
        }
        int dayCount = Math.abs(days);
        // Work on a clone so the caller's startDate is left unchanged.
        Calendar calTmp = (Calendar) startDate.clone();
        // Holds the most recent daylight saving failure seen while stepping; it is checked once,
        // after the switch.
        InvalidDateTimeException idte = null;
        switch (type) {
        case ALL_DAYS:
            // All days move in one call; an InvalidDateTimeException from this call is not caught
            // here and reaches the caller directly.
            DSTHelper.addDays(calTmp, days);
            break;
        case WORKDAYS:
            // With all seven weekdays non-work, the do-while below would never find a workday, so
            // the request is refused up front.
            if (daysToAddExceedDefinedWorkdays()) {
                throw new CalendarObjectRangeException(MessageUtil.formatMsg("There are not enough work days "
                        + "defined in calendar {0} to support the request to " + "determine what date is {1} "
                        + "work days from {2}.", getName(), Integer.valueOf(days),
                        formatAsYyyymmdd(startDate)));
            }
            for (int i = 0; i < dayCount; i++) {
                // Step at least once, then keep stepping past non-workdays; e.g. moving 1 workday
                // forward from a Friday with SAT and SUN non-work steps to Saturday, then Sunday,
                // and stops on Monday.
                do {
                    try {
                        DSTHelper.addDays(calTmp, one);
                    } catch (InvalidDateTimeException ex) {
                        // On an invalid time, continue from the moved date-time the exception
                        // carries and remember the exception for handleInvalidDateTime.
                        idte = ex;
                        calTmp = (Calendar) ex.getMovedInvalidDateTime().clone();
                    }

                } while (!isWorkday(calTmp));
            }
            break;
        case NON_WORKDAYS:
            // A non-empty weekly rule always supplies further non-work days; otherwise only the
            // listed dates exist, and the count on the requested side of the start date must cover
            // the request.
            if (daysToAddExceedDefinedNonWorkdays(days, startDate)) {
                throw new CalendarObjectRangeException(MessageUtil.formatMsg("There are not enough non-work days "
                        + "defined in calendar {0} to support the request to " + "determine what date is {1} "
                        + "non-work days from {2}.", getName(), Integer.valueOf(days),
                        formatAsYyyymmdd(adjustForVirtualDay(startDate))));
            }
            for (int i = 0; i < dayCount; i++) {
                do {
                    try {
                        DSTHelper.addDays(calTmp, one);
                    } catch (InvalidDateTimeException ex) {
                        idte = ex;
                        calTmp = (Calendar) ex.getMovedInvalidDateTime().clone();
                    }

                } while (!isNonWorkday(calTmp));
            }
            break;
        default:
            throw new IllegalArgumentException("Unrecognized day type: " + type);
        }
        // Only the last exception caught is used: a result on the same date as its moved time
        // rethrows it, otherwise the original time is restored on the result.
        if (idte != null) {
            handleInvalidDateTime(idte, calTmp, days, startDate);
        }
        return calTmp;
    }

    public DayOfWeek dayOfWeek(Calendar calendar) {
        ValidationHelper.checkForNull("Calendar", calendar);
        // Reads the weekday of the virtual date, so with a shifted day start an early-morning time
        // can report the previous day.
        return DayOfWeek.fromCalendar(adjustForVirtualDay(calendar));
    }

    /**
     * Returns true if date is a non-work date. Neither Y10K testing nor range
     * of calendar dates are performed.
     *
     * @param calendar
     * @return true if date is a non-work date
     */
    public boolean isNonWorkday(Calendar calendar) {
        ValidationHelper.checkForNull("Date field", calendar);
        // The virtual day shift is applied before the date is reduced to yyyymmdd, so the time of
        // day can change which date is tested.
        return isNonWorkday(yyyymmdd_AdjustedForVirtualDay(calendar));
    }

    /**
     * Returns true if date is a work date. Neither Y10K testing nor range of
     * calendar dates are performed.
     *
     * @param calendar
     * @return true if date is a work date
     */
    public boolean isWorkday(Calendar calendar) {
        return !isNonWorkday(calendar);
    }

    public boolean isVirtualDay() {
        // Any non-zero dayStart turns on the shifted date mapping used by the date queries.
        return !dayStart.isZero();
    }

    /**
     * Does not perform Y10K testing at this time.
     *
     * @param calendar
     * @return true if given date is the last week of the mapped month
     */
    public boolean isLastWeekOfMonth(Calendar calendar) {
        ValidationHelper.checkForNull("Calendar", calendar);
        Calendar calTmp = adjustForVirtualDay(calendar);
        // True for the last seven days of the month: days 25 to 31 in a 31-day month, days 22 to
        // 28 in a 28-day February.
        return (calTmp.get(Calendar.DAY_OF_MONTH) > calTmp.getActualMaximum(Calendar.DAY_OF_MONTH) - 7);
    }

    public int relativeDayFromBeginOfPeriod(Calendar calendar, PeriodType periodType, DayType dayType) {
        ValidationHelper.checkForNull("Date", calendar);
        ValidationHelper.checkForNull("Period type", periodType);
        ValidationHelper.checkForNull("Day type", dayType);
        int yyyymmdd = yyyymmdd_AdjustedForVirtualDay(calendar);
        // Counts from the first day of the period containing the virtual date; a date not of
        // dayType yields null, which is reported as 0. E.g. in a month whose 1st is a Saturday,
        // with SAT and SUN non-work and no listed dates, the 5th is work day 3.
        Integer result = nthDayOfTypeFromBegin(periodContaining(yyyymmdd, periodType).getBegin(), calendar, dayType);
        if (result != null) {
            return result;
        }
        return 0;
    }

    public int relativeDayFromEndOfPeriod(Calendar calendar, PeriodType periodType, DayType dayType) {
        ValidationHelper.checkForNull("Date", calendar);
        ValidationHelper.checkForNull("Period type", periodType);
        ValidationHelper.checkForNull("Day type", dayType);
        int yyyymmdd = yyyymmdd_AdjustedForVirtualDay(calendar);
        // Mirror of the begin case: counts backward from the period's last day to the date, both
        // included, and returns 0 when the date is not of dayType.
        Integer result = nthDayOfTypeFromEnd(periodContaining(yyyymmdd, periodType).getEnd(), calendar, dayType);
        if (result != null) {
            return result;
        }
        return 0;
    }

    public int weekOfMonth(Calendar calendar) {
        ValidationHelper.checkForNull("Calendar", calendar);
        // DAY_OF_WEEK_IN_MONTH is 1 for days 1 to 7, 2 for days 8 to 14 and so on, read on the
        // virtual date.
        return adjustForVirtualDay(calendar).get(Calendar.DAY_OF_WEEK_IN_MONTH);
    }

    public int yyyymmdd_AdjustedForVirtualDay(Calendar calendar) {
        return yyyymmdd(adjustForVirtualDay(calendar));
    }

    public boolean equals(Object otherObject) {
        boolean isEqual = false;
        if (otherObject == null || otherObject.getClass() != this.getClass()) {
            isEqual = false;
        } else {
            CalendarObject other = (CalendarObject) otherObject;
            // Identity is the name alone; the date lists, weekly set and day start are ignored.
            isEqual = other.getName().equals(this.getName());
        }
        return isEqual;
    }

    public int hashCode() {
        // Uses the same name as equals, so equal calendars hash alike.
        return getName().hashCode();
    }

    private boolean isDayOfWeekNonWorkday(DayOfWeek dayOfWeek) {
        return nonWorkdayByDOW.contains(dayOfWeek);
    }

    /**
     * Returns false if the given day type is compatible with the given date.
     */
    private boolean isDayTypeMismatch(Calendar calendar, DayType dayType) {
        // ALL_DAYS matches any date; the other two types test the virtual date.
        switch (dayType) {
        case ALL_DAYS:
            return false;
        case WORKDAYS:
            return isNonWorkday(calendar);
        case NON_WORKDAYS:
            return isWorkday(calendar);
        default:
            throw new IllegalArgumentException("Unrecognized day type: " + dayType);
        }
    }

    private boolean isHoliday(int yyyymmdd) {
        return isInArray(holidays, yyyymmdd);
    }

    protected boolean isNonWorkday(int yyyymmdd) {
        // A date is non-work if its weekday is in the weekly set or it appears in either sorted
        // date list.
        return isDayOfWeekNonWorkday(DayOfWeek.fromYyyymmdd(yyyymmdd)) || isHoliday(yyyymmdd)
                || isOtherNonWorkdate(yyyymmdd);
    }

    private boolean isOtherNonWorkdate(int yyyymmdd) {
        return isInArray(otherNonWorkdates, yyyymmdd);
    }

    private boolean isWorkday(int yyyymmdd) {
        return !isNonWorkday(yyyymmdd);
    }

    private Calendar adjustForVirtualDay(Calendar calendar) {
        if (isVirtualDay()) {
            // Shift a clone so the caller's Calendar is not modified; the clone keeps its own time
            // zone, so the shifted instant is read in that zone.
            Calendar calTmp = (Calendar) calendar.clone();
            calTmp.setTimeInMillis(calTmp.getTimeInMillis() + virtualDayOffsetInMillis());
            return calTmp;
        }
        return calendar;
    }

    private boolean isInArray(int[] array, int value) {
        // binarySearch returns a non-negative index only when the value is present, and it needs
        // the array sorted, which the setters ensure.
        return Arrays.binarySearch(array, value) > -1;
    }

    private boolean daysToAddExceedDefinedWorkdays() {
        // Only the weekly set is checked; seven non-work weekdays leave no workday at all.
        return nonWorkdayByDOW.size() == 7;
    }

    private boolean daysToAddExceedDefinedNonWorkdays(int dayCount, Calendar startDate) {
        if (nonWorkdayRuleIsDefined()) {
            return false;
        }
        // Merge both lists into one array so listed non-work dates can be counted on each side of
        // the start date.
        int[] nonWorkdays = new int[holidays.length + otherNonWorkdates.length];
        System.arraycopy(holidays, 0, nonWorkdays, 0, holidays.length);
        int nwdOffset = holidays.length;
        System.arraycopy(otherNonWorkdates, 0, nonWorkdays, nwdOffset, otherNonWorkdates.length);
        // duplicateDates also sorts the merged array in place, and the binary search below needs
        // that sort even when no duplicate is found.
        if (duplicateDates(nonWorkdays)) {
            nonWorkdays = removeDuplicates(nonWorkdays);
        }
        int refDate = yyyymmdd_AdjustedForVirtualDay(startDate);
        int lessDayCount = 0;
        int greaterDayCount = 0;
        int lastDateIndex = nonWorkdays.length;
        // Counts the dates strictly after and strictly before refDate. With three merged dates and
        // refDate equal to the second, fromIndex 1 gives greater 3-2=1 and less 3-2=1. With
        // refDate between the first and second, the search returns -2, so fromIndex is 1, greater
        // 2 and less 1, and a request for 3 days forward exceeds it.
        int fromIndex = Arrays.binarySearch(nonWorkdays, refDate);
        if (fromIndex >= 0) {
            greaterDayCount = lastDateIndex - (fromIndex + 1);
            lessDayCount = lastDateIndex - (greaterDayCount + 1);
        } else {
            fromIndex = -(fromIndex + 1);
            greaterDayCount = lastDateIndex - fromIndex;
            lessDayCount = lastDateIndex - greaterDayCount;
        }
        int countAvailable = 0;
        if (dayCount >= 0) {
            countAvailable = greaterDayCount;
        } else {
            countAvailable = lessDayCount;
        }
        if (dayCount >= 0) {
            return (dayCount > countAvailable);
        } else {
            return (-dayCount > countAvailable);
        }
    }

    private boolean duplicateDates(int[] dates) {
        // Sorting first makes equal dates adjacent, so one pass over neighbours finds any
        // duplicate; the caller sees the sorted order.
        Arrays.sort(dates);
        boolean result = false;
        for (int i = 1; i < dates.length; i++) {
            if (dates[i] == dates[i - 1]) {
                result = true;
                break;
            }
        }
        return result;
    }

    private String formatAsYyyymmdd(Calendar calendar) {
        // Builds a new formatter on each call, set to the calendar's own time zone so the printed
        // date matches that calendar's fields.
        SimpleDateFormat localFmt = new SimpleDateFormat("yyyy-MM-dd");
        localFmt.setTimeZone(calendar.getTimeZone());

        return localFmt.format(calendar.getTime());
    }

    private void handleInvalidDateTime(InvalidDateTimeException origIdte, Calendar resultCandidate, int dayCount,
            Calendar origStartDate) throws InvalidDateTimeException {
        MovedInvalidDateTime mi = origIdte.getMovedInvalidDateTime();
        // Each date is read in its own calendar's zone; equal dates mean the invalid time fell on
        // the result date itself, so the original exception stands.
        if (yyyymmdd(mi) == yyyymmdd(resultCandidate)) {
            throw origIdte;
        } else {
            try {
                // Otherwise put the original hour and minute back on the result; if that time is
                // also invalid on the new date, a new exception reports the day count and the
                // start date formatted in its zone.
                DSTHelper.replaceTime(resultCandidate, mi.getOriginalTimeHHMM());
            } catch (InvalidDateTimeException ex) {
                MovedInvalidDateTime mi1 = ex.getMovedInvalidDateTime();
                SimpleDateFormat localFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm z");
                localFmt.setTimeZone(origStartDate.getTimeZone());
                String msg = MessageUtil.formatMsg("An invalid date/time has been detected. "
                        + "Adding {0} day(s) to {1} results in an invalid date/time.", dayCount,
                        localFmt.format(origStartDate.getTime()));
                throw new InvalidDateTimeException(msg, mi1, ex.isCausedByTheSwitchToDaylightSavingTime());
            }
        }
    }

    /**
     * A non-workday rule is defined when <code>nonWorkdayByDOW</code> is
     * non-empty.
     *
     * @return true if a day-of-week non-workday rule is defined
     */
    private boolean nonWorkdayRuleIsDefined() {
        return !nonWorkdayByDOW.isEmpty();
    }

    /**
     * Returns the 1-based ordinal of the date in <code>toCalendar</code> among
     * the days of the given type, counted forward from
     * <code>fromYyyymmdd</code>.
     *
     * @param fromYyyymmdd
     * @param toCalendar
     * @param dayType
     * @return null if the date in <code>toCalendar</code> is not of the day type
     */
    private Integer nthDayOfTypeFromBegin(int fromYyyymmdd, Calendar toCalendar, DayType dayType) {
        // Checked first: if the target date is not of the type, no ordinal exists and the caller
        // gets null.
        if (isDayTypeMismatch(toCalendar, dayType)) {
            return null;
        }
        // Walk a GMT calendar one date at a time from the period start through the target date,
        // both included, counting days of the type; GMT keeps the daily steps free of daylight
        // saving gaps.
        Calendar calTmp = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        setCalendarToYyyymmdd(calTmp, fromYyyymmdd);
        int stopDate = yyyymmdd_AdjustedForVirtualDay(toCalendar);
        int dayCount = 0;
        while (yyyymmdd(calTmp) <= stopDate) {
            switch (dayType) {
            case ALL_DAYS:
                dayCount++;
                break;
            case WORKDAYS:
                if (isWorkday(yyyymmdd(calTmp))) {
                    dayCount++;
                }
                break;
            case NON_WORKDAYS:
                if (isNonWorkday(yyyymmdd(calTmp))) {
                    dayCount++;
                }
                break;
            default:
                throw new IllegalArgumentException("Unrecognized day type: " + dayType);
            }
            calTmp.add(Calendar.DATE, 1);
        }
        return dayCount;
    }

    /**
     * Returns the 1-based ordinal of the date in <code>toCalendar</code> among
     * the days of the given type, counted backward from
     * <code>fromYyyymmdd</code>.
     *
     * @param fromYyyymmdd
     * @param toCalendar
     * @param dayType
     * @return null if the date in <code>toCalendar</code> is not of the day type
     */
    private Integer nthDayOfTypeFromEnd(int fromYyyymmdd, Calendar toCalendar, DayType dayType) {
        if (isDayTypeMismatch(toCalendar, dayType)) {
            return null;
        }
        // Same walk as nthDayOfTypeFromBegin, but downward from the period end to the target date.
        Calendar calTmp = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        setCalendarToYyyymmdd(calTmp, fromYyyymmdd);
        int stopDate = yyyymmdd_AdjustedForVirtualDay(toCalendar);
        int dayCount = 0;
        while (yyyymmdd(calTmp) >= stopDate) {
            switch (dayType) {
            case ALL_DAYS:
                dayCount++;
                break;
            case WORKDAYS:
                if (isWorkday(yyyymmdd(calTmp))) {
                    dayCount++;
                }
                break;
            case NON_WORKDAYS:
                if (isNonWorkday(yyyymmdd(calTmp))) {
                    dayCount++;
                }
                break;
            default:
                throw new IllegalArgumentException("Unrecognized day type: " + dayType);
            }
            calTmp.add(Calendar.DATE, -1);
        }
        return dayCount;
    }

    protected DateRange periodContaining(int yyyymmdd, PeriodType periodType) {
        ValidationHelper.checkForNull("Period type", periodType);
        Calendar calTmp = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        DateRange r = null;
        // The GMT calendar is set to the date so the MONTH case can read that month's actual
        // length, including a 29-day February.
        setCalendarToYyyymmdd(calTmp, yyyymmdd);
        // Bounds are built by replacing the month-day part md. E.g. for mmdd 0815, md is 815 and
        // mm is 8, so YEAR gives yyyy0101 to yyyy1231, QUARTER uses q = 7/3 = 2 for yyyy0701 to
        // yyyy0930, and HALF_YEAR uses s = 7/6 = 1 for yyyy0701 to yyyy1231.
        int md = yyyymmdd % 10000;
        int mm = yyyymmdd / 100 % 100;
        switch (periodType) {
        case YEAR:
            r = new DateRange(yyyymmdd - md + 101, yyyymmdd - md + 1231);
            break;
        case MONTH:
            int dd = yyyymmdd % 100;
            // Subtracting dd reaches day 1; e.g. day 15 of a 31-day month gives yyyymm01 to
            // yyyymm31.
            r = new DateRange(yyyymmdd - dd + 1, yyyymmdd - dd + calTmp.getActualMaximum(Calendar.DAY_OF_MONTH));
            break;
        case QUARTER:
            int[] quarterStartTable = {101, 401, 701, 1001};
            int[] quarterEndTable = {331, 630, 930, 1231};
            int q = (mm - 1) / 3;
            r = new DateRange(yyyymmdd - md + quarterStartTable[q], yyyymmdd - md + quarterEndTable[q]);
            break;
        case HALF_YEAR:
            int[] halfYearStartTable = {101, 701};
            int[] halfYearEndTable = {630, 1231};
            int s = (mm - 1) / 6;
            r = new DateRange(yyyymmdd - md + halfYearStartTable[s], yyyymmdd - md + halfYearEndTable[s]);
            break;
        default:
            throw new IllegalArgumentException("Unrecognized period type: " + periodType);
        }
        return r;
    }

    /**
     * Expects sorted input so repeats are adjacent; copies each value that differs from the one
     * before, then trims the result to the count kept.
     */
    private int[] removeDuplicates(int[] nonWorkdays) {
        int[] nonDuplicates = new int[nonWorkdays.length];
        int previousValue = 0;
        int nextIndex = 0;
        int value;
        for (int index = 0; index < nonWorkdays.length; index++) {
            value = nonWorkdays[index];
            if (value != previousValue) {
                nonDuplicates[nextIndex++] = value;
                previousValue = value;
            }
        }
        return Arrays.copyOf(nonDuplicates, nextIndex);
    }

    private static void setCalendarToYyyymmdd(Calendar calendar, int yyyymmdd) {
        int y, m, d;

        // Split the int into yyyy, mm and dd by integer division and remainder.
        y = yyyymmdd / 10000; // yyyy
        m = yyyymmdd / 100 % 100; // mm
        d = yyyymmdd % 100; // dd

        // clear() resets every field, so the time part is midnight and no earlier field value
        // survives.
        calendar.clear();
        boolean lenient = calendar.isLenient();
        // Leniency is switched off around the set call and the caller's setting is restored
        // afterwards; Calendar months are zero-based, hence m - 1.
        calendar.setLenient(false);
        try {
            calendar.set(y, m - 1, d);
        } catch (IllegalArgumentException ex) {
            String msg = MessageUtil.formatMsg("Invalid date: {0}-{1}-{2}.", y, m, d);
            throw new IllegalArgumentException(msg);
        }
        calendar.setLenient(lenient);
    }

    private static int yyyymmdd(Calendar calendar) {
        // Inverse of setCalendarToYyyymmdd, read in the calendar's own time zone: year y, MONTH 4
        // (May) and day 31 give y*10000 + 531.
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
    }

    private long virtualDayOffsetInMillis() {
        if (isVirtualDay()) {
            long msPerMinute = 60000L;
            long msPerHour = msPerMinute * 60L;
            long msPerDay = msPerHour * 24L;
            // E.g. dayStart 06:30 gives 23,400,000 ms. Assigning to the next day returns
            // 86,400,000 - 23,400,000 = 63,000,000 (17.5 hours forward), so times from 06:30 count
            // as the next date. Otherwise the method returns -23,400,000, so times before 06:30
            // count as the previous date.
            long stdDayStartOffset = dayStart.getHourOfDay() * msPerHour + dayStart.getMinuteOfHour() * msPerMinute;
            if (isAssignDayStartToNextDay) {
                return msPerDay - stdDayStartOffset;
            } else {
                return -stdDayStartOffset;
            }
        } else {
            return 0L;
        }
    }

}

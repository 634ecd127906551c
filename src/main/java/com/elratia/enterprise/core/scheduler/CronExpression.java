/*
 * The constructor upper-cases the text, splits it into six or seven fields and fills one TreeSet
 * of allowed values per field. It also sets flags for the special day forms that a set cannot
 * express. getNextValidTimeAfter walks a fresh Calendar forward from the next whole second,
 * skipping any year, month or day that fails, and within a matching day it takes the first allowed
 * hour, minute and second. Parsed state is fixed once constructed, and only the time zone can
 * change between searches.
 */
package com.elratia.enterprise.core.scheduler;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * A cron expression with a seconds field: "sec min hour day-of-month month day-of-week [year]".
 * Fields take values, ranges (a-b, also wrapping), steps (a/n, a-b/n, * /n) and lists; months may
 * be JAN-DEC, weekdays 1-7 (1 = Sunday) or SUN-SAT. Day of month takes "?", "L", "L-n", "nW",
 * "LW"; day of week takes "?", "nL" (last such weekday) and "n#k" (k-th such weekday). One of the
 * two day fields must be "?". Times are resolved in the expression's time zone.
 */
public class CronExpression {

    /**
     * Indexes into sets, MIN, MAX and NAMES, in the same order as the fields of the expression
     * text.
     */
    public static final int SECOND = 0;
    public static final int MINUTE = 1;
    public static final int HOUR = 2;
    public static final int DAY_OF_MONTH = 3;
    public static final int MONTH = 4;
    public static final int DAY_OF_WEEK = 5;
    public static final int YEAR = 6;

    /**
     * A '*' expands to a field's full bounds, and MAX minus MIN plus one is the span parseList
     * wraps by: 60 for seconds, 24 for hours, 7 for weekdays.
     */
    private static final int[] MIN = { 0, 0, 0, 1, 1, 1, 1970 };
    private static final int[] MAX = { 59, 59, 23, 31, 12, 7, 2199 };
    private static final String[] NAMES = { "Seconds", "Minutes", "Hours", "Day-of-Month", "Month", "Day-of-Week", "Year" };
    /**
     * Upper case to match the upper-cased expression; a name's index plus one is its value, so JAN
     * is 1 and SUN is 1, the same as Calendar.SUNDAY.
     */
    private static final String[] MONTHS = { "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC" };
    private static final String[] WEEKDAYS = { "SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT" };

    private final String expression;
    /**
     * Parsing never reads the zone, so setting it after construction only affects later searches.
     */
    private TimeZone timeZone = TimeZone.getDefault();

    @SuppressWarnings("unchecked")
    private final TreeSet<Integer>[] sets = new TreeSet[7];
    /**
     * These flags carry the day forms that a plain set cannot express; dayMatches reads them at
     * every candidate day.
     */
    private boolean dayOfMonthUnset;
    private boolean dayOfWeekUnset;
    private boolean lastDayOfMonth;
    /**
     * The n of "L-n"; it stays 0 for plain "L".
     */
    private int lastDayOffset;
    private boolean nearestWeekday;
    private boolean lastDayOfWeek;
    /**
     * 0 means no '#' form was given; otherwise it is 1 to 5.
     */
    private int nthDayOfWeek;

    /**
     * @throws ParseException when the expression is not valid
     */
    public CronExpression(String expression) throws ParseException {
        if (expression == null) {
            throw new IllegalArgumentException("The cron expression may not be null.");
        }
        // Names and the L and W letters may be written in any case; toString returns this
        // upper-cased text, not the input.
        this.expression = expression.toUpperCase(Locale.US);
        // Trimming first keeps leading blanks from producing an empty first field.
        String[] fields = this.expression.trim().split("\\s+");
        if (fields.length < 6 || fields.length > 7) {
            throw new ParseException("Unexpected end of expression.", 0);
        }
        for (int type = SECOND; type <= YEAR; type++) {
            sets[type] = new TreeSet<Integer>();
            // A missing seventh field is read as "*", which allows every year from 1970 to 2199.
            String field = type < fields.length ? fields[type] : "*";
            // The day fields have their own parsers because they accept '?' and letters that
            // parseList rejects.
            if (type == DAY_OF_MONTH) {
                parseDayOfMonth(field);
            } else if (type == DAY_OF_WEEK) {
                parseDayOfWeek(field);
            } else {
                parseList(field, type);
            }
        }
        if (!dayOfMonthUnset && !dayOfWeekUnset) {
            throw new ParseException("Support for specifying both a day-of-week AND a day-of-month parameter is not implemented.", 0);
        }
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    /** The values a field allows (SECOND to YEAR); empty for a "?" day field. */
    protected TreeSet<Integer> getSet(int type) {
        // Returns the live set, not a copy, so changing it changes the expression.
        return sets[type];
    }

    /** The first time after the given one (to the second) that the expression matches, or null when there is none. */
    public Date getNextValidTimeAfter(Date after) {
        // A new calendar on each call, so concurrent searches share no calendar, and the zone in
        // force is the one set at call time.
        Calendar cal = Calendar.getInstance(timeZone);
        // Truncates to the whole second and adds one, so the result is strictly later than the
        // input: both 12:00:00.000 and 12:00:00.400 start the search at 12:00:01.
        cal.setTimeInMillis((after.getTime() / 1000 + 1) * 1000);
        while (cal.get(Calendar.YEAR) <= MAX[YEAR]) {
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH) + 1;
            if (!sets[YEAR].contains(year)) {
                // If higher() finds no allowed year above the current one, the expression never
                // fires again.
                Integer nextYear = sets[YEAR].higher(year);
                if (nextYear == null) {
                    return null;
                }
                // clear() drops the old time fields, so the calendar lands exactly on midnight of
                // January 1.
                cal.clear();
                cal.set(nextYear, Calendar.JANUARY, 1, 0, 0, 0);
            } else if (!sets[MONTH].contains(month)) {
                // Midnight on day 1 plus one month is the first moment of the next month, where
                // the month test runs again.
                startOfDay(cal);
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.add(Calendar.MONTH, 1);
            } else if (!dayMatches(cal)) {
                startOfDay(cal);
                cal.add(Calendar.DAY_OF_MONTH, 1);
            } else {
                // On a day after the first, the clock was reset to midnight, so this takes the
                // earliest allowed time of the day.
                Date found = firstTimeOfDay(cal);
                if (found != null) {
                    return found;
                }
                // No allowed time is left today, for example when the search starts at 23:00 and
                // the hours end at 22, so the search moves to the next midnight.
                startOfDay(cal);
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return expression;
    }

    /**
     * Only times at or after the day's clock are taken. Minutes are limited only inside the
     * current hour, and seconds only inside the current minute. Example: at 10:30:15 with hours
     * {10,11}, minutes {0,45} and seconds {0}, the result is 10:45:00.
     */
    private Date firstTimeOfDay(Calendar day) {
        int hour = day.get(Calendar.HOUR_OF_DAY);
        int minute = day.get(Calendar.MINUTE);
        int second = day.get(Calendar.SECOND);
        for (int h : sets[HOUR].tailSet(hour)) {
            for (int m : h == hour ? sets[MINUTE].tailSet(minute) : sets[MINUTE]) {
                for (int s : h == hour && m == minute ? sets[SECOND].tailSet(second) : sets[SECOND]) {
                    // Cloning leaves the caller's calendar where it is, so the outer loop can keep
                    // walking from it.
                    Calendar candidate = (Calendar) day.clone();
                    candidate.set(Calendar.HOUR_OF_DAY, h);
                    candidate.set(Calendar.MINUTE, m);
                    candidate.set(Calendar.SECOND, s);
                    candidate.set(Calendar.MILLISECOND, 0);
                    // A time that does not exist on this day (daylight saving gap) is skipped.
                    if (candidate.get(Calendar.HOUR_OF_DAY) == h && candidate.get(Calendar.DAY_OF_MONTH) == day.get(Calendar.DAY_OF_MONTH)) {
                        return candidate.getTime();
                    }
                }
            }
        }
        // null tells the search loop to try the next day.
        return null;
    }

    private boolean dayMatches(Calendar cal) {
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // The real length of this month, for example 29 for February in a leap year.
        int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (!dayOfMonthUnset) {
            if (lastDayOfMonth) {
                // Counts back from the last day but never below the 1st: "L-3" in a 30-day month
                // targets the 27th, and "L-30" in February targets the 1st.
                int target = Math.max(1, lastDay - lastDayOffset);
                return day == (nearestWeekday ? nearestWeekday(cal, target) : target);
            }
            if (nearestWeekday) {
                // Only the first value is used, clamped to the month's length, so "31W" in April
                // targets the 30th.
                int target = Math.min(sets[DAY_OF_MONTH].first(), lastDay);
                return day == nearestWeekday(cal, target);
            }
            return sets[DAY_OF_MONTH].contains(day);
        }
        if (!dayOfWeekUnset) {
            // Calendar numbers weekdays 1 to 7 from Sunday, the same as the parsed values, so the
            // set is tested directly.
            int weekday = cal.get(Calendar.DAY_OF_WEEK);
            if (!sets[DAY_OF_WEEK].contains(weekday)) {
                return false;
            }
            if (lastDayOfWeek) {
                // The last such weekday has no same weekday seven days later in the month: in a
                // 31-day month, days 25 to 31 pass.
                return day + 7 > lastDay;
            }
            if (nthDayOfWeek > 0) {
                // Days 1 to 7 hold the first occurrence, 8 to 14 the second, and so on: day 15
                // gives 14/7+1 = 3.
                return (day - 1) / 7 + 1 == nthDayOfWeek;
            }
        }
        // Reached after a day-of-week list match that has no L or '#' form.
        return true;
    }

    /** The weekday nearest to the given day of the calendar's month, not leaving the month. */
    private static int nearestWeekday(Calendar cal, int target) {
        // The clone keeps setting the target day from moving the caller's calendar.
        Calendar t = (Calendar) cal.clone();
        t.set(Calendar.DAY_OF_MONTH, target);
        int weekday = t.get(Calendar.DAY_OF_WEEK);
        int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        // A Saturday moves back to Friday, except on the 1st, where going back would leave the
        // month, so it moves to Monday the 3rd.
        if (weekday == Calendar.SATURDAY) {
            return target == 1 ? 3 : target - 1;
        }
        if (weekday == Calendar.SUNDAY) {
            // A Sunday moves to Monday, except on the last day, where it moves back two days to
            // Friday.
            return target == lastDay ? target - 2 : target + 1;
        }
        return target;
    }

    private static void startOfDay(Calendar cal) {
        // All four fields are reset, milliseconds included, so the next candidate day starts
        // exactly at 00:00:00.000.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    private void parseDayOfMonth(String field) throws ParseException {
        if (field.equals("?")) {
            dayOfMonthUnset = true;
        } else if (field.startsWith("L")) {
            lastDayOfMonth = true;
            String rest = field.substring(1);
            if (rest.endsWith("W")) {
                nearestWeekday = true;
                rest = rest.substring(0, rest.length() - 1);
            }
            if (rest.startsWith("-")) {
                lastDayOffset = parseNumber(rest.substring(1), DAY_OF_MONTH);
                if (lastDayOffset > 30) {
                    throw new ParseException("Offset from last day must be <= 30", 0);
                }
            } else if (rest.length() > 0) {
                throw new ParseException("Illegal characters for this position: '" + field + "'", 0);
            }
        } else if (field.endsWith("W")) {
            nearestWeekday = true;
            // Only a single day may come before W: "1,15W" fails number parsing on the comma.
            sets[DAY_OF_MONTH].add(checkRange(parseNumber(field.substring(0, field.length() - 1), DAY_OF_MONTH), DAY_OF_MONTH));
        } else {
            parseList(field, DAY_OF_MONTH);
        }
    }

    private void parseDayOfWeek(String field) throws ParseException {
        if (field.equals("?")) {
            dayOfWeekUnset = true;
        } else if (field.equals("L")) {
            // A lone "L" here means 7, Saturday, with no last-in-month rule.
            sets[DAY_OF_WEEK].add(7);
        } else if (field.endsWith("L")) {
            lastDayOfWeek = true;
            // For example "6L" means the last Friday; dayMatches applies the rule.
            sets[DAY_OF_WEEK].add(checkRange(parseValue(field.substring(0, field.length() - 1), DAY_OF_WEEK), DAY_OF_WEEK));
        } else if (field.contains("#")) {
            String[] parts = field.split("#");
            sets[DAY_OF_WEEK].add(checkRange(parseValue(parts[0], DAY_OF_WEEK), DAY_OF_WEEK));
            // A missing count, as in "6#", leaves 0, which the check below rejects.
            nthDayOfWeek = parts.length == 2 ? parseNumber(parts[1], DAY_OF_WEEK) : 0;
            if (nthDayOfWeek < 1 || nthDayOfWeek > 5) {
                throw new ParseException("A numeric value between 1 and 5 must follow the '#' option", 0);
            }
        } else {
            parseList(field, DAY_OF_WEEK);
        }
    }

    /** Parses a comma list of values, ranges and steps into the field's set. */
    private void parseList(String field, int type) throws ParseException {
        // Only fields other than the day fields reach this check with "?", because the day parsers
        // handle "?" first.
        if (field.equals("?")) {
            throw new ParseException("'?' can only be specified for Day-of-Month or Day-of-Week.", 0);
        }
        // Each comma item adds values to the set; values repeated across items collapse in the
        // TreeSet.
        for (String item : field.split(",")) {
            int step = 1;
            String range = item;
            int slash = item.indexOf('/');
            if (slash >= 0) {
                // The step has no upper bound; a step larger than the range simply yields the
                // start value alone.
                step = parseNumber(item.substring(slash + 1), type);
                if (step <= 0) {
                    throw new ParseException("Increment must be greater than 0: '" + item + "'", 0);
                }
                range = item.substring(0, slash);
            }
            int start;
            int end;
            if (range.equals("*")) {
                start = MIN[type];
                end = MAX[type];
            } else {
                int dash = range.indexOf('-');
                start = checkRange(parseValue(dash >= 0 ? range.substring(0, dash) : range, type), type);
                // A step with no end runs to the field maximum: "5/15" in minutes gives 5, 20, 35
                // and 50.
                end = dash >= 0 ? checkRange(parseValue(range.substring(dash + 1), type), type) : (slash >= 0 ? MAX[type] : start);
            }
            int span = MAX[type] - MIN[type] + 1;
            // When the end is below the start, the range wraps past the maximum: hours "22-2"
            // gives 2+24-22 = 4 steps beyond the start.
            int count = end >= start ? end - start : end + span - start;
            for (int i = 0; i <= count; i += step) {
                // Taking the offset modulo the span folds wrapped values back into range: weekdays
                // "FRI-MON" (6 to 2) gives 6, 7, 1 and 2.
                sets[type].add(MIN[type] + (start - MIN[type] + i) % span);
            }
        }
    }

    private int parseValue(String text, int type) throws ParseException {
        // Names are tried only for month and weekday; any other text, including an unknown name,
        // goes to number parsing.
        String[] names = type == MONTH ? MONTHS : (type == DAY_OF_WEEK ? WEEKDAYS : null);
        if (names != null) {
            for (int i = 0; i < names.length; i++) {
                if (names[i].equals(text)) {
                    return i + 1;
                }
            }
        }
        return parseNumber(text, type);
    }

    /**
     * Converts NumberFormatException into ParseException, so callers see one exception type,
     * always at offset 0.
     */
    private static int parseNumber(String text, int type) throws ParseException {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new ParseException("Illegal characters for " + NAMES[type] + ": '" + text + "'", 0);
        }
    }

    private static int checkRange(int value, int type) throws ParseException {
        // Only the field's full bounds are checked: a day of month of 31 passes here and simply
        // matches nothing in shorter months.
        if (value < MIN[type] || value > MAX[type]) {
            throw new ParseException(NAMES[type] + " values must be between " + MIN[type] + " and " + MAX[type], 0);
        }
        return value;
    }
}

/*
 * Turns a user cron string of minute, hour, day of month, month, day of week and an optional year
 * into the form the CronExpression class parses, and answers next-run and runs-today questions
 * with it. Construction prefixes a zero seconds field and rewrites day-of-week values from 0 - 7
 * numbering, where 0 and 7 are Sunday and SUN - SAT are accepted, to 1 - 7. It also puts ? in one
 * day field so that only one of them applies. If CronExpression still refuses both day fields, the
 * variant with the sooner next time, measured from the moment of construction, is kept. Parse and
 * conversion failures reach the caller as IllegalStateException.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.InvalidStateException;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * Wraps a CronExpression, translating Skybot cron syntax (no seconds field, day-of-week
 * values 0 - 7 or SUN - SAT) into the syntax the CronExpression class accepts, and
 * calculates next scheduled times from it.
 */
public class SkybotCronExpression {
    //Logger
    private static final Logger logger = Logger.getLogger(SkybotCronExpression.class);

    /**
     * This Enum needs to support both the int and the String value for a Weekday constant.
     * This is needed because the syntax used for Day Of Week in Quartz is different than
     * the syntax that the skybot Strings are that are persisted to the DB.
     */
    private enum Weekday implements PersistableEnum<String>{
        /**
         * The numbers are the 0 - 6 user numbering with Sunday as 0; getIntegerValueOfWeekday
         * reads them and the converters add one.
         */
        SUNDAY ("SUN", 0),
        MONDAY ("MON", 1),
        TUESDAY ("TUE", 2),
        WEDNESDAY ("WED", 3),
        THURSDAY ("THU", 4),
        FRIDAY ("FRI", 5),
        SATURDAY ("SAT", 6),
        /**
         * SUNDAY7 lets 7 also mean Sunday and shares the SUN code with SUNDAY;
         * getIntegerValueOfWeekday turns 7 into 0, so SUN yields 0 whichever of the two constants
         * the lookup returns.
         */
        SUNDAY7 ("SUN", 7);

        private String weekdayString = "";
        private int weekdayNumber = 0;
        /**
         * Built from values(), which includes both constants that carry SUN.
         */
        private static PersistanceCodeToEnumMap<String, Weekday> map =
            new PersistanceCodeToEnumMap<String, Weekday>(values());

        Weekday(String weekdayString, int weekdayNumber) {
            this.weekdayString = weekdayString;
            this.weekdayNumber = weekdayNumber;
        }

        public String persistanceCode() {
            return weekdayString;
        }

        /**
         * Throws IllegalStateException for a code with no constant. getIntegerValueOfWeekday
         * checks ALL_WEEKDAY_STRINGS before calling this, so any other text is parsed as a number
         * there instead.
         */
        public static Weekday persistanceCodeToEnum(String code) {

            final Weekday weekday = map.get(code);
            if (weekday == null) {
                final String msg = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.",
                                        new Object[] {map.getEnumName(), code});
                throw new IllegalStateException(msg);
            }
            return weekday;
        }
    }

    /**
     * Holds the seven upper-case day names, leaving out SUNDAY7 so that SUN appears once.
     * Arrays.asList gives a fixed-size list, so add and remove throw.
     */
    public static final List<String> ALL_WEEKDAY_STRINGS = Arrays.asList(Weekday.SUNDAY.weekdayString,
            Weekday.MONDAY.weekdayString, Weekday.TUESDAY.weekdayString, Weekday.WEDNESDAY.weekdayString,
            Weekday.THURSDAY.weekdayString, Weekday.FRIDAY.weekdayString, Weekday.SATURDAY.weekdayString);

    private static final String ASTERISK = "*";
    private static final String QUESTION_MARK =  "?";

    /**
     * The converted expression that every query uses. Only the constructors assign it; setTimeZone
     * changes its zone.
     */
    private CronExpression usableCronExpression;

    /**
     * These string fields are separate from usableCronExpression; setting them does not change the
     * parsed expression or any next-time result.
     */
    private String minute;
    private String hour;
    private String day;
    private String month;
    private String weekday;
    private String year;

    public SkybotCronExpression(String cronExpression) {
        try {
            // The zone is applied only after conversion and parsing succeed; TimeZone.getDefault()
            // is the JVM default at construction time.
            usableCronExpression = new CronExpression(getUsableCronExpressionString(cronExpression));
            usableCronExpression.setTimeZone(TimeZone.getDefault());
        } catch (ParseException pe) {
            // CronExpression reports the 1 - 7 range it accepts. Since values were shifted up by
            // one, the message is reworded to the 0 - 7 range that callers write.
            if (pe.getMessage().equals("Day-of-Week values must be between 1 and 7")) {
                throw new IllegalStateException("Day-of-Week values must be between 0 and 7");
            } else {
                throw new IllegalStateException(pe.getMessage());
            }
        } catch (InvalidStateException ise) {
            // The InvalidStateException message already carries the conversion error and the
            // original expression in quotes; only that message is passed on.
            logger.trace("Unable to determine NST for job.  ", ise);
            throw new IllegalStateException(ise.getMessage());
        }
    }

    public SkybotCronExpression(String cronExpression, TimeZone timeZone) {
        try {
            usableCronExpression = new CronExpression(getUsableCronExpressionString(cronExpression));
            // Works like the one-argument constructor, except that the expression resolves in the
            // given zone.
            usableCronExpression.setTimeZone(timeZone);
        } catch (ParseException pe) {
            if (pe.getMessage().equals("Day-of-Week values must be between 1 and 7")) {
                throw new IllegalStateException("Day-of-Week values must be between 0 and 7");
            } else {
                throw new IllegalStateException(pe.getMessage());
            }
        } catch (InvalidStateException ise) {
            logger.trace("Unable to determine NST for job.  ", ise);
            throw new IllegalStateException(ise.getMessage());
        }
    }

    /*
     * Prefixes a seconds field and converts the expression to CronExpression syntax. If the
     * CronExpression class rejects specifying both a day-of-week and a day-of-month, the variant
     * (day-of-month only or day-of-week only) whose next run time is sooner is used instead.
     */
    private String getUsableCronExpressionString(String cronExpression) throws ParseException, InvalidStateException {
        String usableCronExpression = "";
        // The user syntax has no seconds, so every run falls at second 0. For example, "30 14 * *
        // 1-5" becomes "0 30 14 * * 1-5" and then converts to "0 30 14 ? * 2-6 ", with an empty
        // year part.
        String newCronExpressionString = "0 " + cronExpression;

        try {
            usableCronExpression = getConvertedCronExpression(newCronExpressionString);
        } catch (Exception e) {
            // Any conversion failure, such as an unknown day name, a range with no end or too many
            // fields, becomes an InvalidStateException with the input appended in quotes.
            throw new InvalidStateException(e.getMessage() + " '" + cronExpression + "'");
        }
        CronExpression ce = null;

        // If both day fields are given, the current time decides which variant wins, so the choice
        // is fixed once, at construction.
        Calendar consideredAt = Calendar.getInstance();
        try {
            // The computed time is discarded; the call only tests whether CronExpression can parse
            // and evaluate the converted string.
            new CronExpression(usableCronExpression).getNextValidTimeAfter(consideredAt.getTime());
        } catch (ParseException cpe) {
            // Only this exact message triggers the fallback; any other ParseException is rethrown
            // to the constructor.
            if (cpe.getMessage().equals(
                    "Support for specifying both a day-of-week AND a day-of-month parameter is not implemented.")) {
                // Default unable to determine run date so create usableCronExpression based on
                // which potential next run date is soonest
                logger.debug(cpe.getMessage() + "  About to determine a usable CronExpression.");
                logger.trace(cpe);
                usableCronExpression = getSoonestNSTCronExpressionString(consideredAt, usableCronExpression);
            } else {
                throw cpe;
            }
        } catch (UnsupportedOperationException uoe) {
            // Default unable to determine run date so create usableCronExpression based on
            // which potential next run date is soonest
            logger.debug(uoe.getMessage() + "  About to determine a usable CronExpression.");
            logger.trace(uoe);
            // An UnsupportedOperationException during evaluation is handled the same way as the
            // both-day-fields ParseException.
            usableCronExpression = getSoonestNSTCronExpressionString(consideredAt, usableCronExpression);
        }
        logger.trace("Usable CronExpression = " + usableCronExpression);
        return usableCronExpression;
    }


    /*
     * Builds two variants of the expression, one ignoring the day of week and one ignoring
     * the day of month, and returns the one whose next valid time is sooner.
     */
    private String getSoonestNSTCronExpressionString(Calendar consideredAt, String usableCronExpression)
            throws ParseException {
        CronExpression ce;
        Date consideredAtDate;
        Calendar nstDefaultExp;
        Calendar nstFullExp;

        // This variant keeps the day of month and sets day of week to ?. For "0 0 9 15 * 2" it is
        // "0 0 9 15 * ?", while the other variant is "0 0 9 ? * 2".
        String modifiedCronExpressionDefault = getModifiedCronExpression(usableCronExpression, true);
        logger.trace("About to test using " + modifiedCronExpressionDefault);
        ce = new CronExpression(modifiedCronExpressionDefault);
        consideredAtDate = ce.getNextValidTimeAfter(consideredAt.getTime());
        nstDefaultExp = Calendar.getInstance();
        nstDefaultExp.setTime(consideredAtDate);

        String modifiedCronExpressionFull = getModifiedCronExpression(usableCronExpression, false);
        logger.trace("About to test using " + modifiedCronExpressionFull);
        ce = new CronExpression(modifiedCronExpressionFull);
        consideredAtDate = ce.getNextValidTimeAfter(consideredAt.getTime());
        nstFullExp = Calendar.getInstance();
        nstFullExp.setTime(consideredAtDate);

        // The day-of-month variant wins only if its next time is strictly sooner; on a tie the
        // day-of-week variant is kept. Either way, the returned expression follows one day field
        // from then on.
        if (nstDefaultExp.before(nstFullExp)) {
            usableCronExpression = modifiedCronExpressionDefault;
        } else {
            usableCronExpression = modifiedCronExpressionFull;
        }
        return usableCronExpression;
    }

    /*
     * Converts the day-of-week field from 0 - 7 numbering to the 1 - 7 numbering of CronExpression
     * and replaces a wildcard with ? so that day of month and day of week are not both in effect.
     */
    private String getConvertedCronExpression(String cronExpression) throws Exception {

        String usableCronExpression = "";
        String second = "";
        String minute = "";
        String hour = "";
        String day = "";
        String month = "";
        String weekday = "";
        String year = "";

        boolean isDayOf_Month_Wildcard = false;

        // Fields must be separated by single spaces. Two spaces in a row give an empty element
        // that shifts every later field by one position.
        String[] cronExpressionElements = cronExpression.split(" ");

        for (int index = 0; index < cronExpressionElements.length; index++) {
            // Positions map to fields through the CronExpression field constants; a position that
            // matches none of them throws, as happens with too many fields.
            switch (index) {
                case CronExpression.SECOND:
                    second = cronExpressionElements[index];
                    break;
                case CronExpression.MINUTE:
                    minute = cronExpressionElements[index];
                    break;
                case CronExpression.HOUR:
                    hour = cronExpressionElements[index];
                    break;
                case CronExpression.DAY_OF_MONTH:
                    day = cronExpressionElements[index];

                    // Records whether day of month is unrestricted, for use by the day-of-week
                    // case later in the same loop.
                    if (day.equals(ASTERISK) || day.equals(QUESTION_MARK)) {
                        isDayOf_Month_Wildcard = true;
                    } else {
                        isDayOf_Month_Wildcard = false;
                    }
                    break;
                case CronExpression.MONTH:
                    month = cronExpressionElements[index];
                    break;
                case CronExpression.DAY_OF_WEEK:
                    // Day of month comes before day of week in the string, so day and the wildcard
                    // flag are already set when this runs.
                    weekday = getConvertedDayOfWeekString(cronExpressionElements[index]);
                    if (weekday.equals("*")) {
                        // A wildcard day of week becomes ? when day of month is * or a specific
                        // value, which leaves day of month in charge. It stays * only when day of
                        // month is ?.
                        if (day.equals("*") || !isDayOf_Month_Wildcard) {
                            weekday = QUESTION_MARK;
                        }
                    }
                    else if (!weekday.equals("?") && day.equals("*")) {
                        day = "?";  // a specific day of week cannot be combined with a day of month wildcard
                    }
                    break;
                case CronExpression.YEAR:
                    year = cronExpressionElements[index];
                    break;
                default:
                    throw new Exception ("Invalid number of fields in the Cron Expression");
            }
        }
        // Fields are rejoined in a fixed order. When the input has no year field, year is empty
        // and the result ends with a space.
        usableCronExpression = second + " ";
        usableCronExpression = usableCronExpression + minute + " ";
        usableCronExpression = usableCronExpression + hour + " ";
        usableCronExpression = usableCronExpression + day + " ";
        usableCronExpression = usableCronExpression + month + " ";
        usableCronExpression = usableCronExpression + weekday + " ";
        usableCronExpression = usableCronExpression + year;
        logger.trace("Converted Cron Expression = " + usableCronExpression);
        return usableCronExpression;
    }

    /*
     * Returns * or ? unchanged; otherwise shifts each weekday value by one, for example
     * 1 (MONDAY) becomes 2.
     */
    private String getConvertedDayOfWeekString (String dayOfWeekString) {
        String convertedDayOfWeek_Element = "";

        logger.trace("dayOfWeekString = " + dayOfWeekString);
        // A bare * or ? needs no shift and passes through unchanged.
        if (dayOfWeekString.equals(ASTERISK) || dayOfWeekString.equals(QUESTION_MARK)) {
            return dayOfWeekString;
        /*
         * The weekday field may be a comma separated list and is parsed on the commas
         */
        } else if (dayOfWeekString.contains(",") || dayOfWeekString.contains("-") || dayOfWeekString.contains("*")
                || dayOfWeekString.contains("?") || dayOfWeekString.contains("/") || dayOfWeekString.contains("L")
                || dayOfWeekString.contains("#")) {
            // Each comma-separated element is converted on its own and the results are rejoined;
            // for example, "MON,WED-FRI" becomes "2,4-6".
            String[] cronExpressionElements = dayOfWeekString.split(",");
            for (int index = 0; index < cronExpressionElements.length; index++) {
                if (convertedDayOfWeek_Element != "") {
                    convertedDayOfWeek_Element = convertedDayOfWeek_Element + ",";
                }
                String element = cronExpressionElements[index];
                logger.trace("dayOfWeekString[" + index + "] = " + element);
                // A range that carries a step is left to the step branch, which converts the range
                // part itself.
                if (element.contains("-") && !element.contains("/")) {
                    // A range: convert both ends
                    convertedDayOfWeek_Element = convertedDayOfWeek_Element + getConvertedRange(element);
                } else if (element.contains("/")) {
                    String[] dayOfTokens = element.split("/");
                    String start = dayOfTokens[0];
                    String stepInterval = dayOfTokens[1];
                    String dayFrom = "";
                    if (start.contains("-")) {
                        dayFrom = getConvertedRange(start);
                    } else if (start.equals(ASTERISK)) {
                        dayFrom = start;
                    } else {
                        // A plain start must be numeric here; a day name throws
                        // NumberFormatException, which getUsableCronExpressionString wraps.
                        Integer day_Of_The_Week = Integer.valueOf(start);
                        dayFrom = String.valueOf(day_Of_The_Week + 1);
                    }

                    convertedDayOfWeek_Element = convertedDayOfWeek_Element + dayFrom + "/" + stepInterval;
                } else if (element.contains("L")) {
                    /*
                     * L alone is kept as is; xL means the last day x of the month, where
                     * the single digit x is shifted to 1 - 7 numbering.
                     */
                    if (element.equals("L")) {
                        convertedDayOfWeek_Element = convertedDayOfWeek_Element + element;
                    } else {
                        // Only the first character is read, so x must be a single digit; for
                        // example, "5L" becomes "6L".
                        String substring = String.valueOf(element.charAt(0));
                        Integer day_Of_Week = Integer.valueOf(substring);
                        convertedDayOfWeek_Element = convertedDayOfWeek_Element + (day_Of_Week + 1) + "L";
                    }
                } else if (element.contains("#")) {
                    /*
                     * x#Y means the Yth day x of the month;
                     * x is shifted from 0 - 6 to 1 - 7 numbering.
                     */
                    String[] dayOfTokens = element.split("#");
                    // The weekday before # must be numeric, and the count after # is copied; for
                    // example, "5#3" becomes "6#3".
                    Integer day_Of_Week = Integer.valueOf(dayOfTokens[0]);
                    convertedDayOfWeek_Element = convertedDayOfWeek_Element + (day_Of_Week + 1) + "#" + dayOfTokens[1];
                } else {
                    /*
                     * A single weekday name or number
                     */
                    int convertedDayOfWeek_Weekday = getIntegerValueOfWeekday(element);
                    convertedDayOfWeek_Element = convertedDayOfWeek_Element + (convertedDayOfWeek_Weekday + 1);
                }
            }
            logger.trace("new Day Of Week expression = " + convertedDayOfWeek_Element);
        } else {
            // A single name or number; for example, "7" gives 0 and then "1", and "sat" gives 6
            // and then "7".
            int convertedDayOfWeek_Weekday = getIntegerValueOfWeekday(dayOfWeekString);
            convertedDayOfWeek_Element = String.valueOf(convertedDayOfWeek_Weekday + 1);
        }
        return convertedDayOfWeek_Element;
    }

    /*
     * Converts a weekday range such as MON-FRI or 1-5 to 1 - 7 numbering.
     */
    private String getConvertedRange(String range) {
        String start = "";
        String end = "";
        // Both ends go through getIntegerValueOfWeekday, so names and numbers can be mixed;
        // "MON-FRI" and "1-5" both give "2-6". A range with no end, such as "1-", leaves one
        // element, and reading the end throws ArrayIndexOutOfBoundsException.
        String[] cronExpressionElements = range.split("-");
        start = cronExpressionElements[0];
        end = cronExpressionElements[1];
        int startInt = getIntegerValueOfWeekday(start);
        startInt++;
        int endInt = getIntegerValueOfWeekday(end);
        endInt++;
        return startInt + "-" + endInt;
    }

    /*
     * Accepts SUN - SAT or a number 0 - 7 and returns 0 - 6, where SUN is 0 and SAT is 6;
     * 7 also means Sunday.
     */
    private int getIntegerValueOfWeekday(String weekdayString) {
        int i = 0;
        // Names match case-insensitively. Any other text is parsed as an integer, so unknown text
        // throws NumberFormatException, and numbers are not range-checked here.
        if (ALL_WEEKDAY_STRINGS.contains(weekdayString.toUpperCase())) {
            Weekday weekday = Weekday.persistanceCodeToEnum(weekdayString.toUpperCase());
            logger.trace("Found Weekday = " + weekday.name());
            i = weekday.weekdayNumber;
        } else {
            i = Integer.valueOf(weekdayString).intValue();
        }
        // 7 is folded to 0, so both Sunday numbers later convert to 1.
        if (i == 7) {
            i = 0;
        }
        return i;
    }

    /*
     * Throws an IllegalStateException if the last year, month or day of the expression
     * lies before consideredAt.
     */
    @SuppressWarnings("unused")
    private void validateFutureDates(CronExpression ce, Calendar consideredAt) {
        int lastYear = ce.getSet(CronExpression.YEAR).last();
        logger.debug("last Year = " + lastYear);
        if (lastYear < consideredAt.get(Calendar.YEAR)) {
            throw new IllegalStateException("There are no future run dates defined in the Cron Expression associated with this job.");
        } else if (lastYear > consideredAt.get(Calendar.YEAR)) {
            return;
        }
        int lastMonth = ce.getSet(CronExpression.MONTH).last();
        logger.debug("last Month = " + lastMonth);
        if (lastMonth < (consideredAt.get(Calendar.WEEK_OF_YEAR))) {
            throw new IllegalStateException("There are no future run dates defined in the Cron Expression associated with this job.");
        } else if (lastMonth > consideredAt.get(Calendar.WEEK_OF_YEAR)) {
                return;
        }
        int lastDay = ce.getSet(CronExpression.DAY_OF_MONTH).last();
        logger.debug("last Day = " + lastDay);
        if (lastDay < consideredAt.get(Calendar.DAY_OF_MONTH)) {
            throw new IllegalStateException("There are no future run dates defined in the Cron Expression associated with this job.");
        }
    }

    /*
     * Replaces the day of week (defaultExpression true) or the day of month
     * (defaultExpression false) with ?.
     */
    private String getModifiedCronExpression (String cronExpression, boolean defaultExpression) {
        String modifiedCronExpression = "";

        // split drops trailing empty strings, so the empty year left by conversion disappears and
        // the rebuilt expression has no trailing space.
        String[] cronExpressionElements = cronExpression.split(" ");

        for (int index = 0; index < cronExpressionElements.length; index++) {
            switch (index) {
                case CronExpression.SECOND:
                    logger.trace("second = " + cronExpressionElements[index]);
                    modifiedCronExpression = modifiedCronExpression + cronExpressionElements[index];
                    break;
                case CronExpression.MINUTE:
                    logger.trace("minute = " + cronExpressionElements[index]);
                    modifiedCronExpression = modifiedCronExpression + " " + cronExpressionElements[index];
                    break;
                case CronExpression.HOUR:
                    logger.trace("hour = " + cronExpressionElements[index]);
                    modifiedCronExpression = modifiedCronExpression + " " + cronExpressionElements[index];
                    break;
                case CronExpression.DAY_OF_MONTH:
                    logger.trace("day of month = " + cronExpressionElements[index]);
                    // In the full variant, day of month becomes ?, so only the day of week
                    // decides.
                    if (!defaultExpression) {
                        modifiedCronExpression = modifiedCronExpression + " ?";
                    } else {
                        modifiedCronExpression = modifiedCronExpression + " " + cronExpressionElements[index];
                    }
                    break;
                case CronExpression.MONTH:
                    logger.trace("month = " + cronExpressionElements[index]);
                    modifiedCronExpression = modifiedCronExpression + " " + cronExpressionElements[index];
                    break;
                case CronExpression.DAY_OF_WEEK:
                    logger.trace("day of week = " + cronExpressionElements[index]);
                    // In the default variant, day of week becomes ?, so only the day of month
                    // decides.
                    if (defaultExpression) {
                        modifiedCronExpression = modifiedCronExpression + " ?";
                    } else {
                        modifiedCronExpression = modifiedCronExpression + " " + cronExpressionElements[index];
                    }
                    break;
                case CronExpression.YEAR:
                    logger.trace("year = " + cronExpressionElements[index]);
                    modifiedCronExpression = modifiedCronExpression + " " + cronExpressionElements[index];
                    break;
            }
        }

        return modifiedCronExpression;
    }


    /**
     * Returns the time zone for which this <code>CronExpression</code> will be resolved.
     * @return The usableCronExpression getTimeZone()
     */
    public TimeZone getTimeZone() {
        return usableCronExpression.getTimeZone();
    }

    public Calendar getNextScheduledTime(Calendar consideredAt) {
        Date nextScheduledTime = null;
        Date consideredAtDate = consideredAt.getTime();
        // If there is no later valid time, nextScheduledTime is null and an IllegalStateException
        // is thrown.
        nextScheduledTime = usableCronExpression.getNextValidTimeAfter(consideredAtDate);
        // Having no later valid time means the expression has no more runs, for example one
        // limited to a past year.
        if (nextScheduledTime == null) {
            throw new IllegalStateException("There are no future run dates defined in the Cron Expression associated with this job.");
        }
        // The returned calendar uses the default zone and locale and holds the same instant,
        // whatever zone the expression resolves in.
        Calendar nextScheduledCalendar = Calendar.getInstance();
        nextScheduledCalendar.setTimeInMillis(nextScheduledTime.getTime());
        return nextScheduledCalendar;
    }

    public boolean isScheduledToday(Calendar consideredAt) {
        // The search starts from 23:59:00 on the previous day. For consideredAt 2010-06-15 10:00
        // and a daily 09:00 run, it starts at 2010-06-14 23:59 and finds 2010-06-15 09:00.
        Calendar consideredYesterday = (Calendar) consideredAt.clone();
        consideredYesterday.set(Calendar.MILLISECOND, 0);
        consideredYesterday.set(Calendar.SECOND, 0);
        consideredYesterday.set(Calendar.MINUTE, 59);
        consideredYesterday.set(Calendar.HOUR_OF_DAY, 23);
        consideredYesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Throws IllegalStateException when the expression has no later run.
        Calendar nextScheduledTime = getNextScheduledTime(consideredYesterday);

        // This truncates the caller's calendar to midnight in place, so the caller sees
        // consideredAt changed after this method returns.
        consideredAt.set(Calendar.MILLISECOND, 0);
        consideredAt.set(Calendar.SECOND, 0);
        consideredAt.set(Calendar.MINUTE, 0);
        consideredAt.set(Calendar.HOUR_OF_DAY, 0);

        // With both times at midnight, the example above compares 2010-06-15 with 2010-06-15 and
        // returns true, although 09:00 has already passed at 10:00. The check is whether a run
        // falls on that day at all.
        nextScheduledTime.set(Calendar.MILLISECOND, 0);
        nextScheduledTime.set(Calendar.SECOND, 0);
        nextScheduledTime.set(Calendar.MINUTE, 0);
        nextScheduledTime.set(Calendar.HOUR_OF_DAY, 0);

        // Each calendar was truncated to midnight in its own zone, and the two are compared
        // through their formatted text.
        String consideredAtDate = ScheduleInfo_CronExpression.getDateTimeString(consideredAt.getTimeInMillis());
        String nextScheduledTimeDate = ScheduleInfo_CronExpression.getDateTimeString(nextScheduledTime.getTimeInMillis());
        if (consideredAtDate.equals(nextScheduledTimeDate)) {
            return true;
        } else {
            return false;
        }
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getWeekday() {
        return weekday;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    /**
     * Sets the time zone for which this <code>CronExpression</code> will be resolved.
     * @param timeZone - the time zone
     */
    public void setTimeZone(TimeZone timeZone) {
        this.usableCronExpression.setTimeZone(timeZone);
    }
}

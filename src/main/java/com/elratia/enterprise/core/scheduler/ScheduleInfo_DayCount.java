package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Runs every dayCountInterval days of the chosen day type, starting from baseDate (yyyymmdd), at
 * the times in Runtimes.
 */
public class ScheduleInfo_DayCount extends ScheduleInfo {

  private int dayCountInterval;
  private int baseDate;
  private CalendarObject.DayType dayType;
  private Runtimes runtimes;
  
  public ScheduleInfo_DayCount() {
    super(ScheduleJobProxy.ScheduleType.DAY_COUNT);
  }

  public int getBaseDate() {
    return baseDate;
  }

  public int getDayCountInterval() {
    return dayCountInterval;
  }

  /**
   * @return the dayType
   */
  public CalendarObject.DayType getDayType() {
    return dayType;
  }

  public Runtimes getRuntimes() {
    return runtimes;
  }

  public void setBaseDate(int baseDate) {
    this.baseDate = baseDate;
  }

  public void setDayCountInterval(int dayCountInterval) {
    this.dayCountInterval = dayCountInterval;
  }

  /**
   * @param dayType
   *          the dayType to set
   */
  public void setDayType(CalendarObject.DayType dayType) {
    ValidationHelper.checkForNull("Day type", dayType);

    this.dayType = dayType;
  }

  public void setRuntimes(Runtimes runtimes) {
    ValidationHelper.checkForNull("Run Times", runtimes);

    this.runtimes = runtimes;
  }
  
  public void validate() {
    super.validate();
    // A base date of 0 is rejected here; the interval is checked only in calcNST, after the
    // base-date case is handled.
    ValidationHelper.validateReqFieldNotZero("Base Date", this.baseDate);
    ValidationHelper.validateReqFieldNotNull("Day Type", this.dayType);
    ValidationHelper.validateReqFieldNotNull("Run Times", this.runtimes);
  }

  /**
   * 
   * @param CST Current scheduled time, may be null
   * @param jobInfo Job Information
   * @return The calculated Next Scheduled Time
   * @throws IllegalStateException if there are no runtimes, if the interval is not positive,
   *           or if the base date has to be used and it is not a valid run day
   */
  public Calendar calcNST(Calendar CST, final JobInfo jobInfo, final TimeZone serverTimeZone) {

    if( this.runtimes.isEmpty() )
      throw new IllegalStateException("There are no runtimes defined.");

    // The base date is read in the server time zone passed in, not in the default zone.
    Calendar baseDateTime = constructBaseDateTime(jobInfo, serverTimeZone);

    // The first run is the first runtime on the base date; after that, runs are counted on from
    // CST.
    if( CST == null || baseDateTime.after(CST) ) {
      // There is no CST, or the base date falls after it;
      // therefore the base date is the NST

      // A few further checks for the baseDate only
      if( !isDayTypeMatch(baseDateTime) || isOmitDate(baseDateTime) ) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(baseDateTime.getTimeZone());
        String errorMsg = MessageUtil.formatMsg("The start date has been specified as {0}, but that date is not a valid run day.",
            new Object[] { format.format(baseDateTime.getTime()) });
        throw new IllegalStateException(errorMsg);
      }

      return baseDateTime;
    }

    // A zero or negative interval would never move the date forward.
    if( dayCountInterval <= 0 )
      throw new IllegalStateException(MessageUtil.formatMsg("Invalid interval value: {0}.", new Object[] { dayCountInterval }));

    Calendar NST = null;
    // A CST that does not match the day type goes straight to the next run day.
    if( isDayTypeMatch(CST) ) { // The given date matches this job's day type
      NST = nextRuntimeSameDay(CST, jobInfo);
    }
    if( NST == null ) { // The given date does not match this jobs day type, OR there is no next runtime in the same day
      // Get the first runtime in the next RUN DAY
      NST = firstRuntimeOfDay(nextRunDay(CST), jobInfo, serverTimeZone);
    }
    return NST;
  }

  /** 
   * @see com.elratia.enterprise.core.scheduler.ScheduleInfo#toString()
   */
  public String toString() {
    StringBuffer sb = new StringBuffer(super.toString());
    sb.append("|Interval: ");
    sb.append(this.dayCountInterval);
    sb.append("|Day type: ");
    sb.append(this.dayType);
    sb.append("|Runtimes: ");
    sb.append(this.runtimes.toString().replace("null", "none"));
    return sb.toString();
  }

  /**
   * 
   * @return The first runtime on this object's base date
   */
  private Calendar constructBaseDateTime(final JobInfo jobInfo, final TimeZone calcTimeZone) {

    // Same split as a date list, e.g. 20100315 becomes 2010, 3, 15; the month passed to Calendar
    // starts at 0.
    final int YEAR = (baseDate / 10000);
    final int MONTH = ((baseDate / 100) % 100);
    final int DATE_OF_MONTH = baseDate % 100;

    Calendar baseDateTime;
    baseDateTime = new GregorianCalendar(YEAR, MONTH - 1, DATE_OF_MONTH);
    // Setting the zone after building the calendar keeps the date fields the same but reads them
    // in calcTimeZone.
    baseDateTime.setTimeZone(calcTimeZone); // Interpret the date fields in the calculation time zone

    baseDateTime = runtimes.firstRuntimeOfDay(baseDateTime, jobInfo);

    return baseDateTime; // return the first run time of this base date
  }

  /**
   * Helper method to call the Runtimes object to retrieve the first runtime of
   * a day. If that runtime falls on an omit date, the next scheduled time is
   * calculated from it instead.
   */
  private Calendar firstRuntimeOfDay(final Calendar CST, final JobInfo jobInfo, final TimeZone serverTimeZone) {
    Calendar NST = runtimes.firstRuntimeOfDay(CST, jobInfo);
    
    if( isOmitDate(NST) ) {
      logThatJobWasOmitted(NST, jobInfo);
      // Starting again from the omitted runtime may land on later runtimes that same day before
      // moving another interval ahead.
      return calcNST(NST, jobInfo, serverTimeZone); // Recursive call to calcNST
    }

    return NST;
  }

  /**
   * 
   * @param cst
   * @return True if the given date falls on a day that matches the day type defined for this job
   */
  private boolean isDayTypeMatch(final Calendar cst) {
    switch(dayType) {
      case ALL_DAYS:
        return true; // Every day is a legitimate run day
          
      case WORKDAYS:
        return getCalendarObject().isWorkday(cst);
          
      case NON_WORKDAYS:
        return getCalendarObject().isNonWorkday(cst);
    }

    // Reached only if a DayType value is not handled above; a null dayType throws before the
    // switch.
    throw new IllegalArgumentException("Unrecognized day type: " + dayType); // Invalid
  }

  /**
   * 
   * Not valid for an Interval-Day type schedule; always throws an exception.
   */
  protected boolean isRunDay(final Calendar cal, JobInfo jobInfo) {
   throw new IllegalStateException("It is invalid to call the isRunDay method for an Interval-Day type job.");   
  }
  
  /**
   * 
   * @param cst
   * @return The cst incremented by the number of run days defined for this job, in CST.
   */
  private Calendar nextRunDay(final Calendar cst) {

    Calendar nextDay = null;
    try {
      // Counts dayCountInterval days of the matching day type, not calendar days; past the
      // calendar's range this becomes an IllegalStateException.
      nextDay = getCalendarObject().addDays(dayCountInterval, dayType,  cst);
    } catch (CalendarObjectRangeException cor) {
      String errorMsg = MessageUtil.formatMsg("There are no more rundays that occur before the maximum date defined by calendar {0}, which is {1}.", 
                                              new Object[] { getCalendarObject().getName(), cor.getMaximumDateInRange() });
      throw new IllegalStateException(errorMsg, cor);
    }
    catch (InvalidDateTimeException idte) {    
      // A local time that does not exist in DST is replaced by the moved time the exception
      // carries.
      nextDay = idte.getMovedInvalidDateTime();    
    }
    
    return nextDay;
  }
  
  /**
   * 
   * Get the next runtime in the same day as CST. This method will return null
   * if there is no next run time that exists in the same day.
   * 
   * @param CST
   * @return The resulting NST, or null
   */
  private Calendar nextRuntimeSameDay(Calendar CST, final JobInfo jobInfo) {
    Calendar nextRuntime;
    // Unlike the Date List version, omitted times are skipped but the non-workday adjustment is
    // not applied here.
    while( (nextRuntime = runtimes.nextRuntimeSameDay(CST, jobInfo)) != null ) {
      if( isOmitDate(nextRuntime) )
          logThatJobWasOmitted(nextRuntime, jobInfo);
      else {
        //
        // Found a run time that is NOT an omit date runtime
        // Return this NST
        //
        return nextRuntime;
      }

      // If we get here, then we got a runtime, but it turned out to be an omit date time.
      // Set CST to that runtime, then loop to find the NEXT runtime in that day, if there is one.
      CST = nextRuntime;
    }

    //
    // No runtime was found in the same day, so return null
    //
    return null;
  }
}

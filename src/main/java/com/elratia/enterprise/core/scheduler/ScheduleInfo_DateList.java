package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Schedule that runs only on the dates in a run Date List, at the times given by a Runtimes
 * object; omit dates and non-workday handling come from ScheduleInfo.
 */
public class ScheduleInfo_DateList extends ScheduleInfo {

  private DateObject runDates;
  private Runtimes runtimes;
  
  public ScheduleInfo_DateList() {
    super(ScheduleJobProxy.ScheduleType.DATE_LIST);
  }

  /**
   * @param runDates The runDates to set.
   */
  public void setRunDates(DateObject runDates) {
    this.runDates = runDates;
  }


  /**
   * @param runtimes The runtimes to set.
   */
  public void setRuntimes(Runtimes runtimes) {
    ValidationHelper.checkForNull("Run Times", runtimes);
    
    this.runtimes = runtimes;
  }



  /**
   * runDates is only checked here, not in its setter, so a null list is caught at validation time.
   */
  public void validate() {
    super.validate();
    
    ValidationHelper.validateReqFieldNotNull("Run Times", runtimes);
    
    if( this.runDates == null )
      throw new IllegalStateException("There are no run dates specified, because there is no run-type Date List associated with this job.");
  }

  /**
   * 
   * Check if the given calendar falls on a day that is a "run day", i.e. a
   * day contained in the run Date List (adjusted for the virtual day).
   */
  protected boolean isRunDay(final Calendar cal, JobInfo jobInfo) {
    // The day is taken after the virtual-day adjustment, so a time just after midnight may count
    // as the previous date.
    final int cst_yyyymmdd = getCalendarObject().yyyymmdd_AdjustedForVirtualDay(cal);

    return runDates.contains(cst_yyyymmdd);
  }
  
  public Calendar calcNST(final Calendar CST, final JobInfo jobInfo, final TimeZone serverTimeZone) {

    ValidationHelper.checkForNull("CST", CST);

    // Without runtimes no NST can be found, and the search below would never stop.
    if( runtimes.isEmpty() )
      throw new IllegalStateException("There are no runtimes defined.");
    
    Calendar NST = null;
    // A later runtime on the same day is tried first; only when none is left does the search move
    // to the next listed date.
    if( isRunDay(CST, jobInfo) ) {
      NST = nextRuntimeSameDay(CST, jobInfo, serverTimeZone);
    }
    
    if( NST == null ) {
      // Throws IllegalStateException, rather than returning null, when the list has no later date.
      NST = nextRunDay(CST);
      if( NST != null ) {
        NST = firstRuntimeOfDay(NST, jobInfo, serverTimeZone);
      }
    }
    
    return NST;
  }

  /** 
   * @see com.elratia.enterprise.core.scheduler.ScheduleInfo#toString()
   */
  public String toString() {
    StringBuffer sb = new StringBuffer(super.toString());
    sb.append("|Run Date List: ");
    sb.append(this.runDates.getName());
    sb.append("|Runtimes: ");
    // Unset runtimes print as "none" instead of "null".
    sb.append(this.runtimes.toString().replace("null", "none"));
    return sb.toString();
  }

  /**
   * Helper method to call the Runtimes object to retrieve the first runtime of
   * a day. If that runtime is omitted or cannot be adjusted for a non-workday,
   * the next scheduled time is calculated from it instead.
   */
  private Calendar firstRuntimeOfDay(final Calendar CST, final JobInfo jobInfo, final TimeZone serverTimeZone) {
    // Each skipped runtime (omitted, or not movable off a non-workday) restarts calcNST from that
    // time, so the search keeps going until it finds a usable time or runs out of listed dates.
    final Calendar NST = runtimes.firstRuntimeOfDay(CST, jobInfo);
    
    if( isOmitDate(NST) )
      logThatJobWasOmitted(NST, jobInfo);
    else {
      Calendar adjusted = adjustForNonWorkdayIfNecessary(NST, jobInfo, serverTimeZone);
      if( adjusted != null )
        return adjusted;
    }
    
    return calcNST(NST, jobInfo, serverTimeZone); // Recursive call to calcNST
  }

  /**
   * 
   * Get the next runtime in the same day as CST. This method will return null
   * if there is no next run time that exists in the same day.
   * 
   * @return The resulting NST or null
   */
  private Calendar nextRuntimeSameDay(Calendar CST, final JobInfo jobInfo, final TimeZone serverTimeZone) {
    Calendar nextRuntime;
    while( (nextRuntime = runtimes.nextRuntimeSameDay(CST, jobInfo)) != null ) {
      if( isOmitDate(nextRuntime) ) {
        logThatJobWasOmitted(nextRuntime, jobInfo);
      } else {
        Calendar adjusted = adjustForNonWorkdayIfNecessary(nextRuntime, jobInfo, serverTimeZone);
        if( adjusted != null )
          return adjusted;
      }

      // Moving CST to the rejected runtime makes the next call return the runtime after it, so
      // each time on the day is tried once.
      CST = nextRuntime;
    }

    return null;
  }

  /**
   * 
   * Goes to the next "Date List" day based on the run Date List.
   * 
   * @return CST moved forward by the number of days to the next run date
   * @throws IllegalStateException if there is no future run date
   */
  private Calendar nextRunDay(final Calendar CST) {

    // Both dates are virtual-day adjusted, so the gap in days matches the way isRunDay reads the
    // list.
    final int CST_as_yyyymmdd = getCalendarObject().yyyymmdd_AdjustedForVirtualDay(CST);

    // Get the next date from the Date Lists associated with this Schd object
    final int ND_as_yyyymmdd = runDates.nextDate(CST_as_yyyymmdd);
    // nextDate returns 0 when no later date exists.
    if( ND_as_yyyymmdd == 0 )
      throw new IllegalStateException("There are no future run dates defined in the run-type Date List(s) associated with this job.");

    // The gap is measured between GMT midnights, e.g. 20100315 to 20100317 is 172800000 ms, which
    // is 2 days.
    final long millisBetweenCSTandND = millisBetween(CST_as_yyyymmdd, ND_as_yyyymmdd);

    // Represent the distance in number of days
    final int daysDistance = millisToDays(millisBetweenCSTandND);

    //
    // Create a Day-Distanced Adjusted Time (DDAT)
    //
    Calendar DDAT = (Calendar) CST.clone();
    try {
      // Days are added to a copy so the time of day stays the same and the caller's CST is left
      // unchanged; a local time that does not exist in DST is replaced by the moved time the
      // exception carries.
      DSTHelper.addDays(DDAT, daysDistance);
    } catch (InvalidDateTimeException idte) {
      DDAT = idte.getMovedInvalidDateTime(); // Use the result of the required move
    }

    // Return the DDAT
    return DDAT;
  }

  /**
   * 
   * @param yyyymmdd_early
   * @param yyyymmdd_late
   * @return The number of milliseconds between GMT midnight on the first date represented by yyyymmdd_early and GMT midnight of the date represented by yyyymmdd_late. This value will be negative if yyyymmdd_early represents a date that comes after the yyyymmdd_late date.
   */
  private long millisBetween(final int yyyymmdd_early, final int yyyymmdd_late) {
    // Use GMT so that no daylight saving shifts affect the difference.
    Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));

    // Get milliseconds for the first date
    setCalendarToYyyymmdd(calendar, yyyymmdd_early);
    long millis_for_1st = calendar.getTimeInMillis();

    // Get milliseconds for the second date
    setCalendarToYyyymmdd(calendar, yyyymmdd_late);
    long millis_for_2nd = calendar.getTimeInMillis();

    return (millis_for_2nd - millis_for_1st);
  }

  /**
   * 
   * @param millis
   * @return The number of days represented by milliseconds
   * @throws IllegalArgumentException
   *           if the given milliseconds value does not represent a value that results in an integral number of days.
   */
  private int millisToDays(final long millis) {
    // A GMT day always has 86400000 ms, so any remainder means the dates were not whole days.
    final long millis_per_day = 86400000;

    // Make sure we got an even millisecond value back
    if( (millis % millis_per_day) != 0 )
      throw new IllegalArgumentException("Milliseconds to days conversion error.");
    // If so, return the number of days represented by milliseconds
    return ((int) (millis / millis_per_day));
  }

  private void setCalendarToYyyymmdd(final Calendar calendar, final int yyyymmdd) {
    // Splits yyyymmdd, e.g. 20100317 becomes year 2010, month 3, day 17; Calendar months start at
    // 0, hence month - 1.
    final int year = (yyyymmdd / 10000);
    final int month = ((yyyymmdd / 100) % 100);
    final int day = yyyymmdd % 100;

    // clear() sets the time fields to zero, so the value is midnight of that date.
    calendar.clear();
    
    boolean wasLenient = calendar.isLenient();
    // Non-lenient mode makes a date like 20100231 fail instead of rolling over into March.
    calendar.setLenient(false);

    try {
      calendar.set(year, month - 1, day);
    } catch (IllegalArgumentException e) { // Clean it up
      String errorMsg = MessageUtil.formatMsg("Invalid date: {0}-{1}-{2}.", new Object[] { year, month, day });
      throw new IllegalArgumentException(errorMsg);
    }

    // Restore the original value
    calendar.setLenient(wasLenient);
  }
}

/*
 * Checks a cron-expression schedule, with setUp and tearDown run around each test method. setUp
 * builds a fresh ScheduleInfo_CronExpression for agent target 1000 in the server time zone with a
 * new CalendarObject. tearDown drops it before the superclass tears down. The tests cover its
 * string form, factory creation, validation and which cron strings count as a run day.
 */
package com.elratia.enterprise.core.scheduler;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class ScheduleInfo_CronExpressionTest extends ScheduleInfoTest{
  private ScheduleInfo_CronExpression siCE;                           
  
  public ScheduleInfo_CronExpressionTest(String name) {
    super(name);
  }

  protected void setUp() throws Exception {
    super.setUp();
    siCE = new ScheduleInfo_CronExpression();
    siCE.setTargetID(1000);
    siCE.setTargetType(ScheduleInfo.TargetType.AGENT);
    siCE.setTimeZoneToUse(ScheduleInfo.TimeZoneType.SERVER);
    siCE.setCalendarObject(new CalendarObject());
  }

  protected void tearDown() throws Exception {
    siCE = null;
    super.tearDown();
  }

  public void testToString() {
    // Nothing follows the calendar label because setUp attaches a CalendarObject whose name was
    // never set.
    assertEquals("Schedule type: CRON_EXPRESSION|Timezone type: SERVER|Calendar: " , siCE.toString());
  }

  public void testSetPersistent() {
  }

  public void testCreateScheduleInfoOfType() {
    super.testCreateScheduleInfoOfType();
    ScheduleInfo cronScheduleInfo = ScheduleInfo.createScheduleInfoOfType(ScheduleJobProxy.ScheduleType.CRON_EXPRESSION);
    assertEquals(ScheduleJobProxy.ScheduleType.CRON_EXPRESSION, cronScheduleInfo.getScheduleType());
  }
  
  public void testGetConsideredAtDateTime() {
    Calendar cal = new GregorianCalendar();
    // TODO gotta look into this.
  }

  public void testGetConsideredScheduledTime() {
    Calendar cal = new GregorianCalendar();
    // TODO gotta look into this.
  }

  public void testGetNextScheduledTime() {
    Calendar cal = new GregorianCalendar();
    // TODO gotta look into this.
  }

  public void testSetMaintainedAtDateTime() {
    Calendar cal = new GregorianCalendar();
    // TODO gotta look into this.
  }

  public void testValidateShouldNotThrowException() {
    // Passes only if validate throws nothing, even though setUp never sets a cron expression
    // string.
    siCE.validate();
  }

  public void testCalcNST() {
  }
  
  public void testIsRunDay() {
    JobInfo jobInfo = new JobInfo(1000, "TestJobName");
    Calendar cal = Calendar.getInstance();
    // Each case resets cal to the current time and swaps the expression on the same instance; an
    // all-wildcard expression must match today.
    siCE.setCronExpressionString("* * * * * *");
    assertTrue(siCE.isRunDay(cal,jobInfo));
    cal = Calendar.getInstance();
    siCE.setCronExpressionString("* * * * * 2099");
    assertFalse(siCE.isRunDay(cal,jobInfo));
    cal = Calendar.getInstance();
    // The test expects a run day here even with the first two fields fixed, whatever the current
    // time happens to be.
    siCE.setCronExpressionString("1 0 * * * *");
    assertTrue(siCE.isRunDay(cal,jobInfo));
  }

  public void testGetOmitDates() {
  }

  public void testSetLateStartJob() {
  }

  public void testSetNonWorkdayOption() {
  }

  public void testSetTargetID() {
  }

  public void testSetTargetType() {
  }

  public void testSetTimeZoneToUse() {
  }

  public void testSetUpdateCounter() {
  }

}

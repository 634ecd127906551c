/*
 * Tests ScheduleInfo_DateList: its validation, string form, accessors and next-scheduled-time
 * calculation. setUp gives every test a schedule whose run dates are 15, 17 and 19 March 2010 and
 * whose runtimes are 09:00, 11:15, 13:30 and 15:45. It reuses the calendar, omit dates, job info
 * and start times that ScheduleInfoTest supplies. testCalcNST feeds each result back into calcNST,
 * so the calls form one chain through a run day and on to the next run date. The chain runs once
 * in the server time zone and once in the agent time zone.
 */
package com.elratia.enterprise.core.scheduler;

import java.util.Calendar;

public class ScheduleInfo_DateListTest extends ScheduleInfoTest {
  private ScheduleInfo_DateList info;
  private DateObject dateObject;
  private Runtimes_Basic runtimes;
  
  public ScheduleInfo_DateListTest(String name) {
    super(name);
  }
  
  protected void setUp() throws Exception {
    super.setUp();
    
    info = new ScheduleInfo_DateList();
    info.setTargetType(ScheduleInfo.TargetType.AGENT);
    info.setTimeZoneToUse(ScheduleInfo.TimeZoneType.AGENT);
    info.setCalendarObject(calendar);
    info.setOmitDates(omitDates);
    
    dateObject = new DateObject();
    dateObject.setName("TestDateObject");
    // Dates are yyyymmdd integers; the inherited omit dates, 20100316 and 20100318, fall in the
    // gaps between these, so none of the run dates is omitted.
    dateObject.setDates(new int[] {20100315, 20100317, 20100319});
    
    info.setRunDates(dateObject);
    
    // The 00:00 passed to the constructor does not appear in the runtime list that testToString
    // expects; only the four added times do.
    runtimes = new Runtimes_Basic(new LocalHHMM(0, 0));
    runtimes.addRuntime(new LocalHHMM(9, 0));
    runtimes.addRuntime(new LocalHHMM(11, 15));
    runtimes.addRuntime(new LocalHHMM(13, 30));
    runtimes.addRuntime(new LocalHHMM(15, 45));
    
    info.setRuntimes(runtimes);
  }

  protected void tearDown() throws Exception {
    runtimes = null;
    dateObject = null;
    omitDates = null;
    
    super.tearDown();
  }

  /**
   * validate requires non-null runtimes and run dates, both supplied by setUp, on top of whatever
   * the superclass checks.
   */
  public void testValidate() {
    // We are validating the contents of the setUp method.
    info.validate();
  }

  public void testToString() {
    // The expected text is the base description, then the run date list's name, then the runtimes'
    // own text; any null inside that text would print as none.
    assertEquals("Schedule type: DATE_LIST|Timezone type: AGENT|Calendar: MyCalendar|Omit Date List: OmitDates|Run Date List: TestDateObject|Runtimes: [09:00, 11:15, 13:30, 15:45]", info.toString());
  }

  public void testGetScheduleType() {
    assertEquals(ScheduleJobProxy.ScheduleType.DATE_LIST, info.getScheduleType());
  }

  public void testCreateScheduleInfoOfType() { 
    super.testCreateScheduleInfoOfType();
   
    ScheduleInfo dateListInfo = ScheduleInfo.createScheduleInfoOfType(ScheduleJobProxy.ScheduleType.DATE_LIST);
    assertEquals(ScheduleJobProxy.ScheduleType.DATE_LIST, dateListInfo.getScheduleType());
  }
  
  public void testCalcNST() {

    // Calendar months count from zero, so MONTH 2 is March. The 15th is a run date, so calcNST
    // takes the same-day path and expects 11:15 after the inherited March 15 start.
    Calendar nextScheduledTime = info.calcNST(MAR15_SERVER_TIME_ZONE, jobInfo, SERVER_TIME_ZONE);
    assertEquals(2010, nextScheduledTime.get(Calendar.YEAR));
    assertEquals(2, nextScheduledTime.get(Calendar.MONTH));
    assertEquals(15, nextScheduledTime.get(Calendar.DATE));
    assertEquals(11, nextScheduledTime.get(Calendar.HOUR_OF_DAY));
    assertEquals(15, nextScheduledTime.get(Calendar.MINUTE));
    
    // Starting exactly at 11:15, the next runtime that day is 13:30, so the result must be
    // strictly later than the input.
    Calendar NST = info.calcNST(nextScheduledTime, jobInfo, SERVER_TIME_ZONE);
    assertEquals(2010, NST.get(Calendar.YEAR));
    assertEquals(2, NST.get(Calendar.MONTH));
    assertEquals(15, NST.get(Calendar.DATE));
    assertEquals(13, NST.get(Calendar.HOUR_OF_DAY));
    assertEquals(30, NST.get(Calendar.MINUTE));
    
    // At 18:30 no runtime is left on the 15th, so nextRunDay runs. nextDate(20100315) gives
    // 20100317, millisBetween gives 172800000 ms, and millisToDays turns that into 2 days. The
    // first runtime of the 17th, 09:00, is the result.
    NST.set(Calendar.HOUR_OF_DAY, 18);
    NST = info.calcNST(NST, jobInfo, SERVER_TIME_ZONE);
    assertEquals(2010, NST.get(Calendar.YEAR));
    assertEquals(2, NST.get(Calendar.MONTH));
    assertEquals(17, NST.get(Calendar.DATE));
    assertEquals( 9, NST.get(Calendar.HOUR_OF_DAY));
    assertEquals( 0, NST.get(Calendar.MINUTE));
    
    
    // The same chain with the agent-zone start and time zone must give the same wall-clock results
    // as the server-zone run.
    nextScheduledTime = info.calcNST(MAR15_AGENT_TIME_ZONE, jobInfo, AGENT_TIME_ZONE);
    assertEquals(2010, nextScheduledTime.get(Calendar.YEAR));
    assertEquals(2, nextScheduledTime.get(Calendar.MONTH));
    assertEquals(15, nextScheduledTime.get(Calendar.DATE));
    assertEquals(11, nextScheduledTime.get(Calendar.HOUR_OF_DAY));
    assertEquals(15, nextScheduledTime.get(Calendar.MINUTE));
    
    NST = info.calcNST(nextScheduledTime, jobInfo, AGENT_TIME_ZONE);
    assertEquals(2010, NST.get(Calendar.YEAR));
    assertEquals(2, NST.get(Calendar.MONTH));
    assertEquals(15, NST.get(Calendar.DATE));
    assertEquals(13, NST.get(Calendar.HOUR_OF_DAY));
    assertEquals(30, NST.get(Calendar.MINUTE));
    
    
    // As in the server case, 18:30 on the 15th must roll over to 09:00 on the 17th, the next entry
    // in the run dates.
    NST.set(Calendar.HOUR_OF_DAY, 18);    
    NST = info.calcNST(NST, jobInfo, AGENT_TIME_ZONE);
    assertEquals(2010, NST.get(Calendar.YEAR));
    assertEquals(2, NST.get(Calendar.MONTH));
    assertEquals(17, NST.get(Calendar.DATE));
    assertEquals( 9, NST.get(Calendar.HOUR_OF_DAY));
    assertEquals( 0, NST.get(Calendar.MINUTE));
  }
  
  public void testCalcNSTWithNoRuntimes() {
    info = new ScheduleInfo_DateList();
    info.setTargetType(ScheduleInfo.TargetType.AGENT);
    info.setTimeZoneToUse(ScheduleInfo.TimeZoneType.AGENT);
    info.setCalendarObject(calendar);
    info.setOmitDates(omitDates);
    
    dateObject = new DateObject();
    dateObject.setName("TestDateObject");
    dateObject.setDates(new int[] {20100315, 20100317, 20100319});
    
    info.setRunDates(dateObject);
    
    // setRuntimes accepts this empty Runtimes_Basic because it only rejects null; calcNST then
    // throws IllegalStateException before any date is examined.
    runtimes = new Runtimes_Basic(new LocalHHMM(0, 0));
    
    info.setRuntimes(runtimes);
    
    try {
      info.calcNST(MAR15_SERVER_TIME_ZONE, jobInfo, SERVER_TIME_ZONE);
      fail("Should have thrown IllegalStateException");
    } catch(IllegalStateException e){
      // That's the pass condition
    }
  }

  /**
   * @see com.elratia.enterprise.core.scheduler.ScheduleInfoTest#testGetOmitDates()
   */
  public void testGetOmitDates() {
    // These two dates come from the inherited omitDates set in setUp, not from this class.
    int[] omitDates = info.getOmitDates().getDates();
    assertEquals(2, omitDates.length);
    assertEquals(20100316, omitDates[0]);
    assertEquals(20100318, omitDates[1]);
  }

  /**
   * @see com.elratia.enterprise.core.scheduler.ScheduleInfoTest#testSetLateStartJob()
   */
  public void testSetLateStartJob() {
    // Setting the flag both ways means a setter that ignored its argument would fail one of the
    // two asserts.
    info.setLateStartJob(false);
    assertFalse(info.isLateStartJob());
    info.setLateStartJob(true);
    assertTrue(info.isLateStartJob());
  }

  /**
   * @see com.elratia.enterprise.core.scheduler.ScheduleInfoTest#testSetNonWorkdayOption()
   */
  public void testSetNonWorkdayOption() {
    // Only DO_NOT_RUN is set and read back; the other options are not exercised here.
    info.setNonWorkdayOption(ScheduleInfo.NonWorkdayOption.DO_NOT_RUN);
    assertEquals(ScheduleInfo.NonWorkdayOption.DO_NOT_RUN, info.getNonWorkdayOption());
  }

  /**
   * @see com.elratia.enterprise.core.scheduler.ScheduleInfoTest#testSetTargetID()
   */
  public void testSetTargetID() {
    info.setTargetID(12345);
    assertEquals(12345, info.getTargetID());
  }

  /**
   * @see com.elratia.enterprise.core.scheduler.ScheduleInfoTest#testSetTargetType()
   */
  public void testSetTargetType() {
    info.setTargetType(ScheduleInfo.TargetType.AGENT);
    assertEquals(ScheduleInfo.TargetType.AGENT, info.getTargetType());
    // The second assert shows that a later call replaces the earlier target type.
    info.setTargetType(ScheduleInfo.TargetType.AGENT_GROUP);
    assertEquals(ScheduleInfo.TargetType.AGENT_GROUP, info.getTargetType());
  }

  /**
   * @see com.elratia.enterprise.core.scheduler.ScheduleInfoTest#testSetTimeZoneToUse()
   */
  public void testSetTimeZoneToUse() {
    info.setTimeZoneToUse(ScheduleInfo.TimeZoneType.SERVER);
    assertEquals(ScheduleInfo.TimeZoneType.SERVER, info.getTimeZoneType());
    // Switching back to AGENT restores the time zone type that setUp used.
    info.setTimeZoneToUse(ScheduleInfo.TimeZoneType.AGENT);
    assertEquals(ScheduleInfo.TimeZoneType.AGENT, info.getTimeZoneType());
  }

  /**
   * @see com.elratia.enterprise.core.scheduler.ScheduleInfoTest#testSetUpdateCounter()
   */
  public void testSetUpdateCounter() {
    // The value is stored and returned unchanged.
    info.setUpdateCounter(33333);
    assertEquals(33333, info.getUpdateCounter());
  }
}

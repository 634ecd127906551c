package com.elratia.enterprise.core.forecast;

/**
 * Holds a suite run's scheduled date/time together with the date/time it was moved from.
 */
public class ForecastSuiteScheduleInfo
{
   private long suiteRunID;
   private long scheduledDateTime;      // The new ScheduledDateTime for the run.
   private long movedFromScheduledDateTime;

   public ForecastSuiteScheduleInfo(long suiteRunID, long scheduledDateTime, long movedFromScheduledDateTime)
   {
      this.suiteRunID = suiteRunID;
      this.scheduledDateTime = scheduledDateTime;
      this.movedFromScheduledDateTime = movedFromScheduledDateTime;
   }

   public long getSuiteRunID()
   {
      return suiteRunID;
   }

   public long getScheduledDateTime()
   {
      return scheduledDateTime;
   }

   public long getMovedFromScheduledDateTime()
   {
      return movedFromScheduledDateTime;
   }
}

/*
 * Combines a suite ID, a running date/time and a process event ID. The event ID is 0 until it is
 * set after construction. equals and hashCode both use all three values, so equal objects hash
 * alike. Changing the event ID after the object is placed in a hash collection changes its hash
 * code.
 */
package com.elratia.enterprise.core.forecast;

/**
 * This is a wrapper class for the combination of JobSuite ID and Running DateTime.
 */
public class ForecastSuiteEventInfo
{
   private long suiteID;
   private long runningDateTime;
   private long forecastProcessEventID;

   public ForecastSuiteEventInfo(long suiteId, long runningDateTime)
   {
      this.suiteID = suiteId;
      this.runningDateTime = runningDateTime;
   }

   public long getSuiteID()
   {
      return suiteID;
   }

   public long getRunningDateTime()
   {
      return runningDateTime;
   }

   public long getForecastProcessEventID()
   {
      return forecastProcessEventID;
   }

   public void setForecastProcessEventID(long forecastProcessEventID)
   {
      this.forecastProcessEventID = forecastProcessEventID;
   }

   @Override
   public boolean equals(Object aThat)
   {
      if (aThat == null || aThat.getClass() != this.getClass())
      {
         return false;
      }
      ForecastSuiteEventInfo that = (ForecastSuiteEventInfo) aThat;
      return that.suiteID == this.suiteID && that.runningDateTime == this.runningDateTime
                  && that.forecastProcessEventID == this.forecastProcessEventID;
   }

   /**
    * This override is required to implement the equals() method
    */
   @Override
   public int hashCode()
   {
      // For suite 3, time 100 and event 7 the key is 3*100+7=307; Long.hashCode gives 307, times
      // 69 is 21183. A large product wraps silently in long arithmetic, which still gives equal
      // objects equal hashes.
      Long keyValue = this.suiteID * this.runningDateTime + forecastProcessEventID;
      return (keyValue.hashCode() * 69);
   }
}

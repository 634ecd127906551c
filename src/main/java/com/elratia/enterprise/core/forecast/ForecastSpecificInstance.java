/*
 * Wraps an optional special-instance rule and tests a candidate timestamp against it. It passes
 * the calendar, system calendar and date cache through unchanged to
 * SpecialInstance.isAcceptedTimestamp.
 */
package com.elratia.enterprise.core.forecast;

import com.elratia.enterprise.core.busobj.DateObjectCache;
import com.elratia.enterprise.core.busobj.SpecialInstance;
import com.elratia.enterprise.core.scheduler.CalendarObject;

import java.util.Calendar;

public class ForecastSpecificInstance
{
   SpecialInstance specialInstance = null;

   public ForecastSpecificInstance(SpecialInstance specialInstance)
   {
      this.specialInstance = specialInstance;
   }

   public boolean matchesSpecificInstanceCriteria(Calendar cal, long currentLoopDateTime, CalendarObject systemCalendar,
               DateObjectCache calCache)
   {
      // With no special instance, every timestamp is accepted, hence the default of true.
      boolean result = true;
      if (this.specialInstance != null)
      {
         result = specialInstance.isAcceptedTimestamp(cal, currentLoopDateTime, systemCalendar, calCache);
      }
      return result;
   }
}

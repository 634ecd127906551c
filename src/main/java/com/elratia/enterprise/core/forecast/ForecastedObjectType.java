/*
 * Names the four kinds of forecasted object, each with a string persistence code, and converts to
 * them from stored codes and from ForecastableEventType. persistanceCodeToEnum looks codes up in a
 * static map built from values() and throws IllegalStateException for an unknown code.
 * forecastableEventTypeToEnum maps each listed forecastable event type to exactly one constant and
 * throws IllegalArgumentException for any other.
 */
package com.elratia.enterprise.core.forecast;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.ForecastableEvent;
import com.elratia.enterprise.core.scheduler.ForecastableEvent.ForecastableEventType;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

/**
 * This enum represents the type of forecasted object:
 *
 * Job Submission
 * Job Suite
 * Job Suite Member Job
 * Agent Event
 */
public enum ForecastedObjectType implements PersistableEnum<String>
{
   // values for these enum constants should be unique
   JOB("Job"),
   JOB_SUITE("JobSuite"),
   MEMBER_JOB("JobSuiteMemberJob"),
   AGENT_EVENT("AgentEventMonitor"),
   ;

   private String persistanceCode = null;

   @Override
   public String persistanceCode()
   {
      return this.persistanceCode;
   }

   private static PersistanceCodeToEnumMap<String, ForecastedObjectType> map = new PersistanceCodeToEnumMap <String, ForecastedObjectType>(ForecastedObjectType.values());

   /**
    * For example, "AgentEventMonitor" yields AGENT_EVENT; a code that matches no constant throws
    * instead of returning null.
    */
   public static ForecastedObjectType persistanceCodeToEnum(String persistanceCode)
   {
      ForecastedObjectType result = map.get(persistanceCode);
      if (result == null)
      {
         throw new IllegalStateException(
                     MessageUtil.formatMsg(
                                 "There is no {0} enum constant associated with code: {1}.",
                                 new Object[] { map.getEnumName(), persistanceCode }));
      }
      return result;
   }

   private ForecastedObjectType(String persistanceCode)
   {
      this.persistanceCode = persistanceCode;
   }

   public static ForecastedObjectType forecastableEventToEnum(ForecastableEvent event)
   {
      // The event must be non-null, since its type is read before any mapping happens.
      return forecastableEventTypeToEnum(event.getType());
   }

   public static ForecastedObjectType forecastableEventTypeToEnum(ForecastableEventType type)
   {
      // A null type throws NullPointerException at this switch. Each case returns directly, so
      // only an unlisted type reaches the throw below. Two names change on the way: JOB_SUBMISSION
      // becomes JOB and AGENT_EVENT_OCCURS becomes AGENT_EVENT.
      switch (type)
      {
         case JOB_SUBMISSION :
            return JOB;

         case JOB_SUITE :
            return JOB_SUITE;

         case MEMBER_JOB :
            return MEMBER_JOB;

         case AGENT_EVENT_OCCURS :
            return AGENT_EVENT;
      }

      // If here, no forecast type associated with the ForecastedEvent type found.
      throw new IllegalArgumentException(
                  MessageUtil.formatMsg(
                              "There is no {0} associated with ForecastableEvent type: {1}.",
                              new Object[] { map.getEnumName(), type }));
   }

}

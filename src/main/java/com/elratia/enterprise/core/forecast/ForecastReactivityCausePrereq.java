/*
 * Describes one prerequisite of a planned run by its object ID, prerequisite event type, agent,
 * status and timestamp, and decides whether a forecasted event from a past run is the one that
 * satisfied it. Fields are filled through setters. isMatchesForecastedEvent compares IDs and agent
 * directly. It then pairs prerequisite and event types in isMatchesForecastedEventType and, in
 * isMatchesDateTime, rebuilds from the event's times the moment the prerequisite status was
 * reached. Both helpers switch on enum fields, so prereqObjectType and status must be set before
 * matching: a null enum in a switch throws NullPointerException.
 */
package com.elratia.enterprise.core.forecast;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.PrereqEventType;
import com.elratia.enterprise.core.scheduler.ForecastableEvent.ForecastableEventType;
import com.elratia.enterprise.core.scheduler.ForecastedEvent;
import com.elratia.enterprise.core.scheduler.PrereqStatusType;

public class ForecastReactivityCausePrereq
{
   private long                  prereqObjectID;
   private PrereqEventType       prereqObjectType;
   private long                  prereqAgentID;
   private PrereqStatusType      status;
   /**
    * Compared exactly, with no tolerance, against a time derived from the forecasted event
    * according to status.
    */
   private long                  timestamp;
   /**
    * Only equals reads this field; matching against forecasted events ignores it.
    */
   private ForecastedObjectRunID forecastedObjectRunID;

   public ForecastedObjectRunID getForecastedObjectRunID()
   {
      return forecastedObjectRunID;
   }

   public long getPrereqObjectID()
   {
      return prereqObjectID;
   }

   public PrereqEventType getPrereqObjectType()
   {
      return prereqObjectType;
   }

   public long getPrereqAgentID()
   {
      return prereqAgentID;
   }

   public PrereqStatusType getStatus()
   {
      return status;
   }

   public long getTimestamp()
   {
      return timestamp;
   }

   public void setForecastedObjectRunID(ForecastedObjectRunID forecastedObjectRunID)
   {
      this.forecastedObjectRunID = forecastedObjectRunID;
   }

   public void setPrereqObjectId(long prereqObjectID)
   {
      this.prereqObjectID = prereqObjectID;
   }

   public void setPrereqObjectType(PrereqEventType prereqObjectType)
   {
      this.prereqObjectType = prereqObjectType;
   }

   public void setPrereqAgentID(long prereqAgentID)
   {
      this.prereqAgentID = prereqAgentID;
   }

   public void setStatus(PrereqStatusType status)
   {
      this.status = status;
   }

   public void setTimestamp(long timestamp)
   {
      this.timestamp = timestamp;
   }

   /**
    * This method is used to do the best match of a ForecastedEvent - which prerequisite from the ForecastedRun
    * (which is a past Run) is associated with the prerequisites of a planned run.  This is done by matching based
    * on the prerequisite.
    *
    * @param event the forecasted event to check
    * @return true if the event matches this prerequisite's object, type, agent and date/time
    */
   public boolean isMatchesForecastedEvent(ForecastedEvent event)
   {
      // This is the target event that looks for a match.  When there is a matching the causing ForecastedEvent has been
      // found.
      long prereqEventID = event.getForecastableEvent().getID();
      ForecastableEventType prereqEventType = event.getForecastableEvent().getType();

      // The && chain short-circuits, so the type and time checks, which can throw, run only after
      // event ID and agent already match. An event with a different ID returns false even when
      // prereqObjectType is SNMP_TRAP_EVENT.
      return prereqEventID == this.prereqObjectID && isMatchesForecastedEventType(prereqEventType)
                  && event.getAgentID() == this.prereqAgentID && isMatchesDateTime(event);
   }

   @Override
   public boolean equals(Object other)
   {
      // Comparing getClass() rather than using instanceof means an instance of a subclass never
      // equals an instance of this class.
      if (other == null || other.getClass() != this.getClass())
      {
         return false;
      }
      ForecastReactivityCausePrereq that = (ForecastReactivityCausePrereq) other;

      // The enum fields compare by identity, which is enough because each enum constant is a
      // single instance.
      boolean isFieldsMatch = that.prereqObjectID == this.prereqObjectID && that.prereqObjectType == this.prereqObjectType
                  && that.prereqAgentID == this.prereqAgentID && that.status == this.status
                  && that.timestamp == this.timestamp;

      boolean isRunIDMatch;
      // Null-safe comparison of run IDs: two nulls match, exactly one null is a mismatch, and
      // otherwise ForecastedObjectRunID.equals compares the actualID values.
      if (that.forecastedObjectRunID == null)
      {
         isRunIDMatch = this.forecastedObjectRunID == null;
      }
      else if (this.forecastedObjectRunID == null)
      {
         isRunIDMatch = false;
      }
      else
      {
         isRunIDMatch = that.forecastedObjectRunID.equals(this.forecastedObjectRunID);
      }

      return isFieldsMatch && isRunIDMatch;
   }

   /**
    * Return a short diagnostic string.
    */
   @Override
   public String toString()
   {
      String pattern = "{0} {1} {2}";
      // The leading M marks a suite member prerequisite; every other type prints only ID, status
      // and timestamp.
      if (prereqObjectType == PrereqEventType.JOB_SUITE_MEMBER_STATUS_CHANGE)
      {
         pattern = "M {0} {1} {2}";
      }
      return MessageUtil.formatMsg(pattern, new Object[] { prereqObjectID, status, timestamp });
   }

   private boolean isMatchesForecastedEventType(ForecastableEventType forecastedEventType)
   {
      boolean result = false;
      // Each supported prerequisite type accepts exactly one forecastable event type; for example,
      // JOB_STATUS_CHANGE matches only a JOB_SUBMISSION event.
      switch (prereqObjectType)
      {
         case JOB_STATUS_CHANGE :
            result = (forecastedEventType == ForecastableEventType.JOB_SUBMISSION);
         break;

         case JOB_SUITE_STATUS_CHANGE :
            result = (forecastedEventType == ForecastableEventType.JOB_SUITE);
         break;

         case JOB_SUITE_MEMBER_STATUS_CHANGE :
            result = (forecastedEventType == ForecastableEventType.MEMBER_JOB);
         break;

         case AGENT_EVENT :
            result = (forecastedEventType == ForecastableEventType.AGENT_EVENT_OCCURS);
         break;

         // SNMP_TRAP_EVENT is rejected with the same exception as any unlisted type, so it never
         // reaches the false result.
         case SNMP_TRAP_EVENT :
            throw new IllegalStateException(MessageUtil.formatMsg(
                        "Program error: Prerequisite Object Type {0} is not supported by this method.",
                        new Object[] { prereqObjectType }));

         default :
            throw new IllegalStateException(MessageUtil.formatMsg(
                        "Program error: Prerequisite Object Type {0} is not supported by this method.",
                        new Object[] { prereqObjectType }));
      }
      return result;
   }

   private boolean isMatchesDateTime(ForecastedEvent forecastedEvent)
   {
      long forecastedEventTime = forecastedEvent.getDateTime();
      // The expected timestamp depends on status. With dateTime 1000, queueWait 50 and runDuration
      // 300, SUBMITTED matches only 1000, RUNNING only 1050 and COMPLETED only 1350.
      switch (status)
      {
         case SUBMITTED :
            return timestamp == forecastedEventTime;

         case RUNNING :
            return timestamp == (forecastedEventTime + forecastedEvent.getQueueWait());

         case COMPLETED :
            return timestamp == (forecastedEventTime + forecastedEvent.getQueueWait() + forecastedEvent.getRunDuration());

         // Any status other than these three throws, so matching is defined only for submitted,
         // running and completed prerequisites.
         default :
            throw new IllegalStateException(MessageUtil.formatMsg(
                        "Program error: Prerequisite status {0} is not supported by this method.",
                        new Object[] { status }));
      }
   }

}

/*
 * Holds a job target's ID and target type, plus an agent group type that reads back only for
 * AGENT_GROUP targets.
 */
package com.elratia.enterprise.core.forecast;

import com.elratia.enterprise.core.busobj.AgentGroupType;
import com.elratia.enterprise.core.scheduler.ScheduleInfo.TargetType;

/**
 * This data class represents a Job target.
 */
public class ForecastTargetInfo
{
   private long id;

   private TargetType type;

   private AgentGroupType agentGroupType;

   public ForecastTargetInfo(long id, TargetType type)
   {
      this.id = id;
      this.type = type;
   }

   public long getId()
   {
      return id;
   }

   public TargetType getType()
   {
      return type;
   }

   public AgentGroupType getAgentGroupType()
   {
      // The getter filters rather than the setter, so a group type set on a non-group target is
      // stored but returned as null.
      return ((getType() != null) && (getType() == TargetType.AGENT_GROUP)) ? agentGroupType : null;
   }

   public void setAgentGroupType(AgentGroupType type)
   {
      this.agentGroupType = type;
   }
}

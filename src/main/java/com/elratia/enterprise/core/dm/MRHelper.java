/*
 * Gives static, typed access to managers held in the shared ManagerRegistry. Each method looks a
 * manager up by its registry name and casts the result to the matching interface. The class holds
 * no state, so every call repeats the lookup.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.enterprise.core.logger.ScheduleLogDM;

public class MRHelper
{

   /**
    * The names here are string literals, so each must match the key the manager was registered
    * under. If the registry holds an object of another type under that name, the cast throws
    * ClassCastException.
    */
   public static AgentDM getAgentDM()
   {
      return (AgentDM) ManagerRegistry.getManager("ENTERPRISE.AgentDM");
   }

   public static OutputDistributionDM getOutputDistributionDM()
   {
      return (OutputDistributionDM) ManagerRegistry.getManager("ENTERPRISE.OutputDistributiontDM");
   }

   public static AgentReturnCodeDM getAgentReturnCodeDM()
   {
      return (AgentReturnCodeDM) ManagerRegistry.getManager("ENTERPRISE.AgentReturnCodeDM");
   }

   public static AgentEventHistoryInfoDM getAgentEventHistoryInfoDM()
   {
      return (AgentEventHistoryInfoDM) ManagerRegistry.getManager("ENTERPRISE.AgentEventHistoryInfoDM");
   }

   /**
    * This is the only lookup that uses getManagerOrFail instead of getManager, and it returns the
    * manager registered as ENTERPRISE.JobHistoryDM.
    */
   public static JobHistoryDM getSkybotReportDM()
   {
      return (JobHistoryDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobHistoryDM");
   }

   public static TranslationDM getTranslationDM()
   {
      return (TranslationDM) ManagerRegistry.getManager("ENTERPRISE.TranslationDM");
   }

   public static AgentEventMonitorDM getAgentEventMonitorDM()
   {
      return (AgentEventMonitorDM) ManagerRegistry.getManager("ENTERPRISE.AgentEventMonitorDM");
   }

   public static ScheduleLogDM getScheduleLogDM()
   {
      return (ScheduleLogDM) ManagerRegistry.getManager("ENTERPRISE.ScheduleLogDM");
   }

   public static EnterpriseServerAM getEnterpriseServerAM()
   {
      return (EnterpriseServerAM) ManagerRegistry.getManager("ENTERPRISE.EnterpriseServerAM");
   }

   public static SystemSetupDM getSystemSetupDM()
   {
      return (SystemSetupDM) ManagerRegistry.getManager("ENTERPRISE.SystemSetupDM");
   }

   public static AuditDM getAuditDM()
   {
      return (AuditDM) ManagerRegistry.getManager("ENTERPRISE.AuditDM");
   }

   /**
    * From here on, the key comes from the interface's own NAME constant, so it stays in step with
    * that declaration.
    */
   public static JobMonitorManagerAM getJobMonitorManagerAM()
   {
      return (JobMonitorManagerAM) ManagerRegistry.getManager(JobMonitorManagerAM.NAME);
   }

   public static JobMonitorDM getActiveJobMonitorDM()
   {
      return (JobMonitorDM) ManagerRegistry.getManager(JobMonitorDM.NAME);
   }

   public static JobQueuePersisterAM getJobQueuePersisterAM()
   {
      return (JobQueuePersisterAM) ManagerRegistry.getManager(JobQueuePersisterAM.NAME);
   }

   public static SkybotVariableDM getSkybotVariableDM()
   {
      return (SkybotVariableDM) ManagerRegistry.getManager("ENTERPRISE.SkybotVariableDM");
   }
}

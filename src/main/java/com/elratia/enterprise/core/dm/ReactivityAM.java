/*
 * Declares the manager that is told about changes that may trigger reactive work: job status
 * changes, agent, job monitor, SNMP trap, SAP, send-status and remote events, and edits to a job
 * definition. The agent and SAP notifications take an open connection, matching the
 * connection-taking event overloads in PrereqEventDM.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.enterprise.core.busobj.AgentEventHistoryInfo;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.JobMonitorEvent;
import com.elratia.enterprise.core.busobj.SNMPTrapEvent;
import com.elratia.enterprise.core.busobj.SendStatusEvent;
import com.elratia.enterprise.core.busobj.rbtschedule.RemoteEventHistory;
import com.elratia.enterprise.core.busobj.sap.SAPEventHistory;

import java.sql.Connection;

public interface ReactivityAM extends IAbstractManager {

   public static final String NAME = "ENTERPRISE.ReactivityAM";

   /**
    * Returned as Object, so callers must cast to whatever type the implementation supplies.
    */
   public Object getReactivityMonitor();

   public void notifyJobStatusChange(JobHistory jh);

   public void notifyAgentEvent(Connection cxn, AgentEventHistoryInfo ehi);

   public void notifyJobMonitorEvent(JobMonitorEvent jme);

   public void notifySNMPTrapEvent(SNMPTrapEvent ste);

   public void notifySAPEvent(Connection cxn, SAPEventHistory seh);

   public void notifySendStatusEvent(SendStatusEvent sse);

   /**
    * Identifies the job by queue name and job name rather than by a history object, with the
    * changed fields passed as a long.
    */
   public void notifyJobChange(String jobQueueName, String jobName, long changedFields);

   public void notifyRemoteEvent(RemoteEventHistory reh);

}

/*
 * Declares the manager that turns incoming happenings into prerequisite events. Each source type
 * has its own generateEvent overload: a job history with an event type, an agent event, a job
 * monitor event, an SNMP trap, an SAP event, a send-status event and a remote event. The agent and
 * SAP overloads take the caller's open connection. Pending events are read back as a
 * PrereqEventList, deleted by id, and their marked statuses are updated per job history id.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.AgentEventHistoryInfo;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.JobMonitorEvent;
import com.elratia.enterprise.core.busobj.PrereqEventType;
import com.elratia.enterprise.core.busobj.SNMPTrapEvent;
import com.elratia.enterprise.core.busobj.SendStatusEvent;
import com.elratia.enterprise.core.busobj.rbtschedule.RemoteEventHistory;
import com.elratia.enterprise.core.busobj.sap.SAPEventHistory;
import com.elratia.enterprise.core.scheduler.PrereqEventList;

import java.sql.Connection;

public interface PrereqEventDM extends IAbstractManager {

   public static final String NAME = "ENTERPRISE.PrereqEventDM";

   public void generateEvent(JobHistory jobHistory, PrereqEventType eventType) throws ResourceUnavailableException, DataException;

   /**
    * Runs on the caller's connection, so the event is written within whatever transaction that
    * connection holds; the SAP overload below works the same way.
    */
   public void generateEvent(Connection activeConnection, AgentEventHistoryInfo eventHistoryInfo) throws ResourceUnavailableException, DataException;

   public void generateEvent(JobMonitorEvent jobMonitorEvent) throws ResourceUnavailableException, DataException;

   public void generateEvent(SNMPTrapEvent snmpTrapEvent) throws ResourceUnavailableException, DataException;

   public void generateEvent(Connection activeConnection, SAPEventHistory sapEventHistory) throws ResourceUnavailableException, DataException;

   public void generateEvent(SendStatusEvent sendStatusEvent) throws ResourceUnavailableException, DataException;

   /**
    * Unlike the generateEvent methods, this and the next two methods declare only
    * ResourceUnavailableException.
    */
   public PrereqEventList getPrereqEventList() throws ResourceUnavailableException;

   public int delete(long id) throws ResourceUnavailableException;

   public void updateMarkedStatuses(long jobHistoryIdInQuestion) throws ResourceUnavailableException;

   public void generateEvent(RemoteEventHistory remoteEventHistory) throws ResourceUnavailableException, DataException;
	
}

/*
 * Pushes the current list of event monitors for one agent to that agent's AgentEventMonitorAM. It
 * loads the agent, quietly returns if the agent is not licensed and online, fetches the monitors
 * from AgentEventMonitorDM, and picks a setMonitors form by the agent's version.
 */
package com.elratia.enterprise.module;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.util.RelMod;
import com.elratia.enterprise.core.busobj.Agent;
import com.elratia.enterprise.core.busobj.AgentEventMonitor;
import com.elratia.enterprise.core.dm.AgentEventMonitorAM;
import com.elratia.enterprise.core.dm.AgentEventMonitorDM;
import com.elratia.enterprise.core.dm.AgentEventRefreshAM;
import com.elratia.enterprise.peer.AgentPeer;

public class AgentEventRefreshAMImpl extends AbstractManager implements AgentEventRefreshAM {
   private AgentPeer agentPeer;

   public AgentEventRefreshAMImpl(AgentPeer agentPeer) {
      super();
      setName("ENTERPRISE.AgentEventRefreshAM");
      this.agentPeer = agentPeer;
   }

   @Override
   public void refreshEventsForAgent(long agentOID) throws ActionFailedException {
      // Every failure, including the undefined-agent one thrown just below, ends in the catch at
      // the bottom and is rethrown as a single ActionFailedException with the cause attached.
      try {
         Agent agent = ExecutableJobHelper.loadAgentOID(agentOID);
         if (agent == null) {
            throw new ActionFailedException("Agent " + agentOID + " is undefined.");
         }

         // If the agent is not licensed and online, return without error.
         if (!agentPeer.isLicensedAndOnline(agent)) {
            return;
         }

         AgentEventMonitorDM aemdm = (AgentEventMonitorDM) ManagerRegistry.getManager("ENTERPRISE.AgentEventMonitorDM");

         AgentEventMonitor[] events = aemdm.getEventsForAgent(agentOID);
         AgentEventMonitorAM mgr = (AgentEventMonitorAM) ManagerRegistry.getManagerStartsWith(agent, "ENTERPRISE.AgentEventMonitorAM");

         /*
          * Send the events to the agent depending on the agent's release/modification level.
          */
         RelMod mod = RelMod.parse(agent.getVersion());
         // A negative compareTo means the agent's version is later than RELMOD0202. Such agents
         // get the agent OID stamped on each monitor and the one-argument setMonitors; agents at
         // that level or earlier receive the OID as a separate argument instead.
         if (AgentEventMonitorAM.RELMOD0202.compareTo(mod) < 0) {
            for (int i = 0; i < events.length; i++) {
               events[i].setAgentOID(agent.getOid());
            }
            mgr.setMonitors(events);
         } else {
            mgr.setMonitors(events, agent.getOid());
         }
      } catch (Exception e) {
         String msg = "Unable to notify agent " + agentOID + " about new event monitors.";
         throw new ActionFailedException(msg, e);
      }
   }
}

/*
 * Registers a peer listener that starts an automatic update of all active agents when a peer with
 * a particular computer-name suffix connects. updateConnectedAgents gets the agent list from
 * listAgents, which reads every agent row through the AgentStatusAM manager, sorted by name. It
 * then calls AgentUpdater.update for each agent whose runtime state is ACTIVE. Failures are logged
 * at debug level and never thrown back to the listener: a failed listing skips the whole update,
 * and a failed update skips only that agent.
 */
package com.elratia.enterprise.peer;

import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.dataset.CachingDataSet;
import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.tl.PeerID;
import com.elratia.common.tl.event.PeerEventListener;
import com.elratia.enterprise.core.busobj.AgentProxy;
import com.elratia.enterprise.core.dm.AgentStatusAM;

import org.apache.log4j.Logger;

public class TemporaryAgentUpdateInitiator {
    private static final Logger LOGGER = Logger.getLogger(TemporaryAgentUpdateInitiator.class);

    public TemporaryAgentUpdateInitiator() {
    }

    /**
     * The listener reacts only to connections; disconnects are ignored. Only the connecting peer's
     * own descriptor is checked, not the broker's.
     */
    public static void listenIn(AgentPeer peer) {
        peer.addListener(new PeerEventListener() {
            protected void peerConnected(PeerID pid, PeerID brokerID) {
                String computerName = pid.getPeerDescriptor().getComputerName();
                // A peer whose computer name carries this suffix triggers an update of the agents.
                if (computerName != null && computerName.endsWith(":a-Upd97")) {
                    TemporaryAgentUpdateInitiator.updateConnectedAgents();
                }

            }

            protected void peerDisconnected(PeerID pid, PeerID brokerID) {
            }
        });
    }

    /**
     * Runs on the peer-event thread that calls it, and updates agents one by one.
     */
    public static void updateConnectedAgents() {
        AgentProxy[] agents = null;

        try {
            agents = listAgents();
        } catch (Exception listError) {
            LOGGER.debug("Unable to retrieve a listing of agents from the database.", listError);
            // Returning here means no agent is updated on this connection; the next matching
            // connection tries again.
            return;
        }

        for (AgentProxy agent : agents) {
            if (agent.getRuntimeState() == AgentProxy.ACTIVE) {
                try {
                    AgentUpdater.update(agent.getOid(), "System");
                    // This is logged only after update returns without throwing, so a failed agent
                    // gets the debug entry instead.
                    LOGGER.info("Beginning automatic update of agent " + agent.getName());
                } catch (Exception updateError) {
                    LOGGER.debug("Unable to update Agent " + agent.getName(), updateError);
                }
            }
        }

    }

    /**
     * Copies the data set into an array through a CachingDataSet, so callers get a fixed snapshot
     * and the underlying data set can be closed before returning. An empty table gives a
     * zero-length array, not null.
     */
    public static AgentProxy[] listAgents() throws Exception {
        AgentProxy[] agents = null;
        DataSet ds = null;

        try {
            AgentStatusAM manager = (AgentStatusAM)ManagerRegistry.getManager("ENTERPRISE.AgentStatusAM");
            ds = manager.getDataSet(null, null, new GenericSortField(Proxy.SORT_NAME, SortField.ASCENDING));
            CachingDataSet cds = new CachingDataSet(ds);
            agents = new AgentProxy[cds.size()];

            for(int i = 0; i < agents.length; ++i) {
                agents[i] = (AgentProxy)cds.get(i);
            }

            return agents;
        } finally {
            try {
                ds.close();
            } catch (Exception closeError) {
            }

        }
    }
}

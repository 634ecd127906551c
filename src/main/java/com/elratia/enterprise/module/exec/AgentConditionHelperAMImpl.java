/*
 * Fetches a ScheduleJob by id through the ScheduleJobDM manager registered for the agent server
 * that the peer is connected to, and returns null rather than throwing when anything goes wrong.
 */
package com.elratia.enterprise.module.exec;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.enterprise.core.dm.AgentConditionHelperAM;
import com.elratia.enterprise.core.dm.ScheduleJobDM;
import com.elratia.enterprise.core.scheduler.ScheduleJob;
import com.elratia.enterprise.peer.AgentPeer;

/**
 * This is the Impl class for AgentConditionHelperAM
 * Manager name internally: ENTERPRISE.AgentConditionHelperAM
 */
public class AgentConditionHelperAMImpl extends AbstractManager implements AgentConditionHelperAM {
    private AgentPeer peer = null;

    public AgentConditionHelperAMImpl(AgentPeer peer) {
        super();
        setName("ENTERPRISE.AgentConditionHelperAM");
        this.peer = peer;
    }

    @Override
    public ScheduleJob getScheduleJob(long scheduleJobId) {
        try {
            // The manager is looked up again on every call and not cached, so each lookup follows
            // the server the peer is connected to at that moment.
            ScheduleJobDM manager = (ScheduleJobDM) ManagerRegistry.getManagerStartsWith(peer.getConnectedAgentServer(), "ENTERPRISE.ScheduleJobDM");
            return manager.get(scheduleJobId);
        } catch (Exception e) {
            return null;
        }
    }
}

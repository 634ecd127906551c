/*
 * Declares the data access contract for agent groups: lookups that return a full AgentGroup or a
 * lighter AgentGroupProxy, membership queries that return agents with names, bare agent IDs or one
 * AgentGroupAgent link, and calls that update held info for a group, release it, or release a link
 * whose hold has expired. getProxy and get each come in two forms, one of which takes the caller's
 * java.sql.Connection so the read can share that connection.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.AgentGroup;
import com.elratia.enterprise.core.busobj.AgentGroupAgent;
import com.elratia.enterprise.core.busobj.AgentGroupAgentWithName;
import com.elratia.enterprise.core.busobj.AgentGroupProxy;

import java.sql.Connection;
import java.util.TimeZone;

public interface AgentGroupDM extends IAbstractManager
{
	public static final String NAME = "ENTERPRISE.AgentGroupDM";

	/**
	 * Interface fields are implicitly public, static and final, so these table names are as
	 * visible as NAME even without the public modifier.
	 */
	static final String AGENT_GROUPS_TABLE = "agent_groups";
	static final String AGENT_GROUP_AGENTS_TABLE = "agent_group_agents";
	static final String AGENTS_TABLE = "agents";

	public AgentGroupProxy getProxy(long idAgentGroup) throws DataException, ResourceUnavailableException;

	public AgentGroupProxy getProxy(long idAgentGroup, Connection conn) throws DataException,
																		ResourceUnavailableException;

	public AgentGroup get(long id) throws DataException, ResourceUnavailableException;

    public AgentGroup get(long id, Connection conn) throws ResourceUnavailableException, DataException;

	public AgentGroupAgentWithName[] getAgentsInGroup(long idAgentGroup) throws ResourceUnavailableException;

	public long[] getAgentsIDsInGroup(long idAgentGroup, Connection conn) throws ResourceUnavailableException;

	public AgentGroupAgent getAgentGroupAgent(long idAgentGroup, long idAgent, Connection conn)
																		throws ResourceUnavailableException,
																				NoDataException;

	public void updateHeldInfo(long idAgentGroup, int actorID, long heldTime)
																	throws ResourceUnavailableException;

	public void release(long idAgentGroup) throws ResourceUnavailableException;

    /**
     * Unlike every other method here, this one declares no exceptions, and it takes the agent's
     * TimeZone with the link.
     */
    void releaseIfHeldExpired(AgentGroupAgent agentGroupAgent, TimeZone agentTimeZone);
}

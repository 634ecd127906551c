/*
 * Declares two lookups of an agent environment, one by its own object id and one by the id of a
 * job. Both declare data and resource-unavailable failures for callers to handle.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.AgentEnvironment;

/**
 * Data manager for agent environments (variables handed to jobs).
 */
public interface AgentEnvironmentDM extends IAbstractManager {

    public AgentEnvironment get(long oid) throws DataException, ResourceUnavailableException;

    public AgentEnvironment getByJobId(long jobId) throws DataException, ResourceUnavailableException;
}

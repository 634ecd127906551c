package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.SortField;
import com.elratia.enterprise.core.busobj.Agent;
import com.elratia.enterprise.core.busobj.AgentProxy;

import java.sql.Connection;
import java.util.ArrayList;

/**
 * Data manager for agents: lookups by id, name, hardware identity, state and licence allocation,
 * and the single-column updates the server makes on an agent row.
 */
public interface AgentDM extends IAbstractManager {

    /** Data set of agent proxies; the user argument does not restrict the rows. */
    public DataSet getDataSet(UserIdentity user, DataFilter filter, SortField sortField) throws ResourceUnavailableException, DataSetException;

    /** Like getDataSet, but the set holds full Agent objects. */
    public DataSet getAgentDataSet(UserIdentity user, DataFilter filter, SortField sortField) throws ResourceUnavailableException, DataSetException;

    /**
     * Returns the agent as saved.
     */
    public Agent save(Agent agent) throws ResourceUnavailableException, DataException;

    /**
     * The queue ID comes before the agent ID here, unlike the other update methods, where the
     * agent ID is first.
     */
    public void updateDefaultJobQueueID(long id, long agentID) throws Exception;

    /**
     * Declares plain Exception, as updateDefaultJobQueueID does.
     */
    public void updateLock(long agentID, boolean locked) throws Exception;

    /**
     * This update and the ones after it declare no checked exception.
     */
    public void updateLicenseAllocation(long agentID, boolean allocate);

    public void updateRuntimeState(long agentID, int runtimeState);

    public void updatePoints(long agentID, int points);

    public void updateTier(long agentID, int tier);

    public Agent get(long oid) throws ResourceUnavailableException, DataException;

    /** A null connection makes the manager open and close its own. */
    public Agent get(long oid, Connection connection) throws ResourceUnavailableException, DataException;

    public AgentProxy[] getList() throws DataException, ResourceUnavailableException;

    public AgentProxy[] getList(Connection connection) throws DataException, ResourceUnavailableException;

    /**
     * Returns only IDs, boxed as Long.
     */
    public ArrayList<Long> getLockedAgentIDs() throws ResourceUnavailableException, DataException;

    /**
     * The hash alone does not select an agent; it is matched together with the instance
     * identifier.
     */
    public Agent getByHardwareHashAndInstanceIdentifier(String hardwareHash, String instanceIdentifier) throws DataException, ResourceUnavailableException;

    /**
     * The same pairing as the hash lookup, but keyed on the hardware key.
     */
    public Agent getByHardwareKeyAndInstanceIdentifier(String hardwareKey, String instanceIdentifier) throws DataException, ResourceUnavailableException;

    public Agent getByAgentName(String name) throws DataException, ResourceUnavailableException;

    public Agent[] getByState(int state) throws DataException, ResourceUnavailableException;

    /**
     * Declares only ResourceUnavailableException, not DataException.
     */
    public void saveLicenseInfo(Agent agent) throws ResourceUnavailableException;

    /** Marks every agent as holding a licence. */
    public void setAllAllocated();

    /**
     * Pass false to find agents without a licence; setAllAllocated sets every agent to true.
     */
    public Agent[] getByLicenseAllocation(boolean allocated) throws DataException, ResourceUnavailableException;
}

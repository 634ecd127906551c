/*
 * Declares a manager that reports agent status as AgentProxy objects. getStatus returns an array
 * of proxies for an array the caller passes in. getDataSet returns a DataSet that is either
 * filtered and sorted for a given user or built with or without removed agents. The manager also
 * takes part in the DataSetProducer contract, and refresh can fail with ActionFailedException as
 * well as ResourceUnavailableException.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.DataSetProducer;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.SortField;
import com.elratia.enterprise.core.busobj.AgentProxy;

public interface AgentStatusAM extends IAbstractManager, DataSetProducer
{
    public static final String NAME = "ENTERPRISE.AgentStatusAM";

    public abstract AgentProxy[] getStatus(AgentProxy[] agentProxies);

    public abstract DataSet<AgentProxy> getDataSet(UserIdentity user, DataFilter filter, SortField sortField) throws DataSetException,
                                                                                                            ResourceUnavailableException;

    public abstract DataSet<AgentProxy> getDataSet(boolean includeRemoved) throws DataSetException, ResourceUnavailableException;

    public abstract void refresh() throws ResourceUnavailableException, ActionFailedException;
}

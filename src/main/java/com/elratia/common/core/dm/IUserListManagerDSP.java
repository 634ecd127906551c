package com.elratia.common.core.dm;

import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.SortField;

/**
 * An IUserListManager that also gives the users (name and description) as a data set.
 */
public interface IUserListManagerDSP extends IUserListManager {
    /**
     * Typed to Proxy, unlike the raw DataSets of ClientDM and RecipientDM.
     */
    DataSet<Proxy> getDataSet(UserIdentity identity, DataFilter filter, SortField sortBy)
            throws DataSetException, ResourceUnavailableException;
}

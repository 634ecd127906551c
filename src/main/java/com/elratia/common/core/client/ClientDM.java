/*
 * Declares the read side for client systems: lookups of one client by its id, returning the light
 * ClientProxy or the full Client, and filtered, sorted lists through getDataSet.
 */
package com.elratia.common.core.client;

import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.SortField;

/**
 * Reads client systems.
 */
public interface ClientDM extends IAbstractManager {

    /**
     * Both lookups declare NoDataException and ResourceUnavailableException, so callers must
     * handle both.
     */
    public ClientProxy getClientProxy(String clientOid) throws NoDataException, ResourceUnavailableException;

    public Client getClient(String clientOid) throws NoDataException, ResourceUnavailableException;

    /**
     * The identity, filter and sort are handed to the implementation as given.
     */
    public DataSet getDataSet(UserIdentity userIdentity, DataFilter filter, SortField sort)
            throws DataSetException, ResourceUnavailableException;

    public SortField[] getSortFields();

    public String getMsgFileLibrary();

    public String getLegacyClientCount(int clientType);
}

package com.elratia.common.tl.network;

import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.SortField;

/**
 * The nodes of the network with their products, from the network tables.
 */
public interface RuntimeNodeProxyDM extends IAbstractManager {

    /** One RuntimeNodeProxy for each system; null for a system with no network product. */
    DataSet getDataSet(UserIdentity ui, DataFilter filter, SortField sort) throws ResourceUnavailableException;

    /** The nodes of type 0; null if there are none. */
    RuntimeNodeProxy[] getList() throws ResourceUnavailableException;

    /** The nodes of type 0 and, if buildTypeThree, of type 3; null if there are none. */
    RuntimeNodeProxy[] getList(boolean buildTypeThree) throws ResourceUnavailableException;

    /** The nodes of type 0 that have the product, with only that product; null if there are none. */
    RuntimeNodeProxy[] getList(String product) throws ResourceUnavailableException;

    /**
     * Takes both the type-3 flag and the product of the overloads above. The documented overloads
     * give null, not an empty array, when nothing matches, so checking only the length throws
     * NullPointerException.
     */
    RuntimeNodeProxy[] getList(boolean buildTypeThree, String product) throws ResourceUnavailableException;
}

/*
 * Manager interface for reading recipients: one by name, or a DataSet chosen by a DataFilter and
 * ordered by a SortField. It also returns an array of SortField values and the two-way paging
 * devices as Proxy objects, the latter declaring no exceptions.
 */
package com.elratia.common.core.alert;

import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.SortField;

/**
 * Reads alert recipients.
 */
public interface RecipientDM extends IAbstractManager {

    public Recipient getRecipient(String name) throws NoDataException, ResourceUnavailableException;

    public DataSet getRecipientList(DataFilter filter, SortField sortField) throws ResourceUnavailableException;

    public Proxy[] getPage2WayDevicesAsProxies();

    public SortField[] getSortFields();
}

/*
 * Declares how scheduler calendars are read: a filtered, sorted data set for one user, or the full
 * proxy list.
 */
package com.elratia.common.core.schedule;

import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.SortField;

/**
 * Reads the calendars of the scheduler.
 */
public interface CommonCalendarDM extends IAbstractManager {

    /**
     * The caller supplies the filter and the sort order. A data source that cannot be reached
     * surfaces as ResourceUnavailableException.
     */
    public DataSet getDataSet(UserIdentity userIdentity, DataFilter filter, SortField sortOrder)
            throws ResourceUnavailableException;

    public DataSet getProxyList() throws ResourceUnavailableException;
}

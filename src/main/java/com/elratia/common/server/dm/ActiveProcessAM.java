package com.elratia.common.server.dm;

import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.server.busobj.BasicProcessInfo;

/**
 * The processes running on the machine where the manager runs ("COMMON.ActiveProcessAM").
 */
public interface ActiveProcessAM extends IAbstractManager {

    /** The running processes, sorted by the sort field (null: the default sort). */
    DataSet<BasicProcessInfo> getDataSet(UserIdentity userIdentity, DataFilter filter, SortField defaultSort)
            throws ResourceUnavailableException;
}

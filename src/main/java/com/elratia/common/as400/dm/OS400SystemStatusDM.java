package com.elratia.common.as400.dm;

import com.elratia.common.as400.busobj.OS400SystemStatus;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;

/**
 * Reads the system status (jobs, storage, pools) of an IBM i system.
 */
public interface OS400SystemStatusDM extends IAbstractManager {

    /**
     * Reads the status as the given identity. A failed read is reported as
     * ResourceUnavailableException.
     */
    public OS400SystemStatus getSystemStatus(UserIdentity identity) throws ResourceUnavailableException;
}

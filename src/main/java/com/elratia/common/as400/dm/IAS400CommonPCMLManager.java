package com.elratia.common.as400.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;

/**
 * Reads the system name and the partition number of the IBM i system.
 */
public interface IAS400CommonPCMLManager extends IAbstractManager {

    /**
     * Both values come from the IBM i system; a failed read is reported as
     * ResourceUnavailableException.
     */
    public int retrievePartitionNumber() throws ResourceUnavailableException;

    public String retrieveSystemName() throws ResourceUnavailableException;
}

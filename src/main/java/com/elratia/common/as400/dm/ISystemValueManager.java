package com.elratia.common.as400.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;

/**
 * Reads IBM i system values such as QCCSID or QDATE.
 */
public interface ISystemValueManager extends IAbstractManager {

    /**
     * @return the value in the type jt400 gives for it (String, Integer, Date ...)
     */
    public Object getSystemValue(String name) throws ResourceUnavailableException;
}

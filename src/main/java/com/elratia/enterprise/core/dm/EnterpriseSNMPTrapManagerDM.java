/*
 * Declares one read that returns the EnterpriseSNMPTrapManager list as an array, with no filter
 * argument, throwing ResourceUnavailableException or DataException on failure.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.EnterpriseSNMPTrapManager;

public interface EnterpriseSNMPTrapManagerDM extends IAbstractManager
{
    public static final String NAME = "ENTERPRISE.EnterpriseSNMPTrapManagerDM";

    public abstract EnterpriseSNMPTrapManager[] getList() throws ResourceUnavailableException, DataException;
}

/*
 * Declares SNMP trap sending. reloadManagers takes no argument, and sendColdStart sends to one
 * EnterpriseSNMPTrapManager and returns a long. sendSNMPTrap and sendSNMPTrapNow each take one
 * EnterpriseSNMPTrap. All four may fail with ResourceUnavailableException or
 * ActionFailedException.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.EnterpriseSNMPTrapManager;
import com.elratia.enterprise.core.busobj.traps.EnterpriseSNMPTrap;

public interface EnterpriseSNMPTrapAM extends IAbstractManager
{
    public static final String NAME = "ENTERPRISE.EnterpriseSNMPTrapAM";

    public abstract void reloadManagers() throws ResourceUnavailableException, ActionFailedException;

    /**
     * coldStart is the standard SNMP notification that the sending entity has reinitialized.
     */
    public abstract long sendColdStart(EnterpriseSNMPTrapManager manager) throws ResourceUnavailableException,
                                                                                  ActionFailedException;

    public abstract void sendSNMPTrap(EnterpriseSNMPTrap snmpTrap) throws ResourceUnavailableException,
                                                                                       ActionFailedException;

    public abstract void sendSNMPTrapNow(EnterpriseSNMPTrap snmpTrap) throws ResourceUnavailableException,
                                                                             ActionFailedException;

}

package com.elratia.common.core.dm;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.enterprise.core.busobj.EnterpriseSNMPTrapManager;
import com.elratia.enterprise.core.busobj.traps.EnterpriseSNMPTrap;

/**
 * Sends SNMP traps to trap managers ("COMMON.SNMPTrapAM").
 */
public interface SNMPTrapAM extends IAbstractManager {
    /** Sends a cold start trap of the enterprise OID; later traps count their time from it. */
    void sendColdStart(String enterpriseOID, EnterpriseSNMPTrapManager manager) throws ActionFailedException;

    /** Sends the trap; sendTime is when the cold start was sent to the manager. */
    void sendTrap(EnterpriseSNMPTrap trap, EnterpriseSNMPTrapManager manager, long sendTime)
            throws ActionFailedException;
}

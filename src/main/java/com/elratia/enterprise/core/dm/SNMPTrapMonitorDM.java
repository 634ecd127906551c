/*
 * Loads SNMP trap monitors by three routes: get reads a single monitor on a caller-supplied
 * connection, getList reads full monitor objects, and getProxyList reads lighter proxy objects.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.SNMPTrapMonitor;
import com.elratia.enterprise.core.busobj.SNMPTrapMonitorProxy;

import java.sql.Connection;

public interface SNMPTrapMonitorDM extends IAbstractManager {

    public static final String NAME = "ENTERPRISE.SNMPTrapMonitorDM";

    /**
     * Retrieves a SNMP Trap Monitor from the database.
     * 
     * Return null if the specified monitor doesn't exist.
     */
    public SNMPTrapMonitor get(long monitorId, Connection con) throws ResourceUnavailableException, DataException;

    /**
     * When activeOnly is true, only active monitors are requested. Unlike get, this method opens
     * its own access, since it takes no Connection.
     */
    public SNMPTrapMonitor[] getList(boolean activeOnly) throws ResourceUnavailableException, DataException;

    public SNMPTrapMonitorProxy[] getProxyList() throws ResourceUnavailableException, DataException;
}

/*
 * Declares a data manager for SAP event monitors: one monitor by id on a caller's Connection,
 * arrays of SAPEventMonitor or SAPEventMonitorProxy objects, and monitors filtered by a server id.
 */
package com.elratia.enterprise.core.dm.sap;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.sap.SAPEventMonitor;
import com.elratia.enterprise.core.busobj.sap.SAPEventMonitorProxy;

import java.sql.Connection;

public interface SAPEventMonitorDM extends IAbstractManager {

    public static final String NAME = "ENTERPRISE.SAPEventMonitorDM";

    public SAPEventMonitor get(long sapEventMonitorID, Connection conn) throws ResourceUnavailableException, DataException;

    /**
     * Returns an array, not a List, and takes the same activeOnly flag that getListByServerID
     * takes.
     */
    public SAPEventMonitor[] getList(boolean activeOnly) throws ResourceUnavailableException, DataException;

    public SAPEventMonitorProxy[] getProxyList() throws ResourceUnavailableException, DataException;

    public SAPEventMonitor[] getListByServerID(long serverID, boolean activeOnly) throws ResourceUnavailableException, DataException;
}

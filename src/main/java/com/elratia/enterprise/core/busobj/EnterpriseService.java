package com.elratia.enterprise.core.busobj;

import com.elratia.common.tl.PeerID;

/**
 * A service the server runs in a process of its own (a service peer): report runner, SAP event
 * monitor, standby checker.
 */
public interface EnterpriseService {

    public String getServiceName();

    public String getServiceLogFileName();

    /** Text about the running service for the diagnostic pages. */
    public String getServiceInfo();

    /**
     * Kept apart from getServiceInfo. Each implementation decides the text of both.
     */
    public String getServiceStatistics();

    public int getServicePort();

    public void setServicePort(int port);

    /** Tells the server that started this service that the service is up. */
    public void registerServiceToServerPeer(PeerID serverID);

    public void startService();

    /** True when the service runs inside the server's process instead of a process of its own. */
    public boolean getLocalService();
}

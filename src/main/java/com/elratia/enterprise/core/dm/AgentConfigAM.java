package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.tl.PeerDescriptor;
import com.elratia.enterprise.core.busobj.Agent;

/**
 * Changes an agent's configuration from the server: offline event handling, server switch,
 * standby server, web service files.
 */
public interface AgentConfigAM extends IAbstractManager {

    /**
     * The same int code that setOfflineEventHandling takes.
     */
    public int getOfflineEventHandling() throws ActionFailedException;

    public void setOfflineEventHandling(int newSetting) throws ActionFailedException;

    /**
     * Points the agent at another server by address and port.
     */
    public void switchServer(String switchAddress, int switchPort) throws ActionFailedException;

    public void setStandby(PeerDescriptor standbyInfo) throws ActionFailedException;

    /**
     * Declares no checked exception, unlike the setters; the returned text is its only result.
     */
    public String deleteWebServiceFiles(Agent initiatingAgent);

    /**
     * Declares no ActionFailedException, unlike the other getter.
     */
    public PeerDescriptor getStandby();
}

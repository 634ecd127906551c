/*
 * Lends shared connections keyed by server info and user name. A connection obtained from
 * getICSharedConnectionInfo is handed back through returnICSharedConnectionInfo with the same user
 * and server, and releaseConnections lets them all go. getPeerID gives this peer's identifier.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.tl.PeerID;
import com.elratia.enterprise.core.infocloud.ICConnectionsExhausted;
import com.elratia.enterprise.core.infocloud.ICJobRunnerException;
import com.elratia.enterprise.core.infocloud.ICLoginFailedException;
import com.elratia.enterprise.core.infocloud.ICServerInfo;
import com.elratia.enterprise.core.infocloud.busobj.ICSharedConnectionInfo;

public interface SkybotCommandDM extends IAbstractManager {

    public static final String NAME = "ENTERPRISE.SkybotCommandDM";

    public abstract PeerID getPeerID();

    /**
     * Distinguishes three failures: a failed login, no free connection, and a job runner error.
     */
    public abstract ICSharedConnectionInfo getICSharedConnectionInfo(ICServerInfo icServerInfo, String userName)
            throws ICLoginFailedException, ICConnectionsExhausted, ICJobRunnerException;

    /**
     * Takes userName before icServerInfo, the reverse of the order used by
     * getICSharedConnectionInfo.
     */
    public abstract void returnICSharedConnectionInfo(String userName, ICServerInfo icServerInfo,
            ICSharedConnectionInfo icConnectionInfo);

    public abstract void releaseConnections();

}

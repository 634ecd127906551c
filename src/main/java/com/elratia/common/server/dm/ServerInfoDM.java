package com.elratia.common.server.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.server.busobj.Server;

import java.io.IOException;

/**
 * The hardware and operating system of a server ("COMMON.ServerInfoDM").
 */
public interface ServerInfoDM extends IAbstractManager {

    /**
     * Failures to obtain the information come as an IOException.
     */
    Server getServerInfo(UserIdentity anyCommonsUser) throws IOException;
}

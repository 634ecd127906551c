package com.elratia.common.core.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;

/**
 * Checks user sign-ons against a server.
 */
public interface ILoginHandlerAM extends IAbstractManager {
    /** Null when the user and password are valid, else the reason why not. */
    String validateUser(String uid, char[] password) throws ResourceUnavailableException;

    boolean isSystemAvailable();
}

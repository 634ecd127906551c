package com.elratia.common.core.access;

import com.elratia.common.core.busobj.UserIdentity;

/**
 * The stored user identity (user and password) is not valid on its system.
 */
public class InvalidIdentityException extends ResourceUnavailableException {
    private static final long serialVersionUID = 1L;

    public InvalidIdentityException(UserIdentity identity) {
        // identity must not be null; its name and system go into the message.
        super("The user identity " + identity.getName() + " is not valid for the system " + identity.getSystem() + ".");
    }
}

package com.elratia.common.core.access;

/**
 * No user identity is stored for the system named.
 */
public class MissingIdentityException extends ResourceUnavailableException {
    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, as a ResourceUnavailableException; systemName goes into the message as given.
     */
    public MissingIdentityException(String systemName) {
        super("No user identity is defined for the system " + systemName + ".");
    }
}

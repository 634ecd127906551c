package com.elratia.enterprise.core.busobj;

/**
 * This exception indicates that the standby system is not reachable.
 */
public class StandbyUnreachableException extends Exception {

    public StandbyUnreachableException(String message) {
        super(message);
    }
}

/*
 * Checked exception that carries only a caller-supplied message and no cause.
 */
package com.elratia.enterprise.core.busobj.sap;

public class SAPJobNotFoundException extends Exception {

    public SAPJobNotFoundException(String message) {
        super(message);
    }

}

/*
 * Checked exception with an optional message, so callers must catch or declare it.
 */
package com.elratia.enterprise.core.ibmi;

public class IBMiJobNotFoundException extends Exception {

    public IBMiJobNotFoundException(String msg) {
        super(msg);
    }

    public IBMiJobNotFoundException() {
        super();
    }
}

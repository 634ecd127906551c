/*
 * Checked exception with message and cause constructors; its serialVersionUID equals the one in
 * ICLoginFailedException.
 */
package com.elratia.enterprise.core.infocloud;

public class ICConnectionsExhausted extends Exception {

    private static final long serialVersionUID = 7465893469284675L;

    public ICConnectionsExhausted() {
        super();
    }

    public ICConnectionsExhausted(String msg) {
        super(msg);
    }

    public ICConnectionsExhausted(String msg, Throwable cause) {
        super(msg, cause);
    }

}

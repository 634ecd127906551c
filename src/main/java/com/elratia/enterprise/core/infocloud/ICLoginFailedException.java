/*
 * Checked exception with message and cause constructors; its serialVersionUID equals the one in
 * ICConnectionsExhausted.
 */
package com.elratia.enterprise.core.infocloud;

public class ICLoginFailedException extends Exception {

    private static final long serialVersionUID = 7465893469284675L;

    public ICLoginFailedException() {
        super();
    }

    public ICLoginFailedException(String msg) {
        super(msg);
    }

    public ICLoginFailedException(String msg, Throwable cause) {
        super(msg, cause);
    }

}

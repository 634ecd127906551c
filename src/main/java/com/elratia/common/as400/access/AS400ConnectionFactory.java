/*
 * Creates, signs on and destroys WrappedAS400 connections on behalf of a commons-pool pool. The
 * pool calls makeObject, which builds a connection for the configured server and user, sets the
 * password and validates signon before returning it. destroyObject disconnects all services.
 * Activation and passivation do nothing, and validation rejects only null. checkUser separately
 * confirms, or switches, the user the connection's job runs as by swapping PCMLUtil profile
 * tokens.
 */
package com.elratia.common.as400.access;

import com.ibm.as400.access.AS400;

import java.beans.PropertyVetoException;

import org.apache.commons.pool.PoolableObjectFactory;
import org.apache.log4j.Logger;

/*
 * This class both creates As400 objects and validates them.
 */
public class AS400ConnectionFactory implements PoolableObjectFactory {

    private String serverAddress;
    private String username;
    private String password;

    /*
     * The rbtsyslib is the RBT system library.
     */
    private String rbtsyslib;
    private String sysLibOverride;

    private boolean cleanSystemLibraryList = true;

    static Logger logger = Logger.getLogger(AS400ConnectionFactory.class);

    public AS400ConnectionFactory(String serverAddress, String username, String password) {
        this.serverAddress = serverAddress;
        // Stored upper-cased; a null username throws NullPointerException here.
        this.username = username.toUpperCase();
        this.password = password;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.apache.commons.pool.PoolableObjectFactory#activateObject(java.lang.Object)
     */
    public void activateObject(Object as400Object) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.apache.commons.pool.PoolableObjectFactory#destroyObject(java.lang.Object)
     */
    public void destroyObject(Object as400Object) {
        // Objects that are not AS400 instances are ignored rather than causing an error.
        if (!(as400Object instanceof AS400)) {
            return;
        }
        ((AS400) as400Object).disconnectAllServices();
    }

    public String getSysLibrary() {
        return rbtsyslib;
    }

    public String getSysLibOverride() {
        return this.sysLibOverride;
    }

    /**
     * @param cleanSystemLibraryList
     */
    public void setCleanSystemLibraryList(boolean cleanSystemLibraryList) {
        this.cleanSystemLibraryList = cleanSystemLibraryList;
    }

    public Object makeObject() throws Exception {
        return makeObject(this.username, this.password);
    }

    /**
     * Lets a connection be made for another user on the same server; the factory's own username
     * and password are not used in this case.
     */
    public Object makeObject(String username, String password) throws Exception {
        WrappedAS400 ws = new WrappedAS400(this.serverAddress, username);
        ws.setPassword(password);
        signonConnection(ws);
        return ws;
    }

    public static void signonConnection(AS400 ws) throws Exception {
        try {
            ws.setGuiAvailable(false);
        }
        catch (PropertyVetoException e) {
            // A vetoed GUI setting is only logged, and signon still proceeds.
            logger.debug("Warning: The AS400 object rejected the property setGuiAvailable(false). "
                    + "Unwanted GUI prompting may occur.");
        }
        // This is a static setting, so it applies to every AS400 object in the JVM, not just ws.
        AS400.setPasswordExpirationWarningDays(-1); // hide password expiration messages.
        // Signon is checked here, before the connection reaches the pool.
        ws.validateSignon();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.apache.commons.pool.PoolableObjectFactory#passivateObject(java.lang.Object)
     */
    public void passivateObject(Object as400Object) {
    }

    public void setSysLibrary(String rbtsyslib) {
        this.rbtsyslib = rbtsyslib;
    }

    public void setSyslibOverride(String sysLibOverride) {
        this.sysLibOverride = sysLibOverride;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.apache.commons.pool.PoolableObjectFactory#validateObject(java.lang.Object)
     */
    public boolean validateObject(Object theObject) {

        // Only null is rejected; no host round trip is made, so a connection is never tested for
        // liveness here.
        return theObject != null;
    }

    /**
     * Returns true when the connection's job already runs as the configured user. Otherwise it
     * generates a token for that user, swaps to it and checks again. Any exception yields false.
     */
    protected boolean checkUser(AS400 wrappedAS400) {
        if (wrappedAS400 == null) {
            return false;
        }
        String pwd = this.password;
        try {
            String currentUser = PCMLUtil.whoami(wrappedAS400);
            if (this.username.equalsIgnoreCase(currentUser)) {
                return true; // Everything is ok.
            }

            // With no usable password (null, empty or *CURRENT) no token can be generated, so a
            // mismatched user stays a failure.
            if (pwd == null || pwd.length() == 0 || pwd.equals("*CURRENT")) {
                return false;
            }

            // generate a new token and swap to the user's token
            boolean success = PCMLUtil.swap(wrappedAS400, PCMLUtil.generateToken(wrappedAS400, this.username, this.password));
            if (!success) {
                return false;
            }
            // Re-queried after the swap to confirm it really took effect.
            currentUser = PCMLUtil.whoami(wrappedAS400);
            if (!(this.username.equalsIgnoreCase(currentUser))) {
                return false;
            }
        }
        catch (Exception ex) {
            logger.debug("CheckUser failed.", ex);
            return false;
        }
        return true;
    }

    public String getServerAddress() {
        return serverAddress;
    }
}

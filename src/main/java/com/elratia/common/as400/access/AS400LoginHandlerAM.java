/*
 * Checks login credentials against an AS/400 server. validateUser returns null on success or a
 * message on failure. It opens a throwaway AS400 object for a single signon check and disconnects
 * it in every case. isSystemAvailable only probes a fixed port on the server.
 */
package com.elratia.common.as400.access;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.dm.ILoginHandlerAM;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.server.auth.AbstractLoginHandlerAM;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;

public class AS400LoginHandlerAM extends AbstractLoginHandlerAM implements ILoginHandlerAM {

    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(AS400LoginHandlerAM.class.getName());

    /**
     * Constructor for AS400LoginHandlerAM.
     * 
     * @param theServerName
     */
    public AS400LoginHandlerAM(String theServerName) {
        super(theServerName);
    }

    public String validateUser(String uid, char[] password) throws ResourceUnavailableException {
        // Validate the user once. If it validates, return null.

        if (uid == null || uid.length() == 0) {
            // An empty or null id is rejected before any host contact.
            return rbh.getMsg("missing_user_name");
        }

        // Ids longer than 10 characters are rejected without contacting the host.
        if (uid.length() > 10) {
            return rbh.getMsg("password_too_long");
        }

        AS400 system = null;
        String errorMessage = "";
        boolean validUser = false;

        try {
            system = new AS400(serverName);

            if (system.validateSignon(uid, new String(password))) {
                validUser = true;
            }
        }
        catch (AS400SecurityException e) {
            // The security exception's message is returned as the failure text instead of being
            // thrown.
            return e.getMessage();
        }
        catch (RuntimeException e) {
            // Do nothing.
        }
        catch (Exception e) {
            // Other checked exceptions are treated as the server being unreachable and are
            // escalated.
            throw new ResourceUnavailableException("Unable to connect to login server " + this.serverName, e);
        }
        finally {
            if (system != null) {
                try {
                    // Disconnect errors are swallowed so they cannot hide the signon result.
                    system.disconnectAllServices();
                }
                catch (Exception ex) {
                }
            }
            system = null;
        }

        if (validUser) {
            return null;
        }

        // A runtime exception or a false signon result reaches this point with errorMessage still
        // at its initial empty value.
        return errorMessage;
    }

    public boolean isSystemAvailable() {
        // A blank server name is reported unavailable without any network probe.
        if (serverName == null || serverName.length() == 0) {
            return false;
        }

        // Check to see if the port is active. If it is not, then the AS/400 is not running.
        return testPort(8476);
    }
}

/*
 * Holds connection settings for one cloud server: base URL, user email, a salted encoded password,
 * a verbose-logging flag, and three polling values for checking task status. Besides plain getters
 * and setters, getDecryptedPassword turns the stored password and salt back into usable text. It
 * first unmashes the stored value and then strips the salt from the result, so both fields must be
 * set for that path.
 */
package com.elratia.enterprise.core.busobj.informatica;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.enterprise.core.scheduler.AbstractBusinessObject;
import com.elratia.enterprise.core.util.UnacodeMash;

public class InformaticaCloudServer extends AbstractBusinessObject implements BasicIdentifier {

    private static final long serialVersionUID = 1346116921217588941L;

    private long OID;

    private String baseURL;

    private String userEmail;

    private String passwordSalt;

    private String encryptedPassword;

    private boolean verboseLogging = false;

    /*
     The amount of time to wait between initial polling
     requests to the Informatica cloud server.
     */
    private int initialPollingInterval;

    /*
     The number of times to poll the Informatica cloud server
     when checking the status of a task run.
     */
    private int initialPollingAttempts;

    /*
     The amount of time to wait between polling
     requests after initial polling is complete.
     */
    private int statusPollingInterval;


    public long getOID() {
        return OID;
    }

    public void setOID(final long oID) {
        OID = oID;
    }

    public String getBaseURL() {
        return baseURL;
    }

    public void setBaseURL(final String baseURL) {
        this.baseURL = baseURL;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(final String userEmail) {
        this.userEmail = userEmail;
    }

    public String getPasswordSalt() {
        return passwordSalt;
    }

    public void setPasswordSalt(final String passwordSalt) {
        this.passwordSalt = passwordSalt;
    }

    public String getEncryptedPassword() {
        return encryptedPassword;
    }

    public void setEncryptedPassword(final String encryptedPassword) {
        this.encryptedPassword = encryptedPassword;
    }

    public boolean isVerboseLogging() {
        return verboseLogging;
    }

    public void setVerboseLogging(final boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }

    public int getInitialPollingInterval() {
        return initialPollingInterval;
    }

    public void setInitialPollingInterval(final int initialPollingInterval) {
        this.initialPollingInterval = initialPollingInterval;
    }

    public int getInitialPollingAttempts() {
        return initialPollingAttempts;
    }

    public void setInitialPollingAttempts(final int initialPollingAttempts) {
        this.initialPollingAttempts = initialPollingAttempts;
    }

    public int getStatusPollingInterval() {
        return statusPollingInterval;
    }

    public void setStatusPollingInterval(final int statusPollingInterval) {
        this.statusPollingInterval = statusPollingInterval;
    }

    public String getDecryptedPassword() {
        // A null, empty or whitespace-only stored password returns an empty string at once, e.g. "
        // " gives "", without reading the salt or calling UnacodeMash.
        if (getEncryptedPassword() == null || getEncryptedPassword().trim().length() == 0) {
            return "";
        }

        // With no salt the stored value is returned unchanged, skipping UnacodeMash entirely.
        if (getPasswordSalt() == null) {
            return getEncryptedPassword();
        }
        try {
            // The stored value is unmashed first, and only then is every occurrence of the salt
            // removed. replaceAll treats the salt as a regular-expression pattern, not as literal
            // text.
            final String decoded = UnacodeMash.unMash(getEncryptedPassword()).replaceAll(getPasswordSalt(), "");
            return decoded;
        } catch (final ResourceUnavailableException e) {
            throw new RuntimeException("An error occurred while decrypting a password.", e);
        }
    }


}

package com.elratia.enterprise.core.busobj.automate;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.xml.XMLSerializable;
import com.elratia.enterprise.core.util.UnacodeMash;

import java.io.Serializable;

/**
 * Connection settings of one Automate system: its type, web-service endpoint, user and the stored
 * password in mashed form plus its salt. It travels to the runner processes inside the XML request
 * composites.
 */
public class AutoMateSystemDefinition implements XMLSerializable, Serializable {

    /**
     * Part of the serialized form; change it only when definitions serialized earlier need not be
     * read.
     */
    private static final long serialVersionUID = 1L;

    private long OID;

    private String name;

    private String description;

    private AutoMateSystemType autoMateSystemType;

    private String endPointURL;

    private String username;

    /**
     * Mashed form; getDecryptedPassword reverses it and strips passwordSalt.
     */
    private String encryptedPassword;

    private String passwordSalt;

    /**
     * Milliseconds between status polls; 0 lets the runners choose.
     */
    private int statusPollingInterval;

    /**
     * Protocol version sent when authenticating; the definitions DM sets 11000 for the v11 types.
     */
    private int version = 10000;

    public long getOID() {
        return OID;
    }

    public void setOID(final long oID) {
        OID = oID;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public AutoMateSystemType getAutoMateSystemType() {
        return autoMateSystemType;
    }

    public void setAutoMateSystemType(final AutoMateSystemType autoMateSystemType) {
        this.autoMateSystemType = autoMateSystemType;
    }

    public String getEndPointURL() {
        return endPointURL;
    }

    public void setEndPointURL(final String endPointURL) {
        this.endPointURL = endPointURL;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(final String username) {
        this.username = username;
    }

    public String getEncryptedPassword() {
        return encryptedPassword;
    }

    public void setEncryptedPassword(final String encryptedPassword) {
        this.encryptedPassword = encryptedPassword;
    }

    public String getPasswordSalt() {
        return passwordSalt;
    }

    public void setPasswordSalt(final String passwordSalt) {
        this.passwordSalt = passwordSalt;
    }

    public int getStatusPollingInterval() {
        return statusPollingInterval;
    }

    public void setStatusPollingInterval(final int statusPollingInterval) {
        this.statusPollingInterval = statusPollingInterval;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(final int version) {
        this.version = version;
    }

    /**
     * Returns "" when no password is stored (null or blank), and the stored value unchanged when
     * there is no salt; otherwise the unmashed value with the salt removed.
     */
    public String getDecryptedPassword() {
        // A value of only spaces counts as no password; the value itself is not trimmed further
        // on.
        if (encryptedPassword == null || encryptedPassword.trim().length() == 0) {
            return "";
        }
        if (passwordSalt == null) {
            return encryptedPassword;
        }
        try {
            // replaceAll reads the salt as a regular expression and removes every match, not just
            // the first.
            return UnacodeMash.unMash(encryptedPassword).replaceAll(passwordSalt, "");
        } catch (final ResourceUnavailableException e) {
            // The checked exception is wrapped, with its cause kept, so callers of this getter
            // need no throws clause.
            throw new RuntimeException("An error occurred while decrypting a password.", e);
        }
    }

    /**
     * The decrypted password is never written to XML.
     */
    public String[] doNotInvoke() {
        // Entries are method names, so renaming getDecryptedPassword needs this string changed
        // too.
        return new String[] { "getDecryptedPassword" };
    }
}

/*
 * Holds the connection and login settings for one system as plain properties. These include a user
 * name, a password stored in encrypted form with a salt, an environment file path, and
 * responsibility and application user names. The only logic is getDecryptedPassword, which
 * rebuilds the plain password from the encrypted value and the salt on each call.
 */
package com.elratia.enterprise.core.busobj.oracle;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.EnterpriseProxy;
import com.elratia.enterprise.core.util.UnacodeMash;

public class OracleSystemDefinition extends EnterpriseProxy {

    private static final long serialVersionUID = -1L;
    private long OID;
    private String oracleUserName;
    /**
     * Stored encrypted. Read the usable password through getDecryptedPassword rather than this
     * field.
     */
    private String encryptedPassword;
    private String passwordSalt;
    private String environmentFilePath;
    private String responsibilityAppShortname;
    private String responsibilityName;
    private String applicationUsername;

    public long getOID() {
        return OID;
    }

    public void setOID(long OID) {
        this.OID = OID;
    }

    public String getOracleUserName() {
        return oracleUserName;
    }

    public void setOracleUserName(String oracleUserName) {
        this.oracleUserName = oracleUserName;
    }

    public String getEncryptedPassword() {
        return encryptedPassword;
    }

    public void setEncryptedPassword(String encryptedPassword) {
        this.encryptedPassword = encryptedPassword;
    }

    public String getPasswordSalt() {
        return passwordSalt;
    }

    public void setPasswordSalt(String passwordSalt) {
        this.passwordSalt = passwordSalt;
    }

    public String getEnvironmentFilePath() {
        return environmentFilePath;
    }

    public void setEnvironmentFilePath(String environmentFilePath) {
        this.environmentFilePath = environmentFilePath;
    }

    public String getResponsibilityAppShortname() {
        return responsibilityAppShortname;
    }

    public void setResponsibilityAppShortname(String responsibilityAppShortname) {
        this.responsibilityAppShortname = responsibilityAppShortname;
    }

    public String getResponsibilityName() {
        return responsibilityName;
    }

    public void setResponsibilityName(String responsibilityName) {
        this.responsibilityName = responsibilityName;
    }

    public String getApplicationUsername() {
        return applicationUsername;
    }

    public void setApplicationUsername(String applicationUsername) {
        this.applicationUsername = applicationUsername;
    }

    /**
     * First reverses the encoding with UnacodeMash.unMash, then deletes every occurrence of the
     * salt. For example, an unmashed "xyPASSxy" with salt "xy" gives "PASS". Because
     * String.replaceAll treats its first argument as a regular expression, salt characters such as
     * '.' or '*' act as patterns. A null salt makes replaceAll throw NullPointerException.
     */
    public String getDecryptedPassword() throws ResourceUnavailableException {
        return UnacodeMash.unMash(getEncryptedPassword()).replaceAll(getPasswordSalt(), "");
    }
}

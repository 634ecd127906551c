package com.elratia.enterprise.core.busobj.informatica;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.enterprise.core.scheduler.AbstractBusinessObject;
import com.elratia.enterprise.core.util.UnacodeMash;

/**
 * An Informatica repository as reached through its web services hub: host and port, domain,
 * repository name and the login (stored password in mashed form plus its salt).
 */
public class InformaticaRepository extends AbstractBusinessObject implements BasicIdentifier {

    /**
     * Part of the serialized form; changing it stops repositories serialized earlier from being
     * read.
     */
    private static final long serialVersionUID = 1L;

    private long OID;

    /**
     * Host name of the hub; it goes straight into the URL.
     */
    private String systemName;

    /**
     * Used in both hub URLs as is; left unset it stays 0 and the URL gets ":0".
     */
    private int port;

    private String domain;

    private String repoName;

    private String infaUserName;

    /**
     * Mashed; see getDecryptedPassword for how passwordSalt is taken out.
     */
    private String encryptedPassword;

    private String passwordSalt;

    private String securityDomain;

    /**
     * Only the URL scheme follows this flag; the port stays whatever was set.
     */
    private boolean useHTTPS = false;

    public long getOID() {
        return OID;
    }

    public void setOID(final long oID) {
        OID = oID;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(final String systemName) {
        this.systemName = systemName;
    }

    public int getPort() {
        return port;
    }

    public void setPort(final int port) {
        this.port = port;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(final String domain) {
        this.domain = domain;
    }

    public String getRepoName() {
        return repoName;
    }

    public void setRepoName(final String repoName) {
        this.repoName = repoName;
    }

    public String getInfaUserName() {
        return infaUserName;
    }

    public void setInfaUserName(final String infaUserName) {
        this.infaUserName = infaUserName;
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

    public String getSecurityDomain() {
        return securityDomain;
    }

    public void setSecurityDomain(final String securityDomain) {
        this.securityDomain = securityDomain;
    }

    public boolean isUseHTTPS() {
        return useHTTPS;
    }

    public void setUseHTTPS(final boolean useHTTPS) {
        this.useHTTPS = useHTTPS;
    }

    /**
     * Returns "" when no password is stored (null or blank), and the stored value unchanged when
     * there is no salt; otherwise the unmashed value with the salt removed.
     */
    public String getDecryptedPassword() {
        // Blank counts as no password, so "" comes back rather than an unmashed blank.
        if (encryptedPassword == null || encryptedPassword.trim().length() == 0) {
            return "";
        }
        if (passwordSalt == null) {
            return encryptedPassword;
        }
        try {
            // The salt is applied as a regular expression by replaceAll, and all matches go, not
            // only the first.
            return UnacodeMash.unMash(encryptedPassword).replaceAll(passwordSalt, "");
        } catch (final ResourceUnavailableException e) {
            // Wrapped with its cause so the getter keeps a plain signature.
            throw new RuntimeException("An error occurred while decrypting a password.", e);
        }
    }

    /**
     * URL of the hub's metadata (repository) web service, e.g.
     * http://host:7333/wsh/services/BatchServices/Metadata.
     */
    public String getRepoWSHUrl() {
        return getWSHUrl("Metadata");
    }

    /**
     * URL of the hub's data integration web service, e.g.
     * https://host:7343/wsh/services/BatchServices/DataIntegration.
     */
    public String getDIWSHUrl() {
        return getWSHUrl("DataIntegration");
    }

    private String getWSHUrl(final String service) {
        // Fields go in unescaped; a null systemName shows up as "null" in the host part.
        return (useHTTPS ? "https" : "http") + "://" + systemName + ":" + port + "/wsh/services/BatchServices/" + service;
    }

    /**
     * Labels follow each value with no separator, like InformaticaWorkflowCommand; the password is
     * left out.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Repository ID:").append(OID);
        sb.append("System Name:").append(systemName);
        sb.append("Port:").append(port);
        sb.append("Domain:").append(domain);
        sb.append("Repository Name:").append(repoName);
        sb.append("User:").append(infaUserName);
        sb.append("Security Domain:").append(securityDomain);
        sb.append("Use HTTPS:").append(useHTTPS);
        return sb.toString();
    }
}

package com.elratia.enterprise.core.infocloud;

import com.elratia.enterprise.core.busobj.informatica.InformaticaCloudServer;
import com.elratia.enterprise.core.infocloud.busobj.ICSerializable;

import java.util.ArrayList;

/**
 * Connection and polling settings for one server. Only the server name and OID have defaults here:
 * "" and 0.
 */
public class ICServerInfo extends ICSerializable {
    private static final long serialVersionUID = 7135407836703139982L;
    
    private String serverName = "";
    private long oid = 0;
    private String userID;
    private String password;
    private String baseURL;
    private boolean verbose = false;
    /**
     * By default polling runs up to 60 tries at 1000 each. If the unit is milliseconds, that is
     * about 60 seconds in total.
     */
    private long findJobInterval = 1000l;
    private long findJobMaxTries = 60l;
    private long statusInterval = 0l;

    /**
     * Default Constructor
     */
    public ICServerInfo() {
    }
    
    /**
     * Creates the info from a server definition.
     */
    public ICServerInfo(InformaticaCloudServer server) {
        setOID(server.getOID());
        setServerName(server.getName());
        setUserID(server.getUserEmail());
        // Holds the decrypted password in memory.
        setPassword(server.getDecryptedPassword());
        setBaseURL(server.getBaseURL());
        setVerbose(server.isVerboseLogging());
        setFindJobInterval(server.getInitialPollingInterval());
        setFindJobMaxTries(server.getInitialPollingAttempts());
        setStatusInterval(server.getStatusPollingInterval());
    }
    
    /**
     * @return the oid
     */
    public long getOID() {
        return oid;
    }

    /**
     * @param oid the oid to set
     */
    public void setOID(long oid) {
        this.oid = oid;
    }

    /**
     * @return the serverName
     */
    public String getServerName() {
        return serverName;
    }

    /**
     * @param serverName the serverName to set
     */
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * @return the userID
     */
    public String getUserID() {
        return userID;
    }

    /**
     * @param userID the userID to set
     */
    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @param password the password to set
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @return the baseURL
     */
    public String getBaseURL() {
        return baseURL;
    }

    /**
     * @param baseURL the baseURL to set
     */
    public void setBaseURL(String baseURL) {
        this.baseURL = baseURL;
    }

    /**
     * @param verbose the verbose to set
     */
    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }
    
    /**
     * Get-style boolean getter.
     * 
     * @return the verbose
     */
    public boolean getVerbose() {
        return isVerbose();
    }

    /**
     * @return the verbose
     */
    public boolean isVerbose() {
        return verbose;
    }

    /**
     * @return the findJobInterval
     */
    public long getFindJobInterval() {
        return findJobInterval;
    }

    /**
     * @param findJobInterval the findJobInterval to set
     */
    public void setFindJobInterval(long findJobInterval) {
        this.findJobInterval = findJobInterval;
    }

    /**
     * @return the findJobMaxTries
     */
    public long getFindJobMaxTries() {
        return findJobMaxTries;
    }

    /**
     * @param findJobMaxTries the findJobMaxTries to set
     */
    public void setFindJobMaxTries(long findJobMaxTries) {
        this.findJobMaxTries = findJobMaxTries;
    }

    /**
     * @return the statusInterval
     */
    public long getStatusInterval() {
        return statusInterval;
    }

    /**
     * @param statusInterval the statusInterval to set
     */
    public void setStatusInterval(long statusInterval) {
        this.statusInterval = statusInterval;
    }

    
    /* (non-Javadoc)
     * @see com.elratia.enterprise.core.infocloud.busobj.ICSerializable#toStringArray()
     */
    public String[] toStringArray() {
        ArrayList<String> strings = new ArrayList<String>();
        
        strings.add("userID="+getUserID());
        strings.add("baseURL="+getBaseURL());
        strings.add("verbose="+isVerbose());
        strings.add("findJobInterval="+getFindJobInterval());
        strings.add("findJobMaxTries="+getFindJobMaxTries());
        strings.add("statusInterval="+getStatusInterval());
        
        return strings.toArray(new String[]{});
    }

}

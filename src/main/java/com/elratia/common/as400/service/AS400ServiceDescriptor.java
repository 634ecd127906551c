/*
 * Serializable configuration bean that AS400ServiceStarter reads to open a host connection pool:
 * the host address, the credentials, the pool size and the library-list options. It names
 * AS400ServiceStarter as its starter, and that starter accepts only this descriptor type.
 */
package com.elratia.common.as400.service;

import com.elratia.common.core.service.ServiceDescriptor;

public class AS400ServiceDescriptor extends ServiceDescriptor {

    /**
     * Previously serialized descriptors can only be deserialized while this value stays the same.
     */
    private static final long serialVersionUID = -732729537591414990L;
    protected String ipaddress;
    protected String username;
    /**
     * Holds whatever text is set. The starter decodes it only when a decoder was supplied through
     * useEncryption, and otherwise signs on with it unchanged. Hosts named localhost ignore it and
     * sign on with *CURRENT.
     */
    protected String encryptedPassword;
    /**
     * Defaults to 3 in the constructor and becomes the pool's maxActive, so it caps the number of
     * connections in use at once.
     */
    protected int maxConnections;
    private String rbtsyslib;
    private String syslibOverride;
    private boolean prohibitSwapping;
    private boolean directConnectPool;
    /**
     * Defaults to true, unlike the other flags, and is passed to the connection factory.
     */
    private boolean cleanSystemLibraryList = true;

    public AS400ServiceDescriptor() {
        maxConnections = 3;
    }

    @Override
    public String[] doNotInvoke() {
        String[] myDoNotInvoke = { "getStarterClassname" };
        return myDoNotInvoke;
    }

    public String getEncryptedPassword() {
        return encryptedPassword;
    }

    public int getMaxConnections() {
        return maxConnections;
    }

    @Override
    public String getStarterClassname() {
        return AS400ServiceStarter.class.getName();
    }

    public String getIPAddress() {
        return ipaddress;
    }

    /**
     * The property is exposed as SysLibrary but is backed by the rbtsyslib field. The starter
     * forwards it to the connection factory.
     */
    public String getSysLibrary() {
        return rbtsyslib;
    }

    public String getSyslibOverride() {
        return syslibOverride;
    }

    public String getUsername() {
        return username;
    }

    public void setEncryptedPassword(String password) {
        this.encryptedPassword = password;
    }

    public void setMaxConnections(int maxCnt) {
        this.maxConnections = maxCnt;
    }

    public void setIPAddress(String ipaddr) {
        this.ipaddress = ipaddr;
    }

    public void setSyslibOverride(String syslibOverride) {
        this.syslibOverride = syslibOverride;
    }

    public void setSysLibrary(String sysLib) {
        this.rbtsyslib = sysLib;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean getProhibitSwapping() {
        return prohibitSwapping;
    }

    public void setProhibitSwapping(boolean prohibitSwapping) {
        this.prohibitSwapping = prohibitSwapping;
    }

    public boolean getDirectConnectPool() {
        return directConnectPool;
    }

    public void setDirectConnectPool(boolean directConnectPool) {
        this.directConnectPool = directConnectPool;
    }
    public boolean getCleanSystemLibraryList() {
        return cleanSystemLibraryList;
    }

    public void setCleanSystemLibraryList(boolean cleanSystemLibList) {
        cleanSystemLibraryList = cleanSystemLibList;
    }
}

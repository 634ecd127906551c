/*
 * Carries one product row as plain fields, written and read through getters and setters that check
 * nothing. The int fields stay 0 and the strings null until a setter runs.
 */
package com.elratia.common.core.network;

import com.elratia.common.core.busobj.Proxy;

/**
 * A row of the product table (RBNPRD), filled through its setters by the SQL mapping.
 */
public class ProductProxy extends Proxy {

    private static final long serialVersionUID = 1L;

    private int systemIID;
    private String location;
    private int nodeProductIID;
    private String relmod;

    /**
     * The public no-argument constructor lets the mapping create the row first and fill each
     * column through the setters afterwards.
     */
    public ProductProxy() {
    }

    public int getSystemIID() {
        return systemIID;
    }

    public void setSystemIID(int systemIID) {
        this.systemIID = systemIID;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getNodeProductIID() {
        return nodeProductIID;
    }

    public void setNodeProductIID(int nodeProductIID) {
        this.nodeProductIID = nodeProductIID;
    }

    public String getRelmod() {
        return relmod;
    }

    public void setRelmod(String relmod) {
        this.relmod = relmod;
    }
}

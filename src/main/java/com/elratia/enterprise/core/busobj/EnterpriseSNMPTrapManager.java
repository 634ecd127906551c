/*
 * A serializable bean naming one SNMP trap receiver by ID, host address and port, where the port
 * starts at 162, the standard SNMP trap port, until it is set.
 */
package com.elratia.enterprise.core.busobj;

import java.io.Serializable;

/**
 * An SNMP manager that the server sends its traps to.
 */
public class EnterpriseSNMPTrapManager implements Serializable {

    private static final long serialVersionUID = 2208731925460136628L;

    private long id;
    /**
     * Held as text, so it may be a host name such as localhost as well as a numeric address.
     */
    private String managerAddress;
    /**
     * Used when no port is set; the setter accepts any int.
     */
    private int portNumber = 162;

    public long getID() {
        return id;
    }

    public void setID(long id) {
        this.id = id;
    }

    public String getManagerAddress() {
        return managerAddress;
    }

    public void setManagerAddress(String managerAddress) {
        this.managerAddress = managerAddress;
    }

    public int getPortNumber() {
        return portNumber;
    }

    public void setPortNumber(int portNumber) {
        this.portNumber = portNumber;
    }
}

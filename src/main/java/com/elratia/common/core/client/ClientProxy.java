/*
 * Adds the client id, status and type to the name, description and key of Proxy, so client lists
 * sort with Proxy's comparators. A new object has a null id and zero status and type.
 */
package com.elratia.common.core.client;

import com.elratia.common.core.busobj.Proxy;

/**
 * A client system in a list: its id, status and type.
 */
public class ClientProxy extends Proxy {

    private static final long serialVersionUID = 1L;

    private String clientOid;
    private int status;
    private int type;

    public ClientProxy() {
    }

    public String getClientOid() {
        return clientOid;
    }

    public void setClientOid(String clientOid) {
        this.clientOid = clientOid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

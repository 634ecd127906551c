package com.elratia.common.core.network;

import com.elratia.common.core.busobj.Proxy;

/**
 * A row of the node table (RBNCS), filled through its setters by the SQL mapping.
 */
public class NodeProxy extends Proxy {

    private static final long serialVersionUID = 1L;

    /**
     * Both fields stay 0 until the SQL mapping calls their setters.
     */
    private int systemIIDInt;
    private int type;

    public NodeProxy() {
    }

    public int getSystemIIDInt() {
        return systemIIDInt;
    }

    public void setSystemIIDInt(int systemIIDInt) {
        this.systemIIDInt = systemIIDInt;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

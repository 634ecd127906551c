package com.elratia.common.core.alert;

import com.elratia.common.core.busobj.Proxy;

/**
 * A recipient of alert messages (a device or a distribution list, by type).
 */
public class Recipient extends Proxy {

    private static final long serialVersionUID = 1L;

    /**
     * Starts at 0 until set.
     */
    private int type;

    public Recipient() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

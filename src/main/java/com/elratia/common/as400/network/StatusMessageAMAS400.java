package com.elratia.common.as400.network;

import com.elratia.common.as400.access.AbstractAS400Manager;

/**
 * The status message manager of the network product, registered when that product is installed;
 * it works in the product's library.
 */
public class StatusMessageAMAS400 extends AbstractAS400Manager {

    public StatusMessageAMAS400(String poolName, String libName) {
        super(poolName, libName);
        // The manager name is fixed. poolName and libName do not change it.
        setName("COMMON.StatusMessageAM");
    }
}

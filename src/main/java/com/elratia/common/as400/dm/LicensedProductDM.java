package com.elratia.common.as400.dm;

import com.elratia.common.as400.busobj.LicensedProduct;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;

/**
 * Lists the installed licensed products with their licences.
 */
public interface LicensedProductDM extends IAbstractManager {

    /**
     * Takes no user identity, so the list covers the system rather than one profile.
     */
    public LicensedProduct[] getLicensedProducts() throws ResourceUnavailableException;
}

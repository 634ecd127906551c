/*
 * Declares one lookup that returns a system's products as an InstalledProduct array or throws
 * ResourceUnavailableException.
 */
package com.elratia.common.core.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.InstalledProduct;

/**
 * Lists the products installed on a system.
 */
public interface InstalledProductsDM extends IAbstractManager {
    InstalledProduct[] getInstalledProducts() throws ResourceUnavailableException;
}

package com.elratia.common.as400.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;

import java.util.Properties;

/**
 * Finds the library a product is installed in.
 */
public interface ILibraryManager extends IAbstractManager {

    /**
     * Looks up one product code. listProductLibraries gives the same mapping for every product at
     * once.
     */
    public String getLibraryName(String product) throws ResourceUnavailableException;

    /**
     * @return the product codes mapped to their libraries
     */
    public Properties listProductLibraries() throws ResourceUnavailableException;
}

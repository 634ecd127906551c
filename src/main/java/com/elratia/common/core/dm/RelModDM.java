package com.elratia.common.core.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.RelMod;

/**
 * Reads the release/modification of the installed interface (tables, programs).
 */
public interface RelModDM extends IAbstractManager {
    RelMod retrieveInterfaceVersion() throws NoDataException, ResourceUnavailableException;
}

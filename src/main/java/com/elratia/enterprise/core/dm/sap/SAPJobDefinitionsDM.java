package com.elratia.enterprise.core.dm.sap;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.sap.SAPExecutableJob;

public interface SAPJobDefinitionsDM extends IAbstractManager {

    public static final String NAME = "ENTERPRISE.SAPJobDefinitionsDM";

    public SAPExecutableJob get(long id) throws NoDataException, BadDataException, ResourceUnavailableException;

    public SAPExecutableJob getViaSAPJobID(long sapJobID) throws NoDataException, BadDataException, ResourceUnavailableException;

    /**
     * Returns a primitive long, so there is no null result; unlike the other lookups here, it does
     * not declare BadDataException.
     */
    public long getSAPJobIDViaCommandID(long commandID) throws NoDataException, ResourceUnavailableException;

}

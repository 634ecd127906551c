/*
 * Declares a data manager that loads SAPAllPrintParameters by id, in one overload on a
 * caller-supplied Connection and in the other without one.
 */
package com.elratia.enterprise.core.dm.sap;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.sap.SAPAllPrintParameters;

import java.sql.Connection;

public interface SAPPrintParametersDM extends IAbstractManager {

    public static final String NAME = "ENTERPRISE.SAPPrintParametersDM";

    public SAPAllPrintParameters get(long sapPrintParametersID, Connection connection) throws NoDataException, BadDataException,
            ResourceUnavailableException;

    /**
     * Declares the same exceptions as the Connection overload; overload resolution picks between
     * them by argument count.
     */
    public SAPAllPrintParameters get(long sapPrintParametersID) throws NoDataException, BadDataException, ResourceUnavailableException;

}

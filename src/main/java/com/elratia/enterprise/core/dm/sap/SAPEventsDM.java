/*
 * Declares a data manager that fetches an SAPEvent either by its own id on a caller's Connection
 * or by a command id, with the same three checked exceptions on each.
 */
package com.elratia.enterprise.core.dm.sap;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.sap.SAPEvent;

import java.sql.Connection;

public interface SAPEventsDM extends IAbstractManager {

    public static final String NAME = "ENTERPRISE.SAPEventsDM";

    public SAPEvent get(long sapEventID, Connection conn) throws NoDataException, BadDataException, ResourceUnavailableException;

    /**
     * Takes no Connection, unlike get.
     */
    public SAPEvent getViaCommandID(long commandID) throws NoDataException, BadDataException, ResourceUnavailableException;

}

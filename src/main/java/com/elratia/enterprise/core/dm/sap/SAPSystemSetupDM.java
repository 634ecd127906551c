/*
 * Declares a data manager with one argument-less get that returns the SAPSystemSetup, declaring
 * DataException and ResourceUnavailableException for callers to handle.
 */
package com.elratia.enterprise.core.dm.sap;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.sap.SAPSystemSetup;

public interface SAPSystemSetupDM extends IAbstractManager {

    public static final String NAME = "ENTERPRISE.SAPSystemSetupDM";

    public SAPSystemSetup get() throws DataException, ResourceUnavailableException;

}

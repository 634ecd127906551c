/*
 * Declares, on top of IAbstractManager, a NAME constant and one lookup that returns an
 * SAPABAPStepSet for a long systemDefinitionID over a caller-supplied java.sql.Connection, with
 * three checked exceptions callers must handle.
 */
package com.elratia.enterprise.core.dm.sap;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.sap.SAPABAPStepSet;

import java.sql.Connection;

public interface SAPABAPStepSetsDM extends IAbstractManager {
	public static final String NAME = "ENTERPRISE.SAPABAPStepSetsDM";
	
	public SAPABAPStepSet get(long systemDefinitionID, Connection connection) throws NoDataException, BadDataException, ResourceUnavailableException;
	
}

/*
 * Declares a data manager that loads one SAPSystemEnvironment by its id or lists the environments
 * for a system definition id.
 */
package com.elratia.enterprise.core.dm.sap;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.sap.SAPSystemEnvironment;

import java.util.List;

public interface SAPSystemEnvironmentsDM extends IAbstractManager {
	
	public static final String NAME = "ENTERPRISE.SAPSystemEnvironmentsDM";
	
	public SAPSystemEnvironment get(long systemEnvironmentID) 
			throws NoDataException, BadDataException, ResourceUnavailableException;
	
	/**
	 * Returns a List rather than an array, and declares the same three exceptions as get in a
	 * different order.
	 */
	public List<SAPSystemEnvironment> getBySystemDefinition(long systemDefinitionID) 
			throws ResourceUnavailableException, NoDataException, BadDataException;
	
}

/*
 * Declares a data manager for SAPSystemDefinition records: one by id, all of them, the subsets for
 * job polling and for SLD registration, and marking one as SLD registered.
 */
package com.elratia.enterprise.core.dm.sap;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.sap.SAPSystemDefinition;

import java.util.ArrayList;

public interface SAPSystemDefinitionsDM extends IAbstractManager {

	public static final String NAME = "ENTERPRISE.SAPSystemDefinitionsDM";

	public SAPSystemDefinition get(long systemDefinitionID) throws NoDataException, BadDataException, ResourceUnavailableException;

	public ArrayList<SAPSystemDefinition> getAll() throws NoDataException, BadDataException, ResourceUnavailableException;

	public ArrayList<SAPSystemDefinition> getAllForPollingJobs() throws NoDataException, BadDataException, ResourceUnavailableException;

	/**
	 * Declares no checked exceptions, unlike the other getAll variants.
	 */
	public ArrayList<SAPSystemDefinition> getAllForSLDRegistration();

	/**
	 * Returns void, so callers learn of failure only through the three declared exceptions.
	 */
	public void updateToSLDRegistered(long SysDefId) throws NoDataException, BadDataException, ResourceUnavailableException;

}

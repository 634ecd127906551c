/*
 * Declares a single lookup that fetches an Oracle system definition by its numeric id.
 */
package com.elratia.enterprise.core.dm.oracle;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.oracle.OracleSystemDefinition;

public interface OracleSystemDefinitionsDM extends IAbstractManager
{
	public final static String NAME = "ENTERPRISE.OracleSystemDefinitionsDM";

	/**
	 * Takes no connection argument; missing or malformed data surfaces as NoDataException or
	 * BadDataException.
	 */
	public OracleSystemDefinition getOracleSystemDefinition(long id) throws NoDataException, BadDataException, ResourceUnavailableException;
}

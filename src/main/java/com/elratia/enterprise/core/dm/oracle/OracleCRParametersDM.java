/*
 * Declares a manager contract whose single method loads parameters for an existing Oracle
 * concurrent request, using a JDBC connection the caller supplies.
 */
package com.elratia.enterprise.core.dm.oracle;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.oracle.OracleConcurrentRequest;

import java.sql.Connection;

public interface OracleCRParametersDM extends IAbstractManager
{
	public final static String NAME = "ENTERPRISE.OracleCRParametersDM";

	/**
	 * Being void, it reports nothing by return value; failures arrive only as the three declared
	 * checked exceptions.
	 */
	public void loadOracleParametersForRequest(OracleConcurrentRequest oracleCR, Connection con) throws NoDataException, ResourceUnavailableException, BadDataException;

}

package com.elratia.enterprise.core.uc;

import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;

import java.sql.Connection;

/**
 * This interface is to be used to pull the parameters for the universal connector for 
 * a universal connector job.
 */
public interface UniversalConnectorCommandDM
{
	/**
	 * Key under which an implementation of this interface is looked up.
	 */
	public final static String NAME = "ENTERPRISE.UniversalConnectorCommandDM";
	
	/**
	 * Reads using the caller's connection; a missing key is reported by NoDataException rather
	 * than a null return.
	 */
	public UniversalConnectorCommand get(long universalConnectorKey, Connection connection) throws NoDataException, ResourceUnavailableException;
}

/*
 * Storage contract for system messages, found in the manager registry under NAME: save stores one
 * message and purge takes a day count and returns an int.
 */
package com.elratia.enterprise.core.messages;

import com.elratia.common.core.access.ExistsAlreadyException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NotSavedException;
import com.elratia.common.core.access.ResourceUnavailableException;

public interface SystemMessageDM extends IAbstractManager
{
	public static final String NAME = "ENTERPRISE.SystemMessageDM";

	public void save(SystemMessage message) throws NotSavedException, ExistsAlreadyException, ResourceUnavailableException;
	
	public int purge(int uptoDaysAgo) throws ResourceUnavailableException;
}

/*
 * Declares lookup of an EmailContact by ID, either on its own or through a caller-supplied
 * java.sql.Connection; both forms throw DataException and ResourceUnavailableException.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.EmailContact;

import java.sql.Connection;

public interface EmailContactDM extends IAbstractManager
{
	public static final String NAME = "ENTERPRISE.EmailContactDM";

	public EmailContact get(long id) throws DataException, ResourceUnavailableException;
	
	public EmailContact get(long id, Connection conn) throws DataException, ResourceUnavailableException;

}

/*
 * Declares the read of one InformaticaCloudServer by its id.
 */
package com.elratia.enterprise.core.dm.informatica;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.informatica.InformaticaCloudServer;

public interface InformaticaCloudServersDM extends IAbstractManager
{
	static final String NAME = "ENTERPRISE.InformaticaCloudServersDM";

	/**
	 * Like the command reads, this declares NoDataException and BadDataException beside
	 * ResourceUnavailableException.
	 */
	public InformaticaCloudServer get(long inServerID) throws ResourceUnavailableException, BadDataException, NoDataException;
}

/*
 * Declares reads of InformaticaCloudCommand records. Callers can fetch either a single command or
 * a list of them for a command id.
 */
package com.elratia.enterprise.core.dm.informatica;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.informatica.InformaticaCloudCommand;

import java.util.List;

public interface InformaticaCloudCommandsDM extends IAbstractManager
{
	static final String NAME = "ENTERPRISE.InformaticaCloudCommandsDM";

	/**
	 * Returns one command for the given id, and declares NoDataException for the case where
	 * nothing is found.
	 */
	public InformaticaCloudCommand get(long inCommandID) throws NoDataException, BadDataException, ResourceUnavailableException;
	/**
	 * Takes the same kind of id as get but returns a List, for callers that expect several rows
	 * per command.
	 */
	public List<InformaticaCloudCommand> getByCmdID(long inCommandID) throws NoDataException, BadDataException, ResourceUnavailableException;
}

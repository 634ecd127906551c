/*
 * Declares reads of InformaticaWorkflowCommand records by command id, along with the Parameter
 * list that belongs to a command.
 */
package com.elratia.enterprise.core.dm.informatica;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.informatica.InformaticaWorkflowCommand;
import com.elratia.enterprise.core.busobj.informatica.dataintegration.Parameter;

import java.util.List;

/**
 * Unlike the other managers here, this interface does not extend IAbstractManager.
 */
public interface InformaticaWorkflowCommandsDM
{
	/**
	 * The name string is ENTERPRISE.InformaticaCommandsDM rather than the interface's own name, so
	 * any lookup must use exactly this string.
	 */
	static final String NAME = "ENTERPRISE.InformaticaCommandsDM";

	public InformaticaWorkflowCommand get(long inCommandID) throws
		NoDataException, BadDataException, ResourceUnavailableException;

	public List<InformaticaWorkflowCommand> getByCmdID(long inCommandID) throws
	NoDataException, BadDataException, ResourceUnavailableException;

	/**
	 * Returns the parameters recorded for the command id. It declares the same three exceptions as
	 * the command reads.
	 */
	public List<Parameter> getParameterListByCmdID(long inCommandID) throws
	NoDataException, BadDataException, ResourceUnavailableException;
}

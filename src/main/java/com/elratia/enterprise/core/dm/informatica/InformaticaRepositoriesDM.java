/*
 * Declares the read of an InformaticaRepository by its id.
 */
package com.elratia.enterprise.core.dm.informatica;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.enterprise.core.busobj.informatica.InformaticaRepository;

public interface InformaticaRepositoriesDM extends IAbstractManager
{
	static final String NAME = "ENTERPRISE.InformaticaRepositoriesDM";

	/**
	 * No checked exceptions are declared here.
	 */
	public InformaticaRepository get(long inRepositoryID);
}

/*
 * Declares a manager that reads and stores a single SystemSetup. get takes no key, so a caller
 * reads the one setup and passes it, changed, back to save.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.SystemSetup;

public interface SystemSetupDM extends IAbstractManager {

	/**
	 * The lookup name follows the ENTERPRISE.<interface> pattern used by the other managers here.
	 */
	static final String NAME = "ENTERPRISE.SystemSetupDM";

	public SystemSetup get() throws DataException, ResourceUnavailableException;

	public void save(SystemSetup systemSetup) throws ResourceUnavailableException, DataException;
}

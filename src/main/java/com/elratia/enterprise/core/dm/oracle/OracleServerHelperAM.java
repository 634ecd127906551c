/*
 * Declares one helper that turns a command-set command into an Oracle executable, identified by
 * the NAME constant.
 */
package com.elratia.enterprise.core.dm.oracle;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.CommandSetCommand;
import com.elratia.enterprise.core.busobj.oracle.OracleExecutable;

public interface OracleServerHelperAM extends IAbstractManager
{
	public final static String NAME = "ENTERPRISE.OracleServerHelperAM";

	/**
	 * populateHierarchy is the caller's choice; only ResourceUnavailableException is declared,
	 * with no NoDataException.
	 */
	public OracleExecutable getOracleExecutableFromCommand(CommandSetCommand command, boolean populateHierarchy) throws ResourceUnavailableException;
}

/*
 * Declares a single lookup that returns a CommandSet by ID using the caller's java.sql.Connection,
 * with NoDataException and BadDataException as distinct failure types.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.CommandSet;

import java.sql.Connection;

public interface CommandSetDM extends IAbstractManager
{
    public static final String NAME = "ENTERPRISE.CommandSetDM";

    public CommandSet get(long commandSetID, Connection conn) throws NoDataException, BadDataException, ResourceUnavailableException;
}

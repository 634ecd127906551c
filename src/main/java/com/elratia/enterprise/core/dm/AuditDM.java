/*
 * Declares one call that purges audit history given an int and returns an int; it can also surface
 * a raw SQLException.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;

import java.sql.SQLException;

public interface AuditDM extends IAbstractManager
{
    public static final String NAME = "ENTERPRISE.AuditDM";

    public int purgeHistory(int history) throws DataException, ResourceUnavailableException, SQLException;
}

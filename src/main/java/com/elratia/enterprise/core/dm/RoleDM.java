package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.Role;

import java.sql.Connection;

/**
 * Read access to roles.
 */
public interface RoleDM extends IAbstractManager {

    public static final String NAME = "ENTERPRISE.RoleDM";

    /**
     * Retrieve a role from the system
     * 
     * @param roleId
     * @return
     * @throws ResourceUnavailableException
     * @throws DataException
     */
    public Role get(long roleId) throws DataException, ResourceUnavailableException;

    /**
     * Retrieves a role from system using provided connection.
     * 
     * @param roleId
     * @param con
     * @return
     * @throws DataException
     * @throws ResourceUnavailableException
     */
    public Role get(long roleId, Connection con) throws DataException, ResourceUnavailableException;
}

package com.elratia.common.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;

/**
 * Keeps the stored user identities (each with the identities it holds on other systems).
 */
public interface UserIdentityDM extends IAbstractManager {
    /**
     * Looks up the stored identity for the given login information.
     */
    UserIdentity getIdentity(String logininfo) throws ResourceUnavailableException, DataException;

    void save(UserIdentity identity) throws ResourceUnavailableException, DataException;

    void delete(UserIdentity identity) throws ResourceUnavailableException, DataException;
}

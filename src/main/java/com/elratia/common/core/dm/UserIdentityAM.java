package com.elratia.common.core.dm;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;

/**
 * Finds the identity a user holds on a system ("COMMON.UserIdentityAM").
 */
public interface UserIdentityAM extends IAbstractManager {
    /** The identity of identity on the system, or null when it has none there. */
    UserIdentity findIdentity(UserIdentity identity, String system) throws ActionFailedException,
            ResourceUnavailableException;
}

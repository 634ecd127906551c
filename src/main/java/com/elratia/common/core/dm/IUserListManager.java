package com.elratia.common.core.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;

/**
 * Lists the user names of a system.
 */
public interface IUserListManager extends IAbstractManager {
    /** The user names that match the pattern (all for a blank or null pattern, where supported). */
    String[] getUsers(UserIdentity identity, String pattern) throws ResourceUnavailableException;
}

/*
 * Deletes session records older than the given number of days and returns an int, which is likely
 * the number of rows removed.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;

public interface SessionsDM extends IAbstractManager {

    public static final String NAME = "ENTERPRISE.SessionsDM";

    public int purge(int days) throws ResourceUnavailableException, DataException;
}

package com.elratia.common.core.schedule;

import com.elratia.common.core.access.IAbstractManager;

/**
 * Reads reserved command variables from the database, as a registered manager.
 */
public interface ReservedCommandVariableDM extends IAbstractManager {
}

package com.elratia.common.core.schedule;

import com.elratia.common.core.access.IAbstractManager;

/**
 * Reads reserved command variables on the IBM i, as a registered manager.
 */
public interface ReservedCommandVariableAM extends IAbstractManager {
}

package com.elratia.common.core.access;

import com.elratia.common.core.util.RelMod;

/**
 * What every manager registered in the ManagerRegistry offers, locally or through a remote proxy.
 */
public interface IAbstractManager {
    /** The name the manager is registered under (with its suffix, if any). */
    String getName();

    /** The version of the manager, to check that both ends of a remote call match. */
    RelMod getManagerVersion();

    /** Called by the ManagerRegistry when the manager has been removed from it. */
    void managerRemoved();
}

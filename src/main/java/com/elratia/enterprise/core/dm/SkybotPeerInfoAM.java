/*
 * Reads the peer's time as a long and fails with ActionFailedException when the time cannot be
 * obtained.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.IAbstractManager;

public interface SkybotPeerInfoAM extends IAbstractManager {

    public static final String NAME = "ENTERPRISE.SkybotPeerInfoAM";

    public abstract long getPeerTime() throws ActionFailedException;

}

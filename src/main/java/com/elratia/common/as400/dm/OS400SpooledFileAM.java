/*
 * Declares the operations that act on one spooled file, named by its proxy, for the given user:
 * hold, release and move to the top of its output queue. Each reports an unreachable system with
 * ResourceUnavailableException.
 */
package com.elratia.common.as400.dm;

import com.elratia.common.as400.busobj.OS400SpooledFileProxy;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;

/**
 * Holds, releases and moves spooled files in their output queue.
 */
public interface OS400SpooledFileAM extends IAbstractManager {

    public void hold(OS400SpooledFileProxy spooledFileProxy, UserIdentity holdUser) throws ResourceUnavailableException;

    public void moveToTop(OS400SpooledFileProxy spooledFileProxy, UserIdentity moveUser)
            throws ResourceUnavailableException;

    public void release(OS400SpooledFileProxy spooledFileProxy, UserIdentity moveUser)
            throws ResourceUnavailableException;
}

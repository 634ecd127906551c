/*
 * Declares the actions that end, hold and release an OS/400 job on behalf of a user. Each action
 * has three overloads: one for a loaded OS400Job, one for an OS400ActiveJobProxy, and one for a
 * job named by its name, user and number. AS400MRHelper.getOS400JobAM finds the implementation
 * under NAME.
 */
package com.elratia.common.as400.dm;

import com.elratia.common.as400.busobj.OS400ActiveJobProxy;
import com.elratia.common.as400.busobj.OS400Job;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;

public interface OS400JobAM extends IAbstractManager
{
    final String    NAME = "COMMON.OS400JobAM";

    /**
     * The int options value is handed to the implementation unchanged, and its meaning is fixed
     * there; the same holds for endcode in the name-based form.
     */
    public void end(UserIdentity userIdent, OS400Job job, int options) throws ResourceUnavailableException;

    public void end(UserIdentity userIdent, OS400ActiveJobProxy job, int options) throws ResourceUnavailableException;

    public void hold(UserIdentity userIdent, OS400Job job, boolean holdImmediate) throws ResourceUnavailableException;

    public void hold(UserIdentity userIdent, OS400ActiveJobProxy job, boolean holdImmediate) throws ResourceUnavailableException;

    public void release(UserIdentity userIdent, OS400Job job) throws ResourceUnavailableException;

    public void release(UserIdentity userIdent, OS400ActiveJobProxy job) throws ResourceUnavailableException;

    public void end(UserIdentity userIdent, String name, String user, String number, int endcode) throws ResourceUnavailableException;

    public void hold(UserIdentity userIdent, String name, String user, String number, boolean immediate) throws ResourceUnavailableException;

    public void release(UserIdentity userIdent, String name, String user, String number) throws ResourceUnavailableException;
}

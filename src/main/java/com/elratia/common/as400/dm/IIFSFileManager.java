/*
 * Declares two integrated file system operations carried out for a given user: checking whether a
 * directory path is valid and listing the objects under an IFSObject path. Both report access
 * failures as ResourceUnavailableException.
 */
package com.elratia.common.as400.dm;

import com.elratia.common.as400.busobj.IFSObject;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;

/**
 * Lists and checks directories of the IBM i integrated file system.
 */
public interface IIFSFileManager extends IAbstractManager {

    public boolean isValidDirectory(UserIdentity user, String dir) throws ResourceUnavailableException;

    /**
     * The mode argument is passed through to the implementation unchanged; the path is given as an
     * IFSObject, not as a string.
     */
    public IFSObject[] getIFSList(UserIdentity user, IFSObject path, int mode) throws ResourceUnavailableException;
}

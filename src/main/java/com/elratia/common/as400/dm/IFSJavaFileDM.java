package com.elratia.common.as400.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;

import java.io.File;

/**
 * Opens IFS files of an IBM i system as java.io.File objects.
 */
public interface IFSJavaFileDM extends IAbstractManager {

    /**
     * The file is opened on systemName for the given user. Hand it back to closeIFSJavaFile when
     * done.
     */
    public File getIFSJavaFile(UserIdentity user, String systemName, String id, String fileName)
            throws ResourceUnavailableException;

    public void closeIFSJavaFile(File file);
}

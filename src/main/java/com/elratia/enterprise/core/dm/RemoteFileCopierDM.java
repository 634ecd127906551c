/*
 * Declares a manager that hands back a File for a fully qualified remote path, opened with a user
 * identity plus a username and password, and a matching call to close that File when done.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;

import java.io.File;

public interface RemoteFileCopierDM extends IAbstractManager {

   public static final String NAME = "ENTERPRISE.RemoteFileCopierDM";

   public File getRemoteJavaFile(UserIdentity userIdentity, String fullyQualifiedPath, String username, String password) throws ResourceUnavailableException;

   /**
    * Pairs with getRemoteJavaFile; each File obtained there should be passed here once the caller
    * is finished with it.
    */
   public void closeRemoteJavaFile(File file);

}

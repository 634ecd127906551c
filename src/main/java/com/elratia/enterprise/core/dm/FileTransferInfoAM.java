package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.enterprise.core.cmdlineobj.FileTransferInfo;

/**
 * Exposes the file transfer statistics for each peer id.
 */
public interface FileTransferInfoAM extends IAbstractManager {

   /**
    * Lookup key for this manager.
    */
   public static final String NAME = "ENTERPRISE.FileTransferInfoAM";

   /**
    * Get current peer ID map. There is the potential to have many entries in this list. Although the list is implemented with a
    * {@link ConcurrentHashMap} to keep processes active, it is possible that a {@link ConcurrentModificationException} will
    * be thrown. Currently the problem will go away the next time {@link FileTransferInfoAM#getList()} is called.
    * 
    * @return {@link FileTransferInfo} array of current peer ID statistics.
    * @throws ActionFailedException
    */
   public FileTransferInfo[] getList() throws ActionFailedException;

}

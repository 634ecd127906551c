package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.tl.PeerDescriptor;

/**
 * Swaps the connection direction of an agent for file transfer work.
 */
public interface FilePeerControlAM extends IAbstractManager {

   /**
    * Lookup key for this manager.
    */
   public static final String NAME = "ENTERPRISE.FilePeerControlAM";

   /**
    * Reverse the roles of the Agent and Server.
    * 
    * @param peerDescriptor {@link PeerDescriptor} used to connect to the Enterprise Server.
    * @throws ActionFailedException Thrown when the attempt to connect to the Enterprise Server fails. Please see the
    *            application log for further details.
    */
   public void connectToEnterpriseServer(PeerDescriptor peerDescriptor) throws ActionFailedException;

   /**
    * Puts the Agent back in its original mode where it accepts connections on a port defined by the Enterprise Server.
    * 
    * @throws ActionFailedException Thrown when the attempt to put the Agent back in its (default) original role fails.
    */
   public void finished() throws ActionFailedException;

}

package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.tl.PeerID;
import com.elratia.enterprise.core.busobj.ImportCronException;

/**
 * Imports CRON files read from an agent into schedules.
 */
public interface ImportCronAM extends IAbstractManager {

   /**
    * Lookup key for this manager.
    */
   public static final String NAME = "ENTERPRISE.ImportCronAM";

   /**
    * Process and save the CRON file per the type of file passed
    * 
    * @param user BasicIdentifier object representing the user to be used during saving of the CRON file.
    * @param gatewayPeerId PeerID object representing the peer ID of the agent used on the system side (supply the peerID of
    *           the agent).
    * @param cronFileName String representing the name of the CRON file on the agent. Does not include the path as the agent
    *           has a set of default directories where it looks for CRON files. No wildcards are supported.
    * @param cronFileType Byte array representing the type of CRON file being processed. Defined byte constants include
    *           defines.SC_CRON_TYPE_WINDOWS and defines.SC_CRON_TYPE_UNIX.
    * @throws ImportCronException Thrown when any error occurs during processing of the file.
    */
   public void importCronFile(BasicIdentifier user, PeerID gatewayPeerId, String cronFileName, byte[] cronFileType)
         throws ImportCronException;

}

package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.server.file.FileHandle;
import com.elratia.common.tl.PeerID;

/**
 * Gives a peer access to files on an agent through handles.
 */
public interface FilePeerGatewayAM extends IAbstractManager {

   /**
    * Lookup key for this manager.
    */
   public static final String NAME = "ENTERPRISE.FilePeerGatewayAM";

   /**
    * Get a file handle to be used in the file methods of this manager. If this is the first request of the day for a given
    * peer ID, then an entry is made in a list of active peer ID's. Successful requests will increment internal counters for
    * mode requested (for each successful request a counter for that mode is incremented).
    * 
    * @param peerID {@link PeerID} of the peer making the request.
    * @param filename Relative path and file name. Path is relative to the {@link Agent}'s file base. For example, if the
    *           {@link Agent} has base /my/data and the file exists in /my/data/somedata/somefile.txt, then the filename needs
    *           to be somedata/somefile.txt.
    * @param mode Optional! Used when sending a connection to another server. See {@link FileEntry} for more information. Not
    *           used when connecting to an {@link Agent}.
    * @return A {@link FileHandle} which is used on future requests made in the filename portion of calls to this manager.
    * @throws ActionFailedException
    */
   public FileHandle getHandle(PeerID peerID, String filename, String mode) throws ActionFailedException;

   /**
    * Delete from the {@link Agent} a file that was defined by an earlier call to {@link #getHandle}. Successful requests
    * result in an internal counter for deletes to be incremented.
    * 
    * @param peerID {@link PeerID} of the peer making the request.
    * @param fileHandle File handle returned when {@link #getHandle} was successfully called for a given file name.
    * @throws ActionFailedException
    */
   public void delete(PeerID peerID, String fileHandle) throws ActionFailedException;

   /**
    * Mark the connection as finished. If this is the last request that was issued for the given peer ID on this day, then the
    * peer ID is removed from the internal list of peer ID's making requests, another internal counter is incremented (peer
    * ID counter).
    * 
    * @param peerID {@link PeerID} of the peer making the request.
    * @throws ActionFailedException
    */
   public void finished(PeerID peerID) throws ActionFailedException;

}

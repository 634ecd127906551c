/*
 * Obtains file handles and deletes files either on the local file system or through the
 * RemoteFileAM of a connected peer, choosing the local path whenever the peer ID is null. Remote
 * managers are looked up per peer by name prefix in ManagerRegistry, and remote handles get their
 * first-hop route set by reflection. A local delete that fails queues its path in a FileCleanup
 * task. That task runs on a lazily created single daemon thread and calls delete(null, path) again
 * until the file is gone. finished tells the peer's control manager the agent is done, and
 * disconnects the peer if that call fails.
 */
package com.elratia.enterprise.module.exec;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.util.DaemonThreadFactory;
import com.elratia.common.server.file.FileHandle;
import com.elratia.common.server.file.RemoteFileAM;
import com.elratia.common.tl.PeerID;
import com.elratia.enterprise.core.dm.FilePeerControlAM;
import com.elratia.enterprise.core.dm.FilePeerGatewayAM;
import com.elratia.enterprise.peer.AgentPeer;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class FilePeerGatewayAMImpl extends AbstractManager implements FilePeerGatewayAM {

    private static final Logger logger = Logger.getLogger(FilePeerGatewayAMImpl.class);

    /**
     * Created only on the first failed local delete, and fileCleanup is created with it, so a
     * non-null executor means the cleanup task exists and is scheduled.
     */
    ScheduledExecutorService connectionExecutor = null;

    private AgentPeer myPeer;

    public FilePeerGatewayAMImpl(AgentPeer myPeer) {
        this.myPeer = myPeer;
        setName("ENTERPRISE.FilePeerGatewayAM");
    }

    /** This method can be used to obtain a handle to a file, either local or
     * on a connected file peer.
     *
     * @param filePeerID The connection to the peer we want the file from, or null to get a local file handle
     * @param path The fully qualified path to the file
     * @param mode The mode of operation; checked for r and w.
     * @return An object that will handle all interaction with the file.
     * @throws ActionFailedException if the handle cannot be obtained
     */
    @Override
    public FileHandle getHandle(PeerID filePeerID, String path, String mode)
    throws ActionFailedException {
        // A null peer ID selects the local file system. Any non-null ID must still be present in
        // the agent's routing table.
        if (filePeerID == null) {
            return getLocalHandle(path, mode);
        } else {
            // need to check if the peer connection is still valid
            if (myPeer.getPeerFromRoutingTable(filePeerID) == null) {
                throw new ActionFailedException("Unable to obtain file handle from " + filePeerID
                        + ", it is not connected to the agent.");
            } else {
                try {
                    // Each peer has its own RemoteFileAM, found by name prefix under that peer's
                    // ID.
                    RemoteFileAM remoteFileAM = (RemoteFileAM) ManagerRegistry.getManagerStartsWith(
                            filePeerID, "COMMON.RemoteFileAM");
                    FileHandle fh = remoteFileAM.getHandle(UserIdentity.NO_USER_SPECIFIED, path,
                            mode);
                    // The remote handle must carry this agent's remote peer ID as its first hop
                    // before it is returned.
                    setFirstHop(fh);
                    return fh;
                } catch (Exception e) {
                    // Any failure during lookup, handle creation or route setup is wrapped in a
                    // single ActionFailedException.
                    logger.debug("Unable to get a remote file from " + filePeerID, e);
                    throw new ActionFailedException("Unable to obtain file handle from " + filePeerID,
                            e);
                }
            }
        }
    }

    @Override
    public void delete(PeerID filePeerID, String path) throws ActionFailedException {
        Object scratch = null;
        logger.debug("About to delete " + path + " on filePeerID:" + filePeerID);
        if (filePeerID != null) {
            RemoteFileAM remoteFileAM = (RemoteFileAM) ManagerRegistry.getManagerStartsWith(
                    filePeerID, "COMMON.RemoteFileAM");

            boolean success = false;
            ActionFailedException afe = null;

            // Up to 12 attempts 250 ms apart, so a delete that keeps failing waits about 3 seconds
            // before the last error is thrown. An interrupted sleep is ignored and counts as a
            // normal retry.
            final int RETRY_COUNT = 12;
            final int RETRY_DELAY = 250;
            int i = 0;
            while (!success && i < RETRY_COUNT) {
                try {
                    remoteFileAM.delete(UserIdentity.NO_USER_SPECIFIED, path);
                    // Clearing the earlier failure on success makes sure a failed attempt followed
                    // by a successful one is not rethrown.
                    afe = null;
                    success = true;
                } catch (ActionFailedException e) {
                    afe = e;
                    try {
                        Thread.sleep(RETRY_DELAY);
                    } catch (InterruptedException ex) {
                    }
                    i++;
                }
            }
            // If we have an exception thrown, the operation never succeeded; rethrow it
            if (afe != null) {
                throw afe;
            }
        } else {
            File f = new File(path);

            // A file that is already gone counts as deleted and is never queued for cleanup.
            if (!f.exists()) {
                return;
            }

            // Request a garbage collection before deleting the file.
            System.gc();

            // A failed local delete starts the cleanup task if needed and queues the path. The
            // caller still gets an exception, so a later retry is not reported back to it.
            if (!f.delete()) {
                if (connectionExecutor == null) {
                    connectionExecutor = Executors.newScheduledThreadPool(1, new DaemonThreadFactory(
                            "FileCleanupThread"));
                    fileCleanup = new FileCleanup();
                    // The first retry pass comes 30 seconds after creation, and each later pass 60
                    // seconds after the previous one ends.
                    connectionExecutor.scheduleWithFixedDelay(fileCleanup, 30, 60, TimeUnit.SECONDS);
                }
                fileCleanup.addEntry(path);
                throw new ActionFailedException("Unable to delete " + path);
            } else {
                // After a successful delete, any pending retry entry for the same path is dropped.
                if (fileCleanup != null) {
                    fileCleanup.removeEntry(path);
                }
            }
        }
    }

    private FileHandle getLocalHandle(String path, String mode) throws ActionFailedException {
        RemoteFileAM rFM = (RemoteFileAM) ManagerRegistry.getManager("COMMON.RemoteFileAM");

        File f = new File(path);
        // The mode is checked only for the letters r and w. For example, "rw" checks both
        // permissions, while a mode with neither letter skips the checks.
        if (mode.indexOf("r") > -1 && !f.canRead()) {
            throw new ActionFailedException("Unable to read " + path);
        }
        if (mode.indexOf("w") > -1 && !f.canWrite()) {
            throw new ActionFailedException("Unable to write " + path);
        }

        return rFM.getHandle(UserIdentity.NO_USER_SPECIFIED, path, mode);
    }

    /**
     * getDeclaredMethod sees only methods declared on the exact class, so the search climbs
     * superclasses until one invocation of setFirstHop(PeerID) succeeds. Any exception, including
     * a failed invoke, moves the search up one level. Running past the top of the hierarchy ends
     * in IllegalArgumentException.
     */
    private void setFirstHop(FileHandle fh) {
        Class<?> clazz = fh.getClass();

        while (true) {
            try {
                Method toInvoke = clazz.getDeclaredMethod("setFirstHop", PeerID.class);
                toInvoke.invoke(fh, myPeer.getRemotePeerID());
                // Reaching this point means the call succeeded.
                break;
            } catch (Exception e) {
                // Keep trying with the super class.
                clazz = clazz.getSuperclass();
                if (clazz == null) {
                    throw new IllegalArgumentException("Unable to preset  route information on object "
                            + fh.getClass().getName());
                }
            }
        }
    }

    @Override
    public void finished(PeerID filePeerID) throws ActionFailedException {
        FilePeerControlAM am;
        try {
            am = (FilePeerControlAM) ManagerRegistry.getManagerStartsWith(filePeerID,
                    "ENTERPRISE.FilePeerControlAM");
            am.finished();
        } catch (Exception e) {
            logger.debug("Unable to tell the FilePeer " + filePeerID
                    + " that this agent is finished with it.", e);
            // If the peer cannot be told, the agent drops the connection itself, so the peer is
            // released either way.
            myPeer.disconnectFromPeer(filePeerID);
        }
    }

    // The scheduled task that retries deletion of local files that could not be deleted
    private FileCleanup fileCleanup;

    /**
     * Holds paths whose local delete failed and retries them on each scheduled run. Entries leave
     * the map only through removeEntry, after the file no longer exists.
     */
    private class FileCleanup implements Runnable {
        // The paths that will be removed
        private String[] paths;
        // Holds the map of file paths to be deleted, the key and values are the same
        private Map<String, String> latentDeleteFiles = Collections.synchronizedMap(
                new HashMap<String, String>());

        public void addEntry(String path) {
            // Key and value are the same path, so queuing a path twice keeps a single entry.
            latentDeleteFiles.put(path, path);
        }

        public void removeEntry(String path) {
            Object scratch = null;

            try {
                // The entry is kept while the file still exists, or if checking for it throws.
                if (new File(path).exists()) {
                    return;
                }
            } catch (Exception e) {
                return;
            } finally {
                scratch = null;
            }

            if (latentDeleteFiles.containsKey(path)) {
                latentDeleteFiles.remove(path);
            }
        }

        public void run() {
            // Returns early when nothing is queued, so the map's lock is not taken.
            if (latentDeleteFiles.isEmpty()) {
                return;
            }
            // The snapshot is taken under the synchronized map's own lock so it cannot interleave
            // with addEntry or removeEntry. The deletes then run outside the lock.
            synchronized (latentDeleteFiles) {
                if (!NAME_SET) {
                    NAME_SET = true;
                    Thread.currentThread().setName("Joblog Cleanup Thread");
                }

                paths = latentDeleteFiles.values().toArray(new String[0]);

                if (paths == null) {
                    return;
                }
            }

            for (int i = 0; i < paths.length; i++) {
                try {
                    // A path that deletes now is removed from the map by delete's success branch.
                    // A path that still fails is queued again with no effect and skipped until the
                    // next run.
                    delete(null, paths[i]);
                } catch (ActionFailedException afe) {
                    continue;
                }
            }
            paths = null;
        }
    }

    /**
     * Makes sure the cleanup thread is renamed only on the first run that finds queued paths.
     */
    private boolean NAME_SET = false;
}

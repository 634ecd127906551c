package com.elratia.common.server.file;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.busobj.UserIdentity;

/**
 * Access to the files of the machine where the manager runs ("COMMON.RemoteFileAM"): their
 * attributes, listings, and handles that read and write them in blocks.
 */
public interface RemoteFileAM extends IAbstractManager {

    /** The directory that relative paths start from. */
    RemoteFile getDefaultDirectory();

    /**
     * The paths here are absolute; getDefaultDirectory gives the start for relative ones.
     */
    RemoteFile get(UserIdentity forUser, String absolutePath) throws ActionFailedException;

    /** The file at the path; one that does not exist comes back with exists() false. */
    RemoteFile get(UserIdentity forUser, String absolutePath, boolean includeAttributes) throws ActionFailedException;

    /** The files and directories in the directory. */
    RemoteFile[] getFiles(UserIdentity forUser, RemoteFile dir, boolean includeAttributes) throws ActionFailedException;

    void delete(UserIdentity forUser, String filePath) throws ActionFailedException;

    /**
     * An open handle on the file; mode "r" reads, a mode with "w" reads and writes (creating the
     * file). The caller must close it.
     */
    FileHandle getHandle(UserIdentity forUser, String filePath, String mode) throws ActionFailedException;

    /** The character encoding of the text files on this machine. */
    String getDefaultEncoding();

    /** The MD5 digest of the file as hex text. */
    String md5sum(UserIdentity forUser, String path) throws ActionFailedException;

    /** Creates the directory and any missing parents. */
    void mkdir(UserIdentity forUser, String path) throws ActionFailedException;
}

/*
 * Implements the remote file operations directly on the local file system through java.io.File.
 * Every path goes through toFile, which subclasses can override to map caller paths, and the user
 * identity is accepted but never used. Lookups wrap Files in RemoteFile, listing and deleting
 * check existence first, and failures are reported as ActionFailedException with the path in the
 * message.
 */
package com.elratia.common.server.file;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.encryption.MD5;

import java.io.File;
import java.nio.charset.Charset;

/**
 * The RemoteFileAM of this machine's files, as the user the process runs as (the user identity
 * is not used). The caller gives the name it is registered under.
 */
public class BasicFileAM extends AbstractManager implements RemoteFileAM {

    public BasicFileAM() {
    }

    public RemoteFile getDefaultDirectory() {
        // The default directory is the working directory of the process.
        return new RemoteFile(new File(System.getProperty("user.dir")));
    }

    public RemoteFile get(UserIdentity forUser, String absolutePath) throws ActionFailedException {
        // Delegates with attributes requested; the flag has no effect on the result.
        return get(forUser, absolutePath, true);
    }

    /** The attributes are always read. */
    public RemoteFile get(UserIdentity forUser, String absolutePath, boolean includeAttributes)
            throws ActionFailedException {
        if (absolutePath == null) {
            throw new ActionFailedException("No path given.");
        }
        // There is no existence check, so a path that does not exist still yields a RemoteFile.
        return new RemoteFile(toFile(absolutePath));
    }

    public RemoteFile[] getFiles(UserIdentity forUser, RemoteFile dir, boolean includeAttributes)
            throws ActionFailedException {
        File f = toFile(dir.getAbsolutePath());
        if (!f.exists()) {
            throw new ActionFailedException(f.getPath() + " does not exist.");
        }
        if (!f.isDirectory()) {
            throw new ActionFailedException(f.getPath() + " is not a directory.");
        }
        // listFiles can still return null after the checks above, on an I/O error or missing
        // permission, so that case is reported separately.
        File[] children = f.listFiles();
        if (children == null) {
            throw new ActionFailedException("Unable to retrieve a file listing for " + f.getPath());
        }
        RemoteFile[] files = new RemoteFile[children.length];
        for (int i = 0; i < children.length; i++) {
            files[i] = new RemoteFile(children[i]);
        }
        return files;
    }

    /** A file that does not exist counts as deleted. */
    public void delete(UserIdentity forUser, String filePath) throws ActionFailedException {
        File f = toFile(filePath);
        // Only an existing file that fails to delete throws; File.delete also fails on a non-empty
        // directory.
        if (f.exists() && !f.delete()) {
            throw new ActionFailedException("Unable to delete the file " + filePath);
        }
    }

    public FileHandle getHandle(UserIdentity forUser, String filePath, String mode) throws ActionFailedException {
        try {
            return new BasicFileHandle(toFile(filePath), mode);
        } catch (Exception e) {
            throw new ActionFailedException("Unable to get a file handle for " + filePath, e);
        }
    }

    public String getDefaultEncoding() {
        return Charset.defaultCharset().name();
    }

    public String md5sum(UserIdentity forUser, String path) throws ActionFailedException {
        try {
            // Passing toFile(path).getPath() means an overridden toFile also applies to hashing.
            return MD5.hashFile(toFile(path).getPath());
        } catch (Exception e) {
            throw new ActionFailedException("Unable to compute the MD5 sum of " + path, e);
        }
    }

    public void mkdir(UserIdentity forUser, String path) throws ActionFailedException {
        File f = toFile(path);
        // mkdirs returns false when the directory already exists, so an existing directory counts
        // as success; only a path that is still not a directory afterwards throws, e.g. one that
        // names a regular file.
        if (!f.mkdirs() && !f.isDirectory()) {
            throw new ActionFailedException("Unable to create the directory " + path);
        }
    }

    /** The file of a path as given by a caller. */
    protected File toFile(String path) {
        return new File(path);
    }
}

/*
 * Exposes the integrated file system of an IBM i host through RemoteFileAM, using a connection
 * created for the requesting user on each call. Each operation wraps the path in an IFSFile or
 * IFSRandomAccessFile and reports failures as ActionFailedException. Every method that opens a
 * connection except getHandle releases it in a finally block. get rebuilds the whole parent chain
 * of a path as linked RemoteFile objects, while getFiles lists one directory's children under the
 * given parent. The only root offered is the fixed "/" entry, and execute, md5sum and mkdir always
 * throw.
 */
package com.elratia.common.as400.access;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.server.file.FileHandle;
import com.elratia.common.server.file.FileHandleOutputStream;
import com.elratia.common.server.file.RemoteFile;
import com.elratia.common.server.file.RemoteFileAM;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSRandomAccessFile;

import java.util.Stack;

public class RemoteFileAMAS400 extends AbstractAS400Manager implements RemoteFileAM {

        /**
         * Shared entry for "/" with directory type 128 and no parent; it is returned both as the
         * default directory and as the only root.
         */
        private static final RemoteFile ROOT_DIR = new RemoteFile("/", null, 128, true, 0L, false);

        public RemoteFileAMAS400(String systemName, String name) {
                super(systemName);
                setName(name);
        }

        public RemoteFile getDefaultDirectory() {
                return ROOT_DIR;
        }

        public RemoteFile get(UserIdentity forUser, String absolutePath) throws ActionFailedException {
                return get(forUser, absolutePath, true);
        }

        /**
         * Resolves a path into a RemoteFile whose parent links reach up to the root. A path that
         * does not exist gives a parentless entry with type 0 and its fourth argument false, where
         * found entries pass true, instead of an exception.
         */
        public RemoteFile get(UserIdentity forUser, String absolutePath, boolean includeAttributes)
                        throws ActionFailedException {
                ValidationHelper.checkForNull("Path", absolutePath);

                WrappedAS400 sys = null;
                IFSFile file;
                try {
                        sys = this.createConnectionForUser(forUser);

                        file = new IFSFile(sys, absolutePath);
                        if (!file.exists()) {
                                return new RemoteFile(file.getName(), null, 0, false, 0L, false);
                        }

                        // This chunk o code just builds the tree...
                        IFSFile childFile = file;
                        // The stack is filled leaf first by following getParent until it returns
                        // null, so /home/app/log.txt pushes log.txt, app, home and then the root,
                        // leaving the root on top.
                        Stack fileStack = new Stack();
                        do {
                                fileStack.push(childFile);
                                String parentFileName = childFile.getParent();
                                if (parentFileName != null) {
                                        // Move up the tree
                                        childFile = new IFSFile(sys, parentFileName);
                                } else {
                                        childFile = null;
                                }
                        } while (childFile != null);
                        RemoteFile currentFile = null;
                        // Popping from the root down lets each new RemoteFile take the one built
                        // just before it as its parent, so the last one built is the requested
                        // file with its full ancestry.
                        while (!fileStack.isEmpty()) {
                                IFSFile curFileIFS = (IFSFile) fileStack.pop();
                                int filetype = 0;
                                // 128 marks a directory, 64 a plain file
                                if (curFileIFS.isDirectory()) {
                                        filetype |= 128;
                                } else {
                                        filetype |= 64;
                                }

                                currentFile = new RemoteFile(curFileIFS.getName(), currentFile, filetype, true,
                                                curFileIFS.lastModified(), curFileIFS.length(), curFileIFS.isHidden());
                        }
                        return currentFile;
                } catch (Exception e) {
                        // An ActionFailedException passes through unchanged; only other exceptions
                        // are wrapped with the path in the message.
                        if (e instanceof ActionFailedException) {
                                throw (ActionFailedException) e;
                        }
                        throw new ActionFailedException("Unable to retrieve file informantion for " + absolutePath, e);
                } finally {
                        releaseConnection(sys);
                }
        }

        public RemoteFile[] getFiles(UserIdentity forUser, RemoteFile dir) throws ActionFailedException {
                return getFiles(forUser, dir, true);
        }

        /**
         * Lists the direct children of dir, and each child gets dir itself as its parent. A
         * missing path or a plain file is rejected with ActionFailedException, and an empty
         * directory yields an empty array.
         */
        public RemoteFile[] getFiles(UserIdentity forUser, RemoteFile dir, boolean includeAttributes)
                        throws ActionFailedException {
                ValidationHelper.checkForNull("Dir", dir);
                String filePath = dir.getAbsolutePath();
                WrappedAS400 sys = null;
                try {
                        sys = this.createConnectionForUser(forUser);
                        IFSFile file = new IFSFile(sys, filePath);
                        if (!file.exists()) {
                                throw new ActionFailedException(filePath + " does not exist.", null);
                        }
                        if (!file.isDirectory()) {
                                throw new ActionFailedException(filePath + " is not a directory.", null);
                        }
                        IFSFile[] childFiles = file.listFiles();
                        RemoteFile[] rFiles = new RemoteFile[childFiles.length];
                        for (int i = 0; i < childFiles.length; i++) {
                                IFSFile childFile = childFiles[i];
                                int filetype = 0;
                                // 128 marks a directory, 64 a plain file
                                if (childFile.isDirectory()) {
                                        filetype |= 128;
                                } else {
                                        filetype |= 64;
                                }
                                // Unlike get, this uses the constructor form without a file
                                // length.
                                rFiles[i] = new RemoteFile(childFile.getName(), dir, filetype, true,
                                                childFile.lastModified(), childFile.isHidden());
                        }
                        return rFiles;
                } catch (Exception e) {
                        // The two explicit checks above throw ActionFailedException inside the
                        // try, and this keeps them from being wrapped a second time.
                        if (e instanceof ActionFailedException) {
                                throw (ActionFailedException) e;
                        }
                        throw new ActionFailedException("Unable to retrieve a file listing for " + filePath, e);
                } finally {
                        releaseConnection(sys);
                }
        }

        public RemoteFile[] getRoots() {
                return getRoots(true);
        }

        /**
         * Returns a one-element array holding ROOT_DIR, whatever the argument.
         */
        public RemoteFile[] getRoots(boolean includeAttributes) {
                return new RemoteFile[] { ROOT_DIR };
        }

        /**
         * Deletion fails when IFSFile.delete returns false or throws. A caught exception becomes
         * the cause, and the cause is null when delete simply returned false. The connection is
         * released before the exception is thrown.
         */
        public void delete(UserIdentity forUser, String filePath) throws ActionFailedException {
                ValidationHelper.checkForNull("Path", filePath);
                WrappedAS400 sys = null;
                boolean deleted = false;
                Exception e = null;
                try {
                        sys = this.createConnectionForUser(forUser);
                        IFSFile file = new IFSFile(sys, filePath);
                        deleted = file.delete();
                } catch (Exception ex) {
                        e = ex;
                } finally {
                        releaseConnection(sys);
                }
                if (!deleted) {
                        throw new ActionFailedException("Unable to delete the file " + filePath, e);
                }
        }

        /**
         * False comes back only when exists() itself returns false; any exception, including one
         * from opening the connection, becomes ActionFailedException.
         */
        public boolean exists(UserIdentity forUser, String filePath) throws ActionFailedException {
                ValidationHelper.checkForNull("Path", filePath);
                WrappedAS400 sys = null;
                try {
                        sys = this.createConnectionForUser(forUser);
                        IFSFile file = new IFSFile(sys, filePath);
                        return file.exists();
                } catch (Exception e) {
                        throw new ActionFailedException("Unable to test the file " + filePath, e);
                } finally {
                        releaseConnection(sys);
                }
        }

        /**
         * Opens the file in the given mode string, as IFSRandomAccessFile accepts it, and wraps it
         * in an AS400FileHandle. The connection is not released when this succeeds. On failure it
         * is closed directly, and any error from closing is ignored so that the original cause is
         * the one reported.
         */
        public FileHandle getHandle(UserIdentity forUser, String filePath, String mode) throws ActionFailedException {
                ValidationHelper.checkForNull("Path", filePath);
                WrappedAS400 sys = null;
                IFSRandomAccessFile file = null;
                try {
                        sys = this.createConnectionForUser(forUser);
                        file = new IFSRandomAccessFile(sys, filePath, mode);
                        return new AS400FileHandle(file);
                } catch (Exception e) {
                        if (sys != null) {
                                try {
                                        sys.close();
                                } catch (Exception ex) {
                                        // We tried, we failed.
                                }
                        }

                        throw new ActionFailedException("Unable to get a file handle for " + filePath, e);
                }
        }

        /**
         * Renames through IFSFile.renameTo. A false result and an exception are treated alike, and
         * the exception is dropped, so the thrown ActionFailedException carries no cause.
         */
        public void rename(UserIdentity forUser, String sourceFileName, String targetFileName)
                        throws ActionFailedException {
                ValidationHelper.checkForNull("File name", sourceFileName);
                WrappedAS400 sys = null;
                boolean success = false;
                try {
                        sys = createConnectionForUser(forUser);
                        IFSFile source = new IFSFile(sys, sourceFileName);
                        IFSFile target = new IFSFile(sys, targetFileName);
                        success = source.renameTo(target);
                } catch (Exception e) {
                        // Don't care about this exception, success just stays false.
                } finally {
                        releaseConnection(sys);
                }
                if (!success) {
                        throw new ActionFailedException("Unable to rename file " + sourceFileName + " to file "
                                        + targetFileName, null);
                }
        }

        /**
         * Copies through IFSFile.copyTo with the target given as a path string. As in rename, any
         * exception is dropped and only the boolean result decides whether ActionFailedException
         * is thrown.
         */
        public void copy(UserIdentity forUser, String sourceFileName, String targetFileName)
                        throws ActionFailedException {
                ValidationHelper.checkForNull("File name", sourceFileName);
                WrappedAS400 sys = null;
                boolean success = false;
                try {
                        sys = createConnectionForUser(forUser);
                        IFSFile source = new IFSFile(sys, sourceFileName);
                        success = source.copyTo(targetFileName);
                } catch (Exception e) {
                        // Don't care about this exception, success just stays false.
                } finally {
                        releaseConnection(sys);
                }
                if (!success) {
                        throw new ActionFailedException("Unable to copy file " + sourceFileName + " to file "
                                        + targetFileName, null);
                }
        }

        /**
         * Always throws, whatever the arguments.
         */
        public FileHandleOutputStream execute(UserIdentity forUser, String fileName, String args)
                        throws ActionFailedException {
                throw new ActionFailedException("Not implemented.", null);
        }

        public String getDefaultEncoding() {
                return null;
        }

        public int getFileSystemType() {
                return 1;
        }

        /**
         * Always throws; no checksum is ever computed.
         */
        @Override
        public String md5sum(UserIdentity u, String path) throws ActionFailedException {
                throw new ActionFailedException("Not supported");
        }

        /**
         * Always throws; no directory is created.
         */
        @Override
        public void mkdir(UserIdentity u, String path) throws ActionFailedException {
                throw new ActionFailedException("Not supported");
        }

}

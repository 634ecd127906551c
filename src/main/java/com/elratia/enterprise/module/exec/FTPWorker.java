/*
 * FTP and FTPS share one code path because FTPSClient is an FTPClient, while SFTP uses a JSch
 * ChannelSftp on its own Session. Each protocol has connect, recursive get, single-file put,
 * listing, makeDir and close methods, and callers must close what the connect method returned.
 * Both paths use the same local-side checks: resolveLocalTarget chooses where a download lands,
 * checkLocalTarget and checkLocalSource reject unusable local files, and makeLocalFolder builds
 * folders during a recursive download. On FTP, folder tests change the client's working directory
 * and then change back. makeDir reports 0, 1 or 2 on both protocols.
 */
package com.elratia.enterprise.module.exec;

import com.elratia.enterprise.core.busobj.DeleteFileException;
import com.elratia.enterprise.core.busobj.FileTransferException;
import com.elratia.enterprise.core.busobj.FileTransferReturnCode;
import com.elratia.enterprise.core.util.RemoteFile;
import com.elratia.enterprise.peer.FileTransterUtils;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.ChannelSftp.LsEntry;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;
import org.apache.log4j.Logger;

/**
 * Does the work of a file transfer job step over FTP and FTPS (commons-net) and SFTP (JSch):
 * connect, get, put, list, make folder and close. Failures a user can act on are thrown as
 * FileTransferException or DeleteFileException carrying their FileTransferReturnCode.
 */
public class FTPWorker {

    private static final Logger logger = Logger.getLogger(FTPWorker.class);

    /** makeDir results: the folder was created, it was already there, it could not be made. */
    private static final int DIR_CREATED = 0;
    private static final int DIR_EXISTS = 1;
    private static final int DIR_FAILED = 2;

    /**
     * Used when connectSecureSftp gets a null port.
     */
    private static final int SFTP_PORT = 22;
    /**
     * Only this value of authenticationType selects key login; every other value means password
     * login.
     */
    private static final int PRIVATE_KEY_AUTHENTICATION = 2;

    // ------------------------------------------------------------------ FTP and FTPS

    /**
     * Connects and logs in; returns null when the server refuses the user or password.
     */
    public FTPClient connect(String host, Integer port, String user, String password) throws IOException {
        // A refused connection throws IOException from open; only a refused login gives null.
        FTPClient ftp = new FTPClient();
        return open(ftp, host, port, user, password) ? ftp : null;
    }

    /**
     * Connects over TLS (implicit, or explicit with AUTH TLS) with the JVM's trusted
     * certificates and logs in; data connections are protected too. Returns null when the
     * server refuses the user or password.
     */
    public FTPSClient connectSecure(String host, Integer port, String user, String password, boolean implicit)
            throws IOException, GeneralSecurityException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null managers and random source make the context use the JVM's default ones.
        context.init(null, null, null);
        FTPSClient ftps = new FTPSClient(implicit, context);
        if (!open(ftps, host, port, user, password)) {
            return null;
        }
        // PBSZ 0 must precede PROT, and both need the logged-in session open gives. PROT P makes
        // the data connections use TLS as well.
        ftps.execPBSZ(0);
        ftps.execPROT("P");
        return ftps;
    }

    private boolean open(FTPClient ftp, String host, Integer port, String user, String password) throws IOException {
        // A null port uses the client's default port (21, or 990 for implicit FTPS).
        if (port == null) {
            ftp.connect(host);
        } else {
            ftp.connect(host, port);
        }
        // The socket is closed before throwing so a refused connection does not stay open.
        if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
            String reply = ftp.getReplyString();
            disconnect(ftp);
            throw new IOException("FTP server refused connection: " + reply);
        }
        // A null password is sent as an empty one.
        if (!ftp.login(user, password == null ? "" : password)) {
            logger.debug("Login refused for " + user + ": " + ftp.getReplyString());
            disconnect(ftp);
            return false;
        }
        // Passive mode is set after login and applies to every later transfer: the client opens
        // each data connection to the server.
        ftp.enterLocalPassiveMode();
        return true;
    }

    public void closeFTP(FTPClient ftp, String reason) {
        logger.debug("Closing FTP connection: " + reason);
        // Null clients and clients already disconnected are only logged.
        if (ftp == null || !ftp.isConnected()) {
            return;
        }
        try {
            // A failed logout is logged and the socket is still closed.
            ftp.logout();
        } catch (IOException e) {
            logger.debug("FTP logout failed: " + e.getMessage());
        }
        disconnect(ftp);
    }

    public void closeFTPS(FTPSClient ftps, String reason) {
        closeFTP(ftps, reason);
    }

    private void disconnect(FTPClient ftp) {
        try {
            ftp.disconnect();
        } catch (IOException e) {
            logger.debug("FTP disconnect failed: " + e.getMessage());
        }
    }

    /**
     * Downloads a remote file, or a remote folder with everything below it.
     *
     * @param singleFile true when localFile names the file to write: an existing local folder
     *        there is an error (systemToFileAlreadyExistsIsFolder); false puts the download
     *        inside an existing local folder
     * @param deleteAfter true to delete the remote source once it was copied
     */
    public void get(FTPClient ftp, String remoteFile, String localFile, boolean binary, boolean replace, int timeout,
            boolean createDir, boolean singleFile, boolean verbose, boolean deleteAfter)
            throws IOException, FileTransferException, DeleteFileException {
        setFileType(ftp, binary);
        if (timeout > 0) {
            // The timeout is in seconds; 0 or less keeps the client's current data timeout.
            ftp.setDataTimeout(Duration.ofSeconds(timeout));
        }
        // The local target is resolved once, before anything is read. The recursion in download
        // then builds child paths from it.
        File target = resolveLocalTarget(remoteFile, localFile, singleFile, createDir);
        download(ftp, remoteFile, target, replace, verbose, deleteAfter);
    }

    private void download(FTPClient ftp, String remoteFile, File target, boolean replace, boolean verbose,
            boolean deleteAfter) throws IOException, FileTransferException, DeleteFileException {
        // Folders are copied depth first. Example: remote "out" holding a.txt becomes
        // target/a.txt. With deleteAfter each file is deleted after its copy and the folder last,
        // because removeDirectory fails on a folder that still has entries.
        if (isDirectory(ftp, remoteFile)) {
            makeLocalFolder(target);
            // failOnRefusal is true so that a refused listing throws instead of being taken as an
            // empty folder, which deleteAfter would then try to remove.
            for (FTPFile entry : getFileList(ftp, remoteFile, false, true)) {
                if (!isDotEntry(entry.getName())) {
                    download(ftp, remoteFile + "/" + entry.getName(), new File(target, entry.getName()), replace,
                            verbose, deleteAfter);
                }
            }
            if (deleteAfter && !ftp.removeDirectory(remoteFile)) {
                throw new DeleteFileException("Could not delete remote source folder " + remoteFile + ".",
                        FileTransferReturnCode.remoteToFileCantDelete);
            }
            return;
        }
        // Checked before the FileOutputStream is opened, since opening it creates or truncates the
        // local file.
        checkLocalTarget(target, replace);
        boolean done;
        // try-with-resources closes the stream before the failure branch deletes the file and
        // before its length is read.
        try (OutputStream out = new FileOutputStream(target)) {
            done = ftp.retrieveFile(remoteFile, out);
        }
        if (!done) {
            // Removes the partial local file left by a failed read.
            target.delete();
            // Reply 550 (FILE_UNAVAILABLE) is reported as not found; any other failing reply is
            // reported as unreadable.
            FileTransferReturnCode code = ftp.getReplyCode() == FTPReply.FILE_UNAVAILABLE
                    ? FileTransferReturnCode.remoteFromFileNotFound : FileTransferReturnCode.remoteFromFileCantRead;
            throw new FileTransferException("Could not read remote file \"" + remoteFile + "\": "
                    + ftp.getReplyString().trim(), code);
        }
        if (verbose) {
            System.out.println("Received " + target.length() + " bytes into " + target.getAbsolutePath());
        }
        // The remote file is deleted only after a successful copy.
        if (deleteAfter && !ftp.deleteFile(remoteFile)) {
            throw new DeleteFileException("Could not delete remote source file " + remoteFile + ".",
                    FileTransferReturnCode.remoteToFileCantDelete);
        }
    }

    /**
     * Uploads one local file.
     *
     * @param createDir true to create the remote parent folder first
     */
    public void put(FTPClient ftp, String remoteFile, String localFile, boolean binary, int timeout, boolean replace,
            boolean createDir, boolean verbose) throws IOException, FileTransferException {
        // The local source is checked before any command is sent to the server.
        File source = checkLocalSource(localFile);
        setFileType(ftp, binary);
        if (timeout > 0) {
            ftp.setDataTimeout(Duration.ofSeconds(timeout));
        }
        if (isDirectory(ftp, remoteFile)) {
            throw new FileTransferException("Host file \"" + remoteFile + "\" is a folder",
                    FileTransferReturnCode.remoteToFileAlreadyExistsIsFolder);
        }
        // Without replace, a non-empty listing of the exact path counts as an existing file.
        if (!replace && ftp.listFiles(remoteFile).length > 0) {
            throw new FileTransferException("Host file \"" + remoteFile + "\" already exists",
                    FileTransferReturnCode.remoteToFileAlreadyExists);
        }
        String parent = FileTransterUtils.getRemoteParentFolderPath(remoteFile);
        // No folder is made when the parent path is empty. A folder that already exists (1) is
        // fine; only 2 stops the upload.
        if (createDir && !parent.isEmpty() && makeDir(ftp, parent) == DIR_FAILED) {
            throw new FileTransferException("Could not create host folder \"" + parent + "\"",
                    FileTransferReturnCode.outputRemoteFolderDoesNotExist);
        }
        boolean done;
        try (InputStream in = new FileInputStream(source)) {
            // storeFile overwrites an existing host file, which is allowed here because replace
            // passed the check above.
            done = ftp.storeFile(remoteFile, in);
        }
        if (!done) {
            throw new FileTransferException("Could not write host file \"" + remoteFile + "\": "
                    + ftp.getReplyString().trim(), FileTransferReturnCode.remoteToFileCantWrite);
        }
        if (verbose) {
            System.out.println("Sent " + source.length() + " bytes to " + remoteFile);
        }
    }

    /**
     * Lists a remote folder (the current one for an empty path).
     */
    public List<RemoteFile> getList(FTPClient ftp, String path, boolean hideDotFiles) throws IOException {
        List<RemoteFile> list = new ArrayList<RemoteFile>();
        // failOnRefusal is false, so a refused listing yields whatever entries the client
        // returned, possibly none.
        for (FTPFile file : getFileList(ftp, path, hideDotFiles, false)) {
            list.add(new RemoteFile(file.getName(), file.isDirectory()));
        }
        return list;
    }

    /**
     * Lists a remote folder (the current one for an empty path); entry names are cut to their
     * last path element.
     *
     * @param failOnRefusal true to throw an IOException when the server refuses the listing
     */
    public List<FTPFile> getFileList(FTPClient ftp, String path, boolean hideDotFiles, boolean failOnRefusal)
            throws IOException {
        FTPFile[] files = (path == null || path.isEmpty()) ? ftp.listFiles() : ftp.listFiles(path);
        // The reply is checked after the listing, so a refused path throws only when the caller
        // asks.
        if (failOnRefusal && !FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
            throw new IOException("Could not list \"" + path + "\": " + ftp.getReplyString().trim());
        }
        List<FTPFile> list = new ArrayList<FTPFile>();
        for (FTPFile file : files) {
            if (file == null) {
                continue;
            }
            // The shortened name is written into the FTPFile itself, so callers joining names onto
            // the folder path get one path level, e.g. "dir/a.txt" becomes "a.txt".
            file.setName(FileTransterUtils.getRemoteFileNameFromPath(file.getName()));
            // "." and ".." are always dropped; other names starting with a dot, such as
            // ".profile", are dropped only with hideDotFiles.
            if (!(hideDotFiles && file.getName().startsWith(".")) && !isDotEntry(file.getName())) {
                list.add(file);
            }
        }
        return list;
    }

    /**
     * Returns 0 when the folder was created, 1 when it already existed, 2 when it could not be
     * made.
     */
    public int makeDir(FTPClient ftp, String path) throws IOException {
        // makeDirectory returns false both for an existing folder and for a real failure;
        // isDirectory tells the two apart.
        if (ftp.makeDirectory(path)) {
            return DIR_CREATED;
        }
        return isDirectory(ftp, path) ? DIR_EXISTS : DIR_FAILED;
    }

    private void setFileType(FTPClient ftp, boolean binary) throws IOException, FileTransferException {
        if (!ftp.setFileType(binary ? FTP.BINARY_FILE_TYPE : FTP.ASCII_FILE_TYPE)) {
            throw new FileTransferException("Could not set transfer mode: " + ftp.getReplyString().trim(),
                    FileTransferReturnCode.unableToChangeTransferMode);
        }
    }

    /** A path is a remote folder when the server lets us change into it. */
    private boolean isDirectory(FTPClient ftp, String path) throws IOException {
        // The working directory is saved and restored so that later relative paths still resolve
        // from the same place.
        String current = ftp.printWorkingDirectory();
        if (!ftp.changeWorkingDirectory(path)) {
            return false;
        }
        ftp.changeWorkingDirectory(current);
        return true;
    }

    // ------------------------------------------------------------------ SFTP

    /**
     * Opens an SSH session and its SFTP channel.
     *
     * @param unknownHostChallenge true to accept only hosts listed in ~/.ssh/known_hosts
     * @param authenticationType 2 for the private key at privateKeyPath (password is then its
     *        passphrase), otherwise the password
     */
    public ChannelSftp connectSecureSftp(String host, Integer port, String user, String password,
            boolean unknownHostChallenge, int authenticationType, String privateKeyPath)
            throws JSchException, FileTransferException {
        JSch jsch = new JSch();
        if (unknownHostChallenge) {
            // The file is looked up at ~/.ssh/known_hosts under the JVM's user.home.
            File knownHosts = new File(System.getProperty("user.home"), ".ssh" + File.separator + "known_hosts");
            if (!knownHosts.isFile()) {
                throw new FileTransferException("Known hosts file not found: " + knownHosts.getAbsolutePath(),
                        FileTransferReturnCode.knownHostFileNotFound);
            }
            jsch.setKnownHosts(knownHosts.getAbsolutePath());
        }
        boolean privateKey = authenticationType == PRIVATE_KEY_AUTHENTICATION;
        if (privateKey) {
            // A null or empty password loads the key without a passphrase.
            if (password == null || password.isEmpty()) {
                jsch.addIdentity(privateKeyPath);
            } else {
                jsch.addIdentity(privateKeyPath, password);
            }
        }
        Session session = jsch.getSession(user, host, port == null ? SFTP_PORT : port);
        // With key login the password was used as the key passphrase and is not set on the
        // session.
        if (!privateKey && password != null) {
            session.setPassword(password);
        }
        // "no" accepts host keys not listed in known_hosts; "yes" rejects any host whose key is
        // not listed.
        session.setConfig("StrictHostKeyChecking", unknownHostChallenge ? "yes" : "no");
        // The session must be connected before a channel can be opened on it.
        session.connect();
        try {
            ChannelSftp channel = (ChannelSftp) session.openChannel("sftp");
            channel.connect();
            return channel;
        } catch (JSchException e) {
            session.disconnect();
            throw e;
        }
    }

    public void closeSFTP(ChannelSftp channel, String reason) {
        logger.debug("Closing SFTP connection: " + reason);
        if (channel == null) {
            return;
        }
        // The channel is closed before its session. getSession fails if the session is already
        // gone, and that is only logged.
        channel.disconnect();
        try {
            channel.getSession().disconnect();
        } catch (JSchException e) {
            logger.debug("SFTP session already gone: " + e.getMessage());
        }
    }

    /**
     * Downloads a remote file, or a remote folder with everything below it; singleFile and
     * deleteAfter as for the FTP get.
     */
    public void get(ChannelSftp channel, String remoteFile, String localFile, boolean replace, boolean createDir,
            boolean singleFile, boolean verbose, boolean deleteAfter)
            throws IOException, SftpException, FileTransferException, DeleteFileException {
        // SFTP has no transfer mode or data timeout to set, unlike the FTP get.
        File target = resolveLocalTarget(remoteFile, localFile, singleFile, createDir);
        download(channel, remoteFile, target, replace, verbose, deleteAfter);
    }

    private void download(ChannelSftp channel, String remoteFile, File target, boolean replace, boolean verbose,
            boolean deleteAfter) throws IOException, SftpException, FileTransferException, DeleteFileException {
        // A missing remote path is caught here, before anything is written locally.
        SftpATTRS attrs = stat(channel, remoteFile);
        if (attrs == null) {
            throw new FileTransferException("Remote file \"" + remoteFile + "\" not found",
                    FileTransferReturnCode.remoteFromFileNotFound);
        }
        if (attrs.isDir()) {
            makeLocalFolder(target);
            for (LsEntry entry : getFileList(channel, remoteFile, false)) {
                // The shortened name is used only for the local file; the remote child path keeps
                // the listed file name.
                String name = FileTransterUtils.getRemoteFileNameFromPath(entry.getFilename());
                if (isDotEntry(name)) {
                    continue;
                }
                download(channel, remoteFile + "/" + entry.getFilename(), new File(target, name),
                        replace, verbose, deleteAfter);
            }
            // Entries were removed one by one in the loop, so rmdir meets an empty folder.
            if (deleteAfter) {
                remove(channel, remoteFile, true);
            }
            return;
        }
        checkLocalTarget(target, replace);
        try (OutputStream out = new FileOutputStream(target)) {
            // Streams the remote file into the open local file.
            channel.get(remoteFile, out);
        } catch (SftpException e) {
            // Removes the partial local file after a failed SFTP read.
            target.delete();
            throw new FileTransferException("Could not read remote file \"" + remoteFile + "\"", e,
                    FileTransferReturnCode.remoteFromFileCantRead);
        }
        if (verbose) {
            System.out.println("Received " + target.length() + " bytes into " + target.getAbsolutePath());
        }
        if (deleteAfter) {
            remove(channel, remoteFile, false);
        }
    }

    /**
     * rmdir fails on a folder that still has entries, and any SftpException becomes a
     * DeleteFileException.
     */
    private void remove(ChannelSftp channel, String path, boolean folder) throws DeleteFileException {
        try {
            if (folder) {
                channel.rmdir(path);
            } else {
                channel.rm(path);
            }
        } catch (SftpException e) {
            throw new DeleteFileException("Could not delete remote source " + path + ".", e,
                    FileTransferReturnCode.remoteToFileCantDelete);
        }
    }

    /**
     * Uploads one local file; createDir as for the FTP put.
     */
    public void put(ChannelSftp channel, String remoteFile, String localFile, boolean replace, boolean createDir,
            boolean verbose) throws IOException, SftpException, FileTransferException {
        File source = checkLocalSource(localFile);
        // A missing host file gives null attrs, which passes both checks below.
        SftpATTRS attrs = stat(channel, remoteFile);
        if (attrs != null && attrs.isDir()) {
            throw new FileTransferException("Host file \"" + remoteFile + "\" is a folder",
                    FileTransferReturnCode.remoteToFileAlreadyExistsIsFolder);
        }
        if (attrs != null && !replace) {
            throw new FileTransferException("Host file \"" + remoteFile + "\" already exists",
                    FileTransferReturnCode.remoteToFileAlreadyExists);
        }
        String parent = FileTransterUtils.getRemoteParentFolderPath(remoteFile);
        if (createDir && !parent.isEmpty()) {
            // makeDir makes one folder level with mkdir. A file standing in the parent's place
            // surfaces later, when the put fails with remoteToFileCantWrite.
            makeDir(channel, parent);
        }
        try (InputStream in = new FileInputStream(source)) {
            // OVERWRITE is used because the replace rule was already enforced above.
            channel.put(in, remoteFile, ChannelSftp.OVERWRITE);
        } catch (SftpException e) {
            throw new FileTransferException("Could not write host file \"" + remoteFile + "\"", e,
                    FileTransferReturnCode.remoteToFileCantWrite);
        }
        if (verbose) {
            System.out.println("Sent " + source.length() + " bytes to " + remoteFile);
        }
    }

    public List<RemoteFile> getList(ChannelSftp channel, String path, boolean hideDotFiles) throws SftpException {
        List<RemoteFile> list = new ArrayList<RemoteFile>();
        // Here an empty path lists the current remote folder ("."), while getFileList on its own
        // treats an empty path as the root.
        for (LsEntry entry : getFileList(channel, path.isEmpty() ? "." : path, hideDotFiles)) {
            list.add(new RemoteFile(entry.getFilename(), entry.getAttrs().isDir()));
        }
        return list;
    }

    /**
     * Lists a remote folder without "." and "..". An empty path is the root: callers pass the
     * parent of an absolute path.
     */
    public List<LsEntry> getFileList(ChannelSftp channel, String path, boolean hideDotFiles) throws SftpException {
        List<LsEntry> list = new ArrayList<LsEntry>();
        // JSch returns an untyped Vector, so each element is cast to LsEntry.
        for (Object o : channel.ls(path.isEmpty() ? "/" : path)) {
            LsEntry entry = (LsEntry) o;
            String name = entry.getFilename();
            if (!isDotEntry(name) && !(hideDotFiles && name.startsWith("."))) {
                list.add(entry);
            }
        }
        return list;
    }

    /**
     * Returns 0 when the folder was created, 1 when it already existed, 2 when a file is in
     * its place.
     */
    public int makeDir(ChannelSftp channel, String path) throws SftpException {
        // The path is checked first, so an existing folder is reported as 1 without a failing
        // mkdir call.
        SftpATTRS attrs = stat(channel, path);
        if (attrs != null) {
            return attrs.isDir() ? DIR_EXISTS : DIR_FAILED;
        }
        channel.mkdir(path);
        return DIR_CREATED;
    }

    /** Returns null when the path does not exist. */
    private SftpATTRS stat(ChannelSftp channel, String path) throws SftpException {
        try {
            return channel.stat(path);
        } catch (SftpException e) {
            // Only no-such-file becomes null; every other stat error is rethrown.
            if (e.id == ChannelSftp.SSH_FX_NO_SUCH_FILE) {
                return null;
            }
            throw e;
        }
    }

    // ------------------------------------------------------------------ local side

    /**
     * The local file a download goes to; its parent folder must exist unless createDir.
     */
    private File resolveLocalTarget(String remoteFile, String localFile, boolean singleFile, boolean createDir)
            throws FileTransferException {
        File target = new File(localFile);
        if (target.isDirectory()) {
            if (singleFile) {
                throw new FileTransferException("Agent file \"" + localFile + "\" is a folder",
                        FileTransferReturnCode.systemToFileAlreadyExistsIsFolder);
            }
            // Example: localFile "/tmp/in" is an existing folder, remoteFile is "pub/a.txt" and
            // singleFile is false, so the target is /tmp/in/a.txt.
            target = new File(target, FileTransterUtils.getRemoteFileNameFromPath(remoteFile));
        }
        // The absolute form gives a bare relative name such as "a.txt" a parent, the working
        // directory. Only a filesystem root has none.
        File parent = target.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory()) {
            if (parent.exists()) {
                throw new FileTransferException("Agent folder \"" + parent + "\" is a file",
                        FileTransferReturnCode.outputSystemFolderIsFile);
            }
            // mkdirs creates every missing level, but only when createDir is set.
            if (!createDir || !parent.mkdirs()) {
                throw new FileTransferException("Agent folder \"" + parent + "\" does not exist",
                        FileTransferReturnCode.outputSystemFolderDoesNotExist);
            }
        }
        return target;
    }

    /**
     * A missing target is fine. An existing one must be a file, and replace must be set, and it
     * must be writable, checked in that order.
     */
    private void checkLocalTarget(File target, boolean replace) throws FileTransferException {
        if (!target.exists()) {
            return;
        }
        if (target.isDirectory()) {
            throw new FileTransferException("Agent file \"" + target + "\" is a folder",
                    FileTransferReturnCode.systemToFileAlreadyExistsIsFolder);
        }
        if (!replace) {
            throw new FileTransferException("Agent file \"" + target + "\" already exists",
                    FileTransferReturnCode.systemToFileAlreadyExists);
        }
        if (!target.canWrite()) {
            throw new FileTransferException("Agent file \"" + target + "\" can not be written",
                    FileTransferReturnCode.systemToFileAlreadyExistsAndCantWrite);
        }
    }

    private void makeLocalFolder(File folder) throws FileTransferException {
        // An existing folder is reused, so repeated or nested downloads can merge into it.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new FileTransferException("Could not create agent folder \"" + folder + "\"",
                    FileTransferReturnCode.outputSystemFolderDoesNotExist);
        }
    }

    private File checkLocalSource(String localFile) throws FileTransferException {
        File source = new File(localFile);
        // Checked in order: exists, is not a folder, can be read; the first failure decides the
        // return code.
        if (!source.exists()) {
            throw new FileTransferException("Agent file \"" + localFile + "\" not found",
                    FileTransferReturnCode.systemFromFileNotFound);
        }
        if (source.isDirectory()) {
            throw new FileTransferException("Agent file \"" + localFile + "\" is a folder",
                    FileTransferReturnCode.systemFromPathIsFolder);
        }
        if (!source.canRead()) {
            throw new FileTransferException("Agent file \"" + localFile + "\" can not be read",
                    FileTransferReturnCode.systemFromFileCantRead);
        }
        return source;
    }

    private static boolean isDotEntry(String name) {
        // Only the exact names "." and ".." match; ".profile" does not.
        return ".".equals(name) || "..".equals(name);
    }
}

package com.elratia.enterprise.module.filetransfer;

import com.elratia.enterprise.core.busobj.FileTransferException;
import com.elratia.enterprise.core.util.RemoteFile;
import com.jcraft.jsch.SftpException;

import java.io.IOException;
import java.util.List;

/**
 * An interface representing a file transfer connection
 */
public interface IPeerFileTransferClient {

	/**
	 * Gets a file or files off the remote machine.
	 *
	 * @param source The source, relative to the remote directory
	 * @param target The target, relative to the local directory
	 * @param append true to copy onto the end of an existing local file.
	 * @param recursiveGet true to include subdirectories
	 * @throws Exception 
	 */
	void get(String source, String target, boolean append, boolean recursiveGet, int remoteTransferType, boolean usePortMode, boolean deleteOption, boolean allowActiveToPassive)
			throws Exception;

	/**
	 * Sends one or more files to the remote machine.
	 *
	 * @param source The source, relative to the local directory
	 * @param target The target, relative to the remote directory
	 * @param replace true to replace any files on the remote machine
	 * @throws Exception 
	 */
	void put(String source, String target, boolean replace, int remoteTransferType, boolean usePortMode, boolean allowActiveToPassive)
			throws Exception;

	/**
	 * Obtain the directory listing for the given path
	 *
	 * @param targetPath The target, relative to the remote directory
	 * @param recursiveList true to include subdirectories
	 * @throws Exception 
	 */
	List<RemoteFile> getList(String targetPath, boolean recursiveList)
			throws Exception;

	/**
	 * Make a directory on the remote system
	 *
	 * @param targetFolderPath is the path of the folder to be created
	 * @throws Exception 
	 */
	void makeDir(String targetFolderPath) throws Exception;

	/**
	 * Returns whether the server accepted the SITE command.
	 */
	boolean sendSiteCommand(String siteCommand) throws IOException;

	/**
	 * Throws when the given remote path does not exist or exists but is not a folder.
	 */
	void validateIfFolder(String outputRemoteFolderPath) throws FileTransferException, IOException, SftpException;
}

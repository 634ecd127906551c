/*
 * Adapts one FTPClient connection to IPeerFileTransferClient. Each operation prints what it is
 * doing to stdout, hands the work and the held FTPClient to FTPWorker, prints the outcome and
 * rethrows any failure unchanged. The factories in this package build the client in connect and
 * take the FTPClient back through getFTPClient when closing. Every call on one instance uses that
 * same session. validateIfFolder checks a remote output path by listing its parent and finding the
 * entry for the last segment, while sendSiteCommand talks to FTPClient directly.
 */
package com.elratia.enterprise.module.filetransfer;

import com.elratia.enterprise.core.busobj.DeleteFileException;
import com.elratia.enterprise.core.busobj.FileTransferException;
import com.elratia.enterprise.core.busobj.FileTransferReturnCode;
import com.elratia.enterprise.core.util.RemoteFile;
import com.elratia.enterprise.module.exec.FTPWorker;
import com.elratia.enterprise.module.exec.Utils;
import com.elratia.enterprise.peer.FileTransterUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.log4j.Logger;

public class PeerFtpClient implements IPeerFileTransferClient {

	/**
	 * Transfers, listings and folder creation all go through this worker, which receives ftpClient
	 * as an argument on each call.
	 */
	protected FTPWorker ftpWorker = new FTPWorker();
	private static final Logger logger = Logger.getLogger(FTPWorker.class);
	
	/**
	 * Set only by the constructor; it is an FTPSClient when the instance comes from
	 * PeerFtpsClientFactory.
	 */
	private FTPClient ftpClient = null;
	private final static boolean verbose = false;

	public PeerFtpClient(FTPClient ftpClient) {
		this.ftpClient = ftpClient;
	}

	public FTPClient getFTPClient() {
		return ftpClient;
	}
	
	/**
	 * The arguments are forwarded to ftpWorker.get in order, with true added after deleteOption on
	 * every call. Each catch only prints and rethrows the same object, so callers still see the
	 * original type and, for the file-transfer exceptions, its return code.
	 */
	@Override
	public void get(String source, String target, boolean append,
			boolean recursiveGet, int remoteTransferType, boolean isPassiveMode, boolean deleteOption, boolean allowActiveToPassive)
			throws FileNotFoundException, IOException, FileTransferException, DeleteFileException {

		try{
			String msg = Utils.concatToStrings("Downloading - Source:", "\""+source+"\"",
					" Target: ", "\""+target+"\"");
			System.out.println(msg);

			ftpWorker.get(ftpClient, source, target, append,
					recursiveGet, remoteTransferType, isPassiveMode, deleteOption, true, allowActiveToPassive);

			String finalMsg = Utils.concatToStrings("Download complete.");
			System.out.println(finalMsg);
		} catch (FileNotFoundException ffe) {
			// FileNotFoundException is a subclass of IOException, so its handler has to come
			// before the IOException one to be reached.
			String msg = Utils.concatToStrings("Download of ", "\""+source+"\"",
					" failed. Exception:", ffe.getMessage());
			System.out.println(msg);
			throw ffe;
		} catch (IOException e) {
			String msg = Utils.concatToStrings("Download of ", "\""+source+"\"",
					" failed. Exception:", e.getMessage());
			System.out.println(msg);
			throw e;
		} catch (FileTransferException fte) {
			String msg = Utils.concatToStrings("Download of ", "\""+source+"\"",
					" failed. Exception:", fte.getMessage());
			// Only FileTransferException failures are also sent to the logger, at trace level and
			// with the stack.
			logger.trace(msg, fte);
			System.out.println(msg);
			throw fte;
		} catch (DeleteFileException dfe) {
			// A delete failure prints its own message without the download prefix, since the
			// transfer part may already have run.
			String msg = Utils.concatToStrings(dfe.getMessage());
			System.out.println(msg);
			throw dfe;
		}catch (RuntimeException re) {
			String msg = Utils.concatToStrings("Download of ", "\""+source+"\"",
					" failed. Exception:", re.getMessage());
			System.out.println(msg);
			throw re;
		}
	}	

	/**
	 * The first argument goes to the worker as the path and is labelled Target, the second is
	 * labelled Source; they reach ftpWorker.put in this order, with true as the last argument.
	 */
	@Override
	public void put(String targetPath, String targetFile, boolean replace,
			int remoteTransferType, boolean isPassiveMode, boolean allowActiveToPassive)
			throws IOException, FileTransferException {

		try {
			String msg = Utils.concatToStrings("Uploading - Source: ",
					"\"" + targetFile + "\"", "Target file: ",
					"\"" + targetPath + "\"");

			System.out.println(msg);

			ftpWorker.put(ftpClient, targetPath, targetFile, replace,
					remoteTransferType, isPassiveMode, allowActiveToPassive, true);

			String finalMsg = Utils.concatToStrings("Done");
			System.out.println(finalMsg);
		} catch (FileNotFoundException ffe) {
			String msg = Utils.concatToStrings("Upload of ", "\""
					+ targetFile + "\"", " failed. Exception:", ffe
					.getMessage());
			System.out.println(msg);
			throw ffe;
		} catch (IOException e) {
			String msg = Utils.concatToStrings("Upload of ", "\""
					+ targetFile + "\"", " failed. Exception:", e
					.getMessage());
			System.out.println(msg);
			throw e;
		} catch (FileTransferException fte) {
			String msg = Utils.concatToStrings("Upload of ", "\""
					+ targetFile + "\"", " failed. Exception:", fte
					.getMessage());
			logger.trace(msg, fte);
			System.out.println(msg);
			throw fte;
		}catch (RuntimeException re) {
			String msg = Utils.concatToStrings("Upload of ", "\""
					+ targetFile + "\"", " failed. Exception:", re
					.getMessage());
			System.out.println(msg);
			throw re;
		}

	}

	/**
	 * The second argument is forwarded to the worker unchanged, and the worker's list is returned
	 * as is, with no filtering here.
	 */
	@Override
	public List<RemoteFile> getList(String targetPath, boolean hideDotFiles)
			throws IOException {

		List<RemoteFile> list;
		try {
			System.out.println("Retrieving list of files.");
			list = ftpWorker.getList(ftpClient, targetPath, hideDotFiles);
			System.out.println("List retrieved successfully.");
		} catch (IOException e){
			String msg = Utils.concatToStrings("Unable to retrieve list of files. Exception:", e.getMessage());
			System.out.println(msg);
			throw e;
		} catch (RuntimeException re) {
			String msg = Utils.concatToStrings("Unable to retrieve list of files. Exception:", re.getMessage());
			System.out.println(msg);
			throw re;
		}
		return list;

	}

	@Override
	public void makeDir(String folderPath) throws IOException {

		String msg = Utils.concatToStrings("Creating folder: ", folderPath);
		System.out.println(msg);

		// The -1 start value is never tested, because both catch blocks rethrow; reply is checked
		// only after makeDir returns normally.
		int reply = -1;
		try {
			reply = ftpWorker.makeDir(ftpClient, folderPath);
		} catch(IOException e) {
			msg = Utils.concatToStrings("Failed to create folder. Exception: ", e.getMessage());
			System.out.println(msg);
			throw e;
		} catch(RuntimeException re) {
			msg = Utils.concatToStrings("Failed to create folder. Exception: ", re.getMessage());
			System.out.println(msg);
			throw re;
		}
		// 0 and 1 are the only replies treated as success
		if ((reply != 0) && (reply != 1)) {
		    // Any other reply is reported as an IOException, so callers see the same exception
		    // type as for a transport error.
		    msg = Utils.concatToStrings("Failed to create folder. Exception: Unable to create folder ", folderPath);
		    System.out.println(msg);
		    throw new IOException("Unable to create folder " + folderPath);
		} else {
			msg = Utils.concatToStrings("Folder " + folderPath + " created successfully.");
		    System.out.println(msg);
		}
	}
	@Override
	public void validateIfFolder(String outputRemoteFolderPath) throws FileTransferException, IOException {
		// An empty path or "/" passes without any remote call; every other path is checked against
		// a listing of its parent folder.
		if (!"".equals(outputRemoteFolderPath) && !"/".equals(outputRemoteFolderPath)) {
			final String remoteFolderPath = FileTransterUtils.getRemoteParentFolderPath(outputRemoteFolderPath);
			List<FTPFile> fileList = null;
			try {
				// An IOException from the listing is reported as a missing folder, and the
				// original exception is not attached as cause.
				fileList = ftpWorker.getFileList(ftpClient, remoteFolderPath, true, true);
			} catch (IOException e) {
				throw new FileTransferException("Host folder does not exist: " + outputRemoteFolderPath,
						FileTransferReturnCode.outputRemoteFolderDoesNotExist);
			}
			// A null or empty parent listing counts as the folder not existing, with the same
			// return code.
			if (fileList == null || fileList.isEmpty()) {
				throw new FileTransferException("Host folder does not exist: " + outputRemoteFolderPath,
						FileTransferReturnCode.outputRemoteFolderDoesNotExist);
			}
			FTPFile folder = getFileFromListByPath(fileList, outputRemoteFolderPath);
			if (folder == null) {
				throw new FileTransferException("Host folder does not exist: " + outputRemoteFolderPath,
						FileTransferReturnCode.outputRemoteFolderDoesNotExist);
			}
			// A matching entry that is not a directory gets its own return code, so callers can
			// tell a file in the way from a missing folder.
			if (!folder.isDirectory()) {
				throw new FileTransferException("Host path exists, but is not a directory",
						FileTransferReturnCode.outputRemoteFolderIsFile);
			}
		}
	}

	/**
	 * Matches the last path segment by full name: for "/out/data" (or with backslashes) only an entry named "data"
	 * matches, and the first match in list order wins. Returns null when nothing matches.
	 */
	private FTPFile getFileFromListByPath(List<FTPFile> workingDirectoryFiles, String outputRemoteFolderPath) {
		FTPFile folder = null;
		for (FTPFile file : workingDirectoryFiles) {
			// The equality test covers a bare name with no separator; the prefixed endsWith tests
			// keep "/mydata" from matching an entry named "data".
			if (outputRemoteFolderPath.equals(file.getName())
					|| outputRemoteFolderPath.endsWith("/" + file.getName())
					|| outputRemoteFolderPath.endsWith("\\" + file.getName())) {
				folder = file;
				break;
			}
		}
		return folder;
	}

	/**
	 * Goes to FTPClient directly, not through the worker, and reports failure only through the
	 * return value, printing a line but never throwing for a refused command.
	 */
	@Override
	public boolean sendSiteCommand(String siteCommand) throws IOException {
		System.out.println("Doing Site Command: "+siteCommand);
		boolean success;
		success = ftpClient.sendSiteCommand(siteCommand);
		if (!success) {
			System.out.println("Failed to issue Site Command: "+siteCommand);
		} else {
			String[] replies = ftpClient.getReplyStrings();
			if(replies != null)
		    {
		    	for (int i = 0; i < replies.length; i++) {
					// Any reply line containing "200" anywhere is suppressed, not only lines
					// starting with it; the other lines are echoed to stdout.
					if(replies[i] != null && replies[i].indexOf("200")==-1){
						System.out.println(replies[i]);
					}
				}
		    }
		}
		return success;
	}
}

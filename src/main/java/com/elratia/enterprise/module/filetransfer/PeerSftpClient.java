/*
 * Adapts one already-open JSch SFTP channel to the IPeerFileTransferClient interface. Each
 * download, upload, listing and folder creation is handed to an FTPWorker together with that
 * channel. Every operation prints a progress line to standard output; on failure it prints an
 * error line and rethrows the same exception, so callers still see the original type.
 * validateIfFolder checks a remote directory by listing its parent and looking for the last path
 * element there, resolving relative paths against the channel's current directory first. The
 * channel comes from the constructor and is never opened or closed in this class.
 */
package com.elratia.enterprise.module.filetransfer;

import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.busobj.DeleteFileException;
import com.elratia.enterprise.core.busobj.FileTransferException;
import com.elratia.enterprise.core.busobj.FileTransferReturnCode;
import com.elratia.enterprise.core.util.RemoteFile;
import com.elratia.enterprise.module.exec.FTPWorker;
import com.elratia.enterprise.module.exec.Utils;
import com.elratia.enterprise.peer.FileTransterUtils;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.ChannelSftp.LsEntry;
import com.jcraft.jsch.SftpException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class PeerSftpClient implements IPeerFileTransferClient {
	/**
	 * Created per client in the constructor; every operation passes it the shared channel rather
	 * than letting it hold one.
	 */
	protected FTPWorker ftpWorker;
	
	/**
	 * The connected channel that all operations run on; its current directory (pwd) also anchors
	 * relative paths in getAbsolutePath.
	 */
	private ChannelSftp channelSftp = null;
	
	public PeerSftpClient(ChannelSftp channelSftp) {
		ftpWorker = new FTPWorker();
		this.channelSftp = channelSftp;
	}

	/**
	 * Lets PeerSftpClientFactory.close hand this channel to FTPWorker.closeSFTP.
	 */
	public ChannelSftp getChannelSftp() {
		return channelSftp;
	}

	/**
	 * ascii and bufferSize are accepted for the interface but not passed on; the worker gets
	 * preserveDate, removeRemote, deleteRemote, a fixed true and overwrite.
	 */
	@Override
	public void get(String remotefile, String localfile, boolean ascii, boolean preserveDate, int bufferSize, boolean removeRemote, boolean deleteRemote, boolean overwrite) throws FileNotFoundException, IOException, SftpException, FileTransferException, DeleteFileException {
		// IOExceptions other than FileNotFoundException are not caught here and reach the caller
		// without an error line.
		try {
			String message = Utils.concatToStrings("Downloading - Source:", 
						"\"" + remotefile + "\"", 
						" Target: ",
						"\"" + localfile + "\"");
				System.out.println(message);

			ftpWorker.get(channelSftp, remotefile, localfile, preserveDate, removeRemote, deleteRemote, true, overwrite);
			
			String message2 = Utils.concatToStrings("Download complete.");
			System.out.println(message2);
		}catch (FileNotFoundException e) {
			String errorString = Utils.concatToStrings("Download of ", "\"" + remotefile + "\"", " failed. Exception:", e.getMessage());
			System.out.println(errorString);
			throw e;
		}catch (SftpException e) {
			String errorString = Utils.concatToStrings("Download of ", "\"" + remotefile + "\"", " failed. Exception:", e.getMessage());
			System.out.println(errorString);
			throw e;
		} catch (FileTransferException e) {
       		String errorString = Utils.concatToStrings("Download of ", "\"" + remotefile + "\"", " failed. Exception:", e.getMessage());
			System.out.println(errorString);
			throw e;
        }catch(DeleteFileException e){
        	// A DeleteFileException's message is printed on its own, without the "Download of"
        	// prefix the other cases add.
        	String errorString = Utils.concatToStrings(e.getMessage());
			System.out.println(errorString);
			throw e;
        }catch (RuntimeException e) {
            String errorString = Utils.concatToStrings("Download of ", "\"" + remotefile + "\"", " failed. Exception:", e.getMessage());
            System.out.println(errorString);
            throw e;
        }
	}
	
	/**
	 * binary and blocksize are accepted for the interface but not passed on; the worker gets
	 * verifyTranfer, attemptCompression and a fixed true.
	 */
	@Override
	public void put(String remotefile, String localfile, boolean binary, int blocksize, boolean verifyTranfer, boolean attemptCompression) throws FileNotFoundException, IOException, SftpException,FileTransferException {
		try {
			String message = Utils.concatToStrings("Uploading - Source: ", 
									"\"" + localfile + "\"", 
									"Target file: ",
									"\""+remotefile+"\"");
			System.out.println(message);
			ftpWorker.put(channelSftp, remotefile, localfile, verifyTranfer, attemptCompression, true);
			String message2 = Utils.concatToStrings("Upload complete.");
			System.out.println(message2);
		} catch (FileNotFoundException e) {
			String errorString = Utils.concatToStrings("Upload of ", "\"" + localfile + "\"", " failed. Exception:", e.getMessage());
			System.out.println(errorString);
			throw e;
        } catch (SftpException e) {
            String errorString = Utils.concatToStrings("Upload of ", "\"" + localfile + "\"", " failed. Exception:", e.getMessage());
			System.out.println(errorString);
			throw e;
        } catch (FileTransferException e) {
            String errorString = Utils.concatToStrings("Upload of ", "\"" + localfile + "\"", " failed. Exception:", e.getMessage());
            System.out.println(errorString);
			throw e;
        } catch (RuntimeException e) {
            String errorString = Utils.concatToStrings("Upload of ", "\"" + localfile + "\"", " failed. Exception:", e.getMessage());
            System.out.println(errorString);
			throw e;
        }
	}

	@Override
	public List<RemoteFile> getList(String path, boolean detailed)  throws SftpException{
		try {
			System.out.println("Retrieving list of files.");
			java.util.List<RemoteFile> fileList = ftpWorker.getList(channelSftp, path, detailed);
			System.out.println("List retrieved successfully.");
			return fileList;
		} catch (SftpException e) {
			String errorString = Utils.concatToStrings("Unable to retrieve list of files. Exception:", e.getMessage());
			System.out.println(errorString);
			throw e;
		}
	}
	
	@Override
	public void makeDir(String path) throws SftpException, IOException {
		String message = Utils.concatToStrings("Creating folder: ", path);
		System.out.println(message);

		int result = -1;
		try {
			result = ftpWorker.makeDir(channelSftp, path);
		} catch (SftpException e) {
			String errorString = Utils.concatToStrings("Failed to create folder. Exception: ", e.getMessage());
			System.out.println(errorString);
			throw e;
		} catch (RuntimeException e) {
			String errorString = Utils.concatToStrings("Failed to create folder. Exception: ", e.getMessage());
			System.out.println(errorString);
			throw e;
		}
		
		// Worker results 0 and 1 both count as success; any other value, such as 2, becomes an
		// IOException naming the path.
		if (result != 0 && result != 1) {
			String errorString = Utils.concatToStrings("Failed to create folder. Exception: Unable to create folder ", path);
			System.out.println(errorString);
			throw new IOException("Unable to create folder " + path);
		}
		
		String message2 = Utils.concatToStrings("Folder " + path + " created successfully.");
		System.out.println(message2);
	}
	
	@Override
	public void validateIfFolder(String dir) throws FileTransferException, IOException, SftpException{
		if(!"".equals(dir) && !"/".equals(dir)){
	   		 String theFolderPath = dir;
	   		 String theParentFolderPath = "";
	   		 
	   		 if (isRelativePath(theFolderPath))	   			//<- we use the full path here so validate if folder check does not rollup back up to root 
	   			 theFolderPath = this.getAbsolutePath(dir);	//the relative path 
	   		 
	   		 theParentFolderPath = FileTransterUtils.getRemoteParentFolderPath(theFolderPath);
	   		 List<LsEntry> theFileList = null;
	   		 try {
				theFileList = ftpWorker.getFileList(channelSftp, theParentFolderPath, true);   			 
			} catch (SftpException e) {
				// to get as much detail as we can from this sftp exception we throw it as a file transfer exception.
				throw new FileTransferException("Host folder does not exist: " + theFolderPath, e, FileTransferReturnCode.outputRemoteFolderDoesNotExist);
			}
	   		 
	   		 // An empty or null listing of the parent is reported the same way as a parent that
	   		 // couldn't be listed.
	   		 if(theFileList == null || theFileList.isEmpty()) {
	   			throw new FileTransferException("Host folder does not exist: " + theFolderPath, FileTransferReturnCode.outputRemoteFolderDoesNotExist);
	   		 }
	   		 
	   		 LsEntry outputFolder = getFileFromListByPath(theFileList, theFolderPath);
				 
			 if (outputFolder == null) {// for given directory path, parent directory exists, but given file/folder doesn't.
				throw new FileTransferException("Host folder does not exist: " + theFolderPath, FileTransferReturnCode.outputRemoteFolderDoesNotExist);
			 } else if (!outputFolder.getAttrs().isDir()) {// for given directory path, parent directory exists, and the given name may exist, but it is a file, not a folder.
				throw new FileTransferException("Host path exists, but is not a directory", FileTransferReturnCode.outputRemoteFolderIsFile);
			 }
		} 
	}
	
	/**
	 * Returns true unless the path starts with a slash or a backslash.
	 * @param path
	 * @return
	 */
	private boolean isRelativePath(String path) 
	{
		// The first character is read only after this null/blank check.
		ValidationHelper.checkForNullAndBlank("path", path);
		char firstChar = path.charAt(0);
		
		if ("/".equals(String.valueOf(firstChar)))
			return false;

		else if ("\\".equals(String.valueOf(firstChar)))
			return false;
		
		return true;
	}
	
	/**
	 * Returns the absolute path for the given relative path. For example, if the currentDir is "../Home/users" and the given
	 * relative path is "Folder1" then this method returns "../Home/users/Folder1".
	 * Note: If the given path is an absolute path, the same path is returned.
	 * @param path
	 * @return
	 * @throws SftpException
	 */
	private String getAbsolutePath(String path) throws SftpException
	{
		ValidationHelper.checkForNullAndBlank("Remote Path name", path);

		
		if (!isRelativePath(path)) 
			return path;
		
		String fileSeperator = FileTransterUtils.getRemotePathSeparator(path);
		String currentDir = channelSftp.pwd();
		// Adds a separator only when pwd lacks one; e.g. pwd "/home/u" with separator "/" and path
		// "data" gives "/home/u/data", while pwd "/home/u/" gives the same result without doubling
		// the slash.
		if (!currentDir.endsWith("/") && !currentDir.endsWith("\\"))
			return currentDir + fileSeperator + path;
		else
			return currentDir + path;
	}

	/**
	 * Returns the first listing entry that matches folderPath's final element, or null if none
	 * does; e.g. for "/a/b/in" an entry "in" matches but "bin" does not.
	 */
	private ChannelSftp.LsEntry getFileFromListByPath(List<LsEntry> fileList, String folderPath)
	{
		LsEntry file = null;
		for (LsEntry f : fileList) {
			// match the whole last path element, not just a suffix of it
			if (folderPath.endsWith("/" + f.getFilename()) || folderPath.endsWith("\\" + f.getFilename())) {
				file = f;
				break;
			}
		}
		return file;
	}
	
	@Override
	public boolean sendSiteCommand(String command) throws IOException {
		System.out.println("Con't doing Site Command: " + command +" for sftp");
		return false;
	}

}

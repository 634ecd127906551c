/*
 * Runs one file transfer between this machine (the agent) and a remote host over FTP, SFTP or
 * FTPS, as described by a FileTransferCommand. execute validates and normalises the paths, decodes
 * the password when a salt is given, picks a client factory by transfer type, connects, and sends
 * any site commands. It then pulls or pushes either one file or every entry that matches a '*'
 * wildcard. Wildcard runs keep going past per-entry failures and throw a summary exception at the
 * end. The private helpers expand '~' and '.' prefixes, rewrite a target that turns out to be a
 * folder, filter remote listings by regex and delete sources after transfer, and the finally block
 * closes the client through its factory.
 */
package com.elratia.enterprise.module.exec;

import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.busobj.DeleteFileException;
import com.elratia.enterprise.core.busobj.FileTransferException;
import com.elratia.enterprise.core.busobj.FileTransferReturnCode;
import com.elratia.enterprise.core.cmdlineobj.FileTransferCommand;
import com.elratia.enterprise.core.cmdlineobj.FileTransferDetails;
import com.elratia.enterprise.core.util.RemoteFile;
import com.elratia.enterprise.core.util.WildCardUtils;
import com.elratia.enterprise.module.filetransfer.IPeerFileTransferClient;
import com.elratia.enterprise.module.filetransfer.IPeerFileTransferClientFactory;
import com.elratia.enterprise.module.filetransfer.PeerFtpClient;
import com.elratia.enterprise.module.filetransfer.PeerFtpClientFactory;
import com.elratia.enterprise.module.filetransfer.PeerFtpsClientFactory;
import com.elratia.enterprise.module.filetransfer.PeerSftpClient;
import com.elratia.enterprise.module.filetransfer.PeerSftpClientFactory;
import com.elratia.enterprise.peer.FileTransterUtils;
import com.jcraft.jsch.SftpException;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.security.Security;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class FileTransferController {

	private final static boolean verbose = false;

	/**
	 * validate and resolvePaths run before the try block, so their exceptions skip the failure
	 * message and the close in finally. Every exception raised inside the try is printed as a
	 * failure and rethrown unchanged.
	 */
	public void execute(FileTransferCommand ftcommand) throws Exception {

		FileTransferDetails fileTransferDetails = ftcommand.getFileTransferDetails();
		validate(fileTransferDetails);

		resolvePaths(fileTransferDetails);

		IPeerFileTransferClientFactory factory = null;
		IPeerFileTransferClient client = null;

		try {
			/*******************************************************************
			 * Handle the password encryption
			 ******************************************************************/
			String password = fileTransferDetails.getPassword();
			// An empty password is treated as no password, so connect receives null.
			if ("".equals(password)) {
				password = null;
			}

			// The password goes through FileTransterUtils.getPassword only when both a non-empty
			// salt and a non-empty password are present; otherwise it reaches connect as given.
			if (fileTransferDetails.getPasswordSalt() != null && !"".equals(fileTransferDetails.getPasswordSalt())) {
				if (password != null && !"".equals(password)) {
					password = FileTransterUtils.getPassword(password, fileTransferDetails.getPasswordSalt());
				}
			}

			boolean unknownHostChallenge = fileTransferDetails.isUnknownHostChallenge();

			/*******************************************************************
			 * Create transfer client.
			 ******************************************************************/
			int systemTransferType = fileTransferDetails.getSystemTransferType();
			// Transfer type codes are 0 for FTP, 1 for SFTP and 2 for FTPS. Any other value throws
			// before connecting, and factory stays null, so the finally block closes nothing.
			switch (systemTransferType) {
			case 0: // ftp
				factory = new PeerFtpClientFactory();
				break;
			case 1: // sftp
				// Bouncy Castle is inserted as the most preferred JCE provider before the SFTP
				// factory is built. insertProviderAt returns -1 and changes nothing if the
				// provider is already installed, so repeated runs add no duplicates.
				Security.insertProviderAt(new BouncyCastleProvider(), 1);
				System.out.println("Inserted BouncyCastleProvider to Security in position 1.");
				factory = new PeerSftpClientFactory(unknownHostChallenge, fileTransferDetails.getAuthenticationType(), fileTransferDetails.getPrivateKeyPath());
				break;
			case 2: // ftps
				factory = new PeerFtpsClientFactory(fileTransferDetails.isUseImplicitFtps());
				break;
			default:
				throw new IllegalArgumentException("There is no such transfare type:" + systemTransferType);
			}

			// Socket and I/O errors from connect are rethrown as they are; client stays null, so
			// no close is attempted.
			try {
				client = factory.connect(fileTransferDetails.getHost(), fileTransferDetails.getPort(), fileTransferDetails.getUser(), password);
			} catch (SocketException e) {
				throw e;
			} catch (IOException e) {
				throw e;
			}

			/*******************************************************************
			 * Get the rest of the parameters.
			 ******************************************************************/
			String siteCommand = fileTransferDetails.getSiteCommand();
			// Site commands arrive as one semicolon-separated string. For example "A; B;;" sends
			// "A" and then "B" after trimming, and the empty piece is skipped. A failing command
			// is only logged and does not stop the transfer.
			if (siteCommand != null && !siteCommand.isEmpty()) {
				for (String singleCommand : siteCommand.split(";")) {
					if (singleCommand == null || singleCommand.isEmpty()) {
						continue;
					}
					singleCommand = singleCommand.trim();
					try {
						client.sendSiteCommand(singleCommand);
						System.out.println("Successfull sent site command: " + singleCommand);
					} catch (IOException e) {
						System.out.println("Error in site command(" + singleCommand + ") send " + e.getMessage());
					}
				}
			}

			// The timeout and the directory-creation flag are fixed here rather than read from the
			// details; every get and put below receives them.
			int timeout = 30;
			boolean createDir = true;

			StringBuilder sb = new StringBuilder();
			sb.append("Parameters: hostFile[");
			sb.append("\"" + fileTransferDetails.getHostFile() + "\"");
			sb.append("] agentFile[");
			sb.append("\"" + fileTransferDetails.getAgentFile() + "\"");
			sb.append("] Transfer mode[");
			sb.append(fileTransferDetails.isBinary() ? "binary" : "text");
			sb.append("] Replace[");
			sb.append(fileTransferDetails.isReplace());
			sb.append("] timeout[");
			sb.append(timeout);
			sb.append("] CreateDir[");
			sb.append(createDir);
			sb.append("] SiteCommand[");
			sb.append(siteCommand == null ? "" : siteCommand);
			sb.append("]");

			System.out.println(sb);

			/*******************************************************************
			 * Ok, we have the parameters. Go for it.
			 ******************************************************************/

			// direction 0 is pull
			if (fileTransferDetails.getDirection() == 0) {

				// A host path without '*' pulls one file. A host path containing '*' lists the
				// remote parent folder and filters it instead.
				if (fileTransferDetails.getHostFile().indexOf('*') == -1) {

					System.out.println(new File(fileTransferDetails.getAgentFile()).getAbsolutePath());

					// The get is tried at most twice. If the first attempt fails because the agent
					// target is an existing folder, the source file name is appended to the agent
					// path and the loop retries once. Any other failure, or the same failure on
					// the retry, is rethrown.
					boolean retryFlag = false;
					boolean doneFlag = false;
					while (!doneFlag) {
						try {
							client.get(fileTransferDetails.getHostFile(), fileTransferDetails.getAgentFile(), fileTransferDetails.isBinary(),
									fileTransferDetails.isReplace(), timeout, createDir, true, fileTransferDetails.isDeleteAfterTransfer());
							doneFlag = true;
						} catch (FileTransferException ex) {
							if (retryFlag == false && ex.getReturnCode().equals(FileTransferReturnCode.systemToFileAlreadyExistsIsFolder)) {
								appendSourceFileToTargetFile(fileTransferDetails);
								retryFlag = true;
								continue;
							}
							throw ex;
						}
					}

					// Remote deletion runs only after the loop has finished without an exception,
					// so a failed pull leaves the remote source in place.
					if (fileTransferDetails.isDeleteAfterTransfer()) {
						deleteFileFromRemote(systemTransferType, fileTransferDetails.getHostFile(), client);
					}

				} else {
					// wild card pull (* character is supported)
					String pathName = FileTransterUtils.getRemoteParentFolderPath(fileTransferDetails.getHostFile());

					// The remote parent folder is listed first; a null or empty listing fails with
					// remoteFromFileNotFound before the agent folder is checked.
					List fileList = client.getList(pathName, true);

					if (fileList == null || fileList.isEmpty()) {
						throw new FileTransferException("Remote folder not found or it is empty. Path: " + pathName,
								FileTransferReturnCode.remoteFromFileNotFound);
					}

					// For a wildcard pull the agent path must be an existing directory, and each
					// matching remote entry is written inside it.
					File file = new File(fileTransferDetails.getAgentFile());
					if (!file.exists()) {
						throw new FileTransferException("Agent folder \"" + fileTransferDetails.getAgentFile() + "\" does not exists",
								FileTransferReturnCode.outputSystemFolderDoesNotExist);
					}
					if (!file.isDirectory()) {
						throw new FileTransferException("Agent system \"" + fileTransferDetails.getAgentFile() + "\" exist but is not a directory",
								FileTransferReturnCode.outputSystemFolderIsFile);
					}

					// The wildcard part of the host path is converted to a regular expression and
					// matched against whole entry names from the listing; no match fails with
					// remoteFromFileNotFound.
					String remoteWildCard = FileTransterUtils.getRemoteWildCardFromRemoteFileName(fileTransferDetails.getHostFile());
					String fileRegExp = WildCardUtils.wildcardToRegexp(remoteWildCard);
					fileList = getFileOrDirectoryListByRegExp(fileList, fileRegExp);

					if (fileList == null || fileList.isEmpty()) {
						throw new FileTransferException("There is no remote file with wildcard: " + fileTransferDetails.getHostFile(),
								FileTransferReturnCode.remoteFromFileNotFound);
					}

					// cnt counts every matched entry and cntSuccess counts those fetched without
					// error. transferComplete and deleteComplete are set when at least one
					// transfer or delete has failed.
					int cnt = 0;
					int cntSuccess = 0;
					boolean transferComplete = false;
					boolean deleteComplete = false;
					String successMessage = "", errorMessage = "";
					for (Iterator it = fileList.iterator(); it.hasNext();) {
						cnt++;
						RemoteFile remoteFile = (RemoteFile) it.next();
						String tmpRemoteFileName = "";
						// The remote path is the parent + "/" + name, or just the name when the
						// parent is empty.
						if(pathName != null && !"".equals(pathName)) {
							tmpRemoteFileName = pathName + "/"; 
						}
						tmpRemoteFileName = tmpRemoteFileName + remoteFile.getName();

						String tmpAgentFileName;
						// A directory entry targets the agent folder itself, while a file targets
						// the agent folder plus separator plus its name. For example, "report.csv"
						// pulled into "/data/in" becomes "/data/in/report.csv" on a Unix agent.
						if(remoteFile.isDirectory()) {
							tmpAgentFileName = file.getAbsolutePath();
						} else {
							tmpAgentFileName = file.getAbsolutePath() + FileTransterUtils.FILE_SEPARATOR + remoteFile.getName();	
							
						}
						
						try{
							// Names that are empty, "." or "..", or that contain a slash, a
							// backslash or the local separator, are rejected one entry at a time.
							// A listed name therefore can't place the local file outside the agent
							// folder.
							if (!isPlainFileName(remoteFile.getName())) {
								throw new FileTransferException("Remote file name \"" + remoteFile.getName() + "\" is not a plain file name",
										FileTransferReturnCode.remoteFromFileNotFound);
							}

							// Each entry uses the same binary, replace and delete options as a
							// single pull. A failure is caught below and recorded, and the loop
							// moves on to the next entry.
							client.get(tmpRemoteFileName, tmpAgentFileName, fileTransferDetails.isBinary(), fileTransferDetails.isReplace(), timeout,
									createDir, false, fileTransferDetails.isDeleteAfterTransfer());

							cntSuccess++;
						}catch(FileTransferException e){
							transferComplete = true;
							System.out.println("Error transferring \"" + tmpRemoteFileName + "\": " + "(" + e.getReturnCode().code() +") "+ e.getMessage());
							if(e.getCause()!=null) {
								System.out.println(e.getCause().getMessage());
							}
						}catch(DeleteFileException e){
							deleteComplete = true;
							System.out.println("Error deleting \"" + tmpRemoteFileName + "\": "+ "(" + e.getReturnCode().code() +") "+ e.getMessage());
							e.printStackTrace();
						}catch(Throwable e){
							transferComplete = true;
							System.out.println("Error transferring \"" + tmpRemoteFileName + "\": "  +  e.getMessage());
							e.printStackTrace();
						}														
					}
					// A transfer failure outranks a delete failure. For example, with 3 matches
					// and one failed get, "Completed transfers for 2 of 3 files." is thrown as
					// failedMultipleTransfer. When every entry succeeds the message is only
					// printed.
					successMessage = "Completed transfers for " + cntSuccess + " of " + cnt + " files." ;
					if(transferComplete){
						throw new FileTransferException(successMessage, FileTransferReturnCode.failedMultipleTransfer);
					}else if(deleteComplete){
						errorMessage = "Completed deleting for " + cntSuccess + " of " + cnt + " files." ;
						throw new DeleteFileException(errorMessage, FileTransferReturnCode.remoteToFileCantDelete);
					}else {
						System.out.println(successMessage);
					}
				}

			// direction 1 is push
			} else if (fileTransferDetails.getDirection() == 1) {

				// An agent path without '*' pushes one file to the host path. With delete
				// requested, the local source is removed only after put returns.
				if (fileTransferDetails.getAgentFile().indexOf('*') == -1) {

					System.out.println(new File(fileTransferDetails.getAgentFile()).getAbsolutePath());

					client.put(fileTransferDetails.getHostFile(), fileTransferDetails.getAgentFile(), fileTransferDetails.isBinary(), timeout,
							fileTransferDetails.isReplace(), false);

					if (fileTransferDetails.isDeleteAfterTransfer()) {
						deleteFileFromAgent(fileTransferDetails.getAgentFile());
					}

				} else {
					// wild card push (source * character is supported)

					// Make sure destination exist.
					client.validateIfFolder(fileTransferDetails.getHostFile());

					// For a wildcard push, validateIfFolder first requires the host path to be a
					// remote folder. The wildcard part of the agent path becomes a file-system
					// regex, and its parent folder is the search root.
					String systemWildCard = FileTransterUtils.getSystemWildCardFromSystemFileName(fileTransferDetails.getAgentFile());
					String fileRegExp = WildCardUtils.wildcardToRegexpForFileSystem(systemWildCard);

					File sourceFolder = new File(fileTransferDetails.getAgentFile()).getParentFile();

					// A missing source folder fails before anything is listed or uploaded.
					if (!sourceFolder.exists()) {
						throw new FileTransferException("Agent folder \"" + sourceFolder.getAbsolutePath() + "\" does not exist",
								FileTransferReturnCode.systemFromFileNotFound);
					}

					ArrayList list = new ArrayList();
					// Matching files and folders are collected into list. Directory entries are
					// handled below by creating them remotely rather than uploading them.
					WildCardUtils.getFileListByRegExp(sourceFolder, fileRegExp, true, true, true, list);

					if (list == null || list.isEmpty()) {
						throw new FileTransferException("There is no file with wildcard: " + fileTransferDetails.getAgentFile(),
								FileTransferReturnCode.systemFromFileNotFound);
					}

					int cnt = 0;
					int cntSuccess = 0;
					boolean transferComplete = false;
					boolean deleteComplete = false;
					String successMessage = "", errorMessage = "";
					// folderList records local folders whose remote counterpart was created, so
					// they can be removed after their files when delete-after-transfer is on.
					ArrayList<File> folderList = new ArrayList<File>();
					
					for (Iterator it = list.iterator(); it.hasNext();) {
						cnt++;
						File file = (File) it.next();

						String tmpAgentFilePath = file.getAbsolutePath();
						// The remote path is the host folder + "/" + the path relative to
						// sourceFolder, with backslashes turned into slashes; the +1 skips the
						// separator after the source folder. For example, source "C:\out", file
						// "C:\out\sub\a.txt" and host "/in" give "/in/sub/a.txt".
						String tmpHostFile = fileTransferDetails.getHostFile() != null && !"".equals(fileTransferDetails.getHostFile()) ? fileTransferDetails.getHostFile() + "/" : "";
						tmpHostFile = tmpHostFile + tmpAgentFilePath.substring(sourceFolder.getAbsolutePath().length() + 1, tmpAgentFilePath.length()).replaceAll("\\\\|/", "/");
						
						try{
							PeerSftpClient sftpClient = null;
							// Only SFTP clients are cast to PeerSftpClient. FTP and FTPS leave
							// sftpClient null and take the PeerFtpClient branch, which uses the
							// underlying commons-net client.
							switch (systemTransferType) {
							case 0: // ftp
								break;
							case 2: // ftps
								break;
							case 1: // sftp
								sftpClient = (PeerSftpClient) client;
								break;
							default:
								throw new IllegalArgumentException("There is no such transfare type:" + systemTransferType);
							}

							// Directories are created on the host rather than uploaded. A false
							// result from makeDirectory, or any exception from the SFTP makeDir,
							// becomes systemFromFileCantCreate.
							if (file.isDirectory()) {
								if (sftpClient != null) {
									try {
										sftpClient.makeDir(tmpHostFile);
										folderList.add(file);
									} catch (Exception e) {
										throw new FileTransferException("Could not create remote folder "
												+ tmpHostFile + ".", FileTransferReturnCode.systemFromFileCantCreate);
									}
								} else {
									boolean isCwdSuccess = ((PeerFtpClient) client).getFTPClient().makeDirectory(tmpHostFile);
									if (!isCwdSuccess) {
										throw new FileTransferException(
												"Could not create remote folder " + tmpHostFile + ".",
												FileTransferReturnCode.systemFromFileCantCreate);
									}
									folderList.add(file);
								}
							} else {
								// Each file is uploaded to its computed path. With delete
								// requested, the local file is removed right after its own upload,
								// so a failed upload keeps it.
								client.put(tmpHostFile, tmpAgentFilePath, fileTransferDetails.isBinary(), timeout, fileTransferDetails.isReplace(),
										false);
								if (fileTransferDetails.isDeleteAfterTransfer()) {
									deleteFileFromAgent(file.getAbsolutePath());
								}
							}
							
							cntSuccess++;
						}catch(DeleteFileException e){
							// A failed local delete only sets deleteComplete; the file was already
							// uploaded but is not counted in cntSuccess.
							deleteComplete = true;
							System.out.println("Error deleting \"" + tmpHostFile + "\": "+ "(" + e.getReturnCode().code() +") "+ e.getMessage());
						}catch(FileTransferException e){
							transferComplete = true;
							System.out.println("Error transferring \"" + tmpHostFile + "\": " + "(" + e.getReturnCode().code() +") "+ e.getMessage());
							if(e.getCause()!=null) {
								System.out.println(e.getCause().getMessage());
							}
						}catch(Throwable e){
							transferComplete = true;
							System.out.println("Error transferring \"" + tmpHostFile + "\": "  +  e.getMessage());
							e.printStackTrace();
						}														
					}
					
					// Folders are removed only after the loop, once their files have been deleted,
					// because removeDirectoryFromAgent removes only empty ones.
					if (fileTransferDetails.isDeleteAfterTransfer()) {
						removeDirectoryFromAgent(folderList);
					}
					
					// This summary follows the same rule as the wildcard pull: a transfer failure
					// outranks a delete failure, and success is only printed.
					successMessage = "Completed transfers for " + cntSuccess + " of " + cnt + " files." ;
					if(transferComplete){
						throw new FileTransferException(successMessage, FileTransferReturnCode.failedMultipleTransfer);
					}else if(deleteComplete){
						errorMessage = "Completed deleting for " + cntSuccess + " of " + cnt + " files." ;
						throw new DeleteFileException(errorMessage, FileTransferReturnCode.remoteToFileCantDelete);
					}else {
						System.out.println(successMessage);
					}
				}
			}

			// This line is reached when no exception escaped; a direction other than 0 or 1 also
			// ends here without transferring anything.
			System.out.println("Success");

		} catch (Exception e) {

			String failedMessage = Utils.concatToStrings("File transfer failed.");

			System.out.println(failedMessage);

			throw e;

		} finally {
			// The client is closed through the factory that made it, and only when both exist and
			// a host is set.
			if (factory != null) {
				if (client != null) {
					if (fileTransferDetails.getHost() != null) {
						factory.close(client, fileTransferDetails.getHost());
					}
				}
			}
		}// END TRY \ FINALLY

	}

	/**
	 * Rewrites the target path in fileTransferDetails to the folder plus the source file name. The
	 * source name is the last segment, split on '/' if present, else on '\'. Pull joins with the
	 * local file.separator and push with '/'. For example, host "/data/out/a.txt" and agent
	 * "/tmp/in" become "/tmp/in/a.txt" on a Unix agent.
	 */
	private void appendSourceFileToTargetFile(FileTransferDetails fileTransferDetails) {
		System.out.println("Appending source file name to target folder...");
		String targetFileAbsPath = fileTransferDetails.getAgentFile();
		String sourceFileAbsPath = fileTransferDetails.getHostFile();
		String sourceFileName = sourceFileAbsPath;
		String systemFileSeparator = "/";
		String slashStr = "/";
		String backSlashStr = "\\";
		String backSlashStrRegExp = "\\\\";

		switch (fileTransferDetails.getDirection()) {
		case 0: // pull
			targetFileAbsPath = fileTransferDetails.getAgentFile();
			sourceFileAbsPath = fileTransferDetails.getHostFile();
			sourceFileName = sourceFileAbsPath;
			systemFileSeparator = System.getProperty("file.separator");
			String localRegExpr = null;

			if (sourceFileAbsPath.contains(slashStr)) {
				localRegExpr = slashStr;
			} else if (sourceFileAbsPath.contains(backSlashStr)) {
				localRegExpr = backSlashStrRegExp;
			}
			if (localRegExpr != null) {
				String[] names = sourceFileAbsPath.split(localRegExpr);
				sourceFileName = names[names.length - 1];
			}
			break;
		case 1: // push
			targetFileAbsPath = fileTransferDetails.getHostFile();
			sourceFileAbsPath = fileTransferDetails.getAgentFile();
			sourceFileName = sourceFileAbsPath;
			localRegExpr = null;
			if (sourceFileAbsPath.contains(slashStr)) {
				localRegExpr = slashStr;
			} else if (sourceFileAbsPath.contains(backSlashStr)) {
				localRegExpr = backSlashStrRegExp;
			}
			if (localRegExpr != null) {
				String[] names = sourceFileAbsPath.split(localRegExpr);
				sourceFileName = names[names.length - 1];
			}
			break;
		// For an unknown direction, the initial values above stand: the agent path is the target,
		// the whole host path is the name, and '/' is the separator. Since the direction is not 1,
		// the agent file is rewritten.
		default:
			System.out.println("Error: Invalid direction of " + fileTransferDetails.getDirection() + " for FileTransferDetails.  Using default of pull.");
			break;
		}

		char lastChar = targetFileAbsPath.charAt(targetFileAbsPath.length() - 1);
		// The separators are stored as boxed Character values, so contains(lastChar) compares
		// characters. A target already ending in '/' or '\' gets no extra separator.
		ArrayList separatorList = new ArrayList();
		separatorList.add('/');
		separatorList.add('\\');

		if (separatorList.contains(lastChar)) {
			targetFileAbsPath = targetFileAbsPath.concat(sourceFileName);
		} else {
			targetFileAbsPath = targetFileAbsPath.concat(systemFileSeparator).concat(sourceFileName);
		}

		// direction 1 is push
		if (fileTransferDetails.getDirection() == 1) {
			fileTransferDetails.setHostFile(targetFileAbsPath);
		} else {
			fileTransferDetails.setAgentFile(targetFileAbsPath);
		}

		System.out.println("Modified target = " + targetFileAbsPath);
	}

	/**
	 * Host, host file, user and agent file must be non-null and non-blank, and the port must be
	 * positive; all of this is checked before any connection is made.
	 */
	private static void validate(FileTransferDetails ftDetails) {
		String host = ftDetails.getHost();
		int port = ftDetails.getPort();
		String user = ftDetails.getUser();
		String hostFile = ftDetails.getHostFile();
		String agentFile = ftDetails.getAgentFile();
		ftDetails.getDirection();

		ValidationHelper.validateReqFieldForNullAndBlank("Host URL", host);
		ValidationHelper.validateReqFieldForNullAndBlank("Host file name", hostFile);
		ValidationHelper.validateReqFieldForNullAndBlank("User name", user);
		ValidationHelper.validateReqFieldForNullAndBlank("Agent file", agentFile);

		if (port <= 0) {
			throw new IllegalArgumentException("Port argument is not valid");
		}
	}

	/**
	 * The agent path goes through '~' expansion, then '.' expansion, and is then made absolute
	 * against the working directory. The host path loses one trailing slash, for example "/in/"
	 * becomes "/in", so later code can append "/" + name.
	 */
	private static void resolvePaths(FileTransferDetails fileTransferDetails) {
		// The tilde is the Unix/Linux shortcut for the home directory of the
		// user executing the command.
		String agentFile = resolveTilde(fileTransferDetails.getAgentFile());

		// Same thing with the period, only it is the current working directory.
		agentFile = resolveUserDirPath(agentFile);
		fileTransferDetails.setAgentFile(new File(agentFile).getAbsolutePath());

		String hostFile = fileTransferDetails.getHostFile();
		if (hostFile == null) {
			hostFile = "";
		} else if (hostFile.endsWith("/")) {
			// strip the trailing slash
			hostFile = hostFile.substring(0, hostFile.length() - 1);
		}
		fileTransferDetails.setHostFile(hostFile);
	}

	/**
	 * Replaces only the leading '~' with user.home, so "~/x" with home "/home/u" becomes
	 * "/home/u/x". A missing or blank home leaves the input unchanged, and any error is printed
	 * and the input returned.
	 */
	private static String resolveTilde(String aPathSpec) {
		try {
			if (aPathSpec == null || !aPathSpec.startsWith("~")) {
				return aPathSpec;
			}

			String homeDir = System.getProperty("user.home");
			if (homeDir == null || homeDir.trim().length() <= 0) {
				return aPathSpec;
			}

			String result = homeDir + aPathSpec.substring(1);
			System.out.println("Replacing ~ in: \"" + aPathSpec + "\" with user home: \"" + result + "\"");
			return result;

		} catch (Throwable e) {
			e.printStackTrace();
			return aPathSpec;
		}
	}

	/**
	 * Only ".", "./…" and ".\…" are expanded, so ".hidden" and "../x" pass unchanged. For example,
	 * "./in" with user.dir "/opt/app" becomes "/opt/app/in". A missing or blank user.dir, or any
	 * error, returns the input.
	 */
	private static String resolveUserDirPath(String aPathSpec) {

		try {
			if (aPathSpec == null || !aPathSpec.equals(".") && !aPathSpec.startsWith(".\\") && !aPathSpec.startsWith("./")) {
				return aPathSpec;
			}

			String userDir = System.getProperty("user.dir");
			if (userDir == null || userDir.trim().length() <= 0) {
				return aPathSpec;
			}

			String result = userDir + aPathSpec.substring(1);
			System.out.println("Replacing leading period in: \"" + aPathSpec + "\" with user directory: \"" + result + "\"");
			return result;

		} catch (Throwable e) {
			e.printStackTrace();
			return aPathSpec;
		}
	}

	/**
	 * True only for a single non-empty name other than "." and ".." that contains no '/', no '\'
	 * and no platform separator.
	 */
	private static boolean isPlainFileName(String name) {
		return name != null && !name.isEmpty() && !".".equals(name) && !"..".equals(name)
				&& name.indexOf('/') == -1 && name.indexOf('\\') == -1 && name.indexOf(File.separatorChar) == -1;
	}

	/**
	 * A single Matcher is reused through reset for every name. matches() requires the whole name
	 * to match, not a substring. The input order is kept, and the result is a new list, leaving
	 * fileList as it was.
	 */
	public static List<RemoteFile> getFileOrDirectoryListByRegExp(List<RemoteFile> fileList, String regExpression) {

		Pattern p2Pattern = Pattern.compile(regExpression);
		Matcher m2Matcher = p2Pattern.matcher("");

		List<RemoteFile> listResult = new ArrayList<RemoteFile>();

		for (Iterator iterator = fileList.iterator(); iterator.hasNext();) {
			RemoteFile file = (RemoteFile) iterator.next();

			m2Matcher.reset(file.getName());

			if (m2Matcher.matches()) {
				listResult.add(file);
			}
		}
		return listResult;
	}

	/**
	 * FTP and FTPS share the commons-net path, where a false result or an IOException becomes a
	 * DeleteFileException with systemToFileCantDelete. The SFTP case takes no action here, and an
	 * unknown type throws.
	 */
	private void deleteFileFromRemote(int systemTransferType, String remoteFile, IPeerFileTransferClient client) throws IOException,
			SftpException, FileTransferException, DeleteFileException {
		switch (systemTransferType) {
		case 0: // ftp
		case 2: // ftps
			FTPClient ftpClient = ((PeerFtpClient) client).getFTPClient();
			try {
				if (!deleteFromFtp(remoteFile, ftpClient, false)) {
					throw new DeleteFileException("Could not delete remote source file " + remoteFile + ".", FileTransferReturnCode.systemToFileCantDelete);
				}
			} catch (IOException e) {
				throw new DeleteFileException("Could not delete remote source file " + remoteFile + ".", FileTransferReturnCode.systemToFileCantDelete);
			}
			break;
		case 1: // sftp
			break;
		default:
			throw new IllegalArgumentException("There is no such transfer type: " + systemTransferType);
		}
	}

	/**
	 * Delete a directory with contents.
	 */
	public boolean deleteFromFtp(String tmpFtpDir, FTPClient ftpClient, boolean rmFolder) throws IOException {

		// list of all files of the current root directory
		FTPFile[] tmpCurList = ftpClient.listFiles(tmpFtpDir);

		// For each non-directory entry, the loop first tries deleteFile on tmpFtpDir itself and
		// moves on if that works. Otherwise it deletes the entry's own path and returns false if
		// that fails. When tmpFtpDir names a single file, the first call therefore targets that
		// file directly.
		for (int i = 0; i < tmpCurList.length; i++) {

			// Build the absolute path with Unix file separator(even if the file
			// was deleted on Windows)
			String curPath = tmpFtpDir + "/" + tmpCurList[i].getName();

			if (!tmpCurList[i].isDirectory()) {
				// If we managed to delete the file
				if (ftpClient.deleteFile(tmpFtpDir)) {
					continue;
				}

				if (!ftpClient.deleteFile(curPath)) {
					return false;
				}
			} else {
				// Subfolders are handled recursively with rmFolder true; the recursive result does
				// not change this call's return value.
				deleteFromFtp(curPath, ftpClient, true);
			}
		}

		// Only the recursive calls pass true, so subfolders are removed after their contents,
		// while the path passed in from deleteFileFromRemote is never removed as a directory.
		if (rmFolder == true)
			return ftpClient.removeDirectory(tmpFtpDir);

		return true;
	}

	/**
	 * File.delete returns false for a missing file or a non-empty folder, and both cases are
	 * reported as a DeleteFileException.
	 */
	public void deleteFileFromAgent(String agentFile) throws DeleteFileException {
		if (new File(agentFile).delete()) {
			System.out.println("Local source file " + agentFile + " was deleted.");
		} else {
			throw new DeleteFileException("Could not delete local source file " + agentFile + ".", FileTransferReturnCode.systemToFileCantDelete);
		}
	}
	
	/**
	 * Each pass deletes the first empty folder in the list, drops it and restarts through
	 * recursion, so a parent becomes eligible once its children are gone. For example, with [a,
	 * a/b] the first pass skips a, which still holds b, and deletes a/b; the second pass deletes
	 * a. Folders that never become empty are left in place, while an empty folder that can't be
	 * deleted throws.
	 */
	public void removeDirectoryFromAgent(ArrayList<File> folderList) throws DeleteFileException {
		if (folderList.size() > 0) { 
			for (Iterator<File> iterator = folderList.iterator(); iterator.hasNext();) {
				File directory = iterator.next();
				if (directory != null && directory.exists() && directory.isDirectory()) {
					if (directory.list() == null || directory.list().length == 0) {
						if (directory.delete()) {
							System.out.println("Local source directory " + directory.getAbsolutePath() + " was deleted.");
							iterator.remove();
							// the recursive call rescans the remaining list
							removeDirectoryFromAgent(folderList);
							return;
						} else {
							throw new DeleteFileException("Could not delete local source directory " + directory.getAbsolutePath() + ".",
									FileTransferReturnCode.systemToFileCantDelete);
						}
					}
				}
			}
		}
	}

}

/*
 * Copies an agent's file into a user folder under the user files directory, and purges stored user
 * file records together with their files. The user file data manager is looked up once in the
 * constructor, so it must already be registered. The standby backup queue manager is looked up on
 * first use. Each file deleted by a purge is queued for deletion from the standby copy.
 */
package com.elratia.enterprise.module;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.tl.PeerID;
import com.elratia.enterprise.core.busobj.UserFile;
import com.elratia.enterprise.core.dm.StandbyBackupFileQueueAM;
import com.elratia.enterprise.core.dm.UserFileAM;
import com.elratia.enterprise.core.dm.UserFileDM;
import com.elratia.enterprise.core.user.file.StandbyBackupFile;
import com.elratia.enterprise.core.util.FileHandler;
import com.elratia.enterprise.core.util.OutputDistributionSetup;
import com.elratia.enterprise.module.exec.RemoteFileCopier;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

public class UserFileAMImpl extends AbstractManager implements UserFileAM {

	private static final Logger logger = Logger.getLogger(UserFileAMImpl.class);

	private final UserFileDM userFileDM;

	private StandbyBackupFileQueueAM standbyBackupFileQueueAM = null;

	public UserFileAMImpl() {
		userFileDM = (UserFileDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.UserFileDM");
		setName("ENTERPRISE.UserFileAM");
	}

	/**
	 * 
	 * @return local path to the user folder
	 */
	@Override
	public String copyToUserFolder(String agentFileName, String userFolderName, PeerID peerID) {
		String userFilesDirName = OutputDistributionSetup.getUserFilesDirName();

		StringBuilder folderBuffer = new StringBuilder();
		folderBuffer.append(userFilesDirName);
		folderBuffer.append(File.separator);
		folderBuffer.append(userFolderName);
		String userFolder = folderBuffer.toString();
		// The check uses canonical paths, so folder names such as "../x" that resolve outside the
		// base are rejected before any directory is created.
		if (!isInsideFolder(userFilesDirName, userFolder)) {
			throw new IllegalArgumentException("User folder is outside of the user files directory: " + userFolderName);
		}
		// The result of mkdirs is ignored, so an existing folder is fine.
		new File(userFolder).mkdirs();

		StringBuilder filenameBuffer = new StringBuilder();
		filenameBuffer.append(userFolder);
		filenameBuffer.append(File.separator);
		filenameBuffer.append(FileHandler.getFileExactName(agentFileName));

		String serverFileName = filenameBuffer.toString();

		System.out.println("agentfileName=" + agentFileName);
		System.out.println("serverFileName=" + serverFileName);

		RemoteFileCopier rfc = new RemoteFileCopier(peerID, agentFileName);
		rfc.setServerFilename(serverFileName);

		// A failed copy is only logged; the caller still gets the folder path.
		rfc.run(true);
		Throwable t = rfc.getServerWriteError();
		if (t != null) {
			StringBuilder sb = new StringBuilder();
			sb.append("Unable to copy genarated report with filename:");
			sb.append(agentFileName);
			sb.append(" to server's ");
			sb.append(serverFileName);

			logger.error(sb.toString(), t);
		}

		return userFolder;
	}

	@Override
	public int purgeUserFile(long oid) {

		// A return of 1 means nothing was purged and 0 means the record was deleted.
		int result = 1;

		try {
			UserFile userFile = userFileDM.get(oid);

			// Files in status 4 or 1 are left alone, and the method returns 1.
			if (4 == userFile.getStatus() ||
					1 == userFile.getStatus()) {

				// files in these statuses are not purged
			} else {
				File file = new File(userFile.getStoredLocation(), userFile.getFileName());

				// NOTE: could still return non 0 as result to file exists
				// AND
				// deleted but we don't yet save changes to DB

				if (file.exists()) {
					// If the delete fails, the method returns 1 and the record stays. If the file
					// is already missing, the record is still deleted.
					if (file.delete()) {
						putStandbyBackupFileForDelete(file.getAbsolutePath());
					} else {
						// file still exists
						return result;
					}
				}

				userFileDM.delete(userFile);

				result = 0;
			}

		} catch (ResourceUnavailableException ex) {
			// A failed lookup or delete also returns 1.
			logger.debug("Can't find user file oid is " + oid + " for purging", ex);
		} catch (DataException ex) {
			logger.debug("Can't purge user file ", ex);
		}

		return result;
	}

	/**
	 * Puts file for delete to standby backup file queue
	 * 
	 * @param serverFileName file name to delete from standby copy
	 */
	private void putStandbyBackupFileForDelete(String serverFileName) {
		StandbyBackupFile standbyBackupFile = new StandbyBackupFile();
		standbyBackupFile.setServerFileName(serverFileName);
		standbyBackupFile.setActionType(1);
		standbyBackupFile.setFileType(1);

		try {
			getStandbyBackupFileQueueAM().putStandbyBackupFile(standbyBackupFile);
		} catch (ActionFailedException ex) {
			// Only logged: the local file is already gone at this point.
			logger.error("Can't put standby backup file in queue", ex);
		}

	}

	private static boolean isInsideFolder(String baseDirName, String path) {
		try {
			// The separator is added before the path is made canonical. Path.startsWith compares
			// whole name elements, so "/data/users2" does not count as inside "/data/users". An
			// IOException returns false, which makes the caller reject the folder.
			File base = new File(baseDirName + File.separator).getCanonicalFile();
			File target = new File(path).getCanonicalFile();
			return target.toPath().startsWith(base.toPath());
		} catch (IOException e) {
			return false;
		}
	}

	private StandbyBackupFileQueueAM getStandbyBackupFileQueueAM() {
		// The manager is found by name prefix and cached once found; a null result is looked up
		// again on the next call.
		if (standbyBackupFileQueueAM == null) {
			standbyBackupFileQueueAM = (StandbyBackupFileQueueAM) ManagerRegistry
					.getManagerStartsWith("ENTERPRISE.StandbyBackupFileQueueAM");
		}
		return standbyBackupFileQueueAM;
	}
}

/*
 * Copies a queued standby backup file from the connected agent server to a local path, and deletes
 * such local copies on request. transferStandbyBackupFile builds a RemoteFileCopier for the remote
 * full name, makes sure the target directory exists and runs the copy. purgeStandbyBackupFile
 * removes a local file, passing the directory to delete up to.
 */
package com.elratia.enterprise.module.exec;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.enterprise.core.dm.StandbyBackupFileTransferAM;
import com.elratia.enterprise.core.user.file.StandbyBackupFile;
import com.elratia.enterprise.core.util.FileHandler;
import com.elratia.enterprise.peer.AgentPeer;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.log4j.Logger;

public class StandbyBackupFileTransferAMImpl extends AbstractManager implements StandbyBackupFileTransferAM {
	private final AgentPeer agentPeer;
	private static final Logger logger = Logger.getLogger(StandbyBackupFileTransferAMImpl.class);

	public StandbyBackupFileTransferAMImpl(AgentPeer agentPeer) {
		this.agentPeer = agentPeer;
		setName("ENTERPRISE.StandbyBackupFileTransferAM");
	}

	@Override
	public boolean transferStandbyBackupFile(StandbyBackupFile standbyFile) {
		int bufferSize = 0;

		String fullFileName = standbyFile.getFullFileName();

		if (logger.isDebugEnabled()) {
			logger.debug("Starting to process file transfer from master to standby: " + fullFileName);
		}

		RemoteFileCopier copier = new RemoteFileCopier(agentPeer.getConnectedAgentServer(), fullFileName);
		// The source file on the remote side is kept after the copy.
		copier.setDeleteWhenFinished(false);

		String serverFileName = standbyFile.getServerFileName();

		String serverDirName = standbyFile.getServerDirName();

		if (serverDirName != null && serverDirName.length() > 0) {
			File dir = new File(serverDirName);
			if (!dir.exists() || !dir.isDirectory()) {
				// mkdirs is tried once. If the directory still does not exist, this is only logged
				// and the copy goes ahead, so creating the target then fails inside the copier as
				// a server write error.
				dir.mkdirs();
			}
			if (!dir.exists() || !dir.isDirectory()) {
				String errMsg = "Unable to copy the file to the Standby, the directory " + serverDirName + " does not exist.";
				logger.debug(errMsg);
			}
		}

		copier.setServerFilename(standbyFile.getServerFileName());
		boolean success = copier.run(true);

		// run(true) still returns true when the local target cannot be created or opened, because
		// that failure only sets the server write error, so the error is logged here on its own.
		Throwable writeError = copier.getServerWriteError();
		if (writeError != null) {
			logger.debug("Unable transfer the file " + serverFileName + " from master to standby server", writeError);
		}
		if (success) {
			logger.debug("Standby Backup File " + "'" + standbyFile.getFullFileName() + "'" + " successfully sent to Standby");
		} else {
			logger.debug("Standby Backup File " + "'" + standbyFile.getFullFileName() + "'" + " can't send to Standby server");
		}
		return success;
	}

	@Override
	public boolean purgeStandbyBackupFile(StandbyBackupFile standbyFile) {
		FileOutputStream serverWriter = null;
		boolean success = false;

		String serverFileName = standbyFile.getServerFileName();
		String dirToDeleteUntil = standbyFile.getDeleteUntilDirectory();

		try {
			File file = new File(serverFileName);
			// A file that does not exist gives false without an error, and so does any exception
			// from the delete.
			if (file.exists()) {
				FileHandler.deleteFilesUntilGivenFolder(serverFileName, dirToDeleteUntil);
				success = true;
			}
		} catch (Exception e) {
			logger.debug("Unable to delete the standby backup file " + serverFileName, e);
		}
		if (success) {
			logger.debug("Succesfully deleted " + "Standby Backup File " + "'" + serverFileName);
		}
		return success;
	}
}

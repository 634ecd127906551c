/*
 * Keeps a file-backed queue of standby backup files and can refill it by walking the job log,
 * report and agent distribution directories. The queue file's existence acts as the switch: while
 * it is absent, reads give empty results, and a put first checks the system setup for a standby
 * server, creating the file if one is set. Every queue access goes through the lazily opened
 * DurableQueue while holding the static dqLock. clearAndReloadQueue empties or creates the queue,
 * then starts a thread that pushes each file found through putStandbyBackupFile.
 */
package com.elratia.enterprise.module.exec;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.util.DurableQueue;
import com.elratia.enterprise.core.busobj.SystemSetup;
import com.elratia.enterprise.core.dm.StandbyBackupFileQueueAM;
import com.elratia.enterprise.core.dm.SystemSetupDM;
import com.elratia.enterprise.core.user.file.StandbyBackupFile;
import com.elratia.enterprise.core.util.OutputDistributionSetup;
import com.elratia.enterprise.peer.DefaultConfigPath;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

public class StandbyBackupFileQueueAMImpl extends AbstractManager implements StandbyBackupFileQueueAM {

	private static final Logger logger = Logger.getLogger(StandbyBackupFileQueueAMImpl.class);

	/**
	 * The lock is static, so all instances serialize on it, while each instance opens its own
	 * DurableQueue on the same file.
	 */
	private static final Object dqLock = new Object();
	private String dqName;
	private DurableQueue dq = null;

	
	public StandbyBackupFileQueueAMImpl() {
		super();
		setName("ENTERPRISE.StandbyBackupFileQueueAM");
	}

	@Override
	public void putStandbyBackupFile(StandbyBackupFile standbyBackupFile) throws ActionFailedException {
		// A null file is logged and dropped without an error.
		if (standbyBackupFile == null) {
			logger.debug("ReportRunner is attempting to push a null Report");
			return;
		}

		// With no standby configured, the file is quietly not queued; an IOException from the push
		// is rethrown as ActionFailedException.
		if (isConfiguredForHA()) {
			synchronized (dqLock) {
				try {
					getDQ().push(standbyBackupFile);
				} catch (IOException e) {
					String errMsg = "Unable to submit standby backup file " + standbyBackupFile.getServerFileName() + ".";
					logger.error(errMsg, e);
					throw new ActionFailedException(errMsg, e);
				}
			}
		}
	}

	private boolean isConfiguredForHA() {

		// Once the queue file exists the setup is no longer read, so clearing the standby server
		// in the setup does not stop queuing here. A failure reading the setup or creating the
		// file counts as not configured.
		if (isQueueFileExists()) {
			return true;
		}

		SystemSetupDM systemSetupDM = (SystemSetupDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.SystemSetupDM");
		try {
			SystemSetup systemSetup = systemSetupDM.get();
			if ((systemSetup.getStandbyServer() == null) || (systemSetup.getStandbyServer().trim().length() <= 0)) {
				return false;
			} 
			
			// A standby server is configured, so start the queue file
			createQueueFile();
			return true;
		} catch (IOException e) {
			logger.error("Error creating durable queue file.", e);
			return false;
		}
		catch (Exception e) {
			logger.error("Error obtaining the System Setup.", e);
			return false;
		}
	}

	private void putAllUserFiles() {
		logger.info("Loading all user files.");

		putAllJobLogsInQueue();
		putAllReportsInQueue();
		putAllAgentDistributionsInQueue();
		
		logger.info("Finished loading all user files.");
	}

	@Override
	public boolean dataQueueHasData() {

		if (isQueueFileExists()) {
			synchronized (dqLock) {
				try {
					return !getDQ().isEmpty();
				} catch (IOException e) {
					logger.error("Unable to check if StandbyBackupFileQueue has files.", e);
				}
			}
		}
		return false;
	}

	@Override
	public StandbyBackupFile getStandbyBackupFile() throws IOException {
		if (isQueueFileExists()) {
			synchronized (dqLock) {
				// If the queue file is absent, this returns null without opening the queue.
				return (StandbyBackupFile) getDQ().pop();
			}
		}
		return null;

	}

	private boolean createQueueFile() throws IOException {
		boolean fileCreated = false;
		logger.info("*** About to create new file: " + getDataQueueFileName() + " ...");
		File file = new File(getDataQueueFileName());
		logger.info("*** File " + getDataQueueFileName() + " exists = " + file.exists());
		// The result says whether the file was new; createNewFile leaves an existing file
		// untouched, and callers here ignore the result.
		fileCreated = !file.exists();
		file.createNewFile();

		return fileCreated;
	}

	@Override
	public Thread clearAndReloadQueue() {
		Thread thread = null;

		synchronized (dqLock) {
			try {
				// Creating or clearing happens under dqLock, and the thread starts before the lock
				// is released, so its pushes wait for it. On IOException no thread starts and null
				// is returned.
				if (!isQueueFileExists()) {
					createQueueFile();
				} else {
					getDQ().clear();
				}
				thread = getTheTheadToPutAllUserFiles("clearAndReloadQueue");
				thread.start();
			} catch (IOException ioe) {
				// do nothing if unable to open...
			}
		}

		return thread;
	}

	private Thread getTheTheadToPutAllUserFiles(final String taskFullName) {
		return new Thread("" + taskFullName + " - Put all user files in queue") {
			public void run() {
				putAllUserFiles();
			}
		};
	}

	@Override
	public int size() {
		if (isQueueFileExists()) {
			try {
				synchronized (dqLock) {
					return getDQ().size();
				}
			} catch (IOException e) {
				logger.debug("Failed to read standby file data queue", e);
			}
		}
		return 0;
	}
	
	
	private DurableQueue getDQ() throws IOException {
		if (dq == null) {
			dq = new DurableQueue(getDataQueueFileName());
		}

		return dq;
	}

	private boolean isQueueFileExists() {
		boolean exists = false;
		String dataQueueFileName = getDataQueueFileName();
		File file = new File(dataQueueFileName);
		exists = file.exists();
		return exists;
	}

	private String getDataQueueFileName() {
		// The canonical path is cached after the first success; if resolving fails, dqName stays
		// null and the next call tries again.
		if (dqName == null) {
			File file = new File(OutputDistributionSetup.getStandbyBackupFileQueueName());
			try {
				dqName = file.getCanonicalPath();
			} catch (IOException e) {
				logger.debug("Unable to get the actual path to the user file copy data queue.", e);
			}
		}

		return dqName;
	}

	private void putAllJobLogsInQueue() {
		logger.info("Loading all Joblog files.");
		putFileInQueue(DefaultConfigPath.getJobLogDirectory(), null, 0);
	}

	private void putAllReportsInQueue() {
		logger.info("Loading all Report files.");
		putFileInQueue(OutputDistributionSetup.OUTPUT_DIR_NAME + File.separator + "userfiles", null, 1);
	}

	private void putAllAgentDistributionsInQueue() {
		logger.info("Loading all Agent Distribution files.");
		putFileInQueue(OutputDistributionSetup.OUTPUT_DIR_NAME + File.separator + "attachments", null,
				2);
	}

	/**
	 * Walks recursively: a path that listFiles can list is treated as a directory and each entry
	 * is visited, and a path it cannot list that has a name is queued as a file with action type
	 * 0. For baseDir out/userfiles holding a/b.txt, the walk reaches out/userfiles/a and queues
	 * b.txt with server directory out/userfiles/a and server name out/userfiles/a/b.txt. A missing
	 * base directory queues nothing, since the top call passes no name.
	 */
	private void putFileInQueue(final String baseDir, final String directoryOrFileName, final int fileType) {
		String dirFile = null;
		String dirToRead = null;

		if (directoryOrFileName == null) {
			dirFile = baseDir;
			dirToRead = baseDir;
		}

		else {
			dirFile = baseDir + File.separator + directoryOrFileName;
			dirToRead = dirFile;
		}

		File jobLogFile = new File(dirFile);
		File[] currentFileList = jobLogFile.listFiles();

		if (currentFileList != null) {
			for (File file : currentFileList) {
				putFileInQueue(dirToRead, file.getName(), fileType);
			}
		} else if (directoryOrFileName != null) { // && currentFileList == null
			StandbyBackupFile standbyBackupFile = new StandbyBackupFile();
			standbyBackupFile.setActionType(0);
			standbyBackupFile.setFileType(fileType);
			standbyBackupFile.setFullFileName(jobLogFile.getAbsolutePath());
			standbyBackupFile.setServerDirName(baseDir);
			standbyBackupFile.setServerFileName(baseDir + File.separator + directoryOrFileName);
			try {
				putStandbyBackupFile(standbyBackupFile);
			} catch (ActionFailedException afe) {
				logger.error("Error putting file in queue: " + standbyBackupFile.getFullFileName(), afe);
			}
		}
	}
}

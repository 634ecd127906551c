/*
 * Drains a queue of standby backup file entries and forwards each one to a connected standby
 * server, transferring the file for create entries and purging it for delete entries. While no
 * standby is connected or the queue is empty, run() sleeps 30 seconds the first time and 10
 * seconds after that. It then handles entries one at a time for as long as a standby stays
 * connected, the server peer is started and ready, and data remains. The queue manager is looked
 * up once in the constructor, while the transfer manager is looked up lazily from the first
 * connected standby and then cached.
 */
package com.elratia.enterprise.peer;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.tl.PeerID;
import com.elratia.enterprise.core.dm.StandbyBackupFileQueueAM;
import com.elratia.enterprise.core.dm.StandbyBackupFileTransferAM;
import com.elratia.enterprise.core.user.file.StandbyBackupFile;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 *
 * The StandbyBackupFileTransferRunner class is used to process the active
 * files in the standby backup file queue and copy the appropriate backup
 * files to a standby server.
 *
 */

public class StandbyBackupFileTransferRunner
		implements Runnable {

	private static final long serialVersionUID = 3577570090558761403L;

	private static Logger logger = Logger.getLogger(StandbyBackupFileTransferRunner.class);

	public final static String THREAD_NAME = "Standby backup file transfer runner thread";

	private static final int NORMAL_CHECK_TIME = 10000;
	private static final int STARTUP_TIME = 30000;

	private AgentPeer serverPeer = null;
	private boolean isShutdown = false;
	private StandbyBackupFileTransferAM standbyBackupFileTransferAM;
	private StandbyBackupFileQueueAM standbyBackupFileQueueAM;


	public StandbyBackupFileTransferRunner(AgentPeer peer) {
		this.serverPeer = peer;
		// Resolved once here, so a matching manager registered after construction is not picked
		// up.
		standbyBackupFileQueueAM = (StandbyBackupFileQueueAM) ManagerRegistry.getManagerStartsWith("ENTERPRISE.StandbyBackupFileQueueAM");
	}

	private StandbyBackupFileTransferAM getStandbyBackupFileTransferAM() {
		// Cached after the first successful lookup and not looked up again. While no standby is
		// connected it stays null, and the lookup is retried on the next call.
		if (standbyBackupFileTransferAM == null) {
			PeerID[] peerIDs = serverPeer.getConnectedStandbyServer();
			if (peerIDs != null && peerIDs.length > 0) {
				// Only the first connected standby is used.
				standbyBackupFileTransferAM = (StandbyBackupFileTransferAM) ManagerRegistry.getManagerStartsWith(peerIDs[0], "ENTERPRISE.StandbyBackupFileTransferAM");
			}
		}
		return standbyBackupFileTransferAM;
	}

	@Override
	public void run() {
		int sleepTime = STARTUP_TIME;

		isShutdown = false;

		logger.info("StandbyBackupFileTransferRunner has started.");

		while (!isShutdown) {
			try {
				// With a standby connected and data queued, the sleep is skipped so that work
				// starts at once.
				if (!isStandbyConnected() || !standbyBackupFileQueueAM.dataQueueHasData()) {
					Thread.sleep(sleepTime);
					// Reached only when the sleep was not interrupted, so an interrupted first
					// wait is repeated at the 30-second length.
					sleepTime = NORMAL_CHECK_TIME;
				}
			} catch (InterruptedException e) { }

			if (isStandbyConnected()) {
				try {
					// The conditions are rechecked before every entry. A disconnect, a shutdown
					// request or an empty queue therefore ends the batch and returns to the outer
					// polling loop.
					while (	isStandbyConnected() && 
							serverPeer != null && 
							!serverPeer.isShutdownRequested() && 
							serverPeer.isStartupComplete() && 
							serverPeer.isReadyForConnections() && 
							standbyBackupFileQueueAM.dataQueueHasData()) {

						processStandbyBackupFileTransfer();
					}
				} catch (Throwable t) {
					logger.warn("StandbyBackupFileTransferRunner failed with the following error.", t);
					try {
						// After any failure the runner pauses for a minute before polling again,
						// so a persistent error is not retried in a tight loop.
						Thread.sleep(60000);
					} catch (InterruptedException e) { }
				}
			}
		}
		logger.info("StandbyBackupFileTransferRunner has ended.");
	}

	private void processStandbyBackupFileTransfer() {
		// Read the data in the queue
		StandbyBackupFile queueDatum = null;
		try {
			// On a read error the entry is treated as absent and the thread waits 15 seconds. The
			// inner loop in run() then checks for data again.
			queueDatum = standbyBackupFileQueueAM.getStandbyBackupFile();
		} catch (IOException e) {
			logger.info("Failed to get next standby file queue entry.", e);
			queueDatum = null;

			try {
				Thread.sleep(15000);
			} catch (InterruptedException e1) {
			}
		}

		if (queueDatum != null) {
			if (queueDatum.getActionType() == StandbyBackupFile.CREATE_ACTION_TYPE) {
				String fullFileName = queueDatum.getFullFileName();

				File localBackupFile = new File(fullFileName);
				// A create entry whose local file is missing is skipped with only a debug message.
				if (localBackupFile.exists()) {
					if (logger.isDebugEnabled()) {
						logger.debug("Copying file to standby server: " + fullFileName);
					}

					// send queueDatum to peer
					getStandbyBackupFileTransferAM().transferStandbyBackupFile(queueDatum);
				} else if (logger.isDebugEnabled()) {
					logger.debug("File not available for transfer to standby: " + fullFileName);
				}
			} else if (queueDatum.getActionType() == StandbyBackupFile.DELETE_ACTION_TYPE) {
				// Delete entries need no local file. Entries with any other action type are read
				// and then ignored.
				String fullFileName = queueDatum.getFullFileName();

				if (logger.isDebugEnabled()) {
					logger.debug("Deleting file on standby server: " + fullFileName);
				}

				getStandbyBackupFileTransferAM().purgeStandbyBackupFile(queueDatum);
			}
		}
	}

	public void shutdown() {
		this.isShutdown = true;
	}

	private boolean isStandbyConnected() {
		// True when the server peer reports at least one connected standby server.
		return serverPeer.getConnectedStandbyServer().length > 0;
	}
}

/*
 * Agent-side manager that reads and changes the agent's configuration through its AgentPeer.
 * Offline event handling and standby settings are written to the config and then saved, and
 * switchServer moves the agent to another server after a socket test. It also purges old
 * serialized web service request files for one agent and returns a summary text. Save, test and
 * switch failures reach the caller as ActionFailedException.
 */
package com.elratia.enterprise.module;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.tl.PeerDescriptor;
import com.elratia.common.tl.dm.IPeerInfoManager;
import com.elratia.enterprise.core.busobj.Agent;
import com.elratia.enterprise.core.dm.AgentConfigAM;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.peer.AgentControl;
import com.elratia.enterprise.peer.AgentPeer;
import com.elratia.enterprise.peer.DefaultConfigPath;

import java.io.File;

import org.apache.log4j.Logger;

public class AgentConfigAMImpl extends AbstractManager implements AgentConfigAM {
	private static final Logger logger = Logger.getLogger(AgentConfigAMImpl.class);

	private AgentPeer peer;

	public AgentConfigAMImpl(AgentPeer peer) {
		this.peer = peer;
		setName("ENTERPRISE.AgentConfigAM");
	}

	@Override
	public int getOfflineEventHandling() throws ActionFailedException {
		return peer.getAgentConfig().getOfflineEventHandling();
	}

	@Override
	public void setOfflineEventHandling(int newSetting) throws ActionFailedException {
		// The in-memory setting changes before the save, so if saveConfig throws, the new value
		// stays set but unsaved.
		peer.getAgentConfig().setOfflineEventHandling(newSetting);
		try {
			peer.saveConfig();
		} catch (Exception e) {
			throw new ActionFailedException("Unable to save config changes", e);
		}
	}

	@Override
	public void switchServer(String switchAddress, int switchPort) throws ActionFailedException {
		// ensure that we can successfully connect to this server:
		try {
			IPeerInfoManager mgr = (IPeerInfoManager) ManagerRegistry.getManager("PEER.PeerInfoManager");
			if (!mgr.testSocket(switchAddress, switchPort)) {
				throw new ActionFailedException("The agent cannot establish a connection to the Enterprise Server " + switchAddress + ":"
						+ switchPort);
			}
		} catch (Exception e) {
			// This catch also wraps the ActionFailedException thrown just above, so a failed
			// socket test reaches the caller as "unable to connect", with the first exception as
			// cause.
			throw new ActionFailedException("The agent is unable to connect to " + switchAddress + ":" + switchPort, e);
		}
		try {
			// Reached only after the socket test succeeded.
			peer.switchServer(switchAddress, switchPort, true);
		} catch (Exception e) {
			throw new ActionFailedException("Unable to switch to server", e);
		}
	}

	@Override
	public void setStandby(PeerDescriptor standbyInfo) throws ActionFailedException {
		// Same order as setOfflineEventHandling: change in memory, then save.
		peer.getAgentConfig().setStandby(standbyInfo);
		try {
			peer.saveConfig();
		} catch (Exception e) {
			throw new ActionFailedException("Unable to save config changes", e);
		}
	}

	/**
	 * Deletes serialized web service request files whose names start with the OID of 'initiatingAgent' and that are older than 24 hours. On
	 * Windows the files are looked up in <defaultPath>/webservice, otherwise in <user.dir>/webservice/requests.
	 * 
	 * @param initiatingAgent - The originating agent. Only delete files that match its OID.
	 * 
	 * @return A message with the count of deleted files, for the UI display
	 */
	@Override
	public String deleteWebServiceFiles(Agent initiatingAgent) {
		// Purge the requests folder
		StringBuilder requestDirPath = new StringBuilder();
		if (AgentControl.isWindows()) {
			requestDirPath.append(DefaultConfigPath.getDefaultPath());
			requestDirPath.append(File.separator);
			requestDirPath.append("webservice");
		} else {
			requestDirPath.append(System.getProperty("user.dir"));
			requestDirPath.append(File.separator);
			requestDirPath.append("webservice");
			requestDirPath.append(File.separator);
			requestDirPath.append("requests");
		}

		int count = 0;
		// Keep only this agent's files and purge only files older than 24 hours
		File requestsDir = new File(requestDirPath.toString());
		logger.info("Deleting Web Service files from: " + requestsDir.getAbsolutePath());
		// 1000 * 60 * 60 * 24 = 86,400,000 ms, one day, which fits in an int before being
		// subtracted from the long time.
		long cutOff = System.currentTimeMillis() - (1000 * 60 * 60 * 24);
		// If the folder is missing or is not a directory, nothing is deleted and the message
		// reports 0.
		if (requestsDir.exists() && requestsDir.isDirectory()) {
			File[] fileList = requestsDir.listFiles();
			for (File dataFile : fileList) {
				// Matches the file name by prefix against the OID as text; directories and files
				// modified at or after the cutoff are kept.
				if (dataFile.getName().startsWith(String.valueOf(initiatingAgent.getOid())) && dataFile.isFile()
						&& (dataFile.lastModified() < cutOff)) {
					try {
						// Only files for which delete returns true are counted; a false return is
						// passed over without logging.
						if (dataFile.delete()) {
							logger.debug("Serialized Web Service Request file was deleted: " + dataFile.getAbsolutePath());
							count++;
						}
					} catch (Exception e) {
						logger.error("Error deleting Serialized Web Service Request file.", e);
					}
				}
			}
		}

		// The cutoff, not the current time, is formatted into the message, so it reads as "older
		// than" that moment.
		String message = count + " serialized Web Service Request files older than " + ScheduleLogger.formatTimeStamp(cutOff)
				+ " were deleted from '" + requestsDir.getAbsolutePath() + "' on agent " + initiatingAgent.getName() + ".";
		logger.info(message);

		return message;
	}

	@Override
	public PeerDescriptor getStandby() {
		// Read from the in-memory config.
		return peer.getAgentConfig().getStandby();
	}

}

/*
 * Manager that stores an uploaded crontab in the database on behalf of an agent. importCronFile
 * looks up the file and agent data managers for the entity, resolves the agent's OID from the
 * peer's hardware hash and instance identifier, and saves the bytes under the type "cron".
 * Database failures from the lookup or the save come back as ImportCronException.
 */
package com.elratia.enterprise.peer;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.tl.PeerID;
import com.elratia.enterprise.core.busobj.ImportCronException;
import com.elratia.enterprise.core.dm.AgentDM;
import com.elratia.enterprise.core.dm.ImportCronAM;
import com.elratia.enterprise.core.dm.ImportFileDM;

import org.apache.log4j.Logger;

public class ImportCronAMImpl extends AbstractManager implements ImportCronAM {

	private static final Logger logger = Logger.getLogger(ImportCronAMImpl.class);

	public ImportCronAMImpl() {
		setName("ENTERPRISE.ImportCronAM");
	}

	@Override
	public void importCronFile(BasicIdentifier entity, PeerID peerId, String filePath, byte[] cronContent) throws ImportCronException {
		try {
			ImportFileDM importFileDM = (ImportFileDM) ManagerRegistry.getManagerStartsWith(entity, "ENTERPRISE.ImportFileDM");
			// getAgentId runs before saveFileToDB, so a failed agent lookup means nothing is
			// saved.
			importFileDM.saveFileToDB(filePath, cronContent, "cron", getAgentId(entity, peerId));
			logger.info("Crontab file " + filePath + " uploaded to the enterprise server.");
		} catch (ResourceUnavailableException e) {
			throw new ImportCronException("Problem with db ", e);
		} catch (DataException e) {
			throw new ImportCronException("Problem with db ", e);
		}
	}

	/**
	 * Returns the agent OID given the agent peer ID
	 */
	private long getAgentId(BasicIdentifier entity, PeerID peerId) throws ResourceUnavailableException, DataException {
		AgentDM agentDM = (AgentDM) ManagerRegistry.getManagerStartsWith(entity, "ENTERPRISE.AgentDM");
		// Both parts of the peer ID are used for the match, with the instance identifier passed in
		// its string form.
		return agentDM.getByHardwareHashAndInstanceIdentifier(peerId.getHardwareHash(), peerId.getInstanceIdentifier().toString()).getOid();
	}
}

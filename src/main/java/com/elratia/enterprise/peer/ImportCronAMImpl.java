/*
 * Manager registered as "ENTERPRISE.ImportCronAM" that stores an uploaded crontab file in the
 * database. importCronFile resolves the ImportFileDM for the given group and finds the agent by
 * the remote peer's hardware hash and instance identifier. It then saves the content tagged "cron"
 * under that agent's oid. ResourceUnavailableException and DataException from either step are
 * wrapped in ImportCronException.
 */
package com.elratia.enterprise.peer;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.tl.PeerID;
import com.elratia.enterprise.core.busobj.Agent;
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
	public void importCronFile(final BasicIdentifier groupIdentifier, final PeerID remotePeerID, final String fileName, final byte[] content) throws ImportCronException {
		try {
			final ImportFileDM aFilesDM = (ImportFileDM) ManagerRegistry.getManagerStartsWith(groupIdentifier, "ENTERPRISE.ImportFileDM");
			// getAgentId runs while the arguments are evaluated, before the save, so its database
			// failures are wrapped by the same catches.
			aFilesDM.saveFileToDB(fileName, content, "cron", getAgentId(groupIdentifier, remotePeerID));
			logger.info("Crontab file " + fileName + " uploaded to the enterprise server.");
		} catch (final ResourceUnavailableException e) {
			throw new ImportCronException("Problem with db ", e);
		} catch (final DataException e) {
			throw new ImportCronException("Problem with db ", e);
		}

	}

	/**
	 * The AgentDM is resolved for the same group as the file DM. The instance identifier is
	 * matched in its string form, and the agent's oid is returned.
	 */
	private long getAgentId(final BasicIdentifier groupIdentifier, final PeerID remotePeerID) throws ResourceUnavailableException, DataException {

		final AgentDM agentDM = (AgentDM) ManagerRegistry.getManagerStartsWith(groupIdentifier, "ENTERPRISE.AgentDM");
		final Agent agent = agentDM.getByHardwareHashAndInstanceIdentifier(remotePeerID.getHardwareHash(), remotePeerID.getInstanceIdentifier().toString());

		return agent.getOid();
	}
}

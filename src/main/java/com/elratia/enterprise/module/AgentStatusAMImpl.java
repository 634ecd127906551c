/*
 * Reads stored agent records from the data manager registered as "ENTERPRISE.AgentDM" and fills in
 * each record's live runtime state and license status from the peer. Both data-set methods copy
 * the stored rows into an array, let getStatus update every proxy in place, and wrap the same
 * array in a new data set. The source data set is closed in a finally block whichever path is
 * taken.
 */
package com.elratia.enterprise.module;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.ArrayDataSet;
import com.elratia.common.core.access.dataset.EmptyDataSet;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.tl.PeerID;
import com.elratia.enterprise.core.busobj.AgentLicenseStatus;
import com.elratia.enterprise.core.busobj.AgentProxy;
import com.elratia.enterprise.core.dm.AgentDM;
import com.elratia.enterprise.core.dm.AgentStatusAM;
import com.elratia.enterprise.peer.AgentPeer;

import org.apache.log4j.Logger;

public class AgentStatusAMImpl extends AbstractManager implements AgentStatusAM {
	private static Logger logger = Logger.getLogger(AgentStatusAMImpl.class);
	private AgentPeer peer;

	public AgentStatusAMImpl(AgentPeer peer) {
		setName("ENTERPRISE.AgentStatusAM");

		this.peer = peer;
	}

	public AgentProxy[] getStatus(AgentProxy[] agentProxies) {
		return getStatus(agentProxies, false);
	}

	/**
	 * Updates the given proxies in place and returns the same array; a null array yields null.
	 */
	private AgentProxy[] getStatus(AgentProxy[] agentProxies, boolean force) {
		AgentLicenseStatus agentStatus;
		int newState;

		if (agentProxies == null) {
			return null;
		}

		// Fetched once before the loop, so every unlicensed agent the peer cannot find gets this
		// same value.
		int defaultLicenseState = peer.getDefaultLicenseState(force);

		for (AgentProxy ap : agentProxies) {
			PeerID agentID = peer.searchForAgent(ap);

			int state = ap.getRuntimeState();

			// If the peer cannot find the agent, an active state becomes failed and any other
			// state is kept. For example, 1 becomes 3 and 2 stays 2.
			if (agentID == null) {
				// runtime state 1 is active, 3 is failed
				if (state == 1) {
					logger.debug("getStatus is Setting previously active agent status to failed for agent " + ap.getName());
					newState = 3;
				} else {
					newState = state;
				}

				agentStatus = new AgentLicenseStatus();
				// Licensed agents get license state 3 and the rest get the default value.
				if (ap.isLicensed()) {
					agentStatus.setLicenseState(3);
				} else {
					agentStatus.setLicenseState(defaultLicenseState);

				}
				ap.setLicenseStatus(agentStatus);

			} else {
				// If the peer finds the agent, it is marked active and takes its license status
				// from the peer.
				newState = 1;
				agentStatus = peer.getAgentLicenseStatus(agentID);
				ap.setLicenseStatus(agentStatus);
			}

			ap.setRuntimeState(newState);
		}

		return agentProxies;

	}


	/**
	 * Passes force through to the default license lookup and reads every agent, with no identity,
	 * filter or sort.
	 */
	public DataSet<AgentProxy> getDataSet(boolean force) throws DataSetException, ResourceUnavailableException {
		DataSet agentProxies = getAgentDM().getDataSet(null, null, null);
		try {
			// An empty result returns early, and the finally block still closes the source.
			if (agentProxies.size() == 0) {
				return (DataSet) new EmptyDataSet();
			}
			AgentProxy[] agentProxArray = (AgentProxy[]) ArrayDataSet.toArray(agentProxies, true);
			AgentProxy[] withStatus = getStatus(agentProxArray, force);
			return new ArrayDataSet<AgentProxy>(withStatus);
		} catch (BadDataException e) {
			throw new DataSetException("Invalid Data returned from the database.", e);
		} finally {
			// Errors from close are swallowed so they cannot replace the returned value or a
			// DataSetException already being thrown.
			try {
				agentProxies.close();
			} catch (Exception e) {
			}
		}

	}

	public DataSet<AgentProxy> getDataSet(UserIdentity identity, DataFilter filter, SortField sortField) throws DataSetException, ResourceUnavailableException {
		DataSet agentProxies = getAgentDM().getDataSet(identity, filter, sortField);
		try {
			if (agentProxies.size() == 0) {
				return (DataSet) new EmptyDataSet();
			}
			AgentProxy[] agentProxArray = (AgentProxy[]) ArrayDataSet.toArray(agentProxies, true);
			// Always uses force false.
			AgentProxy[] withStatus = getStatus(agentProxArray);
			return new ArrayDataSet<AgentProxy>(withStatus);
		} catch (BadDataException e) {
			throw new DataSetException("Invalid Data returned from the database.", e);
		} finally {
			try {
				agentProxies.close();
			} catch (Exception e) {
			}
		}
	}

	private AgentDM getAgentDM() {
		// Looked up in the registry on each call rather than stored in a field.
		return (AgentDM) ManagerRegistry.getManager("ENTERPRISE.AgentDM");
	}


	public void refresh() throws ResourceUnavailableException, ActionFailedException {
		peer.pollAgents(true);
	}

}

/*
 * Manager registered as ENTERPRISE.SkybotPeerInfoAM whose getPeerTime reports the local system
 * clock in epoch milliseconds, keeping the AgentPeer it is given.
 */
package com.elratia.enterprise.module;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.enterprise.core.dm.SkybotPeerInfoAM;
import com.elratia.enterprise.peer.AgentPeer;

public class SkybotPeerInfoAMImpl extends AbstractManager implements SkybotPeerInfoAM {

	private AgentPeer agentPeer = null;

	public SkybotPeerInfoAMImpl(AgentPeer agentPeer) {
		super.setName("ENTERPRISE.SkybotPeerInfoAM");
		this.agentPeer = agentPeer;
	}

	@Override
	public long getPeerTime() throws ActionFailedException {
		return System.currentTimeMillis();
	}

}

/*
 * Base for every precondition validator here: holds a Sigar handle created on first getSigarObject
 * call and reused afterwards, plus the agent peer ID that subclasses such as the process check
 * need to find their manager.
 */
package com.elratia.enterprise.peer.preconditions;

import com.elratia.common.tl.PeerID;
import com.elratia.enterprise.core.busobj.JobConditionValidator;

import org.hyperic.sigar.Sigar;

public abstract class AbstractJobConditionValidator implements JobConditionValidator {

    private Sigar sigarObject;
    private PeerID agentPeerID;

    /**
     * @return the sigarObject, created on first use
     */
    public Sigar getSigarObject() {
	// A Sigar passed to setSigarObject beforehand is kept rather than replaced.
	if (sigarObject == null) {
	    sigarObject = new Sigar();
	}
	return sigarObject;
    }

    /**
     * @param sigarObject
     *            the sigarObject to set
     */
    public void setSigarObject(Sigar sigarObject) {
	this.sigarObject = sigarObject;
    }

    @Override
    public PeerID getAgentPeerID() {
	return agentPeerID;
    }

    @Override
    public void setAgentPeerID(PeerID peerID) {
	this.agentPeerID = peerID;
    }
}

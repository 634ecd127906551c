/*
 * Contract for checking a JobCondition, describing it as text, and holding an agent PeerID.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.tl.PeerID;

public interface JobConditionValidator {
	public boolean checkCondition(JobCondition condition);
	public String toString(JobCondition condition);
	public PeerID getAgentPeerID();
	public void setAgentPeerID(PeerID id);
}

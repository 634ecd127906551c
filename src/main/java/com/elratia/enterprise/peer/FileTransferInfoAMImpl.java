/*
 * Exposes the active file transfers of the peer it wraps as a named manager, asking
 * AgentCommandProcessor for them and turning a null answer into an empty array so callers never
 * receive null.
 */
package com.elratia.enterprise.peer;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.tl.Peer;
import com.elratia.enterprise.core.cmdlineobj.FileTransferInfo;
import com.elratia.enterprise.core.dm.FileTransferInfoAM;

public class FileTransferInfoAMImpl extends AbstractManager implements FileTransferInfoAM {

	private Peer peer;

	public FileTransferInfoAMImpl(Peer peer) {
		this.peer = peer;
		// FileTransferInfoFetcher looks this manager up by this exact string.
		setName("ENTERPRISE.FileTransferInfoAM");
	}

	public FileTransferInfo[] getList() throws ActionFailedException {
		FileTransferInfo[] info = AgentCommandProcessor.getActiveFileTransferInfo(peer);

		if (info == null) {
			return new FileTransferInfo[0];
		} else {
			return info;
		}
	}
}

/*
 * Gathers file transfer records from this peer and from other peers in the routing table that
 * share its hardware hash, and hands them back once the fetches end or five seconds pass. The
 * constructor fetches the local list on the calling thread and starts one thread for each type 3
 * peer. Each thread adds its records to allInfo and then lowers threadCount. allInfo is both the
 * shared list and the monitor that guards threadCount, and both get methods wait on it.
 */
package com.elratia.enterprise.peer;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.tl.Peer;
import com.elratia.common.tl.PeerDescriptor;
import com.elratia.common.tl.PeerID;
import com.elratia.enterprise.core.cmdlineobj.FileTransferInfo;
import com.elratia.enterprise.core.dm.FileTransferInfoAM;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.log4j.Logger;

public class FileTransferInfoFetcher {
	private static final Logger logger = Logger.getLogger(FileTransferInfoFetcher.class);

	private ArrayList<FileTransferInfo> allInfo;
	/**
	 * Number of fetch threads still running; it is read and written only while holding the allInfo
	 * lock.
	 */
	int threadCount;
	/**
	 * Start of construction; the five second limit in get runs from here, not from the get call.
	 */
	long whenStarted;

	public FileTransferInfoFetcher(Peer localPeer) {
		allInfo = new ArrayList<FileTransferInfo>();
		whenStarted = System.currentTimeMillis();

		PeerID localPeerID = localPeer.getRemotePeerID();

		for (final PeerID finalPeerID : localPeer.getPeersFromRoutingTable()) {
			// Only peers on the same machine (same hardware hash) are queried; the local peer
			// itself passes this test.
			if (!(finalPeerID.getHardwareHash().equals(localPeerID.getHardwareHash()))) {
				continue;
			}

			if (finalPeerID.equals(localPeerID)) {
				fetchTransferInfo(localPeerID);
			} else {
				// peer descriptor type 3 is a file peer
				if (finalPeerID.getPeerDescriptor().getType() == 3) {
					Thread t = new Thread(new Runnable() {
						public void run() {
							Thread.currentThread().setName("Fetching file transfer info from " + finalPeerID);

							fetchTransferInfo(finalPeerID);

							synchronized (allInfo) {
								--threadCount;
								allInfo.notifyAll();
							}
						}
					});
					// Raising the count before start keeps the thread's decrement from running
					// first.
					synchronized (allInfo) {
						++threadCount;
					}
					t.start();
				}
			}
		}
	}

	/**
	 * Looks up the transfer-info manager for the peer (the local registry when peerID is null) and
	 * appends its list under the allInfo lock. Any failure, including a null manager, is logged at
	 * debug level and adds nothing, so one unreachable peer does not stop the others.
	 */
	private void fetchTransferInfo(PeerID peerID) {
		try {
			FileTransferInfoAM attiam = null;

			if (peerID == null) {
				attiam = (FileTransferInfoAM) ManagerRegistry.getManager("ENTERPRISE.FileTransferInfoAM");
			} else {
				attiam = (FileTransferInfoAM) ManagerRegistry.getManagerStartsWith(peerID, "ENTERPRISE.FileTransferInfoAM");
			}

			FileTransferInfo[] info = attiam.getList();

			synchronized (allInfo) {
				allInfo.addAll(Arrays.asList(info));
			}
		} catch (Exception e) {
			String agentName = null;

			if (peerID == null) {
				agentName = "this agent";
			} else {
				agentName = peerID.toString();
			}

			logger.debug("Unable to retrieve file transfer info from " + agentName, e);
		}
	}

	/**
	 * Waits while fetch threads remain, until the count reaches zero or whenStarted plus 5000 ms
	 * passes, then copies whatever was collected; later results are left out. For example, when
	 * the fetcher was built at t=0 and get is called at t=6000, it returns at once.
	 */
	public FileTransferInfo[] get() {
		FileTransferInfo[] toReturn = null;
		synchronized (allInfo) {
			final long TIMEOUT = 5000;

			long latestDeadline = whenStarted + TIMEOUT;

			while (true) {
				if (!(threadCount > 0)) {
					break;
				}

				if (System.currentTimeMillis() >= latestDeadline) {
					break;
				}
				try {
					// wait releases the allInfo lock so fetch threads can add results and lower
					// threadCount; the 1000 ms cap makes the deadline get rechecked.
					allInfo.wait(1000);
				} catch (Exception e) {
					/* Ignore. */
				}
			}

			toReturn = new FileTransferInfo[allInfo.size()];
			allInfo.toArray(toReturn);
		}

		return toReturn;
	}

	/**
	 * Uses the same wait as get(), then keeps only records whose remote peer name differs from the
	 * agent's computer name.
	 */
	public FileTransferInfo[] get(AgentPeer agentPeer) {
		FileTransferInfo[] toReturn = null;
		synchronized (allInfo) {
			final long TIMEOUT = 5000;

			long latestDeadline = whenStarted + TIMEOUT;

			while (true) {
				if (!(threadCount > 0)) {
					break;
				}

				if (System.currentTimeMillis() >= latestDeadline) {
					break;
				}

				try {
					allInfo.wait(1000);
				} catch (Exception e) {
					/* Ignore. */
				}
			}

			// get the remote peer name
			PeerDescriptor pd = agentPeer.getPeerDescriptor();
			ArrayList<FileTransferInfo> custom = new ArrayList<FileTransferInfo>();
			for (FileTransferInfo fti : allInfo) {
				if (!(fti.getRemotePeerName().equals(pd.getComputerName()))) {
					custom.add(fti);
				}
			}

			toReturn = new FileTransferInfo[custom.size()];
			custom.toArray(toReturn);
		}
		return toReturn;
	}
}

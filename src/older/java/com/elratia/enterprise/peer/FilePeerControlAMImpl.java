/*
 * Manager a file peer exposes so it can be told to connect to an enterprise server or to exit.
 * finished starts the shutdown at most once and runs it on a new thread. The calling thread may
 * keep running for up to three seconds before the peer disconnects and the JVM exits with status
 * 0.
 */
package com.elratia.enterprise.peer;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.tl.PeerDescriptor;
import com.elratia.common.tl.PeerID;
import com.elratia.enterprise.core.dm.FilePeerControlAM;

public class FilePeerControlAMImpl extends AbstractManager implements FilePeerControlAM {

	private FilePeer filePeer;
	private boolean shutdownStarted;

	FilePeerControlAMImpl(FilePeer filePeer) {
		super();
		this.filePeer = filePeer;
		setName("ENTERPRISE.FilePeerControlAM");
	}

	public void connectToEnterpriseServer(PeerDescriptor pd) throws ActionFailedException {
		PeerID localPeerID = filePeer.getRemotePeerID();
		try {
			filePeer.connectToPeer(pd, localPeerID.getInstanceIdentifier());
		} catch (Exception e) {
			throw new ActionFailedException("FilePeer " + localPeerID + " was unable to connect to " + pd, e);
		}
	}

	/**
	 * Synchronized together with the flag so concurrent calls start only one shutdown thread.
	 */
	public synchronized void finished() throws ActionFailedException {
		if (shutdownStarted) {
			return;
		}

		System.out.println("This FilePeer has been instructed to exit.");

		shutdownStarted = true;

		final Thread parentThread = Thread.currentThread();

		Thread shutdownThread = new Thread(new Runnable() {
			public void run() {
				doTimedShutdown(parentThread);
			}
		});
		shutdownThread.start();
	}

	private void doTimedShutdown(Thread parentThread) {
		try {
			// Gives the calling thread up to 3000 ms to finish before disconnecting; if it ends
			// sooner, the wait ends sooner.
			parentThread.join(3000);
		} catch (InterruptedException e) {
			/* Ignore. */
		}

		filePeer.disconnectAll();
		System.exit(0);
	}
}

/*
 * Manager registered as "ENTERPRISE.FilePeerControlAM" that lets the enterprise server tell a
 * FilePeer to connect to it or to exit. finished() acts only on its first call: it starts a helper
 * thread that waits up to three seconds for the calling thread to end, then disconnects all peers
 * and exits the JVM.
 */
package com.elratia.enterprise.peer;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.tl.PeerDescriptor;
import com.elratia.common.tl.PeerID;
import com.elratia.enterprise.core.dm.FilePeerControlAM;

public class FilePeerControlAMImpl extends AbstractManager implements FilePeerControlAM {

	private FilePeer filePeer;
	/**
	 * Read and set only inside the synchronized finished(), so concurrent calls start at most one
	 * shutdown thread.
	 */
	private boolean shutdownStarted;

	FilePeerControlAMImpl(final FilePeer filePeer) {
		this.filePeer = filePeer;
		setName("ENTERPRISE.FilePeerControlAM");
	}

	@Override
	public void connectToEnterpriseServer(final PeerDescriptor server) throws ActionFailedException {
		// The connection reuses the instance identifier from this FilePeer's remote peer id; any
		// failure is wrapped in ActionFailedException.
		final PeerID peerID = this.filePeer.getRemotePeerID();

		try {
			this.filePeer.connectToPeer(server, peerID.getInstanceIdentifier());
		} catch (final Exception e) {
			throw new ActionFailedException("FilePeer " + peerID + " was unable to connect to " + server, e);
		}
	}

	@Override
	public synchronized void finished() throws ActionFailedException {
		if (this.shutdownStarted) {
			// Ignore multiple calls to this method...
			return;
		}

		System.out.println("This FilePeer has been instructed to exit.");

		this.shutdownStarted = true;

		// The thread calling finished() is the one the helper thread joins.
		final Thread parentThread = Thread.currentThread();

		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				doTimedShutdown(parentThread);
			}
		};

		new Thread(runnable).start();
	}

	private void doTimedShutdown(final Thread mainThread) {
		// Give the client 3 seconds to shutdown.
		try {
			// join returns as soon as that thread ends, or after 3000 ms. An interrupt is ignored,
			// so the shutdown still proceeds.
			mainThread.join(3000L);
		} catch (final InterruptedException e) {
			// Ignore this.
		}

		this.filePeer.disconnectAll();
		// Exits with status 0 in every case, after disconnecting.
		System.exit(0);
	}
}

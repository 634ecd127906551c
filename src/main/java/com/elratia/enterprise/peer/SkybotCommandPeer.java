/*
 * Starts a local peer, connects it to an agent peer on localhost at the given port and registers a
 * TLManagerRegistryPlugin wrapping it with ManagerRegistry. The agent's PeerID is kept for the
 * event listener that startup() adds. A static initializer installs a do-nothing handler for the
 * HUP signal when the class loads.
 */
package com.elratia.enterprise.peer;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.event.GenericEvent;
import com.elratia.common.core.event.SimpleEventListener;
import com.elratia.common.tl.PeerDescriptor;
import com.elratia.common.tl.PeerID;
import com.elratia.common.tl.SimpleConfig;
import com.elratia.common.tl.SimplePeer;
import com.elratia.common.tl.access.TLManagerRegistryPlugin;
import com.elratia.common.tl.event.PeerDisconnectEvent;
import com.elratia.common.tl.ex.PeerStartupException;

import sun.misc.Signal;
import sun.misc.SignalHandler;

public class SkybotCommandPeer
		extends SimplePeer {
	/**
	 * Stays null until connectToAgentPeer succeeds, and until then the listener added in startup()
	 * returns at once for every event.
	 */
	private PeerID	agentPeerID;

	private SkybotCommandPeer(String peerName, SimpleConfig config) throws PeerStartupException {
		super(peerName, config, 10);
	}

	public PeerID getAgentPeerID() {
		return agentPeerID;
	}

	@Override
	public void startup() throws PeerStartupException {
		super.startup();
		// Added only after super.startup() returns, so events raised before that point do not
		// reach this listener.
		addListener(new SimpleEventListener() {
			public void serviceEvent(GenericEvent event) {
				try {
					if (agentPeerID == null) {
						return;
					} else if (event instanceof PeerDisconnectEvent) {
						PeerID peerID = ((PeerDisconnectEvent)event).getPeerID();
						if (peerID.equals(agentPeerID)) {
						}
						if (peerID.getPeerDescriptor().getType() == 6) {
						}
					}
				} catch (Throwable t) {
					// Any error in the handler is printed to standard output and swallowed, so it
					// does not propagate to whoever dispatched the event.
					System.out.println("Error servicing event: " + event.getClass().getName());
					t.printStackTrace(System.out);
				}
			}
		});
	}

	public static SkybotCommandPeer connectToAgentPeer(int listenPort, String connName) throws SkybotJobPeerException {
		SimpleConfig config = new SimpleConfig();
		config.setListenPort(-1234);

		SkybotCommandPeer tPeer = null;

		// Failures to construct or start the peer are wrapped as SkybotJobPeerException code 7,
		// and failures to connect or register below are wrapped as code 3.
		try {
			tPeer = new SkybotCommandPeer(connName, config);
			tPeer.startup();
		} catch (Exception e) {
			throw new SkybotJobPeerException(7, "Unable to start the peer.", e);
		}

		PeerDescriptor pDesc = new PeerDescriptor();
		pDesc.addAddress("localhost");
		pDesc.setPort(listenPort);
		pDesc.setType(4);

		try {
			// agentPeerID is assigned before the plugin is registered. If connectToPeer throws,
			// the field stays null.
			tPeer.agentPeerID = tPeer.connectToPeer(pDesc, new NotificationCredentials());
			ManagerRegistry.setPlugin(new TLManagerRegistryPlugin(tPeer));
		} catch (Exception e) {
			throw new SkybotJobPeerException(3, "Unable to connect to the Agent.", e);
		}

		return tPeer;
	}

	private static void exit(int rc, String msg) {
		exit(rc, msg, null);
	}

	private static void exit(int rc, String msg, Throwable t) {
		if (msg != null) {
			System.err.println(msg);
			System.err.flush();
		}
		if (t != null) {
			t.printStackTrace(System.err);
			System.err.flush();
		}
		// Standard error is flushed before System.exit so the message and stack trace are written
		// out first.
		System.exit(rc);
	}

	static {
		try {
			// A failure to install the handler, such as on a platform without HUP, is ignored so
			// that class loading still succeeds.
			captureSignal("HUP");
		} catch (Exception e) {
		}
	}

	public static void captureSignal(String s) {
		/**
		 * Ignore any signals which would end my process
		 */
		Signal.handle(new Signal(s), new SignalHandler() {
			public void handle(Signal sig) {
			}
		});
	}
}

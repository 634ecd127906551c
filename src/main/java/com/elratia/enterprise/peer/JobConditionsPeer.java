/*
 * Standalone program that checks one job condition and reports the result through its exit status.
 * main trims the arguments, parses them into a JobCondition plus the agent port and peer name, and
 * rejects file or folder paths that are not absolute. It then starts a peer, connects to the agent
 * on localhost and runs JobConditionsExecutor against that agent. Status codes are 0 passed, 1
 * failed or error, 2 bad port, 3 no agent connection, 4 agent gone, 5 enterprise server gone, 7
 * peer start failed and 8 invalid path.
 */
package com.elratia.enterprise.peer;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.event.GenericEvent;
import com.elratia.common.core.event.SimpleEventListener;
import com.elratia.common.server.file.BasicFileAM;
import com.elratia.common.tl.PeerDescriptor;
import com.elratia.common.tl.PeerID;
import com.elratia.common.tl.SimpleConfig;
import com.elratia.common.tl.SimplePeer;
import com.elratia.common.tl.access.TLManagerRegistryPlugin;
import com.elratia.common.tl.event.PeerDisconnectEvent;
import com.elratia.common.tl.ex.PeerStartupException;
import com.elratia.enterprise.core.busobj.JobCondition;
import com.elratia.enterprise.core.busobj.JobConditionType;
import com.elratia.enterprise.core.util.JobConditionMessageGenerator;
import com.elratia.enterprise.peer.preconditions.JobConditionsExecutor;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import java.util.Base64;
import sun.misc.Signal;
import sun.misc.SignalHandler;

/**
 * Standalone application used to check conditions on job submissions.
 * 
 */
public class JobConditionsPeer extends SimplePeer {

	private static final int INVALID_PATH_CODE = 8;

	/**
	 * Set once the connection to the agent succeeds; until then the disconnect listener ignores
	 * all events.
	 */
	private PeerID agentPeerID;
	static {
		// This static code is to catch HUP signal.
		try {
			// Installs a no-op handler so HUP does not end the process; the
			// IllegalArgumentException thrown where the platform has no such signal is ignored
			// silently.
			captureSignal("HUP");
		} catch (IllegalArgumentException iae) {
			// ignore
		} catch (Exception e) {
			System.out.println("Unable to capture HUP signals");
			e.printStackTrace(System.out);
		}
	}

	private JobConditionsPeer(String localPeerName, SimpleConfig config) throws PeerStartupException {
		super(localPeerName, config);
	}

	/**
	 * After the base startup, registers a file manager and the conditions manager and listens for
	 * disconnects: losing the agent exits with 4, and losing a type 6 peer exits with 5.
	 */
	public void startup() throws PeerStartupException {
		super.startup();

		BasicFileAM bfam = new BasicFileAM();
		bfam.setName("COMMON.RemoteFileAM");
		ManagerRegistry.registerManager(bfam);

		addListener(new SimpleEventListener() {
			public void serviceEvent(GenericEvent event) {
				if (null == agentPeerID) {
					return;
				}

				if (event instanceof PeerDisconnectEvent) {
					PeerID dcPeerID = ((PeerDisconnectEvent) event).getPeerID();

					if (dcPeerID.equals(agentPeerID)) {
						exit(4, "Agent " + agentPeerID.getPeerDescriptor().findName() + " is no longer available.");
					}

					PeerDescriptor pd = dcPeerID.getPeerDescriptor();

					// peer descriptor type 6 is the enterprise server
					if (pd.getType() == 6) {
						exit(5, "Enterprise Server " + pd + " is no longer available.");
					}
				}
			}
		});

		AgentConditionsAMImpl jmAM = new AgentConditionsAMImpl();
		ManagerRegistry.registerManager(jmAM);
	}

	public static void main(String[] parms) {
		// turn log4j off
		Logger.getRootLogger().setLevel(Level.OFF);

		JobConditionsPeer dummyPeer = null;
		try {
			for (int i = 0, length = parms.length; i < length; i++) {
				// Trimmed in place so parseParameters sees keys and values without surrounding
				// spaces.
				parms[i] = parms[i].trim();
			}

			// parseParameters fills index 0 from -u (agent port) and index 1 from -q (local peer
			// name).
			String[] peerInfo = new String[2];
			JobCondition jc = parseParameters(parms, peerInfo);

			validatePath(jc);

			int agentPeerPort = 0;

			try {
				agentPeerPort = Integer.parseInt(peerInfo[0]);
			} catch (Exception e) {
				exit(2, "Invalid port specified: " + parms[0]);
			}

			SimpleConfig peerConfig = new SimpleConfig();
			// We need to specify a listen port, but its value doesn't matter.
			peerConfig.setListenPort(-1234);

			try {
				dummyPeer = new JobConditionsPeer(peerInfo[1], peerConfig);
				dummyPeer.startup();
			} catch (Exception e) {
				exit(7, "Unable to start the peer", e);
			}

			// And here we try to connect to the Agent Peer. If this fails,
			// game over.
			PeerDescriptor agentPeerDescriptor = new PeerDescriptor();
			// The agent is always reached on this host, at the port given by -u.
			agentPeerDescriptor.addAddress("localhost");
			agentPeerDescriptor.setPort(agentPeerPort);
			// peer descriptor type 4 is an agent
			agentPeerDescriptor.setType(4);
			try {

				dummyPeer.agentPeerID = dummyPeer.connectToPeer(agentPeerDescriptor, new NotificationCredentials());
				System.out.println("Connecting to Agent Peer ID " + dummyPeer.agentPeerID);
				ManagerRegistry.setPlugin(new TLManagerRegistryPlugin(dummyPeer));

			} catch (Exception e) {
				// Disconnecting here matters because System.exit inside exit keeps the finally
				// block from running.
				dummyPeer.disconnectAll();
				exit(3, "Unable to connect to the Agent.", e);
			}

			JobConditionsExecutor jce = new JobConditionsExecutor(dummyPeer.agentPeerID);

			if (jce.checkCondition(jc)) {
				exit(0, "Condition passed: " + JobConditionMessageGenerator.getConditionMessage(jc));
			} else {
				exit(1, "Condition failed: " + JobConditionMessageGenerator.getConditionFailedMessage(jc) + ".");
			}
		} catch (Throwable t) {
			// Any other throwable, including an ActionFailedException from parseParameters,
			// becomes status 1 with a stack trace.
			exit(1, "Condition check failed", t);
		} finally {
			if (dummyPeer != null) {
				dummyPeer.disconnectAll();
			}
		}
	}

	private static void exit(int status, String message) {
		exit(status, message, null);
	}

	/**
	 * Prints the message and the stack trace to stderr, flushing each, then calls System.exit; it
	 * never returns, so code after a call to it does not run.
	 */
	private static void exit(int status, String message, Throwable t) {
		if (message != null) {
			System.err.println(message);
			System.err.flush();
		}

		if (t != null) {
			t.printStackTrace(System.err);
			System.err.flush();
		}

		System.exit(status);
	}

	/**
	 * Replaces the JVM handler for the named signal with one that does nothing; an unknown signal
	 * name throws IllegalArgumentException.
	 */
	public static void captureSignal(String signalName) {
		Signal.handle(new Signal(signalName), new DummySignalHandler());
	}

	private static class DummySignalHandler implements SignalHandler {
		public void handle(Signal s) {
			// ignore
		}
	}

	/**
	 * Each argument has the form key:value, for example -j:42. The key is lower-cased, so -J works
	 * too. Unknown keys and numbers that fail to parse (NumberFormatException is an
	 * IllegalArgumentException) become ActionFailedException, and a later duplicate key overwrites
	 * an earlier one.
	 */
	public static JobCondition parseParameters(String[] parms, String[] peerInfo) throws ActionFailedException {
		JobCondition jc = new JobCondition();

		String key = null;
		String value = null;
		for (int i = 0, length = parms.length; i < length; i++) {
			// Split on the :
			String[] split = parms[i].split(":");
			int splitLength = split.length;

			if (splitLength > 0) {
				key = split[0].trim().toLowerCase();
			}

			// Reset for each argument so one without a colon never reuses the previous value.
			value = null;
			// Get the value for the second token
			if (splitLength == 2) {
				value = split[1];
			}
			// The string could be something like -d:d:\my-file-name.ext
			// where the value actually contains a :
			else if (splitLength > 2) {
				value = parms[i].substring(split[0].length() + 1);
			} // endIf

			try {
				if (key.equals("-u")) {
					peerInfo[0] = value;
				} else if (key.equals("-q")) {
					peerInfo[1] = value;
				} else if (key.equals("-i")) {
					jc.setOid(Long.parseLong(value));
				} else if (key.equals("-j")) {
					jc.setJobId(Long.parseLong(value));
				} else if (key.equals("-s")) {
					jc.setSequenceNumber(Long.parseLong(value));
				} else if (key.equals("-t")) {
					jc.setConditionType(JobConditionType.persistanceCodeToEnum(Integer.parseInt(value)));
				} else if (key.equals("-d")) {
					System.out.println("Option:" + key + " Value:" + value);
					jc.setConditionData(value);
				} else if (key.equals("-y")) {
					if (value != null && !value.isEmpty()) {
						System.out.println("Option:" + key + " Value:" + value);
						jc.setConditionData1(value);
					}
				} else if (key.equals("-n")) {
					System.out.println("Option:" + key + " Value:" + value);
					jc.setConditionVar1(Integer.parseInt(value));
				} else if (key.equals("-m")) {
					System.out.println("Option:" + key + " Value:" + value);
					jc.setConditionVar2(Integer.parseInt(value));
				} else if (key.equals("-c")) {
					// Values other than yes or no leave the choice unset.
					if ("yes".equals(value))
						jc.setConditionChoice(true);
					else if ("no".equals(value))
						jc.setConditionChoice(false);
				} else if (key.equals("-o")) {
					jc.setConjunction(value);
				} else {
					throw new ActionFailedException("Invalid option parameter: " + key + " full parm: " + parms[i]);
				}
			} catch (IllegalArgumentException iae) {
				throw new ActionFailedException(iae.getMessage(), iae);
			}
		}

		// Decoding after the loop lets -t and -d come in any order. The MIME decoder skips line
		// breaks and other characters outside the Base64 alphabet, and the decoded bytes use the
		// platform default charset.
		if (jc.getConditionData() != null && jc.getConditionType() == JobConditionType.PROCESS) {
			String conditionData = jc.getConditionData();
			try {
				conditionData = new String(Base64.getMimeDecoder().decode(conditionData));
			} catch (IllegalArgumentException e) {
				throw new ActionFailedException("Invalid option parameter: " + "condition proce name");
			}
			jc.setConditionData(conditionData);
		}
		return jc;
	}

	/**
	 * Ensure the condition process exit status is set to show invalid paths as non-existant
	 */
	private static void validatePath(JobCondition jc) {
		// Only FILE and FOLDER conditions carry a path; other types pass unchecked.
		if (jc.getConditionType() != JobConditionType.FILE && jc.getConditionType() != JobConditionType.FOLDER) {
			return;
		}

		String path = jc.getConditionData();

		if (!isFullPath(path)) {
			// Exits with 8, printing the path itself; a null path ends up here as well.
			exit(INVALID_PATH_CODE, path);
		}
	}

	private static boolean isFullPath(String path) {
		// File.isAbsolute follows the running platform, so C:\x counts as absolute on Windows but
		// not on Unix.
		if (path == null || !new File(path).isAbsolute()) {
			return false;
		}

		return true;
	}
}

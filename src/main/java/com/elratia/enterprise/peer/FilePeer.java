/*
 * Runs a standalone file peer that serves file requests on behalf of one local agent and ends
 * itself when that agent or a type 6 peer goes away. main checks the two arguments (agent port,
 * instance identifier), then builds and starts the peer; startup registers the file managers and a
 * disconnect listener. main then connects to the agent on localhost at the given port and installs
 * the registry plugin. The listener does nothing until that connection stores agentPeerID. Every
 * fatal path goes through exit, and each failure has its own status code: 1 for bad arguments, 2
 * for a bad port, 7 for a failed start, 3 for a failed connection, 4 and 5 for disconnects.
 */
package com.elratia.enterprise.peer;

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

import sun.misc.Signal;
import sun.misc.SignalHandler;

public class FilePeer extends SimplePeer {
    /**
     * Null until main's connectToPeer returns; it is written once, after startup has already
     * installed the listener that reads it.
     */
    private PeerID agentPeerID;

    static {
        try {
            // Any failure to install the handler is swallowed, so class loading still succeeds on
            // a platform without this signal.
            captureSignal("HUP");
        } catch (Exception e) {
        }

    }

    private FilePeer(String instanceID, SimpleConfig config) throws PeerStartupException {
        super(instanceID, config);
    }

    public void startup() throws PeerStartupException {
        super.startup();
        BasicFileAM rfAM = new BasicFileAM();
        rfAM.setName("COMMON.RemoteFileAM");
        ManagerRegistry.registerManager(rfAM);
        this.addListener(new SimpleEventListener() {
            public void serviceEvent(GenericEvent evt) {
                // Disconnects that arrive before the agent connection exists are ignored, so the
                // peer cannot exit during its own startup.
                if (FilePeer.this.agentPeerID != null) {
                    if ((Object) evt instanceof PeerDisconnectEvent) {
                        PeerID peerID = ((PeerDisconnectEvent) (Object) evt).getPeerID();
                        if (peerID.equals(FilePeer.this.agentPeerID)) {
                            FilePeer.exit(4, "Agent " + FilePeer.this.agentPeerID.getPeerDescriptor().findName() + " is no longer available.");
                        }

                        PeerDescriptor pd = peerID.getPeerDescriptor();
                        // Type 6 is the type EnterpriseServerDriver gives a non-standby server, so
                        // losing any such peer ends this process with status 5.
                        if (pd.getType() == 6) {
                            FilePeer.exit(5, "Enterprise Server " + pd + " is no longer available.");
                        }
                    }

                }
            }
        });
        ManagerRegistry.registerManager(new FilePeerControlAMImpl(this));
        ManagerRegistry.registerManager(new FileTransferInfoAMImpl(this));
    }

    public static void main(String[] args) {
        // exit calls System.exit, so the code below never runs with the wrong argument count.
        if (args.length != 2) {
            exit(1, "Please specify the agent's port and the instance identifier on the command line.");
        }

        int agentPort = 0;

        try {
            agentPort = Integer.parseInt(args[0]);
        } catch (Exception e) {
            exit(2, "Invalid port specified: " + args[0]);
        }

        SimpleConfig p2pConfig = new SimpleConfig();
        p2pConfig.setListenPort(-1234);
        FilePeer peer = null;

        try {
            peer = new FilePeer(args[1], p2pConfig);
            peer.startup();
        } catch (Exception e) {
            exit(7, "Unable to start the peer", e);
        }

        PeerDescriptor agentPeerDescriptor = new PeerDescriptor();
        agentPeerDescriptor.addAddress("localhost");
        agentPeerDescriptor.setPort(agentPort);
        agentPeerDescriptor.setType(4);

        try {
            // Storing the ID here arms the disconnect listener; if the connection fails, status 3
            // ends the process.
            peer.agentPeerID = peer.connectToPeer(agentPeerDescriptor, new NotificationCredentials());
            ManagerRegistry.setPlugin(new TLManagerRegistryPlugin(peer));
        } catch (Exception e) {
            exit(3, "Unable to connect to the Agent.", e);
        }

    }

    private static void exit(int status, String msg) {
        exit(status, msg, null);
    }

    /**
     * The message and then the stack trace are written to stderr and flushed before System.exit,
     * so neither is lost on termination.
     */
    private static void exit(int status, String msg, Throwable t) {
        if (msg != null) {
            System.err.println(msg);
            System.err.flush();
        }

        if (t != null) {
            t.printStackTrace(System.err);
            System.err.flush();
        }

        System.exit(status);
    }

    public static void captureSignal(final String name) {
        // Install a no-op handler so the signal does not terminate the process
        Signal.handle(new Signal(name), new SignalHandler() {
            public void handle(Signal x) {
            }
        });
    }
}

/*
 * Handles commands arriving at an agent. Four command types are relayed to the connected server's
 * AgentCommandAM manager, and the server's reply is returned. Activity and status queries are
 * answered locally from registered managers and the peer's state. Local answers are wrapped in an
 * AgentCommandReply whose return object is a GetActivityData or GetAgentStatusData. Activity data
 * collects sorted job timers, open file handles from the remote object registry and event monitors
 * sorted by name, each only when the command asks for it. The class keeps no state beyond its
 * logger, so its methods need no particular call order.
 */
package com.elratia.enterprise.peer;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.ManagerNotFoundException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.util.Convert;
import com.elratia.common.server.file.FileHandle;
import com.elratia.common.tl.LingeringObjectRegistry;
import com.elratia.common.tl.Peer;
import com.elratia.common.tl.PeerDescriptor;
import com.elratia.common.tl.PeerID;
import com.elratia.enterprise.core.busobj.AgentEventMonitor;
import com.elratia.enterprise.core.cmdlineobj.AgentCommand;
import com.elratia.enterprise.core.cmdlineobj.AgentCommandReply;
import com.elratia.enterprise.core.cmdlineobj.AgentJobInfo;
import com.elratia.enterprise.core.cmdlineobj.FileTransferInfo;
import com.elratia.enterprise.core.cmdlineobj.GetActivityCommand;
import com.elratia.enterprise.core.cmdlineobj.GetActivityData;
import com.elratia.enterprise.core.cmdlineobj.GetAgentStatusCommand;
import com.elratia.enterprise.core.cmdlineobj.GetAgentStatusData;
import com.elratia.enterprise.core.cmdlineobj.ImportCronCommand;
import com.elratia.enterprise.core.cmdlineobj.ReportCommand;
import com.elratia.enterprise.core.cmdlineobj.SendMessageCommand;
import com.elratia.enterprise.core.cmdlineobj.SkybotVariableCommand;
import com.elratia.enterprise.core.dm.AgentCommandAM;
import com.elratia.enterprise.core.dm.AgentEventMonitorAM;
import com.elratia.enterprise.core.dm.JobExecDM;
import com.elratia.enterprise.core.exec.ExecutableJob;
import com.elratia.enterprise.core.exec.JobTimer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class AgentCommandProcessor
{
	private static final Logger logger = Logger.getLogger(AgentCommandProcessor.class);

    /**
     * Dispatches on the command's runtime type. Anything not matched gets a reply built with true
     * as its first argument, whereas the normal-completion replies in this class pass false.
     * ActionFailedException is thrown only when no server-side command manager can be found.
     */
    public AgentCommandReply execute(AgentPeer localPeer, AgentCommand command)
		throws ActionFailedException {
		AgentCommandReply reply;
		logger.debug("Executing Agent Command: " + command.getLogDescription());

		// These commands are forwarded to the connected server for execution.
		if (command instanceof SendMessageCommand ||
				command instanceof SkybotVariableCommand ||
				command instanceof ReportCommand ||
				command instanceof ImportCronCommand) {
			PeerID serverPeerID = localPeer.getConnectedAgentServer();
			try {
				AgentCommandAM proxy = (AgentCommandAM) ManagerRegistry.getManagerStartsWith(serverPeerID, "ENTERPRISE.AgentCommandAM");
				// The trimmed server computer name is stamped on the command only when the server
				// peer ID, its descriptor and the computer name are all present; otherwise the
				// command is forwarded as it is.
				if (serverPeerID != null && serverPeerID.getPeerDescriptor() != null) {
					String serverName = serverPeerID.getPeerDescriptor().getComputerName();
					if (serverName != null) {
						command.setEnterpriseServerName(serverName.trim());
					}
				}
				// The local peer's remote peer ID is sent along with the command, and the server's
				// reply is handed back unchanged.
				reply = proxy.executeCommand(command, localPeer.getRemotePeerID());
			} catch (ManagerNotFoundException ex) {
				throw new ActionFailedException("The Automate Schedule Server is not available.", ex);
			}			
		} else if (command instanceof GetActivityCommand) {
			reply = getActivityInfo(localPeer, (GetActivityCommand)command);
		} else if (command instanceof GetAgentStatusCommand) {
			reply = getAgentStatusInfo(localPeer);
		} else {
			reply = new AgentCommandReply(true, "Undefined agent command: " + command.getLogDescription());
		}
		
		return reply;
	}

	private AgentCommandReply getAgentStatusInfo(AgentPeer localPeer) {
		
		AgentCommandReply agentReply = new AgentCommandReply(false, "GETSTATUS completed normally.");
		
		GetAgentStatusData data = new GetAgentStatusData();
		
		// Status values as set below: 20 while shutdown is requested or under way, 10 when no
		// server is connected, and 0 when connected. The shutdown check runs first, so a
		// shutting-down agent reports 20 even while connected.
		int status = 30;
		
		String serverName = null;
		String serverIP = null;

		boolean noProblemsFound = true;
		
		if (localPeer.isShutdownRequested() || localPeer.isShutdownStarted()) {
			// The agent is shutting down!
			status = 20;
			noProblemsFound = false;
		}

		if (noProblemsFound) {
			PeerID serverPeerID = localPeer.getConnectedAgentServer();
			if (serverPeerID == null) {
				// Not connected to the server
				status = 10;
				noProblemsFound = false;
			} else {
				// Connected to the server... status is good so far.
				status = 0;
				
				PeerDescriptor serverPeerDescr = serverPeerID.getPeerDescriptor();
				// A failure reading the name or address is logged at debug level and leaves the
				// value null, which sends it to the configured-master fallback below.
				if (serverPeerDescr != null) {
					try {
						serverName = serverPeerDescr.getComputerName();
						serverIP = serverPeerDescr.findIPAddress();
					} catch (Throwable t) {
						logger.debug("Error loading enterprise server addresses.", t);
					}
				}
			}
		}
		
		
		data.setAgentStatus(status);

		// Falls back to the master entry in the agent config. This runs when the descriptor lookup
		// gave nothing and also whenever no server is connected. If it fails as well, the reply
		// carries a null name or address.
		if (serverName == null) {
			try {
				serverName = localPeer.getAgentConfig().getMaster().findName();
			} catch (Throwable t) {
				logger.warn("Error resolving enterprise server name.", t);
			}
		}

		if (serverIP == null) {
			try {
				serverIP = localPeer.getAgentConfig().getMaster().findIPAddress();
			} catch (Throwable t) {
				logger.warn("Error resolving enterprise server address.", t);
			}
		}
		
		data.setEnterpriseServerName(serverName);
		data.setEnterpriseServerAddress(serverIP);

		agentReply.setReturnObject(data);
		
		return agentReply;
	}

	private AgentCommandReply getActivityInfo(AgentPeer localPeer, GetActivityCommand actCommand) {

		GetActivityData data = new GetActivityData();

		// Each section is set only when the command requests it; sections that aren't requested
		// are never set here.
		if (actCommand.isJobListRequested()) {
			AgentJobInfo[] activeJobList = getActiveJobInfo();
			data.setJobs(activeJobList);
		}

		if (actCommand.isFileTransfersRequested()) {
			FileTransferInfoFetcher fetcher = new FileTransferInfoFetcher(localPeer);
			FileTransferInfo[] activeTransferList = fetcher.get();
			data.setFiles(activeTransferList);
		}

		if (actCommand.isEventListRequested()) {
			data.setMonitors(getActiveEventMonitorInfo());
		}
		
		// Return the activity data
		AgentCommandReply agentReply = new AgentCommandReply(false, "GETACTIVITY completed normally.");
		agentReply.setReturnObject(data);
		return agentReply;
	}

	private AgentEventMonitor[] getActiveEventMonitorInfo() {
		AgentEventMonitorAM em = (AgentEventMonitorAM) ManagerRegistry.getManager("ENTERPRISE.AgentEventMonitorAM");
		AgentEventMonitor[] list = em.getMonitors();
		// Sorts the manager's array in place by monitor name, case-sensitively through
		// String.compareTo, and returns that same array.
		Arrays.sort(list, new Comparator<AgentEventMonitor>() {
			@Override
			public int compare(AgentEventMonitor am0, AgentEventMonitor am1) {
				String s0 = am0.getName();
				String s1 = am1.getName();
				return s0.compareTo(s1);
			}
		});
		return list;
	}

	/**
	 * Builds one FileTransferInfo for each FileHandle held in the peer's remote object registry,
	 * skipping null entries and other object types. Returns null rather than an empty array when
	 * no handles are found.
	 */
	public static FileTransferInfo[] getActiveFileTransferInfo(Peer peer) {
		LingeringObjectRegistry.RegistryEntry[] entries = peer.getRemoteObjectRegistry().getEntries();
		ArrayList<FileTransferInfo> tmpList = new ArrayList<FileTransferInfo>();
		FileTransferInfo nextFTI;
		FileHandle fileHandle;
		PeerDescriptor peerDescriptor;
		LingeringObjectRegistry.RegistryEntry nextEntry;
		String tmpStr;
		long fileSize;
		for (int i = 0; i < entries.length; i++) {
			nextEntry = entries[i];
			if (nextEntry == null)
				continue;
			Object nextObj = nextEntry.getObject();
			if (nextObj instanceof FileHandle == false)
				continue;
			nextFTI = new FileTransferInfo();

			fileHandle = (FileHandle)nextObj;
			
			peerDescriptor = nextEntry.getPeerID().getPeerDescriptor();
			tmpStr = peerDescriptor.getComputerName();
			// A null or empty computer name falls back to the descriptor's printable address.
			if (tmpStr == null || tmpStr.length() == 0) {
				tmpStr = peerDescriptor.findPrintableAddress();
			}
			nextFTI.setRemotePeerName(tmpStr);
			
			nextFTI.setFileName(fileHandle.getAbsolutePath());
			
			// Size defaults to -1 and its text to "Unknown", so a failed length lookup still
			// produces a row.
			fileSize = -1;
			tmpStr = "Unknown";
			try {
				fileSize = fileHandle.getLength();
				tmpStr = Convert.formatSizeInBytes(fileSize);
			} catch (Exception e) {
				// we will ignore the exception since all we're doing is trying to determine the file size
			}
			nextFTI.setFileSize(tmpStr);
			
			int percentComplete = -1;
			try {
				// Progress is the file pointer as a share of the length: a pointer at 512 of 2048
				// bytes gives 25, shown as "25%". Any negative result, or an exception, is shown
				// as "Unknown".
				percentComplete = (int) (((double) fileHandle.getFilePointer()) / ((double) fileSize) * 100);
			} catch (Exception e) {
				percentComplete = -1;
			}
			
			tmpStr = "Unknown";
			if (percentComplete > -1) {
				tmpStr = percentComplete + "%";
			}
			nextFTI.setPercentComplete(tmpStr);
				
			tmpList.add(nextFTI);
		}
		if (tmpList.size() > 0) {
			return tmpList.toArray(new FileTransferInfo[0]);
		}
		return null;
	}
	
	private AgentJobInfo[] getActiveJobInfo() {
		JobExecDM jem = (JobExecDM) ManagerRegistry.getManager("ENTERPRISE.JobExecDM");
		HashMap jobMap = null;
		if (jem != null) {
			jobMap = (HashMap)jem.listJobs();
		}
		
		// The timers are the map's keys, sorted by their natural ordering. The array passed to
		// toArray has exactly the key count, so the keys are copied into it.
		JobTimer[] jobTimers = new JobTimer[jobMap.size()];
		JobTimer[] qJobListArry = (JobTimer[]) jobMap.keySet().toArray(jobTimers);
		Arrays.sort(qJobListArry);
		
	    AgentJobInfo[] infoArry = new AgentJobInfo[qJobListArry.length];
	    
	    // The loop runs from last to first but writes each info object to the same index it read
	    // from, so the result keeps the ascending timer order.
	    for(int i = (qJobListArry.length - 1); i > -1; --i) {
	    	JobTimer nextJobTimer = qJobListArry[i];
	    	ExecutableJob nextExecJob = (ExecutableJob)jobMap.get(nextJobTimer);
	    	AgentJobInfo nextInfoObj = new AgentJobInfo(nextJobTimer, nextExecJob);
	    	infoArry[i] = nextInfoObj;
	    }
	    return infoArry;
	}	
	
}

/*
 * Holds the service's list of agent entries and its local listen port, and is written out as XML
 * by saveAgentServiceConfig. Adding an entry first runs okToAddEntry, which rejects a label or
 * config filename already in use, ignoring case, and, unless duplicates are allowed, a port
 * already used by another entry's peer config. The list is re-sorted by the comparator after each
 * add and successful removal, and readers get a copy as an array.
 */
package com.elratia.enterprise.service;

import com.elratia.common.core.util.Equal;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.core.xml.XMLReflector;
import com.elratia.common.core.xml.XMLSerializable;
import com.elratia.common.core.xml.XMLUtil;
import com.elratia.enterprise.peer.AgentPeerConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class AgentServiceConfig implements XMLSerializable {
	private static final Logger logger = Logger.getLogger(AgentServiceConfig.class);

	public static final String DEFAULT_FILE_NAME = "agentService.config";

	private static final AgentServiceEntryComparator AGENT_SERVICE_ENTRY_COMPARATOR = new AgentServiceEntryComparator();
	public static final int DEFAULT_LOCAL_PORT = 57471;

	private List<AgentServiceEntry> entryList = new ArrayList<AgentServiceEntry>();
	private int localListenPort = DEFAULT_LOCAL_PORT;

	public boolean okToAddEntry(AgentServiceEntry entry) {
		// Port 0 with duplicates allowed, so only the label and filename are checked.
		return okToAddEntry(entry, 0, true);
	}

	/**
	 * Never returns false: a label or filename clash throws IllegalArgumentException, and a port
	 * clash throws DuplicatePortNumberException.
	 */
	public boolean okToAddEntry(AgentServiceEntry entry, int listeningPort, boolean allowDupePortNum) {
		if (findEntry(entry.getLabel()) != null) {
			throw new IllegalArgumentException("The Service already contains an entry with the label '" + entry.getLabel() + "'");
		}

		if (findNameEntry(entry.getFilename()) != null) {
			throw new IllegalArgumentException("The Service already contains an entry with the Agent configuration file '"
					+ entry.getFilename() + "'");
		}

		// The port check loads each entry's peer config from disk, and is skipped entirely when
		// duplicates are allowed.
		if (!allowDupePortNum && findLocalPort(listeningPort) != null) {
			throw new DuplicatePortNumberException("The Service already contains an entry using the port number " + listeningPort);
		}

		return true;
	}

	public void addEntry(AgentServiceEntry entry) {
		addEntry(entry, 0, true);
	}

	public void addEntry(AgentServiceEntry entry, int listeningPort, boolean allowDupePortNum) {
		ValidationHelper.checkForNull("Entry", entry);

		okToAddEntry(entry, listeningPort, allowDupePortNum);

		synchronized(entryList) {
			// Sorting right after each add keeps getEntry(index) in comparator order.
			entryList.add(entry);
			sortList();
		}
	}

	public AgentServiceEntry findLocalPort(int port) {
		AgentServiceEntry[] entries = getEntries();

		for (AgentServiceEntry entry : entries) {
			AgentPeerConfig peerConfig = null;
			try {
				peerConfig = entry.loadPeerConfig();
			}
			catch (FileNotFoundException e) {
				// An entry whose peer file is missing is skipped rather than failing the search.
				peerConfig = null;
			}

			if (peerConfig != null) {
				if (peerConfig.getListenPort() == port) {
					return entry;
				}
			}
		}

		return null;
	}

	public AgentServiceEntry findEntry(String label) {
		AgentServiceEntry[] entries = getEntries();

		for (AgentServiceEntry entry : entries) {
			// Both sides are lowercased, so a new label "Prod" clashes with an existing "prod".
			if (Equal.isEqual(entry.getLabel().toLowerCase(), label.toLowerCase())) {
				return entry;
			}
		}

		return null;
	}

	public AgentServiceEntry findNameEntry(String name) {
		AgentServiceEntry[] entries = getEntries();

		for (AgentServiceEntry entry : entries) {
			if (Equal.isEqual(entry.getFilename().toLowerCase(), name.toLowerCase())) {
				return entry;
			}
		}

		return null;
	}

	public AgentServiceEntry[] getEntries() {
		// A copy, so changing the returned array does not alter the list.
		AgentServiceEntry[] entries = new AgentServiceEntry[entryList.size()];
		entryList.toArray(entries);
		return entries;
	}

	public AgentServiceEntry getEntry(int index) {
		// The index follows the sorted order; an index out of range throws
		// IndexOutOfBoundsException.
		return entryList.get(index);
	}

	private void sortList() {
		synchronized(entryList) {
			Collections.sort(entryList, AGENT_SERVICE_ENTRY_COMPARATOR);
		}
	}

	public boolean removeEntry(AgentServiceEntry entry) {
		boolean removed = false;
		synchronized(entryList) {
			// Removal matches by equals; when nothing is removed the list is left unsorted-again
			// and false is returned.
			removed = entryList.remove(entry);
			if(removed) {
				sortList();
			}
		}
		return removed;
	}

	public int getLocalListenPort() {
		return localListenPort;
	}

	public void setLocalListenPort(int localListenPort) {
		this.localListenPort = localListenPort;
	}

	public String[] doNotInvoke() {
		return new String[0];
	}

	/**
	 * A null path throws NullPointerException, an empty one IllegalStateException, and a
	 * directory, or an existing file when overwrite is off, RuntimeException; any write failure is
	 * rethrown as RuntimeException naming the absolute path.
	 */
	public static void saveAgentServiceConfig(AgentServiceConfig asConfig, String filepath, boolean allowOverwrite) {
		if (filepath == null) {
			throw new NullPointerException("Agent service configuration file path is null.");
		}

		if (filepath.length() == 0) {
			throw new IllegalStateException("Agent service configuration file path blank.");
		}

		logger.trace("Saving AgentServiceConfig: " + filepath);

		File f = new File(filepath);

		if (f.exists()) {
			if (f.isDirectory()) {
				throw new RuntimeException("Agent service configuration file '" + filepath + "' already exists as a directory.");
			}

			if (!allowOverwrite) {
				throw new RuntimeException("Agent service configuration file '" + filepath + "' already exists.");
			}
		}

		String absPath = f.getAbsolutePath();

		try {
			XMLUtil.writeXML(XMLReflector.writeObject(asConfig), absPath);
		}
		catch (Throwable t) {
			throw new RuntimeException("Error saving agent service configuration file: " + absPath, t);
		}
	}


}

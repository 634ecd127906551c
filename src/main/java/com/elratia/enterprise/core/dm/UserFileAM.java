package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.tl.PeerID;

public interface UserFileAM extends IAbstractManager {

	/**
	 * Registry key for looking up this manager.
	 */
	static final String NAME = "ENTERPRISE.UserFileAM";

	/**
	 * Returns the path to the File that was actually copied. Path will be null
	 * if file could not be copied.
	 * 
	 * @param sourceFilePath The path to copy from (on the agent or master).
	 * @param folderName The named folder to copy the file to (expands into the
	 *            approptiate directory on the agent or master), or null for the
	 *            default folder.
	 * @param sourceMachineID The ID of the machine that the source file is
	 *            located on.
	 */
	public String copyToUserFolder(String sourceFilePath, String folderName, PeerID sourceMachineID);

	/**
	 * Purges a user file and the actual file on the system.
	 */
	public int purgeUserFile(long userFileId);

}

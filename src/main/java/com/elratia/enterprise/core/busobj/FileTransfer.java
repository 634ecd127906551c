/*
 * Holds the settings of one file transfer: the direction between agent and remote host, the file
 * name on each side, overwrite and delete-after flags, a site command and the FileTransferSystem
 * used. The integer constants give the transfer type and direction values. getCommandHash combines
 * the direction, the overwrite flag and the system's transfer type into one string.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.enterprise.core.scheduler.AbstractBusinessObject;

public class FileTransfer extends AbstractBusinessObject implements BasicIdentifier {

	private static final long serialVersionUID = -661979186666830993L;

	/**
	 * Values for the transferType field.
	 */
	public final static int TRANSFER_TYPE_TEXT = 0;
	public final static int TRANSFER_TYPE_BINARY = 1;

	/**
	 * Values for the direction field.
	 */
	public final static int DIRECTION_REMOTE_TO_AGENT = 0;
	public final static int DIRECTION_AGENT_TO_REMOTE = 1;

	private long oid;
	private int direction;
	private String remoteFileName;
	private String agentFileName;
	private boolean replaceExistingTargetFile;
	private int transferType;
	private FileTransferSystem fileTransferSystem;

	private String siteCommand;

	private boolean deleteAfterTransfer;

	public long getOid() {
		return oid;
	}

	public void setOid(long oid) {
		this.oid = oid;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public String getRemoteFileName() {
		return remoteFileName;
	}

	public void setRemoteFileName(String remoteFileName) {
		this.remoteFileName = remoteFileName;
	}

	public String getAgentFileName() {
		return agentFileName;
	}

	public void setAgentFileName(String agentFileName) {
		this.agentFileName = agentFileName;
	}

	public boolean isReplaceExistingTargetFile() {
		return replaceExistingTargetFile;
	}

	public void setReplaceExistingTargetFile(boolean replaceExistingTargetFile) {
		this.replaceExistingTargetFile = replaceExistingTargetFile;
	}

	public int getTransferType() {
		return transferType;
	}

	public void setTransferType(int transferType) {
		this.transferType = transferType;
	}

	public FileTransferSystem getFileTransferSystem() {
		return fileTransferSystem;
	}

	public void setFileTransferSystem(FileTransferSystem fileTransferSystem) {
		this.fileTransferSystem = fileTransferSystem;
	}

	public String getSiteCommand() {
		return siteCommand;
	}

	public void setSiteCommand(String siteCommand) {
		this.siteCommand = siteCommand;
	}

	/**
	 * Concatenates three parts with no separator: the direction number, the hash code of the
	 * string "true" or "false", and the transfer type of the FileTransferSystem rather than this
	 * object's transferType field. For example, direction 1 with replace true gives "1" then
	 * "3569038", followed by the system's transfer type. fileTransferSystem must be set first, or
	 * the call throws NullPointerException.
	 */
	public String getCommandHash() {
		StringBuffer b = new StringBuffer(String.valueOf(direction));

		b.append(Boolean.toString(replaceExistingTargetFile).hashCode());

		b.append(fileTransferSystem.getTransferType());

		return b.toString();
	}

	public boolean isDeleteAfterTransfer() {
		return deleteAfterTransfer;
	}

	public void setDeleteAfterTransfer(boolean deleteAfterTransfer) {
		this.deleteAfterTransfer = deleteAfterTransfer;
	}

}

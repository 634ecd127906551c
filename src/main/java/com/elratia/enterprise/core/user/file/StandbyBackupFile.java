/*
 * Holds one file entry with its full path, server directory and server file name, a file type and
 * an action type (create or delete). Both types are plain ints that the setters accept unchecked.
 * getDeleteUntilDirectory is the only logic: it turns the file type into a fixed folder name and
 * refuses any type it does not know.
 */
package com.elratia.enterprise.core.user.file;

import java.io.Serializable;

public class StandbyBackupFile implements Serializable {

	/**
	 * Default for fileType, so an entry whose type was never set makes getDeleteUntilDirectory
	 * throw.
	 */
	public static final int		UNKNOWN				= -1;

	public static final int		JOB_LOG_TYPE		= 0;				// JobLogs files
	public static final int		REPORT_TYPE			= 1;				// userfiles files
	public static final int		AGENT_OUTPUT_TYPE	= 2;				// attachments files

	public static final int		CREATE_ACTION_TYPE	= 0;
	public static final int		DELETE_ACTION_TYPE	= 1;

	private String				fullFileName		= null;
	private String				serverDirName		= null;
	private String				serverFileName		= null;
	private int					fileType			= UNKNOWN;
	/**
	 * Starts as create; DELETE_ACTION_TYPE must be set explicitly, and any other int is stored as
	 * given.
	 */
	private int					actionType			= CREATE_ACTION_TYPE;

	/**
	 * JOB_LOG_TYPE gives "JobLogs", REPORT_TYPE gives "userfiles" and AGENT_OUTPUT_TYPE gives
	 * "attachments". UNKNOWN and any other value, such as 7, fall through to the RuntimeException.
	 */
	public String getDeleteUntilDirectory() {
		if(fileType == JOB_LOG_TYPE)
			return "JobLogs";
		if(fileType == REPORT_TYPE)
			return "userfiles";
		if(fileType == AGENT_OUTPUT_TYPE)
			return "attachments";

		throw new RuntimeException("Standby Backup File with type UNKNOWN"
				+ " cannot be used for replication.");
	}
	
    public String getFullFileName() {
        return fullFileName;
    }

    public void setFullFileName(String fullFileName) {
        this.fullFileName = fullFileName;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getServerDirName() {
        return serverDirName;
    }

    public void setServerDirName(String serverDirName) {
        this.serverDirName = serverDirName;
    }

    public String getServerFileName() {
        return serverFileName;
    }

    public void setServerFileName(String serverFileName) {
        this.serverFileName = serverFileName;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }
}

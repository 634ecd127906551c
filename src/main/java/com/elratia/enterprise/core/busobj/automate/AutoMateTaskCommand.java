package com.elratia.enterprise.core.busobj.automate;

import com.elratia.common.core.xml.XMLSerializable;

import java.io.Serializable;

/**
 * A task command can point to its task by path or by ID, and runByID says which one is used.
 */
public class AutoMateTaskCommand implements XMLSerializable, Serializable {
	private long OID;
	private long commandID;
	private long autoMateSystemDefinitionID;
	
	private String taskPath;
	private String taskID;
	private boolean taskMustBeEnabled;
	private boolean runByID;
	
	public long getOID() {
		return OID;
	}

	public void setOID(long oid) {
		OID = oid;
	}

	/**
	 * Get the ID of the task.
	 * @return taskID the identifier for the task.
	 */
	public String getTaskID() {
		return taskID;
	}

	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}
	
	public long getCommandID() {
		return commandID;
	}

	public void setCommandID(long commandID) {
		this.commandID = commandID;
	}

	public long getAutoMateSystemDefinitionID() {
		return autoMateSystemDefinitionID;
	}

	public void setAutoMateSystemDefinitionID(long autoMateSystemDefinitionID) {
		this.autoMateSystemDefinitionID = autoMateSystemDefinitionID;
	}

	/**
	 * Get the path for the task.
	 * @see #getTaskID()
	 * @return taskPath
	 */
	public String getTaskPath() {
		return taskPath;
	}

	public void setTaskPath(String taskPath) {
		this.taskPath = taskPath;
	}

	/**
	 * Get "must be enabled" status
	 * @see #setTaskMustBeEnabled(boolean)
	 * @return true if the task must be enabled; otherwise, return false.
	 */
	public boolean getTaskMustBeEnabled() {
		return taskMustBeEnabled;
	}
	
	/**
	 * Get "must be enabled" status
	 * @see #setTaskMustBeEnabled(boolean)
	 * @return true if the task must be enabled; otherwise, return false.
	 */
	public boolean isTaskMustBeEnabled() {
		return taskMustBeEnabled;
	}
	
	/**
	 * Set the "must be enabled" status.
	 * @param taskMustBeEnabled
	 */
	public void setTaskMustBeEnabled(boolean taskMustBeEnabled) {
		this.taskMustBeEnabled = taskMustBeEnabled;
	}

	public boolean isRunByID() {
		return runByID;
	}
	
	public boolean getRunByID() {
		return runByID;
	}

	public void setRunByID(boolean runByID) {
		this.runByID = runByID;
	}

	public String toString() {
		return 	"OID: " + OID + 
				" autoMateSystemDefinitionID:" + autoMateSystemDefinitionID+
				" commandID:" + commandID +
				" taskPath:" + taskPath +
				" taskID:" + taskID + 
				" taskMustBeEnabled:" + taskMustBeEnabled +
				" runByID:" + runByID; 
	}

	/**
	 * Returns null, so nothing is excluded from XML serialization.
	 */
	public String[] doNotInvoke() {
		return null;
	}

}

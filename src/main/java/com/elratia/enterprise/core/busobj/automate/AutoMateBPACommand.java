/*
 * Holds the settings of one AutoMate BPA command: which workflow, task or process to run and on
 * which agent or agent group. Plain getters and setters carry the values, and the class implements
 * XMLSerializable and Serializable. AutoMateBPARequestComposite pairs it with an
 * AutoMateSystemDefinition.
 */
package com.elratia.enterprise.core.busobj.automate;

import com.elratia.common.core.xml.XMLSerializable;

import java.io.Serializable;

public class AutoMateBPACommand implements XMLSerializable, Serializable {
	/**
	 * Note the upper-case field name. setOID assigns it without a this qualifier, because the
	 * parameter is named oID.
	 */
	private long OID;
	private long commandID;
	/**
	 * A numeric reference to a system definition, held as a plain long rather than as the object.
	 * Until it is set it is 0.
	 */
	private long autoMateSystemDefinitionID;
	/**
	 * Stored as the enum. Its persisted integer comes from
	 * AutoMateBPACommandType.persistanceCode().
	 */
	private AutoMateBPACommandType commandType;
	private String bpaCommandID;
	
	private String bpaCommandName;
	private String bpaCommandPath;
	/**
	 * Chooses whether targetID and targetPath name an agent or an agent group.
	 */
	private AutoMateTargetType targetType;
	private String targetID;
	private String targetPath;
	/**
	 * All three flags default to false until a setter is called.
	 */
	private boolean waitForCompletion;
	private boolean runByID;
	private boolean runAgentByID;
	
	public long getOID() {
		return OID;
	}

	public void setOID(long oID) {
		OID = oID;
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

	public AutoMateBPACommandType getCommandType() {
		return commandType;
	}

	public void setCommandType(AutoMateBPACommandType commandType) {
		this.commandType = commandType;
	}

	public String getBpaCommandID() {
		return bpaCommandID;
	}

	public void setBpaCommandID(String bpaCommandID) {
		this.bpaCommandID = bpaCommandID;
	}

	public AutoMateTargetType getTargetType() {
		return targetType;
	}

	public void setTargetType(AutoMateTargetType targetType) {
		this.targetType = targetType;
	}

	public String getTargetID() {
		return targetID;
	}

	public void setTargetID(String targetID) {
		this.targetID = targetID;
	}

	public String getBpaCommandName()  {
		return bpaCommandName;
	}

	public void setBpaCommandName(String bpaCommandName) {
		this.bpaCommandName = bpaCommandName;
	}


	public String getBpaCommandPath() {
		return bpaCommandPath;
	}

	public void setBpaCommandPath(String bpaCommandPath) {
		this.bpaCommandPath = bpaCommandPath;
	}

	public String getTargetPath() {
		return targetPath;
	}

	public void setTargetPath(String targetPath) {
		this.targetPath = targetPath;
	}


	/**
	 * The value can be read through either isWaitForCompletion or getWaitForCompletion; both
	 * return the same field. The same holds for runByID and runAgentByID.
	 */
	public boolean isWaitForCompletion() {
		return waitForCompletion;
	}
	
	public boolean getWaitForCompletion() {
		return waitForCompletion;
	}
	
	public void setWaitForCompletion(boolean waitForCompletion) {
		this.waitForCompletion = waitForCompletion;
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

	public boolean isRunAgentByID() {
		return runAgentByID;
	}
	
	public boolean getRunAgentByID() {
		return runAgentByID;
	}

	public void setRunAgentByID(boolean runAgentByID) {
		this.runAgentByID = runAgentByID;
	}

	/**
	 * The label for autoMateSystemDefinitionID is printed as "autoMateBPASystemDefinitionID".
	 * Searches of logged output must use that label. Enums print by name, and unset references
	 * print as "null".
	 */
	public String toString() {
		return 	"OID: " + OID + 
				" commandID:" + commandID +
				" autoMateBPASystemDefinitionID:" + autoMateSystemDefinitionID +
				" commandType:"	+ commandType	+ 
				" bpaCommandID:" + bpaCommandID +
				" bpaCommandName:" + bpaCommandName	+ 
				" bpaCommandPath:" + bpaCommandPath	+
				" targetType:" + targetType +
				" targetID:" + targetID +
				" targetPath:" + targetPath +
				" waitForCompletion:" + waitForCompletion + 
				" runByID:" + runByID +
				" runAgentByID:" + runAgentByID; 
	}

	/**
	 * Implements the XMLSerializable method by returning null rather than an array.
	 */
	public String[] doNotInvoke() {
		return null;
	}

}

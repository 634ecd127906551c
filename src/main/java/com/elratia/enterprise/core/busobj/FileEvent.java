/*
 * Describes a file monitor event: the file-specific settings live in a wrapped AgentEventFile, and
 * the remaining properties come from AgentEventMonitor. The constructor starts as TYPE_FILE_ADDED
 * with an empty AgentEventFile and registers getters to skip during recursive invocation.
 * setAgentEventFile and clone keep the given AgentEventFile by reference, so later changes to it
 * show through this event. isDifferentThan compares the inherited properties first, then each file
 * setting in turn.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.util.Equal;
import com.elratia.common.core.util.SizeUnit;

public class FileEvent extends AgentEventMonitor {
	private static final long serialVersionUID = -1909637613469018273L;
	/**
	 * Never null after construction: the constructor creates one, and setAgentEventFile replaces
	 * null with a new instance.
	 */
	AgentEventFile eventFile = null;

	public FileEvent() {
		super();
		setType(TYPE_FILE_ADDED);
		eventFile = new AgentEventFile();

		// Now need to add the getters that we no longer want to be invoked.
		addDoNotInvoke("getChangeSize");
		// These names go into the list that doNotInvoke returns, so recursive invocation skips
		// these getters.
		addDoNotInvoke("getChangeType");
		addDoNotInvoke("getFileRecheckTimeinSeconds");
		addDoNotInvoke("getIncreaseSizeThreshold");
		addDoNotInvoke("getDecreaseSizeThreshold");
	}

	public void setAgentEventFile(AgentEventFile aFile) {
		if (aFile == null)
			eventFile = new AgentEventFile();
		else
			eventFile = aFile;
	}

	/**
	 * Copies the id into the AgentEventFile held at call time. One attached later through
	 * setAgentEventFile keeps its own OID.
	 */
	public void setOID(long oid) {
		super.setOID(oid);
		eventFile.setOID(oid);
	}

	public int getFileRecheckTimeinSeconds() {
		// Only the two added types return the stored recheck interval; every other type yields 0,
		// whatever the stored seconds.
		if ((getType() == TYPE_FILE_ADDED) || (getType() == TYPE_DIR_ADDED)) {
			return eventFile.getRecheckSeconds();
		}

		return 0;
	}

	public AgentEventFile getAgentEventFile() {
		return this.eventFile;
	}

	/**
	 * Copies from backup into this object, not the reverse. The file settings are taken by
	 * reference, so both events then share one AgentEventFile.
	 */
	public void clone(AgentEventMonitor backup) {
		super.clone(backup);
		if (backup instanceof FileEvent) {
			FileEvent sf = (FileEvent) backup;
			setAgentEventFile(sf.getAgentEventFile());
		}
	}

	/**
	 * SizeUnit.BYTES.convert turns the stored size from its stored unit into bytes.
	 */
	public double getIncreaseSizeThreshold() {
		// convert size to bytes
		return SizeUnit.BYTES.convert(this.eventFile.getIncreaseSize(), this.eventFile.getIncreaseSizeUnit());
	}

	public double getDecreaseSizeThreshold() {
		// convert size to bytes
		return SizeUnit.BYTES.convert(this.eventFile.getDecreaseSize(), this.eventFile.getDecreaseSizeUnit());

	}

	public boolean isDifferentThan(AgentEventMonitor obj) {
		if (obj instanceof FileEvent) {
			FileEvent devt = (FileEvent) obj;
			// Inherited differences decide first; the file checks run only when the base
			// properties match.
			if (super.isDifferentThan(obj)) { // if any of the super class properties are different than they are already
												// different than us
				return true;
			}
			// Each check returns on the first mismatch, and false comes only after all of them
			// pass. A new AgentEventFile setting needs its own check here, or changes to it go
			// unnoticed. Object-valued settings use Equal.isEqual; primitive settings use !=.
			if (eventFile.getOID() != devt.eventFile.getOID()) {
				return true;
			}
			if (eventFile.getChangeDateFlag() != devt.eventFile.getChangeDateFlag()) {
				return true;
			}
			if (eventFile.getDecreasedFlag() != devt.eventFile.getDecreasedFlag()) {
				return true;
			}
			if (eventFile.getDecreaseSize() != devt.eventFile.getDecreaseSize()) {
				return true;
			}
			if (!Equal.isEqual(eventFile.getDecreaseSizeUnit(), devt.eventFile.getDecreaseSizeUnit())) {
				return true;
			}
			if (!Equal.isEqual(eventFile.getEofHexMarker(), devt.eventFile.getEofHexMarker())) {
				return true;
			}
			if (eventFile.getEofTest() != devt.eventFile.getEofTest()) {
				return true;
			}
			if (!Equal.isEqual(eventFile.getEofTextEncoding(), devt.eventFile.getEofTextEncoding())) {
				return true;
			}
			if (!Equal.isEqual(eventFile.getEofTextMarker(), devt.eventFile.getEofTextMarker())) {
				return true;
			}
			if (!Equal.isEqual(eventFile.getFilePath(), devt.eventFile.getFilePath())) {
				return true;
			}
			if (eventFile.getFireWhenDecreasing() != devt.eventFile.getFireWhenDecreasing()) {
				return true;
			}
			if (eventFile.getFireWhenIncreasing() != devt.eventFile.getFireWhenIncreasing()) {
				return true;
			}
			if (eventFile.getGreaterThanFlag() != devt.eventFile.getGreaterThanFlag()) {
				return true;
			}
			if (eventFile.getIncreasedFlag() != devt.eventFile.getIncreasedFlag()) {
				return true;
			}
			if (eventFile.getIncreaseSize() != devt.eventFile.getIncreaseSize()) {
				return true;
			}
			if (!Equal.isEqual(eventFile.getIncreaseSizeUnit(), devt.eventFile.getIncreaseSizeUnit())) {
				return true;
			}
			if (eventFile.getLessThanFlag() != devt.eventFile.getLessThanFlag()) {
				return true;
			}
			if (eventFile.getRecheckSeconds() != devt.eventFile.getRecheckSeconds()) {
				return true;
			}
			return false;
		}
		// Any monitor that is not a FileEvent, including null, counts as different.
		return true;
	}
}

package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.util.Equal;
import com.elratia.enterprise.core.scheduler.ScheduleInfo;

/**
 * Business object for one agent event monitor. It holds the monitor type, the target it belongs
 * to, and the time zone and target kinds used to schedule it.
 */
public class AgentEventMonitorProxy extends EnterpriseProxy implements BasicIdentifier {

	// Type categories, as returned by getTypeCategory.
	/**
	 * This type value indicates that this event is intended to be manually executed.
	 */
	public static final int TYPE_MANUAL = 0;
	/**
	 * Category of the file monitor types.
	 */
	public static final int TYPE_FILE = 1;
	/**
	 * Category of the directory monitor types.
	 */
	public static final int TYPE_DIR = 2;
	/**
	 * Category of the process monitor types.
	 */
	public static final int TYPE_PROCESS = 3;

	/**
	 * This type value indicates that this event is intended to be triggered when a new file is detected.
	 */
	public static final int TYPE_FILE_ADDED = 101;
	/**
	 * This type value indicates that this event is intended to be triggered when a file is no longer detected.
	 */
	public static final int TYPE_FILE_REMOVED = 102;
	/**
	 * This type value indicates that this event is intended to be triggered when a file is detected to have changed.
	 */
	public static final int TYPE_FILE_CHANGED = 103;
	/**
	 * This type value indicates that this event is intended to be triggered when a threshold for how many files exist
	 * is detected to have been reached.
	 */
	public static final int TYPE_FILE_THRESHOLD = 104;

	/**
	 * This type value indicates that this event is intended to be triggered when a new directory is detected.
	 */
	public static final int TYPE_DIR_ADDED = 201;
	/**
	 * This type value indicates that this event is intended to be triggered when a directory is no longer detected.
	 */
	public static final int TYPE_DIR_REMOVED = 202;
	/**
	 * This type value indicates that this event is intended to be triggered when a directory is detected to have changed.
	 */
	public static final int TYPE_DIR_CHANGED = 203;
	/**
	 * This type value indicates that this event is intended to be triggered when a threshold for how many directories exist
	 * is detected to have been reached.
	 */
	public static final int TYPE_DIR_THRESHOLD = 204;

	/**
	 * This type value indicates that this event is intended to be triggered when a specific process has been detected to have started.
	 */
	public static final int TYPE_PROCESS_STARTED = 301;
	/**
	 * This type value indicates that this event is intended to be triggered when a specific process has been detected to have ended.
	 */
	public static final int TYPE_PROCESS_ENDED = 302;

	/**
	 * Display names returned by getTypeDescription. The tests keep their own copies of these
	 * strings, so changing one here breaks those tests.
	 */
	public static final String NAME_MANUAL = "Manual";
	public static final String NAME_FILE_ADDED = "File Added";
	public static final String NAME_FILE_CHANGED = "File Changed";
	public static final String NAME_FILE_THRESHOLD = "File Threshold";
	public static final String NAME_FILE_REMOVED = "File Removed";
	public static final String NAME_DIR_ADDED = "Directory Added";
	public static final String NAME_DIR_CHANGED = "Directory Changed";
	public static final String NAME_DIR_THRESHOLD = "Directory Threshold";
	public static final String NAME_DIR_REMOVED = "Directory Removed";
	public static final String NAME_PROCESS_STARTED = "Process Started";
	public static final String NAME_PROCESS_ENDED = "Process Ended";

	/**
	 * The minimum cycle time allowed for an event
	 */
	public static final int MINIMUM_CYCLE_TIME = 5; // sec's
	/**
	 * The maximum cycle time allowed for an event
	 */
	public static final int MAXIMUM_CYCLE_TIME = 3600; // sec's - 1 hour
	/**
	 * The default cycle time for an event
	 */
	public static final int DEFAULT_CYCLE_TIME = 1 * 60; // sec's - 1 minute
	/**
	 * Bounds for days of history to retain. The tests expect a value below the range to become
	 * DFT_RETENTION and one above it to become MAX_RETENTION.
	 */
	public static final int MIN_RETENTION = 1;
	public static final int DFT_RETENTION = 15;
	public static final int MAX_RETENTION = 99999;

	private static final long serialVersionUID = -6981355735851248859L;

	//
	// Member data...
	//
	private long aemoid; // unique DB key
	/**
	 * Holds one of the TYPE_ values, but any int is stored and returned unchanged. getTypeCategory
	 * and getTypeDescription handle values outside the list.
	 */
	private int aemtype;
	private long targetID;
	private ScheduleInfo.TimeZoneType timeZoneType;
	private ScheduleInfo.TargetType targetType;

	private long aemagtoid;

	//
	// Constructor(s)...
	//
	public AgentEventMonitorProxy() {
		super();

		// The type description is derived data, so keep it out of reflective invocation.
		addDoNotInvoke("getTypeDescription");

		// A new monitor defaults to server time and an agent target until the setters or the
		// persisted codes say otherwise.
		timeZoneType = ScheduleInfo.TimeZoneType.SERVER;
		targetType = ScheduleInfo.TargetType.AGENT;
	}

	/**
	 * @return unique DB key
	 */
	public long getOID() {
		return this.aemoid;
	}

	public void setOID(long oid) {
		this.aemoid = oid;
	}

	/**
	 * Returns the oid of the agent, group or the template that this event monitor is associated with.
	 */
	public long getTargetID() {
		return targetID;
	}

	public void setTargetID(long targetID) {
		this.targetID = targetID;
	}

	public ScheduleInfo.TimeZoneType getTimeZoneType() {
		return timeZoneType;
	}

	public void setTimeZoneType(ScheduleInfo.TimeZoneType timeZoneType) {
		this.timeZoneType = timeZoneType;
	}

	/**
	 * Converts a stored persistence code into the enum. The overload taking the enum is used when
	 * the value is already decoded.
	 */
	public void setTimeZoneType(String persistanceCode) {
		this.timeZoneType = ScheduleInfo.TimeZoneType.persistanceCodeToEnum(persistanceCode);
	}

	public ScheduleInfo.TargetType getTargetType() {
		return targetType;
	}

	public void setTargetType(ScheduleInfo.TargetType targetType) {
		this.targetType = targetType;
	}

	public void setTargetType(String persistanceCode) {
		this.targetType = ScheduleInfo.TargetType.persistanceCodeToEnum(persistanceCode);
	}

	public int getType() {
		return this.aemtype;
	}

	public void setType(int type) {
		this.aemtype = type;
	}

	@Override
	public void setName(String newName) {
		super.setName(newName);
	}

	@Override
	public void setDescription(String newDescription) {
		super.setDescription(newDescription);
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof AgentEventMonitorProxy)) {
			return false;
		}

		AgentEventMonitorProxy otherAEM = (AgentEventMonitorProxy)other;

		// Identity here is product id, OID, type, name, description, time zone kind and target
		// kind. Target ID and agent OID do not take part in equality.
		return Equal.isEqual(this.getProductIIDInt(), otherAEM.getProductIIDInt()) && Equal.isEqual(this.aemoid, otherAEM.getOID())
				&& Equal.isEqual(this.aemtype, otherAEM.getType()) && Equal.isEqual(this.getName(), otherAEM.getName())
				&& Equal.isEqual(this.getDescription(), otherAEM.getDescription()) && Equal.isEqual(this.timeZoneType, otherAEM.timeZoneType)
				&& Equal.isEqual(this.targetType, otherAEM.targetType);
	}

	/*
	 * Describes this monitor's own type.
	 */
	public String getTypeDescription() {
		return getTypeDescription(this.aemtype);
	}

	/**
	 * Returns the display name of a monitor type.
	 * 
	 * @param type One of the TYPE_ monitor type values.
	 * @return Display name of the type.
	 */
	public static String getTypeDescription(int type) {
		String typeDesc;

		switch (type) {
			case TYPE_MANUAL :
				typeDesc = NAME_MANUAL;
				break;
			case TYPE_FILE_ADDED :
				typeDesc = NAME_FILE_ADDED;
				break;
			case TYPE_FILE_REMOVED :
				typeDesc = NAME_FILE_REMOVED;
				break;
			case TYPE_FILE_CHANGED :
				typeDesc = NAME_FILE_CHANGED;
				break;
			case TYPE_FILE_THRESHOLD :
				typeDesc = NAME_FILE_THRESHOLD;
				break;
			case TYPE_DIR_ADDED :
				typeDesc = NAME_DIR_ADDED;
				break;
			case TYPE_DIR_REMOVED :
				typeDesc = NAME_DIR_REMOVED;
				break;
			case TYPE_DIR_CHANGED :
				typeDesc = NAME_DIR_CHANGED;
				break;
			case TYPE_DIR_THRESHOLD :
				typeDesc = NAME_DIR_THRESHOLD;
				break;
			case TYPE_PROCESS_STARTED :
				typeDesc = NAME_PROCESS_STARTED;
				break;
			case TYPE_PROCESS_ENDED :
				typeDesc = NAME_PROCESS_ENDED;
				break;
			default :
				// An unknown type yields text rather than an exception, for example "Unsupported
				// type: -999".
				typeDesc = "Unsupported type: " + new Integer(type);
		}
		return typeDesc;
	}

	/**
	 * Returns the agent\agent group's OID if this AgentEventMonitor is associated with an agent or agent group.
	 */
	public long getAgentOID() {
		return aemagtoid;
	}

	public void setAgentOID(long newaemagtoid) {
		this.aemagtoid = newaemagtoid;
	}

	/**
	 * Copies the shared fields from a full monitor. Time zone kind and target kind are not copied
	 * and keep this object's current values.
	 */
	public void clone(AgentEventMonitor other) {
		this.setTargetID(other.getTargetID());
		super.setDescription(other.getDescription()); // inherited
		this.setType(other.getType());
		this.setIdentifier(other.getIdentifier()); // inherited
		this.setKey(other.getKey()); // inherited
		super.setName(other.getName()); // inherited
		this.setOID(other.getOID());
		this.setProductIIDInt(other.getProductIIDInt()); // inherited
		this.setAgentOID(other.getAgentOID());
	}

	/**
	 * Maps a monitor type to its category.
	 * 
	 * @param type One of the TYPE_ monitor type values.
	 * @return TYPE_MANUAL, TYPE_FILE, TYPE_DIR or TYPE_PROCESS, or -1 for an unknown type.
	 */
	public static int getTypeCategory(int type) {

		// Each result equals one of the category constants and matches the hundreds digit of the
		// type. For example, 203 maps to 2 (TYPE_DIR) and 0 maps to TYPE_MANUAL.
		switch (type) {

			case AgentEventMonitorProxy.TYPE_MANUAL :
				return AgentEventMonitorProxy.TYPE_MANUAL;

			case AgentEventMonitorProxy.TYPE_FILE_ADDED :
			case AgentEventMonitorProxy.TYPE_FILE_CHANGED :
			case AgentEventMonitorProxy.TYPE_FILE_THRESHOLD :
			case AgentEventMonitorProxy.TYPE_FILE_REMOVED :
				return AgentEventMonitorProxy.TYPE_FILE;

			case AgentEventMonitorProxy.TYPE_DIR_ADDED :
			case AgentEventMonitorProxy.TYPE_DIR_CHANGED :
			case AgentEventMonitorProxy.TYPE_DIR_THRESHOLD :
			case AgentEventMonitorProxy.TYPE_DIR_REMOVED :
				return AgentEventMonitorProxy.TYPE_DIR;

			case AgentEventMonitorProxy.TYPE_PROCESS_STARTED :
			case AgentEventMonitorProxy.TYPE_PROCESS_ENDED :
				return AgentEventMonitorProxy.TYPE_PROCESS;

			default :
				return -1;
		}
	}
}

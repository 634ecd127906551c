/*
 * Defines a fixed, closed set of general event codes, one shared instance per code string, in the
 * style of a type-safe enumeration used with Apache Axis web-service mapping. Each code exists
 * twice: as a public String constant holding its wire text and as a public instance built from
 * that string. Each instance records itself in a shared static map as it is created, so fromValue
 * and fromString can turn incoming text back into that same instance. Equality is by identity, so
 * readResolve steers deserialized copies back to the registered instance. The static serializer,
 * deserializer and type-description members bind the class to an XML schema type for Axis.
 */
package com.elratia.enterprise.bpa_11.automate.constructs;

/**
 * Instances are only created by the static fields below or by subclasses through the protected
 * constructor, so the set of codes that fromValue can return is fixed when the class is
 * initialized.
 */
public class GeneralEventCode implements java.io.Serializable {

	/**
	 * Holds the code's wire text, such as "Task_Created". It is the only per-instance state, and
	 * it is what gets serialized and then looked up again in readResolve.
	 */
	private String _value_;
	/**
	 * Maps each code string to its single instance. It must be declared and initialized above the
	 * instance fields, because Java runs static initializers in textual order: each constructor
	 * call below writes into this map, and would throw a NullPointerException if the map were
	 * still null. Being static, it is not part of any instance's serialized form.
	 */
	private static java.util.HashMap _table_ = new java.util.HashMap();

	/**
	 * The String constants are compile-time constants, so callers can use them as case labels in a
	 * switch on getValue(). Each one is the exact, case-sensitive text that fromValue accepts.
	 * Adding a code means adding both a string constant here and a matching instance below,
	 * because only instances are registered for lookup.
	 */
	public static final java.lang.String _Connection_Opened = "Connection_Opened";
	public static final java.lang.String _Connection_Closed = "Connection_Closed";
	public static final java.lang.String _User_Logged_On = "User_Logged_On";
	public static final java.lang.String _User_Logon_Denied = "User_Logon_Denied";
	public static final java.lang.String _User_Logged_Off = "User_Logged_Off";
	public static final java.lang.String _Agent_Connected = "Agent_Connected";
	public static final java.lang.String _Agent_Disconnected = "Agent_Disconnected";
	public static final java.lang.String _Agent_Disconnected_by_server = "Agent_Disconnected_by_server";
	public static final java.lang.String _TaskAgent_Upgrading = "TaskAgent_Upgrading";
	public static final java.lang.String _TaskAgent_Connected = "TaskAgent_Connected";
	public static final java.lang.String _ProcessAgent_Connected = "ProcessAgent_Connected";
	public static final java.lang.String _SMC_Connected = "SMC_Connected";
	public static final java.lang.String _WFD_Connected = "WFD_Connected";
	public static final java.lang.String _TaskAgent_Disconnected = "TaskAgent_Disconnected";
	public static final java.lang.String _ProcessAgent_Disconnected = "ProcessAgent_Disconnected";
	public static final java.lang.String _SMC_Disconnected = "SMC_Disconnected";
	public static final java.lang.String _WFD_Disconnected = "WFD_Disconnected";
	public static final java.lang.String _WebSMC_Connected = "WebSMC_Connected";
	public static final java.lang.String _WebSMC_Disconnected = "WebSMC_Disconnected";
	public static final java.lang.String _Skybot_Connected = "Skybot_Connected";
	public static final java.lang.String _Skybot_Disconnected = "Skybot_Disconnected";
	public static final java.lang.String _AMExecute_Connected = "AMExecute_Connected";
	public static final java.lang.String _AMExecute_Disconnected = "AMExecute_Disconnected";
	public static final java.lang.String _InterMapper_Connected = "InterMapper_Connected";
	public static final java.lang.String _InterMapper_Disconnected = "InterMapper_Disconnected";
	public static final java.lang.String _ScheduleEnterprise_Connected = "ScheduleEnterprise_Connected";
	public static final java.lang.String _ScheduleEnterprise_Disconnected = "ScheduleEnterprise_Disconnected";
	public static final java.lang.String _License_Added = "License_Added";
	public static final java.lang.String _License_Removed = "License_Removed";
	public static final java.lang.String _Workflow_Created = "Workflow_Created";
	public static final java.lang.String _Workflow_Removed = "Workflow_Removed";
	public static final java.lang.String _Workflow_Edited = "Workflow_Edited";
	public static final java.lang.String _Workflow_Enabled = "Workflow_Enabled";
	public static final java.lang.String _Workflow_Disabled = "Workflow_Disabled";
	public static final java.lang.String _Workflow_Renamed = "Workflow_Renamed";
	public static final java.lang.String _Workflow_Moved = "Workflow_Moved";
	public static final java.lang.String _Workflow_Properties_Modified = "Workflow_Properties_Modified";
	public static final java.lang.String _Workflow_Exported = "Workflow_Exported";
	public static final java.lang.String _Workflow_Imported = "Workflow_Imported";
	public static final java.lang.String _Workflow_Permissions_Modified = "Workflow_Permissions_Modified";
	public static final java.lang.String _Task_Created = "Task_Created";
	public static final java.lang.String _Task_Removed = "Task_Removed";
	public static final java.lang.String _Task_Edited = "Task_Edited";
	public static final java.lang.String _Task_Enabled = "Task_Enabled";
	public static final java.lang.String _Task_Disabled = "Task_Disabled";
	public static final java.lang.String _Task_Renamed = "Task_Renamed";
	public static final java.lang.String _Task_Moved = "Task_Moved";
	public static final java.lang.String _Task_Properties_Modified = "Task_Properties_Modified";
	public static final java.lang.String _Task_Exported = "Task_Exported";
	public static final java.lang.String _Task_Imported = "Task_Imported";
	public static final java.lang.String _Task_Permissions_Modified = "Task_Permissions_Modified";
	public static final java.lang.String _Trigger_Created = "Trigger_Created";
	public static final java.lang.String _Trigger_Removed = "Trigger_Removed";
	public static final java.lang.String _Trigger_Edited = "Trigger_Edited";
	public static final java.lang.String _Trigger_Enabled = "Trigger_Enabled";
	public static final java.lang.String _Trigger_Disabled = "Trigger_Disabled";
	public static final java.lang.String _Trigger_Renamed = "Trigger_Renamed";
	public static final java.lang.String _Trigger_Moved = "Trigger_Moved";
	public static final java.lang.String _Trigger_Properties_Modified = "Trigger_Properties_Modified";
	public static final java.lang.String _Trigger_Exported = "Trigger_Exported";
	public static final java.lang.String _Trigger_Imported = "Trigger_Imported";
	public static final java.lang.String _Trigger_Permissions_Modified = "Trigger_Permissions_Modified";
	public static final java.lang.String _User_Created = "User_Created";
	public static final java.lang.String _User_Removed = "User_Removed";
	public static final java.lang.String _User_Edited = "User_Edited";
	public static final java.lang.String _User_Enabled = "User_Enabled";
	public static final java.lang.String _User_Disabled = "User_Disabled";
	public static final java.lang.String _User_Moved = "User_Moved";
	public static final java.lang.String _User_Properties_Modified = "User_Properties_Modified";
	public static final java.lang.String _User_Permissions_Modified = "User_Permissions_Modified";
	public static final java.lang.String _Agent_Registered = "Agent_Registered";
	public static final java.lang.String _Agent_Removed = "Agent_Removed";
	public static final java.lang.String _Agent_Enabled = "Agent_Enabled";
	public static final java.lang.String _Agent_Disabled = "Agent_Disabled";
	public static final java.lang.String _Agent_Moved = "Agent_Moved";
	public static final java.lang.String _Agent_Properties_Modified = "Agent_Properties_Modified";
	public static final java.lang.String _Agent_Renamed = "Agent_Renamed";
	public static final java.lang.String _Agent_Permissions_Modified = "Agent_Permissions_Modified";
	public static final java.lang.String _Server_Properties_Modified = "Server_Properties_Modified";
	public static final java.lang.String _Server_Permissions_Modified = "Server_Permissions_Modified";
	public static final java.lang.String _Api_Permissions_Modified = "Api_Permissions_Modified";
	public static final java.lang.String _Folder_Created = "Folder_Created";
	public static final java.lang.String _Folder_Removed = "Folder_Removed";
	public static final java.lang.String _Folder_Renamed = "Folder_Renamed";
	public static final java.lang.String _Folder_Moved = "Folder_Moved";
	public static final java.lang.String _Folder_Properties_Modified = "Folder_Properties_Modified";
	public static final java.lang.String _Folder_Permissions_Modified = "Folder_Permissions_Modified";
	public static final java.lang.String _Folder_Exported = "Folder_Exported";
	public static final java.lang.String _Folder_Imported = "Folder_Imported";
	public static final java.lang.String _AgentGroup_Created = "AgentGroup_Created";
	public static final java.lang.String _AgentGroup_Removed = "AgentGroup_Removed";
	public static final java.lang.String _AgentGroup_Edited = "AgentGroup_Edited";
	public static final java.lang.String _AgentGroup_Enabled = "AgentGroup_Enabled";
	public static final java.lang.String _AgentGroup_Disabled = "AgentGroup_Disabled";
	public static final java.lang.String _AgentGroup_Renamed = "AgentGroup_Renamed";
	public static final java.lang.String _AgentGroup_Moved = "AgentGroup_Moved";
	public static final java.lang.String _AgentGroup_Properties_Modified = "AgentGroup_Properties_Modified";
	public static final java.lang.String _AgentGroup_Permissions_Modified = "AgentGroup_Permissions_Modified";
	public static final java.lang.String _UserGroup_Created = "UserGroup_Created";
	public static final java.lang.String _UserGroup_Removed = "UserGroup_Removed";
	public static final java.lang.String _UserGroup_Edited = "UserGroup_Edited";
	public static final java.lang.String _UserGroup_Enabled = "UserGroup_Enabled";
	public static final java.lang.String _UserGroup_Disabled = "UserGroup_Disabled";
	public static final java.lang.String _UserGroup_Renamed = "UserGroup_Renamed";
	public static final java.lang.String _UserGroup_Moved = "UserGroup_Moved";
	public static final java.lang.String _UserGroup_Properties_Modified = "UserGroup_Properties_Modified";
	public static final java.lang.String _UserGroup_Permissions_Modified = "UserGroup_Permissions_Modified";
	public static final java.lang.String _Process_Created = "Process_Created";
	public static final java.lang.String _Process_Removed = "Process_Removed";
	public static final java.lang.String _Process_Edited = "Process_Edited";
	public static final java.lang.String _Process_Enabled = "Process_Enabled";
	public static final java.lang.String _Process_Disabled = "Process_Disabled";
	public static final java.lang.String _Process_Renamed = "Process_Renamed";
	public static final java.lang.String _Process_Moved = "Process_Moved";
	public static final java.lang.String _Process_Properties_Modified = "Process_Properties_Modified";
	public static final java.lang.String _Process_Exported = "Process_Exported";
	public static final java.lang.String _Process_Imported = "Process_Imported";
	public static final java.lang.String _Process_Permissions_Modified = "Process_Permissions_Modified";
	/**
	 * Each field here builds the one shared instance for the string constant of the same name with
	 * the leading underscore removed. Building it also registers it in the lookup map, so by the
	 * end of class initialization every listed string resolves to its instance.
	 */
	public static final GeneralEventCode Connection_Opened = new GeneralEventCode(_Connection_Opened);
	public static final GeneralEventCode Connection_Closed = new GeneralEventCode(_Connection_Closed);
	public static final GeneralEventCode User_Logged_On = new GeneralEventCode(_User_Logged_On);
	public static final GeneralEventCode User_Logon_Denied = new GeneralEventCode(_User_Logon_Denied);
	public static final GeneralEventCode User_Logged_Off = new GeneralEventCode(_User_Logged_Off);
	public static final GeneralEventCode Agent_Connected = new GeneralEventCode(_Agent_Connected);
	public static final GeneralEventCode Agent_Disconnected = new GeneralEventCode(_Agent_Disconnected);
	public static final GeneralEventCode Agent_Disconnected_by_server = new GeneralEventCode(_Agent_Disconnected_by_server);
	public static final GeneralEventCode TaskAgent_Upgrading = new GeneralEventCode(_TaskAgent_Upgrading);
	public static final GeneralEventCode TaskAgent_Connected = new GeneralEventCode(_TaskAgent_Connected);
	public static final GeneralEventCode ProcessAgent_Connected = new GeneralEventCode(_ProcessAgent_Connected);
	public static final GeneralEventCode SMC_Connected = new GeneralEventCode(_SMC_Connected);
	public static final GeneralEventCode WFD_Connected = new GeneralEventCode(_WFD_Connected);
	public static final GeneralEventCode TaskAgent_Disconnected = new GeneralEventCode(_TaskAgent_Disconnected);
	public static final GeneralEventCode ProcessAgent_Disconnected = new GeneralEventCode(_ProcessAgent_Disconnected);
	public static final GeneralEventCode SMC_Disconnected = new GeneralEventCode(_SMC_Disconnected);
	public static final GeneralEventCode WFD_Disconnected = new GeneralEventCode(_WFD_Disconnected);
	public static final GeneralEventCode WebSMC_Connected = new GeneralEventCode(_WebSMC_Connected);
	public static final GeneralEventCode WebSMC_Disconnected = new GeneralEventCode(_WebSMC_Disconnected);
	public static final GeneralEventCode Skybot_Connected = new GeneralEventCode(_Skybot_Connected);
	public static final GeneralEventCode Skybot_Disconnected = new GeneralEventCode(_Skybot_Disconnected);
	public static final GeneralEventCode AMExecute_Connected = new GeneralEventCode(_AMExecute_Connected);
	public static final GeneralEventCode AMExecute_Disconnected = new GeneralEventCode(_AMExecute_Disconnected);
	public static final GeneralEventCode InterMapper_Connected = new GeneralEventCode(_InterMapper_Connected);
	public static final GeneralEventCode InterMapper_Disconnected = new GeneralEventCode(_InterMapper_Disconnected);
	public static final GeneralEventCode ScheduleEnterprise_Connected = new GeneralEventCode(_ScheduleEnterprise_Connected);
	public static final GeneralEventCode ScheduleEnterprise_Disconnected = new GeneralEventCode(_ScheduleEnterprise_Disconnected);
	public static final GeneralEventCode License_Added = new GeneralEventCode(_License_Added);
	public static final GeneralEventCode License_Removed = new GeneralEventCode(_License_Removed);
	public static final GeneralEventCode Workflow_Created = new GeneralEventCode(_Workflow_Created);
	public static final GeneralEventCode Workflow_Removed = new GeneralEventCode(_Workflow_Removed);
	public static final GeneralEventCode Workflow_Edited = new GeneralEventCode(_Workflow_Edited);
	public static final GeneralEventCode Workflow_Enabled = new GeneralEventCode(_Workflow_Enabled);
	public static final GeneralEventCode Workflow_Disabled = new GeneralEventCode(_Workflow_Disabled);
	public static final GeneralEventCode Workflow_Renamed = new GeneralEventCode(_Workflow_Renamed);
	public static final GeneralEventCode Workflow_Moved = new GeneralEventCode(_Workflow_Moved);
	public static final GeneralEventCode Workflow_Properties_Modified = new GeneralEventCode(_Workflow_Properties_Modified);
	public static final GeneralEventCode Workflow_Exported = new GeneralEventCode(_Workflow_Exported);
	public static final GeneralEventCode Workflow_Imported = new GeneralEventCode(_Workflow_Imported);
	public static final GeneralEventCode Workflow_Permissions_Modified = new GeneralEventCode(_Workflow_Permissions_Modified);
	public static final GeneralEventCode Task_Created = new GeneralEventCode(_Task_Created);
	public static final GeneralEventCode Task_Removed = new GeneralEventCode(_Task_Removed);
	public static final GeneralEventCode Task_Edited = new GeneralEventCode(_Task_Edited);
	public static final GeneralEventCode Task_Enabled = new GeneralEventCode(_Task_Enabled);
	public static final GeneralEventCode Task_Disabled = new GeneralEventCode(_Task_Disabled);
	public static final GeneralEventCode Task_Renamed = new GeneralEventCode(_Task_Renamed);
	public static final GeneralEventCode Task_Moved = new GeneralEventCode(_Task_Moved);
	public static final GeneralEventCode Task_Properties_Modified = new GeneralEventCode(_Task_Properties_Modified);
	public static final GeneralEventCode Task_Exported = new GeneralEventCode(_Task_Exported);
	public static final GeneralEventCode Task_Imported = new GeneralEventCode(_Task_Imported);
	public static final GeneralEventCode Task_Permissions_Modified = new GeneralEventCode(_Task_Permissions_Modified);
	public static final GeneralEventCode Trigger_Created = new GeneralEventCode(_Trigger_Created);
	public static final GeneralEventCode Trigger_Removed = new GeneralEventCode(_Trigger_Removed);
	public static final GeneralEventCode Trigger_Edited = new GeneralEventCode(_Trigger_Edited);
	public static final GeneralEventCode Trigger_Enabled = new GeneralEventCode(_Trigger_Enabled);
	public static final GeneralEventCode Trigger_Disabled = new GeneralEventCode(_Trigger_Disabled);
	public static final GeneralEventCode Trigger_Renamed = new GeneralEventCode(_Trigger_Renamed);
	public static final GeneralEventCode Trigger_Moved = new GeneralEventCode(_Trigger_Moved);
	public static final GeneralEventCode Trigger_Properties_Modified = new GeneralEventCode(_Trigger_Properties_Modified);
	public static final GeneralEventCode Trigger_Exported = new GeneralEventCode(_Trigger_Exported);
	public static final GeneralEventCode Trigger_Imported = new GeneralEventCode(_Trigger_Imported);
	public static final GeneralEventCode Trigger_Permissions_Modified = new GeneralEventCode(_Trigger_Permissions_Modified);
	public static final GeneralEventCode User_Created = new GeneralEventCode(_User_Created);
	public static final GeneralEventCode User_Removed = new GeneralEventCode(_User_Removed);
	public static final GeneralEventCode User_Edited = new GeneralEventCode(_User_Edited);
	public static final GeneralEventCode User_Enabled = new GeneralEventCode(_User_Enabled);
	public static final GeneralEventCode User_Disabled = new GeneralEventCode(_User_Disabled);
	public static final GeneralEventCode User_Moved = new GeneralEventCode(_User_Moved);
	public static final GeneralEventCode User_Properties_Modified = new GeneralEventCode(_User_Properties_Modified);
	public static final GeneralEventCode User_Permissions_Modified = new GeneralEventCode(_User_Permissions_Modified);
	public static final GeneralEventCode Agent_Registered = new GeneralEventCode(_Agent_Registered);
	public static final GeneralEventCode Agent_Removed = new GeneralEventCode(_Agent_Removed);
	public static final GeneralEventCode Agent_Enabled = new GeneralEventCode(_Agent_Enabled);
	public static final GeneralEventCode Agent_Disabled = new GeneralEventCode(_Agent_Disabled);
	public static final GeneralEventCode Agent_Moved = new GeneralEventCode(_Agent_Moved);
	public static final GeneralEventCode Agent_Properties_Modified = new GeneralEventCode(_Agent_Properties_Modified);
	public static final GeneralEventCode Agent_Renamed = new GeneralEventCode(_Agent_Renamed);
	public static final GeneralEventCode Agent_Permissions_Modified = new GeneralEventCode(_Agent_Permissions_Modified);
	public static final GeneralEventCode Server_Properties_Modified = new GeneralEventCode(_Server_Properties_Modified);
	public static final GeneralEventCode Server_Permissions_Modified = new GeneralEventCode(_Server_Permissions_Modified);
	public static final GeneralEventCode Api_Permissions_Modified = new GeneralEventCode(_Api_Permissions_Modified);
	public static final GeneralEventCode Folder_Created = new GeneralEventCode(_Folder_Created);
	public static final GeneralEventCode Folder_Removed = new GeneralEventCode(_Folder_Removed);
	public static final GeneralEventCode Folder_Renamed = new GeneralEventCode(_Folder_Renamed);
	public static final GeneralEventCode Folder_Moved = new GeneralEventCode(_Folder_Moved);
	public static final GeneralEventCode Folder_Properties_Modified = new GeneralEventCode(_Folder_Properties_Modified);
	public static final GeneralEventCode Folder_Permissions_Modified = new GeneralEventCode(_Folder_Permissions_Modified);
	public static final GeneralEventCode Folder_Exported = new GeneralEventCode(_Folder_Exported);
	public static final GeneralEventCode Folder_Imported = new GeneralEventCode(_Folder_Imported);
	public static final GeneralEventCode AgentGroup_Created = new GeneralEventCode(_AgentGroup_Created);
	public static final GeneralEventCode AgentGroup_Removed = new GeneralEventCode(_AgentGroup_Removed);
	public static final GeneralEventCode AgentGroup_Edited = new GeneralEventCode(_AgentGroup_Edited);
	public static final GeneralEventCode AgentGroup_Enabled = new GeneralEventCode(_AgentGroup_Enabled);
	public static final GeneralEventCode AgentGroup_Disabled = new GeneralEventCode(_AgentGroup_Disabled);
	public static final GeneralEventCode AgentGroup_Renamed = new GeneralEventCode(_AgentGroup_Renamed);
	public static final GeneralEventCode AgentGroup_Moved = new GeneralEventCode(_AgentGroup_Moved);
	public static final GeneralEventCode AgentGroup_Properties_Modified = new GeneralEventCode(_AgentGroup_Properties_Modified);
	public static final GeneralEventCode AgentGroup_Permissions_Modified = new GeneralEventCode(_AgentGroup_Permissions_Modified);
	public static final GeneralEventCode UserGroup_Created = new GeneralEventCode(_UserGroup_Created);
	public static final GeneralEventCode UserGroup_Removed = new GeneralEventCode(_UserGroup_Removed);
	public static final GeneralEventCode UserGroup_Edited = new GeneralEventCode(_UserGroup_Edited);
	public static final GeneralEventCode UserGroup_Enabled = new GeneralEventCode(_UserGroup_Enabled);
	public static final GeneralEventCode UserGroup_Disabled = new GeneralEventCode(_UserGroup_Disabled);
	public static final GeneralEventCode UserGroup_Renamed = new GeneralEventCode(_UserGroup_Renamed);
	public static final GeneralEventCode UserGroup_Moved = new GeneralEventCode(_UserGroup_Moved);
	public static final GeneralEventCode UserGroup_Properties_Modified = new GeneralEventCode(_UserGroup_Properties_Modified);
	public static final GeneralEventCode UserGroup_Permissions_Modified = new GeneralEventCode(_UserGroup_Permissions_Modified);
	public static final GeneralEventCode Process_Created = new GeneralEventCode(_Process_Created);
	public static final GeneralEventCode Process_Removed = new GeneralEventCode(_Process_Removed);
	public static final GeneralEventCode Process_Edited = new GeneralEventCode(_Process_Edited);
	public static final GeneralEventCode Process_Enabled = new GeneralEventCode(_Process_Enabled);
	public static final GeneralEventCode Process_Disabled = new GeneralEventCode(_Process_Disabled);
	public static final GeneralEventCode Process_Renamed = new GeneralEventCode(_Process_Renamed);
	public static final GeneralEventCode Process_Moved = new GeneralEventCode(_Process_Moved);
	public static final GeneralEventCode Process_Properties_Modified = new GeneralEventCode(_Process_Properties_Modified);
	public static final GeneralEventCode Process_Exported = new GeneralEventCode(_Process_Exported);
	public static final GeneralEventCode Process_Imported = new GeneralEventCode(_Process_Imported);
	public static final GeneralEventCode Process_Permissions_Modified = new GeneralEventCode(_Process_Permissions_Modified);

	/**
	 * Protected so that outside code cannot add new codes freely while subclasses still can. A
	 * subclass instance registers in the same shared map as the built-in codes.
	 */
	protected GeneralEventCode(java.lang.String value) {
		// The value is stored before registration, because the put on the next line uses it as the
		// map key.
		_value_ = value;
		// Registers this instance under its text. HashMap.put replaces any earlier entry with the
		// same key, so building a second instance with an existing code string would make
		// fromValue return the newer object. Identity-based equals would then treat the old and
		// new objects as different codes.
		_table_.put(_value_, this);
	}

	/**
	 * Returns the exact text the instance was built with. For example, Task_Created.getValue() is
	 * "Task_Created". This is the same string that toString returns and that fromValue accepts, so
	 * getValue and fromValue reverse each other for every registered code.
	 */
	public java.lang.String getValue() {
		return _value_;
	}

	/**
	 * Converts wire text back into the shared instance by looking it up in the registration map.
	 * The lookup is exact and case-sensitive. "Task_Created" returns the Task_Created field, while
	 * "task_created" or "Task_Created " with a trailing space finds nothing and fails.
	 */
	public static GeneralEventCode fromValue(java.lang.String value) throws java.lang.IllegalArgumentException {
		// HashMap permits a null key, so a null argument does not throw here. It simply finds no
		// entry, and the next line rejects it like any other unknown string.
		GeneralEventCode enumeration = (GeneralEventCode) _table_.get(value);
		// Both an unknown code and a null input end here. The exception carries no message, so
		// callers that want to report which text was rejected must catch it and add the value
		// themselves.
		if (enumeration == null) throw new IllegalArgumentException();
		return enumeration;
	}

	/**
	 * Alternative name for fromValue with identical behavior, including the
	 * IllegalArgumentException on unknown or null text. Axis's enum deserializer looks up a static
	 * method with this name by reflection to turn XML text into an instance, so the name and
	 * signature must stay as they are.
	 */
	public static GeneralEventCode fromString(java.lang.String value) throws java.lang.IllegalArgumentException {
		return fromValue(value);
	}

	/**
	 * Two codes are equal only when they are the same object. This is correct because each code
	 * string maps to exactly one registered instance, and readResolve restores that instance after
	 * deserialization. Without readResolve, a deserialized Task_Created would not equal the
	 * Task_Created field.
	 */
	@Override
	public boolean equals(java.lang.Object obj) {
		return (obj == this);
	}

	/**
	 * Hashes the code text. Equal objects are identical and therefore share the same text, so this
	 * stays consistent with identity-based equals. The hash is the standard String hash of the
	 * value, so it is the same for a given code in every run.
	 */
	@Override
	public int hashCode() {
		// Goes through toString, which returns the stored value, so the result equals
		// getValue().hashCode().
		return toString().hashCode();
	}

	/**
	 * Returns the raw code text, identical to getValue, so printing or concatenating a code gives
	 * strings that fromValue accepts. For example, String.valueOf(Workflow_Moved) is
	 * "Workflow_Moved".
	 */
	@Override
	public java.lang.String toString() {
		return _value_;
	}

	/**
	 * Java serialization calls this after reading an instance. Only the value field travels in the
	 * stream, so this method swaps the fresh copy for the registered instance with the same text.
	 * That keeps identity-based equals and == comparisons against the public fields working across
	 * serialization.
	 */
	public java.lang.Object readResolve() throws java.io.ObjectStreamException {
		// If the stream carries text that is not a registered code, fromValue throws
		// IllegalArgumentException. That is an unchecked exception rather than an
		// ObjectStreamException, so it surfaces to the reader of the stream as a runtime failure
		// rather than a declared I/O error.
		return fromValue(_value_);
	}

	/**
	 * Factory that Axis calls to obtain a serializer for this type. The mechType argument is not
	 * used. The returned EnumSerializer writes an instance as its code text, read through the
	 * getValue method, under the given Java type and XML qualified name.
	 */
	public static org.apache.axis.encoding.Serializer getSerializer(java.lang.String mechType, java.lang.Class _javaType, javax.xml.namespace.QName _xmlType) {
		// A new serializer is created on every call. No instance is cached or shared between
		// calls.
		return new org.apache.axis.encoding.ser.EnumSerializer(_javaType, _xmlType);
	}

	/**
	 * Factory that Axis calls to obtain a deserializer for this type. The mechType argument is not
	 * used, and a fresh EnumDeserializer is returned for each call. That deserializer turns
	 * element text back into an instance through fromString, so unknown codes in incoming XML fail
	 * with IllegalArgumentException.
	 */
	public static org.apache.axis.encoding.Deserializer getDeserializer(java.lang.String mechType, java.lang.Class _javaType, javax.xml.namespace.QName _xmlType) {
		// The Java and XML types are passed through unchanged, so the same factory works for
		// whatever registration Axis looks up.
		return new org.apache.axis.encoding.ser.EnumDeserializer(_javaType, _xmlType);
	}

	// Type metadata
	private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(GeneralEventCode.class);

	static {
		// Sets the XML schema type this Java class maps to: local name GeneralEventCode in the
		// given namespace. Axis uses this pairing to match elements in SOAP messages with this
		// class. This static block must stay below the typeDesc declaration, because static
		// initialization runs in textual order and typeDesc would otherwise still be null here.
		typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "GeneralEventCode"));
	}

	/**
	 * Returns the shared type description configured above. Every caller receives the same object,
	 * so any change a caller makes to it affects the mapping seen by all other callers.
	 */
	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}

}

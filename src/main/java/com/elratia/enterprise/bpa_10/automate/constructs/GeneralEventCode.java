/*
 * Defines a fixed set of event codes as a typed enumeration built from a class rather than a Java
 * enum, where each constant is a single shared instance wrapping one string. Every constructor
 * call records the new instance in a static map keyed by its string. fromValue and fromString use
 * that map to turn an incoming string back into the same shared instance. readResolve does the
 * same lookup, so deserialized copies are replaced by the registered objects, and that is what
 * lets the identity-based equals work. The static serializer and deserializer factories, together
 * with the type metadata, let Axis map the class to its XML schema type and convert values to and
 * from XML text.
 */
package com.elratia.enterprise.bpa_10.automate.constructs;

/**
 * Serializable is needed because instances can be written and read by Java serialization;
 * readResolve below swaps every copy read from a stream for the registered instance with the same
 * string.
 */
public class GeneralEventCode  implements java.io.Serializable {
    /**
     * The string carried by this constant, assigned once in the constructor and never changed;
     * getValue and toString both return it, and hashCode is computed from it.
     */
    private String _value_;
    /**
     * Registry from each code string to its single instance, filled only by the constructor. It
     * must stay declared and initialized above the constant fields: static initializers run in
     * source order, so if it came later the first constant's constructor would call put on a null
     * map and class initialization would fail. Keys are always Strings and values always
     * GeneralEventCode, even though the map is a raw type.
     */
    private static java.util.HashMap _table_ = new java.util.HashMap();

    // Constructor
    protected GeneralEventCode(String value) {
        // The field is set before registering because the next line reads it as the map key.
        _value_ = value;
        // Registering here is what makes each constructed instance reachable through fromValue and
        // readResolve. HashMap.put replaces an existing entry, so a second instance built with an
        // already used string would take over the lookup and the earlier instance would no longer
        // be returned. Because the constructor is protected rather than private, subclasses can
        // also add entries through it.
        _table_.put(_value_,this);
    }

    /**
     * Plain string forms of the codes, usable where the object constants below cannot be used,
     * such as switch labels. Each string equals the getValue of its matching object, for example
     * _Task_Created and Task_Created.getValue() are both "Task_Created".
     */
    public static final String _Connection_Opened = "Connection_Opened";
    public static final String _Connection_Closed = "Connection_Closed";
    public static final String _User_Logged_On = "User_Logged_On";
    public static final String _User_Logon_Denied = "User_Logon_Denied";
    public static final String _User_Logged_Off = "User_Logged_Off";
    public static final String _Agent_Connected = "Agent_Connected";
    public static final String _Agent_Disconnected = "Agent_Disconnected";
    /**
     * The lowercase "by_server" is part of the string itself. Lookups in fromValue are exact and
     * case-sensitive, so "Agent_Disconnected_By_Server" would be rejected.
     */
    public static final String _Agent_Disconnected_by_server = "Agent_Disconnected_by_server";
    /**
     * From here the connection codes come in Connected and Disconnected pairs per client kind,
     * while TaskAgent_Upgrading and Agent_Disconnected_by_server above have no such pair.
     */
    public static final String _TaskAgent_Upgrading = "TaskAgent_Upgrading";
    public static final String _TaskAgent_Connected = "TaskAgent_Connected";
    public static final String _ProcessAgent_Connected = "ProcessAgent_Connected";
    public static final String _SMC_Connected = "SMC_Connected";
    public static final String _WFD_Connected = "WFD_Connected";
    public static final String _TaskAgent_Disconnected = "TaskAgent_Disconnected";
    public static final String _ProcessAgent_Disconnected = "ProcessAgent_Disconnected";
    public static final String _SMC_Disconnected = "SMC_Disconnected";
    public static final String _WFD_Disconnected = "WFD_Disconnected";
    public static final String _WebSMC_Connected = "WebSMC_Connected";
    public static final String _WebSMC_Disconnected = "WebSMC_Disconnected";
    public static final String _Skybot_Connected = "Skybot_Connected";
    public static final String _Skybot_Disconnected = "Skybot_Disconnected";
    public static final String _AMExecute_Connected = "AMExecute_Connected";
    public static final String _AMExecute_Disconnected = "AMExecute_Disconnected";
    public static final String _InterMapper_Connected = "InterMapper_Connected";
    public static final String _InterMapper_Disconnected = "InterMapper_Disconnected";
    public static final String _ScheduleEnterprise_Connected = "ScheduleEnterprise_Connected";
    public static final String _ScheduleEnterprise_Disconnected = "ScheduleEnterprise_Disconnected";
    /**
     * License codes cover only adding and removing, with no edit or permission actions.
     */
    public static final String _License_Added = "License_Added";
    public static final String _License_Removed = "License_Removed";
    /**
     * From here the codes follow a subject_action pattern, but the set of actions differs by
     * subject. Users have no Renamed, Exported or Imported code, and folders have no Edited,
     * Enabled or Disabled code. Agents use Registered in place of Created, and agents, agent
     * groups and user groups have no Exported or Imported code.
     */
    public static final String _Workflow_Created = "Workflow_Created";
    public static final String _Workflow_Removed = "Workflow_Removed";
    public static final String _Workflow_Edited = "Workflow_Edited";
    public static final String _Workflow_Enabled = "Workflow_Enabled";
    public static final String _Workflow_Disabled = "Workflow_Disabled";
    public static final String _Workflow_Renamed = "Workflow_Renamed";
    public static final String _Workflow_Moved = "Workflow_Moved";
    public static final String _Workflow_Properties_Modified = "Workflow_Properties_Modified";
    public static final String _Workflow_Exported = "Workflow_Exported";
    public static final String _Workflow_Imported = "Workflow_Imported";
    public static final String _Workflow_Permissions_Modified = "Workflow_Permissions_Modified";
    public static final String _Task_Created = "Task_Created";
    public static final String _Task_Removed = "Task_Removed";
    public static final String _Task_Edited = "Task_Edited";
    public static final String _Task_Enabled = "Task_Enabled";
    public static final String _Task_Disabled = "Task_Disabled";
    public static final String _Task_Renamed = "Task_Renamed";
    public static final String _Task_Moved = "Task_Moved";
    public static final String _Task_Properties_Modified = "Task_Properties_Modified";
    public static final String _Task_Exported = "Task_Exported";
    public static final String _Task_Imported = "Task_Imported";
    public static final String _Task_Permissions_Modified = "Task_Permissions_Modified";
    public static final String _Trigger_Created = "Trigger_Created";
    public static final String _Trigger_Removed = "Trigger_Removed";
    public static final String _Trigger_Edited = "Trigger_Edited";
    public static final String _Trigger_Enabled = "Trigger_Enabled";
    public static final String _Trigger_Disabled = "Trigger_Disabled";
    public static final String _Trigger_Renamed = "Trigger_Renamed";
    public static final String _Trigger_Moved = "Trigger_Moved";
    public static final String _Trigger_Properties_Modified = "Trigger_Properties_Modified";
    public static final String _Trigger_Exported = "Trigger_Exported";
    public static final String _Trigger_Imported = "Trigger_Imported";
    public static final String _Trigger_Permissions_Modified = "Trigger_Permissions_Modified";
    public static final String _User_Created = "User_Created";
    public static final String _User_Removed = "User_Removed";
    public static final String _User_Edited = "User_Edited";
    public static final String _User_Enabled = "User_Enabled";
    public static final String _User_Disabled = "User_Disabled";
    public static final String _User_Moved = "User_Moved";
    public static final String _User_Properties_Modified = "User_Properties_Modified";
    public static final String _User_Permissions_Modified = "User_Permissions_Modified";
    public static final String _Agent_Registered = "Agent_Registered";
    public static final String _Agent_Removed = "Agent_Removed";
    public static final String _Agent_Enabled = "Agent_Enabled";
    public static final String _Agent_Disabled = "Agent_Disabled";
    public static final String _Agent_Moved = "Agent_Moved";
    public static final String _Agent_Properties_Modified = "Agent_Properties_Modified";
    public static final String _Agent_Renamed = "Agent_Renamed";
    public static final String _Agent_Permissions_Modified = "Agent_Permissions_Modified";
    /**
     * Server and Api have only modification codes, with no create or remove actions.
     */
    public static final String _Server_Properties_Modified = "Server_Properties_Modified";
    public static final String _Server_Permissions_Modified = "Server_Permissions_Modified";
    public static final String _Api_Permissions_Modified = "Api_Permissions_Modified";
    public static final String _Folder_Created = "Folder_Created";
    public static final String _Folder_Removed = "Folder_Removed";
    public static final String _Folder_Renamed = "Folder_Renamed";
    public static final String _Folder_Moved = "Folder_Moved";
    public static final String _Folder_Properties_Modified = "Folder_Properties_Modified";
    public static final String _Folder_Permissions_Modified = "Folder_Permissions_Modified";
    public static final String _Folder_Exported = "Folder_Exported";
    public static final String _Folder_Imported = "Folder_Imported";
    public static final String _AgentGroup_Created = "AgentGroup_Created";
    public static final String _AgentGroup_Removed = "AgentGroup_Removed";
    public static final String _AgentGroup_Edited = "AgentGroup_Edited";
    public static final String _AgentGroup_Enabled = "AgentGroup_Enabled";
    public static final String _AgentGroup_Disabled = "AgentGroup_Disabled";
    public static final String _AgentGroup_Renamed = "AgentGroup_Renamed";
    public static final String _AgentGroup_Moved = "AgentGroup_Moved";
    public static final String _AgentGroup_Properties_Modified = "AgentGroup_Properties_Modified";
    public static final String _AgentGroup_Permissions_Modified = "AgentGroup_Permissions_Modified";
    public static final String _UserGroup_Created = "UserGroup_Created";
    public static final String _UserGroup_Removed = "UserGroup_Removed";
    public static final String _UserGroup_Edited = "UserGroup_Edited";
    public static final String _UserGroup_Enabled = "UserGroup_Enabled";
    public static final String _UserGroup_Disabled = "UserGroup_Disabled";
    public static final String _UserGroup_Renamed = "UserGroup_Renamed";
    public static final String _UserGroup_Moved = "UserGroup_Moved";
    public static final String _UserGroup_Properties_Modified = "UserGroup_Properties_Modified";
    public static final String _UserGroup_Permissions_Modified = "UserGroup_Permissions_Modified";
    public static final String _Process_Created = "Process_Created";
    public static final String _Process_Removed = "Process_Removed";
    public static final String _Process_Edited = "Process_Edited";
    public static final String _Process_Enabled = "Process_Enabled";
    public static final String _Process_Disabled = "Process_Disabled";
    public static final String _Process_Renamed = "Process_Renamed";
    public static final String _Process_Moved = "Process_Moved";
    public static final String _Process_Properties_Modified = "Process_Properties_Modified";
    public static final String _Process_Exported = "Process_Exported";
    public static final String _Process_Imported = "Process_Imported";
    public static final String _Process_Permissions_Modified = "Process_Permissions_Modified";
    /**
     * Object constants, each built from its matching string constant. Constructing each one
     * registers it in _table_ during class initialization. Calling any static method such as
     * fromValue first completes that initialization, so the registry is full before a lookup runs.
     * Two constants built from the same string would leave the earlier one unreachable through
     * fromValue.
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
    /**
     * The object constants mirror the string constants one to one and in the same order. A string
     * constant with no object here would still compile, but fromValue would reject its string with
     * IllegalArgumentException.
     */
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
     * Returns the exact string used as the registry key, for example "License_Added" for
     * License_Added.
     */
    public String getValue() { return _value_;}
    /**
     * Looks the string up in the registry and returns the shared instance. For example,
     * fromValue("Task_Moved") returns the Task_Moved constant, while "task_moved", "Task_Moved "
     * or null find no entry and throw IllegalArgumentException, since no instance is registered
     * under those keys.
     */
    public static GeneralEventCode fromValue(String value)
          throws java.lang.IllegalArgumentException {
        // The cast is needed because the raw map returns Object; only GeneralEventCode instances
        // are ever stored, so it cannot fail.
        GeneralEventCode enumeration = (GeneralEventCode)
            _table_.get(value);
        // A missing entry means the string is not one of the codes. The exception is created
        // without a message, so the rejected string does not appear in its text.
        if (enumeration==null) throw new java.lang.IllegalArgumentException();
        return enumeration;
    }
    /**
     * Delegates to fromValue with no extra parsing, so it is just as strict: there is no trimming
     * and no case folding, and it throws the same exception for unknown input.
     */
    public static GeneralEventCode fromString(String value)
          throws java.lang.IllegalArgumentException {
        return fromValue(value);
    }
    /**
     * Identity comparison is enough only because each string maps to one registered instance and
     * readResolve hands back that instance after deserialization. Two distinct objects built with
     * the same string through the protected constructor would not be equal.
     */
    public boolean equals(java.lang.Object obj) {return (obj == this);}
    /**
     * Hashes the string, so the same instance always gives the same hash, as the equals and
     * hashCode contract requires. Distinct instances sharing a string would hash alike, which the
     * contract allows.
     */
    public int hashCode() { return toString().hashCode();}
    /**
     * Returns the code string itself, so logging or concatenation shows, for example,
     * "Folder_Moved".
     */
    public String toString() { return _value_;}
    /**
     * Java deserialization calls this after reading an object and uses its result in place of the
     * copy. Returning the registered instance keeps equals working across serialization. If the
     * stream holds a string that is not registered, fromValue throws IllegalArgumentException,
     * which is unchecked and so propagates as it is rather than as an ObjectStreamException.
     */
    public java.lang.Object readResolve() throws java.io.ObjectStreamException { return fromValue(_value_);}
    /**
     * Static factory that Axis looks up on the class to obtain a writer for this type. mechType is
     * not used; each call builds a new EnumSerializer from the Java class and XML type that Axis
     * passes in.
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        return 
          new org.apache.axis.encoding.ser.EnumSerializer(
            _javaType, _xmlType);
    }
    /**
     * Reading counterpart of getSerializer: each call builds a new EnumDeserializer for the given
     * class and XML type, and mechType is again unused. That deserializer converts incoming text
     * through this class's fromString, so text that is not one of the codes fails with
     * fromString's IllegalArgumentException.
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        return 
          new org.apache.axis.encoding.ser.EnumDeserializer(
            _javaType, _xmlType);
    }
    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GeneralEventCode.class);

    static {
        // Binds the class to its XML schema type name, which Axis uses to map between the two. The
        // static block runs after typeDesc is created just above it, so the XML type is set before
        // initialization ends and getTypeDesc never returns metadata without it.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "GeneralEventCode"));
    }
    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        // Returns the single shared metadata object held in the static field, so any change made
        // through it affects later use of this type by Axis.
        return typeDesc;
    }
}

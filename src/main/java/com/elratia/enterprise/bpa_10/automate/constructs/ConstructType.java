/*
 * Defines forty-six construct kinds, each as a string constant and a shared instance built from
 * it. Static initialization creates _table_ first, then runs the forty-six constructors that fill
 * it, then creates typeDesc, so every value is registered before any lookup can run. fromValue and
 * fromString resolve strings through the table, readResolve does the same after Java
 * deserialization, and the Axis enum serializer and deserializer handle XML.
 */
package com.elratia.enterprise.bpa_10.automate.constructs;

/**
 * Typesafe enumeration mapped to the XML type ConstructType; each value is registered by its
 * string so lookups and deserialization return the shared instance.
 */
public class ConstructType implements java.io.Serializable {
    private java.lang.String _value_;
    /**
     * Registry from wire value to instance; declared before the constants, which fill it as
     * they are created.
     */
    private static java.util.HashMap _table_ = new java.util.HashMap();

    protected ConstructType(java.lang.String value) {
        _value_ = value;
        // HashMap.put replaces an entry with the same key, so two constructions with one string
        // would leave lookups returning the later one; the forty-six declared strings all differ.
        _table_.put(_value_, this);
    }

    /**
     * These strings are compile-time constants, so other code can use them as case labels when
     * switching on getValue(); lookups compare whole strings, so each must keep its exact
     * spelling.
     */
    public static final java.lang.String _Undefined = "Undefined";
    public static final java.lang.String _Folder = "Folder";
    /**
     * Same text as AgentType._Task, but each class keeps its own table, so
     * ConstructType.fromValue("Task") and AgentType.fromValue("Task") return different objects.
     */
    public static final java.lang.String _Task = "Task";
    /**
     * Note the capital F: "WorkFlow" resolves to WorkFlow while "Workflow" throws, even though
     * later names such as WorkflowProperties use a lower-case f.
     */
    public static final java.lang.String _WorkFlow = "WorkFlow";
    public static final java.lang.String _Trigger = "Trigger";
    public static final java.lang.String _RootContainer = "RootContainer";
    public static final java.lang.String _UserPreferences = "UserPreferences";
    public static final java.lang.String _Agent = "Agent";
    public static final java.lang.String _MachineConn = "MachineConn";
    public static final java.lang.String _User = "User";
    public static final java.lang.String _AgentGroup = "AgentGroup";
    public static final java.lang.String _UserGroup = "UserGroup";
    public static final java.lang.String _Condition = "Condition";
    public static final java.lang.String _Comment = "Comment";
    public static final java.lang.String _GeneralEvent = "GeneralEvent";
    public static final java.lang.String _ExecutionEvent = "ExecutionEvent";
    public static final java.lang.String _Connection = "Connection";
    public static final java.lang.String _Wait = "Wait";
    public static final java.lang.String _Joiner = "Joiner";
    public static final java.lang.String _Exclusion = "Exclusion";
    public static final java.lang.String _ServerProperties = "ServerProperties";
    public static final java.lang.String _WorkflowProperties = "WorkflowProperties";
    public static final java.lang.String _AgentProperties = "AgentProperties";
    public static final java.lang.String _TaskProperties = "TaskProperties";
    public static final java.lang.String _Constant = "Constant";
    public static final java.lang.String _Package = "Package";
    public static final java.lang.String _BPASystem = "BPASystem";
    public static final java.lang.String _ItemPermissions = "ItemPermissions";
    public static final java.lang.String _SystemPermissions = "SystemPermissions";
    public static final java.lang.String _Process = "Process";
    public static final java.lang.String _WorkflowItemProperties = "WorkflowItemProperties";
    public static final java.lang.String _WorkflowItem = "WorkflowItem";
    public static final java.lang.String _WorkflowLink = "WorkflowLink";
    public static final java.lang.String _Variable = "Variable";
    public static final java.lang.String _ExecutionServerProperties = "ExecutionServerProperties";
    public static final java.lang.String _ManagementServerProperties = "ManagementServerProperties";
    public static final java.lang.String _ManagedTaskProperties = "ManagedTaskProperties";
    public static final java.lang.String _Snapshots = "Snapshots";
    public static final java.lang.String _ExclusionPeriod = "ExclusionPeriod";
    public static final java.lang.String _SnapshotsInfo = "SnapshotsInfo";
    public static final java.lang.String _Notification = "Notification";
    public static final java.lang.String _Instances = "Instances";
    public static final java.lang.String _ApiPermissions = "ApiPermissions";
    public static final java.lang.String _SNMPCredential = "SNMPCredential";
    /**
     * Matched character for character like every value, so this string cannot change unless the
     * XML value it maps to changes with it.
     */
    public static final java.lang.String _WindowsConstrol = "WindowsConstrol";
    public static final java.lang.String _EmailFilter = "EmailFilter";
    /**
     * Each line constructs and registers one instance; Undefined is an ordinary registered value,
     * and fromValue never falls back to it for an unknown string.
     */
    public static final ConstructType Undefined = new ConstructType(_Undefined);
    public static final ConstructType Folder = new ConstructType(_Folder);
    public static final ConstructType Task = new ConstructType(_Task);
    public static final ConstructType WorkFlow = new ConstructType(_WorkFlow);
    public static final ConstructType Trigger = new ConstructType(_Trigger);
    public static final ConstructType RootContainer = new ConstructType(_RootContainer);
    public static final ConstructType UserPreferences = new ConstructType(_UserPreferences);
    public static final ConstructType Agent = new ConstructType(_Agent);
    public static final ConstructType MachineConn = new ConstructType(_MachineConn);
    public static final ConstructType User = new ConstructType(_User);
    public static final ConstructType AgentGroup = new ConstructType(_AgentGroup);
    public static final ConstructType UserGroup = new ConstructType(_UserGroup);
    public static final ConstructType Condition = new ConstructType(_Condition);
    public static final ConstructType Comment = new ConstructType(_Comment);
    public static final ConstructType GeneralEvent = new ConstructType(_GeneralEvent);
    public static final ConstructType ExecutionEvent = new ConstructType(_ExecutionEvent);
    public static final ConstructType Connection = new ConstructType(_Connection);
    public static final ConstructType Wait = new ConstructType(_Wait);
    public static final ConstructType Joiner = new ConstructType(_Joiner);
    public static final ConstructType Exclusion = new ConstructType(_Exclusion);
    public static final ConstructType ServerProperties = new ConstructType(_ServerProperties);
    public static final ConstructType WorkflowProperties = new ConstructType(_WorkflowProperties);
    public static final ConstructType AgentProperties = new ConstructType(_AgentProperties);
    public static final ConstructType TaskProperties = new ConstructType(_TaskProperties);
    public static final ConstructType Constant = new ConstructType(_Constant);
    public static final ConstructType Package = new ConstructType(_Package);
    public static final ConstructType BPASystem = new ConstructType(_BPASystem);
    public static final ConstructType ItemPermissions = new ConstructType(_ItemPermissions);
    public static final ConstructType SystemPermissions = new ConstructType(_SystemPermissions);
    /**
     * Like Task, this has the same text as an AgentType value but is a separate ConstructType
     * instance.
     */
    public static final ConstructType Process = new ConstructType(_Process);
    public static final ConstructType WorkflowItemProperties = new ConstructType(_WorkflowItemProperties);
    public static final ConstructType WorkflowItem = new ConstructType(_WorkflowItem);
    public static final ConstructType WorkflowLink = new ConstructType(_WorkflowLink);
    public static final ConstructType Variable = new ConstructType(_Variable);
    public static final ConstructType ExecutionServerProperties = new ConstructType(_ExecutionServerProperties);
    public static final ConstructType ManagementServerProperties = new ConstructType(_ManagementServerProperties);
    public static final ConstructType ManagedTaskProperties = new ConstructType(_ManagedTaskProperties);
    public static final ConstructType Snapshots = new ConstructType(_Snapshots);
    public static final ConstructType ExclusionPeriod = new ConstructType(_ExclusionPeriod);
    public static final ConstructType SnapshotsInfo = new ConstructType(_SnapshotsInfo);
    public static final ConstructType Notification = new ConstructType(_Notification);
    public static final ConstructType Instances = new ConstructType(_Instances);
    public static final ConstructType ApiPermissions = new ConstructType(_ApiPermissions);
    public static final ConstructType SNMPCredential = new ConstructType(_SNMPCredential);
    public static final ConstructType WindowsConstrol = new ConstructType(_WindowsConstrol);
    /**
     * This is the last constructor call; after it _table_ holds forty-six entries and changes only
     * if more instances are made through the protected constructor.
     */
    public static final ConstructType EmailFilter = new ConstructType(_EmailFilter);

    /**
     * Returns the string the instance was registered under, which is also what toString returns.
     */
    public java.lang.String getValue() {
        return _value_;
    }

    /**
     * Exact, case-sensitive lookup; an unknown value throws IllegalArgumentException.
     */
    public static ConstructType fromValue(java.lang.String value) throws java.lang.IllegalArgumentException {
        // A plain HashMap lookup, so the argument must equal a registered string exactly; null
        // matches nothing because no constant holds null.
        ConstructType enumeration = (ConstructType) _table_.get(value);
        if (enumeration == null) {
            throw new java.lang.IllegalArgumentException();
        }
        return enumeration;
    }

    public static ConstructType fromString(java.lang.String value) throws java.lang.IllegalArgumentException {
        return fromValue(value);
    }

    /**
     * Returns the wire value, so fromString(x.toString()) gives back the same instance for every
     * declared constant.
     */
    public java.lang.String toString() {
        return _value_;
    }

    public java.lang.Object readResolve() throws java.io.ObjectStreamException {
        // Swaps a deserialized copy for the registered instance so == comparisons with the
        // constants stay valid; an unknown value makes deserialization fail with
        // IllegalArgumentException.
        return fromValue(_value_);
    }

    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        // No type descriptor is passed; each call returns a new EnumSerializer for the given
        // types, and mechType is ignored.
        return new org.apache.axis.encoding.ser.EnumSerializer(_javaType, _xmlType);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        // The Axis EnumDeserializer turns incoming text into an instance through the static
        // fromString, so unknown text fails just as it does in fromValue.
        return new org.apache.axis.encoding.ser.EnumDeserializer(_javaType, _xmlType);
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ConstructType.class);

    static {
        // Only the XML type name is recorded; an enumeration has no element descriptors.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "ConstructType"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        // Returns the one static descriptor itself, not a copy.
        return typeDesc;
    }
}

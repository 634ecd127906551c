/*
 * Defines a closed set of construct kinds as singleton instances, each registered by its string
 * value in a shared static lookup table. Every constant adds itself to that table through the
 * constructor while the class initializes. fromValue and fromString can then map wire text back to
 * the registered instance, and readResolve does the same for a deserialized copy. Equality is by
 * identity, and hashCode follows the string. The static serializer, deserializer and
 * type-description members let Axis bind the class to the XML enumeration type ConstructType for
 * SOAP encoding.
 */
package com.elratia.enterprise.bpa_11.automate.constructs;

public class ConstructType implements java.io.Serializable {
    /**
     * The string carried on the wire and returned by getValue and toString; it is set once in the
     * constructor.
     */
    private String _value_;
    /**
     * Maps each value string to its instance and is filled by the constructor. It is declared
     * above the constants because static initializers run in textual order. If it were moved below
     * them, the first put would hit a null map and class initialization would fail.
     */
    private static java.util.HashMap _table_ = new java.util.HashMap();

    // Constructor
    protected ConstructType(String value) {
        _value_ = value;
        // Registering here makes each new instance reachable through fromValue. A second instance
        // created with the same value would replace the earlier entry in the table.
        _table_.put(_value_,this);
    }

    /**
     * These strings are the exact, case-sensitive texts that fromValue accepts. For example,
     * "WorkFlow" resolves, while "Workflow" and "workflow" do not.
     */
    public static final String _Undefined = "Undefined";
    public static final String _Folder = "Folder";
    public static final String _Task = "Task";
    public static final String _WorkFlow = "WorkFlow";
    public static final String _Trigger = "Trigger";
    public static final String _RootContainer = "RootContainer";
    public static final String _UserPreferences = "UserPreferences";
    public static final String _Agent = "Agent";
    public static final String _MachineConn = "MachineConn";
    public static final String _User = "User";
    public static final String _AgentGroup = "AgentGroup";
    public static final String _UserGroup = "UserGroup";
    public static final String _Condition = "Condition";
    public static final String _Comment = "Comment";
    public static final String _GeneralEvent = "GeneralEvent";
    public static final String _ExecutionEvent = "ExecutionEvent";
    public static final String _Connection = "Connection";
    public static final String _Wait = "Wait";
    public static final String _Joiner = "Joiner";
    public static final String _Exclusion = "Exclusion";
    public static final String _ServerProperties = "ServerProperties";
    public static final String _WorkflowProperties = "WorkflowProperties";
    public static final String _AgentProperties = "AgentProperties";
    public static final String _TaskProperties = "TaskProperties";
    public static final String _Constant = "Constant";
    public static final String _Package = "Package";
    public static final String _BPASystem = "BPASystem";
    public static final String _ItemPermissions = "ItemPermissions";
    public static final String _SystemPermissions = "SystemPermissions";
    public static final String _Process = "Process";
    public static final String _WorkflowItemProperties = "WorkflowItemProperties";
    public static final String _WorkflowItem = "WorkflowItem";
    public static final String _WorkflowLink = "WorkflowLink";
    public static final String _Variable = "Variable";
    public static final String _ExecutionServerProperties = "ExecutionServerProperties";
    public static final String _ManagementServerProperties = "ManagementServerProperties";
    public static final String _ManagedTaskProperties = "ManagedTaskProperties";
    public static final String _Snapshots = "Snapshots";
    public static final String _ExclusionPeriod = "ExclusionPeriod";
    public static final String _SnapshotsInfo = "SnapshotsInfo";
    public static final String _Notification = "Notification";
    public static final String _Instances = "Instances";
    public static final String _ApiPermissions = "ApiPermissions";
    public static final String _SNMPCredential = "SNMPCredential";
    public static final String _WindowsConstrol = "WindowsConstrol";
    public static final String _EmailFilter = "EmailFilter";
    /**
     * Each instance registers its own string as it is created, in this order, during class
     * initialization. The String constants above are compile-time constants, so they are already
     * set when these initializers run.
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
    public static final ConstructType EmailFilter = new ConstructType(_EmailFilter);
    public String getValue() { return _value_;}
    /**
     * Looks up the registered instance by exact string match. Unknown text, wrong case or null
     * finds no entry and ends in an IllegalArgumentException with no message. For example,
     * fromValue("Task") returns Task, while fromValue("task") throws.
     */
    public static ConstructType fromValue(String value)
          throws IllegalArgumentException {
        ConstructType enumeration = (ConstructType)
            _table_.get(value);
        if (enumeration==null) throw new IllegalArgumentException();
        return enumeration;
    }
    public static ConstructType fromString(String value)
          throws IllegalArgumentException {
        // Delegates to fromValue, so it accepts and rejects exactly the same strings.
        return fromValue(value);
    }
    /**
     * Identity comparison is enough here because the lookup methods and readResolve return the
     * instance stored in the table rather than a new one.
     */
    public boolean equals(Object obj) {return (obj == this);}
    /**
     * The hash is taken from the value string, so it stays consistent with identity equality. For
     * example, Task hashes to "Task".hashCode().
     */
    public int hashCode() { return toString().hashCode();}
    public String toString() { return _value_;}
    /**
     * Java serialization calls this after reading an object and substitutes the registered
     * instance for the freshly read copy, which keeps identity-based equals working. A stream
     * holding an unknown value fails here with an IllegalArgumentException from fromValue.
     */
    public Object readResolve() throws java.io.ObjectStreamException { return fromValue(_value_);}
    public static org.apache.axis.encoding.Serializer getSerializer(
           String mechType, 
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Supplies the Axis enum serializer for the requested Java class and XML type.
        return new org.apache.axis.encoding.ser.EnumSerializer(
            _javaType, _xmlType);
    }
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           String mechType, 
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Supplies the matching Axis enum deserializer, used when SOAP content is read back into
        // instances of the given class.
        return new org.apache.axis.encoding.ser.EnumDeserializer(
            _javaType, _xmlType);
    }
    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ConstructType.class);

    static {
        // Attaches the qualified XML name, a namespace plus the local name ConstructType. Axis
        // uses this name to match the class to the schema type when encoding and decoding.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "ConstructType"));
    }
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        // Returns the shared descriptor configured in the static block above.
        return typeDesc;
    }
}

/*
 * Holds the fifteen run states a task can report as shared instances keyed by their wire strings,
 * so a status from the service can be compared by identity with constants such as SUCCEEDED or
 * RUNNING. Construction registers each constant in the static map, and fromValue and fromString
 * look strings up there. toString and getValue give the string back, and readResolve maps a
 * deserialized object onto the registered constant. The Axis serializer and deserializer work from
 * the XML type set in the static block.
 */
package com.elratia.enterprise.core.busobj.informatica.dataintegration;

/**
 * Run status of a task.
 */
public class ETaskRunStatus implements java.io.Serializable {
    private java.lang.String _value_;
    /**
     * Registry from wire value to instance; declared before the constants, which fill it as
     * they are created.
     */
    private static java.util.HashMap _table_ = new java.util.HashMap();

    /**
     * Registers the new instance under its string while the static fields below are initialized,
     * so _table_ must already exist; if its declaration were moved below them, the first put would
     * throw NullPointerException.
     */
    protected ETaskRunStatus(java.lang.String value) {
        _value_ = value;
        _table_.put(_value_, this);
    }

    /**
     * Fifteen wire strings, one per status. DISABLED is here but not in the workflow status type,
     * so EWorkflowRunStatus.fromValue("DISABLED") throws while
     * ETaskRunStatus.fromValue("DISABLED") returns DISABLED.
     */
    public static final java.lang.String _SUCCEEDED = "SUCCEEDED";
    public static final java.lang.String _FAILED = "FAILED";
    public static final java.lang.String _STOPPED = "STOPPED";
    public static final java.lang.String _ABORTED = "ABORTED";
    public static final java.lang.String _RUNNING = "RUNNING";
    public static final java.lang.String _SUSPENDING = "SUSPENDING";
    public static final java.lang.String _SUSPENDED = "SUSPENDED";
    public static final java.lang.String _STOPPING = "STOPPING";
    public static final java.lang.String _ABORTING = "ABORTING";
    public static final java.lang.String _WAITING = "WAITING";
    public static final java.lang.String _SCHEDULED = "SCHEDULED";
    public static final java.lang.String _UNSCHEDULED = "UNSCHEDULED";
    public static final java.lang.String _UNKNOWN = "UNKNOWN";
    public static final java.lang.String _TERMINATED = "TERMINATED";
    public static final java.lang.String _DISABLED = "DISABLED";
    public static final ETaskRunStatus SUCCEEDED = new ETaskRunStatus(_SUCCEEDED);
    public static final ETaskRunStatus FAILED = new ETaskRunStatus(_FAILED);
    public static final ETaskRunStatus STOPPED = new ETaskRunStatus(_STOPPED);
    public static final ETaskRunStatus ABORTED = new ETaskRunStatus(_ABORTED);
    public static final ETaskRunStatus RUNNING = new ETaskRunStatus(_RUNNING);
    public static final ETaskRunStatus SUSPENDING = new ETaskRunStatus(_SUSPENDING);
    public static final ETaskRunStatus SUSPENDED = new ETaskRunStatus(_SUSPENDED);
    public static final ETaskRunStatus STOPPING = new ETaskRunStatus(_STOPPING);
    public static final ETaskRunStatus ABORTING = new ETaskRunStatus(_ABORTING);
    public static final ETaskRunStatus WAITING = new ETaskRunStatus(_WAITING);
    public static final ETaskRunStatus SCHEDULED = new ETaskRunStatus(_SCHEDULED);
    public static final ETaskRunStatus UNSCHEDULED = new ETaskRunStatus(_UNSCHEDULED);
    public static final ETaskRunStatus UNKNOWN = new ETaskRunStatus(_UNKNOWN);
    public static final ETaskRunStatus TERMINATED = new ETaskRunStatus(_TERMINATED);
    public static final ETaskRunStatus DISABLED = new ETaskRunStatus(_DISABLED);

    public java.lang.String getValue() {
        return _value_;
    }

    /**
     * Exact, case-sensitive lookup; an unknown value throws IllegalArgumentException.
     */
    public static ETaskRunStatus fromValue(java.lang.String value) throws java.lang.IllegalArgumentException {
        // A null or unregistered string finds no entry in the HashMap: fromValue("running") throws
        // because only "RUNNING" was put, and fromValue(null) throws the same way.
        ETaskRunStatus enumeration = (ETaskRunStatus) _table_.get(value);
        if (enumeration == null) {
            throw new java.lang.IllegalArgumentException();
        }
        return enumeration;
    }

    public static ETaskRunStatus fromString(java.lang.String value) throws java.lang.IllegalArgumentException {
        return fromValue(value);
    }

    /**
     * Gives the bare wire value, so logging a status prints e.g. FAILED.
     */
    public java.lang.String toString() {
        return _value_;
    }

    /**
     * Returns the registered constant for the stored string instead of the freshly read object, so
     * deserialized statuses stay identical to SUCCEEDED, FAILED and the rest.
     */
    public java.lang.Object readResolve() throws java.io.ObjectStreamException {
        return fromValue(_value_);
    }

    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.EnumSerializer(_javaType, _xmlType);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.EnumDeserializer(_javaType, _xmlType);
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ETaskRunStatus.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "ETaskRunStatus"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

/*
 * Holds the fourteen run states a workflow can report, each as one shared instance registered
 * under its wire string by the constructor. Strings coming back from the service resolve through
 * fromValue or fromString to those instances, and readResolve does the same for Java-deserialized
 * copies. getValue or toString turn an instance back into its string. Axis handles the type
 * through the enum serializer and deserializer returned below, tied to the XML type named in the
 * static block.
 */
package com.elratia.enterprise.core.busobj.informatica.dataintegration;

/**
 * Run status of a workflow.
 */
public class EWorkflowRunStatus implements java.io.Serializable {
    private java.lang.String _value_;
    /**
     * Registry from wire value to instance; declared before the constants, which fill it as
     * they are created.
     */
    private static java.util.HashMap _table_ = new java.util.HashMap();

    /**
     * Runs once for each of the fourteen constants while the class initializes; if _table_ were
     * declared after them it would still be null here and the put would throw
     * NullPointerException.
     */
    protected EWorkflowRunStatus(java.lang.String value) {
        _value_ = value;
        _table_.put(_value_, this);
    }

    /**
     * Same strings as the task status type minus DISABLED, so a task status value of DISABLED has
     * no counterpart here and fromValue rejects it.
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
    public static final EWorkflowRunStatus SUCCEEDED = new EWorkflowRunStatus(_SUCCEEDED);
    public static final EWorkflowRunStatus FAILED = new EWorkflowRunStatus(_FAILED);
    public static final EWorkflowRunStatus STOPPED = new EWorkflowRunStatus(_STOPPED);
    public static final EWorkflowRunStatus ABORTED = new EWorkflowRunStatus(_ABORTED);
    public static final EWorkflowRunStatus RUNNING = new EWorkflowRunStatus(_RUNNING);
    public static final EWorkflowRunStatus SUSPENDING = new EWorkflowRunStatus(_SUSPENDING);
    public static final EWorkflowRunStatus SUSPENDED = new EWorkflowRunStatus(_SUSPENDED);
    public static final EWorkflowRunStatus STOPPING = new EWorkflowRunStatus(_STOPPING);
    public static final EWorkflowRunStatus ABORTING = new EWorkflowRunStatus(_ABORTING);
    public static final EWorkflowRunStatus WAITING = new EWorkflowRunStatus(_WAITING);
    public static final EWorkflowRunStatus SCHEDULED = new EWorkflowRunStatus(_SCHEDULED);
    public static final EWorkflowRunStatus UNSCHEDULED = new EWorkflowRunStatus(_UNSCHEDULED);
    public static final EWorkflowRunStatus UNKNOWN = new EWorkflowRunStatus(_UNKNOWN);
    public static final EWorkflowRunStatus TERMINATED = new EWorkflowRunStatus(_TERMINATED);

    public java.lang.String getValue() {
        return _value_;
    }

    /**
     * Exact, case-sensitive lookup; an unknown value throws IllegalArgumentException.
     */
    public static EWorkflowRunStatus fromValue(java.lang.String value) throws java.lang.IllegalArgumentException {
        // The map holds only the fourteen strings put by the constructor: fromValue("ABORTED")
        // returns ABORTED, while "Aborted", "ABORTED " with a trailing space, or null all find no
        // entry and end in the exception.
        EWorkflowRunStatus enumeration = (EWorkflowRunStatus) _table_.get(value);
        if (enumeration == null) {
            throw new java.lang.IllegalArgumentException();
        }
        return enumeration;
    }

    public static EWorkflowRunStatus fromString(java.lang.String value) throws java.lang.IllegalArgumentException {
        return fromValue(value);
    }

    public java.lang.String toString() {
        return _value_;
    }

    /**
     * Java deserialization builds a new object holding only the string; swapping it for the
     * registered constant keeps identity checks like status == EWorkflowRunStatus.SUCCEEDED
     * working.
     */
    public java.lang.Object readResolve() throws java.io.ObjectStreamException {
        return fromValue(_value_);
    }

    /**
     * Serializer and deserializer are built on each call from the Java class and XML type passed
     * in; the mechType argument is not used.
     */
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
        new org.apache.axis.description.TypeDesc(EWorkflowRunStatus.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "EWorkflowRunStatus"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

/*
 * Models the five execution states Unknown, Queued, Success, Error and TimedOut as singleton
 * instances keyed by their wire string. Each constant registers itself in the static table as it
 * is built, and fromValue and fromString look a string up there. readResolve keeps a single
 * instance per value after Java serialization, so the five constants can be compared with ==. Axis
 * writes and reads the type through the enum serializer and deserializer returned by the static
 * factories.
 */
package com.elratia.enterprise.bpa_10.automate.constructs;

/**
 * Execution status of a workflow item as judged from its execution events.
 */
public class WorkFlowItemExecutionStatus implements java.io.Serializable {
    private java.lang.String _value_;
    /**
     * Registry from wire value to instance; declared before the constants, which fill it as
     * they are created.
     */
    private static java.util.HashMap _table_ = new java.util.HashMap();

    /**
     * Putting each new instance into _table_ is what lets fromValue find it. If the constants were
     * moved above _table_, this put would run against a null map while the class is being
     * initialized.
     */
    protected WorkFlowItemExecutionStatus(java.lang.String value) {
        _value_ = value;
        _table_.put(_value_, this);
    }

    /**
     * These are the string forms of the wire values, matching what getValue returns for each
     * constant below.
     */
    public static final java.lang.String _Unknown = "Unknown";
    public static final java.lang.String _Queued = "Queued";
    public static final java.lang.String _Success = "Success";
    public static final java.lang.String _Error = "Error";
    public static final java.lang.String _TimedOut = "TimedOut";
    public static final WorkFlowItemExecutionStatus Unknown = new WorkFlowItemExecutionStatus(_Unknown);
    public static final WorkFlowItemExecutionStatus Queued = new WorkFlowItemExecutionStatus(_Queued);
    public static final WorkFlowItemExecutionStatus Success = new WorkFlowItemExecutionStatus(_Success);
    public static final WorkFlowItemExecutionStatus Error = new WorkFlowItemExecutionStatus(_Error);
    public static final WorkFlowItemExecutionStatus TimedOut = new WorkFlowItemExecutionStatus(_TimedOut);

    public java.lang.String getValue() {
        return _value_;
    }

    /**
     * Exact, case-sensitive lookup; an unknown value throws IllegalArgumentException.
     */
    public static WorkFlowItemExecutionStatus fromValue(java.lang.String value) throws java.lang.IllegalArgumentException {
        // For example, fromValue("TimedOut") returns TimedOut, while "timedout" or null finds no
        // entry and throws.
        WorkFlowItemExecutionStatus enumeration = (WorkFlowItemExecutionStatus) _table_.get(value);
        if (enumeration == null) {
            throw new java.lang.IllegalArgumentException();
        }
        return enumeration;
    }

    public static WorkFlowItemExecutionStatus fromString(java.lang.String value) throws java.lang.IllegalArgumentException {
        return fromValue(value);
    }

    public java.lang.String toString() {
        return _value_;
    }

    /**
     * This keeps Java deserialization from producing a second Success or Error object: the
     * restored object's value is looked up and the registered constant is returned in its place.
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
        new org.apache.axis.description.TypeDesc(WorkFlowItemExecutionStatus.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "WorkFlowItemExecutionStatus"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

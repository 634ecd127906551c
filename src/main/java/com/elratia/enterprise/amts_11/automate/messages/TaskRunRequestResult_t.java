/*
 * Models the fixed set of run-task outcomes as a type-safe enumeration of singleton instances,
 * each wrapping its wire string. Every constructor call stores the new instance in _table_ under
 * its value. That lets fromValue and fromString turn text read from a reply back into the same
 * object, and readResolve does the same after Java deserialization.
 */
package com.elratia.enterprise.amts_11.automate.messages;

/**
 * Outcome of a run-task request.
 */
public class TaskRunRequestResult_t implements java.io.Serializable {
    private java.lang.String _value_;
    /**
     * Registry from wire value to instance; declared before the constants, which fill it as
     * they are created.
     */
    private static java.util.HashMap _table_ = new java.util.HashMap();

    /**
     * Protected, so only this class and its subclasses can add values. A second instance with an
     * existing value replaces the earlier one in _table_, since HashMap.put overwrites the entry.
     */
    protected TaskRunRequestResult_t(java.lang.String value) {
        _value_ = value;
        _table_.put(_value_, this);
    }

    public static final java.lang.String _TaskRunRequestResult_OK = "TaskRunRequestResult_OK";
    public static final java.lang.String _TaskRunRequestResult_Queued = "TaskRunRequestResult_Queued";
    public static final java.lang.String _TaskRunRequestResult_Unknown = "TaskRunRequestResult_Unknown";
    public static final java.lang.String _TaskRunRequestResult_QueueMaxTasksExceeded = "TaskRunRequestResult_QueueMaxTasksExceeded";
    public static final java.lang.String _TaskRunRequestResult_TaskIsNotEnabled = "TaskRunRequestResult_TaskIsNotEnabled";
    public static final TaskRunRequestResult_t TaskRunRequestResult_OK = new TaskRunRequestResult_t(_TaskRunRequestResult_OK);
    public static final TaskRunRequestResult_t TaskRunRequestResult_Queued = new TaskRunRequestResult_t(_TaskRunRequestResult_Queued);
    public static final TaskRunRequestResult_t TaskRunRequestResult_Unknown = new TaskRunRequestResult_t(_TaskRunRequestResult_Unknown);
    public static final TaskRunRequestResult_t TaskRunRequestResult_QueueMaxTasksExceeded = new TaskRunRequestResult_t(_TaskRunRequestResult_QueueMaxTasksExceeded);
    public static final TaskRunRequestResult_t TaskRunRequestResult_TaskIsNotEnabled = new TaskRunRequestResult_t(_TaskRunRequestResult_TaskIsNotEnabled);

    public java.lang.String getValue() {
        return _value_;
    }

    /**
     * Exact, case-sensitive lookup; an unknown value throws IllegalArgumentException.
     */
    public static TaskRunRequestResult_t fromValue(java.lang.String value) throws java.lang.IllegalArgumentException {
        // For example, fromValue("TaskRunRequestResult_Queued") returns
        // TaskRunRequestResult_Queued. By contrast, "taskrunrequestresult_queued" or null finds no
        // entry, because the map holds no null key, so the call throws.
        TaskRunRequestResult_t enumeration = (TaskRunRequestResult_t) _table_.get(value);
        if (enumeration == null) {
            throw new java.lang.IllegalArgumentException();
        }
        return enumeration;
    }

    /**
     * Delegates to fromValue; Axis's EnumDeserializer calls a method of this name to convert
     * element text.
     */
    public static TaskRunRequestResult_t fromString(java.lang.String value) throws java.lang.IllegalArgumentException {
        return fromValue(value);
    }

    public java.lang.String toString() {
        return _value_;
    }

    /**
     * Swaps a Java-deserialized copy for the registered constant so identity comparisons keep
     * working; equals is not overridden, so == and equals both compare identity. A stream holding
     * an unknown value fails with IllegalArgumentException rather than an ObjectStreamException.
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
        new org.apache.axis.description.TypeDesc(TaskRunRequestResult_t.class);

    static {
        // Only the XML type is set, because the enumeration has no element fields to describe.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "TaskRunRequestResult_t"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

package com.elratia.enterprise.amts_11.automate.constructs;

/**
 * Result of a finished task run, as reported in its history event; only the results this client
 * tests for are named here, any other is kept as the server sent it.
 */
public class RunResult implements java.io.Serializable {
    /**
     * Wire value, compared case-sensitively. Because fromValue returns one instance per value, ==
     * against Okay and Stop is valid.
     */
    private java.lang.String _value_;
    /**
     * Registry from wire value to instance; declared before the constants, which fill it as
     * they are created.
     */
    private static java.util.HashMap _table_ = new java.util.HashMap();

    /**
     * Registers itself, replacing any earlier instance with the same value. If _table_ were
     * declared after the constants, this put would throw during class initialisation.
     */
    protected RunResult(java.lang.String value) {
        _value_ = value;
        _table_.put(_value_, this);
    }

    public static final java.lang.String _Okay = "Okay";
    public static final java.lang.String _Stop = "Stop";
    public static final RunResult Okay = new RunResult(_Okay);
    public static final RunResult Stop = new RunResult(_Stop);

    public java.lang.String getValue() {
        return _value_;
    }

    /**
     * Exact, case-sensitive lookup; any other result the server reports (a failed run's) is kept
     * as a new value, so the runner can report it instead of failing to read the history.
     */
    public static synchronized RunResult fromValue(java.lang.String value) {
        // A repeated unknown value returns the instance stored the first time it was seen. The
        // table gains one entry per distinct value and is never pruned. A null value is also
        // accepted, since HashMap allows a null key.
        RunResult enumeration = (RunResult) _table_.get(value);
        if (enumeration == null) {
            enumeration = new RunResult(value);
        }
        return enumeration;
    }

    /**
     * Same behaviour as fromValue, so both lookups yield the same instance.
     */
    public static RunResult fromString(java.lang.String value) {
        return fromValue(value);
    }

    public java.lang.String toString() {
        return _value_;
    }

    /**
     * Maps a Java-deserialized copy back to the registered instance, so identity comparison still
     * holds.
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
        new org.apache.axis.description.TypeDesc(RunResult.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "RunResult"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

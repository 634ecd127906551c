/*
 * Implements a string-valued enumeration bound to the XML type TimeMeasure, in the form Apache
 * Axis expects for SOAP enum types. The protected constructor stores the wire string and adds the
 * instance to a static registry. Lookup by string, readResolve and the Axis EnumSerializer and
 * EnumDeserializer all depend on that registry. No instances are declared here, so lookups succeed
 * only for values created through the constructor.
 */
package com.elratia.enterprise.bpa_11.automate.constructs;

/**
 * Enumeration type TimeMeasure of the workflow item properties; no value is used by this
 * client.
 */
public class TimeMeasure implements java.io.Serializable {
    private java.lang.String _value_;
    /**
     * Registry from wire value to instance; declared before the constants, which fill it as
     * they are created.
     */
    private static java.util.HashMap _table_ = new java.util.HashMap();

    protected TimeMeasure(java.lang.String value) {
        _value_ = value;
        // If a value is registered twice, the later instance wins, because HashMap.put overwrites
        // the earlier mapping.
        _table_.put(_value_, this);
    }

    public java.lang.String getValue() {
        return _value_;
    }

    /**
     * Exact, case-sensitive lookup; an unknown value throws IllegalArgumentException.
     */
    public static TimeMeasure fromValue(java.lang.String value) throws java.lang.IllegalArgumentException {
        // The raw map returns null for a missing key; that null is turned into the exception
        // below, so callers never receive null.
        TimeMeasure enumeration = (TimeMeasure) _table_.get(value);
        if (enumeration == null) {
            throw new java.lang.IllegalArgumentException();
        }
        return enumeration;
    }

    public static TimeMeasure fromString(java.lang.String value) throws java.lang.IllegalArgumentException {
        return fromValue(value);
    }

    public java.lang.String toString() {
        return _value_;
    }

    public java.lang.Object readResolve() throws java.io.ObjectStreamException {
        // Java deserialization creates a fresh object, so this hands back the canonical registered
        // one, or throws if its string is not registered.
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
        new org.apache.axis.description.TypeDesc(TimeMeasure.class);

    static {
        // Runs after typeDesc is assigned because static initializers execute in textual order;
        // the QName must match the server's data contract name exactly.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "TimeMeasure"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

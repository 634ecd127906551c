/*
 * Defines four run-limitation choices as singleton instances, each registered by its string in a
 * static lookup table as the constructor runs. fromValue and fromString turn wire text back into
 * the registered instance, and readResolve does the same after Java deserialization. Equality is
 * by identity, with hashCode taken from the string. The static serializer hooks and type
 * description tie the class to the XML type CountLimitationType for Axis.
 */
package com.elratia.enterprise.bpa_11.automate.constructs;

public class CountLimitationType implements java.io.Serializable {
    private String _value_;
    /**
     * Must stay declared before the constants below, because their initializers put into it during
     * class initialization.
     */
    private static java.util.HashMap _table_ = new java.util.HashMap();

    // Constructor
    protected CountLimitationType(String value) {
        _value_ = value;
        _table_.put(_value_,this);
    }

    public static final String _AlwaysRun = "AlwaysRun";
    public static final String _SameInstance = "SameInstance";
    public static final String _AnyInstance = "AnyInstance";
    public static final String _RunAlone = "RunAlone";
    public static final CountLimitationType AlwaysRun = new CountLimitationType(_AlwaysRun);
    public static final CountLimitationType SameInstance = new CountLimitationType(_SameInstance);
    public static final CountLimitationType AnyInstance = new CountLimitationType(_AnyInstance);
    public static final CountLimitationType RunAlone = new CountLimitationType(_RunAlone);
    public String getValue() { return _value_;}
    public static CountLimitationType fromValue(String value)
          throws IllegalArgumentException {
        // Matches exactly and case-sensitively. "RunAlone" returns RunAlone, while "runalone" or
        // null throws IllegalArgumentException.
        CountLimitationType enumeration = (CountLimitationType)
            _table_.get(value);
        if (enumeration==null) throw new IllegalArgumentException();
        return enumeration;
    }
    public static CountLimitationType fromString(String value)
          throws IllegalArgumentException {
        return fromValue(value);
    }
    public boolean equals(Object obj) {return (obj == this);}
    /**
     * The hash is derived from the string, which agrees with identity equality because equal
     * objects are the same instance.
     */
    public int hashCode() { return toString().hashCode();}
    public String toString() { return _value_;}
    /**
     * Swaps a deserialized copy for the registered instance, so identity equals still holds after
     * a round trip.
     */
    public Object readResolve() throws java.io.ObjectStreamException { return fromValue(_value_);}
    public static org.apache.axis.encoding.Serializer getSerializer(
           String mechType, 
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.EnumSerializer(
            _javaType, _xmlType);
    }
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           String mechType, 
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.EnumDeserializer(
            _javaType, _xmlType);
    }
    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CountLimitationType.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "CountLimitationType"));
    }
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

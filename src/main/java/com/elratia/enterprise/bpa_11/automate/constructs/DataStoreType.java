/*
 * Defines the data store kinds as singleton instances keyed by string in a static table that the
 * constructor fills while the class initializes. Text from the wire, or from Java deserialization,
 * is mapped back through fromValue to the registered instance. That is why equals can compare by
 * identity and hashCode can rely on the string alone. The static Axis hooks and type description
 * bind the class to the XML type DataStoreType.
 */
package com.elratia.enterprise.bpa_11.automate.constructs;

public class DataStoreType implements java.io.Serializable {
    private String _value_;
    /**
     * Declared before the eight constants. If it came after them, the first put in the constructor
     * would run against a null map.
     */
    private static java.util.HashMap _table_ = new java.util.HashMap();

    // Constructor
    protected DataStoreType(String value) {
        _value_ = value;
        _table_.put(_value_,this);
    }

    public static final String _Xml = "Xml";
    public static final String _Database = "Database";
    public static final String _OleDb = "OleDb";
    public static final String _SqlServer = "SqlServer";
    public static final String _MySql = "MySql";
    public static final String _Oracle = "Oracle";
    public static final String _VistaDb = "VistaDb";
    public static final String _Hybrid = "Hybrid";
    public static final DataStoreType Xml = new DataStoreType(_Xml);
    public static final DataStoreType Database = new DataStoreType(_Database);
    public static final DataStoreType OleDb = new DataStoreType(_OleDb);
    public static final DataStoreType SqlServer = new DataStoreType(_SqlServer);
    public static final DataStoreType MySql = new DataStoreType(_MySql);
    public static final DataStoreType Oracle = new DataStoreType(_Oracle);
    public static final DataStoreType VistaDb = new DataStoreType(_VistaDb);
    public static final DataStoreType Hybrid = new DataStoreType(_Hybrid);
    public String getValue() { return _value_;}
    public static DataStoreType fromValue(String value)
          throws IllegalArgumentException {
        // Returns the registered instance for an exact match; for example, "SqlServer" yields
        // SqlServer. Differently cased text such as "sqlserver", or null, throws
        // IllegalArgumentException.
        DataStoreType enumeration = (DataStoreType)
            _table_.get(value);
        if (enumeration==null) throw new IllegalArgumentException();
        return enumeration;
    }
    public static DataStoreType fromString(String value)
          throws IllegalArgumentException {
        return fromValue(value);
    }
    public boolean equals(Object obj) {return (obj == this);}
    /**
     * Uses the value string's hash, so Oracle always hashes like "Oracle" and stays consistent
     * with identity equality.
     */
    public int hashCode() { return toString().hashCode();}
    public String toString() { return _value_;}
    /**
     * Replaces the freshly read object with the registered one, so a deserialized SqlServer
     * compares equal to DataStoreType.SqlServer.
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
        new org.apache.axis.description.TypeDesc(DataStoreType.class);

    static {
        // Names the XML type that Axis matches to this class when encoding and decoding these
        // values.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "DataStoreType"));
    }
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

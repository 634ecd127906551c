/*
 * Maps the authentication result codes to a fixed set of three shared instances, keyed in a static
 * HashMap by their wire strings. The constructor registers each instance as it is built, and the
 * three constants are the only instances this class creates. fromValue throws instead of adding a
 * value, so after class initialization the map is only read. Axis's EnumSerializer writes
 * getValue, and its EnumDeserializer turns the text back into an instance through fromString.
 */
package com.elratia.enterprise.amts_10.automate.messages;

/**
 * Result code of an authentication request.
 */
public class AuthenticationResultCodes_t implements java.io.Serializable {
    private java.lang.String _value_;
    /**
     * Registry from wire value to instance; declared before the constants, which fill it as
     * they are created.
     */
    private static java.util.HashMap _table_ = new java.util.HashMap();

    protected AuthenticationResultCodes_t(java.lang.String value) {
        _value_ = value;
        _table_.put(_value_, this);
    }

    /**
     * These strings are the exact wire values; the registry keys on them, so they must match the
     * service's text character for character.
     */
    public static final java.lang.String _AuthenticationResultCode_OK = "AuthenticationResultCode_OK";
    public static final java.lang.String _AuthenticationResultCode_Unknown = "AuthenticationResultCode_Unknown";
    public static final java.lang.String _AuthenticationResultCode_BadVersion = "AuthenticationResultCode_BadVersion";
    public static final AuthenticationResultCodes_t AuthenticationResultCode_OK = new AuthenticationResultCodes_t(_AuthenticationResultCode_OK);
    public static final AuthenticationResultCodes_t AuthenticationResultCode_Unknown = new AuthenticationResultCodes_t(_AuthenticationResultCode_Unknown);
    public static final AuthenticationResultCodes_t AuthenticationResultCode_BadVersion = new AuthenticationResultCodes_t(_AuthenticationResultCode_BadVersion);

    public java.lang.String getValue() {
        return _value_;
    }

    /**
     * Exact, case-sensitive lookup; an unknown value throws IllegalArgumentException.
     */
    public static AuthenticationResultCodes_t fromValue(java.lang.String value) throws java.lang.IllegalArgumentException {
        // Example: "AuthenticationResultCode_BadVersion" returns the BadVersion constant. A null
        // argument finds nothing in the map and throws as well. No lock is taken, unlike
        // RunResult.fromValue, because this method never writes to the map.
        AuthenticationResultCodes_t enumeration = (AuthenticationResultCodes_t) _table_.get(value);
        if (enumeration == null) {
            throw new java.lang.IllegalArgumentException();
        }
        return enumeration;
    }

    /**
     * Axis's EnumDeserializer goes through this method, so an unknown code in a reply surfaces as
     * this IllegalArgumentException.
     */
    public static AuthenticationResultCodes_t fromString(java.lang.String value) throws java.lang.IllegalArgumentException {
        return fromValue(value);
    }

    public java.lang.String toString() {
        return _value_;
    }

    /**
     * Replaces a deserialized copy with the registered constant, so == comparisons keep working
     * after Java serialization. A stream holding any other value makes this throw
     * IllegalArgumentException.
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
        new org.apache.axis.description.TypeDesc(AuthenticationResultCodes_t.class);

    static {
        // The TypeDesc carries only the XML type name, because an enum has no element fields to
        // map.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "AuthenticationResultCodes_t"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

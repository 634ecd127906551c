/*
 * Holds the reply to an authentication request: a result code, a token string and any extra
 * elements, on top of the fields of ResponseMessageBase. A static Axis descriptor maps resultCode
 * and token to their XML elements. The static factories build bean serializers and deserializers
 * around that descriptor, so a received reply is filled in through the setters.
 */
package com.elratia.enterprise.amts_11.automate.messages;

/**
 * Authentication outcome and, on success, the session token.
 */
public class AuthenticationResponseMessage extends com.elratia.enterprise.amts_11.automate.messages.ResponseMessageBase implements java.io.Serializable {
    /**
     * Null when the reply carries no ResultCode element, which the descriptor allows; otherwise it
     * is one of the constants of AuthenticationResultCodes_t, parsed from the element text.
     */
    private com.elratia.enterprise.amts_11.automate.messages.AuthenticationResultCodes_t resultCode;

    /**
     * Its element is optional and nillable, so a reply without a token leaves this null; read
     * resultCode before relying on it.
     */
    private java.lang.String token;

    /** Elements of the reply that this client does not read. */
    private org.apache.axis.message.MessageElement[] _any;

    public AuthenticationResponseMessage() {
    }

    public com.elratia.enterprise.amts_11.automate.messages.AuthenticationResultCodes_t getResultCode() {
        return resultCode;
    }

    public void setResultCode(com.elratia.enterprise.amts_11.automate.messages.AuthenticationResultCodes_t resultCode) {
        this.resultCode = resultCode;
    }

    public java.lang.String getToken() {
        return token;
    }

    public void setToken(java.lang.String token) {
        this.token = token;
    }

    public org.apache.axis.message.MessageElement[] get_any() {
        return _any;
    }

    public void set_any(org.apache.axis.message.MessageElement[] _any) {
        this._any = _any;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(AuthenticationResponseMessage.class, true);

    static {
        // The ResultCode element uses the service's own enumeration type rather than an XML Schema
        // type, so Axis needs the mapping of AuthenticationResultCodes_t, whose enum deserializer
        // turns the element text into one of its constants.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "AuthenticationResponseMessage"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("resultCode");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "ResultCode"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "AuthenticationResultCodes_t"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("token");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "Token"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        // Builds a fresh BeanDeserializer on each call; it matches incoming elements to properties
        // by the XML names registered in the static block.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}

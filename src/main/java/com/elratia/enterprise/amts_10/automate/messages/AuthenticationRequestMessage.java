/*
 * Builds the request a client sends to obtain a session token: three fields of its own on top of
 * those held by RequestMessageBase. The full constructor passes its first three arguments to the
 * base class and sets the rest here. The no-argument constructor lets Axis's bean deserializer
 * create the object empty and fill it through the setters. The static TypeDesc describes only this
 * class's three elements. Its true flag lets Axis look up the inherited fields in the base class's
 * description.
 */
package com.elratia.enterprise.amts_10.automate.messages;

/**
 * Asks the task service for a session token.
 */
public class AuthenticationRequestMessage extends com.elratia.enterprise.amts_10.automate.messages.RequestMessageBase implements java.io.Serializable {
    /**
     * Boolean, not boolean: if left null, the ConsoleHost element is omitted from the message,
     * since it is optional and not nillable.
     */
    private java.lang.Boolean consoleHost;

    private java.lang.String password;

    private java.lang.String version;

    public AuthenticationRequestMessage() {
    }

    public AuthenticationRequestMessage(
           java.lang.String messageID,
           java.util.Calendar timestamp,
           java.lang.String token,
           java.lang.Boolean consoleHost,
           java.lang.String password,
           java.lang.String version) {
        // The message ID, timestamp and token go to RequestMessageBase before this class's own
        // fields are set.
        super(
            messageID,
            timestamp,
            token);
        this.consoleHost = consoleHost;
        this.password = password;
        this.version = version;
    }

    public java.lang.Boolean getConsoleHost() {
        return consoleHost;
    }

    public void setConsoleHost(java.lang.Boolean consoleHost) {
        this.consoleHost = consoleHost;
    }

    public java.lang.String getPassword() {
        return password;
    }

    public void setPassword(java.lang.String password) {
        this.password = password;
    }

    public java.lang.String getVersion() {
        return version;
    }

    public void setVersion(java.lang.String version) {
        this.version = version;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(AuthenticationRequestMessage.class, true);

    static {
        // This class uses the Messages.WCF namespace for its type and elements, which differs from
        // the Constructs namespace of the task data classes.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "AuthenticationRequestMessage"));
        // Elements are described in alphabetical order, ConsoleHost, Password, Version, which sets
        // the order in which BeanSerializer writes them after the inherited ones.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("consoleHost");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "ConsoleHost"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("password");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "Password"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        // Unlike ConsoleHost, Password and Version are nillable, so a null value can go out as an
        // explicit nil element instead of being dropped.
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("version");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "Version"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Both factories reuse the one static typeDesc, so the element list above governs writing the
     * request and reading it back.
     */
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
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}

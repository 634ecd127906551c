/*
 * Session-opening request carrying client identity, client type and credentials, which the caller
 * sets before sending. Axis writes them alongside the inherited connection ID, message ID and
 * timestamp using the static description. Five fields are registered there, each under its
 * capitalised element name in the Messages namespace, and only ClientType takes its type from the
 * constructs namespace.
 */
package com.elratia.enterprise.bpa_10.automate.messages;

/**
 * Request message of the OpenSessionRequest operation.
 */
public class OpenSessionRequestMessage extends com.elratia.enterprise.bpa_10.automate.messages.RequestMessageBase implements java.io.Serializable {
    private java.lang.String clientID;

    private java.lang.String clientName;

    /**
     * Its XML form comes from the mapping for the ClientType construct type, not from this class.
     */
    private com.elratia.enterprise.bpa_10.automate.constructs.ClientType clientType;

    /**
     * Serialized as the text of the Password element. As an ordinary non-transient field, it is
     * also included when the object goes through Java serialization.
     */
    private java.lang.String password;

    private java.lang.String username;

    /**
     * The only constructor. It leaves every field null, including the base fields, since it passes
     * nothing to the superclass.
     */
    public OpenSessionRequestMessage() {
    }

    public java.lang.String getClientID() {
        return clientID;
    }

    public void setClientID(java.lang.String clientID) {
        this.clientID = clientID;
    }

    public java.lang.String getClientName() {
        return clientName;
    }

    public void setClientName(java.lang.String clientName) {
        this.clientName = clientName;
    }

    public com.elratia.enterprise.bpa_10.automate.constructs.ClientType getClientType() {
        return clientType;
    }

    public void setClientType(com.elratia.enterprise.bpa_10.automate.constructs.ClientType clientType) {
        this.clientType = clientType;
    }

    public java.lang.String getPassword() {
        return password;
    }

    public void setPassword(java.lang.String password) {
        this.password = password;
    }

    public java.lang.String getUsername() {
        return username;
    }

    public void setUsername(java.lang.String username) {
        this.username = username;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(OpenSessionRequestMessage.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "OpenSessionRequestMessage"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("clientID");
        // Example: a value set with setClientID travels as the ClientID element; the field name
        // and the wire name differ only in their first letter.
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "ClientID"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("clientName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "ClientName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        // The element is named ClientType in the Messages namespace, while its XML type of the
        // same name comes from the constructs namespace.
        elemField.setFieldName("clientType");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "ClientType"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "ClientType"));
        elemField.setMinOccurs(0);
        // ClientType is the only non-nillable entry among the five. A null clientType cannot be
        // sent as nil, so the element can only be left out.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        // Password and Username are plain xsd:string elements that may be absent or nil, the same
        // as ClientID and ClientName.
        elemField.setFieldName("password");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "Password"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("username");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "Username"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        // A field with getters and setters but no ElementDesc here would have no explicit XML
        // name, so any new field needs its own entry like these.
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Static methods are not overridden, so this class keeps its own copy, bound to its own
     * typeDesc, which Axis calls on the concrete class.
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

/*
 * A request bean that adds a session identifier to the common header fields of the shared request
 * base class. Axis writes it with the bean serializer and the type descriptor, which lists only
 * sessionID. The descriptor is built with parent search turned on, so fields inherited from the
 * base class are described by the base class's own metadata.
 */
package com.elratia.enterprise.bpa_10.automate.messages;

/**
 * Request message of the CloseSessionRequest operation.
 */
public class CloseSessionRequestMessage extends com.elratia.enterprise.bpa_10.automate.messages.RequestMessageBase implements java.io.Serializable {
    private java.lang.String sessionID;

    /**
     * The Axis bean deserializer needs this constructor, because it creates the bean before
     * setting any fields.
     */
    public CloseSessionRequestMessage() {
    }

    public CloseSessionRequestMessage(
           java.lang.String connectionID,
           java.lang.String messageID,
           java.util.Calendar timestamp,
           java.lang.String sessionID) {
        // The connection ID, message ID and timestamp go to the base class constructor, which must
        // run first. Only sessionID is stored in this class.
        super(
            connectionID,
            messageID,
            timestamp);
        this.sessionID = sessionID;
    }

    public java.lang.String getSessionID() {
        return sessionID;
    }

    public void setSessionID(java.lang.String sessionID) {
        this.sessionID = sessionID;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CloseSessionRequestMessage.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "CloseSessionRequestMessage"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("sessionID");
        // SessionID has minOccurs 0 and is nillable, so in the XML it may be absent or nil.
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "SessionID"));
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
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}

/*
 * Holds the connection ID, message ID and timestamp shared by the request classes, and describes
 * them to Apache Axis through a static type descriptor. Subclasses build their own descriptors
 * with parent search on, so these three elements are written along with each subclass's fields.
 * getSerializer and getDeserializer hand the descriptor to Axis's bean serializers.
 */
package com.elratia.enterprise.bpa_11.automate.messages;

/**
 * Fields common to every management server request.
 */
public class RequestMessageBase implements java.io.Serializable {
    private java.lang.String connectionID;

    private java.lang.String messageID;

    /**
     * Written as an XML Schema dateTime. Unlike the two string IDs, it is optional but not
     * nillable, so a null value cannot be sent as nil.
     */
    private java.util.Calendar timestamp;

    public RequestMessageBase() {
    }

    /**
     * Sets all three fields at once. The subclasses' empty constructors call the no-argument form
     * instead, which Axis also needs to build instances.
     */
    public RequestMessageBase(
           java.lang.String connectionID,
           java.lang.String messageID,
           java.util.Calendar timestamp) {
        this.connectionID = connectionID;
        this.messageID = messageID;
        this.timestamp = timestamp;
    }

    public java.lang.String getConnectionID() {
        return connectionID;
    }

    public void setConnectionID(java.lang.String connectionID) {
        this.connectionID = connectionID;
    }

    public java.lang.String getMessageID() {
        return messageID;
    }

    public void setMessageID(java.lang.String messageID) {
        this.messageID = messageID;
    }

    public java.util.Calendar getTimestamp() {
        return timestamp;
    }

    /**
     * The Calendar is stored by reference, so later changes to the caller's object change the
     * value that is sent.
     */
    public void setTimestamp(java.util.Calendar timestamp) {
        this.timestamp = timestamp;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(RequestMessageBase.class, true);

    static {
        // Descriptors are added in alphabetical order of XML name: ConnectionID, MessageID,
        // Timestamp. Axis orders the written elements by this list.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "RequestMessageBase"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("connectionID");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "ConnectionID"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("messageID");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "MessageID"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("timestamp");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "Timestamp"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "dateTime"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        // mechType is ignored, and a new serializer bound to the static typeDesc is made on each
        // call.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}

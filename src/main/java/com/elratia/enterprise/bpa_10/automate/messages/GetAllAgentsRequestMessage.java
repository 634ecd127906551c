/*
 * A request bean for listing all agents that carries nothing beyond the header fields of the
 * request base class. Its descriptor sets only the schema name and searches the parent class for
 * inherited fields. The static factories return an Axis bean serializer and deserializer tied to
 * that descriptor.
 */
package com.elratia.enterprise.bpa_10.automate.messages;

/**
 * Request message of the GetAllAgentsRequest operation.
 */
public class GetAllAgentsRequestMessage extends com.elratia.enterprise.bpa_10.automate.messages.RequestMessageBase implements java.io.Serializable {
    public GetAllAgentsRequestMessage() {
    }

    public GetAllAgentsRequestMessage(
           java.lang.String connectionID,
           java.lang.String messageID,
           java.util.Calendar timestamp) {
        // The connection ID, message ID and timestamp all go to the base constructor. No field is
        // set here.
        super(
            connectionID,
            messageID,
            timestamp);
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetAllAgentsRequestMessage.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetAllAgentsRequestMessage"));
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

/*
 * Carries a request with no fields of its own beyond the inherited message ID, time stamp and
 * token, and maps that request to its XML type for Axis.
 */
package com.elratia.enterprise.amts_11.automate.messages;

/**
 * Asks for the tasks currently running or queued.
 */
public class GetTaskProcessingStatisticsRequestMessage extends com.elratia.enterprise.amts_11.automate.messages.RequestMessageBase implements java.io.Serializable {
    public GetTaskProcessingStatisticsRequestMessage() {
    }

    /**
     * Only forwards to the base constructor; with no own fields there is nothing else to set.
     */
    public GetTaskProcessingStatisticsRequestMessage(
           java.lang.String messageID,
           java.util.Calendar timestamp,
           java.lang.String token) {
        super(
            messageID,
            timestamp,
            token);
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetTaskProcessingStatisticsRequestMessage.class, true);

    static {
        // No ElementDesc entries are added, since the class declares no fields. typeDesc was
        // created with parent search enabled, so the three element descriptors of the base class
        // are used when serializing.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetTaskProcessingStatisticsRequestMessage"));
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

/*
 * Holds the processing-statistics result after Axis deserializes the reply of that call. A static
 * block, run once when the class loads, maps the result property to its XML element. The two
 * factory methods build bean serializers and deserializers over that shared description, so all of
 * them agree on the mapping.
 */
package com.elratia.enterprise.amts_11.org.tempuri;

/**
 * Response wrapper of the GetTaskProcessingStatistics operation.
 */
public class GetTaskProcessingStatisticsResponse implements java.io.Serializable {
    /**
     * Stays null if the reply has no such element or sends it as nil; minOccurs 0 and nillable
     * allow both.
     */
    private com.elratia.enterprise.amts_11.automate.messages.GetTaskProcessingStatisticsResponseMessage getTaskProcessingStatisticsResult;

    /**
     * This is the only constructor, used by the bean deserializer before it sets the result
     * through the setter.
     */
    public GetTaskProcessingStatisticsResponse() {
    }

    public com.elratia.enterprise.amts_11.automate.messages.GetTaskProcessingStatisticsResponseMessage getGetTaskProcessingStatisticsResult() {
        return getTaskProcessingStatisticsResult;
    }

    public void setGetTaskProcessingStatisticsResult(com.elratia.enterprise.amts_11.automate.messages.GetTaskProcessingStatisticsResponseMessage getTaskProcessingStatisticsResult) {
        this.getTaskProcessingStatisticsResult = getTaskProcessingStatisticsResult;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetTaskProcessingStatisticsResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://tempuri.org/", ">GetTaskProcessingStatisticsResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // This must match the accessor pair getGetTaskProcessingStatisticsResult and
        // setGetTaskProcessingStatisticsResult, through which the bean serializer reads and writes
        // the value.
        elemField.setFieldName("getTaskProcessingStatisticsResult");
        elemField.setXmlName(new javax.xml.namespace.QName("http://tempuri.org/", "GetTaskProcessingStatisticsResult"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetTaskProcessingStatisticsResponseMessage"));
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

    /**
     * mechType is unused. Every call returns a new deserializer over the same metadata.
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}

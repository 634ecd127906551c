/*
 * Bean that receives the reply of operation 2 as the GetTaskHistoryEventsResult child of the
 * response element. The stub casts the result of _invoke to this class, and Axis fills the single
 * field described in the static block.
 */
package com.elratia.enterprise.amts_10.org.tempuri;

/**
 * Response wrapper of the GetTaskHistoryEvents operation.
 */
public class GetTaskHistoryEventsResponse implements java.io.Serializable {
    /**
     * Because the property itself starts with "get", its accessors are
     * getGetTaskHistoryEventsResult and setGetTaskHistoryEventsResult. Bean introspection ties
     * them to the field name given below, so a rename must touch all three.
     */
    private com.elratia.enterprise.amts_10.automate.messages.GetTaskHistoryEventsResponseMessage getTaskHistoryEventsResult;

    /**
     * The bean deserializer creates the instance through this constructor before setting the
     * result.
     */
    public GetTaskHistoryEventsResponse() {
    }

    public com.elratia.enterprise.amts_10.automate.messages.GetTaskHistoryEventsResponseMessage getGetTaskHistoryEventsResult() {
        return getTaskHistoryEventsResult;
    }

    public void setGetTaskHistoryEventsResult(com.elratia.enterprise.amts_10.automate.messages.GetTaskHistoryEventsResponseMessage getTaskHistoryEventsResult) {
        this.getTaskHistoryEventsResult = getTaskHistoryEventsResult;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetTaskHistoryEventsResponse.class, true);

    static {
        // This QName must match the one the stub registers for this class.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://tempuri.org/", ">GetTaskHistoryEventsResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("getTaskHistoryEventsResult");
        // The XML element starts with an uppercase G, while the Java field starts with a lowercase
        // g.
        elemField.setXmlName(new javax.xml.namespace.QName("http://tempuri.org/", "GetTaskHistoryEventsResult"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetTaskHistoryEventsResponseMessage"));
        // minOccurs 0 plus nillable lets a reply without this element decode to a null result;
        // callers must check for null.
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
        // Shares the static typeDesc with the serializer, so field changes apply in both
        // directions.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}

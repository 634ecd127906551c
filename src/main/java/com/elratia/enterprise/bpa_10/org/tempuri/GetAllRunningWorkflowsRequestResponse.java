/*
 * Holds the running-workflows result from a response and tells Apache Axis how to map it. One
 * static descriptor, built when the class loads, declares a single optional and nillable result
 * element. On every call the factory methods give that descriptor to a new bean serializer or
 * deserializer.
 */
package com.elratia.enterprise.bpa_10.org.tempuri;

/**
 * Response wrapper of the GetAllRunningWorkflowsRequest operation.
 */
public class GetAllRunningWorkflowsRequestResponse implements java.io.Serializable {
    private com.elratia.enterprise.bpa_10.automate.messages.GetAllRunningWorkflowsResponseMessage getAllRunningWorkflowsRequestResult;

    /**
     * This empty constructor is required so a deserializer can create the wrapper before it sets
     * the result.
     */
    public GetAllRunningWorkflowsRequestResponse() {
    }

    /**
     * May return null, because the descriptor lets the result element be absent or nil.
     */
    public com.elratia.enterprise.bpa_10.automate.messages.GetAllRunningWorkflowsResponseMessage getGetAllRunningWorkflowsRequestResult() {
        return getAllRunningWorkflowsRequestResult;
    }

    public void setGetAllRunningWorkflowsRequestResult(com.elratia.enterprise.bpa_10.automate.messages.GetAllRunningWorkflowsResponseMessage getAllRunningWorkflowsRequestResult) {
        this.getAllRunningWorkflowsRequestResult = getAllRunningWorkflowsRequestResult;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetAllRunningWorkflowsRequestResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllRunningWorkflowsRequestResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // Derived from the getter: getGetAllRunningWorkflowsRequestResult minus 'get' is
        // GetAllRunningWorkflowsRequestResult, and lowering the first letter gives
        // getAllRunningWorkflowsRequestResult.
        elemField.setFieldName("getAllRunningWorkflowsRequestResult");
        elemField.setXmlName(new javax.xml.namespace.QName("http://tempuri.org/", "GetAllRunningWorkflowsRequestResult"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetAllRunningWorkflowsResponseMessage"));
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
        // Builds a new deserializer around the shared static descriptor; mechType plays no part.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}

/*
 * Maps the reply of the run-tasks call, a single result message, between a Java bean and its SOAP
 * element using Apache Axis bean serialization. A static block registers the element once at class
 * load in a shared TypeDesc, and the two static factories return a fresh BeanSerializer or
 * BeanDeserializer bound to that descriptor on each call.
 */
package com.elratia.enterprise.bpa_11.org.tempuri;

/**
 * Response wrapper of the RunTasksRequest operation.
 */
public class RunTasksRequestResponse implements java.io.Serializable {
    private com.elratia.enterprise.bpa_11.automate.messages.RunTasksResponseMessage runTasksRequestResult;

    /**
     * Required by the bean deserializer, which creates the object empty and then calls the setter.
     */
    public RunTasksRequestResponse() {
    }

    public com.elratia.enterprise.bpa_11.automate.messages.RunTasksResponseMessage getRunTasksRequestResult() {
        return runTasksRequestResult;
    }

    public void setRunTasksRequestResult(com.elratia.enterprise.bpa_11.automate.messages.RunTasksResponseMessage runTasksRequestResult) {
        this.runTasksRequestResult = runTasksRequestResult;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(RunTasksRequestResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://tempuri.org/", ">RunTasksRequestResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("runTasksRequestResult");
        elemField.setXmlName(new javax.xml.namespace.QName("http://tempuri.org/", "RunTasksRequestResult"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "RunTasksResponseMessage"));
        // With minOccurs 0 and nillable set, the reply may omit the result or mark it nil; in that
        // case the field stays null and the getter returns null.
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

/*
 * Maps the reply of the run-workflow call, which carries one result message, between a Java bean
 * and its SOAP element via Apache Axis. The descriptor filled in the static block at class load is
 * the single source of the element's name and type, and each serializer or deserializer produced
 * by the factory methods is bound to it.
 */
package com.elratia.enterprise.bpa_11.org.tempuri;

/**
 * Response wrapper of the RunWorkflowRequest operation.
 */
public class RunWorkflowRequestResponse implements java.io.Serializable {
    private com.elratia.enterprise.bpa_11.automate.messages.RunWorkflowResponseMessage runWorkflowRequestResult;

    /**
     * The bean deserializer needs this empty constructor to create the object before setting the
     * result through its setter.
     */
    public RunWorkflowRequestResponse() {
    }

    public com.elratia.enterprise.bpa_11.automate.messages.RunWorkflowResponseMessage getRunWorkflowRequestResult() {
        return runWorkflowRequestResult;
    }

    public void setRunWorkflowRequestResult(com.elratia.enterprise.bpa_11.automate.messages.RunWorkflowResponseMessage runWorkflowRequestResult) {
        this.runWorkflowRequestResult = runWorkflowRequestResult;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(RunWorkflowRequestResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://tempuri.org/", ">RunWorkflowRequestResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // Must equal the bean property name derived from getRunWorkflowRequestResult and
        // setRunWorkflowRequestResult, or the result element cannot be bound.
        elemField.setFieldName("runWorkflowRequestResult");
        elemField.setXmlName(new javax.xml.namespace.QName("http://tempuri.org/", "RunWorkflowRequestResult"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "RunWorkflowResponseMessage"));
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

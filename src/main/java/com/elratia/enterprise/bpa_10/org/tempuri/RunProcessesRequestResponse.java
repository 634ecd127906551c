/*
 * Receives the reply of the start-processes operation from Apache Axis. It has a single property
 * holding the response message, mapped by the static typeDesc to the RunProcessesRequestResult
 * element. BeanDeserializer creates the bean with the no-argument constructor and fills that
 * property through its setter.
 */
package com.elratia.enterprise.bpa_10.org.tempuri;

/**
 * Response wrapper of the RunProcessesRequest operation.
 */
public class RunProcessesRequestResponse implements java.io.Serializable {
    /**
     * Left null if the reply omits the element or marks it nil, since the metadata allows both.
     */
    private com.elratia.enterprise.bpa_10.automate.messages.RunProcessesResponseMessage runProcessesRequestResult;

    public RunProcessesRequestResponse() {
    }

    /**
     * The property name runProcessesRequestResult, derived from this getter, has to match the
     * field name string in the static block.
     */
    public com.elratia.enterprise.bpa_10.automate.messages.RunProcessesResponseMessage getRunProcessesRequestResult() {
        return runProcessesRequestResult;
    }

    public void setRunProcessesRequestResult(com.elratia.enterprise.bpa_10.automate.messages.RunProcessesResponseMessage runProcessesRequestResult) {
        this.runProcessesRequestResult = runProcessesRequestResult;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(RunProcessesRequestResponse.class, true);

    static {
        // The > prefix names the anonymous type of the RunProcessesRequestResponse element,
        // following Axis naming.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://tempuri.org/", ">RunProcessesRequestResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("runProcessesRequestResult");
        elemField.setXmlName(new javax.xml.namespace.QName("http://tempuri.org/", "RunProcessesRequestResult"));
        // The element is typed in the messages data contract namespace, not in the tempuri
        // namespace of the wrapper.
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "RunProcessesResponseMessage"));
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
        // A new serializer is built per call around the single static typeDesc.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}

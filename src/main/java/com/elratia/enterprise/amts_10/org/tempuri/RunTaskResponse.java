/*
 * Holds the RunTaskResponseMessage that the RunTask call returns. Axis builds it with the
 * no-argument constructor and fills runTaskResult through the setter. The static descriptor guides
 * this by pairing that property with the RunTaskResult element.
 */
package com.elratia.enterprise.amts_10.org.tempuri;

/**
 * Response wrapper of the RunTask operation.
 */
public class RunTaskResponse implements java.io.Serializable {
    /**
     * Null when the reply left the result out or marked it nil, both allowed by the descriptor;
     * read it only after a null check.
     */
    private com.elratia.enterprise.amts_10.automate.messages.RunTaskResponseMessage runTaskResult;

    public RunTaskResponse() {
    }

    public com.elratia.enterprise.amts_10.automate.messages.RunTaskResponseMessage getRunTaskResult() {
        return runTaskResult;
    }

    public void setRunTaskResult(com.elratia.enterprise.amts_10.automate.messages.RunTaskResponseMessage runTaskResult) {
        this.runTaskResult = runTaskResult;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(RunTaskResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://tempuri.org/", ">RunTaskResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // Must match the runTaskResult bean property, while the XML name below starts with a
        // capital; change the pair together.
        elemField.setFieldName("runTaskResult");
        elemField.setXmlName(new javax.xml.namespace.QName("http://tempuri.org/", "RunTaskResult"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "RunTaskResponseMessage"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Ignores mechType and returns a fresh serializer on each call, all sharing the one static
     * descriptor.
     */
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

/*
 * Carries the reply to a run-task request: the instance ID of the started run and a
 * TaskRunRequestResult_t outcome, added to the error text, result flag and timestamp of
 * ResponseMessageBase. After a RunTask call, Axis fills it through the default constructor and the
 * setters. It uses the TypeDesc from the static block, which covers only the two fields declared
 * here.
 */
package com.elratia.enterprise.amts_11.automate.messages;

/**
 * Outcome of a run-task request and the instance ID of the started run.
 */
public class RunTaskResponseMessage extends com.elratia.enterprise.amts_11.automate.messages.ResponseMessageBase implements java.io.Serializable {
    private java.lang.String instanceID;

    /**
     * Null when the reply has no Result element. Otherwise it holds one of the shared
     * TaskRunRequestResult_t constants, so it can be compared with ==.
     */
    private com.elratia.enterprise.amts_11.automate.messages.TaskRunRequestResult_t result;

    /** Elements of the reply that this client does not read. */
    private org.apache.axis.message.MessageElement[] _any;

    public RunTaskResponseMessage() {
    }

    public java.lang.String getInstanceID() {
        return instanceID;
    }

    public void setInstanceID(java.lang.String instanceID) {
        this.instanceID = instanceID;
    }

    public com.elratia.enterprise.amts_11.automate.messages.TaskRunRequestResult_t getResult() {
        return result;
    }

    public void setResult(com.elratia.enterprise.amts_11.automate.messages.TaskRunRequestResult_t result) {
        this.result = result;
    }

    /**
     * This class declares its own _any, hiding the field of the same name in ResponseMessageBase.
     * Because get_any and set_any are overridden too, calls through either type read and write
     * this field.
     */
    public org.apache.axis.message.MessageElement[] get_any() {
        return _any;
    }

    public void set_any(org.apache.axis.message.MessageElement[] _any) {
        this._any = _any;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(RunTaskResponseMessage.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "RunTaskResponseMessage"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("instanceID");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "InstanceID"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("result");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "Result"));
        // The Result element uses the enumeration type TaskRunRequestResult_t, which the stub
        // registers with _enum, so the element's text becomes one of that class's constants.
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "TaskRunRequestResult_t"));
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
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}

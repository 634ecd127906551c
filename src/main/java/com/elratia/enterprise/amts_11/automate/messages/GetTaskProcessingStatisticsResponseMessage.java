/*
 * Holds a reply listing running tasks, as an untyped object array, plus any extra elements, on top
 * of the ResponseMessageBase fields. One static descriptor maps the array to an xsd:anyType
 * element with per-item names, and the static factories build bean (de)serializers around it.
 */
package com.elratia.enterprise.amts_11.automate.messages;

/**
 * Running tasks; each arrives as RunningTaskConstruct.
 */
public class GetTaskProcessingStatisticsResponseMessage extends com.elratia.enterprise.amts_11.automate.messages.ResponseMessageBase implements java.io.Serializable {
    /**
     * Null when RunningTasks is absent or nil, which the descriptor allows. Because the array is
     * typed as Object, check it for null and test each entry with instanceof before casting.
     */
    private java.lang.Object[] runningTasks;

    /** Elements of the reply that this client does not read. */
    private org.apache.axis.message.MessageElement[] _any;

    public GetTaskProcessingStatisticsResponseMessage() {
    }

    public java.lang.Object[] getRunningTasks() {
        return runningTasks;
    }

    public void setRunningTasks(java.lang.Object[] runningTasks) {
        this.runningTasks = runningTasks;
    }

    public org.apache.axis.message.MessageElement[] get_any() {
        return _any;
    }

    public void set_any(org.apache.axis.message.MessageElement[] _any) {
        this._any = _any;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetTaskProcessingStatisticsResponseMessage.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetTaskProcessingStatisticsResponseMessage"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("runningTasks");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "RunningTasks"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "anyType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        // Each running task is its own item element with this name inside RunningTasks.
        elemField.setItemQName(new javax.xml.namespace.QName("http://schemas.microsoft.com/2003/10/Serialization/Arrays", "anyType"));
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        // mechType is ignored; each call returns a new BeanSerializer over the shared typeDesc,
        // and getDeserializer below does the same with a BeanDeserializer.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}

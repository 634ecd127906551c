/*
 * Holds one text buffer of a workflow log as an Axis bean, so that a SOAP reply can be turned into
 * a Java object and back. The static block fills the shared typeDesc once, when the class loads.
 * getSerializer and getDeserializer then hand that same description to a new Axis bean serializer
 * or deserializer on each call. Those converters read and write the value through getBuffer and
 * setBuffer.
 */
package com.elratia.enterprise.core.busobj.informatica.dataintegration;

/**
 * Text of a workflow log.
 */
public class WorkflowLog implements java.io.Serializable {
    private java.lang.String buffer;

    /** Elements of the reply that this client does not read. */
    private org.apache.axis.message.MessageElement[] _any;

    public WorkflowLog() {
    }

    public java.lang.String getBuffer() {
        return buffer;
    }

    public void setBuffer(java.lang.String buffer) {
        this.buffer = buffer;
    }

    public org.apache.axis.message.MessageElement[] get_any() {
        return _any;
    }

    public void set_any(org.apache.axis.message.MessageElement[] _any) {
        this._any = _any;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(WorkflowLog.class, true);

    static {
        // Static initializers run in source order, so the typeDesc initializer above has already
        // run when this block starts. If this block were moved above that declaration, typeDesc
        // would still be null here.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "WorkflowLog"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // This string must match the bean property behind getBuffer and setBuffer. On the wire the
        // value is an unqualified Buffer element, which may be absent or nil.
        elemField.setFieldName("buffer");
        elemField.setXmlName(new javax.xml.namespace.QName("", "Buffer"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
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

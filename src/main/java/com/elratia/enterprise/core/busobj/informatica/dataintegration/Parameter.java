/*
 * Holds one scope, name and value triple as strings and describes it to Apache Axis for XML
 * transfer. An instance can be built empty and filled through the setters, as the deserializer
 * does, or in one step with the three-argument constructor. The shared static TypeDesc maps each
 * property to an unqualified element of xsd:string type. The serializer factories hand that
 * description to each new bean serializer or deserializer.
 */
package com.elratia.enterprise.core.busobj.informatica.dataintegration;

/**
 * A workflow parameter: scope, name and value.
 */
public class Parameter implements java.io.Serializable {
    private java.lang.String scope;

    private java.lang.String name;

    private java.lang.String value;

    public Parameter() {
    }

    /**
     * Assigns the arguments in the order scope, name, value; none is checked, so nulls are stored
     * as given.
     */
    public Parameter(
           java.lang.String scope,
           java.lang.String name,
           java.lang.String value) {
        this.scope = scope;
        this.name = name;
        this.value = value;
    }

    public java.lang.String getScope() {
        return scope;
    }

    public void setScope(java.lang.String scope) {
        this.scope = scope;
    }

    public java.lang.String getName() {
        return name;
    }

    public void setName(java.lang.String name) {
        this.name = name;
    }

    public java.lang.String getValue() {
        return value;
    }

    public void setValue(java.lang.String value) {
        this.value = value;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(Parameter.class, true);

    static {
        // All three elements are optional and nillable, so a Parameter with only a name set still
        // serializes, with Scope and Value absent or nil.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "Parameter"));
        // Adding scope, name and value in this order sets the order of the Scope, Name and Value
        // child elements.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("scope");
        elemField.setXmlName(new javax.xml.namespace.QName("", "Scope"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("name");
        elemField.setXmlName(new javax.xml.namespace.QName("", "Name"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("value");
        elemField.setXmlName(new javax.xml.namespace.QName("", "Value"));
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
        // mechType is ignored; every call returns a new serializer sharing the single typeDesc.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}

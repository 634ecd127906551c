/*
 * Carries the domain and service names as an Axis bean. The static TypeDesc maps domainName and
 * serviceName to the unqualified DomainName and ServiceName xsd:string elements of the wsh
 * DIServiceInfo type. Unlike Attribute and DIServerDate it has no _any array, so it has no field
 * for elements beyond the two described. Both factory methods pass that same TypeDesc to Axis's
 * bean serializer and deserializer.
 */
package com.elratia.enterprise.core.busobj.informatica.dataintegration;

/**
 * Names the data integration service and its
 * domain.
 */
public class DIServiceInfo implements java.io.Serializable {
    private java.lang.String domainName;

    private java.lang.String serviceName;

    public DIServiceInfo() {
    }

    public java.lang.String getDomainName() {
        return domainName;
    }

    public void setDomainName(java.lang.String domainName) {
        this.domainName = domainName;
    }

    public java.lang.String getServiceName() {
        return serviceName;
    }

    public void setServiceName(java.lang.String serviceName) {
        this.serviceName = serviceName;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(DIServiceInfo.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "DIServiceInfo"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // The field name must match the bean property reached through getDomainName and
        // setDomainName; the capitalised XML name is what appears on the wire.
        elemField.setFieldName("domainName");
        elemField.setXmlName(new javax.xml.namespace.QName("", "DomainName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // Optional and nillable: the schema allows DomainName to be left out or sent as nil.
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        // A fresh ElementDesc replaces the first, so the domain field must already be added before
        // this line.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("serviceName");
        elemField.setXmlName(new javax.xml.namespace.QName("", "ServiceName"));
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
        // The mechType argument is not used; the class and XML type come from Axis.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}

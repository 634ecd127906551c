/*
 * Binds an empty bean to the Key XML type for Apache Axis, so a Key travels as an element without
 * children.
 */
package com.elratia.enterprise.core.busobj.informatica.dataintegration;

/**
 * A key of a workflow start request; this client sends no key content.
 */
public class Key implements java.io.Serializable {
    public Key() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(Key.class, true);

    static {
        // No field descriptions are added, so the bean serializer has no properties to write and
        // only the type name is bound.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "Key"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        // mechType is not read; each call returns a new serializer over the one shared static
        // typeDesc.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}

/*
 * Base bean for the service's automation objects, which Apache Axis maps to XML: four properties
 * plus a slot for unread extra elements. A static type descriptor ties each Java field to its
 * capitalized XML element. The serializer and deserializer factories pass that descriptor to the
 * Axis bean serializer and deserializer, and the construct subclasses extend this class and add
 * descriptors of their own.
 */
package com.elratia.enterprise.bpa_10.automate.constructs;

/**
 * Base of the automation objects: ID, name, parent folder ID and construct type.
 */
public class AutomationConstruct implements java.io.Serializable {
    /**
     * The three string properties are optional and nillable in the descriptor, so each is null
     * when its element is missing or nil in the reply.
     */
    private java.lang.String ID;

    private java.lang.String name;

    private java.lang.String parentID;

    private com.elratia.enterprise.bpa_10.automate.constructs.ConstructType type;

    /** Elements of the reply that this client does not read. */
    private org.apache.axis.message.MessageElement[] _any;

    public AutomationConstruct() {
    }

    public java.lang.String getID() {
        return ID;
    }

    public void setID(java.lang.String ID) {
        this.ID = ID;
    }

    public java.lang.String getName() {
        return name;
    }

    public void setName(java.lang.String name) {
        this.name = name;
    }

    public java.lang.String getParentID() {
        return parentID;
    }

    public void setParentID(java.lang.String parentID) {
        this.parentID = parentID;
    }

    public com.elratia.enterprise.bpa_10.automate.constructs.ConstructType getType() {
        return type;
    }

    public void setType(com.elratia.enterprise.bpa_10.automate.constructs.ConstructType type) {
        this.type = type;
    }

    /**
     * Subclasses declare their own _any and override this pair, so this field is used only for
     * objects whose class does not override them.
     */
    public org.apache.axis.message.MessageElement[] get_any() {
        return _any;
    }

    public void set_any(org.apache.axis.message.MessageElement[] _any) {
        this._any = _any;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(AutomationConstruct.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "AutomationConstruct"));
        // Each property gets one ElementDesc: the field name matches the bean property so the
        // serializer can reach its getter and setter, and the XML name gives the capitalized
        // element.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("ID");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "ID"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        // Nillable lets a null string go out as a nil element, while minOccurs 0 lets the element
        // be left out entirely.
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("name");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "Name"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("parentID");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "ParentID"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("type");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "Type"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "ConstructType"));
        elemField.setMinOccurs(0);
        // The enumeration-typed element is not nillable, unlike the three strings above.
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
        // mechType is ignored; every call builds a new BeanSerializer, but the typeDesc it uses is
        // the single static one.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}

/*
 * Carries one task entry, an ID and a name, as an Axis bean mapped to the service's XML through a
 * single static TypeDesc that both the bean serializer and deserializer use. Both string fields
 * can be null, because their elements are optional and nillable. Elements the reply adds beyond
 * these two are kept in the _any array.
 */
package com.elratia.enterprise.amts_10.automate.constructs;

/**
 * Brief task entry in the task-and-folder name list (ID and name or path).
 */
public class TaskServiceObjectInformationBriefConstruct implements java.io.Serializable {
    private java.lang.String ID;

    private java.lang.String name;

    /** Elements of the reply that this client does not read. */
    private org.apache.axis.message.MessageElement[] _any;

    public TaskServiceObjectInformationBriefConstruct() {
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

    public org.apache.axis.message.MessageElement[] get_any() {
        return _any;
    }

    public void set_any(org.apache.axis.message.MessageElement[] _any) {
        this._any = _any;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(TaskServiceObjectInformationBriefConstruct.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "TaskServiceObjectInformationBriefConstruct"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // setFieldName must equal the bean property name. JavaBeans keeps "ID" in upper case
        // because its first two letters are capitals, so "ID" here, not "iD", is what matches
        // getID and setID.
        elemField.setFieldName("ID");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "ID"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // Both elements may be absent or nil; either way the field stays null, so check getID and
        // getName before use.
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("name");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "Name"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * The serializer and deserializer share the one typeDesc, so an element name changed above
     * affects both directions at once.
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

/*
 * Defines the response bean for the repository contents listing. It holds contents as an array of
 * AutomationObjectInfoConstruct, plus an array of raw XML elements. The static metadata maps
 * contents to the XML element Contents, which contains repeated AutomationObjectInfoConstruct
 * items. The Axis bean serializer and deserializer returned here work from that metadata.
 */
package com.elratia.enterprise.bpa_11.automate.messages;

/**
 * Response message of the GetAllRepositoryContentsRequest operation.
 */
public class GetAllRepositoryContentsResponseMessage extends com.elratia.enterprise.bpa_11.automate.messages.ResponseMessageBase implements java.io.Serializable {
    /**
     * Null when the reply has no Contents element or sends it as nil, because the metadata below
     * declares it optional and nillable.
     */
    private com.elratia.enterprise.bpa_11.automate.constructs.AutomationObjectInfoConstruct[] contents;

    /** Elements of the reply that this client does not read. */
    private org.apache.axis.message.MessageElement[] _any;

    public GetAllRepositoryContentsResponseMessage() {
    }

    /**
     * Returns the internal array, not a copy, so mutations by the caller change this message.
     */
    public com.elratia.enterprise.bpa_11.automate.constructs.AutomationObjectInfoConstruct[] getContents() {
        return contents;
    }

    public void setContents(com.elratia.enterprise.bpa_11.automate.constructs.AutomationObjectInfoConstruct[] contents) {
        this.contents = contents;
    }

    public org.apache.axis.message.MessageElement[] get_any() {
        return _any;
    }

    public void set_any(org.apache.axis.message.MessageElement[] _any) {
        this._any = _any;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetAllRepositoryContentsResponseMessage.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetAllRepositoryContentsResponseMessage"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // Must match the property name contents, or Axis cannot pair the element with getContents
        // and setContents.
        elemField.setFieldName("contents");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "Contents"));
        // The element type and the item QName are both AutomationObjectInfoConstruct, so Contents
        // holds one such child per array entry. The item type is the same one used for the folder
        // listing.
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "AutomationObjectInfoConstruct"));
        // With the nillable flag below, an empty or nil reply deserializes to null instead of
        // raising an error.
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        elemField.setItemQName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "AutomationObjectInfoConstruct"));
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
        // The deserializer builds the contents array from the repeated child elements, following
        // typeDesc.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}

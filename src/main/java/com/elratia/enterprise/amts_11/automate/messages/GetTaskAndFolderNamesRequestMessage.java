/*
 * Carries a request for the names below a root folder, with two switches, on top of the inherited
 * message ID, time stamp and token. The fields are plain bean properties. The static descriptor
 * tells Axis each field's element name, schema type and whether it may be absent or nil, and the
 * static factories wrap that descriptor in a bean serializer or deserializer.
 */
package com.elratia.enterprise.amts_11.automate.messages;

/**
 * Lists the task and folder names below a root folder.
 */
public class GetTaskAndFolderNamesRequestMessage extends com.elratia.enterprise.amts_11.automate.messages.RequestMessageBase implements java.io.Serializable {
    /**
     * Boxed so that null, meaning not set, stays distinct from false; the matching element is
     * optional and not nillable.
     */
    private java.lang.Boolean includeEmptyFolders;

    private java.lang.Boolean namesAsPaths;

    /**
     * String ID of the folder to list from; the descriptor makes it optional and nillable, unlike
     * the two flags.
     */
    private java.lang.String rootFolderID;

    public GetTaskAndFolderNamesRequestMessage() {
    }

    /**
     * Takes the three base fields first, then the own fields in the same alphabetical order as the
     * descriptor. Callers pass arguments by position, so reordering these parameters would
     * silently swap the two Boolean flags.
     */
    public GetTaskAndFolderNamesRequestMessage(
           java.lang.String messageID,
           java.util.Calendar timestamp,
           java.lang.String token,
           java.lang.Boolean includeEmptyFolders,
           java.lang.Boolean namesAsPaths,
           java.lang.String rootFolderID) {
        super(
            messageID,
            timestamp,
            token);
        this.includeEmptyFolders = includeEmptyFolders;
        this.namesAsPaths = namesAsPaths;
        this.rootFolderID = rootFolderID;
    }

    public java.lang.Boolean getIncludeEmptyFolders() {
        return includeEmptyFolders;
    }

    public void setIncludeEmptyFolders(java.lang.Boolean includeEmptyFolders) {
        this.includeEmptyFolders = includeEmptyFolders;
    }

    public java.lang.Boolean getNamesAsPaths() {
        return namesAsPaths;
    }

    public void setNamesAsPaths(java.lang.Boolean namesAsPaths) {
        this.namesAsPaths = namesAsPaths;
    }

    public java.lang.String getRootFolderID() {
        return rootFolderID;
    }

    public void setRootFolderID(java.lang.String rootFolderID) {
        this.rootFolderID = rootFolderID;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetTaskAndFolderNamesRequestMessage.class, true);

    static {
        // typeDesc was created with parent search enabled, so the messageID, timestamp and token
        // descriptors registered in RequestMessageBase are found too. The elements are registered
        // in alphabetical order of their XML names. Axis writes bean properties in the order the
        // descriptor lists them, so moving a block changes the element order on the wire.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetTaskAndFolderNamesRequestMessage"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("includeEmptyFolders");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "IncludeEmptyFolders"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("namesAsPaths");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "NamesAsPaths"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("rootFolderID");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "RootFolderID"));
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
        // Each call builds a new BeanSerializer over the shared descriptor; mechType is not
        // consulted.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}

/*
 * Carries one general event record as a JavaBean that Axis converts to and from the
 * GeneralEventConstruct type of the data contract namespace. Each field has a plain getter and
 * setter. A static block registers one element descriptor per field in a shared TypeDesc, and the
 * serializer and deserializer factories both use it. The event kind is held as a GeneralEventCode
 * value rather than a string. Unrecognised reply elements go to _any.
 */
package com.elratia.enterprise.bpa_10.automate.constructs;

/**
 * General (audit) event.
 */
public class GeneralEventConstruct extends com.elratia.enterprise.bpa_10.automate.constructs.AutomationConstruct implements java.io.Serializable {
    private java.lang.String data;

    /**
     * eventDateTime and rowIndex are wrapper objects, so an absent element leaves them null rather
     * than at a default time or zero.
     */
    private java.util.Calendar eventDateTime;

    private java.lang.String eventText;

    private com.elratia.enterprise.bpa_10.automate.constructs.GeneralEventCode eventType;

    private java.lang.String primaryConstructID;

    private java.lang.Long rowIndex;

    private java.lang.String statusType;

    private java.lang.String userID;

    /** Elements of the reply that this client does not read. */
    private org.apache.axis.message.MessageElement[] _any;

    /**
     * Axis creates the bean through this no-argument constructor and then calls the setters for
     * the elements present. Fields without an element stay null.
     */
    public GeneralEventConstruct() {
    }

    public java.lang.String getData() {
        return data;
    }

    public void setData(java.lang.String data) {
        this.data = data;
    }

    public java.util.Calendar getEventDateTime() {
        return eventDateTime;
    }

    /**
     * The setter keeps the caller's Calendar object itself, so changing that Calendar later also
     * changes the stored event time.
     */
    public void setEventDateTime(java.util.Calendar eventDateTime) {
        this.eventDateTime = eventDateTime;
    }

    public java.lang.String getEventText() {
        return eventText;
    }

    public void setEventText(java.lang.String eventText) {
        this.eventText = eventText;
    }

    public com.elratia.enterprise.bpa_10.automate.constructs.GeneralEventCode getEventType() {
        return eventType;
    }

    /**
     * Accepts any GeneralEventCode instance or null; a null value is handled by the element rules
     * in the static block.
     */
    public void setEventType(com.elratia.enterprise.bpa_10.automate.constructs.GeneralEventCode eventType) {
        this.eventType = eventType;
    }

    public java.lang.String getPrimaryConstructID() {
        return primaryConstructID;
    }

    public void setPrimaryConstructID(java.lang.String primaryConstructID) {
        this.primaryConstructID = primaryConstructID;
    }

    public java.lang.Long getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(java.lang.Long rowIndex) {
        this.rowIndex = rowIndex;
    }

    public java.lang.String getStatusType() {
        return statusType;
    }

    public void setStatusType(java.lang.String statusType) {
        this.statusType = statusType;
    }

    public java.lang.String getUserID() {
        return userID;
    }

    public void setUserID(java.lang.String userID) {
        this.userID = userID;
    }

    public org.apache.axis.message.MessageElement[] get_any() {
        return _any;
    }

    /**
     * The static block adds no descriptor for _any; this pair of accessors is its only way in and
     * out.
     */
    public void set_any(org.apache.axis.message.MessageElement[] _any) {
        this._any = _any;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GeneralEventConstruct.class, true);

    static {
        // Passing true to TypeDesc lets Axis search parent classes' descriptions as well, which
        // covers fields inherited from AutomationConstruct that are not described here.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "GeneralEventConstruct"));
        // One ElementDesc is built per field: it gets the Java property name, the XML element name
        // in the data contract namespace and a schema type, and addFieldDesc then appends it. The
        // descriptors are added in alphabetical order of element name, matching the order in which
        // the fields are declared.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("data");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "Data"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        // minOccurs 0 makes Data optional, and nillable true also permits an explicit nil element
        // for a null string. The other string elements use the same pair of settings.
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("eventDateTime");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "EventDateTime"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "dateTime"));
        elemField.setMinOccurs(0);
        // EventDateTime is optional but not nillable, so a null Calendar can only be expressed by
        // leaving the element out.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("eventText");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "EventText"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("eventType");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "EventType"));
        // Unlike the other elements, EventType refers to a type in the data contract namespace
        // rather than XML Schema. It is optional but not nillable, so a null eventType can only be
        // represented by omitting the element.
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "GeneralEventCode"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("primaryConstructID");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "PrimaryConstructID"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("rowIndex");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "RowIndex"));
        // RowIndex maps to xsd:long, matching the Long field, and follows the same optional,
        // non-nillable rule as EventDateTime.
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "long"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("statusType");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "StatusType"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("userID");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "UserID"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Both factory methods below pass this same instance on, so the static block governs reading
     * and writing alike.
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        // mechType is unused, and each call builds a new Axis bean serializer tied to the shared
        // typeDesc.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        // Uses the same typeDesc as getSerializer, so elements are matched by the names the
        // serializer writes.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}

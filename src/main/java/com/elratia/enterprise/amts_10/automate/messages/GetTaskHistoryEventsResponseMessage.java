/*
 * Holds the reply to a task history events request: an untyped events array plus the result, error
 * text and time stamp from ResponseMessageBase. Axis fills it through the setters according to the
 * static description, which lists only the Events element.
 */
package com.elratia.enterprise.amts_10.automate.messages;

/**
 * History events; task runs arrive as TaskServiceTaskHistoryEventConstruct.
 */
public class GetTaskHistoryEventsResponseMessage extends com.elratia.enterprise.amts_10.automate.messages.ResponseMessageBase implements java.io.Serializable {
    /**
     * Typed Object[] because the element is xsd:anyType; each entry's class depends on the Axis
     * mapping, so callers must check it before casting. Null when the reply omitted the element.
     */
    private java.lang.Object[] events;

    /** Elements of the reply that this client does not read. */
    private org.apache.axis.message.MessageElement[] _any;

    public GetTaskHistoryEventsResponseMessage() {
    }

    public java.lang.Object[] getEvents() {
        return events;
    }

    public void setEvents(java.lang.Object[] events) {
        this.events = events;
    }

    /**
     * Overrides the base-class accessor, so this class's own _any field is the one read and
     * written here.
     */
    public org.apache.axis.message.MessageElement[] get_any() {
        return _any;
    }

    public void set_any(org.apache.axis.message.MessageElement[] _any) {
        this._any = _any;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetTaskHistoryEventsResponseMessage.class, true);

    static {
        // Only the events element is described; the inherited elements come from the parent
        // description, which Axis can search because of the true flag.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetTaskHistoryEventsResponseMessage"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("events");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "Events"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "anyType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        // Array items appear as elements named anyType in a separate arrays namespace, not as
        // repeated Events elements.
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
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}

/*
 * Holds the reply to a workflow-details request as a bean: an array of WorkflowDetails entries
 * plus reply elements that have no field mapping. Apache Axis builds the object through the
 * BeanDeserializer from getDeserializer. That deserializer uses the static typeDesc, which the
 * static block fills once when the class loads, to match XML element names to bean properties.
 */
package com.elratia.enterprise.core.busobj.informatica.dataintegration;

/**
 * Details of the workflow runs that match a details request.
 */
public class TypeGetWorkflowDetailsExResponse implements java.io.Serializable {
    /**
     * Stays null when the reply has no WorkflowDetails element, because minOccurs is 0. Otherwise
     * each repeated WorkflowDetails element becomes one array entry, in document order.
     */
    private com.elratia.enterprise.core.busobj.informatica.dataintegration.WorkflowDetails[] workflowDetails;

    /** Elements of the reply that this client does not read. */
    private org.apache.axis.message.MessageElement[] _any;

    public TypeGetWorkflowDetailsExResponse() {
    }

    public com.elratia.enterprise.core.busobj.informatica.dataintegration.WorkflowDetails[] getWorkflowDetails() {
        return workflowDetails;
    }

    public void setWorkflowDetails(com.elratia.enterprise.core.busobj.informatica.dataintegration.WorkflowDetails[] workflowDetails) {
        this.workflowDetails = workflowDetails;
    }

    public org.apache.axis.message.MessageElement[] get_any() {
        return _any;
    }

    public void set_any(org.apache.axis.message.MessageElement[] _any) {
        this._any = _any;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(TypeGetWorkflowDetailsExResponse.class, true);

    static {
        // Maps workflowDetails to repeated, unqualified WorkflowDetails elements. minOccurs 0 with
        // unbounded maxOccurs allows zero to many entries, and nillable lets a single entry arrive
        // as nil.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "TypeGetWorkflowDetailsExResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("workflowDetails");
        elemField.setXmlName(new javax.xml.namespace.QName("", "WorkflowDetails"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "WorkflowDetails"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * mechType is not used. Each call builds a new serializer, and every such serializer shares
     * the one static typeDesc, so a change to that descriptor affects all of them.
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

/*
 * Carries one execution event as a bean that Apache Axis fills from SOAP XML. The static block
 * builds a type description that ties each property to an element name and XSD type in the
 * contract namespace. getSerializer and getDeserializer pass that description to Axis bean
 * handlers, which then move values through the matching getters and setters. Every element is
 * optional, so a property whose element is left out of a reply stays null.
 */
package com.elratia.enterprise.bpa_11.automate.constructs;

/**
 * Execution event of a task, process or workflow run.
 */
public class ExecutionEventConstruct extends com.elratia.enterprise.bpa_11.automate.constructs.AutomationConstruct implements java.io.Serializable {
    private java.lang.String agentID;

    private java.lang.String constructID;

    private java.util.Calendar endDateTime;

    private java.lang.String instanceID;

    /**
     * Integer rather than int, so a missing ResultCode reads as null instead of zero. Check for
     * null before unboxing.
     */
    private java.lang.Integer resultCode;

    private java.lang.String resultText;

    /**
     * Long for the same reason as resultCode: an absent RowIndex stays null rather than 0.
     */
    private java.lang.Long rowIndex;

    private java.util.Calendar startDateTime;

    /** Elements of the reply that this client does not read. */
    private org.apache.axis.message.MessageElement[] _any;

    public ExecutionEventConstruct() {
    }

    public java.lang.String getAgentID() {
        return agentID;
    }

    public void setAgentID(java.lang.String agentID) {
        this.agentID = agentID;
    }

    public java.lang.String getConstructID() {
        return constructID;
    }

    public void setConstructID(java.lang.String constructID) {
        this.constructID = constructID;
    }

    public java.util.Calendar getEndDateTime() {
        return endDateTime;
    }

    /**
     * Stores the caller's Calendar object itself, so later changes to that object show through
     * this bean.
     */
    public void setEndDateTime(java.util.Calendar endDateTime) {
        this.endDateTime = endDateTime;
    }

    public java.lang.String getInstanceID() {
        return instanceID;
    }

    public void setInstanceID(java.lang.String instanceID) {
        this.instanceID = instanceID;
    }

    public java.lang.Integer getResultCode() {
        return resultCode;
    }

    public void setResultCode(java.lang.Integer resultCode) {
        this.resultCode = resultCode;
    }

    public java.lang.String getResultText() {
        return resultText;
    }

    public void setResultText(java.lang.String resultText) {
        this.resultText = resultText;
    }

    public java.lang.Long getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(java.lang.Long rowIndex) {
        this.rowIndex = rowIndex;
    }

    public java.util.Calendar getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(java.util.Calendar startDateTime) {
        this.startDateTime = startDateTime;
    }

    public org.apache.axis.message.MessageElement[] get_any() {
        return _any;
    }

    /**
     * Keeps the array reference as given, so the caller and this bean share one array.
     */
    public void set_any(org.apache.axis.message.MessageElement[] _any) {
        this._any = _any;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ExecutionEventConstruct.class, true);

    static {
        // The true flag in the TypeDesc constructor lets Axis search parent classes' type
        // descriptions for fields not listed here. This line sets the schema type name that Axis
        // matches to this class.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "ExecutionEventConstruct"));
        // addFieldDesc keeps the object it is given. That is why a fresh ElementDesc is created
        // before each later field instead of editing this one, which would overwrite the entry
        // already added.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // The field name must match the bean property, as agentID does for getAgentID and
        // setAgentID. The XML name is the capitalised element AgentID. Renaming an accessor means
        // changing this string with it.
        elemField.setFieldName("agentID");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "AgentID"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // minOccurs 0 lets the element be absent, and the property is then left null.
        elemField.setMinOccurs(0);
        // Nillable string elements may arrive as xsi:nil, which also reads as null.
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("constructID");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "ConstructID"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("endDateTime");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "EndDateTime"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "dateTime"));
        elemField.setMinOccurs(0);
        // The dateTime, int and long elements are not nillable. With minOccurs 0, a null value is
        // left out when writing instead of being sent as nil.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("instanceID");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "InstanceID"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("resultCode");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "ResultCode"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("resultText");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "ResultText"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("rowIndex");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "RowIndex"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "long"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("startDateTime");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "StartDateTime"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "dateTime"));
        elemField.setMinOccurs(0);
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
        // mechType is ignored. Each call builds a new serializer from the one shared static
        // typeDesc.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        // Reading uses the same typeDesc, so a field added to the static block is both written and
        // read.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}

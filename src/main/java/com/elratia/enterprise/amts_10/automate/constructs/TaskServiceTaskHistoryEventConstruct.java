/*
 * Describes one finished run of a task as the task service reports it in its history, read and
 * written by Apache Axis through a TypeDesc built once in the static block. Timestamps arrive as
 * Calendar values, the outcome as a RunResult and the rest as strings. Each can be null, because
 * every element is optional. ExecutionResult is decoded through RunResult, whose fromValue keeps
 * any unrecognized result string as a new value, so a reply with a result this client does not
 * name still loads instead of failing.
 */
package com.elratia.enterprise.amts_10.automate.constructs;

/**
 * History record of one task run.
 */
public class TaskServiceTaskHistoryEventConstruct implements java.io.Serializable {
    private java.lang.String description;

    /**
     * Calendar from xsd:dateTime; null when EndDateTime is absent.
     */
    private java.util.Calendar endDateTime;

    /**
     * Axis decodes this through RunResult's EnumDeserializer. Any string the service sends yields
     * a RunResult, so the field is null only when the element is missing.
     */
    private com.elratia.enterprise.amts_10.automate.constructs.RunResult executionResult;

    private java.lang.String instanceID;

    private java.lang.String machineName;

    /**
     * Null when StartDateTime is absent; nothing here checks it against endDateTime.
     */
    private java.util.Calendar startDateTime;

    private java.lang.String taskID;

    private java.lang.String taskName;

    /** Elements of the reply that this client does not read. */
    private org.apache.axis.message.MessageElement[] _any;

    public TaskServiceTaskHistoryEventConstruct() {
    }

    public java.lang.String getDescription() {
        return description;
    }

    public void setDescription(java.lang.String description) {
        this.description = description;
    }

    public java.util.Calendar getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(java.util.Calendar endDateTime) {
        this.endDateTime = endDateTime;
    }

    /**
     * Comparing by reference with RunResult.Okay or RunResult.Stop works, because fromValue
     * returns the registered instance. An unrecognized value is also registered the first time it
     * is seen, so a later event with the same text gets that same instance.
     */
    public com.elratia.enterprise.amts_10.automate.constructs.RunResult getExecutionResult() {
        return executionResult;
    }

    public void setExecutionResult(com.elratia.enterprise.amts_10.automate.constructs.RunResult executionResult) {
        this.executionResult = executionResult;
    }

    public java.lang.String getInstanceID() {
        return instanceID;
    }

    public void setInstanceID(java.lang.String instanceID) {
        this.instanceID = instanceID;
    }

    public java.lang.String getMachineName() {
        return machineName;
    }

    public void setMachineName(java.lang.String machineName) {
        this.machineName = machineName;
    }

    public java.util.Calendar getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(java.util.Calendar startDateTime) {
        this.startDateTime = startDateTime;
    }

    public java.lang.String getTaskID() {
        return taskID;
    }

    public void setTaskID(java.lang.String taskID) {
        this.taskID = taskID;
    }

    public java.lang.String getTaskName() {
        return taskName;
    }

    public void setTaskName(java.lang.String taskName) {
        this.taskName = taskName;
    }

    public org.apache.axis.message.MessageElement[] get_any() {
        return _any;
    }

    public void set_any(org.apache.axis.message.MessageElement[] _any) {
        this._any = _any;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(TaskServiceTaskHistoryEventConstruct.class, true);

    static {
        // Namespace and local name Axis matches against the XML type in the message; they must
        // stay exactly as the service declares them.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "TaskServiceTaskHistoryEventConstruct"));
        // Fields are described in the alphabetical order of their XML names (Description through
        // TaskName); this order sets the order in which BeanSerializer writes the elements.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("description");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "Description"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        // Optional and nillable: a missing or nil Description leaves the field null.
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("endDateTime");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "EndDateTime"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "dateTime"));
        elemField.setMinOccurs(0);
        // Not nillable: when writing, a null Calendar under minOccurs 0 is left out rather than
        // sent as nil.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("executionResult");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "ExecutionResult"));
        // The XML type here is the same QName that RunResult's own TypeDesc sets, which is how
        // Axis links this element to RunResult's enum codecs instead of treating it as a bean.
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "RunResult"));
        elemField.setMinOccurs(0);
        // Not nillable, like the dates: a null result is omitted on writing.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("instanceID");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "InstanceID"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("machineName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "MachineName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        // MachineName, InstanceID, TaskID and TaskName are all optional and nillable strings, so
        // any of them may come back null.
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("startDateTime");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "StartDateTime"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "dateTime"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("taskID");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "TaskID"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("taskName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "TaskName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Both factories reuse the single static typeDesc, so an edit to the element list above
     * changes reading and writing together.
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

/*
 * Holds the reported state of one task run and binds it to the TaskDetails XML type for Apache
 * Axis. Its fields give where the task sits (folder, workflow, worklet and instance names) and
 * which run it belongs to (workflow, worklet and child run IDs). They also hold its start and end
 * times, its ETaskRunStatus, a run error code and message, and a list of Attribute entries. When a
 * reply is read, the BeanDeserializer from getDeserializer uses the static TypeDesc to match each
 * unqualified child element to a setter. Every described element is optional, so any field may
 * still be null after reading.
 */
package com.elratia.enterprise.core.busobj.informatica.dataintegration;

/**
 * State of one task run.
 */
public class TaskDetails implements java.io.Serializable {
    /**
     * Filled from repeated Attribute elements that sit directly under TaskDetails with no wrapping
     * element, as the unbounded description below sets out.
     */
    private com.elratia.enterprise.core.busobj.informatica.dataintegration.Attribute[] attribute;

    /**
     * Integer rather than int, so a reply without a ChildRunId element leaves null instead of a
     * misleading 0.
     */
    private java.lang.Integer childRunId;

    /**
     * Its element is nillable, so null can mean the EndTime element was absent or was sent as nil;
     * startTime follows the same rule.
     */
    private com.elratia.enterprise.core.busobj.informatica.dataintegration.DIServerDate endTime;

    private java.lang.String folderName;

    private java.lang.String instanceName;

    /**
     * Same Integer-for-absence rule as childRunId; the matching text travels separately as the
     * RunErrorMessage string.
     */
    private java.lang.Integer runErrorCode;

    private java.lang.String runErrorMessage;

    private com.elratia.enterprise.core.busobj.informatica.dataintegration.DIServerDate startTime;

    /**
     * Its element is described as not nillable, so after reading, null here means no TaskRunStatus
     * element arrived.
     */
    private com.elratia.enterprise.core.busobj.informatica.dataintegration.ETaskRunStatus taskRunStatus;

    private java.lang.String workflowName;

    private java.lang.Integer workflowRunId;

    /**
     * workflowRunInstanceName and workletInstanceName are nillable strings, so null may stand for
     * an absent or a nil element.
     */
    private java.lang.String workflowRunInstanceName;

    private java.lang.String workletInstanceName;

    /**
     * One of the four Integer fields; like the others, after reading it is null when its element
     * is not in the reply.
     */
    private java.lang.Integer workletRunId;

    /** Elements of the reply that this client does not read. */
    private org.apache.axis.message.MessageElement[] _any;

    public TaskDetails() {
    }

    /**
     * Returns the stored array itself, so a caller that changes its entries changes this object's
     * state.
     */
    public com.elratia.enterprise.core.busobj.informatica.dataintegration.Attribute[] getAttribute() {
        return attribute;
    }

    public void setAttribute(com.elratia.enterprise.core.busobj.informatica.dataintegration.Attribute[] attribute) {
        this.attribute = attribute;
    }

    public java.lang.Integer getChildRunId() {
        return childRunId;
    }

    public void setChildRunId(java.lang.Integer childRunId) {
        this.childRunId = childRunId;
    }

    public com.elratia.enterprise.core.busobj.informatica.dataintegration.DIServerDate getEndTime() {
        return endTime;
    }

    public void setEndTime(com.elratia.enterprise.core.busobj.informatica.dataintegration.DIServerDate endTime) {
        this.endTime = endTime;
    }

    public java.lang.String getFolderName() {
        return folderName;
    }

    public void setFolderName(java.lang.String folderName) {
        this.folderName = folderName;
    }

    public java.lang.String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(java.lang.String instanceName) {
        this.instanceName = instanceName;
    }

    public java.lang.Integer getRunErrorCode() {
        return runErrorCode;
    }

    public void setRunErrorCode(java.lang.Integer runErrorCode) {
        this.runErrorCode = runErrorCode;
    }

    public java.lang.String getRunErrorMessage() {
        return runErrorMessage;
    }

    public void setRunErrorMessage(java.lang.String runErrorMessage) {
        this.runErrorMessage = runErrorMessage;
    }

    public com.elratia.enterprise.core.busobj.informatica.dataintegration.DIServerDate getStartTime() {
        return startTime;
    }

    public void setStartTime(com.elratia.enterprise.core.busobj.informatica.dataintegration.DIServerDate startTime) {
        this.startTime = startTime;
    }

    public com.elratia.enterprise.core.busobj.informatica.dataintegration.ETaskRunStatus getTaskRunStatus() {
        return taskRunStatus;
    }

    public void setTaskRunStatus(com.elratia.enterprise.core.busobj.informatica.dataintegration.ETaskRunStatus taskRunStatus) {
        this.taskRunStatus = taskRunStatus;
    }

    public java.lang.String getWorkflowName() {
        return workflowName;
    }

    public void setWorkflowName(java.lang.String workflowName) {
        this.workflowName = workflowName;
    }

    public java.lang.Integer getWorkflowRunId() {
        return workflowRunId;
    }

    public void setWorkflowRunId(java.lang.Integer workflowRunId) {
        this.workflowRunId = workflowRunId;
    }

    public java.lang.String getWorkflowRunInstanceName() {
        return workflowRunInstanceName;
    }

    public void setWorkflowRunInstanceName(java.lang.String workflowRunInstanceName) {
        this.workflowRunInstanceName = workflowRunInstanceName;
    }

    public java.lang.String getWorkletInstanceName() {
        return workletInstanceName;
    }

    public void setWorkletInstanceName(java.lang.String workletInstanceName) {
        this.workletInstanceName = workletInstanceName;
    }

    public java.lang.Integer getWorkletRunId() {
        return workletRunId;
    }

    public void setWorkletRunId(java.lang.Integer workletRunId) {
        this.workletRunId = workletRunId;
    }

    /**
     * _any has no ElementDesc in the static block, so it is not bound to any named child element.
     */
    public org.apache.axis.message.MessageElement[] get_any() {
        return _any;
    }

    public void set_any(org.apache.axis.message.MessageElement[] _any) {
        this._any = _any;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(TaskDetails.class, true);

    static {
        // The type and the nested types use the service namespace, while every element name below
        // uses no namespace, so the children are unqualified.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "TaskDetails"));
        // One ElementDesc variable is reassigned per field; the fourteen additions, sorted
        // alphabetically by XML name, set the order of the elements.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("attribute");
        // Element name and XML type share the local name Attribute but differ in namespace: the
        // element is unqualified and the type belongs to the service namespace.
        elemField.setXmlName(new javax.xml.namespace.QName("", "Attribute"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "Attribute"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        // maxOccurs unbounded with no item QName means there is no wrapper, so three attributes
        // appear as three sibling Attribute elements.
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("childRunId");
        elemField.setXmlName(new javax.xml.namespace.QName("", "ChildRunId"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField.setMinOccurs(0);
        // An xsd:int that may be absent but not nil, which the nullable Integer field mirrors; the
        // same pairing recurs for RunErrorCode, WorkflowRunId and WorkletRunId.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("endTime");
        elemField.setXmlName(new javax.xml.namespace.QName("", "EndTime"));
        // DIServerDate is a nested type, so its content is handled by the serializer or
        // deserializer registered for that type rather than by this class.
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "DIServerDate"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("folderName");
        elemField.setXmlName(new javax.xml.namespace.QName("", "FolderName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("instanceName");
        elemField.setXmlName(new javax.xml.namespace.QName("", "InstanceName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("runErrorCode");
        elemField.setXmlName(new javax.xml.namespace.QName("", "RunErrorCode"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("runErrorMessage");
        elemField.setXmlName(new javax.xml.namespace.QName("", "RunErrorMessage"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("startTime");
        elemField.setXmlName(new javax.xml.namespace.QName("", "StartTime"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "DIServerDate"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("taskRunStatus");
        elemField.setXmlName(new javax.xml.namespace.QName("", "TaskRunStatus"));
        // An enumeration type that is also not nillable, so a run status is either present with a
        // value or absent.
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "ETaskRunStatus"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("workflowName");
        elemField.setXmlName(new javax.xml.namespace.QName("", "WorkflowName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("workflowRunId");
        elemField.setXmlName(new javax.xml.namespace.QName("", "WorkflowRunId"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("workflowRunInstanceName");
        elemField.setXmlName(new javax.xml.namespace.QName("", "WorkflowRunInstanceName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("workletInstanceName");
        elemField.setXmlName(new javax.xml.namespace.QName("", "WorkletInstanceName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("workletRunId");
        elemField.setXmlName(new javax.xml.namespace.QName("", "WorkletRunId"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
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
        // mechType is not read; each call returns a new serializer over the one shared typeDesc.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        // Used when reading a reply: the deserializer creates a TaskDetails and sets each property
        // whose element appears, and the rest keep their null defaults.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}

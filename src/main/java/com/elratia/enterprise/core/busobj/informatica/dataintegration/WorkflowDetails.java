/*
 * Describes one workflow run as reported by the server: names, user, times, run id, status, error
 * details, log file and extra attributes. It is filled by Axis through the BeanDeserializer from
 * getDeserializer. That deserializer matches each unqualified child element to a property using
 * the static typeDesc built once in the static block. The reply wrapper holds an array of these,
 * one per run returned. Every property may be absent, so callers must treat each getter's result
 * as possibly null.
 */
package com.elratia.enterprise.core.busobj.informatica.dataintegration;

/**
 * State of one workflow run.
 */
public class WorkflowDetails implements java.io.Serializable {
    /**
     * One entry per repeated Attribute element. It stays null when the reply has none.
     */
    private com.elratia.enterprise.core.busobj.informatica.dataintegration.Attribute[] attribute;

    /**
     * Null when EndTime is missing or nil, so callers cannot rely on it being set for every run.
     */
    private com.elratia.enterprise.core.busobj.informatica.dataintegration.DIServerDate endTime;

    private java.lang.String folderName;

    private java.lang.String logFileCodePage;

    private java.lang.String logFileName;

    /**
     * The leading capitals keep the bean property name OSUser identical to the fieldName in the
     * static block. Under the JavaBeans rules, a name whose first two letters are upper case is
     * not decapitalised.
     */
    private java.lang.String OSUser;

    /**
     * An Integer so that a missing RunErrorCode leaves null. That is distinct from any code value
     * the server sends, including 0.
     */
    private java.lang.Integer runErrorCode;

    private java.lang.String runErrorMessage;

    private com.elratia.enterprise.core.busobj.informatica.dataintegration.DIServerDate startTime;

    private java.lang.String userName;

    private java.lang.String workflowName;

    /**
     * An Integer so that a missing WorkflowRunId shows as null rather than a made-up 0.
     */
    private java.lang.Integer workflowRunId;

    private java.lang.String workflowRunInstanceName;

    /**
     * Described as not nillable, so a nil WorkflowRunStatus element is not expected. An absent one
     * leaves this field null.
     */
    private com.elratia.enterprise.core.busobj.informatica.dataintegration.EWorkflowRunStatus workflowRunStatus;

    private java.lang.String workflowRunType;

    /** Elements of the reply that this client does not read. */
    private org.apache.axis.message.MessageElement[] _any;

    public WorkflowDetails() {
    }

    public com.elratia.enterprise.core.busobj.informatica.dataintegration.Attribute[] getAttribute() {
        return attribute;
    }

    public void setAttribute(com.elratia.enterprise.core.busobj.informatica.dataintegration.Attribute[] attribute) {
        this.attribute = attribute;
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

    public java.lang.String getLogFileCodePage() {
        return logFileCodePage;
    }

    public void setLogFileCodePage(java.lang.String logFileCodePage) {
        this.logFileCodePage = logFileCodePage;
    }

    public java.lang.String getLogFileName() {
        return logFileName;
    }

    public void setLogFileName(java.lang.String logFileName) {
        this.logFileName = logFileName;
    }

    public java.lang.String getOSUser() {
        return OSUser;
    }

    public void setOSUser(java.lang.String OSUser) {
        this.OSUser = OSUser;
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

    public java.lang.String getUserName() {
        return userName;
    }

    public void setUserName(java.lang.String userName) {
        this.userName = userName;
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

    public com.elratia.enterprise.core.busobj.informatica.dataintegration.EWorkflowRunStatus getWorkflowRunStatus() {
        return workflowRunStatus;
    }

    public void setWorkflowRunStatus(com.elratia.enterprise.core.busobj.informatica.dataintegration.EWorkflowRunStatus workflowRunStatus) {
        this.workflowRunStatus = workflowRunStatus;
    }

    public java.lang.String getWorkflowRunType() {
        return workflowRunType;
    }

    public void setWorkflowRunType(java.lang.String workflowRunType) {
        this.workflowRunType = workflowRunType;
    }

    public org.apache.axis.message.MessageElement[] get_any() {
        return _any;
    }

    public void set_any(org.apache.axis.message.MessageElement[] _any) {
        this._any = _any;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(WorkflowDetails.class, true);

    static {
        // The XML type uses the service namespace. All element names below have an empty
        // namespace, so the reply's child elements are matched unqualified.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "WorkflowDetails"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // Each group below creates a new ElementDesc, links one property name to its element name
        // and schema type, sets its occurrence rules and adds it to typeDesc. The fieldName must
        // equal the accessor-derived property name, including case.
        elemField.setFieldName("attribute");
        elemField.setXmlName(new javax.xml.namespace.QName("", "Attribute"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "Attribute"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        // Unbounded maxOccurs lets the repeated Attribute siblings collect into the attribute
        // array.
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("endTime");
        elemField.setXmlName(new javax.xml.namespace.QName("", "EndTime"));
        // Both EndTime and StartTime use the service's DIServerDate type. They are read through
        // that type's own registered deserializer rather than as a plain xsd:dateTime.
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "DIServerDate"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("folderName");
        elemField.setXmlName(new javax.xml.namespace.QName("", "FolderName"));
        // String fields use xsd:string with minOccurs 0 and nillable true. A missing or nil
        // element both leave the field null.
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("logFileCodePage");
        elemField.setXmlName(new javax.xml.namespace.QName("", "LogFileCodePage"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("logFileName");
        elemField.setXmlName(new javax.xml.namespace.QName("", "LogFileName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("OSUser");
        elemField.setXmlName(new javax.xml.namespace.QName("", "OSUser"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("runErrorCode");
        elemField.setXmlName(new javax.xml.namespace.QName("", "RunErrorCode"));
        // xsd:int read into an Integer. minOccurs 0 allows absence, and nillable false means a nil
        // value is not expected.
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
        elemField.setFieldName("userName");
        elemField.setXmlName(new javax.xml.namespace.QName("", "UserName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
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
        // Same rules as RunErrorCode: optional, not nillable, and read into an Integer.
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
        elemField.setFieldName("workflowRunStatus");
        elemField.setXmlName(new javax.xml.namespace.QName("", "WorkflowRunStatus"));
        // The run status uses the service's EWorkflowRunStatus type. Like the int fields, it is
        // optional but not nillable.
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "EWorkflowRunStatus"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("workflowRunType");
        elemField.setXmlName(new javax.xml.namespace.QName("", "WorkflowRunType"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * mechType is not used. Each call builds a new BeanSerializer over the shared static typeDesc.
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * mechType is not used. Each call builds a new BeanDeserializer, so deserializing many
     * WorkflowDetails entries shares one descriptor but not one deserializer.
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}

/*
 * Carries the shared data of the automation objects exchanged with the service: identity, naming,
 * parent folder, construct type, run outcome and timing, audit times and ordering values. Callers
 * fill it either through the no-argument constructor and the setters or through the full
 * constructor. equals and hashCode compare and combine the same twenty-one properties and leave
 * out the _any holder. The static block describes each property for Axis by its XML element name,
 * schema type, whether it may be absent and whether it may be nil. The serializer factories hand
 * that description to the bean serializer and deserializer.
 */
package com.elratia.enterprise.bpa_11.automate.constructs;

/**
 * Base of the automation objects: identity, parent folder, construct type and run state.
 */
public class AutomationConstruct implements java.io.Serializable {
    /**
     * Element ID in the data-contract namespace. Every String property here is optional and
     * nillable on the wire, so null is a normal value for each of them.
     */
    private java.lang.String ID;

    private java.lang.String name;

    private java.lang.String description;

    private java.lang.String parentID;

    /**
     * type and completionState hold enumeration objects. The metadata makes them optional but not
     * nillable, so a null is expected to be written by leaving the element out.
     */
    private com.elratia.enterprise.bpa_11.automate.constructs.ConstructType type;

    private com.elratia.enterprise.bpa_11.automate.constructs.CompletionState completionState;

    private java.lang.String completionStateMessage;

    /**
     * Calendars are stored and returned as the same objects. Changing one after a getter call
     * therefore changes this bean's equals and hashCode results.
     */
    private java.util.Calendar startTime;

    /**
     * Boxed, so an absent element can stay null rather than become false; priority and
     * sequenceNumber are boxed in the same way.
     */
    private java.lang.Boolean skipped;

    private java.lang.Boolean ignored;

    private java.util.Calendar endTime;

    /**
     * Values of any schema type, each sent as an anyType item. The array is stored and returned
     * without copying.
     */
    private java.lang.Object[] outputs;

    private java.lang.String outputName;

    private java.util.Calendar lastModified;

    private java.lang.String lastModifiedBy;

    private java.lang.Boolean enabled;

    private java.lang.Integer priority;

    private java.lang.String uniqueID;

    private java.util.Calendar created;

    /**
     * sequenceNumber and sequenceDate come last both in the constructor and in the descriptor list
     * below.
     */
    private java.lang.Integer sequenceNumber;

    private java.util.Calendar sequenceDate;

    /** Elements of the reply that this client does not read. */
    private org.apache.axis.message.MessageElement[] _any;

    /**
     * Leaves every property null. The bean deserializer needs this constructor and then fills the
     * object through the setters.
     */
    public AutomationConstruct() {
    }

    /**
     * Sets all twenty-one properties in the same order as the descriptors below, with no checks or
     * copies; _any stays null.
     */
    public AutomationConstruct(
           java.lang.String ID,
           java.lang.String name,
           java.lang.String description,
           java.lang.String parentID,
           com.elratia.enterprise.bpa_11.automate.constructs.ConstructType type,
           com.elratia.enterprise.bpa_11.automate.constructs.CompletionState completionState,
           java.lang.String completionStateMessage,
           java.util.Calendar startTime,
           java.lang.Boolean skipped,
           java.lang.Boolean ignored,
           java.util.Calendar endTime,
           java.lang.Object[] outputs,
           java.lang.String outputName,
           java.util.Calendar lastModified,
           java.lang.String lastModifiedBy,
           java.lang.Boolean enabled,
           java.lang.Integer priority,
           java.lang.String uniqueID,
           java.util.Calendar created,
           java.lang.Integer sequenceNumber,
           java.util.Calendar sequenceDate) {
        this.ID = ID;
        this.name = name;
        this.description = description;
        this.parentID = parentID;
        this.type = type;
        this.completionState = completionState;
        this.completionStateMessage = completionStateMessage;
        this.startTime = startTime;
        this.skipped = skipped;
        this.ignored = ignored;
        this.endTime = endTime;
        this.outputs = outputs;
        this.outputName = outputName;
        this.lastModified = lastModified;
        this.lastModifiedBy = lastModifiedBy;
        this.enabled = enabled;
        this.priority = priority;
        this.uniqueID = uniqueID;
        this.created = created;
        this.sequenceNumber = sequenceNumber;
        this.sequenceDate = sequenceDate;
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

    public java.lang.String getDescription() {
        return description;
    }

    public void setDescription(java.lang.String description) {
        this.description = description;
    }

    public java.lang.String getParentID() {
        return parentID;
    }

    public void setParentID(java.lang.String parentID) {
        this.parentID = parentID;
    }

    public com.elratia.enterprise.bpa_11.automate.constructs.ConstructType getType() {
        return type;
    }

    public void setType(com.elratia.enterprise.bpa_11.automate.constructs.ConstructType type) {
        this.type = type;
    }

    public com.elratia.enterprise.bpa_11.automate.constructs.CompletionState getCompletionState() {
        return completionState;
    }

    public void setCompletionState(com.elratia.enterprise.bpa_11.automate.constructs.CompletionState completionState) {
        this.completionState = completionState;
    }

    public java.lang.String getCompletionStateMessage() {
        return completionStateMessage;
    }

    public void setCompletionStateMessage(java.lang.String completionStateMessage) {
        this.completionStateMessage = completionStateMessage;
    }

    public java.util.Calendar getStartTime() {
        return startTime;
    }

    public void setStartTime(java.util.Calendar startTime) {
        this.startTime = startTime;
    }

    public java.lang.Boolean getSkipped() {
        return skipped;
    }

    public void setSkipped(java.lang.Boolean skipped) {
        this.skipped = skipped;
    }

    public java.lang.Boolean getIgnored() {
        return ignored;
    }

    public void setIgnored(java.lang.Boolean ignored) {
        this.ignored = ignored;
    }

    public java.util.Calendar getEndTime() {
        return endTime;
    }

    public void setEndTime(java.util.Calendar endTime) {
        this.endTime = endTime;
    }

    /**
     * Returns the stored array itself, so writing into it alters this object's equals and
     * hashCode.
     */
    public java.lang.Object[] getOutputs() {
        return outputs;
    }

    /**
     * Stores the caller's array as it is; any later change the caller makes to it shows through
     * this object.
     */
    public void setOutputs(java.lang.Object[] outputs) {
        this.outputs = outputs;
    }

    public java.lang.String getOutputName() {
        return outputName;
    }

    public void setOutputName(java.lang.String outputName) {
        this.outputName = outputName;
    }

    public java.util.Calendar getLastModified() {
        return lastModified;
    }

    public void setLastModified(java.util.Calendar lastModified) {
        this.lastModified = lastModified;
    }

    public java.lang.String getLastModifiedBy() {
        return lastModifiedBy;
    }

    public void setLastModifiedBy(java.lang.String lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }

    public java.lang.Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(java.lang.Boolean enabled) {
        this.enabled = enabled;
    }

    public java.lang.Integer getPriority() {
        return priority;
    }

    public void setPriority(java.lang.Integer priority) {
        this.priority = priority;
    }

    public java.lang.String getUniqueID() {
        return uniqueID;
    }

    public void setUniqueID(java.lang.String uniqueID) {
        this.uniqueID = uniqueID;
    }

    public java.util.Calendar getCreated() {
        return created;
    }

    public void setCreated(java.util.Calendar created) {
        this.created = created;
    }

    public java.lang.Integer getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(java.lang.Integer sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public java.util.Calendar getSequenceDate() {
        return sequenceDate;
    }

    public void setSequenceDate(java.util.Calendar sequenceDate) {
        this.sequenceDate = sequenceDate;
    }

    /**
     * Holds extra XML elements for this base type. A subclass that overrides these accessors keeps
     * its own copy instead.
     */
    public org.apache.axis.message.MessageElement[] get_any() {
        return _any;
    }

    public void set_any(org.apache.axis.message.MessageElement[] _any) {
        this._any = _any;
    }

    /**
     * Two objects are equal when the other is any AutomationConstruct, including a subclass
     * instance, and all twenty-one properties match, with null equal to null; _any is not
     * compared. Because instanceof admits subclasses and the subclasses shown do not override this
     * method, an AgentGroupConstruct and a plain AutomationConstruct with the same values compare
     * equal in both directions.
     */
    public boolean equals(java.lang.Object obj) {
        // This check also returns false for null, since instanceof is false for null.
        if (!(obj instanceof AutomationConstruct)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        AutomationConstruct other = (AutomationConstruct) obj;
        // Strings, enums, Booleans, Integers and Calendars each use their own equals.
        // Calendar.equals compares the instant together with settings such as the time zone, so
        // the same moment held in two zones counts as unequal. outputs uses Arrays.equals, which
        // compares element by element: null equals only null, and an empty array differs from
        // null.
        return (ID == null ? other.getID() == null : ID.equals(other.getID()))
            && (name == null ? other.getName() == null : name.equals(other.getName()))
            && (description == null ? other.getDescription() == null : description.equals(other.getDescription()))
            && (parentID == null ? other.getParentID() == null : parentID.equals(other.getParentID()))
            && (type == null ? other.getType() == null : type.equals(other.getType()))
            && (completionState == null ? other.getCompletionState() == null : completionState.equals(other.getCompletionState()))
            && (completionStateMessage == null ? other.getCompletionStateMessage() == null : completionStateMessage.equals(other.getCompletionStateMessage()))
            && (startTime == null ? other.getStartTime() == null : startTime.equals(other.getStartTime()))
            && (skipped == null ? other.getSkipped() == null : skipped.equals(other.getSkipped()))
            && (ignored == null ? other.getIgnored() == null : ignored.equals(other.getIgnored()))
            && (endTime == null ? other.getEndTime() == null : endTime.equals(other.getEndTime()))
            && java.util.Arrays.equals(outputs, other.getOutputs())
            && (outputName == null ? other.getOutputName() == null : outputName.equals(other.getOutputName()))
            && (lastModified == null ? other.getLastModified() == null : lastModified.equals(other.getLastModified()))
            && (lastModifiedBy == null ? other.getLastModifiedBy() == null : lastModifiedBy.equals(other.getLastModifiedBy()))
            && (enabled == null ? other.getEnabled() == null : enabled.equals(other.getEnabled()))
            && (priority == null ? other.getPriority() == null : priority.equals(other.getPriority()))
            && (uniqueID == null ? other.getUniqueID() == null : uniqueID.equals(other.getUniqueID()))
            && (created == null ? other.getCreated() == null : created.equals(other.getCreated()))
            && (sequenceNumber == null ? other.getSequenceNumber() == null : sequenceNumber.equals(other.getSequenceNumber()))
            && (sequenceDate == null ? other.getSequenceDate() == null : sequenceDate.equals(other.getSequenceDate()));
    }

    /**
     * Adds the hash of each non-null property to a start of 1, covering the same properties as
     * equals so that equal objects hash alike; int overflow wraps silently. Example: ID "A" (hash
     * 65) with everything else null gives 1 + 65 + 0 for outputs = 66.
     */
    public int hashCode() {
        int _hashCode = 1;
        if (ID != null) {
            _hashCode += ID.hashCode();
        }
        if (name != null) {
            _hashCode += name.hashCode();
        }
        if (description != null) {
            _hashCode += description.hashCode();
        }
        if (parentID != null) {
            _hashCode += parentID.hashCode();
        }
        if (type != null) {
            _hashCode += type.hashCode();
        }
        if (completionState != null) {
            _hashCode += completionState.hashCode();
        }
        if (completionStateMessage != null) {
            _hashCode += completionStateMessage.hashCode();
        }
        if (startTime != null) {
            _hashCode += startTime.hashCode();
        }
        if (skipped != null) {
            _hashCode += skipped.hashCode();
        }
        if (ignored != null) {
            _hashCode += ignored.hashCode();
        }
        if (endTime != null) {
            _hashCode += endTime.hashCode();
        }
        // Arrays.hashCode returns 0 for a null array and otherwise combines the element hashes in
        // order, matching the element-wise check in equals.
        _hashCode += java.util.Arrays.hashCode(outputs);
        if (outputName != null) {
            _hashCode += outputName.hashCode();
        }
        if (lastModified != null) {
            _hashCode += lastModified.hashCode();
        }
        if (lastModifiedBy != null) {
            _hashCode += lastModifiedBy.hashCode();
        }
        if (enabled != null) {
            _hashCode += enabled.hashCode();
        }
        if (priority != null) {
            _hashCode += priority.hashCode();
        }
        if (uniqueID != null) {
            _hashCode += uniqueID.hashCode();
        }
        if (created != null) {
            _hashCode += created.hashCode();
        }
        if (sequenceNumber != null) {
            _hashCode += sequenceNumber.hashCode();
        }
        if (sequenceDate != null) {
            _hashCode += sequenceDate.hashCode();
        }
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(AutomationConstruct.class, true);

    static {
        // Describes each property for the bean serializer. The field name matches the Java
        // property, the XML name is the element in the data-contract namespace, and the
        // descriptors are added in the same order as the constructor parameters.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "AutomationConstruct"));
        // One variable is reassigned for every property. addFieldDesc keeps the object just
        // configured, so a fresh ElementDesc must be created before the next property is set up.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("ID");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "ID"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // minOccurs 0 lets the element be missing from a message. Nillable true also lets it
        // appear as an explicit nil, and every String property here allows this.
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("name");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "Name"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("description");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "Description"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("parentID");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "ParentID"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("type");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "Type"));
        // The enumeration-typed elements point at the construct schema's own types rather than at
        // XML Schema built-ins.
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "ConstructType"));
        elemField.setMinOccurs(0);
        // Not nillable, so a null value is represented by omitting the element rather than by a
        // nil marker.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("completionState");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "CompletionState"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "CompletionState"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("completionStateMessage");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "CompletionStateMessage"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("startTime");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "StartTime"));
        // The dateTime elements map to the Calendar properties.
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "dateTime"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("skipped");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "Skipped"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("ignored");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "Ignored"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("endTime");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "EndTime"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "dateTime"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("outputs");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "Outputs"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "anyType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        // The array property is typed anyType, and each item is named anyType in the
        // serialization-arrays namespace, so a message lists the outputs as repeated items inside
        // one Outputs element.
        elemField.setItemQName(new javax.xml.namespace.QName("http://schemas.microsoft.com/2003/10/Serialization/Arrays", "anyType"));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("outputName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "OutputName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("lastModified");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "LastModified"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "dateTime"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("lastModifiedBy");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "LastModifiedBy"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("enabled");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "Enabled"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("priority");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "Priority"));
        // The int elements map to the boxed Integer fields, so an omitted element leaves the field
        // null.
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("uniqueID");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "UniqueID"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("created");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "Created"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "dateTime"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("sequenceNumber");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "SequenceNumber"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("sequenceDate");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "SequenceDate"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "dateTime"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Axis reads this descriptor to map fields to elements. It is shared by all instances and
     * filled once, when the class loads.
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Builds a bean serializer around this class's descriptor. mechType is ignored, and _javaType
     * and _xmlType come from the caller.
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * The bean deserializer creates the object with the no-argument constructor and fills it
     * through the setters named by the descriptor.
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}

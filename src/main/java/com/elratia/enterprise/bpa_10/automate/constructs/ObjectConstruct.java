/*
 * Holds name, description, folder, path and construct type as a JavaBean with value-based
 * equality, and describes those five properties to Axis so they travel as optional elements of the
 * ObjectConstruct type. Instances come from either constructor or from the bean deserializer.
 * equals and hashCode both read the same five fields. The static TypeDesc feeds both the
 * serializer and deserializer factories.
 */
package com.elratia.enterprise.bpa_10.automate.constructs;

/**
 * Base of the repository objects that carry a name, folder and path.
 */
public class ObjectConstruct implements java.io.Serializable {
    private java.lang.String name;

    private java.lang.String description;

    private java.lang.String folder;

    private java.lang.String path;

    private com.elratia.enterprise.bpa_10.automate.constructs.ConstructType type;

    /**
     * Leaves all five fields null; the bean deserializer uses this constructor before it sets the
     * elements it finds.
     */
    public ObjectConstruct() {
    }

    /**
     * Assigns all five fields at once, and any argument may be null.
     */
    public ObjectConstruct(
           java.lang.String name,
           java.lang.String description,
           java.lang.String folder,
           java.lang.String path,
           com.elratia.enterprise.bpa_10.automate.constructs.ConstructType type) {
        this.name = name;
        this.description = description;
        this.folder = folder;
        this.path = path;
        this.type = type;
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

    public java.lang.String getFolder() {
        return folder;
    }

    public void setFolder(java.lang.String folder) {
        this.folder = folder;
    }

    public java.lang.String getPath() {
        return path;
    }

    public void setPath(java.lang.String path) {
        this.path = path;
    }

    public com.elratia.enterprise.bpa_10.automate.constructs.ConstructType getType() {
        return type;
    }

    public void setType(com.elratia.enterprise.bpa_10.automate.constructs.ConstructType type) {
        this.type = type;
    }

    /**
     * The instanceof test comes first, so null yields false, and a subclass instance can equal a
     * plain ObjectConstruct when the five fields match. Each comparison is null-safe: two nulls
     * match, while a null and a non-null do not. The type field is compared with ConstructType's
     * own equals.
     */
    public boolean equals(java.lang.Object obj) {
        if (!(obj instanceof ObjectConstruct)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        ObjectConstruct other = (ObjectConstruct) obj;
        // Reads the other object through its getters, so a subclass that overrides a getter
        // changes what is compared.
        return (name == null ? other.getName() == null : name.equals(other.getName()))
            && (description == null ? other.getDescription() == null : description.equals(other.getDescription()))
            && (folder == null ? other.getFolder() == null : folder.equals(other.getFolder()))
            && (path == null ? other.getPath() == null : path.equals(other.getPath()))
            && (type == null ? other.getType() == null : type.equals(other.getType()));
    }

    /**
     * Starts at 1 and adds the hash of each non-null field, with int overflow wrapping around. For
     * example, name "A" with every other field null gives 1 + 65 = 66. Because this is a plain
     * sum, moving a value from one field to another gives the same hash, and equals still tells
     * those objects apart. Equal objects always hash alike, since both methods use the same five
     * fields.
     */
    public int hashCode() {
        int _hashCode = 1;
        if (name != null) {
            _hashCode += name.hashCode();
        }
        if (description != null) {
            _hashCode += description.hashCode();
        }
        if (folder != null) {
            _hashCode += folder.hashCode();
        }
        if (path != null) {
            _hashCode += path.hashCode();
        }
        if (type != null) {
            _hashCode += type.hashCode();
        }
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ObjectConstruct.class, true);

    static {
        // The descriptors follow the field declaration order, not alphabetical order of element
        // names. The four string elements are optional and nillable.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "ObjectConstruct"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("name");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "Name"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("description");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "Description"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("folder");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "Folder"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("path");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "Path"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("type");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "Type"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "ConstructType"));
        // Type refers to ConstructType in the data contract namespace. It is optional but not
        // nillable, so a null type can only be represented by leaving the element out.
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
        // Both factories ignore mechType and bind a new Axis bean serializer or deserializer to
        // the shared typeDesc, so the descriptor list above controls both reading and writing.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}

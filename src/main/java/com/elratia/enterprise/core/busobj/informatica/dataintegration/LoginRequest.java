/*
 * Carries the five string fields of a repository login and describes them to Apache Axis so the
 * bean can be written to and read from XML. The static block builds one shared TypeDesc when the
 * class loads, and getSerializer and getDeserializer hand it to a new BeanSerializer or
 * BeanDeserializer on every call. Callers fill the fields through the setters before the request
 * is serialized. Nothing here checks them, and a field left null may be omitted or sent as nil.
 */
package com.elratia.enterprise.core.busobj.informatica.dataintegration;

/**
 * Repository login; the reply is the session ID.
 */
public class LoginRequest implements java.io.Serializable {
    private java.lang.String repositoryDomainName;

    private java.lang.String repositoryName;

    private java.lang.String userName;

    private java.lang.String password;

    private java.lang.String userNameSpace;

    public LoginRequest() {
    }

    public java.lang.String getRepositoryDomainName() {
        return repositoryDomainName;
    }

    public void setRepositoryDomainName(java.lang.String repositoryDomainName) {
        this.repositoryDomainName = repositoryDomainName;
    }

    public java.lang.String getRepositoryName() {
        return repositoryName;
    }

    public void setRepositoryName(java.lang.String repositoryName) {
        this.repositoryName = repositoryName;
    }

    public java.lang.String getUserName() {
        return userName;
    }

    public void setUserName(java.lang.String userName) {
        this.userName = userName;
    }

    public java.lang.String getPassword() {
        return password;
    }

    public void setPassword(java.lang.String password) {
        this.password = password;
    }

    public java.lang.String getUserNameSpace() {
        return userNameSpace;
    }

    public void setUserNameSpace(java.lang.String userNameSpace) {
        this.userNameSpace = userNameSpace;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(LoginRequest.class, true);

    static {
        // Binds the class to the LoginRequest type of the service namespace; the element names
        // below use no namespace, so they appear unqualified in the XML.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "LoginRequest"));
        // The one ElementDesc variable is reassigned for each field, and the order of the five
        // additions fixes the order of the child elements in a serialized request.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // setFieldName must match the bean property name derived from the getter, here
        // getRepositoryDomainName giving repositoryDomainName, while the XML name is capitalized.
        elemField.setFieldName("repositoryDomainName");
        elemField.setXmlName(new javax.xml.namespace.QName("", "RepositoryDomainName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // minOccurs 0 with nillable true lets a null value be left out or sent as nil, and all
        // five login elements are described this way, so none is required at this level.
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("repositoryName");
        elemField.setXmlName(new javax.xml.namespace.QName("", "RepositoryName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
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
        elemField.setFieldName("password");
        elemField.setXmlName(new javax.xml.namespace.QName("", "Password"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("userNameSpace");
        elemField.setXmlName(new javax.xml.namespace.QName("", "UserNameSpace"));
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
        // mechType is not read; the serializer walks the bean's properties through the shared
        // typeDesc.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        // The deserializer fills a new LoginRequest through its setters, matching incoming element
        // names against the field descriptions above.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}

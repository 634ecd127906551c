/*
 * _op builds the OperationDesc entries that a subclass passes to the constructor. _bean, _enum and
 * _array queue type mappings in four parallel Vectors, and createCall copies them into the Call
 * only when firstCall() reports true, so registrations must come before the first call. _invoke
 * picks an operation by its position in the operations array, sets the per-call SOAP options, and
 * sends the single parameter. It then returns the reply as is or converted, and unwraps
 * RemoteExceptions carried in the reply or in a fault's detail.
 */
package com.elratia.enterprise.core.webservices;

import java.util.Enumeration;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.apache.axis.AxisEngine;
import org.apache.axis.AxisFault;
import org.apache.axis.NoEndPointException;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.client.Stub;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.encoding.DeserializerFactory;
import org.apache.axis.encoding.SerializerFactory;
import org.apache.axis.encoding.XMLType;
import org.apache.axis.encoding.ser.ArrayDeserializerFactory;
import org.apache.axis.encoding.ser.ArraySerializerFactory;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.encoding.ser.EnumDeserializerFactory;
import org.apache.axis.encoding.ser.EnumSerializerFactory;
import org.apache.axis.soap.SOAPConstants;
import org.apache.axis.utils.JavaUtils;

/**
 * Base of the Axis binding stubs: each operation is sent as a document/literal SOAP 1.1 request with
 * one parameter through org.apache.axis.client.Call to the endpoint address; the subclass describes
 * its operations and registers its types.
 */
public abstract class AbstractBindingStub extends Stub {
    /**
     * The four Vectors are kept parallel by _register: entry i of each describes one type mapping
     * (class, XML name, serializer factory, deserializer factory).
     */
    private Vector cachedSerClasses = new Vector();
    private Vector cachedSerQNames = new Vector();
    private Vector cachedSerFactories = new Vector();
    private Vector cachedDeserFactories = new Vector();
    /**
     * The index argument of _invoke is a position in this array.
     */
    private final OperationDesc[] operations;

    protected AbstractBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service, OperationDesc[] operations) {
        if (service == null) {
            // Without a caller-supplied service, a fresh Axis client Service is made.
            super.service = new Service();
        } else {
            super.service = service;
        }
        ((Service) super.service).setTypeMappingVersion("1.2");
        super.cachedEndpoint = endpointURL;
        this.operations = operations;
    }

    /**
     * Describes one document/literal operation: a single parameter element in, a single return
     * element out (or nothing).
     */
    protected static OperationDesc _op(String name, QName paramQName, QName paramType, Class paramClass,
            QName returnType, Class returnClass, QName returnQName) {
        OperationDesc oper = new OperationDesc();
        oper.setName(name);
        // The two false flags keep the parameter out of the SOAP headers, so it travels in the
        // body.
        oper.addParameter(new ParameterDesc(paramQName, ParameterDesc.IN, paramType, paramClass, false, false));
        // A null returnClass alone makes the operation void; returnType and returnQName are then
        // ignored.
        if (returnClass == null) {
            oper.setReturnType(XMLType.AXIS_VOID);
        } else {
            oper.setReturnType(returnType);
            oper.setReturnClass(returnClass);
            oper.setReturnQName(returnQName);
        }
        oper.setStyle(Style.DOCUMENT);
        oper.setUse(Use.LITERAL);
        return oper;
    }

    protected void _bean(QName qName, Class cls) {
        _register(qName, cls, new BeanSerializerFactory(cls, qName), new BeanDeserializerFactory(cls, qName));
    }

    protected void _enum(QName qName, Class cls) {
        _register(qName, cls, new EnumSerializerFactory(cls, qName), new EnumDeserializerFactory(cls, qName));
    }

    protected void _array(QName qName, Class cls, QName componentType, QName itemQName) {
        // Arrays use their component type and item element name when writing; reading needs no
        // arguments.
        _register(qName, cls, new ArraySerializerFactory(componentType, itemQName), new ArrayDeserializerFactory());
    }

    /**
     * Adds to all four Vectors together so the same index lines up across them.
     */
    private void _register(QName qName, Class cls, SerializerFactory sf, DeserializerFactory df) {
        cachedSerQNames.add(qName);
        cachedSerClasses.add(cls);
        cachedSerFactories.add(sf);
        cachedDeserFactories.add(df);
    }

    /**
     * Creates a Call carrying the stub's endpoint, credentials, timeout and properties; the type
     * mappings are registered on the first call only.
     */
    protected Call createCall() throws java.rmi.RemoteException {
        try {
            // The Call is built from the stub's service; the settings below are copied from the
            // Stub fields only when they were set.
            Call _call = super._createCall();
            if (super.maintainSessionSet) {
                _call.setMaintainSession(super.maintainSession);
            }
            if (super.cachedUsername != null) {
                _call.setUsername(super.cachedUsername);
            }
            if (super.cachedPassword != null) {
                _call.setPassword(super.cachedPassword);
            }
            if (super.cachedEndpoint != null) {
                _call.setTargetEndpointAddress(super.cachedEndpoint);
            }
            if (super.cachedTimeout != null) {
                _call.setTimeout(super.cachedTimeout);
            }
            if (super.cachedPortName != null) {
                _call.setPortName(super.cachedPortName);
            }
            Enumeration keys = super.cachedProperties.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                _call.setProperty(key, super.cachedProperties.get(key));
            }
            // Locking on the stub lets only one thread see firstCall() as true and copy the
            // Vectors.
            synchronized (this) {
                if (firstCall()) {
                    // No SOAP encodingStyle is set, as literal use requires.
                    _call.setEncodingStyle(null);
                    for (int i = 0; i < cachedSerFactories.size(); ++i) {
                        // With force false, a mapping already registered for the type is left in
                        // place.
                        _call.registerTypeMapping((Class) cachedSerClasses.get(i), (QName) cachedSerQNames.get(i),
                                (SerializerFactory) cachedSerFactories.get(i),
                                (DeserializerFactory) cachedDeserFactories.get(i), false);
                    }
                }
            }
            return _call;
        } catch (Throwable _t) {
            // Any failure, unchecked ones included, leaves as an AxisFault, which is a
            // RemoteException, so callers handle one exception type.
            throw new AxisFault("Failure trying to get the Call object", _t);
        }
    }

    /**
     * Sends operation number index with one parameter to the endpoint and returns the reply
     * converted to returnClass (null for a void operation). A fault whose detail is a declared
     * fault type is rethrown as that type.
     */
    protected Object _invoke(int index, String soapAction, Object parameters, Class returnClass)
            throws java.rmi.RemoteException {
        // Fails before a Call is built when no endpoint address is set.
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call _call = createCall();
        // An index outside the operations array throws ArrayIndexOutOfBoundsException here, not a
        // RemoteException.
        _call.setOperation(operations[index]);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI(soapAction);
        _call.setEncodingStyle(null);
        // No xsi:type attributes and no multi-ref href elements are written, keeping the body
        // plain literal XML.
        _call.setProperty(Call.SEND_TYPE_ATTR, Boolean.FALSE);
        _call.setProperty(AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
        _call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        // The operation element has no namespace.
        _call.setOperationName(new QName("", operations[index].getName()));
        setRequestHeaders(_call);
        setAttachments(_call);
        try {
            // The one parameter is wrapped as the single argument.
            Object _resp = _call.invoke(new Object[] {parameters});
            // Axis may hand back a RemoteException as the reply object instead of throwing it.
            if (_resp instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException) _resp;
            }
            extractAttachments(_call);
            // Void operations, null replies and replies already of the right class are returned
            // unchanged. Anything else goes through JavaUtils.convert, which turns a List reply
            // into an array when returnClass is an array.
            if (returnClass == null || _resp == null || returnClass.isInstance(_resp)) {
                return _resp;
            }
            return JavaUtils.convert(_resp, returnClass);
        } catch (AxisFault axisFaultException) {
            // Attachments are not extracted on this path. A fault without a RemoteException detail
            // is rethrown as the original AxisFault.
            if (axisFaultException.detail instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException) axisFaultException.detail;
            }
            throw axisFaultException;
        }
    }
}

package com.elratia.enterprise.core.busobj.informatica.repository;

/**
 * Service locator of the metadata web service; hands out a binding stub for the configured endpoint.
 */
public class MetadataServiceLocator extends org.apache.axis.client.Service {

    /** Endpoint address of the Metadata port; callers set it before asking for the port. */
    private java.lang.String Metadata_address;

    public MetadataServiceLocator() {
    }

    /**
     * Stored as given with no check; only getMetadata parses it, so a bad address surfaces on the
     * next getMetadata call.
     */
    public void setMetadataEndpointAddress(java.lang.String address) {
        Metadata_address = address;
    }

    /**
     * Builds a stub bound to the endpoint address; a missing or malformed address gives a
     * ServiceException.
     */
    public com.elratia.enterprise.core.busobj.informatica.repository.MetadataInterface getMetadata() throws javax.xml.rpc.ServiceException {
        java.net.URL endpoint;
        try {
            endpoint = new java.net.URL(Metadata_address);
        } catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        try {
            // A new stub is built on every call and reads the address current at that moment, so
            // changing the address later affects only stubs built afterward.
            com.elratia.enterprise.core.busobj.informatica.repository.MetadataBindingStub _stub = new com.elratia.enterprise.core.busobj.informatica.repository.MetadataBindingStub(endpoint, this);
            _stub.setPortName("Metadata");
            return _stub;
        } catch (org.apache.axis.AxisFault e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
    }
}
